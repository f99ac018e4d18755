/*
 * Runs a touch-driven throwing round in a 480×800 world. The player drags a bird sprite above the
 * y = 400 line and lets go; the bird slides and drops onto a hand sprite, and a hit window decides
 * the result. A free-throw stretch follows, then an opponent round steered by side taps, then a
 * coin tally that saves the score to Preferences and moves to another screen. The GestureDetector
 * callbacks pan, panStop and touchDown only record drag positions and release data. updateScene
 * polls the pointer itself, walks a chain of boolean phase flags and moves every position by a
 * clamped time step; drawScene reads the same fields and draws at most one phase branch plus the
 * banners. markDisposed sets disposed and frees every sound, texture and the font, and each exit
 * path calls it right after game.setScreen, which is why drawScene checks disposed first.
 */
package com.melvetia.alikoto.screen2;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.TimeUtils;
import com.melvetia.alikoto.Game;
import com.melvetia.alikoto.GameListener;
import com.melvetia.alikoto.screen.BaseScreen;
import com.melvetia.alikoto.screen.HandSelectScreen;
import com.melvetia.alikoto.screen.MainMenuScreen2;
import com.melvetia.alikoto.screen.MatchScreen;
import com.melvetia.alikoto.screen.MenuScreen;
import com.melvetia.alikoto.screen.SettingsScreen;

import java.util.Random;

/**
 * Phases run in this order, each flag cleared as the next is set: introShowing, pressing (a miss
 * via isFalling returns to pressing, a hit via successHit goes on), waitingForTap, inGame until
 * the moving bird is tapped, fadeToNext, showSlideIn, showRound, panelOpen (an opponent hit via
 * opponentWin returns to showRound, a miss via missedOpponent goes on), showFinish, then
 * resultShown or MatchScreen. The screen is its own GestureListener: the constructor wraps it in a
 * GestureDetector, installs that as the input processor, and show installs it again.
 */
public class PlayScreen extends BaseScreen implements GestureDetector.GestureListener {

    // ============================================================
    // TOUCH POINT
    // touch position in world coordinates (480×800)
    // ============================================================
    public static Vector3 touchPoint;

    // true while the screen is touched
    public static boolean touchDown;

    // ============================================================
    // GAME STATUS FLAGS
    // ============================================================
    public boolean isMoving = false;
    /**
     * Set on a missed first-phase throw and cleared once the miss panel has been up for over a
     * second; it shares a drawScene branch and the stone fade with successHit.
     */
    public boolean isFalling = false;

    // ============================================================
    // CORE OBJECTS
    // ============================================================
    TextureRegion currentFrame;
    /**
     * Snapshot of the batch color taken before each alpha change, so r, g and b are reused while
     * only alpha varies; the fade blocks other than the intro one set alpha back to 1 afterwards.
     */
    Color savedColor;

    // ============================================================
    // PARTICLE POSITION VARIABLES
    // Used for the hit sparkle effects
    // ============================================================
    private float pendingX; // opponent X used for the hit test
    /**
     * Holds slideTargetX before the 170 clamp that opponentX gets, so the hit test uses the
     * unclamped tap position while drawing uses the clamped one.
     */
    private float hopX;     // X of the bird after the opponent's throw
    /**
     * Advanced only while particlesActive; drawScene passes animTime * 2 to hitAnimation, so with
     * 0.2 s frames each frame lasts 0.1 s of this timer.
     */
    private float animTime; // animation timer (seconds)
    /**
     * Seeded with the bird's landing X, then drifts left at 100 px/s until it passes -150;
     * drawScene also draws a copy 42 px to its left.
     */
    private float particleX;
    /**
     * Bird X at the moment of release, copied in panStop. Left of 240 the bird slides right and is
     * drawn mirrored; right of 240 it slides left; exactly 240 gives no slide.
     */
    private float playerMidX;
    /**
     * particleX2 to particleX5 drift left at 120, 160, 180 and 200 px/s and stop past -150, -180,
     * -210 and -240. particleX6 to particleX9 drift right at 100, 140, 180 and 200 px/s and stop
     * past 490, 520, 550 and 580.
     */
    private float particleX2;
    private float particleX3;
    private float particleX4;
    private float particleX5;
    private float particleX6;
    private float particleX7;
    private float particleX8;
    private float particleX9;
    /**
     * Which side the last opponent-round tap chose; each pick sets one and clears the other, and
     * the slide code moves boardX by whichever is true.
     */
    private boolean swipeRight;
    private boolean swipeLeft;
    /**
     * Y of the bird while it flies up after a hit and comes back: it climbs at 500 px/s to 800,
     * then falls at 1800 px/s to 100.
     */
    private float birdFlyY; // bird Y for flying animation
    /**
     * Bottom edge Y of the stone sprite, taken from the release point. The stone's drawn height is
     * birdY - fallY, and -1000 after a miss keeps it off screen.
     */
    private float fallY;    // used in draw for bird fall position
    /**
     * Follows stoneY while the holder rises in resetPhase, then sinks on its own to 280 at 600
     * px/s; drawScene draws the bird at (250, dropY) during that phase.
     */
    private float dropY;    // bird Y while the stone holder rises
    /**
     * Set from the X of the opponent-round tap and clamped to -60..380 after each slide step. The
     * board stops 50 px left of it for a left pick and 20 px left of it for a right pick.
     */
    private float slideTargetX; // target X when sliding the hand left/right
    /**
     * A new vector is allocated on every pan and touchDown call and unprojected in place, so its x
     * and y are world coordinates.
     */
    Vector3 touchVector;

    // camera
    private final Matrix4 projectionMatrix = new Matrix4();
    final Vector3 tempVector = new Vector3();

    // ============================================================
    // GAME FLOW FLAGS
    // ============================================================
    Game game;
    /**
     * Taken from game.callbacks; used only for showInterstitialAd in goToNextScreen and
     * showBannerAd when the score screen opens.
     */
    GameListener listener;

    private boolean holding;         // stone holder shown
    private boolean resetPhase;      // stone holder animation before the next throw
    /**
     * While set, updateScene lifts arrowY from 90 to 150 and then toggles arrowX between 350 and
     * 10; drawScene shows the dadaba region there during showRound.
     */
    private boolean arrowActive;
    /**
     * Set by pan once dragY reaches 400, the same threshold panStop uses for dropped, and cleared
     * by panStop. It is not cleared when the drag comes back below 400, so it records whether the
     * line was crossed at any time in this drag. While set and the bird is still, the top bar
     * shows the wide banner.
     */
    public boolean hitBottom;
    /**
     * Set when the player taps the moving bird in free mode; it drives the loss panel and fade
     * before the next-round banner.
     */
    private boolean fadeToNext;
    private boolean missedOpponent;  // opponent missed
    private boolean opponentWin;     // opponent hit
    private boolean releaseHandled;  // prevents release from firing multiple times
    private boolean panelOpen;       // opponent round active
    /**
     * Set when boardX reaches -50 during a fall; while true, the fall-time board slide is skipped.
     */
    private boolean slideLimit;      // slide max reached
    /**
     * Blocks further side taps until the opponentWin handoff clears it; an opponent hit also sets
     * it.
     */
    private boolean swipeDone;       // swipe chosen during opponent round

    private boolean grabbed;         // bird grabbed by finger
    private boolean resultShown;     // score screen showing
    /**
     * Counts fresh touches in the top corners (x < 100 or x > 400, with y > 700). Only the
     * increment and the initial 0 touch it, so the 11th such touch in this screen's life triggers
     * the skip.
     */
    int tapCount;
    /**
     * Seconds since startTime on the score screen; the screen switches once this reaches 3.
     */
    private float elapsedSeconds;
    /**
     * Millisecond start of the score screen's final wait; 0 means the wait has not started.
     */
    long startTime;

    // ============================================================
    // OPPONENT THROW
    // ============================================================
    private float opponentX;
    /**
     * Vertical position of the opponent's throw: it starts at 300, rises at 80 px/s to 520, then
     * falls at 700 px/s to 90, where the hit test runs.
     */
    private float opponentY;
    /**
     * Rotation of the opponent sprites, starting at -90. Per frame it moves +0.3 toward -50 on the
     * way up and -1.5 toward -150 on the way down; with altOpponent it moves -0.6 toward -160,
     * then +1 toward -100. The steps are per frame, not per second.
     */
    private float opponentAngle;
    /**
     * updateScene runs the slide-and-fall code only while this is true, and drawScene uses it to
     * choose between birdX/birdY and dragX/dragY.
     */
    private boolean birdAtHome;       // bird released and not being dragged

    // Intro screen state
    private float introAlpha;         // alpha for intro fade-in (0→1)
    /**
     * Starts at 1. Once the flying bird is back down at 100, it drops by 0.005 per frame, so the
     * sparkles fade over 200 frames, about 3.3 s at 60 fps.
     */
    private float sparkleAlpha;       // alpha for the sparkles after a hit

    // ============================================================
    // PLAYER 1 (PLAYER - bottom panel)
    // ============================================================
    private float fadeAlpha;
    /**
     * Finger position while grabbed. X is clamped to 70..452 but Y is not; after a landing it
     * rests under the bird at (birdX, 150).
     */
    private float dragX;
    private float dragY;
    /**
     * Bird position once released; the fall ends at birdY = 170, and the sideways slide depends on
     * playerMidX.
     */
    private float birdX;
    private float birdY;
    /**
     * Position of the dadaba pointer during showRound; see arrowActive.
     */
    private float arrowX;
    private float arrowY;

    // ============================================================
    // PLAYER 2 (OPPONENT - top panel)
    // ============================================================
    private float stoneY;
    /**
     * Y of the result panels. It is an int, so panelY += 600 * dt truncates each step. At the
     * capped dt of 1/30 the step is 20, taking the panel from 400 to 500 in 5 frames.
     */
    private int panelY;
    /**
     * X of the hand sprite's left edge. It rests at 145, is pushed out toward -50 while a thrown
     * bird falls, and creeps back at 100 px/s; both hit windows are measured from it.
     */
    private float boardX;
    /**
     * 80 px/s while the opponent's throw rises, switched to 700 px/s for the descent.
     */
    private float opponentSpeed;
    /**
     * Width passed when drawing the banner fill bar: 199 at start on the right banner, and set to
     * -199 for the left one, where a negative width makes the bar extend left from x = 216.
     */
    private float bannerSlideX;
    /**
     * Y of the bobbing pointer, swinging between 710 and 750 at 70 px/s.
     */
    private float bannerY;
    /**
     * Offset by +150 or -140 when the release is below y 400; -1000 hides the stone.
     */
    private float fallX;        // X when bird/stone released

    float screenWidth;
    float screenHeight;
    /**
     * True when playerOneHand is not "kubolor". It reverses the opponent's tilt direction and
     * picks the items2 thrower sprite instead of the obroni one.
     */
    private boolean altOpponent;

    // ============================================================
    // SCORE — coin animation on result screen
    // ============================================================
    private int coinCount;
    /**
     * Flying-coin positions. Coins 1 and 2 start at (25, 311), coins 3 and 4 at (352, 311), and
     * all head for the counter coin at (170, 382).
     */
    private float coin1X;
    private float coin1Y;
    private float coin2X;
    private float coin2Y;
    private float coin3X;
    private float coin3Y;
    private float coin4X;
    private float coin4Y;

