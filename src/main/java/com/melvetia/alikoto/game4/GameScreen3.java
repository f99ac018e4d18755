/*
 * Runs a turn-based game in which the player and a computer-driven opponent each throw a snail
 * onto a swaying barrel, with 2D sprites drawn over a 3D snail and barrel. The constructor loads
 * audio, textures, fonts and OBJ models, reads opponent, hand, name and prize settings from
 * Preferences, and randomly picks who starts. Each frame updateScene reads the accelerometer and
 * raw touches, then the inner Snail's advance runs the player's or opponent's state machine.
 * drawScene layers background, barrel model, sprites, snail model and HUD. When gameActive is
 * false, the GameScreen2 overlay receives input, updates and drawing instead.
 */
package com.melvetia.alikoto.game4;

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

public class GameScreen3 extends BaseScreen implements GestureDetector.GestureListener {

    /**
     * Public static, so its value outlives any one instance. While true, updateScene, the gesture
     * handlers and drawScene run the round here; while false they hand everything to overlay. It
     * is set false when a scoring turn finishes its celebration, and the constructor sets it true
     * again.
     */
    public static boolean gameActive;
    /**
     * This class only ever sets these to false, in the constructor. When either is true,
     * updateScene slides the result banner down to y 500, waits 1.5 s, records the outcome in
     * prefs and switches to GameScreen.
     */
    public static boolean playerWon;
    public static boolean playerLost;
    /**
     * Looping track played while the snail spins on the barrel. stopSpinSound stops it at most
     * once per start because of the spinSoundStopped guard.
     */
    public static Music spinMusic;
    /**
     * Background loop at volume 0.1, started by the constructor only when sound is on.
     * fadeOutSounds stops it and the sound toggle pauses it.
     */
    public static Music coolMusic;
    /**
     * Widths handed to the two progressFill draws in drawScene. The left value is negative (-199),
     * so its fill runs leftward from x 216 to about x 17.
     */
    public static float barLeftOffset;
    public static float barRightOffset;
    /**
     * updateLaunch adds 2 when the wobble finishes and 5 for a scoring topple, and also adds both
     * to the persisted "score" preference. updateOpponent adds the same amounts here without
     * persisting them.
     */
    public static int playerScore;
    public static int opponentScore;
    /**
     * Reused every frame to unproject the raw touch position into the 480x800 world space that the
     * button rectangles use.
     */
    public static Vector3 touchPoint;
    /**
     * Holds whether a finger was down on the previous frame. The menu and sound buttons use it to
     * toggle only on the first frame of a press, not on every frame the press is held.
     */
    public static boolean touchDown;
    /**
     * Set when the opponent's snail settles on the barrel and cleared when the opponent strikes.
     * While it is set, updateScene sweeps aimAngle and keeps snailScreenX in step.
     */
    public static boolean launched;
    /**
     * Direction of the opponent's aim sweep: false drives aimAngle toward -2.8, true toward +2.8.
     */
    public static boolean swingReturn;
    /**
     * Selects updateLaunch or updateOpponent in Snail.advance, and makes pan and fling ignore
     * input on the opponent's turn. The constructor picks it by coin flip; turn endings inside
     * Snail set it to false.
     */
    public static boolean isPlayerSide;
    /**
     * Set once a launched snail reaches its final toppled pose. It ends the fall-off check in
     * updateLaunch and changes which opponent sprite drawScene picks.
     */
    public static boolean snailLanded;

    TextureRegion waterFrame;
    Color savedColor;
    /**
     * Millis when the top banner finished arriving. A value of 0 means its 2 s hold has not
     * started yet.
     */
    long startTime9;
    /**
     * Millis start of a result wait. The playerWon/playerLost countdown and both Snail celebration
     * timers read it; resetGame sets it back to 0.
     */
    long endTimerStart;
    /**
     * Millis of the last back-key menu toggle. A value of 0 means the next held-key frame toggles
     * again.
     */
    long menuToggleTime;
    /**
     * Millis when the current launch roll began. The 3 s player timeout and the 4 s opponent
     * timeout are measured from it.
     */
    long launchStartTime;
    long dropStartTime;
    /**
     * While true, updateScene advances the snail and drawScene calls drawSnail. It is set when a
     * hand swing or opponent throw finishes, and cleared by release and by the opponent's strike.
     */
    public boolean turnOver;
    /**
     * Set when the snail settles on the barrel. It enables rope dragging in pan, the fling
     * release, rope drawing and the sound-toggle check for resuming spin music.
     */
    public boolean aiming;
    public boolean powerBarVisible;
    /**
     * Marks that the power fill has overshot its target by 20 and is now falling back to it.
     */
    public boolean powerBarPeak;
    /**
     * True while the released hand drops back to y 257. pan ignores input during that time and
     * returns false.
     */
    public boolean handReturning;
    /**
     * Phases of the opponent's scripted throw in updateScene: the raise must finish before
     * lowering starts.
     */
    public boolean raiseDone;
    public boolean lowerDone;
    /**
     * X of the carried body sprite in drawSnail and the base for handX. updateScene clamps it to
     * 100..150 every player frame.
     */
    public float playerX;
    /**
     * Sideways aim in model units. renderScene passes it to translate every frame, and it maps to
     * a screen x as aimAngle * 43 + 210. It is clamped to ±4 on the player's turn and swept within
     * ±2.8 on the opponent's turn.
     */
    public float aimAngle;
    /**
     * Negated accelerometer X, read every player frame. Its sign and size steer playerX, aimAngle
     * and handLean.
     */
    public float swingSpeed;
    /**
     * Opponent's vertical speed in pixels per second: 90 while raising, then 450 while lowering.
     */
    public float dropSpeed;
    public Snail snail;
    TextureRegion effectFrame;
    /**
     * Eased between 10 and 60 at 100 per second, moving up while swingSpeed is negative and down
     * otherwise.
     */
    private float handLean;
    /**
     * Rotation in degrees of opponentBodySprite during the raise and lower. It changes by a fixed
     * step per frame, not per second.
     */
    private float opponentArmAngle;
    /**
     * Snail screen position captured when an aiming drag starts. The grab box in pan is measured
     * from this point.
     */
    float aimOriginX;
    float aimOriginY;
    boolean grabbedSnail;
    private float stateTime;
    /**
     * Screen x of the landed snail, computed as aimAngle * 43 + 210. Swirls are drawn here and
     * ripples respawn here.
     */
    private float snailScreenX;
    /**
     * Last pan position in world coordinates. During the hand drag, x is clamped to 70..422.
     */
    private float dragX;
    private float dragY;
    /**
     * Rest position of the hand. updateScene recomputes handX as playerX + 159 every player frame
     * before the hand-return logic adjusts it; handY eases back to 257.
     */
    private float handX;
    private float handY;
    private float releaseX;
    private float opponentX;
    private float opponentY;
    /**
     * X positions of four swirl copies drifting left and four drifting right at 150 px/s. Each
     * respawns at snailScreenX once it passes its own threshold.
     */
    private float rippleLeft1;
    private float rippleLeft2;
    private float rippleLeft3;
    private float rippleLeft4;
    private float rippleRight1;
    private float rippleRight2;
    private float rippleRight3;
    private float rippleRight4;
    /**
     * Screen y of the landed snail in the 800-tall space, computed by renderScene. It starts at
     * -300 so the effects begin off screen.
     */
    private float snailScreenY;
    private boolean zoomActive;
    private boolean zoomOut;
    private boolean zoomIn;
    /**
     * While true, the primary and secondary celebration sprites are drawn, plus celebrateSprite
     * for mirrored opponents. It is set on a scoring topple and cleared 2 s into the result wait.
     */
    private boolean celebrating;
    private boolean starPlayed;
    private boolean menuVisible;
    /**
     * True when the aiming grab began in the top band (at least 127 above aimOriginY). fling uses
     * it to decide the flip direction.
     */
    private boolean grabbedTop;
    /**
     * Progress of the scripted swing in updateSwing: a left phase down to 100, then a right phase
     * up to 150.
     */
    private boolean swingLeftDone;
    private boolean swingRightDone;
    private boolean handSlideDone;
    /**
     * True when no drag is active. The hand then rests at handX/handY, and the next aiming pan
     * re-anchors the rope.
     */
    private boolean handIdle;
    /**
     * Set by panStop when the hand is let go at y 500 or higher. It makes the hand slide sideways
     * and starts the snail turn once the hand is back down.
     */
    private boolean flung;
    private boolean spinSoundStopped;
    private boolean powerBarAnimating;
    private boolean handGrabbed;
    private boolean snailDropping;
    /**
     * While true, the landed opponent walks to (350, 120); it clears on arrival or at the strike.
     */
    private boolean opponentApproaching;
    /**
     * Set when the falling snail passes y -40; drawScene then draws the scattering leg pieces, and
     * renderScene is skipped.
     */
    private boolean gameOverVisible;
    /**
     * Number of times the swing reached the left limit. At 3, the next right reach ends the swing.
     */
    private int swingCount;
    /**
     * Y of the primary celebration sprite and x/y of the secondary one. After a topple they drift
     * upward until primaryY reaches 500, which ends the wait.
     */
    private int primaryY;
    private int secondaryX;
    private int secondaryY;
    /**
     * Y of the top bar region, animated by updateBanner. It is an int, so each step is truncated.
     */
    private int bannerY;
    private float snailProjectedY;
    private float bannerElapsed;
    private boolean snailFalling;
    /**
     * Picks the comparison for the opponent's strike: false strikes once swingTime falls below
     * powerAngle, true once it rises above it.
     */
    private boolean spinThresholdAbove;
    /**
     * X of the rope's anchored end. It eases toward dragX at 100 px/s, in one direction only,
     * chosen by snail.flipped.
     */
    private float ropeX;
    /**
     * Height in pixels of the power fill and the value it settles on. computeDropX caps the target
     * at 342, the height of the fill region.
     */
    private float powerLevel;
    private float powerTarget;
    private float resultTimer;
    private float menuToggleElapsed;
    private float launchElapsed;
    private float dropTimer;
    private float hudX;
    private float hudY;
    /**
     * Barrel model shared with Snail. Turn endings rotate and stretch it, and barrel.update
     * receives the snail and aimAngle every active frame.
     */
    private SwayingBar barrel;
    Vector3 panPoint;
    Vector3 lastTouch;
    /**
     * Fixed 480x800 orthographic projection, rebuilt every draw. Sprites drawn with it stay put
     * while worldCamera zooms.
     */
    private final Matrix4 screenMatrix = new Matrix4();
    /**
     * Scratch vector that followSnail fills with the snail's translation.
     */
    final Vector3 tmpVector = new Vector3();

    Game game;
    GameListener gameCallbacks;
    private boolean bannerShown;
    /**
     * Y of the win/lose banner. It starts at 805, above the 800-tall view, and slides down to 500.
     */
    private int resultBannerY;
    /**
     * Button rectangles in the 480x800 world space that touchPoint is unprojected into.
     */
    Rectangle menuToggleButton;
    Rectangle resumeButton;
    Rectangle restartButton;
    Rectangle soundToggleButton;
    Preferences prefs;
    public boolean playerSwingA;
    public boolean playerSwingB;
    public boolean enemyTurn;
    GameScreen2 overlay;
    /**
     * Multiplier on swingSpeed for playerX while updateSwing runs: 1000 at first, 2000 after the
     * first left reach.
     */
    public float swingRate;

    private SpriteBatch batch;
    OrthographicCamera worldCamera;
    private PerspectiveCamera camera;
    GestureDetector inputHandler;
    private boolean musicOn;
    /**
     * Gates every sound effect and both music tracks in this class. The menu's sound button flips
     * it.
     */
    private boolean soundOn;

    public Sound dropSound;
    public Sound crashSound;
    public Sound hitSound;
    public Sound toppleSound;
    public Sound slideSound;
    public Sound stretchSound;
    public Sound dragFallSound;
    public Sound applauseSound;
    public Sound starSound;
    public Sound hahaSound;
    public Sound dropAltSound;
    public Sound whistleSound;
    public Sound ohSound;

    private Texture itemsTexture1;
    private Texture itemsTexture4;
    private Texture itemsTexture2;
    private Texture itemsTexture5;
    private Texture itemsTexture9;
    private Texture itemsTexture10;
    private Texture stoneHolderTexture;
    private Texture levelsLogosTexture;
    private Texture dadabaItemsTexture;
    private Texture niceObroniItemsTexture;
    private Texture oldSoldierItemsTexture;
    private Texture waterAnimsTexture;
    private Texture waterAnims2Texture;
    private Texture spinnersTexture;
    private Texture itemsTexture11;

    private TextureRegion backgroundRegion;
    TextureRegion waterRegion;
    private TextureRegion topBarRegion;
    TextureRegion avatarFrame;

    String oppName;
    TextureRegion opponentAvatar;
    private TextureRegion opponentHandSprite;
    private TextureRegion opponentBodySprite;
    private TextureRegion opponentIdleSprite;
    private TextureRegion opponentReadySprite;
    TextureRegion celebrateSprite;
    TextureRegion idleFrame;
    private TextureRegion bodyRegionA;
    private TextureRegion legFrame;
    private TextureRegion bodyRegionB;
    TextureRegion resultBannerTop;
    TextureRegion loseLabel;
    TextureRegion winLabel;
    TextureRegion swirlFrame1;
    TextureRegion swirlFrame2;
    TextureRegion swirlFrame3;
    TextureRegion swirlFrame4;
    TextureRegion swirlFrame5;
    TextureRegion swirlFrame6;
    TextureRegion swirlFrame7;
    TextureRegion swirlFrame8;
    TextureRegion swirlFrame9;
    TextureRegion waterFrame1;
    TextureRegion waterFrame2;
    TextureRegion waterFrame3;
    TextureRegion waterFrame4;
    TextureRegion waterFrame5;
    TextureRegion waterFrame6;
    TextureRegion waterFrame7;
    TextureRegion waterFrame8;
    TextureRegion waterFrame9;
    TextureRegion stoneFrame1;
    TextureRegion stoneFrame2;
    TextureRegion stoneFrame3;
    TextureRegion ropeSegment;
    private TextureRegion powerBarBorder;
    private TextureRegion powerBarFill;
    private TextureRegion powerBarTick;
    TextureRegion bottomBar;
    TextureRegion menuPanel;
    TextureRegion soundOffIcon;
    TextureRegion prizeIcon;
    TextureRegion tutorialBanner;
    TextureRegion progressBarLeft;
    TextureRegion progressBarRight;
    TextureRegion progressFill;
    TextureRegion hudPanel;
    TextureRegion barrelSpriteA;
    TextureRegion barrelSpriteB;
    TextureRegion barrelSpriteC;
    TextureRegion barrelSpriteE;
    TextureRegion barrelSpriteF;
    TextureRegion barrelSpriteG;
    /**
     * Pair of sprites drawn while celebrating. release or pickSpinAnimation choose them.
     */
    TextureRegion primaryFrame;
    TextureRegion secondaryFrame;
    String playerHand;
    private TextureRegion handFrame;
    private Animation swirlAnim;
    private Animation waterAnim;
    public Model snailModel;
    public Model modelBarrel;
    private ModelBatch modelBatch;
    /**
     * Physical screen size in pixels, used to rescale the projected snail y into the 800-tall
     * space.
     */
    float screenWidth;
    float screenHeight;
    private final BitmapFont bigWhiteFont;
    private final BitmapFont font30;
    private final BitmapFont smallFont;
    String playerName;
    String prizeText;
    /**
     * Set for three of the opponent names. It flips the idle sprite when drawn, raises the throw
     * to 580 instead of 430, reverses the arm rotation and enables celebrateSprite.
     */
    private boolean mirrorOpponent;

