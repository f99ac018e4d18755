/*
 * Shows a two-page offers screen. The second page lists six reward offers; tapping one that is
 * still available while online opens an external page or a share flow, adds a fixed number of
 * points to the stored score and marks that offer as used in preferences. The constructor reads
 * the sound, music, offer and score values from the shared preferences file, starts looping music
 * if it is enabled, and builds a 480x800 camera with hit rectangles in that same space.
 * updateScene turns each new press into hit tests against those rectangles, and drawScene renders
 * whichever page firstPage selects. Leaving goes through navigateNext, which stops the music,
 * picks the next screen from static flags on other screen classes and then releases this screen's
 * resources.
 */
package com.melvetia.alikoto.screen;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.melvetia.alikoto.GameListener;
import com.melvetia.alikoto.Game;
import com.melvetia.alikoto.HitTest;

public class OffersScreen extends BaseScreen {
	Game game;
	GameListener platform;
	/**
	 * Static because playSound is static. Each new OffersScreen overwrites it from preferences.
	 */
	static boolean soundEnabled;

	public static Vector3 touchPos;
	/**
	 * Latch so that one press is handled once. It is set on the first frame of a touch and cleared
	 * only when no finger is down.
	 */
	public static boolean touchActive;

	public static Sound dropSound;
	com.badlogic.gdx.input.GestureDetector inputProcessor;
	
	private final Matrix4 projectionMatrix = new Matrix4();
	
	public static Music backgroundMusic;
	/**
	 * While true, only the yes and no rectangles respond to touches. The constructor starts it as
	 * false.
	 */
	private boolean dialogShown;
	/**
	 * These two flags change together, so exactly one of them is true: they are set as a pair in
	 * the constructor and in every tab switch.
	 */
	private boolean firstPage;
	private boolean secondPage;
	Preferences prefs;
	private boolean musicEnabled;
	/**
	 * These mirror the is...OfferAvailable preference keys and default to true, so on a fresh
	 * install every offer shows as available.
	 */
	private boolean rateOfferAvailable;
	private boolean facebookOfferAvailable;
	private boolean twitterOfferAvailable;
	private boolean instaOfferAvailable;
	private boolean piloloOfferAvailable;
	private boolean shareOfferAvailable;
	private int score;
	/**
	 * The length of this text picks where the score badge and the number are placed in drawScene.
	 */
	private String scoreText;
	
	
	private SpriteBatch batch;

	float screenWidth;
	float screenHeight;
	
	OrthographicCamera camera;
	
	/**
	 * All rectangles are in the 480x800 camera space, with the origin at the bottom-left and y
	 * pointing up, matching what camera.unproject returns.
	 */
	Rectangle homeButton;
	Rectangle yesButton;
	Rectangle noButton;
	Rectangle backButton;
	
	Rectangle leftTabBounds;
	Rectangle rightTabBounds;
	
	Rectangle rateBounds;
	Rectangle facebookBounds;
	Rectangle twitterBounds;
	Rectangle instagramBounds;
	Rectangle piloloBounds;
	Rectangle shareBounds;
	
		
	// Textures and regions
	private Texture items4Texture;
	private Texture items6Texture;
	
	private TextureRegion backgroundRegion;
	private TextureRegion pageTwoRegion;
	
	private TextureRegion offerOnRegion;
	private TextureRegion offerOffRegion;
	
