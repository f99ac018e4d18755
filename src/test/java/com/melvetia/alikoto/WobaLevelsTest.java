package com.melvetia.alikoto;

import static com.melvetia.alikoto.Player.get;
import static com.melvetia.alikoto.Player.is;
import static com.melvetia.alikoto.Player.number;
import static com.melvetia.alikoto.Player.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.MotionEvent;

import com.melvetia.alikoto.game5.GameScreen2;
import com.melvetia.alikoto.game5.GameScreen3;
import com.melvetia.alikoto.game5.GameScreen4;
import com.melvetia.alikoto.screen.HandSelectScreen;
import com.melvetia.alikoto.screen.MenuScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Woba levels 1 to 4 (game5/GameScreen2, GameScreen4, GameScreen3, games/game5/GameScreen), each
 * opened from its quick-play tile and played with touches: drag the piece up and release it, fling
 * through the hit box to strike, then drag the duel hand and release it on the opponent's hand.
 */
@RunWith(RobolectricTestRunner.class)
public class WobaLevelsTest {

    // Per level: turn flag, in-play flag, strike flag, hit-box anchor x/y, piece handle x/y, duel panel field.
    private static final String[][] LEVEL = {
        {"isPlayerSide", "inPlay", "canStrike", "sparkCenterX", "sparkY", "handleX", "handleY", "roundPanel"},
        {"isSecondLevel", "isMainMode", "isDragging", "launchX", "groundY", "targetX", "grabY", "altGame"},
        {"playerTurn", "gameRunning", "dragging", "snailScreenX", "snailScreenY", "handX", "handY", "roundOverlay"},
        {"levelFourMode", "inGame", "swipeActive", "snailX", "snailY", "handX", "handY", "overlay"},
    };
    // Per duel panel: the player's hand x/y, the opponent's hand x, whether it slides aside, and to which side.
    private static final String[][] PANEL = {
        {"playerHandX", "playerHandY", "oppX", "strengthSwing", "strengthUp"},
        {"playerTargetX", "playerTargetY", "netX", "movesUp", "slideRight"},
        {"playerDragX", "playerDragY", "hitterX", "playerHasTurn", "movingRight"},
        {"handTargetX", "handTargetY", "oppX", "oppFastMove", "oppFromLeft"},
    };
    // The quick-play tiles of MenuScreen's first-time overlay (world centres of tile1Bounds..tile4Bounds).
    private static final float[][] TILE = {{95, 235}, {235, 235}, {95, 192}, {235, 192}};

    @Test
    public void levelOneThrowStrikeAndDuelHandOverToLevelTwo() {
        Player p = new Player();
        GameScreen2 s = (GameScreen2) openTile(p, 0);
        // The coin flip is random: open the level again until the player starts.
        while (!GameScreen2.isPlayerSide) {
            p.game().setScreen(new GameScreen2(p.game()));
            s = (GameScreen2) p.screen();
        }
        // The duel panel clears the level flags when it is made; the opponent has completed level one.
        prefs().edit().putBoolean("oppCompleteLevelOne", true).commit();
        // A pull released below y 500 only brings the handle back: the player may pull again.
        p.run(300);
        swipe(p, number(s, "handleX"), number(s, "handleY"), 0, 15, 10, 20);
        p.run(600);
        assertTrue(s.dragPhase);
        assertFalse(s.snailDropping);
        throwAndStrike(p, s, 0);
        assertEquals(7, GameScreen2.playerScore);
        strikeInDuel(p, s, 0);
        assertEquals(169f, GameScreen2.bg2X, 0.01f);
        assertEquals(12, GameScreen2.playerScore);

        // The opponent had completed level one, so the level ends: the prefs carry the match on.
        GameScreen4 next = p.waitFor(GameScreen4.class, 6000);
        SharedPreferences prefs = prefs();
        assertFalse(prefs.getBoolean("oppCompleteLevelOne", true));
        assertFalse(prefs.getBoolean("playerCompleteLevelOne", true));
        assertEquals(12, prefs.getInt("currentPlayerScore", 0));
        assertEquals(169f, prefs.getFloat("currentOppHealth", 0), 0.01f);
        assertEquals(12, GameScreen4.playerScore);
        assertEquals(169f, GameScreen4.oppHealth, 0.01f);
        assertFalse("the opponent starts level two", GameScreen4.isSecondLevel);
        assertTrue(next.isOppEntering);
    }

