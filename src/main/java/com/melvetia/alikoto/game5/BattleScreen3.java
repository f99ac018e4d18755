/*
 * Runs one exchange of a two-sided ball duel on a 480 by 800 camera: on the player's turn the
 * player drags and releases a ball at the opponent's hand, and on the opponent's turn the opponent
 * swoops down while the player taps to move their own hand. The constructor loads sounds and
 * textures and picks sprites from stored preferences, and reset has to run before update because
 * it creates the Random and chooses whose turn it is from GameScreen4.isSecondLevel. The touch
 * handlers only set positions and flags; update turns those flags into a per-frame state machine
 * that changes health and score fields on GameScreen4 and the saved score, and draw renders from
 * the same fields. When a round ends without a knockout, each side writes a completion flag to
 * preferences, and the second side to finish triggers leaving instead of flipping isSecondLevel.
 * disposeAssets releases the textures and sounds.
 */
package com.melvetia.alikoto.game5;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.TimeUtils;
import com.melvetia.alikoto.GameListener;

import java.util.Random;

/**
 * All state for an exchange lives in flat fields, so each phase is a combination of boolean flags
 * that update advances and draw reads back.
 */
public class BattleScreen3 {

	final Vector2			touchPoint		= new Vector2( );
	/**
	 * Half the viewport width, 240, is the left and right split used by update, draw and the touch
	 * handlers.
	 */
	OrthographicCamera		camera			= new OrthographicCamera( 480, 800 );
	/**
	 * The same store supplies the hand and opponent choice and receives the score and the
	 * level-completion handshake flags.
	 */
	Preferences				prefs;
	/**
	 * Read once in the constructor, so a change made later in settings has no effect on this
	 * instance.
	 */
	private boolean			vibrateEnabled;

	Color					savedColor;
	/**
	 * Millisecond start stamps, where 0 means not started; each one is set on the first frame
	 * after countdown reaches 500 and is zeroed again when its phase ends.
	 */
	long					phaseStartTime;
	long					oppStartTime;
	long					recoilStartTime;

	// drag position of the ball while the player holds it
	private boolean			dragging;
	/**
	 * Held ball position, clamped by onDrag to x 70 through 452 with no clamp on y.
	 */
	private float			playerTargetX;
	private float			playerTargetY;

	// ball position after release
	private float			ballX;
	private float			ballY;
	/**
	 * The x at release; which side of 240 it lies on decides the slide direction and whether
	 * sprites are drawn mirrored.
	 */
	private float			ballStartX;
	/**
	 * Set once the ball has slid its full horizontal distance, so the slide stops for the rest of
	 * the fall.
	 */
	private boolean			ballPastNet;
	/**
	 * False while a drag is in progress, and the whole of update does nothing until it is true
	 * again.
	 */
	private boolean			ballReleased;
	/**
	 * True only for releases at y 300 or higher; a lower throw lands without being judged.
	 */
	private boolean			playerHolding;
	/**
	 * A release below 450 deals 5 damage and scores 1 point instead of 30 damage and 5 points.
	 */
	private boolean			shortThrow;

	// splash effect positions
	private float			effectTime;
	/**
	 * Nine splash sprite x positions that all start at the same landing point; trailX0 to trailX4
	 * drift left and trailX5 to trailX8 drift right, each at its own speed.
	 */
	private float			trailX0;
	private float			trailX1;
	private float			trailX2;
	private float			trailX3;
	private float			trailX4;
	private float			trailX5;
	private float			trailX6;
	private float			trailX7;
	private float			trailX8;
	/**
	 * Set to 90 by reset and never changed afterwards, so every splash row sits at a fixed height.
	 */
	private float			splashY;
	private boolean			effectsActive;

	// opponent hand that the player aims at
	private float			netX;
	/**
	 * Chosen by a coin flip on the player's turn; only when it is true does the opponent's hand
	 * slide while the ball falls.
	 */
	private boolean			movesUp;
	private boolean			slideRight;
	/**
	 * Stops the slide once the hand reaches 20 or 300, and is forced true when the ball lands.
	 */
	private boolean			slideDone;

	// opponent attack
	private boolean			oppTurn;
	/**
	 * oppX is the draw x and is clamped to at least 170, while oppStrikeX keeps the unclamped
	 * value that the hit test uses.
	 */
	private float			oppX;
	private float			oppStrikeX;
	private float			oppY;
	/**
	 * Rotation in degrees, passed to the rotating batch.draw overload.
	 */
	private float			oppTilt;
	/**
	 * 80 after reset for the slow approach, then 700 from the start of the attack onward.
	 */
	private float			oppSpeed;
	private float			oppHandX;
	/**
	 * Amount added to or taken from oppTilt on each update call during the rise: 0.6 or 0.3 at
	 * first, then 2 or 1.5 after a feint.
	 */
	private float			oppJumpPower;
	/**
	 * oppMoveDone marks the end of the rise; the other flags mark the attack's landing, a landed
	 * hit, a feint, and the hit and miss result phases.
	 */
	private boolean			oppMoveDone;
	private boolean			oppAttackDone;
	private boolean			oppStrikeNow;
	private boolean			oppFeint;
	private boolean			oppCompleting;
	private boolean			oppMissing;

	// player dodge
	private float			playerHandX;
	/**
	 * The tapped target for the player's hand; playerHandX moves toward it, and the clamp in
	 * update keeps it within -5 through 350.
	 */
	private float			dodgeX;
	/**
	 * Allows one tap per opponent turn, and is also set on a hit so no further taps register.
	 */
	private boolean			dodgeChosen;
	private boolean			grabRight;
	private boolean			grabLeft;

	private boolean			playerTurn;
	private boolean			playerHitting;
	private boolean			playerMissing;

	/**
	 * Y position of the rising result bubble. Because it is an int, each compound add truncates:
	 * from 400 with delta 0.016, 400 plus 9.6 becomes 409.
	 */
	private int				countdown;
	/**
	 * fadeAlpha fades the thrown ball in, trailAlpha fades its shadow after landing, and
	 * shineAlpha fades the sparkle sprites.
	 */
	private float			fadeAlpha;
	private float			trailAlpha;
	private float			shineAlpha;

	/**
	 * Seconds elapsed since the matching start stamp, compared against 2, or against 1 for
	 * oppHitDelay.
	 */
	private float			playerHitTime;
	private float			oppHitTime;
	private float			oppHitDelay;

	/**
	 * Height of a knocked-away ball: it climbs to 800 and then drops to 100.
	 */
	private float			flightY;
	/**
	 * Reduced by 1 degree per update call rather than per second, so the spin speed follows the
	 * frame rate.
	 */
	private float			ballRotation;
	private boolean			ballFlown;
	private boolean			hitSoundPlayed;

	/**
	 * A value of -1000 puts the shadow off screen.
	 */
	private float			shadowX;
	private float			shadowY;

	/**
	 * Created in reset; update uses it for cheers and for the feint choice.
	 */
	Random					random;
	private boolean			showBubble;
	private boolean			cheerPlayed;

	/**
	 * missSound and dropSound are separate Sound objects loaded from the same file, and
	 * disposeAssets disposes each of them.
	 */
	public Sound			dropSound;
	public Sound			hitSound;
	public Sound			missSound;
	public Sound			eeiiiSound;
	public Sound			eeiiThisIsHotSound;
	public Sound			kwasiaSound;
	public Sound			stretchSound;
	public Sound			dragFallSound;
	public Sound			applauseSound;
	public Sound			starSound;
	public Sound			cashSound;
	/**
	 * The constructor loads this again from a different file for two of the opponent names.
	 */
	public Sound			hahaSound;

	/**
	 * Owned by this instance and released in disposeAssets.
	 */
	private Texture			items4Tex;
	private Texture			items2Tex;
	private Texture			items8Tex;
	private Texture			items5Tex;
	private Texture			items9Tex;
	private Texture			items10Tex;
	private Texture			levelLogosTex;
	private Texture			spinnersTex;
	private Texture			dadabaTex;
	private Texture			obroniTex;
	private Texture			oldSoldierTex;

