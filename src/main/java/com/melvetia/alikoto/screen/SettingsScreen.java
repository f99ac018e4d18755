/*
 * Runs the settings menu. Sound, music, vibration and one more option are toggled and saved
 * straight away to the same preferences file the intro reads. On the first visit, an overlay panel
 * blocks everything until its button is tapped, and that choice is also saved. updateScene maps
 * each touch into 480x800 space and tests it against fixed rectangles. drawScene draws on or off
 * images at matching positions from the same flags. Leaving through the play button or the back
 * key returns to the menu instance stored in IntroScreen2.nextScreen. The other buttons open a
 * game screen or the publisher page.
 */
package com.melvetia.alikoto.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.melvetia.alikoto.GameListener;
import com.melvetia.alikoto.Game;
import com.melvetia.alikoto.HitTest;
import com.melvetia.alikoto.screen2.GameScreen;
import com.melvetia.alikoto.screen2.GameScreen2;

public class SettingsScreen extends BaseScreen {

    Game game;
    GameListener platform;

    /**
     * True while a finger was down on the previous update. It is used to detect new presses and to
     * draw the pointer.
     */
    private boolean touching;

    /**
     * Controls the first-visit overlay. It is loaded with a default of true and saved as false
     * once dismissed.
     */
    private boolean firstTimeHere;
    Preferences prefs;
    private boolean soundOn;
    private boolean musicOn;
    private boolean vibrateOn;
    private boolean alikSetupOn;


    OrthographicCamera camera;

    /**
     * All buttons use the fixed 480x800 layout space that touches are unprojected into.
     */
    Rectangle playButton;
    Rectangle soundToggleButton;
    Rectangle musicToggleButton;
    Rectangle vibrateToggleButton;
    Rectangle alikToggleButton;
    Rectangle wobaButton;
    Rectangle internetButton;
    Vector3 touchPoint;
    Rectangle firstTimeButton;

    private final Matrix4 projMatrix = new Matrix4();
    private final SpriteBatch batch;

    private final Texture itemsSheet7;
    private final Texture itemsSheet4;
    private final Texture settingsSheet;
    private final Texture itemsSheet1;
    private final Texture itemsSheet9;

    private final TextureRegion background;
    private final TextureRegion pointer;
    private final TextureRegion panel;
    private final TextureRegion footer;
    private final TextureRegion onRegion;
    private final TextureRegion offRegion;
    private final TextureRegion board;

    private final Sound dropSound;

    Color currentColor;

    //constructor
    public SettingsScreen(final Game game){

        this.game = game;
        platform = game.callbacks;
        platform.showBannerAd();
        platform.showInterstitialAd();
        touching = false;

        prefs = Gdx.app.getPreferences("com.melvetia.alikoto.settings.prefs");
        firstTimeHere = prefs.getBoolean("isFirstTimeHereInSettings", true);
        soundOn = prefs.getBoolean("playSound", true);
        musicOn = prefs.getBoolean("playMusic", true);
        alikSetupOn = prefs.getBoolean("alikSetUp", true);
        vibrateOn = prefs.getBoolean("vibrate", true);


        //for the touch events
        camera = new OrthographicCamera(480, 800);
        camera.translate(240, 400);
        camera.update();

        // This rectangle lies inside the overlay panel drawn at (17, 227) with size 455x298.
        firstTimeButton = new Rectangle(150, 254, 175, 54);

        playButton = new Rectangle(5, 0, 128, 91);

        soundToggleButton = new Rectangle(292, 536, 167, 72);

        musicToggleButton = new Rectangle(292, 433, 167, 72);

        vibrateToggleButton = new Rectangle(292, 321, 167, 72);

        alikToggleButton = new Rectangle(366, 239, 103, 45);

        wobaButton = new Rectangle(316, 130, 155, 53);

        internetButton = new Rectangle(316, 27, 155, 53);

        touchPoint = new Vector3();

        batch = new SpriteBatch();

        //create regions
        itemsSheet7 = new Texture(Gdx.files.internal("data/items7.png"));
        itemsSheet4 = new Texture(Gdx.files.internal("data/items4.png"));
        settingsSheet = new Texture(Gdx.files.internal("data/settings.png"));
        itemsSheet1 = new Texture(Gdx.files.internal("data/items1.png"));
        itemsSheet7.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        itemsSheet4.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        settingsSheet.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        itemsSheet1.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        itemsSheet9 = new Texture(Gdx.files.internal("data/items9.png"));
        itemsSheet9.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        background = new TextureRegion(itemsSheet7, 0, 307, 480, 726);
        pointer = new TextureRegion(itemsSheet1, 420, 900, 135, 121);
        panel = new TextureRegion(settingsSheet, 561, 726, 455, 298);
        footer = new TextureRegion(itemsSheet9, 0, 0, 480, 99);
        board = new TextureRegion(settingsSheet, 6, 6, 459, 660);
        onRegion = new TextureRegion(settingsSheet, 6, 684, 167, 72);
        offRegion = new TextureRegion(settingsSheet, 181, 688, 171, 67);
        dropSound = Gdx.audio.newSound(Gdx.files.internal("data/drop.ogg"));



    }

