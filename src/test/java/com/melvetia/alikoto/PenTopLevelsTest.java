/*
 * Drives the four pen-top levels and the level-one duel panel through the launched game, reading
 * each screen's state by field name with Player's reflection helpers. The LEVEL and DUEL tables
 * list those names in one fixed order, so playerThrow and duelStrike can play any level with the
 * same steps by index. Most tests write stored preferences before building Player, so each screen
 * starts from a known score, health or starting side. The tests then wait on static fields the
 * screens share. Every wait goes through until, which fails with the screen's class and, on
 * PenGameScreen, a dump of its duel panel's state.
 */
package com.melvetia.alikoto;

import static com.melvetia.alikoto.Player.get;
import static com.melvetia.alikoto.Player.is;
import static com.melvetia.alikoto.Player.number;
import static com.melvetia.alikoto.Player.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.badlogic.gdx.math.Vector3;
import com.melvetia.alikoto.game3.GameScreen2;
import com.melvetia.alikoto.game3.GameScreen3;
import com.melvetia.alikoto.game3.MatchScreen;
import com.melvetia.alikoto.game3.PenGameScreen;
import com.melvetia.alikoto.screen.GameScreen;
import com.melvetia.alikoto.screen.HandSelectScreen;
import com.melvetia.alikoto.screen.MenuScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Pen-top (classic) levels 1 to 4: PenGameScreen, game3.GameScreen3, game3.GameScreen2 and
 * games.game3.GameScreen, each with its duel panel, played through AndroidLauncher as a player would.
 */
@RunWith(RobolectricTestRunner.class)
public class PenTopLevelsTest {
    // Per level: turn flag, aim flag, grab x, grab y, spin flag, strike anchor x, y, zoom flag, throw phase flag, duel panel.
    private static final String[][] LEVEL = {
        {"dragMode", "aimPhase", "grabX", "grabY", "penPulled", "sparkBaseX", "sparkBaseY", "cameraZooming", "gameplayActive", "fallbackScreen"},
        {"playerTurn", "bonusActive", "penTargetX", "penTargetY", "dragging", "targetX", "groundY", "cameraMoving", "mainPlayActive", "oppController"},
        {"inRound", "penHeld", "penPosX", "penPosY", "dragging", "penScreenX", "baseY", "zoomActive", "playing", "matchScreen"},
        {"isPlayerTurn", "isGrabbable", "hookX", "hookY", "isAwaitingRelease", "craneCenterX", "dropBaseY", "isCameraMoving", "inGame", "tutorialScreen"},
    };
    // Per duel panel: the opponent piece's x, its auto-dodge flag and direction, the hand's grab point.
    private static final String[][] DUEL = {
        {"targetX", "autoSwing", "swingUp", "dragX", "dragY"},
        {"oppStartX", "stretchMode", "growing", "playerTargetX", "playerTargetY"},
        {"aimX", "aimAdjusting", "aimMovingRight", "playerTargetX", "playerTargetY"},
    };

    /**
     * Built fresh in each test, after any preferences are seeded; until and the throw and strike
     * helpers read it, so it must be set before they are called.
     */
    private Player p;

    /**
     * Polls in 50 ms frames through Player.runUntil. On a timeout the message names the current
     * screen and, only when that is a PenGameScreen, each listed field of its fallbackScreen, so a
     * stuck level-one duel shows which phase it stopped in.
     */
    private void until(BooleanSupplier condition, long maxMs, String what) {
        if (p.runUntil(condition, maxMs, 50)) return;
        String state = "";
        if (p.screen() instanceof PenGameScreen) for (String n : new String[] {"oppPhase", "oppY", "oppLanded", "oppWindup", "oppRetreating", "oppStruck", "oppHitShown", "oppMissShown", "inputEnabled", "playerTurn"}) state += n + "=" + get(get(p.screen(), "fallbackScreen"), n) + " ";
        fail("timed out waiting for " + what + "; screen " + p.screen().getClass().getName() + " " + state);
    }

