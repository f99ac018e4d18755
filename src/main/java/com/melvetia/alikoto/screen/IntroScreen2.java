/*
 * Plays a short intro animation and then hands off to the main menu. Each frame, updateScene
 * advances a simple phase machine: the sliding phase moves one sprite right and rotates another,
 * and then fades both out; the waiting phase shows the title briefly and then switches screens.
 * drawScene only reads the phase flags, alpha, slideX and topAngle that updateScene sets. The menu
 * it creates is kept in the static nextScreen, which SettingsScreen later returns to. Once the
 * switch happens, the textures and sounds are released and drawing stops.
 */
package com.melvetia.alikoto.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.TimeUtils;
import com.melvetia.alikoto.GameListener;
import com.melvetia.alikoto.Game;

public class IntroScreen2 extends BaseScreen {


    Game game;
    GameListener platform;
    private final Matrix4 projMatrix = new Matrix4();
    /**
     * Horizontal position of the sliding sprite. It starts at 50 and is clamped at 340, and
     * crossing 160 starts the topple.
     */
    private float slideX;
    /**
     * Rotation in degrees of the toppling sprite, which rises from -90 and is clamped at 90.
     */
    private float topAngle;
    /**
     * Stays true through the slide, the topple and the fade-out; waiting takes over only after the
     * fade ends.
     */
    private boolean sliding;
    private boolean toppling;
    private boolean waiting;
    /**
     * Each sound flag is cleared after its first play, so each sound plays once per intro.
     */
    private boolean slideSoundPending;
    private boolean soundOn;
    private boolean toppleSoundPending;


    private SpriteBatch batch;

    OrthographicCamera camera;
    private float alpha;

    private Texture nicePinkSheet;
    private Texture items4Sheet;
    private Texture items2Sheet;
    private Texture items1Sheet;

    private TextureRegion titleRegion;
    private TextureRegion characterRegion;

    private Sound slideSound;
    private Sound toppleSound;

    long startTime;
    float elapsed;

    /**
     * Rewritten on every update with the latest touch in 480x800 screen coordinates.
     */
    public static Vector3 touchPoint;
    public static boolean touched;
    Preferences prefs;

    Color bgColor;
    // main menu shown once the intro animation has finished
    public static MainMenuScreen nextScreen;

    public IntroScreen2(final Game game) {
        this.game = game;
        platform = game.callbacks;
        platform.hideBannerAd();

        slideX = 50;
        topAngle = -90;
        touched = false;

        sliding = true;
        toppling = false;
        waiting = false;
        slideSoundPending = true;
        toppleSoundPending = true;
        batch = new SpriteBatch();


        camera = new OrthographicCamera(480, 800);
        camera.translate(240, 400);
        alpha = 1f;
        camera.update();

        touchPoint = new Vector3();

        nicePinkSheet = new Texture(Gdx.files.internal("data/nice_obroni_items.png"));
        nicePinkSheet.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        items4Sheet = new Texture(Gdx.files.internal("data/items4.png"));
        items4Sheet.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        items2Sheet = new Texture(Gdx.files.internal("data/items2.png"));
        items2Sheet.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        items1Sheet = new Texture(Gdx.files.internal("data/items1.png"));
        items1Sheet.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);


        titleRegion = new TextureRegion(nicePinkSheet, 30, 848, 440, 118);
        characterRegion = new TextureRegion(items4Sheet, 648, 103, 174, 216);
        slideSound = Gdx.audio.newSound(Gdx.files.internal("data/slide.ogg"));
        toppleSound = Gdx.audio.newSound(Gdx.files.internal("data/topple.ogg"));

