/*
 * Runs one exchange of a two-player match on a fixed 480 by 800 camera. The constructor loads
 * sounds and picks texture regions from the stored hand names; reset() sets up a fresh turn; the
 * touch handlers let the player drag and release the ball; update() advances the drop, the
 * opponent strike and the result banners each frame; render() draws from the same fields. State
 * lives in instance fields that update and the touch handlers write and render reads, so reset
 * must run before update or any touch handler, because it creates the Random those branches use.
 * Scores, health bars and the turn owner are static fields of GameScreen, and scores and level
 * progress also go to the stored preferences.
 */
package com.melvetia.alikoto.game.match;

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
import com.melvetia.alikoto.twoplayer.match.GameScreen;

import java.util.Random;

public class MatchScreen {

	/**
	 * Holds the Color returned by batch.e() just before an alpha change, so each draw block can
	 * put back the same r, g and b with alpha 1.
	 */
	Color tintColor;

	/**
	 * Millisecond start times of the timed phases; 0 means not started, and the first frame that
	 * finds 0 stores TimeUtils.millis(). A times the hit banners, B the banners after the opponent
	 * strike, C the pause after an opponent miss.
	 */
	long phaseStartA;
	long phaseStartB;
	long phaseStartC;
	private boolean comboActive;
	private boolean swingActive;
	private boolean startsOnLeft;
	private boolean ballDragging;
	private boolean playerMissed;
	private boolean turnEnded;
	private boolean opponentTurnActive;
	private boolean opponentArrived;
	private boolean opponentReturning;
	private boolean opponentHit;
	/**
	 * Height the result banner is drawn at: reset starts it at 400 and update stops it at 500,
	 * where the two-second timers begin.
	 */
	private int bannerProgress;
	/**
	 * Alpha of the drag guide. It is set to 1 during a drag, and otherwise rises by 0.5 per second
	 * on the player's turn, so it takes 2 seconds from 0 to 1.
	 */
	private float shadowAlpha;
	/**
	 * Set to 1 when the dropped ball lands in play, then reduced by 0.011 per frame while a hit
	 * result shows, so it reaches 0 after about 91 frames.
	 */
	private float fadeAlpha;
	/**
	 * Starts at 1 on reset and falls by 0.005 per frame once the falling ball has settled, so it
	 * fades over 200 frames.
	 */
	private float overlayAlpha;
	/**
	 * Seconds the swing has run; render doubles it to pick the animation frame.
	 */
	private float swingTime;
	private float swingX;
	private float dragX;
	private float dragY;
	private float ballX;
	private float ballY;
	/**
	 * Ball x at release. Below 240 the ball slides 225 to the right and the mirrored drawing calls
	 * are used; above 240 it slides 195 to the left.
	 */
	private float ballStartX;
	private float trailX1;
	private float trailX2;
	private float trailX3;
	/**
	 * Left edge of the window the opponent strike checks, fixed at 145 by reset.
	 */
	private float opponentStartX;
	private float playerX;
	private float opponentTargetX;
	private float opponentLastX;
	/**
	 * Height of the ball during the opponent strike: it climbs to 580 or 430 depending on
	 * useLargeSprites, then falls to 250 on a miss or 140 on a return.
	 */
	private float ballHeight;
	private float armAngle;
	/**
	 * Rate of ballHeight change, 80 from reset for the first climb and 700 once the top is
	 * reached.
	 */
	private float ballSpeed;
	private float launchY;
	private boolean playerTurn;
	private boolean playerHitActive;
	private boolean opponentHitActive;
	private boolean ballLanded;
	private boolean dropSoundPlayed;
	private boolean ballCaught;
	private boolean canDrag;
	private boolean ballInPlay;
	/**
	 * Created in reset, so every branch that draws a random number depends on reset having run.
	 */
	Random random;
	private float trailX4;
	private float trailX5;
	private float trailX6;
	private float trailX7;
	private float trailX8;
	/**
	 * Baseline height of the swing trail drawings, 90 after reset.
	 */
	private float groundY;
	/**
	 * Spot chosen by onTouchDown; update clamps it to the range -5 to 350.
	 */
	private float targetX;
	private boolean showBanner;
	private boolean starSoundPlayed;
	private boolean movingRight;
	private boolean movingLeft;
	private boolean opponentMissedBall;
	/**
	 * True when the release was below 450, which picks the small 1-point hit instead of the
	 * 5-point one.
	 */
	private boolean playerLives;
	private boolean playerScore;
	private float phaseElapsedA;
	private float phaseElapsedB;
	private float phaseElapsedC;
	private float ballFallY;
	private float ballRotation;
	private float shadowX;
	private float shadowY;

	TextureRegion swingFrame;
	TextureRegion resultFrame;

	final i touchPoint = new i();
	/**
	 * Translating by half the viewport moves the camera center to 240, 400, so world 0, 0 is the
	 * bottom-left corner of the 480 by 800 view.
	 */
	OrthographicCamera camera = new OrthographicCamera(480, 800);

	Preferences prefs;

	/**
	 * Read once in the constructor; true when the key was never stored.
	 */
	private boolean vibrateEnabled;

	public Sound dropSound;
	public Sound hitSound;
	public Sound bounceSound;
	public Sound eeiiiSound;
	public Sound eeiiHotSound;
	public Sound kwasiaSound;
	public Sound stretchSound;
	public Sound dragFallSound;
	public Sound applauseSound;
	public Sound starSound;
	public Sound cashSound;
	public Sound hahaSound;

	private Texture items4Texture;
	private Texture items2Texture;
	private Texture items8Texture;
	private Texture items5Texture;
	private Texture items9Texture;
	private Texture items10Texture;
	private Texture levelLogosTexture;
	private Texture spinnersTexture;
	private Texture dadabaItemsTexture;
	private Texture obroniItemsTexture;
	private Texture oldSoldierItemsTexture;

	TextureRegion ballSpriteA;
	TextureRegion hitEffectRegion;
	TextureRegion logoRegion;
	
