/*
 * Runs a two-player round on one device. Each turn, the current player drags a hook up the screen
 * or rocks the device to launch a pen piece. The piece is lifted, hops into a spin, and is ended
 * by a horizontal fling whose strength sets the angle it falls to. The constructor loads sounds,
 * textures, fonts and the 3D pen model, picks both skins from preferences and who starts, then
 * calls resetGame; updateScene then advances the state each frame and drawScene layers 2D sprites
 * around the 3D model. Gesture callbacks, frame updates and the inner PenPiece all share the
 * screen's flags and scores directly. A landing at 185 or 220 degrees scores a bonus and hands
 * input, update and drawing to MatchScreen by clearing playing; when the static won or lost flag
 * is set, a banner slides in and the result is saved before another screen takes over.
 */
package com.melvetia.alikoto.twoplayer.match;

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
import com.melvetia.alikoto.screen.HandSelectScreen;
import com.melvetia.alikoto.game.match.MatchScreen;

import java.util.Random;

public class GameScreen extends BaseScreen implements GestureDetector.GestureListener {
  /**
   * Static, so every instance shares it; true while this screen drives the round, false while
   * MatchScreen receives touches, updates and drawing.
   */
  public static boolean playing;
  /**
   * won and lost start the end-of-match banner and save in updateScene; exitRequested makes
   * updateScene stop the loops and dispose; soundOn silences playSound and is toggled from the
   * menu.
   */
  public static boolean won, lost, exitRequested, soundOn;
  public static Music spinSound, coolSound;
  public static float leftBarWidth, rightBarWidth;
  /**
   * Points per player: 2 when the piece comes down from its lift, 5 more when it lands at a bonus
   * angle.
   */
  public static int playerOneScore, playerTwoScore;
  public static Vector3 touchPos;
  /**
   * playerOneTurn decides who is credited with points and flips after each round that ends without
   * a bonus.
   */
  public static boolean touched, pendingReset, playerOneTurn;
  /**
   * aimEnabled lets updateSwing count tilt cycles; pieceActive runs the piece update and flame
   * drawing; pieceReady means the piece is spinning and can be grabbed and flung.
   */
  public boolean aimEnabled, pieceActive, pieceReady;
  Color savedColor;
  /**
   * Start times in milliseconds from TimeUtils.millis, where 0 means not started, so each delay
   * stamps its timer on first use and resetGame clears them; winTimer serves both the bonus pause
   * and the end-of-match delay.
   */
  long winTimer, soundTimer, waitTimer, nextRoundTimer;
  public boolean hookReady, settling, showMeter, meterAtTarget, anchorMoving, bonusActive, bonusPending;
  public float ropeAngle, horizontalOffset, tilt, baseAngle;
  public PenPiece piece;
  TextureRegion sparkFrame, backgroundFrame;
  private float tiltAmount, resetAngle;
  private boolean swingReturning;
  float targetX, targetY;
  boolean grabbed;
  /**
   * x positions of the eight flame sprites drawn beside the spinning piece; the first four drift
   * left and the last four right, as updateFloatingItems moves them.
   */
  private float hookY, anchorTargetX, dropTargetX, settleX, floatingItem1, floatingItem2, floatingItem3, floatingItem4,
      floatingItem5, floatingItem6, floatingItem7, floatingItem8, screenY;
  private boolean cameraAnimating, cameraZoomingOut, cameraZoomingIn, showBonusText, starSoundPlayed, menuVisible,
      flipRequested, roundEnding, startedSwing;
  private float dragStartX, meterValue, meterTarget;
  private boolean swingPeaked, hookReachedEdge, hookIdle, hookDropped, spinSoundStopped, meterActive, hookGrabbed,
      windDown, fastForward;
  private int swingCycles, stackedHeight, bonusX, bonusY;
  /**
   * swayX is the screen x the flames follow, derived from horizontalOffset; dragX and dragY hold
   * the last touch; winDelay, soundCooldown, waitSeconds and resetSeconds are elapsed seconds from
   * the matching millisecond timers.
   */
  private float rawScreenY, elapsedTime, swayX, dragX, dragY, hookX, winDelay, soundCooldown, waitSeconds,
      resetSeconds, bonusScrollX, bonusScrollY;
  Vector3 touchPoint, dragVector;
  private final Matrix4 projectionMatrix = new Matrix4();
  final Vector3 tmpVector = new Vector3();
  Game game;
  GameListener messenger;
  /**
   * y of the result banner; starts above the 800-high view at 805 and slides down to 500 once won
   * or lost is set.
   */
  private int endCountdown;
  Rectangle menuButtonBox, closeMenuBox, quitBox, soundBox;
  Preferences prefs;
  MatchScreen matchScreen;
  public float speedScale;
  private SpriteBatch spriteBatch;
  OrthographicCamera camera;
  private PerspectiveCamera perspectiveCamera;
  GestureDetector inputAdapter;
  private boolean musicOn;
  public Sound dropSound;
  public Sound hitSound;
  public Sound toppleSound;
  public Sound slideSound;
  public Sound stretchSound;
  public Sound dragFallSound;
  public Sound applauseSound;
  public Sound starSound;
  public Sound laughSound;
  public Sound landSound;
  public Sound whistleSound;
  public Sound ohSound;
  public Sound impactSound;
  private Texture items1Texture, items4Texture, items2Texture, items11Texture, items5Texture, items9Texture,
      items10Texture, waterAnimsTexture, waterAnims2Texture, stoneHoldersTexture, levelLogosTexture,
      dadabaItemsTexture, niceObroniItemsTexture, oldSoldierItemsTexture, spinners2Texture;
  private TextureRegion backgroundPanel;
  TextureRegion spinnerRing, rail, skyline, levelLogo;
  String opponentName, playerTwoHandName;
  private TextureRegion opponentHand, opponentBody, opponentLeftArm, opponentRightArm;
  private boolean isKubolorSkin;
  TextureRegion extraSpinner, dropItemD;
  private TextureRegion pieceBody, bonusIcon, dropShadow;
  TextureRegion resultBanner, loseBanner, winText;
  TextureRegion flameFrame1, flameFrame2, flameFrame3, flameFrame4, flameFrame5, flameFrame6, flameFrame7,
      flameFrame8, flameFrame9;
  TextureRegion waterFrame1, waterFrame2, waterFrame3, waterFrame4, waterFrame5, waterFrame6, waterFrame7,
      waterFrame8, waterFrame9;
  TextureRegion stoneHolderWide, stoneHolderTall, stoneHolderLarge, aimTrail;
  private TextureRegion meterFrame, meterFill, meterTick;
  TextureRegion footer, menuPanel, soundOffIcon, timeBadge, leftProgressBar, rightProgressBar, progressFill,
      largePanel, dropItemA, dropItemB, dropItemC, dropItemE, dropItemF, dropItemG, currentTopItem, currentBottomItem;
  String playerOneHandName;
  private TextureRegion playerHand;
  private Animation flameAnimation, waterAnimation;
  public Model penModel;
  private ModelBatch modelBatch;
  float screenWidth, screenHeight;
  private final BitmapFont whiteLargeFont, largeFont, smallFont;
  String playerNameText, prizeText;
  private float backdropAngle;
  private boolean backdropRotating;

