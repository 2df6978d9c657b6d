// Stand-in for the Tapjoy SDK's TapjoyConnect: the SDK is not served by any registry here and its service
// can't be reached. It keeps one points balance in memory and answers from a background thread, as the
// service does. The offer wall and the videos are Tapjoy's and are not rebuilt; no key is checked.
package com.tapjoy;

import android.content.Context;
import android.util.Log;

public class TapjoyConnect {
	static final String TAG = "TapjoyConnect";
	static final String CURRENCY = "Bu";
	static final String UNREACHABLE = "Tapjoy service not reachable";

	private static TapjoyConnect instance = null;
	private static int points = 0;
	private static int failures = 0;

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		if (instance == null) {
			instance = new TapjoyConnect();
		}
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	/** For tests only: the next count answers fail, as when the service can't be reached. */
	public static synchronized void failNextAnswers(int count) {
		failures = count;
	}

	public void initVideoAd(TapjoyVideoNotifier notifier) {
		Log.i(TAG, "initVideoAd: videos are not part of this stand-in");
	}

	public void setEarnedPointsNotifier(TapjoyEarnedPointsNotifier notifier) {
		Log.i(TAG, "setEarnedPointsNotifier: no offers are earned in this stand-in");
	}

	public void showOffers() {
		Log.i(TAG, "showOffers: the offer wall is not part of this stand-in");
	}

	public void getTapPoints(final TapjoyNotifier notifier) {
		new Thread(new Runnable() {
			public void run() {
				if (fails()) {
					notifier.getUpdatePointsFailed(UNREACHABLE);
				} else {
					notifier.getUpdatePoints(CURRENCY, change(0));
				}
			}
		}).start();
	}

	public void awardTapPoints(final int amount, final TapjoyAwardPointsNotifier notifier) {
		new Thread(new Runnable() {
			public void run() {
				if (fails()) {
					notifier.getAwardPointsResponseFailed(UNREACHABLE);
				} else {
					notifier.getAwardPointsResponse(CURRENCY, change(amount));
				}
			}
		}).start();
	}

	public void spendTapPoints(final int amount, final TapjoySpendPointsNotifier notifier) {
		new Thread(new Runnable() {
			public void run() {
				if (fails()) {
					notifier.getSpendPointsResponseFailed(UNREACHABLE);
					return;
				}
				String refused = null;
				int total = 0;
				synchronized (TapjoyConnect.class) {
					if (points < amount) {
						refused = "Balance too low: " + amount + " " + CURRENCY + " asked, " + points + " held";
					} else {
						total = change(-amount);
					}
				}
				if (refused != null) {
					notifier.getSpendPointsResponseFailed(refused);
				} else {
					notifier.getSpendPointsResponse(CURRENCY, total);
				}
			}
		}).start();
	}

	private static synchronized boolean fails() {
		if (failures > 0) {
			failures--;
			return true;
		}
		return false;
	}

	private static synchronized int change(int amount) {
		points += amount;
		return points;
	}
}
