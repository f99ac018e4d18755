/*
 * Runs one turn of a hand-slap exchange. Either the player drags a hand up and releases it to fall
 * onto a target hand at aimX, or the opponent's hand comes down on the player's hand while the
 * player may touch once to pull it aside. The constructor loads sounds and textures and picks
 * sprites from the "playerOneHand" and "oppName" preferences. reset() sets up a turn and must run
 * before update, because it creates the Random and picks the side from GameScreen2.inRound.
 * onDrag, onTouchUp and onTouchDown only set flags and targets; update advances positions, scores
 * and timers from them each frame, and render draws from the same fields. Results go into
 * GameScreen2's static fields and Preferences, where two completion flags decide when both sides
 * have struck and the level ends.
 */
package com.melvetia.alikoto.game3;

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

import java.util.Random;

/**
 * All turn state lives in mutable fields shared by the input handlers, update and render, so a
 * flag set by a touch handler takes effect on the next update call.
 */
public class MatchScreen2 {
	/**
	 * Created anew in reset(); update and playRandomCheer use it, so update before the first reset
	 * fails on a null field.
	 */
	Random random;
	/**
	 * Y position of the result banner drawn at x 140: reset starts it at 400 and update raises it
	 * to 500 before the two-second end timers start. Because it is an int, each += of speed times
	 * delta is truncated, e.g. 600 * 0.016 = 9.6 adds 9.
	 */
	private int roundTimer;
	/**
	 * Current position of the player's hand figure; playerY falls to the floor at 150 after
	 * release and playerX slides sideways when the release counts as a strike.
	 */
	private float playerX;
	private float playerY;
	/**
	 * Where the figure is drawn while held; onDrag writes the touch here with x clamped to
	 * 70..452, and onTouchUp copies it into playerX and playerY.
	 */
	private float playerTargetX;
	private float playerTargetY;
	/**
	 * X at release. Below 240 the strike slides right by 225 and sprites are drawn mirrored, above
	 * 240 it slides left by 195; exactly 240 slides neither way.
	 */
	private float playerHomeX;
	/**
	 * Height of the opponent's hand: it climbs from 300, then drops to 140 for a strike or 250 for
	 * a feint.
	 */
	private float oppY;
	/**
	 * Rotation in degrees for the arm sprite; it changes by a fixed step per frame, so its speed
	 * follows the frame rate.
	 */
	private float oppTilt;
	/**
	 * Units per second for oppY: 80 from reset for the first climb, 700 once the opponent has
	 * arrived, and still 700 when a feint sends it climbing again.
	 */
	private float oppSpeed;
	/**
	 * Left x of the target hand; reset picks 10, 145 or 300, and update may swing it to 20 or 300
	 * while the player's hand falls.
	 */
	private float aimX;
	/**
	 * Drawn x of the opponent's hand, never below 170; oppStartX keeps the same grab position
	 * unclamped and is the value the hit test uses.
	 */
	private float oppTargetX;
	private float oppStartX;
	/**
	 * X where the player's hand is drawn flying after the opponent's hit lands.
	 */
	private float oppHitX;
	/**
	 * Left x of the player's own hand in the opponent's turn; the hit window starts here and spans
	 * the hand sprite's width divided by 1.9.
	 */
	private float playerHandX;
	/**
	 * Anchor of the stretched drag sprite; -1000 keeps it off screen until a release sets it.
	 */
	private float dragX;
	private float dragY;
	/**
	 * Batch colour read before each alpha change; only its r, g and b are reused, and alpha is set
	 * back to a fixed 1.
	 */
	Color savedColor;
	/**
	 * Alpha of the held figure; rises 0.5 per second while playerActive, and any drag sets it
	 * straight to 1.
	 */
	private float fadeAlpha;
	/**
	 * Alpha of the five bonus sprites: starts at 1 and drops 0.005 per frame after the flying hand
	 * lands, about 200 frames to vanish.
	 */
	private float hintAlpha;
	/**
	 * Alpha of the drag sprite after a strike: set to 1 on landing and reduced 0.011 per frame,
	 * about 91 frames to zero.
	 */
	private float dimAlpha;
	private boolean playerActive;
	/**
	 * False only while a drag is in progress; update does nothing in that state.
	 */
	private boolean handReleased;
	private boolean dragging;
	/**
	 * Result phases of a player strike: playerThrowing after a hit, playerMissing after a miss.
	 */
	private boolean playerThrowing;
	private boolean playerMissing;
	/**
	 * Splits the flying-hand animation: false while it rises to 800, true while it falls to 100.
	 */
	private boolean itemFallen;
	/**
	 * Lets the landing sound play once per flight.
	 */
	private boolean hintShown;
	/**
	 * Set when the sideways slide reaches its end, so playerX stops changing.
	 */
	private boolean playerSnapped;
	/**
	 * Stops the target hand's dodge at 20 or 300; also set when the player's hand lands.
	 */
	private boolean swingDone;
	/**
	 * Starts at -60 and drops by one per frame while the hand rises; only the right-side drawing
	 * uses it.
	 */
	private float itemRotation;
	private boolean playerMoving;
	/**
	 * Chosen with even odds in reset for player turns; when true the target moves at 2000 per
	 * second toward 300 (aimMovingRight) or toward 20 while the player's hand falls.
	 */
	private boolean aimAdjusting;
	private boolean aimMovingRight;
	private float playerElapsed;
	private float oppElapsed;
	private float groundY;
	/**
	 * Set when the opponent's strike misses; drives the closing banner and the hand-over of the
	 * turn.
	 */
	private boolean oppLeaving;
	final com.badlogic.gdx.math.i tempTouch = new com.badlogic.gdx.math.i();
	/**
	 * Start times from TimeUtils.millis; 0 means not started, so each is zeroed again when its
	 * wait ends.
	 */
	long playerTimerStart;
	long oppDoneTimerStart;
	long oppHitTimerStart;
	public Sound dropSound;
	public Sound hitSound;
	public Sound missSound;
	private float itemY;
	/**
	 * A 480 by 800 view whose centre is moved to (240, 400), so it covers x 0..480 and y 0..800,
	 * the range the fixed positions here use.
	 */
	OrthographicCamera camera = new OrthographicCamera(480, 800);
	Preferences prefs;
	/**
	 * Read once in the constructor with default true; a later change to the preference needs a new
	 * instance.
	 */
	private boolean vibrateEnabled;
	public Sound eeiiiSound;
	public Sound eeiiHotSound;
	public Sound kwasiaSound;

	/**
	 * Set by the first accepted touch in the opponent's turn and again when the opponent's hit
	 * lands; once set, touches are ignored and the opponent does not feint on arrival.
	 */
	private boolean hitResolved;
	public Sound stretchSound;
	public Sound dragFallSound;
	public Sound applauseSound;
	public Sound starSound;
	public Sound cashSound;

