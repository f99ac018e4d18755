package com.melvetia.alikoto.game;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.TimeUtils;
import com.melvetia.alikoto.Game;
import com.melvetia.alikoto.GameListener;
import com.melvetia.alikoto.HitTest;
import com.melvetia.alikoto.screen.BaseScreen;
import com.melvetia.alikoto.screen.IntroScreen;
import com.melvetia.alikoto.screen.MainMenuScreen2;
import com.melvetia.alikoto.modes.pentop.GameScreen;
import com.melvetia.alikoto.game3.PenGameScreen;
import com.melvetia.alikoto.screen2.GameScreen2;

/**
 * Animated scene in which the chosen characters and hands play a round.
 * When the animation ends or the button is touched, the selected
 * playground is opened; the back key returns to the menus.
 */
public class HandSelectScreen extends BaseScreen 
{
	//objects used
	
	Game game;
	GameListener assets;
	
	//flags
	private float rotation;

	private boolean zoomingOut;
	private boolean shrinking;
	private boolean zoomingIn;
	
	float elapsed ;
	long startTime ;
	
	private int hand1Y;
	private int hand2Y;
	private float spin;
	
	public static boolean touched;
	
	//states and conditions
	private boolean handsVisible;
	private boolean slidingIn;
	private boolean bannerOut;
	private boolean wheelPhase;
	private boolean liftPhase;
	private boolean secondRound;
	private boolean dropping;
	private boolean rising;
	
	private boolean hand1Swing;
	private boolean hand2Swing;
	
	private boolean swingDone;
	private boolean titleVisible;
	private boolean finished;
	
	//positions and sizes
	private int handX;
	private int handY;
	private int charX;
	private int charX2;
	private int bannerX;
	
	private int wheelRot;
	private float wheelScale ;
	
	private boolean introSlide ;
	private int mapX;
	
	//texture and images
	private SpriteBatch batch;

	private final Matrix4 projection = new Matrix4();
	
	OrthographicCamera camera;
	
	public static Vector3 touchPos;
	
	//sound effects
	private Sound hitSound;
	private Sound dropSound;
	private Sound smashSound;
	private Sound boomerangSound;
	
	public static Music whistle;
	
	Preferences prefs; 
	
	private boolean twoPlayerOffline;
	private boolean lessonCompleted; 
	private String playerOneHand;
	private String playerTwoHand;
	
	private boolean musicOn;
	private boolean soundOn;
	
	//buttons
	Rectangle leftButtonBounds;
	Rectangle rightButtonBounds;
	
	//texturemap
	private Texture texItems;
	private Texture texItems4;
	private Texture texItems2;
	private Texture texItems8;
	private Texture texItems5;
	private Texture texItems9;
	
	private TextureRegion backgroundRegion;
	
	private Texture texDadaba;
	TextureRegion handRegion;

	private TextureRegion bannerRegion;
	private TextureRegion textRegion;

	TextureRegion boomerangRegion;
	private TextureRegion cloudRegion;
	private TextureRegion swingRegion;
	
	// character animation
	private TextureRegion charRegion1;
	private TextureRegion charRegion2;
	