	TextureRegion			hitRegion;
	TextureRegion			stretchRegion;
	TextureRegion			splatRegion;
	private TextureRegion	ballRegion;
	private TextureRegion	hudRegion;
	/**
	 * Nine frames of the splash animation, fed to ballAnim in order.
	 */
	TextureRegion			frame1;
	TextureRegion			frame2;
	TextureRegion			frame3;
	TextureRegion			frame4;
	TextureRegion			frame5;
	TextureRegion			frame6;
	TextureRegion			frame7;
	TextureRegion			frame8;
	TextureRegion			frame9;

	/**
	 * The stored hand name selects playerSprite, whose width also sets the hit window on the
	 * opponent's turn; a name outside the five handled ones leaves it null.
	 */
	String					playerHandName;
	TextureRegion			playerRegion;
	private TextureRegion	playerSprite;

	/**
	 * Selects every opponent region and whether isSpecialOpp is set; an unmatched name leaves
	 * those regions null.
	 */
	String					oppName;
	TextureRegion			oppPortrait;
	TextureRegion			oppHandRegion;
	private TextureRegion	oppBodyRegion;
	private TextureRegion	oppHitRegion;
	TextureRegion			oppFaceRegion;

	TextureRegion			shadowRegion;
	/**
	 * Built in the constructor from frame1 to frame9 and read only by the splash drawing in draw.
	 */
	private Animation		ballAnim;
	TextureRegion			currentFrame;
	TextureRegion			bubbleRegion;
	TextureRegion			cloudRegion;
	TextureRegion			bannerRegion;
	TextureRegion			fallRegion;
	TextureRegion			dotRegion;

	float					viewWidth;
	float					viewHeight;

	/**
	 * True for three opponent names; it raises the rise height to 580, reverses the tilt direction
	 * and doubles the starting jump power.
	 */
	private boolean			isSpecialOpp;

