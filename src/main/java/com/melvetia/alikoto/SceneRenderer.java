/*
 * Draws each frame of the game in a fixed 480 by 800 layout and owns the images it uses. The
 * constructor loads textures, cuts regions, builds a looping animation and cameras and picks a
 * title index. render clears, calls drawBackground, then drawSelectScreen in the Ready state or
 * else a panel, drawBody or drawHead, the optional 3D pass and drawBadge, then foreground pieces
 * and the pause board. The draw methods read flags and positions from the SnailGame passed in and
 * share transform, savedColor and spinAngle. Static regions, the light sprite, the animation and
 * overlayVisible are public statics, so a second instance replaces them for every reader.
 */
package com.melvetia.alikoto;

import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.g;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.i;
import com.melvetia.alikoto.screen.MainMenuScreen;
import com.melvetia.alikoto.snail.SnailGame;
import com.melvetia.alikoto.snail.SnailHead;

import java.util.Random;

public class SceneRenderer
{
    /**
     * Set to false by the constructor and read at the end of render, where true adds bannerRegion
     * as the last piece of the frame; being public and static, any class can switch it.
     */
    static public boolean overlayVisible;
    /**
     * Scratch value that updateCamera overwrites with the snail's translation on every call, so it
     * holds nothing useful between calls.
     */
    final i tmpVector = new i();
    /**
     * Matrix shared by the 2D passes: drawBackground sets it to the 480 by 800 layout each frame
     * and the later passes hand the same object to batch, so they depend on drawBackground running
     * first in the frame.
     */
    private final Matrix4 transform = new Matrix4();
    final i tmpVector2 = new i();
    com.badlogic.gdx.graphics.g3d.Environment environment;

    // Graphics
    private g batch;
    /**
     * 3D batch used only by render3D, between begin with the perspective camera and end; dispose
     * releases it.
     */
    ModelBatch renderer;
    /**
     * Textures are loaded once in the constructor with linear filtering for both settings and
     * released in dispose; every region below points into one of them, so they must stay loaded
     * while any region is drawn.
     */
    private Texture itemsTexture1;
    private Texture itemsTexture2;
    private Texture itemsTexture4;
    private Texture itemsTexture5;
    private Texture itemsTexture10;
    private Texture itemsTexture9;
    private Texture spinnersTexture;
    private Texture logosTexture;
    private Texture obroniTexture;
    /**
     * Grows by 2 on every render call: drawBackground advances it while SnailGame.paused is false
     * and the pause board in render advances it while paused, so both suns share one steadily
     * rising value.
     */
    private float spinAngle;
    /**
     * Static like glowRegion, iconRegion and spikeRegion, so constructing another renderer
     * replaces the value every reader sees.
     */
    public static com.badlogic.gdx.graphics.g2d.i backgroundRegion;
    private com.badlogic.gdx.graphics.g2d.i panelRegion;
    com.badlogic.gdx.graphics.g2d.i panelBigRegion;
    com.badlogic.gdx.graphics.g2d.i panelTallRegion;
    com.badlogic.gdx.graphics.g2d.i leftPanelRegion;
    com.badlogic.gdx.graphics.g2d.i footerRegion;
    com.badlogic.gdx.graphics.g2d.i rightPanelRegion;
    com.badlogic.gdx.graphics.g2d.i cardRegion;
    com.badlogic.gdx.graphics.g2d.i leafRegion1;
    com.badlogic.gdx.graphics.g2d.i leafRegion2;
    com.badlogic.gdx.graphics.g2d.i leafRegion3;
    com.badlogic.gdx.graphics.g2d.i leafRegion4;
    com.badlogic.gdx.graphics.g2d.i bodyRegion;
    public static com.badlogic.gdx.graphics.g2d.i glowRegion;
    com.badlogic.gdx.graphics.g2d.i obroniRegion;
    com.badlogic.gdx.graphics.g2d.i spinnerRegion;
    com.badlogic.gdx.graphics.g2d.i wingRegion;
    com.badlogic.gdx.graphics.g2d.i tailRegion1;
    com.badlogic.gdx.graphics.g2d.i tailRegion2;
    com.badlogic.gdx.graphics.g2d.i tailRegion3;
    com.badlogic.gdx.graphics.g2d.i bannerRegion;
    public static com.badlogic.gdx.graphics.g2d.i iconRegion;
    public static com.badlogic.gdx.graphics.g2d.i spikeRegion;
    com.badlogic.gdx.graphics.g2d.i hintRegion;
    com.badlogic.gdx.graphics.g2d.i sunRegion;
    com.badlogic.gdx.graphics.g2d.i cloudRegion;
    com.badlogic.gdx.graphics.g2d.i starRegion;
    com.badlogic.gdx.graphics.g2d.i skyRegion;
    com.badlogic.gdx.graphics.g2d.i wheelRegion;
    com.badlogic.gdx.graphics.g2d.i buttonRegion1;
    com.badlogic.gdx.graphics.g2d.i buttonRegion2;
    com.badlogic.gdx.graphics.g2d.i titleRegion1;
    com.badlogic.gdx.graphics.g2d.i titleRegion2;
    com.badlogic.gdx.graphics.g2d.i titleRegion3;
    com.badlogic.gdx.graphics.g2d.i labelRegion;
    com.badlogic.gdx.graphics.g2d.i scoreRegion;
    com.badlogic.gdx.graphics.g2d.i nameRegion;
    /**
     * Advanced only while drawHead shows the animated frames, so the animation resumes from where
     * it stopped instead of restarting.
     */
    private float animTime;
    /**
     * Used only for the score text on the pause board; dispose releases it.
     */
    private BitmapFont font;

