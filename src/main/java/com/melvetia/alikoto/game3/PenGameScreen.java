/*
 * Runs a two-sided pen-spinning duel in which the player's turn (dragMode true) and the opponent's
 * turn alternate, and each turn ends with the pen landing at a scoring angle, landing at a missing
 * angle, or toppling. The constructor loads the sounds, textures, fonts and a textured OBJ pen
 * model, and reads the opponent's art and the player's hand from Preferences. It then picks at
 * random which side starts and calls resetGame, which builds the Pen model instance. updateScene
 * handles touch, tilt-driven movement and the turn flags, then calls Pen.update, which runs
 * updateEntering for the player's throw or updateFalling for the opponent's. drawScene reads the
 * same fields to draw the 2D scene and, when the pen is visible, the 3D pen. Static fields such as
 * score, scrollX, dragMode and swinging are shared by the screen and Pen, and while gameplayActive
 * is false, touch, update and drawing are forwarded to fallbackScreen instead.
 */
package com.melvetia.alikoto.game3;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.loader.ObjLoader;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.utils.TimeUtils;
import com.melvetia.alikoto.Game;
import com.melvetia.alikoto.GameListener;
import com.melvetia.alikoto.HitTest;
import com.melvetia.alikoto.screen.BaseScreen;
import com.melvetia.alikoto.screen.GameScreen;
import com.melvetia.alikoto.screen.HandSelectScreen;

import java.util.Random;

/**
 * Implements GestureListener so that the GestureDetector built in the constructor routes pans,
 * flings and pan ends to pan, fling and panStop. Those three methods act only during the player's
 * turn.
 */
public class PenGameScreen extends BaseScreen implements GestureDetector.GestureListener {
    /**
     * Set by resetGame from the listener's watch-connection state, and set true after a scored
     * turn when a watch is connected.
     */
    public static boolean gamePaused;
    public static Music spinSound;
    public static Music coolSound;
    /**
     * While false, touch, update and render calls go to fallbackScreen instead of this screen's
     * own turn logic.
     */
    public static boolean gameplayActive;
    /**
     * When victory or defeat is true, updateScene slides the result banner down, waits, records
     * the outcome in Preferences and switches screens; victory is checked first.
     */
    public static boolean victory;
    public static boolean defeat;
    public static boolean ending;
    public static boolean soundOn;
    public static float leftBarWidth;
    public static float rightBarWidth;
    public static int score;
    public static int opponentScore;
    /**
     * Horizontal offset of the 960-wide background. It is kept within [-480, 0], where 0 shows the
     * left half and -480 the right half. Because it is an int, compound float additions truncate
     * toward zero.
     */
    public static int scrollX;
    public static Vector3 touchPos;
    /**
     * Remembers whether a touch was down on the previous update, so menu and sound toggles fire
     * only on the first update of a touch.
     */
    public static boolean touched;
    /**
     * During the opponent's turn, makes updateScene sweep cameraYaw and scrollX back and forth;
     * updateFalling sets it while the pen hovers and clears it when the opponent reaches for the
     * pen.
     */
    public static boolean swinging;
    public static boolean swingReversing;
    /**
     * True on the player's turn and false on the opponent's. Pen.update reads it on each call to
     * choose updateEntering or updateFalling, and the gesture callbacks ignore input when it is
     * false.
     */
    public static boolean dragMode;

    /**
     * Set once the pen has left the holder, so that Pen.update runs and renderPen draws the pen
     * overlay.
     */
    public boolean launched;
    /**
     * True while the spinning pen can be grabbed and flung; fling and the watch swipe both read it
     * before starting the fall.
     */
    public boolean penPulled;
    public boolean penDropped;
    public boolean penShowing;
    public boolean shotReturning;
    public boolean penRaised;
    public boolean armRaised;
    public boolean armLowered;
    public boolean slidingIn;
    /**
     * The holder-aiming phase of the player's turn, in which pan drags the holder and panStop
     * releases it.
     */
    public boolean aimPhase;
    /**
     * The opponent's arm animation before its pen is launched; updateScene raises the arm and then
     * drops it.
     */
    public boolean descending;
    /**
     * X position of the holder sprite during the player's aim. Tilt moves it, it is clamped to
     * [-65, 272], and it sets grabX as penX + 159.
     */
    public float penX;
    /**
     * Offset applied along the model's first axis by renderPenScene on each draw, and scaled by 43
     * into sparkBaseX. It is clamped to ±3.8 under tilt control and swept between -4.2 and 5.0 on
     * the opponent's turn.
     */
    public float cameraYaw;
    /**
     * Negated accelerometer X reading, taken on each update during the player's turn.
     */
    public float dragVelocity;
    /**
     * Rise and fall rate of the opponent's arm: 90 while rising, then 450 while dropping.
     */
    public float swingSpeed;
    /**
     * Multiplier for the holder's bounce in updateSlider: 1000 at first, then 2000 after the first
     * time the holder reaches the low end.
     */
    public float bounceSpeed;

    Color savedColor;
    long startTimeA;
    long menuTapTime;
    long swingTimeA;
    long endTimeA;

    public Pen playerPen;
    TextureRegion sparkFrame;

    private float scrollSpeed;
    private float tiltAngle;
    /**
     * reachedLow and reachedHigh track the holder's bounce; awaitingGrab is true when no finger
     * holds the holder or pen; releasedHigh marks a holder released at y 500 or above, which
     * launches the pen.
     */
    private boolean reachedLow, reachedHigh, horizontalDone, awaitingGrab, releasedHigh, spinStopped, meterActive,
            dragging, penSettled, moveToBanner, swayingLeft, swayingRight;
    /**
     * Origin of the box that a pan must hit to grab the spinning pen, copied from the sparkle base
     * at the start of each drag.
     */
    float dragMinX, dragMinY;
    boolean dragHit;
    private boolean cameraZooming, zoomingOut, zoomingIn, bonusShowing, starPlayed, menuOpen, throwRight, endPending,
            tallOpponent;
    /**
     * meterValue is the drawn height of the power meter fill, and meterTarget is the value it
     * settles to, at most 342.
     */
    private float penDragX, meterValue, meterTarget, resultElapsed, menuTapElapsed, swingElapsed, endElapsed,
            stretchX, stretchY;
    private int bounceCount, frameY, bonusX, bonusY;
    /**
     * sparkX1 to sparkX8 are the x positions of the eight faint sparkles that drift away from
     * sparkBaseX while the pen hovers.
     */
    private float projectedY, sparkTime, sparkBaseX, touchX, touchY, grabX, grabY, grabBaseX, opponentX, opponentY,
            zoomStep, sparkX1, sparkX2, sparkX3, sparkX4, sparkX5, sparkX6, sparkX7, sparkX8, sparkBaseY;

    Vector3 touchPoint;
    Vector3 dragPoint;
    /**
     * Fixed 480 by 800 orthographic matrix, rebuilt in drawScene and used for sprite drawing when
     * the camera is not zooming.
     */
    private final Matrix4 projection;
    /**
     * Reused by attachCamera to hold the pen's translation without allocating a vector on each
     * draw.
     */
    final Vector3 targetPoint;
    Game game;
    GameListener gameListener;
    /**
     * Y position of the win or lose banner. It starts at 805, just above the 800-unit view, and
     * updateScene slides it down to 500.
     */
    private int bannerY;
    /**
     * Touch rectangles in the 480 by 800 camera space, tested against the unprojected touchPos in
     * updateScene.
     */
    Rectangle menuButton;
    Rectangle closeButton;
    Rectangle homeButton;
    Rectangle soundButton;
    Preferences prefs;
    /**
     * Receives touch, update and render calls while gameplayActive is false.
     */
    MatchScreen fallbackScreen;
    private SpriteBatch spriteBatch;
    /**
     * Orthographic camera over the same 480 by 800 space as projection, centred at (240, 400). Its
     * zoom is animated while the pen hovers, and resetCamera replaces it with a fresh one.
     */
    OrthographicCamera camera;
    /**
     * Perspective camera for the 3D pen, with a 67° field of view over the real screen size;
     * attachCamera moves it with the pen.
     */
    private PerspectiveCamera viewport;
    GestureDetector inputHandler;
    private boolean playMusic;

    public Sound dropSound, hitSound, topSound, slideSound, stretchSound, dragSound, applauseSound;
    public Sound starSound, hahaSound, ohSound, dropSound2, whistleSound, hitSound2;

    private Texture items1Texture;
    private Texture items4Texture;
    private Texture items2Texture;
    private Texture items8Texture;
    private Texture items5Texture;
    private Texture items9Texture;
    private Texture items10Texture;
    private Texture stoneHoldersTexture;
    private Texture levelLogosTexture;
    private Texture dadabaTexture;
    private Texture obroniTexture;
    private Texture oldSoldierTexture;
    private Texture spinnersTexture;
    private Texture penTexture;

    private TextureRegion backgroundRegion;
    TextureRegion playerFaceRegion;
    String opponentName;
    TextureRegion opponentFaceRegion;
    private TextureRegion opponentBodyRegion;
    private TextureRegion opponentArmRegion;
    private TextureRegion opponentPoseRegion;
    private TextureRegion opponentAltRegion;
    TextureRegion celebrateRegion;
    TextureRegion slideRegion;
    private TextureRegion pillarRegion;
    private TextureRegion penBodyRegion;
    private TextureRegion penRegion;
    TextureRegion bannerRegion;
    TextureRegion winLabelRegion;
    TextureRegion loseLabelRegion;
    TextureRegion sparkle1;
    TextureRegion sparkle2;
    TextureRegion sparkle3;
    TextureRegion sparkle4;
    TextureRegion sparkle5;
    TextureRegion sparkle6;
    TextureRegion sparkle7;
    TextureRegion sparkle8;
    TextureRegion sparkle9;
    TextureRegion holderRegion1;
    TextureRegion holderRegion2;
    TextureRegion holderRegion3;
    TextureRegion nameBarRegion;
    private TextureRegion meterFrameRegion;
    private TextureRegion meterFillRegion;
    private TextureRegion meterTickRegion;
    TextureRegion secondBarRegion;
    TextureRegion cloudRegion;
    TextureRegion muteIconRegion;
    TextureRegion levelIconRegion;
    TextureRegion barLeftRegion;
    TextureRegion barRightRegion;
    TextureRegion barFillRegion;
    TextureRegion scoreBoardRegion;
    TextureRegion penCapRegion;
    TextureRegion penTipRegion;
    TextureRegion penHandleRegion;
    TextureRegion penStrokeRegion;
    TextureRegion penGripRegion;
    TextureRegion penHandleRegionAlt;
    TextureRegion activeRegionA;
    TextureRegion activeRegionB;
    TextureRegion bonusRegion;
    String playerHand;
    private TextureRegion handRegion;

    private Animation sparklesAnimation;
    public Model penModel;
    private ModelBatch modelBatch;
    float screenWidth;
    float screenHeight;
    private final BitmapFont fontWhite30;
    private final BitmapFont font30;
    private final BitmapFont font15;
    String playerName;
    String prizeText;
    private boolean bigOpponent;

