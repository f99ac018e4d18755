/*
 * Plays labadi levels 5 to 7 in both modes through Player's reflection helpers, then checks the
 * static scores, health offsets and prefs each level leaves behind. Field-name arrays map one
 * shared driver onto each screen's own names, so playLevel, playRound, playerThrow and duelStrike
 * work unchanged across six level screens and six duel panels. The until wrapper samples an
 * optional obstacle probe on every wait step, which lets a test assert that a barrel moved at some
 * point during play. Each test creates its own Player in p, and the helpers all act on it.
 */
package com.melvetia.alikoto;

import static com.melvetia.alikoto.Player.field;
import static com.melvetia.alikoto.Player.get;
import static com.melvetia.alikoto.Player.is;
import static com.melvetia.alikoto.Player.number;
import static com.melvetia.alikoto.Player.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melvetia.alikoto.screen.MainMenuScreen;
import com.melvetia.alikoto.screen.MenuScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/**
 * Labadi levels 5 to 7, woba (game.match.GameScreen, game4.GameScreen4, game4.GameScreen3) and
 * pen-top (modes.pentop.GameScreen, game2.PenScreen, game2.GameScreen3), each with its duel panel,
 * played through AndroidLauncher as a player would: quick-play tiles, touches, the coin flip read
 * from the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LabadiLevelsTest {
    // Per level screen: the player's-turn flag, the throw-phase flag (false while the duel panel
    // plays), the grab phase, the grab point x/y, the spin phase, the swipe anchor x/y, the panel.
    private static final String[] WOBA5 = {"humanTurn", "playerTurn", "hookActive", "pickupX", "dropY", "aiming", "hookX", "cameraY", "opponent"};
    /**
     * Every level array has the same nine slots. playRound reads slots 0, 1 and 8, and playerThrow
     * reads slots 2 to 7.
     */
    private static final String[] WOBA6 = {"playerTurn", "playing", "playerAiming", "dropX", "dropY", "aiming", "hangX", "hangY", "gameState"};
    private static final String[] WOBA7 = {"isPlayerSide", "gameActive", "playerSwingB", "handX", "handY", "aiming", "snailScreenX", "snailScreenY", "overlay"};
    private static final String[] PEN5 = {"playerTurn", "inGame", "aiming", "targetX", "targetY", "dragActive", "handX", "throwY", "bubbleField"};
    private static final String[] PEN6 = {"playerTurn", "isPlaying", "waitingForGrab", "headX", "headY", "swipeReady", "targetX", "splashY", "matchScreen"};
    private static final String[] PEN7 = {"playerTurn", "inMatch", "dropAllowed", "dragTargetX", "dragTargetY", "penSwinging", "targetX", "penTipY", "altScreen"};
    // Per duel panel: the opponent hand's x, whether and which way it slides while the strike
    // falls, the player's hand at rest.
    private static final String[][] DUEL = {
        {"aimX", "powerAutoFill", "powerGoingUp", "dragX", "dragY"},               // game4.MatchScreen
        {"hitX", "movingOpponent", "movingRight", "dragX", "dragY"},               // game4.MatchScreen2
        {"playerX", "oppSway", "oppSwayUp", "dragX", "dragY"},                     // game4.GameScreen2
        {"playerBodyX", "isFast", "isMovingUp", "playerHandX", "playerHandY"},     // game2.GameplayScreen
        {"playerPaddleX", "bobEnabled", "bobRising", "playerDragX", "playerDragY"}, // game2.MatchScreen
        {"paddleX", "oppMoving", "oppRising", "grabX", "grabY"},                   // game2.GameScreen2
    };

    /**
     * Set by openTile or by the test body, and used by every helper below.
     */
    private Player p;
    /** Sampled on every wait step: did the level's obstacle move? */
    private BooleanSupplier obstacle;
    /**
     * Once set to true it stays true for the rest of the test, because nothing resets it.
     */
    private boolean obstacleMoved;

    /**
     * Wraps p.until with a condition that samples the obstacle probe first. This way a move is
     * recorded on every polling step, even while the wait is for something unrelated.
     */
    private void until(BooleanSupplier condition, long maxMs, String what) {
        p.until(() -> {
            if (obstacle != null && obstacle.getAsBoolean()) obstacleMoved = true;
            return condition.getAsBoolean();
        }, maxMs, what);
    }

    /** Quick play from the playground menu: the tile of a level, in woba or pen-top mode. */
    private Object openTile(boolean woba, float x, float y, Class<?> level) {
        // isWoba is committed before the Player starts, so the same tile point opens the woba or
        // the pen-top screen for that level.
        prefs().edit().putBoolean("isWoba", woba).commit();
        p = new Player();
        p.waitFor(MainMenuScreen.class, 15000);
        // MenuScreen is set directly. The tile at (x, y) must then open the given level class
        // within 1 s.
        p.game().setScreen(new MenuScreen(p.game()));
        p.run(100);
        p.quickTap(x, y);
        return p.waitFor(level, 1000);
    }

    /** The player's throw: drag the piece up past 500 and let go, wait for the spin, swipe through it. */
    private void playerThrow(Object s, String[] n) {
        until(() -> is(s, n[2]), 30000, "the grab");
        p.run(300);
        // A straight drag up from the grab point to y 600, which is past 500.
        p.swipe(number(s, n[3]), number(s, n[4]), number(s, n[3]), 600, 20);
        until(() -> is(s, n[5]), 15000, "the spin");
        p.run(100);
        float x = number(s, n[6]), y = number(s, n[7]);
        // 33 px per 20 ms: a fling of about 1500 px/s, in the band that settles the piece at 185.
        p.swipe(x + 40, y + 110, x + 370, y + 110, 20);
        // The spin flag clearing right after the swipe is the sign that the fling was taken.
        assertFalse("the fling threw the piece", is(s, n[5]));
    }

    /** The player's strike: drag the hand up from rest and release where its slide lands on the opponent's hand. */
    private void duelStrike(Object m, String[] d) {
        float aim = number(m, d[0]);
        // While the opponent's hand slides, its current x is replaced by the end it is heading
        // for: 300 one way, 20 the other.
        if (is(m, d[1])) aim = is(m, d[2]) ? 300 : 20;
        float target = aim + 50;
        // The release x is target + 195 when that lies in (240, 452], and target - 225 otherwise.
        // Example: aim 20 gives target 70, and 265 is in range. Aim 300 gives target 350, 545 is
        // out of range, so the release is at 125.
        float x = target + 195 > 240 && target + 195 <= 452 ? target + 195 : target - 225;
        // The swipe starts at the player's hand at rest and ends at the chosen x, at y 760.
        p.swipe(number(m, d[3]), number(m, d[4]), x, 760, 20);
    }

    /** One round: the side whose turn it is throws, then strikes in the duel panel. Returns false once the screen has changed. */
    private boolean playRound(Object s, String[] n, String[] d) {
        // When n[0] holds, the player throws this round. Otherwise the test only waits out the
        // opponent's throw.
        if (is(s, n[0])) {
            playerThrow(s, n);
            // Three exits: the screen changed, the throw phase ended because the duel panel is up,
            // or the turn flag flipped.
            until(() -> p.screen() != s || !is(s, n[1]) || !is(s, n[0]), 20000, "the duel panel");
            if (p.screen() != s) return false;
            if (!is(s, n[0])) return true; // the piece fell: the turn passes without a strike
            p.run(200);
            // n[8] names the field that holds the duel panel object, and duelStrike reads its own
            // fields from there.
            duelStrike(get(s, n[8]), d);
        } else {
            until(() -> p.screen() != s || !is(s, n[1]), 40000, "the opponent's throw");
        }
        // Both branches end here, waiting for the next throw phase or a screen change. The method
        // returns true only if s is still current.
        until(() -> p.screen() != s || is(s, n[1]), 60000, "the next throw");
        return p.screen() == s;
    }

    /** Plays rounds until the level screen hands over, at most maxRounds. */
    private void playLevel(Object s, String[] n, String[] d, int maxRounds) {
        // Stops early as soon as playRound returns false, which means the level has handed over to
        // another screen.
        for (int r = 0; r < maxRounds && playRound(s, n, d); r++) {
            // next round
        }
    }

    /**
     * field(c, name).get(null) reads a static field, and any Number type is widened to float.
     * Reflection access errors fail the test.
     */
    private static float st(Class<?> c, String name) {
        try {
            return ((Number) field(c, name).get(null)).floatValue();
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void wobaLevelFiveStrikesAndHandsOverToLevelSix() {
        com.melvetia.alikoto.game.match.GameScreen s = (com.melvetia.alikoto.game.match.GameScreen)
            openTile(true, 95, 150, com.melvetia.alikoto.game.match.GameScreen.class);
        playLevel(s, WOBA5, DUEL[0], 6);
        // The 100 ms wait requires the level 6 screen to be current already, or to arrive almost
        // at once.
        com.melvetia.alikoto.game4.GameScreen4 next = p.waitFor(com.melvetia.alikoto.game4.GameScreen4.class, 100);
        // One landed strike each: the opponent's health (left offset) and the player's (right
        // offset) each moved 30 toward 0, and the player's strike did not end the match.
        assertEquals(169f, com.melvetia.alikoto.game.match.GameScreen.leftScrollOffset, 0);
        assertEquals(-169f, com.melvetia.alikoto.game.match.GameScreen.rightScrollOffset, 0);
        assertFalse(com.melvetia.alikoto.game.match.GameScreen.playerWon);
        // Level 6 starts from the level 5 snapshot.
        assertEquals(com.melvetia.alikoto.game.match.GameScreen.score, com.melvetia.alikoto.game4.GameScreen4.playerScore);
        assertEquals(12, com.melvetia.alikoto.game4.GameScreen4.oppScore);
        assertEquals(-169f, com.melvetia.alikoto.game4.GameScreen4.playerHealth, 0);
        assertEquals(169f, com.melvetia.alikoto.game4.GameScreen4.oppHealth, 0);
        assertFalse(prefs().getBoolean("isPlayerStartLevelTwo", false));
        assertFalse(next.disposed);
    }

    @Test
    public void wobaLevelSixFallingBarrelThenLevelSeven() {
        com.melvetia.alikoto.game4.GameScreen4 s = (com.melvetia.alikoto.game4.GameScreen4)
            openTile(true, 235, 150, com.melvetia.alikoto.game4.GameScreen4.class);
        assertFalse(com.melvetia.alikoto.game4.GameScreen4.playerTurn); // no level 5 snapshot: the opponent starts
        // The barrel counts as moved while it is falling or rising. playLevel's waits sample this
        // probe.
        obstacle = () -> is(s.barrel, "falling") || is(s.barrel, "rising");
        playLevel(s, WOBA6, DUEL[1], 6);
        p.waitFor(com.melvetia.alikoto.game4.GameScreen3.class, 100);
        assertTrue("the barrel dropped and rolled", obstacleMoved);
        assertTrue(com.melvetia.alikoto.game4.GameScreen4.playerScore >= 7);
        assertTrue(com.melvetia.alikoto.game4.GameScreen4.oppScore >= 7);
        assertEquals(-169f, prefs().getFloat("currentPlayerHealth", 0), 0);
    }

    @Test
    public void wobaLevelSevenSwayingBarrelRounds() {
        Object s = openTile(true, 95, 110, com.melvetia.alikoto.game4.GameScreen3.class);
        Class<?> c = s.getClass();
        // Any nonzero offset on the barrel object counts as a sway.
        obstacle = () -> number(get(s, "barrel"), "offset") != 0;
        // Only two rounds are played, and the level must still be on screen afterwards.
        playLevel(s, WOBA7, DUEL[2], 2);
        assertTrue(p.screen() == s);
        assertTrue("the barrel swayed", obstacleMoved);
        assertTrue(st(c, "opponentScore") >= 7);
        assertTrue(st(c, "barLeftOffset") > -199); // the opponent's strike landed on the player
    }

    @Test
    public void penTopLevelFiveHandsOverToLevelSix() {
        Object s = openTile(false, 95, 150, com.melvetia.alikoto.modes.pentop.GameScreen.class);
        Class<?> c = s.getClass();
        playLevel(s, PEN5, DUEL[3], 6);
        p.waitFor(com.melvetia.alikoto.game2.PenScreen.class, 100);
        // st reads these statics from the class of the instance that openTile returned.
        assertEquals(-169f, st(c, "progressWidthLeft"), 0);
        assertEquals(169f, st(c, "progressWidthRight"), 0);
        assertEquals(st(c, "playerScore"), com.melvetia.alikoto.game2.PenScreen.playerScore, 0);
        assertEquals(-169f, com.melvetia.alikoto.game2.PenScreen.playerHealth, 0);
        assertEquals(169f, com.melvetia.alikoto.game2.PenScreen.oppHealth, 0);
    }

    @Test
    public void penTopLevelSixFallingBarrelThenLevelSeven() {
        com.melvetia.alikoto.game2.PenScreen s = (com.melvetia.alikoto.game2.PenScreen)
            openTile(false, 235, 150, com.melvetia.alikoto.game2.PenScreen.class);
        obstacle = () -> is(s.opponent, "falling") || is(s.opponent, "rising");
        playLevel(s, PEN6, DUEL[4], 6);
        p.waitFor(com.melvetia.alikoto.game2.GameScreen3.class, 100);
        assertTrue("the barrel dropped and rolled", obstacleMoved);
        assertTrue(com.melvetia.alikoto.game2.PenScreen.playerScore >= 7);
        assertTrue(com.melvetia.alikoto.game2.PenScreen.oppScore >= 7);
    }

    @Test
    public void penTopLevelSevenSwayingBarrelRounds() {
        Object s = openTile(false, 95, 110, com.melvetia.alikoto.game2.GameScreen3.class);
        Class<?> c = s.getClass();
        obstacle = () -> number(get(s, "barrel"), "offset") != 0;
        playLevel(s, PEN7, DUEL[5], 2);
        assertTrue(p.screen() == s);
        assertTrue("the barrel swayed", obstacleMoved);
        assertTrue(st(c, "opponentScore") >= 7);
        assertTrue(st(c, "leftBarLength") > -199);
    }

    @Test
    public void levelSixStartsFromTheSavedSnapshotInBothModes() {
        // A saved snapshot with the start flag set. GameScreen4 must load its scores and health
        // from it and give the first turn to the player.
        prefs().edit().putBoolean("isPlayerStartLevelTwo", true).putInt("currentPlayerScore", 40).putInt("currentOppScore", 30)
            .putFloat("currentPlayerHealth", -100f).putFloat("currentOppHealth", 50f).commit();
        p = new Player();
        p.waitFor(MainMenuScreen.class, 15000);
        p.game().setScreen(new com.melvetia.alikoto.game4.GameScreen4(p.game()));
        assertTrue(com.melvetia.alikoto.game4.GameScreen4.playerTurn);
        assertFalse("the start flag is used once", prefs().getBoolean("isPlayerStartLevelTwo", true));
        assertEquals(40, com.melvetia.alikoto.game4.GameScreen4.playerScore);
        assertEquals(30, com.melvetia.alikoto.game4.GameScreen4.oppScore);
        assertEquals(-100f, com.melvetia.alikoto.game4.GameScreen4.playerHealth, 0);
        assertEquals(50f, com.melvetia.alikoto.game4.GameScreen4.oppHealth, 0);
        // Without the flag the opponent starts; the pen-top level 6 reads the same snapshot.
        p.game().setScreen(new com.melvetia.alikoto.game2.PenScreen(p.game()));
        assertFalse(com.melvetia.alikoto.game2.PenScreen.playerTurn);
        assertEquals(40, com.melvetia.alikoto.game2.PenScreen.playerScore);
        assertEquals(-100f, com.melvetia.alikoto.game2.PenScreen.playerHealth, 0);
        assertEquals(50f, com.melvetia.alikoto.game2.PenScreen.oppHealth, 0);
    }

    @Test
    public void strikeOnTheLastHealthWinsAndShowsTheResult() {
        // Opponent health is stored as 30, the size of one landed strike in the level 5 test, so
        // the first strike that lands empties it. playerWins 3 must become 4.
        prefs().edit().putBoolean("isWoba", true).putBoolean("isPlayerStartLevelTwo", true).putFloat("currentOppHealth", 30f)
            .putInt("playerWins", 3).commit();
        p = new Player();
        p.waitFor(MainMenuScreen.class, 15000);
        com.melvetia.alikoto.game4.GameScreen4 s = new com.melvetia.alikoto.game4.GameScreen4(p.game());
        p.game().setScreen(s);
        // At most six rounds, and only while s stays current. playRound returning false means
        // another screen took over.
        for (int r = 0; r < 6 && p.screen() == s; r++) {
            if (!playRound(s, WOBA6, DUEL[1])) break;
        }
        p.waitFor(com.melvetia.alikoto.screen.GameScreen.class, 5000);
        assertEquals(0f, com.melvetia.alikoto.game4.GameScreen4.oppHealth, 0);
        assertTrue(com.melvetia.alikoto.game4.GameScreen4.playerWon);
        assertEquals(4, prefs().getInt("playerWins", 0));
    }

    @Test
    public void inGameMenuBackKeyHomeAndALowRelease() {
        p = new Player();
        p.waitFor(MainMenuScreen.class, 15000);
        com.melvetia.alikoto.game.match.GameScreen s;
        // Fresh screens are built until the static humanTurn comes out true, so the player has the
        // first turn.
        do {
            s = new com.melvetia.alikoto.game.match.GameScreen(p.game());
        } while (!com.melvetia.alikoto.game.match.GameScreen.humanTurn);
        p.game().setScreen(s);
        p.run(300);
        // A snail let go below 500 is not dropped: the hook reels it back to be grabbed again.
        float x = number(s, "pickupX");
        // Released at y 400, which is below 500, so the drop is refused and dropY is back at 150 a
        // second later.
        p.swipe(x, 150, x, 400, 20);
        p.run(1000);
        assertTrue(s.hookActive);
        assertFalse(s.dropReady);
        assertEquals(150f, number(s, "dropY"), 0);
        p.back();
        assertTrue("Back opens the menu", is(s, "menuOpen"));
        p.quickTap(235, 777); // the menu button closes it again
        assertFalse(is(s, "menuOpen"));
        // The menu is reopened, then home at (429, 467) leaves for HandSelectScreen.
        p.quickTap(235, 777);
        p.quickTap(429, 467); // home
        p.waitFor(com.melvetia.alikoto.screen.HandSelectScreen.class, 500);
        // The same menu on the other labadi levels leaves the level.
        com.badlogic.gdx.Screen[] levels = {
            new com.melvetia.alikoto.game4.GameScreen4(p.game()), new com.melvetia.alikoto.game4.GameScreen3(p.game()),
            new com.melvetia.alikoto.modes.pentop.GameScreen(p.game()), new com.melvetia.alikoto.game2.PenScreen(p.game()),
            new com.melvetia.alikoto.game2.GameScreen3(p.game())};
        // Every other level gets the same menu and home taps. Only a change of screen is checked,
        // not which screen follows.
        for (com.badlogic.gdx.Screen level : levels) {
            p.game().setScreen(level);
            p.run(300);
            p.quickTap(235, 777);
            p.quickTap(429, 467);
            p.run(100);
            assertTrue(level.getClass().getName() + " home", p.screen() != level);
        }
    }

    @Test
    public void levelSevenIsPlayedToTheResultScreenInBothModes() {
        p = new Player();
        p.waitFor(MainMenuScreen.class, 15000);
        // Per mode: the screen, its level names, its duel names, the win flag field, and the
        // static health field that must be exactly 0 when the player won.
        Object[][] levels = {
            {new com.melvetia.alikoto.game4.GameScreen3(p.game()), WOBA7, DUEL[2], "playerWon", "barRightOffset"},
            {new com.melvetia.alikoto.game2.GameScreen3(p.game()), PEN7, DUEL[5], "won", "rightBarLength"},
        };
        for (Object[] level : levels) {
            Object s = level[0];
            // Wins are read before each level, so the second level's expectation builds on the
            // first level's result.
            int wins = prefs().getInt("playerWins", 0);
            p.game().setScreen((com.badlogic.gdx.Screen) s);
            // At most 20 rounds, ending once playRound sees another screen.
            for (int r = 0; r < 20 && playRound(s, (String[]) level[1], (String[]) level[2]); r++) {
                // rounds until one side's health is gone
            }
            p.waitFor(com.melvetia.alikoto.screen.GameScreen.class, 5000);
            boolean won = (Boolean) get(s, (String) level[3]);
            // Win and empty opponent health must agree in both directions.
            assertEquals(won, st(s.getClass(), (String) level[4]) == 0);
            assertEquals(won ? wins + 1 : wins, prefs().getInt("playerWins", 0));
        }
    }
}
