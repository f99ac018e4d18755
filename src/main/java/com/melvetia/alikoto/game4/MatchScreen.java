/*
 * Runs one turn-based round of a two-sided hitting game on a 480×800 camera. The constructor loads
 * sounds, textures and sprite regions chosen from saved preferences. resetRound picks the starting
 * aim and which side moves, and update advances the player's or the opponent's strike each frame.
 * The player's strike comes either from a touch drag (onTouchDragged, then onTouchUp) or from a
 * connected watch through GameListener, while on the opponent's turn touch or watch input picks
 * the x the sprite slides to. Results change the static scores and offsets in GameScreen, the
 * player's score and level progress are saved in Preferences, and each turn ends by toggling
 * GameScreen.humanTurn or by raising a win, loss or return-to-menu flag. draw reads the same
 * fields update writes, and random exists only after resetRound, so resetRound must run before the
 * first update.
 */
package com.melvetia.alikoto.game4;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.g;
import com.badlogic.gdx.math.i;
import com.badlogic.gdx.utils.TimeUtils;
import com.melvetia.alikoto.GameListener;
import com.melvetia.alikoto.game.match.GameScreen;

import java.util.Random;

/**
 * Holds every piece of round state in fields that update changes and draw reads, so both must be
 * called on the same instance; most flags are set in resetRound, not in the constructor.
 */
public class MatchScreen {

	/**
	 * Set by onTouchUp when the release is at dragY 300 or higher; only a launched touch strike is
	 * scored when the hand comes back down to 150.
	 */
	private boolean playerLaunched;
	private boolean powerMaxed;
	/**
	 * splashActive gates both updateSplash and the flash drawing; powerAutoFill makes aimX sweep
	 * while the hand falls, upward toward 300 when powerGoingUp is set and downward toward 20
	 * otherwise.
	 */
	private boolean splashActive, powerAutoFill, powerGoingUp;
	private boolean dragStarted, oppMissed, roundStarted;
	/**
	 * oppDropping is false while the opponent's strike rises and true once it turns down,
	 * oppAtBottom stops further movement after the landing check, and oppHitLanded is set only on
	 * a hit.
	 */
	private boolean oppTurn, oppDropping, oppAtBottom, oppHitLanded;
	/**
	 * An int, so each compound add of speed times delta truncates: from 400 at 600 per second and
	 * delta 0.016 it grows by 9 per frame, not 9.6, and it stops at 500.
	 */
	private int effectProgress;
	/**
	 * fadeIn, fadeOut and hintAlpha stay between 0 and 1 through the clamps in update; splashTime
	 * adds up seconds of splash and feeds the animation lookup in draw.
	 */
	private float fadeIn, fadeOut, hintAlpha, splashTime;
	/**
	 * Positions in the units of the 480×800 camera set up in the constructor; 240 is its
	 * horizontal middle, and many branches split on it.
	 */
	private float splashX, dragX, dragY, playerX, playerY, playerCenterX, oppX, aimX, oppBodyX, oppAimX, oppY;
	private float oppAngle, oppSpeed, oppHitX;
	private boolean playerTurn, playerThrowing, playerMissing, playerReturning, hitSoundPlayed, extraMovePlayed;
	private boolean atRest;
	private float bubbleHeight, bubbleSpin, bubbleStartX;
	private float bubbleStartY, oppSwayRate;
	/**
	 * The first four spray positions move left and the last four move right in updateSplash, each
	 * with its own speed and stop bound; trailBaseY is their shared base height.
	 */
	private float sprayX1, sprayX2, sprayX3, sprayX4, sprayX5, sprayX6, sprayX7, sprayX8, trailBaseY;
	private float oppTargetX;
	/**
	 * playerCombo is set on a release below dragY 450 and turns a hit into the one-point,
	 * five-offset variant; oppHitPending keeps the opponent's hit result running until its
	 * two-second hold ends.
	 */
	private boolean showHitEffect, playedNiceSound, oppMovingLeft, oppMovingRight, oppRecoiling, playerCombo, oppHitPending;
	/**
	 * holdingBack and launchReady are the two watch-driven hand states; oppIsElder picks the
	 * higher rise limit, the opposite sway direction and the faster sway rates.
	 */
	private boolean holdingBack, launchReady, oppIsElder;
	/**
	 * The long fields hold TimeUtils.millis stamps; zero means no hold timer is running, and each
	 * end branch sets them back to zero so the next hold starts fresh.
	 */
	private float playerEndElapsed, oppEndElapsed, oppRecoilElapsed;
	long playerEndTime, oppEndTime, oppHitTime;
	Color savedColor;
	Random random;
	private boolean soundEnabled, vibrateEnabled;
	private Texture items4Texture;
	private Texture items2Texture, items8Texture, items5Texture;
	private Texture items9Texture, items10Texture, levelLogosTexture;
	private Texture spinnersTexture, dadabaTexture, obroniTexture, oldSoldierTexture;
	TextureRegion ribbonRegion, missBanner, oppMissBanner;
	private TextureRegion hitBurstRegion, hitStarsRegion;
	TextureRegion flashFrame1, flashFrame2, flashFrame3, flashFrame4, flashFrame5, flashFrame6,
		flashFrame7, flashFrame8, flashFrame9, hitEffectRegion;
	String playerHand;
	TextureRegion playerSprite, oppPortraitRegion, oppIdleRegion, animFrame;
	private TextureRegion oppSprite;
	private TextureRegion oppPunchRegion, playerHitterRegion;
	String oppName;
	TextureRegion oppBodyRegion, bubbleRegion;
	private Animation hitAnimation;
	TextureRegion resultBadgeRegion, powerBarRegion, wallRegion, sparkRegion;
	public Sound dropSound, hitSound, missSound, eeiiiSound, hotSound, kwasiaSound,
		stretchSound, dragFallSound, applauseSound, starSound, cashSound, hahaSound;
	float screenWidth, screenHeight;

	/**
	 * The viewport is shifted by half its size in the constructor, so (0,0) becomes the lower-left
	 * corner and the centre sits at (240,400).
	 */
	OrthographicCamera camera = new OrthographicCamera(480, 800);
	final i tmpVector = new i();
	Preferences prefs;