	private TextureRegion ringRegion;
	private TextureRegion titleRegion;
	private TextureRegion playButtonRegion;
	private TextureRegion hitButtonRegion;
	private TextureRegion handButtonRegion;
	private TextureRegion labelRegion;
	private TextureRegion promptRegion;
	private TextureRegion hintRegion;
	private TextureRegion labelRegion2;
	private TextureRegion footerRegion;
	
	
	public HandSelectScreen(Game game)
	{
		
		this.game = game;
		
		assets = game.callbacks;
		assets.hideBannerAd();
		
		rotation = 0;
		zoomingOut = false;
		shrinking = false;
		zoomingIn = false;
		
		elapsed = 0.0f;
		startTime = 0;
		
		hand1Y = 390;
		hand2Y = 390;
		spin = -1;
		touched = false;
		
		// states default
		handsVisible = false;
		slidingIn = false;
		liftPhase = false;
		secondRound = false;
		hand1Swing = false;
		hand2Swing = false;
		swingDone = false;
		titleVisible = true;
		finished = false;
		
		//positions and sizes
		handX = 110;
		handY = 415;
		
		dropping = false;
		rising = true;
		
		introSlide = true;
		
		charX = -100;
		charX2 = 490;
		bannerX = 80;
		
		wheelRot = -90;
		wheelScale = 1.0f;
		
		bannerOut = false;
		wheelPhase = false;
		
		mapX = 0;
		
		batch = new SpriteBatch();
		camera = new OrthographicCamera(
				480f, 800f);
		camera.translate(240f, 400f);
		camera.update();
		

		touchPos = new Vector3();
		
		/*
		 * Load Sound Resources
		 */
		hitSound = Gdx.audio.newSound(
				Gdx.files.internal("data/hit.ogg"));
        dropSound = Gdx.audio.newSound( 
        		Gdx.files.internal("data/drop.ogg"));
        smashSound = Gdx.audio.newSound( 
        		Gdx.files.internal("data/smash.ogg"));
        boomerangSound = Gdx.audio.newSound(
        		Gdx.files.internal("data/boomerang.ogg"));  
 		
 		// Get the User Preferences 
 		prefs = Gdx.app.getPreferences(
 				"com.melvetia.alikoto.settings.prefs"); 
 		
 		// Preferences are read once here, so settings changed later are not seen by this screen.
 		twoPlayerOffline = prefs.getBoolean(
 				"isTwoPOffline", false);
 		
 		lessonCompleted  = prefs.getBoolean(
 				"lessonCompleted", false);
 		playerOneHand = prefs.getString(
 				"playerOneHand", "kubolor");
 		playerTwoHand = prefs.getString(
 				"playerTwoHand", "dadaba");
 		
 		musicOn = prefs.getBoolean(
 				"playMusic", true);
 		soundOn = prefs.getBoolean(
 				"playSound", true);

 		//calculate buttons
		leftButtonBounds = new Rectangle( 
				402, 0, 128, 121);
		rightButtonBounds = new Rectangle( 
				330, 0, 150, 221);
 		
 		/*
		 * Load Music Resources
		 */
		
 		if(musicOn){
 			// whistle is created only when musicOn is true. fadeWhistle tests the same flag, which
 			// is read once in this constructor, so it never touches a whistle this screen did not
 			// create.
 			whistle = Gdx.audio.newMusic(
 				Gdx.files.getFileHandle(
 						"data/whistle.ogg",
 						Files.FileType.Internal));
 			whistle.setVolume(0.2f);
 			whistle.setLooping(true);
 			whistle.play();
 		}
 		
 		
		// LOAD IMAGES USED IN THIS SCREEN
		texItems = 
				new Texture(
						Gdx.files.internal(
								"data/nice_obroni_items.png"));
		texItems
			.setFilter(Texture.TextureFilter.Linear, 
					Texture.TextureFilter.Linear);
		
		texItems4 = new Texture(
				Gdx.files.internal(
						"data/items4.png"));
		texItems4.setFilter(Texture.TextureFilter.Linear, 
				Texture.TextureFilter.Linear);
		
		texItems2 = new Texture(
				Gdx.files.internal(
						"data/items2.png"));
		texItems2.setFilter(Texture.TextureFilter.Linear, 
				Texture.TextureFilter.Linear);
		
		texItems8 = new Texture(
				Gdx.files.internal(
						"data/items8.png"));
		texItems8.setFilter(Texture.TextureFilter.Linear, 
				Texture.TextureFilter.Linear);
		
		texItems5 = new Texture(
				Gdx.files.internal(
						"data/items5.png"));
		texItems5.setFilter(Texture.TextureFilter.Linear, 
				Texture.TextureFilter.Linear);
		
		texItems9 = new Texture(
				Gdx.files.internal(
						"data/items9.png"));
		texItems9.setFilter(Texture.TextureFilter.Linear, 
				Texture.TextureFilter.Linear);
		
		// field background
		backgroundRegion = new TextureRegion(texItems8,
				0, 0, 960, 800);
		
 		// Hand sprites
		texDadaba = 
				new Texture(
						Gdx.files.internal(
								"data/dadaba_items.png"));
		texDadaba
			.setFilter(Texture.TextureFilter.Linear, 
					Texture.TextureFilter.Linear);
		
		// dadaba is always player two and oldSoldier always player one
		if(playerOneHand.equals("dadaba")){
			// Player one may not be dadaba, so it takes player two's hand and dadaba moves to
			// player two. If player two's name is none of the four, player one takes kubolor.
			if(playerTwoHand.equals("kubolor")){
				playerOneHand = "kubolor";
			}else if(playerTwoHand.equals("odeneho")){
				playerOneHand = "odeneho";
			}else if(playerTwoHand.equals("opeimu")){
				playerOneHand = "opeimu";
			}else if(playerTwoHand.equals("oldSoldier")){
				playerOneHand = "oldSoldier";
			}else{
				playerOneHand = "kubolor";
			}
			playerTwoHand = "dadaba";
		}
		
		// oldSoldier is then forced onto player one by the same swap. Because the dadaba swap runs
		// first, a dadaba and oldSoldier pair ends as oldSoldier versus dadaba whichever way it
		// was stored.
		if(playerTwoHand.equals("oldSoldier")){
			if(playerOneHand.equals("kubolor")){
				playerTwoHand = "kubolor";
			}else if(playerOneHand.equals("dadaba")){
				playerTwoHand = "dadaba";
			}else if(playerOneHand.equals("opeimu")){
				playerTwoHand = "opeimu";
			}else if(playerOneHand.equals("odeneho")){
				playerTwoHand = "odeneho";
			}
			playerOneHand = "oldSoldier";
		}
		
		// opponent's hand
		if(playerTwoHand.equals("dadaba")){
			// handRegion is set only for dadaba, kubolor, opeimu and odeneho. Any other player two
			// name leaves it null, and it is drawn from liftPhase on.
			handRegion = new TextureRegion(texDadaba, 
					303, 
					308, 
					250, 
					258);
		}else if(playerTwoHand.equals("kubolor")){
			handRegion = new TextureRegion(texDadaba, 
					864, 
					740, 
					151, 
					276);
		}else if(playerTwoHand.equals("opeimu")){
			handRegion = new TextureRegion(texItems5, 
					564, 
					283, 
					132, 
					256);
		}else if(playerTwoHand.equals("odeneho")){
			handRegion = new TextureRegion(texDadaba, 
					654, 
					753, 
					196, 
					252);
		}
		
		// the banner
		bannerRegion = new TextureRegion(texItems8, 
				13, 814, 297, 25);
		
		// the banner's text label
		textRegion = new TextureRegion(texItems8, 
				252, 850, 74, 28);
		
		//-------------------------------BOOMERANGS----------------------------//
		//"boomerang"
		boomerangRegion = new TextureRegion(texItems5, 
				7, 428, 101, 195);
		
		//"double boomerang hits"
		cloudRegion = new TextureRegion(texItems8, 
				753, 844, 207, 107);
		
		//"swing animation"
		swingRegion = new TextureRegion(texItems8, 
				217, 852, 31, 100);

		//character sprites
		if(playerOneHand.equals("kubolor")){
			// charRegion1 and charRegion2 are set only for these four player one names. After the
			// swaps above, a player one of dadaba leaves both null.
			charRegion1 = new TextureRegion(texItems8, 
					605, 813, 131, 147);
			
			charRegion2 = new TextureRegion(texItems8, 
					335, 812, 266, 196);	
		}else if(playerOneHand.equals("odeneho")){
			charRegion1 = new TextureRegion(texItems8, 
					16, 853, 145, 145);
			
			charRegion2 = new TextureRegion(texItems5, 
					7, 835, 264, 195);	
		}else if(playerOneHand.equals("oldSoldier")){
			charRegion1 = new TextureRegion(texItems5, 
					618, 862, 157, 145);
			
			charRegion2 = new TextureRegion(texItems5, 
					288, 835, 266, 195);	
		}else if(playerOneHand.equals("opeimu")){
			charRegion1 = new TextureRegion(texItems5, 
					844, 869, 143, 142);
			
			charRegion2 = new TextureRegion(texItems5, 
					741, 283, 262, 196);	
		}

		//------------------------------------------------------------------//
		ringRegion = new TextureRegion(texItems9, 
				661, 212, 63, 63);
		
		// title of the screen
		titleRegion = new TextureRegion(texItems9, 
				0, 0, 480, 99);
		
		// prompt
		playButtonRegion = new TextureRegion(texItems9, 
				510, 28, 296, 52);
		
		hitButtonRegion = new TextureRegion(texItems9, 
				310, 219, 335, 52);
				
		handButtonRegion = new TextureRegion(texItems9, 
				312, 167, 332, 49);
		
		labelRegion = new TextureRegion(texItems9, 
				15, 271, 345, 52);
		
		promptRegion = new TextureRegion(texItems9, 
				12, 159, 278, 33);
		
		hintRegion = new TextureRegion(texItems9, 
				516, 128, 230, 40);
		
		labelRegion2 = new TextureRegion(texItems9, 
				9, 205, 281, 59);
		
		// Footer
		footerRegion = new TextureRegion(texItems9, 
				864, 172, 125, 21);
	} 

