package cn.smssdk;

/**
 * Stand-in for the Mob SMSSDK's EventHandler: callers override afterEvent to receive the result
 * of a verification.
 */
public class EventHandler {

	public void afterEvent(int event, int result, Object data) {
	}
}
