/*
 * Runs a menu screen in a fixed 480x800 space. On it the player slides between four playground
 * panels with flings or arrow taps, opens a panel once the stored score is high enough, claims a
 * daily reward that counts the score up, and picks quick-play games from a tutorial overlay. The
 * constructor loads preferences, textures, fonts and sounds and installs a gesture detector. Each
 * frame, updateScene runs the reward countdown, then the panel slide, then touch and back-key
 * handling, and drawScene renders from the same flags. Any path that leaves the screen calls
 * markDisposed after setScreen, which sets the disposed flag so drawScene stops using released
 * assets.
 */
package com.melvetia.alikoto.screen;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.input.GestureDetector.GestureListener;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.TimeUtils;
import com.melvetia.alikoto.GameListener;
import com.melvetia.alikoto.Game;
import com.melvetia.alikoto.HitTest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;

/**
 * Implements GestureListener so the same object gets fling events from its own GestureDetector.
 * Most other gesture callbacks return false and leave events unconsumed, while button presses are
 * found by polling the touch state in updateScene.
 */
public class MenuScreen extends BaseScreen implements GestureListener {

	Game game;
	Preferences prefs;
	GameListener callbacks;

	private final Matrix4 projMatrix = new Matrix4();
	/**
	 * Loaded from the integer preference "score" and kept as a float. updateCountdown adds 10 to
	 * it per frame during a reward and writes it back as an int when the countdown ends.
	 */
	private float score;
	/**
	 * Cached text form of score. Its character count chooses where drawScene places the score box
	 * and digits.
	 */
	private String scoreText;

	/**
	 * Increased by 2 inside the avatar draw call, so the avatar turns 2 degrees per rendered
	 * frame. The reward panel reuses the current angle without adding to it.
	 */
	private float spinAngle;
	/**
	 * Positions of the two coins animated in the reward panel. They start at (20, 235) and jump
	 * back to (25, 311) each time they reach (190, 375).
	 */
	float coinX1, coinY1;
	float coinX2, coinY2;

	/**
	 * Random labels drawn under the panels. numberA and numberC fall in 40..240 (nextInt(201)+40),
	 * and numberB and numberD in 40..139.
	 */
	int numberA, numberB, numberC, numberD;
	/**
	 * Chooses one of three style regions drawn in the reward panel, fixed at construction.
	 */
	int styleIndex;

	/**
	 * After construction and after every finished slide, exactly one of the phase flags is true;
	 * it marks which of the four panels is centred. slidingLeft moves toward the next panel and
	 * slidingRight toward the previous one.
	 */
	private boolean firstTimeHere, alreadyPaid, gameStartPending, rewardShown,
	lockDialogShown, wobaMode, musicEnabled, slidingLeft, slidingRight,
	phaseOne, phaseTwo, phaseThree, phaseFour, internetOn, starPlayed;

	/**
	 * Public static, set to true just before this screen switches to OffersScreen.
	 */
	public static boolean goingToGame;

	/**
	 * Static so both playSound overloads can check it; read from the "playSound" preference in the
	 * constructor.
	 */
	static boolean soundEnabled;

	/**
	 * slideSpeed is the panel speed in world units per second. bonusTicks counts reward progress
	 * in steps of 10, up to 1000.
	 */
	private float slideSpeed, bonusTicks;
	/**
	 * 0 means the three-second wait after the count-up has not started yet.
	 */
	private long countdownStartMs;
	float countdownSeconds, screenWidth, screenHeight;

	/**
	 * Panel x positions in the 480x800 space. At rest on panel one, they are 40, 360, 680 and 680,
	 * which puts panels three and four off to the right.
	 */
	private float panel1X, panel2X, panel3X, panel4X;
	/**
	 * X position of the right-arrow icon; it moves from 360 to 390 after the first slide to the
	 * next panel.
	 */
	private int pageOffset;

	/**
	 * Mirrors Gdx.input.isTouched() for the current frame, for code outside this class.
	 */
	public static boolean touched;
	public static Music music;
	public static Sound dropSound, cashSound, starSound;

	/**
	 * Reused each frame to hold the polled touch, converted into 480x800 camera coordinates.
	 */
	public static Vector3 touchPoint;

	/**
	 * Used only to unproject touches; drawing uses projMatrix with the same 480x800 extent.
	 */
	OrthographicCamera camera;
	private SpriteBatch batch;

	private Texture items4Texture, items10TextureAlt, spinnersTexture,
	levelsLogosTexture, playgroundsTexture, items1Texture, items7Texture,
	obroniItemsTexture, items10Texture, items9Texture;

	private TextureRegion titleRegion, scoreBoxRegion, panel1Region,
	panel2Region, panel3Region, panel4Region, scoreLabelRegion, backgroundRegion, lockDialogRegion,
	tagRegion, pageIconRegion, avatarRegion, scoreCoinRegion, rewardPanelRegion,
	styleRegion1, styleRegion2, styleRegion3, footerRegion, lockedLabelRegion, tutorialRegion, subtitleRegion,
	bottomBannerRegion, yesRegion, claimRegion, alreadyPaidRegion;

	Color savedColor;

	private final BitmapFont scoreFont, smallFont;

	private final BitmapFont titleFont;

	private Sound slideSound;
	GestureDetector gestureDetector;

