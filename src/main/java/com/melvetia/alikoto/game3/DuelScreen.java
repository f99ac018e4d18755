/*
 * Runs one turn of a two-sided duel in a fixed 480 by 800 space. The constructor loads sounds and
 * sheets and picks sprites from the stored hand and opponent names. reset() prepares per-turn
 * state, update(delta, listener) advances every animation and resolves hits, and draw hands
 * regions chosen from that state to the batch. handleDrag and handleRelease drive the player's
 * punch, and handleOppTouch picks where the opponent's strike aims. A banner slides back and forth
 * every frame and can block a punch or stall the opponent. Outcomes change GameScreen's static
 * health, scores and turn flags, and scores and level-completion flags are written to preferences.
 */
package com.melvetia.alikoto.game3;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.TimeUtils;
import com.melvetia.alikoto.GameListener;
import com.melvetia.alikoto.games.game3.GameScreen;

import java.util.Random;

/**
 * One turn of the level-four duel. Only one side acts per turn, chosen by
 * GameScreen.isPlayerTurn in reset(). Results are written back to GameScreen statics and
 * to preferences. reset() must run before update() or draw(), since random is created there.
 */
public class DuelScreen {

	/**
	 * Holds the value returned by batch.e() in draw; its r, g and b are passed back with a new
	 * alpha and then again with alpha 1.
	 */
	Color tint;
	/**
	 * Millisecond timestamps from TimeUtils.millis(), where 0 means "not started": each end phase
	 * stamps one on its first frame at rest and sets it back to 0 when its wait is over.
	 */
	long playerEndStart, oppEndStart, retreatStart;
	Random random;
	TextureRegion currentFrame, hitBurst;
	final com.badlogic.gdx.math.i touchPoint = new com.badlogic.gdx.math.i();
	/**
	 * Its 480 by 800 size matches the fixed coordinates used in update and draw, such as the 240
	 * midline that splits left and right.
	 */
	OrthographicCamera camera;
	Preferences prefs;
	private boolean vibrateEnabled;
	/**
	 * All twelve are released in dispose; laughSound is replaced in the constructor for two
	 * opponent names.
	 */
	public Sound dropSound, hitSound, missSound, taunt1Sound, stretchSound, taunt2Sound, taunt3Sound, dragFallSound, applauseSound, starSound, cashSound, laughSound;
	private Texture items4Sheet, items2Sheet, items8Sheet, items5Sheet, items9Sheet, items10Sheet;
	private Texture levelLogosSheet, spinnersSheet, dadabaSheet, niceObroniSheet, oldSoldierSheet;
	TextureRegion miniSprite, flashRegion, missText, levelLogo, banner, sideSprite, smallIcon;
	private TextureRegion handSprite, bannerSprite;
	TextureRegion animFrame1, animFrame2, animFrame3, animFrame4, animFrame5, animFrame6, animFrame7, animFrame8, animFrame9;
	String playerHandName, opponentName;
	TextureRegion playerSpriteBase;
	private TextureRegion playerSprite;
	TextureRegion opponentPortrait, opponentBackSprite, opponentFigure, farHandSprite;
	private TextureRegion opponentArm, opponentSprite;
	private Animation swirlAnimation;
	/**
	 * Read once at construction from Gdx.graphics.
	 */
	float screenWidth, screenHeight;
	/**
	 * Set for three opponent names; it raises the opponent's rising height from 430 to 580 and
	 * reverses the direction oppAngle turns while rising.
	 */
	private boolean largeOpponent;
	/**
	 * Degrees added to or taken from oppAngle each frame while the opponent rises: 0.6 for a large
	 * opponent, 0.3 otherwise, and 2 or 1.5 after a retreat; reset() does not restore it.
	 */
	private float angleStep;

	/**
	 * released is true after reset and after handleRelease, and false while handleDrag moves the
	 * hand; the whole motion block of update runs only while it is true.
	 */
	private boolean held, released; // track touch state
	/**
	 * playerLowHit is set by handleRelease when the release height is under 450, and it picks the
	 * 10-damage branch over the 55-damage one.
	 */
	private boolean playerTurn, punchThrown, handArrived, hitConfirmed, playerHitting, playerMissed, playerLowHit;
	/**
	 * autoMode is chosen with equal chance in reset on player turns and enables the one-time
	 * sideways dodge; movingUp sends the dodge toward 300, otherwise toward 20.
	 */
	private boolean autoMode, movingUp, dodgeDone;
	private boolean oppTurn, oppInputReceived, oppAttacking, oppWaiting, oppRetreating, oppHitLanded, oppHitEffect, oppMissPending;
	private boolean dragLeft, dragRight;
	private boolean panelExtended, roundEnding, endSoundPlayed, hitEffectActive, effectVisible, starSoundPlayed;

	/**
	 * These are ints, so each float step is truncated: at 60 fps bannerX += 170 * 0.0167 turns 10
	 * into (int) 12.83 = 12, so the banner moves about 2 px per frame, not 2.83.
	 */
	private int bannerX, effectY;
	private float dragX, dragY; // hand position while dragging
	/**
	 * handPeakX is the x where the hand was released and sets the punch direction: below 240 the
	 * hand moves right, above 240 it moves left.
	 */
	private float handX, handY, handPeakX, trailX, trailY, impactY, rotation;
	private float playerX;
	/**
	 * oppHandX is where the player's sprite sits during the opponent's turn; touchTargetX is the
	 * touched x it slides toward and where the strike aims; oppSavedX keeps that aim before the
	 * floor of 170 is applied to oppX.
	 */
	private float oppHandX, touchTargetX, oppX, oppY, oppAngle, oppSpeed, oppSavedX, oppStrikeX;
	private float glowAlpha, effectAlpha, bannerAlpha, animTime;
	/**
	 * The nine spark x positions all start at the same impact x; updateSparks moves the first five
	 * left and the last four right.
	 */
	private float particleX, sparkX1, sparkX2, sparkX3, sparkX4, sparkX5, sparkX6, sparkX7, sparkX8;
	private float sparkBaseY;
	/**
	 * Seconds since the matching timestamp in the field above, recomputed every frame of an end
	 * phase.
	 */
	private float playerElapsed, oppElapsed, retreatElapsed;

