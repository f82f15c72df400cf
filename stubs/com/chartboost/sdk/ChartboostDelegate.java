// Stand-in for the Chartboost ad service's delegate: the callbacks that OnTheRunActivity overrides.
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

/**
 * The Chartboost stub calls only shouldDisplayInterstitial, didDisplayInterstitial and
 * didCloseInterstitial.
 */
public interface ChartboostDelegate
{
	boolean shouldRequestMoreApps(String location);
	boolean shouldRequestInterstitial(String location);
	boolean shouldDisplayMoreApps(String location);
	boolean shouldDisplayInterstitial(String location);
	void didFailToLoadMoreApps(String location, CBError.CBImpressionError error);
	void didFailToLoadInterstitial(String location, CBError.CBImpressionError error);
	void didDismissMoreApps(String location);
	void didDismissInterstitial(String location);
	void didDisplayMoreApps(String location);
	void didDisplayInterstitial(String location);
	void didCloseMoreApps(String location);
	void didCloseInterstitial(String location);
	void didClickMoreApps(String location);
	void didClickInterstitial(String location);
	void didCacheInterstitial(String location);
}
