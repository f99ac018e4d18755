/*
 * Runs one exchange of a two-sided ball-and-paddle mini-game: a constructor loads sounds, textures
 * and per-character sprite regions, `reset` sets up a round, and the host calls `update` and
 * `render` each frame while forwarding touches to `tap`, `drag` and `release`. On the player's
 * side the player drags and releases the ball, and `update` settles it as a catch by the moving
 * hit zone, a hit on the arm sprite or a miss. On the other side the opponent sprite rises, waits,
 * swings or feints at the player's hand. Scores, health bars, turn side and round flags live in
 * static fields of GameScreen3 and in the settings preferences, which this class reads and writes.
 * `reset` must run before `update`, since it creates the `Random` used there.
 */
package com.melvetia.alikoto.game4;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.TimeUtils;
import com.melvetia.alikoto.GameListener;

import java.util.Random;

public class GameScreen2 {

	/**
	 * Holds the batch colour while a translucent draw is made; render puts r, g and b back
	 * afterwards with alpha 1.
	 */
	Color savedColor;
	/**
	 * Millisecond timestamp that starts the 2-second result wait after the player's swing or a
	 * returned ball; 0 means the wait has not started.
	 */
	long playerResultTime;
	/**
	 * Same kind of timestamp for the result wait after the opponent's strike; 0 means not started.
	 */
	long oppResultTime;
	/**
	 * Timestamp for the 1-second pause at the bottom of an opponent feint; 0 means the pause has
	 * not started.
	 */
	long oppPauseTime;

	private boolean ballFree, ballThrown, swingDone, trailActive, oppSway,
			oppSwayUp, ballGrabbed, oppMissed, tapDone, oppTurn, oppSwinging,
			oppHitLanded, oppStruck, barReversing;
	/**
	 * Vertical position of the result banner; it is an int, so each step added in update is
	 * truncated.
	 */
	private int effectY;
	/**
	 * Left edge of the moving hit zone in world units, kept in 0..320 and truncated to an int each
	 * frame.
	 */
	private int hitZoneX;
	private float ballAlpha, effectAlpha, dustAlpha, animTime, impactX,
			dragX, dragY;
	private float playerHandX, playerX, oppStrikeX, oppAimX, oppY, oppAngle,
			oppSpeed, flyingBallX;
	private boolean playerTurn, playerSwinging, ballReturning, ballArrived,
			endSoundPlayed, ballAimed, ballLow;

	Random random;

	private float stretchX, stretchY;
	/**
	 * X where the ball was released; which side of 240 it lies on picks the throw direction and
	 * whether mirrored sprites are used.
	 */
	private float ballX, ballY, ballRestX;
	private float trail1X, trail2X, trail3X, trail4X, trail5X, trail6X,
			trail7X, trail8X;
	/**
	 * Base height of the spark trail sprites; reset sets it to 90.
	 */
	private float trailBaseY, tapX;
	private boolean showEffect, starSoundPlayed, tapRight, tapLeft, oppDodge,
			weakThrow, oppHit;
	private float phaseElapsed, resultElapsed, pauseElapsed;
	private float flyingBallY, flyingBallAngle;

	TextureRegion sparkKeyFrame;
	TextureRegion praiseRegion;

	final Vector3 touchPoint = new Vector3();

	OrthographicCamera cam;
	Preferences settings;
	private boolean vibrateOn, soundOn;
	public Sound dropSound, hitSound, catchSound, eeiiiSound, hotSound,
			kwasiaSound, stretchSound, dragFallSound, applauseSound,
			starSound, cashSound, hahaSound;

	private Texture items4Texture;
	private Texture items2Texture;
	private Texture items8Texture;
	private Texture items5Texture;
	private Texture items9Texture;
	private Texture items10Texture;
	private Texture levelLogosTexture;
	private Texture spinnersTexture;
	private Texture dadabaTexture;
	private Texture obroniTexture;
	private Texture oldSoldierTexture;

	TextureRegion shadowRegion, missEffectRegion, oppHitEffectRegion;
	private TextureRegion ballRegion, gaugeRegion;
	TextureRegion sparkFrame1, sparkFrame2, sparkFrame3, sparkFrame4,
			sparkFrame5, sparkFrame6, sparkFrame7, sparkFrame8, sparkFrame9;

	String playerHand;
	TextureRegion playerHandRegion;
	private TextureRegion playerRegion;

	String oppName;
	TextureRegion oppLogoRegion, oppHandRegion;
	private TextureRegion oppBodyRegion, oppArmRegion;
	TextureRegion oppSwingRegion;

	/**
	 * Amount added to or taken from the opponent's angle per frame while it rises; it becomes
	 * larger after a feint.
	 */
	private float oppSpeedScale;
	TextureRegion ballRegionLarge;
	private Animation sparkAnim;

	TextureRegion levelLogoRegion, bannerRegion, paddleRegion, dotRegion;

	float screenWidth, screenHeight;

	/**
	 * Set for three of the opponent names; it raises the opponent's peak height, changes its tilt
	 * direction and doubles its starting tilt step.
	 */
	private boolean heavyOpponent;

