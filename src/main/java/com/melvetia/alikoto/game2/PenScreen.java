/*
 * Runs one pen-spinning match screen in which the player and a computer opponent take turns
 * dropping, spinning and releasing a 3D pen model, and hands off to a MatchScreen between rounds.
 * The constructor loads sounds, textures, models and fonts and restores scores, health and the
 * chosen opponent from Preferences. After that, updateScene advances the shared state each frame
 * and drawScene paints the 2D layers, the 3D pen and opponent model, and the score bar. The inner
 * Pen class holds the pen's phase flags and runs updateSwing on the player's turn or updateDrop on
 * the opponent's, reading and writing many of this screen's fields and statics such as playerTurn,
 * the scores and FallingSpike.speed. Gesture callbacks drive grabbing the head and flinging the
 * spinning pen, and while isPlaying is false, input and updates go to the MatchScreen instead.
 */
package com.melvetia.alikoto.game2;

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

/**
 * Acts as its own GestureDetector.GestureListener: the detector built in the constructor routes
 * pan, fling and panStop here, while menu taps and key presses are read by polling Gdx.input in
 * updateScene.
 */
public class PenScreen extends BaseScreen implements GestureDetector.GestureListener
{
  /**
   * Static, so these are shared across instances and reachable from other classes. The constructor
   * clears playerWon, playerLost and quitRequested. isPlaying chooses between the pen round and
   * the MatchScreen in updateScene, drawScene and the gesture callbacks.
   */
  public static boolean isPlaying, playerWon, playerLost, quitRequested, soundEnabled;
  public static Music spinSound, drumSound;
  public static Sound toppleSound, crashSound;
  /**
   * Used directly as the draw widths of the two health-bar fills. The player's default of -199 is
   * negative, so its fill extends leftward from x 216, while the opponent's positive 199 extends
   * rightward from x 264.
   */
  public static float playerHealth, oppHealth;
  /**
   * bannerY is the vertical position of the win or lose banner; it starts at 805, above the
   * 800-unit layout, and slides down to 500 once playerWon or playerLost is set.
   */
  public static int playerScore, oppScore, bannerY;
  public static Vector3 touchPoint;
  /**
   * touchHeld lets updateScene tell the first frame of a press from later ones. playerTurn picks
   * whether Pen.update runs updateSwing or updateDrop, and whether the gesture callbacks respond.
   */
  public static boolean touchHeld, opponentSwinging, levelDone, aimLocked, playerTurn;
  public FallingSpike opponent;
  TextureRegion splashFrame;
  Color savedColor;
  TextureRegion waterRegion;
  public boolean penActive, swipeReady, penDropped, meterVisible, meterPeaked, resetting;
  public boolean enterDone, exitDone;
  /**
   * penHeight is held between 40 and 170 and sets headX to penHeight plus 159. aimOffset is held
   * between -4 and 4 and is the sideways shift applied to the pen's transform on each rendered
   * frame. moveDir holds the negated accelerometer reading taken in updateScene.
   */
  public float penHeight, aimOffset, moveDir, slideSpeed;
  
  public Pen pen;
  float dragBaseX;
  float dragBaseY;
  boolean dragHit;
  /**
   * These timestamps use 0 to mean not started: the first frame that needs a timer stores
   * TimeUtils.millis(), and later frames put the seconds since then into the matching elapsed
   * field.
   */
  long resultStartMs;
  long blinkStartMs;
  long waitStartMs;
  long pauseStartMs;
  
  private int overlayX, overlayY, cameraShift, bubbleY, bubbleTopY;
  private float penScreenY, elapsedTime, targetX, dragX, dragY, headX, headY, releaseX, oppX, oppY;
  /**
   * trailX1 to trailX4 start left of the screen and move left, and trailX5 to trailX8 start right
   * of it and move right. scrollBackground sends each one back to targetX once it passes its
   * start, so the faint bubble copies spread outward from the pen.
   */
  private float trailX1, trailX2, trailX3, trailX4, trailX5, trailX6, trailX7, trailX8;
  private float leanAmount, oppRotation, pulseAlpha;
  private boolean aimMinReached, aimMaxReached, releaseSlideDone, headIdle, releasedHigh, spinStopped, drumsStopped;
  private boolean meterAnimating, headGrabbed, handAttached, oppEntering, bubbleReturning;
  private int aimCycles, effectY;
  private float splashY;
  private boolean zooming, zoomingIn, zoomingOut, showBurst, bonusSoundPlayed, menuOpen, dragFromTop, penFallen, specialTrick;
  /**
   * hintX, hintY, bubbleY and bubbleTopY come from pickRandomTarget. meterFill animates toward
   * meterTarget, and the elapsed fields hold seconds since their timestamps.
   */
  private float hintX, hintY, stretchStartX, meterFill, meterTarget, resultElapsed, blinkElapsed, waitElapsed, pauseElapsed, glowY1, glowY2;
  Vector3 touchPos, flingVector;
  /**
   * Fixed 480 by 800 projection, rebuilt each frame in drawScene; it gives the logical layout that
   * every hard-coded position here uses, whatever the real screen size.
   */
  private final Matrix4 projMatrix = new Matrix4();
  final Vector3 tmpVector = new Vector3();
  Game game;
  GameListener gameListener;
  Random random;
  /**
   * Hit areas in the same 480 by 800 layout, tested against unprojected touch points; the last
   * three sit on the menu panel drawn at x 379.
   */
  Rectangle menuButtonBounds, resumeBounds, exitBounds, soundBounds;
  Preferences prefs;
  /**
   * Phase flags for the turn: aimOscillating lets updateAim sweep penHeight, waitingForGrab means
   * the head can be dragged, and opponentIntro plays the opponent's slide-in before its drop.
   */
  public boolean aimOscillating, waitingForGrab, opponentIntro;
  MatchScreen matchScreen;
  /**
   * Starts at 1000 units per second. updateAim raises it to 2000 after the first lower bound, and
   * only the constructor sets 1000, so it stays at 2000 for the rest of the screen's life.
   */
  public float aimSpeed;
  private SpriteBatch batch;
  OrthographicCamera camera;
  private PerspectiveCamera viewport;
  GestureDetector inputHandler;
  private boolean musicEnabled;
  public Sound dropSound, landSound, slideSound, stretchSound, dragFallSound;
  public Sound applauseSound, starSound, hahaSound, hitSound, penDropSound, whistleSound, ohSound;
  private Texture items1Texture, items4Texture, items2Texture, items11Texture, items5Texture, items9Texture, items10Texture;
  private Texture stoneHoldersTexture, levelsLogosTexture, dadabaItemsTexture, obroniItemsTexture, oldSoldierItemsTexture;
  private Texture waterAnimsTexture, waterAnims2Texture, spinners2Texture;
  private Texture penModelTexture, barrelModelTexture;
  private TextureRegion backgroundRegion;
  TextureRegion skyRegion, ribbonRegion, avatarFrameRegion;
  String opponentName;
  TextureRegion oppAvatarRegion;
  private TextureRegion oppIconRegion, oppBodyRegion, oppPoseRegion, oppAltRegion;
  TextureRegion oppSpecialRegion, effectRegion4, winBannerRegion, loseTextRegion, winTextRegion;
  private TextureRegion penHeadRegion, bonusRegion, extraRegion;
  TextureRegion bubbleFrame1, bubbleFrame2, bubbleFrame3, bubbleFrame4, bubbleFrame5, bubbleFrame6, bubbleFrame7, bubbleFrame8, bubbleFrame9;
  TextureRegion waterFrame1, waterFrame2, waterFrame3, waterFrame4, waterFrame5, waterFrame6, waterFrame7, waterFrame8, waterFrame9;
  TextureRegion stoneRegion1, stoneRegion2, stoneRegion3, indicatorRegion;
  private TextureRegion meterFrameRegion, meterFillRegion, meterTickRegion;
  TextureRegion bottomBarRegion, menuPanelRegion, soundOffRegion, coinRegion, leftBarFrame, rightBarFrame, barFillRegion;
  TextureRegion spareRegion, effectRegion1, effectRegion2, effectRegion3, effectRegion5, effectRegion7, effectRegion6;
  TextureRegion hintRegion, bubbleRegion, floorRegion, fxRegionA, fxRegionB;
  String playerHand;
  private TextureRegion playerHandRegion;
  private Animation bubbleAnim, waterAnim;
  public Model penModel, barrelModel;
  private ModelBatch modelBatch;
  /**
   * Real screen size, read once at construction; renderPen uses screenHeight to rescale projected
   * pixels to the 800-unit layout.
   */
  float screenWidth, screenHeight;
  private final BitmapFont scoreFont, prizeFont, nameFont;
  String playerName, gamePrize;
  /**
   * Floor rotation in degrees, swept back and forth between -95 and -85 by updateScene; wobbleDown
   * records which way it is moving.
   */
  public float wobbleAngle;
  private boolean wobbleDown, specialOpponent;

