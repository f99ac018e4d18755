/*
 * Runs the sequence shown before a round: two panels slide together and apart, a pillar strip
 * spins to land on a random opponent (or on player two in offline two-player mode), the opponent
 * slides in, and a bonus counts up while the shown score counts down. updateScene advances this
 * through a chain of boolean phases (introPhase, opponentPhase, opponentShown, scoreCountdown,
 * timeUp), and drawScene reads the same flags and positions to decide what to render. The
 * constructor loads assets and reads hands, playground, score and win counts from Preferences. Two
 * seconds into the time-up phase, finishRound saves the reduced score and switches to TipsScreen
 * through markDisposed, and the back key leads to HandSelectScreen the same way.
 */
package com.melvetia.alikoto.screen;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.TimeUtils;
import com.melvetia.alikoto.Game;
import com.melvetia.alikoto.GameListener;

import java.util.Random;

public class MatchScreen extends BaseScreen 
{
	/**
	 * Refreshed every frame by updateScene: touched mirrors whether the screen is held, and
	 * touchPos holds the last touch unprojected into the 480x800 world of camera.
	 */
	public static Vector3 touchPos;
	public static boolean touched;
	
	GameListener listener;
	
	/**
	 * startTime is set on the first finishRound call, and roundTime measures the seconds since
	 * then, which decides when the screen moves on.
	 */
	float roundTime;
	private int score;
	long startTime;
	
	/**
	 * During the countdown bonusPoints climbs by 10 per frame up to bonusMax, while score falls by
	 * 4 per frame but never below scoreFloor.
	 */
	private int bonusPoints;
	private int scoreFloor;
	
	float spinAngle;
	
	Random random;
		
	private int playgroundOffsetY;
	/**
	 * Vertical position of the pillar strip; it is an int, so the fractional per-frame step is
	 * truncated on each add.
	 */
	int slideY;
	private int roundIndex;	
	
	float leftSlideX, rightSlideX;
	
	/**
	 * Four score-box bubbles that each travel from a start point to (195, 210) during the
	 * countdown and then restart; bubbles 1 and 2 start at x 90, bubbles 3 and 4 at x 325.
	 */
	float bubbleX1, bubbleY1;
	float bubbleX2, bubbleY2;
	float bubbleX3, bubbleY3;
	float bubbleX4, bubbleY4;
	
	/**
	 * updateScene moves through these flags in order; opponentShown stays true once set, so timeUp
	 * is what keeps the countdown from starting again.
	 */
	private boolean introPhase;
	private boolean opponentPhase;
	private boolean slideFinished;
	private boolean opponentShown;
	private boolean scoreCountdown;
	private boolean timeUp;
	/**
	 * Ceiling for bonusPoints on each playground, always set to twice the starting bonusTimer.
	 */
	private int bonusMax;
	private int bonusStep;
		
	private SpriteBatch batch;
	private final Matrix4 projection = new Matrix4();
	Game game;
	OrthographicCamera camera;
	
	private final BitmapFont blackFont;
	private final BitmapFont whiteFont;
	private final BitmapFont scoreFont;
	private final BitmapFont smallFont;
	
	// Textures
	private Texture 
		items10Texture,
		items7Texture,
		items4Texture,
		items2Texture,
		obroniItemsTexture,
		dadabaItemsTexture,
		playgroundsTexture,
		items5Texture,
		oldSoldierItemsTexture,
		levelsLogosTexture;
	
	// Sounds
	public static Sound 
		dropSound, 
		scrollSpinSound, 
		completeSpinSound,
		cashSound;
	
	// TextureRegions
	private TextureRegion 
		playgroundRegion, 
		backgroundRegion, 
		titleRegion,
		scoreBoxRegion,
		logoRegion,
		bottomRegion,
		slideRegion,
		spinnerRegion,
		bannerRegion,
		pillarRegion,
		ownerRegion,
		nameBannerRegion, backdropRegion, highlightRegion,
		heroRegion,
		playerHandRegion;
	
	// Data
	Preferences prefs;	
	String playerOneHand;
	String playerTwoHand;
	String playground;
	private Music bgMusic; 
	String playerName;
	private boolean soundEnabled;
	private boolean musicEnabled;
	/**
	 * Starts at the playground's value and drops by 2 each countdown frame; the countdown ends one
	 * frame after it reaches 0.
	 */
	private int bonusTimer;
	float opponentNameX;
	String opponentWins;
	/**
	 * opponentHeadY is the y of the opponent image; opponentY, despite its name, is the x at which
	 * that image is drawn, sliding from 485 to 382; playerHandY is the y of player one's hand.
	 */
	float opponentHeadY;
	float opponentY;
	float playerHandY;
	
