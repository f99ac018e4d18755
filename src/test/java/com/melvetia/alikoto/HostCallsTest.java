/*
 * Starts the game in a Player, taps screen points and checks what the Android side does in answer:
 * started activities, the vibrator, toasts, banner visibility and interstitial shows. Every test
 * reaches the main menu through atMainMenu, then reads the outcome from Robolectric shadows of the
 * launcher or of system services. Prefs committed before the Player is created shape the screens
 * it later reaches.
 */
package com.melvetia.alikoto;

import static com.melvetia.alikoto.Player.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Vibrator;
import android.view.View;

import com.google.android.gms.ads.InterstitialAd;
import com.melvetia.alikoto.screen.MainMenuScreen;
import com.melvetia.alikoto.screen.OffersScreen;
import com.melvetia.alikoto.screen.SettingsScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

/**
 * The host calls the game makes through GameListener, as AndroidLauncher answers them: share
 * chooser, vibration, toast, more games, banner, interstitial and the Play Games panel.
 */
@RunWith(RobolectricTestRunner.class)
public class HostCallsTest {
    /**
     * Waits up to 15 s of game time for MainMenuScreen, then lets the menu run 500 ms so that
     * every test's first tap lands on a settled menu.
     */
    private static Player atMainMenu() {
        Player player = new Player();
        player.waitFor(MainMenuScreen.class, 15000);
        player.run(500);
        return player;
    }

    /** An app that takes ACTION_SEND text, so the chooser's intent gets its EXTRA_TEXT. */
    private static void installMessenger() {
        ResolveInfo messenger = new ResolveInfo();
        messenger.activityInfo = new ActivityInfo();
        messenger.activityInfo.packageName = "com.example.messenger";
        messenger.activityInfo.name = "com.example.messenger.ShareActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), messenger);
    }

    private static String sharedText(Player player) {
        // Each call consumes one started intent, so callers must read it once per share tap, in
        // order.
        Intent chooser = shadowOf(player.launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent travels inside the chooser as EXTRA_INTENT, and its EXTRA_TEXT is the
        // message the callers check.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        return share.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void resultContinueSharesTheWinAndTheOffersWallSharesTheInvite() {
        installMessenger();
        // With oppLost stored as true, the continue tap on the result screen is expected to share
        // a win message.
        prefs().edit()
                .putBoolean("oppLost", true).commit();
        Player player = atMainMenu();
        Game game = player.game();
        // Set directly, skipping the menus. The 100 ms run lets the screen draw before the tap at
        // (85, 167).
        game.setScreen(new com.melvetia.alikoto.screen.GameScreen(game));
        player.run(100);
        player.quickTap(85, 167);
        assertTrue(sharedText(player).startsWith("I just won a match in Alikoto."));

        game.setScreen(new OffersScreen(game));
        player.run(500);
        // Two taps at the same point: the first turns the page and the second hits the share card.
        player.quickTap(367, 100); // page one: a touch turns to page two, where the share card is
        player.quickTap(367, 100);
        assertTrue(sharedText(player).startsWith("Check out Alikoto 3D game"));
    }

    @Test
    public void settingsVibrateToggleVibratesOnlyWhenTurnedOn() {
        prefs().edit()
                .putBoolean("vibrate", false).putBoolean("isFirstTimeHereInSettings", false).commit();
        Player player = atMainMenu();
        player.quickTap(130, 282);
        player.waitFor(SettingsScreen.class, 1000);
        player.run(500);
        // The vibrator shadow is fetched once the settings screen is up. It records the duration
        // of the last vibrate call.
        ShadowVibrator vibrator = shadowOf((Vibrator) player.launcher.getSystemService(Context.VIBRATOR_SERVICE));

        // Turning the toggle on stores vibrate true and vibrates for 150 ms. After 300 ms more the
        // shadow reports that it has stopped.
        player.quickTap(375, 357);
        assertTrue(prefs().getBoolean("vibrate", false));
        assertEquals(150, vibrator.getMilliseconds());
        player.run(300);
        assertFalse(vibrator.isVibrating());

        // The second tap turns the toggle off. isVibrating staying false shows that no new
        // vibration started.
        player.quickTap(375, 357);
        assertFalse(prefs().getBoolean("vibrate", true));
        assertFalse("turned off: no vibration", vibrator.isVibrating());
    }

    @Test
    public void mainMenuOpensMoreGamesAndPlayGamesOrSaysToConnect() {
        Player player = atMainMenu();
        player.quickTap(130, 412);
        Intent store = shadowOf(player.launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://play.google.com/store/search?q=pub:ExampleDev", store.getDataString());

        // The same button is tapped twice. While online it starts GameServicesActivity. Once the
        // active network is set to null, it starts nothing and shows a toast instead.
        player.quickTap(130, 156);
        Intent panel = shadowOf(player.launcher).getNextStartedActivity();
        assertEquals(GameServicesActivity.class.getName(), panel.getComponent().getClassName());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        player.quickTap(130, 156);
        // getNextStartedActivity gives null when no activity has started since the previous call.
        assertNull(shadowOf(player.launcher).getNextStartedActivity());
        assertEquals("Please connect to the internet", ShadowToast.getTextOfLatestToast());
    }

    /** An interstitial that has finished loading; it counts how often it is shown. */
    static class LoadedInterstitial extends InterstitialAd {
        /**
         * Incremented by show in place of displaying an ad, so the test can count shows.
         */
        int shown;

        LoadedInterstitial(Context context) {
            super(context);
        }

        @Override
        public boolean isLoaded() {
            return true;
        }

        @Override
        public void show() {
            shown++;
        }
    }

    @Test
    public void bannerShowsOnTheOffersWallAndBackAtTheMenuAsksForTheInterstitial() {
        Player player = atMainMenu();
        LoadedInterstitial ad = new LoadedInterstitial(player.launcher);
        // Put into the launcher's field so that the launcher's show calls reach this counting
        // subclass.
        player.launcher.interstitialAd = ad;
        assertEquals(View.GONE, player.launcher.bannerAd.getVisibility());
        // (41, 41) opens OffersScreen, which makes the banner visible. Leaving it by (53, 20)
        // hides the banner again at the menu.
        player.quickTap(41, 41);
        player.waitFor(OffersScreen.class, 1000);
        assertEquals(View.VISIBLE, player.launcher.bannerAd.getVisibility());

        player.run(500);
        player.quickTap(53, 20);
        player.waitFor(MainMenuScreen.class, 1000);
        assertEquals(View.GONE, player.launcher.bannerAd.getVisibility());

        player.back();
        assertEquals("the first Back after returning shows the loaded interstitial", 1, ad.shown);
        player.back();
        assertEquals("the next Back only toggles the exit overlay", 1, ad.shown);
    }
}
