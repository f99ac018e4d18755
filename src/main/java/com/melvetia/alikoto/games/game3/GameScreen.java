/*
 * Runs one match screen in which the player and a computer opponent take turns lowering a spinning
 * piece onto a 3D platform and then flinging it off to score; whenever inGame is false, a
 * tutorial/duel screen takes over. The constructor loads preferences, sounds, texture regions and
 * two OBJ models, and resetGame then builds fresh model instances from them. Each frame,
 * updateScene handles input, turn logic and timers and calls PlayerBlock.update, which branches on
 * the static isPlayerTurn to updatePlayerPhase or updateOpponentPhase; drawScene layers 2D sprites
 * around the 3D platform and piece. On the player's turn the gesture callbacks pan, fling and
 * panStop drive grabbing, releasing and aiming, while touches polled each frame drive the pause
 * menu. The outer screen and the inner PlayerBlock share many flags, wall-clock timers and static
 * fields such as blockLanded, playerScore and isPlayerTurn, so each phase starts only when another
 * branch sets the flag it waits on.
 */
package com.melvetia.alikoto.games.game3;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.GL20;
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
import com.melvetia.alikoto.game3.DuelScreen;
import com.melvetia.alikoto.game3.SwayingBar;

import java.util.Random;

/**
 * Of the GestureListener callbacks, only pan, fling and panStop carry game logic; longPress,
 * touchDown, pinch and tap return false so the detector treats them as unhandled, and zoom returns
 * true.
 */
public class GameScreen extends BaseScreen implements GestureDetector.GestureListener {
   /**
    * Both tracks are static and reassigned by every constructor; spinSound loops while a piece
    * spins and is stopped through stopSpinSound, and coolSound loops in the background from
    * construction when sound is enabled.
    */
   public static Music spinSound;
   public static Music coolSound;
   /**
    * When false, updateScene and drawScene hand control to tutorialScreen instead of the match
    * logic; the constructor sets it true, and the post-landing branches of both phases set it
    * false after a scoring pull.
    */
   public static boolean inGame;
   /**
    * Cleared by the constructor; once either is true, updateScene slides the result banner down
    * and, 1.5 seconds after it arrives, records the outcome in preferences and switches screens.
    */
   public static boolean playerWon;
   public static boolean playerLost;
   public static boolean soundEnabled;
   /**
    * Used directly as the drawn widths of the two health bars. The player default of -199 is a
    * negative width, so that bar is drawn leftward from x 216 to about x 17, while the opponent's
    * 199 runs rightward from x 264 to 463.
    */
   public static float playerHealth;
   public static float oppHealth;
   /**
    * Loaded from preferences at construction; a piece reaching the platform adds 2 to the score of
    * whoever's turn it is, and a pull that ends at 185 degrees adds 5.
    */
   public static int playerScore;
   public static int oppScore;
   /**
    * Reused every frame to hold the polled touch after it is unprojected into the 480 by 800
    * coordinate space.
    */
   public static Vector3 screenTouch;
   public static boolean isTouched;
   public static boolean isSwinging;
   public static boolean isSwingingBack;
   /**
    * Selects which PlayerBlock phase runs and whether pan, fling and panStop respond; it is set
    * from a one-shot preference in the constructor and cleared when the player's turn ends.
    */
   public static boolean isPlayerTurn;
   /**
    * Set when a tumble finishes; it opens the post-landing branch that raises the celebration art
    * and ends the round, and resetGame clears it.
    */
   public static boolean blockLanded;
   /**
    * While true, updateScene advances currentBlock and drawScene calls drawBlock; it is set when
    * the piece is handed over for lowering and cleared when the piece is pulled.
    */
   public boolean isBlockActive;
   /**
    * True from the moment a spin starts until a fling releases the piece or it crashes; during
    * this phase pan tracks the aim and rope instead of grabbing.
    */
   public boolean isAwaitingRelease;
   public boolean showPowerMeter;
   public boolean isPowerPeaked;
   public boolean isBlockDropping;
   public boolean isOppRaised;
   public boolean isOppLowered;
   /**
    * Horizontal position of the hand sprite during lowering; it is clamped to 100 to 150 on each
    * player frame, and hookX is set to it plus 159.
    */
   public float handX;
   Color savedColor;
   long shakeStartTime;
   long winDelayStart;
   long tapStartTime;
   long tumbleStartTime;
   long fallStartTime;
   /**
    * Each drawBlockScene call translates the piece by this amount, so it acts as a per-frame drift
    * rather than a fixed offset. It is clamped to plus or minus 4 on the player's turn, swings
    * between plus and minus 2.8 on the opponent's, and also sets craneCenterX.
    */
   public float swingAngle;
   /**
    * Negated accelerometer X reading, sampled on every player frame.
    */
   public float tiltInput;
   public float craneSpeed;
   public PlayerBlock currentBlock;
   TextureRegion currentFrame;
   private float swayAmount;
   /**
    * Rotation in degrees of the opponent's rest sprite while it raises and lowers the piece; it
    * starts at -90 and changes by a fixed step per frame, not per second.
    */
   private float craneRotation;
   /**
    * Progress flags for updateCraneMotion's sweep between the x limits 100 and 150.
    */
   private boolean reachedLowEnd;
   private boolean reachedHighEnd;
   private boolean reachedTarget;
   private boolean isTouchReleased;
   private boolean isBlockReleased;
   private boolean spinSoundStopped;
   private boolean isPowerAnimating;
   private boolean isBlockGrabbed;
   private boolean isOppPulling;
   private boolean isOppHandReturning;
   /**
    * Copied from craneCenterX and dropBaseY on the first pan after a touch release in the aim
    * phase; the aim box is measured from this point.
    */
   float aimOriginX;
   float aimOriginY;
   boolean isReadyToRelease;
   /**
    * particle1X to particle4X drift left and particle5X to particle8X drift right from
    * craneCenterX; drawBlock paints a faint spin frame at each position.
    */
   private float particle5X;
   private float particle6X;
   private float particle7X;
   private float particle8X;
   /**
    * Vertical base, in 480 by 800 units, of the spin effects and of the opponent hand's pull
    * target; the starting value of -300 keeps the effects off screen until drawBlockScene first
    * projects the piece.
    */
   private float dropBaseY;
   /**
    * isCameraMoving switches drawScene to the zooming camera; the other two flags make
    * updateCameraZoom zoom in to 0.15 and back out to 1 once.
    */
   private boolean isCameraMoving;
   private boolean isCameraZoomingOut;
   private boolean isCameraZoomingIn;
   private boolean isCelebrating;
   private boolean isStarSoundPlayed;
   private boolean isPauseMenuOpen;
   private boolean isAimedDown;
   /**
    * Set after a crashed spin; the player phase then spins the platform for 2 seconds before
    * handing the turn to the opponent.
    */
   private boolean isFallingToEnd;
   private boolean useSpecialPose;
   /**
    * X anchor of the rope drawn while aiming; it trails dragX at 100 units per second.
    */
   private float ropeX;
   /**
    * powerValue is the drawn fill height of the power meter, animated toward maxPower, which
    * calculatePower derives from the fling.
    */
   private float powerValue;
   private float maxPower;
   /**
    * Each timer pair stores a start time in milliseconds, where 0 means not started, and an
    * elapsed-seconds value recomputed from it each frame; resetGame zeroes all of them.
    */
   private float winElapsed;
   private float tapElapsed;
   private float tumbleElapsed;
   private float fallElapsed;
   private float backdropOffsetA;
   private float backdropOffsetB;
   /**
    * Set once a spin crashes; it hides the 3D piece in drawScene and shows the six spark sprites
    * that fly apart.
    */
   private boolean isShowingEffects;
   /**
    * Counts low-end touches in updateCraneMotion; three full sweeps are needed before the piece is
    * handed over.
    */
   private int swingCycles;
   /**
    * Y of the celebration pose, and x and y of its overlay; all of them rise after a landing, and
    * poseEffectY reaching 500 is what ends the round.
    */
   private int poseEffectY;
   private int overlayEffectX;
   private int overlayEffectY;
   /**
    * Vertical offset of the HUD strip, moved between 0 and -200 by updateShake.
    */
   private int hudOffsetY;
   private float projectedY;
   private float shakeElapsed;
   private float spinTime;
   /**
    * Screen x of the spinning piece's effects, computed as swingAngle times 43 plus 210, so an
    * angle of 0 gives 210 and an angle of 4 gives 382.
    */
   private float craneCenterX;
   /**
    * dragX and dragY follow the finger while grabbing or aiming; hookX and hookY are where the
    * unheld block rests or falls back to; releaseX records where a grabbed block was let go.
    */
   private float dragX;
   private float dragY;
   private float hookX;
   private float hookY;
   private float releaseX;
   /**
    * Position of the opponent's hand sprite, moved both by the outer opponent-turn code and by
    * updateOpponentPhase.
    */
   private float oppBlockX;
   private float oppBlockY;
   private float particle1X;
   private float particle2X;
   private float particle3X;
   private float particle4X;
   /**
    * Platform model instance, recreated by resetGame. Its transform is rotated and stretched when
    * a piece is handed over and moves together with the piece during the spin; its position and
    * offset set the piece's resting height and the allowed swing.
    */
   private SwayingBar opponentBlock;
   Vector3 dragPoint;
   Vector3 lastTouch;
   /**
    * Fixed orthographic projection covering 0 to 480 by 0 to 800, rebuilt on every drawScene call.
    */
   private final Matrix4 projectionMatrix = new Matrix4();
   final Vector3 tempVector = new Vector3();
   Game game;
   GameListener screenManager;
   private boolean isShaking;
   private int resultBannerY;
   /**
    * Hit boxes in 480 by 800 coordinates, tested against the polled touch; the last three count
    * only while the pause menu is open.
    */
   Rectangle pauseButton;
   Rectangle resumeButton;
   Rectangle menuButton;
   Rectangle soundButton;
   Preferences prefs;
   /**
    * isPlayerActive lets updateCraneMotion run, isGrabbable allows the block to be grabbed, and
    * isOpponentTurn runs the opponent's raise-and-lower sequence.
    */
   public boolean isPlayerActive;
   public boolean isGrabbable;
   public boolean isOpponentTurn;
   DuelScreen tutorialScreen;
   /**
    * Hand speed used by updateCraneMotion: 1000 until the first low-end touch, then 2000, a value
    * that resetGame does not restore.
    */
   public float slideSpeed;
   private SpriteBatch batch;
   OrthographicCamera camera;
   private PerspectiveCamera perspectiveCamera;
   /**
    * GestureDetector that sends gestures to this screen's callbacks; it is installed in the
    * constructor and again in show.
    */
   GestureDetector accelerometerListener;
   private boolean isMusicOn;
   public Sound dropSound;
   public Sound crashSound;
   public Sound impactSound;
   public Sound toppleSound;
   public Sound slideSound;
   public Sound stretchSound;
   public Sound dragFallSound;
   public Sound applauseSound;
   public Sound starSound;
   public Sound hahaSound;
   public Sound placeSound;
   public Sound whistleSound;
   public Sound ohSound;
   public Sound hitSound;
   private Texture items1Texture;
   private Texture items4Texture;
   private Texture items2Texture;
   private Texture items5Texture;
   private Texture items9Texture;
   private Texture items10Texture;
   private Texture stoneHoldersTexture;
   private Texture levelsLogosTexture;
   private Texture dadabaItemsTexture;
   private Texture obroniItemsTexture;
   private Texture oldSoldierItemsTexture;
   private Texture spinners2Texture;
   private Texture items11Texture;
   private TextureRegion backgroundRegion;
   private TextureRegion hudRegion;
   TextureRegion frameRegion;
   String oppName;
   TextureRegion opponentFaceRegion;
   private TextureRegion opponentBustRegion;
   private TextureRegion opponentRestRegion;
   private TextureRegion opponentBlockRegion;
   private TextureRegion opponentWinRegion;
   TextureRegion oppCheerRegion;
   TextureRegion opponentPoseD;
   private TextureRegion mainBlockRegion;
   private TextureRegion sparkRegion;
   private TextureRegion bubbleRegion;
   TextureRegion resultPanelRegion;
   TextureRegion loseLabelRegion;
   TextureRegion winLabelRegion;
   TextureRegion spinFrame1;
   TextureRegion spinFrame2;
   TextureRegion spinFrame3;
   TextureRegion spinFrame4;
   TextureRegion spinFrame5;
   TextureRegion spinFrame6;
   TextureRegion spinFrame7;
   TextureRegion spinFrame8;
   TextureRegion spinFrame9;
   TextureRegion stoneHolderLarge;
   TextureRegion stoneHolderTall;
   TextureRegion stoneHolderMid;
   TextureRegion ropeRegion;
   private TextureRegion powerMeterFrame;
   private TextureRegion powerMeterFill;
   private TextureRegion powerMeterTick;
   TextureRegion topBarRegion;
   TextureRegion pauseMenuRegion;
   TextureRegion soundOffRegion;
   TextureRegion coinRegion;
   TextureRegion duelPanelRegion;
   TextureRegion playerHealthFrame;
   TextureRegion oppHealthFrame;
   TextureRegion healthBarRegion;
   TextureRegion bigPanelRegion;
   TextureRegion opponentPoseA;
   TextureRegion opponentPoseB;
   TextureRegion opponentPoseC;
   TextureRegion opponentPoseE;
   TextureRegion opponentPoseG;
   TextureRegion opponentPoseF;
   TextureRegion poseRegion;
   TextureRegion poseOverlayRegion;
   String playerHand;
   private TextureRegion playerHandRegion;
   private Animation spinAnim;
   public Model penModel;
   public Model barrelModel;
   private Texture penTexture;
   private Texture platformTexture;
   private ModelBatch modelBatch;
   /**
    * Physical screen size, captured once here and not updated anywhere in this class;
    * drawBlockScene uses screenHeight to scale projected heights into 800 virtual units.
    */
   float screenWidth;
   float screenHeight;
   private final BitmapFont scoreFont;
   private final BitmapFont prizeFont;
   private final BitmapFont nameFont;
   String playerName;
   String prizeText;
   /**
    * Set for three of the opponent names; it changes the raise height, the direction of the crane
    * rotation, the mirroring of the opponent art and whether the cheer art appears.
    */
   private boolean isTallOpponent;