    /**
     * resetGame is called last because it reads gameListener and builds the Pen from penModel, so
     * both must already be set.
     */
    public PenGameScreen(Game game) {
        projection = new Matrix4();
        targetPoint = new Vector3();
        this.game = game;
        this.gameListener = game.callbacks;

        // These flags are static and outlive any one screen, so they are cleared here for each new
        // duel.
        victory = false;
        defeat = false;
        ending = false;
        bannerY = 805;
        menuButton = new Rectangle(200.0F, 755.0F, 70.0F, 45.0F);
        closeButton = new Rectangle(398.0F, 506.0F, 62.0F, 61.0F);
        homeButton = new Rectangle(398.0F, 437.0F, 62.0F, 60.0F);
        soundButton = new Rectangle(398.0F, 367.0F, 62.0F, 60.0F);

        touched = false;
        prefs = Gdx.app.getPreferences("com.melvetia.alikoto.settings.prefs");

        score = 0;
        opponentScore = 0;

        // A negative width makes the left fill extend leftward from x 216, down to x 17, while the
        // right fill runs from x 264 to 463.
        leftBarWidth = -199.0F;
        rightBarWidth = 199.0F;

        Random random = new Random();
        // Each side starts with equal chance. A value of 0 starts the player's turn with the
        // holder bouncing in the aim phase; a value of 1 starts the opponent's arm animation with
        // the background scrolled to its right half.
        int n = random.nextInt(2);
        if (n == 0) {
            dragMode = true;
            slidingIn = true;
            aimPhase = true;
            descending = false;
        } else {
            dragMode = false;
            slidingIn = false;
            aimPhase = false;
            descending = true;
            scrollX = -480;
        }

        gameplayActive = true;
        fallbackScreen = new MatchScreen();
        // The first leg of the bounce in updateSlider runs at this speed; it is doubled when the
        // holder first reaches the low end.
        bounceSpeed = 1000.0F;

        spriteBatch = new SpriteBatch();

        // Translating by half the viewport size puts (0, 0) at the bottom-left corner, so
        // unprojected touches match the coordinates used by the sprites and rectangles.
        camera = new OrthographicCamera(480.0F, 800.0F);
        camera.translate(240.0F, 400.0F);
        camera.update();
        // Uses the real pixel size, unlike the fixed 480 by 800 space; renderPenScene converts
        // back using screenHeight.
        viewport = new PerspectiveCamera(67.0F, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        inputHandler = new GestureDetector(this);
        // show sets this processor again, so input still returns here if another processor was
        // installed in between.
        Gdx.input.setInputProcessor(inputHandler);

        // Both settings default to true when the keys are absent. soundOn gates every playSound
        // call and the music.
        playMusic = prefs.getBoolean("playMusic", true);
        soundOn = prefs.getBoolean("playSound", true);

        dropSound = Gdx.audio.newSound(Gdx.files.internal("data/drop.ogg"));
        hitSound = Gdx.audio.newSound(Gdx.files.internal("data/h33.ogg"));
        topSound = Gdx.audio.newSound(Gdx.files.internal("data/topple.ogg"));
        slideSound = Gdx.audio.newSound(Gdx.files.internal("data/slide.ogg"));
        stretchSound = Gdx.audio.newSound(Gdx.files.internal("data/stretch.ogg"));
        dragSound = Gdx.audio.newSound(Gdx.files.internal("data/drag_fall.ogg"));
        applauseSound = Gdx.audio.newSound(Gdx.files.internal("data/applause.ogg"));
        starSound = Gdx.audio.newSound(Gdx.files.internal("data/star_sound.ogg"));
        hahaSound = Gdx.audio.newSound(Gdx.files.internal("data/haha.ogg"));
        ohSound = Gdx.audio.newSound(Gdx.files.internal("data/oh.ogg"));

        // spinSound and coolSound are Music objects rather than Sounds because the code loops,
        // pauses, stops and queries them with isPlaying, which the sound toggle relies on.
        spinSound = Gdx.audio.newMusic(Gdx.files.getFileHandle("data/spin.ogg", Files.FileType.Internal));
        coolSound = Gdx.audio.newMusic(Gdx.files.getFileHandle("data/cool.ogg", Files.FileType.Internal));

        dropSound2 = Gdx.audio.newSound(Gdx.files.internal("data/drop.ogg"));
        whistleSound = Gdx.audio.newSound(Gdx.files.internal("data/whistle.ogg"));
        hitSound2 = Gdx.audio.newSound(Gdx.files.internal("data/hit.ogg"));

        spinSound.setVolume(0.5F);
        coolSound.setVolume(0.1F);
        // The background loop starts only when sound is on; turning sound on later through the
        // menu starts it from there.
        if (soundOn) {
            coolSound.setLooping(true);
            coolSound.play();
        }

        touchPos = new Vector3();

        items1Texture = new Texture(Gdx.files.internal("data/items1.png"));
        items1Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        items4Texture = new Texture(Gdx.files.internal("data/items4.png"));
        items4Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        items2Texture = new Texture(Gdx.files.internal("data/items2.png"));
        items2Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        items8Texture = new Texture(Gdx.files.internal("data/items8.png"));
        items8Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        items5Texture = new Texture(Gdx.files.internal("data/items5.png"));
        items5Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        items9Texture = new Texture(Gdx.files.internal("data/items9.png"));
        items9Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        items10Texture = new Texture(Gdx.files.internal("data/items10.png"));
        items10Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        stoneHoldersTexture = new Texture(Gdx.files.internal("data/stone_holders.png"));
        stoneHoldersTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        levelLogosTexture = new Texture(Gdx.files.internal("data/levels_logos.png"));
        levelLogosTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        dadabaTexture = new Texture(Gdx.files.internal("data/dadaba_items.png"));
        dadabaTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        obroniTexture = new Texture(Gdx.files.internal("data/nice_obroni_items.png"));
        obroniTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        oldSoldierTexture = new Texture(Gdx.files.internal("data/old_soldier_items.png"));
        oldSoldierTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        spinnersTexture = new Texture(Gdx.files.internal("data/spinners2.png"));
        spinnersTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // The background is twice the view width, and scrollX pans across it.
        backgroundRegion = new TextureRegion(items8Texture, 0, 0, 960, 800);
        playerFaceRegion = new TextureRegion(levelLogosTexture, 465, 0, 160, 153);

        opponentName = prefs.getString("oppName", "Kofi");

        // Each recognised opponent name selects a face, body, arm, pose and alternate region. A
        // name that matches none of the branches leaves all five unset.
        if (opponentName.equals("Jack")) {
            opponentFaceRegion = new TextureRegion(levelLogosTexture, 934, 82, 85, 96);
            opponentBodyRegion = new TextureRegion(oldSoldierTexture, 18, 864, 306, 159);
            opponentArmRegion = new TextureRegion(spinnersTexture, 637, 47, 333, 363);
            opponentPoseRegion = new TextureRegion(oldSoldierTexture, 36, 314, 157, 306);
            opponentAltRegion = new TextureRegion(oldSoldierTexture, 720, 12, 293, 264);

        } else if (opponentName.equals("Ama")) {
            opponentFaceRegion = new TextureRegion(levelLogosTexture, 935, 179, 77, 95);
            opponentBodyRegion = new TextureRegion(dadabaTexture, 10, 5, 277, 262);
            opponentArmRegion = new TextureRegion(spinnersTexture, 292, 122, 282, 275);
            opponentPoseRegion = new TextureRegion(dadabaTexture, 0, 286, 288, 267);
            opponentAltRegion = new TextureRegion(dadabaTexture, 300, 592, 257, 248);

            // For this opponent, this replaces the laugh loaded above.
            hahaSound = Gdx.audio.newSound(Gdx.files.internal("data/female_haha.ogg"));

        } else if (opponentName.equals("Prof. Allotey")) {
            opponentFaceRegion = new TextureRegion(levelLogosTexture, 936, 273, 84, 92);
            opponentBodyRegion = new TextureRegion(items2Texture, 365, 685, 302, 344);
            opponentArmRegion = new TextureRegion(spinnersTexture, 0, 64, 223, 317);
            opponentPoseRegion = new TextureRegion(items2Texture, 758, 382, 224, 293);
            opponentAltRegion = new TextureRegion(items2Texture, 729, 45, 224, 244);

            // bigOpponent raises the arm higher, tilts it the other way, mirrors the pose sprite,
            // and gives access to celebrateRegion.
            bigOpponent = true;

        } else if (opponentName.equals("Kobby")) {
            opponentFaceRegion = new TextureRegion(levelLogosTexture, 936, 367, 85, 74);
            opponentBodyRegion = new TextureRegion(obroniTexture, 320, 72, 352, 145);
            opponentArmRegion = new TextureRegion(spinnersTexture, 0, 460, 285, 329);
            opponentPoseRegion = new TextureRegion(obroniTexture, 40, 283, 192, 283);
            opponentAltRegion = new TextureRegion(obroniTexture, 40, 283, 192, 283);

        } else if (opponentName.equals("Uncle Ebo")) {
            opponentFaceRegion = new TextureRegion(levelLogosTexture, 936, 441, 84, 85);
            opponentBodyRegion = new TextureRegion(items2Texture, 365, 685, 302, 344);
            opponentArmRegion = new TextureRegion(spinnersTexture, 0, 64, 223, 317);
            opponentPoseRegion = new TextureRegion(items2Texture, 758, 382, 224, 293);
            opponentAltRegion = new TextureRegion(items2Texture, 729, 45, 224, 244);

            bigOpponent = true;

        } else if (opponentName.equals("Kareem")) {
            opponentFaceRegion = new TextureRegion(levelLogosTexture, 936, 527, 82, 85);
            opponentBodyRegion = new TextureRegion(items5Texture, 318, 12, 213, 262);
            opponentArmRegion = new TextureRegion(spinnersTexture, 639, 443, 351, 307);
            opponentPoseRegion = new TextureRegion(items5Texture, 540, 0, 250, 262);
            opponentAltRegion = new TextureRegion(items5Texture, 318, 12, 213, 262);

        } else if (opponentName.equals("Abena")) {
            opponentFaceRegion = new TextureRegion(levelLogosTexture, 936, 611, 84, 84);
            opponentBodyRegion = new TextureRegion(dadabaTexture, 10, 5, 277, 262);
            opponentArmRegion = new TextureRegion(spinnersTexture, 292, 122, 282, 275);
            opponentPoseRegion = new TextureRegion(dadabaTexture, 0, 286, 288, 267);
            opponentAltRegion = new TextureRegion(dadabaTexture, 300, 592, 257, 248);

            hahaSound = Gdx.audio.newSound(Gdx.files.internal("data/female_haha.ogg"));

        } else if (opponentName.equals("Kofi")) {
            opponentFaceRegion = new TextureRegion(levelLogosTexture, 936, 694, 88, 99);
            opponentBodyRegion = new TextureRegion(items2Texture, 365, 685, 302, 344);
            opponentArmRegion = new TextureRegion(spinnersTexture, 0, 64, 223, 317);
            opponentPoseRegion = new TextureRegion(items2Texture, 758, 382, 224, 293);
            opponentAltRegion = new TextureRegion(items2Texture, 729, 45, 224, 244);
            bigOpponent = true;

        } else if (opponentName.equals("Shaka Zulu")) {
            opponentFaceRegion = new TextureRegion(levelLogosTexture, 939, 877, 77, 91);
            opponentBodyRegion = new TextureRegion(items5Texture, 318, 12, 213, 262);
            opponentArmRegion = new TextureRegion(spinnersTexture, 639, 443, 351, 307);
            opponentPoseRegion = new TextureRegion(items5Texture, 540, 0, 250, 262);
            opponentAltRegion = new TextureRegion(items5Texture, 318, 12, 213, 262);

        }

        // celebrateRegion exists only for bigOpponent, and drawScene reads it only in a
        // bigOpponent branch.
        if (bigOpponent) {
            celebrateRegion = new TextureRegion(spinnersTexture, 4, 838, 246, 183);
        }

        slideRegion = new TextureRegion(items9Texture, 2, 749, 263, 132);
        pillarRegion = new TextureRegion(items10Texture, 5, 440, 169, 182);
        penBodyRegion = new TextureRegion(items4Texture, 559, 255, 76, 60);
        penRegion = new TextureRegion(items5Texture, 509, 761, 175, 96);
        bannerRegion = new TextureRegion(items9Texture, 0, 0, 480, 99);
        loseLabelRegion = new TextureRegion(levelLogosTexture, 706, 527, 202, 30);
        winLabelRegion = new TextureRegion(levelLogosTexture, 750, 574, 156, 31);

        sparkle1 = new TextureRegion(items10Texture, 330, 0, 104, 112);
        sparkle2 = new TextureRegion(items10Texture, 441, 0, 107, 114);
        sparkle3 = new TextureRegion(items10Texture, 559, 0, 116, 116);
        sparkle4 = new TextureRegion(items10Texture, 684, 0, 121, 118);
        sparkle5 = new TextureRegion(items10Texture, 816, 0, 129, 120);
        sparkle6 = new TextureRegion(items10Texture, 8, 115, 135, 122);
        sparkle7 = new TextureRegion(items10Texture, 160, 118, 136, 125);
        sparkle8 = new TextureRegion(items10Texture, 307, 120, 134, 126);
        sparkle9 = new TextureRegion(items10Texture, 461, 119, 133, 125);

        holderRegion1 = new TextureRegion(stoneHoldersTexture, 792, 323, 228, 218);
        holderRegion2 = new TextureRegion(stoneHoldersTexture, 0, 628, 158, 256);
        holderRegion3 = new TextureRegion(stoneHoldersTexture, 169, 652, 197, 244);
        nameBarRegion = new TextureRegion(items1Texture, 0, 983, 233, 41);
        meterFrameRegion = new TextureRegion(items10Texture, 12, 658, 14, 348);
        meterFillRegion = new TextureRegion(items10Texture, 57, 665, 11, 342);
        meterTickRegion = new TextureRegion(items10Texture, 85, 922, 36, 4);
        secondBarRegion = new TextureRegion(items10Texture, 190, 485, 480, 106);
        cloudRegion = new TextureRegion(items10Texture, 729, 749, 102, 208);
        muteIconRegion = new TextureRegion(items10Texture, 684, 989, 30, 33);
        levelIconRegion = new TextureRegion(items10Texture, 915, 202, 102, 71);

        barLeftRegion = new TextureRegion(items10Texture, 86, 826, 228, 18);
        barRightRegion = new TextureRegion(items10Texture, 92, 854, 228, 18);
        barFillRegion = new TextureRegion(items10Texture, 93, 886, 199, 9);

        scoreBoardRegion = new TextureRegion(items10Texture, 714, 438, 310, 150);

        penCapRegion = new TextureRegion(items4Texture, 5, 4, 200, 111);
        penTipRegion = new TextureRegion(items4Texture, 404, 11, 189, 70);
        penHandleRegion = new TextureRegion(items4Texture, 610, 9, 187, 76);
        slideRegion = new TextureRegion(items4Texture, 811, 1, 214, 79);
        penStrokeRegion = new TextureRegion(items4Texture, 370, 477, 197, 36);
        penGripRegion = new TextureRegion(items4Texture, 824, 461, 177, 54);
        penHandleRegionAlt = new TextureRegion(items4Texture, 634, 457, 107, 90);

        // Default bonus pair shown after a scoring landing; startFalling or chooseRandomPose
        // replaces it for each throw.
        activeRegionA = slideRegion;
        activeRegionB = penStrokeRegion;

        bonusRegion = new TextureRegion(levelLogosTexture, 344, 628, 132, 112);

        // The hand key picks the small HUD hand sprite and, at the end of the duel, which per-hand
        // win or loss counter is incremented.
        playerHand = prefs.getString("playerOneHand", "kubolor");
        if (playerHand.equals("kubolor")) {
            handRegion = new TextureRegion(items2Texture, 365, 685, 302, 344);
        } else if (playerHand.equals("odeneho")) {
            handRegion = new TextureRegion(obroniTexture, 320, 72, 352, 145);
        } else if (playerHand.equals("dadaba")) {
            handRegion = new TextureRegion(dadabaTexture, 10, 5, 277, 262);
        } else if (playerHand.equals("opeimu")) {
            handRegion = new TextureRegion(items5Texture, 318, 12, 213, 262);
        } else if (playerHand.equals("oldSoldier")) {
            handRegion = new TextureRegion(oldSoldierTexture, 18, 864, 306, 159);
        }

        // Nine frames at 0.2 s each. LOOP_PINGPONG plays them forward and then backward, and
        // renderPen samples at twice sparkTime, so each frame lasts 0.1 s on screen.
        sparklesAnimation = new Animation(0.2F, sparkle1, sparkle2,
                sparkle3, sparkle4, sparkle5, sparkle6, sparkle7, sparkle8, sparkle9);
        sparklesAnimation.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);

        penModel = new ObjLoader().loadModel(Gdx.files.internal("data/pen_top_b.obj"));
        // The final true asks for mipmaps, which the MipMap minification filter set below needs.
        Texture texture = new Texture(Gdx.files.internal("data/pen_top_b_texture.png"), Pixmap.Format.RGB565, true);
        penTexture = texture;
        texture.setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Linear);
        // The pen texture is bound as the diffuse attribute of the model's first material, so
        // every Pen built from penModel shares it.
        penModel.materials.get(0).set(TextureAttribute.createDiffuse(texture));

