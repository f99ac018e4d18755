/*
 * Runs one versus round of a turn-based striking game in which the player drags a hand up and lets
 * go, and an opponent raises and brings down an arm. The constructor loads sounds and textures
 * once, and `reset` must run before `update`, because it creates `random`. Each frame the caller
 * feeds touches to `dragTo`, `release` and `startDrag`, then calls `update(delta, ...)` to advance
 * the flags and positions, then `draw` to place everything from those same fields. Round results
 * go out through static `GameScreen` fields: the bar widths, the scores, `playerFirst`,
 * `gameActive`, `playerWon` and `playerLost`. Preferences hold the running "score" and a two-sided
 * completion handshake.
 */
package com.melvetia.alikoto.game.versus;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.g;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.i;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.TimeUtils;
import com.melvetia.alikoto.GameListener;

import java.util.Random;

/**
 * All round state lives in fields that `update`, `draw` and the input methods read and write in
 * turn. One instance owns every texture and sound it loads until `disposeAssets` runs.
 */
public class VersusGameScreen {

	/**
	 * A timer value of 0 means "not started". The first frame that reaches its wait stores the
	 * current TimeUtils.millis() value, and the timer is set back to 0 when the wait ends, so the next wait
	 * starts fresh.
	 */
	long roundTimerA, roundTimerB, roundTimerC;
	/**
	 * `dragging` turns true when `dragTo` grabs the hand, and turns false only in `update`, once
	 * `playerY` has settled at 150.
	 */
	private boolean strikeReady, effectActive, startedLeft, dragging, missPending, sliding, oppTurnActive, oppRaiseDone, oppStrikeDone, hitLanded;
	/**
	 * `bannerY` is an int, so each float step added to it is truncated. At delta 0.016, `bannerY
	 * += 600 * delta` takes 400 to 409, not 409.6.
	 */
	private int bannerY;
	/**
	 * playerHealth, oppHealth, playerScore and oppScore are flame x positions, like
	 * splashX1..splashX4. They are unrelated to the scores and bars in GameScreen.
	 */
	private float fadeAlpha, overlayAlpha, hintAlpha, elapsedTime, splashOriginX, dragStartX, dragStartY,
			playerX, playerY, landingX,
			splashX1, splashX2, playerHealth, oppHealth, playerScore, oppScore, splashX3, splashX4, baseY;
	/**
	 * `dragLimitX` is the touch x taken by `startDrag`, kept within -5..350 while sliding.
	 * `oppTargetX` is never below 170 once the opponent aims, while `oppPrevX` keeps the unfloored
	 * aim for the hit test.
	 */
	private float oppBaseX, playerBaseX, dragLimitX, oppTargetX, oppPrevX, oppY, oppRotation, oppSpeed, oppHitX;
	/**
	 * `inputFree` is false for the whole of a drag, which freezes every branch of `update` until
	 * `release` sets it back.
	 */
	private boolean playerTurn, playerStriking, oppStriking, playerSwingDone, missBannerShown, landed, inputFree, canHit;
	private boolean showBanner, levelSoundPlayed;
	private boolean dragRight, dragLeft;
	private boolean oppDropping, missed, oppHitting;
	private boolean vibrateEnabledFlag;
	/**
	 * Elapsed seconds, measured against `roundTimerA`, `roundTimerB` and `roundTimerC`.
	 */
	private float roundDelayA, roundDelayB, oppDelayC;
	private float ballY;
	/**
	 * Drops by 1 on every `update` frame while the ball rises. The step is not scaled by delta, so
	 * the total depends on frame rate. `reset` starts it at -60.
	 */
	private float spinDelta;
	/**
	 * Anchor of the landing trail, taken from the release point. -1000 puts it well outside the
	 * 0..480 range the other x values use.
	 */
	private float bumpX, bumpY;
	/**
	 * Per-frame step applied to `oppRotation` while the arm rises. It is 0.6 or 0.3 at first, and
	 * becomes 2 or 1.5 after a feint drop, so later raises turn faster.
	 */
	private float swingFactor;
	float screenWidth, screenHeight;

	/**
	 * Colour read back from the batch in `draw`, so that its r, g and b can be passed again with a
	 * changed alpha and then with 1f.
	 */
	com.badlogic.gdx.graphics.Color savedColor;

	/**
	 * True only when "playerTwoHand" is "kubolor". It selects the raise height (580 or 430) and
	 * the direction in which `oppRotation` turns.
	 */
	private boolean kubolorTwo;

	/**
	 * Created in `reset`, so `playRandomCheer` and the turn decisions need `reset` to have run
	 * first.
	 */
	Random random;
	final com.badlogic.gdx.math.i touchPoint = new com.badlogic.gdx.math.i();
	/**
	 * A 480 by 800 view centred on (240, 400). The 240 split and the 800 ceiling used in `update`
	 * are measured in this space.
	 */
	OrthographicCamera camera;

	TextureRegion flameRegion;

	/**
	 * Settings store shared with the rest of the game. Its keys are "vibrate", the hand names,
	 * "score", the two completion flags and the saved level values.
	 */
	Preferences prefs;

	/**
	 * Each sound loaded here is released in `disposeAssets`. `hahaSound` is loaded again in the
	 * constructor when the opponent is "dadaba".
	 */
	public Sound dropSound;
	public Sound hitSound;
	public Sound fallSound;
	public Sound eeiiiSound;
	public Sound hotSound;
	public Sound kwasiaSound;
	public Sound stretchSound;
	public Sound dragFallSound;
	public Sound applauseSound;
	public Sound starSound;
	public Sound cashSound;
	public Sound hahaSound;

	private Texture items5Sheet;
	private Texture items2Sheet;
	private Texture items4Sheet;
	private Texture items9Sheet;
	private Texture items10Sheet;
	private Texture items8Sheet;
	private Texture spinnersSheet;
	private Texture dadabaSheet;
	private Texture oldSoldierSheet;
	private Texture obroniSheet;
	private Texture levelLogosSheet;

	/**
	 * Replaced on every resolved strike: by one of three random choices on a full hit, or by a
	 * fixed `items10Sheet` choice on a weak hit.
	 */
	i hitEffectSprite;
	private i playerHandSprite;
	private i bonusSprite;
	private i playerOneSprite;
	private i playerTwoSprite;
	i spinnerSprite;
	i oppBodySprite;
	i playerMissBanner;
	i oppMissBanner;

	i landingSprite;
	i shadowSprite;
	i sparkSprite;
	i barSprite;