	/**
	 * Creates every texture and sound, so it needs an active libGDX context and a matching
	 * disposeAssets call.
	 */
	public BattleScreen3 ( ) {
		// Moving the camera centre to (240, 400) makes world coordinates run from 0 to 480 across
		// and 0 to 800 up.
		camera.translate( 240, 400 );
		camera.update( );
		prefs = Gdx.app.getPreferences( "com.melvetia.alikoto.settings.prefs" );
		// Vibration is on when no preference has been stored.
		vibrateEnabled = prefs.getBoolean( "vibrate", true );
		// =================sounds
		dropSound = Gdx.audio.newSound( Gdx.files.internal( "data/drop.ogg" ) );
		hitSound = Gdx.audio.newSound( Gdx.files.internal( "data/hit.ogg" ) );
		missSound = Gdx.audio.newSound( Gdx.files.internal( "data/drop.ogg" ) );
		eeiiiSound = Gdx.audio.newSound( Gdx.files.internal( "data/eeiii.ogg" ) );
		eeiiThisIsHotSound = Gdx.audio.newSound( Gdx.files.internal( "data/eeii_this_is_hot.ogg" ) );
		kwasiaSound = Gdx.audio.newSound( Gdx.files.internal( "data/kwasia.ogg" ) );
		stretchSound = Gdx.audio.newSound( Gdx.files.internal( "data/stretch.ogg" ) );
		dragFallSound = Gdx.audio.newSound( Gdx.files.internal( "data/drag_fall.ogg" ) );
		applauseSound = Gdx.audio.newSound( Gdx.files.internal( "data/applause.ogg" ) );
		starSound = Gdx.audio.newSound( Gdx.files.internal( "data/star_sound.ogg" ) );
		cashSound = Gdx.audio.newSound( Gdx.files.internal( "data/cash.ogg" ) );
		hahaSound = Gdx.audio.newSound( Gdx.files.internal( "data/haha.ogg" ) );

		// ======================LOAD FRAMES
		items4Tex = new Texture( Gdx.files.internal( "data/items4.png" ) );
		items4Tex.setFilter( TextureFilter.Linear, TextureFilter.Linear );
		items2Tex = new Texture( Gdx.files.internal( "data/items2.png" ) );
		items2Tex.setFilter( TextureFilter.Linear, TextureFilter.Linear );

		items8Tex = new Texture( Gdx.files.internal( "data/items8.png" ) );
		items8Tex.setFilter( TextureFilter.Linear, TextureFilter.Linear );
		items5Tex = new Texture( Gdx.files.internal( "data/items5.png" ) );
		items5Tex.setFilter( TextureFilter.Linear, TextureFilter.Linear );
		items9Tex = new Texture( Gdx.files.internal( "data/items9.png" ) );
		items9Tex.setFilter( TextureFilter.Linear, TextureFilter.Linear );
		items10Tex = new Texture( Gdx.files.internal( "data/items10.png" ) );
		items10Tex.setFilter( TextureFilter.Linear, TextureFilter.Linear );
		levelLogosTex = new Texture( Gdx.files.internal( "data/levels_logos.png" ) );
		levelLogosTex.setFilter( TextureFilter.Linear, TextureFilter.Linear );

		spinnersTex = new Texture( Gdx.files.internal( "data/spinners_hitters.png" ) );
		spinnersTex.setFilter( TextureFilter.Linear, TextureFilter.Linear );

		dadabaTex = new Texture( Gdx.files.internal( "data/dadaba_items.png" ) );
		dadabaTex.setFilter( TextureFilter.Linear, TextureFilter.Linear );
		obroniTex = new Texture( Gdx.files.internal( "data/nice_obroni_items.png" ) );
		obroniTex.setFilter( TextureFilter.Linear, TextureFilter.Linear );
		oldSoldierTex = new Texture( Gdx.files.internal( "data/old_soldier_items.png" ) );
		oldSoldierTex.setFilter( TextureFilter.Linear, TextureFilter.Linear );

		hitRegion = new TextureRegion( items10Tex, 915, 202, 102, 71 );
		stretchRegion = new TextureRegion( items9Tex, 765, 204, 250, 131 );
		splatRegion = new TextureRegion( items10Tex, 724, 600, 315, 141 );

		ballRegion = new TextureRegion( items10Tex, 350, 844, 168, 179 );
		hudRegion = new TextureRegion( items4Tex, 16, 457, 344, 114 );
		frame1 = new TextureRegion( items10Tex, 330, 0, 104, 112 );
		frame2 = new TextureRegion( items10Tex, 441, 0, 107, 114 );
		frame3 = new TextureRegion( items10Tex, 559, 0, 116, 116 );
		frame4 = new TextureRegion( items10Tex, 684, 0, 121, 118 );
		frame5 = new TextureRegion( items10Tex, 816, 0, 129, 120 );
		frame6 = new TextureRegion( items10Tex, 8, 115, 135, 122 );
		frame7 = new TextureRegion( items10Tex, 160, 118, 136, 125 );
		frame8 = new TextureRegion( items10Tex, 307, 120, 134, 126 );
		frame9 = new TextureRegion( items10Tex, 461, 119, 133, 125 );

		// Falls back to "kubolor" when no hand has been stored.
		playerHandName = prefs.getString( "playerOneHand", "kubolor" );
		if ( playerHandName.equals( "kubolor" ) ) {
			playerRegion = new TextureRegion( items2Tex, 365, 685, 302, 344 );
			playerSprite = playerRegion;

		} else if ( playerHandName.equals( "odeneho" ) ) {
			playerRegion = new TextureRegion( obroniTex, 320, 72, 352, 145 );
			playerSprite = playerRegion;
		} else if ( playerHandName.equals( "dadaba" ) ) {
			playerRegion = new TextureRegion( dadabaTex, 10, 5, 277, 262 );
			playerSprite = playerRegion;
		} else if ( playerHandName.equals( "opeimu" ) ) {
			playerRegion = new TextureRegion( items5Tex, 318, 12, 213, 262 );
			playerSprite = playerRegion;
		} else if ( playerHandName.equals( "oldSoldier" ) ) {
			playerRegion = new TextureRegion( oldSoldierTex, 18, 864, 306, 159 );
			playerSprite = playerRegion;
		}

		// Falls back to "Kofi" when no opponent has been stored.
		oppName = prefs.getString( "oppName", "Kofi" );
		if ( oppName.equals( "Jack" ) ) {
			oppPortrait = new TextureRegion( levelLogosTex, 934, 82, 85, 96 );
			oppHandRegion = new TextureRegion( oldSoldierTex, 18, 864, 306, 159 );
			oppBodyRegion = new TextureRegion( spinnersTex, 630, 40, 332, 379 );
			oppHitRegion = new TextureRegion( obroniTex, 320, 72, 352, 145 );
			oppFaceRegion = new TextureRegion( oldSoldierTex, 36, 314, 157, 306 );

		} else if ( oppName.equals( "Ama" ) ) {
			oppPortrait = new TextureRegion( levelLogosTex, 935, 179, 77, 95 );
			oppHandRegion = new TextureRegion( dadabaTex, 10, 5, 277, 262 );
			oppBodyRegion = new TextureRegion( spinnersTex, 292, 122, 282, 275 );
			oppHitRegion = new TextureRegion( dadabaTex, 10, 5, 277, 262 );
			oppFaceRegion = new TextureRegion( dadabaTex, 0, 286, 288, 267 );
			// hahaSound is loaded again from a different file, so this instance laughs with that
			// file.
			hahaSound = Gdx.audio.newSound( Gdx.files.internal( "data/female_haha.ogg" ) );

		} else if ( oppName.equals( "Prof. Allotey" ) ) {
			oppPortrait = new TextureRegion( levelLogosTex, 936, 273, 84, 92 );
			oppHandRegion = new TextureRegion( items2Tex, 365, 685, 302, 344 );
			oppBodyRegion = new TextureRegion( spinnersTex, 3, 46, 221, 340 );
			oppHitRegion = new TextureRegion( items2Tex, 365, 685, 302, 344 );
			oppFaceRegion = new TextureRegion( items2Tex, 758, 382, 224, 293 );
			isSpecialOpp = true;

		} else if ( oppName.equals( "Kobby" ) ) {
			oppPortrait = new TextureRegion( levelLogosTex, 936, 367, 85, 74 );
			oppHandRegion = new TextureRegion( obroniTex, 320, 72, 352, 145 );
			oppBodyRegion = new TextureRegion( spinnersTex, 16, 463, 255, 332 );
			oppHitRegion = new TextureRegion( obroniTex, 320, 72, 352, 145 );
			oppFaceRegion = new TextureRegion( obroniTex, 40, 283, 192, 283 );

		} else if ( oppName.equals( "Uncle Ebo" ) ) {
			oppPortrait = new TextureRegion( levelLogosTex, 936, 441, 84, 85 );
			oppHandRegion = new TextureRegion( items2Tex, 365, 685, 302, 344 );
			oppBodyRegion = new TextureRegion( spinnersTex, 3, 46, 221, 340 );
			oppHitRegion = new TextureRegion( items2Tex, 365, 685, 302, 344 );
			oppFaceRegion = new TextureRegion( items2Tex, 758, 382, 224, 293 );
			isSpecialOpp = true;

		} else if ( oppName.equals( "Kareem" ) ) {
			oppPortrait = new TextureRegion( levelLogosTex, 936, 527, 82, 85 );
			oppHandRegion = new TextureRegion( items5Tex, 318, 12, 213, 262 );
			oppBodyRegion = new TextureRegion( spinnersTex, 639, 467, 346, 320 );
			oppHitRegion = new TextureRegion( items5Tex, 318, 12, 213, 262 );
			oppFaceRegion = new TextureRegion( items5Tex, 540, 0, 250, 262 );

		} else if ( oppName.equals( "Abena" ) ) {
			oppHandRegion = new TextureRegion( dadabaTex, 10, 5, 277, 262 );
			oppBodyRegion = new TextureRegion( spinnersTex, 292, 122, 282, 275 );
			oppHitRegion = new TextureRegion( dadabaTex, 10, 5, 277, 262 );
			oppFaceRegion = new TextureRegion( dadabaTex, 0, 286, 288, 267 );
			hahaSound = Gdx.audio.newSound( Gdx.files.internal( "data/female_haha.ogg" ) );

		} else if ( oppName.equals( "Kofi" ) ) {
			oppPortrait = new TextureRegion( levelLogosTex, 936, 694, 88, 99 );
			oppHandRegion = new TextureRegion( items2Tex, 365, 685, 302, 344 );
			oppBodyRegion = new TextureRegion( spinnersTex, 3, 46, 221, 340 );
			oppHitRegion = new TextureRegion( items2Tex, 365, 685, 302, 344 );
			oppFaceRegion = new TextureRegion( items2Tex, 758, 382, 224, 293 );
			isSpecialOpp = true;

		} else if ( oppName.equals( "Shaka Zulu" ) ) {
			oppPortrait = new TextureRegion( levelLogosTex, 939, 877, 77, 91 );
			oppHandRegion = new TextureRegion( items5Tex, 318, 12, 213, 262 );
			oppBodyRegion = new TextureRegion( spinnersTex, 639, 467, 346, 320 );
			oppHitRegion = new TextureRegion( items5Tex, 318, 12, 213, 262 );
			oppFaceRegion = new TextureRegion( items5Tex, 540, 0, 250, 262 );
		}

		// =========================SPECIALS
		if(isSpecialOpp){
			// The value is added to or taken from oppTilt on each update call during the first
			// rise.
			oppJumpPower = 0.6f;
		} else {
			oppJumpPower = 0.3f;
		}

		shadowRegion = new TextureRegion( items10Tex, 856, 749, 161, 269 );
		// Each frame lasts 0.2 seconds in ping-pong order, forward then back; draw passes
		// effectTime times 2, so each frame shows for 0.1 seconds of effect time.
		ballAnim = new Animation( 0.2f, frame1, frame2, frame3, frame4, frame5, frame6, frame7, frame8, frame9 );
		ballAnim.setPlayMode( Animation.PlayMode.LOOP_PINGPONG );
		cloudRegion = new TextureRegion( levelLogosTex, 465, 0, 160, 153 );
		bannerRegion = new TextureRegion( items10Tex, 190, 485, 480, 106 );
		fallRegion = new TextureRegion( items10Tex, 729, 749, 102, 208 );
		dotRegion = new TextureRegion( items10Tex, 684, 989, 30, 33 );
		viewWidth = Gdx.graphics.getWidth( );
		viewHeight = Gdx.graphics.getHeight( );

		// Clears both handshake flags so a new battle starts with neither side marked as finished.
		prefs.putBoolean( "oppCompleteLevelTwo", false );
		prefs.putBoolean( "playerCompleteLevelTwo", false );
		prefs.flush( );

	}

	/**
	 * Moves the splash sprites at fixed speeds in units per second until each passes its own
	 * limit. For example, trailX4 at 200 with delta 0.5 moves to 100, and it stops once it is at
	 * or below -240.
	 */
	private void advanceEffects ( float delta ) {

		if ( !effectsActive ) {
			return;
		}
		effectTime += delta;

		// The left-moving sprites stop at -150, -180, -210 or -240, so the faster ones travel
		// farther off screen.
		if ( trailX1 > -150 )
			trailX1 -= ( 100 * delta );
		if ( trailX0 > -150 )
			trailX0 -= ( 120 * delta );
		if ( trailX2 > -180 )
			trailX2 -= ( 160 * delta );
		if ( trailX3 > -210 )
			trailX3 -= ( 180 * delta );
		if ( trailX4 > -240 )
			trailX4 -= ( 200 * delta );

		// The right-moving sprites stop once they pass 490 to 580, just beyond the 480-wide view.
		if ( trailX5 < 480 + 10 )
			trailX5 += ( 100 * delta );
		if ( trailX6 < 480 + 40 )
			trailX6 += ( 140 * delta );
		if ( trailX7 < 480 + 70 )
			trailX7 += ( 180 * delta );
		if ( trailX8 < 480 + 100 )
			trailX8 += ( 200 * delta );

	}

