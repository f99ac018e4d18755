/*
 * Runs a menu screen laid out in a fixed 480 by 800 space. The constructor shows a banner ad,
 * reads the saved score and sound setting from preferences, builds a camera and hit rectangles,
 * and loads textures, fonts and a click sound. On each frame updateScene polls the touch, converts
 * it into the 480 by 800 space and tests it against the rectangles. A hit writes mode flags to
 * preferences and switches screen, and each switch is followed by markDisposed. drawScene renders
 * the status labels, the score and, while touched is true, a glow at the last touch point; it
 * returns at once when disposed is set.
 */
package com.melvetia.alikoto.screen;

import com.badlogic.gdx.math.Matrix4;
import com.melvetia.alikoto.Game;
import com.melvetia.alikoto.GameListener;
import com.melvetia.alikoto.HitTest;
import com.melvetia.alikoto.screen2.GameScreen;
import com.melvetia.alikoto.screen2.GameScreen2;

public class MainMenuScreen2 extends BaseScreen {
	
	/**
	 * Rebuilt with setToOrtho2D on every draw, so the layout always uses the 0 to 480 by 0 to 800
	 * units that the camera gives touches.
	 */
	private final Matrix4 projection = new Matrix4();

	/**
	 * Used only to unproject touches; drawing goes through the projection field instead.
	 */
	com.badlogic.gdx.graphics.OrthographicCamera camera;

	/**
	 * Hit areas given as x, y, width and height in the 480 by 800 space, with the origin at the
	 * bottom left. For example, singleButton covers x 181 to 523 and y 489 to 580. The areas
	 * tested in updateScene do not overlap, so one touch lands in at most one of them.
	 */
	com.badlogic.gdx.math.Rectangle exitButton;
	com.badlogic.gdx.math.Rectangle singleButton;
	com.badlogic.gdx.math.Rectangle twoPlayerButton;
	com.badlogic.gdx.math.Rectangle onlineButton;
	com.badlogic.gdx.math.Rectangle helpButton;
	com.badlogic.gdx.math.Rectangle customButton;
	/**
	 * Reused for every touch: updateScene overwrites it in place, and drawScene reads it to place
	 * the glow.
	 */
	com.badlogic.gdx.math.i touchVector;

	private final com.badlogic.gdx.graphics.g2d.g batch;
	private final com.badlogic.gdx.graphics.Texture itemsTexture7;
	private final com.badlogic.gdx.graphics.Texture itemsTexture4;
	private final com.badlogic.gdx.graphics.Texture settingsTexture;
	private final com.badlogic.gdx.graphics.Texture itemsTexture1;
	private final com.badlogic.gdx.graphics.Texture itemsTexture9;
	private final com.badlogic.gdx.graphics.g2d.i headerRegion;
	private final com.badlogic.gdx.graphics.Texture itemsTexture10;
	private final com.badlogic.gdx.graphics.Texture levelsLogosTexture;

	private final com.badlogic.gdx.graphics.g2d.i bgRegion;
	private final com.badlogic.gdx.graphics.g2d.i glowRegion;
	private final com.badlogic.gdx.graphics.g2d.i panelRegion;
	private final com.badlogic.gdx.graphics.g2d.i backRegion;
	private final com.badlogic.gdx.graphics.g2d.i titleRegion;
	private final com.badlogic.gdx.graphics.g2d.i wearIconRegion;
	private final com.badlogic.gdx.graphics.g2d.i vrIconRegion;
	private final com.badlogic.gdx.graphics.g2d.i vrRegion;
	
	private final com.badlogic.gdx.graphics.g2d.BitmapFont titleFont;
	private final com.badlogic.gdx.graphics.g2d.BitmapFont smallFont;

	private final com.badlogic.gdx.audio.Sound clickSound;

	GameListener session;
	/**
	 * Rewritten by updateScene on every frame and true only while a finger is down; drawScene uses
	 * it to decide whether to draw the glow.
	 */
	private boolean touched;

	com.badlogic.gdx.Preferences prefs;
	private int score;
	/**
	 * Built once from score in the constructor and never rebuilt afterwards in this class.
	 */
	private String scoreText;
	/**
	 * Read once in the constructor with a default of true; playSound checks it.
	 */
	private boolean soundOn;
	Game game;

