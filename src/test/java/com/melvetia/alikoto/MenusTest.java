/*
 * Plays the menu screens from the main menu with the Player harness, then opens single screens
 * directly to check the rules behind them: hand and playground unlock scores, offer bonuses, which
 * lesson or match screen each mode leads to, and result-screen scoring. Preferences written before
 * each step choose the branch. Assertions read preferences, private fields through get and is, the
 * latest toast, started activities and the current screen. Offline cases clear the shadow
 * ConnectivityManager's active network.
 */
package com.melvetia.alikoto;

import static com.melvetia.alikoto.Player.get;
import static com.melvetia.alikoto.Player.is;
import static com.melvetia.alikoto.Player.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.view.View;

import com.badlogic.gdx.audio.Sound;
import com.melvetia.alikoto.screen.ChoiceScreen;
import com.melvetia.alikoto.screen.GameScreen;
import com.melvetia.alikoto.screen.HandSelectScreen;
import com.melvetia.alikoto.screen.IntroScreen;
import com.melvetia.alikoto.screen.MainMenuScreen;
import com.melvetia.alikoto.screen.MainMenuScreen2;
import com.melvetia.alikoto.screen.MatchScreen;
import com.melvetia.alikoto.screen.MenuScreen;
import com.melvetia.alikoto.screen.OffersScreen;
import com.melvetia.alikoto.screen.SettingsScreen;
import com.melvetia.alikoto.screen.TipsScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * The menus (GUIDE job 4): hand select, mode choice, playground menu, game-mode menu, match preview,
 * result screen, offers wall and settings, played from the main menu, then the rules they rest on.
 * Coordinates are world points at the buttons' rectangles in each screen's 480x800 camera.
 */
@RunWith(RobolectricTestRunner.class)
public class MenusTest {
    /**
     * The match preview's chosen opponent name must be one of these.
     */
    private static final List<String> OPPONENTS = Arrays.asList("Jack", "Ama", "Prof. Allotey", "Kobby", "Uncle Ebo",
            "Kareem", "Abena", "Kofi", "Shaka Zulu");

    /**
     * Waits up to 15 s for the main menu, then a further 300 ms before the first tap.
     */
    private static Player toMainMenu() {
        Player p = new Player();
        p.waitFor(MainMenuScreen.class, 15000);
        p.run(300);
        return p;
    }

    /** Main menu play -> hand select (kubolor) -> mode choice start (pen top) -> playground menu. */
    private static Player toPlaygroundMenu(int score) {
        // isFirstTimeHere false skips hand select's first-visit panel. lessonCompleted true makes
        // the mode choice go to the playground menu rather than the intro. The score decides which
        // playgrounds are open.
        prefs().edit().putBoolean("isFirstTimeHere", false).putBoolean("lessonCompleted", true).putInt("score", score).commit();
        Player p = toMainMenu();
        p.quickTap(130, 540);
        p.quickTap(240, 40);
        p.waitFor(ChoiceScreen.class, 100);
        // Lets the choice screen settle before its start button at the bottom centre is tapped.
        p.run(1500);
        p.quickTap(240, 40);
        // Returns null when the playground menu does not appear within 100 ms, so callers then
        // fail on the null.
        return p.waitFor(MenuScreen.class, 100) != null ? p : null;
    }

    /** A fresh screen on the running game, for the rule tests. */
    private static <T> T open(Player p, T screen) {
        // T is unbounded, so the cast is needed; the 50 ms run lets the new screen show and draw
        // once before the test taps it.
        p.game().setScreen((com.badlogic.gdx.Screen) screen);
        p.run(50);
        return screen;
    }

    // ---- one test per job ----------------------------------------------------------------------

    @Test
    public void handSelectPicksAHandAndBackReturnsToTheMainMenu() {
        Player p = toMainMenu();
        MainMenuScreen menu = (MainMenuScreen) p.screen();
        p.quickTap(130, 540);
        HandSelectScreen hands = p.waitFor(HandSelectScreen.class, 100);

        // First visit: the panel swallows a tap on select until its OK is pressed.
        p.quickTap(240, 40);
        assertTrue(p.screen() == hands);
        p.quickTap(237, 281);
        assertFalse(prefs().getBoolean("isFirstTimeHere", true));

        // Back (the key) returns to the main menu that the intro built.
        p.back();
        assertTrue(p.screen() == menu);

        p.quickTap(130, 540);
        p.waitFor(HandSelectScreen.class, 100);
        // The right arrow slides one hand along and needs about 700 ms. After one slide the first
        // player's hand is saved as odeneho, and the second hand is one of the other four.
        p.quickTap(417, 127);
        p.run(700);
        p.quickTap(240, 40);
        p.waitFor(ChoiceScreen.class, 100);
        assertEquals("odeneho", prefs().getString("playerOneHand", null));
        assertTrue(Arrays.asList("kubolor", "dadaba", "opeimu", "oldSoldier").contains(prefs().getString("playerTwoHand", null)));
    }