    @Test
    public void levelTwoDuelHitHandsTheTurnToTheOpponent() {
        prefs().edit().putBoolean("isPlayerStartLevelTwo", true).putBoolean("oppCompleteLevelTwo", false).commit();
        Player p = new Player();
        Object s = openTile(p, 1);
        assertTrue(GameScreen4.isSecondLevel);
        assertFalse("the start flag is used once", prefs().getBoolean("isPlayerStartLevelTwo", true));
        throwAndStrike(p, s, 1);
        strikeInDuel(p, s, 1);
        assertEquals(169f, GameScreen4.oppHealth, 0.01f);
        assertEquals(12, GameScreen4.playerScore);
        for (int i = 0; i < 40 && GameScreen4.isSecondLevel; i++) p.run(100);
        assertFalse("the opponent's turn", GameScreen4.isSecondLevel);
        assertTrue(GameScreen4.isMainMode);
        assertTrue(prefs().getBoolean("playerCompleteLevelTwo", false));
        assertTrue(p.screen() instanceof GameScreen4);
    }

    @Test
    public void levelThreeOpponentHealthOutEndsOnResultScreenWithAWin() {
        prefs().edit().putBoolean("isPlayerStartLevelThree", true).putInt("kubolorWins", 2).commit();
        Player p = new Player();
        Object s = openTile(p, 2, () -> prefs().edit().putFloat("currentOppHealth", 30f).commit());
        assertEquals(30f, GameScreen3.oppHealth, 0.01f);
        // A touch held for four frames switches the menu and the sound once each.
        boolean sound = GameScreen3.soundOn;
        swipe(p, 235, 777, 0, 0, 0, 64);
        assertTrue(is(s, "menuOpen"));
        swipe(p, 429, 397, 0, 0, 0, 64);
        assertEquals(!sound, GameScreen3.soundOn);
        p.tap(235, 777);
        assertFalse(is(s, "menuOpen"));
        throwAndStrike(p, s, 2);
        strikeInDuel(p, s, 2);
        assertEquals(0f, GameScreen3.oppHealth, 0.01f);
        Object result = p.waitFor(com.melvetia.alikoto.screen.GameScreen.class, 8000);
        assertTrue("the result screen shows the win", is(result, "oppLost"));
        assertEquals(1, prefs().getInt("playerWins", 0));
        assertEquals(3, prefs().getInt("kubolorWins", 0));
    }

    @Test
    public void levelFourPieceLandsOnTheSwayingBarrelThenStrikesOrIsKnockedOff() {
        prefs().edit().putBoolean("isPlayerStartLevelFour", true).commit();
        Player p = new Player();
        Object s = openTile(p, 3);
        assertTrue(com.melvetia.alikoto.games.game5.GameScreen.levelFourMode);
        p.run(300);
        swipe(p, number(s, "handX"), number(s, "handY"), 0, 41, 10, 20);
        for (int i = 0; i < 60 && !is(s, "swipeActive"); i++) p.run(100);
        assertTrue("the snail is spinning on the barrel", is(get(s, "snail"), "onBarrel"));
        assertEquals(2, com.melvetia.alikoto.games.game5.GameScreen.playerScore);
        Object barrel = get(s, "barrel");
        float offset = number(barrel, "offset");
        p.run(200);
        assertTrue("the barrel sways on the player's turn", number(barrel, "offset") != offset);
        swipe(p, number(s, "snailX") - 80, number(s, "snailY") + 60, 17.5f, 0, 10, 10);
        // The barrel sways at random: either the strike lands and the duel opens, or the barrel
        // swings more than 3.2 away from the snail, knocks it off and the turn passes.
        for (int i = 0; i < 150 && com.melvetia.alikoto.games.game5.GameScreen.inGame
                && com.melvetia.alikoto.games.game5.GameScreen.levelFourMode; i++) p.run(100);
        if (com.melvetia.alikoto.games.game5.GameScreen.inGame) {
            assertFalse("knocked off: the opponent's turn", com.melvetia.alikoto.games.game5.GameScreen.levelFourMode);
            assertEquals(2, com.melvetia.alikoto.games.game5.GameScreen.playerScore);
        } else {
            assertEquals(7, com.melvetia.alikoto.games.game5.GameScreen.playerScore);
            strikeInDuel(p, s, 3);
            // The moving lane may block the falling hand: then the strike misses and health stays.
            boolean blocked = is(get(s, "overlay"), "playerMissed");
            assertEquals(blocked ? 199f : 144f, com.melvetia.alikoto.games.game5.GameScreen.oppHealth, 0.01f);
        }
    }

