/*
 * Plays whole two-player turns in both match modes by touch alone, reading each mode's screen
 * fields by name through Player. launch writes the stored settings both modes read before the
 * launcher starts. SAKORA and LABADI give the same field roles under each mode's names, so
 * throwAndFling and strike serve both modes. A turn is checked by its end state: scores, both
 * health bars and whose turn comes next. Stored tallies and the screens' static fields persist
 * across matches within a test, so later checks count on from the earlier ones.
 */
package com.melvetia.alikoto;

import static com.melvetia.alikoto.Player.get;
import static com.melvetia.alikoto.Player.is;
import static com.melvetia.alikoto.Player.number;
import static com.melvetia.alikoto.Player.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.melvetia.alikoto.game.versus.GameScreen;
import com.melvetia.alikoto.screen.BaseScreen;
import com.melvetia.alikoto.screen.HandSelectScreen;
import com.melvetia.alikoto.screen.MainMenuScreen2;
import com.melvetia.alikoto.screen.MatchScreen;
import com.melvetia.alikoto.screen.TipsScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/**
 * Two players on one device: sakora (game/versus/GameScreen with its strike round VersusGameScreen)
 * and labadi (twoplayer/match/GameScreen with game/match/MatchScreen), played by touch.
 * A turn: drag the hook up and let go (the top drops), then swipe through the box above the
 * spinning top and fling (a fling of about 1500 px/s lands it at 185, a scoring spin), then the
 * strike round: drag the hand up and let go so that it lands on the other hand.
 */
@RunWith(RobolectricTestRunner.class)
public class TwoPlayerTest {
    /**
     * Field roles by index: hook x, spinning flag, top y, top x, the strike-round object, the
     * round's base x and the hand's drag start x.
     */
    private static final String[] SAKORA = {"dragX", "penSwinging", "penY", "penBaseX", "menuScreen", "playerBaseX", "dragStartX"};
    private static final String[] LABADI = {"hookX", "pieceReady", "screenY", "swayX", "matchScreen", "playerX", "dragX"};

    /** Ten moves of dx every 20 ms, let go at once: a fling of about 45 * dx px/s. */
    private static void swipe(Player player, float x, float y, float dx) {
        // The first 20 ms plus ten 20 ms steps make 220 ms for 10 dx, about 45 dx px/s: dx -33
        // gives about 1500 px/s, and dx -15 gives about 680 px/s, the weak fling in
        // missesPassTheTurn.
        player.touch(MotionEvent.ACTION_DOWN, x, y);
        player.run(20);
        for (int i = 1; i <= 10; i++) {
            player.touch(MotionEvent.ACTION_MOVE, x + dx * i, y);
            player.run(20);
        }
        player.touch(MotionEvent.ACTION_UP, x + dx * 10, y);
        player.run(20);
    }

    /**
     * Drags the hook up and lets go above y 500, waits for the top to spin, then swipes leftwards
     * through the box 50..100 right of and 100 above the top; its 5th move is in the box.
     */
    private static void throwAndFling(Player player, BaseScreen screen, String[] f, float dx) {
        float hookX = number(screen, f[0]);
        // From y 150 up to 560, past the 500 the drop needs.
        player.drag(hookX, 150, hookX, 560);
        player.until(() -> is(screen, f[1]), 8000, "the spinning top");
        // Another 200 ms before the top's position is read.
        player.run(200);
        float topY = number(screen, f[2]);
        float topX = number(screen, f[3]);
        // Starting at topX + 75 - 5dx puts the fifth move at topX + 75, the middle of the box.
        // With dx -33 the swipe runs from topX + 240 to topX - 90 at height topY + 100.
        swipe(player, topX + 75 - 5 * dx, topY + 100, dx);
    }

    /** Drags the hand up to y 460 and lets go where it lands on the other hand (hit) or beside it. */
    private static void strike(Player player, BaseScreen screen, String[] f, boolean hit) {
        Object round = get(screen, f[4]);
        float base = number(round, f[5]);
        float start = number(round, f[6]);
        // The release x is picked from the round's base x. For a hit it is 245 for base 10, 370
        // for base 145 and 220 for any other base; for a miss it is 70 for base 300 and 452
        // otherwise.
        float release = hit ? (base == 10 ? 245 : base == 145 ? 370 : 220) : (base == 300 ? 70 : 452);
        // From the drag start at y 150 up to y 460.
        player.drag(start, 150, release, 460);
    }

    private static String firstToast(boolean playerOneFirst) {
        return playerOneFirst ? "Player 1 plays first" : "Player 2 plays first";
    }

    private static Player launch(String playground) {
        // Committed before Player builds the launcher, so the game reads these values on start;
        // both players use the same hand, kubolor.
        prefs().edit().putBoolean("isFirstTimeHere", false).putString("playground", playground)
                .putBoolean("isWoba", false).putBoolean("alikSetUp", false)
                .putBoolean("isTwoPOffline", true).putString("playerOneHand", "kubolor")
                .putString("playerTwoHand", "kubolor").putString("oppName", "Player Two").commit();
        return new Player();
    }

