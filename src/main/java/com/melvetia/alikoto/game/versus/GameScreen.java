/*
 * Runs one two-player versus match on libGDX: a 2D stage with a draggable pen, a 3D pen model,
 * flame effects and a score header, advanced each frame by updateScene and drawn by drawScene.
 * Input comes through the GestureListener callbacks: pan and panStop grab and throw the 2D pen,
 * and after the 3D pen lands, pan and fling make the swipe that releases it. Accelerometer tilt
 * moves the slider, sways the 3D pen and scrolls the background. The inner Pen class is a state
 * machine (rise, drop, land and spin, swing after a swipe, then topple or score) that writes back
 * into this screen's flags, timers, camera and static scores. When gameActive turns false,
 * gestures, updates and drawing are routed to VersusGameScreen instead.
 */
package com.melvetia.alikoto.game.versus;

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

import java.util.Random;

public class GameScreen extends BaseScreen implements GestureDetector.GestureListener {
    /**
     * Static, so the value outlives a screen instance. The constructor sets -199, so the fill
     * drawn at x 216 with this width extends leftward to x 17, while rightBarWidth 199 extends
     * rightward from x 264.
     */
    public static float leftBarWidth;
    public static Music spinSound;
    public static Music coolSound;
    /**
     * While true, gestures, per-frame updates and drawing run the round; when false they go to
     * menuScreen. Pen sets it false after a scoring landing.
     */
    public static boolean gameActive;
    public static boolean playerWon;
    public static boolean playerLost;
    /**
     * When true, updateScene slides the background to -480 at 200 px/s and then stops the music
     * and disposes the screen; drawScene also switches to the tile layout.
     */
    public static boolean exiting;
    public static boolean soundEnabled;
    public static float rightBarWidth;
    /**
     * Static scores that Pen raises: 2 points to whoever's turn it is when the dropped pen
     * settles, and 5 more for a scoring landing.
     */
    public static int playerScore;
    public static int opponentScore;
    /**
     * Horizontal offset of the 960-wide background; every writer clamps it to -480..0, so the view
     * ranges from the left half (0) to the right half (-480).
     */
    public static int slideOffset;
    /**
     * Reused every frame to hold the current touch, unprojected into the 480x800 world.
     */
    public static Vector3 touchPoint;
    /**
     * Touch state from the previous frame; comparing against it marks the first frame of a press.
     */
    public static boolean touched;
    public static boolean roundPaused;
    /**
     * Whose turn it is: points go to the player when true and to the opponent when false. Pen
     * flips it whenever a round ends without a scoring landing.
     */
    public static boolean playerFirst;
    /**
     * While true, updateScene runs updateSlider; otherwise the slider only drifts with tilt at 100
     * px/s.
     */
    public boolean playable;
    /**
     * Set once the slider bounce finishes or a throw settles; it makes updateScene advance the Pen
     * and drawScene call drawPenPart.
     */
    public boolean penDropping;
    /**
     * True from the moment the 3D pen lands until a valid swipe or a topple; during it pan tracks
     * the swipe and fling may release the pen.
     */
    public boolean penSwinging;
    /**
     * True while the 2D pen can be grabbed and dragged; cleared when the drop starts.
     */
    public boolean penReady;
    /**
     * Set by Pen after the post-swing landing; it drives the splash animation and the end-of-round
     * decision.
     */
    public boolean released;
    /**
     * Set when the 3D pen lands; the meter fill height drawn in drawScene is swingMeter.
     */
    public boolean swingMeterShown;
    /**
     * Second stage of the meter animation, in which the fill eases back down to swingLimit.
     */
    public boolean swingBack;
    /**
     * True while the released 2D pen falls back to y 150; pan ignores all input meanwhile.
     */
    public boolean penReturning;
    public boolean dragging;
    public boolean pushing;
    /**
     * Left edge of the slider's 2D pen. updateScene clamps it to -65..272 and derives dragX as
     * sliderX + 159.
     */
    public float sliderX;
    /**
     * Lateral offset added to the 3D pen transform every frame. Tilt keeps it within -3.8..3.8,
     * and the swing phase pushes it towards -2.5 or 2.5.
     */
    public float sway;
    /**
     * Negated accelerometer X, read every frame while the round is active; its sign steers the
     * slider, the sway and the background scroll.
     */
    public float tilt;
    /**
     * Start time in milliseconds of the banner wait and the celebration wait. winTime, blinkTime,
     * dropTime and flashTime all use 0 to mean the timer has not started, and resetRound sets each
     * back to 0.
     */
    long winTime;
    long blinkTime;
    long dropTime;
    long flashTime;
    public float penAngle;
    public Pen pen;
    TextureRegion currentFlame;
    Color previousColor;
    /**
     * Rises towards 60 at 100 per second while tilt is negative and falls back towards 10
     * otherwise.
     */
    private float slideAccel;
    private float baseAngle;
    /**
     * The slider's two legs: sliderReachedEnd marks arrival at the left end (0), sliderReturned
     * marks the return to 152.
     */
    private boolean sliderReachedEnd;
    private boolean sliderReturned;
    private boolean slideDone;
    /**
     * True while no finger is moving the pen: pan clears it and panStop sets it. While swinging,
     * the first pan after it was set re-anchors the swipe.
     */
    private boolean penInHand;
    /**
     * Set by panStop when the pen is let go at y 500 or higher; it makes the fall-back end in a
     * drop.
     */
    private boolean throwRequested;
    /**
     * Keeps stopSpinSound from stopping the spin music more than once per spin; Pen clears it when
     * a new spin starts.
     */
    private boolean spinSoundStopped;
    /**
     * Runs the meter fill animation; fling sets it and updateScene clears it once the fill
     * settles.
     */
    private boolean meterActive;
    /**
     * Set when pan first touches inside the grab box; later pans then move the pen without
     * checking the box.
     */
    private boolean penGrabbed;
    private boolean hintShown;
    private boolean swingStarted;
    private boolean swayedLeft;
    private boolean swayedRight;
    /**
     * Counts how often the slider reaches the left end; after the third the bouncing stops.
     */
    private int bounceCount;
    private int splashY1;
    /**
     * Snapshot of penBaseX taken when a swipe begins. Together with dragLimitX, a snapshot of
     * penY, it anchors the swipe target box in pan.
     */
    float baseY;
    float dragLimitX;
    /**
     * Set when the swipe passes through the target box; fling releases the pen only while it is
     * set.
     */
    boolean showBanner;
    /**
     * Two stages of the landing zoom: Out shrinks zoom towards 0.15, In grows it back to 1.
     */
    private boolean cameraShakeOut;
    private boolean cameraShakeIn;
    /**
     * While true, drawScene shows the celebrateBanner and celebrateText pair at the splash
     * positions.
     */
    private boolean celebrating;
    private boolean starSoundPlayed;
    private boolean blinkOn;
    /**
     * Set when the swipe reaches 127 or more above penY inside the box; fling then swaps the swing
     * direction.
     */
    private boolean swingConfirmed;
    /**
     * Set after a topple; Pen waits 2 s and then starts the next round.
     */
    private boolean roundEndPending;
    private boolean dropSettled;
    /**
     * Start x of the drag bar; while swinging it eases towards targetX at 100 px/s.
     */
    private float swingStart;
    /**
     * swingMeter is the current fill height and swingLimit the height it settles at, both in
     * pixels of the 342-pixel meter.
     */
    private float swingMeter;
    private float swingLimit;
    private float winElapsed;
    private float blinkElapsed;
    private float dropElapsed;
    private float loseElapsed;
    private float hintX;
    private float hintY;
    private int splashX2;
    private int splashY2;
    /**
     * Projected screen y of the 3D pen minus a height margin, in device pixels.
     */
    private float penScreenY;
    /**
     * Accumulates while the pen is fallen and drives the flame animation; resetRound leaves it
     * running.
     */
    private float flameTime;
    /**
     * Horizontal base of the flame effect, derived from sway every frame while the pen is fallen.
     */
    private float penBaseX;
    /**
     * Where the finger is in world coordinates during a drag; x is clamped to 70..422 while the
     * pen is held.
     */
    private float targetX;
    private float targetY;
    /**
     * Rest position of the 2D pen; dragY 150 is the floor it falls back to after a drag.
     */
    private float dragX;
    private float dragY;
    /**
     * x where the pen was let go; the throw slide and the drop both use it.
     */
    private float releaseX;
    private float initialDropX;
    private float penStartY;
    /**
     * Horizontal positions of eight faint flame copies: 1-4 drift left and 5-8 drift right, and
     * each jumps back to penBaseX once it passes its limit.
     */
    private float waveX1;
    private float waveX2;
    private float waveX3;
    private float waveX4;
    private float waveX5;
    private float waveX6;
    private float waveX7;
    private float waveX8;
    /**
     * penScreenY scaled to the 800-high world and lowered by a size-dependent margin; flames and
     * the swipe box use it.
     */
    private float penY;
    /**
     * While true, drawScene draws through the zooming viewport instead of the fixed projMatrix.
     */
    private boolean cameraShaking;
    /**
     * Latest pan position, unprojected into world coordinates.
     */
    Vector3 touchDownPoint;
    /**
     * Fling velocity passed through the same unproject as a screen point; computeSwingWidth and
     * setDropHeight read only its x.
     */
    Vector3 touchUpPoint;
    /**
     * Reset to a 0..480 by 0..800 orthographic matrix every frame, so drawing through it ignores
     * the viewport zoom.
     */
    private final Matrix4 projMatrix = new Matrix4();
    final Vector3 tmpVector = new Vector3();
    Game game;
    /**
     * Platform hooks supplied by Game; this screen uses them for toasts and an interstitial on
     * exit.
     */
    GameListener callbacks;
    /**
     * y of the win or lose banner; it starts at 805, above the 800-high world, and slides down to
     * 500.
     */
    private int bannerY;
    /**
     * Button rectangles in world units; resume, exit and sound lie inside the menu panel drawn at
     * 379,361 with size 102x208.
     */
    Rectangle menuButtonBounds;
    Rectangle resumeButtonBounds;
    Rectangle exitButtonBounds;
    Rectangle soundButtonBounds;
    /**
     * Preferences store that holds names, hands, sound switches, prize, score and win/loss
     * counters.
     */
    Preferences settings;
    /**
     * Takes over input, updates and drawing when gameActive is false.
     */
    VersusGameScreen menuScreen;
    /**
     * Slider speed factor: 1000 at first, 2000 after the slider first reaches the left end, and
     * resetRound leaves it as it is.
     */
    public float slideSpeed;
    private SpriteBatch batch;
    OrthographicCamera viewport;
    /**
     * 3D camera for the pen; applyPenTransform repositions it every frame.
     */
    private PerspectiveCamera camera;
    GestureDetector inputHandler;
    private boolean musicEnabled;
    public Sound dropSound;
    public Sound hitSound;
    public Sound toppleSound;
    public Sound slideSound;
    public Sound stretchSound;
    public Sound dragFallSound;
    public Sound applauseSound;
    public Sound starSound;
    public Sound laughSound;
    public Sound ohSound;
    public Sound dropSound2;
    public Sound whistleSound;
    public Sound hitSound2;
    private Texture itemsTexture1;
    private Texture itemsTexture4;
    private Texture itemsTexture2;
    private Texture itemsTexture8;
    private Texture itemsTexture5;
    private Texture itemsTexture9;
    private Texture itemsTexture10;
    private Texture stoneHoldersTexture;
    private Texture levelLogosTexture;
    private Texture dadabaTexture;
    private Texture obroniTexture;
    private Texture oldSoldierTexture;
    private Texture spinnersTexture;
    /**
     * 960 wide, twice the world width; slideOffset chooses which part is visible.
     */
    private TextureRegion backgroundRegion;
    TextureRegion logoRegion;
    /**
     * Read from preferences and cut to 14 characters plus ".." in the constructor.
     */
    String opponentName;
    String opponentHand;
    private TextureRegion opponentHandRegion;
    private TextureRegion opponentArmRegion;
    private TextureRegion opponentBodyRegion;
    private TextureRegion opponentHeadRegion;
    /**
     * True only when the opponent hand is "kubolor"; it gates creation of kubolorRegion.
     */
    private boolean kubolorSelected;
    TextureRegion kubolorRegion;
    TextureRegion celebrateRegionD;
    private TextureRegion penHeadRegion;
    private TextureRegion blinkRegion;
    private TextureRegion hintRegion;
    TextureRegion resultBannerRegion;
    TextureRegion loseLabelRegion;
    TextureRegion winLabelRegion;
    TextureRegion flameFrame1;
    TextureRegion flameFrame2;
    TextureRegion flameFrame3;
    TextureRegion flameFrame4;
    TextureRegion flameFrame5;
    TextureRegion flameFrame6;
    TextureRegion flameFrame7;
    TextureRegion flameFrame8;
    TextureRegion flameFrame9;
    TextureRegion stoneHolderA;
    TextureRegion stoneHolderB;
    TextureRegion stoneHolderC;
    TextureRegion dragBarRegion;
    private TextureRegion meterFrameRegion;
    private TextureRegion meterFillRegion;
    private TextureRegion meterTickRegion;
    TextureRegion headerRegion;
    TextureRegion menuPanelRegion;
    TextureRegion soundOffRegion;
    TextureRegion prizeCoinRegion;
    TextureRegion leftBarFrameRegion;
    TextureRegion rightBarFrameRegion;
    TextureRegion barFillRegion;
    TextureRegion cardRegion;
    TextureRegion celebrateRegionA;
    TextureRegion celebrateRegionB;
    TextureRegion celebrateRegionC;
    TextureRegion celebrateRegionE;
    TextureRegion celebrateRegionG;
    TextureRegion celebrateRegionF;
    TextureRegion celebrateBanner;
    TextureRegion celebrateText;
    TextureRegion menuTileRegion;
    /**
     * Player one's hand name; it picks the header image and which per-hand win and loss counters
     * grow.
     */
    String playerHand;
    private TextureRegion playerHandRegion;
    /**
     * Flame frames played in ping-pong order, sampled by drawPenPart.
     */
    private Animation flameAnimation;
    /**
     * Shared by every Pen instance; its texture is managed by the model, so disposing the model
     * releases it.
     */
    public Model penModel;
    private ModelBatch penRenderer;
    /**
     * Device size read once in the constructor; drawScene uses screenHeight to scale the projected
     * pen height.
     */
    float screenWidth;
    float screenHeight;
    private final BitmapFont fontWhite;
    private final BitmapFont fontLarge;
    private final BitmapFont fontSmall;
    String playerName;
    /**
     * Prize text with a thousands separator added; drawScene lays it out only at lengths 5 and 6.
     */
    String prizeText;

