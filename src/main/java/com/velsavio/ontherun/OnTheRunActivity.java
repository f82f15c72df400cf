/*
 * Main activity of the Unity game, extending GameActivity, that wires up ads, analytics, immersive
 * mode and local notifications. onCreate applies immersive mode, starts a background lookup of the
 * advertising id, initializes LNBindings, and starts Chartboost with a delegate that tracks
 * whether an interstitial is on screen. onStart and onStop open and close the Flurry session and
 * fetch or remove the fullscreen Flurry ad. The static methods are entry points for Unity script;
 * each reaches the running instance through UnityPlayer.currentActivity, which must be this class.
 * Results go back to Unity as messages to the "__dispatcher" object.
 */
package com.velsavio.ontherun;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAdType;
import com.flurry.android.FlurryAds;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.velsavio.GameActivity;
import com.velsavio.HtmlDialogBindings;
import com.velsavio.LNBindings;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;

public class OnTheRunActivity extends GameActivity implements FlurryAdListener
{
	/**
	 * Together with IS_KINDLE_FIRE, selects which of the four sets of Flurry and Chartboost
	 * credentials below the Get methods return; with the values true and false, the
	 * *_ANDROID_INTERNAL constants are used.
	 */
	private static final boolean IS_INTERNAL_BUILD = true;
	private static final boolean IS_KINDLE_FIRE = false;
	
	private static final String FLURRY_APP_ID_ANDROID_INTERNAL = "YOUR_FLURRY_APP_ID_ANDROID_INTERNAL";
    private static final String CHARTBOOST_APP_ID_ANDROID_INTERNAL = "YOUR_CHARTBOOST_APP_ID_ANDROID_INTERNAL";
    private static final String CHARTBOOST_APP_SIGNATURE_ANDROID_INTERNAL = "YOUR_CHARTBOOST_APP_SIGNATURE_ANDROID_INTERNAL";
	private static final String FLURRY_APP_ID_ANDROID_VELSAVIO = "YOUR_FLURRY_APP_ID_ANDROID_VELSAVIO";
	private static final String CHARTBOOST_APP_ID_ANDROID_VELSAVIO = "YOUR_CHARTBOOST_APP_ID_ANDROID_VELSAVIO";
	private static final String CHARTBOOST_APP_SIGNATURE_ANDROID_VELSAVIO = "YOUR_CHARTBOOST_APP_SIGNATURE_ANDROID_VELSAVIO";

	private static final String FLURRY_APP_ID_KINDLE_INTERNAL = "YOUR_FLURRY_APP_ID_KINDLE_INTERNAL";
	private static final String CHARTBOOST_APP_ID_KINDLE_INTERNAL = "YOUR_CHARTBOOST_APP_ID_KINDLE_INTERNAL";
	private static final String CHARTBOOST_APP_SIGNATURE_KINDLE_INTERNAL = "YOUR_CHARTBOOST_APP_SIGNATURE_KINDLE_INTERNAL";
	private static final String FLURRY_APP_ID_KINDLE_VELSAVIO = "YOUR_FLURRY_APP_ID_KINDLE_VELSAVIO";
	private static final String CHARTBOOST_APP_ID_KINDLE_VELSAVIO = "YOUR_CHARTBOOST_APP_ID_KINDLE_VELSAVIO";
	private static final String CHARTBOOST_APP_SIGNATURE_KINDLE_VELSAVIO = "YOUR_CHARTBOOST_APP_SIGNATURE_KINDLE_VELSAVIO";

	/**
	 * When true, shouldDisplayInterstitial returns false, so Chartboost interstitials are held
	 * back during gameplay; Unity sets it through unitySetIngame.
	 */
	protected boolean isInGame = false;  
	protected boolean hasShownInter = false;

	/**
	 * True from didDisplayInterstitial until the interstitial is dismissed, closed or clicked;
	 * unityBackPressed reads it.
	 */
	protected boolean interOnTop = false;

	// Flurry
	protected static final String FLURRY_AD_SPACE = "ONTHERUN_clientsiderewards";
	/**
	 * A single container is passed to fetchAd, displayAd and removeAd for the same ad space.
	 */
	protected FrameLayout flurryAdsFrameLayout;
	/**
	 * Set when the ad space receives an ad; IsFlurryAdAvailable asks FlurryAds directly instead of
	 * reading this field.
	 */
	protected boolean flurryAdIsAvailable = false;

	/**
	 * Empty until the background lookup in getAdvertisingIdThread succeeds, and stays empty if
	 * that lookup fails.
	 */
	private static String advertisingId = "";

	public static String getAdvertisingId() {

		return advertisingId;
	}

