/*
 * Runs an interactive lesson in which the player drags a stone and releases it onto a piece,
 * catches a falling stone, and dodges an opponent's strike, then ends with a coin reward and a
 * move to a menu screen. A chain of boolean stage flags decides which branch updateScene advances
 * and which picture drawScene paints. updateScene polls touches for stage taps, while the gesture
 * callbacks pan, panStop and touchDown handle dragging, releasing and catching the stone.
 * Everything is placed in a fixed 480 by 800 world that both the touch camera and the draw
 * projection use. Timed steps store a start time in milliseconds, compare the elapsed seconds
 * against thresholds, and set the start back to 0 when they finish. markDisposed frees every
 * sound, texture, the font and the batch, and drawScene stops drawing once it has run.
 */
package com.melvetia.alikoto.screen2;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.PerspectiveCamera;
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
 * Implements GestureListener so that the detector built in the constructor sends drags, releases
 * and touch-downs here, while taps that advance the stages are polled in updateScene instead.
 */
public class TutorialScreen extends BaseScreen implements GestureDetector.GestureListener {
    /**
     * Holds the polled touch after it is unprojected into the 480 by 800 world, and is reused
     * every frame. It is static, so all instances share it, and each constructor replaces it.
     */
    public static Vector3 touchPoint;
    /**
     * True if the screen was held at the previous poll, so updateScene can tell a new press from a
     * held one. It is static, so the constructor sets it back to false.
     */
    public static boolean touched;
    /**
     * True while a released stone is still falling. pan ignores drags during that time, and
     * touchDown only accepts a catch during that time.
     */
    public boolean isMoving;
    /**
     * Set when a strong throw lands off the piece. It drives the miss banner, and after one second
     * updateScene clears it and returns to the throw stage.
     */
    public boolean missed;
    TextureRegion currentSplashFrame;
    Color batchColor;
    /**
     * The x the opponent's strike is aimed at, taken from the raw handTargetX. opponentX is raised
     * to at least 170 for drawing only, so the hit test must use this value instead.
     */
    private float strikeX;
    /**
     * Horizontal position of the stone that bounces away after a defend-phase hit. It jumps to 10
     * when the bounce reaches its top.
     */
    private float hitStoneX;
    /**
     * Seconds of splash playback, added up while splashActive is set. drawScene doubles it before
     * choosing an animation frame.
     */
    private float splashTime;
    private float splashX;
    /**
     * Horizontal offsets of the outer splash copies. Each starts at the landing x and is pushed
     * outwards by updateSplash at its own speed.
     */
    private float splashLeftX1;
    private float splashLeftX2;
    private float splashLeftX3;
    private float splashLeftX4;
    private float splashRightX1;
    private float splashRightX2;
    private float splashRightX3;
    private float splashRightX4;
    /**
     * The x where the stone was last released. Its side of 240 selects the drift direction,
     * whether the stone is mirrored, and where the stretch graphic goes.
     */
    private float releaseX;
    private boolean moveRight;
    private boolean moveLeft;
    /**
     * Height of the stone while it bounces up and falls back after a hit, in both the throw result
     * and the defend phase.
     */
    private float bounceY;
    /**
     * Height of the stone at release. The stretch graphic is drawn from here to the stone's
     * current height.
     */
    private float stretchY;
    /**
     * Height of the stone in the catch demonstration. It rides up with the holder, then falls on
     * its own once demoSwapped is set.
     */
    private float demoStoneY;
    /**
     * The x of the touch that chose the defend move. The defend piece moves relative to it, and
     * the opponent aims at it while the strike is rising and during the window at heights 230 to
     * 330.
     */
    private float handTargetX;
    Vector3 touchPos;
    private final Matrix4 projectionMatrix = new Matrix4();
    final Vector3 scratchVector = new Vector3();
    Game game;
    GameListener callbacks;
    private boolean holderVisible;
    private boolean demoActive;
    private boolean hintActive;
    public boolean readyToRelease;
    private boolean catchSucceeded;
    private boolean strikeMissed;
    private boolean strikeLanded;
    private boolean showReward;
    private boolean landed;
    private boolean defendPhase;
    /**
     * Counts fresh presses in the top corner strips. More than 10 skips the lesson.
     */
    private int cornerTapCount;
    long startTime;
    private float elapsedSeconds;
    private boolean pieceSlidOut;
    private boolean moveChosen;
    private boolean dragging;
    private float opponentX;
    private float opponentY;
    private float opponentAngle;
    private boolean unusedFlag1;
    private boolean unusedFlag2;
    private boolean unusedFlag3;
    /**
     * False while the player is dragging and true once the stone has been released. The fall and
     * landing logic in updateScene runs only while this is true.
     */
    private boolean stoneFree;
    private float introAlpha;
    private float burstAlpha;
    /**
     * Alpha shared by the stretch fade after a throw and by the fade after a successful catch. It
     * is reduced by a fixed amount per frame, not per second.
     */
    private float fadeAlpha;
    private float baseX;
    /**
     * Finger position while dragging. When not dragging it is the centre of the box that accepts a
     * new grab, and landing moves it under the stone.
     */
    private float dragX;
    private float dragY;
    private float stoneX;
    private float stoneY;
    private float arrowX;
    private float arrowY;
    private float panelY;
    private float holderY;
    /**
     * Height of the result banners, stored as an int. Each banner starts at 400 and slides up to
     * 500 in steps of 600 times delta, cut to whole units, so at 1/60 s it gains 10 per frame.
     */
    private int bannerY;
    /**
     * Left edge of the piece currently drawn. It slides out to -50 during a fall, drifts back
     * towards 145, and is the base of both hit tests.
     */
    private float pieceX;
    /**
     * The opponent's vertical speed: 80 per second while rising and 700 per second once it has
     * reached the top and strikes.
     */
    private float opponentSpeed;
    /**
     * Signed width of the indicator fill. A positive width grows rightwards from x 264; a negative
     * width, set to -199 after the catch, grows leftwards from x 216.
     */
    private float barWidth;
    /**
     * Height of the bobbing pointer above the active indicator bar. It moves between 710 and 750
     * at 70 per second.
     */
    private float pointerY;
    private float stretchX;
    /**
     * Amount of reward counted so far. updateReward stops the coin flight once it reaches 1000.
     */
    private int scoreCounter;
    private float coin1X;
    private float coin1Y;
    private float coin2X;
    private float coin2Y;
    private float coin3X;
    private float coin3Y;
    private float coin4X;
    private float coin4Y;
    private boolean unusedFlag4;
    private boolean unusedFlag5;
    private boolean opponentRaised;
    private boolean opponentStruck;
    private boolean strikeHit;
    /**
     * Start times for the timers after a hit, the catch-stage waits and the defend result. The
     * value 0 means the timer has not started.
     */
    long hitStartTime;
    private float hitElapsed;
    long waitStartTime;
    private float waitElapsed;
    long finishStartTime;
    private float finishElapsed;
    private float bounceRotation;
    private float splashY;
    /**
     * Stage flags in lesson order: intro, throw, catch intro, catch, defend intro, defend ready,
     * then defendPhase, then finish. A tap inside the central area moves from one tap-driven stage
     * to the next.
     */
    private boolean introStage;
    private boolean throwStage;
    private boolean catchIntroStage;
    private boolean catchStage;
    private boolean defendIntroStage;
    private boolean defendReadyStage;
    private boolean finishStage;
    /**
     * Set when a strong throw lands on the piece. It drives the bounce, sparks, hit banner and the
     * five-second wait before the catch intro.
     */
    public boolean throwHit;
    /**
     * rightIndicator shows the right bar during the throw, and leftIndicator shows the left bar
     * from the defend intro on. updateScene and drawScene give the left bar priority.
     */
    public boolean rightIndicator;
    public boolean leftIndicator;
    public boolean barReversed;
    /**
     * Set when the stone is released at a height of 400 or more. Only such strong releases drift
     * sideways, splash and get tested for a hit; a weaker release just drops the stone back.
     */
    private boolean strongPull;
    private boolean barAnimating;
    public boolean pointerDescending;
    private boolean aimDone;
    private boolean showBanner;
    /**
     * One-shot guard for the star sound, reused by several steps. It is cleared when a defend
     * round starts and when the reward opens.
     */
    private boolean starPlayed;
    /**
     * Splits each bounce into the rise to 800 and the fall back down. It is cleared before every
     * defend round.
     */
    public boolean bounceTopReached;
    public boolean landSoundPlayed;
    private boolean splashActive;
    private boolean demoSwapped;
    private SpriteBatch batch;
    OrthographicCamera camera;
    private PerspectiveCamera perspectiveCamera;
    GestureDetector gestureDetector;
    private final BitmapFont font;
    Preferences prefs;
    String playerOneHand;
    /**
     * Read once from preferences in the constructor. Every playSound call checks it.
     */
    private boolean soundOn;
    /**
     * Score loaded from preferences. The reward adds to it, and it is written back only when the
     * screen leaves through the reward.
     */
    private int score;
    public Sound dropSound;
    public Sound hitSound;
    public Sound landSound;
    public Sound eeiiiSound;
    public Sound hotSound;
    public Sound kwasiaSound;
    public Sound stretchSound;
    public Sound dragFallSound;
    public Sound applauseSound;
    public Sound starSound;
    public Sound cashSound;
    private Texture items4Texture;
    private Texture items2Texture;
    private Texture items8Texture;
    private Texture items5Texture;
    private Texture items9Texture;
    private Texture items10Texture;
    private Texture stoneHoldersTexture;
    private Texture spinnersTexture;
    private Texture dadabaItemsTexture;
    private Texture niceObroniItemsTexture;
    private Texture levelsLogosTexture;
    private TextureRegion backgroundRegion;
    private TextureRegion bannerBackRegion;
    TextureRegion releaseBannerRegion;
    TextureRegion releaseTextRegion;
    private TextureRegion introTextRegion;
    private TextureRegion throwTextRegion;
    private TextureRegion catchIntroTextRegion;
    private TextureRegion catchTextRegion;
    private TextureRegion defendIntroTextRegion;
    private TextureRegion defendReadyTextRegion;
    private TextureRegion finishTextRegion;
    private TextureRegion tapHintRegion;
    TextureRegion hitBannerRegion;
    TextureRegion missBannerRegion;
    TextureRegion landedBannerRegion;
    TextureRegion resultBannerRegion;
    private TextureRegion stoneRegion;
    private TextureRegion sparkRegion;
    TextureRegion splashFrame1;
    TextureRegion splashFrame2;
    TextureRegion splashFrame3;
    TextureRegion splashFrame4;
    TextureRegion splashFrame5;
    TextureRegion splashFrame6;
    TextureRegion splashFrame7;
    TextureRegion splashFrame8;
    TextureRegion splashFrame9;
    TextureRegion holderRegion;
    TextureRegion coinRegion;
    private TextureRegion playerPieceRegion;
    private TextureRegion defendPieceRegion;
    private TextureRegion opponentHandRegion;
    TextureRegion hintRegion;
    private TextureRegion pointerRegion;
    private TextureRegion leftBarRegion;
    private TextureRegion rightBarRegion;
    private TextureRegion barFillRegion;
    TextureRegion stretchRegion;
    TextureRegion rewardPanelRegion;
    /**
     * Splash animation over nine frames, each lasting 0.2 s of animation time, played forwards and
     * then backwards.
     */
    private Animation splashAnimation;
    float screenWidth;
    float screenHeight;
    /**
     * True for every hand other than "kubolor". It selects the other opponent art and reverses the
     * direction the opponent's angle swings.
     */
    private boolean altOpponent;