	public MatchScreen() {
		camera.translate(240, 400);
		camera.update();

		// The sound and vibrate settings are read once here, so changes made after construction
		// are not seen by this instance.
		prefs = Gdx.app.getPreferences("com.melvetia.alikoto.settings.prefs");
		vibrateEnabled = prefs.getBoolean("vibrate", true);
		soundEnabled = prefs.getBoolean("playSound", true);

		dropSound = Gdx.audio.newSound(Gdx.files.internal("data/drop.ogg"));
		hitSound = Gdx.audio.newSound(Gdx.files.internal("data/hit.ogg"));
		missSound = Gdx.audio.newSound(Gdx.files.internal("data/drop.ogg"));
		eeiiiSound = Gdx.audio.newSound(Gdx.files.internal("data/eeiii.ogg"));
		hotSound = Gdx.audio.newSound(Gdx.files.internal("data/eeii_this_is_hot.ogg"));
		kwasiaSound = Gdx.audio.newSound(Gdx.files.internal("data/kwasia.ogg"));
		stretchSound = Gdx.audio.newSound(Gdx.files.internal("data/stretch.ogg"));
		dragFallSound = Gdx.audio.newSound(Gdx.files.internal("data/drag_fall.ogg"));
		applauseSound = Gdx.audio.newSound(Gdx.files.internal("data/applause.ogg"));
		starSound = Gdx.audio.newSound(Gdx.files.internal("data/star_sound.ogg"));
		cashSound = Gdx.audio.newSound(Gdx.files.internal("data/cash.ogg"));
		hahaSound = Gdx.audio.newSound(Gdx.files.internal("data/haha.ogg"));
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
		levelLogosTexture = new Texture(Gdx.files.internal("data/levels_logos.png"));
		levelLogosTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		spinnersTexture = new Texture(Gdx.files.internal("data/spinners_hitters.png"));
		spinnersTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		dadabaTexture = new Texture(Gdx.files.internal("data/dadaba_items.png"));
		dadabaTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		obroniTexture = new Texture(Gdx.files.internal("data/nice_obroni_items.png"));
		obroniTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		oldSoldierTexture = new Texture(Gdx.files.internal("data/old_soldier_items.png"));
		oldSoldierTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		// TextureRegion takes texture, x, y, width and height in texels; the nine flash frames
		// below become the looping hit animation.
		ribbonRegion = new TextureRegion(items10Texture, 915, 202, 102, 71);
		missBanner = new TextureRegion(items9Texture, 765, 204, 250, 131);
		oppMissBanner = new TextureRegion(items10Texture, 724, 600, 315, 141);
		hitBurstRegion = new TextureRegion(items10Texture, 350, 844, 168, 179);
		hitStarsRegion = new TextureRegion(items4Texture, 16, 457, 344, 114);
		flashFrame1 = new TextureRegion(items10Texture, 330, 0, 104, 112);
		flashFrame2 = new TextureRegion(items10Texture, 441, 0, 107, 114);
		flashFrame3 = new TextureRegion(items10Texture, 559, 0, 116, 116);
		flashFrame4 = new TextureRegion(items10Texture, 684, 0, 121, 118);
		flashFrame5 = new TextureRegion(items10Texture, 816, 0, 129, 120);
		flashFrame6 = new TextureRegion(items10Texture, 8, 115, 135, 122);
		flashFrame7 = new TextureRegion(items10Texture, 160, 118, 136, 125);
		flashFrame8 = new TextureRegion(items10Texture, 307, 120, 134, 126);
		flashFrame9 = new TextureRegion(items10Texture, 461, 119, 133, 125);

		// The chosen hand sets one region for both playerSprite and oppSprite, so the sprite shown
		// on the opponent's turn is the player's own hand.
		playerHand = prefs.getString("playerOneHand", "kubolor");
		if (playerHand.equals("kubolor")) {
			playerSprite = new TextureRegion(items2Texture, 365, 685, 302, 344);
			oppSprite = playerSprite;
		} else if (playerHand.equals("odeneho")) {
			playerSprite = new TextureRegion(obroniTexture, 320, 72, 352, 145);
			oppSprite = playerSprite;
		} else if (playerHand.equals("dadaba")) {
			playerSprite = new TextureRegion(dadabaTexture, 10, 5, 277, 262);
			oppSprite = playerSprite;
		} else if (playerHand.equals("opeimu")) {
			playerSprite = new TextureRegion(items5Texture, 318, 12, 213, 262);
			oppSprite = playerSprite;
		} else if (playerHand.equals("oldSoldier")) {
			playerSprite = new TextureRegion(oldSoldierTexture, 18, 864, 306, 159);
			oppSprite = playerSprite;
		}

		// The opponent name chooses the portrait, idle, punch, hitter and body regions; three
		// names, the default among them, set oppIsElder, and two names also replace hahaSound with
		// a different clip.
		oppName = prefs.getString("oppName", "Kofi");
		if (oppName.equals("Jack")) {
			oppPortraitRegion = new TextureRegion(levelLogosTexture, 934, 82, 85, 96);
			oppIdleRegion = new TextureRegion(oldSoldierTexture, 18, 864, 306, 159);
			oppPunchRegion = new TextureRegion(spinnersTexture, 630, 40, 332, 379);
			playerHitterRegion = new TextureRegion(obroniTexture, 320, 72, 352, 145);
			oppBodyRegion = new TextureRegion(oldSoldierTexture, 36, 314, 157, 306);
		} else if (oppName.equals("Ama")) {
			oppPortraitRegion = new TextureRegion(levelLogosTexture, 935, 179, 77, 95);
			oppIdleRegion = new TextureRegion(dadabaTexture, 10, 5, 277, 262);
			oppPunchRegion = new TextureRegion(spinnersTexture, 292, 122, 282, 275);
			playerHitterRegion = new TextureRegion(dadabaTexture, 10, 5, 277, 262);
			oppBodyRegion = new TextureRegion(dadabaTexture, 0, 286, 288, 267);
			hahaSound = Gdx.audio.newSound(Gdx.files.internal("data/female_haha.ogg"));
		} else if (oppName.equals("Prof. Allotey")) {
			oppPortraitRegion = new TextureRegion(levelLogosTexture, 936, 273, 84, 92);
			oppIdleRegion = new TextureRegion(items2Texture, 365, 685, 302, 344);
			oppPunchRegion = new TextureRegion(spinnersTexture, 3, 46, 221, 340);
			playerHitterRegion = new TextureRegion(items2Texture, 365, 685, 302, 344);
			oppBodyRegion = new TextureRegion(items2Texture, 758, 382, 224, 293);
			oppIsElder = true;
		} else if (oppName.equals("Kobby")) {
			oppPortraitRegion = new TextureRegion(levelLogosTexture, 936, 367, 85, 74);
			oppIdleRegion = new TextureRegion(obroniTexture, 320, 72, 352, 145);
			oppPunchRegion = new TextureRegion(spinnersTexture, 16, 463, 255, 332);
			playerHitterRegion = new TextureRegion(obroniTexture, 320, 72, 352, 145);
			oppBodyRegion = new TextureRegion(obroniTexture, 40, 283, 192, 283);
		} else if (oppName.equals("Uncle Ebo")) {
			oppPortraitRegion = new TextureRegion(levelLogosTexture, 936, 441, 84, 85);
			oppIdleRegion = new TextureRegion(items2Texture, 365, 685, 302, 344);
			oppPunchRegion = new TextureRegion(spinnersTexture, 3, 46, 221, 340);
			playerHitterRegion = new TextureRegion(items2Texture, 365, 685, 302, 344);
			oppBodyRegion = new TextureRegion(items2Texture, 758, 382, 224, 293);
			oppIsElder = true;
		} else if (oppName.equals("Kareem")) {
			oppPortraitRegion = new TextureRegion(levelLogosTexture, 936, 527, 82, 85);
			oppIdleRegion = new TextureRegion(items5Texture, 318, 12, 213, 262);
			oppPunchRegion = new TextureRegion(spinnersTexture, 639, 467, 346, 320);
			playerHitterRegion = new TextureRegion(items5Texture, 318, 12, 213, 262);
			oppBodyRegion = new TextureRegion(items5Texture, 540, 0, 250, 262);
		} else if (oppName.equals("Abena")) {
			oppIdleRegion = new TextureRegion(dadabaTexture, 10, 5, 277, 262);
			oppPunchRegion = new TextureRegion(spinnersTexture, 292, 122, 282, 275);
			playerHitterRegion = new TextureRegion(dadabaTexture, 10, 5, 277, 262);
			oppBodyRegion = new TextureRegion(dadabaTexture, 0, 286, 288, 267);
			hahaSound = Gdx.audio.newSound(Gdx.files.internal("data/female_haha.ogg"));
		} else if (oppName.equals("Kofi")) {
			oppPortraitRegion = new TextureRegion(levelLogosTexture, 936, 694, 88, 99);
			oppIdleRegion = new TextureRegion(items2Texture, 365, 685, 302, 344);
			oppPunchRegion = new TextureRegion(spinnersTexture, 3, 46, 221, 340);
			playerHitterRegion = new TextureRegion(items2Texture, 365, 685, 302, 344);
			oppBodyRegion = new TextureRegion(items2Texture, 758, 382, 224, 293);
			oppIsElder = true;
		} else if (oppName.equals("Shaka Zulu")) {
			oppPortraitRegion = new TextureRegion(levelLogosTexture, 939, 877, 77, 91);
			oppIdleRegion = new TextureRegion(items5Texture, 318, 12, 213, 262);
			oppPunchRegion = new TextureRegion(spinnersTexture, 639, 467, 346, 320);
			playerHitterRegion = new TextureRegion(items5Texture, 318, 12, 213, 262);
			oppBodyRegion = new TextureRegion(items5Texture, 540, 0, 250, 262);
		}

		// The sway rate is the number of degrees oppAngle changes per frame while the strike
		// rises; elder opponents sway twice as fast, and the feint branch in update later raises
		// both rates.
		if (oppIsElder) {
			oppSwayRate = 0.6f;
		} else {
			oppSwayRate = 0.3f;
		}

		bubbleRegion = new TextureRegion(items10Texture, 856, 749, 161, 269);
		// Each of the nine frames lasts 0.2 seconds and LOOP_PINGPONG plays them forward, then
		// back; draw looks them up at twice splashTime, so each frame shows for 0.1 second of
		// splash.
		hitAnimation = new Animation(0.2f, flashFrame1, flashFrame2,
			flashFrame3, flashFrame4, flashFrame5, flashFrame6, flashFrame7, flashFrame8,
			flashFrame9);
		hitAnimation.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
		resultBadgeRegion = new TextureRegion(levelLogosTexture, 465, 0, 160, 153);
		powerBarRegion = new TextureRegion(items10Texture, 190, 485, 480, 106);
		wallRegion = new TextureRegion(items10Texture, 729, 749, 102, 208);
		sparkRegion = new TextureRegion(items10Texture, 684, 989, 30, 33);

		screenWidth = Gdx.graphics.getWidth();
		screenHeight = Gdx.graphics.getHeight();

		// Clears both level-one completion flags each time the screen is built; the end-of-turn
		// code in update sets them again and needs both set to save progress and return to the
		// menu.
		prefs.putBoolean("oppCompleteLevelOne", false);
		prefs.putBoolean("playerCompleteLevelOne", false);
		prefs.flush();
	}
	