	/**
	 * Picks one of three cheer sounds with equal chance; random must already have been created by
	 * reset.
	 */
	private void playRandomCheer ( ) {
		switch ( random.nextInt( 3 ) ) {
		case 0:
			playSound( eeiiiSound );
			break;
		case 1:
			playSound( eeiiThisIsHotSound );
			break;
		case 2:
			playSound( kwasiaSound );
			break;
		}

	}

	/**
	 * All disposals share one try block, so an exception from one skips the ones after it and is
	 * only printed.
	 */
	public void disposeAssets ( ) {
		try {
			dadabaTex.dispose( );
			spinnersTex.dispose( );
			items2Tex.dispose( );
			items4Tex.dispose( );
			items5Tex.dispose( );
			items8Tex.dispose( );
			items9Tex.dispose( );
			items10Tex.dispose( );
			obroniTex.dispose( );
			oldSoldierTex.dispose( );
			levelLogosTex.dispose( );
			hitSound.dispose( );
			dragFallSound.dispose( );
			dropSound.dispose( );
			missSound.dispose( );
			eeiiiSound.dispose( );
			eeiiThisIsHotSound.dispose( );
			kwasiaSound.dispose( );
			stretchSound.dispose( );
			applauseSound.dispose( );
			starSound.dispose( );
			cashSound.dispose( );
			hahaSound.dispose( );
		} catch ( Exception e ) {
			e.printStackTrace( );
		}

	}