    // Environment
    float screenWidth;
    float screenHeight;
    /**
     * Perspective camera for the 3D pass; updateCamera moves and aims it before each render3D.
     */
    private PerspectiveCamera camera;
    OrthographicCamera viewport;
    /**
     * Built from its own texture, which no field keeps; dispose reaches that texture through
     * getTexture().
     */
    public static Sprite lightSprite;

    // State
    public boolean hintVisible;
    /**
     * Five frames at 0.2 each, looping; drawHead feeds it twice animTime, so each frame shows for
     * 0.1 of animTime and the loop repeats every 0.5.
     */
    public static Animation animation;

    /**
     * Chosen at random once per renderer as 0, 1 or 2, each equally likely, and used only to pick
     * one of three titles on the pause board, so the title stays the same for the renderer's life.
     */
    private int modeIndex;

    // Objects
    Color savedColor;

    /**
     * Loads everything in a fixed order inside one try block, so a failing load stops all the
     * steps after it.
     */
    public SceneRenderer()
    {
        try
        {
            // Lighting
            environment = new com.badlogic.gdx.graphics.g3d.Environment();

            environment.add(new com.badlogic.gdx.graphics.g3d.environment.DirectionalLight().set(
                Color.WHITE, new i(-1f, -.5f, 0f).c()));

            // Renderers
            batch = new g();
            renderer = new ModelBatch();

            // Textures
            itemsTexture1 = new Texture(com.badlogic.gdx.Gdx.files.internal("data/items1.png"));
            itemsTexture1.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

            itemsTexture2 = new Texture(com.badlogic.gdx.Gdx.files.internal("data/items2.png"));
            itemsTexture2.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

            itemsTexture4 = new Texture(com.badlogic.gdx.Gdx.files.internal("data/items4.png"));
            itemsTexture4.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

            itemsTexture5 = new Texture(com.badlogic.gdx.Gdx.files.internal("data/items5.png"));
            itemsTexture5.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

            itemsTexture10 = new Texture(com.badlogic.gdx.Gdx.files.internal("data/items10.png"));
            itemsTexture10.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

            itemsTexture9 = new Texture(com.badlogic.gdx.Gdx.files.internal("data/items9.png"));
            itemsTexture9.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

            logosTexture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/levels_logos.png"));
            logosTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

            obroniTexture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/nice_obroni_items.png"));
            obroniTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

            spinnersTexture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/spinners.png"));
            spinnersTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

            // The light texture is not kept in a field; dispose reaches it through
            // lightSprite.getTexture().
            lightSprite = new Sprite(new Texture(com.badlogic.gdx.Gdx.files.internal("data/light.png")));

            // Regions
            panelRegion = new com.badlogic.gdx.graphics.g2d.i(itemsTexture1, 0, 2, 480, 790);
            // Each cut names its texture and four numbers; the last two are its size, which the
            // draw calls reuse directly or divided by a factor, for example panelRegion's 480 by
            // 790 drawn at 480 by 800.
            backgroundRegion = new com.badlogic.gdx.graphics.g2d.i(itemsTexture1, 513, 1, 497, 695);
            panelBigRegion = new com.badlogic.gdx.graphics.g2d.i(itemsTexture5, 6, 12, 282, 408);
            panelTallRegion = new com.badlogic.gdx.graphics.g2d.i(itemsTexture5, 780, 568, 240, 294);
            leftPanelRegion = new com.badlogic.gdx.graphics.g2d.i(itemsTexture1, 11, 809, 121, 118);
            footerRegion = new com.badlogic.gdx.graphics.g2d.i(itemsTexture1, 147, 815, 138, 56);
            // rightPanelRegion shares its rectangle, 758, 382, 224, 293, with the fourth animation
            // frame and with the itemsTexture2 cut drawn for the main character in drawBody and
            // drawHead.
            rightPanelRegion = new com.badlogic.gdx.graphics.g2d.i(itemsTexture2, 758, 382, 224, 293);
            glowRegion = new com.badlogic.gdx.graphics.g2d.i(itemsTexture1, 420, 900, 135, 121);
            wheelRegion = new com.badlogic.gdx.graphics.g2d.i(spinnersTexture, 3, 3, 221, 383);
            cardRegion = new com.badlogic.gdx.graphics.g2d.i(itemsTexture2, 365, 685, 302, 344);
            iconRegion = new com.badlogic.gdx.graphics.g2d.i(itemsTexture4, 545, 157, 95, 89);
            spikeRegion = new com.badlogic.gdx.graphics.g2d.i(itemsTexture5, 510, 656, 175, 96);
            leafRegion1 = new com.badlogic.gdx.graphics.g2d.i(itemsTexture4, 5, 4, 200, 111);
            leafRegion2 = new com.badlogic.gdx.graphics.g2d.i(itemsTexture4, 404, 11, 189, 70);
            leafRegion3 = new com.badlogic.gdx.graphics.g2d.i(itemsTexture4, 610, 9, 187, 76);
            leafRegion4 = new com.badlogic.gdx.graphics.g2d.i(itemsTexture4, 811, 1, 214, 79);
            bodyRegion = new com.badlogic.gdx.graphics.g2d.i(itemsTexture4, 208, 127, 245, 319);
            obroniRegion = new com.badlogic.gdx.graphics.g2d.i(obroniTexture, 320, 72, 352, 145);
            spinnerRegion = new com.badlogic.gdx.graphics.g2d.i(spinnersTexture, 16, 428, 255, 367);
            wingRegion = new com.badlogic.gdx.graphics.g2d.i(itemsTexture4, 16, 457, 344, 114);
            tailRegion1 = new com.badlogic.gdx.graphics.g2d.i(itemsTexture4, 370, 477, 197, 36);
            // tailRegion3 is cut before tailRegion2, and drawBadge maps choice 1 to tailRegion3
            // and choice 2 to tailRegion2, so the number in a name is not the choice index.
            tailRegion3 = new com.badlogic.gdx.graphics.g2d.i(itemsTexture4, 824, 461, 177, 51);
            tailRegion2 = new com.badlogic.gdx.graphics.g2d.i(itemsTexture4, 634, 457, 107, 90);
            bannerRegion = new com.badlogic.gdx.graphics.g2d.i(obroniTexture, 12, 594, 476, 194);
            hintRegion = new com.badlogic.gdx.graphics.g2d.i(itemsTexture1, 293, 802, 33, 34);
            sunRegion = new com.badlogic.gdx.graphics.g2d.i(logosTexture, 481, 772, 256, 245);
            cloudRegion = new com.badlogic.gdx.graphics.g2d.i(itemsTexture1, 569, 728, 455, 298);
            starRegion = new com.badlogic.gdx.graphics.g2d.i(itemsTexture10, 915, 202, 102, 71);
            // skyRegion is only 99 high but is stretched to 480 by 800 on the pause board.
            skyRegion = new com.badlogic.gdx.graphics.g2d.i(itemsTexture9, 0, 0, 480, 99);
            titleRegion1 = new com.badlogic.gdx.graphics.g2d.i(itemsTexture1, 412, 849, 152, 43);
            titleRegion2 = new com.badlogic.gdx.graphics.g2d.i(itemsTexture1, 7, 932, 327, 45);
            titleRegion3 = new com.badlogic.gdx.graphics.g2d.i(itemsTexture1, 365, 805, 196, 43);
            labelRegion = new com.badlogic.gdx.graphics.g2d.i(spinnersTexture, 834, 797, 187, 29);
            scoreRegion = new com.badlogic.gdx.graphics.g2d.i(spinnersTexture, 872, 828, 135, 79);
            nameRegion = new com.badlogic.gdx.graphics.g2d.i(spinnersTexture, 654, 812, 174, 54);
            buttonRegion1 = new com.badlogic.gdx.graphics.g2d.i(spinnersTexture, 872, 907, 143, 52);
            buttonRegion2 = new com.badlogic.gdx.graphics.g2d.i(spinnersTexture, 888, 952, 107, 52);

            // Views
            font = new BitmapFont(com.badlogic.gdx.Gdx.files.internal("data/arial30_white.fnt"),
                    com.badlogic.gdx.Gdx.files.internal("data/arial30_white.png"), false);
            // The second frame is cardRegion itself, the same region drawn still in drawHead once
            // tailMover.fade reaches 0.5.
            animation = new Animation(.2f,
                    new com.badlogic.gdx.graphics.g2d.i(itemsTexture2, 685, 728, 315, 259),
                    cardRegion,
                    new com.badlogic.gdx.graphics.g2d.i(itemsTexture2, 75, 704, 239, 315),
                    new com.badlogic.gdx.graphics.g2d.i(itemsTexture2, 758, 382, 224, 293),
                    new com.badlogic.gdx.graphics.g2d.i(itemsTexture2, 422, 351, 269, 269));

            // drawHead's getKeyFrame call also passes true for looping, so the frames wrap around
            // there.
            animation.setPlayMode(Animation.PlayMode.LOOP);

            // Cameras
            screenWidth = com.badlogic.gdx.Gdx.graphics.getWidth();
            // Read once here. The camera and viewport keep these sizes, and render3D divides
            // by this height when scaling SnailHead.targetHeight.
            screenHeight = com.badlogic.gdx.Gdx.graphics.getHeight();

            // 67 is the vertical field of view; the camera keeps the screen size read above.
            camera = new PerspectiveCamera(67f, screenWidth, screenHeight);
            viewport = new OrthographicCamera(screenWidth, screenHeight);

            // Shifts the orthographic camera by half the width and a 2.5th of the height, for
            // example 240 and 320 on a 480 by 800 screen.
            viewport.translate(screenWidth / 2, screenHeight / 2.5f);
            // The light sprite's position is set only here, so it stays at 205, 180 for the
            // renderer's life.
            lightSprite.setPosition(205f, 180f);

            // State
            overlayVisible = false;
            // Nothing in this class sets hintVisible back to false, so the hint icon shows until
            // other code clears the public field.
            hintVisible = true;

            // nextInt(3) yields 0, 1 or 2 and each case stores that same number, so modeIndex
            // always ends as one of those three.
            switch(new Random().nextInt(3))
            {
                case 0:
                    modeIndex = 0;
                    break;
                case 1:
                    modeIndex = 1;
                    break;
                case 2:
                    modeIndex = 2;
                    break;
            }
        }
        catch (Exception e)
        {
            // The exception is only printed and not rethrown, so the caller still gets an instance
            // whose fields after the failing step stay null.
            e.printStackTrace();
        }
    }