    private static GameScreen openSakora(Player player) {
        GameScreen screen = new GameScreen(player.game());
        player.game().setScreen(screen);
        // 100 ms for the screen to show and post its first-player toast.
        player.run(100);
        return screen;
    }

    private static com.melvetia.alikoto.twoplayer.match.GameScreen openLabadi(Player player) {
        com.melvetia.alikoto.twoplayer.match.GameScreen screen = new com.melvetia.alikoto.twoplayer.match.GameScreen(player.game());
        player.game().setScreen(screen);
        player.run(100);
        return screen;
    }

    @Test
    public void sakoraMatchFromTheGameModeMenu() {
        Player player = launch("sakora");
        player.game().setScreen(new MainMenuScreen2(player.game()));
        player.run(100);
        player.tap(355, 423);
        player.waitFor(HandSelectScreen.class, 1000);
        // The hand selection screen announces in a toast that the second player is choosing.
        assertEquals("Second Player", ShadowToast.getTextOfLatestToast());
        player.run(500);
        // Confirms the hand; the match screen and the tips screen then move on by themselves.
        player.tap(240, 40);
        player.waitFor(MatchScreen.class, 1000);
        assertEquals("kubolor", prefs().getString("playerTwoHand", null));
        assertTrue(prefs().getBoolean("isTwoPOffline", false));
        player.waitFor(TipsScreen.class, 12000);
        GameScreen match = player.waitFor(GameScreen.class, 6000);
        // Read as soon as the match shows, before any turn changes it.
        boolean first = GameScreen.playerFirst;
        assertEquals(firstToast(first), ShadowToast.getTextOfLatestToast());

        throwAndFling(player, match, SAKORA, -33);
        player.until(() -> !GameScreen.gameActive, 12000, "the strike round");
        strike(player, match, SAKORA, true);
        player.until(() -> GameScreen.gameActive, 6000, "the next turn");

        // 2 for the spin, 5 for the scoring landing, 5 for the strike, and 30 off the other's bar
        assertEquals(first ? 12 : 0, GameScreen.playerScore);
        assertEquals(first ? 0 : 12, GameScreen.opponentScore);
        // If player one threw, player two's right bar drops from 199 to 169; otherwise player
        // one's left bar rises from -199 to -169.
        assertEquals(first ? -199f : -169f, GameScreen.leftBarWidth, 0f);
        assertEquals(first ? 169f : 199f, GameScreen.rightBarWidth, 0f);
        // After the strike round, the turn passes to the other player.
        assertEquals(!first, GameScreen.playerFirst);
    }

    @Test
    public void labadiMatchTurn() {
        Player player = launch("labadi");
        com.melvetia.alikoto.twoplayer.match.GameScreen match = openLabadi(player);
        // In this mode playerOneTurn plays the part of playerFirst.
        boolean first = match.playerOneTurn;
        assertEquals(firstToast(first), ShadowToast.getTextOfLatestToast());

        throwAndFling(player, match, LABADI, -33);
        player.until(() -> !match.playing, 12000, "the strike round");
        strike(player, match, LABADI, true);
        player.until(() -> match.playing, 6000, "the next turn");

        assertEquals(first ? 12 : 0, match.playerOneScore);
        assertEquals(first ? 0 : 12, match.playerTwoScore);
        assertEquals(first ? -199f : -169f, match.leftBarWidth, 0f);
        assertEquals(first ? 169f : 199f, match.rightBarWidth, 0f);
        assertEquals(!first, match.playerOneTurn);
    }

    /** Whichever player the toast names plays first, in a new match after one that ended on either turn. */
    @Test
    public void thePlayerAnnouncedPlaysFirst() {
        Player player = launch("sakora");
        boolean[] seen = new boolean[4];
        // Stops once both flag values have appeared in both modes, or after 40 rounds.
        for (int i = 0; i < 40 && !(seen[0] && seen[1] && seen[2] && seen[3]); i++) {
            // Alternates the flag each round; the toast is checked against the flag as it stands
            // after the screen opens.
            GameScreen.playerFirst = i % 2 == 0;
            openSakora(player);
            assertEquals("sakora", firstToast(GameScreen.playerFirst), ShadowToast.getTextOfLatestToast());
            seen[GameScreen.playerFirst ? 0 : 1] = true;
            com.melvetia.alikoto.twoplayer.match.GameScreen.playerOneTurn = i % 2 == 0;
            openLabadi(player);
            assertEquals("labadi", firstToast(com.melvetia.alikoto.twoplayer.match.GameScreen.playerOneTurn),
                    ShadowToast.getTextOfLatestToast());
            seen[com.melvetia.alikoto.twoplayer.match.GameScreen.playerOneTurn ? 2 : 3] = true;
        }
    }

