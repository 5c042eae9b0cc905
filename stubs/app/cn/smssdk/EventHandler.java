package cn.smssdk;

/**
 * Stand-in for the SMS code SDK: receives the answer to each request.
 */
public class EventHandler {
	public void afterEvent(int event, int result, Object data) {
	}
}