	/**
	 * Hit areas in 480x800 world units with a bottom-left origin, tested against touchPoint
	 * through HitTest.contains.
	 */
	Rectangle claimBounds;
	Rectangle rightArrowBounds;
	Rectangle leftArrowBounds;
	Rectangle centerBounds;
	Rectangle offersBounds;
	Rectangle backBounds;
	Rectangle confirmBounds;
	Rectangle cancelBounds;
	Rectangle rewardBounds;
	Rectangle quickPlayBounds;
	Rectangle tile1Bounds, tile2Bounds, tile3Bounds, tile4Bounds,
	tile5Bounds, tile6Bounds, tile7Bounds, tile8Bounds, lockedBounds;

	/**
	 * Date string last stored under "lastDatePaid", compared with today's formatted date to decide
	 * whether the reward was already taken.
	 */
	private String lastDatePaid;

	/**
	 * Reads preferences, sets the starting state, creates music only when it is enabled, and loads
	 * all textures, regions, fonts and sounds this screen draws or plays. It also makes the
	 * gesture detector the input processor right away.
	 */
	public MenuScreen (Game game) {

		this.game = game;
		prefs = Gdx.app.getPreferences("com.melvetia.alikoto.settings.prefs");
		callbacks = game.callbacks;

		numberA = new Random().nextInt(201) + 40;
		numberB = new Random().nextInt(100) + 40;
		numberC = new Random().nextInt(201) + 40;
		numberD = new Random().nextInt(100) + 40;

		slideSpeed = 850f;

		// The tutorial overlay appears on the first construction only, and the flag is flushed at
		// once so later constructions skip it. The quick-play button can still turn it back on.
		if (!prefs.getBoolean("isShowQuickPlayFirstTime", false)) {
			firstTimeHere = true;
			prefs.putBoolean("isShowQuickPlayFirstTime", true).flush();
		}
		else{
			firstTimeHere = false;
		}
		gameStartPending = false;
		touched = false;
		phaseOne = true;
		phaseTwo = false;
		phaseThree = false;
		phaseFour = false;
		rewardShown = false;
		lockDialogShown = false;
		alreadyPaid = false;
		starPlayed = false;
		slidingLeft = false;
		slidingRight = false;
		goingToGame = false;

		// Overwrites these two stored health values with fixed numbers every time the menu is
		// built.
		prefs.putFloat("currentPlayerHealth", -199f);
		prefs.putFloat("currentOppHealth", 199f);
		prefs.flush();

		musicEnabled = prefs.getBoolean("playMusic", true);
		soundEnabled = prefs.getBoolean("playSound", true);
		wobaMode = prefs.getBoolean("isWoba");

		// The preference holds an int; the float copy lets the count-up add to it frame by frame.
		score = (float) (prefs.getInteger("score", 0));

		scoreText = (int) score + "";

		// A score below 500 clears the stored reward date, so the next reward tap cannot match
		// today's date and the reward is offered again.
		if (score < 500) prefs.putString("lastDatePaid", "").flush();

		spinAngle = 0;
		countdownStartMs = 0;
		countdownSeconds = 0;
		panel1X = 40f;
		panel2X = 360f;
		panel3X = 680f;
		panel4X = 680f;
		pageOffset = 360;
		coinX1 = 20f;
		coinY1 = 235f;
		coinX2 = 20f;
		coinY2 = 235f;

		// The music is created only when it is enabled, so stopMusic and markDisposed check the
		// same flag before touching it.
		if (musicEnabled) {
			music = Gdx.audio.newMusic(Gdx.files.getFileHandle("data/hitman.ogg", Files.FileType.Internal));
			music.setVolume(0.3f);
			music.setLooping(true);
			music.play();
		}

		batch = new SpriteBatch();

		screenWidth = Gdx.graphics.getWidth();
		screenHeight = Gdx.graphics.getHeight();

		// Translating by half the viewport puts the origin at the bottom-left, so unprojected
		// touches match the Rectangle coordinates below.
		camera = new OrthographicCamera(480, 800);
		camera.translate(240, 400);
		camera.update();
		// show() installs this detector again when the screen becomes active a second time.
		gestureDetector = new GestureDetector(this);
		Gdx.input.setInputProcessor(gestureDetector);


		claimBounds = new Rectangle(150, 254, 175, 54);
		rightArrowBounds = new Rectangle(360, 340, 86, 75);
		leftArrowBounds = new Rectangle(20, 340, 86, 75);
		centerBounds = new Rectangle(80, 380, 250, 200);
		offersBounds = new Rectangle(400, 613, 81, 53);
		backBounds = new Rectangle(4, 10, 98, 41);
		confirmBounds = new Rectangle(96, 189, 123, 62);
		cancelBounds = new Rectangle(282, 189, 123, 62);
		rewardBounds = new Rectangle(320, 500, 150, 150);
		quickPlayBounds = new Rectangle(333, 70, 148, 49);

		// The quick-play tiles form two columns at x 30 and 170 and four rows from y 219 down to
		// 94. Each tile is 131x33.
		tile1Bounds = new Rectangle(30, 219, 131, 33);
		tile2Bounds = new Rectangle(170, 219, 131, 33);
		tile3Bounds = new Rectangle(30, 176, 131, 33);
		tile4Bounds = new Rectangle(170, 176, 131, 33);
		tile5Bounds = new Rectangle(30, 133, 131, 33);
		tile6Bounds = new Rectangle(170, 133, 131, 33);
		tile7Bounds = new Rectangle(30, 94, 131, 33);
		tile8Bounds = new Rectangle(170, 94, 131, 33);
		lockedBounds = new Rectangle(308, 94, 144, 180);
		touchPoint = new Vector3();

		dropSound = Gdx.audio.newSound(Gdx.files.internal("data/drop.ogg"));

		// Linear filtering smooths the many regions drawn at scaled sizes.
		items4Texture = new Texture(Gdx.files.internal("data/items4.png"));
		items4Texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		items10TextureAlt = new Texture(Gdx.files.internal("data/items5.png"));
		items10TextureAlt.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		items1Texture = new Texture(Gdx.files.internal("data/items1.png"));
		items1Texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		levelsLogosTexture = new Texture(Gdx.files.internal("data/levels_logos.png"));
		levelsLogosTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		items10Texture = new Texture(Gdx.files.internal("data/items10.png"));
		items10Texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		obroniItemsTexture = new Texture(Gdx.files.internal("data/nice_obroni_items.png"));
		obroniItemsTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		playgroundsTexture = new Texture(Gdx.files.internal("data/playgrounds.png"));
		playgroundsTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		spinnersTexture = new Texture(Gdx.files.internal("data/spinners.png"));
		spinnersTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		items7Texture = new Texture(Gdx.files.internal("data/items7.png"));
		items7Texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		items9Texture = new Texture(Gdx.files.internal("data/items9.png"));
		items9Texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		// Each region is cut from its atlas by pixel offset and size within that texture.
		titleRegion = new TextureRegion(items4Texture, 225, 601, 481, 178);
		scoreBoxRegion = new TextureRegion(items4Texture, 493, 325, 131, 59);

		panel1Region = new TextureRegion(playgroundsTexture, 3, 5, 349, 404);
		panel2Region = new TextureRegion(playgroundsTexture, 382, 0, 453, 450);
		panel3Region = new TextureRegion(playgroundsTexture, 0, 422, 380, 414);
		panel4Region = new TextureRegion(playgroundsTexture, 418, 458, 362, 415);

		scoreLabelRegion = new TextureRegion(playgroundsTexture, 10, 838, 289, 40);
		backgroundRegion = new TextureRegion(items7Texture, 0, 307, 480, 726);
		lockDialogRegion = new TextureRegion(obroniItemsTexture, 587, 547, 405, 305);
		tagRegion = new TextureRegion(playgroundsTexture, 5, 905, 202, 66);
		pageIconRegion = new TextureRegion(playgroundsTexture, 306, 845, 64, 56);
		avatarRegion = new TextureRegion(levelsLogosTexture, 481, 772, 256, 245);
		rewardPanelRegion = new TextureRegion(items1Texture, 569, 728, 455, 298);
		scoreCoinRegion = new TextureRegion(items10Texture, 915, 202, 102, 71);
		styleRegion1 = new TextureRegion(items1Texture, 412, 849, 152, 43);
		styleRegion2 = new TextureRegion(items1Texture, 7, 932, 327, 45);
		styleRegion3 = new TextureRegion(items1Texture, 365, 805, 196, 43);
		subtitleRegion = new TextureRegion(spinnersTexture, 834, 797, 187, 29);
		bottomBannerRegion = new TextureRegion(items9Texture, 0, 0, 480, 99);
		yesRegion = new TextureRegion(spinnersTexture, 872, 828, 135, 79);
		claimRegion = new TextureRegion(spinnersTexture, 872, 907, 143, 52);
		alreadyPaidRegion = new TextureRegion(spinnersTexture, 888, 952, 107, 52);
		footerRegion = new TextureRegion(items4Texture, 4, 319, 78, 21);
		lockedLabelRegion = new TextureRegion(levelsLogosTexture, 745, 190, 148, 49);
		tutorialRegion = new TextureRegion(levelsLogosTexture, 458, 247, 454, 276);
		scoreFont = new BitmapFont(Gdx.files.internal("data/arial22.fnt"),
				Gdx.files.internal("data/arial22.png"), false);

		smallFont = new BitmapFont(Gdx.files.internal("data/arial12_white.fnt"),
				Gdx.files.internal("data/arial12_white.png"), false);

		titleFont = new BitmapFont(Gdx.files.internal("data/arial30_white.fnt"),
				Gdx.files.internal("data/arial30_white.png"), false);

		slideSound = Gdx.audio.newSound(Gdx.files.internal("data/slide.ogg"));
		cashSound = Gdx.audio.newSound(Gdx.files.internal("data/cash.ogg"));
		starSound = Gdx.audio.newSound(Gdx.files.internal("data/star_sound.ogg"));

		// Connectivity is sampled here and again in resume, not every frame, so the label under
		// the panel changes only at those points.
		internetOn = callbacks.isInternetConnected();

		// nextInt(3) returns 0, 1 or 2, and each case sets styleIndex to that value.
		switch (new Random().nextInt(3)) {
		case 0:
			styleIndex = 0;
			break;
		case 1:
			styleIndex = 1;
			break;
		case 2:
			styleIndex = 2;
			break;
		default:
			break;
		}
	}

