/*
 * Runs a libGDX match screen in which a hand drops a 3D shell, the shell spins, and a fling (or
 * the opponent's timing) knocks it over for points. The constructor loads sounds, music, textures,
 * fonts and an OBJ model, restores scores and health from Preferences, picks opponent and player
 * art by stored names, and starts a round through resetRound. Each frame, updateScene polls
 * touches and tilt, moves the slider, aim and opponent, and runs the result countdown, while the
 * inner Snail holds the throw's state machine in advanceLevelOne for the opponent and
 * advanceLevelTwo for the player. pan, fling and panStop feed drags and flings into that state,
 * and everything goes to altGame whenever isMainMode is false. Many flags are static and shared
 * with the Snail, and markDisposed releases the loaded resources whenever the screen hands over to
 * another.
 */
package com.melvetia.alikoto.game5;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.loader.ObjLoader;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.utils.TimeUtils;
import com.melvetia.alikoto.Game;
import com.melvetia.alikoto.GameListener;
import com.melvetia.alikoto.HitTest;
import com.melvetia.alikoto.screen.BaseScreen;
import com.melvetia.alikoto.screen.GameScreen;
import com.melvetia.alikoto.screen.HandSelectScreen;

import java.util.Random;

/**
 * Registered as the GestureDetector's listener in the constructor and again in show. Of the
 * gesture callbacks only pan, fling and panStop do any work, and only while isSecondLevel is set;
 * longPress, touchDown, tap and pinch return false and zoom returns true. The pause-menu buttons
 * are not gestures: updateScene handles them by polling the touch state each frame.
 */
public class GameScreen4 extends BaseScreen implements GestureDetector.GestureListener {
	/**
	 * These are static, so they carry over into the next instance of this screen, and the inner
	 * Snail reads and writes them too. The constructor clears playerWon, playerLost and isLeaving.
	 * Setting playerWon or playerLost starts the banner countdown in updateScene, and soundOn
	 * gates every call through playSound and playSoundAt.
	 */
	public static boolean isMainMode, playerWon, playerLost, isLeaving, soundOn;
	public static Music spinSound, coolSound;
	/**
	 * Passed unchanged as the fill width beside the two health-bar backs, at x 216 for the player
	 * and x 264 for the opponent. The stored defaults are -199 and 199, so the player's value
	 * carries the opposite sign.
	 */
	public static float playerHealth, oppHealth;
	/**
	 * scrollX stays between -480 and 0 wherever the shown code changes it, and it is the x of the
	 * 960-wide backgroundRegion, so 0 and -480 select its two 480-wide halves. playerScore and
	 * oppScore start from Preferences; each landing adds 2 and each scoring topple adds 5.
	 */
	public static int playerScore, oppScore, scrollX;
	public static int transitionCounter;
	public static Vector3 touchPoint;
	/**
	 * isSecondLevel chooses which turn the Snail runs (advanceLevelTwo when true, advanceLevelOne
	 * when false) and whether gestures are handled at all. isOppAiming and isFlipped drive the
	 * back-and-forth sweep of aimAngle during the opponent's spin.
	 */
	public static boolean isTouched, isOppAiming, isFlipped, isSecondLevel;
	/**
	 * isLaunched lets updateScene advance the Snail and lets drawScene show the hand and holders.
	 * isDragging marks the spinning phase in which a fling can strike, and isBlocked rejects pans
	 * while the player's hand falls back.
	 */
	public boolean isLaunched, isDragging, isRoundOver, showPowerMeter, isPowerFull, isBlocked;
	Color savedColor;
	/**
	 * Millisecond timestamps in which 0 means not started. Each user stores TimeUtils.millis() the
	 * first time it sees 0 and measures elapsed seconds from that stamp; resetRound puts them all
	 * back to 0.
	 */
	long endTimer, lastTapTime, hitTimer, resultTimer;
	public boolean isOppInPlace, isOppLeft;
	/**
	 * sliderX is the x of the holding hand. aimAngle is both the per-frame x shift of the shell in
	 * renderSnail and the input to launchX. swipeDirection is the negated accelerometer x, read
	 * each frame during the player's turn, and glowAlpha is the marker's cycling alpha.
	 */
	public float sliderX, aimAngle, swipeDirection, oppSpeed, glowAlpha;
	public Snail snail;
	TextureRegion currentFrame;
	private float pullDistance, oppAngle;
	private boolean isPullingLeft, isPullingRight, isOppStepping, isAimingAtRest, isFarRelease, isSpinSoundStopped,
			isPowerAnimating, isGrabbing;
	float dragStartX, dragStartY;
	boolean isDragValid;
	/**
	 * Eight ripple x positions and their shared base height. updateRipples moves the first four
	 * left and the last four right, and respawns each at launchX once it passes its own limit.
	 */
	private float dropletX1, dropletX2, dropletX3, dropletX4, dropletX5, dropletX6, dropletX7, dropletX8, groundY;
	private boolean isCameraShaking, isCameraDipping, isCameraRising, showsStar, starSoundPlayed, isMenuOpen,
			isDragFar, isRoundEnding, isCharged;
	private float arrowX, powerLevel, powerTarget, markerX, markerY, markerLabelY, markerMaxY, resultElapsed,
			blinkElapsed;
	private boolean isOppReturning, isOppMovingAside, isTiltedLeft, isTiltedRight, markerGoingDown;
	private int windCount, ratingBadgeY, ratingLabelX, ratingLabelY;
	/**
	 * groundY is the shell's base, converted by renderSnail from the perspective projection into
	 * the 800-high 2D space, and launchX is derived from aimAngle. dragX and dragY follow the
	 * finger, targetX and grabY hold the resting hand, and releaseX records where the hand was let
	 * go.
	 */
	private float projectedY, elapsedTime, launchX, dragX, dragY, targetX, grabY, releaseX, oppX, oppY;
	private float hitElapsed, roundEndElapsed, bannerX, bannerY;
	Vector3 touchPos;
	Vector3 dragPoint;
	/**
	 * A fixed 480 by 800 orthographic projection, rebuilt every frame in drawScene. It is used
	 * whenever the camera is not dipping, so the 2D layout does not depend on the zoomed camera.
	 */
	private final Matrix4 projectionMatrix = new Matrix4();
	final Vector3 tmpVector = new Vector3();
	Game game;
	GameListener callbacks;
	Random random;
	private int resultBannerYInt;
	Rectangle menuButtonBounds, resumeButtonBounds, homeButtonBounds, soundButtonBounds;
	Preferences prefs;
	public boolean isPlayerTurnReady, isPlayerAimReady, isOppEntering;
	/**
	 * Takes over input, update and drawing whenever isMainMode is false, which the round-over
	 * branches set after a star.
	 */
	BattleScreen3 altGame;
	public float swingSpeed;
	private SpriteBatch batch;
	OrthographicCamera camera;
	private PerspectiveCamera trajectory;
	GestureDetector inputHandler;
	private boolean musicOn;
	public Sound dropSound, crashSound, hitSound, toppleSound, slideSound, stretchSound, dragFallSound, applauseSound,
			starSound, hahaSound, thudSound, whistleSound, ohSound;
	private Texture items1Texture, items4Texture, items2Texture, items8Texture, items5Texture, items9Texture,
			items10Texture, stoneHoldersTexture, levelLogosTexture, dadabaItemsTexture, obroniItemsTexture,
			oldSoldierItemsTexture, spinnersTexture;
	private TextureRegion backgroundRegion;
	TextureRegion avatarFrame;
	String oppName;
	TextureRegion oppAvatar;
	private TextureRegion oppHeadRegion, oppBodyRegion, oppIdleRegion, oppHitRegion;
	TextureRegion stoneBannerRegion, idleBodyRegion;
	private TextureRegion activeBodyRegion, armRegionC, markerRegion;
	TextureRegion menuBannerRegion, loseBannerRegion, winBannerRegion;
	TextureRegion swayFrame1, swayFrame2, swayFrame3, swayFrame4, swayFrame5, swayFrame6, swayFrame7, swayFrame8,
			swayFrame9, stoneRegion1, stoneRegion2, stoneRegion3, arrowRegion;
	private TextureRegion powerMeterFrame, powerMeterFill, powerMeterTick;
	TextureRegion stageRegion, hintRegion, handHintRegion, scoreBoardRegion, healthBarBackLeft, healthBarBackRight,
			healthFillRegion, bannerRegion, throwRegionA, throwRegionB, throwRegionC, idleArmRegion, armRegionB,
			activeArmRegion, ratingBadge, ratingLabel, crowdRegion, markerBannerRegion, flagRegion, trophyRegion;
	String handName;
	private TextureRegion playerHandRegion;
	private Animation swayAnimation;
	public Model snailModel;
	private Texture snailTexture;
	private ModelBatch modelBatch;
	float screenWidth, screenHeight;
	private final BitmapFont fontWhite, font30, font15;
	String playerName, prizeText;
	private boolean isBigOpponent;

