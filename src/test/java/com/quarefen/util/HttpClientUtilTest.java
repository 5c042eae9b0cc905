package com.quarefen.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quarefen.hbunicom.TestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The reply envelope {ret_code, ret_msg, data} as volley_post hands it on,
 * against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpClientUtilTest {

	/** Notes every call in order. */
	static class Recorder implements HttpReturnListion {
		final List<String> calls = new ArrayList<String>();

		public void getReturnJson(boolean success, String data) {
			calls.add(success + ":" + data);
		}

		public void getdatafailed(String retCode) {
			calls.add("failed:" + retCode);
		}

		public void getdataerrpr() {
			calls.add("error");
		}

		public void checknetwork() {
			calls.add("nonet");
		}
	}

	private static Recorder send(JSONObject body) {
		final Recorder r = new Recorder();
		HttpClientUtil.listen = r;
		HttpClientUtil.volley_post(body);
		return r;
	}

	@Test
	public void volleyPostHandsOnDataOrFailureThenFalse() throws Exception {
		String phone = TestSupport.newAccount();

		// Refused: the code first, then getReturnJson(false, ""), to the screen that sent it even
		// though another one has set itself since.
		final Recorder refused = send(loginBody(phone, "wrong"));
		Recorder other = new Recorder();
		HttpClientUtil.listen = other;
		TestSupport.waitFor(() -> refused.calls.size() >= 2);
		assertEquals("[failed:1003, false:]", refused.calls.toString());
		assertTrue(other.calls.isEmpty());

		// Accepted: the data member alone, not the envelope.
		final Recorder ok = send(loginBody(phone, TestSupport.PASSWORD));
		TestSupport.waitFor(() -> !ok.calls.isEmpty());
		assertEquals(1, ok.calls.size());
		assertTrue(ok.calls.get(0).startsWith("true:"));
		JSONObject data = new JSONObject(ok.calls.get(0).substring(5));
		assertEquals(phone, data.getString("family_no"));
		assertFalse(data.has("ret_code"));

		// Text other than ASCII comes back as it was stored.
		String role = data.getJSONArray("userinfos").getJSONObject(0).getString("id");
		assertEquals("0000", TestSupport.post(Constant.ACTION_SAVEBLOODPRURS, "roleId", role, "userbh", phone,
				"sbp", "120", "dbp", "80", "pulse", "70", "state", "", "testTime", "1700000000000",
				"source", "手动输入").getString("ret_code"));
		JSONObject query = body(Constant.ACTION_QUERYBOOLDPRESSURE);
		query.put("roleId", role).put("userbh", phone).put("startRow", 0).put("pageSize", 10)
				.put("startdate", "").put("enddate", "");
		final Recorder list = send(query);
		TestSupport.waitFor(() -> !list.calls.isEmpty());
		JSONObject rows = new JSONObject(list.calls.get(0).substring(5));
		assertEquals("手动输入", rows.getJSONArray("bloodpressures").getJSONObject(0).getString("source"));
	}

	private static JSONObject body(String cmd) throws Exception {
		JSONObject b = new JSONObject();
		b.put("version", Constant.getversionname()).put("cmd_flag", cmd).put("timestamp", System.currentTimeMillis())
				.put("appid", Constant.ACTION_APPID).put("channel", Constant.ACTION_channel);
		return b;
	}

	private static JSONObject loginBody(String phone, String password) throws Exception {
		return body(Constant.ACTION_LOGION).put("username", phone)
				.put("passwd", Constant.encryptSha256(password)).put("usertag", MD5Util.getStringMd5(phone));
	}
}