    /**
     * Loads every asset, reads names, hands and prize from preferences, picks who starts, and ends
     * with resetRound. It also registers the gesture detector, so building the screen takes over
     * input at once.
     */
    public GameScreen(Game game) {
        this.game = game;
        this.callbacks = game.callbacks;
        // The outcome flags and scores are static, so they are cleared here to keep a previous
        // instance's state out of this match.
        playerWon = false;
        playerLost = false;
        exiting = false;
        this.bannerY = 805;
        this.menuButtonBounds = new Rectangle(200.0f, 755.0f, 70.0f, 45.0f);
        this.resumeButtonBounds = new Rectangle(398.0f, 506.0f, 62.0f, 61.0f);
        this.exitButtonBounds = new Rectangle(398.0f, 437.0f, 62.0f, 60.0f);
        this.soundButtonBounds = new Rectangle(398.0f, 367.0f, 62.0f, 60.0f);
        touched = false;
        settings = Gdx.app.getPreferences("com.melvetia.alikoto.settings.prefs");
        playerScore = 0;
        opponentScore = 0;
        leftBarWidth = -199.0f;
        rightBarWidth = 199.0f;
        // Coin flip for the first turn; the toast tells both players the result.
        if (new Random().nextInt(2) == 0) {
            playerFirst = true;
            callbacks.showToast("Player 1 plays first");
        } else {
            playerFirst = false;
            callbacks.showToast("Player 2 plays first");
        }
        gameActive = true;
        menuScreen = new VersusGameScreen();
        slideSpeed = 1000.0f;
        batch = new SpriteBatch();
        // A 480x800 world whose center moves to 240,400, so world coordinates run from 0,0 at
        // bottom left to 480,800, the same space as projMatrix.
        viewport = new OrthographicCamera(480.0f, 800.0f);
        viewport.translate(240.0f, 400.0f);
        viewport.update();
        // 67-degree perspective camera sized in device pixels; applyPenTransform sets its position
        // and direction each frame.
        this.camera = new PerspectiveCamera(67.0f, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        inputHandler = new GestureDetector(this);
        Gdx.input.setInputProcessor(this.inputHandler);
        // Both switches default to on when no preference exists.
        musicEnabled = settings.getBoolean("playMusic", true);
        soundEnabled = settings.getBoolean("playSound", true);
        dropSound = Gdx.audio.newSound(Gdx.files.internal("data/drop.ogg"));
        hitSound = Gdx.audio.newSound(Gdx.files.internal("data/h33.ogg"));
        toppleSound = Gdx.audio.newSound(Gdx.files.internal("data/topple.ogg"));
        slideSound = Gdx.audio.newSound(Gdx.files.internal("data/slide.ogg"));
        stretchSound = Gdx.audio.newSound(Gdx.files.internal("data/stretch.ogg"));
        dragFallSound = Gdx.audio.newSound(Gdx.files.internal("data/drag_fall.ogg"));
        applauseSound = Gdx.audio.newSound(Gdx.files.internal("data/applause.ogg"));
        starSound = Gdx.audio.newSound(Gdx.files.internal("data/star_sound.ogg"));
        laughSound = Gdx.audio.newSound(Gdx.files.internal("data/haha.ogg"));
        ohSound = Gdx.audio.newSound(Gdx.files.internal("data/oh.ogg"));
        // Spin and background tracks are Music so they can loop, pause and resume; everything else
        // is a one-shot Sound.
        spinSound = Gdx.audio.newMusic(Gdx.files.getFileHandle("data/spin.ogg", Files.FileType.Internal));
        coolSound = Gdx.audio.newMusic(Gdx.files.getFileHandle("data/cool.ogg", Files.FileType.Internal));
        dropSound2 = Gdx.audio.newSound(Gdx.files.internal("data/drop.ogg"));
        whistleSound = Gdx.audio.newSound(Gdx.files.internal("data/whistle.ogg"));
        hitSound2 = Gdx.audio.newSound(Gdx.files.internal("data/hit.ogg"));
        spinSound.setVolume(0.5f);
        coolSound.setVolume(0.1f);
        // The background loop starts only with sound on; the sound toggle in updateScene can start
        // it later.
        if (soundEnabled) {
            coolSound.setLooping(true);
            coolSound.play();
        }

        touchPoint = new Vector3();

        itemsTexture1 = new Texture(Gdx.files.internal("data/items1.png"));
        itemsTexture1.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        itemsTexture4 = new Texture(Gdx.files.internal("data/items4.png"));
        itemsTexture4.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        itemsTexture2 = new Texture(Gdx.files.internal("data/items2.png"));
        itemsTexture2.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        itemsTexture8 = new Texture(Gdx.files.internal("data/items8.png"));
        itemsTexture8.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        itemsTexture5 = new Texture(Gdx.files.internal("data/items5.png"));
        itemsTexture5.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        itemsTexture9 = new Texture(Gdx.files.internal("data/items9.png"));
        itemsTexture9.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        itemsTexture10 = new Texture(Gdx.files.internal("data/items10.png"));
        itemsTexture10.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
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

        // The background spans 960 pixels, twice the world width, and slideOffset scrolls across
        // it.
        backgroundRegion = new TextureRegion(itemsTexture8, 0, 0, 960, 800);
        logoRegion = new TextureRegion(levelLogosTexture, 465, 0, 160, 153);

        opponentName = settings.getString("oppName", "Kofi");

        // The opponent's hand name selects hand, arm, body and head regions from different
        // atlases; "kubolor" is the default when the key is unset.
        opponentHand = settings.getString("playerTwoHand", "kubolor");
        if (opponentHand.equals("kubolor")) {
            opponentHandRegion = new TextureRegion(itemsTexture2, 365, 685, 302, 344);
            opponentArmRegion = new TextureRegion(spinnersTexture, 0, 64, 223, 317);
            opponentBodyRegion = new TextureRegion(itemsTexture2, 758, 382, 224, 293);
            opponentHeadRegion = new TextureRegion(itemsTexture2, 729, 45, 224, 244);
            kubolorSelected = true;
        } else if (opponentHand.equals("odeneho")) {
            opponentHandRegion = new TextureRegion(obroniTexture, 320, 72, 352, 145);
            opponentArmRegion = new TextureRegion(spinnersTexture, 0, 460, 285, 329);
            opponentBodyRegion = new TextureRegion(obroniTexture, 40, 283, 192, 283);
            opponentHeadRegion = new TextureRegion(obroniTexture, 40, 283, 192, 283);

        } else if (opponentHand.equals("dadaba")) {
            opponentHandRegion = new TextureRegion(dadabaTexture, 10, 5, 277, 262);
            opponentArmRegion = new TextureRegion(spinnersTexture, 292, 122, 282, 275);
            opponentBodyRegion = new TextureRegion(dadabaTexture, 0, 286, 288, 267);
            opponentHeadRegion = new TextureRegion(dadabaTexture, 300, 592, 257, 248);

            // A "dadaba" opponent replaces the laugh sound loaded above.
            laughSound = Gdx.audio.newSound(Gdx.files.internal("data/female_haha.ogg"));
        } else if (opponentHand.equals("opeimu")) {
            opponentHandRegion = new TextureRegion(itemsTexture5, 318, 12, 213, 262);
            opponentArmRegion = new TextureRegion(spinnersTexture, 639, 443, 351, 307);
            opponentBodyRegion = new TextureRegion(itemsTexture5, 540, 0, 250, 262);
            opponentHeadRegion = new TextureRegion(itemsTexture5, 318, 12, 213, 262);
        } else if (opponentHand.equals("oldSoldier")) {
            opponentHandRegion = new TextureRegion(oldSoldierTexture, 18, 864, 306, 159);
            opponentArmRegion = new TextureRegion(spinnersTexture, 637, 47, 333, 363);
            opponentBodyRegion = new TextureRegion(oldSoldierTexture, 36, 314, 157, 306);
            opponentHeadRegion = new TextureRegion(oldSoldierTexture, 720, 12, 293, 264);
        }

        // Only a "kubolor" opponent gets this extra region.
        if (kubolorSelected) {
            kubolorRegion = new TextureRegion(spinnersTexture, 4, 838, 246, 183);
        }

        celebrateRegionD = new TextureRegion(itemsTexture9, 2, 749, 263, 132);
        penHeadRegion = new TextureRegion(itemsTexture10, 5, 440, 169, 182);
        blinkRegion = new TextureRegion(itemsTexture4, 559, 255, 76, 60);
        hintRegion = new TextureRegion(itemsTexture5, 509, 761, 175, 96);
        resultBannerRegion = new TextureRegion(itemsTexture9, 0, 0, 480, 99);
        loseLabelRegion = new TextureRegion(levelLogosTexture, 706, 527, 202, 30);
        winLabelRegion = new TextureRegion(levelLogosTexture, 750, 574, 156, 31);
        flameFrame1 = new TextureRegion(itemsTexture10, 330, 0, 104, 112);
        flameFrame2 = new TextureRegion(itemsTexture10, 441, 0, 107, 114);
        flameFrame3 = new TextureRegion(itemsTexture10, 559, 0, 116, 116);
        flameFrame4 = new TextureRegion(itemsTexture10, 684, 0, 121, 118);
        flameFrame5 = new TextureRegion(itemsTexture10, 816, 0, 129, 120);
        flameFrame6 = new TextureRegion(itemsTexture10, 8, 115, 135, 122);
        flameFrame7 = new TextureRegion(itemsTexture10, 160, 118, 136, 125);
        flameFrame8 = new TextureRegion(itemsTexture10, 307, 120, 134, 126);
        flameFrame9 = new TextureRegion(itemsTexture10, 461, 119, 133, 125);

        stoneHolderA = new TextureRegion(stoneHoldersTexture, 792, 323, 228, 218);
        stoneHolderB = new TextureRegion(stoneHoldersTexture, 0, 628, 158, 256);
        stoneHolderC = new TextureRegion(stoneHoldersTexture, 169, 652, 197, 244);
        dragBarRegion = new TextureRegion(itemsTexture1, 0, 983, 233, 41);
        meterFrameRegion = new TextureRegion(itemsTexture10, 12, 658, 14, 348);
        meterFillRegion = new TextureRegion(itemsTexture10, 57, 665, 11, 342);
        meterTickRegion = new TextureRegion(itemsTexture10, 85, 922, 36, 4);
        headerRegion = new TextureRegion(itemsTexture10, 190, 485, 480, 106);
        menuPanelRegion = new TextureRegion(itemsTexture10, 729, 749, 102, 208);
        soundOffRegion = new TextureRegion(itemsTexture10, 684, 989, 30, 33);
        prizeCoinRegion = new TextureRegion(itemsTexture10, 915, 202, 102, 71);
        leftBarFrameRegion = new TextureRegion(itemsTexture10, 86, 826, 228, 18);
        rightBarFrameRegion = new TextureRegion(itemsTexture10, 92, 854, 228, 18);
        barFillRegion = new TextureRegion(itemsTexture10, 93, 886, 199, 9);
        cardRegion = new TextureRegion(itemsTexture10, 714, 438, 310, 150);
        celebrateRegionA = new TextureRegion(itemsTexture4, 5, 4, 200, 111);
        celebrateRegionB = new TextureRegion(itemsTexture4, 404, 11, 189, 70);
        celebrateRegionC = new TextureRegion(itemsTexture4, 610, 9, 187, 76);
        celebrateRegionD = new TextureRegion(itemsTexture4, 811, 1, 214, 79);
        celebrateRegionE = new TextureRegion(itemsTexture4, 370, 477, 197, 36);
        celebrateRegionG = new TextureRegion(itemsTexture4, 824, 461, 177, 54);
        celebrateRegionF = new TextureRegion(itemsTexture4, 634, 457, 107, 90);
        // Default celebration pair; Pen.release replaces it for scoring swipes.
        celebrateBanner = celebrateRegionD;
        celebrateText = celebrateRegionE;
        menuTileRegion = new TextureRegion(levelLogosTexture, 344, 628, 132, 112);

        // Player one's hand uses the same atlas regions as the matching opponent hand, shown in
        // the header.
        playerHand = settings.getString("playerOneHand", "kubolor");
        if (playerHand.equals("kubolor")) {
            playerHandRegion = new TextureRegion(itemsTexture2, 365, 685, 302, 344);
        } else if (playerHand.equals("odeneho")) {
            playerHandRegion = new TextureRegion(obroniTexture, 320, 72, 352, 145);
        } else if (playerHand.equals("dadaba")) {
            playerHandRegion = new TextureRegion(dadabaTexture, 10, 5, 277, 262);
        } else if (playerHand.equals("opeimu")) {
            playerHandRegion = new TextureRegion(itemsTexture5, 318, 12, 213, 262);
        } else if (playerHand.equals("oldSoldier")) {
            playerHandRegion = new TextureRegion(oldSoldierTexture, 18, 864, 306, 159);
        }

        // Nine frames at 0.2 s in ping-pong order (1..9..2), a 16-frame cycle of 3.2 s of
        // animation time; drawPenPart feeds it twice the real time, so one cycle takes 1.6 s.
        this.flameAnimation = new Animation(0.2f, this.flameFrame1, this.flameFrame2, this.flameFrame3, this.flameFrame4, this.flameFrame5, this.flameFrame6, this.flameFrame7, this.flameFrame8, this.flameFrame9);
        this.flameAnimation.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
        // Loads the 3D pen from an OBJ file and gives its first material a mipmapped RGB565
        // diffuse texture.
        this.penModel = new ObjLoader().loadModel(Gdx.files.internal("data/pen_top_b.obj"));
        Texture penTexture = new Texture(Gdx.files.internal("data/pen_top_b_texture.png"), Pixmap.Format.RGB565, true);
        penTexture.setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Linear);
        this.penModel.materials.get(0).set(TextureAttribute.createDiffuse(penTexture));
        // Handing the texture to the model means penModel.dispose in markDisposed also releases
        // it.
        this.penModel.manageDisposable(penTexture);

        this.penRenderer = new ModelBatch();
        this.screenWidth = Gdx.graphics.getWidth();
        this.screenHeight = Gdx.graphics.getHeight();

        this.fontWhite = new BitmapFont(Gdx.files.internal("data/arial30_white.fnt"), Gdx.files.internal("data/arial30_white.png"), false);
        this.fontLarge = new BitmapFont(Gdx.files.internal("data/arial30.fnt"), Gdx.files.internal("data/arial30.png"), false);
        this.fontSmall = new BitmapFont(Gdx.files.internal("data/arial15.fnt"), Gdx.files.internal("data/arial15.png"), false);

        // Example: a 12-character name "ABCDEFGHIJKL" becomes "ABCDEFGHIJ..". The opponent's limit
        // below is 14.
        this.playerName = settings.getString("playerName", "(You)");
        if (this.playerName.length() > 10) {
            this.playerName = this.playerName.substring(0, 10) + "..";
        }
        if (this.opponentName.length() > 14) {
            this.opponentName = this.opponentName.substring(0, 14) + "..";
        }

        // Insert a thousands separator into the prize amount
        this.prizeText = settings.getString("gamePrize", "1000");
        // Only 4- and 5-digit amounts get a comma: "1000" becomes "1,000" and "25000" becomes
        // "25,000". Those results have lengths 5 and 6, the two layouts drawScene knows.
        if (this.prizeText.length() == 4) {
            this.prizeText = new StringBuilder(this.prizeText).insert(1, ",").toString();
        } else if (this.prizeText.length() == 5) {
            this.prizeText = new StringBuilder(this.prizeText).insert(2, ",").toString();
        }

        // Runs last, so the Pen and all round flags exist before the first updateScene.
        resetRound();
    }

