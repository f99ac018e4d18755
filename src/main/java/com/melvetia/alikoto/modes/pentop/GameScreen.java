/*
 * Runs one match of a turn-based spinning-top game, in which a 3D pen-top model is dropped, spun
 * in a hand and flicked into a flip. The player drives it with pan, fling, panStop and
 * accelerometer tilt; the opponent is scripted by random choices. Each frame updateScene advances
 * all state and calls Hero.update, which branches on the shared static playerTurn into
 * updatePlayerThrow or updateOpponentThrow, and drawScene then draws the 2D scene, the model and
 * the HUD. Gesture callbacks only set flags that updateScene and Hero read. When inGame is false,
 * updating, drawing and input go to bubbleField instead.
 */
package com.melvetia.alikoto.modes.pentop;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.i;
import com.badlogic.gdx.utils.TimeUtils;
import com.melvetia.alikoto.Game;
import com.melvetia.alikoto.GameListener;
import com.melvetia.alikoto.HitTest;
import com.melvetia.alikoto.screen.BaseScreen;
import com.melvetia.alikoto.screen.HandSelectScreen;
import com.melvetia.alikoto.game2.GameplayScreen;
import com.melvetia.alikoto.game2.PenScreen;

import java.util.Random;

/**
 * Registered with its own GestureDetector in the constructor and again in show. Of the gesture
 * callbacks, only pan, fling and panStop change state: touchDown, tap, longPress and pinch return
 * false, and zoom returns true without doing anything. Taps on the menu buttons are not handled
 * here; updateScene polls the touch state itself on every frame.
 */
public class GameScreen extends BaseScreen implements com.badlogic.gdx.input.GestureDetector.GestureListener {
    /**
     * When true, the throw game runs. When false, updateScene, drawScene, pan and panStop hand
     * their work to bubbleField. A successful trick clears it once its celebration ends.
     */
    public static boolean inGame;
    /**
     * When won or lost is true, updateScene slides a banner down, waits 1.5 s, records the result
     * in prefs and opens a new screen. The constructor clears both flags, and nothing in this
     * class sets them true.
     */
    public static boolean won;
    public static boolean lost;
    /**
     * Checked at the end of every updateScene. When it is true, the screen switches to PenScreen,
     * stops the sounds and disposes itself. The constructor clears it.
     */
    public static boolean quitting;
    /**
     * Gates every sound effect through playSound and playSoundVolume, and decides whether the
     * looping music starts. It is loaded from the "playSound" preference and flipped by the menu's
     * sound button.
     */
    public static boolean soundOn;
    /**
     * Refreshed from the listener in resetRound, and set true again after a finished trick when
     * the listener still reports a connection.
     */
    public static boolean watchConnected;
    /**
     * Looping music for the spinning model. It is started each time the model settles in a hand,
     * and stopped at most once per spin through stopSpinLoop.
     */
    public static com.badlogic.gdx.audio.Music spinSound;
    /**
     * Background loop at volume 0.1. It starts in the constructor only when sound is on, and is
     * stopped by stopSpinSound and by markDisposed.
     */
    public static com.badlogic.gdx.audio.Music coolSound;
    /**
     * Used as draw widths for the two progress strips in the HUD. The left one is negative and the
     * right one positive. Nothing in this class changes them after the constructor.
     */
    public static float progressWidthLeft;
    public static float progressWidthRight;
    /**
     * Each landing of the dropped model adds 2 to the thrower's score, and each flip that ends at
     * the 185 pose adds 5. Only the player's gains are also added to the persisted "score"
     * preference.
     */
    public static int playerScore;
    public static int opponentScore;
    /**
     * Reused on every frame: the raw touch is written into it and then unprojected through camera,
     * so the hit tests below compare against the 480x800 layout rectangles.
     */
    public static i touchPoint;
    public static boolean touched;
    /**
     * True while the opponent holds the spinning model. During that time updateScene sways
     * heroOffset from side to side and tracks handX to it.
     */
    public static boolean holding;
    /**
     * Direction of the opponent's sway. It is false while heroOffset moves down towards 0 or -2,
     * and true while it moves back up towards 0 or 2.
     */
    public static boolean holdReturning;
    /**
     * Selects which throw routine Hero.update runs. pan, fling and panStop ignore input when it is
     * false. The constructor picks the starting side at random; a missed trick by the player
     * clears it.
     */
    public static boolean playerTurn;
    com.badlogic.gdx.graphics.Color tmpColor;
    /**
     * Marks that the model is ready to be thrown. updateScene keeps calling hero.update while this
     * or hero.visible is true, and drawScene draws the shadow and hand sprites only while it is
     * set.
     */
    public boolean heroReady;
    /**
     * True from the moment the model settles in a hand until it is flicked or topples. While it is
     * set, pan tracks the throwing line and fling can launch.
     */
    public boolean dragActive;
    /**
     * Set once the flipped model has come to rest. The label animation and round-ending timers run
     * on it, and the out-of-bounds knock-out is no longer checked.
     */
    public boolean hitDone;
    /**
     * Shows the power bar. forceLocked marks that the bar has overshot its target and is now
     * settling back down.
     */
    public boolean forceActive;
    public boolean forceLocked;
    /**
     * True while the aim hand is sliding back down to y 150 after a release. pan ignores drags
     * during that time so the slide is not interrupted.
     */
    public boolean aimReturning;
    /**
     * Phase flags of the opponent's walk. oppLeaving is set when the opponent reaches the top of
     * the walk, and oppDone when the walk back down ends and the throw begins.
     */
    public boolean oppLeaving;
    public boolean oppDone;
    /**
     * Aim position, kept between 40 and 170 by updateScene. targetX is derived from it as aimAngle
     * + 159, so the hand rests between x 199 and 329.
     */
    public float aimAngle;
    /**
     * Sideways step passed to the model's transform on every draw. It is clamped to ±4, or pinned
     * to 0 while the model sits deeper than -4. Going past ±2.8 while held or flipping knocks the
     * model out. It also gives handX = heroOffset * 43 + 210; for example, an offset of 2 puts
     * handX at 296.
     */
    public float heroOffset;
    /**
     * Negated accelerometer X, read on every frame of the player's turn. It moves the aim, the
     * model offset and tension.
     */
    public float tilt;
    /**
     * Opponent walking speed in units per second: 90 on the way up, and 450 on the way back down.
     */
    public float oppSpeed;
    /**
     * Recreated by initHero on every resetRound, so a new round never reuses the previous round's
     * transform.
     */
    public Hero hero;
    com.badlogic.gdx.graphics.g2d.TextureRegion frameSprite;
    com.badlogic.gdx.graphics.g2d.TextureRegion waterFrame;
    /**
     * Kept between 10 and 60 by updateScene. It rises at 100 per second while tilt is negative and
     * falls at the same rate otherwise.
     */
    private float tension;
    /**
     * Start stamps in milliseconds for the four timers. A value of 0 means "not started": the
     * first frame that needs a timer stores TimeUtils.millis(), and resetRound puts them back to
     * 0.
     */
    long roundStartMs;
    long tapStartMs;
    long heroStartMs;
    long waitStartMs;
    /**
     * Anchor of the throwing zone. It is copied from handX and throwY at the start of each drag,
     * so the zone follows where the spinning model was drawn when the finger went down.
     */
    float dropX;
    float dropY;
    boolean dropQueued;
    /**
     * Last pan position in layout coordinates. While aiming, x is clamped to 70..422 so the hand
     * sprite, drawn 70 px left of this point, stays on screen.
     */
    private float dragX;
    private float dragY;
    /**
     * Rest position of the aim hand. The y value returns to 150 after each release.
     */
    private float targetX;
    private float targetY;
    /**
     * Copy of targetX at the moment the aim is let go. Flick releases animate towards it and the
     * player's throw setup restores it.
     */
    private float releaseX;
    /**
     * Position of the opponent sprite in layout coordinates. The walk, the arm slide and the
     * release all move it.
     */
    private float oppX;
    private float oppY;
    /**
     * Per-frame zoom-in step used by updateCameraReturn. It is 0.008 normally and 0.014 while the
     * listener reports a connection during aiming.
     */
    private float zoomRate;
    /**
     * X positions of the eight drop sprites drawn around the held model. Rings 1 to 4 drift left
     * and rings 5 to 8 drift right. Each one restarts at handX once it passes its own limit, and
     * the staggered limits keep the sprites from lining up.
     */
    private float ring1;
    private float ring2;
    private float ring3;
    private float ring4;
    private float ring5;
    private float ring6;
    private float ring7;
    private float ring8;
    /**
     * Screen Y at which the hand effects and the throw zone sit. drawModel derives it from the
     * projected model position while the model is in hand.
     */
    private float throwY;
    /**
     * The camera zoom runs as zoomingIn down to 0.15, then zoomingOut back up to 1, and only while
     * zooming is set. resetCamera clears it.
     */
    private boolean zooming;
    private boolean zoomingIn;
    private boolean zoomingOut;
    /**
     * Shows the trick title and caption. It is set when a scoring flip settles, and cleared
     * between 2 and 2.5 s of the end timer.
     */
    private boolean celebrating;
    /**
     * Makes the star sound play once per finished trick, even though the end-of-round branch runs
     * on every frame.
     */
    private boolean starPlayed;
    /**
     * Opened and closed by the play rectangle or the key handled in tickFlicker. While it is open,
     * the retry, exit and sound rectangles respond to touches.
     */
    private boolean menuOpen;
    /**
     * Set when the pan enters the upper part of the throwing zone. It inverts the direction chosen
     * by the fling.
     */
    private boolean reverseThrow;
    /**
     * Set when the model topples in the player's hand. After 2 s the turn passes to the opponent.
     */
    private boolean missWait;
    /**
     * Rotation of the opponent's walking pose. It changes by a fixed step per frame rather than
     * per second, so its rate depends on the frame rate.
     */
    private float oppAngle;
    /**
     * Phase flags of the automatic aim swing run by updateAim.
     */
    private boolean swingLowDone;
    private boolean swingHighDone;
    private boolean flickDone;
    /**
     * True when no finger is down on the aim or the throw line. pan clears it, and panStop or the
     * Hero's settle step sets it again.
     */
    private boolean released;
    /**
     * Set when the aim is let go at y 500 or above. The return slide then also moves the hand 200
     * px towards the centre and hands the model over for the throw.
     */
    private boolean flickRelease;
    /**
     * Guards stopSpinLoop so the spin music is only stopped once per spin. It is cleared whenever
     * the loop is started again.
     */
    private boolean spinStopped;
    private boolean forceAnimating;
    /**
     * True after a pan starts inside the box around the aim hand; later pan events then drag the
     * hand without repeating the hit test.
     */
    private boolean aimGrabbed;
    /**
     * Set when the opponent's flick starts. From then on the arm is pulled away and drawScene
     * draws the release pose.
     */
    private boolean oppReleased;
    /**
     * True while the opponent's arm slides in to (200, 0) at the start of the throw.
     */
    private boolean oppArmIn;
    /**
     * Counts completed low swings of the automatic aim; after the third full swing the aim ends.
     */
    private int swingCount;
    /**
     * Trick label positions. resetRound restores them, and they move up after a flip lands so the
     * labels fly off screen.
     */
    private int trickTitleY;
    private int trickCaptionX;
    private int trickCaptionY;
    /**
     * Raw projected screen Y of the model, before throwY rescales it to the 800-high layout.
     */
    private float projectedY;
    /**
     * Running time that drives the water and splash animations. It advances once per updateScene,
     * and twice per frame while the opponent holds the model.
     */
    private float stateTime;
    /**
     * Screen X of the held model, derived from heroOffset. The drop rings restart from it.
     */
    private float handX;
    /**
     * Inverts the opponent's release test, so the opponent waits for the spin to climb above
     * holdLimit instead of falling below it.
     */
    private boolean reverseTrick;
    /**
     * Moving end of the throwing line. It starts at the pan position and creeps towards dragX at
     * 100 px/s.
     */
    private float lineX;
    /**
     * Drawn height of the power bar fill. computeSwipeSpeed sets forceTarget, and updateScene
     * animates forceLevel towards it.
     */
    private float forceLevel;
    private float forceTarget;
    /**
     * Seconds elapsed since the matching start stamp. Each one is recomputed from
     * TimeUtils.millis(), so it measures wall-clock time and does not sum frame deltas.
     */
    private float roundTimer;
    private float tapTimer;
    private float heroTimer;
    private float waitTimer;
    private float pocketX;
    private float pocketY;
    i dragVector;
    i touchPos;
    /**
     * Fixed 480x800 projection rebuilt on every draw. It is used whenever the camera is not
     * zooming, and always for the shadow pass.
     */
    private final Matrix4 projMatrix = new Matrix4();
    /**
     * Scratch vector that updateCamera fills from the model's translation, so no allocation
     * happens per frame.
     */
    final i tmpVector = new i();
    Game game;
    /**
     * Taken from game.callbacks. Ads, the connection queries, remote spin and swipe input, and
     * messages sent out with sendToWatch all go through it.
     */
    GameListener gameListener;
    /**
     * Top of the result banner. It starts at 805, just above the 800-high layout, and slides down
     * to 500.
     */
    private int bannerY;
    /**
     * Hit areas in the 480x800 layout, tested against the unprojected touchPoint in updateScene.
     */
    com.badlogic.gdx.math.Rectangle playRect;
    com.badlogic.gdx.math.Rectangle retryRect;
    com.badlogic.gdx.math.Rectangle exitRect;
    com.badlogic.gdx.math.Rectangle soundRect;
    /**
     * Settings store shared with other screens. It supplies names, hand, prize and sound flags,
     * and receives the score and the win and loss counters.
     */
    Preferences prefs;
    /**
     * While autoAim is set, updateAim swings the hand on its own. While aiming is set, the aim
     * hand is shown and can be dragged. Both are cleared when the model is handed over for the
     * throw.
     */
    public boolean autoAim;
    public boolean aiming;
    /**
     * True while the opponent's walk-in should run. It is set whenever the turn passes to the
     * opponent, and cleared when the opponent's throw starts.
     */
    public boolean oppTurn;
    /**
     * Screen-like object that takes over update, input and rendering while inGame is false. It is
     * reset before each hand-over and disposed with this screen.
     */
    GameplayScreen bubbleField;
    /**
     * Multiplier for the automatic aim swing. It starts at 1000 and becomes 2000 after the first
     * low swing.
     */
    public float aimSpeed;
    private com.badlogic.gdx.graphics.g2d.g batch;
    /**
     * 480x800 orthographic camera centred on the layout. It is used to unproject touches and,
     * while zooming, as the batch projection.
     */
    OrthographicCamera camera;
    /**
     * Perspective camera for the 3D model. updateCamera re-aims it at the model on every draw.
     */
    private PerspectiveCamera viewport;
    /**
     * Kept so show can reinstall it as the input processor when the screen becomes visible again.
     */
    com.badlogic.gdx.input.GestureDetector inputHandler;
    private boolean musicOn;
    public com.badlogic.gdx.audio.Sound dropSound;
    public com.badlogic.gdx.audio.Sound hitSound;
    public com.badlogic.gdx.audio.Sound toppleSound;
    public com.badlogic.gdx.audio.Sound slideSound;
    public com.badlogic.gdx.audio.Sound stretchSound;
    public com.badlogic.gdx.audio.Sound dragFallSound;
    public com.badlogic.gdx.audio.Sound applauseSound;
    public com.badlogic.gdx.audio.Sound starSound;
    public com.badlogic.gdx.audio.Sound hahaSound;
    public com.badlogic.gdx.audio.Sound cashSound;
    public com.badlogic.gdx.audio.Sound whistleSound;
    public com.badlogic.gdx.audio.Sound ohSound;
    public com.badlogic.gdx.audio.Sound hitLowSound;
    private Texture bgTexture;
    private Texture items4Texture;
    private Texture items2Texture;
    private Texture items11Texture;
    private Texture items5Texture;
    private Texture items9Texture;
    private Texture items10Texture;
    private Texture waterTexture;
    private Texture water2Texture;
    private Texture stoneTexture;
    private Texture levelLogosTexture;
    private Texture daDabaTexture;
    private Texture obroniTexture;
    private Texture oldSoldierTexture;
    private Texture spinnersTexture;
    /**
     * Regions cut from the loaded textures with pixel rectangles. The coordinates must match the
     * atlas images in data/.
     */
    private com.badlogic.gdx.graphics.g2d.i bgRegion;
    com.badlogic.gdx.graphics.g2d.i cloudRegion;
    com.badlogic.gdx.graphics.g2d.i groundRegion;
    com.badlogic.gdx.graphics.g2d.i oppSideRegion;
    com.badlogic.gdx.graphics.g2d.i avatarRegion;
    /**
     * Opponent display name taken from prefs, with "Kofi" as the default. It picks the opponent's
     * regions, then is shortened for display, and it also names the opponent's win counter.
     */
    String oppName;
    com.badlogic.gdx.graphics.g2d.i oppHeadRegion;
    private com.badlogic.gdx.graphics.g2d.i oppBodyRegion;
    private com.badlogic.gdx.graphics.g2d.i oppPoseRegion;
    private com.badlogic.gdx.graphics.g2d.i oppAltRegion;
    private com.badlogic.gdx.graphics.g2d.i oppPanelRegion;
    com.badlogic.gdx.graphics.g2d.i stageRegion;
    com.badlogic.gdx.graphics.g2d.i frameRegionAk;
    private com.badlogic.gdx.graphics.g2d.i dotRegion;
    private com.badlogic.gdx.graphics.g2d.i shadowRegion;
    private com.badlogic.gdx.graphics.g2d.i pileRegion;
    com.badlogic.gdx.graphics.g2d.i bubbleRegionA;
    com.badlogic.gdx.graphics.g2d.i barRegion;
    com.badlogic.gdx.graphics.g2d.i tipRegionA;
    com.badlogic.gdx.graphics.g2d.i frameRegionA;
    com.badlogic.gdx.graphics.g2d.i frameRegionB;
    com.badlogic.gdx.graphics.g2d.i frameRegionC;
    com.badlogic.gdx.graphics.g2d.i frameRegionD;
    com.badlogic.gdx.graphics.g2d.i frameRegionE;
    com.badlogic.gdx.graphics.g2d.i frameRegionF;
    com.badlogic.gdx.graphics.g2d.i frameRegionG;
    com.badlogic.gdx.graphics.g2d.i frameRegionH;
    com.badlogic.gdx.graphics.g2d.i frameRegionI;
    com.badlogic.gdx.graphics.g2d.i frameRegionJ;
    com.badlogic.gdx.graphics.g2d.i frameRegionK;
    com.badlogic.gdx.graphics.g2d.i frameRegionL;
    com.badlogic.gdx.graphics.g2d.i frameRegionM;
    com.badlogic.gdx.graphics.g2d.i frameRegionN;
    com.badlogic.gdx.graphics.g2d.i frameRegionO;
    com.badlogic.gdx.graphics.g2d.i frameRegionP;
    com.badlogic.gdx.graphics.g2d.i frameRegionQ;
    com.badlogic.gdx.graphics.g2d.i frameRegionR;
    com.badlogic.gdx.graphics.g2d.i frameRegionS;
    com.badlogic.gdx.graphics.g2d.i frameRegionT;
    com.badlogic.gdx.graphics.g2d.i frameRegionU;
    com.badlogic.gdx.graphics.g2d.i frameRegionV;
    private com.badlogic.gdx.graphics.g2d.i frameRegionW;
    private com.badlogic.gdx.graphics.g2d.i frameRegionX;
    private com.badlogic.gdx.graphics.g2d.i frameRegionY;
    com.badlogic.gdx.graphics.g2d.i frameRegionZ;
    com.badlogic.gdx.graphics.g2d.i frameRegionAa;
    com.badlogic.gdx.graphics.g2d.i frameRegionAb;
    com.badlogic.gdx.graphics.g2d.i frameRegionAc;
    com.badlogic.gdx.graphics.g2d.i frameRegionAd;
    com.badlogic.gdx.graphics.g2d.i frameRegionAe;
    com.badlogic.gdx.graphics.g2d.i frameRegionAf;
    com.badlogic.gdx.graphics.g2d.i frameRegionAg;
    com.badlogic.gdx.graphics.g2d.i frameRegionAh;
    com.badlogic.gdx.graphics.g2d.i frameRegionAi;
    com.badlogic.gdx.graphics.g2d.i frameRegionAj;
    com.badlogic.gdx.graphics.g2d.i frameRegionAl;
    com.badlogic.gdx.graphics.g2d.i frameRegionAm;
    com.badlogic.gdx.graphics.g2d.i frameRegionAn;
    /**
     * frameRegionAo and frameRegionAp have no pixels of their own. They point at one of Ah to An
     * and are drawn as the trick title and caption; pickRandomTrick and launch re-point them.
     */
    com.badlogic.gdx.graphics.g2d.i frameRegionAo;
    com.badlogic.gdx.graphics.g2d.i frameRegionAp;
    /**
     * Hand chosen on the selection screen, with "kubolor" as the default. It selects the HUD hand
     * region and which per-hand win or loss counter is increased.
     */
    String playerHand;
    private com.badlogic.gdx.graphics.g2d.i playerHandRegion;
    /**
     * frameAnimA loops nine splash frames at 0.2 s each, back and forth, and is sampled at double
     * speed. frameAnimB loops nine full-width water frames at 0.1 s each.
     */
    private com.badlogic.gdx.graphics.g2d.Animation frameAnimA;
    private com.badlogic.gdx.graphics.g2d.Animation frameAnimB;
    /**
     * Loaded from an OBJ file and shared by every Hero created by initHero. It is disposed only in
     * markDisposed.
     */
    public Model penModel;
    private Texture penTexture;
    private ModelBatch modelBatch;
    /**
     * Screen size captured once at construction. drawModel uses the height to map projected pixels
     * onto the 800-high layout.
     */
    float cameraX;
    float cameraY;
    /**
     * scoreFont draws the two scores, prizeFont the prize text, and nameFont the two player names.
     */
    private final com.badlogic.gdx.graphics.g2d.BitmapFont scoreFont;
    private final com.badlogic.gdx.graphics.g2d.BitmapFont prizeFont;
    private final com.badlogic.gdx.graphics.g2d.BitmapFont nameFont;
    String playerName;
    /**
     * Prize read from prefs, with thousands separators added. Only strings that end up 5 or 6
     * characters long are drawn.
     */
    String prizeText;
    /**
     * Rotation of the cloud region. updateScene swings it between -95 and -85 degrees at 10
     * degrees per second.
     */
    private float titleAngle;
    private boolean titleSwingBack;
    /**
     * Set for the opponents whose regions need flipping. It also selects a longer walk (up to y
     * 580 instead of 430), a different turning direction, and whether stageRegion exists.
     */
    private boolean oppMirrored;