	String opponentName;
	String scoreText;
	String winsText;
	/**
	 * Number of full pillar passes before the stop: 1 in offline two-player mode, 3 otherwise.
	 */
	int roundCount;
	
	/**
	 * The score read at start, kept apart from score (which the countdown lowers for display) so
	 * that finishRound can subtract bonusStep from the stored value.
	 */
	private int savedScore;
	private TextureRegion opponentImage;
	
	// Game mode choice stuff
	private boolean twoPlayerOffline;
	
	/**
	 * Each pass raises slideY from its start to 250, then restarts it at -649 and counts the pass;
	 * once roundCount passes are done, it picks where the strip stops and who the opponent is, and
	 * ends the phase.
	 */
	private void pickOpponent(float delta)
    {
    	if ( roundIndex < roundCount){
    		if ( slideY < 250){
        		// The compound assignment casts back to int. At 60 fps the step is 12.5, so from
        		// -649 the next value is (int)(-636.5) = -636; the cap on delta in updateScene
        		// keeps any single step at 25 or less.
        		slideY += (750*delta);
        		if ( slideY > 250) 
        			slideY = 250;
        		
        		// The tick sounds only on frames where the truncated position is a multiple of 15,
        		// so it plays at irregular intervals.
        		if ( slideY % 15 == 0) playSound(scrollSpinSound, .1f);
        		}
        	else {
        		// In single-player the first pass runs from -900 to 250 and two more run from
        		// -649, three in all before the pick.
        		roundIndex++;
        		slideY = -649;
        		playSound(scrollSpinSound, .1f);
        		}
    	}
    	
    	else {
    		// Clearing opponentPhase and setting opponentShown hands control to the slide-in
    		// branch of updateScene on the next frame.
    		playSound(completeSpinSound, 0.5f);
    		opponentPhase = false;  
    		opponentShown = true;
    		
    		// The random stuff happens here.
    		switch ( random.nextInt(9)){
    		case 0:
    			slideY = -558;
    			opponentNameX = 355f;
    			opponentName = "Jack";
    			opponentImage = new TextureRegion (oldSoldierItemsTexture, 403, 360, 317, 251);
    			opponentHeadY = 364f;
    			break;
    		
    		case 1:
    			slideY = -460;
    			opponentNameX = 354f;
    			opponentName = "Ama";
    			opponentImage = new TextureRegion (dadabaItemsTexture,10, 5, 277, 262);
    			break;
    			
    		case 2:
    			slideY = -370;
    			opponentNameX = 317f;
    			opponentName = "Prof. Allotey";
    			opponentImage = new TextureRegion (items2Texture, 365, 685, 302, 344);
    			opponentHeadY = 364f;
    			break;
    			
    		case 3:
    			slideY = -283;
    			opponentNameX = 348f;
    			opponentName = "Kobby";
    			opponentImage = new TextureRegion (obroniItemsTexture, 320, 72, 352, 145);
    			break;
    			
    		case 4:
    			slideY = -204;
    			opponentNameX = 327f;
    			opponentName = "Uncle Ebo";
    			opponentImage = new TextureRegion (items2Texture, 365, 685, 302, 344);
    			opponentHeadY = 364f;
    			break;
    			
    		case 5:
    			slideY = -116;
    			opponentNameX = 342f;
    			opponentName = "Kareem";
    			opponentImage = new TextureRegion (items5Texture, 318, 12, 213, 262);
    			opponentHeadY = 370f;
    			break;
    			
    		case 6:
    			slideY = -33;
    			opponentNameX = 345f;
    			opponentName = "Abena";
    			opponentImage = new TextureRegion (dadabaItemsTexture,10, 5, 277, 262);
    			break;
    			
    		case 7:
    			slideY = 47;
    			opponentNameX = 360f;
    			opponentName = "Kofi";
    			opponentImage = new TextureRegion (items2Texture, 365, 685, 302, 344);
    			opponentHeadY = 364f;
    			break;
    			
    		case 8:
    			slideY = 234;
    			opponentNameX = 323f;
    			opponentName = "Shaka Zulu";
    			opponentImage = new TextureRegion (items5Texture, 318, 12, 213, 262);
    			opponentHeadY = 370f;
    			break;	
    		}
    		
    		// Offline two-player keeps the random stop position but replaces the name and image
    		// with player two's hand; a hand value that matches none of these keeps the random
    		// case's image.
    		if (twoPlayerOffline){
    			opponentName = "Player Two";
    			opponentNameX = 335f;
    			if ( playerTwoHand.equals("kubolor")){
    				opponentImage = new TextureRegion (items2Texture, 365, 685, 302, 344);
    				opponentHeadY = 364f;
    				}
    			else if ( playerTwoHand.equals("odeneho"))
    				opponentImage = new TextureRegion (obroniItemsTexture, 320, 72, 352, 145);	
    			else if ( playerTwoHand.equals("dadaba"))
    				opponentImage = new TextureRegion (dadabaItemsTexture,10, 5, 277, 262);
    			else if ( playerTwoHand.equals("opeimu"))
    				opponentImage = new TextureRegion (items5Texture, 318, 12, 213, 262);		
    			else if ( playerTwoHand.equals("oldSoldier")){
    				opponentImage = new TextureRegion (oldSoldierItemsTexture, 403, 360, 317, 251);
    				opponentHeadY = 370f;
    			}
    		}
    			
    		
    		// Wins are stored per opponent under the key name + "Wins"; any count of four digits
    		// or more, such as 1000, is shown as "999" so it fits the three layouts in drawScene.
    		opponentWins = "" + prefs.getInteger(opponentName + "Wins", 0);
    		if ( opponentWins.length() > 3) opponentWins = "999";
    		
    		prefs.putString("oppName", opponentName).flush();
    		}
    	}
	