	/**
	 * Order matters here. Preferences are read first because the one-shot isPlayerStartLevelTwo
	 * flag decides which turn starts. random must exist before resetRound picks positions, and
	 * snailModel must be loaded before resetRound calls createSnail, which is why resetRound runs
	 * last.
	 */
	public GameScreen4(Game game) {
		this.game = game;
		callbacks = game.callbacks;
		random = new Random();
		playerWon = false;
		playerLost = false;
		isLeaving = false;
		resultBannerYInt = 805;
		// Button rectangles in the 480 by 800 virtual space, tested against polled touches. The
		// resume, home and sound buttons form a column at x 398.
		menuButtonBounds = new Rectangle(200.0F, 755.0F, 70.0F, 45.0F);
		resumeButtonBounds = new Rectangle(398.0F, 506.0F, 62.0F, 61.0F);
		homeButtonBounds = new Rectangle(398.0F, 437.0F, 62.0F, 60.0F);
		soundButtonBounds = new Rectangle(398.0F, 367.0F, 62.0F, 60.0F);
		isTouched = false;
		prefs = Gdx.app.getPreferences("com.melvetia.alikoto.settings.prefs");
		// The flag is cleared and flushed as soon as it is seen, so it starts the player's turn
		// for one construction only. In that branch scrollX keeps whatever static value it already
		// held.
		if (prefs.getBoolean("isPlayerStartLevelTwo", false)) {
			prefs.putBoolean("isPlayerStartLevelTwo", false).flush();
			isSecondLevel = true;
			isPlayerTurnReady = true;
			isPlayerAimReady = true;
			isOppEntering = false;
		} else {
			isSecondLevel = false;
			isPlayerTurnReady = false;
			isPlayerAimReady = false;
			isOppEntering = true;
			scrollX = -480;
		}
		// Scores and health carry over through Preferences; the defaults give zero scores and bars
		// of 199 on each side.
		playerScore = prefs.getInteger("currentPlayerScore", 0);
		oppScore = prefs.getInteger("currentOppScore", 0);
		playerHealth = prefs.getFloat("currentPlayerHealth", -199.0F);
		oppHealth = prefs.getFloat("currentOppHealth", 199.0F);
		isMainMode = true;
		// Created up front because updateScene, drawScene, the gesture callbacks and markDisposed
		// all call into it.
		altGame = new BattleScreen3();
		swingSpeed = 1000.0F;

		batch = new SpriteBatch();
		// Translating by half the viewport makes the camera show 0..480 by 0..800, the same space
		// as projectionMatrix, so unprojected touches line up with the drawn layout.
		camera = new OrthographicCamera(480.0F, 800.0F);
		camera.translate(240.0F, 400.0F);
		camera.update();
		// Sized to the real screen in pixels rather than to the virtual 480 by 800; aimCamera
		// repositions it each time the shell is rendered.
		trajectory = new PerspectiveCamera(67.0F, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		inputHandler = new GestureDetector(this);
		Gdx.input.setInputProcessor(inputHandler);

		musicOn = prefs.getBoolean("playMusic", true);
		soundOn = prefs.getBoolean("playSound", true);
		dropSound = Gdx.audio.newSound(Gdx.files.internal("data/drop.ogg"));
		crashSound = Gdx.audio.newSound(Gdx.files.internal("data/crash.ogg"));
		hitSound = Gdx.audio.newSound(Gdx.files.internal("data/h33.ogg"));
		toppleSound = Gdx.audio.newSound(Gdx.files.internal("data/topple.ogg"));
		slideSound = Gdx.audio.newSound(Gdx.files.internal("data/slide.ogg"));
		stretchSound = Gdx.audio.newSound(Gdx.files.internal("data/stretch.ogg"));
		dragFallSound = Gdx.audio.newSound(Gdx.files.internal("data/drag_fall.ogg"));
		applauseSound = Gdx.audio.newSound(Gdx.files.internal("data/applause.ogg"));
		starSound = Gdx.audio.newSound(Gdx.files.internal("data/star_sound.ogg"));
		hahaSound = Gdx.audio.newSound(Gdx.files.internal("data/haha.ogg"));
		// spin and cool are loaded as Music rather than Sound because they loop and are paused,
		// resumed and stopped by the sound toggle, stopSpinSound and muteCoolSound. The background
		// track only starts if sound is enabled.
		spinSound = Gdx.audio.newMusic(Gdx.files.getFileHandle("data/spin.ogg", Files.FileType.Internal));
		coolSound = Gdx.audio.newMusic(Gdx.files.getFileHandle("data/cool.ogg", Files.FileType.Internal));
		// A second, separately disposed instance of the same drop.ogg file, played when the shell
		// tips over at the end of a spin.
		thudSound = Gdx.audio.newSound(Gdx.files.internal("data/drop.ogg"));
		whistleSound = Gdx.audio.newSound(Gdx.files.internal("data/whistle.ogg"));
		ohSound = Gdx.audio.newSound(Gdx.files.internal("data/oh.ogg"));
		spinSound.setVolume(0.5F);
		coolSound.setVolume(0.1F);
		if (soundOn) {
			coolSound.setLooping(true);
			coolSound.play();
		}

		touchPoint = new Vector3();
		items1Texture = new Texture(Gdx.files.internal("data/items1.png"));
		items1Texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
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
		stoneHoldersTexture = new Texture(Gdx.files.internal("data/stone_holders.png"));
		stoneHoldersTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		levelLogosTexture = new Texture(Gdx.files.internal("data/levels_logos.png"));
		levelLogosTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		dadabaItemsTexture = new Texture(Gdx.files.internal("data/dadaba_items.png"));
		dadabaItemsTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		obroniItemsTexture = new Texture(Gdx.files.internal("data/nice_obroni_items.png"));
		obroniItemsTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		oldSoldierItemsTexture = new Texture(Gdx.files.internal("data/old_soldier_items.png"));
		oldSoldierItemsTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		spinnersTexture = new Texture(Gdx.files.internal("data/spinners.png"));
		spinnersTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		backgroundRegion = new TextureRegion(items8Texture, 0, 0, 960, 800);
		avatarFrame = new TextureRegion(levelLogosTexture, 465, 0, 160, 153);

		// Each recognised name selects five regions: avatar, head, body, idle and hit poses. Three
		// names set isBigOpponent, which raises the entry height and enables stoneBannerRegion,
		// and two replace hahaSound with a female variant. Several names share the same atlas
		// rectangles.
		oppName = prefs.getString("oppName", "Kofi");
		if (oppName.equals("Jack")) {
			oppAvatar = new TextureRegion(levelLogosTexture, 934, 82, 85, 96);
			oppHeadRegion = new TextureRegion(oldSoldierItemsTexture, 18, 864, 306, 159);
			oppBodyRegion = new TextureRegion(spinnersTexture, 630, 1, 317, 418);
			oppIdleRegion = new TextureRegion(oldSoldierItemsTexture, 36, 314, 157, 306);
			oppHitRegion = new TextureRegion(oldSoldierItemsTexture, 720, 12, 293, 264);
		} else if (oppName.equals("Ama")) {
			oppAvatar = new TextureRegion(levelLogosTexture, 935, 179, 77, 95);
			oppHeadRegion = new TextureRegion(dadabaItemsTexture, 10, 5, 277, 262);
			oppBodyRegion = new TextureRegion(spinnersTexture, 292, 122, 282, 275);
			oppIdleRegion = new TextureRegion(dadabaItemsTexture, 0, 286, 288, 267);
			oppHitRegion = new TextureRegion(dadabaItemsTexture, 300, 592, 257, 248);
			hahaSound = Gdx.audio.newSound(Gdx.files.internal("data/female_haha.ogg"));
		} else if (oppName.equals("Prof. Allotey")) {
			oppAvatar = new TextureRegion(levelLogosTexture, 936, 273, 84, 92);
			oppHeadRegion = new TextureRegion(items2Texture, 365, 685, 302, 344);
			oppBodyRegion = new TextureRegion(spinnersTexture, 3, 3, 221, 383);
			oppIdleRegion = new TextureRegion(items2Texture, 758, 382, 224, 293);
			oppHitRegion = new TextureRegion(items2Texture, 729, 45, 224, 244);
			isBigOpponent = true;
		} else if (oppName.equals("Kobby")) {
			oppAvatar = new TextureRegion(levelLogosTexture, 936, 367, 85, 74);
			oppHeadRegion = new TextureRegion(obroniItemsTexture, 320, 72, 352, 145);
			oppBodyRegion = new TextureRegion(spinnersTexture, 16, 428, 255, 367);
			oppIdleRegion = new TextureRegion(obroniItemsTexture, 40, 283, 192, 283);
			oppHitRegion = new TextureRegion(obroniItemsTexture, 40, 283, 192, 283);
		} else if (oppName.equals("Uncle Ebo")) {
			oppAvatar = new TextureRegion(levelLogosTexture, 936, 441, 84, 85);
			oppHeadRegion = new TextureRegion(items2Texture, 365, 685, 302, 344);
			oppBodyRegion = new TextureRegion(spinnersTexture, 3, 3, 221, 383);
			oppIdleRegion = new TextureRegion(items2Texture, 758, 382, 224, 293);
			oppHitRegion = new TextureRegion(items2Texture, 729, 45, 224, 244);
			isBigOpponent = true;
		} else if (oppName.equals("Kareem")) {
			oppAvatar = new TextureRegion(levelLogosTexture, 936, 527, 82, 85);
			oppHeadRegion = new TextureRegion(items5Texture, 318, 12, 213, 262);
			oppBodyRegion = new TextureRegion(spinnersTexture, 639, 428, 330, 359);
			oppIdleRegion = new TextureRegion(items5Texture, 540, 0, 250, 262);
			oppHitRegion = new TextureRegion(items5Texture, 318, 12, 213, 262);
		} else if (oppName.equals("Abena")) {
			oppAvatar = new TextureRegion(levelLogosTexture, 936, 611, 84, 84);
			oppHeadRegion = new TextureRegion(dadabaItemsTexture, 10, 5, 277, 262);
			oppBodyRegion = new TextureRegion(spinnersTexture, 292, 122, 282, 275);
			oppIdleRegion = new TextureRegion(dadabaItemsTexture, 0, 286, 288, 267);
			oppHitRegion = new TextureRegion(dadabaItemsTexture, 300, 592, 257, 248);
			hahaSound = Gdx.audio.newSound(Gdx.files.internal("data/female_haha.ogg"));
		} else if (oppName.equals("Kofi")) {
			oppAvatar = new TextureRegion(levelLogosTexture, 936, 694, 88, 99);
			oppHeadRegion = new TextureRegion(items2Texture, 365, 685, 302, 344);
			oppBodyRegion = new TextureRegion(spinnersTexture, 3, 3, 221, 383);
			oppIdleRegion = new TextureRegion(items2Texture, 758, 382, 224, 293);
			oppHitRegion = new TextureRegion(items2Texture, 729, 45, 224, 244);
			isBigOpponent = true;
		} else if (oppName.equals("Shaka Zulu")) {
			oppAvatar = new TextureRegion(levelLogosTexture, 939, 877, 77, 91);
			oppHeadRegion = new TextureRegion(items5Texture, 318, 12, 213, 262);
			oppBodyRegion = new TextureRegion(spinnersTexture, 639, 428, 330, 359);
			oppIdleRegion = new TextureRegion(items5Texture, 540, 0, 250, 262);
			oppHitRegion = new TextureRegion(items5Texture, 318, 12, 213, 262);
		}

		// Created only for big opponents, matching drawScene, which reads it only inside a branch
		// that has already checked isBigOpponent.
		if (isBigOpponent) {
			stoneBannerRegion = new TextureRegion(spinnersTexture, 4, 838, 246, 183);
		}

		idleBodyRegion = new TextureRegion(items9Texture, 2, 749, 263, 132);
		activeBodyRegion = new TextureRegion(items4Texture, 208, 127, 245, 319);
		armRegionC = new TextureRegion(items4Texture, 545, 157, 95, 89);
		markerRegion = new TextureRegion(items5Texture, 510, 656, 175, 96);
		menuBannerRegion = new TextureRegion(items9Texture, 0, 0, 480, 99);
		loseBannerRegion = new TextureRegion(levelLogosTexture, 706, 527, 202, 30);
		winBannerRegion = new TextureRegion(levelLogosTexture, 750, 574, 156, 31);
		swayFrame1 = new TextureRegion(items10Texture, 330, 0, 104, 112);
		swayFrame2 = new TextureRegion(items10Texture, 441, 0, 107, 114);
		swayFrame3 = new TextureRegion(items10Texture, 559, 0, 116, 116);
		swayFrame4 = new TextureRegion(items10Texture, 684, 0, 121, 118);
		swayFrame5 = new TextureRegion(items10Texture, 816, 0, 129, 120);
		swayFrame6 = new TextureRegion(items10Texture, 8, 115, 135, 122);
		swayFrame7 = new TextureRegion(items10Texture, 160, 118, 136, 125);
		swayFrame8 = new TextureRegion(items10Texture, 307, 120, 134, 126);
		swayFrame9 = new TextureRegion(items10Texture, 461, 119, 133, 125);
		stoneRegion1 = new TextureRegion(stoneHoldersTexture, 792, 323, 228, 218);
		stoneRegion2 = new TextureRegion(stoneHoldersTexture, 0, 628, 158, 256);
		stoneRegion3 = new TextureRegion(stoneHoldersTexture, 169, 652, 197, 244);
		arrowRegion = new TextureRegion(items1Texture, 0, 983, 233, 41);
		powerMeterFrame = new TextureRegion(items10Texture, 12, 658, 14, 348);
		powerMeterFill = new TextureRegion(items10Texture, 57, 665, 11, 342);
		powerMeterTick = new TextureRegion(items10Texture, 85, 922, 36, 4);
		stageRegion = new TextureRegion(items10Texture, 190, 485, 480, 106);
		hintRegion = new TextureRegion(items10Texture, 729, 749, 102, 208);
		handHintRegion = new TextureRegion(items10Texture, 684, 989, 30, 33);
		scoreBoardRegion = new TextureRegion(items10Texture, 915, 202, 102, 71);
		healthBarBackLeft = new TextureRegion(items10Texture, 86, 826, 228, 18);
		healthBarBackRight = new TextureRegion(items10Texture, 92, 854, 228, 18);
		healthFillRegion = new TextureRegion(items10Texture, 93, 886, 199, 9);
		bannerRegion = new TextureRegion(items10Texture, 714, 438, 310, 150);
		throwRegionA = new TextureRegion(items4Texture, 5, 4, 200, 111);
		throwRegionB = new TextureRegion(items4Texture, 404, 11, 189, 70);
		throwRegionC = new TextureRegion(items4Texture, 610, 9, 187, 76);
		idleBodyRegion = new TextureRegion(items4Texture, 811, 1, 214, 79);
		idleArmRegion = new TextureRegion(items4Texture, 370, 477, 197, 36);
		armRegionB = new TextureRegion(items4Texture, 824, 461, 177, 54);
		activeArmRegion = new TextureRegion(items4Texture, 634, 457, 107, 90);
		// Initial aliases only. pickSnailPose and strike reassign both fields to one of the throw
		// or arm regions before the star rating is shown.
		ratingBadge = idleBodyRegion;
		ratingLabel = idleArmRegion;
		crowdRegion = new TextureRegion(levelLogosTexture, 273, 703, 54, 41);
		markerBannerRegion = new TextureRegion(levelLogosTexture, 489, 719, 118, 48);
		flagRegion = new TextureRegion(oldSoldierItemsTexture, 835, 345, 163, 261);
		trophyRegion = new TextureRegion(levelLogosTexture, 746, 611, 147, 147);

		// handName selects the small player icon in the header, and later decides which per-hand
		// win or loss counter is incremented in Preferences.
		handName = prefs.getString("playerOneHand", "kubolor");
		if (handName.equals("kubolor")) {
			playerHandRegion = new TextureRegion(items2Texture, 365, 685, 302, 344);
		} else if (handName.equals("odeneho")) {
			playerHandRegion = new TextureRegion(obroniItemsTexture, 320, 72, 352, 145);
		} else if (handName.equals("dadaba")) {
			playerHandRegion = new TextureRegion(dadabaItemsTexture, 10, 5, 277, 262);
		} else if (handName.equals("opeimu")) {
			playerHandRegion = new TextureRegion(items5Texture, 318, 12, 213, 262);
		} else if (handName.equals("oldSoldier")) {
			playerHandRegion = new TextureRegion(oldSoldierItemsTexture, 18, 864, 306, 159);
		}
		// Nine frames at 0.2 s each, played back and forth. drawStoneHolders samples the animation
		// at twice elapsedTime, so on screen each frame lasts 0.1 s.
		swayAnimation = new Animation(0.2f, swayFrame1, swayFrame2, swayFrame3, swayFrame4,
				swayFrame5, swayFrame6, swayFrame7, swayFrame8, swayFrame9);
		swayAnimation.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);

		// The texture is loaded as RGB565 with mipmaps and becomes the diffuse texture of the
		// model's first material, so every Snail built from snailModel shares it.
		snailModel = new ObjLoader().loadModel(Gdx.files.internal("data/lil_curved_snail.obj"));
		snailTexture = new Texture(Gdx.files.internal("data/snail_texture_a.png"), Pixmap.Format.RGB565, true);
		snailTexture.setFilter(TextureFilter.MipMap, TextureFilter.Linear);
		snailModel.materials.get(0)
				.set(TextureAttribute.createDiffuse(snailTexture));
		modelBatch = new ModelBatch();
		// Captured once. renderSnail scales the projected shell height by 800 / screenHeight to
		// bring it into the virtual space.
		screenWidth = Gdx.graphics.getWidth();
		screenHeight = Gdx.graphics.getHeight();

		fontWhite = new BitmapFont(Gdx.files.internal("data/arial30_white.fnt"),
				Gdx.files.internal("data/arial30_white.png"), false);
		font30 = new BitmapFont(Gdx.files.internal("data/arial30.fnt"), Gdx.files.internal("data/arial30.png"),
				false);
		font15 = new BitmapFont(Gdx.files.internal("data/arial15.fnt"), Gdx.files.internal("data/arial15.png"),
				false);

		// Long names are shortened for the header: a 12-character player name keeps its first 10
		// characters plus "..", and opponent names keep 14.
		playerName = prefs.getString("playerName", "(You)");
		if (playerName.length() > 10) {
			playerName = playerName.substring(0, 10) + "..";
		}
		if (oppName.length() > 14) {
			oppName = oppName.substring(0, 14) + "..";
		}
		// Adds a thousands separator, so "1000" becomes "1,000" and "25000" becomes "25,000";
		// other lengths are left as they are. drawScene only shows prizes whose formatted length
		// is 5 or 6.
		prizeText = prefs.getString("gamePrize", "1000");
		if (prizeText.length() == 4) {
			prizeText = new StringBuilder(prizeText).insert(1, ",").toString();
		} else if (prizeText.length() == 5) {
			prizeText = new StringBuilder(prizeText).insert(2, ",").toString();
		}
		resetRound();
	}

