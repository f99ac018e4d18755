/*
 * Runs the turns of a hand-strike duel and draws them in a 480 by 800 world whose origin sits at
 * the bottom-left corner. reset() must run before each turn: it creates the random source, clears
 * the per-turn flags and reads GameScreen.levelFourMode to choose between the player's throw and
 * the opponent's strike. On the player's turn touchDragged() and release() set up a throw, and
 * update() flies the hand down past the moving lane and scores it. On the opponent's turn
 * touchDown() moves the player's body, and update() raises and drops the hitter. Each outcome
 * writes health and score into GameScreen statics and prefs, then ends the turn by setting
 * GameScreen.inGame and flipping levelFourMode; draw() renders the same fields.
 */
package com.melvetia.alikoto.game5;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.TimeUtils;
import com.melvetia.alikoto.GameListener;
import com.melvetia.alikoto.games.game5.GameScreen;

import java.util.Random;

/**
 * One round of the hand-strike duel in a 480 by 800 world. On the player's turn the player drags
 * and throws a hand at the opponent past a moving lane. On the opponent's turn the opponent raises
 * and brings down a hitter while a tap moves the player. Game-wide state lives in GameScreen; this
 * class keeps one turn's animation state and owns its textures and sounds.
 */
public class BattleScreen {
	/**
	 * handAlpha fades the player's hand in; effectAlpha fades the swipe trail after a throw;
	 * bannerAlpha fades the five hit banners; swingTime only grows while sparks run and drives the
	 * spark animation frame.
	 */
	private float handAlpha,effectAlpha,bannerAlpha,swingTime;
	/**
	 * Where the dragged hand is held; touchDragged clamps x to 70..452, and a landing copies the
	 * landing point back here so the next drag can grab it there.
	 */
	private float handTargetX, handTargetY;
	/**
	 * handDrawX/handDrawY track the thrown hand in flight; oppHandX is the x of the player's body
	 * during the opponent's turn, which chases the tap position.
	 */
	private float handDrawX, handDrawY, oppHandX;
	/**
	 * oppY is the hitter height (rises to 430, or 580 for a big opponent, and lands at 150),
	 * oppTilt its rotation in degrees, and oppSpeed its vertical speed per second.
	 */
	private float oppX, oppBodyX, oppTargetX, oppY, oppTilt, oppSpeed;
	private float oppHitX;
	private float swipeX,swipeY;
	/**
	 * Degrees added to or taken from oppTilt per frame while the hitter rises.
	 */
	private float oppSpeedMul;


	/**
	 * handRestX is the x at release and decides the throw's side for both update and draw; the
	 * nine spark x values all start at the strike point and then spread apart.
	 */
	private float handRestX,sparkX,sparkX1,sparkX2,sparkX3,sparkX4;
	private float sparkX5,sparkX6,sparkX7,sparkX8,sparkBaseY;
	/**
	 * bannerDrift is the rotation used for the bouncing hand; handBounceY its height; touchX the
	 * tap x that the player's body and the opponent's aim follow.
	 */
	private float bannerDrift,handBounceY, touchX;
	private boolean oppTurnStarted, hitLanded, bigOpponent, playerHitDone,vibrateOn;
	private boolean oppSwinging, oppHolding, oppFastMove, throwReady, playerTurn, playerHitPhase, targetReached,playerMissed, showEffect, bonusSoundPlayed;
	private boolean bannerShown, bannerOut, swingActive, oppFromLeft, handGrabbed, handReleased, oppActive, strikeDone,oppDodges, oppMovesRight, oppMovesLeft, fastHit, hitOk;
	private boolean landSoundPlayed, oppHitPhase;
	private float playerElapsed, oppElapsed, oppHitElapsed;
	/**
	 * Both are ints, so each "+= speed * delta" casts back to int and drops the fraction: at delta
	 * 1/60 a step of 170/60 = 2.83 moves laneX by 2.
	 */
	private int laneX,bannerY;
	/**
	 * Millisecond start stamps for the two-second and one-second waits; 0 means the wait has not
	 * started yet.
	 */
	long playerStartTime,oppStartTime,strikeStartTime;
	Color savedColor;
	Random random;
	final com.badlogic.gdx.math.i tempVector = new com.badlogic.gdx.math.i();
	/**
	 * 480 by 800 viewport; the constructor shifts it so the view spans x 0..480 and y 0..800.
	 */
	OrthographicCamera camera = new OrthographicCamera(480, 800);
	Preferences prefs;
	/**
	 * Every sound is loaded in the constructor and released in dispose().
	 */
	public Sound dropSound,hitSound,missSound,eeiiiSound;
	public Sound hotSound,kwasiaSound,stretchSound,dragFallSound;
	public Sound applauseSound,starSound,cashSound,hahaSound;
	private Texture spinnersHittersTexture, items4Texture;
	private Texture items2Texture, items8Texture,items5Texture;
	private Texture items9Texture, items10Texture,levelsLogosTexture;
	private Texture  dadabaItemsTexture,niceObroniItemsTexture,oldSoldierItemsTexture;
	private TextureRegion playerBody, handSprite, bannerSprite, oppHitter, oppBodySprite;
	TextureRegion oppPortrait, burstSprite, missBurst, pillarSprite, dotSprite, wideBanner, bonusBadge;
	TextureRegion frame1, frame2, frame3, frame4, frame5, frame6, frame7, frame8, frame9, effectSprite;
	TextureRegion  playerSprite, oppSprite, oppFrontSprite, sideSprite;
	private Animation sparkAnimation;
	TextureRegion currentFrame,levelLogo;
	String playerHand, oppName;
	float screenWidth, screenHeight;


