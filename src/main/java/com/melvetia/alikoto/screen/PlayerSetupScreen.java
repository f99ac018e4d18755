/*
 * Lets the player choose between a woba side and a pen side through an animated slide, then saves
 * the choice. The constructor reads the counts and the isWoba flag from preferences and places the
 * pieces in the resting state for that flag. On each frame updateScene first advances animateSlide
 * and then polls the touch. handButton or a rightward fling starts slidingIn toward the woba side,
 * and penButton or a leftward fling starts slidingOut toward the pen side. onlineButton saves the
 * selection, goButton moves on to OffersScreen, and helpButton or the back key returns to
 * HandSelectScreen; each exit is followed by markDisposed. Several fields are static, so all
 * instances share them and each constructor resets them.
 */
package com.melvetia.alikoto.screen;

import com.badlogic.gdx.math.Matrix4;
import com.melvetia.alikoto.Game;
import com.melvetia.alikoto.GameListener;
import com.melvetia.alikoto.HitTest;

public class PlayerSetupScreen extends BaseScreen implements com.badlogic.gdx.input.GestureDetector.GestureListener{

	private com.badlogic.gdx.graphics.g2d.g batch;

	com.badlogic.gdx.input.GestureDetector gestureDetector;

	/**
	 * Read from numPen and drawn as a small number on the pen side, only when no slide is running
	 * and hasSavedState is true.
	 */
	int penCount;
	com.badlogic.gdx.graphics.OrthographicCamera camera;

	private com.badlogic.gdx.graphics.g2d.BitmapFont font;
	private com.badlogic.gdx.graphics.g2d.BitmapFont smallFont;
	
	com.badlogic.gdx.graphics.g2d.i wobaBody;
	com.badlogic.gdx.graphics.g2d.i penTopRegion;

	com.badlogic.gdx.graphics.g2d.i handRegion;

	com.badlogic.gdx.graphics.g2d.i backRegion;
	com.badlogic.gdx.graphics.g2d.i playRegion;
	com.badlogic.gdx.math.Rectangle penButton;

	com.badlogic.gdx.math.Rectangle handButton;
	com.badlogic.gdx.math.Rectangle onlineButton;
	com.badlogic.gdx.math.Rectangle goButton;
	com.badlogic.gdx.math.Rectangle helpButton;

	com.badlogic.gdx.graphics.g2d.i bgRegion;
	com.badlogic.gdx.graphics.g2d.i wobaPanel;
	com.badlogic.gdx.graphics.g2d.i penPanel;

	public static com.badlogic.gdx.audio.Sound clickSound;
	private com.badlogic.gdx.graphics.g2d.i titleRegion;
	private com.badlogic.gdx.graphics.g2d.i subtitleRegion;
	private com.badlogic.gdx.graphics.g2d.i countRegion;
	private com.badlogic.gdx.graphics.g2d.i banner;

	private com.badlogic.gdx.graphics.g2d.i wobaTitle;
	private com.badlogic.gdx.graphics.g2d.i penTitle;
	/**
	 * Holds the Color returned by batch.e on each frame. Its r, g and b are reused with alpha 0.13
	 * for the faint copies of the pen and hand and with alpha 1 for the solid ones.
	 */
	com.badlogic.gdx.graphics.Color penSprite;
	private com.badlogic.gdx.graphics.g2d.i handleRegion;

	/**
	 * Rests at 140 on the woba side and at -320 on the pen side. animateSlide moves it between
	 * these values at slideSpeed and clamps it to them.
	 */
	private float penTopX;
	/**
	 * Rests at 390 on the woba side and at 140 on the pen side, and moves and clamps the same way
	 * as penTopX.
	 */
	private float handY;
	private com.badlogic.gdx.graphics.Texture arrowRegion;
	private com.badlogic.gdx.graphics.Texture tempTexture;
	private com.badlogic.gdx.graphics.Texture logosTexture;
	GameListener session;

	private String levelText;

	Game game;

	com.badlogic.gdx.Preferences prefs;
	/**
	 * wobaSelected and penSelected are always opposite. The constructor sets exactly one of them,
	 * and animateSlide swaps both together when a slide ends.
	 */
	private boolean wobaSelected;
	private boolean penSelected;
	/**
	 * Units per second for penTopX and handY. At 500, the 460-unit penTopX move takes about 0.92 s
	 * and the 250-unit handY move takes 0.5 s.
	 */
	private float slideSpeed;
	private boolean slidingOut;
	private boolean slidingIn;
	/**
	 * Set from session.isInternetConnected each time show runs. It chooses wobaPanel over penPanel
	 * and allows the counts to be drawn.
	 */
	private boolean hasSavedState;
	