	/**
	 * Moves both intro panels at 200 px per second: first inward (left 23 to 103, right 320 to
	 * 240, 0.4 s), then back out, and then it switches to opponentPhase.
	 */
	private void updateSlide(float delta)
	{
		if ( !slideFinished )
		{
			// A step can overshoot 103; the else branch clamps it on the next frame, and the exact
			// equality test below can pass only after that clamp.
			if (leftSlideX < 103f) {leftSlideX += (200*delta);}
			else leftSlideX = 103f;
			
			if (rightSlideX > 240f) {rightSlideX -= (200*delta);}
			else rightSlideX = 240f;
			
			if ( leftSlideX == 103f && rightSlideX == 240f) {slideFinished = true;}
		}
		
		else
		{
			if (leftSlideX > 23f) {leftSlideX -= (200*delta);}
			else leftSlideX = 23f;
			
			if (rightSlideX < 320f) {rightSlideX += (200*delta);}
			else rightSlideX = 320f;
			
			// When both panels are back at 23 and 320 the intro ends, and updateScene calls
			// pickOpponent from the next frame on.
			if ( leftSlideX==23f && rightSlideX == 320f) {introPhase = false; opponentPhase = true;}
		}
	}
	
	/**
	 * Called every frame while timeUp is set; it waits two seconds from its first call, then
	 * applies the round cost to the stored score and leaves for TipsScreen.
	 */
	private void finishRound()
	{
		if ( startTime == 0 ) startTime = TimeUtils.millis();
		roundTime = (TimeUtils.millis() - startTime) / (float) 1000;
		
		if (roundTime >= 2f)
		{
			// Only a positive stored score is reduced. For example, 1200 on sakora (bonusStep 500)
			// is saved as 700.
			if ( savedScore > 0 ){
			savedScore -= bonusStep;
			prefs.putInteger("score", savedScore).flush();
			}
			stopMusic();
			game.setScreen(new TipsScreen(game));
			markDisposed();
		}
	}
	