    /**
     * Plays the drop sound and, if music is enabled, sets both menu tracks' volumes but starts
     * only the background one. It then leaves for the stored menu and releases this screen's
     * resources.
     */
    private void startGame(){
        playSound(dropSound);
        if (MainMenuScreen.musicEnabled) {
            MainMenuScreen.bgMusic.setVolume(0.4f);
            MainMenuScreen.spinMusic.setVolume(0.5f);
            MainMenuScreen.bgMusic.play();
        }
        MainMenuScreen.ready = false;
        platform.hideBannerAd();
        // Switches back to the menu instance the intro created instead of building a new one.
        game.setScreen(IntroScreen2.nextScreen);
        this.markDisposed();
    }

    //Code for sound
    public void playSound(Sound sound){
        if (soundOn) sound.play(1.0f);
    }

    @Override
    public void updateScene(float delta) {

        if (Gdx.input.isTouched()){
            // True only on the first update of a touch. Without it, a held finger would flip a
            // toggle every frame, about 60 times a second.
            boolean newPress = !touching;
            touching = true;
            camera.unproject(touchPoint.a(Gdx.input.getX(), Gdx.input.getY(), 0));
            if (firstTimeHere) {
                if (HitTest.contains(firstTimeButton, touchPoint.a, touchPoint.b)){
                    firstTimeHere = false;
                    prefs.putBoolean("isFirstTimeHereInSettings", false).flush();
                }
                // Returning here also skips the back-key check, so back does nothing while the
                // overlay is shown.
                return;
            }
            else {

                // Unlike the toggles, this check and the two buttons below it are not limited to a
                // new press, so they act on any update where the touch is inside.
                if (HitTest.contains(playButton, touchPoint.a, touchPoint.b)) {
                    startGame();
                }

                // Each toggle flips its flag and flushes it right away, so the choice persists
                // even if the app closes before leaving the screen.
                if (newPress && HitTest.contains(soundToggleButton, touchPoint.a, touchPoint.b)) {
                    soundOn = !soundOn;
                    prefs.putBoolean("playSound", soundOn).flush();
                    playSound(dropSound);
                }

                if (newPress && HitTest.contains(musicToggleButton, touchPoint.a, touchPoint.b)) {
                    musicOn = !musicOn;
                    prefs.putBoolean("playMusic", musicOn).flush();
                    playSound(dropSound);
                }

                if (newPress && HitTest.contains(vibrateToggleButton, touchPoint.a, touchPoint.b)) {
                    vibrateOn = !vibrateOn;
                    prefs.putBoolean("vibrate", vibrateOn).flush();
                    // Vibrates only when the option is switched on, as confirmation.
                    if (vibrateOn) platform.vibrate();
                    playSound(dropSound);
                }

                if (newPress && HitTest.contains(alikToggleButton, touchPoint.a, touchPoint.b)) {
                    alikSetupOn = !alikSetupOn;
                    prefs.putBoolean("alikSetUp", alikSetupOn).flush();
                    playSound(dropSound);
                }
                if (HitTest.contains(wobaButton, touchPoint.a, touchPoint.b)) {
                    playSound(dropSound);
                    // The flag is saved before the game screen is built, so that screen can read
                    // it during construction.
                    prefs.putBoolean("isFromSettings", true).flush();
                    // If "isWoba" has never been saved, the default is false and GameScreen opens.
                    if (prefs.getBoolean("isWoba")) game.setScreen(new GameScreen2(game));
                    else game.setScreen(new GameScreen(game));
                    markDisposed();
                }

                if (HitTest.contains(internetButton, touchPoint.a, touchPoint.b)) {
                    playSound(dropSound);
                    // The connect prompt is passed to showToast only when
                    // platform.isInternetConnected() is false; otherwise openPublisherPage is called.
                    if(platform.isInternetConnected())
                        platform.openPublisherPage();
                    else
                        platform.showToast("Please connect to the internet"); // user feedback
                }


            }

        } else {
            touching = false;
        }

        // Check the back button
        if (Gdx.input.isKeyPressed(Input.Keys.BACK)) {
            startGame();
        }

    }