	/**
	 * Moves the splash and spray positions at fixed speeds per second until each passes its bound,
	 * and does nothing while splashActive is false; the positions are seeded from splashX when a
	 * strike lands.
	 */
	private void updateSplash(float delta) {
		if (!splashActive) {
			return;
		}
		splashTime += delta;
		// Example: a splash starting at 300 reaches -150 after 4.5 seconds at 100 per second,
		// while sprayX4 from the same start reaches -240 in 2.7 seconds at 200 per second.
		if (splashX > -150f) {
			splashX -= 100 * delta;
		}
		if (sprayX1 > -150f) {
			sprayX1 -= 120 * delta;
		}
		if (sprayX2 > -180f) {
			sprayX2 -= 160 * delta;
		}
		if (sprayX3 > -210f) {
			sprayX3 -= 180 * delta;
		}
		if (sprayX4 > -240f) {
			sprayX4 -= 200 * delta;
		}
		if (sprayX5 < 490f) {
			sprayX5 += 100 * delta;
		}
		if (sprayX6 < 520f) {
			sprayX6 += 140 * delta;
		}
		if (sprayX7 < 550f) {
			sprayX7 += 180 * delta;
		}
		if (sprayX8 < 580f) {
			sprayX8 += 200 * delta;
		}
	}

	/**
	 * Picks one of three shout clips with equal odds; it needs random, which is only created in
	 * resetRound.
	 */
	private void playRandomShout() {
		switch (random.nextInt(3)) {
			case 0:
				playSound(eeiiiSound);
				break;
			case 1:
				playSound(hotSound);
				break;
			case 2:
				playSound(kwasiaSound);
				break;
		}
	}

	/**
	 * Restores every round field, picks the aim, and gives the move to the player or the opponent
	 * from GameScreen.humanTurn; each call allocates a new Random.
	 */
	public void resetRound() {
		holdingBack = false;
		launchReady = false;
		random = new Random();
		oppMovingRight = false;
		oppMovingLeft = false;
		oppMissed = false;
		oppTurn = false;
		powerMaxed = false;
		roundStarted = false;
		dragStarted = false;
		playerCombo = false;
		oppHitPending = false;
		// The opponent's strike starts at height 300 and angle -90, centred on x 145.
		oppBodyX = 145;
		oppY = 300;
		oppAngle = -90;
		// update runs only while atRest is true; it turns false only while a touch drag is in
		// progress.
		atRest = true;
		fadeIn = 0f;
		hintAlpha = 1f;
		fadeOut = 0f;
		dragX = 400;
		dragY = 150;
		playerX = 400;
		playerY = 150;
		// The result banner rises as effectProgress climbs from 400 to 500, a travel of 100 units.
		effectProgress = 400;
		oppX = 145;
		oppTargetX = 145;
		bubbleHeight = 150;
		powerGoingUp = false;
		// Three equally likely starts: aim 10 sweeping up, aim 145 sweeping up on a further coin
		// flip, or aim 300 sweeping down with the hand moved to x 100.
		switch (random.nextInt(3)) {
			case 0:
				aimX = 10;
				powerGoingUp = true;
				break;
			case 1:
				aimX = 145;
				if (random.nextInt(2) == 0) {
					powerGoingUp = true;
				}
				break;
			case 2:
				aimX = 300;
				dragX = 100;
				playerX = 100;
				break;
		}
		oppSpeed = 80;
		// -1000 keeps the bubble start off screen until onTouchUp sets it.
		bubbleStartX = -1000f;
		oppDropping = false;
		oppAtBottom = false;
		oppHitLanded = false;
		playerEndTime = 0;
		playerEndElapsed = 0f;
		oppEndTime = 0;
		oppEndElapsed = 0f;
		bubbleSpin = -60f;
		trailBaseY = 90;
		playerTurn = false;
		playerThrowing = false;
		playerLaunched = false;
		extraMovePlayed = false;
		showHitEffect = false;
		playedNiceSound = false;
		playerReturning = false;
		hitSoundPlayed = false;
		splashActive = false;
		oppRecoiling = false;
		// On the human's turn, watch mode moves the hand straight onto the aim and turns on the
		// sweep with 1 in 3 odds; touch mode turns it on with even odds.
		if (GameScreen.humanTurn) {
			playerTurn = true;
			if (GameScreen.wobaMode) {
				playerX = aimX;
				if (random.nextInt(3) == 0) {
					powerAutoFill = true;
				} else {
					powerAutoFill = false;
				}
			} else {
				if (random.nextInt(2) == 0) {
					powerAutoFill = true;
				} else {
					powerAutoFill = false;
				}
			}
		} else {
			oppTurn = true;
		}
	}