  /**
   * Builds the screen from saved settings: the starting side, scores, health, sound flags,
   * opponent, player hand, player name and prize all come from Preferences. resetRound at the end
   * creates the first pen and opponent instances, so it must stay after both models are loaded.
   */
  public PenScreen(Game game)
  {
    this.game = game;
    gameListener = game.callbacks;
    random = new Random();
    playerWon = false;
    playerLost = false;
    quitRequested = false;
    bannerY = 805;
    menuButtonBounds = new Rectangle(200.0F, 755.0F, 70.0F, 45.0F);
    resumeBounds = new Rectangle(398.0F, 506.0F, 62.0F, 61.0F);
    exitBounds = new Rectangle(398.0F, 437.0F, 62.0F, 60.0F);
    soundBounds = new Rectangle(398.0F, 367.0F, 62.0F, 60.0F);
    touchHeld = false;
    prefs = Gdx.app.getPreferences("com.melvetia.alikoto.settings.prefs");
    
    // One-shot flag: it is cleared and flushed at once, so only this construction starts with the
    // player's grab phase, and a later construction starts with the opponent's intro.
    if(prefs.getBoolean("isPlayerStartLevelTwo", false))
    {
      prefs.putBoolean("isPlayerStartLevelTwo", false).flush();
      
      playerTurn = true;
      aimOscillating = true;
      waitingForGrab = true;
      opponentIntro = false;
    }
    else
    {
      playerTurn = false;
      aimOscillating = false;
      waitingForGrab = false;
      opponentIntro = true;
    }
    
    // Scores and health carry over between screens through Preferences. When no value is saved,
    // health defaults to -199 and 199, the full bar widths.
    playerScore = prefs.getInteger("currentPlayerScore", 0);
    oppScore = prefs.getInteger("currentOppScore", 0);
    playerHealth = prefs.getFloat("currentPlayerHealth", -199.0F);
    oppHealth = prefs.getFloat("currentOppHealth", 199.0F);
    
    isPlaying = true;
    matchScreen = new MatchScreen();
    aimSpeed = 1000.0F;
    batch = new SpriteBatch();
    // Camera sized to the 480 by 800 layout and shifted by half that size, so its view spans 0 to
    // 480 and 0 to 800. It unprojects touches, and drawScene draws through it only while zooming.
    camera = new OrthographicCamera(480.0F, 800.0F);
    camera.translate(240.0F, 400.0F);
    camera.update();
    // Perspective camera over the real pixel size. alignCamera repositions it each time the pen is
    // rendered, and the opponent model is rendered through it too.
    viewport = new PerspectiveCamera(67.0F, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    inputHandler = new GestureDetector(this);
    // Gestures reach pan, fling and panStop through this detector; show() sets it again whenever
    // the screen is shown.
    Gdx.input.setInputProcessor(inputHandler);
    musicEnabled = prefs.getBoolean("playMusic", true);
    soundEnabled = prefs.getBoolean("playSound", true);
    
    dropSound = Gdx.audio.newSound(Gdx.files.internal("data/drop.ogg"));
    crashSound = Gdx.audio.newSound(Gdx.files.internal("data/crash.ogg"));
    landSound = Gdx.audio.newSound(Gdx.files.internal("data/h33.ogg"));
    toppleSound = Gdx.audio.newSound(Gdx.files.internal("data/topple.ogg"));
    slideSound = Gdx.audio.newSound(Gdx.files.internal("data/slide.ogg"));
    stretchSound = Gdx.audio.newSound(Gdx.files.internal("data/stretch.ogg"));
    dragFallSound = Gdx.audio.newSound(Gdx.files.internal("data/drag_fall.ogg"));
    
    applauseSound = Gdx.audio.newSound(Gdx.files.internal("data/applause.ogg"));
    starSound = Gdx.audio.newSound(Gdx.files.internal("data/star_sound.ogg"));
    hahaSound = Gdx.audio.newSound(Gdx.files.internal("data/haha.ogg"));
    
    hitSound = Gdx.audio.newSound(Gdx.files.internal("data/hit.ogg"));
    // The spin and drum clips are Music rather than Sound, so they can loop, and the sound toggle
    // can pause and resume them.
    spinSound = Gdx.audio.newMusic(Gdx.files.getFileHandle("data/spin.ogg", Files.FileType.Internal));
    drumSound = Gdx.audio.newMusic(Gdx.files.getFileHandle("data/drums.ogg", Files.FileType.Internal));
    drumSound.setVolume(0.5F);
    
    penDropSound = Gdx.audio.newSound(Gdx.files.internal("data/drop.ogg"));
    whistleSound = Gdx.audio.newSound(Gdx.files.internal("data/whistle.ogg"));
    ohSound = Gdx.audio.newSound(Gdx.files.internal("data/oh.ogg"));
    
    spinSound.setVolume(0.5F);
    touchPoint = new Vector3();
    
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
    
    stoneHoldersTexture = new Texture(Gdx.files.internal("data/stone_holders.png"));
    stoneHoldersTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    
    levelsLogosTexture = new Texture(Gdx.files.internal("data/levels_logos.png"));
    levelsLogosTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    
    dadabaItemsTexture = new Texture(Gdx.files.internal("data/dadaba_items.png"));
    dadabaItemsTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    
    obroniItemsTexture = new Texture(Gdx.files.internal("data/nice_obroni_items.png"));
    obroniItemsTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    
    oldSoldierItemsTexture = new Texture(Gdx.files.internal("data/old_soldier_items.png"));
    oldSoldierItemsTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    
    waterAnimsTexture = new Texture(Gdx.files.internal("data/water_anims.png"));
    waterAnimsTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    
    waterAnims2Texture = new Texture(Gdx.files.internal("data/water_anims2.png"));
    waterAnims2Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    
    spinners2Texture = new Texture(Gdx.files.internal("data/spinners2.png"));
    spinners2Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    
    backgroundRegion = new TextureRegion(items11Texture, 543, 222, 480, 800);
    
    skyRegion = new TextureRegion(waterAnims2Texture, 543, 0, 480, 428);
    
    ribbonRegion = new TextureRegion(waterAnims2Texture, 540, 530, 483, 28);
    
    avatarFrameRegion = new TextureRegion(levelsLogosTexture, 465, 0, 160, 153);
    
    // Each opponent branch fills the avatar, icon, body, pose and alt regions. Two branches also
    // swap hahaSound for another clip. Three set specialOpponent, which changes the intro heights
    // and rotations and mirrors the pose sprite when it is drawn.
    opponentName = prefs.getString("oppName", "Kofi");
    
    if(opponentName.equals("Jack"))
    {
      oppAvatarRegion = new TextureRegion(levelsLogosTexture, 934, 82, 85, 96);
      oppIconRegion = new TextureRegion(oldSoldierItemsTexture, 18, 864, 306, 159);
      
      oppBodyRegion = new TextureRegion(spinners2Texture, 637, 47, 333, 363);
      oppPoseRegion = new TextureRegion(oldSoldierItemsTexture, 36, 314, 157, 306);
      oppAltRegion = new TextureRegion(oldSoldierItemsTexture, 720, 12, 293, 264);
    }
    else if(opponentName.equals("Ama"))
    {
      oppAvatarRegion = new TextureRegion(levelsLogosTexture, 935, 179, 77, 95);
      oppIconRegion = new TextureRegion(dadabaItemsTexture, 10, 5, 277, 262);
      
      oppBodyRegion = new TextureRegion(spinners2Texture, 292, 122, 282, 275);
      oppPoseRegion = new TextureRegion(dadabaItemsTexture, 0, 286, 288, 267);
      oppAltRegion = new TextureRegion(dadabaItemsTexture, 300, 592, 257, 248);
      
      hahaSound = Gdx.audio.newSound(Gdx.files.internal("data/female_haha.ogg"));
    }
    else if(opponentName.equals("Prof. Allotey"))
    {
      oppAvatarRegion = new TextureRegion(levelsLogosTexture, 936, 273, 84, 92);
      oppIconRegion = new TextureRegion(items2Texture, 365, 685, 302, 344);
      oppBodyRegion = new TextureRegion(spinners2Texture, 0, 64, 223, 317);
      oppPoseRegion = new TextureRegion(items2Texture, 758, 382, 224, 293);
      oppAltRegion = new TextureRegion(items2Texture, 729, 45, 224, 244);
      specialOpponent = true;
    }
    else if(opponentName.equals("Kobby"))
    {
      oppAvatarRegion = new TextureRegion(levelsLogosTexture, 936, 367, 85, 74);
      oppIconRegion = new TextureRegion(obroniItemsTexture, 320, 72, 352, 145);
      oppBodyRegion = new TextureRegion(spinners2Texture, 0, 460, 285, 329);
      oppPoseRegion = new TextureRegion(obroniItemsTexture, 40, 283, 192, 283);
      oppAltRegion = new TextureRegion(obroniItemsTexture, 40, 283, 192, 283);
    }
    else if(opponentName.equals("Uncle Ebo"))
    {
      oppAvatarRegion = new TextureRegion(levelsLogosTexture, 936, 441, 84, 85);
      oppIconRegion = new TextureRegion(items2Texture, 365, 685, 302, 344);
      oppBodyRegion = new TextureRegion(spinners2Texture, 0, 64, 223, 317);
      oppPoseRegion = new TextureRegion(items2Texture, 758, 382, 224, 293);
      oppAltRegion = new TextureRegion(items2Texture, 729, 45, 224, 244);
      specialOpponent = true;
    }
    else if(opponentName.equals("Kareem"))
    {
      oppAvatarRegion = new TextureRegion(levelsLogosTexture, 936, 527, 82, 85);
      oppIconRegion = new TextureRegion(items5Texture, 318, 12, 213, 262);
      oppBodyRegion = new TextureRegion(spinners2Texture, 639, 443, 351, 307);
      oppPoseRegion = new TextureRegion(items5Texture, 540, 0, 250, 262);
      oppAltRegion = new TextureRegion(items5Texture, 318, 12, 213, 262);
    }
    else if(opponentName.equals("Abena"))
    {
      oppAvatarRegion = new TextureRegion(levelsLogosTexture, 936, 611, 84, 84);
      oppIconRegion = new TextureRegion(dadabaItemsTexture, 10, 5, 277, 262);
      oppBodyRegion = new TextureRegion(spinners2Texture, 292, 122, 282, 275);
      oppPoseRegion = new TextureRegion(dadabaItemsTexture, 0, 286, 288, 267);
      oppAltRegion = new TextureRegion(dadabaItemsTexture, 300, 592, 257, 248);
      
      hahaSound = Gdx.audio.newSound(Gdx.files.internal("data/female_haha.ogg"));
    }
    else if(opponentName.equals("Kofi"))
    {
      oppAvatarRegion = new TextureRegion(levelsLogosTexture, 936, 694, 88, 99);
      oppIconRegion = new TextureRegion(items2Texture, 365, 685, 302, 344);
      oppBodyRegion = new TextureRegion(spinners2Texture, 0, 64, 223, 317);
      oppPoseRegion = new TextureRegion(items2Texture, 758, 382, 224, 293);
      oppAltRegion = new TextureRegion(items2Texture, 729, 45, 224, 244);
      specialOpponent = true;
    }
    else if(opponentName.equals("Shaka Zulu"))
    {
      oppAvatarRegion = new TextureRegion(levelsLogosTexture, 939, 877, 77, 91);
      oppIconRegion = new TextureRegion(items5Texture, 318, 12, 213, 262);
      oppBodyRegion = new TextureRegion(spinners2Texture, 639, 443, 351, 307);
      oppPoseRegion = new TextureRegion(items5Texture, 540, 0, 250, 262);
      oppAltRegion = new TextureRegion(items5Texture, 318, 12, 213, 262);
    }
    
    // oppSpecialRegion is created only for special opponents, and drawScene reads it only inside a
    // specialOpponent branch.
    if(specialOpponent)
      oppSpecialRegion = new TextureRegion(spinners2Texture, 4, 838, 246, 183);
    
    effectRegion4 = new TextureRegion(items9Texture, 2, 749, 263, 132);
    
    winBannerRegion = new TextureRegion(items9Texture, 0, 0, 480, 99);
    
    loseTextRegion = new TextureRegion(levelsLogosTexture, 706, 527, 202, 30);
    
    winTextRegion = new TextureRegion(levelsLogosTexture, 750, 574, 156, 31);
    
    penHeadRegion = new TextureRegion(items10Texture, 5, 440, 169, 182);
    
    bonusRegion = new TextureRegion(items4Texture, 559, 255, 76, 60);
    
    extraRegion = new TextureRegion(items5Texture, 509, 761, 175, 96);
    
    bubbleFrame1 = new TextureRegion(items10Texture, 330, 0, 104, 112);
    bubbleFrame2 = new TextureRegion(items10Texture, 441, 0, 107, 114);
    bubbleFrame3 = new TextureRegion(items10Texture, 559, 0, 116, 116);
    bubbleFrame4 = new TextureRegion(items10Texture, 684, 0, 121, 118);
    bubbleFrame5 = new TextureRegion(items10Texture, 816, 0, 129, 120);
    bubbleFrame6 = new TextureRegion(items10Texture, 8, 115, 135, 122);
    bubbleFrame7 = new TextureRegion(items10Texture, 160, 118, 136, 125);
    bubbleFrame8 = new TextureRegion(items10Texture, 307, 120, 134, 126);
    bubbleFrame9 = new TextureRegion(items10Texture, 461, 119, 133, 125);
    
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
    
    stoneRegion1 = new TextureRegion(stoneHoldersTexture, 792, 323, 228, 218);
    stoneRegion2 = new TextureRegion(stoneHoldersTexture, 0, 628, 158, 256);
    stoneRegion3 = new TextureRegion(stoneHoldersTexture, 169, 652, 197, 244);
    
    indicatorRegion = new TextureRegion(items1Texture, 0, 983, 233, 41);
    
    meterFrameRegion = new TextureRegion(items10Texture, 12, 658, 14, 348);
    meterFillRegion = new TextureRegion(items10Texture, 57, 665, 11, 342);
    
    meterTickRegion = new TextureRegion(items10Texture, 85, 922, 36, 4);
    
    bottomBarRegion = new TextureRegion(items10Texture, 190, 485, 480, 106);
    
    menuPanelRegion = new TextureRegion(items10Texture, 729, 749, 102, 208);
    soundOffRegion = new TextureRegion(items10Texture, 684, 989, 30, 33);
    
    coinRegion = new TextureRegion(items10Texture, 915, 202, 102, 71);
    
    leftBarFrame = new TextureRegion(items10Texture, 86, 826, 228, 18);
    rightBarFrame = new TextureRegion(items10Texture, 92, 854, 228, 18);
    barFillRegion = new TextureRegion(items10Texture, 93, 886, 199, 9);
    
    /* Effect Regions */
    spareRegion = new TextureRegion(items10Texture, 714, 438, 310, 150);
    
    effectRegion1 = new TextureRegion(items4Texture, 5, 4, 200, 111);
    effectRegion2 = new TextureRegion(items4Texture, 404, 11, 189, 70);
    effectRegion3 = new TextureRegion(items4Texture, 610, 9, 187, 76);
    effectRegion4 = new TextureRegion(items4Texture, 811, 1, 214, 79);
    effectRegion5 = new TextureRegion(items4Texture, 370, 477, 197, 36);
    effectRegion7 = new TextureRegion(items4Texture, 824, 461, 177, 54);
    effectRegion6 = new TextureRegion(items4Texture, 634, 457, 107, 90);
    
    hintRegion = new TextureRegion(levelsLogosTexture, 273, 703, 54, 41);
    bubbleRegion = new TextureRegion(levelsLogosTexture, 489, 719, 118, 48);
    floorRegion = new TextureRegion(waterAnims2Texture, 544, 563, 482, 466);
    
    // Defaults for the two burst overlays; startDrop or pickRandomPose replace them according to
    // how the pen was released.
    fxRegionA = effectRegion4;
    fxRegionB = effectRegion5;
    
    // The hand name picks the small icon drawn in the score bar, and later picks which per-hand
    // win or loss counter to increase.
    playerHand = prefs.getString("playerOneHand", "kubolor");
    if(playerHand.equals("kubolor"))
    {
      playerHandRegion = new TextureRegion(items2Texture, 365, 685, 302, 344);
    }
    else if(playerHand.equals("odeneho"))
    {
      playerHandRegion = new TextureRegion(obroniItemsTexture, 320, 72, 352, 145);
    }
    else if(playerHand.equals("dadaba"))
    {
      playerHandRegion = new TextureRegion(dadabaItemsTexture, 10, 5, 277, 262);
    }
    else if(playerHand.equals("opeimu"))
    {
      playerHandRegion = new TextureRegion(items5Texture, 318, 12, 213, 262);
    }
    else if(playerHand.equals("oldSoldier"))
    {
      playerHandRegion = new TextureRegion(oldSoldierItemsTexture, 18, 864, 306, 159);
    }
    
    // Nine bubble frames at 0.2 s in ping-pong order give a 16-step loop of 3.2 s. renderPlayer
    // samples it at twice elapsedTime, so the bubbles cycle every 1.6 s. The water loop, at 0.1 s
    // per frame, also lasts 1.6 s.
    this.bubbleAnim = new Animation(0.2F, this.bubbleFrame1, this.bubbleFrame2, this.bubbleFrame3, this.bubbleFrame4, this.bubbleFrame5, this.bubbleFrame6, this.bubbleFrame7, this.bubbleFrame8, this.bubbleFrame9);
    this.bubbleAnim.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
    
    this.waterAnim = new Animation(0.1F, this.waterFrame1, this.waterFrame2, this.waterFrame3, this.waterFrame4, this.waterFrame5, this.waterFrame6, this.waterFrame7, this.waterFrame8, this.waterFrame9);
    this.waterAnim.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
    
    // Both models are loaded from OBJ files and given a mipmapped RGB565 texture as the diffuse of
    // their first material. The textures are kept in fields so markDisposed can free them.
    ObjLoader loader = new ObjLoader();
    penModel = loader.loadModel(Gdx.files.internal("data/pen_top_b.obj"));
    Texture texture = new Texture(Gdx.files.internal("data/pen_top_b_texture.png"), Pixmap.Format.RGB565, true);
    texture.setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Linear);
    penModel.materials.get(0).set(TextureAttribute.createDiffuse(texture));
    penModelTexture = texture;
    
    barrelModel = loader.loadModel(Gdx.files.internal("data/barrel.obj"));
    Texture texture2 = new Texture(Gdx.files.internal("data/platform_texture.png"), Pixmap.Format.RGB565, true);
    texture2.setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Linear);
    barrelModel.materials.get(0).set(TextureAttribute.createDiffuse(texture2));
    barrelModelTexture = texture2;
    
    modelBatch = new ModelBatch();
    screenWidth = Gdx.graphics.getWidth();
    screenHeight = Gdx.graphics.getHeight();
    
    scoreFont = new BitmapFont(Gdx.files.internal("data/arial30_white.fnt"), Gdx.files.internal("data/arial30_white.png"), false);
    prizeFont = new BitmapFont(Gdx.files.internal("data/arial30.fnt"), Gdx.files.internal("data/arial30.png"), false);
    nameFont = new BitmapFont(Gdx.files.internal("data/arial15.fnt"), Gdx.files.internal("data/arial15.png"), false);

    // Names longer than 10 characters are cut to their first 10 and given two dots, so a
    // 12-character name shows as 10 characters plus "..". Opponent names are cut at 14 in the same
    // way.
    playerName = prefs.getString("playerName", "(You)");
    if(playerName.length() > 10)
      playerName = playerName.substring(0, 10) + "..";
    
    if(opponentName.length() > 14)
      opponentName = opponentName.substring(0, 14) + "..";
    
