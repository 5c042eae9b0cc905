/*
 * Builds the JSON request bodies for the app's server commands and, for most of them, hands each
 * body straight to HttpClientUtil. Bodies go through volley_post, or through postToHandler when
 * the caller supplies an Android Handler. Each method that builds a body starts a fresh JSONObject
 * with a common header of version, cmd_flag and a timestamp. All but getsick and getsickdatabase
 * also add appid and channel, and then each method adds the keys for one command. The signed-in
 * user's identity comes from the FamilyUserInformation singleton, as the id of user entry 0 plus
 * family_no. The friend variants read CheckedFriendInfo instead and leave roleId empty. A few
 * methods only return the body so the caller can send it, and the class itself keeps no state
 * between calls.
 */
package com.quarefen.util;

import android.os.Handler;
import android.util.Log;

import com.quarefen.friendsdatalist.CheckedFriendInfo;
import com.quarefen.hbunicom.MyApp;
import com.quarefen.serializable.FamilyUserInformation;
import com.calrovia.ble.bean.PedometerData;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields and only static methods, so there is nothing to create or initialise; the only
 * shared state is the singletons and preferences the methods read.
 */
public class PostJson {

	/**
	 * 症状接口
	 * @param sex
	 * @param slide
	 * @param place
	 * @return
	 */
	public static JSONObject getsick(String sex,String slide,String place) {
		// Header here is only version, cmd_flag and timestamp, without appid and channel, and the
		// body is returned unsent, so the caller must post it.
		JSONObject param = new JSONObject();
		try {
			param.put("version", Constant.getversionname());
			param.put("cmd_flag", Constant.ACTION_LOGION);
			// Epoch milliseconds taken when the body is built, not when it is sent; every builder
			// in this class stamps its own body the same way.
			param.put("timestamp", System.currentTimeMillis());
			param.put("sex", sex);
			param.put("slide", slide);
			param.put("place", place);
			Log.e("json", param.toString());

		} catch (JSONException e) {
			// A JSONException is only printed; the object is still returned with the keys put
			// before the failure, so the caller gets no sign that a key is missing.
			e.printStackTrace();
		}
		return param;
	}

