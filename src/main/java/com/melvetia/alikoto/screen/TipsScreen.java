/*
 * Shows a tip image and a spinning icon for a little over four seconds, then picks the next game
 * screen from stored preferences. The constructor shows the banner ad, chooses the tip (the first
 * tip on the very first visit, one of six at random after that), loads the textures and starts
 * music if it is enabled. updateScene advances the icon animation, measures wall-clock time since
 * construction and, once more than four seconds have passed, sets the next screen and releases
 * this screen's resources. The back key instead stops the music, shows an interstitial ad and goes
 * to HandSelectScreen.
 */
package com.melvetia.alikoto.screen;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.TimeUtils;
import com.melvetia.alikoto.GameListener;
import com.melvetia.alikoto.Game;
import com.melvetia.alikoto.game3.PenGameScreen;
import com.melvetia.alikoto.game.GameScreen;
import com.melvetia.alikoto.game5.GameScreen2;

import java.util.Random;

public class TipsScreen extends BaseScreen {
	Game game;
	/**
	 * Mirrors whether a finger is down on the current frame. There is no latch, unlike
	 * OffersScreen.
	 */
	public static boolean touched;
	public static Vector3 touchPos;
	public static Music backgroundMusic;
	
	private final Matrix4 projectionMatrix = new Matrix4();
	GameListener platform;
	Random random;
	/**
	 * Frame counter used as the icon's rotation value; it is not scaled by time.
	 */
	float pulseTimer;	
	float elapsed;
	private SpriteBatch batch;
	OrthographicCamera camera;
	private Texture tipsTexture;
	Preferences prefs;
	private boolean wobaEnabled;
	private boolean setupDone;
	private TextureRegion tipRegion;
	long startTime;
	private Texture itemsTexture;
	private TextureRegion labelRegion;
	private TextureRegion iconRegion;
	private boolean musicEnabled;
	private boolean offlineMode;
	
	
	public TipsScreen(Game game) {
		this.game = game;
		this.platform = game.callbacks;
		platform.showBannerAd();
		
		pulseTimer = 0;
		random = new Random();
		elapsed = 0;
		// elapsed is measured from this wall-clock start rather than by summing delta, so frame
		// drops do not stretch the four seconds.
		startTime = TimeUtils.millis();   // (milliseconds)
		
		touched = false;
		batch = new SpriteBatch();
		camera = new OrthographicCamera(480, 800);
		camera.translate(240, 400);
		camera.update();
		touchPos = new Vector3();
		
		tipsTexture = new Texture(Gdx.files.internal("data/tips.png"));
		tipsTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		prefs = Gdx.app.getPreferences("com.melvetia.alikoto.settings.prefs");
		// With no default given, a missing key reads as false.
		wobaEnabled = prefs.getBoolean("isWoba");
		setupDone = prefs.getBoolean("alikSetUp", true);
		
		// On the first visit the flag is written and flushed immediately, and the first tip is
		// shown. Every later visit picks one at random.
		if (prefs.getBoolean("tipsFirstTym", false) == false) {
			prefs.putBoolean("tipsFirstTym", true).flush();
			tipRegion = new TextureRegion(tipsTexture, 20, 18, 343, 230);
			
		} else {
			// pick a random tip
			int tip = random.nextInt(6);
			
			switch (tip) {
			case 0:
				tipRegion = new TextureRegion(tipsTexture, 20, 18, 343, 230);
				break;
				
			case 1:
				tipRegion = new TextureRegion(tipsTexture, 20, 277, 342, 110);
				break;
				
			case 2:
				tipRegion = new TextureRegion(tipsTexture, 23, 447, 294, 187);
				break;
				
			case 3:
				tipRegion = new TextureRegion(tipsTexture, 10, 659, 264, 178);
				break;
			
			case 4:
				tipRegion = new TextureRegion(tipsTexture, 4, 909, 334, 104);
				break;
				
			case 5:
				tipRegion = new TextureRegion(tipsTexture, 387, 9, 365, 231);
				break;
			}
		
		}
		
		itemsTexture = new Texture(Gdx.files.internal("data/items9.png"));
		itemsTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		labelRegion = new TextureRegion(itemsTexture, 864, 172, 125, 21);
		iconRegion = new TextureRegion(itemsTexture, 661, 212, 63, 63);
		
		musicEnabled = prefs.getBoolean("playMusic", true);
		if (musicEnabled) {
        	backgroundMusic = Gdx.audio.newMusic(Gdx.files.getFileHandle("data/artifact.ogg", Files.FileType.Internal));
            backgroundMusic.setVolume(0.25f);
            backgroundMusic.setLooping(true);
            backgroundMusic.play();           
        }
		
		offlineMode = prefs.getBoolean("isTwoPOffline", false);
	}
	