	/**
	 * Advances one frame. In order it runs the player's throw, the player's hit or miss phase, the
	 * dodge movement, the opponent's rise and attack, the opponent's hit or miss phase, the trail
	 * fade and the splash motion. GameServ is used only to vibrate on an opponent hit.
	 */
	public void update ( float delta, GameListener GameServ ) {

		// While a drag is in progress nothing here runs, including the opponent's approach.
		if ( ballReleased ) {

			if ( playerTurn ) {

				if ( playerHolding ) {
					// A release left of centre slides 225 units right and one right of centre
					// slides 195 units left, both at 700 per second. A release at x 100 stops at
					// 325 after about 0.32 seconds, and a release at exactly 240 does not slide.
					if ( ballStartX < camera.viewportWidth / 2 ) {

						if ( !ballPastNet ) {
							if ( ballX < ( ballStartX + 225 ) ) {
								ballX += ( 700 * delta );
							} else {
								ballX = ( ballStartX + 225 );
								ballPastNet = true;
							}

						}
					} else if ( ballStartX > camera.viewportWidth / 2 ) {
						if ( !ballPastNet ) {
							if ( ballX > ( ballStartX - 195 ) ) {
								ballX -= ( 700 * delta );
							} else {
								ballX = ( ballStartX - 195 );
								ballPastNet = true;
							}
						}
					}
				}

				// Falls at 1700 per second to the ground line at 150; from a release at y 500 this
				// takes about 0.21 seconds.
				if ( ballY > 150 ) {
					ballY -= ( 1700 * delta );
					// the opponent may pull the target hand aside while the ball falls
					if ( movesUp ) {
						// The hand moves at 2000 per second and stops at 300 or 20, which often
						// finishes before the ball lands.
						if ( !slideDone ) {
							if ( slideRight ) {
								if ( netX < 300 ) {
									netX += ( 2000 * delta );
								} else {
									netX = 300;
									slideDone = true;
								}
							} else {
								if ( netX > 20 ) {
									netX -= ( 2000 * delta );
								} else {
									netX = 20;
									slideDone = true;
								}
							}
						}
					}

				} else {
					// On landing, the held position is moved to the landing spot, so onDrag's grab
					// box is centred where the ball now rests.
					ballY = 150;
					dragging = false;
					playerTargetY = 150;
					playerTargetX = ballX;
					// A throw released below 300 lands here with playerTurn still true and no
					// outcome, so the player can grab the ball again.
					if ( playerHolding ) {
						trailAlpha = 1f;
						trailX1 = ( ballX );
						trailX0 = ( ballX );
						trailX2 = ( ballX );
						trailX3 = ( ballX );
						trailX4 = ( ballX );

						trailX5 = ( ballX );
						trailX6 = ( ballX );
						trailX7 = ( ballX );
						trailX8 = ( ballX );

						slideDone = true;
						effectsActive = true;
						showBubble = true;
						playerTurn = false;

						// The ball has to land inside the opponent hand's drawn width, inset by 20
						// on the left and 15 on the right. For a region 302 wide the drawn width
						// is about 158.9, so with netX 145 the window runs from 165 to about
						// 288.9.
						if ( ballX >= ( netX + 20 ) && ( ballX <= netX + ( oppHitRegion.getRegionWidth( ) / 1.9f ) - 15 ) ) {
							playerHitting = true;
							playSound( hitSound );

							// A full throw deals 30 damage, and 5 points go both to playerScore
							// and to the saved score.
							if ( !shortThrow ) {
								playRandomCheer( );
								switch ( random.nextInt( 3 ) ) {
								case 0:
									bubbleRegion = new TextureRegion( items9Tex, 752, 774, 277, 131 );
									break;
								case 1:
									bubbleRegion = new TextureRegion( items9Tex, 2, 749, 263, 131 );
									break;
								case 2:
									bubbleRegion = new TextureRegion( items9Tex, 745, 625, 299, 145 );
									break;
								}

								// Clamps at zero: 20 health becomes -10 and then 0.
								if ( GameScreen4.oppHealth > 0 ) {
									GameScreen4.oppHealth -= 30;
								}
								if ( GameScreen4.oppHealth < 0 ) {
									GameScreen4.oppHealth = 0;
								}

								GameScreen4.playerScore += 5;
								// The stored score grows by the points from this hit. At
								// playerScore 15, the saved value
								// rises by 5.
								prefs.putInteger( "score", prefs.getInteger( "score", 0 ) + 5 );
								prefs.flush( );
								// The knocked-away ball starts its climb from the landing height
								// of 150.
								flightY = ballY;
							} else {

								// A short throw deals 5 damage for 1 point and clears shortThrow
								// on this path.
								if ( GameScreen4.oppHealth > 0 )
									GameScreen4.oppHealth -= 5;
								if ( GameScreen4.oppHealth < 0 )
									GameScreen4.oppHealth = 0;
								GameScreen4.playerScore += 1;
								prefs.putInteger( "score", prefs.getInteger( "score", 0 ) + 1 );
								prefs.flush( );
								flightY = ballY;
								bubbleRegion = new TextureRegion( items10Tex, 481, 626, 232, 133 );
								shortThrow = false;
							}

						} else {
							// A miss keeps the score unchanged and hands control to the
							// playerMissing phase below.
							playSound( missSound );
							playSoundVolume( hahaSound, 0.3f );
							playerMissing = true;

						}

					}
				}
			}

			// Fades the thrown ball in at 0.5 per second; onDrag sets it straight to 1, so this
			// fade is only seen before the first grab.
			if ( playerTurn ) {

				if ( fadeAlpha < 1f ) {
					fadeAlpha += ( 0.5f ) * delta;
				}
				if ( fadeAlpha > 1f ) {
					fadeAlpha = 1f;
				}

			}

			// First the bubble rises until countdown reaches 500, then a 2-second timer starts.
			// From 400 at 600 per second the rise takes about 0.17 seconds.
			if ( playerHitting ) {
				if ( countdown < 500 ) {
					countdown += ( 600 * delta );
				} else {
					countdown = 500;

					if ( phaseStartTime == 0 ) {
						phaseStartTime = TimeUtils.millis( );
					}
					playerHitTime = ( TimeUtils.millis( ) - phaseStartTime ) / 1000f;

					// The star sound plays on the frame the timer first reaches 2 seconds, because
					// the block below ends the phase on that same call.
					if ( playerHitTime >= 2 && playerHitTime < 3 ) {
						if ( !cheerPlayed ) {
							playSound( starSound );
							cheerPlayed = true;
						}
						showBubble = false;
					}

					if ( playerHitTime >= 2 ) {
						phaseStartTime = 0;
						playerHitting = false;

						playerHolding = false;

						ballPastNet = false;
						effectsActive = false;

						// A knockout sets playerWon. Otherwise this side marks itself finished and
						// checks whether the opponent has finished too.
						if ( GameScreen4.oppHealth <= 0 ) {
							// player won

							GameScreen4.playerWon = true;
							playSound( applauseSound );

						} else {

							prefs.putBoolean( "playerCompleteLevelTwo", true );
							prefs.flush( );

							// When both sides have finished, both flags are cleared, scores and
							// health are saved for the next level with the opponent starting it,
							// and leaving begins.
							if(prefs.getBoolean("oppCompleteLevelTwo")){

								prefs.putBoolean( "oppCompleteLevelTwo", false );
								prefs.putBoolean( "playerCompleteLevelTwo", false );

								prefs.putBoolean( "isPlayerStartLevelThree", false );
								prefs.putInteger( "currentPlayerScore", GameScreen4.playerScore );
								prefs.putInteger( "currentOppScore", GameScreen4.oppScore );
								prefs.putFloat( "currentPlayerHealth", GameScreen4.playerHealth );
								prefs.putFloat( "currentOppHealth", GameScreen4.oppHealth );
								prefs.flush( );
								GameScreen4.transitionCounter = 0;
								GameScreen4.isLeaving = true;

							}else {

								// When the other side has not finished, flipping isSecondLevel
								// makes the next reset start the opponent's turn.
								GameScreen4.isMainMode = true;
								GameScreen4.isSecondLevel = !GameScreen4.isSecondLevel;

							}

						}
					}
				}

				// The knocked ball climbs at 500 per second to 800, then jumps to x 270 and drops
				// at 1800 per second to 100. From 150 the climb takes 1.3 seconds and the drop
				// about 0.39 seconds. This runs every frame of the phase, independent of the
				// countdown timer.
				if ( !ballFlown ) {
					if ( flightY < 800 ) {
						ballRotation -= 1;
						flightY += ( 500 * delta );
					} else {
						ballX = 270;
						flightY = 800;
						ballFlown = true;
					}
				} else {
					// On touchdown a sound plays once, and the sparkles fade by 0.005 per call,
					// about 200 calls from full.
					if ( flightY > 100 ) {
						flightY -= ( 1800 * delta );
					} else {
						flightY = 100;
						if ( !hitSoundPlayed ) {
							playSound( missSound );
							hitSoundPlayed = true;
						}

						if ( shineAlpha > 0 )
							shineAlpha -= 0.005f;
						if ( shineAlpha < 0 ) {
							shineAlpha = 0;
						}
					}
				}

			} else if ( playerMissing ) {
				// The bubble rises faster here, at 1600 per second, and the phase ends after more
				// than 2 seconds.
				if ( countdown < 500 ) {
					countdown += ( 1600 * delta );
				} else {
					countdown = 500;

					if ( phaseStartTime == 0 ) {
						phaseStartTime = TimeUtils.millis( );
					}
					playerHitTime = ( TimeUtils.millis( ) - phaseStartTime ) / 1000f;
					// The ball and target reset to the ground line and playerTurn becomes true
					// again before isSecondLevel flips.
					if ( playerHitTime > 2 ) {

						// player lost round

						showBubble = false;
						phaseStartTime = 0;
						playerMissing = false;

						playerTurn = true;

						playerHolding = false;

						ballPastNet = false;
						effectsActive = false;
						playerTargetY = 150;
						ballY = 150;

						// The shadow is moved off screen so that no leftover shadow is drawn.
						shadowX = -1000;
						shadowY = -1000;
						GameScreen4.isMainMode = true;
						GameScreen4.isSecondLevel = !GameScreen4.isSecondLevel;

					}
				}
			}

			// player's hand moves towards the chosen dodge position
			if ( oppTurn && dodgeChosen ) {
				// The hand moves at 2500 per second and stops 5 units left of the target when
				// moving left, or 20 units left of it when moving right.
				if ( grabLeft ) {
					if ( playerHandX > ( dodgeX - 5 ) ) {
						playerHandX -= ( 2500 * delta );
					} else {
						playerHandX = ( dodgeX - 5 );
					}
				} else if ( grabRight ) {
					if ( playerHandX < ( dodgeX - 20 ) ) {
						playerHandX += ( 2500 * delta );
					} else {
						playerHandX = ( dodgeX - 20 );
					}
				}

				// The clamp runs after this frame's movement, so it shapes the following frames
				// and the strike position taken from dodgeX.
				if ( dodgeX < -5 ) {
					dodgeX = -5;
				}
				if ( dodgeX > 350 ) {
					dodgeX = 350;
				}
			}

			// The opponent first rises slowly, then either feints or attacks by dropping at 700
			// per second onto dodgeX.
			if ( oppTurn ) {
				// The strike flag is cleared on each frame of the rise so that draw shows the body
				// rather than the strike pose.
				if ( !oppMoveDone ) {
					oppStrikeNow = false;
					// && binds tighter than ||, so this reads as a special opponent below 580 or
					// any other below 430. A non-special rise from 300 at 80 per second takes
					// about 1.6 seconds.
					if (isSpecialOpp && oppY < 580 || !isSpecialOpp && oppY < 430 ) {

						oppY += ( oppSpeed * delta );
						if(!isSpecialOpp){
							if ( oppTilt < -50 ) {
								oppTilt += oppJumpPower;
							}
						}else {
							if ( oppTilt > -160 ) {
								oppTilt -= oppJumpPower;
							}
						}

					} else {
						oppMoveDone = true;
						// If the player has not tapped yet, a coin flip decides between a feint
						// and a real attack; after a tap it always attacks.
						if ( !dodgeChosen ) {
							switch ( random.nextInt( 2 ) ) {
							case 0:
								oppFeint = true;
								break;
							case 1:
								oppAttackDone = false;
								break;
							}
						} else {
							oppAttackDone = false;
						}

						// =============OPPONENT ATTACK SEQUENCE STARTS
						oppX = dodgeX;
						// oppStrikeX keeps dodgeX even when it is below 170, so the hit test uses
						// the tapped spot rather than the clamped draw x.
						oppStrikeX = oppX;
						if ( oppX < 170 ) {
							oppX = 170;
						}
						oppSpeed = 700;
					}
				} else {
					// A feint drops to 250, waits 1 second, then restarts the rise with a larger
					// tilt step. oppSpeed stays at 700, so the second rise is fast: 180 units
					// takes about 0.26 seconds.
					if ( oppFeint ) {
						if ( oppY > 250 ) {

							oppY -=  (oppSpeed * delta);
							if(!isSpecialOpp){
								if ( oppTilt > -90 ) {
									oppTilt -= 2;
								}
							}else {
								if ( oppTilt < -40 ) {
									oppTilt += 3;
								}
							}

						} else {

							// The recoil timer uses the same zero-means-unset stamp pattern as the
							// other phases.
							oppY = 250;
							if ( recoilStartTime == 0 ) {
								recoilStartTime = TimeUtils.millis( );
							}
							oppHitDelay = ( TimeUtils.millis( ) - recoilStartTime ) / 1000f;
							if ( oppHitDelay >= 1 ) {
								recoilStartTime = 0;
								oppHitDelay = 0;
								oppTilt = -90;
								if(isSpecialOpp){
									oppJumpPower = 2f;
								}else {
									oppJumpPower = 1.5f;
								}
								oppMoveDone = false;
								oppFeint = false;
								playSoundVolume( hahaSound, 0.3f );
							}
						}
					} else {

						// A real attack descends at 700 per second to 140.
						if ( !oppAttackDone ) {
							if ( oppY > 140 ) {
								oppY -= ( oppSpeed * delta );
								// While the opponent passes between 230 and 330 it keeps following
								// dodgeX; that band lasts about 0.14 seconds, and a tap after it
								// does not change the strike.
								if ( ( oppY >= 230 ) && ( oppY <= 330 ) ) {
									oppX = dodgeX;
									oppHandX = dodgeX;
									oppStrikeX = oppX;
									if ( oppX < 170 ) {
										oppX = 170;
									}
								}
								if(!isSpecialOpp){
									if ( oppTilt > -150 ) {
										oppTilt -= 1.5f;
									}
								}else {
									if ( oppTilt < -100 ) {
										oppTilt += 1f;
									}
								}

							} else {

								// On landing the splash starts at the player's hand, and the
								// strike is tested against the hand's drawn width.
								oppY = 140;
								oppAttackDone = true;

								trailX1 = playerHandX;
								trailX0 = trailX1;
								trailX2 = trailX1;
								trailX3 = trailX1;
								trailX4 = trailX1;
								trailX5 = trailX1;
								trailX6 = trailX1;
								trailX7 = trailX1;
								trailX8 = trailX1;

								effectsActive = true;

								// For a hand region 302 wide the window spans about 158.9 units;
								// with playerHandX 145, any strike x from 145 to about 303.9 hits.
								if ( oppStrikeX >= playerHandX && oppStrikeX <= playerHandX + ( playerSprite.getRegionWidth( ) / 1.9f ) ) {

									playSound( hitSound );

									playRandomCheer( );
									if ( vibrateEnabled ) {
										GameServ.vibrate( );
									}

									oppStrikeNow = true;
									oppCompleting = true;
									// Player health runs upward toward 0. A hit adds 30, and any
									// result above 0 is clamped to 0, so -80 becomes -50 while -20
									// becomes 10 and then 0.
									if ( GameScreen4.playerHealth < 0 )
										GameScreen4.playerHealth += 30;
									if ( GameScreen4.playerHealth > 0 )
										GameScreen4.playerHealth = 0;

									// Only oppScore changes here; the saved score is not touched
									// on an opponent hit.
									GameScreen4.oppScore += 5;
									dodgeChosen = true;

									switch ( random.nextInt( 3 ) ) {
									case 0:
										bubbleRegion = new TextureRegion( items9Tex, 752, 774, 277, 131 );
										break;
									case 1:
										bubbleRegion = new TextureRegion( items9Tex, 2, 749, 263, 131 );
										break;
									case 2:
										bubbleRegion = new TextureRegion( items9Tex, 745, 625, 299, 145 );
										break;
									}

								} else {
									// On a miss the opponent drops to 40, and the player gains 2
									// points both in memory and in the saved score.
									oppY = 40;

									playSound( missSound );
									oppMissing = true;
									GameScreen4.playerScore += 2;
									prefs.putInteger( "score", prefs.getInteger( "score", 0 ) + 2 );
									prefs.flush( );

								}

							}
						}
					}
				}

				// Same climb and drop as the player's knocked ball; at the top the ball jumps to x
				// 50, and the splash stops on touchdown.
				if ( oppStrikeNow ) {

					if ( !ballFlown ) {
						if ( flightY < 800 ) {
							ballRotation -= 1;
							flightY += ( 500 * delta );
						} else {
							oppHandX = 50;
							flightY = 800;
							ballFlown = true;
						}

					} else {
						if ( flightY > 100 ) {
							flightY -= ( 1800 * delta );
						} else {
							flightY = 100;
							effectsActive = false;

							if ( !hitSoundPlayed ) {
								playSound( missSound );
								hitSoundPlayed = true;
							}

							if ( shineAlpha > 0 )
								shineAlpha -= 0.005f;
							if ( shineAlpha < 0 ) {
								shineAlpha = 0;
							}
						}
					}
				}
			}

			// After the bubble rise and 2 seconds, a player health of 0 or more means the player
			// has lost; otherwise the handshake runs as on the player's side.
			if ( oppCompleting ) {
				if ( countdown < 500 ) {
					countdown += ( 600 * delta );
				} else {
					countdown = 500;

					if ( oppStartTime == 0 ) {
						oppStartTime = TimeUtils.millis( );
					}
					oppHitTime = ( TimeUtils.millis( ) - oppStartTime ) / 1000f;
					if ( oppHitTime >= 2 ) {
						oppStartTime = 0;
						oppHitTime = 0;

						if ( GameScreen4.playerHealth >= 0 ) {
							GameScreen4.playerLost = true;
						} else {

							// This mirror of the player's handshake sets isPlayerStartLevelThree
							// to true when both sides have finished.
							prefs.putBoolean( "oppCompleteLevelTwo", true );
							prefs.flush( );
							if(prefs.getBoolean("playerCompleteLevelTwo")){
								prefs.putBoolean( "playerCompleteLevelTwo", false );
								prefs.putBoolean( "oppCompleteLevelTwo", false );
								prefs.putBoolean( "isPlayerStartLevelThree", true );
								prefs.putInteger( "currentPlayerScore", GameScreen4.playerScore );
								prefs.putInteger( "currentOppScore", GameScreen4.oppScore );
								prefs.putFloat( "currentPlayerHealth", GameScreen4.playerHealth );
								prefs.putFloat( "currentOppHealth", GameScreen4.oppHealth );
								prefs.flush( );
								GameScreen4.transitionCounter = 0;
								GameScreen4.isLeaving = true;

							}else {
								GameScreen4.isMainMode = true;
								GameScreen4.isSecondLevel = !GameScreen4.isSecondLevel;
							}

						}

					}
				}

			} else if ( oppMissing ) {
				// countdown is not clamped in this branch, so it can end slightly above 500 until
				// the turn ends and sets it to exactly 500.
				if ( countdown < 500 ) {
					countdown += ( 600 * delta );
				} else {
					if ( !cheerPlayed ) {
						playSound( starSound );
						cheerPlayed = true;
					}

					if ( oppStartTime == 0 ) {
						oppStartTime = TimeUtils.millis( );
					}
					oppHitTime = ( TimeUtils.millis( ) - oppStartTime ) / 1000f;
					// After 2 seconds the opponent turn ends and isSecondLevel flips, so the next
					// reset gives the player the throw.
					if ( oppHitTime >= 2 ) {
						oppMissing = false;

						oppTurn = false;

						countdown = 500;
						oppStartTime = 0;
						oppHitTime = 0;

						effectsActive = false;
						GameScreen4.isMainMode = true;
						GameScreen4.isSecondLevel = !GameScreen4.isSecondLevel;

					}
				}

			}

			// The shadow fades by 0.011 per call, about 91 calls from fully visible.
			if ( playerHitting || playerMissing ) {

				if ( trailAlpha > 0 )
					trailAlpha -= 0.011f;
				if ( trailAlpha < 0 ) {
					trailAlpha = 0;
				}

			}

			// The splash advances on every frame once released, and advanceEffects returns at once
			// while effects are off.
			advanceEffects( delta );

		}

	}

