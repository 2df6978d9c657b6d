// Stand-in for the Tapjoy SDK (not served by any registry here): only what RalrinorRewardsActivity calls.
package com.tapjoy;

public interface TapjoyEarnedPointsNotifier {
	void earnedTapPoints(int amount);
}