	TextureRegion backLabelRegion;
	private TextureRegion scoreBadgeRegion;
	
	
	private final BitmapFont scoreFont;
	
	
	public OffersScreen(Game game) {
		this.game = game;
		this.platform = game.callbacks;
		touchActive = false;
		dialogShown = false;
		firstPage = true;
		secondPage = false;
        // The same preferences file is read by TipsScreen, so the keys here are shared across
        // screens.
        prefs = Gdx.app.getPreferences("com.melvetia.alikoto.settings.prefs");
        
        soundEnabled = prefs.getBoolean("playSound", true);
        musicEnabled = prefs.getBoolean("playMusic", true);
        rateOfferAvailable = prefs.getBoolean("isRateOfferAvailable", true);
        facebookOfferAvailable = prefs.getBoolean("isFbOfferAvailable", true);
        twitterOfferAvailable = prefs.getBoolean("isTwitterOfferAvailable", true);
        instaOfferAvailable = prefs.getBoolean("isInstaOfferAvailable", true);
        piloloOfferAvailable = prefs.getBoolean("isPiloloOfferAvailable", true);
        shareOfferAvailable = prefs.getBoolean("isShareOfferAvailable", true);
        score = prefs.getInteger("score", 0);
        scoreText = "" + score;
       
        // The music is created only when enabled. stopMusic and markDisposed check the same flag
        // before touching it.
        if (musicEnabled) {
        	backgroundMusic = Gdx.audio.newMusic(Gdx.files.getFileHandle("data/artifact.ogg", Files.FileType.Internal));
            backgroundMusic.setVolume(0.2f);
            backgroundMusic.setLooping(true);
            backgroundMusic.play();
        }
        
		
		batch = new SpriteBatch();
		screenWidth = Gdx.graphics.getWidth();
		screenHeight = Gdx.graphics.getHeight();
		
		// The camera is translated by half its size so that its view spans 0..480 by 0..800. For
		// example, on a 960x1600 display a tap at the top middle (480, 0) unprojects to (240,
		// 800).
		camera = new OrthographicCamera(480, 800);
		camera.translate(240, 400);
		camera.update();
		
		homeButton = new Rectangle(4, 5, 98, 31);
		yesButton = new Rectangle(96, 189, 123, 62);
		noButton = new Rectangle(282, 189, 123, 62);
		backButton = new Rectangle(403, 671, 77, 44);
		
		leftTabBounds = new Rectangle(0, 628, 241, 44);
		rightTabBounds = new Rectangle(242, 628, 238, 44);
		
		// The six offer cells form two columns (x 12 and 257) and three rows (y 434, 229 and 20),
		// and each cell is 220x165.
		rateBounds = new Rectangle(12, 434, 220, 165);
		facebookBounds = new Rectangle(257, 434, 220, 165);
		twitterBounds = new Rectangle(12, 229, 220, 165);
		instagramBounds = new Rectangle(257, 229, 220, 165);
		piloloBounds = new Rectangle(12, 20, 220, 165);
		shareBounds = new Rectangle(257, 20, 220, 165);
		
		touchPos = new Vector3();
		
		dropSound = Gdx.audio.newSound(Gdx.files.internal("data/drop.ogg"));
		
		
		items4Texture = new Texture(Gdx.files.internal("data/items4.png"));
		items4Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		items6Texture = new Texture(Gdx.files.internal("data/items6.png"));
		items6Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		
		backgroundRegion = new TextureRegion(items6Texture, 0, 0, 480, 800);
		// This region is 483 wide and is drawn at x -2, so it overhangs the 480-wide view by one
		// pixel on each side.
		pageTwoRegion = new TextureRegion(items6Texture, 524, 0, 483, 800);
		offerOnRegion = new TextureRegion(items6Texture, 6, 808, 113, 20);
		offerOffRegion = new TextureRegion(items6Texture, 133, 808, 115, 18);
		backLabelRegion = new TextureRegion(items4Texture, 4, 319, 78, 21);
		scoreBadgeRegion = new TextureRegion(items4Texture, 493, 325, 131, 59);
		
		
		scoreFont = new BitmapFont(Gdx.files.internal("data/arial22.fnt"), Gdx.files.internal("data/arial22.png"), false);
	}
	
	
	public static void playSound(Sound sound) {
    	if (soundEnabled) sound.play(1f);
    }
	
	/**
	 * Volume is set to zero before stopping. Both steps are skipped when music was never created.
	 */
	private void stopMusic() {
		if (musicEnabled) {
			backgroundMusic.setVolume(0);
			backgroundMusic.stop();
		}
	}
	
