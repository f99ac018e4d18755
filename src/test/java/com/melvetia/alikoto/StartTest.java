/*
 * Launches the game fresh and checks its first screens: the intro comes first with the banner ad
 * hidden, then the main menu, which must still be showing three seconds later.
 */
package com.melvetia.alikoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.melvetia.alikoto.screen.IntroScreen2;
import com.melvetia.alikoto.screen.MainMenuScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: AndroidLauncher hosts the game, the intro plays and the main menu comes up. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void introPlaysThenMainMenuRenders() {
        Player player = new Player();
        assertTrue(player.screen() instanceof IntroScreen2);
        player.run(100);
        assertEquals(View.GONE, player.launcher.bannerAd.getVisibility());

        player.waitFor(MainMenuScreen.class, 15000);
        // Three more seconds of frames; the menu must still be the screen after them.
        player.run(3000);
        System.out.println("Screen reached: " + player.screen().getClass().getName());
        assertTrue(player.screen() instanceof MainMenuScreen);
        assertTrue(MainMenuScreen.shown);
    }
}