	private boolean wobaMode;
	int wobaCount;
	private boolean rotatingBack;
	private boolean rotatingForward;
	/**
	 * Static, so every instance shares it; each constructor reloads it from playSound with a
	 * default of true.
	 */
	static boolean soundOn;

	private com.badlogic.gdx.audio.Sound slideSound1;
	private boolean musicOn;

	public static boolean touching;
	
	public static com.badlogic.gdx.math.i touchVector;
	public static com.badlogic.gdx.audio.Music fader;

	/**
	 * Reset to false by the constructor and set to true just before the switch to OffersScreen.
	 */
	public static boolean startRequested;
	private Matrix4 projection;
	/**
	 * Ranges from -90 on the pen side to 90 on the woba side; penRotation ranges from -180 to -90.
	 */
	private float handRotation;

	

	private float penRotation;


	/**
	 * Advances the slide by one frame. Each moving value is stepped by its rate times deltaTime
	 * and clamped at its limit. A slide ends only when penTopX and handY equal their limits
	 * exactly, and the clamp makes that happen at the latest one frame after an overshoot. For
	 * example, at deltaTime 0.016 handY drops by 8 per frame, so 142 becomes 134. On the next
	 * frame 134 is not above 140, so it is set to 140.
	 */
	private void animateSlide(float deltaTime) {
		
		
		// Acts only while wobaSelected is true. At 180 degrees per second the hand needs 1 s to
		// turn from 90 to -90, longer than the 0.92 s slide, so rotatingBack finishes the turn.
		if(slidingOut) {
			if(wobaSelected) {			
				if(handRotation > -90) {
					handRotation -= 180 * deltaTime;					
				} else {
					handRotation = -90;
				}
				if(penTopX > -320) {
					penTopX -= slideSpeed * deltaTime;
				} else {
					penTopX = -320;
				}
				
				if(handY > 140) {
					handY -= slideSpeed * deltaTime;					
				} else {
					handY = 140;
				}
				// On arrival the pen side becomes selected and penRotation jumps to -180, its
				// resting value on that side.
				if(penTopX == -320 && handY == 140) {
					handY = 140;
					wobaSelected = false;
					penSelected = true;
					slidingOut = false;
					penRotation = -180;
					rotatingBack = true;				
				}
			}
		} else if (slidingIn) {
			// Acts only while penSelected is true. The hand turns 180 degrees at 200 per second
			// and the pen turns 90 degrees at 100 per second, both taking 0.9 s, slightly less
			// than the 0.92 s slide. rotatingForward then usually has nothing left to do and
			// clears on the next frame.
			if(penSelected) {
				if(handRotation < 90) {
					handRotation += 200 * deltaTime;					
				} else {
					handRotation = 90;
				}
				
				if(penRotation < -90) {
					penRotation += 100 * deltaTime;
				} else {
					penRotation = -90;
				}
				
				if(penTopX < 140) {
					penTopX += slideSpeed * deltaTime;
				} else {
					penTopX = 140;
				}
				if(handY < 390) {
					handY += slideSpeed * deltaTime;				
				} else {
					handY = 390;
				}
				if(handY == 390 && penTopX == 140) {
					wobaSelected = true;
					penSelected = false;
					slidingIn = false;
					rotatingForward = true;
				}
			}
		}
		// Runs after the slide checks in the same call, so a slide that has just ended gets its
		// first rotation step here. rotatingForward clears only once penRotation reaches -90.
		if(rotatingBack) {
			if(handRotation > -90) {
				handRotation -= 180 * deltaTime;					
			} else {
				handRotation = -90;
				rotatingBack = false;
			}
		} else if (rotatingForward) {
			
			if(handRotation < 90) {
				handRotation += 200 * deltaTime;					
			} else {
				handRotation = 90;
			}
			
			if(penRotation < -90) {
				penRotation += 100 * deltaTime;
			} else {
				penRotation = -90;
				rotatingForward = false;
			}
		}
	}

