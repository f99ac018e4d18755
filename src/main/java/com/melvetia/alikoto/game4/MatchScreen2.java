/*
 * Runs one exchange of a hand-slapping match frame by frame. update moves things on by timed
 * steps, scores the result and hands the turn over; draw shows the current state; the three touch
 * handlers write player input into fields that update reads. reset must run before each turn: it
 * picks the side from GameScreen4.playerTurn and sets ballReleased so update acts at once. On the
 * player's side, onTouchDragged and onTouchUp record where the hand is let go, and update flies it
 * sideways, drops it and judges the hit. On the opponent's side, onTouchDown picks where the
 * player's hand slides, and update swings the opponent's arm up and down at it. Results change
 * GameScreen4's static health, scores and flags and the stored score, and two level-two flags in
 * the preferences let each side's finish wait for the other's.
 */
package com.melvetia.alikoto.game4;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.i;
import com.badlogic.gdx.utils.TimeUtils;
import com.melvetia.alikoto.GameListener;

import java.util.Random;

/**
 * Runs one exchange of the slapping match. On the player's turn the player drags a hand up and
 * lets it fall onto the opponent's hand. On the opponent's turn the opponent's arm rises and
 * swoops down while the player touches the lower screen to move their own hand. Scores, health and
 * the turn hand-off live in static fields of GameScreen4, and level-two progress is kept in the
 * settings prefs.
 */
public class MatchScreen2 {

    /**
     * Holds the color returned by batch.e() before an alpha change, so its r, g and b parts can be
     * passed back with alpha 1 once the faded calls are done.
     */
    com.badlogic.gdx.graphics.Color savedColor;
    /**
     * These three fields hold TimeUtils.millis() stamps that start the two-second result waits and
     * the one-second feint pause. A value of 0 means no wait has begun, which is why each is set
     * back to 0 when its wait ends.
     */
    long playerTimerStart;
    long oppTimerStart;
    long retreatTimerStart;
    private boolean playerHitting;
    /**
     * Set when the sliding target reaches its end stop or when the player's hand lands; once it is
     * set, update stops sliding hitX.
     */
    private boolean hitDone;
    /**
     * Gates both the cloud movement in updateSparks and the cloud drawing at the end of draw, so
     * clearing it freezes the puffs and hides them together.
     */
    private boolean effectsActive;
    private boolean movingOpponent;
    private boolean movingRight;
    private boolean dragStarted;
    private boolean oppMissed;
    /**
     * Set by onTouchDown once the player has touched during the opponent's turn. It blocks further
     * touches, turns on the sliding of oppX and rules out the feint when the arm reaches the top.
     */
    private boolean oppHitThisTurn;
    private boolean oppTurnActive;
    private boolean oppDropping;
    private boolean oppAtBottom;
    private boolean oppHitFlag;
    /**
     * Passed to batch.a after 140 for the result images. reset starts it at 400 and update raises
     * it to 500. As an int, each += of a float product is narrowed, so the fraction is dropped
     * every frame.
     */
    private int resultProgress;
    /**
     * Alpha for the released hand. reset starts it at 0 and update raises it by 0.5 per second, so
     * it takes two seconds to reach 1, while any drag sets it to 1 at once.
     */
    private float handAlpha;
    private float effectAlpha;
    private float strikeAlpha;
    private float wobbleTime;
    /**
     * sparkX0 to sparkX8 are the horizontal places of the nine cloud puffs. Each starts at the
     * impact point, and updateSparks pushes the first five to lower values and the last four to
     * higher ones.
     */
    private float sparkX0;
    private float dragX;
    private float dragY;
    private float handX;
    private float handY;
    /**
     * handX at the moment of release. Which side of 240 it lies on picks the flight direction in
     * update and the mirrored or plain calls in draw.
     */
    private float releaseX;
    private float sparkX1;
    private float sparkX2;
    private float sparkX3;
    private float sparkX4;
    private float sparkX5;
    private float sparkX6;
    private float sparkX7;
    private float sparkX8;
    private float oppX;
    /**
     * Place of the opponent's target hand on the player's turn. reset puts it at 10, 145 or 300,
     * and a moving target then slides it to 20 or 300.
     */
    private float hitX;
    /**
     * Where the opponent's arm is placed. It is taken from lastTouchX but floored at 170, while
     * oppAimX keeps the raw value and is the one the hit test uses.
     */
    private float oppLungeX;
    private float oppAimX;
    private float oppY;
    /**
     * Passed to batch.a while the arm swings. It changes by pushSpeed each frame on the way up and
     * by fixed steps on the way down or back, so how fast it turns depends on the frame rate.
     */
    private float oppAngle;
    /**
     * Vertical speed of the opponent's arm in units per second: 80 from reset for the slow rise,
     * then 700 once the arm turns to drop. Nothing sets it back after a feint, so the second rise
     * also runs at 700.
     */
    private float oppSpeed;
    /**
     * Place of the player's hand in the struck view of the opponent's turn. It follows lastTouchX
     * during the drop and becomes 50 at the top of the flight.
     */
    private float flyingHandX;
    /**
     * Local record of whether the aiming turn is live. reset sets it from GameScreen4.playerTurn,
     * and update clears it the moment the player's hand lands, so the landing logic runs only
     * once.
     */
    private boolean playerTurn;
    private boolean playerHit;
    private boolean playerMissed;
    private boolean flyUpDone;
    private boolean missSoundPlayed;
    private boolean playerFlyDone;
    /**
     * False while a drag is in progress. update does nothing unless it is true, so a drag freezes
     * every animation until onTouchUp sets it again.
     */
    private boolean ballReleased;
    Random random;
    /**
     * Height base for the clouds, set to 90 by reset; the back clouds add 20 to 35 to it.
     */
    private float baseY;
    /**
     * Value of touchPos.a from onTouchDown during the opponent's turn, starting at 145 after
     * reset. update aims the opponent's arm at it and slides the player's hand toward it.
     */
    private float lastTouchX;
    private boolean showBubble;
    private boolean cheerPlayed;
    private boolean oppDragLeft;
    private boolean oppDragRight;
    private boolean oppRetreating;
    /**
     * Set by onTouchUp when the release is below 450, which marks a weak slap worth 5 health and 1
     * point instead of 30 and 5.
     */
    private boolean playerNoHit;
    private boolean oppHitDone;
    private float playerElapsedSec;
    private float oppElapsedSec;
    private float retreatElapsedSec;
    /**
     * Height of a struck hand as it flies up to 800 and falls back to 100. It starts from the
     * landing height on the player's side and from 150 on the opponent's side.
     */
    private float hitHeight;
    /**
     * Starts at -60 in reset and drops by 1 on every frame the struck hand rises; draw passes it
     * to batch.a with the plain hand region.
     */
    private float dropOffset;
    /**
     * hitTargetX and hitTargetY anchor the trail image at the release point. A value of -1000 puts
     * the anchor far outside the 0 to 480 span that the other positions here use.
     */
    private float hitTargetX;
    private float hitTargetY;
    com.badlogic.gdx.graphics.g2d.TextureRegion cloudFrame;
    com.badlogic.gdx.graphics.g2d.i hitEffectFrame;
    final i touchPoint = new i();
    /**
     * A 480 by 800 camera. Translating it by half its size moves its center to (240, 400), so
     * world (0, 0) sits at the lower-left corner.
     */
    OrthographicCamera camera = new OrthographicCamera(480.0F, 800.0F);
    Preferences prefs;
    /**
     * Both switches are read only once, in the constructor, so a later change to the preferences
     * takes effect only in a new instance.
     */
    private boolean vibrateOn;
    private boolean soundEnabled;

    public com.badlogic.gdx.audio.Sound dropSound;
    public com.badlogic.gdx.audio.Sound hitSound;
    public com.badlogic.gdx.audio.Sound missSound;
    public com.badlogic.gdx.audio.Sound eeiiiSound;
    public com.badlogic.gdx.audio.Sound hotSound;
    public com.badlogic.gdx.audio.Sound kwasiaSound;
    public com.badlogic.gdx.audio.Sound stretchSound;
    public com.badlogic.gdx.audio.Sound dragFallSound;
    public com.badlogic.gdx.audio.Sound applauseSound;
    public com.badlogic.gdx.audio.Sound starSound;
    public com.badlogic.gdx.audio.Sound cashSound;
    public com.badlogic.gdx.audio.Sound hahaSound;

    private Texture items4Sheet;
    private Texture items2Sheet;
    private Texture items8Sheet;
    private Texture items5Sheet;
    private Texture items9Sheet;
    private Texture items10Sheet;
    private Texture levelLogosSheet;
    private Texture spinnersSheet;
    private Texture dadabaSheet;
    private Texture obroniSheet;
    private Texture oldSoldierSheet;