    /** The player's throw: drag the pen up past 500 and let go, wait for it to land and spin, then swipe through it and fling. */
    private void playerThrow(Object s, String[] n) {
        // Indexes 0, 1 and 8 must all be true, meaning the player's turn, the aim phase and active
        // play, before the pen is grabbed.
        until(() -> is(s, n[0]) && is(s, n[1]) && is(s, n[8]), 30000, "the player's aim");
        // Pulls straight up from the grab point to world y 600, ten moves 20 ms apart.
        p.swipe(number(s, n[2]), number(s, n[3]), number(s, n[2]), 600, 20);
        // The fling waits until the spin has started and the zoom has finished, because the strike
        // anchor is read right after and must match the settled view.
        until(() -> is(s, n[4]) && !is(s, n[7]), 15000, "the spin");
        // Read after the zoom, so the swipe below runs through the pen where it now stands.
        float x = number(s, n[5]), y = number(s, n[6]);
        // 15 px per 10 ms: a fling of 1500 px/s, in the band that stops at 185 degrees.
        p.swipe(x + 10, y + 90, x + 160, y + 90, 10);
        // The spin flag clears once the fling throws the pen; still set means the swipe missed.
        assertFalse("the fling threw the pen", is(s, n[4]));
    }

    /** The player's duel strike: drag the hand up from its rest and release where it lands on the opponent's piece. */
    private void duelStrike(Object m, String[] d) {
        // The opponent piece's current x. When the piece swings on its own, the strike aims at the
        // end it is heading for instead: 300 while moving up, 20 otherwise.
        float target = number(m, d[0]);
        if (is(m, d[1])) target = is(m, d[2]) ? 300 : 20;
        // The release goes 62 left of the target, and outside 70..240 it moves to the right side.
        // Example: target 300 gives 238, inside the band; target 20 gives -42, so x becomes
        // max(246, 250) = 250.
        float x = target - 62;
        if (x < 70 || x >= 240) x = Math.max(target + 226, 250);
        // From the hand's grab point up to y 500, the release height that counts as a full strike
        // in duelReleaseHeightsAndTheDodge.
        p.swipe(number(m, d[3]), number(m, d[4]), x, 500, 20);
    }

    /**
     * Switches screens directly, then renders 50 ms so the new screen's show and first frames have
     * run before the test reads it.
     */
    private void open(com.badlogic.gdx.Screen screen) {
        p.game().setScreen(screen);
        p.run(50);
    }