    /**
     * Builds the whole screen: resets the static match state, opens prefs, loads sounds, textures,
     * regions, the model and fonts, then calls resetRound. That call also creates the Hero, so
     * updateScene and drawScene can assume a model exists from the first frame.
     */
    public GameScreen(final Game game) {
        this.game = game;
        this.gameListener = game.callbacks;
        // These flags are static and may still hold values from a previous match, so they are
        // cleared here before any frame runs.
        GameScreen.won = false;
        GameScreen.lost = false;
        GameScreen.quitting = false;
        this.bannerY = 805;
        this.playRect = new com.badlogic.gdx.math.Rectangle(200.0f, 755.0f, 70.0f, 45.0f);
        this.retryRect = new com.badlogic.gdx.math.Rectangle(398.0f, 506.0f, 62.0f, 61.0f);
        this.exitRect = new com.badlogic.gdx.math.Rectangle(398.0f, 437.0f, 62.0f, 60.0f);
        this.soundRect = new com.badlogic.gdx.math.Rectangle(398.0f, 367.0f, 62.0f, 60.0f);
        GameScreen.touched = false;
        this.prefs = com.badlogic.gdx.Gdx.app.getPreferences("com.melvetia.alikoto.settings.prefs");
        GameScreen.playerScore = 0;
        GameScreen.opponentScore = 0;

        // Both strips start at 199 units wide, the left one extending with a negative width.
        GameScreen.progressWidthLeft = -199.0f;
        GameScreen.progressWidthRight = 199.0f;

        // Give first move to player or AI at random.
        if (new Random().nextInt(2) == 0) {
            // The first turn is chosen with a fresh Random. The player's side starts with the
            // automatic aim swing running, and the opponent's side starts the walk-in.
            GameScreen.playerTurn = true;
            this.autoAim = (this.aiming = true);
            this.oppTurn = false;
        }
        else {
            GameScreen.playerTurn = false;
            this.autoAim = (this.aiming = false);
            this.oppTurn = true;
        }

        GameScreen.inGame = true;
        this.bubbleField = new GameplayScreen();
        this.aimSpeed = 1000.0f;

        // The camera is translated by half its size, so layout point (0,0) is the lower-left
        // corner and (480,800) the upper-right.
        this.batch = new com.badlogic.gdx.graphics.g2d.g();
        (this.camera = new OrthographicCamera(480.0f, 800.0f)).translate(240.0f, 400.0f);
        this.camera.update();
        // A 67-degree perspective camera sized to the real screen in pixels, not the layout,
        // because its projected coordinates are later scaled by cameraY.
        this.viewport = new PerspectiveCamera(67.0f, com.badlogic.gdx.Gdx.graphics.getWidth(), com.badlogic.gdx.Gdx.graphics.getHeight());
        // Input is routed to this screen's gesture callbacks right away, and show routes it here
        // again when the screen is shown.
        this.inputHandler = new com.badlogic.gdx.input.GestureDetector(this);
        com.badlogic.gdx.Gdx.input.setInputProcessor(this.inputHandler);

        // Sound.
        this.musicOn = this.prefs.getBoolean("playMusic", true);
        GameScreen.soundOn = this.prefs.getBoolean("playSound", true);
        // Every sound is loaded up front so playSound never blocks during a turn. Each one must
        // have a matching dispose in markDisposed.
        this.dropSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/drop.ogg"));
        this.hitSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/h33.ogg"));
        this.toppleSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/topple.ogg"));
        this.slideSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/slide.ogg"));
        this.stretchSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/stretch.ogg"));
        this.dragFallSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/drag_fall.ogg"));
        this.applauseSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/applause.ogg"));
        this.starSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/star_sound.ogg"));
        this.hahaSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/haha.ogg"));
        GameScreen.spinSound = com.badlogic.gdx.Gdx.audio.newMusic(com.badlogic.gdx.Gdx.files.getFileHandle("data/spin.ogg", Files.FileType.Internal));
        GameScreen.coolSound = com.badlogic.gdx.Gdx.audio.newMusic(com.badlogic.gdx.Gdx.files.getFileHandle("data/cool.ogg", Files.FileType.Internal));
        this.cashSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/drop.ogg"));
        this.whistleSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/whistle.ogg"));
        this.ohSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/oh.ogg"));
        this.hitLowSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/hit.ogg"));

        GameScreen.spinSound.setVolume(0.5f);
        GameScreen.coolSound.setVolume(0.1f);

        // The background loop is only started when sound is enabled; turning sound on later from
        // the menu starts it there instead.
        if (GameScreen.soundOn) {
            GameScreen.coolSound.setLooping(true);
            GameScreen.coolSound.play();
        }

        GameScreen.touchPoint = new i();

        // Textures.
        (this.bgTexture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/items1.png"))).setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        (this.items4Texture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/items4.png"))).setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        (this.items2Texture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/items2.png"))).setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        (this.items11Texture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/items11.png"))).setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        (this.items5Texture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/items5.png"))).setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        (this.items9Texture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/items9.png"))).setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        (this.items10Texture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/items10.png"))).setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        (this.waterTexture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/water_anims.png"))).setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        (this.water2Texture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/water_anims2.png"))).setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        (this.stoneTexture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/stone_holders.png"))).setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        (this.levelLogosTexture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/levels_logos.png"))).setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        (this.daDabaTexture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/dadaba_items.png"))).setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        (this.obroniTexture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/nice_obroni_items.png"))).setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        (this.oldSoldierTexture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/old_soldier_items.png"))).setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        (this.spinnersTexture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/spinners2.png"))).setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // Background, clouds, ground strip, opponent-side backdrop and avatar frame are shared by
        // every opponent.
        this.bgRegion = new com.badlogic.gdx.graphics.g2d.i(this.items11Texture, 543, 222, 480, 800);
        this.cloudRegion = new com.badlogic.gdx.graphics.g2d.i(this.water2Texture, 544, 563, 482, 466);
        this.groundRegion = new com.badlogic.gdx.graphics.g2d.i(this.water2Texture, 540, 530, 483, 28);
        this.oppSideRegion = new com.badlogic.gdx.graphics.g2d.i(this.water2Texture, 543, 0, 480, 428);
        this.avatarRegion = new com.badlogic.gdx.graphics.g2d.i(this.levelLogosTexture, 465, 0, 160, 153);

        // Opponent regions.
        this.oppName = this.prefs.getString("oppName", "Kofi");

        // Each known opponent name picks a head, body, walking pose, standing pose and release
        // pose from its own atlas. Some names reuse the same set.
        if (this.oppName.equals("Jack")) {
            this.oppHeadRegion = new com.badlogic.gdx.graphics.g2d.i(this.levelLogosTexture, 934, 82, 85, 96);
            this.oppBodyRegion = new com.badlogic.gdx.graphics.g2d.i(this.oldSoldierTexture, 18, 864, 306, 159);
            this.oppPoseRegion = new com.badlogic.gdx.graphics.g2d.i(this.spinnersTexture, 637, 47, 333, 363);
            this.oppAltRegion = new com.badlogic.gdx.graphics.g2d.i(this.oldSoldierTexture, 36, 314, 157, 306);
            this.oppPanelRegion = new com.badlogic.gdx.graphics.g2d.i(this.oldSoldierTexture, 720, 12, 293, 264);
        }
        else if (this.oppName.equals("Ama")) {
            this.oppHeadRegion = new com.badlogic.gdx.graphics.g2d.i(this.levelLogosTexture, 935, 179, 77, 95);
            this.oppBodyRegion = new com.badlogic.gdx.graphics.g2d.i(this.daDabaTexture, 10, 5, 277, 262);
            this.oppPoseRegion = new com.badlogic.gdx.graphics.g2d.i(this.spinnersTexture, 292, 122, 282, 275);
            this.oppAltRegion = new com.badlogic.gdx.graphics.g2d.i(this.daDabaTexture, 0, 286, 288, 267);
            this.oppPanelRegion = new com.badlogic.gdx.graphics.g2d.i(this.daDabaTexture, 300, 592, 257, 248);
            // Replaces the laugh sound for this opponent. Only the new object is kept in
            // hahaSound, and markDisposed disposes that one.
            this.hahaSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/female_haha.ogg"));
        }
        else if (this.oppName.equals("Prof. Allotey")) {
            this.oppHeadRegion = new com.badlogic.gdx.graphics.g2d.i(this.levelLogosTexture, 936, 273, 84, 92);
            this.oppBodyRegion = new com.badlogic.gdx.graphics.g2d.i(this.items2Texture, 365, 685, 302, 344);
            this.oppPoseRegion = new com.badlogic.gdx.graphics.g2d.i(this.spinnersTexture, 0, 64, 223, 317);
            this.oppAltRegion = new com.badlogic.gdx.graphics.g2d.i(this.items2Texture, 758, 382, 224, 293);
            this.oppPanelRegion = new com.badlogic.gdx.graphics.g2d.i(this.items2Texture, 729, 45, 224, 244);
            this.oppMirrored = true;
        }
        else if (this.oppName.equals("Kobby")) {
            this.oppHeadRegion = new com.badlogic.gdx.graphics.g2d.i(this.levelLogosTexture, 936, 367, 85, 74);
            this.oppBodyRegion = new com.badlogic.gdx.graphics.g2d.i(this.obroniTexture, 320, 72, 352, 145);
            this.oppPoseRegion = new com.badlogic.gdx.graphics.g2d.i(this.spinnersTexture, 0, 460, 285, 329);
            this.oppAltRegion = new com.badlogic.gdx.graphics.g2d.i(this.obroniTexture, 40, 283, 192, 283);
            this.oppPanelRegion = new com.badlogic.gdx.graphics.g2d.i(this.obroniTexture, 40, 283, 192, 283);
        }
        else if (this.oppName.equals("Uncle Ebo")) {
            this.oppHeadRegion = new com.badlogic.gdx.graphics.g2d.i(this.levelLogosTexture, 936, 441, 84, 85);
            this.oppBodyRegion = new com.badlogic.gdx.graphics.g2d.i(this.items2Texture, 365, 685, 302, 344);
            this.oppPoseRegion = new com.badlogic.gdx.graphics.g2d.i(this.spinnersTexture, 0, 64, 223, 317);
            this.oppAltRegion = new com.badlogic.gdx.graphics.g2d.i(this.items2Texture, 758, 382, 224, 293);
            this.oppPanelRegion = new com.badlogic.gdx.graphics.g2d.i(this.items2Texture, 729, 45, 224, 244);
            this.oppMirrored = true;
        }
        else if (this.oppName.equals("Kareem")) {
            this.oppHeadRegion = new com.badlogic.gdx.graphics.g2d.i(this.levelLogosTexture, 936, 527, 82, 85);
            this.oppBodyRegion = new com.badlogic.gdx.graphics.g2d.i(this.items5Texture, 318, 12, 213, 262);
            this.oppPoseRegion = new com.badlogic.gdx.graphics.g2d.i(this.spinnersTexture, 639, 443, 351, 307);
            this.oppAltRegion = new com.badlogic.gdx.graphics.g2d.i(this.items5Texture, 540, 0, 250, 262);
            this.oppPanelRegion = new com.badlogic.gdx.graphics.g2d.i(this.items5Texture, 318, 12, 213, 262);
        }
        else if (this.oppName.equals("Abena")) {
            this.oppHeadRegion = new com.badlogic.gdx.graphics.g2d.i(this.levelLogosTexture, 936, 611, 84, 84);
            this.oppBodyRegion = new com.badlogic.gdx.graphics.g2d.i(this.daDabaTexture, 10, 5, 277, 262);
            this.oppPoseRegion = new com.badlogic.gdx.graphics.g2d.i(this.spinnersTexture, 292, 122, 282, 275);
            this.oppAltRegion = new com.badlogic.gdx.graphics.g2d.i(this.daDabaTexture, 0, 286, 288, 267);
            this.oppPanelRegion = new com.badlogic.gdx.graphics.g2d.i(this.daDabaTexture, 300, 592, 257, 248);
            this.hahaSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/female_haha.ogg"));
        }
        else if (this.oppName.equals("Kofi")) {
            this.oppHeadRegion = new com.badlogic.gdx.graphics.g2d.i(this.levelLogosTexture, 936, 694, 88, 99);
            this.oppBodyRegion = new com.badlogic.gdx.graphics.g2d.i(this.items2Texture, 365, 685, 302, 344);
            this.oppPoseRegion = new com.badlogic.gdx.graphics.g2d.i(this.spinnersTexture, 0, 64, 223, 317);
            this.oppAltRegion = new com.badlogic.gdx.graphics.g2d.i(this.items2Texture, 758, 382, 224, 293);
            this.oppPanelRegion = new com.badlogic.gdx.graphics.g2d.i(this.items2Texture, 729, 45, 224, 244);
            this.oppMirrored = true;
        }
        else if (this.oppName.equals("Shaka Zulu")) {
            this.oppHeadRegion = new com.badlogic.gdx.graphics.g2d.i(this.levelLogosTexture, 939, 877, 77, 91);
            this.oppBodyRegion = new com.badlogic.gdx.graphics.g2d.i(this.items5Texture, 318, 12, 213, 262);
            this.oppPoseRegion = new com.badlogic.gdx.graphics.g2d.i(this.spinnersTexture, 639, 443, 351, 307);
            this.oppAltRegion = new com.badlogic.gdx.graphics.g2d.i(this.items5Texture, 540, 0, 250, 262);
            this.oppPanelRegion = new com.badlogic.gdx.graphics.g2d.i(this.items5Texture, 318, 12, 213, 262);
        }

        // stageRegion is only created for mirrored opponents, and drawScene reads it only inside
        // an oppMirrored branch.
        if (this.oppMirrored)
            this.stageRegion = new com.badlogic.gdx.graphics.g2d.i(this.spinnersTexture, 4, 838, 246, 183);

        // frameRegionAk is given a value here and then replaced further down. The later value from
        // items4Texture is the one the trick labels use.
        this.frameRegionAk = new com.badlogic.gdx.graphics.g2d.i(this.items9Texture, 2, 749, 263, 132);
        this.dotRegion = new com.badlogic.gdx.graphics.g2d.i(this.items10Texture, 5, 440, 169, 182);
        this.shadowRegion = new com.badlogic.gdx.graphics.g2d.i(this.items4Texture, 559, 255, 76, 60);
        this.pileRegion = new com.badlogic.gdx.graphics.g2d.i(this.items5Texture, 509, 761, 175, 96);
        this.bubbleRegionA = new com.badlogic.gdx.graphics.g2d.i(this.items9Texture, 0, 0, 480, 99);
        this.barRegion = new com.badlogic.gdx.graphics.g2d.i(this.levelLogosTexture, 706, 527, 202, 30);
        this.tipRegionA = new com.badlogic.gdx.graphics.g2d.i(this.levelLogosTexture, 750, 574, 156, 31);

        // Splash frames that grow in size, played back and forth by frameAnimA under the held
        // model.
        this.frameRegionA = new com.badlogic.gdx.graphics.g2d.i(this.items10Texture, 330, 0, 104, 112);
        this.frameRegionB = new com.badlogic.gdx.graphics.g2d.i(this.items10Texture, 441, 0, 107, 114);
        this.frameRegionC = new com.badlogic.gdx.graphics.g2d.i(this.items10Texture, 559, 0, 116, 116);
        this.frameRegionD = new com.badlogic.gdx.graphics.g2d.i(this.items10Texture, 684, 0, 121, 118);
        this.frameRegionE = new com.badlogic.gdx.graphics.g2d.i(this.items10Texture, 816, 0, 129, 120);
        this.frameRegionF = new com.badlogic.gdx.graphics.g2d.i(this.items10Texture, 8, 115, 135, 122);
        this.frameRegionG = new com.badlogic.gdx.graphics.g2d.i(this.items10Texture, 160, 118, 136, 125);
        this.frameRegionH = new com.badlogic.gdx.graphics.g2d.i(this.items10Texture, 307, 120, 134, 126);
        this.frameRegionI = new com.badlogic.gdx.graphics.g2d.i(this.items10Texture, 461, 119, 133, 125);

        // Full-width water frames from two sheets, played back and forth by frameAnimB behind the
        // scene.
        this.frameRegionJ = new com.badlogic.gdx.graphics.g2d.i(this.waterTexture, 0, 0, 480, 333);
        this.frameRegionK = new com.badlogic.gdx.graphics.g2d.i(this.waterTexture, 540, 0, 480, 333);
        this.frameRegionL = new com.badlogic.gdx.graphics.g2d.i(this.waterTexture, 0, 355, 480, 333);
        this.frameRegionM = new com.badlogic.gdx.graphics.g2d.i(this.waterTexture, 540, 350, 480, 333);
        this.frameRegionN = new com.badlogic.gdx.graphics.g2d.i(this.waterTexture, 0, 690, 480, 333);
        this.frameRegionO = new com.badlogic.gdx.graphics.g2d.i(this.waterTexture, 539, 688, 480, 333);

        this.frameRegionP = new com.badlogic.gdx.graphics.g2d.i(this.water2Texture, 0, 0, 480, 333);
        this.frameRegionQ = new com.badlogic.gdx.graphics.g2d.i(this.water2Texture, 0, 343, 480, 333);
        this.frameRegionR = new com.badlogic.gdx.graphics.g2d.i(this.water2Texture, 0, 691, 480, 333);

        // The regions below are HUD and power-bar pieces, the menu panel with its mute mark, the
        // prize icon, the progress strips, and the trick labels Ah to An.
        this.frameRegionS = new com.badlogic.gdx.graphics.g2d.i(this.stoneTexture, 792, 323, 228, 218);
        this.frameRegionT = new com.badlogic.gdx.graphics.g2d.i(this.stoneTexture, 0, 628, 158, 256);
        this.frameRegionU = new com.badlogic.gdx.graphics.g2d.i(this.stoneTexture, 169, 652, 197, 244);
        this.frameRegionV = new com.badlogic.gdx.graphics.g2d.i(this.bgTexture, 0, 983, 233, 41);
        this.frameRegionW = new com.badlogic.gdx.graphics.g2d.i(this.items10Texture, 12, 658, 14, 348);
        this.frameRegionX = new com.badlogic.gdx.graphics.g2d.i(this.items10Texture, 57, 665, 11, 342);
        this.frameRegionY = new com.badlogic.gdx.graphics.g2d.i(this.items10Texture, 85, 922, 36, 4);
        this.frameRegionZ = new com.badlogic.gdx.graphics.g2d.i(this.items10Texture, 190, 485, 480, 106);
        this.frameRegionAa = new com.badlogic.gdx.graphics.g2d.i(this.items10Texture, 729, 749, 102, 208);
        this.frameRegionAb = new com.badlogic.gdx.graphics.g2d.i(this.items10Texture, 684, 989, 30, 33);
        this.frameRegionAc = new com.badlogic.gdx.graphics.g2d.i(this.items10Texture, 915, 202, 102, 71);
        this.frameRegionAd = new com.badlogic.gdx.graphics.g2d.i(this.items10Texture, 86, 826, 228, 18);
        this.frameRegionAe = new com.badlogic.gdx.graphics.g2d.i(this.items10Texture, 92, 854, 228, 18);
        this.frameRegionAf = new com.badlogic.gdx.graphics.g2d.i(this.items10Texture, 93, 886, 199, 9);
        this.frameRegionAg = new com.badlogic.gdx.graphics.g2d.i(this.items10Texture, 714, 438, 310, 150);
        this.frameRegionAh = new com.badlogic.gdx.graphics.g2d.i(this.items4Texture, 5, 4, 200, 111);
        this.frameRegionAi = new com.badlogic.gdx.graphics.g2d.i(this.items4Texture, 404, 11, 189, 70);
        this.frameRegionAj = new com.badlogic.gdx.graphics.g2d.i(this.items4Texture, 610, 9, 187, 76);
        this.frameRegionAk = new com.badlogic.gdx.graphics.g2d.i(this.items4Texture, 811, 1, 214, 79);
        this.frameRegionAl = new com.badlogic.gdx.graphics.g2d.i(this.items4Texture, 370, 477, 197, 36);
        this.frameRegionAm = new com.badlogic.gdx.graphics.g2d.i(this.items4Texture, 824, 461, 177, 54);
        this.frameRegionAn = new com.badlogic.gdx.graphics.g2d.i(this.items4Texture, 634, 457, 107, 90);
        // The trick labels start as Ak and Al until pickRandomTrick or launch re-points them.
        this.frameRegionAo = this.frameRegionAk;
        this.frameRegionAp = this.frameRegionAl;

        // Player hand region based on settings.
        this.playerHand = this.prefs.getString("playerOneHand", "kubolor");

        // Each known hand value picks the same body region that one of the opponents uses.
        if (this.playerHand.equals("kubolor"))          this.playerHandRegion = new com.badlogic.gdx.graphics.g2d.i(this.items2Texture, 365, 685, 302, 344);
        else if (this.playerHand.equals("odeneho"))     this.playerHandRegion = new com.badlogic.gdx.graphics.g2d.i(this.obroniTexture, 320, 72, 352, 145);
        else if (this.playerHand.equals("dadaba"))      this.playerHandRegion = new com.badlogic.gdx.graphics.g2d.i(this.daDabaTexture, 10, 5, 277, 262);
        else if (this.playerHand.equals("opeimu"))      this.playerHandRegion = new com.badlogic.gdx.graphics.g2d.i(this.items5Texture, 318, 12, 213, 262);
        else if (this.playerHand.equals("oldSoldier"))  this.playerHandRegion = new com.badlogic.gdx.graphics.g2d.i(this.oldSoldierTexture, 18, 864, 306, 159);

        // Animation setups.
        this.frameAnimA = new com.badlogic.gdx.graphics.g2d.Animation(0.2f, this.frameRegionA, this.frameRegionB, this.frameRegionC, this.frameRegionD, this.frameRegionE, this.frameRegionF, this.frameRegionG, this.frameRegionH, this.frameRegionI);
        this.frameAnimA.setPlayMode(com.badlogic.gdx.graphics.g2d.Animation.PlayMode.LOOP_PINGPONG);
        this.frameAnimB = new com.badlogic.gdx.graphics.g2d.Animation(0.1f, this.frameRegionJ, this.frameRegionK, this.frameRegionL, this.frameRegionM, this.frameRegionN, this.frameRegionO, this.frameRegionP, this.frameRegionQ, this.frameRegionR);
        this.frameAnimB.setPlayMode(com.badlogic.gdx.graphics.g2d.Animation.PlayMode.LOOP_PINGPONG);

        // 3D model setups.
        this.penModel = new com.badlogic.gdx.graphics.g3d.loader.ObjLoader().loadModel(com.badlogic.gdx.Gdx.files.internal("data/pen_top_b.obj"));
        // The pen texture is loaded with mipmaps in RGB565, and the mipmap filter is set for
        // minification.
        final Texture texture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/pen_top_b_texture.png"), Pixmap.Format.RGB565, true);
        this.penTexture = texture;
        texture.setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Linear);
        // The texture is bound as the diffuse attribute of the model's first material, so every
        // instance built from penModel shows it.
        this.penModel.materials.get(0).set(com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute.createDiffuse(texture));
        this.modelBatch = new ModelBatch();
        // The screen size is read once; a later resize does not update these values.
        this.cameraX = com.badlogic.gdx.Gdx.graphics.getWidth();
        this.cameraY = com.badlogic.gdx.Gdx.graphics.getHeight();

        // Fonts.
        this.scoreFont = new com.badlogic.gdx.graphics.g2d.BitmapFont(com.badlogic.gdx.Gdx.files.internal("data/arial30_white.fnt"), com.badlogic.gdx.Gdx.files.internal("data/arial30_white.png"), false);
        this.prizeFont = new com.badlogic.gdx.graphics.g2d.BitmapFont(com.badlogic.gdx.Gdx.files.internal("data/arial30.fnt"), com.badlogic.gdx.Gdx.files.internal("data/arial30.png"), false);
        this.nameFont = new com.badlogic.gdx.graphics.g2d.BitmapFont(com.badlogic.gdx.Gdx.files.internal("data/arial15.fnt"), com.badlogic.gdx.Gdx.files.internal("data/arial15.png"), false);

        // Others.
        this.playerName = this.prefs.getString("playerName", "(You)");
        // Names longer than 10 characters are cut to 10 and given "..": "Abcdefghijkl" becomes
        // "Abcdefghij..". Opponent names are cut at 14.
        if (this.playerName.length() > 10) {
            this.playerName = this.playerName.substring(0, 10) + "..";
        }

        if (this.oppName.length() > 14) {
            this.oppName = this.oppName.substring(0, 14) + "..";
        }

        // A separator is added after the first digit of a 4-digit prize and after the second digit
        // of a 5-digit prize: "1000" becomes "1,000" and "25000" becomes "25,000". Other lengths
        // are left as read.
        this.prizeText = this.prefs.getString("gamePrize", "1000");
        if (this.prizeText.length() == 4) {
            this.prizeText = new StringBuilder(this.prizeText).insert(1, ",").toString();
        }
        else if (this.prizeText.length() == 5) {
            this.prizeText = new StringBuilder(this.prizeText).insert(2, ",").toString();
        }

        this.titleAngle = -90.0f;
        this.titleSwingBack = false;
        // resetRound must run before the first frame because it creates the Hero and sets the aim,
        // ring and opponent defaults.
        this.resetRound();
        this.gameListener.sendToWatch("isPenTop");
    }

    /**
     * Draws the 3D model with the GL states below enabled only for this pass, so the 2D batches
     * drawn before and after are not affected. It also refreshes projectedY and throwY while the
     * model is in hand, and the hand effects and throw zone are placed from those.
     */
    private void drawModel(final com.badlogic.gdx.graphics.GL20 gl, final float time) {
        gl.glEnable(2929);
        gl.glEnable(2884);

        // Update camera.
        this.updateCamera(this.hero);
        this.modelBatch.begin(this.viewport);

        // transform is a Matrix4 that is changed in place, so this translate and the rotations
        // below add to the existing pose on every draw. heroOffset therefore works as a per-frame
        // sideways step, and spinAngle as the degrees turned per frame.
        this.hero.transform.translate(this.heroOffset, 0.0f, 0.0f);

        if (this.hero.swinging) {
            this.hero.transform.rotate(0.0f, 1.0f, 0.0f, this.hero.spinAngle);
            // At low spin the model also tips by 1.2 degrees per frame about X, so a slowing top
            // visibly wobbles.
            if (this.hero.spinAngle < 10.0f) {
                this.hero.transform.rotate(1.0f, 0.0f, 0.0f, 1.2f);
            }
        }

        if (this.hero.flipping) {
            // Before the flip settles, the model turns about Z by tiltAngle per frame. After it
            // settles, it spins about Y and tips 1 degree per frame while spinAngle climbs towards
            // 7.
            if (this.hero.flipDone) {
                this.hero.transform.rotate(0.0f, 1.0f, 0.0f, this.hero.spinAngle);
                this.hero.transform.rotate(1.0f, 0.0f, 0.0f, 1.0f);
            }
            else {
                this.hero.transform.rotate(0.0f, 0.0f, 1.0f, this.hero.tiltAngle);
            }
        }

        // Render model.
        this.modelBatch.render(this.hero);
        this.modelBatch.end();

        com.badlogic.gdx.Gdx.gl.glDisable(2884);
        com.badlogic.gdx.Gdx.gl.glDisable(2929);

        // Project the model position to screen space for the 2D effects.
        if (this.hero.inHand) {
            // Screen position of the model, lowered by 32 px per unit of model height so the
            // effects sit at its base.
            this.projectedY = this.viewport.project(this.hero.position).b - this.hero.boundsHeight * 32.0f;
            // Rescales from real screen pixels to the 800-high layout, then lowers the result by a
            // step that depends on screen height. For example, a projection of 700 with height 2
            // on a 1280-high screen gives 636, then 397.5, then 282.5 after the 115 px step.
            this.throwY = this.projectedY * (800.0f / this.cameraY);
            if (this.cameraY < 800.0f) {
                this.throwY -= 50.0f;
            }
            else if (this.cameraY < 1000.0f) {
                this.throwY -= 75.0f;
            }
            else {
                this.throwY -= 115.0f;
            }
        }
    }

    /**
     * Draws the aim hand until the model has landed. While the model is held it draws two splash
     * frames at 65 percent alpha and the eight drifting ring sprites at 35 percent alpha, all
     * positioned from handX, the ring fields and throwY. It always uses projMatrix, so it is not
     * affected by the camera zoom.
     */
    private void drawHeroShadow(Hero hero) {
        this.batch.a(this.projMatrix);
        this.batch.b();
        this.batch.h();

        if (!hero.flipping) {
            if (!hero.reachedBottom) {
                // Before landing, the dot region is drawn at (aimAngle, handY) and rotated by 110
                // degrees, so it follows the aim angle horizontally and the drop height
                // vertically.
                this.batch.a(this.dotRegion, this.aimAngle, hero.handY, 130.0f, 140.0f, 130.0f, 140.0f, 1.0f, 1.0f, 110.0f, true);
            }
            else if (hero.inHand) {
                this.tmpColor = this.batch.e();

                this.batch.a(this.tmpColor.r, this.tmpColor.g, this.tmpColor.b, 0.65f);
                // Sampled at double speed, so the splash's back-and-forth loop runs twice as fast
                // as its 0.2 s frame time.
                this.frameSprite = this.frameAnimA.getKeyFrame(this.stateTime * 2.0f, true);
                this.batch.a(this.frameSprite, this.handX, this.throwY, this.frameSprite.d() / 1.1f, this.frameSprite.e() / 1.1f);
                // A second copy 42 px to the left makes the splash look wider under the model.
                this.batch.a(this.frameSprite, this.handX - 42.0f, this.throwY, this.frameSprite.d() / 1.1f, this.frameSprite.e() / 1.1f);

                this.batch.a(this.tmpColor.r, this.tmpColor.g, this.tmpColor.b, 0.35f);
                // Rings 1 to 4 and rings 5 to 8 use the same vertical steps of 20, 25, 30 and 35
                // px above throwY, so each pair mirrors the other across the hand.
                this.batch.a(this.frameSprite, this.ring1, this.throwY + 20.0f, this.frameSprite.d(), this.frameSprite.e());
                this.batch.a(this.frameSprite, this.ring2, this.throwY + 25.0f, this.frameSprite.d(), this.frameSprite.e());
                this.batch.a(this.frameSprite, this.ring3, this.throwY + 30.0f, this.frameSprite.d(), this.frameSprite.e());
                this.batch.a(this.frameSprite, this.ring4, this.throwY + 35.0f, this.frameSprite.d(), this.frameSprite.e());
                this.batch.a(this.frameSprite, this.ring5, this.throwY + 20.0f, this.frameSprite.d(), this.frameSprite.e());
                this.batch.a(this.frameSprite, this.ring6, this.throwY + 25.0f, this.frameSprite.d(), this.frameSprite.e());
                this.batch.a(this.frameSprite, this.ring7, this.throwY + 30.0f, this.frameSprite.d(), this.frameSprite.e());
                this.batch.a(this.frameSprite, this.ring8, this.throwY + 35.0f, this.frameSprite.d(), this.frameSprite.e());
            }
        }

        this.batch.d();
    }

    /**
     * Rewrites viewport.position and viewport.direction from the hero before viewport.update(), so the view tracks the
     * hero each frame.
     */
    private void updateCamera(Hero hero) {
        // Only the model's first translation component is followed; the camera height and depth
        // stay fixed. Sideways drift pans the view, while vertical motion shows up as the model
        // moving within the frame.
        hero.transform.getTranslation(this.tmpVector);

        this.viewport.position.a(this.tmpVector.a, 6.0f, 2.0f);
        this.viewport.direction.a(this.tmpVector.a, 0.0f, -4.0f).c(this.viewport.position).c();

        this.viewport.update();
    }

    /**
     * Runs the automatic aim swing. The aim moves by tilt * aimSpeed * delta until it reaches 40
     * (low), then until it reaches 170 (high), and repeats until three low passes are counted.
     * After the third high pass, aiming ends and heroReady hands the model over. Because the step
     * is scaled by tilt, the swing only moves while the device is tilted.
     */
    private void updateAim(final float delta) {
        if (!this.swingLowDone) {
            if (this.aimAngle > 40.0f) {
                this.aimAngle += this.tilt * this.aimSpeed * delta;
            }
            else {
                // Reaching the low end counts a swing and doubles the speed to 2000 for every
                // later pass.
                this.swingLowDone = true;
                this.swingHighDone = false;
                this.aimSpeed = 2000.0f;
                ++this.swingCount;
            }
        }
        else if (!this.swingHighDone) {
            if (this.aimAngle < 170.0f) {
                this.aimAngle += this.tilt * this.aimSpeed * delta;
            }
            else {
                this.swingHighDone = true;
                // The low phase is re-armed only while fewer than three swings have been counted,
                // so after the third high pass both flags stay true and the check below ends
                // aiming.
                if (this.swingCount < 3) {
                    this.swingLowDone = false;
                }
            }
        }

        if (this.swingLowDone && this.swingHighDone) {
            // Clears the aim and swing flags in one chained assignment, so this frame's drawScene
            // no longer shows the aim hand.
            this.autoAim = (this.aiming = (this.swingLowDone = (this.swingHighDone = false)));
            this.swingCount = 0;
            this.heroReady = true;
        }
    }

    /**
     * Moves the eight ring sprites at 150 px per second. A ring that passes its limit jumps back
     * to handX on the next call. resetRound places every ring exactly on its limit, so on the
     * first call all eight restart at the hand. With handX at 210, ring 1 takes 2.4 s to travel
     * from 210 to -150.
     */
    private void updateDrops(final float delta) {
        if (this.ring1 > -150.0f) { this.ring1 -= 150.0f * delta; }
        else { this.ring1 = this.handX; }
        if (this.ring2 > -180.0f) { this.ring2 -= 150.0f * delta; }
        else { this.ring2 = this.handX; }
        if (this.ring3 > -210.0f) { this.ring3 -= 150.0f * delta; }
        else { this.ring3 = this.handX; }
        if (this.ring4 > -240.0f) { this.ring4 -= 150.0f * delta; }
        else { this.ring4 = this.handX; }
        if (this.ring5 < 490.0f) { this.ring5 += 150.0f * delta; }
        else { this.ring5 = this.handX; }
        if (this.ring6 < 520.0f) { this.ring6 += 150.0f * delta; }
        else { this.ring6 = this.handX; }
        if (this.ring7 < 550.0f) { this.ring7 += 150.0f * delta; }
        else { this.ring7 = this.handX; }
        if (this.ring8 < 580.0f) { this.ring8 += 150.0f * delta; }
        else { this.ring8 = this.handX; }
    }

    /**
     * Puts every per-round field back to its starting value and builds a fresh Hero. The player's
     * miss, the opponent's finished throw and the end of a player's trick all call it, followed by
     * hero.reset and resetCamera. Match-level state is left as it is: the scores, playerTurn, the
     * aim speed, and the sound objects.
     */
    private void resetRound() {
        // Ready game for new round.
        GameScreen.watchConnected = this.gameListener.isWatchConnected();
        // Clears the zoom, grab, menu and reverse flags in one chained assignment, so no animation
        // from the previous round carries over.
        this.zooming = (this.zoomingIn = (this.zoomingOut = (this.aimGrabbed = (this.menuOpen = (this.reverseThrow = false)))));
        // Starts as released, so the first drag of the round re-anchors the throw line.
        this.released = true;
        this.zoomRate = 0.008f;
        this.pocketX = 150.0f;
        this.pocketY = 300.0f;

        // Starts the aim in the middle of its 40..170 range, which places the hand at x 289.
        this.aimAngle = 130.0f;

        this.dragX = 300.0f;
        this.dragY = 150.0f;
        this.targetX = 300.0f;
        this.targetY = 150.0f;
        this.heroOffset = 0.0f;
        // The three timers each restart from a zero stamp, so their next use takes a new start
        // time.
        this.tension = 10.0f;

        this.trickCaptionX = 150;
        this.trickTitleY = 300;
        this.trickCaptionY = 300;
        this.spinStopped = false;
        this.swingCount = 0;

        this.roundStartMs = 0L;
        this.roundTimer = 0.0f;

        this.tapStartMs = 0L;
        this.tapTimer = 0.0f;

        this.waitStartMs = 0L;
        this.waitTimer = 0.0f;

        this.heroStartMs = 0L;
        this.heroTimer = 0.0f;

        // Each ring starts on its own wrap limit, so updateDrops restarts all eight from the hand
        // the first time the model is held.
        this.ring1 = -150.0f;
        this.ring2 = -180.0f;
        this.ring3 = -210.0f;
        this.ring4 = -240.0f;
        this.ring5 = 490.0f;
        this.ring6 = 520.0f;
        this.ring7 = 550.0f;
        this.ring8 = 580.0f;
        // Starts below the screen until drawModel projects the first in-hand position.
        this.throwY = -300.0f;

        this.heroReady = false;
        this.swingLowDone = false;
        this.swingHighDone = false;
        this.dragActive = false;
        this.flickRelease = (this.hitDone = (this.flickDone = (this.forceActive = (this.forceAnimating = (this.forceLocked = (this.celebrating = (this.starPlayed = (this.aimReturning = false))))))));
        GameScreen.holdReturning = false;
        this.missWait = false;
        // The opponent starts its walk at y 300 with its pose angled at -90. oppX is picked at
        // random below, so the figure enters from one of two columns.
        this.oppY = 300.0f;
        this.oppAngle = -90.0f;
        this.oppLeaving = (this.oppDone = (this.reverseTrick = false));
        this.oppSpeed = 90.0f;

        if (new Random().nextInt(2) == 0) { this.oppX = 145.0f; }
        else { this.oppX = 300.0f; }

        this.oppReleased = (this.oppArmIn = false);

        this.initHero();
    }

    /**
     * Builds a new instance of the shared pen model, placed low and behind the view, with a slight
     * roll, a 35-degree tip and a 0.9 scale. The Hero constructor calls reset, so the drop phase
     * starts right away.
     */
    private void initHero() {
        this.hero = new Hero(this.penModel, 0.0f, -9.5f, -6.0f);
        this.hero.transform.rotate(0.0f, 0.0f, -1.0f, -0.5f);
        this.hero.transform.rotate(-1.0f, 0.0f, 0.0f, 35.0f);
        // Scale.
        this.hero.transform.scale(0.9f, 0.9f, 0.9f);
    }

    // Toggles the in-game menu, at most once per half second.
    private void tickFlicker() {
        // Toggles only when no debounce is running. The stamp then stays non-zero for 0.5 s, so
        // holding the key toggles at 0, 0.5 and 1.0 s instead of on every frame.
        if (this.tapStartMs == 0L) {
            this.tapStartMs = TimeUtils.millis();
            this.menuOpen = !this.menuOpen;
            this.playSound(this.dropSound);
        }

        this.tapTimer = (TimeUtils.millis() - this.tapStartMs) / 1000.0f;

        if (this.tapTimer >= 0.5f) {
            this.tapStartMs = 0L;
            this.tapTimer = 0.0f;
        }
    }

    /**
     * Stops both the spin loop and the background loop. It is used before leaving the screen,
     * whereas stopSpinLoop alone is used between turns.
     */
    private void stopSpinSound() {
        this.stopSpinLoop();

        if (GameScreen.soundOn) {
            GameScreen.coolSound.setVolume(0.0f);
            GameScreen.coolSound.stop();
        }
    }

    private void stopSpinLoop() {
        // The spinStopped flag makes repeated calls harmless. It is reset only where the loop is
        // started again.
        if (GameScreen.soundOn && !this.spinStopped) {
            GameScreen.spinSound.setVolume(0.0f);
            GameScreen.spinSound.stop();
            this.spinStopped = true;
        }
    }

    /**
     * Zooms in by zoomRate per call down to 0.15, then out by 0.014 per call back to 1, then
     * rebuilds the camera. The steps are per frame, not per second: at 0.008 the zoom-in takes
     * about 107 frames. It is called from the Hero's in-hand branches.
     */
    private void updateCameraReturn() {
        if (this.zooming) {
            if (this.zoomingIn) {
                if (this.camera.zoom > 0.15f) {
                    this.camera.zoom -= this.zoomRate;
                }
                else {
                    this.camera.zoom = 0.15f;
                    this.zoomingIn = false;
                    this.zoomingOut = true;
                }
            }
            else if (this.zoomingOut) {
                if (this.camera.zoom < 1.0f) {
                    this.camera.zoom += 0.014f;
                }
                else {
                    // The camera is replaced rather than just having its zoom reset, so any drift
                    // in its state is discarded and the view is centred on the layout again.
                    this.resetCamera();
                    this.zoomingOut = false;
                }
            }
        }
    }

    /**
     * Returns the layout camera to zoom 1, centred on (240, 400), and stops the zoom animation.
     * pan and fling call it so a touch cancels any zoom in progress.
     */
    private void resetCamera() {
        this.camera.zoom = 1.0f;
        this.zooming = false;
        (this.camera = new OrthographicCamera(480.0f, 800.0f)).translate(240.0f, 400.0f);
        this.camera.update();
    }

    /**
     * Converts the fling into the power bar's target height: the absolute first component of
     * touchPos, scaled by 342/2300 and capped at 342. For example, 1150 gives 171. It also empties
     * the bar so the fill animates up from the bottom.
     */
    private float computeSwipeSpeed() {
        this.forceLevel = 0.0f;
        final float computed = Math.abs(this.touchPos.a) * 342.0f / 2300.0f;

        return !(computed > 342.0f) ? computed : 342.0f;
    }

    /**
     * Chooses the flip target from the same fling value, scaled by 300/2300. Below 160 gives 80,
     * 160 to 230 gives 185, above 230 up to 260 gives 220, and above 260 gives 85. For example,
     * 1500 gives 195.7, so the target is 185. Only 185 and 220 count as a scoring trick later.
     */
    private void chooseLaunchAngle() {
        final float factor = Math.abs(this.touchPos.a) * 300.0f / 2300.0f;

        if (factor < 160.0f) {
            this.hero.targetAngle = 80.0f;
        }
        else if (factor >= 160.0f && factor <= 230.0f) {
            this.hero.targetAngle = 185.0f;
        }
        else if (factor > 230.0f && factor <= 260.0f) {
            this.hero.targetAngle = 220.0f;
        }
        else if (factor > 260.0f) {
            this.hero.targetAngle = 85.0f;
        }
    }

    // Picks the opponent's trick labels and returns its spin threshold.
    private float pickRandomTrick() {
        // The defaults (limit 11, labels Ak and Am) are what case 3 uses. The other cases replace
        // the labels and raise the limit.
        float limit = 11.0f;
        this.frameRegionAo = this.frameRegionAk;
        this.frameRegionAp = this.frameRegionAm;

        switch (new Random().nextInt(6)) {
            case 0:
                this.frameRegionAo = this.frameRegionAj;
                this.frameRegionAp = this.frameRegionAl;
                limit = 13.0f;
                break;
            case 1:
                this.frameRegionAo = this.frameRegionAh;
                this.frameRegionAp = this.frameRegionAl;
                limit = 12.5f;
                break;
            case 2:
                this.frameRegionAo = this.frameRegionAk;
                this.frameRegionAp = this.frameRegionAm;
                limit = 12.0f;
                break;
            case 3:
                this.frameRegionAo = this.frameRegionAk;
                this.frameRegionAp = this.frameRegionAm;
                break;
            case 4:
                // The two reverse cases make the opponent wait until the spin climbs above the
                // higher limit, instead of releasing when it drops below.
                this.reverseTrick = true;
                this.frameRegionAo = this.frameRegionAh;
                this.frameRegionAp = this.frameRegionAl;
                limit = 14.0f;
                break;
            case 5:
                this.reverseTrick = true;
                this.frameRegionAo = this.frameRegionAi;
                this.frameRegionAp = this.frameRegionAn;
                limit = 16.0f;
                break;
            default:
                break;
        }

        return limit;
    }

    @Override
    public void show() {
        // The base screen's show runs first, then this screen's gesture detector is installed
        // again, so input comes back here after another screen has taken it.
        super.show();

        if (this.inputHandler != null) {
            com.badlogic.gdx.Gdx.input.setInputProcessor(this.inputHandler);
        }
    }

    /**
     * Plays at full volume only when sound is on. Every sound effect in this class goes through
     * this method or playSoundVolume.
     */
    public void playSound(final com.badlogic.gdx.audio.Sound sound) {
        if (GameScreen.soundOn) {
            sound.play(1.0f);
        }
    }

    public void playSoundVolume(final com.badlogic.gdx.audio.Sound sound, final float volume) {
        if (GameScreen.soundOn) {
            sound.play(volume);
        }
    }

    @Override
    public boolean longPress(final float x, final float y) {
        return false;
    }

    @Override
    public boolean pan(final float x, final float y, final float deltaX, final float deltaY) {
        boolean b = false;

        if (GameScreen.playerTurn) {
            this.dragVector = new i(x, y, 0.0f);
            this.camera.unproject(this.dragVector);

            if (GameScreen.inGame) {
                // Any drag cancels a zoom in progress so the layout coordinates match what is
                // drawn.
                if (this.zooming) { this.resetCamera(); }

                // Input is ignored while the aim hand slides home after a release. Returning false
                // here means the detector sees the event as unhandled.
                if (this.aimReturning) { return b; }

                if (this.aiming) {
                    if (!this.aimGrabbed) {
                        // The hand can only be picked up inside a box around it, from 100 px left
                        // or below to 110 px right or above. For example, with the target at (289,
                        // 150) the box spans x 189..399 and y 50..260.
                        if (this.dragVector.a >= this.targetX - 100.0f && this.dragVector.a <= this.targetX + 110.0f && this.dragVector.b >= this.targetY - 100.0f && this.dragVector.b <= this.targetY + 110.0f) {
                            this.aimGrabbed = true;
                            // Picking up the hand stops the automatic swing. panStop turns it back
                            // on when the hand is let go.
                            this.released = (this.autoAim = false);
                            this.dragX = this.dragVector.a;
                            this.dragY = this.dragVector.b;

                            if (this.dragX < 70.0f) {
                                this.dragX = 70.0f;
                            }

                            if (this.dragX > 422.0f) {
                                this.dragX = 422.0f;
                            }
                        }
                    }
                    else {
                        this.released = false;
                        this.dragX = this.dragVector.a;
                        this.dragY = this.dragVector.b;

                        if (this.dragX < 70.0f) {
                            this.dragX = 70.0f;
                        }

                        if (this.dragX > 422.0f) {
                            this.dragX = 422.0f;
                        }

                        // The stretch sound plays only when the truncated y lands on a multiple of
                        // 20, so a steady drag sounds it now and then instead of on every event.
                        if ((int) this.dragY % 20 == 0) {
                            this.playSound(this.stretchSound);
                        }
                    }
                }
                else if (this.dragActive) { // Update throw line as player drags.
                    // The first pan event after a release anchors the line and the zone at the
                    // model's current screen position.
                    if (this.released) {
                        this.lineX = this.dragVector.a;
                        this.dropX = this.handX;
                        this.dropY = this.throwY;
                    }

                    this.released = false;
                    this.dragX = this.dragVector.a;
                    this.dragY = this.dragVector.b;

                    // The drop is armed when the finger enters a box 50 to 100 px right of and 50
                    // to 170 px above the anchor. For example, with the anchor at (210, 280) the
                    // box spans x 260..310 and y 330..450, and y 407 or more reverses the throw.
                    if (this.dragX >= this.dropX + 50.0f && this.dragX <= this.dropX + 100.0f && this.dragY >= this.dropY + 50.0f && this.dragY <= this.dropY + 170.0f) {
                        this.dropQueued = true;

                        if (this.dragY >= this.dropY + 127.0f) {
                            this.reverseThrow = true;
                        }
                    }
                }
            }
            else {
                this.bubbleField.onDrag(this.dragVector);
            }

            b = true;
        }

        return b;
    }

    @Override
    public boolean fling(final float velocityX, final float velocityY, final int button) {
        boolean b = false;

        if (GameScreen.playerTurn) {
            if (this.zooming) { this.resetCamera(); }

            // The fling velocity is passed through camera.unproject, and computeSwipeSpeed and
            // chooseLaunchAngle read the result.
            this.touchPos = new i(velocityX, velocityY, 0.0f);
            this.camera.unproject(this.touchPos);

            if (this.dragActive) {
                this.forceAnimating = true;
                this.forceTarget = this.computeSwipeSpeed();

                this.playSound(this.slideSound);

                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    if (velocityX > 0.0f) { // Swipe right.
                        if (this.dropQueued) {
                            if (this.reverseThrow) {
                                this.hero.directionRight = false;
                            }
                            else {
                                this.hero.directionRight = true;
                            }

                            this.reverseThrow = false;
                            this.dragActive = false;
                            this.dropQueued = false;

                            // The target must be chosen before launch, which reads it to pick the
                            // trick labels and flip speed.
                            this.chooseLaunchAngle();
                            this.hero.launch();
                        }
                    }
                    else if (velocityX < 0.0f && this.dropQueued) { // Swipe left.
                        if (this.reverseThrow) {
                            this.hero.directionRight = true;
                        }
                        else {
                            this.hero.directionRight = false;
                        }

                        this.dragActive = false;
                        this.dropQueued = false;

                        this.chooseLaunchAngle();
                        this.hero.launch();
                    }
                }
            }

            b = true;
        }

        return b;
    }

    @Override
    public boolean touchDown(final float x, final float y, final int pointer, final int button) {
        return false;
    }

    @Override
    public boolean pinch(final com.badlogic.gdx.math.Vector2 initialPointer1, final com.badlogic.gdx.math.Vector2 initialPointer2, final com.badlogic.gdx.math.Vector2 pointer1,
            final com.badlogic.gdx.math.Vector2 pointer2) {
        return false;
    }

    @Override
    public void updateScene(final float delta) {
        // Caps the step at 1/30 s, so a 0.1 s stall advances everything by only 0.033 s and moving
        // parts cannot jump past the limits they are checked against.
        final float time = Math.min(delta, 0.033333335f);
        this.stateTime += time;

        // Swing the background back and forth.
        if (!this.titleSwingBack) {
            if (this.titleAngle < -85.0f) {
                this.titleAngle += 10.0f * time;
            }
            else {
                this.titleAngle = -85.0f;
                this.titleSwingBack = true;
            }
        }
        else if (this.titleAngle > -95.0f) {
            this.titleAngle -= 10.0f * time;
        }
        else {
            this.titleAngle = -95.0f;
            this.titleSwingBack = false;
        }

        if (GameScreen.inGame) {
            if (this.heroReady || this.hero.visible) {
                this.hero.update(time);
            }

            if (GameScreen.playerTurn) {
                // Accelerometer tilt drives aiming and the held item.
                this.tilt = -com.badlogic.gdx.Gdx.input.getAccelerometerX();

                // With automatic aim the swing follows updateAim; otherwise the hand follows tilt
                // at 100 degrees per second.
                if (this.autoAim) {
                    this.updateAim(time);
                }
                else {
                    this.aimAngle += this.tilt * 100.0f * time;
                }

                if (this.aimAngle < 40.0f) {
                    this.aimAngle = 40.0f;
                }
                if (this.aimAngle > 170.0f) {
                    this.aimAngle = 170.0f;
                }

                // The target is recomputed from the angle on every frame of the player's turn. The
                // pan and return logic below can overwrite it within the same frame.
                this.targetX = this.aimAngle + 159.0f;

                if (this.heroReady || this.hero.visible) {
                    this.heroOffset += this.tilt * 3.5f * time;

                    // While the model sits deeper than -4 and has not been knocked out, the
                    // sideways step is held at 0. Otherwise it may range from -4 to 4.
                    if (this.hero.position.c < -4.0f && !this.hero.outOfBounds) {
                        if (this.heroOffset < 0.0f) {
                            this.heroOffset = 0.0f;
                        }

                        if (this.heroOffset > 0.0f) {
                            this.heroOffset = 0.0f;
                        }
                    }
                    else {
                        if (this.heroOffset < -4.0f) {
                            this.heroOffset = -4.0f;
                        }

                        if (this.heroOffset > 4.0f) {
                            this.heroOffset = 4.0f;
                        }
                    }

                    if (this.hero.inHand) {
                        // The held model's screen X is 43 px per unit of offset from a base of
                        // 210.
                        this.handX = this.heroOffset * 43.0f + 240.0f - 30.0f;

                        this.updateDrops(time);
                    }
                }

                if (this.tilt < 0.0f) {
                    if (this.tension < 60.0f) {
                        this.tension += 100.0f * time;
                    }
                    else {
                        this.tension = 60.0f;
                    }
                }
                else if (this.tension > 10.0f) {
                    this.tension -= 100.0f * time;
                }
                else {
                    this.tension = 10.0f;
                }
            }
            else { // AI throwing.
                // Sways the held model for the opponent at 3.5 units per second. The range and the
                // moment holdReturning flips depend on the position tests below, and the direction
                // flag turns at each end.
                if (GameScreen.holding) { // Move the item in the opponent's hand from side to side.
                    if (!GameScreen.holdReturning) {
                        if (this.hero.position.c < -4.0f) {
                            if (this.heroOffset > 0.0f) {
                                this.heroOffset -= 3.5f * time;
                            }

                            if (this.heroOffset < 0.0f) {
                                this.heroOffset = 0.0f;
                                GameScreen.holdReturning = true;
                            }
                        }
                        else {
                            if (this.heroOffset > -2.0f) {
                                this.heroOffset -= 3.5f * time;
                            }

                            if (this.heroOffset < -2.0f) {
                                this.heroOffset = -2.0f;
                                GameScreen.holdReturning = true;
                            }
                        }
                    }
                    else if (this.hero.position.a < -4.0f) {
                        if (this.heroOffset < 0.0f) {
                            this.heroOffset += 3.5f * time;
                        }

                        if (this.heroOffset > 0.0f) {
                            this.heroOffset = 0.0f;
                            GameScreen.holdReturning = false;
                        }
                    }
                    else {
                        if (this.heroOffset < 2.0f) {
                            this.heroOffset += 3.5f * time;
                        }

                        if (this.heroOffset > 2.0f) {
                            this.heroOffset = 2.0f;
                            GameScreen.holdReturning = false;
                        }
                    }
                }

                if (this.hero.inHand) {
                    // While the opponent holds the model, stateTime gets a second increment each
                    // frame, so the splash and water animations run twice as fast on the
                    // opponent's side.
                    this.stateTime += time;

                    if (GameScreen.holding) {
                        this.handX = this.heroOffset * 43.0f + 240.0f - 30.0f;
                    }
                    this.updateDrops(time);
                }
            }
        }

        // The touch is polled on every frame rather than taken as a gesture, so each menu action
        // below fires for every frame a finger rests on its rectangle.
        if (com.badlogic.gdx.Gdx.input.isTouched()) {
            GameScreen.touched = true;
            this.camera.unproject(GameScreen.touchPoint.a(com.badlogic.gdx.Gdx.input.getX(), com.badlogic.gdx.Gdx.input.getY(), 0.0f));

            if (GameScreen.inGame) {
                if (HitTest.contains(this.playRect, GameScreen.touchPoint.a, GameScreen.touchPoint.b)) {
                    this.playSound(this.dropSound);
                    this.menuOpen = !this.menuOpen;
                }

                if (this.menuOpen) {
                    if (HitTest.contains(this.retryRect, GameScreen.touchPoint.a, GameScreen.touchPoint.b)) {
                        this.playSound(this.dropSound);
                        this.menuOpen = false;
                    }
                    else if (HitTest.contains(this.exitRect, GameScreen.touchPoint.a, GameScreen.touchPoint.b)) {
                        this.playSound(this.dropSound);
                        this.stopSpinSound();
                        this.gameListener.showInterstitialAd();
                        // Opens a new selection screen and then disposes this one. The code after
                        // this in the same frame still runs, so drawScene's disposed check is what
                        // stops drawing with released resources.
                        this.game.setScreen(new HandSelectScreen(this.game));
                        this.markDisposed();
                    }
                    else if (HitTest.contains(this.soundRect, GameScreen.touchPoint.a, GameScreen.touchPoint.b)) {
                        this.playSound(this.dropSound);
                        GameScreen.soundOn = !GameScreen.soundOn;

                        // Muting pauses rather than stops, so unmuting can resume both loops. The
                        // spin loop resumes only while the model is held and still spinning above
                        // 3.
                        if (!GameScreen.soundOn) {
                            if (GameScreen.spinSound.isPlaying()) {
                                GameScreen.spinSound.pause();
                            }

                            if (GameScreen.coolSound.isPlaying()) {
                                GameScreen.coolSound.pause();
                            }
                        }
                        else {
                            if (this.dragActive && this.hero.spinAngle > 3.0f && !GameScreen.spinSound.isPlaying()) {
                                GameScreen.spinSound.play();
                            }

                            if (!GameScreen.coolSound.isPlaying()) {
                                GameScreen.coolSound.play();
                            }
                        }
                    }
                }
            }
            else {
                this.bubbleField.onTap(GameScreen.touchPoint);
            }
        }
        else {
            GameScreen.touched = false;
        }

        if (com.badlogic.gdx.Gdx.input.isKeyPressed(4)) { this.tickFlicker(); }

        // Player and AI turn logic.
        if (GameScreen.inGame) {
            // While the listener reports a connection, aiming is driven remotely. The hand rises
            // at 70 px per second to y 600 until a spin is reported, and that spin hands the model
            // over at once.
            if (this.gameListener.isWatchConnected()) {
                if (GameScreen.playerTurn && this.aiming) {
                    this.zoomRate = 0.014f;

                    if (this.targetY < 600.0f) {
                        this.targetY += 70.0f * time;
                    }
                    else {
                        this.targetY = 600.0f;
                    }

                    if (this.gameListener.isWatchSpin()) {
                        this.aimReturning = false;
                        this.aimGrabbed = false;
                        this.targetY = 150.0f;
                        this.targetX = this.releaseX;
                        this.aiming = false;
                        this.autoAim = false;
                        this.heroReady = true;
                        this.swingCount = 0;

                        // Setup hero for throw.
                        this.hero.reset();
                        this.hero.handY = 50.0f;
                        this.hero.reachedTop = true;
                        this.hero.reachedBottom = false;
                    }
                }
            }
            else if (GameScreen.playerTurn && this.released && this.aiming) {
                // A flick release first slides the hand 200 px towards the centre at 700 px per
                // second. Which side it moves from depends on where the hand was let go; a release
                // exactly at x 240 does not move.
                if (this.flickRelease) {
                    if (this.releaseX < 240.0f) {
                        if (!this.flickDone) {
                            if (this.targetX < this.releaseX + 200.0f) {
                                this.targetX += 700.0f * time;
                            }
                            else {
                                this.targetX = this.releaseX + 200.0f;
                                this.flickDone = true;
                            }
                        }
                    }
                    else if (this.releaseX > 240.0f && !this.flickDone) {
                        if (this.targetX > this.releaseX - 200.0f) {
                            this.targetX -= 700.0f * time;
                        }
                        else {
                            this.targetX = this.releaseX - 200.0f;
                            this.flickDone = true;
                        }
                    }
                }

                // Drops the hand back to y 150 at 1200 px per second, so a release at 600 takes
                // 0.375 s. Once it is home, a flick release hands the model over, and a plain
                // release resumes the automatic swing.
                if (this.targetY > 150.0f) {
                    this.targetY -= 1200.0f * time;
                    this.aimReturning = true;
                }
                else {
                    this.aimReturning = false;
                    this.aimGrabbed = false;
                    this.targetY = 150.0f;

                    if (this.flickRelease) {
                        this.targetX = this.releaseX;
                        this.aiming = false;
                        this.autoAim = false;
                        this.heroReady = true;
                        this.swingCount = 0;

                        // Setup hero for throw.
                        this.hero.reset();
                        this.hero.handY = 50.0f;
                        this.hero.reachedTop = true;
                        this.hero.reachedBottom = false;
                    }
                }
            }

            // The opponent walks up to y 580 (mirrored) or 430, turning a fixed step per frame. It
            // then walks back down to y 90 at the faster speed, and the throw starts there.
            if (!GameScreen.playerTurn && this.oppTurn) { // Opponent walks in, then back.
                if (!this.oppLeaving) {
                    if ((this.oppMirrored && this.oppY < 580.0f) || (!this.oppMirrored && this.oppY < 430.0f)) {
                        this.oppY += this.oppSpeed * time;

                        if (!this.oppMirrored) {
                            if (this.oppAngle < -50.0f) {
                                this.oppAngle += 0.3f;
                            }
                        }
                        else if (this.oppAngle > -160.0f) {
                            this.oppAngle -= 0.6f;
                        }
                    }
                    else {
                        this.oppLeaving = true;
                        this.oppDone = false;
                        this.oppSpeed = 450.0f;
                    }
                }
                else if (!this.oppDone) {
                    if (this.oppY > 90.0f) {
                        this.oppY -= this.oppSpeed * time;

                        if (!this.oppMirrored) {
                            if (this.oppAngle > -150.0f) {
                                this.oppAngle -= 1.5f;
                            }
                        }
                        else if (this.oppAngle < -100.0f) {
                            this.oppAngle += 1.0f;
                        }
                    }
                    else { // Start the opponent's throw.
                        // The throw start mirrors the player's hand-over: the opponent's arm
                        // begins sliding in from y 280, and the model is set to land on the next
                        // update.
                        this.zoomRate = 0.008f;
                        this.oppDone = true;
                        this.oppTurn = false;
                        this.heroReady = true;
                        this.oppArmIn = true;

                        this.hero.reset();
                        this.hero.handY = 50.0f;
                        this.hero.reachedTop = true;
                        this.hero.reachedBottom = false;

                        this.oppX -= 0.0f;
                        this.oppY = 280.0f;
                    }
                }
            }

            // Throw reported by the listener.
            if (GameScreen.playerTurn & this.gameListener.isWatchConnected() && this.dragActive && this.gameListener.getWatchSwipe() > -1) {
                this.reverseThrow = false;
                this.dragActive = false;
                this.dropQueued = false;

                if (this.gameListener.getWatchSwipe() == 0) {
                    this.hero.targetAngle = 185.0f;
                }
                else if (this.gameListener.getWatchSwipe() == 1) {
                    this.hero.targetAngle = 220.0f;
                }
                else if (this.gameListener.getWatchSwipe() == 2) {
                    this.hero.targetAngle = 85.0f;
                }
                else if (this.gameListener.getWatchSwipe() == 3) {
                    this.hero.targetAngle = 80.0f;
                }

                if (this.hero.targetAngle == 85.0f || this.hero.targetAngle == 80.0f) {
                    if (new Random().nextInt(2) == 0) {
                        this.hero.directionRight = false;
                    }
                    else {
                        this.hero.directionRight = true;
                    }
                }

                this.hero.launch();
            }

            // Update player throwing line.
            if (GameScreen.playerTurn && this.dragActive && !this.released) {
                // The line's far end creeps towards the finger at 100 px per second, only in the
                // direction that shortens it for the current throw side.
                if (this.hero.directionRight) {
                    if (this.lineX > this.dragX) { this.lineX -= 100.0f * time; }
                }
                else if (this.lineX < this.dragX) { this.lineX += 100.0f * time; }
            }

            // Update power bar.
            if (this.forceActive && this.forceAnimating) {
                if (!this.forceLocked) {
                    if (this.forceLevel < this.forceTarget + 20.0f) {
                        this.forceLevel += 500.0f * time;
                    }
                    else {
                        this.forceLocked = true;
                    }
                }
                else if (this.forceLevel > this.forceTarget) {
                    this.forceLevel -= 100.0f * time;
                }
                else {
                    this.forceLevel = this.forceTarget;
                    this.forceLocked = (this.forceAnimating = false);
                }
            }
        }
        else {
            this.bubbleField.update(time, this.gameListener);
        }

        // Once the banner has slid from 805 to 500 at 500 px per second (about 0.6 s), it waits
        // 1.5 s. The result is then written to prefs, flushed, and a new screen opens.
        if (GameScreen.won) {
            if (this.bannerY > 500) {
                this.bannerY = (int) (this.bannerY - 500.0f * time);
            }
            else {
                if (this.roundStartMs == 0L) {
                    this.roundStartMs = TimeUtils.millis();
                }

                this.roundTimer = (TimeUtils.millis() - this.roundStartMs) / 1000.0f;

                if (this.roundTimer >= 1.5f) {
                    this.prefs.putBoolean("oppLost", true);
                    this.prefs.putInteger("playerWins", this.prefs.getInteger("playerWins") + 1);

                    if (this.playerHand.equals("kubolor")) { this.prefs.putInteger("kubolorWins", this.prefs.getInteger("kubolorWins") + 1); }
                    else if (this.playerHand.equals("odeneho")) { this.prefs.putInteger("odenehoWins", this.prefs.getInteger("odenehoWins") + 1); }
                    else if (this.playerHand.equals("dadaba")) { this.prefs.putInteger("dadabaWins", this.prefs.getInteger("dadabaWins") + 1); }
                    else if (this.playerHand.equals("opeimu")) { this.prefs.putInteger("opeimuWins", this.prefs.getInteger("opeimuWins") + 1); }
                    else if (this.playerHand.equals("oldSoldier")) { this.prefs.putInteger("oldSoldierWins", this.prefs.getInteger("oldSoldierWins") + 1); }

                    this.prefs.flush();
                    this.game.setScreen(new com.melvetia.alikoto.screen.GameScreen(this.game));
                    this.markDisposed();
                }
            }
        }
        else if (GameScreen.lost) {
            if (this.bannerY > 500) {
                this.bannerY = (int) (this.bannerY - 500.0f * time);
            }
            else {
                if (this.roundStartMs == 0L) {
                    this.roundStartMs = TimeUtils.millis();
                }

                this.roundTimer = (TimeUtils.millis() - this.roundStartMs) / 1000.0f;

                if (this.roundTimer >= 1.5f) {
                    this.prefs.putBoolean("playerLost", true);
                    // The counter key uses the display name after truncation, so a name longer
                    // than 14 characters is stored under its shortened form.
                    this.prefs.putInteger(this.oppName + "Wins", this.prefs.getInteger(this.oppName + "Wins", 0) + 1);

                    if (this.playerHand.equals("kubolor")) { this.prefs.putInteger("kubolorLosses", this.prefs.getInteger("kubolorLosses") + 1); }
                    else if (this.playerHand.equals("odeneho")) { this.prefs.putInteger("odenehoLosses", this.prefs.getInteger("odenehoLosses") + 1); }
                    else if (this.playerHand.equals("dadaba")) { this.prefs.putInteger("dadabaLosses", this.prefs.getInteger("dadabaLosses") + 1); }
                    else if (this.playerHand.equals("opeimu")) { this.prefs.putInteger("opeimuLosses", this.prefs.getInteger("opeimuLosses") + 1); }
                    else if (this.playerHand.equals("oldSoldier")) { this.prefs.putInteger("oldSoldierLosses", this.prefs.getInteger("oldSoldierLosses") + 1); }

                    this.prefs.flush();
                    this.game.setScreen(new com.melvetia.alikoto.screen.GameScreen(this.game));
                    this.markDisposed();
                }
            }
        }

        // Checked last, after the win and loss handling of the same frame.
        if (GameScreen.quitting) {
            this.game.setScreen(new PenScreen(this.game));
            this.stopSpinSound();
            this.markDisposed();
        }
    }

    @Override
    public boolean zoom(final float x, final float y) {
        return true;
    }

    @Override
    public boolean tap(final float x, final float y, final int count, final int button) {
        return false;
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void drawScene(final float time) {
        if (!this.disposed) {
            final com.badlogic.gdx.graphics.GL20 gl = com.badlogic.gdx.Gdx.gl;

            gl.glClear(16640);

            // The fixed layout projection is rebuilt on every frame; while zooming, the camera's
            // matrix is used instead so the scene zooms around its centre.
            this.projMatrix.setToOrtho2D(0.0f, 0.0f, 480.0f, 800.0f);

            if (this.zooming) {
                this.batch.a(this.camera.combined);
                this.camera.update();
            }
            else {
                this.batch.a(this.projMatrix);
            }

            this.batch.b();
            this.batch.h();

            this.batch.a(com.badlogic.gdx.graphics.Color.WHITE);

            this.batch.a(this.bgRegion, 0.0f, 0.0f, 480.0f, 800.0f);

            this.waterFrame = this.frameAnimB.getKeyFrame(this.stateTime, true);
            this.batch.a(this.waterFrame, 0.0f, 0.0f, 480.0f, 333.0f);
            this.batch.a(this.oppSideRegion, 0.0f, 292.0f, 480.0f, 428.0f);

            this.batch.a(this.cloudRegion, 0.0f, -87.0f, 241.0f, 233.0f, 482.0f, 466.0f, 1.0f, 1.0f, this.titleAngle, false);

            if (GameScreen.inGame) {
                if (GameScreen.playerTurn) { // Draw the player's aiming hand.
                    if (this.autoAim || this.aiming) {
                        // While the hand is being dragged, it is drawn at the finger; otherwise it
                        // is drawn at the target. Left of centre it is drawn from items10Texture
                        // with the same source rectangle as dotRegion, so both sides use the same
                        // picture.
                        if (!this.released && !this.gameListener.isWatchConnected()) {
                            if (this.dragX < 240.0f) { this.batch.a(this.items10Texture, this.dragX - 70.0f, this.dragY - 70.0f, 140.0f, 130.0f, 5, 440, 169, 182, true, false); }
                            else { this.batch.a(this.dotRegion, this.dragX - 70.0f, this.dragY - 70.0f, 130.0f, 140.0f); }
                        }
                        else if (this.targetX < 240.0f) { this.batch.a(this.items10Texture, this.targetX - 70.0f, this.targetY - 70.0f, 130.0f, 140.0f, 5, 440, 169, 182, true, false); }
                        else { this.batch.a(this.dotRegion, this.targetX - 70.0f, this.targetY - 70.0f, 130.0f, 140.0f); }
                    }
                }
                else if (this.oppTurn) { // Draw the opponent walking in.
                    // Above y 220 the walking pose is drawn; from there down the figure switches
                    // to the standing pose beside the dot sprite.
                    if (this.oppY > 220.0f) {
                        this.batch.a(this.oppPoseRegion, this.oppX - 140.0f, this.oppY + 100.0f, this.oppPoseRegion.d() / 2.0f, 0.0f, this.oppPoseRegion.e() / 1.9f, this.oppPoseRegion.d() / 1.9f, 1.0f, 1.0f, this.oppAngle, false);
                    }
                    else {
                        this.batch.a(this.dotRegion, this.oppX - 80.0f, this.oppY + 100.0f, 112.666664f, 0.0f, 99.41176f, 107.05882f, 1.0f, 1.0f, -70.0f, false);

                        // Each call on a shared region before a draw is matched by the same call
                        // after the draw, in every opponent branch here.
                        if (this.oppMirrored) {
                            this.oppAltRegion.a(true, false);
                        }

                        this.batch.a(this.oppAltRegion, this.oppX - 140.0f, 280.0f, this.oppAltRegion.d() / 2.2f, this.oppAltRegion.e() / 2.2f);

                        if (this.oppMirrored) {
                            this.oppAltRegion.a(true, false);
                        }
                    }
                }
                else if (this.heroReady || this.oppReleased) { // Draw the opponent's hand.
                    // Before the release, the standing pose is drawn. After the release and before
                    // the model lands, the release pose is drawn. After landing, mirrored
                    // opponents draw stageRegion while celebrating and the standing pose
                    // otherwise.
                    if (!this.oppReleased) {
                        if (this.oppMirrored) {
                            this.oppAltRegion.a(true, false);
                        }
                        this.batch.a(this.oppAltRegion, this.oppX, this.oppY, this.oppAltRegion.d() / 2.2f, this.oppAltRegion.e() / 2.2f);

                        if (this.oppMirrored) {
                            this.oppAltRegion.a(true, false);
                        }
                    }
                    else if (!this.hitDone) {
                        this.oppPanelRegion.a(true, false);
                        this.batch.a(this.oppPanelRegion, this.oppX, this.oppY, this.oppPanelRegion.d() / 2.2f, this.oppPanelRegion.e() / 2.2f);
                        this.oppPanelRegion.a(true, false);
                    }
                    else if (this.oppMirrored) {
                        if (this.celebrating) {
                            this.batch.a(this.stageRegion, this.oppX - 10.0f, this.oppY + 10.0f, 123.0f, 91.5f);
                        }
                        else {
                            if (this.oppMirrored) {
                                this.oppAltRegion.a(true, false);
                            }
                            this.batch.a(this.oppAltRegion, this.oppX, this.oppY, this.oppAltRegion.d() / 2.2f, this.oppAltRegion.e() / 2.2f);

                            if (this.oppMirrored) {
                                this.oppAltRegion.a(true, false);
                            }
                        }
                    }
                    else {
                        if (this.oppMirrored) {
                            this.oppAltRegion.a(true, false);
                        }
                        this.batch.a(this.oppAltRegion, this.oppX, this.oppY, this.oppAltRegion.d() / 2.2f, this.oppAltRegion.e() / 2.2f);

                        if (this.oppMirrored) {
                            this.oppAltRegion.a(true, false);
                        }
                    }
                }

                this.batch.d();

                // The shadow and splash pass and the model are drawn between the two groups, so
                // they sit over the background and the opponent but under the labels and the HUD.
                if (this.heroReady) {
                    this.drawHeroShadow(this.hero);
                }

                if (this.hero.visible) {
                    this.drawModel(gl, time);
                }

                this.batch.b();
                this.batch.h();

                this.batch.a(com.badlogic.gdx.graphics.Color.WHITE);

                // Trick labels.
                if (this.celebrating) {
                    this.batch.a(this.frameRegionAo, 150.0f, this.trickTitleY, this.frameRegionAo.d() / 1.4f, this.frameRegionAo.e() / 1.4f);
                    this.batch.a(this.frameRegionAp, this.trickCaptionX, this.trickCaptionY, this.frameRegionAp.d() / 1.5f, this.frameRegionAp.e() / 1.5f);
                }

                // Power bar.
                if (this.forceActive) {
                    this.batch.a(this.frameRegionW, 12.0f, 165.0f, 14.0f, 348.0f);
                    // The fill height is forceLevel directly, so the bar can briefly draw taller
                    // than its 348 px frame while it overshoots by 20.
                    this.batch.a(this.frameRegionX, 13.0f, 166.0f, 11.0f, this.forceLevel);
                    this.batch.a(this.frameRegionY, 0.0f, 342.0f, 36.0f, 4.0f);
                }

                // Throwing line while the player drags.
                if (GameScreen.playerTurn && this.dragActive && !this.released) {
                    if (this.hero.directionRight) {
                        // The line width is the distance between lineX and dragX plus 10, taken in
                        // the order that is positive for the current throw side.
                        this.batch.a(this.frameRegionV, this.lineX - 10.0f, this.dragY, this.lineX - this.dragX + 10.0f, 41.0f);
                    }
                    else {
                        this.batch.a(this.frameRegionV, this.lineX - 10.0f, this.dragY, this.dragX - this.lineX + 10.0f, 41.0f);
                    }
                }
            }
            else {
                this.batch.a(this.groundRegion, 0.0f, 123.0f, 483.0f, 28.0f);
                this.bubbleField.render(this.batch, this.gameListener);
            }

            // Draw HUD.
            this.batch.a(this.frameRegionZ, 0.0f, 695.0f, 480.0f, 106.0f);
            this.batch.a(this.playerHandRegion, 40.0f, 755.0f, this.playerHandRegion.d() / 7.0f, this.playerHandRegion.e() / 7.0f);

            this.batch.a(this.avatarRegion, 402.0f, 704.0f, 70.0f, 72.0f);
            this.batch.a(this.oppHeadRegion, 404.0f, 704.0f, 70.0f, 71.0f);
            this.oppBodyRegion.a(true, false);
            this.batch.a(this.oppBodyRegion, 375.0f, 757.0f, this.oppBodyRegion.d() / 6.0f, this.oppBodyRegion.e() / 6.0f);
            this.oppBodyRegion.a(true, false);

            this.nameFont.draw(this.batch, this.playerName, 98.0f, 765.0f);
            this.nameFont.draw(this.batch, this.oppName, 293.0f, 765.0f);

            this.scoreFont.draw(this.batch, "" + GameScreen.playerScore, 100.0f, 737.0f);
            this.scoreFont.draw(this.batch, "" + GameScreen.opponentScore, 350.0f, 737.0f);

            // Only prize strings 5 or 6 characters long are drawn, each with the prize icon placed
            // to its right. For example, "1,000" is drawn at x 172 and "10,000" at x 160.
            if (this.prizeText.length() == 5) {
                this.prizeFont.draw(this.batch, "" + this.prizeText, 172.0f, 735.0f);
                this.batch.a(this.frameRegionAc, 251.0f, 708.0f, 53.68421f, 37.36842f);
            }
            else if (this.prizeText.length() == 6) {
                this.prizeFont.draw(this.batch, "" + this.prizeText, 160.0f, 735.0f);
                this.batch.a(this.frameRegionAc, 260.0f, 708.0f, 53.68421f, 37.36842f);
            }

            this.batch.a(this.frameRegionAd, 0.0f, 670.0f, 228.0f, 18.0f);
            this.batch.a(this.frameRegionAf, 216.0f, 676.0f, GameScreen.progressWidthLeft, 9.0f);
            this.batch.a(this.frameRegionAe, 252.0f, 670.0f, 228.0f, 18.0f);
            this.batch.a(this.frameRegionAf, 264.0f, 676.0f, GameScreen.progressWidthRight, 9.0f);

            if (this.menuOpen) {
                this.batch.a(this.frameRegionAa, 379.0f, 361.0f, 102.0f, 208.0f);
                if (!GameScreen.soundOn) {
                    this.batch.a(this.frameRegionAb, 414.0f, 380.0f, 30.0f, 33.0f);
                }
            }

            // Winning and losing banners.
            if (GameScreen.won) {
                this.batch.a(this.bubbleRegionA, 140.0f, this.bannerY - 60, 205.0f, 143.0f);
                this.batch.a(this.tipRegionA, 164.0f, this.bannerY);
            }
            else if (GameScreen.lost) {
                this.batch.a(this.bubbleRegionA, 115.0f, this.bannerY - 80, 250.0f, 180.0f);
                this.batch.a(this.barRegion, 140.0f, this.bannerY);
            }

            this.batch.d();
        }
    }

    @Override
    public boolean panStop(final float x, final float y, final int pointer, final int button) {
        boolean b = true;

        if (!GameScreen.playerTurn) {
            b = false;
        }
        else if (GameScreen.inGame) {
            if (this.aiming && this.aimGrabbed) { // Release the aim.
                this.released = (this.autoAim = true);
                this.targetX = this.dragX;
                this.targetY = this.dragY;
                this.releaseX = this.targetX;

                if (this.dragY >= 500.0f) {
                    this.flickRelease = true;
                }

                this.playSoundVolume(this.dragFallSound, 0.3f);
            }
            else if (this.dragActive) {
                this.released = true;
            }
        }
        else {
            this.bubbleField.onRelease();
        }

        return b;
    }

    @Override
    public void markDisposed() {
        this.disposed = true;

        // Dispose all disposables.
        this.dropSound.dispose();
        this.hitSound.dispose();
        this.toppleSound.dispose();
        this.slideSound.dispose();
        this.stretchSound.dispose();
        this.dragFallSound.dispose();
        this.applauseSound.dispose();
        this.hahaSound.dispose();
        GameScreen.spinSound.dispose();
        GameScreen.coolSound.stop();
        GameScreen.coolSound.dispose();
        this.starSound.dispose();
        this.items4Texture.dispose();
        this.items2Texture.dispose();
        this.items11Texture.dispose();
        this.items5Texture.dispose();
        this.items9Texture.dispose();
        this.items10Texture.dispose();
        this.bgTexture.dispose();
        this.stoneTexture.dispose();
        this.levelLogosTexture.dispose();
        this.oldSoldierTexture.dispose();
        this.scoreFont.dispose();
        this.prizeFont.dispose();
        this.obroniTexture.dispose();
        this.daDabaTexture.dispose();
        this.spinnersTexture.dispose();
        this.cashSound.dispose();
        this.whistleSound.dispose();
        this.waterTexture.dispose();
        this.water2Texture.dispose();
        this.ohSound.dispose();
        this.hitLowSound.dispose();
        this.batch.c();
        this.penModel.dispose();
        this.penTexture.dispose();
        this.modelBatch.dispose();
        this.nameFont.dispose();

        this.bubbleField.dispose();
    }

    /**
     * The pen-top model of one round, together with the whole throw sequence: drop, landing,
     * rising, holding with spin, flick, flip and settle. It reads and writes many of the outer
     * screen's fields directly, and update picks the player's or the opponent's version of the
     * sequence each frame.
     */
    class Hero extends com.badlogic.gdx.graphics.g3d.ModelInstance {
        public boolean rising;
        public boolean inHand;
        public boolean flipDone;
        public boolean swinging;
        public boolean swayBackDone;
        public boolean swayForwardDone;
        public boolean flipping;
        public boolean outOfBounds;
        /**
         * 2D drop height of the aim sprite before landing. A value of 50 counts as landed.
         */
        public float handY;
        public float targetAngle;
        /**
         * Spin threshold for the opponent's release, taken from pickRandomTrick when the model
         * settles in the hand.
         */
        public float holdLimit;
        public boolean auxFlag;
        public boolean reachedTop;
        public boolean reachedBottom;
        public boolean visible;
        public boolean directionRight;
        public boolean liftDone;
        public boolean tipForward;
        public boolean passedTarget;
        float rollAngle;
        public int topOffset;
        public int bottomOffset;
        public int maxOffset;
        public int rightOffset;
        public int rotationStep;
        public int frameIndex;
        float elapsed;
        /**
         * Degrees turned about Y per frame while the model is held or settling. It starts at 11,
         * rises by 1.4 per second to spinMax 17.6, then falls without a lower bound; below 3 a
         * held model topples. After a flip it is reused as a climb from 1 to 7.
         */
        public float spinAngle;
        public float tiltAngle;
        /**
         * Rate of spin change per second. Its sign flips when spinAngle reaches spinMax, so the
         * spin rises once and then keeps falling.
         */
        public float spinDelta;
        /**
         * Degrees per second added to tiltAngle during a flip. It is 9 by default, and launch
         * lowers it to 7 or 5 for some late releases.
         */
        public float flipSpeed;
        public float spinMax;
        public float handSpeed;
        public boolean dropping;
        /**
         * Translation of the model, refreshed from transform at the start of each update and read
         * by the outer screen's clamps and projection.
         */
        public i position;
        public float boundsWidth;
        public float boundsHeight;
        com.badlogic.gdx.math.Quaternion rotation;
        Random random;

        /**
         * reset runs first so every phase flag is set before the scratch objects exist. The
         * model's bounds are measured once, and drawModel uses the height to lower the projected
         * position.
         */
        public Hero(final Model model, final float posX, final float posY, final float posZ) {
            super(model, posX, posY, posZ);

            this.reset();
            this.position = new i();
            this.boundsWidth = model.calculateBoundingBox(new com.badlogic.gdx.math.collision.BoundingBox()).getWidth();
            this.boundsHeight = model.calculateBoundingBox(new com.badlogic.gdx.math.collision.BoundingBox()).getHeight();
            this.rotation = new com.badlogic.gdx.math.Quaternion();
            this.random = new Random();
        }

        /**
         * Player throw sequence. The aim sprite rises and falls to land, the model climbs and
         * drops into the hand, sways while spinning until flicked or toppled, flips towards
         * targetAngle, settles into a resting pose, and then the labels fly off before the round
         * ends. Each phase is a branch chosen by the flags set at the end of the previous phase,
         * so exactly one phase runs per update.
         */
        private void updatePlayerThrow(final float time) {
            this.transform.getTranslation(this.position);

            if (this.dropping) {
                if (!this.reachedTop) {
                    // The drop climbs from 120 to 650 at 1200 px per second (about 0.44 s), then
                    // falls back to 50 (0.5 s).
                    if (this.handY < 650.0f) {
                        this.handY += this.handSpeed * time;
                    }
                    else {
                        this.reachedTop = true;
                        this.reachedBottom = false;
                    }
                }
                else if (!this.reachedBottom) {
                    if (this.handY > 50.0f) {
                        this.handY -= this.handSpeed * time;
                    }
                    else {
                        // Landing: spinning starts, the model becomes visible, and 2 points go to
                        // the player and to the persisted score. A coin toss decides which way the
                        // model will topple if it is not flicked in time.
                        this.swinging = (this.rising = true);
                        this.reachedTop = false;
                        this.reachedBottom = true;
                        this.visible = true;
                        this.dropping = false;
                        this.handSpeed = 4.5f;
                        GameScreen.this.playSound(GameScreen.this.hitLowSound);

                        if (new Random().nextInt(2) == 0) {
                            this.tipForward = true;
                        }

                        GameScreen.playerScore += 2;

                        GameScreen.this.prefs.putInteger("score", GameScreen.this.prefs.getInteger("score", 0) + 2).flush();
                    }
                }
            }
            else if (this.rising) {
                if (!this.reachedTop) {
                    // After landing, the model climbs at 15 units per second to 8, then drops back
                    // to -3.5. There it counts as held: the camera zoom, the throw line, the power
                    // bar and the spin loop all start.
                    if (this.position.b < 8.0f) {
                        this.transform.translate(0.0f, 15.0f * time, 0.0f);
                    }
                    else {
                        this.reachedTop = true;
                    }
                }
                else if (this.position.b > -3.5f) {
                    this.transform.translate(0.0f, -15.0f * time, 0.0f);
                }
                else {
                    this.rising = false;
                    this.inHand = true;

                    GameScreen.this.zooming = (GameScreen.this.zoomingIn = true);
                    GameScreen.this.dragActive = true;
                    GameScreen.this.released = true;
                    GameScreen.this.forceActive = true;
                    GameScreen.this.forceLevel = 0.0f;

                    // Play spinning loop.
                    if (GameScreen.soundOn) {
                        GameScreen.spinSound.setVolume(0.5f);
                        GameScreen.spinSound.setLooping(true);
                        GameScreen.spinSound.play();
                        GameScreen.this.spinStopped = false;
                    }
                }
            }

            // Knocked out when moved too far to the side.
            if (!GameScreen.this.hitDone && (this.inHand || this.flipping) && (GameScreen.this.heroOffset < -2.8f || GameScreen.this.heroOffset > 2.8f)) {
                this.outOfBounds = true;
                this.spinAngle = 1.0f;
                this.flipping = false;
                this.inHand = true;
            }

            if (this.inHand) {
                GameScreen.this.updateCameraReturn();

                // A held model sways in depth at 3 units per second between -3 and -12, about 3 s
                // each way.
                if (!this.swayForwardDone) {
                    if (this.position.c < -3.0f) {
                        this.transform.translate(0.0f, 0.0f, 3.0f * time);
                    }
                    else {
                        this.swayForwardDone = true;
                        this.swayBackDone = false;
                    }
                }
                else if (!this.swayBackDone) {
                    if (this.position.c > -12.0f) {
                        this.transform.translate(0.0f, 0.0f, -3.0f * time);
                    }
                    else {
                        this.swayBackDone = true;
                        this.swayForwardDone = false;
                    }
                }

                // The model topples when the spin falls below 3. With the default values, that
                // happens about 10 s after the spin peaks if nobody flicks.
                if (this.spinAngle < 3.0f) {
                    this.spinAngle = 1.0f;
                    GameScreen.this.stopSpinLoop();

                    if (this.position.b > -5.0f) {
                        this.transform.translate(0.0f, -6.0f * time, 0.0f);
                    }

                    // Topple over.
                    if (this.tipForward) {
                        // The model is tipped 50 degrees one way or the other once, its hand state
                        // is cleared, and missWait starts the 2 s pause before the turn passes.
                        this.transform.rotate(1.0f, 0.0f, 0.0f, 50.0f);
                        this.swinging = (this.inHand = false);
                        GameScreen.this.dragActive = false;
                        GameScreen.this.playSound(GameScreen.this.cashSound);
                        GameScreen.this.missWait = true;
                    }
                    else {
                        this.transform.rotate(1.0f, 0.0f, 0.0f, -50.0f);
                        this.swinging = (this.inHand = false);
                        GameScreen.this.dragActive = false;
                        GameScreen.this.playSound(GameScreen.this.cashSound);
                        GameScreen.this.missWait = true;
                    }
                }
            }
            else if (this.flipping) {
                if (!this.flipDone) {
                    // Whatever the angle checks decide, a flip that has run for 3 s is ended; the
                    // scoring targets also play the hit sound at that point.
                    if (GameScreen.this.heroStartMs == 0L) {
                        GameScreen.this.heroStartMs = TimeUtils.millis();
                    }

                    GameScreen.this.heroTimer = (TimeUtils.millis() - GameScreen.this.heroStartMs) / 1000.0f;

                    if (GameScreen.this.heroTimer >= 3.0f) {
                        this.flipDone = true;
                        this.tiltAngle = 0.0f;

                        if (this.targetAngle == 185.0f || this.targetAngle == 220.0f) {
                            GameScreen.this.playSound(GameScreen.this.hitSound);
                        }
                    }

                    if (this.directionRight) {
                        // Drift back to the centre.
                        if (GameScreen.this.heroOffset < 0.0f) {
                            GameScreen.this.heroOffset += 10.0f * time;
                        }
                        else if (GameScreen.this.heroOffset > 0.0f) {
                            GameScreen.this.heroOffset -= 10.0f * time;
                        }

                        // For the 85 target, the flip must first pass 85 and then come back to it.
                        // A simple "reached" test would stop at once, because the turn starts near
                        // that value.
                        if (this.targetAngle == 85.0f) {
                            this.tiltAngle += this.flipSpeed * time;

                            if (!this.passedTarget && this.transform.getRotation(this.rotation).getAngleAround(i.f) >= this.targetAngle) {
                                this.passedTarget = true;
                            }
                            else if (this.passedTarget && this.transform.getRotation(this.rotation).getAngleAround(i.f) <= this.targetAngle) {
                                this.flipDone = true;
                                this.tiltAngle = 0.0f;
                                this.passedTarget = false;
                            }
                        }
                        else {
                            if (this.transform.getRotation(this.rotation).getAngleAround(i.f) < this.targetAngle) {
                                this.tiltAngle += this.flipSpeed * time;
                            }

                            if (this.transform.getRotation(this.rotation).getAngleAround(i.f) >= this.targetAngle) {
                                this.flipDone = true;
                                this.tiltAngle = 0.0f;

                                if (this.targetAngle == 185.0f || this.targetAngle == 220.0f) {
                                    GameScreen.this.playSound(GameScreen.this.hitSound);
                                }
                            }
                        }
                    }
                    else {
                        // Drift back to the centre.
                        if (GameScreen.this.heroOffset < 0.0f) {
                            GameScreen.this.heroOffset += 10.0f * time;
                        }
                        else if (GameScreen.this.heroOffset > 0.0f) {
                            GameScreen.this.heroOffset -= 10.0f * time;
                        }

                        this.tiltAngle -= this.flipSpeed * time;

                        // Turning the other way, the 220 target is judged by passing 140 and
                        // coming back to it, and the 85 target by passing and returning to 85.
                        // Other targets end once the angle exceeds the target.
                        if (this.targetAngle == 220.0f) {
                            if (!this.passedTarget && this.transform.getRotation(this.rotation).getAngleAround(i.f) >= 140.0f) {
                                this.passedTarget = true;
                            }
                            else if (this.passedTarget && this.transform.getRotation(this.rotation).getAngleAround(i.f) <= 140.0f) {
                                this.flipDone = true;
                                this.tiltAngle = 0.0f;
                                GameScreen.this.playSound(GameScreen.this.hitSound);
                                this.passedTarget = false;
                            }
                        }
                        else if (this.targetAngle == 85.0f) {
                            if (!this.passedTarget && this.transform.getRotation(this.rotation).getAngleAround(i.f) >= this.targetAngle) {
                                this.passedTarget = true;
                            }
                            else if (this.passedTarget && this.transform.getRotation(this.rotation).getAngleAround(i.f) <= this.targetAngle) {
                                this.flipDone = true;
                                this.tiltAngle = 0.0f;
                                this.passedTarget = false;
                            }
                        }
                        else if (this.transform.getRotation(this.rotation).getAngleAround(i.f) > this.targetAngle) {
                            this.flipDone = true;
                            this.tiltAngle = 0.0f;
                        }
                    }

                    // Scoring flips also rise at 7 units per second to -0.5, then sink at 3.5
                    // units per second towards -8, so the model hops while it turns.
                    if (this.targetAngle == 185.0f || this.targetAngle == 220.0f) {
                        if (!this.liftDone) {
                            if (this.position.b < -0.5f) {
                                this.transform.translate(0.0f, 7.0f * time, 0.0f);
                            }
                            else {
                                this.liftDone = true;
                            }
                        }
                        else if (this.position.b > -8.0f) {
                            this.transform.translate(0.0f, -3.5f * time, 0.0f);
                        }
                    }
                }
                else if (this.spinAngle < 7.0f) {
                    // After the flip, the spin climbs by 0.08 per frame from 1 to 7, about 75
                    // frames, before the model sinks at 3 units per second to -8.
                    this.spinAngle = (float) (this.spinAngle + 0.08);
                }
                else if (this.position.b > -8.0f) {
                    this.transform.translate(0.0f, -3.0f * time, 0.0f);
                }
                else {
                    // Set the final resting pose.
                    if (this.directionRight) {
                        if (this.targetAngle != 185.0f && this.targetAngle != 220.0f) {
                            if (this.targetAngle == 85.0f) {
                                this.transform.setToRotation(0.0f, 0.0f, 1.0f, -this.targetAngle);
                            }
                            else {
                                this.transform.setToRotation(0.0f, 0.0f, 1.0f, this.targetAngle);
                            }
                        }
                        else {
                            this.transform.setToRotation(0.0f, 0.0f, 1.0f, 185.0f);
                        }
                    }
                    else if (this.targetAngle == 80.0f) {
                        this.transform.setToRotation(0.0f, 0.0f, 1.0f, -this.targetAngle);
                    }
                    else if (this.targetAngle == 220.0f) {
                        this.transform.setToRotation(0.0f, 0.0f, 1.0f, 185.0f);
                    }
                    else {
                        this.transform.setToRotation(0.0f, 0.0f, 1.0f, this.targetAngle);
                    }

                    this.transform.rotate(1.0f, 0.0f, 0.0f, 15.0f);
                    this.transform.setTranslation(0.0f, -8.0f, this.position.c);
                    this.spinAngle = 0.0f;
                    this.flipDone = (this.flipping = false);

                    GameScreen.this.hitDone = true;
                    GameScreen.this.playSound(GameScreen.this.toppleSound);

                    // Only the 185 and 220 targets count as a trick: they celebrate and add 5
                    // points to the player and to the persisted score. Other targets play the
                    // disappointed sound.
                    if (this.targetAngle != 185.0f && this.targetAngle != 220.0f) {
                        GameScreen.this.playSoundVolume(GameScreen.this.ohSound, 0.8f);
                    }
                    else {
                        GameScreen.this.celebrating = true;
                        GameScreen.this.playSoundVolume(GameScreen.this.applauseSound, 0.2f);

                        GameScreen.playerScore += 5;
                        GameScreen.this.prefs.putInteger("score", GameScreen.this.prefs.getInteger("score", 0) + 5).flush();
                    }
                }
            }
            else if (GameScreen.this.hitDone) {
                // The caption drifts at 150 px per second towards x 500 and y 850, while the title
                // rises at 500 px per second to 500. The end-of-round steps wait for the title.
                if (GameScreen.this.trickCaptionX < 500) {
                    GameScreen.this.trickCaptionX = (int) (GameScreen.this.trickCaptionX + 150.0f * time);
                }
                if (GameScreen.this.trickCaptionY < 850) {
                    GameScreen.this.trickCaptionY = (int) (GameScreen.this.trickCaptionY + 150.0f * time);
                }

                if (GameScreen.this.trickTitleY < 500) {
                    GameScreen.this.trickTitleY = (int) (GameScreen.this.trickTitleY + 500.0f * time);
                }
                else {
                    GameScreen.this.trickTitleY = 500;

                    // After a miss the turn passes to the opponent as soon as the title arrives.
                    // After a trick, the star plays once, the labels hide between 2 and 2.5 s, and
                    // at 2.5 s play goes to bubbleField with playerTurn left as it is.
                    if (this.targetAngle != 185.0f && this.targetAngle != 220.0f) {
                        GameScreen.playerTurn = false;
                        GameScreen.this.resetRound();
                        this.reset();
                        GameScreen.this.resetCamera();
                        GameScreen.holding = false;
                        GameScreen.this.oppTurn = true;
                    }
                    else {
                        if (!GameScreen.this.starPlayed) {
                            GameScreen.this.playSound(GameScreen.this.starSound);
                            GameScreen.this.starPlayed = true;
                        }

                        if (GameScreen.this.roundStartMs == 0L) {
                            GameScreen.this.roundStartMs = TimeUtils.millis();
                        }

                        GameScreen.this.roundTimer = (TimeUtils.millis() - GameScreen.this.roundStartMs) / 1000.0f;

                        if (GameScreen.this.roundTimer >= 2.0f && GameScreen.this.roundTimer < 2.5f) {
                            GameScreen.this.celebrating = false;
                        }
                        else if (GameScreen.this.roundTimer >= 2.5f) {
                            GameScreen.this.bubbleField.reset();
                            GameScreen.this.resetRound();
                            this.reset();
                            GameScreen.this.resetCamera();
                            GameScreen.holding = false;
                            GameScreen.this.oppTurn = true;
                            GameScreen.this.gameListener.clearWatchSpinAndFake();
                            GameScreen.inGame = false;
                            GameScreen.this.gameListener.sendToWatch(GameScreen.this.playerHand);

                            if (GameScreen.this.gameListener.isWatchConnected()) {
                                GameScreen.watchConnected = true;
                            }
                        }
                    }
                }
            }
            else if (GameScreen.this.missWait) {
                // After a topple, the turn passes to the opponent 2 s later, measured by
                // wall-clock time.
                if (GameScreen.this.waitStartMs == 0L) {
                    GameScreen.this.waitStartMs = TimeUtils.millis();
                }

                GameScreen.this.waitTimer = (TimeUtils.millis() - GameScreen.this.waitStartMs) / 1000.0f;

                if (GameScreen.this.waitTimer >= 2.0f) {
                    GameScreen.playerTurn = false;
                    GameScreen.this.resetRound();
                    this.reset();
                    GameScreen.this.resetCamera();
                    GameScreen.holding = false;
                    GameScreen.this.oppTurn = true;
                }
            }

            // Spin the model back and forth.
            if (this.swinging) {
                // The spin step runs every update while swinging, and this is what drives the
                // rise-then-fall shape of spinAngle.
                if (this.spinAngle >= this.spinMax) {
                    this.spinDelta = -this.spinDelta;
                }

                this.spinAngle += this.spinDelta * time;
            }

            if (this.rising || this.inHand) {
                if (this.topOffset < 600) { this.topOffset = (int) (this.topOffset + 250.0f * time); }
                if (this.bottomOffset > -200) { this.bottomOffset = (int) (this.bottomOffset - 250.0f * time); }
                if (this.rightOffset < 900) { this.rightOffset = (int) (this.rightOffset + 250.0f * time); }

                this.rotationStep = (int) (this.rotationStep + 10.0f);
                this.rollAngle += -4.0f;

                if (GameScreen.this.pocketX < 500.0f) {
                    GameScreen.this.pocketX = GameScreen.this.pocketX + 150.0f * time;
                }

                if (GameScreen.this.pocketY < 850.0f) {
                    GameScreen.this.pocketY = GameScreen.this.pocketY + 180.0f * time;
                }
            }
        }

        // Starts the flip and picks the trick labels from the current spin.
        private void launch() {
            this.flipping = true;
            GameScreen.this.heroReady = false;
            this.swinging = false;
            this.inHand = false;

            if (this.targetAngle == 185.0f || this.targetAngle == 220.0f) {
                if (this.spinDelta > 0.0f) {
                    if (this.spinAngle >= 11.0f && this.spinAngle <= 15.0f) {
                        if (this.spinAngle < 13.0f) {
                            GameScreen.this.frameRegionAo = GameScreen.this.frameRegionAj;
                        }
                        else {
                            GameScreen.this.frameRegionAo = GameScreen.this.frameRegionAh;
                        }
                        GameScreen.this.frameRegionAp = GameScreen.this.frameRegionAl;
                    }
                    else if (this.spinAngle > 15.0f && this.spinAngle <= 16.0f) {
                        GameScreen.this.frameRegionAo = GameScreen.this.frameRegionAk;
                        GameScreen.this.frameRegionAp = GameScreen.this.frameRegionAm;
                    }
                    else if (this.spinAngle > 16.0f) {
                        GameScreen.this.frameRegionAo = GameScreen.this.frameRegionAi;
                        GameScreen.this.frameRegionAp = GameScreen.this.frameRegionAn;
                    }
                }
                else if (this.spinAngle >= 16.0f && this.spinAngle <= 17.0f) {
                    GameScreen.this.frameRegionAo = GameScreen.this.frameRegionAh;
                    GameScreen.this.frameRegionAp = GameScreen.this.frameRegionAl;
                }
                else if (this.spinAngle >= 12.0f && this.spinAngle <= 16.0f) {
                    GameScreen.this.frameRegionAo = GameScreen.this.frameRegionAk;
                    GameScreen.this.frameRegionAp = GameScreen.this.frameRegionAm;
                    this.flipSpeed = 7.0f;
                }
                else if (this.spinAngle < 12.0f) {
                    GameScreen.this.frameRegionAo = GameScreen.this.frameRegionAi;
                    GameScreen.this.frameRegionAp = GameScreen.this.frameRegionAn;
                    this.flipSpeed = 5.0f;
                }
            }

            // The flip starts from a fresh upright pose tipped 15 degrees, at y -4.5 and the
            // current depth. The spin is reset to 1 for the settle phase.
            this.spinAngle = 1.0f;
            this.transform.getTranslation(this.position);
            this.transform.setToRotation(-1.0f, 0.0f, 0.0f, 15.0f);
            this.transform.setTranslation(0.0f, -4.5f, this.position.c);
            GameScreen.this.stopSpinLoop();
        }

        /**
         * Opponent throw sequence. It follows the same phases as the player's, but the release is
         * automatic: once the spin crosses holdLimit, the arm moves to the model and the flip
         * starts. The target is always the 185 pose, so every completed opponent throw lands,
         * scores 5 and celebrates.
         */
        private void updateOpponentThrow(final float time) {
            this.transform.getTranslation(this.position);

            // The drop has no upward phase here, because the throw setup already places handY at
            // 50, so the landing runs on the first update.
            if (this.dropping) {
                if (!this.reachedBottom) {
                    if (this.handY > 50.0f) {
                        this.handY -= this.handSpeed * time;
                    }
                    else {
                        this.swinging = (this.rising = true);
                        this.reachedTop = false;
                        this.reachedBottom = true;
                        this.visible = true;
                        this.dropping = false;
                        this.handSpeed = 4.5f;

                        GameScreen.this.playSound(GameScreen.this.hitLowSound);

                        // The throw side is decided by a coin toss at landing, and directionRight
                        // is otherwise left false by reset.
                        if (new Random().nextInt(2) == 0) {
                            this.directionRight = true;
                        }

                        // The opponent gets 2 points per landing; unlike the player's points, they
                        // are not written to prefs.
                        GameScreen.opponentScore += 2;
                    }
                }
            }
            else if (this.rising) {
                if (!this.reachedTop) {
                    if (this.position.b < 8.0f) {
                        this.transform.translate(0.0f, 15.0f * time, 0.0f);
                    }
                    else {
                        this.reachedTop = true;
                    }
                }
                else if (this.position.b > -3.5f) {
                    this.transform.translate(0.0f, -15.0f * time, 0.0f);
                }
                else {
                    this.rising = false;
                    this.inHand = true;

                    GameScreen.this.zooming = (GameScreen.this.zoomingIn = true);
                    GameScreen.this.dragActive = true;
                    GameScreen.holding = true;

                    if (GameScreen.soundOn) {
                        GameScreen.spinSound.setVolume(0.5f);
                        GameScreen.spinSound.setLooping(true);
                        GameScreen.spinSound.play();
                        GameScreen.this.spinStopped = false;
                    }

                    // The release threshold and the trick labels are picked when the model settles
                    // in the hand.
                    this.holdLimit = GameScreen.this.pickRandomTrick();
                }
            }

            if (this.inHand) {
                GameScreen.this.updateCameraReturn();

                if (GameScreen.this.oppArmIn) { // Slide the opponent's arm in.
                    // The arm slides at 350 px per second to (200, 0). Both coordinates are
                    // clamped to those exact values, so the equality test below does become true
                    // once both have arrived.
                    if (GameScreen.this.oppX < 200.0f) {
                        GameScreen.this.oppX = GameScreen.this.oppX + 350.0f * time;
                    }
                    else {
                        GameScreen.this.oppX = 200.0f;
                    }

                    if (GameScreen.this.oppY > 0.0f) {
                        GameScreen.this.oppY = GameScreen.this.oppY - 350.0f * time;
                    }
                    else {
                        GameScreen.this.oppY = 0.0f;
                    }

                    if (GameScreen.this.oppX == 200.0f && GameScreen.this.oppY == 0.0f) {
                        GameScreen.this.playSoundVolume(GameScreen.this.whistleSound, 0.1f);
                        GameScreen.this.oppArmIn = false;
                    }
                }

                if (!this.swayForwardDone) {
                    if (this.position.c < -3.0f) {
                        this.transform.translate(0.0f, 0.0f, 3.0f * time);
                    }
                    else {
                        this.swayForwardDone = true;
                        this.swayBackDone = false;
                    }
                }
                else if (!this.swayBackDone) {
                    if (this.position.c > -12.0f) {
                        this.transform.translate(0.0f, 0.0f, -3.0f * time);
                    }
                    else {
                        this.swayBackDone = true;
                        this.swayForwardDone = false;
                    }
                }

                // The opponent flicks once the spin passes its threshold.
                if ((!GameScreen.this.reverseTrick && this.spinAngle < this.holdLimit) || (GameScreen.this.reverseTrick && this.spinAngle > this.holdLimit)) {
                    GameScreen.this.oppArmIn = false;
                    GameScreen.holding = false;

                    if (!GameScreen.this.oppReleased) {
                        if (this.directionRight) {
                            if (GameScreen.this.oppX > GameScreen.this.handX - 100.0f) {
                                GameScreen.this.oppX = GameScreen.this.oppX - 350.0f * time;
                            }
                            else {
                                GameScreen.this.oppX = GameScreen.this.handX - 100.0f;
                            }
                        }
                        else if (GameScreen.this.oppX < GameScreen.this.handX + 100.0f) {
                            GameScreen.this.oppX = GameScreen.this.oppX + 350.0f * time;
                        }
                        else {
                            GameScreen.this.oppX = GameScreen.this.handX + 100.0f;
                        }

                        if (GameScreen.this.oppY < GameScreen.this.throwY + 80.0f) {
                            GameScreen.this.oppY = GameScreen.this.oppY + 350.0f * time;
                        }
                        else {
                            GameScreen.this.oppY = GameScreen.this.throwY + 80.0f;
                        }
                    }

                    // The exact equality works because each coordinate is clamped to its target
                    // above. The flip then starts with the same pose reset that launch uses,
                    // without choosing new labels.
                    if ((this.directionRight && GameScreen.this.oppX == GameScreen.this.handX - 100.0f || !this.directionRight && GameScreen.this.oppX == GameScreen.this.handX + 100.0f)
                            && GameScreen.this.oppY == GameScreen.this.throwY + 80.0f) {
                        GameScreen.this.stopSpinLoop();
                        GameScreen.this.resetCamera();
                        GameScreen.this.oppReleased = true;
                        GameScreen.this.playSound(GameScreen.this.slideSound);
                        this.flipping = true;
                        GameScreen.this.heroReady = false;
                        this.swinging = false;
                        this.inHand = false;
                        this.spinAngle = 1.0f;
                        this.transform.getTranslation(this.position);
                        this.transform.setToRotation(-1.0f, 0.0f, 0.0f, 15.0f);
                        this.transform.setTranslation(0.0f, -4.5f, this.position.c);
                    }
                }
            }
            else if (this.flipping) {
                if (!this.flipDone) {
                    if (GameScreen.this.heroStartMs == 0L) {
                        GameScreen.this.heroStartMs = TimeUtils.millis();
                    }

                    GameScreen.this.heroTimer = (TimeUtils.millis() - GameScreen.this.heroStartMs) / 1000.0f;

                    // The opponent's flip is allowed 4 s before it is ended regardless of angle.
                    if (GameScreen.this.heroTimer >= 4.0f) {
                        this.flipDone = true;
                        this.tiltAngle = 0.0f;
                        GameScreen.this.playSound(GameScreen.this.hitSound);
                    }

                    if (this.directionRight) {
                        // Drift back to the centre.
                        if (GameScreen.this.heroOffset < 0.0f) {
                            GameScreen.this.heroOffset += 10.0f * time;
                        }
                        else if (GameScreen.this.heroOffset > 0.0f) {
                            GameScreen.this.heroOffset -= 10.0f * time;
                        }

                        if (this.transform.getRotation(this.rotation).getAngleAround(i.f) < 185.0f) {
                            this.tiltAngle += this.flipSpeed * time;
                        }

                        if (this.transform.getRotation(this.rotation).getAngleAround(i.f) >= 185.0f) {
                            this.flipDone = true;
                            this.tiltAngle = 0.0f;
                            GameScreen.this.playSound(GameScreen.this.hitSound);
                        }
                    }
                    else {
                        // Drift back to the centre.
                        if (GameScreen.this.heroOffset < 0.0f) {
                            GameScreen.this.heroOffset += 10.0f * time;
                        }
                        else if (GameScreen.this.heroOffset > 0.0f) {
                            GameScreen.this.heroOffset -= 10.0f * time;
                        }

                        this.tiltAngle -= this.flipSpeed * time;

                        // Turning the other way, the flip ends only while the angle is strictly
                        // between 180 and 185.
                        if (this.transform.getRotation(this.rotation).getAngleAround(i.f) > 180.0f && this.transform.getRotation(this.rotation).getAngleAround(i.f) < 185.0f) {
                            this.flipDone = true;
                            this.tiltAngle = 0.0f;
                            GameScreen.this.playSound(GameScreen.this.hitSound);
                        }
                    }

                    if (!this.liftDone) {
                        if (this.position.b < -0.5f) {
                            this.transform.translate(0.0f, 7.0f * time, 0.0f);
                        }
                        else {
                            this.liftDone = true;
                        }
                    }
                    else if (this.position.b > -8.0f) {
                        this.transform.translate(0.0f, -3.5f * time, 0.0f);
                    }
                }
                else if (this.spinAngle < 7.0f) {
                    this.spinAngle = (float) (this.spinAngle + 0.08);
                }
                else if (this.position.b > -8.0f) {
                    this.transform.translate(0.0f, -3.0f * time, 0.0f);
                }
                else {
                    // Set the final resting pose.
                    this.transform.setToRotation(0.0f, 0.0f, 1.0f, 185.0f);
                    this.transform.rotate(1.0f, 0.0f, 0.0f, 15.0f);
                    this.transform.setTranslation(0.0f, -8.0f, this.position.c);
                    this.spinAngle = 0.0f;
                    this.flipDone = (this.flipping = false);

                    GameScreen.this.hitDone = true;
                    GameScreen.this.celebrating = true;

                    GameScreen.opponentScore += 5;

                    GameScreen.this.playSound(GameScreen.this.toppleSound);
                    GameScreen.this.playSoundVolume(GameScreen.this.applauseSound, 0.2f);
                }
            }
            else if (GameScreen.this.hitDone) {
                if (GameScreen.this.trickCaptionX < 500) {
                    GameScreen.this.trickCaptionX = (int) (GameScreen.this.trickCaptionX + 150.0f * time);
                }

                if (GameScreen.this.trickCaptionY < 850) {
                    GameScreen.this.trickCaptionY = (int) (GameScreen.this.trickCaptionY + 150.0f * time);
                }

                if (GameScreen.this.trickTitleY < 500) {
                    GameScreen.this.trickTitleY = (int) (GameScreen.this.trickTitleY + 500.0f * time);
                }
                else {
                    GameScreen.this.trickTitleY = 500;

                    // After the title arrives, the star plays once, the labels hide between 2 and
                    // 2.5 s, and at 2.5 s play goes to bubbleField. The aim is switched on for the
                    // next player turn and playerTurn is left as it is.
                    if (!GameScreen.this.starPlayed) {
                        GameScreen.this.playSound(GameScreen.this.starSound);
                        GameScreen.this.starPlayed = true;
                    }

                    if (GameScreen.this.roundStartMs == 0L) {
                        GameScreen.this.roundStartMs = TimeUtils.millis();
                    }

                    GameScreen.this.roundTimer = (TimeUtils.millis() - GameScreen.this.roundStartMs) / 1000.0f;

                    if (GameScreen.this.roundTimer >= 2.0f && GameScreen.this.roundTimer < 2.5f) {
                        GameScreen.this.celebrating = false;
                    }
                    else if (GameScreen.this.roundTimer >= 2.5f) {
                        // resetRound rewrites watchConnected from isAutoControl(), so setting it
                        // just before gives the same result.
                        GameScreen.this.bubbleField.reset();
                        GameScreen.this.gameListener.clearWatchSpinAndFake();
                        GameScreen.inGame = false;
                        GameScreen.this.gameListener.sendToWatch(GameScreen.this.playerHand);

                        if (GameScreen.this.gameListener.isWatchConnected()) {
                            GameScreen.watchConnected = true;
                        }

                        GameScreen.this.resetRound();
                        this.reset();
                        GameScreen.this.resetCamera();
                        GameScreen.holding = false;
                        GameScreen.this.autoAim = true;
                        GameScreen.this.aiming = true;
                    }
                }
            }

            // Spin the model back and forth.
            if (this.swinging) {
                if (this.spinAngle >= this.spinMax) {
                    this.spinDelta = -this.spinDelta;
                }

                this.spinAngle += this.spinDelta * time;
            }

            if (this.rising || this.inHand) {
                if (this.topOffset < 600) { this.topOffset = (int) (this.topOffset + 250.0f * time); }
                if (this.bottomOffset > -200) { this.bottomOffset = (int) (this.bottomOffset - 250.0f * time); }
                if (this.rightOffset < 900) { this.rightOffset = (int) (this.rightOffset + 250.0f * time); }

                this.rotationStep = (int) (this.rotationStep + 10.0f);
                this.rollAngle += -4.0f;

                if (GameScreen.this.pocketX < 500.0f) {
                    GameScreen.this.pocketX = GameScreen.this.pocketX + 150.0f * time;
                }

                if (GameScreen.this.pocketY < 850.0f) {
                    GameScreen.this.pocketY = GameScreen.this.pocketY + 180.0f * time;
                }
            }

            // Pull the opponent's arm away after the release.
            if (GameScreen.this.oppReleased) {
                if (this.directionRight) {
                    if (GameScreen.this.oppX < 340.0f) {
                        GameScreen.this.oppX = GameScreen.this.oppX + 380.0f * time;
                    }
                    else {
                        GameScreen.this.oppX = 340.0f;
                    }
                }
                else if (GameScreen.this.oppX > 10.0f) {
                    GameScreen.this.oppX = GameScreen.this.oppX - 380.0f * time;
                }
                else {
                    GameScreen.this.oppX = 10.0f;
                }
            }
        }

        /**
         * Runs the player's or the opponent's sequence depending on the shared turn flag. Changing
         * playerTurn in the middle of a throw switches sequences on the next update.
         */
        public void update(final float time) {
            this.elapsed += time;

            if (GameScreen.playerTurn) {
                this.updatePlayerThrow(time);
            }
            else {
                this.updateOpponentThrow(time);
            }
        }

        /**
         * Restores the start state of a throw: drop phase, full spin settings, no flip or hand
         * state, and handY 120. It leaves transform and position untouched, so callers that need a
         * fresh placement must create a new Hero (initHero) or move the model themselves.
         */
        public void reset() {
            this.elapsed = 0.0f;
            this.handY = 120.0f;

            this.topOffset = 280;
            this.bottomOffset = 280;
            this.maxOffset = 300;
            this.rightOffset = 230;
            this.rotationStep = 0;
            this.rollAngle = 90.0f;

            this.dropping = true;
            this.rising = false;
            this.reachedTop = false;
            this.reachedBottom = false;
            this.inHand = false;
            this.swinging = (this.swayBackDone = (this.swayForwardDone = (this.liftDone = (this.auxFlag = false))));
            this.flipping = (this.flipDone = (this.visible = false));

            // The fast speed applies only to the 2D drop; landing sets it to 4.5.
            this.handSpeed = 1200.0f;
            this.spinDelta = 1.4f;
            this.flipSpeed = 9.0f;
            // The spin starts at 11 and peaks at 17.6; 1.4 per second gives about 4.7 s of rising
            // spin before it starts to fall.
            this.spinAngle = 11.0f;
            this.tiltAngle = 0.0f;
            this.spinMax = 17.6f;
            this.frameIndex = 0;
            this.holdLimit = 0.0f;

            this.directionRight = (this.tipForward = (this.passedTarget = (this.outOfBounds = false)));
        }
    }
}