	/**
	 * GameScreen4.soundOn is read on every call, so muting takes effect at the next sound.
	 */
	public void playSound ( Sound snd ) {
		if ( GameScreen4.soundOn ) {
			snd.play( 1f );
		}
	}

	public void playSoundVolume ( Sound snd, float vol ) {
		if ( GameScreen4.soundOn ) {
			snd.play( vol );
		}
	}

	/**
	 * Draws only from the fields and must run between the batch's begin and end. Player-turn
	 * sprites are drawn when isSecondLevel is set, opponent-turn sprites when oppTurn is set, and
	 * the splash is drawn last, on top.
	 */
	public void draw ( SpriteBatch batch ) {

		// ======================OPPONENT

		if(GameScreen4.isSecondLevel){
			// The opponent hand is drawn at 1/1.9 scale, the same scale the hit window in update
			// uses.
			if ( playerTurn ) {

				batch.draw( oppHitRegion, netX, 90, oppHitRegion.getRegionWidth( ) / 1.9f, oppHitRegion.getRegionHeight( ) / 1.9f );
				if ( ballReleased ) {
					// ball in flight
					savedColor = batch.getColor( );
					// Alpha is restored to 1 afterwards, not to whatever the batch held before.
					batch.setColor( savedColor.r, savedColor.g, savedColor.b, fadeAlpha );
					// Left-side throws draw the ball and shadow straight from the texture with x
					// flipped, using the same source rectangles as ballRegion and shadowRegion.
					if ( ballStartX < camera.viewportWidth / 2 ) {
						batch.draw( items10Tex, shadowX, shadowY, 130, ballY - shadowY, 856, 749, 161, 269, true, false );
						batch.draw( items10Tex, ballX - 70, ballY - 70, 112, 119.333336f, 350, 844, 168, 179, true, false );
					} else {
						// The shadow's height is ballY minus shadowY, so it shrinks as the ball
						// falls toward its shadow.
						batch.draw( shadowRegion, shadowX - 200, shadowY, 130, ballY - shadowY );
						batch.draw( ballRegion, ballX - 70, ballY - 70, 112, 119.333336f );
					}
					batch.setColor( savedColor.r, savedColor.g, savedColor.b, 1f );

				} else {
					// ball held by the player
					if ( playerTargetX < camera.viewportWidth / 2 ) {
						// The held ball is mirrored according to which half of the screen the
						// finger is on.
						batch.draw( items10Tex, playerTargetX - 70, playerTargetY - 70, 112, 119.333336f, 350, 844, 168, 179, true, false );
					} else {
						batch.draw( ballRegion, playerTargetX - 70, playerTargetY - 70, 112, 119.333336f );
					}
				}
			}

			// In the result phase the fading shadow is drawn under the opponent hand, and the ball
			// above it.
			if ( playerHitting || playerMissing ) {

				savedColor = batch.getColor( );
				batch.setColor( savedColor.r, savedColor.g, savedColor.b, trailAlpha );
				if ( ballStartX < camera.viewportWidth / 2 ) {
					batch.draw( items10Tex, shadowX, shadowY, 130, ballY - shadowY, 856, 749, 161, 269, true, false );
				} else {
					batch.draw( shadowRegion, shadowX - 200, shadowY, 130, ballY - shadowY );
				}
				batch.setColor( savedColor.r, savedColor.g, savedColor.b, 1f );

				batch.draw( oppHitRegion, netX, 90, oppHitRegion.getRegionWidth( ) / 1.9f, oppHitRegion.getRegionHeight( ) / 1.9f );

				if ( playerHitting ) {
					if ( ballStartX < camera.viewportWidth / 2 )
						batch.draw( items10Tex, ballX - 70, flightY, 112, 119.333336f, 350, 844, 168, 179, true, false );
					else {
						// Right-side throws use the rotating overload with ballRotation, so only
						// this side shows the spin.
						batch.draw( ballRegion, ballX - 70, flightY, 84f, 89.5f, 119.333336f, 112, 1, 1, ballRotation, false );
					}

					// Five sparkle copies around the opponent hand fade out together with
					// shineAlpha.
					if ( shineAlpha > 0 ) {

						savedColor = batch.getColor( );
						batch.setColor( savedColor.r, savedColor.g, savedColor.b, shineAlpha );
						batch.draw( hudRegion, 30 + netX, 121, 172, 57 );
						batch.draw( hudRegion, 220 + netX, 100, 98.28571f, 32.57143f );
						batch.draw( hudRegion, netX - 100, 100, 98.28571f, 32.57143f );
						batch.draw( hudRegion, 280 + netX, 200, 98.28571f, 32.57143f );
						batch.draw( hudRegion, netX - 160, 200, 98.28571f, 32.57143f );
						batch.setColor( savedColor.r, savedColor.g, savedColor.b, 1f );
					}

					if ( showBubble ) {
						// The bubble's y is countdown, so it rises with it and stops at 500.
						batch.draw( bubbleRegion, 140, countdown, ( bubbleRegion.getRegionWidth( ) / 1.3f ), ( bubbleRegion.getRegionHeight( ) / 1.3f ) );
					}

				} else if ( playerMissing ) {
					if ( ballStartX < camera.viewportWidth / 2 ) {
						batch.draw( items10Tex, ballX - 70, ballY - 70, 112, 119.333336f, 350, 844, 168, 179, true, false );
					} else {

						batch.draw( ballRegion, ballX - 70, ballY - 70, 112, 119.333336f );
					}
					if ( showBubble ) {
						// A miss shows stretchRegion at a fixed size in place of the hit bubble.
						batch.draw( stretchRegion, 140, countdown, 192.3077f, 100.76923f );
					}
				}

			}
		}

		// The player's hand is drawn at 1/1.9 scale, matching the strike test in update.
		if ( oppTurn ) {
			batch.draw( playerSprite, playerHandX, 90, playerSprite.getRegionWidth( ) / 1.9f, playerSprite.getRegionHeight( ) / 1.9f );

			// A landed strike shows the face and the knocked ball, a high opponent shows the
			// tilted body, and a low one shows the ball with the face.
			if ( oppStrikeNow ) {
				if ( shineAlpha > 0 ) {

					savedColor = batch.getColor( );
					batch.setColor( savedColor.r, savedColor.g, savedColor.b, shineAlpha );
					batch.draw( hudRegion, 30 + playerHandX, 121, 172, 57 );
					batch.draw( hudRegion, 220 + playerHandX, 100, 98.28571f, 32.57143f );
					batch.draw( hudRegion, playerHandX - 100, 100, 98.28571f, 32.57143f );
					batch.draw( hudRegion, 280 + playerHandX, 200, 98.28571f, 32.57143f );
					batch.draw( hudRegion, playerHandX - 160, 200, 98.28571f, 32.57143f );
					batch.setColor( savedColor.r, savedColor.g, savedColor.b, 1f );

				}
				batch.draw( oppFaceRegion, oppX - 150, 280, ( oppFaceRegion.getRegionWidth( ) / 2 ), ( oppFaceRegion.getRegionHeight( ) / 2 ) );
				batch.draw( ballRegion, oppHandX, flightY, 98.823524f, 105.29411f );
			} else if ( oppY > 220 ) {
				// The body rotates by oppTilt about an origin at half its drawn width.
				batch.draw( oppBodyRegion, oppX - 150, oppY + 100, ( oppBodyRegion.getRegionWidth( ) / 2.0f ), 0, ( oppBodyRegion.getRegionHeight( ) / 2.0f ), ( oppBodyRegion.getRegionWidth( ) / 2.0f ), 1, 1, oppTilt, false );
			} else {
				// This ball is drawn with the same oppTilt rotation.
				batch.draw( ballRegion, oppX - 30, oppY + 100, 112, 0f, 105.29411f, 98.823524f, 1, 1, oppTilt, false );
				batch.draw( oppFaceRegion, oppX - 150, 280, ( oppFaceRegion.getRegionWidth( ) / 2 ), ( oppFaceRegion.getRegionHeight( ) / 2 ) );
			}
			// During either result phase the face is drawn again with the miss splat or the hit
			// bubble at height countdown.
			if ( oppCompleting || oppMissing ) {
				batch.draw( oppFaceRegion, oppX - 150, 280, ( oppFaceRegion.getRegionWidth( ) / 2 ), ( oppFaceRegion.getRegionHeight( ) / 2 ) );
				if ( oppMissing ) {
					batch.draw( splatRegion, 140, countdown, 225f, 100.71429f );
				} else if ( oppCompleting ) {
					batch.draw( bubbleRegion, 140, countdown, ( bubbleRegion.getRegionWidth( ) / 1.3f ), ( bubbleRegion.getRegionHeight( ) / 1.3f ) );
				}
			}

		}

		// Two bright copies sit at ground level and seven fainter ones are stacked 20 to 35 units
		// higher, all sharing one animation frame.
		if ( effectsActive ) {
			savedColor = batch.getColor( );
			batch.setColor( savedColor.r, savedColor.g, savedColor.b, 0.65f );

			// Looping is requested here together with the ping-pong mode set on the animation.
			currentFrame = ballAnim.getKeyFrame( effectTime * 2, true );
			batch.draw( currentFrame, trailX1, splashY, ( currentFrame.getRegionWidth( ) / 1.1f ), ( currentFrame.getRegionHeight( ) / 1.1f ) );
			batch.draw( currentFrame, trailX1 - 42, splashY, ( currentFrame.getRegionWidth( ) / 1.1f ), ( currentFrame.getRegionHeight( ) / 1.1f ) );

			batch.setColor( savedColor.r, savedColor.g, savedColor.b, 0.35f );
			batch.draw( currentFrame, trailX0, 20 + splashY, currentFrame.getRegionWidth( ), currentFrame.getRegionHeight( ) );

			batch.draw( currentFrame, trailX2, 25 + splashY, currentFrame.getRegionWidth( ), currentFrame.getRegionHeight( ) );
			batch.draw( currentFrame, trailX3, 30 + splashY, currentFrame.getRegionWidth( ), currentFrame.getRegionHeight( ) );
			batch.draw( currentFrame, trailX4, 35 + splashY, currentFrame.getRegionWidth( ), currentFrame.getRegionHeight( ) );

			batch.draw( currentFrame, trailX5, 20 + splashY, currentFrame.getRegionWidth( ), currentFrame.getRegionHeight( ) );

			batch.draw( currentFrame, trailX6, 25 + splashY, currentFrame.getRegionWidth( ), currentFrame.getRegionHeight( ) );
			batch.draw( currentFrame, trailX7, 30 + splashY, currentFrame.getRegionWidth( ), currentFrame.getRegionHeight( ) );
			batch.draw( currentFrame, trailX8, 35 + splashY, currentFrame.getRegionWidth( ), currentFrame.getRegionHeight( ) );

			batch.setColor( savedColor.r, savedColor.g, savedColor.b, 1f );

		}

	}

