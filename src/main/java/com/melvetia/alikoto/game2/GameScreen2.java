/*
 * Runs one exchange of a two-sided throwing duel in a 480 by 800 space. On the player's turn the
 * player drags a hand from its rest spot and lets go, and the hand falls toward a paddle figure
 * that may slide aside. On the opponent's turn the player taps a side to move a figure while the
 * opponent's arm rises and strikes at it. reset must run before update, because it creates the
 * Random that update draws from; update advances every motion and timer, draw passes the resulting
 * positions to the batch, and the touch handlers write drag, release and tap input into shared
 * fields. Each turn ends in a result phase: a banner rises, a two-second wall-clock wait runs, the
 * static scores and bars on GameScreen3 and the stored preferences change, and
 * GameScreen3.playerTurn flips.
 */
package com.melvetia.alikoto.game2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.g;
import com.badlogic.gdx.math.i;
import com.badlogic.gdx.utils.TimeUtils;
import com.melvetia.alikoto.GameListener;

import java.util.Random;

/**
 * All state lives in instance fields. update changes them, and draw reads them except for
 * savedColor, sparkFrame and handX, which draw pins to the panel during the player's miss phase.
 */
public class GameScreen2 {

    /**
     * Left edge of the catching panel, swept back and forth between 0 and 320 by update. It is an
     * int, so each frame's fractional step is truncated when the compound assignment narrows the
     * result back to int.
     */
    private int panelX;
    /**
     * Height of the result banner. reset sets it to 400 and each result phase raises it to 500.
     * Like panelX it is an int, so fractional steps are truncated.
     */
    private int bannerY;
    /**
     * True while the panel heads back toward 0, false while it heads toward 320.
     */
    private boolean panelRising;

    /**
     * Position of the paddle figure the player throws at. reset places it at 100, 150 or 300, and
     * when oppMoving is set, update slides it to 20 or 300 during a throw.
     */
    private float paddleX;
    /**
     * Horizontal position of the released hand. It takes grabX on release and then slides sideways
     * by the rule in update.
     */
    private float handX;

    /**
     * Start of the trail shown behind a throw, set on release; -1000 keeps it far off the visible
     * area.
     */
    private float throwX;
    private float throwY;
    /**
     * Angle passed with the right-side flying hand. It starts at -60 and drops by one on every
     * update call while the hand climbs after a hit.
     */
    private float throwAngle;
    /**
     * Angle passed with the opponent's arm. It starts at -90 and is nudged on every call while the
     * arm rises or swings back.
     */
    private float oppRotation;
    /**
     * Height of the opponent's hand. It rises from 300 to 430, or to 580 for large opponents, then
     * falls to 150 in a strike or back to 300 in a backswing.
     */
    private float oppHandY;

    /**
     * Position of the figure the opponent aims at. It moves toward targetX2 once a side is tapped,
     * and the strike's hit test uses it.
     */
    private float oppCurrentX;
    /**
     * Fourth color value used for the aim graphics. It grows by 0.5 per second up to 1 during the
     * player's turn, and a drag sets it to 1 at once.
     */
    private float aimAlpha;

    private float handY; // y position of player's hand
    /**
     * Release x of the last throw. Below 240 it selects the rightward slide and the left-side
     * artwork, above 240 the leftward slide. At exactly 240 the hand does not slide, and draw uses
     * the right-side artwork.
     */
    private float throwStartX;
    /**
     * Horizontal anchor of the opponent's arm and body. It copies targetX2 when a swing starts and
     * while the arm passes mid height, and at those moments it is raised to at least 170. The
     * panel check tests this value.
     */
    private float oppDropX;
    /**
     * Copy of targetX2 taken together with oppDropX but without the 170 floor. The final hit test
     * uses this value, so the floor moves the drawing, not where the strike counts.
     */
    private float oppTargetX;
    /**
     * Horizontal position given to the flying hand after the opponent scores; it is set to 50 once
     * that hand reaches the top.
     */
    private float oppHitX;
    /**
     * Arm speed in units per second: 80 during the first raise, 700 from the first swing onward.
     */
    private float oppSpeed;
    /**
     * Where the finger holds the hand. The rest spot is (400, 150), or (100, 150) when the paddle
     * starts at 300, and during a drag grabX is clamped to 70..452.
     */
    private float grabX;
    private float grabY;

    /**
     * Coin flip made in reset on the player's turn. When it is true, the paddle slides once, in
     * the direction oppRising picks, while the thrown hand falls.
     */
    private boolean oppMoving;
    private boolean oppSwinging; // opponent's arm is raised and the stroke is under way
    /**
     * Direction of the paddle slide: true moves it right to 300, false moves it left to 20.
     */
    private boolean oppRising;
    private boolean oppMiss; // opponent's stroke is finished or blocked by the panel
    /**
     * Set when the opponent's strike lands and cleared on every frame the arm is not swinging. It
     * drives the flying-hand animation and the hit drawing.
     */
    private boolean oppHit;
    /**
     * True when the release point was below 450. A landed throw then earns the small reward (1
     * point, 10 off the bar) instead of 5 points and 55 off the bar.
     */
    private boolean hitLow;
    /**
     * Set on release only when the release height is at least 300. Without it the hand just drops
     * back to rest and nothing is scored.
     */
    private boolean thrown;
    /**
     * False while a drag is held; update returns right after the panel step in that case, so every
     * other motion pauses.
     */
    private boolean notDragging;
    /**
     * Local flag for the throwing phase. GameScreen3.playerTurn decides the turn in reset, and
     * this flag is cleared as soon as a throw resolves.
     */
    private boolean playerTurn;
    /**
     * Marks the player's hit result phase, from the landing of a scoring throw until its
     * two-second wait ends.
     */
    private boolean playerHit;
    /**
     * Set once the flying hand has reached 800 and turned back down. Both the player-hit and
     * opponent-hit animations share it.
     */
    private boolean handRetracted;
    /**
     * Ensures the single landing sound at the end of the flying-hand arc plays only once.
     */
    private boolean retractSoundPlayed;
    /**
     * While set, updateSparks moves the sparks and draw passes them to the batch.
     */
    private boolean particlesActive;
    /**
     * Marks the player's miss result phase, entered either by a catch on the panel or by a landing
     * outside the hit window.
     */
    private boolean playerMissPhase;
    /**
     * Opponent's hit result phase; update does not clear it.
     */
    private boolean oppScored;
    /**
     * Opponent's miss result phase; it is cleared when its two-second wait ends.
     */
    private boolean oppMissed;
    /**
     * Controls the placard in both player phases. It is set when a throw resolves and cleared when
     * the wait ends.
     */
    private boolean showBurst;
    /**
     * Makes the star sound play at most once per result phase.
     */
    private boolean playedFanfare;

    /**
     * Height of the flying hand in the hit animations. It rises at 500 per second to 800, then
     * falls at 1800 per second to 100.
     */
    private float handFlyY;
    /**
     * Marks the opponent phase; reset sets it when GameScreen3.playerTurn is false, and the
     * opponent's miss result clears it.
     */
    private boolean oppActive;
    /**
     * Feint: instead of striking, the arm drops back to 300, pauses for a second and rises again.
     */
    private boolean oppBackswing;
    /**
     * Side chosen by the tap. The move step in update reads only one of the two flags, left first.
     */
    private boolean moveRight;
    private boolean moveLeft;
    private boolean dodgeChosen; // player has picked a side to move to on the opponent's turn
    /**
     * True once a drag has started within reach of the hand; later drag events then follow the
     * finger anywhere.
     */
    private boolean grabbed;

    /**
     * Seconds of spark time. It advances only while particlesActive is set, and it is doubled to
     * pick the animation frame.
     */
    private float effectTime;
    /**
     * Stops the paddle slide once it reaches its end stop; it is also set when a throw resolves.
     */
    private boolean hasStruck;
    /**
     * Set when the thrown hand reaches its sideways end point, so the slide stops there.
     */
    private boolean handLocked;
    /**
     * Set when the panel caught the hand; the miss drawing then keeps the hand on the panel.
     */
    private boolean hitLanded;
    /**
     * Fourth color value for the trail after a throw. It starts at 1 and drops by 0.011 per frame,
     * so it reaches 0 after about 91 frames.
     */
    private float fadeOut;
    /**
     * Fourth color value for the hit banners. It starts at 1 and falls by 0.005 per frame once the
     * flying hand lands, so the fade takes about 200 frames.
     */
    private float effectAlpha;
    
