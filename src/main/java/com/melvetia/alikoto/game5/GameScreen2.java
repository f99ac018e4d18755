/*
 * Runs a turn-based match screen on libGDX: a 2D stone falls, then a textured 3D model bounces and
 * spins, and the side whose turn it is must knock it over at a scoring angle. The constructor
 * loads all assets, picks the opening side at random and prepares the first turn through
 * resetRound. updateScene advances the turn from a capped frame time, the gesture callbacks pan,
 * panStop and fling feed the player's drag and strike, and drawScene renders background, 2D drop,
 * 3D model and HUD in that order. The inner Snail class steps each drop and writes the screen's
 * fields directly, and the static fields are shared by every instance.
 */
package com.melvetia.alikoto.game5;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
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
 * Gesture callbacks arrive from the GestureDetector built in the constructor. touchDown, tap,
 * longPress and pinch return false and zoom returns true without acting, so only pan, panStop and
 * fling drive play. Static fields outlive any single screen and are shared by all instances, so
 * the constructor resets only some of them, such as the scores, the outcome flags, inPlay and
 * isPlayerSide.
 */
public class GameScreen2 extends BaseScreen implements GestureDetector.GestureListener {
    /**
     * Gates playSound, playSoundVolume and most music calls. It is read from the playSound
     * preference in the constructor and flipped by the menu's sound box without being written
     * back.
     */
    public static boolean playSoundFx;
    public static boolean watchConnected;
    /**
     * Streamed loop played while the model spins. Each spin starts it at volume 0.5, and
     * stopSpinSound stops it.
     */
    public static Music spinSound;
    /**
     * Background loop at volume 0.1. The constructor starts it when effects are on, and the sound
     * box pauses or resumes it.
     */
    public static Music coolSound;
    /**
     * True during a turn. While it is false, updates, taps, drags, releases and the centre of the
     * drawing go to roundPanel instead. It is set false once a scoring shot's result has shown for
     * 2.5 s.
     */
    public static boolean inPlay;
    /**
     * When either outcome flag is true, updateScene lowers the result banner. 1.5 s after the
     * banner stops, it records the result in preferences and switches to GameScreen.
     */
    public static boolean playerWonPoint;
    public static boolean playerLostPoint;
    /**
     * When true, the view pans to the right half and the screen is replaced; meanwhile drawScene
     * shows the tap icons instead of the match.
     */
    public static boolean sceneEnding;
    /**
     * Widths of the two score-bar fills drawn from x 216 and x 264. A negative width draws
     * leftward, so 216 with -199 spans back to x 17.
     */
    public static float bg1X;
    public static float bg2X;
    /**
     * Landing a drop adds 2 and a scoring knock adds 5 to the side whose turn it is. Only the
     * player's points are also added to the score preference.
     */
    public static int playerScore;
    public static int opponentScore;
    public static int roundCounter;
    /**
     * Left edge of the 960-wide background in the 480-wide view, held in [-480, 0]: 0 shows the
     * left half and -480 the right half. Every update casts to int, which truncates toward zero.
     */
    public static int scrollOffset;
    public static Vector3 touchPos;
    /**
     * True only on updates where a touch has just begun.
     */
    public static boolean touched;
    /**
     * While true on the opponent's turn, tilt and scrollOffset sweep back and forth and the spark
     * centre follows tilt. It is cleared when the opponent commits to its strike.
     */
    public static boolean oppPulling;
    /**
     * Direction of that sweep: false drives tilt down to -4.6, true drives it up to 5.4.
     */
    public static boolean oppRetreating;
    /**
     * Whose turn it is. Snail.update picks updateSwingArc or updateFall from it, and pan, fling
     * and panStop act only while it is true.
     */
    public static boolean isPlayerSide;
    /**
     * Set when a drop starts: the end of the third swing, a far handle release, a remote spin or
     * the opponent's release. A strike or resetRound clears it. While it is set, the snail is
     * updated and drawSnail runs.
     */
    public boolean snailDropping;
    /**
     * Set when the bounce ends. On the player's turn, pan, fling and the remote swipe can strike
     * only while it is true; a strike or a failed spin clears it.
     */
    public boolean canStrike;
    public boolean snailLanded;
    public boolean showPowerBar;
    public boolean powerBarPeaked;
    /**
     * True while a released handle slides back down to y 150. pan ignores all input meanwhile.
     */
    public boolean handleReturning;
    /**
     * Stages of the opponent's slide: raised once oppY reaches its top, lowered once it is back at
     * 90 and the drop is released.
     */
    public boolean oppArmRaised;
    public boolean oppArmLowered;
    /**
     * x of the player's holder, clamped to [-85, 292]. handleX follows it at +159, and the falling
     * stone is drawn at this x.
     */
    public float bodyX;
    Color savedColor;
    /**
     * Start times in milliseconds for the result, back-key, failed-spin and strike timers. 0 means
     * idle, each timer sets its own start on first use, and resetRound zeroes them.
     */
    long winStartTime;
    long backKeyTime;
    long failStartTime;
    long strikeStartTime;
    /**
     * Drift of the 3D model along its own x axis: drawSnailFinal translates it by tilt on every
     * draw. The spark centre is tilt * 43 + 210.
     */
    public float tilt;
    /**
     * Negated accelerometer x, read on each update during the player's turn.
     */
    public float tiltInput;
    /**
     * Speed of the opponent's slide: 90 per second on the way up, 450 on the way down.
     */
    public float slideRate;
    /**
     * Zoom change per call of updateCameraZoom: 0.008 normally, 0.014 while a watch is connected
     * during the drag.
     */
    public float cameraZoomAmount;
    /**
     * The current drop. createSnail assigns a new instance at each resetRound.
     */
    public Snail snail;
    TextureRegion animFrame;
    private float scrollSpeed;
    private float oppRotation;
    private boolean swingDownDone;
    private boolean swingUpDone;
    private boolean handleOffsetReached;
    private boolean handleReleased;
    private boolean handlePulledFar;
    private boolean spinSoundStopped;
    private boolean powerBarAnimating;
    private boolean handleGrabbed;
    private boolean oppStruck;
    private boolean oppApproaching;
    /**
     * Corner of the strike target box. The first pan after a release fixes it at the spark centre.
     */
    float touchOriginX;
    float touchOriginY;
    /**
     * Set when a strike pan enters the target box; fling strikes only if it is set.
     */
    boolean swipeHit;
    /**
     * x positions of the drifting sparks (sparkX1 to sparkX8 in all) and their shared base height.
     */
    private float sparkX7;
    private float sparkX8;
    private float sparkY;
    /**
     * Zoom state: cameraZooming while a zoom runs, zoomingIn until the zoom reaches 0.15, then
     * zoomingOut until it is back at 1.
     */
    private boolean cameraZooming;
    private boolean zoomingIn;
    private boolean zoomingOut;
    /**
     * While true, the two shot labels are drawn and a big opponent shows its alternate region.
     */
    private boolean showShotResult;
    private boolean starPlayed;
    private boolean menuOpen;
    /**
     * Set when the strike pan reached 127 or more above the spark centre; it reverses the facing
     * that fling picks.
     */
    private boolean swipeHigh;
    /**
     * Set when the spin ran out before a strike. The turn passes to the opponent 2 s later.
     */
    private boolean dropFailed;
    /**
     * Set for two of the opponent's six outcomes. In those cases it strikes once phase rises above
     * the threshold, instead of when phase falls below it.
     */
    private boolean strikeAbove;
    /**
     * Trailing end of the swipe bar, which chases dragX at 100 units per second.
     */
    private float trailX;
    /**
     * Drawn height of the power bar tick, animated toward powerTarget, which is at most 342.
     */
    private float powerLevel;
    private float powerTarget;
    private float winElapsed;
    private float backKeyElapsed;
    private float strikeElapsed;
    private float failElapsed;
    /**
     * Position of the card that flies up and to the right after landing.
     */
    private float cardX;
    private float cardY;
    /**
     * Sign of tilt last seen, so the one-off 500-per-second pan nudge happens once per change of
     * sign.
     */
    private boolean tiltedLeft;
    private boolean tiltedRight;
    /**
     * Completed downswings of the holder. The drop starts after the third upswing.
     */
    private int swingCount;
    /**
     * Positions of the shot labels: the top one rises to 500, and the bottom one drifts off to the
     * upper right.
     */
    private int shotTopY;
    private int shotBottomX;
    private int shotBottomY;
    /**
     * Projected screen y of the model in device pixels, before conversion to sparkY.
     */
    private float projectedY;
    private float animTime;
    /**
     * Centre x for the sparks and the strike target, tilt * 43 + 210: tilt 0 gives 210 and tilt 4
     * gives 382.
     */
    private float sparkCenterX;
    /**
     * Current drag point in world units. x is clamped to [70, 422] only during the handle drag.
     */
    private float dragX;
    private float dragY;
    /**
     * Handle position, used by its grab box, its return to y 150 and its drawing.
     */
    private float handleX;
    private float handleY;
    /**
     * handleX at the moment of release. The pulled-far slide and the remote drop use it.
     */
    private float releaseX;
    /**
     * Opponent sprite position, moved by the slide, the approach, the strike and the retreat.
     */
    private float oppX;
    private float oppY;
    private float sparkX1;
    private float sparkX2;
    private float sparkX3;
    private float sparkX4;
    private float sparkX5;
    private float sparkX6;
    Vector3 touchPoint;
    Vector3 dragPos;
    /**
     * Fixed 480x800 projection used whenever no zoom runs, so the whole layout is in these units
     * on any device size.
     */
    private final Matrix4 screenMatrix = new Matrix4();
    /**
     * Scratch vector reused by updateSnailCamera, so no vector is allocated per frame.
     */
    final Vector3 tmpVector = new Vector3();
    Game game;
    GameListener output;
    private int bannerY;
    /**
     * Menu hit boxes in world units, tested against the unprojected tap position.
     */
    Rectangle boxMenu;
    Rectangle boxPlayAgain;
    Rectangle boxSound;
    Rectangle boxHome;
    Preferences prefs;
    /**
     * Pre-drop stages: autoSwing runs updateSwing, dragPhase allows grabbing the handle, and
     * oppDropPhase runs the opponent's slide.
     */
    public boolean autoSwing;
    public boolean dragPhase;
    public boolean oppDropPhase;
    /**
     * Handles input, updates and the centre of the drawing whenever inPlay is false.
     */
    ArmWrestleScreen roundPanel;
    /**
     * Holder speed per unit of tilt during updateSwing: 1000 for the first downswing, then 2000.
     */
    public float swingRate;
    private SpriteBatch spriteBatch;
    OrthographicCamera camera;
    /**
     * Follows the model in drawSnailFinal. It is sized from the device's pixel dimensions with a
     * 67 degree field of view.
     */
    private PerspectiveCamera perspectiveCamera;
    GestureDetector inputHandler;
    private boolean musicOn;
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
    public Sound ohSound;
    public Sound dropSound2;
    public Sound whistleSound;
    private Texture items1Texture;
    private Texture items4Texture;
    private Texture items2Texture;
    private Texture items8Texture;
    private Texture items5Texture;
    private Texture items9Texture;
    private Texture items10Texture;
    private Texture stoneHoldersTexture;
    private Texture levelLogosTexture;
    private Texture dadabaItemsTexture;
    private Texture obroniItemsTexture;
    private Texture oldSoldierItemsTexture;
    private Texture spinnersTexture;
    private TextureRegion backgroundRegion;
    TextureRegion titleRegion;
    String opponentName;
    TextureRegion oppBadgeRegion;
    private TextureRegion oppAvatarRegion;
    private TextureRegion oppBodyRegion;
    private TextureRegion oppFrontRegion;
    private TextureRegion oppBackRegion;
    TextureRegion oppAltRegion;
    TextureRegion shotLabel5;
    private TextureRegion idleStoneRegion;
    private TextureRegion armRegion;
    private TextureRegion oppBannerRegion;
    TextureRegion title9Region;
    TextureRegion title5Region;
    TextureRegion title6Region;
    TextureRegion stoneFrame1;
    TextureRegion stoneFrame2;
    TextureRegion stoneFrame3;
    TextureRegion stoneFrame4;
    TextureRegion stoneFrame5;
    TextureRegion stoneFrame6;
    TextureRegion stoneFrame7;
    TextureRegion stoneFrame8;
    TextureRegion stoneFrame9;
    TextureRegion holerRegion;
    TextureRegion holerRegion2;
    TextureRegion holerRegion3;
    TextureRegion swipeBarRegion;
    private TextureRegion chargeBarRegion;
    private TextureRegion chargeTickRegion;
    private TextureRegion chargeFullRegion;
    TextureRegion bottomBarRegion;
    TextureRegion sideRegion;
    TextureRegion soundOffIcon;
    TextureRegion coinRegion;
    TextureRegion scoreBarLeftRegion;
    TextureRegion scoreBarRightRegion;
    TextureRegion barFillRegion;
    TextureRegion cardRegion;
    TextureRegion shotLabel2;
    TextureRegion shotLabel3;
    TextureRegion shotLabel4;
    TextureRegion shotLabel6;
    TextureRegion shotLabel8;
    TextureRegion shotLabel7;
    TextureRegion shotTop;
    TextureRegion shotBottom;
    TextureRegion tapIconRegion;
    String playerHand;
    private TextureRegion handRegion;
    private Animation snailAnim;
    public Model snailModel;
    private ModelBatch modelBatch;
    /**
     * Device pixel size, captured once. sh converts a projected y into the 800-unit view.
     */
    float sw;
    float sh;
    private final BitmapFont titleFont;
    private final BitmapFont prizeFont;
    private final BitmapFont nameFont;
    String playerName;
    String gamePrize;
    /**
     * Set by three of the opponent names. It changes the slide height and turn, mirrors the front
     * view and enables oppAltRegion.
     */
    private boolean isBigOpponent;