	/**
	 * On the opponent's turn a single tap below y 250 chooses the dodge target and side; a tap at
	 * exactly x 240 or at 250 and above is ignored.
	 */
	public void onTouchDown ( com.badlogic.gdx.math.Vector3 touch ) {
		if ( oppTurn ) {

			if ( !dodgeChosen ) {
				if ( touch.x < camera.viewportWidth / 2 && touch.y < camera.viewportHeight / 2 - 150 ) {
					grabLeft = true;
					grabRight = false;
					dodgeX = touch.x;
					dodgeChosen = true;
				} else if ( touch.x > camera.viewportWidth / 2 && touch.y < camera.viewportHeight / 2 - 150 ) {
					grabRight = true;
					grabLeft = false;
					dodgeX = touch.x;
					dodgeChosen = true;
				}

			}
		}
	}

	/**
	 * Prepares a new exchange: it creates a new Random, puts every flag and position back to its
	 * start value, and picks the opponent hand's start spot and whose turn it is.
	 */
	public void reset ( ) {
		random = new Random( );
		grabRight = false;
		grabLeft = false;
		oppMissing = false;
		oppTurn = false;
		slideDone = false;
		dodgeChosen = false;
		dragging = false;
		shortThrow = false;
		oppCompleting = false;
		oppX = 145;
		oppY = 300;
		oppTilt = -90;
		// Starting released lets update run the opponent's approach at once, without waiting for a
		// drag.
		ballReleased = true;

		fadeAlpha = 0;
		shineAlpha = 1;
		trailAlpha = 0;
		playerTargetX = 400;
		playerTargetY = 150;
		ballX = 400;
		ballY = 150;
		// The result bubble rises from 400 to 500.
		countdown = 400;

		playerHandX = 145;
		dodgeX = 145;
		flightY = 150;

		slideRight = false;
		// The hand starts at 10 and slides right, at 145 with a coin-flip direction, or at 300 and
		// slides left; in that last case the ball starts at x 100 instead of 400.
		switch ( random.nextInt( 3 ) ) {
		case 0:
			netX = 10;
			slideRight = true;
			break;
		case 1:
			netX = 145;
			if ( random.nextInt( 2 ) == 0 ) {
				slideRight = true;
			}
			break;
		case 2:
			netX = 300;
			playerTargetX = 100;
			ballX = 100;
			break;
		}

		// A slow approach speed; the attack later raises it to 700.
		oppSpeed = 80;
		shadowX = -1000;

		oppMoveDone = false;

		oppAttackDone = false;
		oppStrikeNow = false;

		phaseStartTime = 0;
		playerHitTime = 0;
		oppStartTime = 0;
		oppHitTime = 0;

		// ballRotation starts at -60 and decreases from there during flight.
		ballRotation = -60;
		splashY = 90;

		playerTurn = false;
		playerHitting = false;
		playerHolding = false;

		ballPastNet = false;
		showBubble = false;
		cheerPlayed = false;

		ballFlown = false;
		hitSoundPlayed = false;

		effectsActive = false;

		oppFeint = false;
		// isSecondLevel, which the result phases flip, chooses the turn; a player turn also
		// decides by coin flip whether the opponent's hand slides.
		if(GameScreen4.isSecondLevel){
			playerTurn = true;
			if ( random.nextInt( 2 ) == 0 ) {
				movesUp = true;
			} else {
				movesUp = false;
			}
		} else {
			oppTurn = true;
		}

	}