    /**
     * Loads every asset and resets the static round state, then ends with resetGame. That call
     * must come last because it builds the snail and barrel from snailModel and modelBarrel.
     */
    public GameScreen3(final Game game){
        this.game = game;
        gameCallbacks = game.callbacks;

        // Static flags keep their values across instances, so they are cleared here before a new
        // round.
        playerWon = false;
        playerLost = false;
        bannerShown = false;
        resultBannerY = 805;
        menuToggleButton = new Rectangle(200, 755, 70, 45);
        resumeButton = new Rectangle(398, 506, 62, 61);
        restartButton = new Rectangle(398, 437, 62, 60);
        soundToggleButton = new Rectangle(398, 367, 62, 60);
        touchDown = false;

        prefs = Gdx.app.getPreferences("com.melvetia.alikoto.settings.prefs");

        playerScore = 0;
        opponentScore = 0;
        // Starting widths of the two progress fills; the left one is negative so it draws
        // leftward.
        barLeftOffset = -199;
        barRightOffset = 199;

        // Coin flip: 0 gives the player the first turn with both swing flags set, and 1 gives it
        // to the opponent through enemyTurn.
        Random rand = new Random();
        int isP1Turn2 = rand.nextInt(2);

        if (isP1Turn2 == 0){
            isPlayerSide = true;
            playerSwingA = true;
            playerSwingB = true;
            enemyTurn = false;
        }
        else {
            isPlayerSide = false;
            playerSwingA = false;
            playerSwingB = false;
            enemyTurn = true;
        }

        gameActive = true;
        overlay = new GameScreen2();
        swingRate = 1000;

        batch = new SpriteBatch();

        // Translating by half the view size puts the bottom-left corner at world (0, 0), so at
        // zoom 1 world coordinates run 0..480 by 0..800.
        worldCamera = new OrthographicCamera(480, 800);
        worldCamera.translate(240, 400);
        worldCamera.update();
        // Perspective camera with a 67 degree field of view, aimed each frame by followSnail.
        camera = new PerspectiveCamera(67, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // Gestures are routed to this screen's callbacks here and again in show.
        inputHandler = new GestureDetector(this);
        Gdx.input.setInputProcessor(inputHandler);

        musicOn = prefs.getBoolean("playMusic", true);
        soundOn = prefs.getBoolean("playSound", true);

        dropSound = Gdx.audio.newSound(Gdx.files.internal("data/drop.ogg"));
        crashSound = Gdx.audio.newSound(Gdx.files.internal("data/crash.ogg"));
        hitSound = Gdx.audio.newSound(Gdx.files.internal("data/h33.ogg"));
        toppleSound = Gdx.audio.newSound(Gdx.files.internal("data/topple.ogg"));
        slideSound = Gdx.audio.newSound(Gdx.files.internal("data/slide.ogg"));
        stretchSound = Gdx.audio.newSound(Gdx.files.internal("data/stretch.ogg"));
        dragFallSound = Gdx.audio.newSound(Gdx.files.internal("data/drag_fall.ogg"));
        applauseSound = Gdx.audio.newSound(Gdx.files.internal("data/applause.ogg"));
        starSound = Gdx.audio.newSound(Gdx.files.internal("data/star_sound.ogg"));
        hahaSound = Gdx.audio.newSound(Gdx.files.internal("data/haha.ogg"));
        spinMusic = Gdx.audio.newMusic(Gdx.files.getFileHandle("data/spin.ogg", Files.FileType.Internal));
        coolMusic = Gdx.audio.newMusic(Gdx.files.getFileHandle("data/cool.ogg", Files.FileType.Internal));
        dropAltSound = Gdx.audio.newSound(Gdx.files.internal("data/drop.ogg"));
        whistleSound = Gdx.audio.newSound(Gdx.files.internal("data/whistle.ogg"));
        ohSound = Gdx.audio.newSound(Gdx.files.internal("data/oh.ogg"));

        // Volumes only. Whether anything plays is decided later by soundOn checks at each play
        // call.
        spinMusic.setVolume(0.5f);
        coolMusic.setVolume(0.1f);
        if (soundOn){
            coolMusic.setLooping(true);
            coolMusic.play();
        }

        touchPoint = new Vector3();

        // Load world assets
        itemsTexture1 = new Texture(Gdx.files.internal("data/items1.png"));
        // Every sprite sheet uses linear filtering for both minification and magnification, so
        // scaled-down regions stay smooth.
        itemsTexture1.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        itemsTexture4 = new Texture(Gdx.files.internal("data/items4.png"));
        itemsTexture4.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        itemsTexture2 = new Texture(Gdx.files.internal("data/items2.png"));
        itemsTexture2.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        itemsTexture5 = new Texture(Gdx.files.internal("data/items5.png"));
        itemsTexture5.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        itemsTexture9 = new Texture(Gdx.files.internal("data/items9.png"));
        itemsTexture9.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        itemsTexture10 = new Texture(Gdx.files.internal("data/items10.png"));
        itemsTexture10.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        stoneHolderTexture = new Texture(Gdx.files.internal("data/stone_holders.png"));
        stoneHolderTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        levelsLogosTexture = new Texture(Gdx.files.internal("data/levels_logos.png"));
        levelsLogosTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        dadabaItemsTexture = new Texture(Gdx.files.internal("data/dadaba_items.png"));
        dadabaItemsTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        niceObroniItemsTexture = new Texture(Gdx.files.internal("data/nice_obroni_items.png"));
        niceObroniItemsTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        oldSoldierItemsTexture = new Texture(Gdx.files.internal("data/old_soldier_items.png"));
        oldSoldierItemsTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        waterAnimsTexture = new Texture(Gdx.files.internal("data/water_anims.png"));
        waterAnimsTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        waterAnims2Texture = new Texture(Gdx.files.internal("data/water_anims2.png"));
        waterAnims2Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        spinnersTexture = new Texture(Gdx.files.internal("data/spinners.png"));
        spinnersTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        itemsTexture11 = new Texture(Gdx.files.internal("data/items11.png"));
        itemsTexture11.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // TextureRegion coordinates are pixel offsets from the sheet's top-left corner, followed
        // by width and height.
        backgroundRegion = new TextureRegion(itemsTexture11, 543, 222, 480, 800);
        waterRegion = new TextureRegion(waterAnims2Texture, 543, 0, 480, 428);
        topBarRegion = new TextureRegion(itemsTexture11, 0, 805, 480, 126);
        avatarFrame = new TextureRegion(levelsLogosTexture, 465, 0, 160, 153);

        // Defaults to "Kofi". Each known name selects an avatar, hand, body, idle and ready
        // sprite, and several names share the same sheet regions.
        oppName = prefs.getString("oppName", "Kofi");

        if (oppName.equals("Jack")){
            opponentAvatar = new TextureRegion(levelsLogosTexture, 934, 82, 85, 96);
            opponentHandSprite = new TextureRegion(oldSoldierItemsTexture, 18, 864, 306, 159);
            opponentBodySprite = new TextureRegion(spinnersTexture, 630, 1, 317, 418);
            opponentIdleSprite = new TextureRegion(oldSoldierItemsTexture, 36, 314, 157, 306);
            opponentReadySprite = new TextureRegion(oldSoldierItemsTexture, 720, 12, 293, 264);
        }

        else if (oppName.equals("Ama")){
            opponentAvatar = new TextureRegion(levelsLogosTexture, 935, 179, 77, 95);
            opponentHandSprite = new TextureRegion(dadabaItemsTexture, 10, 5, 277, 262);
            opponentBodySprite = new TextureRegion(spinnersTexture, 292, 122, 282, 275);
            opponentIdleSprite = new TextureRegion(dadabaItemsTexture, 0, 286, 288, 267);
            opponentReadySprite = new TextureRegion(dadabaItemsTexture, 300, 592, 257, 248);
            // Replaces the laugh sound with a female one for this opponent.
            hahaSound = Gdx.audio.newSound(Gdx.files.internal("data/female_haha.ogg"));
        }

        else if (oppName.equals("Prof. Allotey")){
            opponentAvatar = new TextureRegion(levelsLogosTexture, 936, 273, 84, 92);
            opponentHandSprite = new TextureRegion(itemsTexture2, 365, 685, 302, 344);
            opponentBodySprite = new TextureRegion(spinnersTexture, 3, 3, 221, 383);
            opponentIdleSprite = new TextureRegion(itemsTexture2, 758, 382, 224, 293);
            opponentReadySprite = new TextureRegion(itemsTexture2, 729, 45, 224, 244);
            mirrorOpponent = true;
        }

        else if (oppName.equals("Kobby")){
            opponentAvatar = new TextureRegion(levelsLogosTexture, 936, 367, 85, 74);
            opponentHandSprite = new TextureRegion(niceObroniItemsTexture, 320, 72, 352, 145);
            opponentBodySprite = new TextureRegion(spinnersTexture, 16, 428, 255, 367);
            opponentIdleSprite = new TextureRegion(niceObroniItemsTexture, 40, 283, 192, 283);
            opponentReadySprite = new TextureRegion(niceObroniItemsTexture, 40, 283, 192, 283);
        }
        else if (oppName.equals("Uncle Ebo")){
            opponentAvatar = new TextureRegion(levelsLogosTexture, 936, 441, 84, 85);
            opponentHandSprite = new TextureRegion(itemsTexture2, 365, 685, 302, 344);
            opponentBodySprite = new TextureRegion(spinnersTexture, 3, 3, 221, 383);
            opponentIdleSprite = new TextureRegion(itemsTexture2, 758, 382, 224, 293);
            opponentReadySprite = new TextureRegion(itemsTexture2, 729, 45, 224, 244);
            mirrorOpponent = true;
        }

        else if (oppName.equals("Kareem")){
            opponentAvatar = new TextureRegion(levelsLogosTexture, 936, 527, 82, 85);
            opponentHandSprite = new TextureRegion(itemsTexture5, 318, 12, 213, 262);
            opponentBodySprite = new TextureRegion(spinnersTexture, 639, 428, 330, 359);
            opponentIdleSprite = new TextureRegion(itemsTexture5, 540, 0, 250, 262);
            opponentReadySprite = new TextureRegion(itemsTexture5, 318, 12, 213, 262);
        }

        else if (oppName.equals("Abena")){
            opponentAvatar = new TextureRegion(levelsLogosTexture, 936, 611, 84, 84);
            opponentHandSprite = new TextureRegion(dadabaItemsTexture, 10, 5, 277, 262);
            opponentBodySprite = new TextureRegion(spinnersTexture, 292, 122, 282, 275);
            opponentIdleSprite = new TextureRegion(dadabaItemsTexture, 0, 286, 288, 267);
            opponentReadySprite = new TextureRegion(dadabaItemsTexture, 300, 592, 257, 248);
            hahaSound = Gdx.audio.newSound(Gdx.files.internal("data/female_haha.ogg"));
        }

        else if (oppName.equals("Kofi")){
            opponentAvatar = new TextureRegion(levelsLogosTexture, 936, 694, 88, 99);
            opponentHandSprite = new TextureRegion(itemsTexture2, 365, 685, 302, 344);
            opponentBodySprite = new TextureRegion(spinnersTexture, 3, 3, 221, 383);
            opponentIdleSprite = new TextureRegion(itemsTexture2, 758, 382, 224, 293);
            opponentReadySprite = new TextureRegion(itemsTexture2, 729, 45, 224, 244);
            mirrorOpponent = true;
        }

        else if (oppName.equals("Shaka Zulu")){
            opponentAvatar = new TextureRegion(levelsLogosTexture, 939, 877, 77, 91);
            opponentHandSprite = new TextureRegion(itemsTexture5, 318, 12, 213, 262);
            opponentBodySprite = new TextureRegion(spinnersTexture, 639, 428, 330, 359);
            opponentIdleSprite = new TextureRegion(itemsTexture5, 540, 0, 250, 262);
            opponentReadySprite = new TextureRegion(itemsTexture5, 318, 12, 213, 262);
        }

        // celebrateSprite is drawn only in drawScene's mirrored-opponent branch, so it is created
        // only for those opponents.
        if (mirrorOpponent){
            celebrateSprite = new TextureRegion(spinnersTexture, 4, 838, 246, 183);
        }

        idleFrame = new TextureRegion(itemsTexture9, 2, 749, 263, 132);
        bodyRegionA = new TextureRegion(itemsTexture4, 208, 127, 245, 319);
        legFrame = new TextureRegion(itemsTexture4, 545, 157, 95, 89);
        bodyRegionB = new TextureRegion(itemsTexture5, 510, 656, 175, 96);

        resultBannerTop = new TextureRegion(itemsTexture9, 0, 0, 480, 99);
        loseLabel = new TextureRegion(levelsLogosTexture, 706, 527, 202, 30);
        winLabel = new TextureRegion(levelsLogosTexture, 750, 574, 156, 31);

        swirlFrame1 = new TextureRegion(itemsTexture10, 330, 0, 104, 112);
        swirlFrame2 = new TextureRegion(itemsTexture10, 441, 0, 107, 114);
        swirlFrame3 = new TextureRegion(itemsTexture10, 559, 0, 116, 116);
        swirlFrame4 = new TextureRegion(itemsTexture10, 684, 0, 121, 118);
        swirlFrame5 = new TextureRegion(itemsTexture10, 816, 0, 129, 120);
        swirlFrame6 = new TextureRegion(itemsTexture10, 8, 115, 135, 122);
        swirlFrame7 = new TextureRegion(itemsTexture10, 160, 118, 136, 125);
        swirlFrame8 = new TextureRegion(itemsTexture10, 307, 120, 134, 126);
        swirlFrame9 = new TextureRegion(itemsTexture10, 461, 119, 133, 125);
        waterFrame1 = new TextureRegion(waterAnimsTexture, 0, 0, 480, 333);
        waterFrame2 = new TextureRegion(waterAnimsTexture, 540, 0, 480, 333);
        waterFrame3 = new TextureRegion(waterAnimsTexture, 0, 355, 480, 333);
        waterFrame4 = new TextureRegion(waterAnimsTexture, 540, 350, 480, 333);
        waterFrame5 = new TextureRegion(waterAnimsTexture, 0, 690, 480, 333);
        waterFrame6 = new TextureRegion(waterAnimsTexture, 539, 688, 480, 333);
        waterFrame6 = new TextureRegion(waterAnimsTexture, 539, 688, 480, 333);
        waterFrame7 = new TextureRegion(waterAnims2Texture, 0, 0, 480, 333);
        waterFrame8 = new TextureRegion(waterAnims2Texture, 0, 343, 480, 333);
        waterFrame9 = new TextureRegion(waterAnims2Texture, 0, 691, 480, 333);
        stoneFrame1 = new TextureRegion(stoneHolderTexture, 792, 323, 228, 218);
        stoneFrame2 = new TextureRegion(stoneHolderTexture, 0, 628, 158, 256);
        stoneFrame3 = new TextureRegion(stoneHolderTexture, 169, 652, 197, 244);

        ropeSegment = new TextureRegion(itemsTexture1, 0, 983, 233, 41);
        powerBarBorder = new TextureRegion(itemsTexture10, 12, 658, 14, 348);
        powerBarFill = new TextureRegion(itemsTexture10, 57, 665, 11, 342);
        powerBarTick = new TextureRegion(itemsTexture10, 85, 922, 36, 4);
        bottomBar = new TextureRegion(itemsTexture10, 190, 485, 480, 106);
        menuPanel = new TextureRegion(itemsTexture10, 729, 749, 102, 208);
        soundOffIcon = new TextureRegion(itemsTexture10, 684, 989, 30, 33);
        prizeIcon = new TextureRegion(itemsTexture10, 915, 202, 102, 71);
        tutorialBanner = new TextureRegion(itemsTexture11, 484, 0, 252, 116);

        progressBarLeft = new TextureRegion(itemsTexture10, 86, 826, 228, 18);
        progressBarRight = new TextureRegion(itemsTexture10, 92, 854, 228, 18);
        progressFill = new TextureRegion(itemsTexture10, 93, 886, 199, 9);
        hudPanel = new TextureRegion(itemsTexture10, 714, 438, 310, 150);

        barrelSpriteA = new TextureRegion(itemsTexture4, 5, 4, 200, 111);
        barrelSpriteB = new TextureRegion(itemsTexture4, 404, 11, 189, 70);
        barrelSpriteC = new TextureRegion(itemsTexture4, 610, 9, 187, 76);
        // Replaces the idleFrame region assigned above. This later region is the one that
        // primaryFrame and the celebration pairs use.
        idleFrame = new TextureRegion(itemsTexture4, 811, 1, 214, 79);
        barrelSpriteE = new TextureRegion(itemsTexture4, 370, 477, 197, 36);
        barrelSpriteF = new TextureRegion(itemsTexture4, 824, 461, 177, 54);
        barrelSpriteG = new TextureRegion(itemsTexture4, 634, 457, 107, 90);

        primaryFrame = idleFrame;
        secondaryFrame = barrelSpriteE;

        // Defaults to "kubolor". The chosen hand gives the small HUD hand sprite and selects which
        // win/loss counters are updated.
        playerHand = prefs.getString("playerOneHand", "kubolor");

        if (playerHand.equals("kubolor")) {
            handFrame = new TextureRegion(itemsTexture2, 365, 685, 302, 344);
        }
        else if (playerHand.equals("odeneho")) {
            handFrame = new TextureRegion(niceObroniItemsTexture, 320, 72, 352, 145);
        }
        else if (playerHand.equals("dadaba")) {
            handFrame = new TextureRegion(dadabaItemsTexture, 10, 5, 277, 262);
        }
        else if (playerHand.equals("opeimu")) {
            handFrame = new TextureRegion(itemsTexture5, 318, 12, 213, 262);
        }
        else if (playerHand.equals("oldSoldier")) {
            handFrame = new TextureRegion(oldSoldierItemsTexture, 18, 864, 306, 159);
        }

        // Nine frames at 0.2 s in ping-pong order, so the loop runs 1 to 9 and back to 1.
        swirlAnim = new Animation(0.2f, swirlFrame1, swirlFrame2, swirlFrame3, swirlFrame4, swirlFrame5,
                swirlFrame6, swirlFrame7, swirlFrame8, swirlFrame9);
        swirlAnim.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);

        waterAnim = new Animation(0.1f, waterFrame1, waterFrame2, waterFrame3, waterFrame4, waterFrame5,
                waterFrame6, waterFrame7, waterFrame8, waterFrame9);
        waterAnim.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);