    com.badlogic.gdx.graphics.g2d.i bubbleRegion;
    com.badlogic.gdx.graphics.g2d.i missEffectRegion;
    com.badlogic.gdx.graphics.g2d.i finishRegion;
    private com.badlogic.gdx.graphics.g2d.i handRegion;
    private com.badlogic.gdx.graphics.g2d.i dragHintRegion;

    com.badlogic.gdx.graphics.g2d.i spinFrame0;
    com.badlogic.gdx.graphics.g2d.i spinFrame1;
    com.badlogic.gdx.graphics.g2d.i spinFrame2;
    com.badlogic.gdx.graphics.g2d.i spinFrame3;
    com.badlogic.gdx.graphics.g2d.i spinFrame4;
    com.badlogic.gdx.graphics.g2d.i spinFrame5;
    com.badlogic.gdx.graphics.g2d.i spinFrame6;
    com.badlogic.gdx.graphics.g2d.i spinFrame7;
    com.badlogic.gdx.graphics.g2d.i spinFrame8;

    String playerHand;
    com.badlogic.gdx.graphics.g2d.i playerRegion;
    private com.badlogic.gdx.graphics.g2d.i playerSprite;
    String oppName;
    com.badlogic.gdx.graphics.g2d.i oppPortrait;
    com.badlogic.gdx.graphics.g2d.i oppBodyRegion;
    private com.badlogic.gdx.graphics.g2d.i oppHandRegion;
    private com.badlogic.gdx.graphics.g2d.i targetHandRegion;
    com.badlogic.gdx.graphics.g2d.i oppFrontRegion;
    /**
     * Angle change per frame while the arm rises. The constructor sets 0.6 for big opponents and
     * 0.3 otherwise, and a feint raises it to 2 or 1.5; reset does not restore it.
     */
    private float pushSpeed;
    com.badlogic.gdx.graphics.g2d.i hitBubbleRegion;
    private com.badlogic.gdx.graphics.g2d.Animation spinAnimation;
    com.badlogic.gdx.graphics.g2d.i levelLogo;
    com.badlogic.gdx.graphics.g2d.i bannerRegion;
    com.badlogic.gdx.graphics.g2d.i hammerRegion;
    com.badlogic.gdx.graphics.g2d.i dotRegion;
    float screenWidth;
    float screenHeight;
    /**
     * Set for three opponent names. A big opponent's arm rises to 580 instead of 430, and its
     * angle turns toward -160 instead of -50.
     */
    private boolean bigOpponent;