    /**
     * Draws the 3D pen: camera follow, sway offset, then rotations chosen by Pen's flags, and
     * finally turns the projected height into penY for the 2D flames. rotate and translate act on
     * pen.transform in place, so each frame's turn and sway shift add to those of earlier frames.
     * Pen reads the summed angles back with getAngleAround to decide when a swing ends.
     */
    private void drawScene(GL20 gl, float deltaTime) {
        // These GL capabilities are switched on only around the 3D pass and off again right after
        // it, so the later 2D batch draws without them.
        gl.glEnable(2929);
        gl.glEnable(2884);
        // The camera is positioned before begin, so the batch renders with this frame's view.
        applyPenTransform(this.pen);
        this.penRenderer.begin(this.camera);
        this.pen.transform.translate(this.sway, 0.0f, 0.0f);
        // While settling, the pen turns about Y by the current phase each frame. Below phase 10 an
        // extra 1.2-degree tilt per frame leans it over as the wobble decays.
        if (this.pen.penSettling) {
            this.pen.transform.rotate(0.0f, 1.0f, 0.0f, this.pen.phase);
            if (this.pen.phase < 10.0f) {
                this.pen.transform.rotate(1.0f, 0.0f, 0.0f, 1.2f);
            }
        }
        // After a swipe, the pen turns about Z by swingTime per frame until the swing ends, then
        // spins by phase with a 1-degree tilt per frame.
        if (this.pen.penLanded) {
            if (this.pen.swingEnded) {
                this.pen.transform.rotate(0.0f, 1.0f, 0.0f, this.pen.phase);
                this.pen.transform.rotate(1.0f, 0.0f, 0.0f, 1.0f);
            } else {
                this.pen.transform.rotate(0.0f, 0.0f, 1.0f, this.pen.swingTime);
            }
        }
        this.penRenderer.render(this.pen);
        this.penRenderer.end();
        Gdx.gl.glDisable(2884);
        Gdx.gl.glDisable(2929);

        // Map the pen's projected position to the 480x800 virtual screen
        if (this.pen.penFallen) {
            // Example: a projected y of 1000 on a 1600-pixel-high screen scales to 1000 * 800 /
            // 1600 = 500. The screen is at least 1000 high, so 115 is taken off and penY = 385.
            this.penScreenY = this.camera.project(this.pen.motionVector).y - this.pen.boundsMax * 32.0f;
            this.penY = this.penScreenY * (800.0f / this.screenHeight);
            if (this.screenHeight < 800.0f) {
                this.penY -= 50.0f;
            } else if (this.screenHeight < 1000.0f) {
                this.penY -= 75.0f;
            } else {
                this.penY -= 115.0f;
            }
        }
    }

    /**
     * Draws the 2D part of the pen through the fixed projMatrix, so camera zoom never affects it.
     * Before the drop ends it shows the pen head at sliderX and height dropOffset, rotated 110
     * degrees and flipped. Once descended and fallen it draws the flame effect around penBaseX and
     * penY instead, and after landing it draws nothing.
     */
    private void drawPenPart(Pen pen2) {
        this.batch.setProjectionMatrix(this.projMatrix);
        this.batch.begin();
        this.batch.enableBlending();
        if (!pen2.penLanded) {
            if (!pen2.descended) {
                this.batch.draw(this.penHeadRegion, this.sliderX, pen2.dropOffset, 130.0f, 140.0f, 130.0f, 140.0f, 1.0f, 1.0f, 110.0f, true);
            } else if (pen2.penFallen) {
                // Two base flames at 0.65 alpha come first, then the drifting copies at 0.35
                // alpha.
                this.previousColor = this.batch.getColor();
                this.batch.setColor(this.previousColor.r, this.previousColor.g, this.previousColor.b, 0.65f);
                // Doubling flameTime runs the animation at twice real speed; with 0.2 s frames the
                // image changes every 0.1 s.
                this.currentFlame = this.flameAnimation.getKeyFrame(this.flameTime * 2.0f, true);
                // The two base copies are drawn at 1/1.1 of their frame size, 42 pixels apart, at
                // penY.
                this.batch.draw(this.currentFlame, this.penBaseX, this.penY, this.currentFlame.getRegionWidth() / 1.1f, this.currentFlame.getRegionHeight() / 1.1f);
                this.batch.draw(this.currentFlame, this.penBaseX - 42.0f, this.penY, this.currentFlame.getRegionWidth() / 1.1f, this.currentFlame.getRegionHeight() / 1.1f);
                // The eight drifting copies are full size and raised by 20 to 35 pixels, so they
                // fan upward as they spread sideways.
                this.batch.setColor(this.previousColor.r, this.previousColor.g, this.previousColor.b, 0.35f);
                this.batch.draw(this.currentFlame, this.waveX1, this.penY + 20.0f, this.currentFlame.getRegionWidth(), this.currentFlame.getRegionHeight());
                this.batch.draw(this.currentFlame, this.waveX2, this.penY + 25.0f, this.currentFlame.getRegionWidth(), this.currentFlame.getRegionHeight());
                this.batch.draw(this.currentFlame, this.waveX3, this.penY + 30.0f, this.currentFlame.getRegionWidth(), this.currentFlame.getRegionHeight());
                this.batch.draw(this.currentFlame, this.waveX4, this.penY + 35.0f, this.currentFlame.getRegionWidth(), this.currentFlame.getRegionHeight());
                this.batch.draw(this.currentFlame, this.waveX5, this.penY + 20.0f, this.currentFlame.getRegionWidth(), this.currentFlame.getRegionHeight());
                this.batch.draw(this.currentFlame, this.waveX6, this.penY + 25.0f, this.currentFlame.getRegionWidth(), this.currentFlame.getRegionHeight());
                this.batch.draw(this.currentFlame, this.waveX7, this.penY + 30.0f, this.currentFlame.getRegionWidth(), this.currentFlame.getRegionHeight());
                this.batch.draw(this.currentFlame, this.waveX8, this.penY + 35.0f, this.currentFlame.getRegionWidth(), this.currentFlame.getRegionHeight());
            }
        }
        this.batch.end();
    }

    // Keeps the 3D camera above and behind the pen
    private void applyPenTransform(Pen pen2) {
        // Example: a pen at x 1 puts the camera at (1, 6, 2) looking along (0, -6, -6) normalized,
        // so the view tracks the pen sideways but keeps a fixed height and pitch.
        pen2.transform.getTranslation(this.tmpVector);
        this.camera.position.set(this.tmpVector.x, 6.0f, 2.0f);
        this.camera.direction.set(this.tmpVector.x, 0.0f, -4.0f).sub(this.camera.position).nor();
        this.camera.update();
    }

    /**
     * Runs the bouncing slider while playable: sliderX moves by tilt * slideSpeed * deltaTime on
     * each leg, so tilt alone decides direction and pace. A leg ends at the left end (sliderX 0)
     * or back at 152, and the third left-end arrival followed by a return starts the drop.
     */
    private void updateSlider(float deltaTime) {
        if (!this.sliderReachedEnd) {
            if (this.sliderX > 0.0f) {
                this.sliderX += this.tilt * this.slideSpeed * deltaTime;
            } else {
                // Reaching the left end doubles the speed to 2000 for all later legs and counts a
                // bounce.
                this.sliderReachedEnd = true;
                this.sliderReturned = false;
                this.slideSpeed = 2000.0f;
                this.bounceCount++;
            }
        } else if (!this.sliderReturned) {
            if (this.sliderX < 152.0f) {
                this.sliderX += this.tilt * this.slideSpeed * deltaTime;
            } else {
                this.sliderReturned = true;
                // Fewer than three left-end arrivals start another leg; from the third one on,
                // both flags stay set and the block below starts the drop.
                if (this.bounceCount < 3) {
                    this.sliderReachedEnd = false;
                }
            }
        }
        // Example: the slider touches 0 (bounce 1), returns to 152, touches 0 (2), returns,
        // touches 0 (3) and returns. Only then does the pen start dropping, and the slider stops
        // being playable.
        if (this.sliderReachedEnd && this.sliderReturned) {
            this.playable = false;
            this.penReady = false;
            this.sliderReachedEnd = false;
            this.sliderReturned = false;
            this.bounceCount = 0;
            this.penDropping = true;
        }
    }