	@Override
	public void show() {
		super.show();
		if (inputHandler != null) {
			Gdx.input.setInputProcessor(inputHandler);
		}
	}

	/**
	 * Every sound effect passes through this gate, or through playSoundAt for a custom volume, so
	 * toggling soundOn silences all effects at once.
	 */
	public void playSound(Sound sound) {
		if (!soundOn)
			return;
		sound.play(1.0F);
	}

	public void playSoundAt(Sound sound, float p) {
		if (!soundOn)
			return;
		sound.play(p);
	}

	@Override
	public boolean longPress(float x, float y) {
		return false;
	}

	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) {
		if (isSecondLevel) {
			touchPos = new Vector3(x, y, 0.0F);
			camera.unproject(touchPos);
			if (isMainMode) {
				if (isCameraShaking) {
					resetCamera();
				}
				if (isBlocked) {
					return false;
				}
				if (isPlayerAimReady) {
					if (!isGrabbing) {
						// The grab box is asymmetric around the resting hand: with targetX 300 and
						// grabY 150, a touch is accepted for x 200..410 and y 50..260.
						if (touchPos.x >= targetX - 100
								&& touchPos.x <= targetX + 110
								&& touchPos.y >= grabY - 100
								&& touchPos.y <= grabY + 110) {
							isGrabbing = true;
							isAimingAtRest = false;
							isPlayerTurnReady = false;
							dragX = touchPos.x;
							dragY = touchPos.y;
							// dragX is clamped to 70..422, so the hand sprite, placed 70 units
							// left of dragX, stays on the 480-wide stage.
							if (dragX < 70) {
								dragX = 70;
							}
							if (dragX > 480 - 58) {
								dragX = 480 - 58;
							}
						}
					} else {
						isAimingAtRest = false;
						dragX = touchPos.x;
						dragY = touchPos.y;
						if (dragX < 70) {
							dragX = 70;
						}
						if (dragX > 480 - 58) {
							dragX = 480 - 58;
						}
						// The sound plays only on frames where the integer part of dragY lands on
						// a multiple of 20. It therefore clicks roughly every 20 units of vertical
						// drag, but a fast move can skip those values.
						if ((int) dragY % 20 == 0) {
							playSound(stretchSound);
						}
					}
				} else if (isDragging) {
					// On the first pan after a rest, the arrow tail is anchored at the touch and
					// the drag origin at the shell's ground point (launchX, groundY).
					if (isAimingAtRest) {
						arrowX = touchPos.x;
						dragStartX = launchX;
						dragStartY = groundY;
					}
					isAimingAtRest = false;
					dragX = touchPos.x;
					dragY = touchPos.y;
					// A drag is valid when it ends 50..100 units right of the origin and 50..170
					// units above it. For an origin at (210, 300) that is x 260..310 and y
					// 350..470, and any y from 427 up also marks the drag as far.
					if (dragX >= dragStartX + 50 && dragX <= dragStartX + 100 && dragY >= dragStartY + 50
							&& dragY <= dragStartY + 170) {
						isDragValid = true;
						if (dragY >= dragStartY + 127) isDragFar = true;
					}
				}
			} else {
				altGame.onDrag(touchPos);
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean fling(float x, float y, int button) {
		if (isSecondLevel) {
			if (isCameraShaking) {
				resetCamera();
			}
			dragPoint = new Vector3(x, y, 0.0F);
			camera.unproject(dragPoint);

			if (isDragging) {
				isPowerAnimating = true;
				powerTarget = computeAimAngle();
				playSound(slideSound);
				// get the absolute gradient direction of the fling
				if (Math.abs(x) > Math.abs(y)) { // the user is flinging to the right or left
					if (x > 0) {
						if (isDragValid) {
							// A far drag reverses the side: a rightward fling after a far drag
							// sends the shell left with scrollX -480, while a near one sends it
							// right with scrollX 0.
							if (isDragFar) {
								snail.isRightSide = false;
								scrollX = -480;
							} else {
								snail.isRightSide = true;
								scrollX = 0;
							}
							isDragFar = false;
							isDragging = false;
							isDragValid = false;
							// targetAngle must be set before strike, because strike reads it to
							// decide whether a rating is chosen.
							setSnailAngleFromPower();
							snail.strike();
						}
					} else if (x < 0) {
						if (isDragValid) {
							if (isDragFar) {
								snail.isRightSide = true;
								scrollX = 0;
							} else {
								snail.isRightSide = false;
								scrollX = -480;
							}
							isDragging = false;
							isDragValid = false;
							setSnailAngleFromPower();
							snail.strike();
						}
					}
				}
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean touchDown(float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean pinch(Vector2 initialPointer1,
			Vector2 initialPointer2, Vector2 pointer1,
			Vector2 pointer2) {
		return false;
	}

	@Override
	public void updateScene(float deltaTime) {
		float delta = Math.min(deltaTime, 1 / 30f);
		if (isMainMode) {
			// The marker bobs and glows only while the shell spins and the camera is not dipping.
			if (!isCameraShaking && snail.isSpinning) {
				updateMarker(delta);
			}
			// The Snail advances only once a throw has started or the shell is on the ground, so a
			// fresh Snail stays in its reset state until a throw begins.
			if (isLaunched || snail.isVisible) {
				snail.advance(delta);
			}
			if (isSecondLevel) {
				// swipeDirection is the negated accelerometer x. Outside the swing phase the
				// slider drifts with tilt at 100 units per second. It is then clamped to -85..292
				// (integer division gives -425/5 = -85 and 1460/5 = 292), and targetX sits 159
				// units to its right.
				swipeDirection = -Gdx.input.getAccelerometerX();
				if (isPlayerTurnReady) {
					updateSwingPower(delta);
				} else {
					sliderX += swipeDirection * 100 * delta;
				}
				if (sliderX < -425 / 5) {
					sliderX = -425 / 5;
				}
				if (sliderX > 1460 / 5) {
					sliderX = 1460 / 5;
				}
				targetX = sliderX + 795 / 5;

				if (isLaunched || snail.isVisible) {
					// During the player's throw, tilt also turns the aim at 3.5 per second, within
					// ±2.8.
					aimAngle += swipeDirection * 3.5f * delta;
					if (aimAngle < -2.8f) {
						aimAngle = -2.8f;
					}
					if (aimAngle > 2.8f) {
						aimAngle = 2.8f;
					}
					if (snail.isSpinning) {
						elapsedTime += delta;
						// launchX = 43·aimAngle + 210, so it runs from 89.6 at an aim of -2.8,
						// through 210 at 0, to 330.4 at 2.8.
						launchX = 43 * aimAngle + 480 / 2 - 30;
						updateRipples(delta);
					}

					// When the aim changes sign, the background gets one extra 500·delta nudge
					// toward the matching half. After that it scrolls continuously with tilt at
					// 110 per second, and scrollX is clamped to -480..0 after each change.
					if (aimAngle > 0 && !isTiltedRight) {
						isTiltedRight = true;
						isTiltedLeft = false;
						if (scrollX < 0) {
							scrollX += 500 * delta;
						}
						if (scrollX > 0) {
							scrollX = 0;
						}
					} else if (aimAngle < 0 && !isTiltedLeft) {
						isTiltedLeft = true;
						isTiltedRight = false;
						if (scrollX > -480) {
							scrollX -= 500 * delta;
						}
						if (scrollX < -480) {
							scrollX = -480;
						}
					}
					scrollX += -swipeDirection * 110 * delta;
					if (scrollX < -480) {
						scrollX = -480;
					}
					if (scrollX > 0) {
						scrollX = 0;
					}
				}
				// pullDistance moves toward 60 while the device tilts one way and back toward 10
				// otherwise, at 100 units per second.
				if (swipeDirection < 0) {
					if (pullDistance < 60) {
						pullDistance += 100 * delta;
					} else {
						pullDistance = 60;
					}
				} else {
					if (pullDistance > 10) {
						pullDistance -= 100 * delta;
					} else {
						pullDistance = 10;
					}
				}
			} else {
				// During the opponent's spin, aimAngle sweeps down to -4.6, flips direction,
				// climbs to 5.4 and flips again, at 3.5 per second. The background scrolls 300 per
				// second in step with it, and through launchX the sweep spans x 12.2 to 442.2.
				if (isOppAiming) {
					if (!isFlipped) {
						if (aimAngle > -4.6f) {
							aimAngle -= 3.5f * delta;
						}
						if (aimAngle < -4.6f) {
							aimAngle = -4.6f;
							isFlipped = true;
						}
						scrollX += 300 * delta;
						if (scrollX > 0) {
							scrollX = 0;
						}
					} else {
						if (aimAngle < 5.4f) {
							aimAngle += 3.5f * delta;
						}
						if (aimAngle > 5.4f) {
							aimAngle = 5.4f;
							isFlipped = false;
						}
						scrollX -= 300 * delta;
						if (scrollX < -480) {
							scrollX = -480;
						}
					}
				}
				// launchX follows aimAngle only while the sweep runs. Once isOppAiming clears it
				// stays fixed, which is what lets the opponent's approach in advanceLevelOne reach
				// its exact target.
				if (snail.isSpinning) {
					elapsedTime += delta;
					if (isOppAiming) {
						launchX = 43 * aimAngle + 480 / 2 - 30;
					}
					updateRipples(delta);
				}
			}
		}
		// newPress is true only on the first polled frame of a touch, so the menu button and the
		// sound toggle switch once per press. Resume and home react on any touched frame while the
		// menu is open.
		if (Gdx.input.isTouched()) {
			boolean newPress = !isTouched;
			isTouched = true;
			camera.unproject(touchPoint.a(Gdx.input.getX(),
					Gdx.input.getY(), 0.0F));
			if (isMainMode) {
				if (newPress && HitTest.contains(menuButtonBounds, touchPoint.x, touchPoint.y)) {
					playSound(dropSound);
					isMenuOpen = !isMenuOpen;
				}
				if (isMenuOpen) {
					if (HitTest.contains(resumeButtonBounds, touchPoint.x, touchPoint.y)) {
						playSound(dropSound);
						isMenuOpen = false;
					} else if (HitTest.contains(homeButtonBounds, touchPoint.x, touchPoint.y)) {
						// back to choose a hand
						playSound(dropSound);
						muteCoolSound();
						callbacks.showInterstitialAd();
						game.setScreen(new HandSelectScreen(game));
						markDisposed();
					} else if (newPress && HitTest.contains(soundButtonBounds, touchPoint.x, touchPoint.y)) {
						playSound(dropSound);
						soundOn = !soundOn;
						// Turning sound off pauses both music tracks. Turning it back on resumes
						// the background track, and resumes the spin loop only when a spin is in
						// progress (isDragging with spinSpeed above 3).
						if (!soundOn) {
							if (spinSound.isPlaying()) {
								spinSound.pause();
							}
							if (coolSound.isPlaying()) {
								coolSound.pause();
							}
						} else {
							if (isDragging && snail.spinSpeed > 3 && !spinSound.isPlaying()) {
								spinSound.play();
							}
							if (!coolSound.isPlaying()) {
								coolSound.play();
							}
						}
					}
				}
			} else {
				altGame.onTouchDown(touchPoint);
			}
		} else {
			isTouched = false;
		}
		// key code 4 is the back key
		if (Gdx.input.isKeyPressed(4)) {
			// While the key stays down, updateBlinkTimer toggles the menu at most once per 0.5 s
			// instead of on every frame.
			updateBlinkTimer();
		}
		if (isMainMode) {
			// After the player releases the hand, it falls back toward y 150 at 1200 per second
			// and blocks pans meanwhile. A far release (dragY 500 or more) first steps targetX 200
			// units toward the middle at 700 per second. On landing, targetX snaps back to
			// releaseX and the throw starts with the hand already down: handY 50 with reachedTop
			// set makes advanceLevelTwo drop the shell on its next step.
			if (isSecondLevel && isAimingAtRest && isPlayerAimReady) {
				if (isFarRelease) {
					if (releaseX < 240) {
						if (!isOppStepping) {
							if (targetX < releaseX + 200) {
								targetX += 700 * delta;
							} else {
								targetX = releaseX + 200;
								isOppStepping = true;
							}
						}
					} else if (releaseX > 240 && !isOppStepping) {
						if (targetX > releaseX - 200) {
							targetX -= 700 * delta;
						} else {
							targetX = releaseX - 200;
							isOppStepping = true;
						}
					}
				}
				if (grabY > 150) {
					grabY -= 1200 * delta;
					isBlocked = true;
				} else {
					isBlocked = false;
					isGrabbing = false;
					grabY = 150;
					if (isFarRelease) {
						targetX = releaseX;
						isPlayerAimReady = false;
						isPlayerTurnReady = false;
						isLaunched = true;
						windCount = 0;
						snail.reset();
						snail.handY = 50;
						snail.reachedTop = true;
						snail.isDropped = false;
					}
				}
			}
			// The opponent walks in from oppY 300 at 90 per second, up to 580 for big opponents or
			// 430 otherwise (about 1.4 s for the latter), turning oppAngle by a fixed amount per
			// frame. It then comes back down to 90 at 450 per second. There the throw starts with
			// the hand already down, and the opponent moves 140 left to y 280 so it can step aside
			// during the spin.
			if (!isSecondLevel && isOppEntering) {
				if (!isOppInPlace) { // entering court
					if ((isBigOpponent && oppY < 580) || (!isBigOpponent && oppY < 430)) {
						oppY += oppSpeed * delta;
						if (!isBigOpponent) {
							if (oppAngle < -50) {
								oppAngle += 0.3f;
							}
						} else {
							if (oppAngle > -160) {
								oppAngle -= 0.6f;
							}
						}
					} else {
						isOppInPlace = true;
						isOppLeft = false;
						oppSpeed = 450;
					}
				} else {
					if (!isOppLeft) {
						if (oppY > 90) {
							oppY -= oppSpeed * delta;
							if (!isBigOpponent) {
								if (oppAngle > -150) {
									oppAngle -= 1.5f;
								}
							} else {
								if (oppAngle < -100) {
									oppAngle += 1f;
								}
							}
						} else {
							isOppLeft = true;
							isOppEntering = false;
							isLaunched = true;
							isOppMovingAside = true;
							snail.reset();
							snail.handY = 50;
							snail.reachedTop = true;
							snail.isDropped = false;
							oppX -= 140;
							oppY = 280;
						}
					}
				}
			}

			// The arrow tail creeps toward the finger at 100 per second: from the right when the
			// shell is on the right side, from the left otherwise.
			if (isSecondLevel && isDragging && !isAimingAtRest) {
				if (snail.isRightSide) {
					if (arrowX > dragX) {
						arrowX -= 100 * delta;
					}
				} else {
					if (arrowX < dragX) {
						arrowX += 100 * delta;
					}
				}
			}

			// The meter overshoots: it fills at 500 per second to 20 past powerTarget, then drains
			// at 100 per second and settles exactly on the target. A target of 200 therefore peaks
			// at 220.
			if (showPowerMeter && isPowerAnimating) {
				if (!isPowerFull) {
					if (powerLevel < powerTarget + 20) {
						powerLevel += 500 * delta;
					} else {
						isPowerFull = true;
					}
				} else {
					if (powerLevel > powerTarget) {
						powerLevel -= 100 * delta;
					} else {
						powerLevel = powerTarget;
						isPowerFull = false;
						isPowerAnimating = false;
					}
				}
			}
		} else {
			altGame.update(delta, callbacks);
		}

		// The result banner slides down from 805 at 500 per second. resultBannerYInt is an int, so
		// each compound subtraction truncates: at 1/60 s one step goes from 805 to 796. Once it is
		// at or below 500, 1.5 s later the win is recorded in Preferences and GameScreen replaces
		// this screen.
		if (playerWon) {
			if (resultBannerYInt > 500) {
				resultBannerYInt -= 500 * delta;
			} else {
				if (endTimer == 0) {
					endTimer = TimeUtils.millis();
				}
				resultElapsed = (TimeUtils.millis() - endTimer) / 1000f;
				if (resultElapsed >= 1.5f) {
					prefs.putBoolean("oppLost", true);
					prefs.putInteger("playerWins", prefs.getInteger("playerWins") + 1);
					// Per-hand counters use the hand name as a key prefix; an unrecognised hand
					// name only updates the overall playerWins.
					if (handName.equals("kubolor")) {
						prefs.putInteger("kubolorWins", prefs.getInteger("kubolorWins") + 1);
					} else if (handName.equals("odeneho")) {
						prefs.putInteger("odenehoWins", prefs.getInteger("odenehoWins") + 1);
					} else if (handName.equals("dadaba")) {
						prefs.putInteger("dadabaWins", prefs.getInteger("dadabaWins") + 1);
					} else if (handName.equals("opeimu")) {
						prefs.putInteger("opeimuWins", prefs.getInteger("opeimuWins") + 1);
					} else if (handName.equals("oldSoldier")) {
						prefs.putInteger("oldSoldierWins", prefs.getInteger("oldSoldierWins") + 1);
					}
					prefs.flush();
					game.setScreen(new GameScreen(game));
					markDisposed();
				}
			}
		} else if (playerLost) {
			if (resultBannerYInt > 500) {
				resultBannerYInt -= 500 * delta;
			} else {
				if (endTimer == 0) {
					endTimer = TimeUtils.millis();
				}
				resultElapsed = (TimeUtils.millis() - endTimer) / 1000f;
				if (resultElapsed >= 1.5f) {
					prefs.putBoolean("playerLost", true);
					// The opponent's tally is keyed by the displayed name, such as "KofiWins",
					// after any truncation to 14 characters.
					prefs.putInteger(oppName + "Wins", prefs.getInteger(oppName + "Wins", 0) + 1);
					if (handName.equals("kubolor")) {
						prefs.putInteger("kubolorLosses", prefs.getInteger("kubolorLosses") + 1);
					} else if (handName.equals("odeneho")) {
						prefs.putInteger("odenehoLosses", prefs.getInteger("odenehoLosses") + 1);
					} else if (handName.equals("dadaba")) {
						prefs.putInteger("dadabaLosses", prefs.getInteger("dadabaLosses") + 1);
					} else if (handName.equals("opeimu")) {
						prefs.putInteger("opeimuLosses", prefs.getInteger("opeimuLosses") + 1);
					} else if (handName.equals("oldSoldier")) {
						prefs.putInteger("oldSoldierLosses", prefs.getInteger("oldSoldierLosses") + 1);
					}
					prefs.flush();
					game.setScreen(new GameScreen(game));
					markDisposed();
				}
			}
		}

		// Leaving scrolls the background to its right half at 200 per second, then switches to
		// GameScreen3.
		if (isLeaving) {
			if (scrollX > -480) {
				scrollX -= 200 * delta;
				if (scrollX < -480) {
					scrollX = -480;
				}
			} else {
				scrollX = -480;
				muteCoolSound();
				game.setScreen(new GameScreen3(game));
				markDisposed();
			}
		}
	}

	@Override
	public boolean zoom(float x, float y) {
		return true;
	}

	@Override
	public boolean tap(float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	public void pause() {
		super.pause();
	}

	@Override
	public void drawScene(float delta) {
		if (!disposed) {
			GL20 gl = Gdx.gl;
			// clear color and depth buffers
			gl.glClear(16640);
			projectionMatrix.setToOrtho2D(0.0F, 0.0F, 480.0F, 800.0F);
			// While the camera dips, its combined matrix is used and updated every frame so the
			// zoom from updateCameraShake is visible. Otherwise the fixed projectionMatrix keeps
			// the layout still.
			if (isCameraShaking) {
				batch.a(camera.combined);
				camera.update();
			} else {
				batch.a(projectionMatrix);
			}
			batch.b();
			batch.h();
			batch.a(Color.WHITE);
			if (isLeaving) {
				batch.a(backgroundRegion, scrollX, 0.0F, 960.0F, 800.0F);
				batch.a(trophyRegion, scrollX + 480 + 200, 530.0F, 105.0F, 105.0F);
				batch.a(flagRegion, scrollX + 480 + 10, 400.0F, 65.2F, 104.4F);
				batch.a(flagRegion, scrollX + 480 + 150, 400.0F, 65.2F, 104.4F);
				batch.a(flagRegion, scrollX + 480 + 280, 400.0F, 65.2F, 104.4F);
				batch.a(flagRegion, scrollX + 480 + 410, 400.0F, 65.2F, 104.4F);
				batch.a(flagRegion, scrollX + 480 + 10, 100.0F, 65.2F, 104.4F);
				batch.a(flagRegion, scrollX + 480 + 150, 100.0F, 65.2F, 104.4F);
				batch.a(flagRegion, scrollX + 480 + 280, 100.0F, 65.2F, 104.4F);
				batch.a(flagRegion, scrollX + 480 + 410, 100.0F, 65.2F, 104.4F);
			} else {
				batch.a(backgroundRegion, scrollX, 0.0F, 960.0F, 800.0F);
				if (isMainMode) {
					// The marker is faded by glowAlpha, and the alpha is put back to 1 afterwards
					// so later sprites are not faded.
					if (!isCameraShaking && snail.isSpinning) {
						savedColor = batch.e();
						batch.a(savedColor.r, savedColor.g, savedColor.b, glowAlpha);
						batch.a(crowdRegion, markerX, markerY, 41.538464F, 31.538464F);
						batch.a(markerBannerRegion, markerX - 20.0F, markerLabelY, 78.666664F, 32.0F);
						batch.a(savedColor.r, savedColor.g, savedColor.b, 1.0F);
					}
					if (isSecondLevel) {
						if (isPlayerTurnReady || isPlayerAimReady) {
							// Left of x 240, the hand uses the same atlas rectangle as
							// activeBodyRegion (208, 127, 245, 319) through the texture overload
							// with a true flag; on the right, activeBodyRegion itself is used. The
							// resting hand is placed by targetX and grabY, the moving one by dragX
							// and dragY.
							if (isAimingAtRest) {
								if (targetX < 240.0F) {
									batch.a(items4Texture, targetX - 70.0F, grabY - 70.0F, 98.0F, 127.6F, 208, 127, 245, 319,
											true, false);
								} else {
									batch.a(activeBodyRegion, targetX - 70.0F, grabY - 70.0F, 98.0F, 127.6F);
								}
							} else if (dragX < 240.0F) {
								batch.a(items4Texture, dragX - 70.0F, dragY - 70.0F, 98.0F, 127.6F, 208, 127, 245, 319,
										true, false);
							} else {
								batch.a(activeBodyRegion, dragX - 70.0F, dragY - 70.0F, 98.0F, 127.6F);
							}
						}
					} else if (isOppEntering) {
						// Above y 220 the opponent's body is shown rotated by oppAngle while it
						// walks. Lower down, the hand and the idle pose stand at a fixed height of
						// 280.
						if (oppY > 220.0F) {
							batch.a(oppBodyRegion, oppX - 140.0F, oppY + 100.0F, oppBodyRegion.d() / 2.0F, 0.0F,
									oppBodyRegion.e() / 1.9F, oppBodyRegion.d() / 1.9F, 1.0F, 1.0F, oppAngle, false);
						} else {
							batch.a(activeBodyRegion, oppX - 80.0F, oppY + 100.0F, 112.0F, 0.0F, 89.5F, 84.0F, 1.0F,
									1.0F, -70.0F, false);
							// oppIdleRegion is a shared object, so for big opponents each flip is
							// undone right after use, leaving the region unflipped for the next
							// frame.
							if (isBigOpponent) {
								oppIdleRegion.flip(true, false);
							}
							batch.a(oppIdleRegion, oppX - 140.0F, 280.0F, oppIdleRegion.d() / 2.2F,
									oppIdleRegion.e() / 2.2F);
							if (isBigOpponent) {
								oppIdleRegion.flip(true, false);
							}
						}
					} else if (isLaunched || isOppReturning) {
						// While the opponent throws, the idle pose shows. Once the strike begins
						// the hit pose shows until the round ends; after that, big opponents show
						// stoneBannerRegion during the star.
						if (!isOppReturning) {
							if (isBigOpponent) {
								oppIdleRegion.flip(true, false);
							}
							batch.a(oppIdleRegion, oppX, oppY, oppIdleRegion.d() / 2.2F, oppIdleRegion.e() / 2.2F);
							if (isBigOpponent) {
								oppIdleRegion.flip(true, false);
							}
						} else if (!isRoundOver) {
							oppHitRegion.flip(true, false);
							batch.a(oppHitRegion, oppX, oppY, oppHitRegion.d() / 2.2F, oppHitRegion.e() / 2.2F);
							oppHitRegion.flip(true, false);
						} else if (isBigOpponent) {
							if (showsStar) {
								batch.a(stoneBannerRegion, oppX - 10.0F, oppY + 10.0F, 123.0F, 91.5F);
							} else {
								if (isBigOpponent) {
									oppIdleRegion.flip(true, false);
								}
								batch.a(oppIdleRegion, oppX, oppY, oppIdleRegion.d() / 2.2F, oppIdleRegion.e() / 2.2F);
								if (isBigOpponent) {
									oppIdleRegion.flip(true, false);
								}
							}
						} else {
							if (isBigOpponent) {
								oppIdleRegion.flip(true, false);
							}
							batch.a(oppIdleRegion, oppX, oppY, oppIdleRegion.d() / 2.2F, oppIdleRegion.e() / 2.2F);
							if (isBigOpponent) {
								oppIdleRegion.flip(true, false);
							}
						}
					}
					batch.d();
					// Holders appear only during a launched throw, and the 3D shell only once it
					// has landed. As a result, renderSnail keeps groundY current only while the
					// shell is visible.
					if (isLaunched) {
						drawStoneHolders(snail);
					}
					if (snail.isVisible) {
						renderSnail(gl, delta);
					}
					batch.b();
					batch.h();
					batch.a(Color.WHITE);
					if (showsStar) {
						// ratingBadge and ratingLabel start at 300, and the Snail's round-over
						// branch moves them up.
						batch.a(ratingBadge, 150.0F, ratingBadgeY, ratingBadge.d() / 1.4F, ratingBadge.e() / 1.4F);
						batch.a(ratingLabel, ratingLabelX, ratingLabelY, ratingLabel.d() / 1.5F,
								ratingLabel.e() / 1.5F);
					}
					if (showPowerMeter) {
						batch.a(powerMeterFrame, 12.0F, 165.0F, 14.0F, 348.0F);
						// powerLevel is used as the fill height. Through powerTarget it is capped
						// at 342, the height of the fill region in the atlas.
						batch.a(powerMeterFill, 13.0F, 166.0F, 11.0F, powerLevel);
						batch.a(powerMeterTick, 0.0F, 342.0F, 36.0F, 4.0F);
					}
					if (isSecondLevel && isDragging && !isAimingAtRest) {
						if (snail.isRightSide) {
							// The arrow spans from the moving tail arrowX to the finger, with its
							// width measured in the direction that matches the shell's side.
							batch.a(arrowRegion, arrowX - 10.0F, dragY, arrowX - dragX + 10.0F, 41.0F);
						} else {
							batch.a(arrowRegion, arrowX - 10.0F, dragY, dragX - arrowX + 10.0F, 41.0F);
						}
					}
				} else {
					altGame.draw(batch);
				}
				batch.a(stageRegion, 0.0F, 695.0F, 480.0F, 106.0F);
				// The header shows the player's hand icon and the opponent's head, scaled down
				// from their atlas sizes by 1/7 and 1/6.
				batch.a(playerHandRegion, 40.0F, 755.0F, playerHandRegion.d() / 7.0F, playerHandRegion.e() / 7.0F);
				batch.a(avatarFrame, 402.0F, 704.0F, 70.0F, 72.0F);
				batch.a(oppAvatar, 404.0F, 704.0F, 70.0F, 71.0F);
				// Flipped only for this header call and restored right after, so the region object
				// is left unflipped.
				oppHeadRegion.flip(true, false);
				batch.a(oppHeadRegion, 375.0F, 757.0F, oppHeadRegion.d() / 6.0F, oppHeadRegion.e() / 6.0F);
				oppHeadRegion.flip(true, false);
				font15.draw(batch, playerName, 98.0F, 765.0F);
				font15.draw(batch, oppName, 293.0F, 765.0F);
				fontWhite.draw(batch, "" + playerScore, 100.0F, 737.0F);
				fontWhite.draw(batch, "" + oppScore, 350.0F, 737.0F);
				// Only the formatted 4- and 5-digit prizes (lengths 5 and 6) are shown. The longer
				// one starts 12 units further left and shifts the board icon 9 units right.
				if (prizeText.length() == 5) {
					font30.draw(batch, "" + prizeText, 172.0F, 735.0F);
					batch.a(scoreBoardRegion, 251.0F, 708.0F, 53.68421F, 37.36842F);
				} else if (prizeText.length() == 6) {
					font30.draw(batch, "" + prizeText, 160.0F, 735.0F);
					batch.a(scoreBoardRegion, 260.0F, 708.0F, 53.68421F, 37.36842F);
				}
				batch.a(healthBarBackLeft, 0.0F, 670.0F, 228.0F, 18.0F);
				batch.a(healthFillRegion, 216.0F, 676.0F, playerHealth, 9.0F);
				batch.a(healthBarBackRight, 252.0F, 670.0F, 228.0F, 18.0F);
				batch.a(healthFillRegion, 264.0F, 676.0F, oppHealth, 9.0F);
				if (isMenuOpen) {
					batch.a(hintRegion, 379.0F, 361.0F, 102.0F, 208.0F);
					// The handHintRegion marker over the menu appears only while sound is off.
					if (!soundOn) {
						batch.a(handHintRegion, 414.0F, 380.0F, 30.0F, 33.0F);
					}
				}
				// Both result banners follow resultBannerYInt as it slides down in updateScene.
				if (playerWon) {
					batch.a(menuBannerRegion, 140.0F, resultBannerYInt - 60, 205.0F, 143.0F);
					batch.a(winBannerRegion, 164.0F, resultBannerYInt);
				} else if (playerLost) {
					batch.a(menuBannerRegion, 115.0F, resultBannerYInt - 80, 250.0F, 180.0F);
					batch.a(loseBannerRegion, 140.0F, resultBannerYInt);
				}
			}
			batch.d();
		}
	}

	@Override
	public boolean panStop(float x, float y, int pointer, int button) {
		boolean handled = true;
		if (!isSecondLevel) {
			handled = false;
		} else if (isMainMode) {
			if (isPlayerAimReady && isGrabbing) {
				isAimingAtRest = true;
				isPlayerTurnReady = true;
				targetX = dragX;
				grabY = dragY;
				releaseX = targetX;
				if (dragY >= 500.0F) {
					isFarRelease = true;
				}
				playSoundAt(dragFallSound, 0.3F);
			} else if (isDragging) {
				isAimingAtRest = true;
			}
		} else {
			altGame.onTouchUp();
		}
		return handled;
	}

	@Override
	public void markDisposed() {
		disposed = true;
		dropSound.dispose();
		crashSound.dispose();
		hitSound.dispose();
		toppleSound.dispose();
		slideSound.dispose();
		stretchSound.dispose();
		dragFallSound.dispose();
		applauseSound.dispose();
		hahaSound.dispose();
		spinSound.dispose();
		coolSound.dispose();
		starSound.dispose();
		items4Texture.dispose();
		items2Texture.dispose();
		items8Texture.dispose();
		items5Texture.dispose();
		items9Texture.dispose();
		items10Texture.dispose();
		items1Texture.dispose();
		stoneHoldersTexture.dispose();
		levelLogosTexture.dispose();
		oldSoldierItemsTexture.dispose();
		fontWhite.dispose();
		font30.dispose();
		font15.dispose();
		batch.c();
		modelBatch.dispose();
		snailModel.dispose();
		snailTexture.dispose();
		obroniItemsTexture.dispose();
		dadabaItemsTexture.dispose();
		spinnersTexture.dispose();
		thudSound.dispose();
		whistleSound.dispose();
		ohSound.dispose();
		altGame.disposeAssets();
	}

	/**
	 * The transform changes cumulatively on every render: it moves aimAngle units along x and,
	 * while wobbling, turns spinSpeed degrees about y. An aim of 2 therefore shifts the shell 2
	 * units per frame, and a spinSpeed of 11 turns it 11 degrees per frame. aimCamera runs first
	 * so the view follows the shell's x before the model is submitted.
	 */
	private void renderSnail(GL20 gl, float delta) {
		// depth test and face culling
		gl.glEnable(2929);
		gl.glEnable(2884);
		aimCamera(snail);
		modelBatch.begin(trajectory);
		snail.transform.translate(aimAngle, 0.0F, 0.0F);
		if (snail.isWobbling) {
			snail.transform.rotate(0.0F, 1.0F, 0.0F, snail.spinSpeed);
			// Below a spin speed of 10, the shell also tips 1.2 degrees per frame about x, which
			// produces the slowing wobble.
			if (snail.spinSpeed < 10.0F) {
				snail.transform.rotate(1.0F, 0.0F, 0.0F, 1.2F);
			}
		}
		// During a strike, the shell keeps spinning with a slight tip once it has been hit; before
		// the hit it rolls about z by rollSpeed.
		if (snail.isStriking) {
			if (snail.isHit) {
				snail.transform.rotate(0.0F, 1.0F, 0.0F, snail.spinSpeed);
				snail.transform.rotate(1.0F, 0.0F, 0.0F, 1.0F);
			} else {
				snail.transform.rotate(0.0F, 0.0F, 1.0F, snail.rollSpeed);
			}
		}
		modelBatch.render(snail);
		modelBatch.end();
		Gdx.gl.glDisable(2884);
		Gdx.gl.glDisable(2929);
		if (snail.isSpinning) {
			// groundY converts the projected shell position into virtual space. For screenHeight
			// 1600, a projected y of 900 and a boundsHeight of 2: 900 − 64 = 836, scaled by 0.5 to
			// 418, and the 80 offset for tall screens gives 338.
			projectedY = trajectory.project(snail.position).y - snail.boundsHeight * 32.0F;
			groundY = projectedY * (800.0F / screenHeight);
			if (screenHeight < 800.0F) {
				groundY -= 15.0F;
			} else if (screenHeight < 1000.0F) {
				groundY -= 40.0F;
			} else {
				groundY -= 80.0F;
			}
		}
	}

	/**
	 * Always uses the fixed projection, whether or not the camera is dipping. Before the drop,
	 * only the holding hand is placed, at sliderX and handY. After the drop, the holder, stones
	 * and banner move out using the Snail's positions and rotations, and during the spin the sway
	 * animation appears twice at launchX plus eight fainter ripples. Nothing is placed here once a
	 * strike has begun.
	 */
	private void drawStoneHolders(Snail shell) {
		batch.a(projectionMatrix);
		batch.b();
		batch.h();
		if (!shell.isStriking) {
			if (!shell.isDropped) {
				batch.a(activeBodyRegion, sliderX, shell.handY, 122.5F, 159.5F, 127.6F, 98.0F, 1.0F, 1.0F, 130.0F, true);
			} else {
				batch.a(markerRegion, sliderX, shell.holderY, 87.0F, 48.0F, 68.57143F, 125.0F, 1.0F, 1.0F,
						-shell.holderRotation, false);
				batch.a(armRegionC, 100.0F, shell.holderY, 47.0F, 44.0F, 47.5F, 44.5F, 1.0F, 1.0F,
						-shell.stoneRotation, false);
				batch.a(armRegionC, 400.0F, shell.holderY, 47.0F, 44.0F, 47.5F, 44.5F, 1.0F, 1.0F,
						-shell.stoneRotation, false);
				batch.a(armRegionC, shell.leftStoneX, shell.stoneY, 47.0F, 44.0F, 47.5F, 44.5F, 1.0F, 1.0F,
						-shell.stoneRotation, false);
				batch.a(armRegionC, shell.leftStoneX, shell.stoneY + 40, 47.0F, 44.0F, 47.5F, 44.5F, 1.0F, 1.0F,
						shell.stoneRotation, false);
				batch.a(armRegionC, shell.leftStoneX, shell.stoneY + 90, 47.0F, 44.0F, 47.5F, 44.5F, 1.0F, 1.0F,
						-shell.stoneRotation, false);
				batch.a(armRegionC, shell.rightStoneX, shell.stoneY, 47.0F, 44.0F, 47.5F, 44.5F, 1.0F, 1.0F,
						-shell.stoneRotation, false);
				batch.a(armRegionC, shell.rightStoneX, shell.stoneY + 40, 47.0F, 44.0F, 47.5F, 44.5F, 1.0F, 1.0F,
						shell.stoneRotation, false);
				batch.a(armRegionC, shell.rightStoneX, shell.stoneY + 90, 47.0F, 44.0F, 47.5F, 44.5F, 1.0F, 1.0F,
						-shell.stoneRotation, false);
				batch.a(bannerRegion, bannerX, bannerY, 182.35294F, 93.75F);
				if (shell.isSpinning) {
					// Alpha is 0.65 for the two main frames and 0.35 for the ripples; savedColor
					// keeps the rgb values so that only the alpha changes.
					savedColor = batch.e();
					batch.a(savedColor.r, savedColor.g, savedColor.b, 0.65F);
					currentFrame = swayAnimation.getKeyFrame(elapsedTime * 2.0F, true);
					batch.a(currentFrame, launchX, groundY, currentFrame.d() / 1.1F, currentFrame.e() / 1.1F);
					batch.a(currentFrame, launchX - 42.0F, groundY, currentFrame.d() / 1.1F, currentFrame.e() / 1.1F);
					batch.a(savedColor.r, savedColor.g, savedColor.b, 0.35F);
					batch.a(currentFrame, dropletX1, groundY + 20.0F, currentFrame.d(), currentFrame.e());
					batch.a(currentFrame, dropletX2, groundY + 25.0F, currentFrame.d(), currentFrame.e());
					batch.a(currentFrame, dropletX3, groundY + 30.0F, currentFrame.d(), currentFrame.e());
					batch.a(currentFrame, dropletX4, groundY + 35.0F, currentFrame.d(), currentFrame.e());
					batch.a(currentFrame, dropletX5, groundY + 20.0F, currentFrame.d(), currentFrame.e());
					batch.a(currentFrame, dropletX6, groundY + 25.0F, currentFrame.d(), currentFrame.e());
					batch.a(currentFrame, dropletX7, groundY + 30.0F, currentFrame.d(), currentFrame.e());
					batch.a(currentFrame, dropletX8, groundY + 35.0F, currentFrame.d(), currentFrame.e());
				}
			}
		}
		batch.d();
	}

	/**
	 * Places the perspective camera at the shell's x, 6 units up and at z 2, and builds its
	 * direction from the point (x, 0, -4) together with that position. The view therefore tracks
	 * the shell sideways from above and in front.
	 */
	private void aimCamera(Snail shell) {
		shell.transform.getTranslation(tmpVector);
		trajectory.position.a(tmpVector.x, 6.0F, 2.0F);
		trajectory.direction.a(tmpVector.x, 0.0F, -4.0F).c(trajectory.position).c();
		trajectory.update();
	}

	/**
	 * glowAlpha climbs at 0.5 per second and wraps to 0.2 on reaching 1: 2 s for the first pass
	 * from 0, then a 1.6 s cycle. The label bobs between markerMaxY − 40 and markerMaxY at 50 per
	 * second, 0.8 s each way.
	 */
	private void updateMarker(float delta) {
		if (glowAlpha < 1) {
			glowAlpha += 0.5f * delta;
		}
		if (glowAlpha >= 1) {
			glowAlpha = 0.2f;
		}

		if (!markerGoingDown) {
			if (markerLabelY < markerMaxY) {
				markerLabelY += 50 * delta;
			} else {
				markerLabelY = markerMaxY;
				markerGoingDown = true;
			}
		} else {
			if (markerLabelY > markerMaxY - 40) {
				markerLabelY -= 50 * delta;
			} else {
				markerLabelY = markerMaxY - 40;
				markerGoingDown = false;
			}
		}
	}

	/**
	 * A throw needs three swings of the hand. Each time tilt brings sliderX down to 0, windCount
	 * rises and swingSpeed becomes 2000; each time the slider then reaches 152 (760/5), the left
	 * flag is cleared again while windCount is below 3. On the third reach of 152 both flags stay
	 * set and the throw launches. swingSpeed is set to 1000 only in the constructor, so later
	 * rounds keep the 2000 from the first swing onward.
	 */
	private void updateSwingPower(float delta) {
		if (!isPullingLeft) {
			if (sliderX > 0) {
				sliderX += swipeDirection * swingSpeed * delta;
			} else {
				isPullingLeft = true;
				isPullingRight = false;
				swingSpeed = 2000;
				windCount++;
			}
		} else {
			if (!isPullingRight) {
				if (sliderX < 760 / 5) {
					sliderX += swipeDirection * swingSpeed * delta;
				} else {
					isPullingRight = true;
					if (windCount < 3) {
						isPullingLeft = false;
					}
				}
			}
		}
		if (isPullingLeft && isPullingRight) {
			isPlayerTurnReady = false;
			isPlayerAimReady = false;
			isPullingLeft = false;
			isPullingRight = false;
			windCount = 0;
			isLaunched = true;
		}
	}

	/**
	 * Restores every per-round field and builds a fresh Snail, discarding the old one; the
	 * opponent's start x is 145 or 300 at random. It leaves isSecondLevel, isOppEntering,
	 * isMainMode and scrollX alone, so callers set those themselves to choose the next turn.
	 */
	private void resetRound() {
		markerGoingDown = false;
		isTiltedRight = false;
		isTiltedLeft = false;
		isCameraShaking = false;
		isCameraDipping = false;
		isCameraRising = false;
		isGrabbing = false;
		isMenuOpen = false;
		isDragFar = false;
		isAimingAtRest = true;
		bannerX = 150.0F;
		bannerY = 300.0F;
		sliderX = 130.0F;
		dragX = 300.0F;
		dragY = 150.0F;
		targetX = 300.0F;
		grabY = 150.0F;
		aimAngle = 0.0F;
		pullDistance = 10.0F;
		ratingLabelX = 150;
		ratingBadgeY = 300;
		ratingLabelY = 300;
		isSpinSoundStopped = false;
		windCount = 0;
		endTimer = 0;
		resultElapsed = 0;
		lastTapTime = 0;
		blinkElapsed = 0;
		resultTimer = 0;
		roundEndElapsed = 0;
		hitTimer = 0;
		hitElapsed = 0;
		dropletX1 = -150;
		dropletX2 = -180;
		dropletX3 = -210;
		dropletX4 = -240;
		dropletX5 = 490;
		dropletX6 = 520;
		dropletX7 = 550;
		dropletX8 = 580;
		groundY = -300;
		isLaunched = false;
		isPullingLeft = false;
		isPullingRight = false;
		isDragging = false;
		isFarRelease = false;
		isRoundOver = false;
		isOppStepping = false;
		showPowerMeter = false;
		isPowerAnimating = false;
		isPowerFull = false;
		showsStar = false;
		starSoundPlayed = false;
		isBlocked = false;
		isFlipped = false;
		isRoundEnding = false;
		oppY = 300.0F;
		oppAngle = -90;
		isOppInPlace = false;
		isOppLeft = false;
		isCharged = false;
		oppSpeed = 90f;
		if (random.nextInt(2) == 0) {
			oppX = 145.0F;
		} else {
			oppX = 300.0F;
		}
		isOppReturning = false;
		isOppMovingAside = false;
		glowAlpha = 0f;
		pickStoneSpawn();
		createSnail();
	}

	/**
	 * Left ripples move left and right ripples move right, at 150 per second (750/5), and each
	 * respawns at launchX once past its limit. resetRound places each ripple exactly on its limit,
	 * so the first call moves all eight to launchX; their staggered limits then spread them apart.
	 */
	private void updateRipples(float delta) {
		if (dropletX1 > -150) {
			dropletX1 -= 750 / 5 * delta;
		} else {
			dropletX1 = launchX;
		}
		if (dropletX2 > -180) {
			dropletX2 -= 750 / 5 * delta;
		} else {
			dropletX2 = launchX;
		}
		if (dropletX3 > -210) {
			dropletX3 -= 750 / 5 * delta;
		} else {
			dropletX3 = launchX;
		}
		if (dropletX4 > -240) {
			dropletX4 -= 750 / 5 * delta;
		} else {
			dropletX4 = launchX;
		}

		if (dropletX5 < 490) {
			dropletX5 += 750 / 5 * delta;
		} else {
			dropletX5 = launchX;
		}
		if (dropletX6 < 520) {
			dropletX6 += 750 / 5 * delta;
		} else {
			dropletX6 = launchX;
		}
		if (dropletX7 < 550) {
			dropletX7 += 750 / 5 * delta;
		} else {
			dropletX7 = launchX;
		}
		if (dropletX8 < 580) {
			dropletX8 += 750 / 5 * delta;
		} else {
			dropletX8 = launchX;
		}
	}

	/**
	 * Picks one of four marker spots: column x 90 or 240, row y 200 or 450. The label starts 30
	 * above the marker and can rise to 60 above. In the opponent's turn, a marker x above 100 (the
	 * 240 column) puts the shell on the right side.
	 */
	private void pickStoneSpawn() {
		switch (random.nextInt(4)) {
		case 0:
			markerX = 90.0F;
			markerY = 200.0F;
			markerLabelY = 230.0F;
			markerMaxY = 260.0F;
			break;
		case 1:
			markerX = 90.0F;
			markerY = 450.0F;
			markerLabelY = 480.0F;
			markerMaxY = 510.0F;
			break;
		case 2:
			markerX = 240.0F;
			markerY = 450.0F;
			markerLabelY = 480.0F;
			markerMaxY = 510.0F;
			break;
		case 3:
			markerX = 240.0F;
			markerY = 200.0F;
			markerLabelY = 230.0F;
			markerMaxY = 260.0F;
			break;
		}
	}

	/**
	 * The shell starts at y -9.5 and z -3.5, tilted 35 degrees about x. On landing,
	 * advanceLevelOne and advanceLevelTwo lift it to y 8 and let it settle at -3.5.
	 */
	private void createSnail() {
		snail = new Snail(snailModel, 0, -9.5f, -3.5f);
		snail.transform.rotate(0, 0, -1, -.5f);
		snail.transform.rotate(-1, 0, 0, 35);
	}

	/**
	 * Debounces the held key. The first call toggles the menu and stamps lastTapTime; further
	 * calls do nothing until 0.5 s have passed, then the stamp clears so the next call toggles
	 * again.
	 */
	private void updateBlinkTimer() {
		if (lastTapTime == 0) {
			lastTapTime = TimeUtils.millis();
			isMenuOpen = !isMenuOpen;
			playSound(dropSound);
		}
		blinkElapsed = (TimeUtils.millis() - lastTapTime) / 1000f;
		if (blinkElapsed >= 0.5f) {
			lastTapTime = 0;
			blinkElapsed = 0;
		}
	}

	/**
	 * Acts only when sound is on; with sound off, the toggle in updateScene has already paused the
	 * tracks, or the background track was never started.
	 */
	private void muteCoolSound() {
		if (soundOn) {
			stopSpinSound();
			coolSound.setVolume(0F);
			coolSound.stop();
		}
	}

	/**
	 * isSpinSoundStopped makes this act once per spin, even though the spin phases call it every
	 * frame. The flag is cleared when the spin loop starts and in resetRound.
	 */
	private void stopSpinSound() {
		if (soundOn) {
			if (!isSpinSoundStopped) {
				spinSound.setVolume(0f);
				spinSound.stop();
				isSpinSoundStopped = true;
			}
		}
	}

	/**
	 * Zoom changes by 0.008 per call, not per second. Going from 1 down to 0.15 takes about 107
	 * calls, and about the same coming back, after which resetCamera replaces the camera. The
	 * Snail's spin phase drives these calls.
	 */
	private void updateCameraShake() {
		if (isCameraShaking) {
			if (isCameraDipping) {
				if (camera.zoom > 0.15f) {
					camera.zoom -= 0.008f;
				} else {
					camera.zoom = 0.15f;
					isCameraDipping = false;
					isCameraRising = true;
				}
			} else if (isCameraRising) {
				if (camera.zoom < 1f) {
					camera.zoom += 0.008f;
				} else {
					resetCamera();
					isCameraRising = false;
				}
			}
		}
	}

	/**
	 * Rebuilds the camera at the standard 480 by 800 framing instead of only resetting its zoom.
	 * pan and fling call this first, so any gesture ends the dip at once.
	 */
	private void resetCamera() {
		camera.zoom = 1f;
		isCameraShaking = false;
		camera = new OrthographicCamera(480.0F, 800.0F);
		camera.translate(240.0F, 400.0F);
		camera.update();
	}

	/**
	 * Returns the meter target, not an angle: |dragPoint.x| scaled by 342/2300 and capped at 342,
	 * so an x of 1150 gives 171. It also zeroes powerLevel, so each fling refills the meter from
	 * the bottom.
	 */
	private float computeAimAngle() {
		powerLevel = 0;
		float power = Math.abs(dragPoint.x) * 342 / 2300;
		if (power > 342) {
			power = 342;
		}
		return power;
	}

	/**
	 * Maps the fling to a target roll via |x|·300/2300: below 160 gives 80, 160..210 gives 185,
	 * above 210 up to 230 gives 220, and above 230 gives 85. Only 185 and 220 lead to a star and 5
	 * points; for example, an x of 1400 gives 182.6 and therefore 185.
	 */
	private void setSnailAngleFromPower() {
		float angle = Math.abs(dragPoint.x) * 300 / 2300;
		if (angle < 160) {
			snail.targetAngle = 80;
		} else if (angle >= 160 && angle <= 210) {
			snail.targetAngle = 185;
		} else if (angle > 210 && angle <= 230) {
			snail.targetAngle = 220;
		} else if (angle > 230) {
			snail.targetAngle = 85;
		}
	}

	/**
	 * Picks the opponent's timing at random; the returned spin speed is the point at which it
	 * strikes. Without isCharged it waits for spinSpeed to fall below the value (9.5 to 11). Cases
	 * 4 and 5 set isCharged, so it strikes as soon as the speed rises above 14 or 16; starting
	 * from 11 at 1.4 per second, 14 takes about 2.1 s. The chosen badge and label are what the
	 * star shows.
	 */
	private float pickSnailPose() {
		float speedValue = 11f;
		ratingBadge = idleBodyRegion;
		ratingLabel = armRegionB;
		switch (random.nextInt(6)) {
		case 0:
			ratingBadge = throwRegionC;
			ratingLabel = idleArmRegion;
			break;
		case 1:
			ratingBadge = throwRegionA;
			ratingLabel = idleArmRegion;
			speedValue = 10.5f;
			break;
		case 2:
			ratingBadge = idleBodyRegion;
			ratingLabel = armRegionB;
			speedValue = 10f;
			break;
		case 3:
			ratingBadge = idleBodyRegion;
			ratingLabel = armRegionB;
			speedValue = 9.5f;
			break;
		case 4:
			isCharged = true;
			ratingBadge = throwRegionA;
			ratingLabel = idleArmRegion;
			speedValue = 14f;
			break;
		case 5:
			isCharged = true;
			ratingBadge = throwRegionB;
			ratingLabel = activeArmRegion;
			speedValue = 16f;
			break;
		}
		return speedValue;
	}

	/**
	 * A non-static inner subclass of ModelInstance, so it reads and changes the screen's fields
	 * directly (scroll, aim, drag flags, markers, rating sprites, scores) and plays sounds through
	 * the outer gate. Its flags form the throw sequence: dropping, bouncing, spinning, striking,
	 * then either round over or, after a spin-out, round ending.
	 */
	class Snail extends ModelInstance {
		public boolean isBouncing, isSpinning, isHit, isWobbling, reachedBack, reachedFront, isStriking;
		public float handY, targetAngle, spinThreshold;
		public boolean isIdle, reachedTop, isDropped, isVisible, isRightSide, isLifted, willRollOver, passedTarget;
		float holderRotation;
		public int leftStoneX, rightStoneX, stoneY, holderY, stoneRotation, stepCount;
		float elapsed;
		public float spinSpeed, rollSpeed, spinDelta, rollRate, maxSpinSpeed, handSpeed;
		public boolean isDropping;
		public Vector3 position;
		public float boundsWidth, boundsHeight;
		Quaternion rotation;

		/**
		 * reset runs before position and rotation exist; this works because reset touches neither.
		 * The model's bounds supply the height that renderSnail uses for groundY.
		 */
		public Snail(Model model, float x, float y, float z) {
			super(model, x, y, z);
			reset();
			position = new Vector3();
			boundsWidth = model.calculateBoundingBox(new BoundingBox()).getWidth();
			boundsHeight = model.calculateBoundingBox(new BoundingBox()).getHeight();
			rotation = new Quaternion();
		}

		// the player's throw
		private void advanceLevelTwo(float delta) {
			// Position is read once per step, and the branches below compare it against fixed
			// heights and depths. The hand, bounce, spin and strike phases exclude each other
			// through their flags, while the wobble and fly-out updates at the end run alongside
			// them.
			transform.getTranslation(position);
			if (isDropping) {
				// From reset, the hand rises from 120 to 650 and falls back to 50 at 1200 per
				// second, about 0.44 s up and 0.5 s down. At 50 the shell lands and the crash
				// plays. A coin flip decides whether a later spin-out tips forward, and 2 points
				// are added both to playerScore and to the stored "score".
				if (!reachedTop) {
					if (handY < 650) {
						handY += handSpeed * delta;
					} else {
						reachedTop = true;
						isDropped = false;
					}
				} else if (!isDropped) {
					if (handY > 50) {
						handY -= handSpeed * delta;
					} else {
						isWobbling = true;
						isBouncing = true;
						reachedTop = false;
						isDropped = true;
						isVisible = true;
						isDropping = false;
						handSpeed = 4.5f;
						playSound(crashSound);
						if (random.nextInt(2) == 0) {
							willRollOver = true;
						}
						playerScore += 2;
						prefs.putInteger("score", prefs.getInteger("score", 0) + 2).flush();
					}
				}
			} else if (isBouncing) {
				// The shell jumps from -9.5 up to 8 and back down to -3.5 at 15 per second (about
				// 1.2 s up, 0.8 s down). Then it starts spinning: the camera dip begins, fling
				// input opens with the aim at rest, and the power meter appears from 0.
				if (!reachedTop) {
					if (position.y < 8) {
						transform.translate(0, 15 * delta, 0);
					} else {
						reachedTop = true;
					}
				} else if (position.y > -3.5) {
					transform.translate(0, -15 * delta, 0);
				} else {
					isBouncing = false;
					isSpinning = true;
					isCameraShaking = true;
					isCameraDipping = true;
					isDragging = true;
					isAimingAtRest = true;
					showPowerMeter = true;
					powerLevel = 0;
					if (soundOn) {
						spinSound.setVolume(0.5f);
						spinSound.setLooping(true);
						spinSound.play();
						isSpinSoundStopped = false;
					}
				}
			}
			// While spinning, the shell drifts between z -3.5 and -15 at 3 per second, about 3.8 s
			// per leg.
			if (isSpinning) {
				updateCameraShake();
				if (!reachedFront) {
					if (position.z < -3.5f) {
						transform.translate(0, 0, 3 * delta);
					} else {
						reachedFront = true;
						reachedBack = false;
					}
				} else if (!reachedBack) {
					if (position.z > -15) {
						transform.translate(0, 0, -3 * delta);
					} else {
						reachedBack = true;
						reachedFront = false;
					}
				}
				// Once the falling spin speed drops below 3, the spin is over. spinSpeed is pinned
				// to 1, the loop stops, and the shell sinks to y -5 and tips about x until it
				// passes 80 degrees (forward) or drops under 8. It then snaps a further 50 or -50
				// degrees and the round ends. With the peak at 17.6 and a fall of 1.4 per second,
				// this comes about 10.4 s after the peak.
				if (spinSpeed < 3) {
					spinSpeed = 1;
					stopSpinSound();
					if (position.y > -5) {
						transform.translate(0, -6 * delta, 0);
					}
					if (willRollOver) {
						if (transform.getRotation(rotation).getAngleAround(Vector3.X) < 80) {
							transform.rotate(1, 0, 0, 2 * delta);
						} else {
							transform.rotate(1, 0, 0, 50);
							isWobbling = false;
							isSpinning = false;
							isDragging = false;
							playSound(thudSound);
							isRoundEnding = true;
						}
					} else if (transform.getRotation(rotation).getAngleAround(Vector3.X) > 8) {
						transform.rotate(1, 0, 0, 2 * delta);
					} else {
						transform.rotate(1, 0, 0, -50);
						isWobbling = false;
						isSpinning = false;
						isDragging = false;
						playSound(thudSound);
						isRoundEnding = true;
					}
				}
			} else if (isStriking) {
				// A strike times out after 3 s and then counts as hit whatever the angle. The hit
				// sound plays only for the scoring targets 185 and 220.
				if (!isHit) {
					if (hitTimer == 0) {
						hitTimer = TimeUtils.millis();
					}
					hitElapsed = (TimeUtils.millis() - hitTimer) / 1000f;
					if (hitElapsed >= 3) {
						isHit = true;
						rollSpeed = 0;
						if (targetAngle == 185 || targetAngle == 220) {
							playSound(hitSound);
						}
					}
					// On the right side, the aim and background shift right while rollSpeed builds
					// up. For target 85, the angle must first reach 85 and then fall back to it
					// (tracked by passedTarget) before the hit counts; for other targets, reaching
					// the target angle is enough.
					if (isRightSide) {
						if (aimAngle < 2.5f) {
							aimAngle += 10 * delta;
						}
						if (scrollX > -480) {
							scrollX -= 200 * delta;
						}
						if (scrollX < -480) {
							scrollX = -480;
						}
						if (targetAngle == 85) {
							rollSpeed += rollRate * delta;
							if (!passedTarget && transform.getRotation(rotation).getAngleAround(Vector3.Z) >= targetAngle) {
								passedTarget = true;
							} else if (passedTarget && transform.getRotation(rotation).getAngleAround(Vector3.Z) <= targetAngle) {
								isHit = true;
								rollSpeed = 0;
								passedTarget = false;
							}
						} else {
							if (transform.getRotation(rotation).getAngleAround(Vector3.Z) < targetAngle) {
								rollSpeed += rollRate * delta;
							}
							if (transform.getRotation(rotation).getAngleAround(Vector3.Z) >= targetAngle) {
								isHit = true;
								rollSpeed = 0;
								if (targetAngle == 185 || targetAngle == 220) {
									playSound(hitSound);
								}
							}
						}
					} else {
						// On the left side, rollSpeed decreases instead. Target 220 uses a
						// two-step crossing at 140 degrees, and target 85 uses the same two-step
						// crossing at 85. Any other target finishes once the angle exceeds it.
						if (aimAngle > -2.5f) {
							aimAngle -= 10 * delta;
						}
						if (scrollX < 0) {
							scrollX += 200 * delta;
						}
						if (scrollX > 0) {
							scrollX = 0;
						}
						rollSpeed -= rollRate * delta;
						if (targetAngle == 220) {
							if (!passedTarget && transform.getRotation(rotation).getAngleAround(Vector3.Z) >= 140) {
								passedTarget = true;
							} else if (passedTarget && transform.getRotation(rotation).getAngleAround(Vector3.Z) <= 140) {
								isHit = true;
								rollSpeed = 0;
								playSound(hitSound);
								passedTarget = false;
							}
						} else if (targetAngle == 85) {
							if (!passedTarget && transform.getRotation(rotation).getAngleAround(Vector3.Z) >= targetAngle) {
								passedTarget = true;
							} else if (passedTarget && transform.getRotation(rotation).getAngleAround(Vector3.Z) <= targetAngle) {
								isHit = true;
								rollSpeed = 0;
								passedTarget = false;
							}
						} else if (transform.getRotation(rotation).getAngleAround(Vector3.Z) > targetAngle) {
							isHit = true;
							rollSpeed = 0;
						}
					}
					// Scoring strikes first lift the shell at 7 per second to -0.6 (or -0.1 for
					// target 220), then let it sink at 3.5 per second toward -6.
					if (targetAngle == 185 || targetAngle == 220) {
						if (!isLifted) {
							if (targetAngle != 220 && position.y < -0.6f || targetAngle == 220 && position.y < -0.1f) {
								transform.translate(0, 7 * delta, 0);
							} else {
								isLifted = true;
							}
						} else if (position.y > -6) {
							transform.translate(0, -3.5f * delta, 0);
						}
					}
				} else if (spinSpeed < 7) {
					spinSpeed = (float) (spinSpeed + 0.08);
				} else if (position.y > -6) {
					transform.translate(0, -3 * delta, 0);
				} else {
					if (isRightSide) {
						if (targetAngle != 185 && targetAngle != 220) {
							if (targetAngle == 85) {
								transform.setToRotation(0, 0, 1, -targetAngle);
							} else {
								transform.setToRotation(0, 0, 1, targetAngle);
							}
						} else {
							transform.setToRotation(0, 0, 1, 185);
						}
					} else if (targetAngle == 80) {
						transform.setToRotation(0, 0, 1, -targetAngle);
					} else if (targetAngle == 220) {
						transform.setToRotation(0, 0, 1, 185);
					} else {
						transform.setToRotation(0, 0, 1, targetAngle);
					}
					transform.rotate(1, 0, 0, 15);
					transform.setTranslation(0, -6, position.z);
					spinSpeed = 0;
					isHit = false;
					isStriking = false;
					isRoundOver = true;
					markerX = -100;
					markerY = -100;
					playSound(toppleSound);
					if (targetAngle != 185 && targetAngle != 220) {
						playSoundAt(ohSound, 0.8f);
					} else {
						showsStar = true;
						playSoundAt(applauseSound, 0.2f);
						playerScore += 5;
						prefs.putInteger("score", prefs.getInteger("score", 0) + 5).flush();
					}
				}
			} else if (isRoundOver) {
				// The rating sprites drift up while the badge climbs from 300 to 500 at 500 per
				// second (0.4 s). After a non-scoring throw, control then passes at once to the
				// opponent's entry. After a star throw, the star sound plays once, the star hides
				// at 2 s, and at 2.5 s everything is reset and control passes to altGame.
				if (ratingLabelX < 500) {
					ratingLabelX += 150 * delta;
				}
				if (ratingLabelY < 850) {
					ratingLabelY += 150 * delta;
				}
				if (ratingBadgeY < 500) {
					ratingBadgeY += 500 * delta;
				} else {
					ratingBadgeY = 500;
					if (targetAngle != 185 && targetAngle != 220) {
						isSecondLevel = false;
						resetRound();
						reset();
						resetCamera();
						isOppAiming = false;
						isOppEntering = true;
						scrollX = -480;
					} else {
						if (!starSoundPlayed) {
							playSound(starSound);
							starSoundPlayed = true;
						}
						if (endTimer == 0) {
							endTimer = TimeUtils.millis();
						}
						resultElapsed = (TimeUtils.millis() - endTimer) / 1000f;
						if (resultElapsed >= 2 && resultElapsed < 2.5f) {
							showsStar = false;
						} else if (resultElapsed >= 2.5f) {
							altGame.reset();
							resetRound();
							reset();
							resetCamera();
							isOppAiming = false;
							isOppEntering = true;
							isMainMode = false;
							scrollX = -480;
						}
					}
				}
			} else if (isRoundEnding) {
				// After a spin-out, the round waits 2 s on resultTimer and then starts the
				// opponent's entry.
				if (resultTimer == 0) {
					resultTimer = TimeUtils.millis();
				}
				roundEndElapsed = (TimeUtils.millis() - resultTimer) / 1000f;
				if (roundEndElapsed >= 2f) {
					isSecondLevel = false;
					resetRound();
					reset();
					resetCamera();
					isOppAiming = false;
					isOppEntering = true;
					scrollX = -480;
				}
			}
			// Spin speed rises from 11 at 1.4 per second and reverses for good on reaching 17.6,
			// about 4.7 s later. Nothing turns it upward again, so it keeps falling until the spin
			// ends.
			if (isWobbling) {
				if (spinSpeed >= maxSpinSpeed) {
					spinDelta = -spinDelta;
				}
				spinSpeed += spinDelta * delta;
			}
			// Stones, holder and banner move outward while the shell bounces or spins. The stone
			// fields are ints, so each compound addition truncates: at 1/60 s, 250·delta is about
			// 4.17, taking leftStoneX from 280 to 284. The rotations change per frame, by 10 and
			// -4 degrees.
			if (isBouncing || isSpinning) {
				if (leftStoneX < 600) {
					leftStoneX += 250 * delta;
				}
				if (rightStoneX > -200) {
					rightStoneX -= 250 * delta;
				}
				if (holderY < 900) {
					holderY += 250 * delta;
				}
				stoneRotation += 10.0F;
				holderRotation += -4.0F;
				if (bannerX < 500) {
					bannerX += 150 * delta;
				}
				if (bannerY < 850) {
					bannerY += 180 * delta;
				}
			}
		}

		// releases the shell after a fling and picks the rating for a good hit
		private void strike() {
			// Scoring targets get a rating from spinSpeed and from whether it was still rising.
			// Rising at 12.5 gives throwRegionC, at 14 throwRegionA, and above 16 throwRegionB.
			// Falling at 16..17 gives throwRegionA, at 12..16 idleBodyRegion with rollRate 7, and
			// under 12 throwRegionB with rollRate 5. The shell is then stood upright at y -4.5,
			// keeping its depth, and the spin loop stops.
			isStriking = true;
			isLaunched = false;
			isWobbling = false;
			isSpinning = false;
			if (targetAngle == 185 || targetAngle == 220) {
				if (spinDelta > 0) {
					if (spinSpeed >= 11 && spinSpeed <= 15) {
						if (spinSpeed < 13) {
							ratingBadge = throwRegionC;
						} else {
							ratingBadge = throwRegionA;
						}
						ratingLabel = idleArmRegion;
					} else if (spinSpeed > 15 && spinSpeed <= 16) {
						ratingBadge = idleBodyRegion;
						ratingLabel = armRegionB;
					} else if (spinSpeed > 16) {
						ratingBadge = throwRegionB;
						ratingLabel = activeArmRegion;
					}
				} else if (spinSpeed >= 16 && spinSpeed <= 17) {
					ratingBadge = throwRegionA;
					ratingLabel = idleArmRegion;
				} else if (spinSpeed >= 12 && spinSpeed <= 16) {
					ratingBadge = idleBodyRegion;
					ratingLabel = armRegionB;
					rollRate = 7;
				} else if (spinSpeed < 12) {
					ratingBadge = throwRegionB;
					ratingLabel = activeArmRegion;
					rollRate = 5;
				}
			}
			spinSpeed = 1;
			transform.getTranslation(position);
			transform.setToRotation(-1, 0, 0, 15);
			transform.setTranslation(0, -4.5f, position.z);
			stopSpinSound();
		}

		// the opponent's throw
		private void advanceLevelOne(float delta) {
			// The opponent's throw starts with the hand already down, so its first step lands the
			// shell. The landing side follows the marker column, scrollX jumps to the matching
			// half, and oppScore gains 2 without being stored.
			transform.getTranslation(position);
			if (isDropping) {
				if (!isDropped) {
					if (handY > 50) {
						handY -= handSpeed * delta;
					} else {
						isWobbling = true;
						isBouncing = true;
						reachedTop = false;
						isDropped = true;
						isVisible = true;
						isDropping = false;
						handSpeed = 4.5f;
						if (markerX > 100) {
							isRightSide = true;
							scrollX = 0;
						} else {
							scrollX = -480;
						}
						playSound(crashSound);
						oppScore += 2;
					}
				}
			} else if (isBouncing) {
				if (!reachedTop) {
					if (position.y < 8) {
						transform.translate(0, 15 * delta, 0);
					} else {
						reachedTop = true;
					}
				} else if (position.y > -3.5f) {
					transform.translate(0, -15 * delta, 0);
				} else {
					isBouncing = false;
					isSpinning = true;
					isCameraShaking = true;
					isCameraDipping = true;
					isDragging = true;
					isOppAiming = true;
					if (soundOn) {
						spinSound.setVolume(0.5f);
						spinSound.setLooping(true);
						spinSound.play();
						isSpinSoundStopped = false;
					}
					// The threshold that decides when the opponent strikes is chosen once, when
					// the spin starts.
					spinThreshold = pickSnailPose();
				}
			}
			if (isSpinning) {
				updateCameraShake();
				// Stepping aside ends on exact equality, which holds because both coordinates are
				// clamped to 350 and 100 when they reach them.
				if (isOppMovingAside) {
					if (oppX < 350) {
						oppX += 350 * delta;
					} else {
						oppX = 350;
					}
					if (oppY > 100) {
						oppY -= 350 * delta;
					} else {
						oppY = 100;
					}
					if (oppX == 350 && oppY == 100) {
						playSoundAt(whistleSound, 0.1f);
						isOppMovingAside = false;
					}
				}
				if (!reachedFront) {
					if (position.z < -3.5f) {
						transform.translate(0, 0, 3 * delta);
					} else {
						reachedFront = true;
						reachedBack = false;
					}
				} else if (!reachedBack) {
					if (position.z > -15) {
						transform.translate(0, 0, -3 * delta);
					} else {
						reachedBack = true;
						reachedFront = false;
					}
				}
				// When the threshold is met, the sweep stops and the opponent moves at 350 per
				// second to 80 above groundY and 100 units from launchX: left of it when the shell
				// is on the right side, right of it otherwise. The clamps make the equality check
				// reachable. There the camera dip ends and the shell takes the same upright strike
				// pose that strike sets, but no rating is chosen.
				if (!isCharged && spinSpeed < spinThreshold || isCharged && spinSpeed > spinThreshold) {
					isOppMovingAside = false;
					isOppAiming = false;
					if (!isOppReturning) {
						if (isRightSide) {
							if (oppX > launchX - 100) {
								oppX -= 350 * delta;
							} else {
								oppX = launchX - 100;
							}
						} else {
							if (oppX < launchX + 100) {
								oppX += 350 * delta;
							} else {
								oppX = launchX + 100;
							}
						}
						if (oppY < groundY + 80) {
							oppY += 350 * delta;
						} else {
							oppY = groundY + 80;
						}
					}
					if ((isRightSide && oppX == launchX - 100 || !isRightSide && oppX == launchX + 100)
							&& oppY == groundY + 80) {
						stopSpinSound();
						resetCamera();
						isOppReturning = true;
						playSound(slideSound);
						isStriking = true;
						isLaunched = false;
						isWobbling = false;
						isSpinning = false;
						spinSpeed = 1;
						transform.getTranslation(position);
						transform.setToRotation(-1, 0, 0, 15);
						transform.setTranslation(0, -4.5f, position.z);
					}
				}
			} else if (isStriking) {
				// The opponent's strike always targets 185. It counts after 2.5 s, on reaching 185
				// on the right side, or inside 180..185 on the left; meanwhile the shell lifts to
				// -0.1 and settles toward -3.9.
				if (!isHit) {
					if (hitTimer == 0) {
						hitTimer = TimeUtils.millis();
					}
					hitElapsed = (TimeUtils.millis() - hitTimer) / 1000f;
					if (hitElapsed >= 2.5f) {
						isHit = true;
						rollSpeed = 0;
						playSound(hitSound);
					}
					if (isRightSide) {
						if (aimAngle < 1.5f) {
							aimAngle += 10 * delta;
						}
						if (scrollX > -480) {
							scrollX -= 200 * delta;
						}
						if (scrollX < -480) {
							scrollX = -480;
						}
						if (transform.getRotation(rotation).getAngleAround(Vector3.Z) < 185) {
							rollSpeed += rollRate * delta;
						}
						if (transform.getRotation(rotation).getAngleAround(Vector3.Z) >= 185) {
							isHit = true;
							rollSpeed = 0;
							playSound(hitSound);
						}
					} else {
						if (aimAngle > -1.5f) {
							aimAngle -= 10 * delta;
						}
						if (scrollX < 0) {
							scrollX += 200 * delta;
						}
						if (scrollX > 0) {
							scrollX = 0;
						}
						rollSpeed -= rollRate * delta;
						if (transform.getRotation(rotation).getAngleAround(Vector3.Z) > 180
								&& transform.getRotation(rotation).getAngleAround(Vector3.Z) < 185) {
							isHit = true;
							rollSpeed = 0;
							playSound(hitSound);
						}
					}
					if (!isLifted) {
						if (position.y < -0.1f) {
							transform.translate(0, 7 * delta, 0);
						} else {
							isLifted = true;
						}
					} else if (position.y > -3.9f) {
						transform.translate(0, -3.5f * delta, 0);
					}
				} else if (spinSpeed < 7) {
					spinSpeed = (float) (spinSpeed + 0.08);
				} else if (position.y > -3.9f) {
					transform.translate(0, -3f * delta, 0);
				} else {
					transform.setToRotation(0, 0, 1, 185);
					transform.rotate(1, 0, 0, 15);
					transform.setTranslation(0, -3.9f, position.z);
					spinSpeed = 0;
					isHit = false;
					isStriking = false;
					isRoundOver = true;
					markerX = -100;
					markerY = -100;
					showsStar = true;
					oppScore += 5;
					playSound(toppleSound);
					playSoundAt(applauseSound, 0.2f);
				}
			} else if (isRoundOver) {
				// Same badge timing as the player's round over, but at 2.5 s control passes to
				// altGame and both player-turn flags are set.
				if (ratingLabelX < 500) {
					ratingLabelX += 150 * delta;
				}
				if (ratingLabelY < 850) {
					ratingLabelY += 150 * delta;
				}
				if (ratingBadgeY < 500) {
					ratingBadgeY += 500 * delta;
				} else {
					ratingBadgeY = 500;
					if (!starSoundPlayed) {
						playSound(starSound);
						starSoundPlayed = true;
					}
					if (endTimer == 0) {
						endTimer = TimeUtils.millis();
					}
					resultElapsed = (TimeUtils.millis() - endTimer) / 1000f;
					if (resultElapsed >= 2 && resultElapsed < 2.5f) {
						showsStar = false;
					} else if (resultElapsed >= 2.5f) {
						altGame.reset();
						isMainMode = false;
						resetRound();
						reset();
						resetCamera();
						isOppAiming = false;
						isPlayerTurnReady = true;
						isPlayerAimReady = true;
					}
				}
			}
			if (isWobbling) {
				if (spinSpeed >= maxSpinSpeed) {
					spinDelta = -spinDelta;
				}
				spinSpeed += spinDelta * delta;
			}
			if (isBouncing || isSpinning) {
				if (leftStoneX < 600) {
					leftStoneX += 250 * delta;
				}
				if (rightStoneX > -200) {
					rightStoneX -= 250 * delta;
				}
				if (holderY < 900) {
					holderY += 250 * delta;
				}
				stoneRotation += 10.0F;
				holderRotation += -4.0F;
				if (bannerX < 500) {
					bannerX += 150 * delta;
				}
				if (bannerY < 850) {
					bannerY += 180 * delta;
				}
			}
			// Once returning, the opponent slides at 380 per second to x 340 on the right side or
			// x 10 on the left. This runs regardless of the phase flags above.
			if (isOppReturning) {
				if (isRightSide) {
					if (oppX < 340) {
						oppX += 380 * delta;
					} else {
						oppX = 340;
					}
				} else if (oppX > 10) {
					oppX -= 380 * delta;
				} else {
					oppX = 10;
				}
			}
		}

		/**
		 * elapsed only accumulates here and is cleared by reset. The static isSecondLevel picks
		 * the player's or the opponent's sequence on every step.
		 */
		public void advance(float delta) {
			elapsed += delta;
			if (isSecondLevel) {
				advanceLevelTwo(delta);
			} else {
				advanceLevelOne(delta);
			}
		}

		/**
		 * Starting values for a throw: the hand at 120 moving at 1200 per second, dropping; stones
		 * at 280 and the holder at 230; spin at 11, rising by 1.4 per second up to 17.6; roll rate
		 * 9; left side. position, rotation and the transform are left untouched, so a fresh pose
		 * comes from a new Snail, as resetRound builds, or from setting the transform directly.
		 */
		public void reset() {
			elapsed = 0;
			handY = 120;
			leftStoneX = 280;
			rightStoneX = 280;
			stoneY = 300;
			holderY = 230;
			stoneRotation = 0;
			holderRotation = 90;
			isDropping = true;
			isBouncing = false;
			reachedTop = false;
			isDropped = false;
			isSpinning = false;
			isWobbling = false;
			reachedBack = false;
			reachedFront = false;
			isLifted = false;
			isIdle = false;
			isStriking = false;
			isHit = false;
			isVisible = false;
			handSpeed = 1200;
			spinDelta = 1.4f;
			rollRate = 9;
			spinSpeed = 11;
			rollSpeed = 0;
			maxSpinSpeed = 17.6f;
			stepCount = 0;
			spinThreshold = 0;
			isRightSide = false;
			willRollOver = false;
			passedTarget = false;
		}
	}
}