	private TextureRegion idleRegion;
	private TextureRegion comboRegion;
	TextureRegion hitFrame1;
	TextureRegion hitFrame2;
	TextureRegion hitFrame3;
	TextureRegion hitFrame4;
	TextureRegion hitFrame5;
	TextureRegion hitFrame6;
	TextureRegion hitFrame7;
	TextureRegion hitFrame8;
	TextureRegion hitFrame9;
	String playerOneHand;
	TextureRegion playerSprite;
	private TextureRegion playerRegion;
	String oppName;
	String playerTwoHand;
	TextureRegion opponentSprite;
	private TextureRegion opponentArmRegion;
	private TextureRegion opponentHandRegion;
	TextureRegion opponentBodyRegion;
	/**
	 * Only the kubolor opponent sets this; it decides the climb peak (580 instead of 430), the arm
	 * direction and the arm rate.
	 */
	private boolean useLargeSprites;
	private float armSpeed;
	TextureRegion swingRegionWide;
	/**
	 * Nine frames at 0.2 seconds each, played forward and back.
	 */
	private Animation hitAnimation;
	TextureRegion backdropRegion;
	TextureRegion bannerRegion;
	TextureRegion sparkRegion;
	float screenWidth;
	float screenHeight;

	public MatchScreen() {
		// Without this the camera centers on 0, 0 and half of every coordinate range falls off
		// screen.
		camera.translate(480 / 2.0f, 800 / 2.0f);
		camera.update();

		prefs = Gdx.app.getPreferences("com.melvetia.alikoto.settings.prefs");

		vibrateEnabled = prefs.getBoolean("vibrate", true);
		// bounceSound is loaded from the same file as dropSound, but as a separate Sound that
		// dispose releases on its own.
		dropSound = Gdx.audio.newSound(Gdx.files.internal("data/drop.ogg"));
		hitSound = Gdx.audio.newSound(Gdx.files.internal("data/hit.ogg"));
		bounceSound = Gdx.audio.newSound(Gdx.files.internal("data/drop.ogg"));
		eeiiiSound = Gdx.audio.newSound(Gdx.files.internal("data/eeiii.ogg"));
		eeiiHotSound = Gdx.audio.newSound(Gdx.files.internal("data/eeii_this_is_hot.ogg"));
		kwasiaSound = Gdx.audio.newSound(Gdx.files.internal("data/kwasia.ogg"));
		stretchSound = Gdx.audio.newSound(Gdx.files.internal("data/stretch.ogg"));
		dragFallSound = Gdx.audio.newSound(Gdx.files.internal("data/drag_fall.ogg"));
		applauseSound = Gdx.audio.newSound(Gdx.files.internal("data/applause.ogg"));
		starSound = Gdx.audio.newSound(Gdx.files.internal("data/star_sound.ogg"));
		cashSound = Gdx.audio.newSound(Gdx.files.internal("data/cash.ogg"));
		hahaSound = Gdx.audio.newSound(Gdx.files.internal("data/haha.ogg"));

		// Every texture uses linear filtering for both minification and magnification, which
		// smooths the many scaled draws in render.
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

		spinnersTexture = new Texture(Gdx.files.internal("data/spinners2.png"));
		spinnersTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		dadabaItemsTexture = new Texture(Gdx.files.internal("data/dadaba_items.png"));
		dadabaItemsTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		obroniItemsTexture = new Texture(Gdx.files.internal("data/nice_obroni_items.png"));
		obroniItemsTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		oldSoldierItemsTexture = new Texture(Gdx.files.internal("data/old_soldier_items.png"));
		oldSoldierItemsTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);


		ballSpriteA = new TextureRegion(items10Texture, 915, 202, 102, 71);
		hitEffectRegion = new TextureRegion(items9Texture, 765, 204, 250, 131);
		logoRegion = new TextureRegion(items10Texture, 724, 600, 315, 141);
		idleRegion = new TextureRegion(items10Texture, 5, 440, 169, 182);
		comboRegion = new TextureRegion(items4Texture, 16, 457, 344, 114);
		hitFrame1 = new TextureRegion(items10Texture, 330, 0, 104, 112);
		hitFrame2 = new TextureRegion(items10Texture, 441, 0, 107, 114);
		hitFrame3 = new TextureRegion(items10Texture, 559, 0, 116, 116);
		hitFrame4 = new TextureRegion(items10Texture, 684, 0, 121, 118);
		hitFrame5 = new TextureRegion(items10Texture, 816, 0, 129, 120);
		hitFrame6 = new TextureRegion(items10Texture, 8, 115, 135, 122);
		hitFrame7 = new TextureRegion(items10Texture, 160, 118, 136, 125);
		hitFrame8 = new TextureRegion(items10Texture, 307, 120, 134, 126);
		hitFrame9 = new TextureRegion(items10Texture, 461, 119, 133, 125);

		// Picks the player's region from the stored hand name, with kubolor when none is stored; a
		// value matching no branch leaves playerSprite and playerRegion unassigned.
		playerOneHand = prefs.getString("playerOneHand", "kubolor");

		if (playerOneHand.equals("kubolor")) {
			playerSprite = new TextureRegion(items2Texture, 365, 685, 302, 344);
			playerRegion = playerSprite;
		} else if (playerOneHand.equals("odeneho")) {
			playerSprite = new TextureRegion(obroniItemsTexture, 320, 72, 352, 145);
			playerRegion = playerSprite;
		} else if (playerOneHand.equals("dadaba")) {
			playerSprite = new TextureRegion(dadabaItemsTexture, 10, 5, 277, 262);
			playerRegion = playerSprite;
		} else if (playerOneHand.equals("opeimu")) {
			playerSprite = new TextureRegion(items5Texture, 318, 12, 213, 262);
			playerRegion = playerSprite;
		} else if (playerOneHand.equals("oldSoldier")) {
			playerSprite = new TextureRegion(oldSoldierItemsTexture, 18, 864, 306, 159);
			playerRegion = playerSprite;
		}

		oppName = prefs.getString("oppName", "Kofi");
		playerTwoHand = prefs.getString("playerTwoHand", "kubolor");