	/**
	 * 症状接口
	 * @param catename
	 * @param itemname
	 * @return
	 */
	public static JSONObject getsickdatabase(String catename,String itemname) {
		// Same three-key header as getsick, including the ACTION_LOGION constant that logion also
		// uses; the payload is just catename and itemname, and the body is returned unsent.
		JSONObject param = new JSONObject();
		try {
			param.put("version", Constant.getversionname());
			param.put("cmd_flag", Constant.ACTION_LOGION);
			param.put("timestamp", System.currentTimeMillis());
			param.put("catename", catename);
			param.put("itemname", itemname);
			Log.e("json", param.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}
	
	
	/**
	 * 登陆接口
	 * @param musername
	 * @param mpassword
	 */
	public static void logion(String musername,String mpassword) {
		JSONObject param = new JSONObject();
		try {
			param.put("version", Constant.getversionname());
			param.put("cmd_flag", Constant.ACTION_LOGION);
			param.put("timestamp", System.currentTimeMillis());
			param.put("appid", Constant.ACTION_APPID);
			param.put("channel", Constant.ACTION_channel);
			param.put("username", musername);
			// passwd holds the result of Constant.encryptSha256 on the password, the same call
			// register makes, so both commands send the same value for the same input.
			param.put("passwd", Constant.encryptSha256(mpassword));
			// usertag is derived from the username by MD5Util.getStringMd5, so it changes whenever
			// the username changes; register derives it the same way.
			param.put("usertag", MD5Util.getStringMd5(musername));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Posting happens even after a caught JSONException, carrying whatever keys were put
		// before it.
		HttpClientUtil.volley_post(param);
	}

	/**
	 *检查证件接口
	 * @param musername
	 */
	public static void checkidentity(String musername) {
		// Beyond the common header only the username is sent, under the ACTION_CKECKIDDENTIDY
		// command; the body is logged before posting.
		JSONObject param = new JSONObject();
		try {
			param.put("version", Constant.getversionname());
			param.put("cmd_flag", Constant.ACTION_CKECKIDDENTIDY);
			param.put("timestamp", System.currentTimeMillis());
			param.put("appid", Constant.ACTION_APPID);
			param.put("channel", Constant.ACTION_channel);
			param.put("username", musername);
			Log.e("json", param.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpClientUtil.volley_post(param);
	}
	/**
	 *更新密码接口
	 * @param musername
	 * @param password
	 */
	public static void updatepassword(String musername,String password) {
		// Same keys as logion minus usertag, under ACTION_UPDATEPASSWORD; passwd takes the
		// password argument as it was passed in.
		JSONObject param = new JSONObject();
		try {
			param.put("version", Constant.getversionname());
			param.put("cmd_flag", Constant.ACTION_UPDATEPASSWORD);
			param.put("timestamp", System.currentTimeMillis());
			param.put("appid", Constant.ACTION_APPID);
			param.put("channel", Constant.ACTION_channel);
			param.put("username", musername);
			param.put("passwd", password);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpClientUtil.volley_post(param);
	}

	/**
	 * 注册接口
	 * @param musername
	 * @param mpassword
	 */
	public static void register(String musername,String mpassword) {
		// The payload matches logion key for key, with the same hashing of passwd and usertag;
		// only cmd_flag, ACTION_REGISTER, tells the two apart.
		JSONObject param = new JSONObject();
		try {
			param.put("version", Constant.getversionname());
			param.put("cmd_flag", Constant.ACTION_REGISTER);
			param.put("timestamp", System.currentTimeMillis());
			param.put("appid", Constant.ACTION_APPID);
			param.put("channel", Constant.ACTION_channel);
			param.put("username", musername);
			param.put("passwd", Constant.encryptSha256(mpassword));
			param.put("usertag", MD5Util.getStringMd5(musername));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpClientUtil.volley_post(param);
	}
	/**
	 * 用户手环数据上传
	 * @param mappdlist
	 */
	public static void uploadbraceletdata(HashMap<String,PedometerData> mappdlist){
		// Packs every PedometerData in the map into one request: the header and user identity come
		// first, then a data array with one object per entry. The map keys are only used to look
		// entries up and are never sent. An empty map still posts a request with an empty data
		// array. A null map throws NullPointerException at keySet, which the JSONException handler
		// does not catch.
		JSONObject param = new JSONObject();
		// Singleton holding the signed-in family account; roleId and userbh below both come from
		// it.
		FamilyUserInformation mFamilyUserInformation  =   FamilyUserInformation.getInstance();
		try {
			param.put("version", Constant.getversionname());
			param.put("cmd_flag", "wristwatches");
			param.put("timestamp", System.currentTimeMillis());
			param.put("appid", Constant.ACTION_APPID);
			param.put("channel", Constant.ACTION_channel);
			// roleId is the id of the first user entry; if getUSERINFO(0) returns null, the
			// NullPointerException reaches the caller, because only JSONException is caught in
			// this method.
			param.put("roleId",mFamilyUserInformation.getUSERINFO(0).getId());
			param.put("userbh", mFamilyUserInformation.family_no);
			JSONArray jsar = new JSONArray();
			// HashMap iteration order is unspecified, so objects in data need not follow insertion
			// order or date order.
			Iterator<String> iter = mappdlist.keySet().iterator();
			while (iter.hasNext()) {
				JSONObject paramtwo = new JSONObject();
				String key = iter.next();
				PedometerData mdata = mappdlist.get(key);
				// "#.##" keeps at most two decimals and drops trailing zeros, with DecimalFormat's
				// default half-even rounding: 3.14159 becomes "3.14", 12.5 stays "12.5" and 7.0
				// becomes "7".
				DecimalFormat  df = new DecimalFormat("#.##");
				// Step counts and distance are turned into strings by appending "", so they travel
				// as JSON strings rather than numbers.
				paramtwo.put("walkSteps", mdata.getWalkSteps()+"");
				paramtwo.put("runSteps", mdata.getRunSteps()+"");
				paramtwo.put("calories", df.format(mdata.getCalories())+"");
				paramtwo.put("distance", mdata.getDistance()+"");
				
				// A date that TimeUtil.gettimeforpost cannot parse costs only this entry's
				// testDate; the entry is still appended without it and the loop moves on.
				try {
					paramtwo.put("testDate",TimeUtil.gettimeforpost(mdata.getDate()));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				jsar.put(paramtwo);
			}
			// The array is attached only after every entry is built; a JSONException thrown inside
			// the loop jumps past this line, so the posted body then has no data key at all.
			param.put("data", jsar);
			Log.e("httppostjson", param.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpClientUtil.volley_post(param);
	}
	
	/**
	 * 用户血压数据上传
	 * 
	 * */
	public static void uploadbpdata(String sbp,String dbp,String pulse,String testTime,String source){
		// The three readings travel as strings exactly as given, and source is passed through.
		// Identity keys come from FamilyUserInformation entry 0 and family_no, as in the other
		// uploads.
		JSONObject param = new JSONObject();
		FamilyUserInformation mFamilyUserInformation  =   FamilyUserInformation.getInstance();
		try {
			param.put("version", Constant.getversionname());
			param.put("cmd_flag", Constant.ACTION_SAVEBLOODPRURS);
			param.put("timestamp", System.currentTimeMillis());
			param.put("appid", Constant.ACTION_APPID);
			param.put("channel", Constant.ACTION_channel);
			param.put("roleId",mFamilyUserInformation.getUSERINFO(0).getId());
			param.put("userbh", mFamilyUserInformation.family_no);
			param.put("sbp", sbp);
			param.put("dbp", dbp);
			param.put("pulse", pulse);
			// state is always sent as an empty string; the caller has no way to set it.
			param.put("state", "");
			param.put("testTime", testTime);
			param.put("source", source);
			Log.e("httppostjson", param.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpClientUtil.volley_post(param);
	}
	
	/***
	 * 血糖数据保存
	 * */
	public static void uploadgludata(String glu,int ismeal,String testTime,String source){
		// ismeal is the one numeric field and is put as a JSON number, while the glucose reading
		// goes as a string under blood_glucose; state is always empty.
		JSONObject param = new JSONObject();
		FamilyUserInformation mFamilyUserInformation  =   FamilyUserInformation.getInstance();
		try {
			param.put("version", Constant.getversionname());
			param.put("cmd_flag", Constant.ACTION_SAVEGLU);
			param.put("timestamp", System.currentTimeMillis());
			param.put("appid", Constant.ACTION_APPID);
			param.put("channel", Constant.ACTION_channel);
			param.put("roleId",mFamilyUserInformation.getUSERINFO(0).getId());
			param.put("userbh", mFamilyUserInformation.family_no);
			param.put("blood_glucose", glu);
			param.put("state", "");
			param.put("ismeal", ismeal);
			param.put("testTime", testTime);
			param.put("source", source);
			Log.e("httppostjson", param.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("uploadgludata", param.toString());
		HttpClientUtil.volley_post(param);
	}
	
	/***
	 * 血氧数据保存
	 * */
	public static void getUpdateOxygen(String testTime,String sp,String bpm,Handler mhander){
		// Unlike the blood pressure and glucose uploads, this one goes to
		// HttpClientUtil.postToHandler together with the caller's Handler rather than to
		// volley_post. sp is sent under oxygen_saturation and bpm under pulse.
		JSONObject param = new JSONObject();
		FamilyUserInformation mFamilyUserInformation  =   FamilyUserInformation.getInstance();
		try {
			param.put("version", Constant.getversionname());
			param.put("cmd_flag", "saveoxygens");
			param.put("timestamp", System.currentTimeMillis());
			param.put("appid", Constant.ACTION_APPID);
			param.put("channel", Constant.ACTION_channel);
			param.put("roleId",mFamilyUserInformation.getUSERINFO(0).getId());
			param.put("userbh", mFamilyUserInformation.family_no);
			param.put("oxygen_saturation", sp);
			param.put("pulse", bpm);
			
			param.put("state", "");
			param.put("testTime", testTime);
			// source and signature are fixed empty strings here, whereas uploadbpdata and
			// uploadgludata take source from the caller.
			param.put("source", "");
			param.put("signature", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("getUpdateOxygen", param.toString());
		HttpClientUtil.postToHandler(param,mhander);
	}
	
	/**
	 * 用户健康信息查询接口
	 * @param roleid
	 */
	public static void checkHealthInfo(String roleid) {
		// Queries by the roleid argument and sends no userbh. Paging is fixed at startRow 0 and
		// pageSize 5, and starttime and endtime go as empty strings.
		JSONObject param = new JSONObject();
		try {
			param.put("version", Constant.getversionname());
			param.put("cmd_flag", Constant.ACTION_QUERYHEALTH);
			param.put("timestamp", System.currentTimeMillis());
			param.put("appid", Constant.ACTION_APPID);
			param.put("channel", Constant.ACTION_channel);
			param.put("startRow", 0);
			param.put("pageSize", 5);
			param.put("roleId", roleid);
			param.put("starttime", "");
			param.put("endtime", "");
		} catch (Exception e) {
			// Catching Exception, unlike the JSONException handlers above, means any runtime error
			// while filling the body is printed and the partial body is still posted.
			e.printStackTrace();
		}
		Log.e("JSON", param.toString());
		HttpClientUtil.volley_post(param);
	}
	
	/**
	 *用户历史手环数据获取
	 * 
	 */
	public static JSONObject checkBraceletDataSet(int startRow,int pagesize) {
		// Builds the paged bracelet query and returns it unsent: startRow and pageSize are
		// numbers, startdate and enddate are empty. checkBraceletFromTime builds the time-range
		// form of the same command.
		FamilyUserInformation mFamilyUserInformation  =   FamilyUserInformation.getInstance();
		JSONObject param = new JSONObject();
		try {
			param.put("version", Constant.getversionname());
			param.put("cmd_flag", "querywristwatches");
			param.put("timestamp", System.currentTimeMillis());
			param.put("appid", Constant.ACTION_APPID);
			param.put("channel", Constant.ACTION_channel);
			// If getUSERINFO(0) yields null, the NullPointerException is caught by the Exception
			// handler below, and the returned object stops after the five header keys.
			param.put("roleId",mFamilyUserInformation.getUSERINFO(0).getId());
			param.put("userbh", mFamilyUserInformation.family_no);
			param.put("startRow", startRow);
			param.put("pageSize", pagesize);
			param.put("startdate", "");
			param.put("enddate", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("JSON", param.toString());
		return param;
	}
	
	/**
	 * 查询个人医生
	 * @param type  查询类型
	 * @return
	 */
	public static JSONObject checkdoctorlistSet(String type) {
		// Returned unsent; the type string is passed through as given, alongside the signed-in
		// user's roleId and userbh.
		FamilyUserInformation mFamilyUserInformation  =   FamilyUserInformation.getInstance();
		JSONObject param = new JSONObject();
		try {
			param.put("version", Constant.getversionname());
			param.put("cmd_flag", "doctoradvice");
			param.put("timestamp", System.currentTimeMillis());
			param.put("appid", Constant.ACTION_APPID);
			param.put("channel", Constant.ACTION_channel);
			param.put("roleId",mFamilyUserInformation.getUSERINFO(0).getId());
			param.put("userbh", mFamilyUserInformation.family_no);
			param.put("type", type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("JSON", param.toString());
		return param;
	}
	
	/***
	 * 血压检测数据接口
	 * startRow;查询起始行
	 * pagesize;查询的长度
	 * */
	public static void checkBooldpressureSet(int startRow,int pagesize) {
		// Paged form of the blood pressure query: numeric startRow and pageSize, empty startdate
		// and enddate. checkBooldFromTime fills the opposite pair under the same command.
		FamilyUserInformation mFamilyUserInformation  =  FamilyUserInformation.getInstance();
		JSONObject param = new JSONObject();
		try {
			param.put("version", Constant.getversionname());
			param.put("cmd_flag", Constant.ACTION_QUERYBOOLDPRESSURE);
			param.put("timestamp", System.currentTimeMillis());
			param.put("appid", Constant.ACTION_APPID);
			param.put("channel", Constant.ACTION_channel);
			param.put("roleId",mFamilyUserInformation.getUSERINFO(0).getId());
			param.put("userbh", mFamilyUserInformation.family_no);
			param.put("startRow", startRow);
			param.put("pageSize", pagesize);
			param.put("startdate", "");
			param.put("enddate", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("JSON", param.toString());
		HttpClientUtil.volley_post(param);
	}
	
	/***
	 * 查询血糖数据
	 * @param starttime
	 * @param enddate
	 */
	public static void checkgluFromTime(long starttime,long enddate) {
		// Time-range form of the glucose query: startRow and pageSize go as empty strings, and the
		// two long arguments go unchanged as startdate and enddate, in whatever unit the caller
		// uses. Each paged query in this class has a time-range counterpart built this way, such
		// as checkGluSet here or checkBooldpressureSet with checkBooldFromTime.
		FamilyUserInformation mFamilyUserInformation  =   FamilyUserInformation.getInstance();
		JSONObject param = new JSONObject();
		try {
			param.put("version", Constant.getversionname());
			param.put("cmd_flag", Constant.ACTION_QUERYGLU);
			param.put("timestamp", System.currentTimeMillis());
			param.put("appid", Constant.ACTION_APPID);
			param.put("channel", Constant.ACTION_channel);
			param.put("roleId",mFamilyUserInformation.getUSERINFO(0).getId());
			param.put("userbh", mFamilyUserInformation.family_no);
			param.put("startRow", "");
			param.put("pageSize", "");
			param.put("startdate", starttime);
			param.put("enddate", enddate);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("JSON", param.toString());
		HttpClientUtil.volley_post(param);
	}
	
	/**
	 * Time-range oxygen query for the signed-in user, using the literal queryoxygens command;
	 * getchechOxygen is its paged form and getOxygenForFriendByTime its friend form.
	 */
	public static void getcheckOxygenByTime(long starttime,long enddate){
		FamilyUserInformation mFamilyUserInformation  =   FamilyUserInformation.getInstance();
		JSONObject param = new JSONObject();
		try {
			param.put("version", Constant.getversionname());
			param.put("cmd_flag", "queryoxygens");
			param.put("timestamp", System.currentTimeMillis());
			param.put("appid", Constant.ACTION_APPID);
			param.put("channel", Constant.ACTION_channel);
			param.put("roleId",mFamilyUserInformation.getUSERINFO(0).getId());
			param.put("userbh", mFamilyUserInformation.family_no);
			param.put("startRow", "");
			param.put("pageSize", "");
			param.put("startdate", starttime);
			param.put("enddate", enddate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("getcheckOxygenByTime", param.toString());
		HttpClientUtil.volley_post(param);
	}
	/**
	 * Friend form of getcheckOxygenByTime: roleId is empty and userbh is whatever friend id
	 * CheckedFriendInfo holds at call time, so the request follows that singleton rather than any
	 * argument.
	 */
	public static void getOxygenForFriendByTime(long starttime,long enddate){
		CheckedFriendInfo mCheckedFriendInfo = CheckedFriendInfo.getInstance();
		JSONObject param = new JSONObject();
		try {
			param.put("version", Constant.getversionname());
			param.put("cmd_flag", "queryoxygens");
			param.put("timestamp", System.currentTimeMillis());
			param.put("appid", Constant.ACTION_APPID);
			param.put("channel", Constant.ACTION_channel);
			param.put("roleId", "");
			param.put("userbh", mCheckedFriendInfo.getFriendid());
			param.put("startRow", "");
			param.put("pageSize", "");
			param.put("startdate", starttime);
			param.put("enddate", enddate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("JSON", param.toString());
		HttpClientUtil.volley_post(param);
	}
	
	/***
	 * 根据时间查询手环
	 * @param starttime
	 * @param enddate
	 */
	public static JSONObject checkBraceletFromTime(long starttime,long enddate) {
		// Returns the time-range bracelet query without sending or logging it; the caller decides
		// how to post it.
		FamilyUserInformation mFamilyUserInformation  =   FamilyUserInformation.getInstance();
		JSONObject param = new JSONObject();
		try {
			param.put("version", Constant.getversionname());
			param.put("cmd_flag", "querywristwatches");
			param.put("timestamp", System.currentTimeMillis());
			param.put("appid", Constant.ACTION_APPID);
			param.put("channel", Constant.ACTION_channel);
			param.put("roleId",mFamilyUserInformation.getUSERINFO(0).getId());
			param.put("userbh", mFamilyUserInformation.family_no);
			param.put("startRow", "");
			param.put("pageSize", "");
			param.put("startdate", starttime);
			param.put("enddate", enddate);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return param;
	}
	
	/***
	 * 排行榜
	 * @param type  排行类型
	 * @param sorttype 排序方式
	 * @param range 统计周期
	 */
	public static JSONObject checksortlist(int type,int sorttype,int range) {
		// Ranking request identified only by family_no, with no roleId. The three ints are renamed
		// on the wire: type becomes bustype, sorttype becomes busyitem and range becomes cycle.
		// The body is returned unsent.
		FamilyUserInformation mFamilyUserInformation  =   FamilyUserInformation.getInstance();
		JSONObject param = new JSONObject();
		try {
			param.put("version", Constant.getversionname());
			param.put("cmd_flag", "wristwatchesrank");
			param.put("timestamp", System.currentTimeMillis());
			param.put("appid", Constant.ACTION_APPID);
			param.put("channel", Constant.ACTION_channel);
			param.put("userbh",mFamilyUserInformation.family_no);
			param.put("bustype", type);
			param.put("busyitem", sorttype);
			param.put("cycle", range);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return param;
	}
	
	/***
	 * 根据时间查询血压
	 * @param starttime
	 * @param enddate
	 */
	public static void checkBooldFromTime(long starttime,long enddate) {
		// Time form of checkBooldpressureSet, sharing its ACTION_QUERYBOOLDPRESSURE command; only
		// which pair of paging or date keys is filled differs.
		FamilyUserInformation mFamilyUserInformation  =   FamilyUserInformation.getInstance();
		JSONObject param = new JSONObject();
		try {
			param.put("version", Constant.getversionname());
			param.put("cmd_flag", Constant.ACTION_QUERYBOOLDPRESSURE);
			param.put("timestamp", System.currentTimeMillis());
			param.put("appid", Constant.ACTION_APPID);
			param.put("channel", Constant.ACTION_channel);
			param.put("roleId",mFamilyUserInformation.getUSERINFO(0).getId());
			param.put("userbh", mFamilyUserInformation.family_no);
			param.put("startRow", "");
			param.put("pageSize", "");
			param.put("startdate", starttime);
			param.put("enddate", enddate);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("JSON", param.toString());
		HttpClientUtil.volley_post(param);
	}
	
	/***
	 * 血糖检测数据接口
	 * startRow;查询起始行
	 * pagesize;查询的长度
	 * */
	public static void checkGluSet(int startRow,int pagesize) {
		// Paged glucose query for the signed-in user; checkGluFriendSet sends the same keys for
		// the checked friend.
		FamilyUserInformation mFamilyUserInformation  =   FamilyUserInformation.getInstance();
		JSONObject param = new JSONObject();
		try {
			param.put("version", Constant.getversionname());
			param.put("cmd_flag", Constant.ACTION_QUERYGLU);
			param.put("timestamp", System.currentTimeMillis());
			param.put("appid", Constant.ACTION_APPID);
			param.put("channel", Constant.ACTION_channel);
			param.put("roleId",mFamilyUserInformation.getUSERINFO(0).getId());
			param.put("userbh", mFamilyUserInformation.family_no);
			param.put("startRow", startRow);
			param.put("pageSize", pagesize);
			param.put("startdate", "");
			param.put("enddate", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("JSON", param.toString());
		HttpClientUtil.volley_post(param);
	}
	
	/***
	 * 血氧检测数据接口
	 * cmd_flag=queryoxygens
	 * startRow;查询起始行
	 * pagesize;查询的长度
	 * */
	public static void getchechOxygen(int startRow,int pagesize) {
		// Paged oxygen query; the command is the literal queryoxygens rather than a Constant, the
		// same string every oxygen query here uses.
		FamilyUserInformation mFamilyUserInformation  =   FamilyUserInformation.getInstance();
		JSONObject param = new JSONObject();
		try {
			param.put("version", Constant.getversionname());
			param.put("cmd_flag", "queryoxygens");
			param.put("timestamp", System.currentTimeMillis());
			param.put("appid", Constant.ACTION_APPID);
			param.put("channel", Constant.ACTION_channel);
			param.put("roleId",mFamilyUserInformation.getUSERINFO(0).getId());
			param.put("userbh", mFamilyUserInformation.family_no);
			param.put("startRow", startRow);
			param.put("pageSize", pagesize);
			param.put("startdate", "");
			param.put("enddate", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("JSON", param.toString());
		HttpClientUtil.volley_post(param);
	}
	
	
	/***
	 * 血糖检测数据接口
	 * */
	public static void checkGluFriendSet(int startRow,int pagesize) {
		// Friend paged glucose query: roleId is empty and userbh comes from
		// CheckedFriendInfo.getFriendid(); otherwise the keys match checkGluSet.
		CheckedFriendInfo mCheckedFriendInfo = CheckedFriendInfo.getInstance();
		JSONObject param = new JSONObject();
		try {
			param.put("version", Constant.getversionname());
			param.put("cmd_flag", Constant.ACTION_QUERYGLU);
			param.put("timestamp", System.currentTimeMillis());
			param.put("appid", Constant.ACTION_APPID);
			param.put("channel", Constant.ACTION_channel);
			param.put("roleId","");
			param.put("userbh", mCheckedFriendInfo.getFriendid());
			param.put("startRow", startRow);
			param.put("pageSize", pagesize);
			param.put("startdate", "");
			param.put("enddate", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("JSON", param.toString());
		HttpClientUtil.volley_post(param);
	}
	/***
	 * 血氧检测数据接口
	 * */
	public static void getOxyGenForFriend(int startRow,int pagesize) {
		// Friend paged oxygen query, built like checkGluFriendSet but with the queryoxygens
		// command.
		CheckedFriendInfo mCheckedFriendInfo = CheckedFriendInfo.getInstance();
		JSONObject param = new JSONObject();
		try {
			param.put("version", Constant.getversionname());
			param.put("cmd_flag", "queryoxygens");
			param.put("timestamp", System.currentTimeMillis());
			param.put("appid", Constant.ACTION_APPID);
			param.put("channel", Constant.ACTION_channel);
			param.put("roleId","");
			param.put("userbh", mCheckedFriendInfo.getFriendid());
			param.put("startRow", startRow);
			param.put("pageSize", pagesize);
			param.put("startdate", "");
			param.put("enddate", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("JSON", param.toString());
		HttpClientUtil.volley_post(param);
	}
	
	/**
	 * 通过起始时间查询关注人血糖传感器数据
	 * @param starttime
	 * @param enddate
	 */
	public static void checkgluFriendFromTime(long starttime,long enddate) {
		// Combines the friend identity of checkGluFriendSet with the startdate and enddate form of
		// checkgluFromTime.
		CheckedFriendInfo mCheckedFriendInfo = CheckedFriendInfo.getInstance();
		JSONObject param = new JSONObject();
		try {
			param.put("version", Constant.getversionname());
			param.put("cmd_flag", Constant.ACTION_QUERYGLU);
			param.put("timestamp", System.currentTimeMillis());
			param.put("appid", Constant.ACTION_APPID);
			param.put("channel", Constant.ACTION_channel);
			param.put("roleId","");
			param.put("userbh", mCheckedFriendInfo.getFriendid());
			param.put("startRow", "");
			param.put("pageSize", "");
			param.put("startdate", starttime);
			param.put("enddate", enddate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("JSON", param.toString());
		HttpClientUtil.volley_post(param);
	}
	
	
	/***
	 * 血压检测数据接口
	 * */
	public static void checkBooldpressureforfriendSet(int startRow,int pagesize) {
		// Friend paged blood pressure query: empty roleId and userbh from CheckedFriendInfo, with
		// the same paging keys as checkBooldpressureSet.
		CheckedFriendInfo mCheckedFriendInfo = CheckedFriendInfo.getInstance();
		JSONObject param = new JSONObject();
		try {
			param.put("version", Constant.getversionname());
			param.put("cmd_flag", Constant.ACTION_QUERYBOOLDPRESSURE);
			param.put("timestamp", System.currentTimeMillis());
			param.put("appid", Constant.ACTION_APPID);
			param.put("channel", Constant.ACTION_channel);
			param.put("roleId","");
			param.put("userbh", mCheckedFriendInfo.getFriendid());
			param.put("startRow", startRow);
			param.put("pageSize", pagesize);
			param.put("startdate", "");
			param.put("enddate", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("JSON", param.toString());
		HttpClientUtil.volley_post(param);
	}
	
	/***
	 * 关注人血压按时间查询
	 * @param starttime
	 * @param enddate
	 */
	public static void checkBooldpressureforfriendSettime(long starttime,long enddate) {
		// Friend time-range blood pressure query; the long arguments pass unchanged into startdate
		// and enddate while the paging keys stay empty.
		CheckedFriendInfo mCheckedFriendInfo = CheckedFriendInfo.getInstance();
		JSONObject param = new JSONObject();
		try {
			param.put("version", Constant.getversionname());
			param.put("cmd_flag", Constant.ACTION_QUERYBOOLDPRESSURE);
			param.put("timestamp", System.currentTimeMillis());
			param.put("appid", Constant.ACTION_APPID);
			param.put("channel", Constant.ACTION_channel);
			param.put("roleId","");
			param.put("userbh", mCheckedFriendInfo.getFriendid());
			param.put("startRow", "");
			param.put("pageSize","");
			param.put("startdate", starttime);
			param.put("enddate", enddate);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("JSON", param.toString());
		HttpClientUtil.volley_post(param);
	}
	
	
	/**
	 * 添加新账号
	 * */
	public static void AddNewAcount(String userid,int modetype,String family_no,String family_role,String nikename,
			String imgbase64,String birthday,String sex,String step,String occupation,String mobile,String email,String height,String
			weight,String idcard,String nation) {
		// Sends every argument as given under ACTION_ADDNEWROLE, with modetype as a JSON number.
		// Several keys differ from the argument names: imgbase64 goes under headerimage, birthday
		// under borthday, height under heigth and idcard under idCard. getUpdateHistory sends this
		// same key set with blank values.
		JSONObject param = new JSONObject();
		try {
			param.put("version", Constant.getversionname());
			param.put("cmd_flag", Constant.ACTION_ADDNEWROLE);
			param.put("timestamp", System.currentTimeMillis());
			param.put("appid", Constant.ACTION_APPID);
			param.put("channel", Constant.ACTION_channel);
			// Android's JSONObject.put drops the key when the value is null, so a null argument
			// leaves its key out of the body rather than sending a JSON null.
			param.put("userid", userid);
			param.put("modetype", modetype);
			
			param.put("family_no", family_no);
			param.put("family_role", family_role);
			param.put("nikename", nikename);
			param.put("headerimage", imgbase64);
			
			param.put("borthday", birthday);
			param.put("sex", sex);
			param.put("step", step);
			param.put("occupation", occupation);
			
			param.put("mobile", mobile);
			param.put("email", email);
			param.put("heigth", height);
			param.put("weight",weight);	
			param.put("idCard", idcard);
			param.put("nation", nation);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("JSON", param.toString());
		HttpClientUtil.volley_post(param);
	}
	
	/***
	 * 绑定新设备
	 * */
	public static void takeprofuce(String bianh) {
		// Ties the product code bianh to the family account family_no; product_name and
		// product_barcode are empty and node_id is a fixed string. getReliveDevice sends the same
		// keys under unbinddevice.
		FamilyUserInformation mFamilyUserInformation  =   FamilyUserInformation.getInstance();
		JSONObject param = new JSONObject();
		try {
			param.put("version", Constant.getversionname());
			param.put("cmd_flag", Constant.ACTION_TAKENEWPRODUCT);
			param.put("timestamp", System.currentTimeMillis());
			param.put("appid", Constant.ACTION_APPID);
			param.put("channel", Constant.ACTION_channel);
			param.put("product_code", bianh);
			param.put("product_name", "");
			param.put("product_barcode", "");
			param.put("node_id", "19053");
			param.put("userbh", mFamilyUserInformation.family_no);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("JSON", param.toString());
		HttpClientUtil.volley_post(param);
		
	}
	
	/**
	 * 拉取好友列表
	 */
	public static void getFriendList(String username,Handler mhander) {
		// startRow and pageSize are the strings "0" and "10" here rather than numbers, giving a
		// fixed first page, with bustype "2" and isfriend "Y".
		JSONObject json = new JSONObject();
		try {

			json.put("version", Constant.getversionname());
			json.put("cmd_flag", "queryfriend");
			json.put("timestamp", System.currentTimeMillis());
			json.put("appid", Constant.ACTION_APPID);
			json.put("channel", Constant.ACTION_channel);
			json.put("startRow", "0");
			json.put("pageSize", "10");
			json.put("userid",username);
			json.put("bustype", "2");
			json.put("isfriend", "Y");

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("**getFriendList**", json.toString());
		HttpClientUtil.postToHandler(json, mhander);
	}

	/**
	 * 添加好友
	 */
	public static void addFriend(String friendid,String username,Handler mhander) {
		Log.e("friendadd", "=============");


		JSONObject json = new JSONObject();
		try {

			json.put("version", Constant.getversionname());
			json.put("cmd_flag", "addfriend");
			json.put("timestamp", System.currentTimeMillis());
			json.put("appid", Constant.ACTION_APPID);
			json.put("channel", Constant.ACTION_channel);
			// The username argument is sent as userid and friendid as friendid; the Handler goes
			// to postToHandler unchanged.
			json.put("userid", username);
			json.put("friendid", friendid);

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		Log.e("addFriend", json.toString());
		HttpClientUtil.postToHandler(json, mhander);
	}
	
	
	/***
	 * 健康百科搜索
	 * @param keysearch
	 * @param startpage
	 * @param pagesize
	 */
	public static void jkbksearch(String keysearch,int startpage,int pagesize) {
		// The search text goes under keyWords and the startpage argument under startRow as is, so
		// the caller must pass the offset the request expects; no page-to-row conversion happens
		// here.
		JSONObject json = new JSONObject();
		try {

			json.put("version", Constant.getversionname());
			json.put("cmd_flag", "wikiquery");
			json.put("timestamp", System.currentTimeMillis());
			json.put("appid", Constant.ACTION_APPID);
			json.put("channel", Constant.ACTION_channel);
			json.put("startRow", startpage);
			json.put("pageSize", pagesize);
			json.put("keyWords", keysearch);

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("jkbksearch", json.toString());
		HttpClientUtil.volley_post(json);
	}


   /***
    * 同意添加好友
    * @param userid
    * @param friend
    * @param mhander
    */
	public static void agreeFriendShip(String userid,String friend,Handler mhander) {
		// Confirms a friendship with status "Y"; getCancelFriendAttention sends the same keys and
		// status under cancelFriend.
		JSONObject json = new JSONObject();
		try {

			json.put("version", Constant.getversionname());
			json.put("cmd_flag", "confirmfriend");
			json.put("timestamp", System.currentTimeMillis());
			json.put("appid", Constant.ACTION_APPID);
			json.put("channel", Constant.ACTION_channel);
			json.put("userid", userid);
			json.put("friendid", friend);
			json.put("status", "Y");

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("agreeFriendShip", json.toString());
		HttpClientUtil.postToHandler(json, mhander);
	}


	/***
	 * 修改用户信息
	 * @param json
	 * @param mhandler
	 */
	public static void modifyUserinf(JSONObject json,Handler mhandler) {

		// Adds no header, so whatever the caller built, including any version, cmd_flag,
		// timestamp, appid and channel, is posted as is; a null json throws NullPointerException
		// at toString before anything is sent.
		Log.e("modifyUserinf", json.toString());
		HttpClientUtil.postToHandler(json, mhandler);
	}


	/***
	 *获取健康指南
	 */
	public static JSONObject getHealthReport() {
		// Returned unsent. roleId comes from FamilyUserInformation.getUserid() and userbh from
		// UtilManagerUser.getUserId(), not the entry-0 id and family_no used by the query methods;
		// sp, dp, pulse and signature are always empty.
		JSONObject json = new JSONObject();
		try {
			json.put("version", Constant.getversionname());
			json.put("cmd_flag", "bphealthdeiet");
			json.put("timestamp", System.currentTimeMillis());
			json.put("appid", Constant.ACTION_APPID);
			json.put("channel", Constant.ACTION_channel);
			json.put("bustype", "0");
			json.put("roleId", FamilyUserInformation.getInstance().getUserid());
			json.put("userbh", UtilManagerUser.getUserId());
			json.put("sp", "");
			json.put("dp", "");
			json.put("pulse", "");
			json.put("signature", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("getHealthReport", json.toString());
		return json;
	}

   /***
    * 获取动态列表
    * @param mhandler
    */
	public static void getHealthList(Handler mhandler){
		// Only the Handler comes from the caller; the user id is read from UtilManagerUser and
		// paging is fixed at "0" and "10".
		JSONObject json = new JSONObject();
		try {
			json.put("version", Constant.getversionname());
			json.put("cmd_flag", "dynamicInfo");
			json.put("timestamp", System.currentTimeMillis());
			json.put("appid", Constant.ACTION_APPID);
			json.put("channel", Constant.ACTION_channel);
			json.put("startRow", "0");
			json.put("pageSize", "10");
			json.put("bustype", "1");
			json.put("userid", UtilManagerUser.getUserId());
			json.put("sp", "");
			json.put("isfriend", "Y");
			json.put("dp", "");
			json.put("pulse", "");
			json.put("signature", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("getHealthList", json.toString());
		HttpClientUtil.postToHandler(json, mhandler);
	}


   /***
    * 获取关注列表
    * @param userid
    * @param mhandler
    */
	public static void getRequestFriendList(String userid,Handler mhandler) {
		// Same body as getAllFriendList except isfriend, which is "Y" here and "N" there; both use
		// bustype "1", unlike getFriendList's "2", and both read the user id from UtilManagerUser.
		JSONObject json = new JSONObject();
		try {
			json.put("version", Constant.getversionname());
			json.put("cmd_flag", "queryfriend");
			json.put("timestamp", System.currentTimeMillis());
			json.put("appid", Constant.ACTION_APPID);
			json.put("channel", Constant.ACTION_channel);
			json.put("startRow", "0");
			json.put("pageSize", "10");
			json.put("bustype", "1");
			json.put("userid",UtilManagerUser.getUserId());
			json.put("sp", "");
			json.put("dp", "");
			json.put("pulse", "");
			json.put("signature", "");
			json.put("isfriend", "Y");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("getRequestFriendList", json.toString());
		HttpClientUtil.postToHandler(json, mhandler);
	}


   /***
    * 获取粉丝列表
    * @param userid
    * @param mhandler
    */
	public static void getAllFriendList(String userid,Handler mhandler) {
		JSONObject json = new JSONObject();
		try {
			json.put("version", Constant.getversionname());
			json.put("cmd_flag", "queryfriend");
			json.put("timestamp", System.currentTimeMillis());
			json.put("appid", Constant.ACTION_APPID);
			json.put("channel", Constant.ACTION_channel);
			json.put("startRow", "0");
			json.put("pageSize", "10");
			json.put("bustype", "1");
			json.put("userid",UtilManagerUser.getUserId());
			json.put("sp", "");
			json.put("dp", "");
			json.put("pulse", "");
			json.put("signature", "");
			json.put("isfriend", "N");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("getAllFriendList", json.toString());
		HttpClientUtil.postToHandler(json, mhandler);
	}


    /***
     * 获取好友请求列表
     * @param userid
     * @param mhandler
     */
	public static void getAllFriendListrequrst(String userid,Handler mhandler) {
		// Uses the requestFriend command with empty startRow and pageSize, instead of the fixed
		// first page that the queryfriend lists send.
		JSONObject json = new JSONObject();
		try {
			json.put("version", Constant.getversionname());
			json.put("cmd_flag", "requestFriend");
			json.put("timestamp", System.currentTimeMillis());
			json.put("appid", Constant.ACTION_APPID);
			json.put("channel", Constant.ACTION_channel);
			json.put("startRow", "");
			json.put("pageSize", "");
			json.put("bustype", "1");
			json.put("userid",UtilManagerUser.getUserId());
			json.put("sp", "");
			json.put("dp", "");
			json.put("pulse", "");
			json.put("signature", "");
			json.put("isfriend", "N");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("getAllFriendList", json.toString());
		HttpClientUtil.postToHandler(json, mhandler);
	}


   /***
    * 升级获取
    * @param mhandler
    */
	public static void getUpdateSoft(Handler mhandler) {
		// The body is only the common header, so the version name from Constant.getversionname is
		// the only app-specific value sent.
		JSONObject json = new JSONObject();
		try {

			json.put("version", Constant.getversionname());
			json.put("cmd_flag", "checkversion");
			json.put("timestamp", System.currentTimeMillis());
			json.put("appid", Constant.ACTION_APPID);
			json.put("channel", Constant.ACTION_channel);

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("getUpdateSoft", json.toString());
		HttpClientUtil.postToHandler(json, mhandler);
	}

    /***
     * 获取用户信息
     * @param userid
     * @param mHandler
     */
	public static void getUserInfo(String userid,Handler mHandler) {
		// The userid argument is sent as family_no, and roleId is read from FamilyUserInformation
		// entry 0. If that read fails, the Exception handler prints it and the body is posted
		// without roleId and the keys after it.
		JSONObject json = new JSONObject();
		try {

			json.put("version", Constant.getversionname());
			json.put("cmd_flag", "queryrole");
			json.put("timestamp", System.currentTimeMillis());
			json.put("appid", Constant.ACTION_APPID);
			json.put("channel", Constant.ACTION_channel);
			json.put("startRow", "");
			json.put("pageSize", "");
			json.put("family_no", userid);
			json.put("roleId", FamilyUserInformation.getInstance().getUSERINFO(0).getId());
			json.put("family_role", "");
			json.put("signature", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("getUserInfo", json.toString());
		HttpClientUtil.postToHandler(json, mHandler);
	}

	/***
	 * 获取个人设备
	 * @param mhander
	 * @param json
	 */
	public static void getPeresonDeviceMember(Handler mhander,JSONObject json) {
		// The caller supplies the whole body, as in modifyUserinf; here the Handler comes first in
		// the argument list.
		Log.e("getPeresonDeviceMember", json.toString());
		HttpClientUtil.postToHandler(json, mhander);
	}



	/***
	 * 解绑设备
	 * */
	public static void getReliveDevice(String bianh,Handler mhandler) {
		// Same keys as takeprofuce with cmd_flag unbinddevice, but delivered through postToHandler
		// with the caller's Handler instead of volley_post.
		FamilyUserInformation mFamilyUserInformation  =   FamilyUserInformation.getInstance();
		JSONObject param = new JSONObject();
		try {
			param.put("version", Constant.getversionname());
			param.put("cmd_flag", "unbinddevice");
			param.put("timestamp", System.currentTimeMillis());
			param.put("appid", Constant.ACTION_APPID);
			param.put("channel", Constant.ACTION_channel);
			param.put("product_code", bianh);
			param.put("product_name", "");
			param.put("product_barcode", "");
			param.put("node_id", "19053");
			param.put("userbh", mFamilyUserInformation.family_no);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("getReliveDevice", param.toString());
		HttpClientUtil.postToHandler(param, mhandler);

	}

	/***
	 * 获取病史
	 * @param mhandler
	 */
	public static void getMedicalHistory(Handler mhandler) {
		// Dictionary query whose only parameter beyond the header is the fixed protypeid string.
		JSONObject json = new JSONObject();
		try {

			json.put("version", Constant.getversionname());
			json.put("cmd_flag", "querydict");
			json.put("timestamp", System.currentTimeMillis());
			json.put("appid", Constant.ACTION_APPID);
			json.put("channel", Constant.ACTION_channel);
			json.put("protypeid", "2024");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("getMedicalHistory", json.toString());
		HttpClientUtil.postToHandler(json, mhandler);
	}

    /***
     * 修改病史
     * @param jsar
     * @param mhandler
     */
	public static void getUpdateHistory(JSONArray jsar,Handler mhandler) {
		JSONObject param = new JSONObject();
		try {

			// Resolves the account id in order: the stored app account if non-empty, else the
			// MyApp user's id if non-empty, else the empty string. This runs before any put, so an
			// exception here, such as a null from getAppAccount, is caught below and an empty
			// JSONObject is posted.
			String userid = "";
			if (!SharedPreferenceutil.getAppAccount().isEmpty()) {
				userid = SharedPreferenceutil.getAppAccount();
			} else {
				if (!MyApp.getInstance().getInstanceUser().getUserid().isEmpty()) {
					userid = MyApp.getInstance().getInstanceUser().getUserid();

				}
			}
			param.put("version", Constant.getversionname());
			// Reuses the add-role command with modetype as the string "1" and every profile field
			// blank, so only userid, family_no and the medicalhistorys array carry data.
			param.put("cmd_flag", Constant.ACTION_ADDNEWROLE);
			param.put("timestamp", System.currentTimeMillis());
			param.put("appid", Constant.ACTION_APPID);
			param.put("channel", Constant.ACTION_channel);
			param.put("userid", userid);
			param.put("modetype", "1");
			param.put("family_no", FamilyUserInformation.getInstance().getUserid());
			param.put("family_role", "");
			param.put("nikename", "");
			param.put("headerimage", "");

			param.put("borthday", "");
			param.put("sex", "");
			param.put("step", "");
			param.put("occupation", "");

			param.put("mobile", "");
			param.put("email", "");
			param.put("heigth", "");
			param.put("weight", "");
			param.put("idCard","");
			param.put("nation", "");
			param.put("medicalhistorys", jsar);

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("JSON", param.toString());
		HttpClientUtil.postToHandler(param, mhandler);
	}


	/***
	 * 根据ID删除血糖信息
	 * @param id
	 * @param mhandler
	 */
	public static void getDeleteBloodSugaById(String id,Handler mhandler) {
		// Each delete method sends only the record id with the common header, and the four differ
		// only in cmd_flag; the id string is passed through untouched.
		JSONObject json = new JSONObject();
		try {

			json.put("version", Constant.getversionname());
			json.put("cmd_flag", "deletebloodsugars");
			json.put("timestamp", System.currentTimeMillis());
			json.put("appid", Constant.ACTION_APPID);
			json.put("channel", Constant.ACTION_channel);
			json.put("id", id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("getDeleteBloodSugaById", json.toString());
		HttpClientUtil.postToHandler(json, mhandler);
	}

	/***
	 * 根据ID删除血氧信息
	 * @param id
	 * @param mhandler
	 */
	public static void getDeleteBloodOxygenById(String id,Handler mhandler) {
		// Same shape as getDeleteBloodSugaById; the cmd_flag deletebloodoxygen selects the record
		// type.
		JSONObject json = new JSONObject();
		try {

			json.put("version", Constant.getversionname());
			json.put("cmd_flag", "deletebloodoxygen");
			json.put("timestamp", System.currentTimeMillis());
			json.put("appid", Constant.ACTION_APPID);
			json.put("channel", Constant.ACTION_channel);
			json.put("id", id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("getDeleteBloodSugaById", json.toString());
		HttpClientUtil.postToHandler(json, mhandler);
	}

	/***
	 * 根据ID删除血压信息
	 * @param id
	 * @param mhandler
	 */
	public static void getDeleteBloodPresById(String id,Handler mhandler) {
		// Same shape as getDeleteBloodSugaById; the cmd_flag deletebooldpressure selects the
		// record type.
		JSONObject json = new JSONObject();
		try {

			json.put("version", Constant.getversionname());
			json.put("cmd_flag", "deletebooldpressure");
			json.put("timestamp", System.currentTimeMillis());
			json.put("appid", Constant.ACTION_APPID);
			json.put("channel", Constant.ACTION_channel);
			json.put("id", id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("getDeleteBloodPresById", json.toString());
		HttpClientUtil.postToHandler(json, mhandler);
	}

   /***
    * 根据ID删除手环
    * @param id
    * @param mhandler
    */
	public static void getDeleteBraceById(String id,Handler mhandler) {
		// Same shape as getDeleteBloodSugaById; the cmd_flag deletewristwatches selects the record
		// type.
		JSONObject json = new JSONObject();
		try {

			json.put("version", Constant.getversionname());
			json.put("cmd_flag", "deletewristwatches");
			json.put("timestamp", System.currentTimeMillis());
			json.put("appid", Constant.ACTION_APPID);
			json.put("channel", Constant.ACTION_channel);
			json.put("id", id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("getDeleteBloodPresById", json.toString());
		HttpClientUtil.postToHandler(json, mhandler);
	}

	/***
	 * 取消关注
	 * @param userid
	 * @param friendid
	 * @param mhandler
	 */
	public static void getCancelFriendAttention(String userid,String  friendid,Handler mhandler){
		// Same keys as agreeFriendShip, status "Y" included; only cmd_flag cancelFriend tells the
		// two apart, and both go through postToHandler.
		JSONObject json = new JSONObject();
		try {
			json.put("version", Constant.getversionname());
			json.put("cmd_flag", "cancelFriend");
			json.put("timestamp", System.currentTimeMillis());
			json.put("appid", Constant.ACTION_APPID);
			json.put("channel", Constant.ACTION_channel);
			json.put("userid", userid);
			json.put("friendid", friendid);
			json.put("status", "Y");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("getCancelFriendAttention", json.toString());
		HttpClientUtil.postToHandler(json, mhandler);
}

}