    // ============================================================
    // OPPONENT STATE
    // ============================================================
    private boolean opponentArrived;
    /**
     * Set once the descending throw reaches y 90, so the hit test there runs a single time per
     * round.
     */
    private boolean opponentReturning;
    /**
     * Cleared on every ascent frame, so it can only be true after the descent's hit test.
     */
    private boolean opponentHit;
    long hitStartTime;       // time when the result panel stopped
    private float hitElapsed;
    /**
     * 0 marks the timer as not started; it is reset after each wait and by every pan.
     */
    long waitStartTime;      // time when waiting started
    private float waitElapsed;
    /**
     * 0 marks the timer as not started; the opponentWin and missedOpponent blocks share it and are
     * exclusive branches.
     */
    long finishStartTime;    // time when the opponent result panel stopped
    private float finishElapsed;

    // ============================================================
    // ANIMATION VARIABLES
    // ============================================================
    private float birdAngle;       // rotation angle for swing animation
    /**
     * Fixed baseline of 90 for the hit sparkles; the eight spreading copies sit 20 to 35 px above
     * it.
     */
    private float particleBaseY;

    // ============================================================
    // BOOLEAN FLAGS FOR PLAYSCREEN
    // ============================================================
    private boolean introShowing;           // intro screen visible
    private boolean pressing;               // first throw phase
    private boolean waitingForTap;          // waiting for tap after the hit
    private boolean inGame;                 // free throw mode active
    private boolean showSlideIn;            // "next round" banner
    private boolean showRound;              // opponent round intro
    private boolean showFinish;             // final round
    public boolean successHit;              // player hit the hand
    public boolean bannerRight;             // right banner shown
    public boolean bannerLeft;              // left banner shown
    /**
     * Direction flag for the fill animation: false while the fill moves toward ±100, true while it
     * moves back to ±120.
     */
    public boolean dropping;                // banner fill moving back
    /**
     * Set by panStop when the release is at y 400 or above; only then does the bird slide and the
     * landing count as a throw.
     */
    private boolean dropped;                // drag released beyond the line
    private boolean bannerAnimating;        // banner fill animation active
    public boolean bannerUp;                // pointer moving down
    /**
     * Set when the slide reaches its target, so the slide stops even if the bird is still falling.
     */
    private boolean stopped;                // bird slid to its target
    private boolean showHitGlow;            // result panel visible
    /**
     * One-shot guard reused by the success, missed-opponent and score-screen timers; it is reset
     * when the opponent round starts and when the score screen opens.
     */
    private boolean scoreSoundPlayed;       // score sound played once
    public boolean birdArrived;             // bird reached top
    public boolean hopSoundPlayed;          // hop sound played once
    private boolean particlesActive;        // sparkles emitting
    private boolean bubbleRisen;            // stone holder reached its top

    // ============================================================
    // RENDERING
    // ============================================================
    private SpriteBatch spriteBatch;
    /**
     * 480×800 view translated by (240, 400), so world (0, 0) is the bottom-left corner, matching
     * the ortho projection drawScene sets; all touch coordinates go through its unproject.
     */
    OrthographicCamera camera;

    // ============================================================
    // INPUT
    // ============================================================
    GestureDetector inputListener;

    // ============================================================
    // TEXT
    // ============================================================
    private final BitmapFont font;

    // ============================================================
    // GAME SETTINGS (loaded from Preferences)
    // ============================================================
    Preferences prefs;
    /**
     * Hand choice from preferences, default "kubolor"; it selects the player and opponent hand,
     * panel and thrower sprites.
     */
    String playerOneHand;
    /**
     * Read once in the constructor; both playSound methods do nothing while it is false.
     */
    private boolean playSound;
    /**
     * Loaded from preferences, raised by 4 per frame during the coin tally, and written back when
     * leaving the score screen.
     */
    private int score;

    // ============================================================
    // SOUND ASSETS
    // ============================================================
    public Sound dropSound;
    /**
     * Every Sound here is created in the constructor and released in markDisposed; play them
     * through playSound so the sound preference applies.
     */
    public Sound hitSound;
    public Sound missSound;
    public Sound eeiiiSound;
    public Sound eeiiHotSound;
    public Sound kwasiaSound;
    public Sound stretchSound;
    public Sound dragFallSound;
    public Sound applauseSound;
    public Sound starSound;
    public Sound cashSound;

    // ============================================================
    // TEXTURES (full spritesheet files)
    // ============================================================
    private Texture itemsTexture4;
    /**
     * Sheets loaded with linear filtering; the regions below cut pixel rectangles out of them, and
     * markDisposed releases all of them.
     */
    private Texture itemsTexture2;
    private Texture itemsTexture8;
    private Texture itemsTexture5;
    private Texture itemsTexture9;
    private Texture itemsTexture10;
    private Texture stoneHoldersTexture;
    private Texture levelsLogosTexture;
    private Texture spinnersTexture;
    private Texture dadabaTexture;
    private Texture obroniTexture;

    // ============================================================
    // BACKGROUND AND UI REGIONS
    // ============================================================

    // background
    private TextureRegion backgroundRegion;
    // bars
    private TextureRegion bottomBarRegion;
    TextureRegion bannerWideRegion;
    // ui/text
    TextureRegion bannerTextRegion;
    private TextureRegion introTitleRegion;
    private TextureRegion startLabelRegion;
    private TextureRegion resumeLabelRegion;
    private TextureRegion scoreLabelRegion;
    private TextureRegion nextLabelRegion;
    private TextureRegion roundLabelRegion;
    private TextureRegion finishLabelRegion;
    private TextureRegion hintRegion;
    // result screens
    TextureRegion successRegion;
    TextureRegion missRegion;
    TextureRegion opponentWinRegion;
    TextureRegion lossRegion;
    private TextureRegion birdRegion;

    // ============================================================
    // SPARKLE/PARTICLE REGIONS
    // ============================================================
    private TextureRegion sparkleRegion;

    // hit sparkle frames (animation)
    TextureRegion hitFrame1;
    /**
     * hitFrame1 to hitFrame9 make up hitAnimation in that order and are drawn only through it.
     */
    TextureRegion hitFrame2;
    TextureRegion hitFrame3;
    TextureRegion hitFrame4;
    TextureRegion hitFrame5;
    TextureRegion hitFrame6;
    TextureRegion hitFrame7;
    TextureRegion hitFrame8;
    TextureRegion hitFrame9;

    // ============================================================
    // STONE/DADABA/SPINNER REGIONS
    // ============================================================
    TextureRegion dropRegion;
    /**
     * Chosen from playerOneHand in the constructor; playerHandRegion.d() / 1.7f is passed as its
     * drawn width and also sets the right end of the player's hit window.
     */
    private TextureRegion playerHandRegion;
    /**
     * Chosen from playerOneHand; opponentHandRegion.d() / 1.9f is passed as its drawn width and
     * also sets the right end of the opponent's hit window.
     */
    private TextureRegion opponentHandRegion;
    /**
     * Drawn rotated by opponentAngle while the opponent's throw is above y 280.
     */
    private TextureRegion opponentPanelRegion;
    /**
     * Pointer art moved by arrowX and arrowY during showRound.
     */
    TextureRegion dadabaRegion;

    // pointer arrow
    private TextureRegion pointerRegion;
    private TextureRegion bannerLeftRegion;
    private TextureRegion bannerRightRegion;
    private TextureRegion bannerFillRegion;

    // ============================================================
    TextureRegion stoneRegion;
    TextureRegion resultBoardRegion;

    // score
    TextureRegion coinRegion;

    // hit animation
    private Animation hitAnimation;

