/*
 * Runs each round of a turn-based hit-or-miss exchange on a 480 by 800 view. The constructor loads
 * sounds and picks sprite regions from stored preferences, reset() seeds a round and takes whose
 * turn it is from GameScreen.playerTurn, update() advances the round once per frame, and render()
 * passes the resulting state to the batch. Touch input arrives through onDrag(), onRelease() and
 * onTap(), and watch input through the GameListener that update() polls. The state is a set of
 * phase flags plus positions, alphas and millisecond timers shared by update() and render(). A
 * turn ends by changing static scores and bar widths on GameScreen, adding to the stored "score"
 * and flipping GameScreen.playerTurn; reset() has to run before update(), which draws from the
 * Random that reset() creates.
 */
package com.melvetia.alikoto.game2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.i;
import com.badlogic.gdx.utils.TimeUtils;
import com.melvetia.alikoto.GameListener;
import com.melvetia.alikoto.modes.pentop.GameScreen;

import java.util.Random;

public class GameplayScreen {
/**
 * The constructor makes the view 480 by 800 and shifts it by half of each, so positions used below
 * run from 0 to 480 across and 0 to 800 up, with 240 as the midline the left and right branches
 * split on.
 */
OrthographicCamera camera;
final i touchPoint = new i();
Random random;
Preferences prefs;
/**
 * resultSprite is replaced on each hit, either with one of three random bubbles or with the
 * weaker-hit bubble; sparkFrame holds the effect frame picked for the current render() call.
 */
com.badlogic.gdx.graphics.g2d.TextureRegion resultSprite, sparkFrame;
private com.badlogic.gdx.graphics.g2d.i playerHandSprite;
/**
 * Phase flags shared by update() and render(). isFreeHand gates all of update(): onDrag() clears
 * it and onRelease() and reset() set it, so while a drag is held nothing advances, including the
 * opponent's turn and the sparks.
 */
private boolean isFreeHand, isDragging, isOppHitting, isPlayerHitting, isPlayerTurn, isPlayerMissing, isOppMissed, isOppTurn, isPlayerMissed, isOppHitPlayed;
private boolean isOppStarted, isOppEnded, isOppHitChecked, isScoreShown, isStarPlayed, isPlayerBackDone, isHitSoundPlayed, isPlayerPulling, isPlayerReleasing, isOppWaitingRetry;
private boolean isOppDragLeft, isOppDragRight;
/**
 * The three alphas are fourth colour values handed to the batch by render(), kept between 0 and 1.
 * Each delay is seconds measured from the matching millisecond stamp, and a stamp of 0 means that
 * timer has not started.
 */
private float handAlpha, overlayAlpha, swooshAlpha, playerX, playerY, playerDelay, oppDelay, retryDelay;
long playerDoneStart, oppDoneStart, retryStart;
/**
 * bubbleY is an int, so every compound += truncates the float step: at delta 1/60 the 600 per
 * second rise adds 10 per frame, and a step under 1 adds nothing.
 */
private int bubbleY;
/**
 * oppAimX is the point chosen by a tap or a watch dodge. It feeds oppTargetX, which is held at 170
 * or more and only used for placing sprites, and oppLastTargetX, which keeps the raw aim for the
 * hit test.
 */
private float playerHandX, playerHandY, playerBodyX, oppHandX, oppSpeed, playerTargetX, oppTargetX, oppAimX, oppLastTargetX, oppY;
private float playerSwingY, swingOffset;
private float lineStartX, lineStartY, oppHitX, oppRotation;
public com.badlogic.gdx.audio.Sound dropSound, hitSound, missSound, eeiiiSound, eeiiHotSound, kwasiaSound, stretchSound, dragFallSound, applauseSound, starSound, cashSound, hahaSound;
private Texture items10Texture, items4Texture, items2Texture, items8Texture, items5Texture, items9Texture;
private Texture levelsLogosTexture, spinners2Texture, dadabaItemsTexture, obroniItemsTexture, oldSoldierItemsTexture;
com.badlogic.gdx.graphics.g2d.i spinnerRegion, dropRegion, hitRegion, frame1Region, frame2Region, frame3Region, frame4Region, frame5Region, frame6Region, frame7Region, frame8Region, frame9Region, playerHandRegion, oppFaceRegion, oppPoseRegion, oppHeadRegion, lineRegion, winBadgeRegion, pendantRegion, bannerRegion, sparkRegion;
private com.badlogic.gdx.graphics.g2d.i swooshRegion, handRegion, oppHandRegion, playerBodyRegion;
private com.badlogic.gdx.graphics.g2d.Animation frameAnimation;
float screenWidth, screenHeight;
String oppName, playerHandName;
/**
 * isBigOpp selects the taller opponent rise (580 instead of 430) and which way oppRotation turns
 * during it; vibrateEnabled comes from the stored "vibrate" setting.
 */
private boolean isReady, isMovementDone, isFast, isMovingUp, isEffectActive, isDropping, isBigOpp, vibrateEnabled;
/**
 * All spark x values start at the same point where a hit or miss lands; sparks 0 to 3 then drift
 * left and 4 to 7 drift right in updateSparks().
 */
private float effectX, effectBaseY, sparkX1, sparkX2, sparkX3, sparkX4, sparkX0, sparkX5, sparkX6, sparkX7;
/**
 * Amount added to or taken from oppRotation on each frame of the opponent's rise: 0.60 or 0.30
 * from the constructor, raised to 2 or 1.5 after a retry.
 */
private float handSpeedMul;
private float effectTime;
/**
 * Holds batch.e() so render() can pass its r, g and b back with a different fourth value and then
 * pass 1 again.
 */
com.badlogic.gdx.graphics.Color savedColor;

/**
 * All disposals share one try, so an exception from any call skips every call after it and only
 * prints the stack trace.
 */
public void dispose() {
	try {
		dadabaItemsTexture.dispose();
		spinners2Texture.dispose();
		items2Texture.dispose();
		items4Texture.dispose();
		items5Texture.dispose();
		items8Texture.dispose();
		items9Texture.dispose();
		items10Texture.dispose();
		obroniItemsTexture.dispose();
		oldSoldierItemsTexture.dispose();
		levelsLogosTexture.dispose();
		hitSound.dispose();
		dragFallSound.dispose();
		dropSound.dispose();
		missSound.dispose();
		eeiiiSound.dispose();
		eeiiHotSound.dispose();
		kwasiaSound.dispose();
		stretchSound.dispose();
		applauseSound.dispose();
		starSound.dispose();
		cashSound.dispose();
		hahaSound.dispose();
	} catch (Exception e) {
		e.printStackTrace();
	}
}

/**
 * Loads every sound and texture, then picks regions from two stored strings: "playerOneHand"
 * (default "kubolor") and "oppName" (default "Kofi"). A stored name that matches no branch leaves
 * the fields that branch would set null. Finally it reads the screen size and clears both
 * level-one completion flags, so each new screen starts with neither side finished.
 */
public GameplayScreen() {
	camera = new OrthographicCamera(480, 800); 
	camera.translate(240f, 400f);
	camera.update();
	prefs = Gdx.app.getPreferences("com.melvetia.alikoto.settings.prefs");
	// Defaults to true when the setting was never saved. Only the opponent-hit branch of update()
	// reads it, and the watch is sent "vibrate" whatever its value.
	vibrateEnabled = prefs.getBoolean("vibrate", true);
	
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
	hahaSound = Gdx.audio.newSound(Gdx.files.internal("data/haha.ogg"));
	// general items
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
	levelsLogosTexture = new Texture(Gdx.files.internal("data/levels_logos.png"));
	levelsLogosTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	spinners2Texture = new Texture(Gdx.files.internal("data/spinners2.png"));
	spinners2Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	// player hands
	dadabaItemsTexture = new Texture(Gdx.files.internal("data/dadaba_items.png"));
	dadabaItemsTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	obroniItemsTexture = new Texture(Gdx.files.internal("data/nice_obroni_items.png"));
	obroniItemsTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	oldSoldierItemsTexture = new Texture(Gdx.files.internal("data/old_soldier_items.png"));
	oldSoldierItemsTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	spinnerRegion = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 915, 202, 102, 71);
	// result bubbles
	dropRegion = new com.badlogic.gdx.graphics.g2d.i(items9Texture, 765, 204, 250, 131);
	hitRegion = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 724, 600, 315, 141);
	// player hand
	handRegion = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 5, 440, 169, 182);
	swooshRegion = new com.badlogic.gdx.graphics.g2d.i(items4Texture, 16, 457, 344, 114);
	// effect sheets
	frame1Region = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 330, 0, 104, 112);
	frame2Region = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 441, 0, 107, 114);
	frame3Region = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 559, 0, 116, 116);
	frame4Region = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 684, 0, 121, 118);
	frame5Region = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 816, 0, 129, 120);
	frame6Region = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 8, 115, 135, 122);
	frame7Region = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 160, 118, 136, 125);
	frame8Region = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 307, 120, 134, 126);
	frame9Region = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 461, 119, 133, 125);
	// player character
	playerHandName = prefs.getString("playerOneHand", "kubolor");
	if (playerHandName.equals("kubolor")) {
		playerHandRegion = new com.badlogic.gdx.graphics.g2d.i(items2Texture, 365, 685, 302, 344);
		playerHandSprite = playerHandRegion;
	} else if (playerHandName.equals("odeneho")) {
		playerHandRegion = new com.badlogic.gdx.graphics.g2d.i(obroniItemsTexture, 320, 72, 352, 145);
		playerHandSprite = playerHandRegion;
	} else if (playerHandName.equals("dadaba")) {
		playerHandRegion = new com.badlogic.gdx.graphics.g2d.i(dadabaItemsTexture, 10, 5, 277, 262);
		playerHandSprite = playerHandRegion;
	} else if (playerHandName.equals("opeimu")) {
		playerHandRegion = new com.badlogic.gdx.graphics.g2d.i(items5Texture, 318, 12, 213, 262);
		playerHandSprite = playerHandRegion;
	} else if (playerHandName.equals("oldSoldier")) {
		playerHandRegion = new com.badlogic.gdx.graphics.g2d.i(oldSoldierItemsTexture, 18, 864, 306, 159);
		playerHandSprite = playerHandRegion;
	}
	
	// opponent
	oppName = prefs.getString("oppName", "Kofi");
	if (oppName.equals("Jack")) {
		oppFaceRegion = new com.badlogic.gdx.graphics.g2d.i(levelsLogosTexture, 934, 82, 85, 96);
		oppPoseRegion = new com.badlogic.gdx.graphics.g2d.i(oldSoldierItemsTexture, 18, 864, 306, 159);
		oppHandRegion = new com.badlogic.gdx.graphics.g2d.i(spinners2Texture, 637, 47, 333, 363);
		playerBodyRegion = new com.badlogic.gdx.graphics.g2d.i(obroniItemsTexture, 320, 72, 352, 145);
		oppHeadRegion = new com.badlogic.gdx.graphics.g2d.i(oldSoldierItemsTexture, 36, 314, 157, 306);
	} else if (oppName.equals("Ama")) {
		oppFaceRegion = new com.badlogic.gdx.graphics.g2d.i(levelsLogosTexture, 935, 179, 77, 95);
		oppPoseRegion = new com.badlogic.gdx.graphics.g2d.i(dadabaItemsTexture, 10, 5, 277, 262);
		oppHandRegion = new com.badlogic.gdx.graphics.g2d.i(spinners2Texture, 292, 122, 282, 275);
		playerBodyRegion = new com.badlogic.gdx.graphics.g2d.i(dadabaItemsTexture, 10, 5, 277, 262);
		oppHeadRegion = new com.badlogic.gdx.graphics.g2d.i(dadabaItemsTexture, 0, 286, 288, 267);
		hahaSound = Gdx.audio.newSound(Gdx.files.internal("data/female_haha.ogg"));
	} else if (oppName.equals("Prof. Allotey")) {
		oppFaceRegion = new com.badlogic.gdx.graphics.g2d.i(levelsLogosTexture, 936, 273, 84, 92);
		oppPoseRegion = new com.badlogic.gdx.graphics.g2d.i(items2Texture, 365, 685, 302, 344);
		oppHandRegion = new com.badlogic.gdx.graphics.g2d.i(spinners2Texture, 0, 64, 223, 317);
		playerBodyRegion = new com.badlogic.gdx.graphics.g2d.i(items2Texture, 365, 685, 302, 344);
		oppHeadRegion = new com.badlogic.gdx.graphics.g2d.i(items2Texture, 758, 382, 224, 293);
		isBigOpp = true;
	} else if (oppName.equals("Kobby")) {
		oppFaceRegion = new com.badlogic.gdx.graphics.g2d.i(levelsLogosTexture, 936, 367, 85, 74);
		oppPoseRegion = new com.badlogic.gdx.graphics.g2d.i(obroniItemsTexture, 320, 72, 352, 145);
		oppHandRegion = new com.badlogic.gdx.graphics.g2d.i(spinners2Texture, 0, 460, 285, 329);
		playerBodyRegion = new com.badlogic.gdx.graphics.g2d.i(obroniItemsTexture, 320, 72, 352, 145);
		oppHeadRegion = new com.badlogic.gdx.graphics.g2d.i(obroniItemsTexture, 40, 283, 192, 283);
	} else if (oppName.equals("Uncle Ebo")) {
		oppFaceRegion = new com.badlogic.gdx.graphics.g2d.i(levelsLogosTexture, 936, 441, 84, 85);
		oppPoseRegion = new com.badlogic.gdx.graphics.g2d.i(items2Texture, 365, 685, 302, 344);
		oppHandRegion = new com.badlogic.gdx.graphics.g2d.i(spinners2Texture, 0, 64, 223, 317);
		playerBodyRegion = new com.badlogic.gdx.graphics.g2d.i(items2Texture, 365, 685, 302, 344);
		oppHeadRegion = new com.badlogic.gdx.graphics.g2d.i(items2Texture, 758, 382, 224, 293);
		isBigOpp = true;
	} else if (oppName.equals("Kareem")) {
		oppFaceRegion = new com.badlogic.gdx.graphics.g2d.i(levelsLogosTexture, 936, 527, 82, 85);
		oppPoseRegion = new com.badlogic.gdx.graphics.g2d.i(items5Texture, 318, 12, 213, 262);
		oppHandRegion = new com.badlogic.gdx.graphics.g2d.i(spinners2Texture, 639, 443, 351, 307);
		playerBodyRegion = new com.badlogic.gdx.graphics.g2d.i(items5Texture, 318, 12, 213, 262);
		oppHeadRegion = new com.badlogic.gdx.graphics.g2d.i(items5Texture, 540, 0, 250, 262);
	} else if (oppName.equals("Abena")) {
		oppPoseRegion = new com.badlogic.gdx.graphics.g2d.i(dadabaItemsTexture, 10, 5, 277, 262);
		oppHandRegion = new com.badlogic.gdx.graphics.g2d.i(spinners2Texture, 292, 122, 282, 275);
		playerBodyRegion = new com.badlogic.gdx.graphics.g2d.i(dadabaItemsTexture, 10, 5, 277, 262);
		oppHeadRegion = new com.badlogic.gdx.graphics.g2d.i(dadabaItemsTexture, 0, 286, 288, 267);
		hahaSound = Gdx.audio.newSound(Gdx.files.internal("data/female_haha.ogg"));
	} else if (oppName.equals("Kofi")) {
		oppFaceRegion = new com.badlogic.gdx.graphics.g2d.i(levelsLogosTexture, 936, 694, 88, 99);
		oppPoseRegion = new com.badlogic.gdx.graphics.g2d.i(items2Texture, 365, 685, 302, 344);
		oppHandRegion = new com.badlogic.gdx.graphics.g2d.i(spinners2Texture, 0, 64, 223, 317);
		playerBodyRegion = new com.badlogic.gdx.graphics.g2d.i(items2Texture, 365, 685, 302, 344);
		oppHeadRegion = new com.badlogic.gdx.graphics.g2d.i(items2Texture, 758, 382, 224, 293);
		isBigOpp = true;
	} else if (oppName.equals("Shaka Zulu")) {
		oppFaceRegion = new com.badlogic.gdx.graphics.g2d.i(levelsLogosTexture, 939, 877, 77, 91);
		oppPoseRegion = new com.badlogic.gdx.graphics.g2d.i(items5Texture, 318, 12, 213, 262);
		oppHandRegion = new com.badlogic.gdx.graphics.g2d.i(spinners2Texture, 639, 443, 351, 307);
		playerBodyRegion = new com.badlogic.gdx.graphics.g2d.i(items5Texture, 318, 12, 213, 262);
		oppHeadRegion = new com.badlogic.gdx.graphics.g2d.i(items5Texture, 540, 0, 250, 262);
	}
	// determine opp hand rotation step
	if (isBigOpp) {
		handSpeedMul = 0.60f;
	} else {
		handSpeedMul = 0.30f;
	}
	// pendulum string
	lineRegion = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 856, 749, 161, 269);
	
	// effect animation
	frameAnimation = new com.badlogic.gdx.graphics.g2d.Animation(0.2f, frame1Region, frame2Region, frame3Region,
			frame4Region, frame5Region, frame6Region, frame7Region, frame8Region, frame9Region);
	frameAnimation.setPlayMode(com.badlogic.gdx.graphics.g2d.Animation.PlayMode.LOOP_PINGPONG);
	winBadgeRegion = new com.badlogic.gdx.graphics.g2d.i(levelsLogosTexture, 465, 0, 160, 153);
	bannerRegion = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 190, 485, 480, 106);
	pendantRegion = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 729, 749, 102, 208);
	sparkRegion = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 684, 989, 30, 33);

	screenWidth = Gdx.graphics.getWidth();
	screenHeight = Gdx.graphics.getHeight();
	
	// update() sets each flag when a hit ends that side's turn without a win or loss; whichever
	// side finishes second with no watch linked saves the totals and sets GameScreen.quitting.
	prefs.putBoolean("oppCompleteLevelOne", false);
	prefs.putBoolean("playerCompleteLevelOne", false);
	prefs.flush();
}