    /**
     * Draws the 3D snail with the perspective camera and, while retracting, writes its projected
     * height into SnailHead.targetHeight for the 2D head. Matrix4 translate and rotate multiply
     * onto whatever the snail's transform already holds, so each call changes
     * game.snail.transform; the swaying and raised blocks can both apply in one call. Depth test
     * and culling are on only around the 3D draw and are switched off again before render
     * continues with 2D.
     */
    private void render3D(com.badlogic.gdx.graphics.GL20 gl, SnailGame game) {
        // Depth test and face culling.
        gl.glEnable(2929);
        gl.glEnable(2884);

        // Update camera
        updateCamera(game.snail);
        // begin comes after updateCamera so the batch uses the camera state recomputed there.
        renderer.begin(camera);

        // Render snail
        game.snail.transform.translate(2.2f, 0f, 0f);

        if(game.swaying)
        {
            // Turns by sway degrees about the vertical axis; while sway is below 10 the snail also
            // tips 1.2 degrees about the X axis.
            game.snail.transform.rotate(0f, 1f, 0f, game.snail.sway);

            if(game.snail.sway < 10f)
                game.snail.transform.rotate(1f, 0f, 0f, 1.2f);
        }

        if(game.raised)
        {
            game.snail.transform.rotate(0f, 1f, 0f, game.snail.sway);
            game.snail.transform.rotate(1f, 0f, 0f, 1f);
            // Rotating about -Z by -drift is the same as rotating about +Z by drift.
            game.snail.transform.rotate(0f, 0f, -1f, -game.snail.drift);
        }

        renderer.render(game.snail);
        renderer.end();

        // Disabled in reverse order right after end, so the later 2D pieces in render run without
        // depth testing or culling.
        gl.glDisable(2884);
        gl.glDisable(2929);

        // Only while retracting with sway under 4; otherwise targetHeight keeps its last value.
        if(game.retracting && game.snail.sway < 4f)
        {
            // Update the target height for the snail head.
            SnailHead.targetHeight = camera.project
                    (game.snail.position).b - game.snail.maxBound * 32f;
            // Rescales to the 800-high layout. Example: screenHeight 1600, projected b 900,
            // maxBound 2: 900 - 64 = 836, then 836 * 0.5 = 418.
            SnailHead.targetHeight *= 800f / screenHeight;
        }
    }

