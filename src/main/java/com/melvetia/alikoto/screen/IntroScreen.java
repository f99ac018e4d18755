/*
 * Runs an intro sequence of six panels revealed on timers, with a first-run tutorial overlay and
 * two exit buttons. The constructor loads every texture, region, sound and font, reads the
 * settings preferences and may start looping music. Each frame, render from BaseScreen calls
 * updateScene, which advances the stage flags or the countdown and polls touch and the back key,
 * then drawScene, which draws what those flags allow. The countdown adds to a score loaded from
 * and saved back to the same preferences. Leaving goes to ChoiceScreen, GameScreen or
 * HandSelectScreen, after which markDisposed releases resources and drawScene does nothing.
 */
package com.melvetia.alikoto.screen;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.TimeUtils;
import com.melvetia.alikoto.Game;
import com.melvetia.alikoto.GameListener;
import com.melvetia.alikoto.HitTest;
import com.melvetia.alikoto.game.GameScreen;
import com.melvetia.alikoto.game.HandSelectScreen;

public class IntroScreen extends BaseScreen {
	
	/**
	 * All static fields but artifactMusic are reassigned by every construction; artifactMusic only
	 * when music is enabled.
	 */
	private static com.badlogic.gdx.audio.Sound smsSound;
	private static com.badlogic.gdx.audio.Sound cashSound;
	public static com.badlogic.gdx.math.i touchPos;
	public static boolean touched;
	public static com.badlogic.gdx.audio.Music artifactMusic;
	public static com.badlogic.gdx.audio.Sound dropSound;
	public static com.badlogic.gdx.audio.Sound starSound;
	/**
	 * Advances by 2 per countdown update; the coin animation runs until it reaches 500, which
	 * takes 250 updates.
	 */
	private float resultTimer;
	private float elapsedSeconds;
	/**
	 * Zero means the three-second wait after the animation has not begun; it is set on the first
	 * update with resultTimer at 500 or more.
	 */
	private long startTime;
	com.badlogic.gdx.graphics.Color savedColor;
	private final Matrix4 projectionMatrix = new Matrix4();
	Game game;
	GameListener gameLogic;
	/**
	 * Stage flags only ever go from false to true, and stage one starts true, so each reveal keeps
	 * the earlier panels drawn.
	 */
	private boolean stageOne;
	private boolean countingDown;
	private boolean stageTwo;
	private boolean stageThree;
	private boolean stageFour;
	private boolean stageFive;
	private boolean stageSix;
	float elapsed;
	/**
	 * Wall-clock start of the current stage wait in milliseconds, reset at each reveal.
	 */
	long stageStartTime;
	private com.badlogic.gdx.graphics.g2d.g batch;
	com.badlogic.gdx.graphics.OrthographicCamera camera;
	com.badlogic.gdx.math.Rectangle rightButton;
	com.badlogic.gdx.math.Rectangle leftButton;
	com.badlogic.gdx.math.Rectangle playButton;
	private com.badlogic.gdx.graphics.Texture obroniTexture;
	private com.badlogic.gdx.graphics.Texture items4Texture;
	private com.badlogic.gdx.graphics.Texture items7Texture;
	private com.badlogic.gdx.graphics.Texture items1Texture;
	private com.badlogic.gdx.graphics.Texture items9Texture;
	private com.badlogic.gdx.graphics.Texture spinnersTexture;
	private com.badlogic.gdx.graphics.Texture items10Texture;
	private com.badlogic.gdx.graphics.g2d.i background;
	private com.badlogic.gdx.graphics.g2d.i roundIcon;
	private com.badlogic.gdx.graphics.g2d.i panelLarge;
	private com.badlogic.gdx.graphics.g2d.i startLabel;
	private com.badlogic.gdx.graphics.g2d.i hintLabel;
	private com.badlogic.gdx.graphics.g2d.i panelMedium;
	private com.badlogic.gdx.graphics.g2d.i characterIcon;
	private com.badlogic.gdx.graphics.g2d.i headerText1;
	private com.badlogic.gdx.graphics.g2d.i headerText2;
	private com.badlogic.gdx.graphics.g2d.i headerText3;
	private com.badlogic.gdx.graphics.g2d.i headerText4;
	private com.badlogic.gdx.graphics.g2d.i headerText5;
	private com.badlogic.gdx.graphics.g2d.i footer;
	private com.badlogic.gdx.graphics.g2d.i titleText;
	private com.badlogic.gdx.graphics.g2d.i playLabel;
	private com.badlogic.gdx.graphics.g2d.i resultTitle;
	private com.badlogic.gdx.graphics.g2d.i coinImage;
	private com.badlogic.gdx.graphics.g2d.i resultPanel;
	com.badlogic.gdx.Preferences prefs;
	private boolean soundEnabled;
	private boolean musicEnabled;
	private boolean wobaEnabled;
	private com.badlogic.gdx.graphics.g2d.BitmapFont font;
	/**
	 * Keeps the preference value read at construction, so the label choice in drawScene holds for
	 * this instance even though the preference is cleared at once.
	 */
	private boolean firstTime;
	private boolean tutorialActive;
	/**
	 * Held as a float so the countdown can add to it; loaded from and saved to the integer
	 * preference named score.
	 */
	private float score;
	/**
	 * Both coins start at (20,235) and fly toward (190,375) at different speeds during the
	 * countdown.
	 */
	private float coin1X;
	private float coin1Y;
	private float coin2X;
	private float coin2Y;