	/**
	 * Stops the music and plays the click before leaving for HandSelectScreen. markDisposed comes
	 * last because it disposes the music.
	 */
	private void returnToMenu() {
		fadeOutMusic();
		playSound(clickSound);
		game.setScreen(new HandSelectScreen(game));
		markDisposed();
		
	}

	/**
	 * Does nothing unless musicOn is true; the constructor takes that value from
	 * game.callbacks.isMusicOn.
	 */
	private void fadeOutMusic() {
		if(musicOn) {
			fader.setVolume(0);
			fader.stop();
		}
	}

	
	/**
	 * Loads textures, fonts and sounds, then places the pieces directly at the values animateSlide
	 * would end at for the saved isWoba flag. As a result, no slide runs on the first frame.
	 */
	public PlayerSetupScreen(Game game) {
		super();
		this.game = game;
		
		prefs = com.badlogic.gdx.Gdx.app.getPreferences("com.melvetia.alikoto.settings.prefs");
		penCount = prefs.getInteger("numPen",0);
		wobaCount = prefs.getInteger("numWoba", 0);
		wobaMode = prefs.getBoolean("isWoba");
		soundOn = prefs.getBoolean("playSound", true);
		projection = new Matrix4();
		touchVector = new com.badlogic.gdx.math.i();
		camera = new com.badlogic.gdx.graphics.OrthographicCamera(480,800);
		camera.translate(240, 400);
		camera.update();
		batch = new com.badlogic.gdx.graphics.g2d.g();
		hasSavedState = false;
		touching = false;
		// Side buttons given as x, y, width and height. penButton covers x 36 to 173 on the left
		// and handButton covers x 367 to 467 on the right, both from y 135 to 344.
		penButton = new com.badlogic.gdx.math.Rectangle(36,135,137,209); 
		handButton = new com.badlogic.gdx.math.Rectangle(367,135,100,209); 
		goButton = new com.badlogic.gdx.math.Rectangle(400,613,81,53);
		onlineButton = new com.badlogic.gdx.math.Rectangle(162,5,157,69);
		helpButton = new com.badlogic.gdx.math.Rectangle(4,10,98,41);
		wobaSelected = false; penSelected = false;
		slideSpeed = 500;
		slidingOut = false; slidingIn = false;
		rotatingBack = false; rotatingForward = false;
		
		logosTexture = new com.badlogic.gdx.graphics.Texture(com.badlogic.gdx.Gdx.files.internal("data/levels_logos.png"));
		logosTexture.setFilter(com.badlogic.gdx.graphics.Texture.TextureFilter.Linear, com.badlogic.gdx.graphics.Texture.TextureFilter.Linear);
		bgRegion = new com.badlogic.gdx.graphics.g2d.i(logosTexture,1720,282,1200,733);
		wobaPanel = new com.badlogic.gdx.graphics.g2d.i(logosTexture,1213,988,1312,737);
		penPanel = new com.badlogic.gdx.graphics.g2d.i(logosTexture,774,988,732,737);
		
		tempTexture = new com.badlogic.gdx.graphics.Texture(com.badlogic.gdx.Gdx.files.internal("data/items9.png"));
		tempTexture.setFilter(com.badlogic.gdx.graphics.Texture.TextureFilter.Linear, com.badlogic.gdx.graphics.Texture.TextureFilter.Linear);
		backRegion = new com.badlogic.gdx.graphics.g2d.i(tempTexture,0,530,441,94);
		playRegion = new com.badlogic.gdx.graphics.g2d.i(tempTexture,0,661,173,58);
		countRegion = new com.badlogic.gdx.graphics.g2d.i(tempTexture,0,803,260,76);
		banner = new com.badlogic.gdx.graphics.g2d.i(tempTexture,0,1458,424,75);
	
		arrowRegion = new com.badlogic.gdx.graphics.Texture(com.badlogic.gdx.Gdx.files.internal("data/arrows.png"));
		arrowRegion.setFilter(com.badlogic.gdx.graphics.Texture.TextureFilter.MipMap, com.badlogic.gdx.graphics.Texture.TextureFilter.Linear);
		
		wobaBody = new com.badlogic.gdx.graphics.g2d.i(logosTexture,1438,300,749,114);
		penTopRegion = new com.badlogic.gdx.graphics.g2d.i(logosTexture,1226,443,348,214);
		handleRegion = new com.badlogic.gdx.graphics.g2d.i(logosTexture,28,300,750,113);
		handRegion = new com.badlogic.gdx.graphics.g2d.i(logosTexture,1444,560,303,168);
		
		titleRegion = new com.badlogic.gdx.graphics.g2d.i(logosTexture,794,415,450,105);
		
		wobaTitle = new com.badlogic.gdx.graphics.g2d.i(logosTexture,581,423,172,50);
		penTitle = new com.badlogic.gdx.graphics.g2d.i(logosTexture,581,353,231,45);
		subtitleRegion = new com.badlogic.gdx.graphics.g2d.i(tempTexture,597,477,298,42);
		
		font = new com.badlogic.gdx.graphics.g2d.BitmapFont(com.badlogic.gdx.Gdx.files.internal("data/pen_goal.fnt"),com.badlogic.gdx.Gdx.files.internal("data/pen_goal.png"),false);
		smallFont = new com.badlogic.gdx.graphics.g2d.BitmapFont(com.badlogic.gdx.Gdx.files.internal("data/arial12_white.fnt"),com.badlogic.gdx.Gdx.files.internal("data/arial12_white.png"),false);
		
		fader = com.badlogic.gdx.Gdx.audio.newMusic(com.badlogic.gdx.Gdx.files.internal("data/Boom1.wav"));
		slideSound1 = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/laser1.ogg"));
	
		clickSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/drop.ogg"));
		
		// Built once from wobaCount, whichever side is selected, and not updated afterwards.
		levelText = "" + wobaCount;
		if(wobaMode) {
			wobaSelected = true;
			handY = 390;
			penTopX = 140;
			penSelected = false;
			slidingIn = false;
			handRotation = 90;
			penRotation = -90;
			musicOn = game.callbacks.isMusicOn();
			if(musicOn) {
				fader.isPlaying();
				fader.pause();
			}
		} else {
			wobaSelected = false;
			penSelected = true;
			penTopX = -320;
		handY = 140;
			slidingIn = false;
			handRotation = -90;
			penRotation = -180;
			musicOn = game.callbacks.isMusicOn();
			if(musicOn) {
				fader.isPlaying();
				fader.pause();
			}
		}
		startRequested = false;
		session = game.callbacks;
		session.openGameplay("PenGoal7Menu", "");
		
	}

