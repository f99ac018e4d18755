/*
 * Hosts the game as an Android activity and serves as its bridge to the platform. It lays out a
 * banner ad above the game view, loads banner and interstitial ads, and on each launch may show a
 * rating prompt or social prompts, based on counters kept in shared preferences. Messages from a
 * paired wearable become one pending action flag plus an index, which the game polls through the
 * listener getters and partly clears with clearWatchSpinAndFake. The wearable client is built in
 * onCreate and connected in onStart, where onConnected registers the message listener; onStop
 * removes the listener and disconnects, and sendToWatch publishes only after some message has
 * arrived.
 */
package com.melvetia.alikoto;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AndroidLauncher extends AndroidApplication implements
    MessageApi.MessageListener, GoogleApiClient.ConnectionCallbacks, GameListener {

    /**
     * Created by initializeForView in createGameView and placed below the banner in the root
     * layout.
     */
    protected View gameView;
    /**
     * Created in onCreate before createGameView, which reads its id for the layout rule.
     * hideBannerAd pauses it, showBannerAd resumes it, and onDestroy destroys it.
     */
    NativeExpressAdView bannerAd;
    /**
     * Loaded once in onCreate and reloaded by its listener each time it closes.
     */
    InterstitialAd interstitialAd;
    AdSize adSize;
    /**
     * Built at the end of onCreate; onStart calls connect on it without a null check, so it must
     * exist before onStart runs.
     */
    private GoogleApiClient apiClient;
    /**
     * Holds the most recent publishing task, so the back key can cancel it while it is still
     * running.
     */
    android.os.AsyncTask<Node, Void, Void> eventTask;
    View decorView;
    Resources r;
    /**
     * Written by onMessageReceived, which leaves at most one of the five action flags true.
     * serviceConnected turns true on any received message and false only when the client fails to
     * connect.
     */
    boolean serviceConnected, spinAction, swipeAction, hitAction, fakeAction, dodgeAction;
    float SCREEN_WIDTH, SCREEN_HEIGHT;
    /**
     * Index 0 matches no branch in onMessageReceived; indices 2 to 5 are swipes, 6 and 7 hits, 8
     * and 9 dodges, and 1 and 10 stand alone.
     */
    private final String[] actionPaths = new String[]{
            "/Action/NONE",
            "/Action/SPIN",
            "/Action/SWIPE_SUPER",
            "/Action/SWIPE_POWER_SUPER",
            "/Action/SWIPE_POWER_FAIL",
            "/Action/SWIPE_FAIL",
            "/Action/HIT_LEFT",
            "/Action/HIT_RIGHT",
            "/Action/DODGE_RIGHT",
            "/Action/DODGE_LEFT",
            "/Action/FAKE"
    };
    /**
     * Each index is -1 while its action is not pending. The three counters are copies of
     * preference values, read once per launch by the maybeShow methods.
     */
    int swipeIndex, hitIndex, dodgeIndex, rateCounter, twitterCounter, facebookLikeCounter;

    /**
     * Passes this activity to Game as its listener and wraps it in the libGDX view. The view fills
     * the width, is pinned to the bottom and placed below the banner, so bannerAd must already
     * exist when this runs.
     */
    private View createGameView(AndroidApplicationConfiguration config) {
        gameView = initializeForView(new Game(this), config);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.BELOW, bannerAd.getId());

        gameView.setLayoutParams(layoutParams);

        return gameView;
    }

    /**
     * Stored 0 on first launch: launches 1 to 5 read 0 to 4 and store 1 to 5, so launch 6 reads 5
     * and shows the dialog if online.
     */
    private void maybeShowRateDialog() {
        rateCounter = PreferenceManager.getDefaultSharedPreferences(this).getInt("prefRateCounter", 0);
        // Offline launches past the threshold still increment the stored value, so the dialog
        // appears on the first online launch after that.
        if(rateCounter >= 5 && isNetworkConnected())
            showRateDialog();
        else
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("prefRateCounter", ++rateCounter).commit();
    }

    /**
     * Only the button handlers rewrite the counter. If the dialog is dismissed without a button,
     * the stored value stays at the threshold and the dialog returns on the next online launch.
     */
    private void showRateDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(r.getString(R.string.please_rate));
        alertDialog.setIcon(R.drawable.ic_launcher);
        alertDialog.setMessage(r.getString(R.string.hello_rate));
        alertDialog.setPositiveButton(r.getString(R.string.yes_why), new DialogInterface.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the app's store listing in whatever app handles the view intent.
                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=com.melvetia.alikoto")));
                // From -80 the counter needs 85 increments to reach 5, so the next prompt comes on
                // the 86th launch after this.
                PreferenceManager.getDefaultSharedPreferences(AndroidLauncher.this).edit().putInt("prefRateCounter", -80).commit();
            }
        });
        alertDialog.setNegativeButton(r.getString(R.string.no_later), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reset to 0, the dialog returns on the sixth launch, as traced in
                // maybeShowRateDialog.
                PreferenceManager.getDefaultSharedPreferences(AndroidLauncher.this).edit().putInt("prefRateCounter", 0).commit();
            }
        });
        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * getActiveNetworkInfo returns null when there is no default network, which counts as offline.
     */
    private boolean isNetworkConnected() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return (activeNetworkInfo != null &&
                activeNetworkInfo.isConnected());
    }

    /**
     * Same scheme as the rating prompt, with threshold 6: from 0, the seventh launch shows it.
     */
    private void maybeShowFacebookLikeDialog() {
        facebookLikeCounter = PreferenceManager.getDefaultSharedPreferences(this).getInt("prefFBLikeCounter", 0);
        if(facebookLikeCounter >= 6 && isNetworkConnected())
            showFacebookLikeDialog();
        else
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("prefFBLikeCounter", ++facebookLikeCounter).commit();
    }

    private void showFacebookLikeDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Facebook like");
        alertDialog.setMessage("Like us on facebook to receive top games");
        alertDialog.setIcon(R.drawable.fb);
        alertDialog.setPositiveButton(r.getString(R.string.yes_why), new DialogInterface.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://www.facebook.com/exampledev")));
                // From -100, the stored value reaches 6 on the 107th launch after this.
                PreferenceManager.getDefaultSharedPreferences(AndroidLauncher.this).edit().putInt("prefFBLikeCounter", -100).commit();
            }
        });
        alertDialog.setNegativeButton(r.getString(R.string.no_later), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PreferenceManager.getDefaultSharedPreferences(AndroidLauncher.this).edit().putInt("prefFBLikeCounter", 0).commit();
            }
        });
        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Same scheme, with threshold 16: from 0, the 17th launch shows it.
     */
    private void maybeShowTwitterDialog() {
        twitterCounter = PreferenceManager.getDefaultSharedPreferences(this).getInt("prefTwitterCounter", 0);
        if(twitterCounter >= 16 && isNetworkConnected())
            showTwitterDialog();
        else
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("prefTwitterCounter", ++twitterCounter).commit();
    }

    private void showTwitterDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Twitter");
        alertDialog.setMessage("Follow us on twitter");
        alertDialog.setIcon(R.drawable.t);
        alertDialog.setPositiveButton(r.getString(R.string.yes_why), new DialogInterface.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://twitter.com/exampledev")));
                // From -85, the stored value reaches 16 on the 102nd launch after this.
                PreferenceManager.getDefaultSharedPreferences(AndroidLauncher.this).edit().putInt("prefTwitterCounter", -85).commit();
            }
        });
        alertDialog.setNegativeButton(r.getString(R.string.no_later), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PreferenceManager.getDefaultSharedPreferences(AndroidLauncher.this).edit().putInt("prefTwitterCounter", 0).commit();
            }
        });
        // Showing Alert Message
        alertDialog.show();
    }

    // Maps the received path to the pending wearable action
    @Override
    public void onMessageReceived(MessageEvent event) {
        // Any delivered message, recognised or not, marks the watch as connected, which is the
        // only thing that enables sendToWatch.
        serviceConnected = true;
        String action = event.getPath();
        // Each branch sets exactly one flag and the index of its own group, and sets the other
        // indices to -1. Paths outside the array, and actionPaths[0], match no branch and leave
        // the previous action in place.
        if (actionPaths[1].equals(action)) {
            spinAction = true;
            swipeAction = false;
            hitAction = false;
            fakeAction = false;
            dodgeAction = false;

            swipeIndex = -1;
            hitIndex = -1;
            dodgeIndex = -1;
        } else if (actionPaths[2].equals(action) ||
                actionPaths[3].equals(action) ||
                actionPaths[4].equals(action) ||
                actionPaths[5].equals(action)) {
            spinAction = false;
            swipeAction = true;
            hitAction = false;
            fakeAction = false;
            dodgeAction = false;

            hitIndex = -1;
            dodgeIndex = -1;

            // Swipe index follows path order: for example, "/Action/SWIPE_POWER_FAIL" at
            // actionPaths[4] gives swipeIndex 2.
            if (actionPaths[2].equals(action))
                swipeIndex = 0;
            else if (actionPaths[3].equals(action))
                swipeIndex = 1;
            else if (actionPaths[4].equals(action))
                swipeIndex = 2;
            else if (actionPaths[5].equals(action))
                swipeIndex = 3;
        } else if (actionPaths[6].equals(action) ||
                actionPaths[7].equals(action)) {
            spinAction = false;
            swipeAction = false;
            hitAction = true;
            fakeAction = false;
            dodgeAction = false;
            swipeIndex = -1;
            dodgeIndex = -1;

            // "/Action/HIT_RIGHT" gives hitIndex 1, so getWatchHit returns 1 until another action
            // replaces it.
            if (actionPaths[6].equals(action))
                hitIndex = 0;
            else if (actionPaths[7].equals(action))
                hitIndex = 1;
        } else if (actionPaths[8].equals(action) ||
            actionPaths[9].equals(action)){
            spinAction = false;
            swipeAction = false;
            hitAction = false;
            fakeAction = false;
            dodgeAction = true;
            swipeIndex = -1;
            hitIndex = -1;

            // Path order sets the index: DODGE_RIGHT gives 0 and DODGE_LEFT gives 1.
            if (actionPaths[8].equals(action))
                dodgeIndex = 0;
            else if (actionPaths[9].equals(action))
                dodgeIndex = 1;
        } else if (actionPaths[10].equals(action)) {
            // Fake is flag-only, so every index is cleared.
            spinAction = false;
            swipeAction = false;
            hitAction = false;
            fakeAction = true;
            dodgeAction = false;
            swipeIndex = -1;
            hitIndex = -1;
            dodgeIndex = -1;
        }
    }

    /**
     * Toasts must be created on the UI thread, so the game's calls are posted there. The long
     * toast is centred vertically.
     */
    @Override
    public void showToast(final String message) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a plain-text send intent and opens the system chooser titled "Share via". The success
     * flag picks between the win message and a general invitation, each with the store link.
     */
    @Override
    public void shareResult(final boolean success) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Intent share = new Intent(android.content.Intent.ACTION_SEND);
                    share.setType("text/plain");

                    // Get available activities
                    PackageManager pm = getPackageManager();
                    List<ResolveInfo> activityList = pm.queryIntentActivities(share, 0);
                    for (final ResolveInfo app : activityList) {

                        if ((app.activityInfo.name).toLowerCase(Locale.getDefault()).contains("facebook")) {
                            share.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=com.melvetia.alikoto");
                        } else {
                            if(!success)
                                share.putExtra(Intent.EXTRA_TEXT, "Check out Alikoto 3D game on the play store http://play.google.com/store/apps/details?id=com.melvetia.alikoto");
                            else
                                share.putExtra(Intent.EXTRA_TEXT, "I just won a match in Alikoto. Check it out on the play store http://play.google.com/store/apps/details?id=com.melvetia.alikoto");
                        }
                    }

                    startActivity(Intent.createChooser(share, "Share via"));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Publishes only after a wearable message has set serviceConnected and the client exists;
     * otherwise the call does nothing. Every failure is swallowed.
     */
    @Override
    public void sendToWatch(final String message) {
        try {
            if (serviceConnected) {
                if(apiClient != null) {
                    eventTask = new android.os.AsyncTask<Node, Void, Void>() {
                        // Runs on the task's background thread, because await blocks until the
                        // data layer answers.
                        protected Void publishEvent(Node... params) {

                            try {
                                PutDataMapRequest dataMap = PutDataMapRequest.create("/myapp/myevent");
                                // Appending the current millisecond time makes each payload
                                // distinct. For example, "WIN" sent at time 12345 becomes
                                // "WIN12345", so repeated messages still register as changed data
                                // items.
                                dataMap.getDataMap().putStringArray("contents", new String[] {message + new Date().getTime()});
                                PutDataRequest request = dataMap.asPutDataRequest();
                                DataApi.DataItemResult result =
                                    Wearable.DataApi.putDataItem(apiClient, request).await();
                            }
                            catch (Exception ignored) {
                            }

                            return null;
                        }

                        @Override
                        protected Void doInBackground(Node... params) {
                            return publishEvent(params);
                        }
                    };
                    // Started with no Node arguments; publishEvent ignores its params.
                    eventTask.execute();
                }
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * Does nothing if no interstitial has finished loading yet; a closed ad triggers the reload
     * that the next call relies on.
     */
    @Override
    public void showInterstitialAd() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (interstitialAd != null) {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                    }
                }
            });
        }
        catch (Exception ignored) {
        }
    }

    /**
     * Opens the separate game-services screen from the UI thread.
     */
    @Override
    public void openGameServices() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(AndroidLauncher.this, GameServicesActivity.class));
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same null-safe active-network check as isNetworkConnected, exposed to the game through the
     * listener interface.
     */
    @Override
    public boolean isInternetConnected() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return (activeNetworkInfo != null &&
                activeNetworkInfo.isConnected());
    }

    /**
     * Opens a store search for the publisher's apps.
     */
    @Override
    public void openPublisherPage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/search?q=pub:ExampleDev")));
            }
        });
    }

    /**
     * Vibrates for 150 ms; the platform requires the VIBRATE permission for this call.
     */
    @Override
    public void vibrate() {
        ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(150);
    }

    /**
     * Reports only whether a message has arrived since the last connection failure, not the
     * client's live connection state.
     */
    @Override
    public boolean isWatchConnected() {
        return serviceConnected;
    }

    /**
     * Stays true until clearWatchSpinAndFake runs or another recognised message arrives.
     */
    @Override
    public boolean isWatchSpin() {
        return spinAction;
    }

    /**
     * Returns 0 to 3 for swipe paths 2 to 5, otherwise -1. Reading does not clear it, so the same
     * swipe is returned until the next message.
     */
    @Override
    public int getWatchSwipe() {
        return swipeAction ? swipeIndex : -1;
    }

    /**
     * Each successful connect registers the listener again, after onStop removed it.
     */
    @Override
    public void onConnected(Bundle bundle) {
        Wearable.MessageApi.addListener(apiClient, this);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Sets up window flags, ads and layout, runs the launch prompts, then builds the wearable
     * client that onStart connects.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.r = true;
        // Routes the hardware volume keys to the media stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        SCREEN_WIDTH = 300;
        SCREEN_HEIGHT = 150;
        serviceConnected = false;
        spinAction = false;
        swipeAction = false;
        hitAction = false;
        fakeAction = false;
        dodgeAction = false;

        r = getResources();

        // Low-profile flags and the visibility listener need API 11 or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // A visibility of 0 means the system bars have returned to normal, so low
                    // profile is applied again.
                    if(visibility == 0)
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                }
            });
        }

        bannerAd = new NativeExpressAdView(AndroidLauncher.this);
        bannerAd.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

        final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Density times 160 gives dots per inch. For example, 1080 by 1920 pixels at density 3
        // gives 480 dpi, 2.25 by 4.0 inches, and a diagonal of about 4.59 inches.
        double dpi = displayMetrics.density * 160f;
        double screenHeightInches = displayMetrics.heightPixels / dpi;
        double screenWidthInches = displayMetrics.widthPixels / dpi;

        double diagonalInches = Math.sqrt(Math.pow(screenHeightInches, 2) + Math.pow(screenWidthInches, 2));
        if(diagonalInches > 8.0) {
            adSize = new AdSize(AdSize.FULL_WIDTH, 80);
        } else if(diagonalInches > 6.0) {
            adSize = new AdSize(AdSize.FULL_WIDTH, 80);
        } else {
            adSize = new AdSize(AdSize.FULL_WIDTH, 80);
        }

        // The size is set before loadAd, at full width and 80 dp tall.
        bannerAd.setAdSize(adSize);

        AdRequest request = new AdRequest.Builder().build();
        bannerAd.loadAd(request);

        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                AdRequest request = new AdRequest.Builder().build();
                AndroidLauncher.this.bannerAd.loadAd(request);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(interstitialRequest);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (interstitialAd != null)
                    interstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });

        // The banner is only centred horizontally, so it sits at the top of the root layout, and
        // the game view's BELOW rule places it under the banner.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        RelativeLayout layout = new RelativeLayout(this);
        layout.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));

        // Children draw in the order they are added, so the banner is drawn over the game view
        // where they overlap.
        layout.addView(createGameView(config));
        layout.addView(bannerAd, params);

        setContentView(layout);

        // Keeps the display awake while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Each check runs on its own, so one launch can open more than one dialog, and each check
        // updates only its own counter.
        maybeShowFacebookLikeDialog();
        maybeShowTwitterDialog();
        maybeShowRateDialog();

        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        // Stops sendToWatch from publishing until another wearable event arrives.
                        serviceConnected = false;
                    }
                })
                .addApi(Wearable.API)
                .build();
    }

    /**
     * Releases the wearable connection and the banner's resources when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (apiClient != null && apiClient.isConnected()) {
            apiClient.disconnect();
        }
        if (bannerAd != null)
            bannerAd.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // cancel(true) interrupts the running task, which can cut short its blocking await. The
        // key event still goes to the default handling below.
        if (keyCode == KeyEvent.KEYCODE_BACK && eventTask != null && eventTask.getStatus() == android.os.AsyncTask.Status.RUNNING) {
            eventTask.cancel(true);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connection is asynchronous; the message listener is registered only when onConnected
        // fires.
        apiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // If the client is still connecting at this point, neither the listener removal nor the
        // disconnect happens.
        if (apiClient != null && apiClient.isConnected()) {
            Wearable.MessageApi.removeListener(apiClient, this);
            apiClient.disconnect();
        }
    }

    /**
     * Returns 0 for a left hit and 1 for a right hit, or -1 when no hit is pending.
     */
    @Override
    public int getWatchHit() {
        return hitAction ? hitIndex : -1;
    }

    /**
     * Returns 0 for dodge right and 1 for dodge left, or -1 when no dodge is pending.
     */
    @Override
    public int getWatchDodge() {
        return dodgeAction ? dodgeIndex : -1;
    }

    /**
     * Stays true until clearWatchSpinAndFake runs or another recognised message arrives.
     */
    @Override
    public boolean isWatchFake() {
        return fakeAction;
    }

    /**
     * Clears only the flag-only actions; swipe, hit and dodge stay pending until the next message
     * replaces them.
     */
    @Override
    public void clearWatchSpinAndFake() {
        fakeAction = false;
        spinAction = false;
    }

    /**
     * The visibility check makes repeated calls harmless, and the banner resumes loading only
     * while it is shown.
     */
    @Override
    public void showBannerAd() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bannerAd != null && bannerAd.getVisibility() == View.GONE) {
                        bannerAd.resume();
                        bannerAd.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        catch (Exception e) {
        }
    }

    /**
     * Pausing while hidden stops the banner's activity; the VISIBLE check makes a second hide do
     * nothing.
     */
    @Override
    public void hideBannerAd() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bannerAd != null && bannerAd.getVisibility() == View.VISIBLE) {
                        bannerAd.pause();
                        bannerAd.setVisibility(View.GONE);
                    }
                }
            });
        }
        catch (Exception e) {
        }
    }
}