        modelBatch = new ModelBatch();

        // Captured once; renderPenScene uses screenHeight to scale projected pen positions into
        // the 800-unit space.
        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();

        fontWhite30 = new BitmapFont(Gdx.files.internal("data/arial30_white.fnt"),
                Gdx.files.internal("data/arial30_white.png"), false);

        font30 = new BitmapFont(Gdx.files.internal("data/arial30.fnt"),
                Gdx.files.internal("data/arial30.png"), false);

        font15 = new BitmapFont(Gdx.files.internal("data/arial15.fnt"),
                Gdx.files.internal("data/arial15.png"), false);

        playerName = prefs.getString("playerName", "(You)");
        // A 12-character name keeps its first 10 characters and gets ".." appended, so it fits the
        // HUD slot at x 98.
        if (playerName.length() > 10) {
            playerName = playerName.substring(0, 10) + "..";
        }

        if (opponentName.length() > 14) {
            opponentName = opponentName.substring(0, 14) + "..";
        }

        // "1000" becomes "1,000" and "25000" becomes "25,000". drawScene draws the prize only at
        // lengths 5 and 6, so prizes with any other number of digits are not shown.
        prizeText = prefs.getString("gamePrize", "1000");
        if (prizeText.length() == 4) {
            prizeText = new StringBuilder(prizeText).insert(1, ",").toString();
        } else if (prizeText.length() == 5) {
            prizeText = new StringBuilder(prizeText).insert(2, ",").toString();
        }