    /**
     * Builds the screen in one pass: state, cameras, input, audio, textures and regions, the
     * model, fonts and display text. It then calls resetRound, which needs snailModel, and sends a
     * message to the watch. markDisposed releases what is created here.
     */
    public GameScreen2(Game g) {
        game = g;
        // Watch, ad and round callbacks all go through output.
        output = g.callbacks;
        playerWonPoint = false;
        playerLostPoint = false;
        sceneEnding = false;
        // Starts the result banner just above the 800-high view; updateScene lowers it to 500.
        bannerY = 805;
        boxMenu = new Rectangle(200, 755, 70, 45);
        boxPlayAgain = new Rectangle(398, 506, 62, 61);
        boxHome = new Rectangle(398, 437, 62, 60);
        boxSound = new Rectangle(398, 367, 62, 60);
        touched = false;
        // Settings, names, the prize and all win and loss counters come from this one preferences
        // file.
        prefs = Gdx.app.getPreferences("com.melvetia.alikoto.settings.prefs");
        playerScore = 0;
        opponentScore = 0;
        bg1X = -199;
        bg2X = 199;

        // Even coin flip for the opening turn. The player starts with the holder swing and the
        // handle drag. The opponent starts with its slide, with the view on the right half at
        // -480.
        if (new Random().nextInt(2) == 0) {
            isPlayerSide = true;
            autoSwing = true;
            dragPhase = true;
            oppDropPhase = false;
        } else {
            isPlayerSide = false;
            autoSwing = false;
            dragPhase = false;
            oppDropPhase = true;
            scrollOffset = -480;
        }

        inPlay = true;
        roundPanel = new ArmWrestleScreen();
        swingRate = 1000;

        spriteBatch = new SpriteBatch();

        // Centring a 480x800 camera at (240, 400) makes its world match screenMatrix, so switching
        // to it for a zoom doesn't shift the picture. resetCamera rebuilds it the same way.
        camera = new OrthographicCamera(480, 800);
        camera.translate(240, 400);
        camera.update();

        perspectiveCamera = new PerspectiveCamera(67, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        // Pan, fling and pan-end events come back to this object, and show() registers the
        // detector again.
        inputHandler = new GestureDetector(this);
        Gdx.input.setInputProcessor(inputHandler);

        // load sfx
        musicOn = prefs.getBoolean("playMusic", true);
        // Effects default to on when no preference is stored.
        playSoundFx = prefs.getBoolean("playSound", true);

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
        ohSound = Gdx.audio.newSound(Gdx.files.internal("data/oh.ogg"));
        // spin and cool are streamed Music objects rather than Sound, so they can loop, pause,
        // change volume and report isPlaying.
        spinSound = Gdx.audio.newMusic(Gdx.files.getFileHandle("data/spin.ogg", Files.FileType.Internal));
        coolSound = Gdx.audio.newMusic(Gdx.files.getFileHandle("data/cool.ogg", Files.FileType.Internal));
        dropSound2 = Gdx.audio.newSound(Gdx.files.internal("data/drop.ogg"));
        whistleSound = Gdx.audio.newSound(Gdx.files.internal("data/whistle.ogg"));

        spinSound.setVolume(0.5f);
        coolSound.setVolume(0.1f);

        // The background loop starts only when effects are on; the menu's sound box can resume it
        // later.
        if (playSoundFx) {
            coolSound.setLooping(true);
            coolSound.play();
        }

        touchPos = new Vector3();

        items1Texture = new Texture(Gdx.files.internal("data/items1.png"));
        // Filtering is linear in both directions because most regions are drawn scaled, such as
        // the hand icon at 1/7 size.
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
        dadabaItemsTexture = new Texture(Gdx.files.internal("data/dadaba_items.png"));
        dadabaItemsTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        obroniItemsTexture = new Texture(Gdx.files.internal("data/nice_obroni_items.png"));
        obroniItemsTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        oldSoldierItemsTexture = new Texture(Gdx.files.internal("data/old_soldier_items.png"));
        oldSoldierItemsTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        spinnersTexture = new Texture(Gdx.files.internal("data/spinners.png"));
        spinnersTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // The background region is 960 wide, twice the view, so scrollOffset can pan across it.
        backgroundRegion = new TextureRegion(items8Texture, 0, 0, 960, 800);
        titleRegion = new TextureRegion(levelLogosTexture, 465, 0, 160, 153);

        // The matching below is exact and case-sensitive, and it runs before the name is
        // shortened. A name that no branch matches leaves the opponent regions unset.
        opponentName = prefs.getString("oppName", "Kofi");

        if (opponentName.equals("Jack")) {
            oppBadgeRegion = new TextureRegion(levelLogosTexture, 934, 82, 85, 96);
            oppAvatarRegion = new TextureRegion(oldSoldierItemsTexture, 18, 864, 306, 159);
            oppBodyRegion = new TextureRegion(spinnersTexture, 630, 1, 317, 418);
            oppFrontRegion = new TextureRegion(oldSoldierItemsTexture, 36, 314, 157, 306);
            oppBackRegion = new TextureRegion(oldSoldierItemsTexture, 720, 12, 293, 264);
        } else if (opponentName.equals("Ama")) {
            oppBadgeRegion = new TextureRegion(levelLogosTexture, 935, 179, 77, 95);
            oppAvatarRegion = new TextureRegion(dadabaItemsTexture, 10, 5, 277, 262);
            oppBodyRegion = new TextureRegion(spinnersTexture, 292, 122, 282, 275);
            oppFrontRegion = new TextureRegion(dadabaItemsTexture, 0, 286, 288, 267);
            oppBackRegion = new TextureRegion(dadabaItemsTexture, 300, 592, 257, 248);
            // Two of the names replace hahaSound with another clip.
            hahaSound = Gdx.audio.newSound(Gdx.files.internal("data/female_haha.ogg"));
        } else if (opponentName.equals("Prof. Allotey")) {
            oppBadgeRegion = new TextureRegion(levelLogosTexture, 936, 273, 84, 92);
            oppAvatarRegion = new TextureRegion(items2Texture, 365, 685, 302, 344);
            oppBodyRegion = new TextureRegion(spinnersTexture, 3, 3, 221, 383);
            oppFrontRegion = new TextureRegion(items2Texture, 758, 382, 224, 293);
            oppBackRegion = new TextureRegion(items2Texture, 729, 45, 224, 244);
            isBigOpponent = true;
        } else if (opponentName.equals("Kobby")) {
            oppBadgeRegion = new TextureRegion(levelLogosTexture, 936, 367, 85, 74);
            oppAvatarRegion = new TextureRegion(obroniItemsTexture, 320, 72, 352, 145);
            oppBodyRegion = new TextureRegion(spinnersTexture, 16, 428, 255, 367);
            oppFrontRegion = new TextureRegion(obroniItemsTexture, 40, 283, 192, 283);
            oppBackRegion = new TextureRegion(obroniItemsTexture, 40, 283, 192, 283);
        } else if (opponentName.equals("Uncle Ebo")) {
            oppBadgeRegion = new TextureRegion(levelLogosTexture, 936, 441, 84, 85);
            oppAvatarRegion = new TextureRegion(items2Texture, 365, 685, 302, 344);
            oppBodyRegion = new TextureRegion(spinnersTexture, 3, 3, 221, 383);
            oppFrontRegion = new TextureRegion(items2Texture, 758, 382, 224, 293);
            oppBackRegion = new TextureRegion(items2Texture, 729, 45, 224, 244);
            isBigOpponent = true;
        } else if (opponentName.equals("Kareem")) {
            oppBadgeRegion = new TextureRegion(levelLogosTexture, 936, 527, 82, 85);
            oppAvatarRegion = new TextureRegion(items5Texture, 318, 12, 213, 262);
            oppBodyRegion = new TextureRegion(spinnersTexture, 639, 428, 330, 359);
            oppFrontRegion = new TextureRegion(items5Texture, 540, 0, 250, 262);
            oppBackRegion = new TextureRegion(items5Texture, 318, 12, 213, 262);
        } else if (opponentName.equals("Abena")) {
            oppBadgeRegion = new TextureRegion(levelLogosTexture, 936, 611, 84, 84);
            oppAvatarRegion = new TextureRegion(dadabaItemsTexture, 10, 5, 277, 262);
            oppBodyRegion = new TextureRegion(spinnersTexture, 292, 122, 282, 275);
            oppFrontRegion = new TextureRegion(dadabaItemsTexture, 0, 286, 288, 267);
            oppBackRegion = new TextureRegion(dadabaItemsTexture, 300, 592, 257, 248);
            hahaSound = Gdx.audio.newSound(Gdx.files.internal("data/female_haha.ogg"));
        } else if (opponentName.equals("Kofi")) {
            oppBadgeRegion = new TextureRegion(levelLogosTexture, 936, 694, 88, 99);
            oppAvatarRegion = new TextureRegion(items2Texture, 365, 685, 302, 344);
            oppBodyRegion = new TextureRegion(spinnersTexture, 3, 3, 221, 383);
            oppFrontRegion = new TextureRegion(items2Texture, 758, 382, 224, 293);
            oppBackRegion = new TextureRegion(items2Texture, 729, 45, 224, 244);
            isBigOpponent = true;
        } else if (opponentName.equals("Shaka Zulu")) {
            oppBadgeRegion = new TextureRegion(levelLogosTexture, 939, 877, 77, 91);
            oppAvatarRegion = new TextureRegion(items5Texture, 318, 12, 213, 262);
            oppBodyRegion = new TextureRegion(spinnersTexture, 639, 428, 330, 359);
            oppFrontRegion = new TextureRegion(items5Texture, 540, 0, 250, 262);
            oppBackRegion = new TextureRegion(items5Texture, 318, 12, 213, 262);
        }

        // oppAltRegion is loaded only for big opponents, and drawScene reads it only in their
        // branch.
        if (isBigOpponent) {
            oppAltRegion = new TextureRegion(spinnersTexture, 4, 838, 246, 183);
        }

        shotLabel5 = new TextureRegion(items9Texture, 2, 749, 263, 132);

        idleStoneRegion = new TextureRegion(items4Texture, 208, 127, 245, 319);
        armRegion = new TextureRegion(items4Texture, 545, 157, 95, 89);
        oppBannerRegion = new TextureRegion(items5Texture, 510, 656, 175, 96);

        title9Region = new TextureRegion(items9Texture, 0, 0, 480, 99);
        title5Region = new TextureRegion(levelLogosTexture, 706, 527, 202, 30);
        title6Region = new TextureRegion(levelLogosTexture, 750, 574, 156, 31);

        stoneFrame1 = new TextureRegion(items10Texture, 330, 0, 104, 112);
        stoneFrame2 = new TextureRegion(items10Texture, 441, 0, 107, 114);
        stoneFrame3 = new TextureRegion(items10Texture, 559, 0, 116, 116);
        stoneFrame4 = new TextureRegion(items10Texture, 684, 0, 121, 118);
        stoneFrame5 = new TextureRegion(items10Texture, 816, 0, 129, 120);
        stoneFrame6 = new TextureRegion(items10Texture, 8, 115, 135, 122);
        stoneFrame7 = new TextureRegion(items10Texture, 160, 118, 136, 125);
        stoneFrame8 = new TextureRegion(items10Texture, 307, 120, 134, 126);
        stoneFrame9 = new TextureRegion(items10Texture, 461, 119, 133, 125);

        holerRegion = new TextureRegion(stoneHoldersTexture, 792, 323, 228, 218);
        holerRegion2 = new TextureRegion(stoneHoldersTexture, 0, 628, 158, 256);
        holerRegion3 = new TextureRegion(stoneHoldersTexture, 169, 652, 197, 244);

        swipeBarRegion = new TextureRegion(items1Texture, 0, 983, 233, 41);

        chargeBarRegion = new TextureRegion(items10Texture, 12, 658, 14, 348);
        chargeTickRegion = new TextureRegion(items10Texture, 57, 665, 11, 342);
        chargeFullRegion = new TextureRegion(items10Texture, 85, 922, 36, 4);

        bottomBarRegion = new TextureRegion(items10Texture, 190, 485, 480, 106);
        sideRegion = new TextureRegion(items10Texture, 729, 749, 102, 208);
        soundOffIcon = new TextureRegion(items10Texture, 684, 989, 30, 33);
        coinRegion = new TextureRegion(items10Texture, 915, 202, 102, 71);
        scoreBarLeftRegion = new TextureRegion(items10Texture, 86, 826, 228, 18);
        scoreBarRightRegion = new TextureRegion(items10Texture, 92, 854, 228, 18);
        barFillRegion = new TextureRegion(items10Texture, 93, 886, 199, 9);

        cardRegion = new TextureRegion(items10Texture, 714, 438, 310, 150);

        shotLabel2 = new TextureRegion(items4Texture, 5, 4, 200, 111);
        shotLabel3 = new TextureRegion(items4Texture, 404, 11, 189, 70);
        shotLabel4 = new TextureRegion(items4Texture, 610, 9, 187, 76);
        shotLabel5 = new TextureRegion(items4Texture, 811, 1, 214, 79);
        shotLabel6 = new TextureRegion(items4Texture, 370, 477, 197, 36);
        shotLabel8 = new TextureRegion(items4Texture, 824, 461, 177, 54);
        shotLabel7 = new TextureRegion(items4Texture, 634, 457, 107, 90);

        // Default labels; chooseSnailFrame and strike() replace them for each shot.
        shotTop = shotLabel5;
        shotBottom = shotLabel6;

        tapIconRegion = new TextureRegion(levelLogosTexture, 344, 628, 132, 112);

        // The stored hand picks the HUD icon and names the win and loss counters written at the
        // end of the match.
        playerHand = prefs.getString("playerOneHand", "kubolor");

        if (playerHand.equals("kubolor")) {
            handRegion = new TextureRegion(items2Texture, 365, 685, 302, 344);
        } else if (playerHand.equals("odeneho")) {
            handRegion = new TextureRegion(obroniItemsTexture, 320, 72, 352, 145);
        } else if (playerHand.equals("dadaba")) {
            handRegion = new TextureRegion(dadabaItemsTexture, 10, 5, 277, 262);
        } else if (playerHand.equals("opeimu")) {
            handRegion = new TextureRegion(items5Texture, 318, 12, 213, 262);
        } else if (playerHand.equals("oldSoldier")) {
            handRegion = new TextureRegion(oldSoldierItemsTexture, 18, 864, 306, 159);
        }

        // Nine frames at 0.2 s each, in ping-pong order from 1 to 9 and back. drawSnail samples at
        // animTime * 2, so the frames change every 0.1 s of spin.
        snailAnim = new Animation(0.2f, stoneFrame1, stoneFrame2, stoneFrame3,
                stoneFrame4, stoneFrame5, stoneFrame6, stoneFrame7, stoneFrame8, stoneFrame9);
        snailAnim.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);

        snailModel = new ObjLoader().loadModel(Gdx.files.internal("data/lil_curved_snail.obj"));

        // Loaded as RGB565 with mipmaps generated by the true argument, which the MipMap minifying
        // filter needs.
        Texture snailTex = new Texture(Gdx.files.internal("data/snail_texture_a.png"), Pixmap.Format.RGB565, true);
        snailTex.setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Linear);
        // The texture becomes the diffuse map of the model's first material. manageDisposable ties
        // its lifetime to snailModel, so disposing the model frees it.
        snailModel.materials.get(0).set(TextureAttribute.createDiffuse(snailTex));
        snailModel.manageDisposable(snailTex);