	/**
	 * Advances the active side by delta seconds and does nothing during a drag. Watch input is
	 * handled before touch strikes, result timers and opponent movement follow, and updateSplash
	 * comes last.
	 */
	public void update(float delta, GameListener listener) {

		if (atRest) {
			// A fake from the watch pulls the hand down to 380 and then clears the watch input,
			// while a real hit or spin drops it to 150, where the strike is resolved.
			if (listener.isWatchConnected() && playerTurn) {

				if (listener.isWatchFake()) {
					holdingBack = true;
				} else {
					// A launch starts once getWatchHit returns 0 or more, or once the watch spins
					// and the hand has risen to at least 400.
					if (listener.getWatchHit() > -1
						|| (listener.isWatchSpin() && playerY >= 400f)) {
						launchReady = true;
					}
				}

				// While idle, the hand rises at 300 per second to a cap of 600, so from 150 it
				// gets there in 1.5 seconds; it follows aimX, and an aim under 20 is moved to 60.
				if (!holdingBack && !launchReady) {
					if (playerY < 600) {
						playerY += 300 * delta;
					} else {
						playerY = 600;
					}
					playerX = aimX;
					if (playerX < 20) {
						playerX = 60;
						aimX = playerX;
					}
					playerCenterX = playerX;
				}
				// The pull-back at 1000 per second stops at 380, which is below the 400 a spin
				// needs to trigger a launch, so the hand must rise again first.
				if (holdingBack) {
					if (playerY > 380f) {
						playerY -= 1000 * delta;
					} else {
						playerY = 380f;
						holdingBack = false;
						listener.clearWatchSpinAndFake();
					}
				} else if (launchReady) {
					// A fall from 600 at 2000 per second takes 0.225 seconds; during it the auto
					// sweep moves aimX 2000 per second toward 300 or 20 and sets powerMaxed when
					// it reaches the end.
					if (playerY > 150) {
						playerY -= 2000 * delta;
						if (powerAutoFill && !powerMaxed) {
							if (powerGoingUp) {
								if (aimX < 300) {
									aimX += 2000 * delta;
								} else {
									aimX = 300;
									powerMaxed = true;
								}
							} else {
								if (aimX > 20) {
									aimX -= 2000 * delta;
								} else {
									aimX = 20;
									powerMaxed = true;
								}
							}
						}
					} else {
						// On landing at 150 the drag is reset, the splash starts at the hand's x
						// and the turn ends; powerMaxed is forced on so no further sweep happens.
						launchReady = false;

						playerY = 150;
						dragStarted = false;
						dragY = 150;
						dragX = playerX;
						fadeOut = 1f;
						splashX = playerX;
						sprayX1 = splashX;
						sprayX2 = splashX;
						sprayX3 = splashX;
						sprayX4 = splashX;
						sprayX5 = splashX;
						sprayX6 = splashX;
						sprayX7 = splashX;
						sprayX8 = splashX;
						powerMaxed = true;
						splashActive = true;
						showHitEffect = true;
						playerTurn = false;

						// A watch strike hits only when playerX exactly equals aimX at landing.
						if (playerX == aimX) {
							playerX = aimX;
							playerThrowing = true;

							playSound(hitSound);
							// A full hit takes 30 from leftScrollOffset, floored at 0, and adds 5
							// to both the live score and the saved score; a combo hit takes 5 and
							// adds 1. bubbleHeight starts from the landing height of 150 for the
							// rise that follows.
							if (!playerCombo) {
								playRandomShout();
								switch (random.nextInt(3)) {
									case 0:
										hitEffectRegion = new TextureRegion(
												items9Texture, 752, 774,
												277, 131);
										break;
									case 1:
										hitEffectRegion = new TextureRegion(
												items9Texture, 2, 749, 263,
												131);
										break;
									case 2:
										hitEffectRegion = new TextureRegion(
												items9Texture, 745, 625,
												299, 145);
										break;
								}

								if (GameScreen.leftScrollOffset > 0) {
									GameScreen.leftScrollOffset -= 30;
								}
								if (GameScreen.leftScrollOffset < 0) {
									GameScreen.leftScrollOffset = 0;
								}

								GameScreen.score += 5;
								// The stored total grows by this hit's points.
								prefs.putInteger("score", prefs.getInteger("score", 0) + 5).flush();
								bubbleHeight = playerY;
							} else {
								if (GameScreen.leftScrollOffset > 0) {
									GameScreen.leftScrollOffset -= 5;
								}
								if (GameScreen.leftScrollOffset < 0) {
									GameScreen.leftScrollOffset = 0;
								}

								GameScreen.score += 1;
								prefs.putInteger("score", prefs.getInteger("score", 0) + 1).flush();
								bubbleHeight = playerY;
								hitEffectRegion = new TextureRegion(items10Texture,
									481, 626, 232, 133);
								playerCombo = false;
							}

						} else {
							// A miss plays the miss sound and the laugh at 0.3 volume, then hands
							// control to the playerMissing timer further down.
							playSound(missSound);
							playSoundAtVolume(hahaSound, 0.3f);
							playerMissing = true;
						}
					}
				}

			} else if (playerTurn) {
				// After a launched release the hand slides once at 700 per second: 225 to the
				// right when released left of 240, or 195 to the left when released right of it; a
				// release at exactly 240 moves neither way.
				if (playerLaunched) {
					if (playerCenterX < 240) {
						if (!extraMovePlayed) {
							if (playerX < playerCenterX + 225) {
								playerX += 700 * delta;
							} else {
								playerX = playerCenterX + 225;
								extraMovePlayed = true;
							}
						}
					} else {
						if (playerCenterX > 240) {
							if (!extraMovePlayed) {
								if (playerX > playerCenterX - 195) {
									playerX -= 700 * delta;
								} else {
									playerX = playerCenterX - 195;
									extraMovePlayed = true;
								}
							}
						}
					}
				}

				// The hand falls at 1700 per second, so a release at 450 takes about 0.18 seconds
				// to reach the landing check.
				if (playerY > 150) {
					playerY -= 1700 * delta;

					if (powerAutoFill && !powerMaxed) {
						if (powerGoingUp) {
							if (aimX < 300) {
								aimX += 2000 * delta;
							} else {
								aimX = 300;
								powerMaxed = true;
							}
						} else {
							if (aimX > 20) {
								aimX -= 2000 * delta;
							} else {
								aimX = 20;
								powerMaxed = true;
							}
						}
					}
				} else {
					playerY = 150;
					dragStarted = false;
					dragY = 150;
					dragX = playerX;
					// Only launched strikes, released at dragY 300 or more, are resolved; a lower
					// release just settles the hand at 150 and leaves the turn open.
					if (playerLaunched) {
						fadeOut = 1f;
						splashX = playerX;
						sprayX1 = splashX;
						sprayX2 = splashX;
						sprayX3 = splashX;
						sprayX4 = splashX;
						sprayX5 = splashX;
						sprayX6 = splashX;
						sprayX7 = splashX;
						sprayX8 = splashX;
						powerMaxed = true;
						splashActive = true;
						showHitEffect = true;
						playerTurn = false;
						// A touch hit uses a window instead of equality: with aimX 145, playerX
						// must be at least 165 and at most 130 plus the hitter region's d()
						// divided by 2.2.
						if (playerX >= aimX + 20
							&& playerX <= aimX + playerHitterRegion.d() / 2.2f - 15) {
							playerThrowing = true;

							playSound(hitSound);
							if (!playerCombo) {
								playRandomShout();
								switch (random.nextInt(3)) {
									case 0:
										hitEffectRegion = new TextureRegion(
											items9Texture, 752, 774,
											277, 131);
										break;
									case 1:
										hitEffectRegion = new TextureRegion(
											items9Texture, 2, 749,
											263, 131);
										break;
									case 2:
										hitEffectRegion = new TextureRegion(
											items9Texture, 745, 625,
											299, 145);
										break;
								}

								if (GameScreen.leftScrollOffset > 0) {
									GameScreen.leftScrollOffset -= 30;
								}
								if (GameScreen.leftScrollOffset < 0) {
									GameScreen.leftScrollOffset = 0;
								}

								GameScreen.score += 5;
								prefs.putInteger("score", prefs.getInteger("score", 0) + 5).flush();
								bubbleHeight = playerY;
							} else {
								if (GameScreen.leftScrollOffset > 0) {
									GameScreen.leftScrollOffset -= 5;
								}
								if (GameScreen.leftScrollOffset < 0) {
									GameScreen.leftScrollOffset = 0;
								}

								GameScreen.score += 1;
								prefs.putInteger("score", prefs.getInteger("score", 0) + 1).flush();
								bubbleHeight = playerY;
								hitEffectRegion = new TextureRegion(items10Texture,
									481, 626, 232, 133);
								playerCombo = false;
							}
						} else {
							playSound(missSound);
							playSoundAtVolume(hahaSound, 0.3f);
							playerMissing = true;
						}
					}
				}
			}

			// fadeIn rises by 0.5 per second, so it goes from 0 to 1 in 2 seconds; the clamp
			// absorbs the overshoot of the last frame.
			if (playerTurn) {
				if (fadeIn < 1f) {
					fadeIn += 0.5f * delta;
				}
				if (fadeIn > 1f) {
					fadeIn = 1f;
				}
			}

			// After a player hit, effectProgress climbs to 500 and a timer starts; once 2 seconds
			// have passed, the star sound plays once, the hit effect hides, and the end-of-turn
			// check runs in that same frame.
			if (playerThrowing) {
				if (effectProgress < 500) {
					effectProgress += 600 * delta;
				} else {
					effectProgress = 500;

					if (playerEndTime == 0) {
						playerEndTime = TimeUtils.millis();
					}

					playerEndElapsed = (float) (TimeUtils.millis() - playerEndTime) / 1000;

					if (playerEndElapsed >= 2 && playerEndElapsed < 3) {
						if (!playedNiceSound) {
							playSound(starSound);
							playedNiceSound = true;
						}

						showHitEffect = false;
					}
					if (playerEndElapsed >= 2) {
						playerEndTime = 0;
						playerThrowing = false;
						playerLaunched = false;
						extraMovePlayed = false;
						splashActive = false;

						// check if play won
						if (GameScreen.leftScrollOffset <= 0) {
							GameScreen.playerWon = true;
							playSound(applauseSound);
						} else {
							// With no win yet, this side's level-one finish is recorded. If the
							// opponent has also finished and this is not woba mode, both flags are
							// reset, the scores and both offsets are saved and the game returns to
							// the menu; otherwise the turn passes by toggling humanTurn and
							// telling the watch.
							prefs.putBoolean("playerCompleteLevelOne", true).flush();

							if (prefs.getBoolean("oppCompleteLevelOne")
								&& !GameScreen.wobaMode) {
								prefs.putBoolean("oppCompleteLevelOne", false);
								prefs.putBoolean("playerCompleteLevelOne", false);
								prefs.putBoolean("isPlayerStartLevelTwo", false);

								// save score and health
								prefs.putInteger("currentPlayerScore", GameScreen.score);
								prefs.putInteger("currentOppScore", GameScreen.oppScore);
								prefs.putFloat("currentPlayerHealth",
									GameScreen.rightScrollOffset);
								prefs.putFloat("currentOppHealth",
									GameScreen.leftScrollOffset);
								prefs.flush();

								GameScreen.returnToMenu = true;
							} else {
								GameScreen.playerTurn = true;
								listener.sendToWatch("isWoba");

								GameScreen.humanTurn = !GameScreen.humanTurn;
							}
						}
					}
				}

				// The hit bubble rises at 500 per second while bubbleSpin drops one degree per
				// frame, so from 150 it reaches 800 in 1.3 seconds; then playerX jumps to 270 and
				// the bubble falls at 1800 per second to 100.
				if (!playerReturning) {
					if (bubbleHeight < 800f) {
						bubbleSpin -= 1;
						bubbleHeight += 500 * delta;
					} else {
						playerX = 270;
						bubbleHeight = 800f;
						playerReturning = true;
					}
				} else {
					// Once at 100, the landing sound plays once, guarded by hitSoundPlayed, and
					// hintAlpha drops by 0.005 per frame, which takes about 200 frames from 1 to 0
					// whatever the frame rate.
					if (bubbleHeight > 100) {
						bubbleHeight -= 1800 * delta;
					} else {
						bubbleHeight = 100f;
						if (!hitSoundPlayed) {
							playSound(missSound);
							hitSoundPlayed = true;
						}

						if (hintAlpha > 0) {
							hintAlpha -= 0.005f;
						}
						if (hintAlpha < 0) {
							hintAlpha = 0f;
						}
					}
				}
			} else {
				// After a miss the banner climbs at 1600 per second, and after more than 2 seconds
				// the state returns to a fresh player turn at height 150 with the bubble off
				// screen, while humanTurn still toggles.
				if (playerMissing) {
					if (effectProgress < 500) {
						effectProgress += 1600 * delta;
					} else {
						effectProgress = 500;

						if (playerEndTime == 0) {
							playerEndTime = TimeUtils.millis();
						}

						playerEndElapsed = (float) (TimeUtils.millis() - playerEndTime) / 1000;

						if (playerEndElapsed > 2) {
							showHitEffect = false;
							playerEndTime = 0;
							playerMissing = false;
							playerTurn = true;
							playerLaunched = false;
							extraMovePlayed = false;
							splashActive = false;
							dragY = 150;
							playerY = 150;
							bubbleStartX = -1000f;
							bubbleStartY = -1000f;
							GameScreen.playerTurn = true;
							listener.sendToWatch("isWoba");

							GameScreen.humanTurn = !GameScreen.humanTurn;
						}
					}
				}
			}

			// With a watch connected, the opponent's turn starts once getWatchDodge returns 0 or
			// more: dodge 0 heads right to 380, and any other dodge heads left to 0.
			if (listener.isWatchConnected() && oppTurn
				&& !roundStarted) {
				if (listener.getWatchDodge() > -1) {
					roundStarted = true;
					if (listener.getWatchDodge() == 0) {
						oppMovingRight = true;
						oppTargetX = 380;
					} else {
						oppMovingLeft = true;
						oppTargetX = 0;
					}
				}
			}

			// oppX slides toward the chosen x at 2500 per second and stops 5 short of it on the
			// left path or 20 short on the right. The clamp to -5..350 runs after the move, so a
			// watch choice of 380 aims at 360 on the first frame and at 330 after that.
			if (oppTurn && roundStarted) {
				if (oppMovingLeft) {
					if (oppX > oppTargetX - 5) {
						oppX -= 2500 * delta;
					} else {
						oppX = oppTargetX - 5;
					}
				} else if (oppMovingRight) {
					if (oppX < oppTargetX - 20) {
						oppX += 2500 * delta;
					} else {
						oppX = oppTargetX - 20;
					}
				}
				// verify opp position
				if (oppTargetX < -5) {
					oppTargetX = -5;
				}
				if (oppTargetX > 350) {
					oppTargetX = 350;
				}
			}

			// The strike rises at oppSpeed, 80 at the start, to 580 for elder opponents or 430
			// otherwise, swaying oppAngle by oppSwayRate each frame; from 300 an elder rise takes
			// 3.5 seconds and the others take about 1.6.
			if (oppTurn) {
				if (!oppDropping) {
					oppHitLanded = false;
					if ((oppIsElder && oppY < 580)
						|| (!oppIsElder && oppY < 430)) {
						oppY += oppSpeed * delta;
						if (!oppIsElder) {
							if (oppAngle < -50) {
								oppAngle += oppSwayRate;
							}
						} else {
							if (oppAngle > -160) {
								oppAngle -= oppSwayRate;
							}
						}
					} else {
						// At the top the strike comes down for real if a side has already been
						// chosen, or on a coin flip; otherwise it is a feint. The aim and body x
						// are copied from oppTargetX, the body is kept at 170 or more, and the
						// speed goes up to 700.
						oppDropping = true;
						if (roundStarted || random.nextInt(2) > 0) {
							oppAtBottom = false;
						} else {
							oppRecoiling = true;
						}

						oppBodyX = oppTargetX;
						oppAimX = oppBodyX;
						if (oppBodyX < 170) {
							oppBodyX = 170;
						}

						oppSpeed = 700;
					}
				} else {
					// A feint drops to 250, holds for one second, then resets the angle, raises
					// the sway rate and rises again; oppSpeed stays at 700, so the repeat rise is
					// much faster.
					if (oppRecoiling) {
						if (oppY > 250) {
							oppY -= oppSpeed * delta;
							if (!oppIsElder) {
								if (oppAngle > -90) {
									oppAngle -= 2;
								}
							} else {
								if (oppAngle < -40) {
									oppAngle += 3;
								}
							}
						} else {
							oppY = 250;
							if (oppHitTime == 0) {
								oppHitTime = TimeUtils.millis();
							}
							oppRecoilElapsed = (float) (TimeUtils.millis() - oppHitTime) / 1000;

							if (oppRecoilElapsed >= 1) {
								oppHitTime = 0;
								oppRecoilElapsed = 0;
								oppAngle = -90;
								if (oppIsElder) {
									oppSwayRate = 2f;
								} else {
									oppSwayRate = 1.5f;
								}

								oppDropping = false;
								oppRecoiling = false;

								playSoundAtVolume(hahaSound, 0.3f);
							}
						}
					} else {
						// A real strike falls to 140; while it passes heights 230 to 330 it keeps
						// reading oppTargetX again, so a side chosen late still changes the aim.
						if (!oppAtBottom) {
							if (oppY > 140) {
								oppY -= oppSpeed * delta;

								if (oppY >= 230 && oppY <= 330) {
									oppBodyX = oppTargetX;
									oppHitX = oppTargetX;
									oppAimX = oppBodyX;
									if (oppBodyX < 170) {
										oppBodyX = 170;
									}
								}
								if (!oppIsElder) {
									if (oppAngle > -150) {
										oppAngle -= 1.5f;
									}
								} else {
									if (oppAngle < -100) {
										oppAngle += 1;
									}
								}
							} else {
								oppY = 140;
								oppAtBottom = true;

								// At the bottom the splash is seeded at oppX, and the strike is a
								// hit when oppAimX lies between oppX and oppX plus oppSprite's d()
								// divided by 2.2.
								splashX = oppX;
								sprayX1 = splashX;
								sprayX2 = splashX;
								sprayX3 = splashX;
								sprayX4 = splashX;
								sprayX5 = splashX;
								sprayX6 = splashX;
								sprayX7 = splashX;
								sprayX8 = splashX;
								splashActive = true;

								if (oppAimX >= oppX && oppAimX <= oppX + oppSprite.d() / 2.2f) {
									playSound(hitSound);
									playRandomShout();
									// The device vibrates only when the vibrate setting is on, but
									// the watch is sent "vibrate" on every hit.
									if (vibrateEnabled) {
										listener.vibrate();
									}

									listener.sendToWatch("vibrate");
									oppHitLanded = true;
									oppHitPending = true;
									// A hit moves rightScrollOffset 30 toward zero, capped at 0,
									// and gives the opponent 5 points; only the player's score is
									// ever written to preferences here.
									if (GameScreen.rightScrollOffset < 0) {
										GameScreen.rightScrollOffset += 30;
									}
									if (GameScreen.rightScrollOffset > 0) {
										GameScreen.rightScrollOffset = 0;
									}

									GameScreen.oppScore += 5;
									roundStarted = true;
									switch (random.nextInt(3)) {
										case 0:
											hitEffectRegion = new TextureRegion(
													items9Texture, 752, 774, 277, 131);
											break;
										case 1:
											hitEffectRegion = new TextureRegion(
													items9Texture, 2, 749, 263, 131);
											break;
										case 2:
											hitEffectRegion = new TextureRegion(
													items9Texture, 745, 625, 299, 145);
											break;
									}
								} else {
									// On a miss the strike is moved down to 40, and the player
									// earns 2 points, both live and saved.
									oppY = 40;
									playSound(missSound);
									oppMissed = true;
									GameScreen.score += 2;
									prefs.putInteger("score", prefs.getInteger("score", 0) + 2).flush();
								}
							}
						}
					}
				}

				// The same rise-and-fall bubble as the player's hit, driven by oppHitX, which is
				// set to 50 at the peak; the splash turns off when the bubble lands.
				if (oppHitLanded) {
					if (!playerReturning) {
						if (bubbleHeight < 800f) {
							bubbleSpin -= 1;
							bubbleHeight += 500 * delta;
						} else {
							oppHitX = 50;
							bubbleHeight = 800f;
							playerReturning = true;
						}
					} else {
						if (bubbleHeight > 100) {
							bubbleHeight -= 1800 * delta;
						} else {
							bubbleHeight = 100f;

							splashActive = false;
							if (!hitSoundPlayed) {
								playSound(missSound);
								hitSoundPlayed = true;
							}

							if (hintAlpha > 0) {
								hintAlpha -= 0.005f;
							}
							if (hintAlpha < 0) {
								hintAlpha = 0f;
							}
						}
					}
				}
			}

			// After an opponent hit the banner climbs to 500; 2 seconds later, rightScrollOffset
			// at 0 or above marks the player as lost, and otherwise the same level-one bookkeeping
			// as the player's side runs with the roles swapped.
			if (oppHitPending) {
				if (effectProgress < 500) {
					effectProgress += 600 * delta;
				} else {
					effectProgress = 500;

					if (oppEndTime == 0) {
						oppEndTime = TimeUtils.millis();
					}
					oppEndElapsed = (float) (TimeUtils.millis() - oppEndTime) / 1000;

					if (oppEndElapsed >= 2) {
						oppEndTime = 0;
						oppEndElapsed = 0;

						// check if local opp won
						if (GameScreen.rightScrollOffset >= 0) {
							GameScreen.playerLost = true;
						} else {
							prefs.putBoolean("oppCompleteLevelOne", true).flush();
							if (prefs.getBoolean("playerCompleteLevelOne")
								&& !GameScreen.wobaMode) {
								prefs.putBoolean("playerCompleteLevelOne", false);
								prefs.putBoolean("oppCompleteLevelOne", false);
								// Written as true on this path and as false on the player's path,
								// so its value shows which side's turn closed level one.
								prefs.putBoolean("isPlayerStartLevelTwo", true);

								// save score and health
								prefs.putInteger("currentPlayerScore", GameScreen.score);
								prefs.putInteger("currentOppScore", GameScreen.oppScore);
								prefs.putFloat("currentPlayerHealth",
									GameScreen.rightScrollOffset);
								prefs.putFloat("currentOppHealth",
									GameScreen.leftScrollOffset);
								prefs.flush();

								GameScreen.returnToMenu = true;
							} else {
								GameScreen.playerTurn = true;
								listener.sendToWatch("isWoba");

								GameScreen.humanTurn = !GameScreen.humanTurn;
							}
						}
					}
				}
			} else if (oppMissed) {
				// After an opponent miss the star sound plays once when the banner reaches 500,
				// and 2 seconds later the opponent's turn ends and humanTurn toggles.
				if (effectProgress < 500) {
					effectProgress += 600 * delta;
				} else {
					if (!playedNiceSound) {
						playSound(starSound);
						playedNiceSound = true;
					}

					if (oppEndTime == 0) {
						oppEndTime = TimeUtils.millis();
					}
					oppEndElapsed = (float) (TimeUtils.millis() - oppEndTime) / 1000;

					if (oppEndElapsed >= 2) {
						oppMissed = false;
						oppTurn = false;
						effectProgress = 500;
						oppEndTime = 0;
						oppEndElapsed = 0;

						splashActive = false;
						GameScreen.playerTurn = true;
						listener.sendToWatch("isWoba");

						GameScreen.humanTurn = !GameScreen.humanTurn;
					}
				}
			}

			// fadeOut drops by 0.011 per frame, whatever the frame rate, so from 1 it reaches 0
			// after about 91 frames.
			if (playerThrowing || playerMissing) {
				if (fadeOut > 0) {
					fadeOut -= 0.011f;
				}
				if (fadeOut < 0) {
					fadeOut = 0f;
				}
			}

			// Runs last, so a splash seeded by a landing in this frame already moves once before
			// draw.
			updateSplash(delta);
		}
	}