        // Set starting values
        resetGame();
        gameListener.sendToWatch("isPenTop");
    }

    /**
     * Draws the 3D pen with depth testing and culling on. The transform calls here add onto the
     * pen's persistent transform, so on every drawn frame the pen moves by cameraYaw and turns by
     * phase degrees, rather than being set to those values.
     */
    private void renderPenScene(GL20 gl, float delta) {
        gl.glEnable(GL20.GL_DEPTH_TEST);
        gl.glEnable(GL20.GL_CULL_FACE);

        // The camera is moved to the pen before the batch begins, so this frame renders from the
        // pen's current translation.
        attachCamera(playerPen);

        modelBatch.begin(viewport);

        playerPen.transform.translate(cameraYaw, 0.0F, 0.0F);
        if (playerPen.swinging2) {
            // While swinging2 is set, phase acts as a spin rate: each draw turns the pen phase
            // degrees about its y axis. Below phase 10, an extra 1.2° about x per draw adds a
            // growing wobble.
            playerPen.transform.rotate(0.0F, 1.0F, 0.0F, playerPen.phase);
            if (playerPen.phase < 10.0F) {
                playerPen.transform.rotate(1.0F, 0.0F, 0.0F, 1.2F);
            }
        }

        // While falling, a stopped pen keeps spinning by phase and tips 1° about x per draw.
        // Otherwise it turns about z by additional degrees, which Pen grows by mult per second, so
        // the fall speeds up.
        if (playerPen.falling) {
            if (playerPen.stopped) {
                playerPen.transform.rotate(0.0F, 1.0F, 0.0F, playerPen.phase);
                playerPen.transform.rotate(1.0F, 0.0F, 0.0F, 1.0F);
            } else {
                playerPen.transform.rotate(0.0F, 0.0F, 1.0F, playerPen.additional);
            }
        }

        modelBatch.render(playerPen);
        modelBatch.end();
        // Depth test and culling are turned off again so that the sprite drawing that follows is
        // not depth-tested or culled.
        Gdx.gl.glDisable(GL20.GL_CULL_FACE);
        Gdx.gl.glDisable(GL20.GL_DEPTH_TEST);

        if (playerPen.hovering) {
            // screen position of the pen, used to place the sparkles
            projectedY = viewport.project(playerPen.position).b - playerPen.rightLimit * 32.0F;

            // projectedY is in screen pixels and is rescaled into the 800-unit space. For example,
            // a 1600-pixel-high screen halves it, so a projected value of 1000 becomes 500, and
            // the offset below then lowers it to 385.
            sparkBaseY = projectedY * (800.0F / screenHeight);

            // The offset is 50 below 800 pixels of height, 75 below 1000, and 115 otherwise.
            if (screenHeight < 800.0F) {
                sparkBaseY -= 50.0F;
            } else if (screenHeight < 1000.0F) {
                sparkBaseY -= 75.0F;
            } else {
                sparkBaseY -= 115.0F;
            }
        }
    }

    /**
     * Draws the 2D overlay for the pen with the fixed projection: the holder at height heightLimit
     * until the pen reaches the bottom, then the sparkles while it hovers.
     */
    private void renderPen(Pen blocks) {
        spriteBatch.a(projection);
        spriteBatch.b();
        spriteBatch.h();

        if (!blocks.falling) {
            if (!blocks.atBottom) {
                // The holder is drawn at y = heightLimit, rotated 110° and flipped, so it follows
                // the height that Pen changes while rising and dropping.
                spriteBatch.draw(pillarRegion, penX, blocks.heightLimit, 130.0F, 140.0F, 130.0F, 140.0F, 1.0F, 1.0F, 110.0F, true);
            } else if (blocks.hovering) {
                // Only the alpha of the saved colour is changed; drawScene sets the colour back to
                // white after renderPen returns.
                savedColor = spriteBatch.e();
                spriteBatch.setColor(savedColor.r, savedColor.g, savedColor.b, 0.65F);

                // Two large sparkles at 0.65 alpha sit at the base and 42 units to its left; the
                // eight drifting copies are drawn larger and fainter, at 0.35 alpha.
                sparkFrame = sparklesAnimation.getKeyFrame(sparkTime * 2.0F, true);
                spriteBatch.draw(sparkFrame, sparkBaseX, sparkBaseY, sparkFrame.d() / 1.1F, sparkFrame.e() / 1.1F);
                spriteBatch.draw(sparkFrame, sparkBaseX - 42.0F, sparkBaseY, sparkFrame.d() / 1.1F, sparkFrame.e() / 1.1F);

                spriteBatch.setColor(savedColor.r, savedColor.g, savedColor.b, 0.35F);

                spriteBatch.draw(sparkFrame, sparkX1, sparkBaseY + 20.0F, sparkFrame.d(), sparkFrame.e());
                spriteBatch.draw(sparkFrame, sparkX2, sparkBaseY + 25.0F, sparkFrame.d(), sparkFrame.e());
                spriteBatch.draw(sparkFrame, sparkX3, sparkBaseY + 30.0F, sparkFrame.d(), sparkFrame.e());
                spriteBatch.draw(sparkFrame, sparkX4, sparkBaseY + 35.0F, sparkFrame.d(), sparkFrame.e());

                spriteBatch.draw(sparkFrame, sparkX5, sparkBaseY + 20.0F, sparkFrame.d(), sparkFrame.e());
                spriteBatch.draw(sparkFrame, sparkX6, sparkBaseY + 25.0F, sparkFrame.d(), sparkFrame.e());
                spriteBatch.draw(sparkFrame, sparkX7, sparkBaseY + 30.0F, sparkFrame.d(), sparkFrame.e());
                spriteBatch.draw(sparkFrame, sparkX8, sparkBaseY + 35.0F, sparkFrame.d(), sparkFrame.e());
            }
        }

        spriteBatch.d();
    }

    /**
     * Keeps the camera at fixed height and depth values and takes only the component targetPoint.a
     * from the pen's translation, so the view slides sideways with the pen.
     */
    private void attachCamera(Pen playerPen) {
        // attach the 3D camera to the moving pen
        playerPen.transform.getTranslation(targetPoint);

        viewport.position.a(targetPoint.a, 6.0F, 2.0F);
        viewport.direction.a(targetPoint.a, 0.0F, -4.0F)
                .c(viewport.position)
                .c();
        viewport.update();
    }

    /**
     * Bounces the holder between penX 0 and 152, with tilt supplying the direction. After the
     * first low reach the bounce speed doubles. With bounceCount below 3 at a high reach, another
     * low leg follows; the third high reach launches the pen. If the tilt is toward the wrong
     * side, penX does not move toward the next end.
     */
    private void updateSlider(float delta) {
        if (!reachedLow) {
            if (penX > 0.0F) {
                penX += dragVelocity * bounceSpeed * delta;
            } else {
                // The count increases only at low reaches. Traced: low reaches 1 and 2 each re-arm
                // the low leg at the following high reach; low reach 3 leaves reachedLow set, so
                // the next high reach satisfies the launch check below.
                reachedLow = true;
                reachedHigh = false;
                bounceSpeed = 2000.0F;
                bounceCount += 1;
            }
        } else if (!reachedHigh) {
            if (penX < 152.0F) {
                penX += dragVelocity * bounceSpeed * delta;
            } else {
                reachedHigh = true;
                if (bounceCount < 3) {
                    reachedLow = false;
                }
            }
        }

        // Both ends reached ends the aim phase and sets launched, which starts Pen updates and pen
        // drawing.
        if (reachedLow && reachedHigh) {
            slidingIn = false;
            aimPhase = false;
            reachedLow = false;
            reachedHigh = false;
            bounceCount = 0;
            launched = true;
        }
    }

    /**
     * Moves the four left sparkles left, and the four right ones right, at 150 units per second.
     * Each one jumps back to sparkBaseX after passing its own staggered limit, so they leave in a
     * spread. At delta 1/30 each moves 5 units per call.
     */
    private void updateDrops(float delta) {
        if (sparkX1 > -150.0F) {
            sparkX1 -= 150.0F * delta;
        } else {
            sparkX1 = sparkBaseX;
        }
        if (sparkX2 > -180.0F) {
            sparkX2 -= 150.0F * delta;
        } else {
            sparkX2 = sparkBaseX;
        }
        if (sparkX3 > -210.0F) {
            sparkX3 -= 150.0F * delta;
        } else {
            sparkX3 = sparkBaseX;
        }
        if (sparkX4 > -240.0F) {
            sparkX4 -= 150.0F * delta;
        } else {
            sparkX4 = sparkBaseX;
        }

        if (sparkX5 < 490.0F) {
            sparkX5 += 150.0F * delta;
        } else {
            sparkX5 = sparkBaseX;
        }
        if (sparkX6 < 520.0F) {
            sparkX6 += 150.0F * delta;
        } else {
            sparkX6 = sparkBaseX;
        }
        if (sparkX7 < 550.0F) {
            sparkX7 += 150.0F * delta;
        } else {
            sparkX7 = sparkBaseX;
        }
        if (sparkX8 < 580.0F) {
            sparkX8 += 150.0F * delta;
        } else {
            sparkX8 = sparkBaseX;
        }
    }

    /**
     * Resets all per-turn state and builds a fresh Pen. It does not touch dragMode, slidingIn,
     * aimPhase, descending, scrollX or the scores, so callers set the next turn's mode afterwards.
     */
    private void resetGame() {
        gamePaused = gameListener.isWatchConnected();

        // updateCameraZoom moves by this much per call, not per second: from 1.0 to 0.15 takes
        // about 107 calls, and the same again back to 1.0.
        zoomStep = 0.008F;
        swayingRight = false;
        swayingLeft = false;
        cameraZooming = false;
        zoomingOut = false;
        zoomingIn = false;
        dragging = false;
        menuOpen = false;
        throwRight = false;
        awaitingGrab = true;

        stretchX = 150.0F;
        stretchY = 300.0F;

        // With penX 130, grabX becomes 289 on the next update, putting the holder just right of
        // centre.
        penX = 130.0F;

        touchX = 300.0F;
        touchY = 150.0F;
        grabX = 300.0F;
        grabY = 150.0F;
        cameraYaw = 0.0F;
        scrollSpeed = 10.0F;

        bonusX = 150;
        frameY = 300;
        bonusY = 300;

        spinStopped = false;

        bounceCount = 0;

        startTimeA = 0L;
        resultElapsed = 0.0F;

        menuTapTime = 0L;
        menuTapElapsed = 0.0F;

        endTimeA = 0L;
        endElapsed = 0.0F;

        swingTimeA = 0L;
        swingElapsed = 0.0F;

        // Each sparkle starts exactly at its limit, which fails the strict comparison in
        // updateDrops, so the first call moves all eight to sparkBaseX.
        sparkX1 = -150.0F;
        sparkX2 = -180.0F;
        sparkX3 = -210.0F;
        sparkX4 = -240.0F;
        sparkX5 = 490.0F;
        sparkX6 = 520.0F;
        sparkX7 = 550.0F;
        sparkX8 = 580.0F;
        // Off-screen until renderPenScene computes a real base from the hovering pen.
        sparkBaseY = -300.0F;

        launched = false;

        reachedLow = false;
        reachedHigh = false;
        penPulled = false;
        releasedHigh = false;
        penDropped = false;
        horizontalDone = false;
        penShowing = false;
        meterActive = false;
        shotReturning = false;
        bonusShowing = false;
        starPlayed = false;
        penRaised = false;
        swingReversing = false;
        endPending = false;

        opponentY = 300.0F;
        tiltAngle = -90.0F;

        armRaised = false;
        armLowered = false;

        tallOpponent = false;

        swingSpeed = 90.0F;

        Random random = new Random();
        // The opponent's starting x is 145 or 300, chosen at random for each turn.
        int n = random.nextInt(2);
        if (n == 0) {
            opponentX = 145.0F;
        } else {
            opponentX = 300.0F;
        }

        penSettled = false;
        moveToBanner = false;

        createPlayerPen();
    }

    /**
     * Replaces playerPen with a new instance at (0, -9.5, -6) and tilts it 35° about the negative
     * x axis and 0.5° about the negative z axis.
     */
    private void createPlayerPen() {
        playerPen = new Pen(
                penModel,
                0.0F,
                -9.5F,
                -6.0F
        );
        playerPen.transform.rotate(0.0F, 0.0F, -1.0F, -0.5F);
        playerPen.transform.rotate(-1.0F, 0.0F, 0.0F, 35.0F);
    }

    /**
     * Toggles the menu on the first call, then ignores calls until 0.5 s have passed. Holding the
     * key for 1.2 s therefore toggles at about 0, 0.5 and 1.0 s.
     */
    private void tickMenuTimer() {
        if (menuTapTime == 0L) {
            menuTapTime = TimeUtils.millis();
            menuOpen = !menuOpen;
            playSound(dropSound);
        }
        menuTapElapsed = (TimeUtils.millis() - menuTapTime) / 1000.0F;
        if (menuTapElapsed >= 0.5F) {
            menuTapTime = 0L;
            menuTapElapsed = 0.0F;
        }
    }

    /**
     * Does nothing to the background loop when sound is off, since it was then never started or
     * was paused.
     */
    private void stopMusic() {
        stopSpinSound();
        if (soundOn) {
            coolSound.setVolume(0.0F);
            coolSound.stop();
        }
    }

    /**
     * spinStopped makes repeated calls harmless; Pen clears it whenever the spin loop starts
     * again.
     */
    private void stopSpinSound() {
        if (!soundOn) {
            return;
        }
        if (!spinStopped) {
            spinSound.setVolume(0.0F);
            spinSound.stop();
            spinStopped = true;
        }
    }

    /**
     * Runs only while cameraZooming is set. It zooms in to 0.15, then back out to 1.0, and then
     * resetCamera ends the animation.
     */
    private void updateCameraZoom() {
        if (!cameraZooming) {
            return;
        }

        if (zoomingOut) {
            if (camera.zoom > 0.15F) {
                camera.zoom -= zoomStep;
            } else {
                camera.zoom = 0.15F;
                zoomingOut = false;
                zoomingIn = true;
            }
        } else if (zoomingIn) {
            if (camera.zoom < 1.0F) {
                camera.zoom += zoomStep;
            } else {
                resetCamera();
                zoomingIn = false;
            }
        }
    }

    /**
     * A fresh camera drops any zoom and position left by the animation; clearing cameraZooming
     * makes drawScene use the fixed projection again.
     */
    private void resetCamera() {
        camera.zoom = 1.0F;
        cameraZooming = false;

        camera = new OrthographicCamera(480.0F, 800.0F);
        camera.translate(240.0F, 400.0F);
        camera.update();
    }

    /**
     * Maps the magnitude of dragPoint.a onto the 342-unit meter. For example, 1150 gives 1150 ×
     * 342 / 2300 = 171, and 9400 would give 1397, which is capped to 342. Resetting meterValue
     * restarts the fill animation from zero.
     */
    private float computeDragPower() {
        meterValue = 0.0F;
        float multiplier = (Math.abs(dragPoint.a) * 342.0F) / 2300.0F;
        if (multiplier > 342.0F) {
            multiplier = 342.0F;
        }
        return multiplier;
    }

    /**
     * Picks the landing angle from the same magnitude scaled by 300 / 2300. Magnitudes from about
     * 1227 to 1763 give 185 and up to about 1993 give 220, which are the two scoring angles;
     * smaller ones give 80 and larger ones give 85, both misses. For example, 1500 scales to 195.7
     * and gives 185.
     */
    private void updatePenSpeed() {
        float multiplier = (Math.abs(dragPoint.a) * 300.0F) / 2300.0F;
        if (multiplier < 160.0F) {
            playerPen.targetAngle = 80.0F;
        } else if (multiplier >= 160.0F && multiplier <= 230.0F) {
            playerPen.targetAngle = 185.0F;
        } else if (multiplier > 230.0F && multiplier <= 260.0F) {
            playerPen.targetAngle = 220.0F;
        } else if (multiplier > 260.0F) {
            playerPen.targetAngle = 85.0F;
        }
    }

    /**
     * Chooses the opponent's bonus pair and the phase at which it grabs the pen. Cases 4 and 5 set
     * tallOpponent, so updateFalling waits for phase to rise above 14 or 16, about 2.1 s or 3.6 s
     * at rate 1.4 from 11. The other cases wait for phase to fall below 11 to 13 after its peak of
     * 17.6.
     */
    private float chooseRandomPose() {
        float stopPhase = 11.0F;
        activeRegionA = slideRegion;
        activeRegionB = penGripRegion;

        Random random = new Random();
        int chance = random.nextInt(6);
        switch (chance) {
            case 0:
                activeRegionA = penHandleRegion;
                activeRegionB = penStrokeRegion;
                stopPhase = 13.0F;
                break;
            case 1:
                activeRegionA = penCapRegion;
                activeRegionB = penStrokeRegion;
                stopPhase = 12.5F;
                break;
            case 2:
                activeRegionA = slideRegion;
                activeRegionB = penGripRegion;
                stopPhase = 12.0F;
                break;
            case 3:
                // Case 3 keeps the default of 11; because phase starts at 11, the grab waits for
                // the whole climb to 17.6 and back, about 9.4 s.
                activeRegionA = slideRegion;
                activeRegionB = penGripRegion;
                break;
            case 4:
                tallOpponent = true;
                activeRegionA = penCapRegion;
                activeRegionB = penStrokeRegion;
                stopPhase = 14.0F;
                break;
            case 5:
                tallOpponent = true;
                activeRegionA = penTipRegion;
                activeRegionB = penHandleRegionAlt;
                stopPhase = 16.0F;
                break;
            default:
                break;
        }
        return stopPhase;
    }

    @Override
    public void show() {
        super.show();
        if (inputHandler != null) {
            Gdx.input.setInputProcessor(inputHandler);
        }
    }

    /**
     * Every sound effect goes through here or playSoundVolume, so the menu's sound toggle silences
     * them all.
     */
    public void playSound(Sound sound) {
        if (!soundOn) {
            return;
        }
        sound.play(1.0F);
    }

    public void playSoundVolume(Sound sound, float value) {
        if (!soundOn) {
            return;
        }
        sound.play(value);
    }

    @Override
    public boolean longPress(float x, float y) {
        return false;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        // Gestures are ignored on the opponent's turn, and the false return leaves them
        // unconsumed.
        if (!dragMode) {
            return false;
        }

        touchPoint = new Vector3(x, y, 0.0F);
        camera.unproject(touchPoint);
        if (gameplayActive) {
            if (cameraZooming) {
                resetCamera();
            }
            // While the released holder is still animating down, new drags are refused.
            if (penRaised) {
                return false;
            }
            if (aimPhase) {
                if (!dragging) {
                    // A drag grabs the holder only if it starts in a box about 210 units square
                    // around the grab point. With grabX 289 and grabY 150, that is x 189 to 399
                    // and y 50 to 260.
                    if ((touchPoint.a >= grabX - 100.0F && touchPoint.a <= grabX + 110.0F) && (touchPoint.b >= grabY - 100.0F && touchPoint.b <= grabY + 110.0F)) {
                        dragging = true;
                        awaitingGrab = false;
                        slidingIn = false;
                        touchX = touchPoint.a;
                        touchY = touchPoint.b;

                        // The holder is kept between x 70 and 422, so it stays within the 480-wide
                        // view.
                        if (touchX < 70.0F) {
                            touchX = 70.0F;
                        }
                        if (touchX > 422.0F) {
                            touchX = 422.0F;
                        }
                    }
                } else {
                    awaitingGrab = false;
                    touchX = touchPoint.a;
                    touchY = touchPoint.b;
                    // Bounds boundaries
                    if (touchX < 70.0F) {
                        touchX = 70.0F;
                    }
                    if (touchX > 422.0F) {
                        touchX = 422.0F;
                    }
                    // The stretch sound plays only on pan events whose truncated y is a multiple
                    // of 20, such as 140 or 160, giving a rough tick as the finger moves.
                    if (((int) touchY % 20) == 0) {
                        playSound(stretchSound);
                    }
                }
            } else if (penPulled) {
                // The first pan after the pen starts hovering, or after a release, records the
                // pen-drag start point and takes a snapshot of the sparkle base as the hit box
                // origin.
                if (awaitingGrab) {
                    penDragX = touchPoint.a;
                    dragMinX = sparkBaseX;
                    dragMinY = sparkBaseY;
                }
                awaitingGrab = false;
                touchX = touchPoint.a;
                touchY = touchPoint.b;
                // The pen counts as hit inside x +50 to +100 and y +50 to +170 of that origin.
                // With base (210, 300) that is x 260 to 310 and y 350 to 470, and touches at y 427
                // or above also set throwRight.
                if ((touchX >= dragMinX + 50.0F && touchX <= dragMinX + 100.0F) && (touchY >= dragMinY + 50.0F && touchY <= dragMinY + 170.0F)) {
                    dragHit = true;
                    if (touchY >= dragMinY + 127.0F) {
                        throwRight = true;
                    }
                }
            }
        } else {
            fallbackScreen.onTouchDragged(touchPoint);
        }
        return true;
    }

    /**
     * A fling throws the pen only when it is pulled, already hit by a pan, and mostly horizontal.
     * The power meter starts on any fling while the pen is pulled.
     */
    @Override
    public boolean fling(float x, float y, int button) {
        if (!dragMode) {
            return false;
        }
        if (cameraZooming) {
            resetCamera();
        }

        // dragPoint is built from fling's x and y arguments, which GestureListener supplies as the
        // gesture's velocities; computeDragPower and updatePenSpeed read its a component.
        dragPoint = new Vector3(x, y, 0.0F);
        camera.unproject(dragPoint);

        if (penPulled) {
            meterActive = true;
            meterTarget = computeDragPower();
            playSound(slideSound);
            if (Math.abs(x) > Math.abs(y)) {
                // A rightward fling sets facingLeft to true unless throwRight is set, and a
                // leftward fling does the opposite. scrollX jumps to the half of the background
                // the pen will fall toward.
                if (x > 0.0F) {
                    if (dragHit) {
                        if (throwRight) {
                            playerPen.facingLeft = false;
                            scrollX = -480;
                        } else {
                            playerPen.facingLeft = true;
                            scrollX = 0;
                        }
                        throwRight = false;
                        penPulled = false;
                        dragHit = false;
                        // targetAngle must be chosen before startFalling, which reads it to pick
                        // the bonus pair and fall speed.
                        updatePenSpeed();
                        playerPen.startFalling();
                    }
                } else if (x < 0.0F && dragHit) {
                    if (throwRight) {
                        playerPen.facingLeft = true;
                        scrollX = 0;
                    } else {
                        playerPen.facingLeft = false;
                        scrollX = -480;
                    }
                    penPulled = false;
                    dragHit = false;
                    updatePenSpeed();
                    playerPen.startFalling();
                }
            }
        }

        return true;
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
        return false;
    }

    @Override
    public void updateScene(float delta) {
        // Caps each step at 1/30 s, so a 0.1 s stall advances the animations by only 0.033 s
        // instead of jumping.
        delta = Math.min(delta, 1.0F / 30.0F);

        if (gameplayActive) {

            // The pen is updated only after it has been launched or has become visible.
            if (launched || playerPen.visible) {
                playerPen.update(delta);
            }

            if (dragMode) {
                dragVelocity = -Gdx.input.getAccelerometerX();

                if (slidingIn) {
                    updateSlider(delta);
                } else {
                    // After the bounce, the holder follows tilt at 100 units per second for each
                    // unit of accelerometer reading.
                    penX += dragVelocity * 100.0F * delta;
                }

                // Bounds boundaries
                if (penX < -65.0F) {
                    // Limits chosen so that grabX, which is penX + 159, stays between 94 and 431.
                    penX = -65.0F;
                }
                if (penX > 272.0F) {
                    penX = 272.0F;
                }

                grabX = penX + 159.0F;

                if (launched || playerPen.visible) {
                    // Tilt also steers cameraYaw at 3.5 per second for each unit of reading,
                    // within ±3.8.
                    cameraYaw += dragVelocity * 3.5F * delta;

                    if (cameraYaw < -3.8F) {
                        cameraYaw = -3.8F;
                    }
                    if (cameraYaw > 3.8F) {
                        cameraYaw = 3.8F;
                    }

                    if (playerPen.hovering) {
                        sparkTime += delta;
                        // sparkBaseX follows cameraYaw: 0 gives 210, 3.8 gives 373.4, and -3.8
                        // gives 46.6.
                        sparkBaseX = (cameraYaw * 43.0F) + 240.0F - 30.0F;

                        updateDrops(delta);
                    }

                    // When cameraYaw changes sign, scrollX gets one nudge of 500 × delta toward
                    // the matching side; the swaying flags make sure this happens once per change.
                    if (cameraYaw > 0.0F) {
                        if (!swayingRight) {
                            swayingRight = true;
                            swayingLeft = false;

                            if (scrollX < 0) {
                                scrollX += 500.0F * delta;
                            }
                            if (scrollX > 0) {
                                scrollX = 0;
                            }
                        }
                    } else if (cameraYaw < 0.0F) {
                        if (!swayingLeft) {
                            swayingLeft = true;
                            swayingRight = false;

                            if (scrollX > -480) {
                                scrollX -= 500.0F * delta;
                            }
                            if (scrollX < -480) {
                                scrollX = -480;
                            }
                        }
                    }
                    // Because scrollX is an int, the float sum is truncated toward zero. At -100,
                    // a step of -0.9 gives -100.9, which becomes -100, so very slow tilts do not
                    // scroll.
                    scrollX += -dragVelocity * 110.0F * delta;

                    if (scrollX < -480) {
                        scrollX = -480;
                    }
                    if (scrollX > 0) {
                        scrollX = 0;
                    }
                }
                // scrollSpeed ramps at 100 per second toward 60 while dragVelocity is negative,
                // and back toward 10 otherwise.
                if (dragVelocity < 0.0F) {
                    if (scrollSpeed < 60.0F) {
                        scrollSpeed += 100.0F * delta;
                    } else {
                        scrollSpeed = 60.0F;
                    }
                } else {
                    if (scrollSpeed > 10.0F) {
                        scrollSpeed -= 100.0F * delta;
                    } else {
                        scrollSpeed = 10.0F;
                    }
                }
            } else {
                // On the opponent's turn, while it is swinging, cameraYaw sweeps down to -4.2 and
                // then up to 5.0 at 3.5 per second, about 2.6 s per full sweep. scrollX moves 300
                // per second in the opposite direction, clamped to the background.
                if (swinging) {
                    if (!swingReversing) {
                        if (cameraYaw > -4.2F) {
                            cameraYaw -= 3.5F * delta;
                        }
                        if (cameraYaw < -4.2F) {
                            cameraYaw = -4.2F;
                            swingReversing = true;
                        }

                        scrollX = (int) (scrollX + 300.0F * delta);

                        if (scrollX > 0) {
                            scrollX = 0;
                        }
                    } else {
                        if (cameraYaw < 5.0F) {
                            cameraYaw += 3.5F * delta;
                        }
                        if (cameraYaw > 5.0F) {
                            cameraYaw = 5.0F;
                            swingReversing = false;
                        }

                        scrollX = (int) (scrollX - 300.0F * delta);

                        if (scrollX < -480) {
                            scrollX = -480;
                        }
                    }
                }

                if (playerPen.hovering) {
                    sparkTime += delta;

                    // sparkBaseX follows the sweep only while swinging. Once the opponent reaches
                    // for the pen, swinging is false and the base stays fixed, giving
                    // updateFalling a stable target.
                    if (swinging) {
                        sparkBaseX = (cameraYaw * 43.0F) + 240.0F - 30.0F;
                    }

                    updateDrops(delta);
                }
            }
        }

        if (Gdx.input.isTouched()) {
            // firstFrame is true only on the first update of a touch, so holding a finger on a
            // button does not flip it repeatedly.
            boolean firstFrame = !touched;
            touched = true;
            camera.unproject(touchPos.a(
                    Gdx.input.getX(),
                    Gdx.input.getY(),
                    0.0F
            ));

            if (!gameplayActive) {
                fallbackScreen.onTouchDown(touchPos);
            } else {
                // The menu toggles once per touch that starts inside menuButton.
                if (firstFrame && HitTest.contains(menuButton, touchPos.a, touchPos.b)) {
                    // The menu toggles only when a touch starts inside menuButton.
                    playSound(dropSound);
                    menuOpen = !menuOpen;
                }

                if (menuOpen) {
                    // Close and home are checked on every update of a held touch, not just the
                    // first.
                    if (HitTest.contains(closeButton, touchPos.a, touchPos.b)) {
                        playSound(dropSound);
                        menuOpen = false;
                    } else if (HitTest.contains(homeButton, touchPos.a, touchPos.b)) {
                        playSound(dropSound);
                        stopMusic();
                        // homeButton leaves for HandSelectScreen, and markDisposed makes
                        // drawScene return early from then on.
                        gameListener.showInterstitialAd();
                        game.setScreen(new HandSelectScreen(game));
                        // Called after setScreen, so this screen's resources are released and
                        // drawScene stops drawing.
                        markDisposed();
                    } else if (firstFrame && HitTest.contains(soundButton, touchPos.a, touchPos.b)) {
                        playSound(dropSound);
                        soundOn = !soundOn;
                        if (!soundOn) {
                            if (spinSound.isPlaying()) {
                                spinSound.pause();
                            }
                            if (coolSound.isPlaying()) {
                                coolSound.pause();
                            }
                        } else {
                            // The spin loop resumes only while the pen is still grabbable and
                            // spinning above phase 3, the point at which the pen topples.
                            if (penPulled && playerPen.phase > 3.0F && !spinSound.isPlaying()) {
                                spinSound.play();
                            }
                            if (!coolSound.isPlaying()) {
                                coolSound.play();
                            }
                        }
                    }
                }
            }
        } else {
            touched = false;
        }

        if (Gdx.input.isKeyPressed(4)) {
            // Holding key code 4 toggles the menu at most once per 0.5 s, through tickMenuTimer.
            tickMenuTimer();
        }

        if (gameplayActive) {
            if (gameListener.isWatchConnected()) {
                if (dragMode && aimPhase) {
                    // With a watch connected in the aim phase, the zoom steps grow from 0.008 to 0.014 per
                    // frame and the grab point rises at 70 per second to 600.
                    zoomStep = 0.014F;

                    // drag down
                    if (grabY < 600.0F) {
                        // With a watch connected, the holder rises by itself at 70 units per
                        // second up to y 600, which takes about 6.4 s from 150.
                        grabY += 70.0F * delta;
                    } else {
                        grabY = 600.0F;
                    }

                    // A watch spin launches exactly as a high release does. Setting heightLimit to
                    // 50 with atTop true makes updateEntering's drop check fail at once, so the
                    // pen lands on its next update.
                    if (gameListener.isWatchSpin()) {
                        penRaised = false;
                        dragging = false;
                        grabY = 150.0F;
                        grabX = grabBaseX;
                        aimPhase = false;
                        slidingIn = false;
                        launched = true;
                        bounceCount = 0;
                        playerPen.reset();
                        playerPen.heightLimit = 50.0F;
                        playerPen.atTop = true;
                        playerPen.atBottom = false;
                    }
                }
            } else if (dragMode && awaitingGrab && aimPhase) {
                // drag sideways
                if (releasedHigh) {
                    // A high release also slides the holder 200 units toward the centre side at
                    // 700 per second, based on grabBaseX at release.
                    if (grabBaseX < 240.0F) {
                        if (!horizontalDone) {
                            if (grabX < grabBaseX + 200.0F) {
                                grabX += 700.0F * delta;
                            } else {
                                grabX = grabBaseX + 200.0F;
                                horizontalDone = true;
                            }
                        }
                    } else if (grabBaseX > 240.0F) {
                        if (!horizontalDone) {
                            if (grabX > grabBaseX - 200.0F) {
                                grabX -= 700.0F * delta;
                            } else {
                                grabX = grabBaseX - 200.0F;
                                horizontalDone = true;
                            }
                        }
                    }
                }

                // drag down
                if (grabY > 150.0F) {
                    // The holder drops at 1200 units per second and blocks new drags; a release at
                    // y 600 returns to 150 in 0.375 s.
                    grabY -= 1200.0F * delta;
                    penRaised = true;
                } else {
                    penRaised = false;
                    dragging = false;
                    grabY = 150.0F;
                    // Only a high release launches. A low release returns the holder to y 150,
                    // where the player can grab it again.
                    if (releasedHigh) {
                        grabX = grabBaseX;
                        aimPhase = false;
                        slidingIn = false;
                        launched = true;
                        bounceCount = 0;
                        playerPen.reset();
                        playerPen.heightLimit = 50.0F;
                        playerPen.atTop = true;
                        playerPen.atBottom = false;
                    }
                }
            }

            if (!dragMode && descending) {
                if (!armRaised) {
                    // The arm rises from 300 to 580 for bigOpponent, otherwise to 430, at 90
                    // per second. That is about 3.1 s or 1.4 s.
                    if ((bigOpponent && opponentY < 580.0F) || (!bigOpponent && opponentY < 430.0F)) {
                        // tiltAngle changes by a fixed amount per update rather than per second,
                        // so its sweep depends on the update rate.
                        opponentY += swingSpeed * delta;
                        if (!bigOpponent) {
                            if (tiltAngle < -50.0F) {
                                tiltAngle += 0.3F;
                            }
                        } else if (tiltAngle > -160.0F) {
                            tiltAngle -= 0.6F;
                        }
                    } else {
                        armRaised = true;
                        armLowered = false;
                        swingSpeed = 450.0F;
                    }
                } else if (!armLowered) {
                    // The drop from 580 to 90 at 450 per second takes about 1.1 s.
                    if (opponentY > 90.0F) {
                        opponentY -= swingSpeed * delta;
                        if (!bigOpponent) {
                            if (tiltAngle > -150.0F) {
                                tiltAngle -= 1.5F;
                            }
                        } else if (tiltAngle < -100.0F) {
                            tiltAngle += 1.0F;
                        }
                    } else {
                        // The launch mirrors a high release, with heightLimit 50 and atTop set, so
                        // updateFalling lands the pen on its next update; the opponent is moved
                        // 140 left and to y 280.
                        zoomStep = 0.008F;
                        armLowered = true;
                        descending = false;
                        launched = true;
                        moveToBanner = true;

                        playerPen.reset();
                        playerPen.heightLimit = 50.0F;
                        playerPen.atTop = true;
                        playerPen.atBottom = false;

                        opponentX -= 140.0F;
                        opponentY = 280.0F;
                    }
                }
            }

            // the listener supplies the throw result when the player does not throw
            if ((dragMode & gameListener.isWatchConnected()) && penPulled && gameListener.getWatchSwipe() > -1) {
                // The watch swipe throws the pen in place of a fling and clears the pull and hit
                // state.
                throwRight = false;
                penPulled = false;
                dragHit = false;
                // 0 and 1 give the two scoring angles, 2 and 3 give the two missing ones. Any
                // other non-negative score leaves targetAngle at its previous value, since reset
                // does not clear it. The single & also calls isWatchConnected() when dragMode is
                // false.
                if (gameListener.getWatchSwipe() == 0) {
                    playerPen.targetAngle = 185.0F;
                } else if (gameListener.getWatchSwipe() == 1) {
                    playerPen.targetAngle = 220.0F;
                } else if (gameListener.getWatchSwipe() == 2) {
                    playerPen.targetAngle = 85.0F;
                } else if (gameListener.getWatchSwipe() == 3) {
                    playerPen.targetAngle = 80.0F;
                }

                // For the two missing angles, the facing is chosen at random, since no fling
                // supplied a direction.
                if (playerPen.targetAngle == 85.0F || playerPen.targetAngle == 80.0F) {
                    Random random = new Random();
                    int chance = random.nextInt(2);
                    if (chance == 0) {
                        playerPen.facingLeft = false;
                    } else {
                        playerPen.facingLeft = true;
                    }
                }

                playerPen.startFalling();
            }

            // The drag line's start eases toward the finger at 100 units per second, but only in
            // the facing direction.
            if (dragMode && penPulled && !awaitingGrab) {
                if (playerPen.facingLeft) {
                    if (penDragX > touchX) {
                        penDragX -= 100.0F * delta;
                    }
                } else {
                    if (penDragX < touchX) {
                        penDragX += 100.0F * delta;
                    }
                }
            }

            // The meter overshoots by 20 at 500 per second and then settles at 100 per second. For
            // a target of 171, it climbs to 191 in about 0.38 s and then falls back in 0.2 s.
            if (penShowing) {
                if (meterActive) {
                    if (!shotReturning) {
                        if (meterValue < meterTarget + 20.0F) {
                            meterValue += 500.0F * delta;
                        } else {
                            shotReturning = true;
                        }
                    } else {
                        if (meterValue > meterTarget) {
                            meterValue -= 100.0F * delta;
                        } else {
                            meterValue = meterTarget;
                            shotReturning = false;
                            meterActive = false;
                        }
                    }
                }
            }
        } else {
            fallbackScreen.update(delta, gameListener);
        }

        if (victory) {
            // The banner slides from 805 to 500 at 500 per second, about 0.6 s, and then waits 1.5
            // s before the result is stored.
            if (bannerY > 500) {
                bannerY -= 500.0F * delta;
            } else {
                if (startTimeA == 0L) {
                    startTimeA = TimeUtils.millis();
                }
                resultElapsed = (TimeUtils.millis() - startTimeA) / 1000.0F;

                if (resultElapsed >= 1.5F) {
                    prefs.putBoolean("oppLost", true);
                    // getInteger returns 0 for a missing key, so the first win stores 1.
                    prefs.putInteger("playerWins", prefs.getInteger("playerWins") + 1);

                    if (playerHand.equals("kubolor")) {
                        prefs.putInteger("kubolorWins", prefs.getInteger("kubolorWins") + 1);
                    } else if (playerHand.equals("odeneho")) {
                        prefs.putInteger("odenehoWins", prefs.getInteger("odenehoWins") + 1);
                    } else if (playerHand.equals("dadaba")) {
                        prefs.putInteger("dadabaWins", prefs.getInteger("dadabaWins") + 1);
                    } else if (playerHand.equals("opeimu")) {
                        prefs.putInteger("opeimuWins", prefs.getInteger("opeimuWins") + 1);
                    } else if (playerHand.equals("oldSoldier")) {
                        prefs.putInteger("oldSoldierWins", prefs.getInteger("oldSoldierWins") + 1);
                    }

                    prefs.flush();
                    stopMusic();

                    game.setScreen(new GameScreen(game));
                    markDisposed();
                }
            }
        } else if (defeat) {
            if (bannerY > 500) {
                bannerY -= 500.0F * delta;
            } else {
                if (startTimeA == 0L) {
                    startTimeA = TimeUtils.millis();
                }
                resultElapsed = (TimeUtils.millis() - startTimeA) / 1000.0F;

                if (resultElapsed >= 1.5F) {
                    prefs.putBoolean("playerLost", true);
                    // The key is built from opponentName, which was shortened with ".." above when
                    // longer than 14 characters.
                    prefs.putInteger(opponentName + "Wins", prefs.getInteger(opponentName + "Wins", 0) + 1);

                    if (playerHand.equals("kubolor")) {
                        prefs.putInteger("kubolorLosses", prefs.getInteger("kubolorLosses") + 1);
                    } else if (playerHand.equals("odeneho")) {
                        prefs.putInteger("odenehoLosses", prefs.getInteger("odenehoLosses") + 1);
                    } else if (playerHand.equals("dadaba")) {
                        prefs.putInteger("dadabaLosses", prefs.getInteger("dadabaLosses") + 1);
                    } else if (playerHand.equals("opeimu")) {
                        prefs.putInteger("opeimuLosses", prefs.getInteger("opeimuLosses") + 1);
                    } else if (playerHand.equals("oldSoldier")) {
                        prefs.putInteger("oldSoldierLosses", prefs.getInteger("oldSoldierLosses") + 1);
                    }

                    prefs.flush();
                    stopMusic();

                    game.setScreen(new GameScreen(game));
                    markDisposed();
                }
            }
        }

        if (ending) {
            // The ending scrolls to the right half at 200 per second and then opens GameScreen3.
            if (scrollX > -480) {
                scrollX -= 200.0F * delta;

                if (scrollX < -480) {
                    scrollX = -480;
                }
            } else {
                scrollX = -480;
                stopMusic();
                game.setScreen(new GameScreen3(game));
                markDisposed();
            }
        }
    }

    @Override
    public boolean zoom(float x, float y) {
        return true;
    }

    @Override
    public boolean tap(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void drawScene(float delta) {
        // After markDisposed, the textures and batches are released, so drawing stops.
        if (disposed) {
            return;
        }

        GL20 gl = Gdx.gl;
        gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        projection.setToOrtho2D(0.0F, 0.0F, 480.0F, 800.0F);
        // While the zoom animates, sprites use the zooming camera; otherwise they use the fixed
        // projection.
        if (cameraZooming) {
            spriteBatch.a(camera.combined);
            camera.update();
        } else {
            spriteBatch.a(projection);
        }

        spriteBatch.b();
        spriteBatch.h();

        spriteBatch.setColor(Color.WHITE);

        if (ending) {
            spriteBatch.draw(backgroundRegion, scrollX, 0.0F, 960.0F, 800.0F);

            // The six bonus icons sit on the background's right half, so they scroll in with
            // scrollX.
            spriteBatch.draw(bonusRegion, scrollX + 480 + 10, 400.0F, 88.0F, 74.666664F);
            spriteBatch.draw(bonusRegion, scrollX + 480 + 200, 400.0F, 88.0F, 74.666664F);
            spriteBatch.draw(bonusRegion, scrollX + 480 + 380, 400.0F, 88.0F, 74.666664F);

            spriteBatch.draw(bonusRegion, scrollX + 480 + 10, 100.0F, 88.0F, 74.666664F);
            spriteBatch.draw(bonusRegion, scrollX + 480 + 200, 100.0F, 88.0F, 74.666664F);
            spriteBatch.draw(bonusRegion, scrollX + 480 + 380, 100.0F, 88.0F, 74.666664F);

        } else {
            spriteBatch.draw(backgroundRegion, scrollX, 0.0F, 960.0F, 800.0F);

            if (!gameplayActive) {
                fallbackScreen.render(spriteBatch, gameListener);
            } else {
                if (dragMode) {
                    if (slidingIn || aimPhase) {
                        // While the holder is held, it is drawn at the finger; otherwise it is
                        // drawn at its animated grab point. Left of x 240, the texture overload
                        // draws pillarRegion's source rectangle flipped horizontally, so the
                        // holder faces the centre.
                        if (!awaitingGrab && !gameListener.isWatchConnected()) {
                            if (touchX < 240.0F) {
                                spriteBatch.draw(items10Texture, touchX - 70.0F, touchY - 70.0F, 140.0F, 130.0F, 5, 440, 169, 182, true, false);
                            } else {
                                spriteBatch.draw(pillarRegion, touchX - 70.0F, touchY - 70.0F, 130.0F, 140.0F);
                            }
                        } else if (grabX < 240.0F) {
                            spriteBatch.draw(items10Texture, grabX - 70.0F, grabY - 70.0F, 130.0F, 140.0F, 5, 440, 169, 182, true, false);
                        } else {
                            spriteBatch.draw(pillarRegion, grabX - 70.0F, grabY - 70.0F, 130.0F, 140.0F);
                        }
                    }
                } else if (descending) {
                    // The arm is drawn until it falls to y 220, after which the standing pose and
                    // the holder are shown.
                    if (opponentY > 220.0F) {
                        spriteBatch.draw(opponentArmRegion, opponentX - 140.0F, opponentY + 100.0F, opponentArmRegion.d() / 2.0F, 0.0F, opponentArmRegion.e() / 1.9F, opponentArmRegion.d() / 1.9F, 1.0F, 1.0F, tiltAngle, false);
                    } else {
                        spriteBatch.draw(pillarRegion, opponentX - 80.0F, opponentY + 100.0F, 112.666664F, 0.0F, 99.41176F, 107.05882F, 1.0F, 1.0F, -70.0F, false);
                        if (bigOpponent) {
                            // TextureRegion flips change the shared region, so each flip is undone
                            // right after the draw to leave it unflipped for other draws.
                            opponentPoseRegion.flip(true, false);
                        }
                        spriteBatch.draw(opponentPoseRegion, opponentX - 140.0F, 280.0F, opponentPoseRegion.d() / 2.2F, opponentPoseRegion.e() / 2.2F);
                        if (bigOpponent) {
                            opponentPoseRegion.flip(true, false);
                        }
                    }
                } else if (launched || penSettled) {
                    // Before the catch the pose is shown; after the catch and before the landing,
                    // the mirrored alternate region is shown; after a scoring landing, a big
                    // opponent celebrates while the bonus shows.
                    if (!penSettled) {
                        if (bigOpponent) {
                            opponentPoseRegion.flip(true, false);
                        }
                        spriteBatch.draw(opponentPoseRegion, opponentX, opponentY, opponentPoseRegion.d() / 2.2F, opponentPoseRegion.e() / 2.2F);
                        if (bigOpponent) {
                            opponentPoseRegion.flip(true, false);
                        }
                    } else if (!penDropped) {
                        opponentAltRegion.flip(true, false);
                        spriteBatch.draw(opponentAltRegion, opponentX, opponentY, opponentAltRegion.d() / 2.2F, opponentAltRegion.e() / 2.2F);
                        opponentAltRegion.flip(true, false);
                    } else if (bigOpponent) {
                        if (bonusShowing) {
                            spriteBatch.draw(celebrateRegion, opponentX - 10.0F, opponentY + 10.0F, 123.0F, 91.5F);
                        } else {
                            if (bigOpponent) {
                                opponentPoseRegion.flip(true, false);
                            }
                            spriteBatch.draw(opponentPoseRegion, opponentX, opponentY, opponentPoseRegion.d() / 2.2F, opponentPoseRegion.e() / 2.2F);
                            if (bigOpponent) {
                                opponentPoseRegion.flip(true, false);
                            }
                        }
                    } else {
                        if (bigOpponent) {
                            opponentPoseRegion.flip(true, false);
                        }
                        spriteBatch.draw(opponentPoseRegion, opponentX, opponentY, opponentPoseRegion.d() / 2.2F, opponentPoseRegion.e() / 2.2F);
                        if (bigOpponent) {
                            opponentPoseRegion.flip(true, false);
                        }
                    }
                }

                // The sprite pass ends before the pen overlay and 3D pen are drawn, and a new pass
                // begins afterwards for the HUD.
                spriteBatch.d();

                if (launched) {
                    renderPen(playerPen);
                }
                if (playerPen.visible) {
                    renderPenScene(gl, delta);
                }

                spriteBatch.b();
                spriteBatch.h();
                spriteBatch.setColor(Color.WHITE);

                // bonus pens
                if (bonusShowing) {
                    // The bonus pair floats up as Pen moves frameY from 300 to 500, and bonusX and
                    // bonusY from 150 and 300.
                    spriteBatch.draw(activeRegionA, 150.0F, frameY, activeRegionA.d() / 1.4F, activeRegionA.e() / 1.4F);
                    spriteBatch.draw(activeRegionB, bonusX, bonusY, activeRegionB.d() / 1.5F, activeRegionB.e() / 1.5F);
                }

                // power meter
                if (penShowing) {
                    // The fill height is meterValue, up to 342 plus the 20-unit overshoot, inside
                    // a 348-unit frame.
                    spriteBatch.draw(meterFrameRegion, 12.0F, 165.0F, 14.0F, 348.0F);
                    spriteBatch.draw(meterFillRegion, 13.0F, 166.0F, 11.0F, meterValue);
                    spriteBatch.draw(meterTickRegion, 0.0F, 342.0F, 36.0F, 4.0F);
                }

                // The drag line is stretched between penDragX and the finger, with its width taken
                // from their distance.
                if (dragMode && penPulled && !awaitingGrab) {
                    if (playerPen.facingLeft) {
                        spriteBatch.draw(nameBarRegion, penDragX - 10.0F, touchY, (penDragX - touchX) + 10.0F, 41.0F);
                    } else {
                        spriteBatch.draw(nameBarRegion, penDragX - 10.0F, touchY, (touchX - penDragX) + 10.0F, 41.0F);
                    }
                }
            }

            // The HUD strip, names, scores, prize and bars are drawn on every gameplay frame,
            // including while fallbackScreen renders.
            spriteBatch.draw(secondBarRegion, 0.0F, 695.0F, 480.0F, 106.0F);

            spriteBatch.draw(handRegion, 40.0F, 755.0F, handRegion.d() / 7.0F, handRegion.e() / 7.0F);

            spriteBatch.draw(playerFaceRegion, 402.0F, 704.0F, 70.0F, 72.0F);
            spriteBatch.draw(opponentFaceRegion, 404.0F, 704.0F, 70.0F, 71.0F);

            opponentBodyRegion.flip(true, false);
            spriteBatch.draw(opponentBodyRegion, 375.0F, 757.0F, opponentBodyRegion.d() / 6.0F, opponentBodyRegion.e() / 6.0F);
            opponentBodyRegion.flip(true, false);

            font15.draw(spriteBatch, playerName, 98.0F, 765.0F);
            font15.draw(spriteBatch, opponentName, 293.0F, 765.0F);

            fontWhite30.draw(spriteBatch, "" + score, 100.0F, 737.0F);
            fontWhite30.draw(spriteBatch, "" + opponentScore, 350.0F, 737.0F);

            // Prizes with 5 and 6 characters get different x positions, so the coin icon stays
            // next to the text.
            if (prizeText.length() == 5) {
                font30.draw(spriteBatch, "" + prizeText, 172.0F, 735.0F);
                spriteBatch.draw(levelIconRegion, 251.0F, 708.0F, 53.68421F, 37.36842F);
            } else if (prizeText.length() == 6) {
                font30.draw(spriteBatch, "" + prizeText, 160.0F, 735.0F);
                spriteBatch.draw(levelIconRegion, 260.0F, 708.0F, 53.68421F, 37.36842F);
            }

            spriteBatch.draw(barLeftRegion, 0.0F, 670.0F, 228.0F, 18.0F);
            spriteBatch.draw(barFillRegion, 216.0F, 676.0F, leftBarWidth, 9.0F);
            spriteBatch.draw(barRightRegion, 252.0F, 670.0F, 228.0F, 18.0F);
            spriteBatch.draw(barFillRegion, 264.0F, 676.0F, rightBarWidth, 9.0F);

            // The cloud covers x 379 to 481 and y 361 to 569, behind closeButton, homeButton and
            // soundButton.
            if (menuOpen) {
                spriteBatch.draw(cloudRegion, 379.0F, 361.0F, 102.0F, 208.0F);
                if (!soundOn) {
                    spriteBatch.draw(muteIconRegion, 414.0F, 380.0F, 30.0F, 33.0F);
                }
            }

            if (victory) {
                spriteBatch.draw(bannerRegion, 140.0F, bannerY - 60, 205.0F, 143.0F);
                spriteBatch.draw(winLabelRegion, 164.0F, bannerY);
            } else if (defeat) {
                spriteBatch.draw(bannerRegion, 115.0F, bannerY - 80, 250.0F, 180.0F);
                spriteBatch.draw(loseLabelRegion, 140.0F, bannerY);
            }
        }

        spriteBatch.d();
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        // On the opponent's turn, pan ends are left unconsumed.
        if (!dragMode) {
            return false;
        }
        if (gameplayActive) {
            // Releasing the holder restarts its bounce from the release point; a release at y 500
            // or above arms the launch in updateScene.
            if (aimPhase && dragging) {
                awaitingGrab = true;
                slidingIn = true;
                grabX = touchX;
                grabY = touchY;

                grabBaseX = grabX;

                if (touchY >= 500.0F) {
                    releasedHigh = true;
                }

                playSoundVolume(dragSound, 0.3F);
            } else if (penPulled) {
                // Setting awaitingGrab makes the next pan record a fresh drag start.
                awaitingGrab = true;
            }
        } else {
            fallbackScreen.onTouchUp();
        }
        return true;
    }

    @Override
    public void markDisposed() {
        // disposed is set first, so drawScene stops before any released texture could be used.
        disposed = true;

        dropSound.dispose();
        hitSound.dispose();
        topSound.dispose();
        slideSound.dispose();
        stretchSound.dispose();
        dragSound.dispose();
        applauseSound.dispose();
        hahaSound.dispose();
        spinSound.dispose();
        starSound.dispose();

        items4Texture.dispose();
        items2Texture.dispose();
        items8Texture.dispose();
        items5Texture.dispose();
        items9Texture.dispose();
        items10Texture.dispose();
        items1Texture.dispose();
        stoneHoldersTexture.dispose();
        levelLogosTexture.dispose();
        oldSoldierTexture.dispose();
        fontWhite30.dispose();
        font30.dispose();
        obroniTexture.dispose();
        dadabaTexture.dispose();
        spinnersTexture.dispose();
        dropSound2.dispose();
        whistleSound.dispose();
        ohSound.dispose();
        hitSound2.dispose();
        coolSound.dispose();
        font15.dispose();
        spriteBatch.c();
        modelBatch.dispose();
        penModel.dispose();
        penTexture.dispose();
        fallbackScreen.dispose();
    }

    /**
     * Defines a pen in the {@code ModelBatch}.
     */
    class Pen extends ModelInstance {
        /**
         * A turn moves through these flags in order: rising, then lifting, then hovering, then
         * falling, then penDropped; a pen that spins out moves from hovering to endPending
         * instead.
         */
        public boolean lifting;
        public boolean hovering;
        public boolean stopped;
        public boolean swinging2;
        public boolean swingLeft;
        public boolean settled;
        public boolean falling;
        /**
         * Y position of the holder sprite drawn by renderPen; reset sets it to 120.
         */
        public float heightLimit;
        /**
         * The landing angle. 185 and 220 score and 80 and 85 miss; reset does not clear it.
         */
        public float targetAngle;
        public float stopPhase;
        public boolean body;
        public boolean atTop;
        public boolean atBottom;
        public boolean visible;
        public boolean facingLeft;
        public boolean swingRight;
        public boolean spinDirection;
        public boolean split;
        float twist;
        public int lift;
        public int drift;
        public int sway;
        public int rise;
        public int spin;
        public int tilt;
        float timer;
        /**
         * Spin rate in degrees per draw. It starts at 11, rises at rate to maxPhase 17.6, and then
         * falls; during the fall it is reused as a counter from 1 to 7.
         */
        public float phase;
        /**
         * Degrees per draw about z while falling; it grows by mult per second in the facing
         * direction.
         */
        public float additional;
        public float rate;
        public float mult;
        public float maxPhase;
        public float moveSpeed;
        public boolean rising;
        public Vector3 position;
        /**
         * Width and height of the model's bounding box; rightLimit scales the sparkle offset in
         * renderPenScene.
         */
        public float leftLimit;
        public float rightLimit;
        Quaternion rotation;
        Random random;

        /**
         * reset runs before position and the limits are set; it does not read them, so the order
         * works.
         */
        public Pen(Model model, float x, float y, float z) {
            super(model, x, y, z);
            reset();
            position = new Vector3();
            leftLimit = model.calculateBoundingBox(new BoundingBox()).getWidth();
            rightLimit = model.calculateBoundingBox(new BoundingBox()).getHeight();
            rotation = new Quaternion();
            random = new Random();
        }

        // the player's own throw
        private void updateEntering(float delta) {
            // The translation is read once at the start, so the checks below compare against where
            // the pen was at the start of this update.
            transform.getTranslation(position);

            if (rising) {
                if (!atTop) {
                    // The holder rises from 120 to 650 at 1200 per second, about 0.44 s, and then
                    // drops to 50 in about 0.5 s.
                    if (heightLimit < 650.0F) {
                        heightLimit += moveSpeed * delta;
                    } else {
                        atTop = true;
                        atBottom = false;
                    }
                } else if (!atBottom) {
                    if (heightLimit > 50.0F) {
                        heightLimit -= moveSpeed * delta;
                    } else {
                        // Landing in the holder starts the spin, awards 2 points, and adds 2 to
                        // the stored "score", flushed at once.
                        swinging2 = true;
                        lifting = true;
                        atTop = false;
                        atBottom = true;
                        visible = true;
                        rising = false;
                        moveSpeed = 4.5F;
                        playSound(hitSound2);
                        // Decides at random which way the pen will topple if it is never thrown.
                        if (new Random().nextInt(2) == 0) {
                            spinDirection = true;
                        }

                        score += 2;
                        prefs.putInteger("score", prefs.getInteger("score", 0) + 2).flush();
                    }
                }
            } else if (lifting) {
                if (!atTop) {
                    // The pen rises from -9.5 to 8 at 15 per second, about 1.2 s, and then sinks
                    // to -3.5 in under 0.8 s.
                    if (position.b < 8.0F) {
                        transform.translate(0.0F, 15.0F * delta, 0.0F);
                    } else {
                        atTop = true;
                    }
                } else if (position.b > -3.5F) {
                    transform.translate(0.0F, -15.0F * delta, 0.0F);
                } else {
                    // Reaching the hover point makes the pen grabbable, shows the meter, and
                    // starts the camera zoom and the spin loop.
                    lifting = false;
                    hovering = true;
                    cameraZooming = true;
                    zoomingOut = true;
                    penPulled = true;
                    awaitingGrab = true;
                    penShowing = true;
                    meterValue = 0.0F;

                    if (soundOn) {
                        spinSound.setVolume(0.5F);
                        spinSound.setLooping(true);
                        spinSound.play();
                        spinStopped = false;
                    }
                }
            }

            if (hovering) {
                updateCameraZoom();

                if (!settled) {
                    // While hovering, the pen moves back and forth in depth between -3.5 and -15
                    // at 3 per second.
                    if (position.c < -3.5F) {
                        transform.translate(0.0F, 0.0F, 3.0F * delta);
                    } else {
                        settled = true;
                        swingLeft = false;
                    }
                } else if (!swingLeft) {
                    if (position.c > -15.0F) {
                        transform.translate(0.0F, 0.0F, -3.0F * delta);
                    } else {
                        swingLeft = true;
                        settled = false;
                    }
                }

                // spun out without being thrown: the pen topples
                if (phase < 3.0F) {
                    // Holding phase at 1 stops the spin; phase falls below 3 about 10 s after its
                    // peak, roughly 15 s after the pen began hovering.
                    phase = 1.0F;
                    stopSpinSound();

                    if (position.b > -5.0F) {
                        transform.translate(0.0F, -10.0F * delta, 0.0F);
                    }

                    // The pen tips 2° per second about x until the angle around Vector3.d passes
                    // 80, or drops below 8 for the other direction, and then it snaps 50° flat.
                    if (spinDirection) {
                        if (transform.getRotation(rotation).getAngleAround(Vector3.d) < 80.0F) {
                            transform.rotate(1.0F, 0.0F, 0.0F, 2.0F * delta);
                        } else {
                            transform.rotate(1.0F, 0.0F, 0.0F, 50.0F);
                            swinging2 = false;
                            hovering = false;
                            penPulled = false;
                            playSound(dropSound2);
                            // endPending starts a 2-second wait before the opponent's turn.
                            endPending = true;
                        }
                    } else if (transform.getRotation(rotation).getAngleAround(Vector3.d) > 8.0F) {
                        transform.rotate(1.0F, 0.0F, 0.0F, 2.0F * delta);
                    } else {
                        transform.rotate(1.0F, 0.0F, 0.0F, -50.0F);
                        swinging2 = false;
                        hovering = false;
                        penPulled = false;
                        playSound(dropSound2);
                        endPending = true;
                    }
                }
            } else if (falling) {
                if (!stopped) {
                    // The fall is forced to stop after 3 s, even if the target angle was never
                    // reached.
                    if (swingTimeA == 0L) {
                        swingTimeA = TimeUtils.millis();
                    }
                    swingElapsed = (TimeUtils.millis() - swingTimeA) / 1000.0F;

                    if (swingElapsed >= 3.0F) {
                        stopped = true;
                        additional = 0.0F;

                        if (targetAngle == 185.0F || targetAngle == 220.0F) {
                            playSound(hitSound);
                        }
                    }

                    if (facingLeft) {
                        if (cameraYaw < 2.5F) {
                            cameraYaw += 10.0F * delta;
                        }
                        if (scrollX > -480) {
                            scrollX -= 200.0F * delta;
                        }
                        if (scrollX < -480) {
                            scrollX = -480;
                        }

                        // For 85, split records that the angle has passed the target; the pen
                        // stops only once it comes back down to it.
                        if (targetAngle == 85.0F) {
                            additional += mult * delta;
                            if (!split && transform.getRotation(rotation).getAngleAround(Vector3.f) >= targetAngle) {
                                split = true;
                            } else if (split && transform.getRotation(rotation).getAngleAround(Vector3.f) <= targetAngle) {
                                stopped = true;
                                additional = 0.0F;
                                split = false;
                            }
                        } else {
                            if (transform.getRotation(rotation).getAngleAround(Vector3.f) < targetAngle) {
                                additional += mult * delta;
                            }
                            if (transform.getRotation(rotation).getAngleAround(Vector3.f) >= targetAngle) {
                                stopped = true;
                                additional = 0.0F;

                                if (targetAngle == 185.0F || targetAngle == 220.0F) {
                                    playSound(hitSound);
                                }
                            }
                        }
                    } else {
                        if (cameraYaw > -2.5F) {
                            cameraYaw -= 10.0F * delta;
                        }
                        if (scrollX < 0) {
                            scrollX += 200.0F * delta;
                        }
                        if (scrollX > 0) {
                            scrollX = 0;
                        }

                        additional -= mult * delta;
                        // Turning the other way, 220 uses the same pass-and-return check at 140
                        // instead of 220.
                        if (targetAngle == 220.0F) {
                            if (!split && transform.getRotation(rotation).getAngleAround(Vector3.f) >= 140.0F) {
                                split = true;
                            } else if (split && transform.getRotation(rotation).getAngleAround(Vector3.f) <= 140.0F) {
                                stopped = true;
                                additional = 0.0F;
                                playSound(hitSound);
                                split = false;
                            }
                        } else if (targetAngle == 85.0F) {
                            if (!split && transform.getRotation(rotation).getAngleAround(Vector3.f) >= targetAngle) {
                                split = true;
                            } else if (split && transform.getRotation(rotation).getAngleAround(Vector3.f) <= targetAngle) {
                                stopped = true;
                                additional = 0.0F;
                                split = false;
                            }
                        } else if (transform.getRotation(rotation).getAngleAround(Vector3.f) > targetAngle) {
                            stopped = true;
                            additional = 0.0F;
                        }
                    }

                    // Scoring throws arc the pen up to -0.5 at 7 per second and then let it sink
                    // at 3.5 per second.
                    if (targetAngle == 185.0F || targetAngle == 220.0F) {
                        if (!swingRight) {
                            if (position.b < -0.5F) {
                                transform.translate(0.0F, 7.0F * delta, 0.0F);
                            } else {
                                swingRight = true;
                            }
                        } else if (position.b > -8.0F) {
                            transform.translate(0.0F, -3.5F * delta, 0.0F);
                        }
                    }
                } else if (phase < 7.0F) {
                    // phase counts from 1 to 7 in 0.08 steps, which takes 75 updates, before the
                    // pen sinks to -8.
                    phase = (float) (phase + 0.08);
                } else if (position.b > -8.0F) {
                    transform.translate(0.0F, -3.0F * delta, 0.0F);
                } else {
                    // setToRotation discards all the spin built up by renderPenScene and sets the
                    // final resting pose from the target angle and facing.
                    if (facingLeft) {
                        if (targetAngle != 185.0F && targetAngle != 220.0F) {
                            if (targetAngle == 85.0F) {
                                transform.setToRotation(0.0F, 0.0F, 1.0F, -targetAngle);
                            } else {
                                transform.setToRotation(0.0F, 0.0F, 1.0F, targetAngle);
                            }
                        } else {
                            transform.setToRotation(0.0F, 0.0F, 1.0F, 185.0F);
                        }
                    } else if (targetAngle == 80.0F) {
                        transform.setToRotation(0.0F, 0.0F, 1.0F, -targetAngle);
                    } else if (targetAngle == 220.0F) {
                        transform.setToRotation(0.0F, 0.0F, 1.0F, 185.0F);
                    } else {
                        transform.setToRotation(0.0F, 0.0F, 1.0F, targetAngle);
                    }

                    transform.rotate(1.0F, 0.0F, 0.0F, 15.0F);
                    transform.setTranslation(0.0F, -8.0F, position.c);
                    phase = 0.0F;
                    stopped = false;
                    falling = false;
                    penDropped = true;
                    playSound(topSound);

                    // A miss plays the groan; a scoring landing shows the bonus pair and adds 5
                    // points, both in memory and in the stored "score".
                    if (targetAngle != 185.0F && targetAngle != 220.0F) {
                        playSoundVolume(ohSound, 0.8F);
                    } else {
                        bonusShowing = true;
                        playSoundVolume(applauseSound, 0.2F);
                        score += 5;
                        prefs.putInteger("score", prefs.getInteger("score", 0) + 5).flush();
                    }
                }
            } else if (penDropped) {
                if (bonusX < 500) {
                    bonusX += 150.0F * delta;
                }
                if (bonusY < 850) {
                    bonusY += 150.0F * delta;
                }

                if (frameY < 500) {
                    frameY += 500.0F * delta;
                } else {
                    frameY = 500;

                    // After a miss, the opponent's turn starts as soon as the bonus frame reaches
                    // y 500, about 0.4 s. resetGame has already put a new Pen in playerPen, so the
                    // reset call here acts on this instance.
                    if (targetAngle != 185.0F && targetAngle != 220.0F) {
                        dragMode = false;
                        resetGame();
                        reset();
                        resetCamera();
                        swinging = false;
                        descending = true;
                        scrollX = -480;
                    } else {
                        if (!starPlayed) {
                            playSound(starSound);
                            starPlayed = true;
                        }

                        if (startTimeA == 0L) {
                            startTimeA = TimeUtils.millis();
                        }
                        resultElapsed = (TimeUtils.millis() - startTimeA) / 1000.0F;

                        // After a scoring landing, the bonus hides at 2.0 s and control passes to
                        // fallbackScreen at 2.5 s.
                        if (resultElapsed >= 2.0F && resultElapsed < 2.5F) {
                            bonusShowing = false;
                        } else if (resultElapsed >= 2.5F) {
                            fallbackScreen.reset();
                            resetGame();
                            reset();
                            resetCamera();
                            swinging = false;
                            descending = true;
                            gameListener.clearWatchSpinAndFake();
                            gameplayActive = false;
                            gameListener.sendToWatch(playerHand);
                            if (gameListener.isWatchConnected()) {
                                gamePaused = true;
                            }
                            scrollX = -480;
                        }
                    }
                }
            } else if (endPending) {
                if (endTimeA == 0L) {
                    endTimeA = TimeUtils.millis();
                }
                endElapsed = (TimeUtils.millis() - endTimeA) / 1000.0F;
                // Two seconds after a topple, the opponent's turn is set up.
                if (endElapsed >= 2.0F) {
                    dragMode = false;
                    resetGame();
                    reset();
                    resetCamera();
                    swinging = false;
                    descending = true;
                    scrollX = -480;
                }
            }

            if (swinging2) {
                // rate flips sign only while phase is at or above 17.6. Because phase steps down
                // right after, the single flip makes phase climb from 11 to 17.6 in about 4.7 s
                // and then fall steadily.
                if (phase >= maxPhase) {
                    rate = -rate;
                }
                phase += rate * delta;
            }

            if (lifting || hovering) {
                if (lift < 600) {
                    // These int counters are truncated on each add; at delta 1/60, 250 × delta is
                    // 4.17, so 4 is added.
                    lift += 250.0F * delta;
                }
                if (drift > -200) {
                    drift -= 250.0F * delta;
                }
                if (rise < 900) {
                    rise += 250.0F * delta;
                }

                spin = (int) (spin + 10.0F);

                twist += -4.0F;

                if (stretchX < 500.0F) {
                    stretchX += 150.0F * delta;
                }
                if (stretchY < 850.0F) {
                    stretchY += 180.0F * delta;
                }
            }
        }

        // the opponent's throw
        private void updateFalling(float delta) {
            // The opponent's throw follows the same stages as the player's, without drag input;
            // the spin is always aimed at the scoring angle 185.
            transform.getTranslation(position);

            if (rising) {
                if (!atBottom) {
                    // The launch in updateScene sets heightLimit to 50, so this check fails at
                    // once and the pen lands on its first update.
                    if (heightLimit > 50.0F) {
                        heightLimit -= moveSpeed * delta;
                    } else {
                        swinging2 = true;
                        lifting = true;
                        atTop = false;
                        atBottom = true;
                        visible = true;
                        rising = false;
                        moveSpeed = 4.5F;
                        playSound(hitSound2);
                        // The facing and background half are chosen at random, and opponentScore
                        // gains 2; unlike the player's points, these are not stored.
                        if (new Random().nextInt(2) == 0) {
                            facingLeft = true;
                            scrollX = 0;
                        } else {
                            scrollX = -480;
                        }

                        opponentScore += 2;
                    }
                }
            } else if (lifting) {
                if (!atTop) {
                    if (position.b < 8.0F) {
                        transform.translate(0.0F, 15.0F * delta, 0.0F);
                    } else {
                        atTop = true;
                    }
                } else if (position.b > -3.5F) {
                    transform.translate(0.0F, -15.0F * delta, 0.0F);
                } else {
                    lifting = false;
                    hovering = true;
                    cameraZooming = true;
                    zoomingOut = true;
                    penPulled = true;
                    // swinging makes updateScene sweep the view while the pen hovers, and
                    // chooseRandomPose fixes when the opponent will reach.
                    swinging = true;

                    if (soundOn) {
                        spinSound.setVolume(0.5F);
                        spinSound.setLooping(true);
                        spinSound.play();
                        spinStopped = false;
                    }
                    stopPhase = chooseRandomPose();
                }
            }

            if (hovering) {
                updateCameraZoom();

                if (moveToBanner) {
                    // The opponent walks to (350, 100) at 350 per second. Clamping to the exact
                    // values lets the equality check below succeed, so the whistle plays once.
                    if (opponentX < 350.0F) {
                        opponentX += 350.0F * delta;
                    } else {
                        opponentX = 350.0F;
                    }
                    if (opponentY > 100.0F) {
                        opponentY -= 350.0F * delta;
                    } else {
                        opponentY = 100.0F;
                    }
                    if (opponentX == 350.0F && opponentY == 100.0F) {
                        playSoundVolume(whistleSound, 0.1F);
                        moveToBanner = false;
                    }
                }

                if (!settled) {
                    if (position.c < -3.5F) {
                        transform.translate(0.0F, 0.0F, 3.0F * delta);
                    } else {
                        settled = true;
                        swingLeft = false;
                    }
                } else if (!swingLeft) {
                    if (position.c > -15.0F) {
                        transform.translate(0.0F, 0.0F, -3.0F * delta);
                    } else {
                        swingLeft = true;
                        settled = false;
                    }
                }

                // the opponent reaches for the pen once it has spun to the chosen phase
                if ((!tallOpponent && phase < stopPhase) || (tallOpponent && phase > stopPhase)) {
                    moveToBanner = false;
                    swinging = false;
                    // The opponent closes in on a point 100 units to the side of sparkBaseX and 80
                    // above sparkBaseY, with clamps making the end position exact.
                    if (!penSettled) {
                        if (facingLeft) {
                            if (opponentX > sparkBaseX - 100.0F) {
                                opponentX -= 350.0F * delta;
                            } else {
                                opponentX = sparkBaseX - 100.0F;
                            }
                        } else if (opponentX < sparkBaseX + 100.0F) {
                            opponentX += 350.0F * delta;
                        } else {
                            opponentX = sparkBaseX + 100.0F;
                        }
                        if (opponentY < sparkBaseY + 80.0F) {
                            opponentY += 350.0F * delta;
                        } else {
                            opponentY = sparkBaseY + 80.0F;
                        }
                    }

                    // Arriving at that exact point is the catch. The pen switches straight to
                    // falling with its spin cleared, and penSettled sends the opponent away.
                    if (((facingLeft && opponentX == sparkBaseX - 100.0F) || (!facingLeft && opponentX == sparkBaseX + 100.0F)) && opponentY == sparkBaseY + 80.0F) {
                        stopSpinSound();
                        resetCamera();
                        penSettled = true;
                        playSound(slideSound);

                        falling = true;
                        launched = false;
                        swinging2 = false;
                        hovering = false;
                        phase = 1.0F;
                        transform.getTranslation(position);
                        transform.setToRotation(-1.0F, 0.0F, 0.0F, 15.0F);
                        transform.setTranslation(0.0F, -4.5F, position.c);
                    }
                }
            } else if (falling) {
                if (!stopped) {
                    if (swingTimeA == 0L) {
                        swingTimeA = TimeUtils.millis();
                    }
                    swingElapsed = (TimeUtils.millis() - swingTimeA) / 1000.0F;

                    // The opponent's fall is forced to stop after 4 s.
                    if (swingElapsed >= 4.0F) {
                        stopped = true;
                        additional = 0.0F;
                        playSound(hitSound);
                    }

                    if (facingLeft) {
                        if (cameraYaw < 1.5F) {
                            cameraYaw += 10.0F * delta;
                        }
                        if (scrollX > -480) {
                            scrollX -= 200.0F * delta;
                        }
                        if (scrollX < -480) {
                            scrollX = -480;
                        }

                        // Facing left, the pen turns until the angle around Vector3.f reaches 185.
                        // Facing right, it stops only while the angle is between 180 and 185.
                        if (transform.getRotation(rotation).getAngleAround(Vector3.f) < 185.0F) {
                            additional += mult * delta;
                        }
                        if (transform.getRotation(rotation).getAngleAround(Vector3.f) >= 185.0F) {
                            stopped = true;
                            additional = 0.0F;
                            playSound(hitSound);
                        }
                    } else {
                        if (cameraYaw > -1.5F) {
                            cameraYaw -= 10.0F * delta;
                        }
                        if (scrollX < 0) {
                            scrollX += 200.0F * delta;
                        }
                        if (scrollX > 0) {
                            scrollX = 0;
                        }

                        additional -= mult * delta;
                        if (transform.getRotation(rotation).getAngleAround(Vector3.f) > 180.0F
                                && transform.getRotation(rotation).getAngleAround(Vector3.f) < 185.0F) {
                            stopped = true;
                            additional = 0.0F;
                            playSound(hitSound);
                        }
                    }

                    if (!swingRight) {
                        if (position.b < -0.5F) {
                            transform.translate(0.0F, 7.0F * delta, 0.0F);
                        } else {
                            swingRight = true;
                        }
                    } else if (position.b > -8.0F) {
                        transform.translate(0.0F, -3.5F * delta, 0.0F);
                    }
                } else if (phase < 7.0F) {
                    phase = (float) (phase + 0.08);
                } else if (position.b > -8.0F) {
                    transform.translate(0.0F, -3.0F * delta, 0.0F);
                } else {
                    // The opponent's pen always rests at 185, so each of its throws shows the
                    // bonus and adds 5 to opponentScore.
                    transform.setToRotation(0.0F, 0.0F, 1.0F, 185.0F);
                    transform.rotate(1.0F, 0.0F, 0.0F, 15.0F);
                    transform.setTranslation(0.0F, -8.0F, position.c);
                    phase = 0.0F;
                    stopped = false;
                    falling = false;
                    penDropped = true;
                    bonusShowing = true;
                    opponentScore += 5;
                    playSound(topSound);
                    playSoundVolume(applauseSound, 0.2F);
                }
            } else if (penDropped) {
                if (bonusX < 500) {
                    bonusX += 150.0F * delta;
                }
                if (bonusY < 850) {
                    bonusY += 150.0F * delta;
                }

                if (frameY < 500) {
                    frameY += 500.0F * delta;
                } else {
                    frameY = 500;

                    if (!starPlayed) {
                        playSound(starSound);
                        starPlayed = true;
                    }

                    if (startTimeA == 0L) {
                        startTimeA = TimeUtils.millis();
                    }
                    resultElapsed = (TimeUtils.millis() - startTimeA) / 1000.0F;

                    if (resultElapsed >= 2.0F && resultElapsed < 2.5F) {
                        bonusShowing = false;
                    } else if (resultElapsed >= 2.5F) {
                        fallbackScreen.reset();
                        gameListener.clearWatchSpinAndFake();
                        gameplayActive = false;
                        gameListener.sendToWatch(playerHand);
                        if (gameListener.isWatchConnected()) {
                            gamePaused = true;
                        }
                        resetGame();
                        reset();
                        resetCamera();
                        swinging = false;
                        slidingIn = true;
                        aimPhase = true;
                    }
                }
            }

            if (swinging2) {
                if (phase >= maxPhase) {
                    rate = -rate;
                }
                phase += rate * delta;
            }

            if (lifting || hovering) {
                if (lift < 600) {
                    lift += 250.0F * delta;
                }
                if (drift > -200) {
                    drift -= 250.0F * delta;
                }
                if (rise < 900) {
                    rise += 250.0F * delta;
                }

                spin = (int) (spin + 10.0F);

                twist += -4.0F;

                if (stretchX < 500.0F) {
                    stretchX += 150.0F * delta;
                }
                if (stretchY < 850.0F) {
                    stretchY += 180.0F * delta;
                }
            }

            // After the catch, the opponent walks away to x 340 or x 10 at 380 per second,
            // depending on facing.
            if (penSettled) {
                if (facingLeft) {
                    if (opponentX < 340.0F) {
                        opponentX += 380.0F * delta;
                    } else {
                        opponentX = 340.0F;
                    }
                } else if (opponentX > 10.0F) {
                    opponentX -= 380.0F * delta;
                } else {
                    opponentX = 10.0F;
                }
            }
        }

        /**
         * Switches the hovering pen to falling. For scoring angles it picks the bonus pair from
         * phase and from the sign of rate, and sets the fall speed on the way down. For example, a
         * throw while rising at 12.4 shows the handle pair, and at 13.5 the cap pair.
         */
        private void startFalling() {
            falling = true;
            launched = false;
            swinging2 = false;
            hovering = false;

            // pick the bonus pens from the phase at which the pen was thrown
            if (targetAngle == 185.0F || targetAngle == 220.0F) {
                if (rate > 0.0F) {
                    if (phase >= 11.0F && phase <= 15.0F) {
                        if (phase < 13.0F) {
                            activeRegionA = penHandleRegion;
                        } else {
                            activeRegionA = penCapRegion;
                        }
                        activeRegionB = penStrokeRegion;
                    } else if (phase > 15.0F && phase <= 16.0F) {
                        activeRegionA = slideRegion;
                        activeRegionB = penGripRegion;
                    } else if (phase > 16.0F) {
                        activeRegionA = penTipRegion;
                        activeRegionB = penHandleRegionAlt;
                    }
                } else if (phase >= 16.0F && phase <= 17.0F) {
                    activeRegionA = penCapRegion;
                    activeRegionB = penStrokeRegion;
                } else if (phase >= 12.0F && phase <= 16.0F) {
                    activeRegionA = slideRegion;
                    activeRegionB = penGripRegion;
                    mult = 7.0F;
                } else if (phase < 12.0F) {
                    activeRegionA = penTipRegion;
                    activeRegionB = penHandleRegionAlt;
                    mult = 5.0F;
                }
            }

            // setToRotation clears the spin built up in renderPenScene and places the pen at
            // height -4.5, keeping its depth.
            phase = 1.0F;
            transform.getTranslation(position);
            transform.setToRotation(-1.0F, 0.0F, 0.0F, 15.0F);
            transform.setTranslation(0.0F, -4.5F, position.c);

            stopSpinSound();
        }

        /**
         * dragMode is read on each call, so changing it switches this pen to the other turn's
         * logic on its next update.
         */
        public void update(float delta) {
            timer += delta;

            if (dragMode) {
                updateEntering(delta);
            } else {
                updateFalling(delta);
            }
        }

        /**
         * Restores the per-turn defaults, except targetAngle, position and the size limits.
         * Callers that launch straight away override heightLimit and atTop afterwards.
         */
        public void reset() {
            timer = 0.0F;
            heightLimit = 120.0F;
            lift = 280;
            drift = 280;
            sway = 300;
            rise = 230;
            spin = 0;
            twist = 90.0F;
            rising = true;
            lifting = false;
            atTop = false;
            atBottom = false;
            hovering = false;
            swinging2 = false;
            swingLeft = false;
            settled = false;
            swingRight = false;
            body = false;
            falling = false;
            stopped = false;
            visible = false;
            moveSpeed = 1200.0F;
            rate = 1.4F;
            mult = 9.0F;
            phase = 11.0F;
            additional = 0.0F;
            maxPhase = 17.6F;
            tilt = 0;
            stopPhase = 0.0F;
            facingLeft = false;
            spinDirection = false;
            split = false;
        }
    }
}