	public IntroScreen(Game game) {
		this.game = game;
		gameLogic = game.callbacks;
		gameLogic.showBannerAd();
		stageOne = true;
		countingDown = false;
		stageTwo = false;
		stageThree = false;
		stageFour = false;
		stageFive = false;
		stageSix = false;
		elapsed = 0.0F;
		stageStartTime = TimeUtils.millis();
		touched = false;
		batch = new com.badlogic.gdx.graphics.g2d.g();
		camera = new com.badlogic.gdx.graphics.OrthographicCamera(480.0F, 800.0F);
		// Shifting a 480x800 view by half its size puts world (0,0) at the bottom-left corner, the
		// space the button rectangles use.
		camera.translate(480.0F / 2.0F, 800.0F / 2.0F);
		camera.update();
		touchPos = new com.badlogic.gdx.math.i();
		// Touch targets in that space: left and right along the bottom edge, play inside the
		// tutorial panel.
		rightButton = new com.badlogic.gdx.math.Rectangle(402.0F, 0.0F, 128.0F, 91.0F);
		leftButton = new com.badlogic.gdx.math.Rectangle(5.0F, 0.0F, 128.0F, 91.0F);
		playButton = new com.badlogic.gdx.math.Rectangle(150.0F, 254.0F, 175.0F, 54.0F);
		obroniTexture = new com.badlogic.gdx.graphics.Texture(com.badlogic.gdx.Gdx.files.internal("data/nice_obroni_items.png"));
		obroniTexture.setFilter(com.badlogic.gdx.graphics.Texture.TextureFilter.Linear,
				com.badlogic.gdx.graphics.Texture.TextureFilter.Linear);
		items4Texture = new com.badlogic.gdx.graphics.Texture(com.badlogic.gdx.Gdx.files.internal("data/items4.png"));
		items4Texture.setFilter(com.badlogic.gdx.graphics.Texture.TextureFilter.Linear,
				com.badlogic.gdx.graphics.Texture.TextureFilter.Linear);
		items7Texture = new com.badlogic.gdx.graphics.Texture(com.badlogic.gdx.Gdx.files.internal("data/items7.png"));
		items7Texture.setFilter(com.badlogic.gdx.graphics.Texture.TextureFilter.Linear,
				com.badlogic.gdx.graphics.Texture.TextureFilter.Linear);
		items1Texture = new com.badlogic.gdx.graphics.Texture(com.badlogic.gdx.Gdx.files.internal("data/items1.png"));
		items1Texture.setFilter(com.badlogic.gdx.graphics.Texture.TextureFilter.Linear,
				com.badlogic.gdx.graphics.Texture.TextureFilter.Linear);
		items9Texture = new com.badlogic.gdx.graphics.Texture(com.badlogic.gdx.Gdx.files.internal("data/items9.png"));
		items9Texture.setFilter(com.badlogic.gdx.graphics.Texture.TextureFilter.Linear,
				com.badlogic.gdx.graphics.Texture.TextureFilter.Linear);
		spinnersTexture = new com.badlogic.gdx.graphics.Texture(com.badlogic.gdx.Gdx.files.internal("data/spinners.png"));
		spinnersTexture.setFilter(com.badlogic.gdx.graphics.Texture.TextureFilter.Linear,
				com.badlogic.gdx.graphics.Texture.TextureFilter.Linear);
		items10Texture = new com.badlogic.gdx.graphics.Texture(com.badlogic.gdx.Gdx.files.internal("data/items10.png"));
		items10Texture.setFilter(com.badlogic.gdx.graphics.Texture.TextureFilter.Linear,
				com.badlogic.gdx.graphics.Texture.TextureFilter.Linear);
		background = new com.badlogic.gdx.graphics.g2d.i(items7Texture, 0, 224, 480, 800);
		roundIcon = new com.badlogic.gdx.graphics.g2d.i(items7Texture, 598, 15, 74, 74);
		panelLarge = new com.badlogic.gdx.graphics.g2d.i(items7Texture, 0, 0, 302, 147);
		startLabel = new com.badlogic.gdx.graphics.g2d.i(items7Texture, 703, 31, 230, 62);
		hintLabel = new com.badlogic.gdx.graphics.g2d.i(obroniTexture, 485, 855, 229, 58);
		panelMedium = new com.badlogic.gdx.graphics.g2d.i(items7Texture, 332, 0, 251, 133);
		characterIcon = new com.badlogic.gdx.graphics.g2d.i(items7Texture, 945, 0, 79, 87);
		headerText1 = new com.badlogic.gdx.graphics.g2d.i(items7Texture, 30, 160, 127, 24);
		headerText2 = new com.badlogic.gdx.graphics.g2d.i(items7Texture, 200, 161, 145, 19);
		headerText3 = new com.badlogic.gdx.graphics.g2d.i(items7Texture, 376, 163, 84, 20);
		headerText4 = new com.badlogic.gdx.graphics.g2d.i(items7Texture, 499, 141, 153, 39);
		headerText5 = new com.badlogic.gdx.graphics.g2d.i(items7Texture, 688, 145, 129, 20);
		footer = new com.badlogic.gdx.graphics.g2d.i(items9Texture, 0, 0, 480, 99);
		titleText = new com.badlogic.gdx.graphics.g2d.i(items1Texture, 365, 805, 196, 43);
		playLabel = new com.badlogic.gdx.graphics.g2d.i(spinnersTexture, 654, 812, 174, 54);
		resultPanel = new com.badlogic.gdx.graphics.g2d.i(items1Texture, 569, 728, 455, 298);
		resultTitle = new com.badlogic.gdx.graphics.g2d.i(spinnersTexture, 872, 907, 143, 52);
		coinImage = new com.badlogic.gdx.graphics.g2d.i(items10Texture, 915, 202, 102, 71);
		dropSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/drop.ogg"));
		smsSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/sms.ogg"));
		cashSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/cash.ogg"));
		starSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/star_sound.ogg"));
		prefs = com.badlogic.gdx.Gdx.app.getPreferences("com.melvetia.alikoto.settings.prefs");
		// Read once here; later changes to the settings don't affect this instance.
		soundEnabled = prefs.getBoolean("playSound", true);
		musicEnabled = prefs.getBoolean("playMusic", true);
		wobaEnabled = prefs.getBoolean("isWoba", false);
		font = new com.badlogic.gdx.graphics.g2d.BitmapFont(com.badlogic.gdx.Gdx.files.internal("data/arial30_white.fnt"), com.badlogic.gdx.Gdx.files.internal("data/arial30_white.png"), false);
		firstTime = prefs.getBoolean("firstTimeLearn", true);
		if(firstTime){
			// The flag is cleared and flushed before the tutorial shows, so the tutorial appears
			// only on the first construction ever, even if the user leaves it straight away.
			prefs.putBoolean("firstTimeLearn", false).flush();
			tutorialActive = true;
			playSound(cashSound);
		}
		// artifactMusic is created only when music is on; stopMusic and markDisposed check the
		// same flag before touching it.
		if (musicEnabled) {
			artifactMusic = com.badlogic.gdx.Gdx.audio.newMusic(
					com.badlogic.gdx.Gdx.files.getFileHandle("data/artifact.ogg", Files.FileType.Internal));
			artifactMusic.setVolume(0.2F);
			artifactMusic.setLooping(true);
			artifactMusic.play();
		}
		// Defaults to 0 when no score has been saved yet.
		score = prefs.getInteger("score", 0);
		coin1X = 20.0F;
		coin1Y = 235.0F;
		coin2X = 20.0F;
		coin2Y = 235.0F;
		playSound(smsSound);
	}