    /**
     * Runs once per render3D before renderer.begin and derives the camera only from the snail's X
     * translation, so the fixed height 6 and depth 2 never change. camera.update has to come last
     * so the view uses the new position and direction.
     */
    private void updateCamera(SnailHead snail) {
        snail.transform.getTranslation(tmpVector);

        // Place the camera above and behind the snail's X position and aim it at the snail.
        camera.position.a(tmpVector.a, 6f, 2f);
        camera.direction.a(tmpVector.a, 0f, -4f).c(camera.position).c();

        // Update camera
        camera.update();
    }

    /**
     * First 2D pass of every frame: sets the shared transform to a 480 by 800 orthographic layout,
     * then draws the full panel, the optional hint icon and the suns. Every later pass that hands
     * transform to batch depends on this having run earlier in the same frame.
     */
    private void drawBackground(SnailGame game) {
        transform.setToOrtho2D(0f, 0f, 480f, 800f);
        batch.a(transform);
        batch.b();
        batch.h();

        batch.a(Color.WHITE);
        // panelRegion is cut 480 by 790 and drawn 480 by 800, so it is stretched slightly in
        // height.
        batch.a(panelRegion, 0f, 0f, 480f, 800f);

        // Hint icon.
        if(hintVisible)
            batch.a(hintRegion, 49f, 722f, 33f, 34f);

        // The large sun is skipped while paused, when the pause board in render draws a sun
        // instead; its 128 and 122.5 are half of its 256 by 245 size, which matches sunRegion's
        // cut.
        savedColor = batch.e();

        // Render sun
        if(!SnailGame.paused)
            batch.a(sunRegion, 0f, 10f, 128f, 122.5f, 256f,
                    245f, 1f, 1f, spinAngle += 2f,
                        false);

        // The small tinted sun at 710 uses quarter-scale numbers, 32, 30.625, 64 and 61.25, and
        // reads spinAngle without advancing it.
        batch.a(.98f, .99f, .42f, 1f);
        batch.a(sunRegion, 0f, 710f, 32f, 30.625f, 64f,
                61.25f, 1f, 1f, spinAngle,
                    false);

        // Restores the saved red, green and blue with alpha forced to 1 rather than the saved
        // alpha.
        batch.a(savedColor.r,
                savedColor.g, savedColor.b, 1f);

        batch.g();
        batch.d();
    }