	/**
	 * Reads "vibrate" and the stored names from preferences, loads twelve sounds and eleven sheets
	 * with linear filtering, and cuts fixed regions from them; nothing here depends on whose turn
	 * it is.
	 */
	public DuelScreen() {
		camera = new OrthographicCamera(480, 800); // screen resolution
		camera.translate(240, 400); // set camera to center
		camera.update(); // update camera

		prefs = Gdx.app.getPreferences("com.melvetia.alikoto.settings.prefs");
		vibrateEnabled = prefs.getBoolean("vibrate", true);
		dropSound = Gdx.audio.newSound(Gdx.files.internal("data/drop.ogg"));
		hitSound = Gdx.audio.newSound(Gdx.files.internal("data/hit.ogg"));
		missSound = Gdx.audio.newSound(Gdx.files.internal("data/drop.ogg"));
		taunt1Sound = Gdx.audio.newSound(Gdx.files.internal("data/eeiii.ogg"));
		stretchSound = Gdx.audio.newSound(Gdx.files.internal("data/stretch.ogg"));
		taunt2Sound = Gdx.audio.newSound(Gdx.files.internal("data/eeii_this_is_hot.ogg"));
		taunt3Sound = Gdx.audio.newSound(Gdx.files.internal("data/kwasia.ogg"));
		dragFallSound = Gdx.audio.newSound(Gdx.files.internal("data/drag_fall.ogg"));
		applauseSound = Gdx.audio.newSound(Gdx.files.internal("data/applause.ogg"));
		starSound = Gdx.audio.newSound(Gdx.files.internal("data/star_sound.ogg"));
		cashSound = Gdx.audio.newSound(Gdx.files.internal("data/cash.ogg"));
		laughSound = Gdx.audio.newSound(Gdx.files.internal("data/haha.ogg"));
		items4Sheet = new Texture(Gdx.files.internal("data/items4.png"));
		items4Sheet.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		items2Sheet = new Texture(Gdx.files.internal("data/items2.png"));
		items2Sheet.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		items8Sheet = new Texture(Gdx.files.internal("data/items8.png"));
		items8Sheet.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		items5Sheet = new Texture(Gdx.files.internal("data/items5.png"));
		items5Sheet.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		items9Sheet = new Texture(Gdx.files.internal("data/items9.png"));
		items9Sheet.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		items10Sheet = new Texture(Gdx.files.internal("data/items10.png"));
		items10Sheet.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		levelLogosSheet = new Texture(Gdx.files.internal("data/levels_logos.png"));
		levelLogosSheet.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		spinnersSheet = new Texture(Gdx.files.internal("data/spinners2.png"));
		spinnersSheet.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		dadabaSheet = new Texture(Gdx.files.internal("data/dadaba_items.png"));
		dadabaSheet.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		niceObroniSheet = new Texture(Gdx.files.internal("data/nice_obroni_items.png"));
		niceObroniSheet.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		oldSoldierSheet = new Texture(Gdx.files.internal("data/old_soldier_items.png"));
		oldSoldierSheet.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		miniSprite = new TextureRegion(items10Sheet, 915, 202, 102, 71);
		flashRegion = new TextureRegion(items9Sheet, 765, 204, 250, 131);
		missText = new TextureRegion(items10Sheet, 724, 600, 315, 141);
		handSprite = new TextureRegion(items10Sheet, 5, 440, 169, 182); // open hand sprite
		bannerSprite = new TextureRegion(items4Sheet, 16, 457, 344, 114);

		animFrame1 = new TextureRegion(items10Sheet, 330, 0, 104, 112);
		animFrame2 = new TextureRegion(items10Sheet, 441, 0, 107, 114);
		animFrame3 = new TextureRegion(items10Sheet, 559, 0, 116, 116);
		animFrame4 = new TextureRegion(items10Sheet, 684, 0, 121, 118);
		animFrame5 = new TextureRegion(items10Sheet, 816, 0, 129, 120);
		animFrame6 = new TextureRegion(items10Sheet, 8, 115, 135, 122);
		animFrame7 = new TextureRegion(items10Sheet, 160, 118, 136, 125);
		animFrame8 = new TextureRegion(items10Sheet, 307, 120, 134, 126);
		animFrame9 = new TextureRegion(items10Sheet, 461, 119, 133, 125);

		// The stored hand name (default "kubolor") picks one of five regions; each one is also
		// used as opponentSprite for some opponent name, so both sides share artwork.
		playerHandName = prefs.getString("playerOneHand", "kubolor");

		if (playerHandName.equals("kubolor")) {
			playerSpriteBase = playerSprite = new TextureRegion(items2Sheet, 365, 685, 302, 344);
		} else if (playerHandName.equals("odeneho")) {
			playerSpriteBase = playerSprite = new TextureRegion(niceObroniSheet, 320, 72, 352, 145);
		} else if (playerHandName.equals("dadaba")) {
			playerSpriteBase = playerSprite = new TextureRegion(dadabaSheet, 10, 5, 277, 262);
		} else if (playerHandName.equals("opeimu")) {
			playerSpriteBase = playerSprite = new TextureRegion(items5Sheet, 318, 12, 213, 262);
		} else if (playerHandName.equals("oldSoldier")) {
			playerSpriteBase = playerSprite = new TextureRegion(oldSoldierSheet, 18, 864, 306, 159);
		}

		// The opponent name (default "Kofi") picks a portrait, a back sprite, an arm, a sprite and
		// a figure; two names also swap in a different laugh sound.
		opponentName = prefs.getString("oppName", "Kofi");

		if (opponentName.equals("Jack")) {
			opponentPortrait = new TextureRegion(levelLogosSheet, 934, 82, 85, 96);
			opponentBackSprite = new TextureRegion(oldSoldierSheet, 18, 864, 306, 159);
			opponentArm = new TextureRegion(spinnersSheet, 637, 47, 333, 363);
			opponentSprite = new TextureRegion(niceObroniSheet, 320, 72, 352, 145);
			opponentFigure = new TextureRegion(oldSoldierSheet, 36, 314, 157, 306);
		} else if (opponentName.equals("Ama")) {
			opponentPortrait = new TextureRegion(levelLogosSheet, 935, 179, 77, 95);
			opponentBackSprite = new TextureRegion(dadabaSheet, 10, 5, 277, 262);
			opponentArm = new TextureRegion(spinnersSheet, 292, 122, 282, 275);
			opponentSprite = new TextureRegion(dadabaSheet, 10, 5, 277, 262);
			opponentFigure = new TextureRegion(dadabaSheet, 0, 286, 288, 267);
			laughSound = Gdx.audio.newSound(Gdx.files.internal("data/female_haha.ogg"));
		} else if (opponentName.equals("Prof. Allotey")) {
			opponentPortrait = new TextureRegion(levelLogosSheet, 936, 273, 84, 92);
			opponentBackSprite = new TextureRegion(items2Sheet, 365, 685, 302, 344);
			opponentArm = new TextureRegion(spinnersSheet, 0, 64, 223, 317);
			opponentSprite = new TextureRegion(items2Sheet, 365, 685, 302, 344);
			opponentFigure = new TextureRegion(items2Sheet, 758, 382, 224, 293);
			largeOpponent = true;
		} else if (opponentName.equals("Kobby")) {
			opponentPortrait = new TextureRegion(levelLogosSheet, 936, 367, 85, 74);
			opponentBackSprite = new TextureRegion(niceObroniSheet, 320, 72, 352, 145);
			opponentArm = new TextureRegion(spinnersSheet, 0, 460, 285, 329);
			opponentSprite = new TextureRegion(niceObroniSheet, 320, 72, 352, 145);
			opponentFigure = new TextureRegion(niceObroniSheet, 40, 283, 192, 283);
		} else if (opponentName.equals("Uncle Ebo")) {
			opponentPortrait = new TextureRegion(levelLogosSheet, 936, 441, 84, 85);
			opponentBackSprite = new TextureRegion(items2Sheet, 365, 685, 302, 344);
			opponentArm = new TextureRegion(spinnersSheet, 0, 64, 223, 317);
			opponentSprite = new TextureRegion(items2Sheet, 365, 685, 302, 344);
			opponentFigure = new TextureRegion(items2Sheet, 758, 382, 224, 293);
			largeOpponent = true;
		} else if (opponentName.equals("Kareem")) {
			opponentPortrait = new TextureRegion(levelLogosSheet, 936, 527, 82, 85);
			opponentBackSprite = new TextureRegion(items5Sheet, 318, 12, 213, 262);
			opponentArm = new TextureRegion(spinnersSheet, 639, 443, 351, 307);
			opponentSprite = new TextureRegion(items5Sheet, 318, 12, 213, 262);
			opponentFigure = new TextureRegion(items5Sheet, 540, 0, 250, 262);
		} else if (opponentName.equals("Abena")) {
			opponentBackSprite = new TextureRegion(dadabaSheet, 10, 5, 277, 262);
			opponentArm = new TextureRegion(spinnersSheet, 292, 122, 282, 275);
			opponentSprite = new TextureRegion(dadabaSheet, 10, 5, 277, 262);
			opponentFigure = new TextureRegion(dadabaSheet, 0, 286, 288, 267);
			laughSound = Gdx.audio.newSound(Gdx.files.internal("data/female_haha.ogg"));
		} else if (opponentName.equals("Kofi")) {
			opponentPortrait = new TextureRegion(levelLogosSheet, 936, 694, 88, 99);
			opponentBackSprite = new TextureRegion(items2Sheet, 365, 685, 302, 344);
			opponentArm = new TextureRegion(spinnersSheet, 0, 64, 223, 317);
			opponentSprite = new TextureRegion(items2Sheet, 365, 685, 302, 344);
			opponentFigure = new TextureRegion(items2Sheet, 758, 382, 224, 293);
			largeOpponent = true;
		} else if (opponentName.equals("Shaka Zulu")) {
			opponentPortrait = new TextureRegion(levelLogosSheet, 939, 877, 77, 91);
			opponentBackSprite = new TextureRegion(items5Sheet, 318, 12, 213, 262);
			opponentArm = new TextureRegion(spinnersSheet, 639, 443, 351, 307);
			opponentSprite = new TextureRegion(items5Sheet, 318, 12, 213, 262);
			opponentFigure = new TextureRegion(items5Sheet, 540, 0, 250, 262);
		}

		// A larger step for a large opponent, because its arm must turn from -90 toward -160 over
		// a longer climb, up to 580 instead of 430.
		if (largeOpponent) { angleStep = 0.6f; } else { angleStep = 0.3f; }

		farHandSprite = new TextureRegion(items10Sheet, 856, 749, 161, 269); // stretched arm sprite

		// Nine frames at 0.2 s each play forward and back; draw samples at animTime * 2, so each
		// frame shows for about 0.1 s of real time.
		swirlAnimation = new Animation(0.2f, animFrame1, animFrame2, animFrame3, animFrame4, animFrame5, animFrame6, animFrame7, animFrame8, animFrame9);
		swirlAnimation.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);