	public GameScreen2() {

		// A 480x800 camera moved by half its size, so world x runs 0..480 and y runs 0..800 from
		// the bottom-left corner.
		cam = new OrthographicCamera(480f, 800f);
		cam.translate(240f, 400f);
		cam.update();

		// Init audio
		settings = Gdx.app.getPreferences("com.melvetia.alikoto.settings.prefs");
		// Vibration and sound settings are read once here, so later changes to the preferences do
		// not reach an instance that already exists.
		vibrateOn = settings.getBoolean("vibrate", true);
		soundOn = settings.getBoolean("playSound", true);
		dropSound = Gdx.audio.newSound(Gdx.files
				.internal("data/drop.ogg"));
		hitSound = Gdx.audio.newSound(Gdx.files
				.internal("data/hit.ogg"));
		catchSound = Gdx.audio.newSound(Gdx.files
				.internal("data/drop.ogg"));

		eeiiiSound = Gdx.audio.newSound(Gdx.files
				.internal("data/eeiii.ogg"));
		hotSound = Gdx.audio.newSound(Gdx.files
				.internal("data/eeii_this_is_hot.ogg"));
		kwasiaSound = Gdx.audio.newSound(Gdx.files
				.internal("data/kwasia.ogg"));
		stretchSound = Gdx.audio.newSound(Gdx.files
				.internal("data/stretch.ogg"));
		dragFallSound = Gdx.audio.newSound(Gdx.files
				.internal("data/drag_fall.ogg"));

		applauseSound = Gdx.audio.newSound(Gdx.files
				.internal("data/applause.ogg"));
		starSound = Gdx.audio.newSound(Gdx.files
				.internal("data/star_sound.ogg"));
		cashSound = Gdx.audio.newSound(Gdx.files
				.internal("data/cash.ogg"));
		hahaSound = Gdx.audio.newSound(Gdx.files
				.internal("data/haha.ogg"));

		// Every atlas uses linear filtering because the sprites are drawn scaled, for example at
		// 1/2.4 or 1/1.3 of their region size.
		items4Texture = new Texture(
				Gdx.files.internal("data/items4.png"));
		items4Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		items2Texture = new Texture(
				Gdx.files.internal("data/items2.png"));
		items2Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		items8Texture = new Texture(
				Gdx.files.internal("data/items8.png"));
		items8Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		items5Texture = new Texture(
				Gdx.files.internal("data/items5.png"));
		items5Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		items9Texture = new Texture(
				Gdx.files.internal("data/items9.png"));
		items9Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		items10Texture = new Texture(
				Gdx.files.internal("data/items10.png"));
		items10Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		levelLogosTexture = new Texture(
				Gdx.files.internal("data/levels_logos.png"));
		levelLogosTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		spinnersTexture = new Texture(
				Gdx.files.internal("data/spinners_hitters.png"));
		spinnersTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		dadabaTexture = new Texture(
				Gdx.files.internal("data/dadaba_items.png"));
		dadabaTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		obroniTexture = new Texture(
				Gdx.files.internal("data/nice_obroni_items.png"));
		obroniTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		oldSoldierTexture = new Texture(
				Gdx.files.internal("data/old_soldier_items.png"));
		oldSoldierTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		// Each region is a sub-rectangle of an atlas given as x, y, width and height in texel
		// units.
		shadowRegion = new TextureRegion(
				items10Texture, 915, 202, 102, 71);

		missEffectRegion = new TextureRegion(
				items9Texture, 765, 204, 250, 131);

		oppHitEffectRegion = new TextureRegion(
				items10Texture, 724, 600, 315, 141);

		ballRegion = new TextureRegion(
				items10Texture, 350, 844, 168, 179);

		gaugeRegion = new TextureRegion(
				items4Texture, 16, 457, 344, 114);

		sparkFrame1 = new TextureRegion(
				items10Texture, 330, 0, 104, 112);
		sparkFrame2 = new TextureRegion(
				items10Texture, 441, 0, 107, 114);
		sparkFrame3 = new TextureRegion(
				items10Texture, 559, 0, 116, 116);
		sparkFrame4 = new TextureRegion(
				items10Texture, 684, 0, 121, 118);
		sparkFrame5 = new TextureRegion(
				items10Texture, 816, 0, 129, 120);
		sparkFrame6 = new TextureRegion(
				items10Texture, 8, 115, 135, 122);
		sparkFrame7 = new TextureRegion(
				items10Texture, 160, 118, 136, 125);
		sparkFrame8 = new TextureRegion(
				items10Texture, 307, 120, 134, 126);
		sparkFrame9 = new TextureRegion(
				items10Texture, 461, 119, 133, 125);
		
		// Picks the sprite for the player's hand from the stored choice; a value other than the
		// five listed leaves playerHandRegion and playerRegion null.
		playerHand = settings.getString("playerOneHand", "kubolor");
		if (playerHand.equals("kubolor")) {
			playerHandRegion = new TextureRegion(
					items2Texture, 365, 685, 302, 344);
			playerRegion = playerHandRegion;
		} else if (playerHand.equals("odeneho")) {
			playerHandRegion = new TextureRegion(
					obroniTexture, 320, 72, 352, 145);
			playerRegion = playerHandRegion;
		} else if (playerHand.equals("dadaba")) {
			playerHandRegion = new TextureRegion(
					dadabaTexture, 10, 5, 277, 262);
			playerRegion = playerHandRegion;
		} else if (playerHand.equals("opeimu")) {
			playerHandRegion = new TextureRegion(
					items5Texture, 318, 12, 213, 262);
			playerRegion = playerHandRegion;
		} else if (playerHand.equals("oldSoldier")) {
			playerHandRegion = new TextureRegion(
					oldSoldierTexture, 18, 864, 306, 159);
			playerRegion = playerHandRegion;
		}
		
		// Picks the opponent's logo, hand, body, arm and swing sprites from the stored name; a
		// name not listed leaves them all null, and one branch sets no logo.
		oppName = settings.getString("oppName", "Kofi");
		if (oppName.equals("Jack")) {
			oppLogoRegion = new TextureRegion(
					levelLogosTexture, 934, 82, 85, 96);
	        oppHandRegion = new TextureRegion(
					oldSoldierTexture, 18, 864, 306, 159);
	        oppBodyRegion = new TextureRegion(
					spinnersTexture, 630, 40, 332, 379);
	        oppArmRegion = new TextureRegion(
					obroniTexture, 320, 72, 352, 145);
	        oppSwingRegion = new TextureRegion(
					oldSoldierTexture, 36, 314, 157, 306);
		} else if (oppName.equals("Ama")) {
			oppLogoRegion = new TextureRegion(
					levelLogosTexture, 935, 179, 77, 95);
	        oppHandRegion = new TextureRegion(
					dadabaTexture, 10, 5, 277, 262);
	        oppBodyRegion = new TextureRegion(
					spinnersTexture, 292, 122, 282, 275);
	        oppArmRegion = new TextureRegion(
					dadabaTexture, 10, 5, 277, 262);
	        oppSwingRegion = new TextureRegion(
					dadabaTexture, 0, 286, 288, 267);
            // Replaces the shared laugh sound for this opponent, so every later play of hahaSound
            // uses this file.
            hahaSound = Gdx.audio.newSound(Gdx.files
    				.internal("data/female_haha.ogg"));
		} else if (oppName.equals("Prof. Allotey")) {
			oppLogoRegion = new TextureRegion(
					levelLogosTexture, 936, 273, 84, 92);
	        oppHandRegion = new TextureRegion(
					items2Texture, 365, 685, 302, 344);
	        oppBodyRegion = new TextureRegion(
					spinnersTexture, 3, 46, 221, 340);
	        oppArmRegion = new TextureRegion(
					items2Texture, 365, 685, 302, 344);
	        oppSwingRegion = new TextureRegion(
					items2Texture, 758, 382, 224, 293);
	        heavyOpponent = true;
		} else if (oppName.equals("Kobby")) {
			oppLogoRegion = new TextureRegion(
					levelLogosTexture, 936, 367, 85, 74);
	        oppHandRegion = new TextureRegion(
					obroniTexture, 320, 72, 352, 145);
	        oppBodyRegion = new TextureRegion(
					spinnersTexture, 16, 463, 255, 332);
	        oppArmRegion = new TextureRegion(
					obroniTexture, 320, 72, 352, 145);
	        oppSwingRegion = new TextureRegion(
					obroniTexture, 40, 283, 192, 283);
		} else if (oppName.equals("Uncle Ebo")) {
			oppLogoRegion = new TextureRegion(
					levelLogosTexture, 936, 441, 84, 85);
	        oppHandRegion = new TextureRegion(
					items2Texture, 365, 685, 302, 344);
	        oppBodyRegion = new TextureRegion(
					spinnersTexture, 3, 46, 221, 340);
	        oppArmRegion = new TextureRegion(
					items2Texture, 365, 685, 302, 344);
	        oppSwingRegion = new TextureRegion(
					items2Texture, 758, 382, 224, 293);
	        heavyOpponent = true;
		} else if (oppName.equals("Kareem")) {
			oppLogoRegion = new TextureRegion(
					levelLogosTexture, 936, 527, 82, 85);
	        oppHandRegion = new TextureRegion(
					items5Texture, 318, 12, 213, 262);
	        oppBodyRegion = new TextureRegion(
					spinnersTexture, 639, 467, 346, 320);
	        oppArmRegion = new TextureRegion(
					items5Texture, 318, 12, 213, 262);
	        oppSwingRegion = new TextureRegion(
					items5Texture, 540, 0, 250, 262);
		} else if (oppName.equals("Abena")) {
	        oppHandRegion = new TextureRegion(
					dadabaTexture, 10, 5, 277, 262);
	        oppBodyRegion = new TextureRegion(
					spinnersTexture, 292, 122, 282, 275);
	        oppArmRegion = new TextureRegion(
					dadabaTexture, 10, 5, 277, 262);
	        oppSwingRegion = new TextureRegion(
					dadabaTexture, 0, 286, 288, 267);
            hahaSound = Gdx.audio.newSound(Gdx.files
    				.internal("data/female_haha.ogg"));
		} else if (oppName.equals("Kofi")) {
			oppLogoRegion = new TextureRegion(
					levelLogosTexture, 936, 694, 88, 99);
	        oppHandRegion = new TextureRegion(
					items2Texture, 365, 685, 302, 344);
	        oppBodyRegion = new TextureRegion(
					spinnersTexture, 3, 46, 221, 340);
	        oppArmRegion = new TextureRegion(
					items2Texture, 365, 685, 302, 344);
	        oppSwingRegion = new TextureRegion(
					items2Texture, 758, 382, 224, 293);
	        heavyOpponent = true;
		} else if (oppName.equals("Shaka Zulu")) {
			oppLogoRegion = new TextureRegion(
					levelLogosTexture, 939, 877, 77, 91);
	        oppHandRegion = new TextureRegion(
					items5Texture, 318, 12, 213, 262);
	        oppBodyRegion = new TextureRegion(
					spinnersTexture, 639, 467, 346, 320);
	        oppArmRegion = new TextureRegion(
					items5Texture, 318, 12, 213, 262);
	        oppSwingRegion = new TextureRegion(
					items5Texture, 540, 0, 250, 262);
		}
		
		// A heavy opponent tilts 0.6 degrees per frame while rising and a light one 0.3, until a
		// feint changes the step.
		if (heavyOpponent) {
			oppSpeedScale = 0.6f;
		} else {
			oppSpeedScale = 0.3f;
		}
		
		ballRegionLarge = new TextureRegion(
				items10Texture, 856, 749, 161, 269);

		// Nine spark frames at 0.2 s each, played forward and back, so one full forward-and-back
		// cycle lasts 3.2 s of animation time.
		sparkAnim = new Animation(0.2f, sparkFrame1,
				sparkFrame2, sparkFrame3, sparkFrame4, sparkFrame5, sparkFrame6,
				sparkFrame7, sparkFrame8, sparkFrame9);

		sparkAnim.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);

