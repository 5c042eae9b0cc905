package com.quarefen.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quarefen.hbunicom.TestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** How volley_post hands a reply on, against the server stand-in. */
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

	@Test
	public void refusalGoesToTheSenderThenFalse() throws Exception {
		// Refused (no such user): the code first, then getReturnJson(false, ""), to the screen that
		// sent it even though another one has set itself since.
		final Recorder refused = new Recorder();
		HttpClientUtil.listen = refused;
		HttpClientUtil.volley_post(new JSONObject().put("version", Constant.getversionname())
				.put("cmd_flag", "queryrole").put("timestamp", System.currentTimeMillis())
				.put("family_no", "10000000000").put("roleId", "").put("family_role", ""));
		Recorder other = new Recorder();
		HttpClientUtil.listen = other;
		TestSupport.waitFor(() -> refused.calls.size() >= 2);
		assertEquals("[failed:1002, false:]", refused.calls.toString());
		assertTrue(other.calls.isEmpty());
	}
}