	private void toMenu() {
		stopMusic();
		platform.showInterstitialAd();
		// This is the HandSelectScreen in this package, not the game.HandSelectScreen used after a
		// finished setup.
		game.setScreen(new HandSelectScreen(game));
		markDisposed();
	}
	
	private void stopMusic() {
		if (musicEnabled) {
			backgroundMusic.setVolume(0);
			backgroundMusic.stop();
		}
	}
	
	@Override
	public void updateScene(float delta) {
		// Caps delta at 1/30 s.
		delta = Math.min(delta, 1 / 30f);
		
		// Steps 0, 5, … 150 and then back to 0, giving 31 calls per cycle. Because it advances per
		// frame, the spin speed follows the frame rate.
		if (pulseTimer < 150) {
			pulseTimer += 5f;
		} else {
			pulseTimer = 0;
		}
		
		// For example, 4200 ms since start gives 4.2, which passes the check below.
		elapsed = (float)((TimeUtils.millis() - startTime) / 1000.0f);
		
		// With isWoba set, a finished setup leads to GameScreen; otherwise the stored playground
		// and offline flag pick the screen. Without isWoba, a finished setup leads to game.HandSelectScreen,
		// and the online sakora and labadi choices both go to PenGameScreen.
		if (elapsed > 4) {
			if (wobaEnabled) {
				if (setupDone) {
					game.setScreen(new GameScreen(game));
				} else {
					String playground = prefs.getString("playground");
					if (playground.equals("sakora")) {
						if (offlineMode) {
							game.setScreen(new com.melvetia.alikoto.game.versus.GameScreen(game));
						} else {
							game.setScreen(new GameScreen2(game));
						}
					} else if (playground.equals("labadi")) {
						if (offlineMode) {
							game.setScreen(new com.melvetia.alikoto.twoplayer.match.GameScreen(game));
						} else {
							game.setScreen(new com.melvetia.alikoto.game.match.GameScreen(game));
						}
					} else if (playground.equals("dumsor")) {
						
					} else if (playground.equals("chorkor")) {
						
					}	
				}
			} else {
				if (setupDone) {
					game.setScreen(new com.melvetia.alikoto.game.HandSelectScreen(game));
				} else {
					String playground = prefs.getString("playground");
					if (playground.equals("sakora")) {
						// offline goes to two-player mode
						if (offlineMode) {
							game.setScreen(new com.melvetia.alikoto.game.versus.GameScreen(game));
						} else {
							game.setScreen(new PenGameScreen(game));
						}
						
					} else if (playground.equals("labadi")) {
						if (offlineMode) {
							game.setScreen(new com.melvetia.alikoto.twoplayer.match.GameScreen(game));
						} else {
							game.setScreen(new PenGameScreen(game));
							
						}
					} else if (playground.equals("dumsor")) {
						
					} else if (playground.equals("chorkor")) {
						
					}		
				}
			}
			// This runs whichever branch was taken, including the playground values that set no
			// screen.
			markDisposed();
			
		}
		
		if (Gdx.input.isTouched()) {
			touched = true;
		}
		else {
			touched = false;
			
		}
		
		if (Gdx.input.isKeyPressed(Keys.BACK)) {
			toMenu();
		}
	}

	@Override
    public void resume() {
        super.resume();
        
    }
	
	@Override
    public void drawScene(float delta) {
        if (disposed) {
            return;
        }
        // clear the screen, note we clear the color bits and -- get this -- 
        // the depth BUFFER too, don't need it for 2D, but for 3D that 
        // is essential
        Gdx.gl.glClearColor(0,0,0,1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
             
        projectionMatrix.setToOrtho2D(0, 0, 480, 800);
        batch.a(projectionMatrix);
        batch.b();
        batch.h();
        batch.a(Color.WHITE);
        
        batch.a(tipRegion, 80, 350, tipRegion.d(), tipRegion.e());
        
        batch.a(labelRegion, 310, 90, 125, 21);
        // -pulseTimer is passed, so the value sweeps from 0 to -150 and then jumps back to 0.
        batch.a(iconRegion, 250, 80, iconRegion.d() / 1.5f / 2, iconRegion.e() / 1.5f / 2, iconRegion.e() / 1.5f, iconRegion.d() / 1.5f, 1.0f, 1.0f, -pulseTimer, true);
        
        batch.d();
    }    
	
	@Override
       public void markDisposed(){
		   // Setting disposed makes drawScene skip. Music is released only when it was created in
		   // the constructor.
		   disposed = true;
		   itemsTexture.dispose();
		   tipsTexture.dispose(); 
		   
		   if (musicEnabled) {
			   backgroundMusic.dispose();
		   }		   
       }
}