    /**
     * Draws the main character while game.mover is active. With movable and not raised it draws
     * the wheel or spinner when not returning, or the character image plus the spike and eight
     * icons when returning; with movable and raised, the character from another itemsTexture2 cut;
     * with movable false, the character only when showing. alternate picks the obroni or spinner
     * version each time. Identical character calls also appear in drawHead, so keeping them in
     * step means editing each copy.
     */
    private void drawBody(SnailGame game) {
        batch.a(transform);
        batch.b();
        batch.h();

        // Render the main character.
        if(game.movable)
        {
            if(!game.raised)
            {
                if(!game.returning)
                {
                    // The spinner is offset by -220 and +150 and drawn at 203.89 by 141.67, its
                    // 255 by 367 cut swapped and divided by 1.8; the wheel's 110.5 and 191.5 are
                    // half its 221 by 383 cut and its 255.33 by 147.33 is 383/1.5 by 221/1.5.
                    if(game.alternate)
                        batch.a(spinnerRegion,
                                game.mover.extension - 220,
                                game.mover.height + 150,
                                132.5f,
                                0f,
                                203.8889f,
                                141.66667f,
                                1f,
                                1f,
                                game.mover.angle,
                                    false);
                    else
                        batch.a(wheelRegion,
                                game.mover.extension,
                                game.mover.height,
                                110.5f,
                                191.5f,
                                255.33333f,
                                147.33333f,
                                1f,
                                1f,
                                game.mover.angle,
                                    false);
                }
                else
                {
                    // 96 and 141.5 are half of the 192 by 283 cut taken from obroniTexture at 40,
                    // 283; 112 and 146.5 are half of the 224 by 293 cut at 758, 382, the same
                    // rectangle as rightPanelRegion.
                    if(game.alternate)
                        batch.a(obroniTexture,
                                game.mover.extension,
                                game.mover.height,
                                96f, 141.5f,
                                40,
                                283,
                                192,
                                283,
                                true,
                                    false);
                    else
                        batch.a(itemsTexture2,
                                game.mover.extension,
                                game.mover.height,
                                112f, 146.5f,
                                758,
                                382,
                                224,
                                293,
                                true,
                                    false);

                    // The spike's first position value is fixed at 240 and its second is the
                    // snail's offsetZ; its 73.85 by 134.62 is 96/1.3 by 175/1.3, its cut size
                    // swapped, and it takes -rotation.
                    batch.a(spikeRegion,
                            240f,
                            game.snail.offsetZ,
                            87f,
                            48f,
                            73.84615f,
                            134.61539f,
                            1f,
                            1f,
                            -game.snail.rotation,
                                false);
                    // Eight icons follow, each 52.78 by 49.44, that is 95/1.8 by 89/1.8 of
                    // iconRegion's cut: a pair on offsetZ at 100 and 400, then two columns at
                    // offsetX and offsetY, each at initialX, +40 and +90. The middle icon of each
                    // column takes +elapsed while the rest take -elapsed, so it differs in sign
                    // from its neighbours.
                    batch.a(iconRegion,
                            100f,
                            game.snail.offsetZ,
                            47f,
                            44f,
                            52.77778f,
                            49.444447f,
                            1f,
                            1f,
                            -game.snail.elapsed,
                                false);
                    batch.a(iconRegion,
                            400f,
                            game.snail.offsetZ,
                            47f,
                            44f,
                            52.77778f,
                            49.444447f,
                            1f,
                            1f,
                            -game.snail.elapsed,
                                false);
                    batch.a(iconRegion,
                            game.snail.offsetX,
                            game.snail.initialX,
                            47f,
                            44f,
                            52.77778f,
                            49.444447f,
                            1f,
                            1f,
                            -game.snail.elapsed,
                                false);
                    batch.a(iconRegion,
                            game.snail.offsetX,
                            game.snail.initialX + 40,
                            47f,
                            44f,
                            52.77778f,
                            49.444447f,
                            1f,
                            1f,
                            game.snail.elapsed,
                                false);
                    batch.a(iconRegion,
                            game.snail.offsetX,
                            game.snail.initialX + 90,
                            47f,
                            44f,
                            52.77778f,
                            49.444447f,
                            1f,
                            1f,
                            -game.snail.elapsed,
                                false);
                    batch.a(iconRegion,
                            game.snail.offsetY,
                            game.snail.initialX,
                            47f,
                            44f,
                            52.77778f,
                            49.444447f,
                            1f,
                            1f,
                            -game.snail.elapsed,
                                false);
                    batch.a(iconRegion,
                            game.snail.offsetY,
                            game.snail.initialX + 40,
                            47f,
                            44f,
                            52.77778f,
                            49.444447f,
                            1f,
                            1f,
                            game.snail.elapsed,
                                false);
                    batch.a(iconRegion,
                            game.snail.offsetY,
                            game.snail.initialX + 90,
                            47f,
                            44f,
                            52.77778f,
                            49.444447f,
                            1f,
                            1f,
                            -game.snail.elapsed,
                                false);
                }
            }
            else
            {
                // In the raised branch the non-alternate character uses another itemsTexture2 cut,
                // 224 by 244 at 729, 45, with its own 140 and 152.5 pair; the alternate call
                // matches the other branches.
                if(game.alternate)
                    batch.a(obroniTexture,
                            game.mover.extension,
                            game.mover.height,
                            96f, 141.5f,
                            40,
                            283,
                            192,
                            283,
                            true,
                                false);
                else
                    batch.a(itemsTexture2,
                            game.mover.extension,
                            game.mover.height,
                            140f, 152.5f,
                            729,
                            45,
                            224,
                            244,
                            true,
                                false);
            }
        }
        else
        {
            // With movable false, nothing is drawn here unless game.showing is set.
            if(game.showing)
            {
                if(game.alternate)
                    batch.a(obroniTexture,
                            game.mover.extension,
                            game.mover.height,
                            96f, 141.5f,
                            40,
                            283,
                            192,
                            283,
                            true,
                                false);
                else
                    batch.a(itemsTexture2,
                            game.mover.extension,
                            game.mover.height,
                            112f, 146.5f,
                            758,
                            382,
                            224,
                            293,
                            true,
                                false);
            }
        }

        batch.d();
    }