	/**
	 * Two phases: while resultTimer is under 500 it animates two coins and adds 2 to both
	 * resultTimer and score each call, so a saved score of 0 shows 500 after 250 updates; then it
	 * waits three wall-clock seconds, saves the score and ends the tutorial and countdown
	 * together.
	 */
	private void updateCountdown(float delta) {
		if (resultTimer >= 500.0F) {
			if (startTime == 0L) {
				startTime = TimeUtils.millis();
			}
			elapsedSeconds = (TimeUtils.millis() - startTime) / 1000.0F;
			if (elapsedSeconds >= 3.0F) {
				// Saved as an int; with countingDown false, updateScene goes back to reading
				// input.
				prefs.putInteger("score", (int) score).flush();
				tutorialActive = false;
				countingDown = false;
			}
		} else {
			// Each axis clamps to its target on the call after it reaches or passes it, so the
			// coin lands exactly on (190,375) and the equality check below can match.
			if (coin1X < 190.0F) {
				// Speeds are per second scaled by delta: coin one needs about 0.52 s for its 170
				// px of x and 0.56 s for its 140 px of y.
				coin1X += 330.0F * delta;
			} else {
				coin1X = 190.0F;
			}
			if (coin1Y < 375.0F) {
				coin1Y += 250.0F * delta;
				// Plays only when the truncated y lands on a multiple of 30, such as 240 or 270;
				// with frame-sized steps some multiples are skipped, so the chime is irregular.
				if ((int) coin1Y % 30 == 0) {
					playSound(cashSound,0.4f);
				}
			} else {
				coin1Y = 375.0F;
			}
			// Once both axes are pinned the coin restarts from (25,311) rather than its first
			// start, so later loops are shorter.
			if (coin1X == 190.0F && coin1Y == 375.0F) {
				coin1X = 25.0F;
				coin1Y = 311.0F;
			}
			// Coin two moves at 260 and 200 per second, slower than coin one, so the two drift
			// apart.
			if (coin2X < 190.0F) {
				coin2X += 260.0F * delta;
			} else {
				coin2X = 190.0F;
			}
			if (coin2Y < 375.0F) {
				coin2Y += 200.0F * delta;
				if ((int) coin2Y % 30 == 0) {
					playSound(cashSound,0.4f);
				}
			} else {
				coin2Y = 375.0F;
			}
			if (coin2X == 190.0F && coin2Y == 375.0F) {
				coin2X = 25.0F;
				coin2Y = 311.0F;
			}
			// Counted per call, not per second, so the animation length depends on the frame rate.
			resultTimer += 2.0F;
			score += 2.0F;
		}
	}