	public MainMenuScreen2(Game game) {
		
		this.game = game;
		
		session = game.callbacks;
		session.showBannerAd();
		
		touched = false;
		
		prefs = com.badlogic.gdx.Gdx.app.getPreferences("com.melvetia.alikoto.settings.prefs");
		// Missing keys fall back to a score of 0 and to sound on.
		score = prefs.getInteger("score", 0);
		scoreText = "" + score;
		soundOn = prefs.getBoolean("playSound", true);			
		
		// The 480 by 800 view is centred on the origin until translate moves its centre to (240,
		// 400). World coordinates then run from 0 to 480 and from 0 to 800, which matches the
		// projection used in drawScene.
		camera =  new com.badlogic.gdx.graphics.OrthographicCamera(480,800);
		camera.translate(240, 400);
		camera.update();
		
		
		exitButton = new com.badlogic.gdx.math.Rectangle(5,0,128,91);
		singleButton = new com.badlogic.gdx.math.Rectangle(181,489,342,91);
		twoPlayerButton = new com.badlogic.gdx.math.Rectangle(194,379,322,88);
		onlineButton = new com.badlogic.gdx.math.Rectangle(216,263,305,88);
		helpButton = new com.badlogic.gdx.math.Rectangle(0,90,140,50);
		customButton = new com.badlogic.gdx.math.Rectangle(265,152,249,88);
		touchVector = new com.badlogic.gdx.math.i();

		batch = new com.badlogic.gdx.graphics.g2d.g();
		
		itemsTexture7 = new com.badlogic.gdx.graphics.Texture(com.badlogic.gdx.Gdx.files.internal("data/items7.png"));
		itemsTexture4 = new com.badlogic.gdx.graphics.Texture(com.badlogic.gdx.Gdx.files.internal("data/items4.png"));
		settingsTexture = new com.badlogic.gdx.graphics.Texture(com.badlogic.gdx.Gdx.files.internal("data/settings.png"));
		itemsTexture1 = new com.badlogic.gdx.graphics.Texture(com.badlogic.gdx.Gdx.files.internal("data/items1.png"));

		itemsTexture7.setFilter(com.badlogic.gdx.graphics.Texture.TextureFilter.Linear, com.badlogic.gdx.graphics.Texture.TextureFilter.Linear);
		itemsTexture4.setFilter(com.badlogic.gdx.graphics.Texture.TextureFilter.Linear, com.badlogic.gdx.graphics.Texture.TextureFilter.Linear);
		settingsTexture.setFilter(com.badlogic.gdx.graphics.Texture.TextureFilter.Linear, com.badlogic.gdx.graphics.Texture.TextureFilter.Linear);
		itemsTexture1.setFilter(com.badlogic.gdx.graphics.Texture.TextureFilter.Linear, com.badlogic.gdx.graphics.Texture.TextureFilter.Linear);

		itemsTexture9 = new com.badlogic.gdx.graphics.Texture(com.badlogic.gdx.Gdx.files.internal("data/items9.png"));
		
		itemsTexture9.setFilter(com.badlogic.gdx.graphics.Texture.TextureFilter.Linear, com.badlogic.gdx.graphics.Texture.TextureFilter.Linear);
		headerRegion = new com.badlogic.gdx.graphics.g2d.i(itemsTexture9, 0, 0, 480, 99); 

		itemsTexture10 = new com.badlogic.gdx.graphics.Texture(com.badlogic.gdx.Gdx.files.internal("data/items10.png"));
		itemsTexture10.setFilter(com.badlogic.gdx.graphics.Texture.TextureFilter.Linear, com.badlogic.gdx.graphics.Texture.TextureFilter.Linear);
		
		levelsLogosTexture = 
		        new com.badlogic.gdx.graphics.Texture(com.badlogic.gdx.Gdx.files
		                .internal("data/levels_logos.png"));
		levelsLogosTexture.setFilter(com.badlogic.gdx.graphics.Texture.TextureFilter.Linear, com.badlogic.gdx.graphics.Texture.TextureFilter.Linear);
		
		bgRegion = new com.badlogic.gdx.graphics.g2d.i(itemsTexture7, 0, 307, 480,726 );

		glowRegion = new com.badlogic.gdx.graphics.g2d.i(itemsTexture1, 420, 900, 135,121 );
		backRegion = new com.badlogic.gdx.graphics.g2d.i(itemsTexture4, 493, 325, 131,59 );
		
		panelRegion = new com.badlogic.gdx.graphics.g2d.i(settingsTexture,510,0, 506, 665); 
	
		wearIconRegion = new com.badlogic.gdx.graphics.g2d.i(levelsLogosTexture,641,530,44, 60); 
		vrIconRegion = new com.badlogic.gdx.graphics.g2d.i(levelsLogosTexture,936,696,88,99); 
		vrRegion = new com.badlogic.gdx.graphics.g2d.i(levelsLogosTexture,621,608,86,81); 
	
		titleRegion = new com.badlogic.gdx.graphics.g2d.i(itemsTexture10,0,252,326,91); 
		
		titleFont = new com.badlogic.gdx.graphics.g2d.BitmapFont(com.badlogic.gdx.Gdx.files.internal("data/arial30.fnt"),com.badlogic.gdx.Gdx.files.internal("data/arial30.png"),false);
		smallFont = new com.badlogic.gdx.graphics.g2d.BitmapFont(com.badlogic.gdx.Gdx.files.internal("data/arial12_white.fnt"),com.badlogic.gdx.Gdx.files.internal("data/arial12_white.png"),false);
	
		clickSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/drop.ogg"));

	}