	/**
	 * Called when back is pressed: stops the music and goes to the
	 * intro screen or, once the lesson is completed, the main menu.
	 */
	private void startGame()
	{
		fadeWhistle();
		playSound(dropSound);
		assets.showInterstitialAd();
		
		// Load the Intro Screen 
		if(!lessonCompleted){
			//this is for first time playing
			// open the introductory screen before main menu
			game.setScreen(
					new IntroScreen(
							game));
			
		}else{
			//regular mode
			game.setScreen(new MainMenuScreen2(game));
		}
		
		markDisposed(); 
	}
	
	/**
	 * Both exits call this before switching screens, since markDisposed releases the sounds and
	 * textures but not whistle.
	 */
	private void fadeWhistle(){
		if(musicOn){
			whistle.setVolume(0f);
			whistle.stop();
		}
	}
	
	/**
	 * Opens the playground stored in the preferences, or the lesson
	 * game while the lesson is not completed.
	 */
	private void openPlayground(){
		
		fadeWhistle();
		  
		if(!lessonCompleted){
			// lesson not completed yet
			game.setScreen(
					new GameScreen2(
							game));
		}else{	
			assets.hideBannerAd();
		 	String playground = prefs.getString("playground", "sakora"); 
		 	if(playground.equals("sakora")){
		 		if(twoPlayerOffline){
		 			game.setScreen(new com.melvetia.alikoto.game.versus.GameScreen(game));
		 		}else{
		 			game.setScreen(new PenGameScreen(game));
		 		}
		 	}else if(playground.equals("labadi")){
		 		if(twoPlayerOffline){
		 			game.setScreen(new com.melvetia.alikoto.twoplayer.match.GameScreen(game));
		 		}else{
		 			game.setScreen(new GameScreen(game));
		 		}
		 	}else if(playground.equals("dumsor")){
		 		
		 	}else if(playground.equals("chorkor")){
		 		
		 	}
		}
		
		markDisposed();
	}
	
