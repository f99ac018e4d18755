/*
 * Runs one match screen of a turn-based snail-spinning game on libGDX, where the player and a
 * scripted opponent alternate throwing a 3D snail onto a swinging barrel and flinging it off. The
 * constructor loads preferences, sounds, textures, two OBJ models and fonts, then resetLevel
 * builds a fresh snail and barrel for the first turn. Each frame updateScene advances the state
 * (tilt input, the player's hand and swipe, the opponent's walk and throw, the power meter,
 * end-of-match bookkeeping) and drawScene layers 2D sprites around the barrel and snail models.
 * The gesture callbacks pan, fling and panStop act only while levelFourMode is true, which marks
 * the player's turn. The inner Snail class steps each throw through launch, settling, spinning,
 * fling and landing flags and writes back into the screen's shared fields. Many flags are public
 * static, so they can be read and changed from outside this instance.
 */
package com.melvetia.alikoto.games.game5;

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
import com.melvetia.alikoto.screen.HandSelectScreen;
import com.melvetia.alikoto.game5.BattleScreen;
import com.melvetia.alikoto.game5.BobbingTrap;

import java.util.Random;

/** The main game screen - renders the game, overlays a menu... Plays some background music, shows between round dialogs and change game state */
public class GameScreen extends BaseScreen implements GestureDetector.GestureListener {

    /**
     * Held as Music rather than Sound so the spin loop can be looped, paused when sound is
     * switched off, and resumed from updateScene's sound button.
     */
    public static Music spinSound;
    public static Music ambientMusic;
    //game state - in progress or between rounds
    public static boolean inGame;
    /**
     * Read every frame by updateScene: once either is true, endTimer counts down, a 1.5 s wait
     * follows, win or loss counters are written to prefs and a new screen replaces this one.
     * drawScene also chooses the end banner from these two flags.
     */
    public static boolean playerWon;
    public static boolean playerLost;
    public static boolean soundEnabled;
    /**
     * Loaded from prefs, with defaults of -199 and 199, and passed unchanged as a size argument of
     * the healthFill calls in drawScene.
     */
    public static float playerHealth;
    public static float oppHealth;
    public static int playerScore;
    public static int oppScore;
    /**
     * Reused every frame: updateScene unprojects the raw input position into it, giving
     * coordinates in the 480x800 camera space that the button rectangles use.
     */
    public static Vector3 touchPoint;
    /**
     * Remembers whether a touch was down on the previous frame, so the music and sound buttons
     * react only to a new press and not to every frame a finger stays down.
     */
    public static boolean touchDown;
    //the opponent's snail is spinning on the barrel
    public static boolean oppActive;
    /**
     * Direction of the automatic barrel swing on the opponent's turn: false moves swingAngle down
     * toward -2.8, true moves it up toward 2.8, and the flag flips at each end.
     */
    public static boolean swingReversed;
    //true while it's the player's turn
    public static boolean levelFourMode;
    /**
     * Set when a flung snail comes to rest; it stops the fall-off test in updateFlight and
     * updateReturn and selects their label slide-out branch. resetLevel clears it.
     */
    public static boolean pieceLanded;

    /**
     * Set when the snail leaves a hand: by the drop launch, by the third swing in updateSwing, or
     * by the opponent's release. tick runs while this or snail.inPlay is true, drawShotFrame runs
     * only while it is true, and armForRelease clears it.
     */
    public boolean snailReleased;
    /**
     * True while the snail spins on the barrel and may be flung. pan records the swipe path only
     * in this state, and fling releases the snail only when it is true.
     */
    public boolean swipeActive;
    /**
     * showPowerMeter makes drawScene show the meter; powerDone marks that the meter has passed its
     * overshoot and is settling back.
     */
    public boolean showPowerMeter;
    public boolean powerDone;
    /**
     * True while the released hand is falling back to y 257; pan ignores all drags until it lands.
     */
    public boolean dropping;
    /**
     * Opponent walk phases used in updateScene: reachedEdge ends the slow walk up, and returning
     * ends the fast walk back that finishes with the throw.
     */
    public boolean reachedEdge;
    public boolean returning;
    /**
     * X of the hand sprite in drawShotFrame and the base of handX (handX = platformOffset + 159).
     * updateScene clamps it to 100..150 every frame on the player's turn.
     */
    public float platformOffset;
    Color savedColor;
    /**
     * Start times in milliseconds for the timers below them; 0 means the timer has not started,
     * and each user stores TimeUtils.millis() on its first pass and clears it when done.
     */
    long bannerStartMs;
    long resultStartMs;
    long toggleStartMs;
    long dropStartMs;
    long lostStartMs;
    /**
     * Side offset of the snail and barrel in model units. It is clamped to ±4 on the player's turn
     * and swings between ±2.8 on the opponent's, and snailX = swingAngle * 43 + 210 maps it to
     * screen x, so 2 gives 296 and -4 gives 38.
     */
    public float swingAngle;
    /**
     * Negated accelerometer X, read each frame on the player's turn; it drives the hand offset,
     * the swing phases and swingAngle.
     */
    public float tiltInput;
    /**
     * Opponent walk speed in units per second: 90 while walking up, 450 once the edge is reached;
     * resetLevel restores 90.
     */
    public float slideSpeed;
    public Snail snail;
    TextureRegion animFrame;
    /**
     * Moves between 10 and 60 at 100 per second depending on the sign of tiltInput.
     */
    private float sway;
    /**
     * Rotation passed with oppPoseA while the opponent walks; resetLevel starts it at -90 and
     * updateScene changes it by a fixed amount per frame.
     */
    private float tiltAngle;
    /**
     * Phase flags of updateSwing: forwardDone ends a swing toward 100, backDone ends the swing
     * back toward 150.
     */
    private boolean forwardDone;
    private boolean backDone;
    /**
     * Set once the dropped hand has slid 200 units toward the middle, so the slide runs only once
     * per drop.
     */
    private boolean slideDone;
    /**
     * True when the hand is at rest or a swipe has not yet started. pan uses the true-to-false
     * change to record a swipe's start point, and panStop sets it again on release.
     */
    private boolean aimReady;
    /**
     * Set in panStop when the hand is released at y 500 or higher; when the hand has fallen back,
     * updateScene uses it to slide the hand and launch the snail.
     */
    private boolean dropTriggered;
    private boolean spinStopped;
    private boolean powerActive;
    /**
     * True from the moment pan picks up the hand until the hand has fallen back to y 257.
     */
    private boolean touchHeld;
    /**
     * True once the opponent has flung; the opponent then steps away and drawScene switches to
     * pose C until the snail lands.
     */
    private boolean backedOff;
    /**
     * While true, updateReturn walks the opponent to (350, 120) after its release, then plays the
     * whistle once.
     */
    private boolean flagMoving;
    /**
     * Snail screen position captured at the start of a swipe; the swipe hit window in pan is
     * measured from it.
     */
    float fromPlayerX;
    float fromPlayerY;
    /**
     * Set when a swipe passes over the snail's window; a fling releases the snail only when it is
     * true.
     */
    boolean swipeReady;
    /**
     * X positions of eight sparkle frames around the spinning snail: sparkX0 to sparkX3 drift left
     * and sparkX4 to sparkX7 drift right, each restarting at snailX after passing its limit.
     */
    private float sparkX5;
    private float sparkX6;
    private float sparkX7;
    /**
     * Screen y of the snail in the 800-high space, set by renderModels from the 3D projection; the
     * sparkles and the swipe window use it.
     */
    private float snailY;
    /**
     * Zoom phases: zoomActive makes drawScene use the 2D camera, zoomingIn drives the zoom toward
     * 0.15, and zoomedIn drives it back toward 1.0.
     */
    private boolean zoomActive;
    private boolean zoomingIn;
    private boolean zoomedIn;
    /**
     * While true, drawScene shows the two shot labels, and for tall opponents bonusRegion replaces
     * pose B after landing.
     */
    private boolean showBonus;
    private boolean bonusSoundPlayed;
    private boolean showMenu;
    /**
     * Set when a swipe crosses the upper band of the snail's window; fling then swaps the push
     * direction.
     */
    private boolean reverseFling;
    /**
     * Set after the player's snail has fallen off the barrel; updateFlight then waits 2 s before
     * handing the turn to the opponent.
     */
    private boolean finishing;
    /**
     * Set by pickShotType's cases 4 and 5; it reverses the opponent's stop test from "spin below
     * threshold" to "spin above threshold".
     */
    private boolean specialShot;
    /**
     * Start x of the aiming rope; updateScene moves it toward touchX at 100 units per second once
     * a swipe is under way.
     */
    private float initialTouchX;
    /**
     * Current fill of the power meter, animated in updateScene toward totalSwipeLength.
     */
    private float powerMeter;
    /**
     * Target meter fill from clampedSlide, at most 342.
     */
    private float totalSwipeLength;
    private float resultTime;
    private float toggleTime;
    private float dropTime;
    private float lostTime;
    /**
     * Speech bubble position; it starts at (150, 300) and drifts up and right while the snail
     * settles or spins, stopping at 500 and 850.
     */
    private float bubbleX;
    private float bubbleY;
    /**
     * Set when the player's snail has fallen below the barrel; the snail model is then hidden and
     * the hit marks are drawn by drawScene.
     */
    private boolean showHitMarks;
    /**
     * Number of completed forward swings in updateSwing; the release comes after the third.
     */
    private int bounceCount;
    /**
     * Integer label positions: a compound += with a float step truncates, so at 30 fps popupY1 +=
     * 500 * 0.0333 adds 16, not 16.67.
     */
    private int popupY1;
    private int popupX;
    private int popupY2;
    /**
     * Integer top-bar offset, 0 shown and -200 hidden; at 30 fps each step of 1000 * delta adds or
     * subtracts 33 after truncation.
     */
    private int bannerOffset;
    /**
     * Raw projected snail height in real screen pixels before renderModels rescales it into
     * snailY.
     */
    private float anchorY;
    private float bannerTime;
    /**
     * Accumulated seconds while the snail is on the barrel; drawShotFrame reads the sparkle
     * animation at twice this value.
     */
    private float stateTime;
    /**
     * Snail screen x from swingAngle; on the opponent's turn it stops updating when oppActive is
     * cleared.
     */
    private float snailX;
    /**
     * touchX/touchY follow the finger during a drag; handX/handY are the resting hand, at y 257
     * when down.
     */
    private float touchX;
    private float touchY;
    private float handX;
    private float handY;
    /**
     * Release x of the held hand, kept for the slide toward the middle and for the hand's final x
     * at launch.
     */
    private float dropX;
    /**
     * Opponent sprite position; resetLevel sets x to 145 or 300 at random and y to 300.
     */
    private float oppX;
    private float oppY;
    private float sparkX0;
    private float sparkX1;
    private float sparkX2;
    private float sparkX3;
    private float sparkX4;
    //the barrel the snail spins on
    private BobbingTrap barrel;
    /**
     * touchVec is the drag point in camera space; rawTouch is the fling velocity after the same
     * unprojection.
     */
    Vector3 touchVec;
    Vector3 rawTouch;

    //camera matrix
    private final Matrix4 projection = new Matrix4();
    /**
     * Scratch vector reused by alignCamera every frame.
     */
    final Vector3 tmpVec = new Vector3();

    //the master/controller of the app
    Game game;
    //the listener we use to we pass to game
    GameListener gameHost;

    /**
     * Top-bar phase: false while the bar slides to or sits at 0, true while the 2 s hold and slide
     * out run.
     */
    private boolean chargingPower;
    /**
     * Starts at 805 and drops by 500 per second, truncated to int, until it is 500 or less; the
     * end banner uses it as its y, so it slides down from the top.
     */
    private int endTimer;
    /**
     * Touch areas in 480x800 camera coordinates, tested in updateScene with HitTest.contains.
     */
    Rectangle musicButton;
    Rectangle resumeButton;
    Rectangle homeButton;
    Rectangle soundButton;
    /**
     * Settings and statistics store; flushed explicitly wherever a value must survive the screen
     * change.
     */
    Preferences prefs;
    /**
     * playerReady: the hand can swing in updateSwing or is shown at rest; dragReady: the hand can
     * be picked up by pan.
     */
    public boolean playerReady;
    public boolean dragReady;
    //decide whether to show a bonus popup or show first level intro text
    public boolean bonusReady;

    //the home, resume... overlay
    BattleScreen overlay;
    /**
     * Swing speed multiplier in updateSwing; 1000 at the start and 2000 after the first completed
     * forward swing.
     */
    public float fallSpeed;
    private SpriteBatch spriteBatch;
    /**
     * 2D camera used by the zoom and for unprojecting touches; resetCamera replaces it with a new
     * instance.
     */
    OrthographicCamera camera;
    //the 3d camera in the game
    private PerspectiveCamera stageTransform;
    /**
     * Gesture detector bound to this screen's GestureListener methods.
     */
    GestureDetector inputHandler;
    /**
     * Read from the playMusic preference; the music calls below follow soundEnabled.
     */
    private boolean musicEnabled;
    public Sound dropSound;
    public Sound crashSound;
    public Sound bounceSound;
    public Sound toppleSound;
    public Sound slideSound;
    public Sound stretchSound;
    public Sound dragFallSound;
    public Sound applauseSound;
    public Sound starSound;
    /**
     * Replaced by a female laugh for two of the opponent names in the constructor.
     */
    public Sound hahaSound;
    public Sound dropSoundAlt;
    public Sound whistleSound;
    public Sound ohSound;

    /*
     * characters images
     * */
    private Texture itemsTex1, itemsTex4, itemsTex2, itemsTex5, itemsTex9, itemsTex10, stoneHolderTex;
    private Texture logosTex, dadabaTex, obroniTex, oldSoldierTex, spinnersTex, itemsTex11;
    /**
     * Diffuse textures for the snail and barrel models, loaded with mipmaps.
     */
    private Texture snailTexture, barrelTexture;
    private TextureRegion backgroundRegion, topBarRegion;
    TextureRegion avatarFrame;
    String oppName;
    /**
     * Opponent regions, all chosen in the constructor from the opponent name: portrait, body icon
     * and three poses for walking, holding and after the fling.
     */
    TextureRegion oppPortrait;
    private TextureRegion oppBody, oppPoseA, oppPoseB, oppPoseC;
    TextureRegion bonusRegion;
    TextureRegion defaultShot;
    private TextureRegion playerSprite, hitMark, markerRegion;
    /**
     * End-of-match banner and its two labels, positioned by endTimer.
     */
    TextureRegion winBanner, loseLabel, winLabel, frame1, frame2, frame3;
    TextureRegion frame4, frame5, frame6, frame7, frame8, frame9, stoneHolderA, stoneHolderB, stoneHolderC, ropeRegion;
    private TextureRegion meterFrame, meterFill, meterTick;
    TextureRegion bottomBar, musicIcon, soundOffIcon, prizeBadge, menuOverlay, playerHealthFrame;
    TextureRegion oppHealthFrame, healthFill, speechBubble;
    TextureRegion altShotA;
    /**
     * shotFront and shotBack are the two labels shown while showBonus is true; pickShotType sets
     * them for the opponent and armForRelease for the player.
     */
    TextureRegion altShotB, altShotC, shotLower, shotUpper, altShotD, shotFront, shotBack;
    /**
     * Player's hand type from prefs; it picks the HUD icon and the win or loss counter keys.
     */
    String handName;
    private TextureRegion handRegion;
    /**
     * Nine-frame sparkle animation used around the spinning snail.
     */
    private Animation shotAnim;
    public Model snailModel, barrelModel;

    /**
     * Used by renderModels for the snail and passed to barrel.render for the barrel.
     */
    private ModelBatch modelBatch;

    //the screen dimensions
    float screenWidth, screenHeight;

    /**
     * Three bitmap fonts: white for scores, mid for the prize and small for names.
     */
    private final BitmapFont fontWhite;
    private final BitmapFont fontMid;
    private final BitmapFont fontSmall;

    /*
     * game properties
     * */
    String playerName;
    /**
     * Prize text from prefs with thousands separators added in the constructor.
     */
    String gamePrize;
    /**
     * Set by three of the opponent branches; it changes the walk-up limit and tilt direction, the
     * pose B calls and whether bonusRegion exists.
     */
    private boolean tallOpponent;