	/**
	 * The static flags are checked in a fixed order. The first one that is set decides the next
	 * screen and is cleared, so it cannot route a later exit again. markDisposed runs last so that
	 * drawScene sees disposed before it touches the released batch.
	 */
	private void navigateNext() {
		stopMusic();
		playSound(dropSound);
		MainMenuScreen.ready = false;
		if (MainMenuScreen.exiting) {
			MainMenuScreen.exiting = false;
			// handle music here
			if (MainMenuScreen.musicEnabled) {
				MainMenuScreen.bgMusic.setVolume(0.4f);
				MainMenuScreen.spinMusic.setVolume(0.5f);
				MainMenuScreen.bgMusic.play();
			}
			platform.hideBannerAd();
			game.setScreen(IntroScreen2.nextScreen);
		
		} else if (HandSelectScreen.gameStarted) {
			HandSelectScreen.gameStarted = false;
			game.setScreen(new HandSelectScreen(game));
		
		} else if (ChoiceScreen.levelStarted) {
			ChoiceScreen.levelStarted = false;
			game.setScreen(new ChoiceScreen(game));
		
		} else if (MenuScreen.goingToGame) {
			MenuScreen.goingToGame = false;
			game.setScreen(new MenuScreen(game));
			
		}
		markDisposed();
	}
	