	/**
	 * The click is played before markDisposed, which disposes clickSound; in the other order the
	 * sound would already be released.
	 */
	private void goBack() {
		playSound(clickSound);
		game.setScreen(new MenuScreen(game));
		markDisposed();
	}

	/**
	 * soundOn is fixed when the screen is built, so this either always plays or never plays for
	 * the life of the screen.
	 */
	public void playSound(com.badlogic.gdx.audio.Sound snd) {
		if(soundOn) snd.play(1.0f);
	}


	

	@Override
	public void drawScene(float deltaTime) {
		// markDisposed releases the textures and fonts used below, so drawing has to stop once the
		// flag is set.
		if(disposed) return;
		
		// color buffer
		com.badlogic.gdx.Gdx.gl.glClear(16384);
		projection.setToOrtho2D(0, 0, 480, 800);
		batch.a(projection);
		batch.b();
		batch.g();
		
		batch.a(com.badlogic.gdx.graphics.Color.WHITE);
		
		batch.a(bgRegion, 0, 0, 480, 800);
		batch.h();
		// source alpha, one minus source alpha
		batch.a(770, 771);
		batch.a(panelRegion, 0, 135, 506, 665);
		
		batch.a(headerRegion, 0, 550, 155, 50);
		// 29.333334 is 44 × 40 / 60, the wearIconRegion width 44 scaled by 40 over its height 60.
		batch.a(wearIconRegion, 5, 555, 29.333334f, 40);
		// The Wear label follows session.isWatchConnected() each frame; the VR label is fixed.
		if(session.isWatchConnected()) {
			smallFont.draw(batch, "Wear Connected", 40, 580);	
		} else {
			smallFont.draw(batch, "Wear Disconnected", 40, 580);	
		}
		
		batch.a(headerRegion, 0, 90, 180, 70);
		// 57.333332 is 86 × 54 / 81, the vrRegion width scaled by 54 over its height 81.
		batch.a(vrRegion, 5, 100, 57.333332f, 54);
		smallFont.draw(batch, "VR Disconnected", 60, 130);	
		
		batch.a(titleRegion,185,570,296.36362f,91);
		// Picks the x for the score text by character count, so longer numbers start further left.
		// For example, a score of 42 gives "42", length 2, drawn at x 380, while 12345 is drawn at
		// 353. Text longer than seven characters matches no branch and is not drawn.
		if(scoreText.length() == 1) {		
			titleFont.draw(batch, scoreText, 400,630);
		} else if(scoreText.length() == 2) {
			titleFont.draw(batch, scoreText, 380,630);
		} else if(scoreText.length() == 3) {
			titleFont.draw(batch, scoreText, 375,630);
		}   else if(scoreText.length() == 4) {
			titleFont.draw(batch, scoreText, 363,630);
		}   else if(scoreText.length() == 5) {
			titleFont.draw(batch, scoreText, 353,630);
		}   else if(scoreText.length() == 6) {
			titleFont.draw(batch, scoreText, 340,630);
		}   else if(scoreText.length() == 7) {
			titleFont.draw(batch, scoreText, 325,630);
		}
		batch.a(itemsTexture4, 5, 20, 78, 21, 4, 319, 78, 21, false, false);
		
		if(touched) {
			// The 100 offset and the 202.5 by 181.5 size are in the same 480 by 800 units as the
			// unprojected touch point.
			batch.a(glowRegion, touchVector.a - 100, touchVector.b - 100 , 202.5f, 181.5f);	
		}

		batch.d(); 
		
		
		
	}

