package com.melvetia.alikoto.game2;

import com.badlogic.gdx.d_2;
import com.badlogic.gdx.graphics.a.e_2;
import com.badlogic.gdx.graphics.a.f_2;
import com.badlogic.gdx.graphics.j;
import com.badlogic.gdx.graphics.k;
import com.badlogic.gdx.graphics.l;
import com.badlogic.gdx.graphics.n;
import com.badlogic.gdx.m;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.i;
import com.badlogic.gdx.utils.w;
import com.melvetia.alikoto.Game;
import com.melvetia.alikoto.GameListener;
import com.melvetia.alikoto.HitTest;
import com.melvetia.alikoto.screen.BaseScreen;
import com.melvetia.alikoto.screen.GameScreen;
import com.melvetia.alikoto.screen.HandSelectScreen;

import java.util.Random;

public class GameScreen3 extends BaseScreen implements com.badlogic.gdx.d.a.a_2{
	
	public static boolean inMatch = false;
	public static boolean won = false;
	public static boolean lost = false;
	public static boolean soundEnabled;
	public static boolean touched;
	public static boolean oscillating, oscillateReturning;
	public static boolean playerTurn, penHit;
	public static com.badlogic.gdx.b.a spinSound, coolSound;
	public static float leftBarLength, rightBarLength;
	public static int playerScore, opponentScore;
	public static i touchPoint;
	
	public com.badlogic.gdx.b.b dropSound, crashSound;
	public com.badlogic.gdx.b.b hitSound, toppleSound;
	public com.badlogic.gdx.b.b slideSound, stretchSound, dragFallSound, applauseSound, starSound, hahaSound;
	public com.badlogic.gdx.b.b dropSound2, whistleSound, ohSound, thudSound;
	
	public e_2 penModel, barrelModel;
	private f_2 modelBatch;
	private n penTexture, barrelTexture;
	
	String playerName, gamePrize, opponentName, playerHand;
	float screenWidth, screenHeight;
	Game game;
	GameListener listener;
	m prefs;
	GameScreen2 altScreen;
	
	public boolean playerAllowed, dropAllowed, opponentTurn;
	public boolean penActive, penSwinging, meterVisible, meterPeaked, dropAnimating, oppEntered, oppLeaving;
	public float penX, penAngle, swingDirection, swingSpeed, oppSpeed;
	public Pen pen;
	private SwayingBar barrel;
	
	private boolean cameraMoving, cameraZoomingOut, cameraZoomingIn, winBadgeShown, starPlayed, holdToggle, dragPastLine;
	private boolean atBottom, atTop, lateralLocked, dragNotStarted, releasedHigh, spinMuted, meterRunning, dragActive;
	private boolean playerPenAtTarget, heroRaising, showStars, musicEnabled, meterFilling, oppGone, lowerTarget, oppFlipped;
	private int swingCycles, topBadgeY, bottomBadgeX, bottomBadgeY, meterOffset, endBannerY;
	private float pauseTimer, elapsedTime, targetX, touchX, touchY, dragTargetX, dragTargetY, sweepOriginX, itemX, itemY;
	private float slotX1, slotX2, slotX3, slotX4, slotX5, slotX6, slotX7, slotX8, penTipY, swipeBlend, oppRotation;
	private float penScreenY, trailX, powerLevel, powerTarget, endTimer, holdTimer, hitTimer, resetTimer, panelX, panelY;
	
	long pauseStart, endStart, holdStart, hitStart, resetStart;
	float dragOriginX, dragOriginY;
	boolean dragReady;
	i touchPos, swipeVec;
	private final Matrix4 modelMatrix = new Matrix4();
	final i tmpVector = new i();
	com.badlogic.gdx.math.g menuBounds, closeBounds, exitBounds, soundBounds;
	private com.badlogic.gdx.graphics.g2d.g batch;
	j camera;
	private k camera3d;
	com.badlogic.gdx.d.a inputProcessor;
	com.badlogic.gdx.graphics.b savedColor;
	
	private n items1Texture, items4Texture, items2Texture, items5Texture, items9Texture, items10Texture;
	private n stoneHoldersTexture, levelLogosTexture, dadabaItemsTexture, obroniItemsTexture, oldSoldierItemsTexture;
	private n waterAnimsTexture, waterAnims2Texture, spinners2Texture, items11Texture;
	private com.badlogic.gdx.graphics.g2d.i backgroundRegion, bottomBarRegion, oppPortraitRegion, oppBodyRegion, oppSpriteRegion, oppAltRegion;
	private com.badlogic.gdx.graphics.g2d.i playerHandRegion, starRegion, decorRegion, meterFrameRegion, meterFillRegion, meterTickRegion, playerPortraitRegion;
	com.badlogic.gdx.graphics.g2d.i groundRegion, frameRegion, oppIconRegion, celebrateRegion, currentWaterFrame, currentSparkle;
	com.badlogic.gdx.graphics.g2d.i resultPanelRegion, lostBannerRegion, wonBannerRegion;
	com.badlogic.gdx.graphics.g2d.i sparkleFrame1, sparkleFrame2, sparkleFrame3, sparkleFrame4, sparkleFrame5, sparkleFrame6;
	com.badlogic.gdx.graphics.g2d.i sparkleFrame7, sparkleFrame8, sparkleFrame9;
	com.badlogic.gdx.graphics.g2d.i waterFrame1, waterFrame2, waterFrame3, waterFrame4, waterFrame5, waterFrame6, waterFrame7, waterFrame8, waterFrame9;
	com.badlogic.gdx.graphics.g2d.i stoneRegion1, stoneRegion2, stoneRegion3, dragTrailRegion;
	com.badlogic.gdx.graphics.g2d.i bottomPanelRegion, menuPanelRegion, soundOffIconRegion, coinRegion, altBannerRegion;
	com.badlogic.gdx.graphics.g2d.i leftBarRegion, rightBarRegion, barFillRegion, panelRegion;
	com.badlogic.gdx.graphics.g2d.i bodyRegionA, bodyRegionB, bodyRegionC, bodyRegionD, handRegionA, handRegionB, handRegionC, winBodyRegion, winHandRegion;
	private com.badlogic.gdx.graphics.g2d.a sparkleAnim, waterAnim;

	private final com.badlogic.gdx.graphics.g2d.c fontWhite, fontLarge, fontSmall;
	