		levelLogo = new TextureRegion(levelLogosSheet, 465, 0, 160, 153);
		banner = new TextureRegion(items10Sheet, 190, 485, 480, 106);
		sideSprite = new TextureRegion(items10Sheet, 729, 749, 102, 208);
		smallIcon = new TextureRegion(items10Sheet, 684, 989, 30, 33);
		screenWidth = Gdx.graphics.getWidth();
		screenHeight = Gdx.graphics.getHeight();
	}

	/**
	 * Runs only while hitEffectActive is true. Each spark moves at its own speed until it passes
	 * its limit, so they fan out: over 0.5 s, sparkX4 moves 100 px left and sparkX8 moves 100 px
	 * right from the same start.
	 */
	private void updateSparks(float delta) {
		if (!hitEffectActive) return;
		animTime += delta;
		if (particleX > -150) particleX -= 100f * delta;
		if (sparkX1 > -150) sparkX1 -= 120f * delta;
		if (sparkX2 > -180) sparkX2 -= 160f * delta;
		if (sparkX3 > -210) sparkX3 -= 180f * delta;
		if (sparkX4 > -240) sparkX4 -= 200f * delta;

		if (sparkX5 < 490) sparkX5 += 100f * delta;
		if (sparkX6 < 520) sparkX6 += 140f * delta;
		if (sparkX7 < 550) sparkX7 += 180f * delta;
		if (sparkX8 < 580) sparkX8 += 200f * delta;
	}

	/**
	 * Picks one of three taunts with equal chance, always through playSound, so the global sound
	 * switch applies.
	 */
	private void playRandomTaunt() {
		int rand = random.nextInt(3);
		switch (rand) {
		case 0: playSound(taunt1Sound); break;
		case 1: playSound(taunt2Sound); break;
		case 2: playSound(taunt3Sound); break;
		}
	}

	/**
	 * Sets up a fresh turn. Fields it does not touch, such as bannerX, panelExtended,
	 * playerMissed, angleStep, retreatStart and hitBurst, keep their values from the last turn.
	 */
	public void reset() {
		random = new Random();

		hitConfirmed = dragRight = dragLeft = oppMissPending = oppTurn = dodgeDone = oppInputReceived = held = playerLowHit = oppHitEffect = false;

		// The opponent starts at x 145 and height 300 with its arm at -90 degrees; released starts
		// true so update's motion block runs before any drag.
		oppX = 145; oppY = 300; oppAngle = -90; released = true;

		glowAlpha = 0;
		bannerAlpha = 1; effectAlpha = 0;

		// The player's hand rests at (400, 150) unless the x case below moves it to 100.
		dragX = handX = 400; dragY = handY = 150;

		effectY = 400;

		oppHandX = 145; touchTargetX = 145; impactY = 150;
		// playerX is 100, 150 or 300 with one chance in three each. Case 0 forces movingUp, case 1
		// sets it half the time, and case 2 leaves it as it was and moves the hand to x 100.
		switch (random.nextInt(3)) {
			case 0: playerX = 100; movingUp = true;
				break;
			case 1:
				playerX = 150;
				int half = random.nextInt(2);
				if (half == 0) {
					movingUp = true;
				}
				break;
			case 2: playerX = 300; dragX = 100; handX = 100;
				break;
		}

		oppSpeed = 80;

		// Keeps the arm trail far off the left edge until handleRelease places it.
		trailX = -1000;

		oppAttacking = oppWaiting = oppHitLanded = false;

		playerEndStart = 0; playerElapsed = 0; oppEndStart = 0; oppElapsed = 0;

		rotation = -60; sparkBaseY = 90;

		playerTurn = playerHitting = punchThrown = handArrived = effectVisible = starSoundPlayed = roundEnding = endSoundPlayed = hitEffectActive = oppRetreating = false;
		// Only one side gets a live turn flag. On a player turn, the dodge is enabled half the
		// time.
		if (GameScreen.isPlayerTurn) {
			playerTurn = true;
			if (random.nextInt(2) == 0) {
				autoMode = true;
			} else autoMode = false;
		} else {
			oppTurn = true;
		}
	}

	/**
	 * Steps run in a fixed order each frame: banner, player punch and its outcome, glow, player
	 * end phases, opponent input and motion, opponent end phases, effect fade, then sparks.
	 * Everything after the banner waits while released is false.
	 */
	public void update(float delta, GameListener listener) {
		// BANNER PANEL
		if (!panelExtended) {
			if (bannerX < 320) {
				bannerX += 170f * delta;
			} else {
				bannerX = 320;
				panelExtended = true;
			}
		} else {
			if (bannerX > 0) {
				bannerX -= 170f * delta;
			} else {
				bannerX = 0;
				panelExtended = false;
			}
		}

		// PUNCH MOTION - only when released
		if (released) {

			if (playerTurn) {
				if (punchThrown) {
					float punchSpeed = 700f;
					// Animate hand to forward position based on distance phase
					if (handPeakX < 240) {
						if (!handArrived) {
							if (handX < handPeakX + 225) {
								handX += punchSpeed * delta;
							} else {
								handX = handPeakX + 225;
								handArrived = true;
							}
						}
					} else if (handPeakX > 240) {
						if (!handArrived) {
							if (handX > handPeakX - 195) {
								handX -= punchSpeed * delta;
							} else {
								handX = handPeakX - 195;
								handArrived = true;
							}
						}
					}
				}
				// The hand falls back toward the rest height of 150 at 1700 px/s, so a release at
				// 500 takes about 0.2 s to land.
				if (handY > 150) {
					float speed = 1700f;
					handY -= speed * delta;

					// Opponent dodges sideways while the hand is in flight
					if (autoMode && !dodgeDone) {
						// The dodge runs at 2000 px/s and happens once per turn; dodgeDone is also
						// set by a landing or a banner hit, which ends it early.
						if (movingUp) {
							if (playerX < 300) {
								playerX += 2000f * delta;
							} else {
								playerX = 300;
								dodgeDone = true;
							}
						} else {
							if (playerX > 20) {
								playerX -= 2000f * delta;
							} else {
								playerX = 20;
								dodgeDone = true;
							}
						}
					}
					// This box is the same 140 by 64.44 rectangle at (bannerX, 290) that draw
					// gives the banner, so the hand counts as caught only while its point is
					// inside the banner's drawn area.
					if (handX >= bannerX && handX <= bannerX + 140 && handY >= 290 && handY <= 354.44446f) {
						hitConfirmed = true;

						held = false;

						// Hand hit the moving banner
						handY = 400;
						// Only a thrown punch, released at height 300 or more, turns a banner
						// catch into a lost turn; a short drop just restarts its fall from 400.
						if (punchThrown) {
							effectAlpha = 1;
							particleX = handX;
							sparkX1 = particleX;
							sparkX2 = particleX;
							sparkX3 = particleX;
							sparkX4 = particleX;
							sparkX5 = particleX;
							sparkX6 = particleX;
							sparkX7 = particleX;
							sparkX8 = particleX;
							dodgeDone = hitEffectActive = effectVisible = true;
							playerTurn = false;
							playSound(missSound);
							playSound(laughSound, .3f);
							playerMissed = true;
						}
					}
				} else {
					handY = 150f;

					held = false;

					dragY = 150;
					dragX = handX;

					if (punchThrown) {
						effectAlpha = 1;
						particleX = handX;
						sparkX1 = particleX;
						sparkX2 = particleX;
						sparkX3 = particleX;
						sparkX4 = particleX;
						sparkX5 = particleX;
						sparkX6 = particleX;
						sparkX7 = particleX;
						sparkX8 = particleX;
						dodgeDone = hitEffectActive = effectVisible = true;
						playerTurn = false;

						// The hit span matches the sprite width that draw uses, divided by 2.4.
						// For the 302-wide region with playerX 100, it runs from 120 to about
						// 210.8.
						if (handX >= playerX + 20 && handX <= playerX + opponentSprite.getRegionWidth() / 2.4f - 15) {
							playerHitting = true;

							playSound(hitSound);
							// A full hit needs a release at 450 or higher and costs the target 55
							// health for 5 points. A release from 300 to below 450 is a low hit
							// worth 10 health and 1 point.
							if (!playerLowHit) {
								playRandomTaunt();

								switch (random.nextInt(3)) {
								case 0: hitBurst = new TextureRegion(items9Sheet, 752, 774, 277, 131); break;
								case 1: hitBurst = new TextureRegion(items9Sheet, 2, 749, 263, 131); break;
								case 2: hitBurst = new TextureRegion(items9Sheet, 745, 625, 299, 145); break;
								}
								// Health only drops while positive and is then clamped, so 40
								// becomes -15 and then 0.
								if (GameScreen.oppHealth > 0) GameScreen.oppHealth -= 55;
								if (GameScreen.oppHealth < 0) GameScreen.oppHealth = 0;

								GameScreen.playerScore += 5;

								// This adds the points of this hit to the stored "score".
								prefs.putInteger("score", prefs.getInteger("score", 0) + 5).flush();

								// The rise animation below starts from the landing height of 150.
								impactY = handY;
							} else {
								if (GameScreen.oppHealth > 0) GameScreen.oppHealth -= 10;
								if (GameScreen.oppHealth < 0) GameScreen.oppHealth = 0;

								GameScreen.playerScore++;
								prefs.putInteger("score", prefs.getInteger("score", 0) + 1).flush();
								impactY = handY;
								hitBurst = new TextureRegion(items10Sheet, 481, 626, 232, 133);
								playerLowHit = false;
							}
						} else {
							playSound(missSound);
							playSound(laughSound, .3f);
							playerMissed = true;
						}
					}
				}
			}

			// The glow rises by 0.5 per second, so from 0 it takes 2 s to reach full strength.
			if (playerTurn) {
				if (glowAlpha < 1) {
					glowAlpha += 0.5f * delta;
				}
				if (glowAlpha > 1) glowAlpha = 1;
			}

			// The hit text climbs to 500, then a 2 s timer starts. The [2, 3) check and the >= 2
			// check both pass on the same frame, so the star sound, hiding the effect and the
			// reset happen together.
			if (playerHitting) {
				if (effectY < 500) {
					effectY += 600f * delta;
				} else {
					effectY = 500;
					if (playerEndStart == 0) playerEndStart = TimeUtils.millis();
					playerElapsed = (TimeUtils.millis() - playerEndStart) / 1000f;
					if (playerElapsed >= 2f && playerElapsed < 3f) {
						if (!starSoundPlayed) { playSound(starSound); starSoundPlayed = true; }
						effectVisible = false;
					}
					if (playerElapsed >= 2f) {
						playerEndStart = 0;
						playerHitting = punchThrown = handArrived = hitEffectActive = false;
						// Zero opponent health ends the match as a win. Otherwise the player's
						// level-four completion is recorded; if the opponent had finished too,
						// both flags are cleared and the current scores and health are saved.
						// Either way, the turn passes by flipping isPlayerTurn.
						if (GameScreen.oppHealth <= 0) {
							GameScreen.playerWon = true;
							playSound(applauseSound);
						} else {
							prefs.putBoolean("playerCompleteLevelFour", true).flush();
							// Check if opponent already completed this level
							if (prefs.getBoolean("oppCompleteLevelFour")) {
								// Reset level completion flags
								prefs.putBoolean("oppCompleteLevelFour", false);
								prefs.putBoolean("playerCompleteLevelFour", false);

								prefs.putBoolean("isPlayerStartLevelTwo", false);
								prefs.putInteger("currentPlayerScore", GameScreen.playerScore);
								prefs.putInteger("currentOppScore", GameScreen.oppScore);
								prefs.putFloat("currentPlayerHealth", GameScreen.playerHealth);
								prefs.putFloat("currentOppHealth", GameScreen.oppHealth);
								prefs.flush();
								GameScreen.inGame = true;
								GameScreen.isPlayerTurn = !GameScreen.isPlayerTurn;
							} else {
								GameScreen.inGame = true;
								GameScreen.isPlayerTurn = !GameScreen.isPlayerTurn;
							}
						}
					}
				}
				// In step with the timer, the hand rises to 800 at 500 px/s, turning by one degree
				// each frame. It then jumps to x 270 and drops at 1800 px/s to 100, and after that
				// the debris fades by 0.005 per frame, about 3.3 s at 60 fps.
				if (!roundEnding) {
					if (impactY < 800) {
						float impactSpeed = 500f;
						rotation -= 1;
						impactY += impactSpeed * delta;
					} else {
						handX = 270;
						impactY = 800;
						roundEnding = true;
					}
				} else {
					if (impactY > 100) {
						float dropSpeed = 1800f;
						impactY -= dropSpeed * delta;
					} else {
						impactY = 100;
						if (!endSoundPlayed) {
							playSound(missSound);
							endSoundPlayed = true;
						}

						if (bannerAlpha > 0) bannerAlpha -= 0.005f;
						if (bannerAlpha < 0) bannerAlpha = 0;
					}
				}
			} else if (playerMissed) {
				if (effectY < 500) {
					effectY += 1600f * delta;
				} else {
					effectY = 500;
					if (playerEndStart == 0) playerEndStart = TimeUtils.millis();
					playerElapsed = (TimeUtils.millis() - playerEndStart) / 1000f;

					if (playerElapsed > 2) {
						effectVisible = false;
						playerEndStart = 0;
						playerMissed = false;
						playerTurn = true;
						punchThrown = false;
						handArrived = false;
						hitEffectActive = false;

						dragY = handY = 150f;

						trailX = trailY = -1000;
						GameScreen.inGame = true;
						GameScreen.isPlayerTurn = !GameScreen.isPlayerTurn;
					}
				}
			}

			// OPPONENT MOTION
			if (oppTurn && oppInputReceived) {
				if (dragLeft) {
					if (oppHandX > touchTargetX - 5) {
						float dragSpeed = 2500f;
						oppHandX -= dragSpeed * delta;
					} else {
						oppHandX = touchTargetX - 5;
					}
				} else if (dragRight) {
					if (oppHandX < touchTargetX - 20) {
						float dragSpeed = 2500f;
						oppHandX += dragSpeed * delta;
					} else {
						oppHandX = touchTargetX - 20;
					}
				}
				if (touchTargetX < -5) touchTargetX = -5;

				if (touchTargetX > 350) touchTargetX = 350;
			}

			if (oppTurn) {
				if (!oppAttacking) {
					oppHitLanded = false;
					// In the first phase the opponent rises at oppSpeed, 80 px/s at first, while
					// its arm turns. At the top it waits while oppX is within 50 px of the banner:
					// with oppX at 145 the span is bannerX - 50 to bannerX + 190, so it waits
					// until bannerX passes 195.
					if (largeOpponent && oppY < 580 || !largeOpponent && oppY < 430) {
						oppY += oppSpeed * delta;
						if (!largeOpponent) {
							if (oppAngle < -50) oppAngle += angleStep;
						} else if (oppAngle > -160) oppAngle -= angleStep;
					} else if (!(oppX < bannerX - 50) && !(oppX > bannerX + 140 + 50)) {
						// the banner is in the way
						oppWaiting = true;
					} else {
						// Without a touch, the opponent retreats half the time. The aim becomes
						// touchTargetX, or 145 with no touch; oppX is then held to at least 170
						// while oppSavedX keeps the real aim, and the speed jumps to 700.
						oppAttacking = true;
						if (!oppInputReceived && random.nextInt(2) == 0) oppRetreating = true;
						else {
							oppWaiting = false;
						}
						oppX = touchTargetX;
						oppSavedX = oppX;
						if (oppX < 170) oppX = 170;
						oppSpeed = 700;
					}
				} else {

					// A retreat descends to 300 and pauses for 1 s. It then resets the arm, raises
					// angleStep and goes back to the rising phase, where oppSpeed is still 700.
					if (oppRetreating) {
						if (oppY > 300) {
							oppY -= oppSpeed * delta;
							if (!largeOpponent) {
								if (oppAngle > -90) oppAngle -= 2f;
							} else if (oppAngle < -40) oppAngle += 3f;
						} else {
							oppY = 300;
							if (retreatStart == 0) retreatStart = TimeUtils.millis();
							retreatElapsed = (TimeUtils.millis() - retreatStart) / 1000f;
							if (retreatElapsed >= 1f) {
								retreatStart = 0;
								retreatElapsed = 0;
								oppAngle = -90;
								if (largeOpponent) angleStep = 2; else angleStep = 1.5f;

								oppAttacking = oppRetreating = false;

								playSound(laughSound, .3f);
							}
						}
					} else {
						if (!oppWaiting) {
							// The strike descends at 700 px/s to 150. While passing 230 to 330 it
							// reads touchTargetX again, so a touch made during the descent still
							// moves the aim.
							if (oppY > 150) {
								oppY -= oppSpeed * delta;
								if (oppY >= 230 && oppY <= 330) {
									oppX = touchTargetX;
									oppStrikeX = touchTargetX;
									oppSavedX = oppX;
									if (oppX < 170) oppX = 170;
								}
							} else {
								oppY = 150;
								oppWaiting = true;
								particleX = oppHandX;
								sparkX1 = particleX;
								sparkX2 = particleX;
								sparkX3 = particleX;
								sparkX4 = particleX;
								sparkX5 = particleX;
								sparkX6 = particleX;
								sparkX7 = particleX;
								sparkX8 = particleX;
								hitEffectActive = true;

								// The hit test uses the aim before the floor of 170. With the
								// 302-wide sprite at oppHandX 145, aims from 145 to about 270.8
								// hit; an untouched aim of 145 lands at the left edge.
								if (oppSavedX >= oppHandX && oppSavedX <= oppHandX + playerSprite.getRegionWidth() / 2.4f) {
									playSound(hitSound);
									playRandomTaunt();

									if (vibrateEnabled) {
										listener.vibrate();
									}

									oppHitLanded = oppHitEffect = true;

									if (GameScreen.playerHealth < 0) GameScreen.playerHealth += 55;
									if (GameScreen.playerHealth > 0) GameScreen.playerHealth = 0;

									GameScreen.oppScore += 5;
									// Setting this after a hit stops handleOppTouch from accepting
									// more input for the rest of the turn.
									oppInputReceived = true;

									switch (random.nextInt(3)) {
									case 0: hitBurst = new TextureRegion(items9Sheet, 752, 774, 277, 131); break;
									case 1: hitBurst = new TextureRegion(items9Sheet, 2, 749, 263, 131); break;
									case 2: hitBurst = new TextureRegion(items9Sheet, 745, 625, 299, 145); break;
									}
								} else {
									// On a miss the opponent's hand drops to 40 and the player
									// earns 2 points, stored at once.
									oppY = 40;
									playSound(missSound);
									oppMissPending = true;
									GameScreen.playerScore += 2;
									prefs.putInteger("score", prefs.getInteger("score", 0) + 2).flush();
								}
							}
						}
					}
				}
				// This matches the player's hit animation, but the opponent's hand moves to x 50
				// at the top and the swirl is switched off once the drop ends.
				if (oppHitLanded) {
					if (!roundEnding) {
						if (impactY < 800) {
							float impactSpeed = 500f;
							rotation -= 1;
							impactY += impactSpeed * delta;
						} else {
							oppStrikeX = 50;
							impactY = 800;
							roundEnding = true;
						}
					} else {
						if (impactY > 100) {
							float dropSpeed = 1800f;
							impactY -= dropSpeed * delta;
						} else {
							impactY = 100;
							hitEffectActive = false;
							if (!endSoundPlayed) {
								playSound(missSound);
								endSoundPlayed = true;
							}
							if (bannerAlpha > 0) {
								bannerAlpha -= 0.005f;
							}
							if (bannerAlpha < 0) bannerAlpha = 0;
						}
					}
				}
			}

			// The hit text climbs to 500, then after 2 s either playerLost is set or the
			// opponent's completion is recorded. The branch mirrors the player's, except
			// isPlayerStartLevelTwo is stored as true.
			if (oppHitEffect) {
				if (effectY < 500) {
					effectY += 600f * delta;
				} else {
					effectY = 500;
					if (oppEndStart == 0) oppEndStart = TimeUtils.millis();
					oppElapsed = (TimeUtils.millis() - oppEndStart) / 1000f;
					if (oppElapsed >= 2f) {
						oppEndStart = 0; oppElapsed = 0;
						if (GameScreen.playerHealth >= 0) {
							GameScreen.playerLost = true;
						} else {
							prefs.putBoolean("oppCompleteLevelFour", true).flush();
							// Check if player already completed this level
							if (prefs.getBoolean("playerCompleteLevelFour")) {
								// Reset level completion flags
								prefs.putBoolean("playerCompleteLevelFour", false).flush();
								prefs.putBoolean("oppCompleteLevelFour", false).flush();

								prefs.putBoolean("isPlayerStartLevelTwo", true);
								prefs.putInteger("currentPlayerScore", GameScreen.playerScore);
								prefs.putInteger("currentOppScore", GameScreen.oppScore);
								prefs.putFloat("currentPlayerHealth", GameScreen.playerHealth);
								prefs.putFloat("currentOppHealth", GameScreen.oppHealth);
								prefs.flush();
								GameScreen.inGame = true;
								GameScreen.isPlayerTurn = !GameScreen.isPlayerTurn;
							} else {
								GameScreen.inGame = true;
								GameScreen.isPlayerTurn = !GameScreen.isPlayerTurn;
							}
						}
					}
				}
			} else if (oppMissPending) {
				// effectY is left as it is until the end; the star sound plays once when it
				// reaches 500, and the turn flips 2 s later.
				if (effectY < 500) {
					effectY += 600f * delta;
				} else {
					if (!starSoundPlayed) { playSound(starSound); starSoundPlayed = true; }
					if (oppEndStart == 0) oppEndStart = TimeUtils.millis();
					oppElapsed = (TimeUtils.millis() - oppEndStart) / 1000f;
					if (oppElapsed >= 2f) {
						oppMissPending = false;
						oppTurn = false;
						effectY = 500;
						oppEndStart = 0; oppElapsed = 0;
						hitEffectActive = false;
						GameScreen.inGame = true;
						GameScreen.isPlayerTurn = !GameScreen.isPlayerTurn;
					}
				}
			}

			// Fades by 0.011 per frame, so full alpha is gone after about 91 frames.
			if (playerHitting || playerMissed) {
				if (effectAlpha > 0) effectAlpha -= 0.011f;
				if (effectAlpha < 0) effectAlpha = 0;
			}

			// Called every frame; updateSparks itself returns early unless hitEffectActive is set.
			updateSparks(delta);
		}
	}

	/**
	 * Every sound in this class goes through these, so GameScreen.soundEnabled silences them
	 * all.
	 */
	public void playSound(Sound sound) {
		if (GameScreen.soundEnabled) {
			sound.play(1.0f);
		}
	}

	/**
	 * Used for the laugh and drag sounds at 0.3 volume.
	 */
	public void playSound(Sound sound, float volume) {
		if (GameScreen.soundEnabled) {
			sound.play(volume);
		}
	}

	/**
	 * The region parameter is placed twice: under the active side's sprite, and last at (bannerX,
	 * 290), sized to match the catch box in update. The player block runs only while
	 * GameScreen.isPlayerTurn is true; the opponent block depends on this object's own oppTurn.
	 */
	public void draw(com.badlogic.gdx.graphics.g2d.g batch, TextureRegion region) {
		if (GameScreen.isPlayerTurn) {
			if (playerTurn) {
				batch.a(region, playerX - 50, 100, 252, 96.666664f);

				// Sizes divided by 2.4 match the hit spans in update, so changing one factor means
				// changing the other.
				batch.a(opponentSprite, playerX, 140, opponentSprite.getRegionWidth() / 2.4f, opponentSprite.getRegionHeight() / 2.4f);

				if (released) {
					tint = batch.e();

					batch.a(tint.r, tint.g, tint.b, glowAlpha);
					// Left-side punches pass raw sheet coordinates with the flags true, false,
					// covering the same rectangles as handSprite and farHandSprite. Right-side
					// punches pass those regions directly.
					if (handPeakX < 240) {
						batch.a(items10Sheet, trailX, trailY, 130, handY - trailY, 856, 749, 161, 269, true, false);
						batch.a(items10Sheet, handX - 70, handY - 70, 121.333336f, 112.666664f, 5, 440, 169, 182, true, false);
					} else {
						batch.a(farHandSprite, trailX - 200, trailY, 130, handY - trailY);
						batch.a(handSprite, handX - 70, handY - 70, 112.666664f, 121.333336f);
					}
					batch.a(tint.r, tint.g, tint.b, 1);
				} else {
					// While held, the side is chosen by the current drag x rather than the release
					// x.
					if (dragX < 240) {
						batch.a(items10Sheet, dragX - 70, dragY - 70, 112.666664f, 121.333336f, 5, 440, 169, 182, true, false); // hand follows drag
					} else {
						batch.a(handSprite, dragX - 70, dragY - 70, 112.666664f, 121.333336f); // hand follows drag
					}
				}
			}
			if (playerHitting || playerMissed) {

				tint = batch.e();

				batch.a(tint.r, tint.g, tint.b, effectAlpha);
				if (handPeakX < 240) {
					batch.a(items10Sheet, trailX, trailY, 130, handY - trailY, 856, 749, 161, 269, true, false);
				} else {
					batch.a(farHandSprite, trailX - 200, trailY, 130, handY - trailY);
				}
				batch.a(tint.r, tint.g, tint.b, 1);

				batch.a(opponentSprite, playerX, 130, opponentSprite.getRegionWidth() / 2.4f, opponentSprite.getRegionHeight() / 2.4f);

				if (playerHitting) {
					if (handPeakX < 240) {
						batch.a(items10Sheet, handX - 70, impactY, 112.666664f, 121.333336f, 5, 440, 169, 182, true, false);
					} else
						batch.a(handSprite, handX - 70, impactY, 112.666664f, 121.333336f, 112.666664f, 121.333336f, 1f, 1f, rotation, false);

					if (bannerAlpha > 0) {
						tint = batch.e();
						batch.a(tint.r, tint.g, tint.b, bannerAlpha);
						batch.a(bannerSprite, 30 + playerX, 171, 172, 57);

						batch.a(bannerSprite, 200 + playerX, 150, 98.28571f, 32.57143f);
						batch.a(bannerSprite, playerX - 80, 150, 98.28571f, 32.57143f);
						batch.a(bannerSprite, 240 + playerX, 250, 98.28571f, 32.57143f);
						batch.a(bannerSprite, playerX - 160, 250, 98.28571f, 32.57143f);

						batch.a(tint.r, tint.g, tint.b, 1);
					}
					if (effectVisible) {
						batch.a(hitBurst, 140, effectY, hitBurst.getRegionWidth() / 1.3f, hitBurst.getRegionHeight() / 1.3f);
					}
				} else if (playerMissed) {
					// After a banner catch, this writes handX from draw, so the hand follows the
					// banner in update's state too, not only on screen.
					if (hitConfirmed) {
						handX = bannerX + 100; // stay aligned with the plank
					}
					if (handPeakX < 240) {
						batch.a(items10Sheet, handX - 70, impactY, 112.666664f, 121.333336f, 5, 440, 169, 182, true, false);
					} else {
						batch.a(handSprite, handX - 70, handY - 70, 112.666664f, 121.333336f);
					}
					if (effectVisible) {
						batch.a(flashRegion, 140, effectY, 192.3077f, 100.76923f);
					}
				}
			}
		}

		// During the opponent's turn, the player's sprite is placed at oppHandX, where the
		// opponent aims.
		if (oppTurn) {

			batch.a(region, oppHandX - 50, 100, 252, 96.666664f);
			batch.a(playerSprite, oppHandX, 140, playerSprite.getRegionWidth() / 2.4f, playerSprite.getRegionHeight() / 2.4f);
			if (oppHitLanded) {
				if (bannerAlpha > 0) {
					tint = batch.e();
					batch.a(tint.r, tint.g, tint.b, bannerAlpha);
					batch.a(bannerSprite, 30 + playerX, 171, 172, 57);
					batch.a(bannerSprite, 200 + playerX, 150, 98.28571f, 32.57143f);
					batch.a(bannerSprite, playerX - 80, 150, 98.28571f, 32.57143f);
					batch.a(bannerSprite, 240 + playerX, 250, 98.28571f, 32.57143f);
					batch.a(bannerSprite, playerX - 160, 250, 98.28571f, 32.57143f);
					batch.a(tint.r, tint.g, tint.b, 1);
				}

				batch.a(opponentFigure, oppX - 150, 280, opponentFigure.getRegionWidth() / 2, opponentFigure.getRegionHeight() / 2);

				batch.a(handSprite, oppStrikeX, impactY, 99.41176f, 107.05882f);
			} else {
				// Above height 220 the rotating arm is shown; at or below it, the hand and the
				// opponent's figure are shown, both turned by oppAngle.
				if (oppY > 220) {
					batch.a(opponentArm, oppX - 150, 100 + oppY, opponentArm.getRegionWidth() / 2f, 0, opponentArm.getRegionHeight() / 2f, opponentArm.getRegionWidth() / 2f, 1f, 1f, oppAngle, false);
				} else {
					batch.a(handSprite, oppX - 30, 100 + oppY, 112.666664f, 0, 107.05882f, 99.41176f, 1, 1, oppAngle, false);

					batch.a(opponentFigure, oppX - 150, 280, opponentFigure.getRegionWidth() / 2, opponentFigure.getRegionHeight() / 2);
				}
			}
			if (oppHitEffect || oppMissPending) {
				batch.a(opponentFigure, oppX - 150, 280, opponentFigure.getRegionWidth() / 2, opponentFigure.getRegionHeight() / 2);
				if (oppMissPending) {
					batch.a(missText, 140, effectY, 225, 100.71429f);
				} else if (oppHitEffect) {
					batch.a(hitBurst, 140, effectY, hitBurst.getRegionWidth() / 1.3f, hitBurst.getRegionHeight() / 1.3f);
				}
			}
		}

		// Two swirls at 0.65 alpha sit at the impact x, and eight sparks at 0.35 alpha sit 20 to
		// 35 above sparkBaseY, 90, all using the same animation frame.
		if (hitEffectActive) {
			tint = batch.e();

			batch.a(tint.r, tint.g, tint.b, 0.65f);
			currentFrame = swirlAnimation.getKeyFrame(animTime * 2f, true);
			batch.a(currentFrame, particleX, sparkBaseY, currentFrame.getRegionWidth() / 1.1f, currentFrame.getRegionHeight() / 1.1f);
			batch.a(currentFrame, particleX - 42, sparkBaseY, currentFrame.getRegionWidth() / 1.1f, currentFrame.getRegionHeight() / 1.1f);

			batch.a(tint.r, tint.g, tint.b, 0.35f);
			// Sparks
			batch.a(currentFrame, sparkX1, 20 + sparkBaseY, currentFrame.getRegionWidth(), currentFrame.getRegionHeight());
			batch.a(currentFrame, sparkX2, 25 + sparkBaseY, currentFrame.getRegionWidth(), currentFrame.getRegionHeight());
			batch.a(currentFrame, sparkX3, 30 + sparkBaseY, currentFrame.getRegionWidth(), currentFrame.getRegionHeight());
			batch.a(currentFrame, sparkX4, 35 + sparkBaseY, currentFrame.getRegionWidth(), currentFrame.getRegionHeight());

			batch.a(currentFrame, sparkX5, 20 + sparkBaseY, currentFrame.getRegionWidth(), currentFrame.getRegionHeight());
			batch.a(currentFrame, sparkX6, 25 + sparkBaseY, currentFrame.getRegionWidth(), currentFrame.getRegionHeight());
			batch.a(currentFrame, sparkX7, 30 + sparkBaseY, currentFrame.getRegionWidth(), currentFrame.getRegionHeight());
			batch.a(currentFrame, sparkX8, 35 + sparkBaseY, currentFrame.getRegionWidth(), currentFrame.getRegionHeight());
			batch.a(tint.r, tint.g, tint.b, 1);
		}

		// banner drawn last, on top of everything
		batch.a(region, bannerX, 290, 140, 64.44444f);
	}

	/**
	 * Accepts one touch per opponent turn, and only when point.b is below 250; point.a picks the
	 * slide direction, and exactly 240 is ignored. The accepted touch also stops the random
	 * retreat in update.
	 */
	public void handleOppTouch(com.badlogic.gdx.math.i point) {
		if (oppTurn && !oppInputReceived) {
			if (point.a < 240) {
				if (point.b < 250) {
					dragLeft = true; dragRight = false;
					touchTargetX = point.a;
					oppInputReceived = true;
				}
			} else if (point.a > 240) {
				if (point.b < 250) {
					dragRight = true; dragLeft = false;
					touchTargetX = point.a;
					oppInputReceived = true;
				}
			}
		}
	}

	/**
	 * Releases the eleven sheets and twelve sound fields; an exception from one call skips the
	 * rest and is only printed.
	 */
	public void dispose() {
		try {
			spinnersSheet.dispose();
			items2Sheet.dispose();
			items4Sheet.dispose();
			items5Sheet.dispose();
			items8Sheet.dispose();
			items9Sheet.dispose();
			items10Sheet.dispose();
			dadabaSheet.dispose();
			niceObroniSheet.dispose();
			oldSoldierSheet.dispose();
			levelLogosSheet.dispose();
			hitSound.dispose();
			dragFallSound.dispose();
			dropSound.dispose();
			missSound.dispose();
			taunt1Sound.dispose();
			taunt2Sound.dispose();
			taunt3Sound.dispose();
			stretchSound.dispose();
			applauseSound.dispose();
			starSound.dispose();
			cashSound.dispose();
			laughSound.dispose();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A grab must start near the resting hand: for a rest at (400, 150), point.a must be 300 to
	 * 510 and point.b 50 to 260. Once held, point.a is clamped to 70 to 452 and point.b is not
	 * clamped.
	 */
	public void handleDrag(com.badlogic.gdx.math.i point) {
		if (playerTurn) {
			if (!held) {
				if (point.a >= dragX - 100 && point.a <= dragX + 110 &&
						point.b >= dragY - 100 && point.b <= dragY + 110) {
					held = true;
					released = false;
					dragX = point.a;
					dragY = point.b;
					if (dragX < 70) dragX = 70;
					if (dragX > 70 + 382) dragX = 70 + 382;
					if (glowAlpha < 1) glowAlpha = 1;
				}
			} else {
				released = false;
				dragX = point.a;
				dragY = point.b;

				if (dragX < 70) dragX = 70;
				if (dragX > 70 + 382) dragX = 70 + 382;

				if (glowAlpha < 1) glowAlpha = 1;

				// Plays the stretch sound only on frames where the truncated drag height is a
				// multiple of 20, so it sounds in bursts as the hand moves.
				if ((int) dragY % 20 == 0) {
					playSound(stretchSound);
				}
			}
		}
	}

	/**
	 * Copies the drag point into the hand and the trail start, then decides the punch type. A
	 * release below 300 throws nothing: the hand falls back and playerTurn stays true, so the
	 * player can grab again. For example, (100, 500) is a full punch moving right to 325.
	 */
	public void handleRelease() {
		if (playerTurn) if (held) {
			released = true;

			handX = dragX;
			handY = dragY;
			handPeakX = handX;
			trailX = handPeakX;
			trailY = handY;

			// start the arm trail beside the hand
			if (trailY < 400) {
				// Offsets the trail 150 right or 140 left so it begins beside the hand, except for
				// releases at 400 or higher.
				if (trailX > 240) trailX += 150;
				else
					trailX -= 140;
			}

			if (dragY >= 300) {
				punchThrown = true;
			}

			playerLowHit = dragY < 450;

			playSound(dragFallSound, .3f);
		}
	}
}