    /**
     * Creates every resource up front and puts the screen into its intro phase. The start values
     * set here are repeated where a phase restarts (for example the opponent values in the
     * showRound tap), so a changed start value may need the same change there.
     */
    public PlayScreen(Game game) {
        this.game = game;
        this.listener = game.callbacks;

        if (Gdx.app.getType() == Application.ApplicationType.Android
                || Gdx.app.getType() == Application.ApplicationType.iOS) {
            holding = false;

        }

        resetPhase = false;
        arrowActive = false;
        hitBottom = false;
        fadeToNext = false;
        missedOpponent = false;
        opponentWin = false;

        releaseHandled = false;

        panelOpen = false;
        slideLimit = false;
        swipeDone = false;
        grabbed = false;
        resultShown = false;

        tapCount = 0;
        elapsedSeconds = 0;
        startTime = 0L;

        // The opponent starts at (145, 300) tilted -90; the tap that opens the opponent round
        // resets the same values.
        opponentX = 145;
        opponentY = 300;
        opponentAngle = -90;
        birdAtHome = true;
        introAlpha = 0f;
        sparkleAlpha = 1f;
        fadeAlpha = 0;
        // Bird and drag point start together at (400, 150), inside the grab box that pan checks.
        dragX = 400;
        dragY = 150;
        birdX = 400;
        birdY = 150;
        arrowX = 350;
        arrowY = 90;
        stoneY = 10;
        panelY = 400;
        boardX = 0;
        opponentSpeed = 80;
        // bannerSlideX 199 is the right banner's full fill; bannerY 750 is the top of the pointer
        // bob.
        bannerSlideX = 199;
        bannerY = 750;
        // Keeps the stone off screen until the first release sets a real position.
        fallX = -1000;
        coinCount = 0;
        coin1X = 25;
        coin1Y = 311;
        coin2X = 25;
        coin2Y = 311;
        coin3X = 352;
        coin3Y = 311;
        coin4X = 352;
        coin4Y = 311;

        opponentArrived = false;
        opponentReturning = false;
        opponentHit = false;
        hitStartTime = 0L;
        hitElapsed = 0;
        waitStartTime = 0L;
        waitElapsed = 0;
        finishStartTime = 0L;
        finishElapsed = 0;
        // Starting tilt of the flying bird; each frame of a post-hit flight subtracts 1.
        birdAngle = -60;
        particleBaseY = 90;

        // touchDown is static and shared by all instances; resetting it here lets the first touch
        // on this screen count as fresh.
        touchDown = false;

        // Only introShowing starts true, so the first tap in the central box enters the throw
        // phase.
        introShowing = true;
        pressing = false;
        waitingForTap = false;
        inGame = false;
        showSlideIn = false;
        showRound = false;
        showFinish = false;

        successHit = false;
        bannerRight = false;
        bannerLeft = false;

        dropping = false;
        dropped = false;
        bannerAnimating = false;
        bannerUp = true;
        stopped = false;

        showHitGlow = false;
        scoreSoundPlayed = false;

        birdArrived = false;
        hopSoundPlayed = false;
        particlesActive = false;
        bubbleRisen = false;

        spriteBatch = new SpriteBatch();
        // The translate moves the camera centre to (240, 400), making unproject return coordinates
        // from 0..480 by 0..800.
        camera = new OrthographicCamera(480, 800);
        camera.translate(240, 400);
        camera.update();
        // The detector wraps this object, so its pan, panStop and touchDown callbacks work on this
        // screen's fields.
        inputListener = new GestureDetector(this);
        font = new BitmapFont(Gdx.files.internal("data/arial30.fnt"), Gdx.files.internal("data/arial30.png"), false);

        Gdx.input.setInputProcessor(inputListener);

        // Settings, score, lesson status and the one-shot navigation flags all live in this
        // preferences file.
        prefs = Gdx.app.getPreferences("com.melvetia.alikoto.settings.prefs");
        playerOneHand = prefs.getString("playerOneHand", "kubolor");
        playSound = prefs.getBoolean("playSound", true);
        score = prefs.getInteger("score", 0);

        dropSound = Gdx.audio.newSound(Gdx.files.internal("data/drop.ogg"));
        hitSound = Gdx.audio.newSound(Gdx.files.internal("data/hit.ogg"));
        missSound = Gdx.audio.newSound(Gdx.files.internal("data/drop.ogg"));
        eeiiiSound = Gdx.audio.newSound(Gdx.files.internal("data/eeiii.ogg"));
        eeiiHotSound = Gdx.audio.newSound(Gdx.files.internal("data/eeii_this_is_hot.ogg"));
        kwasiaSound = Gdx.audio.newSound(Gdx.files.internal("data/kwasia.ogg"));
        stretchSound = Gdx.audio.newSound(Gdx.files.internal("data/stretch.ogg"));
        dragFallSound = Gdx.audio.newSound(Gdx.files.internal("data/drag_fall.ogg"));
        applauseSound = Gdx.audio.newSound(Gdx.files.internal("data/applause.ogg"));
        starSound = Gdx.audio.newSound(Gdx.files.internal("data/star_sound.ogg"));
        cashSound = Gdx.audio.newSound(Gdx.files.internal("data/cash.ogg"));

        touchPoint = new Vector3();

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

        levelsLogosTexture = new Texture(Gdx.files.internal("data/levels_logos.png"));
        levelsLogosTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        spinnersTexture = new Texture(Gdx.files.internal("data/spinners_hitters.png"));
        spinnersTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        dadabaTexture = new Texture(Gdx.files.internal("data/dadaba_items.png"));
        dadabaTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        obroniTexture = new Texture(Gdx.files.internal("data/nice_obroni_items.png"));
        obroniTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // The four numbers after each texture are x, y, width and height of a pixel rectangle
        // within that sheet.
        backgroundRegion = new TextureRegion(itemsTexture8, 0, 0, 960, 800);
        bottomBarRegion = new TextureRegion(itemsTexture9, 0, 0, 480, 99);
        bannerWideRegion = new TextureRegion(itemsTexture9, 12, 622, 480, 59);
        bannerTextRegion = new TextureRegion(itemsTexture9, 12, 697, 262, 40);
        introTitleRegion = new TextureRegion(itemsTexture9, 383, 547, 420, 72);
        startLabelRegion = new TextureRegion(itemsTexture9, 394, 798, 304, 62);
        resumeLabelRegion = new TextureRegion(itemsTexture9, 343, 712, 397, 64);
        scoreLabelRegion = new TextureRegion(itemsTexture9, 1, 908, 401, 59);
        nextLabelRegion = new TextureRegion(itemsTexture9, 416, 912, 309, 62);
        roundLabelRegion = new TextureRegion(itemsTexture10, 85, 667, 346, 60);
        finishLabelRegion = new TextureRegion(itemsTexture10, 84, 745, 374, 63);
        hintRegion = new TextureRegion(itemsTexture9, 818, 134, 188, 21);
        successRegion = new TextureRegion(itemsTexture9, 752, 774, 277, 131);
        missRegion = new TextureRegion(itemsTexture9, 765, 204, 250, 131);
        opponentWinRegion = new TextureRegion(itemsTexture10, 747, 294, 269, 142);
        lossRegion = new TextureRegion(itemsTexture9, 745, 625, 300, 145);
        birdRegion = new TextureRegion(itemsTexture10, 350, 844, 168, 179);

        sparkleRegion = new TextureRegion(itemsTexture4, 16, 457, 344, 114);

        hitFrame1 = new TextureRegion(itemsTexture10, 330, 0, 104, 112);
        hitFrame2 = new TextureRegion(itemsTexture10, 441, 0, 107, 114);
        hitFrame3 = new TextureRegion(itemsTexture10, 559, 0, 116, 116);
        hitFrame4 = new TextureRegion(itemsTexture10, 684, 0, 121, 118);
        hitFrame5 = new TextureRegion(itemsTexture10, 816, 0, 129, 120);
        hitFrame6 = new TextureRegion(itemsTexture10, 8, 115, 135, 122);
        hitFrame7 = new TextureRegion(itemsTexture10, 160, 118, 136, 125);
        hitFrame8 = new TextureRegion(itemsTexture10, 307, 120, 134, 126);
        hitFrame9 = new TextureRegion(itemsTexture10, 461, 119, 133, 125);

        dropRegion = new TextureRegion(stoneHoldersTexture, 0, 628, 158, 256);

        // "kubolor" keeps the obroni hand for the player and gives the opponent the items2 hand;
        // any other choice gives the player the items2 hand, the other spinner panel and
        // altOpponent.
        if (playerOneHand.equals("kubolor")) {
            playerHandRegion = new TextureRegion(obroniTexture, 320, 72, 352, 145);
            opponentHandRegion = new TextureRegion(itemsTexture2, 365, 685, 302, 344);
            opponentPanelRegion = new TextureRegion(spinnersTexture, 16, 463, 255, 332);
        } else {
            playerHandRegion = new TextureRegion(itemsTexture2, 365, 685, 302, 344);
            opponentPanelRegion = new TextureRegion(spinnersTexture, 3, 46, 221, 340);
            altOpponent = true;
        }

        // These names replace the opponent hand set above; for "kubolor" none match, so its
        // assignment above stands.
        if (playerOneHand.equals("odeneho")) {
            opponentHandRegion = new TextureRegion(obroniTexture, 320, 72, 352, 145);
        } else if (playerOneHand.equals("dadaba")) {
            opponentHandRegion = new TextureRegion(dadabaTexture, 10, 5, 277, 262);
        } else if (playerOneHand.equals("opeimu")) {
            opponentHandRegion = new TextureRegion(itemsTexture5, 318, 12, 213, 262);
        } else if (playerOneHand.equals("oldSoldier")) {
            opponentHandRegion = new TextureRegion(itemsTexture2, 19, 861, 306, 159);
        }

        dadabaRegion = new TextureRegion(dadabaTexture, 0, 286, 288, 267);

        pointerRegion = new TextureRegion(itemsTexture10, 209, 971, 90, 46);
        bannerLeftRegion = new TextureRegion(itemsTexture10, 86, 826, 228, 18);
        bannerRightRegion = new TextureRegion(itemsTexture10, 92, 854, 228, 18);
        bannerFillRegion = new TextureRegion(itemsTexture10, 93, 886, 199, 9);

        stoneRegion = new TextureRegion(itemsTexture10, 856, 749, 161, 269);
        resultBoardRegion = new TextureRegion(levelsLogosTexture, 7, 748, 455, 276);

        coinRegion = new TextureRegion(itemsTexture10, 915, 202, 102, 71);

        // Nine frames of 0.2 s each, played forward and back in a loop; drawScene feeds it
        // animTime * 2.
        hitAnimation = new Animation(0.2f, hitFrame1, hitFrame2, hitFrame3, hitFrame4, hitFrame5, hitFrame6, hitFrame7, hitFrame8, hitFrame9);
        hitAnimation.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);

        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();
    }

    // ── Score animation (accumulates score and shows coins) ──
    private void updateScoreAnimation(float dt) {
        // Runs each frame while resultShown. Each call below 1000 adds 4 to coinCount and score
        // whatever dt is, so the tally lasts 250 frames, about 4.2 s at 60 fps, and adds 1000 to
        // the score.
        if (coinCount >= 1000) {
            if (!scoreSoundPlayed) {
                playSound(starSound);
                scoreSoundPlayed = true;
            }

            // 0 marks the timer as not started, so the first frame after the tally stamps it.
            if (startTime == 0) {
                startTime = TimeUtils.millis();
            }
            elapsedSeconds = (TimeUtils.millis() - startTime) / 1000.0f;

            // After 3 s the score is flushed before setScreen, so the stored value is updated
            // before the next screen is built; this screen is then disposed.
            if (elapsedSeconds >= 3) {
                prefs.putInteger("score", score).flush();
                playSound(starSound);
                game.setScreen(new MatchScreen(game));
                markDisposed();
            }
        } else {
            // Coin flight: each coin flies to the counter then wraps back
            if (coin1X < 170) {
                coin1X += 230 * dt;
            } else
                coin1X = 170;

            // Coin 1 moves right and up at 230 px/s; from (25, 311) its Y clamps after about 0.31
            // s and its X after about 0.63 s, and once both sit at (170, 382) it jumps back to its
            // start.
            if (coin1Y < 382) {
                coin1Y += 230 * dt;
                // Plays when the truncated Y is a multiple of 30. Between 311 and 382 that is 330
                // and 360, and only on frames whose value truncates to exactly those, so a step of
                // about 3.8 px at 60 fps can pass over one.
                if ((int) coin1Y % 30 == 0)
                    playSound(cashSound, 0.4f);
            } else
                coin1Y = 382;

            // Equality holds because the clamps above assign exactly 170 and 382.
            if (coin1X == 170 && coin1Y == 382) {
                coin1X = 25;
                coin1Y = 311;
            }

            // Coin 2 follows the same path with a slower X of 160 px/s, so its X reaches 170 after
            // about 0.9 s and it arrives later than coin 1.
            if (coin2X < 170) {
                coin2X += 160 * dt;
            } else
                coin2X = 170;

            if (coin2Y < 382) {
                coin2Y += 230 * dt;
                if ((int) coin2Y % 30 == 0)
                    playSound(cashSound, 0.4f);
            } else
                coin2Y = 382;

            if (coin2X == 170 && coin2Y == 382) {
                coin2X = 25;
                coin2Y = 311;
            }

            // Coins 3 and 4 start at X 352 and move left, at 230 and 160 px/s, covering 182 px in
            // about 0.79 s and 1.14 s; they play no cash sound.
            if (coin3X > 170) {
                coin3X -= 230 * dt;
            } else
                coin3X = 170;

            if (coin3Y < 382) {
                coin3Y += 230 * dt;
            } else
                coin3Y = 382;

            if (coin3X == 170 && coin3Y == 382) {
                coin3X = 352;
                coin3Y = 311;
            }

            if (coin4X > 170) {
                coin4X -= 160 * dt;
            } else
                coin4X = 170;

            if (coin4Y < 382) {
                coin4Y += 230 * dt;
            } else
                coin4Y = 382;

            if (coin4X == 170 && coin4Y == 382) {
                coin4X = 352;
                coin4Y = 311;
            }

            // Counter and score rise together, so the score text on screen grows by 4 each frame
            // of the tally.
            coinCount += 4;
            score += 4;
        }
    }

    // ── Update hit particle positions (sparkles emitted from hit point) ──
    private void updateParticles(float dt) {
        // Particles move only while particlesActive, each until it passes its own limit; for
        // example particleX starting at 300 reaches -150 after 4.5 s at 100 px/s. Positions are
        // reseeded at each landing, not here.
        if (particlesActive) {
            animTime += dt;
            if (particleX > -150)
                particleX -= 100 * dt;
            if (particleX2 > -150)
                particleX2 -= 120 * dt;
            if (particleX3 > -180)
                particleX3 -= 160 * dt;
            if (particleX4 > -210)
                particleX4 -= 180 * dt;
            if (particleX5 > -240)
                particleX5 -= 200 * dt;
            if (particleX6 < 490)
                particleX6 += 100 * dt;
            if (particleX7 < 520)
                particleX7 += 140 * dt;
            if (particleX8 < 550)
                particleX8 += 180 * dt;
            if (particleX9 < 580)
                particleX9 += 200 * dt;
        }
    }

    // ── Dispose ──
    @Override
    public void markDisposed() {
        // disposed is set first, so drawScene stops drawing from the next call on.
        disposed = true;

        dropSound.dispose();
        hitSound.dispose();
        missSound.dispose();
        eeiiiSound.dispose();
        eeiiHotSound.dispose();
        kwasiaSound.dispose();
        stretchSound.dispose();
        dragFallSound.dispose();
        applauseSound.dispose();
        starSound.dispose();
        cashSound.dispose();

        // The font and every texture created in the constructor are released below, matching the
        // list loaded there.
        font.dispose();
        spriteBatch.c();

        itemsTexture4.dispose();
        itemsTexture2.dispose();
        itemsTexture8.dispose();
        itemsTexture5.dispose();
        itemsTexture9.dispose();
        itemsTexture10.dispose();
        spinnersTexture.dispose();
        obroniTexture.dispose();
        dadabaTexture.dispose();
        stoneHoldersTexture.dispose();
        levelsLogosTexture.dispose();
    }

    // ── Next-screen decision ──
    private void goToNextScreen() {
        // Checks the one-shot navigation flags in order. isFromSettings wins if both are set and
        // is cleared before leaving, so it applies to a single exit; otherwise isFromGameMode is
        // used the same way; otherwise HandSelectScreen is opened.
        playSound(dropSound);

        // Each flag is cleared and flushed before switching, so the next exit through here no
        // longer sees it.
        if (prefs.getBoolean("isFromSettings")) {
            prefs.putBoolean("isFromSettings", false).flush();
            listener.showInterstitialAd();
            game.setScreen(new SettingsScreen(game));
        } else if (prefs.getBoolean("isFromGameMode")) {
            prefs.putBoolean("isFromGameMode", false).flush();
            listener.showInterstitialAd();
            game.setScreen(new MainMenuScreen2(game));
        } else if (prefs.getBoolean("lessonCompleted", false) == true) {
            game.setScreen(new HandSelectScreen(game));
        } else {
            game.setScreen(new HandSelectScreen(game));
        }

        // Disposal follows the screen switch, as on every other exit path.
        markDisposed();
    }

    // ── Play a random opponent voice line ──
    private void playRandomVoice() {
        // A new Random picks 0, 1 or 2 with equal odds, one per voice sound.
        switch (new Random().nextInt(3)) {
            case 0:
                playSound(eeiiiSound);
                break;
            case 1:
                playSound(eeiiHotSound);
                break;
            case 2:
                playSound(kwasiaSound);
                break;
        }
    }

    // ── Screen lifecycle ──
    @Override
    public void show() {
        // libGDX keeps a single input processor and whichever was set last receives events, so the
        // detector is reinstalled each time this screen is shown.
        super.show();
        if (inputListener != null) {
            Gdx.input.setInputProcessor(inputListener);
        }
    }

    @Override
    public void pause() {
        super.pause();
    }

    /**
     * Plays at volume 1; the preference flag read in the constructor gates every sound played
     * through these two methods.
     */
    public void playSound(Sound sound) {
        if (playSound) {
            sound.play(1f);
        }
    }

    // ── Play a sound at the given volume ──
    public void playSound(Sound sound, float volume) {
        if (playSound) {
            sound.play(volume);
        }
    }

    // =================================================================
    // GESTURE LISTENER
    // =================================================================

    @Override
    public boolean longPress(float x, float y) {
        return false;
    }

    @Override
    public boolean zoom(float x, float y) {
        // Returning true reports zoom and fling as handled; nothing else happens for them.
        return true;
    }

    @Override
    public boolean fling(float x, float y, int pointer) {
        return true;
    }

    // =================================================================
    // INPUT HANDLING
    // =================================================================

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {

        // Drag the bird while it is not flying
        if (!isMoving) {
            // Converts screen pixels to the 480×800 world so the touch compares with dragX and
            // dragY.
            touchVector = new Vector3(x, y, 0);
            camera.unproject(touchVector);

            // Any pan while the bird is still hides the stone holder, ends the free-mode holder
            // animation and clears its wait timer and landing flag. Because resetPhase is cleared
            // here, the inGame part of the check below reduces to inGame.
            holding = false;
            resetPhase = false;
            waitStartTime = 0L;
            waitElapsed = 0;
            releaseHandled = false;

            // Grab bird near its position: start dragging
            if (pressing || (inGame && !resetPhase)) {
                if (!grabbed) {
                    // Grab box around the drag point, 100 px left/below and 110 px right/above: at
                    // the start position (400, 150) it spans x 300..510 and y 50..260.
                    if (touchVector.x >= dragX - 100 && touchVector.x <= dragX + 110
                            && touchVector.y >= dragY - 100 && touchVector.y <= dragY + 110) {
                        grabbed = true;
                        birdAtHome = false;
                        // On grab the bird jumps to the finger; X is clamped to 70..452 and Y is
                        // left free.
                        dragX = touchVector.x;
                        dragY = touchVector.y;
                        if (dragX < 70)
                            dragX = 70;
                        if (dragX > 452)
                            dragX = 452;

                        // Once the bird is handled, introAlpha is forced to full.
                        if (introAlpha < 1)
                            introAlpha = 1;
                    }
                } else {
                    // Already grabbed: the bird follows the finger anywhere, with no box check.
                    birdAtHome = false;
                    dragX = touchVector.x;
                    dragY = touchVector.y;
                    if (dragX < 70)
                        dragX = 70;
                    if (dragX > 452)
                        dragX = 452;

                    if (introAlpha < 1)
                        introAlpha = 1;

                    // Pulled above the line: the release will count as a throw
                    if (dragY >= 400)
                        hitBottom = true;

                    // Plays the stretch sound on frames where the truncated Y is a multiple of 20,
                    // such as 300 or 320, so it ticks as the finger climbs.
                    if ((int) dragY % 20 == 0)
                        playSound(stretchSound);
                }

            }

            // Returns true while the bird is still; while it moves the method does nothing and
            // returns false.
            return true;
        }

        return false;
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        // Only in free mode outside the holder animation: a tap within 80 px of the falling bird,
        // while it is still above y 200, ends free mode.
        if (inGame && !resetPhase) {
            touchVector = new Vector3(x, y, 0);
            camera.unproject(touchVector);
            float touchX = touchVector.x;
            float touchY = touchVector.y;

            // Free mode: tap the moving bird to catch it
            if (isMoving && touchY >= birdY - 80 && touchY <= birdY + 80 && touchX >= birdX - 80 && touchX <= birdX + 80 && birdY > 200) {
                // Leaving inGame and starting fadeToNext hands control to the fade block, with the
                // panel restarting at 400 and the fade at full.
                inGame = false;
                panelY = 400;
                fadeToNext = true;
                fadeAlpha = 1;
            }
        }
        return false;
    }

    @Override
    public boolean tap(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean pinch(Vector2 initialFirstPointer, Vector2 initialSecondPointer, Vector2 firstPointer,
                      Vector2 secondPointer) {
        return false;
    }

    // =================================================================
    // GAME UPDATE — full animation/state machine loop
    // =================================================================

    @Override
    public void updateScene(float delta) {
        // Caps the step at 1/30 s, so a long frame of, say, 0.5 s moves the 1700 px/s fall by at
        // most about 57 px instead of 850.
        float dt = Math.min(delta, 1 / 30f);

        if (Gdx.input.isTouched()) {
            // freshTouch is true only on the first polled frame of a touch, because touchDown
            // stays true until a frame with no touch.
            boolean freshTouch = !touchDown;
            // Computed before any branch below can set resultShown, so the tap that opens the
            // score screen cannot also press its button in the same frame.
            boolean resultTapAllowed = resultShown && freshTouch;
            touchDown = true;
            // camera.unproject maps the polled pointer into touchPoint in world coordinates, which
            // every box below uses.
            camera.unproject(touchPoint.a(Gdx.input.getX(), Gdx.input.getY(), 0));

            // Hidden skip: more than 10 taps on a top corner complete the lesson
            if (freshTouch && (touchPoint.x > 400 || touchPoint.x < 100)) {
                // Counts only fresh touches; the 11th saves lessonCompleted, stores the score plus
                // 1000 and switches to MenuScreen.
                if (touchPoint.y > 700) {
                    tapCount++;
                    if (tapCount > 10) {
                        prefs.putBoolean("lessonCompleted", true).flush();
                        prefs.putInteger("score", score + 1000).flush();
                        game.setScreen(new MenuScreen(game));
                        markDisposed();
                    }
                }
            }

            // Central box 80 < x < 400, 100 < y < 700. The else-if chain advances at most one
            // phase per frame, and only the showRound branch also needs a fresh touch with y >
            // 350, so the touch that ends showSlideIn cannot also start the opponent round.
            if (touchPoint.x > 80 && touchPoint.x < 400 && touchPoint.y > 100 && touchPoint.y < 700) {
                // Tap to proceed through game phases
                if (introShowing) {
                    // Intro tap: the stone holder and right banner appear and the first throw
                    // phase begins.
                    playSound(dropSound);
                    introShowing = false;
                    pressing = true;
                    bannerRight = true;
                    holding = true;
                } else if (waitingForTap) {
                    // Tap to start free throws
                    waitingForTap = false;
                    // Free mode starts in resetPhase with the bird and drag point back at (400,
                    // 150) and the holder at y 100, so the holder animation plays before a throw
                    // can be made.
                    inGame = true;
                    resetPhase = true;
                    bannerRight = false;
                    dragX = 400;
                    dragY = 150;
                    birdX = 400;
                    birdY = 150;
                    stoneY = 100;
                    grabbed = false;
                    dropY = stoneY;
                } else if (showSlideIn) {
                    // Moves to showRound and starts the arrow animation.
                    showSlideIn = false;
                    showRound = true;
                    arrowActive = true;
                } else if (showRound && touchPoint.y > 350 && freshTouch) {
                    // Enter opponent's round
                    showRound = false;
                    // Puts every opponent-round value back to its start, so a round repeated after
                    // an opponent hit begins from the same state.
                    panelOpen = true;
                    arrowActive = false;
                    birdArrived = false;
                    hopSoundPlayed = false;
                    birdFlyY = 90;
                    birdAngle = -60;
                    sparkleAlpha = 1;
                    opponentX = 145;
                    boardX = 145;
                    slideTargetX = 145;
                    opponentY = 300;
                    opponentAngle = -90;
                    opponentSpeed = 80;
                    opponentArrived = false;
                    opponentReturning = false;
                    opponentHit = false;
                    scoreSoundPlayed = false;
                    panelY = 400;
                } else if (showFinish) {
                    // If the lesson is already completed, the game goes straight to MatchScreen;
                    // otherwise the score screen opens and lessonCompleted is saved, so a later
                    // finish takes the first path.
                    showFinish = false;
                    if (prefs.getBoolean("lessonCompleted", false) == true) {
                        playSound(cashSound);

                        game.setScreen(new MatchScreen(game));

                        markDisposed();
                    } else {
                        listener.showBannerAd();
                        resultShown = true;
                        scoreSoundPlayed = false;
                        prefs.putBoolean("lessonCompleted", true).flush();
                    }
                }
            }

            // Score screen: tap button
            if (resultTapAllowed) {
                // The button works only once score exceeds 100 and only inside x 136..324, y
                // 307..376; starting from 0, the score passes 100 on the 26th tally frame.
                if (score > 100 && touchPoint.x > 136 && touchPoint.x < 324) {
                    if (touchPoint.y > 307 && touchPoint.y < 376) {
                        prefs.putInteger("score", score).flush();
                        playSound(starSound);
                        game.setScreen(new MatchScreen(game));
                        markDisposed();
                    }
                }
            }

            // Opponent's round: tap a side to slide the hand
            if (panelOpen && !swipeDone) {

                // Taps in the lower band y < 250 pick a side, and the tap X becomes the target. A
                // tap at exactly x 240 picks neither, and swipeDone stops further picks.
                if (touchPoint.x < 240 && touchPoint.y < 250) {
                    swipeLeft = true;
                    swipeRight = false;
                    slideTargetX = touchPoint.x;
                    swipeDone = true;

                } else if (touchPoint.x > 240 && touchPoint.y < 250) {
                    swipeRight = true;
                    swipeLeft = false;
                    slideTargetX = touchPoint.x;
                    swipeDone = true;
                }
            }

        } else {
            touchDown = false;
        }

        // Android back button
        if (Gdx.input.isKeyPressed(4)) {
            goToNextScreen();
        }

        // ────────────────────────────────────────────
        // BIRD RELEASED: slide toward the hand and fall onto it
        // ────────────────────────────────────────────
        if (birdAtHome) {
            // First throw phase. With dropped set, the bird slides toward playerMidX + 225 for a
            // release left of 240, or playerMidX - 195 for one right of 240, at 700 px/s, while it
            // falls at 1700 px/s.
            if (pressing) {
                if (dropped) {
                    if (playerMidX < 240) {
                        if (!stopped) {
                            if (birdX < playerMidX + 225) {
                                birdX += 700 * dt;
                            } else {
                                birdX = playerMidX + 225;
                                stopped = true;
                            }
                        }
                    } else if (playerMidX > 240) {
                        if (!stopped) {
                            if (birdX > playerMidX - 195) {
                                birdX -= 700 * dt;
                            } else {
                                birdX = playerMidX - 195;
                                stopped = true;
                            }
                        }
                    }
                }

                // Worked example at 60 fps: released at (100, 450), the bird needs 11 frames to
                // get from 450 down to 170. The slide runs on each of those frames, so it covers
                // about 128 of its 225 px and lands near x 228.
                if (birdY > 170) {
                    birdY -= 1700 * dt;
                    isMoving = true;

                    // During the fall the board is pushed toward -50 at 1200 px/s until it gets
                    // there and slideLimit is set.
                    if (!slideLimit) {
                        if (boardX > -50) {
                            boardX -= 1200 * dt;
                        } else {
                            boardX = -50;
                            slideLimit = true;
                        }
                    }
                } else {
                    // Landing: the bird rests at 170 and the drag point moves under it, so the
                    // next grab box is centred on the landed bird.
                    isMoving = false;
                    birdY = 170;
                    grabbed = false;
                    dragY = 150;
                    dragX = birdX;

                    // Only a release above the line counts. Particles are seeded at the landing X
                    // and the first phase ends, whether the throw hits or misses.
                    if (dropped) {
                        fadeAlpha = 1;
                        particleX = birdX;
                        particleX2 = particleX;
                        particleX3 = particleX;
                        particleX4 = particleX;
                        particleX5 = particleX;
                        particleX6 = particleX;
                        particleX7 = particleX;
                        particleX8 = particleX;
                        particleX9 = particleX;

                        particlesActive = true;
                        showHitGlow = true;
                        pressing = false;

                        // The hit window runs from boardX + 20 to boardX + playerHandRegion.d() /
                        // 1.7f - 15, which is the hand's drawn width argument less 15. A hit
                        // starts the flight, sounds and banner fill; a miss starts isFalling.
                        if (birdX >= boardX + 20 && birdX <= boardX + playerHandRegion.d() / 1.7f - 15) {
                            // Hit!
                            successHit = true;
                            bannerAnimating = true;
                            birdFlyY = birdY;
                            playSound(hitSound);
                            playRandomVoice();
                        } else {
                            // Miss!
                            playSound(missSound);
                            isFalling = true;
                        }
                    } else {
                        // Released below the line: the stone holder returns, and the phase waits
                        // for another drag.
                        holding = true;
                    }
                }

            } else if (inGame) {
                // free throw mode
                if (resetPhase) {
                    // Holder loop: it rises from 100 at 500 px/s to 450 (0.7 s) carrying dropY,
                    // then dropY sinks to 280 at 600 px/s. Once dropY is below 350 the holder
                    // drops to 240 at 2000 px/s, waits 2 s and restarts from 100. It repeats until
                    // a pan clears resetPhase.
                    if (!bubbleRisen) {
                        if (stoneY < 450) {
                            stoneY += 500 * dt;
                            dropY = stoneY;

                            if (stoneY >= 450) {
                                bubbleRisen = true;
                            }
                        }
                    } else {
                        if (dropY > 280) {
                            dropY -= 600 * dt;
                        } else {
                            dropY = 280;
                        }

                        if (dropY < 350) {
                            if (stoneY > 240) {
                                stoneY -= 2000 * dt;
                            } else {
                                stoneY = 240;

                                if (waitStartTime == 0) {
                                    waitStartTime = TimeUtils.millis();
                                }
                                waitElapsed = (TimeUtils.millis() - waitStartTime) / 1000.0f;
                                if (waitElapsed >= 2) {
                                    stoneY = 100;
                                    bubbleRisen = false;
                                    waitStartTime = 0L;
                                    waitElapsed = 0;
                                }
                            }
                        }
                    }
                } else {
                    // Free-mode throw: same pattern as the first phase but with a shorter slide,
                    // 120 px right or 100 px left at 800 px/s, and a 1200 px/s fall.
                    if (dropped) {
                        if (playerMidX < 240) {
                            if (!stopped) {
                                if (birdX < playerMidX + 120) {
                                    birdX += 800 * dt;
                                } else {
                                    birdX = playerMidX + 120;
                                    stopped = true;
                                }
                            }
                        } else if (playerMidX > 240) {
                            if (!stopped) {
                                if (birdX > playerMidX - 100) {
                                    birdX -= 800 * dt;
                                } else {
                                    birdX = playerMidX - 100;
                                    stopped = true;
                                }
                            }
                        }
                    }

                    if (birdY > 170) {
                        birdY -= 1200 * dt;
                        isMoving = true;

                        if (!slideLimit) {
                            if (boardX > -50) {
                                boardX -= 1200 * dt;
                            } else {
                                boardX = -50;
                                slideLimit = true;
                            }
                        }
                    } else {
                        isMoving = false;
                        stopped = false;
                        dragY = 150;
                        birdY = 170;
                        grabbed = false;
                        dragX = birdX;

                        // releaseHandled makes the landing step run once. Hit and miss differ only
                        // in sound, and both clear dropped; after that a 1.3 s wait puts the
                        // screen back into resetPhase.
                        if (!releaseHandled) {
                            if (dropped) {
                                particleX = birdX;
                                particleX2 = particleX;
                                particleX3 = particleX;
                                particleX4 = particleX;
                                particleX5 = particleX;
                                particleX6 = particleX;
                                particleX7 = particleX;
                                particleX8 = particleX;
                                particleX9 = particleX;

                                particlesActive = true;
                                showHitGlow = true;

                                if (birdX >= boardX + 20 && birdX <= boardX + playerHandRegion.d() / 1.7f - 15) {
                                    // Hit!
                                    playSound(hitSound);
                                    releaseHandled = true;
                                    dropped = false;
                                } else {
                                    // Miss!
                                    playSound(missSound);
                                    releaseHandled = true;
                                    dropped = false;
                                }
                            } else {
                                releaseHandled = true;
                            }
                        } else {
                            if (waitStartTime == 0) {
                                waitStartTime = TimeUtils.millis();
                            }
                            waitElapsed = (TimeUtils.millis() - waitStartTime) / 1000.0f;
                            if (waitElapsed >= 1.3f) {
                                resetPhase = true;
                                waitStartTime = 0L;
                                waitElapsed = 0;
                                stoneY = 100;
                                bubbleRisen = false;
                                releaseHandled = false;
                            }
                        }
                    }
                }

            }
        }


        // ────────────────────────────────────────────
        // INTRO FADE, STONE HOLDER AND HAND RETURN
        // ────────────────────────────────────────────
        if (introShowing) {
            // The intro fades in at 0.5 per second, reaching full alpha in 2 s; the clamp below
            // removes any overshoot.
            if (introAlpha < 1) {
                introAlpha += 0.5f * dt;
            }
            if (introAlpha > 1) {
                introAlpha = 1;
            }

        } else if (pressing) {
            // While the holder shows, it rises at 300 px/s from 10 and wraps back to 10 at 500, a
            // cycle of about 1.6 s; otherwise the board creeps back to 145 at 100 px/s, taking
            // about 2 s from -50.
            if (holding) {
                if (stoneY < 500) {
                    stoneY += 300 * dt;
                } else {
                    stoneY = 10;
                }
            } else {
                if (boardX < 145) {
                    boardX += 100 * dt;
                } else {
                    boardX = 145;
                }
            }

        } else if (inGame) {
            if (boardX < 145) {
                boardX += 100 * dt;
            } else {
                boardX = 145;
            }

        }


        // ────────────────────────────────────────────
        // SUCCESS: bird flies up, sparkles, result panel
        // ────────────────────────────────────────────
        if (successHit) {
            // Success: the panel rises to 500, then a timer runs. Between 2 and 3 s the star sound
            // plays once and the panel hides, and at 5 s the screen waits for the tap that starts
            // free mode.
            if (panelY < 500) {
                panelY += 600 * dt;
            } else {
                panelY = 500;

                if (hitStartTime == 0) {
                    hitStartTime = TimeUtils.millis();
                }
                hitElapsed = (TimeUtils.millis() - hitStartTime) / 1000.0f;
                if (hitElapsed >= 2) {
                    if (hitElapsed < 3) {
                        if (!scoreSoundPlayed) {
                            playSound(starSound);
                            scoreSoundPlayed = true;
                        }
                        showHitGlow = false;
                    }
                }
                if (hitElapsed >= 5) {
                    waitingForTap = true;
                    hitStartTime = 0L;
                    successHit = false;
                    dropped = false;
                    stopped = false;
                    particlesActive = false;
                }
            }

            // Flight: birdAngle drops by 1 per frame while birdFlyY climbs at 500 px/s to 800
            // (from 170 that takes about 1.26 s). The bird then moves to X 270 and falls at 1800
            // px/s to 100, where the hop sound plays once and the sparkles start fading.
            if (!birdArrived) {
                if (birdFlyY < 800) {
                    birdAngle--;
                    birdFlyY += 500 * dt;
                } else {
                    birdX = 270;
                    birdFlyY = 800;
                    birdArrived = true;
                }
            } else {
                if (birdFlyY > 100) {
                    birdFlyY -= 1800 * dt;
                } else {
                    birdFlyY = 100;
                    if (!hopSoundPlayed) {
                        playSound(missSound);
                        hopSoundPlayed = true;
                    }
                    if (sparkleAlpha > 0) {
                        sparkleAlpha -= 0.005f;
                    }
                    if (sparkleAlpha < 0) {
                        sparkleAlpha = 0;
                    }
                }
            }

            // ────────────────────────────────────────────
            // MISS: bird falls down
            // ────────────────────────────────────────────
        } else if (isFalling) {
            // Miss: once the panel has been up for more than 1 s, the first phase restarts with
            // the bird at 170 and the stone moved off screen.
            if (panelY < 500) {
                panelY += 600 * dt;
            } else {
                panelY = 500;

                if (hitStartTime == 0) {
                    hitStartTime = TimeUtils.millis();
                }
                hitElapsed = (TimeUtils.millis() - hitStartTime) / 1000.0f;
                if (hitElapsed > 1) {
                    showHitGlow = false;
                    hitStartTime = 0L;
                    isFalling = false;
                    pressing = true;
                    dropped = false;
                    stopped = false;
                    particlesActive = false;
                    dragY = 170;
                    birdY = 170;
                    fallX = -1000;
                    fallY = -1000;
                }
            }
        }

        // ────────────────────────────────────────────
        // FADE TO NEXT ROUND (after the bird is caught)
        // ────────────────────────────────────────────
        if (fadeToNext) {
            // The loss panel rises, then fadeAlpha drops 0.006 per frame from 1, about 167 frames.
            // At 0 the next-round prompt takes over, with the left banner shown and its fill reset
            // to -199.
            if (panelY < 500) {
                panelY += 600 * dt;
            } else {
                panelY = 500;

                if (fadeAlpha > 0) {
                    fadeAlpha -= 0.006;
                }

                if (fadeAlpha <= 0) {
                    fadeAlpha = 0;
                    fadeToNext = false;
                    showSlideIn = true;
                    bannerLeft = true;
                    boardX = 145;
                    slideTargetX = 145;
                    bannerSlideX = -199;
                }
            }

            // The board slides out toward -50 at 1200 px/s on each frame of this state.
            if (boardX > -50) {
                boardX -= 1200 * dt;
            } else {
                boardX = -50;
            }

        }

        // Tutorial arrow blinking
        if (arrowActive) {
            // arrowY climbs from 90 to 150 at 100 px/s, taking 0.6 s, then resets while the arrow
            // switches sides.
            if (arrowY < 150) {
                arrowY += 100 * dt;
            } else {
                arrowY = 90;
                // Exact float equality works because arrowX only ever holds the constants 350 and
                // 10.
                if (arrowX == 350) {
                    arrowX = 10;
                } else {
                    arrowX = 350;
                }

            }

        }

        // ────────────────────────────────────────────
        // SWIPE SLIDE (left/right during opponent round)
        // ────────────────────────────────────────────
        if (panelOpen && swipeDone) {
            // A left pick stops the board 50 px left of the target and a right pick 20 px left of
            // it, both moving at 2500 px/s.
            if (swipeLeft) {
                if (boardX > slideTargetX - 50) {
                    boardX -= 2500 * dt;
                } else {
                    boardX = slideTargetX - 50;
                }
            } else if (swipeRight) {
                if (boardX < slideTargetX - 20) {
                    boardX += 2500 * dt;
                } else {
                    boardX = slideTargetX - 20;
                }
            }

            // The clamp runs after this frame's move, so it affects the following frames: a tap at
            // x 450 sets the target to 450, it is clamped to 380, and the board stops at 360.
            if (slideTargetX < -60) {
                slideTargetX = -60;
            }
            if (slideTargetX > 380) {
                slideTargetX = 380;
            }
        }

        // ────────────────────────────────────────────
        // OPPONENT ROUND — second player logic
        // ────────────────────────────────────────────
        if (panelOpen) {

            // Rising throw: y goes from 300 to 520 at 80 px/s, taking 2.75 s. At the top the X
            // comes from slideTargetX: pendingX keeps it raw while opponentX is clamped to at
            // least 170, and the speed jumps to 700.
            if (!opponentArrived) {
                opponentHit = false;
                if (opponentY < 520) {
                    opponentY += opponentSpeed * dt;

                    if (!altOpponent) {
                        if (opponentAngle < -50) {
                            opponentAngle += 0.3f;
                        }
                    } else {
                        if (opponentAngle > -160) {
                            opponentAngle -= 0.6f;
                        }
                    }
                } else {
                    opponentArrived = true;
                    opponentReturning = false;
                    opponentX = slideTargetX;
                    pendingX = opponentX;

                    if (opponentX < 170) {
                        opponentX = 170;
                    }

                    opponentSpeed = 700;
                }
            } else {
                if (!opponentReturning) {
                    // Falling throw: from 520 to 90 at 700 px/s, about 0.61 s. Between y 230 and
                    // 330 it follows slideTargetX, so a side picked during the descent still moves
                    // where it lands.
                    if (opponentY > 90) {
                        opponentY -= opponentSpeed * dt;

                        if (opponentY >= 230 && opponentY <= 330) {
                            opponentX = slideTargetX;
                            hopX = slideTargetX;
                            pendingX = opponentX;

                            if (opponentX < 170) {
                                opponentX = 170;
                            }
                        }

                        if (!altOpponent) {
                            if (opponentAngle > -150) {
                                opponentAngle -= 1.5f;
                            }
                        } else {
                            if (opponentAngle < -100) {
                                opponentAngle += 1;
                            }
                        }
                    } else {
                        opponentReturning = true;

                        // The opponent's hit window spans boardX to boardX +
                        // opponentHandRegion.d() / 1.9f, the hand's drawn width argument. A hit
                        // locks side picks and leads to a repeat of the round; a miss leads to the
                        // finish.
                        if (pendingX >= boardX && pendingX <= boardX + opponentHandRegion.d() / 1.9f) {
                            opponentHit = true;
                            opponentWin = true;
                            bannerAnimating = true;
                            swipeDone = true;

                            playSound(hitSound);
                            playRandomVoice();
                        } else {
                            playSound(missSound);
                            missedOpponent = true;
                        }
                    }
                }
            }

            // Same flight as the player's success, except the bird comes down at hopX 50.
            if (opponentHit) {
                if (!birdArrived) {
                    if (birdFlyY < 800) {
                        birdAngle--;
                        birdFlyY += 500 * dt;
                    } else {
                        hopX = 50;
                        birdFlyY = 800;
                        birdArrived = true;
                    }
                } else {
                    if (birdFlyY > 100) {
                        birdFlyY -= 1800 * dt;
                    } else {
                        birdFlyY = 100;
                        if (!hopSoundPlayed) {
                            playSound(missSound);
                            hopSoundPlayed = true;
                        }
                        if (sparkleAlpha > 0) {
                            sparkleAlpha -= 0.005f;
                        }
                        if (sparkleAlpha < 0) {
                            sparkleAlpha = 0;
                        }
                    }
                }
            }
        }

        // ────────────────────────────────────────────
        // OPPONENT RESULT: panel, then next round or finish
        // ────────────────────────────────────────────
        if (opponentWin) {
            // After 2.5 s with the panel at the top, the board returns to 145 and the game goes
            // back to showRound, with side picks unlocked and the fill reset to -199.
            if (panelY < 500) {
                panelY += 600 * dt;
            } else {
                panelY = 500;

                if (finishStartTime == 0) {
                    finishStartTime = TimeUtils.millis();
                }
                finishElapsed = (TimeUtils.millis() - finishStartTime) / 1000.0f;
                if (finishElapsed >= 2.5f) {
                    boardX = 145;
                    opponentWin = false;
                    panelOpen = false;
                    showRound = true;
                    arrowActive = true;
                    swipeDone = false;
                    finishStartTime = 0L;
                    finishElapsed = 0;
                    bannerSlideX = -199;
                }
            }
        } else if (missedOpponent) {
            // Once the panel is up, the star sound plays once; 2.5 s later the finish prompt
            // appears and the left banner hides.
            if (panelY < 500) {
                panelY += 600 * dt;
            } else {
                if (!scoreSoundPlayed) {
                    playSound(starSound);
                    scoreSoundPlayed = true;
                }

                if (finishStartTime == 0) {
                    finishStartTime = TimeUtils.millis();
                }
                finishElapsed = (TimeUtils.millis() - finishStartTime) / 1000.0f;
                if (finishElapsed >= 2.5f) {
                    missedOpponent = false;
                    panelOpen = false;
                    panelY = 500;
                    bannerLeft = false;
                    showFinish = true;
                    finishStartTime = 0L;
                    finishElapsed = 0;
                }
            }
        }

        // Banner animation (pointer bobbing and fill bar)
        if (bannerLeft) {
            // The pointer bobs between 710 and 750 at 70 px/s, about 0.57 s per leg; the left and
            // right blocks differ only in fill direction and sign.
            if (!bannerUp) {
                if (bannerY < 750) {
                    bannerY += 70 * dt;
                } else {
                    bannerUp = true;
                }
            } else {
                if (bannerY > 710) {
                    bannerY -= 70 * dt;
                } else {
                    bannerUp = false;
                }
            }

            // After a hit, the left fill moves from -199 toward -100 at 100 px/s (about 1 s) and
            // then settles back to -120; the right block mirrors this, going from 199 through 100
            // to 120.
            if (bannerAnimating) {
                if (!dropping) {
                    if (bannerSlideX < -100) {
                        bannerSlideX += 100 * dt;
                    } else {
                        dropping = true;
                    }
                } else {
                    if (bannerSlideX > -120) {
                        bannerSlideX -= 100 * dt;
                    } else {
                        bannerSlideX = -120;
                        dropping = false;
                        bannerAnimating = false;
                    }
                }
            }
        } else if (bannerRight) {
            if (!bannerUp) {
                if (bannerY < 750) {
                    bannerY += 70 * dt;
                } else {
                    bannerUp = true;
                }
            } else {
                if (bannerY > 710) {
                    bannerY -= 70 * dt;
                } else {
                    bannerUp = false;
                }
            }

            if (bannerAnimating) {
                if (!dropping) {
                    if (bannerSlideX > 100) {
                        bannerSlideX -= 100 * dt;
                    } else {
                        dropping = true;
                    }
                } else {
                    if (bannerSlideX < 120) {
                        bannerSlideX += 100 * dt;
                    } else {
                        bannerSlideX = 120;
                        dropping = false;
                        bannerAnimating = false;
                    }
                }
            }
        }

        // The stone fades by 0.011 per frame from fadeAlpha 1, about 91 frames, after both a hit
        // and a miss.
        if (successHit || isFalling) {
            if (fadeAlpha > 0) {
                fadeAlpha -= 0.011f;
            }
            if (fadeAlpha < 0) {
                fadeAlpha = 0;
            }
        }

        if (resultShown) {
            updateScoreAnimation(dt);
        }

        // Called at the end of every update; the method moves particles only while
        // particlesActive.
        updateParticles(dt);
    }

    // =================================================================
    // RENDERING — full screen drawing loop
    // =================================================================

    @Override
    public void drawScene(float delta) {
        // Render pass. It is skipped entirely once markDisposed() has set disposed, since the textures are
        // released by then.
        if (!disposed) {

            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

            // Sets a 0..480 by 0..800 projection, the same world the camera unprojects touches
            // into.
            projectionMatrix.setToOrtho2D(0, 0, 480, 800);
            spriteBatch.a(projectionMatrix);

            spriteBatch.b();
            spriteBatch.h();

            spriteBatch.setColor(Color.WHITE);

            // The 960-wide background starts at x -480, so the visible 0..480 view shows its right
            // half.
            spriteBatch.draw(backgroundRegion, -480, 0, 960, 800);

            spriteBatch.d();
            spriteBatch.b();
            spriteBatch.h();

            spriteBatch.setColor(Color.WHITE);

            // Only one state branch draws per frame, chosen in this priority order; the banners
            // after the chain draw on top of whichever branch ran.
            if (introShowing) {
                savedColor = spriteBatch.getColor();
                // Everything in the intro is drawn at introAlpha, so it all fades in together.
                spriteBatch.setColor(savedColor.r, savedColor.g, savedColor.b, introAlpha);

                spriteBatch.draw(bottomBarRegion, 0, 570, 480, 99);
                spriteBatch.draw(playerHandRegion, boardX, 90, playerHandRegion.d() / 1.7f, playerHandRegion.e() / 1.7f);
                spriteBatch.draw(birdRegion, birdX - 70, birdY - 70, 168 / 1.5f, 179 / 1.5f);
                spriteBatch.draw(introTitleRegion, 60, 580, 420, 72);
                spriteBatch.draw(hintRegion, 145, 540, 188, 21);

            } else if (pressing) {
                spriteBatch.draw(playerHandRegion, boardX, 90, playerHandRegion.d() / 1.7f, playerHandRegion.e() / 1.7f);

                // Left releases draw the raw texture with the same source rectangles as
                // stoneRegion and birdRegion and flipX set, so the stone and bird appear mirrored.
                // Right releases draw the regions unmirrored, with the stone 200 px further left.
                if (birdAtHome) {
                    if (playerMidX < 240) {
                        if (!holding) {
                            // The stone's height is birdY - fallY: zero at release, then negative
                            // as the bird falls, so the sprite spans from the release height down
                            // to the bird.
                            spriteBatch.draw(itemsTexture10, fallX, fallY, 130, birdY - fallY, 856, 749, 161, 269,
                                    true, false);
                        }
                        spriteBatch.draw(itemsTexture10, birdX - 70, birdY - 70, 168 / 1.5f, 179 / 1.5f, 350, 844, 168, 179,
                                true, false);
                    } else {
                        if (!holding) {
                            spriteBatch.draw(stoneRegion, fallX - 200, fallY, 130, birdY - fallY);
                        }
                        spriteBatch.draw(birdRegion, birdX - 70, birdY - 70, 168 / 1.5f, 179 / 1.5f);
                    }
                } else {
                    // While dragging, dragX rather than playerMidX picks the side, so the sprite
                    // flips as the finger crosses x 240.
                    if (dragX < 240) {
                        spriteBatch.draw(itemsTexture10, dragX - 70, dragY - 70, 168 / 1.5f, 179 / 1.5f, 350, 844, 168, 179,
                                true, false);
                    } else {
                        spriteBatch.draw(birdRegion, dragX - 70, dragY - 70, 168 / 1.5f, 179 / 1.5f);
                    }
                }

                // The stone holder is drawn at x 300, moving with stoneY.
                if (holding) {
                    spriteBatch.draw(dropRegion, 300, stoneY, 131.66666f, 213.33333f);
                }

                // The top bar is hidden while the bird moves; otherwise it shows the wide banner
                // once the line has been crossed, and the start label if not.
                if (!isMoving) {
                    if (hitBottom) {
                        spriteBatch.draw(bannerWideRegion, 0, 590, 480, 59);
                        spriteBatch.draw(bannerTextRegion, 105, 595, 262, 40);
                    } else {
                        spriteBatch.draw(bottomBarRegion, 0, 570, 480, 99);
                        spriteBatch.draw(startLabelRegion, 75, 590, 304, 62);
                    }
                }

            } else if (successHit || isFalling) {

                savedColor = spriteBatch.getColor();
                // Only the stone takes fadeAlpha here; alpha goes back to 1 before the rest is
                // drawn.
                spriteBatch.setColor(savedColor.r, savedColor.g, savedColor.b, fadeAlpha);

                if (playerMidX < 240) {
                    spriteBatch.draw(itemsTexture10, fallX, fallY, 130, birdY - fallY, 856, 749, 161, 269, true, false);
                } else {
                    spriteBatch.draw(stoneRegion, fallX - 200, fallY, 130, birdY - fallY);
                }

                spriteBatch.setColor(savedColor.r, savedColor.g, savedColor.b, 1);

                if (particlesActive) {
                    savedColor = spriteBatch.getColor();
                    spriteBatch.setColor(savedColor.r, savedColor.g, savedColor.b, 0.65f);

                    // animTime * 2 doubles the ping-pong playback, so each 0.2 s frame lasts 0.1 s
                    // of animTime.
                    currentFrame = hitAnimation.getKeyFrame(animTime * 2, true);
                    // Two brighter copies are drawn at 0.65 alpha, at the landing X and 42 px left
                    // of it, then eight spreading copies at 0.35.
                    spriteBatch.draw(currentFrame, particleX, particleBaseY, currentFrame.d() / 1.1f, currentFrame.e() / 1.1f);
                    spriteBatch.draw(currentFrame, particleX - 42, particleBaseY, currentFrame.d() / 1.1f, currentFrame.e() / 1.1f);

                    spriteBatch.setColor(savedColor.r, savedColor.g, savedColor.b, 0.35f);
                    spriteBatch.draw(currentFrame, particleX2, particleBaseY + 20, currentFrame.d(), currentFrame.e());
                    spriteBatch.draw(currentFrame, particleX3, particleBaseY + 25, currentFrame.d(), currentFrame.e());
                    spriteBatch.draw(currentFrame, particleX4, particleBaseY + 30, currentFrame.d(), currentFrame.e());
                    spriteBatch.draw(currentFrame, particleX5, particleBaseY + 35, currentFrame.d(), currentFrame.e());
                    spriteBatch.draw(currentFrame, particleX6, particleBaseY + 20, currentFrame.d(), currentFrame.e());
                    spriteBatch.draw(currentFrame, particleX7, particleBaseY + 25, currentFrame.d(), currentFrame.e());
                    spriteBatch.draw(currentFrame, particleX8, particleBaseY + 30, currentFrame.d(), currentFrame.e());
                    spriteBatch.draw(currentFrame, particleX9, particleBaseY + 35, currentFrame.d(), currentFrame.e());

                    spriteBatch.setColor(savedColor.r, savedColor.g, savedColor.b, 1);
                }

                spriteBatch.draw(playerHandRegion, boardX, 90, playerHandRegion.d() / 1.7f, playerHandRegion.e() / 1.7f);

                if (successHit) {
                    if (playerMidX < 240) {
                        spriteBatch.draw(itemsTexture10, birdX - 70, birdFlyY, 168 / 1.5f, 179 / 1.5f, 350, 844, 168, 179, true,
                                false);
                    } else {
                        // Right-side flight uses the rotating draw: origin (84, 89.5), width 179 /
                        // 1.5 and height 168 / 1.5, rotated by birdAngle so the bird spins as it
                        // climbs; the left-side draw above does not rotate.
                        spriteBatch.draw(birdRegion, birdX - 70, birdFlyY, 168 / 2.0f, 179 / 2.0f, 179 / 1.5f, 168 / 1.5f,
                                1, 1, birdAngle, false);
                    }

                    if (sparkleAlpha > 0) {
                        savedColor = spriteBatch.getColor();
                        spriteBatch.setColor(savedColor.r, savedColor.g, savedColor.b, sparkleAlpha);
                        // Five sparkles are placed relative to boardX, so they sit with the hand
                        // wherever it is.
                        spriteBatch.draw(sparkleRegion, boardX + 30, 121, 344 / 2.0f, 114 / 2.0f);
                        spriteBatch.draw(sparkleRegion, boardX + 220, 100, 344 / 3.5f, 114 / 3.5f);
                        spriteBatch.draw(sparkleRegion, boardX - 100, 100, 344 / 3.5f, 114 / 3.5f);
                        spriteBatch.draw(sparkleRegion, boardX + 280, 200, 344 / 3.5f, 114 / 3.5f);
                        spriteBatch.draw(sparkleRegion, boardX - 160, 200, 344 / 3.5f, 114 / 3.5f);
                        spriteBatch.setColor(savedColor.r, savedColor.g, savedColor.b, 1);
                    }

                    if (showHitGlow) {
                        // The success panel rides panelY, which the success block raises from 400
                        // to 500.
                        spriteBatch.draw(successRegion, 140, panelY, 230.83333f, 655 / 6.0f);
                    }
                } else {
                    if (playerMidX < 240) {
                        spriteBatch.draw(itemsTexture10, birdX - 70, birdY - 70, 168 / 1.5f, 179 / 1.5f, 350, 844, 168, 179, true,
                                false);
                    } else {
                        spriteBatch.draw(birdRegion, birdX - 70, birdY - 70, 168 / 1.5f, 179 / 1.5f);
                    }

                    if (showHitGlow) {
                        spriteBatch.draw(missRegion, 140, panelY, 208.33333f, 655 / 6.0f);
                    }
                }

            } else if (waitingForTap) {
                spriteBatch.draw(bottomBarRegion, 0, 570, 480, 99);
                spriteBatch.draw(resumeLabelRegion, 45, 588, 397, 64);
                spriteBatch.draw(hintRegion, 145, 540, 188, 21);
                spriteBatch.draw(playerHandRegion, boardX, 90, playerHandRegion.d() / 1.7f, playerHandRegion.e() / 1.7f);

            } else if (inGame) {
                if (particlesActive) {
                    savedColor = spriteBatch.getColor();
                    spriteBatch.setColor(savedColor.r, savedColor.g, savedColor.b, 0.65f);
                    currentFrame = hitAnimation.getKeyFrame(animTime * 2, true);
                    spriteBatch.draw(currentFrame, particleX, particleBaseY, currentFrame.d() / 1.1f, currentFrame.e() / 1.1f);
                    spriteBatch.draw(currentFrame, particleX - 42, particleBaseY, currentFrame.d() / 1.1f, currentFrame.e() / 1.1f);
                    spriteBatch.setColor(savedColor.r, savedColor.g, savedColor.b, 0.35f);
                    spriteBatch.draw(currentFrame, particleX2, particleBaseY + 20, currentFrame.d(), currentFrame.e());
                    spriteBatch.draw(currentFrame, particleX3, particleBaseY + 25, currentFrame.d(), currentFrame.e());
                    spriteBatch.draw(currentFrame, particleX4, particleBaseY + 30, currentFrame.d(), currentFrame.e());
                    spriteBatch.draw(currentFrame, particleX5, particleBaseY + 35, currentFrame.d(), currentFrame.e());
                    spriteBatch.draw(currentFrame, particleX6, particleBaseY + 20, currentFrame.d(), currentFrame.e());
                    spriteBatch.draw(currentFrame, particleX7, particleBaseY + 25, currentFrame.d(), currentFrame.e());
                    spriteBatch.draw(currentFrame, particleX8, particleBaseY + 30, currentFrame.d(), currentFrame.e());
                    spriteBatch.draw(currentFrame, particleX9, particleBaseY + 35, currentFrame.d(), currentFrame.e());
                    spriteBatch.setColor(savedColor.r, savedColor.g, savedColor.b, 1);
                }

                spriteBatch.draw(playerHandRegion, boardX, 90, playerHandRegion.d() / 1.7f, playerHandRegion.e() / 1.7f);

                if (resetPhase) {
                    // During the holder animation the bird sits at (250, dropY), and once
                    // bubbleRisen is set the holder switches to the flipped dadaba art.
                    spriteBatch.draw(birdRegion, 250, dropY, 168 / 2.0f, 179 / 2.0f);
                    if (!bubbleRisen) {
                        spriteBatch.draw(dropRegion, 270, stoneY, 131.66666f, 213.33333f);
                    } else {
                        spriteBatch.draw(dadabaTexture, 270, stoneY, 125.21739f, 116.08696f, 0, 286, 288, 267, true, false);
                    }
                } else {
                    if (birdAtHome) {
                        if (playerMidX < 240) {
                            spriteBatch.draw(itemsTexture10, birdX - 70, birdY - 70, 168 / 1.5f, 179 / 1.5f, 350, 844, 168, 179,
                                    true, false);
                        } else {
                            spriteBatch.draw(birdRegion, birdX - 70, birdY - 70, 168 / 1.5f, 179 / 1.5f);
                        }
                    } else {
                        if (dragX < 240) {
                            spriteBatch.draw(itemsTexture10, dragX - 70, dragY - 70, 168 / 1.5f, 179 / 1.5f, 350, 844, 168,
                                    179, true, false);
                        } else {
                            spriteBatch.draw(birdRegion, dragX - 70, dragY - 70, 168 / 1.5f, 179 / 1.5f);
                        }
                    }
                }

                spriteBatch.draw(bottomBarRegion, 0, 570, 480, 99);
                spriteBatch.draw(scoreLabelRegion, 40, 590, 401, 59);

            } else if (fadeToNext) {
                savedColor = spriteBatch.getColor();
                spriteBatch.setColor(savedColor.r, savedColor.g, savedColor.b, fadeAlpha);

                if (playerMidX < 240) {
                    spriteBatch.draw(itemsTexture10, birdX - 70, birdY - 70, 168 / 1.5f, 179 / 1.5f, 350, 844, 168, 179, true,
                            false);
                } else {
                    spriteBatch.draw(birdRegion, birdX - 70, birdY - 70, 168 / 1.5f, 179 / 1.5f);
                }

                spriteBatch.draw(playerHandRegion, boardX, 90, playerHandRegion.d() / 1.7f, playerHandRegion.e() / 1.7f);
                spriteBatch.setColor(savedColor.r, savedColor.g, savedColor.b, 1);
                // The loss panel is drawn after alpha is restored, so it stays fully opaque while
                // the bird and hand fade.
                spriteBatch.draw(lossRegion, 140, panelY, 870 / 4.35f, 580 / 6.0f);

            } else if (showSlideIn) {
                spriteBatch.draw(bottomBarRegion, 0, 570, 480, 99);
                spriteBatch.draw(nextLabelRegion, 90, 588, 309, 62);
                spriteBatch.draw(hintRegion, 145, 540, 188, 21);
                // From here on the opponent's hand is drawn, scaled by 1.9 as in its hit test.
                spriteBatch.draw(opponentHandRegion, boardX, 90, opponentHandRegion.d() / 1.9f, opponentHandRegion.e() / 1.9f);

            } else if (showRound) {
                spriteBatch.draw(bottomBarRegion, 0, 570, 480, 99);
                spriteBatch.draw(roundLabelRegion, 70, 588, 346, 60);
                spriteBatch.draw(hintRegion, 145, 540, 188, 21);
                spriteBatch.draw(opponentHandRegion, boardX, 90, opponentHandRegion.d() / 1.9f, opponentHandRegion.e() / 1.9f);
                // The dadaba pointer moves with arrowX and arrowY from the arrow block.
                spriteBatch.draw(dadabaRegion, arrowX, arrowY, 125.21739f, 116.08696f);

            } else if (panelOpen) {
                spriteBatch.draw(opponentHandRegion, boardX, 90, opponentHandRegion.d() / 1.9f, opponentHandRegion.e() / 1.9f);

                if (opponentHit) {
                    if (sparkleAlpha > 0) {
                        savedColor = spriteBatch.getColor();
                        spriteBatch.setColor(savedColor.r, savedColor.g, savedColor.b, sparkleAlpha);
                        spriteBatch.draw(sparkleRegion, boardX + 30, 121, 344 / 2.0f, 114 / 2.0f);
                        spriteBatch.draw(sparkleRegion, boardX + 220, 100, 344 / 3.5f, 114 / 3.5f);
                        spriteBatch.draw(sparkleRegion, boardX - 100, 100, 344 / 3.5f, 114 / 3.5f);
                        spriteBatch.draw(sparkleRegion, boardX + 280, 200, 344 / 3.5f, 114 / 3.5f);
                        spriteBatch.draw(sparkleRegion, boardX - 160, 200, 344 / 3.5f, 114 / 3.5f);
                        spriteBatch.setColor(savedColor.r, savedColor.g, savedColor.b, 1);
                    }

                    // altOpponent picks the items2 thrower; otherwise the obroni thrower is drawn,
                    // both flipped and placed at opponentX - 150.
                    if (altOpponent) {
                        spriteBatch.draw(itemsTexture2, opponentX - 150, 280, 336 / 3.0f, 146.5f, 758, 382, 224, 293,
                                true, false);
                    } else {
                        spriteBatch.draw(obroniTexture, opponentX - 150, 280, 288 / 3.0f, 141.5f, 40, 283, 192, 283,
                                true, false);
                    }

                    // The bird is drawn at hopX, which is the tracked target during the descent
                    // and 50 once the flight has topped out.
                    spriteBatch.draw(birdRegion, hopX, birdFlyY, 168 / 1.7f, 179 / 1.7f);

                } else if (opponentY > 280) {
                    spriteBatch.draw(opponentPanelRegion, opponentX - 150, opponentY + 100,
                            opponentPanelRegion.d() / 2.0f, 0, opponentPanelRegion.e() / 1.9f, opponentPanelRegion.d() / 1.9f, 1, 1, opponentAngle, false);
                } else {
                    spriteBatch.draw(birdRegion, opponentX - 30, opponentY + 100, 168 / 1.5f, 0, 179 / 1.7f, 168 / 1.7f, 1, 1,
                            opponentAngle, false);
                    if (altOpponent) {
                        spriteBatch.draw(itemsTexture2, opponentX - 150, 280, 336 / 3.0f, 146.5f, 758, 382, 224, 293,
                                true, false);
                    } else {
                        spriteBatch.draw(obroniTexture, opponentX - 150, 280, 288 / 3.0f, 141.5f, 40, 283, 192, 283,
                                true, false);
                    }
                }

                // Result overlays: the thrower stays drawn, with the loss panel after a miss or
                // the opponent-win panel after a hit.
                if (missedOpponent || opponentWin) {

                    if (altOpponent) {
                        spriteBatch.draw(itemsTexture2, opponentX - 150, 280, 336 / 3.0f, 146.5f, 758, 382, 224, 293,
                                true, false);
                    } else {
                        spriteBatch.draw(obroniTexture, opponentX - 150, 280, 288 / 3.0f, 141.5f, 40, 283, 192, 283,
                                true, false);
                    }

                    if (missedOpponent) {
                        spriteBatch.draw(lossRegion, 140, panelY, 870 / 4.35f, 580 / 6.0f);
                    } else if (opponentWin) {
                        spriteBatch.draw(opponentWinRegion, 140, panelY, 1076 / 6.0f, 568 / 6.0f);
                    }
                }
            } else if (showFinish) {
                spriteBatch.draw(bottomBarRegion, 0, 570, 480, 99);
                spriteBatch.draw(finishLabelRegion, 55, 588, 374, 63);
                spriteBatch.draw(hintRegion, 145, 540, 188, 21);
            } else if (resultShown) {
                // Score screen: the board, the score text at (30, 410) and the counter coin at
                // (170, 382), the point the flying coins head for; the flying coins are drawn only
                // until coinCount reaches 1000.
                spriteBatch.draw(resultBoardRegion, 18, 272, 455, 276);
                font.draw(spriteBatch, "GHC" + score, 30, 410);

                spriteBatch.draw(coinRegion, 170, 382, 255 / 3.0f, 355 / 6.0f);

                if (coinCount < 1000) {
                    spriteBatch.draw(coinRegion, coin1X, coin1Y, 204 / 3.0f, 284 / 6.0f);
                    spriteBatch.draw(coinRegion, coin2X, coin2Y, 204 / 3.0f, 284 / 6.0f);
                    spriteBatch.draw(coinRegion, coin3X, coin3Y, 204 / 3.0f, 284 / 6.0f);
                    spriteBatch.draw(coinRegion, coin4X, coin4Y, 204 / 3.0f, 284 / 6.0f);
                }
            }

            // Banners draw last; on the left banner the fill width bannerSlideX is negative, so
            // the bar extends left from x 216.
            if (bannerRight) {
                spriteBatch.draw(bannerRightRegion, 252, 694, 228, 18);
                spriteBatch.draw(bannerFillRegion, 264, 700, bannerSlideX, 9);
                spriteBatch.draw(pointerRegion, 300, bannerY, 90, 46);
            } else if (bannerLeft) {
                spriteBatch.draw(bannerLeftRegion, 0, 694, 228, 18);
                spriteBatch.draw(bannerFillRegion, 216, 700, bannerSlideX, 9);
                spriteBatch.draw(pointerRegion, 50, bannerY, 90, 46);
            }

            spriteBatch.d();
        }
    }

    // =================================================================
    // TOUCH UP: drop bird/stone from current position
    // =================================================================

    @Override
    public boolean panStop(float vx, float vy, int pointer, int button) {

        // A release only acts after a grab made in a throwable phase; other releases change
        // nothing and still return true.
        if (pressing || (inGame && !resetPhase)) {
            if (grabbed) {
                // The bird takes over from the drag point, and playerMidX fixes which way it
                // slides and whether it is drawn mirrored.
                birdAtHome = true;
                birdX = dragX;
                birdY = dragY;
                playerMidX = birdX;

                fallX = playerMidX;
                fallY = birdY;

                // A release below the line moves the stone's start sideways, 150 px right on the
                // right half or 140 px left otherwise; above the line it stays at the release
                // point. For example, a release at (300, 350) gives fallX 450.
                if (fallY < 400) {
                    if (fallX > 240) {
                        fallX += 150;
                    } else {
                        fallX -= 140;
                    }
                }

                // Uses the same 400 threshold as hitBottom: only releases at or above it set
                // dropped and count as throws.
                if (dragY >= 400) {
                    dropped = true;
                }
                // hitBottom is cleared on every release, so the next drag starts with the start
                // label shown.
                hitBottom = false;
                playSound(dragFallSound, 0.3f);
            }
        }

        return true;
    }
}