	/**
	 * Static flags are reset here because they outlive screen instances and Pen reads them. Both
	 * models must be loaded before the closing reset(), which builds the pen and barrel that
	 * updateScene uses from the first frame.
	 */
	public GameScreen3(Game owner) {
		
		game = owner;
		listener = owner.callbacks;
		
		won = false;
		lost = false;
		
		meterFilling = false;
		endBannerY = 805;
		
		menuBounds = new com.badlogic.gdx.math.g(200, 755, 70, 45);
		closeBounds = new com.badlogic.gdx.math.g(398, 506, 62, 61);
		exitBounds = new com.badlogic.gdx.math.g(398, 437, 62, 60);
		soundBounds = new com.badlogic.gdx.math.g(398, 367, 62, 60);
		
		touched = false;
		prefs = com.badlogic.gdx.f.a.a("com.melvetia.alikoto.settings.prefs");
		
	    playerScore = 0;
	    opponentScore = 0;
	    
        leftBarLength = -199;
        rightBarLength = 199;
		
		// nextInt(2) gives each side an even chance: 0 lets the player drop first, 1 starts the
		// opponent's entry.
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
		
		swingSpeed = 1000;
		
		batch = new com.badlogic.gdx.graphics.g2d.g();
		camera = new j(480, 800);
		camera.a(240, 400);
		camera.a();
		camera3d = new k(67, com.badlogic.gdx.f.b.a(), com.badlogic.gdx.f.b.b());
				
		inputProcessor = new com.badlogic.gdx.d.a(this);
		com.badlogic.gdx.f.d.a(inputProcessor);	
		
		musicEnabled = prefs.b("playMusic", true);
		soundEnabled = prefs.b("playSound", true);		
				
		dropSound = com.badlogic.gdx.f.c.a(com.badlogic.gdx.f.e.b("data/drop.ogg"));
		crashSound = com.badlogic.gdx.f.c.a(com.badlogic.gdx.f.e.b("data/crash.ogg"));
		hitSound = com.badlogic.gdx.f.c.a(com.badlogic.gdx.f.e.b("data/h33.ogg"));
		toppleSound = com.badlogic.gdx.f.c.a(com.badlogic.gdx.f.e.b("data/topple.ogg"));
		slideSound = com.badlogic.gdx.f.c.a(com.badlogic.gdx.f.e.b("data/slide.ogg"));
		stretchSound = com.badlogic.gdx.f.c.a(com.badlogic.gdx.f.e.b("data/stretch.ogg"));
		dragFallSound = com.badlogic.gdx.f.c.a(com.badlogic.gdx.f.e.b("data/drag_fall.ogg"));
		applauseSound = com.badlogic.gdx.f.c.a(com.badlogic.gdx.f.e.b("data/applause.ogg"));
		starSound = com.badlogic.gdx.f.c.a(com.badlogic.gdx.f.e.b("data/star_sound.ogg"));
		hahaSound = com.badlogic.gdx.f.c.a(com.badlogic.gdx.f.e.b("data/haha.ogg"));
		spinSound = com.badlogic.gdx.f.c.b(com.badlogic.gdx.f.e.a("data/spin.ogg", d_2.a.Internal));
		coolSound = com.badlogic.gdx.f.c.b(com.badlogic.gdx.f.e.a("data/cool.ogg", d_2.a.Internal));
		dropSound2 = com.badlogic.gdx.f.c.a(com.badlogic.gdx.f.e.b("data/drop.ogg"));
		whistleSound = com.badlogic.gdx.f.c.a(com.badlogic.gdx.f.e.b("data/whistle.ogg"));
		ohSound = com.badlogic.gdx.f.c.a(com.badlogic.gdx.f.e.b("data/oh.ogg"));
		thudSound = com.badlogic.gdx.f.c.a(com.badlogic.gdx.f.e.b("data/hit.ogg"));
		
		spinSound.a(0.5f);
		coolSound.a(0.1f);
				
		if(soundEnabled){
		  coolSound.a(true);
		  coolSound.a();
		}
		
		touchPoint = new i();
		
		items1Texture = new n(com.badlogic.gdx.f.e.b("data/items1.png"));
		items1Texture.b(n.a.Linear, n.a.Linear);		
		
		items4Texture = new n(com.badlogic.gdx.f.e.b("data/items4.png"));
		items4Texture.b(n.a.Linear, n.a.Linear);
		
		items2Texture = new n(com.badlogic.gdx.f.e.b("data/items2.png"));
		items2Texture.b(n.a.Linear, n.a.Linear);
		
		items5Texture = new n(com.badlogic.gdx.f.e.b("data/items5.png"));
		items5Texture.b(n.a.Linear, n.a.Linear);
		
		items9Texture = new n(com.badlogic.gdx.f.e.b("data/items9.png"));
		items9Texture.b(n.a.Linear, n.a.Linear);
		
		items10Texture = new n(com.badlogic.gdx.f.e.b("data/items10.png"));
		items10Texture.b(n.a.Linear, n.a.Linear);
		
		stoneHoldersTexture = new n(com.badlogic.gdx.f.e.b("data/stone_holders.png"));
		stoneHoldersTexture.b(n.a.Linear, n.a.Linear);
		
		levelLogosTexture = new n(com.badlogic.gdx.f.e.b("data/levels_logos.png"));
		levelLogosTexture.b(n.a.Linear, n.a.Linear);
		
		dadabaItemsTexture = new n(com.badlogic.gdx.f.e.b("data/dadaba_items.png"));
		dadabaItemsTexture.b(n.a.Linear, n.a.Linear);
		
		obroniItemsTexture = new n(com.badlogic.gdx.f.e.b("data/nice_obroni_items.png"));
		obroniItemsTexture.b(n.a.Linear, n.a.Linear);
		
		oldSoldierItemsTexture = new n(com.badlogic.gdx.f.e.b("data/old_soldier_items.png"));
		oldSoldierItemsTexture.b(n.a.Linear, n.a.Linear);
		
		waterAnimsTexture = new n(com.badlogic.gdx.f.e.b("data/water_anims.png"));
		waterAnimsTexture.b(n.a.Linear, n.a.Linear);
				
		waterAnims2Texture = new n(com.badlogic.gdx.f.e.b("data/water_anims2.png"));
		waterAnims2Texture.b(n.a.Linear, n.a.Linear);
		
		spinners2Texture = new n(com.badlogic.gdx.f.e.b("data/spinners2.png"));
		spinners2Texture.b(n.a.Linear, n.a.Linear);
		
		items11Texture = new n(com.badlogic.gdx.f.e.b("data/items11.png"));
		items11Texture.b(n.a.Linear, n.a.Linear);	
		
		backgroundRegion = new com.badlogic.gdx.graphics.g2d.i(items11Texture, 543, 222, 480, 800);
		
		groundRegion = new com.badlogic.gdx.graphics.g2d.i(waterAnims2Texture, 543, 0, 480, 428);
		
		bottomBarRegion = new com.badlogic.gdx.graphics.g2d.i(items11Texture, 0, 805, 480, 126);
		
		frameRegion = new com.badlogic.gdx.graphics.g2d.i(levelLogosTexture, 465, 0, 160, 153);
				
		opponentName = prefs.b("oppName", "Kofi");
		
		// Only these names assign the opponent regions, and drawScene draws oppIconRegion and
		// oppPortraitRegion every frame, so the stored oppName must be one of them. oppFlipped is
		// set for three of them and controls celebrateRegion and the sprite draws.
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
		  // Replaces the default laugh loaded above.
		  hahaSound = com.badlogic.gdx.f.c.a(com.badlogic.gdx.f.e.b("data/female_haha.ogg"));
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
		  hahaSound = com.badlogic.gdx.f.c.a(com.badlogic.gdx.f.e.b("data/female_haha.ogg"));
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
		
		// celebrateRegion exists only for flipped opponents, and drawScene reads it only inside
		// the oppFlipped branch.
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
		
		winBodyRegion = bodyRegionD;
		winHandRegion = handRegionA;
		
		playerHand = prefs.b("playerOneHand", "kubolor");
		
		// playerPortraitRegion is drawn every frame, so playerOneHand must be one of these five.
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
		
		sparkleAnim = new com.badlogic.gdx.graphics.g2d.a(0.2f, sparkleFrame1, sparkleFrame2, sparkleFrame3, sparkleFrame4, sparkleFrame5, sparkleFrame6, sparkleFrame7, sparkleFrame8, sparkleFrame9);
		sparkleAnim.a(com.badlogic.gdx.graphics.g2d.a.a_2.LOOP_PINGPONG);
		
		waterAnim = new com.badlogic.gdx.graphics.g2d.a(0.1f, waterFrame1, waterFrame2, waterFrame3, waterFrame4, waterFrame5, waterFrame6, waterFrame7, waterFrame8, waterFrame9);
		waterAnim.a(com.badlogic.gdx.graphics.g2d.a.a_2.LOOP_PINGPONG);
		
		com.badlogic.gdx.graphics.a.c.b modelLoader = new com.badlogic.gdx.graphics.a.c.b();		
		penModel = modelLoader.a(com.badlogic.gdx.f.e.b("data/pen_top_b.obj"));		
		// The texture is created with mipmaps (the true argument), which the MipMap filter on the
		// next line needs.
		penTexture = new n(com.badlogic.gdx.f.e.b("data/pen_top_b_texture.png"), l.b.RGB565, true);
		penTexture.b(n.a.MipMap, n.a.Linear);		
		penModel.a.a(0).a(com.badlogic.gdx.graphics.a.a.j.a(penTexture));		
		
		barrelModel = modelLoader.a(com.badlogic.gdx.f.e.b("data/barrel.obj"));		
		barrelTexture = new n(com.badlogic.gdx.f.e.b("data/platform_texture.png"), l.b.RGB565, true);
		barrelTexture.b(n.a.MipMap, n.a.Linear);		
		barrelModel.a.a(0).a(com.badlogic.gdx.graphics.a.a.j.a(barrelTexture));
		
		modelBatch = new f_2();
		
		screenWidth = com.badlogic.gdx.f.b.a();
		screenHeight = com.badlogic.gdx.f.b.b();
		
		fontWhite = new com.badlogic.gdx.graphics.g2d.c(com.badlogic.gdx.f.e.b("data/arial30_white.fnt"), com.badlogic.gdx.f.e.b("data/arial30_white.png"), false);
		fontLarge = new com.badlogic.gdx.graphics.g2d.c(com.badlogic.gdx.f.e.b("data/arial30.fnt"), com.badlogic.gdx.f.e.b("data/arial30.png"), false);
		fontSmall = new com.badlogic.gdx.graphics.g2d.c(com.badlogic.gdx.f.e.b("data/arial15.fnt"), com.badlogic.gdx.f.e.b("data/arial15.png"), false);
		
		playerName = prefs.b("playerName", "(You)");		
		// Keeps the first 10 characters and adds "..", so a 12-character name shows as 10
		// characters plus the dots.
		if( playerName.length() > 10 ){			
		  playerName = playerName.substring(0, 10) + "..";
		}		
		// This runs after the region choice, so the regions match the full name. The lost branch
		// builds its "Wins" key from the shortened name.
		if( opponentName.length() > 14 ){			
		  opponentName = opponentName.substring(0, 14) + "..";
		}
		
		gamePrize = prefs.b("gamePrize", "1000");
		
		// Adds a thousands comma: "1000" becomes "1,000" and "25000" becomes "25,000". Other
		// lengths stay as they are, and drawScene draws the prize and coin only for lengths 5 and
		// 6.
		if( gamePrize.length() == 4 ){
		  gamePrize = new StringBuilder(gamePrize).insert(1, ",").toString();
		}else if( gamePrize.length() == 5 ){
		  gamePrize = new StringBuilder(gamePrize).insert(2, ",").toString();
		}
		
		reset();                 
		
	}
	
