/*
 * Runs a touch-and-tilt duel around a spinning 3D piece. The constructor loads sounds, textures,
 * fonts, two OBJ models and saved scores from Preferences, then resetRound builds a fresh Pen and
 * three LaneBlock instances. Each frame, updateScene advances the lane blocks and the inner Pen,
 * whose update picks updatePlayerTurn or updateOpponentTurn from the static inRound flag; it also
 * reads accelerometer tilt to steer, polls the menu buttons and runs the win, lose and exit
 * hand-offs, while drawScene layers 2D sprites around the 3D passes. The gesture callbacks pan,
 * fling and panStop drive the touch-driven turn: grabbing and dropping the piece, then flicking it
 * over while it spins. State is spread over many flags, several of them public and static, so the
 * turn handlers, the camera zoom and the result timers all read and write the same fields;
 * whenever playing is false, input, update and drawing go to matchScreen instead.
 */
package com.melvetia.alikoto.game3;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.TimeUtils;
import com.melvetia.alikoto.Game;
import com.melvetia.alikoto.GameListener;
import com.melvetia.alikoto.HitTest;
import com.melvetia.alikoto.screen.BaseScreen;
import com.melvetia.alikoto.screen.MainMenuScreen;
import com.melvetia.alikoto.screen.GameScreen;

import java.util.Random;

public class GameScreen2 extends BaseScreen implements com.badlogic.gdx.input.GestureDetector.GestureListener {

    /**
     * Gate for this screen's own round logic: while it is false, updateScene, drawScene, pan and
     * panStop pass their work to matchScreen instead. The constructor sets it true, and the Pen
     * turn handlers set it false 2.5 s after a topple that ends in the celebration.
     */
    public static boolean playing;
    /**
     * Read by updateScene, which lowers bannerY and then records the result in preferences before
     * opening GameScreen, and by drawScene to choose the win or lose art. In this class they are
     * only ever assigned false, by the constructor.
     */
    public static boolean playerWon;
    public static boolean playerLost;
    /**
     * When set, updateScene scrolls the background to -480 and then switches screens, and
     * drawScene skips everything but the backgroundRegion call until then. The constructor clears
     * it.
     */
    public static boolean exiting;
    /**
     * Static, so every instance shares these objects; markDisposed releases them and the next
     * constructor loads fresh ones, so nothing may play them between those two points.
     */
    public static com.badlogic.gdx.audio.Sound toppleSound;
    public static com.badlogic.gdx.audio.Sound crashSound;
    /**
     * Loaded from the playSound preference but flipped only in memory by the menu toggle;
     * playSound, playSoundVolume, stopSpin, stopDrums and the music starts in Pen all check it
     * first.
     */
    public static boolean soundOn;
    public static com.badlogic.gdx.audio.Music spinMusic;
    public static com.badlogic.gdx.audio.Music drumsMusic;
    /**
     * Used as the width argument for healthFillRegion, the player's at x 216 and the opponent's at
     * x 264. The preference defaults are -199 and 199, and nothing in this class changes either
     * value after loading.
     */
    public static float playerHealth;
    public static float oppHealth;
    /**
     * Each landing adds 2 and each celebrated topple adds 5 to the side whose turn it is; only the
     * touch-driven side also adds the same amounts to the score preference.
     */
    public static int playerScore;
    public static int oppScore;
    /**
     * Result banner height. It is 805 after construction and, once playerWon or playerLost is set,
     * drops 500 per second until it is no longer above 500. Example: in 1/30 s steps it loses 17
     * per frame (16.67 rounded down by the int cast), so 805 reaches 499 after 18 frames, about
     * 0.6 s.
     */
    public static int bannerY;
    /**
     * Scratch point reused on each touched frame: updateScene fills it from the raw pointer and
     * passes it through worldCamera.unproject, so its .a and .b are in the 480 by 800 world that
     * the button rectangles use.
     */
    public static com.badlogic.gdx.math.i touchPoint;
    /**
     * Whether the previous frame was touched; updateScene derives newPress from it, so buttons
     * that need a new press react once per press rather than on every held frame.
     */
    public static boolean touchDown;
    /**
     * Set true when the automatic turn's spin begins, and false when that turn's approach starts
     * or a turn ends. Outside a round it enables the swingLeft/swingRight steering and lets
     * penScreenX follow penAngle.
     */
    public static boolean penActive;
    public static boolean roundOver;
    /**
     * Direction latches for the automatic steering. updateScene sets one and clears the other when
     * a lane block's position.c enters -17..-5, and the chosen latch keeps pushing penAngle until
     * the other condition fires.
     */
    public static boolean swingLeft;
    public static boolean swingRight;
    /**
     * Chooses the turn: true runs updatePlayerTurn and the pan and fling handling, false runs
     * updateOpponentTurn and the figure's entry. The constructor takes it from a one-shot
     * preference, and some turn endings in Pen flip it.
     */
    public static boolean inRound;
    /**
     * Has two effects: drawScene calls renderPen for it, and together with pen.inPlay it decides
     * whether Pen.update runs at all, so clearing both freezes the pen.
     */
    public boolean penVisible;
    /**
     * Set when a spin starts in either turn, and cleared by a successful fling, by the settle at
     * low spin, or by resetRound. pan and fling act on the spinning pen only while it is set, and
     * the rope arrow also needs it.
     */
    public boolean dragging;
    /**
     * Set when a topple reaches its final pose; Pen then moves to the celebration-frame phase, and
     * drawScene switches to the after-topple figure poses.
     */
    public boolean penDropped;
    /**
     * stretching enables the gauge for the whole touch-driven spin; stretchDone marks the switch
     * from the overshoot to the settle in the gauge animation.
     */
    public boolean stretching;
    public boolean stretchDone;
    /**
     * True while a released pen drops toward y 150; pan returns early during that time, so no new
     * grip can start mid-fall.
     */
    public boolean penFalling;
    com.badlogic.gdx.graphics.Color savedColor;
    /**
     * Millisecond stamps for wall-clock timers. 0 means not started; the first frame that needs a
     * timer stores TimeUtils.millis(), and later frames derive seconds from the difference.
     * resultStartMs serves both the celebration delay and the win/lose banner delay.
     */
    long resultStartMs;
    long debounceStartMs;
    long swingStartMs;
    /**
     * Phases of the figure's rise and drop before the automatic turn's pen appears; resetRound
     * clears both.
     */
    public boolean figureRaised;
    public boolean figureLowered;
    /**
     * Horizontal position of the held and launching 2D sprite. It starts at 130 from resetRound,
     * is kept to -65..272 in round, and penPosX follows it at +159.
     */
    public float penX;
    /**
     * Sideways offset of the 3D pen. renderPenScene translates by it, the lane-follow code puts it
     * into the translation, and penScreenX maps it to the screen as penAngle * 43 + 210 (2.8 gives
     * 330.4). In round it is kept to ±2.8, the same offsets as the outer lanes in createBarrels.
     */
    public float penAngle;
    /**
     * Negated accelerometer X, read on each in-round frame before a hit. It moves penX by 100 per
     * unit per second (or by swipeLimit inside updateSwing) and penAngle by 4.
     */
    public float swipeSpeed;
    /**
     * Figure speed: 90 while rising, switched to 450 for the drop; resetRound restores 90.
     */
    public float figureSpeed;
    public Pen pen;
    /**
     * Recreated by createBarrels on each resetRound. Their position.c values drive the automatic
     * steering and the follow-the-block motion after a hit.
     */
    public LaneBlock laneBlock0;
    public LaneBlock laneBlock1;
    public LaneBlock laneBlock2;
    com.badlogic.gdx.graphics.g2d.TextureRegion animFrame;
    /**
     * Rises toward 60 at 100 per second while swipeSpeed is negative and falls back toward 10
     * otherwise.
     */
    private float tiltBar;
    private float figureTilt;
    /**
     * Starts at 0 after resetRound and ramps at 0.5 per second; on reaching 1 it drops to 0.2, so
     * after the first 2 s it cycles every 1.6 s.
     */
    private float pointerAlpha;
    /**
     * Progress through updateSwing's back-and-forth: the left flag is set when penX reaches 0 and
     * the right flag when it reaches 152.
     */
    private boolean hitLeftEdge;
    private boolean hitRightEdge;
    private boolean slideDone;
    long cooldownStartMs;
    /**
     * Snapshot of penScreenX and baseY taken on the first pan after awaitingTouch, so the hit box
     * in pan stays put while the spinning pen moves.
     */
    float dragBaseX;
    float dragBaseY;
    /**
     * Set when a pan passes through that hit box; fling needs it before any horizontal flick
     * starts a fall.
     */
    boolean dragHit;
    private float penPosY;
    /**
     * Cursor x at release. Its side of x 240 picks the slide direction, and the landing puts
     * penPosX back to it.
     */
    private float releaseX;
    /**
     * Position of the figure built from the opp regions. resetRound puts figureX at 145 or 300 at
     * random and figureY at 300; the entry, centering, approach and walk-off code move it
     * afterwards.
     */
    private float figureX;
    private float figureY;
    /**
     * Trail sprite x positions; updateFlash moves the left four outward to -150, -180, -210 and
     * -240 and the right four to 490, 520, 550 and 580, restarting each from penScreenX.
     */
    private float leftX1;
    private float leftX2;
    private float leftX3;
    private float leftX4;
    private float rightX1;
    private float rightX2;
    private float rightX3;
    private float rightX4;
    /**
     * Vertical anchor on the 800-unit screen for the spin sprites, the figure approach and the
     * drag hit box. It is -300 after resetRound and is recomputed by renderPenScene while the pen
     * spins.
     */
    private float baseY;
    /**
     * zoomActive enables updateCamera and makes drawScene use worldCamera.combined; zoomingDown
     * and zoomingUp are its two phases.
     */
    private boolean zoomActive;
    private boolean zoomingDown;
    private boolean zoomingUp;
    /**
     * True from a successful topple's final pose until 2 s into the following wait; drawScene uses
     * the celebration pair and celebrateRegion while it is set.
     */
    private boolean celebrating;
    private boolean starSoundPlayed;
    private boolean menuOpen;
    /**
     * Set when the pan reaches 127 or more above dragBaseY inside the hit box; it reverses which
     * way a flick sends the pen.
     */
    private boolean deepHit;
    /**
     * Set when a touch-driven pen settles on its own at low spin; updatePlayerTurn then waits 2 s
     * before handing over to the automatic turn.
     */
    private boolean waitingResult;
    /**
     * Set by pickBarrelSet for its two highest limits (14 and 16); it reverses the spinLimit test
     * in updateOpponentTurn. resetRound clears it.
     */
    private boolean wideSpin;
    /**
     * Pointer spot chosen by chooseSpawn from four positions.
     */
    private float pointerX;
    private float pointerY;
    /**
     * Where the rope arrow starts; pan anchors it, and updateScene draws it toward the cursor.
     */
    private float ropeStartX;
    /**
     * Has two meanings. While the pen is held, it means released and not gripped, so the drop and
     * slide run; while dragging, it means the next pan must re-anchor the rope and the hit box.
     */
    private boolean awaitingTouch;
    private boolean slideStarted;
    /**
     * Latches for stopSpin and stopDrums. false means the stop has not happened since the last Pen
     * spin start or resetRound; each stop method sets its latch, so later calls skip.
     */
    private boolean spinPlaying;
    private boolean drumsPlaying;
    /**
     * True from a fling during dragging until the gauge animation settles on stretchTarget.
     */
    private boolean stretchActive;
    /**
     * Set when a pan hits the grip box around penPosX/penPosY; it stays set through the release
     * until the dropped pen reaches y 150.
     */
    private boolean gripped;
    /**
     * Set when the automatic turn's figure reaches the pen and starts the topple; drawScene then
     * switches to the arm and after-topple poses, and the figure walks off.
     */
    private boolean penSettled;
    /**
     * Moves the figure to (350, 100) at the start of the automatic spin; cleared once it arrives
     * or the approach begins.
     */
    private boolean centering;
    private boolean pointerRising;
    /**
     * Left-edge passes in updateSwing; after the third, the next right-edge pass ends the swing.
     */
    private int swingCount;
    /**
     * Celebration region positions. The first pair member uses x 150 and y penFrameY, the second
     * altFrameX and altFrameY; resetRound starts all three at 300, 150 and 300 as set there, and
     * the penDropped phase lifts them.
     */
    private int penFrameY;
    private int altFrameX;
    private int altFrameY;
    /**
     * Offset of the 960-wide background in a 480-wide view; every piece of code that moves it
     * keeps it within -480..0.
     */
    private int backgroundScrollX;
    /**
     * The label's bouncing y and the top of its bounce; the bounce spans pointerTopY - 40 to
     * pointerTopY.
     */
    private int pointerBounceY;
    private int pointerTopY;
    /**
     * Projected top of the pen in screen pixels, before scaling to the 800-unit height; only the
     * spin phase updates it.
     */
    private float penTopY;
    /**
     * Animation clock advanced only while the pen spins and never reset by resetRound; renderPen
     * samples penAnimation at twice this value.
     */
    private float elapsedTime;
    /**
     * Updated only while the pen spins, and in the automatic turn only while penActive is set.
     */
    private float penScreenX;
    /**
     * Last pan position in world units, with x kept to 70..422 while the pen is held.
     */
    private float cursorX;
    private float cursorY;
    /**
     * Held pen position. resetRound puts it at (300, 150); updateScene overwrites penPosX with
     * penX + 159 on every in-round frame before a hit; panStop and the landing set it from the
     * release point.
     */
    private float penPosX;
    /**
     * Gauge fill height and its goal; computeDrag zeroes the height and sets the goal at each
     * fling.
     */
    private float stretchLength;
    private float stretchTarget;
    private float resultElapsed;
    private float debounceElapsed;
    private float swingElapsed;
    private float cooldownElapsed;
    private float penBodyX;
    private float penBodyY;
    /**
     * New points per gesture event: touchWorld holds the unprojected pan position, dragPoint the
     * unprojected fling velocity that computeDrag and chooseDragSpeed read.
     */
    com.badlogic.gdx.math.i touchWorld;
    com.badlogic.gdx.math.i dragPoint;
    /**
     * Fixed 480 by 800 matrix, rebuilt at the start of drawScene and used whenever the zoom is
     * off; renderPen uses it even during a zoom.
     */
    private final Matrix4 projection = new Matrix4();
    final com.badlogic.gdx.math.i tmpVector = new com.badlogic.gdx.math.i();
    Game game;
    GameListener gameListener;
    Random random;
    /**
     * Button areas in world units, tested against touchPoint; closeMenuBounds, homeBounds and
     * soundToggleBounds are only tested while menuOpen is set.
     */
    com.badlogic.gdx.math.Rectangle menuButtonBounds;
    com.badlogic.gdx.math.Rectangle closeMenuBounds;
    com.badlogic.gdx.math.Rectangle homeBounds;
    com.badlogic.gdx.math.Rectangle soundToggleBounds;
    Preferences prefs;
    /**
     * playerTurn allows updateSwing, penHeld marks the touch-driven pen as grabbable or dropping
     * back, and opponentTurn runs the figure's entry. The constructor sets either the first two or
     * the third.
     */
    public boolean playerTurn;
    public boolean penHeld;
    public boolean opponentTurn;
    MatchScreen2 matchScreen;
    public float swipeLimit;
    private com.badlogic.gdx.graphics.g2d.SpriteBatch spriteBatch;
    /**
     * resetCamera replaces this object rather than resetting it, so code must read the field each
     * time instead of keeping a reference.
     */
    com.badlogic.gdx.graphics.OrthographicCamera worldCamera;
    private PerspectiveCamera camera3d;
    com.badlogic.gdx.input.GestureDetector inputHandler;
    private boolean playMusic;
    public com.badlogic.gdx.audio.Sound dropSound;
    public com.badlogic.gdx.audio.Sound thudSound;
    public com.badlogic.gdx.audio.Sound slideSound;
    public com.badlogic.gdx.audio.Sound stretchSound;
    public com.badlogic.gdx.audio.Sound dragFallSound;
    public com.badlogic.gdx.audio.Sound applauseSound;
    public com.badlogic.gdx.audio.Sound starSound;
    public com.badlogic.gdx.audio.Sound hahaSound;
    public com.badlogic.gdx.audio.Sound landSound;
    public com.badlogic.gdx.audio.Sound whistleSound;
    public com.badlogic.gdx.audio.Sound ohSound;
    public com.badlogic.gdx.audio.Sound hitSound;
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
    private Texture niceObroniItemsTexture;
    private Texture oldSoldierItemsTexture;
    private Texture spinners2Texture;
    private com.badlogic.gdx.graphics.g2d.i backgroundRegion;
    com.badlogic.gdx.graphics.g2d.i headFrameRegion;
    String oppName;
    com.badlogic.gdx.graphics.g2d.i opponentHeadRegion;
    private com.badlogic.gdx.graphics.g2d.i oppPortraitRegion;
    private com.badlogic.gdx.graphics.g2d.i oppFigureRegion;
    private com.badlogic.gdx.graphics.g2d.i oppBodyRegion;
    private com.badlogic.gdx.graphics.g2d.i oppArmRegion;
    /**
     * Assigned only when flipOpponent is set, which is also the only case in which drawScene uses
     * it.
     */
    com.badlogic.gdx.graphics.g2d.i celebrateRegion;
    com.badlogic.gdx.graphics.g2d.i spinA;
    com.badlogic.gdx.graphics.g2d.i resultBannerRegion;
    com.badlogic.gdx.graphics.g2d.i loseLabelRegion;
    com.badlogic.gdx.graphics.g2d.i winLabelRegion;
    private com.badlogic.gdx.graphics.g2d.i oppHeadRegion;
    private com.badlogic.gdx.graphics.g2d.i bonusRegion;
    private com.badlogic.gdx.graphics.g2d.i extraRegion;
    /**
     * The nine frames of penAnimation, in playback order.
     */
    com.badlogic.gdx.graphics.g2d.i oppFrame0;
    com.badlogic.gdx.graphics.g2d.i oppFrame1;
    com.badlogic.gdx.graphics.g2d.i oppFrame2;
    com.badlogic.gdx.graphics.g2d.i oppFrame3;
    com.badlogic.gdx.graphics.g2d.i oppFrame4;
    com.badlogic.gdx.graphics.g2d.i oppFrame5;
    com.badlogic.gdx.graphics.g2d.i oppFrame6;
    com.badlogic.gdx.graphics.g2d.i oppFrame7;
    com.badlogic.gdx.graphics.g2d.i oppFrame8;
    com.badlogic.gdx.graphics.g2d.i stoneRegion;
    com.badlogic.gdx.graphics.g2d.i stoneLeftRegion;
    com.badlogic.gdx.graphics.g2d.i stoneRightRegion;
    /**
     * Rope arrow, 233 by 41 in the atlas; drawScene sets its width from the distance between
     * ropeStartX and cursorX.
     */
    com.badlogic.gdx.graphics.g2d.i dragArrowRegion;
    private com.badlogic.gdx.graphics.g2d.i gaugeFrameRegion;
    private com.badlogic.gdx.graphics.g2d.i gaugeFillRegion;
    private com.badlogic.gdx.graphics.g2d.i gaugeTickRegion;
    com.badlogic.gdx.graphics.g2d.i bottomBarRegion;
    com.badlogic.gdx.graphics.g2d.i menuPanelRegion;
    com.badlogic.gdx.graphics.g2d.i soundOffRegion;
    com.badlogic.gdx.graphics.g2d.i prizeBadgeRegion;
    com.badlogic.gdx.graphics.g2d.i scoreBarLeftRegion;
    com.badlogic.gdx.graphics.g2d.i scoreBarRightRegion;
    com.badlogic.gdx.graphics.g2d.i healthFillRegion;
    com.badlogic.gdx.graphics.g2d.i bannerRegion;
    com.badlogic.gdx.graphics.g2d.i spinE;
    com.badlogic.gdx.graphics.g2d.i spinF;
    com.badlogic.gdx.graphics.g2d.i spinC;
    com.badlogic.gdx.graphics.g2d.i spinD;
    com.badlogic.gdx.graphics.g2d.i spinB;
    com.badlogic.gdx.graphics.g2d.i spinG;
    com.badlogic.gdx.graphics.g2d.i pointerRegion;
    com.badlogic.gdx.graphics.g2d.i pointerLabelRegion;
    /**
     * Current celebration pair; pickBarrelSet and startFall choose among the spin regions for it.
     */
    com.badlogic.gdx.graphics.g2d.i penFrameRegion;
    com.badlogic.gdx.graphics.g2d.i penFrameAltRegion;
    String playerHand;
    private com.badlogic.gdx.graphics.g2d.i handRegion;
    private com.badlogic.gdx.graphics.g2d.Animation penAnimation;
    public Model penModel;
    public Model barrelModel;
    private ModelBatch modelBatch;
    float screenWidth;
    float screenHeight;
    private final com.badlogic.gdx.graphics.g2d.BitmapFont fontWhite;
    private final com.badlogic.gdx.graphics.g2d.BitmapFont fontGold;
    private final com.badlogic.gdx.graphics.g2d.BitmapFont fontSmall;
    String playerName;
    String gamePrize;
    /**
     * Set by three of the oppName branches. It raises the figure's rise to 580 instead of 430,
     * reverses the figureTilt changes, adds oppBodyRegion.a(true, false) calls around each body
     * use, and is the only case where celebrateRegion is assigned and used.
     */
    private boolean flipOpponent;

