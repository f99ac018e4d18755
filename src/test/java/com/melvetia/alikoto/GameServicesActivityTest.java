/*
 * Drives GameServicesActivity under Robolectric with progress already saved in the game prefs. It
 * first checks the signed-out panel and the cash text. It then checks that signing in swaps the
 * two panels, and that the achievements and leaderboards buttons start activities whose extras
 * carry the unlocked titles and the saved numbers. setUp commits the prefs before it builds the
 * activity, so the activity reads them while it is created.
 */
package com.melvetia.alikoto;

import static com.melvetia.alikoto.Player.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GameServicesActivityTest {
    private GameServicesActivity activity;

    @Before
    public void setUp() {
        // Score 1234 is the value that the cash text and the high-cash leaderboard extra are
        // checked against. playerWins 5 is the value the most-wins extra must carry.
        prefs().edit()
                .putInt("score", 1234).putInt("playerWins", 5)
                .putBoolean("isSakoraChamp", true).putBoolean("isLabadiChamp", true).commit();
        activity = Robolectric.buildActivity(GameServicesActivity.class).setup().get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void signedOutShowsSignInPanel() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sign_in_panel).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.sign_out_panel).getVisibility());
        assertEquals("1234", activity.cashText.getText().toString());
    }

    @Test
    public void signInShowsHelloAndUploadsProgress() {
        click(R.id.sign_in_button);
        assertEquals(View.GONE, activity.findViewById(R.id.sign_in_panel).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sign_out_panel).getVisibility());
        assertTrue(activity.helloText.getText().toString().startsWith("Hello, "));

        click(R.id.achievements);
        Intent achievements = shadowOf(activity).getNextStartedActivity();
        // List equality compares element by element, so the unlocked titles must arrive in this
        // exact order.
        assertEquals(Arrays.asList(activity.getString(R.string.alik_ninja), activity.getString(R.string.sakora_champ),
                activity.getString(R.string.labadi_champ)), achievements.getStringArrayListExtra("unlocked"));

        click(R.id.leaderboards);
        Intent leaderboards = shadowOf(activity).getNextStartedActivity();
        // -1 is the default, so a missing extra fails the check instead of passing as 0.
        assertEquals(1234L, leaderboards.getLongExtra(activity.getString(R.string.high_cash), -1));
        assertEquals(5L, leaderboards.getLongExtra(activity.getString(R.string.most_wins), -1));
    }

    @Test
    public void backFinishes() {
        click(R.id.back);
        assertTrue(activity.isFinishing());
    }
}