    /**
     * Loads every asset and sets the starting values, beginning at the intro stage with the piece
     * at x 0 and the stone resting at (400, 150). The stage flags and defaults set here are what
     * updateScene and drawScene assume on the first frame.
     */
    public TutorialScreen(Game game) {
        this.game = game;
        callbacks = game.callbacks;
        if (Gdx.app.getType() == Application.ApplicationType.Android || Gdx.app.getType() == Application.ApplicationType.iOS) {
            holderVisible = false;
        }
        demoActive = false;
        hintActive = false;
        readyToRelease = false;
        catchSucceeded = false;
        strikeMissed = false;
        strikeLanded = false;
        showReward = false;
        landed = false;
        defendPhase = false;
        cornerTapCount = 0;
        startTime = 0L;
        elapsedSeconds = 0.0F;
        pieceSlidOut = false;
        moveChosen = false;
        dragging = false;
        opponentX = 145.0F;
        opponentY = 300.0F;
        opponentAngle = -90.0F;
        unusedFlag1 = false;
        unusedFlag2 = false;
        unusedFlag3 = false;
        stoneFree = true;
        introAlpha = 0.0F;
        burstAlpha = 1.0F;
        fadeAlpha = 0.0F;
        baseX = 130.0F;
        dragX = 400.0F;
        dragY = 150.0F;
        stoneX = 400.0F;
        stoneY = 150.0F;
        arrowX = 350.0F;
        arrowY = 90.0F;
        panelY = 90.0F;
        holderY = 10.0F;
        bannerY = 400;
        pieceX = 0.0F;
        opponentSpeed = 80.0F;
        barWidth = 199.0F;
        pointerY = 750.0F;
        stretchX = -1000.0F;
        scoreCounter = 0;
        coin1X = 25.0F;
        coin1Y = 311.0F;
        coin2X = 25.0F;
        coin2Y = 311.0F;
        coin3X = 352.0F;
        coin3Y = 311.0F;
        coin4X = 352.0F;
        coin4Y = 311.0F;
        unusedFlag4 = true;
        unusedFlag5 = false;
        opponentRaised = false;
        opponentStruck = false;
        strikeHit = false;
        hitStartTime = 0L;
        hitElapsed = 0.0F;
        waitStartTime = 0L;
        waitElapsed = 0.0F;
        finishStartTime = 0L;
        finishElapsed = 0.0F;
        bounceRotation = -60.0F;
        splashY = 90.0F;
        touched = false;
        introStage = true;
        throwStage = false;
        catchIntroStage = false;
        catchStage = false;
        defendIntroStage = false;
        defendReadyStage = false;
        finishStage = false;
        throwHit = false;
        rightIndicator = false;
        leftIndicator = false;
        barReversed = false;
        strongPull = false;
        barAnimating = false;
        pointerDescending = true;
        aimDone = false;
        showBanner = false;
        starPlayed = false;
        bounceTopReached = false;
        landSoundPlayed = false;
        splashActive = false;
        demoSwapped = false;
        batch = new SpriteBatch();
        // The orthographic camera is centred on the origin by default, so moving it by half its
        // size makes the visible world run from 0 to 480 and 0 to 800. This matches setToOrtho2D
        // in drawScene, so touch coordinates and drawing coordinates agree.
        camera = new OrthographicCamera(480.0F, 800.0F);
        camera.translate(240.0F, 400.0F);
        camera.update();
        perspectiveCamera = new PerspectiveCamera(67.0F, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        gestureDetector = new GestureDetector(this);
        // Installs this screen's detector as the app's input processor. show does the same again
        // whenever the screen becomes current.
        Gdx.input.setInputProcessor(gestureDetector);
        font = new BitmapFont(Gdx.files.internal("data/arial30.fnt"), Gdx.files.internal("data/arial30.png"), false);
        prefs = Gdx.app.getPreferences("com.melvetia.alikoto.settings.prefs");
        // The hand chosen elsewhere, defaulting to "kubolor". It picks the player piece, the
        // defend piece and the opponent art below.
        playerOneHand = prefs.getString("playerOneHand", "kubolor");
        soundOn = prefs.getBoolean("playSound", true);
        score = prefs.getInteger("score", 0);
        dropSound = Gdx.audio.newSound(Gdx.files.internal("data/drop.ogg"));
        hitSound = Gdx.audio.newSound(Gdx.files.internal("data/hit.ogg"));
        landSound = Gdx.audio.newSound(Gdx.files.internal("data/drop.ogg"));
        eeiiiSound = Gdx.audio.newSound(Gdx.files.internal("data/eeiii.ogg"));
        hotSound = Gdx.audio.newSound(Gdx.files.internal("data/eeii_this_is_hot.ogg"));
        kwasiaSound = Gdx.audio.newSound(Gdx.files.internal("data/kwasia.ogg"));
        stretchSound = Gdx.audio.newSound(Gdx.files.internal("data/stretch.ogg"));
        dragFallSound = Gdx.audio.newSound(Gdx.files.internal("data/drag_fall.ogg"));
        applauseSound = Gdx.audio.newSound(Gdx.files.internal("data/applause.ogg"));
        starSound = Gdx.audio.newSound(Gdx.files.internal("data/star_sound.ogg"));
        cashSound = Gdx.audio.newSound(Gdx.files.internal("data/cash.ogg"));
        touchPoint = new Vector3();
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
        spinnersTexture = new Texture(Gdx.files.internal("data/spinners2.png"));
        spinnersTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        dadabaItemsTexture = new Texture(Gdx.files.internal("data/dadaba_items.png"));
        dadabaItemsTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        niceObroniItemsTexture = new Texture(Gdx.files.internal("data/nice_obroni_items.png"));
        niceObroniItemsTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        levelsLogosTexture = new Texture(Gdx.files.internal("data/levels_logos.png"));
        levelsLogosTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // The background region is 960 wide. drawScene places it at x -480, so only its right half
        // is visible in the 480-wide view.
        backgroundRegion = new TextureRegion(items8Texture, 0, 0, 960, 800);
        bannerBackRegion = new TextureRegion(items9Texture, 0, 0, 480, 99);
        releaseBannerRegion = new TextureRegion(items9Texture, 12, 622, 480, 59);
        releaseTextRegion = new TextureRegion(items9Texture, 12, 697, 262, 40);
        introTextRegion = new TextureRegion(items9Texture, 383, 547, 420, 72);
        throwTextRegion = new TextureRegion(items9Texture, 394, 798, 304, 62);
        catchIntroTextRegion = new TextureRegion(items9Texture, 343, 712, 397, 64);
        catchTextRegion = new TextureRegion(items9Texture, 1, 908, 401, 59);
        defendIntroTextRegion = new TextureRegion(items9Texture, 416, 912, 309, 62);
        defendReadyTextRegion = new TextureRegion(items10Texture, 85, 667, 346, 60);
        finishTextRegion = new TextureRegion(items10Texture, 84, 745, 374, 63);
        tapHintRegion = new TextureRegion(items9Texture, 818, 134, 188, 21);
        hitBannerRegion = new TextureRegion(items9Texture, 752, 774, 277, 131);
        missBannerRegion = new TextureRegion(items9Texture, 765, 204, 250, 131);
        landedBannerRegion = new TextureRegion(items10Texture, 747, 294, 269, 142);
        resultBannerRegion = new TextureRegion(items9Texture, 745, 625, 300, 145);
        stoneRegion = new TextureRegion(items10Texture, 5, 440, 169, 182);
        sparkRegion = new TextureRegion(items4Texture, 16, 457, 344, 114);
        splashFrame1 = new TextureRegion(items10Texture, 330, 0, 104, 112);
        splashFrame2 = new TextureRegion(items10Texture, 441, 0, 107, 114);
        splashFrame3 = new TextureRegion(items10Texture, 559, 0, 116, 116);
        splashFrame4 = new TextureRegion(items10Texture, 684, 0, 121, 118);
        splashFrame5 = new TextureRegion(items10Texture, 816, 0, 129, 120);
        splashFrame6 = new TextureRegion(items10Texture, 8, 115, 135, 122);
        splashFrame7 = new TextureRegion(items10Texture, 160, 118, 136, 125);
        splashFrame8 = new TextureRegion(items10Texture, 307, 120, 134, 126);
        splashFrame9 = new TextureRegion(items10Texture, 461, 119, 133, 125);
        holderRegion = new TextureRegion(stoneHoldersTexture, 0, 628, 158, 256);
        coinRegion = new TextureRegion(items10Texture, 915, 202, 102, 71);
        // "kubolor" uses one set of player piece, defend piece and opponent hand. Every other
        // value uses a second player piece and opponent hand and sets altOpponent.
        if (playerOneHand.equals("kubolor")) {
            playerPieceRegion = new TextureRegion(niceObroniItemsTexture, 320, 72, 352, 145);
            defendPieceRegion = new TextureRegion(items2Texture, 365, 685, 302, 344);
            opponentHandRegion = new TextureRegion(spinnersTexture, 0, 460, 285, 329);
        } else {
            playerPieceRegion = new TextureRegion(items2Texture, 365, 685, 302, 344);
            opponentHandRegion = new TextureRegion(spinnersTexture, 0, 64, 223, 317);
            altOpponent = true;
        }
        // This chain assigns the defend piece for the other named hands; "kubolor" keeps the one
        // set in the branch above.
        if (playerOneHand.equals("odeneho")) {
            defendPieceRegion = new TextureRegion(niceObroniItemsTexture, 320, 72, 352, 145);
        } else if (playerOneHand.equals("dadaba")) {
            defendPieceRegion = new TextureRegion(dadabaItemsTexture, 10, 5, 277, 262);
        } else if (playerOneHand.equals("opeimu")) {
            defendPieceRegion = new TextureRegion(items5Texture, 318, 12, 213, 262);
        } else if (playerOneHand.equals("oldSoldier")) {
            defendPieceRegion = new TextureRegion(items2Texture, 19, 861, 306, 159);
        }
        hintRegion = new TextureRegion(dadabaItemsTexture, 0, 286, 288, 267);
        pointerRegion = new TextureRegion(items10Texture, 209, 971, 90, 46);
        leftBarRegion = new TextureRegion(items10Texture, 86, 826, 228, 18);
        rightBarRegion = new TextureRegion(items10Texture, 92, 854, 228, 18);
        barFillRegion = new TextureRegion(items10Texture, 93, 886, 199, 9);
        stretchRegion = new TextureRegion(items10Texture, 856, 749, 161, 269);
        rewardPanelRegion = new TextureRegion(levelsLogosTexture, 7, 748, 455, 276);
        // Because drawScene passes splashTime times 2, each frame lasts 0.1 s of real time, and
        // the nine frames go forwards and then back.
        splashAnimation = new Animation(0.2F, splashFrame1, splashFrame2, splashFrame3, splashFrame4, splashFrame5,
                splashFrame6, splashFrame7, splashFrame8, splashFrame9);
        splashAnimation.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();
    }

    // Counts the reward up to 1000 while coins fly towards the counter.
    private void updateReward(float delta) {
        // Adds 4 to both counters once per frame, not per second, so 1000 is reached after 250
        // frames, about 4.2 s at 60 fps. After that, the star plays once and a 3-second timer runs
        // before the score is saved and the screen changes.
        if (scoreCounter >= 1000) {
            if (!starPlayed) {
                playSound(starSound);
                starPlayed = true;
            }
            // startTime is 0 until the counter first reaches 1000, so the 3-second delay is
            // measured from that frame.
            if (startTime == 0L) {
                startTime = TimeUtils.millis();
            }
            elapsedSeconds = (TimeUtils.millis() - startTime) / 1000.0F;
            if (elapsedSeconds >= 3.0F) {
                // The score is written before the screen switches, and markDisposed then releases
                // this screen's assets, including the star sound just started.
                prefs.putInteger("score", score).flush();
                playSound(starSound);
                game.setScreen(new MainMenuScreen2(game));
                markDisposed();
            }
        } else {
            // Coin 1 flies from (25, 311) at 230 per second on both axes. Its y needs 71 units
            // (about 0.31 s) and its x needs 145 (about 0.63 s), so it reaches the height of 382
            // first and then slides right.
            if (coin1X < 170.0F) {
                coin1X += 230.0F * delta;
            } else {
                coin1X = 170.0F;
            }
            if (coin1Y < 382.0F) {
                coin1Y += 230.0F * delta;
                // The cash sound fires only on frames where the y, cut to a whole number, is an
                // exact multiple of 30, which means 330 or 360 on this path. A pass can therefore
                // be silent if no frame lands on those values.
                if ((int) coin1Y % 30 == 0) {
                    playSound(cashSound, 0.4F);
                }
            } else {
                coin1Y = 382.0F;
            }
            // The exact comparison works because the branches above set the bounds 170 and 382
            // exactly. The coin restarts on the frame after both have been reached.
            if (coin1X == 170.0F && coin1Y == 382.0F) {
                coin1X = 25.0F;
                coin1Y = 311.0F;
            }
            // Coin 2 uses the same path but moves along x at only 160 per second, so it takes
            // about 0.91 s and lags behind coin 1.
            if (coin2X < 170.0F) {
                coin2X += 160.0F * delta;
            } else {
                coin2X = 170.0F;
            }
            if (coin2Y < 382.0F) {
                coin2Y += 230.0F * delta;
                if ((int) coin2Y % 30 == 0) {
                    playSound(cashSound, 0.4F);
                }
            } else {
                coin2Y = 382.0F;
            }
            if (coin2X == 170.0F && coin2Y == 382.0F) {
                coin2X = 25.0F;
                coin2Y = 311.0F;
            }
            // Coins 3 and 4 start on the right at x 352 and move left to 170 at 230 and 160 per
            // second. They play no cash sound.
            if (coin3X > 170.0F) {
                coin3X -= 230.0F * delta;
            } else {
                coin3X = 170.0F;
            }
            if (coin3Y < 382.0F) {
                coin3Y += 230.0F * delta;
            } else {
                coin3Y = 382.0F;
            }
            if (coin3X == 170.0F && coin3Y == 382.0F) {
                coin3X = 352.0F;
                coin3Y = 311.0F;
            }
            if (coin4X > 170.0F) {
                coin4X -= 160.0F * delta;
            } else {
                coin4X = 170.0F;
            }
            if (coin4Y < 382.0F) {
                coin4Y += 230.0F * delta;
            } else {
                coin4Y = 382.0F;
            }
            if (coin4X == 170.0F && coin4Y == 382.0F) {
                coin4X = 352.0F;
                coin4Y = 311.0F;
            }
            // Only one branch runs per call, so the counters stop rising once they reach 1000.
            // Because they step by 4 from 0, they stop at exactly 1000.
            scoreCounter += 4;
            score += 4;
        }
    }

    // Spreads the splash frames outwards from the landing point.
    private void updateSplash(float delta) {
        // While active, each splash offset moves outwards at its own speed until it reaches its
        // limit. For example, from a landing x of 240, splashRightX4 needs 340 units at 200 per
        // second, so it travels for 1.7 s and ends at 580, past the right edge of the 480-wide
        // view.
        if (splashActive) {
            splashTime += delta;
            if (splashX > -150.0F) {
                splashX -= 100.0F * delta;
            }
            if (splashLeftX1 > -150.0F) {
                splashLeftX1 -= 120.0F * delta;
            }
            if (splashLeftX2 > -180.0F) {
                splashLeftX2 -= 160.0F * delta;
            }
            if (splashLeftX3 > -210.0F) {
                splashLeftX3 -= 180.0F * delta;
            }
            if (splashLeftX4 > -240.0F) {
                splashLeftX4 -= 200.0F * delta;
            }
            if (splashRightX1 < 490.0F) {
                splashRightX1 += 100.0F * delta;
            }
            if (splashRightX2 < 520.0F) {
                splashRightX2 += 140.0F * delta;
            }
            if (splashRightX3 < 550.0F) {
                splashRightX3 += 180.0F * delta;
            }
            if (splashRightX4 < 580.0F) {
                splashRightX4 += 200.0F * delta;
            }
        }
    }

    /**
     * Returns to the screen recorded by a preference flag, clearing that flag first so a later
     * exit does not follow it. An interstitial ad is shown for the settings and match screens.
     * Every branch ends with markDisposed after the new screen is set.
     */
    private void goBack() {
        playSound(dropSound);
        if (prefs.getBoolean("isFromSettings")) {
            prefs.putBoolean("isFromSettings", false).flush();
            callbacks.showInterstitialAd();
            game.setScreen(new SettingsScreen(game));
        } else if (prefs.getBoolean("isFromGameMode")) {
            prefs.putBoolean("isFromGameMode", false).flush();
            callbacks.showInterstitialAd();
            game.setScreen(new MatchScreen(game));
        } else if (prefs.getBoolean("lessonCompleted", false)) {
            game.setScreen(new MenuScreen(game));
        } else {
            game.setScreen(new MenuScreen(game));
        }
        markDisposed();
    }

    /**
     * A new Random is made on each call. nextInt(3) gives 0 to 2, which picks one of the three
     * shouts.
     */
    private void playRandomShout() {
        switch (new Random().nextInt(3)) {
            case 0:
                playSound(eeiiiSound);
                break;
            case 1:
                playSound(hotSound);
                break;
            case 2:
                playSound(kwasiaSound);
                break;
            default:
                break;
        }
    }

    /**
     * libGDX keeps a single input processor for the whole app, so showing this screen puts its
     * gesture detector back in place.
     */
    @Override
    public void show() {
        super.show();
        if (gestureDetector != null) {
            Gdx.input.setInputProcessor(gestureDetector);
        }
    }

    /**
     * Plays at full volume only if sound was on when the screen was built. A change to the setting
     * made while the screen is open has no effect here.
     */
    public void playSound(Sound sound) {
        if (soundOn) {
            sound.play(1.0F);
        }
    }

    public void playSound(Sound sound, float volume) {
        if (soundOn) {
            sound.play(volume);
        }
    }

    /**
     * Long presses play no part in the lesson, so they are reported as not handled.
     */
    @Override
    public boolean longPress(float x, float y) {
        return false;
    }

    /**
     * Drags the stone in the throw stage and in the catch stage. It returns true only when no
     * stone is falling; while isMoving is set it does nothing and returns false.
     */
    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        boolean handled = false;
        if (!isMoving) {
            touchPos = new Vector3(x, y, 0.0F);
            camera.unproject(touchPos);
            // Any drag hides the holder prompt and restarts the catch stage's 1.3-second wait,
            // because clearing waitStartTime and landed starts that timer over.
            holderVisible = false;
            // demoActive is cleared before the stage test, so a drag during the catch stage ends
            // the demonstration loop. Since && binds tighter than ||, the test reads as
            // throwStage, or catchStage without the demo.
            demoActive = false;
            waitStartTime = 0L;
            waitElapsed = 0.0F;
            landed = false;
            if (throwStage || catchStage && !demoActive) {
                if (!dragging) {
                    // A grab starts only inside a box from 100 below and left to 110 above and
                    // right of dragX and dragY. With the stone resting at (400, 150), that box
                    // runs from x 300 to 510 and from y 50 to 260.
                    if (touchPos.x >= dragX - 100.0F && touchPos.x <= dragX + 110.0F && touchPos.y >= dragY - 100.0F
                            && touchPos.y <= dragY + 110.0F) {
                        dragging = true;
                        stoneFree = false;
                        dragX = touchPos.x;
                        dragY = touchPos.y;
                        // Keeps the stone between x 70 and 452 so the drawn stone stays inside the
                        // 480-wide view.
                        if (dragX < 70.0F) {
                            dragX = 70.0F;
                        }
                        if (dragX > 452.0F) {
                            dragX = 452.0F;
                        }
                        // The first drag shows the intro fade at full strength at once.
                        if (introAlpha < 1.0F) {
                            introAlpha = 1.0F;
                        }
                    }
                } else {
                    stoneFree = false;
                    dragX = touchPos.x;
                    dragY = touchPos.y;
                    if (dragX < 70.0F) {
                        dragX = 70.0F;
                    }
                    if (dragX > 452.0F) {
                        dragX = 452.0F;
                    }
                    if (introAlpha < 1.0F) {
                        introAlpha = 1.0F;
                    }
                    // Reaching a height of 400 turns on the release prompt, using the same
                    // threshold panStop uses for strongPull. pan never turns it off again; only
                    // panStop clears it.
                    if (dragY >= 400.0F) {
                        readyToRelease = true;
                    }
                    // The stretch sound plays only when the height, cut to a whole number, lands
                    // on a multiple of 20, so a quick drag sounds less often than a slow one.
                    if ((int) dragY % 20 == 0) {
                        playSound(stretchSound);
                    }
                }
            }
            handled = true;
        }
        return handled;
    }