	/**
	 * Plays at full volume, and only when the playSound setting was on at construction.
	 */
	public void playSound(Sound sound) {
		if (soundEnabled) {
			sound.play(1f);
		}
	}

	public void playSoundAtVolume(Sound sound, float vol) {
		if (soundEnabled) {
			sound.play(vol);
		}
	}

	/**
	 * Builds one frame from the state update left: the hand, drag or bubble on the human's turn,
	 * the result banners, the opponent's strike and body, and the splash. Faded parts are
	 * bracketed by passing savedColor's red, green and blue with a fade value, then again with 1f.
	 */
	public void draw(g batch, GameListener listener) {
		if (GameScreen.humanTurn) {
			if (playerTurn) {
				batch.a(playerHitterRegion, aimX, 90,
					playerHitterRegion.d() / 2.2f,
					playerHitterRegion.e() / 2.2f);
				// While dragging without a watch, the burst follows the drag point; on the left
				// half the items10Texture call reuses hitBurstRegion's source rectangle
				// 350,844,168,179 with extra true, false arguments. 112 and 119.333336 are 168 and
				// 179 divided by 1.5.
				if (!atRest && !listener.isWatchConnected()) {
					if (dragX < 240) {
						batch.a(items10Texture, dragX - 70, dragY - 70, 112,
							119.333336f, 350, 844, 168, 179, true, false);
					} else {
						batch.a(hitBurstRegion, dragX - 70, dragY - 70,
							112,
							119.333336f);
					}
				} else {
					// Once released, or under watch control, fadeIn is passed as the fourth colour
					// value, and the bubble spans from its start point up to playerY with a height
					// of playerY minus bubbleStartY.
					savedColor = batch.e();

					batch.a(savedColor.r, savedColor.g, savedColor.b, fadeIn);
					if (playerCenterX < 240) {
						batch.a(items10Texture, bubbleStartX,
							bubbleStartY, 130, playerY
								- bubbleStartY, 856, 749, 161, 269,
							true, false);
						batch.a(items10Texture, playerX - 70,
							playerY - 70, 112, 119.333336f,
							350, 844, 168, 179, true, false);
					} else {
						batch.a(bubbleRegion, bubbleStartX - 200,
							bubbleStartY, 130, playerY
								- bubbleStartY);
						batch.a(hitBurstRegion, playerX - 70,
							playerY - 70, 112, 119.333336f);
					}
					batch.a(savedColor.r, savedColor.g, savedColor.b, 1f);
				}
			}

			// During a result the bubble uses fadeOut, which update lowers each frame, and the
			// hitter stays at aimX.
			if (playerThrowing || playerMissing) {

				savedColor = batch.e();

				batch.a(savedColor.r, savedColor.g, savedColor.b, fadeOut);
				// draw bubble
				if (playerCenterX < 240) {
					batch.a(items10Texture, bubbleStartX,
						bubbleStartY, 130, playerY
							- bubbleStartY, 856, 749, 161, 269,
						true, false);
				} else {
					batch.a(bubbleRegion, bubbleStartX - 200, bubbleStartY,
						130, playerY
							- bubbleStartY);
				}
				batch.a(savedColor.r, savedColor.g, savedColor.b, 1f);
				batch.a(playerHitterRegion, aimX, 90,
					playerHitterRegion.d() / 2.2f,
					playerHitterRegion.e() / 2.2f);

				if (playerThrowing) {

					if (playerCenterX < 240) {
						batch.a(items10Texture, playerX - 70, bubbleHeight,
							112, 119.333336f, 350, 844, 168, 179,
							true, false);
					} else {
						// On the right half the burst sits at bubbleHeight, and bubbleSpin is
						// passed with it; update lowers bubbleSpin by one degree per frame while
						// the bubble rises.
						batch.a(hitBurstRegion, playerX - 70,
							bubbleHeight, 84, 89.5f, 119.333336f, 112, 1,
							1,
							bubbleSpin, false);
					}
					// draw ribbon
					if (hintAlpha > 0) {
						// Five copies of hitStarsRegion (344×114) are placed around aimX, one at
						// 172×57, half size, and four at 98.28571×32.57143, its size divided by
						// 3.5, all at hintAlpha.
						savedColor = batch.e();
						batch.a(savedColor.r, savedColor.g,
							savedColor.b, hintAlpha);
						batch.a(hitStarsRegion, 30 + aimX, 121, 172, 57);
						batch.a(hitStarsRegion, 220 + aimX, 100,
							98.28571f,
							32.57143f);
						batch.a(hitStarsRegion,
							aimX - 100, 100,
							98.28571f,
							32.57143f);
						batch.a(hitStarsRegion, 280 + aimX, 200,
							98.28571f,
							32.57143f);
						batch.a(hitStarsRegion, aimX - 160, 200,
							98.28571f,
							32.57143f);

						batch.a(savedColor.r, savedColor.g,
							savedColor.b, 1f);
					}

					// draw hit burst
					if (showHitEffect) {
						// The hit text at x 140 rises with effectProgress from 400 to 500, scaled
						// by 1 over 1.3.
						batch.a(hitEffectRegion, 140,
							effectProgress,
							hitEffectRegion.d()
								/ 1.3f,
							hitEffectRegion.e()
								/ 1.3f);
					}
				} else if (playerMissing) {
					if (playerCenterX < 240) {
						batch.a(items10Texture, playerX - 70,
							playerY - 70, 112, 119.333336f,
							350, 844, 168, 179, true, false);
					} else {
						batch.a(hitBurstRegion, playerX - 70,
							playerY - 70, 112,
							119.333336f);
					}
					if (showHitEffect) {
						// 192.3077 and 100.76923 are missBanner's 250×131 divided by 1.3.
						batch.a(missBanner, 140, effectProgress,
							192.3077f, 100.76923f);
					}
				}
			}
		}

		// On the opponent's turn, oppSprite is placed at oppX, the x moved by touch or watch.
		if (oppTurn) {
			batch.a(oppSprite, oppX, 90,
				oppSprite.d() / 2.2f,
				oppSprite.e() / 2.2f);

			if (oppHitLanded) {
				if (hintAlpha > 0) {
					savedColor = batch.e();
					batch.a(savedColor.r, savedColor.g, savedColor.b,
						hintAlpha);
					batch.a(hitStarsRegion, 30 + oppX, 121, 172, 57);
					batch.a(hitStarsRegion, 220 + oppX, 100,
						98.28571f,
						32.57143f);
					batch.a(hitStarsRegion, oppX - 100, 100,
						98.28571f, 32.57143f);
					batch.a(hitStarsRegion,
						280 + oppX, 200, 98.28571f,
						32.57143f);
					batch.a(hitStarsRegion, oppX - 160, 200,
						98.28571f,
						32.57143f);
					batch.a(savedColor.r, savedColor.g, savedColor.b, 1f);
				}
				// After a hit, the body and the rising burst use oppHitX and bubbleHeight;
				// 98.823524 and 105.29411 are 168 and 179 divided by 1.7.
				batch.a(oppBodyRegion, oppBodyX - 150, 280,
					oppBodyRegion.d() / 2,
					oppBodyRegion.e() / 2);
				batch.a(hitBurstRegion, oppHitX,
					bubbleHeight, 98.823524f,
					105.29411f);
			} else {
				// Above height 220 the punch region is placed 100 above oppY at oppAngle; lower
				// down, the burst takes its place and the body is added.
				if (oppY > 220) {
					batch.a(oppPunchRegion, oppBodyX - 150,
						100 + oppY, oppPunchRegion.d() / 2f,
						0, oppPunchRegion.e() / 2f,
						oppPunchRegion.d() / 2f, 1, 1,
						oppAngle, false);
				} else {
					batch.a(hitBurstRegion, oppBodyX - 30,
						100 + oppY, 112,
						0, 105.29411f,
						98.823524f, 1, 1, oppAngle, false);
					batch.a(oppBodyRegion, oppBodyX - 150, 280,
						oppBodyRegion.d() / 2,
						oppBodyRegion.e() / 2);
				}
			}

			if (oppHitPending || oppMissed) {
				batch.a(oppBodyRegion, oppBodyX - 150, 280,
					oppBodyRegion.d() / 2,
					oppBodyRegion.e() / 2);
				if (oppMissed) {
					// 225 and 100.71429 are oppMissBanner's 315×141 divided by 1.4.
					batch.a(oppMissBanner, 140, effectProgress,
						225, 100.71429f);
				} else {
					if (oppHitPending) {
						batch.a(hitEffectRegion, 140,
							effectProgress,
							hitEffectRegion.d()
								/ 1.3f,
							hitEffectRegion.e()
								/ 1.3f);
					}
				}
			}
		}

		// The current key frame is placed twice, at splashX and 42 to its left, at 0.65, then
		// eight spray copies at 0.35, between 20 and 35 above trailBaseY.
		if (splashActive) {
			// add flash
			savedColor = batch.e();
			batch.a(savedColor.r, savedColor.g, savedColor.b, 0.65f);
			animFrame = hitAnimation.getKeyFrame(splashTime * 2, true);
			batch.a(animFrame, splashX, trailBaseY,
				animFrame.d() / 1.1f,
				animFrame.e() / 1.1f);
			batch.a(animFrame, splashX - 42, trailBaseY, animFrame.d()
				/ 1.1f, animFrame.e() / 1.1f);

			batch.a(savedColor.r, savedColor.g, savedColor.b, 0.35f);
			// add spray
			batch.a(animFrame, sprayX1, 20 + trailBaseY,
				animFrame.d(), animFrame.e());
			batch.a(animFrame, sprayX2, 25 + trailBaseY,
				animFrame.d(), animFrame.e());
			batch.a(animFrame, sprayX3, 30 + trailBaseY,
				animFrame.d(),
				animFrame.e());
			batch.a(animFrame, sprayX4, 35 + trailBaseY,
				animFrame.d(),
				animFrame.e());
			batch.a(animFrame, sprayX5, 20 + trailBaseY,
				animFrame.d(), animFrame.e());
			batch.a(animFrame, sprayX6, 25 + trailBaseY,
				animFrame.d(), animFrame.e());
			batch.a(animFrame, sprayX7, 30 + trailBaseY,
				animFrame.d(),
				animFrame.e());
			batch.a(animFrame, sprayX8, 35 + trailBaseY,
				animFrame.d(),
				animFrame.e());

			batch.a(savedColor.r, savedColor.g, savedColor.b, 1f);
		}
	}