	/**
	 * Calls the base dispose, then hands input to gestureDetector only when that field is not
	 * null.
	 */
	@Override
	public void dispose() {
		super.dispose();
		if(gestureDetector != null) com.badlogic.gdx.Gdx.input.setInputProcessor(gestureDetector);
	}

	
	
	/**
	 * Uses the static soundOn, so the setting of the most recently constructed instance applies to
	 * all of them.
	 */
	public void playSound(com.badlogic.gdx.audio.Sound snd) {
		if(soundOn) snd.play(1f);
	}

	

	@Override
	public void drawScene(float deltaTime) {
		// Once markDisposed has run, the textures and fonts are gone, so drawing has to stop.
		if(disposed) return;
		
		com.badlogic.gdx.Gdx.gl.glClearColor(0.69803923f, 0.7450980392156863f, 0.7098039215686275f, 1f);
		// color and depth buffers
		com.badlogic.gdx.Gdx.gl.glClear(16640);
		projection.setToOrtho2D(0, 0, 480, 800);
		batch.a(projection);
		batch.b();
		batch.h();
		batch.a(com.badlogic.gdx.graphics.Color.WHITE);
		
		batch.a(banner,107,549,271.53848f,52.307693f);
		batch.a(titleRegion, -1, 622, 481, 178);
		
		batch.a(subtitleRegion,100,667,258.46155f,33.076923f);
		
		// Moves the count badge and text left as the number of characters grows. For example, a
		// count of 42 puts countRegion at 240 and the text at 380. Text over seven characters
		// matches no branch and is not drawn.
		if(levelText.length() == 1) {
			batch.a(countRegion, 260, 617, 131, 59);
			font.draw(batch, levelText, 400, 654);
		} else if(levelText.length() == 2) {
			batch.a(countRegion, 240, 617, 131, 59);
			font.draw(batch, levelText, 380, 654);				
		}else if(levelText.length() == 3) {
			batch.a(countRegion, 240, 617, 131, 59);
			font.draw(batch, levelText, 375, 654);				
		}else if(levelText.length() == 4) {
			batch.a(countRegion, 228, 617, 131, 59);
			font.draw(batch, levelText, 363, 654);				
		} else if(levelText.length() == 5) {
			batch.a(countRegion, 218, 617, 131, 59);
			font.draw(batch, levelText, 353, 654);				
		}else if(levelText.length() == 6) {
			batch.a(countRegion, 205, 617, 131, 59);
			font.draw(batch, levelText, 340, 654);				
		}else if(levelText.length() == 7) {
			batch.a(countRegion, 190, 617, 131, 59);
			font.draw(batch, levelText, 325, 654);				
		}
		
		// Exactly one of these two arrows is drawn, because exactly one of the two selection flags
		// is true.
		if(!wobaSelected) {
			batch.a(arrowRegion, 20,90,86,75,9,227,86,75,true,false);
		} 
		if(!penSelected) {
			batch.a(arrowRegion, 374,90,86,75,9,227,86,75,false,false);
		}
		
		batch.a(backRegion, 167, 5, 157, 69);
		
		batch.a(bgRegion,4, 10, 78, 21);
		
		// The panel and the counts further down appear only while no slide is running;
		// hasSavedState picks wobaPanel or penPanel.
		if(!slidingOut && !slidingIn) {
			if(hasSavedState) {
				batch.a(wobaPanel, 2,380,139,40);
			} else {
				batch.a(penPanel, 2,380,139,40);
			}
		}
		penSprite = batch.e();
		if(wobaSelected) {
			
			batch.a(wobaTitle, 166, 565, 149.16666f, 31.666666f);
			batch.a(wobaBody,	20, 180, 438,66);
			batch.a(playRegion, 193, 17, 105, 41);
			if(!slidingOut && !slidingIn && hasSavedState) smallFont.draw(batch, ""+wobaCount, 118,406);
		} else if (penSelected) {
					
			batch.a(penTitle, 140, 567, 200, 27.142859f);
			batch.a(handleRegion, 20, 180, 438,66);
			batch.a(playRegion, 193, 17, 105, 41);
			if(!slidingOut && !slidingIn && hasSavedState) smallFont.draw(batch, ""+penCount, 118,406);
		}
		
		
		// The pen is drawn twice with the same penTopX and penRotation: first with 80 and alpha
		// 0.13, then with 250 and alpha 1. The hand below repeats this pattern with 115 and 315.
		batch.a(penSprite.r, penSprite.g, penSprite.b, 0.13f);
		penTopRegion.a(false, true);
		batch.a(penTopRegion,penTopX + 40, 80, penTopRegion.d() / 2,
				penTopRegion.e() / 2, penTopRegion.e() / 1.5f , penTopRegion.d() / 1.5f, 1,
				1, penRotation, false);
		
		batch.a(penSprite.r, penSprite.g, penSprite.b, 1f);
		penTopRegion.a(false, true);
		batch.a(penTopRegion,penTopX + 40, 250, penTopRegion.d() / 2,
				penTopRegion.e() / 2, penTopRegion.e() / 1.5f , penTopRegion.d() / 1.5f, 1,
				1, penRotation, false);
		
		batch.a(penSprite.r, penSprite.g, penSprite.b, 0.13f);
		handRegion.a(false, true);
		batch.a(handRegion, handY + 15,115, handRegion.d() / 2, handRegion.e() / 2,
				handRegion.e() / 1f, handRegion.d() / 1f, 1.f, 1.f, handRotation, false);
		
		batch.a(penSprite.r, penSprite.g, penSprite.b, 1f);
		handRegion.a(false, true);
		batch.a(handRegion, handY + 15,315, handRegion.d() / 2, handRegion.e() / 2,
				 handRegion.e() / 1f, handRegion.d() / 1f, 1.f, 1.f, handRotation, false);
		
	

		batch.d(); 
		
	

	}

