/*
 * Runs the main menu. Each frame, updateScene clamps the time step and advances the SnailGame
 * world. It then polls the touch and maps it through a 480x800 camera onto fixed button rectangles
 * that switch screens, call platform hooks or open links, while drawScene hands the same world to
 * the SceneRenderer. The constructor loads settings, music and sounds into static fields, so other
 * screens can play them through playSound and playSoundAtVolume, which obey the sound setting. The
 * quit overlay (SceneRenderer.overlayVisible) and the paused state (SnailGame.paused) narrow which
 * buttons answer: the reward buttons set paused and the unlock button is the way back.
 * markDisposed flags the screen before releasing the world, renderer and sounds.
 */
package com.melvetia.alikoto.screen;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.melvetia.alikoto.Game;
import com.melvetia.alikoto.GameListener;
import com.melvetia.alikoto.HitTest;
import com.melvetia.alikoto.SceneRenderer;
import com.melvetia.alikoto.screen2.GameScreen;
import com.melvetia.alikoto.screen2.GameScreen2;
import com.melvetia.alikoto.snail.SnailGame;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MainMenuScreen extends BaseScreen {
 private final SnailGame world;
 private final SceneRenderer renderer;

 /**
  * Static so any screen can play these through playSound; they stay null until the first
  * MainMenuScreen has been constructed.
  */
 public static Sound crashSound;
 public static Sound toppleSound;
 public static Sound slideSound;
 public static Sound landSound;

 public static Sound hitSound;
 public static Sound eeiiiSound;
 public static Sound h33Sound;
 public static Sound cashSound;
 public static Sound starSound;
 String lastDatePaid;

 /**
  * Set in show and cleared in hide and before leaving through the play or quit buttons.
  */
 public static boolean shown;
 static boolean soundEnabled;
 /**
  * Reused every frame to hold the touch in world units after unproject, with y growing upward.
  */
 public static Vector3 touchPoint;
 public static Music bgMusic;
 public static Music spinMusic;
 Game game;
 Preferences prefs;
 OrthographicCamera camera;
 public static boolean touching;
 public static boolean musicEnabled;
 public static Sound dropSound;
 /**
  * Both are reset on every construction; exiting is set only when the exit button leads to
  * OffersScreen.
  */
 public static boolean ready;
 public static boolean exiting;
 /**
  * Button areas in the camera's world units, origin at bottom left, tested against the unprojected
  * touch by HitTest.
  */
 Rectangle playButton;
 Rectangle shopButton;
 Rectangle connectButton;
 Rectangle wobaButton;
 Rectangle moreGamesButton;
 Rectangle exitButton;
 Rectangle facebookButton;
 Rectangle twitterButton;

 Rectangle cancelButton;
 Rectangle quitButton;
 Rectangle rewardButtonA;
 Rectangle rateButton;
 Rectangle rewardButtonB;
 Rectangle unlockButton;

 GameListener platform;
 private Sound hahaSound;

 public MainMenuScreen(Game g){
	 game = g;
	 platform = game.callbacks;
     ready = true;
     exiting = false;
     world = new SnailGame();
     renderer = new SceneRenderer();
     touching = false;
	 prefs = Gdx.app.getPreferences("com.melvetia.alikoto.settings.prefs");
     // Both settings default to on when they have never been saved.
     musicEnabled = prefs.getBoolean("playMusic", true);
     soundEnabled = prefs.getBoolean("playSound", true);
     // Music objects exist only when music is enabled, which is why stopMusic guards on the same
     // flag.
     if(musicEnabled){
     	bgMusic = Gdx.audio.newMusic(Gdx.files.getFileHandle("data/kumasi_groove.ogg", Files.FileType.Internal));
     	bgMusic.setVolume(0.4f);
     	spinMusic = Gdx.audio.newMusic(Gdx.files.getFileHandle("data/spin.ogg", Files.FileType.Internal));
     	bgMusic.setLooping(true);
     	bgMusic.play();
     }
	 // A fixed world size keeps the button coordinates valid at every screen resolution.
	 camera = new OrthographicCamera(480f, 800f);
	 // Center the camera on the 480x800 viewport
	 camera.translate(240f, 400f);
	 camera.update();

     playButton = new Rectangle(0, 494, 260, 92);
     moreGamesButton = new Rectangle(0, 366, 260, 92);
     shopButton = new Rectangle(0, 236, 260, 92);
     connectButton = new Rectangle(0, 110, 260, 92);
     wobaButton = new Rectangle(386, 132, 98, 98);
     exitButton = new Rectangle(0, 0, 82, 82);
     facebookButton = new Rectangle(316, 0, 82, 82);
     twitterButton = new Rectangle(406, 0, 82, 82);

     // Overlay buttons, only tested while SceneRenderer.overlayVisible is true.
     cancelButton = new Rectangle(44, 268, 98, 92);
     quitButton = new Rectangle(342, 268, 98, 92);
     rewardButtonA = new Rectangle(0, 698, 70, 70);
     rateButton = new Rectangle(109, 707, 155, 53);

     rewardButtonB = new Rectangle(277, 694, 202, 66);
     unlockButton = new Rectangle(150, 254, 175, 54);

     touchPoint = new Vector3();
     
	 // landSound loads the same file as dropSound but is a separate Sound instance.
	 dropSound = Gdx.audio.newSound(Gdx.files.internal("data/drop.ogg"));
	 slideSound = Gdx.audio.newSound(Gdx.files.internal("data/slide.ogg"));
	 crashSound = Gdx.audio.newSound(Gdx.files.internal("data/crash.ogg"));
	 toppleSound = Gdx.audio.newSound(Gdx.files.internal("data/topple.ogg"));
	 landSound = Gdx.audio.newSound(Gdx.files.internal("data/drop.ogg"));

	 hitSound = Gdx.audio.newSound(Gdx.files.internal("data/hit.ogg"));
	 eeiiiSound = Gdx.audio.newSound(Gdx.files.internal("data/eeiii.ogg"));
	 h33Sound = Gdx.audio.newSound(Gdx.files.internal("data/h33.ogg"));
     hahaSound = Gdx.audio.newSound(Gdx.files.internal("data/haha.ogg"));

     cashSound = Gdx.audio.newSound(Gdx.files.internal("data/cash.ogg"));
     starSound = Gdx.audio.newSound(Gdx.files.internal("data/star_sound.ogg"));
     
     // Plays once per construction, and only if sound is enabled.
     playSoundAtVolume(hahaSound,0.3f);
 }
 
 /**
  * Does nothing when the sound setting was off at the last construction; otherwise plays at full
  * volume.
  */
 public static void playSound(Sound sound){
     if(soundEnabled) sound.play(1f);
 }

 public static void playSoundAtVolume(Sound sound,float vol){
     if(soundEnabled) sound.play(vol);
 }
 /**
  * Silences and stops both tracks; with music disabled neither track was created.
  */
 private void stopMusic() {
     if(musicEnabled) {
         bgMusic.setVolume(0f);
         spinMusic.setVolume(0f);

         bgMusic.stop();
         spinMusic.stop();
     }
 }

 @Override
 public void show() {
     super.show();
     // Game receives input events, but this screen also polls Gdx.input itself each frame.
     Gdx.input.setInputProcessor(game);
     shown = true;
 }

 @Override
 public void updateScene(float deltaTime) {
     // Caps the step at 1/30 s, so a 0.1 s frame after a stall advances the world by only about
     // 0.033 s.
     float newDT = Math.min(deltaTime, 1/30f);
     world.update(newDT);
     
     if(Gdx.input.isTouched()){
     	touching = true;
     	camera.unproject(touchPoint.a(Gdx.input.getX(), Gdx.input.getY(), 0));
     	
         // While the overlay is up, only quit and cancel respond, and they use isTouched rather
         // than justTouched, so a held touch keeps testing them every frame.
         if(SceneRenderer.overlayVisible) {
             if (HitTest.contains(quitButton, touchPoint.x, touchPoint.y)) {
            	 stopMusic();
                 shown = false;
                 Gdx.app.exit();
             }
             if (HitTest.contains(cancelButton, touchPoint.x, touchPoint.y)) {
            	 SceneRenderer.overlayVisible = false;
             }
        } else if (Gdx.input.justTouched()) {
		 // Only the first frame of a touch presses a button, so the touch that closes the overlay
		 // or the board does not also press the button beneath (cancel and unlock overlap shop).
		 // When paused, only unlockButton responds; every other menu button is ignored until
		 // paused is cleared.
		 if(!SnailGame.paused) {
                 if (HitTest.contains(playButton, touchPoint.x, touchPoint.y)) {
                	 stopMusic();
                	 playSound(dropSound);
                     shown = false;
                     // Stored and flushed before HandSelectScreen is created, so the new screen
                     // reads false.
                     prefs.putBoolean("selectSecondHand", false).flush();
                     game.setScreen(new HandSelectScreen(game));
                 } else if (HitTest.contains(moreGamesButton, touchPoint.x, touchPoint.y)) {
                	 stopMusic();
                	 playSound(dropSound);
                         platform.openPublisherPage();
                 } else if (HitTest.contains(rateButton, touchPoint.x, touchPoint.y)) {
                	 stopMusic();
                	 playSound(dropSound);
                     platform.openPublisherPage();
                 } else if (HitTest.contains(shopButton, touchPoint.x, touchPoint.y)) {
                	 stopMusic();
                	 playSound(dropSound);
                     game.setScreen(new SettingsScreen(game));
                 } else if (HitTest.contains(wobaButton, touchPoint.x, touchPoint.y)) {
                	 stopMusic();
                	 playSound(dropSound);
                	 // The key is read with no default, so an unset isWoba chooses GameScreen.
                	 if (prefs.getBoolean("isWoba")) game.setScreen(new GameScreen2(game));
                     else game.setScreen(new GameScreen(game));
                     
                 } else if (HitTest.contains(connectButton, touchPoint.x, touchPoint.y)) {
                     playSound(dropSound);
                     // Game services open only when online; otherwise a toast is shown and nothing
                     // else happens.
                     if (platform.isInternetConnected()) {
                         platform.openGameServices();
                     } else {
                         platform.showToast("Please connect to the internet");

                     }
                 } else if (HitTest.contains(exitButton, touchPoint.x, touchPoint.y)) {
                	 stopMusic();
                	 playSound(dropSound);
                     // Music is stopped and exiting is set before switching to OffersScreen; the
                     // app does not quit here.
                     exiting = true;
                     platform.showBannerAd();
                     game.setScreen(new OffersScreen(game));
                 } else if (HitTest.contains(facebookButton, touchPoint.x, touchPoint.y)) {
                	 playSound(dropSound);
                     Gdx.net.openURI("http://www.facebook.example/gamestudio");
                 } else if (HitTest.contains(twitterButton, touchPoint.x, touchPoint.y)) {
                	 playSound(dropSound);
                     Gdx.net.openURI("http://twitter.example/gamestudio");
                } else if (HitTest.contains(rewardButtonA, touchPoint.x, touchPoint.y)) {
                    playSound(cashSound);

                    // The format keeps only the day, month and year, so two claims on the same
                    // calendar day produce equal strings; the text follows the default locale.
                    String dateFormat = "EEE, d MMM yyyy";
                    SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
                    String date = sdf.format(Calendar.getInstance().getTime()); //Current date

                    lastDatePaid = prefs.getString("lastDatePaid"); //Stored date
                    // Same date as the last claim: flag it on the world; otherwise store today's date
                    world.muted = date.equals(lastDatePaid);
                    // Saved only on a new day, so the stored date is the day of the last counted
                    // claim.
                    if(!world.muted) prefs.putString("lastDatePaid", date).flush();

                    // Both reward buttons end by pausing, which leaves only unlockButton active.
                    SnailGame.paused = true;
                } else if (HitTest.contains(rewardButtonB, touchPoint.x, touchPoint.y)) {
                    playSound(cashSound);

                    String dateFormat = "EEE, d MMM yyyy";
                    SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
                    String date = sdf.format(Calendar.getInstance().getTime()); //Current date

                    lastDatePaid = prefs.getString("lastDatePaid"); //Stored date
                    // Same rule as rewardButtonA: a repeat claim on the same day sets muted and
                    // keeps the stored date.
                    world.muted = date.equals(lastDatePaid);
                    if(!world.muted) prefs.putString("lastDatePaid", date).flush();

                    SnailGame.paused = true;
                }
            } else {
                if (HitTest.contains(unlockButton, touchPoint.x, touchPoint.y)) {
                    // A claim already made today only unpauses. Otherwise the ending check makes
                    // the star sound and setting ending happen once while ending stays true, and
                    // the tally starts afresh from the score saved by then.
                    if(world.muted) {
                        // Only this path clears paused here; the fresh-claim path below sets
                        // ending and leaves paused set.
                        SnailGame.paused = false;
                    }
                    else if (!SnailGame.ending) {
                        playSound(starSound);
                        world.score = prefs.getInteger("score", 0);
                        world.progress = 0;
                        world.startTime = 0;
                        SnailGame.ending = true;

                    }
                }
            }

        }

     }else{
     	// Reset as soon as no finger is down, so touching is true only for frames with an active
     	// touch.
     	touching = false;
     	
     }
     
 }

 @Override
 public void drawScene(float deltaTime) {
     // Skips rendering once markDisposed has run, so the released world and renderer are never
     // drawn.
     if (!disposed) {
         renderer.render(world, deltaTime);
     }
 }

 @Override
 public void hide() {
     super.hide();
     // Clears shown whenever the screen is hidden, matching the flag set in show.
     shown = false;
 }

 @Override
 public void markDisposed() {

	 // The flag is set first so drawScene stops using world and renderer before they are released.
	 disposed = true;
     world.dispose();
     renderer.dispose();


     // Releases the static sounds as well, so they are invalid for every screen until a new
     // MainMenuScreen loads them again.
     dropSound.dispose();
     crashSound.dispose();
     toppleSound.dispose();
     slideSound.dispose();
     landSound.dispose();

     hitSound.dispose();
     eeiiiSound.dispose();
     h33Sound.dispose();

     cashSound.dispose();
		 
     hahaSound.dispose();

 }
}
