// Stand-in for the Flurry ad service's ad types: the one kind of ad the FlurryAds stand-in shows.
package com.flurry.android;

public enum FlurryAdType { VIDEO_TAKEOVER }
