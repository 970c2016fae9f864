package cn.smssdk;

/**
 * Stand-in for the Mob SMSSDK's SMSSDK class (phone number verification by SMS code): the
 * constants its pages report to an EventHandler.
 */
public class SMSSDK {
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
	public static final int RESULT_COMPLETE = -1;
}
