/*
 * Plays a mostly scripted scene on a 480x800 view. The background slides in and the camera zooms
 * out. Then player two's piece drops, three items fly across, and player one's piece and holder
 * move, rise and swing through fixed phases. Finally the camera zooms back in and the game moves
 * on. The constructor reads stored preferences, loads sounds and textures, and picks regions and
 * swing limits for each hand. updateScene advances the first set phase flag in a fixed order and
 * handles zoom, touches and the back key, and drawScene renders what those flags select. Both
 * exits stop the music, set the next screen and call markDisposed, which frees the loaded assets
 * and makes drawScene return early.
 */
package com.melvetia.alikoto.game;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.i;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.Rectangle;
import com.melvetia.alikoto.Game;
import com.melvetia.alikoto.GameListener;
import com.melvetia.alikoto.HitTest;
import com.melvetia.alikoto.screen.BaseScreen;
import com.melvetia.alikoto.screen.IntroScreen;
import com.melvetia.alikoto.screen.MainMenuScreen2;
import com.melvetia.alikoto.screen2.GameScreen2;

/**
 * Overrides updateScene, drawScene and markDisposed; the disposed flag they share is not declared
 * here, so it is inherited from BaseScreen.
 */
public class GameScreen extends BaseScreen {
	/**
	 * Fixed projection used whenever zoomActive is false; it gives the same view as the camera at
	 * zoom 1.0.
	 */
	private final Matrix4 projectionMatrix = new Matrix4();
	Game game;
	GameListener listener;

	/**
	 * Positions are ints, so each `+= deltaTime * speed` truncates the float sum: at the 1/30 s
	 * cap a speed of 200 adds 6.67, and 250 becomes 256.
	 */
	private int playerTwoX; // enemy
	private int playerTwoY;
	private int playerOneX; // you
	private int playerOneY;
	/**
	 * Pixels per second in phaseSwing. It starts at 200 and grows by 110 per second, and reaching
	 * 650 (about 4.1 s later) ends that phase.
	 */
	private float swingSpeed;
	/**
	 * While true, drawScene uses the camera matrix and touches are tested against the button
	 * targets; zoomingOut and zoomingIn choose the direction.
	 */
	private boolean zoomActive;
	private boolean zoomingOut;
	/**
	 * Sub-states of phaseDrop: player two first rises to 520, then falls.
	 */
	private boolean zoomingIn;
	private boolean rising;
	private boolean falling;
	/**
	 * Static, so it is shared beyond this instance; it is created only when playMusic is true.
	 */
	public static Music whistle;
	float timer;
	long startTime;

	/**
	 * Reused each frame to hold the touch converted to world coordinates; isTouched mirrors
	 * whether the screen is currently held.
	 */
	public static Vector3 touchPoint;
	public static boolean isTouched;
	/**
	 * Stays false during the intro, so only the scrolling background is drawn then.
	 */
	private boolean showScene;
	/**
	 * updateScene checks these phase flags in an else-if chain (intro, drop, fly-in, settle, rise,
	 * lower, raise, swing, end), so only the first true one advances each frame. Each phase from
	 * intro to swing clears itself and sets the next when its targets are met.
	 */
	private boolean phaseDrop;
	private boolean phaseRaise;
	private boolean phaseSwing;
	private boolean showPrompt;
	/**
	 * Direction of the holder during phaseSwing; exactly one of the two is true at a time.
	 */
	private boolean swingRight;
	private boolean swingLeft;
	/**
	 * phaseEnd stays set after finished becomes true, so the end motion keeps being applied while
	 * the camera zooms back in.
	 */
	private boolean phaseEnd;
	private boolean phaseFlyIn;
	private boolean phaseRise;
	private boolean phaseLower;
	private boolean finished;
	private boolean phaseIntro;
	private boolean phaseSettle;
	/**
	 * Counted per frame, not per second: it climbs 0, 5, ..., 150 and then resets to 0, a 31-frame
	 * cycle used as the wheel icon's negative rotation.
	 */
	private float animTimer;
	/**
	 * Horizontal offset of the 960-wide background; sliding from 0 to -480 brings its right half
	 * into the 480-wide view.
	 */
	private int scrollX;

	private int itemX;
	private int itemY;
	/**
	 * Adds 5 degrees per frame during phaseFlyIn. The three items are drawn with alternating signs
	 * (-, +, -), so the middle one turns the other way.
	 */
	private float itemSpin; // spinning
	/**
	 * Holder rotation in degrees: it starts at 30, goes to -90 in phaseRaise and to 90 in
	 * phaseEnd, in both cases at 200 degrees per second.
	 */
	private float swingAngle;

	/**
	 * Swing limits and the raise target for player one. The defaults 190..330 and (250, 150) stay
	 * for kubolor and odeneho, and the other hands override some of them in the constructor.
	 */
	private int minX;
	private int maxX;
	private int targetX;
	private int targetY;

