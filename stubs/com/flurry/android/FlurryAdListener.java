// Stand-in for the Flurry ad service's listener: the callbacks that OnTheRunActivity overrides.
package com.flurry.android;

public interface FlurryAdListener
{
	void onAdClicked(String adSpace);
	void onAdClosed(String adSpace);
	void onAdOpened(String adSpace);
	void onApplicationExit(String adSpace);
	void onRendered(String adSpace);
	void onVideoCompleted(String adSpace);
	boolean shouldDisplayAd(String adSpace, FlurryAdType adType);
	void spaceDidFailToReceiveAd(String adSpace);
	void spaceDidReceiveAd(String adSpace);
}
