// Stand-in for the Tapjoy SDK (not served by any registry here): only what RalrinorRewardsActivity calls.
package com.tapjoy;

public interface TapjoyAwardPointsNotifier {
	void getAwardPointsResponse(String currencyName, int pointTotal);

	void getAwardPointsResponseFailed(String error);
}