	/**
	 * Touch areas in world units; rightTarget is tested at zoom 1.0 and leftTarget at zoom 0.6.
	 */
	Rectangle rightTarget;
	Rectangle leftTarget;

	private com.badlogic.gdx.graphics.g2d.g batch;
	/**
	 * Translated in the constructor so the world origin is at the bottom-left, matching
	 * projectionMatrix.
	 */
	OrthographicCamera camera;

	private Sound dropSound;
	private Sound crashSound;
	private Sound sharpenSound;

	Preferences prefs;
	/**
	 * Chooses between the two-player and the single-player screen in openPlayground.
	 */
	private boolean twoPlayerOffline;
	/**
	 * Chooses the exit screens and the closing banner text.
	 */
	private boolean lessonCompleted;
	/**
	 * Stored hand names; the constructor recognizes five values for each player.
	 */
	private String playerOneHand;
	private String playerTwoHand;
	private boolean playMusic;
	private boolean playSound;

	private Texture obroniItemsTexture;
	private Texture items4Texture;
	private Texture items2Texture;
	private Texture items8Texture;
	private Texture items5Texture;
	private Texture items9Texture;
	private i backgroundRegion;
	private Texture oldSoldierTexture;
	private Texture snailHoldersTexture;
	i soldierRegion;
	private i soldierBodyRegion;
	private Texture stoneHoldersTexture;
	private Texture dadabaTexture;
	private Texture spinnersTexture;
	private i playerTwoBody;
	private i playerTwoHead;
	private i playerOneBody;
	private i playerOneHead;
	private i playerOneHolder;
	private i playerOneSpinner;
	private i stoneBlock;

	public i itemSprite;
	public i wheelIcon;
	private i barBackground;
	private i hintText;
	private i attackText;
	private i chargeText;
	private i swingText;
	private i endText;
	private i lessonDoneText;
	private i titleText;