	private void renderPen(com.badlogic.gdx.graphics.f gl, float deltaTime){
		
		// depth test and face culling
		gl.glEnable(2929);
		gl.glEnable(2884);
		
		alignCamera(pen);
		modelBatch.a(camera3d);
		
		pen.f_3.a(penAngle, 0, 0);
		if(pen.oscillating){
		  pen.f_3.e(0, 1, 0, pen.phase);
		  if(pen.phase < 10){
	        pen.f_3.e(1, 0, 0, 1.2f);
		  }
		}
		if(pen.flying){
			if(pen.settled){
			  pen.f_3.e(0, 1, 0, pen.phase); 
			  pen.f_3.e(1, 0, 0, 1);
			}else{
			  pen.f_3.e(0, 0, 1, pen.swingTime); 
			}
		}
		
		modelBatch.a(pen);
		modelBatch.b();
		
		com.badlogic.gdx.f.g.glDisable(2884);
		com.badlogic.gdx.f.g.glDisable(2929);
		
		// penTipY is refreshed only while dropping. The y from camera3d.b(pen.position) minus
		// baseY*32 is scaled by 800/screenHeight into the 800-unit layout, then lowered by 50, 75
		// or 115 according to screen height. On a 1600-pixel screen a value of 1000 becomes 500,
		// then 385.
		if( pen.dropping ){
		  penScreenY = camera3d.b(pen.position).b - (pen.baseY*32);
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
	
	private void renderPenState(Pen pen){
		
		batch.a(modelMatrix);
		batch.b();
		
		batch.h();
		
		if( !pen.flying ){
		
		  if( !pen.ropeBottomReached ){
		    batch.a(playerHandRegion, penX, pen.ropeLength, 130, 140, 130, 140, 1, 1, 110, true);
		  }else{
			if( pen.dropping ){
			  savedColor = batch.e();
			  batch.a(savedColor.I, savedColor.J, savedColor.K, 0.65f);
			  currentSparkle = sparkleAnim.a( elapsedTime*2, true );
			  batch.a(currentSparkle, targetX, penTipY, currentSparkle.d()/1.1f, currentSparkle.e()/1.1f);
			  batch.a(currentSparkle, targetX-42, penTipY, currentSparkle.d()/1.1f, currentSparkle.e()/1.1f);
			  batch.a(savedColor.I, savedColor.J, savedColor.K, 0.35f);		 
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
		
	private void alignCamera(Pen pen){
		
		pen.f_3.a(tmpVector);		
		camera3d.a.a(tmpVector.a, 6, 2);
		camera3d.b.a(tmpVector.a, 0, -4).c(camera3d.a).c();
		camera3d.a();
		
	}
	
	/**
	 * Bottom bar cycle while the pen spins: the bar rises to 0 and plays the fall sound, stays 2
	 * s, slides to -200, then rises again. This repeats until dropping ends. meterOffset is an
	 * int, so each += or -= truncates: at 60 fps the 16.7 step becomes 16, and 0 to -200 takes
	 * about 13 frames.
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
		    // pauseStart == 0 means the wait has not started. holdStart, hitStart, endStart and
		    // resetStart use the same 0 sentinel, and reset() clears them.
		    if( pauseStart == 0 ){
		  	  pauseStart = w.b();
		    }
		    pauseTimer = (w.b() - pauseStart)/1000f;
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
	 * Automatic swing before the pen starts. penX runs down to 100, where swingSpeed becomes 2000
	 * and swingCycles counts up, then back up to 150. This repeats until swingCycles reaches 3,
	 * and then the pen and barrel start as a high drop would start them. penX moves only with a
	 * nonzero swingDirection and in its direction. swingSpeed is set to 1000 only in the
	 * constructor; reset() leaves it at 2000.
	 */
	private void updateOscillation(float delta){
		if( !atBottom ){
		  if( penX > 100 ){
		    penX += (swingDirection * swingSpeed * delta);
		  }else{
			  atBottom = true;
			  atTop = false;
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
		
		if( atBottom && atTop ){		  
		  playerAllowed = false;
		  dropAllowed = false;
		  atBottom = false;
		  atTop = false;		  
		  swingCycles = 0;
		  penActive = true;
		  barrel.f_3.e(0, 0, 1, 90);
		  barrel.f_3.d(1, 1.6f, 1);
		  barrel.active = true;
		}
	}
	
	/**
	 * Puts one round back to its start state and builds a new pen and barrel. The stone rests at
	 * (300,257) and itemX is 145 or 300 at random. Scores, won, lost and playerTurn are left
	 * alone.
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
		
		if( new Random().nextInt(2) == 0 ){
		  itemX = 145;
		}else{
		  itemX = 300;
		}
		
		playerPenAtTarget = false;
		heroRaising = false;
		showStars = false;

		createPen();
		createBarrel();
	}
	
	/**
	 * Sparkle drift: slots 1–4 move left and 5–8 move right at 150 units/s, and a slot that passes
	 * its start value restarts at targetX. The start values equal those limits, so the first call
	 * puts every slot on targetX. From targetX 210, slot 1 takes 2.4 s to reach -150.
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
	
	private void createPen(){
		
		pen = new Pen(penModel, 0, -9.5f, -6);
		pen.f_3.e(0, 0, -1, -0.5f);
		pen.f_3.e(-1, 0, 0, 35);
		pen.f_3.d(1.1f, 1.1f, 1.1f);		
		
	}
	
	private void createBarrel(){

		barrel = new SwayingBar(barrelModel, 0, -7.5f, -4);
		barrel.f_3.d(1.2f, 1.5f, 1);
		barrel.f_3.e(1, 0, 0, -15);
	}
	
	/**
	 * Debounce for the back key, called every frame the key is held. The first call flips the menu
	 * and plays a sound; calls in the next 0.5 s only update the timer. Holding the key flips it
	 * about every 0.5 s. After an early release holdStart stays set, so the next press spends one
	 * frame clearing it before it flips.
	 */
	private void toggleHold(){
		if( holdStart == 0 ){
		  holdStart = w.b();
		  holdToggle = !holdToggle;
		  playSound(dropSound);
		}
		holdTimer = (w.b() - holdStart) / 1000f;

		if( holdTimer >= 0.5f ){
			holdStart = 0;
			holdTimer = 0;
		}
	}
	
	private void stopCoolSound(){
		
		stopSpinSound();
		
		if( soundEnabled ){
		  coolSound.a(0);
		  coolSound.d();
		}
		
	}
	
	private void stopSpinSound(){
		
		if( soundEnabled && !spinMuted ){
		  spinSound.a(0);
		  spinSound.d();
		  spinMuted = true;
		}
	}
	
	/**
	 * camera.m moves 0.008 per call, so timing depends on frames: 1 to 0.15 takes about 106 calls
	 * each way. Coming back to 1 rebuilds the camera through resetCamera.
	 */
	private void updateCamera(){
		if( cameraMoving ){
		if( cameraZoomingOut ){
		  if( camera.m > 0.15f ){
		    camera.m -= 0.008f;
		  }else{
			  camera.m = 0.15f;
			  cameraZoomingOut = false;
			  cameraZoomingIn = true;
		  }
		}else if( cameraZoomingIn ){
		  if( camera.m < 1f ){
		    camera.m += 0.008f;
		  }else{
			 resetCamera();
			 cameraZoomingIn = false;
		  }
		}
		}
	}
	
	/**
	 * Replaces camera with a fresh 480x800 one centred at 240,400, the constructor's setup. The
	 * gesture handlers and drawScene use the new one from their next call.
	 */
	private void resetCamera(){
		camera.m = 1;
		cameraMoving = false;
		camera = new j(480, 800);
        camera.a(240, 400);
	    camera.a();
	}
		
	/**
	 * Maps the horizontal swipe to a meter height: |x| 1150 gives 171, and 2300 or more gives the
	 * 342 cap, the height of meterFillRegion. Clearing powerLevel makes the meter refill from
	 * empty on every fling.
	 */
	private float computeSwingSpeed(){
		
		float speed;
		
		powerLevel = 0;
		
		speed = (Math.abs(swipeVec.a)*342)/2300f;
		
		if( speed > 342 ) speed = 342;
		
		return speed;
	}
	
	/**
	 * Buckets swipe strength into the pen's final angle, with temp = |x|*300/2300. Only 185 and
	 * 220 score, and they need |x| between about 1227 and 1763; 1400 gives temp 182.6 and so 185.
	 * |x| from 1610 to 1763 gives 220, weaker swipes give 80 and stronger ones 85.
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
	 * Picks the opponent's hitWindow and the result badges. Cases 4 and 5 set lowerTarget, so
	 * updateDropping waits for phase to rise above the window instead of falling below it. Only
	 * reset() clears lowerTarget. Case 3 and the default keep 11 with bodyRegionD and handRegionC.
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
		
	@Override
	public void a() {
		super.a();
		
		if(inputProcessor != null){
		  com.badlogic.gdx.f.d.a(inputProcessor);
		}
		
	}
	
	public void playSound(com.badlogic.gdx.b.b sound) {
		if (soundEnabled) {
			sound.a(1);
		}
	}
	
	public void playSoundVolume(com.badlogic.gdx.b.b sound, float volume) {
		if (soundEnabled) {
			sound.a(volume);
		}
	}

	// Gesture callback with a position only: ignored.
	@Override
	public boolean a(float x, float y) {
		return false;
	}

	// Pan gesture: drags the stone, or the hand onto the spinning pen.
	@Override
	public boolean a(float x, float y, float deltaX, float deltaY) {
		
		boolean results = true;
		
		if( playerTurn ){
		touchPos = new i(x, y, 0);
		camera.a(touchPos);
			
		if( inMatch ){
			
	      if( cameraMoving ){ resetCamera(); }
		  
	      // While the stone falls back, the pan is left unconsumed.
	      if( dropAnimating ){ return false; }
		  
		  if( dropAllowed ) {
			if( !dragActive ){
			  // The grab box runs from 100 below/left to 110 above/right of the resting stone.
			  if( touchPos.a >= dragTargetX-100 && touchPos.a <= dragTargetX+110 ){
				  if( touchPos.b >= dragTargetY-100 && touchPos.b <= dragTargetY+110 ){
					  dragActive = true;
					  dragNotStarted = false;
					  playerAllowed = false;
					  touchX = touchPos.a;
					  touchY = touchPos.b;
					  
					  // touchX stays in 70..422, so the 130-wide hand drawn at touchX-70 spans
					  // 0..482.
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
				
				// The stretch sound plays only on pan events whose y truncates to a multiple of
				// 20.
				if( (int)touchY %20 == 0 ){
		          playSound(stretchSound);
				}
			}
		  }else if( penSwinging ){
			  
			  // The first pan of a swing records where the trail starts and the sparkle point and
			  // tip it is measured from.
			  if( dragNotStarted ){
				  trailX = touchPos.a;
				  dragOriginX = targetX;
				  dragOriginY = penTipY;
			  }
			  
			  dragNotStarted = false;
			  touchX = touchPos.a;
			  touchY = touchPos.b;
			  
			  // The drag counts only in a band 50..100 right of that point and 0..170 above it.
			  // Reaching 127 or more above sets dragPastLine, which the fling uses to pick the
			  // side.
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
		  altScreen.onTouchDragged(touchPos);
		}
		   
		}else{ results = false; }
		
		return results;
	}

	// Fling gesture: releases the pen when the swipe follows a valid drag.
	@Override
	public boolean a(float velocityX, float velocityY, int button) {

		boolean results = true;

		if( playerTurn ){
		if( cameraMoving ){ resetCamera(); }
		swipeVec = new i(velocityX, velocityY, 0);
		camera.a(swipeVec);
		
		// Any fling while the pen swings restarts the meter; only a mostly horizontal one after a
		// counted drag releases the pen.
		if( penSwinging ){
						
		  meterRunning = true;
		  powerTarget = computeSwingSpeed();
		  playSound(slideSound);
		  
		  if( Math.abs( velocityX ) > Math.abs( velocityY ) ){
		    if( velocityX > 0 ){
		      if( dragReady ){
		      
		      // A right fling flips the pen unless the drag passed the line; a left fling flips it
		      // only if it did.
		      if( dragPastLine ){
		        pen.flipped = false;
		      }else{
		      	pen.flipped = true;
		      }
		      dragPastLine = false;
		      penSwinging = false;
		      dragReady = false;
		      updatePenAngle();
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

	@Override
	public boolean a(float x, float y, int count, int button) {
		return false;
	}

	@Override
	public boolean a(com.badlogic.gdx.math.h initialFirstPointer, com.badlogic.gdx.math.h initialSecondPointer,
			com.badlogic.gdx.math.h firstPointer, com.badlogic.gdx.math.h secondPointer) {
		return false;
	}
	
	@Override
	public void updateScene(float deltaTime){ 

		// Caps the step at 1/30 s, so a long frame (after a pause, for example) moves things at
		// most one 30 fps frame's worth. Timers based on w.b() do not use this step.
		final float deltaTimeSec = Math.min(deltaTime, 1f/30f);	
		
		elapsedTime += deltaTimeSec;
		
		updateMeter(deltaTimeSec);
		
		if( inMatch ){
		  // The pen updates when either the screen's penActive or the pen's own active flag is
		  // set.
		  if( penActive || pen.active ){
			pen.update(deltaTimeSec);
		  }
		  
		  if( playerTurn ){
			  
			  // The negated value of com.badlogic.gdx.f.d.a() steers penX and penAngle below, and
			  // its sign drives swipeBlend.
			  swingDirection = -com.badlogic.gdx.f.d.a();
			  
			  if( playerAllowed ){
				  
				updateOscillation(deltaTimeSec);
				
			  }else{
				
				penX += (swingDirection*100) * deltaTimeSec;  
			  }
			  
			  // Keeps penX in 100..150, so dragTargetX stays in 259..309; penX 130 gives 289.
			  if( penX < 100 ) penX = 100; if( penX > 150 ) penX = 150;
			  
			  dragTargetX = penX + 159;
			  
			  if( penActive || pen.active ){
				penAngle += (swingDirection*3.5f) * deltaTimeSec;
				
				// Clamps penAngle to ±4. targetX = penAngle*43 + 210 then spans 38..382, and a
				// level pen (0) gives 210.
				if( penAngle < -4 ) penAngle = -4; if( penAngle > 4 ) penAngle = 4;
				
				if( pen.dropping ){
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
			
			if( pen.dropping ){
			  // Adds the step to elapsedTime a second time, so the water and sparkle animations
			  // run at double speed during the opponent's drop.
			  elapsedTime += deltaTimeSec;
			  if( oscillating ){
				// The sparkle target follows penAngle only while GameScreen3.oscillating is set.
				// updateDropping clears that flag when the opponent commits, which fixes targetX
				// for the approach.
				targetX = penAngle*43 + 240 - 30;
			  }
			  updateSlots(deltaTimeSec);
			}
		  }
		}
		
		if( com.badlogic.gdx.f.d.d() ) {
			
			boolean newPress = !touched;
			touched = true;
			
			camera.a(touchPoint.a( com.badlogic.gdx.f.d.b(), com.badlogic.gdx.f.d.c(), 0));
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
			      
			  if(HitTest.contains(closeBounds, touchPoint.a, touchPoint.b)){	
					playSound(dropSound);
					holdToggle = false;
				}else
			    if(HitTest.contains(exitBounds, touchPoint.a, touchPoint.b)){	
			    playSound(dropSound);
			    // The loop sounds stop before the screen switch, and markDisposed comes after it.
			    stopCoolSound();
			    listener.showInterstitialAd();
			    game.a(new HandSelectScreen(game));
			    markDisposed();
			    }else
			    if(newPress && HitTest.contains(soundBounds, touchPoint.a, touchPoint.b)){
			    playSound(dropSound);
			    soundEnabled = !soundEnabled;
			    if(!soundEnabled){
		          if(spinSound.e()) spinSound.b();
		          if(coolSound.e()) coolSound.b();
			    }else{
			      // Turning sound back on restarts the spin loop only while the pen swings with
			      // phase above 3, that is, while it is still held on the barrel.
			      if(penSwinging) { if( pen.phase > 3 ){
			      if(!spinSound.e() ) spinSound.a(); } }
			      if(!coolSound.e() ) coolSound.a();
			    }
			    }
			  }

			}else{
			  altScreen.onTouchDown(touchPoint);
			}
		}else{
			touched = false;
		}
		
		// back key
		if( com.badlogic.gdx.f.d.b(4) ){
	      toggleHold();
		}
		
		if( inMatch ){

		if( playerTurn ){
		if( dragNotStarted ){
		  if( dropAllowed ){
			// After a high release (y 500 or more) the stone sweeps 200 units toward the middle at
			// 700/s, then stops moving sideways: a release at x 120 ends at 320. At exactly 240 it
			// does not sweep.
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
			
			// The stone then falls back at 1200/s to y 257. Only a high release starts the pen
			// when it lands; after a low one the player can drag again.
			if(dragTargetY > 257){
			  dragTargetY -= 1200*deltaTimeSec;
			  dropAnimating = true;
		    }else {
			  dropAnimating = false;
			  dragActive = false;
			  dragTargetY = 257;
			  if(releasedHigh){
				dragTargetX = sweepOriginX;
			    dropAllowed = false;
	            playerAllowed = false;
	            penActive = true;
	            
	            barrel.f_3.e(0, 0, 1, 90);
	            barrel.f_3.d(1, 1.6f, 1);
	            barrel.active = true;
	            
	            swingCycles = 0;
	            pen.reset();
	            // ropeLength 50 with apexReached set lands the pen on its next update and skips
	            // the rope climb.
	            pen.ropeLength = 50;
	            pen.apexReached = true;
	            pen.ropeBottomReached = false;
	          }
		    }
		  }
		}
		}
		
		if( !playerTurn && opponentTurn ){		
			
		  if( !oppEntered ){
			// The opponent rises at 90/s to 580 (flipped) or 430, turning a fixed amount per
			// update. It then comes down at 450/s to 90, where it hands over the pen 140 units to
			// the left at y 280.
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
			  barrel.f_3.e(0, 0, 1, 90);
	          barrel.f_3.d(1, 1.6f, 1);
	          barrel.active = true;
			}
		  }
		}
		
		if (playerTurn && penSwinging && !dragNotStarted){
			
			if( pen.flipped ){
			  // The trail end follows touchX at 100/s toward the fling side.
			  if( trailX > touchX ){
		        trailX -= (100) * deltaTimeSec;
			  }
			}else{
			  if( trailX < touchX ){
			    trailX += (100) * deltaTimeSec;
			  }
			}
		}
		
		// The meter overshoots to powerTarget+20 at 500/s, then settles to powerTarget at 100/s. A
		// target of 171 rises for about 0.38 s and settles in 0.2 s.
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
		
		if( won ){
		  // endBannerY (an int, so each step truncates) drops from 805 to 500 at 500/s, about 0.6
		  // s. It then waits 1.5 s before saving results and switching to GameScreen.
		  if( endBannerY > 500 ){
		    endBannerY -= 500*deltaTimeSec;
		  }else{
		    if(endStart ==0) endStart = w.b(); 
			endTimer = (w.b() - endStart)/1000f; 
			if(endTimer >= 1.5f){
				
			  stopCoolSound();
			  prefs.a("oppLost", true);
		      prefs.a("playerWins", prefs.b("playerWins")+1);
		      
		      if( playerHand.equals("kubolor")){
					prefs.a("kubolorWins", prefs.b("kubolorWins")+1);
				}else if( playerHand.equals("odeneho") ){
			      prefs.a("odenehoWins", prefs.b("odenehoWins")+1);
				}else if( playerHand.equals("dadaba") ){
				  prefs.a("dadabaWins", prefs.b("dadabaWins")+1);
				}else if( playerHand.equals("opeimu") ){
				  prefs.a("opeimuWins", prefs.b("opeimuWins")+1);
				}else if( playerHand.equals("oldSoldier") ){
				  prefs.a("oldSoldierWins", prefs.b("oldSoldierWins")+1);
				}
		      
		      prefs.a();
		      
			  game.a(new GameScreen(game));
			  markDisposed(); 
			}
		  }
		}else if( lost ){
		  if( endBannerY > 500 ){
		    endBannerY -= 500*deltaTimeSec;
		  }else{
		    if(endStart ==0) endStart = w.b(); 
			endTimer = (w.b() - endStart)/1000f; 
			if(endTimer >= 1.5f){
			  stopCoolSound();
			  prefs.a("playerLost", true);
		      prefs.a(opponentName+"Wins", prefs.b(opponentName+"Wins", 0)+1);
		      
		      if( playerHand.equals("kubolor")){
					prefs.a("kubolorLosses", prefs.b("kubolorLosses")+1);
				}else if( playerHand.equals("odeneho") ){
			      prefs.a("odenehoLosses", prefs.b("odenehoLosses")+1);
				}else if( playerHand.equals("dadaba") ){
				  prefs.a("dadabaLosses", prefs.b("dadabaLosses")+1);
				}else if( playerHand.equals("opeimu") ){
				  prefs.a("opeimuLosses", prefs.b("opeimuLosses")+1);
				}else if( playerHand.equals("oldSoldier") ){
				  prefs.a("oldSoldierLosses", prefs.b("oldSoldierLosses")+1);
				}
		      
			  prefs.a();
			  
			  game.a(new GameScreen(game));
			  markDisposed();
			}
		  }
		}
		
		if( inMatch ){
		// The barrel updates last, after this frame's pen and turn logic.
		barrel.update(pen, penAngle, deltaTimeSec); 
		}
	}

	// Two-distance gesture callback: always consumed.
	@Override
	public boolean b(float initialDistance, float distance) {
		return true;
	}

	@Override
	public boolean b(float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	public void c() {
		super.c();
		
	}
	 
	@Override
	public void drawScene(float deltaTime) {
		
		// markDisposed frees textures and fonts, and this check keeps drawScene from using them on
		// the frame the screen switches.
		if(!disposed) {	
		
		com.badlogic.gdx.graphics.f gl;
		gl = com.badlogic.gdx.f.g;
		// clear colour and depth buffers
		gl.glClear(16640);
		
		modelMatrix.c(0, 0, 480, 800);
		
		if( cameraMoving ){
		  batch.a( camera.f_3 );
		  camera.a(); 	
		}else{
		  batch.a(modelMatrix);
		}
		
		batch.b();
		
		batch.h();
		
		batch.a(com.badlogic.gdx.graphics.b.c);
		
		batch.a(backgroundRegion, 0, 0, 480, 800);
		
		currentWaterFrame = waterAnim.a(elapsedTime, true);
		batch.a(currentWaterFrame, 0, 0, 480, 333);
		
		batch.a(groundRegion, 0, 292, 480, 428);
		
		batch.a(bottomBarRegion, 0, meterOffset, 480, 126);
				
		batch.d();
		
		// The barrel is drawn between the background pass and the hands pass, so it covers the
		// water and sits under the hands, opponent and panel.
		if( inMatch ){
		  barrel.render(gl, modelBatch, camera3d);
		}
		
		batch.b();
		
		batch.h();
		
		batch.a(com.badlogic.gdx.graphics.b.c);
		
	    if( inMatch ){
		if( playerTurn ){
		  if( playerAllowed || dropAllowed ){
		    if( dragNotStarted ){
		      if( dragTargetX < 240 ){
		        // Left of x 240 the hand is drawn from the same 169x182 area of items10Texture
		        // with the trailing true, false arguments. Its height 120.71429 is 130*169/182,
		        // against 140 on the right.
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
		  if( itemY > 220 ){
			batch.a(oppBodyRegion, itemX-140, itemY+100, oppBodyRegion.d()/2f, 0, oppBodyRegion.e()/1.9f, oppBodyRegion.d()/1.9f, 1, 1, oppRotation, false);
		  }else{
		    // 112.666664 is 169/1.5; 99.41176 and 107.05882 are 169/1.7 and 182/1.7, from the
		    // 169x182 hand region.
		    batch.a(playerHandRegion, itemX-80, itemY+100, 112.666664f, 0, 99.41176f, 107.05882f, 1, 1, -70, false);	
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
		
		if (pen.active && !showStars ){
	      renderPen(gl, deltaTime);
	    }
		
		batch.b();
		batch.h();
		batch.a(com.badlogic.gdx.graphics.b.c);
		
		if( winBadgeShown ){		
		  batch.a(winBodyRegion, 150, topBadgeY, winBodyRegion.d()/1.4f, winBodyRegion.e()/1.4f);
		  batch.a(winHandRegion, bottomBadgeX, bottomBadgeY, winHandRegion.d()/1.5f, winHandRegion.e()/1.5f);
		}
		
		if( meterVisible ){
		  batch.a(meterFrameRegion, 12, 165, 14, 348);
		  batch.a(meterFillRegion, 13, 166, 11, powerLevel);
		  batch.a(meterTickRegion, 0, 342, 36, 4);
		}

		if( playerTurn ){
		if( penSwinging ){
		  if( !dragNotStarted ){
			if( pen.flipped ){
		      batch.a(dragTrailRegion, trailX-10, touchY, trailX-touchX+10, 41);
			}else{
			  batch.a(dragTrailRegion, trailX-10, touchY, touchX-trailX+10, 41);
			}
		  }
		}
		}
		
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
		
		batch.a(bottomPanelRegion, 0, 695, 480, 106);
		
		batch.a(playerPortraitRegion, 40, 755, playerPortraitRegion.d()/7f, playerPortraitRegion.e()/7f);
		batch.a(frameRegion, 402, 704, 70, 72);
		batch.a(oppIconRegion, 404, 704, 70, 71);
		
		oppPortraitRegion.a(true, false);
		batch.a(oppPortraitRegion, 375, 757, oppPortraitRegion.d()/6f, oppPortraitRegion.e()/6f);
		oppPortraitRegion.a(true, false);
		
		fontSmall.a(batch, playerName, 98, 765);
	    fontSmall.a(batch, opponentName, 293, 765);
	    
	    fontWhite.a(batch, ""+playerScore, 100, 737);
	    fontWhite.a(batch, ""+opponentScore, 350, 737);
	    
	    if( gamePrize.length() == 5 ){
	    fontLarge.a(batch, ""+gamePrize, 172, 735);
	    // The coin is the 102x71 coin region divided by 1.9.
	    batch.a(coinRegion, 251, 708, 53.68421f, 37.36842f);
	    }else if( gamePrize.length() == 6 ){
	    fontLarge.a(batch, ""+gamePrize, 160, 735);
	    batch.a(coinRegion, 260, 708, 53.68421f, 37.36842f);
	    }
	    
	    batch.a(leftBarRegion, 0, 670, 228, 18);
	    // The left fill starts at x 216 with width -199, reaching back to 17; the right one runs
	    // from 264 to 463.
	    batch.a(barFillRegion, 216, 676,  leftBarLength, 9);
	    
	    batch.a(rightBarRegion, 252, 670, 228, 18);
	    batch.a(barFillRegion, 264, 676, rightBarLength, 9);
	    
	    if( holdToggle ){
		  batch.a(menuPanelRegion, 379, 361, 102, 208);
		  if( !soundEnabled ){
		  batch.a(soundOffIconRegion, 414, 380, 30, 33);
		  }
		}
	    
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
	public boolean c(float x, float y, int pointer, int button) {
		
		boolean results = true;
		
		if( playerTurn ){
		if( inMatch ){
			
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
		
		dropSound.c();
		crashSound.c();
		hitSound.c();
		toppleSound.c();
		barrelModel.c();
		slideSound.c();
		stretchSound.c();
		dragFallSound.c();
		applauseSound.c();
		hahaSound.c();
		spinSound.c();
		starSound.c();
		
		items4Texture.c();
		items2Texture.c();
		items5Texture.c();
		items9Texture.c();
		items10Texture.c();
		items1Texture.c();
		items11Texture.c();
		stoneHoldersTexture.c();
		levelLogosTexture.c();
		oldSoldierItemsTexture.c();
		fontWhite.c();
		fontLarge.c();
		obroniItemsTexture.c();
		dadabaItemsTexture.c();
		
		spinners2Texture.c();
		
		dropSound2.c();
		whistleSound.c();
		waterAnimsTexture.c();
		waterAnims2Texture.c();
		ohSound.c();
		thudSound.c();
		
		fontSmall.c();
		penModel.c();
		coolSound.c();
		penTexture.c();
		barrelTexture.c();
		modelBatch.c();
		batch.c();
		
		altScreen.dispose();
	}
	
	/**
	 * Pen runs one pen's turn as flags, stepped once per update: raising on the rope, arriving,
	 * dropping (spinning on the barrel), flying, settled, then penHit. Tilting off the barrel
	 * makes it fall instead. Its fields oscillating and tmpVector and its reset() hide the
	 * screen's members of the same names, so screen members are reached through GameScreen3 or
	 * GameScreen3.this.
	 */
	class Pen extends com.badlogic.gdx.graphics.a.g{
		
		public boolean arriving, dropping, settled, oscillating, reachedHigh;
		public boolean reachedLow, flying, resolved, apexReached, ropeBottomReached, active, flipped, crossed;
		public float ropeLength, liftSpeed, oscillateSpeed, swingRate;
		public float phaseLimit, targetAngle, hitWindow;
		public int starLeftX, starRightX, starY, starTopY, starRotation;
		public float swingTime;
		float tiltAngle;
		public float phase;
		float elapsed;
		public boolean raising;
		public int stepCount;
		
		public i position;
		public float baseX, baseY;
		com.badlogic.gdx.math.e tmpVector;
		
		Random random;
		
		/**
		 * reset() runs before position and tmpVector are created and touches neither. renderPen
		 * uses baseY to offset penTipY.
		 */
		public Pen(e_2 model, float x, float y, float z){
			
			super(model, x, y, z);
			
			reset();
			
			position = new i();
			
			baseX = model.a(new com.badlogic.gdx.math.a.a()).a();
			baseY = model.a(new com.badlogic.gdx.math.a.a()).b();
			
			tmpVector = new com.badlogic.gdx.math.e();
			
			random = new Random();
		}
		
		private void updateLanded(float deltaTime){
			 f_3.a(position);
			 
			 if( raising ){
				 if( !apexReached ){
			       // The rope winds out to 650 at liftSpeed 1200/s (about 0.44 s from reset()'s
			       // 120), then back to 50. At the bottom liftSpeed becomes 4.5, the pen starts
			       // oscillating and the player scores 2.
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
					   prefs.a("score", prefs.b("score", 0) + 2).a();
				
				     }						 
				   }
				 }
			 }else{			 
			   if( arriving ){
			 	 if( !apexReached ){					
			       // The pen climbs to y 8 at 15/s, then descends to 2.8 above the barrel.
			       // Reaching that point starts the spin, camera move, drag, meter and spin loop.
			       if( position.b < 8 ){
			         f_3.a(0, 15*deltaTime, 0);					  
			       }else{
			         apexReached = true;
			       }
				 }else if( position.b > barrel.position.b+2.8f ){
				   f_3.a(0, -15*deltaTime, 0);					 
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
				     spinSound.a(0.5f);
				     spinSound.a(true);
	                 spinSound.a();
	                 spinMuted = false;
				   }
				   
				 }
			   }
			 }
			
			// Tilting too far off the barrel makes the pen fall.
			if( !penHit ){
			  if(  dropping || flying ){
			    // penAngle is clamped to ±4 in updateScene, so how often this fires depends on
			    // barrel.offset.
			    if( penAngle < barrel.offset-3.2f || penAngle > barrel.offset+3.2f ){
			      phase = 1;
				  flying = false;
			      dropping = true;
			    }
			  }
			}
			
			if( dropping ){
			  // Above phase 3 the pen is kept 2.6 above barrel.position.b. The tilt check sets
			  // phase to 1 with dropping true, which ends this and runs the fall branch below.
			  if( phase > 3 ){
			    f_3.b(position.a, barrel.position.b+2.6f, position.c);
			  }
			  updateCamera();	
			  // Pen and barrel move together in z between -10 and -15 at 3 units/s, about 1.7 s
			  // per leg. The pen starts at z -6, so the first leg goes straight toward -15.
			  if( !reachedLow ){
			    if( position.c < -10 ){
			      f_3.a(0, 0, 3*deltaTime);
			      barrel.f_3.a(0, 0, 3*deltaTime);
			    }else{		 
			      reachedLow = true;
			      reachedHigh = false;
			    }
			  }else{
			    if( !reachedHigh ){
			      if( position.c > -15 ){
			        f_3.a(0, 0, -3*deltaTime);
				    barrel.f_3.a(0, 0, -3*deltaTime);
			      }else{
				    reachedHigh = true;
				    reachedLow = false;
			      }
			    }
			  }
			  
			  // The fall ends below y -40, where the stars and crash play and oppGone starts the 2
			  // s wait before the opponent's turn.
			  if( phase < 3 ){
				phase = 1; 
				stopSpinSound();
				if( position.b > -40 ){		  
				  f_3.a(0, -90*deltaTime, 0);
				  f_3.e(0, 0, 1, -300*deltaTime);
				  barrel.f_3.e(0, 0, 1, -300*deltaTime);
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
			  if( !settled ){
				// hitStart == 0 starts the 3 s limit. When it passes, the swing settles wherever
				// it is and is still scored by targetAngle.
				if( hitStart == 0 ){
				  hitStart = w.b();
				}
				hitTimer = (w.b() - hitStart)/1000f;
				if( hitTimer >= 3 ){
				  settled = true;
				  swingTime = 0;
				  if( targetAngle == 185 || targetAngle == 220 ){				  
				    playSound(hitSound);
				  }
				}
				if( flipped ){
				// 85 here, and 220 on the other side below, settle on a crossing: the angle must
				// reach the limit and then come back to it. crossed records the first half.
				if( targetAngle == 85 ){
					swingTime += swingRate*deltaTime;
					if( !crossed && f_3.b(tmpVector).a(i.f) >= targetAngle ){
						crossed = true;
					}else if( crossed && f_3.b(tmpVector).a(i.f) <= targetAngle ){
						settled = true;
						swingTime = 0;
						crossed = false;
					}
				}else{
				  if( f_3.b(tmpVector).a(i.f) < targetAngle ){
					swingTime += swingRate*deltaTime;
				  }
				  if( f_3.b(tmpVector).a(i.f) >= targetAngle ){
					settled = true;
					swingTime = 0;
					if( targetAngle == 185 || targetAngle == 220 ){				  
					  playSound(hitSound);
					}
				  }
				}
				}else{
				swingTime -= swingRate*deltaTime;
				if( targetAngle == 220 ){
				  if( !crossed && f_3.b(tmpVector).a(i.f) >= 140 ){
					crossed = true;
				  }else if( crossed && f_3.b(tmpVector).a(i.f) <= 140 ){
					settled = true;
					swingTime = 0;
					playSound(hitSound);
					crossed = false;
				  }
				}else{
				  if( targetAngle == 85 ){
					if( !crossed && f_3.b(tmpVector).a(i.f) >= targetAngle ){
					  crossed = true;
				    }else if( crossed && f_3.b(tmpVector).a(i.f) <= targetAngle ){
					  settled = true;
					  swingTime = 0;
					  crossed = false;
				    }
				  }else{
				  if( f_3.b(tmpVector).a(i.f) > targetAngle ){
					settled = true;
					swingTime = 0;
				  }	
				  }
				}
				}
			  }else{
				// phase climbs 0.08 per update, not per second: 1 to 7 takes 75 updates, about
				// 1.25 s at 60 fps.
				if( phase < 7 ){
				  phase += 0.08;
				}else{
				  if( flipped ){
					  if( targetAngle == 185 || targetAngle == 220 ){
					    f_3.d(0, 0, 1, 185);
					  }else if( targetAngle == 85 ){
						f_3.d(0, 0, 1, -targetAngle);
					  }else{
						  f_3.d(0, 0, 1, targetAngle);
					  }
				  }else{
					  if( targetAngle == 80 ){
						  f_3.d(0, 0, 1, -targetAngle);
					  }else
					  if( targetAngle == 220 ){
					    f_3.d(0, 0, 1, 185);
					  }else{
						  f_3.d(0, 0, 1, targetAngle);
					  }
				  }
				  f_3.e(1, 0, 0, 15);	
				  phase = 0;
				  settled = false;
				  flying = false;
				  penHit = true;
				  playSound(toppleSound);
				  // Only 185 and 220 score: +5, the badge and applause. Other angles play ohSound.
				  if( targetAngle == 185 || targetAngle == 220 ){
				    f_3.b(position.a, position.b+1.3f, position.c+2);
				    winBadgeShown = true;
				    playSoundVolume(applauseSound, 0.2f);
				    playerScore+=5;
				    prefs.a("score", prefs.b("score", 0) + 5).a();
				  }else{
				    f_3.b(position.a, position.b+1.1f, position.c+1.5f);
				    playSoundVolume(ohSound, 0.8f);
				  }
				}
			  }
			}else if( penHit ){
			  if( bottomBadgeX < 500 ){
			  bottomBadgeX += (150)*deltaTime;
			  }
			  if( bottomBadgeY < 850 ){
			  bottomBadgeY += (150)*deltaTime;
			  }
			  // The badge coordinates are ints, so each step truncates: at 60 fps, 500*deltaTime
			  // adds 8 and 150*deltaTime adds 2.
			  if( topBadgeY < 500 ){
			  topBadgeY += (500)*deltaTime;
			  }else{
				 topBadgeY = 500;
				 if( targetAngle == 185 || targetAngle == 220 ){
				   if(!starPlayed){
				   playSound(starSound);
				   starPlayed = true;
				   }
				   if( endStart == 0 ){
						  endStart = w.b();
					}
					endTimer = (w.b() - endStart)/1000f;
					// Once topBadgeY reaches 500 the badge stays 2 s, hides, and at 2.5 s the
					// round resets. inMatch false then hands updates and drawing to altScreen. A
					// miss passes the turn straight to the opponent.
					if( endTimer >= 2 && endTimer < 2.5f ){
					 winBadgeShown = false;
					}else if( endTimer >= 2.5f ){
					 altScreen.reset();
					 // GameScreen3.this.reset() builds a new Pen and stores it in pen. The bare
					 // reset() after it acts on this old instance, which is still inside this
					 // update.
					 GameScreen3.this.reset();
					 reset();
					 resetCamera();
					 GameScreen3.oscillating = false;
					 opponentTurn = true;
					 inMatch = false;
					}	 
				 }else{
				   playerTurn = false;
				   GameScreen3.this.reset();
				   reset();
				   resetCamera();
				   GameScreen3.oscillating = false;
				   opponentTurn = true;
			     }
			  }
			}else if(oppGone){ 
				barrel.f_3.e(0, 0, 1, -200*deltaTime);
				if( resetStart == 0 ){
				    resetStart = w.b();
				}
				resetTimer = (w.b() - resetStart)/1000f;
				// The barrel keeps turning for 2 s after the crash before the opponent's turn
				// begins.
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
			  // Only the upper limit reverses oscillateSpeed. From reset()'s 11, the climb to 17.6
			  // at 1.4/s takes about 4.7 s, and after that phase keeps falling until something
			  // sets it to 1.
			  if( phase >= phaseLimit ){
				oscillateSpeed = -oscillateSpeed;
			  }
			  phase += oscillateSpeed*deltaTime;
			}
			
			// Star and panel counters are ints stepped per update; starRotation adds 10 per update
			// whatever the frame time.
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
		 * Hands the pen from spinning to flying. For scoring angles, phase and the sign of
		 * oscillateSpeed choose the badge regions, and on the falling half also swingRate. All of
		 * this has to be read before phase is set to 1 below. On the rising half swingRate stays
		 * at reset()'s 9, and on the falling half phase 16 picks bodyRegionA.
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
			
			// phase 1 is below the threshold of 3, so the pen stops being held at barrel height.
			phase = 1;
			f_3.a(position);
			f_3.d(-1, 0, 0, 15);
			f_3.b(position.a, position.b-1, position.c-1);
			
			stopSpinSound();
		}
		
		private void updateDropping(float deltaTime){
	
			f_3.a(position);
		 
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
				  
				  // Picks the opponent's side at random; flipped decides whether the approach ends
				  // left or right of targetX.
				  if( new Random().nextInt(2) == 0 ){
				    flipped = true;
				  }
				  opponentScore += 2;
			   }						 
			  }
			}else if( arriving ){
				 if( !apexReached ){					
				      if( position.b < 8 ){
				        f_3.a(0, 15*deltaTime, 0);					  
				      }else{
				        apexReached = true;
				      }
				 }else if( position.b > barrel.position.b+2.8f ){
				      f_3.a(0, -15*deltaTime, 0);					 
				 }else{
				       arriving = false;
					   dropping = true;
					   cameraMoving = true;
					   cameraZoomingOut = true;
					   penSwinging = true;
					   
					   // This is the screen's flag, not the pen's: it lets updateScene move
					   // targetX with penAngle.
					   GameScreen3.oscillating = true;
					   
					   if( soundEnabled ){
					     spinSound.a(0.5f);
					     spinSound.a(true);
		                 spinSound.a();
		                 spinMuted = false;
					   }
					   hitWindow = pickRandomTarget();
				 }	 
			}
			
			if( dropping ){
			  
			  if( phase > 3 ){
			    f_3.b(position.a, barrel.position.b+2.6f, position.c);
			  }
			   
			  updateCamera();		 
					  
			  // heroRaising moves the opponent item to (350,120) at 350/s. Both coordinates are
			  // clamped to exact values, so the equality check ends it once.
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
			      f_3.a(0, 0, 3*deltaTime);
			      barrel.f_3.a(0, 0, 3*deltaTime);
			    }else{		 
			      reachedLow = true;
			      reachedHigh = false;
			    }
			  }else{
			    if( !reachedHigh ){
			      if( position.c > -15 ){
			        f_3.a(0, 0, -3*deltaTime);
				    barrel.f_3.a(0, 0, -3*deltaTime);
			      }else{
				    reachedHigh = true;
				    reachedLow = false;
			      }
			    }
			  }
			    
			  	// The opponent commits when phase crosses hitWindow in the direction lowerTarget
			  	// selects.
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
					
					// itemX and itemY are clamped to exactly these values above, so the equality
					// checks can pass; both must hold on the same update.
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
			          f_3.a(position);
			          f_3.d(-1, 0, 0, 15);
			          f_3.b(position.a, position.b-1.3f, position.c-1);
				   }
				  }			      
			  }
			  
			}else if( flying ){
			  if( !settled ){
				if( hitStart == 0 ){
				  hitStart = w.b();
				}
				hitTimer = (w.b() - hitStart)/1000f;
				// The opponent's swing settles after 4 s or when its angle reaches 185. Every
				// settled opponent swing ends in a +5 hit.
				if( hitTimer >= 4 ){
				  settled = true;
				  swingTime = 0;
				  playSound(hitSound);
				}
			      if( flipped ){
				    if( f_3.b(tmpVector).a(i.f) < 185 ){
					  swingTime += swingRate*deltaTime; 
				    }
				    if( f_3.b(tmpVector).a(i.f) >= 185 ){
					  settled = true;
					  swingTime = 0;
					  playSound(hitSound);
				    }
				  }else{
				    swingTime -= swingRate*deltaTime; 
				    if( f_3.b(tmpVector).a(i.f) > 180 && f_3.b(tmpVector).a(i.f) < 185 ){
					   settled = true;
					   swingTime = 0;
					   playSound(hitSound);
				    }  
				  }					
			  }else{
				if( phase < 7 ){ 
				  phase += 0.08;
				}else{
					f_3.d(0, 0, 1, 185);
					f_3.e(1, 0, 0, 15);	
					f_3.b(position.a, position.b+1, position.c+2);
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
				   endStart = w.b();
				}
				endTimer = (w.b() - endStart)/1000f;
				if( endTimer >= 2 && endTimer < 2.5f ){
				  winBadgeShown = false;
				}else if( endTimer >= 2.5f ){
				  // After the opponent's hit the round resets with inMatch false and the player's
				  // controls turned back on.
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
			
			// After reaching the pen, the opponent item slides back to x 340 or 10 at 450/s,
			// depending on its side.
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
		 * The static playerTurn picks the step each call: updateLanded for the player's pen,
		 * updateDropping for the opponent's. Changing playerTurn mid-turn switches the logic the
		 * same pen follows.
		 */
		public void update(float deltaTime){
			 elapsed += deltaTime;
			 if( playerTurn ){
				 updateLanded(deltaTime);
			 }else{
				 updateDropping(deltaTime);
			 }
		}
		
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