    @Test
    public void levelOneFromQuickPlayTileThrowsAndStrikes() {
        p = new Player();
        // 300 ms lets the launcher's first screen come up before the menu replaces it.
        p.run(300);
        open(new MenuScreen(p.game()));
        p.quickTap(95, 235); // quick-play tile 1, pen-top mode
        PenGameScreen s = p.waitFor(PenGameScreen.class, 1000);
        boolean playerFirst = PenGameScreen.dragMode; // the coin flip
        if (playerFirst) {
            playerThrow(s, LEVEL[0]);
            // gameplayActive turning false marks the hand-over from the throw to the duel panel.
            until(() -> !PenGameScreen.gameplayActive, 15000, "the duel");
            assertEquals(7, PenGameScreen.score); // 2 for the landing, 5 for the strike
            assertEquals(7, prefs().getInt("score", 0)); // the stored score gains the same points
            // The level-one duel panel is held in the screen's fallbackScreen field.
            Object duel = get(s, "fallbackScreen");
            // A release below 300 is no throw: the turn stays open, and the strike after it counts in full.
            p.swipe(number(duel, "dragX"), number(duel, "dragY"), number(duel, "dragX"), 250, 20);
            p.run(200);
            duelStrike(duel, DUEL[0]);
            // The right bar starts at 199 and counts down as the opponent is hit.
            until(() -> PenGameScreen.rightBarWidth < 199, 2000, "the duel hit");
            // One strike takes 30: 199 - 30 = 169.
            assertEquals(169f, PenGameScreen.rightBarWidth, 0);
            // 7 from the throw plus 5 for the strike; the low release before it added nothing.
            assertEquals(12, PenGameScreen.score);
            // Play resumes with the opponent to move.
            until(() -> PenGameScreen.gameplayActive && !PenGameScreen.dragMode, 5000, "the opponent's turn");
            assertTrue(prefs().getBoolean("playerCompleteLevelOne", false));
        } else {
            // With the opponent first, the test only watches: the opponent throws on its own, then
            // the duel begins.
            until(() -> !PenGameScreen.gameplayActive, 40000, "the duel after the opponent's throw");
            assertEquals(7, PenGameScreen.opponentScore);
            // The left bar is negative and climbs towards zero as the player is hit: -199 + 30 =
            // -169.
            until(() -> PenGameScreen.leftBarWidth > -199, 90000, "the opponent's duel strike");
            assertEquals(-169f, PenGameScreen.leftBarWidth, 0);
            until(() -> PenGameScreen.gameplayActive && PenGameScreen.dragMode, 5000, "the player's turn");
            assertTrue(prefs().getBoolean("oppCompleteLevelOne", false));
        }
    }

    @Test
    public void levelTwoBothSidesCompleteAndScrollOnToLevelThree() {
        // Seeds what level two reads on start: the player moves first, with scores 40 and 30 and
        // both health bars full at -100 and 100.
        prefs().edit().putBoolean("isPlayerStartLevelTwo", true).putInt("currentPlayerScore", 40).putInt("currentOppScore", 30)
                .putFloat("currentPlayerHealth", -100f).putFloat("currentOppHealth", 100f).commit();
        p = new Player();
        p.run(300);
        open(new GameScreen3(p.game()));
        Object s = p.screen();
        assertFalse("the start flag is consumed", prefs().getBoolean("isPlayerStartLevelTwo", true));
        playerThrow(s, LEVEL[1]);
        until(() -> !GameScreen3.mainPlayActive, 15000, "the duel");
        // 40 seeded plus 7 for the throw.
        assertEquals(47, GameScreen3.playerScore);
        duelStrike(get(s, "oppController"), DUEL[1]);
        until(() -> GameScreen3.oppHealth < 100, 2000, "the duel hit");
        // One strike: 100 - 30 = 70, and the score gains 5 more.
        assertEquals(70f, GameScreen3.oppHealth, 0);
        assertEquals(52, GameScreen3.playerScore);
        // The opponent throws, scores, and strikes back in the duel; then both have completed level two.
        until(() -> GameScreen3.playerHealth > -100, 120000, "the opponent's duel strike");
        // The opponent's strike moves the negative bar 30 towards zero: -100 + 30 = -70.
        assertEquals(-70f, GameScreen3.playerHealth, 0);
        // Once both sides have played, level three's screen opens and takes over both scores and
        // both health values.
        GameScreen2 next = p.waitFor(GameScreen2.class, 8000);
        assertEquals(52, GameScreen2.playerScore);
        assertEquals(GameScreen3.oppScore, GameScreen2.oppScore);
        assertEquals(-70f, GameScreen2.playerHealth, 0);
        assertEquals(70f, GameScreen2.oppHealth, 0);
        assertTrue("the opponent finished last, so the player starts level three", GameScreen2.inRound);
        // waitFor also accepts a subclass; this checks the exact class.
        assertTrue(next.getClass() == GameScreen2.class);
    }