		// The same hand names select the opponent regions. opponentHandRegion is what render draws
		// at playerX and what update's drop hit test measures against.
		if (playerTwoHand.equals("kubolor")) {
			opponentSprite = new TextureRegion(items2Texture, 365, 685, 302, 344);
			opponentArmRegion = new TextureRegion(spinnersTexture, 0, 64, 223, 317);
			opponentHandRegion = new TextureRegion(items2Texture, 365, 685, 302, 344);
			opponentBodyRegion = new TextureRegion(items2Texture, 758, 382, 224, 293);
			useLargeSprites = true;
		} else if (playerTwoHand.equals("odeneho")) {
			opponentSprite = new TextureRegion(obroniItemsTexture, 320, 72, 352, 145);
			opponentArmRegion = new TextureRegion(spinnersTexture, 0, 460, 285, 329);
			opponentHandRegion = new TextureRegion(obroniItemsTexture, 320, 72, 352, 145);
			opponentBodyRegion = new TextureRegion(obroniItemsTexture, 40, 283, 192, 283);
		} else if (playerTwoHand.equals("dadaba")) {
			opponentSprite = new TextureRegion(dadabaItemsTexture, 10, 5, 277, 262);
			opponentArmRegion = new TextureRegion(spinnersTexture, 292, 122, 282, 275);
			opponentHandRegion = new TextureRegion(dadabaItemsTexture, 10, 5, 277, 262);
			opponentBodyRegion = new TextureRegion(dadabaItemsTexture, 0, 286, 288, 267);
			// Only this hand swaps the laugh sound, replacing the one loaded above.
			hahaSound = Gdx.audio.newSound(Gdx.files.internal("data/female_haha.ogg"));
		} else if (playerTwoHand.equals("opeimu")) {
			opponentSprite = new TextureRegion(items5Texture, 318, 12, 213, 262);
			opponentArmRegion = new TextureRegion(spinnersTexture, 639, 443, 351, 307);
			opponentHandRegion = new TextureRegion(items5Texture, 318, 12, 213, 262);
			opponentBodyRegion = new TextureRegion(items5Texture, 540, 0, 250, 262);
		} else if (playerTwoHand.equals("oldSoldier")) {
			opponentSprite = new TextureRegion(oldSoldierItemsTexture, 18, 864, 306, 159);
			opponentArmRegion = new TextureRegion(spinnersTexture, 637, 47, 333, 363);
			opponentHandRegion = new TextureRegion(oldSoldierItemsTexture, 18, 864, 306, 159);
			opponentBodyRegion = new TextureRegion(oldSoldierItemsTexture, 36, 314, 157, 306);
		}

		// armSpeed is the per-frame change of armAngle during the first climb: 0.6 for the large
		// sprites, 0.3 otherwise.
		if (useLargeSprites == true)
			armSpeed = 0.6f;
		else
			armSpeed = 0.3f;

		swingRegionWide = new TextureRegion(items10Texture, 856, 749, 161, 269);
		hitAnimation = new Animation(0.2f, hitFrame1, hitFrame2, hitFrame3, hitFrame4, hitFrame5, hitFrame6, hitFrame7, hitFrame8, hitFrame9);
		hitAnimation.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
		backdropRegion = new TextureRegion(items10Texture, 190, 485, 480, 106);
		bannerRegion = new TextureRegion(items10Texture, 729, 749, 102, 208);
		sparkRegion = new TextureRegion(items10Texture, 684, 989, 30, 33);

		screenWidth = Gdx.graphics.getWidth();
		screenHeight = Gdx.graphics.getHeight();