	/**
	 * Runs once per countdown frame. The bubbles move with delta, but the timer, bonus and score
	 * change by fixed amounts per frame, so their pace follows the frame rate.
	 */
	private void updateScores(float delta)
	{
		// Bubble 1 covers 105 px in x and 110 px in y at 230 px/s, about half a second, then
		// restarts; bubble 2 does the same at 170 px/s, and bubbles 3 and 4 mirror them from x
		// 325.
		if (bubbleX1 < 195)
			bubbleX1 += (230*delta);
		else
			bubbleX1 = 195;
		
		if (bubbleY1 < 210){
			bubbleY1 += (230*delta);
			// The cash sound plays only on frames where the truncated y lands on a multiple of 30.
			if ( ((int)bubbleY1)%30 == 0) playSound(cashSound, .1f);
			}
		
		else
			bubbleY1 = 210;
		
		if ( bubbleX1 == 195 && bubbleY1 == 210 )
		{
			bubbleX1 = 90f;
			bubbleY1 = 100f;
		}
		
		if (bubbleX2 < 195)
			bubbleX2 += (170*delta);
		else
			bubbleX2 = 195;
		
		if (bubbleY2 < 210)		
			bubbleY2 += (170*delta);
		
		else
			bubbleY2 = 210;
		
		if ( bubbleX2 == 195 && bubbleY2 == 210 )
		{
			bubbleX2 = 90f;
			bubbleY2 = 100f;
		}
		
		if (bubbleX3 > 195)
			bubbleX3 -= (230*delta);
		else
			bubbleX3 = 195;
		
		if (bubbleY3 < 210)		
			bubbleY3 += (230*delta);
		
		else
			bubbleY3 = 210;
		
		if ( bubbleX3 == 195 && bubbleY3 == 210 )
		{
			bubbleX3 = 325f;
			bubbleY3 = 100f;
		}
		
		if (bubbleX4 > 195)
			bubbleX4 -= (170*delta);
		else
			bubbleX4 = 195;
		
		if (bubbleY4 < 210)
			bubbleY4 += (170*delta);
		else
			bubbleY4 = 210;
		
		if ( bubbleX4 == 195 && bubbleY4 == 210 )
		{
			bubbleX4 = 325f;
			bubbleY4 = 100f;
		}

		// On sakora, 500 at 2 per frame takes 250 frames; on the frame after it reaches 0,
		// scoreCountdown ends and timeUp is set. By then bonusPoints has reached 1000 (100 frames)
		// and the score has dropped 500 (125 frames).
		if ( bonusTimer > 0 ){
			bonusTimer -= 2;
			
			if ( bonusTimer < 0 ) bonusTimer = 0;
			}
		else
		{
			scoreCountdown = false;
			timeUp = true;		
		}
		
		if ( bonusPoints < bonusMax ){
			bonusPoints += 10;
			
			if (bonusPoints > bonusMax) bonusPoints = bonusMax;
		}
		
		// The score stops at scoreFloor or at 0, whichever comes first: 1200 with a floor of 700
		// stops at 700, and 300 with a floor of -200 stops at 0, after which the outer test skips
		// further changes.
		if ( score > 0 ){
			if ( score > scoreFloor){
				score -= 4;
				
				if ( score < 0 ) score = 0;
				if ( score < scoreFloor ) score = scoreFloor;
				
				scoreText = ""+score;				
			}
		}
	}
	
	/**
	 * Exit for the back key: silences the music, plays the drop sound, switches to
	 * HandSelectScreen and releases this screen's resources.
	 */
	private void goToMenu()
	{
		stopMusic();
		playSound(dropSound);
		game.setScreen(new HandSelectScreen(game));
		markDisposed();
	}
	
	/**
	 * bgMusic exists only when musicEnabled was true at construction, so the same flag guards
	 * every use of it.
	 */
	private void stopMusic()
	{
		if ( musicEnabled )
		{
			bgMusic.setVolume(0f);
		    bgMusic.stop();	
		}	
	}
	
	/**
	 * Both overloads play only if the sound preference was on at construction; this one plays at
	 * full volume.
	 */
	public void playSound ( Sound sound)
	{
		if ( soundEnabled ){
			sound.play(1f);
		}	
	}
	
	public void playSound ( Sound sound, float volume )
	{
		if ( soundEnabled ){
			sound.play(volume);
		}	
	}
	
	/**
	 * Loads the fonts, textures, sounds and music up front and reads the settings that drive the
	 * phases; pickOpponent fills in the opponent fields later.
	 */
	public MatchScreen(Game game)
	{
		this.game = game;
		this.listener = game.callbacks;
		listener.hideBannerAd();
		
		roundTime = 0;
		startTime = 0;
		
		bonusPoints = 0;
		
		spinAngle = 0;
		
		random = new Random();
		
		playgroundOffsetY = 60;
		
		slideY = -900;	
		roundIndex = 0;	
		
		leftSlideX = 23;
		rightSlideX = 320;
		
		bubbleX1 = 90;
		bubbleY1 = 100;
		bubbleX2 = 90;
		bubbleY2 = 100;
		
		bubbleX3 = 325;
		bubbleY3 = 100;
		bubbleX4 = 325;
		bubbleY4 = 100;
		
		touched = false;		
		
		introPhase = true;	
		opponentPhase = false;		
		slideFinished = false;
		opponentShown = false;
		scoreCountdown = false;
		timeUp = false;
		
		batch = new SpriteBatch();
		
		// The translate centres the 480x800 viewport, so the world runs from (0,0) to (480,800);
		// in this class the camera is used to unproject touches, while drawScene sets up its own
		// matching projection.
		camera = new OrthographicCamera(480,800);
		camera.translate(480/2,800/2);
		camera.update();
				
		touchPos = new Vector3();
		
		blackFont = new BitmapFont(Gdx.files.internal("data/arialBlack21.fnt"), Gdx.files.internal("data/arialBlack21.png"), false);
		whiteFont = new BitmapFont(Gdx.files.internal("data/arial30_white.fnt"), Gdx.files.internal("data/arial30_white.png"), false);
		scoreFont = new BitmapFont(Gdx.files.internal("data/arial30.fnt"), Gdx.files.internal("data/arial30.png"), false);
		smallFont = new BitmapFont(Gdx.files.internal("data/arial12.fnt"), Gdx.files.internal("data/arial12.png"), false);
		
		items10Texture = new Texture(Gdx.files.internal("data/items10.png"));
		items10Texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		
		items7Texture = new Texture(Gdx.files.internal("data/items7.png"));
		items7Texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		
		items4Texture = new Texture(Gdx.files.internal("data/items4.png"));
		items4Texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		
		items2Texture = new Texture(Gdx.files.internal("data/items2.png"));
		items2Texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		
		obroniItemsTexture = new Texture(Gdx.files.internal("data/nice_obroni_items.png"));
		obroniItemsTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		
		dadabaItemsTexture = new Texture(Gdx.files.internal("data/dadaba_items.png"));
		dadabaItemsTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);	
		