	@Override
    public void show() {
        super.show();
        Gdx.input.setInputProcessor(inputProcessor);
    }

	
	@Override
	public void updateScene(float delta) {
		// Edge-triggered: holding a finger down acts only once, until the finger lifts and
		// touchActive is reset.
		if (Gdx.input.isTouched() && !touchActive) {
				touchActive = true;
				touchPos.a(Gdx.input.getX() , Gdx.input.getY(), 0f);
				camera.unproject(touchPos);
				
				// The dialog is modal, so returning here keeps taps from also reaching the tabs,
				// the navigation buttons or the offers.
				if (dialogShown) {
					if (HitTest.contains(yesButton, touchPos.x, touchPos.y)){
						playSound(dropSound);
					}
					if (HitTest.contains(noButton, touchPos.x, touchPos.y)){
						dialogShown = false;
						playSound(dropSound);
					}
					return;
				}
				
				// A tap on the tab of the page already shown changes nothing and plays no sound.
				if (HitTest.contains(leftTabBounds, touchPos.x, touchPos.y)) {
					if (!firstPage) {
						firstPage = true;
						secondPage = false;
						playSound(dropSound);
					}
				}
				
				if (HitTest.contains(rightTabBounds, touchPos.x, touchPos.y)) {
					if (!secondPage) {
						firstPage = false;
						secondPage = true;
						playSound(dropSound);
					}
				}
				
				// Both buttons leave the screen. The return matters because navigateNext has just
				// released the resources, so nothing further in this frame should use them.
				if (HitTest.contains(homeButton, touchPos.x, touchPos.y)){
					navigateNext();
					return;
				}
			
				if (HitTest.contains(backButton, touchPos.x, touchPos.y)){	
					navigateNext();
					return;
				}
				
				// On the first page, any tap below y 630 (below the tab strip that starts at 628)
				// moves to the second page, so the whole first page acts as a button.
				if (firstPage) {
					if (touchPos.y < 630 && !secondPage) {
						firstPage = false;
						secondPage = true;
						playSound(dropSound);
					}
					
				} else {
					
					// The offers are tested as else-if branches, so one tap triggers at most one
					// offer. Each offer checks availability first and connectivity second. The
					// reward is granted as soon as the link is opened. When offline, the flag
					// stays set so the offer can be tried again.
					if (HitTest.contains(rateBounds, touchPos.x, touchPos.y)) {
						playSound(dropSound);
						if (rateOfferAvailable) {
							if (platform.isInternetConnected()) {
								// open rate link in browser
								Gdx.net.openURI("http://play.google.com/store/apps/details?id=com.example.game");
								// The rewards are 1000, 500, 400, 300, 200 and 100 for the six
								// offers in order, so using all of them adds 2500. Both the score
								// and the flag are written and flushed together, so a restart
								// neither repeats nor loses the reward.
								score += 1000;
								rateOfferAvailable = false;
								prefs.putInteger("score", score);
								prefs.putBoolean("isRateOfferAvailable", false);
								prefs.flush();
							} else {
								// alert not connected
								platform.showToast("Please connect to the internet");
							}
						} else {
							// alert offer not available
							platform.showToast("Offer completed. Thanks for rating!");
						}
					} else if (HitTest.contains(facebookBounds, touchPos.x, touchPos.y)) {
						playSound(dropSound);
						if (facebookOfferAvailable) {
							if (platform.isInternetConnected()) {
								// open facebook page to like, if connected
								Gdx.net.openURI("http://facebook.com/examplepage");
								score += 500;
								facebookOfferAvailable = false;
								prefs.putInteger("score", score);
								prefs.putBoolean("isFbOfferAvailable", false);
								prefs.flush();
							} else {
								platform.showToast("Please connect to the internet");
							}
						} else {
							platform.showToast("Facebook like offer completed");
						}
					} else if (HitTest.contains(twitterBounds, touchPos.x, touchPos.y)) {
						playSound(dropSound);
						if (twitterOfferAvailable) {
							if (platform.isInternetConnected()) {
								// open twitter page to follow, if connected
								Gdx.net.openURI("http://twitter.com/examplepage");
								score += 400;
								twitterOfferAvailable = false;
								prefs.putInteger("score", score);
								prefs.putBoolean("isTwitterOfferAvailable", false);
								prefs.flush();
							} else {
								platform.showToast("Please connect to the internet");
							}
						} else {
							platform.showToast("Twitter follow offer completed");
						}
					} else if (HitTest.contains(instagramBounds, touchPos.x, touchPos.y)) {
						playSound(dropSound);
						if (instaOfferAvailable) {
							if (platform.isInternetConnected()) {
								// open insta page to follow, if connected
								Gdx.net.openURI("http://www.instagram.com/examplepage/");
								score += 300;
								instaOfferAvailable = false;
								prefs.putInteger("score", score);
								prefs.putBoolean("isInstaOfferAvailable", false);
								prefs.flush();
							} else {
								platform.showToast("Please connect to the internet");
							}
						} else {
							platform.showToast("Instagram follow offer completed");
						}
					} else if (HitTest.contains(piloloBounds, touchPos.x, touchPos.y)) {
						playSound(dropSound);
						if (piloloOfferAvailable) {
							if (platform.isInternetConnected()) {
								// open the other app's store page, if connected
								Gdx.net.openURI("http://play.google.com/store/apps/details?id=com.example.otherapp");
								score += 200;
								piloloOfferAvailable = false;
								prefs.putInteger("score", score);
								prefs.putBoolean("isPiloloOfferAvailable", false);
								prefs.flush();
							} else {
								platform.showToast("Please connect to the internet");
							}
						} else {
							platform.showToast("Offer completed already!");
						}
					} else if (HitTest.contains(shareBounds, touchPos.x, touchPos.y)) {
						playSound(dropSound);
						if (shareOfferAvailable) {
							if (platform.isInternetConnected()) {
								// On Android, sharing goes through the platform callback. On other
								// application types a web page is opened instead. Either path
								// grants the same 100 points.
								if (Gdx.app.getType() == Application.ApplicationType.Android) {
									platform.shareResult(false);
								} else {
									Gdx.net.openURI("http://www.examplepage.example");
								}
								score += 100;
								shareOfferAvailable = false;
								prefs.putInteger("score", score);
								prefs.putBoolean("isShareOfferAvailable", false);
								prefs.flush();
							} else {
								platform.showToast("Please connect to the internet");
							}
						} else {
							platform.showToast("Offer completed. Thanks for sharing!");
						}
					}
				}
					
		} else if (!Gdx.input.isTouched()) {
			
			touchActive = false;
		}
		
		// The back key is polled every frame, independently of the touch latch.
		if (Gdx.input.isKeyPressed(Keys.BACK)) {
			navigateNext();
		}
	}

	@Override
    public void resume() {
        super.resume();
        // scoreText is rebuilt from score here, while the offer taps in updateScene change only
        // score and the preferences.
        scoreText = "" + score;
	}
		