	/**
	 * Sets disposed first so drawScene stops, then disposes the slide sound, the three textures
	 * and both fonts. fader is disposed only when musicOn is true.
	 */
	@Override
	public void markDisposed() {
		disposed = true;
		slideSound1.dispose();
		arrowRegion.dispose();
		tempTexture.dispose();
		logosTexture.dispose();
		font.dispose();
		smallFont.dispose();
		if(musicOn)	fader.dispose();
		
	}

	

	/**
	 * Refreshes hasSavedState each time the screen is shown, so a change in connectivity between
	 * visits takes effect.
	 */
	@Override
	public void show() {
		super.show();
		hasSavedState = session.isInternetConnected();
	}

	/**
	 * animateSlide runs before input is read, so a slide already under way keeps moving whether or
	 * not a finger is down.
	 */
	@Override
	public void updateScene(float deltaTime) {
		
		animateSlide(deltaTime);
		
		if(com.badlogic.gdx.Gdx.input.isTouched()) {
			
			touching = true;
			
			camera.unproject(touchVector.a(com.badlogic.gdx.Gdx.input.getX(), com.badlogic.gdx.Gdx.input.getY(), 0));
			
			// fadeOutMusic runs before markDisposed, because markDisposed may dispose fader.
			if(HitTest.contains(goButton, touchVector.a, touchVector.b)) {
				fadeOutMusic();
				playSound(clickSound);
				startRequested = true;
				game.setScreen(new OffersScreen(game));
				markDisposed();
				
			}
			
			// A press starts a slide only toward the side not yet selected; pressing during a
			// slide just sets the same flag again.
			if(HitTest.contains(handButton, touchVector.a, touchVector.b)) {
				if(!wobaSelected) {
					slidingIn = true;
					playSound(slideSound1);
				}
			}
			
			if(HitTest.contains(penButton, touchVector.a, touchVector.b)) {
				if(!penSelected) {
					slidingOut = true;
					playSound(slideSound1);
				}
			}
			
			// Saves whichever side is settled as selected. During slidingOut, wobaSelected stays
			// true until arrival, so woba is saved. The next screen depends on wobaMode, the flag
			// read at construction, not on the choice just saved.
			if(HitTest.contains(onlineButton, touchVector.a, touchVector.b)) {
				fadeOutMusic();
				playSound(clickSound);
				if(wobaSelected) {
					prefs.putBoolean("isWoba", true); 
					prefs.putBoolean("isPenTop", false);
					session.sendToWatch("isWoba");
				} else {
					prefs.putBoolean("isPenTop", true);
					prefs.putBoolean("isWoba",false);
					session.sendToWatch("isPenTop");
				}
				prefs.flush();
				if(!wobaMode) {
					game.setScreen(new IntroScreen(game));
				} else {
					game.setScreen(new MenuScreen(game));
				}
				markDisposed();
				
			}
			// Takes the same exit as the back key below.
			if(HitTest.contains(helpButton, touchVector.a, touchVector.b)) {
				returnToMenu();
			}
			
		} else {
			touching = false;
		}
		
		
		// 4 is the Android back key
		if(com.badlogic.gdx.Gdx.input.isKeyPressed(4)) {
			returnToMenu();
		}
	}