		playgroundsTexture = new Texture(Gdx.files.internal("data/playgrounds.png"));
		playgroundsTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		
		items5Texture = new Texture(Gdx.files.internal("data/items5.png"));
		items5Texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);		
		
		oldSoldierItemsTexture = new Texture(Gdx.files.internal("data/old_soldier_items.png"));
		oldSoldierItemsTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		
		levelsLogosTexture = new Texture(Gdx.files.internal("data/levels_logos.png"));
		levelsLogosTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		
		backgroundRegion = new TextureRegion (items7Texture, 543, 224, 480, 800);
		titleRegion = new TextureRegion (items10Texture, 0, 252, 326, 91);
		scoreBoxRegion = new TextureRegion(items10Texture, 915, 202, 102, 71);
		logoRegion = new TextureRegion(levelsLogosTexture, 481, 772, 256, 245);
		bottomRegion = new TextureRegion(items10Texture, 355, 262, 150, 100);
		slideRegion = new TextureRegion(items10Texture, 747, 140, 150, 136);
		spinnerRegion = new TextureRegion(items10Texture, 937, 142, 41, 41);
		bannerRegion = new TextureRegion(items10Texture, 215, 396, 431, 88);
		pillarRegion = new TextureRegion(levelsLogosTexture, 934, 0, 90, 1024);
		ownerRegion = new TextureRegion(levelsLogosTexture, 7, 144, 122, 111);
		nameBannerRegion = new TextureRegion(levelsLogosTexture, 144, 144, 150, 31);
		backdropRegion = new TextureRegion(levelsLogosTexture, 465, 0, 160, 153);
		highlightRegion = new TextureRegion(levelsLogosTexture, 631, 0, 162, 155);
		
		// Sounds
		dropSound = Gdx.audio.newSound(Gdx.files.internal("data/drop.ogg"));	
		scrollSpinSound = Gdx.audio.newSound(Gdx.files.internal("data/scroll_spin.ogg"));
		completeSpinSound = Gdx.audio.newSound(Gdx.files.internal("data/complete_spin.ogg"));
		cashSound = Gdx.audio.newSound(Gdx.files.internal("data/cash.ogg"));
		
		// Data
		prefs = Gdx.app.getPreferences("com.melvetia.alikoto.settings.prefs");
		
		playerOneHand = prefs.getString("playerOneHand", "kubolor");
		playerTwoHand = prefs.getString("playerTwoHand", "kubolor");
		playground = prefs.getString("playground", "sakora");
		
		// Each playground sets its region, the starting bonusTimer, bonusMax and the x offset of
		// the playground image; any other value leaves bonusTimer and bonusMax at 0, so the
		// countdown ends on its first frame.
		if ( playground.equals("sakora"))
		{
			playgroundRegion = new TextureRegion(playgroundsTexture, 13, 14, 326, 140);
			bonusTimer = 500;
			bonusMax = 1000;
			playgroundOffsetY = 80;
		}
		
		else if ( playground.equals("labadi"))
		{
			playgroundRegion = new TextureRegion(playgroundsTexture, 382, 0, 453, 200);
			bonusTimer = 1000;
			bonusMax = 2000;
			playgroundOffsetY = 20;
		}
		
		else if ( playground.equals("dumsor"))
		{
			playgroundRegion = new TextureRegion(playgroundsTexture, 0, 422, 380, 142);
			bonusTimer = 1500;
			bonusMax = 3000;
			playgroundOffsetY = 50;
		}
		
		else if ( playground.equals("chorkor"))
		{
			playgroundRegion = new TextureRegion(playgroundsTexture, 418, 458, 362, 180);
			bonusTimer = 5000;
			bonusMax = 10000;
			playgroundOffsetY = 60;
		}
		
		// Captured here because updateScores drains bonusTimer to 0 before finishRound applies the
		// step.
		bonusStep = bonusTimer; // Amount taken from the saved score when the round ends
		
		boolean isWoba = prefs.getBoolean("isWoba", true);
		
		if ( isWoba )
			heroRegion = new TextureRegion(items4Texture, 208, 127, 245, 319);
		else
			heroRegion = new TextureRegion(items4Texture, 648, 103, 174, 216);
				
		// Default heights; only some hands and opponents override them.
		opponentHeadY = 390f;
		playerHandY = 390f;
		
		if ( playerOneHand.equals("kubolor")){
			playerHandRegion = new TextureRegion(items2Texture, 365, 685, 302, 344);
			playerHandY = 364f;
			}	
		else if ( playerOneHand.equals("odeneho"))
			playerHandRegion = new TextureRegion(obroniItemsTexture, 320, 72, 352, 145);	
		else if ( playerOneHand.equals("dadaba"))
			playerHandRegion = new TextureRegion(dadabaItemsTexture,10, 5, 277, 262);
		else if ( playerOneHand.equals("opeimu"))
			playerHandRegion = new TextureRegion(items5Texture, 318, 12, 213, 262);		
		else if ( playerOneHand.equals("oldSoldier")) {
			playerHandRegion = new TextureRegion (oldSoldierItemsTexture, 403, 360, 317, 251);
			playerHandY = 370f;
		}
		
		// Start x of the opponent image, to the right of its resting x of 382.
		opponentY = 485f;
		
		soundEnabled = prefs.getBoolean("playSound", true);
		musicEnabled = prefs.getBoolean("playMusic", true);
		
		if ( musicEnabled )
		{
			bgMusic = Gdx.audio.newMusic(Gdx.files.getFileHandle("data/cool.ogg", FileType.Internal)); 
			bgMusic.setVolume(0.1f);
			bgMusic.setLooping(true);
			bgMusic.play();
			
		}
		
		playerName = prefs.getString("playerName", "(You)");
		// Names longer than 8 characters are cut to 8 plus "..", giving 10 characters, which
		// drawScene places with its offset for the longest names.
		if ( playerName.length() > 8) playerName = playerName.substring(0, 8) + "..";
		
		score = prefs.getInteger("score", 0);
		// The countdown may lower the shown score by at most the starting bonusTimer; for example,
		// 1200 on labadi gives a floor of 200.
		scoreFloor = score - bonusTimer;
		savedScore = score;
		scoreText = ""+score;
		
		winsText = ""+ prefs.getInteger("playerWins", 0);
		if (winsText.length() > 3) winsText = "999";
		
		twoPlayerOffline = prefs.getBoolean("isTwoPOffline", false);
		
		if (twoPlayerOffline) roundCount = 1;
		else roundCount = 3;
	}
		
	@Override
	public void updateScene(float delta) 
	{ 
		
		// Caps each step at 1/30 s, so a long stall, such as half a second, moves things only as
		// far as one frame at 30 fps.
		delta = Math.min(delta, 1/30f);
		
		// Only one of these three phases advances per frame; the countdown and time-up chain below
		// runs in the same frame after it.
		if ( introPhase ) 
		{
			// This is where we slide the contenders into the fray.
			updateSlide(delta);
		}
		
		else if ( opponentPhase )  
		{
			//This is where we pick a random opponent to fight. If it is two-player mode, it loads the second player.
			pickOpponent(delta);
		}
		
		else if ( opponentShown )
		{
			// Slides the opponent left at 300 px/s across the 103 px from 485 to 382, about a
			// third of a second.
			if ( opponentY > 382) 
				opponentY-=(300*delta);
			
			else {
				opponentY = 382; 	
				// opponentShown stays set after the countdown, so without this test the countdown
				// would start again once timeUp is set.
				if (!timeUp)
				{
				scoreCountdown = true;
				}
			}	
		}
		if ( scoreCountdown )
		{
			// Count the bonus up and the score down.
			updateScores(delta);
		}
		else if (timeUp)
		{
			// Move on after a short pause.
			finishRound();
		}
		
		if ( Gdx.input.isTouched() ){
			touched = true;
			touchPos.set(Gdx.input.getX(), Gdx.input.getY(), 0);
			camera.unproject(touchPos);
		}
		else
			touched = false;
		
		if ( Gdx.input.isKeyPressed(Keys.BACK) ){
			goToMenu();			
		}
	}
	
	@Override
	public void resume()
	{
		super.resume();
		
	}
		
	@Override
	public void drawScene(float delta)
	{
		// markDisposed sets disposed, so once the resources are released nothing here draws with
		// them.
		if ( !disposed )
		{
			// The projection is rebuilt every frame for the fixed 480x800 world with (0,0) at the
			// bottom left, so all coordinates below are in that space.
			projection.setToOrtho2D(0, 0, 480, 800);
			batch.setProjectionMatrix(projection);
			
			batch.begin();
			batch.enableBlending();
			
			// The red tint stays on the batch for every region drawn after it, since the colour is
			// never set back here.
			batch.setColor(Color.RED);			
			batch.draw(backdropRegion, 303f, 247f, 160f, 153f);
			
			// The backdrop and pillar are drawn before the full-screen background, so the
			// background covers them wherever it is opaque.
			batch.draw(pillarRegion, 340f, slideY, 90f, 1024f);
			
			if ( introPhase )
				batch.draw(highlightRegion, 303f, 247f, 160f, 153f);
			
			batch.draw(backgroundRegion, 0, 0, 480, 800);	
			batch.draw(titleRegion, 155, 644, 326, 91);
			
			// Right-aligns the score by hand for lengths 1 to 7; a longer score text is not drawn.
			if ( scoreText.length() == 1) scoreFont.draw(batch, scoreText, 400f, 705f);
			else if ( scoreText.length() == 2) scoreFont.draw(batch, scoreText, 380f, 705f);
			else if ( scoreText.length() == 3) scoreFont.draw(batch, scoreText, 375f, 705f);
			else if ( scoreText.length() == 4) scoreFont.draw(batch, scoreText, 363f, 705f);
			else if ( scoreText.length() == 5) scoreFont.draw(batch, scoreText, 353f, 705f);
			else if ( scoreText.length() == 6) scoreFont.draw(batch, scoreText, 340f, 705f);
			else if ( scoreText.length() == 7) scoreFont.draw(batch, scoreText, 325f, 705f);
			
			// Rotates the 384x367.5 logo about its centre (192, 183.75); the post-increment adds
			// one degree per frame.
			batch.draw(logoRegion, 50f, 300f, 192f, 183.75f, 384f, 367.5f, 1f, 1f, spinAngle++, false);
			
			// playgroundOffsetY is passed as the x position, and the region is drawn at its own
			// pixel size.
			batch.draw(playgroundRegion, playgroundOffsetY, 450f, playgroundRegion.getRegionWidth(), playgroundRegion.getRegionHeight());
						
			// The hero is drawn at a fifth of its region size, so 245x319 becomes 49x63.8.
			batch.draw(heroRegion, 210, 540, heroRegion.getRegionWidth()/5f, heroRegion.getRegionHeight()/5f);
			batch.draw(slideRegion, leftSlideX, 257f, 150f, 136f); // leftSlideX - initial = 23, leftSlideX - final = 103.
			
			if ( introPhase ){
				batch.draw(slideRegion, rightSlideX, 257f, 150f, 136f); // rightSlideX - initial = 320, rightSlideX - final = 240.
			}
			else if ( opponentPhase ||  opponentShown)
			{
				
				if ( opponentPhase )
					batch.draw(ownerRegion, rightSlideX, 281f, 122f, 111f);
				
				// Hands are drawn at 1/3.1 of their region size, so 302x344 becomes about 97x111.
				batch.draw(playerHandRegion, 0, playerHandY, playerHandRegion.getRegionWidth()/ 3.1f, playerHandRegion.getRegionHeight() / 3.1f);
				
				batch.draw(spinnerRegion, 138f, 373f, 41f, 41f);
				// These three offsets match the three-character cap on winsText.
				if ( winsText.length() == 1) smallFont.draw(batch, winsText, 157f, 397f);
				else if ( winsText.length() == 2) smallFont.draw(batch, winsText, 154f, 397f);
				else if ( winsText.length() == 3) smallFont.draw(batch, winsText, 150f, 397f);
				
				// The name shifts further left as it gets longer; the last branch covers the
				// 10-character trimmed names.
				if ( playerName.length() == 1) blackFont.draw(batch, playerName, 90f, 283f);
				else if ( playerName.length() == 2) blackFont.draw(batch, playerName, 80f, 283f);
				else if ( playerName.length() == 3) blackFont.draw(batch, playerName, 75f, 283f);
				else if ( playerName.length() == 4) blackFont.draw(batch, playerName, 70f, 283f);
				else if ( playerName.length() == 5) blackFont.draw(batch, playerName, 68f, 283f);
				else if ( playerName.length() == 6) blackFont.draw(batch, playerName, 60f, 283f);
				else if ( playerName.length() == 7) blackFont.draw(batch, playerName, 55f, 283f);
				else if ( playerName.length() == 8) blackFont.draw(batch, playerName, 45f, 283f);
				else if ( playerName.length() > 8) blackFont.draw(batch, playerName, 39f, 283f);
				
				if ( opponentShown )
				{
					// Offline two-player shows the plain slide panel behind player two instead of
					// the owner badge and name banner.
					if (twoPlayerOffline) batch.draw(slideRegion, rightSlideX, 257f, 150f, 136f);
					else {
						batch.draw(ownerRegion, rightSlideX, 281f, 122f, 111f);
						batch.draw(nameBannerRegion, 305f, 259f, 150f, 31f);
					}
					
					// Draw the opponent mirrored, then restore the region.
					opponentImage.flip(true, false);
					batch.draw(opponentImage, opponentY, opponentHeadY, opponentImage.getRegionWidth()/ 3.1f, opponentImage.getRegionHeight() / 3.1f);
					// flip toggles the region's state, so this second call restores it; without it
					// the opponent would face the other way on alternate frames.
					opponentImage.flip(true, false);
					
					blackFont.draw(batch, opponentName, opponentNameX, 283f);
					
					// Draws the same 41x41 spinner area as spinnerRegion straight from the texture
					// with flipX set, giving a mirrored copy on the opponent's side.
					batch.draw(items10Texture, 302f, 373f, 41f, 41f, 937, 142, 41, 41, true, false);
					if ( opponentWins.length() == 1) smallFont.draw(batch, opponentWins, 317f, 397f);
					else if ( opponentWins.length() == 2) smallFont.draw(batch, opponentWins, 314f, 397f);
					else if ( opponentWins.length() == 3) smallFont.draw(batch, opponentWins, 310f, 397f);
				}
			}
			
			if ( scoreCountdown || timeUp )
			{
				batch.draw(bannerRegion, 30f, 87f, 431f, 88f);
								
				batch.draw(scoreBoxRegion, 195f, 210f, 92.72727f, 64.545456f);
				scoreFont.draw(batch, ""+bonusPoints, 202f, 138f);
				
				// The bubbles and the two timer readouts show only while bonusTimer is above zero;
				// the banner, centre box and bonus stay on screen through timeUp.
				if ( bonusTimer != 0 )
				{
					batch.draw(scoreBoxRegion, bubbleX1, bubbleY1, 72.85715f, 50.714287f);
					batch.draw(scoreBoxRegion, bubbleX2, bubbleY2, 72.85715f, 50.714287f);
					whiteFont.draw(batch, ""+bonusTimer, 50f, 134f);
					
					batch.draw(scoreBoxRegion, bubbleX3, bubbleY3, 72.85715f, 50.714287f);
					batch.draw(scoreBoxRegion, bubbleX4, bubbleY4, 72.85715f, 50.714287f);
					whiteFont.draw(batch, ""+bonusTimer, 405f, 134f);		
				}	
			}
			
			// Drawn last, so it sits over everything else.
			batch.draw(bottomRegion, 165f, 300f, 150f, 100f);

			batch.end();
		}	
	}
	
	@Override
	public void markDisposed()
	{
		// Set first, so drawScene stops drawing before the textures and fonts below are released.
		disposed = true;
		items10Texture.dispose();
		items7Texture.dispose();
		items4Texture.dispose();
		items2Texture.dispose();
		levelsLogosTexture.dispose();
		dropSound.dispose();
		scrollSpinSound.dispose();
		completeSpinSound.dispose();
		cashSound.dispose();
			
		// As in stopMusic, bgMusic exists only when music was enabled.
		if ( musicEnabled )
		{
			bgMusic.dispose();	
		}	
		
		blackFont.dispose();
		scoreFont.dispose();
		smallFont.dispose();
		
		obroniItemsTexture.dispose();
		dadabaItemsTexture.dispose();
		items5Texture.dispose();
		oldSoldierItemsTexture.dispose();
		playgroundsTexture.dispose();
		
		whiteFont.dispose();
		batch.dispose();
	}	
}