    /**
     * Loads every sound and texture and picks regions from the preferences. It reads Gdx.app,
     * Gdx.audio and Gdx.graphics, so it can only run once the libGDX application is running.
     */
    public MatchScreen2() {
        camera.translate(240.0F, 400.0F);
        camera.update();
        // The same Preferences object is written later for the running score, the level-two flags
        // and the saved snapshot.
        prefs = com.badlogic.gdx.Gdx.app.getPreferences("com.melvetia.alikoto.settings.prefs");
        vibrateOn = prefs.getBoolean("vibrate", true);
        soundEnabled = prefs.getBoolean("playSound", true);
        // Every Sound and Texture created here is released only in dispose.
        dropSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/drop.ogg"));
        hitSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/hit.ogg"));
        missSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/drop.ogg"));
        eeiiiSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/eeiii.ogg"));
        hotSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/eeii_this_is_hot.ogg"));
        kwasiaSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/kwasia.ogg"));
        stretchSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/stretch.ogg"));
        dragFallSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/drag_fall.ogg"));
        applauseSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/applause.ogg"));
        starSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/star_sound.ogg"));
        cashSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/cash.ogg"));
        hahaSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/haha.ogg"));
        items4Sheet = new Texture(com.badlogic.gdx.Gdx.files.internal("data/items4.png"));
        // Linear filtering for both minification and magnification smooths the regions that draw
        // scales down by 2.2, 1.3, 1.1 and 1.7.
        items4Sheet.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        items2Sheet = new Texture(com.badlogic.gdx.Gdx.files.internal("data/items2.png"));
        items2Sheet.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        items8Sheet = new Texture(com.badlogic.gdx.Gdx.files.internal("data/items8.png"));
        items8Sheet.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        items5Sheet = new Texture(com.badlogic.gdx.Gdx.files.internal("data/items5.png"));
        items5Sheet.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        items9Sheet = new Texture(com.badlogic.gdx.Gdx.files.internal("data/items9.png"));
        items9Sheet.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        items10Sheet = new Texture(com.badlogic.gdx.Gdx.files.internal("data/items10.png"));
        items10Sheet.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        levelLogosSheet = new Texture(com.badlogic.gdx.Gdx.files.internal("data/levels_logos.png"));
        levelLogosSheet.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        spinnersSheet = new Texture(com.badlogic.gdx.Gdx.files.internal("data/spinners_hitters.png"));
        spinnersSheet.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        dadabaSheet = new Texture(com.badlogic.gdx.Gdx.files.internal("data/dadaba_items.png"));
        dadabaSheet.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        obroniSheet = new Texture(com.badlogic.gdx.Gdx.files.internal("data/nice_obroni_items.png"));
        obroniSheet.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        oldSoldierSheet = new Texture(com.badlogic.gdx.Gdx.files.internal("data/old_soldier_items.png"));
        oldSoldierSheet.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        bubbleRegion = new com.badlogic.gdx.graphics.g2d.i(items10Sheet, 915, 202, 102, 71);
        missEffectRegion = new com.badlogic.gdx.graphics.g2d.i(items9Sheet, 765, 204, 250, 131);
        finishRegion = new com.badlogic.gdx.graphics.g2d.i(items10Sheet, 724, 600, 315, 141);
        handRegion = new com.badlogic.gdx.graphics.g2d.i(items10Sheet, 350, 844, 168, 179);
        dragHintRegion = new com.badlogic.gdx.graphics.g2d.i(items4Sheet, 16, 457, 344, 114);
        spinFrame0 = new com.badlogic.gdx.graphics.g2d.i(items10Sheet, 330, 0, 104, 112);
        spinFrame1 = new com.badlogic.gdx.graphics.g2d.i(items10Sheet, 441, 0, 107, 114);
        spinFrame2 = new com.badlogic.gdx.graphics.g2d.i(items10Sheet, 559, 0, 116, 116);
        spinFrame3 = new com.badlogic.gdx.graphics.g2d.i(items10Sheet, 684, 0, 121, 118);
        spinFrame4 = new com.badlogic.gdx.graphics.g2d.i(items10Sheet, 816, 0, 129, 120);
        spinFrame5 = new com.badlogic.gdx.graphics.g2d.i(items10Sheet, 8, 115, 135, 122);
        spinFrame6 = new com.badlogic.gdx.graphics.g2d.i(items10Sheet, 160, 118, 136, 125);
        spinFrame7 = new com.badlogic.gdx.graphics.g2d.i(items10Sheet, 307, 120, 134, 126);
        spinFrame8 = new com.badlogic.gdx.graphics.g2d.i(items10Sheet, 461, 119, 133, 125);
        // The stored hand name picks the region for the player's own hand; five names are
        // recognised, and each uses the same region for playerRegion and playerSprite.
        playerHand = prefs.getString("playerOneHand", "kubolor");
        if (playerHand.equals("kubolor")) {
            playerRegion = new com.badlogic.gdx.graphics.g2d.i(items2Sheet, 365, 685, 302, 344);
            playerSprite = playerRegion;
        } else if (playerHand.equals("odeneho")) {
            playerRegion = new com.badlogic.gdx.graphics.g2d.i(obroniSheet, 320, 72, 352, 145);
            playerSprite = playerRegion;
        } else if (playerHand.equals("dadaba")) {
            playerRegion = new com.badlogic.gdx.graphics.g2d.i(dadabaSheet, 10, 5, 277, 262);
            playerSprite = playerRegion;
        } else if (playerHand.equals("opeimu")) {
            playerRegion = new com.badlogic.gdx.graphics.g2d.i(items5Sheet, 318, 12, 213, 262);
            playerSprite = playerRegion;
        } else if (playerHand.equals("oldSoldier")) {
            playerRegion = new com.badlogic.gdx.graphics.g2d.i(oldSoldierSheet, 18, 864, 306, 159);
            playerSprite = playerRegion;
        }
        // The opponent's name picks its portrait, arm, target hand and front image. For two names
        // it also loads a different laugh into hahaSound. A name not listed assigns none of these
        // regions.
        oppName = prefs.getString("oppName", "Kofi");
        if (oppName.equals("Jack")) {
            oppPortrait = new com.badlogic.gdx.graphics.g2d.i(levelLogosSheet, 934, 82, 85, 96);
            oppBodyRegion = new com.badlogic.gdx.graphics.g2d.i(oldSoldierSheet, 18, 864, 306, 159);
            oppHandRegion = new com.badlogic.gdx.graphics.g2d.i(spinnersSheet, 630, 40, 332, 379);
            targetHandRegion = new com.badlogic.gdx.graphics.g2d.i(obroniSheet, 320, 72, 352, 145);
            oppFrontRegion = new com.badlogic.gdx.graphics.g2d.i(oldSoldierSheet, 36, 314, 157, 306);
        } else if (oppName.equals("Ama")) {
            oppPortrait = new com.badlogic.gdx.graphics.g2d.i(levelLogosSheet, 935, 179, 77, 95);
            oppBodyRegion = new com.badlogic.gdx.graphics.g2d.i(dadabaSheet, 10, 5, 277, 262);
            oppHandRegion = new com.badlogic.gdx.graphics.g2d.i(spinnersSheet, 292, 122, 282, 275);
            targetHandRegion = new com.badlogic.gdx.graphics.g2d.i(dadabaSheet, 10, 5, 277, 262);
            oppFrontRegion = new com.badlogic.gdx.graphics.g2d.i(dadabaSheet, 0, 286, 288, 267);
            hahaSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/female_haha.ogg"));
        } else if (oppName.equals("Prof. Allotey")) {
            oppPortrait = new com.badlogic.gdx.graphics.g2d.i(levelLogosSheet, 936, 273, 84, 92);
            oppBodyRegion = new com.badlogic.gdx.graphics.g2d.i(items2Sheet, 365, 685, 302, 344);
            oppHandRegion = new com.badlogic.gdx.graphics.g2d.i(spinnersSheet, 3, 46, 221, 340);
            targetHandRegion = new com.badlogic.gdx.graphics.g2d.i(items2Sheet, 365, 685, 302, 344);
            oppFrontRegion = new com.badlogic.gdx.graphics.g2d.i(items2Sheet, 758, 382, 224, 293);
            bigOpponent = true;
        } else if (oppName.equals("Kobby")) {
            oppPortrait = new com.badlogic.gdx.graphics.g2d.i(levelLogosSheet, 936, 367, 85, 74);
            oppBodyRegion = new com.badlogic.gdx.graphics.g2d.i(obroniSheet, 320, 72, 352, 145);
            oppHandRegion = new com.badlogic.gdx.graphics.g2d.i(spinnersSheet, 16, 463, 255, 332);
            targetHandRegion = new com.badlogic.gdx.graphics.g2d.i(obroniSheet, 320, 72, 352, 145);
            oppFrontRegion = new com.badlogic.gdx.graphics.g2d.i(obroniSheet, 40, 283, 192, 283);
        } else if (oppName.equals("Uncle Ebo")) {
            oppPortrait = new com.badlogic.gdx.graphics.g2d.i(levelLogosSheet, 936, 441, 84, 85);
            oppBodyRegion = new com.badlogic.gdx.graphics.g2d.i(items2Sheet, 365, 685, 302, 344);
            oppHandRegion = new com.badlogic.gdx.graphics.g2d.i(spinnersSheet, 3, 46, 221, 340);
            targetHandRegion = new com.badlogic.gdx.graphics.g2d.i(items2Sheet, 365, 685, 302, 344);
            oppFrontRegion = new com.badlogic.gdx.graphics.g2d.i(items2Sheet, 758, 382, 224, 293);
            bigOpponent = true;
        } else if (oppName.equals("Kareem")) {
            oppPortrait = new com.badlogic.gdx.graphics.g2d.i(levelLogosSheet, 936, 527, 82, 85);
            oppBodyRegion = new com.badlogic.gdx.graphics.g2d.i(items5Sheet, 318, 12, 213, 262);
            oppHandRegion = new com.badlogic.gdx.graphics.g2d.i(spinnersSheet, 639, 467, 346, 320);
            targetHandRegion = new com.badlogic.gdx.graphics.g2d.i(items5Sheet, 318, 12, 213, 262);
            oppFrontRegion = new com.badlogic.gdx.graphics.g2d.i(items5Sheet, 540, 0, 250, 262);
        } else if (oppName.equals("Abena")) {
            oppBodyRegion = new com.badlogic.gdx.graphics.g2d.i(dadabaSheet, 10, 5, 277, 262);
            oppHandRegion = new com.badlogic.gdx.graphics.g2d.i(spinnersSheet, 292, 122, 282, 275);
            targetHandRegion = new com.badlogic.gdx.graphics.g2d.i(dadabaSheet, 10, 5, 277, 262);
            oppFrontRegion = new com.badlogic.gdx.graphics.g2d.i(dadabaSheet, 0, 286, 288, 267);
            hahaSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/female_haha.ogg"));
        } else if (oppName.equals("Kofi")) {
            oppPortrait = new com.badlogic.gdx.graphics.g2d.i(levelLogosSheet, 936, 694, 88, 99);
            oppBodyRegion = new com.badlogic.gdx.graphics.g2d.i(items2Sheet, 365, 685, 302, 344);
            oppHandRegion = new com.badlogic.gdx.graphics.g2d.i(spinnersSheet, 3, 46, 221, 340);
            targetHandRegion = new com.badlogic.gdx.graphics.g2d.i(items2Sheet, 365, 685, 302, 344);
            oppFrontRegion = new com.badlogic.gdx.graphics.g2d.i(items2Sheet, 758, 382, 224, 293);
            bigOpponent = true;
        } else if (oppName.equals("Shaka Zulu")) {
            oppPortrait = new com.badlogic.gdx.graphics.g2d.i(levelLogosSheet, 939, 877, 77, 91);
            oppBodyRegion = new com.badlogic.gdx.graphics.g2d.i(items5Sheet, 318, 12, 213, 262);
            oppHandRegion = new com.badlogic.gdx.graphics.g2d.i(spinnersSheet, 639, 467, 346, 320);
            targetHandRegion = new com.badlogic.gdx.graphics.g2d.i(items5Sheet, 318, 12, 213, 262);
            oppFrontRegion = new com.badlogic.gdx.graphics.g2d.i(items5Sheet, 540, 0, 250, 262);
        }
        // pushSpeed sets the arm's turning rate per frame, so a big opponent's arm turns twice as
        // fast while rising.
        if (bigOpponent) {
            pushSpeed = 0.6F;
        } else {
            pushSpeed = 0.3F;
        }
        hitBubbleRegion = new com.badlogic.gdx.graphics.g2d.i(items10Sheet, 856, 749, 161, 269);
        // Nine frames at 0.2 seconds each, played back and forth: 0 to 8, then back. draw looks
        // frames up with wobbleTime * 2, so each frame shows for 0.1 seconds of real time.
        spinAnimation = new com.badlogic.gdx.graphics.g2d.Animation(0.2F, spinFrame0, spinFrame1, spinFrame2, spinFrame3,
                spinFrame4, spinFrame5, spinFrame6, spinFrame7, spinFrame8);
        spinAnimation.setPlayMode(com.badlogic.gdx.graphics.g2d.Animation.PlayMode.LOOP_PINGPONG);
        levelLogo = new com.badlogic.gdx.graphics.g2d.i(levelLogosSheet, 465, 0, 160, 153);
        bannerRegion = new com.badlogic.gdx.graphics.g2d.i(items10Sheet, 190, 485, 480, 106);
        hammerRegion = new com.badlogic.gdx.graphics.g2d.i(items10Sheet, 729, 749, 102, 208);
        dotRegion = new com.badlogic.gdx.graphics.g2d.i(items10Sheet, 684, 989, 30, 33);
        screenWidth = com.badlogic.gdx.Gdx.graphics.getWidth();
        screenHeight = com.badlogic.gdx.Gdx.graphics.getHeight();
        // Clearing both level-two completion flags here means each new instance starts the two
        // sides' finish check from nothing.
        prefs.putBoolean("oppCompleteLevelTwo", false);
        prefs.putBoolean("playerCompleteLevelTwo", false);
        prefs.flush();
    }

    // moves the cloud puffs outwards from the impact point
    private void updateSparks(float delta) {
        // Speeds grow with the index, so the outer puffs move away faster. At 1/60 s per frame,
        // sparkX4 moves about 3.3 units while sparkX0 moves about 1.7. Each puff stops once it
        // passes its own bound: -150 to -240 on one side, 490 to 580 on the other. This makes them
        // spread out instead of stacking.
        if (effectsActive) {

            // wobbleTime advances only while clouds are active, and reset leaves it alone, so the
            // cloud animation picks up where it stopped.
            wobbleTime += delta;

            if (sparkX0 > -150) {
                sparkX0 -= 100 * delta;
            }

            if (sparkX1 > -150) {
                sparkX1 -= 120 * delta;
            }

            if (sparkX2 > -180) {
                sparkX2 -= 160 * delta;
            }

            if (sparkX3 > -210) {
                sparkX3 -= 180 * delta;
            }

            if (sparkX4 > -240) {
                sparkX4 -= 200 * delta;
            }

            if (sparkX5 < 490) {
                sparkX5 += 100 * delta;
            }

            if (sparkX6 < 520) {
                sparkX6 += 140 * delta;
            }

            if (sparkX7 < 550) {
                sparkX7 += 180 * delta;
            }

            if (sparkX8 < 580) {
                sparkX8 += 200 * delta;
            }
        }
    }

