/*
 * Runs one match of a 3D snail-spinning duel. A hand winds the snail model up, it bounces into the
 * scene and spins while a barrel model falls, and a horizontal fling strikes it so it topples
 * toward a chosen angle for points. updateScene advances everything each frame and calls
 * Snail.update, which runs updatePlayerTurn or updateOppTurn depending on the static playerTurn.
 * drawScene then draws a 2D SpriteBatch pass, the 3D ModelBatch pass and a second 2D pass for the
 * HUD, while pan, fling and panStop turn touches into hand positions and strikes and the
 * opponent's moves come from timers and random choices. The outer screen and the inner Snail share
 * nearly all state through fields, and each finished launch is rebuilt by resetRound followed by
 * turn flags that its caller sets; scores, health and win or loss counts are read from and written
 * to Preferences.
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
import com.melvetia.alikoto.screen.MainMenuScreen;
import com.melvetia.alikoto.screen.GameScreen;

import java.util.Random;

/**
 * Match screen. Turns alternate between the player and the opponent, and the static playerTurn picks
 * whose turn the Snail plays. While playing is false, update, present and the gesture callbacks
 * hand over to gameState instead. Static fields outlive an instance, so the constructor resets
 * only some of them.
 */
public class GameScreen4 extends BaseScreen implements GestureDetector.GestureListener {
   /**
    * Set to false by the hitDone branches of both turn updates once a 185 or 220 topple has been
    * shown for 2.5 seconds; the constructor is the only place here that sets it back to true.
    */
   public static boolean playing;
   /**
    * While either result flag is true, updateScene slides the result label down from resultY 805
    * to 500 and, 1.5 seconds later, records the outcome in preferences and switches to GameScreen;
    * the constructor clears both.
    */
   public static boolean playerWon;
   public static boolean playerLost;
   /**
    * Checked at the end of every updateScene call; when true the screen switches to GameScreen3,
    * stops the music and disposes itself.
    */
   public static boolean quitting;
   /**
    * Starts from the playSound preference and is flipped by the menu's sound button, which pauses
    * or resumes the two Music tracks; the new value is not written back to preferences. Every
    * playSound call and every music start or stop checks it.
    */
   public static boolean soundOn;
   /**
    * Looped from the moment the snail starts spinning until stopSpin mutes and stops it; the start
    * sites set the volume back to 0.5 because stopSpin leaves it at 0.
    */
   public static Music spinSound;
   /**
    * Looped from landing until stopDrums runs when the snail spins down, finishes a topple or is
    * knocked off; its volume stays at the 0.5 set in the constructor.
    */
   public static Music drumsSound;
   public static Sound toppleSound;
   public static Sound crashSound;
   /**
    * Used directly as the pixel width of the health fill bar in drawScene: the player's default of
    * -199 draws leftward from x 216 and the opponent's 199 draws rightward from x 264, so both
    * full bars grow outward from the middle.
    */
   public static float playerHealth;
   public static float oppHealth;
   /**
    * Loaded from preferences so a match continues earlier totals. The player gains 2 when the
    * snail is launched and 5 for a 185 or 220 topple, each also added to the score preference; the
    * opponent gains the same 2 and 5 but only in memory.
    */
   public static int playerScore;
   public static int oppScore;
   /**
    * Y of the win or lose label; 805 starts it just above the 800-high view, and updateScene moves
    * it down at 500 units per second until it is 500 or less.
    */
   public static int resultY;
   /**
    * Reused on each frame the screen is just touched, holding that touch unprojected into 480x800
    * world coordinates for the menu hit tests or gameState.onTouchDown.
    */
   public static Vector3 touchPoint;
   public static boolean touched;
   /**
    * Lets updateScene lock and pull the opponent-turn swing toward -2 and keep hangX following
    * swingAngle. It turns on when the opponent's snail lands, and off when the opponent's hand
    * starts reaching for it or a turn passes.
    */
   public static boolean swingEnabled;
   public static boolean hitLanded;
   /**
    * Set once the barrel's z is between -17 and -5 while swingAngle is within -1 to 1; from then
    * on each opponent-turn frame with swingEnabled moves swingAngle down at 4 per second until it
    * rests at -2.
    */
   public static boolean aimLocked;
   /**
    * Besides choosing the Snail update path, it gates input: pan and fling ignore gestures and
    * panStop reports them unhandled while it is false.
    */
   public static boolean playerTurn;
   /**
    * Updated every frame with the snail and swingAngle, and read for its z position and its
    * falling and rising flags; createBarrel replaces it at each resetRound.
    */
   public FallingSpike barrel;
   TextureRegion currentSpinRegion;
   Color savedColor;
   TextureRegion currentWaterRegion;
   /**
    * Set when a launch hand finishes (the queued release, the three tilt swings or the opponent's
    * drop) and cleared by a strike; with snail.active it decides whether Snail.update runs, and on
    * its own whether drawHand draws.
    */
   public boolean turnOver;
   /**
    * True from the moment the snail lands and spins until it is struck or spins down; a fling
    * strikes only while it is set, and pan then tracks the pull bar instead of the launch hand.
    */
   public boolean aiming;
   /**
    * Set when a topple has settled in its final pose; it stops the fall-off check and moves the
    * turn update into its closing animation.
    */
   public boolean hitDone;
   /**
    * powerMeterOn shows the meter once the player's snail lands; powerFull marks that the fill has
    * overshot its target by 20 and is settling back.
    */
   public boolean powerMeterOn;
   public boolean powerFull;
   /**
    * True while the released launch hand is still falling back to y 150; pan returns early during
    * it, so the hand cannot be grabbed mid-drop.
    */
   public boolean dropping;
   /**
    * Phases of the opponent's launch hand: before riseStarted it climbs, after it drops at
    * moveSpeed 450 to y 90, and riseDone then ends oppAiming and launches the snail.
    */
   public boolean riseStarted;
   public boolean riseDone;
   /**
    * Used as the x position of the winding hand in drawHand and kept between 40 and 170 by
    * updateScene; dropX follows it at pullY + 159, so the resting launch hand sits between x 199
    * and 329.
    */
   public float pullY;
   /**
    * Added to the snail's x each rendered frame, so it acts as a drift per frame rather than a
    * fixed position. updateScene keeps it within -4 to 4 in the player's turn, and beyond 2.8
    * either way before hitDone the snail falls off. hangX is derived from it: swingAngle 2 gives 2
    * * 43 + 210 = 296.
    */
   public float swingAngle;
   /**
    * Negated accelerometer x, refreshed each player-turn frame; a reading of 2 gives -2, which
    * moves pullY by -200 per second outside animatePull and swingAngle by -8 per second.
    */
   public float dragSpeed;
   /**
    * Vertical speed of the opponent's launch hand: 90 while it climbs, then 450 for the drop;
    * resetRound restores 90.
    */
   public float moveSpeed;
   /**
    * Replaced at each resetRound; renderSnail, fling and updateScene always act on the current
    * instance.
    */
   public Snail snail;
   /**
    * Copies of hangX and hangY taken on the first drag after a release while aiming. With hangX
    * 210 and hangY 357 the grab box runs x 260 to 310 and y 407 to 527, and y 484 or above sets
    * flipSide.
    */
   float dragMinX;
   float dragMinY;
   /**
    * Set by a drag into the grab box and cleared by a striking fling; a fling without it only
    * restarts the power meter and plays the slide sound.
    */
   boolean grabbed;
   /**
    * Start times in milliseconds for the result delays, the menu key debounce, the 3-second sway
    * and the 2-second wait after a spin-down; 0 means not started, and resetRound clears them all.
    */
   long resultStart;
   long soundStart;
   long swayStart;
   long shotStart;
   /**
    * labelY, baseX and currentY place the two prize sprites; after a topple they slide up and
    * right, currentY to 500 at 500 per second and the others at 150 per second, and resetRound
    * restores 300, 150 and 300.
    */
   private int labelY;
   /**
    * Set to -480 on some strikes and launches, and eased toward -480 or 0 while the struck snail
    * sways, at 200 or 300 units per second depending on turn and direction; resetRound returns it
    * to 0.
    */
   private int barrelOffset;
   /**
    * Y of the prize banner, bobbing between coinTargetY - 40 and coinTargetY; placeCoin sets both,
    * with the target 30 above the start.
    */
   private int coinY;
   private int coinTargetY;
   /**
    * Projected snail y in pixels minus its model height times 32; renderSnail scales it into world
    * units for hangY.
    */
   private float snailScreenY;
   private float elapsedTime;
   /**
    * World x of the spin effect and the point the waves restart from, computed as swingAngle * 43
    * + 210; the opponent's arm is drawn there after the launch and its hand reaches toward it.
    */
   private float hangX;
   /**
    * Latest dragged position of the launch hand, or of the pull bar's moving end, in world
    * coordinates.
    */
   private float handX;
   private float handY;
   /**
    * dropX and dropY are where the launch hand rests or falls to when no finger holds it, and
    * dropTarget is the x at which it was released.
    */
   private float dropX;
   private float dropY;
   private float dropTarget;
   /**
    * Screen position of the opponent's stand, arm and hand sprites rather than of the 3D barrel;
    * resetRound starts x at 145 or 300 at random and y at 300.
    */
   private float barrelX;
   private float barrelY;
   /**
    * Eight spin-wave x positions: the first four move left and the last four right at 150 per
    * second, each jumping back to hangX once it passes its own limit (-150 to -240 on the left,
    * 490 to 580 on the right), which spaces them out.
    */
   private float waveX1;
   private float waveX2;
   private float waveX3;
   private float waveX4;
   private float waveX5;
   private float waveX6;
   private float waveX7;
   private float waveX8;
   private float pullWidth;
   /**
    * Rotation in degrees of the opponent's stand sprite while it climbs and drops, changed by a
    * fixed step per frame rather than per second, from resetRound's -90.
    */
   private float pullAngle;
   /**
    * Alpha of the coin and banner; animateCoin raises it at 0.5 per second and wraps it from 1
    * back to 0.2.
    */
   private float pulse;
   /**
    * Progress of the tilt-driven windup in animatePull: extendDone marks reaching pullY 40,
    * retractDone marks getting back to 170.
    */
   private boolean extendDone;
   private boolean retractDone;
   /**
    * Set once a queued release's sideways slide reaches dropTarget plus or minus 200, so dropX
    * stops moving for the rest of the drop.
    */
   private boolean handLocked;
   /**
    * True while no finger holds the launch hand or the pull bar; while aiming it also marks that
    * the next drag must re-anchor the pull bar.
    */
   private boolean handFree;
   /**
    * Set when the launch hand is released at y 500 or higher; when the hand then lands back at y
    * 150 the snail is launched straight away.
    */
   private boolean releaseQueued;
   /**
    * Guards so stopSpin and stopDrums act once per start; each is cleared again where its track is
    * started.
    */
   private boolean spinStopped;
   private boolean drumsStopped;
   /**
    * Set by each fling while aiming and cleared once the meter has settled on powerTarget.
    */
   private boolean powerPending;
   /**
    * Set when a drag starts inside the launch hand's box; later drags move the hand without
    * retesting the box until the hand has dropped back to rest.
    */
   private boolean handMoved;
   /**
    * Set when the opponent's hand has reached the spinning snail and struck it; drawScene then
    * shows the hand sprite and updateOppTurn sends the hand back out to x 340 or 10.
    */
   private boolean snailDropped;
   /**
    * Set when the opponent launches; while the snail spins the hand slides to (350, 100) and a
    * whistle plays when it arrives.
    */
   private boolean barrelEntering;
   /**
    * False while the banner rises toward coinTargetY and true while it falls to 40 below it.
    */
   private boolean coinRising;
   /**
    * Number of completed extensions in animatePull; the third ends the windup.
    */
   private int extendCount;
   private int currentY;
   private int baseX;
   /**
    * World y of the spin effect, -300 (below the view) until renderSnail derives it from the
    * projected snail.
    */
   private float hangY;
   /**
    * zoomActive selects the zoomed camera for the first 2D pass; zoomingOut then zoomingIn step
    * worldCamera.zoom down to 0.15 and back to 1.
    */
   private boolean zoomActive;
   private boolean zoomingOut;
   private boolean zoomingIn;
   /**
    * Shows the prize sprites in the second 2D pass and swaps a wideArt opponent's arm for the
    * celebrate pose; set by a 185 or 220 topple and cleared 2 seconds into the result delay.
    */
   private boolean prizeShown;
   private boolean starPlayed;
   /**
    * Opened and closed by the menu toggle or the back key; while open, the close, restart and
    * sound bounds respond to taps.
    */
   private boolean menuOpen;
   /**
    * Set when the grab lands in the upper part of the box, y 127 or more above dragMinY; it
    * reverses which fling direction spins the snail positive.
    */
   private boolean flipSide;
   /**
    * Set when the snail spins down without being struck; two seconds later the turn passes to the
    * opponent.
    */
   private boolean pendingReset;
   /**
    * Set for two of the six random opponent choices; it makes the opponent reach for the snail
    * once spinSpeed rises above its threshold instead of falling below it.
    */
   private boolean specialShell;
   /**
    * Coin position, one of four fixed spots chosen by placeCoin.
    */
   private float prizeX;
   private float prizeY;
   /**
    * X where the pull bar starts; it is set to the first drag point and then eases toward handX at
    * 100 per second while the bar is held.
    */
   private float dragStartX;
   /**
    * powerMeter is the drawn fill height in pixels and powerTarget the height a fling asks for, at
    * most 342, the fill's full height.
    */
   private float powerMeter;
   private float powerTarget;
   private float resultTimer;
   private float soundTimer;
   private float swayElapsed;
   private float shotElapsed;
   /**
    * Position of the launch platform sprite, which slides toward the upper right while the snail
    * bounces and spins.
    */
   private float platformX;
   private float platformY;
   /**
    * dragPoint is the latest pan position and touchVec the latest fling velocity, both run through
    * worldCamera.unproject.
    */
   Vector3 dragPoint;
   Vector3 touchVec;
   /**
    * Fixed 480x800 orthographic projection used for unzoomed 2D drawing and always for drawHand,
    * so the launch layer ignores camera zoom.
    */
   private final Matrix4 worldMatrix = new Matrix4();
   /**
    * Scratch vector for the snail's translation in aimCamera.
    */
   final Vector3 tmpMatrix = new Vector3();
   Game game;
   /**
    * Used to show an interstitial ad when the player restarts from the menu.
    */
   GameListener listener;
   /**
    * Drives the coin spot, the opponent hand's start column, the tip direction, the opponent's
    * spin direction and its release threshold.
    */
   Random random;
   Rectangle menuToggleBounds;
   Rectangle closeBounds;
   Rectangle restartBounds;
   Rectangle soundBounds;
   Preferences prefs;
   /**
    * playerStart runs the tilt windup in animatePull and playerAiming allows dragging the launch
    * hand; oppAiming runs the opponent's launch animation.
    */
   public boolean playerStart;
   public boolean playerAiming;
   public boolean oppAiming;
   /**
    * Match state used while playing is false; it receives touches and per-frame updates, draws
    * inside the first batch pass, and is reset just before playing is cleared.
    */
   MatchScreen2 gameState;
   /**
    * Multiplier on dragSpeed in animatePull: 1000 at first and 2000 after the first full
    * extension, giving 2000 or 4000 units per second at a reading of 2.
    */
   public float swingSpeed;
   /**
    * The same batch serves both 2D passes and drawHand, each with its own begin and end around the
    * 3D rendering.
    */
   private SpriteBatch batch;
   /**
    * Used for drawing only while zoomActive, but touches are always unprojected through it;
    * resetCamera replaces it.
    */
   OrthographicCamera worldCamera;
   /**
    * Follows the snail's x in aimCamera; the barrel is rendered with it too.
    */
   private PerspectiveCamera camera;
   /**
    * Created once in the constructor and reinstalled by show.
    */
   GestureDetector inputProcessor;
   private boolean musicOn;
   public Sound dropSound;
   public Sound hitSound;
   public Sound slideSound;
   public Sound stretchSound;
   public Sound dragFallSound;
   public Sound applauseSound;
   public Sound starSound;
   public Sound hahaSound;
   public Sound dropAltSound;
   public Sound whistleSound;
   public Sound ohSound;
   private Texture items1Tex;
   private Texture items4Tex;
   private Texture items2Tex;
   private Texture items11Tex;
   private Texture items5Tex;
   private Texture items9Tex;
   private Texture items10Tex;
   private Texture stoneHolderTex;
   private Texture logosTex;
   private Texture dadabaTex;
   private Texture obroniTex;
   private Texture oldSoldierTex;
   private Texture waterTex;
   private Texture water2Tex;
   private Texture spinnersTex;
   private TextureRegion backgroundRegion;
   TextureRegion waterRegion;
   TextureRegion ropeRegion;
   TextureRegion oppFrameRegion;
   String oppName;
   TextureRegion oppHeadRegion;
   private TextureRegion oppBodyRegion;
   private TextureRegion oppStandRegion;
   private TextureRegion oppArmRegion;
   private TextureRegion oppHandRegion;
   /**
    * Loaded only when wideArt is set, and drawScene reads it only on that path.
    */
   TextureRegion celebrateRegion;
   TextureRegion handTopRegion;
   TextureRegion resultBgRegion;
   TextureRegion loseLabelRegion;
   TextureRegion winLabelRegion;
   private TextureRegion dragHandRegion;
   private TextureRegion legRegion;
   private TextureRegion bodyRegion;
   TextureRegion spinFrame1;
   TextureRegion spinFrame2;
   TextureRegion spinFrame3;
   TextureRegion spinFrame4;
   TextureRegion spinFrame5;
   TextureRegion spinFrame6;
   TextureRegion spinFrame7;
   TextureRegion spinFrame8;
   TextureRegion spinFrame9;
   TextureRegion waterFrame1;
   TextureRegion waterFrame2;
   TextureRegion waterFrame3;
   TextureRegion waterFrame4;
   TextureRegion waterFrame5;
   TextureRegion waterFrame6;
   TextureRegion waterFrame7;
   TextureRegion waterFrame8;
   TextureRegion waterFrame9;
   TextureRegion stoneHolderTop;
   TextureRegion stoneHolderLow;
   TextureRegion stoneHolderMid;
   TextureRegion pullBarRegion;
   private TextureRegion meterBarRegion;
   private TextureRegion meterFillRegion;
   private TextureRegion meterTickRegion;
   TextureRegion bottomBarRegion;
   TextureRegion menuPanelRegion;
   TextureRegion soundOffRegion;
   TextureRegion prizeIconRegion;
   TextureRegion barLeftRegion;
   TextureRegion barRightRegion;
   TextureRegion healthFillRegion;
   TextureRegion platformRegion;
   TextureRegion handWideRegion;
   TextureRegion handSmallRegion;
   TextureRegion handMidRegion;
   TextureRegion handBaseRegion;
   TextureRegion handCapRegion;
   TextureRegion handBottomRegion;
   TextureRegion coinRegion;
   TextureRegion prizeBannerRegion;
   TextureRegion swirlRegion;
   TextureRegion currentBodyRegion;
   TextureRegion currentBaseRegion;
   /**
    * Selects the HUD portrait and which per-hand win and loss counters are raised; a value outside
    * the five known ones leaves playerHandRegion null and raises no per-hand counter.
    */
   String playerHand;
   private TextureRegion playerHandRegion;
   /**
    * spinAnim has nine frames at 0.2 seconds each and waterAnim nine at 0.1, both played forward
    * then backward.
    */
   private Animation spinAnim;
   private Animation waterAnim;
   /**
    * Loaded once; every Snail made by createSnail shares snailModel, and every barrel shares
    * barrelModel.
    */
   public Model snailModel;
   public Model barrelModel;
   private ModelBatch modelBatch;
   /**
    * Backbuffer size in pixels at construction, used to scale projected positions into the
    * 800-high world.
    */
   float screenWidth;
   float screenHeight;
   private final BitmapFont largeFont;
   private final BitmapFont mediumFont;
   private final BitmapFont smallFont;
   String playerName;
   /**
    * Prize text; the constructor adds a thousands comma to 4- and 5-digit values, and drawScene
    * only draws results 5 or 6 characters long.
    */
   String gamePrize;
   /**
    * Rotation of the swirl sprite; it swings between -95 and -85 at 10 degrees per second,
    * starting upward from -90.
    */
   public float backgroundAngle;
   private boolean bgRising;
   /**
    * Set for three opponent names; it raises the opponent hand's climb to 580 instead of 430,
    * turns pullAngle the other way, mirrors the arm sprite and enables the celebrate pose.
    */
   private boolean wideArt;

