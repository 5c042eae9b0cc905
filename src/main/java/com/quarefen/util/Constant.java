package com.quarefen.util;

import android.content.res.AssetManager;

import com.quarefen.hbunicom.MyApp;
import com.quarefen.hbunicom.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * 全局常量：服务器地址、接口命令、本地文件路径，以及测量值的颜色和建议。
 */
public class Constant {

	/**
	 * Server root, ending in "/". It is read here only, from the system property
	 * "hbunicom.server", so a run can point it at any server.
	 */
	private static String root = System.getProperty("hbunicom.server", "http://localhost:8090/");
	/** All JSON commands are posted here. */
	public static String baseurl = root + "api";
	/** Disease lists by body part and by category; both answer {"obj":[...]}. */
	public static String bodyselect = root + "disease/bodyselect";
	public static String diseasedatabase = root + "disease/database";
	/** News list page (HTML). */
	public static String netresourse = root + "news/index.html";
	/** Encyclopedia images are jkbkbaseurl + imgpath. */
	public static String jkbkbaseurl = root + "wiki/";
	/** 服务热线 */
	public static String phonenumber = "12320";
	/** Entry that exists under getbasepath() once the assets are copied. */
	public static String localpathname = "device.json";

	public static String ACTION_APPID = "android";
	public static String ACTION_channel = "app";
	public static String ACTION_LOGION = "login";
	public static String ACTION_REGISTER = "register";
	public static String ACTION_CKECKIDDENTIDY = "checkidentity";
	public static String ACTION_UPDATEPASSWORD = "updatepassword";
	public static String ACTION_SAVEBLOODPRURS = "savebloodpressures";
	public static String ACTION_QUERYBOOLDPRESSURE = "querybloodpressures";
	public static String ACTION_SAVEGLU = "savebloodsugars";
	public static String ACTION_QUERYGLU = "querybloodsugars";
	public static String ACTION_QUERYHEALTH = "queryhealth";
	public static String ACTION_ADDNEWROLE = "addrole";
	public static String ACTION_TAKENEWPRODUCT = "binddevice";

	/** 短信验证码服务的应用标识 */
	public static String APPKEY = "hbunicom";
	public static String APPSECRET = "hbunicom";

	private static String pkgName;

	public static void setPkgName(String name) {
		pkgName = name;
	}

	public static String getversionname() {
		try {
			return MyApp.getInstance().getPackageManager()
					.getPackageInfo(MyApp.getInstance().getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "1.0";
		}
	}

	/**
	 * Lowercase hex SHA-256 of the UTF-8 text; login and register send the same value.
	 */
	public static String encryptSha256(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			byte[] b = md.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < b.length; i++) {
				sb.append(String.format("%02x", b[i] & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 根据返回码取提示文本，未知返回码得 ""。
	 */
	public static String judgeerrorcode(String code) {
		int id;
		if ("1001".equals(code)) {
			id = R.string.code_userexist;
		} else if ("1002".equals(code)) {
			id = R.string.code_usernotfound;
		} else if ("1003".equals(code)) {
			id = R.string.code_passworderror;
		} else if ("1004".equals(code)) {
			id = R.string.code_paramerror;
		} else if ("1005".equals(code)) {
			id = R.string.code_notfound;
		} else if ("1006".equals(code)) {
			id = R.string.code_duplicate;
		} else if ("9999".equals(code)) {
			id = R.string.servererror;
		} else {
			return "";
		}
		return MyApp.getInstance().getString(id);
	}

	private static int color(int id) {
		return MyApp.getInstance().getResources().getColor(id);
	}

	/**
	 * 0 低, 1 正常, 2 高; -1 when the value is not a number.
	 */
	private static int band(String value, double low, double high) {
		double v;
		try {
			v = Double.parseDouble(value);
		} catch (Exception e) {
			return -1;
		}
		if (v < low) {
			return 0;
		}
		return v > high ? 2 : 1;
	}

	private static int bandcolor(int band) {
		switch (band) {
		case 0:
			return color(R.color.valuelow);
		case 1:
			return color(R.color.valuenormal);
		case 2:
			return color(R.color.valuehigh);
		default:
			return color(R.color.textcolor);
		}
	}

	/**
	 * 血压颜色。type 0 收缩压：90 以下低，139 以上高；1 舒张压：60 以下低，89 以上高；
	 * 2 心率：60 以下低，100 以上高。
	 */
	public static int getstatiu(int type, String value) {
		if (type == 0) {
			return bandcolor(band(value, 90, 139));
		} else if (type == 1) {
			return bandcolor(band(value, 60, 89));
		}
		return bandcolor(band(value, 60, 100));
	}

	/**
	 * 血糖颜色，阈值同 BloodSugaFragment.setIcon：type 1 餐前 3.9~6.7 正常，其余为餐后 4.4~10 正常。
	 */
	public static int getglustatiu(int type, String value) {
		return bandcolor(glubound(type, value));
	}

	private static int glubound(int type, String value) {
		return type == 1 ? band(value, 3.9, 6.7) : band(value, 4.4, 10);
	}

	/**
	 * 血糖建议，与 getglustatiu 同一分段；非数字得 ""。
	 */
	public static String getadvance(int type, String value) {
		switch (glubound(type, value)) {
		case 0:
			return MyApp.getInstance().getString(R.string.glu_advice_low);
		case 1:
			return MyApp.getInstance().getString(R.string.glu_advice_normal);
		case 2:
			return MyApp.getInstance().getString(R.string.glu_advice_high);
		default:
			return "";
		}
	}

	/**
	 * 血氧颜色，阈值同 ActivityOxygenValue.getSuggest：98 以上高，95~98 正常，95 以下低。
	 */
	public static int getOxygenColorValue(String sp) {
		return bandcolor(band(sp, 95, 98));
	}

	/**
	 * Drops scripts, styles and tags; entities are left to the callers.
	 */
	public static String Html2Text(String html) {
		if (html == null) {
			return "";
		}
		return html.replaceAll("(?is)<script[^>]*>.*?</script>", "")
				.replaceAll("(?is)<style[^>]*>.*?</style>", "")
				.replaceAll("<[^>]*>", "");
	}

	/**
	 * Copies the contents of assets/assetDir, folders included, into destDir.
	 */
	public static void CopyAssets(String assetDir, String destDir) {
		AssetManager am = MyApp.getInstance().getAssets();
		try {
			String[] files = am.list(assetDir);
			new File(destDir).mkdirs();
			for (String name : files) {
				String from = assetDir + "/" + name;
				String to = destDir + (destDir.endsWith("/") ? "" : "/") + name;
				if (am.list(from).length > 0) {
					CopyAssets(from, to);
					continue;
				}
				InputStream in = am.open(from);
				// Some asset managers list nested files ("icon/a.png") under the top folder.
				new File(to).getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(to);
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				in.close();
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getbasepath() {
		return MyApp.getInstance().getFilesDir() + "/data/";
	}

	public static String getimagebasepath() {
		return getbasepath() + "image/";
	}

	public static String getbasedevicepath() {
		return getbasepath() + localpathname;
	}

	public static String getselfdiagnoisbasedevicepath() {
		return getbasepath() + "selfdiagnosis.json";
	}

	public static String getdiseasedatalistpath() {
		return getbasepath() + "disease.json";
	}
}