    public void playSound(Sound sound){
		if(soundOn){
			sound.play( 1.0f);
		}
	}
	
	@Override
	public void updateScene(
			float deltaTime) {
		// Clamp delta to 1/30 s (0.033333335) so a stalled frame moves things no further than one
		// 30 fps frame. A 0.5 s hitch moves mapX by about 16 px instead of 250.
		float delta = 
				Math.min(0.033333335f, deltaTime);
		
		// rotation advances per update, not per second: 5 a step from 0 up to 150, then back to 0,
		// one cycle every 31 updates. The ring is drawn at -rotation.
		if(rotation < 150){
			rotation += 5;
		}else{
			rotation = 0;
		}
		
		// This block runs every update, apart from the stage chain below. camera.zoom moves by a
		// fixed 0.004 per update with no delta, so going between 1.0 and 0.6 takes 100 updates
		// whatever the frame rate.
		if(zoomingOut){
			if(shrinking){
				if(camera.zoom > 0.6f){
					camera.zoom -= 0.004f;   //"zoom out"
				}else{
					 // Writing the exact constant matters because the touch checks and the button
					 // drawing compare camera.zoom with 0.6f and 1.0f by equality, and repeated
					 // subtraction of 0.004f need not land on 0.6f.
					 camera.zoom = 0.6f;
				}
			}else if(zoomingIn){
				if(camera.zoom < 1.0f){
					camera.zoom += 0.004f; //"zoom back in"
				}else{
					//finished zooming in
					camera.zoom = 1.0f;
					// Clearing zoomingOut ends the zoom block; openPlayground then replaces this
					// screen. This is the automatic exit once hand2Swing has set zoomingIn.
					zoomingOut = false;
					zoomingIn = false;
					openPlayground();
				}
			}
		}
		
		// The stages form one if/else-if chain, so exactly one advances per update, in this order:
		// introSlide, slidingIn, bannerOut, wheelPhase, liftPhase, hand1Swing, secondRound,
		// hand2Swing, finished. Each stage ends by setting the next flag and clearing its own.
		if(introSlide){
			if(mapX > -480){
				// mapX is an int: at 60 fps 500*delta is about 8.33, which moves it from 0 to -8.
				// The 960 px background slides until its right half fills the 480 px view.
				mapX -= delta * 500;
				if(mapX < -480){
					mapX = -480;
				}
			}else{
				//beginSlidingIn
				mapX = -480;
				zoomingOut = true;
				shrinking = true;
				handsVisible = true;
				slidingIn = true;
				//stop
				introSlide = false;
			}
		}else if(slidingIn){
			titleVisible = false;
			//display characters
			if(charX < 100){
				// charX is an int, so the float step truncates toward zero. At 60 fps 160*delta is
				// about 2.67, which turns -100 into -97 but 10 into 12. An update with delta below
				// 1/160 s leaves a positive charX where it is. The clamps below are what make the
				// exact 100 and 240 test reachable.
				charX += 160 * delta;
			}
			if(charX > 100){
				charX = 100;
			}
			
			if(charX2 > 240){
				charX2 -= delta * 220;
			}
			if(charX2 < 240){
				charX2 = 240;
			}
			
			//if reached target stop
			if((charX == 100) && (charX2 == 240)){
				//has been displayed for a second
				if(startTime == 0){
					// A startTime of 0 means the one-second hold has not begun. It is set back to
					// 0 when the hold ends so a later wait starts fresh.
					startTime = TimeUtils.millis();
				}
				elapsed = (TimeUtils.millis() 
						- startTime) / 1000.f;
				if(elapsed > 1.f){
					//then it can stop banner
					startTime = 0;
					bannerOut = true;
					//stop
					slidingIn = false;
				}
				
			}
		}else if(bannerOut){
			if(charX > -100){
				charX -= 160 * delta;
			}else{
				charX = -100;
			}
			
			if(bannerX > -120){
				bannerX -= 140 * delta;
			}else{
				bannerX = -120;
			}
			
			// bannerX is an int clamped to exactly -120, so this equality ends the stage once the
			// banner has left to the left.
			if(bannerX == -120){
				wheelPhase = true;
			
				bannerOut = false;
			}
		}else if(wheelPhase){
			// Both ends must be reached before moving on. wheelScale goes from 1.0 to 1.5 at 0.5
			// per second, about one second. wheelRot goes from -90 to -180 at 170 per second, but
			// as an int each 2.83 step at 60 fps moves it only by 2.
			if(wheelScale < 1.5){
				wheelScale += 0.5f * delta;
			}
			if(wheelScale > 1.5f){
				wheelScale = 1.5f;
			}
			
			if(wheelRot > -180){
				wheelRot -= delta * 170;
			}else{
				wheelRot = -180;
			}
			
			//has rotated 180 degrees
			if((wheelRot == -180) 
					&& (wheelScale == 1.5f)){
				
				liftPhase = true;
				
				wheelPhase = false;
			}
			
		}else if(liftPhase){
			
			// rising starts true and is set true again when this stage ends, so secondRound also
			// begins by lifting the hand.
			if(rising){
				//move hand up
				if(handY < 520){
					handY += delta * 180;
				}else{
					handY = 520;
					rising = false;
					dropping = true;
				}
			}else if(dropping){
				//move hand down
				if(handY > 380){
					// The hand falls at 1100 per second, about 18 per update at 60 fps. Once at or
					// below 380 it is placed at handY 460 and handX 175, which the equality test
					// below takes as the landing.
					handY -= delta * 1100;
				}else{
					handY = 460;
					handX = 175;
				}
				
				//if it hits target position then stop
				if(handY == 460){
					dropping = false;
					rising = true;
					//next phase AKA strike
					hand1Swing = true;
					
					liftPhase = false;
					
					//add sound effects
					playSound(smashSound);
					playSound(boomerangSound);
				}
			}
			
			//then go to next stage - hit opponent
		}else if(hand1Swing){
			//spin hand 
			spin += 40;   //this version is a "sword slash"
			
			// swingDone is shared by hand1Swing and hand2Swing. It is cleared when the first swing
			// ends so the second also starts by rising. hand1Y climbs from 390 to 600 at 300 per
			// second, then falls back to 299 at 500 per second.
			if(!swingDone){
				if(hand1Y < 600){
					hand1Y += delta * 300;
				}else{
					hand1Y = 600;
					swingDone = true;
				}
			}else{
				//return to original position until it hits
				//the original boomerangs  (299)
				if(hand1Y > 299){
					hand1Y -= delta * 500;
				}else{
					// if Hand has returned to its 
					// original position,
					// play sound,
					playSound(hitSound);
					// A spin of -1 is the resting angle; the stationary swing sprites are drawn
					// with -1 too.
					spin = -1;
					//then reset
					hand1Y = 299;
					handX = 100;
					//prepare for second strike
					handY = 450;
					swingDone = false;
					hand1Swing = false;
					secondRound = true;
				}
				
			}
			
		}else if(secondRound){
			// Same lift and drop as liftPhase, but handY starts at 450, peaks at 540, and the hand
			// lands at handX 140.
			if(rising){
				//move hand up
				if(handY < 540){
					handY += delta * 180;
				}else{
					handY = 540;
					rising = false;
					dropping = true;
				}
			}else if(dropping){
				//move hand down
				if(handY > 380){
					handY -= delta * 1100;
				}else{
					handY = 460;
					handX = 140;
				}
				
				//if it hits target position then stop
				if(handY == 460){
					dropping = false;
					hand2Swing = true;
					secondRound = false;
					playSound(smashSound);
					playSound(boomerangSound);
				}
			}
		}else if(hand2Swing){
			
			//spin 2nd hand 
			spin += 40;
			
			if(!swingDone){
				if(hand2Y < 600){
					hand2Y += delta * 300;
				}else{
					hand2Y = 600;
					swingDone = true;
				}
			}else{
				//return to original position until it hits
				//the original boomerangs  (304)
				if(hand2Y > 304){
					hand2Y -= delta * 500;
				}else{
					// if Hand has returned to its 
					// original position,
					// play sound,
					// then return to title screen and wait 
					// for player 1 input (touch)
					playSound(hitSound);   //play hitSound
					
					//reset animations
					spin = -1;
					hand2Y = 304;
					hand2Swing = false;
					//zoom in again
					zoomingIn = true;
					shrinking = false;
					finished = true;
				}
			}
		}else if(finished){
			
		}
		
		// touched and touchPos are static, so all instances share them, and each constructor
		// replaces touchPos.
		if(Gdx.input.isTouched()) {
			touched = true;
			camera.unproject(
					touchPos.a(
					Gdx.input.getX(), 
					Gdx.input.getY(), 
					0));
			
			// The right bounds count only while camera.zoom is exactly 0.6f and the left bounds only
			// at exactly 1.0f, both with zoomingOut set. These match the two places drawScene puts
			// the button.
			if(zoomingOut && 
					(camera.zoom == 0.6f)){
				//check the button while zoomed out
				if(HitTest.
						contains(
								rightButtonBounds, 
								touchPos.a, 
								touchPos.b)){
					
					playSound(dropSound);
					openPlayground();
				}
			}
			
			if(zoomingOut && 
					(camera.zoom == 1.0f)){
				//check for touches
				if(HitTest.
						contains(
								leftButtonBounds, 
								touchPos.a, 
								touchPos.b)){
					
					playSound(dropSound);
					openPlayground();
				}
			}
		} else {
			touched = false;
		}
		
		// key code 4 is the back key
		if (Gdx.input.isKeyPressed(
				4)) {
			startGame();
		}
	}
	
