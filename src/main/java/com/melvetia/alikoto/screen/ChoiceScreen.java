/*
 * Runs a selection screen where the player picks between a pen and a woba picture. It also shows
 * the saved score and moves on to the next screen. The constructor reads settings, starts music,
 * loads textures, fonts and sounds, and installs a gesture detector that calls back into this
 * class. Each frame, updateScene advances the intro and slide animations through animateSlide and
 * polls touches against fixed rectangles in a 480x800 space, and drawScene renders in that same
 * space. The penHome, wobaSelected, leftSwipe, rightSwipe and returning flags carry the swipe
 * state between these methods. Leaving the screen always calls setScreen first and markDisposed
 * after it.
 */
package com.melvetia.alikoto.screen;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.TimeUtils;
import com.melvetia.alikoto.Game;
import com.melvetia.alikoto.GameListener;
import com.melvetia.alikoto.HitTest;

import java.util.Random;

public class ChoiceScreen extends BaseScreen implements com.badlogic.gdx.input.GestureDetector.GestureListener {

	/**
	 * Rebuilt each frame in drawScene as a 480x800 orthographic projection, the same space the
	 * camera unprojects touches into.
	 */
	private final Matrix4 projection = new Matrix4();
	Game game;
	GameListener profile;

	/**
	 * Random counts drawn under the label when penTopOn is set; chosen once per screen instance.
	 */
	int wobaNumber;
	int penNumber;
	private float wobaAngle;
	private float penAngle;

	/**
	 * Units per second applied to slideX and slideY during a swipe.
	 */
	private float slideSpeed;
	long startTime;
	private float elapsed;
	public static boolean levelStarted;
	/**
	 * Mirrors Gdx.input.isTouched for the current frame; it is static, so every instance shares
	 * it.
	 */
	public static boolean touched;
	/**
	 * penHome and wobaSelected are the two resting states; during a swipe both keep their old
	 * values until animateSlide reaches its target and flips them together.
	 */
	private boolean penHome;
	private boolean wobaSelected;
	private boolean wobaReturning;
	private boolean penReturning;

	private boolean intro;
	private boolean leftSwipe;
	private boolean rightSwipe;

	com.badlogic.gdx.Preferences prefs;
	private boolean musicOn;
	private boolean lessonCompleted;

	private int score;
	private String scoreText;
	/**
	 * slideX feeds the pen's position and slideY the woba's; the rest values are 325/140 with the
	 * pen showing and 200/-320 with the woba showing.
	 */
	private float slideX;
	private float slideY;
	private com.badlogic.gdx.graphics.g2d.g batch;

	float screenWidth;
	float screenHeight;

	com.badlogic.gdx.graphics.OrthographicCamera camera;
	com.badlogic.gdx.input.GestureDetector inputHandler;

	com.badlogic.gdx.math.Rectangle rightArrowBounds;
	com.badlogic.gdx.math.Rectangle leftArrowBounds;
	com.badlogic.gdx.math.Rectangle startBounds;
	com.badlogic.gdx.math.Rectangle backBounds;
	com.badlogic.gdx.math.Rectangle quitBounds;
	com.badlogic.gdx.math.Rectangle penChoiceBounds;
	com.badlogic.gdx.math.Rectangle wobaChoiceBounds;

	public static com.badlogic.gdx.math.i touchPoint;
	public static com.badlogic.gdx.audio.Sound tapSound;
	private com.badlogic.gdx.graphics.Texture sheetOne;
	private com.badlogic.gdx.graphics.Texture sheetTwo;

	private com.badlogic.gdx.graphics.g2d.i titleRegion;
	private com.badlogic.gdx.graphics.g2d.i badgeRegion;
	private com.badlogic.gdx.graphics.g2d.i headingRegion;
	private com.badlogic.gdx.graphics.g2d.i wobaCaption;
	private com.badlogic.gdx.graphics.g2d.i penCaption;
	private com.badlogic.gdx.graphics.g2d.i penBanner;
	private com.badlogic.gdx.graphics.g2d.i scoreHeaderRegion;
	com.badlogic.gdx.graphics.g2d.i penRegion;
	com.badlogic.gdx.graphics.g2d.i wobaRegion;
	com.badlogic.gdx.graphics.g2d.i startRegion;
	com.badlogic.gdx.graphics.g2d.i backRegion;
	com.badlogic.gdx.graphics.g2d.i wobaBanner;
	com.badlogic.gdx.graphics.g2d.i quitLabel;
	com.badlogic.gdx.graphics.g2d.i penTopLabel;
	com.badlogic.gdx.graphics.g2d.i wobaLabel;
	private final com.badlogic.gdx.graphics.g2d.BitmapFont scoreFont;
	private final com.badlogic.gdx.graphics.g2d.BitmapFont countFont;