    @Test
    public void modeChoiceSavesWobaAndVisitsTheOffersWall() {
        prefs().edit().putBoolean("isFirstTimeHere", false).putBoolean("lessonCompleted", true).commit();
        Player p = toMainMenu();
        p.quickTap(130, 540);
        p.quickTap(240, 40);
        p.waitFor(ChoiceScreen.class, 100);

        // This button opens the offers wall from the choice screen, and the wall's home at 53,20
        // comes back.
        p.quickTap(440, 640);
        p.waitFor(OffersScreen.class, 100);
        p.quickTap(53, 20);
        p.waitFor(ChoiceScreen.class, 100);
        p.run(1500);

        p.quickTap(417, 127);
        p.run(1500);
        // is() reads a private boolean field; a second right arrow with the woba already shown
        // changes nothing.
        assertTrue(is(p.screen(), "wobaSelected"));
        // The right arrow again, with the woba already shown: nothing moves.
        p.quickTap(417, 127);
        p.run(300);
        assertTrue(is(p.screen(), "wobaSelected"));
        assertFalse(is(p.screen(), "rightSwipe"));

        p.quickTap(240, 40);
        p.waitFor(MenuScreen.class, 100);
        // Start saves the choice: woba on, pen top off.
        assertTrue(prefs().getBoolean("isWoba", false));
        assertFalse(prefs().getBoolean("isPenTop", true));
    }

    @Test
    public void playgroundMenuSlidesLocksPaysTheDailyRewardAndOpensALevel() {
        Player p = toPlaygroundMenu(600);
        MenuScreen menu = (MenuScreen) p.screen();

        // The right arrow moves to page two in 800 ms. Its centre button there hits a locked
        // playground because 600 is below labadi's 1000, so the lock dialog shows.
        p.quickTap(403, 377);
        p.run(800);
        assertTrue(is(menu, "phaseTwo"));
        p.quickTap(205, 480);
        assertTrue(is(menu, "lockDialogShown"));
        p.quickTap(343, 220);
        assertFalse(is(menu, "lockDialogShown"));
        p.quickTap(63, 377);
        p.run(800);
        assertTrue(is(menu, "phaseOne"));

        // Daily reward: claim, count-up of 1000, saved after 3 s; a second visit the same day pays nothing.
        p.quickTap(420, 575);
        p.quickTap(237, 281);
        p.run(5500);
        assertEquals(1600, prefs().getInt("score", 0));
        assertFalse(is(menu, "rewardShown"));
        p.quickTap(420, 575);
        // A second claim on the same day sets alreadyPaid and pays nothing.
        assertTrue(is(menu, "alreadyPaid"));
        p.quickTap(237, 281);
        assertFalse(is(menu, "rewardShown"));

        // Quick play, level 2 of the pen-top set.
        p.quickTap(407, 80);
        p.quickTap(235, 235);
        p.waitFor(com.melvetia.alikoto.game3.GameScreen3.class, 100);
    }

    @Test
    public void gameModeMenuOnlineIsLockedAndTwoPlayersPickTheSecondHand() {
        Player p = toPlaygroundMenu(600);
        // The first player's hand is set beforehand to show the two-player path keeps it.
        prefs().edit().putString("playerOneHand", "dadaba").commit();
        // 600 is at least sakora's 500, so the centre button opens the game-mode menu and saves
        // the playground.
        p.quickTap(205, 480);
        p.waitFor(MainMenuScreen2.class, 100);
        assertEquals("sakora", prefs().getString("playground", null));

        // Online stays locked with a toast and no screen change.
        p.quickTap(368, 307);
        assertEquals("Complete Level 7 to unlock online mode", ShadowToast.getTextOfLatestToast());
        assertTrue(p.screen() instanceof MainMenuScreen2);

        // Two players sets isTwoPOffline and asks for the second hand. Select with no slides takes
        // kubolor, and selectSecondHand is cleared.
        p.quickTap(350, 423);
        p.waitFor(HandSelectScreen.class, 100);
        assertTrue(prefs().getBoolean("isTwoPOffline", false));
        assertEquals("Second Player", ShadowToast.getTextOfLatestToast());
        p.quickTap(240, 40);
        p.waitFor(MatchScreen.class, 100);
        assertEquals("kubolor", prefs().getString("playerTwoHand", null));
        assertEquals("dadaba", prefs().getString("playerOneHand", null));
        assertFalse(prefs().getBoolean("selectSecondHand", true));
    }

