package com.melvetia.alikoto;

import static com.melvetia.alikoto.Player.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.melvetia.alikoto.game.match.GameScreen;
import com.melvetia.alikoto.game4.MatchScreen;
import com.melvetia.alikoto.screen.MainMenuScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The wearable: /Action/... messages handed to the listener AndroidLauncher registers drive the
 * level screens through the GameListener getters; the game's events go to the watch as the data
 * item /myapp/myevent.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchTest {
    /** Publish tasks wait here until the test runs them, so a Back press can come first. */
    private final List<Runnable> queuedTasks = new ArrayList<>();

    @Before
    public void holdPublishTasks() {
        ShadowPausedAsyncTask.overrideExecutor(queuedTasks::add);
    }

    @After
    public void restoreExecutor() {
        ShadowPausedAsyncTask.reset();
    }

    /** The watch sends an action: the message reaches every listener registered with the MessageApi. */
    private static void watch(String action) {
        Wearable.MessageApi.deliver(new MessageEvent("/Action/" + action));
    }

    /** The text the watch would read from /myapp/myevent, or null. */
    private static String watchEvent() {
        DataMap item = Wearable.DataApi.getDataItem("/myapp/myevent");
        return item == null ? null : item.getStringArray("contents")[0];
    }

    private void runPublishTasks() {
        for (Runnable task : queuedTasks) task.run();
        queuedTasks.clear();
    }

    @Test
    public void watchActionsPlayTheLabadiLevel() {
        Player player = new Player();
        player.waitFor(MainMenuScreen.class, 15000);
        watch("NONE");
        Game game = player.game();
        GameScreen level = new GameScreen(game);
        game.setScreen(level);
        // The constructor flips a coin for the first mover: choose the player's turn, hook out.
        GameScreen.humanTurn = true;
        level.hookActive = true;
        player.run(200);
        assertTrue(level.hookActive);

        watch("SPIN");
        player.run(50);
        assertFalse("SPIN releases the snail", level.hookActive);

        // The duel panel: the player's strike is held back by FAKE, then thrown by HIT_LEFT.
        MatchScreen panel = (MatchScreen) get(level, "opponent");
        GameScreen.playerTurn = false;
        panel.resetRound();
        watch("FAKE");
        player.run(50);
        assertFalse("the panel ends the feint with startNewGame", player.launcher.isMusicEnabled());
        assertEquals(true, get(panel, "playerTurn"));
        watch("HIT_LEFT");
        player.run(300);
        assertEquals("the strike is thrown", false, get(panel, "playerTurn"));
        assertEquals(true, get(panel, "showHitEffect"));

        // The opponent's turn: DODGE_LEFT sends the opponent to the left edge.
        GameScreen.humanTurn = false;
        panel.resetRound();
        watch("DODGE_LEFT");
        player.run(50);
        assertEquals(true, get(panel, "oppMovingLeft"));
        assertEquals(0f, (Float) get(panel, "oppTargetX"), 0f);
    }

    @Test
    public void theLevelTellsTheWatchItsModeAndBackCancelsAPublish() {
        Player player = new Player();
        player.waitFor(MainMenuScreen.class, 15000);
        watch("NONE");
        Game game = player.game();
        game.setScreen(new GameScreen(game));
        runPublishTasks();
        assertTrue(watchEvent(), watchEvent().matches("isWoba\\d+"));

        player.launcher.showMessage("vibrate");
        player.back();
        runPublishTasks();
        assertTrue("Back cancelled the running publish", watchEvent().startsWith("isWoba"));
    }

    @Test
    public void actionPathsSetTheGettersAndStartNewGameClearsSpinAndFake() {
        AndroidLauncher launcher = new Player().launcher;
        assertFalse(launcher.isGamePaused());
        watch("NONE");
        assertTrue("NONE marks the watch connected", launcher.isGamePaused());
        assertFalse(launcher.isGameOver());
        assertFalse(launcher.isMusicEnabled());
        assertEquals(-1, launcher.getScore());
        assertEquals(-1, launcher.getCoins());
        assertEquals(-1, launcher.getLevel());

        String[] swipes = {"SWIPE_SUPER", "SWIPE_POWER_SUPER", "SWIPE_POWER_FAIL", "SWIPE_FAIL"};
        for (int i = 0; i < swipes.length; i++) {
            watch(swipes[i]);
            assertEquals(swipes[i], i, launcher.getScore());
        }
        watch("HIT_LEFT");
        assertEquals(0, launcher.getCoins());
        assertEquals("a new action replaces the swipe", -1, launcher.getScore());
        watch("HIT_RIGHT");
        assertEquals(1, launcher.getCoins());
        watch("JUMP");
        assertEquals("an unknown path changes nothing", 1, launcher.getCoins());
        watch("DODGE_RIGHT");
        assertEquals(0, launcher.getLevel());
        assertEquals(-1, launcher.getCoins());
        watch("DODGE_LEFT");
        assertEquals(1, launcher.getLevel());

        watch("SPIN");
        assertTrue(launcher.isGameOver());
        assertEquals(-1, launcher.getLevel());
        launcher.startNewGame();
        assertFalse(launcher.isGameOver());
        watch("FAKE");
        assertTrue(launcher.isMusicEnabled());
        launcher.startNewGame();
        assertFalse(launcher.isMusicEnabled());
        watch("SWIPE_FAIL");
        launcher.startNewGame();
        assertEquals("startNewGame keeps the swipe", 3, launcher.getScore());
    }

    @Test
    public void publishingWaitsForAWatchEventAndStopsOnConnectionFailure() throws Exception {
        AndroidLauncher launcher = new Player().launcher;
        launcher.showMessage("early");
        runPublishTasks();
        String before = watchEvent();
        assertTrue(before == null || !before.startsWith("early"));

        watch("NONE");
        launcher.showMessage("hand1");
        runPublishTasks();
        assertTrue(watchEvent(), watchEvent().matches("hand1\\d+"));

        ((GoogleApiClient) get(launcher, "apiClient")).failConnection();
        assertFalse(launcher.isGamePaused());
        launcher.showMessage("late");
        runPublishTasks();
        assertTrue(watchEvent().startsWith("hand1"));
    }
}