    @Override
    public void drawScene(float delta){
        if (disposed) return;

        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        projMatrix.setToOrtho2D(0f, 0f, 480f, 800f);

        batch.a(projMatrix);

        batch.b();
        batch.g();

        batch.setColor(Color.WHITE);
        batch.draw(background, 0, 0, 480, 800);
        batch.h();

        batch.setBlendFunction(770, 771);
        currentColor = batch.e();
        // Draws the footer image across the top 100 units at 70% opacity, and then restores full
        // opacity for the board.
        batch.setColor(currentColor.r, currentColor.g, currentColor.b, 0.7f);
        batch.draw(footer, 0, 700, 480, 100);


        batch.setColor(currentColor.r, currentColor.g, currentColor.b, 1f);
        batch.draw(board, 11, 17, 459, 660);

        // Copies a 78x21 area from the items sheet unscaled to the bottom-left corner.
        batch.draw(itemsSheet4, 5, 10, 78, 21, 4, 319, 78, 21, false, false);


        // The on and off images differ in size (167x72 and 171x67), so each is drawn at its own
        // size at the toggle's position.
        if (soundOn) batch.draw(onRegion, 292, 536, 167, 72);
        else batch.draw(offRegion, 292, 536, 171, 67);

        if (musicOn) batch.draw(onRegion, 292, 433, 167, 72);
        else batch.draw(offRegion, 292, 433, 171, 67);

        if (vibrateOn) batch.draw(onRegion, 292, 321, 167, 72);
        else batch.draw(offRegion, 292, 321, 171, 67);

        // The last option's images are drawn smaller, at (337, 243).
        if (alikSetupOn) batch.draw(onRegion, 337, 243, 105, 50);
        else batch.draw(offRegion, 337, 243, 105, 48);

        // The pointer is drawn at 1.5 times its 135x121 region, offset by 100 so it sits around
        // the touch.
        if (touching) batch.draw(pointer, touchPoint.a - 100, touchPoint.b - 100, 202.5f, 181.5f);

        // Stretches the footer image over the whole screen at 90% opacity to dim the menu behind
        // the first-visit panel.
        if (firstTimeHere) {
            currentColor = batch.e();
            batch.setColor(currentColor.r, currentColor.g, currentColor.b, 0.9f);
            batch.draw(footer, 0, 0, 480, 800);
            batch.setColor(currentColor.r, currentColor.g, currentColor.b, 1f);
            batch.draw(panel, 17, 227, 455, 298);
        }

        batch.d();
    }

    @Override
    public void markDisposed(){
        // Setting this first makes drawScene skip rendering once a button has switched screens
        // during an update.
        disposed = true;
        batch.c();
        itemsSheet4.dispose();


        itemsSheet1.dispose();

        itemsSheet7.dispose();
        settingsSheet.dispose();
        dropSound.dispose();
        itemsSheet9.dispose();

    }

}