    @Test
    public void matchPreviewPicksAnOpponentTakesTheEntryAndTipsOpenTheMatch() {
        Player p = toPlaygroundMenu(600);
        p.quickTap(205, 480);
        p.waitFor(MainMenuScreen2.class, 100);
        p.quickTap(350, 535);
        p.waitFor(MatchScreen.class, 100);

        p.waitFor(TipsScreen.class, 20000);
        assertTrue(OPPONENTS.contains(prefs().getString("oppName", null)));
        // The entry is taken from the score: 600 - 500 = 100.
        assertEquals(100, prefs().getInt("score", -1));
        // Pen top, alik set-up on (the default): the set-up scene of the pen-top match.
        p.waitFor(com.melvetia.alikoto.game.HandSelectScreen.class, 5000);
    }

    @Test
    public void resultScreenCountsTheWinBonusAndTheCountdownStartsARematch() {
        // A win on labadi marks the labadi title and clears oppLost as soon as the screen opens.
        prefs().edit().putInt("score", 1000).putBoolean("oppLost", true).putString("playground", "labadi").commit();
        Player p = new Player();
        GameScreen result = open(p, new GameScreen(p.game()));
        assertTrue(prefs().getBoolean("isLabadiChamp", false));
        assertFalse(prefs().getBoolean("oppLost", true));

        p.run(9000);
        // After 9 s the count-up stands at 3000, so a win adds 2000 to the 1000 held. The loss
        // case below adds 1000.
        assertEquals(3000, get(result, "score"));
        // The rematch button starts a countdown; tips follow within 3.5 s, and the score is saved
        // by then.
        p.quickTap(398, 165);
        p.waitFor(TipsScreen.class, 3500);
        assertEquals(3000, prefs().getInt("score", 0));
    }

    @Test
    public void offersWallPaysOnceAndBackReturnsToTheMainMenu() {
        Player p = toMainMenu();
        // 40,40 is the exit button, which opens the offers wall.
        p.quickTap(40, 40);
        p.waitFor(OffersScreen.class, 100);
        p.quickTap(240, 300);
        // After the page turn, the rate card pays 1000 and opens the store. A second tap pays
        // nothing and shows the completed toast.
        p.quickTap(122, 516);
        assertEquals(1000, prefs().getInt("score", 0));
        assertEquals(Intent.ACTION_VIEW, shadowOf(p.launcher).getNextStartedActivity().getAction());
        p.quickTap(122, 516);
        assertEquals(1000, prefs().getInt("score", 0));
        assertEquals("Offer completed. Thanks for rating!", ShadowToast.getTextOfLatestToast());

        p.back();
        p.waitFor(MainMenuScreen.class, 100);
        // Back on the menu the banner is hidden again.
        assertEquals(View.GONE, p.launcher.bannerAd.getVisibility());
    }