	private com.badlogic.gdx.audio.Sound slideSound;
	private boolean penTopOn;
	
	static boolean soundOn;
	com.badlogic.gdx.graphics.Color tint;
	public static com.badlogic.gdx.audio.Music music;

	public ChoiceScreen(Game game) {
		this.game = game;
		this.profile = game.callbacks;
		profile.showBannerAd();
		// nextInt(11)+10 yields 10 to 20 inclusive; nextInt(31)+10 below yields 10 to 40.
		wobaNumber = (new Random()).nextInt(11) + 10;
		penNumber = (new Random()).nextInt(31) + 10;
		wobaAngle = 90;
		penAngle = 90;
		slideSpeed = 1000;
		startTime = 0;
		elapsed = 0;
		touched = false;
		wobaSelected = false;
		penHome = true;
		penReturning = false;
		wobaReturning = false;
		intro = true;
		leftSwipe = false;
		rightSwipe = false;
		levelStarted = false;

		prefs = Gdx.app.getPreferences("com.melvetia.alikoto.settings.prefs");

		musicOn = prefs.getBoolean("playMusic", true);
		soundOn = prefs.getBoolean("playSound", true);
		lessonCompleted = prefs.getBoolean("lessonCompleted", false);
		score = prefs.getInteger("score", 0);
		scoreText = score + "";

		slideX = 325;
		slideY = 140;

		// music is created only when musicOn is true, which is why stopMusic and markDisposed test
		// musicOn before using it.
		if (musicOn) {
			music = Gdx.audio
					.newMusic(Gdx.files
							.getFileHandle("data/hitman.ogg",
									Files.FileType.Internal));
			music.setVolume(0.3f);
			music.setLooping(true);
			music.play();
		}
		batch = new com.badlogic.gdx.graphics.g2d.g();
		screenWidth = Gdx.graphics.getWidth();
		screenHeight = Gdx.graphics.getHeight();

		// Translating by half the viewport puts the origin at the bottom-left corner, so
		// unprojected touches fall in the same 0 to 480 and 0 to 800 range as the drawing.
		camera = new com.badlogic.gdx.graphics.OrthographicCamera(480, 800);
		camera.translate(480 / 2, 800 / 2);
		camera.update();
		inputHandler = new com.badlogic.gdx.input.GestureDetector(this);
		Gdx.input.setInputProcessor(inputHandler);

		// The arrow rectangles match the places where drawScene draws the two arrow images.
		rightArrowBounds = new com.badlogic.gdx.math.Rectangle(374, 90,
				86, 75);
		leftArrowBounds = new com.badlogic.gdx.math.Rectangle(20, 90, 86,
				75);
		startBounds = new com.badlogic.gdx.math.Rectangle(162, 5, 157,
				69);
		backBounds = new com.badlogic.gdx.math.Rectangle(400, 613, 81, 53);
		quitBounds = new com.badlogic.gdx.math.Rectangle(4, 10, 98, 41);
		penChoiceBounds = new com.badlogic.gdx.math.Rectangle(96, 189,
				123, 62);
		wobaChoiceBounds = new com.badlogic.gdx.math.Rectangle(282, 189,
				123, 62);

		touchPoint = new com.badlogic.gdx.math.i();
		tapSound = Gdx.audio.newSound(Gdx.files.internal("data/drop.ogg"));

		sheetOne = new com.badlogic.gdx.graphics.Texture(Gdx.files.internal("data/items4.png"));
		sheetOne.setFilter(com.badlogic.gdx.graphics.Texture.TextureFilter.Linear, com.badlogic.gdx.graphics.Texture.TextureFilter.Linear);

		sheetTwo = new com.badlogic.gdx.graphics.Texture(Gdx.files.internal("data/items5.png"));
		sheetTwo.setFilter(com.badlogic.gdx.graphics.Texture.TextureFilter.Linear, com.badlogic.gdx.graphics.Texture.TextureFilter.Linear);

		titleRegion = new com.badlogic.gdx.graphics.g2d.i(sheetOne, 225, 601, 481, 178);
		badgeRegion = new com.badlogic.gdx.graphics.g2d.i(sheetOne, 493, 325, 131, 59);
		headingRegion = new com.badlogic.gdx.graphics.g2d.i(sheetOne, 221, 811, 353, 68);
		wobaCaption = new com.badlogic.gdx.graphics.g2d.i(sheetOne, 829, 364, 179, 38);
		penRegion = new com.badlogic.gdx.graphics.g2d.i(sheetOne, 208, 127, 245, 319);
		penCaption = new com.badlogic.gdx.graphics.g2d.i(sheetOne, 723, 739, 280, 38);
		wobaRegion = new com.badlogic.gdx.graphics.g2d.i(sheetOne, 648, 103, 174, 216);
		scoreHeaderRegion = new com.badlogic.gdx.graphics.g2d.i(sheetOne, 672, 407, 337,
				48);

		wobaBanner = new com.badlogic.gdx.graphics.g2d.i(sheetTwo, 13, 627, 438, 66);
		penBanner = new com.badlogic.gdx.graphics.g2d.i(sheetTwo, 7, 716, 438, 66);
		startRegion = new com.badlogic.gdx.graphics.g2d.i(sheetOne, 4, 372, 157, 69);
		backRegion = new com.badlogic.gdx.graphics.g2d.i(sheetOne, 911, 101, 105, 41);

		quitLabel = new com.badlogic.gdx.graphics.g2d.i(sheetOne, 4, 319, 78, 21);
		penTopLabel = new com.badlogic.gdx.graphics.g2d.i(sheetOne, 881, 899, 139, 40);
		wobaLabel = new com.badlogic.gdx.graphics.g2d.i(sheetOne, 735, 898, 139, 40);

		scoreFont = new com.badlogic.gdx.graphics.g2d.BitmapFont(
				Gdx.files.internal("data/arial22.fnt"),
				Gdx.files.internal("data/arial22.png"), false);
		
		countFont = new com.badlogic.gdx.graphics.g2d.BitmapFont(Gdx.files.internal("data/arial12_white.fnt"),
				Gdx.files.internal("data/arial12_white.png"), false);

		slideSound = Gdx.audio.newSound(Gdx.files.internal("data/slide.ogg"));

		// Read again in resume, so the label and counts follow the connection state after the app
		// returns.
		penTopOn = profile.isInternetConnected();
		profile.sendToWatch("isPenTop");
	}