    /**
     * Setup order matters. Static flags are cleared first, the preferences choose the opening turn
     * and load scores, every asset is created, and resetRound runs last because it needs the
     * loaded models. The gesture detector is installed as input processor here, and show installs
     * it again.
     */
    public GameScreen2(Game game) {
        this.game = game;
        this.gameListener = game.callbacks;
        this.random = new Random();
        playerWon = false;
        playerLost = false;
        exiting = false;
        // Starting point for the result banner's descent, above the 800-unit top.
        bannerY = 805;
        this.menuButtonBounds = new com.badlogic.gdx.math.Rectangle(200.0f, 755.0f, 70.0f, 45.0f);
        this.closeMenuBounds = new com.badlogic.gdx.math.Rectangle(398.0f, 506.0f, 62.0f, 61.0f);
        this.homeBounds = new com.badlogic.gdx.math.Rectangle(398.0f, 437.0f, 62.0f, 60.0f);
        this.soundToggleBounds = new com.badlogic.gdx.math.Rectangle(398.0f, 367.0f, 62.0f, 60.0f);
        touchDown = false;
        this.prefs = com.badlogic.gdx.Gdx.app.getPreferences("com.melvetia.alikoto.settings.prefs");

        // A one-shot preference: it is cleared and flushed as soon as it is read, so only this
        // construction starts with the touch-driven turn, and later constructions start with
        // opponentTurn unless the key is set again.
        if (this.prefs.getBoolean("isPlayerStartLevelThree", false)) {
            this.prefs.putBoolean("isPlayerStartLevelThree", false).flush();
            inRound = true;
            this.playerTurn = true;
            this.penHeld = true;
            this.opponentTurn = false;
        } else {
            inRound = false;
            this.playerTurn = false;
            this.penHeld = false;
            this.opponentTurn = true;
        }

        // These four keys are only read here. From now on the running totals live in the static
        // fields, while the separate score key is the one Pen adds to.
        playerScore = this.prefs.getInteger("currentPlayerScore", 0);
        oppScore = this.prefs.getInteger("currentOppScore", 0);
        playerHealth = this.prefs.getFloat("currentPlayerHealth", -199.0f);
        oppHealth = this.prefs.getFloat("currentOppHealth", 199.0f);
        playing = true;
        // matchScreen takes over input, update and drawing whenever playing is false; Pen resets
        // it and markDisposed disposes it.
        this.matchScreen = new MatchScreen2();
        // Multiplier for updateSwing's motion: 1000 until penX first reaches 0, then 2000.
        // resetRound does not restore it, so later rounds keep the higher value.
        this.swipeLimit = 1000.0f;
        this.spriteBatch = new com.badlogic.gdx.graphics.g2d.SpriteBatch();
        // Centring the 480 by 800 viewport at (240, 400) makes world coordinates run 0..480 and
        // 0..800 at zoom 1, matching projection and the rectangles above.
        this.worldCamera = new com.badlogic.gdx.graphics.OrthographicCamera(480.0f, 800.0f);
        this.worldCamera.translate(240.0f, 400.0f);
        this.worldCamera.update();
        // camera3d uses the real screen pixel size while the 2D views use the fixed 480 by 800
        // space; renderPenScene bridges the two with the 800 / screenHeight scale.
        this.camera3d = new PerspectiveCamera(67.0f, com.badlogic.gdx.Gdx.graphics.getWidth(), com.badlogic.gdx.Gdx.graphics.getHeight());
        // This screen is its own GestureListener, so pan, fling and panStop below receive the
        // gestures.
        this.inputHandler = new com.badlogic.gdx.input.GestureDetector(this);
        com.badlogic.gdx.Gdx.input.setInputProcessor(this.inputHandler);
        this.playMusic = this.prefs.getBoolean("playMusic", true);
        soundOn = this.prefs.getBoolean("playSound", true);
        this.dropSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/drop.ogg"));
        crashSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/crash.ogg"));
        this.thudSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/h33.ogg"));
        toppleSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/topple.ogg"));
        this.slideSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/slide.ogg"));
        this.stretchSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/stretch.ogg"));
        this.dragFallSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/drag_fall.ogg"));
        this.applauseSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/applause.ogg"));
        this.starSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/star_sound.ogg"));
        this.hahaSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/haha.ogg"));
        // Both music tracks are static and start at half volume. stopSpin sets spinMusic's volume
        // to 0, and only the Pen spin start sets it back to 0.5.
        spinMusic = com.badlogic.gdx.Gdx.audio.newMusic(com.badlogic.gdx.Gdx.files.getFileHandle("data/spin.ogg", Files.FileType.Internal));
        drumsMusic = com.badlogic.gdx.Gdx.audio.newMusic(com.badlogic.gdx.Gdx.files.getFileHandle("data/drums.ogg", Files.FileType.Internal));
        drumsMusic.setVolume(0.5f);
        // A second Sound from the same drop.ogg; landSound marks a pen settling, while dropSound
        // is used for buttons and the back key.
        this.landSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/drop.ogg"));
        this.whistleSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/whistle.ogg"));
        this.ohSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/oh.ogg"));
        this.hitSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/hit.ogg"));
        spinMusic.setVolume(0.5f);
        touchPoint = new com.badlogic.gdx.math.i();
        // Each atlas gets linear filtering for both minification and magnification; markDisposed
        // releases all thirteen.
        this.items1Texture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/items1.png"));
        this.items1Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        this.items4Texture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/items4.png"));
        this.items4Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        this.items2Texture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/items2.png"));
        this.items2Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        this.items8Texture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/items8.png"));
        this.items8Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        this.items5Texture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/items5.png"));
        this.items5Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        this.items9Texture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/items9.png"));
        this.items9Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        this.items10Texture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/items10.png"));
        this.items10Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        this.stoneHoldersTexture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/stone_holders.png"));
        this.stoneHoldersTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        this.levelLogosTexture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/levels_logos.png"));
        this.levelLogosTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        this.dadabaItemsTexture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/dadaba_items.png"));
        this.dadabaItemsTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        this.niceObroniItemsTexture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/nice_obroni_items.png"));
        this.niceObroniItemsTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        this.oldSoldierItemsTexture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/old_soldier_items.png"));
        this.oldSoldierItemsTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        this.spinners2Texture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/spinners2.png"));
        this.spinners2Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // The background region is 960 wide, twice the 480 view, which is why backgroundScrollX
        // ranges from 0 to -480 to show one half or the other.
        this.backgroundRegion = new com.badlogic.gdx.graphics.g2d.i(this.items8Texture, 0, 0, 960, 800);
        this.headFrameRegion = new com.badlogic.gdx.graphics.g2d.i(this.levelLogosTexture, 465, 0, 160, 153);
        // oppName selects the five opponent regions below. A name matching no branch assigns none
        // of them, so they keep their null default. Several names share one identical set of
        // regions and differ only in opponentHeadRegion.
        this.oppName = this.prefs.getString("oppName", "Kofi");

        if (this.oppName.equals("Jack")) {
            this.opponentHeadRegion = new com.badlogic.gdx.graphics.g2d.i(this.levelLogosTexture, 934, 82, 85, 96);
            this.oppPortraitRegion = new com.badlogic.gdx.graphics.g2d.i(this.oldSoldierItemsTexture, 18, 864, 306, 159);
            this.oppFigureRegion = new com.badlogic.gdx.graphics.g2d.i(this.spinners2Texture, 637, 47, 333, 363);
            this.oppBodyRegion = new com.badlogic.gdx.graphics.g2d.i(this.oldSoldierItemsTexture, 36, 314, 157, 306);
            this.oppArmRegion = new com.badlogic.gdx.graphics.g2d.i(this.oldSoldierItemsTexture, 720, 12, 293, 264);
        } else if (this.oppName.equals("Ama")) {
            this.opponentHeadRegion = new com.badlogic.gdx.graphics.g2d.i(this.levelLogosTexture, 935, 179, 77, 95);
            this.oppPortraitRegion = new com.badlogic.gdx.graphics.g2d.i(this.dadabaItemsTexture, 10, 5, 277, 262);
            this.oppFigureRegion = new com.badlogic.gdx.graphics.g2d.i(this.spinners2Texture, 292, 122, 282, 275);
            this.oppBodyRegion = new com.badlogic.gdx.graphics.g2d.i(this.dadabaItemsTexture, 0, 286, 288, 267);
            this.oppArmRegion = new com.badlogic.gdx.graphics.g2d.i(this.dadabaItemsTexture, 300, 592, 257, 248);
            // This opponent gets a different laugh; the hahaSound loaded above is replaced.
            this.hahaSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/female_haha.ogg"));
        } else if (this.oppName.equals("Prof. Allotey")) {
            this.opponentHeadRegion = new com.badlogic.gdx.graphics.g2d.i(this.levelLogosTexture, 936, 273, 84, 92);
            this.oppPortraitRegion = new com.badlogic.gdx.graphics.g2d.i(this.items2Texture, 365, 685, 302, 344);
            this.oppFigureRegion = new com.badlogic.gdx.graphics.g2d.i(this.spinners2Texture, 0, 64, 223, 317);
            this.oppBodyRegion = new com.badlogic.gdx.graphics.g2d.i(this.items2Texture, 758, 382, 224, 293);
            this.oppArmRegion = new com.badlogic.gdx.graphics.g2d.i(this.items2Texture, 729, 45, 224, 244);
            this.flipOpponent = true;
        } else if (this.oppName.equals("Kobby")) {
            this.opponentHeadRegion = new com.badlogic.gdx.graphics.g2d.i(this.levelLogosTexture, 936, 367, 85, 74);
            this.oppPortraitRegion = new com.badlogic.gdx.graphics.g2d.i(this.niceObroniItemsTexture, 320, 72, 352, 145);
            this.oppFigureRegion = new com.badlogic.gdx.graphics.g2d.i(this.spinners2Texture, 0, 460, 285, 329);
            this.oppBodyRegion = new com.badlogic.gdx.graphics.g2d.i(this.niceObroniItemsTexture, 40, 283, 192, 283);
            this.oppArmRegion = new com.badlogic.gdx.graphics.g2d.i(this.niceObroniItemsTexture, 40, 283, 192, 283);
        } else if (this.oppName.equals("Uncle Ebo")) {
            this.opponentHeadRegion = new com.badlogic.gdx.graphics.g2d.i(this.levelLogosTexture, 936, 441, 84, 85);
            this.oppPortraitRegion = new com.badlogic.gdx.graphics.g2d.i(this.items2Texture, 365, 685, 302, 344);
            this.oppFigureRegion = new com.badlogic.gdx.graphics.g2d.i(this.spinners2Texture, 0, 64, 223, 317);
            this.oppBodyRegion = new com.badlogic.gdx.graphics.g2d.i(this.items2Texture, 758, 382, 224, 293);
            this.oppArmRegion = new com.badlogic.gdx.graphics.g2d.i(this.items2Texture, 729, 45, 224, 244);
            this.flipOpponent = true;
        } else if (this.oppName.equals("Kareem")) {
            this.opponentHeadRegion = new com.badlogic.gdx.graphics.g2d.i(this.levelLogosTexture, 936, 527, 82, 85);
            this.oppPortraitRegion = new com.badlogic.gdx.graphics.g2d.i(this.items5Texture, 318, 12, 213, 262);
            this.oppFigureRegion = new com.badlogic.gdx.graphics.g2d.i(this.spinners2Texture, 639, 443, 351, 307);
            this.oppBodyRegion = new com.badlogic.gdx.graphics.g2d.i(this.items5Texture, 540, 0, 250, 262);
            this.oppArmRegion = new com.badlogic.gdx.graphics.g2d.i(this.items5Texture, 318, 12, 213, 262);
        } else if (this.oppName.equals("Abena")) {
            this.opponentHeadRegion = new com.badlogic.gdx.graphics.g2d.i(this.levelLogosTexture, 936, 611, 84, 84);
            this.oppPortraitRegion = new com.badlogic.gdx.graphics.g2d.i(this.dadabaItemsTexture, 10, 5, 277, 262);
            this.oppFigureRegion = new com.badlogic.gdx.graphics.g2d.i(this.spinners2Texture, 292, 122, 282, 275);
            this.oppBodyRegion = new com.badlogic.gdx.graphics.g2d.i(this.dadabaItemsTexture, 0, 286, 288, 267);
            this.oppArmRegion = new com.badlogic.gdx.graphics.g2d.i(this.dadabaItemsTexture, 300, 592, 257, 248);
            this.hahaSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/female_haha.ogg"));
        } else if (this.oppName.equals("Kofi")) {
            this.opponentHeadRegion = new com.badlogic.gdx.graphics.g2d.i(this.levelLogosTexture, 936, 694, 88, 99);
            this.oppPortraitRegion = new com.badlogic.gdx.graphics.g2d.i(this.items2Texture, 365, 685, 302, 344);
            this.oppFigureRegion = new com.badlogic.gdx.graphics.g2d.i(this.spinners2Texture, 0, 64, 223, 317);
            this.oppBodyRegion = new com.badlogic.gdx.graphics.g2d.i(this.items2Texture, 758, 382, 224, 293);
            this.oppArmRegion = new com.badlogic.gdx.graphics.g2d.i(this.items2Texture, 729, 45, 224, 244);
            this.flipOpponent = true;
        } else if (this.oppName.equals("Shaka Zulu")) {
            this.opponentHeadRegion = new com.badlogic.gdx.graphics.g2d.i(this.levelLogosTexture, 939, 877, 77, 91);
            this.oppPortraitRegion = new com.badlogic.gdx.graphics.g2d.i(this.items5Texture, 318, 12, 213, 262);
            this.oppFigureRegion = new com.badlogic.gdx.graphics.g2d.i(this.spinners2Texture, 639, 443, 351, 307);
            this.oppBodyRegion = new com.badlogic.gdx.graphics.g2d.i(this.items5Texture, 540, 0, 250, 262);
            this.oppArmRegion = new com.badlogic.gdx.graphics.g2d.i(this.items5Texture, 318, 12, 213, 262);
        }

        if (this.flipOpponent) {
            this.celebrateRegion = new com.badlogic.gdx.graphics.g2d.i(this.spinners2Texture, 4, 838, 246, 183);
        }

        this.spinA = new com.badlogic.gdx.graphics.g2d.i(this.items9Texture, 2, 749, 263, 132);
        this.resultBannerRegion = new com.badlogic.gdx.graphics.g2d.i(this.items9Texture, 0, 0, 480, 99);
        this.loseLabelRegion = new com.badlogic.gdx.graphics.g2d.i(this.levelLogosTexture, 706, 527, 202, 30);
        this.winLabelRegion = new com.badlogic.gdx.graphics.g2d.i(this.levelLogosTexture, 750, 574, 156, 31);
        this.oppHeadRegion = new com.badlogic.gdx.graphics.g2d.i(this.items10Texture, 5, 440, 169, 182);
        this.bonusRegion = new com.badlogic.gdx.graphics.g2d.i(this.items4Texture, 559, 255, 76, 60);
        this.extraRegion = new com.badlogic.gdx.graphics.g2d.i(this.items5Texture, 509, 761, 175, 96);
        this.oppFrame0 = new com.badlogic.gdx.graphics.g2d.i(this.items10Texture, 330, 0, 104, 112);
        this.oppFrame1 = new com.badlogic.gdx.graphics.g2d.i(this.items10Texture, 441, 0, 107, 114);
        this.oppFrame2 = new com.badlogic.gdx.graphics.g2d.i(this.items10Texture, 559, 0, 116, 116);
        this.oppFrame3 = new com.badlogic.gdx.graphics.g2d.i(this.items10Texture, 684, 0, 121, 118);
        this.oppFrame4 = new com.badlogic.gdx.graphics.g2d.i(this.items10Texture, 816, 0, 129, 120);
        this.oppFrame5 = new com.badlogic.gdx.graphics.g2d.i(this.items10Texture, 8, 115, 135, 122);
        this.oppFrame6 = new com.badlogic.gdx.graphics.g2d.i(this.items10Texture, 160, 118, 136, 125);
        this.oppFrame7 = new com.badlogic.gdx.graphics.g2d.i(this.items10Texture, 307, 120, 134, 126);
        this.oppFrame8 = new com.badlogic.gdx.graphics.g2d.i(this.items10Texture, 461, 119, 133, 125);
        this.stoneRegion = new com.badlogic.gdx.graphics.g2d.i(this.stoneHoldersTexture, 792, 323, 228, 218);
        this.stoneLeftRegion = new com.badlogic.gdx.graphics.g2d.i(this.stoneHoldersTexture, 0, 628, 158, 256);
        this.stoneRightRegion = new com.badlogic.gdx.graphics.g2d.i(this.stoneHoldersTexture, 169, 652, 197, 244);
        this.dragArrowRegion = new com.badlogic.gdx.graphics.g2d.i(this.items1Texture, 0, 983, 233, 41);
        this.gaugeFrameRegion = new com.badlogic.gdx.graphics.g2d.i(this.items10Texture, 12, 658, 14, 348);
        this.gaugeFillRegion = new com.badlogic.gdx.graphics.g2d.i(this.items10Texture, 57, 665, 11, 342);
        this.gaugeTickRegion = new com.badlogic.gdx.graphics.g2d.i(this.items10Texture, 85, 922, 36, 4);
        this.bottomBarRegion = new com.badlogic.gdx.graphics.g2d.i(this.items10Texture, 190, 485, 480, 106);
        this.menuPanelRegion = new com.badlogic.gdx.graphics.g2d.i(this.items10Texture, 729, 749, 102, 208);
        this.soundOffRegion = new com.badlogic.gdx.graphics.g2d.i(this.items10Texture, 684, 989, 30, 33);
        this.prizeBadgeRegion = new com.badlogic.gdx.graphics.g2d.i(this.items10Texture, 915, 202, 102, 71);
        this.scoreBarLeftRegion = new com.badlogic.gdx.graphics.g2d.i(this.items10Texture, 86, 826, 228, 18);
        this.scoreBarRightRegion = new com.badlogic.gdx.graphics.g2d.i(this.items10Texture, 92, 854, 228, 18);
        this.healthFillRegion = new com.badlogic.gdx.graphics.g2d.i(this.items10Texture, 93, 886, 199, 9);
        this.bannerRegion = new com.badlogic.gdx.graphics.g2d.i(this.items10Texture, 714, 438, 310, 150);
        this.spinE = new com.badlogic.gdx.graphics.g2d.i(this.items4Texture, 5, 4, 200, 111);
        this.spinF = new com.badlogic.gdx.graphics.g2d.i(this.items4Texture, 404, 11, 189, 70);
        this.spinC = new com.badlogic.gdx.graphics.g2d.i(this.items4Texture, 610, 9, 187, 76);
        this.spinA = new com.badlogic.gdx.graphics.g2d.i(this.items4Texture, 811, 1, 214, 79);
        this.spinD = new com.badlogic.gdx.graphics.g2d.i(this.items4Texture, 370, 477, 197, 36);
        this.spinB = new com.badlogic.gdx.graphics.g2d.i(this.items4Texture, 824, 461, 177, 54);
        this.spinG = new com.badlogic.gdx.graphics.g2d.i(this.items4Texture, 634, 457, 107, 90);
        this.pointerRegion = new com.badlogic.gdx.graphics.g2d.i(this.levelLogosTexture, 273, 703, 54, 41);
        this.pointerLabelRegion = new com.badlogic.gdx.graphics.g2d.i(this.levelLogosTexture, 489, 719, 118, 48);
        // The celebration pair starts as spinA and spinD; pickBarrelSet and startFall may replace
        // it before a celebration.
        this.penFrameRegion = this.spinA;
        this.penFrameAltRegion = this.spinD;
        // playerHand picks the small HUD hand region and which per-hand win and loss counters are
        // updated; an unlisted value leaves handRegion null and updates no per-hand counter.
        this.playerHand = this.prefs.getString("playerOneHand", "kubolor");

        if (this.playerHand.equals("kubolor")) {
            this.handRegion = new com.badlogic.gdx.graphics.g2d.i(this.items2Texture, 365, 685, 302, 344);
        } else if (this.playerHand.equals("odeneho")) {
            this.handRegion = new com.badlogic.gdx.graphics.g2d.i(this.niceObroniItemsTexture, 320, 72, 352, 145);
        } else if (this.playerHand.equals("dadaba")) {
            this.handRegion = new com.badlogic.gdx.graphics.g2d.i(this.dadabaItemsTexture, 10, 5, 277, 262);
        } else if (this.playerHand.equals("opeimu")) {
            this.handRegion = new com.badlogic.gdx.graphics.g2d.i(this.items5Texture, 318, 12, 213, 262);
        } else if (this.playerHand.equals("oldSoldier")) {
            this.handRegion = new com.badlogic.gdx.graphics.g2d.i(this.oldSoldierItemsTexture, 18, 864, 306, 159);
        }

        // penAnimation ping-pongs through the nine frames at 0.2 s each, so one full
        // there-and-back cycle is 16 frames, or 3.2 s of animation time. renderPen passes
        // elapsedTime * 2, which makes that 1.6 s of spin.
        this.penAnimation = new com.badlogic.gdx.graphics.g2d.Animation(0.2f, this.oppFrame0, this.oppFrame1, this.oppFrame2, this.oppFrame3, this.oppFrame4, this.oppFrame5, this.oppFrame6, this.oppFrame7, this.oppFrame8);
        this.penAnimation.setPlayMode(com.badlogic.gdx.graphics.g2d.Animation.PlayMode.LOOP_PINGPONG);
        com.badlogic.gdx.graphics.g3d.loader.ObjLoader objLoader = new com.badlogic.gdx.graphics.g3d.loader.ObjLoader();
        this.penModel = objLoader.loadModel(com.badlogic.gdx.Gdx.files.internal("data/pen_top_b.obj"));
        // Both model textures are loaded as RGB565 with mipmaps and set as the diffuse texture of
        // each model's first material.
        Texture penTexture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/pen_top_b_texture.png"), Pixmap.Format.RGB565, true);
        penTexture.setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Linear);
        this.penModel.materials.get(0).set(com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute.createDiffuse(penTexture));
        this.barrelModel = objLoader.loadModel(com.badlogic.gdx.Gdx.files.internal("data/barrel.obj"));
        Texture barrelTexture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/barrel.tga"), Pixmap.Format.RGB565, true);
        barrelTexture.setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Linear);
        this.barrelModel.materials.get(0).set(com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute.createDiffuse(barrelTexture));
        this.modelBatch = new ModelBatch();
        // Screen size is captured once; renderPenScene's scaling and height bands use these
        // values, so a later resize does not change them.
        this.screenWidth = com.badlogic.gdx.Gdx.graphics.getWidth();
        this.screenHeight = com.badlogic.gdx.Gdx.graphics.getHeight();
        this.fontWhite = new com.badlogic.gdx.graphics.g2d.BitmapFont(com.badlogic.gdx.Gdx.files.internal("data/arial30_white.fnt"),
                com.badlogic.gdx.Gdx.files.internal("data/arial30_white.png"), false);
        this.fontGold = new com.badlogic.gdx.graphics.g2d.BitmapFont(com.badlogic.gdx.Gdx.files.internal("data/arial30.fnt"),
                com.badlogic.gdx.Gdx.files.internal("data/arial30.png"), false);
        this.fontSmall = new com.badlogic.gdx.graphics.g2d.BitmapFont(com.badlogic.gdx.Gdx.files.internal("data/arial15.fnt"),
                com.badlogic.gdx.Gdx.files.internal("data/arial15.png"), false);
        this.playerName = this.prefs.getString("playerName", "(You)");

        // Names longer than 10 characters are cut to 10 plus two dots, so "ABCDEFGHIJKL" becomes
        // "ABCDEFGHIJ..". oppName is cut at 14 the same way, and that shortened text later becomes
        // part of a loss counter key.
        if (this.playerName.length() > 10) {
            this.playerName = this.playerName.substring(0, 10) + "..";
        }

        if (this.oppName.length() > 14) {
            this.oppName = this.oppName.substring(0, 14) + "..";
        }

        // The prize gets one thousands comma for 4 or 5 digits: "1000" becomes "1,000" and "25000"
        // becomes "25,000". drawScene places the prize only when the result is 5 or 6 characters
        // long, so other lengths show no prize text.
        this.gamePrize = this.prefs.getString("gamePrize", "1000");

        if (this.gamePrize.length() == 4) {
            this.gamePrize = new StringBuilder(this.gamePrize).insert(1, ",").toString();
        } else if (this.gamePrize.length() == 5) {
            this.gamePrize = new StringBuilder(this.gamePrize).insert(2, ",").toString();
        }

        this.resetRound();
    }

    /**
     * Places camera3d with positionPen, then applies this frame's translate and rotate calls
     * directly to pen.transform before modelBatch.render. Matrix4.translate and rotate modify the
     * stored matrix, so each drawn frame adds its turn and its penAngle shift on top of every
     * earlier one instead of rebuilding the pose, and the visible spin rate is per drawn frame
     * rather than per second. While the pen spins, the method also refreshes penTopY and baseY for
     * the 2D layers.
     */
    private void renderPenScene(com.badlogic.gdx.graphics.GL20 gl, float delta) {
        // depth test and face culling
        gl.glEnable(2929);
        gl.glEnable(2884);
        this.positionPen(this.pen);
        this.modelBatch.begin(this.camera3d);
        this.pen.transform.translate(this.penAngle, 0.0f, 0.0f);

        // While the spin runs and no hit has happened, each drawn frame turns the pen by spinSpeed
        // degrees about (0, 1, 0).
        if (this.pen.rotating && !this.pen.hitBarrel) {
            this.pen.transform.rotate(0.0f, 1.0f, 0.0f, this.pen.spinSpeed);

            // Below a spin speed of 10, each drawn frame also tips the pen 1.2 degrees about (1,
            // 0, 0), so the lean grows the longer it spins slowly.
            if (this.pen.spinSpeed < 10.0f) {
                this.pen.transform.rotate(1.0f, 0.0f, 0.0f, 1.2f);
            }
        }

        // During a topple the pen either keeps turning by spinSpeed with a 1-degree tip per frame
        // (once tipped) or rolls about (0, 0, 1) by tiltSpeed, which Pen ramps by tiltRate.
        if (this.pen.toppling) {
            if (this.pen.tipped) {
                this.pen.transform.rotate(0.0f, 1.0f, 0.0f, this.pen.spinSpeed);
                this.pen.transform.rotate(1.0f, 0.0f, 0.0f, 1.0f);
            } else {
                this.pen.transform.rotate(0.0f, 0.0f, 1.0f, this.pen.tiltSpeed);
            }
        }

        this.modelBatch.render(this.pen);
        this.modelBatch.end();
        com.badlogic.gdx.Gdx.gl.glDisable(2884);
        com.badlogic.gdx.Gdx.gl.glDisable(2929);

        // Worked example: with screenHeight 1280, a projected .b of 640 and pen.height 1, penTopY
        // is 640 - 32 = 608. Scaling by 800 / 1280 gives 380, and the band for heights of 1000 or
        // more subtracts 115, leaving baseY at 265.
        if (this.pen.spinning) {
            this.penTopY = this.camera3d.project(this.pen.position).b - this.pen.height * 32.0f;
            // scale the projected height to the 800 px virtual screen
            this.baseY = this.penTopY * (800.0f / this.screenHeight);

            if (this.screenHeight < 800.0f) {
                this.baseY -= 50.0f;
            } else if (this.screenHeight < 1000.0f) {
                this.baseY -= 75.0f;
            } else {
                this.baseY -= 115.0f;
            }
        }
    }

    /**
     * Runs its own sprite pass with the fixed projection, whatever the zoom. Before landing it
     * passes oppHeadRegion at (penX, spriteY). After landing it passes nothing until the spin
     * phase, then passes the current penAnimation frame ten times. Once toppling starts it passes
     * nothing.
     */
    private void renderPen(Pen pen) {
        this.spriteBatch.a(this.projection);
        this.spriteBatch.b();
        this.spriteBatch.h();

        if (!pen.toppling) {
            if (!pen.landed) {
                this.spriteBatch.a(this.oppHeadRegion, this.penX, pen.spriteY, 130.0f, 140.0f, 130.0f, 140.0f, 1.0f, 1.0f, 110.0f, true);
            } else if (pen.spinning) {
                // The two front copies, at penScreenX and 42 to its left, are scaled down by 1.1
                // and sent after savedColor's r, g and b with 0.65 as the fourth value. The eight
                // trail copies at the leftX and rightX positions get 0.35 and sit 5 units higher
                // each, from baseY + 20 to baseY + 35.
                this.savedColor = this.spriteBatch.e();
                this.spriteBatch.a(this.savedColor.r, this.savedColor.g, this.savedColor.b, 0.65f);
                this.animFrame = this.penAnimation.getKeyFrame(this.elapsedTime * 2.0f, true);
                this.spriteBatch.a(this.animFrame, this.penScreenX, this.baseY, this.animFrame.d() / 1.1f, this.animFrame.e() / 1.1f);
                this.spriteBatch.a(this.animFrame, this.penScreenX - 42.0f, this.baseY, this.animFrame.d() / 1.1f, this.animFrame.e() / 1.1f);
                this.spriteBatch.a(this.savedColor.r, this.savedColor.g, this.savedColor.b, 0.35f);
                this.spriteBatch.a(this.animFrame, this.leftX1, this.baseY + 20.0f, this.animFrame.d(), this.animFrame.e());
                this.spriteBatch.a(this.animFrame, this.leftX2, this.baseY + 25.0f, this.animFrame.d(), this.animFrame.e());
                this.spriteBatch.a(this.animFrame, this.leftX3, this.baseY + 30.0f, this.animFrame.d(), this.animFrame.e());
                this.spriteBatch.a(this.animFrame, this.leftX4, this.baseY + 35.0f, this.animFrame.d(), this.animFrame.e());
                this.spriteBatch.a(this.animFrame, this.rightX1, this.baseY + 20.0f, this.animFrame.d(), this.animFrame.e());
                this.spriteBatch.a(this.animFrame, this.rightX2, this.baseY + 25.0f, this.animFrame.d(), this.animFrame.e());
                this.spriteBatch.a(this.animFrame, this.rightX3, this.baseY + 30.0f, this.animFrame.d(), this.animFrame.e());
                this.spriteBatch.a(this.animFrame, this.rightX4, this.baseY + 35.0f, this.animFrame.d(), this.animFrame.e());
            }
        }

        this.spriteBatch.d();
    }

    // Keeps the 3D camera behind the pen along the x axis.
    private void positionPen(Pen pen) {
        pen.transform.getTranslation(this.tmpVector);
        this.camera3d.position.a(this.tmpVector.a, 6.0f, 2.0f);
        this.camera3d.direction.a(this.tmpVector.a, 0.0f, -4.0f).c(this.camera3d.position).c();
        this.camera3d.update();
    }

    /**
     * Animates the pointer label: pointerAlpha ramps at 0.5 per second and wraps to 0.2 at 1,
     * while pointerBounceY moves 80 per second between pointerTopY - 40 and pointerTopY.
     * updateScene calls it only while the pen spins and the zoom is off.
     */
    private void updateFigure(float delta) {
        if (this.pointerAlpha < 1.0f) {
            this.pointerAlpha += 0.5f * delta;
        }

        if (this.pointerAlpha >= 1.0f) {
            this.pointerAlpha = 0.2f;
        }

        // The int cast truncates each move, so the two directions differ. At 60 frames per second
        // 80 * delta is 1.33, so the value climbs 1 per frame (230 + 1.33 truncates to 231) but
        // falls 2 per frame (260 - 1.33 = 258.67 truncates to 258).
        if (!this.pointerRising) {
            if (this.pointerBounceY < this.pointerTopY) {
                this.pointerBounceY = (int) (this.pointerBounceY + 80.0f * delta);
            } else {
                this.pointerBounceY = this.pointerTopY;
                this.pointerRising = true;
            }
        } else if (this.pointerBounceY > this.pointerTopY - 40) {
            this.pointerBounceY = (int) (this.pointerBounceY - 80.0f * delta);
        } else {
            this.pointerBounceY = this.pointerTopY - 40;
            this.pointerRising = false;
        }
    }

    /**
     * Moves penX with the tilt during the touch-driven turn and counts passes between the edges 0
     * and 152. A left-edge arrival increments swingCount and sets swipeLimit to 2000; a right-edge
     * arrival re-arms the left edge while swingCount is below 3. Example: left (1), right, left
     * (2), right, left (3), right leaves both flags set, which hands the pen to Pen. A device held
     * level gives swipeSpeed 0, so penX stays put and the swing never ends.
     */
    private void updateSwing(float delta) {
        if (!this.hitLeftEdge) {
            if (this.penX > 0.0f) {
                this.penX += this.swipeSpeed * this.swipeLimit * delta;
            } else {
                this.hitLeftEdge = true;
                this.hitRightEdge = false;
                this.swipeLimit = 2000.0f;
                ++this.swingCount;
            }
        } else if (!this.hitRightEdge) {
            if (this.penX < 152.0f) {
                this.penX += this.swipeSpeed * this.swipeLimit * delta;
            } else {
                this.hitRightEdge = true;

                if (this.swingCount < 3) {
                    this.hitLeftEdge = false;
                }
            }
        }

        if (this.hitLeftEdge && this.hitRightEdge) {
            this.playerTurn = false;
            this.penHeld = false;
            this.hitLeftEdge = false;
            this.hitRightEdge = false;
            this.swingCount = 0;
            this.penVisible = true;
        }
    }

    /**
     * Restores per-round state for a fresh pen cycle: positions, timers, trails, the gauge and
     * phase flags, plus a random figureX, pointer spot, new Pen and new LaneBlocks. It leaves
     * scores, health, playing, inRound, the three turn flags, swipeLimit and elapsedTime alone, so
     * each caller sets up the next turn right after calling it.
     */
    private void resetRound() {
        this.pointerRising = false;
        this.backgroundScrollX = 0;
        this.zoomActive = false;
        this.zoomingDown = false;
        this.zoomingUp = false;
        this.gripped = false;
        this.menuOpen = false;
        this.deepHit = false;
        this.awaitingTouch = true;
        this.penBodyX = 150.0f;
        this.penBodyY = 300.0f;
        this.penX = 130.0f;
        this.cursorX = 300.0f;
        this.cursorY = 150.0f;
        this.penPosX = 300.0f;
        this.penPosY = 150.0f;
        this.penAngle = 0.0f;
        this.tiltBar = 10.0f;
        this.altFrameX = 150;
        this.penFrameY = 300;
        this.altFrameY = 300;
        this.spinPlaying = false;
        this.drumsPlaying = false;
        this.swingCount = 0;
        this.resultStartMs = 0L;
        this.resultElapsed = 0.0f;
        this.debounceStartMs = 0L;
        this.debounceElapsed = 0.0f;
        this.cooldownStartMs = 0L;
        this.cooldownElapsed = 0.0f;
        this.swingStartMs = 0L;
        this.swingElapsed = 0.0f;
        this.leftX1 = -150.0f;
        this.leftX2 = -180.0f;
        this.leftX3 = -210.0f;
        this.leftX4 = -240.0f;
        this.rightX1 = 490.0f;
        this.rightX2 = 520.0f;
        this.rightX3 = 550.0f;
        this.rightX4 = 580.0f;
        this.baseY = -300.0f;
        this.penVisible = false;
        this.hitLeftEdge = false;
        this.hitRightEdge = false;
        this.dragging = false;
        this.slideStarted = false;
        this.penDropped = false;
        this.slideDone = false;
        this.stretching = false;
        this.stretchActive = false;
        this.stretchDone = false;
        this.celebrating = false;
        this.starSoundPlayed = false;
        this.penFalling = false;
        roundOver = false;
        this.waitingResult = false;
        this.figureY = 300.0f;
        this.figureTilt = -90.0f;
        this.figureRaised = false;
        this.figureLowered = false;
        this.wideSpin = false;
        this.figureSpeed = 90.0f;

        // figureX starts at 145 or 300 with even odds. drawScene offsets the rising figure 140 to
        // the left of it, and the automatic hand-over later subtracts 140 from it.
        if (this.random.nextInt(2) == 0) {
            this.figureX = 145.0f;
        } else {
            this.figureX = 300.0f;
        }

        this.penSettled = false;
        this.centering = false;
        this.pointerAlpha = 0.0f;
        // The pen and lane blocks are rebuilt as new objects, so a Pen method that called
        // resetRound keeps running on an object that is no longer GameScreen2.pen.
        this.chooseSpawn();
        this.createPen();
        this.createBarrels();
    }

    /**
     * Each trail x slides outward at 150 per second until it is no longer inside its own limit,
     * then jumps back to penScreenX. Example: leftX1 restarting at 210 needs 360 units, 2.4 s, to
     * reach -150. The staggered limits keep the four copies on each side from restarting together.
     */
    private void updateFlash(float delta) {
        if (this.leftX1 > -150.0f) {
            this.leftX1 -= 150.0f * delta;
        } else {
            this.leftX1 = this.penScreenX;
        }

        if (this.leftX2 > -180.0f) {
            this.leftX2 -= 150.0f * delta;
        } else {
            this.leftX2 = this.penScreenX;
        }

        if (this.leftX3 > -210.0f) {
            this.leftX3 -= 150.0f * delta;
        } else {
            this.leftX3 = this.penScreenX;
        }

        if (this.leftX4 > -240.0f) {
            this.leftX4 -= 150.0f * delta;
        } else {
            this.leftX4 = this.penScreenX;
        }

        if (this.rightX1 < 490.0f) {
            this.rightX1 += 150.0f * delta;
        } else {
            this.rightX1 = this.penScreenX;
        }

        if (this.rightX2 < 520.0f) {
            this.rightX2 += 150.0f * delta;
        } else {
            this.rightX2 = this.penScreenX;
        }

        if (this.rightX3 < 550.0f) {
            this.rightX3 += 150.0f * delta;
        } else {
            this.rightX3 = this.penScreenX;
        }

        if (this.rightX4 < 580.0f) {
            this.rightX4 += 150.0f * delta;
        } else {
            this.rightX4 = this.penScreenX;
        }
    }

    /**
     * Picks one of four pointer spots with equal odds, at x 90 or 240 and y 200 or 450. The label
     * bounce starts 30 above pointerY and tops out 60 above it.
     */
    private void chooseSpawn() {
        switch (this.random.nextInt(4)) {
            case 0:
                this.pointerX = 90.0f;
                this.pointerY = 200.0f;
                this.pointerBounceY = 230;
                this.pointerTopY = 260;
                break;

            case 1:
                this.pointerX = 90.0f;
                this.pointerY = 450.0f;
                this.pointerBounceY = 480;
                this.pointerTopY = 510;
                break;

            case 2:
                this.pointerX = 240.0f;
                this.pointerY = 450.0f;
                this.pointerBounceY = 480;
                this.pointerTopY = 510;
                break;

            case 3:
                this.pointerX = 240.0f;
                this.pointerY = 200.0f;
                this.pointerBounceY = 230;
                this.pointerTopY = 260;
                break;

            default:
                break;
        }
    }

    /**
     * The new pen starts at (0, -9.5, -5) with two fixed rotations. Its constructor has already
     * run reset, so launching is set and inPlay is not.
     */
    private void createPen() {
        this.pen = new Pen(this.penModel, 0.0f, -9.5f, -5.0f);
        this.pen.transform.rotate(0.0f, 0.0f, -1.0f, -0.5f);
        this.pen.transform.rotate(-1.0f, 0.0f, 0.0f, 35.0f);
    }

    /**
     * Each lane keeps its first constructor value (-2.8, 0, 2.8), while the third values -25, -35
     * and -45 are rotated among the lanes. The last argument must match the field (0 for
     * laneBlock0, and so on), because the Pen maps LaneBlock.lastLane 0, 1 and 2 to laneBlock0, 1
     * and 2.
     */
    private void createBarrels() {
        switch (this.random.nextInt(3)) {
            case 0:
                this.laneBlock0 = new LaneBlock(this.barrelModel, -2.8f, -2.0f, -45.0f, 0);
                this.laneBlock0.transform.rotate(0.0f, 0.0f, 1.0f, 90.0f);
                this.laneBlock1 = new LaneBlock(this.barrelModel, 0.0f, -2.0f, -25.0f, 1);
                this.laneBlock1.transform.rotate(0.0f, 0.0f, 1.0f, 90.0f);
                this.laneBlock2 = new LaneBlock(this.barrelModel, 2.8f, -2.0f, -35.0f, 2);
                this.laneBlock2.transform.rotate(0.0f, 0.0f, 1.0f, 90.0f);
                break;

            case 1:
                this.laneBlock0 = new LaneBlock(this.barrelModel, -2.8f, -2.0f, -25.0f, 0);
                this.laneBlock0.transform.rotate(0.0f, 0.0f, 1.0f, 90.0f);
                this.laneBlock1 = new LaneBlock(this.barrelModel, 0.0f, -2.0f, -35.0f, 1);
                this.laneBlock1.transform.rotate(0.0f, 0.0f, 1.0f, 90.0f);
                this.laneBlock2 = new LaneBlock(this.barrelModel, 2.8f, -2.0f, -45.0f, 2);
                this.laneBlock2.transform.rotate(0.0f, 0.0f, 1.0f, 90.0f);
                break;

            case 2:
                this.laneBlock0 = new LaneBlock(this.barrelModel, -2.8f, -2.0f, -35.0f, 0);
                this.laneBlock0.transform.rotate(0.0f, 0.0f, 1.0f, 90.0f);
                this.laneBlock1 = new LaneBlock(this.barrelModel, 0.0f, -2.0f, -45.0f, 1);
                this.laneBlock1.transform.rotate(0.0f, 0.0f, 1.0f, 90.0f);
                this.laneBlock2 = new LaneBlock(this.barrelModel, 2.8f, -2.0f, -25.0f, 2);
                this.laneBlock2.transform.rotate(0.0f, 0.0f, 1.0f, 90.0f);
                break;

            default:
                break;
        }
    }

    /**
     * Back-key handler, called on every frame the key is down. The first call toggles menuOpen;
     * later calls do nothing until 0.5 s have passed, then clear the stamp so the following held
     * frame toggles again. Example: holding the key for 1.2 s toggles three times, near 0, 0.5 and
     * 1.0 s. A stamp left by an earlier short press is cleared without a toggle on the next press,
     * so that press toggles one frame late.
     */
    private void playTick() {
        if (this.debounceStartMs == 0L) {
            this.debounceStartMs = TimeUtils.millis();
            this.menuOpen = !this.menuOpen;
            playSound(this.dropSound);
        }

        this.debounceElapsed = (TimeUtils.millis() - this.debounceStartMs) / 1000.0f;
        if (this.debounceElapsed >= 0.5f) {
            this.debounceStartMs = 0L;
            this.debounceElapsed = 0.0f;
        }
    }

    /**
     * Stops both tracks through their latches; used when going home, on exit, and when a pen hits
     * a lane block.
     */
    private void stopMusic() {
        this.stopSpin();
        this.stopDrums();
    }

    /**
     * Acts once per spin start: it mutes and stops spinMusic, then sets spinPlaying so that later
     * calls skip until a Pen spin start or resetRound clears it. With soundOn false it does
     * nothing and leaves the latch as it was.
     */
    private void stopSpin() {
        if (soundOn && !this.spinPlaying) {
            spinMusic.setVolume(0.0f);
            spinMusic.stop();
            this.spinPlaying = true;
        }
    }

    private void stopDrums() {
        if (soundOn && !this.drumsPlaying) {
            drumsMusic.stop();
            this.drumsPlaying = true;
        }
    }

    /**
     * worldCamera.zoom changes by 0.008 per call, not per second. Going from 1.0 down to 0.15 and
     * back takes about 106 calls each way. The Pen calls this while spinning, and the zoom ends by
     * rebuilding the camera.
     */
    private void updateCamera() {
        if (this.zoomActive) {
            if (this.zoomingDown) {
                if (this.worldCamera.zoom > 0.15f) {
                    this.worldCamera.zoom -= 0.008f;
                } else {
                    this.worldCamera.zoom = 0.15f;
                    this.zoomingDown = false;
                    this.zoomingUp = true;
                }
            } else if (this.zoomingUp) {
                if (this.worldCamera.zoom < 1.0f) {
                    this.worldCamera.zoom += 0.008f;
                } else {
                    this.resetCamera();
                    this.zoomingUp = false;
                }
            }
        }
    }

    /**
     * Ends any zoom: zoomActive goes false and worldCamera is replaced by a new 480 by 800 camera
     * centred at (240, 400), so the next zoom starts again from 1.
     */
    private void resetCamera() {
        this.worldCamera.zoom = 1.0f;
        this.zoomActive = false;
        this.worldCamera = new com.badlogic.gdx.graphics.OrthographicCamera(480.0f, 800.0f);
        this.worldCamera.translate(240.0f, 400.0f);
        this.worldCamera.update();
    }

    /**
     * Turns the unprojected fling value into a gauge height: |dragPoint.a| * 342 / 2300, capped at
     * 342, just under the 348-high gauge frame. Example: 1150 gives 171, and 3000 gives 446, cut
     * to 342. stretchLength goes to 0 so the gauge refills from empty at each fling.
     */
    private float computeDrag() {
        this.stretchLength = 0.0f;
        float drag = Math.abs(this.dragPoint.a) * 342.0f / 2300.0f;
        if (drag > 342.0f) {
            drag = 342.0f;
        }
        return drag;
    }

    /**
     * Maps the same fling value to the pen's final angle on the scale 300 / 2300. Below 160 gives
     * 80, 160 to 210 gives 185, above 210 up to 230 gives 220, and above 230 gives 85. In terms of
     * |dragPoint.a| the bands split near 1227, 1610 and 1763; for example, 1380 maps to 180 and so
     * to 185. Only 185 and 220 lead to the celebration and the 5-point bonus, while 80 and 85 end
     * with ohSound.
     */
    private void chooseDragSpeed() {
        float speed = Math.abs(this.dragPoint.a) * 300.0f / 2300.0f;
        if (speed < 160.0f) {
            this.pen.targetAngle = 80.0f;
        } else if (speed >= 160.0f && speed <= 210.0f) {
            this.pen.targetAngle = 185.0f;
        } else if (speed > 210.0f && speed <= 230.0f) {
            this.pen.targetAngle = 220.0f;
        } else if (speed > 230.0f) {
            this.pen.targetAngle = 85.0f;
        }
    }

    /**
     * Used by the automatic turn when its spin begins. It picks one of six celebration pairs with
     * equal odds and returns the spin speed at which the figure approaches. Cases 4 and 5 also set
     * wideSpin, so the approach waits for the speed to rise above the limit instead of fall below
     * it. The values set before the switch match case 3, which returns 11.
     */
    private float pickBarrelSet() {
        float result = 11.0f;
        this.penFrameRegion = this.spinA;
        this.penFrameAltRegion = this.spinB;
        switch (new Random().nextInt(6)) {
            case 0:
                this.penFrameRegion = this.spinC;
                this.penFrameAltRegion = this.spinD;
                result = 13.0f;
                break;
            case 1:
                this.penFrameRegion = this.spinE;
                this.penFrameAltRegion = this.spinD;
                result = 12.5f;
                break;
            case 2:
                this.penFrameRegion = this.spinA;
                this.penFrameAltRegion = this.spinB;
                result = 12.0f;
                break;
            case 3:
                this.penFrameRegion = this.spinA;
                this.penFrameAltRegion = this.spinB;
                break;
            case 4:
                this.wideSpin = true;
                this.penFrameRegion = this.spinE;
                this.penFrameAltRegion = this.spinD;
                result = 14.0f;
                break;
            case 5:
                this.wideSpin = true;
                this.penFrameRegion = this.spinF;
                this.penFrameAltRegion = this.spinG;
                result = 16.0f;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Registers inputHandler again after super.show(), so this screen's gesture handler is installed
     * on every call.
     */
    @Override
    public void show() {
        super.show();
        if (this.inputHandler != null) {
            com.badlogic.gdx.Gdx.input.setInputProcessor(this.inputHandler);
        }
    }

    /**
     * Every sound effect in this class goes through this method or playSoundVolume, so soundOn
     * silences them all; music is started and stopped separately.
     */
    public void playSound(com.badlogic.gdx.audio.Sound sound) {
        if (soundOn) {
            sound.play(1.0f);
        }
    }

    public void playSoundVolume(com.badlogic.gdx.audio.Sound sound, float volume) {
        if (soundOn) {
            sound.play(volume);
        }
    }

    /**
     * Long press, touchDown, tap and pinch all return false, so game input comes from pan, fling,
     * panStop and the polling in updateScene.
     */
    @Override
    public boolean longPress(float x, float y) {
        return false;
    }

    /**
     * Pan handler. Coordinates are taken after worldCamera.unproject. Outside a round nothing here runs;
     * when not playing, only matchScreen gets the drag.
     */
    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        boolean handled = false;
        if (inRound) {
            // unproject runs before the zoom check below, so a pan during a zoom is measured with
            // the zoomed camera even though the zoom is cancelled right after.
            this.touchWorld = new com.badlogic.gdx.math.i(x, y, 0.0f);
            this.worldCamera.unproject(this.touchWorld);
            if (playing) {
                if (this.zoomActive) {
                    this.resetCamera();
                }
                // Returns false without recording anything while a released pen is still dropping.
                if (this.penFalling) {
                    return handled;
                }
                if (this.penHeld) {
                    // Grip box: x from penPosX - 100 to penPosX + 110, y from penPosY - 100 to
                    // penPosY + 110. Example: with penX at 130, penPosX is 289 and penPosY is 150,
                    // so a pan event anywhere in 189..399 by 50..260 grips the pen. Each pan event
                    // tests again, so a drag that enters the box later still grips.
                    if (!this.gripped) {
                        if (this.touchWorld.a >= this.penPosX - 100.0f && this.touchWorld.a <= this.penPosX + 110.0f
                                && this.touchWorld.b >= this.penPosY - 100.0f && this.touchWorld.b <= this.penPosY + 110.0f) {
                            this.gripped = true;
                            this.awaitingTouch = false;
                            this.playerTurn = false;
                            this.cursorX = this.touchWorld.a;
                            this.cursorY = this.touchWorld.b;
                            // Keeps cursorX within 70..422, so the held sprite's x, cursorX - 70,
                            // stays within 0..352.
                            if (this.cursorX < 70.0f) {
                                this.cursorX = 70.0f;
                            }
                            if (this.cursorX > 422.0f) {
                                this.cursorX = 422.0f;
                            }
                        }
                    } else {
                        this.awaitingTouch = false;
                        this.cursorX = this.touchWorld.a;
                        this.cursorY = this.touchWorld.b;
                        if (this.cursorX < 70.0f) {
                            this.cursorX = 70.0f;
                        }
                        if (this.cursorX > 422.0f) {
                            this.cursorX = 422.0f;
                        }
                        // stretchSound plays on pan events whose y, truncated to an int, is a
                        // multiple of 20: 140.7 plays and 141.2 does not. How often that happens
                        // depends on where pan events land.
                        if ((int) this.cursorY % 20 == 0) {
                            playSound(this.stretchSound);
                        }
                    }
                } else if (this.dragging) {
                    // The first pan after awaitingTouch fixes ropeStartX and snapshots penScreenX
                    // and baseY, so the rope start and the hit box stay fixed during this drag.
                    if (this.awaitingTouch) {
                        this.ropeStartX = this.touchWorld.a;
                        this.dragBaseX = this.penScreenX;
                        this.dragBaseY = this.baseY;
                    }
                    this.awaitingTouch = false;
                    this.cursorX = this.touchWorld.a;
                    this.cursorY = this.touchWorld.b;
                    // Hit box relative to the snapshot: x from +50 to +100 and y from +50 to +170,
                    // with the deep part from +127. Example: dragBaseX 210 and dragBaseY 265 give
                    // x 260..310 and y 315..435, deep from 392. Once set, dragHit and deepHit stay
                    // set for the rest of the drag even if the pan leaves the box.
                    if (this.cursorX >= this.dragBaseX + 50.0f && this.cursorX <= this.dragBaseX + 100.0f
                            && this.cursorY >= this.dragBaseY + 50.0f && this.cursorY <= this.dragBaseY + 170.0f) {
                        this.dragHit = true;
                        if (this.cursorY >= this.dragBaseY + 127.0f) {
                            this.deepHit = true;
                        }
                    }
                }
            } else {
                this.matchScreen.onDrag(this.touchWorld);
            }
            handled = true;
        }
        return handled;
    }

    /**
     * Acts only inside a round, and only while dragging. Every such fling refills the gauge
     * through computeDrag and plays slideSound, but only a mostly horizontal flick after dragHit
     * starts the fall. Direction rule: a right flick sends the pen right unless the pan reached
     * the deep part, and a left flick sends it left unless it did. A left fall starts with the
     * background at -480, so the topple can scroll it back.
     */
    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        boolean handled = false;
        if (inRound) {
            if (this.zoomActive) {
                this.resetCamera();
            }
            // The velocities go through the same worldCamera.unproject as touch positions before
            // computeDrag and chooseDragSpeed read dragPoint.a.
            this.dragPoint = new com.badlogic.gdx.math.i(velocityX, velocityY, 0.0f);
            this.worldCamera.unproject(this.dragPoint);
            if (this.dragging) {
                this.stretchActive = true;
                this.stretchTarget = this.computeDrag();
                playSound(this.slideSound);
                // Mostly vertical flicks, and horizontal ones without dragHit, only fill the
                // gauge.
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    if (velocityX > 0.0f) {
                        if (this.dragHit) {
                            if (this.deepHit) {
                                this.pen.fallRight = false;
                                this.backgroundScrollX = -480;
                            } else {
                                this.pen.fallRight = true;
                            }
                            this.deepHit = false;
                            this.dragging = false;
                            this.dragHit = false;
                            // chooseDragSpeed must run before startFall, which reads targetAngle
                            // to pick the celebration pair and tiltRate.
                            this.chooseDragSpeed();
                            this.pen.startFall();
                        }
                    } else if (velocityX < 0.0f && this.dragHit) {
                        if (this.deepHit) {
                            this.pen.fallRight = true;
                        } else {
                            this.pen.fallRight = false;
                            this.backgroundScrollX = -480;
                        }
                        this.dragging = false;
                        this.dragHit = false;
                        this.chooseDragSpeed();
                        this.pen.startFall();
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
    public boolean pinch(com.badlogic.gdx.math.Vector2 initialPointer1, com.badlogic.gdx.math.Vector2 initialPointer2,
            com.badlogic.gdx.math.Vector2 pointer1, com.badlogic.gdx.math.Vector2 pointer2) {
        return false;
    }

    /**
     * Per-frame logic, run in this order: lane blocks and the pen, tilt steering, touch polling
     * for the menu, the back key, the held pen's drop and slide, the figure's entry, rope and
     * gauge animation, then the win, lose and exit transitions. The order matters: penPosX is set
     * from penX before the drop code adjusts it, and a screen change made by one step does not
     * stop the later steps of the same call.
     */
    @Override
    public void updateScene(float delta) {
        // Each frame advances by at most 1/30 s. After a 0.25 s stall, every delta-driven motion
        // moves as if 0.0333 s had passed. The timers built from TimeUtils.millis() stamps do not use step and
        // are not capped.
        float step = Math.min(delta, 0.033333335f);
        // Lane blocks get an update call on every frame, even while matchScreen has control, each
        // with the current pen and penAngle.
        this.laneBlock0.update(this.pen, this.penAngle, step);
        this.laneBlock1.update(this.pen, this.penAngle, step);
        this.laneBlock2.update(this.pen, this.penAngle, step);
        if (playing) {
            if (!this.zoomActive && this.pen.spinning) {
                this.updateFigure(step);
            }
            // Pen.update runs once the pen is visible (after a swing, a drop or the figure's
            // hand-over) or has landed.
            if (this.penVisible || this.pen.inPlay) {
                this.pen.update(step);
            }
            if (inRound && !this.pen.hitBarrel) {
                // Only while in round and before a hit does the tilt drive anything; inside
                // updateSwing it is scaled by swipeLimit instead of 100.
                this.swipeSpeed = -com.badlogic.gdx.Gdx.input.getAccelerometerX();
                if (this.playerTurn) {
                    this.updateSwing(step);
                } else {
                    // Example: an accelerometer reading of -1.5 gives swipeSpeed 1.5 and moves
                    // penX 5 units in a capped 1/30 s frame.
                    this.penX += this.swipeSpeed * 100.0f * step;
                }
                // penX is kept to -65..272, which puts penPosX at 94..431.
                if (this.penX < -65.0f) {
                    this.penX = -65.0f;
                }
                if (this.penX > 272.0f) {
                    this.penX = 272.0f;
                }
                this.penPosX = this.penX + 159.0f;
                if (this.penVisible || this.pen.inPlay) {
                    // Example: swipeSpeed 1.5 moves penAngle 0.2 per capped frame, so going from 0
                    // to the 2.8 limit takes 14 frames.
                    this.penAngle += this.swipeSpeed * 4.0f * step;
                    if (this.penAngle < -2.8f) {
                        this.penAngle = -2.8f;
                    }
                    if (this.penAngle > 2.8f) {
                        this.penAngle = 2.8f;
                    }
                    if (this.pen.spinning) {
                        this.elapsedTime += step;
                        this.penScreenX = this.penAngle * 43.0f + 240.0f - 30.0f;
                        this.updateFlash(step);
                    }
                }
                if (this.swipeSpeed < 0.0f) {
                    if (this.tiltBar < 60.0f) {
                        this.tiltBar += 100.0f * step;
                    } else {
                        this.tiltBar = 60.0f;
                    }
                } else if (this.tiltBar > 10.0f) {
                    this.tiltBar -= 100.0f * step;
                } else {
                    this.tiltBar = 10.0f;
                }
            } else {
                // Automatic-turn steering. When laneBlock0's position.c lies in -17..-5 and
                // penAngle is negative, penAngle is pushed up to 0; when laneBlock1's does and
                // penAngle is within -1..1, it is pushed down to -3. Example: penAngle -2 with
                // laneBlock0 at -10 rises 4 per second and snaps to 0 after 0.5 s. The -3 end lies
                // outside the ±2.8 range used in round, and this branch does not clamp it.
                if (penActive && !this.pen.hitBarrel) {
                    if (this.laneBlock0.position.c >= -17.0f && this.laneBlock0.position.c <= -5.0f && this.penAngle < 0.0f) {
                        swingRight = true;
                        swingLeft = false;
                    } else if (this.laneBlock1.position.c >= -17.0f && this.laneBlock1.position.c <= -5.0f
                            && this.penAngle >= -1.0f && this.penAngle <= 1.0f) {
                        swingLeft = true;
                        swingRight = false;
                    }
                    if (swingRight) {
                        if (this.penAngle < 0.0f) {
                            this.penAngle += 4.0f * step;
                        } else {
                            this.penAngle = 0.0f;
                        }
                    } else if (swingLeft) {
                        if (this.penAngle > -3.0f) {
                            this.penAngle -= 4.0f * step;
                        } else {
                            this.penAngle = -3.0f;
                        }
                    }
                }
                // In the automatic turn penScreenX follows penAngle only while penActive is set,
                // so once the approach starts the pen's screen x stays fixed for the figure to aim
                // at.
                if (this.pen.spinning) {
                    this.elapsedTime += step;
                    if (penActive) {
                        this.penScreenX = this.penAngle * 43.0f + 240.0f - 30.0f;
                    }
                    this.updateFlash(step);
                }
            }
        }
        // This runs on every frame the screen is touched, not once per press. The menu button and
        // the sound toggle flip only on the first frame of a press, and showInterstitialAd fires when
        // the menu opens.
        if (com.badlogic.gdx.Gdx.input.isTouched()) {
            boolean newPress = !touchDown;
            touchDown = true;
            this.worldCamera.unproject(touchPoint.a(com.badlogic.gdx.Gdx.input.getX(), com.badlogic.gdx.Gdx.input.getY(), 0.0f));
            if (playing) {
                if (newPress && HitTest.contains(this.menuButtonBounds, touchPoint.a, touchPoint.b)) {
                    playSound(this.dropSound);
                    this.menuOpen = !this.menuOpen;
                    if (this.menuOpen) {
                        this.gameListener.showInterstitialAd();
                    }
                }
                if (this.menuOpen) {
                    // Close and home react on any touched frame inside them, not only on a new
                    // press.
                    if (HitTest.contains(this.closeMenuBounds, touchPoint.a, touchPoint.b)) {
                        playSound(this.dropSound);
                        this.menuOpen = false;
                    } else if (HitTest.contains(this.homeBounds, touchPoint.a, touchPoint.b)) {
                        playSound(this.dropSound);
                        // Going home stops both tracks first; the rest of this updateScene call
                        // still runs after markDisposed.
                        this.stopMusic();
                        this.gameListener.showInterstitialAd();
                        this.game.setScreen(new MainMenuScreen(this.game));
                        // markDisposed() runs after game.setScreen hands over to the new screen; it sets disposed,
                        // which stops draw().
                        markDisposed();
                    } else if (newPress && HitTest.contains(this.soundToggleBounds, touchPoint.a, touchPoint.b)) {
                        playSound(this.dropSound);
                        soundOn = !soundOn;
                        // Turning sound off pauses whichever track is playing. Turning it on
                        // resumes spinMusic only during a drag with spinSpeed above 3, and
                        // drumsMusic only while laneBlock0 is falling or rising.
                        if (!soundOn) {
                            if (spinMusic.isPlaying()) {
                                spinMusic.pause();
                            }
                            if (drumsMusic.isPlaying()) {
                                drumsMusic.pause();
                            }
                        } else {
                            if (this.dragging && this.pen.spinSpeed > 3.0f && !spinMusic.isPlaying()) {
                                spinMusic.play();
                            }
                            if ((this.laneBlock0.falling || this.laneBlock0.rising) && !drumsMusic.isPlaying()) {
                                drumsMusic.play();
                            }
                        }
                    }
                }
            } else {
                this.matchScreen.onTouchDown(touchPoint);
            }
        } else {
            touchDown = false;
        }
        // back key
        if (com.badlogic.gdx.Gdx.input.isKeyPressed(4)) {
            this.playTick();
        }
        if (playing) {
            // Release handling for the held pen, active between panStop and the landing at y 150.
            // A release at y 500 or higher sets slideStarted; penPosX then moves 700 per second
            // toward releaseX + 200 for a release left of 240, or toward releaseX - 200 for one
            // right of it. A release exactly at 240 slides nowhere.
            if (inRound && this.awaitingTouch && this.penHeld) {
                if (this.slideStarted) {
                    if (this.releaseX < 240.0f) {
                        if (!this.slideDone) {
                            if (this.penPosX < this.releaseX + 200.0f) {
                                this.penPosX += 700.0f * step;
                            } else {
                                this.penPosX = this.releaseX + 200.0f;
                                this.slideDone = true;
                            }
                        }
                    } else if (this.releaseX > 240.0f && !this.slideDone) {
                        if (this.penPosX > this.releaseX - 200.0f) {
                            this.penPosX -= 700.0f * step;
                        } else {
                            this.penPosX = this.releaseX - 200.0f;
                            this.slideDone = true;
                        }
                    }
                }
                // The pen drops 1200 per second to y 150, with penFalling blocking new grips
                // meanwhile. Example: a release at y 600 lands after 450 / 1200 = 0.375 s. A
                // release below 500 just falls back and stays held for another grip.
                if (this.penPosY > 150.0f) {
                    this.penPosY -= 1200.0f * step;
                    this.penFalling = true;
                } else {
                    this.penFalling = false;
                    this.gripped = false;
                    this.penPosY = 150.0f;
                    // A slid release hands over to Pen with spriteY 50 and reachedTop set, so
                    // updatePlayerTurn lands it on the very next update and skips the climb to
                    // 650.
                    if (this.slideStarted) {
                        this.penPosX = this.releaseX;
                        this.penHeld = false;
                        this.playerTurn = false;
                        this.penVisible = true;
                        this.swingCount = 0;
                        this.pen.reset();
                        this.pen.spriteY = 50.0f;
                        this.pen.reachedTop = true;
                        this.pen.landed = false;
                    }
                }
            }
            // The figure's entry before the automatic turn: it rises at 90 per second to y 580
            // (flipOpponent) or 430, then drops at 450 per second to 90. Example without
            // flipOpponent: from resetRound's 300, the rise takes 130 / 90 = 1.44 s and the drop
            // 340 / 450 = 0.76 s.
            if (!inRound && this.opponentTurn) {
                if (!this.figureRaised) {
                    if (this.flipOpponent && this.figureY < 580.0f || !this.flipOpponent && this.figureY < 430.0f) {
                        this.figureY += this.figureSpeed * step;
                        // figureTilt changes by a fixed amount per frame, not per second: +0.3
                        // toward -50 or -0.6 toward -160 while rising, and -1.5 toward -150 or
                        // +1.0 toward -100 while dropping. From -90, reaching -50 at +0.3 takes
                        // about 134 frames.
                        if (!this.flipOpponent) {
                            if (this.figureTilt < -50.0f) {
                                this.figureTilt += 0.3f;
                            }
                        } else if (this.figureTilt > -160.0f) {
                            this.figureTilt -= 0.6f;
                        }
                    } else {
                        this.figureRaised = true;
                        this.figureLowered = false;
                        this.figureSpeed = 450.0f;
                    }
                } else if (!this.figureLowered) {
                    if (this.figureY > 90.0f) {
                        this.figureY -= this.figureSpeed * step;
                        if (!this.flipOpponent) {
                            if (this.figureTilt > -150.0f) {
                                this.figureTilt -= 1.5f;
                            }
                        } else if (this.figureTilt < -100.0f) {
                            this.figureTilt += 1.0f;
                        }
                    } else {
                        // At the bottom the pen goes to updateOpponentTurn. spriteY 50 lands it on
                        // the next update, centering starts the figure's walk to (350, 100), and
                        // figureX shifts 140 to the left, with figureY at 280 for the later poses.
                        this.figureLowered = true;
                        this.opponentTurn = false;
                        this.penVisible = true;
                        this.centering = true;
                        this.pen.reset();
                        this.pen.spriteY = 50.0f;
                        this.pen.reachedTop = true;
                        this.pen.landed = false;
                        this.figureX -= 140.0f;
                        this.figureY = 280.0f;
                    }
                }
            }
            // The rope start creeps toward the cursor at 100 per second, leftward when the pen
            // will fall right and rightward otherwise, so the arrow width shrinks toward 10.
            if (inRound && this.dragging && !this.awaitingTouch) {
                if (this.pen.fallRight) {
                    if (this.ropeStartX > this.cursorX) {
                        this.ropeStartX -= 100.0f * step;
                    }
                } else if (this.ropeStartX < this.cursorX) {
                    this.ropeStartX += 100.0f * step;
                }
            }
            // Gauge animation after a fling: the fill grows at 500 per second to stretchTarget +
            // 20, then eases back at 100 per second and snaps to the target. Example: with target
            // 171 it grows from 0 past 191 in about 0.38 s, then takes about 0.2 s to come back.
            if (this.stretching && this.stretchActive) {
                if (!this.stretchDone) {
                    if (this.stretchLength < this.stretchTarget + 20.0f) {
                        this.stretchLength += 500.0f * step;
                    } else {
                        this.stretchDone = true;
                    }
                } else if (this.stretchLength > this.stretchTarget) {
                    this.stretchLength -= 100.0f * step;
                } else {
                    this.stretchLength = this.stretchTarget;
                    this.stretchDone = false;
                    this.stretchActive = false;
                }
            }
        } else {
            this.matchScreen.update(step, this.gameListener);
        }
        // Result hand-off: once bannerY is at 500 or below, a 1.5 s wall-clock wait starts; then
        // the counters are written and flushed, and GameScreen replaces this screen.
        if (playerWon) {
            if (bannerY > 500) {
                bannerY = (int) (bannerY - 500.0f * step);
            } else {
                if (this.resultStartMs == 0L) {
                    this.resultStartMs = TimeUtils.millis();
                }
                this.resultElapsed = (TimeUtils.millis() - this.resultStartMs) / 1000.0f;
                if (this.resultElapsed >= 1.5f) {
                    // getInteger without a default returns 0 for a missing key, so the first win
                    // stores 1.
                    this.prefs.putBoolean("oppLost", true);
                    this.prefs.putInteger("playerWins", this.prefs.getInteger("playerWins") + 1);
                    if (this.playerHand.equals("kubolor")) {
                        this.prefs.putInteger("kubolorWins", this.prefs.getInteger("kubolorWins") + 1);
                    } else if (this.playerHand.equals("odeneho")) {
                        this.prefs.putInteger("odenehoWins", this.prefs.getInteger("odenehoWins") + 1);
                    } else if (this.playerHand.equals("dadaba")) {
                        this.prefs.putInteger("dadabaWins", this.prefs.getInteger("dadabaWins") + 1);
                    } else if (this.playerHand.equals("opeimu")) {
                        this.prefs.putInteger("opeimuWins", this.prefs.getInteger("opeimuWins") + 1);
                    } else if (this.playerHand.equals("oldSoldier")) {
                        this.prefs.putInteger("oldSoldierWins", this.prefs.getInteger("oldSoldierWins") + 1);
                    }
                    this.prefs.flush();
                    this.game.setScreen(new GameScreen(this.game));
                    markDisposed();
                }
            }
        } else if (playerLost) {
            if (bannerY > 500) {
                bannerY = (int) (bannerY - 500.0f * step);
            } else {
                if (this.resultStartMs == 0L) {
                    this.resultStartMs = TimeUtils.millis();
                }
                this.resultElapsed = (TimeUtils.millis() - this.resultStartMs) / 1000.0f;
                if (this.resultElapsed >= 1.5f) {
                    this.prefs.putBoolean("playerLost", true);
                    // The opponent's counter key is oppName plus "Wins", using the name as
                    // shortened in the constructor, so a name over 14 characters is stored under
                    // its truncated form.
                    this.prefs.putInteger(this.oppName + "Wins", this.prefs.getInteger(this.oppName + "Wins", 0) + 1);
                    if (this.playerHand.equals("kubolor")) {
                        this.prefs.putInteger("kubolorLosses", this.prefs.getInteger("kubolorLosses") + 1);
                    } else if (this.playerHand.equals("odeneho")) {
                        this.prefs.putInteger("odenehoLosses", this.prefs.getInteger("odenehoLosses") + 1);
                    } else if (this.playerHand.equals("dadaba")) {
                        this.prefs.putInteger("dadabaLosses", this.prefs.getInteger("dadabaLosses") + 1);
                    } else if (this.playerHand.equals("opeimu")) {
                        this.prefs.putInteger("opeimuLosses", this.prefs.getInteger("opeimuLosses") + 1);
                    } else if (this.playerHand.equals("oldSoldier")) {
                        this.prefs.putInteger("oldSoldierLosses", this.prefs.getInteger("oldSoldierLosses") + 1);
                    }
                    this.prefs.flush();
                    this.game.setScreen(new GameScreen(this.game));
                    markDisposed();
                }
            }
        }
        // exiting scrolls the background to -480 at 500 per second, then opens level four,
        // stops the music and disposes. The clamp makes the last position exactly -480.
        if (exiting) {
            if (this.backgroundScrollX > -480) {
                this.backgroundScrollX = (int) (this.backgroundScrollX - 500.0f * step);
                if (this.backgroundScrollX < -480) {
                    this.backgroundScrollX = -480;
                }
            } else {
                this.backgroundScrollX = -480;
                this.game.setScreen(new com.melvetia.alikoto.games.game3.GameScreen(this.game));
                this.stopMusic();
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

    /**
     * Builds the frame in layers: background, pointer, the held pen or figure poses, then
     * renderPen, the three lane blocks and renderPenScene for the 3D pen, then celebration
     * regions, gauge and rope arrow, and finally the HUD, menu and result banner. While exiting,
     * only the background call is made. While playing is false, matchScreen renders in place of
     * the round layers, but the HUD still follows.
     */
    @Override
    public void drawScene(float delta) {
        // markDisposed() sets disposed first, so a draw after disposal renders nothing instead of using
        // released textures.
        if (!this.disposed) {
            com.badlogic.gdx.graphics.GL20 gl = com.badlogic.gdx.Gdx.gl;
            // clear color and depth buffers
            gl.glClear(16640);
            // At zoom 1, worldCamera and projection cover the same 0..480 by 0..800 area, so
            // switching between them changes only the zoom.
            this.projection.setToOrtho2D(0.0f, 0.0f, 480.0f, 800.0f);
            if (this.zoomActive) {
                this.spriteBatch.a(this.worldCamera.combined);
                this.worldCamera.update();
            } else {
                this.spriteBatch.a(this.projection);
            }
            this.spriteBatch.b();
            this.spriteBatch.h();
            this.spriteBatch.a(com.badlogic.gdx.graphics.Color.WHITE);
            if (exiting) {
                this.spriteBatch.a(this.backgroundRegion, this.backgroundScrollX, 0.0f, 960.0f, 800.0f);
            } else {
                this.spriteBatch.a(this.backgroundRegion, this.backgroundScrollX, 0.0f, 960.0f, 800.0f);
                if (playing) {
                    if (!this.zoomActive && this.pen.spinning) {
                        this.savedColor = this.spriteBatch.e();
                        this.spriteBatch.a(this.savedColor.r, this.savedColor.g, this.savedColor.b, this.pointerAlpha);
                        // Both pointer sizes are the atlas sizes scaled down: 54 by 41 divided by
                        // 1.3, and 118 by 48 divided by 1.5.
                        this.spriteBatch.a(this.pointerRegion, this.pointerX, this.pointerY, 41.538464f, 31.538464f);
                        this.spriteBatch.a(this.pointerLabelRegion, this.pointerX - 20.0f, this.pointerBounceY, 78.666664f, 32.0f);
                        this.spriteBatch.a(this.savedColor.r, this.savedColor.g, this.savedColor.b, 1.0f);
                    }
                    if (inRound) {
                        // Runs only while playerTurn or penHeld is set. The held pen uses
                        // penPosX/penPosY while released and the cursor while gripped, offset 70
                        // units left and down from that point, and the source used switches at x
                        // 240.
                        if (this.playerTurn || this.penHeld) {
                            if (this.awaitingTouch) {
                                if (this.penPosX < 240.0f) {
                                    this.spriteBatch.a(this.items10Texture, this.penPosX - 70.0f, this.penPosY - 70.0f, 130.0f, 140.0f, 5, 440, 169, 182, true, false);
                                } else {
                                    this.spriteBatch.a(this.oppHeadRegion, this.penPosX - 70.0f, this.penPosY - 70.0f, 130.0f, 140.0f);
                                }
                            } else if (this.cursorX < 240.0f) {
                                this.spriteBatch.a(this.items10Texture, this.cursorX - 70.0f, this.cursorY - 70.0f, 140.0f, 130.0f, 5, 440, 169, 182, true, false);
                            } else {
                                this.spriteBatch.a(this.oppHeadRegion, this.cursorX - 70.0f, this.cursorY - 70.0f, 130.0f, 140.0f);
                            }
                        }
                    } else if (this.opponentTurn) {
                        // Above y 220 the whole oppFigureRegion is used, with figureTilt among the
                        // arguments; lower down, the head and the body at a fixed y of 280 are
                        // used.
                        if (this.figureY > 220.0f) {
                            this.spriteBatch.a(this.oppFigureRegion, this.figureX - 140.0f, this.figureY + 100.0f, this.oppFigureRegion.d() / 2.0f, 0.0f,
                                    this.oppFigureRegion.e() / 1.9f, this.oppFigureRegion.d() / 1.9f, 1.0f, 1.0f, this.figureTilt, false);
                        } else {
                            this.spriteBatch.a(this.oppHeadRegion, this.figureX - 80.0f, this.figureY + 100.0f, 112.666664f, 0.0f, 99.41176f, 107.05882f, 1.0f,
                                    1.0f, -70.0f, false);
                            if (this.flipOpponent) {
                                this.oppBodyRegion.a(true, false);
                            }
                            this.spriteBatch.a(this.oppBodyRegion, this.figureX - 140.0f, 280.0f, this.oppBodyRegion.d() / 2.2f, this.oppBodyRegion.e() / 2.2f);
                            if (this.flipOpponent) {
                                this.oppBodyRegion.a(true, false);
                            }
                        }
                    } else if (this.penVisible || this.penSettled) {
                        // After the figure's hand-over the pose depends on phase: the body at
                        // penScreenX before the approach ends, the arm at figureX once penSettled
                        // is set, then celebrateRegion (only with flipOpponent, while celebrating)
                        // or the body again after the topple.
                        if (!this.penSettled) {
                            if (this.flipOpponent) {
                                this.oppBodyRegion.a(true, false);
                            }
                            this.spriteBatch.a(this.oppBodyRegion, this.penScreenX, this.figureY, this.oppBodyRegion.d() / 2.2f, this.oppBodyRegion.e() / 2.2f);
                            if (this.flipOpponent) {
                                this.oppBodyRegion.a(true, false);
                            }
                        } else if (!this.penDropped) {
                            this.oppArmRegion.a(true, false);
                            this.spriteBatch.a(this.oppArmRegion, this.figureX, this.figureY, this.oppArmRegion.d() / 2.2f, this.oppArmRegion.e() / 2.2f);
                            this.oppArmRegion.a(true, false);
                        } else if (this.flipOpponent) {
                            if (this.celebrating) {
                                this.spriteBatch.a(this.celebrateRegion, this.figureX - 10.0f, this.figureY + 10.0f, 123.0f, 91.5f);
                            } else {
                                if (this.flipOpponent) {
                                    this.oppBodyRegion.a(true, false);
                                }
                                this.spriteBatch.a(this.oppBodyRegion, this.figureX, this.figureY, this.oppBodyRegion.d() / 2.2f, this.oppBodyRegion.e() / 2.2f);
                                if (this.flipOpponent) {
                                    this.oppBodyRegion.a(true, false);
                                }
                            }
                        } else {
                            if (this.flipOpponent) {
                                this.oppBodyRegion.a(true, false);
                            }
                            this.spriteBatch.a(this.oppBodyRegion, this.figureX, this.figureY, this.oppBodyRegion.d() / 2.2f, this.oppBodyRegion.e() / 2.2f);
                            if (this.flipOpponent) {
                                this.oppBodyRegion.a(true, false);
                            }
                        }
                    }
                    // The sprite pass ends with spriteBatch.d() before renderPen and the 3D
                    // passes, and b() and h() reopen it afterwards; renderPen runs its own b(),
                    // h(), d() sequence in between.
                    this.spriteBatch.d();
                    if (this.penVisible) {
                        this.renderPen(this.pen);
                    }
                    this.laneBlock0.render(gl, this.modelBatch, this.camera3d);
                    this.laneBlock1.render(gl, this.modelBatch, this.camera3d);
                    this.laneBlock2.render(gl, this.modelBatch, this.camera3d);
                    // renderPenScene needs the pen to have landed. A fling's startFall and the
                    // automatic approach both clear penVisible, so during a topple only the 3D pen
                    // remains.
                    if (this.pen.inPlay) {
                        this.renderPenScene(gl, delta);
                    }
                    this.spriteBatch.b();
                    this.spriteBatch.h();
                    this.spriteBatch.a(com.badlogic.gdx.graphics.Color.WHITE);
                    // The celebration pair uses penFrameY and altFrameX/altFrameY, which Pen lifts
                    // after the topple; the sizes are the atlas sizes divided by 1.4 and 1.5.
                    if (this.celebrating) {
                        this.spriteBatch.a(this.penFrameRegion, 150.0f, this.penFrameY, this.penFrameRegion.d() / 1.4f, this.penFrameRegion.e() / 1.4f);
                        this.spriteBatch.a(this.penFrameAltRegion, this.altFrameX, this.altFrameY, this.penFrameAltRegion.d() / 1.5f, this.penFrameAltRegion.e() / 1.5f);
                    }
                    // The fill height is stretchLength, which runs up to 20 over the target during
                    // a fill. The tick sits at y 342, the computeDrag cap.
                    if (this.stretching) {
                        this.spriteBatch.a(this.gaugeFrameRegion, 12.0f, 165.0f, 14.0f, 348.0f);
                        this.spriteBatch.a(this.gaugeFillRegion, 13.0f, 166.0f, 11.0f, this.stretchLength);
                        this.spriteBatch.a(this.gaugeTickRegion, 0.0f, 342.0f, 36.0f, 4.0f);
                    }
                    // The arrow width spans from ropeStartX to cursorX, plus 10, in the fall
                    // direction. Example: ropeStartX 300 and cursorX 260 with fallRight give a
                    // width of 50, shrinking toward 10 as updateScene moves ropeStartX toward the
                    // cursor.
                    if (inRound && this.dragging && !this.awaitingTouch) {
                        if (this.pen.fallRight) {
                            this.spriteBatch.a(this.dragArrowRegion, this.ropeStartX - 10.0f, this.cursorY, this.ropeStartX - this.cursorX + 10.0f, 41.0f);
                        } else {
                            this.spriteBatch.a(this.dragArrowRegion, this.ropeStartX - 10.0f, this.cursorY, this.cursorX - this.ropeStartX + 10.0f, 41.0f);
                        }
                    }
                } else {
                    this.matchScreen.render(this.spriteBatch);
                }
                // The HUD follows both branches, so it also overlays matchScreen.
                this.spriteBatch.a(this.bottomBarRegion, 0.0f, 695.0f, 480.0f, 106.0f);
                this.spriteBatch.a(this.handRegion, 40.0f, 755.0f, this.handRegion.d() / 7.0f, this.handRegion.e() / 7.0f);
                this.spriteBatch.a(this.headFrameRegion, 402.0f, 704.0f, 70.0f, 72.0f);
                this.spriteBatch.a(this.opponentHeadRegion, 404.0f, 704.0f, 70.0f, 71.0f);
                this.oppPortraitRegion.a(true, false);
                this.spriteBatch.a(this.oppPortraitRegion, 375.0f, 757.0f, this.oppPortraitRegion.d() / 6.0f, this.oppPortraitRegion.e() / 6.0f);
                this.oppPortraitRegion.a(true, false);
                this.fontSmall.draw(this.spriteBatch, this.playerName, 98.0f, 765.0f);
                this.fontSmall.draw(this.spriteBatch, this.oppName, 293.0f, 765.0f);
                this.fontWhite.draw(this.spriteBatch, "" + playerScore, 100.0f, 737.0f);
                this.fontWhite.draw(this.spriteBatch, "" + oppScore, 350.0f, 737.0f);
                // Placement depends on the formatted prize length: 5 characters ("1,000") at x 172
                // with the badge at 251, and 6 characters ("25,000") at x 160 with the badge at
                // 260.
                if (this.gamePrize.length() == 5) {
                    this.fontGold.draw(this.spriteBatch, "" + this.gamePrize, 172.0f, 735.0f);
                    this.spriteBatch.a(this.prizeBadgeRegion, 251.0f, 708.0f, 53.68421f, 37.36842f);
                } else if (this.gamePrize.length() == 6) {
                    this.fontGold.draw(this.spriteBatch, "" + this.gamePrize, 160.0f, 735.0f);
                    this.spriteBatch.a(this.prizeBadgeRegion, 260.0f, 708.0f, 53.68421f, 37.36842f);
                }
                this.spriteBatch.a(this.scoreBarLeftRegion, 0.0f, 670.0f, 228.0f, 18.0f);
                this.spriteBatch.a(this.healthFillRegion, 216.0f, 676.0f, playerHealth, 9.0f);
                this.spriteBatch.a(this.scoreBarRightRegion, 252.0f, 670.0f, 228.0f, 18.0f);
                this.spriteBatch.a(this.healthFillRegion, 264.0f, 676.0f, oppHealth, 9.0f);
                // The menu panel at x 379..481 covers the three menu rectangles at x 398..460;
                // soundOffRegion sits over the sound toggle while soundOn is false.
                if (this.menuOpen) {
                    this.spriteBatch.a(this.menuPanelRegion, 379.0f, 361.0f, 102.0f, 208.0f);
                    if (!soundOn) {
                        this.spriteBatch.a(this.soundOffRegion, 414.0f, 380.0f, 30.0f, 33.0f);
                    }
                }
                // Both banners hang from bannerY: the win banner 60 below it at 205 by 143, the
                // lose banner 80 below it at 250 by 180, each with its label at bannerY.
                if (playerWon) {
                    this.spriteBatch.a(this.resultBannerRegion, 140.0f, bannerY - 60, 205.0f, 143.0f);
                    this.spriteBatch.a(this.winLabelRegion, 164.0f, bannerY);
                } else if (playerLost) {
                    this.spriteBatch.a(this.resultBannerRegion, 115.0f, bannerY - 80, 250.0f, 180.0f);
                    this.spriteBatch.a(this.loseLabelRegion, 140.0f, bannerY);
                }
            }
            this.spriteBatch.d();
        }
    }

    /**
     * Ends a pan, and reports it unhandled outside a round. For a gripped held pen, it stores the
     * release point in penPosX/penPosY and releaseX, turns playerTurn back on, and starts the
     * slide only for a release at y 500 or more; gripped stays set until the landing. During a
     * drag, it sets awaitingTouch so the next pan re-anchors the rope and the hit box.
     */
    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        boolean handled = true;
        if (!inRound) {
            handled = false;
        } else if (playing) {
            if (this.penHeld && this.gripped) {
                this.awaitingTouch = true;
                this.playerTurn = true;
                this.penPosX = this.cursorX;
                this.penPosY = this.cursorY;
                this.releaseX = this.penPosX;
                if (this.cursorY >= 500.0f) {
                    this.slideStarted = true;
                }
                playSoundVolume(this.dragFallSound, 0.3f);
            } else if (this.dragging) {
                this.awaitingTouch = true;
            }
        } else {
            this.matchScreen.onTouchUp();
        }
        return handled;
    }

    /**
     * Sets disposed before releasing anything, so drawScene stops first. It then releases all
     * fourteen sounds, both music tracks, the thirteen atlases, two fonts, barrelModel and
     * matchScreen. crashSound, toppleSound and the music tracks are static, so this also releases
     * what those shared fields point to.
     */
    @Override
    public void markDisposed() {
        this.disposed = true;
        this.dropSound.dispose();
        crashSound.dispose();
        this.thudSound.dispose();
        toppleSound.dispose();
        this.slideSound.dispose();
        this.stretchSound.dispose();
        this.dragFallSound.dispose();
        this.applauseSound.dispose();
        this.hahaSound.dispose();
        spinMusic.dispose();
        drumsMusic.dispose();
        this.starSound.dispose();
        this.items4Texture.dispose();
        this.items2Texture.dispose();
        this.items8Texture.dispose();
        this.items5Texture.dispose();
        this.items9Texture.dispose();
        this.items10Texture.dispose();
        this.items1Texture.dispose();
        this.stoneHoldersTexture.dispose();
        this.levelLogosTexture.dispose();
        this.oldSoldierItemsTexture.dispose();
        this.fontWhite.dispose();
        this.fontGold.dispose();
        this.niceObroniItemsTexture.dispose();
        this.dadabaItemsTexture.dispose();
        this.spinners2Texture.dispose();
        this.landSound.dispose();
        this.whistleSound.dispose();
        this.barrelModel.dispose();
        this.ohSound.dispose();
        this.hitSound.dispose();
        this.matchScreen.dispose();
    }

    /**
     * The 3D spinning piece and its phase machine. The phases run launching (a 2D arc in spriteY),
     * bouncing (up to position.b 8 and back down to -3.5), spinning, then a settle, a topple or
     * the hitBarrel wrap-up, with penDropped, waitingResult and GameScreen2's flags driving the
     * ending. The spin speed starts at 11 and grows 1.4 per second; at 17.6 the acceleration
     * reverses, so an undisturbed spin falls below 3 about 15 s after landing.
     */
    class Pen extends com.badlogic.gdx.graphics.g3d.ModelInstance {
        public boolean bouncing;
        public boolean spinning;
        public boolean tipped;
        public boolean rotating;
        public boolean toppling;
        /**
         * Height of the 2D sprite during the launch. reset puts it at 120; the touch-driven launch
         * climbs to 650 and falls to 50 at spriteSpeed, while the hand-over paths set it to 50
         * directly.
         */
        public float spriteY;
        /**
         * Final topple angle from chooseDragSpeed (80, 185, 220 or 85); 185 and 220 count as
         * success. reset leaves it unchanged.
         */
        public float targetAngle;
        /**
         * Spin speed that triggers the automatic approach, returned by pickBarrelSet; reset sets
         * it to 0.
         */
        public float spinLimit;
        public boolean held;
        public boolean reachedTop;
        public boolean landed;
        /**
         * Set on landing; it keeps Pen.update running and makes drawScene call renderPenScene.
         */
        public boolean inPlay;
        /**
         * Side of the topple. fling sets it in the touch-driven turn, the automatic landing picks
         * it at random, and it also picks the rope direction and the figure's side.
         */
        public boolean fallRight;
        public boolean lifted;
        /**
         * Chosen with even odds at the touch-driven landing: whether a pen left to slow down leans
         * past 80 and lies down, or straightens to 8 or less.
         */
        public boolean fallsOver;
        /**
         * Latch for the pass-and-return angle checks during a topple.
         */
        public boolean passedTarget;
        public boolean ready;
        public boolean hitBarrel;
        float spriteRotation;
        public int trailRightX;
        public int trailLeftX;
        public int trailY;
        public int trailTopY;
        public int trailAngle;
        public int trailFrame;
        float elapsed;
        public float spinSpeed;
        public float tiltSpeed;
        /**
         * spinAcceleration flips sign when spinSpeed reaches maxSpin, and startFall reads the sign
         * to tell whether the spin was still speeding up. tiltRate is how fast tiltSpeed changes
         * in a topple: 12 after reset, lowered to 7 or 5 by startFall for some slowing spins.
         */
        public float spinAcceleration;
        public float tiltRate;
        public float maxSpin;
        public float spriteSpeed;
        public boolean launching;
        /**
         * Translation copied from transform at the start of each turn update; renderPenScene
         * projects it.
         */
        public com.badlogic.gdx.math.i position;
        public float width;
        /**
         * Bounding-box height of the model, scaled by 32 when renderPenScene computes penTopY.
         */
        public float height;
        com.badlogic.gdx.math.Quaternion rotation;

        public Pen(Model model, float x, float y, float z) {
            super(model, x, y, z);
            reset();
            position = new com.badlogic.gdx.math.i();
            width = model.calculateBoundingBox(new com.badlogic.gdx.math.collision.BoundingBox()).getWidth();
            height = model.calculateBoundingBox(new com.badlogic.gdx.math.collision.BoundingBox()).getHeight();
            rotation = new com.badlogic.gdx.math.Quaternion();
        }

        /**
         * The touch-driven turn: launch arc, bounce, spin with zoom and drag, then one of three
         * endings (a settle with a 2 s wait, a topple, or the hitBarrel follow). Each ending
         * resets the round and hands over to the automatic turn, except a celebrated topple, which
         * stops play and leaves inRound set.
         */
        private void updatePlayerTurn(float delta) {
            transform.getTranslation(position);
            if (GameScreen2.this.pen.hitBarrel) {
                GameScreen2.this.stopMusic();
                // The turn ends here unless the lane block named by LaneBlock.lastLane still has
                // position.c below 0. Each clause is true when either the lane number differs or
                // that block's position.c is 0 or more. Example: hitLane 1 with
                // laneBlock1.position.c at -12 makes the whole test false, so the pen keeps
                // following that block. A hitLane outside 0, 1 and 2 always ends the turn.
                if ((LaneBlock.lastLane != 0 || !(GameScreen2.this.laneBlock0.position.c < 0.0f))
                        && (LaneBlock.lastLane != 1 || !(GameScreen2.this.laneBlock1.position.c < 0.0f))
                        && (LaneBlock.lastLane != 2 || !(GameScreen2.this.laneBlock2.position.c < 0.0f))) {
                    // resetRound has just replaced GameScreen2.pen, so this reset() and the
                    // hitBarrel clear below act on this old Pen object, not on the new one.
                    GameScreen2.this.resetRound();
                    reset();
                    GameScreen2.this.resetCamera();
                    GameScreen2.penActive = false;
                    GameScreen2.inRound = false;
                    GameScreen2.this.opponentTurn = true;
                    hitBarrel = false;
                    return;
                }
                // While the hit block's position.c is still below 0, the block speed is 5. Each
                // frame setTranslation gets penAngle, position.b minus 0.1, and that block's position.c.
                LaneBlock.speed = 5.0f;
                if (LaneBlock.lastLane == 0) {
                    transform.setTranslation(GameScreen2.this.penAngle, position.b - 0.1f, GameScreen2.this.laneBlock0.position.c);
                } else if (LaneBlock.lastLane == 1) {
                    transform.setTranslation(GameScreen2.this.penAngle, position.b - 0.1f, GameScreen2.this.laneBlock1.position.c);
                } else if (LaneBlock.lastLane == 2) {
                    transform.setTranslation(GameScreen2.this.penAngle, position.b - 0.1f, GameScreen2.this.laneBlock2.position.c);
                }
            }
            // Launch arc: spriteY rises at 1200 per second to 650 and falls back to 50, about 0.44
            // s up and 0.5 s down from reset's 120.
            if (this.launching) {
                if (!reachedTop) {
                    if (spriteY < 650.0f) {
                        spriteY += spriteSpeed * delta;
                    } else {
                        reachedTop = true;
                        landed = false;
                    }
                } else if (!landed) {
                    if (spriteY > 50.0f) {
                        spriteY -= spriteSpeed * delta;
                    } else {
                        rotating = true;
                        bouncing = true;
                        reachedTop = false;
                        landed = true;
                        inPlay = true;
                        this.launching = false;
                        spriteSpeed = 4.5f;
                        GameScreen2.this.playSound(GameScreen2.this.hitSound);
                        if (GameScreen2.this.random.nextInt(2) == 0) {
                            fallsOver = true;
                        }
                        // Each landing is worth 2 points, added both to the static score and to
                        // the stored score key, which is flushed at once.
                        GameScreen2.playerScore += 2;
                        GameScreen2.this.prefs.putInteger("score", GameScreen2.this.prefs.getInteger("score", 0) + 2).flush();
                    }
                }
            } else if (bouncing) {
                // Bounce: position.b climbs at 15 per second to 8, then comes back to -3.5,
                // reusing reachedTop, which the landing cleared.
                if (!reachedTop) {
                    if (position.b < 8.0f) {
                        transform.translate(0.0f, 15.0f * delta, 0.0f);
                    } else {
                        reachedTop = true;
                    }
                } else if (position.b > -3.5f) {
                    transform.translate(0.0f, -15.0f * delta, 0.0f);
                } else {
                    // Spin start: the drums loop, all three lane blocks start falling, the zoom-in
                    // begins, and dragging, awaitingTouch and stretching open the drag-and-flick
                    // input. Clearing the two latches lets stopSpin and stopDrums act once later.
                    bouncing = false;
                    spinning = true;
                    if (GameScreen2.soundOn) {
                        GameScreen2.drumsMusic.setLooping(true);
                        GameScreen2.drumsMusic.play();
                        GameScreen2.this.drumsPlaying = false;
                    }
                    GameScreen2.this.laneBlock0.falling = true;
                    GameScreen2.this.laneBlock1.falling = true;
                    GameScreen2.this.laneBlock2.falling = true;
                    GameScreen2.this.zoomActive = true;
                    GameScreen2.this.zoomingDown = true;
                    GameScreen2.this.dragging = true;
                    GameScreen2.this.awaitingTouch = true;
                    GameScreen2.this.stretching = true;
                    GameScreen2.this.stretchLength = 0.0f;
                    if (GameScreen2.soundOn) {
                        GameScreen2.spinMusic.setVolume(0.5f);
                        GameScreen2.spinMusic.setLooping(true);
                        GameScreen2.spinMusic.play();
                        GameScreen2.this.spinPlaying = false;
                    }
                }
            }
            if (spinning) {
                GameScreen2.this.updateCamera();
                // Settle once the spin is below 3: the speed is pinned at 1, the music stops, the
                // pen sinks at 6 per second toward -5, and the lane blocks stop. The pen then
                // turns 2 degrees per second about (1, 0, 0) until the reported angle about i.d
                // reaches 80 (fallsOver) or drops to 8 or less, then gets a last 50-degree snap
                // and sets waitingResult.
                if (spinSpeed < 3.0f) {
                    spinSpeed = 1.0f;
                    GameScreen2.this.stopSpin();
                    if (position.b > -5.0f) {
                        transform.translate(0.0f, -6.0f * delta, 0.0f);
                    }
                    GameScreen2.this.stopDrums();
                    LaneBlock.speed = 0.0f;
                    if (fallsOver) {
                        if (transform.getRotation(rotation).getAngleAround(com.badlogic.gdx.math.i.d) < 80.0f) {
                            transform.rotate(1.0f, 0.0f, 0.0f, 2.0f * delta);
                        } else {
                            transform.rotate(1.0f, 0.0f, 0.0f, 50.0f);
                            rotating = false;
                            spinning = false;
                            GameScreen2.this.dragging = false;
                            GameScreen2.this.playSound(GameScreen2.this.landSound);
                            GameScreen2.this.waitingResult = true;
                        }
                    } else if (transform.getRotation(rotation).getAngleAround(com.badlogic.gdx.math.i.d) > 8.0f) {
                        transform.rotate(1.0f, 0.0f, 0.0f, 2.0f * delta);
                    } else {
                        transform.rotate(1.0f, 0.0f, 0.0f, -50.0f);
                        rotating = false;
                        spinning = false;
                        GameScreen2.this.dragging = false;
                        GameScreen2.this.playSound(GameScreen2.this.landSound);
                        GameScreen2.this.waitingResult = true;
                    }
                }
            } else if (toppling) {
                // The first stage of a topple. A 3 s wall-clock limit forces the tip; meanwhile
                // penAngle moves 10 per second toward ±2.5, the background scrolls 200 per second
                // toward -480 (right) or 0 (left), and tiltSpeed ramps by tiltRate until the angle
                // test for targetAngle passes.
                if (!tipped) {
                    if (GameScreen2.this.swingStartMs == 0L) {
                        GameScreen2.this.swingStartMs = TimeUtils.millis();
                    }
                    GameScreen2.this.swingElapsed = (TimeUtils.millis() - GameScreen2.this.swingStartMs) / 1000.0f;
                    if (GameScreen2.this.swingElapsed >= 3.0f) {
                        tipped = true;
                        tiltSpeed = 0.0f;
                        if (targetAngle == 185.0f || targetAngle == 220.0f) {
                            GameScreen2.this.playSound(GameScreen2.this.thudSound);
                        }
                    }
                    if (fallRight) {
                        if (GameScreen2.this.penAngle < 2.5f) {
                            GameScreen2.this.penAngle += 10.0f * delta;
                        }
                        if (GameScreen2.this.backgroundScrollX > -480) {
                            GameScreen2.this.backgroundScrollX = (int) (GameScreen2.this.backgroundScrollX - 200.0f * delta);
                        }
                        if (GameScreen2.this.backgroundScrollX < -480) {
                            GameScreen2.this.backgroundScrollX = -480;
                        }
                        // On a right fall, 85 needs a pass and return: the reported angle about
                        // i.f must reach 85 and then come back to 85 or less.
                        if (targetAngle == 85.0f) {
                            tiltSpeed += tiltRate * delta;
                            if (!passedTarget && transform.getRotation(rotation).getAngleAround(com.badlogic.gdx.math.i.f) >= targetAngle) {
                                passedTarget = true;
                            } else if (passedTarget && transform.getRotation(rotation).getAngleAround(com.badlogic.gdx.math.i.f) <= targetAngle) {
                                tipped = true;
                                tiltSpeed = 0.0f;
                                passedTarget = false;
                            }
                        } else {
                            if (transform.getRotation(rotation).getAngleAround(com.badlogic.gdx.math.i.f) < targetAngle) {
                                tiltSpeed += tiltRate * delta;
                            }
                            if (transform.getRotation(rotation).getAngleAround(com.badlogic.gdx.math.i.f) >= targetAngle) {
                                tipped = true;
                                tiltSpeed = 0.0f;
                                if (targetAngle == 185.0f || targetAngle == 220.0f) {
                                    GameScreen2.this.playSound(GameScreen2.this.thudSound);
                                }
                            }
                        }
                    } else {
                        if (GameScreen2.this.penAngle > -2.5f) {
                            GameScreen2.this.penAngle -= 10.0f * delta;
                        }
                        if (GameScreen2.this.backgroundScrollX < 0) {
                            GameScreen2.this.backgroundScrollX = (int) (GameScreen2.this.backgroundScrollX + 200.0f * delta);
                        }
                        if (GameScreen2.this.backgroundScrollX > 0) {
                            GameScreen2.this.backgroundScrollX = 0;
                        }
                        tiltSpeed -= tiltRate * delta;
                        // On a left fall, 220 uses 140 as its marker with the same pass and
                        // return, 85 uses itself, and 80 or 185 tip as soon as the angle exceeds
                        // them.
                        if (targetAngle == 220.0f) {
                            if (!passedTarget && transform.getRotation(rotation).getAngleAround(com.badlogic.gdx.math.i.f) >= 140.0f) {
                                passedTarget = true;
                            } else if (passedTarget && transform.getRotation(rotation).getAngleAround(com.badlogic.gdx.math.i.f) <= 140.0f) {
                                tipped = true;
                                tiltSpeed = 0.0f;
                                GameScreen2.this.playSound(GameScreen2.this.thudSound);
                                passedTarget = false;
                            }
                        } else if (targetAngle == 85.0f) {
                            if (!passedTarget && transform.getRotation(rotation).getAngleAround(com.badlogic.gdx.math.i.f) >= targetAngle) {
                                passedTarget = true;
                            } else if (passedTarget && transform.getRotation(rotation).getAngleAround(com.badlogic.gdx.math.i.f) <= targetAngle) {
                                tipped = true;
                                tiltSpeed = 0.0f;
                                passedTarget = false;
                            }
                        } else if (transform.getRotation(rotation).getAngleAround(com.badlogic.gdx.math.i.f) > targetAngle) {
                            tipped = true;
                            tiltSpeed = 0.0f;
                        }
                    }
                    // The two success angles also lift the pen: up at 7 per second until
                    // position.b reaches -0.5, then down at 3.5 per second toward -8. From
                    // startFall's -4.5, the lift takes 4 / 7 = 0.57 s.
                    if (targetAngle == 185.0f || targetAngle == 220.0f) {
                        if (!lifted) {
                            if (position.b < -0.5f) {
                                transform.translate(0.0f, 7.0f * delta, 0.0f);
                            } else {
                                lifted = true;
                            }
                        } else if (position.b > -8.0f) {
                            transform.translate(0.0f, -3.5f * delta, 0.0f);
                        }
                    }
                } else if (spinSpeed < 7.0f) {
                    // After tipping, spinSpeed grows 0.08 per frame (not per second) up to 7,
                    // which takes 75 frames from 1; then the pen sinks 3 per second to -8 before
                    // the final pose.
                    spinSpeed = (float) (spinSpeed + 0.08);
                } else if (position.b > -8.0f) {
                    transform.translate(0.0f, -3.0f * delta, 0.0f);
                } else {
                    // Final pose by direction and target. Falling right, 185 and 220 become 185,
                    // 85 becomes -85 and 80 stays 80; falling left, 80 becomes -80, 220 becomes
                    // 185 and the others keep their value. The pose is then tilted 15 degrees and
                    // placed at y -8, keeping its depth.
                    if (fallRight) {
                        if (targetAngle != 185.0f && targetAngle != 220.0f) {
                            if (targetAngle == 85.0f) {
                                transform.setToRotation(0.0f, 0.0f, 1.0f, -targetAngle);
                            } else {
                                transform.setToRotation(0.0f, 0.0f, 1.0f, targetAngle);
                            }
                        } else {
                            transform.setToRotation(0.0f, 0.0f, 1.0f, 185.0f);
                        }
                    } else if (targetAngle == 80.0f) {
                        transform.setToRotation(0.0f, 0.0f, 1.0f, -targetAngle);
                    } else if (targetAngle == 220.0f) {
                        transform.setToRotation(0.0f, 0.0f, 1.0f, 185.0f);
                    } else {
                        transform.setToRotation(0.0f, 0.0f, 1.0f, targetAngle);
                    }
                    transform.rotate(1.0f, 0.0f, 0.0f, 15.0f);
                    transform.setTranslation(0.0f, -8.0f, position.c);
                    spinSpeed = 0.0f;
                    tipped = false;
                    toppling = false;
                    GameScreen2.this.penDropped = true;
                    GameScreen2.this.stopDrums();
                    LaneBlock.speed = 0.0f;
                    GameScreen2.this.playSound(GameScreen2.toppleSound);
                    // Only 185 and 220 celebrate and add 5 points to both score stores; the other
                    // targets play ohSound.
                    if (targetAngle != 185.0f && targetAngle != 220.0f) {
                        GameScreen2.this.playSoundVolume(GameScreen2.this.ohSound, 0.8f);
                    } else {
                        GameScreen2.this.celebrating = true;
                        GameScreen2.this.playSoundVolume(GameScreen2.this.applauseSound, 0.2f);
                        GameScreen2.playerScore += 5;
                        GameScreen2.this.prefs.putInteger("score", GameScreen2.this.prefs.getInteger("score", 0) + 5).flush();
                    }
                }
            } else if (GameScreen2.this.penDropped) {
                // After a topple the celebration regions rise: penFrameY reaches 500 at 500 per
                // second (0.4 s from 300), and altFrameX and altFrameY climb at 150 per second. A
                // non-success ends the turn as soon as penFrameY is 500; a success waits on
                // resultStartMs, hides the regions at 2 s, and stops play at 2.5 s.
                if (GameScreen2.this.altFrameX < 500) {
                    GameScreen2.this.altFrameX = (int) (GameScreen2.this.altFrameX + 150.0f * delta);
                }
                if (GameScreen2.this.altFrameY < 850) {
                    GameScreen2.this.altFrameY = (int) (GameScreen2.this.altFrameY + 150.0f * delta);
                }
                if (GameScreen2.this.penFrameY < 500) {
                    GameScreen2.this.penFrameY = (int) (GameScreen2.this.penFrameY + 500.0f * delta);
                } else {
                    GameScreen2.this.penFrameY = 500;
                    if (targetAngle != 185.0f && targetAngle != 220.0f) {
                        GameScreen2.inRound = false;
                        GameScreen2.this.resetRound();
                        reset();
                        GameScreen2.this.resetCamera();
                        GameScreen2.penActive = false;
                        GameScreen2.this.opponentTurn = true;
                    } else {
                        if (!GameScreen2.this.starSoundPlayed) {
                            GameScreen2.this.playSound(GameScreen2.this.starSound);
                            GameScreen2.this.starSoundPlayed = true;
                        }
                        if (GameScreen2.this.resultStartMs == 0L) {
                            GameScreen2.this.resultStartMs = TimeUtils.millis();
                        }
                        GameScreen2.this.resultElapsed = (TimeUtils.millis() - GameScreen2.this.resultStartMs) / 1000.0f;
                        if (GameScreen2.this.resultElapsed >= 2.0f && GameScreen2.this.resultElapsed < 2.5f) {
                            GameScreen2.this.celebrating = false;
                        } else if (GameScreen2.this.resultElapsed >= 2.5f) {
                            GameScreen2.this.matchScreen.reset();
                            GameScreen2.this.resetRound();
                            reset();
                            GameScreen2.this.resetCamera();
                            GameScreen2.penActive = false;
                            GameScreen2.this.opponentTurn = true;
                            GameScreen2.playing = false;
                        }
                    }
                }
            } else if (GameScreen2.this.waitingResult) {
                // Settled-pen ending: a 2 s wall-clock wait from the first frame here, then the
                // automatic turn.
                if (GameScreen2.this.cooldownStartMs == 0L) {
                    GameScreen2.this.cooldownStartMs = TimeUtils.millis();
                }
                GameScreen2.this.cooldownElapsed = (TimeUtils.millis() - GameScreen2.this.cooldownStartMs) / 1000.0f;
                if (GameScreen2.this.cooldownElapsed >= 2.0f) {
                    GameScreen2.inRound = false;
                    GameScreen2.this.resetRound();
                    reset();
                    GameScreen2.this.resetCamera();
                    GameScreen2.penActive = false;
                    GameScreen2.this.opponentTurn = true;
                }
            }
            // The acceleration reverses on the first update at or above maxSpin, and from then on
            // the speed only falls. Example: from 11 at +1.4 per second, 17.6 is reached after
            // about 4.7 s.
            if (rotating) {
                if (spinSpeed >= maxSpin) {
                    spinAcceleration = -spinAcceleration;
                }
                spinSpeed += spinAcceleration * delta;
            }
            // The trail counters and penBodyX/penBodyY advance while the pen bounces or spins;
            // trailAngle and spriteRotation change per update, not per second.
            if (bouncing || spinning) {
                if (trailRightX < 600) {
                    trailRightX = (int) (trailRightX + 250.0f * delta);
                }
                if (trailLeftX > -200) {
                    trailLeftX = (int) (trailLeftX - 250.0f * delta);
                }
                if (trailTopY < 900) {
                    trailTopY = (int) (trailTopY + 250.0f * delta);
                }
                trailAngle = (int) (trailAngle + 10.0f);
                spriteRotation += -4.0f;
                if (GameScreen2.this.penBodyX < 500.0f) {
                    GameScreen2.this.penBodyX = GameScreen2.this.penBodyX + 150.0f * delta;
                }
                if (GameScreen2.this.penBodyY < 850.0f) {
                    GameScreen2.this.penBodyY = GameScreen2.this.penBodyY + 180.0f * delta;
                }
            }
        }

        /**
         * Called from fling after chooseDragSpeed. It sets the lane block speed to 1, hides the 2D
         * pen, ends the spin, and resets the pose to a 15-degree tilt at y -4.5 while keeping the
         * depth, with spinSpeed 1 and spinMusic stopped. For the success targets it first picks
         * the celebration pair from the spin at the moment of the flick.
         */
        private void startFall() {
            LaneBlock.speed = 1.0f;
            toppling = true;
            GameScreen2.this.penVisible = false;
            rotating = false;
            spinning = false;
            // Speeding up: 11 to below 13 picks spinC and 13 to 15 picks spinE, both with spinD;
            // above 15 up to 16 picks spinA and spinB; above 16 picks spinF and spinG. Slowing
            // down: 16 to 17 picks spinE and spinD, 12 to below 16 picks spinA and spinB with
            // tiltRate 7, and below 12 picks spinF and spinG with tiltRate 5. Other speeds keep
            // the previous pair. Example: a flick while speeding up at 13.8 gives spinE and spinD.
            if (targetAngle == 185.0f || targetAngle == 220.0f) {
                if (spinAcceleration > 0.0f) {
                    if (spinSpeed >= 11.0f && spinSpeed <= 15.0f) {
                        if (spinSpeed < 13.0f) {
                            GameScreen2.this.penFrameRegion = GameScreen2.this.spinC;
                        } else {
                            GameScreen2.this.penFrameRegion = GameScreen2.this.spinE;
                        }
                        GameScreen2.this.penFrameAltRegion = GameScreen2.this.spinD;
                    } else if (spinSpeed > 15.0f && spinSpeed <= 16.0f) {
                        GameScreen2.this.penFrameRegion = GameScreen2.this.spinA;
                        GameScreen2.this.penFrameAltRegion = GameScreen2.this.spinB;
                    } else if (spinSpeed > 16.0f) {
                        GameScreen2.this.penFrameRegion = GameScreen2.this.spinF;
                        GameScreen2.this.penFrameAltRegion = GameScreen2.this.spinG;
                    }
                } else if (spinSpeed >= 16.0f && spinSpeed <= 17.0f) {
                    GameScreen2.this.penFrameRegion = GameScreen2.this.spinE;
                    GameScreen2.this.penFrameAltRegion = GameScreen2.this.spinD;
                } else if (spinSpeed >= 12.0f && spinSpeed <= 16.0f) {
                    GameScreen2.this.penFrameRegion = GameScreen2.this.spinA;
                    GameScreen2.this.penFrameAltRegion = GameScreen2.this.spinB;
                    tiltRate = 7.0f;
                } else if (spinSpeed < 12.0f) {
                    GameScreen2.this.penFrameRegion = GameScreen2.this.spinF;
                    GameScreen2.this.penFrameAltRegion = GameScreen2.this.spinG;
                    tiltRate = 5.0f;
                }
            }
            // The topple starts from speed 1 whatever the spin was, so the tipped stage always
            // counts up from 1 to 7.
            spinSpeed = 1.0f;
            transform.getTranslation(position);
            transform.setToRotation(-1.0f, 0.0f, 0.0f, 15.0f);
            transform.setTranslation(0.0f, -4.5f, position.c);
            GameScreen2.this.stopSpin();
        }

        /**
         * The automatic turn mirrors updatePlayerTurn, with these differences. The launch only
         * falls from spriteY to 50, the fall side is chosen at random on landing, and the spin
         * start sets spinLimit through pickBarrelSet. Instead of a fling, the figure walks up and
         * starts the topple once the spin crosses spinLimit. The topple aims at 185 and
         * celebrates, adding 5 to oppScore. A hitBarrel ending hands straight to the touch-driven
         * turn, and the celebration ending stops play with playerTurn and penHeld set.
         */
        private void updateOpponentTurn(float delta) {
            transform.getTranslation(position);
            if (GameScreen2.this.pen.hitBarrel) {
                GameScreen2.this.stopMusic();
                if ((LaneBlock.lastLane != 0 || !(GameScreen2.this.laneBlock0.position.c < 0.0f))
                        && (LaneBlock.lastLane != 1 || !(GameScreen2.this.laneBlock1.position.c < 0.0f))
                        && (LaneBlock.lastLane != 2 || !(GameScreen2.this.laneBlock2.position.c < 0.0f))) {
                    GameScreen2.this.resetRound();
                    reset();
                    GameScreen2.this.resetCamera();
                    GameScreen2.inRound = true;
                    GameScreen2.this.opponentTurn = false;
                    hitBarrel = false;
                    GameScreen2.this.playerTurn = true;
                    GameScreen2.this.penHeld = true;
                    return;
                }
                LaneBlock.speed = 5.0f;
                if (LaneBlock.lastLane == 0) {
                    transform.setTranslation(GameScreen2.this.penAngle, position.b - 0.1f, GameScreen2.this.laneBlock0.position.c);
                } else if (LaneBlock.lastLane == 1) {
                    transform.setTranslation(GameScreen2.this.penAngle, position.b - 0.1f, GameScreen2.this.laneBlock1.position.c);
                } else if (LaneBlock.lastLane == 2) {
                    transform.setTranslation(GameScreen2.this.penAngle, position.b - 0.1f, GameScreen2.this.laneBlock2.position.c);
                }
            }
            if (this.launching) {
                if (!landed) {
                    if (spriteY > 50.0f) {
                        spriteY -= spriteSpeed * delta;
                    } else {
                        rotating = true;
                        bouncing = true;
                        reachedTop = false;
                        landed = true;
                        inPlay = true;
                        this.launching = false;
                        spriteSpeed = 4.5f;
                        GameScreen2.this.playSound(GameScreen2.this.hitSound);
                        // Even odds: fallRight, or a left fall with the background moved to -480
                        // so the topple scrolls it back. The landing adds 2 to oppScore only, and
                        // nothing is saved.
                        if (GameScreen2.this.random.nextInt(2) == 0) {
                            fallRight = true;
                        } else {
                            GameScreen2.this.backgroundScrollX = -480;
                        }
                        GameScreen2.oppScore += 2;
                    }
                }
            } else if (bouncing) {
                if (!reachedTop) {
                    if (position.b < 8.0f) {
                        transform.translate(0.0f, 15.0f * delta, 0.0f);
                    } else {
                        reachedTop = true;
                    }
                } else if (position.b > -3.5f) {
                    transform.translate(0.0f, -15.0f * delta, 0.0f);
                } else {
                    bouncing = false;
                    spinning = true;
                    if (GameScreen2.soundOn) {
                        GameScreen2.drumsMusic.setLooping(true);
                        GameScreen2.drumsMusic.play();
                        GameScreen2.this.drumsPlaying = false;
                    }
                    GameScreen2.this.laneBlock0.falling = true;
                    GameScreen2.this.laneBlock1.falling = true;
                    GameScreen2.this.laneBlock2.falling = true;
                    GameScreen2.this.zoomActive = true;
                    GameScreen2.this.zoomingDown = true;
                    GameScreen2.this.dragging = true;
                    // penActive turns on the steering in updateScene; this turn has no gauge and
                    // no awaitingTouch.
                    GameScreen2.penActive = true;
                    if (GameScreen2.soundOn) {
                        GameScreen2.spinMusic.setVolume(0.5f);
                        GameScreen2.spinMusic.setLooping(true);
                        GameScreen2.spinMusic.play();
                        GameScreen2.this.spinPlaying = false;
                    }
                    spinLimit = GameScreen2.this.pickBarrelSet();
                }
            }
            if (spinning) {
                GameScreen2.this.updateCamera();
                // centering moves the figure at 350 per second to (350, 100); the clamps make it
                // land exactly there, and the whistle then plays once.
                if (GameScreen2.this.centering) {
                    if (GameScreen2.this.figureX < 350.0f) {
                        GameScreen2.this.figureX = GameScreen2.this.figureX + 350.0f * delta;
                    } else {
                        GameScreen2.this.figureX = 350.0f;
                    }
                    if (GameScreen2.this.figureY > 100.0f) {
                        GameScreen2.this.figureY = GameScreen2.this.figureY - 350.0f * delta;
                    } else {
                        GameScreen2.this.figureY = 100.0f;
                    }
                    if (GameScreen2.this.figureX == 350.0f && GameScreen2.this.figureY == 100.0f) {
                        GameScreen2.this.playSoundVolume(GameScreen2.this.whistleSound, 0.1f);
                        GameScreen2.this.centering = false;
                    }
                }
                // Approach condition. With limit 13 and no wideSpin, a speed of 12.5 starts it at
                // once; with limit 16 and wideSpin, it waits until the speed passes 16.
                if (!GameScreen2.this.wideSpin && spinSpeed < spinLimit || GameScreen2.this.wideSpin && spinSpeed > spinLimit) {
                    GameScreen2.this.centering = false;
                    GameScreen2.penActive = false;
                    // The figure walks at 350 per second to 100 left of penScreenX on a right fall
                    // or 100 right of it on a left fall, and to baseY + 80 vertically. Example:
                    // penScreenX 210 and baseY 265 with fallRight give (110, 345). penScreenX
                    // stays fixed now that penActive is off, but renderPenScene keeps recomputing
                    // baseY while the pen spins.
                    if (!GameScreen2.this.penSettled) {
                        if (fallRight) {
                            if (GameScreen2.this.figureX > GameScreen2.this.penScreenX - 100.0f) {
                                GameScreen2.this.figureX = GameScreen2.this.figureX - 350.0f * delta;
                            } else {
                                GameScreen2.this.figureX = GameScreen2.this.penScreenX - 100.0f;
                            }
                        } else if (GameScreen2.this.figureX < GameScreen2.this.penScreenX + 100.0f) {
                            GameScreen2.this.figureX = GameScreen2.this.figureX + 350.0f * delta;
                        } else {
                            GameScreen2.this.figureX = GameScreen2.this.penScreenX + 100.0f;
                        }
                        if (GameScreen2.this.figureY < GameScreen2.this.baseY + 80.0f) {
                            GameScreen2.this.figureY = GameScreen2.this.figureY + 350.0f * delta;
                        } else {
                            GameScreen2.this.figureY = GameScreen2.this.baseY + 80.0f;
                        }
                    }
                    // The equality tests work because the walk clamps to the exact targets. On
                    // arrival the topple starts with the same pose reset as startFall, and
                    // penSettled switches drawScene to the arm pose.
                    if ((fallRight && GameScreen2.this.figureX == GameScreen2.this.penScreenX - 100.0f
                            || !fallRight && GameScreen2.this.figureX == GameScreen2.this.penScreenX + 100.0f)
                            && GameScreen2.this.figureY == GameScreen2.this.baseY + 80.0f) {
                        GameScreen2.this.stopSpin();
                        GameScreen2.this.resetCamera();
                        GameScreen2.this.penSettled = true;
                        GameScreen2.this.playSound(GameScreen2.this.slideSound);
                        toppling = true;
                        LaneBlock.speed = 1.0f;
                        GameScreen2.this.penVisible = false;
                        rotating = false;
                        spinning = false;
                        spinSpeed = 1.0f;
                        transform.getTranslation(position);
                        transform.setToRotation(-1.0f, 0.0f, 0.0f, 15.0f);
                        transform.setTranslation(0.0f, -4.5f, position.c);
                    }
                }
            } else if (toppling) {
                // Automatic topple: the same 3 s limit and lift as the touch-driven one, but with
                // the target fixed at 185. A right fall tips once the angle about i.f reaches 185,
                // and a left fall only once it lies strictly between 180 and 185. penAngle heads
                // toward ±1.5, and a left fall scrolls the background back to 0 at 300 per second.
                if (!tipped) {
                    if (GameScreen2.this.swingStartMs == 0L) {
                        GameScreen2.this.swingStartMs = TimeUtils.millis();
                    }
                    GameScreen2.this.swingElapsed = (TimeUtils.millis() - GameScreen2.this.swingStartMs) / 1000.0f;
                    if (GameScreen2.this.swingElapsed >= 3.0f) {
                        tipped = true;
                        tiltSpeed = 0.0f;
                        GameScreen2.this.playSound(GameScreen2.this.thudSound);
                    }
                    if (fallRight) {
                        if (GameScreen2.this.penAngle < 1.5f) {
                            GameScreen2.this.penAngle += 10.0f * delta;
                        }
                        if (GameScreen2.this.backgroundScrollX < -480) {
                            GameScreen2.this.backgroundScrollX = -480;
                        }
                        if (transform.getRotation(rotation).getAngleAround(com.badlogic.gdx.math.i.f) < 185.0f) {
                            tiltSpeed += tiltRate * delta;
                        }
                        if (transform.getRotation(rotation).getAngleAround(com.badlogic.gdx.math.i.f) >= 185.0f) {
                            tipped = true;
                            tiltSpeed = 0.0f;
                            GameScreen2.this.playSound(GameScreen2.this.thudSound);
                        }
                    } else {
                        if (GameScreen2.this.penAngle > -1.5f) {
                            GameScreen2.this.penAngle -= 10.0f * delta;
                        }
                        if (GameScreen2.this.backgroundScrollX < 0) {
                            GameScreen2.this.backgroundScrollX = (int) (GameScreen2.this.backgroundScrollX + 300.0f * delta);
                        }
                        if (GameScreen2.this.backgroundScrollX > 0) {
                            GameScreen2.this.backgroundScrollX = 0;
                        }
                        tiltSpeed -= tiltRate * delta;
                        if (transform.getRotation(rotation).getAngleAround(com.badlogic.gdx.math.i.f) > 180.0f
                                && transform.getRotation(rotation).getAngleAround(com.badlogic.gdx.math.i.f) < 185.0f) {
                            tipped = true;
                            tiltSpeed = 0.0f;
                            GameScreen2.this.playSound(GameScreen2.this.thudSound);
                        }
                    }
                    if (!lifted) {
                        if (position.b < -0.5f) {
                            transform.translate(0.0f, 7.0f * delta, 0.0f);
                        } else {
                            lifted = true;
                        }
                    } else if (position.b > -8.0f) {
                        transform.translate(0.0f, -3.5f * delta, 0.0f);
                    }
                } else if (spinSpeed < 7.0f) {
                    spinSpeed = (float) (spinSpeed + 0.08);
                } else if (position.b > -8.0f) {
                    transform.translate(0.0f, -3.0f * delta, 0.0f);
                } else {
                    // The final pose here is always 185, so every automatic topple that reaches
                    // this point ends in the celebration.
                    transform.setToRotation(0.0f, 0.0f, 1.0f, 185.0f);
                    transform.rotate(1.0f, 0.0f, 0.0f, 15.0f);
                    transform.setTranslation(0.0f, -8.0f, position.c);
                    spinSpeed = 0.0f;
                    tipped = false;
                    toppling = false;
                    GameScreen2.this.penDropped = true;
                    GameScreen2.this.celebrating = true;
                    GameScreen2.this.stopDrums();
                    LaneBlock.speed = 0.0f;
                    GameScreen2.oppScore += 5;
                    GameScreen2.this.playSound(GameScreen2.toppleSound);
                    GameScreen2.this.playSoundVolume(GameScreen2.this.applauseSound, 0.2f);
                }
            } else if (GameScreen2.this.penDropped) {
                // Same celebration timing as the touch-driven side, with no failure branch. At 2.5
                // s play stops and the touch-driven side is set up next, with inRound left as it
                // was.
                if (GameScreen2.this.altFrameX < 500) {
                    GameScreen2.this.altFrameX = (int) (GameScreen2.this.altFrameX + 150.0f * delta);
                }
                if (GameScreen2.this.altFrameY < 850) {
                    GameScreen2.this.altFrameY = (int) (GameScreen2.this.altFrameY + 150.0f * delta);
                }
                if (GameScreen2.this.penFrameY < 500) {
                    GameScreen2.this.penFrameY = (int) (GameScreen2.this.penFrameY + 500.0f * delta);
                } else {
                    GameScreen2.this.penFrameY = 500;
                    if (!GameScreen2.this.starSoundPlayed) {
                        GameScreen2.this.playSound(GameScreen2.this.starSound);
                        GameScreen2.this.starSoundPlayed = true;
                    }
                    if (GameScreen2.this.resultStartMs == 0L) {
                        GameScreen2.this.resultStartMs = TimeUtils.millis();
                    }
                    GameScreen2.this.resultElapsed = (TimeUtils.millis() - GameScreen2.this.resultStartMs) / 1000.0f;
                    if (GameScreen2.this.resultElapsed >= 2.0f && GameScreen2.this.resultElapsed < 2.5f) {
                        GameScreen2.this.celebrating = false;
                    } else if (GameScreen2.this.resultElapsed >= 2.5f) {
                        GameScreen2.this.matchScreen.reset();
                        GameScreen2.playing = false;
                        GameScreen2.this.resetRound();
                        reset();
                        GameScreen2.this.resetCamera();
                        GameScreen2.penActive = false;
                        GameScreen2.this.playerTurn = true;
                        GameScreen2.this.penHeld = true;
                    }
                }
            }
            if (rotating) {
                if (spinSpeed >= maxSpin) {
                    spinAcceleration = -spinAcceleration;
                }
                spinSpeed += spinAcceleration * delta;
            }
            if (bouncing || spinning) {
                if (trailRightX < 600) {
                    trailRightX = (int) (trailRightX + 250.0f * delta);
                }
                if (trailLeftX > -200) {
                    trailLeftX = (int) (trailLeftX - 250.0f * delta);
                }
                if (trailTopY < 900) {
                    trailTopY = (int) (trailTopY + 250.0f * delta);
                }
                trailAngle = (int) (trailAngle + 10.0f);
                spriteRotation += -4.0f;
                if (GameScreen2.this.penBodyX < 500.0f) {
                    GameScreen2.this.penBodyX = GameScreen2.this.penBodyX + 150.0f * delta;
                }
                if (GameScreen2.this.penBodyY < 850.0f) {
                    GameScreen2.this.penBodyY = GameScreen2.this.penBodyY + 180.0f * delta;
                }
            }
            // While penSettled is set, each run of this method walks the figure off at 380 per
            // second, to x 340 on a right fall or x 10 on a left fall, whatever phase the pen is
            // in.
            if (GameScreen2.this.penSettled) {
                if (fallRight) {
                    if (GameScreen2.this.figureX < 340.0f) {
                        GameScreen2.this.figureX = GameScreen2.this.figureX + 380.0f * delta;
                    } else {
                        GameScreen2.this.figureX = 340.0f;
                    }
                } else if (GameScreen2.this.figureX > 10.0f) {
                    GameScreen2.this.figureX = GameScreen2.this.figureX - 380.0f * delta;
                } else {
                    GameScreen2.this.figureX = 10.0f;
                }
            }
        }

        /**
         * Dispatches on GameScreen2.inRound each time; the turn handlers change inRound, so a turn
         * switch takes effect on the next update.
         */
        public void update(float delta) {
            elapsed += delta;
            if (GameScreen2.inRound) {
                updatePlayerTurn(delta);
            } else {
                updateOpponentTurn(delta);
            }
        }

        /**
         * Re-arms the launch phase and the spin parameters (speed 11, acceleration 1.4, limit
         * 17.6, tiltRate 12), but leaves transform, position and targetAngle as they are; a fresh
         * pose comes from createPen through resetRound.
         */
        public void reset() {
            ready = true;
            hitBarrel = false;
            elapsed = 0.0f;
            spriteY = 120.0f;
            trailRightX = 280;
            trailLeftX = 280;
            trailY = 300;
            trailTopY = 230;
            trailAngle = 0;
            spriteRotation = 90.0f;
            launching = true;
            bouncing = false;
            reachedTop = false;
            landed = false;
            spinning = false;
            rotating = false;
            lifted = false;
            held = false;
            toppling = false;
            tipped = false;
            inPlay = false;
            spriteSpeed = 1200.0f;
            spinAcceleration = 1.4f;
            tiltRate = 12.0f;
            spinSpeed = 11.0f;
            tiltSpeed = 0.0f;
            maxSpin = 17.6f;
            trailFrame = 0;
            spinLimit = 0.0f;
            fallRight = false;
            fallsOver = false;
            passedTarget = false;
        }
    }
}
