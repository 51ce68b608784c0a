/*
 * Stand-in for the reward service's client, which is not served: it keeps the
 * listener; no reward service is here, so a reward completes only when a test
 * calls completeReward().
 */
package mobi.vserv.android;

public class SmartRewardManager {

	public interface SmartRewardListener {

		void onRewardComplete();
	}

	private static SmartRewardListener smartRewardListener;

	public static void setSmartRewardListener(SmartRewardListener listener) {
		smartRewardListener = listener;
	}

	public static void completeReward() {
		smartRewardListener.onRewardComplete();
	}
}