    /**
     * These three start-and-seconds pairs time the opponent result wait, the player result wait
     * and the backswing pause from TimeUtils.millis. A start of 0 means the timer has not begun.
     * The pauses run on wall time, not on deltaTime.
     */
    long oppWaitStart;
    private float oppWaitSecs;
    long playerWaitStart;
    private float playerWaitSecs;
    long oppSwingStart;
    private float oppSwingSecs;
    
    final i tempPoint = new i();
    OrthographicCamera camera;
    
    /**
     * Settings store used for vibration, the chosen names, the running score and the level
     * completion flags. Each write here is flushed at once.
     */
    Preferences prefs;
    
    /**
     * Read once in the constructor, with a default of true.
     */
    private boolean vibrateOn;
    public Sound dropSound;
    public Sound hitSound;
    public Sound missSound;
    public Sound taunt1Sound;
    public Sound taunt2Sound;
    public Sound taunt3Sound;
    public Sound stretchSound;
    public Sound dragFallSound;
    public Sound applauseSound;
    public Sound starSound;
    public Sound cashSound;
    public Sound laughSound;
    
    private Texture items4Texture;
    private Texture items2Texture;
    private Texture items8Texture;
    private Texture items5Texture;
    private Texture items9Texture;
    private Texture items10Texture;
    private Texture levelLogosTexture;
    private Texture spinnersTexture;
    private Texture dadabaTexture;
    private Texture obroniTexture;
    private Texture oldSoldierTexture;
    
    TextureRegion smallIcon;
    TextureRegion playerHitSplash;
    TextureRegion oppHitSplash;
    private TextureRegion handSprite;
    private TextureRegion effectBanner;
    TextureRegion spinFrame1;
    TextureRegion spinFrame2;
    TextureRegion spinFrame3;
    TextureRegion spinFrame4;
    TextureRegion spinFrame5;
    TextureRegion spinFrame6;
    TextureRegion spinFrame7;
    TextureRegion spinFrame8;
    TextureRegion spinFrame9;
    
    /**
     * Stored hand name read in the constructor; it selects playerHand and playerSprite.
     */
    String playerHandName;
    TextureRegion playerHand;
    private TextureRegion playerSprite;
    
    String oppName;
    TextureRegion oppPortrait;
    TextureRegion oppAltSprite;
    private TextureRegion oppHandSprite;
    private TextureRegion paddleSprite;
    TextureRegion oppBodySprite;
    /**
     * Angle step applied on each frame while the arm rises: 0.6 or 0.3 at first, then 2 or 1.5
     * after a backswing. The larger value in each pair is for large opponents.
     */
    private float oppRotationStep;
    
    TextureRegion throwSprite;
    
    /**
     * Spark animation built from the nine spinFrame regions.
     */
    private Animation spinAnim;
    TextureRegion levelLogo;
    TextureRegion bannerWide;
    TextureRegion sideSprite;
    TextureRegion cursorSprite;
    
    float screenWidth;
    float screenHeight;
    
    /**
     * Scratch copy of batch.e() in draw, so its r, g and b can be passed back with a different
     * fourth value.
     */
    Color savedColor;

    /**
     * Set by the three opponent entries that share the larger body artwork. It raises the arm's
     * top height to 580 and reverses how the angle changes during the raise.
     */
    private boolean isOpponentLarge;
    /**
     * Positions of eight trailing sparks plus the base pair. All of them restart at the impact x
     * and spread outward in updateSparks.
     */
    private float spark1X;
    private float spark2X;
    private float spark3X;
    private float spark4X;
    private float spark5X;
    private float spark6X;
    private float spark7X;
    private float spark8X;
    private float sparkBaseX;
    private float sparkBaseY;

    TextureRegion sparkFrame;

    /**
     * Created in reset, so reset must run before update or the touch results draw from it.
     */
    Random random;
    /**
     * Placard chosen when a throw or strike lands; a new region is made each time.
     */
    TextureRegion resultSprite;