	/**
	 * Whether the result banner is drawn; sfxPlayed keeps the star sound to once per result.
	 */
	private boolean showCountdown;
	private boolean sfxPlayed;
	public Sound hahaSound;
	private Texture items4Texture;
	private Texture items2Texture;
	private Texture items8Texture;
	private Texture items5Texture;
	private Texture items9Texture;
	private Texture items10Texture;
	private Texture levelLogosTexture;
	private Texture spinners2Texture;
	/**
	 * Opponent-turn phases: oppArrived splits the slow climb from the descent, oppRetreated marks
	 * that the descent reached 140 so the hit test runs once.
	 */
	private boolean oppTurn;
	private boolean oppArrived;
	private boolean oppRetreated;
	/**
	 * Set when the opponent's hit lands; selects the flying-hand animation and its drawing.
	 */
	private boolean oppHitLanded;
	/**
	 * Seconds spent waiting at the bottom of a feint; at 1 the opponent climbs again.
	 */
	private float oppRetreatElapsed;
	/**
	 * The opponent is feinting: it drops to 250 and rises again without striking.
	 */
	private boolean oppDropping;
	/**
	 * Set by onTouchUp for releases below 450; turns a hit into the weak version and is cleared
	 * once used.
	 */
	private boolean itemBounced;
	/**
	 * The opponent's hit landed; keeps the end-of-turn timer running in update.
	 */
	private boolean oppDone;
	/**
	 * Current splash animation frame, and the banner region chosen at random for each full hit.
	 */
	TextureRegion spinFrame;
	TextureRegion itemSprite;
	/**
	 * Seconds the splash has run; drives the animation frame.
	 */
	private float splashTime;
	/**
	 * Splash copy positions, all set to the hit point when a splash starts and then spread apart
	 * by updateSplash.
	 */
	private float splashBaseX;
	private float splashX1;
	private float splashX2;
	private float splashX3;
	private float splashX4;
	private float splashX5;
	private float splashX6;
	private float splashX7;
	private float splashX8;
	private boolean splashActive;
	/**
	 * Which side the player touched in the opponent's turn, and the touch's a value, used both to
	 * move the hand and as the opponent's aim.
	 */
	private boolean leftSide;
	private boolean rightSide;
	private float grabX;
	/**
	 * Per-frame tilt step for the climb: 0.6 for old opponents, 0.3 otherwise, raised to 2 or 1.5
	 * after a feint and not lowered by reset.
	 */
	private float oppTiltSpeed;
	private Texture dadabaItemsTexture;
	private Texture niceObroniItemsTexture;
	private Texture oldSoldierItemsTexture;
	TextureRegion spinSprite1;
	TextureRegion comboSprite;
	TextureRegion hitSprite;
	private TextureRegion playerBodySprite;
	private TextureRegion bonusSprite;
	TextureRegion spinSprite2;
	TextureRegion spinSprite3;
	TextureRegion spinSprite4;
	TextureRegion spinSprite5;
	TextureRegion spinSprite6;
	TextureRegion spinSprite7;
	TextureRegion spinSprite8;
	TextureRegion spinSprite9;
	TextureRegion spinSprite10;
	/**
	 * Only five values assign playerSprite and playerHandSprite; any other leaves both null.
	 */
	String playerOneHand;
	TextureRegion playerSprite;
	private TextureRegion playerHandSprite;
	/**
	 * Selects the opponent's art, including playerArmSprite, the target hand the player aims at.
	 */
	String oppName;
	TextureRegion oppPortraitSprite;
	TextureRegion oppHeadSprite;
	private TextureRegion oppArmSprite;
	private TextureRegion playerArmSprite;
	TextureRegion oppBodySprite;
	TextureRegion dragSprite;
	private Animation spinAnimation;
	TextureRegion nameplateSprite;
	TextureRegion cornerSprite;
	TextureRegion panelSprite;
	TextureRegion sideSprite;
	float screenX;
	float screenY;
	/**
	 * True for three names; an old opponent climbs to 580 instead of 430 and tilts the other way.
	 */
	private boolean oppIsOld;

