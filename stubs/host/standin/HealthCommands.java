/*
 * Stand-in for the app's health server (a stand-in, not the real service): the JSON commands posted
 * to "api", dispatched on cmd_flag, answered in the envelope {"ret_code","ret_msg","data"} (success
 * only "0000", always HTTP 200). Users, roles, measurements, friends, bindings, rankings and
 * summaries live in memory and are computed from what was posted; reference content comes from
 * data.json.
 *
 * Error codes (util.Constant.judgeerrorcode maps the same table):
 *   0000 成功
 *   1001 用户已存在              register
 *   1002 用户不存在              login, checkidentity, updatepassword, addfriend, any unknown userbh
 *   1003 密码错误                login
 *   1004 参数错误                a missing or malformed parameter, adding oneself
 *   1005 记录不存在              delete*, confirmfriend, cancelFriend, unbinddevice
 *   1006 重复操作                addfriend (already friends or asked), binddevice (bound to another user)
 *   9998 未知命令                unknown cmd_flag
 *   9999 服务器内部错误
 *
 * Conventions (as the app reads them): family_no = the account (11-digit phone); every value is a
 * string; record times (save_time, savetime, datetime, querytime) are epoch ms as digit strings,
 * summaries use "yyyy-MM-dd HH:mm:ss"; paged lists take startRow as a page index and answer
 * total_record as the page count; a range query (startdate/enddate ms) answers all records in the
 * range with total_record "1" (or "0" when empty); lists are newest first. roleId "" with userbh =
 * a friend selects all of that user's records.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class HealthCommands {

	static final String[] PROFILE = { "family_role", "nikename", "borthday", "sex", "step", "occupation", "mobile",
			"email", "heigth", "weight", "idCard", "nation" };

	static final class Fail extends RuntimeException {
		final String code;

		Fail(String code) {
			super(code);
			this.code = code;
		}
	}

	static final class User {
		String phone, passwd, isbind = "0", productcode = "";
		final List<JsonObject> roles = new ArrayList<>();
	}

	/** A measurement: kind "bp", "glu", "oxy" or "ww"; json holds the fields as the app reads them. */
	static final class Rec {
		String kind, id, userbh, roleId;
		long time;
		final JsonObject json = new JsonObject();
	}

	/** A friend request from → to; yes once confirmed. Confirmed links make friends both ways. */
	static final class Link {
		String from, to;
		boolean yes;
	}

	final JsonObject data;
	final Map<String, User> users = new LinkedHashMap<>();
	final List<Rec> recs = new ArrayList<>();
	final List<Link> links = new ArrayList<>();
	/** Head pictures uploaded with addrole, by image path ("/images/head/<roleId>.png"). */
	final Map<String, byte[]> avatars = new HashMap<>();
	long nextId = 1000;
	/** Root URL of the request being answered, for the absolute URLs in replies. */
	String root;

	HealthCommands(JsonObject data) {
		this.data = data;
	}

	JsonObject run(JsonObject q, String root) {
		this.root = root;
		JsonObject out = new JsonObject();
		String code = "0000";
		JsonObject d;
		try {
			d = dispatch(s(q, "cmd_flag"), q);
		} catch (Fail f) {
			code = f.code;
			d = new JsonObject();
		} catch (RuntimeException e) {
			e.printStackTrace();
			code = "9999";
			d = new JsonObject();
		}
		out.addProperty("ret_code", code);
		out.addProperty("ret_msg", message(code));
		out.add("data", d);
		return out;
	}

	static String message(String code) {
		switch (code) {
		case "0000": return "成功";
		case "1001": return "用户已存在";
		case "1002": return "用户不存在";
		case "1003": return "密码错误";
		case "1004": return "参数错误";
		case "1005": return "记录不存在";
		case "1006": return "重复操作";
		case "9998": return "未知命令";
		default: return "服务器内部错误";
		}
	}

	JsonObject dispatch(String cmd, JsonObject q) {
		switch (cmd) {
		case "login": return login(q);
		case "register": return register(q);
		case "checkidentity": user(s(q, "username")); return new JsonObject();
		case "updatepassword": return updatePassword(q);
		case "savebloodpressures": return saveBloodPressure(q);
		case "savebloodsugars": return saveBloodSugar(q);
		case "saveoxygens": return saveOxygen(q);
		case "wristwatches": return saveWristwatches(q);
		case "querybloodpressures": return query(q, "bp", "bloodpressures");
		case "querybloodsugars": return query(q, "glu", "bloodsugars");
		case "queryoxygens": return query(q, "oxy", "oxygens");
		case "querywristwatches": return query(q, "ww", "wristwatches");
		case "deletebooldpressure": return delete(q, "bp");
		case "deletebloodsugars": return delete(q, "glu");
		case "deletebloodoxygen": return delete(q, "oxy");
		case "deletewristwatches": return delete(q, "ww");
		case "wristwatchesrank": return rank(q);
		case "bphealthdeiet": return health(q);
		case "doctoradvice": return doctorAdvice(q);
		case "wikiquery": return wiki(q);
		case "checkversion": return version();
		case "binddevice": return bind(q, true);
		case "unbinddevice": return bind(q, false);
		case "addfriend": return addFriend(q);
		case "requestFriend": return requests(q);
		case "queryfriend": return "N".equals(s(q, "isfriend")) ? fans(q) : friends(q);
		case "confirmfriend": return confirmFriend(q);
		case "cancelFriend": return cancelFriend(q);
		case "queryrole": return queryRole(q);
		case "addrole": return addRole(q);
		default: throw new Fail("9998");
		}
	}

	// ---- account -------------------------------------------------------------------------------

	JsonObject login(JsonObject q) {
		User u = user(s(q, "username"));
		if (!u.passwd.equals(s(q, "passwd"))) {
			throw new Fail("1003");
		}
		JsonObject d = new JsonObject();
		d.addProperty("family_no", u.phone);
		d.addProperty("isbind", u.isbind);
		d.addProperty("productcode", u.productcode);
		JsonArray roles = new JsonArray();
		for (JsonObject r : u.roles) {
			JsonObject o = new JsonObject();
			o.addProperty("id", s(r, "id"));
			o.addProperty("head_path", headPath(r));
			o.addProperty("nikename", s(r, "nikename"));
			o.addProperty("family_role", s(r, "family_role"));
			o.addProperty("sourcetype", "0");
			roles.add(o);
		}
		d.add("userinfos", roles);
		JsonArray ads = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("ads")) {
			JsonObject a = e.getAsJsonObject().deepCopy();
			a.addProperty("imageurl", root + s(a, "imageurl"));
			ads.add(a);
		}
		d.add("advtisements", ads);
		return d;
	}

	JsonObject register(JsonObject q) {
		String phone = s(q, "username");
		if (!phone.matches("\\d{11}") || s(q, "passwd").isEmpty()) {
			throw new Fail("1004");
		}
		if (users.containsKey(phone)) {
			throw new Fail("1001");
		}
		User u = new User();
		u.phone = phone;
		u.passwd = s(q, "passwd");
		JsonObject role = new JsonObject();
		for (String k : PROFILE) {
			role.addProperty(k, "");
		}
		role.addProperty("id", id());
		role.addProperty("family_no", phone);
		role.addProperty("family_role", "本人");
		role.addProperty("nikename", phone);
		role.addProperty("mobile", phone);
		u.roles.add(role);
		users.put(phone, u);
		return new JsonObject();
	}

	/** The app sends the new password raw here (login sends its SHA-256): store what login compares. */
	JsonObject updatePassword(JsonObject q) {
		User u = user(s(q, "username"));
		u.passwd = sha256(need(q, "passwd"));
		return new JsonObject();
	}

	JsonObject bind(JsonObject q, boolean bind) {
		User u = user(s(q, "userbh"));
		String code = bind ? need(q, "product_code") : s(q, "product_code");
		if (bind) {
			for (User o : users.values()) {
				if (o != u && o.productcode.equals(code)) {
					throw new Fail("1006");
				}
			}
			u.isbind = "1";
			u.productcode = code;
		} else {
			if (!u.isbind.equals("1") || !code.isEmpty() && !code.equals(u.productcode)) {
				throw new Fail("1005");
			}
			u.isbind = "0";
			u.productcode = "";
		}
		return new JsonObject();
	}

	// ---- roles -----------------------------------------------------------------------------------

	JsonObject queryRole(JsonObject q) {
		User u = user(s(q, "family_no"));
		JsonArray roles = new JsonArray();
		for (JsonObject r : u.roles) {
			if ((s(q, "roleId").isEmpty() || s(q, "roleId").equals(s(r, "id")))
					&& (s(q, "family_role").isEmpty() || s(q, "family_role").equals(s(r, "family_role")))) {
				JsonObject o = r.deepCopy();
				o.addProperty("head_path", headPath(r));
				roles.add(o);
			}
		}
		return obj("roles", roles);
	}

	/**
	 * modetype 1 changes the role whose family_role matches (else the first one), in the keys sent,
	 * emptied ones included. A headerimage (base64) becomes the role's head picture.
	 */
	JsonObject addRole(JsonObject q) {
		User u = user(s(q, "family_no").isEmpty() ? s(q, "userid") : s(q, "family_no"));
		JsonObject role = null;
		if ("1".equals(s(q, "modetype"))) {
			for (JsonObject r : u.roles) {
				if (role == null && !s(q, "family_role").isEmpty() && s(q, "family_role").equals(s(r, "family_role"))) {
					role = r;
				}
			}
			role = role != null ? role : u.roles.get(0);
		} else {
			throw new Fail("1004");
		}
		for (String k : PROFILE) {
			if (q.has(k)) {
				role.addProperty(k, s(q, k));
			}
		}
		if (!s(q, "headerimage").isEmpty()) {
			try {
				avatars.put(headImage(role), Base64.getMimeDecoder().decode(s(q, "headerimage")));
			} catch (IllegalArgumentException e) {
				throw new Fail("1004");
			}
		}
		JsonObject d = new JsonObject();
		d.addProperty("roleId", s(role, "id"));
		return d;
	}

	byte[] avatar(String path) {
		return avatars.get(path);
	}

	/** The server path of the role's head picture. */
	static String headImage(JsonObject role) {
		return "/images/head/" + s(role, "id") + ".png";
	}

	/** The role's head picture address once one was uploaded, else "". */
	String headPath(JsonObject role) {
		return avatars.containsKey(headImage(role)) ? root + headImage(role).substring(1) : "";
	}

	// ---- measurements ----------------------------------------------------------------------------

	JsonObject saveBloodPressure(JsonObject q) {
		User u = user(s(q, "userbh"));
		String roleId = need(q, "roleId");
		long time = time(need(q, "testTime"));
		int sbp = integer(q, "sbp"), dbp = integer(q, "dbp");
		// One record per user and test time: the app posts its latest reading again for every
		// earlier one.
		recs.removeIf(r -> r.kind.equals("bp") && r.userbh.equals(u.phone) && r.roleId.equals(roleId) && r.time == time);
		Rec r = add("bp", u, roleId, time, "userid");
		r.json.addProperty("systolic_pressure", String.valueOf(sbp));
		r.json.addProperty("diastolic_pressure", String.valueOf(dbp));
		r.json.addProperty("pulse", s(q, "pulse"));
		r.json.addProperty("agv_pressure", String.valueOf(Math.round((sbp + 2 * dbp) / 3.0)));
		r.json.addProperty("source", s(q, "source"));
		r.json.addProperty("state", s(q, "state"));
		return new JsonObject();
	}

	JsonObject saveBloodSugar(JsonObject q) {
		User u = user(s(q, "userbh"));
		String roleId = need(q, "roleId");
		long time = time(need(q, "testTime"));
		String value = need(q, "blood_glucose").replace(',', '.');
		String meal = s(q, "ismeal");
		try {
			Double.parseDouble(value);
		} catch (NumberFormatException e) {
			throw new Fail("1004");
		}
		if (!meal.equals("1") && !meal.equals("2")) {
			throw new Fail("1004");
		}
		Rec r = add("glu", u, roleId, time, "userid");
		r.json.addProperty("ismeal", meal);
		r.json.addProperty("blood_glucose", value);
		r.json.addProperty("source", s(q, "source"));
		r.json.addProperty("state", s(q, "state"));
		return new JsonObject();
	}

	JsonObject saveOxygen(JsonObject q) {
		User u = user(s(q, "userbh"));
		String roleId = need(q, "roleId");
		long time = time(need(q, "testTime"));
		int saturation = integer(q, "oxygen_saturation");
		Rec r = add("oxy", u, roleId, time, "userid");
		r.json.addProperty("oxygen_saturation", String.valueOf(saturation));
		r.json.addProperty("pulse", s(q, "pulse"));
		r.json.addProperty("source", s(q, "source"));
		r.json.addProperty("state", s(q, "state"));
		return new JsonObject();
	}

	/** Each item replaces the user's record of the same testDate (the app re-uploads the day). */
	JsonObject saveWristwatches(JsonObject q) {
		User u = user(s(q, "userbh"));
		String roleId = need(q, "roleId");
		if (!q.has("data") || !q.get("data").isJsonArray()) {
			throw new Fail("1004");
		}
		for (JsonElement e : q.getAsJsonArray("data")) {
			JsonObject item = e.getAsJsonObject();
			long time = s(item, "testDate").isEmpty() ? System.currentTimeMillis() : time(s(item, "testDate"));
			recs.removeIf(r -> r.kind.equals("ww") && r.userbh.equals(u.phone) && r.roleId.equals(roleId) && r.time == time);
			Rec r = add("ww", u, roleId, time, "roleId");
			for (String k : new String[] { "walkSteps", "runSteps", "calories", "distance" }) {
				r.json.addProperty(k, s(item, k).isEmpty() ? "0" : s(item, k));
			}
		}
		return new JsonObject();
	}

	Rec add(String kind, User u, String roleId, long time, String roleKey) {
		Rec r = new Rec();
		r.kind = kind;
		r.id = id();
		r.userbh = u.phone;
		r.roleId = roleId;
		r.time = time;
		r.json.addProperty("id", r.id);
		r.json.addProperty(roleKey, roleId);
		r.json.addProperty("userbh", u.phone);
		r.json.addProperty(kind.equals("ww") ? "savetime" : "save_time", String.valueOf(time));
		recs.add(r);
		return r;
	}

	/** A page (startRow = page index) or a time range (startdate/enddate) of one user's records. */
	JsonObject query(JsonObject q, String kind, String key) {
		User u = user(s(q, "userbh"));
		List<Rec> list = records(u, kind, s(q, "roleId"));
		Long from = number(q, "startdate"), to = number(q, "enddate");
		Long row = number(q, "startRow"), size = number(q, "pageSize");
		String total;
		if (from != null || to != null) {
			list.removeIf(r -> from != null && r.time < from || to != null && r.time > to);
			total = list.isEmpty() ? "0" : "1";
		} else if (size != null && size > 0) {
			total = String.valueOf((list.size() + size - 1) / size);
			long start = Math.max(0, row == null ? 0 : row) * size;
			list = list.subList((int) Math.min(start, list.size()), (int) Math.min(start + size, list.size()));
		} else {
			total = list.isEmpty() ? "0" : "1";
		}
		JsonArray items = new JsonArray();
		for (Rec r : list) {
			items.add(r.json.deepCopy());
		}
		JsonObject d = new JsonObject();
		d.addProperty("total_record", total);
		d.add(key, items);
		return d;
	}

	/** The user's records of one kind (one role, or all roles when roleId is ""), newest first. */
	List<Rec> records(User u, String kind, String roleId) {
		List<Rec> list = new ArrayList<>();
		for (Rec r : recs) {
			if (r.kind.equals(kind) && r.userbh.equals(u.phone) && (roleId.isEmpty() || roleId.equals(r.roleId))) {
				list.add(r);
			}
		}
		list.sort(Comparator.comparingLong((Rec r) -> r.time).thenComparingLong(r -> Long.parseLong(r.id)).reversed());
		return list;
	}

	JsonObject delete(JsonObject q, String kind) {
		String id = need(q, "id");
		if (!recs.removeIf(r -> r.kind.equals(kind) && r.id.equals(id))) {
			throw new Fail("1005");
		}
		return new JsonObject();
	}

	/**
	 * Step ranking: the user and his friends (bustype 1) or everybody (bustype 2), each summed over
	 * the cycle (0 today, 1 this week, 2 this month), sorted by busyitem (1 walk, 2 run, 3 calories,
	 * 4 distance).
	 */
	JsonObject rank(JsonObject q) {
		User me = user(s(q, "userbh"));
		List<User> people = new ArrayList<>();
		if ("2".equals(s(q, "bustype"))) {
			people.addAll(users.values());
		} else {
			people.add(me);
			for (String f : friendsOf(me.phone)) {
				people.add(users.get(f));
			}
		}
		// "Now" from System.currentTimeMillis(), the clock the app's own times come from (under
		// Robolectric both read the sandbox's clock).
		LocalDate today = Instant.ofEpochMilli(System.currentTimeMillis()).atZone(ZoneId.systemDefault()).toLocalDate();
		String cycle = s(q, "cycle");
		LocalDate first = cycle.equals("1") ? today.with(DayOfWeek.MONDAY) : cycle.equals("2") ? today.withDayOfMonth(1) : today;
		long from = first.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
		String[] items = { "walkSteps", "runSteps", "calories", "distance" };
		int item = Math.max(0, Math.min(3, (int) (number(q, "busyitem") == null ? 1 : number(q, "busyitem")) - 1));
		Map<User, double[]> sums = new LinkedHashMap<>();
		for (User u : people) {
			double[] sum = new double[4];
			for (Rec r : records(u, "ww", "")) {
				if (r.time >= from) {
					for (int i = 0; i < 4; i++) {
						sum[i] += parse(s(r.json, items[i]));
					}
				}
			}
			sums.put(u, sum);
		}
		people.sort(Comparator.comparingDouble((User u) -> -sums.get(u)[item]));
		DecimalFormat f = new DecimalFormat("#.##");
		JsonArray ranks = new JsonArray();
		for (User u : people) {
			JsonObject o = new JsonObject();
			o.addProperty("userbh", u.phone);
			o.addProperty("nikename", s(u.roles.get(0), "nikename"));
			for (int i = 0; i < 4; i++) {
				o.addProperty(items[i], f.format(sums.get(u)[i]));
			}
			o.addProperty("rank", String.valueOf(ranks.size() + 1));
			o.addProperty("head_path", headPath(u.roles.get(0)));
			ranks.add(o);
		}
		JsonObject d = new JsonObject();
		d.addProperty("querytime", String.valueOf(System.currentTimeMillis()));
		d.add("ranks", ranks);
		return d;
	}

	// ---- summaries -------------------------------------------------------------------------------

	/**
	 * The latest blood pressure, glucose and oxygen of the user's first role (or of the role named by
	 * roleId), with the class and advice the rules give; all values "" when there is none.
	 * bphealthdeiet sends roleId = family_no and userbh = the account.
	 */
	JsonObject health(JsonObject q) {
		User u = users.get(s(q, "userbh"));
		u = u != null ? u : users.get(s(q, "roleId"));
		JsonObject role = null;
		for (User o : users.values()) {
			for (JsonObject r : o.roles) {
				if (r.get("id").getAsString().equals(s(q, "roleId")) && (u == null || u == o)) {
					u = o;
					role = r;
				}
			}
		}
		if (u == null) {
			throw new Fail("1002");
		}
		String roleId = s(role != null ? role : u.roles.get(0), "id");
		JsonObject d = new JsonObject();
		d.add("bloodPressure", bloodPressureSummary(latest(u, "bp", roleId)));
		d.add("bloodSugars", bloodSugarSummary(latest(u, "glu", roleId)));
		d.add("bloodOxygens", oxygenSummary(latest(u, "oxy", roleId)));
		return d;
	}

	Rec latest(User u, String kind, String roleId) {
		List<Rec> list = records(u, kind, roleId);
		return list.isEmpty() ? null : list.get(0);
	}

	JsonObject bloodPressureSummary(Rec r) {
		JsonObject o = summary(r, "systolic_pressure", "diastolic_pressure", "pulse", "healthclasstype", "healthsuggests", "memo");
		if (r != null) {
			int c = bloodPressureClass(r);
			JsonObject rules = rules("bp");
			o.addProperty("healthclasstype", String.valueOf(c));
			o.addProperty("healthsuggests", s(ruleClass(rules, c), "advice"));
			o.addProperty("memo", s(rules, "memo"));
		}
		return o;
	}

	JsonObject bloodSugarSummary(Rec r) {
		JsonObject o = summary(r, "blood_glucose", "ismeal", "healthsuggests");
		if (r != null) {
			o.addProperty("healthsuggests", s(ruleClass(rules("glu"), bloodSugarClass(r)), "advice"));
		}
		return o;
	}

	JsonObject oxygenSummary(Rec r) {
		JsonObject o = summary(r, "oxygen_saturation", "healthclasstype", "healthsuggests");
		if (r != null) {
			o.addProperty("healthclasstype", s(r.json, "oxygen_saturation"));
			o.addProperty("healthsuggests", s(ruleClass(rules("oxy"), oxygenClass(r)), "advice"));
		}
		return o;
	}

	/** save_time as "yyyy-MM-dd HH:mm:ss" plus the named keys, copied from the record or "". */
	static JsonObject summary(Rec r, String... keys) {
		JsonObject o = new JsonObject();
		o.addProperty("save_time", r == null ? "" : format(r.time));
		for (String k : keys) {
			o.addProperty(k, r == null ? "" : s(r.json, k));
		}
		return o;
	}

	/** 0 normal, 1 high normal, 2/3/4 hypertension grade 1/2/3, 5 low. */
	static int bloodPressureClass(Rec r) {
		double sbp = parse(s(r.json, "systolic_pressure")), dbp = parse(s(r.json, "diastolic_pressure"));
		return sbp < 90 || dbp < 60 ? 5 : sbp < 120 && dbp < 80 ? 0 : sbp < 140 && dbp < 90 ? 1
				: sbp < 160 && dbp < 100 ? 2 : sbp < 180 && dbp < 110 ? 3 : 4;
	}

	/** 0 low, 1 normal, 2 high; before a meal 3.9..6.7, after a meal 4.4..10 mmol/L are normal. */
	static int bloodSugarClass(Rec r) {
		double v = parse(s(r.json, "blood_glucose"));
		boolean before = s(r.json, "ismeal").equals("1");
		return v < (before ? 3.9 : 4.4) ? 0 : v <= (before ? 6.7 : 10) ? 1 : 2;
	}

	/** 0 low (below 95%), 1 normal, 2 high (above 98%). */
	static int oxygenClass(Rec r) {
		double v = parse(s(r.json, "oxygen_saturation"));
		return v > 98 ? 2 : v >= 95 ? 1 : 0;
	}

	JsonObject rules(String kind) {
		return data.getAsJsonObject("health").getAsJsonObject(kind);
	}

	static JsonObject ruleClass(JsonObject rules, int c) {
		return rules.getAsJsonArray("classes").get(c).getAsJsonObject();
	}

	// ---- friends ---------------------------------------------------------------------------------

	JsonObject addFriend(JsonObject q) {
		User me = user(s(q, "userid")), other = user(s(q, "friendid"));
		if (me == other) {
			throw new Fail("1004");
		}
		if (link(me.phone, other.phone, null) != null || link(other.phone, me.phone, null) != null) {
			throw new Fail("1006");
		}
		Link l = new Link();
		l.from = me.phone;
		l.to = other.phone;
		links.add(l);
		return new JsonObject();
	}

	/** Requests waiting for me: userid = who asked, friendid = me, status "N". */
	JsonObject requests(JsonObject q) {
		User me = user(s(q, "userid"));
		JsonArray list = new JsonArray();
		for (Link l : links) {
			if (!l.yes && l.to.equals(me.phone)) {
				JsonObject o = new JsonObject();
				o.addProperty("userid", l.from);
				o.addProperty("friendid", l.to);
				o.addProperty("status", "N");
				o.addProperty("nikename", s(users.get(l.from).roles.get(0), "nikename"));
				list.add(o);
			}
		}
		return obj("friends", list);
	}

	/** queryfriend isfriend N: the people asking to follow me (friendid = who asked, status "0"). */
	JsonObject fans(JsonObject q) {
		User me = user(s(q, "userid"));
		JsonArray list = new JsonArray();
		for (Link l : links) {
			if (!l.yes && l.to.equals(me.phone)) {
				list.add(friend(users.get(l.from), "0"));
			}
		}
		JsonObject d = obj("friends", list);
		d.addProperty("userid", me.phone);
		return d;
	}

	/** queryfriend isfriend Y: my friends (status "1") with their latest measurement. */
	JsonObject friends(JsonObject q) {
		User me = user(s(q, "userid"));
		JsonArray array = new JsonArray();
		for (String f : friendsOf(me.phone)) {
			array.add(friend(users.get(f), "1"));
		}
		JsonObject d = obj("friends", array);
		d.addProperty("userid", me.phone);
		return d;
	}

	/** A friend row: measurementtype 1 blood pressure, 2 glucose, 3 oxygen, 0 none. */
	JsonObject friend(User u, String status) {
		JsonObject role = u.roles.get(0);
		JsonObject o = new JsonObject();
		o.addProperty("friendid", u.phone);
		o.addProperty("head_path", headPath(role));
		o.addProperty("family_role", s(role, "family_role"));
		o.addProperty("memo", "");
		o.addProperty("status", status);
		o.addProperty("nikename", s(role, "nikename"));
		Rec last = null;
		for (String kind : new String[] { "bp", "glu", "oxy" }) {
			Rec r = latest(u, kind, s(role, "id"));
			if (r != null && (last == null || r.time > last.time)) {
				last = r;
			}
		}
		String type = "0", spoken = "", advice = "";
		if (last != null && last.kind.equals("bp")) {
			JsonObject c = ruleClass(rules("bp"), bloodPressureClass(last));
			type = "1";
			spoken = MessageFormat.format(s(rules("bp"), "spoken"), s(last.json, "systolic_pressure"),
					s(last.json, "diastolic_pressure"), s(c, "name"));
			advice = s(c, "advice");
		} else if (last != null && last.kind.equals("glu")) {
			JsonObject c = ruleClass(rules("glu"), bloodSugarClass(last));
			type = "2";
			spoken = MessageFormat.format(s(rules("glu"), "spoken"), s(last.json, "blood_glucose"),
					rules("glu").getAsJsonArray("meal").get(Integer.parseInt(s(last.json, "ismeal"))).getAsString(), s(c, "name"));
			advice = s(c, "advice");
		} else if (last != null) {
			JsonObject c = ruleClass(rules("oxy"), oxygenClass(last));
			type = "3";
			spoken = MessageFormat.format(s(rules("oxy"), "spoken"), s(last.json, "oxygen_saturation"), s(c, "name"));
			advice = s(c, "advice");
		}
		o.addProperty("measurementtime", last == null ? "" : format(last.time));
		o.addProperty("measurementtype", type);
		o.addProperty("healthclasstype", spoken);
		o.addProperty("healthsuggests", advice);
		return o;
	}

	/** confirmfriend: userid = me, friendid = who asked; the request becomes a friendship. */
	JsonObject confirmFriend(JsonObject q) {
		User me = user(s(q, "userid"));
		Link l = link(s(q, "friendid"), me.phone, false);
		if (l == null) {
			throw new Fail("1005");
		}
		l.yes = true;
		return new JsonObject();
	}

	/** cancelFriend: removes the friendship or request between the two, either way round. */
	JsonObject cancelFriend(JsonObject q) {
		User me = user(s(q, "userid"));
		String other = s(q, "friendid");
		if (!links.removeIf(l -> l.from.equals(me.phone) && l.to.equals(other) || l.to.equals(me.phone) && l.from.equals(other))) {
			throw new Fail("1005");
		}
		return new JsonObject();
	}

	Link link(String from, String to, Boolean yes) {
		for (Link l : links) {
			if (l.from.equals(from) && l.to.equals(to) && (yes == null || l.yes == yes)) {
				return l;
			}
		}
		return null;
	}

	List<String> friendsOf(String phone) {
		List<String> list = new ArrayList<>();
		for (Link l : links) {
			if (l.yes && (l.from.equals(phone) || l.to.equals(phone))) {
				list.add(l.from.equals(phone) ? l.to : l.from);
			}
		}
		return list;
	}

	// ---- reference content -----------------------------------------------------------------------

	/** Advice for the user: entries of data.json whose userbh is the user, filtered by type. */
	JsonObject doctorAdvice(JsonObject q) {
		User u = user(s(q, "userbh"));
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray("doctoradvice")) {
			JsonObject a = e.getAsJsonObject();
			if (s(a, "userbh").equals(u.phone)
					&& (s(q, "type").isEmpty() || s(a, "type").isEmpty() || s(a, "type").equals(s(q, "type")))) {
				JsonObject o = new JsonObject();
				for (String k : new String[] { "doctorname", "organ", "dept", "title", "domain", "advice" }) {
					o.addProperty(k, s(a, k));
				}
				o.addProperty("datetime", String.valueOf(time(s(a, "datetime"))));
				list.add(o);
			}
		}
		list.sort(Comparator.comparingLong((JsonObject o) -> Long.parseLong(s(o, "datetime"))).reversed());
		JsonArray array = new JsonArray();
		list.forEach(array::add);
		JsonObject d = obj("doctoradvices", array);
		d.addProperty("total_record", array.size() == 0 ? "0" : "1");
		return d;
	}

	/** Encyclopedia documents whose title, content or category contains keyWords, a page at a time. */
	JsonObject wiki(JsonObject q) {
		String key = s(q, "keyWords");
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray("wiki")) {
			JsonObject w = e.getAsJsonObject();
			if (s(w, "title").contains(key) || s(w, "content").contains(key) || s(w, "catename").contains(key)) {
				list.add(w.deepCopy());
			}
		}
		long size = number(q, "pageSize") == null || number(q, "pageSize") <= 0 ? 15 : number(q, "pageSize");
		long start = Math.max(0, number(q, "startRow") == null ? 0 : number(q, "startRow")) * size;
		JsonArray page = new JsonArray();
		for (long i = start; i < Math.min(start + size, list.size()); i++) {
			page.add(list.get((int) i));
		}
		JsonObject d = obj("documents", page);
		d.addProperty("total_record", String.valueOf((list.size() + size - 1) / size));
		return d;
	}

	JsonObject version() {
		JsonObject v = data.getAsJsonObject("version");
		JsonObject d = new JsonObject();
		d.addProperty("version", v.get("version").getAsInt());
		d.addProperty("versionurl", root + s(v, "versionurl"));
		return d;
	}

	// ---- helpers ---------------------------------------------------------------------------------

	/** A value as text, "" when absent or null (the app sends numbers, strings and "" alike). */
	static String s(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
	}

	static String need(JsonObject o, String k) {
		if (s(o, k).isEmpty()) {
			throw new Fail("1004");
		}
		return s(o, k);
	}

	static int integer(JsonObject o, String k) {
		try {
			return (int) Math.round(Double.parseDouble(need(o, k)));
		} catch (NumberFormatException e) {
			throw new Fail("1004");
		}
	}

	/** A number or numeric string; null when absent or "". */
	static Long number(JsonObject o, String k) {
		if (s(o, k).isEmpty()) {
			return null;
		}
		try {
			return (long) Double.parseDouble(s(o, k));
		} catch (NumberFormatException e) {
			throw new Fail("1004");
		}
	}

	static double parse(String v) {
		try {
			return Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Epoch ms from ms digits, "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd HH:mm". */
	static long time(String v) {
		if (v.matches("\\d+")) {
			return Long.parseLong(v);
		}
		for (String pattern : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" }) {
			try {
				return new SimpleDateFormat(pattern).parse(v).getTime();
			} catch (java.text.ParseException e) {
				// next pattern
			}
		}
		throw new Fail("1004");
	}

	static String format(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}

	static JsonObject obj(String key, JsonElement value) {
		JsonObject o = new JsonObject();
		o.add(key, value);
		return o;
	}

	User user(String phone) {
		User u = users.get(phone);
		if (u == null) {
			throw new Fail("1002");
		}
		return u;
	}

	String id() {
		return String.valueOf(nextId++);
	}

	static String sha256(String text) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
				b.append(String.format("%02x", x));
			}
			return b.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
