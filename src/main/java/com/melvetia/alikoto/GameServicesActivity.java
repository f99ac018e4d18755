/*
 * Shows a game-services screen that reads locally saved stats and champion flags from the app's
 * settings preferences. It offers sign-in or sign-out depending on the session. On sign-in it
 * unlocks matching achievements and submits the cash and wins scores. It also opens the
 * leaderboard and achievement views, and shows a banner ad plus an interstitial that plays when
 * leaving through the back button. The ad views must be created in onCreate before the lifecycle
 * methods forward pause, resume and destroy to them.
 */
package com.melvetia.alikoto;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.example.games.basegameutils.BaseGameActivity;

import java.io.IOException;

/**
 * Shows the signed-in or signed-out panel and uploads locally saved stats and achievements. All
 * views must be looked up in onCreate before onSignInFailed() or onSignInSucceeded() runs, since both touch them.
 */
public class GameServicesActivity extends BaseGameActivity implements View.OnClickListener {
	ImageButton backButton;
	RelativeLayout motherLayout;
	Button leaderboardsButton;
	Button achievementsButton;
	LinearLayout signInPanel;
	LinearLayout signOutPanel;
	Resources resources;
	TextView cashText;
	TextView helloText;
	AdView adView;	
	int score;
	int playerWins;
	private InterstitialAd interstitialAd;
	boolean hasAlikNinja;
	boolean hasSakoraChamp;
	boolean hasLabadiChamp;
	boolean hasDumsorChamp;
	boolean hasChorkorChamp;

	final int signInRequestCode = 5000;
	/**
	 * Used as the request code for both the leaderboards and the achievements activities.
	 */
	final int viewRequestCode = 5001;

	// crops a region out of an image under data/ in the assets
	private Bitmap loadCroppedBitmap(String path, int left, int top, int width, int height) {
		AssetManager assets = this.getAssets();
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(assets.open("data/" + path));
			bitmap = Bitmap.createBitmap(bitmap, left, top, width, height, null, false);
		} catch (IOException e) {
			bitmap = null;
			e.printStackTrace();
		}