    // The prize string gets a thousands comma when it has 4 or 5 digits: 1000 becomes 1,000 and
    // 25000 becomes 25,000. drawScene draws the prize only when the formatted length is 5 or 6, so
    // other lengths show no prize text.
    gamePrize = prefs.getString("gamePrize", "1000");
    if(gamePrize.length() == 4)
      gamePrize = new StringBuilder(gamePrize).insert(1, ",").toString();
    else if(gamePrize.length() == 5)
      gamePrize = new StringBuilder(gamePrize).insert(2, ",").toString();
    
    wobbleAngle = -90.0F;
    wobbleDown = false;
    resetRound();
  }
  
  /**
   * Draws the 3D pen through the perspective camera. Transform changes here build on the previous
   * frame's. Translating by aimOffset on each call makes aimOffset a sideways speed per rendered
   * frame, and rotating by swingPhase about the (0,1,0) axis makes swingPhase the spin in degrees
   * per frame. drawScene calls this only while pen.active is set.
   */
  private void renderPen(GL20 gl, float delta)
  {
    // Two GL capabilities are switched on for the model pass and switched off again after it,
    // before any sprites are drawn.
    gl.glEnable(2929);
    gl.glEnable(2884);
    
    alignCamera(this.pen);
    
    modelBatch.begin(viewport);
    pen.transform.translate(aimOffset, 0.0F, 0.0F);
    
    if(pen.swayingActive && !pen.stopped)
    {
      pen.transform.rotate(0.0F, 1.0F, 0.0F, pen.swingPhase);
      
      // Once the spin drops below 10 degrees per frame, each frame also tips the pen a further 1.2
      // degrees about the (1,0,0) axis, so it leans more as it slows.
      if(pen.swingPhase < 10.0F)
        pen.transform.rotate(1.0F, 0.0F, 0.0F, 1.2F);
    }
    
    // In flight, before swinging, the pen turns by swingTime degrees per frame about (0,0,1).
    // updateSwing and updateDrop keep increasing swingTime, so the turn speeds up until the angle
    // they test reaches its target. After that, it spins about (0,1,0) with a 1-degree tip per
    // frame.
    if(pen.flying)
    {
      if(pen.swinging)
      {
        pen.transform.rotate(0.0F, 1.0F, 0.0F, pen.swingPhase);
        pen.transform.rotate(1.0F, 0.0F, 0.0F, 1.0F);
      }
      else
      {
        pen.transform.rotate(0.0F, 0.0F, 1.0F, pen.swingTime);
      }
    }
    modelBatch.render(pen);
    modelBatch.end();
    
    Gdx.gl.glDisable(2884);
    Gdx.gl.glDisable(2929);
    
    if(pen.landed)
    {
      // Project the pen onto the screen to place the splash sprites under it
      penScreenY = viewport.project(pen.position).b - pen.baseY * 32.0F;
      
      // The projected value, less 32 per unit of model height, is rescaled from screen pixels to
      // the 800-unit layout and lowered by an offset that depends on screen height. For example, a
      // projected 900 with baseY 2 on a 1600-pixel screen gives 836 times 0.5, which is 418, then
      // 303 after the 115 offset. The result feeds the bubbles, the hand and the swipe anchor.
      splashY = penScreenY * (800.0F / screenHeight);
      
      if(screenHeight < 800.0F)
        splashY = splashY - 50.0F;
      else if(screenHeight < 1000.0F)
        splashY = splashY - 75.0F;
      else
        splashY = splashY - 115.0F;
    }
  }
  
  /**
   * Draws the 2D parts tied to the pen in their own sprite pass; drawScene calls this only while
   * penActive is set. Before lowerDone, it draws the head sprite at x penHeight and y liftHeight,
   * turned 110 degrees, which shows the dropping phase's lift and lower. Once landed, it draws two
   * bubble frames at targetX and eight fainter copies at the trail positions.
   */
  private void renderPlayer(Pen pen)
  {
    batch.a(projMatrix);
    batch.b();
    batch.h();
    
    if(!pen.flying)
    {
      if(!pen.lowerDone)
      {
        batch.draw(penHeadRegion, penHeight, pen.liftHeight, 130F, 140F, 130F, 140F, 1.0F, 1.0F, 110F, true);
      }
      else if(pen.landed)
      {
        // The batch colour is kept so that only its alpha changes: 0.65 for the two main bubbles
        // and 0.35 for the trail copies, which sit 20 to 35 units above splashY in pairs.
        savedColor = batch.getColor();
        
        batch.setColor(savedColor.r, savedColor.g, savedColor.b, 0.65F);
        splashFrame = bubbleAnim.getKeyFrame(elapsedTime * 2, true);
        batch.draw(splashFrame, targetX, splashY, splashFrame.d() / 1.1F, splashFrame.e() / 1.1F);
        batch.draw(splashFrame, targetX - 42, splashY, splashFrame.d() / 1.1F, splashFrame.e() / 1.1F);
        
        batch.setColor(savedColor.r, savedColor.g, savedColor.b, 0.35F);
        batch.draw(splashFrame, trailX1, splashY + 20, splashFrame.d(), splashFrame.e());
        batch.draw(splashFrame, trailX2, splashY + 25, splashFrame.d(), splashFrame.e());
        batch.draw(splashFrame, trailX3, splashY + 30, splashFrame.d(), splashFrame.e());
        batch.draw(splashFrame, trailX4, splashY + 35, splashFrame.d(), splashFrame.e());
        
        batch.draw(splashFrame, trailX5, splashY + 20, splashFrame.d(), splashFrame.e());
        batch.draw(splashFrame, trailX6, splashY + 25, splashFrame.d(), splashFrame.e());
        batch.draw(splashFrame, trailX7, splashY + 30, splashFrame.d(), splashFrame.e());
        batch.draw(splashFrame, trailX8, splashY + 35, splashFrame.d(), splashFrame.e());
      }
    }
    batch.d();
  }
  
  /**
   * Copies one component of the pen's translation into the camera position and direction, keeping
   * the other components fixed, so the view tracks the pen along that axis. update() rebuilds the
   * camera matrices before the model batch uses them.
   */
  private void alignCamera(Pen pen)
  {
    pen.transform.getTranslation(tmpVector);
    
    viewport.position.a(tmpVector.a, 6.0F, 2.0F);
    viewport.direction.a(tmpVector.a, 0.0F, -4.0F).c(viewport.position).c();
    
    viewport.update();
  }
  
  /**
   * Animates the landing hint. pulseAlpha climbs 0.5 per second to 1 and then drops back to 0.2, a
   * 1.6 s pulse. bubbleY bounces between bubbleTopY minus 40 and bubbleTopY at 80 units per
   * second. bubbleY is an int, so each compound step is truncated: at the capped delta of 1/30 s
   * it moves 2 units per frame, not 2.67.
   */
  private void updateSpinner(float delta)
  {
    if(pulseAlpha < 1.0F)
      pulseAlpha += 0.5F * delta;
    
    if(pulseAlpha >= 1.0F)
      pulseAlpha = 0.2F;
    
    if(!bubbleReturning)
    {
      if(this.bubbleY < this.bubbleTopY)
      {
        this.bubbleY += (80F * delta);
      }
      else
      {
        this.bubbleY = this.bubbleTopY;
        bubbleReturning = true;
      }
    }
    else
    {
      if(bubbleY > bubbleTopY - 40)
      {
        this.bubbleY -= (80F * delta);
      }
      else
      {
        this.bubbleY = this.bubbleTopY - 40;
        bubbleReturning = false;
      }
    }
  }
  
  /**
   * Sweeps penHeight down to 40 and then up to 170 at moveDir times aimSpeed, so the direction
   * follows the device tilt. aimCycles counts lower bounds. After the first and second upper
   * bounds, the lower flag is cleared so the sweep runs again. After the third, both flags stay
   * set, which ends the grab phase and activates the pen. Trace: min (cycles 1), max, min (2),
   * max, min (3), max, done.
   */
  private void updateAim(float delta)
  {
    if(!aimMinReached)
    {
      if(penHeight > 40.0F)
      {
        penHeight += (moveDir * aimSpeed) * delta;
      }
      else
      {
        aimMinReached = true;
        aimMaxReached = false;
        aimSpeed = 2000.0F;
        aimCycles++;
      }
    }
    else if(!aimMaxReached)
    {
      if(penHeight < 170.0F)
      {
        penHeight += (moveDir * aimSpeed) * delta;
      }
      else
      {
        aimMaxReached = true;
        if(aimCycles < 3) {
          aimMinReached = false;
        }
      }
    }
    if((aimMinReached) && (aimMaxReached))
    {
      aimOscillating = false;
      waitingForGrab = false;
      aimMinReached = false;
      aimMaxReached = false;
      aimCycles = 0;
      penActive = true;
    }
  }
  
  /**
   * Returns the per-round fields to their starting values, picks a new hint target and a random
   * opponent x of 145 or 300, and replaces the pen and the opponent with fresh model instances. It
   * leaves scores, health, playerTurn, aimOscillating, waitingForGrab and opponentIntro to its
   * callers, which set them right after.
   */
  private void resetRound()
  {
    this.bubbleReturning = false;
    this.cameraShift = 0;
    this.zooming = false;
    this.zoomingIn = false;
    this.zoomingOut = false;
    this.headGrabbed = false;
    this.menuOpen = false;
    this.dragFromTop = false;
    this.headIdle = true;
    glowY1 = 150.0F;
    glowY2 = 300.0F;
    this.penHeight = 130.0F;
    dragX = 300;
    dragY = 150;
    headX = 300;
    headY = 150;
    this.aimOffset = 0.0F;
    this.leanAmount = 10.0F;
    overlayX = 150;
    effectY = 300;
    overlayY = 300;
    this.spinStopped = false;
    this.drumsStopped = false;
    this.aimCycles = 0;
    this.resultStartMs = 0L;
    resultElapsed = 0.0F;
    this.blinkStartMs = 0L;
    blinkElapsed = 0.0F;
    this.pauseStartMs = 0L;
    pauseElapsed = 0.0F;
    this.waitStartMs = 0L;
    waitElapsed = 0.0F;
    // The trail x values start just outside the 480-unit width, and splashY starts well below the
    // screen, so none of these copies show until the pen lands and scrollBackground moves them to
    // targetX.
    trailX1 = -150;
    trailX2 = -180;
    trailX3 = -210;
    trailX4 = -240;
    trailX5 = 490;
    trailX6 = 520;
    trailX7 = 550;
    trailX8 = 580;
    splashY = -300;
    this.penActive = false;
    this.aimMinReached = false;
    this.aimMaxReached = false;
    this.swipeReady = false;
    this.releasedHigh = false;
    this.penDropped = false;
    this.releaseSlideDone = false;
    this.meterVisible = false;
    this.meterAnimating = false;
    this.meterPeaked = false;
    showBurst = false;
    bonusSoundPlayed = false;
    this.resetting = false;
    levelDone = false;
    penFallen = false;
    oppY = 300;
    this.oppRotation = -90.0F;
    this.enterDone = false;
    this.exitDone = false;
    this.specialTrick = false;
    this.slideSpeed = 90.0F;
    if(this.random.nextInt(2) == 0)
      oppX = 145;
    else
      oppX = 300;
    this.handAttached = false;
    this.oppEntering = false;
    pulseAlpha = 0.0F;
    pickRandomTarget();
    createPlayerPen();
    createOpponent();
  }
  
  /**
   * Moves the four left trail copies left and the four right ones right at 150 units per second; a
   * copy that passes its start value jumps back to targetX. For example, with targetX 210, trailX1
   * takes 360 divided by 150, which is 2.4 s, to pass -150 and return.
   */
  private void scrollBackground(float delta)
  {
    if(trailX1 > -150)
      trailX1 -= 150.0F * delta;
    else
      trailX1 = targetX;
    if(trailX2 > -180)
      trailX2 -= 150.0F * delta;
    else
      trailX2 = targetX;
    if(trailX3 > -210)
      trailX3 -= 150.0F * delta;
    else
      trailX3 = targetX;
    if(trailX4 > -240)
      trailX4 -= 150.0F * delta;
    else
      trailX4 = targetX;
    
    if(trailX5 < 490)
      trailX5 += 150.0F * delta;
    else
      trailX5 = targetX;
    if(trailX6 < 520)
      trailX6 += 150.0F * delta;
    else
      trailX6 = targetX;
    if(trailX7 < 550)
      trailX7 += 150.0F * delta;
    else
      trailX7 = targetX;
    if(trailX8 < 580)
      trailX8 += 150.0F * delta;
    else {
      trailX8 = targetX;
    }
  }
	 
  /**
   * Chooses one of four hint placements. Each starts bubbleY 30 below bubbleTopY, inside the
   * bounce range that updateSpinner uses.
   */
  private void pickRandomTarget()
  {
    switch(this.random.nextInt(4))
    {
      case 0: 
        hintX = 200.0F;
        hintY = 200.0F;
        bubbleY = 230;
        bubbleTopY = 260;
        
        break;
      case 1: 
        hintX = 200.0F;
        hintY = 250.0F;
        bubbleY = 480;
        bubbleTopY = 510;
        
        break;
      case 2: 
        hintX = 240.0F;
        hintY = 450.0F;
        bubbleY = 480;
        bubbleTopY = 510;
        
        break;
      case 3: 
        hintX = 240.0F;
        hintY = 200.0F;
        bubbleY = 230;
        bubbleTopY = 260;
    }
  }
  
  /**
   * A new Pen at offset (0, -9.5, -4), turned half a degree about (0,0,-1) and 35 degrees about
   * (-1,0,0), then scaled to 0.9. startDrop and the final resting pose later replace this
   * rotation.
   */
  private void createPlayerPen()
  {
    pen = new Pen(this.penModel, 0.0F, -9.5F, -4.0F);
    
    pen.transform.rotate(0.0F, 0.0F, -1.0F, -0.5F);
    pen.transform.rotate(-1.0F, 0.0F, 0.0F, 35.0F);
    
    pen.transform.scale(0.9F, 0.9F, 0.9F);
  }
	 
  /**
   * The opponent model sits further back at depth -35, turned 100 degrees about (0,0,1) and scaled
   * unevenly. updateScene calls its update and drawScene its render.
   */
  private void createOpponent()
  {
    opponent = new FallingSpike(barrelModel, 0.0F, -2.0F, -35.0F, 1);
    
    opponent.transform.rotate(0.0F, 0.0F, 1.0F, 100.0F);
    opponent.transform.scale(1.4F, 1.5F, 1.3F);
  }
  
  /**
   * Called on each frame that key code 4 is held, and toggles the menu at most once per half
   * second. The first call stores blinkStartMs and toggles. Later calls only measure, and once 0.5
   * s has passed the timestamp is cleared, so the next call toggles again; holding the key toggles
   * about twice a second.
   */
  private void blinkIndicator()
  {
    if(this.blinkStartMs == 0L)
    {
      blinkStartMs = TimeUtils.millis();
      menuOpen = !menuOpen;
      playSound(dropSound);
    }
    blinkElapsed = ((float)(TimeUtils.millis() - blinkStartMs) / 1000.0F);
    if(blinkElapsed >= 0.5F)
    {
      blinkStartMs = 0L;
      blinkElapsed = 0.0F;
    }
  }
  
  private void stopSounds()
  {
    stopSpin();
    stopDrums();
  }
  
  /**
   * spinStopped makes the stop happen once per start, and the code that starts the clip clears it
   * again. With sound off, this leaves the clip as it is.
   */
  private void stopSpin()
  {
    if((soundEnabled) && (!spinStopped))
    {
      spinSound.setVolume(0.0F);
      spinSound.stop();
      spinStopped = true;
    }
  }
  
  /**
   * Same once-per-start guard as stopSpin, using drumsStopped.
   */
  private void stopDrums()
  {
    if((soundEnabled) && (!drumsStopped))
    {
      drumSound.stop();
      drumsStopped = true;
    }
  }
  
  /**
   * camera.zoom moves between 1.0 and 0.15 in steps of 0.008 per frame. That is 107 frames each way,
   * about 3.6 s at 30 fps.
   */
  private void updateCameraZoomOut()
  {
    if(this.zooming)
    {
      if(this.zoomingIn)
      {
        if(camera.zoom > 0.15F)
        {
          camera.zoom -= 0.008F;
        }
        else
        {
          this.camera.zoom = 0.15F;
          this.zoomingIn = false;
          this.zoomingOut = true;
        }
      }
      else if(this.zoomingOut)
      {
        if(camera.zoom < 1.0F)
        {
          camera.zoom += 0.008F;
        }
        else
        {
          // resetCamera also clears zooming, which sends drawScene back to the fixed projMatrix.
          resetCamera();
          this.zoomingOut = false;
        }
      }
    }
  }
  
  /**
   * Swaps in a new camera rather than restoring zoom on the old one, so any zoom change is
   * dropped. pan and fling call this to end a zoom as soon as the player touches.
   */
  private void resetCamera()
  {
    camera.zoom = 1.0F;
    this.zooming = false;
    camera = new OrthographicCamera(480.0F, 800.0F);
    camera.translate(240.0F, 400.0F);
    camera.update();
  }
  
  /**
   * Maps the magnitude of the fling's a component onto the meter's 342-unit height, with 2300 as
   * full scale: 1150 gives 171, and anything above 2300 is capped at 342. Clearing meterFill first
   * makes the meter rise again from zero.
   */
  private float computeDropPower()
  {
    meterFill = 0.0F;
    float power = Math.abs(flingVector.a) * 342.0F / 2300.0F;
    return power > 342.0F ? 342.0F : power;
  }
  
  /**
   * Sets pen.targetAngle, not a height, from the same fling magnitude scaled to 300. Below 160
   * gives 80, 160 to 210 gives 185, above 210 up to 230 gives 220, and above 230 gives 85. In
   * fling units the bands break at about 1227, 1610 and 1763; for example, 1300 scales to 169.6
   * and picks 185. In updateSwing, only 185 and 220 earn the bonus.
   */
  private void setPenHeight()
  {
    float realPercent = Math.abs(flingVector.a) * 300.0F / 2300.0F;
    if(realPercent < 160.0F)
    {
      pen.targetAngle = 80.0F;
    }
    else if((realPercent >= 160.0F) && (realPercent <= 210.0F))
    {
      pen.targetAngle = 185.0F;
    }
    else if((realPercent > 210.0F) && (realPercent <= 230.0F))
    {
      pen.targetAngle = 220.0F;
    }
    else if(realPercent > 230.0F)
    {
      pen.targetAngle = 85.0F;
    }
  }
  
  // Chooses the effect regions for the opponent's trick and returns its swing threshold
  private float pickRandomPose()
  {
    float trickMoment = 11.0F;
    fxRegionA = effectRegion4;
    fxRegionB = effectRegion7;
    // Case 3 keeps the default threshold of 11 and the default regions. Cases 4 and 5 set
    // specialTrick, which makes updateDrop trigger the hand when swingPhase rises above the
    // threshold instead of falling below it.
    switch(new Random().nextInt(6))
    {
      case 0: 
        fxRegionA = effectRegion3;
        fxRegionB = effectRegion5;
        trickMoment = 13.0F;
        break;
      case 1: 
        fxRegionA = effectRegion1;
        fxRegionB = effectRegion5;
        trickMoment = 12.5F;
        break;
      case 2: 
        fxRegionA = effectRegion4;
        fxRegionB = effectRegion7;
        trickMoment = 12.0F;
        break;
      case 3: 
        fxRegionA = effectRegion4;
        fxRegionB = effectRegion7;
        break;
      case 4: 
        specialTrick = true;
        fxRegionA = effectRegion1;
        fxRegionB = effectRegion5;
        trickMoment = 14.0F;
        break;
      case 5: 
        specialTrick = true;
        fxRegionA = effectRegion2;
        fxRegionB = effectRegion6;
        trickMoment = 16.0F;
        break;
    }
    return trickMoment;
  }
  
  /**
   * Reclaims input each time the screen is shown, so gestures reach this screen again after
   * another processor was set.
   */
  @Override
  public void show()
  {
    super.show();
    if(inputHandler != null)
    {
      Gdx.input.setInputProcessor(inputHandler);
    }
  }
  
  /**
   * Plays only while the static soundEnabled flag is on; the overload below does the same with a
   * given volume.
   */
  public void playSound(Sound sound)
  {
    if(soundEnabled) {
      sound.play(1.0F);
    }
  }
  
  public void playSound(Sound sound, float volume)
  {
    if(soundEnabled) {
      sound.play(volume);
    }
  }
  
  @Override
  public boolean longPress(float x, float y)
  {
    return false;
  }
  
  /**
   * Handles drags on the player's turn only. While a round is playing, it moves the head in the
   * grab phase or records a drag across the spinning pen in the swipe phase; otherwise it forwards
   * the unprojected point to matchScreen. Any pan first ends a running zoom by resetting the
   * camera. Returns true on the player's turn, except false while the released head is still
   * dropping back.
   */
  @Override
  public boolean pan(float x, float y, float deltaX, float deltaY)
  {
    boolean handled = false;
    if(playerTurn)
    {
      touchPos = new Vector3(x, y, 0.0F);
      camera.unproject(touchPos);
      if(isPlaying)
      {
        if(this.zooming)
        {
          resetCamera();
        }
        
        if(this.resetting) {
          return handled;
        }
        
        if(this.waitingForGrab)
        {
          if(!headGrabbed)
          {
            // The grab box around the head is 210 units in each direction, from 100 below to 110
            // above headX and headY; a drag that starts outside it leaves the head where it is.
            if((touchPos.a >= headX - 100.0F) && (touchPos.a <= headX + 110.0F) && 
              (touchPos.b >= headY - 100.0F) && (touchPos.b <= headY + 110.0F))
            {
              headGrabbed = true;
              headIdle = false;
              aimOscillating = false;
              
              dragX = touchPos.a;
              dragY = touchPos.b;
              
              // dragX is kept between 70 and 422, matching the limits used while the grabbed head
              // is being dragged.
              if(dragX < 70.0F) {
                dragX = 70.0F;
              }
              if(dragX > 480 - 58) {
                dragX = (480 - 58);
              }
            }
          }
          else
          {
            headIdle = false;
            dragX = touchPos.a;
            dragY = touchPos.b;
            
            if(dragX < 70.0F) {
              dragX = 70.0F;
            }
            if(dragX > 480 - 58) {
              dragX = (480 - 58);
            }
            // The stretch sound plays on pan events whose truncated dragY is a multiple of 20, so
            // it sounds at intervals during the drag rather than on every event.
            if((int)dragY % 20 == 0) {
              playSound(stretchSound);
            }
          }
        }
        else if(this.swipeReady)
        {
          // The first pan after the head was marked idle records where the stretch indicator
          // starts and anchors the hit box to the pen's current targetX and splashY.
          if(headIdle)
          {
            stretchStartX = touchPos.a;
            dragBaseX = targetX;
            dragBaseY = splashY;
          }
          headIdle = false;
          dragX = touchPos.a;
          dragY = touchPos.b;
          
          // dragHit needs dragX 50 to 100 past dragBaseX and dragY 50 to 170 past dragBaseY. A
          // dragY 127 or more past the anchor also sets dragFromTop, which flips the spin
          // direction chosen in fling.
          if((dragX >= dragBaseX + 50.0F) && (dragX <= dragBaseX + 100.0F) && 
            (dragY >= dragBaseY + 50.0F) && (dragY <= dragBaseY + 170.0F))
          {
            dragHit = true;
            if(dragY >= dragBaseY + 127.0F) {
              dragFromTop = true;
            }
          }
        }
      }
      else {
        matchScreen.onDragged(touchPos);
      }
      handled = true;
    }
    return handled;
  }
  
  /**
   * On the player's turn in the swipe phase, any fling starts the power meter and the slide sound,
   * but only a mostly horizontal fling after dragHit releases the pen. The direction and
   * dragFromTop set swingLeft as an exclusive or: rightward from below, or leftward from the top,
   * gives true; the other two cases give false, and false also sets cameraShift to -480.
   * setPenHeight must run before startDrop, because startDrop reads targetAngle.
   */
  @Override
  public boolean fling(float velocityX, float velocityY, int button)
  {
    boolean handled = false;
    if(playerTurn)
    {
      if(this.zooming)
      {
        resetCamera();
      }
      
      flingVector = new Vector3(velocityX, velocityY, 0.0F);
      camera.unproject(flingVector);
      if(this.swipeReady)
      {
        meterAnimating = true;
        meterTarget = computeDropPower();
        playSound(slideSound);
        if(Math.abs(velocityX) > Math.abs(velocityY))
        {
          if(velocityX > 0.0F)
          {
            if(dragHit)
            {
              if(dragFromTop)
              {
                pen.swingLeft = false;
                cameraShift = -480;
              }
              else
              {
                pen.swingLeft = true;
              }
              dragFromTop = false;
              this.swipeReady = false;
              this.dragHit = false;
              setPenHeight();
              this.pen.startDrop();
            }
          }
          else if(velocityX < 0.0F) {
            if(dragHit)
            {
              if(dragFromTop)
              {
                pen.swingLeft = true;
              }
              else
              {
                pen.swingLeft = false;
                cameraShift = -480;
              }
              this.swipeReady = false;
              this.dragHit = false;
              setPenHeight();
              this.pen.startDrop();
            }
          }
        }
      }
      handled = true;
    }
    return handled;
  }
  
  @Override
  public boolean touchDown(float x, float y, int pointer, int button)
  {
    return false;
  }
  
  @Override
  public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2)
  {
    return false;
  }
  
  /**
   * Advances the frame in a fixed order: the opponent, the floor wobble, the pen and tilt
   * steering; then polled touches and the menu; then the head-release, opponent-intro, indicator
   * and meter animations; and finally the result and quit transitions.
   */
  @Override
  public void updateScene(float deltaTime)
  {
    // Caps the step at 1/30 s, so a stalled frame moves things no further than a 30 fps frame
    // would; every per-second rate below uses this delta.
    float delta = Math.min(deltaTime, 0.033333335F);
    
    elapsedTime += delta;
    
    // The opponent model is updated before the checks below that read opponent.position.c and its
    // falling and rising flags.
    opponent.update(pen, aimOffset, delta);
    
    // The floor goes from -90 up to -85, then swings down to -95 and back at 10 degrees per
    // second, so each 10-degree leg lasts 1 s.
    if(!wobbleDown)
    {
      if(wobbleAngle < -85.0F)
      {
        wobbleAngle += 10.0F * delta;
      }
      else
      {
        wobbleAngle = -85.0F;
        wobbleDown = true;
      }
    }
    else if(wobbleAngle > -95.0F)
    {
      wobbleAngle -= 10.0F * delta;
    }
    else
    {
      wobbleAngle = -95.0F;
      wobbleDown = false;
    }
    
    if(isPlaying)
    {
      if((!this.zooming) && (this.pen.landed)) {
        updateSpinner(delta);
      }
      
      // penActive covers the dropping phase before pen.active is set, and pen.active keeps the
      // updates going after startDrop clears penActive.
      if((this.penActive) || (pen.active))
      {
        pen.update(delta);
      }
      
      // moveDir is the negated Gdx.input.getAccelerometerX() reading. While aimOscillating is set it drives
      // updateAim at aimSpeed; otherwise penHeight moves at 100 per second.
      if((playerTurn) && (!pen.stopped))
      {
        moveDir = (-Gdx.input.getAccelerometerX());
        if(aimOscillating) {
          updateAim(delta);
        }
        else
          this.penHeight += (moveDir * 100.0F * delta);
        
        // The clamps apply after either update path, and headX follows penHeight: 40 gives 199 and
        // 170 gives 329.
        if(penHeight < 40.0F) {
          penHeight = 40.0F;
        }
        if(penHeight > 170.0F) {
          penHeight = 170.0F;
        }
        headX = (penHeight + 159.0F);
        
        if((penActive) || (pen.active))
        {
          // Tilt also slides the pen at 4 units per second per unit of moveDir, held within 4
          // either way. While landed, aimOffset maps to the bubble x at 43 per unit around 210, so
          // 0 gives 210, 4 gives 382 and -4 gives 38.
          aimOffset += (moveDir * 4.0F * delta);
          
          if(aimOffset < -4.0F) {
            aimOffset = -4.0F;
          }
          if(aimOffset > 4.0F) {
            aimOffset = 4.0F;
          }
          if(pen.landed)
          {
            targetX = aimOffset * 43.0F + 240.0F - 30.0F;
            scrollBackground(delta);
          }
        }
        
        if(moveDir < 0.0F)
        {
          if(this.leanAmount < 60.0F)
          {
            this.leanAmount += 100.0F * delta;
          }
          else {
            this.leanAmount = 60.0F;
          }
        }
        else if(this.leanAmount > 10.0F)
        {
          this.leanAmount -= 100.0F * delta;
        }
        else {
          this.leanAmount = 10.0F;
        }
      }
      else
      {
        // On the opponent's turn, while its pen spins, aimLocked is set once opponent.position.c
        // is between -17 and -5 and aimOffset is within 1 of zero. From then on, aimOffset slides
        // toward -2 at 4 per second and stops there.
        if(opponentSwinging) {
          if(!pen.stopped)
          {
            if((opponent.position.c >= -17.0F) && (opponent.position.c <= -5.0F) && (aimOffset >= -1.0F) && 
              (aimOffset <= 1.0F))
            {
              aimLocked = true;
            }
            
            if(aimLocked)
            {
              if(aimOffset > -2.0F)
              {
                aimOffset -= 4.0F * delta;
              }
              else {
                aimOffset = -2.0F;
              }
            }
          }
        }
        
        if(pen.landed)
        {
          // elapsedTime advances a second time here, so the bubble and water animations run at
          // double speed while a pen is landed on the opponent's turn.
          elapsedTime += delta;
          if(opponentSwinging)
          {
            targetX = aimOffset * 43.0F + 240.0F - 30.0F;
          }
          scrollBackground(delta);
        }
      }
    }
    
    if(Gdx.input.isTouched())
    {
      // newPress is true only on the first frame of a touch. The menu button and the sound toggle
      // require it, so a held finger does not toggle them on every frame, while resume and exit
      // act on any touched frame.
      boolean newPress = !touchHeld;
      touchHeld = true;
      
      camera.unproject(touchPoint.a(Gdx.input.getX(), Gdx.input.getY(), 0.0F));
      
      if(isPlaying)
      {
        if(newPress && HitTest.contains(menuButtonBounds, touchPoint.a, touchPoint.b))
        {
          playSound(dropSound);
          menuOpen = !menuOpen;
        }
        if(this.menuOpen) {
          if(HitTest.contains(resumeBounds, touchPoint.a, touchPoint.b))
          {
            playSound(dropSound);
            this.menuOpen = false;
          }
          else if(HitTest.contains(exitBounds, touchPoint.a, touchPoint.b))
          {
            playSound(dropSound);
            // Sounds are stopped before the screen switch, because markDisposed() frees the music
            // objects.
            stopSounds();
            
            gameListener.showInterstitialAd();
            this.game.setScreen(new HandSelectScreen(this.game));
            
            markDisposed();
          }
          else if(newPress && HitTest.contains(soundBounds, touchPoint.a, touchPoint.b))
          {
            playSound(dropSound);
            soundEnabled = !soundEnabled;
            
            // Turning sound off pauses both loops. Turning it on resumes the spin only in the
            // swipe phase with swingPhase above 3, and the drums only while the opponent model is
            // falling or rising. The new value is not written to Preferences here.
            if(!soundEnabled)
            {
              if(spinSound.isPlaying()) {
                spinSound.pause();
              }
              if(drumSound.isPlaying()) {
                drumSound.pause();
              }
            }
            else
            {
              if((swipeReady) && (pen.swingPhase > 3.0F) && (!spinSound.isPlaying())) {
                spinSound.play();
              }
              if(((opponent.falling) || (opponent.rising)) && (!drumSound.isPlaying())) {
                drumSound.play();
              }
            }
          }
        }
      } else {
        // Outside a round, every frame of a held touch goes to matchScreen.onSwipeStart, not only
        // the first.
        matchScreen.onSwipeStart(touchPoint);
      }
    } else {
      touchHeld = false;
    }
    
    // Key code 4 opens or closes the menu through blinkIndicator's half-second throttle.
    if(Gdx.input.isKeyPressed(4)) {
      blinkIndicator();
    }
    
    if(isPlaying)
    {
      // After panStop releases the head: on a release at y 500 or above, the head slides 200 units
      // toward x 240's far side at 700 per second, while it also falls at 1200 per second back to
      // y 150; resetting blocks pan during the fall. For example, released at (100, 600), it
      // slides to x 300 and falls 450 units in 0.375 s. A release at exactly x 240 does not slide.
      if((playerTurn) && (headIdle) && (waitingForGrab))
      {
        if(releasedHigh)
        {
          if(releaseX < 240.0F)
          {
            if(!releaseSlideDone)
            {
              if(headX < releaseX + 200.0F)
              {
                headX += 700.0F * delta;
              }
              else
              {
                headX = (releaseX + 200.0F);
                releaseSlideDone = true;
              }
            }
          }
          else if((releaseX > 240.0F) && 
            (!releaseSlideDone))
          {
            if(headX > releaseX - 200.0F)
            {
              headX -= 700.0F * delta;
            }
            else
            {
              headX = (releaseX - 200.0F);
              releaseSlideDone = true;
            }
          }
        }
        
        if(headY > 150.0F)
        {
          this.headY -= 1200.0F * delta;
          this.resetting = true;
        }
        else
        {
          this.resetting = false;
          headGrabbed = false;
          headY = 150;
          // A high release then snaps headX back to releaseX and primes the pen. liftHeight 50
          // with liftDone true and lowerDone false skips the lift: 50 is not above 50, so the next
          // update ends dropping at once, starts the fall and awards 2 points. A low release only
          // frees the head to be grabbed again.
          if(releasedHigh)
          {
            headX = releaseX;
            waitingForGrab = false;
            aimOscillating = false;
            penActive = true;
            this.aimCycles = 0;
            pen.reset();
            pen.liftHeight = 50.0F;
            pen.liftDone = true;
            pen.lowerDone = false;
          }
        }
      }
      // The opponent intro first raises the body at slideSpeed 90 to y 580 for special opponents
      // or 430 otherwise, then drops it at 450 to y 90. From the resetRound start of 300, the rise
      // takes about 1.4 s or 3.1 s, and the fall from 430 about 0.76 s. The rotation steps are per
      // frame, not scaled by delta.
      if((!playerTurn) && (opponentIntro))
      {
        if(!enterDone)
        {
          if(((specialOpponent) && (this.oppY < 580.0F)) || ((!specialOpponent) && (this.oppY < 430.0F)))
          {
            this.oppY += slideSpeed * delta;
            
            if(!specialOpponent)
            {
              if(oppRotation < -50.0F)
                this.oppRotation += 0.3F;
            }
            else if(oppRotation > -160.0F) {
              oppRotation -= 0.6F;
            }
          }
          else {
            this.enterDone = true;
            this.exitDone = false;
            this.slideSpeed = 450.0F;
          }
        }
        else if(!exitDone)
        {
          if(oppY > 90.0F)
          {
            oppY -= slideSpeed * delta;
            if(!specialOpponent) {
              if(oppRotation > -150.0F)
                this.oppRotation -= 1.5F;
            }
            else if(oppRotation < -100.0F) {
              oppRotation += 1.0F;
            }
          }
          else
          {
            // The intro hands over to the opponent's pen: penActive and oppEntering turn on, and
            // the pen is primed like the player's, so updateDrop starts its fall on the next
            // update. The hand moves 140 to the left and to y 280 to begin its entry.
            exitDone = true;
            opponentIntro = false;
            penActive = true;
            oppEntering = true;
            pen.reset();
            pen.liftHeight = 50.0F;
            pen.liftDone = true;
            pen.lowerDone = false;
            oppX -= 140;
            oppY = 280;
          }
        }
      }
      // The indicator's start edge creeps toward dragX at 100 units per second: leftward when
      // swingLeft is set, rightward otherwise.
      if((playerTurn) && (swipeReady) && (!headIdle)) {
        if(pen.swingLeft)
        {
          if(stretchStartX > dragX) {
            stretchStartX -= 100.0F * delta;
          }
        }
        else if(stretchStartX < dragX) {
          stretchStartX += 100.0F * delta;
        }
      }
      // The meter overshoots: it rises at 500 per second to 20 above meterTarget, then sinks at
      // 100 per second to rest on it. For example, a target of 171 peaks at 191 after about 0.38 s
      // and settles 0.2 s later.
      if((meterVisible) && (meterAnimating)) {
        if(!meterPeaked)
        {
          if(meterFill < meterTarget + 20.0F)
          {
            meterFill += 500.0F * delta;
          }
          else {
            meterPeaked = true;
          }
        }
        else if(meterFill > meterTarget)
        {
          meterFill -= 100.0F * delta;
        }
        else
        {
          meterFill = meterTarget;
          meterPeaked = false;
          meterAnimating = false;
        }
      }
    }
    else {
      // Between rounds, the match screen gets the frame step and the game listener.
      matchScreen.update(delta, gameListener);
    }
    
    // After a win, the banner slides from 805 to 500 at 500 per second, truncated to whole units
    // each frame, then holds for 1.5 s before the tallies are written and flushed and GameScreen
    // replaces this screen.
    if(playerWon)
    {
      if(bannerY > 500)
      {
        bannerY = ((int)(bannerY - 500.0F * delta));
      }
      else
      {
        if(this.resultStartMs == 0L) {
          resultStartMs = TimeUtils.millis();
        }
        this.resultElapsed = ((float)(TimeUtils.millis() - resultStartMs) / 1000.0F);
        if(this.resultElapsed >= 1.5F)
        {
          prefs.putBoolean("oppLost", true);
          
          prefs.putInteger("playerWins", prefs.getInteger("playerWins") + 1);
          
          // A win increases both the total and the counter for the chosen hand; a hand name
          // outside these five only updates the total.
          if(playerHand.equals("kubolor"))
            prefs.putInteger("kubolorWins", prefs.getInteger("kubolorWins") + 1);
          else if(playerHand.equals("odeneho"))
            prefs.putInteger("odenehoWins", prefs.getInteger("odenehoWins") + 1);
          else if(playerHand.equals("dadaba"))
            prefs.putInteger("dadabaWins", prefs.getInteger("dadabaWins") + 1);
          else if(playerHand.equals("opeimu"))
            prefs.putInteger("opeimuWins", prefs.getInteger("opeimuWins") + 1);
          else if(playerHand.equals("oldSoldier"))
            prefs.putInteger("oldSoldierWins", prefs.getInteger("oldSoldierWins") + 1);
          
          prefs.flush();
          
          this.game.setScreen(new GameScreen(this.game));
          markDisposed();
        }
      }
    }
    else if(playerLost)
    {
      if(bannerY > 500)
      {
        bannerY = ((int)(bannerY - 500.0F * delta));
      }
      else
      {
        if(this.resultStartMs == 0L) {
          resultStartMs = TimeUtils.millis();
        }
        this.resultElapsed = ((float)(TimeUtils.millis() - resultStartMs) / 1000.0F);
        if(this.resultElapsed >= 1.5F)
        {
          prefs.putBoolean("playerLost", true);
          // The opponent's win counter key uses opponentName as shortened in the constructor, so a
          // name over 14 characters is stored under its cut form.
          prefs.putInteger(opponentName + "Wins", prefs.getInteger(opponentName + "Wins", 0) + 1);
          
          if(playerHand.equals("kubolor"))
            prefs.putInteger("kubolorLosses", prefs.getInteger("kubolorLosses") + 1);
          else if(playerHand.equals("odeneho"))
            prefs.putInteger("odenehoLosses", prefs.getInteger("odenehoLosses") + 1);
          else if(playerHand.equals("dadaba"))
            prefs.putInteger("dadabaLosses", prefs.getInteger("dadabaLosses") + 1);
          else if(playerHand.equals("opeimu"))
            prefs.putInteger("opeimuLosses", prefs.getInteger("opeimuLosses") + 1);
          else if(playerHand.equals("oldSoldier"))
            prefs.putInteger("oldSoldierLosses", prefs.getInteger("oldSoldierLosses") + 1);
          
          prefs.flush();
          this.game.setScreen(new GameScreen(this.game));
          markDisposed();
        }
      }
    }
    
    // A quit request switches to GameScreen3, then stops the loops and frees this screen's
    // resources.
    if(quitRequested)
    {
      this.game.setScreen(new GameScreen3(this.game));
      stopSounds();
      markDisposed();
    }
  }
  
  @Override
  public boolean zoom(float x, float y)
  {
    return true;
  }
  
  @Override
  public boolean tap(float x, float y, int pointer, int button)
  {
    return false;
  }

  @Override
  public void pause()
  {
    super.pause();
  }
  
  /**
   * Paints back to front: background, animated water, sky and the wobbling floor. Then, during a
   * round, it draws the hint, the head or opponent sprites, the 3D pen and opponent, and the
   * burst, meter and stretch indicator; between rounds, it draws the ribbon and the match screen.
   * The score bar, health bars, menu and result banner go last, on top.
   */
  @Override
  public void drawScene(float delta)
  {
    // markDisposed() can run inside updateScene after a screen switch. This guard keeps freed textures
    // from being drawn.
    if(this.disposed) {
      return;
    }
    GL20 gl = Gdx.gl;
    
    gl.glClear(16640);
    this.projMatrix.setToOrtho2D(0.0F, 0.0F, 480.0F, 800.0F);
    if(this.zooming) {
      batch.a(camera.combined);
      camera.update();
    }
    else {
      batch.a(this.projMatrix);
    }
    batch.b();
    batch.h();
    
    batch.setColor(Color.WHITE);
    batch.draw(backgroundRegion, 0.0F, 0.0F, 480.0F, 800.0F);
    
    waterRegion = waterAnim.getKeyFrame(elapsedTime, true);
    batch.draw(waterRegion, 0.0F, 0.0F, 480.0F, 333.0F);
    batch.draw(skyRegion, 0.0F, 292.0F, 480.0F, 428.0F);
    
    // The floor is rotated by wobbleAngle about its centre; 241 by 233 is half its 482 by 466
    // drawn size.
    batch.draw(floorRegion, 0.0F, -87.0F, 241.0F, 233.0F, 482.0F, 466.0F, 1.0F, 1.0F, wobbleAngle, false);
    
    if(isPlaying)
    {
      // The hint and the bubble share pulseAlpha, and alpha is set back to 1 for the sprites that
      // follow.
      if((!this.zooming) && (this.pen.landed))
      {
        savedColor = batch.getColor();
        batch.setColor(savedColor.r, savedColor.g, savedColor.b, pulseAlpha);
        batch.draw(hintRegion, hintX, hintY, 41.538464F, 31.538464F);
        batch.draw(bubbleRegion, hintX - 20.0F, bubbleY, 78.666664F, 32.0F);
        batch.setColor(savedColor.r, savedColor.g, savedColor.b, 1.0F);
      }
      
      if(playerTurn)
      {
        if(aimOscillating || waitingForGrab)
        {
          if(headIdle)
          {
            // On the left half, the head is drawn from the texture with its flip flag set, which
            // mirrors it without touching the shared penHeadRegion.
            if(this.headX < 240.0F)
              batch.draw(items10Texture, headX - 70.0F, headY - 70.0F, 130F, 140F, 5, 440, 169, 182, true, false);
            else
              batch.draw(penHeadRegion, headX - 70.0F, headY - 70.0F, 130F, 140F);
          }
          else
          {
            if(this.dragX < 240.0F)
              batch.draw(items10Texture, dragX - 70.0F, dragY - 70.0F, 140F, 130F, 5, 440, 169, 182, true, false);
            else
              batch.draw(penHeadRegion, dragX - 70.0F, dragY - 70.0F, 130F, 140F);
          }
        }
      }
      else if(opponentIntro)
      {
        // Above y 220 the rotating body is shown. At or below it, the head and the pose sprite at
        // a fixed y of 280 take over.
        if(oppY > 220.0F)
        {
          batch.draw(oppBodyRegion, oppX - 140.0F, oppY + 100.0F, oppBodyRegion.d() / 2.0F, 0.0F, oppBodyRegion.e() / 1.9F, oppBodyRegion.d() / 1.9F, 1.0F, 1.0F, oppRotation, false);
        }
        else
        {
          batch.draw(penHeadRegion, oppX - 80.0F, oppY + 100.0F, 112.666664F, 0.0F, 99.41176F, 107.05882F, 1.0F, 1.0F, -70.0F, false);
          
          // TextureRegion.flip changes the shared region, so each flip here is paired with a
          // second flip after drawing that restores it.
          if(specialOpponent)
            oppPoseRegion.flip(true, false);
          batch.draw(oppPoseRegion, oppX - 140.0F, 280F, oppPoseRegion.d() / 2.2F, oppPoseRegion.e() / 2.2F);
          if(specialOpponent)
            oppPoseRegion.flip(true, false);
        }
      }
      else if(this.penActive || this.handAttached)
      {
        // After the intro, the hand shows its pose at targetX until handAttached, then the alt
        // sprite until the pen drops, and after the drop either the special burst sprite or the
        // pose.
        if(!handAttached)
        {
          if(specialOpponent)
            oppPoseRegion.flip(true, false);
          batch.draw(oppPoseRegion, targetX, oppY, oppPoseRegion.d() / 2.2F, oppPoseRegion.e() / 2.2F);
          if(specialOpponent)
            oppPoseRegion.flip(true, false);
        }
        else if(!penDropped)
        {
          oppAltRegion.flip(true, false);
          batch.draw(oppAltRegion, oppX, oppY, oppAltRegion.d() / 2.2F, oppAltRegion.e() / 2.2F);
          oppAltRegion.flip(true, false);
        }
        else
        {
          if(specialOpponent)
          {
            if(this.showBurst)
              batch.draw(oppSpecialRegion, oppX - 10.0F, oppY + 10.0F, 123.0F, 91.5F);
            else
            {
              if(specialOpponent)
                oppPoseRegion.flip(true, false);
              batch.draw(oppPoseRegion, oppX, oppY, oppPoseRegion.d() / 2.2F, oppPoseRegion.e() / 2.2F);
              if(specialOpponent)
                oppPoseRegion.flip(true, false);
            }
          }
          else
          {
            if(specialOpponent)
              oppPoseRegion.flip(true, false);
            batch.draw(oppPoseRegion, oppX, oppY, oppPoseRegion.d() / 2.2F, oppPoseRegion.e() / 2.2F);
            if(specialOpponent)
              oppPoseRegion.flip(true, false);
          }
        }
      }
      // The sprite pass is closed before renderPlayer, the opponent and the 3D pen draw, and
      // reopened afterwards for overlays that must sit on top of the models.
      batch.d();
      if(this.penActive)
        renderPlayer(this.pen);
      opponent.render(gl, modelBatch, viewport);
      
      if(pen.active)
        renderPen(gl, delta);
      batch.b();
      batch.h();
      batch.setColor(Color.WHITE);
      
      if(this.showBurst)
      {
        // The burst overlays start where resetRound places them and are moved by the penDropped
        // branches: fxRegionA rises to y 500, and fxRegionB drifts along both of its coordinates.
        batch.draw(fxRegionA, 150.0F, effectY, fxRegionA.d() / 1.4F, fxRegionA.e() / 1.4F);
        batch.draw(fxRegionB, overlayX, overlayY, fxRegionB.d() / 1.5F, fxRegionB.e() / 1.5F);
      }
      if(meterVisible)
      {
        // The meter frame sits at y 165, and the fill grows upward from 166 by meterFill units, so
        // a fill of 176 reaches the tick at 342.
        batch.draw(meterFrameRegion, 12.0F, 165.0F, 14.0F, 348.0F);
        batch.draw(meterFillRegion, 13.0F, 166.0F, 11.0F, meterFill);
        batch.draw(meterTickRegion, 0.0F, 342.0F, 36.0F, 4.0F);
      }
      // The indicator spans from just before stretchStartX to dragX; its width is computed for the
      // swing direction, so it is positive when the finger is on the expected side.
      if((playerTurn) && (swipeReady) && (!headIdle)) {
        if(pen.swingLeft)
        {
          batch.draw(indicatorRegion, stretchStartX - 10.0F, dragY, stretchStartX - dragX + 10.0F, 41.0F);
        }
        else
          batch.draw(indicatorRegion, stretchStartX - 10.0F, dragY, dragX - stretchStartX + 10.0F, 41.0F);
      }
    }
    else
    {
      batch.draw(ribbonRegion, 0, 123, 483, 28);
      matchScreen.draw(batch);
    }
    
    batch.draw(bottomBarRegion, 0.0F, 695.0F, 480.0F, 106.0F);
    batch.draw(playerHandRegion, 40.0F, 755.0F, playerHandRegion.d() / 7.0F, playerHandRegion.e() / 7.0F);
    
    batch.draw(avatarFrameRegion, 480 - 78.0F, 800 - 96.0F, 70.0F, 72.0F);
    
    batch.draw(oppAvatarRegion, 480 - 76.0F, 800 - 96.0F, 70.0F, 71.0F);
    
    oppIconRegion.flip(true, false);
    batch.draw(oppIconRegion, 480 - 105.0F, 757.0F, oppIconRegion.d() / 6.0F, oppIconRegion.e() / 6.0F);
    oppIconRegion.flip(true, false);
    
    nameFont.draw(batch, playerName, 98.0F, 765.0F);
    nameFont.draw(batch, opponentName, 480 - 187.0F, 765.0F);
    
    scoreFont.draw(batch, "" + playerScore, 100.0F, 737.0F);
    scoreFont.draw(batch, "" + oppScore, 480 - 130.0F, 737.0F);
    
    // The prize text and coin are drawn only for formatted lengths 5 and 6, with x shifted left
    // for the wider string.
    if(gamePrize.length() == 5)
    {
      prizeFont.draw(batch, "" + gamePrize, 172.0F, 735.0F);
      batch.draw(coinRegion, 251.0F, 708.0F, 53.68421F, 37.36842F);
    }
    else if(gamePrize.length() == 6) {
      prizeFont.draw(batch, "" + gamePrize, 160.0F, 735.0F);
      /* Draw coin */
      batch.draw(coinRegion, 260.0F, 708.0F, 53.68421F, 37.36842F);
    }
    
    batch.draw(leftBarFrame, 0.0F, 670.0F, 228.0F, 18.0F);
    // The bar fills use the health values as widths, starting from the inner ends of their frames
    // at 216 and 264.
    batch.draw(barFillRegion, 216.0F, 676.0F, playerHealth, 9.0F);
    
    batch.draw(rightBarFrame, 480 - 228.0F, 670.0F, 228.0F, 18.0F);
    batch.draw(barFillRegion, 264.0F, 676.0F, oppHealth, 9.0F);
    
    if(menuOpen)
    {
      batch.draw(menuPanelRegion, 379.0F, 361.0F, 102.0F, 208.0F);
      if(soundEnabled == false)
        batch.draw(soundOffRegion, 414.0F, 380.0F, 30.0F, 33.0F);
    }
    
    // The win and lose banners share one region at different sizes and follow bannerY as it slides
    // down.
    if(playerWon)
    {
      batch.draw(winBannerRegion, 140, bannerY - 60, 205, 143);
      batch.draw(winTextRegion, 164, bannerY);
    }
    else if(playerLost)
    {
      batch.draw(winBannerRegion, 115, bannerY - 80, 250, 180);
      batch.draw(loseTextRegion, 140, bannerY);
    }
    
    batch.d();
  }
  
  /**
   * Ends a drag on the player's turn. Releasing a grabbed head leaves it where it was dropped,
   * restarts the aim sweep, and marks a release at y 500 or above as releasedHigh, which
   * updateScene turns into a pen drop. In the swipe phase, it marks the head idle so the next pan
   * records a new stretch start. Between rounds, it tells matchScreen the touch ended; on the
   * opponent's turn, it returns false.
   */
  @Override
  public boolean panStop(float x, float y, int pointer, int button)
  {
    boolean handled = true;
    if(!playerTurn)
    {
      handled = false;
    }
    else if(isPlaying)
    {
      if((waitingForGrab) && (headGrabbed))
      {
        headIdle = true;
        aimOscillating = true;
        headX = dragX;
        headY = dragY;
        releaseX = headX;
        if(dragY >= 500.0F) {
          releasedHigh = true;
        }
        playSound(dragFallSound, 0.3F);
      }
      else if(this.swipeReady)
      {
        headIdle = true;
      }
    }
    else
    {
      matchScreen.onTouchUp();
    }
    return handled;
  }
  
  /**
   * Sets disposed first, so drawScene draws nothing afterwards, then frees the sounds, music,
   * textures, fonts, models, batches and matchScreen created for this screen. Callers switch
   * screens before calling it, and the exit and quit paths stop the loops before it runs.
   */
  @Override
  public void markDisposed()
  {
    this.disposed = true;
    dropSound.dispose();
    crashSound.dispose();
    landSound.dispose();
    toppleSound.dispose();
    slideSound.dispose();
    stretchSound.dispose();
    dragFallSound.dispose();
    applauseSound.dispose();
    hahaSound.dispose();
    spinSound.dispose();
    drumSound.dispose();
    starSound.dispose();
    items4Texture.dispose();
    items2Texture.dispose();
    items11Texture.dispose();
    items5Texture.dispose();
    items9Texture.dispose();
    items10Texture.dispose();
    items1Texture.dispose();
    waterAnimsTexture.dispose();
    waterAnims2Texture.dispose();
    stoneHoldersTexture.dispose();
    levelsLogosTexture.dispose();
    oldSoldierItemsTexture.dispose();
    scoreFont.dispose();
    prizeFont.dispose();
    obroniItemsTexture.dispose();
    dadabaItemsTexture.dispose();
    spinners2Texture.dispose();
    penDropSound.dispose();
    ohSound.dispose();
    whistleSound.dispose();
    barrelModel.dispose();
    hitSound.dispose();
    nameFont.dispose();
    penModel.dispose();
    penModelTexture.dispose();
    barrelModelTexture.dispose();
    batch.dispose();
    modelBatch.dispose();
    this.matchScreen.dispose();
  }
  
  /**
   * The pen as a model instance, plus the state of its round. update() runs updateSwing on the
   * player's turn and updateDrop on the opponent's, and both walk the same phases. In dropping,
   * the 2D head lifts and lowers through liftHeight; in falling, the model rises and then sinks to
   * its landing depth; in landed, it spins while swingPhase sways; in flying, it turns after
   * release until it reaches a target angle. penDropped or penFallen then hands over the turn.
   */
  class Pen
    extends ModelInstance
  {
    public boolean falling;
    public boolean landed; 
    public boolean swinging;
    
    public boolean swayingActive;
    public boolean flying;
    public boolean overswung;
    
    /**
     * liftHeight is the head sprite's y in renderPlayer while dropping. targetAngle, set by
     * setPenHeight, is the angle the flight turns toward, and it decides success.
     */
    public float liftHeight, targetAngle;
    
    /**
     * The swingPhase at which the opponent's hand reaches for the pen, set by pickRandomPose.
     */
    public float trickThreshold;
    
    public boolean tumbled, liftDone, lowerDone, active, swingLeft, reachedMid, flipped, swayPeaked, ready, stopped;
    
    float spinAngle;
    
    public int wobbleX, wobbleY, bodyWidth, wobbleZ, turnCount, cycle;
    
    float elapsed;
    
    /**
     * swingPhase is the spin rate in degrees per rendered frame and sways from its start of 11 up
     * to swingLimit. swingTime is the flight's turn rate, changed by swingAmplitude per second.
     * fallSpeed drives liftHeight at 1200 per second.
     */
    public float swingPhase, swingTime, swingSpeed, swingAmplitude, swingLimit, fallSpeed;
    
    public boolean dropping;
    
    public Vector3 position;
    
    public float baseX, baseY;
    
    Quaternion tmpVector;
    
    public Pen(Model model, float offsetX, float offsetY, float offsetZ)
    {
      super(model, offsetX, offsetY, offsetZ);
      
      reset();
      
      position = new Vector3();
      // Model width and height from its bounding box; renderPen uses baseY to set how far below
      // the projected position splashY lies.
      baseX = model.calculateBoundingBox(new BoundingBox()).getWidth();
      baseY = model.calculateBoundingBox(new BoundingBox()).getHeight();
      
      tmpVector = new Quaternion();
    }
    
    /**
     * Advances the pen on the player's turn through the phases described on the class, handling
     * sounds, scoring, the camera zoom and the hand-off to the opponent.
     */
    private void updateSwing(float delta)
    {
      transform.getTranslation(this.position);
      
      // stopped is read through the outer pen field. Unless FallingSpike.lastHit is 1 and
      // opponent.position.c is below 0, a stop ends the player's turn and starts the opponent's
      // intro. Otherwise FallingSpike.speed becomes 5 and the pen's transform is placed using
      // opponent.position.c + 2 on every frame.
      if(pen.stopped)
      {
        stopSounds();
        if(FallingSpike.lastHit != 1 || !(opponent.position.c < 0.0F))
        {
          resetRound();
          reset();
          resetCamera();
          opponentSwinging = false;
          playerTurn = false;
          opponentIntro = true;
          stopped = false;
          return;
        }
        FallingSpike.speed = 5.0F;
        if(FallingSpike.lastHit == 1)
          transform.setTranslation(aimOffset, this.position.b - 0.1F, opponent.position.c + 2.0F);
      }
      // Dropping: liftHeight rises at 1200 per second from 120 to 650, about 0.44 s, then sinks to
      // 50 in about 0.5 s. Reaching 50 starts the 3D fall and the sway, plays the hit, picks a
      // random topple direction, and adds 2 points to playerScore and to the saved score.
      if(dropping)
      {
        if(!liftDone)
        {
          if(liftHeight < 650.0F)
            liftHeight += fallSpeed * delta;
          else {
            liftDone = true;
            lowerDone = false;
          }
        }
        else if(!lowerDone)
        {
          if(liftHeight > 50.0F)
          {
            liftHeight -= fallSpeed * delta;
          }
          else
          {
            swayingActive = true;
            falling = true;
            liftDone = false;
            lowerDone = true;
            active = true;
            dropping = false;
            fallSpeed = 4.5F;
            
            playSound(hitSound);
            if(random.nextInt(2) == 0)
              flipped = true;
            playerScore += 2;
            prefs.putInteger("score", prefs.getInteger("score", 0) + 2).flush();
          }
        }
      }
      else if(falling)
      {
        if(!liftDone)
        {
          if(this.position.b < 8.0F)
          {
            transform.translate(0.0F, 15.0F * delta, 0.0F);
          }
          else {
            liftDone = true;
          }
        }
        else if(this.position.b > -3.5F)
        {
          transform.translate(0.0F, -15.0F * delta, 0.0F);
        }
        else
        {
          falling = false;
          landed = true;
          
          if(soundEnabled)
          {
            drumSound.setLooping(true);
            drumSound.play();
            drumsStopped = false;
          }
          opponent.falling = true;
          zooming = true;
          zoomingIn = true;
          swipeReady = true;
          headIdle = true;
          meterVisible = true;
          meterFill = 0.0F;
          
          if(soundEnabled)
          {
            spinSound.setVolume(0.5F);
            spinSound.setLooping(true);
            spinSound.play();
            spinStopped = false;
          }
        }
      }

      // Tilting too far knocks the pen over
      if((!penDropped) && (landed || flying) && ((aimOffset < -2.8F) || (aimOffset > 2.8F)))
      {
        // Forcing swingPhase to 1 while landed makes the landed branch below topple the pen in
        // this same frame.
        overswung = true;
        swingPhase = 1.0F;
        flying = false;
        landed = true;
      }
      // Landed: the zoom animates, and once the sway has brought swingPhase below 3 the pen
      // topples. The loops stop, FallingSpike.speed is zeroed, and the pen turns 50 degrees one
      // way or the other depending on flipped. landed is cleared in the same frame, so the
      // downward nudge runs once, and penFallen takes over.
      if(landed)
      {
        updateCameraZoomOut();
        if(swingPhase < 3.0F)
        {
          swingPhase = 1.0F;
          stopSpin();
          if(this.position.b > -5.0F) {
            transform.translate(0.0F, -6.0F * delta, 0.0F);
          }
          stopDrums();
          FallingSpike.speed = 0.0F;
          if(flipped)
          {
            transform.rotate(1.0F, 0.0F, 0.0F, 50.0F);
            swayingActive = false;
            landed = false;
            
            swipeReady = false;
            playSound(penDropSound);
            penFallen = true;
          }
          else
          {
            transform.rotate(1.0F, 0.0F, 0.0F, -50.0F);
            swayingActive = false;
            landed = false;
            
            swipeReady = false;
            playSound(penDropSound); 
            penFallen = true;
          }
        }
      }
      else if(flying)
      {
        if(!swinging)
        {
          if(waitStartMs == 0L)
            waitStartMs = TimeUtils.millis();
          waitElapsed = ((float)(TimeUtils.millis() - waitStartMs) / 1000.0F);
          if(waitElapsed >= 3.0F)
          {
            swinging = true;
            swingTime = 0.0F;
            if((this.targetAngle == 185.0F) || (this.targetAngle == 220.0F))
              playSound(landSound);
          }
          if(this.swingLeft)
          {
            if(aimOffset < 0.0F)
              aimOffset += (10.0F * delta);
            else if(aimOffset > 0.0F) {
              aimOffset -= (10.0F * delta);
            }
            if(cameraShift > -480)
              cameraShift = (int)(cameraShift - 200.0F * delta);
            if(cameraShift < -480) {
              cameraShift = -480;
            }
            if(this.targetAngle == 85.0F)
            {
              swingTime += swingAmplitude * delta;
              if((!swayPeaked) && (transform.getRotation(tmpVector).getAngleAround(Vector3.f) >= this.targetAngle))
              {
                swayPeaked = true;
              } else { if((swayPeaked) && (transform.getRotation(tmpVector).getAngleAround(Vector3.f) <= this.targetAngle))
                {
                  swinging = true;
                  swingTime = 0.0F;
                  swayPeaked = false;
                }
              }
            }
            else
            {
              if(transform.getRotation(tmpVector).getAngleAround(Vector3.f) < this.targetAngle) {
                swingTime += swingAmplitude * delta;
              }
              if(transform.getRotation(tmpVector).getAngleAround(Vector3.f) >= this.targetAngle)
              {
                swinging = true;
                swingTime = 0.0F;
                if((this.targetAngle == 185.0F) || (this.targetAngle == 220.0F)) {
                  playSound(landSound);
                }
              }
            }
          }
          else {
            if(aimOffset < 0.0F)
              aimOffset += (10.0F * delta);
            else if(aimOffset > 0.0F)
              aimOffset -= (10.0F * delta);
            if(cameraShift < 0)
              cameraShift = (int)(cameraShift + 200.0F * delta);
            if(cameraShift > 0) {
              cameraShift = 0;
            }
            swingTime -= swingAmplitude * delta;
            if(this.targetAngle == 220.0F)
            {
              if((!swayPeaked) && (transform.getRotation(tmpVector).getAngleAround(Vector3.f) >= 140.0F))
              {
                swayPeaked = true;
              } else { if((swayPeaked) && (transform.getRotation(tmpVector).getAngleAround(Vector3.f) <= 140.0F))
                {
                  swinging = true;
                  swingTime = 0.0F;
                  playSound(landSound);
                  swayPeaked = false;
                }
              }
            }
            else {
              if(this.targetAngle == 85.0F)
              {
                if((!swayPeaked) && (transform.getRotation(tmpVector).getAngleAround(Vector3.f) >= this.targetAngle))
                {
                  swayPeaked = true;
                } else { if((swayPeaked) && (transform.getRotation(tmpVector).getAngleAround(Vector3.f) <= this.targetAngle))
                  {
                    swinging = true;
                    swingTime = 0.0F;
                    swayPeaked = false;
                  }
                }
              }
              else if(transform.getRotation(tmpVector).getAngleAround(Vector3.f) > this.targetAngle)
              {
                swinging = true;
                swingTime = 0.0F;
              }
            }
          }
          
          // For the two bonus angles, the pen also rises until position.b reaches -0.5 at 7 per
          // second, then sinks at 3.5 per second toward -6.
          if((this.targetAngle == 185.0F) || (this.targetAngle == 220.0F))
          {
            if(!reachedMid)
            {
              if(this.position.b < -0.5F)
              {
                transform.translate(0.0F, 7.0F * delta, 0.0F);
              }
              else {
                reachedMid = true;
              }
            } else {
              if(this.position.b > -6.0F) {
                transform.translate(0.0F, -3.5F * delta, 0.0F);
              }
            }
          }
        }
        else if(this.swingPhase < 7.0F)
        {
          swingPhase = (float)(this.swingPhase + 0.08D);
        }
        else
        {
          if(this.position.b > -6.0F)
          {
            transform.translate(0.0F, -3.0F * delta, 0.0F);
          }
          else
          {
            // The resting rotation depends on side and target. Both bonus targets rest at 185 on
            // the left, and 220 rests at 185 on the right. A target of 85 on the left, or 80 on
            // the right, uses its negative. Any other combination uses targetAngle itself. Every
            // case is tilted 15 degrees about (1,0,0).
            if(this.swingLeft)
            {
              if((this.targetAngle == 185.0F) || (this.targetAngle == 220.0F)) {
                transform.setToRotation(0.0F, 0.0F, 1.0F, 185.0F);
              } else if(this.targetAngle == 85.0F) {
                transform.setToRotation(0.0F, 0.0F, 1.0F, -this.targetAngle);
              } else
                transform.setToRotation(0.0F, 0.0F, 1.0F, this.targetAngle);
            }
            else {
              if(this.targetAngle == 80.0F)
                transform.setToRotation(0.0F, 0.0F, 1.0F, -this.targetAngle);
              else if(this.targetAngle == 220.0F)
                transform.setToRotation(0.0F, 0.0F, 1.0F, 185.0F);
              else {
                transform.setToRotation(0.0F, 0.0F, 1.0F, this.targetAngle);
              }
            }
            transform.rotate(1.0F, 0.0F, 0.0F, 15.0F);
            transform.setTranslation(0.0F, -6.0F, position.c);
            swingPhase = 0.0F;
            swinging = false;
            flying = false;
            PenScreen.this.penDropped = true;
            
            stopDrums();
            FallingSpike.speed = 0.0F;
            
            playSound(toppleSound);
            // Only 185 and 220 bring the burst, applause and 5 extra points to both playerScore
            // and the saved score; any other angle plays ohSound.
            if((this.targetAngle != 185.0F) && (this.targetAngle != 220.0F))
            {
              playSound(ohSound, 0.8F);
            } else {
              showBurst = true;
              playSound(applauseSound, 0.2F);
              playerScore += 5;
              prefs.putInteger("score", prefs.getInteger("score", 0) + 5).flush();
            }
          }
        }
      } else if(penDropped)
      {
        if(overlayX < 500)
        {
          overlayX = ((int)(overlayX + 150F * delta));
        }
        if(overlayY < 850)
        {
          overlayY = ((int)(overlayY + 150F * delta));
        }
        if(effectY < 500)
        {
          effectY = ((int)(effectY + 500.0F * delta));
        }
        else
        {
          effectY = 500;
          // Once it arrives, a failed flight passes straight to the opponent's intro. A success
          // plays the star sound once, hides the burst at 2 s, and at 2.5 s resets and hands over
          // to matchScreen with the opponent's intro queued.
          if((this.targetAngle != 185.0F) && (this.targetAngle != 220.0F))
          {
            playerTurn = false;
            PenScreen.this.resetRound();
            reset();
            PenScreen.this.resetCamera();
            opponentSwinging = false;
            opponentIntro = true;
          }
          else {
            if(!bonusSoundPlayed) {
              playSound(starSound);
              bonusSoundPlayed = true;
            }
            if(PenScreen.this.resultStartMs == 0L)
              PenScreen.this.resultStartMs = TimeUtils.millis();
            PenScreen.this.resultElapsed = ((float)(TimeUtils.millis() - PenScreen.this.resultStartMs) / 1000.0F);
            
            if((PenScreen.this.resultElapsed >= 2.0F) && (PenScreen.this.resultElapsed < 2.5F))
            {
              PenScreen.this.showBurst = false;
            }
            else if(PenScreen.this.resultElapsed >= 2.5F)
            {
              matchScreen.reset();
              PenScreen.this.resetRound();
              reset();
              PenScreen.this.resetCamera();
              PenScreen.opponentSwinging = false;
              PenScreen.this.opponentIntro = true;
              PenScreen.isPlaying = false;
            }
          }
        }
      }
      else if(penFallen)
      {
        if(pauseStartMs == 0L)
        {
          pauseStartMs = TimeUtils.millis();
        }
        pauseElapsed = ((float)(TimeUtils.millis() - pauseStartMs) / 1000.0F);
        if(pauseElapsed >= 2.0F)
        {
          playerTurn = false;
          resetRound();
          reset();
          resetCamera();
          opponentSwinging = false;
          PenScreen.this.opponentIntro = true;
        }
      }
      // The sway reverses only at the top. From its start of 11, swingPhase climbs 1.4 per second
      // to 17.6 in about 4.7 s, then falls without another bounce, reaching 3 about 10.4 s later,
      // which topples a pen that was never flung.
      if(swayingActive)
      {
        if(swingPhase >= swingLimit) {
          swingSpeed = (-swingSpeed);
        }
        swingPhase += swingSpeed * delta;
      }
      if((falling) || (landed))
      {
        if(wobbleX < 600)
          wobbleX = ((int)(wobbleX + 250.0F * delta));
        if(wobbleY > -200)
          wobbleY = ((int)(wobbleY - 250.0F * delta));
        if(wobbleZ < 900)
          wobbleZ = ((int)(wobbleZ + 250.0F * delta));
        turnCount = ((int)(turnCount + 10.0F));
        spinAngle += -4.0F;
        
        if(glowY1 < 500.0F) {
          glowY1 += 150.0F * delta;
        }
        if(glowY2 < 850.0F)
          glowY2 += 180.0F * delta;
      }
    }
    
    /**
     * Releases the spinning pen into flight after a fling: swaying stops, FallingSpike.speed
     * becomes 1 and penActive is cleared. For the bonus targets, the sway direction and swingPhase
     * at release choose the burst overlays, and on the way down they also choose a smaller
     * swingAmplitude that slows the flight turn. For example, rising at 14 gives effect regions 1
     * and 5, and falling at 13 gives regions 4 and 7 with amplitude 7.
     */
    private void startDrop()
    {
      FallingSpike.speed = 1.0F;
      flying = true;
      PenScreen.this.penActive = false;
      
      swayingActive = false;
      landed = false;

      // The swing phase at release decides which effect is shown
      if((this.targetAngle == 185.0F) || (this.targetAngle == 220.0F))
      {
        if(this.swingSpeed > 0.0F)
        {
          if((swingPhase >= 11.0F) && (swingPhase <= 15.0F)) {
            if(swingPhase < 13.0F)
              fxRegionA = effectRegion3;
            else
              fxRegionA = effectRegion1;
            fxRegionB = effectRegion5;
          } else if((swingPhase > 15.0F) && (swingPhase <= 16.0F))
          {
            fxRegionA = effectRegion4;
            fxRegionB = effectRegion7;
          } else if(swingPhase > 16.0F)
          {
            fxRegionA = effectRegion2;
            fxRegionB = effectRegion6;
          }
        } else if((swingPhase >= 16.0F) && (swingPhase <= 17.0F))
        {
          fxRegionA = effectRegion1;
          fxRegionB = effectRegion5;
        } else if((swingPhase >= 12.0F) && (swingPhase <= 16.0F))
        {
          fxRegionA = effectRegion4;
          fxRegionB = effectRegion7;
          swingAmplitude = 7.0F;
        } else if(swingPhase < 12.0F)
        {
          fxRegionA = effectRegion2;
          fxRegionB = effectRegion6;
          swingAmplitude = 5.0F;
        }
      }
      swingPhase = 1.0F;
      // The depth is read before the transform is replaced, so setTranslation can keep it while
      // placing the pen at y -4.5 with a 15-degree tilt.
      transform.getTranslation(this.position);
      transform.setToRotation(-1.0F, 0.0F, 0.0F, 15.0F);
      transform.setTranslation(0.0F, -4.5F, position.c);
      stopSpin();
    }
    
    /**
     * The opponent's counterpart of updateSwing. Its caller skips the lift, the spin side is
     * random, the hand reaches for the pen instead of a fling, and the flight target is fixed at
     * 185, so a completed flight ends with the burst and 5 points for the opponent.
     */
    private void updateDrop(float delta)
    {
      transform.getTranslation(this.position);
      
      // Unlike updateSwing, a stop that ends the turn here returns the turn to the player's grab
      // phase, and a pinned pen keeps FallingSpike.speed at 1.
      if(pen.stopped)
      {
        stopSounds();
        if(FallingSpike.lastHit != 1 || !(opponent.position.c < 0.0F))
        {
          resetRound();
          reset();
          resetCamera();
          playerTurn = true;
          opponentIntro = false;
          stopped = false;
          aimOscillating = true;
          waitingForGrab = true;
          return;
        }
        FallingSpike.speed = 1.0F;
        if(FallingSpike.lastHit == 1)
          transform.setTranslation(aimOffset, this.position.b - 0.1F, opponent.position.c + 2.0F);
      }
      // Only the lowering half of dropping runs here. The intro leaves liftHeight at 50, so the
      // first update starts the fall, picks a random spin side (swingLeft, or cameraShift -480)
      // and adds 2 to oppScore, which is not saved to Preferences.
      if(dropping)
      {
        if(!lowerDone)
        {
          if(liftHeight > 50.0F)
          {
            liftHeight -= fallSpeed * delta;
          }
          else
          {
            swayingActive = true;
            falling = true;
            liftDone = false;
            lowerDone = true;
            active = true;
            dropping = false;
            fallSpeed = 4.5F;
            
            playSound(hitSound);
            if(random.nextInt(2) == 0)
              swingLeft = true;
            else
              cameraShift = (-480);
            oppScore += 2;
          }
        }
      }
      else if(falling)
      {
        if(!liftDone)
        {
          if(this.position.b < 8.0F)
          {
            transform.translate(0.0F, 15.0F * delta, 0.0F);
          }
          else {
            liftDone = true;
          }
        }
        else if(this.position.b > -3.5F)
        {
          transform.translate(0.0F, -15.0F * delta, 0.0F);
        }
        else
        {
          // Landing mirrors the player's, but it also sets opponentSwinging, which lets
          // updateScene steer aimOffset and targetX, and it picks the hand's trigger point with
          // pickRandomPose.
          falling = false;
          landed = true;
          
          if(soundEnabled)
          {
            drumSound.setLooping(true);
            drumSound.play();
            drumsStopped = false;
          }
          
          opponent.falling = true;
          zooming = true;
          zoomingIn = true;
          swipeReady = true;
          opponentSwinging = true;
          if(soundEnabled)
          {
            spinSound.setVolume(0.5F);
            spinSound.setLooping(true);
            spinSound.play();
            spinStopped = false;
            
          }
          // The trick threshold and effects are chosen whatever the sound setting.
          trickThreshold = pickRandomPose();
        }
      }
      
      if(landed)
      {
        updateCameraZoomOut();
        // While oppEntering is set, the hand slides toward (350, 100) at 350 per second; the
        // clamps land on those exact values, so the equality test plays the whistle once.
        if(oppEntering)
        {
          if(oppX < 350.0F)
          {
            oppX = oppX + 350.0F * delta;
          }
          else
            oppX = 350.0F;
          if(oppY > 100.0F)
          {
            oppY = oppY - 350.0F * delta;
          }
          else
            oppY = 100.0F;
          if((oppX == 350.0F) && (oppY == 100.0F))
          {
            playSound(whistleSound, 0.1F);
            oppEntering = false;
          }
        }
        
        // The hand reaches once swingPhase falls below trickThreshold, or, for a special trick,
        // rises above it. For example, with threshold 13 the pen sways up to 17.6, and the hand
        // moves about 3.3 s later as swingPhase falls back past 13.
        if(((!specialTrick) && (swingPhase < trickThreshold)) || (
          (specialTrick) && (swingPhase > trickThreshold)))
        {
          oppEntering = false;
          
          // opponentSwinging is cleared first so updateScene stops moving targetX; with targetX
          // still, the clamps to targetX plus or minus 100 and splashY plus 80 can settle on exact
          // values and pass the equality check below.
          PenScreen.opponentSwinging = false;
          if(!handAttached)
          {
            if(swingLeft)
            {
              if(oppX > targetX - 100.0F)
              {
                oppX = oppX - 350.0F * delta;
              }
              else {
                oppX = targetX - 100.0F;
              }
            }
            else if(oppX < targetX + 100.0F)
            {
              oppX = oppX + 350.0F * delta;
            }
            else {
              oppX = targetX + 100.0F;
            }
            
            if(oppY < splashY + 80.0F)
            {
              oppY = oppY + 350.0F * delta;
            }
            else {
              oppY = splashY + 80.0F;
            }
          }
          // With the hand in place, the pen is launched as startDrop does, but without the effect
          // selection, and handAttached switches the drawn sprite and starts the hand's exit
          // below.
          if(((swingLeft) && (oppX == targetX - 100.0F) || (
            (!swingLeft) && (oppX == targetX + 100.0F))) && 
            (oppY == splashY + 80.0F)) {
            stopSpin();
            resetCamera();
            handAttached = true;
            playSound(slideSound);
            
            flying = true;
            FallingSpike.speed = 1.0F;
            
            PenScreen.this.penActive = false;
            swayingActive = false;
            landed = false;
            
            swingPhase = 1.0F;
            transform.getTranslation(this.position);
            transform.setToRotation(-1.0F, 0.0F, 0.0F, 15.0F);
            transform.setTranslation(0.0F, -4.5F, position.c); 
          }
        }
      } else if(flying)
      {
        // The opponent's flight turns toward a fixed 185. On the left side, swinging starts once
        // the angle reaches 185; on the right, once it lies between 180 and 185. Both play the
        // landing sound, use the same 3 s fallback and the same rise-then-sink motion, and
        // cameraShift returns to 0 at 300 per second.
        if(!swinging)
        {
          if(waitStartMs == 0L)
            waitStartMs = TimeUtils.millis();
          waitElapsed = ((float)(TimeUtils.millis() - waitStartMs) / 1000.0F);
          if(waitElapsed >= 3.0F)
          {
            swinging = true;
            swingTime = 0.0F;
            playSound(landSound);
          }
          if(swingLeft)
          {
            if(aimOffset < 0.0F)
              aimOffset += (10.0F * delta);
            else if(aimOffset > 0.0F) {
              aimOffset -= (10.0F * delta);
            }
            if(cameraShift > -480)
              cameraShift = ((int)(cameraShift - 200.0F * delta));
            if(cameraShift < -480) {
              cameraShift = (-480);
            }
            if(transform.getRotation(tmpVector).getAngleAround(Vector3.f) < 185.0F) {
              swingTime += swingAmplitude * delta;
            }
            if(transform.getRotation(tmpVector).getAngleAround(Vector3.f) >= 185.0F)
            {
              swinging = true;
              swingTime = 0.0F;
              
              playSound(landSound);
            }
          }
          else
          {
            if(aimOffset < 0.0F)
              aimOffset += (10.0F * delta);
            else if(aimOffset > 0.0F)
              aimOffset -= (10.0F * delta);
            if(cameraShift < 0)
              cameraShift = ((int)(cameraShift + 300.0F * delta));
            if(cameraShift > 0) {
              cameraShift = 0;
            }
            swingTime -= swingAmplitude * delta;
            
            if((transform.getRotation(tmpVector).getAngleAround(Vector3.f) > 180.0F) && (transform.getRotation(tmpVector).getAngleAround(Vector3.f) < 185.0F))
            {
              swinging = true;
              swingTime = 0.0F;
              playSound(landSound);
            }
          }
          if(!reachedMid)
          {
            if(this.position.b < -0.5F)
            {
              transform.translate(0.0F, 7.0F * delta, 0.0F);
            }
            else {
              reachedMid = true;
            }
          } else if(this.position.b > -6.0F) {
            transform.translate(0.0F, -3.5F * delta, 0.0F);
          }
        }
        else
        {
          // Once swinging, the same 75-step spin-down and sink as the player's leads to a fixed
          // 185 resting pose, the burst, 5 points for the opponent and applause.
          if(swingPhase < 7.0F)
          {
            swingPhase = (float)(swingPhase + 0.08D);
          }
          else if(this.position.b > -6.0F)
          {
            transform.translate(0.0F, -3.0F * delta, 0.0F);
          }
          else
          {
            transform.setToRotation(0.0F, 0.0F, 1.0F, 185.0F);
            transform.rotate(1.0F, 0.0F, 0.0F, 15.0F);
            transform.setTranslation(0.0F, -6.0F, position.c); 
            swingPhase = 0.0F;
            swinging = false;
            flying = false;
            PenScreen.this.penDropped = true;
            PenScreen.this.showBurst = true;
            
            stopDrums();
            FallingSpike.speed = 0.0F;
            oppScore += 5;
            playSound(toppleSound);
            playSound(applauseSound, 0.2F);
          }
        }
      }
      else if(penDropped)
      {
        if(overlayX < 500)
        {
          overlayX = ((int)(overlayX + 150F * delta));
        }
        if(overlayY < 850)
        {
          overlayY = ((int)(overlayY + 150F * delta));
        }
        if(effectY < 500)
        {
          effectY = ((int)(effectY + 500.0F * delta));
        }
        else
        {
          effectY = 500;
          // After the overlays arrive, the star sound plays once, the burst hides at 2 s, and at
          // 2.5 s the round resets into matchScreen with the player's grab phase queued for the
          // next round.
          if(!bonusSoundPlayed)
          {
            playSound(starSound);
            bonusSoundPlayed = true;
          }
          if(PenScreen.this.resultStartMs == 0L)
            PenScreen.this.resultStartMs = TimeUtils.millis();
          PenScreen.this.resultElapsed = ((float)(TimeUtils.millis() - PenScreen.this.resultStartMs) / 1000.0F);
          
          if((PenScreen.this.resultElapsed >= 2.0F) && (PenScreen.this.resultElapsed < 2.5F))
          {
            PenScreen.this.showBurst = false;
          }
          else if(PenScreen.this.resultElapsed >= 2.5F)
          {
            matchScreen.reset();
            PenScreen.isPlaying = false;
            PenScreen.this.resetRound();
            reset();
            PenScreen.this.resetCamera();
            PenScreen.opponentSwinging = false;
            PenScreen.this.aimOscillating = true;
            PenScreen.this.waitingForGrab = true;
          }
        }
      }
      if(swayingActive)
      {
        if(swingPhase >= swingLimit)
          swingSpeed = (-swingSpeed);
        swingPhase += swingSpeed * delta;
      }

      if((falling) || (landed))
      {
        if(wobbleX < 600)
          wobbleX = ((int)(wobbleX + 250.0F * delta));
        if(wobbleY > -200)
          wobbleY = ((int)(wobbleY - 250.0F * delta));
        if(wobbleZ < 900)
          wobbleZ = ((int)(wobbleZ + 250.0F * delta));
        turnCount = ((int)(turnCount + 10.0F));
        spinAngle += -4.0F;
        
        if(glowY1 < 500.0F) {
          glowY1 += 150.0F * delta;
        }
        if(glowY2 < 850.0F)
          glowY2 += 180.0F * delta;
      }
      // After the hand takes the pen, it keeps moving away at 380 per second: to x 340 when
      // swingLeft is set, and to 10 otherwise.
      if(PenScreen.this.handAttached)
      {
        if(swingLeft)
        {
          if(oppX < 340.0F)
          {
            oppX = oppX + 380.0F * delta;
          }
          else
            oppX = 340.0F;
        } else if(oppX > 10.0F)
        {
          oppX = oppX - 380.0F * delta;
        } else {
          oppX = 10.0F;
        }
      }
    }
    
    /**
     * Dispatches on the outer playerTurn flag, read on each call, so changing playerTurn switches
     * which routine advances the pen from the next frame.
     */
    public void update(float delta)
    {
      elapsed += delta;
      
      if(playerTurn) {
        updateSwing(delta);
      } else {
        updateDrop(delta);
      }
    }
    
    /**
     * Restores the pen's phase flags and rates for a new drop without touching its transform.
     * dropping starts the head lift from 120 at 1200 per second, and the sway starts at 11 with a
     * limit of 17.6 and a speed of 1.4. Callers that skip the lift set liftHeight and liftDone
     * after calling this.
     */
    public void reset()
    {
      ready = true;
      stopped = false;
      
      elapsed = 0.0F;

      liftHeight = 120F;
      wobbleX = 280;
      wobbleY = 280;
      bodyWidth = 300;
      wobbleZ = 230;
      
      turnCount = 0;
      spinAngle = 90.0F;
      
      dropping = true;
      falling = false;
      liftDone = false;
      lowerDone = false;
      landed = false;
      swayingActive = false;
      reachedMid = false;
      tumbled = false;
      flying = false;
      swinging = false;
      active = false;
      fallSpeed = 1200.0F;
      swingSpeed = 1.4F;
      swingAmplitude = 12.0F;
      
      swingPhase = 11.0F;
      swingTime = 0.0F;
      swingLimit = 17.6F;
      cycle = 0;
      trickThreshold = 0.0F;
      
      swingLeft = false;
      flipped = false;
      swayPeaked = false;
      overswung = false;
    }
  }
}