	/**
	 * The scene always starts at phaseIntro, with player one at (250, 200), player two at (160,
	 * 415) and the items at (200, 250); every later phase depends on these starting values.
	 */
	public GameScreen(Game game) {
		this.game = game;
		listener = game.callbacks;
		listener.hideBannerAd();
		playerTwoX = 160; // enemy
		playerTwoY = 415;
		playerOneX = 250; // you
		playerOneY = 200;

		swingSpeed = 200;
		zoomActive = false;
		zoomingOut = false;
		zoomingIn = false;
		// phaseDrop begins in its rising sub-state.
		rising = true;
		falling = false;
		timer = 0;
		startTime = 0;
		isTouched = false;
		showScene = false;
		phaseDrop = false;
		phaseRaise = false;
		phaseSwing = false;
		swingRight = true;
		swingLeft = false;
		phaseEnd = false;
		phaseFlyIn = false;
		phaseLower = false;
		finished = false;
		phaseIntro = true;
		showPrompt = true;
		phaseSettle = false;
		animTimer = 0;
		scrollX = 0;

		itemX = 200;
		itemY = 250;
		itemSpin = 0; // spinning
		swingAngle = 30;

		minX = 190;
		maxX = 330;
		targetX = 250;
		targetY = 150;

		// rightTarget starts at the same (402, 20) where the right button is drawn at 78x21.
		// leftTarget spans (330, 0) to (480, 221), which covers the left button drawn at (330,
		// 180).
		rightTarget = new Rectangle(402, 20, 128, 121);
		leftTarget = new Rectangle(330, 0, 150, 221);

		batch = new com.badlogic.gdx.graphics.g2d.g();
		// With the camera centred at (240, 400), zoom 1.0 shows the same 0..480 by 0..800 area as
		// projectionMatrix. Zoom values below 1.0 show a smaller area around that centre, so the
		// scene appears enlarged.
		camera = new OrthographicCamera(480, 800);
		camera.translate(480 / 2, 800 / 2);
		camera.update();

		touchPoint = new Vector3();
		dropSound = Gdx.audio.newSound(Gdx.files
				.internal("data/drop.ogg"));
		crashSound = Gdx.audio.newSound(Gdx.files
				.internal("data/crash.ogg"));
		sharpenSound = Gdx.audio.newSound(Gdx.files
				.internal("data/sharpen.ogg"));

		prefs = Gdx.app
				.getPreferences("com.melvetia.alikoto.settings.prefs");

		twoPlayerOffline = prefs.getBoolean("isTwoPOffline",
				false);
		lessonCompleted = prefs.getBoolean("lessonCompleted", false);
		// With nothing stored, player one is kubolor and player two is dadaba.
		playerOneHand = prefs.getString("playerOneHand", "kubolor");
		playerTwoHand = prefs.getString("playerTwoHand", "dadaba");
		playMusic = prefs.getBoolean("playMusic", true);
		playSound = prefs.getBoolean("playSound", true);
		// The whistle is created here only when music is on, which is why stopWhistle checks the
		// same flag.
		if (playMusic) {
			whistle = Gdx.audio.newMusic(Gdx.files.getFileHandle("data/whistle.ogg",
					Files.FileType.Internal));
			whistle.setVolume(0.2f);
			whistle.setLooping(true);
			whistle.play();
		}

		// Initialize textures
		obroniItemsTexture = new Texture(
				Gdx.files.internal("data/nice_obroni_items.png"));
		// Linear filtering smooths regions that are drawn scaled or rotated.
		obroniItemsTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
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

		// The region is twice the view width, which leaves room for the intro scroll.
		backgroundRegion = new i(items8Texture, 0, 0, 960,
				800);

		oldSoldierTexture = new Texture(
				Gdx.files.internal("data/old_soldier_items.png"));
		oldSoldierTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		snailHoldersTexture = new Texture(
				Gdx.files.internal("data/smashed_snail_holders.png"));
		snailHoldersTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		// crop images regions
		soldierRegion = new i(oldSoldierTexture, 403, 659, 248,
				358);
		soldierBodyRegion = new i(oldSoldierTexture, 725, 676,
				238, 324);

		stoneHoldersTexture = new Texture(
				Gdx.files.internal("data/stone_holders.png"));
		stoneHoldersTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		dadabaTexture = new Texture(
				Gdx.files.internal("data/dadaba_items.png"));
		dadabaTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		spinnersTexture = new Texture(
				Gdx.files.internal("data/spinners.png"));
		spinnersTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		// Set player two variables
		if (playerTwoHand.equals("dadaba")) {
			playerTwoBody = new i(stoneHoldersTexture, 18, 32,
					250, 258);
			playerTwoHead = new i(dadabaTexture, 10, 592, 249,
					251);
		} else if (playerTwoHand.equals("kubolor")) {
			playerTwoBody = new i(stoneHoldersTexture, 322, 32,
					318, 269);
			playerTwoHead = new i(items2Texture, 685, 728, 315,
					259);
		} else if (playerTwoHand.equals("opeimu")) {
			playerTwoBody = new i(stoneHoldersTexture, 32, 334,
					213, 282);
			playerTwoHead = new i(items5Texture, 318, 12, 213,
					262);
		} else if (playerTwoHand.equals("odeneho")) {
			playerTwoBody = new i(stoneHoldersTexture, 752, 18,
					201, 283);
			playerTwoHead = new i(obroniItemsTexture, 40, 283,
					192, 283);
		} else if (playerTwoHand.equals("oldSoldier")) {
			playerTwoBody = new i(stoneHoldersTexture, 322, 336,
					174, 306);
			playerTwoHead = new i(oldSoldierTexture, 36, 314,
					157, 306);
		}

		// Set player one variables
		if (playerOneHand.equals("dadaba")) {
			playerOneBody = new i(stoneHoldersTexture, 18, 32,
					250, 258);
			playerOneHead = new i(dadabaTexture, 10, 592, 249,
					251);
			playerOneHolder = new i(snailHoldersTexture, 292,
					122, 282, 275);
			playerOneSpinner = new i(spinnersTexture, 292, 122,
					282, 275);
			minX = 100;
			maxX = 240;
			targetX = 200;
			targetY = 90;
		} else if (playerOneHand.equals("kubolor")) {
			playerOneBody = new i(stoneHoldersTexture, 322, 32,
					318, 269);
			playerOneHead = new i(items2Texture, 685, 728, 315,
					259);
			playerOneHolder = new i(snailHoldersTexture, 3, 11,
					221, 375);
			playerOneSpinner = new i(spinnersTexture, 3, 3, 221,
					383);
		} else if (playerOneHand.equals("opeimu")) {
			playerOneBody = new i(stoneHoldersTexture, 32, 334,
					213, 282);
			playerOneHead = new i(items5Texture, 318, 12, 213,
					262);
			playerOneHolder = new i(snailHoldersTexture, 650,
					425, 306, 327);
			playerOneSpinner = new i(spinnersTexture, 639, 428,
					330, 377);
			minX = 150;
			maxX = 300;
			targetY = 110;
		} else if (playerOneHand.equals("odeneho")) {
			playerOneBody = new i(stoneHoldersTexture, 752, 18,
					201, 283);
			playerOneHead = new i(obroniItemsTexture, 40, 283,
					192, 283);
			playerOneHolder = new i(snailHoldersTexture, 16, 444,
					255, 351);
			playerOneSpinner = new i(spinnersTexture, 3, 428,
					265, 375);
		} else if (playerOneHand.equals("oldSoldier")) {
			playerOneBody = new i(stoneHoldersTexture, 322, 336,
					174, 306);
			playerOneHead = new i(oldSoldierTexture, 36, 314,
					157, 306);
			playerOneHolder = new i(snailHoldersTexture, 630,
					12, 310, 407);
			playerOneSpinner = new i(spinnersTexture, 630, 1,
					317, 418);
			minX = 190;
			maxX = 315;
			targetY = 105;
		}

		stoneBlock = new i(stoneHoldersTexture, 530, 337, 256,
				192);
		itemSprite = new i(items4Texture, 545, 157, 95,
				89);
		wheelIcon = new i(items9Texture, 661, 212, 63,
				63);
		barBackground = new i(items9Texture, 0, 0, 480,
				99);
		hintText = new i(items9Texture, 510, 28, 296, 52);
		attackText = new i(items9Texture, 509, 77, 269, 52);
		chargeText = new i(items9Texture, 516, 128, 230, 40);
		swingText = new i(items9Texture, 13, 114, 325, 39);
		endText = new i(items9Texture, 12, 159, 278, 33);
		lessonDoneText = new i(items9Texture, 9, 205, 281,
				59);
		titleText = new i(items9Texture, 864, 172, 125, 21);
	}