	/**
	 * Returning false leaves the touch to other input handlers.
	 */
	@Override
	public boolean touchDown(float arg0, float arg1, int arg2, int arg3) {
		
		return false;
	}

	@Override
	public boolean longPress(float arg0, float arg1) {
		return false;
	}

	/**
	 * Returning true marks the zoom gesture as handled without acting on it.
	 */
	@Override
	public boolean zoom(float arg0, float arg1) {
		return true;
	}

	@Override
	public boolean fling(float arg0, float arg1, int arg2) {
		// Only flings with a larger horizontal than vertical velocity count. A positive horizontal
		// velocity starts slidingIn and a negative one starts slidingOut, each only toward the
		// side not yet selected. The method returns true in every case.
		if(Math.abs(arg0)>Math.abs(arg1)){
			if (arg0>0){
				
				if(!wobaSelected) {
					slidingIn = true;
					playSound(slideSound1);
				}
			}else if (arg0<0){
				if(!penSelected) {
					slidingOut = true;
					playSound(slideSound1);
				}
			}
		}
		return true;
		
	}

	@Override
	public boolean pan(float arg0, float arg1, float arg2, float arg3) {
		com.badlogic.gdx.math.i delta = new com.badlogic.gdx.math.i(arg0,arg1,0);
	
			camera.unproject(delta);
			
		return false;
	}

	@Override
	public boolean tap(float arg0, float arg1, int arg2, int arg3) {
		return false;
	}

	@Override
	public boolean panStop(float arg0, float arg1, int arg2, int arg3) {
		return false;
	}

	@Override
	public boolean pinch(com.badlogic.gdx.math.Vector2 arg0, com.badlogic.gdx.math.Vector2 arg1,
			com.badlogic.gdx.math.Vector2 arg2, com.badlogic.gdx.math.Vector2 arg3) {
	
		return false;
	}

	

	@Override
	public void pause() {
		super.pause();
	}
}