	/**
	 * A drag has to start inside a box from 100 below to 110 above the ball's rest position. With
	 * the ball at (400, 150), that box covers x 300 to 510 and y 50 to 260.
	 */
	public void onDrag ( com.badlogic.gdx.math.Vector3 touch ) {
		if ( playerTurn ) {
			if ( !dragging ) {
				if ( ( touch.x >= playerTargetX - 100 ) && ( touch.x <= playerTargetX + 110 ) ) {
					if ( ( ( touch.y >= playerTargetY - 100 ) && ( touch.y <= playerTargetY + 110 ) ) ) {
						dragging = true;

						ballReleased = false;

						playerTargetX = touch.x;
						playerTargetY = touch.y;

						// The x clamp keeps the 112-wide ball sprite, drawn 70 left of the finger,
						// on screen.
						if ( playerTargetX < 70 )
							playerTargetX = 70;
						if ( playerTargetX > 452 )
							playerTargetX = 452;

						if ( fadeAlpha < 1f )
							fadeAlpha = 1f;

					}
				}
			} else {

				// After the grab the ball follows the finger anywhere, with only x clamped.
				ballReleased = false;
				playerTargetX = touch.x;
				playerTargetY = touch.y;

				if ( playerTargetX < 70 )
					playerTargetX = 70;
				if ( playerTargetX > 452 )
					playerTargetX = 452;

				if ( fadeAlpha < 1f )
					fadeAlpha = 1f;

				// The sound plays whenever the truncated y is a multiple of 20, which is roughly
				// once per 20 units of movement.
				if ( ( (int) playerTargetY % 20 ) == 0 ) {
					playSound( stretchSound );
				}

			}
		}
	}

	/**
	 * Release turns the held position into the throw, so the release height decides whether it is
	 * judged and how strong it is.
	 */
	public void onTouchUp ( ) {

		if ( playerTurn ) {
			if ( dragging ) {
				// Setting ballReleased lets update start the slide and fall from the finger
				// position.
				ballReleased = true;
				ballX = playerTargetX;
				ballY = playerTargetY;
				ballStartX = ballX;

				// The shadow starts at the release point and is moved 150 right or 140 left only
				// when the release is below 400. A release at (100, 350) puts it at x -40.
				shadowX = ballStartX;
				shadowY = ballY;
				if ( shadowY < 400 ) {

					if ( shadowX > camera.viewportWidth / 2 ) {
						shadowX += 150;
					} else {
						shadowX -= 140;
					}

				}

				// only a high enough throw reaches the opponent
				if ( playerTargetY >= 300 ) {
					playerHolding = true;
				}

				// For example, a release at y 350 is judged but short, so a hit deals 5 damage,
				// while a release at 500 deals 30.
				shortThrow = playerTargetY < 450;
				playSoundVolume( dragFallSound, 0.3f );
			}

		}
	}

}