	/**
	 * Back-key exit: it shows an interstitial and goes to IntroScreen until the lesson is
	 * completed, otherwise to MainMenuScreen2. markDisposed runs after setScreen, on both
	 * branches.
	 */
	private void openNextScreen() {
		stopWhistle();
		playSound(dropSound);
		listener.showInterstitialAd();
		if (!lessonCompleted) {
			game.setScreen(new IntroScreen(game));
		} else {
			game.setScreen(new MainMenuScreen2(game));
		}
		markDisposed();
	}

	/**
	 * whistle exists only when playMusic was true at construction, so the guard avoids touching it
	 * otherwise.
	 */
	private void stopWhistle() {
		if (playMusic) {
			whistle.setVolume(0);
			whistle.stop();
		}
	}

	/**
	 * End-of-scene exit. Before the lesson is completed it always goes to GameScreen2; afterwards
	 * the stored playground (sakora by default) and twoPlayerOffline pick the screen.
	 */
	private void openPlayground() {
		stopWhistle();
		if (!lessonCompleted) {
			game.setScreen(new GameScreen2(game));
		} else {
			listener.hideBannerAd();
			String playground = prefs.getString(
					"playground",
					"sakora");
			// sakora and labadi each pick between a two-player and a single-player screen based on
			// twoPlayerOffline.
			if (playground.equals("sakora")) {
				if (twoPlayerOffline) { // two or one player
					game.setScreen(new com.melvetia.alikoto.game.versus.GameScreen(
							game));
				} else {
					game.setScreen(new com.melvetia.alikoto.game5.GameScreen2(
							game));
				}
			} else if (playground.equals("labadi")) {
				if (twoPlayerOffline) { // two or one player
					game.setScreen(new com.melvetia.alikoto.twoplayer.match.GameScreen(
							game));
				} else {
					game.setScreen(new com.melvetia.alikoto.game.match.GameScreen(
							game));
				}
			} else if (playground.equals("dumsor")) {
			} else if (playground.equals("chorkor")) {
			}
		}

		// Reached on every path, so this screen's assets are released whenever openPlayground
		// runs.
		markDisposed();
	}

	/**
	 * Every sound effect here passes through this method, so the sound preference silences all of
	 * them; when on, they play at volume 1.
	 */
	public void playSound(Sound sound) {
		if (playSound) {
			sound.play(1);
		}
	}