    @Test
    public void settingsAreSavedAndHonoured() {
        // Cleared first so the later null proves music was not started while music is off.
        HandSelectScreen.bgMusic = null;
        Player p = toMainMenu();
        p.quickTap(130, 282);
        p.waitFor(SettingsScreen.class, 100);
        // The first-visit panel takes the tap on the sound toggle.
        p.quickTap(375, 572);
        // The first-visit panel swallowed the tap: playSound still reads its default and the key
        // was never written.
        assertTrue(prefs().getBoolean("playSound", true) && !prefs().contains("playSound"));
        p.quickTap(237, 281);

        // Toggles sound and music off. The vibrate row is tapped twice and ends on, buzzing 150
        // ms, and the last tap turns alik set-up off.
        p.quickTap(375, 572);
        p.quickTap(375, 469);
        p.quickTap(375, 357);
        p.quickTap(375, 357);
        p.quickTap(417, 261);
        assertFalse(prefs().getBoolean("playSound", true));
        assertFalse(prefs().getBoolean("playMusic", true));
        assertTrue(prefs().getBoolean("vibrate", false));
        assertFalse(prefs().getBoolean("alikSetUp", true));
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(150, shadowOf(vibrator).getMilliseconds());

        // More games opens a view intent while online.
        p.quickTap(393, 53);
        assertEquals(Intent.ACTION_VIEW, shadowOf(p.launcher).getNextStartedActivity().getAction());

        p.back();
        p.waitFor(MainMenuScreen.class, 100);
        p.quickTap(130, 540);
        p.waitFor(HandSelectScreen.class, 100);
        assertNull(HandSelectScreen.bgMusic);
        // OK on hand select's own first-visit panel, since this test never sets isFirstTimeHere.
        p.quickTap(237, 281);
        p.quickTap(240, 40);
        p.waitFor(ChoiceScreen.class, 100);
        // With sound off, the drop sound is never played on the way to the choice screen.
        assertEquals(0, ((Sound) HandSelectScreen.dropSound).plays);
    }

    // ---- rules and branches --------------------------------------------------------------------

    @Test
    public void handsUnlockOnlyWithEnoughScoreAndCostIt() {
        // Opeimu's record is stored so the hand screen's stats texts can be checked.
        prefs().edit().putBoolean("isFirstTimeHere", false).putInt("opeimuWins", 7).putInt("opeimuLosses", 2)
                .putInt("opeimuTies", 1).commit();
        Player p = new Player();
        // Each row is {slides, score, 1 if unlocked}: three slides reach opeimu at 35000 and four
        // reach the old soldier at 50000. Each price is tried one below and exactly.
        int[][] cases = {{3, 34999, 0}, {3, 35000, 1}, {4, 49999, 0}, {4, 50000, 1}};
        for (int[] c : cases) {
            prefs().edit().putInt("score", c[1]).putBoolean("isOpeimuUnlocked", false).putBoolean("isOldSoldierUnlocked", false).commit();
            HandSelectScreen hands = open(p, new HandSelectScreen(p.game()));
            for (int i = 0; i < c[0]; i++) {
                p.quickTap(417, 127);
                p.run(700);
            }
            p.quickTap(240, 40);
            String flag = c[0] == 3 ? "isOpeimuUnlocked" : "isOldSoldierUnlocked";
            boolean enough = c[2] == 1;
            assertEquals(enough, prefs().getBoolean(flag, false));
            // An unlock costs the full price: 35000 - 35000 = 0. A failed unlock leaves the score
            // and sets notEnoughScore.
            assertEquals(enough ? 0 : c[1], prefs().getInt("score", -1));
            assertEquals(!enough, get(hands, "notEnoughScore"));
            // The hand screen stays either way, because select only unlocks or opens the panel.
            assertTrue(p.screen() == hands);
        }
        // Stats of the selected hand (opeimu, three slides from kubolor).
        HandSelectScreen hands = open(p, new HandSelectScreen(p.game()));
        assertEquals("7", get(hands, "opeimuWinsText"));
        assertEquals("2", get(hands, "opeimuLossesText"));
        assertEquals("1", get(hands, "opeimuTiesText"));
        // Not enough score: the panel's yes goes to the offers wall, whose home comes back here.
        for (int i = 0; i < 3; i++) {
            p.quickTap(417, 127);
            p.run(700);
        }
        p.quickTap(240, 40);
        // Yes on the not-enough panel opens the offers wall, whose home returns to hand select.
        p.quickTap(157, 220);
        p.waitFor(OffersScreen.class, 100);
        p.quickTap(53, 20);
        p.waitFor(HandSelectScreen.class, 100);
    }