        modelBatch = new ModelBatch();

        sw = Gdx.graphics.getWidth();
        sh = Gdx.graphics.getHeight();

        titleFont = new BitmapFont(Gdx.files.internal("data/arial30_white.fnt"),
                Gdx.files.internal("data/arial30_white.png"), false);
        prizeFont = new BitmapFont(Gdx.files.internal("data/arial30.fnt"),
                Gdx.files.internal("data/arial30.png"), false);
        nameFont = new BitmapFont(Gdx.files.internal("data/arial15.fnt"),
                Gdx.files.internal("data/arial15.png"), false);

        // Names longer than 10 characters become their first 10 plus "..", so a 13-character name
        // shows as 12 characters.
        playerName = prefs.getString("playerName", "(You)");

        if (playerName.length() > 10) {
            playerName = playerName.substring(0, 10) + "..";
        }

        // The opponent's name is shortened only after matching, to 14 characters plus "..". The
        // shortened form is also the prefix of its wins key.
        if (opponentName.length() > 14) {
            opponentName = opponentName.substring(0, 14) + "..";
        }

        // Adds a thousands comma for 4 or 5 digits: "1000" becomes "1,000" and "25000" becomes
        // "25,000". Other lengths stay unchanged, and drawScene shows only strings of length 5 or
        // 6.
        gamePrize = prefs.getString("gamePrize", "1000");

        if (gamePrize.length() == 4) {
            gamePrize = new StringBuilder(gamePrize).insert(1, ",").toString();
        } else if (gamePrize.length() == 5) {
            gamePrize = new StringBuilder(gamePrize).insert(2, ",").toString();
        }

        // resetRound creates the first Snail, so it must come after snailModel is loaded.
        resetRound();