    /**
     * Loads the sounds and textures, cuts fixed regions out of the sheets, picks the player's and
     * opponent's artwork from stored names, and clears the two completion flags. A stored name
     * that matches no branch leaves the matching regions null.
     */
    public GameScreen2() {

        // A new camera is centred on the origin, so moving it by half of 480 by 800 makes the view
        // span 0..480 and 0..800.
        camera = new OrthographicCamera(480, 800);
        camera.translate(240, 400);
        camera.update();

        prefs = Gdx.app.getPreferences("com.melvetia.alikoto.settings.prefs");

        // Vibration counts as on when the key was never written.
        vibrateOn = prefs.getBoolean("vibrate", true);
        // Audio
        dropSound = Gdx.audio.newSound(Gdx.files.internal("data/drop.ogg"));
        hitSound = Gdx.audio.newSound(Gdx.files.internal("data/hit.ogg"));
        missSound = Gdx.audio.newSound(Gdx.files.internal("data/drop.ogg"));
        taunt1Sound = Gdx.audio.newSound(Gdx.files.internal("data/eeiii.ogg"));
        taunt2Sound = Gdx.audio.newSound(Gdx.files.internal("data/eeii_this_is_hot.ogg"));
        taunt3Sound = Gdx.audio.newSound(Gdx.files.internal("data/kwasia.ogg"));
        stretchSound = Gdx.audio.newSound(Gdx.files.internal("data/stretch.ogg"));
        dragFallSound = Gdx.audio.newSound(Gdx.files.internal("data/drag_fall.ogg"));
        applauseSound = Gdx.audio.newSound(Gdx.files.internal("data/applause.ogg"));
        starSound = Gdx.audio.newSound(Gdx.files.internal("data/star_sound.ogg"));
        cashSound = Gdx.audio.newSound(Gdx.files.internal("data/cash.ogg"));
        laughSound = Gdx.audio.newSound(Gdx.files.internal("data/haha.ogg"));

        // Visual
        items4Texture = new Texture(Gdx.files.internal("data/items4.png"));
        // Linear filtering for both minification and magnification smooths the many scaled-down
        // regions cut from these sheets.
        items4Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        
        items2Texture = new Texture(Gdx.files.internal("data/items2.png"));
        items2Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        
        items8Texture = new Texture(Gdx.files.internal("data/items8.png"));
        items8Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        items5Texture = new Texture(Gdx.files.internal("data/items5.png"));
        items5Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        
        items9Texture = new Texture(Gdx.files.internal("data/items9.png"));
        items9Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        
        items10Texture = new Texture(Gdx.files.internal("data/items10.png"));
        items10Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        
        levelLogosTexture = new Texture(Gdx.files.internal("data/levels_logos.png"));
        levelLogosTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        
        spinnersTexture = new Texture(Gdx.files.internal("data/spinners2.png"));
        spinnersTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        
        dadabaTexture = new Texture(Gdx.files.internal("data/dadaba_items.png"));
        dadabaTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        
        obroniTexture = new Texture(Gdx.files.internal("data/nice_obroni_items.png"));
        obroniTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        
        oldSoldierTexture = new Texture(Gdx.files.internal("data/old_soldier_items.png"));
        oldSoldierTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        
        // Each region is x, y, width and height in texels of its sheet; the sizes below are the
        // basis of the scale factors used in draw.
        smallIcon = new TextureRegion(items10Texture, 915, 202, 102, 71);
        playerHitSplash = new TextureRegion(items9Texture, 765, 204, 250, 131);
        oppHitSplash = new TextureRegion(items10Texture, 724, 600, 315, 141);
        handSprite = new TextureRegion(items10Texture, 5, 440, 169, 182);
        effectBanner = new TextureRegion(items4Texture, 16, 457, 344, 114);

        // Nine frames of the spark spin, which spinAnim uses in this order.
        spinFrame1 = new TextureRegion(items10Texture, 330, 0, 104, 112);
        spinFrame2 = new TextureRegion(items10Texture, 441, 0, 107, 114);
        spinFrame3 = new TextureRegion(items10Texture, 559, 0, 116, 116);
        spinFrame4 = new TextureRegion(items10Texture, 684, 0, 121, 118);
        spinFrame5 = new TextureRegion(items10Texture, 816, 0, 129, 120);
        spinFrame6 = new TextureRegion(items10Texture, 8, 115, 135, 122);
        spinFrame7 = new TextureRegion(items10Texture, 160, 118, 136, 125);
        spinFrame8 = new TextureRegion(items10Texture, 307, 120, 134, 126);
        spinFrame9 = new TextureRegion(items10Texture, 461, 119, 133, 125);


        // The stored hand name selects one region, used as both playerHand and playerSprite. A
        // name matching no branch leaves both null.
        playerHandName = prefs.getString("playerOneHand", "kubolor");

        if (playerHandName.equals("kubolor")) {
            playerHand = new TextureRegion(items2Texture, 365, 685, 302, 344);
            playerSprite = playerHand;

        } else if (playerHandName.equals("odeneho")) {
            playerHand = new TextureRegion(obroniTexture, 320, 72, 352, 145);
            playerSprite = playerHand;
        } else if (playerHandName.equals("dadaba")) {
            playerHand = new TextureRegion(dadabaTexture, 10, 5, 277, 262);
            playerSprite = playerHand;
        } else if (playerHandName.equals("opeimu")) {
            playerHand = new TextureRegion(items5Texture, 318, 12, 213, 262);
            playerSprite = playerHand;
        } else if (playerHandName.equals("oldSoldier")) {
            playerHand = new TextureRegion(oldSoldierTexture, 18, 864, 306, 159);
            playerSprite = playerHand;
        }

        // The stored opponent name selects portrait, arm, paddle and body regions. A name the
        // chain does not know leaves them null, and the default only applies when the key is
        // absent.
        oppName = prefs.getString("oppName", "Kofi");

        if (oppName.equals("Jack")) {
            oppPortrait = new TextureRegion(levelLogosTexture, 934, 82, 85, 96);
            oppAltSprite = new TextureRegion(oldSoldierTexture, 18, 864, 306, 159);
            oppHandSprite = new TextureRegion(spinnersTexture, 637, 47, 333, 363);
            paddleSprite = new TextureRegion(obroniTexture, 320, 72, 352, 145);
            oppBodySprite = new TextureRegion(oldSoldierTexture, 36, 314, 157, 306);

        }  else if (oppName.equals("Ama")) {
            oppPortrait = new TextureRegion(levelLogosTexture, 935, 179, 77, 95);
            oppAltSprite = new TextureRegion(dadabaTexture, 10, 5, 277, 262);
            oppHandSprite = new TextureRegion(spinnersTexture, 292, 122, 282, 275);
            paddleSprite = new TextureRegion(dadabaTexture, 10, 5, 277, 262);
            oppBodySprite = new TextureRegion(dadabaTexture, 0, 286, 288, 267);
            laughSound = Gdx.audio.newSound(Gdx.files.internal("data/female_haha.ogg"));

        }  else if (oppName.equals("Prof. Allotey")) {
            oppPortrait = new TextureRegion(levelLogosTexture, 936, 273, 84, 92);
            oppAltSprite = new TextureRegion(items2Texture, 365, 685, 302, 344);
            oppHandSprite = new TextureRegion(spinnersTexture, 0, 64, 223, 317);
            paddleSprite = new TextureRegion(items2Texture, 365, 685, 302, 344);
            oppBodySprite = new TextureRegion(items2Texture, 758, 382, 224, 293);
            isOpponentLarge = true;
        }  else if (oppName.equals("Kobby")) {
            oppPortrait = new TextureRegion(levelLogosTexture, 936, 367, 85, 74);
            oppAltSprite = new TextureRegion(obroniTexture, 320, 72, 352, 145);
            oppHandSprite = new TextureRegion(spinnersTexture, 0, 460, 285, 329);
            paddleSprite = new TextureRegion(obroniTexture, 320, 72, 352, 145);
            oppBodySprite = new TextureRegion(obroniTexture, 40, 283, 192, 283);

        }  else if (oppName.equals("Uncle Ebo")) {
            oppPortrait = new TextureRegion(levelLogosTexture, 936, 441, 84, 85);
            oppAltSprite = new TextureRegion(items2Texture, 365, 685, 302, 344);
            oppHandSprite = new TextureRegion(spinnersTexture, 0, 64, 223, 317);
            paddleSprite = new TextureRegion(items2Texture, 365, 685, 302, 344);
            oppBodySprite = new TextureRegion(items2Texture, 758, 382, 224, 293);
            isOpponentLarge = true;
        }  else if (oppName.equals("Kareem")) {
            oppPortrait = new TextureRegion(levelLogosTexture, 936, 527, 82, 85);
            oppAltSprite = new TextureRegion(items5Texture, 318, 12, 213, 262);
            oppHandSprite = new TextureRegion(spinnersTexture, 639, 443, 351, 307);
            paddleSprite = new TextureRegion(items5Texture, 318, 12, 213, 262);
            oppBodySprite = new TextureRegion(items5Texture, 540, 0, 250, 262);
        }  else if (oppName.equals("Abena")) {
            oppAltSprite = new TextureRegion(dadabaTexture, 10, 5, 277, 262);
            oppHandSprite = new TextureRegion(spinnersTexture, 292, 122, 282, 275);
            paddleSprite = new TextureRegion(dadabaTexture, 10, 5, 277, 262);
            oppBodySprite = new TextureRegion(dadabaTexture, 0, 286, 288, 267);
            laughSound = Gdx.audio.newSound(Gdx.files.internal("data/female_haha.ogg"));
        }
        else if (oppName.equals("Kofi")) {
            oppPortrait = new TextureRegion(levelLogosTexture, 936, 694, 88, 99);
            oppAltSprite = new TextureRegion(items2Texture, 365, 685, 302, 344);
            oppHandSprite = new TextureRegion(spinnersTexture, 0, 64, 223, 317);
            paddleSprite = new TextureRegion(items2Texture, 365, 685, 302, 344);
            oppBodySprite = new TextureRegion(items2Texture, 758, 382, 224, 293);
            isOpponentLarge = true;
        }
        else if (oppName.equals("Shaka Zulu")) {
            oppPortrait = new TextureRegion(levelLogosTexture, 939, 877, 77, 91);
            oppAltSprite = new TextureRegion(items5Texture, 318, 12, 213, 262);
            oppHandSprite = new TextureRegion(spinnersTexture, 639, 443, 351, 307);
            paddleSprite = new TextureRegion(items5Texture, 318, 12, 213, 262);
            oppBodySprite = new TextureRegion(items5Texture, 540, 0, 250, 262);
        }

        // While the arm rises, large opponents turn twice as far per frame as the others.
        if (isOpponentLarge) {
            oppRotationStep = 0.6f;
        } else {
            oppRotationStep = 0.3f;
        }

        throwSprite = new TextureRegion(items10Texture, 856, 749, 161, 269);

        // Each frame lasts 0.2 of animation time, and ping-pong looping runs frames 1 to 9 and
        // back; draw feeds it effectTime times two.
        spinAnim = new Animation(.2f, spinFrame1, spinFrame2, spinFrame3, spinFrame4, spinFrame5,
                spinFrame6, spinFrame7, spinFrame8, spinFrame9);
        spinAnim.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);

        levelLogo = new TextureRegion(levelLogosTexture, 465, 0, 160, 153);
        bannerWide = new TextureRegion(items10Texture, 190, 485, 480, 106);
        sideSprite = new TextureRegion(items10Texture, 729, 749, 102, 208);
        cursorSprite = new TextureRegion(items10Texture, 684, 989, 30, 33);

        // Screen size in pixels, read once at construction.
        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();
        