	// Moves and rotates the pen and woba pictures while switching between them
	private void animateSlide(float delta) {
		// A left swipe only runs while the pen is home. slideX and slideY move at slideSpeed and
		// are clamped, so the exact equality check below is reached: slideX needs 125/1000 = 0.125
		// s and slideY needs 460/1000 = 0.46 s, so the state flips after about 0.46 s.
		if (leftSwipe) {
			if (penHome) {
				if (penAngle > -90)
					penAngle -= 200 * delta;
				else
					penAngle = -90;

				if (slideY > -320)
					slideY -= slideSpeed * delta;
				else
					slideY = -320;

				if (slideX > 200)
					slideX -= slideSpeed * delta;
				else
					slideX = 200;

				if ((slideY == -320) && (slideX == 200)) {
					penHome = false;
					wobaSelected = true;
					leftSwipe = false;
					// The woba restarts from -220 degrees and penReturning finishes the pen's
					// turn: starting from 90 at 200 per second, the pen is near -2 after 0.46 s
					// and needs about 0.49 s more at 180 per second to reach -90.
					wobaAngle = -220;
					penReturning = true;
				}
			}
		} else if (rightSwipe) {
			// A right swipe runs only while the woba is selected and reverses the slide back to
			// 325/140, turning the woba from -220 toward -90 at 150 degrees per second.
			if (wobaSelected) {
				if (penAngle < 90)
					penAngle += 200 * delta;
				else
					penAngle = 90;

				if (wobaAngle < -90)
					wobaAngle += 150 * delta;
				else
					wobaAngle = -90;

				if (slideY < 140)
					slideY += slideSpeed * delta;
				else
					slideY = 140;

				if (slideX < 325)
					slideX += slideSpeed * delta;
				else
					slideX = 325;

				if ((slideX == 325) && (slideY == 140)) {
					penHome = true;
					wobaSelected = false;
					rightSwipe = false;
					// After 0.46 s the woba is near -151 degrees; wobaReturning carries it the
					// rest of the way at 100 per second.
					wobaReturning = true;
				}
			}
		}

		// These follow-up turns continue after the swipe flags are cleared; while penReturning is
		// set, wobaReturning is not advanced.
		if (penReturning) {
			if (penAngle > -90)
				penAngle -= 180 * delta;
			else {
				penAngle = -90;
				penReturning = false;
			}
		} else if (wobaReturning) {
			if (penAngle < 90)
				penAngle += 200 * delta;
			else
				penAngle = 90;

			if (wobaAngle < -90)
				wobaAngle += 100 * delta;
			else {
				wobaAngle = -90;
				wobaReturning = false;
			}
		}
	}