    /**
     * Flings are reported as handled, so the release is left to panStop.
     */
    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        return true;
    }

    /**
     * Accepts a catch during the catch stage, but not while the demonstration is running. It
     * returns false in every case.
     */
    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        if (catchStage && !demoActive) {
            touchPos = new Vector3(x, y, 0.0F);
            camera.unproject(touchPos);
            float touchX = touchPos.x;
            float touchY = touchPos.y;
            // Catching the falling stone near its current position
            if (isMoving && touchY >= stoneY - 50.0F && touchY <= stoneY + 50.0F && touchX >= stoneX - 80.0F
                    && touchX <= stoneX + 80.0F && stoneY > 200.0F) {
                // A catch ends the catch stage. The banner restarts from 400 and fadeAlpha starts
                // at 1 for the fade that updateScene runs before the defend intro.
                catchStage = false;
                bannerY = 400;
                catchSucceeded = true;
                fadeAlpha = 1.0F;
            }
        }
        return false;
    }

    /**
     * Pinches play no part in the lesson, so they are reported as not handled.
     */
    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1,
            Vector2 pointer2) {
        return false;
    }

    /**
     * Advances the whole lesson once per frame: polled taps first, then the falling stone, stage
     * animations, result timers, defend logic, indicators, the reward and the splash. Most speeds
     * are multiplied by delta, while the alpha fades and rotations change by fixed amounts per
     * frame.
     */
    @Override
    public void updateScene(float deltaTime) {
        // Limits a single step to 1/30 s. After a 0.25 s stall, for example, a stone falling at
        // 1700 per second moves 56.7 units instead of 425, so it cannot jump past the checks that
        // stop it.
        float delta = Math.min(deltaTime, 0.033333335F);
        // This is polled every frame the screen is held, not once per tap. The stage chain below
        // is else-if, so at most one stage advances per frame, and a touch held into the next
        // frame can advance again, but not into the defend phase or through the reward button.
        if (Gdx.input.isTouched()) {
            // freshTouch is read before touched is updated, and rewardTapAllowed uses showReward
            // from before this frame's stage taps. As a result, the finish tap that opens the
            // reward cannot also press the reward button in the same frame.
            boolean freshTouch = !touched;
            boolean rewardTapAllowed = showReward && freshTouch;
            touched = true;
            camera.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0.0F));
            // Hidden skip through the top corners
            if (freshTouch && (touchPoint.x > 400.0F || touchPoint.x < 100.0F) && touchPoint.y > 700.0F) {
                cornerTapCount++;
                if (cornerTapCount > 10) {
                    prefs.putBoolean("lessonCompleted", true).flush();
                    prefs.putInteger("score", score + 1000).flush();
                    game.setScreen(new HandSelectScreen(game));
                    markDisposed();
                }
            }
            // Stage taps count only in the central area from x 80 to 400 and y 100 to 700, so a
            // press in the corner strips never also advances a stage.
            if (touchPoint.x > 80.0F && touchPoint.x < 400.0F && touchPoint.y > 100.0F && touchPoint.y < 700.0F) {
                if (introStage) {
                    playSound(dropSound);
                    introStage = false;
                    throwStage = true;
                    rightIndicator = true;
                    holderVisible = true;
                } else if (catchIntroStage) {
                    catchIntroStage = false;
                    catchStage = true;
                    demoActive = true;
                    rightIndicator = false;
                    dragX = 400.0F;
                    dragY = 150.0F;
                    stoneX = 400.0F;
                    stoneY = 150.0F;
                    holderY = 100.0F;
                    dragging = false;
                    demoStoneY = holderY;
                } else if (defendIntroStage) {
                    defendIntroStage = false;
                    defendReadyStage = true;
                    hintActive = true;
                } else if (defendReadyStage && touchPoint.y > 350.0F && freshTouch) {
                    defendReadyStage = false;
                    defendPhase = true;
                    hintActive = false;
                    bounceTopReached = false;
                    landSoundPlayed = false;
                    bounceY = 90.0F;
                    bounceRotation = -60.0F;
                    burstAlpha = 1.0F;
                    opponentX = 145.0F;
                    pieceX = 145.0F;
                    handTargetX = 145.0F;
                    opponentY = 300.0F;
                    opponentAngle = -90.0F;
                    opponentSpeed = 80.0F;
                    opponentRaised = false;
                    opponentStruck = false;
                    strikeHit = false;
                    starPlayed = false;
                    bannerY = 400;
                } else if (finishStage) {
                    finishStage = false;
                    if (prefs.getBoolean("lessonCompleted", false)) {
                        playSound(cashSound);
                        game.setScreen(new MainMenuScreen2(game));
                        markDisposed();
                    } else {
                        callbacks.showBannerAd();
                        showReward = true;
                        starPlayed = false;
                        prefs.putBoolean("lessonCompleted", true).flush();
                    }
                }
            }
            // Reward button area from x 136 to 324 and y 307 to 376. Pressing it saves the score
            // as it stands, even while the counter is still rising.
            if (rewardTapAllowed && touchPoint.x > 136.0F && touchPoint.x < 324.0F && touchPoint.y > 307.0F
                    && touchPoint.y < 376.0F) {
                prefs.putInteger("score", score).flush();
                playSound(cashSound);
                game.setScreen(new MainMenuScreen2(game));
                markDisposed();
            }
            // A move is chosen by a press below a height of 250, on the left or right of x 240. A
            // press at exactly 240 chooses nothing. Once chosen, the move stays fixed until a
            // landed strike clears moveChosen.
            if (defendPhase && !moveChosen) {
                if (touchPoint.x < 240.0F && touchPoint.y < 250.0F) {
                    moveLeft = true;
                    moveRight = false;
                    handTargetX = touchPoint.x;
                    moveChosen = true;
                } else if (touchPoint.x > 240.0F && touchPoint.y < 250.0F) {
                    moveRight = true;
                    moveLeft = false;
                    handTargetX = touchPoint.x;
                    moveChosen = true;
                }
            }
        } else {
            touched = false;
        }
        if (Gdx.input.isKeyPressed(4)) {
            goBack();
        }
        // Runs only after the stone has been released. The stage decides whether this is a throw
        // or a catch attempt.
        if (stoneFree) {
            if (throwStage) {
                // A strong throw drifts towards the other side at 700 per second: to releaseX +
                // 225 from the left, or releaseX - 195 from the right. A release at exactly 240
                // gets no drift. For example, a release at x 100 aims for 325, and aimDone stops
                // the drift once the target is reached.
                if (strongPull) {
                    if (releaseX < 240.0F) {
                        if (!aimDone) {
                            if (stoneX < releaseX + 225.0F) {
                                stoneX += 700.0F * delta;
                            } else {
                                stoneX = releaseX + 225.0F;
                                aimDone = true;
                            }
                        }
                    } else if (releaseX > 240.0F && !aimDone) {
                        if (stoneX > releaseX - 195.0F) {
                            stoneX -= 700.0F * delta;
                        } else {
                            stoneX = releaseX - 195.0F;
                            aimDone = true;
                        }
                    }
                }
                // The stone falls at 1700 per second until it reaches 170. From a release at 450
                // that takes about 0.16 s, so the landing x depends on how far the drift got. The
                // piece slides out only once per screen, because pieceSlidOut is never cleared
                // here.
                if (stoneY > 170.0F) {
                    stoneY -= 1700.0F * delta;
                    isMoving = true;
                    if (!pieceSlidOut) {
                        if (pieceX > -50.0F) {
                            pieceX -= 1200.0F * delta;
                        } else {
                            pieceX = -50.0F;
                            pieceSlidOut = true;
                        }
                    }
                } else {
                    // Landing leaves the stone at 170. dragY goes back to 150 and dragX to the
                    // stone's x, so the next grab box is centred under where the stone lies.
                    isMoving = false;
                    stoneY = 170.0F;
                    dragging = false;
                    dragY = 150.0F;
                    dragX = stoneX;
                    // A strong landing leaves the throw stage, so the stoneFree branch stops
                    // running. It also starts the stretch fade and a splash whose copies all begin
                    // at the landing x.
                    if (strongPull) {
                        fadeAlpha = 1.0F;
                        splashX = stoneX;
                        splashLeftX1 = splashX;
                        splashLeftX2 = splashX;
                        splashLeftX3 = splashX;
                        splashLeftX4 = splashX;
                        splashRightX1 = splashX;
                        splashRightX2 = splashX;
                        splashRightX3 = splashX;
                        splashRightX4 = splashX;
                        splashActive = true;
                        showBanner = true;
                        throwStage = false;
                        // The stone counts as a hit between pieceX + 20 and the piece's drawn
                        // right edge minus 15; the drawn width is the region width divided by 1.7.
                        // For the 352-wide piece at pieceX -50, that range is -30 to about 142.1.
                        if (stoneX >= pieceX + 20.0F && stoneX <= pieceX + playerPieceRegion.getRegionWidth() / 1.7F - 15.0F) {
                            throwHit = true;
                            barAnimating = true;
                            bounceY = stoneY;
                            playSound(hitSound);
                            playRandomShout();
                        } else {
                            playSound(landSound);
                            missed = true;
                        }
                    } else {
                        // A weak release lands without any test, shows the holder prompt again and
                        // stays in the throw stage for another try.
                        holderVisible = true;
                    }
                }
            } else if (catchStage) {
                // Demonstration loop: the holder carries the stone up from 100 at 500 per second.
                // Once it passes 450, about 0.7 s later, demoSwapped lets the stone fall on its
                // own.
                if (demoActive) {
                    if (!demoSwapped) {
                        if (holderY < 450.0F) {
                            holderY += 500.0F * delta;
                            demoStoneY = holderY;
                            if (holderY >= 450.0F) {
                                demoSwapped = true;
                            }
                        }
                    } else {
                        // The demo stone falls at 600 per second to 280. Once it is below 350 the
                        // holder drops at 2000 per second to 240, waits 2 s, and the loop restarts
                        // from 100.
                        if (demoStoneY > 280.0F) {
                            demoStoneY -= 600.0F * delta;
                        } else {
                            demoStoneY = 280.0F;
                        }
                        if (demoStoneY < 350.0F) {
                            if (holderY > 240.0F) {
                                holderY -= 2000.0F * delta;
                            } else {
                                holderY = 240.0F;
                                if (waitStartTime == 0L) {
                                    waitStartTime = TimeUtils.millis();
                                }
                                waitElapsed = (TimeUtils.millis() - waitStartTime) / 1000.0F;
                                if (waitElapsed >= 2.0F) {
                                    holderY = 100.0F;
                                    demoSwapped = false;
                                    waitStartTime = 0L;
                                    waitElapsed = 0.0F;
                                }
                            }
                        }
                    }
                } else {
                    // Catch throws drift less and more slowly than throws in the throw stage: to
                    // releaseX + 120 or releaseX - 100 at 800 per second, while the stone falls at
                    // 1000 per second.
                    if (strongPull) {
                        if (releaseX < 240.0F) {
                            if (!aimDone) {
                                if (stoneX < releaseX + 120.0F) {
                                    stoneX += 800.0F * delta;
                                } else {
                                    stoneX = releaseX + 120.0F;
                                    aimDone = true;
                                }
                            }
                        } else if (releaseX > 240.0F && !aimDone) {
                            if (stoneX > releaseX - 100.0F) {
                                stoneX -= 800.0F * delta;
                            } else {
                                stoneX = releaseX - 100.0F;
                                aimDone = true;
                            }
                        }
                    }
                    if (stoneY > 170.0F) {
                        stoneY -= 1000.0F * delta;
                        isMoving = true;
                        if (!pieceSlidOut) {
                            if (pieceX > -50.0F) {
                                pieceX -= 1200.0F * delta;
                            } else {
                                pieceX = -50.0F;
                                pieceSlidOut = true;
                            }
                        }
                    } else {
                        // aimDone is cleared on each catch-stage landing so the next release
                        // drifts again. In the throw stage it is cleared only by the hit and miss
                        // resets.
                        isMoving = false;
                        aimDone = false;
                        dragY = 150.0F;
                        stoneY = 170.0F;
                        dragging = false;
                        dragX = stoneX;
                        // landed makes the splash and sound happen on the first landing frame
                        // only. Later frames run the 1.3-second wait below.
                        if (!landed) {
                            if (strongPull) {
                                splashX = stoneX;
                                splashLeftX1 = splashX;
                                splashLeftX2 = splashX;
                                splashLeftX3 = splashX;
                                splashLeftX4 = splashX;
                                splashRightX1 = splashX;
                                splashRightX2 = splashX;
                                splashRightX3 = splashX;
                                splashRightX4 = splashX;
                                splashActive = true;
                                showBanner = true;
                                if (stoneX >= pieceX + 20.0F && stoneX <= pieceX + playerPieceRegion.getRegionWidth() / 1.7F - 15.0F) {
                                    playSound(hitSound);
                                    landed = true;
                                    strongPull = false;
                                } else {
                                    playSound(landSound);
                                    landed = true;
                                    strongPull = false;
                                }
                            } else {
                                landed = true;
                            }
                        } else {
                            // After the stone has rested for 1.3 s the demonstration starts again.
                            // A drag in the meantime resets this timer through pan.
                            if (waitStartTime == 0L) {
                                waitStartTime = TimeUtils.millis();
                            }
                            waitElapsed = (TimeUtils.millis() - waitStartTime) / 1000.0F;
                            if (waitElapsed >= 1.3F) {
                                demoActive = true;
                                waitStartTime = 0L;
                                waitElapsed = 0.0F;
                                holderY = 100.0F;
                                demoSwapped = false;
                                landed = false;
                            }
                        }
                    }
                }
            }
        }
        // The intro fades in at 0.5 per second, so it reaches full strength in 2 s unless a drag
        // sets it to 1 earlier.
        if (introStage) {
            if (introAlpha < 1.0F) {
                introAlpha += 0.5F * delta;
            }
            if (introAlpha > 1.0F) {
                introAlpha = 1.0F;
            }
        } else if (throwStage) {
            // While the holder prompt shows, it loops from 10 to 500 at 300 per second, about 1.6
            // s per pass. Otherwise the piece drifts back towards 145 at 100 per second, which
            // during a fall offsets the 1200 per second slide-out.
            if (holderVisible) {
                if (holderY < 500.0F) {
                    holderY += 300.0F * delta;
                } else {
                    holderY = 10.0F;
                }
            } else if (pieceX < 145.0F) {
                pieceX += 100.0F * delta;
            } else {
                pieceX = 145.0F;
            }
        } else if (catchStage) {
            // In the catch stage the piece also drifts back towards 145 at 100 per second after
            // each slide-out.
            if (pieceX < 145.0F) {
                pieceX += 100.0F * delta;
            } else {
                pieceX = 145.0F;
            }
        }
        // After a hit, the banner slides up. Counted from when it reaches 500, the star plays once
        // and the banner hides between 2 and 3 s, and at 5 s the catch intro begins. throwStage
        // was already cleared when the stone landed.
        if (throwHit) {
            if (bannerY < 500) {
                bannerY = (int) (bannerY + 600.0F * delta);
            } else {
                bannerY = 500;
                if (hitStartTime == 0L) {
                    hitStartTime = TimeUtils.millis();
                }
                hitElapsed = (TimeUtils.millis() - hitStartTime) / 1000.0F;
                if (hitElapsed >= 2.0F && hitElapsed < 3.0F) {
                    if (!starPlayed) {
                        playSound(starSound);
                        starPlayed = true;
                    }
                    showBanner = false;
                }
                if (hitElapsed >= 5.0F) {
                    catchIntroStage = true;
                    hitStartTime = 0L;
                    throwHit = false;
                    strongPull = false;
                    aimDone = false;
                    splashActive = false;
                }
            }
            // The hit stone rises at 500 per second from 170 to 800, about 1.26 s, turning 1
            // degree per frame. At the top it moves to x 270, turns to -110, then falls at 1800
            // per second to 150.
            if (!bounceTopReached) {
                if (bounceY < 800.0F) {
                    bounceRotation -= 1.0F;
                    bounceY += 500.0F * delta;
                } else {
                    stoneX = 270.0F;
                    bounceY = 800.0F;
                    bounceTopReached = true;
                    bounceRotation = -110.0F;
                }
            } else if (bounceY > 150.0F) {
                bounceY -= 1800.0F * delta;
            } else {
                bounceY = 150.0F;
                if (!landSoundPlayed) {
                    playSound(landSound);
                    landSoundPlayed = true;
                }
                // The burst fades by 0.005 per frame, so it disappears after 200 frames, about 3.3
                // s at 60 fps.
                if (burstAlpha > 0.0F) {
                    burstAlpha -= 0.005F;
                }
                if (burstAlpha < 0.0F) {
                    burstAlpha = 0.0F;
                }
            }
        } else if (missed) {
            // A miss waits just over one second after the banner is up, then puts the stone back
            // at 170 and moves the stretch graphic off screen at -1000 for the next throw.
            if (bannerY < 500) {
                bannerY = (int) (bannerY + 600.0F * delta);
            } else {
                bannerY = 500;
                if (hitStartTime == 0L) {
                    hitStartTime = TimeUtils.millis();
                }
                hitElapsed = (TimeUtils.millis() - hitStartTime) / 1000.0F;
                if (hitElapsed > 1.0F) {
                    showBanner = false;
                    hitStartTime = 0L;
                    missed = false;
                    throwStage = true;
                    strongPull = false;
                    aimDone = false;
                    splashActive = false;
                    dragY = 170.0F;
                    stoneY = 170.0F;
                    stretchX = -1000.0F;
                    stretchY = -1000.0F;
                }
            }
        }
        // After a catch the banner rises, then the fade falls by 0.006 per frame, about 167 frames
        // or 2.8 s at 60 fps. When it reaches 0 the defend intro starts, with the left bar set to
        // its full negative width of -199.
        if (catchSucceeded) {
            if (bannerY < 500) {
                bannerY = (int) (bannerY + 600.0F * delta);
            } else {
                bannerY = 500;
                if (fadeAlpha > 0.0F) {
                    fadeAlpha = (float) (fadeAlpha - 0.006);
                }
                if (fadeAlpha <= 0.0F) {
                    fadeAlpha = 0.0F;
                    catchSucceeded = false;
                    defendIntroStage = true;
                    leftIndicator = true;
                    pieceX = 145.0F;
                    handTargetX = 145.0F;
                    barWidth = -199.0F;
                }
            }
            // During the catch result the piece slides out to -50, and the defend intro puts it
            // back at 145.
            if (pieceX > -50.0F) {
                pieceX -= 1200.0F * delta;
            } else {
                pieceX = -50.0F;
            }
        }
        // The hint arrow rises from 90 to 150 at 100 per second, then restarts at 90 on the other
        // side, switching between x 350 and 10.
        if (hintActive) {
            if (arrowY < 150.0F) {
                arrowY += 100.0F * delta;
            } else {
                arrowY = 90.0F;
                if (arrowX == 350.0F) {
                    arrowX = 10.0F;
                } else {
                    arrowX = 350.0F;
                }
            }
        }
        // The defend piece moves at 2500 per second so that handTargetX sits 50 in from its left
        // edge after a left move, or 20 in after a right move. The limit of -60 to 380 is applied
        // after this step, so a press at x 450 first aims for 430 and then for 360.
        if (defendPhase && moveChosen) {
            if (moveLeft) {
                if (pieceX > handTargetX - 50.0F) {
                    pieceX -= 2500.0F * delta;
                } else {
                    pieceX = handTargetX - 50.0F;
                }
            } else if (moveRight) {
                if (pieceX < handTargetX - 20.0F) {
                    pieceX += 2500.0F * delta;
                } else {
                    pieceX = handTargetX - 20.0F;
                }
            }
            if (handTargetX < -60.0F) {
                handTargetX = -60.0F;
            }
            if (handTargetX > 380.0F) {
                handTargetX = 380.0F;
            }
        }
        if (defendPhase) {
            // The opponent rises from 300 to 550 at 80 per second, about 3.1 s, while its angle
            // changes by a fixed amount each frame: up towards -50, or down towards -160 for the
            // other art.
            if (!opponentRaised) {
                strikeHit = false;
                if (opponentY < 550.0F) {
                    opponentY += opponentSpeed * delta;
                    if (!altOpponent) {
                        if (opponentAngle < -50.0F) {
                            opponentAngle += 0.3F;
                        }
                    } else if (opponentAngle > -160.0F) {
                        opponentAngle -= 0.6F;
                    }
                } else {
                    // At the top of the swing the opponent takes aim at the player's current
                    // target and speeds up to 700 per second for the strike.
                    opponentRaised = true;
                    opponentStruck = false;
                    opponentX = handTargetX;
                    strikeX = opponentX;
                    if (opponentX < 170.0F) {
                        opponentX = 170.0F;
                    }
                    opponentSpeed = 700.0F;
                }
            } else if (!opponentStruck) {
                // The strike falls from 550 to 90 in about 0.66 s. While it is between 230 and 330
                // it keeps following the player's handTargetX, so a late move still shifts its
                // aim.
                if (opponentY > 90.0F) {
                    opponentY -= opponentSpeed * delta;
                    if (opponentY >= 230.0F && opponentY <= 330.0F) {
                        opponentX = handTargetX;
                        strikeX = opponentX;
                        if (opponentX < 170.0F) {
                            opponentX = 170.0F;
                        }
                        hitStoneX = handTargetX;
                    }
                    if (!altOpponent) {
                        if (opponentAngle > -150.0F) {
                            opponentAngle -= 1.5F;
                        }
                    } else if (opponentAngle < -100.0F) {
                        opponentAngle += 1.0F;
                    }
                } else {
                    opponentStruck = true;
                    // The strike counts if strikeX lies within the defend piece's drawn width,
                    // which is the region width divided by 1.9. For the 302-wide piece at pieceX
                    // 95, that is 95 to about 253.9. Setting moveChosen keeps further input
                    // blocked.
                    if (strikeX >= pieceX && strikeX <= pieceX + defendPieceRegion.getRegionWidth() / 1.9F) {
                        strikeHit = true;
                        strikeLanded = true;
                        barAnimating = true;
                        moveChosen = true;
                        playSound(hitSound);
                        playRandomShout();
                    } else {
                        playSound(landSound);
                        strikeMissed = true;
                    }
                }
            }
            // After a hit in the defend phase, the stone bounces up to 800, jumps to x 10 and
            // falls at 1800 per second to 200. Its burst fades like the one after a throw hit.
            if (strikeHit) {
                if (!bounceTopReached) {
                    if (bounceY < 800.0F) {
                        bounceRotation -= 1.0F;
                        bounceY += 500.0F * delta;
                    } else {
                        hitStoneX = 10.0F;
                        bounceY = 800.0F;
                        bounceTopReached = true;
                    }
                } else if (bounceY > 200.0F) {
                    bounceY -= 1800.0F * delta;
                } else {
                    bounceY = 200.0F;
                    if (!landSoundPlayed) {
                        playSound(landSound);
                        landSoundPlayed = true;
                    }
                    if (burstAlpha > 0.0F) {
                        burstAlpha -= 0.005F;
                    }
                    if (burstAlpha < 0.0F) {
                        burstAlpha = 0.0F;
                    }
                }
            }
        }
        // Once the landed banner is up, after 2.5 s the defend round resets to the ready stage
        // with the hint, so the player repeats the round.
        if (strikeLanded) {
            if (bannerY < 500) {
                bannerY = (int) (bannerY + 600.0F * delta);
            } else {
                bannerY = 500;
                if (finishStartTime == 0L) {
                    finishStartTime = TimeUtils.millis();
                }
                finishElapsed = (TimeUtils.millis() - finishStartTime) / 1000.0F;
                if (finishElapsed >= 2.5F) {
                    pieceX = 145.0F;
                    strikeLanded = false;
                    defendPhase = false;
                    defendReadyStage = true;
                    hintActive = true;
                    moveChosen = false;
                    finishStartTime = 0L;
                    finishElapsed = 0.0F;
                    barWidth = -199.0F;
                }
            }
        } else if (strikeMissed) {
            if (bannerY < 500) {
                bannerY = (int) (bannerY + 600.0F * delta);
            } else {
                if (!starPlayed) {
                    playSound(starSound);
                    starPlayed = true;
                }
                if (finishStartTime == 0L) {
                    finishStartTime = TimeUtils.millis();
                }
                finishElapsed = (TimeUtils.millis() - finishStartTime) / 1000.0F;
                if (finishElapsed >= 2.5F) {
                    strikeMissed = false;
                    defendPhase = false;
                    bannerY = 500;
                    leftIndicator = false;
                    finishStage = true;
                    finishStartTime = 0L;
                    finishElapsed = 0.0F;
                }
            }
        }
        // The pointer bobs between 710 and 750. When a hit sets barAnimating, the fill shrinks to
        // 100 units at 100 per second, about 1 s from 199, then grows back to 120 and stays there.
        if (leftIndicator) {
            if (!pointerDescending) {
                if (pointerY < 750.0F) {
                    pointerY += 70.0F * delta;
                } else {
                    pointerDescending = true;
                }
            } else if (pointerY > 710.0F) {
                pointerY -= 70.0F * delta;
            } else {
                pointerDescending = false;
            }
            if (barAnimating) {
                if (!barReversed) {
                    if (barWidth < -100.0F) {
                        barWidth += 100.0F * delta;
                    } else {
                        barReversed = true;
                    }
                } else if (barWidth > -120.0F) {
                    barWidth -= 100.0F * delta;
                } else {
                    barWidth = -120.0F;
                    barReversed = false;
                    barAnimating = false;
                }
            }
        } else if (rightIndicator) {
            if (!pointerDescending) {
                if (pointerY < 750.0F) {
                    pointerY += 70.0F * delta;
                } else {
                    pointerDescending = true;
                }
            } else if (pointerY > 710.0F) {
                pointerY -= 70.0F * delta;
            } else {
                pointerDescending = false;
            }
            if (barAnimating) {
                if (!barReversed) {
                    if (barWidth > 100.0F) {
                        barWidth -= 100.0F * delta;
                    } else {
                        barReversed = true;
                    }
                } else if (barWidth < 120.0F) {
                    barWidth += 100.0F * delta;
                } else {
                    barWidth = 120.0F;
                    barReversed = false;
                    barAnimating = false;
                }
            }
        }
        // After a throw, the stretch graphic fades by 0.011 per frame, about 91 frames from full.
        if (throwHit || missed) {
            if (fadeAlpha > 0.0F) {
                fadeAlpha -= 0.011F;
            }
            if (fadeAlpha < 0.0F) {
                fadeAlpha = 0.0F;
            }
        }
        if (showReward) {
            updateReward(delta);
        }
        // Called every frame, but updateSplash only moves the splash while splashActive is set.
        updateSplash(delta);
    }

    /**
     * Zoom gestures are reported as handled and do nothing else.
     */
    @Override
    public boolean zoom(float initialDistance, float distance) {
        return true;
    }

    /**
     * Taps are reported as not handled; stage taps are read by polling in updateScene.
     */
    @Override
    public boolean tap(float x, float y, int count, int button) {
        return false;
    }

    @Override
    public void pause() {
        super.pause();
    }

    /**
     * Paints the background, then the one stage view that the flags select, then the active
     * indicator bar on top. Alpha changes are set back to 1 after each faded group, apart from the
     * intro view.
     */
    @Override
    public void drawScene(float deltaTime) {
        // Once markDisposed has run, the batch and textures are gone, so nothing may be drawn.
        if (!disposed) {
            Gdx.gl.glClear(16640);
            // A fixed 480 by 800 projection, independent of the screen size and the same box the
            // touch camera covers.
            projectionMatrix.setToOrtho2D(0.0F, 0.0F, 480.0F, 800.0F);
            batch.setProjectionMatrix(projectionMatrix);
            batch.begin();
            batch.enableBlending();
            batch.setColor(Color.WHITE);
            batch.draw(backgroundRegion, -480.0F, 0.0F, 960.0F, 800.0F);
            batch.end();
            batch.begin();
            batch.enableBlending();
            batch.setColor(Color.WHITE);
            // The intro view keeps the batch colour at introAlpha for every item, so the banner,
            // piece, stone and text fade in together.
            if (introStage) {
                batchColor = batch.getColor();
                batch.setColor(batchColor.r, batchColor.g, batchColor.b, introAlpha);
                batch.draw(bannerBackRegion, 0.0F, 570.0F, 480.0F, 99.0F);
                batch.draw(playerPieceRegion, pieceX, 90.0F, playerPieceRegion.getRegionWidth() / 1.7F, playerPieceRegion.getRegionHeight() / 1.7F);
                // The resting stone is drawn at 169/1.5 by 182/1.5, rotated 70 degrees about its
                // own top-right corner.
                batch.draw(stoneRegion, 200.0F, stoneY - 70.0F, 112.666664F, 121.333336F, 112.666664F, 121.333336F, 1.0F, 1.0F, 70.0F,
                        true);
                batch.draw(introTextRegion, 60.0F, 580.0F, 420.0F, 72.0F);
                batch.draw(tapHintRegion, 145.0F, 540.0F, 188.0F, 21.0F);
            } else if (throwStage) {
                batch.draw(playerPieceRegion, pieceX, 90.0F, playerPieceRegion.getRegionWidth() / 1.7F, playerPieceRegion.getRegionHeight() / 1.7F);
                // A stone released left of 240 is drawn from the texture with flipX set, mirroring
                // the stone and stretch. The stretch spans from the release height to the stone's
                // current height, and is hidden while the holder prompt shows.
                if (stoneFree) {
                    if (releaseX < 240.0F) {
                        if (!holderVisible) {
                            batch.draw(items10Texture, stretchX, stretchY, 130.0F, stoneY - stretchY, 856, 749, 161, 269, true, false);
                        }
                        batch.draw(items10Texture, stoneX - 70.0F, stoneY - 70.0F, 121.333336F, 112.666664F, 5, 440, 169, 182, true, false);
                    } else {
                        if (!holderVisible) {
                            batch.draw(stretchRegion, stretchX - 200.0F, stretchY, 130.0F, stoneY - stretchY);
                        }
                        batch.draw(stoneRegion, stoneX - 70.0F, stoneY - 70.0F, 112.666664F, 121.333336F);
                    }
                } else if (dragX < 240.0F) {
                    batch.draw(items10Texture, dragX - 70.0F, dragY - 70.0F, 112.666664F, 121.333336F, 5, 440, 169, 182, true, false);
                } else {
                    batch.draw(stoneRegion, dragX - 70.0F, dragY - 70.0F, 112.666664F, 121.333336F);
                }
                if (holderVisible) {
                    batch.draw(holderRegion, 300.0F, holderY, 131.66666F, 213.33333F);
                }
                // The banner is hidden during a fall. Once the drag reaches 400 the release prompt
                // replaces the throw text.
                if (!isMoving) {
                    if (readyToRelease) {
                        batch.draw(releaseBannerRegion, 0.0F, 590.0F, 480.0F, 59.0F);
                        batch.draw(releaseTextRegion, 105.0F, 595.0F, 262.0F, 40.0F);
                    } else {
                        batch.draw(bannerBackRegion, 0.0F, 570.0F, 480.0F, 99.0F);
                        batch.draw(throwTextRegion, 75.0F, 590.0F, 304.0F, 62.0F);
                    }
                }
            } else if (!throwHit && !missed) {
                if (catchIntroStage) {
                    batch.draw(bannerBackRegion, 0.0F, 570.0F, 480.0F, 99.0F);
                    batch.draw(catchIntroTextRegion, 45.0F, 588.0F, 397.0F, 64.0F);
                    batch.draw(tapHintRegion, 145.0F, 540.0F, 188.0F, 21.0F);
                    batch.draw(playerPieceRegion, pieceX, 90.0F, playerPieceRegion.getRegionWidth() / 1.7F, playerPieceRegion.getRegionHeight() / 1.7F);
                } else if (catchStage) {
                    // Two central splash copies are drawn at 0.65 alpha and scaled by 1/1.1, and
                    // eight outer copies at 0.35 alpha, raised 20 to 35 above splashY.
                    if (splashActive) {
                        batchColor = batch.getColor();
                        batch.setColor(batchColor.r, batchColor.g, batchColor.b, 0.65F);
                        currentSplashFrame = splashAnimation.getKeyFrame(splashTime * 2.0F, true);
                        batch.draw(currentSplashFrame, splashX, splashY, currentSplashFrame.getRegionWidth() / 1.1F, currentSplashFrame.getRegionHeight() / 1.1F);
                        batch.draw(currentSplashFrame, splashX - 42.0F, splashY, currentSplashFrame.getRegionWidth() / 1.1F, currentSplashFrame.getRegionHeight() / 1.1F);
                        batch.setColor(batchColor.r, batchColor.g, batchColor.b, 0.35F);
                        batch.draw(currentSplashFrame, splashLeftX1, splashY + 20.0F, currentSplashFrame.getRegionWidth(), currentSplashFrame.getRegionHeight());
                        batch.draw(currentSplashFrame, splashLeftX2, splashY + 25.0F, currentSplashFrame.getRegionWidth(), currentSplashFrame.getRegionHeight());
                        batch.draw(currentSplashFrame, splashLeftX3, splashY + 30.0F, currentSplashFrame.getRegionWidth(), currentSplashFrame.getRegionHeight());
                        batch.draw(currentSplashFrame, splashLeftX4, splashY + 35.0F, currentSplashFrame.getRegionWidth(), currentSplashFrame.getRegionHeight());
                        batch.draw(currentSplashFrame, splashRightX1, splashY + 20.0F, currentSplashFrame.getRegionWidth(), currentSplashFrame.getRegionHeight());
                        batch.draw(currentSplashFrame, splashRightX2, splashY + 25.0F, currentSplashFrame.getRegionWidth(), currentSplashFrame.getRegionHeight());
                        batch.draw(currentSplashFrame, splashRightX3, splashY + 30.0F, currentSplashFrame.getRegionWidth(), currentSplashFrame.getRegionHeight());
                        batch.draw(currentSplashFrame, splashRightX4, splashY + 35.0F, currentSplashFrame.getRegionWidth(), currentSplashFrame.getRegionHeight());
                        batch.setColor(batchColor.r, batchColor.g, batchColor.b, 1.0F);
                    }
                    batch.draw(playerPieceRegion, pieceX, 90.0F, playerPieceRegion.getRegionWidth() / 1.7F, playerPieceRegion.getRegionHeight() / 1.7F);
                    // The demonstration stone is drawn at the fixed x 250, scaled by 1/1.7. After
                    // the swap the holder is replaced by the mirrored hint image.
                    if (demoActive) {
                        batch.draw(stoneRegion, 250.0F, demoStoneY, 99.41176F, 107.05882F);
                        if (!demoSwapped) {
                            batch.draw(holderRegion, 270.0F, holderY, 131.66666F, 213.33333F);
                        } else {
                            batch.draw(dadabaItemsTexture, 270.0F, holderY, 125.21739F, 116.08696F, 0, 286, 288, 267, true, false);
                        }
                    } else if (stoneFree) {
                        if (releaseX < 240.0F) {
                            batch.draw(items10Texture, stoneX - 70.0F, stoneY - 70.0F, 112.666664F, 121.333336F, 5, 440, 169, 182, true, false);
                        } else {
                            batch.draw(stoneRegion, stoneX - 70.0F, stoneY - 70.0F, 112.666664F, 121.333336F);
                        }
                    } else if (dragX < 240.0F) {
                        batch.draw(items10Texture, dragX - 70.0F, dragY - 70.0F, 112.666664F, 121.333336F, 5, 440, 169, 182, true, false);
                    } else {
                        batch.draw(stoneRegion, dragX - 70.0F, dragY - 70.0F, 112.666664F, 121.333336F);
                    }
                    batch.draw(bannerBackRegion, 0.0F, 570.0F, 480.0F, 99.0F);
                    batch.draw(catchTextRegion, 40.0F, 590.0F, 401.0F, 59.0F);
                } else if (catchSucceeded) {
                    // The caught stone and the piece fade with fadeAlpha, and the result banner is
                    // drawn at full strength.
                    batchColor = batch.getColor();
                    batch.setColor(batchColor.r, batchColor.g, batchColor.b, fadeAlpha);
                    if (releaseX < 240.0F) {
                        batch.draw(items10Texture, stoneX - 70.0F, stoneY - 70.0F, 112.666664F, 121.333336F, 5, 440, 169, 182, true, false);
                    } else {
                        batch.draw(stoneRegion, stoneX - 70.0F, stoneY - 70.0F, 112.666664F, 121.333336F);
                    }
                    batch.draw(playerPieceRegion, pieceX, 90.0F, playerPieceRegion.getRegionWidth() / 1.7F, playerPieceRegion.getRegionHeight() / 1.7F);
                    batch.setColor(batchColor.r, batchColor.g, batchColor.b, 1.0F);
                    batch.draw(resultBannerRegion, 140.0F, bannerY, 200.0F, 96.666664F);
                } else if (defendIntroStage) {
                    batch.draw(bannerBackRegion, 0.0F, 570.0F, 480.0F, 99.0F);
                    batch.draw(defendIntroTextRegion, 90.0F, 588.0F, 309.0F, 62.0F);
                    batch.draw(tapHintRegion, 145.0F, 540.0F, 188.0F, 21.0F);
                    batch.draw(defendPieceRegion, pieceX, 90.0F, defendPieceRegion.getRegionWidth() / 1.9F, defendPieceRegion.getRegionHeight() / 1.9F);
                } else if (defendReadyStage) {
                    batch.draw(bannerBackRegion, 0.0F, 570.0F, 480.0F, 99.0F);
                    batch.draw(defendReadyTextRegion, 70.0F, 588.0F, 346.0F, 60.0F);
                    batch.draw(tapHintRegion, 145.0F, 540.0F, 188.0F, 21.0F);
                    batch.draw(defendPieceRegion, pieceX, 90.0F, defendPieceRegion.getRegionWidth() / 1.9F, defendPieceRegion.getRegionHeight() / 1.9F);
                    batch.draw(hintRegion, arrowX, arrowY, 125.21739F, 116.08696F);
                } else if (defendPhase) {
                    batch.draw(defendPieceRegion, pieceX, 90.0F, defendPieceRegion.getRegionWidth() / 1.9F, defendPieceRegion.getRegionHeight() / 1.9F);
                    // After a hit, the fading sparks, the resting opponent and the bouncing stone
                    // are drawn. Before that, the opponent hand is drawn turning about the point
                    // (region width / 2, 0) while it is above 250, and the stone in flight is
                    // drawn below that height.
                    if (strikeHit) {
                        if (burstAlpha > 0.0F) {
                            batchColor = batch.getColor();
                            batch.setColor(batchColor.r, batchColor.g, batchColor.b, burstAlpha);
                            batch.draw(sparkRegion, pieceX + 30.0F, 121.0F, 172.0F, 57.0F);
                            batch.draw(sparkRegion, pieceX + 220.0F, 100.0F, 98.28571F, 32.57143F);
                            batch.draw(sparkRegion, pieceX - 100.0F, 100.0F, 98.28571F, 32.57143F);
                            batch.draw(sparkRegion, pieceX + 280.0F, 200.0F, 98.28571F, 32.57143F);
                            batch.draw(sparkRegion, pieceX - 160.0F, 200.0F, 98.28571F, 32.57143F);
                            batch.setColor(batchColor.r, batchColor.g, batchColor.b, 1.0F);
                        }
                        if (altOpponent) {
                            batch.draw(items2Texture, opponentX - 150.0F, 280.0F, 112.0F, 146.5F, 758, 382, 224, 293, true, false);
                        } else {
                            batch.draw(niceObroniItemsTexture, opponentX - 150.0F, 280.0F, 96.0F, 141.5F, 40, 283, 192, 283, true, false);
                        }
                        batch.draw(stoneRegion, hitStoneX - 50.0F, bounceY, 112.666664F, 121.333336F, 105.625F, 113.75F, 1.0F, 1.0F, 80.0F, true);
                    } else if (opponentY > 250.0F) {
                        // The hand's drawn width comes from the region height and its drawn height
                        // from the region width, both divided by 1.9, with opponentAngle as the
                        // rotation.
                        batch.draw(opponentHandRegion, opponentX - 150.0F, opponentY + 100.0F, opponentHandRegion.getRegionWidth() / 2.0F, 0.0F,
                                opponentHandRegion.getRegionHeight() / 1.9F, opponentHandRegion.getRegionWidth() / 1.9F, 1.0F,
                                1.0F, opponentAngle, false);
                    } else {
                        batch.draw(stoneRegion, opponentX, opponentY + 170.0F, 112.666664F, 0.0F, 99.41176F, 107.05882F, 1.0F, 1.0F, 80.0F, true);
                        if (altOpponent) {
                            batch.draw(items2Texture, opponentX - 150.0F, 280.0F, 112.0F, 146.5F, 758, 382, 224, 293, true, false);
                        } else {
                            batch.draw(niceObroniItemsTexture, opponentX - 150.0F, 280.0F, 96.0F, 141.5F, 40, 283, 192, 283, true, false);
                        }
                    }
                    // Once the strike is decided, the resting opponent is drawn again with the
                    // miss or landed banner.
                    if (strikeMissed || strikeLanded) {
                        if (altOpponent) {
                            batch.draw(items2Texture, opponentX - 150.0F, 280.0F, 112.0F, 146.5F, 758, 382, 224, 293, true, false);
                        } else {
                            batch.draw(niceObroniItemsTexture, opponentX - 150.0F, 280.0F, 96.0F, 141.5F, 40, 283, 192, 283, true, false);
                        }
                        if (strikeMissed) {
                            batch.draw(resultBannerRegion, 140.0F, bannerY, 200.0F, 96.666664F);
                        } else if (strikeLanded) {
                            batch.draw(landedBannerRegion, 140.0F, bannerY, 179.33333F, 94.666664F);
                        }
                    }
                } else if (finishStage) {
                    batch.draw(bannerBackRegion, 0.0F, 570.0F, 480.0F, 99.0F);
                    batch.draw(finishTextRegion, 55.0F, 588.0F, 374.0F, 63.0F);
                    batch.draw(tapHintRegion, 145.0F, 540.0F, 188.0F, 21.0F);
                } else if (showReward) {
                    // The reward panel shows the score as it rises. The flying coins are drawn
                    // only until the counter reaches 1000.
                    batch.draw(rewardPanelRegion, 18.0F, 272.0F, 455.0F, 276.0F);
                    font.draw(batch, "GHC" + score, 30.0F, 410.0F);
                    batch.draw(coinRegion, 170.0F, 382.0F, 85.0F, 59.166664F);
                    if (scoreCounter < 1000) {
                        batch.draw(coinRegion, coin1X, coin1Y, 68.0F, 47.333332F);
                        batch.draw(coinRegion, coin2X, coin2Y, 68.0F, 47.333332F);
                        batch.draw(coinRegion, coin3X, coin3Y, 68.0F, 47.333332F);
                        batch.draw(coinRegion, coin4X, coin4Y, 68.0F, 47.333332F);
                    }
                }
            } else {
                // The stretch graphic is drawn at fadeAlpha for both a hit and a miss, before the
                // splash, piece and stone.
                batchColor = batch.getColor();
                batch.setColor(batchColor.r, batchColor.g, batchColor.b, fadeAlpha);
                if (releaseX < 240.0F) {
                    batch.draw(items10Texture, stretchX, stretchY, 130.0F, stoneY - stretchY, 856, 749, 161, 269, true, false);
                } else {
                    batch.draw(stretchRegion, stretchX - 200.0F, stretchY, 130.0F, stoneY - stretchY);
                }
                batch.setColor(batchColor.r, batchColor.g, batchColor.b, 1.0F);
                if (splashActive) {
                    batchColor = batch.getColor();
                    batch.setColor(batchColor.r, batchColor.g, batchColor.b, 0.65F);
                    currentSplashFrame = splashAnimation.getKeyFrame(splashTime * 2.0F, true);
                    batch.draw(currentSplashFrame, splashX, splashY, currentSplashFrame.getRegionWidth() / 1.1F, currentSplashFrame.getRegionHeight() / 1.1F);
                    batch.draw(currentSplashFrame, splashX - 42.0F, splashY, currentSplashFrame.getRegionWidth() / 1.1F, currentSplashFrame.getRegionHeight() / 1.1F);
                    batch.setColor(batchColor.r, batchColor.g, batchColor.b, 0.35F);
                    batch.draw(currentSplashFrame, splashLeftX1, splashY + 20.0F, currentSplashFrame.getRegionWidth(), currentSplashFrame.getRegionHeight());
                    batch.draw(currentSplashFrame, splashLeftX2, splashY + 25.0F, currentSplashFrame.getRegionWidth(), currentSplashFrame.getRegionHeight());
                    batch.draw(currentSplashFrame, splashLeftX3, splashY + 30.0F, currentSplashFrame.getRegionWidth(), currentSplashFrame.getRegionHeight());
                    batch.draw(currentSplashFrame, splashLeftX4, splashY + 35.0F, currentSplashFrame.getRegionWidth(), currentSplashFrame.getRegionHeight());
                    batch.draw(currentSplashFrame, splashRightX1, splashY + 20.0F, currentSplashFrame.getRegionWidth(), currentSplashFrame.getRegionHeight());
                    batch.draw(currentSplashFrame, splashRightX2, splashY + 25.0F, currentSplashFrame.getRegionWidth(), currentSplashFrame.getRegionHeight());
                    batch.draw(currentSplashFrame, splashRightX3, splashY + 30.0F, currentSplashFrame.getRegionWidth(), currentSplashFrame.getRegionHeight());
                    batch.draw(currentSplashFrame, splashRightX4, splashY + 35.0F, currentSplashFrame.getRegionWidth(), currentSplashFrame.getRegionHeight());
                    batch.setColor(batchColor.r, batchColor.g, batchColor.b, 1.0F);
                }
                batch.draw(playerPieceRegion, pieceX, 90.0F, playerPieceRegion.getRegionWidth() / 1.7F, playerPieceRegion.getRegionHeight() / 1.7F);
                // On a hit the stone is drawn at bounceY. Only the version on the right of 240
                // uses bounceRotation; the mirrored left version is drawn unrotated.
                if (throwHit) {
                    if (releaseX < 240.0F) {
                        batch.draw(items10Texture, stoneX - 70.0F, bounceY, 112.666664F, 121.333336F, 5, 440, 169, 182, true, false);
                    } else {
                        batch.draw(stoneRegion, stoneX - 70.0F, bounceY, 112.666664F, 121.333336F, 112.666664F, 121.333336F, 1.0F, 1.0F, bounceRotation,
                                false);
                    }
                    if (burstAlpha > 0.0F) {
                        batchColor = batch.getColor();
                        batch.setColor(batchColor.r, batchColor.g, batchColor.b, burstAlpha);
                        batch.draw(sparkRegion, pieceX + 30.0F, 121.0F, 172.0F, 57.0F);
                        batch.draw(sparkRegion, pieceX + 220.0F, 100.0F, 98.28571F, 32.57143F);
                        batch.draw(sparkRegion, pieceX - 100.0F, 100.0F, 98.28571F, 32.57143F);
                        batch.draw(sparkRegion, pieceX + 280.0F, 200.0F, 98.28571F, 32.57143F);
                        batch.draw(sparkRegion, pieceX - 160.0F, 200.0F, 98.28571F, 32.57143F);
                        batch.setColor(batchColor.r, batchColor.g, batchColor.b, 1.0F);
                    }
                    if (showBanner) {
                        batch.draw(hitBannerRegion, 140.0F, bannerY, 230.83333F, 109.166664F);
                    }
                } else if (missed) {
                    if (releaseX < 240.0F) {
                        batch.draw(items10Texture, stoneX - 70.0F, stoneY - 70.0F, 112.666664F, 121.333336F, 5, 440, 169, 182, true, false);
                    } else {
                        batch.draw(stoneRegion, stoneX - 70.0F, stoneY - 70.0F, 112.666664F, 121.333336F);
                    }
                    if (showBanner) {
                        batch.draw(missBannerRegion, 140.0F, bannerY, 208.33333F, 109.166664F);
                    }
                }
            }
            // Drawn last, so the indicators sit above every stage view. The left bar's fill starts
            // at 216 and grows leftwards with a negative barWidth.
            if (leftIndicator) {
                batch.draw(leftBarRegion, 0.0F, 694.0F, 228.0F, 18.0F);
                batch.draw(barFillRegion, 216.0F, 700.0F, barWidth, 9.0F);
                batch.draw(pointerRegion, 50.0F, pointerY, 90.0F, 46.0F);
            } else if (rightIndicator) {
                batch.draw(rightBarRegion, 252.0F, 694.0F, 228.0F, 18.0F);
                batch.draw(barFillRegion, 264.0F, 700.0F, barWidth, 9.0F);
                batch.draw(pointerRegion, 300.0F, pointerY, 90.0F, 46.0F);
            }
            batch.end();
        }
    }

    /**
     * Releases a dragged stone in the throw stage or the catch stage without the demonstration. It
     * always returns true.
     */
    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        if ((throwStage || catchStage && !demoActive) && dragging) {
            stoneFree = true;
            stoneX = dragX;
            stoneY = dragY;
            // releaseX records the release point, and updateScene and drawScene use its side of
            // 240.
            releaseX = stoneX;
            stretchX = releaseX;
            stretchY = stoneY;
            // For a weak release the stretch anchor is shifted: a release at (300, 250) gives
            // stretchX 450, drawn 200 left at 250, and a release at x 100 gives -40. A strong
            // release keeps stretchX at releaseX.
            if (stretchY < 400.0F) {
                if (stretchX > 240.0F) {
                    stretchX += 150.0F;
                } else {
                    stretchX -= 140.0F;
                }
            }
            // Dragging to a height of 400 or more makes the release strong, so it drifts, splashes
            // and is tested for a hit.
            if (dragY >= 400.0F) {
                strongPull = true;
            }
            // dragging stays set until the stone lands in updateScene, and pan ignores drags while
            // the stone falls.
            readyToRelease = false;
            playSound(dragFallSound, 0.3F);
        }
        return true;
    }

    /**
     * Sets disposed first so drawScene stops. It then disposes all eleven sounds, all eleven
     * textures, the font and the batch. Callers switch screens just before calling it.
     */
    @Override
    public void markDisposed() {
        disposed = true;
        dropSound.dispose();
        hitSound.dispose();
        landSound.dispose();
        eeiiiSound.dispose();
        hotSound.dispose();
        kwasiaSound.dispose();
        stretchSound.dispose();
        dragFallSound.dispose();
        applauseSound.dispose();
        starSound.dispose();
        cashSound.dispose();
        items4Texture.dispose();
        items2Texture.dispose();
        items8Texture.dispose();
        items5Texture.dispose();
        items9Texture.dispose();
        items10Texture.dispose();
        spinnersTexture.dispose();
        niceObroniItemsTexture.dispose();
        dadabaItemsTexture.dispose();
        stoneHoldersTexture.dispose();
        levelsLogosTexture.dispose();
        font.dispose();
        batch.dispose();
    }
}
