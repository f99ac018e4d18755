/*
 * Drives the main menu under Robolectric through the Player harness. Each test builds a Player,
 * waits up to 15 s for the MainMenuScreen, then taps button centres in world points and presses
 * back. It checks the resulting screen, shared preferences, started intents, toasts and the static
 * flags on SceneRenderer, SnailGame and MainMenuScreen. Preferences the start-up path must see are
 * written before `new Player()`. A probe replaces the launcher's interstitial so each ask for an
 * ad can be counted.
 */
package com.melvetia.alikoto;

import static com.melvetia.alikoto.Player.get;
import static com.melvetia.alikoto.Player.number;
import static com.melvetia.alikoto.Player.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.google.android.gms.ads.InterstitialAd;
import com.melvetia.alikoto.screen.HandSelectScreen;
import com.melvetia.alikoto.screen.MainMenuScreen;
import com.melvetia.alikoto.screen.OffersScreen;
import com.melvetia.alikoto.screen.SettingsScreen;
import com.melvetia.alikoto.screen2.GameScreen;
import com.melvetia.alikoto.screen2.GameScreen2;
import com.melvetia.alikoto.snail.SnailGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

/** The main menu (MainMenuScreen over SnailGame and SceneRenderer) played from the start. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    // Centres of the buttons in the menu's 480x800 world (MainMenuScreen's rectangles).
    static final float[] PLAY = {130, 540}, MORE_GAMES = {130, 412}, SHOP = {130, 282}, CONNECT = {130, 156},
            PRACTICE = {435, 181}, EXIT = {41, 41}, FACEBOOK = {357, 41}, TWITTER = {447, 41},
            REWARD_A = {35, 733}, RATE = {186, 733}, REWARD_B = {378, 727},
            // The centres of unlock and cancel lie inside the shop button under the board/overlay.
            UNLOCK = {237, 281}, CANCEL = {93, 314}, QUIT = {391, 314};

    /** Stands in for the ad network's interstitial and counts the times the host asks whether one is ready. */
    static class InterstitialProbe extends InterstitialAd {
        /**
         * Number of isLoaded calls so far; callers read it before and after a back press to prove
         * exactly one ask happened.
         */
        int asked;

        InterstitialProbe(Context context) {
            super(context);
        }

        /**
         * Counts every call and always answers false, so the host never shows an ad and the menu
         * stays on screen after the ask.
         */
        @Override
        public boolean isLoaded() {
            asked++;
            return false;
        }
    }

    /**
     * Unpacks a button's {x, y} centre into a normal tap.
     */
    private static void tap(Player player, float[] button) {
        player.tap(button[0], button[1]);
    }

    /**
     * Installs the probe as the launcher's interstitialAd; it must run before the first back on
     * the menu, or that ask is not counted.
     */
    private static InterstitialProbe probe(Player player) {
        InterstitialProbe probe = new InterstitialProbe(player.launcher);
        player.launcher.interstitialAd = probe;
        return probe;
    }

    /**
     * Pops the next started activity from the launcher's shadow, so each call consumes one intent;
     * if the tap started nothing, the intent is null and getAction throws.
     */
    private static String nextPage(Player player) {
        Intent intent = shadowOf(player.launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    /** Back after a return to the menu: the first asks for the interstitial, the next two open and close the overlay. */
    private static void assertBackAfterReturn(Player player, InterstitialProbe probe) {
        // The count is taken relative to its current value: if it stands at 3, the first back must
        // make it 4, and the two overlay toggles must leave it at 4.
        int asked = probe.asked;
        player.back();
        assertEquals(asked + 1, probe.asked);
        assertFalse(SceneRenderer.overlayVisible);
        player.back();
        assertTrue(SceneRenderer.overlayVisible);
        player.back();
        assertFalse(SceneRenderer.overlayVisible);
        assertEquals(asked + 1, probe.asked);
    }

    @Test
    public void playGoBackThenBackAsksForTheInterstitialTogglesTheOverlayAndQuitExits() {
        // Set true before start so the test can see the play button clear it.
        prefs().edit().putBoolean("selectSecondHand", true).commit();
        Player player = new Player();
        InterstitialProbe probe = probe(player);
        MainMenuScreen menu = player.waitFor(MainMenuScreen.class, 15000);

        tap(player, PLAY);
        assertTrue(player.screen() instanceof HandSelectScreen);
        // Default true means this passes only if the key is stored as false; a removed key would
        // read true and fail.
        assertFalse(prefs().getBoolean("selectSecondHand", true));
        player.back();
        // assertSame shows back reuses the same menu instance instead of building a new one.
        assertSame(menu, player.waitFor(MainMenuScreen.class, 2000));

        assertBackAfterReturn(player, probe);
        // Reopens the overlay so cancel can be tapped; cancel must close it and leave the menu in
        // place.
        player.back();
        tap(player, CANCEL);
        assertFalse(SceneRenderer.overlayVisible);
        assertSame(menu, player.screen());

        player.back();
        // Quit on the reopened overlay finishes the launcher activity.
        tap(player, QUIT);
        assertTrue(player.launcher.isFinishing());
    }

    @Test
    public void storeSocialAndConnectButtonsCallTheHostOncePerTap() {
        Player player = new Player();
        player.waitFor(MainMenuScreen.class, 15000);
        // Both more-games and rate must open this same store search.
        String store = "http://play.google.com/store/search?q=pub:ExampleDev";

        tap(player, MORE_GAMES);
        assertEquals(store, nextPage(player));
        tap(player, RATE);
        assertEquals(store, nextPage(player));
        tap(player, FACEBOOK);
        assertEquals("http://www.facebook.example/gamestudio", nextPage(player));
        tap(player, TWITTER);
        assertEquals("http://twitter.example/gamestudio", nextPage(player));
        tap(player, CONNECT);
        // Connect starts an explicit activity by class name, not a view intent.
        assertEquals(GameServicesActivity.class.getName(),
                shadowOf(player.launcher).getNextStartedActivity().getComponent().getClassName());
        // Null proves each of the five taps started exactly one activity and nothing else was
        // queued.
        assertNull(shadowOf(player.launcher).getNextStartedActivity());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the connect tap must show a toast instead of starting an
        // activity.
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(player, CONNECT);
        player.run(50);
        assertNull(shadowOf(player.launcher).getNextStartedActivity());
        assertEquals("Please connect to the internet", ShadowToast.getTextOfLatestToast());
        assertTrue(player.screen() instanceof MainMenuScreen);
    }

    @Test
    public void settingsPracticeByIsWobaAndExitToTheOffersWall() {
        Player player = new Player();
        InterstitialProbe probe = probe(player);
        MainMenuScreen menu = player.waitFor(MainMenuScreen.class, 15000);

        tap(player, SHOP);
        assertTrue(player.screen() instanceof SettingsScreen);
        player.back();
        assertSame(menu, player.waitFor(MainMenuScreen.class, 2000));
        assertBackAfterReturn(player, probe);

        // isWoba picks which practice screen opens: false gives GameScreen, true gives
        // GameScreen2.
        prefs().edit().putBoolean("isWoba", false).commit();
        tap(player, PRACTICE);
        assertTrue(player.screen() instanceof GameScreen);
        player.back();
        // Back from practice goes to hand select first, and a second back reaches the menu.
        player.waitFor(HandSelectScreen.class, 2000);
        player.back();
        player.waitFor(MainMenuScreen.class, 2000);
        prefs().edit().putBoolean("isWoba", true).commit();
        tap(player, PRACTICE);
        assertTrue(player.screen() instanceof GameScreen2);
        player.back();
        player.waitFor(HandSelectScreen.class, 2000);
        player.back();
        player.waitFor(MainMenuScreen.class, 2000);

        // The banner is hidden on the menu, shown on the offers wall, and the exiting flag follows
        // the wall.
        assertEquals(View.GONE, player.launcher.bannerAd.getVisibility());
        tap(player, EXIT);
        assertTrue(player.screen() instanceof OffersScreen);
        assertTrue(MainMenuScreen.exiting);
        assertEquals(View.VISIBLE, player.launcher.bannerAd.getVisibility());
        player.back();
        assertSame(menu, player.waitFor(MainMenuScreen.class, 2000));
        assertFalse(MainMenuScreen.exiting);
        assertBackAfterReturn(player, probe);
    }

    @Test
    public void dailyRewardTallyAddsToTheStoredScoreOnceADayAndBackResumesThePausedMenu() throws Exception {
        // An old lastDatePaid makes today unpaid, so the claim pays 160: 1000 + 160 = 1160.
        prefs().edit().putInt("score", 1000).putString("lastDatePaid", "Mon, 1 Jan 2001").commit();
        Player player = new Player();
        MainMenuScreen menu = player.waitFor(MainMenuScreen.class, 15000);

        tap(player, REWARD_A);
        assertTrue(SnailGame.paused);
        // While the board is up, play does not leave the menu; the board takes the tap.
        tap(player, PLAY);
        assertSame(menu, player.screen());
        tap(player, UNLOCK);
        assertTrue(SnailGame.ending);
        // Runs in 500 ms steps for up to 12 s until the tally stops, so a tally that never ends
        // fails on the next assertion.
        for (int t = 0; t < 12000 && SnailGame.ending; t += 500) player.run(500);
        assertFalse(SnailGame.ending);
        assertFalse(SnailGame.paused);
        assertEquals(1160, prefs().getInt("score", 0));

        // Same day: the board comes up again, but unlock only unpauses.
        tap(player, REWARD_B);
        assertTrue(SnailGame.paused);
        // Reads the menu's private world by reflection; the board mutes it while paused.
        assertTrue(((SnailGame) get(menu, "world")).muted);
        tap(player, UNLOCK);
        assertFalse(SnailGame.paused);
        player.run(1000);
        assertSame(menu, player.screen());
        assertEquals(1160, prefs().getInt("score", 0));

        // Back first resumes a paused menu, without the overlay.
        tap(player, REWARD_A);
        assertTrue(SnailGame.paused);
        // Back on a paused menu only resumes it; it neither opens the overlay nor pays.
        player.back();
        assertFalse(SnailGame.paused);
        assertFalse(SceneRenderer.overlayVisible);
        assertEquals(1160, prefs().getInt("score", 0));
    }

    /**
     * Opens the board and unlocks, then runs up to 12 s until neither ending nor paused holds.
     * This works on a paid day too, where unlock only unpauses.
     */
    private static void claim(Player player, float[] reward) {
        tap(player, reward);
        tap(player, UNLOCK);
        for (int t = 0; t < 12000 && (SnailGame.ending || SnailGame.paused); t += 500) player.run(500);
    }

    @Test
    public void rewardClaimedAgainOnTheShownMenuAddsOneHundredSixtyToTheScoreSavedSince() {
        // No score is stored, so the first claim starts from 0 and leaves 160.
        Player player = new Player();
        MainMenuScreen menu = player.waitFor(MainMenuScreen.class, 15000);
        claim(player, REWARD_A);
        assertEquals(160, prefs().getInt("score", 0));
        claim(player, REWARD_B);
        // The second claim on the same day pays nothing and leaves 160.
        assertEquals(160, prefs().getInt("score", 0));

        // The rate offer taken on the offers wall, then a claim on a later day.
        tap(player, EXIT);
        // The first quick tap moves the wall past its first page, and the second takes the rate
        // card: 160 + 1000 = 1160.
        player.quickTap(240, 300);
        player.quickTap(122, 516);
        assertEquals(1160, prefs().getInt("score", 0));
        player.back();
        assertSame(menu, player.waitFor(MainMenuScreen.class, 2000));
        // Moving lastDatePaid back makes the next claim a new day: 1160 + 160 = 1320.
        prefs().edit().putString("lastDatePaid", "Mon, 1 Jan 2001").commit();
        claim(player, REWARD_A);
        assertEquals(1320, prefs().getInt("score", 0));
    }

    @Test
    public void snailSceneSlidesInThenRepeatsItsRoundOnBothSides() throws Exception {
        Player player = new Player();
        SnailGame world = (SnailGame) get(player.waitFor(MainMenuScreen.class, 15000), "world");
        SceneRenderer renderer = (SceneRenderer) get(player.screen(), "renderer");

        // Steps 16 ms frames for up to 8 s until the world leaves Ready.
        for (int t = 0; t < 8000 && world.state == SnailGame.GameState.Ready; t += 16) player.run(16);
        assertEquals(SnailGame.GameState.Running, world.state);

        // Two rounds: the snail comes out, is raised and shown, then the other figure takes over,
        // and the round starts again on the other side.
        Set<String> phases = new HashSet<>();
        int flips = 0;
        boolean side = world.alternate;
        // Runs up to 90 s of frames and stops after two side changes. The set records each flag
        // seen at any frame, so the assertion needs every phase at least once but checks no order.
        for (int t = 0; t < 90000 && flips < 2; t += 16) {
            player.run(16);
            if (world.snailOut) phases.add("snailOut");
            if (world.raised) phases.add("raised");
            if (world.showing) phases.add("showing");
            if (world.tailMover.running) phases.add("tail");
            if (world.alternate != side) {
                side = world.alternate;
                flips++;
            }
        }
        assertEquals(2, flips);
        assertEquals(Set.of("snailOut", "raised", "showing", "tail"), phases);
        // The tail figure's looping frames were drawn on the alternate side.
        assertTrue(number(renderer, "animTime") > 0f);
        assertTrue(player.screen() instanceof MainMenuScreen);
    }
}