    /**
     * Moves four flame copies left and four right at 150 px/s, each jumping back to penBaseX once
     * it passes its limit. resetRound starts each copy exactly on its limit (waveX1 = -150 is not
     * > -150), so the first call snaps all eight to penBaseX and they fan out from there.
     */
    private void updateWaves(float deltaTime) {
        if (this.waveX1 > -150.0f) {
            this.waveX1 -= 150.0f * deltaTime;
        } else {
            this.waveX1 = this.penBaseX;
        }
        if (this.waveX2 > -180.0f) {
            this.waveX2 -= 150.0f * deltaTime;
        } else {
            this.waveX2 = this.penBaseX;
        }
        if (this.waveX3 > -210.0f) {
            this.waveX3 -= 150.0f * deltaTime;
        } else {
            this.waveX3 = this.penBaseX;
        }
        if (this.waveX4 > -240.0f) {
            this.waveX4 -= 150.0f * deltaTime;
        } else {
            this.waveX4 = this.penBaseX;
        }
        if (this.waveX5 < 490.0f) {
            this.waveX5 += 150.0f * deltaTime;
        } else {
            this.waveX5 = this.penBaseX;
        }
        if (this.waveX6 < 520.0f) {
            this.waveX6 += 150.0f * deltaTime;
        } else {
            this.waveX6 = this.penBaseX;
        }
        if (this.waveX7 < 550.0f) {
            this.waveX7 += 150.0f * deltaTime;
        } else {
            this.waveX7 = this.penBaseX;
        }
        if (this.waveX8 < 580.0f) {
            this.waveX8 += 150.0f * deltaTime;
        } else {
            this.waveX8 = this.penBaseX;
        }
    }

    /**
     * Restores this screen's per-round state, creates a fresh Pen and reopens the slider and the
     * grab. Scores, turn, slideOffset, slideSpeed and flameTime are left alone; callers change the
     * turn and slideOffset themselves after calling it.
     */
    private void resetRound() {
        this.swayedRight = false;
        this.swayedLeft = false;
        this.cameraShaking = false;
        this.cameraShakeOut = false;
        this.cameraShakeIn = false;
        this.penGrabbed = false;
        this.blinkOn = false;
        this.swingConfirmed = false;
        this.penInHand = true;
        this.hintX = 150.0f;
        this.hintY = 300.0f;
        this.sliderX = 130.0f;
        this.targetX = 300.0f;
        this.targetY = 150.0f;
        this.dragX = 300.0f;
        this.dragY = 150.0f;
        this.sway = 0.0f;
        this.slideAccel = 10.0f;
        this.splashX2 = 150;
        this.splashY1 = 300;
        this.splashY2 = 300;
        this.spinSoundStopped = false;
        this.bounceCount = 0;
        this.winTime = 0L;
        this.winElapsed = 0.0f;
        this.blinkTime = 0L;
        this.blinkElapsed = 0.0f;
        this.flashTime = 0L;
        this.loseElapsed = 0.0f;
        this.dropTime = 0L;
        this.dropElapsed = 0.0f;
        this.waveX1 = -150.0f;
        this.waveX2 = -180.0f;
        this.waveX3 = -210.0f;
        this.waveX4 = -240.0f;
        this.waveX5 = 490.0f;
        this.waveX6 = 520.0f;
        this.waveX7 = 550.0f;
        this.waveX8 = 580.0f;
        this.penY = -300.0f;
        this.penDropping = false;
        this.sliderReachedEnd = false;
        this.sliderReturned = false;
        this.penSwinging = false;
        this.throwRequested = false;
        this.released = false;
        this.slideDone = false;
        this.swingMeterShown = false;
        this.meterActive = false;
        this.swingBack = false;
        this.celebrating = false;
        this.starSoundPlayed = false;
        this.penReturning = false;
        // Static, so the reset also reaches any other code that reads it.
        roundPaused = false;
        this.roundEndPending = false;
        this.penStartY = 300.0f;
        this.baseAngle = -90.0f;
        this.dragging = false;
        this.pushing = false;
        this.dropSettled = false;
        this.penAngle = 90.0f;
        // Chosen at random between 145 and 300 for every round.
        if (new Random().nextInt(2) == 0) {
            this.initialDropX = 145.0f;
        } else {
            this.initialDropX = 300.0f;
        }
        this.hintShown = false;
        this.swingStarted = false;
        // The pen is recreated before playable and penReady are set, so the next updateScene
        // already sees a reset Pen with raising true.
        createPen();
        this.playable = true;
        this.penReady = true;
    }

    /**
     * Builds the round's 3D pen at (0, -9.5, -6). A tiny turn about -Z and a 35-degree lean about
     * -X give the starting pose, and Pen's fall and wobble rotations build on that pose.
     */
    private void createPen() {
        this.pen = new Pen(this.penModel, 0.0f, -9.5f, -6.0f);
        this.pen.transform.rotate(0.0f, 0.0f, -1.0f, -0.5f);
        this.pen.transform.rotate(-1.0f, 0.0f, 0.0f, 35.0f);
    }

    // Opens or closes the in-game menu, at most once per half second
    private void toggleBlink() {
        // blinkTime 0 means ready: the first call toggles the menu and starts the timer, and later
        // calls within 0.5 s only measure elapsed time.
        if (this.blinkTime == 0L) {
            this.blinkTime = TimeUtils.millis();
            this.blinkOn = !this.blinkOn;
            playSound(this.dropSound);
        }
        // The timer is checked only while the back key is held, so a press long after the last one
        // first clears the stale timestamp and toggles on the next frame.
        this.blinkElapsed = (TimeUtils.millis() - this.blinkTime) / 1000.0f;
        if (this.blinkElapsed >= 0.5f) {
            this.blinkTime = 0L;
            this.blinkElapsed = 0.0f;
        }
    }

    /**
     * Stops both music tracks before leaving the screen; with sound off they were already paused
     * by the sound toggle and are left as they are.
     */
    private void stopSpin() {
        stopSpinSound();
        if (soundEnabled) {
            coolSound.setVolume(0.0f);
            coolSound.stop();
        }
    }

    /**
     * Stops the spin loop at most once per spin; Pen clears the flag again when it starts the next
     * spin.
     */
    private void stopSpinSound() {
        if (soundEnabled && !this.spinSoundStopped) {
            spinSound.setVolume(0.0f);
            spinSound.stop();
            this.spinSoundStopped = true;
        }
    }

    // Zooms the 2D camera in and back out after the pen lands
    private void updateCameraShake() {
        // Zoom moves 0.008 per call, not per second, so each leg from 1.0 to 0.15 takes (1 - 0.15)
        // / 0.008 = 106.25, that is 107 frames. It runs only while the pen is fallen, because
        // Pen.updateMotion is its caller.
        if (this.cameraShaking) {
            if (this.cameraShakeOut) {
                if (this.viewport.zoom > 0.15f) {
                    this.viewport.zoom -= 0.008f;
                } else {
                    this.viewport.zoom = 0.15f;
                    this.cameraShakeOut = false;
                    this.cameraShakeIn = true;
                }
            } else if (this.cameraShakeIn) {
                if (this.viewport.zoom < 1.0f) {
                    this.viewport.zoom += 0.008f;
                } else {
                    resetCamera();
                    this.cameraShakeIn = false;
                }
            }
        }
    }

    /**
     * Replaces the viewport with a fresh 480x800 camera instead of undoing the zoom, and clears
     * cameraShaking so drawScene returns to projMatrix. pan and fling call it to cut a running
     * zoom short.
     */
    private void resetCamera() {
        this.viewport.zoom = 1.0f;
        this.cameraShaking = false;
        this.viewport = new OrthographicCamera(480.0f, 800.0f);
        this.viewport.translate(240.0f, 400.0f);
        this.viewport.update();
    }

    /**
     * Maps the fling's x to a meter height on a 2300-to-342 scale, capped at the meter's full 342
     * pixels. Example: |x| = 1150 gives 171. Resetting swingMeter to 0 makes the fill animation
     * start from empty.
     */
    private float computeSwingWidth() {
        this.swingMeter = 0.0f;
        float swipeWidth = Math.abs(this.touchUpPoint.x) * 342.0f / 2300.0f;
        return !(swipeWidth > 342.0f) ? swipeWidth : 342.0f;
    }

    // The swipe strength decides where the pen is meant to land
    private void setDropHeight() {
        // Same x on a 2300-to-300 scale. Bands: under 160 gives angle 80, 160-230 gives 185,
        // 230-260 gives 220, above 260 gives 85, and only 185 and 220 count as scoring landings
        // later. Example: |x| = 1500 gives 195.7, so targetAngle becomes 185.
        float swipeMeter = Math.abs(this.touchUpPoint.x) * 300.0f / 2300.0f;
        if (swipeMeter < 160.0f) {
            this.pen.targetAngle = 80.0f;
        } else if (swipeMeter >= 160.0f && swipeMeter <= 230.0f) {
            this.pen.targetAngle = 185.0f;
        } else if (swipeMeter > 230.0f && swipeMeter <= 260.0f) {
            this.pen.targetAngle = 220.0f;
        } else if (swipeMeter > 260.0f) {
            this.pen.targetAngle = 85.0f;
        }
    }

    /**
     * Registers the gesture detector again each time the screen is shown, since the constructor's
     * registration lasts only until another processor is set.
     */
    @Override
    public void show() {
        super.show();
        if (this.inputHandler != null) {
            Gdx.input.setInputProcessor(this.inputHandler);
        }
    }

    /**
     * Every effect goes through these two helpers, so the static soundEnabled switch silences all
     * of them at once.
     */
    public void playSound(Sound sound) {
        if (soundEnabled) {
            sound.play(1.0f);
        }
    }

    public void playSoundWithVolume(Sound sound, float volume) {
        if (soundEnabled) {
            sound.play(volume);
        }
    }

    /**
     * Long press, touch down, pinch and tap are not used (false), and zoom reports handled without
     * doing anything.
     */
    @Override
    public boolean longPress(float x, float y) {
        return false;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        // The pan position is unprojected through the current viewport, so it is in world units
        // even during a zoom.
        this.touchDownPoint = new Vector3(x, y, 0.0f);
        this.viewport.unproject(this.touchDownPoint);
        if (gameActive) {
            // Any drag ends a running landing zoom at once.
            if (this.cameraShaking) {
                resetCamera();
            }
            if (this.penReturning) {
                return false;
            }
            // Grab phase: the first pan inside the box takes the pen, later pans move it. The x
            // clamp to 70..422 keeps the 140-wide sprite, drawn from targetX - 70, between x 0 and
            // x 492.
            if (this.penReady) {
                if (!this.penGrabbed) {
                    // The grab box is asymmetric around the rest position. Example: with sliderX
                    // 130, dragX is 289 and dragY 150, so a touch within x 189..399 and y 50..260
                    // grabs.
                    if (this.touchDownPoint.x >= this.dragX - 100.0f && this.touchDownPoint.x <= this.dragX + 110.0f && this.touchDownPoint.y >= this.dragY - 100.0f && this.touchDownPoint.y <= this.dragY + 110.0f) {
                        this.penGrabbed = true;
                        this.penInHand = false;
                        this.playable = false;
                        this.targetX = this.touchDownPoint.x;
                        this.targetY = this.touchDownPoint.y;
                        if (this.targetX < 70.0f) {
                            this.targetX = 70.0f;
                        }
                        if (this.targetX > 422.0f) {
                            this.targetX = 422.0f;
                        }
                    }
                } else {
                    this.penInHand = false;
                    this.targetX = this.touchDownPoint.x;
                    this.targetY = this.touchDownPoint.y;
                    if (this.targetX < 70.0f) {
                        this.targetX = 70.0f;
                    }
                    if (this.targetX > 422.0f) {
                        this.targetX = 422.0f;
                    }
                    // The stretch sound plays only on frames where the whole-pixel y is a multiple
                    // of 20, so it clicks every so often during a drag instead of every frame.
                    if (((int) this.targetY) % 20 == 0) {
                        playSound(this.stretchSound);
                    }
                }
            } else if (this.penSwinging) {
                // The first pan after a landing or a lift anchors the swipe at the pen's current
                // flame base and height, so the box below stays put while the flames move.
                if (this.penInHand) {
                    this.swingStart = this.touchDownPoint.x;
                    this.baseY = this.penBaseX;
                    this.dragLimitX = this.penY;
                }
                this.penInHand = false;
                this.targetX = this.touchDownPoint.x;
                this.targetY = this.touchDownPoint.y;
                // Example: with penBaseX 210 and penY 385 the box spans x 260..310 and y 435..555,
                // and swingConfirmed needs y 512 or higher.
                if (this.targetX >= this.baseY + 50.0f && this.targetX <= this.baseY + 100.0f && this.targetY >= this.dragLimitX + 50.0f && this.targetY <= this.dragLimitX + 170.0f) {
                    this.showBanner = true;
                    if (this.targetY >= this.dragLimitX + 127.0f) {
                        this.swingConfirmed = true;
                    }
                }
            }
        } else {
            // Outside a round the drag goes to the menu screen.
            this.menuScreen.dragTo(this.touchDownPoint);
        }
        return true;
    }