		levelLogoRegion = new TextureRegion(
				levelLogosTexture, 465, 0, 160, 153);
		bannerRegion = new TextureRegion(
				items10Texture, 190, 485, 480, 106);
		paddleRegion = new TextureRegion(
				items10Texture, 729, 749, 102, 208);
		dotRegion = new TextureRegion(
				items10Texture, 684, 989, 30, 33);

		// Stores the backbuffer size in pixels, which is separate from the camera's 480x800 world
		// units.
		screenWidth = Gdx.graphics.getWidth();
		screenHeight = Gdx.graphics.getHeight();

		// Clears both level-three completion flags at construction, so a side only counts as done
		// once it finishes after this point.
		settings.putBoolean("playerCompleteLevelThree", false);
		settings.putBoolean("oppCompleteLevelThree", false);
		
		settings.flush();

	}

	// Moves the spark trail pieces outwards from the impact point
	private void animateTrail(float delta) {
		// Runs only while trailActive is set; the limit test comes before the step, so a piece can
		// pass its limit by one frame's movement before it stops.
		if (trailActive) {
			animTime += delta;
			if (impactX > -150) {
				impactX -= 100 * delta;
			}
			if (trail1X > -150) {
				trail1X -= 120 * delta;
			}
			if (trail2X > -180) {
				trail2X -= 160 * delta;
			}
			if (trail3X > -210) {
				trail3X -= 180 * delta;
			}
			if (trail4X > -240) {
				trail4X -= 200 * delta;
			}
			if (trail5X < 490) {
				trail5X += 100 * delta;
			}
			if (trail6X < 520) {
				trail6X += 140 * delta;
			}
			if (trail7X < 550) {
				trail7X += 180 * delta;
			}
			if (trail8X < 580) {
				trail8X += 200 * delta;
			}
		}
	}

	private void playRandomCheer() {
			// Uses the Random made in reset, so reset must run before this is first called.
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
			default:
			}
	}

	public void dispose() {

		// Frees the atlases and sounds loaded by the constructor; if one dispose call throws, the
		// stack trace is printed and the remaining resources are skipped.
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
			catchSound.dispose();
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

	// Main update method
	public void update(float delta, GameListener game) {

		// Move the hit zone back and forth
		if (!barReversing) {
			// The zone moves 170 units per second, but the sum is cast to int. At delta 1/60 it
			// goes up by 2 per frame (100 + 2.83 becomes 102) and down by 3 (100 - 2.83 becomes
			// 97), so it is slower moving right than left.
			if (hitZoneX < 320) {
				hitZoneX = (int) (hitZoneX + (170 * delta));
			} else {
				hitZoneX = 320;
				barReversing = true;
			}
		} else {
			if (hitZoneX > 0) {
				hitZoneX = (int) (hitZoneX - (170 * delta));
			} else {
				hitZoneX = 0;
				barReversing = false;
			}
		}

		// Nothing below runs while the player is holding the ball, because drag clears ballFree;
		// only the hit zone keeps moving.
		if (ballFree) {

			if (playerTurn) {

				if (ballThrown) {
					// A thrown ball slides sideways at 700 units per second until it has moved 225
					// right of a left-side release or 195 left of a right-side release. A release
					// at 100 stops at 325 and one at 400 stops at 205; a release at exactly 240
					// does not move sideways.
					if (ballRestX < 240) {
						if (!ballLow) {
							if (ballX < ballRestX + 225) {
								ballX += 700 * delta;
							} else {
								ballX = ballRestX + 225;
								ballLow = true;
							}
						}
					} else if (ballRestX > 240) {
						if (!ballLow) {
							if (ballX > ballRestX - 195) {
								ballX -= 700 * delta;
							} else {
								ballX = ballRestX - 195;
								ballLow = true;
							}
						}
					}
				}

				// Ball drops to ground
				if (ballY > 150) {
					// The ball falls at 1700 units per second, and the player sprite may slide
					// sideways at the same time.
					ballY -= 1700 * delta;

					// When sway is on, the arm sprite slides at 2000 units per second to x 300 or
					// x 20 once per throw, and swingDone then holds it there.
					if (oppSway && !swingDone) {
						if (oppSwayUp) {
							if (playerX < 300) {
								playerX += 2000 * delta;
							} else {
								playerX = 300;
								swingDone = true;
							}
						} else {
							if (playerX > 20) {
								playerX -= 2000 * delta;
							} else {
								playerX = 20;
								swingDone = true;
							}
						}
					}

					// Ball caught by the moving hit zone
					if (ballX >= hitZoneX
							&& ballX <= hitZoneX + 140
							&& ballY >= 290
							&& ballY <= 354.44446f) {
						// The bounds match the hit zone drawn at y 290 with height 64.44. With
						// hitZoneX 100 the ball is caught for x 100..240 and y 290..354.44. Moving
						// it to y 400 keeps this test from firing again.
						ballAimed = true;
						ballGrabbed = false;
						ballY = 400;
						// Only a throw released at y 300 or higher counts. The catch ends the
						// player's turn and starts the return phase, with sparks spreading from
						// the ball's x.
						if (ballThrown) {
							effectAlpha = 1;
							impactX = ballX;
							trail1X = impactX;
							trail2X = impactX;
							trail3X = impactX;
							trail4X = impactX;
							trail5X = impactX;
							trail6X = impactX;
							trail7X = impactX;
							trail8X = impactX;
							swingDone = true;
							trailActive = true;
							showEffect = true;
							playerTurn = false;
							playSound(catchSound);
							playSoundAtVolume(hahaSound, 0.3f);
							ballReturning = true;
							
						}
					}
					
				} else {
					// The ball has reached the ground line at 150, and the drag anchor moves to
					// where it landed so the next grab starts there.
					ballY = 150;
					ballGrabbed = false;
					dragY = 150;
					dragX = ballX;
					if (ballThrown) {
						effectAlpha = 1;
						impactX = ballX;
						trail1X = impactX;
						trail2X = impactX;
						trail3X = impactX;
						trail4X = impactX;
						trail5X = impactX;
						trail6X = impactX;
						trail7X = impactX;
						trail8X = impactX;
						swingDone = true;
						trailActive = true;
						showEffect = true;
						playerTurn = false;
						// A landing scores when the ball lies over the drawn arm sprite, trimmed
						// by 20 on the left and 15 on the right. With playerX 100 and an arm
						// region 302 wide, the span is 120 to 100 + 125.83 - 15 = 210.83.
						if (ballX >= playerX + 20 && ballX <= playerX
								+ oppArmRegion.getRegionWidth() / 2.4f - 15) {
							playerSwinging = true;
							playSound(hitSound);
							// A strong throw (released at y 450 or higher) cuts the right bar by
							// 55, gives 5 points and picks one of three praise banners at random.
							if (!weakThrow) {
								playRandomCheer();
							
								switch (random.nextInt(3)) {

								case 0:
									praiseRegion = new TextureRegion(
											items9Texture, 752, 774, 277, 131);
									break;
								case 1:
									praiseRegion = new TextureRegion(
											items9Texture, 2, 749, 263, 131);
									break;
								case 2:
									praiseRegion = new TextureRegion(
											items9Texture, 745, 625, 299, 145);
									break;
								default:
									break;
								}
								// The right bar counts down to 0, which update then treats as the
								// player winning. From 100, two strong hits give 45 and then 0,
								// since -10 is clamped.
								if (GameScreen3.barRightOffset > 0) {
									GameScreen3.barRightOffset -= 55;
								}
								if (GameScreen3.barRightOffset < 0) {
									GameScreen3.barRightOffset = 0;
								}
								GameScreen3.playerScore += 5;
								// Adds only the points of this hit to the stored total, so the
								// stored score grows by 5 on each strong hit.
								settings.putInteger("score", settings.getInteger("score", 0)
										+ 5).flush();
								flyingBallY = ballY;
							} else {
								// A weak throw cuts the bar by only 10, scores 1 and shows a fixed
								// banner; weakThrow is cleared here because this branch has
								// consumed it.
								if (GameScreen3.barRightOffset > 0) {
									GameScreen3.barRightOffset -= 10;
								}
								if (GameScreen3.barRightOffset < 0) {
									GameScreen3.barRightOffset = 0;
								}
								GameScreen3.playerScore++;
								settings.putInteger("score", settings.getInteger("score", 0)
										+ 1).flush();
								flyingBallY = ballY;
								praiseRegion = new TextureRegion(
										items10Texture, 481, 626, 232, 133);
								weakThrow = false;
							}
						} else {
							// A landing outside the arm span gives the turn away with a laugh and
							// starts the return phase.
							playSound(catchSound);
							playSoundAtVolume(hahaSound, 0.3f);
							ballReturning = true;
						}
					}
				}
			}

			if (playerTurn) {
				// The ball fades in at 0.5 per second while it is the player's turn, so it takes 2
				// s to go from 0 to fully opaque.
				if (ballAlpha < 1) {
					ballAlpha += 0.5f * delta;
				}
				if (ballAlpha > 1) {
					ballAlpha = 1;
				}
			}

			if (playerSwinging) {
				// The banner rises to 500, and the 2-second timer starts only when it gets there,
				// so the result wait is measured from the end of the rise.
				if (effectY < 500) {
					effectY = (int) (effectY + (600 * delta));
				} else {
					effectY = 500;
					if (playerResultTime == 0) {
						playerResultTime = TimeUtils.millis();
					}
					phaseElapsed = (TimeUtils.millis() - playerResultTime) / 1000f;
					// Both tests pass on the first frame at 2 s or more, so the star sound plays
					// and the banner hides on the same frame that the phase ends.
					if (phaseElapsed >= 2 && phaseElapsed < 3) {
						if (!starSoundPlayed) {
							playSound(starSound);
							starSoundPlayed = true;
						}
						showEffect = false;
					}
					if (phaseElapsed >= 2) {
						playerResultTime = 0;
						playerSwinging = false;
						ballThrown = false;
						ballLow = false;
						trailActive = false;
						// The player wins once the right bar is 0 or less; otherwise the turn
						// passes to the other side.
						if (GameScreen3.barRightOffset <= 0) {
							GameScreen3.playerWon = true;
							playSound(applauseSound);
						} else {
							// The round's state is saved only when both sides have set their
							// completion flag; the side that finishes second clears both flags and
							// writes scores and bar offsets in one flush.
							settings.putBoolean("playerCompleteLevelThree", true).flush();
							if (settings.getBoolean("oppCompleteLevelThree")) {
								settings.putBoolean("oppCompleteLevelThree", false);
								settings.putBoolean("playerCompleteLevelThree", false);
								settings.putInteger("currentPlayerScore", GameScreen3.playerScore);
								settings.putInteger("currentOppScore", GameScreen3.opponentScore);
								settings.putFloat("currentPlayerHealth", GameScreen3.barLeftOffset);
								settings.putFloat("currentOppHealth", GameScreen3.barRightOffset);
								settings.flush();
								GameScreen3.gameActive = true;
								GameScreen3.isPlayerSide = !GameScreen3.isPlayerSide;
							} else {
								GameScreen3.gameActive = true;
								GameScreen3.isPlayerSide = !GameScreen3.isPlayerSide;
							}
						}
					}
				}
				// Ball flies up after the hit and falls back down
				if (!ballArrived) {
					// The struck ball climbs at 500 units per second and turns 1 degree per frame
					// until y 800, then jumps to x 270 and falls at 1800 per second to y 100,
					// where the catch sound plays once.
					if (flyingBallY < 800) {
						flyingBallAngle -= 1;
						flyingBallY += 500 * delta;
					} else {
						ballX = 270;
						flyingBallY = 800;
						ballArrived = true;
					}
				} else if (flyingBallY > 100) {
					flyingBallY -= 1800 * delta;
				} else {
					flyingBallY = 100;
					if (!endSoundPlayed) {
						playSound(catchSound);
						endSoundPlayed = true;
					}
					// Dust fades by a fixed 0.005 per call rather than per second, so the fade
					// takes about 200 frames from full alpha.
					if (dustAlpha > 0) {
						dustAlpha -= 0.005f;
					}
					if (dustAlpha < 0) {
						dustAlpha = 0;
					}
				}
			} else if (ballReturning) {
				// The banner rises faster here (1600 per second), and strictly more than 2 s after
				// it arrives, the next turn is set up with the stretch sprite moved off screen at
				// -1000.
				if (effectY < 500) {
					effectY = (int) (effectY + (1600 * delta));
				} else {
					effectY = 500;
					if (playerResultTime == 0) {
						playerResultTime = TimeUtils.millis();
					}
					phaseElapsed = (TimeUtils.millis() - playerResultTime) / 1000f;
					if (phaseElapsed > 2) {
						showEffect = false;
						playerResultTime = 0;
						ballReturning = false;
						playerTurn = true;
						ballThrown = false;
						ballLow = false;
						trailActive = false;
						dragY = 150;
						ballY = 150;
						stretchX = -1000;
						stretchY = -1000;
						GameScreen3.gameActive = true;
						GameScreen3.isPlayerSide = !GameScreen3.isPlayerSide;
					}
				}
			}

			// Move the player's hand towards the tapped side
			if (oppTurn && tapDone) {
				// The hand slides at 2500 units per second and stops 5 left of the tap on the left
				// side or 20 left of it on the right side, so its sprite sits under the tapped
				// point.
				if (tapLeft) {
					if (playerHandX > tapX - 5) {
						playerHandX -= 2500 * delta;
					} else {
						playerHandX = tapX - 5;
					}
				} else if (tapRight) {
					if (playerHandX < tapX - 20) {
						playerHandX += 2500 * delta;
					} else {
						playerHandX = tapX - 20;
					}
				}
				// The tap x is clamped after the hand has moved, so a tap at 420 moves the hand
				// toward 400 on the first frame and then settles at 350 - 20 = 330.
				if (tapX < -5) {
					tapX = -5;
				}
				if (tapX > 350) {
					tapX = 350;
				}
			}

			if (oppTurn) {
				// The opponent rises at oppSpeed (80 after reset) to 580 if heavy or 430 if light,
				// tilting toward -160 or -50 degrees.
				if (!oppSwinging) {
					oppStruck = false;
					if (heavyOpponent && oppY < 580 || !heavyOpponent && oppY < 430) {
						oppY += oppSpeed * delta;
						if (!heavyOpponent) {
							if (oppAngle < -50) {
								oppAngle += oppSpeedScale;
							}
						} else if (oppAngle > -160) {
							oppAngle -= oppSpeedScale;
						}
					} else if (!(oppStrikeX < hitZoneX - 50)
							&& !(oppStrikeX > hitZoneX + 140f + 50f)) {
						// The opponent waits at the top while its strike x is no more than 50 left
						// of the zone and no more than 190 right of its left edge. With strike x
						// 145 it waits while hitZoneX is 195 or less and swings once the zone
						// passes 195.
						oppHitLanded = true;
					} else {
						// The swing aims at the tapped x, but the strike sprite is kept at x 170
						// or more. The speed jumps to 700 for the downswing.
						oppSwinging = true;
						// If the player has not tapped yet, a coin flip can turn the swing into a
						// feint.
						if (!tapDone && random.nextInt(2) == 0) {
							oppDodge = true;
						} else {
							oppHitLanded = false;
						}
						oppStrikeX = tapX;
						oppAimX = oppStrikeX;
						if (oppStrikeX < 170) {
							oppStrikeX = 170;
						}
						oppSpeed = 700;
					}
				} else if (oppDodge) {
					// Feint: go back up and wait before the next swing
					if (oppY > 300) {
						// A feint drops the opponent to 300 at swing speed, then holds for 1 s
						// before it rises again with a larger tilt step and a laugh.
						oppY -= oppSpeed * delta;
						if (!heavyOpponent) {
							if (oppAngle > -90) {
								oppAngle -= 2;
							}
						} else if (oppAngle < -40) {
							oppAngle += 3;
						}
					} else {
						oppY = 300;
						if (oppPauseTime == 0) {
							oppPauseTime = TimeUtils.millis();
						}
						pauseElapsed = (TimeUtils.millis() - oppPauseTime) / 1000f;
						// After the pause, oppSpeed stays at 700, so the next rise is much faster
						// than the first.
						if (pauseElapsed >= 1) {
							oppPauseTime = 0;
							pauseElapsed = 0;
							oppAngle = -90;
							if (heavyOpponent) {
								oppSpeedScale = 2;
							} else {
								oppSpeedScale = 1.5f;
							}
							oppSwinging = false;
							oppDodge = false;
							playSoundAtVolume(hahaSound, 0.3f);
						}
					}
				} else if (!oppHitLanded) {
					// The downswing keeps following tapX while the opponent is between 230 and
					// 330, so a tap made during the swing still moves the aim.
					if (oppY > 150) {
						oppY -= oppSpeed * delta;
						if (oppY >= 230 && oppY <= 330) {
							oppStrikeX = tapX;
							flyingBallX = tapX;
							oppAimX = oppStrikeX;
							if (oppStrikeX < 170) {
								oppStrikeX = 170;
							}
						}
					} else {
						// At the bottom the strike is resolved once, since oppHitLanded stops this
						// branch from running again.
						oppY = 150;
						oppHitLanded = true;
						impactX = playerHandX;
						trail1X = impactX;
						trail2X = impactX;
						trail3X = impactX;
						trail4X = impactX;
						trail5X = impactX;
						trail6X = impactX;
						trail7X = impactX;
						trail8X = impactX;
						trailActive = true;
						// The strike lands when its aim lies within the drawn width of the
						// player's hand sprite. With playerHandX 145 and a region 302 wide, that
						// is 145..270.83.
						if (oppAimX >= playerHandX && oppAimX <= playerHandX
								+ playerRegion.getRegionWidth() / 2.4f) {
							playSound(hitSound);
							playRandomCheer();
							if (vibrateOn) {
								game.vibrate();
							}
							oppStruck = true;
							oppHit = true;
							// The left bar is negative and counts up toward 0. From -120, hits
							// give -65, then -10, then 0 (clamped), and 0 means the player has
							// lost. Setting tapDone blocks any further tap this round.
							if (GameScreen3.barLeftOffset < 0) {
								GameScreen3.barLeftOffset += 55;
							}
							if (GameScreen3.barLeftOffset > 0) {
								GameScreen3.barLeftOffset = 0;
							}
							GameScreen3.opponentScore += 5;
							tapDone = true;
							switch (random.nextInt(3)) {
							case 0:
								praiseRegion = new TextureRegion(
										items9Texture, 752, 774, 277, 131);
								break;
							case 1:
								praiseRegion = new TextureRegion(
										items9Texture, 2, 749, 263, 131);
								break;
							case 2:
								praiseRegion = new TextureRegion(
										items9Texture, 745, 625, 299, 145);
								break;
							default:
								break;
							}
						} else {
							// On a miss the opponent drops to 40, and the player gets 2 points in
							// both the running total and the stored score.
							oppY = 40;
							playSound(catchSound);
							oppMissed = true;
							GameScreen3.playerScore += 2;
							settings.putInteger("score", settings.getInteger("score", 0)
									+ 2).flush();
						}
					}
				}
				// After the player's hand is struck, the ball flies up, jumps to x 50 at the top
				// and falls back; the sparks stop when it lands.
				if (oppStruck) {
					if (!ballArrived) {
						if (flyingBallY < 800) {
							flyingBallAngle -= 1;
							flyingBallY += 500 * delta;
						} else {
							flyingBallX = 50;
							flyingBallY = 800;
							ballArrived = true;
						}
					} else if (flyingBallY > 100) {
						flyingBallY -= 1800 * delta;
					} else {
						flyingBallY = 100;
						trailActive = false;
						if (!endSoundPlayed) {
							playSound(catchSound);
							endSoundPlayed = true;
						}
						if (dustAlpha > 0) {
							dustAlpha -= 0.005f;
						}
						if (dustAlpha < 0) {
							dustAlpha = 0;
						}
					}
				}
			}

			if (oppHit) {
				if (effectY < 500) {
					effectY = (int) (effectY + (600 * delta));
				} else {
					effectY = 500;
					if (oppResultTime == 0) {
						oppResultTime = TimeUtils.millis();
					}
					resultElapsed = (TimeUtils.millis() - oppResultTime) / 1000f;
					if (resultElapsed >= 2) {
						oppResultTime = 0;
						resultElapsed = 0;
						// The player loses once the left bar reaches 0. Otherwise the opponent's
						// completion flag is set, using the same two-flag save as on the player's
						// side.
						if (GameScreen3.barLeftOffset >= 0) {
							GameScreen3.playerLost = true;
						} else {
							settings.putBoolean("oppCompleteLevelThree", true).flush();
							if (settings.getBoolean("playerCompleteLevelThree")) {
								settings.putBoolean("playerCompleteLevelThree", false).flush();
								settings.putBoolean("oppCompleteLevelThree", false).flush();
								settings.putInteger("currentPlayerScore", GameScreen3.playerScore);
								settings.putInteger("currentOppScore", GameScreen3.opponentScore);
								settings.putFloat("currentPlayerHealth", GameScreen3.barLeftOffset);
								settings.putFloat("currentOppHealth", GameScreen3.barRightOffset);
								settings.flush();
								GameScreen3.gameActive = true;
								GameScreen3.isPlayerSide = !GameScreen3.isPlayerSide;
							} else {
								GameScreen3.gameActive = true;
								GameScreen3.isPlayerSide = !GameScreen3.isPlayerSide;
							}
						}
					}
				}
			} else if (oppMissed) {
				// The effect height is not clamped here, so it may pass 500 by one step before the
				// star sound plays and the 2-second wait starts.
				if (effectY < 500) {
					effectY = (int) (effectY + (600 * delta));
				} else {
					if (!starSoundPlayed) {
						playSound(starSound);
						starSoundPlayed = true;
					}
					if (oppResultTime == 0) {
						oppResultTime = TimeUtils.millis();
					}
					resultElapsed = (TimeUtils.millis() - oppResultTime) / 1000f;
					// After 2 s the opponent's turn ends and the side flips without any change to
					// the bars.
					if (resultElapsed >= 2) {
						oppMissed = false;
						oppTurn = false;
						effectY = 500;
						oppResultTime = 0;
						resultElapsed = 0;
						trailActive = false;
						GameScreen3.gameActive = true;
						GameScreen3.isPlayerSide = !GameScreen3.isPlayerSide;
					}
				}
			}

			if (playerSwinging || ballReturning) {
				// The impact flash fades by 0.011 per call, so it goes from 1 to 0 in about 91
				// frames.
				if (effectAlpha > 0) {
					effectAlpha -= 0.011f;
				}
				if (effectAlpha < 0) {
					effectAlpha = 0;
				}
			}
			// Runs last, so sparks started this frame already move on the same update.
			animateTrail(delta);
		}
	}

	public void playSound(Sound sound) {
		// Plays at full volume only when sound was enabled in the settings at construction.
		if (soundOn) {
			sound.play(1f);
		}
	}

	public void playSoundAtVolume(Sound sound, float volume) {
		// Same gate as playSound, with the caller's volume; 0.3 is used for the laugh and the
		// drag-fall sound.
		if (soundOn) {
			sound.play(volume);
		}
	}

	public void render(SpriteBatch batch, TextureRegion baseRegion) {
		// Only the side stored in GameScreen3.isPlayerSide draws the player's throw scene; the
		// opponent scene depends on oppTurn instead.
		if (GameScreen3.isPlayerSide) {
			if (playerTurn) {
				batch.draw(baseRegion, playerX - 50f, 100f, 252f, 96.666664f);
				batch.draw(oppArmRegion, playerX, 140f,
						oppArmRegion.getRegionWidth() / 2.4f,
						oppArmRegion.getRegionHeight() / 2.4f);
				if (ballFree) {
					// The ball and stretch sprite are drawn at ballAlpha, so they fade in along
					// with update's ramp.
					savedColor = batch.getColor();
					batch.setColor(savedColor.r, savedColor.g, savedColor.b, ballAlpha);
					// For a release left of centre, the same atlas rectangles as ballRegionLarge
					// and ballRegion are drawn flipped on x. The stretch sprite spans from
					// stretchY up to the ball.
					if (ballRestX < 240) {
						batch.draw(items10Texture, stretchX, stretchY, 130f, ballY - stretchY,
								856, 749, 161, 269, true, false);
						batch.draw(items10Texture, ballX - 70f, ballY - 70f, 112f, 119.333336f,
								350, 844, 168, 179, true, false);
					} else {
						batch.draw(ballRegionLarge, stretchX - 200f, stretchY, 130f, ballY - stretchY);
						batch.draw(ballRegion, ballX - 70f, ballY - 70f, 112f, 119.333336f);
					}
					batch.setColor(savedColor.r, savedColor.g, savedColor.b, 1f);
				} else if (dragX < 240) {
					batch.draw(items10Texture, dragX - 70f, dragY - 70f, 112f, 119.333336f,
							350, 844, 168, 179, true, false);
				} else {
					batch.draw(ballRegion, dragX - 70f, dragY - 70f, 112f, 119.333336f);
				}
			}
			// The stretch sprite fades with effectAlpha after the throw resolves.
			if (playerSwinging || ballReturning) {
				savedColor = batch.getColor();
				batch.setColor(savedColor.r, savedColor.g, savedColor.b, effectAlpha);
				if (ballRestX < 240) {
					batch.draw(items10Texture, stretchX, stretchY, 130f, ballY - stretchY,
							856, 749, 161, 269, true, false);
				} else {
					batch.draw(ballRegionLarge, stretchX - 200f, stretchY, 130f, ballY - stretchY);
				}
				batch.setColor(savedColor.r, savedColor.g, savedColor.b, 1f);
				// The arm is drawn at y 130 instead of 140 while a hit or a return plays out.
				batch.draw(oppArmRegion, playerX, 130f,
						oppArmRegion.getRegionWidth() / 2.4f,
						oppArmRegion.getRegionHeight() / 2.4f);
				if (playerSwinging) {
					// Only the right-side sprite turns with flyingBallAngle; the mirrored
					// left-side sprite is drawn unrotated.
					if (ballRestX < 240) {
						batch.draw(items10Texture, ballX - 70f, flyingBallY, 112f, 119.333336f,
								350, 844, 168, 179, true, false);
					} else {
						batch.draw(ballRegion, ballX - 70f, flyingBallY, 84f, 89.5f,
								119.333336f, 112f, 1f, 1f, flyingBallAngle, false);
					}
					// Five copies of gaugeRegion, one large and four small, spread around playerX
					// at dustAlpha.
					if (dustAlpha > 0) {
						savedColor = batch.getColor();
						batch.setColor(savedColor.r, savedColor.g, savedColor.b, dustAlpha);
						batch.draw(gaugeRegion, 30f + playerX, 171f, 172f, 57f);
						batch.draw(gaugeRegion, 200f + playerX, 150f, 98.28571f, 32.57143f);
						batch.draw(gaugeRegion, playerX - 80f, 150f, 98.28571f, 32.57143f);
						batch.draw(gaugeRegion, 240f + playerX, 250f, 98.28571f, 32.57143f);
						batch.draw(gaugeRegion, playerX - 160f, 250f, 98.28571f, 32.57143f);
						batch.setColor(savedColor.r, savedColor.g, savedColor.b, 1f);
					}
					// The praise banner is drawn at 1/1.3 of its region size at the rising
					// effectY.
					if (showEffect) {
						batch.draw(praiseRegion, 140f, effectY,
								praiseRegion.getRegionWidth() / 1.3f,
								praiseRegion.getRegionHeight() / 1.3f);
					}
				} else if (ballReturning) {
					if (ballAimed) {
						// render writes ballX here, so a caught ball follows the moving hit zone,
						// sitting 100 units right of its left edge.
						ballX = hitZoneX + 100;
					}
					if (ballRestX < 240) {
						batch.draw(items10Texture, ballX - 70f, ballY - 70f, 93.333336f, 99.44445f,
								350, 844, 168, 179, true, false);
					} else {
						batch.draw(ballRegion, ballX - 70f, ballY - 70f, 93.333336f, 99.44445f);
					}
					if (showEffect) {
						batch.draw(missEffectRegion, 140f, effectY, 192.3077f, 100.76923f);
					}
				}
			}
		}
		// The player's hand sits on the base at playerHandX, scaled to 1/2.4 like the arm sprite,
		// so the drawn width matches the hit test in update.
		if (oppTurn) {
			batch.draw(baseRegion, playerHandX - 50f, 100f, 252f, 96.666664f);
			batch.draw(playerRegion, playerHandX, 140f,
					playerRegion.getRegionWidth() / 2.4f,
					playerRegion.getRegionHeight() / 2.4f);
			// After a landed strike, the swing pose and the flying ball replace the rising body.
			if (oppStruck) {
				if (dustAlpha > 0) {
					savedColor = batch.getColor();
					batch.setColor(savedColor.r, savedColor.g, savedColor.b, dustAlpha);
					batch.draw(gaugeRegion, 30f + playerX, 171f, 172f, 57f);
					batch.draw(gaugeRegion, 200f + playerX, 150f, 98.28571f, 32.57143f);
					batch.draw(gaugeRegion, playerX - 80f, 150f, 98.28571f, 32.57143f);
					batch.draw(gaugeRegion, 240f + playerX, 250f, 98.28571f, 32.57143f);
					batch.draw(gaugeRegion, playerX - 160f, 250f, 98.28571f, 32.57143f);
					batch.setColor(savedColor.r, savedColor.g, savedColor.b, 1f);
				}
				batch.draw(oppSwingRegion, oppStrikeX - 150f, 280f,
						oppSwingRegion.getRegionWidth() / 2,
						oppSwingRegion.getRegionHeight() / 2);
				batch.draw(ballRegion, flyingBallX, flyingBallY, 98.823524f, 105.29411f);
			} else if (oppY > 220) {
				batch.draw(oppBodyRegion, oppStrikeX - 150f, 100f + oppY,
						oppBodyRegion.getRegionWidth() / 2f, 0f,
						oppBodyRegion.getRegionHeight() / 2f,
						oppBodyRegion.getRegionWidth() / 2f, 1f, 1f, oppAngle, false);
			} else {
				// Lower down, the rotated ball sprite and the swing pose are drawn at the strike x
				// instead.
				batch.draw(ballRegion, oppStrikeX - 30f, 100f + oppY, 112f, 0f,
						105.29411f, 98.823524f, 1f, 1f, oppAngle, false);
				batch.draw(oppSwingRegion, oppStrikeX - 150f, 280f,
						oppSwingRegion.getRegionWidth() / 2,
						oppSwingRegion.getRegionHeight() / 2);
			}
			// The result banner shows oppHitEffectRegion when the opponent misses and the random
			// praise banner when it hits.
			if (oppHit || oppMissed) {
				batch.draw(oppSwingRegion, oppStrikeX - 150f, 280f,
						oppSwingRegion.getRegionWidth() / 2,
						oppSwingRegion.getRegionHeight() / 2);
				if (oppMissed) {
					batch.draw(oppHitEffectRegion, 140f, effectY, 225f, 100.71429f);
				} else if (oppHit) {
					batch.draw(praiseRegion, 140f, effectY,
							praiseRegion.getRegionWidth() / 1.3f,
							praiseRegion.getRegionHeight() / 1.3f);
				}
			}
		}
		// The spark frame is picked at twice the trail time, so each of the nine frames shows for
		// 0.1 s of trail time.
		if (trailActive) {
			savedColor = batch.getColor();
			batch.setColor(savedColor.r, savedColor.g, savedColor.b, 0.65f);
			// The two centre sparks are drawn at 65% alpha and 1/1.1 size, 42 units apart.
			sparkKeyFrame = sparkAnim.getKeyFrame(animTime * 2f, true);
			batch.draw(sparkKeyFrame, impactX, trailBaseY,
					sparkKeyFrame.getRegionWidth() / 1.1f,
					sparkKeyFrame.getRegionHeight() / 1.1f);
			batch.draw(sparkKeyFrame, impactX - 42f, trailBaseY,
					sparkKeyFrame.getRegionWidth() / 1.1f,
					sparkKeyFrame.getRegionHeight() / 1.1f);
			// The eight outer sparks are drawn at 35% alpha and full size, with matching heights
			// of 20 to 35 on the left and right sides.
			batch.setColor(savedColor.r, savedColor.g, savedColor.b, 0.35f);
			batch.draw(sparkKeyFrame, trail1X, 20f + trailBaseY,
					sparkKeyFrame.getRegionWidth(), sparkKeyFrame.getRegionHeight());
			batch.draw(sparkKeyFrame, trail2X, 25f + trailBaseY,
					sparkKeyFrame.getRegionWidth(), sparkKeyFrame.getRegionHeight());
			batch.draw(sparkKeyFrame, trail3X, 30f + trailBaseY,
					sparkKeyFrame.getRegionWidth(), sparkKeyFrame.getRegionHeight());
			batch.draw(sparkKeyFrame, trail4X, 35f + trailBaseY,
					sparkKeyFrame.getRegionWidth(), sparkKeyFrame.getRegionHeight());
			batch.draw(sparkKeyFrame, trail5X, 20f + trailBaseY,
					sparkKeyFrame.getRegionWidth(), sparkKeyFrame.getRegionHeight());
			batch.draw(sparkKeyFrame, trail6X, 25f + trailBaseY,
					sparkKeyFrame.getRegionWidth(), sparkKeyFrame.getRegionHeight());
			batch.draw(sparkKeyFrame, trail7X, 30f + trailBaseY,
					sparkKeyFrame.getRegionWidth(), sparkKeyFrame.getRegionHeight());
			batch.draw(sparkKeyFrame, trail8X, 35f + trailBaseY,
					sparkKeyFrame.getRegionWidth(), sparkKeyFrame.getRegionHeight());
			batch.setColor(savedColor.r, savedColor.g, savedColor.b, 1f);
		}
		// The zone is drawn last at 140 by 64.44, which are the same bounds the catch test uses in
		// update.
		batch.draw(baseRegion, hitZoneX, 290f, 140f, 64.44444f);
	}

	// Chooses the side the player's hand moves to during the opponent's turn
	public void tap(Vector3 point) {
		// Only the first tap of an opponent turn counts, because tapDone is set here and also when
		// a strike lands.
		if (oppTurn && !tapDone) {
			// Only taps below y 250 count; x below 240 moves the hand left and above 240 right,
			// and a tap at exactly 240 is ignored.
			if (point.x < 240 && point.y < 250) {
				tapLeft = true;
				tapRight = false;
				tapX = point.x;
				tapDone = true;
			} else if (point.x > 240 && point.y < 250) {
				tapRight = true;
				tapLeft = false;
				tapX = point.x;
				tapDone = true;
			}
		}
	}

	public void reset() {
		// A new Random is made for each round, and update depends on it.
		random = new Random();
		ballAimed = false;
		tapRight = false;
		tapLeft = false;
		oppMissed = false;
		oppTurn = false;
		swingDone = false;
		tapDone = false;
		ballGrabbed = false;
		weakThrow = false;
		oppHit = false;
		oppStrikeX = 145;
		oppY = 300;
		oppAngle = -90;
		ballFree = true;
		ballAlpha = 0;
		dustAlpha = 1;
		effectAlpha = 0;
		dragX = 400;
		dragY = 150;
		ballX = 400;
		ballY = 150;
		effectY = 400;
		playerHandX = 145;
		tapX = 145;
		flyingBallY = 150;
		// Picks one of three starting layouts: arm at 100 sliding right, arm at 150 with a coin
		// flip for the slide direction, or arm at 300 with the ball and drag anchor at 100.
		switch (random.nextInt(3)) {
		case 0:
			playerX = 100;
			oppSwayUp = true;
			break;
		case 1:
			playerX = 150;
			if (random.nextInt(2) == 0) {
				oppSwayUp = true;
			}
			break;
		case 2:
			playerX = 300;
			dragX = 100;
			ballX = 100;
			break;
		default:
			break;
		}
		oppSpeed = 80;
		stretchX = -1000;
		oppSwinging = false;
		oppHitLanded = false;
		oppStruck = false;
		playerResultTime = 0;
		phaseElapsed = 0;
		oppResultTime = 0;
		resultElapsed = 0;
		flyingBallAngle = -60;
		trailBaseY = 90;
		playerTurn = false;
		playerSwinging = false;
		ballThrown = false;
		ballLow = false;
		showEffect = false;
		starSoundPlayed = false;
		ballArrived = false;
		endSoundPlayed = false;
		trailActive = false;
		oppDodge = false;
		// The stored side decides whose turn starts; on the player's side, a coin flip decides
		// whether the arm slides during the throw.
		if (GameScreen3.isPlayerSide) {
			playerTurn = true;
			if (random.nextInt(2) == 0) {
				oppSway = true;
			} else {
				oppSway = false;
			}
		} else {
			oppTurn = true;
		}
	}

	// Drags the ball while the player holds it
	public void drag(Vector3 point) {
		// Grabbing pauses update's ball logic by clearing ballFree, and makes the ball fully
		// visible at once.
		if (playerTurn) {
			if (!ballGrabbed) {
				// The grab box runs from 100 left and below the anchor to 110 right and above it.
				// With the anchor at (400, 150), touches from x 300..510 and y 50..260 grab the
				// ball.
				if (point.x >= dragX - 100 && point.x <= dragX + 110
						&& point.y >= dragY - 100 && point.y <= dragY + 110) {
					ballGrabbed = true;
					ballFree = false;
					dragX = point.x;
					dragY = point.y;
					// X is held in 70..452 so the ball sprite, drawn 70 left of its point, stays
					// in the 480-wide view; y is not limited.
					if (dragX < 70) {
						dragX = 70;
					}
					if (dragX > 452) {
						dragX = 452;
					}
					if (ballAlpha < 1) {
						ballAlpha = 1;
					}
				}
			} else {
				// ballGrabbed stays set until update clears it on a landing or a catch, so
				// dragging during a fall takes the ball again.
				ballFree = false;
				dragX = point.x;
				dragY = point.y;
				if (dragX < 70) {
					dragX = 70;
				}
				if (dragX > 452) {
					dragX = 452;
				}
				if (ballAlpha < 1) {
					ballAlpha = 1;
				}
				// The stretch sound plays when the truncated y is a multiple of 20; y 160.4
				// becomes 160 and plays, while 161 does not.
				if ((int) dragY % 20 == 0) {
					playSound(stretchSound);
				}
			}
		}
	}

	// Lets go of the ball and starts the throw
	public void release() {
		// Stores the release point as the rest x and the base of the stretch sprite, then hands
		// the ball back to update by setting ballFree.
		if (playerTurn && ballGrabbed) {
			ballFree = true;
			ballX = dragX;
			ballY = dragY;
			ballRestX = ballX;
			stretchX = ballRestX;
			stretchY = ballY;
			// Below y 400 the stretch base moves outward, 150 to the right or 140 to the left. A
			// release at (300, 350) gives stretchX 450.
			if (stretchY < 400) {
				if (stretchX > 240) {
					stretchX += 150;
				} else {
					stretchX -= 140;
				}
			}
			// A release below y 300 is not a throw: the ball just falls back to 150 with no
			// scoring or turn change.
			if (dragY >= 300) {
				ballThrown = true;
			}
			// Throws released from 300 up to just below 450 are weak and score less in update;
			// releases at 450 or higher are strong.
			weakThrow = dragY < 450;
			playSoundAtVolume(dragFallSound, 0.3f);
		}
	}
}