    @Test
    public void levelThreeCentreBarrelKnocksTheUnsteeredPenOff() {
        // Only the start flag and the player's score are seeded; the opponent's stored values are
        // left as they are.
        prefs().edit().putBoolean("isPlayerStartLevelThree", true).putInt("currentPlayerScore", 20).commit();
        p = new Player();
        p.run(300);
        open(new GameScreen2(p.game()));
        Object s = p.screen();
        String[] n = LEVEL[2];
        until(() -> is(s, n[0]) && is(s, n[1]) && is(s, n[8]), 5000, "the player's aim");
        // The same pull as playerThrow, but with no fling: the barrel ends the throw, so the test
        // waits only for the spin.
        p.swipe(number(s, n[2]), number(s, n[3]), number(s, n[2]), 600, 20);
        until(() -> is(s, n[4]), 15000, "the spin");
        // 20 seeded plus 2 for the spin.
        assertEquals(22, GameScreen2.playerScore);
        // No tilt keeps the pen in the centre lane, where the rolling barrel reaches it.
        Object pen = get(s, "pen");
        // The pen object's own flag records the barrel's hit.
        until(() -> is(pen, "hitBarrel"), 10000, "the barrel");
        assertEquals(1, com.melvetia.alikoto.game3.LaneBlock.lastLane);
        until(() -> !GameScreen2.inRound, 10000, "the opponent's turn");
        assertTrue("no duel for a knocked-off pen", GameScreen2.playing);
        // Still 22: the knocked-off pen earns no landing points.
        assertEquals(22, GameScreen2.playerScore);
    }

    @Test
    public void levelFourOpponentWinsOnTheResultScreen() {
        // Player health -25 is within one 30-point strike of zero, so the opponent's first duel
        // hit is enough to end the match; the opponent's score starts at 30.
        prefs().edit().putFloat("currentPlayerHealth", -25f).putInt("currentOppScore", 30).commit();
        p = new Player();
        p.run(300);
        open(new com.melvetia.alikoto.games.game3.GameScreen(p.game()));
        // In this setup the opponent moves first.
        assertFalse(com.melvetia.alikoto.games.game3.GameScreen.isPlayerTurn);
        until(() -> !com.melvetia.alikoto.games.game3.GameScreen.inGame, 40000, "the duel after the opponent's throw");
        // 30 seeded plus 7 for the throw.
        assertEquals(37, com.melvetia.alikoto.games.game3.GameScreen.oppScore);
        until(() -> com.melvetia.alikoto.games.game3.GameScreen.playerHealth >= 0, 90000, "the opponent's duel strike");
        // When the match ends, the result screen takes over.
        p.waitFor(GameScreen.class, 8000);
        assertEquals(1, prefs().getInt("kubolorLosses", 0));
        assertEquals(1, prefs().getInt("KofiWins", 0));
        assertEquals(0, prefs().getInt("playerWins", 0));
    }

