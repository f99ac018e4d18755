package com.melvetia.alikoto;

import static com.melvetia.alikoto.Player.is;
import static com.melvetia.alikoto.Player.number;
import static com.melvetia.alikoto.Player.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;

import com.badlogic.gdx.Screen;
import com.melvetia.alikoto.screen.HandSelectScreen;
import com.melvetia.alikoto.screen.IntroScreen;
import com.melvetia.alikoto.screen.MainMenuScreen;
import com.melvetia.alikoto.screen.MainMenuScreen2;
import com.melvetia.alikoto.screen.MatchScreen;
import com.melvetia.alikoto.screen.MenuScreen;
import com.melvetia.alikoto.screen.SettingsScreen;
import com.melvetia.alikoto.screen2.GameScreen;
import com.melvetia.alikoto.screen2.GameScreen2;
import com.melvetia.alikoto.screen2.PlayScreen;
import com.melvetia.alikoto.screen2.TutorialScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;


/**
 * Lessons (pen-top and woba, part 2) and the first-run intro with its two scenes, played from the
 * start: the device is tilted through the accelerometer, touches go to the game view.
 */
@RunWith(RobolectricTestRunner.class)
public class LessonsTest {

    // ---- driver code of this file ----

    private static SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    /** The device has an accelerometer; call before the launcher starts. */
    private static void addAccelerometer() {
        shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    private static void tilt(float x) {
        shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {x, 0, 9.8f}).setTimestamp(1).build());
    }

    /** The lesson's swing prompt: tilt the device one way and back, three times. */
    private static void swingThreeTimes(Player p) {
        for (int i = 0; i < 3; i++) {
            tilt(3);
            p.run(300);
            tilt(-3);
            p.run(300);
        }
        tilt(0);
    }

    /** Pulls the stone up from where it rests, holds it, then lets go. */
    private static void pull(Player p, float fromX, float fromY, float toX, float toY, long holdMillis) {
        p.touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        p.run(20);
        for (int step = 1; step <= 10; step++) {
            p.touch(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 10, fromY + (toY - fromY) * step / 10);
            p.run(20);
        }
        p.run(holdMillis);
        p.touch(MotionEvent.ACTION_UP, toX, toY);
        p.run(40);
    }

    private static Player toMainMenu() {
        Player p = new Player();
        p.waitFor(MainMenuScreen.class, 15000);
        p.run(3000);
        return p;
    }

    /**
     * Plays a lesson part 1 on a phone: tap, swing, wait for the drop prompt, drop the piece (once
     * too low first), wait for the release prompt, then fling the piece out of its slot.
     */
    private static void playLessonPartOne(Player p, Object lesson, String dropPrompt, String slotX, String slotY) {
        p.tap(240, 400);
        swingThreeTimes(p);
        p.until(() -> is(lesson, dropPrompt), 20000, 16, dropPrompt);
        // A drop released below y 500 does not count: the piece slides back and the prompt stays.
        p.drag(100, 150, 100, 350);
        p.run(500);
        assertTrue(is(lesson, dropPrompt));
        assertFalse(is(lesson, "started"));
        p.drag(100, 150, 100, 560);
        p.until(() -> is(lesson, "dragging"), 20000, 16, "release prompt");
        float x = number(lesson, slotX), y = number(lesson, slotY);
        p.drag(x - 80, y + 60, x + 120, y + 60);
    }

    /**
     * Plays lesson part 2 (TutorialScreen or PlayScreen, same stages under other field names):
     * throw (once below the line, once sweeping the hand away, then a hit), catch, defend, finish.
     */
    private static void playLessonPartTwo(Player p, Object s, String stoneX, String stoneY, String raised) {
        p.run(300);
        p.tap(240, 400);
        p.run(300);
        // Released below y 400: no throw, nothing is scored.
        pull(p, number(s, "dragX"), 150, 400, 300, 100);
        p.run(1000);
        pull(p, number(s, "dragX"), 150, 400, 700, 300);
        p.run(2000);
        pull(p, number(s, "dragX"), 150, 400, 450, 2500);
        p.run(6000);
        p.tap(240, 400);
        pull(p, number(s, "dragX"), 150, 400, 600, 100);
        p.run(100);
        float x = number(s, stoneX), y = number(s, stoneY);
        p.touch(MotionEvent.ACTION_DOWN, x, y);
        p.run(40);
        p.touch(MotionEvent.ACTION_UP, x, y);
        p.run(4000);
        p.tap(240, 400);
        p.run(100);
        p.tap(240, 400);
        p.until(() -> is(s, raised) && number(s, "opponentY") < 230, 8000, 16, "strike coming down");
        p.tap(400, 100);
        p.run(3500);
        p.tap(240, 400);
    }

    // ---- jobs ----

    /** Pen-top lesson from the main menu's practice button, won, then lesson part 2 to the end. */
    @Test
    public void penTopLessonFromMainMenuThenLessonPartTwoRewardsAndOpensGameModeMenu() {
        addAccelerometer();
        prefs().edit().putInt("score", 200).commit();
        Player p = toMainMenu();
        p.tap(435, 181);
        GameScreen lesson = p.waitFor(GameScreen.class, 1000);
        // A touch held in a top corner is one tap of the hidden skip, not one per frame.
        p.touch(MotionEvent.ACTION_DOWN, 450, 750);
        p.run(300);
        p.touch(MotionEvent.ACTION_UP, 450, 750);
        p.run(40);
        assertTrue(p.screen() == lesson);

        playLessonPartOne(p, lesson, "waitingForDrop", "swingTargetX", "ropeBaseY");
        TutorialScreen partTwo = p.waitFor(TutorialScreen.class, 10000);
        assertFalse(prefs().getBoolean("lessonCompleted", false));

        playLessonPartTwo(p, partTwo, "stoneX", "stoneY", "opponentRaised");
        assertTrue(prefs().getBoolean("lessonCompleted", false));
        p.waitFor(MainMenuScreen2.class, 10000);
        assertEquals(1200, prefs().getInt("score", 0));
    }

    /** Woba lesson from settings: back returns to settings; a win leads through part 2 to the first match. */
    @Test
    public void wobaLessonFromSettingsBackReturnsThereAndWinLeadsToFirstMatch() {
        addAccelerometer();
        prefs().edit().putBoolean("isWoba", true).putBoolean("isFirstTimeHereInSettings", false).commit();
        Player p = toMainMenu();
        p.tap(130, 282);
        p.waitFor(SettingsScreen.class, 1000);
        p.tap(393, 156);
        p.waitFor(GameScreen2.class, 1000);
        p.back();
        p.waitFor(SettingsScreen.class, 1000);
        assertFalse(prefs().getBoolean("isFromSettings", true));

        p.tap(393, 156);
        GameScreen2 lesson = p.waitFor(GameScreen2.class, 1000);
        playLessonPartOne(p, lesson, "waitingForTap", "pivotX", "baseY");
        PlayScreen partTwo = p.waitFor(PlayScreen.class, 10000);

        playLessonPartTwo(p, partTwo, "birdX", "birdY", "opponentArrived");
        assertTrue(prefs().getBoolean("lessonCompleted", false));
        p.waitFor(MatchScreen.class, 10000);
        assertEquals(1000, prefs().getInt("score", 0));
    }

    /** First run: play, hand, mode, the intro (its coin reward), the pen-top scene, then the lesson. */
    @Test
    public void firstRunIntroAndPenTopSceneOpenTheLesson() {
        Player p = toMainMenu();
        p.tap(130, 540);
        p.waitFor(HandSelectScreen.class, 1000);
        p.tap(237, 281);
        p.run(500);
        p.quickTap(240, 40, 100);
        p.quickTap(240, 40, 100);
        IntroScreen intro = p.waitFor(IntroScreen.class, 1000);
        assertTrue(is(intro, "tutorialActive"));
        // The menu buttons are ignored while the first-run overlay is up.
        p.tap(450, 45);
        assertTrue(p.screen() == intro);

        p.tap(237, 281);
        p.until(() -> !is(intro, "tutorialActive"), 10000, 16, "coin count-up");
        assertEquals(500, prefs().getInt("score", 0));
        p.tap(450, 45);
        p.waitFor(com.melvetia.alikoto.game.HandSelectScreen.class, 1000);
        p.waitFor(GameScreen2.class, 20000);
    }

    // ---- rules ----

    /** Back leaves a lesson screen for where it was opened from; each origin flag steers one return. */
    @Test
    public void backFromLessonsFollowsTheOriginFlag() {
        Player p = new Player();
        p.run(100);
        Object[][] cases = {
            {"isFromSettings", GameScreen.class, SettingsScreen.class},
            {"isFromGameMode", GameScreen2.class, MainMenuScreen2.class},
            {null, GameScreen.class, HandSelectScreen.class},
            {"isFromGameMode", PlayScreen.class, MainMenuScreen2.class},
            {null, TutorialScreen.class, MenuScreen.class},
        };
        for (Object[] c : cases) {
            if (c[0] != null) prefs().edit().putBoolean((String) c[0], true).commit();
            try {
                p.game().setScreen((Screen) ((Class<?>) c[1]).getConstructor(Game.class).newInstance(p.game()));
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            p.run(50);
            p.back();
            assertEquals(c[1] + " back", c[2], p.screen().getClass());
            if (c[0] != null) assertFalse(prefs().getBoolean((String) c[0], true));
            p.run(50);
        }
    }

    /** After the lesson the scenes open the match for the playground and player count; back leaves them and the intro. */
    @Test
    public void introScenesOpenTheMatchOnceTheLessonIsDone() {
        Player p = new Player();
        p.run(100);
        prefs().edit().putBoolean("lessonCompleted", true).putString("playground", "labadi").putBoolean("isTwoPOffline", false).commit();
        p.game().setScreen(new com.melvetia.alikoto.game.GameScreen(p.game()));
        p.waitFor(com.melvetia.alikoto.game.match.GameScreen.class, 20000);

        prefs().edit().putString("playground", "sakora").putBoolean("isTwoPOffline", true).commit();
        p.game().setScreen(new com.melvetia.alikoto.game.HandSelectScreen(p.game()));
        p.waitFor(com.melvetia.alikoto.game.versus.GameScreen.class, 20000);

        p.game().setScreen(new com.melvetia.alikoto.game.GameScreen(p.game()));
        p.run(500);
        p.back();
        assertEquals(MainMenuScreen2.class, p.screen().getClass());

        prefs().edit().putBoolean("lessonCompleted", false).commit();
        p.game().setScreen(new com.melvetia.alikoto.game.HandSelectScreen(p.game()));
        p.run(500);
        p.back();
        assertEquals(IntroScreen.class, p.screen().getClass());
        // On the first run the first Back only closes the intro's overlay; the next one leaves.
        IntroScreen intro = (IntroScreen) p.screen();
        p.run(500);
        p.back();
        assertTrue(p.screen() == intro);
        assertFalse(is(intro, "tutorialActive"));
        p.back();
        assertEquals(com.melvetia.alikoto.screen.ChoiceScreen.class, p.screen().getClass());
    }
}
