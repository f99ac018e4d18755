/*
 * Drives the launcher's wearable bridge under Robolectric. Each test builds a Player, sends
 * /Action/... messages through the MessageApi, advances the game with player.run and reads screen
 * fields by name through Player.get. Outgoing data is checked through the first contents string of
 * the /myapp/myevent data item. The @Before hook sends publish AsyncTasks into queuedTasks, and
 * they run only when a test calls runPublishTasks. That lets a test press Back or fail the
 * connection after a publish is queued but before it runs. A watch("NONE") comes before anything
 * that needs the connection, because the tests show the launcher reports the watch connected only
 * after a first message.
 */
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
        // Every AsyncTask is handed to queuedTasks instead of running; the list is drained only by
        // runPublishTasks.
        ShadowPausedAsyncTask.overrideExecutor(queuedTasks::add);
    }

    @After
    public void restoreExecutor() {
        // Undoes overrideExecutor so later tests get Robolectric's default executor rather than
        // this test's list.
        ShadowPausedAsyncTask.reset();
    }

    /** The watch sends an action: the message reaches every listener registered with the MessageApi. */
    private static void watch(String action) {
        Wearable.MessageApi.deliver(new MessageEvent("/Action/" + action));
    }

    /** The text the watch would read from /myapp/myevent, or null. */
    private static String watchEvent() {
        DataMap item = Wearable.DataApi.getDataItem("/myapp/myevent");
        // Only the first contents element is read. A missing item gives null, which the last test
        // accepts as "nothing published yet".
        return item == null ? null : item.getStringArray("contents")[0];
    }

    private void runPublishTasks() {
        for (Runnable task : queuedTasks) task.run();
        // Clearing after the loop ensures a task never runs twice across calls; tasks run in the
        // order they were queued.
        queuedTasks.clear();
    }

    @Test
    public void watchActionsPlayTheLabadiLevel() {
        Player player = new Player();
        player.waitFor(MainMenuScreen.class, 15000);
        // NONE marks the watch connected (see
        // actionPathsSetTheGettersAndStartNewGameClearsSpinAndFake) before the level starts.
        watch("NONE");
        Game game = player.game();
        GameScreen level = new GameScreen(game);
        game.setScreen(level);
        // The constructor flips a coin for the first mover: choose the player's turn, hook out.
        GameScreen.humanTurn = true;
        level.hookActive = true;
        // With no watch action, 200 ms of run time leaves the hook out, so the release after SPIN
        // comes from the watch alone.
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
        // After FAKE, the launcher's fake flag is already cleared, yet the panel still holds the
        // player's turn: the feint does not throw the strike.
        assertFalse("the panel ends the feint with clearWatchSpinAndFake", player.launcher.isWatchFake());
        assertEquals(true, get(panel, "playerTurn"));
        watch("HIT_LEFT");
        // HIT_LEFT gets 300 ms rather than 50, for the strike to be thrown and its hit effect set.
        player.run(300);
        assertEquals("the strike is thrown", false, get(panel, "playerTurn"));
        assertEquals(true, get(panel, "showHitEffect"));

        // The opponent's turn: DODGE_LEFT sends the opponent to the left edge.
        GameScreen.humanTurn = false;
        panel.resetRound();
        watch("DODGE_LEFT");
        player.run(50);
        assertEquals(true, get(panel, "oppMovingLeft"));
        // An oppTargetX of 0 is the left edge, compared with zero tolerance.
        assertEquals(0f, (Float) get(panel, "oppTargetX"), 0f);
    }

    @Test
    public void theLevelTellsTheWatchItsModeAndBackCancelsAPublish() {
        Player player = new Player();
        player.waitFor(MainMenuScreen.class, 15000);
        watch("NONE");
        Game game = player.game();
        game.setScreen(new GameScreen(game));
        // Setting the level queues a publish; running it writes "isWoba" followed by digits.
        runPublishTasks();
        assertTrue(watchEvent(), watchEvent().matches("isWoba\\d+"));

        player.launcher.sendToWatch("vibrate");
        player.back();
        runPublishTasks();
        // The vibrate publish is queued, then Back is pressed before it runs. After draining, the
        // item still starts with isWoba, so vibrate never replaced it.
        assertTrue("Back cancelled the running publish", watchEvent().startsWith("isWoba"));
    }

    @Test
    public void actionPathsSetTheGettersAndStartNewGameClearsSpinAndFake() {
        AndroidLauncher launcher = new Player().launcher;
        // A new launcher starts disconnected, with both flags false and all three indices at -1,
        // the "no action" value.
        assertFalse(launcher.isWatchConnected());
        watch("NONE");
        assertTrue("NONE marks the watch connected", launcher.isWatchConnected());
        assertFalse(launcher.isWatchSpin());
        assertFalse(launcher.isWatchFake());
        assertEquals(-1, launcher.getWatchSwipe());
        assertEquals(-1, launcher.getWatchHit());
        assertEquals(-1, launcher.getWatchDodge());

        String[] swipes = {"SWIPE_SUPER", "SWIPE_POWER_SUPER", "SWIPE_POWER_FAIL", "SWIPE_FAIL"};
        for (int i = 0; i < swipes.length; i++) {
            watch(swipes[i]);
            // The swipe paths map to 0 to 3 in array order, e.g. SWIPE_POWER_FAIL gives 2.
            assertEquals(swipes[i], i, launcher.getWatchSwipe());
        }
        // A new action resets the other indices to -1. HIT gives 0 for LEFT and 1 for RIGHT, while
        // DODGE is the other way round: 0 for RIGHT, 1 for LEFT.
        watch("HIT_LEFT");
        assertEquals(0, launcher.getWatchHit());
        assertEquals("a new action replaces the swipe", -1, launcher.getWatchSwipe());
        watch("HIT_RIGHT");
        assertEquals(1, launcher.getWatchHit());
        watch("JUMP");
        assertEquals("an unknown path changes nothing", 1, launcher.getWatchHit());
        watch("DODGE_RIGHT");
        assertEquals(0, launcher.getWatchDodge());
        assertEquals(-1, launcher.getWatchHit());
        watch("DODGE_LEFT");
        assertEquals(1, launcher.getWatchDodge());

        watch("SPIN");
        assertTrue(launcher.isWatchSpin());
        // SPIN also clears the dodge index.
        assertEquals(-1, launcher.getWatchDodge());
        launcher.clearWatchSpinAndFake();
        assertFalse(launcher.isWatchSpin());
        watch("FAKE");
        assertTrue(launcher.isWatchFake());
        launcher.clearWatchSpinAndFake();
        assertFalse(launcher.isWatchFake());
        watch("SWIPE_FAIL");
        launcher.clearWatchSpinAndFake();
        // Only the two flags are reset; the index 3 from SWIPE_FAIL survives.
        assertEquals("clearWatchSpinAndFake keeps the swipe", 3, launcher.getWatchSwipe());
    }

    @Test
    public void publishingWaitsForAWatchEventAndStopsOnConnectionFailure() throws Exception {
        AndroidLauncher launcher = new Player().launcher;
        launcher.sendToWatch("early");
        runPublishTasks();
        String before = watchEvent();
        // Before any watch message the launcher is not connected, so the "early" publish leaves
        // the item null or holding other text.
        assertTrue(before == null || !before.startsWith("early"));

        watch("NONE");
        launcher.sendToWatch("hand1");
        runPublishTasks();
        // The published text is the message followed by digits.
        assertTrue(watchEvent(), watchEvent().matches("hand1\\d+"));

        ((GoogleApiClient) get(launcher, "apiClient")).failConnection();
        assertFalse(launcher.isWatchConnected());
        launcher.sendToWatch("late");
        runPublishTasks();
        assertTrue(watchEvent().startsWith("hand1"));
    }
}