	/**
	 * Loads every sound and texture, then chooses the player and opponent sprites from prefs. An
	 * unrecognised playerHand or oppName leaves the matching regions null, and draw() reads them.
	 */
	public BattleScreen() {
		// The camera starts centred on (0,0); moving it by half the viewport puts world (0,0) at
		// the bottom-left corner.
		camera.translate(240, 400);
		camera.update();
		prefs = Gdx.app.getPreferences("com.melvetia.alikoto.settings.prefs");
		// Read once here, so a change to the vibrate setting only takes effect in a new instance.
		vibrateOn = prefs.getBoolean("vibrate", true);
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

		// Linear filtering because most regions are drawn scaled, for example at size/2.4 or
		// size/1.3.
		items4Texture = new Texture(Gdx.files.internal("data/items4.png"));
		items4Texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		items2Texture = new Texture(Gdx.files.internal("data/items2.png"));
		items2Texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		items8Texture = new Texture(Gdx.files.internal("data/items8.png"));
		items8Texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		items5Texture = new Texture(Gdx.files.internal("data/items5.png"));
		items5Texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		items9Texture = new Texture(Gdx.files.internal("data/items9.png"));
		items9Texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		items10Texture = new Texture(Gdx.files.internal("data/items10.png"));
		items10Texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		levelsLogosTexture = new Texture(Gdx.files.internal("data/levels_logos.png"));
		levelsLogosTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		spinnersHittersTexture = new Texture(Gdx.files.internal("data/spinners_hitters.png"));
		spinnersHittersTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		dadabaItemsTexture = new Texture(Gdx.files.internal("data/dadaba_items.png"));
		dadabaItemsTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		niceObroniItemsTexture = new Texture(Gdx.files.internal("data/nice_obroni_items.png"));
		niceObroniItemsTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		oldSoldierItemsTexture = new Texture(Gdx.files.internal("data/old_soldier_items.png"));
		oldSoldierItemsTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		bonusBadge= new TextureRegion(items10Texture,915,202,102,71);
		burstSprite = new TextureRegion(items9Texture,765,204,250,131);
		missBurst = new TextureRegion(items10Texture,724,600,315,141);
		handSprite=new TextureRegion(items10Texture,350,844,168,179);
		bannerSprite=new TextureRegion(items4Texture,16,457,344,114);

		frame1 = new TextureRegion(items10Texture, 330, 0, 104, 112);
		frame2 = new TextureRegion(items10Texture, 441, 0, 107, 114);
		frame3 = new TextureRegion(items10Texture, 559, 0, 116, 116);
		frame4 = new TextureRegion(items10Texture, 684, 0, 121, 118);
		frame5 = new TextureRegion(items10Texture, 816, 0, 129, 120);
		frame6 = new TextureRegion(items10Texture, 8, 115, 135, 122);
		frame7 = new TextureRegion(items10Texture, 160, 118, 136, 125);
		frame8 = new TextureRegion(items10Texture, 307, 120, 134, 126);
		frame9 = new TextureRegion(items10Texture, 461, 119, 133, 125);

		// With no stored choice the player gets "kubolor".
		playerHand = prefs.getString("playerOneHand", "kubolor");
		// get player hand graphics
		if (playerHand.equals("kubolor")) {
			playerSprite = new TextureRegion(items2Texture, 365, 685, 302, 344);
			playerBody = playerSprite;
		} else if (playerHand.equals("odeneho")) {
			playerSprite = new TextureRegion(niceObroniItemsTexture, 320, 72, 352, 145);
			playerBody = playerSprite;
		} else if (playerHand.equals("dadaba")) {
			playerSprite = new TextureRegion(dadabaItemsTexture, 10, 5, 277, 262);
			playerBody = playerSprite;
		} else if (playerHand.equals("opeimu")) {
			playerSprite = new TextureRegion(items5Texture, 318, 12, 213, 262);
			playerBody = playerSprite;
		} else if (playerHand.equals("oldSoldier")) {
			playerSprite = new TextureRegion(oldSoldierItemsTexture, 18, 864, 306, 159);
			playerBody = playerSprite;
		}

		// get opponent hand graphics
		oppName = prefs.getString("oppName", "Kofi");
		// Each opponent gets a portrait, body, hitter and front view; three of them set
		// bigOpponent, which raises the hitter higher, tilts it the other way and doubles the tilt
		// rate below.
		if (oppName.equals("Jack")) {
			oppPortrait = new TextureRegion(levelsLogosTexture,934,82,85,96);
			oppSprite = new TextureRegion(oldSoldierItemsTexture, 18, 864, 306, 159);
			oppHitter = new TextureRegion(spinnersHittersTexture, 630, 40, 332, 379);
			oppBodySprite = new TextureRegion(niceObroniItemsTexture, 320, 72, 352, 145);
			oppFrontSprite = new TextureRegion(oldSoldierItemsTexture, 36, 314, 157, 306);
		} else if (oppName.equals("Ama")) {
			oppPortrait = new TextureRegion(levelsLogosTexture,935,179,77,95);
			oppSprite = new TextureRegion(dadabaItemsTexture, 10, 5, 277, 262);
			oppHitter = new TextureRegion(spinnersHittersTexture, 292, 122, 282, 275);
			oppBodySprite = new TextureRegion(dadabaItemsTexture, 10, 5, 277, 262);
			oppFrontSprite = new TextureRegion(dadabaItemsTexture, 0, 286, 288, 267);
			hahaSound = Gdx.audio.newSound(Gdx.files.internal("data/female_haha.ogg"));
		} else if (oppName.equals("Prof. Allotey")) {
			oppPortrait = new TextureRegion(levelsLogosTexture,936,273,84,92);
			oppSprite = new TextureRegion(items2Texture, 365, 685, 302, 344);
			oppHitter = new TextureRegion(spinnersHittersTexture, 3, 46, 221, 340);
			oppBodySprite = new TextureRegion(items2Texture, 365, 685, 302, 344);
			oppFrontSprite = new TextureRegion(items2Texture, 758, 382, 224, 293);
			bigOpponent = true;
		} else if (oppName.equals("Kobby")) {
			oppPortrait = new TextureRegion(levelsLogosTexture,936,367,85,74);
			oppSprite = new TextureRegion(niceObroniItemsTexture, 320, 72, 352, 145);
			oppHitter = new TextureRegion(spinnersHittersTexture, 16, 463, 255, 332);
			oppBodySprite = new TextureRegion(niceObroniItemsTexture, 320, 72, 352, 145);
			oppFrontSprite = new TextureRegion(niceObroniItemsTexture, 40, 283, 192, 283);
		} else if (oppName.equals("Uncle Ebo")) {
			oppPortrait = new TextureRegion(levelsLogosTexture,936,441,84,85);
			oppSprite = new TextureRegion(items2Texture, 365, 685, 302, 344);
			oppHitter = new TextureRegion(spinnersHittersTexture, 3, 46, 221, 340);
			oppBodySprite = new TextureRegion(items2Texture, 365, 685, 302, 344);
			oppFrontSprite = new TextureRegion(items2Texture, 758, 382, 224, 293);
			bigOpponent = true;
		} else if (oppName.equals("Kareem")) {
			oppPortrait = new TextureRegion(levelsLogosTexture,936,527,82,85);
			oppSprite = new TextureRegion(items5Texture, 318, 12, 213, 262);
			oppHitter = new TextureRegion(spinnersHittersTexture, 639, 467, 346, 320);
			oppBodySprite = new TextureRegion(items5Texture, 318, 12, 213, 262);
			oppFrontSprite = new TextureRegion(items5Texture, 540, 0, 250, 262);
		} else if (oppName.equals("Abena")) {
			oppSprite = new TextureRegion(dadabaItemsTexture, 10, 5, 277, 262);
			oppHitter = new TextureRegion(spinnersHittersTexture, 292, 122, 282, 275);
			oppBodySprite = new TextureRegion(dadabaItemsTexture, 10, 5, 277, 262);
			oppFrontSprite = new TextureRegion(dadabaItemsTexture, 0, 286, 288, 267);
			hahaSound = Gdx.audio.newSound(Gdx.files.internal("data/female_haha.ogg"));
		} else if (oppName.equals("Kofi")) {
			oppPortrait = new TextureRegion(levelsLogosTexture,936,694,88,99);
			oppSprite = new TextureRegion(items2Texture, 365, 685, 302, 344);
			oppHitter = new TextureRegion(spinnersHittersTexture, 3, 46, 221, 340);
			oppBodySprite = new TextureRegion(items2Texture, 365, 685, 302, 344);
			oppFrontSprite = new TextureRegion(items2Texture, 758, 382, 224, 293);
			bigOpponent = true;
		} else if (oppName.equals("Shaka Zulu")) {
			oppPortrait = new TextureRegion(levelsLogosTexture,939,877,77,91);
			oppSprite = new TextureRegion(items5Texture, 318, 12, 213, 262);
			oppHitter = new TextureRegion(spinnersHittersTexture, 639, 467, 346, 320);
			oppBodySprite = new TextureRegion(items5Texture, 318, 12, 213, 262);
			oppFrontSprite = new TextureRegion(items5Texture, 540, 0, 250, 262);
		}

		// Example: a big opponent's tilt moves 0.6 degrees per frame while rising, from -90 toward
		// -160. reset() does not restore this value, so after a fake strike raises it to 2.0 or
		// 1.5 that rate stays for later turns.
		if (bigOpponent) {
			oppSpeedMul = 0.6f;
		} else {
			oppSpeedMul = 0.3f;
		}

		sideSprite = new TextureRegion(items10Texture, 856, 749, 161, 269);

		// Nine frames at 0.2 s each, played forward then back in a loop; draw() passes swingTime *
		// 2, so each frame shows for 0.1 s of real time.
		sparkAnimation = new Animation(0.2f, frame1, frame2, frame3, frame4, frame5, frame6, frame7, frame8, frame9);
		sparkAnimation.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);