    @Test
    public void playgroundsAreLockedBelowTheirScore() {
        Player p = new Player();
        // Page i needs thresholds[i]. Each page is tried one below and at its threshold.
        String[] names = {"sakora", "labadi", "dumsor", "chorkor"};
        int[] thresholds = {500, 1000, 1500, 5000};
        for (int page = 0; page < 4; page++) {
            for (int score : new int[]{thresholds[page] - 1, thresholds[page]}) {
                // The playground key is removed so contains() can prove a locked page saved
                // nothing.
                prefs().edit().putInt("score", score).remove("playground").commit();
                MenuScreen menu = open(p, new MenuScreen(p.game()));
                for (int i = 0; i < page; i++) {
                    p.quickTap(403, 377);
                    p.run(800);
                }
                p.quickTap(205, 480);
                if (score >= thresholds[page]) {
                    p.waitFor(MainMenuScreen2.class, 100);
                    assertEquals(names[page], prefs().getString("playground", null));
                } else {
                    assertTrue(p.screen() == menu);
                    assertFalse(prefs().contains("playground"));
                    // Below sakora's 500 the reward panel opens instead of the lock dialog.
                    assertEquals(page == 0, get(menu, "rewardShown"));
                    assertEquals(page > 0, get(menu, "lockDialogShown"));
                }
            }
        }
        // The lock dialog's yes opens the offers wall, and its back returns to the playground menu.
        prefs().edit().putInt("score", 0).commit();
        open(p, new MenuScreen(p.game()));
        p.quickTap(403, 377);
        p.run(800);
        p.quickTap(205, 480);
        p.quickTap(157, 220);
        p.waitFor(OffersScreen.class, 100);
        p.quickTap(440, 693);
        p.waitFor(MenuScreen.class, 100);
    }