	public static String getAndroidId() {
		// Reads the device's Settings.Secure.ANDROID_ID through the current activity's application
		// context.
		return Settings.Secure.getString(UnityPlayer.currentActivity.getApplicationContext().getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	void getAdvertisingIdThread() {
		// getAdvertisingIdInfo blocks on a Play services connection and may not be called on the
		// main thread, so the lookup runs on its own thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				AdvertisingIdClient.Info adInfo = null;
				try {
					adInfo = AdvertisingIdClient.getAdvertisingIdInfo(UnityPlayer.currentActivity.getApplicationContext());
					advertisingId = adInfo.getId();
				} catch (IOException e) {
					// Unrecoverable error connecting to Google Play services (e.g.,
					// the old version of the service doesn't support getting AdvertisingId).
				} catch (GooglePlayServicesNotAvailableException e) {
					// Google Play services is not available entirely.
				} catch (GooglePlayServicesRepairableException e) {
					// Google Play services is not available, but the user could fix it.
				}
			}
		}).start();
	}

	public static void showHtmlDialog(String htmlContent)
	{
		HtmlDialogBindings.showHtmlDialog(htmlContent);
	}

	public static void unityShowInterstitial()
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Posted to the UI thread; Chartboost still consults shouldDisplayInterstitial, so
				// nothing shows while isInGame is true.
				Chartboost.showInterstitial("Preloader");
			}
		});
	}

	/**
	 * Unity calls this to mark the start and end of gameplay; the current activity must be an
	 * OnTheRunActivity, otherwise the cast throws.
	 */
	public static void unitySetIngame(boolean flag)
	{
		((OnTheRunActivity)UnityPlayer.currentActivity).isInGame = flag;
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	void ImmersiveMode_OnCreate()
	{
		// Applies the immersive flag once, then re-applies it whenever system UI visibility
		// changes, e.g. after a swipe reveals the bars, so they hide again; only on API 19 or
		// later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) 
		{
			SetImmersiveModeFlag();
			
			getWindow().getDecorView().setOnSystemUiVisibilityChangeListener
			(
				new View.OnSystemUiVisibilityChangeListener() 
				{
					@Override
					public void onSystemUiVisibilityChange(int visibility) 
					{
						SetImmersiveModeFlag();
					}

				}

			);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    
	    setTheme(android.R.style.Theme_Holo);
	    
	        
	    ImmersiveMode_OnCreate();
	    getAdvertisingIdThread();
	    
	    // Must run before Unity schedules any local notification, since LNBindings stores this
	    // context and creates its list here.
	    LNBindings.onCreate(this);

		// Flurry
		flurryAdsFrameLayout = new FrameLayout(this);
		// The frame layout created just above must exist before onStart passes it to fetchAd; ad
		// callbacks arrive at this activity's FlurryAdListener methods.
		FlurryAds.setAdListener(this);

	    // Chartboost is started with the build-selected app id and signature, given its delegate,
	    // then told about onCreate; onStart, onStop, onDestroy and unityBackPressed forward the
	    // matching events.
	    Chartboost.startWithAppId(this, GetChartboostAppId(), GetChartboostAppSignature());
	    
	    Chartboost.setDelegate(new ChartboostDelegate()
		{
			
			@Override
			public boolean shouldRequestMoreApps(String location)
			{
				return true;
			}
			
			@Override
			public boolean shouldRequestInterstitial(String location)
			{
				return true;
			}
			
			@Override
			public boolean shouldDisplayMoreApps(String location)
			{
				return true;
			}
			
			@Override
			public boolean shouldDisplayInterstitial(String location) {
				// Interstitials are shown only outside gameplay.
				return !OnTheRunActivity.this.isInGame;
			}
			
			@Override
			public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error)
			{
			}
			
			@Override
			public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error)
			{
			}
			
			@Override
			public void didDismissMoreApps(String location)
			{
			}
			
			@Override
			public void didDismissInterstitial(String location)
			{
				// Dismiss, close and click each end the on-top state and record that an
				// interstitial was shown.
				OnTheRunActivity.this.interOnTop=false;
				OnTheRunActivity.this.hasShownInter = true;
			}
			
			@Override
			public void didDisplayMoreApps(String location)
			{
			}
			
			@Override
			public void didDisplayInterstitial(String location)
			{
				OnTheRunActivity.this.interOnTop=true;
			}
			
			@Override
			public void didCloseMoreApps(String location)
			{
			}
			
			@Override
			public void didCloseInterstitial(String location)
			{
				OnTheRunActivity.this.interOnTop=false;
				OnTheRunActivity.this.hasShownInter = true;
			}
			
			@Override
			public void didClickMoreApps(String location)
			{
			}
			
			@Override
			public void didClickInterstitial(String location)
			{
				OnTheRunActivity.this.interOnTop=false;
				OnTheRunActivity.this.hasShownInter = true;
			}
			
			@Override
			public void didCacheInterstitial(String location)
			{
			}
		});
	    
	    Chartboost.onCreate(this);
	}
	
	@Override
	public void onDestroy() 
	{
	    super.onDestroy();
	    
	    Chartboost.onDestroy(this);
	}
	
	@Override
	protected void onStart()
	{
	    super.onStart();

	    Log.i(getPackageName(), "Flurry agent version: " + FlurryAgent.getAgentVersion());
		// Starts the Flurry session that onStop ends, then requests test ads and preloads a
		// fullscreen ad into flurryAdsFrameLayout so RequestFlurryAd can display it later.
		FlurryAgent.onStartSession(this, GetFlurryAppId());
		
		// Flurry Ads
		FlurryAds.enableTestAds(true);
		// Fetch the ad.
		FlurryAds.fetchAd(this, FLURRY_AD_SPACE, flurryAdsFrameLayout, FlurryAdSize.FULLSCREEN);

	    Chartboost.onStart(this);
	}
	
	@Override
	protected void onStop()
	{
	    super.onStop();

	    Chartboost.onStop(this);
		// Removes the ad from the same space and container used in onStart before ending the
		// session.
		FlurryAds.removeAd(this, FLURRY_AD_SPACE, flurryAdsFrameLayout);
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	public void onPause() 
	{
	    super.onPause();
	}

	@Override
	public void onResume()
	{
	    super.onResume();
	    
	    // Re-applies immersive mode when the activity returns to the foreground, on API 19 or
	    // later.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) 
		{
	    	SetImmersiveModeFlag();
		}
	}

    /**
     * Reads interOnTop before posting Chartboost's back handling to the UI thread, so the result
     * reflects the state at the moment of the call. It returns false while an interstitial is on
     * top and true otherwise, e.g. false just after didDisplayInterstitial.
     */
    public static boolean unityBackPressed(){
    	boolean result=((OnTheRunActivity)UnityPlayer.currentActivity).interOnTop;
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Chartboost.onBackPressed();
			}
		});
    	return !result;
    }
	
	String GetFlurryAppId()
	{
		// A nested choice on the two build flags: the first flag picks the device variant, the
		// second picks the internal set or the other set.
		return IS_KINDLE_FIRE ? (IS_INTERNAL_BUILD ? FLURRY_APP_ID_KINDLE_INTERNAL : FLURRY_APP_ID_KINDLE_VELSAVIO) : 
			(IS_INTERNAL_BUILD ? FLURRY_APP_ID_ANDROID_INTERNAL : FLURRY_APP_ID_ANDROID_VELSAVIO);
	}
	
	String GetChartboostAppId()
	{
		return IS_KINDLE_FIRE ? (IS_INTERNAL_BUILD ? CHARTBOOST_APP_ID_KINDLE_INTERNAL : CHARTBOOST_APP_ID_KINDLE_VELSAVIO) : 
			(IS_INTERNAL_BUILD ? CHARTBOOST_APP_ID_ANDROID_INTERNAL : CHARTBOOST_APP_ID_ANDROID_VELSAVIO);
	}
	
	String GetChartboostAppSignature()
	{
		return IS_KINDLE_FIRE ? (IS_INTERNAL_BUILD ? CHARTBOOST_APP_SIGNATURE_KINDLE_INTERNAL : CHARTBOOST_APP_SIGNATURE_KINDLE_VELSAVIO) : 
			(IS_INTERNAL_BUILD ? CHARTBOOST_APP_SIGNATURE_ANDROID_INTERNAL : CHARTBOOST_APP_SIGNATURE_ANDROID_VELSAVIO);
	}

	// Flurry
	public static boolean IsFlurryAdAvailable()
	{
		// Asks the SDK on each call whether the fullscreen ad fetched in onStart is ready.
		return FlurryAds.isAdReady(FLURRY_AD_SPACE);
	}
	
	public static void RequestFlurryAd()
	{
		OnTheRunActivity activity = ((OnTheRunActivity)UnityPlayer.currentActivity);

		// Displays only when an ad is ready; otherwise nothing happens, and no new fetch is
		// started here.
		if (FlurryAds.isAdReady(FLURRY_AD_SPACE))
		{
			FlurryAds.displayAd(activity, FLURRY_AD_SPACE, activity.flurryAdsFrameLayout);
		}
	}

	/****************************************
	 ******** Flurry Listener Implementation
	 ****************************************/
	@Override
	public void onAdClicked(String adSpace) {
	}

	@Override
	public void onAdClosed(String adSpace) {
	}

	@Override
	public void onAdOpened(String adSpace) {
	}

	@Override
	public void onApplicationExit(String adSpace) {
	}

	public void onRenderFailed(String adSpace) {
	}

	@Override
	public void onRendered(String adSpace) {
	}

	@Override
	public void onVideoCompleted(String adSpace) {
		Log.i("########################", "### ### ### Flurry ADS - onVideoCompleted - adSpace: " + adSpace);
		// Tells Unity, as onFlurryVideoAdWatched, that the video in this ad space was watched to
		// the end.
		UnityPlayer.UnitySendMessage("__dispatcher", "dispatch", "onFlurryVideoAdWatched");
	}

	@Override
	public boolean shouldDisplayAd(String adSpace, FlurryAdType adType) {
		// Every ad is allowed to display.
		return true;
	}

	@Override
	public void spaceDidFailToReceiveAd(String adSpace) {
	}

	@Override
	public void spaceDidReceiveAd(String adSpace) {
		// Records that an ad arrived and logs whether FlurryAds also reports the space as ready.
		flurryAdIsAvailable = true;
		Log.i("########################", "### ### ### Flurry ADS - spaceDidReceiveAd - adSpace: " + adSpace + " - FlurryAds.isAdReady(FLURRY_AD_SPACE): " + FlurryAds.isAdReady(FLURRY_AD_SPACE));
	}
}