		return bitmap;
	}

	private void showInterstitialAd() {
		// Does nothing if the ad has not finished loading, so an early back press just closes the
		// screen.
		if (interstitialAd != null && interstitialAd.isLoaded())
			interstitialAd.show();
	}

	private void loadSavedStats() {
		// Uses the same private preferences file as loadChampionFlags, and missing keys read as 0.
		SharedPreferences prefs = getSharedPreferences("com.melvetia.alikoto.settings.prefs", 0);
		score = prefs.getInt("score", 0);
		playerWins = prefs.getInt("playerWins", 0);
	}

	@Override
	public void onSignInFailed() {
		helloText.setText(getString(R.string.ur_signed_out_greeting));

		signInPanel.setVisibility(View.VISIBLE);
		signOutPanel.setVisibility(View.GONE); 
	}

	@Override
	public void onSignInSucceeded() {
		signInPanel.setVisibility(View.GONE);
		signOutPanel.setVisibility(View.VISIBLE);

		Player p = Games.Players.getCurrentPlayer(getApiClient());
		// A null player gives the greeting "Hello, " with no name.
		String playerName = p == null ? "" : p.getDisplayName();
		helloText.setText("Hello, " + playerName);
		submitProgress();

		Toast.makeText(this, getString(R.string.ur_progress_will_be_uploaded), Toast.LENGTH_LONG).show();
	}

	void loadChampionFlags(){

		SharedPreferences prefs = getSharedPreferences("com.melvetia.alikoto.settings.prefs", 0);	
		try {
			// Three or more stored wins set the flag, so 2 wins leave it false; nothing here
			// resets it once set. If a stored value has another type, the read throws and the
			// remaining flags keep their prior values.
			if(prefs.getInt("playerWins", 0) >= 3) hasAlikNinja = true;
			
			hasSakoraChamp = prefs.getBoolean("isSakoraChamp", false);
			hasLabadiChamp = prefs.getBoolean("isLabadiChamp", false);
			hasDumsorChamp = prefs.getBoolean("isDumsorChamp", false);
			hasChorkorChamp = prefs.getBoolean("isChorkorChamp", false);
		} catch (Exception e) {
		}
	}

	void submitProgress() {
		// Each set flag unlocks its own achievement.
		if(hasAlikNinja) Games.Achievements.unlock(getApiClient(), getString(R.string.alik_ninja));
		if(hasSakoraChamp) Games.Achievements.unlock(getApiClient(), getString(R.string.sakora_champ));
		if(hasLabadiChamp) Games.Achievements.unlock(getApiClient(), getString(R.string.labadi_champ));
		if(hasDumsorChamp) Games.Achievements.unlock(getApiClient(), getString(R.string.dumsor_champ));
		if(hasChorkorChamp) Games.Achievements.unlock(getApiClient(), getString(R.string.chorkor_champ));

		// Both scores are submitted on every sign-in, even when they are 0.
		Games.Leaderboards.submitScore(getApiClient(), getString(R.string.high_cash), score);
		Games.Leaderboards.submitScore(getApiClient(), getString(R.string.most_wins), playerWins);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// The two game-service buttons are matched by object identity and the sign-in buttons by
		// view id.
		if (v == leaderboardsButton) {
			// Signed out, the user gets an alert instead of an activity.
			if(isSignedIn())
				startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()), viewRequestCode);
			else showAlert(getString(R.string.ur_leaderboards_not_available));

		} 
		else if (v == achievementsButton) {
			if(isSignedIn())
				startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), viewRequestCode);
			else showAlert(getString(R.string.ur_achievements_not_available));

		} 
		else if (v.getId() == R.id.sign_in_button) {
			// Start the sign-in flow
			beginUserInitiatedSignIn();
		} 
		else if (v.getId() == R.id.sign_out_button) {
			// sign out.
			signOut();

			// Updates the panels right away, matching what onSignInFailed() shows.
			helloText.setText(getString(R.string.ur_signed_out_greeting));

			signInPanel.setVisibility(View.VISIBLE);
			signOutPanel.setVisibility(View.GONE);
			
		} else if(v == backButton){
			// The ad is started before finish() so that it appears as the screen closes.
			showInterstitialAd();
			this.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		// Window features must be requested before any content is set, so this runs ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.gm_services_layout);
		resources = getResources();
		
		leaderboardsButton = (Button) findViewById(R.id.leaderboards);
		achievementsButton = (Button) findViewById(R.id.achievements);
		backButton = (ImageButton) findViewById(R.id.back);

		// The back button's image is the 78x21 region of items4.png.
		backButton.setBackgroundDrawable(new BitmapDrawable(resources, loadCroppedBitmap("items4.png", 4, 319, 78, 21)));		

		cashText = (TextView) findViewById(R.id.cash);
		loadSavedStats();
		// The cash label shows the saved score, which was read just above.
		cashText.setText(String.valueOf(score));

		helloText = (TextView) findViewById(R.id.msg_hello);

				findViewById(R.id.sign_in_button).setOnClickListener(this);
				findViewById(R.id.sign_out_button).setOnClickListener(this);

		motherLayout = (RelativeLayout) findViewById(R.id.motherLayout);
		// The background is a 480x717 region of items7.png taken from y = 307.
		motherLayout.setBackgroundDrawable(new BitmapDrawable(resources, loadCroppedBitmap("items7.png", 0, 307, 480, 717)));

		backButton.setOnClickListener(this);
		leaderboardsButton.setOnClickListener(this);
		achievementsButton.setOnClickListener(this);

		signInPanel = (LinearLayout) findViewById(R.id.sign_in_panel);
		signOutPanel = (LinearLayout) findViewById(R.id.sign_out_panel);
			
		adView = (AdView) this.findViewById(R.id.ad);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);		
		
		// The interstitial is loaded now so it can be ready when the back button calls
		// showInterstitialAd.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		AdRequest adRequestB = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequestB);
		
		// Flags must be loaded before onSignInSucceeded() can call submitProgress.
		loadChampionFlags();
		
		// Sets up the right panel straight away instead of waiting for a sign-in callback.
		if(isSignedIn()) onSignInSucceeded();
		else onSignInFailed();

        // Reads the default preferences, a file separate from the settings prefs; when the key is
        // absent the screen stays on.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);        
		boolean keepScreenOn = prefs.getBoolean("prefKeepScreenOn", true);
		if(keepScreenOn) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onDestroy() {
		// The banner is torn down before the activity's own cleanup.
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		adView.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The banner is resumed only after the activity itself has resumed, the reverse of the
		// order in onPause.
		adView.resume();
	}

}