	/**
	 * Loads every sound and texture up front and cuts regions from fixed pixel rectangles; sprite
	 * choices read preferences only here.
	 */
	public MatchScreen2() {
		camera.translate(240, 400);
		camera.update();
		prefs = Gdx.app.getPreferences("com.melvetia.alikoto.settings.prefs");
		vibrateEnabled = prefs.getBoolean("vibrate", true);
		dropSound = Gdx.audio.newSound(Gdx.files
				.internal("data/drop.ogg"));
		hitSound = Gdx.audio.newSound(Gdx.files
				.internal("data/hit.ogg"));
		missSound = Gdx.audio.newSound(Gdx.files
				.internal("data/drop.ogg"));
		eeiiiSound = Gdx.audio.newSound(Gdx.files
				.internal("data/eeiii.ogg"));
		eeiiHotSound = Gdx.audio
				.newSound(Gdx.files
						.internal("data/eeii_this_is_hot.ogg"));
		kwasiaSound = Gdx.audio.newSound(Gdx.files
				.internal("data/kwasia.ogg"));
		stretchSound = Gdx.audio.newSound(Gdx.files
				.internal("data/stretch.ogg"));
		dragFallSound = Gdx.audio.newSound(Gdx.files
				.internal("data/drag_fall.ogg"));
		applauseSound = Gdx.audio.newSound(Gdx.files
				.internal("data/applause.ogg"));
		starSound = Gdx.audio
				.newSound(Gdx.files
						.internal("data/star_sound.ogg"));
		cashSound = Gdx.audio.newSound(Gdx.files
				.internal("data/cash.ogg"));
		hahaSound = Gdx.audio.newSound(Gdx.files
				.internal("data/haha.ogg"));
		items4Texture = new Texture(
				Gdx.files.internal("data/items4.png"));
		items4Texture.setFilter(TextureFilter.Linear,
				TextureFilter.Linear);
		items2Texture = new Texture(
				Gdx.files.internal("data/items2.png"));
		items2Texture.setFilter(TextureFilter.Linear,
				TextureFilter.Linear);
		items8Texture = new Texture(
				Gdx.files.internal("data/items8.png"));
		items8Texture.setFilter(TextureFilter.Linear,
				TextureFilter.Linear);
		items5Texture = new Texture(
				Gdx.files.internal("data/items5.png"));
		items5Texture.setFilter(TextureFilter.Linear,
				TextureFilter.Linear);
		items9Texture = new Texture(
				Gdx.files.internal("data/items9.png"));
		items9Texture.setFilter(TextureFilter.Linear,
				TextureFilter.Linear);
		items10Texture = new Texture(Gdx.files
				.internal("data/items10.png"));
		items10Texture.setFilter(TextureFilter.Linear,
				TextureFilter.Linear);
		levelLogosTexture = new Texture(
				Gdx.files.internal("data/levels_logos.png"));
		levelLogosTexture.setFilter(TextureFilter.Linear,
				TextureFilter.Linear);
		spinners2Texture = new Texture(
				Gdx.files.internal("data/spinners2.png"));
		spinners2Texture.setFilter(TextureFilter.Linear,
				TextureFilter.Linear);
		dadabaItemsTexture = new Texture(Gdx.files
				.internal("data/dadaba_items.png"));
		dadabaItemsTexture.setFilter(TextureFilter.Linear,
				TextureFilter.Linear);
		niceObroniItemsTexture = new Texture(
				Gdx.files
						.internal("data/nice_obroni_items.png"));
		niceObroniItemsTexture.setFilter(TextureFilter.Linear,
				TextureFilter.Linear);
		oldSoldierItemsTexture = new Texture(
				Gdx.files
						.internal("data/old_soldier_items.png"));
		oldSoldierItemsTexture.setFilter(TextureFilter.Linear,
				TextureFilter.Linear);
		spinSprite1 = new TextureRegion(items10Texture, 915,
				202, 102, 71);
		comboSprite = new TextureRegion(items9Texture, 765,
				204, 250, 131);
		hitSprite = new TextureRegion(items10Texture, 724, 600,
				315, 141);
		playerBodySprite = new TextureRegion(items10Texture,
				5, 440, 169, 182);
		bonusSprite = new TextureRegion(items4Texture, 16, 457,
				344, 114);
		spinSprite2 = new TextureRegion(items10Texture, 330,
				0, 104, 112);
		spinSprite3 = new TextureRegion(items10Texture, 441,
				0, 107, 114);
		spinSprite4 = new TextureRegion(items10Texture, 559,
				0, 116, 116);
		spinSprite5 = new TextureRegion(items10Texture, 684,
				0, 121, 118);
		spinSprite6 = new TextureRegion(items10Texture, 816,
				0, 129, 120);
		spinSprite7 = new TextureRegion(items10Texture, 8, 115,
				135, 122);
		spinSprite8 = new TextureRegion(items10Texture, 160,
				118, 136, 125);
		spinSprite9 = new TextureRegion(items10Texture, 307,
				120, 134, 126);
		spinSprite10 = new TextureRegion(items10Texture, 461,
				119, 133, 125);
		// Each branch makes playerHandSprite the same region as playerSprite.
		playerOneHand = prefs.getString("playerOneHand", "kubolor");
		if (playerOneHand.equals("kubolor")) {
			playerSprite = new TextureRegion(items2Texture, 365,
					685, 302, 344);
			playerHandSprite = playerSprite;
		} else if (playerOneHand.equals("odeneho")) {
			playerSprite = new TextureRegion(niceObroniItemsTexture,
					320, 72, 352, 145);
			playerHandSprite = playerSprite;
		} else if (playerOneHand.equals("dadaba")) {
			playerSprite = new TextureRegion(dadabaItemsTexture, 10,
					5, 277, 262);
			playerHandSprite = playerSprite;
		} else if (playerOneHand.equals("opeimu")) {
			playerSprite = new TextureRegion(items5Texture, 318,
					12, 213, 262);
			playerHandSprite = playerSprite;
		} else if (playerOneHand.equals("oldSoldier")) {
			playerSprite = new TextureRegion(oldSoldierItemsTexture,
					18, 864, 306, 159);
			playerHandSprite = playerSprite;
		}
		// Default "Kofi"; an unlisted name leaves the opponent's sprites and playerArmSprite null.
		oppName = prefs.getString("oppName", "Kofi");
		if (oppName.equals("Jack")) {
			oppPortraitSprite = new TextureRegion(levelLogosTexture,
					934, 82, 85, 96);
			oppHeadSprite = new TextureRegion(oldSoldierItemsTexture,
					18, 864, 306, 159);
			oppArmSprite = new TextureRegion(spinners2Texture,
					637, 47, 333, 363);
			playerArmSprite = new TextureRegion(niceObroniItemsTexture,
					320, 72, 352, 145);
			oppBodySprite = new TextureRegion(oldSoldierItemsTexture,
					36, 314, 157, 306);
		} else if (oppName.equals("Ama")) {
			oppPortraitSprite = new TextureRegion(levelLogosTexture,
					935, 179, 77, 95);
			oppHeadSprite = new TextureRegion(dadabaItemsTexture,
					10, 5, 277, 262);
			oppArmSprite = new TextureRegion(spinners2Texture,
					292, 122, 282, 275);
			playerArmSprite = new TextureRegion(dadabaItemsTexture,
					10, 5, 277, 262);
			oppBodySprite = new TextureRegion(dadabaItemsTexture,
					0, 286, 288, 267);
			// Ama and Abena use a different haha sound.
			hahaSound = Gdx.audio.newSound(Gdx.files
					.internal("data/female_haha.ogg"));
		} else if (oppName.equals("Prof. Allotey")) {
			oppPortraitSprite = new TextureRegion(levelLogosTexture,
					936, 273, 84, 92);
			oppHeadSprite = new TextureRegion(items2Texture, 365,
					685, 302, 344);
			oppArmSprite = new TextureRegion(spinners2Texture,
					0, 64, 223, 317);
			playerArmSprite = new TextureRegion(items2Texture,
					365, 685, 302, 344);
			oppBodySprite = new TextureRegion(items2Texture, 758,
					382, 224, 293);
			oppIsOld = true;
		} else if (oppName.equals("Kobby")) {
			oppPortraitSprite = new TextureRegion(levelLogosTexture,
					936, 367, 85, 74);
			oppHeadSprite = new TextureRegion(niceObroniItemsTexture,
					320, 72, 352, 145);
			oppArmSprite = new TextureRegion(spinners2Texture,
					0, 460, 285, 329);
			playerArmSprite = new TextureRegion(niceObroniItemsTexture,
					320, 72, 352, 145);
			oppBodySprite = new TextureRegion(niceObroniItemsTexture,
					40, 283, 192, 283);
		} else if (oppName.equals("Uncle Ebo")) {
			oppPortraitSprite = new TextureRegion(levelLogosTexture,
					936, 441, 84, 85);
			oppHeadSprite = new TextureRegion(items2Texture, 365,
					685, 302, 344);
			oppArmSprite = new TextureRegion(spinners2Texture,
					0, 64, 223, 317);
			playerArmSprite = new TextureRegion(items2Texture,
					365, 685, 302, 344);
			oppBodySprite = new TextureRegion(items2Texture, 758,
					382, 224, 293);
			oppIsOld = true;
		} else if (oppName.equals("Kareem")) {
			oppPortraitSprite = new TextureRegion(levelLogosTexture,
					936, 527, 82, 85);
			oppHeadSprite = new TextureRegion(items5Texture, 318,
					12, 213, 262);
			oppArmSprite = new TextureRegion(spinners2Texture,
					639, 443, 351, 307);
			playerArmSprite = new TextureRegion(items5Texture,
					318, 12, 213, 262);
			oppBodySprite = new TextureRegion(items5Texture, 540,
					0, 250, 262);
		} else if (oppName.equals("Abena")) {
			oppHeadSprite = new TextureRegion(dadabaItemsTexture,
					10, 5, 277, 262);
			oppArmSprite = new TextureRegion(spinners2Texture,
					292, 122, 282, 275);
			playerArmSprite = new TextureRegion(dadabaItemsTexture,
					10, 5, 277, 262);
			oppBodySprite = new TextureRegion(dadabaItemsTexture,
					0, 286, 288, 267);
			hahaSound = Gdx.audio.newSound(Gdx.files
					.internal("data/female_haha.ogg"));
		} else if (oppName.equals("Kofi")) {
			oppPortraitSprite = new TextureRegion(levelLogosTexture,
					936, 694, 88, 99);
			oppHeadSprite = new TextureRegion(items2Texture, 365,
					685, 302, 344);
			oppArmSprite = new TextureRegion(spinners2Texture,
					0, 64, 223, 317);
			playerArmSprite = new TextureRegion(items2Texture,
					365, 685, 302, 344);
			oppBodySprite = new TextureRegion(items2Texture, 758,
					382, 224, 293);
			oppIsOld = true;
		} else if (oppName.equals("Shaka Zulu")) {
			oppPortraitSprite = new TextureRegion(levelLogosTexture,
					939, 877, 77, 91);
			oppHeadSprite = new TextureRegion(items5Texture, 318,
					12, 213, 262);
			oppArmSprite = new TextureRegion(spinners2Texture,
					639, 443, 351, 307);
			playerArmSprite = new TextureRegion(items5Texture,
					318, 12, 213, 262);
			oppBodySprite = new TextureRegion(items5Texture, 540,
					0, 250, 262);
		}
		// The climb's starting tilt step; update raises it after a feint.
		if (oppIsOld) {
			oppTiltSpeed = .6f;
		} else {
			oppTiltSpeed = .3f;
		}

		dragSprite = new TextureRegion(items10Texture, 856, 749,
				161, 269);
		// Nine frames at 0.2 s played forward then back; render passes splashTime * 2, so each
		// frame shows for 0.1 s.
		spinAnimation = new Animation(.2f, spinSprite2,
				spinSprite3, spinSprite4, spinSprite5, spinSprite6,
				spinSprite7, spinSprite8, spinSprite9, spinSprite10);
		spinAnimation.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
		nameplateSprite = new TextureRegion(levelLogosTexture,
				465, 0, 160, 153);
		cornerSprite = new TextureRegion(items10Texture, 190,
				485, 480, 106);
		panelSprite = new TextureRegion(items10Texture, 729,
				749, 102, 208);
		sideSprite = new TextureRegion(items10Texture, 684,
				989, 30, 33);
		screenX = Gdx.graphics.getWidth();
		screenY = Gdx.graphics.getHeight();
		// Clears both completion flags so neither side starts out finished; update sets each one
		// as that side's turn ends.
		prefs.putBoolean("playerCompleteLevelThree", false);
		prefs.putBoolean("oppCompleteLevelThree", false);
		prefs.flush();
	}