	/**
	 * Shared by the left button and the back key: during the tutorial it only hides the overlay;
	 * otherwise it stops music, plays the drop sound, requests an interstitial ad, switches to
	 * ChoiceScreen and releases this screen's resources.
	 */
	private void onStartPressed() {
		if (tutorialActive){
			tutorialActive = false;
		}else{
			stopMusic();
			playSound(dropSound);
			gameLogic.showInterstitialAd();
			game.setScreen(new ChoiceScreen(game));
			markDisposed();
		}
	}

	/**
	 * Volume is zeroed before stopping; nothing happens when music was never created.
	 */
	private void stopMusic() {
		if (musicEnabled) {
			artifactMusic.setVolume(0.0F);
			artifactMusic.stop();
		}
	}
	
	@Override
	public void updateScene(float updateTween) {
		// During the countdown only updateCountdown runs, so no touch or back key is read until it
		// ends.
		if(countingDown){
			updateCountdown(updateTween);
		}else{
			// Stages advance only with the tutorial hidden; the else-if chain reveals at most one
			// stage per update, after 2.8 s and then 2 s each, so stage six appears about 10.8 s
			// after the waits begin.
			if(!tutorialActive){
				if ((stageOne) && (!stageTwo)) {
					// stageStartTime is wall-clock and first set in the constructor, so time in
					// the tutorial counts toward this first wait; if it already exceeds 2.8 s,
					// stage two appears on the first update after the tutorial closes.
					elapsed = ((float) (TimeUtils.millis() - stageStartTime) / 1000.0F);
					if (elapsed > 2.8F) {
						stageTwo = true;
						stageStartTime = TimeUtils.millis();
						playSound(smsSound);
					}
				}else if ((stageTwo) && (!stageThree)) {
					elapsed = ((float) (TimeUtils.millis() - stageStartTime) / 1000.0F);
					if (elapsed > 2.0F) {
						stageThree = true;
						stageStartTime = TimeUtils.millis();
						playSound(smsSound);
					}
				} else if ((stageThree) && (!stageFour)) {
					elapsed = ((float) (TimeUtils.millis() - stageStartTime) / 1000.0F);
					if (elapsed > 2.0F) {
						stageFour  = true;
						stageStartTime = TimeUtils.millis();
						playSound(smsSound);
					}
				} else if ((stageFour) && (!stageFive)) {
					elapsed = ((float) (TimeUtils.millis() - stageStartTime) / 1000.0F);
					if (elapsed > 2.0F) {
						stageFive  = true;
						stageStartTime = TimeUtils.millis();
						playSound(smsSound);
					}
				} else if ((stageFive) && (!stageSix)) {
					elapsed = ((float) (TimeUtils.millis() - stageStartTime) / 1000.0F);
					if (elapsed > 2.0F) {
						stageSix  = true;
						stageStartTime = TimeUtils.millis();
						playSound(smsSound);
					}
				}
			}
			// Touch is polled each update rather than taken as an event, so a held finger keeps
			// matching a button on every update.
			if (com.badlogic.gdx.Gdx.input.isTouched()) {
				touched = true;
				// camera.unproject maps the raw window coordinates passed to it into the 480x800
				// world space of the rectangles.
				camera.unproject(touchPos.a(com.badlogic.gdx.Gdx.input.getX(), com.badlogic.gdx.Gdx.input.getY(),0));
				// While the overlay is up, the left and right buttons are ignored and only the
				// play rectangle responds.
				if(!tutorialActive){
					if (HitTest.contains(leftButton,touchPos.a,touchPos.b)){
						onStartPressed();
					}
					if (HitTest.contains(rightButton,touchPos.a,touchPos.b)) {
						stopMusic();
						playSound(dropSound);
						// The isWoba preference, read at construction, picks between the two game
						// screens.
						if (wobaEnabled){
							game.setScreen(new GameScreen(game));
						}else{
							game.setScreen(new HandSelectScreen(game));
						}
						markDisposed();
					}
				}
				if (tutorialActive){
					// Touching the play rectangle starts the coin countdown with the star sound;
					// from the next update input is ignored until it finishes.
					if (HitTest.contains(playButton,touchPos.a,touchPos.b)){
						if (!countingDown){
							playSound(starSound);
							countingDown = true;
						}
					}
				}
			} else {
				touched = false;
			}
			// key code 4: Android back key
			if (com.badlogic.gdx.Gdx.input.isKeyPressed(4)){
				onStartPressed();
			}
		}
	}