	@Override 
	public void hide() {
		super.hide();
	}

	@Override
	public void drawScene(
			float deltaTime) {
		// Once markDisposed has run, the textures drawn here are released, so nothing is drawn.
		if (!disposed) {
			projection.setToOrtho2D(
					0f, 
					0f, 
					480f, 
					800f);
			
			if(zoomingOut){
			 batch.a(
					 camera.combined);
			 camera.update();
			} else{
			  batch.a(
					  projection);
			}
			
			batch.b(); 
			
			batch.h();
		 
			//draw map background
			batch.a(
					Color.WHITE); 
			// mapX runs from 0 to -480, so the 960 px region is drawn partly off screen and
			// scrolls left.
			batch.a(
					backgroundRegion,  
				mapX, 
				0, 
				960, 
				800);
			
			if(handsVisible){
				if(!finished){
					// display items
					if(slidingIn || bannerOut){
						batch.a(
								bannerRegion, 
								bannerX, 
								300, 
								174.70587f, 
								16.666666f);
						
						//display label
						batch.a(
								textRegion, 
								231, 
								300, 
								74 * 0.5f, 
								28 * 0.5f);
						
						//display characters
						/**
						 * Scaling should be done by multipliers
						 * 
						 * charRegion1.d()/1.6f
						 */
						charRegion1
							.a(
									true, 
									false);
						batch.a(charRegion1, 
								charX, 250, 
								charRegion1.d()/1.6f, 
								charRegion1.e()/1.6f);
						charRegion1
								.a(
										true, 
										false);
						batch.a(charRegion1, 
								charX2, 
								247,
								charRegion1.d()/1.6f, 
								charRegion1.e()/1.6f);
					}else if(wheelPhase || liftPhase 
							|| secondRound || hand1Swing
							|| hand2Swing){
						
						batch.a(charRegion2, 
								50, 
								80, charRegion2.d()/2f, 
								charRegion2.e()/2f,
								charRegion2.e()/2.5f,
								charRegion2.d()/2.5f, 
								wheelScale, 
								wheelScale, 
								wheelRot, 
								false);
					}
					
					// opponent's hand
					if(hand1Swing){
						//draw only first boomerang
						// display damage
						batch.a(
								boomerangRegion, 
								100, 
								380, 
								50.5f, 
								97.5f);
						//display explosion
						batch.a(
								cloudRegion, 
								162, 
								380, 
								113.73626f, 
								58.791206f);
						// we use smash icon for this
						// slash animation
						batch.a(
								swingRegion, 
								300, 
								hand1Y, 
								37.037037f,
								37.037037f,
								74.07407f,
								22.962963f,
								1.0f,
								1.0f,
								spin, 
								true);
						
						
						
					}else if(hand2Swing){
						//boomerangs move to the left
						batch.a(
								cloudRegion, 
								170, 
								430, 
								103.5f, 
								53.5f);
						
						// 113.73626 x 58.791206 is the 207 x 107 cloud region divided by 1.82,
						// which keeps its aspect ratio. The 103.5 x 53.5 cloud is the same region
						// halved.
						batch.a(
								cloudRegion, 
								130, 
								380, 
								113.73626f, 
								58.791206f);
						
						// display hand1 stationary
						batch.a(
								swingRegion, 
								300, 
								hand1Y, 
								37.037037f,
								37.037037f,
								74.07407f,
								22.962963f,
								1.0f,
								1.0f,
								-1, 
								true);
							
						batch.a(
								swingRegion, 
								300, 
								hand2Y, 
								37.037037f,
								37.037037f,
								74.07407f,
								22.962963f,
								1.0f,
								1.0f,
								spin, 
								true);
						
					}else if(secondRound){
						//display only 1st boomerang
						batch.a(
								boomerangRegion, 
								100, 
								380, 
								50.5f, 
								97.5f);
						
						
						// display hand1
						batch.a(
								swingRegion, 
								300, 
								hand1Y, 
								37.037037f,
								37.037037f,
								74.07407f,
								22.962963f,
								1.0f,
								1.0f,
								spin, 
								true);
						
						// display damage
						batch.a(
								cloudRegion, 
								162, 
								380, 
								113.73626f,
								58.791206f);
						
						
						
					}else{
						//draw both boomerangs 
					batch.a(
							boomerangRegion, 
							100, 
							380, 
							50.5f, 
							97.5f);
					// 50.5 x 97.5 is the 101 x 195 boomerang region halved.
					batch.a(
							boomerangRegion, 
							170, 
							380, 
							50.5f, 
							97.5f);
					}
					
					//display hands
					if(liftPhase || secondRound
							|| hand1Swing || hand2Swing){
						
						batch.a(
								handRegion, 
								handX, 
								handY, 
								handRegion.d()/2.5f, 
								handRegion.e()/2.5f);
					}
					
					
				}else{
					//this is the final frame
					
					
					// display damage
					batch.a(
							cloudRegion, 
							170, 
							430, 
							103.5f, 
							53.5f);
					
					batch.a(
							cloudRegion, 
							130, 
							380, 
							113.73626f, 
							58.791206f);
					
					
					//display character 2
					batch.a(
							charRegion2, 
							50, 
							80, 
							charRegion2.d()/2f, 
							charRegion2.e()/2f,
							charRegion2.e()/2.5f,
							charRegion2.d()/2.5f, 
							wheelScale, 
							wheelScale, 
							wheelRot, 
							false);
					
					
					// display hand1
					batch.a(
							swingRegion, 
							300, 
							hand1Y, 
							37.037037f,
							37.037037f,
							74.07407f,
							22.962963f,
							1.0f,
							1.0f,
							-1, 
							true);
					
					batch.a(
							swingRegion, 
							300, 
							hand2Y, 
							37.037037f,
							37.037037f,
							74.07407f,
							22.962963f,
							1.0f,
							1.0f,
							-1, 
							true);
				}
				
				// show title banner
				if(!finished){
					batch.a(
							titleRegion, 
							0, 
							570, 
							480, 
							52.105263f);
					
					batch.a(
							ringRegion, 
							100, 
							574,
							ringRegion.d()/1.4f/2, 
							ringRegion.e()/1.4f/2,
							ringRegion.e()/1.4f, 
							ringRegion.d()/1.4f, 
							1.0f,
							1.0f,
							-rotation,
							true);
					
					if(titleVisible){
						// bring in the play button
						batch.a(
								playButtonRegion, 
								160, 
								580, 
								148 * 1.0f, 
								52 * 0.5f);
						
					}else if(slidingIn || bannerOut){
						batch.a(
								hitButtonRegion, 
								160, 
								580, 
								335 * 0.5f, 
								52 * 0.5f);
					}else if(wheelPhase){
						// suggest rotating the wheel
						batch.a(
								hintRegion, 
								170, 
								585, 
								230 * 0.5f, 
								40 * 0.5f);
					}else if(liftPhase || secondRound){
						// suggest lifting the hand
						batch.a(
								handButtonRegion, 
								165, 
								585, 
								332 * 0.5f, 
								49 * 0.5f);
					}else if(hand1Swing || hand2Swing){
						batch.a(
								labelRegion, 
								165, 
								585, 
								345 * 0.5f, 
								52 * 0.5f);
						
					}else if(finished){
						//tell player to press to play game
						batch.a(
								promptRegion, 
								165, 
								585, 
								278 * 0.5f, 
								33 * 0.5f);
						
					}
					
				}else{
					//draw title name
					batch.a(
							titleRegion, 
							0, 
							570, 
							480, 
							82.5f);
					
					batch.a(
							ringRegion, 
							25, 
							580,
							ringRegion.d()/2f, 
							ringRegion.e()/2f,
							ringRegion.e(), 
							ringRegion.d(), 
							1.0f,
							1.0f,
							-rotation,
							true);
					
					// if kids have completed the lesson,
					if(lessonCompleted){
						// 187.33333 x 39.333332 is the 281 x 59 label divided by 1.5. The prompt
						// below is its 278 x 33 region divided by 1.2.
						batch.a(
								labelRegion2, 
								130, 
								585, 
								187.33333f, 
								39.333332f);
						
					}else{
						// if its their first time to play,
						
						// show what to do depending on the lesson.
						batch.a(
								promptRegion, 
								115, 
								595, 
								231.66666f, 
								27.499998f);
					}
					
					batch.a(
							footerRegion, 
							180, 
							540, 
							125 * 1.0f, 
							21 * 1.0f);
				}
					
				
			}
			
			// button, placed according to the current zoom
			if(zoomingOut && (camera.zoom == 0.6f)){
				batch.a(
						texItems4, 	
						330, 
						180, 
						52, 
						14, 
						4, 
						319, 
						78, 
						21, 
						true, 
						false);
				
			}else if(zoomingOut && (camera.zoom == 1.0f)){
				batch.a(
						texItems4, 	
						402, 
						20, 
						78, 
						21, 
						4, 
						319, 
						78, 
						21, 
						true, 
						false); 
				
			}
			
			

			batch.d();
		}
	}
	
	@Override
	public void markDisposed() {
		// disposed is set first so drawScene stops using the textures released below.
		disposed = true;
		dropSound.dispose();
		hitSound.dispose();
		smashSound.dispose();
		boomerangSound.dispose();
	
		texItems.dispose();
		texDadaba.dispose();
		texItems4.dispose();
		texItems2.dispose();
		texItems8.dispose();
		texItems5.dispose();
		texItems9.dispose();
		batch.c();
	}
	
	 
}