   /**
    * Everything is loaded before resetGame, which must come last because it builds the model
    * instances from penModel and barrelModel.
    */
   public GameScreen(Game game) {
      this.game = game;
      this.screenManager = game.callbacks;
      playerWon = false;
      playerLost = false;
      this.isShaking = false;
      // A value of 805 starts the result banner just above the 800-unit top; at 500 units per
      // second it reaches 500 in about 0.61 seconds.
      this.resultBannerY = 805;
      this.pauseButton = new Rectangle(200.0F, 755.0F, 70.0F, 45.0F);
      this.resumeButton = new Rectangle(398.0F, 506.0F, 62.0F, 61.0F);
      this.menuButton = new Rectangle(398.0F, 437.0F, 62.0F, 60.0F);
      this.soundButton = new Rectangle(398.0F, 367.0F, 62.0F, 60.0F);
      isTouched = false;
      this.prefs = Gdx.app.getPreferences("com.melvetia.alikoto.settings.prefs");
      // One-shot flag: when it is stored, the player moves first and the flag is cleared and
      // flushed at once, so the next construction starts on the opponent's turn unless the flag is
      // set again.
      if(this.prefs.getBoolean("isPlayerStartLevelFour", false)) {
         this.prefs.putBoolean("isPlayerStartLevelFour", false).flush();
         isPlayerTurn = true;
         this.isPlayerActive = true;
         this.isGrabbable = true;
         this.isOpponentTurn = false;
      } else {
         isPlayerTurn = false;
         this.isPlayerActive = false;
         this.isGrabbable = false;
         this.isOpponentTurn = true;
      }

      playerScore = this.prefs.getInteger("currentPlayerScore", 0);
      oppScore = this.prefs.getInteger("currentOppScore", 0);
      // Defaults used when no health is stored: -199 and 199, which fill both bars at their full
      // drawn widths.
      playerHealth = this.prefs.getFloat("currentPlayerHealth", -199.0F);
      oppHealth = this.prefs.getFloat("currentOppHealth", 199.0F);
      inGame = true;
      this.tutorialScreen = new DuelScreen();
      this.slideSpeed = 1000.0F;
      this.batch = new SpriteBatch();
      // Translating by half the viewport puts the origin at the bottom-left, so touches
      // unprojected through this camera land in the same 0 to 480 by 0 to 800 space as
      // projectionMatrix.
      this.camera = new OrthographicCamera(480.0F, 800.0F);
      this.camera.translate(240.0F, 400.0F);
      this.camera.update();
      // Sized in physical pixels with a 67-degree field of view; updateBlockTransform rewrites its
      // position every frame.
      this.perspectiveCamera = new PerspectiveCamera(67.0F, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
      this.accelerometerListener = new GestureDetector(this);
      // Gesture events go to this screen from this point on; show reinstalls the same detector.
      Gdx.input.setInputProcessor(this.accelerometerListener);
      this.isMusicOn = this.prefs.getBoolean("playMusic", true);
      soundEnabled = this.prefs.getBoolean("playSound", true);
      this.dropSound = Gdx.audio.newSound(Gdx.files.internal("data/drop.ogg"));
      this.crashSound = Gdx.audio.newSound(Gdx.files.internal("data/crash.ogg"));
      this.impactSound = Gdx.audio.newSound(Gdx.files.internal("data/h33.ogg"));
      this.toppleSound = Gdx.audio.newSound(Gdx.files.internal("data/topple.ogg"));
      this.slideSound = Gdx.audio.newSound(Gdx.files.internal("data/slide.ogg"));
      this.stretchSound = Gdx.audio.newSound(Gdx.files.internal("data/stretch.ogg"));
      this.dragFallSound = Gdx.audio.newSound(Gdx.files.internal("data/drag_fall.ogg"));
      this.applauseSound = Gdx.audio.newSound(Gdx.files.internal("data/applause.ogg"));
      this.starSound = Gdx.audio.newSound(Gdx.files.internal("data/star_sound.ogg"));
      this.hahaSound = Gdx.audio.newSound(Gdx.files.internal("data/haha.ogg"));
      // These two are streamed Music rather than Sound because they loop and are paused, resumed
      // and stopped; their volumes are set below before any play.
      spinSound = Gdx.audio.newMusic(Gdx.files.getFileHandle("data/spin.ogg", Files.FileType.Internal));
      coolSound = Gdx.audio.newMusic(Gdx.files.getFileHandle("data/cool.ogg", Files.FileType.Internal));
      this.placeSound = Gdx.audio.newSound(Gdx.files.internal("data/drop.ogg"));
      this.whistleSound = Gdx.audio.newSound(Gdx.files.internal("data/whistle.ogg"));
      this.ohSound = Gdx.audio.newSound(Gdx.files.internal("data/oh.ogg"));
      this.hitSound = Gdx.audio.newSound(Gdx.files.internal("data/hit.ogg"));
      spinSound.setVolume(0.5F);
      coolSound.setVolume(0.1F);
      // Background music starts looping only if sound is enabled in preferences; the pause-menu
      // sound toggle can resume it later.
      if(soundEnabled) {
         coolSound.setLooping(true);
         coolSound.play();
      }

      screenTouch = new Vector3();
      this.items1Texture = new Texture(Gdx.files.internal("data/items1.png"));
      this.items1Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
      this.items4Texture = new Texture(Gdx.files.internal("data/items4.png"));
      this.items4Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
      this.items2Texture = new Texture(Gdx.files.internal("data/items2.png"));
      this.items2Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
      this.items5Texture = new Texture(Gdx.files.internal("data/items5.png"));
      this.items5Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
      this.items9Texture = new Texture(Gdx.files.internal("data/items9.png"));
      this.items9Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
      this.items10Texture = new Texture(Gdx.files.internal("data/items10.png"));
      this.items10Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
      this.stoneHoldersTexture = new Texture(Gdx.files.internal("data/stone_holders.png"));
      this.stoneHoldersTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
      this.levelsLogosTexture = new Texture(Gdx.files.internal("data/levels_logos.png"));
      this.levelsLogosTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
      this.dadabaItemsTexture = new Texture(Gdx.files.internal("data/dadaba_items.png"));
      this.dadabaItemsTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
      this.obroniItemsTexture = new Texture(Gdx.files.internal("data/nice_obroni_items.png"));
      this.obroniItemsTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
      this.oldSoldierItemsTexture = new Texture(Gdx.files.internal("data/old_soldier_items.png"));
      this.oldSoldierItemsTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
      this.spinners2Texture = new Texture(Gdx.files.internal("data/spinners2.png"));
      this.spinners2Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
      this.items11Texture = new Texture(Gdx.files.internal("data/items11.png"));
      this.items11Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
      // The background and the HUD strip come from one texture; the HUD region starts at y 805,
      // just below the 800-pixel background.
      this.backgroundRegion = new TextureRegion(this.items11Texture, 0, 0, 480, 800);
      this.hudRegion = new TextureRegion(this.items11Texture, 0, 805, 480, 126);
      this.frameRegion = new TextureRegion(this.levelsLogosTexture, 465, 0, 160, 153);
      // The stored opponent name selects the atlas regions for the face, bust, rest, arm and win
      // art; several names reuse the same art, and two of them also replace the laugh sound.
      this.oppName = this.prefs.getString("oppName", "Kofi");
      if(this.oppName.equals("Jack")) {
         this.opponentFaceRegion = new TextureRegion(this.levelsLogosTexture, 934, 82, 85, 96);
         this.opponentBustRegion = new TextureRegion(this.oldSoldierItemsTexture, 18, 864, 306, 159);
         this.opponentRestRegion = new TextureRegion(this.spinners2Texture, 637, 47, 333, 363);
         this.opponentBlockRegion = new TextureRegion(this.oldSoldierItemsTexture, 36, 314, 157, 306);
         this.opponentWinRegion = new TextureRegion(this.oldSoldierItemsTexture, 720, 12, 293, 264);
      } else if(this.oppName.equals("Ama")) {
         this.opponentFaceRegion = new TextureRegion(this.levelsLogosTexture, 935, 179, 77, 95);
         this.opponentBustRegion = new TextureRegion(this.dadabaItemsTexture, 10, 5, 277, 262);
         this.opponentRestRegion = new TextureRegion(this.spinners2Texture, 292, 122, 282, 275);
         this.opponentBlockRegion = new TextureRegion(this.dadabaItemsTexture, 0, 286, 288, 267);
         this.opponentWinRegion = new TextureRegion(this.dadabaItemsTexture, 300, 592, 257, 248);
         this.hahaSound = Gdx.audio.newSound(Gdx.files.internal("data/female_haha.ogg"));
      } else if(this.oppName.equals("Prof. Allotey")) {
         this.opponentFaceRegion = new TextureRegion(this.levelsLogosTexture, 936, 273, 84, 92);
         this.opponentBustRegion = new TextureRegion(this.items2Texture, 365, 685, 302, 344);
         this.opponentRestRegion = new TextureRegion(this.spinners2Texture, 0, 64, 223, 317);
         this.opponentBlockRegion = new TextureRegion(this.items2Texture, 758, 382, 224, 293);
         this.opponentWinRegion = new TextureRegion(this.items2Texture, 729, 45, 224, 244);
         this.isTallOpponent = true;
      } else if(this.oppName.equals("Kobby")) {
         this.opponentFaceRegion = new TextureRegion(this.levelsLogosTexture, 936, 367, 85, 74);
         this.opponentBustRegion = new TextureRegion(this.obroniItemsTexture, 320, 72, 352, 145);
         this.opponentRestRegion = new TextureRegion(this.spinners2Texture, 0, 460, 285, 329);
         this.opponentBlockRegion = new TextureRegion(this.obroniItemsTexture, 40, 283, 192, 283);
         this.opponentWinRegion = new TextureRegion(this.obroniItemsTexture, 40, 283, 192, 283);
      } else if(this.oppName.equals("Uncle Ebo")) {
         this.opponentFaceRegion = new TextureRegion(this.levelsLogosTexture, 936, 441, 84, 85);
         this.opponentBustRegion = new TextureRegion(this.items2Texture, 365, 685, 302, 344);
         this.opponentRestRegion = new TextureRegion(this.spinners2Texture, 0, 64, 223, 317);
         this.opponentBlockRegion = new TextureRegion(this.items2Texture, 758, 382, 224, 293);
         this.opponentWinRegion = new TextureRegion(this.items2Texture, 729, 45, 224, 244);
         this.isTallOpponent = true;
      } else if(this.oppName.equals("Kareem")) {
         this.opponentFaceRegion = new TextureRegion(this.levelsLogosTexture, 936, 527, 82, 85);
         this.opponentBustRegion = new TextureRegion(this.items5Texture, 318, 12, 213, 262);
         this.opponentRestRegion = new TextureRegion(this.spinners2Texture, 639, 443, 351, 307);
         this.opponentBlockRegion = new TextureRegion(this.items5Texture, 540, 0, 250, 262);
         this.opponentWinRegion = new TextureRegion(this.items5Texture, 318, 12, 213, 262);
      } else if(this.oppName.equals("Abena")) {
         this.opponentFaceRegion = new TextureRegion(this.levelsLogosTexture, 936, 611, 84, 84);
         this.opponentBustRegion = new TextureRegion(this.dadabaItemsTexture, 10, 5, 277, 262);
         this.opponentRestRegion = new TextureRegion(this.spinners2Texture, 292, 122, 282, 275);
         this.opponentBlockRegion = new TextureRegion(this.dadabaItemsTexture, 0, 286, 288, 267);
         this.opponentWinRegion = new TextureRegion(this.dadabaItemsTexture, 300, 592, 257, 248);
         this.hahaSound = Gdx.audio.newSound(Gdx.files.internal("data/female_haha.ogg"));
      } else if(this.oppName.equals("Kofi")) {
         this.opponentFaceRegion = new TextureRegion(this.levelsLogosTexture, 936, 694, 88, 99);
         this.opponentBustRegion = new TextureRegion(this.items2Texture, 365, 685, 302, 344);
         this.opponentRestRegion = new TextureRegion(this.spinners2Texture, 0, 64, 223, 317);
         this.opponentBlockRegion = new TextureRegion(this.items2Texture, 758, 382, 224, 293);
         this.opponentWinRegion = new TextureRegion(this.items2Texture, 729, 45, 224, 244);
         this.isTallOpponent = true;
      } else if(this.oppName.equals("Shaka Zulu")) {
         this.opponentFaceRegion = new TextureRegion(this.levelsLogosTexture, 939, 877, 77, 91);
         this.opponentBustRegion = new TextureRegion(this.items5Texture, 318, 12, 213, 262);
         this.opponentRestRegion = new TextureRegion(this.spinners2Texture, 639, 443, 351, 307);
         this.opponentBlockRegion = new TextureRegion(this.items5Texture, 540, 0, 250, 262);
         this.opponentWinRegion = new TextureRegion(this.items5Texture, 318, 12, 213, 262);
      }

      // The cheer region exists only for tall opponents, which matches drawScene reading it only
      // when isTallOpponent is set.
      if(this.isTallOpponent) {
         this.oppCheerRegion = new TextureRegion(this.spinners2Texture, 4, 838, 246, 183);
      }

      this.opponentPoseD = new TextureRegion(this.items9Texture, 2, 749, 263, 132);
      this.mainBlockRegion = new TextureRegion(this.items10Texture, 5, 440, 169, 182);
      this.sparkRegion = new TextureRegion(this.items4Texture, 559, 255, 76, 60);
      this.bubbleRegion = new TextureRegion(this.items5Texture, 509, 761, 175, 96);
      this.resultPanelRegion = new TextureRegion(this.items9Texture, 0, 0, 480, 99);
      this.loseLabelRegion = new TextureRegion(this.levelsLogosTexture, 706, 527, 202, 30);
      this.winLabelRegion = new TextureRegion(this.levelsLogosTexture, 750, 574, 156, 31);
      this.spinFrame1 = new TextureRegion(this.items10Texture, 330, 0, 104, 112);
      this.spinFrame2 = new TextureRegion(this.items10Texture, 441, 0, 107, 114);
      this.spinFrame3 = new TextureRegion(this.items10Texture, 559, 0, 116, 116);
      this.spinFrame4 = new TextureRegion(this.items10Texture, 684, 0, 121, 118);
      this.spinFrame5 = new TextureRegion(this.items10Texture, 816, 0, 129, 120);
      this.spinFrame6 = new TextureRegion(this.items10Texture, 8, 115, 135, 122);
      this.spinFrame7 = new TextureRegion(this.items10Texture, 160, 118, 136, 125);
      this.spinFrame8 = new TextureRegion(this.items10Texture, 307, 120, 134, 126);
      this.spinFrame9 = new TextureRegion(this.items10Texture, 461, 119, 133, 125);
      this.stoneHolderLarge = new TextureRegion(this.stoneHoldersTexture, 792, 323, 228, 218);
      this.stoneHolderTall = new TextureRegion(this.stoneHoldersTexture, 0, 628, 158, 256);
      this.stoneHolderMid = new TextureRegion(this.stoneHoldersTexture, 169, 652, 197, 244);
      this.ropeRegion = new TextureRegion(this.items1Texture, 0, 983, 233, 41);
      this.powerMeterFrame = new TextureRegion(this.items10Texture, 12, 658, 14, 348);
      this.powerMeterFill = new TextureRegion(this.items10Texture, 57, 665, 11, 342);
      this.powerMeterTick = new TextureRegion(this.items10Texture, 85, 922, 36, 4);
      this.topBarRegion = new TextureRegion(this.items10Texture, 190, 485, 480, 106);
      this.pauseMenuRegion = new TextureRegion(this.items10Texture, 729, 749, 102, 208);
      this.soundOffRegion = new TextureRegion(this.items10Texture, 684, 989, 30, 33);
      this.coinRegion = new TextureRegion(this.items10Texture, 915, 202, 102, 71);
      this.duelPanelRegion = new TextureRegion(this.items11Texture, 484, 0, 252, 116);
      this.playerHealthFrame = new TextureRegion(this.items10Texture, 86, 826, 228, 18);
      this.oppHealthFrame = new TextureRegion(this.items10Texture, 92, 854, 228, 18);
      this.healthBarRegion = new TextureRegion(this.items10Texture, 93, 886, 199, 9);
      this.bigPanelRegion = new TextureRegion(this.items10Texture, 714, 438, 310, 150);
      this.opponentPoseA = new TextureRegion(this.items4Texture, 5, 4, 200, 111);
      this.opponentPoseB = new TextureRegion(this.items4Texture, 404, 11, 189, 70);
      this.opponentPoseC = new TextureRegion(this.items4Texture, 610, 9, 187, 76);
      this.opponentPoseD = new TextureRegion(this.items4Texture, 811, 1, 214, 79);
      this.opponentPoseE = new TextureRegion(this.items4Texture, 370, 477, 197, 36);
      this.opponentPoseG = new TextureRegion(this.items4Texture, 824, 461, 177, 54);
      this.opponentPoseF = new TextureRegion(this.items4Texture, 634, 457, 107, 90);
      // Default celebration art until chooseRandomPose or dropBlock picks another pair.
      this.poseRegion = this.opponentPoseD;
      this.poseOverlayRegion = this.opponentPoseE;
      // The stored hand name selects the small HUD portrait of the player.
      this.playerHand = this.prefs.getString("playerOneHand", "kubolor");
      if(this.playerHand.equals("kubolor")) {
         this.playerHandRegion = new TextureRegion(this.items2Texture, 365, 685, 302, 344);
      } else if(this.playerHand.equals("odeneho")) {
         this.playerHandRegion = new TextureRegion(this.obroniItemsTexture, 320, 72, 352, 145);
      } else if(this.playerHand.equals("dadaba")) {
         this.playerHandRegion = new TextureRegion(this.dadabaItemsTexture, 10, 5, 277, 262);
      } else if(this.playerHand.equals("opeimu")) {
         this.playerHandRegion = new TextureRegion(this.items5Texture, 318, 12, 213, 262);
      } else if(this.playerHand.equals("oldSoldier")) {
         this.playerHandRegion = new TextureRegion(this.oldSoldierItemsTexture, 18, 864, 306, 159);
      }

      // Nine frames at 0.2 seconds each, played in ping-pong order; drawBlock samples the
      // animation at twice spinTime, so one forward-and-back cycle of 3.2 animation seconds takes
      // 1.6 real seconds.
      this.spinAnim = new Animation(0.2F, this.spinFrame1, this.spinFrame2, this.spinFrame3, this.spinFrame4, this.spinFrame5, this.spinFrame6, this.spinFrame7, this.spinFrame8, this.spinFrame9);
      this.spinAnim.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
      // Each model's first material receives a mipmapped RGB565 diffuse texture through set, which
      // replaces any diffuse attribute already on it.
      ObjLoader objLoader = new ObjLoader();
      this.penModel = objLoader.loadModel(Gdx.files.internal("data/pen_top_b.obj"));
      this.penTexture = new Texture(Gdx.files.internal("data/pen_top_b_texture.png"), Pixmap.Format.RGB565, true);
      penTexture.setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Linear);
      this.penModel.materials.get(0).set(TextureAttribute.createDiffuse(penTexture));
      this.barrelModel = objLoader.loadModel(Gdx.files.internal("data/barrel.obj"));
      this.platformTexture = new Texture(Gdx.files.internal("data/platform_texture.png"), Pixmap.Format.RGB565, true);
      platformTexture.setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Linear);
      this.barrelModel.materials.get(0).set(TextureAttribute.createDiffuse(platformTexture));
      this.modelBatch = new ModelBatch();
      this.screenWidth = Gdx.graphics.getWidth();
      this.screenHeight = Gdx.graphics.getHeight();
      this.scoreFont = new BitmapFont(Gdx.files.internal("data/arial30_white.fnt"), Gdx.files.internal("data/arial30_white.png"), false);
      this.prizeFont = new BitmapFont(Gdx.files.internal("data/arial30.fnt"), Gdx.files.internal("data/arial30.png"), false);
      this.nameFont = new BitmapFont(Gdx.files.internal("data/arial15.fnt"), Gdx.files.internal("data/arial15.png"), false);
      // Names longer than 10 characters are cut to 10 and followed by "..", so a 13-character name
      // is shown as 12 characters.
      this.playerName = this.prefs.getString("playerName", "(You)");
      if(this.playerName.length() > 10) {
         this.playerName = this.playerName.substring(0, 10) + "..";
      }