	@Override
	public void pause(){
		super.pause();
	}

	@Override
	public void drawScene(float updateTween) {
		if (!disposed){
			// Rebuilt every frame as a 480x800 projection with the origin at bottom-left, separate
			// from the camera used for touch.
			projectionMatrix.setToOrtho2D(0, 0, 480, 800);
			batch.a(projectionMatrix);
			batch.b();
			batch.h();
			batch.a(com.badlogic.gdx.graphics.Color.WHITE);
			batch.a(background, 0, 0, 480, 800);
			// The two calls differ only in x, 5 versus 402 as in the button rectangles, and in the
			// first trailing boolean.
			batch.a(items4Texture,5,20,78,21,4,319,78,21,false,false);
			batch.a(items4Texture,402,20,78,21,4,319,78,21,true,false);
			// Stage panels alternate right and left and step down the screen at y 565, 476, 370,
			// 281, 175 and 76, so all six fit without overlapping.
			if(stageOne){
				batch.a(panelLarge,155,565,330,150);
				batch.a(roundIcon,145,617,74,74);
				// firstTime picks startLabel on the first run and hintLabel on later ones.
				if(!firstTime){
					batch.a(hintLabel,219,621,242,63);
				}else{
					batch.a(startLabel,223,619,230,62);
				}
			}
			if(stageTwo){
				batch.a(panelMedium,4,476,230,97);
				batch.a(characterIcon,23,506,46,63);
				batch.a(headerText1,69,515,127,24);
			}
			if(stageThree){
				batch.a(panelLarge,205,370,261.66666666666666666666666666667f,104.99999999999999999999999999999f);
				batch.a(roundIcon,205,400,72,67);
				batch.a(headerText2,280,430,145,19);
			}
			if(stageFour){
				batch.a(panelMedium,4,281,209.09090909090909090909090909091f,88.181818181818181818181818181818f);
				batch.a(characterIcon,23,306,46,63);
				batch.a(headerText3,79,324,84,20);
			}
			if(stageFive){
				batch.a(panelLarge,205,175,261.66666666666666666666666666667f,104.99999999999999999999999999999f);
				batch.a(roundIcon,205,207,72,67);
				batch.a(headerText4,284,220,153,39);
			}
			if(stageSix){
				batch.a(panelMedium,4,76,230,97);
				batch.a(characterIcon,23,106,46,63);
				batch.a(headerText5,79,124,129,20);
			}
			if(tutorialActive){
				// savedColor's channels are passed with 0.8 as the fourth value before the footer
				// region and 1 after it, so only that region gets the 0.8.
				savedColor = batch.e();
				batch.a(savedColor.r,savedColor.g,savedColor.b, 0.8f);
				batch.a(footer,0,0,480,800);
				batch.a(savedColor.r,savedColor.g,savedColor.b, 1);
				batch.a(resultPanel,17,227,455,298);
				batch.a(titleText,135,472,196,43);
				batch.a(resultTitle,167,251,143,52);
				// Before the countdown the play label marks the button; once counting, the score
				// text and a coin take its place, also through the three-second wait.
				if(!countingDown){
					batch.a(playLabel,150,380,174,54);
				}else{
					// The score is truncated to an int and prefixed with GHC.
					font.draw(batch, "GHC" + (int) score, 205.0F, 380.0F);
					batch.a(coinImage, 240, 390, 68, 47.333333333333333333333333333333f);
				}
				if (countingDown) {
					// The two flying coins appear only while resultTimer is under 500, that is,
					// during the animation phase.
					if (resultTimer < 500.0F){
						font.draw(batch, "GHC" + (int) score, 205.0F, 380.0F);
						batch.a(coinImage, 240, 390, 68, 47.333333333333333333333333333333f);
						batch.a(coinImage, coin1X, coin1Y, 68, 47.333333333333333333333333333333f);
						batch.a(coinImage, coin2X, coin2Y, 68, 47.333333333333333333333333333333f);
					}
				}
			}
			batch.d();
		}
	}

	@Override
	public void markDisposed(){
		// Set first so drawScene stops, then each texture, the font and the four sounds are
		// released; music only if it was created.
		disposed = true;
		items4Texture.dispose();
		items7Texture.dispose();
		obroniTexture.dispose();
		items1Texture.dispose();
		items9Texture.dispose();
		spinnersTexture.dispose();
		items10Texture.dispose();
		batch.c();
		font.dispose();
		dropSound.dispose();
		cashSound.dispose();
		starSound.dispose();
		smsSound.dispose();
		if (musicEnabled) {
			artifactMusic.dispose();
		}
	}

	/**
	 * Both overloads follow the playSound preference read at construction; this one plays at full
	 * volume.
	 */
	public void playSound(com.badlogic.gdx.audio.Sound sound) {
		if (soundEnabled) {
			sound.play(1.0F);
		}
	}
	
	/**
	 * Used for the quieter coin chime at 0.4.
	 */
	public void playSound(com.badlogic.gdx.audio.Sound sound, float volume) {
		if (soundEnabled) {
			sound.play(volume);
		}
	}

}