    /**
     * A hook let go low does not drop the top; a weak fling lands a miss and passes the turn with
     * no strike round; in the strike round a hand let go low keeps the turn, and a strike beside
     * the other hand passes it back, bars unchanged.
     */
    @Test
    public void missesPassTheTurn() {
        Player player = launch("sakora");
        GameScreen match = openSakora(player);
        boolean first = GameScreen.playerFirst;
        float hookX = number(match, "dragX");
        // Let go at y 400, below 500, so the top stays on the hook.
        player.drag(hookX, 150, hookX, 400);
        player.run(1000);
        assertFalse(match.penDropping);
        assertTrue(match.penReady);

        // A weak fling of about 680 px/s: a miss that scores 2 for the spin and passes the turn.
        throwAndFling(player, match, SAKORA, -15);
        player.until(() -> GameScreen.playerFirst != first, 12000, "the turn to pass");
        assertTrue(GameScreen.gameActive);
        assertEquals(first ? 2 : 0, GameScreen.playerScore);
        assertEquals(first ? 0 : 2, GameScreen.opponentScore);

        // The other player now flings at full strength and reaches the strike round.
        throwAndFling(player, match, SAKORA, -33);
        player.until(() -> !GameScreen.gameActive, 12000, "the strike round");
        Object round = get(match, "menuScreen");
        float start = number(round, "dragStartX");
        // A release at 280 is no strike, so the round waits for another drag.
        player.drag(start, 150, start, 280);
        player.run(1000);
        assertFalse(GameScreen.gameActive);
        assertTrue(is(round, "playerTurn"));
        strike(player, match, SAKORA, false);
        player.until(() -> GameScreen.gameActive, 6000, "the next turn");
        // The missed strike hands the turn back to the first player.
        assertEquals(first, GameScreen.playerFirst);
        // The second thrower has 2 for the spin plus 5 for the landing, making 7.
        assertEquals(first ? 2 : 7, GameScreen.playerScore);
        assertEquals(first ? 7 : 2, GameScreen.opponentScore);
        assertEquals(-199f, GameScreen.leftBarWidth, 0f);
        assertEquals(199f, GameScreen.rightBarWidth, 0f);
    }

    /** The strike that empties a bar ends the match on the result screen, for either player. */
    @Test
    public void theLastStrikeEndsTheMatch() {
        Player player = launch("sakora");
        // sakora, player 2 empties player 1's bar
        GameScreen sakora = openSakora(player);
        // These statics are set after the screen opens: player 2 moves first, and player 1's bar
        // is 20 from empty, less than one 30-point strike.
        GameScreen.playerFirst = false;
        GameScreen.leftBarWidth = -20;
        throwAndFling(player, sakora, SAKORA, -33);
        player.until(() -> !GameScreen.gameActive, 12000, "the strike round");
        strike(player, sakora, SAKORA, true);
        com.melvetia.alikoto.screen.GameScreen result = player.waitFor(com.melvetia.alikoto.screen.GameScreen.class, 8000);
        // oppLost is false when player 2 empties player 1's bar, and true below when player 1
        // wins.
        assertFalse(is(result, "oppLost"));
        // Both hands are kubolor, so this loss is the first in the tally; the labadi match below
        // raises it to 2.
        assertEquals(1, prefs().getInt("kubolorLosses", 0));
        assertFalse("the match music stops with the match", GameScreen.coolSound.isPlaying());

        // sakora, player 1 empties player 2's bar
        sakora = openSakora(player);
        GameScreen.playerFirst = true;
        GameScreen.rightBarWidth = 20;
        throwAndFling(player, sakora, SAKORA, -33);
        player.until(() -> !GameScreen.gameActive, 12000, "the strike round");
        strike(player, sakora, SAKORA, true);
        result = player.waitFor(com.melvetia.alikoto.screen.GameScreen.class, 8000);
        assertTrue(is(result, "oppLost"));
        assertEquals(1, prefs().getInt("playerWins", 0));

        // labadi, player 2 empties player 1's bar
        com.melvetia.alikoto.twoplayer.match.GameScreen labadi = openLabadi(player);
        // Set through the instance, but it is the same field thePlayerAnnouncedPlaysFirst sets as
        // a static.
        labadi.playerOneTurn = false;
        labadi.leftBarWidth = -20;
        throwAndFling(player, labadi, LABADI, -33);
        player.until(() -> !labadi.playing, 12000, "the strike round");
        strike(player, labadi, LABADI, true);
        result = player.waitFor(com.melvetia.alikoto.screen.GameScreen.class, 8000);
        assertFalse(is(result, "oppLost"));
        assertEquals(2, prefs().getInt("kubolorLosses", 0));
    }
}