	/**
	 * The order within each frame is: step cap, wheel timer, zoom, the current phase, touches,
	 * then the back key. Because the zoom block runs first, on the frame the intro sets zoomActive
	 * the touch check still sees zoom 1.0.
	 */
	@Override
	public void updateScene(float delta) {
		// Caps the step at 1/30 s, so a 0.2 s frame moves a 500 px/s scroll by 16.67 px instead of
		// 100.
		float deltaTime = Math.min(delta, 1 / 30f);
		if (animTimer < 150) {
			animTimer += 5;
		} else {
			animTimer = 0;
		}

		// check zoom state
		if (zoomActive) {
			if (zoomingOut) {
				if (camera.zoom > 0.6f) {
					camera.zoom -= 0.004f;
				} else {
					camera.zoom = 0.6f;
				}
			} else if (zoomingIn) {
				if (camera.zoom < 1.0f) {
					camera.zoom += 0.004f;
				} else {
					// Reaching 1.0 while zooming in ends the scene and leaves through
					// openPlayground.
					camera.zoom = 1.0f;
					zoomActive = false;
					zoomingIn = false;

					openPlayground();
				}
			}
		}

		// slide the whole background to the left
		if (phaseIntro) {
			// At the cap each frame moves the background about 16 px (0 - 16.67 truncates to -16),
			// so the slide takes about 30 frames; the inner clamp stops an overshoot past -480.
			if (scrollX > -480) {
				scrollX -= deltaTime * 500;
				if (scrollX < -480) {
					scrollX = -480;
				}
			} else {
				// Once the background rests at -480, the next frame starts the zoom-out and the
				// drop phase.
				scrollX = -480;
				// start zooming out
				zoomActive = true;
				zoomingOut = true;
				showScene = true;
				phaseDrop = true;
				phaseIntro = false;
			}
		} else if (phaseDrop) {
			showPrompt = false;
			if (rising) { // player two goes up before dropping
				if (playerTwoY < 520) {
					playerTwoY += deltaTime * 220;
				} else {
					playerTwoY = 520;
					rising = false;
					falling = true;
				}
			} else if (falling) {
				// Falls at 900 px/s. The drop ends when the position equals 460, either because a
				// step lands on it or because, after reaching 300 or below, it is set back to 460.
				// rising is restored for the next time.
				if (playerTwoY > 300) {
					playerTwoY -= deltaTime * 900;
				} else {
					playerTwoY = 460;
				}
				if (playerTwoY == 460) {
					phaseFlyIn = true;
					phaseDrop = false;
					falling = false;
					rising = true;
					playSound(crashSound);
				}
			}
		} else if (phaseFlyIn) {
			// for spinning
			itemSpin += 5;

			// fly in from left
			if (itemX < 500) {
				itemX += deltaTime * 200;
			} else {
				phaseFlyIn = false;
				phaseSettle = true;
			}
		} else if (phaseSettle) {
			// move player one towards player two
			if (playerOneX > playerTwoX) {
				playerOneX -= deltaTime * 500;
			} else {
				playerOneX = playerTwoX;
			}

			// raise player one up to player two
			if (playerOneY < playerTwoY) {
				playerOneY += deltaTime * 400;
			} else {
				playerOneY = playerTwoY;
			}

			if (playerOneX == playerTwoX && playerOneY == playerTwoY) {
				phaseSettle = false;
				phaseRise = true;
			}
		} else if (phaseRise) {
			// move player one back down
			if (playerOneY > 200) {
				playerOneY -= deltaTime * 300;
			} else {
				playerOneY = 200;
				phaseRise = false;
				phaseLower = true;

				playSound(dropSound);
			}
		} else if (phaseLower) {
			// move player one to the left
			if (playerOneX > 40) {
				playerOneX -= deltaTime * 200;
			} else {
				playerOneX = 40;
			}

			// move player one up
			if (playerOneY < 302) {
				playerOneY += deltaTime * 200;
			} else {
				playerOneY = 302;
			}

			if (playerOneX == 40 && playerOneY == 302) {
				phaseLower = false;
				phaseRaise = true;
			}
		} else if (phaseRaise) {
			// rotate while moving to the target position
			if (swingAngle > -90) {
				swingAngle -= deltaTime * 200;
			} else {
				swingAngle = -90;
			}

			// With the default target, this goes from (40, 302) to (250, 150).
			if (playerOneY > targetY) {
				playerOneY -= deltaTime * 200;
			} else {
				playerOneY = targetY;
			}

			// move holder to the right
			if (playerOneX < targetX) {
				playerOneX += deltaTime * 200;
			} else {
				playerOneX = targetX;
			}

			// All three targets must be met before swinging starts, so the holder enters
			// phaseSwing at targetX moving right.
			if (playerOneX == targetX && playerOneY == targetY && swingAngle == -90) {
				phaseRaise = false;
				phaseSwing = true;
			}
		} else if (phaseSwing) { // swing holder between minX and maxX
			if (swingRight) {
				if (playerOneX < maxX) {
					playerOneX += swingSpeed * deltaTime;
				} else {
					playerOneX = maxX;
					swingRight = false;
					swingLeft = true;
					playSound(sharpenSound);
				}
			} else if (swingLeft) {
				if (playerOneX > minX) {
					playerOneX -= swingSpeed * deltaTime;
				} else {
					playerOneX = minX;
					swingRight = true;
					swingLeft = false;
					playSound(sharpenSound);
				}
			}

			// speed up until 650 is reached
			if (swingSpeed < 650) {
				swingSpeed += deltaTime * 110;
			} else {
				phaseSwing = false;
				phaseEnd = true;
			}
		} else if (phaseEnd) {
			// rotate while moving
			if (swingAngle < 90) {
				swingAngle += deltaTime * 200;
			} else {
				swingAngle = 90;
			}

			// move to the left
			if (playerOneX > 20) {
				playerOneX -= deltaTime * 300;
			} else {
				playerOneX = 20;
			}

			// move up
			if (playerOneY < 202) {
				playerOneY += deltaTime * 300;
			} else {
				playerOneY = 202;
			}

			// zoomActive is still true from the intro, so setting zoomingIn starts the zoom back
			// to 1.0, and that zoom's completion triggers openPlayground.
			if (playerOneX == 20 && playerOneY == 202) {
				zoomingIn = true;
				zoomingOut = false;
				finished = true;
			}
		} else if (finished) {
		}

		// camera.unproject maps the screen touch (y measured down from the top) into world
		// coordinates at the current zoom, so the hit boxes use the same 480x800 units as the
		// drawing.
		if (Gdx.input.isTouched()) {
			isTouched = true;
			touchPoint.a(Gdx.input.getX(), Gdx.input.getY(), 0);
			camera.unproject(touchPoint);

			// Tested only at exactly 0.6, which the zoom-out clamp guarantees once it finishes.
			if (zoomActive && camera.zoom == 0.6f) {
				// left button
				if (HitTest.contains(leftTarget, touchPoint.a,
						touchPoint.b)) {
					playSound(dropSound);
					openPlayground();
				}
			}

			if (zoomActive && camera.zoom == 1.0f) {
				// right button
				if (HitTest.contains(rightTarget, touchPoint.a,
						touchPoint.b)) {
					playSound(dropSound);
					openPlayground();
				}
			}
		} else {
			isTouched = false;
		}

		// 4 is the back key code
		if (Gdx.input.isKeyPressed(4)) {
			openNextScreen();
		}
	}

