/*
 * Runs one level of a turn-based game: a 3D snail model is dropped, spun and flicked so it topples
 * while three SlidingTrap barrels move, with turns alternating between the player (pan and fling
 * gestures plus device tilt) and a scripted opponent. Each frame updateScene advances the shared
 * state and, once the snail is released, SnailActor.update runs a per-turn state machine
 * (dropping, rising, spinning, falling, finished) that writes back into this screen's fields;
 * drawScene layers 2D sprites around the 3D models. resetRound must run before every turn, and
 * markDisposed frees the resources once the screen is replaced.
 */
package com.melvetia.alikoto.game5;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.TimeUtils;
import com.melvetia.alikoto.Game;
import com.melvetia.alikoto.GameListener;
import com.melvetia.alikoto.HitTest;
import com.melvetia.alikoto.screen.BaseScreen;
import com.melvetia.alikoto.screen.HandSelectScreen;
import com.melvetia.alikoto.screen.GameScreen;

import java.util.Random;

public class GameScreen3 extends BaseScreen implements com.badlogic.gdx.input.GestureDetector.GestureListener {
	/**
	 * Also decides where input and drawing go: while it is false, touches are passed to
	 * roundOverlay and drawScene draws the overlay instead of the play field. SnailActor clears it
	 * 2.5 s after a successful topple.
	 */
	public static boolean gameRunning; // false while the round overlay is shown
	/**
	 * When playerWon or playerLost is true, updateScene lowers bannerY, and 1.5 s after the banner
	 * reaches 500 it records the result in prefs and opens GameScreen. The constructor sets both
	 * to false.
	 */
	public static boolean playerWon;
	public static boolean playerLost;
	/**
	 * When true, updateScene slides backgroundX to -480 at 500 units per second and then switches
	 * to the game5 GameScreen.
	 */
	public static boolean leavingLevel;
	public static com.badlogic.gdx.audio.Sound toppleSound;
	public static com.badlogic.gdx.audio.Sound crashSound;
	public static boolean soundOn;
	public static com.badlogic.gdx.audio.Music spinSound;
	public static com.badlogic.gdx.audio.Music drumsSound;
	/**
	 * Health is loaded from prefs and passed unchanged as the bar width in drawScene, with the
	 * bars anchored at x 216 and 264. The player's default is -199 and the opponent's is 199.
	 */
	public static float playerHealth;
	public static float oppHealth;
	/**
	 * Scores are loaded from prefs. Each turn adds 2 when the snail lands, and 5 more when it
	 * topples to its final pose (the player only for targets 185 and 220).
	 */
	public static int playerScore;
	public static int oppScore;
	/**
	 * Top edge of the win or lose banner. It starts at 805, above the 800-unit view, and descends
	 * at 500 units per second; the end timer starts only once it is 500 or less.
	 */
	public static int bannerY;
	/**
	 * Reused every frame to hold the latest touch after camera.unproject, in the 480 by 800 world
	 * space set up in the constructor.
	 */
	public static com.badlogic.gdx.math.i touchPoint;
	/**
	 * Whether the screen was touched in the previous frame. updateScene derives newPress from it,
	 * so the menu and sound buttons toggle once per press rather than on every held frame.
	 */
	public static boolean touchDown;
	/**
	 * True from the moment the opponent's snail starts spinning until the opponent's aim condition
	 * is met. It enables the barrel-dodging logic in updateScene and makes snailScreenX follow
	 * snailAngle.
	 */
	public static boolean aiming;
	public static boolean flagged;
	/**
	 * Dodge direction for the opponent's snail. rightSwing moves snailAngle up to 0 and leftSwing
	 * moves it down to -3; whichever condition fired last wins, because each branch clears the
	 * other flag.
	 */
	public static boolean leftSwing;
	public static boolean rightSwing;
	/**
	 * Selects which SnailActor path runs (updatePlayerTurn or updateOppTurn), whether gestures are
	 * handled, and which hand drawScene shows.
	 */
	public static boolean playerTurn;
	/**
	 * Set when the snail is let go (after the entry swings, after a high drop, or after the
	 * opponent hand's slide) and cleared by the flick. updateScene runs snail.update while this or
	 * snail.inPlay is true, and drawScene draws the holder props only while it is set.
	 */
	public boolean released;
	/**
	 * True while the spinning snail may be grabbed and flicked. pan uses it to anchor the pull
	 * string, fling uses it to read the flick, and turning sound back on restarts the spin loop
	 * only while it is set.
	 */
	public boolean dragging;
	/**
	 * Set when the snail reaches its final pose. SnailActor then animates the rating and badge,
	 * and drawScene uses it to pick the opponent hand sprite.
	 */
	public boolean finished;
	/**
	 * showingMeter shows the strength meter from the start of the player's spin. meterAnimating
	 * runs the fill toward meterTarget after a fling, and meterFull marks the phase in which the
	 * fill settles back down from its overshoot.
	 */
	public boolean showingMeter;
	public boolean meterFull;
	/**
	 * True while the hand falls back after a drop. pan ignores gestures while it is set.
	 */
	public boolean snailLanded;
	com.badlogic.gdx.graphics.Color batchColor;
	/**
	 * Timer start times from TimeUtils.millis(). 0 means the timer has not started, and the first
	 * frame that needs the timer stores the current time; resetRound puts all four back to 0.
	 */
	long endStartTime;
	long backPressTime;
	long spinStartTime;
	long stoppedStartTime;
	public boolean oppSlidingIn;
	public boolean oppSlidOut;
	/**
	 * Clamped in updateScene to -85..292. handX is derived as snailX + 159, so the hand stays
	 * between 74 and 451, and swingHand sweeps it between 0 and 152.
	 */
	public float snailX; // position of the hand holding the snail
	/**
	 * Despite its name, used as a sideways offset: drawSnailModel translates the snail by it every
	 * drawn frame, the barrel-hit code passes it as the x of setTranslation, and snailScreenX is
	 * snailAngle * 43 + 210, so 2.8 maps to 330.4.
	 */
	public float snailAngle;
	/**
	 * Negated accelerometer X reading, taken each frame on the player's turn. It scales every
	 * tilt-driven hand and snail movement, and its sign also sets handLean.
	 */
	public float swipeDir;
	/**
	 * Vertical speed of the opponent's entering hand: 90 while it rises, switched to 450 for the
	 * slide down. resetRound restores 90.
	 */
	public float launchSpeed;
	public SnailActor snail;
	/**
	 * The three traps. updateScene updates each with the snail every frame, and the one whose
	 * index matches SlidingTrap.triggeredSide carries the snail after a hit.
	 */
	public SlidingTrap barrelA;
	public SlidingTrap barrelB;
	public SlidingTrap barrelC;
	com.badlogic.gdx.graphics.g2d.TextureRegion currentDustFrame;
	/**
	 * Kept between 10 and 60. It grows at 100 per second while swipeDir is negative and falls back
	 * otherwise.
	 */
	private float handLean;
	private float oppHandRotation;
	/**
	 * Cycles from 0.2 up to 1 at 0.5 per second while the hint shows, then snaps back to 0.2.
	 * drawScene passes it with the batch colour's r, g and b when it draws the hint.
	 */
	private float hintAlpha;
	/**
	 * swingHand progress. swingLeftDone is set when the hand reaches x 0 and swingRightDone when
	 * it reaches 152; both true ends the swing sequence.
	 */
	private boolean swingLeftDone;
	private boolean swingRightDone;
	private boolean dropAdjusted;
	/**
	 * True when no finger is on the hand or the snail: pan clears it and panStop sets it. The drop
	 * logic in updateScene and the pull string drawing both depend on it.
	 */
	private boolean fingerUp;
	/**
	 * Snail screen position saved on the first pan of a grab; the grab zone in pan is measured
	 * from it.
	 */
	float panStartX;
	float panStartY;
	boolean snailGrabbed;
	/**
	 * Hand x at release, recorded in panStop. A high drop eases handX 200 units from it toward the
	 * middle and then puts handX back to it.
	 */
	private float dropX;
	private float oppHandX;
	private float oppHandY;
	/**
	 * Horizontal positions of four dust puffs per side, with limits staggered 30 apart. updateDust
	 * moves each outward at 150 per second and respawns it at snailScreenX once it passes its
	 * limit.
	 */
	private float leftDust1;
	private float leftDust2;
	private float leftDust3;
	private float leftDust4;
	private float rightDust1;
	private float rightDust2;
	private float rightDust3;
	private float rightDust4;
	/**
	 * Dust baseline in the 800-unit world height, derived in drawSnailModel from the snail's
	 * projected position; it is -300 after a reset.
	 */
	private float snailScreenY;
	private boolean zooming;
	private boolean zoomingIn;
	private boolean zoomingOut;
	/**
	 * Shows the rating word and badge. It is set at a successful topple and cleared 2 s after the
	 * rating reaches its final height.
	 */
	private boolean showingRating;
	private boolean starPlayed;
	private boolean menuOpen;
	private boolean grabbedTop;
	private boolean snailStopped;
	/**
	 * Set by chooseOppRating cases 4 and 5. The opponent then flicks when spinSpeed rises above
	 * the threshold instead of when it drops below.
	 */
	private boolean reverseAim;
	private float hintX;
	private float hintY;
	/**
	 * Fixed end of the pull string, taken at the first pan of a grab and moved toward dragX at 100
	 * per second.
	 */
	private float stringX;
	private float meterLevel;
	/**
	 * Set in panStop when the hand is let go at y 500 or above. The drop logic then starts the
	 * turn directly, with no entry swing.
	 */
	private boolean releasedHigh;
	/**
	 * Set once a loop has been stopped, so that the stop runs only once; it is cleared again
	 * whenever SnailActor starts the loop.
	 */
	private boolean spinSoundStopped;
	private boolean drumsSoundStopped;
	private boolean meterAnimating;
	private boolean snailPicked;
	private boolean oppFlicking;
	private boolean oppHandRising;
	private boolean hintMovingDown;
	/**
	 * Completed left swings. After the third, swingHand stops alternating and ends the sequence.
	 */
	private int swingCount;
	private int ratingY;
	private int badgeX;
	private int badgeY;
	/**
	 * Offset of the 960-wide background. It is 0 or -480 in steady state, showing the left or
	 * right 480-unit half.
	 */
	private int backgroundX;
	/**
	 * The hint label bobs between hintLabelTop - 40 and hintLabelTop.
	 */
	private int hintLabelY;
	private int hintLabelTop;
	private float snailProjectedY;
	private float dustTime;
	private float snailScreenX;
	private float dragX;
	private float dragY;
	private float handX;
	private float handY;
	/**
	 * Meter height computed from the fling. The fill overshoots it by 20 and then settles on it.
	 */
	private float meterTarget;
	private float endElapsed;
	private float backPressElapsed;
	private float spinElapsed;
	private float stoppedElapsed;
	/**
	 * Base board position. It drifts up and to the right while the snail rises and spins, and
	 * resetRound restores (150, 300).
	 */
	private float boardX;
	private float boardY;
	com.badlogic.gdx.math.i panPoint;
	com.badlogic.gdx.math.i flingVelocity;
	/**
	 * Set each frame to a 480 by 800 orthographic projection, so the 2D layers use the same world
	 * units regardless of screen size.
	 */
	private final Matrix4 screenMatrix = new Matrix4();
	/**
	 * Scratch vector that aimCamera fills with the snail's translation each frame instead of
	 * allocating a new one.
	 */
	final com.badlogic.gdx.math.i snailPosition = new com.badlogic.gdx.math.i();
	Game game;
	GameListener listener;
	Random random;
	com.badlogic.gdx.math.Rectangle menuButton;
	com.badlogic.gdx.math.Rectangle resumeButton;
	com.badlogic.gdx.math.Rectangle quitButton;
	com.badlogic.gdx.math.Rectangle soundButton;
	Preferences prefs;
	public boolean oppEntering;
	public boolean waitingTurn;
	public boolean oppTurn;
	/**
	 * Receives update, render and touch calls in place of the play field whenever gameRunning is
	 * false; SnailActor resets it when a round ends with a topple.
	 */
	BattleScreen2 roundOverlay;
	/**
	 * Hand speed for swingHand. The constructor sets 1000, the first completed left swing raises
	 * it to 2000, and resetRound does not restore it.
	 */
	public float slideSpeed;
	private com.badlogic.gdx.graphics.g2d.g batch;
	com.badlogic.gdx.graphics.OrthographicCamera camera;
	private PerspectiveCamera camera3d;
	com.badlogic.gdx.input.GestureDetector gestureDetector;
	private boolean musicOn;
	public com.badlogic.gdx.audio.Sound dropSound;
	public com.badlogic.gdx.audio.Sound hitSound;
	public com.badlogic.gdx.audio.Sound slideSound;
	public com.badlogic.gdx.audio.Sound stretchSound;
	public com.badlogic.gdx.audio.Sound dragFallSound;
	public com.badlogic.gdx.audio.Sound applauseSound;
	public com.badlogic.gdx.audio.Sound starSound;
	public com.badlogic.gdx.audio.Sound hahaSound;
	public com.badlogic.gdx.audio.Sound dropSoundAlt;
	public com.badlogic.gdx.audio.Sound whistleSound;
	public com.badlogic.gdx.audio.Sound ohSound;
	private Texture items1Texture;
	private Texture items4Texture;
	private Texture items2Texture;
	private Texture items8Texture;
	private Texture items5Texture;
	private Texture items9Texture;
	private Texture items10Texture;
	private Texture stoneHoldersTexture;
	private Texture levelsLogosTexture;
	private Texture dadabaTexture;
	private Texture niceObroniTexture;
	private Texture oldSoldierTexture;
	private Texture spinnersTexture;
	private com.badlogic.gdx.graphics.g2d.i background;
	com.badlogic.gdx.graphics.g2d.i avatarFrame;
	String oppName;
	com.badlogic.gdx.graphics.g2d.i oppAvatar;
	private com.badlogic.gdx.graphics.g2d.i oppHandIcon;
	private com.badlogic.gdx.graphics.g2d.i oppSpinnerHand;
	private com.badlogic.gdx.graphics.g2d.i oppHand;
	private com.badlogic.gdx.graphics.g2d.i oppFlickHand;
	com.badlogic.gdx.graphics.g2d.i oppHandFlat;
	com.badlogic.gdx.graphics.g2d.i ratingGreat;
	com.badlogic.gdx.graphics.g2d.i resultPanel;
	com.badlogic.gdx.graphics.g2d.i loseLabel;
	com.badlogic.gdx.graphics.g2d.i winLabel;
	private com.badlogic.gdx.graphics.g2d.i handWithSnail;
	private com.badlogic.gdx.graphics.g2d.i debrisPiece;
	private com.badlogic.gdx.graphics.g2d.i brokenHolder;
	com.badlogic.gdx.graphics.g2d.i dustFrame1;
	com.badlogic.gdx.graphics.g2d.i dustFrame2;
	com.badlogic.gdx.graphics.g2d.i dustFrame3;
	com.badlogic.gdx.graphics.g2d.i dustFrame4;
	com.badlogic.gdx.graphics.g2d.i dustFrame5;
	com.badlogic.gdx.graphics.g2d.i dustFrame6;
	com.badlogic.gdx.graphics.g2d.i dustFrame7;
	com.badlogic.gdx.graphics.g2d.i dustFrame8;
	com.badlogic.gdx.graphics.g2d.i dustFrame9;
	com.badlogic.gdx.graphics.g2d.i stoneHolderWide;
	com.badlogic.gdx.graphics.g2d.i stoneHolderTall;
	com.badlogic.gdx.graphics.g2d.i stoneHolderMedium;
	com.badlogic.gdx.graphics.g2d.i pullString;
	private com.badlogic.gdx.graphics.g2d.i meterFrame;
	private com.badlogic.gdx.graphics.g2d.i meterFill;
	private com.badlogic.gdx.graphics.g2d.i meterMark;
	com.badlogic.gdx.graphics.g2d.i topBar;
	com.badlogic.gdx.graphics.g2d.i menuPanel;
	com.badlogic.gdx.graphics.g2d.i soundOffIcon;
	com.badlogic.gdx.graphics.g2d.i currencyIcon;
	com.badlogic.gdx.graphics.g2d.i playerHealthFrame;
	com.badlogic.gdx.graphics.g2d.i oppHealthFrame;
	com.badlogic.gdx.graphics.g2d.i healthBar;
	com.badlogic.gdx.graphics.g2d.i baseBoard;
	com.badlogic.gdx.graphics.g2d.i ratingGood;
	com.badlogic.gdx.graphics.g2d.i ratingBest;
	com.badlogic.gdx.graphics.g2d.i ratingOkay;
	com.badlogic.gdx.graphics.g2d.i badgeGood;
	com.badlogic.gdx.graphics.g2d.i badgeGreat;
	com.badlogic.gdx.graphics.g2d.i badgeBest;
	com.badlogic.gdx.graphics.g2d.i hintIcon;
	com.badlogic.gdx.graphics.g2d.i hintLabel;
	com.badlogic.gdx.graphics.g2d.i ratingWord;
	com.badlogic.gdx.graphics.g2d.i ratingBadge;
	String playerHand;
	private com.badlogic.gdx.graphics.g2d.i playerHandIcon;
	private com.badlogic.gdx.graphics.g2d.Animation dustAnimation;
	/**
	 * Loaded once in the constructor and shared by every snail and barrel instance that resetRound
	 * creates; disposed in markDisposed.
	 */
	public Model snailModel;
	public Model barrelModel;
	private Texture snailTexture, barrelTexture;
	private ModelBatch modelBatch;
	/**
	 * Device size in pixels at construction, used to scale the projected snail height into the
	 * 800-unit world.
	 */
	float screenWidth;
	float screenHeight;
	private final com.badlogic.gdx.graphics.g2d.BitmapFont whiteFont;
	private final com.badlogic.gdx.graphics.g2d.BitmapFont largeFont;
	private final com.badlogic.gdx.graphics.g2d.BitmapFont smallFont;
	String playerName;
	String prizeText;
	/**
	 * True for the three opponents whose hands are drawn mirrored. It also raises the entering
	 * hand to 580 instead of 430, changes how its rotation moves, and enables oppHandFlat.
	 */
	private boolean oppHandFlipped;