  /**
   * Order matters here: sounds, textures and regions must exist, and penModel must be loaded,
   * before the final resetGame call builds the first piece from it.
   */
  public GameScreen(final Game game) {
    this.game = game;
    messenger = game.callbacks;
    won = false;
    lost = false;
    exitRequested = false;
    endCountdown = 805;
    // Hit boxes in the 480x800 view; the quit and sound boxes sit 69 and 139 units below the close
    // box, inside the menu panel drawn at x 379.
    menuButtonBox = new Rectangle(200, 755, 70, 45);
    closeMenuBox = new Rectangle(398, 506, 62, 61);
    quitBox = new Rectangle(398, 506 - 69, 62, 60);
    soundBox = new Rectangle(398, 506 - 139, 62, 60);
    touched = false;
    prefs = Gdx.app.getPreferences("com.melvetia.alikoto.settings.prefs");
    playerOneScore = playerTwoScore = 0;
    leftBarWidth = -199;
    rightBarWidth = 199;
    playerOneTurn = false;
    // Coin flip for the opening turn, announced to both players with a toast.
    if (new Random().nextInt(2) == 0) {
      playerOneTurn = true;
      messenger.showToast("Player 1 plays first");
    } else messenger.showToast("Player 2 plays first");
    playing = true;
    matchScreen = new MatchScreen();
    speedScale = 1000;
    spriteBatch = new SpriteBatch();
    // A 480x800 view translated by half its size, so its bottom-left corner is the origin; touch
    // points are unprojected through it.
    camera = new OrthographicCamera(480, 800);
    camera.translate(240, 400);
    camera.update();
    perspectiveCamera = new PerspectiveCamera(67, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    inputAdapter = new GestureDetector(this);
    // Gestures arrive through this screen's GestureListener methods; plain touches for the menu
    // are polled in updateScene instead.
    Gdx.input.setInputProcessor(inputAdapter);
    // Missing preferences default to music and sound being on.
    musicOn = prefs.getBoolean("playMusic", true);
    soundOn = prefs.getBoolean("playSound", true);
    dropSound = Gdx.audio.newSound(Gdx.files.internal("data/drop.ogg"));
    hitSound = Gdx.audio.newSound(Gdx.files.internal("data/h33.ogg"));
    toppleSound = Gdx.audio.newSound(Gdx.files.internal("data/topple.ogg"));
    slideSound = Gdx.audio.newSound(Gdx.files.internal("data/slide.ogg"));
    stretchSound = Gdx.audio.newSound(Gdx.files.internal("data/stretch.ogg"));
    dragFallSound = Gdx.audio.newSound(Gdx.files.internal("data/drag_fall.ogg"));
    applauseSound = Gdx.audio.newSound(Gdx.files.internal("data/applause.ogg"));
    starSound = Gdx.audio.newSound(Gdx.files.internal("data/star_sound.ogg"));
    laughSound = Gdx.audio.newSound(Gdx.files.internal("data/haha.ogg"));
    // The spin and background loops are streamed Music so they can loop, pause and change volume;
    // the rest are Sound effects.
    spinSound = Gdx.audio.newMusic(Gdx.files.getFileHandle("data/spin.ogg", Files.FileType.Internal));
    coolSound = Gdx.audio.newMusic(Gdx.files.getFileHandle("data/cool.ogg", Files.FileType.Internal));
    landSound = Gdx.audio.newSound(Gdx.files.internal("data/drop.ogg"));
    whistleSound = Gdx.audio.newSound(Gdx.files.internal("data/whistle.ogg"));
    ohSound = Gdx.audio.newSound(Gdx.files.internal("data/oh.ogg"));
    impactSound = Gdx.audio.newSound(Gdx.files.internal("data/hit.ogg"));
    spinSound.setVolume(0.5f);
    coolSound.setVolume(0.1f);
    // The background loop starts only if sound is enabled; the menu's sound toggle later pauses or
    // resumes it.
    if (soundOn) {
      coolSound.setLooping(true);
      coolSound.play();
    }
    touchPos = new Vector3();
    items1Texture = new Texture(Gdx.files.internal("data/items1.png"));
    items1Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    items4Texture = new Texture(Gdx.files.internal("data/items4.png"));
    items4Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    items2Texture = new Texture(Gdx.files.internal("data/items2.png"));
    items2Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    items11Texture = new Texture(Gdx.files.internal("data/items11.png"));
    items11Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    items5Texture = new Texture(Gdx.files.internal("data/items5.png"));
    items5Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    items9Texture = new Texture(Gdx.files.internal("data/items9.png"));
    items9Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    items10Texture = new Texture(Gdx.files.internal("data/items10.png"));
    items10Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    waterAnimsTexture = new Texture(Gdx.files.internal("data/water_anims.png"));
    waterAnimsTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    waterAnims2Texture = new Texture(Gdx.files.internal("data/water_anims2.png"));
    waterAnims2Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    stoneHoldersTexture = new Texture(Gdx.files.internal("data/stone_holders.png"));
    stoneHoldersTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    levelLogosTexture = new Texture(Gdx.files.internal("data/levels_logos.png"));
    levelLogosTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    dadabaItemsTexture = new Texture(Gdx.files.internal("data/dadaba_items.png"));
    dadabaItemsTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    niceObroniItemsTexture = new Texture(Gdx.files.internal("data/nice_obroni_items.png"));
    niceObroniItemsTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    oldSoldierItemsTexture = new Texture(Gdx.files.internal("data/old_soldier_items.png"));
    oldSoldierItemsTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    spinners2Texture = new Texture(Gdx.files.internal("data/spinners2.png"));
    spinners2Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    // Regions are cut from the atlases by pixel x, y, width and height.
    backgroundPanel = new TextureRegion(items11Texture, 543, 222, 480, 800);
    spinnerRing = new TextureRegion(waterAnims2Texture, 544, 563, 482, 466);
    rail = new TextureRegion(waterAnims2Texture, 540, 530, 483, 28);
    skyline = new TextureRegion(waterAnims2Texture, 543, 0, 480, 428);
    levelLogo = new TextureRegion(levelLogosTexture, 465, 0, 9 + 151, 1 + 152);
    opponentName = prefs.getString("oppName", "Kofi");
    playerTwoHandName = prefs.getString("playerTwoHand", "kubolor");
    // Picks the opponent's hand, body and arm art from the stored skin name; opponentHand is drawn
    // every frame by drawScene, so the stored name has to be one of these five.
    if (playerTwoHandName.equals("kubolor")) {
      opponentHand = new TextureRegion(items2Texture, 365, 685, 302, 344);
      opponentBody = new TextureRegion(spinners2Texture, 0, 64, 223, 317);
      opponentLeftArm = new TextureRegion(items2Texture, 758, 382, 92 + 132, 237 + 56);
      opponentRightArm = new TextureRegion(items2Texture, 729, 45, 11 + 213, 228 + 16);
      isKubolorSkin = true;
    } else if (playerTwoHandName.equals("odeneho")) {
      opponentHand = new TextureRegion(niceObroniItemsTexture, 320, 72, 352, 145);
      opponentBody = new TextureRegion(spinners2Texture, 0, 460, 285, 329);
      opponentLeftArm = new TextureRegion(niceObroniItemsTexture, 40, 283, 152 + 40, 170 + 113);
      opponentRightArm = new TextureRegion(niceObroniItemsTexture, 40, 283, 152 + 40, 170 + 113);
    } else if (playerTwoHandName.equals("dadaba")) {
      opponentHand = new TextureRegion(dadabaItemsTexture, 10, 5, 277, 262);
      opponentBody = new TextureRegion(spinners2Texture, 292, 122, 282, 275);
      opponentLeftArm = new TextureRegion(dadabaItemsTexture, 0, 286, 288, 154 + 113);
      opponentRightArm = new TextureRegion(dadabaItemsTexture, 300, 592, 257, 218 + 30);
      // This skin also swaps in its own laugh sound.
      laughSound = Gdx.audio.newSound(Gdx.files.internal("data/female_haha.ogg"));
    } else if (playerTwoHandName.equals("opeimu")) {
      opponentHand = new TextureRegion(items5Texture, 318, 12, 213, 262);
      opponentBody = new TextureRegion(spinners2Texture, 639, 443, 351, 307);
      opponentLeftArm = new TextureRegion(items5Texture, 540, 0, 250, 262);
      opponentRightArm = new TextureRegion(items5Texture, 318, 12, 213, 262);
    } else if (playerTwoHandName.equals("oldSoldier")) {
      opponentHand = new TextureRegion(oldSoldierItemsTexture, 18, 864, 306, 159);
      opponentBody = new TextureRegion(spinners2Texture, 637, 47, 333, 363);
      opponentLeftArm = new TextureRegion(oldSoldierItemsTexture, 36, 314, 157, 306);
      opponentRightArm = new TextureRegion(oldSoldierItemsTexture, 720, 12, 293, 264);
    }

    // extraSpinner is cut only for the kubolor skin, the one branch that sets isKubolorSkin.
    if (isKubolorSkin) extraSpinner = new TextureRegion(spinners2Texture, 4, 838, 246, 183);
    dropItemD = new TextureRegion(items9Texture, 2, 749, 263, 132);
    pieceBody = new TextureRegion(items10Texture, 5, 440, 169, 182);
    bonusIcon = new TextureRegion(items4Texture, 559, 255, 76, 60);
    dropShadow = new TextureRegion(items5Texture, 509, 761, 175, 96);
    resultBanner = new TextureRegion(items9Texture, 0, 0, 480, 99);
    loseBanner = new TextureRegion(levelLogosTexture, 706, 527, 202, 30);
    winText = new TextureRegion(levelLogosTexture, 750, 574, 156, 31);
    flameFrame1 = new TextureRegion(items10Texture, 330, 0, 104, 112);
    flameFrame2 = new TextureRegion(items10Texture, 441, 0, 107, 114);
    flameFrame3 = new TextureRegion(items10Texture, 559, 0, 116, 116);
    flameFrame4 = new TextureRegion(items10Texture, 684, 0, 121, 118);
    flameFrame5 = new TextureRegion(items10Texture, 816, 0, 129, 120);
    flameFrame6 = new TextureRegion(items10Texture, 8, 115, 135, 122);
    flameFrame7 = new TextureRegion(items10Texture, 160, 118, 136, 125);
    flameFrame8 = new TextureRegion(items10Texture, 307, 120, 134, 126);
    flameFrame9 = new TextureRegion(items10Texture, 461, 119, 133, 125);

    waterFrame1 = new TextureRegion(waterAnimsTexture, 0, 0, 480, 333);
    waterFrame2 = new TextureRegion(waterAnimsTexture, 540, 0, 480, 333);
    waterFrame3 = new TextureRegion(waterAnimsTexture, 0, 355, 480, 333);
    waterFrame4 = new TextureRegion(waterAnimsTexture, 540, 350, 480, 333);
    waterFrame5 = new TextureRegion(waterAnimsTexture, 0, 690, 480, 333);
    waterFrame6 = new TextureRegion(waterAnimsTexture, 539, 688, 480, 333);

    waterFrame7 = new TextureRegion(waterAnims2Texture, 0, 0, 480, 333);
    waterFrame8 = new TextureRegion(waterAnims2Texture, 0, 343, 480, 333);
    waterFrame9 = new TextureRegion(waterAnims2Texture, 0, 691, 480, 333);

    stoneHolderWide = new TextureRegion(stoneHoldersTexture, 792, 323, 228, 218);
    stoneHolderTall = new TextureRegion(stoneHoldersTexture, 0, 628, 158, 256);
    stoneHolderLarge = new TextureRegion(stoneHoldersTexture, 169, 652, 197, 244);

    aimTrail = new TextureRegion(items1Texture, 0, 983, 233, 41);

    meterFrame = new TextureRegion(items10Texture, 12, 658, 14, 348);
    meterFill = new TextureRegion(items10Texture, 57, 665, 11, 342);
    meterTick = new TextureRegion(items10Texture, 85, 922, 36, 4);

    footer = new TextureRegion(items10Texture, 190, 485, 480, 106);
    menuPanel = new TextureRegion(items10Texture, 729, 749, 102, 208);
    soundOffIcon = new TextureRegion(items10Texture, 684, 989, 30, 33);

    timeBadge = new TextureRegion(items10Texture, 915, 202, 102, 71);
    leftProgressBar = new TextureRegion(items10Texture, 86, 826, 228, 18);
    rightProgressBar = new TextureRegion(items10Texture, 92, 854, 228, 18);
    progressFill = new TextureRegion(items10Texture, 93, 886, 199, 9);
    largePanel = new TextureRegion(items10Texture, 714, 438, 310, 150);

    dropItemA = new TextureRegion(items4Texture, 5, 4, 200, 111);
    dropItemB = new TextureRegion(items4Texture, 404, 11, 189, 70);
    dropItemC = new TextureRegion(items4Texture, 610, 9, 187, 76);
    dropItemD = new TextureRegion(items4Texture, 811, 1, 214, 79);
    dropItemE = new TextureRegion(items4Texture, 370, 477, 197, 36);
    dropItemF = new TextureRegion(items4Texture, 824, 461, 177, 54);
    dropItemG = new TextureRegion(items4Texture, 634, 457, 107, 90);
    // Default bonus captions; releasePiece picks the pair from the spin position at release.
    currentTopItem = dropItemD;
    currentBottomItem = dropItemE;

    // Player one's hand uses the same five skin names as the opponent.
    playerOneHandName = prefs.getString("playerOneHand", "kubolor");
    if (playerOneHandName.equals("kubolor")) {
      playerHand = new TextureRegion(items2Texture, 365, 685, 302, 344);
    } else if (playerOneHandName.equals("odeneho")) {
      playerHand = new TextureRegion(niceObroniItemsTexture, 320, 72, 352, 145);
    } else if (playerOneHandName.equals("dadaba")) {
      playerHand = new TextureRegion(dadabaItemsTexture, 10, 5, 277, 262);
    } else if (playerOneHandName.equals("opeimu")) {
      playerHand = new TextureRegion(items5Texture, 318, 12, 213, 262);
    } else if (playerOneHandName.equals("oldSoldier")) {
      playerHand = new TextureRegion(oldSoldierItemsTexture, 18, 864, 306, 159);
    }

    // Nine frames at 0.2 s each, played forward then backward, so one full back-and-forth cycle of
    // 16 frame steps takes 3.2 s.
    flameAnimation = new Animation(0.2f, flameFrame1, flameFrame2, flameFrame3, flameFrame4, flameFrame5, flameFrame6,
        flameFrame7, flameFrame8, flameFrame9);
    flameAnimation.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);

    // Sea frames at 0.1 s in the same ping-pong mode, sampled in drawScene from elapsedTime.
    waterAnimation = new Animation(0.1f, waterFrame1, waterFrame2, waterFrame3, waterFrame4, waterFrame5, waterFrame6,
        waterFrame7, waterFrame8, waterFrame9);
    waterAnimation.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);