		// Every new screen clears both level-one completion flags, so a level-two start needs both
		// sides to finish again after this point.
		prefs.putBoolean("oppCompleteLevelOne", false);
		prefs.putBoolean("playerCompleteLevelOne", false);
		prefs.flush();
	}

	/**
	 * Only runs while swingActive. swingX and trailX1 to trailX4 drift left at 100 to 200 units
	 * per second until their floors (-150 to -240), and trailX5 to trailX8 drift right until their
	 * ceilings (490 to 580), so the faster copies travel further and the trail fans out both ways.
	 * At 60 frames per second trailX4 moves about 3.3 per frame.
	 */
	private void updateTrails(float deltaTime) {
		if (swingActive) {
			swingTime += deltaTime;
			if (swingX > -150)
				swingX -= 100 * deltaTime;
			if (trailX1 > -150)
				trailX1 -= 120 * deltaTime;
			if (trailX2 > -180)
				trailX2 -= 160 * deltaTime;
			if (trailX3 > -210)
				trailX3 -= 180 * deltaTime;
			if (trailX4 > -240)
				trailX4 -= 200 * deltaTime;

			if (trailX5 < 490)
				trailX5 += 100 * deltaTime;
			if (trailX6 < 520)
				trailX6 += 140 * deltaTime;
			if (trailX7 < 550)
				trailX7 += 180 * deltaTime;
			if (trailX8 < 580)
				trailX8 += 200 * deltaTime;
		}
	}

	/**
	 * Picks one of three sounds with equal chance; needs random from reset.
	 */
	private void playRandomCrowdSound() {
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
		}
	}

	/**
	 * All releases share one try block, so an exception from any call skips the ones after it and
	 * is only printed.
	 */
	public void dispose() {
		try {
			dadabaItemsTexture.dispose();
			spinnersTexture.dispose();
			items2Texture.dispose();
			items4Texture.dispose();
			items5Texture.dispose();
			items8Texture.dispose();
			items9Texture.dispose();
			items10Texture.dispose();
			obroniItemsTexture.dispose();
			oldSoldierItemsTexture.dispose();
			levelLogosTexture.dispose();
			hitSound.dispose();
			dragFallSound.dispose();
			dropSound.dispose();
			bounceSound.dispose();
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
	 * Advances one frame. All work is gated by canDrag, which onTouchDragged clears and onTouchUp
	 * sets again, so nothing moves while a drag is held. The order is: drop and slide of the
	 * player's ball, the player-hit or miss banner, the move to the chosen spot, the opponent
	 * strike and its banners, the fade, and the trails.
	 */
	public void update(float deltaTime, GameListener gameScreen) {
		if (canDrag) {

			if (playerTurn) {
				// A ball in play slides at 700 per second toward the other half until it has moved
				// 225 to the right or 195 to the left; ballCaught then pins it. Released at 100 it
				// stops at 325 after about 0.32 seconds. A release at exactly 240 matches neither
				// branch and does not slide.
				if (ballInPlay) {
					if (ballStartX < 240) {
						if (ballCaught == false) {
							if (ballX < ballStartX + 225) {
								ballX += 700 * deltaTime;
							} else {
								ballX = ballStartX + 225;
								ballCaught = true;
							}
						}
					} else {
						if (ballStartX > 240) {
							if (ballCaught == false) {
								if (ballX > ballStartX - 195) {
									ballX -= 700 * deltaTime;
								} else {
									ballX = ballStartX - 195;
									ballCaught = true;
								}
							}
						}
					}
				}

				// code to do with the ball dragging
				if (ballY > 150) {
					// The ball falls at 1700 per second to 150. The settle block runs every frame
					// at 150, but when the ball is in play it clears playerTurn, so the scoring
					// below happens once.
					ballY -= 1700 * deltaTime;
				} else {
					ballY = 150;
					ballDragging = false;
					dragY = 150;
					dragX = ballX;
					if (ballInPlay) {
						fadeAlpha = 1;

						// All nine trail positions restart at the landing x so the fan-out begins
						// from the ball.
						swingX = ballX;
						trailX1 = swingX;
						trailX2 = swingX;
						trailX3 = swingX;
						trailX4 = swingX;

						trailX5 = swingX;
						trailX6 = swingX;
						trailX7 = swingX;
						trailX8 = swingX;

						comboActive = true;
						swingActive = true;
						showBanner = true;
						playerTurn = false;

						// The hit window runs from playerX + 20 to playerX +
						// opponentHandRegion.d() / 2.2 - 15; render passes the same d() / 2.2 when
						// drawing that region at playerX, so the window follows that drawing inset
						// by 20 on the left and 15 on the right.
						if (ballX >= playerX + 20 && ballX <= playerX + (opponentHandRegion.d() / 2.2f) - 15) {
							playerHitActive = true;

							playSound(hitSound);

							// playerLives false means the release was at 450 or higher: 5 points
							// and 30 off the other side's bar, with a random crowd sound and one
							// of three banners. Otherwise it is 1 point and 5 off.
							if (playerLives == false) {

								playRandomCrowdSound();

								switch (random.nextInt(3)) {
									case 0:
										resultFrame = new TextureRegion(items9Texture, 752, 774, 277, 131);
										break;

									case 1:
										resultFrame = new TextureRegion(items9Texture, 2, 749, 263, 131);
										break;

									case 2:
										resultFrame = new TextureRegion(items9Texture, 745, 625, 299, 145);
										break;
								}

								// On player one's turn rightBarWidth shrinks toward 0 from above;
								// with 20 left, 20 - 30 gives -10, clamped to 0. Only player one's
								// points are added to the stored score.
								if (GameScreen.playerOneTurn) {

									if (GameScreen.rightBarWidth > 0) {
										GameScreen.rightBarWidth -= 30;
									}

									if (GameScreen.rightBarWidth < 0) {
										GameScreen.rightBarWidth = 0;
									}

									GameScreen.playerOneScore += 5;
									// The stored score adds only the points of this hit.
									prefs.putInteger("score", prefs.getInteger("score", 0) + 5).flush();

									ballFallY = ballY;
								} else {
									// Player two's hits raise leftBarWidth toward 0 from below:
									// -20 + 30 gives 10, clamped to 0.
									if (GameScreen.leftBarWidth < 0) {
										GameScreen.leftBarWidth += 30;
									}

									if (GameScreen.leftBarWidth > 0) {
										GameScreen.leftBarWidth = 0;
									}

									GameScreen.playerTwoScore += 5;

									ballFallY = ballY;
								}
							} else {
								if (GameScreen.playerOneTurn) {

									if (GameScreen.rightBarWidth > 0) {
										GameScreen.rightBarWidth -= 5;
									}

									if (GameScreen.rightBarWidth < 0) {
										GameScreen.rightBarWidth = 0;
									}

									GameScreen.playerOneScore += 1;
									prefs.putInteger("score", prefs.getInteger("score", 0) + 1).flush();

									ballFallY = ballY;
									resultFrame = new TextureRegion(items10Texture, 481, 626, 232, 133);
									// Cleared after the small hit so the next hit is scored as a
									// large one unless onTouchUp sets it again.
									playerLives = false;
								} else {
									if (GameScreen.leftBarWidth < 0) {
										GameScreen.leftBarWidth += 5;
									}

									if (GameScreen.leftBarWidth > 0) {
										GameScreen.leftBarWidth = 0;
									}

									GameScreen.playerTwoScore += 1;

									ballFallY = ballY;
									resultFrame = new TextureRegion(items10Texture, 481, 626, 232, 133);
									playerLives = false;
								}
							}
						} else {
							// A drop outside the window plays the bounce and a quieter laugh and
							// shows the miss banner branch instead.
							playSound(bounceSound);
							playSoundAtVolume(hahaSound, 0.3f);
							opponentHitActive = true;
						}
					}
				}
			}

			if (playerTurn) {
				if (shadowAlpha < 1) {
					shadowAlpha += 0.5f * deltaTime;
				}

				if (shadowAlpha > 1) {
					shadowAlpha = 1;
				}
			}

			// The int cast drops the fraction each frame, so at 60 frames per second the banner
			// climbs 10 per frame and covers 400 to 500 in 10 frames.
			if (playerHitActive) {
				if (bannerProgress < 500) {
					bannerProgress += (int) (600.0f * deltaTime);
				} else {
					bannerProgress = 500;
					if (phaseStartA == 0) {
						phaseStartA = TimeUtils.millis();
					}
					phaseElapsedA = (float) (TimeUtils.millis() - phaseStartA) / 1000f;
					// Both this test and the one below pass on the same frame, so the star sound
					// and the banner hide happen on the frame the two seconds run out.
					if (phaseElapsedA >= 2 && phaseElapsedA < 3) {
						if (starSoundPlayed == false) {
							playSound(starSound);
							starSoundPlayed = true;
						}
						showBanner = false;
					}

					if (phaseElapsedA >= 2) {
						phaseStartA = 0;
						playerHitActive = false;
						ballInPlay = false;
						ballCaught = false;
						swingActive = false;

						// On player one's turn an empty right bar means a win; otherwise player
						// one is marked as done with level one. If the opponent is also marked,
						// both flags are cleared and scores and bars are stored for the next
						// level; either way play goes to the other side.
						if (GameScreen.playerOneTurn) {
							if (GameScreen.rightBarWidth <= 0) {
								GameScreen.won = true;
								playSound(applauseSound);
							} else {
								prefs.putBoolean("playerCompleteLevelOne", true).flush();
							}

							if (prefs.getBoolean("oppCompleteLevelOne")) {
								prefs.putBoolean("oppCompleteLevelOne", false);
								prefs.putBoolean("playerCompleteLevelOne", false);
								prefs.putBoolean("isPlayerStartLevelTwo", false);
								prefs.putInteger("currentPlayerScore", GameScreen.playerOneScore);
								prefs.putInteger("currentOppScore", GameScreen.playerTwoScore);
								prefs.putFloat("currentPlayerHealth", GameScreen.leftBarWidth);
								prefs.putFloat("currentOppHealth", GameScreen.rightBarWidth);
								prefs.flush();

								GameScreen.playing = true;
								GameScreen.playerOneTurn = !GameScreen.playerOneTurn;
							} else {
								GameScreen.playing = true;
								GameScreen.playerOneTurn = !GameScreen.playerOneTurn;
							}
						} else {
							// On player two's turn a left bar at or above 0 means a loss;
							// otherwise the opponent is marked done and, if the player is too, the
							// same state is stored with isPlayerStartLevelTwo true.
							if (GameScreen.leftBarWidth >= 0) {
								GameScreen.lost = true;
							} else {
								prefs.putBoolean("oppCompleteLevelOne", true).flush();

								if (prefs.getBoolean("playerCompleteLevelOne")) {
									prefs.putBoolean("playerCompleteLevelOne", false);
									prefs.putBoolean("oppCompleteLevelOne", false);
									prefs.putBoolean("isPlayerStartLevelTwo", true);
									prefs.putInteger("currentPlayerScore", GameScreen.playerOneScore);
									prefs.putInteger("currentOppScore", GameScreen.playerTwoScore);
									prefs.putFloat("currentPlayerHealth", GameScreen.leftBarWidth);
									prefs.putFloat("currentOppHealth", GameScreen.rightBarWidth);
									prefs.flush();

									GameScreen.playing = true;
									GameScreen.playerOneTurn = !GameScreen.playerOneTurn;
								} else {
									GameScreen.playing = true;
									GameScreen.playerOneTurn = !GameScreen.playerOneTurn;
								}
							}
						}
					}
				}

				// After a hit the ball flies up at 500 per second, turning 1 degree per frame,
				// until 800, which from 150 takes 1.3 seconds; it then jumps to x 270 and drops at
				// 1800 per second to 100, where the bounce plays once and the overlay fades.
				if (ballLanded == false) {
					if (ballFallY < 800) {
						ballRotation -= 1;
						ballFallY += 500 * deltaTime;
					} else {
						ballX = 270;
						ballFallY = 800;
						ballLanded = true;
					}
				} else {
					if (ballFallY > 100) {
						ballFallY -= 1800 * deltaTime;
					} else {
						ballFallY = 100;

						if (dropSoundPlayed == false) {
							playSound(bounceSound);
							dropSoundPlayed = true;
						}

						if (overlayAlpha > 0)
							overlayAlpha -= 0.005f;
						if (overlayAlpha < 0)
							overlayAlpha = 0;
					}
				}
			} else if (opponentHitActive) {
				// The miss banner rises faster, 1600 per second. More than 2 seconds at the top
				// returns the turn: the ball goes back to 150 and the guide anchor moves to -1000,
				// off screen.
				if (bannerProgress < 500) {
					bannerProgress += (int) (1600.0f * deltaTime);
				} else {
					bannerProgress = 500;

					if (phaseStartA == 0) {
						phaseStartA = TimeUtils.millis();
					}
					phaseElapsedA = (float) (TimeUtils.millis() - phaseStartA) / 1000f;

					if (phaseElapsedA > 2) {

						showBanner = false;

						phaseStartA = 0;
						opponentHitActive = false;
						playerTurn = true;
						ballInPlay = false;
						ballCaught = false;
						swingActive = false;

						dragY = 150;
						ballY = 150;
						shadowX = -1000;
						shadowY = -1000;

						GameScreen.playing = true;
						GameScreen.playerOneTurn = !GameScreen.playerOneTurn;
					}
				}
			}

			// Once a spot is chosen the player moves at 2500 per second and stops 5 short of
			// targetX when moving left or 20 short when moving right. The clamp runs after the
			// move, so it applies from the next frame: a targetX of 400 becomes 350 and the player
			// stops at 330.
			if (turnEnded) {
				if (movingLeft) {
					if (playerX > targetX - 5) {
						playerX -= 2500 * deltaTime;
					} else {
						playerX = targetX - 5;
					}
				} else if (movingRight) {
					if (playerX < targetX - 20) {
						playerX += 2500 * deltaTime;
					} else {
						playerX = targetX - 20;
					}
				}

				if (targetX < -5)
					targetX = -5;

				if (targetX > 350)
					targetX = 350;
			}

			// the opponent's strike: the ball goes up, then comes down at the spot picked by the player
			if (opponentTurnActive) {
				// First the ball climbs at ballSpeed to the peak while the arm turns, toward -50
				// for the small sprites or toward -160 for the large ones.
				if (opponentArrived == false) {
					opponentHit = false;

					if (useLargeSprites && ballHeight < 580 || !useLargeSprites && ballHeight < 430) {
						ballHeight += ballSpeed * deltaTime;

						if (!useLargeSprites) {
							if (armAngle < -50)
								armAngle += armSpeed;
						} else if (armAngle > -160) {
							armAngle -= armSpeed;
						}
					} else {
						opponentArrived = true;

						// If the player has not chosen a spot by the peak, there is an even chance
						// the opponent misses; a chosen spot always leads to the return branch.
						if (!turnEnded && random.nextInt(2) == 0) {
							opponentMissedBall = true;
						} else {
							opponentReturning = false;
						}

						opponentTargetX = targetX;
						opponentLastX = opponentTargetX;

						// opponentLastX keeps the unclamped spot for the hit test; only
						// opponentTargetX is raised to at least 170.
						if (opponentTargetX < 170)
							opponentTargetX = 170;
						ballSpeed = 700;
					}
				} else if (opponentMissedBall) {
					// On a miss the ball falls to 250, waits one second, then the climb restarts
					// with the arm at -90 and a faster arm rate. ballSpeed stays 700, so the
					// repeat climb is much quicker than the first at 80.
					if (ballHeight > 250) {
						ballHeight -= ballSpeed * deltaTime;

						if (!useLargeSprites) {
							if (armAngle > -90)
								armAngle -= 2;
						} else if (armAngle < -40) {
							armAngle += 3;
						}
					} else {
						ballHeight = 250;

						if (phaseStartC == 0) {
							phaseStartC = TimeUtils.millis();
						}
						phaseElapsedC = (float) (TimeUtils.millis() - phaseStartC) / 1000f;

						if (phaseElapsedC >= 1.0f) {
							phaseStartC = 0;
							phaseElapsedC = 0;
							armAngle = -90;

							if (useLargeSprites)
								armSpeed = 2;
							else
								armSpeed = 1.5f;

							opponentArrived = false;
							opponentMissedBall = false;

							playSoundAtVolume(hahaSound, 0.3f);
						}
					}
				} else if (opponentReturning == false) {
					// On a return the ball falls to 140. While it is between 230 and 330 the spot
					// keeps being copied from targetX, so a touch made during that band of about
					// 0.14 seconds at 700 per second still counts.
					if (ballHeight > 140) {
						ballHeight -= ballSpeed * deltaTime;

						if (ballHeight >= 230 && ballHeight <= 330) {
							opponentTargetX = targetX;
							launchY = targetX;
							opponentLastX = opponentTargetX;

							if (opponentTargetX < 170)
								opponentTargetX = 170;
						}

						if (!useLargeSprites) {
							if (armAngle > -150)
								armAngle -= 1.5f;
						} else if (armAngle < -100) {
							armAngle += 1;
						}
					} else {
						ballHeight = 140;
						opponentReturning = true;

						swingX = opponentStartX;
						trailX1 = swingX;
						trailX2 = swingX;
						trailX3 = swingX;
						trailX4 = swingX;
						trailX5 = swingX;
						trailX6 = swingX;
						trailX7 = swingX;
						trailX8 = swingX;

						swingActive = true;

						// The strike hits when the chosen spot lies between opponentStartX and
						// opponentStartX + playerRegion.d() / 2.2. A hit gives player two 5
						// points, raises leftBarWidth by 30 toward 0 and sets turnEnded so no
						// later touch changes the spot; a miss gives player one 2 points, also
						// stored.
						if (opponentLastX >= opponentStartX && opponentLastX <= opponentStartX + (playerRegion.d() / 2.2f)) {
							playSound(hitSound);

							playRandomCrowdSound();

							if (vibrateEnabled) {
								gameScreen.vibrate();
							}

							opponentHit = true;
							playerScore = true;

							if (GameScreen.leftBarWidth < 0) {
								GameScreen.leftBarWidth += 30;
							}

							if (GameScreen.leftBarWidth > 0) {
								GameScreen.leftBarWidth = 0;
							}

							GameScreen.playerTwoScore += 5;

							turnEnded = true;

							switch (random.nextInt(3)) {
								case 0:
									resultFrame = new TextureRegion(items9Texture, 752, 774, 277, 131);
									break;

								case 1:
									resultFrame = new TextureRegion(items9Texture, 2, 749, 263, 131);
									break;

								case 2:
									resultFrame = new TextureRegion(items9Texture, 745, 625, 299, 145);
									break;
							}
						} else {
							ballHeight = 40;
							playSound(bounceSound);
							playerMissed = true;
							GameScreen.playerOneScore += 2;
							prefs.putInteger("score", prefs.getInteger("score", 0) + 2).flush();
						}
					}
				}

				// Same fly-up and drop as after the player's hit, but the swing ends when the ball
				// settles at 100.
				if (opponentHit) {
					if (ballLanded == false) {
						if (ballFallY < 800) {
							ballRotation -= 1;
							ballFallY += 500 * deltaTime;
						} else {
							launchY = 50;
							ballFallY = 800;
							ballLanded = true;
						}
					} else {
						if (ballFallY > 100) {
							ballFallY -= 1800 * deltaTime;
						} else {
							ballFallY = 100;
							swingActive = false;

							if (dropSoundPlayed == false) {
								playSound(bounceSound);
								dropSoundPlayed = true;
							}

							if (overlayAlpha > 0)
								overlayAlpha -= 0.005f;
							if (overlayAlpha < 0)
								overlayAlpha = 0;
						}
					}
				}
			}

			// Two seconds after the banner tops out, a left bar at or above 0 ends the match as
			// lost; otherwise the opponent is marked done with level one and, if the player is
			// too, scores and bars are stored for level two.
			if (playerScore) {

				if (bannerProgress < 500) {
					bannerProgress += (int) (600.0f * deltaTime);
				} else {
					bannerProgress = 500;
					if (phaseStartB == 0) {
						phaseStartB = TimeUtils.millis();
					}
					phaseElapsedB = (float) (TimeUtils.millis() - phaseStartB) / 1000f;
					if (phaseElapsedB >= 2) {
						phaseStartB = 0;
						phaseElapsedB = 0;

						if (GameScreen.leftBarWidth >= 0) {
							GameScreen.lost = true;
						} else {
							prefs.putBoolean("oppCompleteLevelOne", true).flush();

							if (prefs.getBoolean("playerCompleteLevelOne")) {
								prefs.putBoolean("playerCompleteLevelOne", false);
								prefs.putBoolean("oppCompleteLevelOne", false);
								prefs.putBoolean("isPlayerStartLevelTwo", true);
								prefs.putInteger("currentPlayerScore", GameScreen.playerOneScore);
								prefs.putInteger("currentOppScore", GameScreen.playerTwoScore);
								prefs.putFloat("currentPlayerHealth", GameScreen.leftBarWidth);
								prefs.putFloat("currentOppHealth", GameScreen.rightBarWidth);
								prefs.flush();

								GameScreen.playing = true;
								GameScreen.playerOneTurn = !GameScreen.playerOneTurn;
							} else {
								GameScreen.playing = true;
								GameScreen.playerOneTurn = !GameScreen.playerOneTurn;
							}
						}
					}
				}
			} else if (playerMissed) {
				// After the player avoids the strike the star sound plays once at the top, and
				// after two seconds the strike ends and play goes to the other side.
				if (bannerProgress < 500) {
					bannerProgress += (int) (600.0f * deltaTime);
				} else {
					if (starSoundPlayed == false) {
						playSound(starSound);
						starSoundPlayed = true;
					}
					if (phaseStartB == 0) {
						phaseStartB = TimeUtils.millis();
					}
					phaseElapsedB = (float) (TimeUtils.millis() - phaseStartB) / 1000f;

					if (phaseElapsedB >= 2) {
						playerMissed = false;
						opponentTurnActive = false;
						bannerProgress = 500;
						phaseStartB = 0;
						phaseElapsedB = 0;
						swingActive = false;

						GameScreen.playing = true;
						GameScreen.playerOneTurn = !GameScreen.playerOneTurn;
					}
				}
			}

			// The drop guide fades only while a hit or miss result shows.
			if (playerHitActive || opponentHitActive) {
				if (fadeAlpha > 0)
					fadeAlpha -= 0.011f;
				if (fadeAlpha < 0)
					fadeAlpha = 0;
			}

			updateTrails(deltaTime);

		}
	}

	/**
	 * Every sound goes through these two methods, so GameScreen.soundOn silences all of them; this
	 * one plays at full volume.
	 */
	public void playSound(Sound sound) {
		if (GameScreen.soundOn) {
			sound.play(1.0f);
		}
	}

	public void playSoundAtVolume(Sound sound, float floatVolume) {
		if (GameScreen.soundOn) {
			sound.play(floatVolume);
		}
	}

	/**
	 * Only reads state, apart from tintColor and swingFrame. Each block that lowers alpha sets it
	 * back to 1 before the next block draws.
	 */
	public void render(g batch) {
		if (playerTurn) {
			// The region is drawn at playerX, 90 using d() / 2.2 and e() / 2.2, the same values
			// update's hit window uses.
			batch.a(opponentHandRegion, playerX, 90, opponentHandRegion.d() / 2.2f, opponentHandRegion.e() / 2.2f);

			// While no drag is held the guide and ball use shadowAlpha. Left of 240 the calls pass
			// items10Texture with the source rectangles of swingRegionWide and idleRegion plus the
			// flags true, false; to the right those regions are passed directly.
			if (canDrag) {
				tintColor = batch.e();
				batch.a(tintColor.r, tintColor.g, tintColor.b, shadowAlpha);
				if (ballStartX < 240) {
					batch.a(items10Texture, shadowX, shadowY, 130, ballY - shadowY, 856, 749, 161, 269, true, false);
					// 112.666664 and 121.333336 are 169 / 1.5 and 182 / 1.5, the idleRegion source
					// size divided by 1.5.
					batch.a(items10Texture, ballX - 70, ballY - 70, 121.333336f, 112.666664f, 5, 440, 169, 182, true, false);
				} else {
					batch.a(swingRegionWide, shadowX - 200, shadowY, 130, ballY - shadowY);
					batch.a(idleRegion, ballX - 70, ballY - 70, 112.666664f, 121.333336f);
				}
				batch.a(tintColor.r, tintColor.g, tintColor.b, 1);
			} else {
				// During a drag only the ball at the drag point is drawn, picked by the same 240
				// split on dragX.
				if (dragX < 240)
					batch.a(items10Texture, dragX - 70, dragY - 70, 112.666664f, 121.333336f, 5, 440, 169, 182, true, false);
				else
					batch.a(idleRegion, dragX - 70, dragY - 70, 112.666664f, 121.333336f);
			}
		}

		// A result keeps the guide fading with fadeAlpha and redraws the player region.
		if (playerHitActive || opponentHitActive) {
			tintColor = batch.e();
			batch.a(tintColor.r, tintColor.g, tintColor.b, fadeAlpha);
			if (ballStartX < 240)
				batch.a(items10Texture, shadowX, shadowY, 130, ballY - shadowY, 856, 749, 161, 269, true, false);
			else
				batch.a(swingRegionWide, shadowX - 200, shadowY, 130, ballY - shadowY);
			batch.a(tintColor.r, tintColor.g, tintColor.b, 1);

			batch.a(opponentHandRegion, playerX, 90, opponentHandRegion.d() / 2.2f, opponentHandRegion.e() / 2.2f);

			if (playerHitActive) {
				if (ballStartX < 240)
					batch.a(items10Texture, ballX - 70, ballFallY, 112.666664f, 121.333336f, 5, 440, 169, 182, true, false);
				else
					batch.a(idleRegion, ballX - 70, ballFallY, 112.666664f, 121.333336f, 112.666664f, 121.333336f, 1, 1, ballRotation, false);

				// Five copies of comboRegion are spread around playerX at heights 121, 100 and
				// 200. 172 by 57 is the 344 by 114 source halved, and 98.28571 by 32.57143 is that
				// source divided by 3.5.
				if (overlayAlpha > 0) {
					tintColor = batch.e();
					batch.a(tintColor.r, tintColor.g, tintColor.b, overlayAlpha);

					batch.a(comboRegion, 30 + playerX, 500 - 379, 172, 57);

					batch.a(comboRegion, 220 + playerX, 500 - 400, 98.28571f, 32.57143f);
					batch.a(comboRegion, -100 + playerX, 500 - 400, 98.28571f, 32.57143f);

					batch.a(comboRegion, 280 + playerX, 500 - 300, 98.28571f, 32.57143f);
					batch.a(comboRegion, -160 + playerX, 500 - 300, 98.28571f, 32.57143f);
					batch.a(tintColor.r, tintColor.g, tintColor.b, 1);
				}

				// The banner sits at x 140 and climbs with bannerProgress; resultFrame was chosen
				// in update when the hit was scored.
				if (showBanner == true)
					batch.a(resultFrame, 140, bannerProgress, resultFrame.d() / 1.3f, resultFrame.e() / 1.3f);
			} else if (opponentHitActive) {
				if (ballStartX < 240)
					batch.a(items10Texture, ballX - 70, ballY - 70, 121.333336f, 112.666664f, 5, 440, 169, 182, true, false);
				else
					batch.a(idleRegion, ballX - 70, ballY - 70, 112.666664f, 121.333336f);
				// 192.3077 by 100.76923 is the 250 by 131 hitEffectRegion source divided by 1.3.
				if (showBanner == true)
					batch.a(hitEffectRegion, 140, bannerProgress, 192.30770f, 100.76923f);
			}
		}

		// Two frames at 0.65 alpha sit on groundY, and eight trail copies at 0.35 alpha step up by
		// 5 per pair. Doubling swingTime halves each 0.2-second frame to 0.1 seconds of play.
		if (swingActive) {
			tintColor = batch.e();
			batch.a(tintColor.r, tintColor.g, tintColor.b, 0.65f);
			swingFrame = hitAnimation.getKeyFrame(swingTime * 2, true);
			batch.a(swingFrame, swingX, groundY, swingFrame.d() / 1.1f, swingFrame.e() / 1.1f);
			batch.a(swingFrame, swingX - 42, groundY, swingFrame.d() / 1.1f, swingFrame.e() / 1.1f);

			batch.a(tintColor.r, tintColor.g, tintColor.b, 0.35f);
			batch.a(swingFrame, trailX1, 20 + groundY, swingFrame.d(), swingFrame.e());
			batch.a(swingFrame, trailX2, 25 + groundY, swingFrame.d(), swingFrame.e());
			batch.a(swingFrame, trailX3, 30 + groundY, swingFrame.d(), swingFrame.e());
			batch.a(swingFrame, trailX4, 35 + groundY, swingFrame.d(), swingFrame.e());
			batch.a(swingFrame, trailX5, 20 + groundY, swingFrame.d(), swingFrame.e());
			batch.a(swingFrame, trailX6, 25 + groundY, swingFrame.d(), swingFrame.e());
			batch.a(swingFrame, trailX7, 30 + groundY, swingFrame.d(), swingFrame.e());
			batch.a(swingFrame, trailX8, 35 + groundY, swingFrame.d(), swingFrame.e());
			batch.a(tintColor.r, tintColor.g, tintColor.b, 1);
		}
	}

	/**
	 * Only counts while the ball is in play and no spot has been chosen. A touch with b below 250
	 * on either side of 240 sets targetX and the direction, and turnEnded locks that first choice;
	 * a touch at exactly 240 is ignored.
	 */
	public void onTouchDown(i touchPoint) {
		if (turnEnded == false) {
			if (ballInPlay) {
				if (touchPoint.a < 240 && touchPoint.b < 250) {
					movingLeft = true;
					movingRight = false;
					targetX = touchPoint.a;
					turnEnded = true;
				} else {
					if (touchPoint.a > 240 && touchPoint.b < 250) {
						movingRight = true;
						movingLeft = false;
						targetX = touchPoint.a;
						turnEnded = true;
					}
				}
			}
		}
	}

	/**
	 * Must run before the first update or touch handler because it creates random. It restores the
	 * start values and gives playerTurn back last.
	 */
	public void reset() {
		random = new Random();

		movingRight = false;
		movingLeft = false;
		playerMissed = false;
		opponentTurnActive = false;
		comboActive = false;
		turnEnded = false;
		ballDragging = false;
		playerLives = false;
		playerScore = false;
		opponentTargetX = 145;
		ballHeight = 300;
		armAngle = -90;

		canDrag = true;
		shadowAlpha = 0;
		overlayAlpha = 1;
		fadeAlpha = 0;

		dragX = 400;
		dragY = 150;

		ballX = 400;
		ballY = 150;
		bannerProgress = 400;
		opponentStartX = 145;
		targetX = 145;

		ballFallY = 150;

		// the player starts at a random spot on the ground
		switch (random.nextInt(3)) {
			// Case 0 puts the player at the left edge (10); case 1 in the middle (145), with a
			// half chance of marking the left start; case 2 at the right (300), with the ball
			// moved to 100.
			case 0:
				playerX = 10;
				startsOnLeft = true;
				break;

			case 1:
				playerX = 145;
				if (random.nextInt(2) == 0)
					startsOnLeft = true;
				break;

			case 2:
				playerX = 300;
				dragX = 100;
				ballX = 100;
				break;
		}

		ballSpeed = 80;
		shadowX = -1000;
		opponentArrived = false;
		opponentReturning = false;
		opponentHit = false;

		phaseStartA = 0;
		phaseElapsedA = 0;
		phaseStartB = 0;
		phaseElapsedB = 0;
		ballRotation = -60;
		groundY = 90;

		playerHitActive = false;
		ballInPlay = false;
		ballCaught = false;

		showBanner = false;

		starSoundPlayed = false;

		ballLanded = false;
		dropSoundPlayed = false;
		swingActive = false;
		opponentMissedBall = false;

		playerTurn = true;
	}

	/**
	 * A drag only grabs the ball if it starts inside a box from 100 below to 110 beyond the
	 * current drag point on each axis; after that the ball follows every move. dragX is held
	 * between 70 and 452.
	 */
	public void onTouchDragged(i touchPoint) {
		if (playerTurn) {
			if (ballDragging == false) {
				if (touchPoint.a >= dragX - 100 && touchPoint.a <= dragX + 110 && touchPoint.b >= dragY - 100 && touchPoint.b <= dragY + 110) {
					ballDragging = true;
					canDrag = false;
					dragX = touchPoint.a;
					dragY = touchPoint.b;

					if (dragX < 70)
						dragX = 70;
					if (dragX > 480 - 28)
						dragX = 480 - 28;

					if (shadowAlpha < 1)
						shadowAlpha = 1;
				}
			} else {
				canDrag = false;
				dragX = touchPoint.a;
				dragY = touchPoint.b;

				if (dragX < 70)
					dragX = 70;
				if (dragX > 480 - 28)
					dragX = 480 - 28;

				if (shadowAlpha < 1)
					shadowAlpha = 1;

				// The stretch sound plays only when the truncated dragY is a multiple of 20, so a
				// drag to 260.7 plays it and one to 261 does not.
				if (((int) dragY) % 20 == 0) {
					playSound(stretchSound);
				}
			}
		}
	}

	/**
	 * Commits the drag point as the ball start and the guide anchor. Below 400 the anchor is
	 * pushed 150 right or 140 left, depending on the half the ball is on.
	 */
	public void onTouchUp() {
		if (playerTurn) {
			if (ballDragging) {
				canDrag = true;

				ballX = dragX;
				ballY = dragY;

				ballStartX = ballX;
				shadowX = ballStartX;
				shadowY = ballY;

				if (shadowY < 400) {
					if (shadowX > 240)
						shadowX += 150;
					else
						shadowX -= 140;
				}

				// a release high enough puts the ball in play; a lower one only scores the small hit
				if (dragY >= 300) {
					ballInPlay = true;
				}

				// Release bands: below 300 the ball is not in play and just drops back with no
				// score; from 300 to 449 it is in play with the 1-point hit; 450 and above gives
				// the 5-point hit. A release at 500 therefore gets 5 points if it lands in the
				// window.
				if (dragY < 450) {
					playerLives = true;
				} else {
					playerLives = false;
				}

				playSoundAtVolume(dragFallSound, 0.3f);
			}
		}
	}
}