	/**
	 * The nine frames of `flameAnimation`, in playback order.
	 */
	i flameFrame1, flameFrame2, flameFrame3, flameFrame4, flameFrame5, flameFrame6, flameFrame7, flameFrame8, flameFrame9;

	/**
	 * 0.2 s per frame, played forward and back by ping-pong.
	 */
	private Animation flameAnimation;
	private i oppArmSprite;
	String playerOneHandName, playerTwoHand, oppName;
	/**
	 * `playerOneSprite` is the same object as `playerOneHandSprite`, while `playerTwoSprite` is
	 * built separately from the same numbers as `playerTwoHandSprite`.
	 */
	i playerOneHandSprite, playerTwoHandSprite;

	/**
	 * Builds the camera, reads settings, loads every asset and picks the hand items from the
	 * stored names. It ends by clearing both completion flags, so a new session starts with
	 * neither side marked done.
	 */
	public VersusGameScreen() {

		camera = new OrthographicCamera(480, 800);
		camera.translate(240, 400);
		camera.update();

		prefs = Gdx.app.getPreferences("com.melvetia.alikoto.settings.prefs");

		// Read once here, so a later change to "vibrate" is not seen by this instance.
		vibrateEnabledFlag = prefs.getBoolean("vibrate", true);

		dropSound = Gdx.audio.newSound(Gdx.files.internal("data/drop.ogg"));
		hitSound = Gdx.audio.newSound(Gdx.files.internal("data/hit.ogg"));
		fallSound = Gdx.audio.newSound(Gdx.files.internal("data/drop.ogg"));
		eeiiiSound = Gdx.audio.newSound(Gdx.files.internal("data/eeiii.ogg"));
		hotSound = Gdx.audio.newSound(Gdx.files.internal("data/eeii_this_is_hot.ogg"));
		kwasiaSound = Gdx.audio.newSound(Gdx.files.internal("data/kwasia.ogg"));
		stretchSound = Gdx.audio.newSound(Gdx.files.internal("data/stretch.ogg"));
		dragFallSound = Gdx.audio.newSound(Gdx.files.internal("data/drag_fall.ogg"));
		applauseSound = Gdx.audio.newSound(Gdx.files.internal("data/applause.ogg"));
		starSound = Gdx.audio.newSound(Gdx.files.internal("data/star_sound.ogg"));
		cashSound = Gdx.audio.newSound(Gdx.files.internal("data/cash.ogg"));
		hahaSound = Gdx.audio.newSound(Gdx.files.internal("data/haha.ogg"));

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

		obroniSheet = new Texture(Gdx.files.internal("data/nice_obroni_items.png"));
		obroniSheet.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		oldSoldierSheet = new Texture(Gdx.files.internal("data/old_soldier_items.png"));
		oldSoldierSheet.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		spinnerSprite = new i(items10Sheet, 915, 202, 102, 71);
		playerMissBanner = new i(items9Sheet, 765, 204, 250, 131);
		oppMissBanner = new i(items10Sheet, 724, 600, 315, 141);
		playerHandSprite = new i(items10Sheet, 5, 440, 169, 182);
		bonusSprite = new i(items4Sheet, 16, 457, 344, 114);

		flameFrame1 = new i(items10Sheet, 330, 0, 104, 112);
		flameFrame2 = new i(items10Sheet, 441, 0, 107, 114);
		flameFrame3 = new i(items10Sheet, 559, 0, 116, 116);
		flameFrame4 = new i(items10Sheet, 684, 0, 121, 118);
		flameFrame5 = new i(items10Sheet, 816, 0, 129, 120);
		flameFrame6 = new i(items10Sheet, 8, 115, 135, 122);
		flameFrame7 = new i(items10Sheet, 160, 118, 136, 125);
		flameFrame8 = new i(items10Sheet, 307, 120, 134, 126);
		flameFrame9 = new i(items10Sheet, 461, 119, 133, 125);

		// Defaults to "kubolor". Any value other than these five names leaves `playerOneSprite`
		// null, and `update` and `draw` call `d()` on it during the opponent's turn.
		playerOneHandName = prefs.getString("playerOneHand", "kubolor");

		if (playerOneHandName.equals("kubolor")) {
			playerOneHandSprite = new i(items2Sheet, 365, 685, 302, 344);
			playerOneSprite = playerOneHandSprite;
		} else if (playerOneHandName.equals("odeneho")) {
			playerOneHandSprite = new i(obroniSheet, 320, 72, 352, 145);
			playerOneSprite = playerOneHandSprite;
		} else if (playerOneHandName.equals("dadaba")) {
			playerOneHandSprite = new i(dadabaSheet, 10, 5, 277, 262);
			playerOneSprite = playerOneHandSprite;
		} else if (playerOneHandName.equals("opeimu")) {
			playerOneHandSprite = new i(items5Sheet, 318, 12, 213, 262);
			playerOneSprite = playerOneHandSprite;
		} else if (playerOneHandName.equals("oldSoldier")) {
			playerOneHandSprite = new i(oldSoldierSheet, 18, 864, 306, 159);
			playerOneSprite = playerOneHandSprite;
		}


		oppName = prefs.getString("oppName", "Kofi");

		// Each branch sets four fields. As with player one, an unknown name leaves them null, and
		// `playerTwoSprite.d()` is used in the player's hit test.
		playerTwoHand = prefs.getString("playerTwoHand", "kubolor");


		if (playerTwoHand.equals("kubolor")) {
			playerTwoHandSprite = new i(items2Sheet, 365, 685, 302, 344);
			oppArmSprite = new i(spinnersSheet, 0, 64, 223, 317);

			playerTwoSprite = new i(items2Sheet, 365, 685, 302, 344);
			oppBodySprite = new i(items2Sheet, 758, 382, 224, 293);

			// Only this branch sets the flag, so every other opponent keeps the default false.
			kubolorTwo = true;
		} else if (playerTwoHand.equals("odeneho")) {
			playerTwoHandSprite = new i(obroniSheet, 320, 72, 352, 145);
			oppArmSprite = new i(spinnersSheet, 0, 460, 285, 329);

			playerTwoSprite = new i(obroniSheet, 320, 72, 352, 145);
			oppBodySprite = new i(obroniSheet, 40, 283, 192, 283);
		} else if (playerTwoHand.equals("dadaba")) {
			playerTwoHandSprite = new i(dadabaSheet, 10, 5, 277, 262);
			oppArmSprite = new i(spinnersSheet, 292, 122, 282, 275);
			playerTwoSprite = new i(dadabaSheet, 10, 5, 277, 262);
			oppBodySprite = new i(dadabaSheet, 0, 286, 288, 267);

			// This opponent gets its own laugh, heard on the player's misses and after a feint.
			hahaSound = Gdx.audio.newSound(Gdx.files.internal("data/female_haha.ogg"));
		} else if (playerTwoHand.equals("opeimu")) {
			playerTwoHandSprite = new i(items5Sheet, 318, 12, 213, 262);
			oppArmSprite = new i(spinnersSheet, 639, 443, 351, 307);

			playerTwoSprite = new i(items5Sheet, 318, 12, 213, 262);
			oppBodySprite = new i(items5Sheet, 540, 0, 250, 262);
		} else if (playerTwoHand.equals("oldSoldier")) {
			playerTwoHandSprite = new i(oldSoldierSheet, 18, 864, 306, 159);
			oppArmSprite = new i(spinnersSheet, 637, 47, 333, 363);
			playerTwoSprite = new i(oldSoldierSheet, 18, 864, 306, 159);
			oppBodySprite = new i(oldSoldierSheet, 36, 314, 157, 306);
		}

		// The kubolor arm swings from -90 towards -160, while the others swing towards -50. These
		// are the starting step sizes for those swings.
		if (kubolorTwo)
			swingFactor = 0.6f;
		else
			swingFactor = 0.3f;

		landingSprite = new i(items10Sheet, 856, 749, 161, 269);

		flameAnimation = new Animation(0.2f, flameFrame1, flameFrame2, flameFrame3, flameFrame4,
				flameFrame5, flameFrame6, flameFrame7, flameFrame8, flameFrame9);

		flameAnimation.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);