	@Override
	public void updateScene(float deltaTime) {
		// Touch is polled rather than handled as an event, so this branch runs on every frame a
		// finger is down, not only when it first lands.
		if(com.badlogic.gdx.Gdx.input.isTouched()) {
			
			touched = true;
			// getX and getY are screen pixels with y pointing down. unproject rewrites the vector
			// in place into the camera's 480 by 800 space with y up, which is the space the
			// rectangles use.
			camera.unproject(touchVector.a(com.badlogic.gdx.Gdx.input.getX(), com.badlogic.gdx.Gdx.input.getY(), 0));
			
			if(HitTest.contains(exitButton, touchVector.a, touchVector.b)) {
				goBack();
				
			}
			
			if(HitTest.contains(singleButton, touchVector.a, touchVector.b)) {
				playSound(clickSound);
				// Exactly one of the three mode flags is left true, and flush writes them to
				// storage before the next screen is created.
				prefs.putBoolean("isSinglePlayer",true);
				prefs.putBoolean("isTwoPOffline",false);
				prefs.putBoolean("isTwoPOnline",false);
				prefs.flush();
				game.setScreen(new MatchScreen(game));
				markDisposed();
				
			}
			
			if(HitTest.contains(twoPlayerButton, touchVector.a, touchVector.b)) {
				playSound(clickSound);
				prefs.putBoolean("isSinglePlayer",false);
				prefs.putBoolean("isTwoPOffline",true);
				prefs.putBoolean("isTwoPOnline",false);
				// Only this path writes selectSecondHand, and it always writes true.
				prefs.putBoolean("selectSecondHand",true);
				prefs.flush();
				game.setScreen(new HandSelectScreen(game));
			    markDisposed();
				
			}
			
			// Only shows a message; no screen change. The text depends on
			// session.isInternetConnected().
			if(HitTest.contains(onlineButton, touchVector.a, touchVector.b)) {
				playSound(clickSound);
				if(session.isInternetConnected()) {
					session.showToast("Complete Level 7 to unlock online mode");
				} else {
					session.showToast("Please connect to the internet");
				}										
			}
			
			if(HitTest.contains(customButton, touchVector.a, touchVector.b)) {
				playSound(clickSound);
				// putBoolean returns the Preferences, so flush can be chained. isWoba is read
				// without a default, so it yields false when absent and GameScreen is chosen.
				prefs.putBoolean("isFromGameMode", true).flush();
				if(prefs.getBoolean("isWoba")) {
					game.setScreen(new GameScreen2(game));
				} else {
					game.setScreen(new GameScreen(game));
				}
				markDisposed();
			}
			
		} else {
			touched = false;
		}
		// 4 is the Android back key
		if(com.badlogic.gdx.Gdx.input.isKeyPressed(4)) {
			goBack();
		}
	}

	/**
	 * Sets disposed first so drawScene stops, then calls batch.c and disposes every texture, both
	 * fonts and the click sound loaded in the constructor. It is called right after each
	 * setScreen, so this screen must not be used again afterwards.
	 */
	@Override
	public void markDisposed() {
		disposed = true;
		batch.c();
		itemsTexture4.dispose();
		itemsTexture1.dispose();
		itemsTexture7.dispose();
		settingsTexture.dispose();
		clickSound.dispose();
		itemsTexture10.dispose();
		titleFont.dispose();
		smallFont.dispose();
		itemsTexture9.dispose();
		levelsLogosTexture.dispose();
		
	}

	
}