   /**
    * Loads settings, sounds, textures, regions, models and fonts, installs this screen as the
    * gesture listener, then calls resetRound last, because createSnail and createBarrel need
    * snailModel and barrelModel already loaded.
    */
   public GameScreen4(Game game) {
      this.game = game;
      listener = game.callbacks;
      random = new Random();
      playerWon = false;
      playerLost = false;
      quitting = false;
      resultY = 805;
      // Menu tap targets in world coordinates; the three buttons lie inside the 102x208 panel
      // drawn at (379, 361): close at y 506 to 567, restart 437 to 497 and sound 367 to 427.
      menuToggleBounds = new Rectangle(200.0F, 755.0F, 70.0F, 45.0F);
      closeBounds = new Rectangle(398.0F, 506.0F, 62.0F, 61.0F);
      restartBounds = new Rectangle(398.0F, 437.0F, 62.0F, 60.0F);
      soundBounds = new Rectangle(398.0F, 367.0F, 62.0F, 60.0F);
      touched = false;
      prefs = Gdx.app.getPreferences("com.melvetia.alikoto.settings.prefs");
      // This is a one-shot flag: it is cleared and flushed at once, so only this screen sees it.
      // playerTurn true means the player takes the first turn, because Snail.update then runs
      // updatePlayerTurn.
      if (prefs.getBoolean("isPlayerStartLevelTwo", false)) {
         prefs.putBoolean("isPlayerStartLevelTwo", false).flush();
         playerTurn = true;
         playerStart = true;
         playerAiming = true;
         oppAiming = false;
      } else {
         playerTurn = false;
         playerStart = false;
         playerAiming = false;
         oppAiming = true;
      }
      // Scores and health carry over through preferences; with no saved values the health bars
      // default to full width, -199 and 199.
      playerScore = prefs.getInteger("currentPlayerScore", 0);
      oppScore = prefs.getInteger("currentOppScore", 0);
      playerHealth = prefs.getFloat("currentPlayerHealth", -199.0F);
      oppHealth = prefs.getFloat("currentOppHealth", 199.0F);
      playing = true;
      gameState = new MatchScreen2();
      swingSpeed = 1000.0F;
      batch = new SpriteBatch();
      // Centering a 480x800 orthographic camera at (240, 400) makes its world run from 0 to 480
      // across and 0 to 800 up, the same space as worldMatrix.
      worldCamera = new OrthographicCamera(480.0F, 800.0F);
      worldCamera.translate(240.0F, 400.0F);
      worldCamera.update();
      // The perspective camera's viewport is the real pixel size, so renderSnail's project returns
      // pixel coordinates, which it then scales into the 800-high world.
      camera = new PerspectiveCamera(67.0F, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
      inputProcessor = new GestureDetector(this);
      Gdx.input.setInputProcessor(inputProcessor);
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
      // The two looping tracks are Music, controlled with play, pause and stop, while the short
      // effects are Sound.
      spinSound = Gdx.audio.newMusic(Gdx.files.getFileHandle("data/spin.ogg", Files.FileType.Internal));
      drumsSound = Gdx.audio.newMusic(Gdx.files.getFileHandle("data/drums.ogg", Files.FileType.Internal));
      drumsSound.setVolume(0.5F);
      dropAltSound = Gdx.audio.newSound(Gdx.files.internal("data/drop.ogg"));
      whistleSound = Gdx.audio.newSound(Gdx.files.internal("data/whistle.ogg"));
      ohSound = Gdx.audio.newSound(Gdx.files.internal("data/oh.ogg"));
      spinSound.setVolume(0.5F);
      touchPoint = new Vector3();
      items1Tex = new Texture(Gdx.files.internal("data/items1.png"));
      items1Tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
      items4Tex = new Texture(Gdx.files.internal("data/items4.png"));
      items4Tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
      items2Tex = new Texture(Gdx.files.internal("data/items2.png"));
      items2Tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
      items11Tex = new Texture(Gdx.files.internal("data/items11.png"));
      items11Tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
      items5Tex = new Texture(Gdx.files.internal("data/items5.png"));
      items5Tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
      items9Tex = new Texture(Gdx.files.internal("data/items9.png"));
      items9Tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
      items10Tex = new Texture(Gdx.files.internal("data/items10.png"));
      items10Tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
      stoneHolderTex = new Texture(Gdx.files.internal("data/stone_holders.png"));
      stoneHolderTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
      logosTex = new Texture(Gdx.files.internal("data/levels_logos.png"));
      logosTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
      dadabaTex = new Texture(Gdx.files.internal("data/dadaba_items.png"));
      dadabaTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
      obroniTex = new Texture(Gdx.files.internal("data/nice_obroni_items.png"));
      obroniTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
      oldSoldierTex = new Texture(Gdx.files.internal("data/old_soldier_items.png"));
      oldSoldierTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
      waterTex = new Texture(Gdx.files.internal("data/water_anims.png"));
      waterTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
      water2Tex = new Texture(Gdx.files.internal("data/water_anims2.png"));
      water2Tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
      spinnersTex = new Texture(Gdx.files.internal("data/spinners.png"));
      spinnersTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
      // Each region takes x, y, width and height in texture pixels from its atlas texture.
      backgroundRegion = new TextureRegion(items11Tex, 543, 222, 480, 800);
      waterRegion = new TextureRegion(water2Tex, 543, 0, 480, 428);
      ropeRegion = new TextureRegion(water2Tex, 540, 530, 483, 28);
      oppFrameRegion = new TextureRegion(logosTex, 465, 0, 160, 153);
      // Any name not listed below leaves the opponent regions null, and several names reuse the
      // same art.
      oppName = prefs.getString("oppName", "Kofi");
      if (oppName.equals("Jack")) {
         oppHeadRegion = new TextureRegion(logosTex, 934, 82, 85, 96);
         oppBodyRegion = new TextureRegion(oldSoldierTex, 18, 864, 306, 159);
         oppStandRegion = new TextureRegion(spinnersTex, 630, 1, 317, 418);
         oppArmRegion = new TextureRegion(oldSoldierTex, 36, 314, 157, 306);
         oppHandRegion = new TextureRegion(oldSoldierTex, 720, 12, 293, 264);
      } else if (oppName.equals("Ama")) {
         oppHeadRegion = new TextureRegion(logosTex, 935, 179, 77, 95);
         oppBodyRegion = new TextureRegion(dadabaTex, 10, 5, 277, 262);
         oppStandRegion = new TextureRegion(spinnersTex, 292, 122, 282, 275);
         oppArmRegion = new TextureRegion(dadabaTex, 0, 286, 288, 267);
         oppHandRegion = new TextureRegion(dadabaTex, 300, 592, 257, 248);
         hahaSound = Gdx.audio.newSound(Gdx.files.internal("data/female_haha.ogg"));
      } else if (oppName.equals("Prof. Allotey")) {
         oppHeadRegion = new TextureRegion(logosTex, 936, 273, 84, 92);
         oppBodyRegion = new TextureRegion(items2Tex, 365, 685, 302, 344);
         oppStandRegion = new TextureRegion(spinnersTex, 3, 3, 221, 383);
         oppArmRegion = new TextureRegion(items2Tex, 758, 382, 224, 293);
         oppHandRegion = new TextureRegion(items2Tex, 729, 45, 224, 244);
         wideArt = true;
      } else if (oppName.equals("Kobby")) {
         oppHeadRegion = new TextureRegion(logosTex, 936, 367, 85, 74);
         oppBodyRegion = new TextureRegion(obroniTex, 320, 72, 352, 145);
         oppStandRegion = new TextureRegion(spinnersTex, 16, 428, 255, 367);
         oppArmRegion = new TextureRegion(obroniTex, 40, 283, 192, 283);
         oppHandRegion = new TextureRegion(obroniTex, 40, 283, 192, 283);
      } else if (oppName.equals("Uncle Ebo")) {
         oppHeadRegion = new TextureRegion(logosTex, 936, 441, 84, 85);
         oppBodyRegion = new TextureRegion(items2Tex, 365, 685, 302, 344);
         oppStandRegion = new TextureRegion(spinnersTex, 3, 3, 221, 383);
         oppArmRegion = new TextureRegion(items2Tex, 758, 382, 224, 293);
         oppHandRegion = new TextureRegion(items2Tex, 729, 45, 224, 244);
         wideArt = true;
      } else if (oppName.equals("Kareem")) {
         oppHeadRegion = new TextureRegion(logosTex, 936, 527, 82, 85);
         oppBodyRegion = new TextureRegion(items5Tex, 318, 12, 213, 262);
         oppStandRegion = new TextureRegion(spinnersTex, 639, 428, 330, 359);
         oppArmRegion = new TextureRegion(items5Tex, 540, 0, 250, 262);
         oppHandRegion = new TextureRegion(items5Tex, 318, 12, 213, 262);
      } else if (oppName.equals("Abena")) {
         oppHeadRegion = new TextureRegion(logosTex, 936, 611, 84, 84);
         oppBodyRegion = new TextureRegion(dadabaTex, 10, 5, 277, 262);
         oppStandRegion = new TextureRegion(spinnersTex, 292, 122, 282, 275);
         oppArmRegion = new TextureRegion(dadabaTex, 0, 286, 288, 267);
         oppHandRegion = new TextureRegion(dadabaTex, 300, 592, 257, 248);
         hahaSound = Gdx.audio.newSound(Gdx.files.internal("data/female_haha.ogg"));
      } else if (oppName.equals("Kofi")) {
         oppHeadRegion = new TextureRegion(logosTex, 936, 694, 88, 99);
         oppBodyRegion = new TextureRegion(items2Tex, 365, 685, 302, 344);
         oppStandRegion = new TextureRegion(spinnersTex, 3, 3, 221, 383);
         oppArmRegion = new TextureRegion(items2Tex, 758, 382, 224, 293);
         oppHandRegion = new TextureRegion(items2Tex, 729, 45, 224, 244);
         wideArt = true;
      } else if (oppName.equals("Shaka Zulu")) {
         oppHeadRegion = new TextureRegion(logosTex, 939, 877, 77, 91);
         oppBodyRegion = new TextureRegion(items5Tex, 318, 12, 213, 262);
         oppStandRegion = new TextureRegion(spinnersTex, 639, 428, 330, 359);
         oppArmRegion = new TextureRegion(items5Tex, 540, 0, 250, 262);
         oppHandRegion = new TextureRegion(items5Tex, 318, 12, 213, 262);
      }
      if (wideArt) {
         celebrateRegion = new TextureRegion(spinnersTex, 4, 838, 246, 183);
      }
      handTopRegion = new TextureRegion(items9Tex, 2, 749, 263, 132);
      resultBgRegion = new TextureRegion(items9Tex, 0, 0, 480, 99);
      loseLabelRegion = new TextureRegion(logosTex, 706, 527, 202, 30);
      winLabelRegion = new TextureRegion(logosTex, 750, 574, 156, 31);
      dragHandRegion = new TextureRegion(items4Tex, 208, 127, 245, 319);
      legRegion = new TextureRegion(items4Tex, 545, 157, 95, 89);
      bodyRegion = new TextureRegion(items5Tex, 510, 656, 175, 96);
      spinFrame1 = new TextureRegion(items10Tex, 330, 0, 104, 112);
      spinFrame2 = new TextureRegion(items10Tex, 441, 0, 107, 114);
      spinFrame3 = new TextureRegion(items10Tex, 559, 0, 116, 116);
      spinFrame4 = new TextureRegion(items10Tex, 684, 0, 121, 118);
      spinFrame5 = new TextureRegion(items10Tex, 816, 0, 129, 120);
      spinFrame6 = new TextureRegion(items10Tex, 8, 115, 135, 122);
      spinFrame7 = new TextureRegion(items10Tex, 160, 118, 136, 125);
      spinFrame8 = new TextureRegion(items10Tex, 307, 120, 134, 126);
      spinFrame9 = new TextureRegion(items10Tex, 461, 119, 133, 125);
      waterFrame1 = new TextureRegion(waterTex, 0, 0, 480, 333);
      waterFrame2 = new TextureRegion(waterTex, 540, 0, 480, 333);
      waterFrame3 = new TextureRegion(waterTex, 0, 355, 480, 333);
      waterFrame4 = new TextureRegion(waterTex, 540, 350, 480, 333);
      waterFrame5 = new TextureRegion(waterTex, 0, 690, 480, 333);
      waterFrame6 = new TextureRegion(waterTex, 539, 688, 480, 333);
      waterFrame6 = new TextureRegion(waterTex, 539, 688, 480, 333);
      waterFrame7 = new TextureRegion(water2Tex, 0, 0, 480, 333);
      waterFrame8 = new TextureRegion(water2Tex, 0, 343, 480, 333);
      waterFrame9 = new TextureRegion(water2Tex, 0, 691, 480, 333);
      stoneHolderTop = new TextureRegion(stoneHolderTex, 792, 323, 228, 218);
      stoneHolderLow = new TextureRegion(stoneHolderTex, 0, 628, 158, 256);
      stoneHolderMid = new TextureRegion(stoneHolderTex, 169, 652, 197, 244);
      pullBarRegion = new TextureRegion(items1Tex, 0, 983, 233, 41);
      meterBarRegion = new TextureRegion(items10Tex, 12, 658, 14, 348);
      meterFillRegion = new TextureRegion(items10Tex, 57, 665, 11, 342);
      meterTickRegion = new TextureRegion(items10Tex, 85, 922, 36, 4);
      bottomBarRegion = new TextureRegion(items10Tex, 190, 485, 480, 106);
      menuPanelRegion = new TextureRegion(items10Tex, 729, 749, 102, 208);
      soundOffRegion = new TextureRegion(items10Tex, 684, 989, 30, 33);
      prizeIconRegion = new TextureRegion(items10Tex, 915, 202, 102, 71);
      barLeftRegion = new TextureRegion(items10Tex, 86, 826, 228, 18);
      barRightRegion = new TextureRegion(items10Tex, 92, 854, 228, 18);
      healthFillRegion = new TextureRegion(items10Tex, 93, 886, 199, 9);
      platformRegion = new TextureRegion(items10Tex, 714, 438, 310, 150);
      handWideRegion = new TextureRegion(items4Tex, 5, 4, 200, 111);
      handSmallRegion = new TextureRegion(items4Tex, 404, 11, 189, 70);
      handMidRegion = new TextureRegion(items4Tex, 610, 9, 187, 76);
      // This reassigns handTopRegion from items4Tex, replacing the items9Tex region set above
      // before any code reads it.
      handTopRegion = new TextureRegion(items4Tex, 811, 1, 214, 79);
      handBaseRegion = new TextureRegion(items4Tex, 370, 477, 197, 36);
      handCapRegion = new TextureRegion(items4Tex, 824, 461, 177, 54);
      handBottomRegion = new TextureRegion(items4Tex, 634, 457, 107, 90);
      coinRegion = new TextureRegion(logosTex, 273, 703, 54, 41);
      prizeBannerRegion = new TextureRegion(logosTex, 489, 719, 118, 48);
      swirlRegion = new TextureRegion(water2Tex, 544, 563, 482, 466);
      // Default prize sprite pair until pickOpponentHands or strike chooses one.
      currentBodyRegion = handTopRegion;
      currentBaseRegion = handBaseRegion;
      playerHand = prefs.getString("playerOneHand", "kubolor");
      if (playerHand.equals("kubolor")) {
         playerHandRegion = new TextureRegion(items2Tex, 365, 685, 302, 344);
      } else if (playerHand.equals("odeneho")) {
         playerHandRegion = new TextureRegion(obroniTex, 320, 72, 352, 145);
      } else if (playerHand.equals("dadaba")) {
         playerHandRegion = new TextureRegion(dadabaTex, 10, 5, 277, 262);
      } else if (playerHand.equals("opeimu")) {
         playerHandRegion = new TextureRegion(items5Tex, 318, 12, 213, 262);
      } else if (playerHand.equals("oldSoldier")) {
         playerHandRegion = new TextureRegion(oldSoldierTex, 18, 864, 306, 159);
      }
      // drawHand samples spinAnim at twice elapsedTime, so its frames change every 0.1 seconds;
      // LOOP_PINGPONG plays frames 1 to 9 and back.
      spinAnim = new Animation(0.2F, spinFrame1, spinFrame2, spinFrame3, spinFrame4, spinFrame5, spinFrame6,
            spinFrame7, spinFrame8, spinFrame9);
      spinAnim.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
      waterAnim = new Animation(0.1F, waterFrame1, waterFrame2, waterFrame3, waterFrame4, waterFrame5, waterFrame6,
            waterFrame7, waterFrame8, waterFrame9);
      waterAnim.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
      // Both models get a mipmapped RGB565 texture as the diffuse of their first material; the
      // MipMap minification filter relies on the mipmaps requested by the true argument.
      ObjLoader loader = new ObjLoader();
      snailModel = loader.loadModel(Gdx.files.internal("data/lil_curved_snail.obj"));
      Texture snailTexture = new Texture(Gdx.files.internal("data/snail_texture_a.png"), Pixmap.Format.RGB565, true);
      snailTexture.setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Linear);
      snailModel.materials.get(0).set(TextureAttribute.createDiffuse(snailTexture));
      barrelModel = loader.loadModel(Gdx.files.internal("data/barrel.obj"));
      Texture platformTexture = new Texture(Gdx.files.internal("data/platform_texture.png"), Pixmap.Format.RGB565,
            true);
      platformTexture.setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Linear);
      barrelModel.materials.get(0).set(TextureAttribute.createDiffuse(platformTexture));
      modelBatch = new ModelBatch();
      screenWidth = Gdx.graphics.getWidth();
      screenHeight = Gdx.graphics.getHeight();
      largeFont = new BitmapFont(Gdx.files.internal("data/arial30_white.fnt"),
            Gdx.files.internal("data/arial30_white.png"), false);
      mediumFont = new BitmapFont(Gdx.files.internal("data/arial30.fnt"),
            Gdx.files.internal("data/arial30.png"), false);
      smallFont = new BitmapFont(Gdx.files.internal("data/arial15.fnt"),
            Gdx.files.internal("data/arial15.png"), false);
      // Long names are cut for the HUD: a 12-character player name keeps its first 10 characters
      // plus "..", and opponent names keep 14.
      playerName = prefs.getString("playerName", "(You)");
      if (playerName.length() > 10) {
         playerName = playerName.substring(0, 10) + "..";
      }
      if (oppName.length() > 14) {
         oppName = oppName.substring(0, 14) + "..";
      }
      gamePrize = prefs.getString("gamePrize", "1000");
      // insert a thousands separator
      if (gamePrize.length() == 4) {
         // "1000" becomes "1,000" and "25000" becomes "25,000"; other lengths are left as they
         // are.
         gamePrize = new StringBuilder(gamePrize).insert(1, ",").toString();
      } else if (gamePrize.length() == 5) {
         gamePrize = new StringBuilder(gamePrize).insert(2, ",").toString();
      }
      backgroundAngle = -90.0F;
      bgRising = false;
      resetRound();
   }

   /**
    * Renders the snail with depth testing and face culling, then updates hangY while it spins.
    * transform is changed in place every frame, so the translate adds swingAngle along the model's
    * own x and each rotate adds more turn: spinSpeed is effectively degrees per frame, e.g. 11
    * gives about 660 degrees a second at 60 frames per second.
    */
   private void renderSnail(GL20 gl, float delta) {
      // GL_DEPTH_TEST and GL_CULL_FACE
      gl.glEnable(2929);
      gl.glEnable(2884);
      aimCamera(snail);
      modelBatch.begin(camera);
      snail.transform.translate(swingAngle, 0.0F, 0.0F);
      if (snail.speedCycling && !snail.knockedOff) {
         snail.transform.rotate(0.0F, 1.0F, 0.0F, snail.spinSpeed);
         // Below 10 the spin also tips it 1.2 degrees per frame about x, so a slowing snail leans
         // further each frame.
         if (snail.spinSpeed < 10.0F) {
            snail.transform.rotate(1.0F, 0.0F, 0.0F, 1.2F);
         }
      }
      // A struck snail either spins and tips 1 degree per frame while toppling, or sways about z
      // by tiltAngle per frame; tiltAngle itself changes each update, so the sway speeds up.
      if (snail.struck) {
         if (snail.toppling) {
            snail.transform.rotate(0.0F, 1.0F, 0.0F, snail.spinSpeed);
            snail.transform.rotate(1.0F, 0.0F, 0.0F, 1.0F);
         } else {
            snail.transform.rotate(0.0F, 0.0F, 1.0F, snail.tiltAngle);
         }
      }
      modelBatch.render(snail);
      modelBatch.end();
      // Both capabilities are turned off again so the following 2D batch pass draws without depth
      // testing or culling.
      Gdx.gl.glDisable(2884);
      Gdx.gl.glDisable(2929);
      // The projected y is in pixels; multiplying by 800 / screenHeight maps it into the world,
      // then a lift that grows with screen size is subtracted. On a 1280-high screen a
      // snailScreenY of 700 gives 700 * 0.625 - 80 = 357.5.
      if (snail.spinning) {
         snailScreenY = camera.project(snail.position).y - snail.height * 32.0F;
         hangY = snailScreenY * (800.0F / screenHeight);
         if (screenHeight < 800.0F) {
            hangY -= 15.0F;
         } else if (screenHeight < 1000.0F) {
            hangY -= 40.0F;
         } else {
            hangY -= 80.0F;
         }
      }
   }

   /**
    * Draws the 2D launch layer with the fixed worldMatrix: before the snail is released the
    * winding hand at (pullY, handLift), afterwards the body, eight wheels, the platform and, while
    * spinning, the translucent spin effect. Nothing is drawn once the snail is struck, and it is
    * called only while turnOver is set, between the first 2D pass and the 3D models.
    */
   private void drawHand(Snail s) {
      batch.setProjectionMatrix(worldMatrix);
      batch.begin();
      batch.enableBlending();
      if (!s.struck) {
         if (!s.released) {
            batch.draw(dragHandRegion, pullY, s.handLift, 122.5F, 159.5F, 127.6F, 98.0F, 1.0F, 1.0F, 130.0F, true);
         } else {
            batch.draw(bodyRegion, pullY, s.bodyY, 87.0F, 48.0F, 68.57143F, 125.0F, 1.0F, 1.0F, -s.legAngle, false);
            // Two wheels stay at fixed x 100 and 400 on bodyY, while two stacks of three follow
            // rightLegX and leftLegX at legY, legY + 40 and legY + 90, the middle ones turning the
            // other way.
            batch.draw(legRegion, 100.0F, s.bodyY, 47.0F, 44.0F, 47.5F, 44.5F, 1.0F, 1.0F, -s.wheelAngle, false);
            batch.draw(legRegion, 400.0F, s.bodyY, 47.0F, 44.0F, 47.5F, 44.5F, 1.0F, 1.0F, -s.wheelAngle, false);
            batch.draw(legRegion, s.rightLegX, s.legY, 47.0F, 44.0F, 47.5F, 44.5F, 1.0F, 1.0F, -s.wheelAngle, false);
            batch.draw(legRegion, s.rightLegX, s.legY + 40, 47.0F, 44.0F, 47.5F, 44.5F, 1.0F, 1.0F, s.wheelAngle,
                  false);
            batch.draw(legRegion, s.rightLegX, s.legY + 90, 47.0F, 44.0F, 47.5F, 44.5F, 1.0F, 1.0F, -s.wheelAngle,
                  false);
            batch.draw(legRegion, s.leftLegX, s.legY, 47.0F, 44.0F, 47.5F, 44.5F, 1.0F, 1.0F, -s.wheelAngle, false);
            batch.draw(legRegion, s.leftLegX, s.legY + 40, 47.0F, 44.0F, 47.5F, 44.5F, 1.0F, 1.0F, s.wheelAngle,
                  false);
            batch.draw(legRegion, s.leftLegX, s.legY + 90, 47.0F, 44.0F, 47.5F, 44.5F, 1.0F, 1.0F, -s.wheelAngle,
                  false);
            batch.draw(platformRegion, platformX, platformY, 182.35294F, 93.75F);
            if (s.spinning) {
               // The effect is drawn twice near hangX at 65% alpha, scaled by 1 / 1.1, then as
               // eight waves at 35% alpha; drawScene sets the batch color back to white on its
               // next begin, so this alpha does not reach the HUD.
               savedColor = batch.getColor();
               batch.setColor(savedColor.r, savedColor.g, savedColor.b, 0.65F);
               currentSpinRegion = spinAnim.getKeyFrame(elapsedTime * 2.0F, true);
               batch.draw(currentSpinRegion, hangX, hangY, currentSpinRegion.getRegionWidth() / 1.1F,
                     currentSpinRegion.getRegionHeight() / 1.1F);
               batch.draw(currentSpinRegion, hangX - 42.0F, hangY, currentSpinRegion.getRegionWidth() / 1.1F,
                     currentSpinRegion.getRegionHeight() / 1.1F);
               batch.setColor(savedColor.r, savedColor.g, savedColor.b, 0.35F);
               batch.draw(currentSpinRegion, waveX1, hangY + 20.0F, currentSpinRegion.getRegionWidth(),
                     currentSpinRegion.getRegionHeight());
               batch.draw(currentSpinRegion, waveX2, hangY + 25.0F, currentSpinRegion.getRegionWidth(),
                     currentSpinRegion.getRegionHeight());
               batch.draw(currentSpinRegion, waveX3, hangY + 30.0F, currentSpinRegion.getRegionWidth(),
                     currentSpinRegion.getRegionHeight());
               batch.draw(currentSpinRegion, waveX4, hangY + 35.0F, currentSpinRegion.getRegionWidth(),
                     currentSpinRegion.getRegionHeight());
               batch.draw(currentSpinRegion, waveX5, hangY + 20.0F, currentSpinRegion.getRegionWidth(),
                     currentSpinRegion.getRegionHeight());
               batch.draw(currentSpinRegion, waveX6, hangY + 25.0F, currentSpinRegion.getRegionWidth(),
                     currentSpinRegion.getRegionHeight());
               batch.draw(currentSpinRegion, waveX7, hangY + 30.0F, currentSpinRegion.getRegionWidth(),
                     currentSpinRegion.getRegionHeight());
               batch.draw(currentSpinRegion, waveX8, hangY + 35.0F, currentSpinRegion.getRegionWidth(),
                     currentSpinRegion.getRegionHeight());
            }
         }
      }
      batch.end();
   }

   /**
    * Places the camera at the snail's x, 6 up and at z 2, looking at (x, 0, -4); the direction (0,
    * -6, -6) normalizes to a 45-degree downward view, and the camera follows the snail only
    * sideways.
    */
   private void aimCamera(Snail s) {
      s.transform.getTranslation(tmpMatrix);
      camera.position.set(tmpMatrix.x, 6.0F, 2.0F);
      camera.direction.set(tmpMatrix.x, 0.0F, -4.0F).sub(camera.position).nor();
      camera.update();
   }

   /**
    * Fades the coin in and bobs the banner. pulse climbs from 0 at 0.5 per second and is reset to
    * 0.2 on reaching 1, so after the first 2-second fade-in it cycles every 1.6 seconds. coinY is
    * an int, so at 60 frames per second a rising step of 1.33 moves it 1 unit and a falling step
    * moves it 2.
    */
   private void animateCoin(float delta) {
      if (pulse < 1.0F) {
         pulse += 0.5F * delta;
      }
      if (pulse >= 1.0F) {
         pulse = 0.2F;
      }
      if (!coinRising) {
         if (coinY < coinTargetY) {
            coinY = (int) (coinY + 80.0F * delta);
         } else {
            coinY = coinTargetY;
            coinRising = true;
         }
      } else if (coinY > coinTargetY - 40) {
         coinY = (int) (coinY - 80.0F * delta);
      } else {
         coinY = coinTargetY - 40;
         coinRising = false;
      }
   }

   /**
    * Runs the tilt-driven windup while playerStart is set: pullY moves by dragSpeed * swingSpeed
    * per second, an extension ends once pullY is 40 or less and a retraction at 170 or more, and
    * the third retraction sets turnOver so Snail.update winds and launches the snail. From
    * resetRound's pullY 130 the tilt must therefore push pullY down and back up three times.
    */
   private void animatePull(float delta) {
      if (!extendDone) {
         if (pullY > 40.0F) {
            pullY += dragSpeed * swingSpeed * delta;
         } else {
            extendDone = true;
            retractDone = false;
            // After the first extension the speed doubles, so a reading of 2 moves pullY at 4000
            // per second instead of 2000.
            swingSpeed = 2000.0F;
            extendCount++;
         }
      } else if (!retractDone) {
         if (pullY < 170.0F) {
            pullY += dragSpeed * swingSpeed * delta;
         } else {
            retractDone = true;
            if (extendCount < 3) {
               extendDone = false;
            }
         }
      }
      if (extendDone && retractDone) {
         playerStart = false;
         playerAiming = false;
         extendDone = false;
         retractDone = false;
         extendCount = 0;
         turnOver = true;
      }
   }

   /**
    * Resets per-round state and builds a new snail and barrel. The turn flags (playerTurn,
    * swingEnabled, playerStart, playerAiming, oppAiming), the zoomed camera and swingSpeed are
    * left for the callers to set.
    */
   private void resetRound() {
      coinRising = false;
      barrelOffset = 0;
      zoomActive = false;
      zoomingOut = false;
      zoomingIn = false;
      handMoved = false;
      menuOpen = false;
      flipSide = false;
      handFree = true;
      platformX = 150.0F;
      platformY = 300.0F;
      pullY = 130.0F;
      handX = 300.0F;
      handY = 150.0F;
      dropX = 300.0F;
      dropY = 150.0F;
      swingAngle = 0.0F;
      pullWidth = 10.0F;
      baseX = 150;
      currentY = 300;
      labelY = 300;
      spinStopped = false;
      drumsStopped = false;
      extendCount = 0;
      resultStart = 0L;
      resultTimer = 0.0F;
      soundStart = 0L;
      soundTimer = 0.0F;
      shotStart = 0L;
      shotElapsed = 0.0F;
      swayStart = 0L;
      swayElapsed = 0.0F;
      waveX1 = -150.0F;
      waveX2 = -180.0F;
      waveX3 = -210.0F;
      waveX4 = -240.0F;
      waveX5 = 490.0F;
      waveX6 = 520.0F;
      waveX7 = 550.0F;
      waveX8 = 580.0F;
      hangY = -300.0F;
      turnOver = false;
      extendDone = false;
      retractDone = false;
      aiming = false;
      releaseQueued = false;
      hitDone = false;
      handLocked = false;
      powerMeterOn = false;
      powerPending = false;
      powerFull = false;
      prizeShown = false;
      starPlayed = false;
      dropping = false;
      hitLanded = false;
      pendingReset = false;
      barrelY = 300.0F;
      pullAngle = -90.0F;
      riseStarted = false;
      riseDone = false;
      specialShell = false;
      moveSpeed = 90.0F;
      // The opponent's hand starts in the left or right column at random; its launch later shifts
      // it 140 to the left.
      if (random.nextInt(2) == 0) {
         barrelX = 145.0F;
      } else {
         barrelX = 300.0F;
      }
      snailDropped = false;
      barrelEntering = false;
      pulse = 0.0F;
      // placeCoin, createSnail and createBarrel run after all flags are cleared and replace the
      // snail and barrel that the turn updates and renderers use.
      placeCoin();
      createSnail();
      createBarrel();
   }

   /**
    * Each wave moves outward at 150 per second and restarts from hangX after passing its limit.
    * The starting values equal the limits, so on the first call every wave jumps to hangX; from
    * hangX 210 the first wave then needs (210 + 150) / 150 = 2.4 seconds to come back, and the
    * farther limits keep the rest staggered.
    */
   private void animateWaves(float delta) {
      if (waveX1 > -150.0F) {
         waveX1 -= 150.0F * delta;
      } else {
         waveX1 = hangX;
      }
      if (waveX2 > -180.0F) {
         waveX2 -= 150.0F * delta;
      } else {
         waveX2 = hangX;
      }
      if (waveX3 > -210.0F) {
         waveX3 -= 150.0F * delta;
      } else {
         waveX3 = hangX;
      }
      if (waveX4 > -240.0F) {
         waveX4 -= 150.0F * delta;
      } else {
         waveX4 = hangX;
      }
      if (waveX5 < 490.0F) {
         waveX5 += 150.0F * delta;
      } else {
         waveX5 = hangX;
      }
      if (waveX6 < 520.0F) {
         waveX6 += 150.0F * delta;
      } else {
         waveX6 = hangX;
      }
      if (waveX7 < 550.0F) {
         waveX7 += 150.0F * delta;
      } else {
         waveX7 = hangX;
      }
      if (waveX8 < 580.0F) {
         waveX8 += 150.0F * delta;
      } else {
         waveX8 = hangX;
      }
   }

   /**
    * Picks one of four spots; prizeX and prizeY place the coin and coinY the banner, which starts
    * 30 below coinTargetY and is not tied to prizeY (spot 1 puts the coin at y 250 but the banner
    * at 480).
    */
   private void placeCoin() {
      switch (random.nextInt(4)) {
         case 0:
            prizeX = 200.0F;
            prizeY = 200.0F;
            coinY = 230;
            coinTargetY = 260;
            break;
         case 1:
            prizeX = 200.0F;
            prizeY = 250.0F;
            coinY = 480;
            coinTargetY = 510;
            break;
         case 2:
            prizeX = 240.0F;
            prizeY = 450.0F;
            coinY = 480;
            coinTargetY = 510;
            break;
         case 3:
            prizeX = 240.0F;
            prizeY = 200.0F;
            coinY = 230;
            coinTargetY = 260;
            break;
         default:
            break;
      }
   }

   /**
    * Places a new snail at (0, -9.5, -4), below its landing height of -3.5, then turns it slightly
    * about z, tilts it 35 degrees about x and scales it to 0.75; later moves are applied on top of
    * this transform.
    */
   private void createSnail() {
      snail = new Snail(snailModel, 0.0F, -9.5F, -4.0F);
      snail.transform.rotate(0.0F, 0.0F, -1.0F, -0.5F);
      snail.transform.rotate(-1.0F, 0.0F, 0.0F, 35.0F);
      snail.transform.scale(0.75F, 0.75F, 0.75F);
   }

   /**
    * Places the barrel far back at z -35, rolls it 100 degrees about z and stretches it unevenly.
    */
   private void createBarrel() {
      barrel = new FallingSpike(barrelModel, 0.0F, -2.0F, -35.0F, 1);
      barrel.transform.rotate(0.0F, 0.0F, 1.0F, 100.0F);
      barrel.transform.scale(1.4F, 1.5F, 1.3F);
   }

   /**
    * Called every frame the back key is down. A tap shorter than 0.5 seconds leaves soundStart
    * set, so the next press spends its first frame clearing it and toggles on the frame after.
    */
   private void toggleMenu() {
      // debounce so a held key toggles at most every half second
      if (soundStart == 0L) {
         soundStart = TimeUtils.millis();
         menuOpen = !menuOpen;
         playSound(dropSound);
      }
      soundTimer = (TimeUtils.millis() - soundStart) / 1000.0F;
      if (soundTimer >= 0.5F) {
         soundStart = 0L;
         soundTimer = 0.0F;
      }
   }

   private void stopSounds() {
      stopSpin();
      stopDrums();
   }

   /**
    * Does nothing while sound is off; the menu's sound button pauses the tracks in that case. It
    * also zeroes the volume, so each start sets it back to 0.5.
    */
   private void stopSpin() {
      if (soundOn && !spinStopped) {
         spinSound.setVolume(0.0F);
         spinSound.stop();
         spinStopped = true;
      }
   }

   private void stopDrums() {
      if (soundOn && !drumsStopped) {
         drumsSound.stop();
         drumsStopped = true;
      }
   }

   /**
    * Steps the zoom by 0.008 per call rather than by time, so going from 1 to 0.15 takes 107
    * calls, about 1.8 seconds at 60 frames per second, and the return takes as many before
    * resetCamera restores the plain view. Only the spinning branches of the turn updates call it,
    * so the zoom halts once the snail stops spinning.
    */
   private void updateZoom() {
      if (zoomActive) {
         if (zoomingOut) {
            if (worldCamera.zoom > 0.15F) {
               worldCamera.zoom -= 0.008F;
            } else {
               worldCamera.zoom = 0.15F;
               zoomingOut = false;
               zoomingIn = true;
            }
         } else if (zoomingIn) {
            if (worldCamera.zoom < 1.0F) {
               worldCamera.zoom += 0.008F;
            } else {
               resetCamera();
               zoomingIn = false;
            }
         }
      }
   }

   /**
    * Replaces worldCamera with a fresh 480x800 one centered at (240, 400) and leaves zoom mode;
    * later unprojects in pan and fling then map straight to world coordinates again.
    */
   private void resetCamera() {
      worldCamera.zoom = 1.0F;
      zoomActive = false;
      worldCamera = new OrthographicCamera(480.0F, 800.0F);
      worldCamera.translate(240.0F, 400.0F);
      worldCamera.update();
   }

   /**
    * Turns the fling into a meter height: the velocity's x after unproject, which treats it as a
    * screen point, is scaled by 342 / 2300 and capped at 342, so an x of 1150 gives 171. It also
    * empties the meter so the fill animates again from zero.
    */
   private float computePower() {
      powerMeter = 0.0F;
      float power = Math.abs(touchVec.x) * 342.0F / 2300.0F;
      return !(power > 342.0F) ? power : 342.0F;
   }

   /**
    * Chooses the topple angle from the same unprojected x scaled by 300 / 2300: below 160 gives
    * 80, 160 to 210 gives 185, above 210 to 230 gives 220, above 230 gives 85. In x terms about
    * 1227 to 1610 gives 185 and 1610 to 1763 gives 220, the two angles that score the prize; for
    * example 1300 gives 169.6 and so 185.
    */
   private void chooseTargetAngle() {
      float power = Math.abs(touchVec.x) * 300.0F / 2300.0F;
      if (power < 160.0F) {
         snail.targetAngle = 80.0F;
      } else if (power >= 160.0F && power <= 210.0F) {
         snail.targetAngle = 185.0F;
      } else if (power > 210.0F && power <= 230.0F) {
         snail.targetAngle = 220.0F;
      } else if (power > 230.0F) {
         snail.targetAngle = 85.0F;
      }
   }

   /**
    * Chooses one of six prize sprite pairs at random and returns the spinSpeed at which the
    * opponent reaches for the snail. Cases 0 to 3 use 11, 10.5, 10 and 9.5 and wait for the speed
    * to fall below it; cases 4 and 5 set specialShell and wait for it to rise above 14 or 16.
    */
   private float pickOpponentHands() {
      float threshold = 11.0F;
      currentBodyRegion = handTopRegion;
      currentBaseRegion = handCapRegion;
      switch (random.nextInt(6)) {
         case 0:
            currentBodyRegion = handMidRegion;
            currentBaseRegion = handBaseRegion;
            break;
         case 1:
            currentBodyRegion = handWideRegion;
            currentBaseRegion = handBaseRegion;
            threshold = 10.5F;
            break;
         case 2:
            currentBodyRegion = handTopRegion;
            currentBaseRegion = handCapRegion;
            threshold = 10.0F;
            break;
         case 3:
            currentBodyRegion = handTopRegion;
            currentBaseRegion = handCapRegion;
            threshold = 9.5F;
            break;
         case 4:
            specialShell = true;
            currentBodyRegion = handWideRegion;
            currentBaseRegion = handBaseRegion;
            threshold = 14.0F;
            break;
         case 5:
            specialShell = true;
            currentBodyRegion = handSmallRegion;
            currentBaseRegion = handBottomRegion;
            threshold = 16.0F;
            break;
         default:
            break;
      }
      return threshold;
   }

   /**
    * Puts this screen's gesture detector back as the input processor whenever the screen is shown.
    */
   @Override
   public void show() {
      super.show();
      if (inputProcessor != null) {
         Gdx.input.setInputProcessor(inputProcessor);
      }
   }

   public void playSound(Sound sound) {
      if (soundOn) {
         sound.play(1.0F);
      }
   }

   /**
    * Volume runs from 0 to 1; this screen uses 0.1 to 0.8 for quieter effects.
    */
   public void playSound(Sound sound, float volume) {
      if (soundOn) {
         sound.play(volume);
      }
   }

   @Override
   public boolean longPress(float x, float y) {
      return false;
   }

   /**
    * Handled only in the player's turn (playerTurn), and any drag while zoomed restores the camera.
    * While the player is aiming, a grab must begin within -100 to +110 of the resting hand. Hand x
    * is kept between 70 and 422 so the 98-wide sprite, drawn at x - 70, stays between 0 and 450.
    * While aiming the spin, the first event after a release anchors the pull bar and the grab box
    * at the overlay position.
    */
   @Override
   public boolean pan(float x, float y, float deltaX, float deltaY) {
      boolean handled = false;
      if (playerTurn) {
         // A new vector per event, unprojected before any camera reset below, so while zoomed the
         // point is in the zoomed view's world coordinates.
         dragPoint = new Vector3(x, y, 0.0F);
         worldCamera.unproject(dragPoint);
         if (playing) {
            if (zoomActive) {
               resetCamera();
            }
            if (dropping) {
               return handled;
            }
            if (playerAiming) {
               if (!handMoved) {
                  // With the hand resting at (250, 150) the box accepts x 150 to 360 and y 50 to
                  // 260.
                  if (dragPoint.x >= dropX - 100.0F && dragPoint.x <= dropX + 110.0F && dragPoint.y >= dropY - 100.0F
                        && dragPoint.y <= dropY + 110.0F) {
                     handMoved = true;
                     handFree = false;
                     // Grabbing clears playerStart, which halts animatePull's tilt windup while
                     // the finger holds the hand.
                     playerStart = false;
                     handX = dragPoint.x;
                     handY = dragPoint.y;
                     if (handX < 70.0F) {
                        handX = 70.0F;
                     }
                     if (handX > 422.0F) {
                        handX = 422.0F;
                     }
                  }
               } else {
                  handFree = false;
                  handX = dragPoint.x;
                  handY = dragPoint.y;
                  if (handX < 70.0F) {
                     handX = 70.0F;
                  }
                  if (handX > 422.0F) {
                     handX = 422.0F;
                  }
                  // Fires only on drag events whose y truncates to a multiple of 20, such as 340
                  // but not 341, so the sound plays now and then during a drag.
                  if ((int) handY % 20 == 0) {
                     playSound(stretchSound);
                  }
               }
            } else if (aiming) {
               if (handFree) {
                  dragStartX = dragPoint.x;
                  dragMinX = hangX;
                  dragMinY = hangY;
               }
               handFree = false;
               handX = dragPoint.x;
               handY = dragPoint.y;
               // A drag counts as a grab only inside the box offset from the anchor; moving out of
               // it later does not clear grabbed.
               if (handX >= dragMinX + 50.0F && handX <= dragMinX + 100.0F && handY >= dragMinY + 50.0F
                     && handY <= dragMinY + 170.0F) {
                  grabbed = true;
                  if (handY >= dragMinY + 127.0F) {
                     flipSide = true;
                  }
               }
            }
         } else {
            // Outside the match, drags go to gameState in world coordinates.
            gameState.onTouchDragged(dragPoint);
         }
         handled = true;
      }
      return handled;
   }

   @Override
   public boolean fling(float velocityX, float velocityY, int button) {
      boolean handled = false;
      if (playerTurn) {
         if (zoomActive) {
            resetCamera();
         }
         // The velocity is unprojected like a screen point, and computePower and chooseTargetAngle
         // read its x.
         touchVec = new Vector3(velocityX, velocityY, 0.0F);
         worldCamera.unproject(touchVec);
         if (aiming) {
            // Every fling while aiming restarts the power meter, grabbed or not.
            powerPending = true;
            powerTarget = computePower();
            playSound(slideSound);
            // Only mostly horizontal flings strike; rightward spins the snail positive unless
            // flipSide is set, leftward does the reverse, and a negative spin also sets
            // barrelOffset to -480.
            if (Math.abs(velocityX) > Math.abs(velocityY)) {
               if (velocityX > 0.0F) {
                  if (grabbed) {
                     if (flipSide) {
                        snail.spinPositive = false;
                        barrelOffset = -480;
                     } else {
                        snail.spinPositive = true;
                     }
                     flipSide = false;
                     aiming = false;
                     grabbed = false;
                     // The target angle must be set before strike, which reads it to choose the
                     // prize sprites.
                     chooseTargetAngle();
                     snail.strike();
                  }
               } else if (velocityX < 0.0F && grabbed) {
                  if (flipSide) {
                     snail.spinPositive = true;
                  } else {
                     snail.spinPositive = false;
                     barrelOffset = -480;
                  }
                  aiming = false;
                  grabbed = false;
                  chooseTargetAngle();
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

   @Override
   public void updateScene(float delta) {
      // The step is capped at 1/30 second, so after a 0.2-second stall objects move only as far as
      // in 0.033 seconds.
      float min = Math.min(delta, 0.033333335F);
      elapsedTime += min;
      // The barrel updates in every state, including while gameState runs.
      barrel.update(snail, swingAngle, min);
      // From -90 the swirl reaches -85 in 0.5 seconds, then each full sweep to the other end takes
      // 1 second.
      if (!bgRising) {
         if (backgroundAngle < -85.0F) {
            backgroundAngle += 10.0F * min;
         } else {
            backgroundAngle = -85.0F;
            bgRising = true;
         }
      } else if (backgroundAngle > -95.0F) {
         backgroundAngle -= 10.0F * min;
      } else {
         backgroundAngle = -95.0F;
         bgRising = false;
      }
      if (playing) {
         // The coin animates under the same condition drawScene uses to draw it.
         if (!zoomActive && snail.spinning) {
            animateCoin(min);
         }
         // turnOver or an active snail lets a launch begin and continue; between launches the
         // snail is not updated.
         if (turnOver || snail.active) {
            snail.update(min);
         }
         // In the player's turn, tilt drives the windup, the resting hand's x and the snail's
         // sideways drift.
         if (playerTurn && !snail.knockedOff) {
            dragSpeed = -Gdx.input.getAccelerometerX();
            if (playerStart) {
               animatePull(min);
            } else {
               pullY += dragSpeed * 100.0F * min;
            }
            if (pullY < 40.0F) {
               pullY = 40.0F;
            }
            if (pullY > 170.0F) {
               pullY = 170.0F;
            }
            dropX = pullY + 159.0F;
            // swingAngle moves at 4 units per second per unit of reading, and while spinning hangX
            // and the waves follow it.
            if (turnOver || snail.active) {
               swingAngle += dragSpeed * 4.0F * min;
               if (swingAngle < -4.0F) {
                  swingAngle = -4.0F;
               }
               if (swingAngle > 4.0F) {
                  swingAngle = 4.0F;
               }
               if (snail.spinning) {
                  hangX = swingAngle * 43.0F + 240.0F - 30.0F;
                  animateWaves(min);
               }
            }
            // pullWidth widens to 60 while the reading is negative and narrows to 10 otherwise, at
            // 100 per second.
            if (dragSpeed < 0.0F) {
               if (pullWidth < 60.0F) {
                  pullWidth += 100.0F * min;
               } else {
                  pullWidth = 60.0F;
               }
            } else if (pullWidth > 10.0F) {
               pullWidth -= 100.0F * min;
            } else {
               pullWidth = 10.0F;
            }
         } else {
            // In the opponent's turn there is no tilt input; the aim lock steers the swing
            // instead.
            if (swingEnabled && !snail.knockedOff) {
               if (barrel.position.z >= -17.0F && barrel.position.z <= -5.0F && swingAngle >= -1.0F
                     && swingAngle <= 1.0F) {
                  aimLocked = true;
               }
               if (aimLocked) {
                  if (swingAngle > -2.0F) {
                     swingAngle -= 4.0F * min;
                  } else {
                     swingAngle = -2.0F;
                  }
               }
            }
            if (snail.spinning) {
               // elapsedTime gets a second step here, so the water and spin frames run at double
               // speed while the opponent's snail spins.
               elapsedTime += min;
               if (swingEnabled) {
                  hangX = swingAngle * 43.0F + 240.0F - 30.0F;
               }
               animateWaves(min);
            }
         }
      }
      // Taps are read by polling justTouched rather than through the gesture detector; in the
      // match they test the menu toggle first, then the open menu's buttons.
      if (Gdx.input.justTouched()) {
         touched = true;
         worldCamera.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0.0F));
         if (playing) {
            // The toggle sits at y 755 to 800, clear of the panel buttons, so a tap on it only
            // opens or closes the menu.
            if (HitTest.contains(menuToggleBounds, touchPoint.x, touchPoint.y)) {
               playSound(dropSound);
               menuOpen = !menuOpen;
            }
            if (menuOpen) {
               if (HitTest.contains(closeBounds, touchPoint.x, touchPoint.y)) {
                  playSound(dropSound);
                  menuOpen = false;
               } else if (HitTest.contains(restartBounds, touchPoint.x, touchPoint.y)) {
                  // Restart stops the music, shows an interstitial, switches to MainMenuScreen and
                  // disposes this screen; the rest of this updateScene call still runs afterwards.
                  playSound(dropSound);
                  stopSounds();
                  listener.showInterstitialAd();
                  game.setScreen(new MainMenuScreen(game));
                  markDisposed();
               } else if (HitTest.contains(soundBounds, touchPoint.x, touchPoint.y)) {
                  playSound(dropSound);
                  soundOn = !soundOn;
                  // Turning sound off pauses both tracks; turning it on resumes the spin track
                  // only while aiming with spinSpeed above 3, and the drums only while the barrel
                  // is falling or rising.
                  if (!soundOn) {
                     if (spinSound.isPlaying()) {
                        spinSound.pause();
                     }
                     if (drumsSound.isPlaying()) {
                        drumsSound.pause();
                     }
                  } else {
                     if (aiming && snail.spinSpeed > 3.0F && !spinSound.isPlaying()) {
                        spinSound.play();
                     }
                     if ((barrel.falling || barrel.rising) && !drumsSound.isPlaying()) {
                        drumsSound.play();
                     }
                  }
               }
            }
         } else {
            gameState.onTouchDown(touchPoint);
         }
      } else {
         touched = false;
      }
      // 4 is the Android back key
      if (Gdx.input.isKeyPressed(4)) {
         toggleMenu();
      }
      if (playing) {
         // After a release the launch hand falls back toward y 150 at 1200 per second, e.g. from
         // 600 in 0.375 seconds.
         if (playerTurn && handFree && playerAiming) {
            if (releaseQueued) {
               // A queued release also slides the hand 200 units across while it falls: released
               // at x 150 it heads for 350, at x 330 for 130, and at exactly 240 it slides neither
               // way.
               if (dropTarget < 240.0F) {
                  if (!handLocked) {
                     if (dropX < dropTarget + 200.0F) {
                        dropX += 700.0F * min;
                     } else {
                        dropX = dropTarget + 200.0F;
                        handLocked = true;
                     }
                  }
               } else if (dropTarget > 240.0F && !handLocked) {
                  if (dropX > dropTarget - 200.0F) {
                     dropX -= 700.0F * min;
                  } else {
                     dropX = dropTarget - 200.0F;
                     handLocked = true;
                  }
               }
            }
            if (dropY > 150.0F) {
               dropY -= 1200.0F * min;
               dropping = true;
            } else {
               dropping = false;
               handMoved = false;
               dropY = 150.0F;
               // Landing with a queued release launches the snail: handLift 50 with peaked set and
               // released clear makes the winding branch of updatePlayerTurn launch on its next
               // update, skipping the windup.
               if (releaseQueued) {
                  dropX = dropTarget;
                  playerAiming = false;
                  playerStart = false;
                  turnOver = true;
                  extendCount = 0;
                  snail.reset();
                  snail.handLift = 50.0F;
                  snail.peaked = true;
                  snail.released = false;
               }
            }
         }
         // The opponent's hand first climbs at 90 per second to y 430, or 580 with wideArt,
         // turning the stand sprite a fixed step per frame, then drops at 450 per second to y 90.
         // From 300 the climb to 430 takes about 1.4 seconds and the drop to 90 about 0.76
         // seconds.
         if (!playerTurn && oppAiming) {
            if (!riseStarted) {
               if (wideArt && barrelY < 580.0F || !wideArt && barrelY < 430.0F) {
                  barrelY += moveSpeed * min;
                  if (!wideArt) {
                     if (pullAngle < -50.0F) {
                        pullAngle += 0.3F;
                     }
                  } else if (pullAngle > -160.0F) {
                     pullAngle -= 0.6F;
                  }
               } else {
                  riseStarted = true;
                  riseDone = false;
                  moveSpeed = 450.0F;
               }
            } else if (!riseDone) {
               if (barrelY > 90.0F) {
                  barrelY -= moveSpeed * min;
                  if (!wideArt) {
                     if (pullAngle > -150.0F) {
                        pullAngle -= 1.5F;
                     }
                  } else if (pullAngle < -100.0F) {
                     pullAngle += 1.0F;
                  }
               } else {
                  // Reaching y 90 launches the opponent's snail the same way as the player's
                  // queued release and moves the hand 140 left to y 280 with barrelEntering set.
                  riseDone = true;
                  oppAiming = false;
                  turnOver = true;
                  barrelEntering = true;
                  snail.reset();
                  snail.handLift = 50.0F;
                  snail.peaked = true;
                  snail.released = false;
                  barrelX -= 140.0F;
                  barrelY = 280.0F;
               }
            }
         }
         if (playerTurn && aiming && !handFree) {
            if (snail.spinPositive) {
               if (dragStartX > handX) {
                  dragStartX -= 100.0F * min;
               }
            } else if (dragStartX < handX) {
               dragStartX += 100.0F * min;
            }
         }
         // The meter overshoots and settles: for a target of 171 it rises at 500 per second to
         // 191, about 0.38 seconds, then falls at 100 per second back to 171 in 0.2 seconds.
         if (powerMeterOn && powerPending) {
            if (!powerFull) {
               if (powerMeter < powerTarget + 20.0F) {
                  powerMeter += 500.0F * min;
               } else {
                  powerFull = true;
               }
            } else if (powerMeter > powerTarget) {
               powerMeter -= 100.0F * min;
            } else {
               powerMeter = powerTarget;
               powerFull = false;
               powerPending = false;
            }
         }
      } else {
         // Outside the match, gameState gets the capped step and the listener.
         gameState.update(min, listener);
      }
      // The win path waits for the label to reach y 500, about 0.61 seconds from 805, then 1.5
      // seconds more before it writes the counters, flushes and changes screen.
      if (playerWon) {
         if (resultY > 500) {
            resultY = (int) (resultY - 500.0F * min);
         } else {
            if (resultStart == 0L) {
               resultStart = TimeUtils.millis();
            }
            resultTimer = (TimeUtils.millis() - resultStart) / 1000.0F;
            if (resultTimer >= 1.5F) {
               prefs.putBoolean("oppLost", true);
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
               game.setScreen(new GameScreen(game));
               markDisposed();
            }
         }
      } else if (playerLost) {
         if (resultY > 500) {
            resultY = (int) (resultY - 500.0F * min);
         } else {
            if (resultStart == 0L) {
               resultStart = TimeUtils.millis();
            }
            resultTimer = (TimeUtils.millis() - resultStart) / 1000.0F;
            if (resultTimer >= 1.5F) {
               prefs.putBoolean("playerLost", true);
               // The opponent's win counter key is built from oppName after the HUD truncation, so
               // a name over 14 characters is stored under its shortened form.
               prefs.putInteger(oppName + "Wins", prefs.getInteger(oppName + "Wins", 0) + 1);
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
      if (quitting) {
         game.setScreen(new GameScreen3(game));
         stopSounds();
         markDisposed();
      }
   }

   /**
    * Claims every pinch-zoom gesture without acting on it.
    */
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

   @Override
   public void drawScene(float delta) {
      // Skips drawing once markDisposed has run, since the textures are gone by then.
      if (!disposed) {
         GL20 gl = Gdx.gl;
         // GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT
         gl.glClear(16640);
         worldMatrix.setToOrtho2D(0.0F, 0.0F, 480.0F, 800.0F);
         // While zoomed the batch uses worldCamera, and the second pass keeps that projection
         // unless drawHand has set worldMatrix in between.
         if (zoomActive) {
            batch.setProjectionMatrix(worldCamera.combined);
            worldCamera.update();
         } else {
            batch.setProjectionMatrix(worldMatrix);
         }
         batch.begin();
         batch.enableBlending();
         batch.setColor(Color.WHITE);
         // Layers from back to front: background, animated water along the bottom 333 units, the
         // still water band from y 292, and the swirl rotated about its own centre by
         // backgroundAngle.
         batch.draw(backgroundRegion, 0.0F, 0.0F, 480.0F, 800.0F);
         currentWaterRegion = waterAnim.getKeyFrame(elapsedTime, true);
         batch.draw(currentWaterRegion, 0.0F, 0.0F, 480.0F, 333.0F);
         batch.draw(waterRegion, 0.0F, 292.0F, 480.0F, 428.0F);
         batch.draw(swirlRegion, 0.0F, -87.0F, 241.0F, 233.0F, 482.0F, 466.0F, 1.0F, 1.0F, backgroundAngle, false);
         if (playing) {
            if (!zoomActive && snail.spinning) {
               savedColor = batch.getColor();
               batch.setColor(savedColor.r, savedColor.g, savedColor.b, pulse);
               batch.draw(coinRegion, prizeX, prizeY, 41.538464F, 31.538464F);
               batch.draw(prizeBannerRegion, prizeX - 20.0F, coinY, 78.666664F, 32.0F);
               batch.setColor(savedColor.r, savedColor.g, savedColor.b, 1.0F);
            }
            // Left of x 240 the launch hand is drawn from the raw texture rectangle with flipX
            // set, so it is mirrored on that half.
            if (playerTurn) {
               if (playerStart || playerAiming) {
                  if (handFree) {
                     if (dropX < 240.0F) {
                        batch.draw(items4Tex, dropX - 70.0F, dropY - 70.0F, 98.0F, 127.6F, 208, 127, 245, 319, true,
                              false);
                     } else {
                        batch.draw(dragHandRegion, dropX - 70.0F, dropY - 70.0F, 98.0F, 127.6F);
                     }
                  } else if (handX < 240.0F) {
                     batch.draw(items4Tex, handX - 70.0F, handY - 70.0F, 98.0F, 127.6F, 208, 127, 245, 319, true,
                           false);
                  } else {
                     batch.draw(dragHandRegion, handX - 70.0F, handY - 70.0F, 98.0F, 127.6F);
                  }
               }
            } else if (oppAiming) {
               // Above y 220 the opponent is drawn as the stand sprite turned by pullAngle; lower
               // down as the hand and arm.
               if (barrelY > 220.0F) {
                  batch.draw(oppStandRegion, barrelX - 140.0F, barrelY + 100.0F,
                        oppStandRegion.getRegionWidth() / 2.0F, 0.0F, oppStandRegion.getRegionHeight() / 1.9F,
                        oppStandRegion.getRegionWidth() / 1.9F, 1.0F, 1.0F, pullAngle, false);
               } else {
                  batch.draw(dragHandRegion, barrelX - 80.0F, barrelY + 100.0F, 112.0F, 0.0F, 89.5F, 84.0F, 1.0F,
                        1.0F, -70.0F, false);
                  // TextureRegion.flip changes the shared region, so each mirrored draw flips the
                  // arm before and flips it back after.
                  if (wideArt) {
                     oppArmRegion.flip(true, false);
                  }
                  batch.draw(oppArmRegion, barrelX - 140.0F, 280.0F, oppArmRegion.getRegionWidth() / 2.2F,
                        oppArmRegion.getRegionHeight() / 2.2F);
                  if (wideArt) {
                     oppArmRegion.flip(true, false);
                  }
               }
            } else if (turnOver || snailDropped) {
               // After the launch the arm waits at hangX; once the snail is dropped the opponent's
               // hand is drawn until the topple settles, then the celebrate pose while prizeShown
               // is set on wideArt opponents, otherwise the arm.
               if (!snailDropped) {
                  if (wideArt) {
                     oppArmRegion.flip(true, false);
                  }
                  batch.draw(oppArmRegion, hangX, barrelY, oppArmRegion.getRegionWidth() / 2.2F,
                        oppArmRegion.getRegionHeight() / 2.2F);
                  if (wideArt) {
                     oppArmRegion.flip(true, false);
                  }
               } else if (!hitDone) {
                  oppHandRegion.flip(true, false);
                  batch.draw(oppHandRegion, barrelX, barrelY, oppHandRegion.getRegionWidth() / 2.2F,
                        oppHandRegion.getRegionHeight() / 2.2F);
                  oppHandRegion.flip(true, false);
               } else if (wideArt) {
                  if (prizeShown) {
                     batch.draw(celebrateRegion, barrelX - 10.0F, barrelY + 10.0F, 123.0F, 91.5F);
                  } else {
                     if (wideArt) {
                        oppArmRegion.flip(true, false);
                     }
                     batch.draw(oppArmRegion, barrelX, barrelY, oppArmRegion.getRegionWidth() / 2.2F,
                           oppArmRegion.getRegionHeight() / 2.2F);
                     if (wideArt) {
                        oppArmRegion.flip(true, false);
                     }
                  }
               } else {
                  if (wideArt) {
                     oppArmRegion.flip(true, false);
                  }
                  batch.draw(oppArmRegion, barrelX, barrelY, oppArmRegion.getRegionWidth() / 2.2F,
                        oppArmRegion.getRegionHeight() / 2.2F);
                  if (wideArt) {
                     oppArmRegion.flip(true, false);
                  }
               }
            }
            batch.end();
            // Draw order: first 2D pass, the launch layer, the barrel and snail in 3D, then a
            // second 2D pass so the prize, meter, pull bar and HUD sit on top of the models.
            if (turnOver) {
               drawHand(snail);
            }
            barrel.render(gl, modelBatch, camera);
            if (snail.active) {
               renderSnail(gl, delta);
            }
            batch.begin();
            batch.enableBlending();
            batch.setColor(Color.WHITE);
            if (prizeShown) {
               batch.draw(currentBodyRegion, 150.0F, currentY, currentBodyRegion.getRegionWidth() / 1.4F,
                     currentBodyRegion.getRegionHeight() / 1.4F);
               batch.draw(currentBaseRegion, baseX, labelY, currentBaseRegion.getRegionWidth() / 1.5F,
                     currentBaseRegion.getRegionHeight() / 1.5F);
            }
            if (powerMeterOn) {
               batch.draw(meterBarRegion, 12.0F, 165.0F, 14.0F, 348.0F);
               // The fill's height is powerMeter itself, up to 342 inside the 348-high frame.
               batch.draw(meterFillRegion, 13.0F, 166.0F, 11.0F, powerMeter);
               batch.draw(meterTickRegion, 0.0F, 342.0F, 36.0F, 4.0F);
            }
            if (playerTurn && aiming && !handFree) {
               if (snail.spinPositive) {
                  // The pull bar spans from the anchor to the hand: with the anchor at 300 and the
                  // hand at 220, a positive spin draws it from x 290, 90 wide.
                  batch.draw(pullBarRegion, dragStartX - 10.0F, handY, dragStartX - handX + 10.0F, 41.0F);
               } else {
                  batch.draw(pullBarRegion, dragStartX - 10.0F, handY, handX - dragStartX + 10.0F, 41.0F);
               }
            }
         } else {
            // Outside the match the rope is drawn and gameState draws into the same pass, under
            // the HUD.
            batch.draw(ropeRegion, 0.0F, 123.0F, 483.0F, 28.0F);
            gameState.draw(batch);
         }
         // The HUD is drawn in every state.
         batch.draw(bottomBarRegion, 0.0F, 695.0F, 480.0F, 106.0F);
         batch.draw(playerHandRegion, 40.0F, 755.0F, playerHandRegion.getRegionWidth() / 7.0F,
               playerHandRegion.getRegionHeight() / 7.0F);
         batch.draw(oppFrameRegion, 402.0F, 704.0F, 70.0F, 72.0F);
         batch.draw(oppHeadRegion, 404.0F, 704.0F, 70.0F, 71.0F);
         oppBodyRegion.flip(true, false);
         batch.draw(oppBodyRegion, 375.0F, 757.0F, oppBodyRegion.getRegionWidth() / 6.0F,
               oppBodyRegion.getRegionHeight() / 6.0F);
         oppBodyRegion.flip(true, false);
         smallFont.draw(batch, playerName, 98.0F, 765.0F);
         smallFont.draw(batch, oppName, 293.0F, 765.0F);
         largeFont.draw(batch, "" + playerScore, 100.0F, 737.0F);
         largeFont.draw(batch, "" + oppScore, 350.0F, 737.0F);
         // The prize text position depends on its formatted length; other lengths are not drawn.
         if (gamePrize.length() == 5) {
            mediumFont.draw(batch, "" + gamePrize, 172.0F, 735.0F);
            batch.draw(prizeIconRegion, 251.0F, 708.0F, 53.68421F, 37.36842F);
         } else if (gamePrize.length() == 6) {
            mediumFont.draw(batch, "" + gamePrize, 160.0F, 735.0F);
            batch.draw(prizeIconRegion, 260.0F, 708.0F, 53.68421F, 37.36842F);
         }
         batch.draw(barLeftRegion, 0.0F, 670.0F, 228.0F, 18.0F);
         batch.draw(healthFillRegion, 216.0F, 676.0F, playerHealth, 9.0F);
         batch.draw(barRightRegion, 252.0F, 670.0F, 228.0F, 18.0F);
         batch.draw(healthFillRegion, 264.0F, 676.0F, oppHealth, 9.0F);
         if (menuOpen) {
            batch.draw(menuPanelRegion, 379.0F, 361.0F, 102.0F, 208.0F);
            if (!soundOn) {
               batch.draw(soundOffRegion, 414.0F, 380.0F, 30.0F, 33.0F);
            }
         }
         if (playerWon) {
            batch.draw(resultBgRegion, 140.0F, resultY - 60, 205.0F, 143.0F);
            batch.draw(winLabelRegion, 164.0F, resultY);
         } else if (playerLost) {
            batch.draw(resultBgRegion, 115.0F, resultY - 80, 250.0F, 180.0F);
            batch.draw(loseLabelRegion, 140.0F, resultY);
         }
         batch.end();
      }
   }

   @Override
   public boolean panStop(float x, float y, int pointer, int button) {
      boolean handled = true;
      // Returns false in the opponent's turn and true otherwise.
      if (!playerTurn) {
         handled = false;
      } else if (playing) {
         // Letting go of the launch hand makes it rest where it was released and restarts the tilt
         // windup; a release at y 500 or higher, such as (150, 520), also queues the launch.
         if (playerAiming && handMoved) {
            handFree = true;
            playerStart = true;
            dropX = handX;
            dropY = handY;
            dropTarget = dropX;
            if (handY >= 500.0F) {
               releaseQueued = true;
            }
            playSound(dragFallSound, 0.3F);
         } else if (aiming) {
            // Letting go of the pull bar only frees it, so the next drag re-anchors it; grabbed
            // keeps its value.
            handFree = true;
         }
      } else {
         gameState.onTouchUp();
      }
      return handled;
   }

   /**
    * Frees the sounds, music, textures, fonts, the barrel model and gameState; any asset added to
    * the constructor needs a matching dispose here.
    */
   @Override
   public void markDisposed() {
      // disposed is set first so that drawScene stops drawing.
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
      drumsSound.dispose();
      starSound.dispose();
      items4Tex.dispose();
      items2Tex.dispose();
      items11Tex.dispose();
      items5Tex.dispose();
      items9Tex.dispose();
      items10Tex.dispose();
      items1Tex.dispose();
      waterTex.dispose();
      water2Tex.dispose();
      stoneHolderTex.dispose();
      logosTex.dispose();
      oldSoldierTex.dispose();
      largeFont.dispose();
      mediumFont.dispose();
      obroniTex.dispose();
      dadabaTex.dispose();
      spinnersTex.dispose();
      dropAltSound.dispose();
      ohSound.dispose();
      whistleSound.dispose();
      barrelModel.dispose();
      gameState.dispose();
   }

   /**
    * ModelInstance that carries one launch of the snail through its phases: winding, bouncing up
    * and down, spinning, then either struck and toppling, falling when it slows, or being knocked
    * off. Each update runs the player's or the opponent's version of these phases, reading and
    * writing the outer screen's fields directly. reset restores the per-launch values, while the
    * outer resetRound replaces the instance itself.
    */
   class Snail extends ModelInstance {
      public boolean bouncing;
      public boolean spinning;
      public boolean toppling;
      public boolean speedCycling;
      public boolean struck;
      public boolean fellOff;
      /**
       * Y of the winding hand sprite; the windup raises it to 650 and lowers it to 50, where the
       * launch happens.
       */
      public float handLift;
      /**
       * Angle about z the struck player snail topples toward, set by chooseTargetAngle to 80, 185,
       * 220 or 85; 185 and 220 score the prize.
       */
      public float targetAngle;
      /**
       * spinSpeed threshold from pickOpponentHands at which the opponent reaches for the snail.
       */
      public float releaseSpeed;
      public boolean landed;
      public boolean peaked;
      public boolean released;
      public boolean active;
      public boolean spinPositive;
      public boolean lifted;
      public boolean tipForward;
      public boolean passedTarget;
      public boolean ready;
      public boolean knockedOff;
      float legAngle;
      public int rightLegX;
      public int leftLegX;
      public int legY;
      public int bodyY;
      public int wheelAngle;
      public int ticks;
      float elapsed;
      /**
       * Degrees of yaw added per rendered frame; starts at 11, cycles through speedStep and
       * maxSpeed, and below 3 ends the spin.
       */
      public float spinSpeed;
      /**
       * Degrees of z sway added per rendered frame after a strike; it grows or shrinks by tiltRate
       * per second.
       */
      public float tiltAngle;
      /**
       * speedStep is the change in spinSpeed per second, reversed once spinSpeed reaches maxSpeed.
       */
      public float speedStep;
      public float tiltRate;
      public float maxSpeed;
      /**
       * 1200 per second for the windup, then 4.5 once launched.
       */
      public float handSpeed;
      public boolean winding;
      /**
       * Scratch copy of the translation, refreshed at the start of each turn update.
       */
      public Vector3 position;
      public float width;
      /**
       * Bounding-box height of the unscaled model, used in renderSnail's hangY offset.
       */
      public float height;
      Quaternion rotation;

      /**
       * reset does not use position, so it can run before position is created.
       */
      public Snail(Model model, float x, float y, float z) {
         super(model, x, y, z);
         reset();
         position = new Vector3();
         width = model.calculateBoundingBox(new BoundingBox()).getWidth();
         height = model.calculateBoundingBox(new BoundingBox()).getHeight();
         rotation = new Quaternion();
      }

      /**
       * Advances the player's launch by one step: knock-off check, windup, bounce, fall-off check,
       * then the spinning, struck, finished or spun-down phase, and finally the speed cycle and
       * the flying launch parts.
       */
      private void updatePlayerTurn(float delta) {
         transform.getTranslation(position);
         // When knocked off, the turn passes to the opponent at once, unless FallingSpike.lastHit is
         // 1 with the barrel below z 0. In that case the snail is held 2 units in front of the
         // barrel.
         if (GameScreen4.this.snail.knockedOff) {
            GameScreen4.this.stopSounds();
            if (FallingSpike.lastHit != 1 || !(GameScreen4.this.barrel.position.z < 0.0F)) {
               GameScreen4.this.resetRound();
               reset();
               GameScreen4.this.resetCamera();
               GameScreen4.swingEnabled = false;
               GameScreen4.playerTurn = false;
               GameScreen4.this.oppAiming = true;
               knockedOff = false;
               return;
            }
            FallingSpike.speed = 5.0F;
            if (FallingSpike.lastHit == 1) {
               transform.setTranslation(GameScreen4.this.swingAngle, position.y - 0.1F,
                     GameScreen4.this.barrel.position.z + 2.0F);
            }
         }
         // The windup raises the hand to 650 and lowers it to 50 at handSpeed 1200, about 0.44 and
         // 0.5 seconds from handLift 120; at 50 the snail launches, the player gains 2, and a coin
         // flip decides which way it tips if it later spins down.
         if (this.winding) {
            if (!peaked) {
               if (handLift < 650.0F) {
                  handLift += handSpeed * delta;
               } else {
                  peaked = true;
                  released = false;
               }
            } else if (!released) {
               if (handLift > 50.0F) {
                  handLift -= handSpeed * delta;
               } else {
                  speedCycling = true;
                  bouncing = true;
                  peaked = false;
                  released = true;
                  active = true;
                  this.winding = false;
                  handSpeed = 4.5F;
                  GameScreen4.this.playSound(GameScreen4.crashSound);
                  if (GameScreen4.this.random.nextInt(2) == 0) {
                     tipForward = true;
                  }
                  GameScreen4.playerScore += 2;
                  GameScreen4.this.prefs.putInteger("score",
                        GameScreen4.this.prefs.getInteger("score", 0) + 2).flush();
               }
            }
         } else if (bouncing) {
            // The snail rises at 15 per second until y 8 and falls back to -3.5; then the drums,
            // barrel fall, zoom, aiming, an empty power meter and the spin track all start
            // together.
            if (!peaked) {
               if (position.y < 8.0F) {
                  transform.translate(0.0F, 15.0F * delta, 0.0F);
               } else {
                  peaked = true;
               }
            } else if (position.y > -3.5F) {
               transform.translate(0.0F, -15.0F * delta, 0.0F);
            } else {
               bouncing = false;
               spinning = true;
               if (GameScreen4.soundOn) {
                  GameScreen4.drumsSound.setLooping(true);
                  GameScreen4.drumsSound.play();
                  GameScreen4.this.drumsStopped = false;
               }
               GameScreen4.this.barrel.falling = true;
               GameScreen4.this.zoomActive = true;
               GameScreen4.this.zoomingOut = true;
               GameScreen4.this.aiming = true;
               GameScreen4.this.handFree = true;
               GameScreen4.this.powerMeterOn = true;
               GameScreen4.this.powerMeter = 0.0F;
               if (GameScreen4.soundOn) {
                  GameScreen4.spinSound.setVolume(0.5F);
                  GameScreen4.spinSound.setLooping(true);
                  GameScreen4.spinSound.play();
                  GameScreen4.this.spinStopped = false;
               }
            }
         }
         // Drifting past 2.8 either way while spinning or struck forces spinSpeed to 1 and
         // spinning on, so the check below drops the snail as if it had spun down.
         if (!GameScreen4.this.hitDone && (spinning || struck)
               && (GameScreen4.this.swingAngle < -2.8F || GameScreen4.this.swingAngle > 2.8F)) {
            fellOff = true;
            spinSpeed = 1.0F;
            struck = false;
            spinning = true;
         }
         if (spinning) {
            GameScreen4.this.updateZoom();
            // Below spin speed 3 the snail sinks, tips 50 degrees forward or back by tipForward
            // and stops spinning, so this branch runs once; pendingReset then passes the turn
            // after 2 seconds.
            if (spinSpeed < 3.0F) {
               spinSpeed = 1.0F;
               GameScreen4.this.stopSpin();
               if (position.y > -5.0F) {
                  transform.translate(0.0F, -6.0F * delta, 0.0F);
               }
               GameScreen4.this.stopDrums();
               FallingSpike.speed = 0.0F;
               if (tipForward) {
                  transform.rotate(1.0F, 0.0F, 0.0F, 50.0F);
                  speedCycling = false;
                  spinning = false;
                  GameScreen4.this.aiming = false;
                  GameScreen4.this.playSound(GameScreen4.this.dropAltSound);
                  GameScreen4.this.pendingReset = true;
               } else {
                  transform.rotate(1.0F, 0.0F, 0.0F, -50.0F);
                  speedCycling = false;
                  spinning = false;
                  GameScreen4.this.aiming = false;
                  GameScreen4.this.playSound(GameScreen4.this.dropAltSound);
                  GameScreen4.this.pendingReset = true;
               }
            }
         } else if (struck) {
            // After a strike the snail sways while swingAngle eases to 0 at 10 per second;
            // toppling starts when the z angle reaches the target or after 3 seconds.
            if (!toppling) {
               if (GameScreen4.this.swayStart == 0L) {
                  GameScreen4.this.swayStart = TimeUtils.millis();
               }
               GameScreen4.this.swayElapsed = (TimeUtils.millis() - GameScreen4.this.swayStart) / 1000.0F;
               if (GameScreen4.this.swayElapsed >= 3.0F) {
                  toppling = true;
                  tiltAngle = 0.0F;
                  if (targetAngle == 185.0F || targetAngle == 220.0F) {
                     GameScreen4.this.playSound(GameScreen4.this.hitSound);
                  }
               }
               if (spinPositive) {
                  if (GameScreen4.this.swingAngle < 0.0F) {
                     GameScreen4.this.swingAngle += 10.0F * delta;
                  } else if (GameScreen4.this.swingAngle > 0.0F) {
                     GameScreen4.this.swingAngle -= 10.0F * delta;
                  }
                  if (GameScreen4.this.barrelOffset > -480) {
                     GameScreen4.this.barrelOffset = (int) (GameScreen4.this.barrelOffset - 200.0F * delta);
                  }
                  if (GameScreen4.this.barrelOffset < -480) {
                     GameScreen4.this.barrelOffset = -480;
                  }
                  // For 85 the angle must first reach 85 and then come back to it, which
                  // passedTarget records.
                  if (targetAngle == 85.0F) {
                     tiltAngle += tiltRate * delta;
                     if (!passedTarget && transform.getRotation(rotation).getAngleAround(Vector3.Z) >= targetAngle) {
                        passedTarget = true;
                     } else if (passedTarget
                           && transform.getRotation(rotation).getAngleAround(Vector3.Z) <= targetAngle) {
                        toppling = true;
                        tiltAngle = 0.0F;
                        passedTarget = false;
                     }
                  } else {
                     if (transform.getRotation(rotation).getAngleAround(Vector3.Z) < targetAngle) {
                        tiltAngle += tiltRate * delta;
                     }
                     if (transform.getRotation(rotation).getAngleAround(Vector3.Z) >= targetAngle) {
                        toppling = true;
                        tiltAngle = 0.0F;
                        if (targetAngle == 185.0F || targetAngle == 220.0F) {
                           GameScreen4.this.playSound(GameScreen4.this.hitSound);
                        }
                     }
                  }
               } else {
                  if (GameScreen4.this.swingAngle < 0.0F) {
                     GameScreen4.this.swingAngle += 10.0F * delta;
                  } else if (GameScreen4.this.swingAngle > 0.0F) {
                     GameScreen4.this.swingAngle -= 10.0F * delta;
                  }
                  if (GameScreen4.this.barrelOffset < 0) {
                     GameScreen4.this.barrelOffset = (int) (GameScreen4.this.barrelOffset + 200.0F * delta);
                  }
                  if (GameScreen4.this.barrelOffset > 0) {
                     GameScreen4.this.barrelOffset = 0;
                  }
                  tiltAngle -= tiltRate * delta;
                  if (targetAngle == 220.0F) {
                     if (!passedTarget && transform.getRotation(rotation).getAngleAround(Vector3.Z) >= 140.0F) {
                        passedTarget = true;
                     } else if (passedTarget
                           && transform.getRotation(rotation).getAngleAround(Vector3.Z) <= 140.0F) {
                        toppling = true;
                        tiltAngle = 0.0F;
                        GameScreen4.this.playSound(GameScreen4.this.hitSound);
                        passedTarget = false;
                     }
                  } else if (targetAngle == 85.0F) {
                     if (!passedTarget && transform.getRotation(rotation).getAngleAround(Vector3.Z) >= targetAngle) {
                        passedTarget = true;
                     } else if (passedTarget
                           && transform.getRotation(rotation).getAngleAround(Vector3.Z) <= targetAngle) {
                        toppling = true;
                        tiltAngle = 0.0F;
                        passedTarget = false;
                     }
                  } else if (transform.getRotation(rotation).getAngleAround(Vector3.Z) > targetAngle) {
                     toppling = true;
                     tiltAngle = 0.0F;
                  }
               }
               // For 185 and 220 the snail also rises, to y -0.6 or -0.1 at 7 per second, and then
               // sinks at 3.5 per second toward -6.
               if (targetAngle == 185.0F || targetAngle == 220.0F) {
                  if (!lifted) {
                     if (targetAngle != 220.0F && position.y < -0.6F || targetAngle == 220.0F && position.y < -0.1F) {
                        transform.translate(0.0F, 7.0F * delta, 0.0F);
                     } else {
                        lifted = true;
                     }
                  } else if (position.y > -6.0F) {
                     transform.translate(0.0F, -3.5F * delta, 0.0F);
                  }
               }
            } else if (spinSpeed < 7.0F) {
               // While toppling, spinSpeed climbs by 0.08 per update rather than per second, from
               // 1 to 7 in 75 updates, and then the snail sinks at 3 per second to y -6.
               spinSpeed = (float) (spinSpeed + 0.08);
            } else if (position.y > -6.0F) {
               transform.translate(0.0F, -3.0F * delta, 0.0F);
            } else {
               // At rest the final pose is set outright: a z angle from the target and spin
               // direction, a 15-degree tilt about x and y -6. A 185 or 220 topple shows the prize
               // and adds 5 to the score and the score preference; any other plays ohSound.
               if (spinPositive) {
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
               transform.setTranslation(0.0F, -6.0F, position.z);
               spinSpeed = 0.0F;
               toppling = false;
               struck = false;
               GameScreen4.this.hitDone = true;
               GameScreen4.this.stopDrums();
               FallingSpike.speed = 0.0F;
               GameScreen4.this.playSound(GameScreen4.toppleSound);
               if (targetAngle != 185.0F && targetAngle != 220.0F) {
                  GameScreen4.this.playSound(GameScreen4.this.ohSound, 0.8F);
               } else {
                  GameScreen4.this.prizeShown = true;
                  GameScreen4.this.playSound(GameScreen4.this.applauseSound, 0.2F);
                  GameScreen4.playerScore += 5;
                  GameScreen4.this.prefs.putInteger("score",
                        GameScreen4.this.prefs.getInteger("score", 0) + 5).flush();
               }
            }
         } else if (GameScreen4.this.hitDone) {
            // The prize sprites slide away; once currentY reaches 500 a non-prize target passes
            // the turn at once, while a prize plays the star sound, hides the prize after 2
            // seconds and at 2.5 seconds resets gameState and hands over to it.
            if (GameScreen4.this.baseX < 500) {
               GameScreen4.this.baseX = (int) (GameScreen4.this.baseX + 150.0F * delta);
            }
            if (GameScreen4.this.labelY < 850) {
               GameScreen4.this.labelY = (int) (GameScreen4.this.labelY + 150.0F * delta);
            }
            if (GameScreen4.this.currentY < 500) {
               GameScreen4.this.currentY = (int) (GameScreen4.this.currentY + 500.0F * delta);
            } else {
               GameScreen4.this.currentY = 500;
               if (targetAngle != 185.0F && targetAngle != 220.0F) {
                  GameScreen4.playerTurn = false;
                  GameScreen4.this.resetRound();
                  reset();
                  GameScreen4.this.resetCamera();
                  GameScreen4.swingEnabled = false;
                  GameScreen4.this.oppAiming = true;
               } else {
                  if (!GameScreen4.this.starPlayed) {
                     GameScreen4.this.playSound(GameScreen4.this.starSound);
                     GameScreen4.this.starPlayed = true;
                  }
                  if (GameScreen4.this.resultStart == 0L) {
                     GameScreen4.this.resultStart = TimeUtils.millis();
                  }
                  GameScreen4.this.resultTimer = (TimeUtils.millis() - GameScreen4.this.resultStart) / 1000.0F;
                  if (GameScreen4.this.resultTimer >= 2.0F && GameScreen4.this.resultTimer < 2.5F) {
                     GameScreen4.this.prizeShown = false;
                  } else if (GameScreen4.this.resultTimer >= 2.5F) {
                     GameScreen4.this.gameState.reset();
                     GameScreen4.this.resetRound();
                     reset();
                     GameScreen4.this.resetCamera();
                     GameScreen4.swingEnabled = false;
                     GameScreen4.this.oppAiming = true;
                     GameScreen4.playing = false;
                  }
               }
            }
         } else if (GameScreen4.this.pendingReset) {
            // The wait counts 2 seconds from the first update after the spin-down.
            if (GameScreen4.this.shotStart == 0L) {
               GameScreen4.this.shotStart = TimeUtils.millis();
            }
            GameScreen4.this.shotElapsed = (TimeUtils.millis() - GameScreen4.this.shotStart) / 1000.0F;
            if (GameScreen4.this.shotElapsed >= 2.0F) {
               GameScreen4.playerTurn = false;
               GameScreen4.this.resetRound();
               reset();
               GameScreen4.this.resetCamera();
               GameScreen4.swingEnabled = false;
               GameScreen4.this.oppAiming = true;
            }
         }
         // With speedStep 1.4 and maxSpeed 17.6, spinSpeed rises from 11 to 17.6 in about 4.7
         // seconds, then the step stays negative and the speed falls; it drops below 3 about 10.4
         // seconds later.
         if (speedCycling) {
            if (spinSpeed >= maxSpeed) {
               speedStep = -speedStep;
            }
            spinSpeed += speedStep * delta;
         }
         // The launch parts fly off at 250 per second (legs toward x 600 and -200, body toward y
         // 900) and the platform toward the upper right, while wheelAngle and legAngle change per
         // update.
         if (bouncing || spinning) {
            if (rightLegX < 600) {
               rightLegX = (int) (rightLegX + 250.0F * delta);
            }
            if (leftLegX > -200) {
               leftLegX = (int) (leftLegX - 250.0F * delta);
            }
            if (bodyY < 900) {
               bodyY = (int) (bodyY + 250.0F * delta);
            }
            wheelAngle = (int) (wheelAngle + 10.0F);
            legAngle += -4.0F;
            if (GameScreen4.this.platformX < 500.0F) {
               GameScreen4.this.platformX = GameScreen4.this.platformX + 150.0F * delta;
            }
            if (GameScreen4.this.platformY < 850.0F) {
               GameScreen4.this.platformY = GameScreen4.this.platformY + 180.0F * delta;
            }
         }
      }

      /**
       * Starts the player's struck phase. For a prize target it picks the prize sprites from
       * spinSpeed and whether it was still rising: rising 11 to 13 gives the mid pair, 13 to 15
       * the wide, above 15 the top or small; falling 16 to 17 gives wide, 12 to 16 top with
       * tiltRate 7, below 12 small with tiltRate 5. It then sets spin to 1, stands the snail at y
       * -4.5 tilted 15 degrees and stops the spin track.
       */
      private void strike() {
         FallingSpike.speed = 1.0F;
         struck = true;
         GameScreen4.this.turnOver = false;
         speedCycling = false;
         spinning = false;
         if (targetAngle == 185.0F || targetAngle == 220.0F) {
            if (speedStep > 0.0F) {
               if (spinSpeed >= 11.0F && spinSpeed <= 15.0F) {
                  if (spinSpeed < 13.0F) {
                     GameScreen4.this.currentBodyRegion = GameScreen4.this.handMidRegion;
                  } else {
                     GameScreen4.this.currentBodyRegion = GameScreen4.this.handWideRegion;
                  }
                  GameScreen4.this.currentBaseRegion = GameScreen4.this.handBaseRegion;
               } else if (spinSpeed > 15.0F && spinSpeed <= 16.0F) {
                  GameScreen4.this.currentBodyRegion = GameScreen4.this.handTopRegion;
                  GameScreen4.this.currentBaseRegion = GameScreen4.this.handCapRegion;
               } else if (spinSpeed > 16.0F) {
                  GameScreen4.this.currentBodyRegion = GameScreen4.this.handSmallRegion;
                  GameScreen4.this.currentBaseRegion = GameScreen4.this.handBottomRegion;
               }
            } else if (spinSpeed >= 16.0F && spinSpeed <= 17.0F) {
               GameScreen4.this.currentBodyRegion = GameScreen4.this.handWideRegion;
               GameScreen4.this.currentBaseRegion = GameScreen4.this.handBaseRegion;
            } else if (spinSpeed >= 12.0F && spinSpeed <= 16.0F) {
               GameScreen4.this.currentBodyRegion = GameScreen4.this.handTopRegion;
               GameScreen4.this.currentBaseRegion = GameScreen4.this.handCapRegion;
               tiltRate = 7.0F;
            } else if (spinSpeed < 12.0F) {
               GameScreen4.this.currentBodyRegion = GameScreen4.this.handSmallRegion;
               GameScreen4.this.currentBaseRegion = GameScreen4.this.handBottomRegion;
               tiltRate = 5.0F;
            }
         }
         spinSpeed = 1.0F;
         transform.getTranslation(position);
         transform.setToRotation(-1.0F, 0.0F, 0.0F, 15.0F);
         transform.setTranslation(0.0F, -4.5F, position.z);
         GameScreen4.this.stopSpin();
      }

      /**
       * The opponent's version of the launch: it has no climbing windup, picks its spin direction
       * at random, sets swingEnabled on landing, reaches for the snail with the hand sprite when
       * spinSpeed crosses releaseSpeed, and every topple it finishes scores the prize.
       */
      private void updateOppTurn(float delta) {
         transform.getTranslation(position);
         if (GameScreen4.this.snail.knockedOff) {
            GameScreen4.this.stopSounds();
            // Same knock-off test as the player's turn, but the turn goes to the player with the
            // windup and launch hand enabled, and the barrel speed is set to 1 rather than 5.
            if (FallingSpike.lastHit != 1 || !(GameScreen4.this.barrel.position.z < 0.0F)) {
               GameScreen4.this.resetRound();
               reset();
               GameScreen4.this.resetCamera();
               GameScreen4.playerTurn = true;
               GameScreen4.this.oppAiming = false;
               knockedOff = false;
               GameScreen4.this.playerStart = true;
               GameScreen4.this.playerAiming = true;
               return;
            }
            FallingSpike.speed = 1.0F;
            if (FallingSpike.lastHit == 1) {
               transform.setTranslation(GameScreen4.this.swingAngle, position.y - 0.1F,
                     GameScreen4.this.barrel.position.z + 2.0F);
            }
         }
         // The opponent's launch arrives with handLift 50, so this branch launches on the first
         // update; half the time it spins positive, otherwise it sets barrelOffset to -480.
         if (this.winding) {
            if (!released) {
               if (handLift > 50.0F) {
                  handLift -= handSpeed * delta;
               } else {
                  speedCycling = true;
                  bouncing = true;
                  peaked = false;
                  released = true;
                  active = true;
                  this.winding = false;
                  handSpeed = 4.5F;
                  if (GameScreen4.this.random.nextInt(2) == 0) {
                     spinPositive = true;
                  } else {
                     GameScreen4.this.barrelOffset = -480;
                  }
                  GameScreen4.this.playSound(GameScreen4.crashSound);
                  GameScreen4.oppScore += 2;
               }
            }
         } else if (bouncing) {
            if (!peaked) {
               if (position.y < 8.0F) {
                  transform.translate(0.0F, 15.0F * delta, 0.0F);
               } else {
                  peaked = true;
               }
            } else if (position.y > -3.5F) {
               transform.translate(0.0F, -15.0F * delta, 0.0F);
            } else {
               // Landing starts the same effects as the player's except the power meter, and draws
               // this launch's release threshold and prize sprites.
               bouncing = false;
               spinning = true;
               if (GameScreen4.soundOn) {
                  GameScreen4.drumsSound.setLooping(true);
                  GameScreen4.drumsSound.play();
                  GameScreen4.this.drumsStopped = false;
               }
               GameScreen4.this.barrel.falling = true;
               GameScreen4.this.zoomActive = true;
               GameScreen4.this.zoomingOut = true;
               GameScreen4.this.aiming = true;
               GameScreen4.swingEnabled = true;
               if (GameScreen4.soundOn) {
                  GameScreen4.spinSound.setVolume(0.5F);
                  GameScreen4.spinSound.setLooping(true);
                  GameScreen4.spinSound.play();
                  GameScreen4.this.spinStopped = false;
               }
               releaseSpeed = GameScreen4.this.pickOpponentHands();
            }
         }
         if (spinning) {
            GameScreen4.this.updateZoom();
            // The hand slides at 350 per second on each axis to (350, 100); the clamps make the
            // values exact so the arrival test can match.
            if (GameScreen4.this.barrelEntering) {
               if (GameScreen4.this.barrelX < 350.0F) {
                  GameScreen4.this.barrelX = GameScreen4.this.barrelX + 350.0F * delta;
               } else {
                  GameScreen4.this.barrelX = 350.0F;
               }
               if (GameScreen4.this.barrelY > 100.0F) {
                  GameScreen4.this.barrelY = GameScreen4.this.barrelY - 350.0F * delta;
               } else {
                  GameScreen4.this.barrelY = 100.0F;
               }
               if (GameScreen4.this.barrelX == 350.0F && GameScreen4.this.barrelY == 100.0F) {
                  GameScreen4.this.playSound(GameScreen4.this.whistleSound, 0.1F);
                  GameScreen4.this.barrelEntering = false;
               }
            }
            // The reach clears swingEnabled first, which stops updateScene moving hangX, so the
            // clamped target of hangX minus or plus 100 and hangY + 80 stays fixed and the exact
            // comparison below can succeed.
            if (!GameScreen4.this.specialShell && spinSpeed < releaseSpeed
                  || GameScreen4.this.specialShell && spinSpeed > releaseSpeed) {
               GameScreen4.this.barrelEntering = false;
               GameScreen4.swingEnabled = false;
               if (!GameScreen4.this.snailDropped) {
                  if (spinPositive) {
                     if (GameScreen4.this.barrelX > GameScreen4.this.hangX - 100.0F) {
                        GameScreen4.this.barrelX = GameScreen4.this.barrelX - 350.0F * delta;
                     } else {
                        GameScreen4.this.barrelX = GameScreen4.this.hangX - 100.0F;
                     }
                  } else if (GameScreen4.this.barrelX < GameScreen4.this.hangX + 100.0F) {
                     GameScreen4.this.barrelX = GameScreen4.this.barrelX + 350.0F * delta;
                  } else {
                     GameScreen4.this.barrelX = GameScreen4.this.hangX + 100.0F;
                  }
                  if (GameScreen4.this.barrelY < GameScreen4.this.hangY + 80.0F) {
                     GameScreen4.this.barrelY = GameScreen4.this.barrelY + 350.0F * delta;
                  } else {
                     GameScreen4.this.barrelY = GameScreen4.this.hangY + 80.0F;
                  }
               }
               if ((spinPositive && GameScreen4.this.barrelX == GameScreen4.this.hangX - 100.0F
                     || !spinPositive && GameScreen4.this.barrelX == GameScreen4.this.hangX + 100.0F)
                     && GameScreen4.this.barrelY == GameScreen4.this.hangY + 80.0F) {
                  // On arrival the snail is struck with the same spin and pose reset as strike,
                  // without a sprite choice.
                  GameScreen4.this.stopSpin();
                  GameScreen4.this.resetCamera();
                  GameScreen4.this.snailDropped = true;
                  GameScreen4.this.playSound(GameScreen4.this.slideSound);
                  struck = true;
                  FallingSpike.speed = 1.0F;
                  GameScreen4.this.turnOver = false;
                  speedCycling = false;
                  spinning = false;
                  spinSpeed = 1.0F;
                  transform.getTranslation(position);
                  transform.setToRotation(-1.0F, 0.0F, 0.0F, 15.0F);
                  transform.setTranslation(0.0F, -4.5F, position.z);
               }
            }
         } else if (struck) {
            // The struck opponent snail tilts toward 185 degrees when spinning positive, otherwise
            // it topples once its angle is between 180 and 185; it lifts to y -0.1 and sinks to
            // -3.9.
            if (!toppling) {
               if (GameScreen4.this.swayStart == 0L) {
                  GameScreen4.this.swayStart = TimeUtils.millis();
               }
               GameScreen4.this.swayElapsed = (TimeUtils.millis() - GameScreen4.this.swayStart) / 1000.0F;
               if (GameScreen4.this.swayElapsed >= 3.0F) {
                  toppling = true;
                  tiltAngle = 0.0F;
                  GameScreen4.this.playSound(GameScreen4.this.hitSound);
               }
               if (spinPositive) {
                  if (GameScreen4.this.swingAngle < 0.0F) {
                     GameScreen4.this.swingAngle += 10.0F * delta;
                  } else if (GameScreen4.this.swingAngle > 0.0F) {
                     GameScreen4.this.swingAngle -= 10.0F * delta;
                  }
                  if (GameScreen4.this.barrelOffset > -480) {
                     GameScreen4.this.barrelOffset = (int) (GameScreen4.this.barrelOffset - 200.0F * delta);
                  }
                  if (GameScreen4.this.barrelOffset < -480) {
                     GameScreen4.this.barrelOffset = -480;
                  }
                  if (transform.getRotation(rotation).getAngleAround(Vector3.Z) < 185.0F) {
                     tiltAngle += tiltRate * delta;
                  }
                  if (transform.getRotation(rotation).getAngleAround(Vector3.Z) >= 185.0F) {
                     toppling = true;
                     tiltAngle = 0.0F;
                     GameScreen4.this.playSound(GameScreen4.this.hitSound);
                  }
               } else {
                  if (GameScreen4.this.swingAngle < 0.0F) {
                     GameScreen4.this.swingAngle += 10.0F * delta;
                  } else if (GameScreen4.this.swingAngle > 0.0F) {
                     GameScreen4.this.swingAngle -= 10.0F * delta;
                  }
                  if (GameScreen4.this.barrelOffset < 0) {
                     GameScreen4.this.barrelOffset = (int) (GameScreen4.this.barrelOffset + 300.0F * delta);
                  }
                  if (GameScreen4.this.barrelOffset > 0) {
                     GameScreen4.this.barrelOffset = 0;
                  }
                  tiltAngle -= tiltRate * delta;
                  if (transform.getRotation(rotation).getAngleAround(Vector3.Z) > 180.0F
                        && transform.getRotation(rotation).getAngleAround(Vector3.Z) < 185.0F) {
                     toppling = true;
                     tiltAngle = 0.0F;
                     GameScreen4.this.playSound(GameScreen4.this.hitSound);
                  }
               }
               if (!lifted) {
                  if (position.y < -0.1F) {
                     transform.translate(0.0F, 7.0F * delta, 0.0F);
                  } else {
                     lifted = true;
                  }
               } else if (position.y > -3.9F) {
                  transform.translate(0.0F, -3.5F * delta, 0.0F);
               }
            } else if (spinSpeed < 7.0F) {
               // The opponent's topple ends at y -3.9 rather than -6, always shows the prize and
               // adds 5 to its in-memory score.
               spinSpeed = (float) (spinSpeed + 0.08);
            } else if (position.y > -3.9F) {
               transform.translate(0.0F, -3.0F * delta, 0.0F);
            } else {
               transform.setToRotation(0.0F, 0.0F, 1.0F, 185.0F);
               transform.rotate(1.0F, 0.0F, 0.0F, 15.0F);
               transform.setTranslation(0.0F, -3.9F, position.z);
               spinSpeed = 0.0F;
               toppling = false;
               struck = false;
               GameScreen4.this.hitDone = true;
               GameScreen4.this.prizeShown = true;
               GameScreen4.this.stopDrums();
               FallingSpike.speed = 0.0F;
               GameScreen4.oppScore += 5;
               GameScreen4.this.playSound(GameScreen4.toppleSound);
               GameScreen4.this.playSound(GameScreen4.this.applauseSound, 0.2F);
            }
         } else if (GameScreen4.this.hitDone) {
            // The closing delay matches the player's prize path, then gameState takes over with
            // the player's windup flags set for the next turn.
            if (GameScreen4.this.baseX < 500) {
               GameScreen4.this.baseX = (int) (GameScreen4.this.baseX + 150.0F * delta);
            }
            if (GameScreen4.this.labelY < 850) {
               GameScreen4.this.labelY = (int) (GameScreen4.this.labelY + 150.0F * delta);
            }
            if (GameScreen4.this.currentY < 500) {
               GameScreen4.this.currentY = (int) (GameScreen4.this.currentY + 500.0F * delta);
            } else {
               GameScreen4.this.currentY = 500;
               if (!GameScreen4.this.starPlayed) {
                  GameScreen4.this.playSound(GameScreen4.this.starSound);
                  GameScreen4.this.starPlayed = true;
               }
               if (GameScreen4.this.resultStart == 0L) {
                  GameScreen4.this.resultStart = TimeUtils.millis();
               }
               GameScreen4.this.resultTimer = (TimeUtils.millis() - GameScreen4.this.resultStart) / 1000.0F;
               if (GameScreen4.this.resultTimer >= 2.0F && GameScreen4.this.resultTimer < 2.5F) {
                  GameScreen4.this.prizeShown = false;
               } else if (GameScreen4.this.resultTimer >= 2.5F) {
                  GameScreen4.this.gameState.reset();
                  GameScreen4.playing = false;
                  GameScreen4.this.resetRound();
                  reset();
                  GameScreen4.this.resetCamera();
                  GameScreen4.swingEnabled = false;
                  GameScreen4.this.playerStart = true;
                  GameScreen4.this.playerAiming = true;
               }
            }
         }
         if (speedCycling) {
            if (spinSpeed >= maxSpeed) {
               speedStep = -speedStep;
            }
            spinSpeed += speedStep * delta;
         }
         if (bouncing || spinning) {
            if (rightLegX < 600) {
               rightLegX = (int) (rightLegX + 250.0F * delta);
            }
            if (leftLegX > -200) {
               leftLegX = (int) (leftLegX - 250.0F * delta);
            }
            if (bodyY < 900) {
               bodyY = (int) (bodyY + 250.0F * delta);
            }
            wheelAngle = (int) (wheelAngle + 10.0F);
            legAngle += -4.0F;
            if (GameScreen4.this.platformX < 500.0F) {
               GameScreen4.this.platformX = GameScreen4.this.platformX + 150.0F * delta;
            }
            if (GameScreen4.this.platformY < 850.0F) {
               GameScreen4.this.platformY = GameScreen4.this.platformY + 180.0F * delta;
            }
         }
         // Once the hand has struck, it pulls back to x 340 or 10 at 380 per second depending on
         // spin direction.
         if (GameScreen4.this.snailDropped) {
            if (spinPositive) {
               if (GameScreen4.this.barrelX < 340.0F) {
                  GameScreen4.this.barrelX = GameScreen4.this.barrelX + 380.0F * delta;
               } else {
                  GameScreen4.this.barrelX = 340.0F;
               }
            } else if (GameScreen4.this.barrelX > 10.0F) {
               GameScreen4.this.barrelX = GameScreen4.this.barrelX - 380.0F * delta;
            } else {
               GameScreen4.this.barrelX = 10.0F;
            }
         }
      }

      /**
       * Accumulates elapsed time and runs the turn update chosen by the static playerTurn, so
       * changing playerTurn mid-launch switches the rules on the next call.
       */
      public void update(float delta) {
         elapsed += delta;
         if (GameScreen4.playerTurn) {
            updatePlayerTurn(delta);
         } else {
            updateOppTurn(delta);
         }
      }

      /**
       * Restores per-launch values: the windup is armed with the hand at 120, handSpeed 1200, spin
       * 11 with a step of 1.4 per second and a peak of 17.6, and every phase flag cleared. Callers
       * that launch at once override handLift, peaked and released afterwards.
       */
      public void reset() {
         ready = true;
         knockedOff = false;
         elapsed = 0.0F;
         handLift = 120.0F;
         rightLegX = 280;
         leftLegX = 280;
         legY = 300;
         bodyY = 230;
         wheelAngle = 0;
         legAngle = 90.0F;
         winding = true;
         bouncing = false;
         peaked = false;
         released = false;
         spinning = false;
         speedCycling = false;
         lifted = false;
         landed = false;
         struck = false;
         toppling = false;
         active = false;
         handSpeed = 1200.0F;
         speedStep = 1.4F;
         tiltRate = 12.0F;
         spinSpeed = 11.0F;
         tiltAngle = 0.0F;
         maxSpeed = 17.6F;
         ticks = 0;
         releaseSpeed = 0.0F;
         spinPositive = false;
         tipForward = false;
         passedTarget = false;
         fellOff = false;
      }
   }
}