		levelLogo = new TextureRegion(levelsLogosTexture, 465, 0, 160, 153);
		wideBanner = new TextureRegion(items10Texture,190,485,480,106);
		pillarSprite = new TextureRegion(items10Texture,729,749,102,208);
		dotSprite = new TextureRegion(items10Texture,684,989,30,33);

		screenWidth = Gdx.graphics.getWidth();
		screenHeight = Gdx.graphics.getHeight();


	}

	/**
	 * Advances the sparks only while swingActive. Five move left and four move right, each at its
	 * own speed, and each stops once it passes its bound beyond the 0..480 screen edge. Example:
	 * delta 0.5 moves sparkX1 from 200 to 140 and sparkX8 from 200 to 300.
	 */
	private void updateSparks(float delta) {
		if (swingActive) {
			swingTime += delta;
			if (sparkX > -150) {sparkX -= 100 * delta;}
			if (sparkX1 > -150) {sparkX1 -= 120 * delta;}
			if (sparkX2 > -180) {sparkX2 -= 160 * delta;}
			if (sparkX3 > -210) {sparkX3 -= 180 * delta;}
			if (sparkX4 > -240) {sparkX4 -= 200 * delta;}
			if (sparkX5 < 490) {sparkX5 += 100 * delta;}
			if (sparkX6 < 520) {sparkX6 += 140 * delta;}
			if (sparkX7 < 550) {sparkX7 += 180 * delta;}
			if (sparkX8 < 580) {sparkX8 += 200 * delta;}
		}
	}

	/**
	 * Needs random, which only reset() creates, so reset() must run before any hit.
	 */
	private void playRandomChant() {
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
	 * Releases every texture and sound inside one try; if one dispose throws, the ones after it
	 * are skipped and the stack trace is printed.
	 */
	public void dispose() {
		try {
			dadabaItemsTexture.dispose();
			spinnersHittersTexture.dispose();
			items2Texture.dispose();
			items4Texture.dispose();
			items5Texture.dispose();
			items8Texture.dispose();
			items9Texture.dispose();
			items10Texture.dispose();
			niceObroniItemsTexture.dispose();
			oldSoldierItemsTexture.dispose();
			levelsLogosTexture.dispose();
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

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Advances one frame by delta seconds. The lane always moves; everything else runs only while
	 * handReleased is true, so the game pauses while the player drags. listener is only used to
	 * vibrate when the opponent's strike lands.
	 */
	public void update(float delta, GameListener listener) {
		// move the lane back and forth
		if (!bannerOut) {
			// The lane sweeps from 0 to 320 and back at 170 per second, with bannerOut holding the
			// direction; with its 140 width it covers x 0..460.
			if (laneX < 320) {
				laneX += 170 * delta;
			} else {
				laneX = 320;
				bannerOut = true;
			}
		} else {
			if (laneX > 0) {
				laneX -= 170 * delta;
			} else {
				laneX = 0;
				bannerOut = false;
			}

		}

		// reset() sets handReleased, so the opponent's turn always runs; on the player's turn it
		// is false from the first grab until release().
		if (handReleased) {
			// player's turn: hand flies towards the opponent after release
			if (playerTurn) {
				// throwReady is set by release() only for releases at y 300 or higher; without it
				// the hand just falls and no sideways flight happens.
				if (throwReady) {
					// Left releases fly right by 225 and right releases fly left by 195, at 700
					// per second. Example: released at x 100 the hand stops at 325; released at
					// 400 it stops at 205. A release at exactly 240 takes neither branch and falls
					// straight down.
					if (handRestX < 240) {
						// released on the left side, move hand to the right
						if (!targetReached) {
							if (handDrawX < handRestX + 225) {
								handDrawX += 700 * delta;
							} else {
								handDrawX = handRestX + 225;
								targetReached = true;
							}
						}
					} else {
						// released on the right side, move hand to the left
						if (handRestX > 240) {
							if (!targetReached) {
								if (handDrawX > handRestX - 195) {
									handDrawX -= 700 * delta;
								} else {
									handDrawX = handRestX - 195;
									targetReached = true;
								}
							}
						}

					}

				}

				// move hand downwards
				if (handDrawY > 150) {
					// The hand falls at 1700 per second to y 150; from 450 that takes about 0.18
					// s, during which a fast-moving opponent dashes aside.
					handDrawY -= 1700 * delta;
					// oppFastMove is chosen in reset(); the dash runs at 2000 per second to x 300
					// or x 20, and strikeDone freezes the opponent once it arrives or once the
					// throw resolves.
					if (oppFastMove) {
						if (!strikeDone) {
							if (oppFromLeft) {
								if (oppX < 300) {
									oppX += 2000 * delta;
								} else {
									oppX = 300;
									strikeDone = true;
								}
							} else {
								if (oppX > 20) {
									oppX -= 2000 * delta;
								} else {
									oppX = 20;
									strikeDone = true;
								}
							}
						}

					}
					// hand runs into the moving lane on its way down
					if ((handDrawX >= laneX) && (handDrawX <= laneX + 140)
							&& (handDrawY >= 290)
							&& (handDrawY <= 354.44446f)) {
						// The band x laneX..laneX+140, y 290..354.44 is where draw() puts the lane
						// (y 290, height 64.44444), so the test matches what the player sees.
						// hitOk later makes draw() pin the hand to the lane.
						hitOk = true;
						handGrabbed = false;
						handDrawY = 400;

						// do the damage, change position of sparks
						if (throwReady) {
							effectAlpha = 1f;
							sparkX = handDrawX;
							sparkX1 = sparkX; sparkX2 = sparkX;	sparkX3 = sparkX;
							sparkX4 = sparkX; sparkX5 = sparkX;	sparkX6 = sparkX;
							sparkX7 = sparkX; sparkX8 = sparkX;
							strikeDone = true;
							swingActive = true;
							showEffect = true;
							playerTurn = false;

							// blocked by the lane, player misses
							playSound(missSound);
							playSoundWithVolume(hahaSound, 0.3f);
							playerMissed = true;
						}
					}

				} else {
					// hand reached the bottom
					handDrawY = 150;
					// Copying the landing point into handTargetX/Y lets a hand that fell without
					// throwReady be grabbed again where it lies.
					handGrabbed = false;
					handTargetY = 150;
					handTargetX = handDrawX;
					// released low enough, check whether the opponent was hit
					if (throwReady) {
						effectAlpha = 1f;
						sparkX = handDrawX;
						sparkX1 = sparkX;
						sparkX2 = sparkX;
						sparkX3 = sparkX;
						sparkX4 = sparkX;
						sparkX5 = sparkX;
						sparkX6 = sparkX;
						sparkX7 = sparkX;
						sparkX8 = sparkX;
						strikeDone = true;
						swingActive = true;
						showEffect = true;
						playerTurn = false;

						// The window runs from oppX + 20 to the drawn width of oppBodySprite (the
						// same d() / 2.4f value that draw() uses) minus 15. Example: oppX 100 and
						// a drawn width of 147 accept landings from x 120 to 232.
						if ((handDrawX >= oppX + 20)
								&& (handDrawX <= (oppX + (oppBodySprite.d() / 2.4f)) - 15)) {
							playerHitPhase = true;
							playSound(hitSound);

							// if it is not fastHit, pick a random effect
							if (!fastHit) {
								playRandomChant();
								switch (random.nextInt(3)) {
								case 0:
									effectSprite = new TextureRegion(
											items9Texture, 752, 774, 277, 131);
									break;
								case 1:
									effectSprite = new TextureRegion(
											items9Texture, 2, 749, 263, 131);
									break;
								case 2:
									effectSprite = new TextureRegion(
											items9Texture, 745, 625, 299, 145);
									break;
								}

								// Health is floored at 0. Example: 30 minus 55 gives -25, which
								// becomes 0.
								if (GameScreen.oppHealth > 0) {
									GameScreen.oppHealth -= 55;
								}
								if (GameScreen.oppHealth < 0) {
									GameScreen.oppHealth = 0;
								}
								// The session score lives in GameScreen; the "score" pref is a
								// running total kept across games and flushed on every hit.
								GameScreen.playerScore = GameScreen.playerScore + 5;

								prefs.putInteger("score",
										prefs.getInteger("score", 0) + 5)
										.flush();

								// bonus banner
								handBounceY = handDrawY;
							} else {

								if (GameScreen.oppHealth > 0) {
									GameScreen.oppHealth -= 10;
								}
								if (GameScreen.oppHealth < 0) {
									GameScreen.oppHealth = 0;
								}

								GameScreen.playerScore = GameScreen.playerScore + 1;

								prefs.putInteger("score",
										prefs.getInteger("score", 0) + 1)
										.flush();

								// bonus banner
								handBounceY = handDrawY;

								// The weaker hit always uses this one effect sprite, and clearing
								// fastHit here leaves release() to decide it again for the next
								// throw.
								effectSprite = new TextureRegion(items10Texture,
										481, 626, 232, 133);
								fastHit = false;
							}
						} else {
							// miss hit
							playSound(missSound);
							// The laugh plays at 30% volume over the miss sound.
							playSoundWithVolume(hahaSound, 0.3f);
							playerMissed = true;
						}
					}
				}
			}

			// fade in hand
			if (playerTurn) {
				// Fades in at 0.5 per second, so from 0 the hand is fully opaque after 2 s unless
				// a drag sets it to 1 first.
				if (handAlpha < 1f) {
					handAlpha += 0.5f * delta;
				}
				if (handAlpha > 1f) {
					handAlpha = 1f;
				}

			}

			// bannerY starts at 400 from reset() and rises at 600 per second; at 500 a two-second
			// wait starts before the turn ends.
			if (playerHitPhase) {

				if (bannerY < 500) {
					bannerY += 600 * delta;
				} else {
					// reset banner position
					bannerY = 500;

					// go into bonus/celebration phase
					if (playerStartTime == 0) {
						// The stamp is taken once, when the banner arrives; clearing it back to 0
						// at the end lets the next phase start a fresh wait.
						playerStartTime = TimeUtils.millis();
					}

					playerElapsed = (TimeUtils.millis() - playerStartTime) / 1000f;

					// The block below clears playerHitPhase as soon as 2 s pass, so in practice
					// this runs only on that same frame: the star sound and hiding the effect
					// happen together at the two-second mark.
					if (playerElapsed >= 2 && playerElapsed < 3) {
						if (!bonusSoundPlayed) {
							playSound(starSound);
							bonusSoundPlayed = true;
						}
						showEffect = false;
					}

					if (playerElapsed >= 2f) {
						playerStartTime = 0;
						// reset all tracking parameters
						playerHitPhase = false;
						throwReady = false;
						targetReached = false;
						swingActive = false;

						// A hit that drains the opponent to 0 ends the game as a win instead of
						// passing the turn.
						if (GameScreen.oppHealth <= 0) {
							GameScreen.playerWon = true;
							// player win celebration
							playSound(applauseSound);
						} else {
							// Each side records its own level-complete flag. On this path
							// isPlayerStartLevelTwo is stored as false; the matching path after
							// the opponent's hit stores true. Both branches end the turn and flip
							// GameScreen.levelFourMode.
							prefs.putBoolean("playerCompleteLevelFour",true).flush();
							// Once both sides' completion flags are true, both are cleared and the
							// current scores and health are stored under the "current…" keys so
							// the game can resume from them.
							if (prefs.getBoolean("oppCompleteLevelFour")) {
								prefs.putBoolean("oppCompleteLevelFour", false);
								prefs.putBoolean("playerCompleteLevelFour", false);
								prefs.putBoolean("isPlayerStartLevelTwo", false);
								// save current level & scores to resume after level completion
								prefs.putInteger("currentPlayerScore", GameScreen.playerScore);
								prefs.putInteger("currentOppScore", GameScreen.oppScore);
								prefs.putFloat("currentPlayerHealth", GameScreen.playerHealth);
								prefs.putFloat("currentOppHealth", GameScreen.oppHealth);
								prefs.flush();
								GameScreen.inGame = true;
								GameScreen.levelFourMode = !GameScreen.levelFourMode;

							} else {
								GameScreen.inGame = true;
								GameScreen.levelFourMode = !GameScreen.levelFourMode;
							}
						}

					}
				}

				// animate the hand bouncing up and back down
				if (!bannerShown) {
					// handBounceY is the height of the bouncing hand. It starts at the
					// landing y, rises at 500 per second to 800, then drops at 1800 per second to
					// 100. bannerDrift turns the hand one degree per frame.
					if (handBounceY < 800) {
						// The hand rises from its landing height of 150 to 800 at 500 per second,
						// about 1.3 s, so at 60 fps bannerDrift goes from -60 to about -138;
						// draw() only rotates the hand for right-side releases.
						bannerDrift -= 1f;
						handBounceY += 500 * delta;
					} else {
						// top reached, start falling back
						handDrawX = 270;
						handBounceY = 800;
						bannerShown = true;
					}
				} else {
					if (handBounceY > 100) {
						handBounceY -= 1800 * delta;
					} else {
						handBounceY = 100;
						// play landing sound once
						if (!landSoundPlayed) {
							playSound(missSound);
							landSoundPlayed = true;
						}

						// fade out banner
						if (bannerAlpha > 0) {
							// The step is per frame, not per second: from 1 the banners need 200
							// frames, about 3.3 s at 60 fps, to vanish.
							bannerAlpha -= 0.005f;
						}
						if (bannerAlpha < 0) {
							bannerAlpha = 0;
						}
					}
				}
			} else {
				// check if player missed, slow step to next turn
				if (playerMissed) {
					// A miss raises the banner faster, at 1600 per second, then waits 2 s, puts
					// the hand back at y 150 and ends the turn.
					if (bannerY < 500) {
						bannerY += 1600 * delta;
					} else {
						// reset banner position
						bannerY = 500;

						// after 2 seconds, go to opponent's turn
						if (playerStartTime == 0) {
							playerStartTime = TimeUtils.millis();
						}

						playerElapsed = (TimeUtils.millis() - playerStartTime) / 1000f;
						if (playerElapsed > 2) {
							showEffect = false;
							playerStartTime = 0;
							playerMissed = false;
							playerTurn = true;
							throwReady = false;
							targetReached = false;
							swingActive = false;
							handTargetY = 150;
							handDrawY = 150;

							// hide swipe trail
							swipeX = -1000;
							swipeY = -1000;

							// back to opponent's turn to try
							GameScreen.inGame = true;
							GameScreen.levelFourMode = !GameScreen.levelFourMode;
						}
					}
				}
			}

			// follow the side of the screen that was tapped
			if (oppActive && oppTurnStarted) {
				// The player's body chases touchX at 2500 per second, about 42 per frame at 60
				// fps, and stops 5 short on the left or 20 short on the right. Example: a tap at
				// 300 from 145 stops at 280 after about four frames. The clamp below runs after
				// the move, so the first frame chases the raw tap.
				if (oppMovesLeft) {
					if (oppHandX > touchX - 5) {
						oppHandX -= 2500 * delta;
					} else {
						oppHandX = touchX - 5;
					}
				} else if (oppMovesRight) {
					if (oppHandX < touchX - 20) {
						oppHandX += 2500 * delta;
					} else {
						oppHandX = touchX - 20;
					}
				}
				if (touchX < -5) {
					touchX = -5;
				}
				if (touchX > 350) {
					touchX = 350;
				}
			}

			// opponent's turn
			if (oppActive) {
				// The hitter rises at oppSpeed; with the reset() speed of 80 it climbs from 300 to
				// 430 in about 1.6 s, or to 580 in 3.5 s for a big opponent, while the tilt turns
				// toward -50 or -160.
				if (!oppSwinging) {
					hitLanded = false;
					if ((bigOpponent && oppY < 580)
							|| (!bigOpponent && oppY < 430)) {
						oppY += oppSpeed * delta;
						// rotate hand arm
						if (!bigOpponent) {
							if (oppTilt < -50) {
								oppTilt += oppSpeedMul;
							}
						} else {
							if (oppTilt > -160) {
								oppTilt -= oppSpeedMul;
							}
						}
					} else {// hitter fully raised

						// The strike waits until the opponent body is at least 50 clear of the
						// lane on either side; with laneX 100 it holds while oppBodyX lies between
						// 50 and 290, and it retests every frame because oppSwinging stays false.
						if ((oppBodyX < (laneX - 50))
								|| (oppBodyX > (laneX + 140 + 50))) {
							oppSwinging = true;
							// opponent may only fake a strike while the player has not tapped yet
							if (oppTurnStarted || random.nextInt(2) != 0) {
								oppHolding = false;
							} else {
								oppDodges = true;
							}

							// The aim is taken from touchX and stored in oppTargetX before the
							// clamp, so only the drawn body is kept at x 170 or more. At 700 per
							// second the hitter falls from 430 to 150 in 0.4 s.
							oppBodyX = touchX;
							oppTargetX = oppBodyX;
							if (oppBodyX < 170) {
								oppBodyX = 170;
							}
							oppSpeed = 700; // fast hit
						} else {

							oppHolding = true;
						}
					}

				} else {
					// A fake strike stops at y 300, waits 1 s, laughs, and lets the hitter rise
					// again. oppSpeed stays at 700 and the tilt rate is raised, so the next rise
					// is much quicker.
					if (oppDodges) {
						// fake strike
						if (oppY > 300) {
							oppY -= oppSpeed * delta;
							// These tilt steps are per frame, 2 degrees toward -90 or 3 degrees
							// toward -40.
							if (!bigOpponent) {
								if (oppTilt > -90) {
									oppTilt -= 2;
								}
							} else {
								if (oppTilt < -40) {
									oppTilt += 3;
								}
							}
						} else {
							oppY = 300;

							if (strikeStartTime == 0) {
								strikeStartTime = TimeUtils.millis();
							}
							oppHitElapsed = (TimeUtils.millis() - strikeStartTime) / 1000f;
							if (oppHitElapsed >= 1) {
								strikeStartTime = 0;
								oppHitElapsed = 0;
								// reset parameters
								oppTilt = -90;
								if (bigOpponent) {
									oppSpeedMul = 2.0f;
								} else {
									oppSpeedMul = 1.5f;
								}
								oppSwinging = false;
								oppDodges = false;
								playSoundWithVolume(hahaSound, 0.3f);
							}
						}

					} else {
						if (!oppHolding) {
							if (oppY > 150) {// drop animation
								oppY -= oppSpeed * delta;
								// follow the target while striking
								if ((oppY >= 230) && (oppY <= 330)) {
									// update opponent hit x position
									oppBodyX = touchX;
									// The aim copies touchX only while the hitter is between
									// heights 230 and 330. A tap after it falls below 230 still
									// moves the player's body but leaves oppTargetX where it was,
									// which is how a late tap can dodge.
									oppHitX = touchX;
									oppTargetX = oppBodyX;
									if (oppBodyX < 170) {
										oppBodyX = 170;
									}
								}
							} else {// strike lands
								// Landing stops the fall by setting oppHolding and starts the
								// sparks from the player's body x.
								oppY = 150;
								oppHolding = true;
								// start sparks
								sparkX = oppHandX;
								sparkX1 = sparkX;
								sparkX2 = sparkX;
								sparkX3 = sparkX;
								sparkX4 = sparkX;
								sparkX5 = sparkX;
								sparkX6 = sparkX;
								sparkX7 = sparkX;
								sparkX8 = sparkX;
								swingActive = true;
								// check if hit

								if ((oppTargetX >= oppHandX)
										&& (oppTargetX <= oppHandX
												+ playerBody.d() / 2.4f)) {
									// The strike hits when oppTargetX lies between oppHandX and
									// oppHandX plus playerBody's drawn width (d() / 2.4f, as in
									// draw()). Example: with no tap, touchX and oppHandX both stay
									// 145, so the target 145 is inside and the strike hits.
									playSound(hitSound);
									playRandomChant();
									// The device only vibrates when the pref read in the
									// constructor allows it.
									if (vibrateOn) {
										listener.vibrate();
									}
									hitLanded = true;
									playerHitDone = true;

									if (GameScreen.playerHealth < 0) { // damage the player
										GameScreen.playerHealth += 55;
									}

									if (GameScreen.playerHealth > 0) {
										GameScreen.playerHealth = 0;
									}

									// The opponent's score is only kept in GameScreen; unlike the
									// player's it is not added to the "score" pref.
									GameScreen.oppScore = GameScreen.oppScore + 5;
									// no more taps this turn
									oppTurnStarted = true;

									switch (random.nextInt(3)) {
									case 0:
										effectSprite = new TextureRegion(
												items9Texture, 752, 774, 277,
												131);
										break;
									case 1:
										effectSprite = new TextureRegion(
												items9Texture, 2, 749, 263, 131);
										break;
									case 2:
										effectSprite = new TextureRegion(
												items9Texture, 745, 625, 299,
												145);
										break;
									}
								} else {
									// opponent missed
									oppY = 40;
									// Dropping oppY to 40 puts the hitter below the 220 draw
									// threshold, so draw() shows the hand sprite. The player gets
									// 2 points, stored in the pref total as well.
									playSound(missSound);
									oppHitPhase = true;
									GameScreen.playerScore = GameScreen.playerScore + 2; // player bonus for the opponent's miss
									prefs.putInteger("score", prefs.getInteger("score", 0)	+ 2).flush();
								}
							}
						}
					}
				}

				// The same rise-then-fall bounce as the player's hit, using the same fields; here
				// the hand drops at a fixed x of 50 and the sparks stop when it lands.
				if (hitLanded) {
					if (!bannerShown) {
						if (handBounceY < 800) {
							bannerDrift -= 1f;
							handBounceY += 500 * delta;
						} else {
							// top reached, start falling back
							oppHitX = 50;
							handBounceY = 800;
							bannerShown = true;
						}
					} else {
						if (handBounceY > 100) {
							handBounceY -= 1800 * delta;
						} else {
							handBounceY = 100;
							swingActive = false;
							// play landing sound once
							if (!landSoundPlayed) {
								playSound(missSound);
								landSoundPlayed = true;
							}

							// fade out banner
							if (bannerAlpha > 0) {
								bannerAlpha -= 0.005f;
							}
							if (bannerAlpha < 0) {
								bannerAlpha = 0;
							}
						}
					}

				}

			}
			// After the opponent hits, the banner rises to 500, then a two-second wait decides
			// between a loss and passing the turn.
			if (playerHitDone) {// set when the opponent hits the player

				if (bannerY < 500) {
					bannerY += 600 * delta;
				} else {
					// reset banner position
					bannerY = 500;

					// check whether the player has already completed the
					// level as well
					if (oppStartTime == 0) {
						oppStartTime = TimeUtils.millis();
					}

					oppElapsed = (TimeUtils.millis() - oppStartTime) / 1000f;
					if (oppElapsed >= 2f) {
						oppStartTime = 0;
						oppElapsed = 0;

						if (GameScreen.playerHealth >= 0) {// player's health used up, opponent wins
							GameScreen.playerLost = true;
						} else {
							// The mirror of the player's path: this side's flag is set, and when
							// the player's flag is already set both are cleared and the scores and
							// health are stored.
							prefs.putBoolean("oppCompleteLevelFour",true).flush();
							if (prefs.getBoolean("playerCompleteLevelFour")) {
								prefs.putBoolean("playerCompleteLevelFour",
										false).flush();
								prefs.putBoolean("oppCompleteLevelFour", false)
										.flush();
								prefs.putBoolean("isPlayerStartLevelTwo", true);
								// save current level & scores to resume after
								// level completion
								prefs.putInteger("currentPlayerScore", GameScreen.playerScore);
								prefs.putInteger("currentOppScore", GameScreen.oppScore);
								prefs.putFloat("currentPlayerHealth",
										GameScreen.playerHealth);
								prefs.putFloat("currentOppHealth",
										GameScreen.oppHealth);
								prefs.flush();
								GameScreen.inGame = true;
								GameScreen.levelFourMode = !GameScreen.levelFourMode;
							} else {
								GameScreen.inGame = true;
								GameScreen.levelFourMode = !GameScreen.levelFourMode;
							}
						}
					}
				}
			} else if (oppHitPhase) {
				// animate banner before the next turn
				if (bannerY < 500) {
					// After a miss the star sound plays once the banner reaches 500; two seconds
					// later oppActive is cleared, which stops the opponent's update and drawing,
					// and the turn passes.
					bannerY += 600 * delta;
				} else {
					if (!bonusSoundPlayed) {
						playSound(starSound);
						bonusSoundPlayed = true;
					}

					// start timer
					if (oppStartTime == 0) {
						oppStartTime = TimeUtils.millis();
					}

					oppElapsed = (TimeUtils.millis() - oppStartTime) / 1000f;

					if (oppElapsed >= 2f) {
						// reset all tracking parameters
						oppHitPhase = false;
						oppActive = false;
						bannerY = 500;
						oppStartTime = 0;
						oppElapsed = 0;
						swingActive = false;
						GameScreen.inGame = true;
						GameScreen.levelFourMode = !GameScreen.levelFourMode;
					}
				}
			}

			// fade-out swipe trail
			if (playerHitPhase || playerMissed) {
				// The step is per frame: from 1 the trail fades out in about 91 frames, roughly
				// 1.5 s at 60 fps.
				if (effectAlpha > 0) {
					effectAlpha -= 0.011f;
				}
				if (effectAlpha < 0) {
					effectAlpha = 0;
				}

			}
			// Sparks advance after the phase logic, so sparks started this frame already move once
			// before they are drawn.
			updateSparks(delta);
		}
	}

	/**
	 * All sounds go through these two methods, so the GameScreen.soundEnabled switch applies everywhere.
	 */
	public void playSound(Sound sound) {
		if (GameScreen.soundEnabled) {
			sound.play(1.0f);
		}
	}

	/**
	 * Like playSound, but with a caller-chosen volume; the laughs and the drag sound use 0.3.
	 */
	public void playSoundWithVolume(Sound sound, float volume) {
		if (GameScreen.soundEnabled) {
			sound.play(volume);
		}
	}


	/**
	 * Must be called between the batch's begin and end. The player's-turn scene draws when
	 * levelFourMode is set and the opponent's scene when oppActive is set; the sparks and the lane
	 * come last, so the lane lies on top of everything.
	 */
	public void draw(SpriteBatch spriteBatch, TextureRegion lane) {
		if (GameScreen.levelFourMode) {

			// player's turn: draw opponent and hand
			if (playerTurn) {
				// draw base under opponent
				spriteBatch.draw(lane, oppX - 50, 100, 252, 96.666664f);

				// The body sits at y 140 on a lane base drawn at y 100.
				spriteBatch.draw(oppBodySprite, oppX, 140, oppBodySprite.d() / 2.4f,oppBodySprite.e() / 2.4f);

				// draw released hand
				if (handReleased) {
					// Alpha is changed through the batch tint and then set back to 1, not to the
					// saved alpha.
					savedColor = spriteBatch.getColor();

					spriteBatch.setColor(savedColor.r, savedColor.g,
							savedColor.b, handAlpha);
					// The Texture draw with flipX true uses the same rectangles as sideSprite and
					// handSprite, so left-side throws show those images mirrored. The handle
					// height handDrawY - swipeY stretches it from the release point up to the
					// hand.
					if (handRestX < 240) {
						// draw handle
						spriteBatch.draw(items10Texture, swipeX, swipeY, 130,
								handDrawY - swipeY, 856, 749, 161, 269, true,
								false);
						// swipe hand
						spriteBatch.draw(items10Texture, handDrawX - 70,
								handDrawY - 70, 112.0f, 119.333336f, 350, 844,
								168, 179, true, false);
					} else {
						// draw handle
						spriteBatch.draw(sideSprite, swipeX - 200, swipeY, 130,
								handDrawY - swipeY);
						// swipe hand
						spriteBatch.draw(handSprite, handDrawX - 70,
								handDrawY - 70, 112.0f, 119.333336f);
					}

					spriteBatch.setColor(savedColor.r, savedColor.g,
							savedColor.b, 1f);
				} else {
					// While dragging, the hand sits at the drag point, mirrored on the left half
					// of the screen.
					if (handTargetX < 240) {
						spriteBatch.draw(items10Texture, handTargetX - 70,
								handTargetY - 70, 112.0f, 119.333336f, 350, 844,
								168, 179, true, false);
					} else {
						spriteBatch.draw(handSprite, handTargetX - 70,
								handTargetY - 70, 112.0f, 119.333336f);
					}
				}

			}

			// draw hand swipes through opponent
			if (playerHitPhase || playerMissed) {// flash fades
				savedColor = spriteBatch.getColor();

				// The trail uses effectAlpha, which update() lowers each frame during both
				// outcomes.
				spriteBatch.setColor(savedColor.r, savedColor.g, savedColor.b,
						effectAlpha);
				if (handRestX < 240) {// released on the left, swipe from left
					// draw handle
					spriteBatch.draw(items10Texture, swipeX, swipeY, 130,
							handDrawY - swipeY, 856, 749, 161, 269, true, false);
				} else {// released on the right, swipe from right
					// draw handle
					spriteBatch.draw(sideSprite, swipeX - 200, swipeY, 130,
							handDrawY - swipeY);
				}

				spriteBatch.setColor(savedColor.r, savedColor.g, savedColor.b,
						1f);

				// draw opponent after swipe and in hit
				spriteBatch.draw(oppBodySprite, oppX, 130, oppBodySprite.d() / 2.4f, oppBodySprite.e() / 2.4f);

				if (playerHitPhase) {
					if (handRestX < 240) {
						// pull player hand
						spriteBatch.draw(items10Texture, handDrawX - 70,
								handBounceY, 112.0f, 119.333336f, 350, 844, 168,
								179, true, false);
					} else {
						// Only right-side hits rotate the hand, by bannerDrift around (84, 89.5).
						spriteBatch.draw(handSprite, handDrawX - 70, handBounceY,
								84, 89.5f, 119.333336f, 112.0f, 1, 1, bannerDrift,
								false);
					}

					if (bannerAlpha > 0) {
						savedColor = spriteBatch.getColor();
						spriteBatch.setColor(savedColor.r, savedColor.g,
								savedColor.b, bannerAlpha);

						// Five copies of the banner are spread around oppX, all faded together by
						// bannerAlpha.
						spriteBatch.draw(bannerSprite, 30 + oppX, 171, 172, 57);
						spriteBatch.draw(bannerSprite, 200 + oppX, 150, 98.28571f,32.57143f);
						spriteBatch.draw(bannerSprite, oppX - 80, 150, 98.28571f, 32.57143f);
						spriteBatch.draw(bannerSprite, 240 + oppX, 250, 98.28571f,32.57143f);
						spriteBatch.draw(bannerSprite, oppX - 160, 250, 98.28571f,32.57143f);

						spriteBatch.setColor(savedColor.r, savedColor.g,
								savedColor.b, 1);
					}

					// showEffect is cleared at the two-second mark of the hit phase, which removes
					// the effect before the turn passes.
					if (showEffect) {
						// draw damage effect
						spriteBatch.draw(effectSprite, 140, bannerY,
								effectSprite.d() / 1.3f, effectSprite.e() / 1.3f);
					}
				} else {
					if (playerMissed) {
						if (hitOk) {// hand stuck on the lane
							// draw() itself writes handDrawX here, so a hand blocked by the lane
							// rides along with it while the miss plays out.
							handDrawX = laneX + 100;
						}

						if (handRestX < 240) {
							// pull player hand
							spriteBatch.draw(items10Texture, handDrawX - 70,
									handDrawY - 70, 93.333336f,
									99.44445f, 350, 844, 168, 179,
									true, false);
						} else {
							spriteBatch.draw(handSprite, handDrawX - 70,
									handDrawY - 70, 93.333336f,
									99.44445f);
						}

						if (showEffect) {
							spriteBatch.draw(burstSprite, 140, bannerY,192.3077f,100.76923f);
						}

					}
				}
			}

		}
		// opponent's turn: draw player target and opponent's strike
		if (oppActive) {
			// draw bg
			spriteBatch.draw(lane, oppHandX - 50, 100, 252, 96.666664f);

			// draw player, only target, removing hand
			spriteBatch.draw(playerBody, oppHandX, 140,playerBody.d() / 2.4f, playerBody.e() / 2.4f);
			
			// After a landed hit the opponent's front view stays up while the hand bounces at
			// oppHitX and handBounceY.
			if (hitLanded) {
				// if opponent already hit banner
				if (bannerAlpha > 0) {// draw hit banner
					savedColor = spriteBatch.getColor();
					spriteBatch.setColor(savedColor.r, savedColor.g, savedColor.b, bannerAlpha);
					
				    spriteBatch.draw(bannerSprite,30+oppX, 171, 172, 57);
					spriteBatch.draw(bannerSprite, 200 + oppX, 150, 98.28571f,32.57143f);
					spriteBatch.draw(bannerSprite, oppX-80, 150, 98.28571f,32.57143f);
					spriteBatch.draw(bannerSprite, 240 + oppX, 250, 98.28571f,32.57143f);
					spriteBatch.draw(bannerSprite, oppX-160, 250, 98.28571f,32.57143f);
					
					spriteBatch.setColor(savedColor.r, savedColor.g, savedColor.b, 1);
				}
				
				spriteBatch.draw(oppFrontSprite, oppBodyX - 150, 280,
						oppFrontSprite.d() / 2, oppFrontSprite.e() / 2);
				// draw opp hand
				spriteBatch.draw(handSprite, oppHitX, handBounceY,
						98.823524f, 105.29411f);
			} else {
				// Above height 220 the raised hitter is drawn rotated by oppTilt; once it falls
				// below 220, the hand sprite and the front view are drawn instead.
				if (oppY > 220) {
					spriteBatch.draw(oppHitter, oppBodyX - 150, 100 + oppY,
							oppHitter.d() / 2.0f, 0f, oppHitter.e() / 2.0f,
							oppHitter.d() / 2.0f, 1, 1, oppTilt, false);
				} else {
					spriteBatch.draw(handSprite, oppBodyX - 30, 100 + oppY,
							112, 0f, 105.29411f, 98.823524f, 1, 1, oppTilt,
							false);
					spriteBatch.draw(oppFrontSprite, oppBodyX - 150, 280,
							oppFrontSprite.d() / 2, oppFrontSprite.e() / 2);
				}
			}

			// After either outcome the front view is drawn and a burst rises with bannerY:
			// missBurst for a miss, otherwise the random effectSprite picked at the hit.
			if (playerHitDone || oppHitPhase) {
				// opponent hit the player or missed
				spriteBatch.draw(oppFrontSprite, oppBodyX - 150, 280,
						oppFrontSprite.d() / 2, oppFrontSprite.e() / 2);

				if (oppHitPhase) {// opponent missed
					spriteBatch.draw(missBurst, 140, bannerY, 225, 100.71429f);
				} else if(playerHitDone) {// opponent hit the player
					spriteBatch.draw(effectSprite, 140, bannerY,effectSprite.d() / 1.3f, effectSprite.e() / 1.3f);
				}

			}
		}
		// draw sparks
		if (swingActive) {
			// Two bright sparks at 0.65 alpha sit at sparkX and 42 to its left; the eight
			// spreading ones at 0.35 alpha are stacked 20 to 35 above sparkBaseY, which reset()
			// sets to 90.
			savedColor = spriteBatch.getColor();

			spriteBatch.setColor(savedColor.r, savedColor.g, savedColor.b, 0.65f);

			// Doubling swingTime plays the animation at twice its stored speed; the looping flag
			// keeps the ping-pong mode set in the constructor.
			currentFrame = sparkAnimation.getKeyFrame(swingTime * 2, true);

			spriteBatch.draw(currentFrame, sparkX, sparkBaseY,
					(currentFrame.d() / 1.1f), (currentFrame.e() / 1.1f));

			spriteBatch.draw(currentFrame, sparkX - 42, sparkBaseY,
					(currentFrame.d() / 1.1f), (currentFrame.e() / 1.1f));

			spriteBatch.setColor(savedColor.r, savedColor.g, savedColor.b, 0.35f);

			spriteBatch.draw(currentFrame, sparkX1, 20 + sparkBaseY,currentFrame.d(), currentFrame.e());
			spriteBatch.draw(currentFrame, sparkX2, 25 + sparkBaseY,currentFrame.d(), currentFrame.e());
			spriteBatch.draw(currentFrame, sparkX3, 30 + sparkBaseY,currentFrame.d(), currentFrame.e());
			spriteBatch.draw(currentFrame, sparkX4, 35 + sparkBaseY,currentFrame.d(), currentFrame.e());

			spriteBatch.draw(currentFrame, sparkX5, 20 + sparkBaseY,currentFrame.d(), currentFrame.e());
			spriteBatch.draw(currentFrame, sparkX6, 25 + sparkBaseY,currentFrame.d(), currentFrame.e());
			spriteBatch.draw(currentFrame, sparkX7, 30 + sparkBaseY,currentFrame.d(), currentFrame.e());
			spriteBatch.draw(currentFrame, sparkX8, 35 + sparkBaseY,currentFrame.d(), currentFrame.e());
			spriteBatch.setColor(savedColor.r, savedColor.g, savedColor.b, 1f);
		}
		// The lane is drawn at y 290 with height 64.44444, the same band update() tests for
		// blocking the thrown hand.
		spriteBatch.draw(lane, laneX,290,140,64.44444f);//draw lane sprite

	}

	/**
	 * Only the first qualifying tap of an opponent's turn counts, because it sets oppTurnStarted.
	 * That blocks further taps, rules out a fake strike and starts the body chase. A tap needs
	 * point.b below 250; point.a below 240 sets the left mover, above 240 the right mover, and
	 * exactly 240 is ignored.
	 */
	public void touchDown(com.badlogic.gdx.math.i point) {
		if (oppActive && !oppTurnStarted) {
			// detect point of tap on screen
			if (point.a < 240 && point.b < 250) {
				oppMovesLeft = true;
				oppMovesRight = false;
				touchX = point.a;
				oppTurnStarted = true;
			} else if (point.a > 240 && point.b < 250) {
				oppMovesRight = true;
				oppMovesLeft = false;
				touchX = point.a;
				oppTurnStarted = true;
			}
		}
	}

	/**
	 * Prepares one turn. It creates the random source used by every later random choice, starts
	 * the hand transparent at (400, 150) and the banner at 400, and sets handReleased so update()
	 * runs before any drag. levelFourMode decides whose turn it is.
	 */
	public void reset() {
		random = new Random();
		hitOk = false;

		// opponent move side
		oppMovesRight = false;
		oppMovesLeft = false;
		oppHitPhase = false;
		oppActive = false;
		strikeDone = false;
		oppTurnStarted = false;
		handGrabbed = false;
		fastHit = false;
		playerHitDone = false;

		
		oppBodyX = 145;
		oppY = 300;
		oppTilt = -90;

		// report hand release as done
		handReleased = true;
		handAlpha = 0;
		bannerAlpha = 1f;
		effectAlpha = 0f;

		// player final handPosition
		handTargetX = 400;
		handTargetY = 150;

		// player drawn handPosition
		handDrawX = 400;
		handDrawY = 150;
		bannerY = 400;

		oppHandX = 145;
		touchX = 145;
		handBounceY = 150;

		// opponent starts from random part of screen
		int dir = random.nextInt(3);
		oppFromLeft = false;
		switch (dir) {
		case 0:
			oppX = 100;
			oppFromLeft = true;
			break;
		case 1:
			oppX = 150;
			if (random.nextInt(2) == 0) {
				oppFromLeft = true;
			}
			break;
		case 2:
			oppX = 300;
			handTargetX = 100;
			handDrawX = 100;
			break;

		}

		oppSpeed = 80;

		// hide swipe trail
		swipeX = -1000;
		oppSwinging = false;
		oppHolding = false;
		hitLanded = false;

		// time for player phases
		playerStartTime = 0;
		playerElapsed = 0;

		// time for opponent phases
		oppStartTime = 0;
		oppElapsed = 0;

		bannerDrift = -60;
		sparkBaseY = 90;
		playerTurn = false;
		playerHitPhase = false;
		throwReady = false;
		targetReached = false;
		showEffect = false;
		bonusSoundPlayed = false;
		bannerShown = false;
		landSoundPlayed = false;
		swingActive = false;
		oppDodges = false;

		if (GameScreen.levelFourMode) {// player's turn
			playerTurn = true;
			// randomly decide whether the opponent moves quickly
			if (random.nextInt(2) == 0) {
				oppFastMove = true;
			} else {
				oppFastMove = false;
			}
		} else {
			oppActive = true;
		}

	}

	public void touchDragged(com.badlogic.gdx.math.i point) {
		if (playerTurn) {
			if (!handGrabbed) {
				// A first drag grabs the hand only within a box from 100 before to 110 past its
				// point. Example: with the hand at (400, 150) the box spans x 300..510 and y
				// 50..260.
				if (point.a >= (handTargetX - 100)
						&& point.a <= (handTargetX + 110)
						&& point.b >= (handTargetY - 100)
						&& point.b <= (handTargetY + 110)) {
					handGrabbed = true;
					handReleased = false;
					handTargetX = point.a;
					handTargetY = point.b;

					// The clamp keeps the grabbed hand inside x 70..452.
					if (handTargetX < 70) {
						handTargetX = 70;
					}
					if (handTargetX > 452) {
						handTargetX = 452;
					}
					if (handAlpha < 1) {
						handAlpha = 1;
					}
				}
			} else {
				// Once grabbed the hand follows every drag with no box test, and clearing
				// handReleased keeps update() paused.
				handReleased = false;
				handTargetX = point.a;
				handTargetY = point.b;

				if (handTargetX < 70) {
					handTargetX = 70;
				}
				if (handTargetX > 452) {
					handTargetX = 452;
				}
				if (handAlpha < 1) {
					handAlpha = 1;
				}

				// The stretch sound plays whenever the truncated y is a multiple of 20. Example:
				// 320 plays and 321 does not; several drag events at the same y each play it.
				if (((int) handTargetY) % 20 == 0) {
					playSound(stretchSound);// launch sound at certain y
											// coordinates
				}

			}

		}
	}

	/**
	 * Ends a drag that grabbed the hand. The release point becomes the flight start and handRestX,
	 * which decides the throw's side; update() resumes because handReleased is set again.
	 */
	public void release() {
		if (playerTurn) {
			if (handGrabbed) {
				handReleased = true;
				handDrawX = handTargetX;
				handDrawY = handTargetY;
				handRestX = handDrawX;
				swipeX = handRestX;
				swipeY = handDrawY;
				// Releases below 400 push the trail origin outward. Example: a release at (300,
				// 350) puts swipeX at 450, and one at (200, 350) puts it at 60.
				if (swipeY < 400) {
					// create swipe
					if (swipeX > 240) {
						swipeX += 150;
					} else {
						swipeX -= 140;
					}
				}

				// Release height decides the outcome. Below 300 the hand just drops back and
				// nothing is scored. From 300 up to 450, throwReady and fastHit are both set,
				// giving the weaker hit (10 damage, 1 point). From 450 up, a throw gives the full
				// hit (55 damage, 5 points). Each release sets or clears fastHit by its height.
				if (handTargetY >= 300) {// released far enough to throw
					throwReady = true;
				}

				if (handTargetY < 450) {
					fastHit = true;
				} else {
					fastHit = false;
				}
				// The drag-fall sound plays on every release of a grabbed hand, even one too low
				// to throw.
				playSoundWithVolume(dragFallSound, 0.3f);
			}
		}
	}
}
