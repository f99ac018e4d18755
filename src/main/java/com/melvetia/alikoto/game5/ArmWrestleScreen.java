/*
 * Runs one turn of a two-sided arm-swing duel: the constructor loads sounds, sprite sheets and the
 * regions picked from saved preferences, reset() places the opponent at random and chooses which
 * side acts, updateRound() advances the state each frame, and draw() passes the current regions,
 * positions and alpha values to the batch. Player input comes either from touch through onDrag and
 * onRelease, or, when the GameListener reports a connected watch, from its hit, spin, fake and
 * dodge readings; onTap handles dodges while the opponent strikes. Results go into static
 * GameScreen2 fields (bg1X, bg2X, scores, inPlay, isPlayerSide and the point and scene flags) and
 * into preferences, where the enclosing screen reads them. reset() must run before the first
 * updateRound(), because it creates the Random that the hit and chant code use.
 */
package com.melvetia.alikoto.game5;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.TimeUtils;
import com.melvetia.alikoto.GameListener;

import java.util.Random;

public class ArmWrestleScreen {

	/**
	 * Set by onRelease when the hand is let go below y 450. A landed stroke then lowers bg2X by 5
	 * and scores 1 instead of 30 and 5, and the flag is cleared once used.
	 */
	private boolean playerComboHit = false;
	/**
	 * Height of the pop-up effect. reset() sets it to 400, and each result path raises it to 500
	 * before starting its two-second timer.
	 */
	private int popY;
	/**
	 * Limits the star sound to one play per result. Only reset() sets it back to false.
	 */
	private boolean playedStarSound = false;

	/**
	 * Millisecond start of the player's result timer, with 0 meaning not started. The stroke path
	 * and the miss path share it, and each sets it back to 0 when its two seconds are up.
	 */
	long playerWaitStart;
	/**
	 * Same timer scheme as playerWaitStart, shared by the opponent-landed-hit and player-dodged
	 * paths.
	 */
	long oppWinStart;
	/**
	 * Start of the one-second pause at the bottom of a wind-up, with 0 meaning not started.
	 */
	long oppRetreatStart;
	/**
	 * Watch path only: set when the watch reports a fake. The arm then drops to y 380 and rising
	 * starts again.
	 */
	private boolean pullBackPhase;
	/**
	 * Watch path only: set by a watch hit, or by a spin once the arm is at 400 or higher. The arm
	 * then drops to 150, where the stroke is resolved.
	 */
	private boolean retreatPhase;

	/**
	 * Vertical position of the hand after a landed hit. It starts at the arm's y, rises to 800,
	 * then falls to 100.
	 */
	private float hitFxY;
	/**
	 * Decreases by 1 per frame while the hit hand rises. reset() sets it to -60.
	 */
	private float hitFxRotation;
	/**
	 * Where the stretched arm region starts. reset() and the miss path park it at -1000, far
	 * outside the 480-wide view, until onRelease sets it.
	 */
	private float playerGrabX;
	private float playerGrabY;
	TextureRegion sparkFrame;
	TextureRegion hitEffect;
	/**
	 * Starts at 1 and drops by 0.005 per frame once the hit hand has landed, so it reaches 0 after
	 * about 200 frames.
	 */
	private float starAlpha;
	final com.badlogic.gdx.math.i touchPos = new com.badlogic.gdx.math.i();
	OrthographicCamera camera;
	/** Application preferences **/
	Preferences prefs;
	/**
	 * Read once in the constructor from the "vibrate" key, which defaults to true. It gates only
	 * platform.vibrate() when the opponent lands a hit; the "vibrate" message to the watch is sent
	 * either way.
	 */
	private boolean vibrateEnabled;
	/** Sound effects **/
	public Sound dropSound;
	public Sound hitSound;
	public Sound missSound;
	/**
	 * eeiiiSound, hotSound and kwasiaSound are the three sounds playRandomChant picks from on each
	 * landed hit.
	 */
	public Sound eeiiiSound;
	public Sound hotSound;
	public Sound kwasiaSound;
	public Sound stretchSound;
	public Sound dragFallSound;
	public Sound applauseSound;
	public Sound starSound;
	public Sound cashSound;
	/**
	 * The constructor replaces this with a second file for two of the opponent names.
	 */
	public Sound hahaSound;
	/** Batch color, read before changing the alpha and used to restore it **/
	Color batchColor;

	/** Sprite sheet textures **/
	private Texture items4Texture;
	private Texture items2Texture;
	private Texture items8Texture;
	private Texture items5Texture;
	private Texture items9Texture;
	private Texture items10Texture;
	private Texture logosTexture;
	private Texture spinnersTexture;

	TextureRegion cashRegion;

	private Texture dadabaTexture;
	private Texture obroniTexture;
	private Texture soldierTexture;
	/**
	 * missFxRegion is passed at popY after a player stroke misses. winFxRegion is passed after the
	 * player dodges the opponent's strike.
	 */
	TextureRegion missFxRegion;
	TextureRegion winFxRegion;
	/**
	 * Used for the player's hand when it is at or right of x 240, and for the opponent's striking
	 * hand and the hit hand.
	 */
	private TextureRegion handRegion;
	/**
	 * Passed five times around oppX or oppHandX with starAlpha as the alpha value after a landed
	 * hit.
	 */
	private TextureRegion starBurstRegion;
	// spark animation frames
	TextureRegion impactFrame1;
	TextureRegion impactFrame2;
	TextureRegion impactFrame3;
	TextureRegion impactFrame4;
	TextureRegion impactFrame5;
	TextureRegion impactFrame6;
	TextureRegion impactFrame7;
	TextureRegion impactFrame8;
	TextureRegion impactFrame9;

	/**
	 * Read from the "playerOneHand" preference. It selects playerHandRegion, and playerArmRegion
	 * is set to that same region in every branch.
	 */
	String playerHandName;
	TextureRegion playerHandRegion;
	private TextureRegion playerArmRegion;
	String oppName;
	TextureRegion oppNameLogo;
	TextureRegion oppFaceRegion;
	private TextureRegion oppArmRegion;
	private TextureRegion oppHandRegion;
	/**
	 * Scaled to half its pixel size and placed at oppSavedX - 150, y 280.
	 */
	TextureRegion oppBodyRegion;

	/**
	 * When true, the opponent's hand slides along x while the player's arm descends, until
	 * strengthMaxed. reset() chooses it at random on the player's side.
	 */
	private boolean strengthSwing;
	/**
	 * Direction of the strength slide: true moves oppX toward 300, false toward 20.
	 */
	private boolean strengthUp;
	/**
	 * True from the moment onDrag catches the hand until the arm is back at y 150. onRelease acts
	 * only while it is true.
	 */
	private boolean handGrabbed;
	/**
	 * Stops the strength slide once oppX reaches 20 or 300, or once a stroke is resolved. Only
	 * reset() clears it.
	 */
	private boolean strengthMaxed;
	/**
	 * The opponent's strike missed. The player gets 2 points, and the turn passes after two
	 * seconds.
	 */
	private boolean playerMissed;
	/**
	 * Allows only one dodge per opponent attack, from either a tap or the watch. It is also set
	 * when the opponent lands a hit, which blocks any later dodge.
	 */
	private boolean touchHandled;
	private boolean oppActive; // opponent is swinging
	private boolean oppPhaseDone;
	/**
	 * True once the strike has reached reach 140 and been resolved, whether it hit or missed.
	 */
	private boolean oppAtRest;
	private boolean oppHitPlayer;  // opponent hit the player
	private boolean playerActive;
	private boolean playerStrokeOn; // player hit the opponent
	private boolean playerMissOn; // player missed the opponent
	/**
	 * False while the hit hand rises toward 800, true while it falls back to 100.
	 */
	private boolean roundOver;
	private boolean failSoundPlayed;
	/**
	 * Set by onRelease when the hand is let go at y 300 or higher. Only then does the touch-path
	 * return to y 150 resolve a stroke.
	 */
	private boolean liftReady;
	/**
	 * Set once the sideways swing has reached its end x, so that later frames only lower the arm.
	 */
	private boolean liftDone;
	private boolean showHitFx;
	/**
	 * False while the hand is being dragged. updateRound() does nothing in that state.
	 */
	private boolean handFree;

	/**
	 * Alpha of the free arm. It rises by 0.5 per second, so 0 reaches 1 in two seconds, and onDrag
	 * sets it straight to 1.
	 */
	private float fadeIn;
	/**
	 * Alpha of the arm after a stroke. It is set to 1 when the stroke resolves and loses 0.011 per
	 * frame, reaching 0 after about 91 frames.
	 */
	private float tintAlpha;