	@Override
	public void pause() {
		super.pause();
	}

	@Override
	public void drawScene(float delta) {
		// markDisposed has already released the textures this method draws, so drawing has to stop
		// once it runs.
		if (disposed)
			return;

		// Rebuilt every frame for the fixed 480x800 view.
		projectionMatrix.setToOrtho2D(0, 0, 480, 800);

		// begin batch with different matrix
		if (zoomActive) {
			batch.a(camera.combined);
			camera.update();
		} else {
			batch.a(projectionMatrix);
		}
		batch.b();
		batch.h();

		// draw background for all phases
		batch.setColor(Color.WHITE);
		// The background is drawn first in every phase, so everything else appears over it.
		batch.draw(backgroundRegion, scrollX, 0, 960, 800);

		// draw up objects
		if (showScene) {
			if (!finished) {
				// During the drop, player one's head is drawn mirrored, the soldier is drawn
				// rotated by 30, and player two's body follows its rising and falling y.
				if (phaseDrop) {
					// draw mirrored, then restore the region
					playerOneHead.flip(true,
							false);
					batch.draw(playerOneHead,
							playerOneX,
							playerOneY,
							playerOneHead
									.d() / 2.5f,
							playerOneHead
									.e() / 2.5f);
					playerOneHead.flip(true,
							false);
					batch.draw(soldierRegion,
							50,
							300,
							soldierRegion
									.d() / 2f,
							soldierRegion
									.e() / 2.4f,
							soldierRegion
									.e() / 2.4f,
							soldierRegion
									.d() / 2.4f,
							1.0f,
							1.0f,
							30,
							true);
					batch.draw(playerTwoBody,
							playerTwoX,
							playerTwoY,
							playerTwoBody
									.d() / 2.5f,
							playerTwoBody
									.e() / 2.5f);
				} else if (phaseFlyIn) {
					// first
					batch.draw(itemSprite, itemX,
							itemY,
							47, 44,
							38, 35.6f, 1, 1, -itemSpin,
							false);
					// second
					batch.draw(itemSprite, itemX,
							itemY + 40,
							47, 44,
							38, 35.6f, 1, 1, itemSpin,
							false);
					// third
					batch.draw(itemSprite, itemX,
							itemY + 90,
							47, 44,
							38, 35.6f, 1, 1, -itemSpin,
							false);
					batch.draw(soldierBodyRegion,
							40,
							302,
							soldierBodyRegion
									.d() / 2f,
							soldierBodyRegion
									.e() / 2f,
							soldierBodyRegion
									.e() / 2.5f,
							soldierBodyRegion
									.d() / 2.5f,
							1.0f,
							1.0f,
							30,
							true);

					// display stone body
					batch.draw(playerTwoBody,
							playerTwoX,
							playerTwoY,
							playerTwoBody
									.d() / 2.5f,
							playerTwoBody
									.e() / 2.5f);

					// draw mirrored, then restore the region
					playerOneHead.flip(true,
							false);
					batch.draw(playerOneHead,
							playerOneX,
							playerOneY,
							playerOneHead
									.d() / 2.5f,
							playerOneHead
									.e() / 2.5f);
					playerOneHead.flip(true,
							false);
				} else if (phaseSettle) {
					// From settling on, player one's head is drawn with a divisor of 2.8 instead
					// of 2.5, so it appears smaller.
					batch.draw(soldierBodyRegion,
							40,
							302,
							soldierBodyRegion
									.d() / 2f,
							soldierBodyRegion
									.e() / 2f,
							soldierBodyRegion
									.e() / 2.5f,
							soldierBodyRegion
									.d() / 2.5f,
							1.0f,
							1.0f,
							30,
							true);

					// normal size stone body
					batch.draw(playerTwoBody,
							playerTwoX,
							playerTwoY,
							playerTwoBody
									.d() / 2.5f,
							playerTwoBody
									.e() / 2.5f);
					// draw mirrored, then restore the region
					playerOneHead.flip(true,
							false);
					batch.draw(playerOneHead,
							playerOneX,
							playerOneY,
							playerOneHead
									.d() / 2.8f,
							playerOneHead
									.e() / 2.8f);
					playerOneHead.flip(true,
							false);
				} else if (phaseRise) {
					batch.draw(soldierBodyRegion,
							40,
							302,
							soldierBodyRegion
									.d() / 2f,
							soldierBodyRegion
									.e() / 2f,
							soldierBodyRegion
									.e() / 2.5f,
							soldierBodyRegion
									.d() / 2.5f,
							1.0f,
							1.0f,
							30,
							true);
					// From here on, player two is drawn with its head region and player one with
					// its body region.
					batch.draw(playerTwoHead,
							playerTwoX,
							playerTwoY,
							playerTwoHead
									.d() / 2.5f,
							playerTwoHead
									.e() / 2.5f);
					batch.draw(playerOneBody,
							playerOneX,
							playerOneY,
							playerOneBody
									.d() / 2.8f,
							playerOneBody
									.e() / 2.8f);
				} else if (phaseLower) {
					// The stone block first appears in phaseLower at 128x96; phaseRaise and
					// phaseSwing draw it larger, at 160x120 from (170, 158).
					batch.draw(stoneBlock, 180, 160,
							128, 96);
					batch.draw(soldierBodyRegion,
							40,
							302,
							soldierBodyRegion
									.d() / 2f,
							soldierBodyRegion
									.e() / 2f,
							soldierBodyRegion
									.e() / 2.5f,
							soldierBodyRegion
									.d() / 2.5f,
							1.0f,
							1.0f,
							30,
							true);
					batch.draw(playerTwoHead,
							playerTwoX,
							playerTwoY,
							playerTwoHead
									.d() / 2.5f,
							playerTwoHead
									.e() / 2.5f);
					batch.draw(playerOneHead,
							playerOneX,
							playerOneY,
							playerOneHead
									.d() / 2.8f,
							playerOneHead
									.e() / 2.8f);
				} else if (phaseRaise) {
					// the dadaba holder is drawn below the stone block
					if (playerOneHand.equals("dadaba")) {
						batch.draw(playerOneHolder,
								playerOneX,
								playerOneY,
								playerOneHolder
										.d() / 2f,
								playerOneHolder
										.e() / 2f,
								playerOneHolder
										.e() / 2f,
								playerOneHolder
										.d() / 2f,
								1.0f,
								1.0f,
								swingAngle,
								true);
						batch.draw(stoneBlock, 170,
								158, 160, 120);
					} else {
						// For the other hands the block is drawn first, so the holder is drawn
						// over it.
						batch.draw(stoneBlock, 170,
								158, 160, 120);
						batch.draw(playerOneHolder,
								playerOneX,
								playerOneY,
								playerOneHolder
										.d() / 2f,
								playerOneHolder
										.e() / 2f,
								playerOneHolder
										.e() / 2f,
								playerOneHolder
										.d() / 2f,
								1.0f,
								1.0f,
								swingAngle,
								true);
					}

					// display player two
					batch.draw(playerTwoHead,
							playerTwoX,
							playerTwoY,
							playerTwoHead
									.d() / 2.5f,
							playerTwoHead
									.e() / 2.5f);
				} else if (phaseSwing) {
					// the dadaba holder is drawn below the stone block
					if (playerOneHand.equals("dadaba")) {
						batch.draw(playerOneHolder,
								playerOneX,
								playerOneY,
								playerOneHolder
										.d() / 2f,
								playerOneHolder
										.e() / 2f,
								playerOneHolder
										.e() / 2f,
								playerOneHolder
										.d() / 2f,
								1.0f,
								1.0f,
								swingAngle,
								true);
						batch.draw(stoneBlock, 170,
								158, 160, 120);
					} else {
						batch.draw(stoneBlock, 170,
								158, 160, 120);
						batch.draw(playerOneHolder,
								playerOneX,
								playerOneY,
								playerOneHolder
										.d() / 2f,
								playerOneHolder
										.e() / 2f,
								playerOneHolder
										.e() / 2f,
								playerOneHolder
										.d() / 2f,
								1.0f,
								1.0f,
								swingAngle,
								true);
					}

					// display player two
					batch.draw(playerTwoHead,
							playerTwoX,
							playerTwoY,
							playerTwoHead
									.d() / 2.5f,
							playerTwoHead
									.e() / 2.5f);

				} else if (phaseEnd) {
					// pivot point center
					batch.draw(playerOneSpinner,
							playerOneX,
							playerOneY,
							playerOneSpinner
									.d() / 2f,
							playerOneSpinner
									.e() / 2f,
							playerOneSpinner
									.e() / 1.9f,
							playerOneSpinner
									.d() / 1.9f,
							1.0f,
							1.0f,
							swingAngle,
							true);
				}
			} else {
				// After finishing, the spinner stays at phaseEnd's final place, (20, 202) with
				// angle 90.
				batch.draw(playerOneSpinner,
						playerOneX,
						playerOneY,
						playerOneSpinner
								.d() / 2f,
						playerOneSpinner
								.e() / 2f,
						playerOneSpinner
								.e() / 1.9f,
						playerOneSpinner
								.d() / 1.9f,
						1.0f,
						1.0f,
						swingAngle,
						true);
			}

			// Bar shown during the phases: a 52.1-high strip at y 570, with the wheel turning by
			// -animTimer and a label chosen from the current phase.
			if (!finished) {
				batch.draw(barBackground, 0, 570,
						480, 52.105263f);
				batch.draw(wheelIcon, 100, 574,
						wheelIcon.d() / 1.4f / 2,
						wheelIcon.e() / 1.4f / 2,
						wheelIcon.e() / 1.4f,
						wheelIcon.d() / 1.4f, 1,
						1, -animTimer, true);
				// showPrompt is cleared by the first phaseDrop update, so the hint can show only
				// before the drop begins.
				if (showPrompt) {
					batch.draw(hintText, 160, 580,
							148, 26);
				} else if (phaseDrop || phaseFlyIn) {
					batch.draw(attackText, 160, 580,
							134.5f, 26);
				} else if (phaseSettle || phaseRise
						|| phaseLower) {
					batch.draw(chargeText, 170, 585,
							115, 20);
				} else if (phaseRaise || phaseSwing) {
					batch.draw(swingText, 165, 585,
							162.5f, 19.5f);
				} else if (phaseEnd) {
					batch.draw(endText, 165, 585,
							139, 16.5f);
				}
			} else {
				// The closing bar is taller, at 82.5 instead of 52.1, to fit the larger label and
				// the title below it.
				batch.draw(barBackground, 0, 570,
						480, 82.5f);
				// spin wheelIcon
				batch.draw(wheelIcon, 25, 580,
						wheelIcon.d() / 2f,
						wheelIcon.e() / 2f,
						wheelIcon.e(),
						wheelIcon.d(), 1, 1,
						-animTimer, true);

				// The closing label depends on the stored lesson state read in the constructor.
				if (lessonCompleted) {
					batch.draw(lessonDoneText, 130,
							585,
							187.33333f,
							39.333332f);
				} else {
					batch.draw(endText, 115, 595,
							231.66666f,
							27.499998f);
				}

				batch.draw(titleText, 180, 540,
						125, 21);
			}

			// display buttons while the zoom is active
			if (zoomActive && camera.zoom == 0.6f) {
				// draw left button
				batch.draw(items4Texture, 330, 180,
						52, 14,
						// region x, region y, w, h
						4, 319, 78, 21, true, false);
			} else if (zoomActive && camera.zoom == 1.0f) {
				// draw right button
				batch.draw(items4Texture, 402, 20,
						78, 21,
						// region x, region y, w, h
						4, 319, 78, 21, true, false);
			}

		}

		batch.d();
	}

	/**
	 * Sets disposed before freeing anything, so drawScene stops touching the assets. It then
	 * releases the 3 sounds and all 11 textures loaded in the constructor; the whistle is only
	 * stopped elsewhere, in stopWhistle.
	 */
	@Override
	public void markDisposed() {
		disposed = true;

		// Releasing any sounds and textures
		dropSound.dispose();
		crashSound.dispose();
		sharpenSound.dispose();
		obroniItemsTexture.dispose();
		dadabaTexture.dispose();
		oldSoldierTexture.dispose();
		snailHoldersTexture.dispose();
		spinnersTexture.dispose();
		items4Texture.dispose();
		items2Texture.dispose();
		items8Texture.dispose();
		items5Texture.dispose();
		items9Texture.dispose();
		stoneHoldersTexture.dispose();
		batch.c();
	}
}