    /**
     * Draws the tail piece and the main character while game.tailMover runs, but only when
     * game.returning is false; with returning set it calls batch.b, batch.h and batch.d and draws
     * nothing. Alternate mode shows the animation until tailMover.fade reaches 0.5 and then
     * cardRegion held still; otherwise obroniRegion, plus the fading wing when sirenOn. sirenOn
     * then chooses the character followed by the body, or else the spinner or wheel.
     */
    private void drawHead(SnailGame game, float delta) {
        batch.b();
        batch.h();

        if(!game.returning)
        {
            batch.a(transform);

            if(game.alternate)
            {
                if(game.tailMover.fade < 0.5f)
                {
                    animTime += delta;

                    // Example: animTime 0.35 gives 0.7 / 0.2 = 3.5, so frame index 3 of 0 to 4; at
                    // animTime 0.5 the index is 5, which wraps back to frame 0.
                    com.badlogic.gdx.graphics.g2d.TextureRegion animRegion =
                            animation.getKeyFrame(
                                    animTime * 2, true);

                    // The animated frame is sized by its d() and e() values over 2.1, while the
                    // still card uses 302/2.2 by 344/2.2, that is 137.27 by 156.36, so the two use
                    // different factors.
                    batch.a(animRegion,
                            game.tailMover.extension + 30,
                            game.tailMover.height,
                            animRegion.d() / 2.1f,
                            animRegion.e() / 2.1f);
                }
                else
                    batch.a(cardRegion,
                            game.tailMover.extension + 30,
                            game.tailMover.height,
                            137.27272f,
                            156.36363f);
            }
            else
            {
                // Drawn at half its 352 by 145 cut; the +30 shift used for the animation and the
                // card is not applied here.
                batch.a(obroniRegion, game.tailMover.extension,
                        game.tailMover.height,
                        176f, 72.5f);

                if(game.sirenOn)
                {
                    // The wing fades with tailMover.fade and is skipped entirely at 0 or below.
                    if(game.tailMover.fade > 0f)
                    {
                        // The wing, at half its 344 by 114 cut, takes tailMover.fade as its alpha;
                        // afterwards alpha returns to 1 with the saved red, green and blue.
                        savedColor = batch.e();

                        batch.a(savedColor.r,
                                savedColor.g, savedColor.b, game.tailMover.fade);

                        batch.a(wingRegion,
                                230f,
                                208f,
                                172f, 57f);

                        batch.a(savedColor.r,
                                savedColor.g, savedColor.b, 1f);
                    }
                }
            }

            // Draw the main character.
            if(game.sirenOn)
            {
                if(game.alternate)
                    batch.a(obroniTexture,
                            game.mover.extension,
                            game.mover.height,
                            96f, 141.5f,
                            40,
                            283,
                            192,
                            283,
                            true,
                                false);
                else
                    batch.a(itemsTexture2,
                            game.mover.extension,
                            game.mover.height,
                            112f, 146.5f,
                            758,
                            382,
                            224,
                            293,
                            true,
                                false);

                // The body comes after the character at snail.targetX and targetY, sized 127.6 by
                // 98, that is 319/2.5 by 245/2.5 with its cut size swapped, and takes snail.tilt;
                // 122 and 159 are close to half the 245 by 319 cut.
                batch.a(bodyRegion,
                        game.snail.targetX,
                        game.snail.targetY,
                        122f, 159f,
                        127.6f,
                        98f,
                        1f,
                        1f,
                        game.snail.tilt,
                            false);
            }
            else
            {
                // Unlike drawBody, the spinner here is offset by +100 rather than +150 and sized
                // 367/2.1 by 255/2.1, that is 174.76 by 121.43, with 127.5 as half of 255.
                if(game.alternate)
                    batch.a(spinnerRegion,
                            game.mover.extension - 220,
                            game.mover.height + 100,
                            127.5f,
                            0f,
                            174.76192f,
                            121.42857f,
                            1f,
                            1f,
                            game.mover.angle,
                                false);
                else
                    batch.a(wheelRegion,
                            game.mover.extension,
                            game.mover.height,
                            110.5f, 191.5f,
                            255.33333f,
                            147.33333f,
                            1f,
                            1f,
                            game.mover.angle,
                                false);
            }
        }

        batch.d();
    }