	/**
	 * onDrag clamps this to the range 70 to 452.
	 */
	private float playerHandX;
	private float playerHandY;
	private float playerArmX;
	private float playerArmY;
	/**
	 * The x where the hand was released. Below 240 and above 240 choose the sideways-swing
	 * direction and the arm art; exactly 240 gets no sideways swing.
	 */
	private float playerArmTargetX;
	/**
	 * X of the player's arm during the opponent's turn. Dodges move it, and the strike test
	 * compares it with oppStrikeX.
	 */
	private float oppHandX;
	/**
	 * Base x for the opponent's body and arm. Once a strike position is taken it is never below
	 * 170.
	 */
	private float oppSavedX;
	/**
	 * X of the opponent's hand during the player's turn. reset() puts it at 10, 145 or 300, and
	 * the strength slide keeps it within 20 to 300.
	 */
	private float oppX;
	/**
	 * The x the opponent's strike lands at. It follows oppTargetX only while reach is between 230
	 * and 330.
	 */
	private float oppStrikeX;
	/**
	 * Dodge target taken from a tap's point.a or from the watch's 0 or 380. It is clamped to the
	 * range -5 to 350 on the frames after a dodge.
	 */
	private float oppTargetX;
	/**
	 * Arm extension of the opponent. reset() sets it to 300. It grows to 430 (580 for heavy
	 * opponents), may fall back to 250 for a wind-up, then falls to 140 where the strike resolves.
	 */
	private float oppReach; // how far the opponent swings
	private float oppHitFxX;
	/**
	 * Created anew by each reset() and null before the first one.
	 */
	Random random;
	/**
	 * Rotation passed with the opponent's arm. It is stepped per frame, not scaled by delta, and
	 * reset() starts it at -90.
	 */
	private float armAngle;
	/**
	 * Angle step per frame during the reach. It is 0.6 or 0.3 from the constructor, and becomes 2
	 * or 1.5 after a wind-up.
	 */
	private float armSwingSpeed;
	/**
	 * Reach change per second. reset() sets 80 for the slow first reach, and it becomes 700 for
	 * the wind-up and the strike.
	 */
	private float armSpeed;
	private float oppElapsed;
	private float playerElapsed;
	private float oppRetreatElapsed;

	// sparks
	private float sparkLeft0;
	private float sparkLeft1;
	private float sparkLeft2;
	private float sparkLeft3;
	private float sparkLeft4;
	private float sparkRight1;
	private float sparkRight2;
	private float sparkRight3;
	private float sparkRight4;
	/**
	 * Seconds accumulated while sparks are active. It is doubled before picking an animation
	 * frame.
	 */
	private float sparkTime;
	/**
	 * Base height for the sparks. reset() sets it to 90, and the dimmer sparks add 20 to 35 to it.
	 */
	private float sparkY;
	private boolean sparksActive;
	private boolean oppLandedHit; // opponent landed a hit
	private boolean oppWindUp; // opponent feints an attack
	/**
	 * Dodge direction. Both are cleared by reset(), and a tap sets one and clears the other.
	 */
	private boolean oppStepLeft;
	private boolean oppStepRight;
	TextureRegion grabArmRegion;
	private Animation impactAnim; // animation used for the spark
	TextureRegion levelBadgeRegion;
	/**
	 * Set for three opponent names. It raises the reach limit from 430 to 580, reverses the angle
	 * direction and doubles the first-reach angle step.
	 */
	private boolean bigOpponent; // is opponent body heavy
	TextureRegion bannerRegion;
	TextureRegion sparkRegion;
	TextureRegion sidePropRegion;

	float screenWidth;
	float screenHeight;

	/**
	 * Loads every asset once. dispose() releases them, and reset() must follow before the first
	 * round.
	 */
	public ArmWrestleScreen() {

		// Moving the camera by half its 480 by 800 size puts its visible area at 0 to 480 across
		// and 0 to 800 up.
		camera = new OrthographicCamera(480, 800);
		camera.translate(240, 400);
		camera.update();

		// get game preferences
		prefs = Gdx.app.getPreferences("com.melvetia.alikoto.settings.prefs");
		vibrateEnabled = prefs.getBoolean("vibrate", true);

		// sound effects
		dropSound = Gdx.audio.newSound(Gdx.files.internal("data/drop.ogg"));
		hitSound = Gdx.audio.newSound(Gdx.files.internal("data/hit.ogg"));
		missSound = Gdx.audio.newSound(Gdx.files.internal("data/drop.ogg"));
		eeiiiSound = Gdx.audio.newSound(Gdx.files.internal("data/eeiii.ogg"));
		hotSound = Gdx.audio.newSound(Gdx.files.internal("data/eeii_this_is_hot.ogg"));
		kwasiaSound = Gdx.audio.newSound(Gdx.files.internal("data/kwasia.ogg"));
		stretchSound = Gdx.audio.newSound(Gdx.files.internal("data/stretch.ogg"));
		dragFallSound = Gdx.audio.newSound(Gdx.files.internal("data/drag_fall.ogg"));
		applauseSound = Gdx.audio.newSound(Gdx.files.internal("data/applause.ogg"));
		starSound = Gdx.audio.newSound(Gdx.files.internal("data/star_sound.ogg"));
		cashSound = Gdx.audio.newSound(Gdx.files.internal("data/cash.ogg"));
		hahaSound = Gdx.audio.newSound(Gdx.files.internal("data/haha.ogg"));

		// load textures
		this.items4Texture = new Texture(Gdx.files.internal("data/items4.png"));
		// Every sheet gets linear filtering because draw() passes most regions at sizes other than
		// their pixel size, such as width/1.9, /1.3 or /2.
		this.items4Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		this.items2Texture = new Texture(Gdx.files.internal("data/items2.png"));
		this.items2Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		this.items8Texture = new Texture(Gdx.files.internal("data/items8.png"));
		this.items8Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		this.items5Texture = new Texture(Gdx.files.internal("data/items5.png"));
		this.items5Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		this.items9Texture = new Texture(Gdx.files.internal("data/items9.png"));
		this.items9Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		this.items10Texture = new Texture(Gdx.files.internal("data/items10.png"));
		this.items10Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		this.logosTexture = new Texture(Gdx.files.internal("data/levels_logos.png"));
		this.logosTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		this.spinnersTexture = new Texture(Gdx.files.internal("data/spinners_hitters.png"));
		this.spinnersTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		this.dadabaTexture = new Texture(Gdx.files.internal("data/dadaba_items.png"));
		this.dadabaTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		this.obroniTexture = new Texture(Gdx.files.internal("data/nice_obroni_items.png"));
		this.obroniTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		this.soldierTexture = new Texture(Gdx.files.internal("data/old_soldier_items.png"));
		this.soldierTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		// all assets

		cashRegion = new TextureRegion(this.items10Texture, 915, 202, 102, 71);
		missFxRegion = new TextureRegion(this.items9Texture, 765, 204, 250, 131);
		winFxRegion = new TextureRegion(this.items10Texture, 724, 600, 315, 141);
		handRegion = new TextureRegion(this.items10Texture, 350, 844, 168, 179);
		starBurstRegion = new TextureRegion(this.items4Texture, 16, 457, 344, 114);

		// spark anim
		impactFrame1 = new TextureRegion(this.items10Texture, 330, 0, 104, 112);
		impactFrame2 = new TextureRegion(this.items10Texture, 441, 0, 107, 114);
		impactFrame3 = new TextureRegion(this.items10Texture, 559, 0, 116, 116);
		impactFrame4 = new TextureRegion(this.items10Texture, 684, 0, 121, 118);
		impactFrame5 = new TextureRegion(this.items10Texture, 816, 0, 129, 120);
		impactFrame6 = new TextureRegion(this.items10Texture, 8, 115, 135, 122);
		impactFrame7 = new TextureRegion(this.items10Texture, 160, 118, 136, 125);
		impactFrame8 = new TextureRegion(this.items10Texture, 307, 120, 134, 126);
		impactFrame9 = new TextureRegion(this.items10Texture, 461, 119, 133, 125);

		// The saved hand name picks one region that serves as both the hand and the arm.
		playerHandName = prefs.getString("playerOneHand", "kubolor");
		if (this.playerHandName.equals("kubolor")) {
			this.playerHandRegion = new TextureRegion(this.items2Texture, 365, 685, 302, 344);
			this.playerArmRegion = this.playerHandRegion;
		}else if (this.playerHandName.equals("odeneho")) {
			this.playerHandRegion = new TextureRegion(this.obroniTexture, 320, 72, 352, 145);
			this.playerArmRegion = this.playerHandRegion;
		}else if (this.playerHandName.equals("dadaba")) {
			this.playerHandRegion = new TextureRegion(this.dadabaTexture, 10, 5, 277, 262);
			this.playerArmRegion = this.playerHandRegion;
		}else if (this.playerHandName.equals("opeimu")) {
			this.playerHandRegion = new TextureRegion(this.items5Texture, 318, 12, 213, 262);
			this.playerArmRegion = this.playerHandRegion;
		}else if (this.playerHandName.equals("oldSoldier")) {
			this.playerHandRegion = new TextureRegion(this.soldierTexture, 18, 864, 306, 159);
			this.playerArmRegion = this.playerHandRegion;
		}

		// Each opponent name fills its logo, face, arm, hand and body regions. Three names also
		// set bigOpponent, and two load a different laugh sound into hahaSound.
		oppName = prefs.getString("oppName", "Kofi");
		// each opponent has its own logo, face, arm, hand and body
		if (this.oppName.equals("Jack")) {

			this.oppNameLogo = new TextureRegion(this.logosTexture, 934, 82, 85, 96);
			this.oppFaceRegion = new TextureRegion(this.soldierTexture, 18, 864, 306, 159);
			this.oppArmRegion = new TextureRegion(this.spinnersTexture, 630, 40, 332, 379);
			this.oppHandRegion = new TextureRegion(this.obroniTexture, 320, 72, 352, 145);
			this.oppBodyRegion = new TextureRegion(this.soldierTexture, 36, 314, 157, 306);
		}else if (this.oppName.equals("Ama")) {

			this.oppNameLogo = new TextureRegion(this.logosTexture, 935, 179, 77, 95);
			this.oppFaceRegion = new TextureRegion(this.dadabaTexture, 10, 5, 277, 262);
			this.oppArmRegion = new TextureRegion(this.spinnersTexture, 292, 122, 282, 275);
			this.oppHandRegion = new TextureRegion(this.dadabaTexture, 10, 5, 277, 262);
			this.oppBodyRegion = new TextureRegion(this.dadabaTexture, 0, 286, 288, 267);
			// female sound
			this.hahaSound = Gdx.audio.newSound(Gdx.files.internal("data/female_haha.ogg"));
		}else if (this.oppName.equals("Prof. Allotey")) {

			this.oppNameLogo = new TextureRegion(this.logosTexture, 936, 273, 84, 92);
			this.oppFaceRegion = new TextureRegion(this.items2Texture, 365, 685, 302, 344);
			this.oppArmRegion = new TextureRegion(this.spinnersTexture, 3, 46, 221, 340);
			this.oppHandRegion = new TextureRegion(this.items2Texture, 365, 685, 302, 344);
			this.oppBodyRegion = new TextureRegion(this.items2Texture, 758, 382, 224, 293);
			this.bigOpponent = true; // set heavy state
		}else if (this.oppName.equals("Kobby")) {
			this.oppNameLogo = new TextureRegion(this.logosTexture, 936, 367, 85, 74);
			this.oppFaceRegion = new TextureRegion(this.obroniTexture, 320, 72, 352, 145);
			this.oppArmRegion = new TextureRegion(this.spinnersTexture, 16, 463, 255, 332);
			this.oppHandRegion = new TextureRegion(this.obroniTexture, 320, 72, 352, 145);
			this.oppBodyRegion = new TextureRegion(this.obroniTexture, 40, 283, 192, 283);

		}else if (this.oppName.equals("Uncle Ebo")) {

			this.oppNameLogo = new TextureRegion(this.logosTexture, 936, 441, 84, 85);
			this.oppFaceRegion = new TextureRegion(this.items2Texture, 365, 685, 302, 344);
			this.oppArmRegion = new TextureRegion(this.spinnersTexture, 3, 46, 221, 340);
			this.oppHandRegion = new TextureRegion(this.items2Texture, 365, 685, 302, 344);
			this.oppBodyRegion = new TextureRegion(this.items2Texture, 758, 382, 224, 293);
			this.bigOpponent = true; // set heavy state
		}else if (this.oppName.equals("Kareem")) {

			this.oppNameLogo = new TextureRegion(this.logosTexture, 936, 527, 82, 85);
			this.oppFaceRegion = new TextureRegion(this.items5Texture, 318, 12, 213, 262);
			this.oppArmRegion = new TextureRegion(this.spinnersTexture, 639, 467, 346, 320);
			this.oppHandRegion = new TextureRegion(this.items5Texture, 318, 12, 213, 262);
			this.oppBodyRegion = new TextureRegion(this.items5Texture, 540, 0, 250, 262);
		}else if (this.oppName.equals("Abena")) {
			this.oppFaceRegion = new TextureRegion(this.dadabaTexture, 10, 5, 277, 262);
			this.oppArmRegion = new TextureRegion(this.spinnersTexture, 292, 122, 282, 275);
			this.oppHandRegion = new TextureRegion(this.dadabaTexture, 10, 5, 277, 262);
			this.oppBodyRegion = new TextureRegion(this.dadabaTexture, 0, 286, 288, 267);
			// female sound
			this.hahaSound = Gdx.audio.newSound(Gdx.files.internal("data/female_haha.ogg"));
		}else if (this.oppName.equals("Kofi")) {

			this.oppNameLogo = new TextureRegion(this.logosTexture, 936, 694, 88, 99);
			this.oppFaceRegion = new TextureRegion(this.items2Texture, 365, 685, 302, 344);
			this.oppArmRegion = new TextureRegion(this.spinnersTexture, 3, 46, 221, 340);
			this.oppHandRegion = new TextureRegion(this.items2Texture, 365, 685, 302, 344);
			this.oppBodyRegion = new TextureRegion(this.items2Texture, 758, 382, 224, 293);
			this.bigOpponent = true; // set heavy state
		}else if (this.oppName.equals("Shaka Zulu")) {
			this.oppNameLogo = new TextureRegion(this.logosTexture, 939, 877, 77, 91);
			this.oppFaceRegion = new TextureRegion(this.items5Texture, 318, 12, 213, 262);
			this.oppArmRegion = new TextureRegion(this.spinnersTexture, 639, 467, 346, 320);
			this.oppHandRegion = new TextureRegion(this.items5Texture, 318, 12, 213, 262);
			this.oppBodyRegion = new TextureRegion(this.items5Texture, 540, 0, 250, 262);
		}

		// set speed of the arm swing
		if (this.bigOpponent) {
			// This per-frame angle step applies only during the first reach; after a wind-up it
			// becomes 2 or 1.5.
			this.armSwingSpeed = 0.6f;
		}else { // low weight
			this.armSwingSpeed = 0.3f;
		}

		this.grabArmRegion = new TextureRegion(this.items10Texture, 856, 749, 161, 269);

		// set spark anim
		this.impactAnim = new Animation(0.2f, this.impactFrame1,
				this.impactFrame2,
				this.impactFrame3,
				this.impactFrame4,
				this.impactFrame5,
				this.impactFrame6,
				this.impactFrame7,
				this.impactFrame8,
				this.impactFrame9);
		// PING_PONG runs the nine frames forward and then back, over and over, so the spark pulses
		// instead of jumping from the last frame to the first.
		this.impactAnim.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);