		barSprite = new i(items10Sheet, 190, 485, 480, 106);
		shadowSprite = new i(items10Sheet, 729, 749, 102, 208);
		sparkSprite = new i(items10Sheet, 684, 989, 30, 33);

		// Captured once, at construction.
		screenWidth = Gdx.graphics.getWidth();
		screenHeight = Gdx.graphics.getHeight();


		// Flushed at once, so the `getBoolean` reads in `update` see false until a side finishes
		// its turn.
		prefs.putBoolean("oppCompleteLevelOne", false);
		prefs.putBoolean("playerCompleteLevelOne", false);

		prefs.flush();
	}

	/**
	 * While a strike effect shows, this advances `elapsedTime` for the flame animation and spreads
	 * four flames left and four right at 100 to 200 px/s. The limit is tested before each step, so
	 * a flame can pass it by one step: -148 at delta 0.05 moves to -153 and stops.
	 */
	private void updateSplashes(float delta) {
		if (effectActive) {
			elapsedTime += delta;

			if (splashOriginX > -150) {
				splashOriginX -= (100 * delta);
			}
			if (splashX1 > -150) {
				splashX1 -= (120 * delta);
			}
			if (splashX2 > -180) {
				splashX2 -= (160 * delta);
			}
			if (playerHealth > -210) {
				playerHealth -= (180 * delta);
			}
			if (oppHealth > -240) {
				oppHealth -= (200 * delta);
			}

			if (playerScore < 490) {
				playerScore += (100 * delta);
			}
			if (oppScore < 520) {
				oppScore += (140 * delta);
			}
			if (splashX3 < 550) {
				splashX3 += (180 * delta);
			}
			if (splashX4 < 580) {
				splashX4 += (200 * delta);
			}
		}
	}

	/**
	 * Picks one of three cheers with equal chance. It needs `random` from `reset`.
	 */
	private void playRandomCheer() {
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
	 * Everything is released inside one try, so the first `dispose` that throws ends the sequence
	 * and the items after it stay loaded. The exception is only printed.
	 */
	public void disposeAssets() {
		try {
			dadabaSheet.dispose();
			spinnersSheet.dispose();
			items2Sheet.dispose();
			items4Sheet.dispose();
			items5Sheet.dispose();
			items8Sheet.dispose();
			items9Sheet.dispose();
			items10Sheet.dispose();
			obroniSheet.dispose();
			oldSoldierSheet.dispose();
			levelLogosSheet.dispose();

			hitSound.dispose();
			dragFallSound.dispose();
			dropSound.dispose();
			fallSound.dispose();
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
	 * Does nothing while a drag is held (`inputFree` false). The order within a frame is: settle
	 * the player's hand, fade it, run whichever outcome phase is active, slide the player's base,
	 * run the opponent's turn and its outcome phases, fade the overlay, and move the flames.
	 */
	public void update(float delta, GameListener gameListener) {
		if (inputFree) {

			if (playerTurn) {

				if (canHit) {
					// After a strong enough release, the hand travels 700 px/s sideways towards
					// the far side of its release point. From landingX 100 it aims at 325, about
					// 19 frames at 1/60 s. A landingX of exactly 240 matches neither branch, so
					// `playerX` stays where it is and `landed` stays false.
					if (landingX < 240) {
						if (!landed) {

							if (playerX < landingX + 225) {
								playerX += (700 * delta);
							} else {
								playerX = landingX + 225;
								landed = true;
							}
						}
					} else if (landingX > 240) {
						if (!landed) {
							if (playerX > landingX - 195) {
								playerX -= (700 * delta);
							} else {
								playerX = landingX - 195;
								landed = true;
							}
						}
					}
				}

				//dragging the arm down backwards
				if (playerY > 150) {
					// Runs at the same time as the sideways move, so the strike can resolve before
					// `landed` is set. From a release at 500, the hand reaches 150 after about
					// 0.21 s.
					playerY -= (1700 * delta);
				} else {
					playerY = 150;
					dragging = false;
					dragStartY = 150;
					// Resets the drag anchor to where the hand came to rest, so the next `dragTo`
					// has to grab it there.
					dragStartX = playerX;

					// Only releases at y 300 or above set `canHit`. Below that the hand just falls
					// back and the player's turn goes on.
					if (canHit) {
						overlayAlpha = 1f;

						// All nine flames start at the strike x and spread out from there in
						// `updateSplashes`.
						splashOriginX = playerX;
						splashX1 = splashOriginX;
						splashX2 = splashOriginX;
						playerHealth = splashOriginX;
						oppHealth = splashOriginX;
						playerScore = splashOriginX;
						oppScore = splashOriginX;
						splashX3 = splashOriginX;
						splashX4 = splashOriginX;

						strikeReady = true;
						effectActive = true;
						showBanner = true;
						playerTurn = false;

						// A hit needs `playerX` to fall inside the opponent base span: from
						// `playerBaseX` + 20 up to `playerBaseX` + `playerTwoSprite.d()` / 1.9 -
						// 15. The 1.9 matches the divisor `draw` applies to that same object.
						if (playerX >= playerBaseX + 20 && playerX <= playerBaseX + playerTwoSprite.d() / 1.9f - 15) {
							playerStriking = true;
							playSound(hitSound);

							// `missed` comes from `release`: a release below y 450 is a weak hit
							// worth 1 point and 5 off the bar, and one at 450 or above is worth 5
							// points and 30 off.
							if (!missed) {
								playRandomCheer();
								switch (random.nextInt(3)) {
									case 0:
										hitEffectSprite = new i(items9Sheet, 752, 774, 277, 131);
										break;
									case 1:
										hitEffectSprite = new i(items9Sheet, 2, 749, 263, 131);
										break;
									case 2:
										hitEffectSprite = new i(items9Sheet, 745, 625, 299, 145);
										break;
								}

								// Striking first works the right bar down to 0, adds to
								// `playerScore` and persists "score". With rightBarWidth 20,
								// subtracting 30 gives -10, which is clamped to 0.
								if (GameScreen.playerFirst) {
									// player striking first
									if (GameScreen.rightBarWidth > 0) GameScreen.rightBarWidth -= 30;
									if (GameScreen.rightBarWidth < 0) GameScreen.rightBarWidth = 0;

									GameScreen.playerScore += 5;

									prefs.putInteger("score", prefs.getInteger("score", 0) + 5).flush();

									// The ball flight below starts from the hand's resting y,
									// which is 150.
									ballY = playerY;
								} else {
									// player striking second
									if (GameScreen.leftBarWidth < 0) GameScreen.leftBarWidth += 30;
									if (GameScreen.leftBarWidth > 0) GameScreen.leftBarWidth = 0;

									GameScreen.opponentScore += 5;
									ballY = playerY;
								}
							} else {
								if (GameScreen.playerFirst) {
									// player striking first
									if (GameScreen.rightBarWidth > 0) GameScreen.rightBarWidth -= 5;
									if (GameScreen.rightBarWidth < 0) GameScreen.rightBarWidth = 0;

									GameScreen.playerScore += 1;

									prefs.putInteger("score", prefs.getInteger("score", 0) + 1).flush();

									ballY = playerY;
									hitEffectSprite = new i(items10Sheet, 481, 626, 232, 133);
									missed = false;
								} else {
									// player striking second
									if (GameScreen.leftBarWidth < 0) GameScreen.leftBarWidth += 5;
									if (GameScreen.leftBarWidth > 0) GameScreen.leftBarWidth = 0;

									GameScreen.opponentScore += 1;
									ballY = playerY;
									hitEffectSprite = new i(items10Sheet, 481, 626, 232, 133);
									missed = false;
								}
							}
						} else {
							// Outside the span: a fall sound, a quiet laugh, and the miss phase
							// (`oppStriking`), which hands the turn back.
							playSound(fallSound);
							playSoundWithVolume(hahaSound, 0.3f);
							oppStriking = true;
						}
					}
				}
			}

			//fading the hand in during the player's turn
			if (playerTurn) {
				if (fadeAlpha < 1f) {
					fadeAlpha += (0.5f * delta);
				}

				if (fadeAlpha > 1f)
					fadeAlpha = 1f;
			}

			//striking the ball
			if (playerStriking) {
				// The banner climbs to 500 at 600 px/s. Only once it is there does the two-second
				// timer start.
				if (bannerY < 500) {
					bannerY += 600 * delta;
				} else {
					bannerY = 500;
					if (roundTimerA == 0)
						roundTimerA = TimeUtils.millis();

					roundDelayA = (TimeUtils.millis() - roundTimerA) / 1000f;

					// Both this test and the next use `roundDelayA >= 2`, so in practice they fire
					// in the same frame. The star sound plays once per `reset`, and the banner
					// hides just as the phase ends.
					if (roundDelayA >= 2 && roundDelayA < 3) {
						if (!levelSoundPlayed) {
							playSound(starSound);
							levelSoundPlayed = true;
						}
						showBanner = false;
					}

					if (roundDelayA >= 2) {
						roundTimerA = 0;
						playerStriking = false;
						canHit = false;
						landed = false;
						effectActive = false;

						// The win checks come first. Completion bookkeeping only happens while
						// neither bar has reached 0.
						if (GameScreen.rightBarWidth <= 0) {
							GameScreen.playerWon = true;
							playSound(applauseSound);
						} else if (GameScreen.leftBarWidth >= 0) {
							GameScreen.playerLost = true;
						} else {
							//continue just next turn
							prefs.putBoolean("playerCompleteLevelOne", true).flush();
							if (prefs.getBoolean("oppCompleteLevelOne")) {
								prefs.putBoolean("oppCompleteLevelOne", false);
								prefs.putBoolean("playerCompleteLevelOne", false);
								prefs.putBoolean("isPlayerStartLevelTwo", false);
								prefs.putInteger("currentPlayerScore", GameScreen.playerScore);
								prefs.putInteger("currentOppScore", GameScreen.opponentScore);
								prefs.putFloat("currentPlayerHealth", GameScreen.leftBarWidth);
								prefs.putFloat("currentOppHealth", GameScreen.rightBarWidth);

								prefs.flush();
								GameScreen.slideOffset = 0;
								GameScreen.gameActive = true;
								GameScreen.playerFirst = !GameScreen.playerFirst;
							} else {
								GameScreen.gameActive = true;
								GameScreen.playerFirst = !GameScreen.playerFirst;
							}
						}
					}
				}

				// The ball rises at 500 px/s to the 800 ceiling, where `playerX` is moved to 270,
				// then falls at 1800 px/s to 100. From 150 that is 1.3 s up plus about 0.39 s
				// down, so it lands before the two-second phase ends.
				if (!playerSwingDone) {
					if (ballY < 800) {
						spinDelta -= 1;
						ballY += 500 * delta;
					} else {
						playerX = 270;
						ballY = 800;
						playerSwingDone = true;
					}
				} else {
					if (ballY > 100) {
						ballY -= 1800 * delta;
					} else {
						ballY = 100;
						if (!missBannerShown) {
							playSound(fallSound);
							missBannerShown = true;
						}

						// The step is per frame, not per second: from 1 it takes 200 frames to
						// reach 0.
						if (hintAlpha > 0) {
							hintAlpha -= 0.005f;
						}

						if (hintAlpha < 0) {
							hintAlpha = 0f;
						}
					}
				}
			}
			else if (oppStriking) {
				// The miss banner rises faster (1600 px/s) and waits more than 2 s. The code then
				// restores the player's turn, with the hand anchored at y 150, the trail moved
				// away, and `playerFirst` flipped.
				if (bannerY < 500) {
					bannerY += 1600 * delta;
				} else {
					bannerY = 500;

					if (roundTimerA == 0)
						roundTimerA = TimeUtils.millis();

					roundDelayA = (TimeUtils.millis() - roundTimerA) / 1000f;
					if (roundDelayA > 2) {
						showBanner = false;
						roundTimerA = 0;
						oppStriking = false;
						playerTurn = true;
						canHit = false;
						landed = false;
						effectActive = false;

						dragStartY = 150;
						playerY = 150;
						bumpX = -1000;
						bumpY = -1000;

						GameScreen.gameActive = true;
						GameScreen.playerFirst = !GameScreen.playerFirst;
					}
				}
			}

			// `playerBaseX` chases `dragLimitX` - 5 (left) or `dragLimitX` - 20 (right) at 2500
			// px/s. The clamp on `dragLimitX` runs after the move, so the first frame can aim at
			// an unclamped value. A later frame then snaps back, for example to 330 for a right
			// drag at 400.
			if (sliding) {
				if (dragLeft) {
					if (playerBaseX > dragLimitX - 5) {
						playerBaseX -= 2500 * delta;
					} else {
						playerBaseX = dragLimitX - 5;
					}
				} else if (dragRight) {
					if (playerBaseX < dragLimitX - 20) {
						playerBaseX += 2500 * delta;
					} else {
						playerBaseX = dragLimitX - 20;
					}
				}

				if (dragLimitX < -5) {
					dragLimitX = -5;
				}

				if (dragLimitX > 350) {
					dragLimitX = 350;
				}
			}

			if (oppTurnActive) {
				// While the arm is raised, `oppSpeed` starts at 80 from `reset`. At the top, a
				// sliding player always draws a strike; otherwise a coin flip picks a feint drop
				// or a strike.
				if (!oppRaiseDone) {
					hitLanded = false;

					if (kubolorTwo) {
						if (oppY < 580) {
							oppY += oppSpeed * delta;

							if (oppRotation > -160) {
								oppRotation -= swingFactor;
							}
						} else {
							oppRaiseDone = true;

							if (sliding) {
								oppStrikeDone = false;
							} else {
								if (random.nextInt(2) == 0) {
									oppDropping = true;
								} else {
									oppStrikeDone = false;
								}
							}

							// Aims at the player's last slide x. The raw value stays in `oppPrevX`
							// for the hit test, and the x used in `draw` is floored at 170.
							oppTargetX = dragLimitX;
							oppPrevX = oppTargetX;

							if (oppTargetX < 170) {
								oppTargetX = 170;
							}
							// Set to 700 for the descent, and left there, so any raise after a
							// feint is fast too.
							oppSpeed = 700;
						}
					}
					// non-kubolor player
					else {
						if (oppY < 430) {
							oppY += oppSpeed * delta;

							if (oppRotation < -50) {
								oppRotation += swingFactor;
							}
						} else {
							oppRaiseDone = true;

							if (sliding) {
								oppStrikeDone = false;
							} else {
								if (random.nextInt(2) == 0) {
									oppDropping = true;
								} else {
									oppStrikeDone = false;
								}
							}

							oppTargetX = dragLimitX;
							oppPrevX = oppTargetX;
							if (oppTargetX < 170) {
								oppTargetX = 170;
							}
							oppSpeed = 700;
						}
					}

				} else {
					// The feint drops the arm to 250, holds it for 1 s on `roundTimerC`, then
					// resets the rotation to -90 and returns to the raise with a larger
					// `swingFactor`.
					if (oppDropping) {
						if (oppY > 250) {
							oppY -= oppSpeed * delta;

							if (!kubolorTwo) {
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

							if (roundTimerC == 0)
								roundTimerC = TimeUtils.millis();

							oppDelayC = (TimeUtils.millis() - roundTimerC) / 1000f;

							if (oppDelayC >= 1) {
								roundTimerC = 0;
								oppDelayC = 0;
								oppRotation = -90;

								if (kubolorTwo) {
									swingFactor = 2f;
								} else {
									swingFactor = 1.5f;
								}
								oppRaiseDone = false;
								oppDropping = false;
								playSoundWithVolume(hahaSound, 0.3f);
							}
						}
					} else {
						//strike and reset or hit target for miss
						if (!oppStrikeDone) {

							// Descends to 140. Only while `oppY` is inside 230..330 does the aim
							// follow `dragLimitX`, so sliding during that band shifts where the
							// blow lands.
							if (oppY > 140) {
								oppY -= oppSpeed * delta;

								if (oppY >= 230 && oppY <= 330) {
									//update our target as player slides around
									oppTargetX = dragLimitX;
									oppHitX = dragLimitX;

									oppPrevX = oppTargetX;
									if (oppTargetX < 170) {
										oppTargetX = 170;
									}
								}

								if (!kubolorTwo) {
									if (oppRotation > -150) {
										oppRotation -= 1.5f;
									}
								} else {
									if (oppRotation < -100) {
										oppRotation += 1;
									}
								}
							} else {
								oppY = 140;
								oppStrikeDone = true;

								splashOriginX = oppBaseX;
								splashX1 = splashOriginX;
								splashX2 = splashOriginX;
								playerHealth = splashOriginX;
								oppHealth = splashOriginX;
								playerScore = splashOriginX;
								oppScore = splashOriginX;
								splashX3 = splashOriginX;
								splashX4 = splashOriginX;
								effectActive = true;

								//determining the hit
								if (oppPrevX >= oppBaseX && oppPrevX <= oppBaseX + playerOneSprite.d() / 1.9f) {
									playSound(hitSound);
									playRandomCheer();

									if (vibrateEnabledFlag) {
										gameListener.vibrate();
									}
									hitLanded = true;
									oppHitting = true;
									if (GameScreen.leftBarWidth < 0) GameScreen.leftBarWidth += 30;
									if (GameScreen.leftBarWidth > 0) GameScreen.leftBarWidth = 0;
									GameScreen.opponentScore += 5;
									// Setting `sliding` blocks `startDrag` afterwards, and it
									// makes a later raise always choose a strike.
									sliding = true;
									switch (random.nextInt(3)) {
										case 0:
											hitEffectSprite = new i(items9Sheet, 752, 774, 277, 131);
											break;
										case 1:
											hitEffectSprite = new i(items9Sheet, 2, 749, 263, 131);
											break;
										case 2:
											hitEffectSprite = new i(items9Sheet, 745, 625, 299, 145);
											break;

									}
								} else {
									// A miss puts the arm at 40, below the 140 end point, and
									// gives the player 2 points, which are persisted.
									oppY = 40;
									playSound(fallSound);
									missPending = true;
									GameScreen.playerScore += 2;
									prefs.putInteger("score", prefs.getInteger("score", 0) + 2).flush();
								}
							}
						}
					}
				}

				// The same rise-and-fall ball flight as the player's strike. Here `oppHitX` moves
				// to 50 at the top, and the flames stop on landing.
				if (hitLanded) {
					if (!playerSwingDone) {
						//move the ball up until it reaches the viewport ceiling
						if (ballY < 800) {
							spinDelta -= 1;
							ballY += 500 * delta;
						} else {
							oppHitX = 50;
							ballY = 800;
							playerSwingDone = true;
						}
					} else {
						if (ballY > 100) {
							ballY -= 1800 * delta;
						} else {
							ballY = 100;
							effectActive = false;

							if (!missBannerShown) {
								playSound(fallSound);
								missBannerShown = true;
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

			if (oppHitting) {
				if (bannerY < 500) {
					bannerY += 600 * delta;
				} else {
					bannerY = 500;

					if (roundTimerB == 0)
						roundTimerB = TimeUtils.millis();

					roundDelayB = (TimeUtils.millis() - roundTimerB) / 1000f;
					// After 2 s, a left bar at 0 or above is a loss. Otherwise this side runs the
					// same completion handshake as the player's, but saves "isPlayerStartLevelTwo"
					// as true.
					if (roundDelayB >= 2) {
						roundTimerB = 0;
						roundDelayB = 0;

						if (GameScreen.leftBarWidth >= 0) {
							GameScreen.playerLost = true;
						} else {
							//continue with next turns
							prefs.putBoolean("oppCompleteLevelOne", true).flush();
							if (prefs.getBoolean("playerCompleteLevelOne")) {
								prefs.putBoolean("playerCompleteLevelOne", false);
								prefs.putBoolean("oppCompleteLevelOne", false);
								prefs.putBoolean("isPlayerStartLevelTwo", true);
								prefs.putInteger("currentPlayerScore", GameScreen.playerScore);
								prefs.putInteger("currentOppScore", GameScreen.opponentScore);
								prefs.putFloat("currentPlayerHealth", GameScreen.leftBarWidth);
								prefs.putFloat("currentOppHealth", GameScreen.rightBarWidth);

								prefs.flush();
								GameScreen.slideOffset = 0;
								GameScreen.gameActive = true;
								GameScreen.playerFirst = !GameScreen.playerFirst;
							} else {
								GameScreen.gameActive = true;
								GameScreen.playerFirst = !GameScreen.playerFirst;
							}
						}
					}
				}
			} else if (missPending) {
				if (bannerY < 500) {
					bannerY += 600 * delta;
				} else {
					if (!levelSoundPlayed) {
						playSound(starSound);
						levelSoundPlayed = true;
					}

					if (roundTimerB == 0)
						roundTimerB = TimeUtils.millis();

					roundDelayB = (TimeUtils.millis() - roundTimerB) / 1000f;
					if (roundDelayB >= 2) {
						missPending = false;
						oppTurnActive = false;

						bannerY = 500;
						roundTimerB = 0;
						roundDelayB = 0;
						effectActive = false;

						GameScreen.gameActive = true;
						GameScreen.playerFirst = !GameScreen.playerFirst;
					}
				}
			}



			if (playerStriking || oppStriking) {
				if (overlayAlpha > 0) {
					// Per-frame step: from 1 it reaches 0 after about 91 frames.
					overlayAlpha -= 0.011f;
				}

				if (overlayAlpha < 0) {
					overlayAlpha = 0;
				}
			}

			// Runs on every free frame, but moves nothing unless `effectActive` is set.
			updateSplashes(delta);

		}
	}

	/**
	 * All sounds are gated by GameScreen.soundEnabled.
	 */
	public void playSound(Sound sound) {
		if (GameScreen.soundEnabled) {
			sound.play(1f);
		}
	}

	/**
	 * Same sound gate as `playSound`. 0.3 is used for the quieter cues.
	 */
	public void playSoundWithVolume(Sound sound, float volume) {
		if (GameScreen.soundEnabled) {
			sound.play(volume);
		}
	}

	/*************************************************************************/
	/************************* DRAW ******************************************/
	/*************************************************************************/

	public void draw(g batch) {

		if (playerTurn) {
			// The `playerTwoSprite` x and the divisor of 1.9 are the same ones used in the
			// player's hit test in `update`.
			batch.a(playerTwoSprite, playerBaseX, 90,
					playerTwoSprite.d() / 1.9f, playerTwoSprite.e() / 1.9f);

			if (inputFree) {
				// The saved r, g and b are passed back with `fadeAlpha` as the fourth value, and
				// then again with 1f, so later calls are not affected.
				savedColor = batch.e();

				batch.a(savedColor.r, savedColor.g, savedColor.b, fadeAlpha);

				// Releases left of 240 use the `items10Sheet` overload with the same numbers as
				// `landingSprite` and `playerHandSprite`, plus true, false. Releases right of it
				// use those fields directly, with `bumpX` shifted by 200. The trail spans from
				// `bumpY` up to `playerY`.
				if (landingX < 240) {
					batch.a(items10Sheet, bumpX, bumpY, 130,
							playerY - bumpY, 856, 749, 161, 269, true, false);

					batch.a(items10Sheet, playerX - 70, playerY - 70,
							121.333336f, 112.666664f, 5, 440, 169, 182, true, false);
				} else {
					batch.a(landingSprite, bumpX - 200, bumpY, 130,
							playerY - bumpY);

					batch.a(playerHandSprite, playerX - 70, playerY - 70,
							112.666664f, 121.333336f);
				}

				batch.a(savedColor.r, savedColor.g, savedColor.b, 1f);

			} else {
				// While dragging, the hand follows the drag anchor, offset by 70 like the settled
				// hand.
				if (dragStartX < 240) {
					batch.a(items10Sheet, dragStartX - 70, dragStartY - 70,
							112.666664f, 121.333336f, 5, 440, 169, 182, true, false);
				} else {
					batch.a(playerHandSprite, dragStartX - 70, dragStartY - 70,
							112.666664f, 121.333336f);
				}
			}
		}


		// During either outcome phase the trail is passed with `overlayAlpha`, which `update`
		// lowers from 1.
		if (playerStriking || oppStriking) {
			savedColor = batch.e();
			batch.a(savedColor.r, savedColor.g, savedColor.b, overlayAlpha);
			if (landingX < 240) {
				batch.a(items10Sheet, bumpX, bumpY, 130,
						playerY - bumpY, 856, 749, 161, 269, true, false);
			} else {
				batch.a(landingSprite, bumpX - 200, bumpY, 130,
						playerY - bumpY);
			}
			batch.a(savedColor.r, savedColor.g, savedColor.b, 1f);

			batch.a(playerTwoSprite, playerBaseX, 90,
					playerTwoSprite.d() / 1.9f, playerTwoSprite.e() / 1.9f);

			if (playerStriking) {
				if (landingX < 240) {
					// During the player's strike the hand follows `ballY`. Only the right-side
					// call also passes `spinDelta`.
					batch.a(items10Sheet, playerX - 70, ballY,
							112.666664f, 121.333336f, 5, 440, 169, 182, true, false);
				} else {
					batch.a(playerHandSprite, playerX - 70, ballY,
							112.666664f, 121.333336f, 112.666664f,
							121.333336f, 1, 1, spinDelta, false);
				}

				// Five `bonusSprite` placements around the opponent base, all passed with
				// `hintAlpha`.
				if (hintAlpha > 0) {
					savedColor = batch.e();
					batch.a(savedColor.r, savedColor.g, savedColor.b,
							hintAlpha);
					batch.a(bonusSprite, 30 + playerBaseX, 121, 172, 57);
					batch.a(bonusSprite, 220 + playerBaseX, 100,
							98.28571f, 32.57143f);
					batch.a(bonusSprite, playerBaseX - 100, 100,
							98.28571f, 32.57143f);
					batch.a(bonusSprite, 280 + playerBaseX, 200,
							98.28571f, 32.57143f);
					batch.a(bonusSprite, playerBaseX - 160, 200,
							98.28571f, 32.57143f);
					batch.a(savedColor.r, savedColor.g, savedColor.b, 1f);
				}

				// `showBanner` goes false when the two-second phase ends.
				if (showBanner) {
					batch.a(hitEffectSprite, 140, bannerY,
							hitEffectSprite.d() / 1.3f,
							hitEffectSprite.e() / 1.3f);
				}
			} else if (oppStriking) {

				if (landingX < 240) {
					batch.a(items10Sheet, playerX - 70, playerY - 70,
							121.333336f, 112.666664f, 5, 440, 169, 182, true, false);
				} else {
					batch.a(playerHandSprite, playerX - 70, playerY - 70,
							112.666664f, 121.333336f);
				}

				if (showBanner) {
					batch.a(playerMissBanner, 140, bannerY,
							192.3077f, 100.76923f);
				}
			}
		}

		if (oppTurnActive) {

			// `playerOneSprite` at `oppBaseX`, with the same 1.9 divisor as the opponent's hit
			// test.
			batch.a(playerOneSprite, oppBaseX, 90,
					playerOneSprite.d() / 1.9f, playerOneSprite.e() / 1.9f);

			if (hitLanded) {
				if (hintAlpha > 0) {
					savedColor = batch.e();
					batch.a(savedColor.r, savedColor.g, savedColor.b,
							hintAlpha);
					batch.a(bonusSprite, 30 + oppBaseX, 121, 172, 57);
					batch.a(bonusSprite, 220 + oppBaseX, 100,
							98.28571f, 32.57143f);
					batch.a(bonusSprite, oppBaseX - 100, 100,
							98.28571f, 32.57143f);
					batch.a(bonusSprite, 280 + oppBaseX, 200,
							98.28571f, 32.57143f);
					batch.a(bonusSprite, oppBaseX - 160, 200,
							98.28571f, 32.57143f);
					batch.a(savedColor.r, savedColor.g, savedColor.b, 1f);
				}

				batch.a(oppBodySprite, oppTargetX - 150, 280,
						oppBodySprite.d() / 2, oppBodySprite.e() / 2);
				batch.a(playerHandSprite, oppHitX, ballY, 99.41176f,
						107.05882f);

			} else {
				// Above 220 the arm is passed with `oppRotation`. At or below it, which covers the
				// feint's 250 hold and the final 140, the hand and `oppBodySprite` are passed
				// instead.
				if (oppY > 220) {
					batch.a(oppArmSprite, oppTargetX - 150, oppY + 100,
							oppArmSprite.d() / 2f, 0,
							oppArmSprite.e() / 2f, oppArmSprite.d() / 2f,
							1, 1, oppRotation, false);
				} else {
					batch.a(playerHandSprite, oppTargetX - 30, oppY + 100,
							112.666664f, 0, 107.05882f, 99.41176f,
							1, 1, oppRotation, false);

					batch.a(oppBodySprite, oppTargetX - 150, 280,
							oppBodySprite.d() / 2, oppBodySprite.e() / 2);
				}
			}

			if (oppHitting || missPending) {
				batch.a(oppBodySprite, oppTargetX - 150, 280,
						oppBodySprite.d() / 2, oppBodySprite.e() / 2);

				if (missPending) {
					batch.a(oppMissBanner, 140, bannerY, 225, 100.71429f);
				} else if (oppHitting) {
					batch.a(hitEffectSprite, 140, bannerY,
							hitEffectSprite.d() / 1.3f,
							hitEffectSprite.e() / 1.3f);
				}
			}
		}

		// flames being rendered here
		if (effectActive) {
			savedColor = batch.e();
			// The two flames nearest the strike use alpha 0.65, and the spreading ones use 0.35,
			// each stacked 20 to 35 above `baseY` (90 from `reset`).
			batch.a(savedColor.r, savedColor.g, savedColor.b, 0.65f);

			// The state time is `elapsedTime` * 2, so frames change every 0.1 s. At elapsedTime
			// 0.35, the state 0.7 gives frame index 3, which is `flameFrame4`.
			flameRegion = flameAnimation.getKeyFrame(elapsedTime * 2, true);

			batch.a(flameRegion, splashOriginX, baseY,
					flameRegion.d() / 1.1f,
					flameRegion.e() / 1.1f);
			batch.a(flameRegion, splashOriginX - 42, baseY,
					flameRegion.d() / 1.1f,
					flameRegion.e() / 1.1f);

			batch.a(savedColor.r, savedColor.g, savedColor.b, 0.35f);

			batch.a(flameRegion, splashX1,
					20 + baseY, flameRegion.d(), flameRegion.e());

			batch.a(flameRegion, splashX2,
					25 + baseY, flameRegion.d(), flameRegion.e());

			batch.a(flameRegion, playerHealth,
					30 + baseY, flameRegion.d(), flameRegion.e());

			batch.a(flameRegion, oppHealth,
					35 + baseY, flameRegion.d(), flameRegion.e());


			batch.a(flameRegion, playerScore,
					20 + baseY, flameRegion.d(), flameRegion.e());

			batch.a(flameRegion, oppScore,
					25 + baseY, flameRegion.d(), flameRegion.e());

			batch.a(flameRegion, splashX3,
					30 + baseY, flameRegion.d(), flameRegion.e());

			batch.a(flameRegion, splashX4,
					35 + baseY, flameRegion.d(), flameRegion.e());

			batch.a(savedColor.r, savedColor.g, savedColor.b, 1f);

		}
	}

	/**
	 * Starts a slide only before the first slide and only after a strong release. The touch must
	 * have b below 250 and lie left or right of 240; a touch at exactly 240 starts nothing.
	 */
	public void startDrag(com.badlogic.gdx.math.i point) {
		if (!sliding) {
			if (canHit) {
				if (point.a < 240 && point.b < 250) {
					dragLeft = true;
					dragRight = false;

					dragLimitX = point.a;
					sliding = true;
				} else if (point.a > 240 && point.b < 250) {
					dragRight = true;
					dragLeft = false;

					dragLimitX = point.a;
					sliding = true;
				}
			}
		}
	}

	/**
	 * Sets up a new round. The player's base lands at x 10, 145 or 300 with equal chance, and in
	 * the 300 case the hand starts at x 100 instead of 400. The opponent starts slow (`oppSpeed`
	 * 80), and the round ends on the player's turn.
	 */
	public void reset() {
		random = new Random();

		dragRight = false;
		dragLeft = false;

		missPending = false;
		oppTurnActive = false;
		strikeReady = false;
		sliding = false;
		dragging = false;
		missed = false;
		oppHitting = false;

		oppTargetX = 145f;
		oppY = 300;
		oppRotation = -90f;

		inputFree = true;
		fadeAlpha = 0f;
		hintAlpha = 1f;
		overlayAlpha = 0f;

		dragStartX = 400f;
		dragStartY = 150f;
		playerX = 400;
		playerY = 150;
		bannerY = 400;
		oppBaseX = 145;
		dragLimitX = 145f;

		ballY = 150f;

		switch (random.nextInt(3)) {
			case 0:
				playerBaseX = 10;
				startedLeft = true;
				break;
			case 1:
				playerBaseX = 145;
				if (random.nextInt(2) == 0)
					startedLeft = true;
				break;
			case 2:
				playerBaseX = 300;
				// The hand starts on the side away from a base at 300.
				dragStartX = 100f;
				playerX = 100f;
				break;
		}

		oppSpeed = 80;
		bumpX = -1000;
		oppRaiseDone = false;
		oppStrikeDone = false;
		hitLanded = false;

		roundTimerA = 0;

		roundDelayA = 0;
		roundTimerB = 0;
		roundDelayB = 0;

		spinDelta = -60f;
		baseY = 90f;

		playerTurn = false;
		playerStriking = false;
		canHit = false;
		landed = false;
		showBanner = false;
		levelSoundPlayed = false;

		playerSwingDone = false;
		missBannerShown = false;
		effectActive = false;
		oppDropping = false;

		playerTurn = true;
	}

	/**
	 * Only during the player's turn. A drag starts only within 100 below or 110 above the anchor
	 * on each axis. From then on every move updates the anchor, with x kept within 70..452, and
	 * clears `inputFree` so `update` pauses.
	 */
	public void dragTo(com.badlogic.gdx.math.i point) {
		if (playerTurn) {
			if (!dragging) {
				if (point.a >= dragStartX - 100 && point.a <= dragStartX + 110 && point.b >= dragStartY - 100 && point.b <= dragStartY + 110) {
					dragging = true;
					inputFree = false;

					dragStartX = point.a;
					dragStartY = point.b;

					if (dragStartX < 70) {
						dragStartX = 70;
					}
					if (dragStartX > 452) {
						dragStartX = 452;
					}

					if (fadeAlpha < 1)
						fadeAlpha = 1;
				}
			} else {
				inputFree = false;

				dragStartX = point.a;
				dragStartY = point.b;

				if (dragStartX < 70) {
					dragStartX = 70;
				}

				if (dragStartX > 452) {
					dragStartX = 452;
				}

				if (fadeAlpha < 1) {
					fadeAlpha = 1f;
				}

				// The stretch sound plays only when the truncated y is a multiple of 20: y 340.2
				// plays, y 319.7 does not.
				if ((int) dragStartY % 20 == 0) {
					playSound(stretchSound);
				}
			}
		}
	}

	/**
	 * Turns the drag anchor into the launch point. This sets the hand position, the landing side
	 * and the trail anchor, with the trail pushed 150 right or 140 left when the release is below
	 * y 400. The release height sets the outcome: below 300 there is no strike, 300 to 449 gives a
	 * weak hit, and 450 or above gives a full hit. `dragging` stays true until `update` lets the
	 * hand settle.
	 */
	public void release() {
		if (playerTurn) {
			if (dragging) {
				inputFree = true;
				playerX = dragStartX;
				playerY = dragStartY;
				landingX = playerX;
				bumpX = landingX;
				bumpY = playerY;

				if (bumpY < 400) {
					if (bumpX > 240) {
						bumpX += 150;
					} else {
						bumpX -= 140;
					}
				}

				if (dragStartY >= 300)
					canHit = true;
				if (dragStartY < 450) {
					missed = true;
				} else {
					missed = false;
				}

				playSoundWithVolume(dragFallSound, 0.3f);

			}
		}
	}
}