	/**
	 * Moves the panels toward the target layout of the next or previous phase while a slide flag
	 * is set. Each panel moves slideSpeed * deltaTime per frame. For example, at 60 fps that is
	 * about 14.17 units, so panel one needs 17 frames to cover the 240 units from 40 to -200. When
	 * every moving panel sits exactly on its target, the phase advances, the slide flag clears and
	 * the cash sound plays. The left-slide branch is checked first, so if both flags are set, the
	 * right slide waits until the left one ends.
	 */
	private void updateTransitions(float deltaTime){
		//Slide Left, Going Next
		if (slidingLeft) {
			if (phaseOne){
				// A step can overshoot the target. On the next frame the comparison fails and the
				// target is assigned exactly, which is what lets the float equality checks below
				// succeed.
				if (panel1X > -200){
					panel1X -= slideSpeed * deltaTime;
				}
				else{
					panel1X = -200;
				}
				if (panel2X > 20){
					panel2X -= slideSpeed * deltaTime;
				}
				else{
					panel2X = 20;
				}
				if (panel3X > 420){
					panel3X -= slideSpeed * deltaTime;
				}
				else{
					panel3X = 420;
				}
				//Done Sliding
				if (panel1X == -200 && panel2X == 20 && panel3X == 420){
					phaseOne = false;
					phaseTwo = true;
					phaseThree = false;
					phaseFour = false;
					slidingLeft = false;
					// From here on, the right-arrow icon is drawn at 390 instead of 360.
					pageOffset = 390;
					playSound(cashSound);
				}
			}
			else if (phaseTwo){
				if (panel1X > -400){
					panel1X -= slideSpeed * deltaTime;
				}
				else{
					panel1X = -400;
				}
				if (panel2X > -290){
					panel2X -= slideSpeed * deltaTime;
				}
				else{
					panel2X = -290;
				}
				if (panel3X > 60){
					panel3X -= slideSpeed * deltaTime;
				}
				else{
					panel3X = 60;
				}
				if (panel4X > 420){
					panel4X -= slideSpeed * deltaTime;
				}
				else{
					panel4X = 420;
				}
				//Done Sliding
				if (panel1X == -400 && panel2X == -290 && panel3X == 60 && panel4X == 420){
					phaseOne = false;
					phaseTwo = false;
					phaseThree = true;
					phaseFour = false;
					slidingLeft = false;
					playSound(cashSound);
				}
			}
			else if (phaseThree){
				if (panel2X > -400){
					panel2X -= slideSpeed * deltaTime;
				}
				else{
					panel2X = -400;
				}
				if (panel3X > -200){
					panel3X -= slideSpeed * deltaTime;
				}
				else{
					panel3X = -200;
				}
				if (panel4X > 60){
					panel4X -= slideSpeed * deltaTime;
				}
				else{
					panel4X = 60;
				}
				//Done Sliding
				if (panel2X == -400 && panel3X == -200 && panel4X == 60){
					phaseOne = false;
					phaseTwo = false;
					phaseThree = false;
					phaseFour = true;
					slidingLeft = false;
					playSound(cashSound);
				}
			}
		}
		//Slide Right, Going Previous
		else if (slidingRight) {
			// Going back from phase two restores the starting layout of 40, 360 and 680.
			if (phaseTwo){
				if (panel1X < 40){
					panel1X += slideSpeed * deltaTime;
				}
				else{
					panel1X = 40;
				}
				if (panel2X < 360){
					panel2X += slideSpeed * deltaTime;
				}
				else{
					panel2X = 360;
				}
				if (panel3X < 680){
					panel3X += slideSpeed * deltaTime;
				}
				else{
					panel3X = 680;
				}
				//Done Sliding
				if (panel1X == 40 && panel2X == 360 && panel1X == 40 && panel3X == 680){
					phaseOne = true;
					phaseTwo = false;
					phaseThree = false;
					phaseFour = false;
					slidingRight = false;
					playSound(cashSound);
				}
			}
			else if (phaseThree){
				// Going back from phase three moves panels two to four to 20, 420 and 680 and
				// parks panel one off-screen at -290.
				if (panel1X < -290){
					panel1X += slideSpeed * deltaTime;
				}
				else{
					panel1X = -290;
				}
				if (panel2X < 20){
					panel2X += slideSpeed * deltaTime;
				}
				else{
					panel2X = 20;
				}
				if (panel3X < 420){
					panel3X += slideSpeed * deltaTime;
				}
				else{
					panel3X = 420;
				}
				if (panel4X < 680){
					panel4X += slideSpeed * deltaTime;
				}
				else{
					panel4X = 680;
				}
				//Done Sliding
				if (panel1X == -290 && panel2X == 20 && panel3X == 420 && panel4X == 680){
					phaseOne = false;
					phaseTwo = true;
					phaseThree = false;
					phaseFour = false;
					slidingRight = false;
					playSound(cashSound);
				}
			}
			else if (phaseFour){
				if (panel2X < -290){
					panel2X += slideSpeed * deltaTime;
				}
				else{
					panel2X = -290;
				}
				if (panel3X < 60){
					panel3X += slideSpeed * deltaTime;
				}
				else{
					panel3X = 60;
				}
				if (panel4X < 420){
					panel4X += slideSpeed * deltaTime;
				}
				else{
					panel4X = 420;
				}
				//Done Sliding
				if (panel2X == -290 && panel3X == 60 && panel4X == 420){
					phaseOne = false;
					phaseTwo = false;
					phaseThree = true;
					phaseFour = false;
					slidingRight = false;
					playSound(cashSound);
				}
			}
		}
	}
	/**
	 * Runs only while starPlayed is true. For 100 frames, bonusTicks and score each rise by 10 per
	 * frame, which adds 1000 to the score while two coins fly toward (190, 375) and loop. After
	 * that, a three-second wall-clock wait follows, measured with TimeUtils. Then the score is
	 * saved and the reward panel closes. If a centre tap on panel one started the reward, the
	 * chosen playground screen opens.
	 */
	private void updateCountdown(float deltaTime){
		//Countdown Animation

		if (bonusTicks < 1000){

			if (coinX1 < 190){
				coinX1 += 330 * deltaTime;
			}
			else{
				coinX1 = 190;
			}
			if (coinY1 < 375) {
				coinY1 += 250 * deltaTime;

				// Plays a coin sound only when the truncated y lands on a multiple of 20. With
				// steps of about 4.17 units at 60 fps, some multiples are hit and others are
				// skipped.
				if ((int) coinY1 % 20 == 0) {
					playSound(cashSound, 0.4f);
				}
			}
			else coinY1 = 375;

			// Once both coordinates are clamped at the end point, the coin restarts near the lower
			// left, which keeps the animation looping.
			if (coinX1 == 190 && coinY1 == 375){
				coinX1 = 25;
				coinY1 = 311;
			}

			if (coinX2 < 190){
				coinX2 += 260 * deltaTime;
			}
			else{
				coinX2 = 190;
			}
			if (coinY2 < 375) {
				coinY2 += 200 * deltaTime;

				if ((int) coinY2 % 20 == 0) {
					playSound(cashSound, 0.4f);
				}
			}
			else coinY2 = 375;

			if (coinX2 == 190 && coinY2 == 375){
				coinX2 = 25;
				coinY2 = 311;
			}

			bonusTicks += 10;
			score += 10;
			scoreText = (int) score + "";
		}
		else {
			// The start time is taken on the first frame after the count-up, so the three seconds
			// begin only when the score stops rising.
			if (countdownStartMs == 0) countdownStartMs = TimeUtils.millis();

			countdownSeconds = (float) (TimeUtils.millis() - countdownStartMs) / 1000F;

			// Clearing starPlayed stops updateScene from calling this method again, so the score
			// is saved once.
			if (countdownSeconds >= 3f){
				prefs.putInteger("score", (int) score).flush();
				rewardShown = false;
				starPlayed = false;

				// gameStartPending is set only by a centre tap on panel one, and nothing here
				// clears it after construction.
				if (gameStartPending){
					prefs.putString("playground", "sakora").flush();
					game.setScreen(new MainMenuScreen2(game));
					stopMusic();
					markDisposed();
				}
			}
		}
	}