/**
 * Runs only while isEffectActive is set. Each spark stops once it passes its own bound, and the
 * faster outer sparks have the farther bounds: sparkX3 moves left at 200 per second until it is at
 * or below -240, and sparkX7 moves right at 200 until it is at or above 580.
 */
private void updateSparks(float delta) {
	if (isEffectActive) {
		effectTime += delta;
		if (effectX > -150) effectX -= 100 * delta;
		if (sparkX0 > -150) sparkX0 -= 120 * delta;
		if (sparkX1 > -180) sparkX1 -= 160 * delta;
		if (sparkX2 > -210) sparkX2 -= 180 * delta;
		if (sparkX3 > -240) sparkX3 -= 200 * delta;
		if (sparkX4 < 480 + 10) sparkX4 += 100 * delta;
		if (sparkX5 < 480 + 40) sparkX5 += 140 * delta;
		if (sparkX6 < 480 + 70) sparkX6 += 180 * delta;
		if (sparkX7 < 480 + 100) sparkX7 += 200 * delta;
	}
}

/**
 * nextInt(3) yields 0 to 2, so the three cheers have equal odds and the default branch is never
 * taken; playSound() stays silent when GameScreen.soundOn is off.
 */
private void playRandomCheer() {
	switch (random.nextInt(3)) {
	case 0:
		playSound(eeiiiSound);
		break;
	case 1:
		playSound(eeiiHotSound);
		break;
	case 2:
		playSound(kwasiaSound);
		break;
	default:
		break;
	}
}

  /**
   * Advances one frame. Within it the player's drop runs first, then the player's hit or miss
   * wrap-up, then the opponent's start, swing and wrap-up, then the overlay fade and the sparks,
   * so flags set early in a frame are already seen later in the same frame.
   */
  public void update(float delta, GameListener listener) {
	  
	  if (isFreeHand) {
		  // player pulling
		if (listener.isWatchConnected() && isPlayerTurn) {
			if (listener.isWatchFake()) {
				isPlayerPulling = true;
			} else {
				// The release starts when the watch's hit index is 0 or more, or after a watch spin
				// once the hand is at 400 or higher. This is checked only without a watch feint.
				if (listener.getWatchHit() > -1 || (listener.isWatchSpin() && playerY >= 400)) {
					isPlayerReleasing = true;
				}
		    }

			// Example: a body at 10 gives playerX 10, which is under 20, so both move to 60.
			// playerTargetX copies playerX because render() chooses the left or right sprite by
			// it.
			if (!isPlayerPulling && !isPlayerReleasing) {
				if (playerY < 600) {
					playerY += 300 * delta;
				} else {
					playerY = 600;
				}
				playerX = playerBodyX;
				if (playerX < 20) {
					playerX = 60;
					playerBodyX = playerX;
				}
				
				playerTargetX = playerX;
			}
			
			// clearWatchSpinAndFake runs once per pull, because the pull flag is cleared on the same frame.
			if (isPlayerPulling) {
				if (playerY > 380) {
					playerY -= 1000 * delta;
				} else {
					playerY = 380;
					isPlayerPulling = false;
					listener.clearWatchSpinAndFake();
				}
			} else if (isPlayerReleasing) {
				// The release falls at 2000 per second to 150. When isFast is set and the body has
				// not yet moved, the body slides toward 300 or 20 at the same speed. The hit below
				// needs playerX to still equal playerBodyX exactly, so a slide that moves the body
				// during the fall turns the landing into a miss.
				if (playerY > 150) {
					playerY -= 2000 * delta;
	
					if (isFast && !isMovementDone) {
						if (isMovingUp) {
							if (playerBodyX < 300) {
								playerBodyX += 2000 * delta;
							} else {
								playerBodyX = 300;
								isMovementDone = true;
							}
						} else {
							if (playerBodyX > 20) {
								playerBodyX -= 2000 * delta;
							} else {
								playerBodyX = 20;
								isMovementDone = true;
							}
						}
					}
				} else {
					// Landing at 150 starts the result phase whatever the outcome: overlay alpha
					// at full, all sparks gathered at playerX, and the player's turn flag cleared.
					isPlayerReleasing = false;
					playerY = 150;
					isDragging = false;
					playerHandY = 150;
					playerHandX = playerX;
					
					overlayAlpha = 1;
					effectX = playerX;
					sparkX0 = effectX;
					sparkX1 = effectX;
					sparkX2 = effectX;
					sparkX3 = effectX;
					sparkX4 = effectX;
					sparkX5 = effectX;
					sparkX6 = effectX;
					sparkX7 = effectX;
					isMovementDone = true;
					isEffectActive = true;
					isScoreShown = true;
					isPlayerTurn = false;
					
					if (playerX == playerBodyX) {
						playerX = playerBodyX;
						isPlayerHitting = true;
						playSound(hitSound);
						// A clean landing takes 30 off GameScreen.progressWidthRight and gives 5
						// points; the random bubble and the cheer only come with this case.
						if (!isPlayerMissed) {
							playRandomCheer();
							switch (random.nextInt(3)) {
							case 0:
								resultSprite = new com.badlogic.gdx.graphics.g2d.i(items9Texture, 752, 774, 277, 131);
								break;
							case 1:
								resultSprite = new com.badlogic.gdx.graphics.g2d.i(items9Texture, 2, 749, 263, 131);
								break;
							case 2:
								resultSprite = new com.badlogic.gdx.graphics.g2d.i(items9Texture, 745, 625, 299, 145);
								break;
							default:
								break;
							}

							// Clamped at 0: with 20 left, 20 - 30 = -10 becomes 0, which the hit
							// wrap-up later reads as a player win.
							if (GameScreen.progressWidthRight > 0) GameScreen.progressWidthRight -= 30;
							if (GameScreen.progressWidthRight < 0) GameScreen.progressWidthRight = 0;
							GameScreen.playerScore += 5;
							// The stored "score" gains only this increment. Example: playerScore
							// 10 becomes 15, so a stored 100 becomes 105.
							prefs.putInteger("score", prefs.getInteger("score", 0) + 5).flush();
							playerSwingY = playerY;
						} else {
							if (GameScreen.progressWidthRight > 0) GameScreen.progressWidthRight -= 5;
							if (GameScreen.progressWidthRight < 0) GameScreen.progressWidthRight = 0;
							GameScreen.playerScore += 1;
							prefs.putInteger("score", prefs.getInteger("score", 0) + 1).flush();
							playerSwingY = playerY;
							resultSprite = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 481, 626, 232, 133);
							isPlayerMissed = false;
						}
					} else {
						playSound(missSound);
						playSoundAt(hahaSound, 0.3f);
						isPlayerMissing = true;
					}
				}
			}
		} else if (isPlayerTurn) {
			// Touch play after a release at 300 or higher. The hand swings across the midline at
			// 700 per second, to playerTargetX + 225 from the left half or playerTargetX - 195
			// from the right; a target of exactly 240 matches neither branch, so the hand does not
			// move across.
			if (isReady) {
				if (playerTargetX < 240) {
					if (!isDropping) {
						if (playerX < playerTargetX + 225) {
							playerX += 700 * delta;
						} else {
							playerX = playerTargetX + 225;
							isDropping = true;
						}
					}
				} else if (playerTargetX > 240) {
					if (!isDropping) {
						if (playerX > playerTargetX - 195) {
							playerX -= 700 * delta;
						} else {
							playerX = playerTargetX - 195;
							isDropping = true;
						}
					}
				}
			}
			// The fall runs alongside the swing at 1700 per second, so where the hand lands
			// depends on release height. Example: a release at (100, 500) falls 350 in about 0.21
			// s, during which the swing adds about 144, landing near 244.
			if (playerY > 150) {
				playerY -= 1700 * delta;
	
				if (isFast && !isMovementDone) {
					if (isMovingUp) {
						if (playerBodyX < 300) {
							playerBodyX += 2000 * delta;
						} else {
							playerBodyX = 300;
							isMovementDone = true;
						}
					} else {
						if (playerBodyX > 20) {
							playerBodyX -= 2000 * delta;
						} else {
							playerBodyX = 20;
							isMovementDone = true;
						}
					}
				}
			} else {
				// The hand is parked where it landed. Only a ready release ends the turn, so after
				// a release below 300 the hand just drops back and the player can drag again.
				playerY = 150;
				isDragging = false;
				playerHandY = 150;
				playerHandX = playerX;
				if (isReady) {
					overlayAlpha = 1;
					effectX = playerX;
					sparkX0 = effectX;
					sparkX1 = effectX;
					sparkX2 = effectX;
					sparkX3 = effectX;
					sparkX4 = effectX;
					sparkX5 = effectX;
					sparkX6 = effectX;
					sparkX7 = effectX;
					isMovementDone = true;
					isEffectActive = true;
					isScoreShown = true;
					isPlayerTurn = false;
					// The hit span runs from playerBodyX + 20 to playerBodyX + d()/2.2 - 15 of
					// playerBodyRegion. Example: a body at 145 and a d() value of 302 give 165 to
					// about 267.3, so the landing near 244 above is a hit, while a landing at 325
					// would miss.
					if (playerX >= playerBodyX + 20 && playerX <= playerBodyX + ((float) playerBodyRegion.d()) / 2.2f - 15) {
						isPlayerHitting = true;
						playSound(hitSound);
						if (!isPlayerMissed) {
							playRandomCheer();
							switch (random.nextInt(3)) {
							case 0:
								resultSprite = new com.badlogic.gdx.graphics.g2d.i(items9Texture, 752, 774, 277, 131);
								break;
							case 1:
								resultSprite = new com.badlogic.gdx.graphics.g2d.i(items9Texture, 2, 749, 263, 131);
								break;
							case 2:
								resultSprite = new com.badlogic.gdx.graphics.g2d.i(items9Texture, 745, 625, 299, 145);
								break;
							default:
								break;
							}

							if (GameScreen.progressWidthRight > 0) GameScreen.progressWidthRight -= 30;
							if (GameScreen.progressWidthRight < 0) GameScreen.progressWidthRight = 0;
							GameScreen.playerScore += 5;
							prefs.putInteger("score", prefs.getInteger("score", 0) + 5).flush();
							playerSwingY = playerY;
						} else {
							if (GameScreen.progressWidthRight > 0) GameScreen.progressWidthRight -= 5;
							if (GameScreen.progressWidthRight < 0) GameScreen.progressWidthRight = 0;
							GameScreen.playerScore += 1;
							prefs.putInteger("score", prefs.getInteger("score", 0) + 1).flush();
							playerSwingY = playerY;
							resultSprite = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 481, 626, 232, 133);
							isPlayerMissed = false;
						}
					} else {
						playSound(missSound);
						playSoundAt(hahaSound, 0.3f);
						isPlayerMissing = true;
					}
				}
			}
		}

		if (isPlayerTurn) {
			// From reset's 0 the hand takes 2 s to fade in; onDrag() sets it to 1 at once.
			if (handAlpha < 1) handAlpha += 0.5f * delta;
			if (handAlpha > 1) handAlpha = 1;
		}

		// Wrap-up after a player hit: the bubble rises to 500, then a 2 s timer starts on the
		// first frame it sits there.
		if (isPlayerHitting) {
			if (bubbleY < 500) {
				bubbleY += 600 * delta;
			} else {
				bubbleY = 500;
				if (playerDoneStart == 0) {
					playerDoneStart = TimeUtils.millis();
				}
				playerDelay = (float)(TimeUtils.millis() - playerDoneStart) / 1000;
				// When the first frame at or past 2 s reads under 3 s, both checks pass on that
				// frame, so the star sound, the score hiding and the end of the phase all happen
				// together.
				if (playerDelay >= 2 && playerDelay < 3) {
					if (!isStarPlayed) {
						playSound(starSound);
						isStarPlayed = true;
					}
					isScoreShown = false;
				}
				if (playerDelay >= 2) {
					playerDoneStart = 0;
					isPlayerHitting = false;
					isReady = false;
					isDropping = false;
					isEffectActive = false;

					// progressWidthRight at 0 means the player has won. Otherwise the player's
					// level-one flag is stored; if the opponent's flag is already set and no watch
					// is linked, scores and both bar widths are saved with isPlayerStartLevelTwo
					// false and GameScreen.quitting is set, else the watch gets "isPenTop" and the
					// turn passes.
					if (GameScreen.progressWidthRight <= 0) {
						GameScreen.won = true;
						playSound(applauseSound);
					} else {
						prefs.putBoolean("playerCompleteLevelOne", true).flush();

						if (prefs.getBoolean("oppCompleteLevelOne") && !GameScreen.watchConnected) {
							prefs.putBoolean("oppCompleteLevelOne", false);
							prefs.putBoolean("playerCompleteLevelOne", false);
							prefs.putBoolean("isPlayerStartLevelTwo", false);
							prefs.putInteger("currentPlayerScore", GameScreen.playerScore);
							prefs.putInteger("currentOppScore", GameScreen.opponentScore);
							prefs.putFloat("currentPlayerHealth", GameScreen.progressWidthLeft);
							prefs.putFloat("currentOppHealth", GameScreen.progressWidthRight);
							prefs.flush();
							GameScreen.quitting = true;
						} else {
							listener.sendToWatch("isPenTop");
							GameScreen.inGame = true;
							GameScreen.playerTurn = !GameScreen.playerTurn;
						}
					}
				}
			}
			
			// Swing-back: playerSwingY climbs at 500 per second to 800 while swingOffset drops by
			// 1 per frame, then playerX jumps to 270 and the hand falls at 1800 per second to 100.
			// There the miss sound plays once and swooshAlpha drops 0.005 per frame, taking 200
			// frames to go from 1 to 0.
			if (!isPlayerBackDone) {
				if (playerSwingY < 800) {
					swingOffset -= 1;
					playerSwingY += 500 * delta;
				} else {
					playerX = 270;
					playerSwingY = 800;
					isPlayerBackDone = true;
				}
			} else {
				if (playerSwingY > 100) {
					playerSwingY -= 1800 * delta;
				} else {
					playerSwingY = 100;
					if (!isHitSoundPlayed) {
						playSound(missSound);
						isHitSoundPlayed = true;
					}
					if (swooshAlpha > 0) {
						swooshAlpha -= 0.005f;
					}
					if (swooshAlpha < 0) {
						swooshAlpha = 0;
					}
				}
			}
		} else if (isPlayerMissing) {
			// A miss raises the bubble faster, at 1600 per second. After more than 2 s it gives
			// this screen back its player-turn flag, moves the line anchor to -1000, outside the
			// view, tells the watch "isPenTop" and flips GameScreen.playerTurn.
			if (bubbleY < 500) {
				bubbleY += 1600 * delta;
			} else {
				bubbleY = 500;
				if (playerDoneStart == 0) {
					playerDoneStart = TimeUtils.millis();
				}
				playerDelay = (float)(TimeUtils.millis() - playerDoneStart) / 1000;
				if (playerDelay > 2) {
					isScoreShown = false;
					playerDoneStart = 0;
					isPlayerMissing = false;
					isPlayerTurn = true;
					isReady = false;
					isDropping = false;
					isEffectActive = false;
					playerHandY = 150;
					playerY = 150;
					lineStartX = -1000;
					lineStartY = -1000;
					listener.sendToWatch("isPenTop");
					GameScreen.inGame = true;
					GameScreen.playerTurn = !GameScreen.playerTurn;
				}
			}
		}

		// A watch dodge is taken only before the opponent has started: index 0 sets the left-drag
		// flag and aim 380, and any other index sets the right-drag flag and aim 0.
		if (listener.isWatchConnected() && isOppTurn && !isOppStarted && listener.getWatchDodge() > -1) {
			isOppStarted = true;
			if (listener.getWatchDodge() == 0) {
				isOppDragLeft = true;
				oppAimX = 380;
			} else {
				isOppDragRight = true;
				oppAimX = 0;
			}
		}

		// The right-drag flag lowers oppHandX at 2500 per second to oppAimX - 5, and the left-drag
		// flag raises it to oppAimX - 20. The aim is clamped to -5..350 after the move, so a watch
		// aim of 380 first pulls toward 360 and, from the next frame, settles the hand at 330.
		if (isOppTurn && isOppStarted) {
			if (isOppDragRight) {
				if (oppHandX > oppAimX - 5) {
					oppHandX -= 2500 * delta;
				} else {
					oppHandX = oppAimX - 5;
				}
			} else if (isOppDragLeft) {
				if (oppHandX < oppAimX - 20) {
					oppHandX += 2500 * delta;
				} else {
					oppHandX = oppAimX - 20;
				}
			}

			if (oppAimX < -5) oppAimX = -5;
			if (oppAimX > 350) oppAimX = 350;
		}

		if (isOppTurn) {
			if (!isOppEnded) {
				isOppHitPlayed = false;
				// && binds tighter than ||, so the rise stops at 580 for a big opponent and at 430
				// otherwise.
				if (isBigOpp && oppY < 580 || !isBigOpp && oppY < 430) {
					oppY += (oppSpeed * delta);
					if (!isBigOpp) {
						if (oppRotation < -50) oppRotation += handSpeedMul;
					} else {
						if (oppRotation > -160) oppRotation -= handSpeedMul;
					}
				} else {
					isOppEnded = true;
					// At the top the strike goes ahead when an aim was already chosen; without
					// one, nextInt(2) gives an even chance of a strike or a retry.
					if (isOppStarted || random.nextInt(2) != 0) {
						isOppHitChecked = false;
					} else {
						isOppWaitingRetry = true;
					}

					// The raw aim is kept in oppLastTargetX for the hit test. The speed rises from
					// reset's 80 to 700 and stays there through any retry.
					oppTargetX = oppAimX;
					oppLastTargetX = oppTargetX;
					if (oppTargetX < 170) oppTargetX = 170;
					oppSpeed = 700;
				}
			} else {
				// Retry: the hand sinks at 700 per second to 250 while turning 2 or 3 per frame,
				// then waits 1 s on its own timer. After that it resets the rotation to -90,
				// raises the rotation step and clears isOppEnded, so the next frame starts a new
				// rise at 700 instead of 80.
				if (isOppWaitingRetry) {
					if (oppY > 250) {
						oppY -= (oppSpeed * delta);
						if (!isBigOpp) {
							if (oppRotation > -90) {
								oppRotation -= 2;
							}
						} else {
							if (oppRotation < -40) {
								oppRotation += 3;
							}
						}
					} else {
						oppY = 250;
						if (retryStart == 0) {
							retryStart = TimeUtils.millis();
						}
						retryDelay = (float)(TimeUtils.millis() - retryStart) / 1000;
						if (retryDelay >= 1) {
							retryStart = 0;
							retryDelay = 0;
							oppRotation = -90;
							if (isBigOpp) {
								handSpeedMul = 2;
							} else {
								handSpeedMul = 1.5f;
							}
							isOppEnded = false;
							isOppWaitingRetry = false;
							playSoundAt(hahaSound, 0.3f);
						}
					}
				} else {
					// Strike: the hand falls at 700 per second, and while oppY is between 230 and
					// 330 the targets are refreshed from oppAimX, so an aim chosen by a tap or
					// dodge early in the fall still counts.
					if (!isOppHitChecked) {
						if (oppY > 140) {
							oppY -= (oppSpeed * delta);
							if (oppY >= 230 && oppY <= 330) {
								oppTargetX = oppAimX;
								oppHitX = oppAimX;
								oppLastTargetX = oppTargetX;
								if (oppTargetX < 170) oppTargetX = 170;
							}
							if (!isBigOpp) {
								if (oppRotation > -150) oppRotation -= 1.5f;
							} else {
								if (oppRotation < -100) oppRotation += 1;
							}
						} else {
							// At 140 the hit check runs once, since isOppHitChecked is set before
							// it, and the sparks gather at oppHandX.
							oppY = 140;
							isOppHitChecked = true;
							effectX = oppHandX;
							sparkX0 = effectX;
							sparkX1 = effectX;
							sparkX2 = effectX;
							sparkX3 = effectX;
							sparkX4 = effectX;
							sparkX5 = effectX;
							sparkX6 = effectX;
							sparkX7 = effectX;
							isEffectActive = true;
							// A hit needs the raw aim between oppHandX and oppHandX + d()/2.2 of
							// playerHandSprite. Example: with no aim chosen both start at 145, and
							// a d() value of 302 gives 145 to about 282.3, so 145 is a hit; after
							// a tap at touch.a 100 the hand settles at 95 and the aim 100 lies
							// inside as well.
							if (oppLastTargetX >= oppHandX
									&& oppLastTargetX <= oppHandX + ((float) playerHandSprite.d()) / 2.2f) {
								playSound(hitSound);
								playRandomCheer();
								// listener.vibrate() runs only when vibrateEnabled is set, while
								// "vibrate" is sent to the watch in either case.
								if (vibrateEnabled) listener.vibrate();
								listener.sendToWatch("vibrate");
								
								isOppHitPlayed = true;
								isOppHitting = true;
								// progressWidthLeft stays at 0 or below and climbs 30 per opponent
								// hit, and reaching 0 means the opponent has won. Example: -20 +
								// 30 = 10 is cut back to 0.
								if (GameScreen.progressWidthLeft < 0) GameScreen.progressWidthLeft += 30;
								if (GameScreen.progressWidthLeft > 0) GameScreen.progressWidthLeft = 0;
								GameScreen.opponentScore += 5;
								isOppStarted = true;

								switch (random.nextInt(3)) {
								case 0:
									resultSprite = new com.badlogic.gdx.graphics.g2d.i(items9Texture, 752, 774, 277, 131);
									break;
								case 1:
									resultSprite = new com.badlogic.gdx.graphics.g2d.i(items9Texture, 2, 749, 263, 131);
									break;
								case 2:
									resultSprite = new com.badlogic.gdx.graphics.g2d.i(items9Texture, 745, 625, 299, 145);
									break;
								default:
									break;
								}
							} else {
								// An opponent miss drops the hand to 40 and awards the player 2
								// points. The stored score gains the same 2 points.
								oppY = 40;
								playSound(missSound);
								isOppMissed = true;

								GameScreen.playerScore += 2;
								prefs.putInteger("score", prefs.getInteger("score", 0) + 2).flush();
							}
						}
					}
				}
			}
			// Same swing-back as after a player hit, also driven by playerSwingY; oppHitX jumps to
			// 50 at the top, and the effect ends when the hand reaches 100.
			if (isOppHitPlayed) {
				if (!isPlayerBackDone) {
					if (playerSwingY < 800) {
						swingOffset -= 1;
						playerSwingY += 500 * delta;
					} else {
						oppHitX = 50;
						playerSwingY = 800;
						isPlayerBackDone = true;
					}
				} else {
					if (playerSwingY > 100) {
						playerSwingY -= 1800 * delta;
					} else {
						playerSwingY = 100;
						isEffectActive = false;
						if (!isHitSoundPlayed) {
							playSound(missSound);
							isHitSoundPlayed = true;
						}
						if (swooshAlpha > 0) {
							swooshAlpha -= 0.005f;
						}
						if (swooshAlpha < 0) {
							swooshAlpha = 0;
						}
					}
				}
			}
		}

		// Wrap-up after an opponent hit: progressWidthLeft at 0 or above sets GameScreen.lost.
		// Otherwise the opponent's level-one flag is stored; if the player's flag is already set
		// and no watch is linked, the totals are saved with isPlayerStartLevelTwo true and
		// GameScreen.quitting is set, else the turn passes.
		if (isOppHitting) {
			if (bubbleY < 500) {
				bubbleY += 600 * delta;
			} else {
				bubbleY = 500;
				if (oppDoneStart == 0) {
					oppDoneStart = TimeUtils.millis();
				}
				oppDelay = (float)(TimeUtils.millis() - oppDoneStart) / 1000.0f;
				if (oppDelay >= 2.0f) {
					oppDoneStart = 0;
					oppDelay = 0;

					if (GameScreen.progressWidthLeft >= 0) {
						GameScreen.lost = true;
					} else {
						prefs.putBoolean("oppCompleteLevelOne", true).flush();

						if (prefs.getBoolean("playerCompleteLevelOne") && !GameScreen.watchConnected) {
							prefs.putBoolean("playerCompleteLevelOne", false);
							prefs.putBoolean("oppCompleteLevelOne", false);
							prefs.putBoolean("isPlayerStartLevelTwo", true);
							prefs.putInteger("currentPlayerScore", GameScreen.playerScore);
							prefs.putInteger("currentOppScore", GameScreen.opponentScore);
							prefs.putFloat("currentPlayerHealth", GameScreen.progressWidthLeft);
							prefs.putFloat("currentOppHealth", GameScreen.progressWidthRight);
							prefs.flush();
							GameScreen.quitting = true;
						} else {
							listener.sendToWatch("isPenTop");
							GameScreen.inGame = true;
							GameScreen.playerTurn = !GameScreen.playerTurn;
						}
					}
				}
			}
		} else if (isOppMissed) {
			// Wrap-up after an opponent miss: the star plays once when the bubble reaches 500, and
			// after 2 s the opponent's turn closes, the watch gets "isPenTop" and
			// GameScreen.playerTurn flips.
			if (bubbleY < 500) {
				bubbleY += 600 * delta;
			} else {
				if (!isStarPlayed) {
					playSound(starSound);
					isStarPlayed = true;
				}
				if (oppDoneStart == 0) {
					oppDoneStart = TimeUtils.millis();
				}
				oppDelay = (float)(TimeUtils.millis() - oppDoneStart) / 1000.0f;
				if (oppDelay >= 2.0f) {
					isOppMissed = false;
					isOppTurn = false;
					bubbleY = 500;
					oppDoneStart = 0;
					oppDelay = 0;
					isEffectActive = false;
					listener.sendToWatch("isPenTop");
					GameScreen.inGame = true;
					GameScreen.playerTurn = !GameScreen.playerTurn;
				}
			}
		}
		
		// overlayAlpha starts at 1 on landing and drops 0.011 per frame, reaching 0 in about 91
		// frames; render() uses it for the line during the result phase.
		if (isPlayerHitting || isPlayerMissing) {
			if (overlayAlpha > 0) overlayAlpha -= 0.011f;
			if (overlayAlpha < 0) overlayAlpha = 0;
		}
		
		// Runs after the phase logic, so sparks placed on a landing frame already move on that
		// same frame.
		updateSparks(delta);
	  }
  }
  
  /**
   * Plays at full volume, and only while GameScreen.soundOn is set.
   */
  public void playSound(com.badlogic.gdx.audio.Sound sound) {
	if (GameScreen.soundOn) {
		sound.play(1f);
	}
  }

  /**
   * Same gate as playSound(); each call in this class passes 0.3.
   */
  public void playSoundAt(com.badlogic.gdx.audio.Sound sound, float volume) {
	if (GameScreen.soundOn) {
		sound.play(volume);
	}
  }

  /**
   * Hands state to the batch in a fixed order: the player group while GameScreen.playerTurn is
   * set, then the opponent group when isOppTurn is set, then the effect on top. The fixed sizes
   * are sheet sizes scaled down: 112.666666667 and 121.333333333 are 169 and 182 over 1.5, the
   * last two numbers handRegion is built with.
   */
  public void render(com.badlogic.gdx.graphics.g2d.g batch, GameListener listener) {
      if (GameScreen.playerTurn) {
          if (isPlayerTurn) {
              // playerBodyRegion gets its d() and e() values over 2.2, the same 2.2 the hit span
              // in update() divides by.
              batch.a(playerBodyRegion, playerBodyX, 90, playerBodyRegion.d()/2.2f, playerBodyRegion.e()/2.2f);
              if (isFreeHand || listener.isWatchConnected()) {
            	  // savedColor's r, g and b go back with handAlpha as the fourth value, and the
            	  // call after this group passes 1 again.
            	  savedColor = batch.e();
              	batch.a(savedColor.r, savedColor.g, savedColor.b, handAlpha);
            	  // Left-half targets pass items10Texture with the same numbers lineRegion and
            	  // handRegion are built from, followed by true and false; right-half targets pass
            	  // the regions themselves, with the line placed 200 further left.
            	  if (playerTargetX < 240) {
            		  batch.a(items10Texture, lineStartX, lineStartY, 130, playerY - lineStartY, 856, 749, 161, 269, true, false);
                      batch.a(items10Texture, playerX - 70, playerY - 70, 121.333333333f, 112.666666667f, 5, 440, 169, 182, true, false);
            	  } else {
            		  batch.a(lineRegion, lineStartX - 200, lineStartY, 130, playerY - lineStartY);
                      batch.a(handRegion, playerX - 70, playerY - 70, 112.666666667f, 121.333333333f);
            	  }
              	batch.a(savedColor.r, savedColor.g, savedColor.b, 1);
              } else {
            	  // While a drag is held, with no watch linked, the hand follows playerHandX and
            	  // playerHandY, and the side is chosen by playerHandX.
            	  if (playerHandX < 240) {
                      batch.a(items10Texture, playerHandX - 70, playerHandY - 70, 112.666666667f, 121.333333333f, 5, 440, 169, 182, true, false);
            	  } else {
                      batch.a(handRegion, playerHandX - 70, playerHandY - 70, 112.666666667f, 121.333333333f);
            	  }
              }
          }
          
          if (isPlayerHitting || isPlayerMissing) {
          	savedColor = batch.e();
          	batch.a(savedColor.r, savedColor.g, savedColor.b, overlayAlpha);
      		if (playerTargetX < 240) {
      			batch.a(items10Texture, lineStartX, lineStartY, 130, playerY - lineStartY, 856, 749, 161, 269, true, false);
      		} else {
              	batch.a(lineRegion, lineStartX - 200, lineStartY, 130, playerY - lineStartY);
      		}
          	batch.a(savedColor.r, savedColor.g, savedColor.b, 1);
              batch.a(playerBodyRegion, playerBodyX, 90, playerBodyRegion.d()/2.2f, playerBodyRegion.e()/2.2f);
          	if (isPlayerHitting) {
          		if (playerTargetX < 240) {
                    batch.a(items10Texture, playerX - 70, playerSwingY, 112.666666667f, 121.333333333f, 5, 440, 169, 182, true, false);
          		} else {
                    // This call repeats the two sizes, then passes 1, 1 and swingOffset, which
                    // update() lowers by 1 per frame from reset's -60.
                    batch.a(handRegion, playerX - 70, playerSwingY, 112.666666667f, 121.333333333f,
                    		112.666666667f, 121.333333333f, 1, 1, swingOffset, false);
          		}
              	
	            // Five swoosh copies spread around playerBodyX: one at 344 and 114 over 2 (172 by
	            // 57), and four at those numbers over 3.5 (about 98.29 by 32.57).
	            if (swooshAlpha > 0) {
	            	savedColor = batch.e();
	            	batch.a(savedColor.r, savedColor.g, savedColor.b, swooshAlpha);
	              	batch.a(swooshRegion, 30 + playerBodyX, 121, 172, 57);
	              	batch.a(swooshRegion, 220 + playerBodyX, 100, 98.28571428571f, 32.571428571f);
	              	batch.a(swooshRegion, playerBodyX - 100, 100, 98.28571428571f, 32.571428571f);
	              	batch.a(swooshRegion, 280 + playerBodyX, 200, 98.28571428571f, 32.571428571f);
	              	batch.a(swooshRegion, playerBodyX - 160, 200, 98.28571428571f, 32.571428571f);
	              	batch.a(savedColor.r, savedColor.g, savedColor.b, 1);
	            }
	            if (isScoreShown) {
	              batch.a(resultSprite, 140, bubbleY, resultSprite.d() / 1.3f, resultSprite.e() / 1.3f);
	            }
          	} else if (isPlayerMissing) {
          		if (playerTargetX < 240) {
                    batch.a(items10Texture, playerX - 70, playerY - 70, 121.333333333f, 112.666666667f, 5, 440, 169, 182, true, false);
          		} else {
                    batch.a(handRegion, playerX - 70, playerY - 70, 112.666666667f, 121.333333333f);
          		}
              	if (isScoreShown) {
              		// 192.3076923 and 100.76923076923 are dropRegion's 250 and 131 over 1.3, the
              		// same 1.3 applied to resultSprite.
              		batch.a(dropRegion, 140, bubbleY, 192.3076923f, 100.76923076923f);
              	}
          	}
          }
      }
      
      
      
      if (isOppTurn) {
          // During the opponent's turn the player's own hand sprite sits at oppHandX, the x the
          // hit test in update() measures from.
          batch.a(playerHandSprite, oppHandX, 90, playerHandSprite.d()/2.2f, playerHandSprite.e()/2.2f);
          if (isOppHitPlayed) {
            if (swooshAlpha > 0) {
            	savedColor = batch.e();
            	batch.a(savedColor.r, savedColor.g, savedColor.b, swooshAlpha);
              	batch.a(swooshRegion, 30 + oppHandX, 121, 172, 57);
              	batch.a(swooshRegion, 220 + oppHandX, 100, 98.28571428571f, 32.571428571f);
              	batch.a(swooshRegion, oppHandX - 100, 100, 98.28571428571f, 32.571428571f);
              	batch.a(swooshRegion, 280 + oppHandX, 200, 98.28571428571f, 32.571428571f);
              	batch.a(swooshRegion, oppHandX - 160, 200, 98.28571428571f, 32.571428571f);
              	batch.a(savedColor.r, savedColor.g, savedColor.b, 1);
            }
        	batch.a(oppHeadRegion, oppTargetX - 150, 280, oppHeadRegion.d()/2, oppHeadRegion.e()/2);
            // 99.41176470588 and 107.05882352941 are 169 and 182 over 1.7.
            batch.a(handRegion, oppHitX, playerSwingY, 99.41176470588f, 107.05882352941f);
          } else {
        	  // Above 220 the opponent's hand region is passed with oppRotation; lower down,
        	  // handRegion and the head take its place.
        	  if (oppY > 220) {
        		  batch.a(oppHandRegion, oppTargetX - 150, 100 + oppY, oppHandRegion.d()/2.0f, 0, oppHandRegion.e()/2.0f, oppHandRegion.d()/2.0f,
        				  1, 1, oppRotation, false);
        	  } else {
                  batch.a(handRegion, oppTargetX - 30, 100 + oppY, 112.666666667f, 0, 107.05882352941f, 99.41176470588f,
    					  1, 1, oppRotation, false);
              		batch.a(oppHeadRegion, oppTargetX - 150, 280, oppHeadRegion.d()/2, oppHeadRegion.e()/2);
        	  }
          }
          
          if (isOppHitting || isOppMissed) {
          	batch.a(oppHeadRegion, oppTargetX - 150, 280, oppHeadRegion.d()/2, oppHeadRegion.e()/2);
        	if (isOppMissed) {
        		// 225 and 100.71428571429 are hitRegion's 315 and 141 over 1.4.
        		batch.a(hitRegion, 140, bubbleY, 225, 100.71428571429f);
        	} else if (isOppHitting) {
          		batch.a(resultSprite, 140, bubbleY, resultSprite.d() / 1.3f, resultSprite.e() / 1.3f);
        	}
          }
      }



      // Two frames at 0.65 follow effectX and effectX - 42, then eight at 0.35 follow the spark x
      // values at 20 to 35 above effectBaseY, which reset() sets to 90.
      if (isEffectActive) {
      	savedColor = batch.e();
      	batch.a(savedColor.r, savedColor.g, savedColor.b, 0.65f);
          sparkFrame = frameAnimation.getKeyFrame(effectTime * 2, true);
          batch.a(sparkFrame, effectX, effectBaseY, sparkFrame.d()/1.1f, sparkFrame.e()/1.1f);
          batch.a(sparkFrame, effectX - 42, effectBaseY, sparkFrame.d()/1.1f, sparkFrame.e()/1.1f);

        	batch.a(savedColor.r, savedColor.g, savedColor.b, 0.35f);
          batch.a(sparkFrame, sparkX0, 20 + effectBaseY, sparkFrame.d(), sparkFrame.e());
          batch.a(sparkFrame, sparkX1, 25 + effectBaseY, sparkFrame.d(), sparkFrame.e());
          batch.a(sparkFrame, sparkX2, 30 + effectBaseY, sparkFrame.d(), sparkFrame.e());
          batch.a(sparkFrame, sparkX3, 35 + effectBaseY, sparkFrame.d(), sparkFrame.e());
          batch.a(sparkFrame, sparkX4, 20 + effectBaseY, sparkFrame.d(), sparkFrame.e());
          batch.a(sparkFrame, sparkX5, 25 + effectBaseY, sparkFrame.d(), sparkFrame.e());
          batch.a(sparkFrame, sparkX6, 30 + effectBaseY, sparkFrame.d(), sparkFrame.e());
          batch.a(sparkFrame, sparkX7, 35 + effectBaseY, sparkFrame.d(), sparkFrame.e());
        	batch.a(savedColor.r, savedColor.g, savedColor.b, 1);
      }
  }

  /**
   * Sets the opponent's aim only before it has started and only for touch.b under 250: touch.a
   * under 240 sets the right-drag flag, over 240 the left-drag flag, and exactly 240 does nothing.
   * Setting isOppStarted shuts out any later tap or watch dodge for that turn.
   */
  public void onTap(i touch) {
	if (isOppTurn && !isOppStarted) {
	      if (touch.a < 240 && touch.b < 250) {
	    	    oppAimX = touch.a;
	    		isOppDragRight = true;
	    		isOppDragLeft = false;
	    		isOppStarted = true;
	      } else if (touch.a > 240 && touch.b < 250) {
	    	    oppAimX = touch.a;
	    		isOppDragLeft = true;
	    		isOppDragRight = false;
	    		isOppStarted = true;
	      }
	}
  }

  /**
   * Seeds a round with a new Random. isMovingUp is set only to true and only here, so the cases
   * below that do not set it keep its earlier value.
   */
  public void reset() {
	isPlayerPulling = false;
	isPlayerReleasing = false;
	random = new Random();
	isOppDragLeft = false;
	isOppDragRight = false;
	isOppMissed = false;
	isOppTurn = false;
	isMovementDone = false;
	isOppStarted = false;
	isDragging = false;
	isPlayerMissed = false;
	isOppHitting = false;
	oppTargetX = 145;
	oppY = 300;
	oppRotation = -90;
	isFreeHand = true;
	handAlpha = 0;
	swooshAlpha = 1;
    overlayAlpha = 0;
	playerHandX = 400;
	playerHandY = 150;
	playerX = 400;
	playerY = 150;
	bubbleY = 400;
	oppHandX = 145;
	oppAimX = 145;
	playerSwingY = 150;
	// Equal odds of a body at 10, 145 or 300; with 300 the hand starts at 100, on the far side
	// from the body.
	switch (random.nextInt(3)) {
	case 0:
		playerBodyX = 10;
		isMovingUp = true;
		break;
	case 1:
		playerBodyX = 145;
		if (random.nextInt(2) == 0) {
			isMovingUp = true;
		}
		break;
	case 2:
		playerBodyX = 300;
		playerHandX = 100;
		playerX = 100;
		break;
	default:
		break;
	}

	// The first rise is slow at 80. The opponent hand and aim both start at 145, so an opponent
	// that is never given an aim still strikes at the hand's own x.
	oppSpeed = 80.0f;
	lineStartX = -1000;
	isOppEnded = false;
	isOppHitChecked = false;
    isOppHitPlayed = false;
    playerDoneStart = 0;
    playerDelay = 0;
    oppDoneStart = 0;
    oppDelay = 0;
    swingOffset = -60;
	effectBaseY = 90;
	isPlayerTurn = false;
	isPlayerHitting = false;;
	isReady = false;
	isDropping = false;
	isScoreShown = false;
	isStarPlayed = false;
	isPlayerBackDone = false;
	isHitSoundPlayed = false;
	isEffectActive = false;
	isOppWaitingRetry = false;
	// isFast, which lets the body slide during the drop, comes up one time in three with a watch
	// and one time in two without; with a watch playerX also starts on the body.
	if (GameScreen.playerTurn) {
		isPlayerTurn = true;
		if (GameScreen.watchConnected) {
			playerX = playerBodyX;
			if (random.nextInt(3) == 0) {
				isFast = true;
			} else {
				isFast = false;
			}
		} else {
			if (random.nextInt(2) == 0) {
				isFast = true;
			} else {
				isFast = false;
			}
		}
	} else {
		isOppTurn = true;
	}
  }

  /**
   * A drag grabs the hand only if it begins with touch.a within playerHandX - 100 to playerHandX +
   * 110 and touch.b within playerHandY - 100 to playerHandY + 110. After that the hand follows
   * touch.a and touch.b, with playerHandX held within 70..452, and update() pauses until
   * onRelease().
   */
  public void onDrag(i touch) {
	if (isPlayerTurn) {
	      if (!isDragging) {
	    	  if (touch.a >= playerHandX - 100 && touch.a <= playerHandX + 110
	    			  && touch.b >= playerHandY - 100 && touch.b <= playerHandY + 110) {
		    	  isDragging = true;
		    	  isFreeHand = false;
		    	  playerHandX = touch.a;
		    	  playerHandY = touch.b;
		    	  if (playerHandX < 70) playerHandX = 70;
		    	  if (playerHandX > 452) playerHandX = 452;
		    	  if (handAlpha < 1) handAlpha = 1;
	    	  }
	      } else {
	    	  isFreeHand = false;
	    	  playerHandX = touch.a;
	    	  playerHandY = touch.b;
	    	  if (playerHandX < 70) playerHandX = 70;
	    	  if (playerHandX > 452) playerHandX = 452;
	    	  if (handAlpha < 1) handAlpha = 1;
    		  // The sound plays only on frames where the truncated playerHandY is a multiple of
    		  // 20: 160.7 plays, 150 and 161.5 do not.
    		  if ((int) (playerHandY) % 20 == 0) {
    			  playSound(stretchSound);
    		  }
    	  }
	}
  }

  /**
   * Turns a held drag into a drop starting from the point where the hand was let go.
   */
  public void onRelease() {
	if (isPlayerTurn && isDragging) {
		isFreeHand = true;
		playerX = playerHandX;
		playerY = playerHandY;
		playerTargetX = playerX;
		lineStartX = playerTargetX;
		lineStartY = playerY;
		// Releases below 400 move the line anchor sideways, 150 right from the right half or 140
		// left from the left half, with exactly 240 counted as left. Example: a release at (300,
		// 350) puts the anchor at 450, 350.
		if (lineStartY < 400) {
			if (lineStartX > 240) {
				lineStartX += 150;
			} else {
				lineStartX -= 140;
			}
		}
		// Only releases at 300 or higher end the turn on landing, and those below 450 also set
		// isPlayerMissed: a release at (300, 350) scores 1 on a hit, while one at 460 scores 5.
		if (playerHandY >= 300) isReady = true;
		isPlayerMissed = playerHandY < 450;
		playSoundAt(dragFallSound, 0.3f);
	}
  }
}