        prefs = Gdx.app.getPreferences("com.melvetia.alikoto.settings.prefs");
        // Read once here from the key that SettingsScreen writes, so a later change there does not
        // affect this instance.
        soundOn = prefs.getBoolean("playSound", true);

    }

    public void playSound(Sound sound){
        if (soundOn) sound.play(1.0f);
    }

    @Override
    public void updateScene(float delta) {
        // Capping the step at 1/30 s keeps a long frame stall from skipping the animation. A 0.1 s
        // hitch, for example, moves slideX only about 13.3 instead of 40.
        float lDelta = Math.min(delta, 1f / 30f);


        if (sliding) {
            if (slideX < 340) {
                slideX += 400 * lDelta;
                // Starting at 50 and moving at 400 per second, the slide reaches 160 after about
                // 0.275 s. At that point toppling starts and the slide sound plays.
                if (slideX >= 160) {
                    toppling = true;
                    if (slideSoundPending) {
                        playSound(slideSound);
                        slideSoundPending = false;
                    }
                }
            }
            else slideX = 340;
            if (toppling) {
                // Rotating at 200 degrees per second from -90 to 90 takes about 0.9 s.
                if (topAngle < 90) {
                    topAngle += 200 * lDelta;
                }
                else {
                    topAngle = 90;
                    if (toppleSoundPending) {
                        playSound(toppleSound);
                        toppleSoundPending = false;
                    }
                    // At 0.5 per second, alpha falls from 1 to 0 in about 2 s.
                    if (alpha > 0f) {
                        alpha -= 0.5f * lDelta;
                        if (alpha < 0f) alpha = 0f;
                    }
                    else {
                        // The frame after alpha hits zero resets it to 1, so the title appears
                        // fully opaque in the waiting phase.
                        alpha = 1f;
                        sliding = false;
                        waiting = true;
                    }
                }
            }
        }
        else if (waiting) {
            // Zero serves as the not-yet-started marker, so the timer starts on the first waiting
            // frame.
            if (startTime == 0)
                startTime = TimeUtils.millis();
            elapsed = (TimeUtils.millis() - startTime) / 1000f;
            if (elapsed > 0.05f) {
                elapsed = 0f;
                waiting = false;
                // The new menu is stored in the static field before the switch, and then this
                // screen's resources are released. This update must not touch them afterwards.
                alpha = 0f;

                nextScreen = new MainMenuScreen(game);
                game.setScreen(nextScreen);
                this.markDisposed();

            }
        }

        if (Gdx.input.isTouched()) {

            touched = true;

            // The camera is centered at (240, 400), so unprojecting maps a window pixel into the
            // same 0..480 by 0..800 space used for drawing.
            camera.unproject(touchPoint.a(Gdx.input.getX(), Gdx.input.getY(), 0));
        } else {

            touched = false;

        }
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void drawScene(float delta) {
        // markDisposed can run inside updateScene, so this stops drawing with released textures.
        if (disposed) return;


        Gdx.gl.glClearColor(1f, 1f, 1f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        // The projection is fixed at 480x800 no matter the window size, and the camera here serves
        // only touch mapping.
        projMatrix.setToOrtho2D(0f, 0f, 480f, 800f);
        batch.a(projMatrix);

        batch.b();
        batch.h();

        batch.setColor(Color.WHITE);

        bgColor = batch.e();

        if (waiting) {
            batch.setColor(bgColor.r, bgColor.g, bgColor.b, this.alpha);
            // The height 107.27273 equals 400 times 118/440, which keeps the title region's aspect
            // ratio at 400 wide.
            batch.draw(titleRegion, 36, 400, 400, 107.27273f);
        }
        else if (sliding) {
            batch.setColor(bgColor.r, bgColor.g, bgColor.b, this.alpha);
            // Draws the 224x244 source area at 0.625 scale (140 by 152.5), flipped horizontally,
            // at the current slideX.
            batch.draw(items2Sheet, slideX, 315, 140, 152.5f, 729, 45, 224, 244, true, false);
            // Draws the character with width and height swapped relative to its 174x216 region and
            // rotated by topAngle about the given origin.
            batch.draw(characterRegion, 140, 315, 87, 108, 216, 174, 1, 1, topAngle, false);
        }



        batch.d();
    }


    @Override
    public void markDisposed() {
        disposed = true;
        nicePinkSheet.dispose();
        items4Sheet.dispose();
        items2Sheet.dispose();
        items1Sheet.dispose();
        slideSound.dispose();
        toppleSound.dispose();
    }

}