    @Test
    public void eachOfferPaysItsBonusOnceAndOnlyOnline() {
        Player p = new Player();
        // Card centres over two rows per page, with their bonuses; together they pay 2500.
        float[][] cards = {{122, 516}, {367, 516}, {122, 311}, {367, 311}, {122, 102}, {367, 102}};
        int[] bonus = {1000, 500, 400, 300, 200, 100};

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so connectivity can be restored after the offline check.
        NetworkInfo connected = cm.getActiveNetworkInfo();
        // A tap held over a card's place on page one only turns the page.
        open(p, new OffersScreen(p.game()));
        // A held tap, unlike quickTap, only turns the page: no pay and no activity.
        p.tap(122, 516);
        assertEquals(0, prefs().getInt("score", 0));
        assertNull(shadowOf(p.launcher).getNextStartedActivity());
        shadowOf(cm).setActiveNetworkInfo(null);
        open(p, new OffersScreen(p.game()));
        p.quickTap(240, 300);
        p.quickTap(122, 516);
        assertEquals("Please connect to the internet", ShadowToast.getTextOfLatestToast());
        assertEquals(0, prefs().getInt("score", 0));
        // Offline, the rate offer stays available and pays nothing.
        assertTrue(prefs().getBoolean("isRateOfferAvailable", true));

        shadowOf(cm).setActiveNetworkInfo(connected);
        int total = 0;
        // Each card pays its bonus once and opens a page. A second tap adds nothing and starts no
        // activity.
        for (int i = 0; i < cards.length; i++) {
            p.quickTap(cards[i][0], cards[i][1]);
            total += bonus[i];
            assertEquals(total, prefs().getInt("score", 0));
            assertNotNull(shadowOf(p.launcher).getNextStartedActivity());
            p.quickTap(cards[i][0], cards[i][1]);
            assertEquals(total, prefs().getInt("score", 0));
            assertNull(shadowOf(p.launcher).getNextStartedActivity());
        }
        // A new visit still knows every offer is claimed.
        open(p, new OffersScreen(p.game()));
        p.quickTap(240, 300);
        p.quickTap(367, 102);
        assertEquals(2500, prefs().getInt("score", 0));
        assertEquals("Offer completed. Thanks for sharing!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void choiceWithoutTheLessonGoesToTheIntroAsPenTop() {
        Player p = new Player();
        open(p, new ChoiceScreen(p.game()));
        // Without the lesson, start leads to the intro and saves pen top rather than woba.
        p.run(1500);
        p.quickTap(240, 40);
        p.waitFor(IntroScreen.class, 100);
        assertTrue(prefs().getBoolean("isPenTop", false));
        assertFalse(prefs().getBoolean("isWoba", true));
    }

    @Test
    public void gameModeMenuPracticeAndBackAndPreviewBack() {
        Player p = new Player();
        // The practice button opens the lesson for the saved mode and sets isFromGameMode.
        for (boolean woba : new boolean[]{true, false}) {
            prefs().edit().putBoolean("isWoba", woba).commit();
            open(p, new MainMenuScreen2(p.game()));
            p.quickTap(390, 196);
            Class<?> lesson = woba ? com.melvetia.alikoto.screen2.GameScreen2.class : com.melvetia.alikoto.screen2.GameScreen.class;
            p.waitFor(lesson, 100);
            assertTrue(prefs().getBoolean("isFromGameMode", false));
        }
        open(p, new MainMenuScreen2(p.game()));
        // Back from the game-mode menu goes to the playground menu; back from the match preview
        // and from the tips screen goes to hand select.
        p.back();
        p.waitFor(MenuScreen.class, 100);
        open(p, new MatchScreen(p.game()));
        p.back();
        p.waitFor(HandSelectScreen.class, 100);
        open(p, new TipsScreen(p.game()));
        p.back();
        p.waitFor(HandSelectScreen.class, 100);
    }

    @Test
    public void settingsPracticeFollowsTheModeAndMoreGamesNeedsTheInternet() {
        // Skips the settings first-visit panel so the practice tap is not swallowed.
        prefs().edit().putBoolean("isFirstTimeHereInSettings", false).commit();
        Player p = new Player();
        for (boolean woba : new boolean[]{true, false}) {
            prefs().edit().putBoolean("isWoba", woba).commit();
            open(p, new SettingsScreen(p.game()));
            // Practice in settings follows isWoba like the game-mode menu, and sets
            // isFromSettings.
            p.quickTap(393, 156);
            Class<?> lesson = woba ? com.melvetia.alikoto.screen2.GameScreen2.class : com.melvetia.alikoto.screen2.GameScreen.class;
            p.waitFor(lesson, 100);
            assertTrue(prefs().getBoolean("isFromSettings", false));
        }
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        open(p, new SettingsScreen(p.game()));
        // Offline, more games only toasts and starts nothing.
        p.quickTap(393, 53);
        assertEquals("Please connect to the internet", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(p.launcher).getNextStartedActivity());
    }

    @Test
    public void tipsOpenTheMatchChosenByModeSetUpPlaygroundAndPlayers() {
        Player p = new Player();
        // Each row is {isWoba, alikSetUp, playground, isTwoPOffline, expected screen}. Two players
        // on labadi reach the two-player match in both modes. Pen top with set-up off reaches
        // PenGameScreen on either playground.
        Object[][] cases = {
                {true, true, "sakora", false, com.melvetia.alikoto.game.GameScreen.class},
                {true, false, "sakora", false, com.melvetia.alikoto.game5.GameScreen2.class},
                {true, false, "sakora", true, com.melvetia.alikoto.game.versus.GameScreen.class},
                {true, false, "labadi", false, com.melvetia.alikoto.game.match.GameScreen.class},
                {true, false, "labadi", true, com.melvetia.alikoto.twoplayer.match.GameScreen.class},
                {false, true, "labadi", false, com.melvetia.alikoto.game.HandSelectScreen.class},
                {false, false, "sakora", false, com.melvetia.alikoto.game3.PenGameScreen.class},
                {false, false, "labadi", false, com.melvetia.alikoto.game3.PenGameScreen.class},
                {false, false, "labadi", true, com.melvetia.alikoto.twoplayer.match.GameScreen.class},
        };
        for (Object[] c : cases) {
            prefs().edit().putBoolean("isWoba", (Boolean) c[0]).putBoolean("alikSetUp", (Boolean) c[1])
                    .putString("playground", (String) c[2]).putBoolean("isTwoPOffline", (Boolean) c[3]).commit();
            open(p, new TipsScreen(p.game()));
            // Tips must still show after 3.5 s and switch within the next second.
            p.run(3500);
            assertTrue(p.screen() instanceof TipsScreen);
            p.waitFor((Class<?>) c[4], 1000);
        }
    }

    @Test
    public void resultScreenLossTakesNoTitleAndExitSavesTheScore() {
        // A loss on sakora takes no title. After 5 s the count-up shows 1000 + 1000 = 2000, and
        // the exit button at 69,45 saves it and goes to hand select.
        prefs().edit().putInt("score", 1000).putBoolean("oppLost", false).putString("playground", "sakora").commit();
        Player p = new Player();
        GameScreen result = open(p, new GameScreen(p.game()));
        assertFalse(prefs().getBoolean("isSakoraChamp", false));
        p.run(5000);
        assertEquals(2000, get(result, "score"));
        p.quickTap(69, 45);
        p.waitFor(HandSelectScreen.class, 100);
        assertEquals(2000, prefs().getInt("score", 0));
    }
}