      // Opponent names are cut the same way at 14 characters; this shortened string is also used
      // to build the loss-count preference key.
      if(this.oppName.length() > 14) {
         this.oppName = this.oppName.substring(0, 14) + "..";
      }

      // Only 4- and 5-digit prizes get a thousands comma: "1000" becomes "1,000" and "25000"
      // becomes "25,000". drawScene places the prize only for the resulting lengths 5 and 6 and
      // draws nothing for other lengths.
      this.prizeText = this.prefs.getString("gamePrize", "1000");
      if(this.prizeText.length() == 4) {
         this.prizeText = (new StringBuilder(this.prizeText)).insert(1, ",").toString();
      } else if(this.prizeText.length() == 5) {
         this.prizeText = (new StringBuilder(this.prizeText)).insert(2, ",").toString();
      }

      this.resetGame();
   }

   /**
    * Draws the 3D piece with the perspective camera. The translation by swingAngle and the
    * rotations below are applied to the transform itself on every call, so they add up from frame
    * to frame rather than being set absolutely.
    */
   private void drawBlockScene(GL20 gl, float delta) {
      gl.glEnable(2929);
      gl.glEnable(2884);
      // The camera is re-aimed before begin so that this frame's render uses the piece's current
      // translation.
      this.updateBlockTransform(this.currentBlock);
      this.modelBatch.begin(this.perspectiveCamera);
      this.currentBlock.transform.translate(this.swingAngle, 0.0F, 0.0F);
      // While bouncing, animTime is added as degrees of turn on every call, so it acts as the spin
      // speed; below 10 the piece also gains 1.2 degrees of tilt per call, which makes a slowing
      // spin lean over.
      if(this.currentBlock.isBouncing) {
         this.currentBlock.transform.rotate(0.0F, 1.0F, 0.0F, this.currentBlock.animTime);
         if(this.currentBlock.animTime < 10.0F) {
            this.currentBlock.transform.rotate(1.0F, 0.0F, 0.0F, 1.2F);
         }
      }

      // After the pull, a settled piece keeps turning by animTime degrees and tilting by 1 degree
      // per call. Before it settles, it turns about z by angleOffset per call, and because
      // angleOffset itself grows on each update, the turning speeds up.
      if(this.currentBlock.isTumbling) {
         if(this.currentBlock.hasSettled) {
            this.currentBlock.transform.rotate(0.0F, 1.0F, 0.0F, this.currentBlock.animTime);
            this.currentBlock.transform.rotate(1.0F, 0.0F, 0.0F, 1.0F);
         } else {
            this.currentBlock.transform.rotate(0.0F, 0.0F, 1.0F, this.currentBlock.angleOffset);
         }
      }

      this.modelBatch.render(this.currentBlock);
      this.modelBatch.end();
      Gdx.gl.glDisable(2884);
      Gdx.gl.glDisable(2929);
      // The piece is projected to 2D only during the spin, so the translucent spin frames and the
      // opponent's pull target follow it.
      if(this.currentBlock.isDropping) {
         // Screen-space height of the spinning top, used to place the 2D spin effects
         this.projectedY = this.perspectiveCamera.project(this.currentBlock.position).b - this.currentBlock.halfHeight * 32.0F;
         // Projected pixels are scaled to the 800-unit height and then shifted down by an amount
         // that depends on screen size; on a 1600-pixel screen, for example, 600 becomes 300 and
         // then 185.
         this.dropBaseY = this.projectedY * (800.0F / this.screenHeight);
         // The thresholds use physical height: under 800 subtracts 50, under 1000 subtracts 75,
         // and anything taller subtracts 115.
         if(this.screenHeight < 800.0F) {
            this.dropBaseY -= 50.0F;
         } else if(this.screenHeight < 1000.0F) {
            this.dropBaseY -= 75.0F;
         } else {
            this.dropBaseY -= 115.0F;
         }
      }

   }

   /**
    * Draws the piece's 2D parts in a separate pass with the fixed projection: the block sprite
    * carried by the hand before the piece reaches the platform, translucent copies of the spin
    * animation during the spin, and nothing once it tumbles.
    */
   private void drawBlock(PlayerBlock block) {
      this.batch.a(this.projectionMatrix);
      this.batch.b();
      this.batch.h();
      if(!block.isTumbling) {
         if(!block.isAtBottom) {
            // Drawn at handX and the block's craneHeight, rotated 110 degrees about a pivot at
            // 130, 140, so the sprite rides with the lowering hand.
            this.batch.draw(this.mainBlockRegion, this.handX, block.craneHeight, 130.0F, 140.0F, 130.0F, 140.0F, 1.0F, 1.0F, 110.0F, true);
         } else if(block.isDropping) {
            // Only the alpha of the kept colour changes: 0.65 for the two copies at craneCenterX
            // and 42 units to its left, then 0.35 for eight trailing copies at the particle
            // positions, raised 20 to 35 units. drawScene sets the tint back to white in its next
            // pass.
            this.savedColor = this.batch.e();
            this.batch.setColor(this.savedColor.r, this.savedColor.g, this.savedColor.b, 0.65F);
            // The looping flag lets spinTime grow without limit and still map to a frame.
            this.currentFrame = this.spinAnim.getKeyFrame(this.spinTime * 2.0F, true);
            this.batch.draw(this.currentFrame, this.craneCenterX, this.dropBaseY, this.currentFrame.d() / 1.1F, this.currentFrame.e() / 1.1F);
            this.batch.draw(this.currentFrame, this.craneCenterX - 42.0F, this.dropBaseY, this.currentFrame.d() / 1.1F, this.currentFrame.e() / 1.1F);
            this.batch.setColor(this.savedColor.r, this.savedColor.g, this.savedColor.b, 0.35F);
            this.batch.draw(this.currentFrame, this.particle1X, this.dropBaseY + 20.0F, this.currentFrame.d(), this.currentFrame.e());
            this.batch.draw(this.currentFrame, this.particle2X, this.dropBaseY + 25.0F, this.currentFrame.d(), this.currentFrame.e());
            this.batch.draw(this.currentFrame, this.particle3X, this.dropBaseY + 30.0F, this.currentFrame.d(), this.currentFrame.e());
            this.batch.draw(this.currentFrame, this.particle4X, this.dropBaseY + 35.0F, this.currentFrame.d(), this.currentFrame.e());
            this.batch.draw(this.currentFrame, this.particle5X, this.dropBaseY + 20.0F, this.currentFrame.d(), this.currentFrame.e());
            this.batch.draw(this.currentFrame, this.particle6X, this.dropBaseY + 25.0F, this.currentFrame.d(), this.currentFrame.e());
            this.batch.draw(this.currentFrame, this.particle7X, this.dropBaseY + 30.0F, this.currentFrame.d(), this.currentFrame.e());
            this.batch.draw(this.currentFrame, this.particle8X, this.dropBaseY + 35.0F, this.currentFrame.d(), this.currentFrame.e());
         }
      }

      this.batch.d();
   }

   /**
    * Reads the piece's translation into tempVector and derives the camera's position and direction
    * from it using the fixed values 6, 2 and -4, then calls update so that rendering and the later
    * project call use the new view.
    */
   private void updateBlockTransform(PlayerBlock block) {
      block.transform.getTranslation(this.tempVector);
      this.perspectiveCamera.position.a(this.tempVector.a, 6.0F, 2.0F);
      this.perspectiveCamera.direction.a(this.tempVector.a, 0.0F, -4.0F).c(this.perspectiveCamera.position).c();
      this.perspectiveCamera.update();
   }

   /**
    * Runs only during the spin. Because resetGame leaves hudOffsetY at 0, the first call starts
    * the hold at once; the strip then waits 2 wall-clock seconds, drops to -200 at 1000 units per
    * second and rises straight back, so the cycle repeats about every 2.4 seconds.
    */
   private void updateShake(float dt) {
      if(this.currentBlock.isDropping) {
         if(!this.isShaking) {
            if(this.hudOffsetY < 0) {
               // The int cast truncates toward zero: at 1/30 second a 33.3-unit step moves -200 to
               // -166, not to -167.
               this.hudOffsetY = (int)(this.hudOffsetY + 1000.0F * dt);
            } else {
               this.hudOffsetY = 0;
               this.isShaking = true;
               this.playSoundWithVolume(this.dragFallSound, 0.4F);
            }
         } else {
            // A value of 0 means no hold is running, so the start time is taken on the first frame
            // of a hold.
            if(this.shakeStartTime == 0L) {
               this.shakeStartTime = TimeUtils.millis();
            }

            this.shakeElapsed = (TimeUtils.millis() - this.shakeStartTime) / 1000.0F;
            if(this.shakeElapsed >= 2.0F) {
               if(this.hudOffsetY > -200) {
                  this.hudOffsetY = (int)(this.hudOffsetY - 1000.0F * dt);
               } else {
                  this.hudOffsetY = -200;
                  this.isShaking = false;
                  this.shakeStartTime = 0L;
                  this.shakeElapsed = 0.0F;
               }
            }
         }
      }

   }

   /**
    * Counts tilt sweeps of the hand, which must reach the low end at 100 and then the high end at
    * 150. swingCycles becomes 1, 2 and 3 at successive low-end touches; after the third high-end
    * touch reachedLowEnd is no longer cleared, both flags are true, and the piece is handed over.
    */
   private void updateCraneMotion(float dt) {
      if(!this.reachedLowEnd) {
         if(this.handX > 100.0F) {
            // Movement follows the sign of the tilt, so tilting the wrong way moves the hand away
            // from its goal; updateScene clamps handX to 100 to 150 after this call.
            this.handX += this.tiltInput * this.slideSpeed * dt;
         } else {
            this.reachedLowEnd = true;
            this.reachedHighEnd = false;
            // Once the low end is reached, the speed doubles to 2000 per unit of tilt per second.
            this.slideSpeed = 2000.0F;
            ++this.swingCycles;
         }
      } else if(!this.reachedHighEnd) {
         if(this.handX < 150.0F) {
            this.handX += this.tiltInput * this.slideSpeed * dt;
         } else {
            this.reachedHighEnd = true;
            if(this.swingCycles < 3) {
               this.reachedLowEnd = false;
            }
         }
      }

      // Handover: grabbing stops, the piece becomes active, and the platform gets a quarter turn
      // about z and a 1.6 stretch, both added on top of the transform built in
      // createOpponentBlock.
      if(this.reachedLowEnd && this.reachedHighEnd) {
         this.isPlayerActive = false;
         this.isGrabbable = false;
         this.reachedLowEnd = false;
         this.reachedHighEnd = false;
         this.swingCycles = 0;
         this.isBlockActive = true;
         this.opponentBlock.transform.rotate(0.0F, 0.0F, 1.0F, 90.0F);
         this.opponentBlock.transform.scale(1.0F, 1.6F, 1.0F);
         this.opponentBlock.active = true;
      }

   }

   // Resets the round state and recreates both 3D models.
   private void resetGame() {
      this.isCameraMoving = false;
      this.isCameraZoomingOut = false;
      this.isCameraZoomingIn = false;
      this.isBlockGrabbed = false;
      this.isPauseMenuOpen = false;
      this.isAimedDown = false;
      this.isTouchReleased = true;
      this.hudOffsetY = 0;
      this.backdropOffsetA = 150.0F;
      this.backdropOffsetB = 300.0F;
      // 130 is the midpoint of the 100 to 150 hand range.
      this.handX = 130.0F;
      // 257 is the resting height the released hook falls back to in updateScene.
      this.dragX = 300.0F;
      this.dragY = 257.0F;
      this.hookX = 300.0F;
      this.hookY = 257.0F;
      this.swingAngle = 0.0F;
      this.swayAmount = 10.0F;
      this.overlayEffectX = 150;
      this.poseEffectY = 300;
      this.overlayEffectY = 300;
      this.spinSoundStopped = false;
      this.swingCycles = 0;
      this.winDelayStart = 0L;
      this.winElapsed = 0.0F;
      this.tapStartTime = 0L;
      this.tapElapsed = 0.0F;
      this.fallStartTime = 0L;
      this.fallElapsed = 0.0F;
      this.tumbleStartTime = 0L;
      this.tumbleElapsed = 0.0F;
      // Each particle starts at its own wrap limit, so updateParticles moves it to craneCenterX on
      // the first spin frame.
      this.particle1X = -150.0F;
      this.particle2X = -180.0F;
      this.particle3X = -210.0F;
      this.particle4X = -240.0F;
      this.particle5X = 490.0F;
      this.particle6X = 520.0F;
      this.particle7X = 550.0F;
      this.particle8X = 580.0F;
      this.dropBaseY = -300.0F;
      this.isBlockActive = false;
      this.reachedLowEnd = false;
      this.reachedHighEnd = false;
      this.isAwaitingRelease = false;
      this.isBlockReleased = false;
      blockLanded = false;
      this.reachedTarget = false;
      this.showPowerMeter = false;
      this.isPowerAnimating = false;
      this.isPowerPeaked = false;
      this.isCelebrating = false;
      this.isStarSoundPlayed = false;
      this.isBlockDropping = false;
      isSwingingBack = false;
      this.isFallingToEnd = false;
      this.oppBlockY = 300.0F;
      // Start angle of the opponent's rest sprite; the raise speed of 90 switches to 450 for
      // lowering.
      this.craneRotation = -90.0F;
      this.isOppRaised = false;
      this.isOppLowered = false;
      this.useSpecialPose = false;
      this.craneSpeed = 90.0F;
      // The opponent hand starts at x 145 or x 300 with equal chance.
      if((new Random()).nextInt(2) == 0) {
         this.oppBlockX = 145.0F;
      } else {
         this.oppBlockX = 300.0F;
      }

      this.isOppPulling = false;
      this.isOppHandReturning = false;
      this.isShowingEffects = false;
      // New instances are built each round because every handover and spin rotates, scales and
      // translates the transforms cumulatively.
      this.createCurrentBlock();
      this.createOpponentBlock();
   }

   /**
    * All eight copies move at 150 units per second. Copies 1 to 4 drift left until past -150,
    * -180, -210 and -240; copies 5 to 8 drift right until past 490 to 580; each then jumps back to
    * craneCenterX. Starting from 210, the first copy takes 2.4 seconds to wrap, and the staggered
    * limits keep the copies from wrapping together.
    */
   private void updateParticles(float dt) {
      if(this.particle1X > -150.0F) {
         this.particle1X -= 150.0F * dt;
      } else {
         this.particle1X = this.craneCenterX;
      }

      if(this.particle2X > -180.0F) {
         this.particle2X -= 150.0F * dt;
      } else {
         this.particle2X = this.craneCenterX;
      }

      if(this.particle3X > -210.0F) {
         this.particle3X -= 150.0F * dt;
      } else {
         this.particle3X = this.craneCenterX;
      }

      if(this.particle4X > -240.0F) {
         this.particle4X -= 150.0F * dt;
      } else {
         this.particle4X = this.craneCenterX;
      }

      if(this.particle5X < 490.0F) {
         this.particle5X += 150.0F * dt;
      } else {
         this.particle5X = this.craneCenterX;
      }

      if(this.particle6X < 520.0F) {
         this.particle6X += 150.0F * dt;
      } else {
         this.particle6X = this.craneCenterX;
      }

      if(this.particle7X < 550.0F) {
         this.particle7X += 150.0F * dt;
      } else {
         this.particle7X = this.craneCenterX;
      }

      if(this.particle8X < 580.0F) {
         this.particle8X += 150.0F * dt;
      } else {
         this.particle8X = this.craneCenterX;
      }

   }

   /**
    * Places the piece below and in front of the origin, tilts it 35 degrees about -x, adds a
    * half-degree turn about -z and scales it by 1.1; resetGame calls this so each round starts
    * from the same pose.
    */
   private void createCurrentBlock() {
      this.currentBlock = new PlayerBlock(this.penModel, 0.0F, -9.5F, -6.0F);
      this.currentBlock.transform.rotate(0.0F, 0.0F, -1.0F, -0.5F);
      this.currentBlock.transform.rotate(-1.0F, 0.0F, 0.0F, 35.0F);
      this.currentBlock.transform.scale(1.1F, 1.1F, 1.1F);
   }

   /**
    * The scale and the -15 degree tilt are applied to the transform in this order; each handover
    * later adds a quarter turn and a second stretch on top.
    */
   private void createOpponentBlock() {
      this.opponentBlock = new SwayingBar(this.barrelModel, 0.0F, -7.5F, -4.0F);
      this.opponentBlock.transform.scale(1.2F, 1.5F, 1.0F);
      this.opponentBlock.transform.rotate(1.0F, 0.0F, 0.0F, -15.0F);
   }

   /**
    * Called on every frame while the key with code 4 is held. The first call toggles the pause
    * menu and records the time; later calls only measure the elapsed time, and after 0.5 seconds
    * the timer clears, so holding the key toggles the menu about twice a second.
    */
   private void handleBackKey() {
      if(this.tapStartTime == 0L) {
         this.tapStartTime = TimeUtils.millis();
         this.isPauseMenuOpen = !this.isPauseMenuOpen;
         this.playSound(this.dropSound);
      }

      this.tapElapsed = (TimeUtils.millis() - this.tapStartTime) / 1000.0F;
      if(this.tapElapsed >= 0.5F) {
         this.tapStartTime = 0L;
         this.tapElapsed = 0.0F;
      }

   }

   /**
    * Used when leaving for the menu; coolSound is stopped only when sound is enabled, because
    * otherwise the sound toggle has already paused it.
    */
   private void stopMusic() {
      this.stopSpinSound();
      if(soundEnabled) {
         coolSound.setVolume(0.0F);
         coolSound.stop();
      }

   }

   /**
    * The spinSoundStopped guard makes this run once per spin even though the crash descent calls
    * it every frame; both spin starts reset the guard to false.
    */
   private void stopSpinSound() {
      if(soundEnabled && !this.spinSoundStopped) {
         spinSound.setVolume(0.0F);
         spinSound.stop();
         this.spinSoundStopped = true;
      }

   }

   /**
    * camera.zoom steps by a fixed 0.008 per call, not scaled by dt. Going from 1 to 0.15 and back
    * takes about 107 calls each way, about 3.5 s each way at 30 updates per second. It is called
    * only while a top is spinning.
    */
   private void updateCameraZoom() {
      if(this.isCameraMoving) {
         if(this.isCameraZoomingOut) {
            if(this.camera.zoom > 0.15F) {
               this.camera.zoom -= 0.008F;
            } else {
               // The zoom is clamped to 0.15 before reversing, so the zoom-out always starts from
               // the same value.
               this.camera.zoom = 0.15F;
               this.isCameraZoomingOut = false;
               this.isCameraZoomingIn = true;
            }
         } else if(this.isCameraZoomingIn) {
            if(this.camera.zoom < 1.0F) {
               this.camera.zoom += 0.008F;
            } else {
               // Zooming back ends with resetCamera, which also clears isCameraMoving so drawScene
               // returns to the fixed projection.
               this.resetCamera();
               this.isCameraZoomingIn = false;
            }
         }
      }

   }

   /**
    * Replaces the camera with a new one at zoom 1 and the default translation. pan and fling also
    * call this, so any drag or fling during the zoom ends it at once.
    */
   private void resetCamera() {
      this.camera.zoom = 1.0F;
      this.isCameraMoving = false;
      this.camera = new OrthographicCamera(480.0F, 800.0F);
      this.camera.translate(240.0F, 400.0F);
      this.camera.update();
   }

   // Maps the fling speed to the power meter height, capped at 342.
   private float calculatePower() {
      // The meter restarts from empty so the animation in updateScene rises from 0.
      this.powerValue = 0.0F;
      // lastTouch holds the fling velocity after it has passed through camera.unproject; a reading
      // of 1150 gives 171, and any reading from 2300 up gives the cap of 342, which matches the
      // meter's 342-unit fill.
      float power = Math.abs(this.lastTouch.a) * 342.0F / 2300.0F;
      return !(power > 342.0F)?power:342.0F;
   }

   /**
    * Maps the same reading on a 300 scale to a landing angle: below 160 gives 80, 160 to 210 gives
    * 185, above 210 up to 230 gives 220, and above 230 gives 85. Readings from about 1227 to 1763
    * therefore reach the scoring angles 185 and 220; weaker and stronger flings miss.
    */
   private void updateTargetAngle() {
      float power = Math.abs(this.lastTouch.a) * 300.0F / 2300.0F;
      if(power < 160.0F) {
         this.currentBlock.targetAngle = 80.0F;
      } else if(power >= 160.0F && power <= 210.0F) {
         this.currentBlock.targetAngle = 185.0F;
      } else if(power > 210.0F && power <= 230.0F) {
         this.currentBlock.targetAngle = 220.0F;
      } else if(power > 230.0F) {
         this.currentBlock.targetAngle = 85.0F;
      }

   }

   /**
    * Picks the opponent's celebration art and the animTime threshold that it returns as
    * poseTarget. Cases 0 to 3 pull once animTime is below 13, 12.5, 12 or 11; cases 4 and 5 set
    * useSpecialPose and pull once it is above 14 or 16. Cases 2 and 3 share the same art and
    * differ only in threshold.
    */
   private float chooseRandomPose() {
      float speed = 11.0F;
      this.poseRegion = this.opponentPoseD;
      this.poseOverlayRegion = this.opponentPoseG;
      switch((new Random()).nextInt(6)) {
      case 0:
         this.poseRegion = this.opponentPoseC;
         this.poseOverlayRegion = this.opponentPoseE;
         speed = 13.0F;
         break;
      case 1:
         this.poseRegion = this.opponentPoseA;
         this.poseOverlayRegion = this.opponentPoseE;
         speed = 12.5F;
         break;
      case 2:
         this.poseRegion = this.opponentPoseD;
         this.poseOverlayRegion = this.opponentPoseG;
         speed = 12.0F;
         break;
      case 3:
         this.poseRegion = this.opponentPoseD;
         this.poseOverlayRegion = this.opponentPoseG;
         break;
      case 4:
         this.useSpecialPose = true;
         this.poseRegion = this.opponentPoseA;
         this.poseOverlayRegion = this.opponentPoseE;
         speed = 14.0F;
         break;
      case 5:
         this.useSpecialPose = true;
         this.poseRegion = this.opponentPoseB;
         this.poseOverlayRegion = this.opponentPoseF;
         speed = 16.0F;
         break;
      default:
         break;
      }

      return speed;
   }

   @Override
   public void show() {
      super.show();
      if(this.accelerometerListener != null) {
         Gdx.input.setInputProcessor(this.accelerometerListener);
      }

   }

   /**
    * Both sound helpers do nothing while the static soundEnabled is false, so the pause-menu
    * toggle silences every effect played through them.
    */
   public void playSound(Sound sound) {
      if(soundEnabled) {
         sound.play(1.0F);
      }

   }

   public void playSoundWithVolume(Sound sound, float volume) {
      if(soundEnabled) {
         sound.play(volume);
      }

   }

   @Override
   public boolean longPress(float x, float y) {
      return false;
   }

   /**
    * Acts only on the player's turn and returns false otherwise. Each drag point is unprojected
    * into 480 by 800 coordinates, then used to grab the block, drag it, or aim the spinning piece,
    * depending on the phase flags.
    */
   @Override
   public boolean pan(float x, float y, float deltaX, float deltaY) {
      boolean handled = false;
      if(isPlayerTurn) {
         this.dragPoint = new Vector3(x, y, 0.0F);
         this.camera.unproject(this.dragPoint);
         if(inGame) {
            if(this.isCameraMoving) {
               // Any drag during the spin zoom snaps the camera back.
               this.resetCamera();
            }

            // Drags are ignored while the released hook is falling back.
            if(this.isBlockDropping) {
               return handled;
            }

            if(this.isGrabbable) {
               if(!this.isBlockGrabbed) {
                  // Grab box around the hook, extending 100 units left and below and 110 units
                  // right and above; with the hook at 289, 257, a touch from x 189 to 399 and y
                  // 157 to 367 takes the block.
                  if(this.dragPoint.a >= this.hookX - 100.0F && this.dragPoint.a <= this.hookX + 110.0F && this.dragPoint.b >= this.hookY - 100.0F && this.dragPoint.b <= this.hookY + 110.0F) {
                     this.isBlockGrabbed = true;
                     this.isTouchReleased = false;
                     this.isPlayerActive = false;
                     this.dragX = this.dragPoint.a;
                     this.dragY = this.dragPoint.b;
                     // X is clamped to 70 to 422 because the sprite is drawn 70 units left of the
                     // touch and 130 wide, which keeps it between 0 and 482.
                     if(this.dragX < 70.0F) {
                        this.dragX = 70.0F;
                     }

                     if(this.dragX > 422.0F) {
                        this.dragX = 422.0F;
                     }
                  }
               } else {
                  this.isTouchReleased = false;
                  this.dragX = this.dragPoint.a;
                  this.dragY = this.dragPoint.b;
                  if(this.dragX < 70.0F) {
                     this.dragX = 70.0F;
                  }

                  if(this.dragX > 422.0F) {
                     this.dragX = 422.0F;
                  }

                  // The stretch sound plays only on frames where the truncated y is a multiple of
                  // 20, so during a slow vertical drag it repeats roughly every 20 units.
                  if((int)this.dragY % 20 == 0) {
                     this.playSound(this.stretchSound);
                  }
               }
            } else if(this.isAwaitingRelease) {
               // After a release, the next drag re-anchors the rope at the touch and the aim box
               // at the current spin position.
               if(this.isTouchReleased) {
                  this.ropeX = this.dragPoint.a;
                  this.aimOriginX = this.craneCenterX;
                  this.aimOriginY = this.dropBaseY;
               }

               this.isTouchReleased = false;
               this.dragX = this.dragPoint.a;
               this.dragY = this.dragPoint.b;
               // The aim box spans 50 to 100 units right of the aim origin and from the origin to
               // 170 above it; with the origin at 210, 185 that is x 260 to 310 and y 185 to 355,
               // and y from 312 up also marks the aim as downward. Both flags stay set until a
               // fling uses them.
               if(this.dragX >= this.aimOriginX + 50.0F && this.dragX <= this.aimOriginX + 100.0F && this.dragY >= this.aimOriginY && this.dragY <= this.aimOriginY + 170.0F) {
                  this.isReadyToRelease = true;
                  if(this.dragY >= this.aimOriginY + 127.0F) {
                     this.isAimedDown = true;
                  }
               }
            }
         } else {
            this.tutorialScreen.handleDrag(this.dragPoint);
         }

         handled = true;
      }

      return handled;
   }

   @Override
   public boolean fling(float velocityX, float velocityY, int button) {
      boolean handled = false;
      if(isPlayerTurn) {
         if(this.isCameraMoving) {
            this.resetCamera();
         }

         // The velocity passes through camera.unproject before calculatePower and
         // updateTargetAngle read it.
         this.lastTouch = new Vector3(velocityX, velocityY, 0.0F);
         this.camera.unproject(this.lastTouch);
         if(this.isAwaitingRelease) {
            // The power meter animates for any fling in the aim phase, including one that does not
            // release the piece.
            this.isPowerAnimating = true;
            this.maxPower = this.calculatePower();
            this.playSound(this.slideSound);
            // Only a mostly horizontal fling from a ready aim releases the piece: a right fling
            // releases it flipped unless aimed down, and a left fling does the reverse.
            if(Math.abs(velocityX) > Math.abs(velocityY)) {
               if(velocityX > 0.0F) {
                  if(this.isReadyToRelease) {
                     if(this.isAimedDown) {
                        this.currentBlock.isFlipped = false;
                     } else {
                        this.currentBlock.isFlipped = true;
                     }

                     this.isAimedDown = false;
                     this.isAwaitingRelease = false;
                     this.isReadyToRelease = false;
                     // The angle must be chosen before dropBlock runs, because dropBlock reads
                     // targetAngle to pick the celebration art and the tumble speed.
                     this.updateTargetAngle();
                     this.currentBlock.dropBlock();
                  }
               } else if(velocityX < 0.0F && this.isReadyToRelease) {
                  if(this.isAimedDown) {
                     this.currentBlock.isFlipped = true;
                  } else {
                     this.currentBlock.isFlipped = false;
                  }

                  this.isAwaitingRelease = false;
                  this.isReadyToRelease = false;
                  this.updateTargetAngle();
                  this.currentBlock.dropBlock();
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
   public void updateScene(float dt) {
      // Frame time is capped at 1/30 second, so a 0.1-second hitch advances motion as if only
      // 0.033 seconds had passed.
      float min = Math.min(dt, 0.033333335F);
      this.updateShake(min);
      if(inGame) {
         // The piece updates only after handover or after reaching the platform; isDone stays set
         // through the tumble after isBlockActive is cleared.
         if(this.isBlockActive || this.currentBlock.isDone) {
            this.currentBlock.update(min);
         }

         if(isPlayerTurn) {
            this.tiltInput = -Gdx.input.getAccelerometerX();
            // During the sweep, updateCraneMotion moves the hand; otherwise the hand drifts at 100
            // units per second per unit of tilt.
            if(this.isPlayerActive) {
               this.updateCraneMotion(min);
            } else {
               this.handX += this.tiltInput * 100.0F * min;
            }

            if(this.handX < 100.0F) {
               this.handX = 100.0F;
            }

            if(this.handX > 150.0F) {
               this.handX = 150.0F;
            }

            // hookX follows the hand each frame, before the release logic below may shift it.
            this.hookX = this.handX + 159.0F;
            if(this.isBlockActive || this.currentBlock.isDone) {
               // Tilt steers the piece at 3.5 per second per unit of tilt, clamped to plus or
               // minus 4; a steady tilt of 1 goes from 0 to 4 in about 1.14 seconds, and straying
               // more than 3.2 from the platform offset ends the spin in updatePlayerPhase.
               this.swingAngle += this.tiltInput * 3.5F * min;
               if(this.swingAngle < -4.0F) {
                  this.swingAngle = -4.0F;
               }

               if(this.swingAngle > 4.0F) {
                  this.swingAngle = 4.0F;
               }

               // While spinning, spinTime drives the animation frames and craneCenterX follows
               // swingAngle, ranging from 38 at -4 to 382 at 4.
               if(this.currentBlock.isDropping) {
                  this.spinTime += min;
                  this.craneCenterX = this.swingAngle * 43.0F + 240.0F - 30.0F;
                  this.updateParticles(min);
               }
            }

            if(this.tiltInput < 0.0F) {
               if(this.swayAmount < 60.0F) {
                  this.swayAmount += 100.0F * min;
               } else {
                  this.swayAmount = 60.0F;
               }
            } else if(this.swayAmount > 10.0F) {
               this.swayAmount -= 100.0F * min;
            } else {
               this.swayAmount = 10.0F;
            }
         } else {
            // On the opponent's turn the piece swings between -2.8 and 2.8 at 3.5 per second, so
            // one sweep takes 1.6 seconds; the direction flips at each clamp.
            if(isSwinging) {
               if(!isSwingingBack) {
                  if(this.swingAngle > -2.8F) {
                     this.swingAngle -= 3.5F * min;
                  }

                  if(this.swingAngle < -2.8F) {
                     this.swingAngle = -2.8F;
                     isSwingingBack = true;
                  }
               } else {
                  if(this.swingAngle < 2.8F) {
                     this.swingAngle += 3.5F * min;
                  }

                  if(this.swingAngle > 2.8F) {
                     this.swingAngle = 2.8F;
                     isSwingingBack = false;
                  }
               }
            }

            if(this.currentBlock.isDropping) {
               this.spinTime += min;
               // craneCenterX is refreshed only while swinging, so once the opponent starts its
               // pull, the target x stays fixed.
               if(isSwinging) {
                  this.craneCenterX = this.swingAngle * 43.0F + 240.0F - 30.0F;
               }

               this.updateParticles(min);
            }
         }
      }

      // Held touches are polled every frame, separately from the gesture detector, and unprojected
      // through the camera for the pause controls.
      if(Gdx.input.isTouched()) {
         isTouched = true;
         this.camera.unproject(screenTouch.a(Gdx.input.getX(), Gdx.input.getY(), 0.0F));
         if(inGame) {
            if(HitTest.contains(this.pauseButton, screenTouch.a, screenTouch.b)) {
               this.playSound(this.dropSound);
               this.isPauseMenuOpen = !this.isPauseMenuOpen;
               if(this.isPauseMenuOpen) {
                  // Opening the pause menu asks screenManager to show an interstitial ad.
                  this.screenManager.showInterstitialAd();
               }
            }

            if(this.isPauseMenuOpen) {
               if(HitTest.contains(this.resumeButton, screenTouch.a, screenTouch.b)) {
                  this.playSound(this.dropSound);
                  this.isPauseMenuOpen = false;
               } else if(HitTest.contains(this.menuButton, screenTouch.a, screenTouch.b)) {
                  this.playSound(this.dropSound);
                  this.stopMusic();
                  this.screenManager.showInterstitialAd();
                  this.game.setScreen(new HandSelectScreen(this.game));
                  this.markDisposed();
               } else if(HitTest.contains(this.soundButton, screenTouch.a, screenTouch.b)) {
                  this.playSound(this.dropSound);
                  // Turning sound off pauses both tracks. Turning it on resumes the background
                  // music, and resumes the spin track only while aiming with animTime above 3,
                  // meaning the spin has not yet begun to crash.
                  soundEnabled = !soundEnabled;
                  if(!soundEnabled) {
                     if(spinSound.isPlaying()) {
                        spinSound.pause();
                     }

                     if(coolSound.isPlaying()) {
                        coolSound.pause();
                     }
                  } else {
                     if(this.isAwaitingRelease && this.currentBlock.animTime > 3.0F && !spinSound.isPlaying()) {
                        spinSound.play();
                     }

                     if(!coolSound.isPlaying()) {
                        coolSound.play();
                     }
                  }
               }
            }
         } else {
            this.tutorialScreen.handleOppTouch(screenTouch);
         }
      } else {
         isTouched = false;
      }

      // Key code 4 is polled every frame and debounced through handleBackKey.
      if(Gdx.input.isKeyPressed(4)) {
         this.handleBackKey();
      }

      if(inGame) {
         // After a grabbed block is let go and the finger lifts, the hook slides and falls back to
         // 257.
         if(isPlayerTurn && this.isTouchReleased && this.isGrabbable) {
            if(this.isBlockReleased) {
               // A release left of 240 slides right to releaseX plus 200 at 700 units per second,
               // and a release right of 240 slides left to releaseX minus 200; a release at
               // exactly 240 does not slide.
               if(this.releaseX < 240.0F) {
                  if(!this.reachedTarget) {
                     if(this.hookX < this.releaseX + 200.0F) {
                        this.hookX += 700.0F * min;
                     } else {
                        this.hookX = this.releaseX + 200.0F;
                        this.reachedTarget = true;
                     }
                  }
               } else if(this.releaseX > 240.0F && !this.reachedTarget) {
                  if(this.hookX > this.releaseX - 200.0F) {
                     this.hookX -= 700.0F * min;
                  } else {
                     this.hookX = this.releaseX - 200.0F;
                     this.reachedTarget = true;
                  }
               }
            }

            // The hook falls at 1200 units per second, so from 600 it lands in about 0.29 seconds;
            // isBlockDropping blocks new drags until then.
            if(this.hookY > 257.0F) {
               this.hookY -= 1200.0F * min;
               this.isBlockDropping = true;
            } else {
               this.isBlockDropping = false;
               this.isBlockGrabbed = false;
               this.hookY = 257.0F;
               // Only a release at y 500 or higher hands the piece over. With craneHeight at 50
               // and isAtTop set, the next updatePlayerPhase finds the piece already at the bottom
               // and lands it at once, scoring 2. A lower release simply lets the player grab
               // again.
               if(this.isBlockReleased) {
                  this.hookX = this.releaseX;
                  this.isGrabbable = false;
                  this.isPlayerActive = false;
                  this.isBlockActive = true;
                  this.opponentBlock.transform.rotate(0.0F, 0.0F, 1.0F, 90.0F);
                  this.opponentBlock.transform.scale(1.0F, 1.6F, 1.0F);
                  this.opponentBlock.active = true;
                  this.swingCycles = 0;
                  this.currentBlock.reset();
                  this.currentBlock.craneHeight = 50.0F;
                  this.currentBlock.isAtTop = true;
                  this.currentBlock.isAtBottom = false;
               }
            }
         }

         // Opponent sequence: the hand rises at 90 units per second to 430, or to 580 for tall
         // opponents, turning the rest sprite by a fixed step per frame, then drops at 450 to 90
         // and hands the piece over. From 300, the rise takes about 1.4 or 3.1 seconds.
         if(!isPlayerTurn && this.isOpponentTurn) {
            if(!this.isOppRaised) {
               if(this.isTallOpponent && this.oppBlockY < 580.0F || !this.isTallOpponent && this.oppBlockY < 430.0F) {
                  this.oppBlockY += this.craneSpeed * min;
                  if(!this.isTallOpponent) {
                     if(this.craneRotation < -50.0F) {
                        this.craneRotation += 0.3F;
                     }
                  } else if(this.craneRotation > -160.0F) {
                     this.craneRotation -= 0.6F;
                  }
               } else {
                  this.isOppRaised = true;
                  this.isOppLowered = false;
                  this.craneSpeed = 450.0F;
               }
            } else if(!this.isOppLowered) {
               if(this.oppBlockY > 90.0F) {
                  this.oppBlockY -= this.craneSpeed * min;
                  if(!this.isTallOpponent) {
                     if(this.craneRotation > -150.0F) {
                        this.craneRotation -= 1.5F;
                     }
                  } else if(this.craneRotation < -100.0F) {
                     this.craneRotation += 1.0F;
                  }
               } else {
                  // At the bottom the hand moves 140 left and up to 280, and isOppHandReturning
                  // starts its slide to 350, 120 in updateOpponentPhase; the piece starts at
                  // craneHeight 50, so it lands on its first update.
                  this.isOppLowered = true;
                  this.isOpponentTurn = false;
                  this.isBlockActive = true;
                  this.isOppHandReturning = true;
                  this.currentBlock.reset();
                  this.currentBlock.craneHeight = 50.0F;
                  this.currentBlock.isAtTop = true;
                  this.currentBlock.isAtBottom = false;
                  this.oppBlockX -= 140.0F;
                  this.oppBlockY = 280.0F;
                  this.opponentBlock.transform.rotate(0.0F, 0.0F, 1.0F, 90.0F);
                  this.opponentBlock.transform.scale(1.0F, 1.6F, 1.0F);
                  this.opponentBlock.active = true;
               }
            }
         }

         // The rope anchor chases the finger at 100 units per second, leftward when flipped and
         // rightward otherwise, and stops once it has passed the finger.
         if(isPlayerTurn && this.isAwaitingRelease && !this.isTouchReleased) {
            if(this.currentBlock.isFlipped) {
               if(this.ropeX > this.dragX) {
                  this.ropeX -= 100.0F * min;
               }
            } else if(this.ropeX < this.dragX) {
               this.ropeX += 100.0F * min;
            }
         }

         // The meter overshoots to maxPower plus 20 at 500 per second, then settles back at 100
         // per second; for a maxPower of 171 the rise takes about 0.38 seconds and the settle 0.2.
         if(this.showPowerMeter && this.isPowerAnimating) {
            if(!this.isPowerPeaked) {
               if(this.powerValue < this.maxPower + 20.0F) {
                  this.powerValue += 500.0F * min;
               } else {
                  this.isPowerPeaked = true;
               }
            } else if(this.powerValue > this.maxPower) {
               this.powerValue -= 100.0F * min;
            } else {
               this.powerValue = this.maxPower;
               this.isPowerPeaked = false;
               this.isPowerAnimating = false;
            }
         }
      } else {
         this.tutorialScreen.update(min, this.screenManager);
      }

      // Both outcomes wait for the banner to slide from 805 to 500 and then for 1.5 wall-clock
      // seconds; a winDelayStart of 0 means the wait has not started.
      if(playerWon) {
         if(this.resultBannerY > 500) {
            this.resultBannerY = (int)(this.resultBannerY - 500.0F * min);
         } else {
            if(this.winDelayStart == 0L) {
               this.winDelayStart = TimeUtils.millis();
            }

            this.winElapsed = (TimeUtils.millis() - this.winDelayStart) / 1000.0F;
            if(this.winElapsed >= 1.5F) {
               // A win sets oppLost and adds one to the total and per-hand win counters; flush
               // writes them before the same-named GameScreen class in the screen package replaces
               // this one.
               this.prefs.putBoolean("oppLost", true);
               this.prefs.putInteger("playerWins", this.prefs.getInteger("playerWins") + 1);
               if(this.playerHand.equals("kubolor")) {
                  this.prefs.putInteger("kubolorWins", this.prefs.getInteger("kubolorWins") + 1);
               } else if(this.playerHand.equals("odeneho")) {
                  this.prefs.putInteger("odenehoWins", this.prefs.getInteger("odenehoWins") + 1);
               } else if(this.playerHand.equals("dadaba")) {
                  this.prefs.putInteger("dadabaWins", this.prefs.getInteger("dadabaWins") + 1);
               } else if(this.playerHand.equals("opeimu")) {
                  this.prefs.putInteger("opeimuWins", this.prefs.getInteger("opeimuWins") + 1);
               } else if(this.playerHand.equals("oldSoldier")) {
                  this.prefs.putInteger("oldSoldierWins", this.prefs.getInteger("oldSoldierWins") + 1);
               }

               this.prefs.flush();
               this.game.setScreen(new com.melvetia.alikoto.screen.GameScreen(this.game));
               this.markDisposed();
            }
         }
      } else if(playerLost) {
         if(this.resultBannerY > 500) {
            this.resultBannerY = (int)(this.resultBannerY - 500.0F * min);
         } else {
            if(this.winDelayStart == 0L) {
               this.winDelayStart = TimeUtils.millis();
            }

            this.winElapsed = (TimeUtils.millis() - this.winDelayStart) / 1000.0F;
            if(this.winElapsed >= 1.5F) {
               // A loss sets playerLost and adds one to the counter keyed by oppName plus "Wins"
               // and to the per-hand loss counter, then switches screens in the same way.
               this.prefs.putBoolean("playerLost", true);
               this.prefs.putInteger(this.oppName + "Wins", this.prefs.getInteger(this.oppName + "Wins", 0) + 1);
               if(this.playerHand.equals("kubolor")) {
                  this.prefs.putInteger("kubolorLosses", this.prefs.getInteger("kubolorLosses") + 1);
               } else if(this.playerHand.equals("odeneho")) {
                  this.prefs.putInteger("odenehoLosses", this.prefs.getInteger("odenehoLosses") + 1);
               } else if(this.playerHand.equals("dadaba")) {
                  this.prefs.putInteger("dadabaLosses", this.prefs.getInteger("dadabaLosses") + 1);
               } else if(this.playerHand.equals("opeimu")) {
                  this.prefs.putInteger("opeimuLosses", this.prefs.getInteger("opeimuLosses") + 1);
               } else if(this.playerHand.equals("oldSoldier")) {
                  this.prefs.putInteger("oldSoldierLosses", this.prefs.getInteger("oldSoldierLosses") + 1);
               }

               this.prefs.flush();
               this.game.setScreen(new com.melvetia.alikoto.screen.GameScreen(this.game));
               this.markDisposed();
            }
         }
      }

      // The platform update runs last, after swingAngle and the piece have moved this frame.
      if(inGame) {
         this.opponentBlock.update(this.currentBlock, this.swingAngle, min);
      }

   }

   /**
    * Returning true reports pinch-zoom gestures as handled, although nothing is done with them.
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
      // markDisposed sets disposed, so nothing is drawn once the textures have been released.
      if(!this.disposed) {
         GL20 gl = Gdx.gl;
         gl.glClear(16640);
         this.projectionMatrix.setToOrtho2D(0.0F, 0.0F, 480.0F, 800.0F);
         // While the zoom runs, camera.combined is passed in place of projectionMatrix, and the
         // camera is updated after the pass is set.
         if(this.isCameraMoving) {
            this.batch.a(this.camera.combined);
            this.camera.update();
         } else {
            this.batch.a(this.projectionMatrix);
         }

         this.batch.b();
         this.batch.h();
         this.batch.setColor(Color.WHITE);
         this.batch.draw(this.backgroundRegion, 0.0F, 0.0F, 480.0F, 800.0F);
         this.batch.draw(this.hudRegion, 0.0F, this.hudOffsetY, 480.0F, 126.0F);
         this.batch.d();
         // The platform is rendered between the two 2D passes, so the background lies behind it
         // and the sprites below are drawn over it.
         if(inGame) {
            this.opponentBlock.render(gl, this.modelBatch, this.perspectiveCamera);
         }

         this.batch.b();
         this.batch.h();
         this.batch.setColor(Color.WHITE);
         if(inGame) {
            if(isPlayerTurn) {
               if(this.isPlayerActive || this.isGrabbable) {
                  if(this.isTouchReleased) {
                     // Left of 240, the block sprite is drawn straight from the texture with the
                     // same source rectangle as mainBlockRegion and the flip flag set, so it
                     // appears mirrored.
                     if(this.hookX < 240.0F) {
                        this.batch.draw(this.items10Texture, this.hookX - 70.0F, this.hookY - 70.0F, 130.0F, 140.0F, 5, 440, 169, 182, true, false);
                     } else {
                        this.batch.draw(this.mainBlockRegion, this.hookX - 70.0F, this.hookY - 70.0F, 130.0F, 140.0F);
                     }
                  } else if(this.dragX < 240.0F) {
                     this.batch.draw(this.items10Texture, this.dragX - 70.0F, this.dragY - 70.0F, 130.0F, 120.71429F, 5, 440, 169, 182, true, false);
                  } else {
                     this.batch.draw(this.mainBlockRegion, this.dragX - 70.0F, this.dragY - 70.0F, 130.0F, 140.0F);
                  }
               }
            } else if(this.isOpponentTurn) {
               // Above y 220 the opponent is drawn in its rest art, turned by craneRotation; lower
               // down, it shows the held block tilted -70 degrees and its arm art at a fixed y of
               // 280.
               if(this.oppBlockY > 220.0F) {
                  this.batch.draw(this.opponentRestRegion, this.oppBlockX - 140.0F, this.oppBlockY + 100.0F, this.opponentRestRegion.d() / 2.0F, 0.0F, this.opponentRestRegion.e() / 1.9F, this.opponentRestRegion.d() / 1.9F, 1.0F, 1.0F, this.craneRotation, false);
               } else {
                  this.batch.draw(this.mainBlockRegion, this.oppBlockX - 80.0F, this.oppBlockY + 100.0F, 112.666664F, 0.0F, 99.41176F, 107.05882F, 1.0F, 1.0F, -70.0F, false);
                  if(this.isTallOpponent) {
                     // flip changes the shared region in place, so each flip before a draw is
                     // undone right after it to keep later draws unflipped.
                     this.opponentBlockRegion.flip(true, false);
                  }

                  this.batch.draw(this.opponentBlockRegion, this.oppBlockX - 140.0F, 280.0F, this.opponentBlockRegion.d() / 2.2F, this.opponentBlockRegion.e() / 2.2F);
                  if(this.isTallOpponent) {
                     this.opponentBlockRegion.flip(true, false);
                  }
               }
            } else if(this.isBlockActive || this.isOppPulling) {
               if(!this.isOppPulling) {
                  if(this.isTallOpponent) {
                     this.opponentBlockRegion.flip(true, false);
                  }

                  this.batch.draw(this.opponentBlockRegion, this.oppBlockX, this.oppBlockY, this.opponentBlockRegion.d() / 2.2F, this.opponentBlockRegion.e() / 2.2F);
                  if(this.isTallOpponent) {
                     this.opponentBlockRegion.flip(true, false);
                  }
               } else if(!blockLanded) {
                  this.opponentWinRegion.flip(true, false);
                  this.batch.draw(this.opponentWinRegion, this.oppBlockX, this.oppBlockY, this.opponentWinRegion.d() / 2.2F, this.opponentWinRegion.e() / 2.2F);
                  this.opponentWinRegion.flip(true, false);
               } else if(this.isTallOpponent) {
                  if(this.isCelebrating) {
                     this.batch.draw(this.oppCheerRegion, this.oppBlockX - 10.0F, this.oppBlockY + 10.0F, 123.0F, 91.5F);
                  } else {
                     if(this.isTallOpponent) {
                        this.opponentBlockRegion.flip(true, false);
                     }

                     this.batch.draw(this.opponentBlockRegion, this.oppBlockX, this.oppBlockY, this.opponentBlockRegion.d() / 2.2F, this.opponentBlockRegion.e() / 2.2F);
                     if(this.isTallOpponent) {
                        this.opponentBlockRegion.flip(true, false);
                     }
                  }
               } else {
                  if(this.isTallOpponent) {
                     this.opponentBlockRegion.flip(true, false);
                  }

                  this.batch.draw(this.opponentBlockRegion, this.oppBlockX, this.oppBlockY, this.opponentBlockRegion.d() / 2.2F, this.opponentBlockRegion.e() / 2.2F);
                  if(this.isTallOpponent) {
                     this.opponentBlockRegion.flip(true, false);
                  }
               }
            }

            this.batch.d();
            // drawBlock paints the 2D hand sprite and spin frames; the 3D piece appears once it
            // has reached the platform and disappears when the crash effects begin.
            if(this.isBlockActive) {
               this.drawBlock(this.currentBlock);
            }

            if(this.currentBlock.isDone && !this.isShowingEffects) {
               this.drawBlockScene(gl, delta);
            }

            this.batch.b();
            this.batch.h();
            this.batch.setColor(Color.WHITE);
            // The celebration art rises with poseEffectY, and its overlay drifts with
            // overlayEffectX and overlayEffectY.
            if(this.isCelebrating) {
               this.batch.draw(this.poseRegion, 150.0F, this.poseEffectY, this.poseRegion.d() / 1.4F, this.poseRegion.e() / 1.4F);
               this.batch.draw(this.poseOverlayRegion, this.overlayEffectX, this.overlayEffectY, this.poseOverlayRegion.d() / 1.5F, this.poseOverlayRegion.e() / 1.5F);
            }

            // The fill starts one unit above the frame and grows with powerValue, so the 342 cap
            // fills it; the tick sits at a fixed y of 342.
            if(this.showPowerMeter) {
               this.batch.draw(this.powerMeterFrame, 12.0F, 165.0F, 14.0F, 348.0F);
               this.batch.draw(this.powerMeterFill, 13.0F, 166.0F, 11.0F, this.powerValue);
               this.batch.draw(this.powerMeterTick, 0.0F, 342.0F, 36.0F, 4.0F);
            }

            // The rope spans from ropeX to dragX, with its width set from whichever lies further
            // right plus 10, as chosen by isFlipped.
            if(isPlayerTurn && this.isAwaitingRelease && !this.isTouchReleased) {
               if(this.currentBlock.isFlipped) {
                  this.batch.draw(this.ropeRegion, this.ropeX - 10.0F, this.dragY, this.ropeX - this.dragX + 10.0F, 41.0F);
               } else {
                  this.batch.draw(this.ropeRegion, this.ropeX - 10.0F, this.dragY, this.dragX - this.ropeX + 10.0F, 41.0F);
               }
            }

            // Six sparks in two columns at trailX and trailY, in rows at trailRadius and 40 and 90
            // above it, with alternating turn direction; after a crash the columns start at 200
            // and move apart at 250 units per second.
            if(this.isShowingEffects) {
               this.batch.draw(this.sparkRegion, this.currentBlock.trailX, this.currentBlock.trailRadius, 47.0F, 44.0F, 47.5F, 44.5F, 1.0F, 1.0F, -this.currentBlock.trailAngle, false);
               this.batch.draw(this.sparkRegion, this.currentBlock.trailX, this.currentBlock.trailRadius + 40, 47.0F, 44.0F, 47.5F, 44.5F, 1.0F, 1.0F, this.currentBlock.trailAngle, false);
               this.batch.draw(this.sparkRegion, this.currentBlock.trailX, this.currentBlock.trailRadius + 90, 47.0F, 44.0F, 47.5F, 44.5F, 1.0F, 1.0F, -this.currentBlock.trailAngle, false);
               this.batch.draw(this.sparkRegion, this.currentBlock.trailY, this.currentBlock.trailRadius, 47.0F, 44.0F, 47.5F, 44.5F, 1.0F, 1.0F, -this.currentBlock.trailAngle, false);
               this.batch.draw(this.sparkRegion, this.currentBlock.trailY, this.currentBlock.trailRadius + 40, 47.0F, 44.0F, 47.5F, 44.5F, 1.0F, 1.0F, this.currentBlock.trailAngle, false);
               this.batch.draw(this.sparkRegion, this.currentBlock.trailY, this.currentBlock.trailRadius + 90, 47.0F, 44.0F, 47.5F, 44.5F, 1.0F, 1.0F, -this.currentBlock.trailAngle, false);
            }
         } else {
            this.tutorialScreen.draw(this.batch, this.duelPanelRegion);
         }

         // The HUD is drawn last so it covers everything: top bar, player portrait, opponent
         // frame, face and mirrored bust, names, scores, prize with coin, and health bars.
         this.batch.draw(this.topBarRegion, 0.0F, 695.0F, 480.0F, 106.0F);
         this.batch.draw(this.playerHandRegion, 40.0F, 755.0F, this.playerHandRegion.d() / 7.0F, this.playerHandRegion.e() / 7.0F);
         this.batch.draw(this.frameRegion, 402.0F, 704.0F, 70.0F, 72.0F);
         this.batch.draw(this.opponentFaceRegion, 404.0F, 704.0F, 70.0F, 71.0F);
         this.opponentBustRegion.flip(true, false);
         this.batch.draw(this.opponentBustRegion, 375.0F, 757.0F, this.opponentBustRegion.d() / 6.0F, this.opponentBustRegion.e() / 6.0F);
         this.opponentBustRegion.flip(true, false);
         this.nameFont.draw(this.batch, this.playerName, 98.0F, 765.0F);
         this.nameFont.draw(this.batch, this.oppName, 293.0F, 765.0F);
         this.scoreFont.draw(this.batch, "" + playerScore, 100.0F, 737.0F);
         this.scoreFont.draw(this.batch, "" + oppScore, 350.0F, 737.0F);
         // The prize text and coin are positioned by the formatted length, 5 or 6 characters; any
         // other length is not drawn.
         if(this.prizeText.length() == 5) {
            this.prizeFont.draw(this.batch, "" + this.prizeText, 172.0F, 735.0F);
            this.batch.draw(this.coinRegion, 251.0F, 708.0F, 53.68421F, 37.36842F);
         } else if(this.prizeText.length() == 6) {
            this.prizeFont.draw(this.batch, "" + this.prizeText, 160.0F, 735.0F);
            this.batch.draw(this.coinRegion, 260.0F, 708.0F, 53.68421F, 37.36842F);
         }

         this.batch.draw(this.playerHealthFrame, 0.0F, 670.0F, 228.0F, 18.0F);
         this.batch.draw(this.healthBarRegion, 216.0F, 676.0F, playerHealth, 9.0F);
         this.batch.draw(this.oppHealthFrame, 252.0F, 670.0F, 228.0F, 18.0F);
         this.batch.draw(this.healthBarRegion, 264.0F, 676.0F, oppHealth, 9.0F);
         // The sound-off mark covers the sound button while sound is disabled.
         if(this.isPauseMenuOpen) {
            this.batch.draw(this.pauseMenuRegion, 379.0F, 361.0F, 102.0F, 208.0F);
            if(!soundEnabled) {
               this.batch.draw(this.soundOffRegion, 414.0F, 380.0F, 30.0F, 33.0F);
            }
         }

         // The result panel and label follow resultBannerY as updateScene slides it down.
         if(playerWon) {
            this.batch.draw(this.resultPanelRegion, 140.0F, this.resultBannerY - 60, 205.0F, 143.0F);
            this.batch.draw(this.winLabelRegion, 164.0F, this.resultBannerY);
         } else if(playerLost) {
            this.batch.draw(this.resultPanelRegion, 115.0F, this.resultBannerY - 80, 250.0F, 180.0F);
            this.batch.draw(this.loseLabelRegion, 140.0F, this.resultBannerY);
         }

         this.batch.d();
      }
   }

   /**
    * Ends a drag and returns false on the opponent's turn. Letting go of a grabbed block leaves
    * the hook where the finger was and records releaseX; only a release at y 500 or higher starts
    * the piece, while lower ones just fall back. In the aim phase it marks the touch as released,
    * so the next drag re-anchors the rope.
    */
   @Override
   public boolean panStop(float x, float y, int pointer, int button) {
      boolean handled = true;
      if(!isPlayerTurn) {
         handled = false;
      } else if(inGame) {
         if(this.isGrabbable && this.isBlockGrabbed) {
            this.isTouchReleased = true;
            this.isPlayerActive = true;
            this.hookX = this.dragX;
            this.hookY = this.dragY;
            this.releaseX = this.hookX;
            if(this.dragY >= 500.0F) {
               this.isBlockReleased = true;
            }

            this.playSoundWithVolume(this.dragFallSound, 0.3F);
         } else if(this.isAwaitingRelease) {
            this.isTouchReleased = true;
         }
      } else {
         this.tutorialScreen.handleRelease();
      }

      return handled;
   }

   /**
    * Setting disposed first stops drawScene from running; the rest releases this screen's sounds,
    * music, models, textures, fonts and the tutorial screen, so none of them may be used after
    * this call.
    */
   @Override
   public void markDisposed() {
      this.disposed = true;
      this.dropSound.dispose();
      this.crashSound.dispose();
      this.impactSound.dispose();
      this.toppleSound.dispose();
      this.barrelModel.dispose();
      this.penModel.dispose();
      this.penTexture.dispose();
      this.platformTexture.dispose();
      this.modelBatch.dispose();
      this.batch.c();
      this.nameFont.dispose();
      this.slideSound.dispose();
      this.stretchSound.dispose();
      this.dragFallSound.dispose();
      this.applauseSound.dispose();
      this.hahaSound.dispose();
      spinSound.dispose();
      coolSound.stop();
      coolSound.dispose();
      this.starSound.dispose();
      this.items4Texture.dispose();
      this.items2Texture.dispose();
      this.items5Texture.dispose();
      this.items9Texture.dispose();
      this.items10Texture.dispose();
      this.items1Texture.dispose();
      this.items11Texture.dispose();
      this.stoneHoldersTexture.dispose();
      this.levelsLogosTexture.dispose();
      this.oldSoldierItemsTexture.dispose();
      this.scoreFont.dispose();
      this.prizeFont.dispose();
      this.obroniItemsTexture.dispose();
      this.dadabaItemsTexture.dispose();
      this.spinners2Texture.dispose();
      this.placeSound.dispose();
      this.whistleSound.dispose();
      this.ohSound.dispose();
      this.hitSound.dispose();
      this.tutorialScreen.dispose();
   }

   // The spinning top: lowered by the hand, lifted, spun on the platform and finally tumbled.
   public class PlayerBlock extends ModelInstance {
      public boolean isRising;
      public boolean isDropping;
      public boolean hasSettled;
      public boolean isBouncing;
      public boolean isSwayingLeft;
      public boolean isSwayingRight;
      public boolean isTumbling;
      /**
       * Y of the 2D hand sprite during lowering: 120 after reset, moved up to 650 and down to 50
       * at dropSpeed.
       */
      public float craneHeight;
      /**
       * Landing angle chosen by updateTargetAngle; only 80, 185, 220 or 85 are ever assigned, and
       * 185 or 220 count as a scoring pull.
       */
      public float targetAngle;
      /**
       * The animTime threshold from chooseRandomPose at which the opponent pulls.
       */
      public float poseTarget;
      public boolean isHighlighted;
      public boolean isAtTop;
      public boolean isAtBottom;
      /**
       * Set when the piece reaches the platform; it keeps updateScene updating the piece through
       * the tumble and lets drawScene draw it in 3D.
       */
      public boolean isDone;
      /**
       * Direction of the tumble's turn, set by the player's fling direction and aim, or at random
       * for the opponent.
       */
      public boolean isFlipped;
      public boolean isPeakReached;
      float verticalOffset;
      /**
       * trailX and trailY are the x positions of the two spark columns, trailRadius is their base
       * y, and trailAngle is their rotation, stepped by 10 per update.
       */
      public int trailX;
      public int trailY;
      public int trailRadius;
      public int trailZ;
      public int trailAngle;
      public int frame;
      float elapsedTime;
      /**
       * Spin speed that drawBlockScene reads as degrees per call. It ramps up from 11 while
       * bouncing, and during the spin a value below 3 makes the piece crash; after the pull it
       * doubles as a 1-to-7 settle timer.
       */
      public float animTime;
      /**
       * Degrees about z added per drawBlockScene call during the tumble, grown by swaySpeed per
       * second.
       */
      public float angleOffset;
      /**
       * Rate of change of animTime per second while bouncing, reversed when animTime reaches
       * pulseMax.
       */
      public float spinDelta;
      public float swaySpeed;
      public float pulseMax;
      public float dropSpeed;
      public boolean isCraneAttached;
      /**
       * Scratch copy of the transform's translation, refreshed at the start of each phase update.
       */
      public Vector3 position;
      /**
       * Despite their names, these hold the model's full bounding-box width and height; halfHeight
       * times 32 is subtracted from the projected height in drawBlockScene.
       */
      public float halfWidth;
      public float halfHeight;
      Quaternion rotation;
      Random random;

      /**
       * reset runs before position exists, which works because reset sets only scalar and flag
       * fields.
       */
      public PlayerBlock(Model model, float startX, float startY, float startZ) {
         super(model, startX, startY, startZ);
         this.reset();
         this.position = new Vector3();
         this.halfWidth = model.calculateBoundingBox(new BoundingBox()).getWidth();
         this.halfHeight = model.calculateBoundingBox(new BoundingBox()).getHeight();
         this.rotation = new Quaternion();
         this.random = new Random();
      }

      private void updatePlayerPhase(float dt) {
         this.transform.getTranslation(this.position);
         // Crane lowering: after reset, craneHeight climbs from 120 to 650 at 1200 per second and
         // falls to 50, taking about 0.44 plus 0.5 seconds. Reaching 50 starts the bounce and
         // rise, marks isDone, and adds 2 to playerScore and to the stored score.
         if(this.isCraneAttached) {
            if(!this.isAtTop) {
               if(this.craneHeight < 650.0F) {
                  this.craneHeight += this.dropSpeed * dt;
               } else {
                  this.isAtTop = true;
                  this.isAtBottom = false;
               }
            } else if(!this.isAtBottom) {
               if(this.craneHeight > 50.0F) {
                  this.craneHeight -= this.dropSpeed * dt;
               } else {
                  this.isBouncing = true;
                  this.isRising = true;
                  this.isAtTop = false;
                  this.isAtBottom = true;
                  this.isDone = true;
                  this.isCraneAttached = false;
                  this.dropSpeed = 4.5F;
                  GameScreen.this.playSound(GameScreen.this.hitSound);
                  GameScreen.playerScore += 2;
                  GameScreen.this.prefs.putInteger("score", GameScreen.this.prefs.getInteger("score", 0) + 2).flush();
               }
            }
         } else if(this.isRising) {
            if(!this.isAtTop) {
               if(this.position.b < 8.0F) {
                  this.transform.translate(0.0F, 15.0F * dt, 0.0F);
               } else {
                  this.isAtTop = true;
               }
            } else if(this.position.b > GameScreen.this.opponentBlock.position.b + 2.8F) {
               this.transform.translate(0.0F, -15.0F * dt, 0.0F);
            } else {
               // At the start of the spin, the zoom, the aim phase, the power meter reset and the
               // looping spin sound all begin together.
               this.isRising = false;
               this.isDropping = true;
               GameScreen.this.isCameraMoving = true;
               GameScreen.this.isCameraZoomingOut = true;
               GameScreen.this.isAwaitingRelease = true;
               GameScreen.this.isTouchReleased = true;
               GameScreen.this.showPowerMeter = true;
               GameScreen.this.powerValue = 0.0F;
               if(GameScreen.soundEnabled) {
                  GameScreen.spinSound.setVolume(0.5F);
                  GameScreen.spinSound.setLooping(true);
                  GameScreen.spinSound.play();
                  GameScreen.this.spinSoundStopped = false;
               }
            }
         }

         // Straying more than 3.2 from the platform's offset before landing forces animTime to 1,
         // which sends the spin into the crash branch below; with an offset of 0, a swingAngle of
         // 3.3 is enough.
         if(!GameScreen.blockLanded && (this.isDropping || this.isTumbling) && (GameScreen.this.swingAngle < GameScreen.this.opponentBlock.offset - 3.2F || GameScreen.this.swingAngle > GameScreen.this.opponentBlock.offset + 3.2F)) {
            this.animTime = 1.0F;
            this.isTumbling = false;
            this.isDropping = true;
         }

         if(this.isDropping) {
            // While the spin runs, the y translation is reset on each update to 2.6 more than a
            // platform position value, so the piece rides the platform.
            if(this.animTime > 3.0F) {
               this.transform.setTranslation(this.position.a, GameScreen.this.opponentBlock.position.b + 2.6F, this.position.c);
            }

            GameScreen.this.updateCameraZoom();
            // The piece and the platform move together along z at 3 per second: forward until the
            // compared value reaches -10, then back until -15, about 1.67 seconds each way.
            if(!this.isSwayingRight) {
               if(this.position.c < -10.0F) {
                  this.transform.translate(0.0F, 0.0F, 3.0F * dt);
                  GameScreen.this.opponentBlock.transform.translate(0.0F, 0.0F, 3.0F * dt);
               } else {
                  this.isSwayingRight = true;
                  this.isSwayingLeft = false;
               }
            } else if(!this.isSwayingLeft) {
               if(this.position.c > -15.0F) {
                  this.transform.translate(0.0F, 0.0F, -3.0F * dt);
                  GameScreen.this.opponentBlock.transform.translate(0.0F, 0.0F, -3.0F * dt);
               } else {
                  this.isSwayingLeft = true;
                  this.isSwayingRight = false;
               }
            }

            // A spin whose speed falls below 3 crashes: animTime is held at 1, the piece drops at
            // 90 per second while it and the platform turn 300 degrees per second, and past -40
            // the sparks, the crash sound and the end-of-turn countdown start.
            if(this.animTime < 3.0F) {
               this.animTime = 1.0F;
               GameScreen.this.stopSpinSound();
               if(this.position.b > -40.0F) {
                  this.transform.translate(0.0F, -90.0F * dt, 0.0F);
                  this.transform.rotate(0.0F, 0.0F, 1.0F, -300.0F * dt);
                  GameScreen.this.opponentBlock.transform.rotate(0.0F, 0.0F, 1.0F, -300.0F * dt);
               } else {
                  GameScreen.this.isShowingEffects = true;
                  this.trailX = 200;
                  this.trailY = 200;
                  this.trailRadius = 70;
                  this.trailAngle = 0;
                  this.isBouncing = false;
                  this.isDropping = false;
                  GameScreen.this.isAwaitingRelease = false;
                  GameScreen.this.playSound(GameScreen.this.crashSound);
                  GameScreen.this.isFallingToEnd = true;
               }
            }
         } else if(this.isTumbling) {
            // Tumble after a fling: it settles when the measured angle meets the target rule or
            // after a 3-second wall-clock limit, with an impact sound on the scoring angles.
            if(!this.hasSettled) {
               if(GameScreen.this.tumbleStartTime == 0L) {
                  GameScreen.this.tumbleStartTime = TimeUtils.millis();
               }

               GameScreen.this.tumbleElapsed = (TimeUtils.millis() - GameScreen.this.tumbleStartTime) / 1000.0F;
               if(GameScreen.this.tumbleElapsed >= 3.0F) {
                  this.hasSettled = true;
                  this.angleOffset = 0.0F;
                  if(this.targetAngle == 185.0F || this.targetAngle == 220.0F) {
                     GameScreen.this.playSound(GameScreen.this.impactSound);
                  }
               }

               // A flipped tumble grows angleOffset; for 85 the angle must first reach the target
               // and then come back to it, while for other targets it stops on reaching the
               // target.
               if(this.isFlipped) {
                  if(this.targetAngle == 85.0F) {
                     this.angleOffset += this.swaySpeed * dt;
                     if(!this.isPeakReached && this.transform.getRotation(this.rotation).getAngleAround(Vector3.f) >= this.targetAngle) {
                        this.isPeakReached = true;
                     } else if(this.isPeakReached && this.transform.getRotation(this.rotation).getAngleAround(Vector3.f) <= this.targetAngle) {
                        this.hasSettled = true;
                        this.angleOffset = 0.0F;
                        this.isPeakReached = false;
                     }
                  } else {
                     if(this.transform.getRotation(this.rotation).getAngleAround(Vector3.f) < this.targetAngle) {
                        this.angleOffset += this.swaySpeed * dt;
                     }

                     if(this.transform.getRotation(this.rotation).getAngleAround(Vector3.f) >= this.targetAngle) {
                        this.hasSettled = true;
                        this.angleOffset = 0.0F;
                        if(this.targetAngle == 185.0F || this.targetAngle == 220.0F) {
                           GameScreen.this.playSound(GameScreen.this.impactSound);
                        }
                     }
                  }
               } else {
                  // An unflipped tumble turns the other way; 220 uses a peak-and-return check at
                  // 140, 85 uses one at the target, and the rest stop once the angle exceeds the
                  // target.
                  this.angleOffset -= this.swaySpeed * dt;
                  if(this.targetAngle == 220.0F) {
                     if(!this.isPeakReached && this.transform.getRotation(this.rotation).getAngleAround(Vector3.f) >= 140.0F) {
                        this.isPeakReached = true;
                     } else if(this.isPeakReached && this.transform.getRotation(this.rotation).getAngleAround(Vector3.f) <= 140.0F) {
                        this.hasSettled = true;
                        this.angleOffset = 0.0F;
                        GameScreen.this.playSound(GameScreen.this.impactSound);
                        this.isPeakReached = false;
                     }
                  } else if(this.targetAngle == 85.0F) {
                     if(!this.isPeakReached && this.transform.getRotation(this.rotation).getAngleAround(Vector3.f) >= this.targetAngle) {
                        this.isPeakReached = true;
                     } else if(this.isPeakReached && this.transform.getRotation(this.rotation).getAngleAround(Vector3.f) <= this.targetAngle) {
                        this.hasSettled = true;
                        this.angleOffset = 0.0F;
                        this.isPeakReached = false;
                     }
                  } else if(this.transform.getRotation(this.rotation).getAngleAround(Vector3.f) > this.targetAngle) {
                     this.hasSettled = true;
                     this.angleOffset = 0.0F;
                  }
               }
            } else if(this.animTime < 7.0F) {
               this.animTime = (float)(this.animTime + 0.08);
            } else {
               // The final pose is set absolutely: 185 and 220 both end at 185, flipped 85 and
               // unflipped 80 are negated, and other targets are used as they are; a 15-degree
               // tilt about x follows.
               if(this.isFlipped) {
                  if(this.targetAngle != 185.0F && this.targetAngle != 220.0F) {
                     if(this.targetAngle == 85.0F) {
                        this.transform.setToRotation(0.0F, 0.0F, 1.0F, -this.targetAngle);
                     } else {
                        this.transform.setToRotation(0.0F, 0.0F, 1.0F, this.targetAngle);
                     }
                  } else {
                     this.transform.setToRotation(0.0F, 0.0F, 1.0F, 185.0F);
                  }
               } else if(this.targetAngle == 80.0F) {
                  this.transform.setToRotation(0.0F, 0.0F, 1.0F, -this.targetAngle);
               } else if(this.targetAngle == 220.0F) {
                  this.transform.setToRotation(0.0F, 0.0F, 1.0F, 185.0F);
               } else {
                  this.transform.setToRotation(0.0F, 0.0F, 1.0F, this.targetAngle);
               }

               this.transform.rotate(1.0F, 0.0F, 0.0F, 15.0F);
               this.animTime = 0.0F;
               this.hasSettled = false;
               this.isTumbling = false;
               GameScreen.blockLanded = true;
               GameScreen.this.playSound(GameScreen.this.toppleSound);
               // setToRotation discards the translation, so it is restored from position with a
               // lift and a push forward that differ between a missed pull (oh sound) and a
               // scoring one (celebration, applause, and 5 points added to the stored score).
               if(this.targetAngle != 185.0F && this.targetAngle != 220.0F) {
                  this.transform.setTranslation(this.position.a, this.position.b + 1.1F, this.position.c + 1.5F);
                  GameScreen.this.playSoundWithVolume(GameScreen.this.ohSound, 0.8F);
               } else {
                  this.transform.setTranslation(this.position.a, this.position.b + 1.3F, this.position.c + 2.0F);
                  GameScreen.this.isCelebrating = true;
                  GameScreen.this.playSoundWithVolume(GameScreen.this.applauseSound, 0.2F);
                  GameScreen.playerScore += 5;
                  GameScreen.this.prefs.putInteger("score", GameScreen.this.prefs.getInteger("score", 0) + 5).flush();
               }
            }
         } else if(GameScreen.blockLanded) {
            if(GameScreen.this.overlayEffectX < 500) {
               GameScreen.this.overlayEffectX = (int)(GameScreen.this.overlayEffectX + 150.0F * dt);
            }

            if(GameScreen.this.overlayEffectY < 850) {
               GameScreen.this.overlayEffectY = (int)(GameScreen.this.overlayEffectY + 150.0F * dt);
            }

            if(GameScreen.this.poseEffectY < 500) {
               GameScreen.this.poseEffectY = (int)(GameScreen.this.poseEffectY + 500.0F * dt);
            } else {
               GameScreen.this.poseEffectY = 500;
               if(this.targetAngle != 185.0F && this.targetAngle != 220.0F) {
                  GameScreen.isPlayerTurn = false;
                  GameScreen.this.resetGame();
                  this.reset();
                  GameScreen.this.resetCamera();
                  GameScreen.isSwinging = false;
                  GameScreen.this.isOpponentTurn = true;
               } else {
                  if(!GameScreen.this.isStarSoundPlayed) {
                     GameScreen.this.playSound(GameScreen.this.starSound);
                     GameScreen.this.isStarSoundPlayed = true;
                  }

                  if(GameScreen.this.winDelayStart == 0L) {
                     GameScreen.this.winDelayStart = TimeUtils.millis();
                  }

                  GameScreen.this.winElapsed = (TimeUtils.millis() - GameScreen.this.winDelayStart) / 1000.0F;
                  if(GameScreen.this.winElapsed >= 2.0F && GameScreen.this.winElapsed < 2.5F) {
                     GameScreen.this.isCelebrating = false;
                  } else if(GameScreen.this.winElapsed >= 2.5F) {
                     GameScreen.this.tutorialScreen.reset();
                     GameScreen.this.resetGame();
                     this.reset();
                     GameScreen.this.resetCamera();
                     GameScreen.isSwinging = false;
                     GameScreen.this.isOpponentTurn = true;
                     GameScreen.inGame = false;
                  }
               }
            }
         } else if(GameScreen.this.isFallingToEnd) {
            GameScreen.this.opponentBlock.transform.rotate(0.0F, 0.0F, 1.0F, -200.0F * dt);
            if(GameScreen.this.fallStartTime == 0L) {
               GameScreen.this.fallStartTime = TimeUtils.millis();
            }

            GameScreen.this.fallElapsed = (TimeUtils.millis() - GameScreen.this.fallStartTime) / 1000.0F;
            if(GameScreen.this.fallElapsed >= 2.0F) {
               GameScreen.isPlayerTurn = false;
               GameScreen.this.resetGame();
               this.reset();
               GameScreen.this.resetCamera();
               GameScreen.isSwinging = false;
               GameScreen.this.isOpponentTurn = true;
            }
         }

         // With spinDelta at 1.4 and pulseMax at 17.6, animTime rises from 11 to 17.6 in about 4.7
         // seconds and flips to decreasing; since it is then below pulseMax it never flips back,
         // and it reaches 3 about 10.4 seconds later.
         if(this.isBouncing) {
            if(this.animTime >= this.pulseMax) {
               this.spinDelta = -this.spinDelta;
            }

            this.animTime += this.spinDelta * dt;
         }

         // Trail values move only during the rise and spin; the int casts truncate each step, so
         // at 1/30 second trailX gains 8 per update rather than 8.33.
         if(this.isRising || this.isDropping) {
            if(this.trailX < 600) {
               this.trailX = (int)(this.trailX + 250.0F * dt);
            }

            if(this.trailY > -200) {
               this.trailY = (int)(this.trailY - 250.0F * dt);
            }

            if(this.trailZ < 900) {
               this.trailZ = (int)(this.trailZ + 250.0F * dt);
            }

            this.trailAngle = (int)(this.trailAngle + 10.0F);
            this.verticalOffset += -4.0F;
            if(GameScreen.this.backdropOffsetA < 500.0F) {
               GameScreen.this.backdropOffsetA = GameScreen.this.backdropOffsetA + 150.0F * dt;
            }

            if(GameScreen.this.backdropOffsetB < 850.0F) {
               GameScreen.this.backdropOffsetB = GameScreen.this.backdropOffsetB + 180.0F * dt;
            }
         }

         // After a crash the spark columns keep moving apart; from 200, trailX reaches its 600
         // limit in about 1.6 seconds.
         if(GameScreen.this.isShowingEffects) {
            if(this.trailX < 600) {
               this.trailX = (int)(this.trailX + 250.0F * dt);
            }

            if(this.trailY > -200) {
               this.trailY = (int)(this.trailY - 250.0F * dt);
            }

            this.trailAngle = (int)(this.trailAngle + 10.0F);
         }

      }

      /**
       * Called by fling. It ends the spin and starts the tumble; for scoring angles it picks the
       * celebration art from animTime and from whether spinDelta is still positive, and a decaying
       * spin also lowers swaySpeed to 7 or 5 so the tumble turns more slowly. A rising spin at 14,
       * for example, shows opponentPoseA with opponentPoseE.
       */
      private void dropBlock() {
         this.isTumbling = true;
         GameScreen.this.isBlockActive = false;
         this.isBouncing = false;
         this.isDropping = false;
         if(this.targetAngle == 185.0F || this.targetAngle == 220.0F) {
            if(this.spinDelta > 0.0F) {
               if(this.animTime >= 11.0F && this.animTime <= 15.0F) {
                  if(this.animTime < 13.0F) {
                     GameScreen.this.poseRegion = GameScreen.this.opponentPoseC;
                  } else {
                     GameScreen.this.poseRegion = GameScreen.this.opponentPoseA;
                  }

                  GameScreen.this.poseOverlayRegion = GameScreen.this.opponentPoseE;
               } else if(this.animTime > 15.0F && this.animTime <= 16.0F) {
                  GameScreen.this.poseRegion = GameScreen.this.opponentPoseD;
                  GameScreen.this.poseOverlayRegion = GameScreen.this.opponentPoseG;
               } else if(this.animTime > 16.0F) {
                  GameScreen.this.poseRegion = GameScreen.this.opponentPoseB;
                  GameScreen.this.poseOverlayRegion = GameScreen.this.opponentPoseF;
               }
            } else if(this.animTime >= 16.0F && this.animTime <= 17.0F) {
               GameScreen.this.poseRegion = GameScreen.this.opponentPoseA;
               GameScreen.this.poseOverlayRegion = GameScreen.this.opponentPoseE;
            } else if(this.animTime >= 12.0F && this.animTime <= 16.0F) {
               GameScreen.this.poseRegion = GameScreen.this.opponentPoseD;
               GameScreen.this.poseOverlayRegion = GameScreen.this.opponentPoseG;
               this.swaySpeed = 7.0F;
            } else if(this.animTime < 12.0F) {
               GameScreen.this.poseRegion = GameScreen.this.opponentPoseB;
               GameScreen.this.poseOverlayRegion = GameScreen.this.opponentPoseF;
               this.swaySpeed = 5.0F;
            }
         }

         // The translation is saved first because setToRotation clears it; the piece is then
         // tilted 15 degrees and placed 1 lower and 1 further back for the tumble.
         this.animTime = 1.0F;
         this.transform.getTranslation(this.position);
         this.transform.setToRotation(-1.0F, 0.0F, 0.0F, 15.0F);
         this.transform.setTranslation(this.position.a, this.position.b - 1.0F, this.position.c - 1.0F);
         GameScreen.this.stopSpinSound();
      }

      private void updateOpponentPhase(float dt) {
         this.transform.getTranslation(this.position);
         // The opponent's piece is handed over at craneHeight 50, so this branch lands it on its
         // first update, flips it with even odds, and adds 2 to oppScore without touching the
         // stored score.
         if(this.isCraneAttached) {
            if(!this.isAtBottom) {
               if(this.craneHeight > 50.0F) {
                  this.craneHeight -= this.dropSpeed * dt;
               } else {
                  this.isBouncing = true;
                  this.isRising = true;
                  this.isAtTop = false;
                  this.isAtBottom = true;
                  this.isDone = true;
                  this.isCraneAttached = false;
                  this.dropSpeed = 4.5F;
                  GameScreen.this.playSound(GameScreen.this.hitSound);
                  if((new Random()).nextInt(2) == 0) {
                     this.isFlipped = true;
                  }

                  GameScreen.oppScore += 2;
               }
            }
         } else if(this.isRising) {
            if(!this.isAtTop) {
               if(this.position.b < 8.0F) {
                  this.transform.translate(0.0F, 15.0F * dt, 0.0F);
               } else {
                  this.isAtTop = true;
               }
            } else if(this.position.b > GameScreen.this.opponentBlock.position.b + 2.8F) {
               this.transform.translate(0.0F, -15.0F * dt, 0.0F);
            } else {
               // The opponent's spin start also starts the automatic swing and picks the pull
               // threshold.
               this.isRising = false;
               this.isDropping = true;
               GameScreen.this.isCameraMoving = true;
               GameScreen.this.isCameraZoomingOut = true;
               GameScreen.this.isAwaitingRelease = true;
               GameScreen.isSwinging = true;
               if(GameScreen.soundEnabled) {
                  GameScreen.spinSound.setVolume(0.5F);
                  GameScreen.spinSound.setLooping(true);
                  GameScreen.spinSound.play();
                  GameScreen.this.spinSoundStopped = false;
               }

               this.poseTarget = GameScreen.this.chooseRandomPose();
            }
         }

         if(this.isDropping) {
            if(this.animTime > 3.0F) {
               this.transform.setTranslation(this.position.a, GameScreen.this.opponentBlock.position.b + 2.6F, this.position.c);
            }

            GameScreen.this.updateCameraZoom();
            // The hand slides toward 350, 120 at 350 per second on each axis; both axes are
            // clamped to exact values, so the equality test passes and the whistle plays once.
            if(GameScreen.this.isOppHandReturning) {
               if(GameScreen.this.oppBlockX < 350.0F) {
                  GameScreen.this.oppBlockX = GameScreen.this.oppBlockX + 350.0F * dt;
               } else {
                  GameScreen.this.oppBlockX = 350.0F;
               }

               if(GameScreen.this.oppBlockY > 120.0F) {
                  GameScreen.this.oppBlockY = GameScreen.this.oppBlockY - 350.0F * dt;
               } else {
                  GameScreen.this.oppBlockY = 120.0F;
               }

               if(GameScreen.this.oppBlockX == 350.0F && GameScreen.this.oppBlockY == 120.0F) {
                  GameScreen.this.playSoundWithVolume(GameScreen.this.whistleSound, 0.1F);
                  GameScreen.this.isOppHandReturning = false;
               }
            }

            if(!this.isSwayingRight) {
               if(this.position.c < -10.0F) {
                  this.transform.translate(0.0F, 0.0F, 3.0F * dt);
                  GameScreen.this.opponentBlock.transform.translate(0.0F, 0.0F, 3.0F * dt);
               } else {
                  this.isSwayingRight = true;
                  this.isSwayingLeft = false;
               }
            } else if(!this.isSwayingLeft) {
               if(this.position.c > -15.0F) {
                  this.transform.translate(0.0F, 0.0F, -3.0F * dt);
                  GameScreen.this.opponentBlock.transform.translate(0.0F, 0.0F, -3.0F * dt);
               } else {
                  this.isSwayingLeft = true;
                  this.isSwayingRight = false;
               }
            }

            // Once animTime crosses poseTarget, the swing stops and the hand moves to 100 units
            // beside craneCenterX, on the side set by isFlipped, and to dropBaseY plus 80; each
            // axis is clamped to its target, so the exact match below is reached and starts the
            // pull.
            if(!GameScreen.this.useSpecialPose && this.animTime < this.poseTarget || GameScreen.this.useSpecialPose && this.animTime > this.poseTarget) {
               GameScreen.this.isOppHandReturning = false;
               GameScreen.isSwinging = false;
               if(!GameScreen.this.isOppPulling) {
                  if(this.isFlipped) {
                     if(GameScreen.this.oppBlockX > GameScreen.this.craneCenterX - 100.0F) {
                        GameScreen.this.oppBlockX = GameScreen.this.oppBlockX - 400.0F * dt;
                     } else {
                        GameScreen.this.oppBlockX = GameScreen.this.craneCenterX - 100.0F;
                     }
                  } else if(GameScreen.this.oppBlockX < GameScreen.this.craneCenterX + 100.0F) {
                     GameScreen.this.oppBlockX = GameScreen.this.oppBlockX + 400.0F * dt;
                  } else {
                     GameScreen.this.oppBlockX = GameScreen.this.craneCenterX + 100.0F;
                  }

                  if(GameScreen.this.oppBlockY < GameScreen.this.dropBaseY + 80.0F) {
                     GameScreen.this.oppBlockY = GameScreen.this.oppBlockY + 350.0F * dt;
                  } else {
                     GameScreen.this.oppBlockY = GameScreen.this.dropBaseY + 80.0F;
                  }
               }

               if((this.isFlipped && GameScreen.this.oppBlockX == GameScreen.this.craneCenterX - 100.0F || !this.isFlipped && GameScreen.this.oppBlockX == GameScreen.this.craneCenterX + 100.0F) && GameScreen.this.oppBlockY == GameScreen.this.dropBaseY + 80.0F) {
                  // The pull begins: the spin sound and the zoom end, the hand starts sliding out,
                  // and the piece is tilted and lowered by 1.3 to tumble.
                  GameScreen.this.stopSpinSound();
                  GameScreen.this.resetCamera();
                  GameScreen.this.isOppPulling = true;
                  GameScreen.this.playSound(GameScreen.this.slideSound);
                  this.isTumbling = true;
                  GameScreen.this.isBlockActive = false;
                  this.isBouncing = false;
                  this.isDropping = false;
                  this.animTime = 1.0F;
                  this.transform.getTranslation(this.position);
                  this.transform.setToRotation(-1.0F, 0.0F, 0.0F, 15.0F);
                  this.transform.setTranslation(this.position.a, this.position.b - 1.3F, this.position.c - 1.0F);
               }
            }
         } else if(this.isTumbling) {
            // Opponent tumbles aim at 185: a flipped tumble stops at or past it, an unflipped one
            // only strictly between 180 and 185, with a 4-second limit in both cases.
            if(!this.hasSettled) {
               if(GameScreen.this.tumbleStartTime == 0L) {
                  GameScreen.this.tumbleStartTime = TimeUtils.millis();
               }

               GameScreen.this.tumbleElapsed = (TimeUtils.millis() - GameScreen.this.tumbleStartTime) / 1000.0F;
               if(GameScreen.this.tumbleElapsed >= 4.0F) {
                  this.hasSettled = true;
                  this.angleOffset = 0.0F;
                  GameScreen.this.playSound(GameScreen.this.impactSound);
               }

               if(this.isFlipped) {
                  if(this.transform.getRotation(this.rotation).getAngleAround(Vector3.f) < 185.0F) {
                     this.angleOffset += this.swaySpeed * dt;
                  }

                  if(this.transform.getRotation(this.rotation).getAngleAround(Vector3.f) >= 185.0F) {
                     this.hasSettled = true;
                     this.angleOffset = 0.0F;
                     GameScreen.this.playSound(GameScreen.this.impactSound);
                  }
               } else {
                  this.angleOffset -= this.swaySpeed * dt;
                  if(this.transform.getRotation(this.rotation).getAngleAround(Vector3.f) > 180.0F && this.transform.getRotation(this.rotation).getAngleAround(Vector3.f) < 185.0F) {
                     this.hasSettled = true;
                     this.angleOffset = 0.0F;
                     GameScreen.this.playSound(GameScreen.this.impactSound);
                  }
               }
            } else if(this.animTime < 7.0F) {
               this.animTime = (float)(this.animTime + 0.08);
            } else {
               this.transform.setToRotation(0.0F, 0.0F, 1.0F, 185.0F);
               this.transform.rotate(1.0F, 0.0F, 0.0F, 15.0F);
               this.transform.setTranslation(this.position.a, this.position.b + 1.0F, this.position.c + 2.0F);
               this.animTime = 0.0F;
               this.hasSettled = false;
               this.isTumbling = false;
               GameScreen.blockLanded = true;
               GameScreen.this.isCelebrating = true;
               GameScreen.oppScore += 5;
               GameScreen.this.playSound(GameScreen.this.toppleSound);
               GameScreen.this.playSoundWithVolume(GameScreen.this.applauseSound, 0.2F);
            }
         } else if(GameScreen.blockLanded) {
            if(GameScreen.this.overlayEffectX < 500) {
               GameScreen.this.overlayEffectX = (int)(GameScreen.this.overlayEffectX + 150.0F * dt);
            }

            if(GameScreen.this.overlayEffectY < 850) {
               GameScreen.this.overlayEffectY = (int)(GameScreen.this.overlayEffectY + 150.0F * dt);
            }

            if(GameScreen.this.poseEffectY < 500) {
               GameScreen.this.poseEffectY = (int)(GameScreen.this.poseEffectY + 500.0F * dt);
            } else {
               GameScreen.this.poseEffectY = 500;
               if(!GameScreen.this.isStarSoundPlayed) {
                  GameScreen.this.playSound(GameScreen.this.starSound);
                  GameScreen.this.isStarSoundPlayed = true;
               }

               if(GameScreen.this.winDelayStart == 0L) {
                  GameScreen.this.winDelayStart = TimeUtils.millis();
               }

               GameScreen.this.winElapsed = (TimeUtils.millis() - GameScreen.this.winDelayStart) / 1000.0F;
               if(GameScreen.this.winElapsed >= 2.0F && GameScreen.this.winElapsed < 2.5F) {
                  GameScreen.this.isCelebrating = false;
               } else if(GameScreen.this.winElapsed >= 2.5F) {
                  GameScreen.this.tutorialScreen.reset();
                  GameScreen.inGame = false;
                  GameScreen.this.resetGame();
                  this.reset();
                  GameScreen.this.resetCamera();
                  GameScreen.isSwinging = false;
                  GameScreen.this.isPlayerActive = true;
                  GameScreen.this.isGrabbable = true;
               }
            }
         }

         if(this.isBouncing) {
            if(this.animTime >= this.pulseMax) {
               this.spinDelta = -this.spinDelta;
            }

            this.animTime += this.spinDelta * dt;
         }

         if(this.isRising || this.isDropping) {
            if(this.trailX < 600) {
               this.trailX = (int)(this.trailX + 250.0F * dt);
            }

            if(this.trailY > -200) {
               this.trailY = (int)(this.trailY - 250.0F * dt);
            }

            if(this.trailZ < 900) {
               this.trailZ = (int)(this.trailZ + 250.0F * dt);
            }

            this.trailAngle = (int)(this.trailAngle + 10.0F);
            this.verticalOffset += -4.0F;
            if(GameScreen.this.backdropOffsetA < 500.0F) {
               GameScreen.this.backdropOffsetA = GameScreen.this.backdropOffsetA + 150.0F * dt;
            }

            if(GameScreen.this.backdropOffsetB < 850.0F) {
               GameScreen.this.backdropOffsetB = GameScreen.this.backdropOffsetB + 180.0F * dt;
            }
         }

         // During the pull the hand slides away at 450 per second, to x 340 when flipped or to x
         // 10 otherwise.
         if(GameScreen.this.isOppPulling) {
            if(this.isFlipped) {
               if(GameScreen.this.oppBlockX < 340.0F) {
                  GameScreen.this.oppBlockX = GameScreen.this.oppBlockX + 450.0F * dt;
               } else {
                  GameScreen.this.oppBlockX = 340.0F;
               }
            } else if(GameScreen.this.oppBlockX > 10.0F) {
               GameScreen.this.oppBlockX = GameScreen.this.oppBlockX - 450.0F * dt;
            } else {
               GameScreen.this.oppBlockX = 10.0F;
            }
         }

      }

      /**
       * Dispatches on the static isPlayerTurn, so changing that flag mid-round switches which
       * phase logic runs on the next update.
       */
      public void update(float dt) {
         this.elapsedTime += dt;
         if(GameScreen.isPlayerTurn) {
            this.updatePlayerPhase(dt);
         } else {
            this.updateOpponentPhase(dt);
         }

      }

      /**
       * Restores the flags and speeds for a new piece without touching the transform; an animTime
       * of 11 is the starting spin speed, and isCraneAttached sends the next update into the
       * lowering branch.
       */
      public void reset() {
         this.elapsedTime = 0.0F;
         this.craneHeight = 120.0F;
         this.trailX = 280;
         this.trailY = 280;
         this.trailRadius = 300;
         this.trailZ = 230;
         this.trailAngle = 0;
         this.verticalOffset = 90.0F;
         this.isCraneAttached = true;
         this.isRising = false;
         this.isAtTop = false;
         this.isAtBottom = false;
         this.isDropping = false;
         this.isBouncing = false;
         this.isSwayingLeft = false;
         this.isSwayingRight = false;
         this.isHighlighted = false;
         this.isTumbling = false;
         this.hasSettled = false;
         this.isDone = false;
         this.dropSpeed = 1200.0F;
         this.spinDelta = 1.4F;
         this.swaySpeed = 9.0F;
         this.animTime = 11.0F;
         this.angleOffset = 0.0F;
         this.pulseMax = 17.6F;
         this.frame = 0;
         this.poseTarget = 0.0F;
         this.isFlipped = false;
         this.isPeakReached = false;
      }
   }
}