	/**
	 * Acts only on the opponent's turn before a side is chosen, and only for a touch whose b is
	 * below 250: an a below 240 heads left and one above 240 heads right, with that a as the
	 * target, and exactly 240 is ignored. Once roundStarted is set, later touches do nothing until
	 * resetRound.
	 */
	public void onTouchDown(i screenPosition) {
		if (oppTurn) {
			if (!roundStarted) {
				if (screenPosition.a < 240 && screenPosition.b < 250) {
					oppMovingLeft = true;
					oppMovingRight = false;
					oppTargetX = screenPosition.a;
					roundStarted = true;
				} else if (screenPosition.a > 240
					&& screenPosition.b < 250) {
					oppMovingRight = true;
					oppMovingLeft = false;
					oppTargetX = screenPosition.a;
					roundStarted = true;
				}
			}
		}
	}

	/**
	 * Disposes every texture and sound the constructor loaded; the first exception is printed and
	 * the rest of the list is skipped.
	 */
	public void dispose() {
		try {
			dadabaTexture.dispose();
			spinnersTexture.dispose();
			items2Texture.dispose();
			items4Texture.dispose();
			items5Texture.dispose();
			items8Texture.dispose();
			items9Texture.dispose();
			items10Texture.dispose();
			obroniTexture.dispose();
			oldSoldierTexture.dispose();
			levelLogosTexture.dispose();
			hitSound.dispose();
			dragFallSound.dispose();
			dropSound.dispose();
			missSound.dispose();
			eeiiiSound.dispose();
			hotSound.dispose();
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
	 * On the player's turn, a drag starts only within 100 below to 110 above the current drag
	 * point on both axes; after that every move follows the finger, with dragX kept within
	 * 70..452, and atRest false pauses update.
	 */
	public void onTouchDragged(i screenPosition) {
		if (playerTurn) {
			if (!dragStarted) {
				if (screenPosition.a >= dragX - 100
					&& screenPosition.a <= dragX + 110
					&& screenPosition.b >= dragY - 100
					&& screenPosition.b <= dragY + 110) {
					dragStarted = true;
					atRest = false;
					dragX = screenPosition.a;
					dragY = screenPosition.b;
					if (dragX < 70) {
						dragX = 70;
					}
					if (dragX > 452) {
						dragX = 452;
					}

					if (fadeIn < 1f) {
						fadeIn = 1f;
					}
				}
			} else {
				atRest = false;
				dragX = screenPosition.a;
				dragY = screenPosition.b;
				if (dragX < 70) {
					dragX = 70;
				}
				if (dragX > 452) {
					dragX = 452;
				}

				if (fadeIn < 1f) {
					fadeIn = 1f;
				}

				// The stretch sound plays whenever the truncated dragY is a multiple of 20, for
				// example at 160 but not at 161.
				if ((int) dragY % 20 == 0) {
					playSound(stretchSound);
				}
			}
		}
	}

	/**
	 * Ends a started drag: the drag point becomes the hand position and update resumes.
	 */
	public void onTouchUp() {
		if (!playerTurn) {
			return;
		}
		if (!dragStarted) {
			return;
		}
		atRest = true;
		playerX = dragX;
		playerY = dragY;
		playerCenterX = playerX;
		bubbleStartX = playerCenterX;
		bubbleStartY = playerY;
		// A release below 400 shifts the bubble start 150 to the right on the right half, or 140
		// to the left otherwise.
		if (bubbleStartY < 400f) {
			if (bubbleStartX > 240) {
				bubbleStartX += 150;
			} else {
				bubbleStartX -= 140;
			}
		}

		// The release height decides the strike: below 300 nothing launches, from 300 to just
		// under 450 gives a combo strike (1 point, 5 offset), and 450 or more gives a full strike
		// (5 points, 30 offset).
		if (dragY >= 300) {
			playerLaunched = true;
		}

		playerCombo = dragY < 450;
		playSoundAtVolume(dragFallSound, 0.3f);
	}
}