        // Clearing both completion flags here means a new screen starts with neither side marked
        // done for the level.
        prefs.putBoolean("playerCompleteLevelThree", false);
        prefs.putBoolean("oppCompleteLevelThree", false);
        prefs.flush();

    }

    /**
     * Moves the sparks while particlesActive is set. The base and sparks 1 to 4 drift left at 100
     * to 200 units per second until they pass -150 to -240; sparks 5 to 8 drift right until they
     * pass 490 to 580, so the row fans out from the impact point and stops. Example: spark4X
     * starting at 300 and moving at 200 per second passes -240 after 2.7 s.
     */
    private void updateSparks(float delta) {
        if (particlesActive) {
            // effectTime advances only here, so the spark animation frame holds still while
            // particles are off.
            effectTime += delta;
            if (sparkBaseX > -150) {
                sparkBaseX -= 100 * delta;
            }
            if (spark1X > -150) {
                spark1X -= 120 * delta;
            }
            if (spark2X > -180) {
                spark2X -= 160 * delta;
            }
            if (spark3X > -210) {
                spark3X -= 180 * delta;
            }
            if (spark4X > -240) {
                spark4X -= 200 * delta;
            }
            if (spark5X < 490) {
                spark5X += 100 * delta;
            }
            if (spark6X < 520) {
                spark6X += 140 * delta;
            }
            if (spark7X < 550) {
                spark7X += 180 * delta;
            }
            if (spark8X < 580) {
                spark8X += 200 * delta;
            }
        }
    }

    /**
     * Picks one of the three taunt sounds with equal chance; playSound still applies the sound
     * setting.
     */
    private void playRandomTaunt() {
        switch (random.nextInt(3)) {
            case 0:
                playSound(taunt1Sound);
                break;
            case 1:
                playSound(taunt2Sound);
                break;
            case 2:
                playSound(taunt3Sound);
                break;
            default:
                break;
        }
    }
    
    /**
     * Prepares a new exchange. It clears the flags of both turns, sets the arm to height 300 and
     * angle -90, places the paddle and hand by a three-way draw, and reads GameScreen3.playerTurn
     * to start either the throw phase or the opponent phase. panelX, panelRising, effectTime and
     * the spark positions keep their values, so the panel keeps sliding across rounds.
     */
    public void reset() {
        // A new Random is created every round; the rest of the round draws from it.
        random = new Random();

        hitLanded = false;
        moveRight = false;
        moveLeft = false;
        oppMissed = false;
        oppActive = false;
        hasStruck = false;
        dodgeChosen = false;
        grabbed = false;
        hitLow = false;
        oppScored = false;
        // The arm anchor and the target figure both start at 145, matching the default targetX2
        // below. A player who never taps stays at 145, and at impact the aim of 145 lies inside
        // the figure's span from 145, so the strike lands.
        oppDropX = 145;
        oppHandY = 300;
        oppRotation = -90;

        notDragging = true;
        aimAlpha = 0;
        effectAlpha = 1.0f;
        fadeOut = 0;
        grabX = 400;
        grabY = 150;
        handX = 400;
        handY = 150;
        bannerY = 400;
        oppCurrentX = 145;

        targetX2 = 145;
        handFlyY = 150;

        // Paddle start: 100 with a rightward slide, 150 with a coin flip that may set a rightward
        // slide, or 300 with the hand moved to x 100. oppRising is only ever set to true here, so
        // in the other outcomes it keeps its value from the previous round.
        switch (random.nextInt(3)) {
            case 0:
                paddleX = 100;
                oppRising = true;
                break;
            case 1:
                paddleX = 150;
                if (random.nextInt(2) == 0) {
                    oppRising = true;
                }
                break;
            case 2:
                paddleX = 300;
                grabX = 100;
                handX = 100;
                break;
            default:
                break;
        }

        // Slow speed for the first raise; it switches to 700 when a swing starts.
        oppSpeed = 80;
        throwX = -1000;
        oppSwinging = false;
        oppMiss = false;
        oppHit = false;

        playerWaitStart = 0;
        playerWaitSecs = 0;
        oppWaitStart = 0;
        oppWaitSecs = 0;

        throwAngle = -60;
        sparkBaseY = 90;
        playerTurn = false;
        playerHit = false;
        thrown = false;
        handLocked = false;
        showBurst = false;
        playedFanfare = false;
        handRetracted = false;
        retractSoundPlayed = false;
        particlesActive = false;
        oppBackswing = false;

        // On the player's turn the paddle slides during the throw with even odds; otherwise the
        // opponent phase starts, and the tap to choose a side is taken while the arm rises.
        if (GameScreen3.playerTurn) {
            playerTurn = true;
            if (random.nextInt(2) == 0) {
                oppMoving = true;
            } else {
                oppMoving = false;
            }
        } else {
            oppActive = true;
        }

    }

    /**
     * Point tapped on the opponent's turn. It is 145 after reset, kept within -5..350 by update,
     * and copied into the opponent's aim.
     */
    private float targetX2;

    /**
     * Advances one frame in a fixed order: panel, an early return while a drag is held, throw,
     * player result phase, figure move, opponent arm, opponent result phase, trail fade, sparks.
     * Motion uses deltaTime, but the angle steps, throwAngle, fadeOut and effectAlpha change by a
     * fixed amount per call, and the result waits use wall-clock time.
     */
    public void update(float deltaTime, GameListener gameListener) {

        // Slide the panel back and forth
        if (!panelRising) {
            // The panel moves 170 units per second, about 2.8 per frame at 60 frames per second
            // before int truncation. Ignoring truncation, one 320-unit sweep takes about 1.9 s.
            if (panelX < 320) {
                panelX += 170 * deltaTime;
            } else {
                panelX = 320;
                panelRising = true;
            }
        } else {
            if (panelX > 0) {
                panelX -= 170 * deltaTime;
            } else {
                panelX = 0;
                panelRising = false;
            }
        }
        
        // While a drag is held nothing below runs, so the paddle, the arm and the sparks pause.
        // The panel keeps moving, so where it stands at release decides the catch test.
        if (!notDragging) {
            return;
        }
        
        if (playerTurn) {

            if (thrown) {
                // The thrown hand slides sideways at 700 units per second: 225 units right from a
                // release left of 240, or 195 units left from a release to the right. Example: a
                // release at x 400 would stop at 205 if the hand were still falling.
                if (throwStartX < 240) {
                    if (!handLocked) {
                        if (handX < throwStartX + 225) {
                            handX += 700 * deltaTime;
                        } else {
                            handX = throwStartX + 225;
                            handLocked = true;
                        }
                    }
                } else if (throwStartX > 240) {
                    if (!handLocked) {
                        if (handX > throwStartX - 195) {
                            handX -= 700 * deltaTime;
                        } else {
                            handX = throwStartX - 195;
                            handLocked = true;
                        }
                    }
                }
            }

            // The hand falls at 1700 units per second toward the rest height of 150. Example:
            // dropped from 500 it needs about 0.21 s, during which the slide covers about 144
            // units, so a release at x 400 lands near 256 rather than 205.
            if (handY > 150) {
                handY -= 1700 * deltaTime;
                // The paddle moves at 2000 units per second to its end stop, at most once per
                // throw and only while the hand is still falling.
                if (oppMoving && !hasStruck) {
                    if (oppRising) {
                        if (paddleX < 300) {
                            paddleX += 2000 * deltaTime;
                        } else {
                            paddleX = 300;
                            hasStruck = true;
                        }
                    } else {
                        if (paddleX > 20) {
                            paddleX -= 2000 * deltaTime;
                        } else {
                            paddleX = 20;
                            hasStruck = true;
                        }
                    }
                }
                // The hand was caught by the panel
                if (handX >= panelX && handX <= panelX + 140) {
                    if (handY >= 290 && handY <= 290 + (64.44444f)) {
                        hitLanded = true;
                        grabbed = false;
                        handY = 400;
                        // Only a real throw turns a catch into the miss phase. A short drop that
                        // meets the panel is just pushed up to 400 and falls again.
                        if (thrown) {
                            fadeOut = 1;
                            sparkBaseX = handX;
                            spark1X = sparkBaseX;
                            spark2X = sparkBaseX;
                            spark3X = sparkBaseX;
                            spark4X = sparkBaseX;
                            spark5X = sparkBaseX;
                            spark6X = sparkBaseX;
                            spark7X = sparkBaseX;
                            spark8X = sparkBaseX;
                            hasStruck = true;
                            particlesActive = true;
                            showBurst = true;
                            // Clearing playerTurn stops this block from running again, so a caught
                            // hand is never scored on landing.
                            playerTurn = false;
                            playSound(missSound);
                            playSoundVolume(laughSound, 0.3f);
                            playerMissPhase = true;
                        }

                    }
                }
            } else {
                // On landing the grab point moves to the landing x, so the next drag has to start
                // where the hand came down.
                handY = 150;
                grabbed = false;
                grabY = 150;
                grabX = handX;
                if (thrown) {
                    fadeOut = 1;
                    sparkBaseX = handX;
                    spark1X = sparkBaseX;
                    spark2X = sparkBaseX;
                    spark3X = sparkBaseX;
                    spark4X = sparkBaseX;
                    spark5X = sparkBaseX;
                    spark6X = sparkBaseX;
                    spark7X = sparkBaseX;
                    spark8X = sparkBaseX;
                    hasStruck = true;
                    particlesActive = true;
                    showBurst = true;
                    playerTurn = false;
                    // The hit window runs from 20 units into the paddle to 15 units short of its
                    // scaled width. Example: a region 302 wide scales to about 125.8, so with the
                    // paddle at 100 the hand must land between 120 and about 210.8.
                    if (handX >= paddleX + 20 && handX <= paddleX + paddleSprite.getRegionWidth() / 2.4f - 15) {
                        playerHit = true;
                        playSound(hitSound);
                        // A release from 450 or higher earns the full reward: a taunt, a random
                        // placard, 55 off the opponent bar and 5 points, which are also added to
                        // the stored score.
                        if (!hitLow) {
                            
                            playRandomTaunt();
                            
                            switch (random.nextInt(3)) {
                                case 0:
                                    resultSprite = new TextureRegion(items9Texture, 752, 774, 277, 131);
                                    break;
                                case 1:
                                    resultSprite = new TextureRegion(items9Texture, 2, 749, 263, 131);
                                    break;
                                case 2:
                                    resultSprite = new TextureRegion(items9Texture, 745, 625, 299, 145);
                                    break;
                                default:
                                    break;
                            }
                            // The bar is reduced only while it is positive and then floored at 0,
                            // so this step never leaves it below zero. Example: a bar of 30
                            // becomes -25 and is then set to 0.
                            if (GameScreen3.rightBarLength > 0) {
                                GameScreen3.rightBarLength -= 55;
                            }
                            if (GameScreen3.rightBarLength < 0) {
                                GameScreen3.rightBarLength = 0;
                            }
                            GameScreen3.playerScore += 5;
                            prefs.putInteger("score", prefs.getInteger("score", 0) + 5);
                            prefs.flush();

                            // The flying hand starts its climb from the landing height, which is
                            // 150 here.
                            handFlyY = handY;
                        } else {

                            // The small reward for a low release: 10 off the bar and 1 point, also
                            // stored, with a fixed placard and no taunt.
                            if (GameScreen3.rightBarLength > 0) {
                                GameScreen3.rightBarLength -= 10;
                            }
                            if (GameScreen3.rightBarLength < 0) {
                                GameScreen3.rightBarLength = 0;
                            }
                            
                            GameScreen3.playerScore += 1;

                            prefs.putInteger("score", prefs.getInteger("score", 0) + 1);
                            prefs.flush();

                            handFlyY = handY;

                            resultSprite = new TextureRegion(items10Texture, 481, 626, 232, 133);

                            // hitLow is cleared after use; onTouchUp sets it again on the next
                            // release.
                            hitLow = false;
                        }

                    } else {
                        // A landing outside the window plays the miss and laugh sounds and enters
                        // the miss phase without changing the score.
                        playSound(missSound);
                        playSoundVolume(laughSound, 0.3f);
                        playerMissPhase = true;
                    }
                }

            }
            
            // The aim graphics fade in at 0.5 per second, from 0 to full in 2 s, while the
            // throwing phase lasts.
            if (playerTurn) {
                if (aimAlpha < 1) {
                    aimAlpha += 0.5f * deltaTime;
                }
                if (aimAlpha > 1) {
                    aimAlpha = 1;
                }
            }
        }
        
        // Result of the player's throw
        if (playerHit) {
            // Hit phase: the banner climbs at 600 per second to 500, then a two-second wall-clock
            // wait starts.
            if (bannerY < 500) {
                bannerY += 600 * deltaTime;
            } else {
                bannerY = 500;
                if (playerWaitStart == 0) {
                    playerWaitStart = TimeUtils.millis();
                }
                playerWaitSecs = (TimeUtils.millis() - playerWaitStart) / 1000f;
                // Once 2 s have passed, this test and the next both pass on the same frame, so the
                // star sound plays and the placard hides as the phase ends.
                if (playerWaitSecs >= 2 && playerWaitSecs < 3) {
                    if (!playedFanfare) {
                        playSound(starSound);
                        playedFanfare = true;
                    }
                    showBurst = false;
                }
                if (playerWaitSecs >= 2) {
                    playerWaitStart = 0;
                    playerHit = false;
                    thrown = false;
                    handLocked = false;
                    particlesActive = false;
                    // An empty opponent bar sets GameScreen3.won. Otherwise this side is marked
                    // done for the level. If the other side is already done, both flags are
                    // cleared and the scores and bar lengths are stored under the current keys
                    // before the shared turn flips.
                    if (GameScreen3.rightBarLength <= 0) {
                        GameScreen3.won = true;
                        playSound(applauseSound);
                    } else {
                        prefs.putBoolean("playerCompleteLevelThree", true);
                        prefs.flush();
                        if (prefs.getBoolean("oppCompleteLevelThree")) {

                            prefs.putBoolean("oppCompleteLevelThree", false);
                            prefs.putBoolean("playerCompleteLevelThree", false);
                            prefs.putInteger("currentPlayerScore", GameScreen3.playerScore);
                            prefs.putInteger("currentOppScore", GameScreen3.opponentScore);
                            prefs.putFloat("currentPlayerHealth", GameScreen3.leftBarLength);
                            prefs.putFloat("currentOppHealth", GameScreen3.rightBarLength);
                            prefs.flush();
                            GameScreen3.inMatch = true;
                            // The ternary just inverts the shared turn flag.
                            GameScreen3.playerTurn = GameScreen3.playerTurn ? false : true;
                        } else {
                            GameScreen3.inMatch = true;
                            GameScreen3.playerTurn = GameScreen3.playerTurn ? false : true;
                        }
                    }
                }
            }
            // Flying-hand arc: up at 500 per second to 800, where the hand jumps to x 270, then
            // down at 1800 per second to 100, where one landing sound plays and the banners start
            // to fade. Example: from height 150 the climb takes 1.3 s.
            if (!handRetracted) {
                if (handFlyY < 800) {
                    // throwAngle changes per call, not per second, so its rate follows the frame
                    // rate.
                    throwAngle -= 1;
                    handFlyY += 500 * deltaTime;
                } else {
                    handX = 270;
                    handFlyY = 800;
                    handRetracted = true;
                }
            } else if (handRetracted) {
                if (handFlyY > 100) {
                    handFlyY -= 1800 * deltaTime;
                } else {
                    handFlyY = 100;
                    if (!retractSoundPlayed) {
                        playSound(missSound);
                        retractSoundPlayed = true;
                    }
                    // effectAlpha drops by 0.005 per frame, so the banners fade over about 200
                    // frames.
                    if (effectAlpha > 0) {
                        effectAlpha -= 0.005f;
                    }
                    if (effectAlpha < 0) {
                        effectAlpha = 0;
                    }
                }
            }
        } else if (playerMissPhase) {
            // Miss phase: the banner rises faster, at 1600 per second, and after more than 2 s the
            // throw state resets and the shared turn flips, with no score change.
            if (bannerY < 500) {
                bannerY += 1600 * deltaTime;
            } else {
                bannerY = 500;
                if (playerWaitStart == 0) {
                    playerWaitStart = TimeUtils.millis();
                }
                playerWaitSecs = (TimeUtils.millis() - playerWaitStart) / 1000f;
                if (playerWaitSecs > 2) {
                    showBurst = false;
                    playerWaitStart = 0;
                    playerMissPhase = false;
                    // playerTurn is set back to true locally; the flipped GameScreen3.playerTurn
                    // decides what the next reset starts.
                    playerTurn = true;
                    thrown = false;
                    handLocked = false;
                    particlesActive = false;
                    grabY = 150;
                    handY = 150;
                    throwX = -1000;
                    throwY = -1000;
                    GameScreen3.inMatch = true;
                    GameScreen3.playerTurn = GameScreen3.playerTurn ? false : true;
                }
            }
        }

        // Move the player's hand to the chosen side
        if (oppActive && dodgeChosen) {
            // The figure stops 5 units left of the tap when moving left and 20 units left of it
            // when moving right, at 2500 units per second. Example: a left tap at 200 with the
            // figure at 145 fails the first test, so the figure snaps to 195 in one frame.
            if (moveLeft) {
                if (oppCurrentX > targetX2 - 5) {
                    oppCurrentX -= 2500 * deltaTime;
                } else {
                    oppCurrentX = targetX2 - 5;
                }
            } else if (moveRight) {
                if (oppCurrentX < targetX2 - 20) {
                    oppCurrentX += 2500 * deltaTime;
                } else {
                    oppCurrentX = targetX2 - 20;
                }
            }
            
                // Limit screen area for opp target
                if (targetX2 < -5) {
                    targetX2 = -5;
                }

                if (targetX2 > 350) {
                    targetX2 = 350;
                }

        }

        // Update opp throw stuff and behaviour
        if (oppActive) {
            // Raise: the arm climbs at oppSpeed until it reaches 580 for large opponents or 430
            // for the others, turning toward -50 or -160 by oppRotationStep on each frame.
            if (!oppSwinging) {
                
                oppHit = false;
                // && binds tighter than ||, so this reads as (large and below 580) or (not large
                // and below 430).
                if (isOpponentLarge && oppHandY < 580 || !isOpponentLarge && oppHandY < 430) {
                    oppHandY += oppSpeed * deltaTime;
                    if (!isOpponentLarge) {
                        if (oppRotation < -50) {
                            oppRotation += oppRotationStep;
                        }
                    } else {
                        if (oppRotation > -160) {
                            oppRotation -= oppRotationStep;
                        }
                    }
                } else {

                    // At the top, the swing waits while oppDropX lies within 50 units of the
                    // panel's 140-wide span, from panelX - 50 to panelX + 190. Example: with
                    // oppDropX at 145 the swing can start only once panelX passes 195.
                    if (!(oppDropX < panelX - 50) && !(oppDropX > panelX + 140 + 50)) {

                        // The panel is in the way
                        oppMiss = true;

                    } else {

                        // Swing start: before any tap, a coin flip may turn it into a backswing;
                        // otherwise oppMiss is cleared so the strike can run. The aim then copies
                        // targetX2, and the drawn anchor is kept at 170 or more.
                        oppSwinging = true;

                        if (!dodgeChosen && random.nextInt(2) == 0) {
                            oppBackswing = true;
                        } else {
                            oppMiss = false;
                        }

                        oppDropX = targetX2;
                        oppTargetX = oppDropX;

                        // Limit screen area for opp targets
                        if (oppDropX < 170) {
                            oppDropX = 170;
                        }

                        // Every later arm move, including the next raise after a backswing, runs
                        // at this speed.
                        oppSpeed = 700;
                    }
                }

            } else {
                // Backswing: the arm drops at oppSpeed to 300 while turning back, holds for one
                // wall-clock second, then resets its angle to -90 and rises again with a larger
                // step.
                if (oppBackswing) {
                    if (oppHandY > 300) {
                        oppHandY -= oppSpeed * deltaTime;

                        if (!isOpponentLarge) {
                            if (oppRotation > -90) {
                                oppRotation -= 2;
                            } 
                        } else {
                            if (oppRotation < -40) {
                                oppRotation += 3;
                            }
                        }
                    } else {

                        oppHandY = 300;

                        // A start of 0 means the pause has not begun; it is stamped on the first
                        // frame the arm sits at 300.
                        if (oppSwingStart == 0) {
                            oppSwingStart = TimeUtils.millis();
                        }
                        oppSwingSecs = (TimeUtils.millis() - oppSwingStart) / 1000f;
                        if (oppSwingSecs >= 1) {
                            oppSwingStart = 0;
                            oppSwingSecs = 0;
                            oppRotation = -90;

                            if (isOpponentLarge) {
                                oppRotationStep = 2f;
                            } else {
                                oppRotationStep = 1.5f;
                            }

                            oppSwinging = false;
                            oppBackswing = false;
                            playSoundVolume(laughSound, 0.3f);
                        }
                    }
                    
                } else if (!oppMiss) {
                    // Strike: the arm falls at oppSpeed to 150. While it passes 230..330 the aim
                    // keeps copying targetX2, so a tap made then still moves where the strike
                    // counts. At 700 per second that stretch lasts about 0.14 s.
                    if (oppHandY > 150) {
                        oppHandY -= oppSpeed * deltaTime;
                        // Follow the player's hand while the arm passes mid height
                        if (oppHandY >= 230 && oppHandY <= 330) {

                            oppDropX = targetX2;
                            oppHitX = targetX2;
                            oppTargetX = oppDropX;
                            
                            // Limit screen area for opp targets
                            if (oppDropX < 170) {
                                oppDropX = 170;
                            }
                            
                        }
                    } else {
                        // Impact: setting oppMiss makes this branch run only once, and the sparks
                        // restart at the figure's x.
                        oppHandY = 150;
                        oppMiss = true;

                        sparkBaseX = oppCurrentX;
                        spark1X = sparkBaseX;
                        spark2X = sparkBaseX;
                        spark3X = sparkBaseX;
                        spark4X = sparkBaseX;
                        spark5X = sparkBaseX;
                        spark6X = sparkBaseX;
                        spark7X = sparkBaseX;
                        spark8X = sparkBaseX;
                        particlesActive = true;

                        // Hit test: the aim must lie within the figure's scaled width. Example: a
                        // region 302 wide scales to about 125.8, so a figure at 280 is hit by any
                        // aim from 280 to about 405.8.
                        if (oppTargetX >= oppCurrentX && oppTargetX <= oppCurrentX + playerSprite.getRegionWidth() / 2.4f) {
                            playSound(hitSound);
                            playRandomTaunt();
                            if (vibrateOn) {
                                gameListener.vibrate();
                            }
                            oppHit = true;
                            oppScored = true;
                            // leftBarLength is handled as a value at or below zero: a negative
                            // value is raised by 55 and then capped at 0. The result phase treats
                            // 0 or more as lost.
                            if (GameScreen3.leftBarLength < 0) {
                                GameScreen3.leftBarLength += 55;
                            }
                            if (GameScreen3.leftBarLength > 0) {
                                GameScreen3.leftBarLength = 0;
                            }
                            GameScreen3.opponentScore += 5;
                            
                            // Setting dodgeChosen here keeps onTouchDown from accepting further
                            // taps after the hit.
                            dodgeChosen = true;
                            switch (random.nextInt(3)) {
                                case 0:
                                    resultSprite = new TextureRegion(items9Texture, 752, 774, 277, 131);
                                    break;
                                case 1:
                                    resultSprite = new TextureRegion(items9Texture, 2, 749, 263, 131);
                                    break;
                                case 2:
                                    resultSprite = new TextureRegion(items9Texture, 745, 625, 299, 145);
                                    break;
                                default:
                                    break;
                            }

                        } else {
                            // Miss: the hand drops to 40, below draw's 220 threshold, and the
                            // player gets 2 points, which are also stored.
                            oppHandY = 40;
                            playSound(missSound);
                            oppMissed = true;
                            GameScreen3.playerScore += 2;
                            prefs.putInteger("score", prefs.getInteger("score", 0) + 2);
                            prefs.flush();
                        }
                    }
                }
        
                // The same flying-hand arc as the player's hit, starting from the handFlyY of 150
                // set in reset; at the top the hand moves to x 50.
                if (oppHit) {

                    if (!handRetracted) {

                        if (handFlyY < 800) {
                            throwAngle -= 1;
                            handFlyY += 500 * deltaTime;
                        } else {
                            oppHitX = 50;
                            handFlyY = 800;
                            handRetracted = true;
                        }
                    } else if (handRetracted) {
                        if (handFlyY > 100) {
                            handFlyY -= 1800 * deltaTime;
                        } else {
                            handFlyY = 100;
                            // Unlike the player's arc, this one turns the sparks off when the hand
                            // lands.
                            particlesActive = false;
                            if (!retractSoundPlayed) {
                                playSound(missSound);
                                retractSoundPlayed = true;
                            }

                            if (effectAlpha > 0) {
                                effectAlpha -= 0.005f;
                            }
                            if (effectAlpha < 0) {
                                effectAlpha = 0;
                            }
                        }
                    }
                }
            }
        }

        // Opponent scored: the banner rises to 500 and a two-second wall-clock wait runs. Then a
        // bar at 0 or more sets GameScreen3.lost; otherwise the same completion-flag exchange as
        // on the player's side runs and the shared turn flips.
        if (oppScored) {
            if (bannerY < 500) {
                bannerY += 600 * deltaTime;
            } else {
                bannerY = 500;
                if (oppWaitStart == 0) {
                    oppWaitStart = TimeUtils.millis();
                }
                oppWaitSecs = (TimeUtils.millis() - oppWaitStart) / 1000f;
                if (oppWaitSecs >= 2) {
                    oppWaitStart = 0;
                    oppWaitSecs = 0;
                    if (GameScreen3.leftBarLength >= 0) {
                        GameScreen3.lost = true;
                    } else {
                        prefs.putBoolean("oppCompleteLevelThree", true);
                        prefs.flush();
                        if (prefs.getBoolean("playerCompleteLevelThree")) {
                            prefs.putBoolean("playerCompleteLevelThree", false);
                            prefs.flush();
                            prefs.putBoolean("oppCompleteLevelThree", false);
                            prefs.flush();
                            prefs.putInteger("currentPlayerScore", GameScreen3.playerScore);
                            prefs.putInteger("currentOppScore", GameScreen3.opponentScore);
                            prefs.putFloat("currentPlayerHealth", GameScreen3.leftBarLength);
                            prefs.putFloat("currentOppHealth", GameScreen3.rightBarLength);
                            prefs.flush();
                            GameScreen3.inMatch = true;
                            GameScreen3.playerTurn = GameScreen3.playerTurn ? false : true;
                        } else {
                            GameScreen3.inMatch = true;
                            GameScreen3.playerTurn = GameScreen3.playerTurn ? false : true;
                        }
                    }
                }
            }
        } else if (oppMissed) {
            // Opponent missed: the star sound plays once when the banner arrives, then after two
            // seconds the opponent phase ends and the shared turn flips.
            if (bannerY < 500) {
                bannerY += 600 * deltaTime;
            } else {
            // Show the missed placard graphic
                if (!playedFanfare) {
                    playSound(starSound);
                    playedFanfare = true;
                }
                if (oppWaitStart == 0) {
                    oppWaitStart = TimeUtils.millis();
                }
                oppWaitSecs = (TimeUtils.millis() - oppWaitStart) / 1000f;
                if (oppWaitSecs >= 2) {
                    oppMissed = false;
                    oppActive = false;
                    bannerY = 500;
                    oppWaitStart = 0;
                    oppWaitSecs = 0;
                    particlesActive = false;
                    GameScreen3.inMatch = true;
                    GameScreen3.playerTurn = GameScreen3.playerTurn ? false : true;
                }
            }
        }
        // The trail fades by 0.011 per frame in either player result phase, about 91 frames from
        // full.
        if (playerHit || playerMissPhase) {
            if (fadeOut > 0) {
                fadeOut -= 0.011f;
            }
            if (fadeOut < 0) {
                fadeOut = 0;
            }
        }
        // Sparks move last, after this frame's impact may have reset their positions.
        updateSparks(deltaTime);
    }

    /**
     * Plays at full volume only when GameScreen3.soundEnabled is set; the flag is read on every
     * call.
     */
    public void playSound(Sound sound) {
        if (GameScreen3.soundEnabled) {
            sound.play(1.0f);
        }
    }
    
    /**
     * Same gate as playSound, with the caller's volume; the laugh and drag-fall sounds use 0.3.
     */
    public void playSoundVolume(Sound sound, float vol) {
        if (GameScreen3.soundEnabled) {
            sound.play(vol);
        }
    }

    /**
     * Passes the scene to the batch in a fixed order: the throw phase and its result, the opponent
     * phase, the sparks, then the panel last. The player section is gated by
     * GameScreen3.playerTurn and the opponent section by oppActive. Sizes are region sizes divided
     * by a constant; for example, 112.666664 by 121.333336 is the 169 by 182 hand region divided
     * by 1.5.
     */
    public void draw(g batch, TextureRegion bg) {
        
        // Draw player
        if (GameScreen3.playerTurn) {
            // bg sits 50 units left of the paddle, and the paddle region is scaled by 1/2.4; for
            // example, 302 by 344 becomes about 125.8 by 143.3.
            if (playerTurn) {
                batch.a(bg, paddleX - 50, 100, 252, 96.666664f);
                batch.a(paddleSprite, paddleX, 140, paddleSprite.getRegionWidth() / 2.4f, paddleSprite.getRegionHeight() / 2.4f);

                // While no drag is held, the trail and hand get aimAlpha as their fourth color
                // value. The left-side branch passes the items10 sheet with the same source
                // rectangles as throwSprite and handSprite plus true and false; the right-side
                // branch passes the regions themselves. The trail height is handY - throwY, so it
                // follows the falling hand.
                if (notDragging) {
                    savedColor = batch.e();
                    batch.a(savedColor.r, savedColor.g, savedColor.b, (float) aimAlpha);
                    if (throwStartX < 240) {
                        batch.a(items10Texture, throwX, throwY, 130, handY - throwY, 856, 749, 161, 269, true, false);
                        batch.a(items10Texture, handX - 70, handY - 70, 121.333336f, 112.666664f, 5, 440, 169, 182, true, false);
                    } else {
                        batch.a(throwSprite, throwX - 200, throwY, 130, handY - throwY);
                        batch.a(handSprite, handX - 70, handY - 70, 112.666664f, 121.333336f);
                    }
                    batch.a(savedColor.r, savedColor.g, savedColor.b, 1f);
                    } else if (grabX < 240) {
                        batch.a(items10Texture, grabX - 70, grabY - 70, 112.666664f, 121.333336f, 5, 440, 169, 182, true, false);
                } else {
                    batch.a(handSprite, grabX - 70, grabY - 70, 112.666664f, 121.333336f);
                }
            }

            // The trail fades with fadeOut, and here the paddle is passed at height 130 instead of
            // 140.
            if (playerHit || playerMissPhase) {
                savedColor = batch.e();
                batch.a(savedColor.r, savedColor.g, savedColor.b, (float) fadeOut);
                if (throwStartX < 240) {
                    batch.a(items10Texture, throwX, throwY, 130, handY - throwY, 856, 749, 161, 269, true, false);
                } else {
                    batch.a(throwSprite, throwX - 200, throwY, 130, handY - throwY);
                }
                batch.a(savedColor.r, savedColor.g, savedColor.b, 1f);
                batch.a(paddleSprite, paddleX, 130, paddleSprite.getRegionWidth() / 2.4f, paddleSprite.getRegionHeight() / 2.4f);
                
                if (playerHit) {
                    if (throwStartX < 240) {
                        batch.a(items10Texture, handX - 70, handFlyY, 112.666664f, 121.333336f, 5, 440, 169, 182, true, false);
                    } else {
                        // Only this branch passes throwAngle, so the angle change in update
                        // affects only the right-side flying hand.
                        batch.a(handSprite, handX - 70, handFlyY, 112.666664f, 121.333336f, 112.666664f, 121.333336f, 1f, 1f, throwAngle, false);
                    }
                    
                    // Five copies of effectBanner surround the paddle: one at half size (172 by 57
                    // from 344 by 114) and four at 1/3.5 (about 98.3 by 32.6), all with
                    // effectAlpha.
                    if (effectAlpha > 0) {
                        savedColor = batch.e();
                        batch.a(savedColor.r, savedColor.g, savedColor.b, effectAlpha);
                        batch.a(effectBanner, 30 + paddleX, 171, 172, 57);
                        batch.a(effectBanner, 200 + paddleX, 150, 98.285710f, 32.57143f);
                        batch.a(effectBanner, paddleX - 80, 150, 98.285710f, 32.57143f);
                        batch.a(effectBanner, 240 + paddleX, 250, 98.285710f, 32.57143f);
                        batch.a(effectBanner, paddleX - 160, 250, 98.285710f, 32.57143f);
                        batch.a(savedColor.r, savedColor.g, savedColor.b, 1f);
                    }
                    if (showBurst) {
                        // The placard is scaled by 1/1.3 and follows bannerY upward.
                        batch.a(resultSprite, 140, bannerY, resultSprite.getRegionWidth() / 1.3f, resultSprite.getRegionHeight() / 1.3f);
                    }
                }
                else if (playerMissPhase) {
                    // Keep the hand on the panel that caught it
                    if (hitLanded) {
                        // The hand is placed 100 units from the panel's left edge, so it moves
                        // with the panel while the miss phase lasts.
                        handX = panelX + 100;
                    }
                    if (throwStartX < 240) {
                        batch.a(items10Texture, handX - 70, handFlyY, 112.666664f, 121.333336f, 5, 440, 169, 182, true, false);
                    } else {
                        batch.a(handSprite, handX - 70, handY - 70, 112.666664f, 121.333336f);
                    }
                    
                    if (showBurst) {
                        // The 250 by 131 splash scaled by 1/1.3, about 192.3 by 100.8.
                        batch.a(playerHitSplash, 140, bannerY, 192.30770f, 100.769230f);
                    }
                }
            }
        }

        if (oppActive) {

        // Opponent head-on pose
            batch.a(bg, oppCurrentX - 50, 100, 252, 96.666664f);
            // The target figure uses playerSprite at oppCurrentX with the same 1/2.4 scale that
            // the hit test in update uses.
            batch.a(playerSprite, oppCurrentX, 140, playerSprite.getRegionWidth() / 2.4f, playerSprite.getRegionHeight() / 2.4f);

            // Draw hit effect
            if (oppHit) {
                if (effectAlpha > 0) {
                    savedColor = batch.e();
                    batch.a(savedColor.r, savedColor.g, savedColor.b, effectAlpha);
                    
                    batch.a(effectBanner, 30 + paddleX, 171, 172, 57);
                    batch.a(effectBanner, 200 + paddleX, 150, 98.285710f, 32.57143f);
                    batch.a(effectBanner, paddleX - 80, 150, 98.285710f, 32.57143f);
                    batch.a(effectBanner, 240 + paddleX, 250, 98.285710f, 32.57143f);
                    batch.a(effectBanner, paddleX - 160, 250, 98.285710f, 32.57143f);
                    
                    batch.a(savedColor.r, savedColor.g, savedColor.b, 1f);
                }
                
                // Draw leaning pose
                batch.a(oppBodySprite, oppDropX - 150, 280, oppBodySprite.getRegionWidth() / 2, oppBodySprite.getRegionHeight() / 2);
                // The flying hand at oppHitX and handFlyY, the 169 by 182 region divided by 1.7.
                batch.a(handSprite, oppHitX, handFlyY, 99.41176f, 107.05882f);
            } else if (oppHandY > 220) {
                // Draw raised hand
                batch.a(oppHandSprite, oppDropX - 150, 100 + oppHandY, oppHandSprite.getRegionWidth() / 2.0f, 0, oppHandSprite.getRegionHeight() / 2.0f, oppHandSprite.getRegionWidth() / 2.0f, 1f, 1f, oppRotation, false);
            } else {
                // Draw hand and body
                batch.a(handSprite, oppDropX - 30, 100 + oppHandY, 112.666664f, 0, 107.05882f, 99.41176f, 1f, 1f, oppRotation, false);
                // Draw leaning pose
                batch.a(oppBodySprite, oppDropX - 150, 280, oppBodySprite.getRegionWidth() / 2, oppBodySprite.getRegionHeight() / 2);
            }

            // Result placards: the 315 by 141 miss splash divided by 1.4 gives 225 by about 100.7,
            // and the scored placard uses 1/1.3.
            if (oppScored || oppMissed) {
                batch.a(oppBodySprite, oppDropX - 150, 280, oppBodySprite.getRegionWidth() / 2, oppBodySprite.getRegionHeight() / 2);
                if (oppMissed) {
                    batch.a(oppHitSplash, 140, bannerY, 225, 100.714290f);
                } else if (oppScored) {
                    batch.a(resultSprite, 140, bannerY, resultSprite.getRegionWidth() / 1.3f, resultSprite.getRegionHeight() / 1.3f);
                }
            }
        }

        // Two near copies get 0.65 as their fourth color value and eight trailing copies get 0.35.
        // Sparks 1 and 5, 2 and 6, and so on share heights 20 to 35 above sparkBaseY, which is 90.
        if (particlesActive) {
            savedColor = batch.e();
            batch.a(savedColor.r, savedColor.g, savedColor.b, (float) 0.65f);
            
            // Doubling effectTime against 0.2-second frames gives a new frame every 0.1 s of
            // effect time.
            sparkFrame = spinAnim.getKeyFrame(effectTime * 2, true);
            batch.a(sparkFrame, sparkBaseX, sparkBaseY, sparkFrame.getRegionWidth() / 1.1f, sparkFrame.getRegionHeight() / 1.1f);
            batch.a(sparkFrame, sparkBaseX - 42, sparkBaseY, sparkFrame.getRegionWidth() / 1.1f, sparkFrame.getRegionHeight() / 1.1f);
            
            batch.a(savedColor.r, savedColor.g, savedColor.b, (float) 0.35f);                
            batch.a(sparkFrame, spark1X, 20 + sparkBaseY, sparkFrame.getRegionWidth(), sparkFrame.getRegionHeight());
            batch.a(sparkFrame, spark2X, 25 + sparkBaseY, sparkFrame.getRegionWidth(), sparkFrame.getRegionHeight());
            batch.a(sparkFrame, spark3X, 30 + sparkBaseY, sparkFrame.getRegionWidth(), sparkFrame.getRegionHeight());
            batch.a(sparkFrame, spark4X, 35 + sparkBaseY, sparkFrame.getRegionWidth(), sparkFrame.getRegionHeight());
            batch.a(sparkFrame, spark5X, 20 + sparkBaseY, sparkFrame.getRegionWidth(), sparkFrame.getRegionHeight());

            batch.a(sparkFrame, spark6X, 25 + sparkBaseY, sparkFrame.getRegionWidth(), sparkFrame.getRegionHeight());
            batch.a(sparkFrame, spark7X, 30 + sparkBaseY, sparkFrame.getRegionWidth(), sparkFrame.getRegionHeight());
            batch.a(sparkFrame, spark8X, 35 + sparkBaseY, sparkFrame.getRegionWidth(), sparkFrame.getRegionHeight());
            batch.a(savedColor.r, savedColor.g, savedColor.b, (float) 1f);
        }
        
        // The panel is passed last, with the same 140 by 64.44444 box that update tests for the
        // catch.
        batch.a(bg, panelX, 290, 140, 64.44444f);
    }
    
    /**
     * On the opponent's turn the first tap with b below 250 picks a side by comparing a with 240
     * and stores a as targetX2. Taps at exactly 240, taps with b of 250 or more, and any tap after
     * dodgeChosen is set are ignored.
     */
    public void onTouchDown(i point) {
        if (oppActive) {
            if (!dodgeChosen) {
                if (point.a < 240 && point.b < 250) {
                    moveLeft = true;
                    moveRight = false;
                    targetX2 = point.a;
                    dodgeChosen = true;
                } else if (point.a > 240 && point.b < 250) {
                    moveRight = true;
                    moveLeft = false;
                    targetX2 = point.a;
                    dodgeChosen = true;
                }
            }
        }
    }
    
    /**
     * Releases the textures and sounds held in the fields. All the calls share one try, so an
     * exception skips the calls after it and is only printed.
     */
    public void dispose() {
        try {
            dadabaTexture.dispose();
            spinnersTexture.dispose();
            items2Texture.dispose();
            items4Texture.dispose();
            items5Texture.dispose();
            items8Texture.dispose();
            items9Texture.dispose();
            items10Texture.dispose();
            obroniTexture.dispose();
            oldSoldierTexture.dispose();
            levelLogosTexture.dispose();
            
            hitSound.dispose();
            dragFallSound.dispose();
            dropSound.dispose();
            missSound.dispose();
            taunt1Sound.dispose();
            taunt2Sound.dispose();
            taunt3Sound.dispose();
            stretchSound.dispose();
            applauseSound.dispose();
            starSound.dispose();
            cashSound.dispose();
            laughSound.dispose();
            
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * A drag can start only within 100 units below or left of the grab point and 110 above or
     * right of it. Once grabbed, every drag event copies point.a and point.b into grabX and grabY,
     * clamps grabX to 70..452 and keeps notDragging false so update stays paused.
     */
    public void onTouchDragged(i point) {
        if (playerTurn) {
            if (!grabbed) {
                // Only start dragging near the hand
                if (point.a >= grabX - 100 && point.a <= grabX + 110) {
                    if (point.b >= grabY - 100 && point.b <= grabY + 110) {
                        grabbed = true;
                        notDragging = false;
                        grabX = point.a;
                        grabY = point.b;

                        if (grabX < 70) {
                            grabX = 70;
                        }
                        if (grabX > 480 - 28) {
                            grabX = 480 - 28;
                        }
                        if (aimAlpha < 1) {
                            aimAlpha = 1;
                        }
                    }
                }
            } else {
                notDragging = false;
                grabX = point.a;
                grabY = point.b;

                if (grabX < 70) {
                    grabX = 70;
                }
                if (grabX > 480 - 28) {
                    grabX = 480 - 28;
                }
                if (aimAlpha < 1) {
                    aimAlpha = 1;
                }

                // The stretch sound plays on events whose truncated grabY is a multiple of 20, so
                // how often it plays depends on which values the drag events land on.
                if ((int) grabY % 20 == 0) {
                    playSound(stretchSound);
                }
            }
        }
    }
    
    /**
     * Release ends the drag and turns the grab point into a throw: the hand and trail start there,
     * the trail start shifts sideways for releases below 400, and thrown and hitLow follow from
     * the release height. Example: a release at (400, 350) puts the trail at x 550, with thrown
     * and hitLow both true.
     */
    public void onTouchUp() {
        if (playerTurn) {
            if (grabbed) {
                notDragging = true;
                handX = grabX;
                handY = grabY;
                throwStartX = handX;
                throwX = throwStartX;
                throwY = handY;

                // Shift the trail start to the side of the throw
                if (throwY < 400) {
                    if (throwX > 240) {
                        throwX += 150;
                    } else {
                        throwX -= 140;
                    }
                }

                // Below 300 the hand just drops back to rest in update and nothing scores.
                if (grabY >= 300) {
                    thrown = true;
                }

                hitLow = grabY < 450;

                playSoundVolume(dragFallSound, 0.3f);
            }
        }
    }
    
}
