/*
 * Runs a two-side, turn-based match screen. The constructor loads sounds, music, texture regions,
 * two OBJ models and fonts according to saved preferences, flips a coin for who starts, and calls
 * reset to build the inner Pen and a SwayingBar. Each frame, updateScene advances the pen
 * (Pen.updateLanded on the player's turn, Pen.updateDropping on the opponent's), the opponent's
 * entry, polled menu touches and the end countdown; drawScene then layers 2D sprites around the 3D
 * barrel and pen. The gesture callbacks pan, panStop and fling move the hand, drop it and release
 * the pen. While the static inMatch is false, update, drawing and touch go to altScreen instead.
 */
package com.melvetia.alikoto.game2;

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
import com.melvetia.alikoto.screen.GameScreen;
import com.melvetia.alikoto.screen.HandSelectScreen;

import java.util.Random;

/**
 * The screen is its own GestureDetector listener, so pan, panStop and fling carry the
 * drag-and-release input, while the menu buttons and the back key are polled inside updateScene.
 */
public class GameScreen3 extends BaseScreen implements com.badlogic.gdx.input.GestureDetector.GestureListener{
	
	/**
	 * Static, so its value is shared across instances and outlives this one. When it is false,
	 * updateScene, drawScene, pan and panStop pass their work to altScreen, and Pen sets it false
	 * when a hit finishes.
	 */
	public static boolean inMatch = false;
	/**
	 * Static end flags. The constructor clears both. Once either is set, updateScene slides the
	 * result banner in, records the outcome in prefs and replaces the screen.
	 */
	public static boolean won = false;
	public static boolean lost = false;
	/**
	 * Static switch read by playSound, playSoundVolume and the music calls; the in-match menu
	 * flips it and pauses or resumes the two Music tracks.
	 */
	public static boolean soundEnabled;
	/**
	 * Touch state of the previous frame; updateScene compares against it so the menu and sound
	 * buttons react once per press instead of on every held frame.
	 */
	public static boolean touched;
	/**
	 * Separate from Pen.oscillating. Pen.updateDropping sets the static oscillating when the
	 * opponent's pen settles on the barrel; while it holds, updateScene sweeps penAngle between
	 * -2.8 and 2.8, and oscillateReturning tells which way.
	 */
	public static boolean oscillating, oscillateReturning;
	/**
	 * playerTurn picks Pen.updateLanded or Pen.updateDropping and gates every gesture callback.
	 * penHit marks a pen that has reached its final toppled pose and switches off the tilt check
	 * in updateLanded.
	 */
	public static boolean playerTurn, penHit;
	public static com.badlogic.gdx.audio.Music spinSound, coolSound;
	public static float leftBarLength, rightBarLength;
	public static int playerScore, opponentScore;
	/**
	 * Reused on every touched frame: updateScene fills it from the raw input and unprojects it
	 * through camera before hit-testing the menu bounds.
	 */
	public static i touchPoint;
	
	public com.badlogic.gdx.audio.Sound dropSound, crashSound;
	public com.badlogic.gdx.audio.Sound hitSound, toppleSound;
	public com.badlogic.gdx.audio.Sound slideSound, stretchSound, dragFallSound, applauseSound, starSound, hahaSound;
	public com.badlogic.gdx.audio.Sound dropSound2, whistleSound, ohSound, thudSound;
	
	public Model penModel, barrelModel;
	private ModelBatch modelBatch;
	private Texture penTexture, barrelTexture;
	
	String playerName, gamePrize, opponentName, playerHand;
	float screenWidth, screenHeight;
	Game game;
	GameListener listener;
	Preferences prefs;
	GameScreen2 altScreen;
	
	/**
	 * Turn permissions set by the constructor's coin flip. playerAllowed lets updateOscillation
	 * run the hand swing, dropAllowed lets pan grab and drop the hand, and opponentTurn runs the
	 * opponent's entry animation in updateScene.
	 */
	public boolean playerAllowed, dropAllowed, opponentTurn;
	/**
	 * penActive makes updateScene advance the pen and drawScene draw its overlay. penSwinging is
	 * the window in which pan and fling may release the pen. dropAnimating blocks pan while a
	 * dropped hand is still falling.
	 */
	public boolean penActive, penSwinging, meterVisible, meterPeaked, dropAnimating, oppEntered, oppLeaving;
	/**
	 * On the player's turn penX is held within 100 to 150 and sets the hand's rest x, and penAngle
	 * is held within -4 to 4. penAngle also steers targetX and is added to the pen model's
	 * translation on every drawn frame.
	 */
	public float penX, penAngle, swingDirection, swingSpeed, oppSpeed;
	public Pen pen;
	private SwayingBar barrel;
	
	/**
	 * holdToggle is the open state of the in-match menu, flipped by the menu button and by the
	 * back key. dragPastLine records that the drag over the pen put touchY at least 127 above the
	 * drag origin.
	 */
	private boolean cameraMoving, cameraZoomingOut, cameraZoomingIn, winBadgeShown, starPlayed, holdToggle, dragPastLine;
	/**
	 * dragNotStarted is true between gestures and makes the next pan capture its start.
	 * releasedHigh is set by a drop released at y 500 or higher and stays set until reset.
	 * lateralLocked stops the hand's sideways sweep once it reaches its end.
	 */
	private boolean atBottom, atTop, lateralLocked, dragNotStarted, releasedHigh, spinMuted, meterRunning, dragActive;
	private boolean playerPenAtTarget, heroRaising, showStars, musicEnabled, meterFilling, oppGone, lowerTarget, oppFlipped;
	/**
	 * These are ints, so each float step added to them is truncated every frame. meterOffset is
	 * the bottom bar's y and stays between -200 and 0; endBannerY starts at 805 and falls to 500
	 * when the match ends.
	 */
	private int swingCycles, topBadgeY, bottomBadgeX, bottomBadgeY, meterOffset, endBannerY;
	/**
	 * itemX and itemY place the opponent's sprite; reset puts itemY at 300 and itemX at 145 or 300
	 * by a coin flip.
	 */
	private float pauseTimer, elapsedTime, targetX, touchX, touchY, dragTargetX, dragTargetY, sweepOriginX, itemX, itemY;
	/**
	 * slotX1 to slotX4 drift left and slotX5 to slotX8 drift right, each snapping back to targetX
	 * once past its own bound. penTipY is the sparkles' base height in layout units and stays at
	 * -300 until the pen is dropping.
	 */
	private float slotX1, slotX2, slotX3, slotX4, slotX5, slotX6, slotX7, slotX8, penTipY, swipeBlend, oppRotation;
	/**
	 * powerLevel is the meter fill that drawScene uses; powerTarget is where it settles after a
	 * fling overshoots it by 20.
	 */
	private float penScreenY, trailX, powerLevel, powerTarget, endTimer, holdTimer, hitTimer, resetTimer, panelX, panelY;
	
	/**
	 * Millisecond start stamps for timers computed as (now - start) / 1000. A value of 0 means not
	 * started, so each timer stamps itself on the first frame it is needed and must be zeroed
	 * again to restart.
	 */
	long pauseStart, endStart, holdStart, hitStart, resetStart;
	float dragOriginX, dragOriginY;
	boolean dragReady;
	i touchPos, swipeVec;
	/**
	 * Rebuilt by drawScene every frame as a 480 by 800 orthographic projection and handed to the
	 * batch whenever the camera is not zooming.
	 */
	private final Matrix4 modelMatrix = new Matrix4();
	/**
	 * Scratch value that alignCamera fills from the pen's translation.
	 */
	final i tmpVector = new i();
	/**
	 * Hit areas in the 480 by 800 layout: the menu button in the top bar, and the close, exit and
	 * sound buttons of the menu panel that drawScene draws at x 379.
	 */
	com.badlogic.gdx.math.Rectangle menuBounds, closeBounds, exitBounds, soundBounds;
	private com.badlogic.gdx.graphics.g2d.g batch;
	OrthographicCamera camera;
	private PerspectiveCamera camera3d;
	com.badlogic.gdx.input.GestureDetector inputProcessor;
	com.badlogic.gdx.graphics.Color savedColor;
	
	private Texture items1Texture, items4Texture, items2Texture, items5Texture, items9Texture, items10Texture;
	private Texture stoneHoldersTexture, levelLogosTexture, dadabaItemsTexture, obroniItemsTexture, oldSoldierItemsTexture;
	private Texture waterAnimsTexture, waterAnims2Texture, spinners2Texture, items11Texture;
	private com.badlogic.gdx.graphics.g2d.i backgroundRegion, bottomBarRegion, oppPortraitRegion, oppBodyRegion, oppSpriteRegion, oppAltRegion;
	private com.badlogic.gdx.graphics.g2d.i playerHandRegion, starRegion, decorRegion, meterFrameRegion, meterFillRegion, meterTickRegion, playerPortraitRegion;
	com.badlogic.gdx.graphics.g2d.TextureRegion groundRegion, frameRegion, oppIconRegion, celebrateRegion, currentWaterFrame, currentSparkle;
	com.badlogic.gdx.graphics.g2d.i resultPanelRegion, lostBannerRegion, wonBannerRegion;
	com.badlogic.gdx.graphics.g2d.i sparkleFrame1, sparkleFrame2, sparkleFrame3, sparkleFrame4, sparkleFrame5, sparkleFrame6;
	com.badlogic.gdx.graphics.g2d.i sparkleFrame7, sparkleFrame8, sparkleFrame9;
	com.badlogic.gdx.graphics.g2d.i waterFrame1, waterFrame2, waterFrame3, waterFrame4, waterFrame5, waterFrame6, waterFrame7, waterFrame8, waterFrame9;
	com.badlogic.gdx.graphics.g2d.i stoneRegion1, stoneRegion2, stoneRegion3, dragTrailRegion;
	com.badlogic.gdx.graphics.g2d.i bottomPanelRegion, menuPanelRegion, soundOffIconRegion, coinRegion, altBannerRegion;
	com.badlogic.gdx.graphics.g2d.i leftBarRegion, rightBarRegion, barFillRegion, panelRegion;
	com.badlogic.gdx.graphics.g2d.i bodyRegionA, bodyRegionB, bodyRegionC, bodyRegionD, handRegionA, handRegionB, handRegionC, winBodyRegion, winHandRegion;
	private com.badlogic.gdx.graphics.g2d.Animation sparkleAnim, waterAnim;

	private final com.badlogic.gdx.graphics.g2d.BitmapFont fontWhite, fontLarge, fontSmall;
	
	/**
	 * Builds everything the screen plays and draws. The order matters at the end: penModel and
	 * barrelModel must be loaded before reset runs, because reset creates the Pen and the
	 * SwayingBar from them. It also installs the GestureDetector and starts looping coolSound when
	 * sound is on.
	 */
	public GameScreen3(Game owner) {
		
		game = owner;
		listener = owner.callbacks;
		
		// won and lost are static, so a previous match's result is cleared here; if they were left
		// set, updateScene would start the end countdown at once.
		won = false;
		lost = false;
		
		meterFilling = false;
		endBannerY = 805;
		
		menuBounds = new com.badlogic.gdx.math.Rectangle(200, 755, 70, 45);
		closeBounds = new com.badlogic.gdx.math.Rectangle(398, 506, 62, 61);
		exitBounds = new com.badlogic.gdx.math.Rectangle(398, 437, 62, 60);
		soundBounds = new com.badlogic.gdx.math.Rectangle(398, 367, 62, 60);
		
		touched = false;
		// Keys read from this store are playMusic, playSound, oppName, playerOneHand, playerName
		// and gamePrize; the end of the match writes win, loss and score counts back.
		prefs = com.badlogic.gdx.Gdx.app.getPreferences("com.melvetia.alikoto.settings.prefs");
		
	    playerScore = 0;
	    opponentScore = 0;
	    
        leftBarLength = -199;
        rightBarLength = 199;
		
		// A coin flip: 0 gives the player the first turn with the hand free to swing and drop, and
		// 1 starts the opponent's entry animation.
		int dice2 = new Random().nextInt(2);
		
		if( dice2 == 0 ){
		  playerTurn = true;
		  playerAllowed = true;
		  dropAllowed = true;
		  opponentTurn = false;
		}else{
		  playerTurn = false;
		  playerAllowed = false;
		  dropAllowed = false;
		  opponentTurn = true;
		}
		
		inMatch = true;
		
		altScreen = new GameScreen2();
		
		// updateOscillation raises swingSpeed to 2000 on the hand's first trip to the low end;
		// reset does not touch it, so it stays 2000 afterwards.
		swingSpeed = 1000;
		
		batch = new com.badlogic.gdx.graphics.g2d.g();
		// The viewport is 480 by 800 and is moved by half its size, so the visible area runs from
		// 0 to 480 across and 0 to 800 up. Every layout number in this class, including the button
		// bounds, uses these units.
		camera = new OrthographicCamera(480, 800);
		camera.translate(240, 400);
		camera.update();
		// Field of view 67 at the screen's pixel size; alignCamera places it on the pen before
		// each 3D pen draw.
		camera3d = new PerspectiveCamera(67, com.badlogic.gdx.Gdx.graphics.getWidth(), com.badlogic.gdx.Gdx.graphics.getHeight());
				
		// show installs the same detector again when the screen returns, so gestures keep reaching
		// pan, fling and panStop.
		inputProcessor = new com.badlogic.gdx.input.GestureDetector(this);
		com.badlogic.gdx.Gdx.input.setInputProcessor(inputProcessor);	
		
		musicEnabled = prefs.getBoolean("playMusic", true);
		soundEnabled = prefs.getBoolean("playSound", true);		
				
		dropSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/drop.ogg"));
		crashSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/crash.ogg"));
		hitSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/h33.ogg"));
		toppleSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/topple.ogg"));
		slideSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/slide.ogg"));
		stretchSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/stretch.ogg"));
		dragFallSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/drag_fall.ogg"));
		applauseSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/applause.ogg"));
		starSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/star_sound.ogg"));
		hahaSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/haha.ogg"));
		// spinSound and coolSound are Music, which can loop and be paused and resumed; the rest
		// are one-shot Sounds played through playSound or playSoundVolume.
		spinSound = com.badlogic.gdx.Gdx.audio.newMusic(com.badlogic.gdx.Gdx.files.getFileHandle("data/spin.ogg", Files.FileType.Internal));
		coolSound = com.badlogic.gdx.Gdx.audio.newMusic(com.badlogic.gdx.Gdx.files.getFileHandle("data/cool.ogg", Files.FileType.Internal));
		dropSound2 = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/drop.ogg"));
		whistleSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/whistle.ogg"));
		ohSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/oh.ogg"));
		thudSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/hit.ogg"));
		
		spinSound.setVolume(0.5f);
		coolSound.setVolume(0.1f);
				
		// Only the background track starts here; spinSound starts when the pen reaches the barrel.
		if(soundEnabled){
		  coolSound.setLooping(true);
		  coolSound.play();
		}
		
		touchPoint = new i();
		
		items1Texture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/items1.png"));
		items1Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);		
		