    @Test
    public void inGameMenuResumesSwitchesSoundAndGoesHome() {
        prefs().edit().putBoolean("playSound", true).commit();
        Player p = new Player();
        GameScreen2 s = (GameScreen2) openTile(p, 0);
        p.tap(235, 777);
        assertTrue(is(s, "menuOpen"));
        p.tap(429, 397);
        assertFalse("sound off", GameScreen2.playSoundFx);
        assertFalse(GameScreen2.coolSound.isPlaying());
        p.tap(429, 397);
        assertTrue("sound on again", GameScreen2.playSoundFx);
        assertTrue(GameScreen2.coolSound.isPlaying());
        p.tap(429, 536);
        assertFalse("resumed", is(s, "menuOpen"));
        p.tap(235, 777);
        p.tap(429, 467);
        p.waitFor(HandSelectScreen.class, 1000);
        assertTrue(s.disposed);
    }

    // ---- driver ----

    private static Object openTile(Player p, int level) {
        return openTile(p, level, () -> { });
    }

    /** Opens MenuScreen in woba mode with its quick-play overlay and taps the level's tile. */
    private static Object openTile(Player p, int level, Runnable beforeTap) {
        prefs().edit().putBoolean("isWoba", true).putBoolean("isShowQuickPlayFirstTime", false).commit();
        p.game().setScreen(new MenuScreen(p.game()));
        beforeTap.run();
        p.run(300);
        p.tap(TILE[level][0], TILE[level][1]);
        return p.screen();
    }

    /** Drags the piece up from its handle and releases it, waits for the spin, then flings through the hit box. */
    private static void throwAndStrike(Player p, Object s, int level) {
        String[] n = LEVEL[level];
        p.run(300);
        swipe(p, number(s, n[5]), number(s, n[6]), 0, 41, 10, 20);
        for (int i = 0; i < 60 && !is(s, n[2]); i++) p.run(100);
        assertTrue("the piece landed and spins", is(s, n[2]));
        // A rightward fling at about 1575 px/s through the box 50..100 right of and above the anchor.
        swipe(p, number(s, n[3]) - 80, number(s, n[4]) + 60, 17.5f, 0, 10, 10);
        assertFalse(is(s, n[2]));
        for (int i = 0; i < 200 && is(s, n[1]); i++) p.run(100);
        assertFalse("the scoring strike opens the duel", is(s, n[1]));
    }

    /** Drags the duel hand up and releases it where the opponent's hand will be when the arm lands. */
    private static void strikeInDuel(Player p, Object s, int level) {
        Object panel = get(s, LEVEL[level][7]);
        String[] n = PANEL[level];
        p.run(200);
        float target = is(panel, n[3]) ? (is(panel, n[4]) ? 300 : 20) : number(panel, n[2]);
        // Released at y 750, the arm swings all the way (225 right from left of 240, 195 left
        // otherwise) before it has dropped to 150, where the hit is judged.
        float release = target + 60 - 225 >= 70 ? target - 165 : target + 255;
        float hx = number(panel, n[0]), hy = number(panel, n[1]);
        swipe(p, hx, hy, (release - hx) / 10, (750 - hy) / 10, 10, 20);
        p.run(500);
    }

    /** Touches down at world (x, y), moves by (dx, dy) every stepMs for the given steps, then lifts. */
    private static void swipe(Player p, float x, float y, float dx, float dy, int steps, long stepMs) {
        p.touch(MotionEvent.ACTION_DOWN, x, y);
        p.run(stepMs);
        for (int i = 1; i <= steps; i++) {
            p.touch(MotionEvent.ACTION_MOVE, x + dx * i, y + dy * i);
            p.run(stepMs);
        }
        p.touch(MotionEvent.ACTION_UP, x + dx * steps, y + dy * steps);
        p.run(40);
    }
}