	/**
	 * Reads the saved match state from prefs. Sounds, textures and models are loaded once here and
	 * released in markDisposed().
	 */
	public GameScreen3(Game game) {
		this.game = game;
		listener = game.callbacks;
		random = new Random();
		playerWon = false;
		playerLost = false;
		leavingLevel = false;
		// The banner starts just above the 800-unit top edge.
		bannerY = 805;
		// Hit rectangles in the same 480 by 800 world space as touchPoint.
		menuButton = new com.badlogic.gdx.math.Rectangle(200.0F, 755.0F, 70.0F, 45.0F);
		resumeButton = new com.badlogic.gdx.math.Rectangle(398.0F, 506.0F, 62.0F, 61.0F);
		quitButton = new com.badlogic.gdx.math.Rectangle(398.0F, 437.0F, 62.0F, 60.0F);
		soundButton = new com.badlogic.gdx.math.Rectangle(398.0F, 367.0F, 62.0F, 60.0F);
		touchDown = false;
		prefs = com.badlogic.gdx.Gdx.app.getPreferences("com.melvetia.alikoto.settings.prefs");
		// One-shot flag. When it is set, the player opens the level through the hand entry
		// (oppEntering and waitingTurn); it is cleared and flushed at once, so the next
		// construction lets the opponent start unless the flag is set again.
		if (prefs.getBoolean("isPlayerStartLevelThree", false)) {
			prefs.putBoolean("isPlayerStartLevelThree", false).flush();
			playerTurn = true;
			oppEntering = true;
			waitingTurn = true;
			oppTurn = false;
		} else {
			playerTurn = false;
			oppEntering = false;
			waitingTurn = false;
			oppTurn = true;
		}
		// Scores and health carry over between screens through prefs; the defaults apply on a
		// fresh match.
		playerScore = prefs.getInteger("currentPlayerScore", 0);
		oppScore = prefs.getInteger("currentOppScore", 0);
		playerHealth = prefs.getFloat("currentPlayerHealth", -199.0F);
		oppHealth = prefs.getFloat("currentOppHealth", 199.0F);
		// gameRunning is static, so it is forced back to true here. A value left false by an
		// earlier screen would otherwise keep the overlay in charge of input and drawing.
		gameRunning = true;
		roundOverlay = new BattleScreen2();
		slideSpeed = 1000.0F;
		batch = new com.badlogic.gdx.graphics.g2d.g();
		// A 480 by 800 camera moved by half its size puts world (0, 0) at the bottom-left corner,
		// so all 2D coordinates here run 0..480 by 0..800 on any device.
		camera = new com.badlogic.gdx.graphics.OrthographicCamera(480.0F, 800.0F);
		camera.translate(240.0F, 400.0F);
		camera.update();
		// The 3D camera uses the real pixel size; aimCamera positions it each frame before the
		// snail is drawn.
		camera3d = new PerspectiveCamera(67.0F, com.badlogic.gdx.Gdx.graphics.getWidth(), com.badlogic.gdx.Gdx.graphics.getHeight());
		gestureDetector = new com.badlogic.gdx.input.GestureDetector(this);
		// Registers the gesture detector so that pan, fling and panStop below receive input; show
		// repeats this when the screen is shown again.
		com.badlogic.gdx.Gdx.input.setInputProcessor(gestureDetector);
		musicOn = prefs.getBoolean("playMusic", true);
		soundOn = prefs.getBoolean("playSound", true);
		dropSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/drop.ogg"));
		crashSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/crash.ogg"));
		hitSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/h33.ogg"));
		toppleSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/topple.ogg"));
		slideSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/slide.ogg"));
		stretchSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/stretch.ogg"));
		dragFallSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/drag_fall.ogg"));
		applauseSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/applause.ogg"));
		starSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/star_sound.ogg"));
		hahaSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/haha.ogg"));
		// Spin and drums are Music so they can loop; both are set to half volume.
		spinSound = com.badlogic.gdx.Gdx.audio.newMusic(com.badlogic.gdx.Gdx.files.getFileHandle("data/spin.ogg", Files.FileType.Internal));
		drumsSound = com.badlogic.gdx.Gdx.audio.newMusic(com.badlogic.gdx.Gdx.files.getFileHandle("data/drums.ogg", Files.FileType.Internal));
		drumsSound.setVolume(0.5F);
		dropSoundAlt = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/drop.ogg"));
		whistleSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/whistle.ogg"));
		ohSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/oh.ogg"));
		spinSound.setVolume(0.5F);
		touchPoint = new com.badlogic.gdx.math.i();
		items1Texture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/items1.png"));
		items1Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		items4Texture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/items4.png"));
		items4Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		items2Texture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/items2.png"));
		items2Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		items8Texture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/items8.png"));
		items8Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		items5Texture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/items5.png"));
		items5Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		items9Texture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/items9.png"));
		items9Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		items10Texture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/items10.png"));
		items10Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		stoneHoldersTexture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/stone_holders.png"));
		stoneHoldersTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		levelsLogosTexture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/levels_logos.png"));
		levelsLogosTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		dadabaTexture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/dadaba_items.png"));
		dadabaTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		niceObroniTexture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/nice_obroni_items.png"));
		niceObroniTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		oldSoldierTexture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/old_soldier_items.png"));
		oldSoldierTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		spinnersTexture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/spinners.png"));
		spinnersTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		// The background region is 960 wide, twice the view width, so backgroundX chooses which
		// half is on screen.
		background = new com.badlogic.gdx.graphics.g2d.i(items8Texture, 0, 0, 960, 800);
		avatarFrame = new com.badlogic.gdx.graphics.g2d.i(levelsLogosTexture, 465, 0, 160, 153);
		// The default opponent is "Kofi". drawScene uses oppAvatar and oppHandIcon every frame, so
		// the stored name has to match one of the branches below.
		oppName = prefs.getString("oppName", "Kofi");
		// each opponent has its own avatar and set of hands
		if (oppName.equals("Jack")) {
			oppAvatar = new com.badlogic.gdx.graphics.g2d.i(levelsLogosTexture, 934, 82, 85, 96);
			oppHandIcon = new com.badlogic.gdx.graphics.g2d.i(oldSoldierTexture, 18, 864, 306, 159);
			oppSpinnerHand = new com.badlogic.gdx.graphics.g2d.i(spinnersTexture, 630, 1, 317, 418);
			oppHand = new com.badlogic.gdx.graphics.g2d.i(oldSoldierTexture, 36, 314, 157, 306);
			oppFlickHand = new com.badlogic.gdx.graphics.g2d.i(oldSoldierTexture, 720, 12, 293, 264);
		} else if (oppName.equals("Ama")) {
			oppAvatar = new com.badlogic.gdx.graphics.g2d.i(levelsLogosTexture, 935, 179, 77, 95);
			oppHandIcon = new com.badlogic.gdx.graphics.g2d.i(dadabaTexture, 10, 5, 277, 262);
			oppSpinnerHand = new com.badlogic.gdx.graphics.g2d.i(spinnersTexture, 292, 122, 282, 275);
			oppHand = new com.badlogic.gdx.graphics.g2d.i(dadabaTexture, 0, 286, 288, 267);
			oppFlickHand = new com.badlogic.gdx.graphics.g2d.i(dadabaTexture, 300, 592, 257, 248);
			// For these two opponents the laugh sound is loaded from a different file.
			hahaSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/female_haha.ogg"));
		} else if (oppName.equals("Prof. Allotey")) {
			oppAvatar = new com.badlogic.gdx.graphics.g2d.i(levelsLogosTexture, 936, 273, 84, 92);
			oppHandIcon = new com.badlogic.gdx.graphics.g2d.i(items2Texture, 365, 685, 302, 344);
			oppSpinnerHand = new com.badlogic.gdx.graphics.g2d.i(spinnersTexture, 3, 3, 221, 383);
			oppHand = new com.badlogic.gdx.graphics.g2d.i(items2Texture, 758, 382, 224, 293);
			oppFlickHand = new com.badlogic.gdx.graphics.g2d.i(items2Texture, 729, 45, 224, 244);
			oppHandFlipped = true;
		} else if (oppName.equals("Kobby")) {
			oppAvatar = new com.badlogic.gdx.graphics.g2d.i(levelsLogosTexture, 936, 367, 85, 74);
			oppHandIcon = new com.badlogic.gdx.graphics.g2d.i(niceObroniTexture, 320, 72, 352, 145);
			oppSpinnerHand = new com.badlogic.gdx.graphics.g2d.i(spinnersTexture, 16, 428, 255, 367);
			oppHand = new com.badlogic.gdx.graphics.g2d.i(niceObroniTexture, 40, 283, 192, 283);
			oppFlickHand = new com.badlogic.gdx.graphics.g2d.i(niceObroniTexture, 40, 283, 192, 283);
		} else if (oppName.equals("Uncle Ebo")) {
			oppAvatar = new com.badlogic.gdx.graphics.g2d.i(levelsLogosTexture, 936, 441, 84, 85);
			oppHandIcon = new com.badlogic.gdx.graphics.g2d.i(items2Texture, 365, 685, 302, 344);
			oppSpinnerHand = new com.badlogic.gdx.graphics.g2d.i(spinnersTexture, 3, 3, 221, 383);
			oppHand = new com.badlogic.gdx.graphics.g2d.i(items2Texture, 758, 382, 224, 293);
			oppFlickHand = new com.badlogic.gdx.graphics.g2d.i(items2Texture, 729, 45, 224, 244);
			oppHandFlipped = true;
		} else if (oppName.equals("Kareem")) {
			oppAvatar = new com.badlogic.gdx.graphics.g2d.i(levelsLogosTexture, 936, 527, 82, 85);
			oppHandIcon = new com.badlogic.gdx.graphics.g2d.i(items5Texture, 318, 12, 213, 262);
			oppSpinnerHand = new com.badlogic.gdx.graphics.g2d.i(spinnersTexture, 639, 428, 330, 359);
			oppHand = new com.badlogic.gdx.graphics.g2d.i(items5Texture, 540, 0, 250, 262);
			oppFlickHand = new com.badlogic.gdx.graphics.g2d.i(items5Texture, 318, 12, 213, 262);
		} else if (oppName.equals("Abena")) {
			oppAvatar = new com.badlogic.gdx.graphics.g2d.i(levelsLogosTexture, 936, 611, 84, 84);
			oppHandIcon = new com.badlogic.gdx.graphics.g2d.i(dadabaTexture, 10, 5, 277, 262);
			oppSpinnerHand = new com.badlogic.gdx.graphics.g2d.i(spinnersTexture, 292, 122, 282, 275);
			oppHand = new com.badlogic.gdx.graphics.g2d.i(dadabaTexture, 0, 286, 288, 267);
			oppFlickHand = new com.badlogic.gdx.graphics.g2d.i(dadabaTexture, 300, 592, 257, 248);
			hahaSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/female_haha.ogg"));
		} else if (oppName.equals("Kofi")) {
			oppAvatar = new com.badlogic.gdx.graphics.g2d.i(levelsLogosTexture, 936, 694, 88, 99);
			oppHandIcon = new com.badlogic.gdx.graphics.g2d.i(items2Texture, 365, 685, 302, 344);
			oppSpinnerHand = new com.badlogic.gdx.graphics.g2d.i(spinnersTexture, 3, 3, 221, 383);
			oppHand = new com.badlogic.gdx.graphics.g2d.i(items2Texture, 758, 382, 224, 293);
			oppFlickHand = new com.badlogic.gdx.graphics.g2d.i(items2Texture, 729, 45, 224, 244);
			oppHandFlipped = true;
		} else if (oppName.equals("Shaka Zulu")) {
			oppAvatar = new com.badlogic.gdx.graphics.g2d.i(levelsLogosTexture, 939, 877, 77, 91);
			oppHandIcon = new com.badlogic.gdx.graphics.g2d.i(items5Texture, 318, 12, 213, 262);
			oppSpinnerHand = new com.badlogic.gdx.graphics.g2d.i(spinnersTexture, 639, 428, 330, 359);
			oppHand = new com.badlogic.gdx.graphics.g2d.i(items5Texture, 540, 0, 250, 262);
			oppFlickHand = new com.badlogic.gdx.graphics.g2d.i(items5Texture, 318, 12, 213, 262);
		}
		// Only mirrored-hand opponents get oppHandFlat; drawScene reads it only when
		// oppHandFlipped is true.
		if (oppHandFlipped) {
			oppHandFlat = new com.badlogic.gdx.graphics.g2d.i(spinnersTexture, 4, 838, 246, 183);
		}
		ratingGreat = new com.badlogic.gdx.graphics.g2d.i(items9Texture, 2, 749, 263, 132);
		resultPanel = new com.badlogic.gdx.graphics.g2d.i(items9Texture, 0, 0, 480, 99);
		loseLabel = new com.badlogic.gdx.graphics.g2d.i(levelsLogosTexture, 706, 527, 202, 30);
		winLabel = new com.badlogic.gdx.graphics.g2d.i(levelsLogosTexture, 750, 574, 156, 31);
		handWithSnail = new com.badlogic.gdx.graphics.g2d.i(items4Texture, 208, 127, 245, 319);
		debrisPiece = new com.badlogic.gdx.graphics.g2d.i(items4Texture, 545, 157, 95, 89);
		brokenHolder = new com.badlogic.gdx.graphics.g2d.i(items5Texture, 510, 656, 175, 96);
		dustFrame1 = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 330, 0, 104, 112);
		dustFrame2 = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 441, 0, 107, 114);
		dustFrame3 = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 559, 0, 116, 116);
		dustFrame4 = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 684, 0, 121, 118);
		dustFrame5 = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 816, 0, 129, 120);
		dustFrame6 = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 8, 115, 135, 122);
		dustFrame7 = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 160, 118, 136, 125);
		dustFrame8 = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 307, 120, 134, 126);
		dustFrame9 = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 461, 119, 133, 125);
		stoneHolderWide = new com.badlogic.gdx.graphics.g2d.i(stoneHoldersTexture, 792, 323, 228, 218);
		stoneHolderTall = new com.badlogic.gdx.graphics.g2d.i(stoneHoldersTexture, 0, 628, 158, 256);
		stoneHolderMedium = new com.badlogic.gdx.graphics.g2d.i(stoneHoldersTexture, 169, 652, 197, 244);
		pullString = new com.badlogic.gdx.graphics.g2d.i(items1Texture, 0, 983, 233, 41);
		meterFrame = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 12, 658, 14, 348);
		meterFill = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 57, 665, 11, 342);
		meterMark = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 85, 922, 36, 4);
		topBar = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 190, 485, 480, 106);
		menuPanel = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 729, 749, 102, 208);
		soundOffIcon = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 684, 989, 30, 33);
		currencyIcon = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 915, 202, 102, 71);
		playerHealthFrame = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 86, 826, 228, 18);
		oppHealthFrame = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 92, 854, 228, 18);
		healthBar = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 93, 886, 199, 9);
		baseBoard = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 714, 438, 310, 150);
		ratingGood = new com.badlogic.gdx.graphics.g2d.i(items4Texture, 5, 4, 200, 111);
		ratingBest = new com.badlogic.gdx.graphics.g2d.i(items4Texture, 404, 11, 189, 70);
		ratingOkay = new com.badlogic.gdx.graphics.g2d.i(items4Texture, 610, 9, 187, 76);
		ratingGreat = new com.badlogic.gdx.graphics.g2d.i(items4Texture, 811, 1, 214, 79);
		badgeGood = new com.badlogic.gdx.graphics.g2d.i(items4Texture, 370, 477, 197, 36);
		badgeGreat = new com.badlogic.gdx.graphics.g2d.i(items4Texture, 824, 461, 177, 54);
		badgeBest = new com.badlogic.gdx.graphics.g2d.i(items4Texture, 634, 457, 107, 90);
		hintIcon = new com.badlogic.gdx.graphics.g2d.i(levelsLogosTexture, 273, 703, 54, 41);
		hintLabel = new com.badlogic.gdx.graphics.g2d.i(levelsLogosTexture, 489, 719, 118, 48);
		// These defaults hold until a flick or chooseOppRating picks the rating for the turn.
		ratingWord = ratingGreat;
		ratingBadge = badgeGood;
		// The hand key decides the HUD icon and which win and loss counters are raised when the
		// level ends.
		playerHand = prefs.getString("playerOneHand", "kubolor");
		if (playerHand.equals("kubolor")) {
			playerHandIcon = new com.badlogic.gdx.graphics.g2d.i(items2Texture, 365, 685, 302, 344);
		} else if (playerHand.equals("odeneho")) {
			playerHandIcon = new com.badlogic.gdx.graphics.g2d.i(niceObroniTexture, 320, 72, 352, 145);
		} else if (playerHand.equals("dadaba")) {
			playerHandIcon = new com.badlogic.gdx.graphics.g2d.i(dadabaTexture, 10, 5, 277, 262);
		} else if (playerHand.equals("opeimu")) {
			playerHandIcon = new com.badlogic.gdx.graphics.g2d.i(items5Texture, 318, 12, 213, 262);
		} else if (playerHand.equals("oldSoldier")) {
			playerHandIcon = new com.badlogic.gdx.graphics.g2d.i(oldSoldierTexture, 18, 864, 306, 159);
		}
		// Nine dust frames at 0.2 s each, in ping-pong. drawSnailProps samples it at dustTime * 2,
		// so the sequence runs twice as fast as the frame time alone would.
		dustAnimation = new com.badlogic.gdx.graphics.g2d.Animation(0.2F, dustFrame1, dustFrame2, dustFrame3, dustFrame4,
				dustFrame5, dustFrame6, dustFrame7, dustFrame8, dustFrame9);
		dustAnimation.setPlayMode(com.badlogic.gdx.graphics.g2d.Animation.PlayMode.LOOP_PINGPONG);
		com.badlogic.gdx.graphics.g3d.loader.ObjLoader objLoader = new com.badlogic.gdx.graphics.g3d.loader.ObjLoader();
		snailModel = objLoader.loadModel(com.badlogic.gdx.Gdx.files.internal("data/lil_curved_snail.obj"));
		// Both models get a mipmapped RGB565 texture, set as the diffuse attribute of their first
		// material.
		snailTexture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/snail_texture_a.png"), Pixmap.Format.RGB565, true);
		snailTexture.setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Linear);
		snailModel.materials.get(0).set(com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute.createDiffuse(snailTexture));
		barrelModel = objLoader.loadModel(com.badlogic.gdx.Gdx.files.internal("data/barrel.obj"));
		barrelTexture = new Texture(com.badlogic.gdx.Gdx.files.internal("data/barrel.tga"), Pixmap.Format.RGB565, true);
		barrelTexture.setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Linear);
		barrelModel.materials.get(0).set(com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute.createDiffuse(barrelTexture));
		modelBatch = new ModelBatch();
		screenWidth = com.badlogic.gdx.Gdx.graphics.getWidth();
		screenHeight = com.badlogic.gdx.Gdx.graphics.getHeight();
		whiteFont = new com.badlogic.gdx.graphics.g2d.BitmapFont(com.badlogic.gdx.Gdx.files.internal("data/arial30_white.fnt"),
				com.badlogic.gdx.Gdx.files.internal("data/arial30_white.png"), false);
		largeFont = new com.badlogic.gdx.graphics.g2d.BitmapFont(com.badlogic.gdx.Gdx.files.internal("data/arial30.fnt"),
				com.badlogic.gdx.Gdx.files.internal("data/arial30.png"), false);
		smallFont = new com.badlogic.gdx.graphics.g2d.BitmapFont(com.badlogic.gdx.Gdx.files.internal("data/arial15.fnt"),
				com.badlogic.gdx.Gdx.files.internal("data/arial15.png"), false);
		// Long names are cut for the HUD: "Christopher1" (12 characters) becomes "Christophe..".
		// Opponent names are cut at 14 in the same way.
		playerName = prefs.getString("playerName", "(You)");
		if (playerName.length() > 10) {
			playerName = playerName.substring(0, 10) + "..";
		}
		if (oppName.length() > 14) {
			oppName = oppName.substring(0, 14) + "..";
		}
		prizeText = prefs.getString("gamePrize", "1000");
		// add a thousands separator to the prize
		if (prizeText.length() == 4) {
			prizeText = new StringBuilder(prizeText).insert(1, ",").toString();
		} else if (prizeText.length() == 5) {
			prizeText = new StringBuilder(prizeText).insert(2, ",").toString();
		}
		// Creates the first snail and barrels; it needs the models loaded above.
		resetRound();
	}

	/**
	 * Draws the 3D snail and, while it spins, derives snailScreenY from its projected position for
	 * the dust. aimCamera runs before the model pass so that the camera follows the snail. The two
	 * GL capabilities are enabled only for this pass and disabled after it.
	 */
	private void drawSnailModel(com.badlogic.gdx.graphics.GL20 gl, float delta) {
		gl.glEnable(2929);
		gl.glEnable(2884);
		aimCamera(snail);
		modelBatch.begin(camera3d);
		// snailAngle is applied as a translation on every drawn frame, on top of whatever the
		// transform already holds.
		snail.transform.translate(snailAngle, 0.0F, 0.0F);
		// While wobbling, the snail turns about its vertical axis by spinSpeed degrees per drawn
		// frame, so a faster spin means more degrees per frame. Below speed 10 it also tips 1.2
		// degrees per frame. A barrel hit stops both.
		if (snail.wobbling && !snail.hitByBarrel) {
			snail.transform.rotate(0.0F, 1.0F, 0.0F, snail.spinSpeed);
			if (snail.spinSpeed < 10.0F) {
				snail.transform.rotate(1.0F, 0.0F, 0.0F, 1.2F);
			}
		}
		// After a flick, the model tilts about z by tiltSpeed until fallStopped; after that it
		// spins and tips about x instead.
		if (snail.falling) {
			if (snail.fallStopped) {
				snail.transform.rotate(0.0F, 1.0F, 0.0F, snail.spinSpeed);
				snail.transform.rotate(1.0F, 0.0F, 0.0F, 1.0F);
			} else {
				snail.transform.rotate(0.0F, 0.0F, 1.0F, snail.tiltSpeed);
			}
		}
		modelBatch.render(snail);
		modelBatch.end();
		com.badlogic.gdx.Gdx.gl.glDisable(2884);
		com.badlogic.gdx.Gdx.gl.glDisable(2929);
		if (snail.spinning) {
			// project the snail onto the screen to place the dust around it
			snailProjectedY = camera3d.project(snail.position).b - snail.height * 32.0F;
			// Worked example: a projected value of 700 with a model height of 2 gives 700 - 64 =
			// 636. On a 1280-pixel screen that scales to 636 * 800 / 1280 = 397.5, and the shift
			// below brings it to 317.5.
			snailScreenY = snailProjectedY * (800.0F / screenHeight);
			// The extra downward shift grows with screen height: 15 below 800 pixels, 40 below
			// 1000, and 80 otherwise.
			if (screenHeight < 800.0F) {
				snailScreenY -= 15.0F;
			} else if (screenHeight < 1000.0F) {
				snailScreenY -= 40.0F;
			} else {
				snailScreenY -= 80.0F;
			}
		}
	}

	/**
	 * Draws the 2D props that go with the released snail. Before the holder breaks, that is the
	 * hand holding the snail. After it breaks, it is the broken holder, eight debris pieces, the
	 * board and, during the spin, the dust. It runs its own batch.b and batch.d pair with
	 * screenMatrix, because drawScene calls batch.d() before calling it.
	 */
	private void drawSnailProps(SnailActor actor) {
		batch.a(screenMatrix);
		batch.b();
		batch.h();
		if (!actor.falling) {
			if (!actor.dropped) {
				// holderY comes from the SnailActor, so this sprite moves with the holder drop
				// animation.
				batch.a(handWithSnail, snailX, actor.holderY, 122.5F, 159.5F, 127.6F, 98.0F, 1.0F, 1.0F, 130.0F, true);
			} else {
				batch.a(brokenHolder, snailX, actor.brokenY, 87.0F, 48.0F, 68.57143F, 125.0F, 1.0F, 1.0F,
						-actor.brokenAngle, false);
				batch.a(debrisPiece, 100.0F, actor.brokenY, 47.0F, 44.0F, 47.5F, 44.5F, 1.0F, 1.0F, -actor.debrisAngle,
						false);
				batch.a(debrisPiece, 400.0F, actor.brokenY, 47.0F, 44.0F, 47.5F, 44.5F, 1.0F, 1.0F, -actor.debrisAngle,
						false);
				batch.a(debrisPiece, actor.debrisLeftX, actor.debrisY, 47.0F, 44.0F, 47.5F, 44.5F, 1.0F, 1.0F,
						-actor.debrisAngle, false);
				batch.a(debrisPiece, actor.debrisLeftX, actor.debrisY + 40, 47.0F, 44.0F, 47.5F, 44.5F, 1.0F, 1.0F,
						actor.debrisAngle, false);
				batch.a(debrisPiece, actor.debrisLeftX, actor.debrisY + 90, 47.0F, 44.0F, 47.5F, 44.5F, 1.0F, 1.0F,
						-actor.debrisAngle, false);
				batch.a(debrisPiece, actor.debrisRightX, actor.debrisY, 47.0F, 44.0F, 47.5F, 44.5F, 1.0F, 1.0F,
						-actor.debrisAngle, false);
				batch.a(debrisPiece, actor.debrisRightX, actor.debrisY + 40, 47.0F, 44.0F, 47.5F, 44.5F, 1.0F, 1.0F,
						actor.debrisAngle, false);
				batch.a(debrisPiece, actor.debrisRightX, actor.debrisY + 90, 47.0F, 44.0F, 47.5F, 44.5F, 1.0F, 1.0F,
						-actor.debrisAngle, false);
				batch.a(baseBoard, boardX, boardY, 182.35294F, 93.75F);
				// The two near puffs, at snailScreenX and 42 units to its left, are drawn at 0.65
				// with the colour's r, g and b and scaled down by 1.1. The eight trailing puffs
				// use 0.35 at full size, each 5 units higher than the last on its side.
				if (actor.spinning) {
					batchColor = batch.e();
					batch.a(batchColor.r, batchColor.g, batchColor.b, 0.65F);
					currentDustFrame = dustAnimation.getKeyFrame(dustTime * 2.0F, true);
					batch.a(currentDustFrame, snailScreenX, snailScreenY, currentDustFrame.d() / 1.1F,
							currentDustFrame.e() / 1.1F);
					batch.a(currentDustFrame, snailScreenX - 42.0F, snailScreenY, currentDustFrame.d() / 1.1F,
							currentDustFrame.e() / 1.1F);
					batch.a(batchColor.r, batchColor.g, batchColor.b, 0.35F);
					batch.a(currentDustFrame, leftDust1, snailScreenY + 20.0F, currentDustFrame.d(),
							currentDustFrame.e());
					batch.a(currentDustFrame, leftDust2, snailScreenY + 25.0F, currentDustFrame.d(),
							currentDustFrame.e());
					batch.a(currentDustFrame, leftDust3, snailScreenY + 30.0F, currentDustFrame.d(),
							currentDustFrame.e());
					batch.a(currentDustFrame, leftDust4, snailScreenY + 35.0F, currentDustFrame.d(),
							currentDustFrame.e());
					batch.a(currentDustFrame, rightDust1, snailScreenY + 20.0F, currentDustFrame.d(),
							currentDustFrame.e());
					batch.a(currentDustFrame, rightDust2, snailScreenY + 25.0F, currentDustFrame.d(),
							currentDustFrame.e());
					batch.a(currentDustFrame, rightDust3, snailScreenY + 30.0F, currentDustFrame.d(),
							currentDustFrame.e());
					batch.a(currentDustFrame, rightDust4, snailScreenY + 35.0F, currentDustFrame.d(),
							currentDustFrame.e());
				}
			}
		}
		batch.d();
	}

	/**
	 * Positions the 3D camera at the snail's translation with the fixed values 6 and 2, derives
	 * its direction from the snail's x with 0 and -4 and the camera position, and then updates it.
	 * The projection that drawSnailModel uses later in the same frame therefore follows the snail
	 * sideways.
	 */
	private void aimCamera(SnailActor actor) {
		actor.transform.getTranslation(snailPosition);
		camera3d.position.a(snailPosition.a, 6.0F, 2.0F);
		camera3d.direction.a(snailPosition.a, 0.0F, -4.0F).c(camera3d.position).c();
		camera3d.update();
	}

	/**
	 * Fades the hint in and bobs its label. From 0.2 the alpha reaches 1 after 0.8 / 0.5 = 1.6 s
	 * and then snaps back. The label moves 80 units per second, truncated to int: at 60 fps a step
	 * up adds 1.33 and truncates to +1, while a step down from 250 gives 248.67, which truncates
	 * to 248, so the label sinks about twice as fast as it rises.
	 */
	private void updateHint(float delta) {
		if (hintAlpha < 1.0F) {
			hintAlpha += 0.5F * delta;
		}
		if (hintAlpha >= 1.0F) {
			hintAlpha = 0.2F;
		}
		// The label climbs to hintLabelTop, then sinks to 40 below it, and repeats.
		if (!hintMovingDown) {
			if (hintLabelY < hintLabelTop) {
				hintLabelY = (int) (hintLabelY + 80.0F * delta);
			} else {
				hintLabelY = hintLabelTop;
				hintMovingDown = true;
			}
		} else if (hintLabelY > hintLabelTop - 40) {
			hintLabelY = (int) (hintLabelY - 80.0F * delta);
		} else {
			hintLabelY = hintLabelTop - 40;
			hintMovingDown = false;
		}
	}

	/**
	 * Sweeps the hand along with tilt during the player's entry. It moves only when swipeDir
	 * points the right way, at slideSpeed per unit of swipeDir. Each arrival at x 0 counts a left
	 * swing, and each arrival at 152 ends a right swing. When both flags are true, the entry flags
	 * are cleared and released is set, which lets snail.update start.
	 */
	private void swingHand(float delta) {
		if (!swingLeftDone) {
			if (snailX > 0.0F) {
				snailX += swipeDir * slideSpeed * delta;
			} else {
				swingLeftDone = true;
				swingRightDone = false;
				slideSpeed = 2000.0F;
				swingCount++;
			}
		} else if (!swingRightDone) {
			if (snailX < 152.0F) {
				snailX += swipeDir * slideSpeed * delta;
			} else {
				swingRightDone = true;
				// After the third left swing the left flag stays set, so this right swing ends the
				// sequence.
				if (swingCount < 3) {
					swingLeftDone = false;
				}
			}
		}
		if (swingLeftDone && swingRightDone) {
			oppEntering = false;
			waitingTurn = false;
			swingLeftDone = false;
			swingRightDone = false;
			swingCount = 0;
			released = true;
		}
	}

	/**
	 * Puts most per-round fields back to their start values and builds a fresh snail and barrels.
	 * It leaves the turn flags, scores, health and gameRunning untouched, so callers set the next
	 * turn after calling it.
	 */
	private void resetRound() {
		hintMovingDown = false;
		backgroundX = 0;
		zooming = false;
		zoomingIn = false;
		zoomingOut = false;
		snailPicked = false;
		menuOpen = false;
		grabbedTop = false;
		fingerUp = true;
		boardX = 150.0F;
		boardY = 300.0F;
		snailX = 130.0F;
		dragX = 300.0F;
		dragY = 150.0F;
		handX = 300.0F;
		handY = 150.0F;
		snailAngle = 0.0F;
		handLean = 10.0F;
		badgeX = 150;
		ratingY = 300;
		badgeY = 300;
		spinSoundStopped = false;
		drumsSoundStopped = false;
		swingCount = 0;
		endStartTime = 0L;
		endElapsed = 0.0F;
		backPressTime = 0L;
		backPressElapsed = 0.0F;
		stoppedStartTime = 0L;
		stoppedElapsed = 0.0F;
		spinStartTime = 0L;
		spinElapsed = 0.0F;
		leftDust1 = -150.0F;
		leftDust2 = -180.0F;
		leftDust3 = -210.0F;
		leftDust4 = -240.0F;
		rightDust1 = 490.0F;
		rightDust2 = 520.0F;
		rightDust3 = 550.0F;
		rightDust4 = 580.0F;
		snailScreenY = -300.0F;
		released = false;
		swingLeftDone = false;
		swingRightDone = false;
		dragging = false;
		releasedHigh = false;
		finished = false;
		dropAdjusted = false;
		showingMeter = false;
		meterAnimating = false;
		meterFull = false;
		showingRating = false;
		starPlayed = false;
		snailLanded = false;
		flagged = false;
		snailStopped = false;
		oppHandY = 300.0F;
		oppHandRotation = -90.0F;
		oppSlidingIn = false;
		oppSlidOut = false;
		reverseAim = false;
		// Restores the opponent hand's slow rise speed for the next entry.
		launchSpeed = 90.0F;
		// The opponent's hand starts at x 145 or 300, chosen at random.
		if (random.nextInt(2) == 0) {
			oppHandX = 145.0F;
		} else {
			oppHandX = 300.0F;
		}
		oppFlicking = false;
		oppHandRising = false;
		hintAlpha = 0.0F;
		placeHint();
		createSnail();
		createBarrels();
	}

	/**
	 * Moves the eight dust puffs outward at 150 per second while the snail spins. A left puff past
	 * its limit (-150, -180, -210 or -240), or a right one past 490, 520, 550 or 580, jumps back
	 * to snailScreenX. Because the limits differ, the puffs of one side stay staggered.
	 */
	private void updateDust(float delta) {
		if (leftDust1 > -150.0F) {
			leftDust1 -= 150.0F * delta;
		} else {
			leftDust1 = snailScreenX;
		}
		if (leftDust2 > -180.0F) {
			leftDust2 -= 150.0F * delta;
		} else {
			leftDust2 = snailScreenX;
		}
		if (leftDust3 > -210.0F) {
			leftDust3 -= 150.0F * delta;
		} else {
			leftDust3 = snailScreenX;
		}
		if (leftDust4 > -240.0F) {
			leftDust4 -= 150.0F * delta;
		} else {
			leftDust4 = snailScreenX;
		}
		if (rightDust1 < 490.0F) {
			rightDust1 += 150.0F * delta;
		} else {
			rightDust1 = snailScreenX;
		}
		if (rightDust2 < 520.0F) {
			rightDust2 += 150.0F * delta;
		} else {
			rightDust2 = snailScreenX;
		}
		if (rightDust3 < 550.0F) {
			rightDust3 += 150.0F * delta;
		} else {
			rightDust3 = snailScreenX;
		}
		if (rightDust4 < 580.0F) {
			rightDust4 += 150.0F * delta;
		} else {
			rightDust4 = snailScreenX;
		}
	}

	/**
	 * Picks one of four hint spots at random. In every case the label starts 30 below its top, so
	 * updateHint first moves it up.
	 */
	private void placeHint() {
		switch (random.nextInt(4)) {
			case 0:
				hintX = 90.0F;
				hintY = 200.0F;
				hintLabelY = 230;
				hintLabelTop = 260;
				break;
			case 1:
				hintX = 90.0F;
				hintY = 450.0F;
				hintLabelY = 480;
				hintLabelTop = 510;
				break;
			case 2:
				hintX = 240.0F;
				hintY = 450.0F;
				hintLabelY = 480;
				hintLabelTop = 510;
				break;
			case 3:
				hintX = 240.0F;
				hintY = 200.0F;
				hintLabelY = 230;
				hintLabelTop = 260;
				break;
			default:
				break;
		}
	}

	/**
	 * Replaces the snail with a new instance at (0, -9.5, -5), tilted 35 degrees about x. Its
	 * constructor calls reset, so it starts in the dropping state.
	 */
	private void createSnail() {
		snail = new SnailActor(snailModel, 0.0F, -9.5F, -5.0F);
		snail.transform.rotate(0.0F, 0.0F, -1.0F, -0.5F);
		snail.transform.rotate(-1.0F, 0.0F, 0.0F, 35.0F);
	}

	/**
	 * The last constructor argument, 0 to 2, is the number SlidingTrap.triggeredSide is compared
	 * against when a snail is hit. The three layouts rotate 25, 35 and 45 through the lanes at x
	 * -2.8, 0 and 2.8.
	 */
	private void createBarrels() {
		// the three barrels start at a random order of distances
		switch (random.nextInt(3)) {
			case 0:
				{
					barrelA = new SlidingTrap(barrelModel, -2.8F, -2.0F, -45.0F, 0);
					barrelA.transform.rotate(0.0F, 0.0F, 1.0F, 90.0F);
					barrelB = new SlidingTrap(barrelModel, 0.0F, -2.0F, -25.0F, 1);
					barrelB.transform.rotate(0.0F, 0.0F, 1.0F, 90.0F);
					barrelC = new SlidingTrap(barrelModel, 2.8F, -2.0F, -35.0F, 2);
					barrelC.transform.rotate(0.0F, 0.0F, 1.0F, 90.0F);
					break;
				}
			case 1:
				{
					barrelA = new SlidingTrap(barrelModel, -2.8F, -2.0F, -25.0F, 0);
					barrelA.transform.rotate(0.0F, 0.0F, 1.0F, 90.0F);
					barrelB = new SlidingTrap(barrelModel, 0.0F, -2.0F, -35.0F, 1);
					barrelB.transform.rotate(0.0F, 0.0F, 1.0F, 90.0F);
					barrelC = new SlidingTrap(barrelModel, 2.8F, -2.0F, -45.0F, 2);
					barrelC.transform.rotate(0.0F, 0.0F, 1.0F, 90.0F);
					break;
				}
			case 2:
				{
					barrelA = new SlidingTrap(barrelModel, -2.8F, -2.0F, -35.0F, 0);
					barrelA.transform.rotate(0.0F, 0.0F, 1.0F, 90.0F);
					barrelB = new SlidingTrap(barrelModel, 0.0F, -2.0F, -45.0F, 1);
					barrelB.transform.rotate(0.0F, 0.0F, 1.0F, 90.0F);
					barrelC = new SlidingTrap(barrelModel, 2.8F, -2.0F, -25.0F, 2);
					barrelC.transform.rotate(0.0F, 0.0F, 1.0F, 90.0F);
					break;
				}
			default:
				break;
		}
	}

	/**
	 * Toggles the menu once per back press, with a 0.5 s guard. It is called every frame while the
	 * key is held: the first call toggles and stores the time, and after 0.5 s the time is
	 * cleared, so the next held frame toggles again. Holding the key therefore flips the menu
	 * about every half second.
	 */
	private void toggleMenu() {
		if (backPressTime == 0L) {
			backPressTime = TimeUtils.millis();
			menuOpen = !menuOpen;
			playSound(dropSound);
		}
		// ignore repeated back presses for half a second
		backPressElapsed = (TimeUtils.millis() - backPressTime) / 1000.0F;
		// Clears the guard so that the next call may toggle again.
		if (backPressElapsed >= 0.5F) {
			backPressTime = 0L;
			backPressElapsed = 0.0F;
		}
	}

	private void stopLoopSounds() {
		stopSpinSound();
		stopDrumsSound();
	}

	/**
	 * Mutes and stops the spin loop only when sound is on and the loop has not been stopped since
	 * it last started. With sound off the loop is left as it is.
	 */
	private void stopSpinSound() {
		if (soundOn && !spinSoundStopped) {
			spinSound.setVolume(0.0F);
			spinSound.stop();
			spinSoundStopped = true;
		}
	}

	private void stopDrumsSound() {
		if (soundOn && !drumsSoundStopped) {
			drumsSound.stop();
			drumsSoundStopped = true;
		}
	}

	/**
	 * Called once per frame while the snail spins. The zoom changes by a fixed 0.008 per call, not
	 * scaled by time, so going from 1 to 0.15 takes about 107 frames and the way back about the
	 * same, after which resetCamera ends the zoom.
	 */
	private void updateZoom() {
		if (zooming) {
			if (zoomingIn) {
				if (camera.zoom > 0.15F) {
					camera.zoom -= 0.008F;
				} else {
					camera.zoom = 0.15F;
					zoomingIn = false;
					zoomingOut = true;
				}
			} else if (zoomingOut) {
				if (camera.zoom < 1.0F) {
					camera.zoom += 0.008F;
				} else {
					resetCamera();
					zoomingOut = false;
				}
			}
		}
	}

	/**
	 * Builds a new camera rather than editing the old one, so the zoom and any translation are
	 * both cleared; it also ends zooming.
	 */
	private void resetCamera() {
		camera.zoom = 1.0F;
		zooming = false;
		camera = new com.badlogic.gdx.graphics.OrthographicCamera(480.0F, 800.0F);
		camera.translate(240.0F, 400.0F);
		camera.update();
	}

	/**
	 * Maps the first component of the unprojected fling velocity onto the 342-unit meter. For
	 * example, 1150 gives 1150 * 342 / 2300 = 171, and 2300 or more gives the full 342. It also
	 * empties meterLevel, so the fill animation starts from zero.
	 */
	private float computeMeterLevel() {
		meterLevel = 0.0F;
		float level = Math.abs(flingVelocity.a) * 342.0F / 2300.0F;
		return !(level > 342.0F) ? level : 342.0F;
	}

	/**
	 * Chooses the topple angle from the same fling component, scaled to 300. A component of 1380
	 * gives 180, which falls in 160..210 and selects 185. Below 160 the target is 80, 210..230
	 * gives 220, and above 230 gives 85. Only 185 and 220 count as a success when the snail comes
	 * to rest.
	 */
	private void chooseTargetAngle() {
		float strength = Math.abs(flingVelocity.a) * 300.0F / 2300.0F;
		if (strength < 160.0F) {
			snail.targetAngle = 80.0F;
		} else if (strength >= 160.0F && strength <= 210.0F) {
			snail.targetAngle = 185.0F;
		} else if (strength > 210.0F && strength <= 230.0F) {
			snail.targetAngle = 220.0F;
		} else if (strength > 230.0F) {
			snail.targetAngle = 85.0F;
		}
	}

	/**
	 * Picks the opponent's rating and flick threshold at random, one of six cases, before the
	 * opponent's spin starts. The returned value becomes aimThreshold. Cases 0 to 3 make the
	 * opponent flick once spinSpeed falls below 11, 10.5, 10 or 9.5, while cases 4 and 5 set
	 * reverseAim, so it flicks once spinSpeed rises above 14 or 16.
	 */
	private float chooseOppRating() {
		float threshold = 11.0F;
		ratingWord = ratingGreat;
		ratingBadge = badgeGreat;
		switch (random.nextInt(6)) {
			case 0:
				ratingWord = ratingOkay;
				ratingBadge = badgeGood;
				break;
			case 1:
				ratingWord = ratingGood;
				ratingBadge = badgeGood;
				threshold = 10.5F;
				break;
			case 2:
				ratingWord = ratingGreat;
				ratingBadge = badgeGreat;
				threshold = 10.0F;
				break;
			case 3:
				ratingWord = ratingGreat;
				ratingBadge = badgeGreat;
				threshold = 9.5F;
				break;
			case 4:
				reverseAim = true;
				ratingWord = ratingGood;
				ratingBadge = badgeGood;
				threshold = 14.0F;
				break;
			case 5:
				reverseAim = true;
				ratingWord = ratingBest;
				ratingBadge = badgeBest;
				threshold = 16.0F;
				break;
			default:
				break;
		}
		return threshold;
	}

	/**
	 * Points input back at the gesture detector whenever the screen is shown again.
	 */
	@Override
	public void show() {
		super.show();
		if (gestureDetector != null) {
			com.badlogic.gdx.Gdx.input.setInputProcessor(gestureDetector);
		}
	}

	/**
	 * Every sound here goes through soundOn, so the menu's sound button silences all effects.
	 */
	public void playSound(com.badlogic.gdx.audio.Sound sound) {
		if (soundOn) {
			sound.play(1.0F);
		}
	}

	public void playSound(com.badlogic.gdx.audio.Sound sound, float volume) {
		if (soundOn) {
			sound.play(volume);
		}
	}

	@Override
	public boolean longPress(float x, float y) {
		return false;
	}

	/**
	 * Handles drags on the player's turn only. During the entry the first touch must land near the
	 * hand to pick it up, and later pans move it. While the snail spins, the first pan after
	 * lifting the finger sets the anchor, and later pans mark a grab on the snail. With
	 * gameRunning false the drag goes to roundOverlay. It returns true on the player's turn unless
	 * the hand is still falling.
	 */
	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) {
		boolean handled = false;
		if (playerTurn) {
			panPoint = new com.badlogic.gdx.math.i(x, y, 0.0F);
			camera.unproject(panPoint);
			if (gameRunning) {
				if (zooming) {
					resetCamera();
				}
				// While the hand falls after a drop, the gesture is ignored and false is returned.
				if (snailLanded) {
					return handled;
				}
				if (waitingTurn) {
					if (!snailPicked) {
						// pick the snail up only when the touch starts near the hand
						if (panPoint.a >= handX - 100.0F && panPoint.a <= handX + 110.0F
								&& panPoint.b >= handY - 100.0F && panPoint.b <= handY + 110.0F) {
							// Example: with the hand at its rest point (300, 150), the pick box
							// spans x 200..410 and y 50..260.
							snailPicked = true;
							fingerUp = false;
							oppEntering = false;
							dragX = panPoint.a;
							dragY = panPoint.b;
							if (dragX < 70.0F) {
								dragX = 70.0F;
							}
							if (dragX > 422.0F) {
								dragX = 422.0F;
							}
						}
					} else {
						fingerUp = false;
						dragX = panPoint.a;
						dragY = panPoint.b;
						if (dragX < 70.0F) {
							dragX = 70.0F;
						}
						if (dragX > 422.0F) {
							dragX = 422.0F;
						}
						// The stretch sound plays only on pans whose integer dragY is a multiple
						// of 20, for example 140 but not 141.
						if ((int) dragY % 20 == 0) {
							playSound(stretchSound);
						}
					}
				} else if (dragging) {
					// On the first pan after the finger was lifted, the string start and the
					// snail's screen position are captured as the anchor.
					if (fingerUp) {
						stringX = panPoint.a;
						panStartX = snailScreenX;
						panStartY = snailScreenY;
					}
					fingerUp = false;
					dragX = panPoint.a;
					dragY = panPoint.b;
					// Example: with the snail at (210, 300), the grab zone is x 260..310 and y
					// 350..470, and a grab at y 427 or above counts as the top.
					if (dragX >= panStartX + 50.0F && dragX <= panStartX + 100.0F && dragY >= panStartY + 50.0F
							&& dragY <= panStartY + 170.0F) {
						snailGrabbed = true;
						if (dragY >= panStartY + 127.0F) {
							grabbedTop = true;
						}
					}
				}
			} else {
				roundOverlay.onTouchDragged(panPoint);
			}
			handled = true;
		}
		return handled;
	}

	/**
	 * Reads a flick on the player's turn. The fling velocity goes through camera.unproject before
	 * computeMeterLevel and chooseTargetAngle use it.
	 */
	@Override
	public boolean fling(float velocityX, float velocityY, int button) {
		boolean handled = false;
		if (playerTurn) {
			if (zooming) {
				resetCamera();
			}
			flingVelocity = new com.badlogic.gdx.math.i(velocityX, velocityY, 0.0F);
			camera.unproject(flingVelocity);
			// Any fling while dragging starts the meter animation, even without a grab. The flick
			// itself needs a fling that is more horizontal than vertical and a snail that was
			// grabbed.
			if (dragging) {
				meterAnimating = true;
				meterTarget = computeMeterLevel();
				playSound(slideSound);
				if (Math.abs(velocityX) > Math.abs(velocityY)) {
					// Direction rule: a rightward fling low on the snail flicks right, while one
					// high on it flicks left and shifts the background to its right half. A
					// leftward fling is the mirror image.
					if (velocityX > 0.0F) {
						if (snailGrabbed) {
							if (grabbedTop) {
								snail.flickRight = false;
								backgroundX = -480;
							} else {
								snail.flickRight = true;
							}
							grabbedTop = false;
							dragging = false;
							snailGrabbed = false;
							chooseTargetAngle();
							snail.flick();
						}
					} else if (velocityX < 0.0F && snailGrabbed) {
						if (grabbedTop) {
							snail.flickRight = true;
						} else {
							snail.flickRight = false;
							backgroundX = -480;
						}
						dragging = false;
						snailGrabbed = false;
						chooseTargetAngle();
						snail.flick();
					}
				}
			}
			handled = true;
		}
		return handled;
	}

	@Override
	public boolean touchDown(float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean pinch(com.badlogic.gdx.math.Vector2 initialFirst, com.badlogic.gdx.math.Vector2 initialSecond,
			com.badlogic.gdx.math.Vector2 first, com.badlogic.gdx.math.Vector2 second) {
		return false;
	}

	/**
	 * Advances one frame: barrels, snail, tilt-driven hand and snail movement, the opponent's
	 * dodge, touch and menu input, the back key, the player's drop, the opponent hand's entry, the
	 * pull string and meter, and finally the end-of-level transitions. The step is capped at 1/30
	 * s, so a 0.1 s hitch advances only 0.0333 s.
	 */
	@Override
	public void updateScene(float delta) {
		float step = Math.min(delta, 0.033333335F);
		// The barrels are updated before the snail each frame, using the snail's current sideways
		// offset.
		barrelA.update(snail, snailAngle, step);
		barrelB.update(snail, snailAngle, step);
		barrelC.update(snail, snailAngle, step);
		if (gameRunning) {
			if (!zooming && snail.spinning) {
				updateHint(step);
			}
			if (released || snail.inPlay) {
				snail.update(step);
			}
			if (playerTurn && !snail.hitByBarrel) {
				// tilting the device moves the hand and the snail
				swipeDir = -com.badlogic.gdx.Gdx.input.getAccelerometerX();
				if (oppEntering) {
					swingHand(step);
				} else {
					// After the entry, tilt moves the hand at 100 units per second per unit of
					// swipeDir.
					snailX += swipeDir * 100.0F * step;
				}
				if (snailX < -85.0F) {
					snailX = -85.0F;
				}
				if (snailX > 292.0F) {
					snailX = 292.0F;
				}
				handX = snailX + 159.0F;
				if (released || snail.inPlay) {
					// Once the snail is in play, tilt also steers it at 4 units per second per
					// unit of swipeDir, within plus or minus 2.8.
					snailAngle += swipeDir * 4.0F * step;
					if (snailAngle < -2.8F) {
						snailAngle = -2.8F;
					}
					if (snailAngle > 2.8F) {
						snailAngle = 2.8F;
					}
					if (snail.spinning) {
						dustTime += step;
						// Example: snailAngle -2.8 gives a dust centre of -2.8 * 43 + 210 = 89.6.
						snailScreenX = snailAngle * 43.0F + 240.0F - 30.0F;
						updateDust(step);
					}
				}
				// handLean grows at 100 per second toward 60 while the device tilts one way, and
				// eases back to 10 otherwise.
				if (swipeDir < 0.0F) {
					if (handLean < 60.0F) {
						handLean += 100.0F * step;
					} else {
						handLean = 60.0F;
					}
				} else if (handLean > 10.0F) {
					handLean -= 100.0F * step;
				} else {
					handLean = 10.0F;
				}
			} else {
				// the opponent's snail dodges the nearest barrel
				if (aiming && !snail.hitByBarrel) {
					// Barrel A inside the -17..-5 window on position.c, while the snail is left of
					// centre, sends the snail right toward 0. Barrel B inside the window, while
					// the snail is within plus or minus 1, sends it left toward -3.
					if (barrelA.position.c >= -17.0F && barrelA.position.c <= -5.0F && snailAngle < 0.0F) {
						rightSwing = true;
						leftSwing = false;
					} else if (barrelB.position.c >= -17.0F && barrelB.position.c <= -5.0F && snailAngle >= -1.0F
							&& snailAngle <= 1.0F) {
						leftSwing = true;
						rightSwing = false;
					}
					if (rightSwing) {
						if (snailAngle < 0.0F) {
							snailAngle += 4.0F * step;
						} else {
							snailAngle = 0.0F;
						}
					} else if (leftSwing) {
						if (snailAngle > -3.0F) {
							snailAngle -= 4.0F * step;
						} else {
							snailAngle = -3.0F;
						}
					}
				}
				if (snail.spinning) {
					dustTime += step;
					if (aiming) {
						snailScreenX = snailAngle * 43.0F + 240.0F - 30.0F;
					}
					updateDust(step);
				}
			}
		}
		if (com.badlogic.gdx.Gdx.input.isTouched()) {
			// newPress is true only on the first touched frame of a press.
			boolean newPress = !touchDown;
			touchDown = true;
			camera.unproject(touchPoint.a(com.badlogic.gdx.Gdx.input.getX(), com.badlogic.gdx.Gdx.input.getY(), 0.0F));
			if (gameRunning) {
				// The menu button toggles only on a new press, while resume and quit react on any
				// touched frame; the sound button also needs a new press.
				if (newPress && HitTest.contains(menuButton, touchPoint.a, touchPoint.b)) {
					playSound(dropSound);
					menuOpen = !menuOpen;
				}
				if (menuOpen) {
					if (HitTest.contains(resumeButton, touchPoint.a, touchPoint.b)) {
						playSound(dropSound);
						menuOpen = false;
					} else if (HitTest.contains(quitButton, touchPoint.a, touchPoint.b)) {
						// Quitting stops the loops, asks the listener for an ad, opens
						// HandSelectScreen and frees this screen's resources. drawScene checks
						// disposed, so nothing is drawn with the freed resources afterwards.
						playSound(dropSound);
						stopLoopSounds();
						listener.showInterstitialAd();
						game.setScreen(new HandSelectScreen(game));
						markDisposed();
					} else if (newPress && HitTest.contains(soundButton, touchPoint.a, touchPoint.b)) {
						playSound(dropSound);
						soundOn = !soundOn;
						if (!soundOn) {
							if (spinSound.isPlaying()) {
								spinSound.pause();
							}
							if (drumsSound.isPlaying()) {
								drumsSound.pause();
							}
						} else {
							// Turning sound back on resumes the spin loop only while the snail can
							// still be flicked and spins faster than 3. The drums resume only
							// while barrel A is moving out or returning.
							if (dragging && snail.spinSpeed > 3.0F && !spinSound.isPlaying()) {
								spinSound.play();
							}
							if ((barrelA.movingOut || barrelA.returning) && !drumsSound.isPlaying()) {
								drumsSound.play();
							}
						}
					}
				}
			} else {
				roundOverlay.onTouchDown(touchPoint);
			}
		} else {
			touchDown = false;
		}
		// back key
		if (com.badlogic.gdx.Gdx.input.isKeyPressed(4)) {
			toggleMenu();
		}
		if (gameRunning) {
			// After the player lets go, a high drop first eases handX 200 units toward the middle
			// at 700 per second; dropX 100 reaches 300 in about 0.29 s. The hand then falls at
			// 1200 per second to y 150. On arrival, a high drop starts the turn directly: the
			// snail is reset with its holder at 50 and reachedTop set, so updatePlayerTurn lands
			// it on the next update. A low drop only brings the hand back, and swingHand releases
			// the snail.
			if (playerTurn && fingerUp && waitingTurn) {
				if (releasedHigh) {
					if (dropX < 240.0F) {
						if (!dropAdjusted) {
							// handX is recomputed from snailX earlier in the same frame, so this
							// easing starts from that value on every frame.
							if (handX < dropX + 200.0F) {
								handX += 700.0F * step;
							} else {
								handX = dropX + 200.0F;
								dropAdjusted = true;
							}
						}
					} else if (dropX > 240.0F && !dropAdjusted) {
						if (handX > dropX - 200.0F) {
							handX -= 700.0F * step;
						} else {
							handX = dropX - 200.0F;
							dropAdjusted = true;
						}
					}
				}
				if (handY > 150.0F) {
					handY -= 1200.0F * step;
					snailLanded = true;
				} else {
					snailLanded = false;
					snailPicked = false;
					handY = 150.0F;
					if (releasedHigh) {
						handX = dropX;
						waitingTurn = false;
						oppEntering = false;
						released = true;
						swingCount = 0;
						snail.reset();
						snail.holderY = 50.0F;
						snail.reachedTop = true;
						snail.dropped = false;
					}
				}
			}
			// Opponent entry. The hand rises at 90 per second to 580 (mirrored hands) or 430,
			// while its rotation changes by a fixed amount per frame, then slides down at 450 per
			// second to 90. There the snail is reset with its holder at 50 and reachedTop set, so
			// updateOppTurn lands it at once. Example: a non-mirrored hand from 300 rises for
			// about 1.4 s and slides down for about 0.76 s.
			if (!playerTurn && oppTurn) {
				if (!oppSlidingIn) {
					if (oppHandFlipped && oppHandY < 580.0F || !oppHandFlipped && oppHandY < 430.0F) {
						oppHandY += launchSpeed * step;
						if (!oppHandFlipped) {
							if (oppHandRotation < -50.0F) {
								oppHandRotation += 0.3F;
							}
						} else if (oppHandRotation > -160.0F) {
							oppHandRotation -= 0.6F;
						}
					} else {
						oppSlidingIn = true;
						oppSlidOut = false;
						launchSpeed = 450.0F;
					}
				} else if (!oppSlidOut) {
					if (oppHandY > 90.0F) {
						oppHandY -= launchSpeed * step;
						if (!oppHandFlipped) {
							if (oppHandRotation > -150.0F) {
								oppHandRotation -= 1.5F;
							}
						} else if (oppHandRotation < -100.0F) {
							oppHandRotation += 1.0F;
						}
					} else {
						oppSlidOut = true;
						oppTurn = false;
						released = true;
						oppHandRising = true;
						snail.reset();
						snail.holderY = 50.0F;
						snail.reachedTop = true;
						snail.dropped = false;
						oppHandX -= 140.0F;
						oppHandY = 280.0F;
					}
				}
			}
			// The loose end of the string trails dragX at 100 per second, moving only from the
			// side given by the flick direction.
			if (playerTurn && dragging && !fingerUp) {
				if (snail.flickRight) {
					if (stringX > dragX) {
						stringX -= 100.0F * step;
					}
				} else if (stringX < dragX) {
					stringX += 100.0F * step;
				}
			}
			// Meter animation: the fill climbs at 500 per second to 20 past meterTarget, then
			// sinks at 100 per second onto it. Example: a target of 171 reaches 191 in about 0.38
			// s and settles after another 0.2 s.
			if (showingMeter && meterAnimating) {
				if (!meterFull) {
					if (meterLevel < meterTarget + 20.0F) {
						meterLevel += 500.0F * step;
					} else {
						meterFull = true;
					}
				} else if (meterLevel > meterTarget) {
					meterLevel -= 100.0F * step;
				} else {
					meterLevel = meterTarget;
					meterFull = false;
					meterAnimating = false;
				}
			}
		} else {
			roundOverlay.update(step, listener);
		}
		// End of level: the banner descends, and 1.5 s later the result is recorded and flushed
		// and GameScreen replaces this screen. endStartTime is the same field SnailActor uses for
		// its rating timer.
		if (playerWon) {
			if (bannerY > 500) {
				bannerY = (int) (bannerY - 500.0F * step);
			} else {
				if (endStartTime == 0L) {
					endStartTime = TimeUtils.millis();
				}
				endElapsed = (TimeUtils.millis() - endStartTime) / 1000.0F;
				if (endElapsed >= 1.5F) {
					// Preferences.getInteger without a default returns 0, so each counter starts
					// from 0.
					prefs.putBoolean("oppLost", true);
					prefs.putInteger("playerWins", prefs.getInteger("playerWins") + 1);
					if (playerHand.equals("kubolor")) {
						prefs.putInteger("kubolorWins", prefs.getInteger("kubolorWins") + 1);
					} else if (playerHand.equals("odeneho")) {
						prefs.putInteger("odenehoWins", prefs.getInteger("odenehoWins") + 1);
					} else if (playerHand.equals("dadaba")) {
						prefs.putInteger("dadabaWins", prefs.getInteger("dadabaWins") + 1);
					} else if (playerHand.equals("opeimu")) {
						prefs.putInteger("opeimuWins", prefs.getInteger("opeimuWins") + 1);
					} else if (playerHand.equals("oldSoldier")) {
						prefs.putInteger("oldSoldierWins", prefs.getInteger("oldSoldierWins") + 1);
					}
					prefs.flush();
					game.setScreen(new GameScreen(game));
					markDisposed();
				}
			}
		} else if (playerLost) {
			if (bannerY > 500) {
				bannerY = (int) (bannerY - 500.0F * step);
			} else {
				if (endStartTime == 0L) {
					endStartTime = TimeUtils.millis();
				}
				endElapsed = (TimeUtils.millis() - endStartTime) / 1000.0F;
				if (endElapsed >= 1.5F) {
					prefs.putBoolean("playerLost", true);
					// The opponent's win key is built from oppName after any truncation in the
					// constructor.
					prefs.putInteger(oppName + "Wins", prefs.getInteger(oppName + "Wins", 0) + 1);
					if (playerHand.equals("kubolor")) {
						prefs.putInteger("kubolorLosses", prefs.getInteger("kubolorLosses") + 1);
					} else if (playerHand.equals("odeneho")) {
						prefs.putInteger("odenehoLosses", prefs.getInteger("odenehoLosses") + 1);
					} else if (playerHand.equals("dadaba")) {
						prefs.putInteger("dadabaLosses", prefs.getInteger("dadabaLosses") + 1);
					} else if (playerHand.equals("opeimu")) {
						prefs.putInteger("opeimuLosses", prefs.getInteger("opeimuLosses") + 1);
					} else if (playerHand.equals("oldSoldier")) {
						prefs.putInteger("oldSoldierLosses", prefs.getInteger("oldSoldierLosses") + 1);
					}
					prefs.flush();
					game.setScreen(new GameScreen(game));
					markDisposed();
				}
			}
		}
		// The background slides to its right half at 500 per second, clamped at -480, before the
		// screen changes.
		if (leavingLevel) {
			if (backgroundX > -480) {
				backgroundX = (int) (backgroundX - 500.0F * step);
				if (backgroundX < -480) {
					backgroundX = -480;
				}
			} else {
				backgroundX = -480;
				// This GameScreen is the games.game5 class, not the screen.GameScreen opened after
				// a win or loss.
				game.setScreen(new com.melvetia.alikoto.games.game5.GameScreen(game));
				stopLoopSounds();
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

	/**
	 * Draws one frame unless disposed. The order is background and hint, then the hands; then,
	 * after batch.d(), the holder props, barrels and snail in 3D; then a second batch run for the
	 * rating, meter and string; and last the HUD, menu and result banner. While gameRunning is
	 * false, roundOverlay draws in place of the play field and the HUD stays on top.
	 */
	@Override
	public void drawScene(float delta) {
		if (!disposed) {
			com.badlogic.gdx.graphics.GL20 gl = com.badlogic.gdx.Gdx.gl;
			gl.glClear(16640);
			screenMatrix.setToOrtho2D(0.0F, 0.0F, 480.0F, 800.0F);
			// While zooming, the batch uses the zoomed world camera; otherwise it uses
			// screenMatrix.
			if (zooming) {
				batch.a(camera.combined);
				camera.update();
			} else {
				batch.a(screenMatrix);
			}
			batch.b();
			batch.h();
			batch.a(com.badlogic.gdx.graphics.Color.WHITE);
			if (leavingLevel) {
				batch.a(background, backgroundX, 0.0F, 960.0F, 800.0F);
			} else {
				batch.a(background, backgroundX, 0.0F, 960.0F, 800.0F);
				if (gameRunning) {
					if (!zooming && snail.spinning) {
						batchColor = batch.e();
						batch.a(batchColor.r, batchColor.g, batchColor.b, hintAlpha);
						batch.a(hintIcon, hintX, hintY, 41.538464F, 31.538464F);
						batch.a(hintLabel, hintX - 20.0F, hintLabelY, 78.666664F, 32.0F);
						batch.a(batchColor.r, batchColor.g, batchColor.b, 1.0F);
					}
					if (playerTurn) {
						if (oppEntering || waitingTurn) {
							// the hand is mirrored on the left half of the screen
							if (fingerUp) {
								if (handX < 240.0F) {
									// This draw uses the same texture area (208, 127, 245, 319) as
									// handWithSnail, passed with the boolean arguments that the
									// right-half draw below does not take.
									batch.a(items4Texture, handX - 70.0F, handY - 70.0F, 98.0F, 127.6F, 208, 127, 245,
											319, true, false);
								} else {
									batch.a(handWithSnail, handX - 70.0F, handY - 70.0F, 98.0F, 127.6F);
								}
							} else if (dragX < 240.0F) {
								// While a finger holds the hand, it is drawn at the drag point
								// instead of at handX and handY.
								batch.a(items4Texture, dragX - 70.0F, dragY - 70.0F, 98.0F, 127.6F, 208, 127, 245, 319,
										true, false);
							} else {
								batch.a(handWithSnail, dragX - 70.0F, dragY - 70.0F, 98.0F, 127.6F);
							}
						}
					} else if (oppTurn) {
						// Above y 220 the opponent shows its spinner hand, rotated by
						// oppHandRotation; lower down it shows the snail held in its hand.
						if (oppHandY > 220.0F) {
							batch.a(oppSpinnerHand, oppHandX - 140.0F, oppHandY + 100.0F, oppSpinnerHand.d() / 2.0F,
									0.0F, oppSpinnerHand.e() / 1.9F, oppSpinnerHand.d() / 1.9F, 1.0F, 1.0F,
									oppHandRotation, false);
						} else {
							batch.a(handWithSnail, oppHandX - 80.0F, oppHandY + 100.0F, 112.0F, 0.0F, 89.5F, 84.0F,
									1.0F, 1.0F, -70.0F, false);
							// oppHand is also drawn elsewhere, so each call on it before drawing a
							// mirrored hand is repeated afterwards.
							if (oppHandFlipped) {
								oppHand.a(true, false);
							}
							batch.a(oppHand, oppHandX - 140.0F, 280.0F, oppHand.d() / 2.2F, oppHand.e() / 2.2F);
							if (oppHandFlipped) {
								oppHand.a(true, false);
							}
						}
					} else if (released || oppFlicking) {
						// After the opponent's release, the hand follows snailScreenX until the
						// flick, the flick hand is shown while it moves away, and once the snail
						// rests a mirrored opponent shows its flat hand during the rating.
						if (!oppFlicking) {
							if (oppHandFlipped) {
								oppHand.a(true, false);
							}
							batch.a(oppHand, snailScreenX, oppHandY, oppHand.d() / 2.2F, oppHand.e() / 2.2F);
							if (oppHandFlipped) {
								oppHand.a(true, false);
							}
						} else if (!finished) {
							oppFlickHand.a(true, false);
							batch.a(oppFlickHand, oppHandX, oppHandY, oppFlickHand.d() / 2.2F,
									oppFlickHand.e() / 2.2F);
							oppFlickHand.a(true, false);
						} else if (oppHandFlipped) {
							if (showingRating) {
								batch.a(oppHandFlat, oppHandX - 10.0F, oppHandY + 10.0F, 123.0F, 91.5F);
							} else {
								if (oppHandFlipped) {
									oppHand.a(true, false);
								}
								batch.a(oppHand, oppHandX, oppHandY, oppHand.d() / 2.2F, oppHand.e() / 2.2F);
								if (oppHandFlipped) {
									oppHand.a(true, false);
								}
							}
						} else {
							if (oppHandFlipped) {
								oppHand.a(true, false);
							}
							batch.a(oppHand, oppHandX, oppHandY, oppHand.d() / 2.2F, oppHand.e() / 2.2F);
							if (oppHandFlipped) {
								oppHand.a(true, false);
							}
						}
					}
					// The sprite run ends here because the 3D passes come next.
					batch.d();
					if (released) {
						drawSnailProps(snail);
					}
					// The barrels are drawn before the snail, and the snail only once it is in
					// play.
					barrelA.render(gl, modelBatch, camera3d);
					barrelB.render(gl, modelBatch, camera3d);
					barrelC.render(gl, modelBatch, camera3d);
					if (snail.inPlay) {
						drawSnailModel(gl, delta);
					}
					batch.b();
					batch.h();
					batch.a(com.badlogic.gdx.graphics.Color.WHITE);
					if (showingRating) {
						batch.a(ratingWord, 150.0F, ratingY, ratingWord.d() / 1.4F, ratingWord.e() / 1.4F);
						batch.a(ratingBadge, badgeX, badgeY, ratingBadge.d() / 1.5F, ratingBadge.e() / 1.5F);
					}
					// The meter fill height is meterLevel, which is at most 342 from
					// computeMeterLevel plus the 20-unit overshoot.
					if (showingMeter) {
						batch.a(meterFrame, 12.0F, 165.0F, 14.0F, 348.0F);
						batch.a(meterFill, 13.0F, 166.0F, 11.0F, meterLevel);
						batch.a(meterMark, 0.0F, 342.0F, 36.0F, 4.0F);
					}
					if (playerTurn && dragging && !fingerUp) {
						if (snail.flickRight) {
							// The string length is the gap between stringX and dragX plus 10,
							// measured in the direction of the flick.
							batch.a(pullString, stringX - 10.0F, dragY, stringX - dragX + 10.0F, 41.0F);
						} else {
							batch.a(pullString, stringX - 10.0F, dragY, dragX - stringX + 10.0F, 41.0F);
						}
					}
				} else {
					roundOverlay.render(batch);
				}
				// The HUD is drawn in both the running and the overlay states.
				batch.a(topBar, 0.0F, 695.0F, 480.0F, 106.0F);
				batch.a(playerHandIcon, 40.0F, 755.0F, playerHandIcon.d() / 7.0F, playerHandIcon.e() / 7.0F);
				batch.a(avatarFrame, 402.0F, 704.0F, 70.0F, 72.0F);
				batch.a(oppAvatar, 404.0F, 704.0F, 70.0F, 71.0F);
				oppHandIcon.a(true, false);
				batch.a(oppHandIcon, 375.0F, 757.0F, oppHandIcon.d() / 6.0F, oppHandIcon.e() / 6.0F);
				oppHandIcon.a(true, false);
				smallFont.draw(batch, playerName, 98.0F, 765.0F);
				smallFont.draw(batch, oppName, 293.0F, 765.0F);
				whiteFont.draw(batch, "" + playerScore, 100.0F, 737.0F);
				whiteFont.draw(batch, "" + oppScore, 350.0F, 737.0F);
				// A prize is drawn only when it has 4 or 5 digits, which the constructor turned
				// into 5 or 6 characters; other lengths show no prize.
				if (prizeText.length() == 5) {
					largeFont.draw(batch, "" + prizeText, 172.0F, 735.0F);
					batch.a(currencyIcon, 251.0F, 708.0F, 53.68421F, 37.36842F);
				} else if (prizeText.length() == 6) {
					largeFont.draw(batch, "" + prizeText, 160.0F, 735.0F);
					batch.a(currencyIcon, 260.0F, 708.0F, 53.68421F, 37.36842F);
				}
				batch.a(playerHealthFrame, 0.0F, 670.0F, 228.0F, 18.0F);
				// Each health bar is drawn with its health value as the width.
				batch.a(healthBar, 216.0F, 676.0F, playerHealth, 9.0F);
				batch.a(oppHealthFrame, 252.0F, 670.0F, 228.0F, 18.0F);
				batch.a(healthBar, 264.0F, 676.0F, oppHealth, 9.0F);
				if (menuOpen) {
					batch.a(menuPanel, 379.0F, 361.0F, 102.0F, 208.0F);
					if (!soundOn) {
						batch.a(soundOffIcon, 414.0F, 380.0F, 30.0F, 33.0F);
					}
				}
				if (playerWon) {
					batch.a(resultPanel, 140.0F, bannerY - 60, 205.0F, 143.0F);
					batch.a(winLabel, 164.0F, bannerY);
				} else if (playerLost) {
					batch.a(resultPanel, 115.0F, bannerY - 80, 250.0F, 180.0F);
					batch.a(loseLabel, 140.0F, bannerY);
				}
			}
			batch.d();
		}
	}

	/**
	 * Returns false only when it is not the player's turn. Letting go of a picked hand sets
	 * oppEntering so that updateScene runs swingHand, records dropX, and marks a high drop at y
	 * 500 or above. Letting go while dragging only sets fingerUp, so the next pan sets a new
	 * anchor. With gameRunning false the release goes to roundOverlay.
	 */
	@Override
	public boolean panStop(float x, float y, int pointer, int button) {
		boolean handled = true;
		if (!playerTurn) {
			handled = false;
		} else if (gameRunning) {
			if (waitingTurn && snailPicked) {
				fingerUp = true;
				oppEntering = true;
				handX = dragX;
				handY = dragY;
				dropX = handX;
				if (dragY >= 500.0F) {
					releasedHigh = true;
				}
				playSound(dragFallSound, 0.3F);
			} else if (dragging) {
				fingerUp = true;
			}
		} else {
			roundOverlay.onTouchUp();
		}
		return handled;
	}

	/**
	 * Sets disposed first so that drawScene stops drawing, then frees the sounds, textures, fonts,
	 * models, both batches and roundOverlay. Each exit path in updateScene calls it right after
	 * setScreen.
	 */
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
		drumsSound.dispose();
		starSound.dispose();
		items4Texture.dispose();
		items2Texture.dispose();
		items8Texture.dispose();
		items5Texture.dispose();
		items9Texture.dispose();
		items10Texture.dispose();
		items1Texture.dispose();
		stoneHoldersTexture.dispose();
		levelsLogosTexture.dispose();
		oldSoldierTexture.dispose();
		whiteFont.dispose();
		largeFont.dispose();
		niceObroniTexture.dispose();
		dadabaTexture.dispose();
		spinnersTexture.dispose();
		dropSoundAlt.dispose();
		whistleSound.dispose();
		barrelModel.dispose();
		smallFont.dispose();
		batch.c();
		modelBatch.dispose();
		snailModel.dispose();
		snailTexture.dispose();
		barrelTexture.dispose();
		ohSound.dispose();
		roundOverlay.dispose();
	}

	/**
	 * The 3D snail and its per-turn state: the holder drop, the rise, the wobbling spin, the fall
	 * after a flick, and the finish. updatePlayerTurn and updateOppTurn drive the same flags
	 * through the outer screen's fields, and reset restores the start state.
	 */
	class SnailActor extends com.badlogic.gdx.graphics.g3d.ModelInstance {
		public boolean rising;
		public boolean spinning;
		public boolean fallStopped;
		public boolean wobbling;
		public boolean falling;
		public float holderY;
		/**
		 * Topple angle chosen by chooseTargetAngle: 185 and 220 count as a success, 80 and 85 as a
		 * miss.
		 */
		public float targetAngle;
		/**
		 * spinSpeed at which the opponent flicks, taken from chooseOppRating.
		 */
		public float aimThreshold;
		public boolean launched;
		public boolean reachedTop;
		public boolean dropped;
		public boolean inPlay;
		public boolean flickRight;
		public boolean lifted;
		public boolean willFall;
		public boolean passedAngle;
		public boolean ready;
		public boolean hitByBarrel;
		float brokenAngle;
		public int debrisLeftX;
		public int debrisRightX;
		public int debrisY;
		public int brokenY;
		public int debrisAngle;
		public int bounceCount;
		float elapsed;
		/**
		 * Degrees per drawn frame about the vertical axis while wobbling. It rises by spinAccel
		 * per second up to maxSpinSpeed and then falls.
		 */
		public float spinSpeed;
		public float tiltSpeed;
		public float spinAccel;
		public float tiltAccel;
		public float maxSpinSpeed;
		public float dropSpeed;
		public boolean dropping;
		public com.badlogic.gdx.math.i position;
		public float width;
		public float height;
		com.badlogic.gdx.math.Quaternion rotation;

		/**
		 * reset runs first to set the turn state; it does not use position, which is created after
		 * it. Width and height come from the model's bounding box, and height sets the dust offset
		 * in drawSnailModel.
		 */
		public SnailActor(Model model, float x, float y, float z) {
			super(model, x, y, z);
			reset();
			position = new com.badlogic.gdx.math.i();
			width = model.calculateBoundingBox(new com.badlogic.gdx.math.collision.BoundingBox()).getWidth();
			height = model.calculateBoundingBox(new com.badlogic.gdx.math.collision.BoundingBox()).getHeight();
			rotation = new com.badlogic.gdx.math.Quaternion();
		}

		/**
		 * Player-turn update. The barrel-hit check runs first, then the drop or the rise advances,
		 * then one of spinning, falling, finished or snailStopped. The wobble and debris steps run
		 * last on every call.
		 */
		private void updatePlayerTurn(float delta) {
			transform.getTranslation(position);
			if (GameScreen3.this.snail.hitByBarrel) {
				GameScreen3.this.stopLoopSounds();
				// Each clause is false only when it names the barrel that hit the snail and that
				// barrel's z is still below 0. Once the hitting barrel reaches z 0, the round is
				// reset and the turn passes. A triggeredSide outside 0 to 2 passes the turn at once.
				if ((SlidingTrap.triggeredSide != 0 || !(GameScreen3.this.barrelA.position.c < 0.0F))
						&& (SlidingTrap.triggeredSide != 1 || !(GameScreen3.this.barrelB.position.c < 0.0F))
						&& (SlidingTrap.triggeredSide != 2 || !(GameScreen3.this.barrelC.position.c < 0.0F))) {
					GameScreen3.this.resetRound();
					reset();
					GameScreen3.this.resetCamera();
					GameScreen3.aiming = false;
					GameScreen3.playerTurn = false;
					GameScreen3.this.oppTurn = true;
					hitByBarrel = false;
					return;
				}
				// the snail is carried along by the barrel that hit it
				SlidingTrap.speed = 5.0F;
				// While the snail follows the hitting barrel, it is lowered 0.1 per call, with
				// snailAngle as its x.
				if (SlidingTrap.triggeredSide == 0) {
					transform.setTranslation(GameScreen3.this.snailAngle, position.b - 0.1F, GameScreen3.this.barrelA.position.c);
				} else if (SlidingTrap.triggeredSide == 1) {
					transform.setTranslation(GameScreen3.this.snailAngle, position.b - 0.1F, GameScreen3.this.barrelB.position.c);
				} else if (SlidingTrap.triggeredSide == 2) {
					transform.setTranslation(GameScreen3.this.snailAngle, position.b - 0.1F, GameScreen3.this.barrelC.position.c);
				}
			}
			// Holder drop. From the reset height of 120, the holder rises at 1200 per second to
			// 650 (about 0.44 s) and then falls to 50 (0.5 s). Landing starts the wobble and the
			// rise, adds 2 to the score and to the saved "score", and gives a 1 in 2 chance of
			// willFall. A high drop arrives with reachedTop set and holderY at 50, so it lands at
			// once.
			if (this.dropping) {
				if (!reachedTop) {
					if (holderY < 650.0F) {
						holderY += dropSpeed * delta;
					} else {
						reachedTop = true;
						dropped = false;
					}
				} else if (!dropped) {
					if (holderY > 50.0F) {
						holderY -= dropSpeed * delta;
					} else {
						wobbling = true;
						rising = true;
						reachedTop = false;
						dropped = true;
						inPlay = true;
						this.dropping = false;
						dropSpeed = 4.5F;
						GameScreen3.this.playSound(GameScreen3.crashSound);
						if (GameScreen3.this.random.nextInt(2) == 0) {
							willFall = true;
						}
						GameScreen3.playerScore += 2;
						GameScreen3.this.prefs.putInteger("score", GameScreen3.this.prefs.getInteger("score", 0) + 2)
								.flush();
					}
				}
			} else if (rising) {
				// Rise: the model climbs at 15 per second until its height reaches 8, then sinks
				// to -3.5, where spinning starts. At that point the loops begin if sound is on,
				// the barrels move out, the zoom-in starts, the meter appears and the player may
				// grab the snail.
				if (!reachedTop) {
					if (position.b < 8.0F) {
						transform.translate(0.0F, 15.0F * delta, 0.0F);
					} else {
						reachedTop = true;
					}
				} else if (position.b > -3.5F) {
					transform.translate(0.0F, -15.0F * delta, 0.0F);
				} else {
					rising = false;
					spinning = true;
					if (GameScreen3.soundOn) {
						GameScreen3.drumsSound.setLooping(true);
						GameScreen3.drumsSound.play();
						GameScreen3.this.drumsSoundStopped = false;
					}
					GameScreen3.this.barrelA.movingOut = true;
					GameScreen3.this.barrelB.movingOut = true;
					GameScreen3.this.barrelC.movingOut = true;
					GameScreen3.this.zooming = true;
					GameScreen3.this.zoomingIn = true;
					GameScreen3.this.dragging = true;
					GameScreen3.this.fingerUp = true;
					GameScreen3.this.showingMeter = true;
					GameScreen3.this.meterLevel = 0.0F;
					if (GameScreen3.soundOn) {
						GameScreen3.spinSound.setVolume(0.5F);
						GameScreen3.spinSound.setLooping(true);
						GameScreen3.spinSound.play();
						GameScreen3.this.spinSoundStopped = false;
					}
				}
			}
			// The spin ends when spinSpeed drops below 3. Example: from 11 it climbs at 1.4 per
			// second to 17.6 in about 4.7 s, then falls at the same rate and crosses 3 about 10.4
			// s later. The snail then sinks toward -5, the loops and barrels stop, and it either
			// tips past 80 and snaps over (willFall) or rights itself below 8. Either way,
			// snailStopped ends the turn.
			if (spinning) {
				GameScreen3.this.updateZoom();
				// spinSpeed is pinned at 1 on every call here; the wobble step at the end still
				// applies after it.
				if (spinSpeed < 3.0F) {
					spinSpeed = 1.0F;
					GameScreen3.this.stopSpinSound();
					if (position.b > -5.0F) {
						transform.translate(0.0F, -6.0F * delta, 0.0F);
					}
					GameScreen3.this.stopDrumsSound();
					SlidingTrap.speed = 0.0F;
					if (willFall) {
						if (transform.getRotation(rotation).getAngleAround(com.badlogic.gdx.math.i.d) < 80.0F) {
							transform.rotate(1.0F, 0.0F, 0.0F, 2.0F * delta);
						} else {
							transform.rotate(1.0F, 0.0F, 0.0F, 50.0F);
							wobbling = false;
							spinning = false;
							GameScreen3.this.dragging = false;
							GameScreen3.this.playSound(GameScreen3.this.dropSoundAlt);
							GameScreen3.this.snailStopped = true;
						}
					} else if (transform.getRotation(rotation).getAngleAround(com.badlogic.gdx.math.i.d) > 8.0F) {
						transform.rotate(1.0F, 0.0F, 0.0F, 2.0F * delta);
					} else {
						transform.rotate(1.0F, 0.0F, 0.0F, -50.0F);
						wobbling = false;
						spinning = false;
						GameScreen3.this.dragging = false;
						GameScreen3.this.playSound(GameScreen3.this.dropSoundAlt);
						GameScreen3.this.snailStopped = true;
					}
				}
			} else if (falling) {
				// Fall after a flick. A 3 s timeout stops the tilt even if the angle test has not
				// fired yet.
				if (!fallStopped) {
					if (GameScreen3.this.spinStartTime == 0L) {
						GameScreen3.this.spinStartTime = TimeUtils.millis();
					}
					GameScreen3.this.spinElapsed = (TimeUtils.millis() - GameScreen3.this.spinStartTime) / 1000.0F;
					if (GameScreen3.this.spinElapsed >= 3.0F) {
						fallStopped = true;
						tiltSpeed = 0.0F;
						if (targetAngle == 185.0F || targetAngle == 220.0F) {
							GameScreen3.this.playSound(GameScreen3.this.hitSound);
						}
					}
					// Right flick: the snail slides toward +2.5 at 10 per second and the
					// background toward its right half at 200 per second. For target 85 the tilt
					// has to pass 85 and come back to it before it stops; other targets stop on
					// reaching the angle, with the hit sound for 185 and 220.
					if (flickRight) {
						if (GameScreen3.this.snailAngle < 2.5F) {
							GameScreen3.this.snailAngle += 10.0F * delta;
						}
						if (GameScreen3.this.backgroundX > -480) {
							GameScreen3.this.backgroundX = (int) (GameScreen3.this.backgroundX - 200.0F * delta);
						}
						if (GameScreen3.this.backgroundX < -480) {
							GameScreen3.this.backgroundX = -480;
						}
						if (targetAngle == 85.0F) {
							tiltSpeed += tiltAccel * delta;
							if (!passedAngle && transform.getRotation(rotation).getAngleAround(com.badlogic.gdx.math.i.f) >= targetAngle) {
								passedAngle = true;
							} else if (passedAngle && transform.getRotation(rotation).getAngleAround(com.badlogic.gdx.math.i.f) <= targetAngle) {
								fallStopped = true;
								tiltSpeed = 0.0F;
								passedAngle = false;
							}
						} else {
							if (transform.getRotation(rotation).getAngleAround(com.badlogic.gdx.math.i.f) < targetAngle) {
								tiltSpeed += tiltAccel * delta;
							}
							if (transform.getRotation(rotation).getAngleAround(com.badlogic.gdx.math.i.f) >= targetAngle) {
								fallStopped = true;
								tiltSpeed = 0.0F;
								if (targetAngle == 185.0F || targetAngle == 220.0F) {
									GameScreen3.this.playSound(GameScreen3.this.hitSound);
								}
							}
						}
					} else {
						// Left flick, mirrored: the snail moves toward -2.5, the background toward
						// 0, and tiltSpeed decreases. 220 uses the pass-and-return test at 140 and
						// 85 the same test at 85; other targets stop once the angle exceeds them.
						if (GameScreen3.this.snailAngle > -2.5F) {
							GameScreen3.this.snailAngle -= 10.0F * delta;
						}
						if (GameScreen3.this.backgroundX < 0) {
							GameScreen3.this.backgroundX = (int) (GameScreen3.this.backgroundX + 200.0F * delta);
						}
						if (GameScreen3.this.backgroundX > 0) {
							GameScreen3.this.backgroundX = 0;
						}
						tiltSpeed -= tiltAccel * delta;
						if (targetAngle == 220.0F) {
							if (!passedAngle && transform.getRotation(rotation).getAngleAround(com.badlogic.gdx.math.i.f) >= 140.0F) {
								passedAngle = true;
							} else if (passedAngle && transform.getRotation(rotation).getAngleAround(com.badlogic.gdx.math.i.f) <= 140.0F) {
								fallStopped = true;
								tiltSpeed = 0.0F;
								GameScreen3.this.playSound(GameScreen3.this.hitSound);
								passedAngle = false;
							}
						} else if (targetAngle == 85.0F) {
							if (!passedAngle && transform.getRotation(rotation).getAngleAround(com.badlogic.gdx.math.i.f) >= targetAngle) {
								passedAngle = true;
							} else if (passedAngle && transform.getRotation(rotation).getAngleAround(com.badlogic.gdx.math.i.f) <= targetAngle) {
								fallStopped = true;
								tiltSpeed = 0.0F;
								passedAngle = false;
							}
						} else if (transform.getRotation(rotation).getAngleAround(com.badlogic.gdx.math.i.f) > targetAngle) {
							fallStopped = true;
							tiltSpeed = 0.0F;
						}
					}
					// For successful targets the snail lifts at 7 per second until its height
					// reaches -0.6 (or -0.1 for 220), then sinks at 3.5 per second toward -6.
					if (targetAngle == 185.0F || targetAngle == 220.0F) {
						if (!lifted) {
							if (targetAngle != 220.0F && position.b < -0.6F
									|| targetAngle == 220.0F && position.b < -0.1F) {
								transform.translate(0.0F, 7.0F * delta, 0.0F);
							} else {
								lifted = true;
							}
						} else if (position.b > -6.0F) {
							transform.translate(0.0F, -3.5F * delta, 0.0F);
						}
					}
				} else if (spinSpeed < 7.0F) {
					// Once the tilt stops, spinSpeed climbs 0.08 per call to 7 (75 calls from 1).
					// The snail then sinks at 3 per second to -6 and takes its final pose.
					spinSpeed = (float) (spinSpeed + 0.08);
				} else if (position.b > -6.0F) {
					transform.translate(0.0F, -3.0F * delta, 0.0F);
				} else {
					// the snail has come to rest: set its final pose
					if (flickRight) {
						if (targetAngle != 185.0F && targetAngle != 220.0F) {
							if (targetAngle == 85.0F) {
								transform.setToRotation(0.0F, 0.0F, 1.0F, -targetAngle);
							} else {
								transform.setToRotation(0.0F, 0.0F, 1.0F, targetAngle);
							}
						} else {
							transform.setToRotation(0.0F, 0.0F, 1.0F, 185.0F);
						}
					} else if (targetAngle == 80.0F) {
						transform.setToRotation(0.0F, 0.0F, 1.0F, -targetAngle);
					} else if (targetAngle == 220.0F) {
						transform.setToRotation(0.0F, 0.0F, 1.0F, 185.0F);
					} else {
						transform.setToRotation(0.0F, 0.0F, 1.0F, targetAngle);
					}
					transform.rotate(1.0F, 0.0F, 0.0F, 15.0F);
					transform.setTranslation(0.0F, -6.0F, position.c);
					spinSpeed = 0.0F;
					fallStopped = false;
					falling = false;
					GameScreen3.this.finished = true;
					GameScreen3.this.stopDrumsSound();
					SlidingTrap.speed = 0.0F;
					GameScreen3.this.playSound(GameScreen3.toppleSound);
					if (targetAngle != 185.0F && targetAngle != 220.0F) {
						GameScreen3.this.playSound(GameScreen3.this.ohSound, 0.8F);
					} else {
						GameScreen3.this.showingRating = true;
						GameScreen3.this.playSound(GameScreen3.this.applauseSound, 0.2F);
						GameScreen3.playerScore += 5;
						GameScreen3.this.prefs.putInteger("score", GameScreen3.this.prefs.getInteger("score", 0) + 5)
								.flush();
					}
				}
			} else if (GameScreen3.this.finished) {
				// Finish: the badge drifts up and to the right at 150 per second while the rating
				// rises at 500 per second to 500. A miss then passes the turn at once. A success
				// plays the star sound once, hides the rating after 2 s, and after 2.5 s resets
				// the round and the overlay and clears gameRunning.
				if (GameScreen3.this.badgeX < 500) {
					GameScreen3.this.badgeX = (int) (GameScreen3.this.badgeX + 150.0F * delta);
				}
				if (GameScreen3.this.badgeY < 850) {
					GameScreen3.this.badgeY = (int) (GameScreen3.this.badgeY + 150.0F * delta);
				}
				if (GameScreen3.this.ratingY < 500) {
					GameScreen3.this.ratingY = (int) (GameScreen3.this.ratingY + 500.0F * delta);
				} else {
					GameScreen3.this.ratingY = 500;
					if (targetAngle != 185.0F && targetAngle != 220.0F) {
						GameScreen3.playerTurn = false;
						GameScreen3.this.resetRound();
						reset();
						GameScreen3.this.resetCamera();
						GameScreen3.aiming = false;
						GameScreen3.this.oppTurn = true;
					} else {
						if (!GameScreen3.this.starPlayed) {
							GameScreen3.this.playSound(GameScreen3.this.starSound);
							GameScreen3.this.starPlayed = true;
						}
						if (GameScreen3.this.endStartTime == 0L) {
							GameScreen3.this.endStartTime = TimeUtils.millis();
						}
						GameScreen3.this.endElapsed = (TimeUtils.millis() - GameScreen3.this.endStartTime) / 1000.0F;
						if (GameScreen3.this.endElapsed >= 2.0F && GameScreen3.this.endElapsed < 2.5F) {
							GameScreen3.this.showingRating = false;
						} else if (GameScreen3.this.endElapsed >= 2.5F) {
							GameScreen3.this.roundOverlay.reset();
							GameScreen3.this.resetRound();
							reset();
							GameScreen3.this.resetCamera();
							GameScreen3.aiming = false;
							GameScreen3.this.oppTurn = true;
							GameScreen3.gameRunning = false;
						}
					}
				}
			} else if (GameScreen3.this.snailStopped) {
				// After the snail stopped during the spin, the turn passes to the opponent 2 s
				// later.
				if (GameScreen3.this.stoppedStartTime == 0L) {
					GameScreen3.this.stoppedStartTime = TimeUtils.millis();
				}
				GameScreen3.this.stoppedElapsed = (TimeUtils.millis() - GameScreen3.this.stoppedStartTime) / 1000.0F;
				if (GameScreen3.this.stoppedElapsed >= 2.0F) {
					GameScreen3.playerTurn = false;
					GameScreen3.this.resetRound();
					reset();
					GameScreen3.this.resetCamera();
					GameScreen3.aiming = false;
					GameScreen3.this.oppTurn = true;
				}
			}
			// Wobble: spinAccel changes sign whenever spinSpeed is at or above maxSpinSpeed,
			// turning the climb into a decline.
			if (wobbling) {
				if (spinSpeed >= maxSpinSpeed) {
					spinAccel = -spinAccel;
				}
				spinSpeed += spinAccel * delta;
			}
			// While the snail rises or spins, the debris spreads at 250 per second up to its
			// limits, the angles change by a fixed amount per call, and the board drifts away.
			if (rising || spinning) {
				if (debrisLeftX < 600) {
					debrisLeftX = (int) (debrisLeftX + 250.0F * delta);
				}
				if (debrisRightX > -200) {
					debrisRightX = (int) (debrisRightX - 250.0F * delta);
				}
				if (brokenY < 900) {
					brokenY = (int) (brokenY + 250.0F * delta);
				}
				debrisAngle = (int) (debrisAngle + 10.0F);
				brokenAngle += -4.0F;
				if (GameScreen3.this.boardX < 500.0F) {
					GameScreen3.this.boardX = GameScreen3.this.boardX + 150.0F * delta;
				}
				if (GameScreen3.this.boardY < 850.0F) {
					GameScreen3.this.boardY = GameScreen3.this.boardY + 180.0F * delta;
				}
			}
		}

		/**
		 * Starts the fall from the player's grab. It releases the barrels at speed 1, stops the
		 * wobble, grades the flick, and resets the pose to a 15-degree tilt at height -4.5,
		 * keeping the z read back from the transform. Grading applies only to targets 185 and 220.
		 */
		private void flick() {
			SlidingTrap.speed = 1.0F;
			falling = true;
			GameScreen3.this.released = false;
			wobbling = false;
			spinning = false;
			// the rating depends on the spin speed at the moment of the flick
			if (targetAngle == 185.0F || targetAngle == 220.0F) {
				// While the spin is still speeding up, 12 grades Okay, 14 Good, 15.5 Great and
				// 16.5 Best, and below 11 the current rating is kept. While it slows, 16.5 grades
				// Good, 14 Great with tiltAccel 7, and 10 Best with tiltAccel 5.
				if (spinAccel > 0.0F) {
					if (spinSpeed >= 11.0F && spinSpeed <= 15.0F) {
						if (spinSpeed < 13.0F) {
							GameScreen3.this.ratingWord = GameScreen3.this.ratingOkay;
						} else {
							GameScreen3.this.ratingWord = GameScreen3.this.ratingGood;
						}
						GameScreen3.this.ratingBadge = GameScreen3.this.badgeGood;
					} else if (spinSpeed > 15.0F && spinSpeed <= 16.0F) {
						GameScreen3.this.ratingWord = GameScreen3.this.ratingGreat;
						GameScreen3.this.ratingBadge = GameScreen3.this.badgeGreat;
					} else if (spinSpeed > 16.0F) {
						GameScreen3.this.ratingWord = GameScreen3.this.ratingBest;
						GameScreen3.this.ratingBadge = GameScreen3.this.badgeBest;
					}
				} else if (spinSpeed >= 16.0F && spinSpeed <= 17.0F) {
					GameScreen3.this.ratingWord = GameScreen3.this.ratingGood;
					GameScreen3.this.ratingBadge = GameScreen3.this.badgeGood;
				} else if (spinSpeed >= 12.0F && spinSpeed <= 16.0F) {
					GameScreen3.this.ratingWord = GameScreen3.this.ratingGreat;
					GameScreen3.this.ratingBadge = GameScreen3.this.badgeGreat;
					tiltAccel = 7.0F;
				} else if (spinSpeed < 12.0F) {
					GameScreen3.this.ratingWord = GameScreen3.this.ratingBest;
					GameScreen3.this.ratingBadge = GameScreen3.this.badgeBest;
					tiltAccel = 5.0F;
				}
			}
			// spinSpeed restarts at 1, ready for the ramp to 7 after the tilt stops.
			spinSpeed = 1.0F;
			transform.getTranslation(position);
			transform.setToRotation(-1.0F, 0.0F, 0.0F, 15.0F);
			transform.setTranslation(0.0F, -4.5F, position.c);
			GameScreen3.this.stopSpinSound();
		}

		/**
		 * Opponent-turn update with the same structure as updatePlayerTurn, but scripted. There is
		 * no willFall, the flick happens when spinSpeed crosses aimThreshold, the only final pose
		 * is 185, and afterwards the turn passes to the player.
		 */
		private void updateOppTurn(float delta) {
			transform.getTranslation(position);
			// A barrel hit hands the turn to the player, with the entry queued, once the hitting
			// barrel passes 0.
			if (GameScreen3.this.snail.hitByBarrel) {
				GameScreen3.this.stopLoopSounds();
				if ((SlidingTrap.triggeredSide != 0 || !(GameScreen3.this.barrelA.position.c < 0.0F))
						&& (SlidingTrap.triggeredSide != 1 || !(GameScreen3.this.barrelB.position.c < 0.0F))
						&& (SlidingTrap.triggeredSide != 2 || !(GameScreen3.this.barrelC.position.c < 0.0F))) {
					GameScreen3.this.resetRound();
					reset();
					GameScreen3.this.resetCamera();
					GameScreen3.playerTurn = true;
					GameScreen3.this.oppTurn = false;
					hitByBarrel = false;
					GameScreen3.this.oppEntering = true;
					GameScreen3.this.waitingTurn = true;
					return;
				}
				SlidingTrap.speed = 5.0F;
				if (SlidingTrap.triggeredSide == 0) {
					transform.setTranslation(GameScreen3.this.snailAngle, position.b - 0.1F, GameScreen3.this.barrelA.position.c);
				} else if (SlidingTrap.triggeredSide == 1) {
					transform.setTranslation(GameScreen3.this.snailAngle, position.b - 0.1F, GameScreen3.this.barrelB.position.c);
				} else if (SlidingTrap.triggeredSide == 2) {
					transform.setTranslation(GameScreen3.this.snailAngle, position.b - 0.1F, GameScreen3.this.barrelC.position.c);
				}
			}
			if (this.dropping) {
				// The holder only descends here. The entry leaves holderY at 50, so landing
				// happens on the first update. The flick direction is chosen 50/50 at landing, and
				// a left flick moves the background to its right half.
				if (!dropped) {
					if (holderY > 50.0F) {
						holderY -= dropSpeed * delta;
					} else {
						wobbling = true;
						rising = true;
						reachedTop = false;
						dropped = true;
						inPlay = true;
						this.dropping = false;
						dropSpeed = 4.5F;
						if (GameScreen3.this.random.nextInt(2) == 0) {
							flickRight = true;
						} else {
							GameScreen3.this.backgroundX = -480;
						}
						GameScreen3.this.playSound(GameScreen3.crashSound);
						GameScreen3.oppScore += 2;
					}
				}
			} else if (rising) {
				if (!reachedTop) {
					if (position.b < 8.0F) {
						transform.translate(0.0F, 15.0F * delta, 0.0F);
					} else {
						reachedTop = true;
					}
				} else if (position.b > -3.5F) {
					transform.translate(0.0F, -15.0F * delta, 0.0F);
				} else {
					rising = false;
					spinning = true;
					if (GameScreen3.soundOn) {
						GameScreen3.drumsSound.setLooping(true);
						GameScreen3.drumsSound.play();
						GameScreen3.this.drumsSoundStopped = false;
					}
					GameScreen3.this.barrelA.movingOut = true;
					GameScreen3.this.barrelB.movingOut = true;
					GameScreen3.this.barrelC.movingOut = true;
					GameScreen3.this.zooming = true;
					GameScreen3.this.zoomingIn = true;
					GameScreen3.this.dragging = true;
					GameScreen3.aiming = true;
					if (GameScreen3.soundOn) {
						GameScreen3.spinSound.setVolume(0.5F);
						GameScreen3.spinSound.setLooping(true);
						GameScreen3.spinSound.play();
						GameScreen3.this.spinSoundStopped = false;
					}
					// The rating and the flick threshold are picked as the spin starts.
					aimThreshold = GameScreen3.this.chooseOppRating();
				}
			}
			if (spinning) {
				GameScreen3.this.updateZoom();
				// The hand moves at 350 per second to (350, 100). Both coordinates are clamped to
				// exactly those values, so the equality test can fire, and the whistle then plays
				// once.
				if (GameScreen3.this.oppHandRising) {
					if (GameScreen3.this.oppHandX < 350.0F) {
						GameScreen3.this.oppHandX = GameScreen3.this.oppHandX + 350.0F * delta;
					} else {
						GameScreen3.this.oppHandX = 350.0F;
					}
					if (GameScreen3.this.oppHandY > 100.0F) {
						GameScreen3.this.oppHandY = GameScreen3.this.oppHandY - 350.0F * delta;
					} else {
						GameScreen3.this.oppHandY = 100.0F;
					}
					if (GameScreen3.this.oppHandX == 350.0F && GameScreen3.this.oppHandY == 100.0F) {
						GameScreen3.this.playSound(GameScreen3.this.whistleSound, 0.1F);
						GameScreen3.this.oppHandRising = false;
					}
				}
				// the opponent flicks once the spin speed passes its chosen threshold
				if (!GameScreen3.this.reverseAim && spinSpeed < aimThreshold
						|| GameScreen3.this.reverseAim && spinSpeed > aimThreshold) {
					GameScreen3.this.oppHandRising = false;
					GameScreen3.aiming = false;
					// The hand closes on a point 100 units from the snail on the side opposite the
					// flick direction and 80 above snailScreenY, clamped so the equality check
					// below fires on arrival.
					if (!GameScreen3.this.oppFlicking) {
						if (flickRight) {
							if (GameScreen3.this.oppHandX > GameScreen3.this.snailScreenX - 100.0F) {
								GameScreen3.this.oppHandX = GameScreen3.this.oppHandX - 350.0F * delta;
							} else {
								GameScreen3.this.oppHandX = GameScreen3.this.snailScreenX - 100.0F;
							}
						} else if (GameScreen3.this.oppHandX < GameScreen3.this.snailScreenX + 100.0F) {
							GameScreen3.this.oppHandX = GameScreen3.this.oppHandX + 350.0F * delta;
						} else {
							GameScreen3.this.oppHandX = GameScreen3.this.snailScreenX + 100.0F;
						}
						if (GameScreen3.this.oppHandY < GameScreen3.this.snailScreenY + 80.0F) {
							GameScreen3.this.oppHandY = GameScreen3.this.oppHandY + 350.0F * delta;
						} else {
							GameScreen3.this.oppHandY = GameScreen3.this.snailScreenY + 80.0F;
						}
					}
					// On arrival the flick starts: the spin loop stops, the camera is reset, the
					// barrels are released at speed 1, and the pose is reset as in flick.
					if ((flickRight && GameScreen3.this.oppHandX == GameScreen3.this.snailScreenX - 100.0F
							|| !flickRight && GameScreen3.this.oppHandX == GameScreen3.this.snailScreenX + 100.0F)
							&& GameScreen3.this.oppHandY == GameScreen3.this.snailScreenY + 80.0F) {
						GameScreen3.this.stopSpinSound();
						GameScreen3.this.resetCamera();
						GameScreen3.this.oppFlicking = true;
						GameScreen3.this.playSound(GameScreen3.this.slideSound);
						falling = true;
						SlidingTrap.speed = 1.0F;
						GameScreen3.this.released = false;
						wobbling = false;
						spinning = false;
						spinSpeed = 1.0F;
						transform.getTranslation(position);
						transform.setToRotation(-1.0F, 0.0F, 0.0F, 15.0F);
						transform.setTranslation(0.0F, -4.5F, position.c);
					}
				}
			} else if (falling) {
				// Fall: a 3 s timeout applies. Right flicks stop at 185 or more, left flicks only
				// when the angle lies strictly between 180 and 185. The snail lifts until its
				// height reaches -0.1, then sinks toward -3.9.
				if (!fallStopped) {
					if (GameScreen3.this.spinStartTime == 0L) {
						GameScreen3.this.spinStartTime = TimeUtils.millis();
					}
					GameScreen3.this.spinElapsed = (TimeUtils.millis() - GameScreen3.this.spinStartTime) / 1000.0F;
					if (GameScreen3.this.spinElapsed >= 3.0F) {
						fallStopped = true;
						tiltSpeed = 0.0F;
						GameScreen3.this.playSound(GameScreen3.this.hitSound);
					}
					if (flickRight) {
						if (GameScreen3.this.snailAngle < 1.5F) {
							GameScreen3.this.snailAngle += 10.0F * delta;
						}
						if (GameScreen3.this.backgroundX < -480) {
							GameScreen3.this.backgroundX = -480;
						}
						if (transform.getRotation(rotation).getAngleAround(com.badlogic.gdx.math.i.f) < 185.0F) {
							tiltSpeed += tiltAccel * delta;
						}
						if (transform.getRotation(rotation).getAngleAround(com.badlogic.gdx.math.i.f) >= 185.0F) {
							fallStopped = true;
							tiltSpeed = 0.0F;
							GameScreen3.this.playSound(GameScreen3.this.hitSound);
						}
					} else {
						if (GameScreen3.this.snailAngle > -1.5F) {
							GameScreen3.this.snailAngle -= 10.0F * delta;
						}
						if (GameScreen3.this.backgroundX < 0) {
							GameScreen3.this.backgroundX = (int) (GameScreen3.this.backgroundX + 300.0F * delta);
						}
						if (GameScreen3.this.backgroundX > 0) {
							GameScreen3.this.backgroundX = 0;
						}
						tiltSpeed -= tiltAccel * delta;
						if (transform.getRotation(rotation).getAngleAround(com.badlogic.gdx.math.i.f) > 180.0F
								&& transform.getRotation(rotation).getAngleAround(com.badlogic.gdx.math.i.f) < 185.0F) {
							fallStopped = true;
							tiltSpeed = 0.0F;
							GameScreen3.this.playSound(GameScreen3.this.hitSound);
						}
					}
					if (!lifted) {
						if (position.b < -0.1F) {
							transform.translate(0.0F, 7.0F * delta, 0.0F);
						} else {
							lifted = true;
						}
					} else if (position.b > -3.9F) {
						transform.translate(0.0F, -3.5F * delta, 0.0F);
					}
				} else if (spinSpeed < 7.0F) {
					// As in the player's turn, spinSpeed ramps to 7 and the snail sinks, here to
					// -3.9.
					spinSpeed = (float) (spinSpeed + 0.08);
				} else if (position.b > -3.9F) {
					transform.translate(0.0F, -3.0F * delta, 0.0F);
				} else {
					// Final pose is 185 with a 15-degree x tilt. The opponent's score gains 5, and
					// nothing is saved to prefs.
					transform.setToRotation(0.0F, 0.0F, 1.0F, 185.0F);
					transform.rotate(1.0F, 0.0F, 0.0F, 15.0F);
					transform.setTranslation(0.0F, -3.9F, position.c);
					spinSpeed = 0.0F;
					fallStopped = false;
					falling = false;
					GameScreen3.this.finished = true;
					GameScreen3.this.showingRating = true;
					GameScreen3.this.stopDrumsSound();
					SlidingTrap.speed = 0.0F;
					GameScreen3.oppScore += 5;
					GameScreen3.this.playSound(GameScreen3.toppleSound);
					GameScreen3.this.playSound(GameScreen3.this.applauseSound, 0.2F);
				}
			} else if (GameScreen3.this.finished) {
				// Finish: the same rating animation as the player's turn. After 2.5 s the overlay
				// and the round are reset, gameRunning is cleared, and the player's entry is
				// queued.
				if (GameScreen3.this.badgeX < 500) {
					GameScreen3.this.badgeX = (int) (GameScreen3.this.badgeX + 150.0F * delta);
				}
				if (GameScreen3.this.badgeY < 850) {
					GameScreen3.this.badgeY = (int) (GameScreen3.this.badgeY + 150.0F * delta);
				}
				if (GameScreen3.this.ratingY < 500) {
					GameScreen3.this.ratingY = (int) (GameScreen3.this.ratingY + 500.0F * delta);
				} else {
					GameScreen3.this.ratingY = 500;
					if (!GameScreen3.this.starPlayed) {
						GameScreen3.this.playSound(GameScreen3.this.starSound);
						GameScreen3.this.starPlayed = true;
					}
					if (GameScreen3.this.endStartTime == 0L) {
						GameScreen3.this.endStartTime = TimeUtils.millis();
					}
					GameScreen3.this.endElapsed = (TimeUtils.millis() - GameScreen3.this.endStartTime) / 1000.0F;
					if (GameScreen3.this.endElapsed >= 2.0F && GameScreen3.this.endElapsed < 2.5F) {
						GameScreen3.this.showingRating = false;
					} else if (GameScreen3.this.endElapsed >= 2.5F) {
						GameScreen3.this.roundOverlay.reset();
						GameScreen3.gameRunning = false;
						GameScreen3.this.resetRound();
						reset();
						GameScreen3.this.resetCamera();
						GameScreen3.aiming = false;
						GameScreen3.this.oppEntering = true;
						GameScreen3.this.waitingTurn = true;
					}
				}
			}
			if (wobbling) {
				if (spinSpeed >= maxSpinSpeed) {
					spinAccel = -spinAccel;
				}
				spinSpeed += spinAccel * delta;
			}
			if (rising || spinning) {
				if (debrisLeftX < 600) {
					debrisLeftX = (int) (debrisLeftX + 250.0F * delta);
				}
				if (debrisRightX > -200) {
					debrisRightX = (int) (debrisRightX - 250.0F * delta);
				}
				if (brokenY < 900) {
					brokenY = (int) (brokenY + 250.0F * delta);
				}
				debrisAngle = (int) (debrisAngle + 10.0F);
				brokenAngle += -4.0F;
				if (GameScreen3.this.boardX < 500.0F) {
					GameScreen3.this.boardX = GameScreen3.this.boardX + 150.0F * delta;
				}
				if (GameScreen3.this.boardY < 850.0F) {
					GameScreen3.this.boardY = GameScreen3.this.boardY + 180.0F * delta;
				}
			}
			// After the flick, the opponent's hand sweeps away at 380 per second to x 340 or 10,
			// depending on the flick direction.
			if (GameScreen3.this.oppFlicking) {
				if (flickRight) {
					if (GameScreen3.this.oppHandX < 340.0F) {
						GameScreen3.this.oppHandX = GameScreen3.this.oppHandX + 380.0F * delta;
					} else {
						GameScreen3.this.oppHandX = 340.0F;
					}
				} else if (GameScreen3.this.oppHandX > 10.0F) {
					GameScreen3.this.oppHandX = GameScreen3.this.oppHandX - 380.0F * delta;
				} else {
					GameScreen3.this.oppHandX = 10.0F;
				}
			}
		}

		/**
		 * Dispatches on the static playerTurn, so the same instance follows whichever side's rules
		 * apply this frame.
		 */
		public void update(float delta) {
			elapsed += delta;
			if (GameScreen3.playerTurn) {
				updatePlayerTurn(delta);
			} else {
				updateOppTurn(delta);
			}
		}

		/**
		 * Start state for a turn: the holder drops from 120 at 1200 per second, the spin starts at
		 * 11 with acceleration 1.4 up to 17.6, tilt acceleration is 12, and the debris gathers at
		 * x 280. It does not touch the transform; resetRound gives each new turn a fresh pose
		 * through createSnail.
		 */
		public void reset() {
			ready = true;
			hitByBarrel = false;
			elapsed = 0.0F;
			holderY = 120.0F;
			debrisLeftX = 280;
			debrisRightX = 280;
			debrisY = 300;
			brokenY = 230;
			debrisAngle = 0;
			brokenAngle = 90.0F;
			dropping = true;
			rising = false;
			reachedTop = false;
			dropped = false;
			spinning = false;
			wobbling = false;
			lifted = false;
			launched = false;
			falling = false;
			fallStopped = false;
			inPlay = false;
			dropSpeed = 1200.0F;
			spinAccel = 1.4F;
			tiltAccel = 12.0F;
			spinSpeed = 11.0F;
			tiltSpeed = 0.0F;
			maxSpinSpeed = 17.6F;
			bounceCount = 0;
			aimThreshold = 0.0F;
			flickRight = false;
			willFall = false;
			passedAngle = false;
		}
	}
}