		// level logo
		this.levelBadgeRegion = new TextureRegion(this.logosTexture, 465, 0, 160, 153);
		// banner
		this.bannerRegion = new TextureRegion(this.items10Texture, 190, 485, 480, 106);
		// side prop
		this.sidePropRegion = new TextureRegion(this.items10Texture, 729, 749, 102, 208);
		// spark
		this.sparkRegion = new TextureRegion(this.items10Texture, 684, 989, 30, 33);

		this.screenWidth = Gdx.graphics.getWidth();
		this.screenHeight = Gdx.graphics.getHeight();

		// Both completion flags start false for each new screen. A scene end then needs a
		// completed turn from each side after this point.
		prefs.putBoolean("oppCompleteLevelOne", false);
		prefs.putBoolean("playerCompleteLevelOne", false);

		// save preferences
		prefs.flush();

	}

	/**
	 * Advances one frame by delta seconds and does nothing while the hand is being dragged. It
	 * moves the player's arm on the watch or touch path, resolves the stroke when the arm is back
	 * at y 150, runs the two-second result timers that hand the turn over, then runs the
	 * opponent's reach, optional wind-up and strike, and finally fades the arm and moves the
	 * sparks. Speeds marked per second are scaled by delta, while angle, tint and star changes are
	 * per frame.
	 */
	public void updateRound(float delta,final GameListener platform) {

		if (this.handFree) { // hand is not being dragged

			// Watch path. Arm motion comes from the platform's readings instead of from drag and
			// release.
			if (platform.isWatchConnected() && this.playerActive) {

				// A fake is checked first, so a fake and a hit in the same frame count as a fake.
				if (platform.isWatchFake()) {
					this.pullBackPhase = true;
				}else if (platform.getWatchHit() > -1|| (platform.isWatchSpin() && this.playerArmY >= 400)) {
					this.retreatPhase = true;
				}

				// While neither phase is on, the arm rises to 600 and its x copies oppX, so an
				// undisturbed watch stroke lines up with the opponent.
				if (!this.pullBackPhase && !this.retreatPhase) {
					// player arm moving up
					if (this.playerArmY < 600) {
						this.playerArmY += 300 * delta;
					}else {
						this.playerArmY = 600;
					}

					this.playerArmX = this.oppX;
					// If oppX is below 20, both the arm and the opponent are moved to 60.
					if (this.playerArmX < 20) {
						this.playerArmX = 60;
						this.oppX = this.playerArmX;

					}

					// target
					this.playerArmTargetX = this.playerArmX;

				}

				// A fake lowers the arm from up to 600 down to 380 at 1000 per second, about 0.22
				// seconds. It then asks the platform to clear its spin and fake readings before
				// rising resumes.
				if (this.pullBackPhase) {

					if (this.playerArmY > 380) {
						this.playerArmY -= 1000 * delta;

					}else {
						this.playerArmY = 380;
						this.pullBackPhase = false;
						platform.clearWatchSpinAndFake();

					}
				}else if (this.retreatPhase) {

					// From 600, the drop to 150 at 2000 per second takes 0.225 seconds. Any
					// strength slide has only that long to move oppX.
					if (this.playerArmY > 150) { // 150 is the rest position
						this.playerArmY -= 2000 * delta; // arm retreat speed

						// the retreat moves the opponent while a strength swing is on
						if (this.strengthSwing && !this.strengthMaxed) {

							if (this.strengthUp) {
								if (this.oppX < 300) {
									this.oppX += 2000 * delta;
								} else {
									this.oppX = 300;
									this.strengthMaxed = true;
								}
							} else { // down
								if (this.oppX > 20) {
									this.oppX -= 2000 * delta;
								} else {
									this.oppX = 20;
									this.strengthMaxed = true;
								}
							}
						}

					}else {

						// stop the retreat phase
						this.retreatPhase = false;
						// The arm has landed. The grab ends, the hand resets to the arm's x, and
						// the fading arm starts fully visible.
						this.playerArmY = 150;
						this.handGrabbed = false;
						this.playerHandY = 150;
						this.playerHandX = this.playerArmX;
						this.tintAlpha = 1;

						// update sparks
						this.sparkLeft0 = this.playerArmX;
						// All sparks start from the landing x and spread from there in
						// updateSparks.
						this.sparkLeft1 = this.sparkLeft0;
						this.sparkLeft2 = this.sparkLeft0;
						this.sparkLeft3 = this.sparkLeft0;
						this.sparkLeft4 = this.sparkLeft0;

						this.sparkRight1 = this.sparkLeft0;
						this.sparkRight2 = this.sparkLeft0;
						this.sparkRight3 = this.sparkLeft0;
						this.sparkRight4 = this.sparkLeft0;

						// Ends any strength slide, so oppX stays where the stroke found it.
						this.strengthMaxed = true;

						this.sparksActive = true;
						this.showHitFx = true;

						// set the fact that player is inactive
						this.playerActive = false;
						// now check if the arm landed on the opponent
						if (this.playerArmX == this.oppX) {
							this.playerArmX = this.oppX;
							this.playerStrokeOn = true;
							this.playSound(this.hitSound);

							// A normal hit lowers bg2X by 30, adds 5 points, plays a chant and
							// picks one of three hit effects. A combo lowers it by 5, adds 1 and
							// always uses the combo effect.
							if (!this.playerComboHit) {

								// random sound
								this.playRandomChant();
								// random hit effect
								switch (this.random.nextInt(3)) {
								case 0:
									this.hitEffect = new TextureRegion(this.items9Texture, 752, 774, 277, 131);

									break;
								case 1:
									this.hitEffect = new TextureRegion(this.items9Texture, 2, 749, 263, 131);
									break;

								case 2:
									this.hitEffect = new TextureRegion(this.items9Texture, 745, 625, 299, 145);
									break;
								}

								// decrease the opponent's health if still bigger than 0
								if (GameScreen2.bg2X > 0) {
									GameScreen2.bg2X -= 30;
								}

								if (GameScreen2.bg2X < 0) {
									GameScreen2.bg2X = 0;
								}

								// Updates the in-memory score and adds the same amount to the
								// saved "score" total.
								GameScreen2.playerScore +=  5; // score

								// save to preferences the player's score
								prefs.putInteger("score", (prefs.getInteger("score", 0) + 5 )).flush();

								// The hit hand starts its rise from the arm's landing height of
								// 150.
								this.hitFxY = this.playerArmY;

							}else { // combo

								// decrease the opponent's health if still bigger than 0
								if (GameScreen2.bg2X > 0) {
									GameScreen2.bg2X -= 5;
								}

								if (GameScreen2.bg2X < 0) {
									GameScreen2.bg2X = 0;
								}

								GameScreen2.playerScore +=  1; // score

								// save to preferences the player's score
								prefs.putInteger("score", (prefs.getInteger("score", 0) + 1 )).flush();

								this.hitFxY = this.playerArmY;

								// add combo effect
								this.hitEffect = new TextureRegion(this.items10Texture, 481, 626, 232, 133);
								this.playerComboHit = false;
							}


						}else { // player just misses

							// Misses play the drop sound with the laugh at volume 0.3 and start
							// the miss pop-up.
							this.playSound(this.missSound);
							this.playSoundVolume(this.hahaSound, .3f);

							this.playerMissOn = true;

						}

					}

				}

			}

			else if (this.playerActive) { // the player has dragged and released

				if (this.liftReady) { // swing the arm sideways before it returns
					// A release left of 240 swings the arm 225 to the right at 700 per second; for
					// example, a release at 100 ends at 325. A release right of 240 swings it 195
					// to the left.
					if (this.playerArmTargetX < 240) {

						if (!this.liftDone) {
							if (this.playerArmX < this.playerArmTargetX + 225) {
								this.playerArmX += 700 * delta;
							}else {
								this.playerArmX = this.playerArmTargetX + 225;
								// stop changing X pos to allow the return to 150
								this.liftDone = true;
							}


						}

					}else if (this.playerArmTargetX > 240) {
						if (!this.liftDone) {

							// A release at 400 swings left until x reaches 205.
							if (this.playerArmX > this.playerArmTargetX - 195) {
								this.playerArmX -= 700 * delta;
							}else {
								this.playerArmX = this.playerArmTargetX - 195;
								// stop changing X pos to allow the return to 150
								this.liftDone = true;
							}

						}

					}
				}

				// The arm drops at 1700 per second. A release at 500 reaches 150 in about 0.21
				// seconds.
				if (this.playerArmY > 150) {
					this.playerArmY -= 1700 * delta;

					// the retreat moves the opponent while a strength swing is on
					if (this.strengthSwing && !this.strengthMaxed) {

						if (this.strengthUp) {
							if (this.oppX < 300) {
								this.oppX += 2000 * delta;
							} else {
								this.oppX = 300;
								this.strengthMaxed = true;
							}
						} else { // down
							if (this.oppX > 20) {
								this.oppX -= 2000 * delta;
							} else {
								this.oppX = 20;
								this.strengthMaxed = true;
							}
						}
					}

				}else {

					// The arm is back at rest and the grab ends, whether or not a stroke resolves.
					this.playerArmY = 150;
					this.handGrabbed = false;
					this.playerHandY = 150;
					this.playerHandX = this.playerArmX;

					// update sparks
					if (this.liftReady) {
						this.tintAlpha = 1;

						this.sparkLeft0 = this.playerArmX;
						this.sparkLeft1 = this.sparkLeft0;
						this.sparkLeft2 = this.sparkLeft0;
						this.sparkLeft3 = this.sparkLeft0;
						this.sparkLeft4 = this.sparkLeft0;

						this.sparkRight1 = this.sparkLeft0;
						this.sparkRight2 = this.sparkLeft0;
						this.sparkRight3 = this.sparkLeft0;
						this.sparkRight4 = this.sparkLeft0;

						this.strengthMaxed = true;

						this.sparksActive = true;
						this.showHitFx = true;

						// set the fact that player is inactive
						this.playerActive = false;

						// now check if the arm landed on the opponent (hit range)
						if (this.playerArmX >=  this.oppX + 20 && this.playerArmX <= this.oppX + (this.oppHandRegion.getRegionWidth()/1.9f) - 15) {
							this.playerStrokeOn = true;
							this.playSound(this.hitSound);

							if (!this.playerComboHit) {
								// random sound
								this.playRandomChant();

								// random hit effect
								switch (this.random.nextInt(3)) {
								case 0:
									this.hitEffect = new TextureRegion(this.items9Texture, 752, 774, 277, 131);

									break;
								case 1:
									this.hitEffect = new TextureRegion(this.items9Texture, 2, 749, 263, 131);

									break;

								case 2:
									this.hitEffect = new TextureRegion(this.items9Texture, 745, 625, 299, 145);

									break;
								}

								// decrease the opponent's health if still bigger than 0
								if (GameScreen2.bg2X > 0) {
									GameScreen2.bg2X -= 30;
								}

								if (GameScreen2.bg2X < 0) {
									GameScreen2.bg2X = 0;
								}

								GameScreen2.playerScore +=  5; // score

								// save to preferences the player's score
								prefs.putInteger("score", (prefs.getInteger("score", 0) + 5 )).flush();

								this.hitFxY = this.playerArmY;

							}else { // combo

								// decrease the opponent's health if still bigger than 0
								if (GameScreen2.bg2X > 0) {
									GameScreen2.bg2X -= 5;
								}

								if (GameScreen2.bg2X < 0) {
									GameScreen2.bg2X = 0;
								}

								GameScreen2.playerScore +=  1; // score

								// save to preferences the player's score
								prefs.putInteger("score", (prefs.getInteger("score", 0) + 1 )).flush();

								this.hitFxY = this.playerArmY;

								// add combo effect
								this.hitEffect = new TextureRegion(this.items10Texture, 481, 626, 232, 133);

								this.playerComboHit = false;
							}

						}else { // player completely misses
							this.playSound(this.missSound);
							this.playSoundVolume(this.hahaSound, .3f);

							this.playerMissOn = true;

						}


					}

				}


			}


			// fade in the arm while the player is active
			if (this.playerActive) {
				if (this.fadeIn < 1) {
					this.fadeIn += 0.5f * delta;

				}

				if (this.fadeIn > 1) {
					this.fadeIn = 1;
				}
			}


			// Landed-stroke sequence: the pop-up rises, a two-second timer runs, then the win
			// check or the turn handover happens, while the hit hand rises and falls on its own
			// schedule.
			if (this.playerStrokeOn) {

				// pop up text

				if (this.popY < 500) {

					this.popY += 600 * delta;
				}else {

					this.popY = 500;

					// start timer
					if (this.playerWaitStart == 0) {
						this.playerWaitStart = TimeUtils.millis();
					}
					this.playerElapsed = (TimeUtils.millis() - this.playerWaitStart)/1000f;

					// Both conditions are first true on the same frame. At the two-second mark the
					// star sound plays, the hit effect hides and the stroke ends together.
					if (this.playerElapsed >= 2 && this.playerElapsed < 3) {

						if (!this.playedStarSound) {
							this.playSound(this.starSound);
							this.playedStarSound = true;
						}

						this.showHitFx = false;
					}

					if (this.playerElapsed >= 2) {
						this.playerWaitStart = 0;
						this.playerStrokeOn = false; // stroke animation is done

						this.liftReady = false;
						this.liftDone = false;
						this.sparksActive = false; // turn off sparks animation


						// check if the opponent's health is finished
						if (GameScreen2.bg2X <= 0) {

							GameScreen2.playerWonPoint = true; // you win

							this.playSound(this.applauseSound);

						}else { // continue

							// save player success
							prefs.putBoolean("playerCompleteLevelOne", true).flush();

							// If the opponent has also completed a turn and no watch is connected,
							// the scene ends. Otherwise the turn passes to the other side.
							if ((prefs.getBoolean("oppCompleteLevelOne") == true) && (GameScreen2.watchConnected != true)) {

								// reset prefs
								prefs.putBoolean("oppCompleteLevelOne", false);
								prefs.putBoolean("playerCompleteLevelOne", false);
								prefs.putBoolean("isPlayerStartLevelTwo", false);

								// Stores both scores and both bg values under the current* keys
								// and flushes them together.
								prefs.putInteger("currentPlayerScore", GameScreen2.playerScore);
								prefs.putInteger("currentOppScore", GameScreen2.opponentScore);
								prefs.putFloat("currentPlayerHealth", GameScreen2.bg1X);
								prefs.putFloat("currentOppHealth", GameScreen2.bg2X);

								prefs.flush();

								GameScreen2.sceneEnding = true;
								GameScreen2.roundCounter = 0;

							}else {

								// The handover sets inPlay, sends the "isWoba" string to the watch
								// and flips isPlayerSide.
								GameScreen2.inPlay = true;

								platform.sendToWatch("isWoba");

								// change player
								GameScreen2.isPlayerSide = GameScreen2.isPlayerSide == true ? false: true;
							}
						}

					}

				}

				// The hit hand rises from 150 to 800 in 1.3 seconds at 500 per second, moves to x
				// 270, then falls to 100 at 1800 per second in about 0.39 seconds. It lands near
				// 1.7 seconds, before the two-second timer, which started at about 0.17 seconds,
				// ends the stroke.
				if (!this.roundOver) { // first pop up

					if (this.hitFxY < 800) {
						this.hitFxRotation -= 1;
						this.hitFxY += 500 * delta;
					}else {

						this.playerArmX = 270;

						this.hitFxY = 800;
						this.roundOver = true;
					}


				}else {

					if (this.hitFxY > 100) {
						this.hitFxY -= 1800 * delta;
					}else {

						this.hitFxY = 100;

						// The drop sound plays once on landing, and the star then fades per frame.
						if (!this.failSoundPlayed) {
							this.playSound(this.missSound);
							this.failSoundPlayed = true;
						}

						// fade out the star
						if (this.starAlpha > 0) {
							this.starAlpha -= .005f;
						}

						if (this.starAlpha < 0) {

							this.starAlpha = 0;
						}


					}

				}

			}else if (this.playerMissOn) { // player missed the opponent

				// The miss pop-up rises faster, at 1600 per second, so from 400 it takes about
				// 0.06 seconds.
				if (this.popY < 500) {

					this.popY += 1600 * delta;
				}else {

					this.popY = 500;

					// start timer
					if (this.playerWaitStart == 0) {
						this.playerWaitStart = TimeUtils.millis();
					}
					this.playerElapsed = (TimeUtils.millis() - this.playerWaitStart)/1000f;

					// Uses a strict comparison, unlike the stroke path's two-second test.
					if (this.playerElapsed > 2) {
						this.showHitFx = false;
						this.playerWaitStart = 0;
						this.playerMissOn = false;

						// The arm is reset to rest with playerActive true, and isPlayerSide is
						// flipped as in the other handovers.
						this.playerActive = true;
						this.liftReady = false;
						this.liftDone = false;

						this.sparksActive = false; // turn off sparks animation

						// reset variables
						this.playerHandY = 150;
						this.playerArmY = 150;
						this.playerGrabX = -1000;
						this.playerGrabY = -1000;

						GameScreen2.inPlay = true;

						platform.sendToWatch("isWoba");
						GameScreen2.isPlayerSide = GameScreen2.isPlayerSide == true ? false: true;

					}

				}

			}


			// opponent

			if (platform.isWatchConnected() && this.oppActive && !this.touchHandled && platform.getWatchDodge() > -1) {

				// player touches screen while the opponent is about to strike
				this.touchHandled = true;

				if (platform.getWatchDodge() == 0) {
					this.oppStepRight = true;
					this.oppTargetX = 380;
				}else {
					this.oppStepLeft = true;
					this.oppTargetX = 0;
				}

			}

			// updating hand movement
			if (this.oppActive) {
				if (this.touchHandled) {

					if (this.oppStepLeft) {

						if (this.oppHandX > this.oppTargetX - 5) {
							this.oppHandX -= 2500*delta;
						}else {
							this.oppHandX = this.oppTargetX - 5;
						}

					}
					else if (this.oppStepRight) {

						if (this.oppHandX < this.oppTargetX - 20) {
							this.oppHandX += 2500*delta;
						}else {
							this.oppHandX = this.oppTargetX -20;
						}
					}

					// set limits for the target x pos
					if (this.oppTargetX < -5) {
						this.oppTargetX = -5;
					}

					if (this.oppTargetX > 350) {
						this.oppTargetX = 350;
					}
				}

			}

			if (this.oppActive) {

				// First reach. From 300 at 80 per second, reach hits 430 after about 1.6 seconds,
				// or 580 after 3.5 seconds for heavy opponents.
				if (!this.oppPhaseDone) { // still moving into position
					this.oppHitPlayer = false;
					// arm swing animation (longer range for heavy ones)
					if (this.bigOpponent?this.oppReach  < 580 :this.oppReach< 430) {

						this.oppReach += this.armSpeed * delta;
						if (!this.bigOpponent) { // low weight

							if (this.armAngle < - 50) {
								this.armAngle += this.armSwingSpeed;
							}
						}else { // heavy
							if (this.armAngle > - 160) {
								this.armAngle -= this.armSwingSpeed;
							}
						}

					}else {

						// The reach is over. The opponent either winds up or strikes, and the next
						// moves use armSpeed 700.
						this.oppPhaseDone = true;

						// decide if the opponent feints
						if (!this.touchHandled && this.random.nextInt(2) == 0) {
							this.oppWindUp = true;
						}else {
							this.oppAtRest = false;
						}

						// The strike x starts at the current target. The body base is raised to at
						// least 170.
						this.oppSavedX = this.oppTargetX;
						this.oppStrikeX = this.oppSavedX;
						if (this.oppSavedX < 170) {
							this.oppSavedX = 170;
						}

						this.armSpeed = 700;

					}
				}

				else if (this.oppWindUp) { // feint: back away, wait, then attack again

					if (this.oppReach > 250) {
						this.oppReach -= this.armSpeed * delta;

						if (!this.bigOpponent) { // low weight

							if (this.armAngle > -90) {
								this.armAngle -= 2;
							}

						}else { // heavy
							if (this.armAngle < - 40) {
								this.armAngle += 3;
							}
						}

					}else {

						this.oppReach = 250;
						// start timer
						if (this.oppRetreatStart == 0) {
							this.oppRetreatStart = TimeUtils.millis();
						}
						this.oppRetreatElapsed = (TimeUtils.millis() - this.oppRetreatStart)/1000f;

						// After one second the angle resets to -90 and faster angle steps apply to
						// the next reach.
						if (this.oppRetreatElapsed >= 1) {
							this.oppRetreatStart = 0;// reset timer
							this.oppRetreatElapsed = 0;

							this.armAngle = -90;

							if (this.bigOpponent) {
								this.armSwingSpeed = 2;
							}else {
								this.armSwingSpeed = 1.5f;
							}

							// allow another attack from that position
							this.oppPhaseDone = false;
							this.oppWindUp = false; // stop wind up

							this.playSoundVolume(this.hahaSound, .3f);
						}


					}
				}else if (!this.oppAtRest) { // strike not finished yet

					if (this.oppReach > 140) {
						this.oppReach -= this.armSpeed * delta;

						// the strike follows the target while the arm is in this range
						if (this.oppReach >= 230 && this.oppReach <= 330) {
							this.oppSavedX = this.oppTargetX;
							this.oppHitFxX = this.oppTargetX;
							this.oppStrikeX = this.oppSavedX;
							if (this.oppSavedX < 170) {
								this.oppSavedX = 170;
							}
						}

						if (!this.bigOpponent) { // low weight

							if (this.armAngle > -150) {
								this.armAngle -= 1.5f;
							}
						}else { // heavy
							if (this.armAngle < - 100) {
								this.armAngle += 1;
							}
						}

					}else {

						// Resolves the strike, starting the sparks at the player's arm x.
						this.oppReach = 140;

						this.oppAtRest = true;

						this.sparkLeft0 = this.oppHandX;
						this.sparkLeft1 = this.sparkLeft0;
						this.sparkLeft2 = this.sparkLeft0;
						this.sparkLeft3 = this.sparkLeft0;
						this.sparkLeft4 = this.sparkLeft0;

						this.sparkRight1 = this.sparkLeft0;
						this.sparkRight2 = this.sparkLeft0;
						this.sparkRight3 = this.sparkLeft0;
						this.sparkRight4 = this.sparkLeft0;

						this.sparksActive = true;

						// A hit needs oppStrikeX between oppHandX and oppHandX + width/1.9. With
						// an arm region 190 wide and oppHandX 95, strikes from 95 to 195 land.
						if (this.oppStrikeX >= this.oppHandX && this.oppStrikeX <= this.oppHandX + (this.playerArmRegion.getRegionWidth()/1.9f)) {
							// hit player

							this.playSound(this.hitSound);
							this.playRandomChant();
							if (this.vibrateEnabled) {
								platform.vibrate();

							}
							platform.sendToWatch("vibrate");

							this.oppHitPlayer = true;

							this.oppLandedHit = true;

							// bg1X rises toward 0 by 30 and is clamped there. For example, -20
							// becomes 10 and then 0; once it is 0 the later check treats the
							// player as out.
							if (GameScreen2.bg1X < 0) {
								GameScreen2.bg1X += 30;
							}

							if (GameScreen2.bg1X > 0) {
								GameScreen2.bg1X = 0;
							}

							// Only the in-memory opponent score changes here; no preference is
							// written for it.
							GameScreen2.opponentScore +=  5; // score

							// Blocks any dodge for the rest of this attack.
							this.touchHandled = true;

							// random hit effect
							switch (this.random.nextInt(3)) {
							case 0:
								this.hitEffect = new TextureRegion(this.items9Texture, 752, 774, 277, 131);

								break;
							case 1:
								this.hitEffect = new TextureRegion(this.items9Texture, 2, 749, 263, 131);

								break;

							case 2:
								this.hitEffect = new TextureRegion(this.items9Texture, 745, 625, 299, 145);

								break;
							}
						}else { // missed
							// A reach of 40 keeps the arm below the 220 switch, so draw() uses the
							// hand-and-body branch for it.
							this.oppReach = 40;

							this.playSound(this.missSound);

							this.playerMissed = true;

							GameScreen2.playerScore += 2;

							// save to preferences the player's score
							prefs.putInteger("score", (prefs.getInteger("score", 0) + 2 )).flush();

						}

					}

				}

				// update hit effects

				if (this.oppHitPlayer) {

					if (!this.roundOver) { // first pop up

						if (this.hitFxY < 800) {
							this.hitFxRotation -= 1;
							this.hitFxY += 500 * delta;
						}else {

							this.oppHitFxX = 50;

							this.hitFxY = 800;
							this.roundOver = true;
						}


					}else {

						if (this.hitFxY > 100) {
							this.hitFxY -= 1800 * delta;
						}else {

							this.hitFxY = 100;

							// Unlike the player's path, the sparks stop as soon as the hand lands.
							this.sparksActive = false;

							if (!this.failSoundPlayed) {
								this.playSound(this.missSound);
								this.failSoundPlayed = true;
							}

							// fade out the star
							if (this.starAlpha > 0) {
								this.starAlpha -= .005f;
							}

							if (this.starAlpha < 0) {

								this.starAlpha = 0;
							}


						}

					}


				}

			}


			// The opponent's landed hit uses the same 600-per-second pop-up and two-second timer
			// as the player's stroke.
			if (this.oppLandedHit) {

				if (this.popY < 500) {

					this.popY += 600 * delta;
				}else {
					this.popY = 500;

					// start timer
					if (this.oppWinStart == 0) {
						this.oppWinStart = TimeUtils.millis();
					}
					this.oppElapsed = (TimeUtils.millis() - this.oppWinStart)/ 1000f;

					if (this.oppElapsed >= 2) {
						this.oppWinStart = 0;// reset timer
						this.oppElapsed = 0;

						// check if the player's health is finished
						if (GameScreen2.bg1X >= 0) {

							GameScreen2.playerLostPoint = true;

						}else { // continue

							// save opponent success
							prefs.putBoolean("oppCompleteLevelOne", true).flush();

							// Mirrors the player's check, but stores true for
							// "isPlayerStartLevelTwo" because the opponent completed second.
							if ((prefs.getBoolean("playerCompleteLevelOne") == true) && (GameScreen2.watchConnected != true)) {

								// reset prefs
								prefs.putBoolean("playerCompleteLevelOne", false);
								prefs.putBoolean("oppCompleteLevelOne", false);
								prefs.putBoolean("isPlayerStartLevelTwo", true);

								prefs.putInteger("currentPlayerScore", GameScreen2.playerScore);
								prefs.putInteger("currentOppScore", GameScreen2.opponentScore);
								prefs.putFloat("currentPlayerHealth", GameScreen2.bg1X);
								prefs.putFloat("currentOppHealth", GameScreen2.bg2X);

								prefs.flush();

								GameScreen2.sceneEnding = true;
								GameScreen2.roundCounter = 0;

							}else {

								GameScreen2.inPlay = true;

								platform.sendToWatch("isWoba");

								// change player
								GameScreen2.isPlayerSide = GameScreen2.isPlayerSide == true ? false: true;
							}
						}

					}

				}

			}else if (this.playerMissed) {

				if (this.popY < 500) {

					this.popY += 600 * delta;
				}else {

					if (!this.playedStarSound) {
						this.playSound(this.starSound);
						this.playedStarSound = true;
					}

					if (this.oppWinStart == 0) {
						this.oppWinStart = TimeUtils.millis();
					}
					this.oppElapsed = (TimeUtils.millis() - this.oppWinStart)/ 1000f;

					if (this.oppElapsed >= 2) {

						this.playerMissed = false;
						this.oppActive = false;
						// popY is set to 500 as the dodge result ends.
						this.popY = 500;
						this.oppWinStart = 0;// reset timer
						this.oppElapsed = 0;

						this.sparksActive = false;

						GameScreen2.inPlay = true;

						platform.sendToWatch("isWoba");

						// change player
						GameScreen2.isPlayerSide = GameScreen2.isPlayerSide == true ? false: true;

					}

				}

			}

			// fade out the arm after a hit or miss
			if (this.playerStrokeOn || this.playerMissOn) {
				if (this.tintAlpha > 0) {
					this.tintAlpha -= 0.011f;
				}


				if (this.tintAlpha < 0) {
					this.tintAlpha = 0;
				}
			}


			// update sparks and effects
			this.updateSparks(delta);

		}

	}

	/**
	 * Moves the sparks outwards while they are active
	 */
	private void updateSparks(float delta) {

		if (this.sparksActive) {
			this.sparkTime += delta;

			if (this.sparkLeft0 > -150) {
				this.sparkLeft0 -= 100 * delta;
			}

			if (this.sparkLeft1 > -150) {
				this.sparkLeft1 -= 120 * delta;
			}

			if (this.sparkLeft2 > -180) {
				this.sparkLeft2 -= 160 * delta;
			}

			if (this.sparkLeft3 > -210) {
				this.sparkLeft3 -= 180 * delta;
			}

			if (this.sparkLeft4 > -240) {
				this.sparkLeft4 -= 200 * delta;
			}

			// right
			if (this.sparkRight1 < 490) {
				this.sparkRight1 += 100 * delta;
			}

			if (this.sparkRight2 < 520) {
				this.sparkRight2 += 140 * delta;
			}

			if (this.sparkRight3 < 550) {
				this.sparkRight3 += 180 * delta;
			}

			if (this.sparkRight4 < 580) {
				this.sparkRight4 += 200 * delta;
			}

		}


	}

	/**
	 * Picks one of the three chant sounds with equal chance. It needs the Random created by
	 * reset().
	 */
	private void playRandomChant() {

		switch (this.random.nextInt(3)) {
		case 0:
			this.playSound(this.eeiiiSound);
			break;

		case 1:
			this.playSound(this.hotSound);
			break;
		case 2:
			this.playSound(this.kwasiaSound);
			break;

		}
	}

	/**
	 * Releases all eleven sheets and all twelve sounds. An exception is printed, and anything
	 * after the failing call is skipped.
	 */
	public void dispose() {
		try {
			this.dadabaTexture.dispose();
			this.spinnersTexture.dispose();
			this.items2Texture.dispose();
			this.items4Texture.dispose();
			this.items5Texture.dispose();
			this.items8Texture.dispose();
			this.items9Texture.dispose();
			this.items10Texture.dispose();
			this.obroniTexture.dispose();
			this.soldierTexture.dispose();
			this.logosTexture.dispose();


			// sound effects
			this.hitSound.dispose();
			this.dragFallSound.dispose();
			this.dropSound.dispose();
			this.missSound.dispose();
			this.eeiiiSound.dispose();
			this.hotSound.dispose();
			this.kwasiaSound.dispose();
			this.stretchSound.dispose();
			this.applauseSound.dispose();
			this.starSound.dispose();
			this.cashSound.dispose();

			this.hahaSound.dispose();

		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The static GameScreen2.playSoundFx switch mutes every sound effect; when it is on, the sound
	 * plays at full volume.
	 */
	public void playSound(Sound sound){
		if(GameScreen2.playSoundFx)
			sound.play(1);
	}

	public void playSoundVolume(Sound sound, float volume){
		if(GameScreen2.playSoundFx)
			sound.play(volume);
	}


	/**
	 * Draws the arms, hands, hit effects and sparks of the round
	 * @param batch			batch to draw with
	 * @param platform		the game listener
	 */
	public void draw(final com.badlogic.gdx.graphics.g2d.g batch,final GameListener platform) {

		if (GameScreen2.isPlayerSide) {

			if (this.playerActive) {

				// opponent hand
				batch.a(this.oppHandRegion, this.oppX, 90, this.oppHandRegion.getRegionWidth()/1.9f, this.oppHandRegion.getRegionHeight()/1.9f);

				// Hand x below 240 and at or above 240 take different branches at the same size.
				// 119.333336 is 112 scaled by 179/168, the hand region's aspect.
				if (!this.handFree && !platform.isWatchConnected()) { // hand is being dragged

					if (this.playerHandX < 240) {
						batch.a(this.items10Texture, this.playerHandX-70, this.playerHandY-70, 112, 119.333336f,
								350, 844, 168, 179, true, false);
					}else {

						batch.a(this.handRegion, this.playerHandX-70, this.playerHandY-70, 112, 119.333336f);

					}

				}else {  // free hand, show the arm

					// fadeIn is passed as the fourth value with batchColor's red, green and blue,
					// and the call after the arm passes 1 in its place.
					this.batchColor = batch.e();
					batch.a(this.batchColor.r, this.batchColor.g, this.batchColor.b, this.fadeIn);

					if (this.playerArmTargetX < 240) {
						// arm from the grab point
						batch.a(this.items10Texture, this.playerGrabX, this.playerGrabY, 130, this.playerArmY - this.playerGrabY, 856, 749, 161, 269, true, false);

						// right hand
						batch.a(this.items10Texture, this.playerArmX-70, this.playerArmY-70, 112, 119.333336f,
								350, 844, 168, 179, true, false);
					}else {

						// For releases right of 240 the arm region starts 200 left of the grab x,
						// which onRelease may already have moved 150 to the right.
						batch.a(grabArmRegion, this.playerGrabX - 200, this.playerGrabY, 130, this.playerArmY - this.playerGrabY);

						// left hand
						batch.a(this.handRegion, this.playerArmX-70, this.playerArmY-70, 112, 119.333336f);
					}

					// reset the alpha
					batch.a(this.batchColor.r, this.batchColor.g, this.batchColor.b, 1);

				}

			}

			// After a stroke, the arm uses tintAlpha in place of fadeIn so that it fades out.
			if (this.playerStrokeOn || this.playerMissOn) {

				this.batchColor = batch.e();

				batch.a(this.batchColor.r, this.batchColor.g, this.batchColor.b, this.tintAlpha); // fading arm
				if (this.playerArmTargetX < 240) {
					batch.a(this.items10Texture, this.playerGrabX, this.playerGrabY, 130, this.playerArmY - this.playerGrabY, 856, 749, 161, 269, true, false);
				}else {
					batch.a(this.grabArmRegion, this.playerGrabX - 200, this.playerGrabY, 130, this.playerArmY - this.playerGrabY);
				}
				batch.a(this.batchColor.r, this.batchColor.g, this.batchColor.b, 1);

				// opponent hand
				batch.a(this.oppHandRegion, this.oppX, 90, this.oppHandRegion.getRegionWidth()/1.9f, this.oppHandRegion.getRegionHeight()/1.9f);

				if (this.playerStrokeOn) {

					if (this.playerArmTargetX < 240) {
						batch.a(this.items10Texture, this.playerArmX - 70, this.hitFxY, 112, 119.333336f,
								350, 844, 168, 179, true, false);
					}else {

						// 84 and 89.5 are half of the hand's 168 by 179 pixel size, and
						// hitFxRotation is passed with them.
						batch.a(handRegion, this.playerArmX - 70, this.hitFxY, 84, 89.5f, 119.333336f, 112, 1 , 1, this.hitFxRotation, false);

					}

					// star
					if (this.starAlpha > 0) {
						this.batchColor = batch.e();

						batch.a(this.batchColor.r, this.batchColor.g, this.batchColor.b, this.starAlpha);
						// 172 by 57 is half of the star's 344 by 114, and the four smaller copies
						// use that size divided by 3.5.
						batch.a(this.starBurstRegion, this.oppX + 30, 121, 172, 57);
						batch.a(this.starBurstRegion, this.oppX + 220, 100, 98.28571f, 32.57143f);
						batch.a(this.starBurstRegion, this.oppX - 100, 100, 98.28571f, 32.57143f);
						batch.a(this.starBurstRegion, this.oppX + 280, 200, 98.28571f, 32.57143f);
						batch.a(this.starBurstRegion, this.oppX - 160, 200, 98.28571f, 32.57143f);
						batch.a(this.batchColor.r, this.batchColor.g, this.batchColor.b, 1);

					}

					if (this.showHitFx) {


						// The hit effect is given at its pixel size divided by 1.3, at the rising
						// popY.
						batch.a(this.hitEffect, 140, this.popY, this.hitEffect.getRegionWidth()/1.3f, this.hitEffect.getRegionHeight()/1.3f);
					}

				}else { // missed
					if (this.playerArmTargetX < 240) {
						batch.a(this.items10Texture, this.playerArmX - 70, this.playerArmY - 70, 112, 119.333336f,
								350, 844, 168, 179, true, false);
					}else {

						batch.a(handRegion, this.playerArmX - 70 , this.playerArmY - 70, 112, 119.333336f);

					}

					if (this.showHitFx) {
						// 192.3077 by 100.76923 is the miss region's 250 by 131 divided by 1.3.
						batch.a(this.missFxRegion, 140, this.popY, 192.3077f, 100.76923f);
					}

				}


			}


		}


		if (this.oppActive) { // opponent

			// player arm the opponent aims at
			batch.a(this.playerArmRegion, this.oppHandX, 90, this.playerArmRegion.getRegionWidth()/1.9f, this.playerArmRegion.getRegionHeight()/1.9f);

			if (this.oppHitPlayer) {

				// star
				if (this.starAlpha > 0) {
					this.batchColor = batch.e();

					batch.a(this.batchColor.r, this.batchColor.g, this.batchColor.b, this.starAlpha);
					batch.a(this.starBurstRegion, this.oppHandX + 30, 121, 172, 57);
					batch.a(this.starBurstRegion, this.oppHandX + 220, 100, 98.28571f, 32.57143f);
					batch.a(this.starBurstRegion, this.oppHandX - 100, 100, 98.28571f, 32.57143f);
					batch.a(this.starBurstRegion, this.oppHandX + 280, 200, 98.28571f, 32.57143f);
					batch.a(this.starBurstRegion, this.oppHandX - 160, 200, 98.28571f, 32.57143f);
					batch.a(this.batchColor.r, this.batchColor.g, this.batchColor.b, 1);
				}

				// opponent body
				batch.a(this.oppBodyRegion, this.oppSavedX - 150, 280, this.oppBodyRegion.getRegionWidth()/2, this.oppBodyRegion.getRegionHeight()/2);
				// hand at the hit position
				batch.a(this.handRegion, this.oppHitFxX,this.hitFxY, 98.823524f, 105.29411f);

			}

			else if (this.oppReach > 220) {
				// rotated arm while reaching
				batch.a(oppArmRegion,
						this.oppSavedX-150, 100 + this.oppReach, oppArmRegion.getRegionWidth()/2f, 0, // x, y, originX, originY
						oppArmRegion.getRegionHeight()/2f, oppArmRegion.getRegionWidth()/2f, 1, 1,	// width, height, scaleX, scaleY
						this.armAngle,
						false);
			}else {
				// hand and body

				batch.a(this.handRegion,
						this.oppSavedX-30, 100 + this.oppReach, 112, 0, 105.29411f, 98.823524f, 1, 1, this.armAngle, false);

				// opponent body
				batch.a(this.oppBodyRegion, this.oppSavedX - 150, 280, this.oppBodyRegion.getRegionWidth()/2, this.oppBodyRegion.getRegionHeight()/2);

			}


			if (this.oppLandedHit || this.playerMissed) {

				// opponent body
				batch.a(this.oppBodyRegion, this.oppSavedX - 150, 280, this.oppBodyRegion.getRegionWidth()/2, this.oppBodyRegion.getRegionHeight()/2);

				if (this.playerMissed) {
					// 225 by 100.71429 is the win region's 315 by 141 divided by 1.4.
					batch.a(this.winFxRegion, 140, this.popY, 225, 100.71429f);
				}else if(this.oppLandedHit) { // large hit effect

					batch.a(this.hitEffect, 140, this.popY, this.hitEffect.getRegionWidth()/1.3f, this.hitEffect.getRegionHeight()/1.3f);

				}

			}


		}


		// Two bright sparks at alpha 0.65 sit at sparkLeft0 and 42 to its left. Eight dimmer ones
		// at 0.35 use the spread positions.
		if (this.sparksActive) { // control spark

			this.batchColor = batch.e();

			batch.a(this.batchColor.r, this.batchColor.g, this.batchColor.b, .65f);
			// With 0.2-second frames and the time doubled, each of the nine frames lasts 0.1 real
			// seconds, and the ping-pong cycle repeats.
			this.sparkFrame = this.impactAnim.getKeyFrame(this.sparkTime * 2, true);

			// draw sparks at positions

			batch.a(this.sparkFrame, this.sparkLeft0, this.sparkY, sparkFrame.getRegionWidth()/1.1f, sparkFrame.getRegionHeight()/1.1f);
			batch.a(this.sparkFrame, this.sparkLeft0 - 42, this.sparkY, sparkFrame.getRegionWidth()/1.1f, sparkFrame.getRegionHeight()/1.1f);

			// dimmer sparks
			batch.a(this.batchColor.r, this.batchColor.g, this.batchColor.b, .35f);
			batch.a(this.sparkFrame,  this.sparkLeft1, 20+this.sparkY, sparkFrame.getRegionWidth(), sparkFrame.getRegionHeight());
			batch.a(this.sparkFrame,  this.sparkLeft2, 25+this.sparkY, sparkFrame.getRegionWidth(), sparkFrame.getRegionHeight());
			batch.a(this.sparkFrame,  this.sparkLeft3, 30+this.sparkY, sparkFrame.getRegionWidth(), sparkFrame.getRegionHeight());
			batch.a(this.sparkFrame,  this.sparkLeft4, 35+this.sparkY, sparkFrame.getRegionWidth(), sparkFrame.getRegionHeight());
			batch.a(this.sparkFrame,  this.sparkRight1, 20+this.sparkY, sparkFrame.getRegionWidth(), sparkFrame.getRegionHeight());
			batch.a(this.sparkFrame,  this.sparkRight2, 25+this.sparkY, sparkFrame.getRegionWidth(), sparkFrame.getRegionHeight());
			batch.a(this.sparkFrame,  this.sparkRight3, 30+this.sparkY, sparkFrame.getRegionWidth(), sparkFrame.getRegionHeight());
			batch.a(this.sparkFrame,  this.sparkRight4, 35+this.sparkY, sparkFrame.getRegionWidth(), sparkFrame.getRegionHeight());

			batch.a(this.batchColor.r, this.batchColor.g, this.batchColor.b, 1);
		}


	}


	/** Handles taps while the opponent attacks **/
	public void onTap(com.badlogic.gdx.math.i point) {

		// Acts only during the opponent's turn and only for the first qualifying tap of an attack.
		if (this.oppActive && !this.touchHandled) {

			// Only taps with point.b below 250 count, and point.a picks the direction and becomes
			// the target. A tap with point.a at exactly 240 matches neither branch and is ignored.
			if (point.a < 240 && point.b < 250) { // zone 1
				this.oppStepLeft = true;
				this.oppStepRight = false;
				this.oppTargetX = point.a;

				this.touchHandled  = true;
			}else if (point.a > 240 && point.b < 250) { //zone 2
				this.oppStepRight = true;
				this.oppStepLeft = false;
				this.oppTargetX = point.a;

				this.touchHandled  = true;
			}
		}


	}

	/**
	 * Starts a new turn. It creates the Random, clears the phase flags, puts the arm and pop-up at
	 * their start values, places the opponent and gives the turn to whichever side isPlayerSide
	 * names. playerMissOn and strengthSwing on the opponent's side are left as they were.
	 */
	public void reset() {

		// clear all anims
		this.pullBackPhase = false;
		this.retreatPhase = false;

		this.random = new Random();
		this.oppStepRight = false;
		this.oppStepLeft = false;
		this.playerMissed = false;
		this.oppActive = false;
		this.strengthMaxed = false;
		this.touchHandled = false;
		this.handGrabbed = false;
		this.playerComboHit = false;
		this.oppLandedHit = false;
		this.oppSavedX = 145;
		this.oppReach = 300;
		this.armAngle = -90; // start rotation
		this.handFree = true;
		this.fadeIn = 0;
		this.starAlpha = 1;
		this.tintAlpha = 0;

		this.playerHandX = 400; // x pos
		this.playerHandY = 150; // y pos
		this.playerArmX = 400; // x pos
		this.playerArmY = 150; // y pos

		this.popY = 400;

		this.oppHandX = 145;

		this.oppTargetX = 145;
		this.hitFxY = 150;

		// set opponent position
		this.strengthUp = false;
		// The opponent starts at 10 sliding up, at 145 with either slide direction, or at 300
		// sliding down.
		switch (this.random.nextInt(3)) {
		case 0:
			this.oppX = 10;
			this.strengthUp = true;
			break;
		case 1: // in center

			this.oppX = 145;
			if (this.random.nextInt(2) == 0) {
				this.strengthUp = true;
			}
			break;
		case 2:
			// With the opponent at the right edge, the player's hand starts at 100 instead of 400.
			this.oppX = 300;
			this.playerHandX = 100;
			this.playerArmX = 100;

			break;

		}


		// A slow first reach: 80 per second, against 700 for the later moves.
		this.armSpeed = 80f;
		this.playerGrabX = -1000;
		this.oppPhaseDone = false;
		this.oppAtRest = false;
		this.oppHitPlayer = false;
		this.playerWaitStart = 0;
		this.playerElapsed = 0;
		this.oppWinStart = 0;
		this.oppElapsed = 0;
		this.hitFxRotation = -60;
		this.sparkY = 90;

		this.playerActive = false;
		this.playerStrokeOn = false;
		this.liftReady = false;
		this.liftDone = false;
		this.showHitFx = false;
		this.playedStarSound = false;
		this.roundOver = false;
		this.failSoundPlayed = false;

		this.sparksActive = false;
		this.oppWindUp = false;

		// On the player's side with a watch connected, the arm starts under the opponent and a
		// strength swing has a 1 in 3 chance. With touch only, the chance is 1 in 2.
		if (GameScreen2.isPlayerSide) { // player
			this.playerActive = true;

			if (GameScreen2.watchConnected) {

				this.playerArmX = this.oppX;

				if (this.random.nextInt(3) == 0) {
					this.strengthSwing = true;
				}else {
					this.strengthSwing = false;
				}

			}else {
				if (this.random.nextInt(2) == 0) {
					this.strengthSwing = true;
				}else {
					this.strengthSwing = false;
				}
			}


		}else {

			this.oppActive = true;
		}

	}

	/**
	 * Handle stretch action
	 */
	public void onDrag(com.badlogic.gdx.math.i point) {

		// Ignored unless the player has the turn.
		if (this.playerActive) {

			// check if hand is dragged
			if (!this.handGrabbed) {
				// The first contact must fall in a 210 by 210 box around the hand, from 100 below
				// its x and y to 110 above.
				if (point.a >= this.playerHandX - 100 && point.a <= this.playerHandX + 110) {
					if (point.b >= this.playerHandY - 100 && point.b <= this.playerHandY + 110) {
						this.handGrabbed = true;
						this.handFree = false;
						this.playerHandX = point.a;
						this.playerHandY = point.b;

						// correct bounds
						if (this.playerHandX < 70) {
							this.playerHandX = 70;
						}


						if (this.playerHandX > 452) {
							this.playerHandX = 452;
						}

						if (this.fadeIn < 1) {
							this.fadeIn = 1;

						}

					}

				}

			}else {

				handFree = false;

				// hand dragged
				this.playerHandX = point.a;
				this.playerHandY = point.b;

				// correct bounds
				if (this.playerHandX < 70) {
					this.playerHandX = 70;
				}


				if (this.playerHandX > 452) {
					this.playerHandX = 452;
				}

				if (this.fadeIn < 1) {
					this.fadeIn = 1;
				}

				// The stretch sound plays on frames where the hand's whole-number y is a multiple
				// of 20, such as 300 or 320.
				if (((int)this.playerHandY)%20 == 0) {

					this.playSound(this.stretchSound);
				}

			}

		}

	}

	/**
	 * Releases the dragged hand and starts the swing
	 */
	public void onRelease() {

		// Acts only after a grab, so a release without a drag does nothing.
		if (this.playerActive && this.handGrabbed) {

			// return the freed hand
			this.handFree = true;

			// The release point becomes the arm's start and its target x, and the grab point
			// records where the arm is anchored.
			this.playerArmX = this.playerHandX;
			this.playerArmY = this.playerHandY;

			this.playerArmTargetX = this.playerArmX;
			this.playerGrabX = this.playerArmTargetX;
			this.playerGrabY = this.playerArmY;

			// increase the range
			if (this.playerGrabY < 400 ) {

				if (this.playerGrabX > 240) {
					this.playerGrabX += 150;

				}else {
					this.playerGrabX -= 140;
				}

			}

			// A release below 300 sets no lift, so the arm returns without resolving a stroke.
			if (playerHandY  >= 300) {
				this.liftReady = true;
			}

			// Releases from 300 up to 449 give a lift and a combo stroke. Releases at 450 or
			// higher give a lift and a full hit.
			this.playerComboHit = playerHandY < 450;

			// Plays the drag-fall sound at 0.3 volume on every release after a grab, even one that
			// resolves no stroke.
			this.playSoundVolume(this.dragFallSound, .3f);

		}

	}


}