	@Override
    public void drawScene(float delta) {
        // navigateNext can release the batch and textures during updateScene, so this guard stops
        // rendering with them afterwards.
        if (disposed) return;
        
        // clear the screen, note we clear the color bits and -- get this -- 
        // the depth BUFFER too, don't need it for 2D, but for 3D that 
        // is essential
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
             
        // The fixed 480x800 projection matches the camera space, so drawing coordinates line up
        // with the hit rectangles.
        projectionMatrix.setToOrtho2D(0, 0, 480, 800);
        batch.a(projectionMatrix);
        batch.b();
        batch.h();
        batch.a(Color.WHITE);
        
        if (firstPage) {
        	batch.a(backgroundRegion, 0, 0, 480, 800);
        } else {
        	batch.a(pageTwoRegion, -2, 0, 483, 800);
        	// Each status badge sits inside its offer cell. The on region is 113x20 and the off
        	// region is passed as 113x18.
        	if (rateOfferAvailable) { 
        		batch.a(offerOnRegion, 117, 510, 113, 20);
        	} else {
        		batch.a(offerOffRegion, 117, 510, 113, 18);
        	}
        	if (facebookOfferAvailable) {
        		batch.a(offerOnRegion, 363, 510, 113, 20);
        	} else {
        		batch.a(offerOffRegion, 363, 510, 113, 18);
        	}
        	if (twitterOfferAvailable) {
        		batch.a(offerOnRegion, 117, 304, 113, 20);
        	} else {
        		batch.a(offerOffRegion, 117, 304, 113, 18);
        	}
        	if (instaOfferAvailable) {
        		batch.a(offerOnRegion, 356, 304, 113, 20);
        	} else {
        		batch.a(offerOffRegion, 356, 304, 113, 18);
        	}
        	if (piloloOfferAvailable) {
        		batch.a(offerOnRegion, 116, 95, 113, 20);
        	} else {
        		batch.a(offerOffRegion, 116, 95, 113, 18);
        	}
        	if (shareOfferAvailable) {
        		batch.a(offerOnRegion, 356, 92, 113, 20);
        	} else {
        		batch.a(offerOffRegion, 356, 92, 113, 18);
        	}
        }
        
        batch.a(backLabelRegion, 4, 5, 52, 14);
        
        // The badge and the number shift left as the digit count grows, so the number stays inside
        // the badge. For example, 1000 has length 4, giving badge x 228 and text x 363; 100000 has
        // length 6, giving 205 and 340. Text of eight or more characters draws neither. A minus
        // sign counts as a character.
        if (scoreText.length() == 1) {
        	batch.a(scoreBadgeRegion, 260, 663, 131, 59);
        	scoreFont.draw(batch, scoreText, 400, 700);
        } else if (scoreText.length() == 2) {
        	batch.a(scoreBadgeRegion, 240, 663, 131, 59);
        	scoreFont.draw(batch, scoreText, 380, 700);
        } else if (scoreText.length() == 3) {
        	batch.a(scoreBadgeRegion, 240, 663, 131, 59);
        	scoreFont.draw(batch, scoreText, 375, 700);
        } else if (scoreText.length() == 4) {
        	batch.a(scoreBadgeRegion, 228, 663, 131, 59);
        	scoreFont.draw(batch, scoreText, 363, 700);
        } else if (scoreText.length() == 5) {
        	batch.a(scoreBadgeRegion, 218, 663, 131, 59);
        	scoreFont.draw(batch, scoreText, 353, 700);
        } else if (scoreText.length() == 6) {
        	batch.a(scoreBadgeRegion, 205, 663, 131, 59);
        	scoreFont.draw(batch, scoreText, 340, 700);
        } else if (scoreText.length() == 7) {
        	batch.a(scoreBadgeRegion, 190, 663, 131, 59);
        	scoreFont.draw(batch, scoreText, 325, 700);
        }
 
        batch.d();
    }    

	@Override
       public void hide(){
          super.hide();
       }
       
	@Override
       public void markDisposed(){
		   // Setting disposed first makes drawScene skip from now on. dropSound is static, so this
		   // releases the instance that playSound uses.
		   disposed = true;
		   
		   items4Texture.dispose();
		   items6Texture.dispose();
		   
		   dropSound.dispose();
		   scoreFont.dispose();
		   batch.dispose();
		   // music only exists when it was enabled
		   if (musicEnabled) {
			   backgroundMusic.dispose();
		   }
		   
       }

}