        // Each OBJ model gets its diffuse texture on its first material. The textures are RGB565
        // with mipmaps generated, matching the MipMap minification filter.
        ObjLoader loader = new ObjLoader();

        snailModel = loader.loadModel(Gdx.files.internal("data/lil_curved_snail.obj"));
        Texture SnailTexture = new Texture(Gdx.files.internal("data/snail_texture_a.png"), Pixmap.Format.RGB565, true);
        SnailTexture.setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Linear);
        snailModel.materials.get(0).set(TextureAttribute.createDiffuse(SnailTexture));

        modelBarrel = loader.loadModel(Gdx.files.internal("data/barrel.obj"));
        Texture platformTexture = new Texture(Gdx.files.internal("data/platform_texture.png"), Pixmap.Format.RGB565, true);
        platformTexture.setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Linear);
        modelBarrel.materials.get(0).set(TextureAttribute.createDiffuse(platformTexture));

        modelBatch = new ModelBatch();

        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();

        bigWhiteFont = new BitmapFont(Gdx.files.internal("data/arial30_white.fnt"), Gdx.files.internal("data/arial30_white.png"), false);
        font30 = new BitmapFont(Gdx.files.internal("data/arial30.fnt"), Gdx.files.internal("data/arial30.png"), false);
        smallFont = new BitmapFont(Gdx.files.internal("data/arial15.fnt"), Gdx.files.internal("data/arial15.png"), false);

        playerName = prefs.getString("playerName", "(You)");

        // Long names are cut for the HUD. An 11-character name keeps its first 10 characters plus
        // "..".
        if (playerName.length() > 10){
            playerName = playerName.substring(0, 10) + "..";
        }

        // oppName keeps this shortened form, and it is also used to build the per-opponent win key
        // in updateScene.
        if (oppName.length() > 14){
            oppName = oppName.substring(0, 14) + "..";
        }

        // Inserts a thousands comma: "1000" becomes "1,000" and "25000" becomes "25,000".
        // drawScene draws only 5- or 6-character results, so other lengths show no prize.
        prizeText = prefs.getString("gamePrize", "1000");

        if (prizeText.length() == 4){
            StringBuilder sb = new StringBuilder(prizeText);
            sb.insert(1, ",");
            prizeText = sb.toString();
        }
        else if (prizeText.length() == 5){
            StringBuilder sb = new StringBuilder(prizeText);
            sb.insert(2, ",");
            prizeText = sb.toString();
        }

        resetGame();

    }

    /**
     * Draws the 3D snail, then, once it has landed, projects its position into 2D so the swirl
     * effects can follow it. Depth testing and culling are on only for the model pass and are
     * switched off afterwards, so the following SpriteBatch passes draw unaffected.
     */
    private void renderScene(GL20 gl, float delta){
        gl.glEnable(GL20.GL_DEPTH_TEST);
        gl.glEnable(GL20.GL_CULL_FACE);

        // The camera must be aimed before modelBatch.begin so this frame uses the updated view.
        followSnail(snail);

        modelBatch.begin(camera);

        // translate and rotate multiply into the stored transform, so each of these adjustments
        // adds to the previous frames' pose instead of being applied to a fixed base.
        snail.transform.translate(aimAngle, 0, 0);

        // While hovering, the snail spins about Y by swingTime degrees every frame, so the spin
        // speed follows the swing clock. It also tips 1.2 degrees about X while swingTime is below
        // 10.
        if (snail.hovering) {
            snail.transform.rotate(0, 1, 0, snail.swingTime);
            if (snail.swingTime < 10){
                snail.transform.rotate(1, 0, 0, 1.2f);
            }
        }

        if (snail.launching) {
            // During the pause after a launch roll it spins about Y and tips about X. Otherwise it
            // rolls about Z by swingValue degrees per frame, a rate that the update methods
            // increase each second.
            if (snail.pausing) {
                snail.transform.rotate(0, 1, 0, snail.swingTime);
                snail.transform.rotate(1, 0, 0, 1);
            } else{
                snail.transform.rotate(0, 0, 1, snail.swingValue);
            }
        }

        modelBatch.render(snail);
        modelBatch.end();
        // Both capabilities are disabled again so the 2D sprite passes that follow are not
        // depth-tested or culled.
        Gdx.gl.glDisable(GL20.GL_CULL_FACE);
        Gdx.gl.glDisable(GL20.GL_DEPTH_TEST);

        if (snail.landed){
            // Project the snail onto the 480x800 screen space
            snailProjectedY = camera.project(snail.position).y - (snail.rotationZ * 32f);

            // camera.project gives window pixels with the origin at bottom left. For example, a
            // projected y of 632 with rotationZ 1 gives 600, scaled by 800/1200 gives 400, then
            // the tall-screen branch subtracts 80 to give 320.
            snailScreenY = snailProjectedY * (800 / screenHeight);

            if (screenHeight < 800){
                snailScreenY = snailScreenY - 15;
            }
            else if (screenHeight < 1000){
                snailScreenY = snailScreenY - 40;
            }
            else {
                snailScreenY = snailScreenY - 80;
            }
        }
    }

    /**
     * Draws the 2D layer of a turn before its launch. First comes the carried body while the snail
     * wobbles, then the settled body, the flying leg pieces and the HUD panel; once landed, the
     * translucent swirls follow the projected snail.
     */
    private void drawSnail(Snail snail){
        // Uses the fixed screen projection, so these sprites ignore the worldCamera zoom. The
        // projection stays set on the batch for drawScene's later pass.
        batch.setProjectionMatrix(screenMatrix);
        batch.begin();
        batch.enableBlending();

        if (!snail.launching){
            if (!snail.reachedBottom){
                // Body sprite rides at y = snail.height, so it moves with the wobble. The trailing
                // true makes the 130 degree rotation clockwise.
                batch.draw(bodyRegionA, playerX, snail.height, 122.5f, 159.5f, 127.6f, 98f, 1, 1, 130, true);
            }
            else {
                batch.draw(bodyRegionB, playerX, snail.topY, 87f, 48f, 68.57143f, 125f, 1, 1, -snail.tilt, false);
                // Two leg pieces at fixed x 100 and 400 rise with topY while spinning by
                // spinAngle.
                batch.draw(legFrame, 100, snail.topY, 47f, 44f, 47.5f, 44.5f, 1, 1, -snail.spinAngle, false);
                batch.draw(legFrame, 400, snail.topY, 47f, 44f, 47.5f, 44.5f, 1, 1, -snail.spinAngle, false);

                // Three pieces follow rightX and three follow leftX, stacked at centerX, +40 and
                // +90. The middle piece of each column spins the other way.
                batch.draw(legFrame, snail.rightX, snail.centerX, 47f, 44f, 47.5f, 44.5f, 1, 1, -snail.spinAngle, false);
                batch.draw(legFrame, snail.rightX, snail.centerX + 40, 47f, 44f, 47.5f, 44.5f, 1, 1, snail.spinAngle, false);
                batch.draw(legFrame, snail.rightX, snail.centerX + 90, 47f, 44f, 47.5f, 44.5f, 1, 1, -snail.spinAngle, false);

                batch.draw(legFrame, snail.leftX, snail.centerX, 47f, 44f, 47.5f, 44.5f, 1, 1, -snail.spinAngle, false);
                batch.draw(legFrame, snail.leftX, snail.centerX + 40, 47f, 44f, 47.5f, 44.5f, 1, 1, snail.spinAngle, false);
                batch.draw(legFrame, snail.leftX, snail.centerX + 90, 47f, 44f, 47.5f, 44.5f, 1, 1, -snail.spinAngle, false);

                batch.draw(hudPanel, hudX, hudY, 182.35294f, 93.75f);

                if (snail.landed){
                    savedColor = batch.getColor();

                    // Main swirls are drawn at alpha 0.65 and ripples at 0.35. The batch ends
                    // without restoring alpha, and drawScene sets WHITE again before its next
                    // pass.
                    batch.setColor(savedColor.r, savedColor.g, savedColor.b, 0.65f);
                    // Doubling stateTime halves the effective 0.2 s frame time, so the swirl runs
                    // twice as fast as its animation's timing.
                    effectFrame = swirlAnim.getKeyFrame(stateTime * 2, true);
                    // Two copies 42 px apart, each at 1/1.1 of the frame size.
                    batch.draw(effectFrame, snailScreenX, snailScreenY, effectFrame.getRegionWidth()/1.1f, effectFrame.getRegionHeight()/1.1f);
                    batch.draw(effectFrame, snailScreenX - 42, snailScreenY, effectFrame.getRegionWidth()/1.1f, effectFrame.getRegionHeight()/1.1f);

                    batch.setColor(savedColor.r, savedColor.g, savedColor.b, 0.35f);

                    // Ripple copies are drawn at full size and raised 20 to 35 px, so the drifting
                    // rows are spread out vertically.
                    batch.draw(effectFrame, rippleLeft1, snailScreenY + 20, effectFrame.getRegionWidth(), effectFrame.getRegionHeight());
                    batch.draw(effectFrame, rippleLeft2, snailScreenY + 25, effectFrame.getRegionWidth(), effectFrame.getRegionHeight());
                    batch.draw(effectFrame, rippleLeft3, snailScreenY + 30, effectFrame.getRegionWidth(), effectFrame.getRegionHeight());
                    batch.draw(effectFrame, rippleLeft4, snailScreenY + 35, effectFrame.getRegionWidth(), effectFrame.getRegionHeight());
                    batch.draw(effectFrame, rippleRight1, snailScreenY + 20, effectFrame.getRegionWidth(), effectFrame.getRegionHeight());
                    batch.draw(effectFrame, rippleRight2, snailScreenY + 25, effectFrame.getRegionWidth(), effectFrame.getRegionHeight());
                    batch.draw(effectFrame, rippleRight3, snailScreenY + 30, effectFrame.getRegionWidth(), effectFrame.getRegionHeight());
                    batch.draw(effectFrame, rippleRight4, snailScreenY + 35, effectFrame.getRegionWidth(), effectFrame.getRegionHeight());
                }
            }

        }
        batch.end();
    }

    private void followSnail(Snail snail) {
        snail.transform.getTranslation(tmpVector);
        // Places the camera above and in front of the snail at x, height 6, z 2, and aims it at
        // (x, 0, -4). It therefore tracks only sideways motion, looking down at 45 degrees along
        // direction (0, -6, -6).
        camera.position.set(tmpVector.x, 6f, 2);
        camera.direction.set(tmpVector.x, 0, -4f).sub(camera.position).nor();
        camera.update();
    }

    /**
     * Animates the top bar only while the snail is landed. If bannerY is below 0 it moves up at
     * 1000 px/s to 0 and plays a sound; after a 2 s hold it moves down to -200, then the cycle can
     * repeat. resetGame sets bannerY to 0, so the first landed frame counts as already arrived.
     */
    private void updateBanner(float delta){

        if (snail.landed){
            if (!bannerShown){
                if (bannerY < 0){
                    // At delta 1/30 this adds about 33 px per frame; the int cast truncates the
                    // step.
                    bannerY = (int) (bannerY + (1000 * delta));
                }
                else {
                    bannerY = 0;
                    bannerShown = true;
                    playSoundVolume(dragFallSound, 0.4f);
                }

            }

            else {
                if (startTime9 == 0){
                    startTime9 = TimeUtils.millis();
                }

                bannerElapsed = (TimeUtils.millis() - startTime9)/1000f;

                if (bannerElapsed >= 2.0f){
                    if (bannerY > -200){
                        bannerY = (int) (bannerY - (1000 * delta));
                    }
                    else {
                        bannerY = -200;
                        bannerShown = false;
                        startTime9 = 0;
                        bannerElapsed = 0;
                    }
                }
            }

        }
    }

    /**
     * Scripted hand swing. playerX moves only by tilt (swingSpeed * swingRate); the left phase
     * ends at 100 or below, the right phase at 150 or above. Three left reaches followed by one
     * right reach end the swing. For example, swingSpeed -0.5 at rate 1000 and delta 0.033 moves
     * about -16.5 px per frame.
     */
    private void updateSwing(float delta){
        if (!swingLeftDone){
            if (playerX > 100) {
                playerX = playerX + (swingSpeed * swingRate * delta);
            }

            else {
                swingLeftDone = true;
                swingRightDone = false;
                // Doubles the rate after the first left reach, so later legs of the swing need
                // less tilt.
                swingRate = 2000;
                swingCount++;
            }
        }

        else if (!swingRightDone){
            if (playerX < 150){
                playerX = playerX + (swingSpeed * swingRate * delta);
            }

            else {
                swingRightDone = true;
                // swingLeftDone is reopened only below 3 reaches. On the third, both flags stay
                // set and the block below ends the swing.
                if (swingCount < 3){
                    swingLeftDone = false;
                }
            }

        }

        // Ends the hand phase and starts the snail turn. The barrel turns 90 degrees about Z and
        // is stretched 1.6 in Y, and the same setup appears at the end of the flung-hand and
        // opponent-throw paths.
        if (swingLeftDone && swingRightDone){

            playerSwingA = false;
            playerSwingB = false;
            swingLeftDone = false;
            swingRightDone = false;
            swingCount = 0;
            turnOver = true;

            barrel.transform.rotate(0, 0, 1, 90);
            barrel.transform.scale(1, 1.6f, 1);

            barrel.active = true;

        }
    }

    /**
     * Restores per-turn state at construction and at each turn ending, then builds a fresh snail
     * and barrel. Scores, isPlayerSide, gameActive, enemyTurn and the swing flags are left to the
     * callers.
     */
    private void resetGame(){
        zoomActive = false;
        zoomOut = false;
        zoomIn = false;
        handGrabbed = false;
        menuVisible = false;
        grabbedTop = false;
        handIdle = true;
        bannerY = 0;
        hudX = 150;
        hudY = 300;
        playerX = 130;
        dragX = 300;
        dragY = 257;
        handX = 300;
        handY = 257;
        aimAngle = 0;
        handLean = 10;
        secondaryX = 150;
        primaryY = 300;
        secondaryY = 300;
        spinSoundStopped = false;
        swingCount = 0;
        endTimerStart = 0;
        resultTimer = 0;
        menuToggleTime = 0;
        menuToggleElapsed = 0;
        dropStartTime = 0;
        dropTimer = 0.0f;
        launchStartTime = 0;
        launchElapsed = 0.0f;
        // Each ripple starts exactly on its own respawn threshold, so the first updateWaves call
        // moves it to snailScreenX.
        rippleLeft1 = -150;
        rippleLeft2 = -180;
        rippleLeft3 = -210;
        rippleLeft4 = -240;
        rippleRight1 = 490;
        rippleRight2 = 520;
        rippleRight3 = 550;
        rippleRight4 = 580;
        snailScreenY = -300;
        turnOver = false;
        swingLeftDone = false;
        swingRightDone = false;
        aiming = false;
        flung = false;
        snailLanded = false;
        handSlideDone = false;
        powerBarVisible = false;
        powerBarAnimating = false;
        powerBarPeak = false;
        celebrating = false;
        starPlayed = false;
        handReturning = false;
        swingReturn = false;
        snailFalling = false;
        opponentY = 300;
        opponentArmAngle = -90;
        raiseDone = false;
        lowerDone = false;
        spinThresholdAbove = false;
        // Raise speed for the next opponent throw; the lowering phase changes it to 450.
        dropSpeed = 90;

        // Coin flip for where the opponent stands: x 145 or x 300.
        Random rand = new Random();
        int isP1Turn2 = rand.nextInt(2);

        if (isP1Turn2 == 0){
            opponentX = 145;
        }
        else {
            opponentX = 300;
        }

        snailDropping = false;
        opponentApproaching = false;
        gameOverVisible = false;

        // Replaces the snail and barrel references with new instances; only the models are reused.
        createSnail();
        createBarrel();

    }

    /**
     * Moves four ripple copies left and four right at 150 px/s, respawning each at snailScreenX
     * once it passes its threshold. The staggered thresholds (-150..-240 and 490..580) keep the
     * copies spread out. For example, a copy starting at 210 reaches -150 after 2.4 s.
     */
    private void updateWaves(float delta){
        if (rippleLeft1 > -150){
            rippleLeft1 = rippleLeft1 - 150 * delta;
        }
        else {
            rippleLeft1 = snailScreenX;
        }

        if (rippleLeft2 > -180){
            rippleLeft2 = rippleLeft2 - 150 * delta;
        }
        else {
            rippleLeft2 = snailScreenX;
        }

        if (rippleLeft3 > -210){
            rippleLeft3 = rippleLeft3 - 150 * delta;
        }
        else {
            rippleLeft3 = snailScreenX;
        }

        if (rippleLeft4 > -240){
            rippleLeft4 = rippleLeft4 - 150 * delta;
        }
        else {
            rippleLeft4 = snailScreenX;
        }

        if (rippleRight1 < 490){
            rippleRight1 = rippleRight1 + 150 * delta;
        }
        else {
            rippleRight1 = snailScreenX;
        }

        if (rippleRight2 < 520){
            rippleRight2 = rippleRight2 + 150 * delta;
        }
        else {
            rippleRight2 = snailScreenX;
        }

        if (rippleRight3 < 550){
            rippleRight3 = rippleRight3 + 150 * delta;
        }
        else {
            rippleRight3 = snailScreenX;
        }

        if (rippleRight4 < 580){
            rippleRight4 = rippleRight4 + 150 * delta;
        }
        else {
            rippleRight4 = snailScreenX;
        }
    }

    private void createSnail() {
        // Starts below and behind the barrel at (0, -9.5, -6). The dropping phase later raises it
        // to y 8 and lowers it onto the barrel.
        snail = new Snail(snailModel, 0, -9.5f, -6f);
        snail.transform.rotate(0, 0, -1, -0.5f);
        snail.transform.rotate(-1, 0, 0, 35);
        snail.transform.scale(1.1f, 1.1f, 1.1f);
    }

    private void createBarrel() {
        // The barrel sits at (0, -7.5, -4) and is tilted 15 degrees toward the camera. Turn
        // endings rotate it a further 90 degrees about Z.
        barrel = new SwayingBar(modelBarrel, 0, -7.5f, -4f);
        barrel.transform.scale(1.2f, 1.5f, 1);
        barrel.transform.rotate(1, 0, 0, -15);
    }

    /**
     * Called on every frame the back key is held. The first call toggles the menu and records the
     * time; after 0.5 s the time is cleared so the next held frame toggles again. Holding the key
     * for 1.2 s toggles about three times.
     */
    private void updateMenuToggle(){
        if (menuToggleTime == 0){
            menuToggleTime = TimeUtils.millis();
            menuVisible = !menuVisible;
            playSound(dropSound);
        }

        menuToggleElapsed = (TimeUtils.millis() - menuToggleTime)/1000f;

        if (menuToggleElapsed >= 0.5f){
            menuToggleTime = 0;
            menuToggleElapsed = 0;
        }
    }

    /**
     * Stops the spin track through its guard, then silences and stops the background loop when
     * sound is on.
     */
    private void fadeOutSounds(){
        stopSpinSound();

        if (soundOn) {
            coolMusic.setVolume(0.0f);
            coolMusic.stop();
        }
    }

    private void stopSpinSound(){
        // Runs only with sound on. spinSoundStopped stays true until the spin music is started
        // again on landing.
        if (soundOn && !spinSoundStopped){
            spinMusic.setVolume(0.0f);
            spinMusic.stop();
            spinSoundStopped = true;
        }
    }

    /**
     * Zooms worldCamera in to 0.15 and back out to 1 in steps of 0.008 per call, so the speed
     * depends on frame rate. Each leg takes about 107 calls. Both Snail update methods call it
     * while the snail is landed.
     */
    private void updateZoom(){
        if (zoomActive){
            if (zoomOut) {
                if (worldCamera.zoom > 0.15f) {
                    worldCamera.zoom -= 0.008f;
                } else {
                    worldCamera.zoom = 0.15f;
                    zoomOut = false;
                    zoomIn = true;
                }
            }

            else if (zoomIn){
                if (worldCamera.zoom < 1f) {
                    worldCamera.zoom += 0.008f;
                } else {
                    resetCamera();
                    zoomIn = false;
                }
            }
        }
    }

    /**
     * Replaces worldCamera with a fresh 480x800 camera centered on (240, 400), dropping any zoom.
     * Touches unprojected through worldCamera map normally again afterwards.
     */
    private void resetCamera(){
        worldCamera.zoom = 1;

        zoomActive = false;
        worldCamera = new OrthographicCamera(480, 800);
        worldCamera.translate(240, 400);
        worldCamera.update();
    }

    private float computeDropX(){
        // Empties the power fill, so each fling animates it up from 0.
        powerLevel = 0;
        // Scales |lastTouch.x| into the 342 px fill height. An x of -1150 gives 171, and 3000
        // gives 446, which is capped to 342.
        float dx = Math.abs(lastTouch.x) * 342 / 2300;

        return dx > 342 ? 342 : dx;
    }

    /**
     * Maps w = |lastTouch.x| * 300 / 2300 to the roll target: below 160 gives 80, 160..210 gives
     * 185, up to 230 gives 220, and above 230 gives 85. For example, 1500 gives w of about 195.7
     * and a target of 185. Only 185 and 220 score the 5-point topple.
     */
    private void updateSnailAngle(){
        float w = Math.abs(lastTouch.x) * 300 / 2300;

        if (w < 160){
            snail.targetAngle = 80;
        }
        else if (w >= 160 && w <= 210){
            snail.targetAngle = 185;
        }

        else if (w > 210 && w <= 230){
            snail.targetAngle = 220;
        }

        else if (w > 230){
            snail.targetAngle = 85;
        }
    }

    /**
     * Chooses the opponent's celebration pair at random and returns its strike threshold, stored
     * as powerAngle. Cases 0..3 return 11, 10.5, 10 or 9.5 and strike as swingTime falls back;
     * cases 4 and 5 set spinThresholdAbove and return 14 or 16, striking as it rises.
     */
    private float pickSpinAnimation(){
        float g = 11;

        primaryFrame = idleFrame;
        secondaryFrame = barrelSpriteF;

        Random rand = new Random();
        // nextInt(6) yields 0..5, one value per case.
        int imageR = rand.nextInt(6);

        switch(imageR) {

            case (0):
                primaryFrame = barrelSpriteC;
                secondaryFrame = barrelSpriteE;
                break;

            case (1):
                primaryFrame = barrelSpriteA;
                secondaryFrame = barrelSpriteE;
                g = 10.5f;
                break;

            case (2):
                primaryFrame = idleFrame;
                secondaryFrame = barrelSpriteF;
                g = 10;
                break;

            case (3):
                primaryFrame = idleFrame;
                secondaryFrame = barrelSpriteF;
                g = 9.5f;
                break;

            case (4):
                spinThresholdAbove = true;
                primaryFrame = barrelSpriteA;
                secondaryFrame = barrelSpriteE;
                g = 14;
                break;

            case (5):
                spinThresholdAbove = true;
                primaryFrame = barrelSpriteB;
                secondaryFrame = barrelSpriteG;
                g = 16;
                break;

            default:
                break;
        }

        return g;
    }

    @Override
    public void show() {
        // The base class runs first; then, if the detector exists, input is routed back to it,
        // since another screen may have taken the input processor while this one was hidden.
        super.show();
        // Input returns to this screen's gesture detector when the screen is shown.
        if(inputHandler != null){
            Gdx.input.setInputProcessor(inputHandler);
        }
    }

    /**
     * Plays at full volume, and only when sound is on.
     */
    public void playSound(Sound sound){
        if (soundOn){
            sound.play(1f);
        }
    }

    public void playSoundVolume(Sound sound, float amount){
        if (soundOn){
            sound.play(amount);
        }
    }

    @Override
    public boolean longPress(float x, float y) {
        return false;
    }

    /**
     * Receives screen coordinates from GestureDetector and unprojects them into world space. Only
     * the player's turn is handled. An inactive game forwards the drag to overlay; otherwise it
     * either drags the hand during the swing or grabs the snail while aiming.
     */
    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        boolean handled = false;

        if (isPlayerSide) {
            panPoint = new Vector3(x, y, 0);
            worldCamera.unproject(panPoint);

            if (gameActive) {
                if (zoomActive){
                    resetCamera();
                }

                // While the hand is dropping back, the drag is ignored and false is returned so
                // the gesture is not consumed.
                if (handReturning) {
                    return handled;
                }

                if (playerSwingB) {
                    if (!handGrabbed) {

                        // The grab box spans -100..+110 around the resting hand. For example,
                        // handX 289 (playerX 130 + 159) and handY 257 accept x 189..399 and y
                        // 157..367.
                        if (panPoint.x >= handX - 100 && panPoint.x <= handX + 110 &&
                                panPoint.y >= handY - 100 && panPoint.y <= handY + 110) {
                            handGrabbed = true;
                            handIdle = false;
                            // Clearing playerSwingA stops updateSwing from moving playerX while
                            // the hand is held.
                            playerSwingA = false;
                            dragX = panPoint.x;
                            dragY = panPoint.y;

                            // Keeps the dragged hand inside x 70..422 of the 480-wide view.
                            if (dragX < 70) {
                                dragX = 70;
                            }
                            if (dragX > 422) {
                                dragX = 422;
                            }
                        }
                    }

                    else {

                        handIdle = false;
                        dragX = panPoint.x;
                        dragY = panPoint.y;

                        if (dragX < 70) {
                            dragX = 70;
                        }
                        if (dragX > 422) {
                            dragX = 422;
                        }

                        // Plays the stretch sound only when the truncated y lands on a multiple of
                        // 20, so it sounds intermittently during a drag.
                        if ((int) dragY % 20 == 0){
                            playSound(stretchSound);
                        }

                    }

                }

                else if (aiming) {
                    // The first pan after an idle hand anchors the rope at the finger and records
                    // where the snail is on screen.
                    if (handIdle) {
                        ropeX = panPoint.x;
                        aimOriginX = snailScreenX;
                        aimOriginY = snailScreenY;
                    }

                    handIdle = false;
                    dragX = panPoint.x;
                    dragY = panPoint.y;

                    // The grab box sits 50..100 to the right of the snail and up to 170 above it.
                    // For example, a snail at (210, 320) accepts x 260..310 and y 320..490, with
                    // the top band starting at 447.
                    if (dragX >= aimOriginX + 50 && dragX <= aimOriginX + 100 &&
                            dragY >= aimOriginY && dragY <= aimOriginY + 170){
                        grabbedSnail = true;
                        if (dragY >= aimOriginY + 127){
                            grabbedTop = true;
                        }
                    }

                }

            }
            else {
                overlay.drag(panPoint);
            }

            handled = true;
        }

        return handled;
    }

    /**
     * GestureDetector supplies the fling's x and y velocities in pixels per second. They are
     * unprojected like a point into lastTouch, whose x then sets the power target and the roll
     * target. Only a mostly horizontal fling with the snail grabbed releases it.
     */
    @Override
    public boolean fling(float x, float y, int button) {
        boolean handled = false;

        if (isPlayerSide) {

            // Any fling cancels an active zoom, so later unprojections use an unzoomed camera.
            if (zoomActive){
                resetCamera();
            }

            lastTouch = new Vector3(x, y, 0);
            worldCamera.unproject(lastTouch);

            if (aiming) {
                // The power bar animates and the slide sound plays on any fling while aiming, even
                // one that does not release the snail.
                powerBarAnimating = true;
                powerTarget = computeDropX();

                playSound(slideSound);

                if (Math.abs(x) > Math.abs(y)) {

                    if (x > 0) {
                        // For a positive x, a grab in the top band releases unflipped and a lower
                        // grab releases flipped; a negative x reverses this.
                        if (grabbedSnail){
                            if (grabbedTop){
                                snail.flipped = false;
                            }
                            else {
                                snail.flipped = true;
                            }
                            grabbedTop = false;
                            aiming = false;
                            grabbedSnail = false;
                            updateSnailAngle();
                            snail.release();
                        }

                    } else if (x < 0 && grabbedSnail) {
                        if (grabbedTop){
                            snail.flipped = true;
                        }
                        else {
                            snail.flipped = false;
                        }

                        aiming = false;
                        grabbedSnail = false;
                        updateSnailAngle();
                        snail.release();
                    }
                }
            }

            handled = true;

        }

        return handled;
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean pinch(Vector2 initialFirstPointer, Vector2 initialSecondPointer, Vector2 firstPointer, Vector2 secondPointer) {
        return false;
    }

    @Override
    public void updateScene(float delta) {

        // Caps delta at 1/30 s, so a 0.2 s hitch advances everything by only about 0.033 s and
        // moving values do not jump far past their thresholds.
        delta = Math.min(delta, 0.033333335f);

        stateTime += delta;

        updateBanner(delta);

        if (gameActive) {

            // release clears turnOver, but resultShown stays set from the end of the wobble, so
            // advance keeps running through the launch.
            if (turnOver){
                snail.advance(delta);
            }

            else if (snail.resultShown) {
                snail.advance(delta);
            }

            if (isPlayerSide) {

                // Tilt is re-read every frame; the negation makes a positive accelerometer X move
                // playerX and aimAngle downward.
                swingSpeed = -Gdx.input.getAccelerometerX();

                // updateSwing runs the scripted swing while playerSwingA is set; otherwise playerX
                // drifts freely at 100 px/s per unit of tilt.
                if (playerSwingA){
                    updateSwing(delta);
                }

                else {
                    playerX = playerX + (swingSpeed * 100 * delta);
                }

                if (playerX < 100) {
                    playerX = 100;
                }

                if (playerX > 150) {
                    playerX = 150;
                }

                handX = playerX + 159;

                if (turnOver || snail.resultShown){
                    // Tilt steers the aim at 3.5 units per second per unit of tilt, clamped to ±4.
                    // This maps snailScreenX to 38..382 (for example, 4 * 43 + 210 = 382).
                    aimAngle = aimAngle + (swingSpeed * 3.5f * delta);

                    if (aimAngle < -4) {
                        aimAngle = -4;
                    }
                    if (aimAngle > 4) {
                        aimAngle = 4;
                    }

                    if (snail.landed) {
                        snailScreenX = aimAngle * 43 + 240 - 30;
                        updateWaves(delta);
                    }
                }

                // Eases handLean toward 60 while swingSpeed is negative and back toward 10
                // otherwise.
                if (swingSpeed < 0) {
                    if (handLean < 60) {
                        handLean = handLean + (100 * delta);
                    } else {
                        handLean = 60;
                    }
                } else {
                    if (handLean > 10) {
                        handLean = handLean - (100 * delta);
                    } else {
                        handLean = 10;
                    }
                }

            }

            else {
                // The opponent sweeps its aim back and forth
                if (launched) {
                    // A full sweep from -2.8 to 2.8 at 3.5 units per second takes 1.6 s. The value
                    // is clamped exactly at each end, and that is when the direction flips.
                    if (!swingReturn) {
                        if (aimAngle > -2.8f) {
                            aimAngle = aimAngle - (3.5f * delta);
                        }

                        if (aimAngle < -2.8f) {
                            aimAngle = -2.8f;
                            swingReturn = true;
                        }

                    } else {
                        if (aimAngle < 2.8f) {
                            aimAngle = aimAngle + (3.5f * delta);
                        }

                        if (aimAngle > 2.8f) {
                            aimAngle = 2.8f;
                            swingReturn = false;
                        }

                    }
                }

                if (snail.landed){
                    // stateTime gets a second increment here, so water and swirl animations run at
                    // double speed while the opponent's snail is landed.
                    stateTime = stateTime + delta;

                    if (launched){
                        snailScreenX = aimAngle * 43 + 240 - 30;
                    }

                    updateWaves(delta);
                }

            }

        }

        if (Gdx.input.isTouched()) {

            // Raw touch polling runs alongside the gesture callbacks and handles the menu buttons.
            // wasTouched tells the first frame of a press apart from a held one.
            boolean wasTouched = touchDown;
            touchDown = true;

            worldCamera.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

            if (gameActive) {

                // The menu button responds only on the press's first frame, checked through
                // HitTest.contains against the unprojected point.
                if (!wasTouched && HitTest.contains(menuToggleButton, touchPoint.x, touchPoint.y)) {
                    playSound(dropSound);
                    menuVisible = !menuVisible;
                }

                if (menuVisible) {
                    // Resume and restart respond on any frame the finger is over them, not only on
                    // the first.
                    if (HitTest.contains(resumeButton, touchPoint.x, touchPoint.y)) {
                        playSound(dropSound);
                        menuVisible = false;
                    } else if (HitTest.contains(restartButton, touchPoint.x, touchPoint.y)) {
                        playSound(dropSound);
                        // Restart silences music, asks the callbacks for an interstitial ad, shows
                        // HandSelectScreen and releases this screen's assets through markDisposed.
                        fadeOutSounds();
                        gameCallbacks.showInterstitialAd();
                        game.setScreen(new HandSelectScreen(game));
                        markDisposed();
                    } else if (!wasTouched && HitTest.contains(soundToggleButton, touchPoint.x, touchPoint.y)) {
                        playSound(dropSound);

                        // Not stored in prefs, so the choice lasts only for this screen.
                        soundOn = !soundOn;

                        if (!soundOn) {
                            if (spinMusic.isPlaying()) {
                                spinMusic.pause();
                            }
                            if (coolMusic.isPlaying()) {
                                coolMusic.pause();
                            }
                        }

                        else {
                            // Spin music resumes only while aiming and while swingTime is above 3,
                            // which means the snail has not started to fall.
                            if (aiming && snail.swingTime > 3 && !spinMusic.isPlaying()) {
                                spinMusic.play();
                            }
                            if (!coolMusic.isPlaying()) {
                                coolMusic.play();
                            }

                        }

                    }
                }

            } else {
                overlay.tap(touchPoint);
            }
        }

        else {
            touchDown = false;
        }

        // Android back key
        if (Gdx.input.isKeyPressed(4)) {
            // isKeyPressed reports a held key on every frame, so updateMenuToggle spaces out the
            // toggles.
            updateMenuToggle();
        }

        if (gameActive) {
            // Brings a released hand back. If the hand was let go high enough it first slides 200
            // px toward the center side at 700 px/s; for example, a release at x 150 slides to x
            // 350. A release exactly at x 240 does not slide.
            if (isPlayerSide && handIdle && playerSwingB) {

                if (flung) {

                    if (releaseX < 240) {
                        if (!handSlideDone) {
                            if (handX < releaseX + 200) {
                                handX = handX + 700 * delta;
                            } else {
                                handX = releaseX + 200;
                                handSlideDone = true;
                            }
                        }
                    } else if (releaseX > 240 && !handSlideDone) {
                        if (handX > releaseX - 200) {
                            handX = handX - 700 * delta;
                        } else {
                            handX = releaseX - 200;
                            handSlideDone = true;
                        }
                    }
                }

                // Drops at 1200 px/s back to 257. A release at y 600 takes about 0.29 s, during
                // which handReturning blocks pan.
                if (handY > 257) {
                    handY = handY - 1200 * delta;
                    handReturning = true;

                } else {
                    handReturning = false;
                    handGrabbed = false;
                    handY = 257;

                    // A flung hand ends the swing phase and starts the snail turn. This setup
                    // matches the end of updateSwing.
                    if (flung) {
                        handX = releaseX;

                        playerSwingB = false;
                        playerSwingA = false;
                        turnOver = true;

                        barrel.transform.rotate(0, 0, 1, 90);
                        barrel.transform.scale(1, 1.6f, 1);

                        barrel.active = true;

                        swingCount = 0;

                        // reset restarts the wobble, but with height 50 and reachedTop already
                        // true, the first updateLaunch frame ends it at once and moves to the drop
                        // with 2 points. The updateSwing ending instead leaves height 120, so the
                        // snail first rises to 650.
                        snail.reset();
                        snail.height = 50;
                        snail.reachedTop = true;
                        snail.reachedBottom = false;
                    }
                }
            }

            // Scripted opponent throw. The body rises at 90 px/s to 580 when mirrored or to 430
            // otherwise, while the arm turns by a fixed step per frame; then it drops at 450 px/s
            // to 90. From y 300 the raise takes about 3.1 s or 1.4 s.
            if (!isPlayerSide && enemyTurn) {
                if (!raiseDone) {
                    if ((mirrorOpponent && opponentY < 580) || (!mirrorOpponent && opponentY < 430)) {
                        opponentY = opponentY + (dropSpeed * delta);

                        if (!mirrorOpponent) {
                            if (opponentArmAngle < -50) {
                                opponentArmAngle = opponentArmAngle + 0.3f;
                            }
                        }
                        else if (opponentArmAngle > -160) {
                            opponentArmAngle = opponentArmAngle - 0.6f;
                        }

                    } else {
                        raiseDone = true;
                        lowerDone = false;
                        dropSpeed = 450;
                    }

                } else if (!lowerDone) {

                    if (opponentY > 90) {
                        opponentY = opponentY - (dropSpeed * delta);

                        if (!mirrorOpponent) {
                            if (opponentArmAngle > -150) {
                                opponentArmAngle = opponentArmAngle - 1.5f;
                            }
                        }
                        else if (opponentArmAngle < -100) {
                            opponentArmAngle = opponentArmAngle + 1.0f;
                        }

                    } else {
                        // Same turn start as the player's flung path: the snail wobble is cut
                        // short at height 50, the opponent steps 140 px left to y 280 and begins
                        // approaching, and the barrel is turned and stretched.
                        lowerDone = true;
                        enemyTurn = false;
                        turnOver = true;
                        opponentApproaching = true;

                        snail.reset();
                        snail.height = 50;
                        snail.reachedTop = true;
                        snail.reachedBottom = false;

                        opponentX -= 140;
                        opponentY = 280;

                        barrel.transform.rotate(0, 0, 1, 90);
                        barrel.transform.scale(1, 1.6f, 1);

                        barrel.active = true;
                    }

                }
            }

            if (isPlayerSide && aiming && !handIdle) {
                // When flipped, the rope anchor moves only left toward the finger; otherwise it
                // moves only right. Each move is 100 px/s.
                if (snail.flipped) {
                    if (ropeX > dragX) {
                        ropeX = ropeX - (100 * delta);
                    }
                } else if (ropeX < dragX) {
                    ropeX = ropeX + (100 * delta);
                }
            }

            if (powerBarVisible && powerBarAnimating) {
                // The fill rises at 500 px/s to 20 past its target, then sinks at 100 px/s back
                // onto it. A target of 171 peaks at 191 after about 0.38 s and settles about 0.2 s
                // later.
                if (!powerBarPeak) {
                    if (powerLevel < powerTarget + 20) {
                        powerLevel = powerLevel + (500 * delta);
                    } else {
                        powerBarPeak = true;
                    }
                } else if (powerLevel > powerTarget) {
                    powerLevel = powerLevel - (100 * delta);
                } else {
                    powerLevel = powerTarget;
                    powerBarPeak = false;
                    powerBarAnimating = false;
                }
            }
        }

        else {
            overlay.update(delta, gameCallbacks);
        }

        if (playerWon){
            // The banner falls from 805 to 500 at 500 px/s, about 0.6 s. endTimerStart then times
            // a 1.5 s hold before prefs are written and GameScreen is shown.
            if (resultBannerY > 500){
                resultBannerY = (int) (resultBannerY - (500 * delta));
            }
            else {

                if (endTimerStart == 0){
                    endTimerStart = TimeUtils.millis();
                }

                resultTimer = (TimeUtils.millis() - endTimerStart) / 1000f;

                if (resultTimer >= 1.5f) {

                    // getInteger returns 0 for a missing key, so the first win stores 1. flush
                    // writes the changes before the screen switch.
                    prefs.putBoolean("oppLost", true);
                    prefs.putInteger("playerWins", prefs.getInteger("playerWins") + 1);

                    if (playerHand.equals("kubolor")) {
                        prefs.putInteger("kubolorWins", prefs.getInteger("kubolorWins") + 1);
                    } else if (playerHand.equals("odeneho")) {
                        prefs.putInteger("odenehoWins", prefs.getInteger("odenehoWins") + 1);
                    }
                    else if (playerHand.equals("dadaba")) {
                        prefs.putInteger("dadabaWins", prefs.getInteger("dadabaWins") + 1);
                    }
                    else if (playerHand.equals("opeimu")) {
                        prefs.putInteger("opeimuWins", prefs.getInteger("opeimuWins") + 1);
                    }
                    else if (playerHand.equals("oldSoldier")) {
                        prefs.putInteger("oldSoldierWins", prefs.getInteger("oldSoldierWins") + 1);
                    }

                    prefs.flush();
                    game.setScreen(new GameScreen(game));
                    markDisposed();

                }
            }

        }

        else if (playerLost){
            if (resultBannerY > 500){
                resultBannerY = (int) (resultBannerY - (500 * delta));
            }

            else {

                if (endTimerStart == 0){
                    endTimerStart = TimeUtils.millis();
                }

                resultTimer = (TimeUtils.millis() - endTimerStart) / 1000f;

                if (resultTimer >= 1.5f) {

                    prefs.putBoolean("playerLost", true);

                    // The per-opponent key is built from the possibly shortened oppName; for
                    // example, "Uncle Ebo" gives "Uncle EboWins".
                    prefs.putInteger(oppName + "Wins", prefs.getInteger(oppName + "Wins", 0) + 1);

                    if (playerHand.equals("kubolor")) {
                        prefs.putInteger("kubolorLosses", prefs.getInteger("kubolorLosses") + 1);
                    } else if (playerHand.equals("odeneho")) {
                        prefs.putInteger("odenehoLosses", prefs.getInteger("odenehoLosses") + 1);
                    }

                    else if (playerHand.equals("dadaba")) {
                        prefs.putInteger("dadabaLosses", prefs.getInteger("dadabaLosses") + 1);
                    }
                    else if (playerHand.equals("opeimu")) {
                        prefs.putInteger("opeimuLosses", prefs.getInteger("opeimuLosses") + 1);
                    }
                    else if (playerHand.equals("oldSoldier")) {
                        prefs.putInteger("oldSoldierLosses", prefs.getInteger("oldSoldierLosses") + 1);
                    }

                    prefs.flush();
                    game.setScreen(new GameScreen(game));
                    markDisposed();

                }
            }

        }

        if (gameActive) {
            // Runs last, so the barrel responds to the aimAngle and snail state this frame has
            // already produced.
            barrel.update(snail, aimAngle, delta);
        }
    }

    @Override
    public boolean zoom(float initialDistance, float distance) {
        // Returning true consumes pinch-zoom gestures with no effect on the scene.
        return true;
    }

    @Override
    public boolean tap(float x, float y, int count, int button) {
        return false;
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void drawScene(float delta) {

        // After markDisposed the textures and sounds are released, so the whole draw is skipped.
        if (!disposed) {

            GL20 gl = Gdx.gl;

            gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

            // All 2D drawing targets a fixed 480x800 space, which is stretched to fit whatever the
            // window size is.
            screenMatrix.setToOrtho2D(0, 0, 480, 800);

            // The projection chosen here stays on the batch for later passes until drawSnail
            // switches it to screenMatrix.
            if (zoomActive) {
                batch.setProjectionMatrix(worldCamera.combined);
                worldCamera.update();
            }

            else {
                batch.setProjectionMatrix(screenMatrix);
            }

            batch.begin();
            batch.enableBlending();

            batch.setColor(Color.WHITE);

            batch.draw(backgroundRegion, 0, 0, 480, 800);

            waterFrame = waterAnim.getKeyFrame(stateTime, true);
            batch.draw(waterFrame, 0, 0, 480, 333);
            batch.draw(waterRegion, 0, 292, 480, 428);

            batch.draw(topBarRegion, 0, bannerY, 480, 126);

            batch.end();

            // The sprite batch is ended before each 3D pass and begun again afterwards, so sprite
            // and model drawing do not overlap.
            if (gameActive) {
                barrel.render(gl, modelBatch, camera);
            }

            batch.begin();
            batch.enableBlending();

            batch.setColor(Color.WHITE);

            if (gameActive) {

                if (isPlayerSide) {
                    if (playerSwingA || playerSwingB) {
                        // The hand is drawn mirrored on the left half of the screen
                        if (handIdle) {
                            // On the left half, the hand is drawn from the raw sheet area of
                            // bodyRegionA with flipX. The size 87.5 x 113.93 is the 245 x 319
                            // region divided by 2.8.
                            if (handX < 240) {
                                batch.draw(itemsTexture4, handX - 70, handY - 70, 87.5f, 113.92857f, 208, 127, 245, 319, true, false);
                            } else {
                                batch.draw(bodyRegionA, handX - 70, handY - 70, 87.5f, 113.92857f);
                            }
                        } else if (dragX < 240) {
                            batch.draw(itemsTexture4, dragX - 70, dragY - 70, 87.5f, 113.92857f, 208, 127, 245, 319, true, false);
                        } else {
                            batch.draw(bodyRegionA, dragX - 70, dragY - 70, 87.5f, 113.92857f);
                        }
                    }

                } else if (enemyTurn) {
                    // Above y 220 the rotating body sprite is shown, turned by opponentArmAngle
                    // around the middle of its base. Lower down, a tilted body and the idle pose
                    // are drawn at the fixed y 280.
                    if (opponentY > 220) {
                        batch.draw(opponentBodySprite, opponentX - 140, opponentY + 100, (opponentBodySprite.getRegionWidth() / 2.0f), 0,
                                (opponentBodySprite.getRegionHeight() / 1.9f), (opponentBodySprite.getRegionWidth() / 1.9f), 1, 1, opponentArmAngle, false);
                    } else {
                        batch.draw(bodyRegionA, opponentX - 80, opponentY + 100, 112, 0, 89.5f, 84f, 1, 1, -70, false);
                        if (mirrorOpponent){
                            // flip mutates the shared region, so it is flipped back right after
                            // the draw to keep other draws unaffected.
                            opponentIdleSprite.flip(true, false);
                        }

                        batch.draw(opponentIdleSprite, opponentX - 140, 280, opponentIdleSprite.getRegionWidth() / 2.2f, opponentIdleSprite.getRegionHeight() / 2.2f);

                        if (mirrorOpponent){
                            opponentIdleSprite.flip(true, false);
                        }
                    }
                }

                else if (turnOver || snailDropping) {
                    // After the throw the opponent stands idle. Before the topple, while the snail
                    // is dropping, it shows the ready pose; mirrored opponents celebrate while
                    // celebrating is set; all other cases stand idle.
                    if (!snailDropping) {
                        if (mirrorOpponent){
                            opponentIdleSprite.flip(true, false);
                        }

                        batch.draw(opponentIdleSprite, opponentX, opponentY, opponentIdleSprite.getRegionWidth() / 2.2f, opponentIdleSprite.getRegionHeight() / 2.2f);

                        if (mirrorOpponent){
                            opponentIdleSprite.flip(true, false);
                        }
                    } else if (!snailLanded) {

                        // The ready pose is mirrored for every opponent, not only the
                        // mirrorOpponent ones.
                        opponentReadySprite.flip(true, false);

                        batch.draw(opponentReadySprite, opponentX, opponentY, opponentReadySprite.getRegionWidth() / 2.2f, opponentReadySprite.getRegionHeight() / 2.2f);

                        opponentReadySprite.flip(true, false);

                    } else if (mirrorOpponent) {
                        if (celebrating) {
                            batch.draw(celebrateSprite, opponentX - 10, opponentY + 10, 123, 91.5f);
                        } else {
                            if (mirrorOpponent){
                                opponentIdleSprite.flip(true, false);
                            }

                            batch.draw(opponentIdleSprite, opponentX, opponentY, opponentIdleSprite.getRegionWidth() / 2.2f, opponentIdleSprite.getRegionHeight() / 2.2f);

                            if (mirrorOpponent){
                                opponentIdleSprite.flip(true, false);
                            }
                        }
                    } else {
                        if (mirrorOpponent){
                            opponentIdleSprite.flip(true, false);
                        }

                        batch.draw(opponentIdleSprite, opponentX, opponentY, opponentIdleSprite.getRegionWidth() / 2.2f, opponentIdleSprite.getRegionHeight() / 2.2f);

                        if (mirrorOpponent){
                            opponentIdleSprite.flip(true, false);
                        }
                    }
                }

                batch.end();

                if (turnOver) {
                    drawSnail(snail);
                }

                // The 3D snail is drawn from the end of the wobble onward, and stops once the
                // game-over pieces take over.
                if (snail.resultShown && !gameOverVisible) {
                    renderScene(gl, delta);
                }

                batch.begin();
                batch.enableBlending();
                batch.setColor(Color.WHITE);

                // Primary sprite is drawn at 1/1.4 of its region size and secondary at 1/1.5, at
                // positions updated by the Snail celebration code.
                if (celebrating) {
                    batch.draw(primaryFrame, 150, primaryY, primaryFrame.getRegionWidth() / 1.4f, primaryFrame.getRegionHeight() / 1.4f);
                    batch.draw(secondaryFrame, secondaryX, secondaryY, secondaryFrame.getRegionWidth() / 1.5f, secondaryFrame.getRegionHeight() / 1.5f);
                }

                if (powerBarVisible) {
                    // Fill grows up from y 166 by powerLevel pixels; the tick sits at the fixed y
                    // 342, 176 px above the fill base.
                    batch.draw(powerBarBorder, 12, 165, 14, 348);
                    batch.draw(powerBarFill, 13, 166, 11, powerLevel);
                    batch.draw(powerBarTick, 0, 342, 36, 4);
                }

                if (isPlayerSide && aiming && !handIdle) {
                    // Rope width is the gap between anchor and finger plus 10. Which difference is
                    // used follows flipped, matching the direction ropeX moves in updateScene.
                    if (snail.flipped) {
                        batch.draw(ropeSegment, ropeX - 10, dragY, (ropeX - dragX + 10), 41);
                    } else {
                        batch.draw(ropeSegment, ropeX - 10, dragY, (dragX - ropeX + 10), 41);
                    }
                }

                if (gameOverVisible){
                    batch.draw(legFrame, snail.rightX, snail.centerX, 47f, 44f, 47.5f, 44.5f, 1, 1, -snail.spinAngle, false);
                    batch.draw(legFrame, snail.rightX, snail.centerX + 40, 47f, 44f, 47.5f, 44.5f, 1, 1, snail.spinAngle, false);
                    batch.draw(legFrame, snail.rightX, snail.centerX + 90, 47f, 44f, 47.5f, 44.5f, 1, 1, -snail.spinAngle, false);

                    batch.draw(legFrame, snail.leftX, snail.centerX, 47f, 44f, 47.5f, 44.5f, 1, 1, -snail.spinAngle, false);
                    batch.draw(legFrame, snail.leftX, snail.centerX + 40, 47f, 44f, 47.5f, 44.5f, 1, 1, snail.spinAngle, false);
                    batch.draw(legFrame, snail.leftX, snail.centerX + 90, 47f, 44f, 47.5f, 44.5f, 1, 1, -snail.spinAngle, false);
                }

            }

            else {
                // With the round inactive, overlay draws in place of the game sprites; the HUD
                // below is still drawn.
                overlay.render(batch, tutorialBanner);
            }

            // The HUD strip, avatars, names, scores, prize and progress bars are drawn every frame
            // whether or not the round is active.
            batch.draw(bottomBar, 0, 695, 480, 106);

            batch.draw(handFrame, 40, 755, handFrame.getRegionWidth() / 7f, handFrame.getRegionHeight() / 7f);

            batch.draw(avatarFrame, 402, 704, 70, 72);

            batch.draw(opponentAvatar, 404, 704, 70, 71);

            // The opponent's hand is mirrored just for this draw, then flipped back.
            opponentHandSprite.flip(true, false);
            batch.draw(opponentHandSprite, 375, 757, opponentHandSprite.getRegionWidth() / 6.0f, opponentHandSprite.getRegionHeight() / 6.0f);
            opponentHandSprite.flip(true, false);

            smallFont.draw(batch, playerName, 98, 765);

            smallFont.draw(batch, oppName, 293, 765);

            bigWhiteFont.draw(batch, "" + playerScore, 100, 737);
            bigWhiteFont.draw(batch, "" + opponentScore, 350, 737);

            // Positions suit the 5- and 6-character comma forms made in the constructor.
            if (prizeText.length() == 5){
                font30.draw(batch, "" + prizeText, 172, 735);
                batch.draw(prizeIcon, 251, 708, 53.68421f, 37.36842f);
            }

            else if (prizeText.length() == 6){
                font30.draw(batch, "" + prizeText, 160, 735);
                batch.draw(prizeIcon, 260, 708, 53.68421f, 37.36842f);
            }

            batch.draw(progressBarLeft, 0, 670, 228, 18);
            // The left fill starts at x 216 with a negative width, so it grows leftward toward x
            // 17.
            batch.draw(progressFill, 216, 676, barLeftOffset, 9);

            batch.draw(progressBarRight, 252, 670, 228, 18);
            batch.draw(progressFill, 264, 676, barRightOffset, 9);

            if (menuVisible) {
                batch.draw(menuPanel, 379, 361, 102, 208);

                if (!soundOn) {
                    batch.draw(soundOffIcon, 414, 380, 30, 33);
                }

            }

            if (playerWon){
                batch.draw(resultBannerTop, 140, resultBannerY - 60, 205, 143);
                batch.draw(winLabel, 164, resultBannerY);
            }

            else if (playerLost){
                batch.draw(resultBannerTop, 115, resultBannerY - 80, 250, 180);
                batch.draw(loseLabel, 140, resultBannerY);
            }

            batch.end();
        }
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        boolean handled = true;

        // Off the player's turn, false is returned. On the player's turn, true is returned
        // whatever happens, even when no branch acts.
        if (!isPlayerSide) {
            handled = false;
        }

        else if (gameActive){
            // Releasing a held hand restarts updateSwing through playerSwingA and leaves the hand
            // where it was dropped, so updateScene can bring it back down.
            if (playerSwingB && handGrabbed) {
                handIdle = true;

                playerSwingA = true;

                handX = dragX;
                handY = dragY;
                releaseX = handX;

                // Only a release at y 500 or higher counts as a fling and starts the snail turn
                // once the hand is back down.
                if (dragY >= 500) {
                    flung = true;
                }

                playSoundVolume(dragFallSound, 0.3f);
            }

            else if (aiming) {
                // Letting go while aiming lets the next pan re-anchor the rope.
                handIdle = true;
            }
        }

        else {
            overlay.release();
        }

        return handled;
    }

    @Override
    public void markDisposed() {
        // Set first so drawScene stops drawing with the assets released below.
        disposed = true;

        dropSound.dispose();
        crashSound.dispose();
        hitSound.dispose();
        toppleSound.dispose();
        modelBarrel.dispose();
        slideSound.dispose();
        stretchSound.dispose();
        dragFallSound.dispose();
        applauseSound.dispose();
        hahaSound.dispose();
        spinMusic.dispose();
        coolMusic.dispose();
        starSound.dispose();

        itemsTexture4.dispose();
        itemsTexture2.dispose();
        itemsTexture5.dispose();
        itemsTexture9.dispose();
        itemsTexture10.dispose();
        itemsTexture1.dispose();
        itemsTexture11.dispose();
        stoneHolderTexture.dispose();
        levelsLogosTexture.dispose();
        oldSoldierItemsTexture.dispose();
        bigWhiteFont.dispose();
        font30.dispose();
        niceObroniItemsTexture.dispose();
        dadabaItemsTexture.dispose();
        spinnersTexture.dispose();
        dropAltSound.dispose();
        whistleSound.dispose();
        waterAnimsTexture.dispose();
        waterAnims2Texture.dispose();
        ohSound.dispose();
        overlay.dispose();

    }

    /**
     * ModelInstance for the thrown snail plus its per-turn animation state. Its update methods
     * also change the screen's fields (zoom, aiming, scores, opponent pose, celebration) and the
     * shared barrel. advance routes each frame to updateLaunch or updateOpponent according to
     * isPlayerSide.
     */
    class Snail extends ModelInstance {
        public boolean dropping;
        public boolean landed;
        public boolean pausing;
        public boolean hovering;
        public boolean retreating;
        public boolean rising;
        public boolean launching;
        /**
         * Y of the carried body sprite in drawSnail. The wobble moves it between 50 and 650 at
         * speed px/s.
         */
        public float height;
        /**
         * Roll target chosen by updateSnailAngle: 80, 185, 220 or 85. Only 185 and 220 lead to the
         * scoring topple.
         */
        public float targetAngle;
        /**
         * Opponent strike threshold returned by pickSpinAnimation and compared with swingTime.
         */
        public float powerAngle;
        public boolean hopping;
        public boolean reachedTop;
        public boolean reachedBottom;
        public boolean resultShown;
        public boolean flipped;
        public boolean peaked;
        /**
         * Rotation of the settled body sprite, decreased by 4 each frame while dropping or landed;
         * reset starts it at 90.
         */
        float tilt;
        /**
         * 2D positions of the scattering leg pieces. Their int casts truncate each step, so at
         * delta 1/30 rightX gains 8 per frame rather than 8.33.
         */
        public int rightX;
        public int leftX;
        public int centerX;
        public int topY;
        public int spinAngle;
        public int frameIndex;
        float timer;
        /**
         * Swing clock. renderScene uses it as the per-frame spin in degrees while hovering.
         * updateLaunch treats values below 3 as falling, and the opponent compares it with
         * powerAngle.
         */
        public float swingTime;
        /**
         * Per-frame roll about Z during a launch. It grows by swingSpeed every second, so the roll
         * speeds up; at swingSpeed 9 it reaches 9 degrees per frame after 1 s.
         */
        public float swingValue;
        /**
         * Rate of the swing clock in units per second. It starts at 1.4 and flips sign while
         * swingTime is at or above swingLimit.
         */
        public float swingDir;
        public float swingSpeed;
        public float swingLimit;
        /**
         * Wobble speed of height in px/s: 1200 from reset, then 4.5 once the wobble ends.
         */
        public float speed;
        public boolean wobbling;
        /**
         * Scratch vector filled from the transform at the start of each update.
         */
        public Vector3 position;
        /**
         * Width and height of the model's bounding box. renderScene uses rotationZ to lower the
         * projected y.
         */
        public float rotationX;
        public float rotationZ;
        Quaternion tmpVector;
        Random r;

        public Snail(final Model model, float x, float y, float z) {
            // ModelInstance places the model at (x, y, z); reset then fills the wobble state
            // before the scratch objects are created.
            super(model, x, y, z);

            reset();

            position = new Vector3();
            rotationX = model.calculateBoundingBox(new BoundingBox()).getWidth();
            rotationZ = model.calculateBoundingBox(new BoundingBox()).getHeight();
            tmpVector = new Quaternion();
            r = new Random();
        }

        private void updateLaunch(float delta){

            // Later steps read position, including those that rebuild the transform with
            // setToRotation and setTranslation.
            transform.getTranslation(position);

            // Wobble: height climbs to 650 and falls back to 50. At 1200 px/s the climb from 120
            // takes about 0.44 s. Reaching the bottom starts hovering and the drop, and adds 2
            // points.
            if (wobbling) {
                if (!reachedTop) {
                    if (height < 650) {
                        height = height + (speed * delta);
                    }
                    else {
                        reachedTop = true;
                        reachedBottom = false;
                    }

                } else if (!reachedBottom) {
                    if (height > 50) {
                        height = height - (speed * delta);
                    }
                    else {
                        hovering = true;
                        dropping = true;
                        reachedTop = false;
                        reachedBottom = true;
                        resultShown = true;
                        wobbling = false;
                        speed = 4.5f;

                        playSound(crashSound);

                        playerScore = playerScore + 2;

                        // The persisted score is incremented and flushed at once, independent of
                        // the round outcome.
                        prefs.putInteger("score", prefs.getInteger("score", 0) + 2).flush();
                    }
                }
            }

            else if (dropping) {

                // Drop: the snail rises at 15 units/s to y 8, then descends until it is 1.5 above
                // the barrel. Landing there starts the zoom, aiming, the empty power bar and the
                // spin music.
                if (!reachedTop) {
                    if (position.y < 8f) {
                        transform.translate(0f, 15 * delta, 0f);
                    }

                    else {
                        reachedTop = true;
                    }

                } else if (position.y > barrel.position.y + 1.5f) {
                    transform.translate(0f, -15 * delta, 0f);
                }

                else {
                    dropping = false;
                    landed = true;
                    zoomActive = true;
                    zoomOut = true;
                    aiming = true;
                    handIdle = true;
                    powerBarVisible = true;
                    powerLevel = 0;

                    if (soundOn) {
                        spinMusic.setVolume(0.5f);
                        spinMusic.setLooping(true);
                        spinMusic.play();
                        spinSoundStopped = false;
                    }
                }
            }

            // The snail falls off when the barrel drifts too far from the aim
            if (!snailLanded && (landed || launching)
                    && (aimAngle < barrel.offset - 3.2f || aimAngle > barrel.offset + 3.2f)){
                // Setting swingTime to 1 sends the landed branch below into its falling steps on
                // this frame. For example, with barrel.offset 1, aimAngle must stay within
                // -2.2..4.2 to avoid this.
                swingTime = 1;
                launching = false;
                landed = true;
            }

            if (landed){

                // While the spin lasts, y is pinned 1.3 above the barrel, so the snail rides the
                // barrel's movement.
                if (swingTime > 3){
                    transform.setTranslation(position.x, barrel.position.y + 1.3f, position.z);
                }

                updateZoom();

                // Snail and barrel bob together in z. Starting from -6, the first step sets rising
                // and backs off to -15; after that they move between -15 and -10 at 3 units/s,
                // about 1.67 s per leg.
                if (!rising){
                    if (position.z < -10) {
                        transform.translate(0f, 0f, 3f * delta);
                        barrel.transform.translate(0f, 0f, 3f * delta);
                    }
                    else {
                        rising = true;
                        retreating = false;
                    }

                }

                else if (!retreating) {
                    if (position.z > -15) {
                        transform.translate(0f, 0f, -3f * delta);
                        barrel.transform.translate(0f, 0f, -3f * delta);
                    }
                    else {
                        retreating = true;
                        rising = false;
                    }
                }

                // Once the swing clock drops below 3, the snail falls. With swingTime peaking at
                // 17.6 and then falling at 1.4/s, this happens about 10.4 s after the peak. The
                // fall drops at 90 units/s and spins 300 degrees/s with the barrel until y reaches
                // -40.
                if (swingTime < 3){
                    swingTime = 1;
                    stopSpinSound();

                    if (position.y > -40) {
                        transform.translate(0f, -90 * delta, 0f);
                        transform.rotate(0, 0, 1, -300 * delta);
                        barrel.transform.rotate(0, 0, 1, -300 * delta);
                    } else {

                        // Below y -40 the 2D game-over pieces take over and snailFalling starts
                        // the 2 s hand-over to the opponent.
                        gameOverVisible = true;
                        rightX = 200;
                        leftX = 200;
                        centerX = 70;
                        spinAngle = 0;
                        hovering = false;
                        landed = false;
                        aiming = false;
                        playSound(crashSound);
                        snailFalling = true;
                    }

                }
            }

            else if (launching){

                // Launch roll. It pauses when the roll reaches its target or after 3 s, whichever
                // comes first; the timeout also plays the hit sound for scoring targets.
                if (!pausing){
                    if (launchStartTime == 0){
                        launchStartTime = TimeUtils.millis();
                    }

                    launchElapsed = (TimeUtils.millis() - launchStartTime)/1000f;

                    if (launchElapsed >= 3){
                        pausing = true;
                        swingValue = 0;

                        if (targetAngle == 185 || targetAngle == 220){
                            playSound(hitSound);
                        }
                    }

                    // getAngleAround(Z) reports the current roll in degrees. A flipped snail with
                    // target 85 rolls past it and pauses only when the angle falls back to 85 or
                    // below after peaking.
                    if (flipped){
                        if (targetAngle == 85){
                            swingValue = swingValue + (swingSpeed * delta);

                            if (!peaked && transform.getRotation(tmpVector).getAngleAround(Vector3.Z) >= targetAngle){
                                peaked = true;
                            }
                            else if (peaked && transform.getRotation(tmpVector).getAngleAround(Vector3.Z) <= targetAngle){
                                pausing = true;
                                swingValue = 0;
                                peaked = false;
                            }

                        }

                        else {
                            // Other flipped targets roll up until the angle reaches the target,
                            // then pause; 185 and 220 play the hit sound.
                            if (transform.getRotation(tmpVector).getAngleAround(Vector3.Z) < targetAngle){
                                swingValue = swingValue + (swingSpeed * delta);
                            }

                            if (transform.getRotation(tmpVector).getAngleAround(Vector3.Z) >= targetAngle){
                                pausing = true;
                                swingValue = 0;
                                if (targetAngle == 185 || targetAngle == 220){
                                    playSound(hitSound);
                                }
                            }
                        }

                    }

                    else {
                        // Unflipped launches roll the other way by decreasing swingValue.
                        swingValue = swingValue - (swingSpeed * delta);

                        // Target 220 uses 140 as its crossing angle: the angle must rise past 140,
                        // then come back to it.
                        if (targetAngle == 220){
                            if (!peaked && transform.getRotation(tmpVector).getAngleAround(Vector3.Z) >= 140){
                                peaked = true;
                            }
                            else if (peaked && transform.getRotation(tmpVector).getAngleAround(Vector3.Z) <= 140){
                                pausing = true;
                                swingValue = 0;
                                playSound(hitSound);
                                peaked = false;
                            }
                        }

                        else if (targetAngle == 85){
                            if (!peaked && transform.getRotation(tmpVector).getAngleAround(Vector3.Z) >= targetAngle){
                                peaked = true;
                            }
                            else if (peaked && transform.getRotation(tmpVector).getAngleAround(Vector3.Z) <= targetAngle){
                                pausing = true;
                                swingValue = 0;
                                peaked = false;
                            }
                        }

                        else if (transform.getRotation(tmpVector).getAngleAround(Vector3.Z) > targetAngle){
                            // Targets 80 and 185 pause as soon as the angle passes them.
                            pausing = true;
                            swingValue = 0;
                        }
                    }
                }

                else if (swingTime < 7){
                    // The pause raises the swing clock by 0.08 per frame from 1 to 7, about 75
                    // frames, while renderScene spins the snail by that value.
                    swingTime = (float) (swingTime + 0.08);
                }
                else {

                    // setToRotation clears the translation too, so the setTranslation below
                    // rebuilds the position from the value read at the start of this call. Final
                    // rolls: flipped non-scoring gives -85 or 80, any scoring target gives 185,
                    // and unflipped 80 gives -80.
                    if (flipped){
                        if (targetAngle != 185 && targetAngle != 220){
                            if (targetAngle == 85){
                                transform.setToRotation(0, 0, 1, -targetAngle);
                            }
                            else {
                                transform.setToRotation(0, 0, 1, targetAngle);
                            }
                        }

                        else {
                            transform.setToRotation(0, 0, 1, 185);
                        }

                    }

                    else if (targetAngle == 80){
                        transform.setToRotation(0, 0, 1, -targetAngle);
                    }
                    else if (targetAngle == 220){
                        transform.setToRotation(0, 0, 1, 185);
                    }

                    else {
                        transform.setToRotation(0, 0, 1, targetAngle);
                    }

                    transform.rotate(1, 0, 0, 15);
                    swingTime = 0;
                    pausing = false;
                    launching = false;
                    snailLanded = true;
                    playSound(toppleSound);

                    // A non-scoring topple lifts 0.9 and plays "oh". A scoring one lifts 1.9,
                    // starts the celebration and adds 5 persisted points.
                    if (targetAngle != 185 && targetAngle != 220){
                        transform.setTranslation(position.x, position.y + 0.9f, position.z + 1.5f);
                        playSoundVolume(ohSound, 0.8f);
                    }

                    else {
                        transform.setTranslation(position.x, position.y + 1.9f, position.z + 2f);
                        celebrating = true;
                        playSoundVolume(applauseSound, 0.2f);
                        playerScore = playerScore + 5;
                        prefs.putInteger("score", prefs.getInteger("score", 0) + 5).flush();
                    }
                }
            }

            else if (snailLanded){

                // Celebration sprites drift up and to the right. primaryY climbs at 500 px/s, so
                // from 300 it reaches 500 in 0.4 s and the wait below begins.
                if (secondaryX < 500){
                    secondaryX = (int) (secondaryX + (150 * delta));
                }

                if (secondaryY < 850){
                    secondaryY = (int) (secondaryY + (150 * delta));
                }

                if (primaryY < 500){
                    primaryY = (int) (primaryY + (500 * delta));
                }

                else {
                    primaryY = 500;

                    // A non-scoring topple hands the turn to the opponent at once. A scoring one
                    // plays the star sound once, ends the celebration at 2 s and at 2.5 s resets
                    // the scene, leaves isPlayerSide unchanged and turns the round inactive so
                    // overlay takes over.
                    if (targetAngle != 185 && targetAngle != 220) {
                        isPlayerSide = false;
                        resetGame();
                        reset();
                        resetCamera();
                        launched = false;
                        enemyTurn = true;
                    }

                    else {
                        if (!starPlayed){
                            playSound(starSound);
                            starPlayed = true;
                        }

                        if (endTimerStart == 0){
                            endTimerStart = TimeUtils.millis();
                        }

                        resultTimer = (TimeUtils.millis() - endTimerStart) / 1000f;

                        if (resultTimer >= 2.0f && resultTimer < 2.5f){
                            celebrating = false;
                        }

                        else if (resultTimer >= 2.5f){
                            overlay.reset();
                            resetGame();
                            reset();
                            resetCamera();
                            launched = false;
                            enemyTurn = true;
                            gameActive = false;
                        }
                    }

                }

            }

            else if (snailFalling){
                // The barrel keeps spinning at 200 degrees/s while the 2 s countdown before the
                // opponent's turn runs.
                barrel.transform.rotate(0, 0, 1, -200 * delta);

                if (dropStartTime == 0) {
                    dropStartTime = TimeUtils.millis();
                }

                dropTimer = (TimeUtils.millis() - dropStartTime) / 1000f;

                if (dropTimer >= 2.0f) {
                    isPlayerSide = false;
                    resetGame();
                    reset();
                    resetCamera();
                    launched = false;
                    enemyTurn = true;
                }
            }

            // The swing clock rises at 1.4/s from 11 to 17.6 in about 4.7 s, then flips sign. Once
            // it is below the limit the sign stays negative, so from then on it only falls.
            if (hovering) {
                if (swingTime >= swingLimit) {
                    swingDir = -swingDir;
                }

                swingTime += swingDir * delta;
            }

            // Scatter animation: the pieces spread to x 600 and -200, topY climbs to 900,
            // spinAngle gains 10 degrees per frame and the HUD panel drifts away up and to the
            // right.
            if (dropping || landed) {
                if (rightX < 600) {
                    rightX = (int) (rightX + (250 * delta));
                }

                if (leftX > -200) {
                    leftX = (int) (leftX - (250 * delta));
                }

                if (topY < 900) {
                    topY = (int) (topY + (250 * delta));
                }

                spinAngle = (int) (spinAngle + (10));
                tilt += -4;

                if (hudX < 500) {
                    hudX = hudX + (150 * delta);
                }

                if (hudY < 850) {
                    hudY = hudY + (180 * delta);
                }
            }

            // Game-over pieces keep spreading and spinning after landed and dropping have cleared.
            if (gameOverVisible) {
                if (rightX < 600) {
                    rightX = (int) (rightX + (250 * delta));
                }

                if (leftX > -200) {
                    leftX = (int) (leftX - (250 * delta));
                }

                spinAngle = (int) (spinAngle + (10));
            }
        }

        /**
         * Starts the player's launch from the hover. For a scoring target, the swing clock value
         * and its direction at the moment of release pick the celebration pair and, when it is
         * falling, the roll speed. For example, a rising clock at 14 gives barrelSpriteA and
         * barrelSpriteE.
         */
        private void release() {
            launching = true;
            turnOver = false;
            hovering = false;
            landed = false;

            if (targetAngle == 185 || targetAngle == 220) {
                // A rising clock picks pairs by band: 11..13, 13..15, 15..16 and above 16. Values
                // below 11 leave the pair unchanged.
                if (swingDir > 0) {
                    if (swingTime >= 11 && swingTime <= 15) {
                        if (swingTime < 13) {
                            primaryFrame = barrelSpriteC;
                        } else {
                            primaryFrame = barrelSpriteA;
                        }
                        secondaryFrame = barrelSpriteE;
                    } else if (swingTime > 15 && swingTime <= 16) {
                        primaryFrame = idleFrame;
                        secondaryFrame = barrelSpriteF;
                    } else if (swingTime > 16) {
                        primaryFrame = barrelSpriteB;
                        secondaryFrame = barrelSpriteG;
                    }
                } else if (swingTime >= 16 && swingTime <= 17) {
                    // On a falling clock, exactly 16 matches this first band. The later bands set
                    // swingSpeed to 7 or 5, slowing the roll from the default 9.
                    primaryFrame = barrelSpriteA;
                    secondaryFrame = barrelSpriteE;
                } else if (swingTime >= 12 && swingTime <= 16) {
                    primaryFrame = idleFrame;
                    secondaryFrame = barrelSpriteF;
                    swingSpeed = 7;
                } else if (swingTime < 12) {
                    primaryFrame = barrelSpriteB;
                    secondaryFrame = barrelSpriteG;
                    swingSpeed = 5;
                }
            }

            // Restarts the swing clock for the later pause phase and tilts the snail back 15
            // degrees about X. Because setToRotation clears the translation, the saved position is
            // restored 1 unit further back in z.
            swingTime = 1;
            transform.getTranslation(position);
            transform.setToRotation(-1, 0, 0, 15);
            transform.setTranslation(position.x, position.y, position.z - 1f);
            stopSpinSound();
        }

        /**
         * Opponent counterpart of updateLaunch. The wobble only descends, landing picks a strike
         * threshold, the opponent walks in and strikes by itself, and the launch always rolls
         * toward 185. Points go to opponentScore and are not persisted. After the celebration, the
         * round turns inactive and both player swing flags are set for the next player turn.
         */
        private void updateOpponent(float delta){

            transform.getTranslation(position);

            // The caller starts this turn at height 50, so the descent ends on the first frame.
            if (wobbling) {
                if (!reachedBottom) {
                    if (height > 50) {
                        height = height - (speed * delta);
                    }
                    else {
                        hovering = true;
                        dropping = true;
                        reachedTop = false;
                        reachedBottom = true;
                        resultShown = true;
                        wobbling = false;
                        speed = 4.5f;

                        // A coin flip decides the roll direction, which also decides which side
                        // the opponent strikes from.
                        if (new Random().nextInt(2) == 0){
                            flipped = true;
                        }

                        playSound(crashSound);
                        opponentScore = opponentScore + 2;
                    }
                }
            }

            else if (dropping) {

                if (!reachedTop) {
                    if (position.y < 8) {
                        transform.translate(0f, 15 * delta, 0f);
                    }

                    else {
                        reachedTop = true;
                    }
                } else if (position.y > barrel.position.y + 1.5f) {
                    transform.translate(0f, -15 * delta, 0f);
                }

                else {
                    dropping = false;
                    landed = true;
                    zoomActive = true;
                    zoomOut = true;
                    aiming = true;
                    launched = true;

                    if (soundOn){
                        spinMusic.setVolume(0.5f);
                        spinMusic.setLooping(true);
                        spinMusic.play();
                        spinSoundStopped = false;
                    }

                    // The threshold and spinThresholdAbove are fixed here for the rest of this
                    // landing.
                    powerAngle = pickSpinAnimation();
                }
            }

            if (landed){

                if (swingTime > 3){
                    transform.setTranslation(position.x, barrel.position.y + 1.3f, position.z);
                }

                updateZoom();

                // Walks to (350, 120) at 350 px/s. Both coordinates are clamped to exact values,
                // so the equality test below can match and play the whistle once.
                if (opponentApproaching){
                    if (opponentX < 350){
                        opponentX = opponentX + (350 * delta);
                    }

                    else {
                        opponentX = 350;
                    }

                    if (opponentY > 120){
                        opponentY = opponentY - (350 * delta);
                    }

                    else {
                        opponentY = 120;
                    }

                    if (opponentX == 350 && opponentY == 120){
                        playSoundVolume(whistleSound, 0.1f);
                        opponentApproaching = false;
                    }
                }

                if (!rising){
                    if (position.z < -10) {
                        transform.translate(0f, 0f, 3f * delta);
                        barrel.transform.translate(0f, 0f, 3f * delta);
                    }
                    else {
                        rising = true;
                        retreating = false;
                    }

                }

                else if (!retreating) {
                    if (position.z > -15) {
                        transform.translate(0f, 0f, -3f * delta);
                        barrel.transform.translate(0f, 0f, -3f * delta);
                    }
                    else {
                        retreating = true;
                        rising = false;
                    }
                }

                // The opponent strikes once the spin passes its chosen threshold
                if ((!spinThresholdAbove && swingTime < powerAngle) || (spinThresholdAbove && swingTime > powerAngle)){

                    // At the strike the aim sweep stops, which freezes snailScreenX, and the
                    // opponent closes in at 400 px/s horizontally and 350 px/s vertically.
                    opponentApproaching = false;

                    launched = false;

                    if (!snailDropping) {

                        // A flipped snail is approached from 100 px on its left, an unflipped one
                        // from 100 px on its right, and always 80 px above it.
                        if (flipped){
                            if (opponentX > snailScreenX - 100) {
                                opponentX = opponentX - (400 * delta);
                            } else {
                                opponentX = snailScreenX - 100;
                            }
                        }

                        else if (opponentX < snailScreenX + 100) {
                            opponentX = opponentX + (400 * delta);
                        } else {
                            opponentX = snailScreenX + 100;
                        }

                        if (opponentY < snailScreenY + 80) {
                            opponentY = opponentY + (350 * delta);
                        } else {
                            opponentY = snailScreenY + 80;
                        }

                    }

                    // Arrival is detected by exact equality, which the clamps above produce.
                    if (((flipped && opponentX == snailScreenX - 100) || (!flipped && opponentX == snailScreenX + 100))
                            && opponentY == snailScreenY + 80){

                        stopSpinSound();
                        resetCamera();

                        snailDropping = true;
                        playSound(slideSound);

                        // Same launch start as release, but raised 0.5 and without choosing a
                        // celebration pair.
                        launching = true;
                        turnOver = false;
                        hovering = false;
                        landed = false;
                        swingTime = 1;

                        transform.getTranslation(position);
                        transform.setToRotation(-1, 0, 0, 15);
                        transform.setTranslation(position.x, position.y + 0.5f, position.z - 1f);
                    }

                }

            }

            else if (launching){

                if (!pausing){
                    if (launchStartTime == 0){
                        launchStartTime = TimeUtils.millis();
                    }

                    launchElapsed = (TimeUtils.millis() - launchStartTime)/1000f;

                    // The opponent's roll gives up after 4 s instead of 3, and plays the hit sound
                    // either way.
                    if (launchElapsed >= 4){
                        pausing = true;
                        swingValue = 0;

                        playSound(hitSound);
                    }

                    if (flipped){
                        if (transform.getRotation(tmpVector).getAngleAround(Vector3.Z) < 185){
                            swingValue = swingValue + (swingSpeed * delta);
                        }

                        if (transform.getRotation(tmpVector).getAngleAround(Vector3.Z) >= 185){
                            pausing = true;
                            swingValue = 0;
                            playSound(hitSound);
                        }

                    }

                    else {
                        // Unflipped, it pauses only while the angle is strictly between 180 and
                        // 185.
                        swingValue = swingValue - (swingSpeed * delta);

                        if (transform.getRotation(tmpVector).getAngleAround(Vector3.Z) > 180 && transform.getRotation(tmpVector).getAngleAround(Vector3.Z) < 185) {
                            pausing = true;
                            swingValue = 0;

                            playSound(hitSound);
                        }
                    }

                }

                else if (swingTime < 7){
                    swingTime = (float) (swingTime + 0.08);
                }
                else {
                    // Every opponent launch that reaches this step ends at 185 and scores 5.
                    transform.setToRotation(0, 0, 1, 185);

                    transform.rotate(1, 0, 0, 15);
                    transform.setTranslation(position.x, position.y + 1.3f, position.z + 2f);

                    swingTime = 0;
                    pausing = false;
                    launching = false;
                    snailLanded = true;
                    celebrating = true;

                    opponentScore = opponentScore + 5;

                    playSound(toppleSound);
                    playSoundVolume(applauseSound, 0.2f);
                }
            }

            else if (snailLanded){

                // Same drift and wait as the player's scoring topple; at 2.5 s the round turns
                // inactive and the next turn's swing flags are set.
                if (secondaryX < 500){
                    secondaryX = (int) (secondaryX + (150 * delta));
                }

                if (secondaryY < 850){
                    secondaryY = (int) (secondaryY + (150 * delta));
                }

                if (primaryY < 500){
                    primaryY = (int) (primaryY + (500 * delta));
                }

                else {
                    primaryY = 500;

                    if (!starPlayed){
                        playSound(starSound);
                        starPlayed = true;
                    }

                    if (endTimerStart == 0){
                        endTimerStart = TimeUtils.millis();
                    }

                    resultTimer = (TimeUtils.millis() - endTimerStart) / 1000f;

                    if (resultTimer >= 2.0f && resultTimer < 2.5f){
                        celebrating = false;
                    }

                    else if (resultTimer >= 2.5f){
                        overlay.reset();
                        gameActive = false;

                        resetGame();
                        reset();
                        resetCamera();
                        launched = false;
                        playerSwingA = true;
                        playerSwingB = true;
                    }
                }

            }

            // Same swing clock as in updateLaunch: it rises to 17.6, then only falls.
            if (hovering) {
                if (swingTime >= swingLimit) {
                    swingDir = -swingDir;
                }

                swingTime += swingDir * delta;
            }

            if (dropping || landed) {
                if (rightX < 600) {
                    rightX = (int) (rightX + (250 * delta));
                }

                if (leftX > -200) {
                    leftX = (int) (leftX - (250 * delta));
                }

                if (topY < 900) {
                    topY = (int) (topY + (250 * delta));
                }

                spinAngle = (int) (spinAngle + (10));
                tilt += -4;

                if (hudX < 500) {
                    hudX = hudX + (150 * delta);
                }

                if (hudY < 850) {
                    hudY = hudY + (180 * delta);
                }
            }

            // After the strike, the opponent slides away at 450 px/s: to x 340 when flipped,
            // otherwise to x 10.
            if (snailDropping){

                if (flipped){
                    if (opponentX < 340){
                        opponentX = opponentX + (450 * delta);
                    }
                    else {
                        opponentX = 340;
                    }
                }

                else if (opponentX > 10){
                    opponentX = opponentX - (450 * delta);
                }
                else {
                    opponentX = 10;
                }

            }
        }

        /**
         * timer accumulates total advance time. The turn owner decides which state machine runs on
         * this frame.
         */
        public void advance(float delta) {

            timer += delta;

            if (isPlayerSide) {
                updateLaunch(delta);
            }

            else {
                updateOpponent(delta);
            }
        }

        /**
         * Restores the wobble and swing values for a new turn. It does not touch the transform;
         * resetGame rebuilds the pose by creating a new snail.
         */
        public void reset() {

            timer = 0;
            height = 120;
            rightX = 280;
            leftX = 280;
            centerX = 300;
            topY = 230;
            spinAngle = 0;
            tilt = 90.0f;
            // Each turn starts in the wobble phase at 1200 px/s.
            wobbling = true;
            dropping = false;
            reachedTop = false;
            reachedBottom = false;
            landed = false;
            hovering = false;
            retreating = false;
            rising = false;
            hopping = false;
            launching = false;
            pausing = false;
            resultShown = false;
            speed = 1200;
            swingDir = 1.4f;
            swingSpeed = 9;
            // The swing clock starts at 11 and rises at 1.4/s toward the 17.6 limit, with a roll
            // speed of 9.
            swingTime = 11;
            swingValue = 0;
            swingLimit = 17.6f;
            frameIndex = 0;
            powerAngle = 0;
            flipped = false;
            peaked = false;
        }
    }

}