    /**
     * Builds the whole screen in one pass: prefs and turn flags, audio, textures and regions
     * chosen by opponent and hand, the sparkle animation, models, fonts and display strings, and
     * finally resetLevel. resetLevel must stay last because createSnail and createBarrel need the
     * models loaded above.
     */
    public GameScreen(Game game) {
        this.game = game;
        // Listener from the game, used for showInterstitialAd when the player leaves through the
        // home button.
        gameHost = game.callbacks;
        playerWon = false;
        playerLost = false;
        chargingPower = false;
        // 805 is above the 500 stop point, so the end banner starts off the top and slides down
        // once a result flag is set.
        endTimer = 805;

        // Button rectangles in the 480x800 space the touch point is unprojected into; the music
        // button sits in the bottom bar and the other three in the side panel shown by showMenu.
        musicButton = new Rectangle(200.0F, 755.0F, 70.0F, 45.0F);
        resumeButton = new Rectangle(398.0F, 506.0F, 62.0F, 61.0F);
        homeButton = new Rectangle(398.0F, 437.0F, 62.0F, 60.0F);
        soundButton = new Rectangle(398.0F, 367.0F, 62.0F, 60.0F);

        touchDown = false;

        // Same preference store the statistics are written to at the end of a match.
        prefs = Gdx.app.getPreferences("com.melvetia.alikoto.settings.prefs");
        // The level-four flag is consumed once: it is cleared and flushed at once, so only this
        // screen starts on the player's turn; without it the opponent throws first (bonusReady
        // true).
        if (prefs.getBoolean("isPlayerStartLevelFour", false)) {
            prefs.putBoolean("isPlayerStartLevelFour", false).flush();
            levelFourMode = true;
            playerReady = true;
            dragReady = true;
            bonusReady = false;
        }
        else {
            levelFourMode = false;
            playerReady = false;
            dragReady = false;
            bonusReady = true;
        }

        // Scores carry over between screens through prefs, with 0 as the default.
        playerScore = prefs.getInteger("currentPlayerScore", 0);
        oppScore = prefs.getInteger("currentOppScore", 0);

        // Health values come from prefs; with nothing stored they are -199 and 199.
        playerHealth = prefs.getFloat("currentPlayerHealth", -199.0F);
        oppHealth = prefs.getFloat("currentOppHealth", 199.0F);

        //set game state to in progress
        inGame = true;

        //create the between levels overlay
        overlay = new BattleScreen();

        // Start value of the swing speed; updateSwing raises it to 2000 after the first forward
        // swing.
        fallSpeed = 1000.0F;

        spriteBatch = new SpriteBatch();
        //create the 2d camera
        camera = new OrthographicCamera(480.0F, 800.0F);
        // Moving the 480x800 camera to (240, 400) puts its view over 0..480 by 0..800, the space
        // all touch and button coordinates use.
        camera.translate(240.0F, 400.0F);
        camera.update();

        // Perspective camera with a 67 degree field of view over the real screen size; alignCamera
        // places it each frame behind the snail.
        stageTransform = new PerspectiveCamera(67.0F, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        //add the input processor for player control
        inputHandler = new GestureDetector(this);
        // Installed here and again in show, so gestures reach pan, fling and panStop.
        Gdx.input.setInputProcessor(inputHandler);

        //sound and music controls
        musicEnabled = prefs.getBoolean("playMusic", true);
        // soundEnabled gates every effect through playSound and playSoundAt, and the ambient music
        // start below.
        soundEnabled = prefs.getBoolean("playSound", true);
        //load sounds
        dropSound = Gdx.audio.newSound(Gdx.files.internal("data/drop.ogg"));
        crashSound = Gdx.audio.newSound(Gdx.files.internal("data/crash.ogg"));
        bounceSound = Gdx.audio.newSound(Gdx.files.internal("data/h33.ogg"));
        toppleSound = Gdx.audio.newSound(Gdx.files.internal("data/topple.ogg"));
        slideSound = Gdx.audio.newSound(Gdx.files.internal("data/slide.ogg"));
        stretchSound = Gdx.audio.newSound(Gdx.files.internal("data/stretch.ogg"));
        dragFallSound = Gdx.audio.newSound(Gdx.files.internal("data/drag_fall.ogg"));
        applauseSound = Gdx.audio.newSound(Gdx.files.internal("data/applause.ogg"));
        starSound = Gdx.audio.newSound(Gdx.files.internal("data/star_sound.ogg"));
        hahaSound = Gdx.audio.newSound(Gdx.files.internal("data/haha.ogg"));
        spinSound = Gdx.audio.newMusic(Gdx.files.getFileHandle("data/spin.ogg", Files.FileType.Internal));
        ambientMusic = Gdx.audio.newMusic(Gdx.files.getFileHandle("data/cool.ogg", Files.FileType.Internal));
        dropSoundAlt = Gdx.audio.newSound(Gdx.files.internal("data/drop.ogg"));
        whistleSound = Gdx.audio.newSound(Gdx.files.internal("data/whistle.ogg"));
        ohSound = Gdx.audio.newSound(Gdx.files.internal("data/oh.ogg"));
        //set volumes
        spinSound.setVolume(0.5F);
        // The ambient music plays at a tenth of full volume under the effects; the spin loop is
        // set to half.
        ambientMusic.setVolume(0.1F);
        //play the main music
        if (soundEnabled) {
            // Looping music starts only when sound is enabled; the sound button in updateScene
            // pauses and resumes it later.
            ambientMusic.setLooping(true);
            ambientMusic.play();
        }

        // Created once and reused, so updateScene allocates no vector per frame for touch polling.
        touchPoint = new Vector3();

        /*
         * initialize game items
         * */
        itemsTex1 = new Texture(Gdx.files.internal("data/items1.png"));
        // Every sprite sheet gets linear filtering for both minification and magnification, since
        // regions are drawn at scaled sizes.
        itemsTex1.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        itemsTex4 = new Texture(Gdx.files.internal("data/items4.png"));
        itemsTex4.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        itemsTex2 = new Texture(Gdx.files.internal("data/items2.png"));
        itemsTex2.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        itemsTex5 = new Texture(Gdx.files.internal("data/items5.png"));
        itemsTex5.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        itemsTex9 = new Texture(Gdx.files.internal("data/items9.png"));
        itemsTex9.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        itemsTex10 = new Texture(Gdx.files.internal("data/items10.png"));
        itemsTex10.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        //stone holders sheet
        stoneHolderTex = new Texture(Gdx.files.internal("data/stone_holders.png"));
        stoneHolderTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        //logo spritesheet
        logosTex = new Texture(Gdx.files.internal("data/levels_logos.png"));
        logosTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        //dadaba items
        dadabaTex = new Texture(Gdx.files.internal("data/dadaba_items.png"));
        dadabaTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        //nice obroni items
        obroniTex = new Texture(Gdx.files.internal("data/nice_obroni_items.png"));
        obroniTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        //old soldier items
        oldSoldierTex = new Texture(Gdx.files.internal("data/old_soldier_items.png"));
        oldSoldierTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        //opponents items
        spinnersTex = new Texture(Gdx.files.internal("data/spinners.png"));
        spinnersTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        itemsTex11 = new Texture(Gdx.files.internal("data/items11.png"));
        itemsTex11.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        //game background
        backgroundRegion = new TextureRegion(itemsTex11, 0, 0, 480, 800);
        //top bar
        topBarRegion = new TextureRegion(itemsTex11, 0, 805, 480, 126);
        //opponent icon (logo) frame
        avatarFrame = new TextureRegion(logosTex, 465, 0, 160, 153);
        /*
         * LOAD OPPONENT ITEMS
         * */
        oppName = prefs.getString("oppName", "Kofi");
        // Opponent regions are picked by exact name; a name that matches none of the branches
        // leaves them unset. Several opponents share the same sheet regions and differ only in
        // portrait.
        if (oppName.equals("Jack")) {
            oppPortrait = new TextureRegion(logosTex, 934, 82, 85, 96);
            oppBody = new TextureRegion(oldSoldierTex, 18, 864, 306, 159);
            oppPoseA = new TextureRegion(spinnersTex, 630, 1, 317, 418);
            oppPoseB = new TextureRegion(oldSoldierTex, 36, 314, 157, 306);
            oppPoseC = new TextureRegion(oldSoldierTex, 720, 12, 293, 264);
        }
        else if (oppName.equals("Ama")) {
            oppPortrait = new TextureRegion(logosTex, 935, 179, 77, 95);
            oppBody = new TextureRegion(dadabaTex, 10, 5, 277, 262);
            oppPoseA = new TextureRegion(spinnersTex, 292, 122, 282, 275);
            oppPoseB = new TextureRegion(dadabaTex, 0, 286, 288, 267);
            oppPoseC = new TextureRegion(dadabaTex, 300, 592, 257, 248);
            // Loads a second laugh sound over the one created above for this opponent.
            hahaSound = Gdx.audio.newSound(Gdx.files.internal("data/female_haha.ogg"));
        }
        else if (oppName.equals("Prof. Allotey")) {
            oppPortrait = new TextureRegion(logosTex, 936, 273, 84, 92);
            oppBody = new TextureRegion(itemsTex2, 365, 685, 302, 344);
            oppPoseA = new TextureRegion(spinnersTex, 3, 3, 221, 383);
            oppPoseB = new TextureRegion(itemsTex2, 758, 382, 224, 293);
            oppPoseC = new TextureRegion(itemsTex2, 729, 45, 224, 244);
            // Tall opponents walk further up (oppY 580 instead of 430) and lean the other way
            // while walking.
            tallOpponent = true;
        }
        else if (oppName.equals("Kobby")) {
            oppPortrait = new TextureRegion(logosTex, 936, 367, 85, 74);
            oppBody = new TextureRegion(obroniTex, 320, 72, 352, 145);
            oppPoseA = new TextureRegion(spinnersTex, 16, 428, 255, 367);
            oppPoseB = new TextureRegion(obroniTex, 40, 283, 192, 283);
            oppPoseC = new TextureRegion(obroniTex, 40, 283, 192, 283);
        }
        else if (oppName.equals("Uncle Ebo")) {
            oppPortrait = new TextureRegion(logosTex, 936, 441, 84, 85);
            oppBody = new TextureRegion(itemsTex2, 365, 685, 302, 344);
            oppPoseA = new TextureRegion(spinnersTex, 3, 3, 221, 383);
            oppPoseB = new TextureRegion(itemsTex2, 758, 382, 224, 293);
            oppPoseC = new TextureRegion(itemsTex2, 729, 45, 224, 244);
            tallOpponent = true;
        }
        else if (oppName.equals("Kareem")) {
            oppPortrait = new TextureRegion(logosTex, 936, 527, 82, 85);
            oppBody = new TextureRegion(itemsTex5, 318, 12, 213, 262);
            oppPoseA = new TextureRegion(spinnersTex, 639, 428, 330, 359);
            oppPoseB = new TextureRegion(itemsTex5, 540, 0, 250, 262);
            oppPoseC = new TextureRegion(itemsTex5, 318, 12, 213, 262);
        }
        else if (oppName.equals("Abena")) {
            oppPortrait = new TextureRegion(logosTex, 936, 611, 84, 84);
            oppBody = new TextureRegion(dadabaTex, 10, 5, 277, 262);
            oppPoseA = new TextureRegion(spinnersTex, 292, 122, 282, 275);
            oppPoseB = new TextureRegion(dadabaTex, 0, 286, 288, 267);
            oppPoseC = new TextureRegion(dadabaTex, 300, 592, 257, 248);
            hahaSound = Gdx.audio.newSound(Gdx.files.internal("data/female_haha.ogg"));
        }
        else if (oppName.equals("Kofi")) {
            oppPortrait = new TextureRegion(logosTex, 936, 694, 88, 99);
            oppBody = new TextureRegion(itemsTex2, 365, 685, 302, 344);
            oppPoseA = new TextureRegion(spinnersTex, 3, 3, 221, 383);
            oppPoseB = new TextureRegion(itemsTex2, 758, 382, 224, 293);
            oppPoseC = new TextureRegion(itemsTex2, 729, 45, 224, 244);
            tallOpponent = true;
        }
        else if (oppName.equals("Shaka Zulu")) {
            oppPortrait = new TextureRegion(logosTex, 939, 877, 77, 91);
            oppBody = new TextureRegion(itemsTex5, 318, 12, 213, 262);
            oppPoseA = new TextureRegion(spinnersTex, 639, 428, 330, 359);
            oppPoseB = new TextureRegion(itemsTex5, 540, 0, 250, 262);
            oppPoseC = new TextureRegion(itemsTex5, 318, 12, 213, 262);
        }

        // bonusRegion exists only for tall opponents; drawScene reads it only in a tallOpponent
        // branch.
        if (tallOpponent) {
            bonusRegion = new TextureRegion(spinnersTex, 4, 838, 246, 183);
        }
        // Region cut from items9; the assignment further down from items4 replaces it before
        // anything reads it.
        defaultShot = new TextureRegion(itemsTex9, 2, 749, 263, 132);
        playerSprite = new TextureRegion(itemsTex4, 208, 127, 245, 319);
        hitMark = new TextureRegion(itemsTex4, 545, 157, 95, 89);
        markerRegion = new TextureRegion(itemsTex5, 510, 656, 175, 96);
        //banners
        winBanner = new TextureRegion(itemsTex9, 0, 0, 480, 99);
        loseLabel = new TextureRegion(logosTex, 706, 527, 202, 30);
        winLabel = new TextureRegion(logosTex, 750, 574, 156, 31);
        //animation frames
        frame1 = new TextureRegion(itemsTex10, 330, 0, 104, 112);
        frame2 = new TextureRegion(itemsTex10, 441, 0, 107, 114);
        frame3 = new TextureRegion(itemsTex10, 559, 0, 116, 116);
        frame4 = new TextureRegion(itemsTex10, 684, 0, 121, 118);
        frame5 = new TextureRegion(itemsTex10, 816, 0, 129, 120);
        frame6 = new TextureRegion(itemsTex10, 8, 115, 135, 122);
        frame7 = new TextureRegion(itemsTex10, 160, 118, 136, 125);
        frame8 = new TextureRegion(itemsTex10, 307, 120, 134, 126);
        frame9 = new TextureRegion(itemsTex10, 461, 119, 133, 125);
        //stone holders frame
        stoneHolderA = new TextureRegion(stoneHolderTex, 792, 323, 228, 218);
        stoneHolderB = new TextureRegion(stoneHolderTex, 0, 628, 158, 256);
        stoneHolderC = new TextureRegion(stoneHolderTex, 169, 652, 197, 244);
        //aiming rope
        ropeRegion = new TextureRegion(itemsTex1, 0, 983, 233, 41);
        //power meter, hud controls and icons
        meterFrame = new TextureRegion(itemsTex10, 12, 658, 14, 348);
        meterFill = new TextureRegion(itemsTex10, 57, 665, 11, 342);
        meterTick = new TextureRegion(itemsTex10, 85, 922, 36, 4);
        bottomBar = new TextureRegion(itemsTex10, 190, 485, 480, 106);
        musicIcon = new TextureRegion(itemsTex10, 729, 749, 102, 208);
        soundOffIcon = new TextureRegion(itemsTex10, 684, 989, 30, 33);
        prizeBadge = new TextureRegion(itemsTex10, 915, 202, 102, 71);
        menuOverlay = new TextureRegion(itemsTex11, 484, 0, 252, 116);
        //lifebar frames
        playerHealthFrame = new TextureRegion(itemsTex10, 86, 826, 228, 18);
        oppHealthFrame = new TextureRegion(itemsTex10, 92, 854, 228, 18);
        healthFill = new TextureRegion(itemsTex10, 93, 886, 199, 9);
        //speech bubble prop
        speechBubble = new TextureRegion(itemsTex10, 714, 438, 310, 150);
        //shot type labels
        altShotA = new TextureRegion(itemsTex4, 5, 4, 200, 111);
        altShotB = new TextureRegion(itemsTex4, 404, 11, 189, 70);
        altShotC = new TextureRegion(itemsTex4, 610, 9, 187, 76);
        defaultShot = new TextureRegion(itemsTex4, 811, 1, 214, 79);
        shotLower = new TextureRegion(itemsTex4, 370, 477, 197, 36);
        shotUpper = new TextureRegion(itemsTex4, 824, 461, 177, 54);
        altShotD = new TextureRegion(itemsTex4, 634, 457, 107, 90);
        // Initial label pair; pickShotType and armForRelease overwrite both before a label is
        // shown.
        shotFront = defaultShot;
        shotBack = shotLower;

        /*
         * LOAD PLAYER HAND ITEM
         * */
        handName = prefs.getString("playerOneHand", "kubolor");
        // Hand icon chosen by the stored hand type, using the same sheet regions as the opponents;
        // an unmatched name leaves it unset.
        if (handName.equals("kubolor")) {
            handRegion = new TextureRegion(itemsTex2, 365, 685, 302, 344);
        }
        else if (handName.equals("odeneho")) {
            handRegion = new TextureRegion(obroniTex, 320, 72, 352, 145);
        }
        else if (handName.equals("dadaba")) {
            handRegion = new TextureRegion(dadabaTex, 10, 5, 277, 262);
        }
        else if (handName.equals("opeimu")) {
            handRegion = new TextureRegion(itemsTex5, 318, 12, 213, 262);
        }
        else if (handName.equals("oldSoldier")) {
            handRegion = new TextureRegion(oldSoldierTex, 18, 864, 306, 159);
        }
        //spark animation
        shotAnim = new Animation(0.2F, frame1, frame2, frame3, frame4, frame5, frame6, frame7, frame8, frame9);
        // Each of the nine frames lasts 0.2 s and LOOP_PINGPONG plays them forward then back, so
        // one full cycle covers 16 frame steps, 3.2 s of animation time or 1.6 s at the doubled
        // rate drawShotFrame uses.
        shotAnim.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);

        /*
         * LOAD 3D MODELS
         * */
        ObjLoader modelLoader = new ObjLoader();
        // Each OBJ model gets a mipmapped RGB565 texture set as the diffuse attribute of its first
        // material.
        snailModel = modelLoader.loadModel(Gdx.files.internal("data/lil_curved_snail.obj"));
        snailTexture = new Texture(Gdx.files.internal("data/snail_texture_a.png"), Pixmap.Format.RGB565, true);
        snailTexture.setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Linear);
        snailModel.materials.get(0).set(TextureAttribute.createDiffuse(snailTexture));