    /** The level-1 duel panel's rules: what a release counts as, and the dodge on the opponent's strike. */
    @Test
    public void duelReleaseHeightsAndTheDodge() {
        p = new Player();
        p.run(300);
        open(new PenGameScreen(p.game()));
        GameListener listener = p.game().callbacks;
        // The statics are set by hand because the panels below are built directly, outside a
        // running level, and the bars and scores carry over from row to row.
        PenGameScreen.rightBarWidth = 199;
        PenGameScreen.leftBarWidth = -199;
        PenGameScreen.score = 0;
        PenGameScreen.opponentScore = 0;
        // Each row holds release x, release y, expected right bar and expected score. The expected
        // values are cumulative: the 280 release changes nothing, the 400 release costs 5 and
        // scores 1, and the 500 release costs 30 more and scores 5 more.
        float[][] releases = {{238, 280, 199, 0}, {238, 400, 194, 1}, {238, 500, 164, 6}};
        for (float[] r : releases) {
            // A fresh panel for each row; dragMode true makes it the player's strike.
            MatchScreen m = new MatchScreen();
            PenGameScreen.dragMode = true;
            m.reset();
            // The opponent's piece stands still at 300 for this check; the hand is dragged from its rest.
            setField(m, "autoSwing", false);
            setField(m, "targetX", 300f);
            // A move from the hand's rest to y 150, then to the release point, then the release.
            m.onTouchDragged(new Vector3(number(m, "dragX"), 150, 0));
            m.onTouchDragged(new Vector3(r[0], r[1], 0));
            m.onTouchUp();
            // 40 frames of 1/60 s, two thirds of a second, let the strike resolve without the game
            // loop.
            for (int f = 0; f < 40; f++) m.update(1 / 60f, listener);
            assertEquals("opponent health after a release at " + r[1], r[2], PenGameScreen.rightBarWidth, 0);
            assertEquals("score after a release at " + r[1], (int) r[3], PenGameScreen.score);
        }
        // The opponent's strike lands where the piece stands unless it is moved away at the last moment.
        for (boolean dodge : new boolean[] {false, true}) {
            MatchScreen m = new MatchScreen();
            // dragMode false puts the panel on the opponent's side, and setting oppPhase starts
            // the opponent's strike at once.
            PenGameScreen.dragMode = false;
            m.reset();
            setField(m, "oppPhase", true);
            float health = PenGameScreen.leftBarWidth;
            int score = PenGameScreen.score;
            boolean tapped = false;
            // Steps frame by frame, up to 4000 frames, until the opponent's piece retreats, which
            // ends the strike whether it hit or not.
            for (int f = 0; f < 4000 && !is(m, "oppRetreating"); f++) {
                // The dodge tap comes only once: after the piece has landed, outside the windup,
                // and with oppY below 230.
                if (dodge && !tapped && is(m, "oppLanded") && !is(m, "oppWindup") && number(m, "oppY") < 230) {
                    m.onTouchDown(new Vector3(420, 100, 0));
                    tapped = true;
                }
                m.update(1 / 60f, listener);
                p.run(16); // the windup pause is timed by the clock
            }
            assertTrue(is(m, "oppRetreating"));
            if (dodge) {
                // Dodged: no damage, and the player gains 2.
                assertEquals(health, PenGameScreen.leftBarWidth, 0);
                assertEquals(score + 2, PenGameScreen.score);
            } else {
                // Hit: the negative left bar moves 30 towards zero.
                assertEquals(health + 30, PenGameScreen.leftBarWidth, 0);
            }
        }
    }

    /**
     * Unlike Player.field, this looks only in the object's own class, so the field must be
     * declared there; any reflection failure fails the test as an AssertionError.
     */
    private static void setField(Object o, String name, Object value) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(o, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void inGameMenuSwitchesSoundResumesAndGoesHome() {
        p = new Player();
        p.run(300);
        open(new PenGameScreen(p.game()));
        PenGameScreen s = (PenGameScreen) p.screen();
        assertTrue(PenGameScreen.soundOn);
        p.quickTap(235, 777); // menu button in the header
        // The taps here are quickTaps because a tap held over several frames could toggle the menu
        // twice.
        assertTrue(is(s, "menuOpen"));
        p.quickTap(429, 397); // sound switch
        assertFalse(PenGameScreen.soundOn);
        // Turning the sound off also stops the screen's music, and turning it back on restarts it.
        assertFalse(PenGameScreen.coolSound.isPlaying());
        p.quickTap(429, 397);
        assertTrue(PenGameScreen.soundOn);
        assertTrue(PenGameScreen.coolSound.isPlaying());
        p.quickTap(429, 536); // resume: closes the menu
        assertFalse(is(s, "menuOpen"));
        p.quickTap(429, 467); // home is only live while the menu is open
        // The tap did nothing: the same screen is still showing.
        assertTrue(p.screen() == s);
        p.quickTap(235, 777);
        // With the menu open again, home leads to the hand selection screen.
        p.quickTap(429, 467);
        p.waitFor(HandSelectScreen.class, 1000);
    }
}