	/**
	 * The back action: it stops the music, plays the drop sound, switches to HandSelectScreen and
	 * releases this screen's assets.
	 */
	private void openNextScreen(){
		stopMusic();
		playSound(dropSound);
		game.setScreen(new HandSelectScreen(game));
		markDisposed();
	}

	private void stopMusic(){
		if (musicEnabled){
			// The volume is set to 0 before stop().
			music.setVolume(0);
			music.stop();
		}
	}

	@Override
	public void show(){
		super.show();

		// The null check keeps a null processor from being installed.
		if (gestureDetector != null){
			Gdx.input.setInputProcessor(gestureDetector);
		}
	}

	/**
	 * Both overloads play nothing when sound is turned off in preferences.
	 */
	public void playSound(Sound sound){
		if (soundEnabled) sound.play(1);
	}

	public void playSound(Sound sound, float volume){
		if (soundEnabled) sound.play(volume);
	}

	@Override
	public boolean longPress(float x, float y) {
		return false;
	}

	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) {
		Vector3 gestureTouchPoint = new Vector3(x,y,0);
		camera.unproject(gestureTouchPoint);
		return false;
	}

	/**
	 * Reacts only to flings that are mostly horizontal. A positive velocityX (finger moving right)
	 * asks for the previous panel unless phase one is showing, and a negative one asks for the
	 * next panel unless phase four is showing. It always returns true, so every fling is consumed.
	 */
	@Override
	public boolean fling(float velocityX, float velocityY, int button) {

		if (Math.abs(velocityX) > Math.abs(velocityY)){
			if (velocityX > 0){
				if (phaseOne == false) {
					slidingRight = true;
					playSound(slideSound);
				}
			}
			else if (velocityX < 0) {
				if (phaseFour == false) {
					slidingLeft = true;
					playSound(slideSound);
				}
			}
		}

		return true;
	}

	@Override
	public boolean touchDown(float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean pinch(final Vector2 initialPointer1, final Vector2 initialPointer2, final Vector2 pointer1, final Vector2 pointer2) {
		return false;
	}

	/**
	 * Order matters: the reward countdown and panel slide advance before touches are read, so taps
	 * act on this frame's state. Touch is polled rather than taken from tap events. An action
	 * therefore fires on every frame the finger stays in its bounds, unless a state change sends
	 * later frames down another branch.
	 */
	@Override
	public void updateScene(float deltaTime) {

		if (starPlayed) updateCountdown(deltaTime);

		updateTransitions(deltaTime);

		if (Gdx.input.isTouched()) {
			touched = true;
			camera.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

			// While the tutorial overlay is visible, tiles one to seven each open one of two game
			// screens chosen by wobaMode, and tile eight and the locked area show a toast. This
			// block does not return, so the same touch is also tested against the buttons below.
			if (firstTimeHere){
				if (HitTest.contains(tile1Bounds, touchPoint.x, touchPoint.y)) {
					stopMusic();
					playSound(dropSound);
					callbacks.hideBannerAd();
					if (wobaMode) game.setScreen(new com.melvetia.alikoto.game5.GameScreen2(game));
					else game.setScreen(new com.melvetia.alikoto.game3.PenGameScreen(game));
					markDisposed();
					firstTimeHere = false;
				}
				else if (HitTest.contains(tile2Bounds, touchPoint.x, touchPoint.y)) {
					stopMusic();
					playSound(dropSound);
					callbacks.hideBannerAd();
					if (wobaMode) game.setScreen(new com.melvetia.alikoto.game5.GameScreen4(game));
					else game.setScreen(new com.melvetia.alikoto.game3.GameScreen3(game));
					markDisposed();
					firstTimeHere = false;
				}
				else if (HitTest.contains(tile3Bounds, touchPoint.x, touchPoint.y)) {
					stopMusic();
					playSound(dropSound);
					callbacks.hideBannerAd();
					if (wobaMode) game.setScreen(new com.melvetia.alikoto.game5.GameScreen3(game));
					else game.setScreen(new com.melvetia.alikoto.game3.GameScreen2(game));
					markDisposed();
					firstTimeHere = false;
				}
				else if (HitTest.contains(tile4Bounds, touchPoint.x, touchPoint.y)) {
					stopMusic();
					playSound(dropSound);
					callbacks.hideBannerAd();
					if (wobaMode) game.setScreen(new com.melvetia.alikoto.games.game5.GameScreen(game));
					else game.setScreen(new com.melvetia.alikoto.games.game3.GameScreen(game));
					markDisposed();
					firstTimeHere = false;
				}
				else if (HitTest.contains(tile5Bounds, touchPoint.x, touchPoint.y)) {
					stopMusic();
					playSound(dropSound);
					callbacks.hideBannerAd();
					if (wobaMode) game.setScreen(new com.melvetia.alikoto.game.match.GameScreen(game));
					else game.setScreen(new com.melvetia.alikoto.modes.pentop.GameScreen(game));
					markDisposed();
					firstTimeHere = false;
				}
				else if (HitTest.contains(tile6Bounds, touchPoint.x, touchPoint.y)) {
					stopMusic();
					playSound(dropSound);
					callbacks.hideBannerAd();
					if (wobaMode) game.setScreen(new com.melvetia.alikoto.game4.GameScreen4(game));
					else game.setScreen(new com.melvetia.alikoto.game2.PenScreen(game));
					markDisposed();
					firstTimeHere = false;
				}
				else if (HitTest.contains(tile7Bounds, touchPoint.x, touchPoint.y)) {
					stopMusic();
					playSound(dropSound);
					callbacks.hideBannerAd();
					if (wobaMode) game.setScreen(new com.melvetia.alikoto.game4.GameScreen3(game));
					else game.setScreen(new com.melvetia.alikoto.game2.GameScreen3(game));
					markDisposed();
					firstTimeHere = false;
				}
				else if (HitTest.contains(tile8Bounds, touchPoint.x, touchPoint.y)) {
					callbacks.showToast("You must complete Level 7");
					firstTimeHere = false;
				}
				else if (HitTest.contains(lockedBounds, touchPoint.x, touchPoint.y)) {
					callbacks.showToast("You must complete Level 7");
					firstTimeHere = false;
				}
			}

			//If Reward Page Is Showing
			if (rewardShown){
				if (HitTest.contains(claimBounds, touchPoint.x, touchPoint.y)) {
					// When today's reward was already taken, claim only closes the panel.
					// Otherwise the first claim starts the count-up through starPlayed.
					if (alreadyPaid){
						rewardShown = false;
					}
					else{
						if (!starPlayed){
							playSound(starSound);
							starPlayed = true;
						}
					}
				}
				return;
			}
			//If locked dialog is showing
			else if (lockDialogShown){
				if (HitTest.contains(confirmBounds, touchPoint.x, touchPoint.y)) {
					stopMusic();
					playSound(dropSound);
					goingToGame = true;
					game.setScreen(new OffersScreen(game));
					markDisposed();
				}
				if (HitTest.contains(cancelBounds, touchPoint.x, touchPoint.y)) {
					lockDialogShown = false;
					playSound(dropSound);
				}
				return;
			}
			else {
				if (HitTest.contains(quickPlayBounds, touchPoint.x, touchPoint.y)) {
					firstTimeHere = true;
				}
				// Today's date is formatted to day precision. Opening the panel already stores
				// today's date when it differs from the stored one, so a second opening on the
				// same day shows the already-paid state.
				if (HitTest.contains(rewardBounds, touchPoint.x, touchPoint.y)) {
					playSound(cashSound);

					SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy");
					Calendar c = Calendar.getInstance();

					String justReadableDate = sdf.format(c.getTime());
					lastDatePaid = prefs.getString("lastDatePaid");
					if (justReadableDate.equals(lastDatePaid)){
						alreadyPaid = true;
					}
					else{
						prefs.putString("lastDatePaid", justReadableDate).flush();
					}
					rewardShown = true;
				}
				if (HitTest.contains(offersBounds, touchPoint.x, touchPoint.y)) {
					stopMusic();
					playSound(dropSound);
					goingToGame = true;
					game.setScreen(new OffersScreen(game));
					markDisposed();
				}
				// The left arrow shows the previous panel (slidingRight), and the right arrow the
				// next one, with the same end limits as fling.
				if (HitTest.contains(leftArrowBounds, touchPoint.x, touchPoint.y)) {
					if (phaseOne == false) {
						slidingRight = true;
						playSound(slideSound);
					}
				}
				if (HitTest.contains(rightArrowBounds, touchPoint.x, touchPoint.y)) {
					if (phaseFour == false) {
						slidingLeft = true;
						playSound(slideSound);
					}
				}
				// Music stops on any centre tap, even when only the lock dialog follows. The four
				// panels need scores of 500, 1000, 1500 and 5000. Reaching the threshold stores a
				// playground name and opens MainMenuScreen2. For example, with a score of 200 on
				// panel one, the tap opens the reward panel. The claim adds 1000 to make 1200,
				// saves it, and after three seconds opens MainMenuScreen2 with "sakora".
				if (HitTest.contains(centerBounds, touchPoint.x, touchPoint.y)) {
					stopMusic();
					playSound(dropSound);
					if (phaseOne) {
						gameStartPending = true;
						if (score >= 500){
							prefs.putString("playground", "sakora").flush();
							game.setScreen(new MainMenuScreen2(game));
							stopMusic();
							markDisposed();
						}
						else{
							playSound(cashSound);

							SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy");
							Calendar c = Calendar.getInstance();

							String justReadableDate = sdf.format(c.getTime());
							lastDatePaid = prefs.getString("lastDatePaid");
							if (score >= 500 && justReadableDate.equals(lastDatePaid)){
								alreadyPaid = true;
							}
							else{
								// Resetting the countdown state makes the next claim run the full
								// 1000-point count again.
								bonusTicks = 0;
								countdownStartMs = 0;
								countdownSeconds = 0;
								prefs.putString("lastDatePaid", justReadableDate).flush();
							}
							rewardShown = true;
						}
					}
					else if (phaseTwo) {
						if (score >= 1000){
							prefs.putString("playground", "labadi").flush();
							game.setScreen(new MainMenuScreen2(game));
							stopMusic();
							markDisposed();
						}
						else lockDialogShown = true;
					}
					else if (phaseThree) {
						if (score >= 1500){
							prefs.putString("playground", "dumsor").flush();
							game.setScreen(new MainMenuScreen2(game));
							stopMusic();
							markDisposed();
						}
						else lockDialogShown = true;
					}
					else if (phaseFour) {
						if (score >= 5000){
							prefs.putString("playground", "chorkor").flush();
							game.setScreen(new MainMenuScreen2(game));
							stopMusic();
							markDisposed();
						}
						else lockDialogShown = true;
					}

				}
				if (HitTest.contains(backBounds, touchPoint.x, touchPoint.y)) {
					openNextScreen();
				}
			}
		}
		else{
			touched = false;
		}
		//android back button
		if (Gdx.input.isKeyPressed(Keys.BACK)){
			openNextScreen();
		}
	}

	@Override
	public boolean zoom(float initialDistance, float distance) {
		return true;
	}

	@Override
	public boolean tap(float x, float y, int count, int button) {
		return false;
	}

	@Override
	public void resume() {
		super.resume();

		internetOn = callbacks.isInternetConnected();

	}

	@Override
	public void drawScene(float deltaTime) {
		// updateScene() can dispose this screen mid-frame, and the disposed flag stops drawing with
		// released textures.
		if (!disposed) {
			Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

			// The 480x800 projection is rebuilt every frame, which keeps the layout independent of
			// the real screen size.
			projMatrix.setToOrtho2D(0, 0, 480, 800);
			batch.setProjectionMatrix(projMatrix);
			batch.begin();

			// Blending is off for the full-screen background and turned back on for the sprites
			// drawn over it.
			batch.disableBlending();

			//Draw Background
			batch.setColor(Color.WHITE);
			batch.draw(backgroundRegion, 0, 0, 480, 800);
			batch.enableBlending();

			//Draw Top Elements
			batch.setColor(Color.WHITE);
			batch.draw(lockedLabelRegion, 333, 70, 148, 49);//Quick Play
			batch.draw(tagRegion, 320, 550, 202f / 1.2f, 66f / 1.2f);
			// Origin (64, 61.25) is the centre of the 128x122.5 draw box, so the avatar spins in
			// place.
			batch.draw(avatarRegion, 365, 520, 256f / 4f, 245f / 4f, 256f / 2f, 245f / 2f, 1f, 1f, spinAngle += 2, false);

			batch.draw(titleRegion, -1, 622, 481, 178);

			//Draw score
			batch.draw(scoreLabelRegion, 100, 670, 289f * 0.90909090909f, 40f * 0.90909090909f);
			// The box and digits move left as the digit count grows, for example to 228 and 363
			// for four digits. Scores longer than seven digits draw no box or text.
			if (scoreText.length() == 1) {
				batch.draw(scoreBoxRegion, 260, 617, 131, 59);
				scoreFont.draw(batch, scoreText, 400, 654);
			}
			else if (scoreText.length() == 2) {
				batch.draw(scoreBoxRegion, 240, 617, 131, 59);
				scoreFont.draw(batch, scoreText, 380, 654);
			}
			else if (scoreText.length() == 3) {
				batch.draw(scoreBoxRegion, 240, 617, 131, 59);
				scoreFont.draw(batch, scoreText, 375, 654);
			}
			else if (scoreText.length() == 4) {
				batch.draw(scoreBoxRegion, 228, 617, 131, 59);
				scoreFont.draw(batch, scoreText, 363, 654);
			}
			else if (scoreText.length() == 5) {
				batch.draw(scoreBoxRegion, 218, 617, 131, 59);
				scoreFont.draw(batch, scoreText, 353, 654);
			}
			else if (scoreText.length() == 6) {
				batch.draw(scoreBoxRegion, 205, 617, 131, 59);
				scoreFont.draw(batch, scoreText, 340, 654);
			}
			else if (scoreText.length() == 7) {
				batch.draw(scoreBoxRegion, 190, 617, 131, 59);
				scoreFont.draw(batch, scoreText, 325, 654);
			}

			//Draw Footer
			batch.draw(footerRegion, 4, 10, 78, 21);

			//Draw All Panels
			if (panel1X != 40) batch.draw(panel1Region, panel1X, 192, 349f * 0.76923076923f, 404f * 0.76923076923f);
			else batch.draw(panel1Region, panel1X, 142);

			if (panel2X != 20) batch.draw(panel2Region, panel2X, 192, 453f * 0.76923076923f, 450f * 0.76923076923f);
			else batch.draw(panel2Region, panel2X, 142);

			if (panel3X != 60) batch.draw(panel3Region, panel3X, 192, 366f * 0.76923076923f, 414f * 0.76923076923f);
			else batch.draw(panel3Region, panel3X, 142);

			if (panel4X != 60) batch.draw(panel4Region, panel4X, 192, 356f * 0.76923076923f, 412f * 0.76923076923f);
			else batch.draw(panel4Region, panel4X, 142);

			//Draw Numbers
			if (!slidingLeft && !slidingRight) {
				if (phaseOne) {
					if (!internetOn) smallFont.draw(batch, "    Internet \n Disconnected", 265, 235);
					else scoreFont.draw(batch, numberA + "", 270, 232);
				}
				else if (phaseTwo) {
					if (!internetOn) smallFont.draw(batch, "    Internet \n Disconnected", 295, 235);
					else scoreFont.draw(batch, numberB + "", 300, 232);
				}
				else if (phaseThree) {
					if (!internetOn) smallFont.draw(batch, "    Internet \n Disconnected", 295, 235);
					else scoreFont.draw(batch, numberC + "", 300, 232);
				}
				else if (phaseFour) {
					if (!internetOn) smallFont.draw(batch, "    Internet \n Disconnected", 295, 235);
					else scoreFont.draw(batch, numberD + "", 300, 232);
				}
			}

			// The left icon is the same texture area as pageIconRegion, drawn flipped
			// horizontally. Like the arrows, it is hidden on the first panel, and the right icon
			// is hidden on the last.
			if (phaseOne == false) {
				batch.draw(playgroundsTexture, 20, 340, 64, 56, 306, 845, 64, 56, true, false);
			}
			if (phaseFour == false) {
				batch.draw(pageIconRegion, pageOffset, 340);
			}

			if (lockDialogShown){
				batch.draw(lockDialogRegion, 44, 160, 405, 305);
			}

			// Draws a dim layer at alpha 0.8, then the reward panel, a tinted avatar, the chosen
			// style strip, and either the paid state or the claim button with the current score.
			if (rewardShown){
				savedColor = batch.getColor();
				batch.setColor(savedColor.r, savedColor.g, savedColor.b, 0.8f);
				batch.draw(bottomBannerRegion, 0, 0, 480, 800);
				batch.setColor(savedColor.r, savedColor.g, savedColor.b, 1.0f);
				batch.draw(rewardPanelRegion, 17, 227, 455, 298);

				savedColor = batch.getColor();
				batch.setColor(0.98f, 0.99f, 0.42f, 1f);
				batch.draw(avatarRegion, 30, 270, 256f * 0.27777777778f, 245f * 0.27777777778f, 256f * 0.55555555556f, 245f * 0.55555555556f, 1f, 1f, spinAngle, false);
				batch.setColor(savedColor.r, savedColor.g, savedColor.b, 1f);

				if (styleIndex == 0) batch.draw(styleRegion1, 160, 472, 152, 43);
				else if (styleIndex == 1) batch.draw(styleRegion2, 90, 470, 327f / 1.2f, 45f / 1.2f);
				else if (styleIndex == 2) batch.draw(styleRegion3, 135, 472, 196, 43);

				if (alreadyPaid){
					batch.draw(alreadyPaidRegion, 180, 251, 107, 52);
					batch.draw(yesRegion, 176, 349, 135, 79);
				}
				else{
					batch.draw(claimRegion, 167, 251, 143, 52);//CLAIM
					batch.draw(subtitleRegion, 139, 432, 187, 29);
					titleFont.draw(batch, "GHC" + (int)score, 205, 380);
					batch.draw(scoreCoinRegion, 240, 390, 102f * 0.66666666667f, 71f * 0.66666666667f);

					// The two flying coins are visible only for the first 50 count-up frames
					// (bonusTicks below 500).
					if (starPlayed && bonusTicks < 500){
						batch.draw(scoreCoinRegion, coinX1, coinY1, 102f * 0.66666666667f, 71f * 0.66666666667f);
						batch.draw(scoreCoinRegion, coinX2, coinY2, 102f * 0.66666666667f, 71f * 0.66666666667f);
					}
				}
			}

			// The tutorial is drawn last, so it covers every other element.
			if (firstTimeHere){
				batch.draw(tutorialRegion, 18, 46, 454, 276);
			}

			batch.end();

		}
	}

	@Override
	public boolean panStop(float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	public void hide() {
		super.hide();
	}

	/**
	 * disposed is set first so drawScene() stops drawing. Music is disposed only if it was created
	 * here.
	 */
	@Override
	public void markDisposed() {
		disposed = true;

		// Releases the sounds, fonts and textures created in the constructor that this method
		// owns.
		slideSound.dispose();
		items4Texture.dispose();
		items10TextureAlt.dispose();
		scoreFont.dispose();
		smallFont.dispose();
		playgroundsTexture.dispose();
		items7Texture.dispose();
		if (musicEnabled) music.dispose();
		cashSound.dispose();
		obroniItemsTexture.dispose();
		items1Texture.dispose();
		items10Texture.dispose();
		levelsLogosTexture.dispose();
		spinnersTexture.dispose();
		items9Texture.dispose();

		titleFont.dispose();
		starSound.dispose();
	}
}