    /**
     * Handles the swipe that releases the spinning pen. A horizontal fling passed through the
     * swipe box picks the swing direction (right or left, swapped when swingConfirmed), scrolls
     * the background to the matching side, chooses the target angle and calls Pen.release.
     */
    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        if (this.cameraShaking) {
            resetCamera();
        }
        // Only velocity x is used later, as the swipe strength.
        this.touchUpPoint = new Vector3(velocityX, velocityY, 0.0f);
        this.viewport.unproject(this.touchUpPoint);
        if (this.penSwinging) {
            this.meterActive = true;
            // Any fling while swinging restarts the meter, even one that does not release the pen.
            this.swingLimit = computeSwingWidth();
            playSound(this.slideSound);
            // A fling that is more vertical than horizontal never releases the pen.
            if (Math.abs(velocityX) > Math.abs(velocityY)) {
                if (velocityX > 0.0f) {
                    // Rightward fling: unconfirmed swings right with the left background half (0),
                    // confirmed swings left with the right half (-480).
                    if (this.showBanner) {
                        if (this.swingConfirmed) {
                            this.pen.swingRight = false;
                            slideOffset = -480;
                        } else {
                            this.pen.swingRight = true;
                            slideOffset = 0;
                        }
                        this.swingConfirmed = false;
                        this.penSwinging = false;
                        this.showBanner = false;
                        // setDropHeight must run before release, because release reads targetAngle
                        // to choose the celebration images.
                        setDropHeight();
                        this.pen.release();
                    }
                } else if (velocityX < 0.0f && this.showBanner) {
                    // Leftward fling mirrors the rightward case: confirmed swings right,
                    // unconfirmed swings left.
                    if (this.swingConfirmed) {
                        this.pen.swingRight = true;
                        slideOffset = 0;
                    } else {
                        this.pen.swingRight = false;
                        slideOffset = -480;
                    }
                    this.penSwinging = false;
                    this.showBanner = false;
                    setDropHeight();
                    this.pen.release();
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

    /**
     * Per-frame logic, in order: pen physics, tilt and slider, sway and background scroll, touch
     * menu, back key, thrown-pen return, drag bar and meter, win or lose banners, and the exit
     * slide. Outside a round only menuScreen.update runs in place of the round logic.
     */
    @Override
    public void updateScene(float deltaTime) {
        // The step is capped at 1/30 s, so a 0.1 s hitch advances everything by only 0.0333 s and
        // nothing jumps past its limits.
        float deltaTime2 = Math.min(deltaTime, 0.033333335f);
        if (gameActive) {
            // The pen advances only during or after a drop; before that it waits with raising
            // true.
            if (this.penDropping || this.pen.active) {
                this.pen.update(deltaTime2);
            }
            // Tilt is read every frame, so the slider drifts with the device even when not
            // playable.
            this.tilt = -Gdx.input.getAccelerometerX();
            if (this.playable) {
                updateSlider(deltaTime2);
            } else {
                this.sliderX += this.tilt * 100.0f * deltaTime2;
            }
            // Clamps keep the slider's pen on screen, and dragX follows the slider so the grab box
            // moves with it.
            if (this.sliderX < -65.0f) {
                this.sliderX = -65.0f;
            }
            if (this.sliderX > 272.0f) {
                this.sliderX = 272.0f;
            }
            this.dragX = this.sliderX + 159.0f;
            if (this.penDropping || this.pen.active) {
                this.sway += this.tilt * 3.5f * deltaTime2;
                if (this.sway < -3.8f) {
                    this.sway = -3.8f;
                }
                if (this.sway > 3.8f) {
                    this.sway = 3.8f;
                }
                // Example: sway 3.8 gives penBaseX 3.8 * 43 + 210 = 373.4, and sway -3.8 gives
                // 46.6.
                if (this.pen.penFallen) {
                    this.flameTime += deltaTime2;
                    this.penBaseX = this.sway * 43.0f + 240.0f - 30.0f;
                    updateWaves(deltaTime2);
                }
                // The first frame of each change in sway sign nudges the background by 500 *
                // deltaTime towards that side; the flags keep the nudge to once per change.
                if (this.sway > 0.0f && !this.swayedRight) {
                    this.swayedRight = true;
                    this.swayedLeft = false;
                    if (slideOffset < 0) {
                        slideOffset = (int) (slideOffset + 500.0f * deltaTime2);
                    }
                    if (slideOffset > 0) {
                        slideOffset = 0;
                    }
                } else if (this.sway < 0.0f && !this.swayedLeft) {
                    this.swayedLeft = true;
                    this.swayedRight = false;
                    if (slideOffset > -480) {
                        slideOffset = (int) (slideOffset - 500.0f * deltaTime2);
                    }
                    if (slideOffset < -480) {
                        slideOffset = -480;
                    }
                }
                // Tilt also scrolls the background continuously at 110 px/s per unit, clamped to
                // -480..0.
                slideOffset = (int) (slideOffset + -this.tilt * 110.0f * deltaTime2);
                if (slideOffset < -480) {
                    slideOffset = -480;
                }
                if (slideOffset > 0) {
                    slideOffset = 0;
                }
            }
            if (this.tilt < 0.0f) {
                if (this.slideAccel < 60.0f) {
                    this.slideAccel += 100.0f * deltaTime2;
                } else {
                    this.slideAccel = 60.0f;
                }
            } else if (this.slideAccel > 10.0f) {
                this.slideAccel -= 100.0f * deltaTime2;
            } else {
                this.slideAccel = 10.0f;
            }
        }
        // Touch is polled alongside the gestures so the menu buttons work whether or not a gesture
        // is recognized.
        if (Gdx.input.isTouched()) {
            boolean newPress = !touched;
            touched = true;
            this.viewport.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0.0f));
            if (gameActive) {
                // The menu button and the sound button react only on the first frame of a press,
                // so holding them does not toggle every frame.
                if (newPress && HitTest.contains(this.menuButtonBounds, touchPoint.x, touchPoint.y)) {
                    playSound(this.dropSound);
                    this.blinkOn = !this.blinkOn;
                }
                // Resume and exit react on any held frame while the menu is open.
                if (this.blinkOn) {
                    if (HitTest.contains(this.resumeButtonBounds, touchPoint.x, touchPoint.y)) {
                        playSound(this.dropSound);
                        this.blinkOn = false;
                    } else if (HitTest.contains(this.exitButtonBounds, touchPoint.x, touchPoint.y)) {
                        // Leaving for hand selection: music stops, an interstitial is requested,
                        // the next screen is set, then this screen's assets are released.
                        playSound(this.dropSound);
                        stopSpin();
                        this.callbacks.showInterstitialAd();
                        this.game.setScreen(new HandSelectScreen(this.game));
                        markDisposed();
                    } else if (newPress && HitTest.contains(this.soundButtonBounds, touchPoint.x, touchPoint.y)) {
                        // Turning sound off pauses both tracks. Turning it on resumes the
                        // background loop, and the spin loop only while the pen is swinging with
                        // phase above 3.
                        playSound(this.dropSound);
                        soundEnabled = !soundEnabled;
                        if (!soundEnabled) {
                            if (spinSound.isPlaying()) {
                                spinSound.pause();
                            }
                            if (coolSound.isPlaying()) {
                                coolSound.pause();
                            }
                        } else {
                            if (this.penSwinging && this.pen.phase > 3.0f && !spinSound.isPlaying()) {
                                spinSound.play();
                            }
                            if (!coolSound.isPlaying()) {
                                coolSound.play();
                            }
                        }
                    }
                }
            } else {
                // Outside a round every touched frame is passed to the menu as a drag start.
                this.menuScreen.startDrag(touchPoint);
            }
        } else {
            touched = false;
        }
        // key code 4 is the back key
        if (Gdx.input.isKeyPressed(4)) {
            toggleBlink();
        }
        if (gameActive) {
            // After a throw, the pen first slides 200 pixels towards the center at 700 px/s (right
            // if released left of 240, left if right of it; exactly 240 slides neither way), while
            // dragY falls back to 150 at 1200 px/s.
            if (this.penInHand && this.penReady) {
                if (this.throwRequested) {
                    if (this.releaseX < 240.0f) {
                        if (!this.slideDone) {
                            if (this.dragX < this.releaseX + 200.0f) {
                                this.dragX += 700.0f * deltaTime2;
                            } else {
                                this.dragX = this.releaseX + 200.0f;
                                this.slideDone = true;
                            }
                        }
                    } else if (this.releaseX > 240.0f && !this.slideDone) {
                        if (this.dragX > this.releaseX - 200.0f) {
                            this.dragX -= 700.0f * deltaTime2;
                        } else {
                            this.dragX = this.releaseX - 200.0f;
                            this.slideDone = true;
                        }
                    }
                }
                // penReturning stays true while the pen falls, which makes pan ignore input until
                // it lands.
                if (this.dragY > 150.0f) {
                    this.dragY -= 1200.0f * deltaTime2;
                    this.penReturning = true;
                } else {
                    this.penReturning = false;
                    this.penGrabbed = false;
                    this.dragY = 150.0f;
                    // On landing after a throw the pen snaps back to releaseX and the drop starts
                    // at height 50 with atPeak set. updateMotion then skips the rise: 50 is not
                    // above 50, so the pen settles on the next update.
                    if (this.throwRequested) {
                        this.dragX = this.releaseX;
                        this.penReady = false;
                        this.playable = false;
                        this.penDropping = true;
                        this.bounceCount = 0;
                        this.pen.reset();
                        this.pen.dropOffset = 50.0f;
                        this.pen.atPeak = true;
                        this.pen.descended = false;
                    }
                }
            }
            // The drag bar's start creeps towards the finger at 100 px/s, in the direction of the
            // swing.
            if (this.penSwinging && !this.penInHand) {
                if (this.pen.swingRight) {
                    if (this.swingStart > this.targetX) {
                        this.swingStart -= 100.0f * deltaTime2;
                    }
                } else if (this.swingStart < this.targetX) {
                    this.swingStart += 100.0f * deltaTime2;
                }
            }
            // The fill overshoots to swingLimit + 20 at 500 px/s, then eases back at 100 px/s.
            // Example: limit 171 rises to 191 in about 0.38 s and settles back in 0.2 s.
            if (this.swingMeterShown && this.meterActive) {
                if (!this.swingBack) {
                    if (this.swingMeter < this.swingLimit + 20.0f) {
                        this.swingMeter += 500.0f * deltaTime2;
                    } else {
                        this.swingBack = true;
                    }
                } else if (this.swingMeter > this.swingLimit) {
                    this.swingMeter -= 100.0f * deltaTime2;
                } else {
                    this.swingMeter = this.swingLimit;
                    this.swingBack = false;
                    this.meterActive = false;
                }
            }
        } else {
            this.menuScreen.update(deltaTime2, this.callbacks);
        }
        // The win banner slides from 805 down to 500 at 500 px/s, then holds for 1.5 s before the
        // result is stored.
        if (playerWon) {
            if (this.bannerY > 500) {
                this.bannerY = (int) (this.bannerY - 500.0f * deltaTime2);
            } else {
                if (this.winTime == 0L) {
                    this.winTime = TimeUtils.millis();
                }
                this.winElapsed = (TimeUtils.millis() - this.winTime) / 1000.0f;
                if (this.winElapsed >= 1.5f) {
                    // Records the win: a flag, a total, and a counter for player one's hand,
                    // flushed together before the screen changes.
                    this.settings.putBoolean("oppLost", true);
                    this.settings.putInteger("playerWins", this.settings.getInteger("playerWins") + 1);
                    if (this.playerHand.equals("kubolor")) {
                        this.settings.putInteger("kubolorWins", this.settings.getInteger("kubolorWins") + 1);
                    } else if (this.playerHand.equals("odeneho")) {
                        this.settings.putInteger("odenehoWins", this.settings.getInteger("odenehoWins") + 1);
                    } else if (this.playerHand.equals("dadaba")) {
                        this.settings.putInteger("dadabaWins", this.settings.getInteger("dadabaWins") + 1);
                    } else if (this.playerHand.equals("opeimu")) {
                        this.settings.putInteger("opeimuWins", this.settings.getInteger("opeimuWins") + 1);
                    } else if (this.playerHand.equals("oldSoldier")) {
                        this.settings.putInteger("oldSoldierWins", this.settings.getInteger("oldSoldierWins") + 1);
                    }
                    this.settings.flush();
                    this.game.setScreen(new com.melvetia.alikoto.screen.GameScreen(this.game));
                    markDisposed();
                }
            }
        } else if (playerLost) {
            // The loss path mirrors the win path, but the opponent's win counter uses the key
            // built from opponentName plus "Wins".
            if (this.bannerY > 500) {
                this.bannerY = (int) (this.bannerY - 500.0f * deltaTime2);
            } else {
                if (this.winTime == 0L) {
                    this.winTime = TimeUtils.millis();
                }
                this.winElapsed = (TimeUtils.millis() - this.winTime) / 1000.0f;
                if (this.winElapsed >= 1.5f) {
                    this.settings.putBoolean("playerLost", true);
                    this.settings.putInteger(this.opponentName + "Wins", this.settings.getInteger(this.opponentName + "Wins", 0) + 1);
                    if (this.playerHand.equals("kubolor")) {
                        this.settings.putInteger("kubolorLosses", this.settings.getInteger("kubolorLosses") + 1);
                    } else if (this.playerHand.equals("odeneho")) {
                        this.settings.putInteger("odenehoLosses", this.settings.getInteger("odenehoLosses") + 1);
                    } else if (this.playerHand.equals("dadaba")) {
                        this.settings.putInteger("dadabaLosses", this.settings.getInteger("dadabaLosses") + 1);
                    } else if (this.playerHand.equals("opeimu")) {
                        this.settings.putInteger("opeimuLosses", this.settings.getInteger("opeimuLosses") + 1);
                    } else if (this.playerHand.equals("oldSoldier")) {
                        this.settings.putInteger("oldSoldierLosses", this.settings.getInteger("oldSoldierLosses") + 1);
                    }
                    this.settings.flush();
                    this.game.setScreen(new com.melvetia.alikoto.screen.GameScreen(this.game));
                    markDisposed();
                }
            }
        }
        // Exit slide: the background moves left at 200 px/s to -480, then music stops and assets
        // are released.
        if (exiting) {
            if (slideOffset > -480) {
                slideOffset = (int) (slideOffset - 200.0f * deltaTime2);
                if (slideOffset < -480) {
                    slideOffset = -480;
                }
            } else {
                slideOffset = -480;
                stopSpin();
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
     * Draws the frame in three passes: the 2D background and held pen, then the 3D pen and flame
     * pass with their own begin and end, then overlays and the score header in a fresh batch.
     * Nothing is drawn once disposed is set, because the assets are gone.
     */
    @Override
    public void drawScene(float deltaTime) {
        if (!this.disposed) {
            GL20 gl = Gdx.gl;
            gl.glClear(16640);
            this.projMatrix.setToOrtho2D(0.0f, 0.0f, 480.0f, 800.0f);
            // During the landing zoom the batch uses the zooming viewport; otherwise it uses the
            // fixed orthographic matrix.
            if (this.cameraShaking) {
                this.batch.setProjectionMatrix(this.viewport.combined);
                this.viewport.update();
            } else {
                this.batch.setProjectionMatrix(this.projMatrix);
            }
            this.batch.begin();
            this.batch.enableBlending();
            this.batch.setColor(Color.WHITE);

            // Exit layout: six menu tiles placed on the right half of the background, so they
            // slide in with slideOffset.
            if (exiting) {
                this.batch.draw(this.backgroundRegion, slideOffset, 0.0f, 960.0f, 800.0f);
                this.batch.draw(this.menuTileRegion, slideOffset + 480 + 10, 400.0f, 88.0f, 74.666664f);
                this.batch.draw(this.menuTileRegion, slideOffset + 480 + 200, 400.0f, 88.0f, 74.666664f);
                this.batch.draw(this.menuTileRegion, slideOffset + 480 + 380, 400.0f, 88.0f, 74.666664f);
                this.batch.draw(this.menuTileRegion, slideOffset + 480 + 10, 100.0f, 88.0f, 74.666664f);
                this.batch.draw(this.menuTileRegion, slideOffset + 480 + 200, 100.0f, 88.0f, 74.666664f);
                this.batch.draw(this.menuTileRegion, slideOffset + 480 + 380, 100.0f, 88.0f, 74.666664f);
            } else {
                this.batch.draw(this.backgroundRegion, slideOffset, 0.0f, 960.0f, 800.0f);
                if (gameActive) {
                    // The held or dragged pen sprite is mirrored when left of x 240, so it always
                    // faces the middle.
                    if (this.playable || this.penReady) {
                        if (this.penInHand) {
                            if (this.dragX < 240.0f) {
                                this.batch.draw(this.itemsTexture10, this.dragX - 70.0f, this.dragY - 70.0f, 130.0f, 140.0f, 5, 440, 169, 182, true, false);
                            } else {
                                this.batch.draw(this.penHeadRegion, this.dragX - 70.0f, this.dragY - 70.0f, 130.0f, 140.0f);
                            }
                        } else if (this.targetX < 240.0f) {
                            this.batch.draw(this.itemsTexture10, this.targetX - 70.0f, this.targetY - 70.0f, 140.0f, 130.0f, 5, 440, 169, 182, true, false);
                        } else {
                            this.batch.draw(this.penHeadRegion, this.targetX - 70.0f, this.targetY - 70.0f, 130.0f, 140.0f);
                        }
                    }
                    // The batch is closed before the 3D pass and reopened afterwards, since
                    // ModelBatch and drawPenPart need the GL state to themselves.
                    this.batch.end();
                    if (this.penDropping) {
                        drawPenPart(this.pen);
                    }
                    if (this.pen.active) {
                        drawScene(gl, deltaTime);
                    }
                    this.batch.begin();
                    this.batch.enableBlending();
                    this.batch.setColor(Color.WHITE);

                    if (this.celebrating) {
                        this.batch.draw(this.celebrateBanner, 150.0f, this.splashY1, this.celebrateBanner.getRegionWidth() / 1.4f, this.celebrateBanner.getRegionHeight() / 1.4f);
                        this.batch.draw(this.celebrateText, this.splashX2, this.splashY2, this.celebrateText.getRegionWidth() / 1.5f, this.celebrateText.getRegionHeight() / 1.5f);
                    }

                    // Meter fill height is swingMeter, and the tick marks y 342 on the frame that
                    // starts at 165.
                    if (this.swingMeterShown) {
                        this.batch.draw(this.meterFrameRegion, 12.0f, 165.0f, 14.0f, 348.0f);
                        this.batch.draw(this.meterFillRegion, 13.0f, 166.0f, 11.0f, this.swingMeter);
                        this.batch.draw(this.meterTickRegion, 0.0f, 342.0f, 36.0f, 4.0f);
                    }
                    // The drag bar spans from just left of swingStart to the finger, with its
                    // width taken from whichever side the swing goes.
                    if (this.penSwinging && !this.penInHand) {
                        if (this.pen.swingRight) {
                            this.batch.draw(this.dragBarRegion, this.swingStart - 10.0f, this.targetY, this.swingStart - this.targetX + 10.0f, 41.0f);
                        } else {
                            this.batch.draw(this.dragBarRegion, this.swingStart - 10.0f, this.targetY, this.targetX - this.swingStart + 10.0f, 41.0f);
                        }
                    }
                } else {
                    // Outside a round the menu screen draws into the same batch.
                    this.menuScreen.draw(this.batch);
                }

                // The header, hands, names, scores, prize and bars draw in both states, on top of
                // the round or the menu.
                this.batch.draw(this.headerRegion, 0.0f, 695.0f, 480.0f, 106.0f);
                this.batch.draw(this.playerHandRegion, 40.0f, 755.0f, this.playerHandRegion.getRegionWidth() / 7.0f, this.playerHandRegion.getRegionHeight() / 7.0f);
                // The shared opponent region is flipped for drawing and flipped back, since flip
                // changes the region itself and would otherwise alternate every frame.
                this.opponentHandRegion.flip(true, false);
                this.batch.draw(this.opponentHandRegion, 375.0f, 757.0f, this.opponentHandRegion.getRegionWidth() / 6.0f, this.opponentHandRegion.getRegionHeight() / 6.0f);
                this.opponentHandRegion.flip(true, false);
                this.fontSmall.draw(this.batch, this.playerName, 98.0f, 765.0f);
                this.fontSmall.draw(this.batch, this.opponentName, 293.0f, 765.0f);
                this.fontWhite.draw(this.batch, "" + playerScore, 100.0f, 737.0f);
                this.fontWhite.draw(this.batch, "" + opponentScore, 350.0f, 737.0f);
                // The prize and coin positions suit the two lengths the constructor produces (for
                // example "1,000" and "25,000").
                if (this.prizeText.length() == 5) {
                    this.fontLarge.draw(this.batch, "" + this.prizeText, 172.0f, 735.0f);
                    this.batch.draw(this.prizeCoinRegion, 251.0f, 708.0f, 53.68421f, 37.36842f);
                } else if (this.prizeText.length() == 6) {
                    this.fontLarge.draw(this.batch, "" + this.prizeText, 160.0f, 735.0f);
                    this.batch.draw(this.prizeCoinRegion, 260.0f, 708.0f, 53.68421f, 37.36842f);
                }
                this.batch.draw(this.leftBarFrameRegion, 0.0f, 670.0f, 228.0f, 18.0f);
                this.batch.draw(this.barFillRegion, 216.0f, 676.0f, leftBarWidth, 9.0f);
                this.batch.draw(this.rightBarFrameRegion, 252.0f, 670.0f, 228.0f, 18.0f);
                this.batch.draw(this.barFillRegion, 264.0f, 676.0f, rightBarWidth, 9.0f);

                // The menu panel and its sound-off mark sit under the button rectangles checked in
                // updateScene.
                if (this.blinkOn) {
                    this.batch.draw(this.menuPanelRegion, 379.0f, 361.0f, 102.0f, 208.0f);
                    if (!soundEnabled) {
                        this.batch.draw(this.soundOffRegion, 414.0f, 380.0f, 30.0f, 33.0f);
                    }
                }

                // Result banners are drawn at bannerY, which updateScene slides down.
                if (playerWon) {
                    this.batch.draw(this.resultBannerRegion, 140.0f, this.bannerY - 60, 205.0f, 143.0f);
                    this.batch.draw(this.winLabelRegion, 164.0f, this.bannerY);
                } else if (playerLost) {
                    this.batch.draw(this.resultBannerRegion, 115.0f, this.bannerY - 80, 250.0f, 180.0f);
                    this.batch.draw(this.loseLabelRegion, 140.0f, this.bannerY);
                }
            }
            this.batch.end();
        }
    }

    /**
     * Lifting the finger ends a grab or a swipe. A grabbed pen rests where it was let go and falls
     * back to y 150 in updateScene; a release at y 500 or above also turns into a throw and drop.
     */
    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        if (gameActive) {
            if (this.penReady && this.penGrabbed) {
                this.penInHand = true;
                this.playable = true;
                this.dragX = this.targetX;
                this.dragY = this.targetY;
                this.releaseX = this.dragX;
                // Example: letting go at y 520 sets throwRequested; at y 480 the pen only falls
                // back and can be grabbed again.
                if (this.targetY >= 500.0f) {
                    this.throwRequested = true;
                }
                playSoundWithVolume(this.dragFallSound, 0.3f);
            } else if (this.penSwinging) {
                // Lifting during a swipe re-arms the anchor capture for the next pan.
                this.penInHand = true;
            }
        } else {
            this.menuScreen.release();
        }
        return true;
    }

    /**
     * Sets disposed first so drawScene stops drawing, then releases the sounds, music, textures,
     * fonts, batches and model, and asks menuScreen to release its own assets. The exit button,
     * the win and lose paths and the exit slide call it right after switching screens.
     */
    @Override
    public void markDisposed() {
        this.disposed = true;
        this.dropSound.dispose();
        this.hitSound.dispose();
        this.toppleSound.dispose();
        this.slideSound.dispose();
        this.stretchSound.dispose();
        this.dragFallSound.dispose();
        this.applauseSound.dispose();
        this.laughSound.dispose();
        spinSound.dispose();
        this.starSound.dispose();
        this.itemsTexture4.dispose();
        this.itemsTexture2.dispose();
        this.itemsTexture8.dispose();
        this.itemsTexture5.dispose();
        this.itemsTexture9.dispose();
        this.itemsTexture10.dispose();
        this.itemsTexture1.dispose();
        this.stoneHoldersTexture.dispose();
        this.levelLogosTexture.dispose();
        this.oldSoldierTexture.dispose();
        this.fontWhite.dispose();
        this.fontLarge.dispose();
        this.obroniTexture.dispose();
        this.dadabaTexture.dispose();
        this.spinnersTexture.dispose();
        this.dropSound2.dispose();
        this.whistleSound.dispose();
        this.ohSound.dispose();
        this.hitSound2.dispose();
        coolSound.dispose();
        this.batch.dispose();
        this.penRenderer.dispose();
        this.penModel.dispose();
        this.fontSmall.dispose();
        this.menuScreen.disposeAssets();
    }

    /**
     * The round's pen as a 3D model instance whose flags form a state machine. raising moves the
     * 2D head up and down via dropOffset; falling lifts and drops the 3D model; penFallen spins it
     * until a swipe or a topple; penLanded swings it after release; then released or
     * roundEndPending ends the round. Each step writes back into GameScreen's flags, timers,
     * scores and camera.
     */
    class Pen extends ModelInstance {
        public boolean falling;
        public boolean penFallen;
        public boolean swingEnded;
        public boolean penSettling;
        public boolean swayRight;
        public boolean swayLeft;
        public boolean penLanded;
        /**
         * Height of the 2D pen head drawn by drawPenPart during the rise and fall.
         */
        public float dropOffset;
        /**
         * Angle about Z at which the swing ends, set by setDropHeight. 185 and 220 are the scoring
         * targets; 80 and 85 end without points.
         */
        public float targetAngle;
        public float spinOffset;
        public boolean wobbleDone;
        public boolean atPeak;
        public boolean descended;
        public boolean active;
        public boolean swingRight;
        public boolean returnedToCenter;
        /**
         * Picked at random when the pen settles; it decides which way a topple tips and its
         * stopping angle.
         */
        public boolean fallsLeft;
        /**
         * For targets that must be passed and then returned to (85, and 220 via 140), records that
         * the angle has gone past the threshold once.
         */
        public boolean crossedThreshold;
        float rotation;
        public int posA;
        public int posB;
        public int posC;
        public int posD;
        public int posE;
        public int posF;
        float animTime;
        /**
         * Wobble and spin amount: it starts at 11, rises to maxPhase and then falls, and a value
         * below 3 while fallen means a topple.
         */
        public float phase;
        /**
         * Degrees turned about Z per frame during the swing; it grows by swingRange per second, so
         * the swing speeds up.
         */
        public float swingTime;
        /**
         * Rate of change of phase per second; its sign flips at maxPhase, and release uses the
         * sign to tell a rising wobble from a falling one.
         */
        public float swingSpeed;
        /**
         * Acceleration of the swing: 9 by default, and 7 or 5 for scoring swipes made late in a
         * falling wobble.
         */
        public float swingRange;
        public float maxPhase;
        /**
         * Speed of the 2D rise and fall in pixels per second (1200), then reused as 4.5 after
         * settling.
         */
        public float fallSpeed;
        public boolean raising;
        /**
         * The transform's translation, read at the start of every update and used for height
         * checks and projection.
         */
        public Vector3 motionVector;
        /**
         * Width and height of the model's bounding box; drawScene uses the height to lower the
         * projected pen position.
         */
        public float boundsMin;
        public float boundsMax;
        /**
         * Scratch objects reused every frame, so angle checks allocate nothing.
         */
        Quaternion scratch;
        Random random;

        /**
         * reset runs before motionVector is created; it does not touch motionVector, so the order
         * is safe.
         */
        public Pen(Model model, float x, float y, float z) {
            super(model, x, y, z);
            reset();
            this.motionVector = new Vector3();
            this.boundsMin = model.calculateBoundingBox(new BoundingBox()).getWidth();
            this.boundsMax = model.calculateBoundingBox(new BoundingBox()).getHeight();
            this.scratch = new Quaternion();
            this.random = new Random();
        }

        /**
         * Advances exactly one phase of the state machine per call, followed by the wobble and
         * decoration updates at the end. Each phase finishes by setting the flags of the next one,
         * so later frames take a different branch.
         */
        private void updateMotion(float deltaTime) {
            // Reading the translation first means every branch compares against this frame's start
            // position.
            this.transform.getTranslation(this.motionVector);
            if (this.raising) {
                if (!this.atPeak) {
                    // Rise: dropOffset climbs at 1200 px/s from 120 to 650 (about 0.44 s), then
                    // falls back to 50 (0.5 s).
                    if (this.dropOffset < 650.0f) {
                        this.dropOffset += this.fallSpeed * deltaTime;
                    } else {
                        this.atPeak = true;
                        this.descended = false;
                    }
                } else if (!this.descended) {
                    if (this.dropOffset > 50.0f) {
                        this.dropOffset -= this.fallSpeed * deltaTime;
                    } else {
                        // Settling hands over to the 3D pen: fallSpeed drops to 4.5, active makes
                        // present draw the model, and whoever plays this turn gets 2 points; the
                        // player's 2 points are then added to the stored "score" and flushed at
                        // once.
                        this.penSettling = true;
                        this.falling = true;
                        this.atPeak = false;
                        this.descended = true;
                        this.active = true;
                        this.raising = false;
                        this.fallSpeed = 4.5f;
                        GameScreen.this.playSound(GameScreen.this.hitSound2);
                        // A coin flip decides which way a later topple tips; reset clears it.
                        if (new Random().nextInt(2) == 0) {
                            this.fallsLeft = true;
                        }
                        if (GameScreen.playerFirst) {
                            GameScreen.playerScore += 2;
                        } else {
                            GameScreen.opponentScore += 2;
                        }
                        GameScreen.this.settings.putInteger("score", GameScreen.this.settings.getInteger("score", 0) + (GameScreen.playerFirst ? 2 : 0)).flush();
                    }
                }
            } else if (this.falling) {
                // 3D drop: the model rises at 15 units/s to y 8, then falls to -3.5. From -9.5
                // that is about 1.17 s up and 0.77 s down.
                if (!this.atPeak) {
                    if (this.motionVector.y < 8.0f) {
                        this.transform.translate(0.0f, 15.0f * deltaTime, 0.0f);
                    } else {
                        this.atPeak = true;
                    }
                } else if (this.motionVector.y > -3.5f) {
                    this.transform.translate(0.0f, -15.0f * deltaTime, 0.0f);
                } else {
                    // Landing hands over to the spin: zoom starts, swipe input opens, the meter
                    // appears, and the spin loop plays if sound is on.
                    this.falling = false;
                    this.penFallen = true;
                    GameScreen.this.cameraShaking = true;
                    GameScreen.this.cameraShakeOut = true;
                    GameScreen.this.penSwinging = true;
                    GameScreen.this.penInHand = true;
                    GameScreen.this.swingMeterShown = true;
                    GameScreen.this.swingMeter = 0.0f;
                    if (GameScreen.soundEnabled) {
                        GameScreen.spinSound.setVolume(0.5f);
                        GameScreen.spinSound.setLooping(true);
                        GameScreen.spinSound.play();
                        GameScreen.this.spinSoundStopped = false;
                    }
                }
            }
            // While fallen, the landing zoom advances and the pen drifts in depth between z -3.5
            // and z -15 at 3 units/s, reversing at each end.
            if (this.penFallen) {
                GameScreen.this.updateCameraShake();
                if (!this.swayLeft) {
                    if (this.motionVector.z < -3.5f) {
                        this.transform.translate(0.0f, 0.0f, 3.0f * deltaTime);
                    } else {
                        this.swayLeft = true;
                        this.swayRight = false;
                    }
                } else if (!this.swayRight) {
                    if (this.motionVector.z > -15.0f) {
                        this.transform.translate(0.0f, 0.0f, -3.0f * deltaTime);
                    } else {
                        this.swayRight = true;
                        this.swayLeft = false;
                    }
                }
                // A phase below 3 means the wobble has died out: the pen topples. phase is pinned
                // at 1, the spin sound stops, and the model sinks towards y -5.
                if (this.phase < 3.0f) {
                    this.phase = 1.0f;
                    GameScreen.this.stopSpinSound();
                    if (this.motionVector.y > -5.0f) {
                        this.transform.translate(0.0f, -10.0f * deltaTime, 0.0f);
                    }
                    // The tip-over is 2 * deltaTime degrees per frame about X, until the angle
                    // reaches 80 (fallsLeft) or drops to 8. A final 50-degree snap then finishes
                    // it and sets the round to end.
                    if (this.fallsLeft) {
                        if (this.transform.getRotation(this.scratch).getAngleAround(Vector3.X) < 80.0f) {
                            this.transform.rotate(1.0f, 0.0f, 0.0f, 2.0f * deltaTime);
                        } else {
                            this.transform.rotate(1.0f, 0.0f, 0.0f, 50.0f);
                            this.penSettling = false;
                            this.penFallen = false;
                            GameScreen.this.penSwinging = false;
                            GameScreen.this.playSound(GameScreen.this.dropSound2);
                            GameScreen.this.roundEndPending = true;
                        }
                    } else if (this.transform.getRotation(this.scratch).getAngleAround(Vector3.X) > 8.0f) {
                        this.transform.rotate(1.0f, 0.0f, 0.0f, 2.0f * deltaTime);
                    } else {
                        this.transform.rotate(1.0f, 0.0f, 0.0f, -50.0f);
                        this.penSettling = false;
                        this.penFallen = false;
                        GameScreen.this.penSwinging = false;
                        GameScreen.this.playSound(GameScreen.this.dropSound2);
                        GameScreen.this.roundEndPending = true;
                    }
                }
            } else if (this.penLanded) {
                // Swing phase: it ends when the target angle is reached, or after 3 seconds
                // whatever the angle. The time-out plays the hit sound for scoring targets too.
                if (!this.swingEnded) {
                    if (GameScreen.this.dropTime == 0L) {
                        GameScreen.this.dropTime = TimeUtils.millis();
                    }
                    GameScreen.this.dropElapsed = (TimeUtils.millis() - GameScreen.this.dropTime) / 1000.0f;
                    if (GameScreen.this.dropElapsed >= 3.0f) {
                        this.swingEnded = true;
                        this.swingTime = 0.0f;
                        if (this.targetAngle == 185.0f || this.targetAngle == 220.0f) {
                            GameScreen.this.playSound(GameScreen.this.hitSound);
                        }
                    }
                    // A right swing pulls sway up to 2.5 and scrolls the background to the right
                    // half.
                    if (this.swingRight) {
                        if (GameScreen.this.sway < 2.5f) {
                            GameScreen.this.sway += 10.0f * deltaTime;
                        }
                        if (GameScreen.slideOffset > -480) {
                            GameScreen.slideOffset = (int) (GameScreen.slideOffset - 200.0f * deltaTime);
                        }
                        if (GameScreen.slideOffset < -480) {
                            GameScreen.slideOffset = -480;
                        }
                        // Target 85 must be reached and then come back below 85 before the swing
                        // ends, so the pen overshoots once.
                        if (this.targetAngle == 85.0f) {
                            this.swingTime += this.swingRange * deltaTime;
                            if (!this.crossedThreshold && this.transform.getRotation(this.scratch).getAngleAround(Vector3.Z) >= this.targetAngle) {
                                this.crossedThreshold = true;
                            } else if (this.crossedThreshold && this.transform.getRotation(this.scratch).getAngleAround(Vector3.Z) <= this.targetAngle) {
                                this.swingEnded = true;
                                this.swingTime = 0.0f;
                                this.crossedThreshold = false;
                            }
                        } else {
                            // Other right-swing targets stop growing the swing at the target and
                            // end as soon as it is reached.
                            if (this.transform.getRotation(this.scratch).getAngleAround(Vector3.Z) < this.targetAngle) {
                                this.swingTime += this.swingRange * deltaTime;
                            }
                            if (this.transform.getRotation(this.scratch).getAngleAround(Vector3.Z) >= this.targetAngle) {
                                this.swingEnded = true;
                                this.swingTime = 0.0f;
                                if (this.targetAngle == 185.0f || this.targetAngle == 220.0f) {
                                    GameScreen.this.playSound(GameScreen.this.hitSound);
                                }
                            }
                        }
                    } else {
                        // A left swing mirrors the right one: sway goes to -2.5, the background
                        // scrolls to the left half, and swingTime runs negative.
                        if (GameScreen.this.sway > -2.5f) {
                            GameScreen.this.sway -= 10.0f * deltaTime;
                        }
                        if (GameScreen.slideOffset < 0) {
                            GameScreen.slideOffset = (int) (GameScreen.slideOffset + 200.0f * deltaTime);
                        }
                        if (GameScreen.slideOffset > 0) {
                            GameScreen.slideOffset = 0;
                        }
                        this.swingTime -= this.swingRange * deltaTime;
                        // Target 220 on a left swing uses 140 as its crossing angle and plays the
                        // hit sound when it comes back through.
                        if (this.targetAngle == 220.0f) {
                            if (!this.crossedThreshold && this.transform.getRotation(this.scratch).getAngleAround(Vector3.Z) >= 140.0f) {
                                this.crossedThreshold = true;
                            } else if (this.crossedThreshold && this.transform.getRotation(this.scratch).getAngleAround(Vector3.Z) <= 140.0f) {
                                this.swingEnded = true;
                                this.swingTime = 0.0f;
                                GameScreen.this.playSound(GameScreen.this.hitSound);
                                this.crossedThreshold = false;
                            }
                        } else if (this.targetAngle == 85.0f) {
                            if (!this.crossedThreshold && this.transform.getRotation(this.scratch).getAngleAround(Vector3.Z) >= this.targetAngle) {
                                this.crossedThreshold = true;
                            } else if (this.crossedThreshold && this.transform.getRotation(this.scratch).getAngleAround(Vector3.Z) <= this.targetAngle) {
                                this.swingEnded = true;
                                this.swingTime = 0.0f;
                                this.crossedThreshold = false;
                            }
                        } else if (this.transform.getRotation(this.scratch).getAngleAround(Vector3.Z) > this.targetAngle) {
                            // Left swings to 80 or 185 end as soon as the measured angle exceeds
                            // the target.
                            this.swingEnded = true;
                            this.swingTime = 0.0f;
                        }
                    }
                    // For scoring targets the pen lifts to y -0.5 at 7 units/s during the swing,
                    // then sinks towards -8 at 3.5 units/s.
                    if (this.targetAngle == 185.0f || this.targetAngle == 220.0f) {
                        if (!this.returnedToCenter) {
                            if (this.motionVector.y < -0.5f) {
                                this.transform.translate(0.0f, 7.0f * deltaTime, 0.0f);
                            } else {
                                this.returnedToCenter = true;
                            }
                        } else if (this.motionVector.y > -8.0f) {
                            this.transform.translate(0.0f, -3.5f * deltaTime, 0.0f);
                        }
                    }
                } else if (this.phase < 7.0f) {
                    // After the swing, phase climbs from 1 to 7 by 0.08 per frame (75 frames), so
                    // the spin rotation in drawScene speeds up.
                    this.phase = (float) (this.phase + 0.08);
                } else if (this.motionVector.y > -8.0f) {
                    this.transform.translate(0.0f, -3.0f * deltaTime, 0.0f);
                } else {
                    // Final pose about Z by side and target: right with 85 gives -85, right with
                    // 80 gives 80, right with 185 or 220 gives 185; left with 80 gives -80, left
                    // with 220 gives 185, and the rest use the target. The pose is then tilted 15
                    // degrees and placed at y -8.
                    if (this.swingRight) {
                        if (this.targetAngle != 185.0f && this.targetAngle != 220.0f) {
                            if (this.targetAngle == 85.0f) {
                                this.transform.setToRotation(0.0f, 0.0f, 1.0f, -this.targetAngle);
                            } else {
                                this.transform.setToRotation(0.0f, 0.0f, 1.0f, this.targetAngle);
                            }
                        } else {
                            this.transform.setToRotation(0.0f, 0.0f, 1.0f, 185.0f);
                        }
                    } else if (this.targetAngle == 80.0f) {
                        this.transform.setToRotation(0.0f, 0.0f, 1.0f, -this.targetAngle);
                    } else if (this.targetAngle == 220.0f) {
                        this.transform.setToRotation(0.0f, 0.0f, 1.0f, 185.0f);
                    } else {
                        this.transform.setToRotation(0.0f, 0.0f, 1.0f, this.targetAngle);
                    }
                    // setToRotation wipes the summed per-frame rotations, so the resting pose does
                    // not depend on how the swing went.
                    this.transform.rotate(1.0f, 0.0f, 0.0f, 15.0f);
                    this.transform.setTranslation(0.0f, -8.0f, this.motionVector.z);
                    this.phase = 0.0f;
                    this.swingEnded = false;
                    this.penLanded = false;
                    // released starts the splash phase; the +5 and the stored score apply only to
                    // scoring targets.
                    GameScreen.this.released = true;
                    GameScreen.this.playSound(GameScreen.this.toppleSound);
                    if (this.targetAngle != 185.0f && this.targetAngle != 220.0f) {
                        GameScreen.this.playSoundWithVolume(GameScreen.this.ohSound, 0.8f);
                    } else {
                        GameScreen.this.celebrating = true;
                        GameScreen.this.playSoundWithVolume(GameScreen.this.applauseSound, 0.2f);
                        if (GameScreen.playerFirst) {
                            GameScreen.playerScore += 5;
                        } else {
                            GameScreen.opponentScore += 5;
                        }
                        GameScreen.this.settings.putInteger("score", GameScreen.this.settings.getInteger("score", 0) + (GameScreen.playerFirst ? 5 : 0)).flush();
                    }
                }
            } else if (GameScreen.this.released) {
                // Splash: the two images rise at their own speeds, and once splashY1 reaches 500
                // the round outcome is decided.
                if (GameScreen.this.splashX2 < 500) {
                    GameScreen.this.splashX2 = (int) (GameScreen.this.splashX2 + 150.0f * deltaTime);
                }
                if (GameScreen.this.splashY2 < 850) {
                    GameScreen.this.splashY2 = (int) (GameScreen.this.splashY2 + 150.0f * deltaTime);
                }
                if (GameScreen.this.splashY1 < 500) {
                    GameScreen.this.splashY1 = (int) (GameScreen.this.splashY1 + 500.0f * deltaTime);
                } else {
                    GameScreen.this.splashY1 = 500;
                    // Non-scoring: a new round starts, the turn passes, and the background goes to
                    // the right half.
                    if (this.targetAngle != 185.0f && this.targetAngle != 220.0f) {
                        GameScreen.this.resetRound();
                        reset();
                        GameScreen.this.resetCamera();
                        GameScreen.playerFirst = !GameScreen.playerFirst;
                        GameScreen.slideOffset = -480;
                    } else {
                        // Scoring: the star sound plays once, the images show until 2 s, and at
                        // 2.5 s the round resets and the match hands over to the menu screen with
                        // the turn unchanged.
                        if (!GameScreen.this.starSoundPlayed) {
                            GameScreen.this.playSound(GameScreen.this.starSound);
                            GameScreen.this.starSoundPlayed = true;
                        }
                        if (GameScreen.this.winTime == 0L) {
                            GameScreen.this.winTime = TimeUtils.millis();
                        }
                        GameScreen.this.winElapsed = (TimeUtils.millis() - GameScreen.this.winTime) / 1000.0f;
                        if (GameScreen.this.winElapsed >= 2.0f && GameScreen.this.winElapsed < 2.5f) {
                            GameScreen.this.celebrating = false;
                        } else if (GameScreen.this.winElapsed >= 2.5f) {
                            GameScreen.this.menuScreen.reset();
                            GameScreen.this.resetRound();
                            reset();
                            GameScreen.this.resetCamera();
                            GameScreen.gameActive = false;
                            GameScreen.slideOffset = -480;
                        }
                    }
                }
            } else if (GameScreen.this.roundEndPending) {
                // After a topple, a 2-second pause, then a new round with the turn passed on.
                if (GameScreen.this.flashTime == 0L) {
                    GameScreen.this.flashTime = TimeUtils.millis();
                }
                GameScreen.this.loseElapsed = (TimeUtils.millis() - GameScreen.this.flashTime) / 1000.0f;
                if (GameScreen.this.loseElapsed >= 2.0f) {
                    GameScreen.this.resetRound();
                    reset();
                    GameScreen.this.resetCamera();
                    GameScreen.playerFirst = !GameScreen.playerFirst;
                    GameScreen.slideOffset = -480;
                }
            }
            // Spin wobble: phase oscillates up to maxPhase and back
            if (this.penSettling) {
                // Example: phase rises from 11 at 1.4 per second and reaches 17.6 after about 4.7
                // s; the sign then flips, and it falls to the topple threshold of 3 about 10.4 s
                // later. That leaves roughly 15 s to swipe.
                if (this.phase >= this.maxPhase) {
                    this.swingSpeed = -this.swingSpeed;
                }
                this.phase += this.swingSpeed * deltaTime;
            }
            // While falling or fallen these counters and the hint position advance each frame.
            if (this.falling || this.penFallen) {
                if (this.posA < 600) {
                    this.posA = (int) (this.posA + 250.0f * deltaTime);
                }
                if (this.posB > -200) {
                    this.posB = (int) (this.posB - 250.0f * deltaTime);
                }
                if (this.posD < 900) {
                    this.posD = (int) (this.posD + 250.0f * deltaTime);
                }
                this.posE = (int) (this.posE + 10.0f);
                this.rotation += -4.0f;
                if (GameScreen.this.hintX < 500.0f) {
                    GameScreen.this.hintX = GameScreen.this.hintX + 150.0f * deltaTime;
                }
                if (GameScreen.this.hintY < 850.0f) {
                    GameScreen.this.hintY = GameScreen.this.hintY + 180.0f * deltaTime;
                }
            }
        }

        // Launches the pen after a swipe and picks the celebration images from the current phase
        private void release() {
            // Entering penLanded first makes the next update take the swing branch; penDropping is
            // cleared so drawPenPart stops.
            this.penLanded = true;
            GameScreen.this.penDropping = false;
            this.penSettling = false;
            this.penFallen = false;
            // Only scoring targets change the celebration pair or the swing acceleration; other
            // targets keep the defaults.
            if (this.targetAngle == 185.0f || this.targetAngle == 220.0f) {
                // Rising wobble: 11-13 picks banner C, 13-15 banner A (both with text E), up to 16
                // banner D with text G, above 16 banner B with text F.
                if (this.swingSpeed > 0.0f) {
                    if (this.phase >= 11.0f && this.phase <= 15.0f) {
                        if (this.phase < 13.0f) {
                            GameScreen.this.celebrateBanner = GameScreen.this.celebrateRegionC;
                        } else {
                            GameScreen.this.celebrateBanner = GameScreen.this.celebrateRegionA;
                        }
                        GameScreen.this.celebrateText = GameScreen.this.celebrateRegionE;
                    } else if (this.phase > 15.0f && this.phase <= 16.0f) {
                        GameScreen.this.celebrateBanner = GameScreen.this.celebrateRegionD;
                        GameScreen.this.celebrateText = GameScreen.this.celebrateRegionG;
                    } else if (this.phase > 16.0f) {
                        GameScreen.this.celebrateBanner = GameScreen.this.celebrateRegionB;
                        GameScreen.this.celebrateText = GameScreen.this.celebrateRegionF;
                    }
                } else if (this.phase >= 16.0f && this.phase <= 17.0f) {
                    // Falling wobble: 16-17 gives A and E; 12-16 gives D and G with swingRange 7;
                    // below 12 gives B and F with swingRange 5. Example: a swipe at phase 14 on
                    // the way down swings with acceleration 7 instead of 9.
                    GameScreen.this.celebrateBanner = GameScreen.this.celebrateRegionA;
                    GameScreen.this.celebrateText = GameScreen.this.celebrateRegionE;
                } else if (this.phase >= 12.0f && this.phase <= 16.0f) {
                    GameScreen.this.celebrateBanner = GameScreen.this.celebrateRegionD;
                    GameScreen.this.celebrateText = GameScreen.this.celebrateRegionG;
                    this.swingRange = 7.0f;
                } else if (this.phase < 12.0f) {
                    GameScreen.this.celebrateBanner = GameScreen.this.celebrateRegionB;
                    GameScreen.this.celebrateText = GameScreen.this.celebrateRegionF;
                    this.swingRange = 5.0f;
                }
            }
            // phase restarts at 1 for the post-swing spin-up, and setToRotation discards the
            // wobble so the swing starts from a clean 15-degree lean.
            this.phase = 1.0f;
            this.transform.getTranslation(this.motionVector);
            this.transform.setToRotation(-1.0f, 0.0f, 0.0f, 15.0f);
            this.transform.setTranslation(0.0f, -4.5f, this.motionVector.z);
            GameScreen.this.stopSpinSound();
        }

        /**
         * animTime accumulates before the state step.
         */
        public void update(float deltaTime) {
            this.animTime += deltaTime;
            updateMotion(deltaTime);
        }

        /**
         * Restores the start-of-drop state; resetRound and the throw path both call it.
         */
        public void reset() {
            this.animTime = 0.0f;
            // The 2D drop begins at height 120 and rises from there.
            this.dropOffset = 120.0f;
            this.posA = 280;
            this.posB = 280;
            this.posC = 300;
            this.posD = 230;
            this.posE = 0;
            this.rotation = 90.0f;
            this.raising = true;
            this.falling = false;
            this.atPeak = false;
            this.descended = false;
            this.penFallen = false;
            this.penSettling = false;
            this.swayRight = false;
            this.swayLeft = false;
            this.returnedToCenter = false;
            this.wobbleDone = false;
            this.penLanded = false;
            this.swingEnded = false;
            this.active = false;
            // Speeds and wobble limits for a new drop: the rise at 1200 px/s, wobble from phase 11
            // to 17.6 at 1.4 per second, and swing acceleration 9.
            this.fallSpeed = 1200.0f;
            this.swingSpeed = 1.4f;
            this.swingRange = 9.0f;
            this.phase = 11.0f;
            this.swingTime = 0.0f;
            this.maxPhase = 17.6f;
            this.posF = 0;
            this.spinOffset = 0.0f;
            this.swingRight = false;
            this.fallsLeft = false;
            this.crossedThreshold = false;
        }
    }
}