        output.sendToWatch("isWoba");
    }

    /**
     * Renders the 3D model with its own ModelBatch, between two SpriteBatch passes. Depth test and
     * face culling are on only for this pass and are switched off at the end, so the overlays
     * drawn after it aren't depth-tested or culled.
     */
    private void drawSnailFinal(GL20 gl, float delta) {
        gl.glEnable(GL20.GL_DEPTH_TEST);
        gl.glEnable(GL20.GL_CULL_FACE);

        // The camera is placed from the translation before this draw's drift, so it trails the
        // model by one step.
        updateSnailCamera(snail);

        modelBatch.begin(perspectiveCamera);
        // translate is relative to the model's current orientation and runs on every draw, so tilt
        // acts as a drift per draw along the model's own x axis.
        snail.transform.translate(tilt, 0, 0);

        // While rotating, the model turns phase degrees about Y on every draw, so phase acts as
        // the spin speed. Below 10 it also tips 1.2 degrees about X per draw, a wobble as it
        // slows.
        if (snail.rotating) {
            snail.transform.rotate(0, 1, 0, snail.phase);
            if (snail.phase < 10) {
                snail.transform.rotate(1, 0, 0, 1.2f);
            }
        }

        // After the knock, a struck model keeps turning by phase about Y and by 1 degree about X
        // per draw. Before that, it turns swingTime degrees about Z per draw, and the Snail update
        // reads the resulting Z angle.
        if (snail.knocked) {
            if (snail.struck) {
                snail.transform.rotate(0, 1, 0, snail.phase);
                snail.transform.rotate(1, 0, 0, 1);
            } else {
                snail.transform.rotate(0, 0, 1, snail.swingTime);
            }
        }

        modelBatch.render(snail);
        modelBatch.end();

        Gdx.gl.glDisable(GL20.GL_CULL_FACE);
        Gdx.gl.glDisable(GL20.GL_DEPTH_TEST);

        // keep the 2D spark effects lined up with the projected model
        if (snail.spinning) {
            // Projects the model to device pixels, subtracts 32 times the model height and scales
            // the result to the 800-unit view. With boundsMax 2 on a 1600-pixel-high screen, a
            // projected y of 900 gives (900 - 64) * 0.5 = 418.
            projectedY = perspectiveCamera.project(snail.position).y - snail.boundsMax * 32;
            sparkY = projectedY * (800 / sh);

            // Then comes a fixed drop by screen-height band: 15 below 800 pixels, 40 below 1000
            // and 80 otherwise, so the 1600-pixel example ends at 338.
            if (sh < 800) {
                sparkY -= 15;
            } else if (sh < 1000) {
                sparkY -= 40;
            } else {
                sparkY -= 80;
            }
        }
    }

    /**
     * Draws the 2D part of a drop in the fixed 480x800 projection, so it never zooms. Nothing is
     * drawn once the model is knocked.
     */
    private void drawSnail(Snail body) {
        spriteBatch.setProjectionMatrix(screenMatrix);
        spriteBatch.begin();
        spriteBatch.enableBlending();

        if (!body.knocked) {
            // Before landing only the falling stone shows, at bodyX and dropY, turned 130 degrees
            // and flipped.
            if (!body.dropLanded) {
                spriteBatch.draw(idleStoneRegion, bodyX, body.dropY, 122.5f, 159.5f, 127.6f, 98, 1, 1, 130, true);
            } else {
                // After landing the debris flies apart. The banner (turned by spinDeg) and two arm
                // pieces rise with offsetW. Two columns of three, at offsetZ, +40 and +90, drift
                // right with offsetX and left with offsetY, alternating the sign of wobble.
                spriteBatch.draw(oppBannerRegion, bodyX, body.offsetW, 87, 48, 68.57143f, 125, 1, 1, -body.spinDeg, false);
                spriteBatch.draw(armRegion, 100, body.offsetW, 47, 44, 47.5f, 44.5f, 1, 1, -body.wobble, false);
                spriteBatch.draw(armRegion, 400, body.offsetW, 47, 44, 47.5f, 44.5f, 1, 1, -body.wobble, false);

                spriteBatch.draw(armRegion, body.offsetX, body.offsetZ, 47, 44, 47.5f, 44.5f, 1, 1, -body.wobble, false);
                spriteBatch.draw(armRegion, body.offsetX, body.offsetZ + 40, 47, 44, 47.5f, 44.5f, 1, 1, body.wobble, false);
                spriteBatch.draw(armRegion, body.offsetX, body.offsetZ + 90, 47, 44, 47.5f, 44.5f, 1, 1, -body.wobble, false);

                spriteBatch.draw(armRegion, body.offsetY, body.offsetZ, 47, 44, 47.5f, 44.5f, 1, 1, -body.wobble, false);
                spriteBatch.draw(armRegion, body.offsetY, body.offsetZ + 40, 47, 44, 47.5f, 44.5f, 1, 1, body.wobble, false);
                spriteBatch.draw(armRegion, body.offsetY, body.offsetZ + 90, 47, 44, 47.5f, 44.5f, 1, 1, -body.wobble, false);

                spriteBatch.draw(cardRegion, cardX, cardY, 182.35294f, 93.75f);

                // While spinning, eight spark sprites share one animation frame. Two sit at the
                // centre at 65% alpha and 1/1.1 size. Four drift left and four drift right at 35%
                // alpha, raised 20 to 35 units.
                if (body.spinning) {
                    // Only the alpha changes; the batch's r, g and b are kept. drawScene resets
                    // the colour to white when it begins again.
                    savedColor = spriteBatch.getColor();
                    spriteBatch.setColor(savedColor.r, savedColor.g, savedColor.b, 0.65f);

                    animFrame = snailAnim.getKeyFrame(animTime * 2, true);

                    spriteBatch.draw(animFrame, sparkCenterX, sparkY, animFrame.getRegionWidth() / 1.1f, animFrame.getRegionHeight() / 1.1f);
                    spriteBatch.draw(animFrame, sparkCenterX - 42, sparkY, animFrame.getRegionWidth() / 1.1f, animFrame.getRegionHeight() / 1.1f);

                    spriteBatch.setColor(savedColor.r, savedColor.g, savedColor.b, 0.35f);

                    spriteBatch.draw(animFrame, sparkX1, sparkY + 20, animFrame.getRegionWidth(), animFrame.getRegionHeight());
                    spriteBatch.draw(animFrame, sparkX2, sparkY + 25, animFrame.getRegionWidth(), animFrame.getRegionHeight());
                    spriteBatch.draw(animFrame, sparkX3, sparkY + 30, animFrame.getRegionWidth(), animFrame.getRegionHeight());
                    spriteBatch.draw(animFrame, sparkX4, sparkY + 35, animFrame.getRegionWidth(), animFrame.getRegionHeight());

                    spriteBatch.draw(animFrame, sparkX5, sparkY + 20, animFrame.getRegionWidth(), animFrame.getRegionHeight());
                    spriteBatch.draw(animFrame, sparkX6, sparkY + 25, animFrame.getRegionWidth(), animFrame.getRegionHeight());
                    spriteBatch.draw(animFrame, sparkX7, sparkY + 30, animFrame.getRegionWidth(), animFrame.getRegionHeight());
                    spriteBatch.draw(animFrame, sparkX8, sparkY + 35, animFrame.getRegionWidth(), animFrame.getRegionHeight());
                }
            }
        }

        spriteBatch.end();
    }

    /**
     * Puts the perspective camera over the model's x at (x, 6, 2), looking toward (x, 0, -4). The
     * direction (0, -6, -6) normalises to about (0, -0.707, -0.707), 45 degrees down.
     */
    private void updateSnailCamera(Snail body) {
        body.transform.getTranslation(tmpVector);
        perspectiveCamera.position.set(tmpVector.x, 6, 2);
        perspectiveCamera.direction.set(tmpVector.x, 0, -4)
                .sub(perspectiveCamera.position).nor();
        perspectiveCamera.update();
    }

    /**
     * Runs the holder's swing before a drop. bodyX moves by tiltInput * swingRate per second, so
     * it moves only while the device is tilted. A downswing ends at bodyX 0 and an upswing at 152,
     * and after three full passes the drop begins. For example, tiltInput -2 at swingRate 1000
     * with a 1/30 s step moves bodyX by -66.7.
     */
    private void updateSwing(float delta) {
        if (!swingDownDone) {
            if (bodyX > 0) {
                bodyX += tiltInput * swingRate * delta;
            } else {
                swingDownDone = true;
                swingUpDone = false;
                // The first completed downswing doubles the speed to 2000 for the rest of the
                // swing.
                swingRate = 2000;
                swingCount++;
            }
        } else if (!swingUpDone) {
            if (bodyX < 152) {
                bodyX += tiltInput * swingRate * delta;
            } else {
                swingUpDone = true;
                // swingCount is 1 or 2 after the first two passes, which reopen the downswing. On
                // the third pass both flags stay set.
                if (swingCount < 3) {
                    swingDownDone = false;
                }
            }
        }

        // Both flags set means three passes are done. The snail still holds its reset() values
        // (dropY 120, peakReached false), so updateSwingArc lifts the stone to 650 before it
        // falls. A handle release, by contrast, starts the stone at 50.
        if (swingDownDone && swingUpDone) {
            autoSwing = false;
            dragPhase = false;
            swingDownDone = false;
            swingUpDone = false;
            swingCount = 0;
            snailDropping = true;
        }
    }

    /**
     * Moves four sparks left and four right at 150 units per second. Each one jumps back to
     * sparkCenterX once past its own limit (-150 to -240 on the left, 490 to 580 on the right),
     * and the staggered limits keep them apart. resetRound starts each spark exactly on its limit,
     * so the first call puts all eight at the centre. From 210, sparkX1 then takes 360 / 150 = 2.4
     * s to wrap.
     */
    private void updateSparks(float td) {
        if (sparkX1 > -150) {
            sparkX1 -= 150 * td;
        } else {
            sparkX1 = sparkCenterX;
        }

        if (sparkX2 > -180) {
            sparkX2 -= 150 * td;
        } else {
            sparkX2 = sparkCenterX;
        }

        if (sparkX3 > -210) {
            sparkX3 -= 150 * td;
        } else {
            sparkX3 = sparkCenterX;
        }

        if (sparkX4 > -240) {
            sparkX4 -= 150 * td;
        } else {
            sparkX4 = sparkCenterX;
        }

        if (sparkX5 < 490) {
            sparkX5 += 150 * td;
        } else {
            sparkX5 = sparkCenterX;
        }

        if (sparkX6 < 520) {
            sparkX6 += 150 * td;
        } else {
            sparkX6 = sparkCenterX;
        }

        if (sparkX7 < 550) {
            sparkX7 += 150 * td;
        } else {
            sparkX7 = sparkCenterX;
        }

        if (sparkX8 < 580) {
            sparkX8 += 150 * td;
        } else {
            sparkX8 = sparkCenterX;
        }
    }

    /**
     * Returns the screen's per-turn state to the start of a turn and creates a new Snail. It
     * leaves isPlayerSide, inPlay, the scores, scrollOffset, oppPulling and the dragPhase,
     * autoSwing and oppDropPhase stages to its callers.
     */
    private void resetRound() {
        watchConnected = output.isWatchConnected();
        cameraZoomAmount = 0.008f;
        tiltedRight = false;
        tiltedLeft = false;
        cameraZooming = false;
        zoomingIn = false;
        zoomingOut = false;
        handleGrabbed = false;
        menuOpen = false;
        swipeHigh = false;
        // Starting released lets the offline branch of updateScene keep the handle parked at y 150
        // until a grab. It also lets the first strike pan record a fresh trail origin.
        handleReleased = true;
        cardX = 150;
        cardY = 300;
        bodyX = 130;
        dragX = 300;
        dragY = 150;
        handleX = 300;
        handleY = 150;
        tilt = 0;
        scrollSpeed = 10;
        shotBottomX = 150;
        shotTopY = 300;
        shotBottomY = 300;
        spinSoundStopped = false;
        swingCount = 0;
        winStartTime = 0;
        winElapsed = 0;
        backKeyTime = 0;
        backKeyElapsed = 0;
        failStartTime = 0;
        failElapsed = 0;
        strikeStartTime = 0;
        strikeElapsed = 0;
        // Each spark starts on its wrap limit, so updateSparks moves it to the centre on the first
        // call.
        sparkX1 = -150;
        sparkX2 = -180;
        sparkX3 = -210;
        sparkX4 = -240;
        sparkX5 = 490;
        sparkX6 = 520;
        sparkX7 = 550;
        sparkX8 = 580;
        // sparkY starts below the view until drawSnailFinal projects the spinning model.
        sparkY = -300;
        snailDropping = false;
        swingDownDone = false;
        swingUpDone = false;
        canStrike = false;
        handlePulledFar = false;
        snailLanded = false;
        handleOffsetReached = false;
        showPowerBar = false;
        powerBarAnimating = false;
        powerBarPeaked = false;
        showShotResult = false;
        starPlayed = false;
        handleReturning = false;
        oppRetreating = false;
        dropFailed = false;
        oppY = 300;
        oppRotation = -90;
        oppArmRaised = false;
        oppArmLowered = false;
        strikeAbove = false;
        slideRate = 90;
        // The opponent stands at x 145 or x 300 with equal chance.
        if (new Random().nextInt(2) == 0) {
            oppX = 145;
        } else {
            oppX = 300;
        }
        oppStruck = false;
        oppApproaching = false;
        createSnail();
    }

    /**
     * Places the new model at (0, -9.5, -6), below the -3.5 at which the bounce ends. It is tilted
     * 35 degrees about -X with a half-degree turn about -Z; strike() and the landing pose later
     * replace this rotation.
     */
    private void createSnail() {
        snail = new Snail(snailModel, 0, -9.5f, -6f);
        snail.transform.rotate(0, 0, -1, -0.5f);
        snail.transform.rotate(-1, 0, 0, 35);
    }

    // back key toggles the menu, at most once every half second
    private void updateTapTimer() {
        if (backKeyTime == 0) {
            backKeyTime = TimeUtils.millis();
            menuOpen = !menuOpen;
            playSound(dropSound);
        }

        // The clock advances only while BACK is held, so holding the key toggles about twice a
        // second. A press released early leaves backKeyTime set. A press 3 s later then finds 3 s
        // elapsed, clears the time on that update and toggles on the next.
        backKeyElapsed = (TimeUtils.millis() - backKeyTime) / 1000.0f;

        if (backKeyElapsed >= 0.5f) {
            backKeyTime = 0;
            backKeyElapsed = 0;
        }
    }

    /**
     * Stops the spin loop and, when effects are on, the background loop. With effects off, the
     * sound box has already paused the background loop.
     */
    private void stopSounds() {
        stopSpinSound();
        if (playSoundFx) {
            coolSound.setVolume(0);
            coolSound.stop();
        }
    }

    /**
     * spinSoundStopped makes this run once per spin, however many paths call it. It mutes the loop
     * to 0, so each play site restores volume 0.5 and clears the flag.
     */
    private void stopSpinSound() {
        if (playSoundFx && !spinSoundStopped) {
            spinSound.setVolume(0);
            spinSound.stop();
            spinSoundStopped = true;
        }
    }

    /**
     * Steps the zoom by cameraZoomAmount per call, not per second. Going from 1 down to 0.15 takes
     * about 0.85 / 0.008 ≈ 106 calls at the default step, or about 61 at 0.014, and as many calls
     * back. Reaching 1 ends the zoom through resetCamera.
     */
    private void updateCameraZoom() {
        if (cameraZooming) {
            if (zoomingIn) {
                if (camera.zoom > 0.15f) {
                    camera.zoom -= cameraZoomAmount;
                } else {
                    camera.zoom = 0.15f;
                    zoomingIn = false;
                    zoomingOut = true;
                }
            } else if (zoomingOut) {
                if (camera.zoom < 1) {
                    camera.zoom += cameraZoomAmount;
                } else {
                    resetCamera();
                    zoomingOut = false;
                }
            }
        }
    }

    /**
     * Builds a fresh camera instead of only restoring the zoom, which also drops any other change.
     * Gestures call it to cancel a running zoom at once.
     */
    private void resetCamera() {
        camera.zoom = 1;
        cameraZooming = false;
        camera = new OrthographicCamera(480, 800);
        camera.translate(240, 400);
        camera.update();
    }

    /**
     * Scales the unprojected fling x to the 342-unit power bar: |x| 2300 gives 342 and |x| 1150
     * gives 171, and larger values clamp at 342. Zeroing powerLevel restarts the bar from the
     * bottom.
     */
    private float computeSwipeForce() {
        powerLevel = 0;
        float force = Math.abs(dragPos.x) * 342 / 2300;
        return force > 342 ? 342 : force;
    }

    /**
     * Picks the swing target from the same fling x on a 300 scale: |x| 1500 gives 195.65, inside
     * 160 to 230, so the target is 185. In |x| terms, below about 1227 gives 80, up to about 1763
     * gives 185, up to about 1993 gives 220 and anything above gives 85. Only 185 and 220 score.
     */
    private void updateSnailHeight() {
        float force = Math.abs(dragPos.x) * 300 / 2300;

        if (force < 160) {
            snail.targetAngle = 80;
        } else if (force >= 160 && force <= 230) {
            snail.targetAngle = 185;
        } else if (force > 230 && force <= 260) {
            snail.targetAngle = 220;
        } else if (force > 260) {
            snail.targetAngle = 85;
        }
    }

    // picks the opponent's strike point and the labels shown for it
    private float chooseSnailFrame() {
        // The returned value is the phase threshold for the opponent's strike. All six cases are
        // equally likely, and case 0 keeps 11.
        float frame = 11;

        shotTop = shotLabel5;
        shotBottom = shotLabel8;

        // phase starts at 11 on landing and rises 1.4 per second to 17.6 before falling. So case 4
        // (above 14) strikes about 2.1 s after landing, while case 3 (below 9.5) waits through the
        // rise and most of the fall, about 10.5 s. strikeAbove is set only here and cleared by
        // resetRound.
        switch (new Random().nextInt(6)) {
            case 0:
                shotTop = shotLabel4;
                shotBottom = shotLabel6;
                break;
            case 1:
                shotTop = shotLabel2;
                shotBottom = shotLabel6;
                frame = 10.5f;
                break;
            case 2:
                shotTop = shotLabel5;
                shotBottom = shotLabel8;
                frame = 10;
                break;
            case 3:
                shotTop = shotLabel5;
                shotBottom = shotLabel8;
                frame = 9.5f;
                break;
            case 4:
                strikeAbove = true;
                shotTop = shotLabel2;
                shotBottom = shotLabel6;
                frame = 14;
                break;
            case 5:
                strikeAbove = true;
                shotTop = shotLabel3;
                shotBottom = shotLabel7;
                frame = 16;
                break;
            default:
                break;
        }

        return frame;
    }

    /**
     * Setting the processor again makes gestures reach this screen after any other input processor
     * was installed.
     */
    @Override
    public void show() {
        super.show();
        if (inputHandler != null) {
            Gdx.input.setInputProcessor(inputHandler);
        }
    }

    /**
     * Plays at full volume, and only while effects are on; playSoundVolume does the same at a
     * given volume.
     */
    public void playSound(Sound sound) {
        if (playSoundFx) {
            sound.play(1);
        }
    }

    public void playSoundVolume(Sound sound, float volume) {
        if (playSoundFx) {
            sound.play(volume);
        }
    }

    @Override
    public boolean longPress(float x, float y) {
        return false;
    }

    /**
     * Acts on the player's turn only, in world units. During play it either grabs and stretches
     * the handle in dragPhase or traces the strike swipe while canStrike; outside play it forwards
     * to roundPanel. It returns true whenever it is the player's turn.
     */
    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        boolean handled = false;

        if (isPlayerSide) {
            touchPoint = new Vector3(x, y, 0);
            camera.unproject(touchPoint);

            if (inPlay) {
                // Any drag cancels a running zoom.
                if (cameraZooming) {
                    resetCamera();
                }

                if (handleReturning) {
                    return handled;
                }

                if (dragPhase) {
                    if (!handleGrabbed) {
                        // The grab box reaches 100 below or left of the handle and 110 above or
                        // right of it. With handleX 289 and handleY 150, it spans x 189 to 399 and
                        // y 50 to 260.
                        if (touchPoint.x >= handleX - 100 && touchPoint.x <= handleX + 110
                                && touchPoint.y >= handleY - 100 && touchPoint.y <= handleY + 110) {
                            handleGrabbed = true;
                            handleReleased = false;
                            // Holding the handle stops the holder's swing; panStop turns it back
                            // on.
                            autoSwing = false;

                            dragX = touchPoint.x;
                            dragY = touchPoint.y;

                            // Clamping x to [70, 422] keeps the stone, drawn 70 left of the point
                            // and 98 wide, within x 0 to 450.
                            if (dragX < 70) {
                                dragX = 70;
                            }
                            if (dragX > 422) {
                                dragX = 422;
                            }
                        }
                    } else {
                        handleReleased = false;
                        dragX = touchPoint.x;
                        dragY = touchPoint.y;

                        if (dragX < 70) {
                            dragX = 70;
                        }
                        if (dragX > 422) {
                            dragX = 422;
                        }

                        // The stretch sound plays only when the truncated y is a multiple of 20,
                        // so it sounds now and then during a drag.
                        if ((int) dragY % 20 == 0) {
                            playSound(stretchSound);
                        }
                    }
                } else if (canStrike) {
                    // The first pan event after a release fixes the trail start and the target box
                    // at the spark centre as it is now.
                    if (handleReleased) {
                        trailX = touchPoint.x;
                        touchOriginX = sparkCenterX;
                        touchOriginY = sparkY;
                    }
                    handleReleased = false;
                    dragX = touchPoint.x;
                    dragY = touchPoint.y;

                    // The target box is 50 to 100 right of and 50 to 170 above the spark centre.
                    // With the centre at (210, 300) it covers x 260 to 310 and y 350 to 470, and y
                    // 427 or more counts as high.
                    if (dragX >= touchOriginX + 50 && dragX <= touchOriginX + 100
                            && dragY >= touchOriginY + 50 && dragY <= touchOriginY + 170) {
                        swipeHit = true;
                        if (dragY >= touchOriginY + 127) {
                            swipeHigh = true;
                        }
                    }
                }
            } else {
                roundPanel.onDrag(touchPoint);
            }
            handled = true;
        }
        return handled;
    }

    /**
     * Turns a fling on the player's turn into a strike. Any fling while canStrike starts the power
     * bar and plays the slide sound, but only a mostly horizontal fling after the swipe entered
     * the target box strikes.
     */
    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        boolean handled = false;

        if (isPlayerSide) {
            if (cameraZooming) {
                resetCamera();
            }

            // The fling velocity goes through camera.unproject as if it were a screen point.
            // computeSwipeForce and updateSnailHeight read only its x.
            dragPos = new Vector3(velocityX, velocityY, 0);
            camera.unproject(dragPos);

            if (canStrike) {
                powerBarAnimating = true;
                powerTarget = computeSwipeForce();

                playSound(slideSound);

                // A rightward fling faces left when the swipe was high and right otherwise; a
                // leftward fling does the reverse. Facing right pans to the left half (0), and
                // facing left pans to the right half (-480).
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    if (velocityX > 0) {
                        if (swipeHit) {
                            if (swipeHigh) {
                                snail.facingRight = false;
                                scrollOffset = -480;
                            } else {
                                snail.facingRight = true;
                                scrollOffset = 0;
                            }

                            swipeHigh = false;
                            canStrike = false;
                            swipeHit = false;
                            // updateSnailHeight runs before strike(), whose label choice depends
                            // on targetAngle.
                            updateSnailHeight();

                            snail.strike();
                        }
                    } else if (velocityX < 0 && swipeHit) {
                        if (swipeHigh) {
                            snail.facingRight = true;
                            scrollOffset = 0;
                        } else {
                            snail.facingRight = false;
                            scrollOffset = -480;
                        }

                        canStrike = false;
                        swipeHit = false;
                        updateSnailHeight();

                        snail.strike();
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
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
        return false;
    }

    /**
     * Advances one step in a fixed order. First the snail update, then the player's tilt and pan
     * or the opponent's sweep, then taps and the back key. While in play it then handles the drag,
     * the release, the opponent's slide, the remote swipe, the trail and the power bar. Last come
     * the result banner and the ending pan. Several branches replace the screen and dispose it
     * partway through the call.
     */
    @Override
    public void updateScene(float delta) {
        // Caps the step at 1/30 s so a slow frame can't move things further: a 0.2 s hitch counts
        // as 0.033 s.
        float deltaTime = Math.min(delta, 1 / 30f);

        if (inPlay) {
            // Snail.update runs while a drop is under way or the 3D model is active.
            if (snailDropping || snail.active) {
                snail.update(deltaTime);
            }

            if (isPlayerSide) {
                tiltInput = -Gdx.input.getAccelerometerX();

                if (autoSwing) {
                    updateSwing(deltaTime);
                } else {
                    // Outside the swing, the holder follows tilt at 100 units per second per unit
                    // of tiltInput.
                    bodyX += tiltInput * 100 * deltaTime;
                }

                if (bodyX < -85) {
                    bodyX = -85;
                }
                if (bodyX > 292) {
                    bodyX = 292;
                }

                // handleX follows the holder on every update, replacing whatever the release
                // branch set on the previous one.
                handleX = bodyX + 159;

                if (snailDropping || snail.active) {
                    // Drift builds up at 3.5 per second per unit of tilt and clamps at ±4, where
                    // the spark centre sits at 382 or 38.
                    tilt += tiltInput * 3.5f * deltaTime;

                    if (tilt < -4) {
                        tilt = -4;
                    }
                    if (tilt > 4) {
                        tilt = 4;
                    }

                    if (snail.spinning) {
                        animTime += deltaTime;
                        sparkCenterX = (tilt * 43) + 240 - 30;
                        updateSparks(deltaTime);
                    }

                    // A change in the sign of tilt gives the pan a one-off nudge of 500 per second
                    // for this step, about 16 units at a 1/30 s step.
                    if (tilt > 0 && !tiltedRight) {
                        tiltedRight = true;
                        tiltedLeft = false;

                        if (scrollOffset < 0) {
                            scrollOffset = (int) (scrollOffset + 500 * deltaTime);
                        }
                        if (scrollOffset > 0) {
                            scrollOffset = 0;
                        }
                    } else if (tilt < 0 && !tiltedLeft) {
                        tiltedLeft = true;
                        tiltedRight = false;

                        if (scrollOffset > -480) {
                            scrollOffset = (int) (scrollOffset - 500 * deltaTime);
                        }
                        if (scrollOffset < -480) {
                            scrollOffset = -480;
                        }
                    }

                    // The continuous pan is 110 per second per unit of tilt. The int cast
                    // truncates toward zero, so on a negative offset a sub-unit step toward 0
                    // still moves one unit (-100 + 0.37 gives -99). A sub-unit step away from 0 is
                    // lost (-100 - 0.37 gives -100).
                    scrollOffset = (int) (scrollOffset + -tiltInput * 110 * deltaTime);

                    if (scrollOffset < -480) {
                        scrollOffset = -480;
                    }
                    if (scrollOffset > 0) {
                        scrollOffset = 0;
                    }
                }

                if (tiltInput < 0) {
                    if (scrollSpeed < 60) {
                        scrollSpeed += 100 * deltaTime;
                    } else {
                        scrollSpeed = 60;
                    }
                } else if (scrollSpeed > 10) {
                    scrollSpeed -= 100 * deltaTime;
                } else {
                    scrollSpeed = 10;
                }
            } else {
                // The opponent's sweep: tilt falls at 3.5 per second to -4.6, then rises to 5.4,
                // and the view pans 300 per second with it. From 0 the first leg takes about 1.3
                // s, and each later leg about 2.9 s.
                if (oppPulling) {
                    if (!oppRetreating) {
                        if (tilt > -4.6f) {
                            tilt -= 3.5f * deltaTime;
                        }
                        if (tilt < -4.6f) {
                            tilt = -4.6f;
                            oppRetreating = true;
                        }

                        scrollOffset = (int) (scrollOffset + 300 * deltaTime);
                        if (scrollOffset > 0) {
                            scrollOffset = 0;
                        }
                    } else {
                        if (tilt < 5.4f) {
                            tilt += 3.5f * deltaTime;
                        }
                        if (tilt > 5.4f) {
                            tilt = 5.4f;
                            oppRetreating = false;
                        }

                        scrollOffset = (int) (scrollOffset - 300 * deltaTime);
                        if (scrollOffset < -480) {
                            scrollOffset = -480;
                        }
                    }
                }

                if (snail.spinning) {
                    animTime += deltaTime;
                    // The spark centre stops following tilt once the opponent commits, so its
                    // strike target no longer moves sideways.
                    if (oppPulling) {
                        sparkCenterX = (tilt * 43) + 240 - 30;
                    }
                    updateSparks(deltaTime);
                }
            }
        }

        if (Gdx.input.justTouched()) {
            touched = true;

            // While a zoom runs, the tap is unprojected through the zoomed camera.
            camera.unproject(touchPos.set(Gdx.input.getX(), Gdx.input.getY(), 0));

            if (inPlay) {
                // The menu button toggles the menu, and the same tap is then tested against the
                // menu boxes. The button at (200, 755) doesn't overlap them, so one tap can't both
                // open the menu and choose.
                if (HitTest.contains(boxMenu, touchPos.x, touchPos.y)) {
                    playSound(dropSound);
                    menuOpen = !menuOpen;
                }
                if (menuOpen) {
                    // Play again only closes the menu.
                    if (HitTest.contains(boxPlayAgain, touchPos.x, touchPos.y)) {
                        playSound(dropSound);
                        menuOpen = false;
                    } else if (HitTest.contains(boxHome, touchPos.x, touchPos.y)) {
                        playSound(dropSound);
                        stopSounds();
                        output.showInterstitialAd();
                        // The next screen is set before markDisposed() releases this screen's assets.
                        // drawScene checks disposed and draws nothing after that.
                        game.setScreen(new HandSelectScreen(game));
                        markDisposed();
                    } else if (HitTest.contains(boxSound, touchPos.x, touchPos.y)) {
                        playSound(dropSound);
                        // Turning effects off pauses both loops. Turning them on resumes the spin
                        // loop only while a strike is still possible and phase is above 3, and
                        // resumes the background loop if it is not playing.
                        playSoundFx = !playSoundFx;

                        if (!playSoundFx) {
                            if (spinSound.isPlaying()) {
                                spinSound.pause();
                            }
                            if (coolSound.isPlaying()) {
                                coolSound.pause();
                            }
                        } else {
                            if (canStrike && snail.phase > 3 && !spinSound.isPlaying()) {
                                spinSound.play();
                            }
                            if (!coolSound.isPlaying()) {
                                coolSound.play();
                            }
                        }
                    }
                }
            } else {
                roundPanel.onTap(touchPos);
            }
        } else {
            touched = false;
        }

        // BACK is polled on each update, and updateTapTimer limits how often it toggles.
        if (Gdx.input.isKeyPressed(Input.Keys.BACK)) {
            updateTapTimer();
        }

        if (inPlay) {
            if (output.isWatchConnected()) {
                // in an online match the drop is released by the other side
                if (isPlayerSide && dragPhase) {
                    // While connected, the zoom steps faster and the handle rises on its own at 70
                    // per second up to 600, about 6.4 s from 150.
                    cameraZoomAmount = 0.014f;

                    if (handleY < 600) {
                        handleY += 70 * deltaTime;
                    } else {
                        handleY = 600;
                    }

                    // The drop starts only when isWatchSpin() reports true. It then uses the
                    // same setup as the offline release.
                    if (output.isWatchSpin()) {
                        handleReturning = false;
                        handleGrabbed = false;
                        handleY = 150;
                        handleX = releaseX;
                        dragPhase = false;
                        autoSwing = false;
                        snailDropping = true;
                        swingCount = 0;

                        snail.reset();
                        // Starting at dropY 50 with peakReached set makes the drop land on the
                        // next snail update, skipping the rise.
                        snail.dropY = 50;
                        snail.peakReached = true;
                        snail.dropLanded = false;
                    }
                }
            } else if (isPlayerSide && handleReleased && dragPhase) {
                // Runs on each update while the handle is released in dragPhase. This includes the
                // parked state after resetRound, where it only keeps handleY at 150.
                if (handlePulledFar) {
                    // After a far pull, each update moves handleX by 700 per second toward
                    // releaseX + 200 (for a release left of 240) or releaseX - 200 (right of 240),
                    // until handleOffsetReached is set. A release at exactly x 240 takes neither
                    // branch.
                    if (releaseX < 240) {
                        if (!handleOffsetReached) {
                            if (handleX < releaseX + 200) {
                                handleX += 700 * deltaTime;
                            } else {
                                handleX = releaseX + 200;
                                handleOffsetReached = true;
                            }
                        }
                    } else if (releaseX > 240 && !handleOffsetReached) {
                        if (handleX > releaseX - 200) {
                            handleX -= 700 * deltaTime;
                        } else {
                            handleX = releaseX - 200;
                            handleOffsetReached = true;
                        }
                    }
                }

                // The handle drops back at 1200 per second, which takes 450 / 1200 = 0.375 s from
                // y 600, and pan ignores input meanwhile.
                if (handleY > 150) {
                    handleY -= 1200 * deltaTime;
                    handleReturning = true;
                } else {
                    handleReturning = false;
                    handleGrabbed = false;
                    handleY = 150;

                    // Only a pull that reached y 500 starts the drop. A shorter one just returns
                    // the handle, and the holder keeps swinging.
                    if (handlePulledFar) {
                        handleX = releaseX;
                        dragPhase = false;
                        autoSwing = false;
                        snailDropping = true;
                        swingCount = 0;

                        snail.reset();
                        snail.dropY = 50;
                        snail.peakReached = true;
                        snail.dropLanded = false;
                    }
                }
            }

            // The opponent's slide: oppY climbs at 90 per second to 580 for big opponents or 430
            // otherwise (from 300, about 3.1 s or 1.4 s). It then drops at 450 per second to 90
            // (from 580, about 1.1 s). The body turns by a fixed step per frame, not per second.
            if (!isPlayerSide && oppDropPhase) {
                if (!oppArmRaised) {
                    if (isBigOpponent && oppY < 580 || !isBigOpponent && oppY < 430) {
                        oppY += slideRate * deltaTime;

                        if (!isBigOpponent) {
                            if (oppRotation < -50) {
                                oppRotation += 0.3f;
                            }
                        } else if (oppRotation > -160) {
                            oppRotation -= 0.6f;
                        }
                    } else {
                        oppArmRaised = true;
                        oppArmLowered = false;
                        slideRate = 450;
                    }
                } else if (!oppArmLowered) {
                    if (oppY > 90) {
                        oppY -= slideRate * deltaTime;

                        if (!isBigOpponent) {
                            if (oppRotation > -150) {
                                oppRotation -= 1.5f;
                            }
                        } else if (oppRotation < -100) {
                            oppRotation += 1.0f;
                        }
                    } else {
                        cameraZoomAmount = 0.008f;
                        oppArmLowered = true;
                        oppDropPhase = false;
                        // Reaching the bottom releases the drop, which lands on the next update.
                        // The sprite jumps 140 left and to y 280, where the approach starts.
                        snailDropping = true;
                        oppApproaching = true;

                        snail.reset();
                        snail.dropY = 50;
                        snail.peakReached = true;
                        snail.dropLanded = false;

                        oppX -= 140;
                        oppY = 280;
                    }
                }
            }

            // Online, the remote shot code sets the player's strike: 0 gives 185, 1 gives 220, 2
            // gives 85 and 3 gives 80. Any other non-negative code leaves targetAngle at its last
            // value. The single & evaluates isWatchConnected() even on the opponent's turn, with the
            // same result as &&.
            if (isPlayerSide & output.isWatchConnected() && canStrike && output.getWatchSwipe() > -1) {
                swipeHigh = false;
                canStrike = false;
                swipeHit = false;

                if (output.getWatchSwipe() == 0) {
                    snail.targetAngle = 185;
                } else if (output.getWatchSwipe() == 1) {
                    snail.targetAngle = 220;
                } else if (output.getWatchSwipe() == 2) {
                    snail.targetAngle = 85;
                } else if (output.getWatchSwipe() == 3) {
                    snail.targetAngle = 80;
                }

                // For 85 and 80 the facing is a coin flip; for 185 and 220 the facing keeps its
                // current value.
                if (snail.targetAngle == 85 || snail.targetAngle == 80) {
                    if (new Random().nextInt(2) == 0) {
                        snail.facingRight = false;
                    } else {
                        snail.facingRight = true;
                    }
                }

                snail.strike();
            }

            // While the strike pan is held, the trailing end chases the drag point at 100 per
            // second, only in the direction of the facing.
            if (isPlayerSide && canStrike && !handleReleased) {
                if (snail.facingRight) {
                    if (trailX > dragX) {
                        trailX -= 100 * deltaTime;
                    }
                } else if (trailX < dragX) {
                    trailX += 100 * deltaTime;
                }
            }

            // The power bar overshoots by 20 at 500 per second, then settles at 100 per second. A
            // target of 171 climbs to 191 in about 0.38 s and drops back in 0.2 s.
            if (showPowerBar && powerBarAnimating) {
                if (!powerBarPeaked) {
                    if (powerLevel < powerTarget + 20) {
                        powerLevel += 500 * deltaTime;
                    } else {
                        powerBarPeaked = true;
                    }
                } else if (powerLevel > powerTarget) {
                    powerLevel -= 100 * deltaTime;
                } else {
                    powerLevel = powerTarget;
                    powerBarPeaked = false;
                    powerBarAnimating = false;
                }
            }
        } else {
            roundPanel.updateRound(deltaTime, output);
        }

        // The banner slides from 805 to 500 at 500 per second, about 0.6 s. winStartTime, shared
        // with the shot timers, then counts 1.5 s before the result is saved and the screen is
        // replaced.
        if (playerWonPoint) {
            if (bannerY > 500) {
                bannerY = (int) (bannerY - 500 * deltaTime);
            } else {
                if (winStartTime == 0) {
                    winStartTime = TimeUtils.millis();
                }

                winElapsed = (TimeUtils.millis() - winStartTime) / 1000.0f;

                if (winElapsed >= 1.5f) {
                    prefs.putBoolean("oppLost", true);
                    // getInteger without a default returns 0 for a missing key, so the first win
                    // stores 1.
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

                    // Flushing here writes the counters to storage before the screen switch and
                    // the release of this screen's assets.
                    prefs.flush();

                    game.setScreen(new GameScreen(game));
                    markDisposed();
                }
            }
        } else if (playerLostPoint) {
            if (bannerY > 500) {
                bannerY = (int) (bannerY - 500 * deltaTime);
            } else {
                if (winStartTime == 0) {
                    winStartTime = TimeUtils.millis();
                }

                winElapsed = (TimeUtils.millis() - winStartTime) / 1000.0f;

                if (winElapsed >= 1.5f) {
                    prefs.putBoolean("playerLost", true);
                    // The opponent's wins key uses the shortened name, so a long name is counted
                    // under its 14-character form plus "..".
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

                    game.setScreen(new GameScreen(game));
                    markDisposed();
                }
            }
        }

        // Pans to -480 at 200 per second, then stops the music and moves to GameScreen4 (level 2).
        if (sceneEnding) {
            if (scrollOffset > -480) {
                scrollOffset = (int) (scrollOffset - 200 * deltaTime);

                if (scrollOffset < -480) {
                    scrollOffset = -480;
                }
            } else {
                scrollOffset = -480;
                stopSounds();

                game.setScreen(new GameScreen4(game));
                markDisposed();
            }
        }
    }

    @Override
    public boolean zoom(float initialDistance, float distance) {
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

    /**
     * Draws one frame in layers: background and pre-drop sprites, then the 2D drop, then the 3D
     * model, then labels, power bar, swipe bar and HUD, each layer over the one before. Nothing is
     * drawn once disposed.
     */
    @Override
    public void drawScene(float delta) {
        if (!disposed) {
            GL20 gl = Gdx.gl;
            // The depth buffer is cleared as well because the model is drawn with depth testing.
            gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

            screenMatrix.setToOrtho2D(0, 0, 480, 800);

            // During a zoom the batch uses the zoomable camera; otherwise it uses the fixed
            // 480x800 projection.
            if (cameraZooming) {
                spriteBatch.setProjectionMatrix(camera.combined);
                camera.update();
            } else {
                spriteBatch.setProjectionMatrix(screenMatrix);
            }

            spriteBatch.begin();
            spriteBatch.enableBlending();
            spriteBatch.setColor(Color.WHITE);

            if (sceneEnding) {
                // Ending scene: the background plus six tap icons placed 480 to the right, which
                // come into view as scrollOffset reaches -480.
                spriteBatch.draw(backgroundRegion, scrollOffset, 0, 960, 800);

                spriteBatch.draw(tapIconRegion, scrollOffset + 480 + 10, 400, 88, 74.666664f);
                spriteBatch.draw(tapIconRegion, scrollOffset + 480 + 200, 400, 88, 74.666664f);
                spriteBatch.draw(tapIconRegion, scrollOffset + 480 + 380, 400, 88, 74.666664f);

                spriteBatch.draw(tapIconRegion, scrollOffset + 480 + 10, 100, 88, 74.666664f);
                spriteBatch.draw(tapIconRegion, scrollOffset + 480 + 200, 100, 88, 74.666664f);
                spriteBatch.draw(tapIconRegion, scrollOffset + 480 + 380, 100, 88, 74.666664f);
            } else {
                spriteBatch.draw(backgroundRegion, scrollOffset, 0, 960, 800);

                if (inPlay) {
                    if (isPlayerSide) {
                        if (autoSwing || dragPhase) {
                            // While the player holds the handle offline, the stone follows the
                            // drag point; otherwise it sits at the handle. On the left half it is
                            // drawn straight from the texture with flipX set, a mirror image of
                            // idleStoneRegion.
                            if (!handleReleased && !output.isWatchConnected()) {
                                if (dragX < 240) {
                                    spriteBatch.draw(items4Texture, dragX - 70, dragY - 70, 98, 127.6f, 208, 127, 245, 319, true, false);
                                } else {
                                    spriteBatch.draw(idleStoneRegion, dragX - 70, dragY - 70, 98, 127.6f);
                                }
                            } else if (handleX < 240) {
                                spriteBatch.draw(items4Texture, handleX - 70, handleY - 70, 98, 127.6f, 208, 127, 245, 319, true, false);
                            } else {
                                spriteBatch.draw(idleStoneRegion, handleX - 70, handleY - 70, 98, 127.6f);
                            }
                        }
                    } else if (oppDropPhase) {
                        // Above y 220 the whole body turns by oppRotation. Lower down, the stone
                        // and the front view replace it.
                        if (oppY > 220) {
                            spriteBatch.draw(oppBodyRegion, oppX - 140, oppY + 100,
                                    oppBodyRegion.getRegionWidth() / 2f, 0, oppBodyRegion.getRegionHeight() / 1.9f,
                                    oppBodyRegion.getRegionWidth() / 1.9f, 1, 1, oppRotation, false);
                        } else {
                            spriteBatch.draw(idleStoneRegion, oppX - 80, oppY + 100, 112, 0, 89.5f, 84, 1, 1, -70, false);

                            // flip changes the shared region, so each temporary flip is undone
                            // right after its draw. Big opponents' front view is drawn mirrored.
                            if (isBigOpponent) {
                                oppFrontRegion.flip(true, false);
                            }

                            spriteBatch.draw(oppFrontRegion, oppX - 140, 280, oppFrontRegion.getRegionWidth() / 2.2f,
                                    oppFrontRegion.getRegionHeight() / 2.2f);

                            if (isBigOpponent) {
                                oppFrontRegion.flip(true, false);
                            }
                        }
                    } else if (snailDropping || oppStruck) {
                        // Opponent pose during its drop: the front view before the strike, the
                        // back view from the strike until landing, and for big opponents the
                        // alternate region while the result shows.
                        if (!oppStruck) {
                            if (isBigOpponent) {
                                oppFrontRegion.flip(true, false);
                            }

                            spriteBatch.draw(oppFrontRegion, oppX, oppY, oppFrontRegion.getRegionWidth() / 2.2f,
                                    oppFrontRegion.getRegionHeight() / 2.2f);

                            if (isBigOpponent) {
                                oppFrontRegion.flip(true, false);
                            }
                        } else if (!snailLanded) {
                            oppBackRegion.flip(true, false);
                            spriteBatch.draw(oppBackRegion, oppX, oppY, oppBackRegion.getRegionWidth() / 2.2f,
                                    oppBackRegion.getRegionHeight() / 2.2f);
                            oppBackRegion.flip(true, false);
                        } else if (isBigOpponent) {
                            if (showShotResult) {
                                spriteBatch.draw(oppAltRegion, oppX - 10, oppY + 10, 123, 91.5f);
                            } else {
                                if (isBigOpponent) {
                                    oppFrontRegion.flip(true, false);
                                }

                                spriteBatch.draw(oppFrontRegion, oppX, oppY, oppFrontRegion.getRegionWidth() / 2.2f,
                                        oppFrontRegion.getRegionHeight() / 2.2f);

                                if (isBigOpponent) {
                                    oppFrontRegion.flip(true, false);
                                }
                            }
                        } else {
                            if (isBigOpponent) {
                                oppFrontRegion.flip(true, false);
                            }

                            spriteBatch.draw(oppFrontRegion, oppX, oppY, oppFrontRegion.getRegionWidth() / 2.2f,
                                    oppFrontRegion.getRegionHeight() / 2.2f);

                            if (isBigOpponent) {
                                oppFrontRegion.flip(true, false);
                            }
                        }
                    }

                    // The batch ends around the 2D drop and the model, which use their own begin
                    // and end and the ModelBatch. It then restarts with white, so the labels and
                    // HUD cover the model.
                    spriteBatch.end();

                    if (snailDropping) {
                        drawSnail(snail);
                    }

                    if (snail.active) {
                        drawSnailFinal(gl, delta);
                    }

                    spriteBatch.begin();
                    spriteBatch.enableBlending();
                    spriteBatch.setColor(Color.WHITE);

                    // Shot labels are drawn at 1/1.4 and 1/1.5 of their region size, at positions
                    // moved by the snail's landing stage.
                    if (showShotResult) {
                        spriteBatch.draw(shotTop, 150, shotTopY, shotTop.getRegionWidth() / 1.4f, shotTop.getRegionHeight() / 1.4f);
                        spriteBatch.draw(shotBottom, shotBottomX, shotBottomY, shotBottom.getRegionWidth() / 1.5f,
                                shotBottom.getRegionHeight() / 1.5f);
                    }

                    if (showPowerBar) {
                        spriteBatch.draw(chargeBarRegion, 12, 165, 14, 348);
                        // The tick's height is powerLevel, at most 342, inside the 348-high bar;
                        // the marker is a fixed line at y 342.
                        spriteBatch.draw(chargeTickRegion, 13, 166, 11, powerLevel);
                        spriteBatch.draw(chargeFullRegion, 0, 342, 36, 4);
                    }

                    // The swipe bar spans from the trailing end to the drag point, with its width
                    // taken from their gap for the current facing.
                    if (isPlayerSide && canStrike && !handleReleased) {
                        if (snail.facingRight) {
                            spriteBatch.draw(swipeBarRegion, trailX - 10, dragY, trailX - dragX + 10, 41);
                        } else {
                            spriteBatch.draw(swipeBarRegion, trailX - 10, dragY, dragX - trailX + 10, 41);
                        }
                    }
                } else {
                    roundPanel.draw(spriteBatch, output);
                }

                // The HUD draws over both the match and the round panel.
                spriteBatch.draw(bottomBarRegion, 0, 695, 480, 106);
                spriteBatch.draw(handRegion, 40, 755, handRegion.getRegionWidth() / 7f, handRegion.getRegionHeight() / 7f);
                spriteBatch.draw(titleRegion, 402, 704, 70, 72);
                spriteBatch.draw(oppBadgeRegion, 404, 704, 70, 71);
                // The avatar region is flipped for this draw only and then restored, since the
                // region object is shared.
                oppAvatarRegion.flip(true, false);
                spriteBatch.draw(oppAvatarRegion, 375, 757, oppAvatarRegion.getRegionWidth() / 6f,
                        oppAvatarRegion.getRegionHeight() / 6f);
                oppAvatarRegion.flip(true, false);
                nameFont.draw(spriteBatch, playerName, 98, 765);
                nameFont.draw(spriteBatch, opponentName, 293, 765);
                titleFont.draw(spriteBatch, "" + playerScore, 100, 737);
                titleFont.draw(spriteBatch, "" + opponentScore, 350, 737);

                // The prize and coin are placed by string length and drawn only for lengths 5 and
                // 6.
                if (gamePrize.length() == 5) {
                    prizeFont.draw(spriteBatch, "" + gamePrize, 172, 735);
                    spriteBatch.draw(coinRegion, 251, 708, 53.68421f, 37.36842f);
                } else if (gamePrize.length() == 6) {
                    prizeFont.draw(spriteBatch, "" + gamePrize, 160, 735);
                    spriteBatch.draw(coinRegion, 260, 708, 53.68421f, 37.36842f);
                }

                spriteBatch.draw(scoreBarLeftRegion, 0, 670, 228, 18);
                spriteBatch.draw(barFillRegion, 216, 676, bg1X, 9);

                spriteBatch.draw(scoreBarRightRegion, 252, 670, 228, 18);
                spriteBatch.draw(barFillRegion, 264, 676, bg2X, 9);

                if (menuOpen) {
                    spriteBatch.draw(sideRegion, 379, 361, 102, 208);
                    if (!playSoundFx) {
                        spriteBatch.draw(soundOffIcon, 414, 380, 30, 33);
                    }
                }

                if (playerWonPoint) {
                    spriteBatch.draw(title9Region, 140, bannerY - 60, 205, 143);
                    spriteBatch.draw(title6Region, 164, bannerY);
                } else if (playerLostPoint) {
                    spriteBatch.draw(title9Region, 115, bannerY - 80, 250, 180);
                    spriteBatch.draw(title5Region, 140, bannerY);
                }
            }

            spriteBatch.end();
        }
    }

    /**
     * Ends a drag on the player's turn. During play it either releases a grabbed handle in
     * dragPhase or marks the strike pan released, so the next pan starts a new trace; outside play
     * it forwards to roundPanel. It returns false only on the opponent's turn.
     */
    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        boolean handled = true;

        if (!isPlayerSide) {
            handled = false;
        } else if (inPlay) {
            if (dragPhase && handleGrabbed) {
                handleReleased = true;
                // Releasing resumes the holder's swing and stores the release point for the return
                // slide and the drop.
                autoSwing = true;

                handleX = dragX;
                handleY = dragY;
                releaseX = handleX;

                // A pull to y 500 or higher arms the drop for when the handle is back at 150.
                if (dragY >= 500) {
                    handlePulledFar = true;
                }

                playSoundVolume(dragFallSound, 0.3f);
            } else if (canStrike) {
                handleReleased = true;
            }
        } else {
            roundPanel.onRelease();
        }
        return handled;
    }

    /**
     * Sets disposed first so drawScene stops drawing, then frees the sounds, the music, the
     * textures, the fonts, the batches, the model with its managed texture, and roundPanel. Each
     * exit path calls it right after setScreen, so nothing here may use these assets afterwards.
     */
    @Override
    public void markDisposed() {
        disposed = true;

        dropSound.dispose();
        crashSound.dispose();
        hitSound.dispose();
        toppleSound.dispose();
        slideSound.dispose();
        stretchSound.dispose();
        dragFallSound.dispose();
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
        oldSoldierItemsTexture.dispose();
        titleFont.dispose();
        prizeFont.dispose();
        nameFont.dispose();
        obroniItemsTexture.dispose();
        dadabaItemsTexture.dispose();
        spinnersTexture.dispose();
        dropSound2.dispose();
        whistleSound.dispose();
        ohSound.dispose();
        coolSound.dispose();
        spriteBatch.dispose();
        modelBatch.dispose();
        snailModel.dispose();

        roundPanel.dispose();
    }

    /**
     * One drop's model instance and stage machine. update runs updateSwingArc on the player's turn
     * or updateFall on the opponent's. Both go through the 2D fall, the bounce, the spin, the
     * knock and the landing, then either pass the turn or end it with roundPanel. Flags that
     * reset() clears track the stages, and each stage also writes the screen's fields.
     */
    class Snail extends ModelInstance {
        public boolean bouncing;
        public boolean spinning;
        public boolean struck;
        public boolean rotating;
        public boolean movedBack;
        public boolean movedForward;
        public boolean knocked;
        /**
         * Height of the 2D stone in view units during the fall.
         */
        public float dropY;
        /**
         * Swing target in degrees about Z, chosen from the fling or the remote code; 185 and 220
         * score.
         */
        public float targetAngle;
        /**
         * The opponent's phase threshold for its strike, from chooseSnailFrame.
         */
        public float strikeThreshold;
        public boolean resting;
        /**
         * Shared by two stages: the top of the 2D fall, then the top of the bounce.
         */
        public boolean peakReached;
        public boolean dropLanded;
        public boolean active;
        public boolean facingRight;
        /**
         * Set once the knocked model has finished rising and starts to sink.
         */
        public boolean lifted;
        public boolean topplesForward;
        /**
         * Set when the Z angle first reaches the target, for targets that are hit on the way back.
         */
        public boolean passedTarget;
        /**
         * Debris animation: the banner's turn, the piece offsets and the wobble, all advanced per
         * update while bouncing or spinning.
         */
        float spinDeg;
        public int offsetX;
        public int offsetY;
        public int offsetZ;
        public int offsetW;
        public int wobble;
        public int spinCount;
        float elapsed;
        /**
         * Spin speed in degrees per draw, bobbing from 11 up to bobLimit and back down; strike()
         * also uses it to pick the labels.
         */
        public float phase;
        /**
         * Z turn per draw during the knock, accelerated by swingSpeed per second.
         */
        public float swingTime;
        public float bobSpeed;
        public float swingSpeed;
        public float bobLimit;
        /**
         * Speed of the 2D fall, 1200 per second; landing sets it to 4.5.
         */
        public float fallSpeed;
        public boolean falling;
        /**
         * Model translation, refreshed at the start of each update and in strike().
         */
        public Vector3 position;
        /**
         * Model width and height from its bounding box; boundsMax sets how far sparkY is lowered.
         */
        public float boundsMin;
        public float boundsMax;
        Quaternion rotation;
        Random random;

        /**
         * reset() runs before position is assigned; it touches only numbers and flags.
         */
        public Snail(Model model, float x, float y, float z) {
            super(model, x, y, z);
            reset();
            position = new Vector3();
            boundsMin = model.calculateBoundingBox(new BoundingBox()).getWidth();
            boundsMax = model.calculateBoundingBox(new BoundingBox()).getHeight();
            rotation = new Quaternion();
            random = new Random();
        }

        // the player's own drop and strike
        private void updateSwingArc(float delta) {
            // Position is read back first because the draw pass also moves the model.
            transform.getTranslation(position);

            // The 2D stone rises at 1200 per second to 650, then falls to 50. From reset's 120
            // that is about 0.44 s up and 0.5 s down.
            if (falling) {
                if (!peakReached) {
                    if (dropY < 650) {
                        dropY += fallSpeed * delta;
                    } else {
                        peakReached = true;
                        dropLanded = false;
                    }
                } else if (!dropLanded) {
                    if (dropY > 50) {
                        dropY -= fallSpeed * delta;
                    } else {
                        // Landing hands over to the 3D stage: active makes drawScene render the
                        // model, rotating starts the phase bob, and bouncing lifts it.
                        rotating = true;
                        bouncing = true;
                        peakReached = false;
                        dropLanded = true;
                        active = true;
                        falling = false;
                        fallSpeed = 4.5f;

                        playSound(crashSound);

                        // Even chance that a later tip-over goes forward.
                        if (new Random().nextInt(2) == 0) {
                            topplesForward = true;
                        }

                        // The landing is worth 2, and the stored score grows by the same 2.
                        playerScore += 2;
                        prefs.putInteger("score", prefs.getInteger("score", 0) + 2).flush();
                    }
                }
            } else if (bouncing) {
                // The bounce rises from about -9.5 at 15 per second to 8 (about 1.17 s), then
                // drops to -3.5 (about 0.77 s). At -3.5 the strike window opens, together with the
                // zoom, the power bar and the spin loop.
                if (!peakReached) {
                    if (position.y < 8) {
                        transform.translate(0, 15 * delta, 0);
                    } else {
                        peakReached = true;
                    }
                } else if (position.y > -3.5f) {
                    transform.translate(0, -15 * delta, 0);
                } else {
                    bouncing = false;
                    spinning = true;
                    cameraZooming = true;
                    zoomingIn = true;
                    canStrike = true;
                    handleReleased = true;
                    showPowerBar = true;
                    powerLevel = 0;

                    if (playSoundFx) {
                        spinSound.setVolume(0.5f);
                        spinSound.setLooping(true);
                        spinSound.play();
                        spinSoundStopped = false;
                    }
                }
            }

            if (spinning) {
                updateCameraZoom();

                // While spinning, the model moves toward the viewer at 3 per second to z -3.5,
                // then away to -15 and back again, about 3.8 s per leg.
                if (!movedForward) {
                    if (position.z < -3.5f) {
                        transform.translate(0, 0, 3 * delta);
                    } else {
                        movedForward = true;
                        movedBack = false;
                    }
                } else if (!movedBack) {
                    if (position.z > -15) {
                        transform.translate(0, 0, -3 * delta);
                    } else {
                        movedBack = true;
                        movedForward = false;
                    }
                }

                // spun out without being struck: it tips over
                if (phase < 3) {
                    phase = 1;
                    stopSpinSound();

                    if (position.y > -5) {
                        transform.translate(0, -6 * delta, 0);
                    }

                    // The model turns about X by 2 * delta degrees per update until the measured
                    // angle reaches 80 (forward) or drops to 8. It then snaps by 50 degrees, and
                    // the turn fails.
                    if (topplesForward) {
                        if (transform.getRotation(rotation).getAngleAround(Vector3.X) < 80) {
                            transform.rotate(1, 0, 0, 2 * delta);
                        } else {
                            transform.rotate(1, 0, 0, 50);
                            rotating = false;
                            spinning = false;
                            canStrike = false;
                            playSound(dropSound2);
                            dropFailed = true;
                        }
                    } else if (transform.getRotation(rotation).getAngleAround(Vector3.X) > 8) {
                        transform.rotate(1, 0, 0, 2 * delta);
                    } else {
                        transform.rotate(1, 0, 0, -50);
                        rotating = false;
                        spinning = false;
                        canStrike = false;
                        playSound(dropSound2);
                        dropFailed = true;
                    }
                }
            } else if (knocked) {
                // Unless struck earlier, the knock ends 3 s after it begins.
                if (!struck) {
                    if (strikeStartTime == 0) {
                        strikeStartTime = TimeUtils.millis();
                    }

                    strikeElapsed = (TimeUtils.millis() - strikeStartTime) / 1000.0f;

                    if (strikeElapsed >= 3) {
                        struck = true;
                        swingTime = 0;

                        if (targetAngle == 185 || targetAngle == 220) {
                            playSound(hitSound);
                        }
                    }

                    // Facing right, tilt eases to 2.5 and the view pans to the right half at 200
                    // per second.
                    if (facingRight) {
                        if (tilt < 2.5f) {
                            tilt += 10 * delta;
                        }
                        if (scrollOffset > -480) {
                            scrollOffset = (int) (scrollOffset - 200 * delta);
                        }
                        if (scrollOffset < -480) {
                            scrollOffset = -480;
                        }

                        // For 85, passedTarget waits for the Z angle to reach 85 once and then
                        // come back down to it.
                        if (targetAngle == 85) {
                            swingTime += swingSpeed * delta;
                            if (!passedTarget && transform.getRotation(rotation).getAngleAround(Vector3.Z) >= targetAngle) {
                                passedTarget = true;
                            } else if (passedTarget && transform.getRotation(rotation).getAngleAround(Vector3.Z) <= targetAngle) {
                                struck = true;
                                swingTime = 0;
                                passedTarget = false;
                            }
                        } else {
                            // swingTime grows by swingSpeed per second while the angle is below
                            // the target, and drawSnailFinal turns the model by swingTime per
                            // draw, so the turn speeds up. With swingSpeed 9, after 1 s the model
                            // turns 9 degrees per draw.
                            if (transform.getRotation(rotation).getAngleAround(Vector3.Z) < targetAngle) {
                                swingTime += swingSpeed * delta;
                            }

                            if (transform.getRotation(rotation).getAngleAround(Vector3.Z) >= targetAngle) {
                                struck = true;
                                swingTime = 0;
                                if (targetAngle == 185 || targetAngle == 220) {
                                    playSound(hitSound);
                                }
                            }
                        }
                    } else {
                        // Facing left mirrors the tilt (to -2.5) and the pan (to 0), and the swing
                        // runs the other way.
                        if (tilt > -2.5f) {
                            tilt -= 10 * delta;
                        }
                        if (scrollOffset < 0) {
                            scrollOffset = (int) (scrollOffset + 200 * delta);
                        }
                        if (scrollOffset > 0) {
                            scrollOffset = 0;
                        }

                        swingTime -= swingSpeed * delta;

                        // On this side, 220 is detected by the Z angle crossing 140 out and back,
                        // and 85 by crossing 85. Other targets end as soon as the angle exceeds
                        // them.
                        if (targetAngle == 220) {
                            if (!passedTarget && transform.getRotation(rotation).getAngleAround(Vector3.Z) >= 140) {
                                passedTarget = true;
                            } else if (passedTarget && transform.getRotation(rotation).getAngleAround(Vector3.Z) <= 140) {
                                struck = true;
                                swingTime = 0;
                                playSound(hitSound);
                                passedTarget = false;
                            }
                        } else if (targetAngle == 85) {
                            if (!passedTarget && transform.getRotation(rotation).getAngleAround(Vector3.Z) >= targetAngle) {
                                passedTarget = true;
                            } else if (passedTarget && transform.getRotation(rotation).getAngleAround(Vector3.Z) <= targetAngle) {
                                struck = true;
                                swingTime = 0;
                                passedTarget = false;
                            }
                        } else if (transform.getRotation(rotation).getAngleAround(Vector3.Z) > targetAngle) {
                            struck = true;
                            swingTime = 0;
                        }
                    }

                    // Scoring shots lift the model at 7 per second from -4.5 to -0.6 (185) or -0.1
                    // (220), about 0.56 s or 0.63 s. It then sinks at 3.5 per second toward -6.
                    if (targetAngle == 185 || targetAngle == 220) {
                        if (!lifted) {
                            if (targetAngle != 220 && position.y < -0.6f || targetAngle == 220 && position.y < -0.1f) {
                                transform.translate(0, 7 * delta, 0);
                            } else {
                                lifted = true;
                            }
                        } else if (position.y > -6) {
                            transform.translate(0, -3.5f * delta, 0);
                        }
                    }
                } else if (phase < 7) {
                    phase += 0.08;
                } else if (position.y > -6) {
                    transform.translate(0, -3 * delta, 0);
                } else {
                    // Landing pose by case. Facing right, 85 lies at -85, 80 lies at 80 and both
                    // scoring targets lie at 185. Facing left, 80 lies at -80, 220 lies at 185,
                    // and 185 or 85 lies at its own angle.
                    if (facingRight) {
                        if (targetAngle != 185 && targetAngle != 220) {
                            if (targetAngle == 85) {
                                transform.setToRotation(0, 0, 1, -targetAngle);
                            } else {
                                transform.setToRotation(0, 0, 1, targetAngle);
                            }
                        } else {
                            transform.setToRotation(0, 0, 1, 185);
                        }
                    } else if (targetAngle == 80) {
                        transform.setToRotation(0, 0, 1, -targetAngle);
                    } else if (targetAngle == 220) {
                        transform.setToRotation(0, 0, 1, 185);
                    } else {
                        transform.setToRotation(0, 0, 1, targetAngle);
                    }

                    // Then comes a 15 degree tilt about X, resting at y -6 on the same z.
                    transform.rotate(1, 0, 0, 15);
                    transform.setTranslation(0, -6, position.z);

                    phase = 0;
                    struck = false;
                    knocked = false;

                    snailLanded = true;
                    playSound(toppleSound);

                    // Only 185 and 220 score: 5 points, also stored, with the labels and applause.
                    // Any other target plays ohSound.
                    if (targetAngle != 185 && targetAngle != 220) {
                        playSoundVolume(ohSound, 0.8f);
                    } else {
                        showShotResult = true;
                        playSoundVolume(applauseSound, 0.2f);
                        playerScore += 5;
                        prefs.putInteger("score", prefs.getInteger("score", 0) + 5).flush();
                    }
                }
            } else if (snailLanded) {
                // Result stage: the bottom label drifts to the upper right at 150 per second,
                // while the top one rises at 500 per second from 300 to 500, about 0.4 s.
                if (shotBottomX < 500) {
                    shotBottomX = (int) (shotBottomX + 150 * delta);
                }
                if (shotBottomY < 850) {
                    shotBottomY = (int) (shotBottomY + 150 * delta);
                }

                if (shotTopY < 500) {
                    shotTopY = (int) (shotTopY + 500 * delta);
                } else {
                    shotTopY = 500;

                    // A miss passes the turn to the opponent as soon as the top label settles.
                    if (targetAngle != 185 && targetAngle != 220) {
                        isPlayerSide = false;
                        resetRound();
                        reset();
                        resetCamera();
                        oppPulling = false;
                        oppDropPhase = true;
                        scrollOffset = -480;
                    } else {
                        if (!starPlayed) {
                            playSound(starSound);
                            starPlayed = true;
                        }

                        // A score uses the shared winStartTime, which resetRound zeroes. The
                        // labels hide at 2 s, and at 2.5 s the turn ends and roundPanel takes
                        // over.
                        if (winStartTime == 0) {
                            winStartTime = TimeUtils.millis();
                        }

                        winElapsed = (TimeUtils.millis() - winStartTime) / 1000.0f;

                        if (winElapsed >= 2 && winElapsed < 2.5f) {
                            showShotResult = false;
                        } else if (winElapsed >= 2.5f) {
                            roundPanel.reset();
                            resetRound();
                            reset();
                            resetCamera();
                            oppPulling = false;
                            oppDropPhase = true;
                            output.clearWatchSpinAndFake();
                            inPlay = false;
                            output.sendToWatch(playerHand);
                            if (output.isWatchConnected()) {
                                watchConnected = true;
                            }
                            scrollOffset = -480;
                        }
                    }
                }
            } else if (dropFailed) {
                if (failStartTime == 0) {
                    failStartTime = TimeUtils.millis();
                }

                failElapsed = (TimeUtils.millis() - failStartTime) / 1000.0f;

                // After a failed spin the turn passes to the opponent 2 s later.
                if (failElapsed >= 2) {
                    isPlayerSide = false;
                    resetRound();
                    reset();
                    resetCamera();
                    oppPulling = false;
                    oppDropPhase = true;
                    scrollOffset = -480;
                }
            }

            // phase climbs at bobSpeed, and the sign flips at bobLimit 17.6. Nothing flips it
            // back, so after the peak phase keeps falling.
            if (rotating) {
                if (phase >= bobLimit) {
                    bobSpeed = -bobSpeed;
                }
                phase += bobSpeed * delta;
            }

            // Debris offsets move at 250 per second but are cast to int on each update, so a step
            // of 4.17 at 60 updates per second becomes 4. wobble and spinDeg change by a fixed 10
            // and -4 per update.
            if (bouncing || spinning) {
                if (offsetX < 600) {
                    offsetX = (int) (offsetX + 250 * delta);
                }
                if (offsetY > -200) {
                    offsetY = (int) (offsetY - 250 * delta);
                }
                if (offsetW < 900) {
                    offsetW = (int) (offsetW + 250 * delta);
                }

                wobble = (int) (wobble + 10.0f);
                spinDeg += -4;

                if (cardX < 500) {
                    cardX = cardX + 150 * delta;
                }
                if (cardY < 850) {
                    cardY = cardY + 180 * delta;
                }
            }
        }

        /**
         * Starts the knock on the player's turn, from a fling or the remote swipe. It stops
         * dropping, bobbing and spinning, picks the labels for scoring targets from phase and its
         * direction, and sets the knock pose.
         */
        void strike() {
            knocked = true;
            snailDropping = false;
            rotating = false;
            spinning = false;

            if (targetAngle == 185 || targetAngle == 220) {
                // While phase is rising: 11 to under 13 picks shotLabel4, 13 to 15 picks
                // shotLabel2, above 15 up to 16 picks shotLabel5, and above 16 picks
                // shotLabel3. While phase is falling: 16 to 17 picks shotLabel2, 12
                // to under 16 picks shotLabel5 with swingSpeed 7, and under 12 picks
                // shotLabel3 with swingSpeed 5. Any other phase keeps the labels and
                // swingSpeed 9.
                if (bobSpeed > 0) {
                    if (phase >= 11 && phase <= 15) {
                        if (phase < 13) {
                            shotTop = shotLabel4;
                        } else {
                            shotTop = shotLabel2;
                        }
                        shotBottom = shotLabel6;
                    } else if (phase > 15 && phase <= 16) {
                        shotTop = shotLabel5;
                        shotBottom = shotLabel8;
                    } else if (phase > 16) {
                        shotTop = shotLabel3;
                        shotBottom = shotLabel7;
                    }
                } else if (phase >= 16 && phase <= 17) {
                    shotTop = shotLabel2;
                    shotBottom = shotLabel6;
                } else if (phase >= 12 && phase <= 16) {
                    shotTop = shotLabel5;
                    shotBottom = shotLabel8;
                    swingSpeed = 7;
                } else if (phase < 12) {
                    shotTop = shotLabel3;
                    shotBottom = shotLabel7;
                    swingSpeed = 5;
                }
            }

            phase = 1;
            // setToRotation replaces the whole matrix, so z is read first and put back, with y set
            // to -4.5, where the lift starts.
            transform.getTranslation(position);
            transform.setToRotation(-1, 0, 0, 15);
            transform.setTranslation(0, -4.5f, position.z);
            stopSpinSound();
        }

        // the opponent's drop and strike
        private void updateFall(float delta) {
            transform.getTranslation(position);

            // Only the falling half is used here. The opponent's release starts at dropY 50 with
            // peakReached set, so the drop lands on the first update.
            if (falling) {
                if (!dropLanded) {
                    if (dropY > 50) {
                        dropY -= fallSpeed * delta;
                    } else {
                        rotating = true;
                        bouncing = true;
                        peakReached = false;
                        dropLanded = true;
                        active = true;
                        falling = false;
                        fallSpeed = 4.5f;

                        // Even chance of facing: right pans to 0 and left pans to -480. The
                        // opponent's 2 points are not stored.
                        if (new Random().nextInt(2) == 0) {
                            facingRight = true;
                            scrollOffset = 0;
                        } else {
                            scrollOffset = -480;
                        }

                        playSound(crashSound);
                        opponentScore += 2;
                    }
                }
            } else if (bouncing) {
                // Same bounce as the player's. Its end opens the strike window, starts the
                // opponent's sweep and picks its strike threshold.
                if (!peakReached) {
                    if (position.y < 8) {
                        transform.translate(0, 15 * delta, 0);
                    } else {
                        peakReached = true;
                    }
                } else if (position.y > -3.5f) {
                    transform.translate(0, -15 * delta, 0);
                } else {
                    bouncing = false;
                    spinning = true;
                    cameraZooming = true;
                    zoomingIn = true;
                    canStrike = true;
                    oppPulling = true;

                    if (playSoundFx) {
                        spinSound.setVolume(0.5f);
                        spinSound.setLooping(true);
                        spinSound.play();
                        spinSoundStopped = false;
                    }
                    strikeThreshold = chooseSnailFrame();
                }
            }

            if (spinning) {
                updateCameraZoom();

                // The opponent walks to (350, 100) at 350 per second. Both coordinates clamp to
                // exact values, so the equality test passes once and plays the whistle.
                if (oppApproaching) {
                    if (oppX < 350) {
                        oppX = oppX + 350 * delta;
                    } else {
                        oppX = 350;
                    }

                    if (oppY > 100) {
                        oppY = oppY - 350 * delta;
                    } else {
                        oppY = 100;
                    }

                    if (oppX == 350 && oppY == 100) {
                        playSoundVolume(whistleSound, 0.1f);
                        oppApproaching = false;
                    }
                }

                if (!movedForward) {
                    if (position.z < -3.5f) {
                        transform.translate(0, 0, 3 * delta);
                    } else {
                        movedForward = true;
                        movedBack = false;
                    }
                } else if (!movedBack) {
                    if (position.z > -15) {
                        transform.translate(0, 0, -3 * delta);
                    } else {
                        movedBack = true;
                        movedForward = false;
                    }
                }

                // The strike begins when phase crosses the threshold in the chosen direction. The
                // opponent then moves at 350 per second to a point 100 beside the spark centre on
                // its facing side and 80 above sparkY.
                if (!strikeAbove && phase < strikeThreshold || strikeAbove && phase > strikeThreshold) {
                    oppApproaching = false;
                    oppPulling = false;

                    if (!oppStruck) {
                        if (facingRight) {
                            if (oppX > sparkCenterX - 100) {
                                oppX = oppX - 350 * delta;
                            } else {
                                oppX = sparkCenterX - 100;
                            }
                        } else if (oppX < sparkCenterX + 100) {
                            oppX = oppX + 350 * delta;
                        } else {
                            oppX = sparkCenterX + 100;
                        }

                        if (oppY < sparkY + 80) {
                            oppY = oppY + 350 * delta;
                        } else {
                            oppY = sparkY + 80;
                        }
                    }

                    // Both coordinates clamp to exact targets, so equality marks arrival. The
                    // knock then starts as in strike(), but the labels don't change.
                    if ((facingRight && oppX == sparkCenterX - 100 || !facingRight && oppX == sparkCenterX + 100)
                            && oppY == sparkY + 80) {
                        stopSpinSound();
                        resetCamera();
                        oppStruck = true;
                        playSound(slideSound);
                        knocked = true;
                        snailDropping = false;
                        rotating = false;
                        spinning = false;

                        phase = 1;

                        transform.getTranslation(position);
                        transform.setToRotation(-1, 0, 0, 15);
                        transform.setTranslation(0, -4.5f, position.z);
                    }
                }
            } else if (knocked) {
                if (!struck) {
                    if (strikeStartTime == 0) {
                        strikeStartTime = TimeUtils.millis();
                    }

                    strikeElapsed = (TimeUtils.millis() - strikeStartTime) / 1000.0f;

                    // Unless struck earlier, the opponent's knock ends after 4 s.
                    if (strikeElapsed >= 4) {
                        struck = true;
                        swingTime = 0;
                        playSound(hitSound);
                    }

                    // Facing right, tilt eases to 1.5 and the view pans right; the swing runs
                    // until the Z angle reaches 185.
                    if (facingRight) {
                        if (tilt < 1.5f) {
                            tilt += 10 * delta;
                        }
                        if (scrollOffset > -480) {
                            scrollOffset = (int) (scrollOffset - 200 * delta);
                        }
                        if (scrollOffset < -480) {
                            scrollOffset = -480;
                        }

                        if (transform.getRotation(rotation).getAngleAround(Vector3.Z) < 185) {
                            swingTime += swingSpeed * delta;
                        }

                        if (transform.getRotation(rotation).getAngleAround(Vector3.Z) >= 185) {
                            struck = true;
                            swingTime = 0;
                            playSound(hitSound);
                        }
                    } else {
                        if (tilt > -1.5f) {
                            tilt -= 10 * delta;
                        }
                        if (scrollOffset < 0) {
                            scrollOffset = (int) (scrollOffset + 200 * delta);
                        }
                        if (scrollOffset > 0) {
                            scrollOffset = 0;
                        }

                        // Facing left, the swing runs the other way and ends when the Z angle
                        // falls between 180 and 185.
                        swingTime -= swingSpeed * delta;

                        if (transform.getRotation(rotation).getAngleAround(Vector3.Z) > 180
                                && transform.getRotation(rotation).getAngleAround(Vector3.Z) < 185) {
                            struck = true;
                            swingTime = 0;
                            playSound(hitSound);
                        }
                    }

                    // The model lifts at 7 per second to -0.1, then sinks at 3.5 per second toward
                    // -3.9.
                    if (!lifted) {
                        if (position.y < -0.1f) {
                            transform.translate(0, 7 * delta, 0);
                        } else {
                            lifted = true;
                        }
                    } else if (position.y > -3.9f) {
                        transform.translate(0, -3.5f * delta, 0);
                    }
                } else if (phase < 7) {
                    phase += 0.08;
                } else if (position.y > -3.9f) {
                    transform.translate(0, -3 * delta, 0);
                } else {
                    // Every opponent knock that lands rests at 185 and adds 5 points, with the
                    // labels and applause.
                    transform.setToRotation(0, 0, 1, 185);
                    transform.rotate(1, 0, 0, 15);
                    transform.setTranslation(0, -3.9f, position.z);

                    phase = 0;
                    struck = false;
                    knocked = false;

                    snailLanded = true;
                    showShotResult = true;

                    opponentScore += 5;

                    playSound(toppleSound);
                    playSoundVolume(applauseSound, 0.2f);
                }
            } else if (snailLanded) {
                // Same label animation and timing as the player's score: the labels hide at 2 s,
                // and the turn ends at 2.5 s.
                if (shotBottomX < 500) {
                    shotBottomX = (int) (shotBottomX + 150 * delta);
                }
                if (shotBottomY < 850) {
                    shotBottomY = (int) (shotBottomY + 150 * delta);
                }

                if (shotTopY < 500) {
                    shotTopY = (int) (shotTopY + 500 * delta);
                } else {
                    shotTopY = 500;

                    if (!starPlayed) {
                        playSound(starSound);
                        starPlayed = true;
                    }

                    if (winStartTime == 0) {
                        winStartTime = TimeUtils.millis();
                    }

                    winElapsed = (TimeUtils.millis() - winStartTime) / 1000.0f;

                    if (winElapsed >= 2 && winElapsed < 2.5f) {
                        showShotResult = false;
                    } else if (winElapsed >= 2.5f) {
                        roundPanel.reset();
                        output.clearWatchSpinAndFake();
                        inPlay = false;
                        output.sendToWatch(playerHand);
                        if (output.isWatchConnected()) {
                            watchConnected = true;
                        }
                        resetRound();
                        reset();
                        resetCamera();
                        oppPulling = false;
                        // The next in-play stage is the player's holder swing and handle drag.
                        autoSwing = true;
                        dragPhase = true;
                    }
                }
            }

            if (rotating) {
                if (phase >= bobLimit) {
                    bobSpeed = -bobSpeed;
                }
                phase += bobSpeed * delta;
            }

            if (bouncing || spinning) {
                if (offsetX < 600) {
                    offsetX = (int) (offsetX + 250 * delta);
                }
                if (offsetY > -200) {
                    offsetY = (int) (offsetY - 250 * delta);
                }
                if (offsetW < 900) {
                    offsetW = (int) (offsetW + 250 * delta);
                }

                wobble = (int) (wobble + 10.0f);
                spinDeg += -4;

                if (cardX < 500) {
                    cardX = cardX + 150 * delta;
                }
                if (cardY < 850) {
                    cardY = cardY + 180 * delta;
                }
            }

            // After its strike the opponent backs away at 380 per second, to x 340 or x 10
            // depending on its facing.
            if (oppStruck) {
                if (facingRight) {
                    if (oppX < 340) {
                        oppX = oppX + 380 * delta;
                    } else {
                        oppX = 340;
                    }
                } else if (oppX > 10) {
                    oppX = oppX - 380 * delta;
                } else {
                    oppX = 10;
                }
            }
        }

        /**
         * isPlayerSide is read on each call, so a turn change switches routines on the next
         * update.
         */
        public void update(float delta) {
            elapsed += delta;

            if (isPlayerSide) {
                updateSwingArc(delta);
            } else {
                updateFall(delta);
            }
        }

        /**
         * Puts every per-drop flag and speed back to its start value: the stone at dropY 120, the
         * debris at its start offsets, phase 11 bobbing up at 1.4 per second to 17.6, swing
         * acceleration 9 and fall speed 1200. Callers that release a drop at once override dropY
         * to 50 and set peakReached.
         */
        public void reset() {
            elapsed = 0;
            dropY = 120;
            offsetX = 280;
            offsetY = 280;
            offsetZ = 300;
            offsetW = 230;
            wobble = 0;
            spinDeg = 90;
            falling = true;
            bouncing = false;
            peakReached = false;
            dropLanded = false;
            spinning = false;
            rotating = false;
            movedBack = false;
            movedForward = false;
            lifted = false;
            resting = false;
            knocked = false;
            struck = false;
            active = false;
            fallSpeed = 1200;
            bobSpeed = 1.4f;
            swingSpeed = 9;
            phase = 11;
            swingTime = 0;
            bobLimit = 17.6f;
            spinCount = 0;
            strikeThreshold = 0;
            facingRight = false;
            topplesForward = false;
            passedTarget = false;
        }
    }
}