    /**
     * Draws at most one badge, chosen by game.choice, at game.progressA and progressB: a tail
     * region while showing, or a leaf region when not showing but sirenOn. Unlike the other 2D
     * passes, no batch.h() call follows batch.b() here.
     */
    private void drawBadge(SnailGame game) {
        batch.a(transform);
        batch.b();

        // Draw the badge.
        if(game.showing)
        {
            // Every badge uses the same 75 and true. Size pairs are cut height then width over a
            // factor: 36/1.1 and 197/1.1, 51/1.3 and 177/1.3, 90/1.5 and 107/1.5. A choice
            // outside 0 to 2 draws nothing.
            if(game.choice == 0)
                batch.a(tailRegion1,
                        game.progressA, game.progressB,
                        98.5f,
                        18f,
                        32.727272f,
                        179.09091f,
                        1f,
                        1f,
                        75f,
                            true);
            else if(game.choice == 1)
                batch.a(tailRegion3,
                        game.progressA, game.progressB,
                        88f,
                        25f,
                        39.23077f,
                        136.15385f,
                        1f,
                        1f,
                        75f,
                            true);
            else if(game.choice == 2)
                batch.a(tailRegion2,
                        game.progressA, game.progressB,
                        53f,
                        45f,
                        60f,
                        71.333336f,
                        1f,
                        1f,
                        75f,
                            true);
        }
        else
        {
            if(game.sirenOn)
            {
                // Leaf badges use factor 1.5 with the same swapped-size pattern: 76/1.5 and
                // 187/1.5, 70/1.5 and 189/1.5, 79/1.5 and 214/1.5. choice 0, 1 and 2 map to
                // leafRegion3, leafRegion2 and leafRegion4, and any other value draws nothing.
                if(game.choice == 0)
                    batch.a(leafRegion3,
                            game.progressA, game.progressB,
                            93f,
                            38f,
                            50.666668f,
                            124.666664f,
                            1f,
                            1f,
                            75f,
                                true);
                else if(game.choice == 1)
                    batch.a(leafRegion2,
                            game.progressA, game.progressB,
                            94f,
                            35f,
                            46.666668f,
                            126f,
                            1f,
                            1f,
                            75f,
                                true);
                else if(game.choice == 2)
                    batch.a(leafRegion4,
                            game.progressA, game.progressB,
                            107f,
                            39f,
                            52.666668f,
                            142.66667f,
                            1f,
                            1f,
                            75f,
                                true);
            }
        }

        batch.d();
    }

    /**
     * Ready-state pass that replaces the game content: the big panel, a small body image, the tall
     * panel, one side panel and the footer, each placed from SnailGame fields as they stand. The
     * side panel is leftPanelRegion while entering, else rightPanelRegion while swinging or
     * settling, else none; entering wins when several flags are set.
     */
    private void drawSelectScreen(SnailGame game) {
        batch.a(transform);
        batch.b();
        batch.h();

        batch.a(panelBigRegion,
                game.introY, game.offsetY,
                282f,
                408f);

        // bodyRegion, cut 245 by 319, is drawn at 92 by 111 here with a fixed second position
        // value of 341.
        batch.a(bodyRegion,
                game.introY + 163f,
                341f,
                92f, 111f);

        batch.a(panelTallRegion,
                game.introY + 20f,
                game.camY,
                240f,
                294f);

        // Both side panels are drawn at 121 by 118, leftPanelRegion's own cut size, so the 224 by
        // 293 rightPanelRegion is shrunk to match.
        if(game.entering)
            batch.a(leftPanelRegion,
                    game.targetY,
                    game.slideX,
                    121f, 118f);
        else if(game.swinging || game.settling)
            batch.a(rightPanelRegion,
                    game.targetY,
                    game.slideX,
                    121f, 118f);

        batch.a(footerRegion,
                game.shownY,
                game.pivotX,
                138f, 56f);

        batch.d();
    }

    /**
     * Each field is used without a null check, so this throws if the constructor stopped before
     * everything it releases was loaded.
     */
    public void dispose() {
        // Regions, the animation and the static fields still point at these textures after this
        // call, so render must not run after dispose.
        itemsTexture1.dispose();
        itemsTexture2.dispose();
        itemsTexture4.dispose();
        itemsTexture5.dispose();
        itemsTexture9.dispose();
        obroniTexture.dispose();
        spinnersTexture.dispose();
        logosTexture.dispose();
        itemsTexture10.dispose();
        batch.c();
        renderer.dispose();
        font.dispose();
        lightSprite.getTexture().dispose();
    }