	@Override
	public void resume() {
		super.resume();
		penTopOn = profile.isInternetConnected();
	}

	private void changeScreen() {
		// Music stops before the switch, and markDisposed runs only after setScreen has installed
		// the hand selection screen.
		stopMusic();
		playSound(tapSound);
		game.setScreen(new HandSelectScreen(game));
		markDisposed();
	}

	private void stopMusic() {
		if (musicOn) {
			music.setVolume(0.0f);
			music.stop();
		}
	}

	@Override
	public void show() {
		super.show();
		// Makes this screen's detector the input processor again whenever the screen is shown,
		// once the constructor has created it.
		if (inputHandler != null)
			Gdx.input.setInputProcessor(inputHandler);
	}

	public void playSound(com.badlogic.gdx.audio.Sound sound) {
		if (soundOn)
			sound.play(1.0f);
	}

	@Override
	public boolean longPress(float x, float y) {
		return false;
	}

	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) {
		com.badlogic.gdx.math.i touchPoint = new com.badlogic.gdx.math.i(x, y, 0);
		camera.unproject(touchPoint);
		return false;
	}

	@Override
	public boolean fling(float x, float y, int count) {
		// Under the libGDX gesture contract these arguments are fling velocities, so only mostly
		// horizontal flings count. A rightward fling returns to the pen and a leftward one moves
		// to the woba, each only when that move is possible. Returning true marks the fling as
		// handled.
		if (Math.abs(x) > Math.abs(y)) {
			if (x > 0) {
				if (!penHome) {
					rightSwipe = true;
					playSound(slideSound);
				}
			} else if (x < 0) {
				if (!wobaSelected) {
					leftSwipe = true;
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
	public boolean pinch(com.badlogic.gdx.math.Vector2 initialFirstPointer,
			com.badlogic.gdx.math.Vector2 initialSecondPointer, com.badlogic.gdx.math.Vector2 firstPointer,
			com.badlogic.gdx.math.Vector2 secondPointer) {
		return false;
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
	public boolean panStop(float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	public void pause() {
		super.pause();
	}

	@Override
	public void markDisposed() {
		// The flag is set first so drawScene stops using the textures, fonts and batch released
		// below.
		disposed = true;
		slideSound.dispose();
		sheetOne.dispose();
		sheetTwo.dispose();
		scoreFont.dispose();
		countFont.dispose();
		batch.c();
		if (musicOn)
			music.dispose();
	}

	@Override
	public void updateScene(float delta) {

		if (intro) {
			// startTime is taken on the first update rather than in the constructor, so the 0.4 s
			// delay counts from the first frame. The woba then turns from 90 to -90 at 200 degrees
			// per second, about 0.9 s, before intro ends.
			if (startTime == 0)
				startTime = TimeUtils.millis();
			elapsed = (float) (TimeUtils.millis() - startTime) / 1000;
			if (elapsed >= 0.4f) {
				if (wobaAngle > -90)
					wobaAngle -= 200 * delta;
				else {
					wobaAngle = -90;
					intro = false;
				}
			}
		}
		// Runs every frame, so swipe and return turns continue without new input, and the intro
		// turn can overlap them.
		animateSlide(delta);

		// Touches are polled each frame rather than taken from tap, so a held finger re-tests
		// every rectangle each frame; the penHome and wobaSelected guards stop an arrow from
		// restarting a swipe that has already landed.
		if (Gdx.input.isTouched()) {
			touched = true;
			camera.unproject(touchPoint.a(Gdx.input.getX(),
					Gdx.input.getY(), 0));

			if (HitTest.contains(backBounds, touchPoint.a,
					touchPoint.b)) {
				stopMusic();
				playSound(tapSound);
				// Static flag, set true only on this path.
				levelStarted = true;
				game.setScreen(new OffersScreen(game));
				markDisposed();
			}

			// The left arrow returns to the pen, like a rightward fling; the right arrow below
			// moves to the woba.
			if (HitTest.contains(leftArrowBounds,
					touchPoint.a, touchPoint.b)) {
				if (!penHome) {
					rightSwipe = true;
					playSound(slideSound);
				}
			}

			if (HitTest.contains(rightArrowBounds,
					touchPoint.a, touchPoint.b)) {
				if (!wobaSelected) {
					leftSwipe = true;
					playSound(slideSound);
				}
			}

			if (HitTest.contains(startBounds, touchPoint.a,
					touchPoint.b)) {
				stopMusic();
				playSound(tapSound);
				// Both keys are written so exactly one choice is true, and flush stores them
				// before the next screen is built.
				if (wobaSelected) {
					prefs.putBoolean("isWoba", true);
					prefs.putBoolean("isPenTop", false);
					profile.sendToWatch("isWoba");
				} else {
					prefs.putBoolean("isPenTop", true);
					prefs.putBoolean("isWoba", false);
					profile.sendToWatch("isPenTop");
				}
				prefs.flush();
				// Players who have not completed the lesson go to the intro screen first.
				if (!lessonCompleted)
					game.setScreen(new IntroScreen(game));
				else
					game.setScreen(new MenuScreen(game));

				this.markDisposed();
			}

			if (HitTest.contains(quitBounds, touchPoint.a,
					touchPoint.b)) {
				changeScreen();
			}
		} else
			touched = false;

		// back key
		if (Gdx.input.isKeyPressed(4))
			changeScreen();

	}

	@Override
	public void drawScene(float delta) {
		if (!disposed) {
			Gdx.gl.glClearColor(0.69803923f, 0.74509805f,
					0.70980394f, 1);// 178, 190, 181 / 255
			// color and depth buffer bits
			Gdx.gl.glClear(16640);

			// Matches the camera's 480x800 space, so the hit rectangles line up with what is
			// drawn.
			projection.setToOrtho2D(0, 0, 480, 800);
			batch.a(projection);
			batch.b();
			batch.h();
			batch.a(com.badlogic.gdx.graphics.Color.WHITE);

			batch.a(headingRegion, 107, 549, 271.53848f, 52.307693f);

			batch.a(titleRegion, 0 - 1, 800 - 178, 481, 178);
			batch.a(scoreHeaderRegion, 100, 667, 259.23077f, 36.923077f);
			// The badge and score text shift left as the score gains digits: a score of 42 gives
			// "42", length 2, with the badge at 240 and the text at 380. Strings of eight or more
			// characters draw neither.
			if (scoreText.length() == 1) {
				batch.a(badgeRegion, 260, 617, 131, 59);
				scoreFont.draw(batch, scoreText, 400, 654);
			} else if (scoreText.length() == 2) {
				batch.a(badgeRegion, 240, 617, 131, 59);
				scoreFont.draw(batch, scoreText, 380, 654);
			} else if (scoreText.length() == 3) {
				batch.a(badgeRegion, 240, 617, 131, 59);
				scoreFont.draw(batch, scoreText, 375, 654);
			} else if (scoreText.length() == 4) {
				batch.a(badgeRegion, 228, 617, 131,
						59);
				scoreFont.draw(batch, scoreText, 363, 654);
			} else if (scoreText.length() == 5) {
				batch.a(badgeRegion, 218, 617, 131,
						59);
				scoreFont.draw(batch, scoreText, 353, 654);
			} else if (scoreText.length() == 6) {
				batch.a(badgeRegion, 205, 617, 131,
						59);
				scoreFont.draw(batch, scoreText, 340, 654);
			} else if (scoreText.length() == 7) {
				batch.a(badgeRegion, 190, 617, 131,
						59);
				scoreFont.draw(batch, scoreText, 325, 654);
			}

			// Each arrow is drawn only when its move is available, which is the same condition the
			// touch and fling handlers check.
			if (!penHome)
				batch.a(sheetOne, 20, 90, 86, 75, 9, 227, 86, 75,
						true, false);
			if (!wobaSelected)
				batch.a(sheetOne, 374, 90, 86, 75, 9, 227, 86, 75,
						false, false);
			batch.a(startRegion, 167, 5, 157, 69);
			batch.a(quitLabel, 4, 10, 78, 21);
			// The label, and the count below, are hidden while a swipe is under way.
			if (!leftSwipe && !rightSwipe) {
				if (penTopOn)
					batch.a(penTopLabel, 2,
							380, 139, 40);
				else
					batch.a(wobaLabel, 2, 380, 139, 40);
			}

			// tint keeps the value returned here so the picture draws below can reuse its r, g and
			// b with alpha 0.13 or 1.
			tint = batch.e();
			// Captions follow the resting state: mid-swipe, the state from before the swipe still
			// decides which caption is shown.
			if (wobaSelected) {
				batch.a(wobaCaption, 166,
						565, 149.16666f, 31.666666f);
				batch.a(wobaBanner, 20, 180, 438, 66);
				batch.a(backRegion, 193, 17, 105, 41);
				if ((!leftSwipe) && (!rightSwipe) && penTopOn) {
					countFont.draw(batch, wobaNumber + "", 118, 406);
				}
			} else if (penHome) {
				batch.a(penCaption, 140,
						567, 215.38463f, 29.23077f);
				batch.a(penBanner, 20, 180, 438, 66);
				batch.a(backRegion, 193, 17, 105, 41);
				if ((!leftSwipe) && (!rightSwipe) && penTopOn)
					countFont.draw(batch, penNumber + "", 118, 406);
			}

			// faded reflection first, then the opaque picture above it
			batch.a(tint.r, tint.g, tint.b,
					0.13f);
			penRegion.a(false, true);
			// 480 / 32 is integer division, 15, so this value is 340 at rest and 215 with the woba
			// showing; the reflection uses 80 and the picture 250.
			batch.a(penRegion, slideX + 480 / 32, 80f, penRegion.d() / 2f,
					penRegion.e() / 2f, penRegion.e() / 1.45f,
					penRegion.d() / 1.45f, 1, 1, penAngle, false);
			batch.a(tint.r, tint.g, tint.b,
					1f);
			penRegion.a(false, true);
			batch.a(penRegion, slideX + 480 / 32, 250f, penRegion.d() / 2f,
					penRegion.e() / 2f, penRegion.e() / 1.45f,
					penRegion.d() / 1.45f, 1, 1, penAngle, false);

			batch.a(tint.r, tint.g, tint.b,
					0.13f);
			wobaRegion.a(false, true);
			// slideY + 40 is 180 at rest and -280 once the woba is selected; the reflection uses
			// 115 and the picture 315.
			batch.a(wobaRegion, slideY + 40, 115f, wobaRegion.d() / 2f,
					wobaRegion.e() / 2f, wobaRegion.e(), wobaRegion.d(), 1, 1,
					wobaAngle, false);
			batch.a(tint.r, tint.g, tint.b,
					1f);
			wobaRegion.a(false, true);
			batch.a(wobaRegion, slideY + 40, 315f, wobaRegion.d() / 2f,
					wobaRegion.e() / 2f, wobaRegion.e(), wobaRegion.d(), 1, 1,
					wobaAngle, false);
			batch.d();
		}
	}
}
