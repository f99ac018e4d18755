package com.melvetia.alikoto;

/**
 * Host-side callbacks the game uses. Game calls only showInterstitialAd, and only when a listener is
 * set.
 */
public interface GameListener {	
	boolean isInternetConnected();	
	boolean isWatchFake();
	boolean isWatchConnected();
	boolean isWatchSpin();

	int getWatchSwipe();	
	int getWatchHit();	
	int getWatchDodge();	

	void clearWatchSpinAndFake ();
	void hideBannerAd ();	
	void showBannerAd ();
	void vibrate();
	void openPublisherPage ();
	void openGameServices ();	
	void shareResult (final boolean enabled);

	void sendToWatch (final String msg);
	void showToast(String newName);
	void showInterstitialAd();

}