	/**
	 * Spreads the splash copies outward: the base and four copies move left at 100 to 200 per
	 * second, four move right at 100 to 200, each stopping just past the 480 width. With delta
	 * 0.016, splashX4 moves 3.2 per frame.
	 */
	private void updateSplash(float delta) {
		if (splashActive) {
			splashTime += delta;
			if (splashBaseX > -150) {
				splashBaseX -= 100 * delta;
			}
			if (splashX1 > -150) {
				splashX1 -= 120 * delta;
			}
			if (splashX2 > -180) {
				splashX2 -= 160 * delta;
			}
			if (splashX3 > -210) {
				splashX3 -= 180 * delta;
			}
			if (splashX4 > -240) {
				splashX4 -= 200 * delta;
			}
			if (splashX5 < 490) {
				splashX5 += 100 * delta;
			}
			if (splashX6 < 520) {
				splashX6 += 140 * delta;
			}
			if (splashX7 < 550) {
				splashX7 += 180 * delta;
			}
			if (splashX8 < 580) {
				splashX8 += 200 * delta;
			}
		}
	}

	/**
	 * Three cheer sounds with even odds; needs random from reset.
	 */
	private void playRandomCheer() {
		int mm = random.nextInt(3);
		switch (mm) {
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
	 * All calls share one try block, so an exception prints its trace and skips every later
	 * dispose.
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
			niceObroniItemsTexture.dispose();
			oldSoldierItemsTexture.dispose();
			levelLogosTexture.dispose();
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
	 * One frame of whichever phase the flags select: player strike and its result, then the
	 * opponent's move and its result, then fades and the splash. GameListener is used only for
	 * vibration.
	 */
	public void update(float delta, GameListener game) {
		// Nothing moves while the player is still dragging the hand
		if (handReleased) {
			if (playerActive) {
				if (playerMoving) {
					// Release on the left slides right to home + 225, on the right slides left to
					// home - 195, at 700 per second; e.g. a release at 100 ends at 325, moving
					// 11.2 per frame at delta 0.016.
					if (playerHomeX < 240) {
						if (playerSnapped == false) {
							if (playerX < playerHomeX + 225) {
								playerX += (700) * delta;
							} else {
								playerX = playerHomeX + 225;
								playerSnapped = true;
							}
						}
					} else {
						if (playerHomeX > 240) {
							if (playerSnapped == false) {
								if (playerX > playerHomeX - 195) {
									playerX -= (700) * delta;
								} else {
									playerX = playerHomeX - 195;
									playerSnapped = true;
								}
							}
						}
					}
				}
				// Falls at 1700 per second to the floor at 150.
				if (playerY > 150) {
					playerY -= (1700) * delta;
					// The opponent may pull the target hand away
					if (aimAdjusting) {
						if (swingDone == false) {
							if (aimMovingRight) {
								if (aimX < 300) {
									aimX += 2000 * delta;
								} else {
									aimX = 300;
									swingDone = true;
								}
							} else {
								if (aimX > 20) {
									aimX -= 2000 * delta;
								} else {
									aimX = 20;
									swingDone = true;
								}
							}
						}
					}
				} else {
					// Runs every frame the hand rests. A landing with playerMoving false (release
					// below 300) only ends the drag, and playerActive stays true so the hand can
					// be grabbed again.
					playerY = 150;
					dragging = false;
					playerTargetY = 150;
					playerTargetX = playerX;
					if (playerMoving) {
						dimAlpha = 1;
						splashBaseX = playerX;
						splashX1 = splashBaseX;
						splashX2 = splashBaseX;
						splashX3 = splashBaseX;
						splashX4 = splashBaseX;
						splashX5 = splashBaseX;
						splashX6 = splashBaseX;
						splashX7 = splashBaseX;
						splashX8 = splashBaseX;
						swingDone = true;
						splashActive = true;
						showCountdown = true;
						playerActive = false;
						/* Check whether the slap landed on the target hand */
						if (playerX >= aimX + 20
								&& playerX <= aimX
										+ (playerArmSprite.getRegionWidth() / 1.9f) - 15) {
							// Window example: a target region 302 wide gives 302 / 1.9 ≈ 158.9, so
							// aimX 145 accepts playerX from 165 to about 288.9.
							playerThrowing = true;
							playSound(hitSound);
							// No itemBounced means a release at 450 or higher: full hit, 30 damage
							// and 5 points with a random banner; health is floored at 0.
							if (itemBounced == false) {
								playRandomCheer();
								switch (random.nextInt(3)) {
								case 0:
									itemSprite = new TextureRegion(items9Texture,
											752, 774, 277, 131);
									break;
								case 1:
									itemSprite = new TextureRegion(items9Texture,
											2, 749, 263, 131);
									break;
								case 2:
									itemSprite = new TextureRegion(items9Texture,
											745, 625, 299, 145);
									break;
								}
								if (GameScreen2.oppHealth > 0) {
									GameScreen2.oppHealth -= 30;
								}
								if (GameScreen2.oppHealth < 0) {
									GameScreen2.oppHealth = 0;
								}
								GameScreen2.playerScore += 5;
								// The stored "score" grows with GameScreen2.playerScore and is
								// flushed at once.
								prefs.putInteger(
										"score",
										prefs.getInteger("score", 0)
												+ 5);
								prefs.flush();
								// The flight starts from the floor height.
								itemY = playerY;
							} else {
								// Weak hit: 5 damage, 1 point and a fixed banner.
								if (GameScreen2.oppHealth > 0) {
									GameScreen2.oppHealth -= 5;
								}
								if (GameScreen2.oppHealth < 0) {
									GameScreen2.oppHealth = 0;
								}
								GameScreen2.playerScore += 1;
								prefs.putInteger(
										"score",
										prefs.getInteger("score", 0)
												+ 1);
								prefs.flush();
								itemY = playerY;
								itemSprite = new TextureRegion(items10Texture,
										481, 626, 232, 133);
								itemBounced = false;
							}

						} else {
							// A miss plays the miss sound plus a quiet laugh.
							playSound(missSound);
							playSoundAtVolume(hahaSound, .3f);
							playerMissing = true;
						}
					}
				}
			}

			// The held figure fades in while the player may still drag.
			if (playerActive) {
				if (fadeAlpha < 1) {
					fadeAlpha += .5f * delta;
				}
				if (fadeAlpha > 1) {
					fadeAlpha = 1;
				}
			}
			// Banner rises at 600 per second to 500, then a two-second wait ends the turn.
			if (playerThrowing) {
				if (roundTimer < 500) {
					roundTimer += 600 * delta;
				} else {
					roundTimer = 500;
					// Start the clock only once; 0 marks it unset.
					if (playerTimerStart == 0) {
						playerTimerStart = TimeUtils.millis();
					}
					playerElapsed = (TimeUtils.millis() - playerTimerStart) / 1000.0f;

					// The >= 2 check below ends the turn on the same frame, so the star sound
					// plays then.
					if (playerElapsed >= 2 && playerElapsed < 3) {
						if (sfxPlayed == false) {
							playSound(starSound);
							sfxPlayed = true;
						}
						showCountdown = false;
					}
					if (playerElapsed >= 2) {
						playerTimerStart = 0;
						playerThrowing = false;
						playerMoving = false;
						playerSnapped = false;
						splashActive = false;
						// OppHealth at 0 wins. Otherwise the player side is marked done; if the
						// opponent is already marked, both flags clear, totals are saved, the
						// opponent starts level four and exiting is raised. Otherwise inRound
						// flips to give the opponent the turn.
						if (GameScreen2.oppHealth <= 0) {
							GameScreen2.playerWon = true;
							playSound(applauseSound);
						} else {
							prefs.putBoolean(
									"playerCompleteLevelThree", true);
							prefs.flush();
							if (prefs.getBoolean("oppCompleteLevelThree")) {
								prefs.putBoolean(
										"oppCompleteLevelThree", false);
								prefs.putBoolean(
										"playerCompleteLevelThree", false);
								prefs.putBoolean(
										"isPlayerStartLevelFour", false);
								prefs.putInteger("currentPlayerScore",
										GameScreen2.playerScore);
								prefs.putInteger("currentOppScore",
										GameScreen2.oppScore);
								prefs.putFloat("currentPlayerHealth",
										GameScreen2.playerHealth);
								prefs.putFloat("currentOppHealth",
										GameScreen2.oppHealth);
								prefs.flush();
								GameScreen2.exiting = true;
							} else {
								GameScreen2.playing = true;
								GameScreen2.inRound = !GameScreen2.inRound;
							}
						}
					}
				}
				// The hand rises at 500 per second to 800, then jumps to x 270 (drawn at 200) and
				// falls at 1800 per second to 100.
				if (itemFallen == false) {
					if (itemY < 800) {
						itemRotation -= 1;
						itemY += (500) * delta;
					} else {
						playerX = 270;
						itemY = 800;
						itemFallen = true;
					}
				} else {
					if (itemY > 100) {
						itemY -= (1800) * delta;
					} else {
						itemY = 100;
						if (hintShown == false) {
							playSound(missSound);

							hintShown = true;
						}
						// Fades per frame, not per second.
						if (hintAlpha > 0) {
							hintAlpha -= 0.005f;
						}
						if (hintAlpha < 0) {
							hintAlpha = 0;
						}
					}
				}
			} else if (playerMissing) {
				// The miss banner rises faster, 1600 per second, e.g. 25.6 truncated to 25 per
				// frame at delta 0.016.
				if (roundTimer < 500) {
					roundTimer += 1600 * delta;
				} else {
					roundTimer = 500;
					if (playerTimerStart == 0) {
						playerTimerStart = TimeUtils.millis();
					}
					playerElapsed = (TimeUtils.millis() - playerTimerStart) / 1000.0f;
					// After more than two seconds the turn passes, with playerActive back on and
					// the drag anchor hidden.
					if (playerElapsed > 2) {
						showCountdown = false;
						playerTimerStart = 0;
						playerMissing = false;
						playerActive = true;
						playerMoving = false;
						playerSnapped = false;
						splashActive = false;
						playerTargetY = 150;
						playerY = 150;
						dragX = -1000;
						dragY = -1000;
						GameScreen2.playing = true;
						GameScreen2.inRound = !GameScreen2.inRound;
					}
				}
			}
			// The player pulls the own hand away from the touched side
			if (oppTurn) {
				// Moves the hand toward the touch at 2500 per second: left stops at grabX - 5,
				// right at grabX - 20. When the hand is already past that point it snaps there,
				// e.g. a left touch at 200 moves it from 145 straight to 195.
				if (hitResolved) {
					if (leftSide) {
						if (playerHandX > grabX - 5) {
							playerHandX -= 2500 * delta;
						} else {
							playerHandX = grabX - 5;
						}
					} else {
						if (rightSide) {
							if (playerHandX < grabX - 20) {
								playerHandX += 2500 * delta;
							} else {
								playerHandX = grabX - 20;
							}
						}
					}
					// The clamp comes after the move, so it applies from the next frame; a right
					// touch at 400 becomes 350 and the hand settles at 330.
					if (grabX < -5) {
						grabX = -5;
					}
					if (grabX > 350) {
						grabX = 350;
					}
				}
			}

			if (oppTurn) {
				// Climbs at oppSpeed, 80 from reset, to 580 for old opponents or 430 otherwise;
				// e.g. 300 to 430 takes about 1.6 s.
				if (oppArrived == false) {
					oppHitLanded = false;
					if ((oppIsOld && oppY < 580)
							|| (oppIsOld == false && oppY < 430)) {
						oppY += oppSpeed * delta;
						if (oppIsOld == false) {
							if (oppTilt < -50) {
								oppTilt += oppTiltSpeed;
							}
						} else {
							if (oppTilt > -160) {
								oppTilt -= oppTiltSpeed;
							}
						}
					} else {
						oppArrived = true;
						// Without an early reaction the opponent may feint
						if (hitResolved == false) {
							// Even odds: feint, or go straight to the strike.
							if (random.nextInt(2) == 0) {
								oppDropping = true;
							} else {
								oppRetreated = false;
							}
						} else {
							oppRetreated = false;
						}
						// Aims at the current grab position; only the drawn x is floored at 170.
						oppTargetX = grabX;
						oppStartX = oppTargetX;
						if (oppTargetX < 170) {
							oppTargetX = 170;
						}
						// The descent is fast.
						oppSpeed = 700;
					}
				} else {
					// Feint: drops to 250, waits one second, resets the tilt, raises the tilt step
					// and climbs again at 700; the coin toss repeats on the next arrival.
					if (oppDropping) {
						if (oppY > 250) {
							oppY -= oppSpeed * delta;
							if (oppIsOld == false) {
								if (oppTilt > -90) {
									oppTilt -= 2;
								}
							} else {
								if (oppTilt < -40) {
									oppTilt += 3;
								}
							}
						} else {
							oppY = 250;
							if (oppHitTimerStart == 0) {
								oppHitTimerStart = TimeUtils.millis();
							}
							oppRetreatElapsed = (TimeUtils.millis() - oppHitTimerStart) / 1000.0f;
							if (oppRetreatElapsed >= 1) {
								oppHitTimerStart = 0;
								oppRetreatElapsed = 0;
								oppTilt = -90;
								if (oppIsOld) {
									oppTiltSpeed = 2;
								} else {
									oppTiltSpeed = 1.5f;
								}
								oppArrived = false;
								oppDropping = false;
								playSoundAtVolume(hahaSound, .3f);
							}
						}
					} else {
						// Strike: falls at 700 per second to 140; while passing 230..330 it reads
						// grabX again, so a touch during the descent still moves the aim.
						if (oppRetreated == false) {
							if (oppY > 140) {
								oppY -= oppSpeed * delta;
								if ((oppY >= 230 && oppY <= 330)) {
									oppTargetX = grabX;
									oppHitX = grabX;
									oppStartX = oppTargetX;
									if (oppTargetX < 170) {
										oppTargetX = 170;
									}
								}
								if (oppIsOld == false) {
									if (oppTilt > -150) {
										oppTilt -= 1.5f;
									}
								} else {
									if (oppTilt < -100) {
										oppTilt += 1f;
									}
								}
							} else {
								// Runs once, since oppRetreated is set; the splash starts at the
								// player's hand.
								oppY = 140;
								oppRetreated = true;
								splashBaseX = playerHandX;
								splashX1 = splashBaseX;
								splashX2 = splashBaseX;
								splashX3 = splashBaseX;
								splashX4 = splashBaseX;
								splashX5 = splashBaseX;
								splashX6 = splashBaseX;
								splashX7 = splashBaseX;
								splashX8 = splashBaseX;
								splashActive = true;
								// Inclusive window from playerHandX across the hand width / 1.9; a
								// 302-wide region at 145 spans 145 to about 303.9, so the
								// untouched aim of 145 falls on its edge.
								if (oppStartX >= playerHandX
										&& oppStartX <=
											playerHandX + playerHandSprite.getRegionWidth() / 1.9f) {
									/* The opponent's slap landed */
									playSound(hitSound);
									playRandomCheer();
									// Vibration only when the setting read at construction allows
									// it.
									if (vibrateEnabled) {
										game.vibrate();
									}
									oppHitLanded = true;
									oppDone = true;
									if (GameScreen2.playerHealth < 0) {
										GameScreen2.playerHealth += 30;
									}
									if (GameScreen2.playerHealth > 0) {
										GameScreen2.playerHealth = 0;
									}
									// Only the player's score is also written to preferences; this
									// one stays in GameScreen2.
									GameScreen2.oppScore += 5;
									hitResolved = true;
									// The same three banners as the player's full hit, chosen with
									// even odds.
									switch (random.nextInt(3)) {
									case 0:
										itemSprite = new TextureRegion(
												items9Texture, 752, 774, 277,
												131);
										break;
									case 1:
										itemSprite = new TextureRegion(
												items9Texture, 2, 749, 263, 131);
										break;
									case 2:
										itemSprite = new TextureRegion(
												items9Texture, 745, 625, 299,
												145);
										break;
									}
								} else {
									// Miss: the hand drops out of view at 40 and the player gains
									// 2 points, saved to "score" too.
									oppY = 40;
									playSound(missSound);
									oppLeaving = true;
									GameScreen2.playerScore += 2;
									prefs.putInteger(
											"score",
											prefs.getInteger("score", 0)
													+ 2);
									prefs.flush();
								}
							}
						}
					}
				}
				// The player's hand flies up to 800, then moves to x 50 and falls to 100; the
				// splash stops on landing.
				if (oppHitLanded) {
					if (itemFallen == false) {
						if (itemY < 800) {
							itemRotation -= 1;
							itemY += (500) * delta;
						} else {
							oppHitX = 50;
							itemY = 800;
							itemFallen = true;
						}
					} else {
						if (itemY > 100) {
							itemY -= (1800) * delta;
						} else {
							itemY = 100;
							splashActive = false;
							if (hintShown == false) {
								playSound(missSound);
								hintShown = true;
							}
							if (hintAlpha > 0) {
								hintAlpha -= 0.005f;
							}
							if (hintAlpha < 0) {
								hintAlpha = 0;
							}
						}
					}
				}
			}
			// Same banner rise and two-second wait as the player's result. The playerHealth check
			// picks between playerLost and marking the opponent side done; if the player side is
			// already done, totals are saved, the player starts level four and exiting is raised,
			// otherwise inRound flips back.
			if (oppDone) {
				if (roundTimer < 500) {
					roundTimer += 600 * delta;
				} else {
					roundTimer = 500;
					if (oppDoneTimerStart == 0) {
						oppDoneTimerStart = TimeUtils.millis();
					}
					oppElapsed = (TimeUtils.millis() - oppDoneTimerStart) / 1000.0f;
					if (oppElapsed >= 2) {
						oppDoneTimerStart = 0;
						oppElapsed = 0;
						if (GameScreen2.playerHealth >= 0) {
							GameScreen2.playerLost = true;
						} else {
							prefs.putBoolean(
									"oppCompleteLevelThree", true);
							prefs.flush();
							if (prefs.getBoolean("playerCompleteLevelThree")) {
								prefs.putBoolean(
										"playerCompleteLevelThree", false);
								prefs.putBoolean("oppCompleteLevelThree",
										false);
								prefs.putBoolean("isPlayerStartLevelFour",
										true);
								prefs.putInteger("currentPlayerScore",
										GameScreen2.playerScore);
								prefs.putInteger("currentOppScore",
										GameScreen2.oppScore);
								prefs.putFloat("currentPlayerHealth",
										GameScreen2.playerHealth);
								prefs.putFloat("currentOppHealth",
										GameScreen2.oppHealth);
								prefs.flush();
								GameScreen2.exiting = true;
							} else {
								GameScreen2.playing = true;
								GameScreen2.inRound = !GameScreen2.inRound;
							}
						}
					}
				}
			} else {
				// After a miss: the star sound plays once the banner reaches its top, and
				// roundTimer may sit a few units past 500 until the two-second wait ends and hands
				// over the turn.
				if (oppLeaving) {
					if (roundTimer < 500) {
						roundTimer += 600 * delta;
					} else {
						if (sfxPlayed == false) {
							playSound(starSound);
							sfxPlayed = true;
						}
						if (oppDoneTimerStart == 0) {
							oppDoneTimerStart = TimeUtils.millis();
						}
						oppElapsed = (TimeUtils.millis() - oppDoneTimerStart) / 1000.0f;
						if (oppElapsed >= 2) {
							oppLeaving = false;
							oppTurn = false;
							roundTimer = 500;
							oppDoneTimerStart = 0;
							oppElapsed = 0;
							splashActive = false;
							GameScreen2.playing = true;
							GameScreen2.inRound = !GameScreen2.inRound;
						}
					}
				}
			}
			// Per-frame fade of the drag sprite after any strike.
			if (playerThrowing || playerMissing) {
				if (dimAlpha > 0) {
					dimAlpha -= 0.011f;
				}
				if (dimAlpha < 0) {
					dimAlpha = 0;
				}
			}
			// The splash moves last, after every phase above may have started or stopped it.
			updateSplash(delta);
		}
	}

	/**
	 * Every sound goes through these two methods, so GameScreen2.soundOn mutes all of them.
	 */
	public void playSound(Sound sound) {
		if (GameScreen2.soundOn) {
			sound.play(1f);
		}
	}

	public void playSoundAtVolume(Sound sound, float volume) {
		if (GameScreen2.soundOn) {
			sound.play(volume);
		}
	}

	/**
	 * The inRound layer draws the player's turn, oppTurn the opponent's, and the splash goes over
	 * both. Fixed sizes are region sizes divided by a factor, e.g. 112.666664 × 121.333336 is 169
	 * × 182 / 1.5.
	 */
	public void render(SpriteBatch spriteBatch) {
		if (GameScreen2.inRound) {
			if (playerActive) {
				// The target is drawn at width / 1.9, the same width the hit test uses.
				spriteBatch.draw(playerArmSprite, aimX, 90,
						playerArmSprite.getRegionWidth() / 1.9f,
						playerArmSprite.getRegionHeight() / 1.9f);
				if (handReleased) {
					savedColor = spriteBatch.getColor();
					spriteBatch.setColor(savedColor.r, savedColor.g,
							savedColor.b, fadeAlpha);
					// Left releases draw the drag and body from the raw texture with flipX, using
					// the rectangles of dragSprite and playerBodySprite; height playerY - dragY
					// stretches the drag from anchor to hand.
					if (playerHomeX < 240) {
						spriteBatch.draw(items10Texture, dragX, dragY,
								130, playerY - dragY, 856, 749, 161, 269,
								true, false);
						spriteBatch.draw(items10Texture, playerX - 70,
								playerY - 70, 121.333336f, 112.666664f, 5, 440,
								169, 182, true, false);
					} else {
						spriteBatch.draw(dragSprite, dragX - 200, dragY,
								130, playerY - dragY);
						spriteBatch.draw(playerBodySprite, playerX - 70,
								playerY - 70, 112.666664f, 121.333336f);
					}
					spriteBatch.setColor(savedColor.r, savedColor.g,
							savedColor.b, 1);
				} else {
					// Before a release the figure follows the dragged target, mirrored on the left
					// half.
					if (playerTargetX < 240) {
						spriteBatch.draw(items10Texture, playerTargetX - 70,
								playerTargetY - 70, 112.666664f, 121.333336f, 5,
								440, 169, 182, true, false);
					} else {
						spriteBatch.draw(playerBodySprite, playerTargetX
								- 70, playerTargetY - 70, 112.666664f,
								121.333336f);
					}
				}
			}
			// Result view: the drag fades out at dimAlpha while the target stays fully opaque.
			if (playerThrowing || playerMissing) {
				savedColor = spriteBatch.getColor();
				spriteBatch.setColor(savedColor.r, savedColor.g,
						savedColor.b, dimAlpha);
				if (playerHomeX < 240) {
					spriteBatch.draw(items10Texture, dragX, dragY, 130,
							playerY - dragY, 856, 749, 161, 269, true,
							false);
				} else {
					spriteBatch.draw(dragSprite, dragX - 200, dragY, 130,
							playerY - dragY);
				}
				spriteBatch.setColor(savedColor.r, savedColor.g,
						savedColor.b, 1);
				spriteBatch.draw(playerArmSprite, aimX, 90,
						playerArmSprite.getRegionWidth() / 1.9f,
						playerArmSprite.getRegionHeight() / 1.9f);
				if (playerThrowing) {
					if (playerHomeX < 240) {
						spriteBatch.draw(items10Texture, playerX - 70,
								itemY, 112.666664f, 121.333336f, 5, 440, 169,
								182, true, false);
					} else {
						// Only the right-side drawing applies itemRotation.
						spriteBatch.draw(playerBodySprite, playerX - 70,
								itemY, 112.666664f, 121.333336f, 112.666664f,
								121.333336f, 1f, 1f, itemRotation, false);
					}
					// 172 × 57 is the 344 × 114 bonus region halved; the smaller copies divide it
					// by 3.5.
					if (hintAlpha > 0) {
						savedColor = spriteBatch.getColor();
						spriteBatch.setColor(savedColor.r, savedColor.g,
								savedColor.b, hintAlpha);
						spriteBatch.draw(bonusSprite, 30 + aimX, 121, 172,
								57);
						spriteBatch.draw(bonusSprite, 220 + aimX, 100, 98.28571f, 32.57143f);
						spriteBatch.draw(bonusSprite, aimX - 100, 100, 98.28571f, 32.57143f);
						spriteBatch.draw(bonusSprite, 280 + aimX, 200, 98.28571f, 32.57143f);
						spriteBatch.draw(bonusSprite, aimX - 160, 200, 98.28571f, 32.57143f);
						spriteBatch.setColor(savedColor.r, savedColor.g,
								savedColor.b, 1f);
					}
					// The banner is drawn at height roundTimer and scaled by 1 / 1.3.
					if (showCountdown) {
						spriteBatch.draw(itemSprite, 140, roundTimer,
								itemSprite.getRegionWidth() / 1.3f,
								itemSprite.getRegionHeight() / 1.3f);
					}
				} else {
					if (playerMissing) {
						if (playerHomeX < 240) {
							spriteBatch.draw(items10Texture, playerX - 70,
									playerY - 70, 121.333336f, 112.666664f, 5, 440, 169,
									182, true, false);
						} else {
							spriteBatch.draw(playerBodySprite, playerX - 70,
									playerY - 70, 112.666664f, 121.333336f);
						}
						if (showCountdown) {
							// 192.3077 × 100.76923 is the 250 × 131 region divided by 1.3.
							spriteBatch.draw(comboSprite, 140,
									roundTimer, 192.3077f, 100.76923f);
						}
					}
				}
			}
		}
		if (oppTurn) {
			// The player's own hand, at the width the opponent's hit test uses.
			spriteBatch.draw(playerHandSprite, playerHandX, 90,
					playerHandSprite.getRegionWidth() / 1.9f,
					playerHandSprite.getRegionHeight() / 1.9f);
			if (oppHitLanded) {
				if (hintAlpha > 0) {
					savedColor = spriteBatch.getColor();
					spriteBatch.setColor(savedColor.r, savedColor.g,
							savedColor.b, hintAlpha);
					spriteBatch.draw(bonusSprite, 30 + playerHandX, 121, 172,
							57);
					spriteBatch.draw(bonusSprite, 220 + playerHandX, 100, 98.28571f, 32.57143f);
					spriteBatch.draw(bonusSprite, playerHandX - 100, 100, 98.28571f, 32.57143f);
					spriteBatch.draw(bonusSprite, 280 + playerHandX, 200, 98.28571f, 32.57143f);
					spriteBatch.draw(bonusSprite, playerHandX - 160, 200, 98.28571f, 32.57143f);
					spriteBatch.setColor(savedColor.r, savedColor.g,
							savedColor.b, 1f);
				}
				spriteBatch.draw(oppBodySprite, oppTargetX - 150, 280, oppBodySprite.getRegionWidth() / 2, oppBodySprite.getRegionHeight() / 2);
				// 99.41176 × 107.05882 is 169 × 182 / 1.7.
				spriteBatch.draw(playerBodySprite, oppHitX, itemY, 99.41176f,
						107.05882f);
			} else {
				// Above 220 the arm sprite turns by oppTilt around an origin at half its width and
				// its base.
				if (oppY > 220) {
					spriteBatch.draw(oppArmSprite, oppTargetX - 150, oppY
							+ 100, oppArmSprite.getRegionWidth() / 2f,
							0, oppArmSprite.getRegionHeight() / 2f,
							oppArmSprite.getRegionWidth() / 2f, 1f, 1f,
							oppTilt, false);
				} else {
					spriteBatch.draw(playerBodySprite, oppTargetX - 30, oppY
							+ 100, 112.666664f,
							0, 107.05882f, 99.41176f, 1f, 1f, oppTilt, false);
					spriteBatch.draw(oppBodySprite, oppTargetX - 150, 280, oppBodySprite.getRegionWidth() / 2, oppBodySprite.getRegionHeight() / 2);
				}
			}
			if (oppDone || oppLeaving) {
				spriteBatch.draw(oppBodySprite, oppTargetX - 150, 280, oppBodySprite.getRegionWidth() / 2, oppBodySprite.getRegionHeight() / 2);
				if (oppLeaving) {
					// 225 × 100.71429 is the 315 × 141 region divided by 1.4.
					spriteBatch.draw(hitSprite, 140, roundTimer,
							225f, 100.71429f);
				} else {
					if (oppDone) {
						spriteBatch.draw(itemSprite, 140, roundTimer,
								itemSprite.getRegionWidth() / 1.3f,
								itemSprite.getRegionHeight() / 1.3f);
					}
				}
			}
		}
		// Two bright copies, at the base and 42 to its left, scaled 1 / 1.1 at alpha 0.65; then
		// eight fainter copies at 0.35, 20 to 35 above groundY.
		if (splashActive) {
			savedColor = spriteBatch.getColor();
			spriteBatch.setColor(savedColor.r, savedColor.g,
					savedColor.b, .65f);
			// Looping is forced here, so the frame keeps cycling for as long as the splash runs.
			spinFrame = spinAnimation
					.getKeyFrame(splashTime * 2, true);
			spriteBatch.draw(spinFrame, splashBaseX, groundY,
					spinFrame.getRegionWidth() / 1.1f,
					spinFrame.getRegionHeight() / 1.1f);
			spriteBatch.draw(spinFrame, splashBaseX - 42, groundY,
					spinFrame.getRegionWidth() / 1.1f,
					spinFrame.getRegionHeight() / 1.1f);
			spriteBatch.setColor(savedColor.r, savedColor.g,
					savedColor.b, 0.35f);
			spriteBatch.draw(spinFrame, splashX1, 20 + groundY,
					spinFrame.getRegionWidth(),
					spinFrame.getRegionHeight());
			spriteBatch.draw(spinFrame, splashX2, 25 + groundY,
					spinFrame.getRegionWidth(),
					spinFrame.getRegionHeight());
			spriteBatch.draw(spinFrame, splashX3, 30 + groundY,
					spinFrame.getRegionWidth(),
					spinFrame.getRegionHeight());
			spriteBatch.draw(spinFrame, splashX4, 35 + groundY,
					spinFrame.getRegionWidth(),
					spinFrame.getRegionHeight());
			spriteBatch.draw(spinFrame, splashX5, 20 + groundY,
					spinFrame.getRegionWidth(),
					spinFrame.getRegionHeight());
			spriteBatch.draw(spinFrame, splashX6, 25 + groundY,
					spinFrame.getRegionWidth(),
					spinFrame.getRegionHeight());
			spriteBatch.draw(spinFrame, splashX7, 30 + groundY,
					spinFrame.getRegionWidth(),
					spinFrame.getRegionHeight());
			spriteBatch.draw(spinFrame, splashX8, 35 + groundY,
					spinFrame.getRegionWidth(),
					spinFrame.getRegionHeight());
			spriteBatch.setColor(savedColor.r, savedColor.g,
					savedColor.b, 1f);
		}
	}

	/**
	 * Only the first touch in the opponent's turn counts, and only with b below 250 and a either
	 * side of 240; a equal to 240 matches neither. It becomes grabX.
	 */
	public void onTouchDown(com.badlogic.gdx.math.i touch) {
		if (oppTurn) {
			if (hitResolved == false) {
				if (touch.a < 240 && touch.b < 250) {
					leftSide = true;
					rightSide = false;
					grabX = touch.a;
					hitResolved = true;
				} else {
					if (touch.a > 240 && touch.b < 250) {
						rightSide = true;
						leftSide = false;
						grabX = touch.a;
						hitResolved = true;
					}
				}
			}
		}
	}

	/**
	 * Starts a new turn. GameScreen2.inRound decides whether the player strikes (playerActive) or
	 * the opponent does (oppTurn).
	 */
	public void reset() {
		// A fresh generator each turn; update depends on it.
		random = new Random();
		rightSide = false;
		leftSide = false;
		oppLeaving = false;
		oppTurn = false;
		swingDone = false;
		hitResolved = false;
		dragging = false;
		itemBounced = false;
		oppDone = false;
		// Opponent starting pose: hand at 145, height 300, tilt -90.
		oppTargetX = 145;
		oppY = 300;
		oppTilt = -90;
		// True so update runs until a drag begins.
		handReleased = true;
		fadeAlpha = 0;
		hintAlpha = 1;
		dimAlpha = 0;
		playerTargetX = 400;
		playerTargetY = 150;
		playerX = 400;
		playerY = 150;
		// The banner starts at 400 and rises to 500.
		roundTimer = 400;
		playerHandX = 145;
		grabX = 145;
		itemY = 150;
		// Target position with even odds: left moving right, centre with even odds of moving
		// right, or right.
		switch (random.nextInt(3)) {
		case 0:
			aimX = 10;
			aimMovingRight = true;
			break;
		case 1:
			aimX = 145;
			if (random.nextInt(2) == 0) {
				aimMovingRight = true;
			}
			break;
		// With the target on the right, the player's figure starts on the left at 100.
		case 2:
			aimX = 300;
			playerTargetX = 100;
			playerX = 100;
			break;
		}
		// Slow first climb; update switches to 700 on arrival.
		oppSpeed = 80;
		dragX = -1000;
		oppArrived = false;
		oppRetreated = false;
		oppHitLanded = false;
		playerTimerStart = 0;
		playerElapsed = 0;
		oppDoneTimerStart = 0;
		oppElapsed = 0;
		itemRotation = -60;

		groundY = 90;
		playerActive = false;
		playerThrowing = false;
		playerMoving = false;
		playerSnapped = false;
		showCountdown = false;
		sfxPlayed = false;
		itemFallen = false;
		hintShown = false;
		splashActive = false;
		oppDropping = false;
		// Player turn with a 50% chance of a dodging target, or the opponent's turn.
		if (GameScreen2.inRound) {
			playerActive = true;
			if (random.nextInt(2) == 0) {
				aimAdjusting = true;
			} else {
				aimAdjusting = false;
			}
		} else {
			oppTurn = true;
		}
	}

	/**
	 * A drag starts only inside a box around playerTarget, a from x - 100 to x + 110 and b from y
	 * - 100 to y + 110, e.g. 300..510 and 50..260 for the start at (400, 150); after that every
	 * move follows the touch.
	 */
	public void onDrag(com.badlogic.gdx.math.i touch) {
		if (playerActive) {
			if (dragging == false) {
				if (touch.a >= playerTargetX - 100
						&& touch.a <= playerTargetX + 110
						&& touch.b >= playerTargetY - 100
						&& touch.b <= playerTargetY + 110) {
					dragging = true;
					// Pauses all of update while the hand is held.
					handReleased = false;
					playerTargetX = touch.a;
					playerTargetY = touch.b;
					if (playerTargetX < 70) {
						playerTargetX = 70;
					}
					if (playerTargetX > 452) {
						playerTargetX = 452;
					}
					if (fadeAlpha < 1) {
						fadeAlpha = 1;
					}
				}
			} else {
				handReleased = false;
				playerTargetX = touch.a;
				playerTargetY = touch.b;
				if (playerTargetX < 70) {
					playerTargetX = 70;
				}
				if (playerTargetX > 452) {
					playerTargetX = 452;
				}
				if (fadeAlpha < 1) {
					fadeAlpha = 1;
				}
				// The stretch sound plays when the truncated y is a multiple of 20, so how often
				// depends on where touch events land.
				if ((int) playerTargetY % 20 == 0) {
					playSound(stretchSound);
				}
			}
		}
	}

	/**
	 * Ends a drag: the release point becomes the figure's position, home x and the drag anchor.
	 * dragging stays true until update lands the hand.
	 */
	public void onTouchUp() {
		if (playerActive) {

			if (dragging) {
				handReleased = true;
				playerX = playerTargetX;
				playerY = playerTargetY;
				playerHomeX = playerX;
				dragX = playerHomeX;
				dragY = playerY;
				// Below 400 the anchor moves 150 right or 140 left, away from the centre.
				if (dragY < 400) {
					if (dragX > 240) {
						dragX += 150;
					} else {
						dragX -= 140;
					}
				}
				// Only a hand released high enough strikes; a low release is a weak slap
				if (playerTargetY >= 300) {
					playerMoving = true;
				}
				// Releases from 300 to 449 give the weak hit, 450 and above the full one.
				if (playerTargetY < 450) {
					itemBounced = true;
				}
				playSoundAtVolume(dragFallSound, .3f);
			}
		}
	}
}