    /**
     * Entry point for each frame: clears, runs drawBackground, then the state content, and ends
     * with a foreground pass. Outside Ready, drawBody takes precedence over drawHead, render3D
     * runs after whichever was chosen when snailOut is set, and drawBadge always runs last. The
     * foreground pass adds the background frame, the touch glow, the light in Ready, the pause
     * board and the banner.
     */
    public void render(SnailGame game, float delta)
    {
        // Clear the colour and depth buffers.
        com.badlogic.gdx.graphics.GL20 gl = com.badlogic.gdx.Gdx.gl;
        gl.glClear(16640);

        // Entire background.
        drawBackground(game);

        if(game.state == SnailGame.GameState.Ready)
        {
            drawSelectScreen(game);
        }
        else
        {
            // The big panel is drawn at its full 282 by 408 cut size at 199, 62 in every state
            // except Ready.
            batch.b();
            batch.h();
            batch.a(panelBigRegion,
                    199f,
                    62f,
                    282f,
                    408f);
            batch.d();

            // Render the main character.
            if(game.mover.active)
                drawBody(game);
            else if(game.tailMover.running)
                drawHead(game, delta);

            // render3D runs after drawBody or drawHead has made its batch.d() call and before
            // drawBadge makes its batch.b() call.
            if(game.snailOut)
                // Draw the 3D snail.
                render3D(gl, game);

            // Draw the badge.
            drawBadge(game);
        }

        batch.b();
        batch.h();
        // backgroundRegion is drawn at its 497 by 695 cut size from -22 on every frame, after the
        // state content and the 3D snail. The touch glow after it is 1.5 times glowRegion's 135 by
        // 121 cut, 202.5 by 181.5, placed at MainMenuScreen.touchPoint's a and b values minus 100
        // each.
        batch.a(backgroundRegion,
                -22f,
                0f,
                497f,
                695f);

        // Draw input indicator if any touching event is detected.
        if(MainMenuScreen.touching)
            batch.a(glowRegion,
                    MainMenuScreen.touchPoint.a - 100f, MainMenuScreen.touchPoint.b - 100f, 202.5f,
                    181.5f);

        // Draw light circle.
        if(game.state == SnailGame.GameState.Ready)
        {
            // The light sprite is drawn only in the Ready state, at the position set once in the
            // constructor, between two batch.a calls that take integer pairs.
            batch.a(774, 770);
            lightSprite.draw(batch, 1f);
            batch.a(770, 771);
        }

        // game.paused is the same static field as SnailGame.paused checked in drawBackground, so
        // the large sun is drawn either there or here, never both, and spinAngle advances once per
        // frame either way.
        if(game.paused)
        {
            savedColor = batch.e();

            // skyRegion, cut 480 by 99, is stretched to the full 480 by 800 at alpha 0.8; alpha
            // then returns to 1 for the cloud, drawn at its 455 by 298 cut size.
            batch.a(savedColor.r,
                    savedColor.g, savedColor.b, .8f);

            // Dim the whole screen.
            batch.a(skyRegion, 0f, 0f, 480f, 800f);

            batch.a(savedColor.r,
                    savedColor.g, savedColor.b, 1f);

            batch.a(cloudRegion, 17f, 227f, 455f, 298f);

            // Render sun
            savedColor = batch.e();
            batch.a(.98f, .99f, .42f, 1f);

            // 142.22 by 136.11 is 256/1.8 by 245/1.8, and 71.11 and 68.06 are half of that; while
            // paused, this call is where spinAngle advances.
            batch.a(sunRegion,
                    30f,
                    270f,
                    71.111115f,
                    68.05556f,
                    142.22223f,
                    136.11111f,
                    1f,
                    1f,
                    spinAngle += 2f,
                        false);

            // After full alpha is restored, modeIndex picks the title; titleRegion2's 327 by 45
            // cut is drawn at 327/1.2 by 45/1.2, that is 272.5 by 37.5, and the other two titles
            // at their cut sizes.
            batch.a(savedColor.r,
                    savedColor.g, savedColor.b, 1f);

            // Render the texts on board.
            if(modeIndex == 0)
                batch.a(titleRegion1, 160f, 472f, 152f, 43f);
            else if(modeIndex == 1)
                batch.a(titleRegion2, 90f, 470f, 272.5f, 37.5f);
            else if(modeIndex == 2)
                batch.a(titleRegion3, 135f, 472f, 196f, 43f);

            // Muted shows buttonRegion2 and scoreRegion; otherwise buttonRegion1, the label, the
            // score text and a star, all at their cut sizes except the star at 102/1.5 by 71/1.5.
            if(game.muted)
            {
                batch.a(buttonRegion2, 180f, 251f, 107f, 52f);
                batch.a(scoreRegion, 176f, 349f, 135f, 79f);
            }
            else
            {
                batch.a(buttonRegion1, 167f, 251f, 143f, 52f);
                batch.a(labelRegion, 139f, 432f, 187f, 29f);
                // The score is cast to int, which truncates toward zero, so 12.9 shows as GHC12
                // and -0.5 as GHC0.
                font.draw(batch, "GHC" + (int)game.score, 205f, 380f);
                batch.a(starRegion, 240f, 390f, 68f, 47.333332f);

                // SnailGame.ending is read through the class, and the two extra stars at sizeA,
                // sizeB and at sizeC, sizeD appear only while progress is below 100.
                if(SnailGame.ending && game.progress < 100f)
                {
                    batch.a(starRegion,
                            game.sizeA,
                            game.sizeB, 68f, 47.333332f);

                    batch.a(starRegion,
                            game.sizeC,
                            game.sizeD, 68f, 47.333332f);
                }
            }
        }

        // The banner, at its 476 by 194 cut size, is the last piece before batch.d() closes the
        // pass, in every state.
        if(overlayVisible)
            batch.a(bannerRegion,
                    4f,
                    268f,
                    476f,
                    194f);

        batch.d();
    }
}
