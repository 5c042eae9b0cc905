/*
 * Part of the health server stand-in: a JUnit run listener (registered in surefire's configuration)
 * that starts the stand-in before the first test, outside every Robolectric sandbox, so the
 * "hbunicom.server" setting is in place before any sandbox loads the app's Constant.
 */
package standin;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class StartServer extends RunListener {

	@Override
	public void testRunStarted(Description description) {
		HealthServer.ensureStarted();
	}
}