        barrelModel = modelLoader.loadModel(Gdx.files.internal("data/barrel.obj"));
        barrelTexture = new Texture(Gdx.files.internal("data/platform_texture.png"), Pixmap.Format.RGB565, true);
        barrelTexture.setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Linear);
        barrelModel.materials.get(0).set(TextureAttribute.createDiffuse(barrelTexture));
        modelBatch = new ModelBatch();

        // Real screen size, captured once; renderModels uses screenHeight to map projected pixels
        // into the 800-high space.
        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();

        /*
         * LOAD FONTS
         * */
        fontWhite = new BitmapFont(Gdx.files.internal("data/arial30_white.fnt"), Gdx.files.internal("data/arial30_white.png"), false);
        // Each font is built from a .fnt description and its page image.
        fontMid = new BitmapFont(Gdx.files.internal("data/arial30.fnt"), Gdx.files.internal("data/arial30.png"), false);
        fontSmall = new BitmapFont(Gdx.files.internal("data/arial15.fnt"), Gdx.files.internal("data/arial15.png"), false);

        /*
         * set game properties
         * */
        playerName = prefs.getString("playerName", "(You)");
        //make name smaller to fit card
        if (playerName.length() > 10) {
            // Names longer than 10 characters are cut: a 12-character name shows its first 10
            // characters followed by "..".
            playerName = playerName.substring(0, 10) + "..";
        }
        // Opponent names are cut at 14 characters; the loss counter key in updateScene is built
        // from this shortened form.
        if (oppName.length() > 14) {
            oppName = oppName.substring(0, 14) + "..";
        }
        // Prize string from prefs, "1000" when absent.
        gamePrize = prefs.getString("gamePrize", "1000");
        //add separators to display prize
        if (gamePrize.length() == 4) {
            // "1000" becomes "1,000" and "25000" becomes "25,000"; drawScene lays out only 5- and
            // 6-character strings, which these two insertions produce from 4- and 5-digit values.
            gamePrize = new StringBuilder(gamePrize).insert(1, ",").toString();
        } else if (gamePrize.length() == 5) {
            gamePrize = new StringBuilder(gamePrize).insert(2, ",").toString();
        }
        // Sets all per-turn state and creates the snail and barrel that updateScene and drawScene
        // use from the first frame.
        resetLevel();
    }

    //render the 3d snail and track its screen position
    private void renderModels(GL20 gl, float delta) {
        //enable depth test
        gl.glEnable(2929);
        //enable culling
        gl.glEnable(2884);
        //update camera
        alignCamera(snail);
        //begin rendering snail
        modelBatch.begin(stageTransform);
        // Applied to the persistent transform on every rendered frame, so the swingAngle offset
        // adds up over frames instead of being set once.
        snail.transform.translate(swingAngle, 0.0F, 0.0F);
        // spin acts as degrees per rendered frame about the y axis: spin 11 turns the snail 11
        // degrees each frame. Below 10 a 1.2 degree tilt about x is added each frame as it slows.
        if (snail.spinning) {
            snail.transform.rotate(0.0F, 1.0F, 0.0F, snail.spin);
            if (snail.spin < 10.0F) {
                snail.transform.rotate(1.0F, 0.0F, 0.0F, 1.2F);
            }
        }
        // A flung snail rolls about z by roll degrees per frame until rotationDone, then turns
        // with spin plus a 1 degree tilt while it settles.
        if (snail.flung) {
            if (snail.rotationDone) {
                snail.transform.rotate(0.0F, 1.0F, 0.0F, snail.spin);
                snail.transform.rotate(1.0F, 0.0F, 0.0F, 1.0F);
            } else {
                snail.transform.rotate(0.0F, 0.0F, 1.0F, snail.roll);
            }
        }
        // Only the snail is rendered here; the barrel is rendered earlier in drawScene through
        // barrel.render.
        modelBatch.render(snail);
        //render it
        modelBatch.end();

        // Depth test and culling are switched off again so the 2D passes that follow are not depth
        // tested.
        Gdx.gl.glDisable(2884);
        Gdx.gl.glDisable(2929);
        // snailY is updated only while the snail sits on the barrel. The projected b value minus
        // modelHeight * 32 is scaled into the 800-high space and nudged by a screen-size bracket:
        // at height 1600 a projected 900 with modelHeight 1 gives 868 * 0.5 - 80 = 354.
        if (snail.onBarrel) {
            anchorY = stageTransform.project(snail.position).b - snail.modelHeight * 32.0F;
            snailY = anchorY * (800.0F / screenHeight);
            if (screenHeight < 800.0F) {
                snailY -= 15.0F;
            } else if (screenHeight < 1000.0F) {
                snailY -= 40.0F;
            } else {
                snailY -= 80.0F;
            }
        }
    }

    //draw the 2d items that go with the snail
    private void drawShotFrame(Snail shot) {
        // Draws the 2D pieces that go with a thrown snail in their own spriteBatch pass with the
        // fixed projection: the hand during the descent, then the marker, hit marks, bubble and
        // sparkles once the snail has come down. Nothing is drawn once the snail is flung.
        spriteBatch.a(projection);
        spriteBatch.b();
        spriteBatch.h();
        if (!shot.flung) {
            if (!shot.descentDone) {
                // During the throw the hand sprite sits at platformOffset horizontally and rises
                // and falls with shot.throwHeight, the value updateFlight and updateReturn
                // animate.
                spriteBatch.a(playerSprite, platformOffset, shot.throwHeight, 122.5F, 159.5F, 127.6F, 98.0F, 1.0F, 1.0F, 130.0F, true);
            } else {
                // After the descent the marker turns by -markerAngle and two hit marks ride on
                // topMarkY, all moving out of view as updateFlight advances them.
                spriteBatch.a(markerRegion, platformOffset, shot.topMarkY, 87.0F, 48.0F, 68.57143F, 125.0F, 1.0F, 1.0F, -shot.markerAngle, false);
                //left upper
                spriteBatch.a(hitMark, 100.0F, shot.topMarkY, 47.0F, 44.0F, 47.5F, 44.5F, 1.0F, 1.0F, -shot.markSpin, false);
                //right upper
                spriteBatch.a(hitMark, 400.0F, shot.topMarkY, 47.0F, 44.0F, 47.5F, 44.5F, 1.0F, 1.0F, -shot.markSpin, false);
                //left column
                spriteBatch.a(hitMark, shot.leftMarkX, shot.markY, 47.0F, 44.0F, 47.5F, 44.5F, 1.0F, 1.0F, -shot.markSpin, false);
                // Each column has three marks at markY, +40 and +90; the middle one takes the
                // opposite spin sign from the other two.
                spriteBatch.a(hitMark, shot.leftMarkX, shot.markY + 40, 47.0F, 44.0F, 47.5F, 44.5F, 1.0F, 1.0F, shot.markSpin, false);
                spriteBatch.a(hitMark, shot.leftMarkX, shot.markY + 90, 47.0F, 44.0F, 47.5F, 44.5F, 1.0F, 1.0F, -shot.markSpin, false);
                //right column
                spriteBatch.a(hitMark, shot.rightMarkX, shot.markY, 47.0F, 44.0F, 47.5F, 44.5F, 1.0F, 1.0F, -shot.markSpin, false);
                spriteBatch.a(hitMark, shot.rightMarkX, shot.markY + 40, 47.0F, 44.0F, 47.5F, 44.5F, 1.0F, 1.0F, shot.markSpin, false);
                spriteBatch.a(hitMark, shot.rightMarkX, shot.markY + 90, 47.0F, 44.0F, 47.5F, 44.5F, 1.0F, 1.0F, -shot.markSpin, false);
                // The bubble drifts with bubbleX and bubbleY, which stop at 500 and 850, off the
                // 480x800 view.
                spriteBatch.a(speechBubble, bubbleX, bubbleY, 182.35294F, 93.75F);
                //handle particles effect
                if (shot.onBarrel) {
                    // The current r, g and b are kept and only the alpha changes: 0.65 for the two
                    // frames at the snail, 0.35 for the eight drifting sparkles.
                    savedColor = spriteBatch.e();
                    spriteBatch.a(savedColor.r, savedColor.g, savedColor.b, 0.65F);
                    // Sampling at stateTime * 2 makes the sparkle animation run at twice its frame
                    // rate.
                    animFrame = shotAnim.getKeyFrame(stateTime * 2.0F, true);
                    spriteBatch.a(animFrame, snailX, snailY, animFrame.d() / 1.1F, animFrame.e() / 1.1F);
                    spriteBatch.a(animFrame, snailX - 42.0F, snailY, animFrame.d() / 1.1F, animFrame.e() / 1.1F);
                    //spark glow
                    spriteBatch.a(savedColor.r, savedColor.g, savedColor.b, 0.35F);
                    // The eight sparkles sit 20 to 35 units above snailY, matching the left and
                    // right sets in updateSparks.
                    spriteBatch.a(animFrame, sparkX0, snailY + 20.0F, animFrame.d(), animFrame.e());
                    spriteBatch.a(animFrame, sparkX1, snailY + 25.0F, animFrame.d(), animFrame.e());
                    spriteBatch.a(animFrame, sparkX2, snailY + 30.0F, animFrame.d(), animFrame.e());
                    spriteBatch.a(animFrame, sparkX3, snailY + 35.0F, animFrame.d(), animFrame.e());
                    spriteBatch.a(animFrame, sparkX4, snailY + 20.0F, animFrame.d(), animFrame.e());
                    spriteBatch.a(animFrame, sparkX5, snailY + 25.0F, animFrame.d(), animFrame.e());
                    spriteBatch.a(animFrame, sparkX6, snailY + 30.0F, animFrame.d(), animFrame.e());
                    spriteBatch.a(animFrame, sparkX7, snailY + 35.0F, animFrame.d(), animFrame.e());
                }
            }
        }
        // Ends the pass begun at the top, so the caller can start its own pass or 3D rendering
        // next.
        spriteBatch.d();
    }

    //move the camera with the snail object
    private void alignCamera(Snail shot) {
        // Copies the snail's translation into the reused tmpVec; only its a value moves the
        // camera, while the other position values stay fixed at 6 and 2.
        shot.transform.getTranslation(tmpVec);
        stageTransform.position.a(tmpVec.a, 6.0F, 2.0F);
        // Aims the camera along its position and the point (tmpVec.a, 0, -4), so the view follows
        // the snail sideways only.
        stageTransform.direction.a(tmpVec.a, 0.0F, -4.0F).c(stageTransform.position).c();
        stageTransform.update();
    }

    //slide the top banner in while the snail spins, then out again after two seconds
    private void updateBanner(float delta) {
        // Runs only while the snail sits on the barrel. Because resetLevel sets bannerOffset to 0,
        // the first frame on the barrel takes the else branch at once: the bar is marked shown,
        // the sound plays and the 2 s hold starts.
        if (snail.onBarrel) {
            if (!chargingPower) {
                if (bannerOffset < 0) {
                    // Slides the bar back in from below 0; at 30 fps this adds 33 per frame after
                    // int truncation.
                    bannerOffset += (1000.0F * delta);
                } else {
                    bannerOffset = 0;
                    chargingPower = true;
                    playSoundAt(dragFallSound, 0.4F);
                }
            }
            else {
                //keep the start time
                if (bannerStartMs == 0L) {
                    // The hold timer starts on the first frame after the bar reached 0.
                    bannerStartMs = TimeUtils.millis();
                }
                bannerTime = (TimeUtils.millis() - bannerStartMs) / 1000.0F;
                if (bannerTime >= 2.0F) {
                    // After 2 s the bar slides out by 1000 units per second; at 30 fps it reaches
                    // -200 in about seven frames.
                    if (bannerOffset > -200) {
                        bannerOffset -= (1000.0F * delta);
                    } else {
                        // Clamping to -200 and clearing the timer lets a later pass slide the bar
                        // in again from a known position.
                        bannerOffset = -200;
                        chargingPower = false;
                        bannerStartMs = 0L;
                        bannerTime = 0.0F;
                    }
                }
            }
        }
    }

    //swing the player's hand back and forth three times, then release the snail
    private void updateSwing(float delta) {
        // Moves the hand between offsets 100 and 150 with the device tilt: each step is tiltInput
        // * fallSpeed * delta, so with tiltInput -2, fallSpeed 1000 and delta 1/30 the offset
        // moves by -66.7 and passes 100 in one frame. With no tilt a phase never ends.
        if (!forwardDone) {
            // The test relies on updateScene clamping platformOffset to 100..150 right after this
            // call, which makes exactly 100 reachable and ends the forward phase.
            if (platformOffset > 100.0F) {
                platformOffset += tiltInput * fallSpeed * delta;
            } else {
                forwardDone = true;
                backDone = false;
                // From the second swing on, the hand moves at twice the speed.
                fallSpeed = 2000.0F;
                bounceCount++;
            }
        } else if (!backDone) {
            if (platformOffset < 150.0F) {
                platformOffset += tiltInput * fallSpeed * delta;
            } else {
                backDone = true;
                // After fewer than three forward swings the next forward swing starts; after the
                // third, both flags stay true and the block below releases the snail.
                if (bounceCount < 3) {
                    forwardDone = false;
                }
            }
        }

        // Release: the hand flags are cleared and the barrel is started. The snail is not reset
        // here, so its throw runs from its last reset state, throwHeight 120 rising toward 650.
        if (forwardDone && backDone) {
            playerReady = false;
            dragReady = false;
            forwardDone = false;
            backDone = false;
            bounceCount = 0;
            snailReleased = true;
            // These are the same barrel start steps used by the drop launch and by the opponent's
            // release in updateScene(). Change all three together.
            barrel.transform.rotate(0.0F, 0.0F, 1.0F, 90.0F);
            barrel.transform.scale(1.0F, 1.6F, 1.0F);
            barrel.active = true;
        }
    }

    /**
     * Restores all per-turn fields, picks the opponent's starting side and replaces the snail and
     * barrel with new instances. It leaves levelFourMode, playerReady, dragReady, bonusReady,
     * inGame, the scores and the camera to its callers, which call resetCamera themselves. It runs
     * at construction and at each turn change from Snail.
     */
    private void resetLevel() {
        zoomActive = false;
        zoomingIn = false;
        zoomedIn = false;
        touchHeld = false;
        showMenu = false;
        reverseFling = false;
        aimReady = true;
        bannerOffset = 0;

        // The bubble starts at (150, 300) and drifts out while the snail spins.
        bubbleX = 150.0F;
        bubbleY = 300.0F;
        // 130 is in the middle of the 100..150 range that updateScene enforces.
        platformOffset = 130.0F;

        // Hand and touch start at the rest point; 257 is also the floor the released hand falls
        // back to.
        touchX = 300.0F;
        touchY = 257.0F;
        handX = 300.0F;
        handY = 257.0F;
        swingAngle = 0.0F;
        sway = 10.0F;
        popupX = 150;
        popupY1 = 300;
        popupY2 = 300;
        spinStopped = false;
        bounceCount = 0;

        resultStartMs = 0L;
        resultTime = 0.0F;
        toggleStartMs = 0L;
        toggleTime = 0.0F;
        lostStartMs = 0L;
        lostTime = 0.0F;
        dropStartMs = 0L;
        dropTime = 0.0F;

        // Each sparkle starts exactly on its own limit, so its first updateSparks step moves it to
        // snailX.
        sparkX0 = -150.0F;
        sparkX1 = -180.0F;
        sparkX2 = -210.0F;
        sparkX3 = -240.0F;
        sparkX4 = 490.0F;
        sparkX5 = 520.0F;
        sparkX6 = 550.0F;
        sparkX7 = 580.0F;
        // Off screen until renderModels first projects the snail on the barrel.
        snailY = -300.0F;

        snailReleased = false;
        forwardDone = false;
        backDone = false;
        swipeActive = false;
        dropTriggered = false;
        pieceLanded = false;
        slideDone = false;
        showPowerMeter = false;
        powerActive = false;
        powerDone = false;
        showBonus = false;
        bonusSoundPlayed = false;
        dropping = false;
        swingReversed = false;
        finishing = false;
        oppY = 300.0F;
        tiltAngle = -90.0F;
        reachedEdge = false;
        returning = false;
        specialShot = false;
        // Slow walk-up speed; updateScene raises it to 450 once the edge is reached.
        slideSpeed = 90.0F;

        //the opponent starts on either side
        Random objective = new Random();
        // nextInt(2) gives 0 or 1: 0 starts the opponent at x 145, 1 at 300.
        int objectiveChoice = objective.nextInt(2);
        if (objectiveChoice == 0) {
            oppX = 145.0F;
        } else {
            oppX = 300.0F;
        }
        backedOff = false;
        flagMoving = false;
        showHitMarks = false;
        // New snail and barrel objects replace the old ones; any code still holding the old snail,
        // such as a Snail method that called this, keeps working on the discarded instance.
        createSnail();
        createBarrel();
    }

    //move the sparkles on the screen, restarting each at the snail's position
    private void updateSparks(float delta) {
        // Each sparkle moves 150 units per second, 5 per frame at 30 fps. A left sparkle leaving
        // snailX 210 reaches -150 after 360 units, 72 frames or 2.4 s, and then restarts; the
        // staggered limits keep the four from restarting together.
        if (sparkX0 > -150.0F) {
            sparkX0 -= 150.0F * delta;
        } else {
            sparkX0 = snailX;
        }
        if (sparkX1 > -180.0F) {
            sparkX1 -= 150.0F * delta;
        } else {
            sparkX1 = snailX;
        }
        if (sparkX2 > -210.0F) {
            sparkX2 -= 150.0F * delta;
        } else {
            sparkX2 = snailX;
        }
        if (sparkX3 > -240.0F) {
            sparkX3 -= 150.0F * delta;
        } else {
            sparkX3 = snailX;
        }

        // Right sparkles mirror the left ones, restarting once past 490 to 580, just beyond the
        // 480-wide view.
        if (sparkX4 < 490.0F) {
            sparkX4 += 150.0F * delta;
        } else {
            sparkX4 = snailX;
        }
        if (sparkX5 < 520.0F) {
            sparkX5 += 150.0F * delta;
        } else {
            sparkX5 = snailX;
        }
        if (sparkX6 < 550.0F) {
            sparkX6 += 150.0F * delta;
        } else {
            sparkX6 = snailX;
        }
        if (sparkX7 < 580.0F) {
            sparkX7 += 150.0F * delta;
        } else {
            sparkX7 = snailX;
        }
    }

    //create 3d objects
    private void createSnail() {
        // The snail starts at (0, -9.5, -6), gets a slight turn about -z, a 35 degree tilt about
        // -x and a 1.1 scale; its constructor has already run reset.
        snail = new Snail(snailModel, 0.0F, -9.5F, -6.0F);
        snail.transform.rotate(0.0F, 0.0F, -1.0F, -0.5F);
        snail.transform.rotate(-1.0F, 0.0F, 0.0F, 35.0F);
        snail.transform.scale(1.1F, 1.1F, 1.1F);
    }

    private void createBarrel() {
        // The barrel starts at (0, -7.5, -4), scaled and tilted 15 degrees back; each launch later
        // adds a 90 degree turn about z and a 1.6 y scale.
        barrel = new BobbingTrap(barrelModel, 0.0F, -7.5F, -4.0F);
        barrel.transform.scale(1.2F, 1.5F, 1.0F);
        barrel.transform.rotate(1.0F, 0.0F, 0.0F, -15.0F);
    }

    //show or hide the sound/music controls, at most once every half second
    private void toggleMusicIcon() {
        // The first call while the key is held flips showMenu and starts a 0.5 s timer; later
        // calls only check it. With the key held the menu flips about every half second. If the
        // key is released early the timer stays set, and the next press first clears it and flips
        // on the call after.
        if (toggleStartMs == 0L) {
            toggleStartMs = TimeUtils.millis();
            showMenu = !showMenu;
            //play the drop sound
            playSound(dropSound);
        }
        toggleTime = (TimeUtils.millis() - toggleStartMs) / 1000.0F;
        if (toggleTime >= 0.5F) {
            toggleStartMs = 0L;
            toggleTime = 0.0F;
        }
    }

    /**
     * Stops the spin loop, then the ambient music; the music calls run only when soundEnabled is
     * true.
     */
    private void stopAmbient() {
        stopSpin();
        if (soundEnabled) {
            ambientMusic.setVolume(0.0F);
            ambientMusic.stop();
        }
    }

    private void stopSpin() {
        // spinStopped keeps repeated calls from stopping twice; updateFlight and updateReturn
        // clear it when they restart the loop, and resetLevel clears it for each turn.
        if (soundEnabled && !spinStopped) {
            spinSound.setVolume(0.0F);
            spinSound.stop();
            spinStopped = true;
        }
    }

    //zoom the camera in, then back out
    private void updateZoom() {
        // camera.zoom moves by 0.008 per call, not per second. Going from 1.0 down to 0.15 takes
        // about 106 calls, so at 60 fps each direction lasts about 1.8 s. Zooming out ends in
        // resetCamera, which also clears zoomActive.
        if (zoomActive) {
            // The zoom moves by a fixed amount per call, so its speed follows the frame rate;
            // Snail calls this once per tick while the snail is on the barrel.
            if (zoomingIn) {
                if (camera.zoom > 0.15F) {
                    camera.zoom -= 0.008F;
                } else {
                    camera.zoom = 0.15F;
                    zoomingIn = false;
                    zoomedIn = true;
                }
            }
            else if (zoomedIn) {
                // Zooming back out ends in resetCamera, which also clears zoomActive so drawScene
                // returns to the fixed projection.
                if (camera.zoom < 1.0F) {
                    camera.zoom += 0.008F;
                } else {
                    // zoomedIn is cleared after resetCamera, so the zoom can start again only when
                    // Snail sets zoomActive and zoomingIn anew.
                    resetCamera();
                    zoomedIn = false;
                }
            }
        }
    }

    /**
     * The zoomed camera is thrown away and a new 480x800 camera is centred at (240, 400), as in
     * the constructor. pan and fling call this too, so any drag or fling during the zoom cancels
     * it.
     */
    private void resetCamera() {
        camera.zoom = 1.0F;
        zoomActive = false;
        camera = new OrthographicCamera(480.0F, 800.0F);
        camera.translate(240.0F, 400.0F);
        camera.update();
    }

    //power meter height from the fling, capped at 342
    private float clampedSlide() {
        // Clearing powerMeter restarts the meter animation from the bottom on every fling.
        powerMeter = 0.0F;
        // Scales rawTouch.a so 2300 fills the meter: an absolute value of 1150 gives 1150 * 342 /
        // 2300 = 171, and 2300 or more is capped at 342, the height meterFill is cut to.
        float slide = Math.abs(rawTouch.a) * 342.0F / 2300.0F;
        if (slide > 342.0F) {
            slide = 342.0F;
        }
        return slide;
    }

    //pick the angle the snail should come to rest at from the fling strength
    private void updateSnailAngle() {
        // Same value scaled by 300/2300 and sorted into four bands. Below about 1227 it gives 80,
        // up to 1610 gives 185, up to about 1763 gives 220, and above that 85. For example 1500
        // gives 195.7, so 185. Only 185 and 220 count as bonus landings in updateFlight.
        float slide = Math.abs(rawTouch.a) * 300.0F / 2300.0F;
        if (slide < 160.0F) {
            snail.targetAngle = 80.0F;
        } else if (slide >= 160.0F && slide <= 210.0F) {
            snail.targetAngle = 185.0F;
        } else if (slide > 210.0F && slide <= 230.0F) {
            snail.targetAngle = 220.0F;
        } else if (slide > 230.0F) {
            snail.targetAngle = 85.0F;
        }
    }

    /*
     * pick which shot types to use for the opponent and return the spin at which it throws
     * */
    private float pickShotType() {
        //default value
        float shotPower = 11.0F;
        //reset the type
        shotFront = defaultShot;
        // Default pair for case 0 and 11 as the threshold; every case below overwrites the pair,
        // and cases 1 to 5 also change the threshold.
        shotBack = shotUpper;

        Random tg = new Random();
        // nextInt(6) makes each case equally likely. Cases 0 to 3 stop the spin once it falls
        // below 11, 10.5, 10 or 9.5; spin starts at 11, rises to 17.6 and falls at 1.4 per second,
        // so threshold 11 ends about 9.4 s after landing.
        int randomChoice = tg.nextInt(6);

        switch (randomChoice) {
            case 0:
                shotFront = altShotC;
                shotBack = shotLower;
                break;
            case 1:
                shotFront = altShotA;
                shotBack = shotLower;
                shotPower = 10.5F;
                break;
            case 2:
                shotFront = defaultShot;
                shotBack = shotUpper;
                shotPower = 10.0F;
                break;
            case 3:
                shotFront = defaultShot;
                shotBack = shotUpper;
                shotPower = 9.5F;
                break;
            case 4:
                // Special shots stop once spin rises above the threshold: 14 is reached about 2.1
                // s after landing and 16 about 3.6 s. specialShot is cleared only by resetLevel.
                specialShot = true;
                shotFront = altShotA;
                shotBack = shotLower;
                shotPower = 14.0F;
                break;
            case 5:
                specialShot = true;
                shotFront = altShotB;
                shotBack = altShotD;
                shotPower = 16.0F;
                break;
            default:
                break;
        }
        return shotPower;
    }

    @Override
    public void show() {
        super.show();
        // Reinstalls this screen's gesture detector whenever the screen is shown again.
        if (inputHandler != null) {
            Gdx.input.setInputProcessor(inputHandler);
        }
    }

    //play a sound
    public void playSound(Sound sound) {
        // Every effect goes through this check or playSoundAt's, so turning sound off mutes all
        // effects at once.
        if (soundEnabled) {
            sound.play(1.0F);
        }
    }

    //play sound at volume x
    public void playSoundAt(Sound sound, float xVolume) {
        // Same check as playSound with a chosen volume, used for the quieter effects.
        if (soundEnabled) {
            sound.play(xVolume);
        }
    }

    /**
     * Returning false leaves long presses unhandled.
     */
    @Override
    public boolean longPress(float x, float y) {
        return false;
    }

    /**
     * Tracks drags on the player's turn only. A drag either picks up and moves the hand
     * (dragReady) or traces a swipe over the spinning snail (swipeActive); between rounds it goes
     * to the overlay. It returns true whenever levelFourMode is true.
     */
    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        boolean handled = false;
        if (levelFourMode) {
            // A new vector each event; unproject turns the window position into the 480x800 camera
            // space.
            touchVec = new Vector3(x, y, 0.0F);
            camera.unproject(touchVec);

            if (inGame) {
                // A drag during the zoom cancels it at once.
                if (zoomActive) {
                    resetCamera();
                }
                //ignore drags while the hand is still moving
                if (dropping) {
                    // While the released hand falls back, every drag is ignored.
                    return handled;
                }
                if (dragReady) {
                    // The hand is picked up only if the drag starts within a box around it, from
                    // handX - 100 to handX + 110 and handY - 100 to handY + 110.
                    if (!touchHeld) {
                        //pick up the hand when the touch is near it
                        if (touchVec.a >= handX - 100.0F && touchVec.a <= handX + 110.0F
                                && touchVec.b >= handY - 100.0F && touchVec.b <= handY + 110.0F) {
                            touchHeld = true;
                            aimReady = false;
                            playerReady = false;
                            touchX = touchVec.a;
                            touchY = touchVec.b;
                            // touchX is kept within 70..422 so the hand sprite stays inside the
                            // 480-wide view.
                            if (touchX < 70.0F) {
                                touchX = 70.0F;
                            }
                            if (touchX > 422.0F) {
                                touchX = 422.0F;
                            }
                        }
                    }
                    else {
                        aimReady = false;
                        touchX = touchVec.a;
                        touchY = touchVec.b;
                        if (touchX < 70.0F) {
                            touchX = 70.0F;
                        }
                        if (touchX > 422.0F) {
                            touchX = 422.0F;
                        }
                        // Casting to int and testing % 20 plays the stretch sound when the
                        // truncated y is a multiple of 20: 340.6 becomes 340 and plays, 341.2 does
                        // not.
                        if ((int) touchY % 20 == 0) {
                            //play the stretch sound
                            playSound(stretchSound);
                        }
                    }
                }
                else if (swipeActive) {
                    // The first drag event of a swipe records the start x and the snail's
                    // position; aimReady is cleared right after, so later events keep that start.
                    if (aimReady) {
                        initialTouchX = touchVec.a;
                        fromPlayerX = snailX;
                        fromPlayerY = snailY;
                    }
                    aimReady = false;
                    touchX = touchVec.a;
                    touchY = touchVec.b;
                    //the swipe must pass over the spinning snail
                    if (touchX >= fromPlayerX + 50.0F && touchX <= fromPlayerX + 100.0F
                            && touchY >= fromPlayerY && touchY <= fromPlayerY + 170.0F) {
                        // The swipe window is 50 units wide (fromPlayerX + 50 to + 100) and 170
                        // high from fromPlayerY. With the snail at (210, 354) it covers x 260..310
                        // and y 354..524, and a touch at y 481 or above also sets reverseFling.
                        swipeReady = true;
                        //swiping over the top of the snail reverses the fling
                        if (touchY >= fromPlayerY + 127.0F) {
                            reverseFling = true;
                        }
                    }
                }
            }
            else {
                //update pause menu
                overlay.touchDragged(touchVec);
            }
            // Drags count as handled during the player's turn even when nothing changed.
            handled = true;
        }
        return handled;
    }

    /**
     * Turns a horizontal fling over the spinning snail into a release. The fling velocity is
     * unprojected into rawTouch, which feeds the power meter and the target angle; the snail is
     * released only after a swipe over it (swipeReady) and only for mostly horizontal flings.
     */
    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        boolean flung = false;
        if (levelFourMode) {
            if (zoomActive) {
                resetCamera();
            }
            // The velocity is unprojected like a screen point, and clampedSlide and
            // updateSnailAngle read its a value.
            Vector3 vec = new Vector3(velocityX, velocityY, 0.0F);
            rawTouch = vec;
            camera.unproject(rawTouch);

            // The meter and slide sound start on any fling while swipeActive, even if swipeReady
            // is false and no release follows.
            if (swipeActive) {
                powerActive = true;
                totalSwipeLength = clampedSlide();
                playSound(slideSound);
                // Only flings that are more horizontal than vertical release the snail.
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    if (velocityX > 0.0F) {
                        // A rightward fling pushes forward unless reverseFling is set, in which
                        // case the direction is swapped.
                        if (swipeReady) {
                            if (reverseFling) {
                                snail.pushForward = false;
                            }
                            else {
                                snail.pushForward = true;
                            }
                            //reset reverse fling
                            reverseFling = false;
                            swipeActive = false;
                            swipeReady = false;
                            // updateSnailAngle must run before armForRelease, because
                            // armForRelease picks the shot labels from targetAngle.
                            updateSnailAngle();
                            snail.armForRelease();
                        }
                    } else if (velocityX < 0.0F && swipeReady) {
                        // A leftward fling mirrors the rightward case: it pushes backward unless
                        // reverseFling swaps it.
                        if (reverseFling) {
                            snail.pushForward = true;
                        }
                        else {
                            snail.pushForward = false;
                        }
                        swipeActive = false;
                        swipeReady = false;
                        updateSnailAngle();
                        snail.armForRelease();
                    }
                }
            }
            flung = true;
        }
        return flung;
    }

    /**
     * Returning false leaves touch-downs to the polling in updateScene.
     */
    @Override
    public boolean touchDown(float x, float y, int count, int button) {
        return false;
    }

    /**
     * Returning false leaves pinches unhandled.
     */
    @Override
    public boolean pinch(Vector2 initialFirstPointer, Vector2 initialSecondPointer, Vector2 firstPointer, Vector2 secondPointer) {
        return false;
    }

    /**
     * Advances one frame in a fixed order: banner, snail tick, tilt and swing for the player or
     * the automatic barrel swing for the opponent, touch polling and buttons, key toggle, hand
     * drop and launch, opponent walk and release, rope and meter animation, end-of-match handling,
     * and finally the barrel update. Every step uses delta capped at 1/30 s, so a 0.25 s stall
     * advances things by only 0.0333 s.
     */
    @Override
    public void updateScene(float delta) {
        //fix timing errors
        float delta_fixed = Math.min(delta, 1 / 30f);
        // Runs before the inGame test; it acts only while the snail is on the barrel.
        updateBanner(delta_fixed);

        if (inGame) {
            // The snail is ticked only after a release or once it is in play, so before the first
            // throw it stays still.
            if (snailReleased || snail.inPlay) {
                snail.tick(delta_fixed);
            }

            if (levelFourMode) {
                // Read every frame on the player's turn and used by the swing, the hand offset and
                // swingAngle.
                tiltInput = -Gdx.input.getAccelerometerX();

                // While playerReady the hand swings through updateSwing; otherwise tilt moves the
                // hand offset at 100 units per second per unit of tilt.
                if (playerReady) {
                    updateSwing(delta_fixed);
                }
                else {
                    platformOffset += tiltInput * 100.0F * delta_fixed;
                }
                // This clamp also ends the swing phases, since updateSwing waits for the offset to
                // reach 100 or 150.
                if (platformOffset < 100.0F) {
                    platformOffset = 100.0F;
                }
                if (platformOffset > 150.0F) {
                    platformOffset = 150.0F;
                }

                // The resting hand follows the offset: x 259 at offset 100 and 309 at 150.
                handX = platformOffset + 159.0F;

                // After the release, tilt moves swingAngle at 3.5 per second per unit of tilt,
                // clamped to ±4; snail.tick compares it with the barrel offset to decide a fall.
                if (snailReleased || snail.inPlay) {
                    swingAngle += tiltInput * 3.5F * delta_fixed;
                    if (swingAngle < -4.0F) {
                        swingAngle = -4.0F;
                    }
                    if (swingAngle > 4.0F) {
                        swingAngle = 4.0F;
                    }

                    //update the animation state time
                    if (snail.onBarrel) {
                        stateTime += delta_fixed;
                        // With swingAngle 0 the snail is at screen x 210; with ±4 it is at 382 or
                        // 38.
                        snailX = swingAngle * 43.0F + 240.0F - 30.0F;
                        updateSparks(delta_fixed);
                    }
                }

                // sway rises toward 60 while tiltInput is negative and falls back to 10 otherwise.
                if (tiltInput < 0.0F) {
                    if (sway < 60.0F) {
                        sway += 100.0F * delta_fixed;
                    }
                    else {
                        sway = 60.0F;
                    }
                }
                else if (sway > 10.0F) {
                    sway -= 100.0F * delta_fixed;
                }
                else {
                    sway = 10.0F;
                }
            }
            else {
                //swing the barrel from side to side on the opponent's turn
                if (oppActive) {
                    // The barrel swings between -2.8 and 2.8 at 3.5 per second, so each sweep
                    // takes 1.6 s; the overshoot on the last step is clamped and flips the
                    // direction.
                    if (!swingReversed) {
                        if (swingAngle > -2.8F) {
                            swingAngle -= 3.5F * delta_fixed;
                        }
                        if (swingAngle < -2.8F) {
                            swingAngle = -2.8F;
                            swingReversed = true;
                        }
                    } else {
                        if (swingAngle < 2.8F) {
                            swingAngle += 3.5F * delta_fixed;
                        }
                        if (swingAngle > 2.8F) {
                            swingAngle = 2.8F;
                            swingReversed = false;
                        }
                    }
                }
                //update the animation state time
                if (snail.onBarrel) {
                    stateTime += delta_fixed;
                    // snailX follows the swing only while oppActive; updateReturn clears it when
                    // the opponent starts walking up, which freezes the target.
                    if (oppActive) {
                        snailX = swingAngle * 43.0F + 240.0F - 30.0F;
                    }
                    updateSparks(delta_fixed);
                }
            }
        }
        //handle single touch for in-game and between-level menu interactions
        if (Gdx.input.isTouched()) {
            // newPress is taken before touchDown is set, so it is true only on the first frame of
            // a touch.
            boolean newPress = !touchDown;
            touchDown = true;
            // Window coordinates from Gdx.input are unprojected into the 480x800 camera space the
            // button rectangles use.
            camera.unproject(touchPoint.a(Gdx.input.getX(), Gdx.input.getY(), 0.0F));
            if (inGame) {
                // The music button toggles the side panel only on a new press, so a held finger
                // does not flip it every frame.
                if (newPress && HitTest.contains(musicButton, touchPoint.a, touchPoint.b)) {
                    playSound(dropSound);
                    showMenu = !showMenu;
                }
                if (showMenu) {
                    // Resume and home act on any touched frame while the panel is open.
                    if (HitTest.contains(resumeButton, touchPoint.a, touchPoint.b)) {
                        playSound(dropSound);
                        showMenu = false;
                    }
                    else if (HitTest.contains(homeButton, touchPoint.a, touchPoint.b)) {
                        playSound(dropSound);
                        //kill music first
                        stopAmbient();
                        // Music is stopped first, then the listener's interstitial is requested,
                        // the next screen is set and this screen releases its resources; the rest
                        // of this frame's update still runs afterward.
                        gameHost.showInterstitialAd();
                        game.setScreen(new HandSelectScreen(game));
                        markDisposed();
                    }
                    else if (newPress && HitTest.contains(soundButton, touchPoint.a, touchPoint.b)) {
                        playSound(dropSound);
                        // Needs a new press, so a held finger does not toggle sound every frame.
                        // Switching off pauses the spin loop and the music; switching on resumes
                        // them.
                        soundEnabled = !soundEnabled;
                        if (!soundEnabled) {
                            if (spinSound.isPlaying()) {
                                spinSound.pause();
                            }
                            if (ambientMusic.isPlaying()) {
                                ambientMusic.pause();
                            }
                        }
                        else {
                            //if the snail is spinning when sound is turned back on, continue the spin sound
                            if (swipeActive && snail.spin > 3.0F && !spinSound.isPlaying()) {
                                // The spin loop resumes only while a swipe is possible and spin is
                                // above 3, that is while the snail still spins on the barrel.
                                spinSound.play();
                            }
                            if (!ambientMusic.isPlaying()) {
                                ambientMusic.play();
                            }
                        }
                    }
                }
            }
            else {
                //pass the touchPoint to the between-rounds overlay
                overlay.touchDown(touchPoint);
            }
        } else {
            touchDown = false;
        }
        //key code 4 toggles the sound/music controls
        if (Gdx.input.isKeyPressed(4)) {
            toggleMusicIcon();
        }
        if (inGame) {
            // Runs while the released hand is at rest again on the player's turn: it slides, falls
            // back to y 257, and launches the snail if the drop reached y 500.
            if (levelFourMode && aimReady && dragReady) {
                if (dropTriggered) {
                    //slide the hand towards the middle from where the user dropped it
                    if (dropX < 240.0F) {
                        // A drop left of 240 slides the hand 200 units right at 700 units per
                        // second, a drop right of it slides 200 left, and a drop at exactly 240
                        // does not slide.
                        if (!slideDone) {
                            if (handX < dropX + 200.0F) {
                                handX += 700.0F * delta_fixed;
                            } else {
                                handX = dropX + 200.0F;
                                slideDone = true;
                            }
                        }
                    } else if (dropX > 240.0F) {
                        if (!slideDone) {
                            if (handX > dropX - 200.0F) {
                                handX -= 700.0F * delta_fixed;
                            } else {
                                handX = dropX - 200.0F;
                                slideDone = true;
                            }
                        }
                    }
                }

                //let the hand fall back down
                if (handY > 257.0F) {
                    // The hand falls at 1200 units per second, 40 per frame at 30 fps, so a drop
                    // at y 600 lands after 9 frames; dropping blocks pan until then.
                    handY -= 1200.0F * delta_fixed;
                    dropping = true;
                }
                else {
                    dropping = false;
                    touchHeld = false;
                    handY = 257.0F;
                    // Only a drop at y 500 or higher launches; a lower release just puts the hand
                    // back down, where touchHeld is cleared and it can be picked up again.
                    if (dropTriggered) {
                        handX = dropX;
                        dragReady = false;
                        playerReady = false;

                        /*
                         * LAUNCH SNAIL
                         * */
                        snailReleased = true;
                        barrel.transform.rotate(0.0F, 0.0F, 1.0F, 90.0F);
                        barrel.transform.scale(1.0F, 1.6F, 1.0F);
                        barrel.active = true;
                        bounceCount = 0;
                        // The throw starts past its peak at height 50, so the next updateFlight
                        // tick finds throwHeight not above 50 and lands the snail at once.
                        snail.reset();
                        //start the throw already past its peak
                        snail.throwHeight = 50.0F;
                        snail.peakReached = true;
                        snail.descentDone = false;
                    }
                }
            }
            //the opponent walks to the edge, returns and throws
            if (!levelFourMode && bonusReady) {
                // The opponent walks up slowly to the edge (oppY 580 when tall, 430 otherwise),
                // then slides back down fast to 90, where it releases the snail. Without the tall
                // limit, from 300 the walk up takes 1.44 s and the slide back about 0.76 s.
                if (!reachedEdge) {
                    // && binds tighter than ||, so this reads as (tall and below 580) or (not tall
                    // and below 430).
                    if (tallOpponent && oppY < 580.0F || !tallOpponent && oppY < 430.0F) {
                        oppY += slideSpeed * delta_fixed;
                        if (!tallOpponent) {
                            if (tiltAngle < -50.0F) {
                                tiltAngle += 0.3F;
                            }
                        }
                        else if (tiltAngle > -160.0F) {
                            tiltAngle -= 0.6F;
                        }
                    }
                    else {
                        // At the edge the slide speed rises to 450 for the walk back.
                        reachedEdge = true;
                        returning = false;
                        slideSpeed = 450.0F;
                    }
                }
                else if (!returning) {
                    // tiltAngle changes by a fixed amount per frame here, not per second, so the
                    // lean depends on the frame rate.
                    if (oppY > 90.0F) {
                        oppY -= slideSpeed * delta_fixed;
                        if (!tallOpponent) {
                            if (tiltAngle > -150.0F) {
                                tiltAngle -= 1.5F;
                            }
                        }
                        else if (tiltAngle < -100.0F) {
                            tiltAngle += 1.0F;
                        }
                    }
                    else {
                        // Release: clearing bonusReady ends this walk and its drawing, and the
                        // snail is reset with the same past-peak start as the drop launch.
                        returning = true;
                        bonusReady = false;
                        /* RELEASE SNAIL FROM HAND */
                        snailReleased = true;
                        flagMoving = true;
                        snail.reset();
                        snail.throwHeight = 50.0F;
                        snail.peakReached = true;
                        snail.descentDone = false;
                        // The opponent jumps 140 units left to (x, 280), and flagMoving then walks
                        // it to (350, 120) in updateReturn.
                        oppX -= 140.0F;
                        oppY = 280.0F;
                        barrel.transform.rotate(0.0F, 0.0F, 1.0F, 90.0F);
                        barrel.transform.scale(1.0F, 1.6F, 1.0F);
                        barrel.active = true;
                    }
                }
            }
            //for the perspective rope
            if (levelFourMode && swipeActive && !aimReady) {
                // Once a swipe has started, the rope's start creeps toward the finger at 100 units
                // per second in the push direction.
                if (snail.pushForward) {
                    if (initialTouchX > touchX) {
                        initialTouchX -= 100.0F * delta_fixed;
                    }
                }
                else if (initialTouchX < touchX) {
                    initialTouchX += 100.0F * delta_fixed;
                }
            }

            //overshoot the power meter, then settle back on the swipe strength
            if (showPowerMeter && powerActive) {
                // The meter overshoots: it rises at 500 per second to totalSwipeLength + 20, then
                // falls at 100 per second back to the target. For a target of 171 it reaches 191
                // in about 0.38 s and settles 0.2 s later.
                if (!powerDone) {
                    if (powerMeter < totalSwipeLength + 20.0F) {
                        powerMeter += 500.0F * delta_fixed;
                    } else {
                        powerDone = true;
                    }
                }
                else if (powerMeter > totalSwipeLength) {
                    powerMeter -= 100.0F * delta_fixed;
                }
                else {
                    powerMeter = totalSwipeLength;
                    powerDone = false;
                    powerActive = false;
                }
            }
        }
        else {
            // Between rounds the overlay gets the capped delta and the listener.
            overlay.update(delta_fixed, gameHost);
        }

        /*
         * check for game over
         * */
        if (playerWon) {
            // endTimer is an int, so each step is truncated: at 30 fps 500 * 0.0333 removes 16 per
            // frame and 805 drops to 500 or less in 20 frames. A 1.5 s wait follows, timed with
            // resultStartMs.
            if (endTimer > 500) {
                endTimer -= 500.0F * delta_fixed;
            }
            else {
                if (resultStartMs == 0L) {
                    resultStartMs = TimeUtils.millis();
                }
                resultTime = (TimeUtils.millis() - resultStartMs) / 1000.0F;
                if (resultTime >= 1.5F) {
                    // Match result flags and counters are written together and flushed once before
                    // the screen change.
                    prefs.putBoolean("oppLost", true);

                    // getInteger returns 0 for a missing key, so the first win stores 1; the
                    // per-hand counters exist only for the five known hand names.
                    prefs.putInteger("playerWins", prefs.getInteger("playerWins") + 1);
                    if (handName.equals("kubolor")) {
                        prefs.putInteger("kubolorWins", prefs.getInteger("kubolorWins") + 1);
                    }
                    else if (handName.equals("odeneho")) {
                        prefs.putInteger("odenehoWins", prefs.getInteger("odenehoWins") + 1);
                    }
                    else if (handName.equals("dadaba")) {
                        prefs.putInteger("dadabaWins", prefs.getInteger("dadabaWins") + 1);
                    }
                    else if (handName.equals("opeimu")) {
                        prefs.putInteger("opeimuWins", prefs.getInteger("opeimuWins") + 1);
                    }
                    else if (handName.equals("oldSoldier")) {
                        prefs.putInteger("oldSoldierWins", prefs.getInteger("oldSoldierWins") + 1);
                    }
                    prefs.flush();
                    // A new screen of the class in the screen package replaces this one, and
                    // markDisposed releases this screen's resources.
                    game.setScreen(new com.melvetia.alikoto.screen.GameScreen(game));
                    markDisposed();
                }
            }
        }
        else if (playerLost) {
            if (endTimer > 500) {
                endTimer -= 500.0F * delta_fixed;
            }
            else {
                if (resultStartMs == 0L) {
                    resultStartMs = TimeUtils.millis();
                }
                resultTime = (TimeUtils.millis() - resultStartMs) / 1000.0F;
                if (resultTime >= 1.5F) {
                    prefs.putBoolean("playerLost", true);

                    // The opponent's win counter key is built from the displayed name, which may
                    // already be shortened with "..".
                    prefs.putInteger(oppName + "Wins", prefs.getInteger(oppName + "Wins", 0) + 1);
                    if (handName.equals("kubolor")) {
                        prefs.putInteger("kubolorLosses", prefs.getInteger("kubolorLosses") + 1);
                    }
                    else if (handName.equals("odeneho")) {
                        prefs.putInteger("odenehoLosses", prefs.getInteger("odenehoLosses") + 1);
                    }
                    else if (handName.equals("dadaba")) {
                        prefs.putInteger("dadabaLosses", prefs.getInteger("dadabaLosses") + 1);
                    }
                    else if (handName.equals("opeimu")) {
                        prefs.putInteger("opeimuLosses", prefs.getInteger("opeimuLosses") + 1);
                    }
                    else if (handName.equals("oldSoldier")) {
                        prefs.putInteger("oldSoldierLosses", prefs.getInteger("oldSoldierLosses") + 1);
                    }
                    prefs.flush();
                    game.setScreen(new com.melvetia.alikoto.screen.GameScreen(game));
                    markDisposed();
                }
            }
        }
        if (inGame) {
            // Runs last, after every change to swingAngle and the snail this frame.
            barrel.update(snail, swingAngle, delta_fixed);
        }
    }

    /**
     * Returning true consumes zoom gestures without acting on them.
     */
    @Override
    public boolean zoom(float x, float y) {
        return true;
    }

    /**
     * Returning false leaves taps unhandled.
     */
    @Override
    public boolean tap(float x, float y, int pointer, int button) {
        return false;
    }

    /**
     * Only the base class handles pausing; the music is not paused here.
     */
    @Override
    public void pause() {
        super.pause();
    }

    /**
     * Draws a frame in layers: background and top bar, the barrel model, the hand or opponent, the
     * thrown-snail extras and the snail model, then labels, meter, rope, hit marks, the bottom bar
     * and the end banner. Between rounds the overlay replaces the game layers.
     */
    @Override
    public void drawScene(float delta) {
        // markDisposed() sets disposed, and updateScene() calls it on a screen change. This stops a draw with
        // released resources in that same frame.
        if (disposed) return;
        // Also passed to renderModels and barrel.render, which switch depth test and culling for
        // the 3D parts.
        final GL20 gl = Gdx.gl;
        //clear the color and depth buffers
        gl.glClear(16640);

        // setToOrtho2D maps the 480x800 space used by every position below onto the viewport,
        // whatever the device resolution; it is rebuilt each frame.
        projection.setToOrtho2D(0.0F, 0.0F, 480.0F, 800.0F);

        // During the zoom the first pass uses the zoomable camera instead of the fixed projection.
        if (zoomActive) {
            spriteBatch.a(camera.combined);
            camera.update();
        } else {
            spriteBatch.a(projection);
        }

        /*
         * BEGIN DRAWING THE 2D BACKGROUND
         * */
        spriteBatch.b();
        spriteBatch.h();
        spriteBatch.a(Color.WHITE);
        //background
        spriteBatch.a(backgroundRegion, 0.0F, 0.0F, 480.0F, 800.0F);
        //top bar
        spriteBatch.a(topBarRegion, 0.0F, bannerOffset, 480.0F, 126.0F);
        spriteBatch.d();

        if (inGame) {
            // The barrel is drawn between the background pass and the sprite pass, so it covers
            // the background and the hand and opponent cover it.
            barrel.render(gl, modelBatch, stageTransform);
        }
        /*
         * BEGIN DRAWING THE 2D PLAYER HAND AND OPPONENT
         * */
        spriteBatch.b();
        spriteBatch.h();
        spriteBatch.a(Color.WHITE);
        if (inGame) {
            if (levelFourMode) {
                // The hand shows at its rest point while at rest and under the finger while held,
                // offset by 70 in both directions.
                if (playerReady || dragReady) {
                    if (aimReady) {
                        //flip the hand on the left half of the screen
                        if (handX < 240.0F) {
                            spriteBatch.a(itemsTex4, handX - 70.0F, handY - 70.0F, 87.5F, 113.92857F, 208, 127, 245, 319, true, false);
                        }
                        else {
                            spriteBatch.a(playerSprite, handX - 70.0F, handY - 70.0F, 87.5F, 113.92857F);
                        }
                    } else if (touchX < 240.0F) {
                        spriteBatch.a(itemsTex4, touchX - 70.0F, touchY - 70.0F, 87.5F, 113.92857F, 208, 127, 245, 319, true, false);
                    }
                    else {
                        spriteBatch.a(playerSprite, touchX - 70.0F, touchY - 70.0F, 87.5F, 113.92857F);
                    }
                }
            }
            else if (bonusReady) {
                // Above y 220 the opponent walks in pose A, rotated by tiltAngle. Lower down it
                // holds the hand sprite and pose B at the fixed y 280.
                if (oppY > 220.0F) {
                    spriteBatch.a(oppPoseA, oppX - 140.0F, oppY + 100.0F, oppPoseA.d() / 2.0F, 0.0F, oppPoseA.e() / 1.9F, oppPoseA.d() / 1.9F, 1.0F, 1.0F, tiltAngle, false);
                }
                else {
                    // The hand sprite is reused here at a fixed -70 degree angle as the snail in
                    // the opponent's hand.
                    spriteBatch.a(playerSprite, oppX - 80.0F, oppY + 100.0F, 112.0F, 0.0F, 89.5F, 84.0F, 1.0F, 1.0F, -70.0F, false);
                    // For tall opponents the a(true, false) call on pose B is made once before and
                    // once after its draw, here and in the branches below.
                    if (tallOpponent) {
                        oppPoseB.a(true, false);
                    }
                    spriteBatch.a(oppPoseB, oppX - 140.0F, 280.0F, oppPoseB.d() / 2.2F, oppPoseB.e() / 2.2F);
                    if (tallOpponent) {
                        oppPoseB.a(true, false);
                    }
                }
            }
            else if (snailReleased || backedOff) {
                // After the release the opponent shows pose B until it flings, pose C until the
                // snail lands, then pose B again, or bonusRegion for tall opponents while
                // showBonus.
                if (!backedOff) {
                    if (tallOpponent) {
                        oppPoseB.a(true, false);
                    }
                    spriteBatch.a(oppPoseB, oppX, oppY, oppPoseB.d() / 2.2F, oppPoseB.e() / 2.2F);
                    if (tallOpponent) {
                        oppPoseB.a(true, false);
                    }
                }
                else if (!pieceLanded) {
                    // Pose C gets the same call before and after its draw for every opponent.
                    oppPoseC.a(true, false);
                    spriteBatch.a(oppPoseC, oppX, oppY, oppPoseC.d() / 2.2F, oppPoseC.e() / 2.2F);
                    oppPoseC.a(true, false);
                }
                else if (tallOpponent) {
                    // Only tall opponents have bonusRegion, so the bonus pose is limited to them.
                    if (showBonus) {
                        spriteBatch.a(bonusRegion, oppX - 10.0F, oppY + 10.0F, 123.0F, 91.5F);
                    }
                    else {
                        if (tallOpponent) {
                            oppPoseB.a(true, false);
                        }
                        spriteBatch.a(oppPoseB, oppX, oppY, oppPoseB.d() / 2.2F, oppPoseB.e() / 2.2F);
                        if (tallOpponent) {
                            oppPoseB.a(true, false);
                        }
                    }
                }
                else {
                    if (tallOpponent) {
                        oppPoseB.a(true, false);
                    }
                    spriteBatch.a(oppPoseB, oppX, oppY, oppPoseB.d() / 2.2F, oppPoseB.e() / 2.2F);
                    if (tallOpponent) {
                        oppPoseB.a(true, false);
                    }
                }
            }

            // The pass is closed before drawShotFrame, which runs its own pass, and before the
            // snail model.
            spriteBatch.d();

            // The hand and throw extras show only between a release and the fling; armForRelease
            // and the opponent's fling clear snailReleased.
            if (snailReleased) {
                drawShotFrame(snail);
            }

            // The snail model is hidden once it has fallen off, when only the hit marks remain.
            if (snail.inPlay && !showHitMarks) {
                renderModels(gl, delta);
            }
            /*
             * SNAIL 3D RENDERING IS OVER, BACK TO 2D
             * */
            spriteBatch.b();
            spriteBatch.h();
            spriteBatch.a(Color.WHITE);
            // The two labels use popupY1 and popupX/popupY2, which Snail pushes out of view after
            // a landing.
            if (showBonus) {
                spriteBatch.a(shotFront, 150.0F, popupY1, shotFront.d() / 1.4F, shotFront.e() / 1.4F);
                spriteBatch.a(shotBack, popupX, popupY2, shotBack.d() / 1.5F, shotBack.e() / 1.5F);
            }
            if (showPowerMeter) {
                spriteBatch.a(meterFrame, 12.0F, 165.0F, 14.0F, 348.0F);
                // meterFill is cut 342 high from its sheet, and clampedSlide caps the target at
                // 342, so the fill cannot pass its frame; the tick line marks y 342.
                spriteBatch.a(meterFill, 13.0F, 166.0F, 11.0F, powerMeter);
                spriteBatch.a(meterTick, 0.0F, 342.0F, 36.0F, 4.0F);
            }

            // The rope runs from initialTouchX to the finger; pushForward picks the order of the
            // difference so it is positive for the swipe direction.
            if (levelFourMode && swipeActive && !aimReady) {
                if (snail.pushForward) {
                    spriteBatch.a(ropeRegion, initialTouchX - 10.0F, touchY, initialTouchX - touchX + 10.0F, 41.0F);
                }
                else {
                    spriteBatch.a(ropeRegion, initialTouchX - 10.0F, touchY, touchX - initialTouchX + 10.0F, 41.0F);
                }
            }

            //draw hit marks after the snail has fallen off
            if (showHitMarks) {
                //left column
                spriteBatch.a(hitMark, snail.leftMarkX, snail.markY, 47.0F, 44.0F, 47.5F, 44.5F, 1.0F, 1.0F, -snail.markSpin, false);
                // Same three-per-column layout as in drawShotFrame, with marks moved apart by
                // updateFlight after the fall.
                spriteBatch.a(hitMark, snail.leftMarkX, snail.markY + 40, 47.0F, 44.0F, 47.5F, 44.5F, 1.0F, 1.0F, snail.markSpin, false);
                spriteBatch.a(hitMark, snail.leftMarkX, snail.markY + 90, 47.0F, 44.0F, 47.5F, 44.5F, 1.0F, 1.0F, -snail.markSpin, false);
                //right column
                spriteBatch.a(hitMark, snail.rightMarkX, snail.markY, 47.0F, 44.0F, 47.5F, 44.5F, 1.0F, 1.0F, -snail.markSpin, false);
                spriteBatch.a(hitMark, snail.rightMarkX, snail.markY + 40, 47.0F, 44.0F, 47.5F, 44.5F, 1.0F, 1.0F, snail.markSpin, false);
                spriteBatch.a(hitMark, snail.rightMarkX, snail.markY + 90, 47.0F, 44.0F, 47.5F, 44.5F, 1.0F, 1.0F, -snail.markSpin, false);
            }
        }
        else {
            /*
             * DRAW ELEMENTS ON SCREEN WHEN MENU IS DISPLAYED (BETWEEN MATCHES)
             * */
            overlay.draw(spriteBatch, menuOverlay);
        }

        /*
         * draw bottom items
         * */
        spriteBatch.a(bottomBar, 0.0F, 695.0F, 480.0F, 106.0F);
        // The bottom items share whichever spriteBatch pass is still open: the one after the snail
        // model in game, or the hand and opponent pass when the overlay is shown.
        spriteBatch.a(handRegion, 40.0F, 755.0F, handRegion.d() / 7.0F, handRegion.e() / 7.0F);
        spriteBatch.a(avatarFrame, 402.0F, 704.0F, 70.0F, 72.0F);
        spriteBatch.a(oppPortrait, 404.0F, 704.0F, 70.0F, 71.0F);
        // Same paired a(true, false) calls around the opponent icon as for the poses.
        oppBody.a(true, false);
        spriteBatch.a(oppBody, 375.0F, 757.0F, oppBody.d() / 6.0F, oppBody.e() / 6.0F);
        oppBody.a(true, false);
        //player names
        fontSmall.draw(spriteBatch, playerName, 98.0F, 765.0F);
        fontSmall.draw(spriteBatch, oppName, 293.0F, 765.0F);
        //current score
        fontWhite.draw(spriteBatch, "" + playerScore, 100.0F, 737.0F);
        // Scores are turned into strings by concatenation with an empty string.
        fontWhite.draw(spriteBatch, "" + oppScore, 350.0F, 737.0F);
        //prize badge
        if (gamePrize.length() == 5) {
            // Only 5- and 6-character prizes, such as "1,000" and "25,000", get a layout; other
            // lengths draw neither the text nor the badge.
            fontMid.draw(spriteBatch, "" + gamePrize, 172.0F, 735.0F);
            spriteBatch.a(prizeBadge, 251.0F, 708.0F, 53.68421F, 37.36842F);
        }
        else if (gamePrize.length() == 6) {
            fontMid.draw(spriteBatch, "" + gamePrize, 160.0F, 735.0F);
            spriteBatch.a(prizeBadge, 260.0F, 708.0F, 53.68421F, 37.36842F);
        }
        //health bars
        spriteBatch.a(playerHealthFrame, 0.0F, 670.0F, 228.0F, 18.0F);
        // The health values from prefs go straight into the fill calls, one bar starting at x 216
        // and the other at 264.
        spriteBatch.a(healthFill, 216.0F, 676.0F, playerHealth, 9.0F);
        spriteBatch.a(oppHealthFrame, 252.0F, 670.0F, 228.0F, 18.0F);
        spriteBatch.a(healthFill, 264.0F, 676.0F, oppHealth, 9.0F);

        //show hud with music and sound controls
        if (showMenu) {
            // The side panel sits over the resume, home and sound rectangles tested in
            // updateScene; the off icon shows only while sound is off.
            spriteBatch.a(musicIcon, 379.0F, 361.0F, 102.0F, 208.0F);
            if (!soundEnabled) {
                spriteBatch.a(soundOffIcon, 414.0F, 380.0F, 30.0F, 33.0F);
            }
        }

        if (playerWon) {
            // The banner and label follow endTimer, so they slide down from about y 805 to 500
            // before the screen changes.
            spriteBatch.a(winBanner, 140.0F, endTimer - 60, 205.0F, 143.0F);
            spriteBatch.a(winLabel, 164.0F, endTimer);
        }
        else if (playerLost) {
            spriteBatch.a(winBanner, 115.0F, endTimer - 80, 250.0F, 180.0F);
            spriteBatch.a(loseLabel, 140.0F, endTimer);
        }

        // Closes the last pass that the overlay or game layers and the bottom items used.
        spriteBatch.d();
    }

    /**
     * Ends a drag on the player's turn. Releasing a held hand returns it to the rest state at the
     * release point; releasing after a swipe re-arms the next swipe start; between rounds it goes
     * to the overlay. Off the player's turn it returns false.
     */
    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        boolean handled = true;

        if (!levelFourMode) {
            handled = false;
        }
        else if (inGame) {
            // Releasing a held hand puts it back in the aim state at the release point; dropX
            // keeps that point for the slide and the launch in updateScene().
            if (dragReady && touchHeld) {
                aimReady = true;
                playerReady = true;
                //keep the drop coordinates for the sliding effect later
                handX = touchX;
                handY = touchY;
                dropX = handX;
                // Only releases at y 500 or higher count as a drop; updateScene then slides the
                // hand and launches once it has fallen back.
                if (touchY >= 500.0F) {
                    dropTriggered = true;
                }
                playSoundAt(dragFallSound, 0.3F);
            }
            else if (swipeActive) {
                // Setting aimReady lets the next pan record a new swipe start if the fling did not
                // release.
                aimReady = true;
            }
        }
        else {
            //pass control to menu
            overlay.release();
        }
        return handled;
    }

    //free up everything
    @Override
    public void markDisposed() {
        // Set first, so a drawScene call in the same frame returns early. The two static Music
        // fields still refer to the released objects until a new constructor replaces them.
        disposed = true;
        dropSound.dispose();
        crashSound.dispose();
        bounceSound.dispose();
        toppleSound.dispose();
        barrelModel.dispose();
        slideSound.dispose();
        stretchSound.dispose();
        dragFallSound.dispose();
        applauseSound.dispose();
        hahaSound.dispose();
        spinSound.dispose();
        starSound.dispose();
        itemsTex4.dispose();
        itemsTex2.dispose();
        itemsTex5.dispose();
        itemsTex9.dispose();
        itemsTex10.dispose();
        itemsTex1.dispose();
        itemsTex11.dispose();
        stoneHolderTex.dispose();
        logosTex.dispose();
        oldSoldierTex.dispose();
        fontWhite.dispose();
        fontMid.dispose();
        obroniTex.dispose();
        dadabaTex.dispose();
        spinnersTex.dispose();
        dropSoundAlt.dispose();
        whistleSound.dispose();
        ohSound.dispose();
        ambientMusic.dispose();
        fontSmall.dispose();
        snailModel.dispose();
        snailTexture.dispose();
        barrelTexture.dispose();
        spriteBatch.c();
        modelBatch.dispose();
        overlay.dispose();
    }

    //3d snail
    public class Snail extends ModelInstance {
        /**
         * Inner class, so every Snail reads and writes the screen's fields directly: zoom flags,
         * swipeActive, scores, prefs, barrel, labels and sounds. tick picks updateFlight on the
         * player's turn and updateReturn on the opponent's, and each runs one branch of launching,
         * settling, onBarrel, flung, pieceLanded or finishing per tick.
         */
        public boolean settling;
        public boolean onBarrel;
        public boolean rotationDone;
        public boolean spinning;
        public boolean backSwayDone;
        public boolean forwardSwayDone;
        public boolean flung;
        /**
         * Hand sprite height during the throw; reset sets 120, and the launch paths set 50 to
         * start past the peak.
         */
        public float throwHeight;
        /**
         * Set only by updateSnailAngle to 80, 185, 220 or 85; 185 and 220 mean a bonus landing
         * with +5 points.
         */
        public float targetAngle;
        /**
         * Opponent's stop value from pickShotType.
         */
        public float spinThreshold;
        public boolean armed;
        /**
         * Throw and settle phases: peakReached marks the top of the hand throw or of the rise
         * before settling, descentDone the end of the hand's fall.
         */
        public boolean peakReached;
        public boolean descentDone;
        /**
         * True from the landing on the barrel onward; tick keeps running and drawScene renders the
         * model while it is set.
         */
        public boolean inPlay;
        /**
         * Direction of the fling roll: true increases roll, false decreases it.
         */
        public boolean pushForward;
        /**
         * Marks that the rotation has passed the target once, so the next check can finish when it
         * comes back through.
         */
        public boolean passedTarget;
        float markerAngle;
        /**
         * Integer mark positions; float steps added with += are truncated, as with the popup
         * fields.
         */
        public int leftMarkX;
        public int rightMarkX;
        public int markY;
        public int topMarkY;
        public int markSpin;
        public int markCount;
        float elapsed;
        /**
         * Degrees per rendered frame about y. reset sets 11, it climbs at spinStep per second to
         * 17.6 and then falls, and below 3 the snail drops off. Left alone it falls from 17.6 to 3
         * in about 10.4 s, about 15 s after landing.
         */
        public float spin;
        /**
         * Rotation per frame about z while flung; it grows by rollSpeed per second in the push
         * direction.
         */
        public float roll;
        public float spinStep;
        public float rollSpeed;
        public float spinLimit;
        /**
         * Hand sprite speed during the throw, 1200 units per second after reset.
         */
        public float throwSpeed;
        public boolean launching;
        /**
         * Refreshed from the transform at the start of each update, so its a, b and c values are
         * this tick's translation.
         */
        public Vector3 position;
        public float modelWidth;
        public float modelHeight;
        Quaternion rotation;
        Random random;

        public Snail(Model model, float x, float y, float z) {
            super(model, x, y, z);
            // reset sets only scalar fields, so it can run before position and rotation are
            // created.
            reset();
            position = new Vector3();
            // Bounding box size of the whole model; renderModels uses modelHeight to lift the
            // sparkle anchor above the projected position.
            modelWidth = model.calculateBoundingBox(new BoundingBox()).getWidth();
            modelHeight = model.calculateBoundingBox(new BoundingBox()).getHeight();
            rotation = new Quaternion();
            random = new Random();
        }

        //the player's throw
        private void updateFlight(float delta) {
            //get current position
            transform.getTranslation(position);
            // The hand throw rises at throwSpeed to 650 and falls back to 50. From reset's 120 at
            // 1200 per second it peaks in about 0.44 s and falls in 0.5 s.
            if (launching) {
                if (!peakReached) {
                    if (throwHeight < 650.0F) {
                        throwHeight += throwSpeed * delta;
                    }
                    else {
                        peakReached = true;
                        descentDone = false;
                    }
                }
                else if (!descentDone) {
                    if (throwHeight > 50.0F) {
                        throwHeight -= throwSpeed * delta;
                    }
                    else {
                        // The landing starts spinning and settling and scores 2 points, both on
                        // screen and in the persisted "score" value, flushed at once.
                        spinning = true;
                        settling = true;
                        peakReached = false;
                        descentDone = true;
                        inPlay = true;
                        launching = false;
                        throwSpeed = 4.5F;
                        playSound(crashSound);
                        playerScore += 2;
                        prefs.putInteger("score", prefs.getInteger("score", 0) + 2).flush();
                    }
                }
            } else if (settling) {
                //rise, then come down onto the barrel
                if (!peakReached) {
                    // The model rises at 15 units per second until position.b reaches 8, then
                    // comes down until it is within 1.5 above the barrel.
                    if (position.b < 8.0F) {
                        transform.translate(0.0F, 15.0F * delta, 0.0F);
                    }
                    else {
                        peakReached = true;
                    }
                }
                else if (position.b > barrel.position.b + 1.5F) {
                    transform.translate(0.0F, -15.0F * delta, 0.0F);
                }
                else {
                    // Arrival on the barrel turns on everything for the swipe: zoom, swipe
                    // acceptance, the power meter and the looping spin sound.
                    settling = false;
                    onBarrel = true;
                    zoomActive = true;
                    zoomingIn = true;
                    swipeActive = true;
                    aimReady = true;
                    showPowerMeter = true;
                    powerMeter = 0.0F;
                    if (soundEnabled) {
                        spinSound.setVolume(0.5F);
                        spinSound.setLooping(true);
                        spinSound.play();
                        spinStopped = false;
                    }
                }
            }

            //the barrel swung too far from the snail, so it falls off
            if (!pieceLanded && (onBarrel || flung)
                    && (swingAngle < barrel.offset - 3.2F || swingAngle > barrel.offset + 3.2F)) {
                // If swingAngle drifts more than 3.2 from the barrel offset before the snail has
                // landed, spin is forced to 1 and onBarrel set, so the block below drops it off.
                // With offset 0, a swingAngle of 3.5 drops it even while flung.
                spin = 1.0F;
                flung = false;
                onBarrel = true;
            }

            if (onBarrel) {
                // Above spin 3 the snail is pinned to 1.3 above the barrel, keeping its own a and
                // c values.
                if (spin > 3.0F) {
                    //keep the snail on top of the barrel
                    transform.setTranslation(position.a, barrel.position.b + 1.3F, position.c);
                }

                // Zoom runs per tick only while the snail is on the barrel.
                updateZoom();

                if (!forwardSwayDone) {
                    // The snail and barrel sway together between c -15 and -10 at 3 units per
                    // second, measured on the snail's position.
                    if (position.c < -10.0F) {
                        transform.translate(0.0F, 0.0F, 3.0F * delta);
                        barrel.transform.translate(0.0F, 0.0F, 3.0F * delta);
                    }
                    else {
                        forwardSwayDone = true;
                        backSwayDone = false;
                    }
                }
                else if (!backSwayDone) {
                    if (position.c > -15.0F) {
                        transform.translate(0.0F, 0.0F, -3.0F * delta);
                        barrel.transform.translate(0.0F, 0.0F, -3.0F * delta);
                    }
                    else {
                        backSwayDone = true;
                        forwardSwayDone = false;
                    }
                }

                //the snail has stopped spinning, it falls off the barrel
                if (spin < 3.0F) {
                    // When spin drops under 3 it is held at 1 and the spin loop stopped. The snail
                    // falls at 90 units per second while it and the barrel turn -300 degrees per
                    // second; below b -40 the hit marks show and finishing begins.
                    spin = 1.0F;
                    stopSpin();
                    if (position.b > -40.0F) {
                        transform.translate(0.0F, -90.0F * delta, 0.0F);
                        transform.rotate(0.0F, 0.0F, 1.0F, -300.0F * delta);
                        barrel.transform.rotate(0.0F, 0.0F, 1.0F, -300.0F * delta);
                    }
                    else {
                        showHitMarks = true;
                        leftMarkX = 200;
                        rightMarkX = 200;
                        markY = 70;
                        markSpin = 0;
                        spinning = false;
                        onBarrel = false;
                        swipeActive = false;
                        playSound(crashSound);
                        finishing = true;
                    }
                }
            }
            else if (flung) {
                // The roll phase has a 3 s cap through dropStartMs; bonus targets play the bounce
                // sound when the cap ends it.
                if (!rotationDone) {
                    if (dropStartMs == 0L) {
                        dropStartMs = TimeUtils.millis();
                    }
                    dropTime = (TimeUtils.millis() - dropStartMs) / 1000.0F;
                    //stop rotating after three seconds
                    if (dropTime >= 3.0F) {
                        rotationDone = true;
                        roll = 0.0F;
                        if (targetAngle == 185.0F || targetAngle == 220.0F) {
                            playSound(bounceSound);
                        }
                    }

                    if (pushForward) {
                        // For target 85 the roll must pass 85 once and then come back to 85 or
                        // less, tracked with passedTarget.
                        if (targetAngle == 85.0F) {
                            roll += rollSpeed * delta;
                            if (!passedTarget && transform.getRotation(rotation).getAngleAround(Vector3.f) >= targetAngle) {
                                passedTarget = true;
                            }
                            else if (passedTarget && transform.getRotation(rotation).getAngleAround(Vector3.f) <= targetAngle) {
                                rotationDone = true;
                                roll = 0.0F;
                                passedTarget = false;
                            }
                        }
                        else {
                            // Other forward targets roll until the angle around Vector3.f reaches
                            // the target, and bonus targets play the bounce at that moment.
                            if (transform.getRotation(rotation).getAngleAround(Vector3.f) < targetAngle) {
                                roll += rollSpeed * delta;
                            }
                            if (transform.getRotation(rotation).getAngleAround(Vector3.f) >= targetAngle) {
                                rotationDone = true;
                                roll = 0.0F;
                                if (targetAngle == 185.0F || targetAngle == 220.0F) {
                                    playSound(bounceSound);
                                }
                            }
                        }
                    }
                    else {
                        //change rotation direction
                        roll -= rollSpeed * delta;
                        // Backward, target 220 uses 140 as its crossing point and always plays the
                        // bounce; 85 uses the same two-step crossing as forward; others finish
                        // once the angle is above the target.
                        if (targetAngle == 220.0F) {
                            if (!passedTarget && transform.getRotation(rotation).getAngleAround(Vector3.f) >= 140.0F) {
                                passedTarget = true;
                            }
                            else if (passedTarget && transform.getRotation(rotation).getAngleAround(Vector3.f) <= 140.0F) {
                                rotationDone = true;
                                roll = 0.0F;
                                playSound(bounceSound);
                                passedTarget = false;
                            }
                        }
                        else if (targetAngle == 85.0F) {
                            if (!passedTarget && transform.getRotation(rotation).getAngleAround(Vector3.f) >= targetAngle) {
                                passedTarget = true;
                            }
                            else if (passedTarget && transform.getRotation(rotation).getAngleAround(Vector3.f) <= targetAngle) {
                                rotationDone = true;
                                roll = 0.0F;
                                passedTarget = false;
                            }
                        }
                        else if (transform.getRotation(rotation).getAngleAround(Vector3.f) > targetAngle) {
                            rotationDone = true;
                            roll = 0.0F;
                        }
                    }
                }
                else if (spin < 7.0F) {
                    // After the roll, spin grows by 0.08 per tick from 1 to 7, about 75 ticks,
                    // before the final pose.
                    spin = (float) (spin + 0.08);
                }
                else {
                    //set the final resting rotation
                    if (pushForward) {
                        // Resting angles about z: forward 85 gives -85 and forward 80 gives 80;
                        // backward 80 gives -80 and backward 85 gives 85; 185 and 220 always end
                        // at 185. setToRotation clears the translation, which the lines below set
                        // again.
                        if (targetAngle != 185.0F && targetAngle != 220.0F) {
                            if (targetAngle == 85.0F) {
                                transform.setToRotation(0.0F, 0.0F, 1.0F, -targetAngle);
                            }
                            else {
                                transform.setToRotation(0.0F, 0.0F, 1.0F, targetAngle);
                            }
                        }
                        else {
                            transform.setToRotation(0.0F, 0.0F, 1.0F, 185.0F);
                        }
                    }
                    else if (targetAngle == 80.0F) {
                        transform.setToRotation(0.0F, 0.0F, 1.0F, -targetAngle);
                    }
                    else if (targetAngle == 220.0F) {
                        transform.setToRotation(0.0F, 0.0F, 1.0F, 185.0F);
                    }
                    else {
                        transform.setToRotation(0.0F, 0.0F, 1.0F, targetAngle);
                    }

                    // Every landing gets a 15 degree tilt about x and sets pieceLanded, which ends
                    // the fall-off test.
                    transform.rotate(1.0F, 0.0F, 0.0F, 15.0F);
                    spin = 0.0F;
                    rotationDone = false;
                    flung = false;
                    pieceLanded = true;
                    playSound(toppleSound);
                    // Plain landings are lifted 0.9 and moved 1.5 forward with the "oh" sound;
                    // bonus landings are lifted 1.9 and moved 2.0, show the labels, play applause
                    // and add 5 points to the screen score and the flushed "score".
                    if (targetAngle != 185.0F && targetAngle != 220.0F) {
                        transform.setTranslation(position.a, position.b + 0.9F, position.c + 1.5F);
                        playSoundAt(ohSound, 0.8F);
                    }
                    else {
                        transform.setTranslation(position.a, position.b + 1.9F, position.c + 2.0F);
                        showBonus = true;
                        playSoundAt(applauseSound, 0.2F);
                        playerScore += 5;
                        prefs.putInteger("score", prefs.getInteger("score", 0) + 5).flush();
                    }
                }
            }
            else if (pieceLanded) {
                //move the shot labels out of sight
                if (popupX < 500) {
                    // The labels leave at 150 units per second sideways and up, and the front
                    // label rises at 500 per second; at 30 fps int truncation gives 16 per tick,
                    // so popupY1 goes from 300 to 500 in 13 ticks.
                    popupX += (150.0F * delta);
                }
                if (popupY2 < 850) {
                    popupY2 += (150.0F * delta);
                }
                if (popupY1 < 500) {
                    popupY1 += (500.0F * delta);
                }
                else {
                    popupY1 = 500;
                    // A plain landing hands the turn to the opponent as soon as the front label
                    // reaches 500. reset() here runs on this instance, after resetLevel has
                    // already put a new snail in the screen's field.
                    if (targetAngle != 185.0F && targetAngle != 220.0F) {
                        //the opponent's turn
                        levelFourMode = false;
                        resetLevel();
                        reset();
                        resetCamera();
                        oppActive = false;
                        bonusReady = true;
                    }
                    else {
                        // A bonus landing keeps the turn: the star sound plays once, the labels
                        // hide at 2 s, and at 2.5 s the overlay takes over with inGame false while
                        // levelFourMode stays true.
                        if (!bonusSoundPlayed) {
                            playSound(starSound);
                            bonusSoundPlayed = true;
                        }
                        if (resultStartMs == 0L) {
                            resultStartMs = TimeUtils.millis();
                        }
                        resultTime = (TimeUtils.millis() - resultStartMs) / 1000.0F;
                        // The labels hide at 2 s, and at 2.5 s the overlay takes over. This timer
                        // shares resultStartMs with the game-over wait in updateScene().
                        if (resultTime >= 2.0F && resultTime < 2.5F) {
                            showBonus = false;
                        }
                        else if (resultTime >= 2.5F) {
                            overlay.reset();
                            resetLevel();
                            reset();
                            resetCamera();
                            oppActive = false;
                            bonusReady = true;
                            inGame = false;
                        }
                    }
                }
            }
            else if (finishing) {
                //wait two seconds after the snail fell off, then hand over to the opponent
                barrel.transform.rotate(0.0F, 0.0F, 1.0F, -200.0F * delta);
                // The 2 s wait after a fall-off starts on its first tick; lostStartMs is cleared
                // by resetLevel.
                if (lostStartMs == 0L) {
                    lostStartMs = TimeUtils.millis();
                }
                lostTime = (TimeUtils.millis() - lostStartMs) / 1000.0F;
                // After 2 s the turn passes to the opponent in the same way as a plain landing.
                if (lostTime >= 2.0F) {
                    levelFourMode = false;
                    resetLevel();
                    reset();
                    resetCamera();
                    oppActive = false;
                    bonusReady = true;
                }
            }

            //the spin speeds up until it reaches its limit, then slows down
            if (spinning) {
                // A capped delta keeps each step at 0.047 or less, so one reversed step at 17.6
                // puts spin back below the limit and it then keeps falling.
                if (spin >= spinLimit) {
                    spinStep = -spinStep;
                }
                spin += spinStep * delta;
            }

            // While settling or on the barrel, the marks, marker and bubble move out; markSpin and
            // markerAngle change per tick, not per second.
            if (settling || onBarrel) {
                if (leftMarkX < 600) {
                    leftMarkX += 250.0F * delta;
                }
                if (rightMarkX > -200) {
                    rightMarkX -= 250.0F * delta;
                }
                if (topMarkY < 900) {
                    topMarkY += 250.0F * delta;
                }
                markSpin += 10.0F;
                markerAngle += -4.0F;
                if (bubbleX < 500.0F) {
                    bubbleX += 150.0F * delta;
                }
                if (bubbleY < 850.0F) {
                    bubbleY += 180.0F * delta;
                }
            }

            // After the fall the marks spread from x 200 to the sides again, with only the column
            // marks moving.
            if (showHitMarks) {
                if (leftMarkX < 600) {
                    leftMarkX += 250.0F * delta;
                }
                if (rightMarkX > -200) {
                    rightMarkX -= 250.0F * delta;
                }
                markSpin += 10.0F;
            }
        }

        //the player flung the spinning snail
        private void armForRelease() {
            // Called by fling after updateSnailAngle. It switches the snail from spinning to
            // flung, picks the bonus labels from the spin, and resets the model pose for the roll
            // in updateFlight.
            flung = true;
            snailReleased = false;
            spinning = false;
            onBarrel = false;
            //pick the shot labels from the spin at the moment of the fling
            if (targetAngle == 185.0F || targetAngle == 220.0F) {
                // Labels depend on whether spin is still rising. Rising: 11..13 gives altShotC, up
                // to 15 altShotA, up to 16 the default pair, above 16 altShotB. Falling: 16..17
                // gives altShotA, 12..16 the default pair with rollSpeed 7, and under 12 altShotB
                // with rollSpeed 5.
                if (spinStep > 0.0F) {
                    if (spin >= 11.0F && spin <= 15.0F) {
                        if (spin < 13.0F) {
                            shotFront = altShotC;
                        }
                        else {
                            shotFront = altShotA;
                        }
                        shotBack = shotLower;
                    }
                    else if (spin > 15.0F && spin <= 16.0F) {
                        shotFront = defaultShot;
                        shotBack = shotUpper;
                    }
                    else if (spin > 16.0F) {
                        shotFront = altShotB;
                        shotBack = altShotD;
                    }
                }
                else if (spin >= 16.0F && spin <= 17.0F) {
                    shotFront = altShotA;
                    shotBack = shotLower;
                }
                else if (spin >= 12.0F && spin <= 16.0F) {
                    shotFront = defaultShot;
                    shotBack = shotUpper;
                    rollSpeed = 7.0F;
                }
                else if (spin < 12.0F) {
                    shotFront = altShotB;
                    shotBack = altShotD;
                    rollSpeed = 5.0F;
                }
            }
            // spin 1 makes the flung snail turn slowly until the roll is done.
            spin = 1.0F;
            // The translation is read first because setToRotation clears it; it is written back 1
            // unit lower in c.
            transform.getTranslation(position);
            transform.setToRotation(-1.0F, 0.0F, 0.0F, 15.0F);
            transform.setTranslation(position.a, position.b, position.c - 1.0F);
            stopSpin();
        }

        //the opponent's throw
        private void updateReturn(float delta) {
            //get current position
            transform.getTranslation(position);
            // The opponent's throw always starts past its peak at 50, so it lands on the next tick
            // and scores 2 on screen only, with nothing written to prefs.
            if (launching) {
                if (!descentDone) {
                    if (throwHeight > 50.0F) {
                        throwHeight -= throwSpeed * delta;
                    }
                    else {
                        spinning = true;
                        settling = true;
                        peakReached = false;
                        descentDone = true;
                        inPlay = true;
                        launching = false;
                        throwSpeed = 4.5F;

                        //pick the direction the opponent flings in
                        int thrownSnailChoice = new Random().nextInt(2);
                        // nextInt(2) returning 0 pushes forward; otherwise pushForward keeps
                        // reset's false.
                        if (thrownSnailChoice == 0) {
                            pushForward = true;
                        }

                        playSound(crashSound);
                        oppScore += 2;
                    }
                }
            } else if (settling) {
                if (!peakReached) {
                    if (position.b < 8.0F) {
                        transform.translate(0.0F, 15.0F * delta, 0.0F);
                    }
                    else {
                        peakReached = true;
                    }
                }
                else if (position.b > barrel.position.b + 1.5F) {
                    transform.translate(0.0F, -15.0F * delta, 0.0F);
                }
                else {
                    // Arrival mirrors the player's case but sets oppActive for the automatic
                    // swing, shows no power meter, and takes the stop value from pickShotType.
                    settling = false;
                    onBarrel = true;
                    zoomActive = true;
                    zoomingIn = true;
                    swipeActive = true;
                    oppActive = true;

                    if (soundEnabled) {
                        spinSound.setVolume(0.5F);
                        spinSound.setLooping(true);
                        spinSound.play();
                        spinStopped = false;
                    }
                    spinThreshold = pickShotType();
                }
            }

            if (onBarrel) {
                if (spin > 3.0F) {
                    //keep the snail on top of the barrel
                    transform.setTranslation(position.a, barrel.position.b + 1.3F, position.c);
                }

                updateZoom();

                // After the release the opponent walks to (350, 120) at 350 units per second; each
                // value is snapped at its target, so the equality test below can hold.
                if (flagMoving) {
                    if (oppX < 350.0F) {
                        oppX += 350.0F * delta;
                    }
                    else {
                        oppX = 350.0F;
                    }
                    if (oppY > 120.0F) {
                        oppY -= 350.0F * delta;
                    }
                    else {
                        oppY = 120.0F;
                    }
                    if (oppX == 350.0F && oppY == 120.0F) {
                        playSoundAt(whistleSound, 0.1F);
                        flagMoving = false;
                    }
                }

                if (!forwardSwayDone) {
                    if (position.c < -10.0F) {
                        transform.translate(0.0F, 0.0F, 3.0F * delta);
                        barrel.transform.translate(0.0F, 0.0F, 3.0F * delta);
                    }
                    else {
                        forwardSwayDone = true;
                        backSwayDone = false;
                    }
                }
                else if (!backSwayDone) {
                    if (position.c > -15.0F) {
                        transform.translate(0.0F, 0.0F, -3.0F * delta);
                        barrel.transform.translate(0.0F, 0.0F, -3.0F * delta);
                    }
                    else {
                        backSwayDone = true;
                        forwardSwayDone = false;
                    }
                }

                //the spin has reached the opponent's chosen threshold, so the opponent walks up and flings
                if (!specialShot && spin < spinThreshold || specialShot && spin > spinThreshold) {
                    // Precedence reads this as (not special and spin below threshold) or (special
                    // and spin above threshold).
                    flagMoving = false;
                    // Clearing oppActive stops the automatic barrel swing and freezes snailX in
                    // updateScene(), which gives the walk-up a fixed target.
                    oppActive = false;
                    // The opponent walks to 100 units beside the frozen snailX on the side
                    // matching the push direction, at 400 per second, and up to snailY + 80 at 350
                    // per second, snapping at each target.
                    if (!backedOff) {
                        if (pushForward) {
                            if (oppX > snailX - 100.0F) {
                                oppX -= 400.0F * delta;
                            }
                            else {
                                oppX = snailX - 100.0F;
                            }
                        }
                        else if (oppX < snailX + 100.0F) {
                            oppX += 400.0F * delta;
                        }
                        else {
                            oppX = snailX + 100.0F;
                        }
                        if (oppY < snailY + 80.0F) {
                            oppY += 350.0F * delta;
                        }
                        else {
                            oppY = snailY + 80.0F;
                        }
                    }
                    // These exact float comparisons can hold only because the branches above snap
                    // oppX to snailX ∓ 100 and oppY to snailY + 80. snailX stays fixed meanwhile,
                    // because oppActive was cleared just above and updateScene() moves snailX on this turn
                    // only while oppActive is true.
                    if ((pushForward && oppX == snailX - 100.0F || !pushForward && oppX == snailX + 100.0F)
                            && oppY == snailY + 80.0F) {
                        // The fling repeats armForRelease's pose reset with an extra 0.5 lift, but
                        // keeps the labels from pickShotType and also cancels the zoom and starts
                        // the step-away.
                        stopSpin();
                        resetCamera();
                        backedOff = true;
                        playSound(slideSound);
                        flung = true;
                        snailReleased = false;
                        spinning = false;
                        onBarrel = false;
                        spin = 1.0F;
                        transform.getTranslation(position);
                        transform.setToRotation(-1.0F, 0.0F, 0.0F, 15.0F);
                        transform.setTranslation(position.a, position.b + 0.5F, position.c - 1.0F);
                    }
                }
            }
            else if (flung) {
                if (!rotationDone) {
                    if (dropStartMs == 0L) {
                        dropStartMs = TimeUtils.millis();
                    }
                    dropTime = (TimeUtils.millis() - dropStartMs) / 1000.0F;
                    //stop rotating after four seconds
                    if (dropTime >= 4.0F) {
                        // Cap of 4 s on the opponent's roll, ending it with the bounce sound.
                        rotationDone = true;
                        roll = 0.0F;
                        playSound(bounceSound);
                    }

                    // Forward rolls until the angle around Vector3.f reaches 185. Backward stops
                    // only when the angle falls inside the open range 180..185, otherwise the 4 s
                    // cap ends it.
                    if (pushForward) {
                        if (transform.getRotation(rotation).getAngleAround(Vector3.f) < 185.0F) {
                            roll += rollSpeed * delta;
                        }
                        if (transform.getRotation(rotation).getAngleAround(Vector3.f) >= 185.0F) {
                            rotationDone = true;
                            roll = 0.0F;
                            playSound(bounceSound);
                        }
                    }
                    else {
                        //change rotation direction
                        roll -= rollSpeed * delta;
                        if (transform.getRotation(rotation).getAngleAround(Vector3.f) > 180.0F && transform.getRotation(rotation).getAngleAround(Vector3.f) < 185.0F) {
                            rotationDone = true;
                            roll = 0.0F;
                            playSound(bounceSound);
                        }
                    }
                }
                else if (spin < 7.0F) {
                    spin = (float) (spin + 0.08);
                }
                else {
                    // Every opponent landing rests at 185 degrees and counts as a bonus: the
                    // labels show and the opponent gets 5 points, on screen only.
                    transform.setToRotation(0.0F, 0.0F, 1.0F, 185.0F);
                    transform.rotate(1.0F, 0.0F, 0.0F, 15.0F);
                    transform.setTranslation(position.a, position.b + 1.3F, position.c + 2.0F);
                    spin = 0.0F;
                    rotationDone = false;
                    flung = false;
                    pieceLanded = true;
                    showBonus = true;
                    oppScore += 5;
                    playSound(toppleSound);
                    playSoundAt(applauseSound, 0.2F);
                }
            }
            else if (pieceLanded) {
                //move the shot labels out of sight
                if (popupX < 500) {
                    popupX += (150.0F * delta);
                }
                if (popupY2 < 850) {
                    popupY2 += (150.0F * delta);
                }
                if (popupY1 < 500) {
                    popupY1 += (500.0F * delta);
                }
                else {
                    popupY1 = 500;
                    // Same label slide and 2.5 s wait as the player's bonus, with the star sound
                    // played once.
                    if (!bonusSoundPlayed) {
                        playSound(starSound);
                        bonusSoundPlayed = true;
                    }

                    if (resultStartMs == 0L) {
                        resultStartMs = TimeUtils.millis();
                    }
                    resultTime = (TimeUtils.millis() - resultStartMs) / 1000.0F;
                    if (resultTime >= 2.0F && resultTime < 2.5F) {
                        showBonus = false;
                    }
                    else if (resultTime >= 2.5F) {
                        // At 2.5 s the overlay takes over and the hand flags are set, so the
                        // player's hand is ready when play resumes; levelFourMode is left as it
                        // is.
                        overlay.reset();
                        inGame = false;
                        resetLevel();
                        reset();
                        resetCamera();
                        oppActive = false;
                        playerReady = true;
                        dragReady = true;
                    }
                }
            }

            //the spin speeds up until it reaches its limit, then slows down
            if (spinning) {
                // Same spin curve as in updateFlight: up to 17.6 at 1.4 per second, then down.
                if (spin >= spinLimit) {
                    spinStep = -spinStep;
                }
                spin += spinStep * delta;
            }

            // Same mark and bubble drift as in updateFlight while settling or on the barrel.
            if (settling || onBarrel) {
                if (leftMarkX < 600) {
                    leftMarkX += 250.0F * delta;
                }
                if (rightMarkX > -200) {
                    rightMarkX -= 250.0F * delta;
                }
                if (topMarkY < 900) {
                    topMarkY += 250.0F * delta;
                }
                markSpin += 10.0F;
                markerAngle += -4.0F;
                if (bubbleX < 500.0F) {
                    bubbleX += 150.0F * delta;
                }
                if (bubbleY < 850.0F) {
                    bubbleY += 180.0F * delta;
                }
            }

            //the opponent steps away after flinging
            if (backedOff) {
                // After the fling the opponent steps away at 450 units per second, to x 340 when
                // pushing forward or to 10 otherwise, until resetLevel clears backedOff.
                if (pushForward) {
                    if (oppX < 340.0F) {
                        oppX += 450.0F * delta;
                    }
                    else {
                        oppX = 340.0F;
                    }
                }
                else if (oppX > 10.0F) {
                    oppX -= 450.0F * delta;
                }
                else {
                    oppX = 10.0F;
                }
            }
        }

        /**
         * Called by updateScene with the capped delta.
         */
        public void tick(float delta) {
            elapsed += delta;
            // levelFourMode is read on every tick, so a turn change made inside an update switches
            // the updater from the next tick on.
            if (levelFourMode) {
                updateFlight(delta);
            }
            else {
                updateReturn(delta);
            }
        }

        /**
         * Restores per-throw defaults for a new launch. The launch paths in updateScene then set
         * throwHeight 50, peakReached true and descentDone false to start the throw past its peak.
         */
        public void reset() {
            elapsed = 0.0F;
            // The marks start near the middle (x 280, y 300, top 230) and the marker at 90 degrees
            // before drifting out.
            throwHeight = 120.0F;
            leftMarkX = 280;
            rightMarkX = 280;
            markY = 300;
            topMarkY = 230;
            markSpin = 0;
            markerAngle = 90.0F;
            // launching true makes the next update run the hand throw branch first.
            launching = true;
            settling = false;
            peakReached = false;
            descentDone = false;
            onBarrel = false;
            spinning = false;
            backSwayDone = false;
            forwardSwayDone = false;
            armed = false;
            flung = false;
            rotationDone = false;
            inPlay = false;
            // Fast hand throw; the landing later lowers throwSpeed to 4.5.
            throwSpeed = 1200.0F;
            spinStep = 1.4F;
            rollSpeed = 9.0F;
            // Spin starts at 11 and climbs at 1.4 per second to 17.6; the roll starts at rollSpeed
            // 9, and armForRelease may lower it to 7 or 5.
            spin = 11.0F;
            roll = 0.0F;
            spinLimit = 17.6F;
            markCount = 0;
            spinThreshold = 0.0F;
            pushForward = false;
            passedTarget = false;
        }
    }
}