    /**
     * Picks one of three voice clips with equal chance. random must already exist, and only reset
     * creates it.
     */
    private void playRandomCheer() {
        int rand = random.nextInt(3);

        switch (rand) {
            case 0:
                playSound(eeiiiSound);
                break;
            case 1:
                playSound(hotSound);
                break;
            case 2:
                playSound(kwasiaSound);
                break;
        }
    }

    /**
     * Releases all eleven textures and the twelve sound fields. A single try wraps them all, so a
     * failure skips the releases after it and is only printed.
     */
    public void dispose() {
        try {
            dadabaSheet.dispose();
            spinnersSheet.dispose();
            items2Sheet.dispose();
            items4Sheet.dispose();
            items5Sheet.dispose();
            items8Sheet.dispose();
            items9Sheet.dispose();
            items10Sheet.dispose();
            obroniSheet.dispose();
            oldSoldierSheet.dispose();
            levelLogosSheet.dispose();

            hitSound.dispose();
            dragFallSound.dispose();
            dropSound.dispose();
            missSound.dispose();
            eeiiiSound.dispose();
            hotSound.dispose();
            kwasiaSound.dispose();
            stretchSound.dispose();
            applauseSound.dispose();
            starSound.dispose();
            cashSound.dispose();
            hahaSound.dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Advances one frame by delta seconds and is meant to run every frame after reset. Positions
     * move by speed times delta, but effectAlpha, strikeAlpha, oppAngle and dropOffset change by a
     * fixed step per frame, so their timing follows the frame rate. listener is used only to
     * vibrate when the opponent lands a hit.
     */
    public void update(float delta, GameListener listener) {

        // Nothing moves while a drag is in progress: onTouchDragged clears ballReleased and
        // onTouchUp sets it again.
        if (ballReleased) {

            if (playerTurn) {

                // The hand moves 700 units per second toward the other side. A release left of 240
                // travels 225 to the right, and one right of 240 travels 195 to the left. A
                // release at 100 ends at 325, and one at 400 ends at 205. A release at exactly 240
                // takes neither branch and falls straight down.
                if (playerHitting) {
                    if (releaseX < 240) {
                        if (!playerFlyDone) {
                            if (handX < releaseX + 225) {
                                handX += 700 * delta;
                            } else {
                                handX = releaseX + 225;
                                playerFlyDone = true;
                            }
                        }
                    } else if (releaseX > 240 && !playerFlyDone) {
                        if (handX > releaseX - 195) {
                            handX -= 700 * delta;
                        } else {
                            handX = releaseX - 195;
                            playerFlyDone = true;
                        }
                    }
                }

                // The hand falls at 1700 per second to its rest height of 150. From a release at
                // 450 that takes about 0.18 seconds, which is the only time a moving target has to
                // dodge.
                if (handY > 150) {
                    handY -= 1700 * delta;
                    // A moving target slides at 2000 per second toward 300 or 20, so during a 0.18
                    // second fall it could cover 360 units, more than the whole span between the
                    // stops.
                    if (movingOpponent && !hitDone) {
                        if (movingRight) {
                            if (hitX < 300) {
                                hitX += 2000 * delta;
                            } else {
                                hitX = 300;
                                hitDone = true;
                            }
                        } else {
                            if (hitX > 20) {
                                hitX -= 2000 * delta;
                            } else {
                                hitX = 20;
                                hitDone = true;
                            }
                        }
                    }
                } else {
                    // While the hand rests, each frame copies handX into dragX and sets dragY to
                    // 150. The grab zone in onTouchDragged therefore follows the hand, and the
                    // next drag starts fresh.
                    handY = 150;
                    dragStarted = false;
                    dragY = 150;
                    dragX = handX;

                    // Only releases at 300 or above get here as a slap. A lower release just drops
                    // the hand back, and the player may drag again.
                    if (playerHitting) {
                        effectAlpha = 1;
                        // All nine puffs start at the landing point and spread out from there as
                        // updateSparks runs.
                        sparkX0 = handX;
                        sparkX1 = sparkX0;
                        sparkX2 = sparkX0;
                        sparkX3 = sparkX0;
                        sparkX4 = sparkX0;
                        sparkX5 = sparkX0;
                        sparkX6 = sparkX0;
                        sparkX7 = sparkX0;
                        sparkX8 = sparkX0;
                        hitDone = true;
                        effectsActive = true;
                        showBubble = true;
                        // Clearing the local turn flag keeps this landing branch from running
                        // again on later frames and stops draw from showing the hand that can be
                        // dragged.
                        playerTurn = false;
                        // the hand landed on the opponent's hand
                        if (handX >= hitX + 20
                                && handX <= hitX + targetHandRegion.d()
                                / 2.2f - 15) {
                            // Reached when the landing handX fell inside the window, from hitX +
                            // 20 up to hitX plus d()/2.2 minus 15. The 2.2 is the same divisor
                            // draw applies to this target's d().
                            playerHit = true;
                            playSound(hitSound);

                            // A full slap, released at 450 or higher, costs the opponent 30 health
                            // and earns 5 points. The weak slap in the else branch costs 5 and
                            // earns 1.
                            if (!playerNoHit) {

                                playRandomCheer();

                                // One of three hit images from items9Sheet is chosen with equal
                                // chance for the bubble that rises after the hit.
                                switch (random.nextInt(3)) {
                                    case 0:
                                        hitEffectFrame = new com.badlogic.gdx.graphics.g2d.i(
                                                items9Sheet,
                                                752,
                                                774,
                                                277,
                                                131);
                                        break;
                                    case 1:
                                        hitEffectFrame = new com.badlogic.gdx.graphics.g2d.i(
                                                items9Sheet,
                                                2,
                                                749,
                                                263,
                                                131);
                                        break;
                                    case 2:
                                        hitEffectFrame = new com.badlogic.gdx.graphics.g2d.i(
                                                items9Sheet,
                                                745,
                                                625,
                                                299,
                                                145);
                                        break;
                                }
                                // Health is reduced only while it is positive, then floored at 0.
                                // From 20, a full slap gives -10, which becomes 0.
                                if (GameScreen4.oppHealth > 0) {
                                    GameScreen4.oppHealth -= 30;
                                }

                                if (GameScreen4.oppHealth < 0) {
                                    GameScreen4.oppHealth = 0;
                                }
                                // The stored score grows by the 5 just earned. With 100 stored,
                                // two hits make the stored value read 105, then 110.
                                GameScreen4.playerScore += 5;

                                // update score
                                prefs.putInteger(
                                        "score",
                                        prefs.getInteger("score",
                                                0)
                                                + 5).flush();
                                // The landing height becomes the starting height of the struck
                                // hand's upward flight.
                                hitHeight = handY;

                            } else {

                                // A weak slap always uses the same items10Sheet image for its
                                // bubble and plays no cheer.
                                if (GameScreen4.oppHealth > 0) {
                                    GameScreen4.oppHealth -= 5;
                                }

                                if (GameScreen4.oppHealth < 0) {
                                    GameScreen4.oppHealth = 0;
                                }

                                GameScreen4.playerScore += 1;

                                prefs.putInteger(
                                        "score",
                                        prefs.getInteger("score",
                                                0)
                                                + 1).flush();

                                hitHeight = handY;

                                hitEffectFrame = new com.badlogic.gdx.graphics.g2d.i(
                                        items10Sheet,
                                        481,
                                        626,
                                        232,
                                        133);

                                // playerNoHit is cleared here, but reset and onTouchUp set it
                                // again before the next slap is judged.
                                playerNoHit = false;
                            }

                        } else {

                            // A miss plays the drop sound and a laugh at 0.3 volume, then the miss
                            // timeline below takes over.
                            playSound(missSound);
                            playSoundWithVolume(
                                    hahaSound,
                                    0.3f);

                            playerMissed = true;
                        }
                    }
                }
            }

            // This runs only before the hand lands, because landing clears playerTurn; any step
            // past 1 is clamped back.
            if (playerTurn) {
                if (handAlpha < 1) {
                    handAlpha += 0.5f * delta;
                }

                if (handAlpha > 1) {
                    handAlpha = 1;
                }
            }

            // After a hit, the bubble value climbs from 400 to 500 at 600 per second, about 0.17
            // seconds. After that, a two-second wait starts.
            if (playerHit) {
                if (resultProgress < 500) {
                    resultProgress += 600 * delta;
                } else {
                    resultProgress = 500;

                    if (playerTimerStart == 0) {
                        playerTimerStart = TimeUtils.millis();
                    }

                    playerElapsedSec = (float) (TimeUtils.millis()
                        - playerTimerStart) / 1000;

                    // The window check and the end check both pass on the first frame past two
                    // seconds, so the star sound and the hidden bubble come right as the turn
                    // ends.
                    if (playerElapsedSec >= 2
                            && playerElapsedSec < 3) {
                        if (!cheerPlayed) {
                            playSound(starSound);
                            cheerPlayed = true;
                        }
                        showBubble = false;
                    }
                    // Clearing playerHit ends this branch on later frames. If the opponent has no
                    // health left the player wins; otherwise the level-two check below runs.
                    if (playerElapsedSec >= 2) {

                        playerTimerStart = 0;
                        playerHit = false;
                        playerHitting = false;
                        playerFlyDone = false;
                        effectsActive = false;

                        if (GameScreen4.oppHealth <= 0) {

                            GameScreen4.playerWon = true; // show win/ lose
                            // screen
                            playSound(applauseSound);

                        } else {
                            // Marks the player's level-two turn as finished. If the opponent's
                            // flag is already set, both flags are cleared, isPlayerStartLevelTwo
                            // is stored as false, scores and health are saved and
                            // GameScreen4.quitting is raised. Otherwise play goes on and
                            // GameScreen4.playerTurn flips.
                            prefs.putBoolean("playerCompleteLevelTwo", true).flush();

                            if (prefs.getBoolean("oppCompleteLevelTwo")) {

                                prefs.putBoolean("oppCompleteLevelTwo", false);
                                prefs.putBoolean("playerCompleteLevelTwo", false);
                                prefs.putBoolean("isPlayerStartLevelTwo",
                                    false);

                                prefs.putInteger("currentPlayerScore",
                                    GameScreen4.playerScore);
                                prefs.putInteger("currentOppScore",
                                    GameScreen4.oppScore);

                                prefs.putFloat("currentPlayerHealth",
                                    GameScreen4.playerHealth);
                                prefs.putFloat("currentOppHealth",
                                    GameScreen4.oppHealth);
                                prefs.flush();

                                GameScreen4.quitting = true;

                            } else {
                                GameScreen4.playing = true;
                                GameScreen4.playerTurn =
                                    !GameScreen4.playerTurn; // change
                                // turn
                            }
                        }
                    }
                }

                // the struck hand flies up and falls back down
                if (!flyUpDone) {
                    // The struck hand climbs at 500 per second, so from 150 it reaches 800 in 1.3
                    // seconds. dropOffset falls by one each frame in that time, about 78 at 60
                    // frames per second, taking it from -60 to near -138.
                    if (hitHeight < 800) {
                        dropOffset -= 1;

                        hitHeight += 500 * delta;
                    } else {

                        // At the top, handX moves to 270, and the hand then falls at 1800 per
                        // second to 100, which takes about 0.39 seconds.
                        handX = 270;
                        hitHeight = 800;
                        flyUpDone = true;
                    }
                } else {

                    if (hitHeight > 100) {
                        hitHeight -= 1800 * delta;
                    } else {
                        hitHeight = 100;

                        // The landing sound plays once, because only reset clears missSoundPlayed.
                        if (!missSoundPlayed) {

                            playSound(missSound);
                            missSoundPlayed = true;
                        }

                        // strikeAlpha fades by 0.005 per frame, so from 1 it takes 200 frames,
                        // about 3.3 seconds at 60 frames per second.
                        if (strikeAlpha > 0) {
                            strikeAlpha -= 0.005f;
                        }
                        if (strikeAlpha < 0) {
                            strikeAlpha = 0;
                        }
                    }
                }

            } else if (playerMissed) {
                // A miss raises its bubble faster, at 1600 per second. It then waits just over two
                // seconds before putting the hand back at 150 and handing the turn over.
                if (resultProgress < 500) {
                    resultProgress += 1600 * delta;

                } else {

                    resultProgress = 500;

                    if (playerTimerStart == 0) {
                        playerTimerStart = TimeUtils.millis();
                    }

                    playerElapsedSec = (float) (TimeUtils.millis()
                        - playerTimerStart) / 1000;

                    if (playerElapsedSec > 2) {

                        showBubble = false;
                        playerTimerStart = 0;
                        playerMissed = false;
                        // The local flags go back to a ready hand at 150 while
                        // GameScreen4.playerTurn flips; reset reads that flag to pick the next
                        // side.
                        playerTurn = true;
                        playerHitting = false;
                        playerFlyDone = false;
                        effectsActive = false;
                        dragY = 150;
                        handY = 150;
                        // Moving the trail anchor back to -1000 matches the value reset uses
                        // before any release.
                        hitTargetX = -1000;
                        hitTargetY = -1000;
                        GameScreen4.playing = true;
                        GameScreen4.playerTurn = !GameScreen4.playerTurn; // change
                        // turn
                    }
                }
            }

            // the player's hand slides away from the touched side
            if (oppTurnActive && oppHitThisTurn) {
                // A touch on the left half sets oppDragRight, and oppX falls to lastTouchX - 5. A
                // touch on the right half sets oppDragLeft, and oppX rises to lastTouchX - 20.
                // Both move at 2500 per second. If oppX is already past the target, the else
                // branch snaps it there: oppX 145 with a touch at 200 jumps to 195.
                if (oppDragRight) {

                    if (oppX > lastTouchX - 5) {
                        oppX -= 2500 * delta;
                    } else {
                        oppX = lastTouchX - 5;
                    }

                } else if (oppDragLeft) {

                    if (oppX < lastTouchX - 20) {
                        oppX += 2500 * delta;
                    } else {
                        oppX = lastTouchX - 20;
                    }
                }

                // lastTouchX is clamped to -5..350 only after this frame's move, so the first
                // frame after a far touch uses the raw value.
                if (lastTouchX < -5) {
                    lastTouchX = -5;
                }
                if (lastTouchX > 350) {
                    lastTouchX = 350;
                }
            }

            if (oppTurnActive) {

                // Rise phase: oppHitFlag is cleared every frame until the arm starts its drop.
                if (!oppDropping) {

                    oppHitFlag = false;

                    // opponent's hand swings up
                    if (bigOpponent && oppY < 580 || !bigOpponent && oppY < 430) {
                        oppY += oppSpeed * delta;

                        if (!bigOpponent) {
                            if (oppAngle < -50) {
                                oppAngle += pushSpeed;
                            }
                        } else {
                            if (oppAngle > -160) {
                                oppAngle -= pushSpeed;
                            }
                        }

                    } else {

                        // At the top the arm turns to drop. If the player never touched, a coin
                        // flip chooses a feint; after a touch the strike always follows.
                        oppDropping = true;

                        if (!oppHitThisTurn) {

                           if (random.nextInt(2) == 0) {

                               oppRetreating = true;
                           } else {

                               oppAtBottom = false;
                           }

                        } else {
                            oppAtBottom = false;
                        }

                        // The aim comes from lastTouchX. oppLungeX is floored at 170 for
                        // placement, but oppAimX keeps the raw value for the hit test.
                        oppLungeX = lastTouchX;
                        oppAimX = oppLungeX;

                        if (oppLungeX < 170) {
                            oppLungeX = 170;
                        }

                        // The drop runs at 700 per second, so going from 430 down to 140 takes
                        // about 0.41 seconds.
                        oppSpeed = 700;
                    }

                } else if (oppRetreating) {
                    // feint: the opponent pulls back without striking
                    if (oppY > 250) {
                        oppY -= oppSpeed * delta;
                        if (!bigOpponent) {
                            if (oppAngle > -90) {
                                oppAngle -= 2;
                            }
                        } else {
                            if (oppAngle < -40) {
                                oppAngle += 3;
                            }
                        }
                    } else {
                        // A feint stops at 250 and holds for one second. Then it resets the angle
                        // to -90, raises pushSpeed and clears oppDropping, so the arm rises again.
                        // oppSpeed is still 700, so the second rise from 250 to 430 takes about a
                        // quarter second.
                        oppY = 250;
                        if (retreatTimerStart == 0) {
                            retreatTimerStart = TimeUtils.millis();
                        }

                        retreatElapsedSec = (float) (TimeUtils.millis()
                            - retreatTimerStart) / 1000;
                        if (retreatElapsedSec >= 1) {

                            retreatTimerStart = 0;
                            retreatElapsedSec = 0;
                            oppAngle = -90;
                            if (bigOpponent) {
                                pushSpeed = 2;
                            } else {

                                pushSpeed = 1.5f;
                            }
                            oppDropping = false;

                            oppRetreating = false;

                            playSoundWithVolume(hahaSound, 0.3f);
                        }
                    }

                } else if (!oppAtBottom) {

                    // Strike: while oppY passes from 330 down to 230, the aim and flyingHandX keep
                    // following lastTouchX, so a touch that arrives during this stretch is still
                    // followed.
                    if (oppY > 140) {
                        oppY -= oppSpeed * delta;

                        if (oppY >= 230 && oppY <= 330) {
                            oppLungeX = lastTouchX;

                            flyingHandX = lastTouchX;

                            oppAimX = oppLungeX;

                            if (oppLungeX < 170) {
                                oppLungeX = 170;
                            }
                        }

                        if (!bigOpponent) {
                            if (oppAngle > -150) {
                                oppAngle -= 1.5f;
                            }
                        } else {
                            if (oppAngle < -100) {
                                oppAngle += 1;
                            }
                        }
                    } else {
                        // The arm stops at 140, oppAtBottom ends the strike branch, and the clouds
                        // start at the player's hand position.
                        oppY = 140;
                        oppAtBottom = true;

                        sparkX0 = oppX;
                        sparkX1 = sparkX0;
                        sparkX2 = sparkX0;
                        sparkX3 = sparkX0;
                        sparkX4 = sparkX0;
                        sparkX5 = sparkX0;
                        sparkX6 = sparkX0;
                        sparkX7 = sparkX0;
                        sparkX8 = sparkX0;
                        effectsActive = true;

                        // the opponent struck the player's hand
                        if (oppAimX >= oppX
                            && oppAimX <= oppX
                            + playerSprite.d()
                            / 2.2f) {

                            // A hit means oppAimX lies from oppX to oppX plus
                            // playerSprite.d()/2.2. For example, a touch at 300 on the right half
                            // settles oppX at 280 and aims at 300, which is inside whenever that
                            // added span exceeds 20.
                            playSound(hitSound);

                            playRandomCheer();

                            // The device vibrates only if the preference was on when this instance
                            // was built.
                            if (vibrateOn)
                                listener.vibrate();

                            // oppHitFlag switches draw to the struck-hand view and drives the
                            // fly-up below; oppHitDone starts the result timeline.
                            oppHitFlag = true;

                            oppHitDone = true;

                            if (GameScreen4.playerHealth < 0) {

                                GameScreen4.playerHealth += 30;
                            }

                            if (GameScreen4.playerHealth > 0) {

                                GameScreen4.playerHealth = 0;
                            }

                            // The opponent's 5 points go only to GameScreen4.oppScore; the stored
                            // score in the preferences is left alone.
                            GameScreen4.oppScore += 5;

                            oppHitThisTurn = true;

                            // The same three hit images as on the player's side are chosen with
                            // equal chance.
                            switch (random.nextInt(3)) {
                                case 0:
                                    hitEffectFrame = new com.badlogic.gdx.graphics.g2d.i(
                                        items9Sheet,
                                        752,
                                        774,
                                        277,
                                        131);
                                    break;
                                case 1:
                                    hitEffectFrame = new com.badlogic.gdx.graphics.g2d.i(
                                        items9Sheet,
                                        2,
                                        749,
                                        263,
                                        131);
                                    break;
                                case 2:
                                    hitEffectFrame = new com.badlogic.gdx.graphics.g2d.i(
                                        items9Sheet,
                                        745,
                                        625,
                                        299,
                                        145);
                                    break;
                            }

                        } else {

                            // On a miss, the arm drops further to 40, and the player earns 2
                            // points both in GameScreen4 and in the stored score.
                            oppY = 40;
                            playSound(missSound);
                            oppMissed = true;

                            GameScreen4.playerScore += 2;

                            prefs.putInteger(
                                "score",
                                prefs.getInteger("score",
                                    0)
                                    + 2).flush();
                        }
                    }
                }

                // The player's struck hand follows the same rise and fall as on the player's side,
                // but at the top it moves to flyingHandX 50, and the clouds end when it lands.
                if (oppHitFlag) {
                    if (!flyUpDone) {
                        if (hitHeight < 800) {
                            dropOffset -= 1;

                            hitHeight += 500 * delta;
                        } else {

                            flyingHandX = 50;
                            hitHeight = 800;
                            flyUpDone = true;
                        }
                    } else {

                        if (hitHeight > 100) {
                            hitHeight -= 1800 * delta;
                        } else {
                            hitHeight = 100;
                            effectsActive = false;

                            if (!missSoundPlayed) {

                                playSound(missSound);
                                missSoundPlayed = true;
                            }

                            if (strikeAlpha > 0) {
                                strikeAlpha -= 0.005f;
                            }
                            if (strikeAlpha < 0) {
                                strikeAlpha = 0;
                            }
                        }
                    }
                }
            }

            // Hit result: the bubble value climbs to 500, then two seconds pass before the outcome
            // is applied.
            if (oppHitDone) {

                if (resultProgress < 500) {
                    resultProgress += 600 * delta;
                } else {
                    resultProgress = 500;

                    if (oppTimerStart == 0) {
                        oppTimerStart = TimeUtils.millis();
                    }
                    oppElapsedSec = (float) (TimeUtils.millis()
                        - oppTimerStart) / 1000;

                    if (oppElapsedSec >= 2) {

                        oppTimerStart = 0;
                        oppElapsedSec = 0;

                        if (GameScreen4.playerHealth >= 0) {

                            GameScreen4.playerLost = true;

                        } else {

                            // The opponent side records its level-two finish. If the player's flag
                            // was already set, both flags are cleared, isPlayerStartLevelTwo is
                            // stored as true, the snapshot is saved and GameScreen4.quitting is
                            // raised. Otherwise the turn flips.
                            prefs.putBoolean("oppCompleteLevelTwo", true).flush();

                            if (prefs.getBoolean("playerCompleteLevelTwo")) {

                                prefs.putBoolean("playerCompleteLevelTwo", false);
                                prefs.putBoolean("oppCompleteLevelTwo", false);
                                prefs.putBoolean("isPlayerStartLevelTwo",
                                    true);

                                prefs.putInteger("currentPlayerScore",
                                    GameScreen4.playerScore);
                                prefs.putInteger("currentOppScore",
                                    GameScreen4.oppScore);

                                prefs.putFloat("currentPlayerHealth",
                                    GameScreen4.playerHealth);
                                prefs.putFloat("currentOppHealth",
                                    GameScreen4.oppHealth);
                                prefs.flush();

                                GameScreen4.quitting = true;

                            } else {

                                GameScreen4.playing = true;
                                // change
                                // turn
                                GameScreen4.playerTurn = !GameScreen4.playerTurn;
                            }
                        }
                    }
                }

            } else if (oppMissed) {

                // Miss result: the star sound plays once the bubble reaches 500, and after two
                // more seconds the opponent's turn closes. This is the only place besides reset
                // that clears oppTurnActive.
                if (resultProgress < 500) {
                    resultProgress += 600 * delta;

                } else {

                    if (!cheerPlayed) {
                        playSound(starSound);
                        cheerPlayed = true;
                    }

                    if (oppTimerStart == 0) {
                        oppTimerStart = TimeUtils.millis();
                    }
                    oppElapsedSec = (float) (TimeUtils.millis()
                        - oppTimerStart) / 1000;

                    if (oppElapsedSec >= 2) {

                        // end opp turn
                        oppMissed = false;
                        oppTurnActive = false;
                        resultProgress = 500;
                        oppTimerStart = 0;
                        oppElapsedSec = 0;
                        effectsActive = false;
                        GameScreen4.playing = true;
                        GameScreen4.playerTurn = !GameScreen4.playerTurn; // change
                        // turn
                    }
                }
            }

            // effectAlpha fades by 0.011 per frame, about 91 frames from 1, and only while a
            // player hit or miss is showing.
            if (playerHit || playerMissed) {
                if (effectAlpha > 0) {
                    effectAlpha -= 0.011f;
                }

                if (effectAlpha < 0) {
                    effectAlpha = 0;
                }
            }

            // Clouds move every frame while update runs, for either side's impact.
            updateSparks(delta);
        }
    }

    /**
     * Plays at full volume unless sound was off when this instance was built.
     */
    private void playSound(com.badlogic.gdx.audio.Sound sound) {
        if (soundEnabled) {
            sound.play(1.0f);
        }
    }

    /**
     * Same as playSound but with a chosen volume; the calls here use 0.3 for the laugh and the
     * drag-fall sound.
     */
    private void playSoundWithVolume(com.badlogic.gdx.audio.Sound sound, float volume) {
        if (soundEnabled) {
            sound.play(volume);
        }
    }

    /**
     * Draws the player's side only while GameScreen4.playerTurn is set, then the opponent's turn,
     * then the clouds. Later draws cover earlier ones.
     */
    public void draw(com.badlogic.gdx.graphics.g2d.g batch) {

        // The aiming view needs both the GameScreen4 flag and the local playerTurn; the result
        // view below needs only the GameScreen4 flag.
        if (GameScreen4.playerTurn) {

            if (playerTurn) {
                // The target's d() and e() are divided by 2.2, the same divisor the hit test in
                // update applies to d().
                batch.a(targetHandRegion, hitX, 90,
                    targetHandRegion.d() / 2.2f,
                    targetHandRegion.e() / 2.2f);

                if (ballReleased) {

                    // The current color is saved and passed back with handAlpha as its fourth
                    // value, then with 1, so only the calls in between use the faded alpha.
                    savedColor = batch.e();
                    batch.a(savedColor.r,
                        savedColor.g, savedColor.b,
                        handAlpha);

                    // left-side throws use the mirrored region
                    if (releaseX < 240) {
                        // The trail call gets handY - hitTargetY as its fifth value, which shrinks
                        // as the hand falls toward 150.
                        batch.a(items10Sheet, hitTargetX,
                            hitTargetY, 130,
                            handY - hitTargetY, 856, 749, 161, 269, true,
                            false);

                        // 112 and 119.333336 are two thirds of the 168 and 179 passed with them,
                        // and the -70 offsets are applied to both handX and handY.
                        batch.a(items10Sheet, handX - 70, handY - 70,
                            112, 119.333336f, 350, 844, 168,
                            179, true, false);
                    } else {
                        batch.a(hitBubbleRegion, hitTargetX - 200,
                            hitTargetY, 130,
                            handY - hitTargetY);

                        batch.a(handRegion, handX - 70, handY - 70, 112,
                            119.333336f);
                    }
                    batch.a(savedColor.r,
                        savedColor.g, savedColor.b,
                        1);
                } else {
                    // Before release the hand follows dragX and dragY, and a position left of 240
                    // picks the mirrored call.
                    if (dragX < 240) {
                        batch.a(items10Sheet, dragX - 70, dragY - 70,
                            112, 119.333336f, 350, 844, 168,
                            179, true, false);
                    } else {
                        batch.a(handRegion, dragX - 70, dragY - 70, 112,
                            119.333336f);
                    }
                }
            }

            // The result view fades the trail with effectAlpha and keeps the release-side choice
            // from releaseX.
            if (playerHit || playerMissed) {

                savedColor = batch.e();
                batch.a(savedColor.r, savedColor.g,
                    savedColor.b, effectAlpha);

                if (releaseX < 240) {
                    batch.a(items10Sheet, hitTargetX,
                        hitTargetY, 130,
                        handY - hitTargetY, 856, 749, 161, 269, true,
                        false);
                } else {
                    batch.a(hitBubbleRegion, hitTargetX - 200,
                        hitTargetY, 130,
                        handY - hitTargetY);
                }

                batch.a(savedColor.r, savedColor.g,
                    savedColor.b, 1);

                batch.a(targetHandRegion, hitX, 90,
                    targetHandRegion.d() / 2.2f,
                    targetHandRegion.e() / 2.2f);
                // draw hit body
                if (playerHit) {

                    // The struck hand follows handX and hitHeight from update. On the right-side
                    // path, dropOffset is one of the values passed.
                    if (releaseX < 240) {
                        batch.a(items10Sheet, handX - 70, hitHeight,
                            112, 119.333336f, 350, 844, 168,
                            179, true, false);
                    } else {
                        batch.a(handRegion, handX - 70, hitHeight, 84,
                            89.5f, 119.333336f,
                            112, 1, 1, dropOffset, false);
                    }

                    // While strikeAlpha is above 0, five copies of dragHintRegion are placed
                    // around hitX at that alpha, so they fade as update lowers it.
                    if (strikeAlpha > 0) {
                        savedColor = batch.e();
                        batch.a(savedColor.r,
                            savedColor.g, savedColor.b,
                            strikeAlpha);
                        batch.a(dragHintRegion, 30 + hitX, 121, 172,
                            57);
                        batch.a(dragHintRegion, 220 + hitX, 100,
                            98.28571f, 32.57143f);
                        batch.a(dragHintRegion, hitX - 100, 100,
                            98.28571f, 32.57143f);
                        batch.a(dragHintRegion, 280 + hitX, 200,
                            98.28571f, 32.57143f);
                        batch.a(dragHintRegion, hitX - 160, 200,
                            98.28571f, 32.57143f);
                        batch.a(savedColor.r,
                            savedColor.g, savedColor.b,
                            1);
                    }

                    // The hit bubble takes resultProgress as its second value, so it climbs from
                    // 400 to 500, and both of its sizes are divided by 1.3.
                    if (showBubble) {
                        batch.a(
                            hitEffectFrame,
                            140,
                            resultProgress,
                            hitEffectFrame.d()
                                / 1.3f, hitEffectFrame.e()
                                / 1.3f);
                    }
                } else if (playerMissed) {

                    if (releaseX < 240) {
                        batch.a(items10Sheet, handX - 70, handY - 70,
                            112, 119.333336f, 350, 844, 168,
                            179, true, false);
                    } else {
                        batch.a(handRegion, handX - 70, handY - 70, 112,
                            119.333336f);
                    }

                    // 192.3077 and 100.76923 are 250 and 131, the numbers missEffectRegion was
                    // built with, each divided by 1.3 as for the hit bubble.
                    if (showBubble) {
                        batch.a(missEffectRegion, 140, resultProgress,
                            192.3077f, 100.76923f);
                    }
                }
            }
        }

        // The opponent view depends only on oppTurnActive, which only the miss path and reset
        // clear.
        if (oppTurnActive) {

            // The player's own hand sits at oppX, with d() and e() divided by 2.2, the same
            // divisor the opponent's hit test uses.
            batch.a(playerSprite, oppX, 90,
                playerSprite.d() / 2.2f,
                playerSprite.e() / 2.2f);

            // The struck view replaces the swinging arm with the front image and the flying hand
            // at flyingHandX and hitHeight.
            if (oppHitFlag) {

                if (strikeAlpha > 0) {
                    savedColor = batch.e();
                    batch.a(savedColor.r,
                        savedColor.g, savedColor.b,
                        strikeAlpha);
                    batch.a(dragHintRegion, 30 + oppX, 121, 172,
                        57);
                    batch.a(dragHintRegion, 220 + oppX, 100,
                        98.28571f, 32.57143f);
                    batch.a(dragHintRegion, oppX - 100, 100,
                        98.28571f, 32.57143f);
                    batch.a(dragHintRegion, 280 + oppX, 200,
                        98.28571f, 32.57143f);
                    batch.a(dragHintRegion, oppX - 160, 200,
                        98.28571f, 32.57143f);
                    batch.a(savedColor.r,
                        savedColor.g, savedColor.b,
                        1);
                }

                batch.a(oppFrontRegion, oppLungeX - 150,
                    280,
                    oppFrontRegion.d() / 2,
                    oppFrontRegion.e() / 2);
                // 98.823524 and 105.29411 are 168 and 179 divided by 1.7.
                batch.a(handRegion, flyingHandX, hitHeight, 98.823524f,
                    105.29411f);

            } else {

                // Above 220 the arm region is used with oppAngle; lower down the call switches to
                // the hand region plus the front image.
                if (oppY > 220) {

                    batch.a(oppHandRegion, oppLungeX - 150,
                        100 + oppY,
                        oppHandRegion.d() / 2f, 0,
                        oppHandRegion.e() / 2f, oppHandRegion.d() / 2f,
                        1, 1, oppAngle, false);

                } else {
                    batch.a(handRegion, oppLungeX - 30, 100 + oppY,
                        112, 0, 105.29411f, 98.823524f, 1,
                        1, oppAngle, false);

                    batch.a(oppFrontRegion, oppLungeX - 150,
                        280,
                        oppFrontRegion.d() / 2,
                        oppFrontRegion.e() / 2);
                }
            }

            // Both result cases show the front image at oppLungeX, and the miss and hit bubbles
            // rise with resultProgress.
            if (oppHitDone || oppMissed) {

                batch.a(oppFrontRegion, oppLungeX - 150,
                    280,
                    oppFrontRegion.d() / 2,
                    oppFrontRegion.e() / 2);

                if (oppMissed) {

                    // 225 and 100.71429 are 315 and 141, the numbers finishRegion was built with,
                    // divided by 1.4.
                    batch.a(finishRegion, 140,
                        resultProgress, 225,
                        100.71429f);

                } else if (oppHitDone) {

                    batch.a(
                        hitEffectFrame,
                        140,
                        resultProgress,
                        hitEffectFrame.d()
                            / 1.3f,
                        hitEffectFrame.e()
                            / 1.3f);
                }
            }
        }

        // *** draw clouds----------***//

        if (effectsActive) {
            // Two front clouds at alpha 0.65 sit at sparkX0 and 42 below it. Eight back clouds at
            // 0.35 follow sparkX1 to sparkX8, raised 20, 25, 30 and 35 above baseY in two matching
            // sets.
            savedColor = batch.e();
            batch.a(savedColor.r, savedColor.g,
                savedColor.b, 0.65f);
            // The frame is looked up at twice wobbleTime, and the looping flag repeats the
            // back-and-forth cycle.
            cloudFrame = spinAnimation
                .getKeyFrame(wobbleTime * 2f, true);
            batch.a(cloudFrame, sparkX0, baseY, cloudFrame.d() / 1.1f,
                cloudFrame.e() / 1.1f);

            batch.a(cloudFrame, sparkX0 - 42, baseY, cloudFrame.d() / 1.1f,
                cloudFrame.e() / 1.1f);

            batch.a(savedColor.r, savedColor.g,
                savedColor.b, 0.35f);
            batch.a(cloudFrame, sparkX1, 20 + baseY, cloudFrame.d(), cloudFrame.e());
            batch.a(cloudFrame, sparkX2, 25 + baseY, cloudFrame.d(), cloudFrame.e());
            batch.a(cloudFrame, sparkX3, 30 + baseY, cloudFrame.d(), cloudFrame.e());
            batch.a(cloudFrame, sparkX4, 35 + baseY, cloudFrame.d(), cloudFrame.e());
            batch.a(cloudFrame, sparkX5, 20 + baseY, cloudFrame.d(), cloudFrame.e());
            batch.a(cloudFrame, sparkX6, 25 + baseY, cloudFrame.d(), cloudFrame.e());
            batch.a(cloudFrame, sparkX7, 30 + baseY, cloudFrame.d(), cloudFrame.e());
            batch.a(cloudFrame, sparkX8, 35 + baseY, cloudFrame.d(), cloudFrame.e());
            batch.a(savedColor.r,
                savedColor.g, savedColor.b,
                1);
        }
    }

    /**
     * Acts once per opponent turn: the first touch with touchPos.b under 250 fixes lastTouchX and
     * the slide direction. A touch with touchPos.a exactly 240 matches neither branch and is
     * ignored, so a later touch can still count.
     */
    public void onTouchDown(i touchPos) {
        if (oppTurnActive) {
            if (!oppHitThisTurn) {
                if (touchPos.a < 240
                    && touchPos.b < 250) {
                    oppDragRight = true;
                    oppDragLeft = false;
                    lastTouchX = touchPos.a;
                    oppHitThisTurn = true;
                } else if (touchPos.a > 240
                    && touchPos.b < 250) {
                    oppDragLeft = true;
                    oppDragRight = false;
                    lastTouchX = touchPos.a;
                    oppHitThisTurn = true;
                }
            }
        }
    }

    /**
     * Must run before each turn: it creates random and sets the per-turn flags. Which side plays
     * follows GameScreen4.playerTurn as read here.
     */
    public void reset() {

        // A new Random is made on each call. update and playRandomCheer rely on it, so neither may
        // run before the first reset.
        random = new Random();
        oppDragLeft = false;
        oppDragRight = false;
        oppMissed = false;
        oppTurnActive = false;
        hitDone = false;
        oppHitThisTurn = false;
        dragStarted = false;
        playerNoHit = false;
        oppHitDone = false;
        // Opponent-side starting values: the arm at 300 with angle -90, and the player's hand, the
        // aim and the touch all at 145.
        oppLungeX = 145;
        oppY = 300;
        oppAngle = -90;
        // ballReleased starts true so update runs from the first frame. With handY at 150, the
        // hand goes straight to the resting branch, which fades it in.
        ballReleased = true;
        handAlpha = 0;
        strikeAlpha = 1;
        effectAlpha = 0;
        dragX = 400;
        dragY = 150;
        handX = 400;
        handY = 150;
        // The result bubble value starts 100 below its stop at 500.
        resultProgress = 400;

        oppX = 145;
        lastTouchX = 145;
        // 150 matches the rest height, so a struck hand on the opponent's turn starts its flight
        // from there.
        hitHeight = 150;

        // random start position of the opponent's hand: left, center or right
        switch (random.nextInt(3)) {

            case 0:

                // From 10 the target can only move right. From 145, movingRight is set on a coin
                // flip. From 300, the player's hand starts at 100 instead of 400.
                hitX = 10;
                movingRight = true;

                break;
            case 1:

                hitX = 145;
                if (random.nextInt(2) == 0) {

                    movingRight = true;
                }

                break;
            case 2:

                hitX = 300;
                dragX = 100;
                handX = 100;
                break;
        }

        // The arm rises slowly at 80 per second until update raises this to 700 for the drop.
        oppSpeed = 80;
        hitTargetX = -1000;

        oppDropping = false;
        oppAtBottom = false;
        oppHitFlag = false;
        playerTimerStart = 0;
        playerElapsedSec = 0;
        oppTimerStart = 0;
        oppElapsedSec = 0;
        // dropOffset starts at -60 and only decreases from there while a struck hand rises.
        dropOffset = -60;
        baseY = 90;

        playerTurn = false;
        playerHit = false;
        playerHitting = false;
        playerFlyDone = false;
        showBubble = false;
        cheerPlayed = false;
        flyUpDone = false;
        missSoundPlayed = false;
        effectsActive = false;

        oppRetreating = false;

        // On the player's turn, whether the target slides at all is a separate coin flip from its
        // start position.
        if (GameScreen4.playerTurn) {

            playerTurn = true;

            if (random.nextInt(2) == 0) {

                movingOpponent = true;
            } else {

                movingOpponent = false;
            }

        } else {

            // On the opponent's turn, the local playerTurn stays false, so the drag handlers
            // ignore input.
            oppTurnActive = true;
        }
    }

    /**
     * Active only on the player's aiming turn. A drag begins when the touch lies in a box from 100
     * below to 110 above the hand on each axis. With the hand at 400, 150, that means touch.a from
     * 300 to 510 and touch.b from 50 to 260.
     */
    public void onTouchDragged(i touch) {
        if (playerTurn) {
            if (!dragStarted) {

                // drag only starts when the touch is near the hand
                if (touch.a >= dragX - 100
                    && touch.a <= dragX + 110
                    && touch.b >= dragY - 100
                    && touch.b <= dragY + 110) {
                    dragStarted = true;
                    ballReleased = false;
                    dragX = touch.a;
                    dragY = touch.b;
                    // dragX is held between 70 and 452, but dragY has no bound, and the slap bands
                    // in onTouchUp depend on it.
                    if (dragX < 70) {
                        dragX = 70;
                    }
                    if (dragX > 452) {
                        dragX = 452;
                    }
                    if (handAlpha < 1) {
                        handAlpha = 1;
                    }
                }
            } else {
                ballReleased = false;
                dragX = touch.a;
                dragY = touch.b;
                if (dragX < 70) {
                    dragX = 70;
                }
                if (dragX > 452) {
                    dragX = 452;
                }
                if (handAlpha < 1) {
                    handAlpha = 1;
                }

                // The stretch sound plays only on frames where dragY's whole part is a multiple of
                // 20, so a steady drag sounds it now and then rather than every frame.
                if ((int) dragY % 20 == 0) {
                    playSound(stretchSound);
                }
            }
        }
    }

    /**
     * Ignored unless a drag started on the player's turn. The release point sets handX, handY,
     * releaseX and the trail anchor, which update then moves.
     */
    public void onTouchUp() {
        if (playerTurn && dragStarted) {

            ballReleased = true;
            handX = dragX;
            handY = dragY;
            releaseX = handX;
            hitTargetX = releaseX;
            hitTargetY = handY;
            // A release below 400 shifts the trail anchor outward: 150 to the right when it is
            // right of 240, otherwise 140 to the left. A release at 300, 350 anchors at 450.
            if (hitTargetY < 400) {
                if (hitTargetX > 240) {
                    hitTargetX += 150;
                } else {
                    hitTargetX -= 140;
                }
            }

            // only a high enough release reaches the opponent
            if (dragY >= 300) {
                // Together with the next line this gives three bands: under 300 no slap, from 300
                // up to 450 a weak slap, and 450 or more a full slap.
                playerHitting = true;
            }

            playerNoHit = dragY < 450;

            // The drag-fall sound plays at 0.3 volume on every release, whatever band it falls in.
            playSoundWithVolume(dragFallSound, 0.3f);
        }
    }

}