    // The pen model gets a mipmapped diffuse texture; manageDisposable ties that texture's
    // disposal to the model, so penModel.dispose in markDisposed frees it as well.
    penModel = new ObjLoader().loadModel(Gdx.files.internal("data/pen_top_b.obj"));
    Texture penTexture = new Texture(Gdx.files.internal("data/pen_top_b_texture.png"), Pixmap.Format.RGB565, true);
    penTexture.setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Linear);
    penModel.materials.get(0).set(TextureAttribute.createDiffuse(penTexture));
    penModel.manageDisposable(penTexture);

    modelBatch = new ModelBatch();

    screenWidth = Gdx.graphics.getWidth();
    screenHeight = Gdx.graphics.getHeight();

    whiteLargeFont = new BitmapFont(Gdx.files.internal("data/arial30_white.fnt"), Gdx.files.internal("data/arial30_white.png"), false);
    largeFont = new BitmapFont(Gdx.files.internal("data/arial30.fnt"), Gdx.files.internal("data/arial30.png"), false);
    smallFont = new BitmapFont(Gdx.files.internal("data/arial15.fnt"), Gdx.files.internal("data/arial15.png"), false);
    playerNameText = prefs.getString("playerName", "(You)");
    // Long names are cut: a 12-character player name keeps its first 10 characters plus "..", and
    // the opponent keeps up to 14.
    if (playerNameText.length() > 10) playerNameText = playerNameText.substring(0, 10) + "..";
    if (opponentName.length() > 14) opponentName = opponentName.substring(0, 14) + "..";
    prizeText = prefs.getString("gamePrize", "1000");
    // Insert a thousands separator into the prize amount
    if (prizeText.length() == 4) {
      // For example "1000" becomes "1,000" and "25000" becomes "25,000"; other lengths stay as
      // stored, and drawScene draws the prize only at 5 or 6 characters.
      prizeText = new StringBuilder(prizeText).insert(1, ",").toString();
    } else if (prizeText.length() == 5) {
      prizeText = new StringBuilder(prizeText).insert(2, ",").toString();
    }

    // Start angle for the backdrop ring, which updateScene rocks between -95 and -85 degrees.
    backdropAngle = -90;
    backdropRotating = false;

    resetGame();
  }

  /**
   * Draws the 3D piece with depth testing and face culling, both switched off again afterwards for
   * the SpriteBatch pass that follows. Matrix4 translate and rotate change the stored transform in
   * place, so the calls below add up frame after frame: horizontalOffset acts as a sideways drift
   * per frame, and stepTimer or swayTimer as a rotation step per frame.
   */
  private void renderPenModel(final GL20 gl, float timeDelta) {
    gl.glEnable(GL20.GL_DEPTH_TEST);
    gl.glEnable(GL20.GL_CULL_FACE);
    updatePenTransform(piece);
    modelBatch.begin(perspectiveCamera);
    piece.transform.translate(horizontalOffset, 0, 0);
    // While spinning, stepTimer is the turn step around y; below 10 the piece also leans 1.2
    // degrees more each frame.
    if (piece.oscillating) {
      piece.transform.rotate(0, 1, 0, piece.stepTimer);
      if (piece.stepTimer < 10) piece.transform.rotate(1, 0, 0, 1.2f);
    }
    // A settled piece keeps turning around y and tipping over x; a falling piece that has not
    // settled turns around z by swayTimer.
    if (piece.falling) {
      if (piece.settled) {
        piece.transform.rotate(0, 1, 0, piece.stepTimer);
        piece.transform.rotate(1, 0, 0, 1);
      } else {
        piece.transform.rotate(0, 0, 1, piece.swayTimer);
      }
    }
    modelBatch.render(piece);
    modelBatch.end();
    Gdx.gl.glDisable(GL20.GL_CULL_FACE);
    Gdx.gl.glDisable(GL20.GL_DEPTH_TEST);
    if (piece.swinging) {
      // Project the piece onto the screen so the 2D flames follow it
      rawScreenY = perspectiveCamera.project(piece.tmpPosition).y - (piece.halfHeight * 32);
      // Scales the projected y from real pixels to the 800-high view, then subtracts an offset by
      // screen size; on a 1280-high screen the factor is 0.625 and 115 more is taken off.
      screenY = rawScreenY * (800 / screenHeight);
      if (screenHeight < 800) {
        screenY -= 50;
      } else if (screenHeight < 1000) {
        screenY -= 75;
      } else screenY -= 115;
    }
  }

  private void renderPieceEffects(PenPiece piece) {
    spriteBatch.setProjectionMatrix(projectionMatrix);
    spriteBatch.begin();
    spriteBatch.enableBlending();
    if (!piece.falling) {
      if (!piece.lowered) {
        // ropeAngle serves as the sprite's x and liftHeight as its y, with the 130x140 sprite
        // turned 110 degrees clockwise about its top-right corner.
        spriteBatch.draw(pieceBody, ropeAngle, piece.liftHeight, 130, 140, 130, 140, 1, 1, 110, true);
      } else if (piece.swinging) {
        // The batch colour carries into later draws, so these alpha changes affect every flame;
        // the two near flames use 0.65 and the eight drifting ones 0.35, and drawScene sets white
        // again afterwards.
        savedColor = spriteBatch.getColor();
        spriteBatch.setColor(savedColor.r, savedColor.g, savedColor.b, 0.65f);
        sparkFrame = flameAnimation.getKeyFrame(elapsedTime * 2, true);
        spriteBatch.draw(sparkFrame, swayX, screenY, sparkFrame.getRegionWidth() / 1.1f, sparkFrame.getRegionHeight() / 1.1f);
        spriteBatch.draw(sparkFrame, swayX - 42, screenY, sparkFrame.getRegionWidth() / 1.1f, sparkFrame.getRegionHeight() / 1.1f);
        spriteBatch.setColor(savedColor.r, savedColor.g, savedColor.b, 0.35f);
        spriteBatch.draw(sparkFrame, floatingItem1, screenY + 20, sparkFrame.getRegionWidth(), sparkFrame.getRegionHeight());
        spriteBatch.draw(sparkFrame, floatingItem2, screenY + 25, sparkFrame.getRegionWidth(), sparkFrame.getRegionHeight());
        spriteBatch.draw(sparkFrame, floatingItem3, screenY + 30, sparkFrame.getRegionWidth(), sparkFrame.getRegionHeight());
        spriteBatch.draw(sparkFrame, floatingItem4, screenY + 35, sparkFrame.getRegionWidth(), sparkFrame.getRegionHeight());

        spriteBatch.draw(sparkFrame, floatingItem5, screenY + 20, sparkFrame.getRegionWidth(), sparkFrame.getRegionHeight());
        spriteBatch.draw(sparkFrame, floatingItem6, screenY + 25, sparkFrame.getRegionWidth(), sparkFrame.getRegionHeight());
        spriteBatch.draw(sparkFrame, floatingItem7, screenY + 30, sparkFrame.getRegionWidth(), sparkFrame.getRegionHeight());
        spriteBatch.draw(sparkFrame, floatingItem8, screenY + 35, sparkFrame.getRegionWidth(), sparkFrame.getRegionHeight());
      }
    }
    spriteBatch.end();
  }

  // Keeps the perspective camera trailing the piece along x
  private void updatePenTransform(PenPiece piece) {
    piece.transform.getTranslation(tmpVector);
    // The camera sits 6 up and 2 forward at the piece's x and looks toward a point at depth -4 at
    // that same x, so sideways motion pans the view rather than turning it.
    perspectiveCamera.position.set(tmpVector.x, 6, 2);
    perspectiveCamera.direction.set(tmpVector.x, 0, -4).sub(perspectiveCamera.position).nor();
    perspectiveCamera.update();
  }

  /**
   * Counts tilt cycles as a second way to launch: tilt moves ropeAngle, and each pass down to 40
   * followed by a pass up to 170 is one cycle. After the first two cycles counting starts over at
   * the low end; at the top of the third, aiming and the hook are turned off and pieceActive
   * starts the piece's lift. speedScale goes from 1000 to 2000 at the first low point, so later
   * swings move twice as far for the same tilt.
   */
  private void updateSwing(float tpf) {
    if (!swingReturning) {
      if (ropeAngle > 40) {
        ropeAngle += tilt * speedScale * tpf;
      } else {
        swingReturning = true;
        swingPeaked = false;
        speedScale = 2000;
        swingCycles++;
      }
    } else {
      if (!swingPeaked) {
        if (ropeAngle < 170) ropeAngle += tilt * speedScale * tpf;
        else {
          swingPeaked = true;
          if (swingCycles < 3) {
            swingReturning = false;
          }
        }
      }
    }
    // Both flags hold together only at the third peak; swingCycles is cleared so the next round
    // counts from zero.
    if (swingReturning && swingPeaked) {
      aimEnabled = false;
      hookReady = false;
      swingReturning = swingPeaked = false;
      swingCycles = 0;
      pieceActive = true;
    }
  }

  /**
   * Each flame x moves outward at 150 units per second and restarts at swayX once past its own
   * limit. The limits are 30 apart (-150 to -240 on the left, 490 to 580 on the right), so the
   * four on each side respawn at different times rather than together.
   */
  private void updateFloatingItems(float tpf) {
    if (floatingItem1 > -150) floatingItem1 -= 150 * tpf;
    else floatingItem1 = swayX;
    if (floatingItem2 > -180) floatingItem2 -= 150 * tpf;
    else floatingItem2 = swayX;
    if (floatingItem3 > -210) floatingItem3 -= 150 * tpf;
    else floatingItem3 = swayX;
    if (floatingItem4 > -240) floatingItem4 -= 150 * tpf;
    else floatingItem4 = swayX;

    if (floatingItem5 < 490) floatingItem5 += 150 * tpf;
    else floatingItem5 = swayX;
    if (floatingItem6 < 520) floatingItem6 += 150 * tpf;
    else floatingItem6 = swayX;
    if (floatingItem7 < 550) floatingItem7 += 150 * tpf;
    else floatingItem7 = swayX;
    if (floatingItem8 < 580) floatingItem8 += 150 * tpf;
    else floatingItem8 = swayX;
  }

  /**
   * Puts the round's flags, positions and timers back to their start and builds a fresh PenPiece,
   * leaving the hook idle at (300, 150) with aiming enabled. Called from the constructor and at
   * each round end inside PenPiece; scores, the turn and playing are left unchanged.
   */
  private void resetGame() {
    cameraAnimating = cameraZoomingOut = cameraZoomingIn = hookGrabbed = menuVisible = flipRequested = false;
    hookIdle = true;
    bonusScrollX = 150;
    bonusScrollY = 300;
    ropeAngle = 130;
    dragX = 300;
    dragY = 150;
    hookX = 300;
    hookY = 150;
    horizontalOffset = 0f;
    tiltAmount = 10;
    bonusX = 150;
    stackedHeight = 300;
    bonusY = 300;
    spinSoundStopped = false;
    swingCycles = 0;
    winTimer = 0;
    winDelay = 0;
    soundTimer = 0;
    soundCooldown = 0;
    nextRoundTimer = 0;
    resetSeconds = 0;
    waitTimer = 0;
    waitSeconds = 0;

    floatingItem1 = -150;
    floatingItem2 = -180;
    floatingItem3 = -210;
    floatingItem4 = -240;

    floatingItem5 = 490;
    floatingItem6 = 520;
    floatingItem7 = 550;
    floatingItem8 = 580;
    screenY = -300;

    pieceActive = swingReturning = swingPeaked = pieceReady = hookDropped = settling = hookReachedEdge =
        showMeter = meterActive = meterAtTarget = showBonusText = starSoundPlayed = anchorMoving =
            pendingReset = roundEnding = false;
    settleX = 300;
    resetAngle = -90;
    bonusActive = bonusPending = startedSwing = false;
    baseAngle = 90;
    if (new Random().nextInt(2) == 0) dropTargetX = 145;
    else dropTargetX = 300;
    windDown = fastForward = false;
    createPenPiece();
    aimEnabled = hookReady = true;
  }

  private void createPenPiece() {
    // Starts at x 0, 9.5 below the origin and 6 into the scene, tilted 35 degrees and scaled to 90
    // percent.
    piece = new PenPiece(penModel, 0, -9.5f, -6);
    piece.transform.rotate(0, 0, -1, -0.5f);
    piece.transform.rotate(-1, 0, 0, 35);
    piece.transform.scale(0.9f, 0.9f, 0.9f);
  }

  /**
   * Called each frame the BACK key is held: the first call toggles the menu and starts a 0.5 s
   * timer, and later calls do nothing until that time has passed, so holding BACK toggles the menu
   * about twice a second.
   */
  private void updateSoundCooldown() {
    if (soundTimer == 0) {
      soundTimer = TimeUtils.millis();
      menuVisible = !menuVisible;
      playSound(dropSound);
    }
    soundCooldown = (TimeUtils.millis() - soundTimer) / 1000f;
    if (soundCooldown >= 0.5f) {
      soundTimer = 0;
      soundCooldown = 0;
    }
  }

  /**
   * Stops both loops, setting their volume to 0 first; it acts only when sound is on.
   */
  private void stopSounds() {
    stopSpinSound();
    if (soundOn) {
      coolSound.setVolume(0);
      coolSound.stop();
    }
  }

  /**
   * spinSoundStopped limits this to one stop per spin; the spin start in updatePiece clears it
   * when the loop plays again.
   */
  private void stopSpinSound() {
    if (soundOn && !spinSoundStopped) {
      spinSound.setVolume(0);
      spinSound.stop();
      spinSoundStopped = true;
    }
  }

  /**
   * Called once per frame while the piece spins: zoom falls by 0.008 a frame to 0.15, then rises
   * by the same step back to 1, where resetCamera ends the animation. Each leg takes about 107
   * frames, since (1 - 0.15) / 0.008 is 106.25.
   */
  private void updateCameraZoom() {
    if (cameraAnimating) {
      if (cameraZoomingOut) {
        if (camera.zoom > 0.15f) {
          camera.zoom -= 8f / 1000f;
        } else {
          camera.zoom = 0.15f;
          cameraZoomingOut = false;
          cameraZoomingIn = true;
        }
      } else if (cameraZoomingIn) {
        if (camera.zoom < 1) {
          camera.zoom += 8f / 1000f;
        } else {
          resetCamera();
          cameraZoomingIn = false;
        }
      }
    }
  }

  /**
   * Replacing the camera drops any zoom and restores the 480x800 view centred at (240, 400);
   * clearing cameraAnimating sends drawScene back to the fixed projection.
   */
  private void resetCamera() {
    camera.zoom = 1;
    cameraAnimating = false;
    camera = new OrthographicCamera(480, 800);
    camera.translate(240, 400);
    camera.update();
  }

  /**
   * Maps the fling's unprojected x to a meter height from 0 to 342, the fill's full height: an x
   * of 2300 or more fills it, and 1150 gives 171. meterValue is zeroed so the meter animation in
   * updateScene climbs from the bottom.
   */
  private float computeMeterValue() {
    meterValue = 0;
    float meter = ((Math.abs(dragVector.x) * 342) / 2300f);
    return !(meter > 342) ? meter : 342;
  }

  /**
   * Scales the same x to a 0 to 300 range and picks the angle the piece will fall to; x 1380 gives
   * 180, inside 160 to 230, so 185. Only 185 and 220 count as bonus landings, so only results from
   * 160 to 260 can score the bonus.
   */
  private void updateDropAngle() {
    float angle = ((Math.abs(dragVector.x) * 300) / 2300f);
    if (angle < 160) {
      piece.dropAngle = 80;
    } else if (angle >= 160 && angle <= 230) {
      piece.dropAngle = 185;
    } else if (angle > 230 && angle <= 260) {
      piece.dropAngle = 220;
    } else if (angle > 260) {
      piece.dropAngle = 85;
    }
  }

  /**
   * Restores this screen's gesture detector as the input processor each time the screen is shown.
   */
  @Override
  public void show() {
    super.show();
    if (inputAdapter != null) Gdx.input.setInputProcessor(inputAdapter);
  }

  /**
   * Effects played through these helpers are silent while soundOn is false.
   */
  public void playSound(Sound sound) {
    if (soundOn) sound.play(1);
  }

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
   * Touches are unprojected into the 480x800 view first. While playing, a drag either carries the
   * hook before the piece is up or aims a grab at the spinning piece; otherwise the point goes to
   * MatchScreen. Drags are ignored while the released hook is still falling back (anchorMoving).
   */
  @Override
  public boolean pan(float x, float y, float deltaX, float deltaY) {
    touchPoint = new Vector3(x, y, 0);
    camera.unproject(touchPoint);
    if (playing) {
      // Any drag cancels a running zoom.
      if (cameraAnimating) resetCamera();
      if (anchorMoving) return false;
      if (hookReady) {
        if (!hookGrabbed) {
          // The grab box reaches 100 units left of and below the hook's centre and 110 right of
          // and above it; x is then held to 70 to 422, keeping the 130-wide sprite, drawn 70 left
          // of that x, inside the view.
          if (touchPoint.x >= hookX - 100 && touchPoint.x <= hookX + 110 && touchPoint.y >= hookY - 100 && touchPoint.y <= hookY + 110) {
            hookGrabbed = true;
            hookIdle = false;
            aimEnabled = false;
            dragX = touchPoint.x;
            dragY = touchPoint.y;
            if (dragX < 70) dragX = 70;
            if (dragX > 422) dragX = 422;
          }
        } else {
          hookIdle = false;
          dragX = touchPoint.x;
          dragY = touchPoint.y;
          if (dragX < 70) dragX = 70;
          if (dragX > 422) dragX = 422;
          // Plays the stretch effect on events whose whole-number y is a multiple of 20, roughly
          // once per 20 units of vertical drag.
          if ((int) dragY % 20 == 0) {
            playSound(stretchSound);
          }
        }
      } else if (pieceReady) {
        // On the first drag event of a gesture hookIdle is still true, so the start x and the
        // flames' current position are captured; hookIdle is then cleared so later events keep
        // those values.
        if (hookIdle) {
          dragStartX = touchPoint.x;
          targetX = swayX;
          targetY = screenY;
        }
        hookIdle = false;
        dragX = touchPoint.x;
        dragY = touchPoint.y;
        // The grab zone is a 50-wide, 120-high box up and to the right of the captured flame
        // position; touching its top part, from 127 up, asks fling to reverse the facing
        // direction.
        if (dragX >= targetX + 50 && dragX <= targetX + 100 && dragY >= targetY + 50 && dragY <= targetY + 170) {
          grabbed = true;
          if (dragY >= targetY + 127) flipRequested = true;
        }
      }
    } else {
      matchScreen.onTouchDragged(touchPoint);
    }
    return true;
  }

  @Override
  public boolean fling(float velocityX, float velocityY, int button) {
    if (cameraAnimating) resetCamera();
    // The fling velocity is unprojected like a point; its x sets the meter and the drop angle
    dragVector = new Vector3(velocityX, velocityY, 0);
    camera.unproject(dragVector);
    if (pieceReady) {
      meterActive = true;
      meterTarget = computeMeterValue();
      playSound(slideSound);
      if (Math.abs(velocityX) > Math.abs(velocityY)) {
        if (velocityX > 0) {
          if (grabbed) {
            if (flipRequested) piece.facingLeft = false;
            else piece.facingLeft = true;
            flipRequested = false;
            pieceReady = false;
            grabbed = false;
            updateDropAngle();
            piece.releasePiece();
          }
        } else if (velocityX < 0) {
          if (grabbed) {
            if (flipRequested) piece.facingLeft = true;
            else piece.facingLeft = false;
            pieceReady = false;
            grabbed = false;
            updateDropAngle();
            piece.releasePiece();
          }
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
   * Per-frame logic in a fixed order: backdrop rocking, piece and tilt updates, polled touches on
   * the menu, the BACK key, hook fall and meter animation, then the end-of-match countdown and
   * exit. The piece updates before the new accelerometer value is read, so it uses last frame's
   * tilt.
   */
  @Override
  public void updateScene(float tpf) {
    // Caps the step at 1/30 s, so a long frame moves things no further than one such step.
    tpf = Math.min(tpf, 1.0f / 30.0f);
    elapsedTime += tpf;
    // Rocks the backdrop at 10 degrees per second between -85 and -95, turning back at each end;
    // one crossing takes 1 s.
    if (!backdropRotating) {
      if (backdropAngle < -85) {
        backdropAngle += 10 * tpf;
      } else {
        backdropAngle = -85;
        backdropRotating = true;
      }
    } else {
      if (backdropAngle > -95) {
        backdropAngle -= 10 * tpf;
      } else {
        backdropAngle = -95;
        backdropRotating = false;
      }
    }
    if (playing) {
      // piece.active keeps the piece updating after releasePiece clears pieceActive.
      if (pieceActive || piece.active)
        piece.update(tpf);
      // The negated accelerometer x drives aiming, sideways drift and the hook.
      tilt = -Gdx.input.getAccelerometerX();
      // While aiming, tilt cycles count toward a launch; otherwise, for example during a hook
      // drag, tilt only moves ropeAngle at 100 times its value per second.
      if (aimEnabled)
        updateSwing(tpf);
      else
        ropeAngle += (tilt * 100) * tpf;
      // ropeAngle stays within 40 to 170, which puts hookX between 199 and 329.
      if (ropeAngle < 40) ropeAngle = 40;
      if (ropeAngle > 170) ropeAngle = 170;
      hookX = ropeAngle + 159;
      if (pieceActive || piece.active) {
        // Drift grows by 3.5 times tilt per second. Deep in the scene (z below -4) it is held at 0
        // unless the piece is unstable; nearer, it can reach plus or minus 4, and beyond plus or
        // minus 2.8 updatePiece marks the piece unstable.
        horizontalOffset += (tilt * 3.5f) * tpf;
        if (piece.tmpPosition.z < -4 && !piece.unstable) {
          if (horizontalOffset < 0) horizontalOffset = 0;
          if (horizontalOffset > 0) horizontalOffset = 0;
        } else {
          if (horizontalOffset < -4) horizontalOffset = -4;
          if (horizontalOffset > 4) horizontalOffset = 4;
        }
        if (piece.swinging) {
          // Maps drift to screen x: offset 0 puts the flames at x 210, and offset 2 puts them at
          // 296.
          swayX = 240 + 43 * horizontalOffset - 30;
          updateFloatingItems(tpf);
        }
      }
      // tiltAmount ramps between 10 and 60 at 100 per second, up for negative tilt and down
      // otherwise.
      if (tilt < 0) {
        if (tiltAmount < 60)
          tiltAmount += 100 * tpf;
        else
          tiltAmount = 60;
      } else {
        if (tiltAmount > 10)
          tiltAmount -= 100 * tpf;
        else
          tiltAmount = 10;
      }
    }
    // Raw touches are polled each frame for the menu; while not playing they go to
    // MatchScreen.onTouchDown instead.
    if (Gdx.input.isTouched()) {
      touched = true;
      camera.unproject(touchPos.set(Gdx.input.getX(), Gdx.input.getY(), 0));
      if (playing) {
        // justTouched makes the menu button and the sound box toggle once per press rather than
        // every frame the finger stays down; the close and quit boxes act on any held touch.
        if (Gdx.input.justTouched() && HitTest.contains(menuButtonBox, touchPos.x, touchPos.y)) {
          playSound(dropSound);
          menuVisible = !menuVisible;
        }
        if (menuVisible) {
          if (HitTest.contains(closeMenuBox, touchPos.x, touchPos.y)) {
            playSound(dropSound);
            menuVisible = false;
          } else if (HitTest.contains(quitBox, touchPos.x, touchPos.y)) {
            playSound(dropSound);
            // Quitting stops the loops, shows an interstitial ad, opens the hand selection screen
            // and frees this screen's resources.
            stopSounds();
            messenger.showInterstitialAd();
            game.setScreen(new HandSelectScreen(game));
            markDisposed();
          } else if (Gdx.input.justTouched() && HitTest.contains(soundBox, touchPos.x, touchPos.y)) {
            playSound(dropSound);
            soundOn = !soundOn;
            if (!soundOn) {
              if (spinSound.isPlaying()) spinSound.pause();
              if (coolSound.isPlaying()) coolSound.pause();
            } else {
              // The spin loop resumes only while the piece can still be flung and its stepTimer is
              // above the topple threshold of 3.
              if (pieceReady && piece.stepTimer > 3 && !spinSound.isPlaying()) spinSound.play();
              if (!coolSound.isPlaying()) coolSound.play();
            }
          }
        }
      } else {
        matchScreen.onTouchDown(touchPos);
      }
    } else touched = false;
    if (Gdx.input.isKeyPressed(Input.Keys.BACK)) updateSoundCooldown();
    if (playing) {
      // After release the hook falls back to y 150 at 1200 units per second while anchorMoving
      // blocks new drags; from y 620 that takes about 0.4 s. If it was released at y 500 or higher
      // (hookDropped), landing starts the piece: hookX snaps to the release x, the hook and aiming
      // end, and the piece is reset with liftHeight 50 and liftedUp set, so its next update treats
      // the lift as already done.
      if (hookIdle && hookReady) {
        if (hookDropped) {
          // When dropped, hookX also runs at 700 per second toward a point 200 units from the
          // release x on the centre side; a release at exactly x 240 skips this.
          if (anchorTargetX < 240) {
            if (!hookReachedEdge) {
              if (hookX < anchorTargetX + 200)
                hookX += 700 * tpf;
              else {
                hookX = anchorTargetX + 200;
                hookReachedEdge = true;
              }
            }
          } else if (anchorTargetX > 240) {
            if (!hookReachedEdge) {
              if (hookX > anchorTargetX - 200)
                hookX -= 700 * tpf;
              else {
                hookX = anchorTargetX - 200;
                hookReachedEdge = true;
              }
            }
          }
        }
        if (hookY > 150) {
          hookY -= 1200 * tpf;
          anchorMoving = true;
        } else {
          anchorMoving = false;
          hookGrabbed = false;
          hookY = 150;
          if (hookDropped) {
            hookX = anchorTargetX;
            hookReady = aimEnabled = false;
            pieceActive = true;
            swingCycles = 0;
            piece.reset();
            piece.liftHeight = 50;
            piece.liftedUp = true;
            piece.lowered = false;
          }
        }
      }
      // dragStartX creeps toward the finger at 100 per second in the facing direction, shortening
      // the aim trail drawn in drawScene.
      if (pieceReady && !hookIdle) {
        if (piece.facingLeft) {
          if (dragStartX > dragX) {
            dragStartX -= 100 * tpf;
          }
        } else if (dragStartX < dragX) {
          dragStartX += 100 * tpf;
        }
      }
      // The meter overshoots: it climbs at 500 per second to target + 20, then eases back at 100
      // per second to the target and stops. With target 171, it reaches 191 in about 0.38 s and
      // ends at 171 about 0.2 s later.
      if (showMeter && meterActive) {
        if (!meterAtTarget) {
          if (meterValue < meterTarget + 20)
            meterValue += 500 * tpf;
          else
            meterAtTarget = true;
        } else if (meterAtTarget) {
          if (meterValue > meterTarget)
            meterValue -= 100 * tpf;
          else {
            meterValue = meterTarget;
            meterAtTarget = false;
            meterActive = false;
          }
        }
      }
    } else {
      matchScreen.update(tpf, messenger);
    }
    // End of match: endCountdown falls at 500 per second from 805, sliding the banner down in
    // about 0.6 s; at 500 a 1.5 s wait follows, then the result is saved and the GameScreen class
    // from the screen package is shown.
    if (won) {
      if (endCountdown > 500) {
        endCountdown -= 500 * tpf;
      } else {
        if (winTimer == 0) winTimer = TimeUtils.millis();
        winDelay = (TimeUtils.millis() - winTimer) / 1000f;
        if (winDelay >= 1.5f) {
          // Wins go to the overall count and to the count for player one's skin; getInteger
          // returns 0 for keys not yet stored.
          prefs.putBoolean("oppLost", true);
          prefs.putInteger("playerWins", prefs.getInteger("playerWins") + 1);
          if (playerOneHandName.equals("kubolor"))
            prefs.putInteger("kubolorWins", prefs.getInteger("kubolorWins") + 1);
          else if (playerOneHandName.equals("odeneho"))
            prefs.putInteger("odenehoWins", prefs.getInteger("odenehoWins") + 1);
          else if (playerOneHandName.equals("dadaba"))
            prefs.putInteger("dadabaWins", prefs.getInteger("dadabaWins") + 1);
          else if (playerOneHandName.equals("opeimu"))
            prefs.putInteger("opeimuWins", prefs.getInteger("opeimuWins") + 1);
          else if (playerOneHandName.equals("oldSoldier"))
            prefs.putInteger("oldSoldierWins", prefs.getInteger("oldSoldierWins") + 1);
          prefs.flush();
          game.setScreen(new com.melvetia.alikoto.screen.GameScreen(game));
          markDisposed();
        }
      }
    } else {
      if (lost) {
        if (endCountdown > 500) {
          endCountdown -= 500 * tpf;
        } else {
          if (winTimer == 0) winTimer = TimeUtils.millis();
          winDelay = (TimeUtils.millis() - winTimer) / 1000f;
          if (winDelay >= 1.5f) {
            prefs.putBoolean("playerLost", true);
            // The loss is credited to a key built from the opponent's name, plus a loss count for
            // player one's skin.
            prefs.putInteger(opponentName + "Wins", prefs.getInteger(opponentName + "Wins", 0) + 1);
            if (playerOneHandName.equals("kubolor"))
              prefs.putInteger("kubolorLosses", prefs.getInteger("kubolorLosses") + 1);
            else if (playerOneHandName.equals("odeneho"))
              prefs.putInteger("odenehoLosses", prefs.getInteger("odenehoLosses") + 1);
            else if (playerOneHandName.equals("dadaba"))
              prefs.putInteger("dadabaLosses", prefs.getInteger("dadabaLosses") + 1);
            else if (playerOneHandName.equals("opeimu"))
              prefs.putInteger("opeimuLosses", prefs.getInteger("opeimuLosses") + 1);
            else if (playerOneHandName.equals("oldSoldier"))
              prefs.putInteger("oldSoldierLosses", prefs.getInteger("oldSoldierLosses") + 1);
            prefs.flush();
            game.setScreen(new com.melvetia.alikoto.screen.GameScreen(game));
            markDisposed();
          }
        }
      }
    }
    // exitRequested stops the loops and frees resources, but sets no other screen here.
    if (exitRequested) {
      stopSounds();
      markDisposed();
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
   * Redraws the frame in layers: backdrop, sea animation, skyline and rotating ring; then either
   * the hook, flames and 3D piece or MatchScreen; then the header, scores, prize, bars, menu and
   * result banner. The SpriteBatch is ended around the piece passes because they begin their own
   * batch or use the ModelBatch. Nothing is drawn once markDisposed has run.
   */
  @Override
  public void drawScene(float timeDelta) {
    if (disposed) return;
    GL20 gl = Gdx.gl;
    gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
    projectionMatrix.setToOrtho2D(0, 0, 480, 800);
    // During the zoom the sprites follow the animated camera; otherwise they use the fixed 480x800
    // projection.
    if (cameraAnimating) {
      spriteBatch.setProjectionMatrix(camera.combined);
      camera.update();
    } else spriteBatch.setProjectionMatrix(projectionMatrix);
    spriteBatch.begin();
    spriteBatch.enableBlending();
    spriteBatch.setColor(Color.WHITE);
    spriteBatch.draw(backgroundPanel, 0, 0, 480, 800);

    backgroundFrame = waterAnimation.getKeyFrame(elapsedTime, true);

    spriteBatch.draw(backgroundFrame, 0, 0, 480, 333);

    spriteBatch.draw(skyline, 0, 292, 480, 428);

    // The ring turns by backdropAngle about (241, 233), half of its 482x466 size.
    spriteBatch.draw(spinnerRing, 0, -87, 241, 233, 482, 466, 1, 1, backdropAngle, false);

    if (playing) {
      if (aimEnabled || hookReady) {
        if (hookIdle) {
          if (hookX < 240) {
            spriteBatch.draw(items10Texture, hookX - 70, hookY - 70, 130, 140, 5, 440, 169, 182, true, false);
          } else spriteBatch.draw(pieceBody, hookX - 70, hookY - 70, 130, 140);
        } else {
          if (dragX < 240) {
            spriteBatch.draw(items10Texture, dragX - 70, dragY - 70, 140, 130, 5, 440, 169, 182, true, false);
          } else spriteBatch.draw(pieceBody, dragX - 70, dragY - 70, 130, 140);
        }
      }
      spriteBatch.end();
      if (pieceActive) {
        renderPieceEffects(piece);
      }
      // The 3D piece is drawn once it has come down from its lift (active), on top of the flames.
      if (piece.active) {
        renderPenModel(gl, timeDelta);
      }
      spriteBatch.begin();
      spriteBatch.enableBlending();
      spriteBatch.setColor(Color.WHITE);

      if (showBonusText) {
        spriteBatch.draw(currentTopItem, 150, stackedHeight, currentTopItem.getRegionWidth() / 1.4f, currentTopItem.getRegionHeight() / 1.4f);
        spriteBatch.draw(currentBottomItem, bonusX, bonusY, currentBottomItem.getRegionWidth() / 1.5f, currentBottomItem.getRegionHeight() / 1.5f);
      }
      if (showMeter) {
        spriteBatch.draw(meterFrame, 12, 165, 14, 348);
        // The fill's height is meterValue itself, so 342 fills the frame.
        spriteBatch.draw(meterFill, 13, 166, 11, meterValue);
        spriteBatch.draw(meterTick, 0, 342, 36, 4);
      }
      // The aim trail stretches from dragStartX to the finger, leftward or rightward depending on
      // facing.
      if (pieceReady && !hookIdle) {
        if (piece.facingLeft) {
          spriteBatch.draw(aimTrail, dragStartX - 10, dragY, dragStartX - dragX + 10, 41);
        } else {
          spriteBatch.draw(aimTrail, dragStartX - 10, dragY, dragX - dragStartX + 10, 41);
        }
      }
    } else {
      spriteBatch.draw(rail, 0, 123, 483, 28);
      matchScreen.render(spriteBatch);
    }
    spriteBatch.draw(footer, 0, 695, 480, 106);

    spriteBatch.draw(playerHand, 40, 755, playerHand.getRegionWidth() / 7f, playerHand.getRegionHeight() / 7f);
    // Mirror the opponent's hand for drawing, then flip it back
    opponentHand.flip(true, false);
    spriteBatch.draw(opponentHand, 375, 757, opponentHand.getRegionWidth() / 6f, opponentHand.getRegionHeight() / 6f);
    // flip changes the shared region itself, so this second call restores it for the next frame.
    opponentHand.flip(true, false);

    smallFont.draw(spriteBatch, playerNameText, 98, 765);
    smallFont.draw(spriteBatch, opponentName, 293, 765);
    whiteLargeFont.draw(spriteBatch, "" + playerOneScore, 100, 737);
    whiteLargeFont.draw(spriteBatch, "" + playerTwoScore, 350, 737);

    // The prize layout covers only the separated forms: 5 characters such as "1,000" or 6 such as
    // "10,000".
    if (prizeText.length() == 5) {
      largeFont.draw(spriteBatch, "" + prizeText, 172, 735);
      spriteBatch.draw(timeBadge, 251, 708, 102f / 1.9f, 71f / 1.9f);
    } else if (prizeText.length() == 6) {
      largeFont.draw(spriteBatch, "" + prizeText, 160, 735);
      spriteBatch.draw(timeBadge, 260, 708, 102f / 1.9f, 71f / 1.9f);
    }

    spriteBatch.draw(leftProgressBar, 0, 670, 228, 18);
    // A negative width draws the left fill leftward from x 216; the right fill runs rightward from
    // x 264.
    spriteBatch.draw(progressFill, 216, 676, leftBarWidth, 9);
    spriteBatch.draw(rightProgressBar, 252, 670, 228, 18);
    spriteBatch.draw(progressFill, 264, 676, rightBarWidth, 9);

    if (menuVisible) {
      spriteBatch.draw(menuPanel, 379, 361, 102, 208);
      if (!soundOn) spriteBatch.draw(soundOffIcon, 414, 380, 30, 33);
    }

    if (won) {
      // Both banners are placed from endCountdown, so they slide down with it.
      spriteBatch.draw(resultBanner, 140, endCountdown - 60, 205, 143);
      spriteBatch.draw(winText, 164, endCountdown);
    } else if (lost) {
      spriteBatch.draw(resultBanner, 115, endCountdown - 80, 250, 180);
      spriteBatch.draw(loseBanner, 140, endCountdown);
    }
    spriteBatch.end();
  }

  @Override
  public boolean panStop(float x, float y, int pointer, int button) {
    if (playing) {
      if (hookReady && hookGrabbed) {
        hookIdle = true;
        aimEnabled = true;
        hookX = dragX;
        hookY = dragY;
        anchorTargetX = hookX;
        if (dragY >= 500) hookDropped = true;
        playSound(dragFallSound, 0.3f);
      } else if (pieceReady) {
        hookIdle = true;
      }
    } else {
      matchScreen.onTouchUp();
    }
    return true;
  }

  @Override
  public void markDisposed() {
    disposed = true;
    dropSound.dispose();
    hitSound.dispose();
    toppleSound.dispose();
    slideSound.dispose();
    stretchSound.dispose();
    dragFallSound.dispose();
    applauseSound.dispose();
    laughSound.dispose();
    spinSound.dispose();
    starSound.dispose();
    items4Texture.dispose();
    items2Texture.dispose();
    items11Texture.dispose();
    items5Texture.dispose();
    items9Texture.dispose();
    items10Texture.dispose();
    items1Texture.dispose();
    stoneHoldersTexture.dispose();
    levelLogosTexture.dispose();
    oldSoldierItemsTexture.dispose();
    whiteLargeFont.dispose();
    largeFont.dispose();
    niceObroniItemsTexture.dispose();
    dadabaItemsTexture.dispose();
    spinners2Texture.dispose();
    landSound.dispose();
    whistleSound.dispose();
    waterAnimsTexture.dispose();
    waterAnims2Texture.dispose();
    ohSound.dispose();
    impactSound.dispose();
    matchScreen.dispose();
    coolSound.dispose();
    smallFont.dispose();
    spriteBatch.dispose();
    modelBatch.dispose();
    penModel.dispose();
  }

  /**
   * The 3D pen piece and its per-round phases: rising (2D lift to 650 and back to 50), descending
   * (3D hop up to y 8 and down to -3.5), swinging (spinning while it can be flung), falling after
   * release, then settling for a bonus or roundEnding after a topple. As an inner class it reads
   * and writes GameScreen's fields directly, including scores, camera flags and sounds.
   */
  class PenPiece extends ModelInstance {
    public boolean descending, swinging, settled, oscillating, swayingBack, swayingForward, falling, unstable;
    public float liftHeight, dropAngle, rotationBase;
    public boolean pendingCheck, liftedUp, lowered, active, facingLeft, reachedRest, swingRight, reachedLimit;
    float fallAccumulator;
    public int upperLimit, lowerLimit, maxHeight, topLimit, spinAngle, fallCount;
    float timeAccumulator;
    public float stepTimer, swayTimer, swaySpeed, fallSpeed, swayLimit, liftSpeed;
    public boolean rising;
    public Vector3 tmpPosition;
    public float halfWidth, halfHeight;
    Quaternion tmpRotation;
    Random random;

    public PenPiece(Model model, float x, float y, float z) {
      super(model, x, y, z);
      reset();
      tmpPosition = new Vector3();
      // halfWidth and halfHeight hold the model's full bounding-box width and height;
      // renderPenModel scales halfHeight by 32 to offset the flame y.
      halfWidth = model.calculateBoundingBox(new BoundingBox()).getWidth();
      halfHeight = model.calculateBoundingBox(new BoundingBox()).getHeight();
      tmpRotation = new Quaternion();
      random = new Random();
    }

    /**
     * Advances whichever phase is active; tmpPosition is refreshed first so every check in the
     * frame uses the current translation.
     */
    private void updatePiece(float delta) {
      transform.getTranslation(tmpPosition);
      if (rising) {
        if (!liftedUp) {
          // The lift climbs at liftSpeed from 120 to 650, about 0.44 s at 1200 per second, then
          // comes back down to 50 in 0.5 s.
          if (liftHeight < 650) {
            liftHeight += liftSpeed * delta;
          } else {
            liftedUp = true;
            lowered = false;
          }
        } else if (!lowered) {
          if (liftHeight > 50) {
            liftHeight -= liftSpeed * delta;
          } else {
            // Landing at 50 starts the spin and the 3D hop, slows liftSpeed, picks a random topple
            // side and gives 2 points to the current player; the stored total counts only player
            // one's points.
            oscillating = true;
            descending = true;
            liftedUp = false;
            lowered = true;
            active = true;
            rising = false;
            liftSpeed = 4.5f;
            playSound(impactSound);
            if (new Random().nextInt(2) == 0) swingRight = true;
            if (playerOneTurn) playerOneScore += 2;
            else playerTwoScore += 2;
            prefs.putInteger("score", prefs.getInteger("score", 0) + (playerOneTurn ? 2 : 0))
                .flush();
          }
        }
      } else if (descending) {
        // The hop reuses liftedUp: up at 15 units per second until y 8, then down until -3.5,
        // where spinning begins with the zoom, the meter and the spin loop.
        if (!liftedUp) {
          if (tmpPosition.y < 8) {
            transform.translate(0, 15 * delta, 0);
          } else {
            liftedUp = true;
          }
        } else {
          if (tmpPosition.y > -3.5f) {
            transform.translate(0, -15 * delta, 0);
          } else {
            descending = false;
            swinging = true;
            cameraAnimating = true;
            cameraZoomingOut = true;
            pieceReady = true;
            hookIdle = true;
            showMeter = true;
            meterValue = 0;
            if (soundOn) {
              spinSound.setVolume(0.5f);
              spinSound.setLooping(true);
              spinSound.play();
              spinSoundStopped = false;
            }
          }
        }
      }
      // Tilting too far while the piece is up makes it fall over
      if (!settling && (swinging || falling) && (horizontalOffset < -2.8f || horizontalOffset > 2.8f)) {
        // stepTimer 1 is below the topple threshold of 3, so the swinging branch below knocks the
        // piece over in this same frame.
        unstable = true;
        stepTimer = 1;
        falling = false;
        swinging = true;
      }
      if (swinging) {
        updateCameraZoom();

        // While spinning, the piece drifts in depth between z -3 and -12 at 3 units per second,
        // turning back at each end.
        if (!swayingForward) {
          if (tmpPosition.z < -3) {
            transform.translate(0, 0, 3 * delta);
          } else {
            swayingForward = true;
            swayingBack = false;
          }
        } else {
          if (!swayingBack) {
            if (tmpPosition.z > -12) {
              transform.translate(0, 0, -3 * delta);
            } else {
              swayingBack = true;
              swayingForward = false;
            }
          }
        }
        // The spin fails once stepTimer falls below 3. Counting from the landing, it starts at 11,
        // climbs at 1.4 per second to 17.6 and then falls, so the player has about 15 s (4.7 up
        // plus 10.4 down) to fling. The piece is tipped 50 degrees toward the random swingRight
        // side, and roundEnding starts the 2 s wait before the turn passes.
        if (stepTimer < 3) {
          stepTimer = 1;
          stopSpinSound();
          if (tmpPosition.y > -5) transform.translate(0, -6 * delta, 0);
          if (swingRight) {
            transform.rotate(1, 0, 0, 50);
            oscillating = false;
            swinging = false;
            pieceReady = false;
            playSound(landSound);
            roundEnding = true;
          } else {
            transform.rotate(1, 0, 0, -50);
            oscillating = false;
            swinging = false;
            pieceReady = false;
            playSound(landSound);
            roundEnding = true;
          }
        }
      } else if (falling) {
        // Before it settles, a falling piece turns by swayTimer until its z rotation reaches the
        // target angle; after 3 s it settles anyway.
        if (!settled) {
          if (waitTimer == 0) waitTimer = TimeUtils.millis();
          waitSeconds = (TimeUtils.millis() - waitTimer) / 1000f;
          if (waitSeconds >= 3) {
            settled = true;
            swayTimer = 0;
            if (dropAngle == 185 || dropAngle == 220) playSound(hitSound);
          }
          // Facing left, the angle turns upward; drift eases back toward 0 at 10 per second from
          // either side.
          if (facingLeft) {
            if (horizontalOffset < 0)
              horizontalOffset += 10 * delta;
            else if (horizontalOffset > 0)
              horizontalOffset -= 10 * delta;
            // For 85, the angle has to pass 85 first and then come back to it before the piece
            // settles.
            if (dropAngle == 85) {
              swayTimer += fallSpeed * delta;
              if (!reachedLimit && transform.getRotation(tmpRotation).getAngleAround(Vector3.Z) >= dropAngle) {
                reachedLimit = true;
              } else {
                if (reachedLimit && transform.getRotation(tmpRotation).getAngleAround(Vector3.Z) <= dropAngle) {
                  settled = true;
                  swayTimer = 0;
                  reachedLimit = false;
                }
              }
            } else {
              if (transform.getRotation(tmpRotation).getAngleAround(Vector3.Z) < dropAngle) {
                swayTimer += fallSpeed * delta;
              }
              if (transform.getRotation(tmpRotation).getAngleAround(Vector3.Z) >= dropAngle) {
                settled = true;
                swayTimer = 0;
                if (dropAngle == 185 || dropAngle == 220) playSound(hitSound);
              }
            }
          } else {
            if (horizontalOffset < 0)
              horizontalOffset += 10 * delta;
            else if (horizontalOffset > 0)
              horizontalOffset -= 10 * delta;
            // Facing right, the turn runs the other way; 220 uses 140 as its turning point and
            // plays the hit sound when it settles.
            swayTimer -= fallSpeed * delta;

            if (dropAngle == 220) {
              if (!reachedLimit && transform.getRotation(tmpRotation).getAngleAround(Vector3.Z) >= 140) {
                reachedLimit = true;
              } else {
                if (reachedLimit && transform.getRotation(tmpRotation).getAngleAround(Vector3.Z) <= 140) {
                  settled = true;
                  swayTimer = 0;
                  playSound(hitSound);
                  reachedLimit = false;
                }
              }
            } else if (dropAngle == 85) {
              if (!reachedLimit && transform.getRotation(tmpRotation).getAngleAround(Vector3.Z) >= dropAngle) {
                reachedLimit = true;
              } else {
                if (reachedLimit && transform.getRotation(tmpRotation).getAngleAround(Vector3.Z) <= dropAngle) {
                  settled = true;
                  swayTimer = 0;
                  reachedLimit = false;
                }
              }
            } else {
              if (transform.getRotation(tmpRotation).getAngleAround(Vector3.Z) > dropAngle) {
                settled = true;
                swayTimer = 0;
              }
            }
          }
          // Bonus angles also lift the piece to y -0.5 at 7 per second, then let it sink toward -8
          // at 3.5 per second.
          if (dropAngle == 185 || dropAngle == 220) {
            if (!reachedRest) {
              if (tmpPosition.y < -0.5f) {
                transform.translate(0, 7 * delta, 0);
              } else {
                reachedRest = true;
              }
            } else {
              if (tmpPosition.y > -8) {
                transform.translate(0, -3.5f * delta, 0);
              }
            }
          }
        } else {
          // Once settled, stepTimer grows by 0.08 per frame, not per second, taking 75 frames to
          // go from 1 to 7 while renderPenModel keeps turning the piece; then it sinks to y -8 at
          // 3 per second.
          if (stepTimer < 7) {
            stepTimer += 0.08;
          } else {
            if (tmpPosition.y > -8) {
              transform.translate(0, -3 * delta, 0);
            } else {
              // At rest the rotation is replaced by a fixed pose: bonus angles lie at 185, and
              // other angles at their value, negated for 85 facing left and 80 facing right; then
              // comes a 15-degree tip and a fixed position at y -8.
              if (facingLeft) {
                if (dropAngle == 185 || dropAngle == 220) {
                  transform.setToRotation(0, 0, 1, 185);
                } else if (dropAngle == 85) transform.setToRotation(0, 0, 1, -dropAngle);
                else transform.setToRotation(0, 0, 1, dropAngle);
              } else {
                if (dropAngle == 80) {
                  transform.setToRotation(0, 0, 1, -dropAngle);
                } else if (dropAngle == 220) {
                  transform.setToRotation(0, 0, 1, 185);
                } else transform.setToRotation(0, 0, 1, dropAngle);
              }
              transform.rotate(1, 0, 0, 15);
              transform.setTranslation(0, -8, tmpPosition.z);
              stepTimer = 0;
              settled = false;
              falling = false;
              settling = true;
              playSound(toppleSound);
              // A bonus angle shows the captions, plays applause and adds 5 points; any other
              // angle plays ohSound.
              if (dropAngle == 185 || dropAngle == 220) {
                showBonusText = true;
                playSound(applauseSound, 0.2f);
                if (playerOneTurn) playerOneScore += 5;
                else playerTwoScore += 5;
                prefs.putInteger("score", prefs.getInteger("score", 0) + (playerOneTurn ? 5 : 0))
                    .flush();
              } else {
                playSound(ohSound, 0.8f);
              }
            }
          }
        }
      } else if (settling) {
        // Settling moves the caption sprites upward. When stackedHeight reaches 500 (0.4 s from
        // 300), a plain landing resets the round and passes the turn. A bonus instead waits on
        // winTimer, hiding the captions at 2 s; at 2.5 s it resets and clears playing so
        // MatchScreen takes over, without passing the turn.
        if (bonusX < 500) bonusX += 150 * delta;
        if (bonusY < 850) bonusY += 150 * delta;
        if (stackedHeight < 500)
          stackedHeight += 500 * delta;
        else {
          stackedHeight = 500;
          if (dropAngle != 185 && dropAngle != 220) {
            resetGame();
            reset();
            resetCamera();
            playerOneTurn = !playerOneTurn;
          } else {
            if (!starSoundPlayed) {
              playSound(starSound);
              starSoundPlayed = true;
            }
            if (winTimer == 0) winTimer = TimeUtils.millis();
            winDelay = (TimeUtils.millis() - winTimer) / 1000f;
            if (winDelay >= 2 && winDelay < 2.5f) {
              showBonusText = false;
            } else if (winDelay >= 2.5f) {
              matchScreen.reset();
              resetGame();
              reset();
              resetCamera();
              playing = false;
            }
          }
        }
      } else if (roundEnding) {
        // After a topple, a 2 s pause on nextRoundTimer, then a reset and a turn change; resetGame
        // clears the timer.
        if (nextRoundTimer == 0) nextRoundTimer = TimeUtils.millis();
        resetSeconds = (TimeUtils.millis() - nextRoundTimer) / 1000f;
        if (resetSeconds >= 2) {
          resetGame();
          reset();
          resetCamera();
          playerOneTurn = !playerOneTurn;
        }
      }
      // The spin step changes by swaySpeed per second; swaySpeed is negated once stepTimer reaches
      // swayLimit, and from then on stepTimer only falls until the topple check.
      if (oscillating) {
        if (stepTimer >= swayLimit)
          swaySpeed = -swaySpeed;
        stepTimer += swaySpeed * delta;
      }
      // These counters advance during the hop and the spin; spinAngle and fallAccumulator change
      // by a fixed amount per frame, and the rest per second.
      if (descending || swinging) {
        if (upperLimit < 600)
          upperLimit += 250 * delta;
        if (lowerLimit > -200)
          lowerLimit -= 250 * delta;
        if (topLimit < 900)
          topLimit += 250 * delta;
        spinAngle += 10;
        fallAccumulator += -4;

        if (bonusScrollX < 500) bonusScrollX += 150 * delta;
        if (bonusScrollY < 850) bonusScrollY += 180 * delta;
      }
    }

    /**
     * Ends the spin when a fling lets go: falling takes over in updatePiece, clearing pieceActive
     * stops the flames, and the pose is reset to a 15-degree tilt at y -4.5 at the current depth.
     */
    private void releasePiece() {
      falling = true;
      pieceActive = false;
      oscillating = false;
      swinging = false;

      // Pick the bonus captions from where the sway was when the piece was released
      if (dropAngle == 185 || dropAngle == 220) {
        // For bonus angles the caption pair depends on the spin at release. While rising,
        // stepTimer under 13 gives C with E, 13 to 15 A with E, up to 16 D with F, and above that
        // B with G. While falling, 16 to 17 gives A with E, 12 to 16 D with F at fallSpeed 7, and
        // under 12 B with G at fallSpeed 5. Values outside these bands keep the previous captions.
        if (swaySpeed > 0) {
          if (stepTimer >= 11 && stepTimer <= 15) {
            if (stepTimer < 13)
              currentTopItem = dropItemC;
            else
              currentTopItem = dropItemA;
            currentBottomItem = dropItemE;
          } else if (stepTimer > 15 && stepTimer <= 16) {
            currentTopItem = dropItemD;
            currentBottomItem = dropItemF;
          } else if (stepTimer > 16) {
            currentTopItem = dropItemB;
            currentBottomItem = dropItemG;
          }
        } else {
          if (stepTimer >= 16 && stepTimer <= 17) {
            currentTopItem = dropItemA;
            currentBottomItem = dropItemE;
          } else if (stepTimer >= 12 && stepTimer <= 16) {
            currentTopItem = dropItemD;
            currentBottomItem = dropItemF;
            fallSpeed = 7;
          } else if (stepTimer < 12) {
            currentTopItem = dropItemB;
            currentBottomItem = dropItemG;
            fallSpeed = 5;
          }
        }
      }

      // stepTimer restarts at 1 for the settled spin-up count in updatePiece.
      stepTimer = 1;
      transform.getTranslation(tmpPosition);
      transform.setToRotation(-1, 0, 0, 15);
      transform.setTranslation(0, -4.5f, tmpPosition.z);

      GameScreen.this.stopSpinSound();
    }

    public void update(float tpf) {
      // timeAccumulator sums the time passed to this piece.
      timeAccumulator += tpf;
      updatePiece(tpf);
    }

    /**
     * Puts the piece back at the start of its lift: rising from height 120 at 1200 per second,
     * spin step 11 with speed 1.4 and limit 17.6, fall speed 9, and the other phase flags off. The
     * transform is not touched, so position and rotation stay as they were.
     */
    public void reset() {
      timeAccumulator = 0;
      liftHeight = 120;
      upperLimit = 280;
      lowerLimit = 280;
      maxHeight = 300;
      topLimit = 230;

      spinAngle = 0;
      fallAccumulator = 90;
      rising = true;
      descending = false;
      liftedUp = false;
      lowered = false;
      swinging = false;
      oscillating = false;
      swayingBack = false;
      swayingForward = false;
      reachedRest = false;
      pendingCheck = false;
      falling = false;
      settled = false;
      active = false;
      liftSpeed = 1200f;
      swaySpeed = 1.4f;
      fallSpeed = 9;
      stepTimer = 11;
      swayTimer = 0;
      swayLimit = 17.6f;
      fallCount = 0;
      rotationBase = 0;
      facingLeft = false;
      swingRight = false;
      reachedLimit = false;
      unstable = false;
    }
  }
}