		items4Texture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/items4.png"));
		items4Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		items2Texture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/items2.png"));
		items2Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		items5Texture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/items5.png"));
		items5Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		items9Texture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/items9.png"));
		items9Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		items10Texture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/items10.png"));
		items10Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		stoneHoldersTexture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/stone_holders.png"));
		stoneHoldersTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		levelLogosTexture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/levels_logos.png"));
		levelLogosTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		dadabaItemsTexture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/dadaba_items.png"));
		dadabaItemsTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		obroniItemsTexture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/nice_obroni_items.png"));
		obroniItemsTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		oldSoldierItemsTexture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/old_soldier_items.png"));
		oldSoldierItemsTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		waterAnimsTexture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/water_anims.png"));
		waterAnimsTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				
		waterAnims2Texture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/water_anims2.png"));
		waterAnims2Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		spinners2Texture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/spinners2.png"));
		spinners2Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		items11Texture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/items11.png"));
		items11Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);	
		
		backgroundRegion = new com.badlogic.gdx.graphics.g2d.i(items11Texture, 543, 222, 480, 800);
		
		groundRegion = new com.badlogic.gdx.graphics.g2d.i(waterAnims2Texture, 543, 0, 480, 428);
		
		bottomBarRegion = new com.badlogic.gdx.graphics.g2d.i(items11Texture, 0, 805, 480, 126);
		
		frameRegion = new com.badlogic.gdx.graphics.g2d.i(levelLogosTexture, 465, 0, 160, 153);
				
		// The saved opponent name picks the icon, portrait, body, sprite and alternate regions.
		// Two of the names also replace hahaSound. Three set oppFlipped, which changes the entry
		// height, the sprite's rotation direction and the paired region calls around draws. No
		// name in the list is longer than 14 characters, so the truncation below never changes
		// them.
		opponentName = prefs.getString("oppName", "Kofi");
		
		if(opponentName.equals("Jack")){
		  oppIconRegion = new com.badlogic.gdx.graphics.g2d.i(levelLogosTexture, 934, 82, 85, 96);
		  oppPortraitRegion = new com.badlogic.gdx.graphics.g2d.i(oldSoldierItemsTexture, 18, 864, 306, 159);
		  oppBodyRegion = new com.badlogic.gdx.graphics.g2d.i(spinners2Texture, 637, 47, 333, 363);
		  oppSpriteRegion = new com.badlogic.gdx.graphics.g2d.i(oldSoldierItemsTexture, 36, 314, 157, 306);
		  oppAltRegion = new com.badlogic.gdx.graphics.g2d.i(oldSoldierItemsTexture, 720, 12, 293, 264);
		}else if(opponentName.equals("Ama")){
		  oppIconRegion = new com.badlogic.gdx.graphics.g2d.i(levelLogosTexture, 935, 179, 77, 95);
		  oppPortraitRegion = new com.badlogic.gdx.graphics.g2d.i(dadabaItemsTexture, 10, 5, 277, 262);
		  oppBodyRegion  = new com.badlogic.gdx.graphics.g2d.i(spinners2Texture, 292, 122, 282, 275); 
		  oppSpriteRegion = new com.badlogic.gdx.graphics.g2d.i(dadabaItemsTexture, 0, 286, 288, 267);
		  oppAltRegion = new com.badlogic.gdx.graphics.g2d.i(dadabaItemsTexture, 300, 592, 257, 248);
		  hahaSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/female_haha.ogg"));
		}else if(opponentName.equals("Prof. Allotey")){
			oppIconRegion = new com.badlogic.gdx.graphics.g2d.i(levelLogosTexture, 936, 273, 84, 92);
			oppPortraitRegion = new com.badlogic.gdx.graphics.g2d.i(items2Texture, 365, 685, 302, 344);
			oppBodyRegion = new com.badlogic.gdx.graphics.g2d.i(spinners2Texture, 0, 64, 223, 317);
			oppSpriteRegion = new com.badlogic.gdx.graphics.g2d.i(items2Texture, 758, 382, 224, 293);
			oppAltRegion = new com.badlogic.gdx.graphics.g2d.i(items2Texture, 729, 45, 224, 244);
			oppFlipped = true;
		}else if(opponentName.equals("Kobby")){
			oppIconRegion = new com.badlogic.gdx.graphics.g2d.i(levelLogosTexture, 936, 367, 85, 74);
			oppPortraitRegion = new com.badlogic.gdx.graphics.g2d.i(obroniItemsTexture, 320, 72, 352, 145);
			oppBodyRegion = new com.badlogic.gdx.graphics.g2d.i(spinners2Texture, 0, 460, 285, 329);
			oppSpriteRegion = new com.badlogic.gdx.graphics.g2d.i(obroniItemsTexture, 40, 283, 192, 283);
			oppAltRegion = new com.badlogic.gdx.graphics.g2d.i(obroniItemsTexture, 40, 283, 192, 283);
		}else if(opponentName.equals("Uncle Ebo")){
			oppIconRegion = new com.badlogic.gdx.graphics.g2d.i(levelLogosTexture, 936, 441, 84, 85);
			oppPortraitRegion = new com.badlogic.gdx.graphics.g2d.i(items2Texture, 365, 685, 302, 344);
			oppBodyRegion = new com.badlogic.gdx.graphics.g2d.i(spinners2Texture, 0, 64, 223, 317);
			oppSpriteRegion = new com.badlogic.gdx.graphics.g2d.i(items2Texture, 758, 382, 224, 293);
			oppAltRegion = new com.badlogic.gdx.graphics.g2d.i(items2Texture, 729, 45, 224, 244);
			oppFlipped = true;
		}else if(opponentName.equals("Kareem")){
		  oppIconRegion = new com.badlogic.gdx.graphics.g2d.i(levelLogosTexture, 936, 527, 82, 85);
		  oppPortraitRegion = new com.badlogic.gdx.graphics.g2d.i(items5Texture, 318, 12, 213, 262);
		  oppBodyRegion = new com.badlogic.gdx.graphics.g2d.i(spinners2Texture, 639, 443, 351, 307);
		  oppSpriteRegion = new com.badlogic.gdx.graphics.g2d.i(items5Texture, 540, 0, 250, 262);
		  oppAltRegion = new com.badlogic.gdx.graphics.g2d.i(items5Texture, 318, 12, 213, 262);
		}else if(opponentName.equals("Abena")){
		  oppIconRegion = new com.badlogic.gdx.graphics.g2d.i(levelLogosTexture, 936, 611, 84, 84);
		  oppPortraitRegion = new com.badlogic.gdx.graphics.g2d.i(dadabaItemsTexture, 10, 5, 277, 262);
		  oppBodyRegion  = new com.badlogic.gdx.graphics.g2d.i(spinners2Texture, 292, 122, 282, 275); 
		  oppSpriteRegion = new com.badlogic.gdx.graphics.g2d.i(dadabaItemsTexture, 0, 286, 288, 267);
		  oppAltRegion = new com.badlogic.gdx.graphics.g2d.i(dadabaItemsTexture, 300, 592, 257, 248);
		  hahaSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/female_haha.ogg"));
		}else if(opponentName.equals("Kofi")){
			oppIconRegion = new com.badlogic.gdx.graphics.g2d.i(levelLogosTexture, 936, 694, 88, 99);
			oppPortraitRegion = new com.badlogic.gdx.graphics.g2d.i(items2Texture, 365, 685, 302, 344);  
			oppBodyRegion = new com.badlogic.gdx.graphics.g2d.i(spinners2Texture, 0, 64, 223, 317); 
			oppSpriteRegion = new com.badlogic.gdx.graphics.g2d.i(items2Texture, 758, 382, 224, 293);
			oppAltRegion = new com.badlogic.gdx.graphics.g2d.i(items2Texture, 729, 45, 224, 244);
			oppFlipped = true;
		}else if(opponentName.equals("Shaka Zulu")){
			oppIconRegion = new com.badlogic.gdx.graphics.g2d.i(levelLogosTexture, 939, 877, 77, 91);
			oppPortraitRegion = new com.badlogic.gdx.graphics.g2d.i(items5Texture, 318, 12, 213, 262);
			oppBodyRegion = new com.badlogic.gdx.graphics.g2d.i(spinners2Texture, 639, 443, 351, 307);
			oppSpriteRegion = new com.badlogic.gdx.graphics.g2d.i(items5Texture, 540, 0, 250, 262);
			oppAltRegion = new com.badlogic.gdx.graphics.g2d.i(items5Texture, 318, 12, 213, 262);
		}
		
		// celebrateRegion is created only here, and drawScene reads it only inside an oppFlipped
		// branch.
		if(oppFlipped){
		  celebrateRegion = new com.badlogic.gdx.graphics.g2d.i(spinners2Texture, 4, 838, 246, 183);
		}
			
		bodyRegionD = new com.badlogic.gdx.graphics.g2d.i(items9Texture, 2, 749, 263, 132);
		playerHandRegion = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 5, 440, 169, 182);
		starRegion = new com.badlogic.gdx.graphics.g2d.i(items4Texture, 559, 255, 76, 60);
		decorRegion = new com.badlogic.gdx.graphics.g2d.i(items5Texture, 509, 761, 175, 96);
		resultPanelRegion = new com.badlogic.gdx.graphics.g2d.i(items9Texture, 0, 0, 480, 99);
		lostBannerRegion = new com.badlogic.gdx.graphics.g2d.i(levelLogosTexture, 706, 527, 202, 30);
		wonBannerRegion = new com.badlogic.gdx.graphics.g2d.i(levelLogosTexture, 750, 574, 156, 31);
		
		sparkleFrame1 = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 330, 0, 104, 112);
		sparkleFrame2 = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 441, 0, 107, 114);
		sparkleFrame3 = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 559, 0, 116, 116);
		sparkleFrame4 = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 684, 0, 121, 118);
		sparkleFrame5 = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 816, 0, 129, 120);
		sparkleFrame6 = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 8, 115, 135, 122);
		sparkleFrame7 = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 160, 118, 136, 125);
		sparkleFrame8 = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 307, 120, 134, 126);
		sparkleFrame9 = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 461, 119, 133, 125);
		
		waterFrame1 = new com.badlogic.gdx.graphics.g2d.i(waterAnimsTexture, 0, 0, 480, 333);
		waterFrame2 = new com.badlogic.gdx.graphics.g2d.i(waterAnimsTexture, 540, 0, 480, 333);
		waterFrame3 = new com.badlogic.gdx.graphics.g2d.i(waterAnimsTexture, 0, 355, 480, 333);
		waterFrame4 = new com.badlogic.gdx.graphics.g2d.i(waterAnimsTexture, 540, 350, 480, 333);
		waterFrame5 = new com.badlogic.gdx.graphics.g2d.i(waterAnimsTexture, 0, 690, 480, 333);
		waterFrame6 = new com.badlogic.gdx.graphics.g2d.i(waterAnimsTexture, 539, 688, 480, 333);
		waterFrame6 = new com.badlogic.gdx.graphics.g2d.i(waterAnimsTexture, 539, 688, 480, 333);
		
		waterFrame7 = new com.badlogic.gdx.graphics.g2d.i(waterAnims2Texture, 0, 0, 480, 333);
		waterFrame8 = new com.badlogic.gdx.graphics.g2d.i(waterAnims2Texture, 0, 343, 480, 333);
		waterFrame9 = new com.badlogic.gdx.graphics.g2d.i(waterAnims2Texture, 0, 691, 480, 333);
		
		stoneRegion1 = new com.badlogic.gdx.graphics.g2d.i(stoneHoldersTexture, 792, 323, 228, 218); 
	    stoneRegion2 = new com.badlogic.gdx.graphics.g2d.i(stoneHoldersTexture, 0, 628, 158, 256);
	    stoneRegion3 = new com.badlogic.gdx.graphics.g2d.i(stoneHoldersTexture, 169, 652, 197, 244);
		
		dragTrailRegion = new com.badlogic.gdx.graphics.g2d.i(items1Texture, 0, 983, 233, 41);
		meterFrameRegion = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 12, 658, 14, 348);
		meterFillRegion = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 57, 665, 11, 342);
		meterTickRegion = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 85, 922, 36, 4);
		
		bottomPanelRegion = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 190, 485, 480, 106);
		menuPanelRegion = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 729, 749, 102, 208);
		soundOffIconRegion = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 684, 989, 30, 33);
		
		coinRegion = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 915, 202, 102, 71);
		
		altBannerRegion = new com.badlogic.gdx.graphics.g2d.i(items11Texture, 484, 0, 252, 116);
		
		leftBarRegion = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 86, 826, 228, 18);
		rightBarRegion = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 92, 854, 228, 18);
		barFillRegion = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 93, 886, 199, 9);
		
		panelRegion = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 714, 438, 310, 150);
		
		bodyRegionA = new com.badlogic.gdx.graphics.g2d.i(items4Texture, 5, 4, 200, 111);
		bodyRegionB = new com.badlogic.gdx.graphics.g2d.i(items4Texture, 404, 11, 189, 70);
		bodyRegionC = new com.badlogic.gdx.graphics.g2d.i(items4Texture, 610, 9, 187, 76); 
		bodyRegionD = new com.badlogic.gdx.graphics.g2d.i(items4Texture, 811, 1, 214, 79); 
		
		handRegionA = new com.badlogic.gdx.graphics.g2d.i(items4Texture, 370, 477, 197, 36);
		handRegionC = new com.badlogic.gdx.graphics.g2d.i(items4Texture, 824, 461, 177, 54); 
		handRegionB = new com.badlogic.gdx.graphics.g2d.i(items4Texture, 634, 457, 107, 90); 
		
		// Defaults for the win badge; pickRandomTarget and Pen.release replace them according to
		// where the pen was released.
		winBodyRegion = bodyRegionD;
		winHandRegion = handRegionA;
		
		// The player's chosen hand picks the portrait drawn in the top bar.
		playerHand = prefs.getString("playerOneHand", "kubolor");
		
		if( playerHand.equals("kubolor")){
		  playerPortraitRegion = new com.badlogic.gdx.graphics.g2d.i(items2Texture, 365, 685, 302, 344);
		}else if(playerHand.equals("odeneho")){
		  playerPortraitRegion = new com.badlogic.gdx.graphics.g2d.i(obroniItemsTexture, 320, 72, 352, 145);
		}else if(playerHand.equals("dadaba")){
		  playerPortraitRegion = new com.badlogic.gdx.graphics.g2d.i(dadabaItemsTexture, 10, 5, 277, 262);
		}else if(playerHand.equals("opeimu")){
		  playerPortraitRegion = new com.badlogic.gdx.graphics.g2d.i(items5Texture, 318, 12, 213, 262);
		}else if(playerHand.equals("oldSoldier")){
		  playerPortraitRegion = new com.badlogic.gdx.graphics.g2d.i(oldSoldierItemsTexture, 18, 864, 306, 159);
		}
		
		// Each animation has nine frames. In ping-pong mode the sparkle cycle runs frame 1 to 9
		// and back at 0.2 s a frame, and the water cycle does the same at 0.1 s; both are sampled
		// with elapsedTime.
		sparkleAnim = new com.badlogic.gdx.graphics.g2d.Animation(0.2f, sparkleFrame1, sparkleFrame2, sparkleFrame3, sparkleFrame4, sparkleFrame5, sparkleFrame6, sparkleFrame7, sparkleFrame8, sparkleFrame9);
		sparkleAnim.setPlayMode(com.badlogic.gdx.graphics.g2d.Animation.PlayMode.LOOP_PINGPONG);
		
		waterAnim = new com.badlogic.gdx.graphics.g2d.Animation(0.1f, waterFrame1, waterFrame2, waterFrame3, waterFrame4, waterFrame5, waterFrame6, waterFrame7, waterFrame8, waterFrame9);
		waterAnim.setPlayMode(com.badlogic.gdx.graphics.g2d.Animation.PlayMode.LOOP_PINGPONG);
		
		// Both models get a mipmapped RGB565 texture set as the diffuse of their first material,
		// replacing whatever the OBJ files supplied.
		com.badlogic.gdx.graphics.g3d.loader.ObjLoader modelLoader = new com.badlogic.gdx.graphics.g3d.loader.ObjLoader();		
		penModel = modelLoader.loadModel(com.badlogic.gdx.Gdx.files.internal("data/pen_top_b.obj"));		
		penTexture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/pen_top_b_texture.png"), Pixmap.Format.RGB565, true);
		penTexture.setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Linear);		
		penModel.materials.get(0).set(com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute.createDiffuse(penTexture));		
		
		barrelModel = modelLoader.loadModel(com.badlogic.gdx.Gdx.files.internal("data/barrel.obj"));		
		barrelTexture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/platform_texture.png"), Pixmap.Format.RGB565, true);
		barrelTexture.setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Linear);		
		barrelModel.materials.get(0).set(com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute.createDiffuse(barrelTexture));
		
		modelBatch = new ModelBatch();
		
		// Captured once; renderPen uses screenHeight to scale the projected pen height into layout
		// units.
		screenWidth = com.badlogic.gdx.Gdx.graphics.getWidth();
		screenHeight = com.badlogic.gdx.Gdx.graphics.getHeight();
		
		fontWhite = new com.badlogic.gdx.graphics.g2d.BitmapFont(com.badlogic.gdx.Gdx.files.internal("data/arial30_white.fnt"), com.badlogic.gdx.Gdx.files.internal("data/arial30_white.png"), false);
		fontLarge = new com.badlogic.gdx.graphics.g2d.BitmapFont(com.badlogic.gdx.Gdx.files.internal("data/arial30.fnt"), com.badlogic.gdx.Gdx.files.internal("data/arial30.png"), false);
		fontSmall = new com.badlogic.gdx.graphics.g2d.BitmapFont(com.badlogic.gdx.Gdx.files.internal("data/arial15.fnt"), com.badlogic.gdx.Gdx.files.internal("data/arial15.png"), false);
		
		// Names longer than 10 characters are cut to 10 plus two dots, so ABCDEFGHIJKL becomes
		// ABCDEFGHIJ..
		playerName = prefs.getString("playerName", "(You)");		
		if( playerName.length() > 10 ){			
		  playerName = playerName.substring(0, 10) + "..";
		}		
		if( opponentName.length() > 14 ){			
		  opponentName = opponentName.substring(0, 14) + "..";
		}
		
		// Adds a thousands comma to 4- and 5-digit values, so 1000 becomes 1,000 and 25000 becomes
		// 25,000. drawScene only draws the prize for the resulting lengths 5 and 6.
		gamePrize = prefs.getString("gamePrize", "1000");
		
		if( gamePrize.length() == 4 ){
		  gamePrize = new StringBuilder(gamePrize).insert(1, ",").toString();
		}else if( gamePrize.length() == 5 ){
		  gamePrize = new StringBuilder(gamePrize).insert(2, ",").toString();
		}
		
		// Called last, since it needs both models to build the pen and the barrel.
		reset();                 
		
	}
	
	/**
	 * Draws the pen model in 3D with camera3d aimed at it, then refreshes penTipY. drawScene calls
	 * it only while pen.active is set and no crash stars are shown.
	 */
	private void renderPen(com.badlogic.gdx.graphics.GL20 gl, float deltaTime){
		
		// depth test and face culling
		gl.glEnable(2929);
		gl.glEnable(2884);
		
		alignCamera(pen);
		modelBatch.begin(camera3d);
		
		// translate and rotate change pen.transform itself, so these steps add up over frames
		// rather than acting as a per-frame offset. penAngle therefore acts as a sideways speed,
		// and phase as a turning speed while oscillating.
		pen.transform.translate(penAngle, 0, 0);
		// While oscillating, the model turns by phase degrees per drawn frame; while phase is
		// below 10 it also tips by 1.2 degrees per frame.
		if(pen.oscillating){
		  pen.transform.rotate(0, 1, 0, pen.phase);
		  if(pen.phase < 10){
	        pen.transform.rotate(1, 0, 0, 1.2f);
		  }
		}
		// While flying and not yet settled, the model turns by swingTime degrees per frame about
		// z. Once settled, it turns by phase and tips by 1 degree per frame instead.
		if(pen.flying){
			if(pen.settled){
			  pen.transform.rotate(0, 1, 0, pen.phase); 
			  pen.transform.rotate(1, 0, 0, 1);
			}else{
			  pen.transform.rotate(0, 0, 1, pen.swingTime); 
			}
		}
		
		modelBatch.render(pen);
		modelBatch.end();
		
		com.badlogic.gdx.Gdx.gl.glDisable(2884);
		com.badlogic.gdx.Gdx.gl.glDisable(2929);
		
		// penTipY is refreshed only while dropping. The y from camera3d.project(pen.position) minus
		// baseY*32 is scaled by 800/screenHeight into the 800-unit layout, then lowered by 50, 75
		// or 115 according to screen height. On a 1600-pixel screen a value of 1000 becomes 500,
		// then 385.
		if( pen.dropping ){
		  penScreenY = camera3d.project(pen.position).b - (pen.baseY*32);
		  penTipY = penScreenY* (800/screenHeight);
		  if( screenHeight < 800 ){
		    penTipY -= 50;
		  }else if( screenHeight < 1000 ){
			penTipY -= 75;
		  }else{
			penTipY -= 115;
		  }
		}
		
	}
	
	/**
	 * Draws the 2D overlay tied to the pen, with modelMatrix as the projection. While the rope has
	 * not bottomed out, the hand region is drawn at (penX, ropeLength), so the rope length moves
	 * it up and down. After that, and while dropping, sparkle frames are drawn around penTipY. A
	 * flying pen gets no overlay.
	 */
	private void renderPenState(Pen pen){
		
		batch.a(modelMatrix);
		batch.b();
		
		batch.h();
		
		if( !pen.flying ){
		
		  if( !pen.ropeBottomReached ){
		    batch.a(playerHandRegion, penX, pen.ropeLength, 130, 140, 130, 140, 1, 1, 110, true);
		  }else{
			if( pen.dropping ){
			  // Only the first three parts of the current batch colour are kept, with the fourth
			  // set to 0.65 for the two main sparkles and 0.35 for the eight drifting ones. The
			  // colour is not restored here; drawScene sets WHITE again before its next draws.
			  savedColor = batch.e();
			  batch.a(savedColor.r, savedColor.g, savedColor.b, 0.65f);
			  // elapsedTime*2 runs the sparkle animation at twice the clock. The two main sparkles
			  // sit at targetX and 42 units to its left, shrunk by 1.1.
			  currentSparkle = sparkleAnim.getKeyFrame( elapsedTime*2, true );
			  batch.a(currentSparkle, targetX, penTipY, currentSparkle.d()/1.1f, currentSparkle.e()/1.1f);
			  batch.a(currentSparkle, targetX-42, penTipY, currentSparkle.d()/1.1f, currentSparkle.e()/1.1f);
			  batch.a(savedColor.r, savedColor.g, savedColor.b, 0.35f);		 
			  batch.a(currentSparkle, slotX1, penTipY+20, currentSparkle.d(), currentSparkle.e());
			  batch.a(currentSparkle, slotX2, penTipY+25, currentSparkle.d(), currentSparkle.e());
			  batch.a(currentSparkle, slotX3, penTipY+30, currentSparkle.d(), currentSparkle.e());
			  batch.a(currentSparkle, slotX4, penTipY+35, currentSparkle.d(), currentSparkle.e());
			  batch.a(currentSparkle, slotX5, penTipY+20, currentSparkle.d(), currentSparkle.e());
			  batch.a(currentSparkle, slotX6, penTipY+25, currentSparkle.d(), currentSparkle.e());
			  batch.a(currentSparkle, slotX7, penTipY+30, currentSparkle.d(), currentSparkle.e());
			  batch.a(currentSparkle, slotX8, penTipY+35, currentSparkle.d(), currentSparkle.e());					
			}
		  }
		  
		}
		batch.d();
	}
		
	/**
	 * Gives camera3d.position the pen's a translation component together with 6 and 2, so the
	 * camera follows the pen along that component only. The view direction is built from the point
	 * (that component, 0, -4) and the new position.
	 */
	private void alignCamera(Pen pen){
		
		pen.transform.getTranslation(tmpVector);		
		camera3d.position.a(tmpVector.a, 6, 2);
		camera3d.direction.a(tmpVector.a, 0, -4).c(camera3d.position).c();
		camera3d.update();
		
	}
	
	/**
	 * Slides the bottom bar while the pen is dropping. meterOffset climbs toward 0 at 1000 units a
	 * second and plays dragFallSound on arrival; it then waits 2 s through pauseStart, sinks to
	 * -200 and starts over. After reset meterOffset is 0, so the first dropping frame sets
	 * meterFilling and plays the sound at once.
	 */
	private void updateMeter(float delta){
		
		if( pen.dropping ){
		  if( !meterFilling ){
		    if( meterOffset < 0 ){
		      meterOffset += 1000*delta;
		    }else{
		      meterOffset = 0;
		      meterFilling = true;
		      playSoundVolume(dragFallSound, 0.4f);
		    }
		  }else{
		    // pauseStart doubles as the waiting flag: it is stamped once and zeroed only when the
		    // bar has sunk back to -200.
		    if( pauseStart == 0 ){
		  	  pauseStart = TimeUtils.millis();
		    }
		    pauseTimer = (TimeUtils.millis() - pauseStart)/1000f;
			if( pauseTimer >= 2 ){
			  if( meterOffset > -200 ){
			  meterOffset -= 1000*delta;
			  }else{
			  meterOffset = -200;
			  meterFilling = false;
			  pauseStart = 0;
			  pauseTimer = 0;
			  }
			}
		  }
		}
	}
	
	/**
	 * Runs the hand's automatic swing while playerAllowed is set. penX moves by the tilt value
	 * times swingSpeed only while the current leg is unfinished, so the device must be tilted one
	 * way to take penX down to 100 and the other way to take it back to 150. Each visit to the low
	 * end counts a cycle. On the third return to 150, atBottom is left set, both flags hold, and
	 * the turn begins.
	 */
	private void updateOscillation(float delta){
		if( !atBottom ){
		  if( penX > 100 ){
		    penX += (swingDirection * swingSpeed * delta);
		  }else{
			  atBottom = true;
			  atTop = false;
			  // From the first visit to the low end onward, the swing runs at 2000 units per
			  // second.
			  swingSpeed = 2000;
			  swingCycles++;
		  }
		}else if( !atTop ){
		  if( penX < 150 ){
		    penX += (swingDirection * swingSpeed * delta);
		  }else{
			  atTop = true;
			  if( swingCycles < 3 ){
				  atBottom = false;
			  }
		  }
		}
		
		// Starting the turn locks the hand, and penActive lets updateScene update the pen. The
		// barrel is rotated 90 degrees about z and stretched 1.6 on y. The same three barrel steps
		// run when a high drop lands and when the opponent's entry ends; reset builds a new barrel
		// each turn, so they are applied once per barrel.
		if( atBottom && atTop ){		  
		  playerAllowed = false;
		  dropAllowed = false;
		  atBottom = false;
		  atTop = false;		  
		  swingCycles = 0;
		  penActive = true;
		  barrel.transform.rotate(0, 0, 1, 90);
		  barrel.transform.scale(1, 1.6f, 1);
		  barrel.active = true;
		}
	}
	
	/**
	 * Returns per-turn state to its start and replaces the pen and barrel with fresh instances.
	 * Scores, playerTurn, opponentTurn, playerAllowed, dropAllowed, inMatch, won and lost are left
	 * alone; callers set the ones they need after calling it.
	 */
	private void reset(){
		cameraMoving = false;
		cameraZoomingOut = false;
		cameraZoomingIn = false;
		dragActive = false;
		holdToggle = false;
		dragPastLine = false;
		dragNotStarted = true;
		meterOffset = 0;
		panelX = 150;
		panelY = 300;
		penX = 130;
		touchX = 300;
		touchY = 257;
		dragTargetX = 300;
		dragTargetY = 257;
		penAngle = 0;
		swipeBlend = 10;
		bottomBadgeX = 150;
		topBadgeY = 300;
		bottomBadgeY = 300;
		spinMuted = false;
		swingCycles = 0;
		endStart = 0;
		endTimer = 0;
		holdStart = 0;
		holdTimer = 0;
		resetStart = 0;
		resetTimer = 0;
		hitStart = 0;
		hitTimer = 0;
		// Each slot starts exactly on its bound, so the first updateSlots call snaps all eight to
		// targetX before any drift.
		slotX1 = -150; slotX2 = -180; slotX3 = -210; slotX4 = -240;
		slotX5 = 490; slotX6 = 520; slotX7 = 550; slotX8 = 580;
		penTipY = -300;
		penActive = false;
		atBottom = false;
		atTop = false;
		penSwinging = false;
		releasedHigh = false;
		penHit = false;
		lateralLocked = false;
		meterVisible = false;
		meterRunning = false;
		meterPeaked = false;
		winBadgeShown = false;
		starPlayed = false;
		dropAnimating = false;
		oscillateReturning = false;
		oppGone = false;
		itemY = 300;
		oppRotation = -90;
		oppEntered = false;
		oppLeaving = false;
		lowerTarget = false;
		oppSpeed = 90;
		
		// The opponent's sprite starts at one of two x positions chosen by a coin flip.
		if( new Random().nextInt(2) == 0 ){
		  itemX = 145;
		}else{
		  itemX = 300;
		}
		
		playerPenAtTarget = false;
		heroRaising = false;
		showStars = false;

		// The new pen's constructor runs Pen.reset, so it starts in the rope stage with raising
		// set.
		createPen();
		createBarrel();
	}
	
	/**
	 * Moves the eight sparkles outward at 150 units a second and sends each back to targetX once
	 * it passes its bound. With targetX at 210, slotX1 travels 360 units and returns after 2.4 s;
	 * the staggered bounds keep the slots out of step.
	 */
	private void updateSlots(float delta){
		if( slotX1 > -150 ){
	      slotX1 -= 150*delta;
		}else{
		  slotX1 = targetX;
		}
		if( slotX2 > -180 ){
	      slotX2 -= 150*delta;
		}else{
		  slotX2 = targetX;
		}
		if( slotX3 > -210 ){
	      slotX3 -= 150*delta;
		}else{
		  slotX3 = targetX;
		}
		if( slotX4 > -240 ){
	      slotX4 -= 150*delta;
		}else{
		  slotX4 = targetX;
		}

		if( slotX5 < 490 ){
	      slotX5 += 150*delta;
		}else{
		  slotX5 = targetX;
		}
		if( slotX6 < 520 ){
	      slotX6 += 150*delta;
		}else{
		  slotX6 = targetX;
		}
		if( slotX7 < 550 ){
	      slotX7 += 150*delta;
		}else{
		  slotX7 = targetX;
		}
		if( slotX8 < 580 ){
	      slotX8 += 150*delta;
		}else{
		  slotX8 = targetX;
		}
	}
	
	/**
	 * The pen starts below and behind the origin, tipped by the two rotations and scaled by 1.1;
	 * every later motion is applied to this transform.
	 */
	private void createPen(){
		
		pen = new Pen(penModel, 0, -9.5f, -6);
		pen.transform.rotate(0, 0, -1, -0.5f);
		pen.transform.rotate(-1, 0, 0, 35);
		pen.transform.scale(1.1f, 1.1f, 1.1f);		
		
	}
	
	/**
	 * The barrel sits 2 units above the pen's start and is tipped back 15 degrees; the 90-degree
	 * turn and the 1.6 stretch are added only when a turn begins.
	 */
	private void createBarrel(){

		barrel = new SwayingBar(barrelModel, 0, -7.5f, -4);
		barrel.transform.scale(1.2f, 1.5f, 1);
		barrel.transform.rotate(1, 0, 0, -15);
	}
	
	/**
	 * Debounced back-key toggle. While the key is held, the menu flips once and then not again
	 * until holdTimer reaches 0.5 s; the next call after that flips it again. Holding the key for
	 * 1.2 s therefore flips it three times.
	 */
	private void toggleHold(){
		if( holdStart == 0 ){
		  holdStart = TimeUtils.millis();
		  holdToggle = !holdToggle;
		  playSound(dropSound);
		}
		holdTimer = (TimeUtils.millis() - holdStart) / 1000f;

		if( holdTimer >= 0.5f ){
			holdStart = 0;
			holdTimer = 0;
		}
	}
	
	/**
	 * Stops the spin track through stopSpinSound, then the looping background track. Both act only
	 * while sound is on, since turning sound off has already paused them.
	 */
	private void stopCoolSound(){
		
		stopSpinSound();
		
		if( soundEnabled ){
		  coolSound.setVolume(0);
		  coolSound.stop();
		}
		
	}
	
	private void stopSpinSound(){
		
		// spinMuted keeps this from stopping the track twice; it is cleared again wherever
		// spinSound starts playing.
		if( soundEnabled && !spinMuted ){
		  spinSound.setVolume(0);
		  spinSound.stop();
		  spinMuted = true;
		}
	}
	
	/**
	 * camera.zoom moves 0.008 per call, so timing depends on frames: 1 to 0.15 takes about 106 calls
	 * each way. Coming back to 1 rebuilds the camera through resetCamera.
	 */
	private void updateCamera(){
		if( cameraMoving ){
		if( cameraZoomingOut ){
		  if( camera.zoom > 0.15f ){
		    camera.zoom -= 0.008f;
		  }else{
			  camera.zoom = 0.15f;
			  cameraZoomingOut = false;
			  cameraZoomingIn = true;
		  }
		}else if( cameraZoomingIn ){
		  if( camera.zoom < 1f ){
		    camera.zoom += 0.008f;
		  }else{
			 resetCamera();
			 cameraZoomingIn = false;
		  }
		}
		}
	}
	
	/**
	 * A new camera replaces the zoomed one, matching the constructor's setup. Clearing
	 * cameraMoving sends drawScene back to modelMatrix and stops updateCamera.
	 */
	private void resetCamera(){
		camera.zoom = 1;
		cameraMoving = false;
		camera = new OrthographicCamera(480, 800);
        camera.translate(240, 400);
	    camera.update();
	}
		
	/**
	 * Converts the fling into the power meter's target and zeroes powerLevel so the meter refills
	 * from the bottom. With swipeVec.a at 1150 the result is 1150 × 342 / 2300 = 171; any value of
	 * 2300 or more, or -2300 or less, gives the cap of 342.
	 */
	private float computeSwingSpeed(){
		
		float speed;
		
		powerLevel = 0;
		
		speed = (Math.abs(swipeVec.a)*342)/2300f;
		
		if( speed > 342 ) speed = 342;
		
		return speed;
	}
	
	/**
	 * Maps fling strength to the angle the pen must turn to. temp below 160 gives 80, 160 to 210
	 * gives 185, above 210 up to 230 gives 220, and above 230 gives 85. Only 185 and 220 count as
	 * hits later, so |swipeVec.a| must lie between about 1227 and 1763; for example, 1300 gives
	 * 169.6 and so 185.
	 */
	private void updatePenAngle(){
		
		float temp = (Math.abs(swipeVec.a)*300)/2300f;
		
		if( temp < 160 ){
		  pen.targetAngle = 80;
		}else if( temp >= 160 && temp <= 210 ){
		  pen.targetAngle = 185;
		}else if( temp > 210 && temp <= 230 ){
		  pen.targetAngle = 220;
		}else if( temp > 230 ){
		  pen.targetAngle = 85;
		}
	}
	
	/**
	 * Chooses the point on its oscillation where the opponent throws, and the matching win badge.
	 * Cases 4 and 5 also set lowerTarget, which flips the test in updateDropping from phase below
	 * the target to phase above it; only reset clears lowerTarget. Case 3, and any other value,
	 * keeps the default of 11.
	 */
	private float pickRandomTarget(){
		
		float target = 11;
		
		winBodyRegion = bodyRegionD;
		winHandRegion = handRegionC;	
		
		int dice = new Random().nextInt(6);
		
		switch( dice ){
		case 0:
		  winBodyRegion = bodyRegionC;
		  winHandRegion = handRegionA;
	      target = 13;
	      break;
		case 1:
		  winBodyRegion = bodyRegionA;
		  winHandRegion = handRegionA;
		  target = 12.5f;
		  break;
		case 2:
		  winBodyRegion = bodyRegionD;
		  winHandRegion = handRegionC;
		  target = 12.0f;
		  break;
		case 3:
		  winBodyRegion = bodyRegionD;
		  winHandRegion = handRegionC;
		  break;
		case 4:
		  lowerTarget = true;
		  winBodyRegion = bodyRegionA;
		  winHandRegion = handRegionA;
		  target = 14;
		  break;
		case 5:
		  lowerTarget = true;
		  winBodyRegion = bodyRegionB;
		  winHandRegion = handRegionB;
		  target = 16;
		  break;
		default: break;
		}
		
		return target;
	}
		
	/**
	 * Reinstalls the stored gesture detector each time the screen is shown.
	 */
	@Override
	public void show() {
		super.show();
		
		if(inputProcessor != null){
		  com.badlogic.gdx.Gdx.input.setInputProcessor(inputProcessor);
		}
		
	}
	
	/**
	 * Plays at full volume only while the static soundEnabled is true; with sound off the call
	 * does nothing.
	 */
	public void playSound(com.badlogic.gdx.audio.Sound sound) {
		if (soundEnabled) {
			sound.play(1);
		}
	}
	
	public void playSoundVolume(com.badlogic.gdx.audio.Sound sound, float volume) {
		if (soundEnabled) {
			sound.play(volume);
		}
	}

	// Gesture callback with a position only: ignored.
	@Override
	public boolean longPress(float x, float y) {
		return false;
	}

	// Pan gesture: drags the stone, or the hand onto the spinning pen.
	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) {
		
		boolean results = true;
		
		if( playerTurn ){
		// A new point per event, unprojected through camera; the checks below compare its a and b
		// components with layout positions.
		touchPos = new i(x, y, 0);
		camera.unproject(touchPos);
			
		if( inMatch ){
			
	      // Any drag cuts a running zoom short by rebuilding the camera.
	      if( cameraMoving ){ resetCamera(); }
		  
	      // Returning false leaves the event unconsumed while a dropped hand is still falling.
	      if( dropAnimating ){ return false; }
		  
		  if( dropAllowed ) {
			if( !dragActive ){
			  // The first drag must start within 100 below and 110 above the hand's rest point on
			  // each axis. With the rest point at (259, 257), that is 159 to 369 across and 157 to
			  // 367 up. touchX is then held between 70 and 422.
			  if( touchPos.a >= dragTargetX-100 && touchPos.a <= dragTargetX+110 ){
				  if( touchPos.b >= dragTargetY-100 && touchPos.b <= dragTargetY+110 ){
					  dragActive = true;
					  dragNotStarted = false;
					  playerAllowed = false;
					  touchX = touchPos.a;
					  touchY = touchPos.b;
					  
					  if( touchX < 70 ) touchX = 70;
					  if( touchX > 422 ) touchX = 422;
				  }
			  }
			}else{
				dragNotStarted = false;
				touchX = touchPos.a;
				touchY = touchPos.b;
				
				if( touchX < 70 ) touchX = 70;
				if( touchX > 422 ) touchX = 422;
				
				// Plays the stretch sound only on events whose truncated touchY is a multiple of
				// 20, so a slow drag hears it about every 20 units and a fast one may skip it.
				if( (int)touchY %20 == 0 ){
		          playSound(stretchSound);
				}
			}
		  }else if( penSwinging ){
			  
			  // The first pan of a gesture records the trail's start and takes the current targetX
			  // and penTipY as the drag origin.
			  if( dragNotStarted ){
				  trailX = touchPos.a;
				  dragOriginX = targetX;
				  dragOriginY = penTipY;
			  }
			  
			  dragNotStarted = false;
			  touchX = touchPos.a;
			  touchY = touchPos.b;
			  
			  // dragReady needs the touch in a column from 50 to 100 right of the origin and up to
			  // 170 above it; 127 or more above the origin also sets dragPastLine. With the origin
			  // at (210, 385), the column runs from 260 to 310 and the line is at 512.
			  if( touchX >= dragOriginX+50 && touchX <= dragOriginX+100 ){
				  if( touchY >= dragOriginY && touchY <= dragOriginY+170 ){
				    dragReady = true;
				    if( touchY >= dragOriginY+127){
				      dragPastLine = true;
				    }
				  }
			  }
			  
		  }
		}else{
		  // Outside a match the same unprojected point goes to altScreen.
		  altScreen.onTouchDragged(touchPos);
		}
		   
		}else{ results = false; }
		
		return results;
	}

	// Fling gesture: releases the pen when the swipe follows a valid drag.
	@Override
	public boolean fling(float velocityX, float velocityY, int button) {

		boolean results = true;

		if( playerTurn ){
		if( cameraMoving ){ resetCamera(); }
		// The fling velocities are unprojected as a point; only the a component is used later, by
		// computeSwingSpeed and updatePenAngle.
		swipeVec = new i(velocityX, velocityY, 0);
		camera.unproject(swipeVec);
		
		if( penSwinging ){
						
		  // Any fling during penSwinging starts the meter animation and plays slideSound, even
		  // when it does not release the pen.
		  meterRunning = true;
		  powerTarget = computeSwingSpeed();
		  playSound(slideSound);
		  
		  // Only a mostly horizontal fling can release, and only after pan has earned dragReady.
		  // To the right, a drag that reached the 127 line leaves the pen unflipped and a shorter
		  // one flips it; to the left the choice is reversed.
		  if( Math.abs( velocityX ) > Math.abs( velocityY ) ){
		    if( velocityX > 0 ){
		      if( dragReady ){
		      
		      if( dragPastLine ){
		        pen.flipped = false;
		      }else{
		      	pen.flipped = true;
		      }
		      dragPastLine = false;
		      penSwinging = false;
		      dragReady = false;
		      updatePenAngle();
		      // release switches the pen to flying and clears penActive, so the pen overlay stops
		      // drawing while the pen keeps updating.
		      pen.release();
		      }
		    }else if( velocityX < 0 ){
		      if( dragReady ){
		      
		      if( dragPastLine ){	
		        pen.flipped = true;
		      }else{
		      	pen.flipped = false;
		      }
		      
		      penSwinging = false;
		      dragReady = false;
		      updatePenAngle();
		      pen.release();
		      }
		    }
		  } 	
		}
		}else{ results = false; }
		
		return results;
	}

	/**
	 * touchDown, pinch and tap return false, so the detector treats them as unhandled; presses are
	 * polled in updateScene instead.
	 */
	@Override
	public boolean touchDown(float x, float y, int count, int button) {
		return false;
	}

	@Override
	public boolean pinch(com.badlogic.gdx.math.Vector2 initialFirstPointer, com.badlogic.gdx.math.Vector2 initialSecondPointer,
			com.badlogic.gdx.math.Vector2 firstPointer, com.badlogic.gdx.math.Vector2 secondPointer) {
		return false;
	}
	
	/**
	 * Advances one frame in a fixed order: meter, pen, tilt, polled touches and menu, back key,
	 * dropped hand, opponent's entry, drag trail, power meter, end countdown and finally the
	 * barrel. Pen.update runs before the tilt code, so the pen acts on the previous frame's
	 * penAngle and targetX.
	 */
	@Override
	public void updateScene(float deltaTime){ 

		// Caps the step at 1/30 s, so a long frame (after a pause, for example) moves things at
		// most one 30 fps frame's worth. Timers based on TimeUtils.millis() do not use this step.
		final float deltaTimeSec = Math.min(deltaTime, 1f/30f);	
		
		// elapsedTime samples the water and sparkle animations. During the opponent's drop it is
		// advanced a second time, so both animations run at double speed then.
		elapsedTime += deltaTimeSec;
		
		updateMeter(deltaTimeSec);
		
		if( inMatch ){
		  // penActive is set when a turn brings the pen in and pen.active when it lands, so the
		  // pen updates through both stages.
		  if( penActive || pen.active ){
			pen.update(deltaTimeSec);
		  }
		  
		  if( playerTurn ){
			  
			  // The negated value of Gdx.input.getAccelerometerX() steers penX and penAngle below, and
			  // its sign drives swipeBlend.
			  swingDirection = -com.badlogic.gdx.Gdx.input.getAccelerometerX();
			  
			  // Outside the automatic swing, the hand follows the tilt at 100 units a second per
			  // unit of tilt.
			  if( playerAllowed ){
				  
				updateOscillation(deltaTimeSec);
				
			  }else{
				
				penX += (swingDirection*100) * deltaTimeSec;  
			  }
			  
			  if( penX < 100 ) penX = 100; if( penX > 150 ) penX = 150;
			  
			  // The hand's rest x follows penX and runs from 259 to 309; the sideways sweep below
			  // adds to this value within the same frame.
			  dragTargetX = penX + 159;
			  
			  if( penActive || pen.active ){
				penAngle += (swingDirection*3.5f) * deltaTimeSec;
				
				if( penAngle < -4 ) penAngle = -4; if( penAngle > 4 ) penAngle = 4;
				
				if( pen.dropping ){
			      // Maps penAngle -4..4 to targetX 38..382, with 0 giving 210; the sparkles and
			      // the opponent's approach both aim at it.
			      targetX = penAngle*43 + 240 - 30;
			      updateSlots(deltaTimeSec);
				}
				
			  }
			  
			  if( swingDirection < 0 ){
				  if( swipeBlend < 60 ){
					  swipeBlend += 100 * deltaTimeSec;
				  }else{
					  swipeBlend = 60;
				  }
			  }else{
				  if( swipeBlend > 10 ){
					  swipeBlend -= 100 * deltaTimeSec;
				  }else{
					  swipeBlend = 10;
				  }
			  }
			  
		  }else{
			 
			if( oscillating ){
			  if( !oscillateReturning ){
			    // A full sweep from -2.8 to 2.8 at 3.5 a second takes 1.6 s; clamping at each end
			    // flips the direction.
			    if( penAngle > -2.8f ){
			      penAngle -= 3.5f * deltaTimeSec;
			    }
				if( penAngle < -2.8f ){
				  penAngle = -2.8f;
				  oscillateReturning = true;
				}
			  }else{
				if( penAngle < 2.8f ){
			      penAngle += 3.5f * deltaTimeSec;
				}
				if( penAngle > 2.8f ){
				  penAngle = 2.8f;
				  oscillateReturning = false;
				}
			  }
			}
			
			// targetX follows penAngle only while the static oscillating is set; once
			// Pen.updateDropping clears it, targetX stays where the opponent will throw.
			if( pen.dropping ){
			  elapsedTime += deltaTimeSec;
			  if( oscillating ){
				targetX = penAngle*43 + 240 - 30;
			  }
			  updateSlots(deltaTimeSec);
			}
		  }
		}
		
		if( com.badlogic.gdx.Gdx.input.isTouched() ) {
			
			// newPress is true only on the first touched frame, because touched stays true until a
			// frame with no touch.
			boolean newPress = !touched;
			touched = true;
			
			camera.unproject(touchPoint.a( com.badlogic.gdx.Gdx.input.getX(), com.badlogic.gdx.Gdx.input.getY(), 0));
			if( inMatch ){
								
		      // menuBounds toggles the menu and calls showInterstitialAd only when opening it. The
		      // panel buttons below are tested in the same frame while the menu is open.
		      if(newPress && HitTest.contains(menuBounds, touchPoint.a, touchPoint.b)){	
			    playSound(dropSound);
			    holdToggle = !holdToggle;
			    if( holdToggle ){
			      listener.showInterstitialAd();
			    }
		      }
			  if( holdToggle ){
			      
			  // Close and exit are not gated by newPress, so they act on any frame the finger is
			  // over them while the menu is open; close is tested first.
			  if(HitTest.contains(closeBounds, touchPoint.a, touchPoint.b)){	
					playSound(dropSound);
					holdToggle = false;
				}else
			    if(HitTest.contains(exitBounds, touchPoint.a, touchPoint.b)){	
			    // Exit stops both tracks, shows an ad, switches to HandSelectScreen and frees this
			    // screen's resources through markDisposed.
			    playSound(dropSound);
			    stopCoolSound();
			    listener.showInterstitialAd();
			    game.setScreen(new HandSelectScreen(game));
			    markDisposed();
			    }else
			    if(newPress && HitTest.contains(soundBounds, touchPoint.a, touchPoint.b)){
			    playSound(dropSound);
			    // Turning sound off pauses the tracks rather than stopping them. Turning it on
			    // resumes coolSound, and resumes spinSound only while the pen is swinging with
			    // phase above 3.
			    soundEnabled = !soundEnabled;
			    if(!soundEnabled){
		          if(spinSound.isPlaying()) spinSound.pause();
		          if(coolSound.isPlaying()) coolSound.pause();
			    }else{
			      if(penSwinging) { if( pen.phase > 3 ){
			      if(!spinSound.isPlaying() ) spinSound.play(); } }
			      if(!coolSound.isPlaying() ) coolSound.play();
			    }
			    }
			  }

			}else{
			  // Outside a match, altScreen gets the point on every touched frame, not only on new
			  // presses.
			  altScreen.onTouchDown(touchPoint);
			}
		}else{
			touched = false;
		}
		
		// back key
		if( com.badlogic.gdx.Gdx.input.isKeyPressed(4) ){
	      toggleHold();
		}
		
		if( inMatch ){

		if( playerTurn ){
		// After panStop, the dropped hand falls back to y 257 at 1200 units a second while
		// dropAnimating blocks pan. A release below 500 just returns the hand and leaves
		// dropAllowed set. A release at 600 takes about 0.29 s to land.
		if( dragNotStarted ){
		  if( dropAllowed ){
			// The sideways sweep heads 200 units toward the middle from sweepOriginX: rightward
			// from the left half, leftward from the right half, and not at all for exactly 240.
			if( releasedHigh ){
			  if (sweepOriginX < 240){
			    if( !lateralLocked ){
		          if( dragTargetX < sweepOriginX+200 ){
			        dragTargetX += 700*deltaTimeSec;
			      }else{
			      	dragTargetX = sweepOriginX+200;
			    	lateralLocked = true;
			      }
		        }
			  }else{
			      if( sweepOriginX > 240 ){
			    	if( !lateralLocked ){
			          if( dragTargetX > sweepOriginX-200 ){
				        dragTargetX -= 700*deltaTimeSec;
			          }else{
			            dragTargetX = sweepOriginX-200;
				        lateralLocked = true;
			          }
			    	}
			      }
			  }
			}
			
			if(dragTargetY > 257){
			  dragTargetY -= 1200*deltaTimeSec;
			  dropAnimating = true;
		    }else {
			  dropAnimating = false;
			  dragActive = false;
			  dragTargetY = 257;
			  // A high release starts the turn like the end of updateOscillation and primes the
			  // pen with ropeLength 50 and apexReached set. The first updateLanded call then finds
			  // ropeLength not above 50 and lands the pen at once, scoring 2.
			  if(releasedHigh){
				dragTargetX = sweepOriginX;
			    dropAllowed = false;
	            playerAllowed = false;
	            penActive = true;
	            
	            barrel.transform.rotate(0, 0, 1, 90);
	            barrel.transform.scale(1, 1.6f, 1);
	            barrel.active = true;
	            
	            swingCycles = 0;
	            pen.reset();
	            pen.ropeLength = 50;
	            pen.apexReached = true;
	            pen.ropeBottomReached = false;
	          }
		    }
		  }
		}
		}
		
		// The opponent's entry: itemY rises at 90 units a second to 580 for flipped opponents or
		// 430 otherwise, then falls at 450 a second to 90. Rising from 300 to 580 takes about 3.1
		// s. oppRotation changes by a fixed amount per frame, so its final angle depends on the
		// frame rate.
		if( !playerTurn && opponentTurn ){		
			
		  if( !oppEntered ){
			if( (oppFlipped && itemY < 580) || (!oppFlipped && itemY < 430) ){ 
			  itemY += (oppSpeed * deltaTimeSec);
			  if( !oppFlipped ){
			    if( oppRotation < -50 ) oppRotation += 0.3f;
			  }else{
				if( oppRotation > -160 ) oppRotation -= 0.6f;
			  }
			}else{			
			  oppEntered = true;
			  oppLeaving = false;
			  oppSpeed = 450;
			}
		  }else if( !oppLeaving ){
			if( itemY > 90 ){
			  itemY -= (oppSpeed * deltaTimeSec);			
			  if( !oppFlipped ){
				  if( oppRotation > -150 ) oppRotation -= 1.5f;
			  }else{
				  if( oppRotation < -100 ) oppRotation +=1;
			  }						
			}else{
		      // Handing over primes the pen like a high drop, so the first updateDropping call
		      // lands it, adds 2 to opponentScore and may set flipped. The sprite moves to (itemX
		      // - 140, 280).
		      oppLeaving = true;
			  opponentTurn = false;
			  penActive = true;
			  heroRaising = true;
			  pen.reset();
			  pen.ropeLength = 50;
	          pen.apexReached = true;
	          pen.ropeBottomReached = false;
			  itemX -= 140;
			  itemY = 280;
			  barrel.transform.rotate(0, 0, 1, 90);
	          barrel.transform.scale(1, 1.6f, 1);
	          barrel.active = true;
			}
		  }
		}
		
		// The trail's far end chases touchX at 100 units a second, only leftward for a flipped pen
		// and only rightward otherwise.
		if (playerTurn && penSwinging && !dragNotStarted){
			
			if( pen.flipped ){
			  if( trailX > touchX ){
		        trailX -= (100) * deltaTimeSec;
			  }
			}else{
			  if( trailX < touchX ){
			    trailX += (100) * deltaTimeSec;
			  }
			}
		}
		
		// Power meter overshoot: powerLevel rises at 500 a second to powerTarget + 20, then drops
		// at 100 a second and snaps to powerTarget. With powerTarget at 171, it climbs to 191 in
		// about 0.38 s and settles 0.2 s later.
		if( meterVisible && meterRunning ){
			if( !meterPeaked ){
				if( powerLevel < powerTarget+20 ){
					powerLevel += 500 * deltaTimeSec;
				}else{
					meterPeaked = true;
				}
			}else{
				if( powerLevel > powerTarget ){
				  powerLevel -= 100 * deltaTimeSec;
				}else{
	               powerLevel = powerTarget;
                   meterPeaked = false;
                   meterRunning = false;
				}
			}
		}
		
		}else{
	      altScreen.update(deltaTimeSec, listener);
		}
		
		// endBannerY descends from 805 to 500 at about 500 units a second, which takes roughly 0.6
		// s. After 1.5 s more the outcome is stored and GameScreen replaces this one; endStart
		// makes the wait count from the banner's arrival.
		if( won ){
		  if( endBannerY > 500 ){
		    endBannerY -= 500*deltaTimeSec;
		  }else{
		    if(endStart ==0) endStart = TimeUtils.millis(); 
			endTimer = (TimeUtils.millis() - endStart)/1000f; 
			if(endTimer >= 1.5f){
				
			  stopCoolSound();
			  // A win increments playerWins and the win count of the chosen hand. getInteger
			  // returns 0 for a missing key, so a first win is stored as 1; flush then writes the
			  // values out.
			  prefs.putBoolean("oppLost", true);
		      prefs.putInteger("playerWins", prefs.getInteger("playerWins")+1);
		      
		      if( playerHand.equals("kubolor")){
					prefs.putInteger("kubolorWins", prefs.getInteger("kubolorWins")+1);
				}else if( playerHand.equals("odeneho") ){
			      prefs.putInteger("odenehoWins", prefs.getInteger("odenehoWins")+1);
				}else if( playerHand.equals("dadaba") ){
				  prefs.putInteger("dadabaWins", prefs.getInteger("dadabaWins")+1);
				}else if( playerHand.equals("opeimu") ){
				  prefs.putInteger("opeimuWins", prefs.getInteger("opeimuWins")+1);
				}else if( playerHand.equals("oldSoldier") ){
				  prefs.putInteger("oldSoldierWins", prefs.getInteger("oldSoldierWins")+1);
				}
		      
		      prefs.flush();
		      
			  game.setScreen(new GameScreen(game));
			  markDisposed(); 
			}
		  }
		}else if( lost ){
		  if( endBannerY > 500 ){
		    endBannerY -= 500*deltaTimeSec;
		  }else{
		    if(endStart ==0) endStart = TimeUtils.millis(); 
			endTimer = (TimeUtils.millis() - endStart)/1000f; 
			if(endTimer >= 1.5f){
			  stopCoolSound();
			  prefs.putBoolean("playerLost", true);
		      // A loss increments a count keyed by opponentName plus Wins, and the loss count for
		      // the chosen hand.
		      prefs.putInteger(opponentName+"Wins", prefs.getInteger(opponentName+"Wins", 0)+1);
		      
		      if( playerHand.equals("kubolor")){
					prefs.putInteger("kubolorLosses", prefs.getInteger("kubolorLosses")+1);
				}else if( playerHand.equals("odeneho") ){
			      prefs.putInteger("odenehoLosses", prefs.getInteger("odenehoLosses")+1);
				}else if( playerHand.equals("dadaba") ){
				  prefs.putInteger("dadabaLosses", prefs.getInteger("dadabaLosses")+1);
				}else if( playerHand.equals("opeimu") ){
				  prefs.putInteger("opeimuLosses", prefs.getInteger("opeimuLosses")+1);
				}else if( playerHand.equals("oldSoldier") ){
				  prefs.putInteger("oldSoldierLosses", prefs.getInteger("oldSoldierLosses")+1);
				}
		      
			  prefs.flush();
			  
			  game.setScreen(new GameScreen(game));
			  markDisposed();
			}
		  }
		}
		
		if( inMatch ){
		// The barrel is updated last, after penAngle and the pen's position have changed this
		// frame.
		barrel.update(pen, penAngle, deltaTimeSec); 
		}
	}

	// Two-distance gesture callback: always consumed.
	@Override
	public boolean zoom(float initialDistance, float distance) {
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
	 * Draws in passes separated by 3D draws: first the background, water, ground and bottom bar;
	 * then the barrel; then the hand or opponent sprites; then the pen overlay and the 3D pen;
	 * then badges, meter, trail and stars, or altScreen outside a match. Last come the top bar,
	 * names, scores, prize, bars, menu and result banner, which show in both modes.
	 */
	@Override
	public void drawScene(float deltaTime) {
		
		// After markDisposed nothing is drawn, since the textures and batches have been freed.
		if(!disposed) {	
		
		com.badlogic.gdx.graphics.GL20 gl;
		gl = com.badlogic.gdx.Gdx.gl;
		// clear colour and depth buffers
		gl.glClear(16640);
		
		modelMatrix.setToOrtho2D(0, 0, 480, 800);
		
		// While the camera is zooming, its combined matrix is given to the batch instead of
		// modelMatrix; renderPenState sets modelMatrix again when it runs.
		if( cameraMoving ){
		  batch.a( camera.combined );
		  camera.update(); 	
		}else{
		  batch.a(modelMatrix);
		}
		
		batch.b();
		
		batch.h();
		
		batch.a(com.badlogic.gdx.graphics.Color.WHITE);
		
		batch.a(backgroundRegion, 0, 0, 480, 800);
		
		currentWaterFrame = waterAnim.getKeyFrame(elapsedTime, true);
		batch.a(currentWaterFrame, 0, 0, 480, 333);
		
		batch.a(groundRegion, 0, 292, 480, 428);
		
		// The bottom bar sits at y meterOffset, so updateMeter's range of 0 to -200 slides it
		// below the layout and back.
		batch.a(bottomBarRegion, 0, meterOffset, 480, 126);
				
		batch.d();
		
		if( inMatch ){
		  // The barrel is drawn by its own render call between batch passes, using camera3d as the
		  // last alignCamera left it.
		  barrel.render(gl, modelBatch, camera3d);
		}
		
		batch.b();
		
		batch.h();
		
		batch.a(com.badlogic.gdx.graphics.Color.WHITE);
		
	    if( inMatch ){
		if( playerTurn ){
		  // The hand is drawn at its rest point between gestures and at the touch while dragging.
		  // Left of x 240 it is drawn straight from items10Texture with playerHandRegion's source
		  // rectangle at 130 by 120.71429, which is 130 × 169 / 182.
		  if( playerAllowed || dropAllowed ){
		    if( dragNotStarted ){
		      if( dragTargetX < 240 ){
		        batch.a(items10Texture, dragTargetX-70, dragTargetY-70, 130, 120.71429f, 5, 440, 169, 182, true, false);
		      }else{
		    	batch.a(playerHandRegion, dragTargetX-70, dragTargetY-70, 130, 140);
		      }
		    }else{
		      if( touchX < 240 ){
		    	batch.a(items10Texture, touchX-70, touchY-70, 130, 120.71429f, 5, 440, 169, 182, true, false);
		      }else{
		    	batch.a(playerHandRegion, touchX-70, touchY-70, 130, 140);
		      }
		    }
		  }
		}else if( opponentTurn ){
		  // Above y 220 the opponent's body is drawn rotated by oppRotation; lower down, the hand
		  // and the standing sprite appear, with the sprite at a fixed y of 280.
		  if( itemY > 220 ){
			batch.a(oppBodyRegion, itemX-140, itemY+100, oppBodyRegion.d()/2f, 0, oppBodyRegion.e()/1.9f, oppBodyRegion.d()/1.9f, 1, 1, oppRotation, false);
		  }else{
		    batch.a(playerHandRegion, itemX-80, itemY+100, 112.666664f, 0, 99.41176f, 107.05882f, 1, 1, -70, false);	
		    // The paired a(true, false) calls bracket the draw and are applied only for oppFlipped
		    // opponents.
		    if( oppFlipped ) oppSpriteRegion.a(true, false);
		    batch.a(oppSpriteRegion, itemX-140, 280, oppSpriteRegion.d()/2.2f, oppSpriteRegion.e()/2.2f);
		    if( oppFlipped ) oppSpriteRegion.a(true, false);
		  }
		}else if( penActive || playerPenAtTarget ){
		  if( !playerPenAtTarget ){
		    if( oppFlipped ) oppSpriteRegion.a(true, false);
		    batch.a(oppSpriteRegion, itemX, itemY, oppSpriteRegion.d()/2.2f, oppSpriteRegion.e()/2.2f);
		    if( oppFlipped ) oppSpriteRegion.a(true, false);
		  }else{
		    if( !penHit ){
		      oppAltRegion.a(true, false);
			  batch.a(oppAltRegion, itemX, itemY, oppAltRegion.d()/2.2f, oppAltRegion.e()/2.2f);
			  oppAltRegion.a(true, false);
			}else{
			  if( oppFlipped ){
			    if( winBadgeShown ){
				  batch.a(celebrateRegion, itemX-10, itemY+10, 123, 91.5f);
			    }else{
			      if( oppFlipped ) oppSpriteRegion.a(true, false);
				  batch.a(oppSpriteRegion, itemX, itemY, oppSpriteRegion.d()/2.2f, oppSpriteRegion.e()/2.2f);
				  if( oppFlipped ) oppSpriteRegion.a(true, false);
			    }
			  }else{
				if( oppFlipped ) oppSpriteRegion.a(true, false);
				batch.a(oppSpriteRegion, itemX, itemY, oppSpriteRegion.d()/2.2f, oppSpriteRegion.e()/2.2f);
				if( oppFlipped ) oppSpriteRegion.a(true, false);
			  }
			}
		  }
		}
		
		batch.d();		
		
		if( penActive ){
		  renderPenState(pen);
		}
		
		// The 3D pen is hidden once crash stars show, which happens only after a fall.
		if (pen.active && !showStars ){
	      renderPen(gl, deltaTime);
	    }
		
		batch.b();
		batch.h();
		batch.a(com.badlogic.gdx.graphics.Color.WHITE);
		
		// The badge pieces follow topBadgeY, bottomBadgeX and bottomBadgeY. The pen's hit stage
		// moves the bottom piece toward (500, 850) and raises the top piece to 500.
		if( winBadgeShown ){		
		  batch.a(winBodyRegion, 150, topBadgeY, winBodyRegion.d()/1.4f, winBodyRegion.e()/1.4f);
		  batch.a(winHandRegion, bottomBadgeX, bottomBadgeY, winHandRegion.d()/1.5f, winHandRegion.e()/1.5f);
		}
		
		// The meter frame and tick are fixed; powerLevel goes into the fill's draw call, so the
		// overshoot animation changes it.
		if( meterVisible ){
		  batch.a(meterFrameRegion, 12, 165, 14, 348);
		  batch.a(meterFillRegion, 13, 166, 11, powerLevel);
		  batch.a(meterTickRegion, 0, 342, 36, 4);
		}

		if( playerTurn ){
		if( penSwinging ){
		  if( !dragNotStarted ){
			// The trail spans trailX to touchX; the width is written for each direction so it
			// stays the distance plus 10.
			if( pen.flipped ){
		      batch.a(dragTrailRegion, trailX-10, touchY, trailX-touchX+10, 41);
			}else{
			  batch.a(dragTrailRegion, trailX-10, touchY, touchX-trailX+10, 41);
			}
		  }
		}
		}
		
		// Six stars in two columns at starY, starY + 40 and starY + 90, with alternating signs of
		// starRotation.
		if( showStars ){
          batch.a(starRegion, pen.starLeftX, pen.starY, 47, 44, 47.5f, 44.5f, 1, 1, -pen.starRotation, false);
          batch.a(starRegion, pen.starLeftX, pen.starY+40, 47, 44, 47.5f, 44.5f, 1, 1, pen.starRotation, false);
          batch.a(starRegion, pen.starLeftX, pen.starY+90, 47, 44, 47.5f, 44.5f, 1, 1, -pen.starRotation, false);
          
          batch.a(starRegion, pen.starRightX, pen.starY, 47, 44, 47.5f, 44.5f, 1, 1, -pen.starRotation, false);
          batch.a(starRegion, pen.starRightX, pen.starY+40, 47, 44, 47.5f, 44.5f, 1, 1, pen.starRotation, false);
          batch.a(starRegion, pen.starRightX, pen.starY+90, 47, 44, 47.5f, 44.5f, 1, 1, -pen.starRotation, false);
	    }
		
		}else{
		  altScreen.draw(batch, altBannerRegion);	
		}
		
		// The top bar and everything after it are drawn in both modes, over altScreen's drawing
		// outside a match.
		batch.a(bottomPanelRegion, 0, 695, 480, 106);
		
		batch.a(playerPortraitRegion, 40, 755, playerPortraitRegion.d()/7f, playerPortraitRegion.e()/7f);
		batch.a(frameRegion, 402, 704, 70, 72);
		batch.a(oppIconRegion, 404, 704, 70, 71);
		
		// The paired a(true, false) calls bracket the opponent portrait's draw.
		oppPortraitRegion.a(true, false);
		batch.a(oppPortraitRegion, 375, 757, oppPortraitRegion.d()/6f, oppPortraitRegion.e()/6f);
		oppPortraitRegion.a(true, false);
		
		fontSmall.draw(batch, playerName, 98, 765);
	    fontSmall.draw(batch, opponentName, 293, 765);
	    
	    fontWhite.draw(batch, ""+playerScore, 100, 737);
	    fontWhite.draw(batch, ""+opponentScore, 350, 737);
	    
	    // After comma formatting, the prize string from the constructor is 5 or 6 characters. The
	    // coin moves right for the longer one, and other lengths are not drawn.
	    if( gamePrize.length() == 5 ){
	    fontLarge.draw(batch, ""+gamePrize, 172, 735);
	    batch.a(coinRegion, 251, 708, 53.68421f, 37.36842f);
	    }else if( gamePrize.length() == 6 ){
	    fontLarge.draw(batch, ""+gamePrize, 160, 735);
	    batch.a(coinRegion, 260, 708, 53.68421f, 37.36842f);
	    }
	    
	    batch.a(leftBarRegion, 0, 670, 228, 18);
	    batch.a(barFillRegion, 216, 676,  leftBarLength, 9);
	    
	    batch.a(rightBarRegion, 252, 670, 228, 18);
	    batch.a(barFillRegion, 264, 676, rightBarLength, 9);
	    
	    // The menu panel covers the close, exit and sound bounds; the sound-off icon shows only
	    // while sound is off.
	    if( holdToggle ){
		  batch.a(menuPanelRegion, 379, 361, 102, 208);
		  if( !soundEnabled ){
		  batch.a(soundOffIconRegion, 414, 380, 30, 33);
		  }
		}
	    
	    // The result panel and banner ride on endBannerY as it falls toward 500.
	    if( won ){
	     batch.a(resultPanelRegion, 140, endBannerY-60, 205, 143);
	     batch.a(wonBannerRegion, 164, endBannerY);
	    }else if( lost ){
	     batch.a(resultPanelRegion, 115, endBannerY-80, 250, 180);
	     batch.a(lostBannerRegion, 140, endBannerY);
	    }
	    
		batch.d();
			
		} // end if not disposed
		
	}

	// Release after a drag: drops the stone or ends the drag on the pen.
	@Override
	public boolean panStop(float x, float y, int pointer, int button) {
		
		boolean results = true;
		
		if( playerTurn ){
		if( inMatch ){
			
		  // Dropping the hand moves its rest point to the release point, and sweepOriginX
		  // remembers that point for the sideways sweep. playerAllowed returns, and dragNotStarted
		  // lets updateScene animate the fall.
		  if( dropAllowed && dragActive ){
			dragNotStarted = true;
			playerAllowed = true;
			dragTargetX = touchX;
			dragTargetY = touchY;
			sweepOriginX = dragTargetX;
			
			if( touchY >= 500 ){
			  releasedHigh = true;
			}
			playSoundVolume(dragFallSound, 0.3f);
			
		  }else{
			// During penSwinging a lifted finger only sets dragNotStarted, so the next pan records
			// a new trail start and drag origin; dragReady and dragPastLine keep their values.
			if( penSwinging ) dragNotStarted = true; 
		  }
		}else{
	      altScreen.onTouchUp();
		}
		
		}else{ results = false; }
		
		return results;
	}
	
	/**
	 * Sets disposed first, so drawScene skips its body from then on. It then frees the sounds,
	 * music, both models, both batches, textures, fonts and altScreen.
	 */
	@Override
	public void markDisposed(){
		
		disposed = true;
		
		dropSound.dispose();
		crashSound.dispose();
		hitSound.dispose();
		toppleSound.dispose();
		barrelModel.dispose();
		slideSound.dispose();
		stretchSound.dispose();
		dragFallSound.dispose();
		applauseSound.dispose();
		hahaSound.dispose();
		spinSound.dispose();
		starSound.dispose();
		
		items4Texture.dispose();
		items2Texture.dispose();
		items5Texture.dispose();
		items9Texture.dispose();
		items10Texture.dispose();
		items1Texture.dispose();
		items11Texture.dispose();
		stoneHoldersTexture.dispose();
		levelLogosTexture.dispose();
		oldSoldierItemsTexture.dispose();
		fontWhite.dispose();
		fontLarge.dispose();
		obroniItemsTexture.dispose();
		dadabaItemsTexture.dispose();
		
		spinners2Texture.dispose();
		
		dropSound2.dispose();
		whistleSound.dispose();
		waterAnimsTexture.dispose();
		waterAnims2Texture.dispose();
		ohSound.dispose();
		thudSound.dispose();
		
		fontSmall.dispose();
		penModel.dispose();
		coolSound.dispose();
		penTexture.dispose();
		barrelTexture.dispose();
		modelBatch.dispose();
		batch.c();
		
		altScreen.dispose();
	}
	
	/**
	 * A model instance for the pen that also drives much of the outer screen's state from inside
	 * update: scores, camera zoom, sprite positions, badges and turn flags. Its motion is a chain
	 * of boolean stages (raising, arriving, dropping, flying, then penHit), with a fall marked by
	 * phase 1 and oppGone. It reads penAngle, barrel and targetX from the screen.
	 */
	class Pen extends com.badlogic.gdx.graphics.g3d.ModelInstance{
		
		public boolean arriving, dropping, settled, oscillating, reachedHigh;
		public boolean reachedLow, flying, resolved, apexReached, ropeBottomReached, active, flipped, crossed;
		/**
		 * ropeLength and liftSpeed drive the rope stage, at 1200 units a second until landing and
		 * 4.5 after it. oscillateSpeed and phaseLimit drive phase's swing, and swingRate sets how
		 * fast swingTime changes while flying.
		 */
		public float ropeLength, liftSpeed, oscillateSpeed, swingRate;
		/**
		 * targetAngle is the angle updatePenAngle chose for the player's throw; hitWindow is the
		 * phase at which the opponent throws, taken from pickRandomTarget.
		 */
		public float phaseLimit, targetAngle, hitWindow;
		/**
		 * These are ints, so the per-frame float steps added to them are truncated.
		 */
		public int starLeftX, starRightX, starY, starTopY, starRotation;
		public float swingTime;
		float tiltAngle;
		/**
		 * phase is both the oscillation value, which starts at 11 and turns back at 17.6, and a
		 * stage marker. It is 1 after a release or a fall, and it counts from 1 to 7 once a flying
		 * pen settles.
		 */
		public float phase;
		float elapsed;
		public boolean raising;
		public int stepCount;
		
		/**
		 * Refreshed from transform at the start of each update; used for the position.b checks and
		 * by renderPen's projection.
		 */
		public i position;
		/**
		 * Bounding-box width and height of the model; renderPen subtracts baseY × 32 from the
		 * projected height.
		 */
		public float baseX, baseY;
		/**
		 * Holds the rotation read from transform for the getAngleAround checks.
		 */
		com.badlogic.gdx.math.Quaternion tmpVector;
		
		Random random;
		
		/**
		 * reset runs before position is created and does not use it.
		 */
		public Pen(Model model, float x, float y, float z){
			
			super(model, x, y, z);
			
			reset();
			
			position = new i();
			
			baseX = model.calculateBoundingBox(new com.badlogic.gdx.math.collision.BoundingBox()).getWidth();
			baseY = model.calculateBoundingBox(new com.badlogic.gdx.math.collision.BoundingBox()).getHeight();
			
			tmpVector = new com.badlogic.gdx.math.Quaternion();
			
			random = new Random();
		}
		
		/**
		 * Moves the player's pen each frame. Raising: ropeLength climbs to 650 and back to 50 at
		 * 1200 units a second, about 0.44 s up from 120 and 0.5 s down. The pen then lands: it
		 * starts oscillating and arriving, scores 2 and saves the score. Arriving: it rises at 15
		 * a second until position.b reaches 8, then sinks to 2.8 above the barrel, where dropping
		 * starts along with the camera zoom, the meter and spinSound.
		 */
		private void updateLanded(float deltaTime){
			 transform.getTranslation(position);
			 
			 if( raising ){
				 if( !apexReached ){
			       if( ropeLength < 650 ){
			         ropeLength += liftSpeed*deltaTime;
				   }else{
					   apexReached = true;
					   ropeBottomReached = false;
				   }
				 }else{
				   if( !ropeBottomReached ){
			         if( ropeLength > 50 ){
			           ropeLength -= liftSpeed*deltaTime;
			         }else{					   
					   oscillating = true;							   
					   arriving = true;
					   apexReached = false;
					   ropeBottomReached = true;
					   active = true;
					   raising = false;	
					   liftSpeed = 4.5f;	
					   
					   playSound(thudSound);
				  
					   playerScore += 2;
					   // The running score in prefs is flushed at every landing, so it is kept
					   // even if the match is left through the menu.
					   prefs.putInteger("score", prefs.getInteger("score", 0) + 2).flush();
				
				     }						 
				   }
				 }
			 }else{			 
			   if( arriving ){
			 	 if( !apexReached ){					
			       if( position.b < 8 ){
			         transform.translate(0, 15*deltaTime, 0);					  
			       }else{
			         apexReached = true;
			       }
				 }else if( position.b > barrel.position.b+2.8f ){
				   transform.translate(0, -15*deltaTime, 0);					 
				 }else{
				   arriving = false;
				   dropping = true;
				   cameraMoving = true;
				   cameraZoomingOut = true;
				   penSwinging = true;
				   dragNotStarted = true;
				   meterVisible = true;
				   powerLevel = 0;
				   
				   if( soundEnabled ){
				     spinSound.setVolume(0.5f);
				     spinSound.setLooping(true);
	                 spinSound.play();
	                 spinMuted = false;
				   }
				   
				 }
			   }
			 }
			
			// Tilting too far off the barrel makes the pen fall.
			if( !penHit ){
			  if(  dropping || flying ){
			    // The allowed band is 3.2 either side of barrel.offset. With the offset at 0, a
			    // penAngle of 3.5 sets phase to 1 and turns a flying pen back into a dropping one,
			    // which the phase test below turns into a fall.
			    if( penAngle < barrel.offset-3.2f || penAngle > barrel.offset+3.2f ){
			      phase = 1;
				  flying = false;
			      dropping = true;
			    }
			  }
			}
			
			if( dropping ){
			  // With phase above 3, the pen is pinned 2.6 above the barrel each frame while it
			  // swings.
			  if( phase > 3 ){
			    transform.setTranslation(position.a, barrel.position.b+2.6f, position.c);
			  }
			  updateCamera();	
			  // The pen and barrel bob together along z between -10 and -15 at 3 units a second;
			  // reachedLow and reachedHigh alternate to reverse the direction.
			  if( !reachedLow ){
			    if( position.c < -10 ){
			      transform.translate(0, 0, 3*deltaTime);
			      barrel.transform.translate(0, 0, 3*deltaTime);
			    }else{		 
			      reachedLow = true;
			      reachedHigh = false;
			    }
			  }else{
			    if( !reachedHigh ){
			      if( position.c > -15 ){
			        transform.translate(0, 0, -3*deltaTime);
				    barrel.transform.translate(0, 0, -3*deltaTime);
			      }else{
				    reachedHigh = true;
				    reachedLow = false;
			      }
			    }
			  }
			  
			  // phase drops below 3 only after the tilt check, since release also clears dropping.
			  // During the fall the pen descends at 90 units a second while pen and barrel turn
			  // 300 degrees a second. Once position.b is -40 or lower, the stars show, crashSound
			  // plays and oppGone starts the hand-over.
			  if( phase < 3 ){
				phase = 1; 
				stopSpinSound();
				if( position.b > -40 ){		  
				  transform.translate(0, -90*deltaTime, 0);
				  transform.rotate(0, 0, 1, -300*deltaTime);
				  barrel.transform.rotate(0, 0, 1, -300*deltaTime);
				}else{				 
				  showStars = true;
				  starLeftX = 200;
				  starRightX = 200;
				  starY = 70;
				  starRotation = 0;
				  oscillating = false;
				  dropping = false;	
				  penSwinging = false;
				  playSound(crashSound);
				  oppGone = true;
				}  
			  }
			  
			}else if( flying ){
			  // Until it settles, the pen turns toward targetAngle; a 3 s timeout from hitStart
			  // settles it regardless, with hitSound for 185 and 220.
			  if( !settled ){
				if( hitStart == 0 ){
				  hitStart = TimeUtils.millis();
				}
				hitTimer = (TimeUtils.millis() - hitStart)/1000f;
				if( hitTimer >= 3 ){
				  settled = true;
				  swingTime = 0;
				  if( targetAngle == 185 || targetAngle == 220 ){				  
				    playSound(hitSound);
				  }
				}
				if( flipped ){
				// An angle of 85 has to be passed and then returned to: crossed notes the first
				// pass, and the second pass settles the pen.
				if( targetAngle == 85 ){
					swingTime += swingRate*deltaTime;
					if( !crossed && transform.getRotation(tmpVector).getAngleAround(i.f) >= targetAngle ){
						crossed = true;
					}else if( crossed && transform.getRotation(tmpVector).getAngleAround(i.f) <= targetAngle ){
						settled = true;
						swingTime = 0;
						crossed = false;
					}
				}else{
				  if( transform.getRotation(tmpVector).getAngleAround(i.f) < targetAngle ){
					swingTime += swingRate*deltaTime;
				  }
				  if( transform.getRotation(tmpVector).getAngleAround(i.f) >= targetAngle ){
					settled = true;
					swingTime = 0;
					if( targetAngle == 185 || targetAngle == 220 ){				  
					  playSound(hitSound);
					}
				  }
				}
				}else{
				// Unflipped, swingTime decreases, so the model turns the other way. Target 220 is
				// checked against 140 with the same pass-and-return rule, and 80 or 185 settle as
				// soon as the angle exceeds the target.
				swingTime -= swingRate*deltaTime;
				if( targetAngle == 220 ){
				  if( !crossed && transform.getRotation(tmpVector).getAngleAround(i.f) >= 140 ){
					crossed = true;
				  }else if( crossed && transform.getRotation(tmpVector).getAngleAround(i.f) <= 140 ){
					settled = true;
					swingTime = 0;
					playSound(hitSound);
					crossed = false;
				  }
				}else{
				  if( targetAngle == 85 ){
					if( !crossed && transform.getRotation(tmpVector).getAngleAround(i.f) >= targetAngle ){
					  crossed = true;
				    }else if( crossed && transform.getRotation(tmpVector).getAngleAround(i.f) <= targetAngle ){
					  settled = true;
					  swingTime = 0;
					  crossed = false;
				    }
				  }else{
				  if( transform.getRotation(tmpVector).getAngleAround(i.f) > targetAngle ){
					settled = true;
					swingTime = 0;
				  }	
				  }
				}
				}
			  }else{
				// Once settled, phase counts up by 0.08 per frame from 1 to 7, about 75 frames,
				// while renderPen spins the model; then the final pose is set.
				if( phase < 7 ){
				  phase += 0.08;
				}else{
				  if( flipped ){
					  if( targetAngle == 185 || targetAngle == 220 ){
					    // setToRotation rebuilds the matrix from scratch, so the translation is
					    // written back afterwards from position, offset by 1.3 and 2 on a hit or
					    // 1.1 and 1.5 otherwise.
					    transform.setToRotation(0, 0, 1, 185);
					  }else if( targetAngle == 85 ){
						transform.setToRotation(0, 0, 1, -targetAngle);
					  }else{
						  transform.setToRotation(0, 0, 1, targetAngle);
					  }
				  }else{
					  if( targetAngle == 80 ){
						  transform.setToRotation(0, 0, 1, -targetAngle);
					  }else
					  if( targetAngle == 220 ){
					    transform.setToRotation(0, 0, 1, 185);
					  }else{
						  transform.setToRotation(0, 0, 1, targetAngle);
					  }
				  }
				  transform.rotate(1, 0, 0, 15);	
				  phase = 0;
				  settled = false;
				  flying = false;
				  penHit = true;
				  playSound(toppleSound);
				  // Only 185 and 220 are hits: they bring the win badge, applause and 5 points
				  // saved to prefs. Any other angle plays ohSound and scores nothing.
				  if( targetAngle == 185 || targetAngle == 220 ){
				    transform.setTranslation(position.a, position.b+1.3f, position.c+2);
				    winBadgeShown = true;
				    playSoundVolume(applauseSound, 0.2f);
				    playerScore+=5;
				    prefs.putInteger("score", prefs.getInteger("score", 0) + 5).flush();
				  }else{
				    transform.setTranslation(position.a, position.b+1.1f, position.c+1.5f);
				    playSoundVolume(ohSound, 0.8f);
				  }
				}
			  }
			}else if( penHit ){
			  // The badge pieces move away: bottomBadgeX and bottomBadgeY at 150 a second,
			  // topBadgeY at 500 a second up to 500. On a miss the badges are not shown, so the
			  // top badge's climb from 300, about 0.4 s, only delays the hand-over.
			  if( bottomBadgeX < 500 ){
			  bottomBadgeX += (150)*deltaTime;
			  }
			  if( bottomBadgeY < 850 ){
			  bottomBadgeY += (150)*deltaTime;
			  }
			  if( topBadgeY < 500 ){
			  topBadgeY += (500)*deltaTime;
			  }else{
				 topBadgeY = 500;
				 if( targetAngle == 185 || targetAngle == 220 ){
				   if(!starPlayed){
				   playSound(starSound);
				   starPlayed = true;
				   }
				   // On a hit the badge stays for 2 s after the top piece arrives, then
				   // disappears. At 2.5 s the turn is reset with opponentTurn set and inMatch
				   // cleared, so the following frames go to altScreen.
				   if( endStart == 0 ){
						  endStart = TimeUtils.millis();
					}
					endTimer = (TimeUtils.millis() - endStart)/1000f;
					if( endTimer >= 2 && endTimer < 2.5f ){
					 winBadgeShown = false;
					}else if( endTimer >= 2.5f ){
					 // GameScreen3.this.reset() builds a new pen and barrel; the plain reset()
					 // after it is Pen.reset on this instance, which is no longer the screen's
					 // pen.
					 altScreen.reset();
					 GameScreen3.this.reset();
					 reset();
					 resetCamera();
					 GameScreen3.oscillating = false;
					 opponentTurn = true;
					 inMatch = false;
					}	 
				 }else{
				   // On a miss, the opponent's turn starts as soon as the top badge reaches 500.
				   playerTurn = false;
				   GameScreen3.this.reset();
				   reset();
				   resetCamera();
				   GameScreen3.oscillating = false;
				   opponentTurn = true;
			     }
			  }
			}else if(oppGone){ 
				barrel.transform.rotate(0, 0, 1, -200*deltaTime);
				if( resetStart == 0 ){
				    resetStart = TimeUtils.millis();
				}
				resetTimer = (TimeUtils.millis() - resetStart)/1000f;
				if( resetTimer >= 2 ){
					playerTurn = false;
					GameScreen3.this.reset();
					reset();
					resetCamera();
					GameScreen3.oscillating = false;
					opponentTurn = true;
				}
			}
			
			if( oscillating ){
			  // The direction flips only at phaseLimit. Starting from 11 at 1.4 a second, phase
			  // reaches 17.6 after about 4.7 s and then keeps falling, since no lower limit is
			  // tested.
			  if( phase >= phaseLimit ){
				oscillateSpeed = -oscillateSpeed;
			  }
			  phase += oscillateSpeed*deltaTime;
			}
			
			// While the pen is arriving or dropping, the star columns keep spreading and
			// starRotation grows by 10 per frame; the stars are drawn only after showStars is set,
			// and the fall sets their positions first.
			if( arriving || dropping ){
				if( starLeftX < 600 ){
				  starLeftX += (250)*deltaTime;
				}
				if( starRightX > -200 ){
				  starRightX -= (250)*deltaTime;
				}
				if( starTopY < 900 ){
				  starTopY += (250)*deltaTime;
				}											
				starRotation += 10;
				tiltAngle += -4;
				if( panelX < 500 ){
				  panelX += (150)*deltaTime;
				}
				if( panelY < 850 ){
				  panelY += (180)*deltaTime;
				}
			}			
			
			// After a fall the stars restart at x 200 and spread at 250 units a second, with
			// starLeftX rising to 600 and starRightX falling to -200.
			if(showStars){
				if( starLeftX < 600 ){
				  starLeftX += (250)*deltaTime;
				}
				if( starRightX > -200 ){
				  starRightX -= (250)*deltaTime;
				}
				starRotation += 10;
			}			 
		}
		
		/**
		 * Turns the player's pen from dropping to flying and stops the spin track. For a hit angle
		 * it also picks the win badge from phase and its direction. Rising: 11 to 13 gives
		 * bodyRegionC, 13 to 15 bodyRegionA, up to 16 bodyRegionD, and above that bodyRegionB.
		 * Falling: 16 to 17 gives bodyRegionA, 12 up to 16 gives bodyRegionD with swingRate 7, and
		 * below 12 gives bodyRegionB with swingRate 5.
		 */
		private void release(){
			flying = true;
			penActive = false;
			
			oscillating = false;
			dropping = false;
			
			if( targetAngle == 185 || targetAngle == 220 ){
			  
			  if( oscillateSpeed > 0 ){
				  if( phase >= 11 && phase <= 15 ){
				    if( phase < 13 ){
				      winBodyRegion = bodyRegionC;
				    }else{
				      winBodyRegion = bodyRegionA;
				    }
				    winHandRegion = handRegionA;
				  }else if( phase > 15 && phase <= 16 ){
			        winBodyRegion = bodyRegionD;
			        winHandRegion = handRegionC;
			      }else if( phase > 16 ){
					winBodyRegion = bodyRegionB;
					winHandRegion = handRegionB;
			      }
			  }else{
				if( phase >= 16 && phase <= 17 ){
				  winBodyRegion = bodyRegionA;
				  winHandRegion = handRegionA;
				}else if( phase >= 12 && phase <= 16 ){
				  winBodyRegion = bodyRegionD;
				  winHandRegion = handRegionC;
				  swingRate = 7;
				}else if( phase < 12 ){
				  winBodyRegion = bodyRegionB;
				  winHandRegion = handRegionB;
				  swingRate = 5;
				}
			  }
			}
			
			// phase 1 marks the release for renderPen and for the tilt check; the pose is rebuilt
			// tipped back 15 degrees, and the translation is moved by -1 on its second and third
			// components.
			phase = 1;
			transform.getTranslation(position);
			transform.setToRotation(-1, 0, 0, 15);
			transform.setTranslation(position.a, position.b-1, position.c-1);
			
			stopSpinSound();
		}
		
		/**
		 * Moves the opponent's pen, mirroring updateLanded but without the tilt check. The rope
		 * stage lands it with 2 points and a coin flip for flipped. Arriving sets the static
		 * oscillating and draws hitWindow. Dropping walks the opponent's sprite to the pen and
		 * releases it once phase passes hitWindow.
		 */
		private void updateDropping(float deltaTime){
	
			transform.getTranslation(position);
		 
			if( raising ){
			  if( !ropeBottomReached ){
			   if( ropeLength > 50 ){
				  ropeLength -= liftSpeed*deltaTime;
			   }else{					   
				  oscillating = true;
				  arriving = true;
				  apexReached = false;
				  ropeBottomReached = true;
				  active = true;
				  raising = false;
				  liftSpeed = 4.5f;
				  
				  playSound(thudSound);
				  
				  if( new Random().nextInt(2) == 0 ){
				    flipped = true;
				  }
				  // Unlike the player's score, opponentScore is not saved to prefs.
				  opponentScore += 2;
			   }						 
			  }
			}else if( arriving ){
				 if( !apexReached ){					
				      if( position.b < 8 ){
				        transform.translate(0, 15*deltaTime, 0);					  
				      }else{
				        apexReached = true;
				      }
				 }else if( position.b > barrel.position.b+2.8f ){
				      transform.translate(0, -15*deltaTime, 0);					 
				 }else{
				       arriving = false;
					   dropping = true;
					   cameraMoving = true;
					   cameraZoomingOut = true;
					   penSwinging = true;
					   
					   GameScreen3.oscillating = true;
					   
					   if( soundEnabled ){
					     spinSound.setVolume(0.5f);
					     spinSound.setLooping(true);
		                 spinSound.play();
		                 spinMuted = false;
					   }
					   hitWindow = pickRandomTarget();
				 }	 
			}
			
			if( dropping ){
			  
			  if( phase > 3 ){
			    transform.setTranslation(position.a, barrel.position.b+2.6f, position.c);
			  }
			   
			  updateCamera();		 
					  
			  // heroRaising moves the sprite toward (350, 120) at 350 units a second and plays the
			  // whistle once both coordinates have been clamped to exactly those values.
			  if( heroRaising ){
				if( itemX < 350 ){
			      itemX += (350)*deltaTime;
				}else{
				  itemX = 350;
				}
				if( itemY > 120 ){
				  itemY -= 350*deltaTime;
				}else{
				  itemY = 120;
				}
				if( itemX == 350 && itemY == 120 ){
				  playSoundVolume(whistleSound, 0.1f);
				  heroRaising = false;
				}
			  }
			  
			  if( !reachedLow ){
			    if( position.c < -10 ){
			      transform.translate(0, 0, 3*deltaTime);
			      barrel.transform.translate(0, 0, 3*deltaTime);
			    }else{		 
			      reachedLow = true;
			      reachedHigh = false;
			    }
			  }else{
			    if( !reachedHigh ){
			      if( position.c > -15 ){
			        transform.translate(0, 0, -3*deltaTime);
				    barrel.transform.translate(0, 0, -3*deltaTime);
			      }else{
				    reachedHigh = true;
				    reachedLow = false;
			      }
			    }
			  }
			    
			  	// hitWindow is met when phase is below it, or above it for lowerTarget. The sprite
			  	// then walks to 100 units beyond targetX, on the side set by flipped, and up to
			  	// penTipY + 80. Each axis is assigned its end value exactly, so the equality tests
			  	// below can succeed; a sprite already at or past an end jumps to it.
			  	if( (!lowerTarget && phase < hitWindow) || (lowerTarget && phase > hitWindow) ){
			      heroRaising = false;
				  GameScreen3.oscillating = false;
				  if( !playerPenAtTarget ){
				    if( flipped ){
				    	if( itemX > targetX-100 ){
					      itemX -= (400)*deltaTime;
					    }else{
					    	itemX = targetX-100;
					    }
				    }else{
				    	if( itemX < targetX+100 ){
						    itemX += (400)*deltaTime;
						}else{
						  itemX = targetX+100;
						}
				    }
					
					if( itemY < penTipY+80 ){
					  itemY += 350*deltaTime;
					}else{
					  itemY = penTipY+80;
					}
				  }
					
					// At the target the release is done inline: unlike Pen.release, no badge is
					// picked, and the translation's second component is lowered by 1.3 instead of
					// 1.
					if( (flipped && itemX == targetX-100 ) ||
							(!flipped && itemX == targetX+100 ) ){
					if( itemY == penTipY+80 ){					 		
					  stopSpinSound();
					  resetCamera();
					  playerPenAtTarget = true;
					  playSound(slideSound);
					  
					  flying = true;
			          penActive = false;
					
			          oscillating = false;
			          dropping = false;
			
			          phase = 1;
			          transform.getTranslation(position);
			          transform.setToRotation(-1, 0, 0, 15);
			          transform.setTranslation(position.a, position.b-1.3f, position.c-1);
				   }
				  }			      
			  }
			  
			}else if( flying ){
			  if( !settled ){
				if( hitStart == 0 ){
				  hitStart = TimeUtils.millis();
				}
				hitTimer = (TimeUtils.millis() - hitStart)/1000f;
				// The opponent's flight settles after 4 s at most. Flipped, the pen turns until
				// the angle reaches 185; otherwise it turns until the angle lies strictly between
				// 180 and 185.
				if( hitTimer >= 4 ){
				  settled = true;
				  swingTime = 0;
				  playSound(hitSound);
				}
			      if( flipped ){
				    if( transform.getRotation(tmpVector).getAngleAround(i.f) < 185 ){
					  swingTime += swingRate*deltaTime; 
				    }
				    if( transform.getRotation(tmpVector).getAngleAround(i.f) >= 185 ){
					  settled = true;
					  swingTime = 0;
					  playSound(hitSound);
				    }
				  }else{
				    swingTime -= swingRate*deltaTime; 
				    if( transform.getRotation(tmpVector).getAngleAround(i.f) > 180 && transform.getRotation(tmpVector).getAngleAround(i.f) < 185 ){
					   settled = true;
					   swingTime = 0;
					   playSound(hitSound);
				    }  
				  }					
			  }else{
				// This path has no miss branch: reaching the end of the settle count always poses
				// the pen at 185, shows the badge and adds 5 to opponentScore.
				if( phase < 7 ){ 
				  phase += 0.08;
				}else{
					transform.setToRotation(0, 0, 1, 185);
					transform.rotate(1, 0, 0, 15);	
					transform.setTranslation(position.a, position.b+1, position.c+2);
					phase = 0;
					settled = false;
					flying = false;
					penHit = true;
					winBadgeShown = true;
					opponentScore+=5;
					playSound(toppleSound);
				    playSoundVolume(applauseSound, 0.2f);
				}
			  }
			}else if( penHit ){
			  if( bottomBadgeX < 500 ){
			  bottomBadgeX += (150)*deltaTime;
			  }
			  if( bottomBadgeY < 850 ){
			  bottomBadgeY += (150)*deltaTime;
			  }
			  if( topBadgeY < 500 ){
			  topBadgeY += (500)*deltaTime;
			  }else{
				 topBadgeY = 500; 
				 if( !starPlayed ){
				   playSound(starSound);
				   starPlayed = true;
				 }			  			 
				 if( endStart == 0 ){
				   endStart = TimeUtils.millis();
				}
				endTimer = (TimeUtils.millis() - endStart)/1000f;
				// The badge hides 2 s after the top piece reaches 500. At 2.5 s the round is reset
				// with inMatch cleared, and playerAllowed and dropAllowed are set again.
				if( endTimer >= 2 && endTimer < 2.5f ){
				  winBadgeShown = false;
				}else if( endTimer >= 2.5f ){
				  altScreen.reset();
				  inMatch = false;
				  GameScreen3.this.reset();
				  reset();
				  resetCamera();
				  GameScreen3.oscillating = false;
				  playerAllowed = true;
				  dropAllowed = true;
				}	  
			  }
			}
			
			if( oscillating ){
			  if( phase >= phaseLimit ){
				oscillateSpeed = -oscillateSpeed;
			  }
			  phase += oscillateSpeed*deltaTime;
			}
			
			if( arriving || dropping ){
				if( starLeftX < 600 ){
				  starLeftX += (250)*deltaTime;
				}
				if( starRightX > -200 ){
				  starRightX -= (250)*deltaTime;
				}
				if( starTopY < 900 ){
				  starTopY += (250)*deltaTime;
				}											
				starRotation += 10;
				tiltAngle += -4;
				if( panelX < 500 ){
				  panelX += (150)*deltaTime;
				}
				if( panelY < 850 ){
				  panelY += (180)*deltaTime;
				}
			}
			
			// Once the opponent's pen is at its target, the sprite backs off at 450 a second to x
			// 340 when flipped, or to x 10 otherwise.
			if( playerPenAtTarget ){
				if( flipped ){
				  if( itemX < 340 ){
				    itemX += 450*deltaTime;
				  }else{
				    itemX = 340;
				  }
				}else{
				  if( itemX > 10 ){
				    itemX -= 450*deltaTime;
				  }else{
				    itemX = 10;
				  }
				}
			}
		}
		
		/**
		 * Chooses the stage logic by the static playerTurn, so changing turns switches which
		 * method drives the same pen.
		 */
		public void update(float deltaTime){
			 elapsed += deltaTime;
			 if( playerTurn ){
				 updateLanded(deltaTime);
			 }else{
				 updateDropping(deltaTime);
			 }
		}
		
		/**
		 * Puts the pen back in the rope stage: raising with ropeLength 120 and liftSpeed 1200,
		 * phase 11 moving up at 1.4 toward phaseLimit 17.6, and swingRate 9. Callers that want the
		 * pen to land at once set ropeLength 50 and apexReached right after calling it.
		 */
		public void reset(){
			elapsed = 0;
			ropeLength = 120;
			
			starLeftX = 280;
			starRightX = 280;
			starY = 300;
			starTopY = 230;
			starRotation = 0;
			
			tiltAngle = 90;
			raising = true;
			
		    arriving = false;
	        apexReached = false;
	        ropeBottomReached = false;
	        dropping = false;
	        oscillating = false;
	        reachedHigh = false;
	        reachedLow = false;
	        resolved = false;
	        flying = false;
	        settled = false;
			active = false;
			liftSpeed = 1200;
			oscillateSpeed = 1.4f;
			swingRate = 9;
			phase = 11;
			swingTime = 0;
			phaseLimit = 17.6f;
			stepCount = 0;
			hitWindow = 0;
			flipped = false;
			crossed = false;
		}
	}
}
