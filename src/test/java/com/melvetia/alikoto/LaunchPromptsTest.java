/*
 * Tests the launch counters kept in the default SharedPreferences and the three prompts the
 * launcher opens from them. Each test seeds the counters, creates one or more Players (each one a
 * launch), then reads which AlertDialogs are showing by title and presses their buttons. Network
 * state is set through the ConnectivityManager shadow and is online by default from setUp.
 * Offline, no prompt appears and the counters keep rising.
 */
package com.melvetia.alikoto;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.melvetia.alikoto.screen.IntroScreen2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Launch prompts: AndroidLauncher counts launches in the default SharedPreferences and, when online,
 * asks for a Facebook like (after 6), a Twitter follow (after 16) and a rating (after 5).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchPromptsTest {
    private SharedPreferences counts;

    @Before
    public void setUp() {
        // The counters live in the application's default SharedPreferences.
        counts = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        online(true);
    }

    private void online(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online means a connected Wi-Fi NetworkInfo, and offline means a null active network.
        shadowOf(cm).setActiveNetworkInfo(connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
    }

    private void setCounts(int facebook, int twitter, int rate) {
        counts.edit().putInt("prefFBLikeCounter", facebook).putInt("prefTwitterCounter", twitter)
                .putInt("prefRateCounter", rate).commit();
    }

    private void assertCounts(int facebook, int twitter, int rate) {
        // 999 as the default makes a missing key fail against any expected count.
        assertEquals(facebook, counts.getInt("prefFBLikeCounter", 999));
        assertEquals(twitter, counts.getInt("prefTwitterCounter", 999));
        assertEquals(rate, counts.getInt("prefRateCounter", 999));
    }

    /** Titles of the prompts still showing, in the order they were opened. */
    private static List<String> promptsShowing() {
        List<String> titles = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // isShowing leaves out dialogs that have already been answered.
            if (d.isShowing()) titles.add(String.valueOf(shadowOf((AlertDialog) d).getTitle()));
        }
        return titles;
    }

    private static void answer(String title, int button) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && title.contentEquals(shadowOf((AlertDialog) d).getTitle())) {
                ((AlertDialog) d).getButton(button).performClick();
                // Idles the main looper so the button handler, and any intent it starts, has run
                // before the caller checks.
                shadowOf(getMainLooper()).idle();
                return;
            }
        }
        // The failure lists the titles still showing, to show what was up instead.
        throw new AssertionError("no prompt " + title + " showing; showing: " + promptsShowing());
    }

    private static String nextPage(Player player) {
        // Consumes one started intent, which must be an ACTION_VIEW page opened by a Yes answer.
        Intent intent = shadowOf(player.launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void promptsAtTheirCountsAndYesOpensThePagesAndPushesTheNextPromptBack() {
        // Each counter is at its threshold, so all three prompts open on this launch.
        setCounts(6, 16, 5);
        Player player = new Player();
        assertEquals(List.of("Facebook like", "Twitter", "Please rate us"), promptsShowing());
        // The game runs behind the prompts.
        player.run(100);
        assertTrue(player.screen() instanceof IntroScreen2);

        answer("Facebook like", AlertDialog.BUTTON_POSITIVE);
        assertEquals("http://www.facebook.com/exampledev", nextPage(player));
        answer("Twitter", AlertDialog.BUTTON_POSITIVE);
        assertEquals("http://twitter.com/exampledev", nextPage(player));
        answer("Please rate us", AlertDialog.BUTTON_POSITIVE);
        assertEquals("http://play.google.com/store/apps/details?id=com.melvetia.alikoto", nextPage(player));

        assertEquals(List.of(), promptsShowing());
        // Yes sets each counter negative. With one added per launch, Facebook at -100 needs 106
        // more launches to reach 6 again.
        assertCounts(-100, -85, -80);
    }

    @Test
    public void eachLaunchBelowItsCountAddsOneAndThePromptComesOnTheNextLaunch() {
        // One below each threshold: this launch adds one to each counter and shows nothing.
        setCounts(5, 15, 4);
        Player first = new Player();
        assertEquals(List.of(), promptsShowing());
        assertNull(shadowOf(first.launcher).getNextStartedActivity());
        assertCounts(6, 16, 5);

        // A second Player is a second launch, now with every counter at its threshold.
        new Player();
        assertEquals(List.of("Facebook like", "Twitter", "Please rate us"), promptsShowing());
        // A shown prompt does not count the launch.
        assertCounts(6, 16, 5);
    }

    @Test
    public void laterStartsTheCountAgainAndOfflineTheCountsKeepGrowing() {
        setCounts(6, 16, 5);
        Player player = new Player();
        answer("Facebook like", AlertDialog.BUTTON_NEGATIVE);
        answer("Twitter", AlertDialog.BUTTON_NEGATIVE);
        answer("Please rate us", AlertDialog.BUTTON_NEGATIVE);
        // No resets each counter to 0 and opens no page.
        assertCounts(0, 0, 0);
        assertNull(shadowOf(player.launcher).getNextStartedActivity());

        setCounts(6, 16, 5);
        // Offline at the thresholds: no prompt appears, and each counter grows one past its
        // threshold.
        online(false);
        new Player();
        assertEquals(List.of(), promptsShowing());
        assertCounts(7, 17, 6);
    }
}
