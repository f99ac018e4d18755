/*
 * Runs one lesson as a set of boolean stage flags shared by the screen and its inner Pen class.
 * updateScene reads tilt, touch and key state every frame and advances timers, and drawScene reads
 * the same flags to decide what to draw. The gesture callbacks pan, fling and panStop move the
 * dragged pen head and trigger the final release. Pen.updatePen advances the 3D pen's own stages
 * and writes results back into screen fields such as showingFail, hintActive, resetting and
 * levelWon. The screen is left through goNext, the corner-tap skip or the score timer, and each of
 * these calls markDisposed after setScreen.
 */
package com.melvetia.alikoto.screen2;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g2d.g;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.i;
import com.badlogic.gdx.utils.TimeUtils;
import com.melvetia.alikoto.Game;
import com.melvetia.alikoto.GameListener;
import com.melvetia.alikoto.screen.BaseScreen;
import com.melvetia.alikoto.screen.HandSelectScreen;
import com.melvetia.alikoto.screen.MainMenuScreen2;
import com.melvetia.alikoto.screen.MenuScreen;
import com.melvetia.alikoto.screen.SettingsScreen;

import java.util.Random;

/**
 * Lesson screen. Play runs from the start prompt through either a tap swing (mobile) or drag and
 * drop (desktop), then the pen's stretch, fall and landing. It ends in a drag-to-release phase, a
 * score banner and a move to TutorialScreen. It owns its sounds and textures and releases
 * them in markDisposed().
 */
public class GameScreen
extends BaseScreen implements com.badlogic.gdx.input.GestureDetector.GestureListener {
    /**
     * Static, so it is shared by all instances. markDisposed() releases it, and every new GameScreen reloads
     * it in its constructor.
     */
    public static com.badlogic.gdx.audio.Music spinSound;
    /**
     * Static, and replaced by every constructor. updateScene unprojects the current pointer into
     * it on each frame the screen is touched.
     */
    public static i touchPoint;
    /**
     * Holds whether the pointer was already down on the previous updateScene call. A press in the
     * skip corners therefore counts once, not once per frame. The constructor clears it.
     */
    public static boolean touching;
    /**
     * On mobile this is set every frame to the negated accelerometer X reading. It drives
     * swingAngle, cameraY and tiltAngle. On desktop it keeps its default of 0.
     */
    public float swingSpeed;
    public Pen pen;
    com.badlogic.gdx.graphics.g2d.TextureRegion currentFrame;
    com.badlogic.gdx.graphics.Color previousColor;
    /**
     * slotX and slotY are copied from swingTargetX and ropeBaseY during a release-phase drag. A
     * pan point must fall within 100 of slotX, and between 20 and 100 above slotY, to set
     * penGrabbed.
     */
    float slotX;
    float slotY;
    /**
     * Set by pan when a release-phase drag enters the slot box. fling only releases the pen while
     * this is true, and it clears the flag when it does.
     */
    boolean penGrabbed;
    /**
     * Follows the touch's x while followingTouch is true. Once a drag detaches, it creeps toward
     * dropX at 100 per second and forms one end of the drag bar.
     */
    private float penTargetX;
    /**
     * Height of the fill drawn inside the rope meter, in the 480x800 space.
     */
    private float ropeLength;
    /**
     * Level the rope fill settles at after a fling, taken from computeRopeLength.
     */
    private float ropeTargetLength;
    /**
     * Value projected from the pen's 3D position in renderPen, before it is scaled into ropeBaseY.
     */
    private float penScreenY;
    /**
     * Accumulates only while the pen is landedOnStone on mobile. Doubled, it is the time passed to
     * penAnimation.
     */
    private float wobbleTime;
    /**
     * Horizontal centre of the landing effects, the slot box and the hint path, worked out as
     * cameraY * 43 + 210. For example, cameraY 1.0 gives 253.
     */
    private float swingTargetX;
    /**
     * Release point of the dragged head, recorded in panStop. It decides which way and how far the
     * slide-back travels, and where slideX ends after a drop.
     */
    private float dragStartX;
    i touchPos;
    /**
     * A new object is created on every fling. Only its a component is read, in computeRopeLength.
     */
    i dragVector;
    /**
     * Fixed orthographic 480x800 matrix. Every 2D draw uses it, except the background while the
     * landing zoom runs.
     */
    private final Matrix4 projectionMatrix;
    final i tempVector;
    Game game;
    GameListener gameListener;
    /**
     * True on Android and iOS. It selects the tilt-and-tap swing flow. Any other backend uses the
     * drag-and-drop flow.
     */
    private boolean isMobile;
    /**
     * While true, the stone hint scrolls and the head fades in. Any pan clears it, and a
     * slide-back that ends without dropReady sets it again.
     */
    private boolean dropPending;
    /**
     * Shows the topple hint sprite during the release phase. A successful fling clears it.
     */
    private boolean pendingSwing;
    /**
     * resetting switches on the zoom in updateResetCamera. fadingOut is the phase where zoom
     * shrinks toward 0.15, and fadingIn is the phase where it grows back to 1.
     */
    private boolean resetting;
    private boolean fadingOut;
    private boolean fadingIn;
    /**
     * Set once a drop-phase pan starts inside the 210x210 box around dropX and dropY. Later pans
     * then move the head without checking the box again, until the slide-back finishes and clears
     * it.
     */
    private boolean grabbed;
    /**
     * True while no drag is in progress. pan clears it and panStop restores it. While it is true,
     * updateScene runs the slide-back, and while it is false it moves the drag bar.
     */
    private boolean followingTouch;
    /**
     * Passed as the first coordinate-like argument when the head is drawn on the start and tap
     * overlays and by drawPenSprite. Starts at 130. On mobile it is clamped to -160..270.
     */
    public float swingAngle;
    /**
     * dropX and dropY are where the dragged head is drawn. Every pan that moves the head clamps
     * dropX to 70..422.
     */
    private float dropX;
    private float dropY;
    /**
     * slideX and slideY are the head's position while it slides back after a release. The slide
     * ends when slideY reaches 150.
     */
    private float slideX;
    private float slideY;
    /**
     * Applied by renderPen as a translation of the pen model along the first axis. The value is
     * clamped to ±2.8 by tilt on mobile. On desktop, after landing, updatePen sweeps it between
     * 2.6 and -3.6.
     */
    public float cameraY;
    /**
     * Rotation passed for the head on the start and tap overlays. It eases toward 100 when
     * swingSpeed is negative and toward 60 otherwise, at 100 per second.
     */
    private float tiltAngle;
    /**
     * Rotation of winPenRegion on the tap overlay. It ping-pongs between 40 and 170 at 250 per
     * second, so one sweep takes 0.52 s.
     */
    private float penArc;
    /**
     * hintY and hintX position the scrolling stone and topple hints. During the release hint,
     * hintY is tied to ropeBaseY.
     */
    private float hintY;
    private float hintX;
    /**
     * Vertical position of the score banner. After the win it climbs from 400 to 500 at 600 per
     * second, truncated to an int each frame.
     */
    private int fillAmount;
    /**
     * Direction flags for the penArc ping-pong only. They are separate from Pen's own rising and
     * falling.
     */
    private boolean rising;
    private boolean falling;
    /**
     * Set once playSpinSound has stopped spinSound. The landing in updatePen restarts the loop and
     * clears this flag, so the next stop works again.
     */
    private boolean introPlayed;
    /**
     * Counts fresh presses in the top corners above y 700. The 11th press skips the lesson.
     * Nothing here resets it.
     */
    int tapCount;
    /**
     * Number of times updateSwing has driven swingAngle down past 0. Three round trips end the tap
     * swing.
     */
    private int swingCount;
    /**
     * Millisecond timestamp taken when the score banner first reaches 500. The value 0 means it
     * has not been taken yet.
     */
    long startTime;
    private float elapsedSeconds;
    /**
     * These eight x positions belong to the landing stream copies. The left ones move left and the
     * right ones move right at 150 per second. Each snaps back to swingTargetX once it passes its
     * starting value.
     */
    private float streamLeft1;
    private float streamLeft2;
    private float streamLeft3;
    private float streamLeft4;
    private float streamRight1;
    private float streamRight2;
    private float streamRight3;
    private float streamRight4;
    /**
     * Baseline in the 480x800 space under the projected pen. It is used by the landing effects,
     * the slot box and the release hint. It stays at -300 until the first landed frame in
     * renderPen sets it.
     */
    private float ropeBaseY;
    /**
     * Overlay flags. drawScene shows only the first true one in its fixed order, so a later flag
     * can stay set while an earlier one hides it.
     */
    private boolean showingStart;
    private boolean showingTap;
    private boolean showingFail;
    /**
     * Set by the start tap on mobile. From then on updateSwing drives swingAngle instead of raw
     * tilt.
     */
    private boolean tapTriggered;
    /**
     * Gates Pen.updatePen and the pen drawing. updateSwing sets it on mobile, and a finished
     * slide-back sets it on desktop. updatePen clears it when the pen lands without penDropped.
     */
    public boolean started;
    /**
     * Phase flags of updateSwing. swingGoingBack is the climb back toward 152, and swingReturned
     * marks that 152 was reached.
     */
    private boolean swingGoingBack;
    private boolean swingReturned;
    /**
     * Release-phase hint. It is set when a dropped pen's landing settles, and a successful fling
     * clears it.
     */
    public boolean hintActive;
    /**
     * Release phase. While true, pan tests the slot box and fling can release the pen.
     */
    public boolean dragging;
    /**
     * Marks a completed desktop drop. On landing, false sends play back to the drop phase and true
     * opens the release phase. respawnPen clears it.
     */
    public boolean penDropped;
    /**
     * Drop phase, in which the player drags the head. It is entered from the start tap on desktop
     * or after a landing without penDropped.
     */
    public boolean waitingForDrop;
    /**
     * Set by panStop only when the head is let go at dropY >= 500. It makes the next slide-back
     * end in a drop instead of a retry. Nothing here clears it.
     */
    private boolean dropReady;
    private boolean showingWin;
    /**
     * Set when the topple finishes. It hands updatePen over to the score banner and exit timer.
     */
    public boolean levelWon;
    /**
     * Marks that the sideways part of the slide-back has reached its 200-unit offset.
     */
    private boolean slideDone;
    /**
     * Shows the rope meter and the bobbing timer sprite. It is set when the release phase opens.
     */
    public boolean ropeVisible;
    /**
     * Direction of the timerRegion bob between 37 and 60.
     */
    private boolean bobDown;
    /**
     * While true, ropeLength first grows at 500 per second to 20 past ropeTargetLength, and
     * ropeRetracted is then set. After that it shrinks at 100 per second back to the target, and
     * both flags are cleared.
     */
    private boolean ropeRetracting;
    public boolean ropeRetracted;
    private boolean showingScore;
    private boolean scoreSoundPlayed;
    /**
     * Set while a drag has passed dropY >= 500, which swaps the footer to hintRegion. panStop
     * clears it.
     */
    private boolean droppedLow;
    /**
     * True while the slide-back is still lowering slideY. During that time pan ignores input and
     * the footer is hidden.
     */
    public boolean inputLocked;
    /**
     * x position of timerRegion, bobbing between 37 and 60 at 60 per second.
     */
    private float penBobY;
    /**
     * Multiplier on swingSpeed in updateSwing. It starts at 1000 and becomes 2000 after the first
     * turn. Nothing here sets it back.
     */
    public float gravity;
    private g spriteBatch;
    /**
     * Maps touches into the 480x800 space with (0,0) at the bottom left. updateResetCamera zooms
     * it and then replaces it.
     */
    OrthographicCamera camera;
    private PerspectiveCamera perspective;
    com.badlogic.gdx.input.GestureDetector inputListener;
    /**
     * playMusic and playSound are read from these preferences once, in the constructor. A change
     * made elsewhere takes effect only in a new GameScreen.
     */
    Preferences prefs;
    private boolean playMusic;
    private boolean playSound;
    /**
     * Each sound is loaded in the constructor and disposed in markDisposed. playSoundEffect checks
     * playSound before any of them plays.
     */
    public com.badlogic.gdx.audio.Sound dropSound;
    public com.badlogic.gdx.audio.Sound bounceSound;
    public com.badlogic.gdx.audio.Sound toppleSound;
    public com.badlogic.gdx.audio.Sound slideSound;
    public com.badlogic.gdx.audio.Sound stretchSound;
    public com.badlogic.gdx.audio.Sound dragFallSound;
    public com.badlogic.gdx.audio.Sound applauseSound;
    public com.badlogic.gdx.audio.Sound starSound;
    public com.badlogic.gdx.audio.Sound hitSound;
    /**
     * The item textures are loaded with linear filtering. Every region below is cut from one of
     * them, so all of them are released together in markDisposed.
     */
    private Texture itemsTex1;
    private Texture itemsTex4;
    private Texture itemsTex2;
    private Texture itemsTex8;
    private Texture itemsTex5;
    private Texture itemsTex9;
    private Texture itemsTex10;
    private Texture stoneHoldersTex;
    /**
     * Regions built in the constructor from pixel rectangles of the textures above.
     */
    private com.badlogic.gdx.graphics.g2d.i backgroundRegion;
    private com.badlogic.gdx.graphics.g2d.i footerRegion;
    private com.badlogic.gdx.graphics.g2d.i footerRegion2;
    private com.badlogic.gdx.graphics.g2d.i titleRegion;
    private com.badlogic.gdx.graphics.g2d.i subtitleRegion;
    private com.badlogic.gdx.graphics.g2d.i startRegion;
    private com.badlogic.gdx.graphics.g2d.i winRegion;
    private com.badlogic.gdx.graphics.g2d.i failRegion;
    private com.badlogic.gdx.graphics.g2d.i hintRegion;
    private com.badlogic.gdx.graphics.g2d.i scoreRegion;
    private com.badlogic.gdx.graphics.g2d.i dividerRegion;
    com.badlogic.gdx.graphics.g2d.i bannerRegion;
    private com.badlogic.gdx.graphics.g2d.i penHeadRegion;
    /**
     * The nine frames of penAnimation, cut from itemsTex10 with slowly growing sizes.
     */
    com.badlogic.gdx.graphics.g2d.i penFrame1;
    com.badlogic.gdx.graphics.g2d.i penFrame2;
    com.badlogic.gdx.graphics.g2d.i penFrame3;
    com.badlogic.gdx.graphics.g2d.i penFrame4;
    com.badlogic.gdx.graphics.g2d.i penFrame5;
    com.badlogic.gdx.graphics.g2d.i penFrame6;
    com.badlogic.gdx.graphics.g2d.i penFrame7;
    com.badlogic.gdx.graphics.g2d.i penFrame8;
    com.badlogic.gdx.graphics.g2d.i penFrame9;
    com.badlogic.gdx.graphics.g2d.i winPenRegion;
    com.badlogic.gdx.graphics.g2d.i stoneRegion;
    com.badlogic.gdx.graphics.g2d.i topplePenRegion;
    com.badlogic.gdx.graphics.g2d.i dragBarRegion;
    private com.badlogic.gdx.graphics.g2d.i ropeRegion;
    private com.badlogic.gdx.graphics.g2d.i ropeFillRegion;
    private com.badlogic.gdx.graphics.g2d.i ropeEndRegion;
    private com.badlogic.gdx.graphics.g2d.i timerRegion;
    private com.badlogic.gdx.graphics.g2d.Animation penAnimation;
    public Model penModel;
    private Texture penTexture;
    private ModelBatch modelBatch;
    /**
     * Captured once in the constructor. renderPen scales projected values by 800 / screenHeight.
     */
    float screenWidth;
    float screenHeight;

    /**
     * Sets every field to its starting value before loading anything. It then shows the banner ad,
     * installs the gesture detector, loads all sounds, textures, the model and the batches, and
     * builds pen last. It creates textures and batches, so it needs a live GL context.
     */
    public GameScreen(Game game) {
        this.projectionMatrix = new Matrix4();
        this.tempVector = new i();
        this.isMobile = false;
        this.dropPending = false;
        this.pendingSwing = false;
        this.resetting = false;
        this.fadingOut = false;
        this.fadingIn = false;
        this.grabbed = false;
        this.followingTouch = true;
        // The head starts at 130 and moves with tilt on mobile before the start tap.
        this.swingAngle = 130.0f;
        this.dropX = 100.0f;
        this.dropY = 150.0f;
        this.slideX = 100.0f;
        this.slideY = 150.0f;
        this.cameraY = 0.0f;
        this.tiltAngle = 100.0f;
        this.penArc = 90.0f;
        this.hintY = 10.0f;
        this.hintX = 490.0f;
        this.fillAmount = 400;
        this.rising = true;
        this.falling = false;
        this.introPlayed = false;
        this.tapCount = 0;
        this.swingCount = 0;
        this.startTime = 0L;
        this.elapsedSeconds = 0.0f;
        this.streamLeft1 = -150.0f;
        this.streamLeft2 = -180.0f;
        this.streamLeft3 = -210.0f;
        this.streamLeft4 = -240.0f;
        this.streamRight1 = 490.0f;
        this.streamRight2 = 520.0f;
        this.streamRight3 = 550.0f;
        this.streamRight4 = 580.0f;
        this.ropeBaseY = -300.0f;
        GameScreen.touching = false;
        this.showingStart = true;
        this.showingTap = false;
        this.showingFail = false;
        this.tapTriggered = false;
        this.started = false;
        this.swingGoingBack = false;
        this.swingReturned = false;
        this.hintActive = false;
        this.dragging = false;
        this.penDropped = false;
        this.waitingForDrop = false;
        this.dropReady = false;
        this.showingWin = false;
        this.levelWon = false;
        this.slideDone = false;
        this.ropeVisible = false;
        this.bobDown = false;
        this.ropeRetracting = false;
        this.ropeRetracted = false;
        this.showingScore = false;
        this.scoreSoundPlayed = false;
        this.droppedLow = false;
        this.inputLocked = false;
        // Lower bound of the timer bob. updateScene reverses direction here.
        this.penBobY = 37.0f;
        this.gravity = 1000.0f;
        this.game = game;
        this.gameListener = game.callbacks;
        this.gameListener.showBannerAd();
        // Only Android and iOS count as mobile. Every other backend takes the drag-and-drop path.
        if (Gdx.app.getType() == com.badlogic.gdx.Application.ApplicationType.Android || Gdx.app.getType() == com.badlogic.gdx.Application.ApplicationType.iOS) {
            this.isMobile = true;
        }
        this.spriteBatch = new g();
        this.camera = new OrthographicCamera(480.0f, 800.0f);
        // Moving the default centred camera by half its size puts world (0,0) at the bottom left,
        // the same space as projectionMatrix.
        this.camera.translate(240.0f, 400.0f);
        this.camera.update();
        // A 67-degree field of view with the real window size as viewport, so projected values are
        // in screen pixels.
        this.perspective = new PerspectiveCamera(67.0f, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        this.inputListener = new com.badlogic.gdx.input.GestureDetector(this);
        // The gesture detector becomes the only input processor. show() installs it again each
        // time the base show() runs.
        Gdx.input.setInputProcessor(this.inputListener);
        this.prefs = Gdx.app.getPreferences("com.melvetia.alikoto.settings.prefs");
        this.playMusic = this.prefs.getBoolean("playMusic", true);
        this.playSound = this.prefs.getBoolean("playSound", true);
        this.dropSound = Gdx.audio.newSound(Gdx.files.internal("data/drop.ogg"));
        this.bounceSound = Gdx.audio.newSound(Gdx.files.internal("data/h33.ogg"));
        this.toppleSound = Gdx.audio.newSound(Gdx.files.internal("data/topple.ogg"));
        this.slideSound = Gdx.audio.newSound(Gdx.files.internal("data/slide.ogg"));
        this.stretchSound = Gdx.audio.newSound(Gdx.files.internal("data/stretch.ogg"));
        this.dragFallSound = Gdx.audio.newSound(Gdx.files.internal("data/drag_fall.ogg"));
        this.applauseSound = Gdx.audio.newSound(Gdx.files.internal("data/applause.ogg"));
        this.starSound = Gdx.audio.newSound(Gdx.files.internal("data/star_sound.ogg"));
        this.hitSound = Gdx.audio.newSound(Gdx.files.internal("data/hit.ogg"));
        // Loaded as Music, which supports the setLooping, play and stop calls used on landing and
        // in playSpinSound.
        GameScreen.spinSound = Gdx.audio.newMusic(Gdx.files.getFileHandle("data/spin.ogg", Files.FileType.Internal));
        GameScreen.spinSound.setVolume(0.5f);
        GameScreen.touchPoint = new i();
        this.itemsTex1 = new Texture(Gdx.files.internal("data/items1.png"));
        this.itemsTex1.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        this.itemsTex4 = new Texture(Gdx.files.internal("data/items4.png"));
        this.itemsTex4.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        this.itemsTex2 = new Texture(Gdx.files.internal("data/items2.png"));
        this.itemsTex2.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        this.itemsTex8 = new Texture(Gdx.files.internal("data/items8.png"));
        this.itemsTex8.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        this.itemsTex5 = new Texture(Gdx.files.internal("data/items5.png"));
        this.itemsTex5.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        this.itemsTex9 = new Texture(Gdx.files.internal("data/items9.png"));
        this.itemsTex9.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        this.itemsTex10 = new Texture(Gdx.files.internal("data/items10.png"));
        this.itemsTex10.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        this.stoneHoldersTex = new Texture(Gdx.files.internal("data/stone_holders.png"));
        this.stoneHoldersTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // Twice the viewport width. drawScene places it from x -480, so under the fixed matrix
        // only its right half falls inside 0..480.
        this.backgroundRegion = new com.badlogic.gdx.graphics.g2d.i(this.itemsTex8, 0, 0, 960, 800);
        this.footerRegion = new com.badlogic.gdx.graphics.g2d.i(this.itemsTex9, 0, 0, 480, 99);
        this.footerRegion2 = new com.badlogic.gdx.graphics.g2d.i(this.itemsTex9, 12, 622, 480, 59);
        this.titleRegion = new com.badlogic.gdx.graphics.g2d.i(this.itemsTex9, 368, 278, 357, 72);
        this.subtitleRegion = new com.badlogic.gdx.graphics.g2d.i(this.itemsTex9, 15, 379, 359, 60);
        this.startRegion = new com.badlogic.gdx.graphics.g2d.i(this.itemsTex9, 15, 458, 346, 72);
        this.winRegion = new com.badlogic.gdx.graphics.g2d.i(this.itemsTex9, 411, 458, 272, 72);
        this.failRegion = new com.badlogic.gdx.graphics.g2d.i(this.itemsTex9, 19, 535, 316, 72);
        this.hintRegion = new com.badlogic.gdx.graphics.g2d.i(this.itemsTex9, 12, 697, 262, 40);
        this.scoreRegion = new com.badlogic.gdx.graphics.g2d.i(this.itemsTex9, 398, 360, 419, 72);
        this.dividerRegion = new com.badlogic.gdx.graphics.g2d.i(this.itemsTex9, 818, 134, 188, 21);
        this.bannerRegion = new com.badlogic.gdx.graphics.g2d.i(this.itemsTex9, 2, 749, 263, 131);
        this.penHeadRegion = new com.badlogic.gdx.graphics.g2d.i(this.itemsTex10, 5, 440, 169, 182);
        this.penFrame1 = new com.badlogic.gdx.graphics.g2d.i(this.itemsTex10, 330, 0, 104, 112);
        this.penFrame2 = new com.badlogic.gdx.graphics.g2d.i(this.itemsTex10, 441, 0, 107, 114);
        this.penFrame3 = new com.badlogic.gdx.graphics.g2d.i(this.itemsTex10, 559, 0, 116, 116);
        this.penFrame4 = new com.badlogic.gdx.graphics.g2d.i(this.itemsTex10, 684, 0, 121, 118);
        this.penFrame5 = new com.badlogic.gdx.graphics.g2d.i(this.itemsTex10, 816, 0, 129, 120);
        this.penFrame6 = new com.badlogic.gdx.graphics.g2d.i(this.itemsTex10, 8, 115, 135, 122);
        this.penFrame7 = new com.badlogic.gdx.graphics.g2d.i(this.itemsTex10, 160, 118, 136, 125);
        this.penFrame8 = new com.badlogic.gdx.graphics.g2d.i(this.itemsTex10, 307, 120, 134, 126);
        this.penFrame9 = new com.badlogic.gdx.graphics.g2d.i(this.itemsTex10, 461, 119, 133, 125);
        this.winPenRegion = new com.badlogic.gdx.graphics.g2d.i(this.stoneHoldersTex, 792, 323, 228, 218);
        this.stoneRegion = new com.badlogic.gdx.graphics.g2d.i(this.stoneHoldersTex, 0, 628, 158, 256);
        this.topplePenRegion = new com.badlogic.gdx.graphics.g2d.i(this.stoneHoldersTex, 169, 652, 190, 244);
        this.dragBarRegion = new com.badlogic.gdx.graphics.g2d.i(this.itemsTex1, 0, 983, 233, 41);
        this.ropeRegion = new com.badlogic.gdx.graphics.g2d.i(this.itemsTex10, 12, 658, 14, 348);
        this.ropeFillRegion = new com.badlogic.gdx.graphics.g2d.i(this.itemsTex10, 57, 665, 11, 342);
        this.ropeEndRegion = new com.badlogic.gdx.graphics.g2d.i(this.itemsTex10, 85, 922, 36, 4);
        this.timerRegion = new com.badlogic.gdx.graphics.g2d.i(this.itemsTex10, 77, 957, 102, 41);
        // Each frame lasts 0.2 s in ping-pong. One full pass over nine frames covers 16 frame
        // slots, which is 3.2 s of state time or 1.6 s of real time, since wobbleTime is doubled.
        this.penAnimation = new com.badlogic.gdx.graphics.g2d.Animation(0.2f, this.penFrame1, this.penFrame2, this.penFrame3, this.penFrame4, this.penFrame5, this.penFrame6, this.penFrame7, this.penFrame8, this.penFrame9);
        this.penAnimation.setPlayMode(com.badlogic.gdx.graphics.g2d.Animation.PlayMode.LOOP_PINGPONG);
        this.penModel = new com.badlogic.gdx.graphics.g3d.loader.ObjLoader().loadModel(Gdx.files.internal("data/pen_top_b.obj"));
        // The texture is created with mipmaps, which the MipMap minifying filter below needs.
        this.penTexture = new Texture(Gdx.files.internal("data/pen_top_b_texture.png"), Pixmap.Format.RGB565, true);
        penTexture.setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Linear);
        // Attaches the texture as the diffuse of the model's first material, so every instance of
        // penModel, including pen, uses it.
        this.penModel.materials.get(0).set(com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute.createDiffuse(penTexture));
        this.modelBatch = new ModelBatch();
        this.screenWidth = Gdx.graphics.getWidth();
        this.screenHeight = Gdx.graphics.getHeight();
        // Needs penModel, so it has to come after the model is loaded.
        this.createPen();
    }

    /**
     * Points the perspective camera at the pen, then applies translate and rotate calls to
     * pen.transform according to the stage flags, and renders. These calls change pen.transform in
     * place, so their effects add up over successive frames instead of being rebuilt each frame.
     */
    private void renderPen(com.badlogic.gdx.graphics.GL20 graphics, float delta) {
        graphics.glEnable(2929);
        graphics.glEnable(2884);
        this.updatePenTransform(this.pen);
        this.modelBatch.begin(this.perspective);
        // Shifts the model by cameraY every frame. On mobile this follows the tilt.
        this.pen.transform.translate(this.cameraY, 0.0f, 0.0f);
        // While stretching, the model also turns about the second axis by angleProgress. Below 10
        // it also gets a small 1.2-degree turn about the first axis.
        if (this.pen.stretching) {
            this.pen.transform.rotate(0.0f, 1.0f, 0.0f, this.pen.angleProgress);
            if (this.pen.angleProgress < 10.0f) {
                this.pen.transform.rotate(1.0f, 0.0f, 0.0f, 1.2f);
            }
        }
        // During the release drop, swinging uses the second axis plus a 1-degree turn about the
        // first axis. Before that, the turn is about the third axis.
        if (this.pen.dropping) {
            if (this.pen.swinging) {
                this.pen.transform.rotate(0.0f, 1.0f, 0.0f, this.pen.angleProgress);
                this.pen.transform.rotate(1.0f, 0.0f, 0.0f, 1.0f);
            } else {
                this.pen.transform.rotate(0.0f, 0.0f, 1.0f, this.pen.angleProgress);
            }
        }
        this.modelBatch.render(this.pen);
        this.modelBatch.end();
        // The depth and cull states enabled above are switched off again so the 2D batches drawn
        // afterwards are unaffected.
        com.badlogic.gdx.Gdx.gl.glDisable(2884);
        com.badlogic.gdx.Gdx.gl.glDisable(2929);
        // Only a landed pen sets ropeBaseY. Until then the 2D effects keep the previous value,
        // which is -300 at the start.
        if (this.pen.landedOnStone) {
            // Project the pen's 3D position to screen space to place the sprite effects under it
            this.penScreenY = this.perspective.project(this.pen.position).b;
            // Moves down by the model's bounding-box height times 32.
            this.penScreenY -= this.pen.anchorY * 32.0f;
            // Scales pixels into the 800-high space. For example, with screenHeight 1600 a value
            // of 1000 becomes 500, and the offset below then gives 400 on mobile or 450 elsewhere.
            this.ropeBaseY = this.penScreenY * (800.0f / this.screenHeight);
            if (this.isMobile) {
                this.ropeBaseY -= 100.0f;
            } else {
                this.ropeBaseY -= 50.0f;
            }
        }
    }

    /**
     * Draws 2D effects only while the pen is not dropping. The landed effect relies on
     * previousColor having been set by an earlier frame of drawScene(), since that is the only place it is
     * assigned. It uses alpha 0.65 for the two copies near swingTargetX and 0.35 for the eight
     * stream copies.
     */
    private void drawPenSprite(Pen pen) {
        // The effects use the fixed matrix, so the landing zoom in updateResetCamera does not
        // affect them.
        this.spriteBatch.a(this.projectionMatrix);
        this.spriteBatch.b();
        this.spriteBatch.h();
        if (!pen.dropping) {
            // Before the bounce, the head is drawn with swingAngle and pen.stretchLength as its
            // first two coordinates and a fixed rotation of 110, so the stretch animation in
            // updatePen moves it.
            if (!pen.reachedBottom) {
                this.spriteBatch.a(this.penHeadRegion, this.swingAngle, pen.stretchLength, 130.0f, 140.0f, 130.0f, 140.0f, 1.0f, 1.0f, 110.0f, true);
            } else if (pen.landedOnStone && this.isMobile) {
                this.spriteBatch.a(this.previousColor.r, this.previousColor.g, this.previousColor.b, 0.65f);
                this.currentFrame = this.penAnimation.getKeyFrame(this.wobbleTime * 2.0f, true);
                // Two copies 42 apart, each shrunk by 1/1.1. For example, a 104-wide frame is
                // drawn 94.5 wide.
                this.spriteBatch.a(this.currentFrame, this.swingTargetX, this.ropeBaseY, this.currentFrame.d() / 1.1f, this.currentFrame.e() / 1.1f);
                this.spriteBatch.a(this.currentFrame, this.swingTargetX - 42.0f, this.ropeBaseY, this.currentFrame.d() / 1.1f, this.currentFrame.e() / 1.1f);
                this.spriteBatch.a(this.previousColor.r, this.previousColor.g, this.previousColor.b, 0.35f);
                // The stream copies sit 20, 25, 30 and 35 above ropeBaseY, so the outer ones ride
                // higher.
                this.spriteBatch.a(this.currentFrame, this.streamLeft1, this.ropeBaseY + 20.0f, this.currentFrame.d(), this.currentFrame.e());
                this.spriteBatch.a(this.currentFrame, this.streamLeft2, this.ropeBaseY + 25.0f, this.currentFrame.d(), this.currentFrame.e());
                this.spriteBatch.a(this.currentFrame, this.streamLeft3, this.ropeBaseY + 30.0f, this.currentFrame.d(), this.currentFrame.e());
                this.spriteBatch.a(this.currentFrame, this.streamLeft4, this.ropeBaseY + 35.0f, this.currentFrame.d(), this.currentFrame.e());
                this.spriteBatch.a(this.currentFrame, this.streamRight1, this.ropeBaseY + 20.0f, this.currentFrame.d(), this.currentFrame.e());
                this.spriteBatch.a(this.currentFrame, this.streamRight2, this.ropeBaseY + 25.0f, this.currentFrame.d(), this.currentFrame.e());
                this.spriteBatch.a(this.currentFrame, this.streamRight3, this.ropeBaseY + 30.0f, this.currentFrame.d(), this.currentFrame.e());
                this.spriteBatch.a(this.currentFrame, this.streamRight4, this.ropeBaseY + 35.0f, this.currentFrame.d(), this.currentFrame.e());
            }
        }
        this.spriteBatch.d();
    }

    /**
     * Reads the pen's translation into tempVector. It builds the camera's position and direction
     * from tempVector.a with fixed other values, so only that component changes the view. update()
     * has to follow before project or render use the camera.
     */
    private void updatePenTransform(Pen pen) {
        pen.transform.getTranslation(this.tempVector);
        this.perspective.position.a(this.tempVector.a, 6.0f, 2.0f);
        this.perspective.direction.a(this.tempVector.a, 0.0f, -4.0f).c(this.perspective.position).c();
        this.perspective.update();
    }

    /**
     * Runs on mobile once tapTriggered is set. Tilt has to carry swingAngle down past 0 and then
     * back up to 152, three times, before play starts. For example, at gravity 1000, swingSpeed
     * -0.5 and a delta of 1/30, each frame moves about -16.7, so the first descent from 130 takes
     * about 8 frames.
     */
    private void updateSwing(float delta) {
        if (!this.swingGoingBack) {
            if (this.swingAngle > 0.0f) {
                this.swingAngle += this.swingSpeed * this.gravity * delta;
            } else {
                this.swingGoingBack = true;
                this.swingReturned = false;
                // Doubles the rate for every later step of the swing.
                this.gravity = 2000.0f;
                ++this.swingCount;
            }
        } else if (!this.swingReturned) {
            if (this.swingAngle < 152.0f) {
                this.swingAngle += this.swingSpeed * this.gravity * delta;
            } else {
                this.swingReturned = true;
                // After fewer than three descents the climb ends by turning back down. On the
                // third, both flags stay set and the block below finishes the swing.
                if (this.swingCount < 3) {
                    this.swingGoingBack = false;
                }
            }
        }
        // Ends the tap swing. It hides the tap overlay, resets the penArc ping-pong and sets
        // started, so Pen.updatePen runs from the next frame.
        if (this.swingGoingBack && this.swingReturned) {
            this.showingTap = false;
            this.rising = true;
            this.falling = false;
            this.penArc = 130.0f;
            this.tapTriggered = false;
            this.swingGoingBack = false;
            this.swingReturned = false;
            this.swingCount = 0;
            this.started = true;
        }
    }

    /**
     * Places the pen at (0, -9.5, -6.5). It then gives it a slight turn about the third axis and a
     * 35-degree turn about the negative first axis, which renderPen later builds on.
     */
    private void createPen() {
        this.pen = new Pen(this.penModel, 0.0f, -9.5f, -6.5f);
        this.pen.transform.rotate(0.0f, 0.0f, -1.0f, -0.5f);
        this.pen.transform.rotate(-1.0f, 0.0f, 0.0f, 35.0f);
    }

    /**
     * Leaves the screen. It stops spinSound if it has not been stopped yet and plays dropSound.
     * The next screen comes from the one-shot preference flags isFromSettings and isFromGameMode,
     * and the flag that was used is cleared and flushed. Only those two routes show an
     * interstitial ad.
     */
    private void goNext() {
        this.startSpinning();
        this.playSoundEffect(this.dropSound);
        if (this.prefs.getBoolean("isFromSettings")) {
            this.prefs.putBoolean("isFromSettings", false).flush();
            this.gameListener.showInterstitialAd();
            this.game.setScreen(new SettingsScreen(this.game));
        } else if (this.prefs.getBoolean("isFromGameMode")) {
            this.prefs.putBoolean("isFromGameMode", false).flush();
            this.gameListener.showInterstitialAd();
            this.game.setScreen(new MainMenuScreen2(this.game));
        } else {
            // With neither flag set, the lesson continues to HandSelectScreen.
            this.game.setScreen(new HandSelectScreen(this.game));
        }
        this.markDisposed();
    }

    /**
     * Only delegates to playSpinSound.
     */
    private void startSpinning() {
        this.playSpinSound();
    }

    /**
     * Mutes and stops spinSound at most once per landing. introPlayed blocks repeats until
     * updatePen restarts the loop and clears it. It does nothing when playMusic is off.
     */
    private void playSpinSound() {
        if (this.playMusic && !this.introPlayed) {
            GameScreen.spinSound.setVolume(0.0f);
            GameScreen.spinSound.stop();
            this.introPlayed = true;
        }
    }

    /**
     * Called from updatePen on every frame while the pen is landedOnStone. camera.zoom changes by a
     * fixed 0.004 per call, not per second, so the timing depends on frame rate. Going from 1 to
     * 0.15 takes about 213 calls, and coming back takes about as many again. When it finishes,
     * camera is rebuilt with the constructor's 480x800 values.
     */
    private void updateResetCamera() {
        if (this.resetting) {
            if (this.fadingOut) {
                if (this.camera.zoom > 0.15f) {
                    this.camera.zoom -= 0.004f;
                } else {
                    // Snapping to exactly 0.15 removes the float drift left by the 0.004 steps
                    // before the zoom turns back.
                    this.camera.zoom = 0.15f;
                    this.fadingOut = false;
                    this.fadingIn = true;
                }
            } else if (this.fadingIn) {
                if (this.camera.zoom < 1.0f) {
                    this.camera.zoom += 0.004f;
                }
                // Checked separately from the step above, so the frame that reaches 1 also
                // finishes the reset.
                if (this.camera.zoom >= 1.0f) {
                    this.camera.zoom = 1.0f;
                    this.resetting = false;
                    this.fadingIn = false;
                    // The new camera replaces the zoomed one, so touch unprojection goes back to
                    // the constructor's mapping.
                    this.camera = new OrthographicCamera(480.0f, 800.0f);
                    this.camera.translate(240.0f, 400.0f);
                    this.camera.update();
                }
            }
        }
    }

    // Maps the fling velocity onto the rope meter height, capped at 342
    private float computeRopeLength() {
        // Zeroing ropeLength makes every fling restart the meter fill from empty.
        this.ropeLength = 0.0f;
        // For example, |dragVector.a| of 1150 gives 1150 * 342 / 2300 = 171, which is half the
        // meter. Values of 2300 or more fill it.
        float e = Math.abs(this.dragVector.a) * 342.0f / 2300.0f;
        return e > 342.0f ? 342.0f : e;
    }

    /**
     * Re-installs inputListener whenever the base show() runs again, because another screen may have
     * replaced it.
     */
    @Override
    public void show() {
        super.show();
        if (this.inputListener != null) {
            Gdx.input.setInputProcessor(this.inputListener);
        }
    }

    /**
     * Full volume. It is silent when the playSound preference read at construction is off.
     */
    public void playSoundEffect(com.badlogic.gdx.audio.Sound sound) {
        if (this.playSound) {
            sound.play(1.0f);
        }
    }

    /**
     * Same check as playSoundEffect, with a chosen volume such as 0.3 for the drag fall or 0.2 for
     * applause.
     */
    public void playSoundEffectVolume(com.badlogic.gdx.audio.Sound sound, float volume) {
        if (this.playSound) {
            sound.play(volume);
        }
    }

    @Override
    public boolean longPress(float screenX, float screenY) {
        return false;
    }

    /**
     * Handles drags in two phases. In the drop phase it grabs and moves the head. In the release
     * phase it checks whether the drag has reached the slot under the landed pen. Each point is
     * unprojected into the 480x800 space first. Input is ignored while the slide-back holds
     * inputLocked.
     */
    @Override
    public boolean pan(float screenX, float screenY, float pointer, float x) {
        boolean handled = false;
        if (this.inputLocked) {
            return false;
        }
        this.touchPos = new i(screenX, screenY, 0.0f);
        this.camera.unproject(this.touchPos);
        // Before a drag detaches, the drag bar's anchor follows the finger.
        if (this.followingTouch) {
            this.penTargetX = this.touchPos.a;
        }
        // Any drag stops the hint scroll and fade. updateScene sets this again only when a
        // slide-back ends without dropReady.
        this.dropPending = false;
        if (this.waitingForDrop) {
            if (!this.grabbed) {
                // The grab box spans 100 below to 110 above the head's point. For example, with
                // the starting dropX 100 and dropY 150 it covers x 0..210 and y 50..260.
                if (this.touchPos.a >= this.dropX - 100.0f &&
                    this.touchPos.a <= this.dropX + 110.0f &&
                    this.touchPos.b >= this.dropY - 100.0f &&
                    this.touchPos.b <= this.dropY + 110.0f) {
                    this.grabbed = true;
                    this.followingTouch = false;
                    this.dropX = this.touchPos.a;
                    this.dropY = this.touchPos.b;
                    // Clamped to 70..422 so the head cannot be dragged past the side limits.
                    if (this.dropX < 70.0f) {
                        this.dropX = 70.0f;
                    }
                    if (this.dropX > 422.0f) {
                        this.dropX = 422.0f;
                    }
                    // swingOffset is used as the head's alpha in drawScene, so grabbing makes it
                    // fully opaque at once.
                    if (this.pen.swingOffset < 1.0f) {
                        this.pen.swingOffset = 1.0f;
                    }
                }
            } else {
                this.followingTouch = false;
                this.dropX = this.touchPos.a;
                this.dropY = this.touchPos.b;
                if (this.dropX < 70.0f) {
                    this.dropX = 70.0f;
                }
                if (this.dropX > 422.0f) {
                    this.dropX = 422.0f;
                }
                if (this.pen.swingOffset < 1.0f) {
                    this.pen.swingOffset = 1.0f;
                }
                // Raising the head to 500 or above shows the hint footer and, once released, lets
                // panStop arm dropReady.
                if (this.dropY >= 500.0f) {
                    this.droppedLow = true;
                }
                // Plays stretchSound when the truncated dropY is a multiple of 20, roughly every
                // 20 units of vertical drag. Pan events that jump over a multiple play nothing.
                if ((int)this.dropY % 20 == 0) {
                    this.playSoundEffect(this.stretchSound);
                }
            }
        } else if (this.dragging) {
            this.followingTouch = false;
            this.dropX = this.touchPos.a;
            this.dropY = this.touchPos.b;
            this.slotX = this.swingTargetX;
            this.slotY = this.ropeBaseY;
            if (this.dropX >= this.slotX - 100.0f &&
                this.dropX <= this.slotX + 100.0f &&
                this.dropY >= this.slotY + 20.0f &&
                this.dropY <= this.slotY + 100.0f) {
                this.penGrabbed = true;
            }
        }
        // Every pan that is not locked is reported as handled.
        handled = true;
        return handled;
    }

    @Override
    public boolean fling(float screenX, float screenY, int pointer) {
        this.dragVector = new i(screenX, screenY, 0.0f);
        this.camera.unproject(this.dragVector);
        if (this.dragging) {
            this.ropeRetracting = true;
            this.ropeTargetLength = this.computeRopeLength();
            this.playSoundEffect(this.slideSound);
            // A tie or a mostly vertical flick still fills the rope, but leaves dragging and
            // penGrabbed set for another try.
            if (Math.abs(screenX) > Math.abs(screenY)) {
                if (screenX > 0.0f) {
                    if (this.penGrabbed) {
                        this.pen.swingLeft = true;
                        this.pendingSwing = false;
                        this.hintActive = false;
                        this.dragging = false;
                        this.penGrabbed = false;
                        this.pen.respawnPen();
                    }
                } else if (screenX < 0.0f && this.penGrabbed) {
                    this.pen.swingLeft = false;
                    this.pendingSwing = false;
                    this.hintActive = false;
                    this.dragging = false;
                    this.penGrabbed = false;
                    this.pen.respawnPen();
                }
            }
        }
        return true;
    }

    @Override
    public boolean touchDown(float screenX, float screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean pinch(Vector2 initialPointer2, Vector2 pointer2, Vector2 initialPointer1, Vector2 pointer1) {
        return false;
    }

    /**
     * Advances the screen by one frame in a fixed order. It runs the pen update, then the mobile
     * tilt and landing streams, touch handling and the skip corners, the key check, the
     * slide-back, the overlay animations, the drag-bar motion, and finally the rope meter.
     */
    @Override
    public void updateScene(float delta) {
        // Caps delta at 1/30 s so a long frame moves every animation by at most one normal step.
        // For example, a 0.2 s stall advances as if 0.033 s had passed.
        delta = Math.min(delta, 0.033333335f);
        if (this.started) {
            this.pen.updatePen(delta);
        }
        if (this.isMobile) {
            // Negated so that the tilt direction matches the on-screen motion of swingAngle and
            // cameraY.
            this.swingSpeed = -Gdx.input.getAccelerometerX();
            if (this.tapTriggered) {
                this.updateSwing(delta);
            } else {
                // Before the start tap, tilt moves the head directly at 100 per unit of swingSpeed
                // per second.
                this.swingAngle += this.swingSpeed * 100.0f * delta;
            }
            if (this.swingAngle < -160.0f) {
                this.swingAngle = -160.0f;
            }
            if (this.swingAngle > 270.0f) {
                this.swingAngle = 270.0f;
            }
            if (this.started) {
                // Moves at 3.5 per unit per second and is clamped to ±2.8, so swingTargetX stays
                // within 89.6..330.4.
                this.cameraY += this.swingSpeed * 3.5f * delta;
                if (this.cameraY < -2.8f) {
                    this.cameraY = -2.8f;
                }
                if (this.cameraY > 2.8f) {
                    this.cameraY = 2.8f;
                }
                if (this.pen.landedOnStone) {
                    this.wobbleTime += delta;
                    this.swingTargetX = this.cameraY * 43.0f + 240.0f;
                    this.swingTargetX -= 30.0f;
                    // Each stream copy runs from swingTargetX outward and is respawned there,
                    // which gives a continuous flow to both sides while the pen lies on the stone.
                    if (this.streamLeft1 > -150.0f) {
                        this.streamLeft1 -= 150.0f * delta;
                    } else {
                        this.streamLeft1 = this.swingTargetX;
                    }
                    if (this.streamLeft2 > -180.0f) {
                        this.streamLeft2 -= 150.0f * delta;
                    } else {
                        this.streamLeft2 = this.swingTargetX;
                    }
                    if (this.streamLeft3 > -210.0f) {
                        this.streamLeft3 -= 150.0f * delta;
                    } else {
                        this.streamLeft3 = this.swingTargetX;
                    }
                    if (this.streamLeft4 > -240.0f) {
                        this.streamLeft4 -= 150.0f * delta;
                    } else {
                        this.streamLeft4 = this.swingTargetX;
                    }
                    if (this.streamRight1 < 490.0f) {
                        this.streamRight1 += 150.0f * delta;
                    } else {
                        this.streamRight1 = this.swingTargetX;
                    }
                    if (this.streamRight2 < 520.0f) {
                        this.streamRight2 += 150.0f * delta;
                    } else {
                        this.streamRight2 = this.swingTargetX;
                    }
                    if (this.streamRight3 < 550.0f) {
                        this.streamRight3 += 150.0f * delta;
                    } else {
                        this.streamRight3 = this.swingTargetX;
                    }
                    if (this.streamRight4 < 580.0f) {
                        this.streamRight4 += 150.0f * delta;
                    } else {
                        this.streamRight4 = this.swingTargetX;
                    }
                }
            }
            // The head's tilt eases instead of jumping when the sign of swingSpeed flips.
            if (this.swingSpeed < 0.0f) {
                if (this.tiltAngle < 100.0f) {
                    this.tiltAngle += 100.0f * delta;
                } else {
                    this.tiltAngle = 100.0f;
                }
            } else if (this.tiltAngle > 60.0f) {
                this.tiltAngle -= 100.0f * delta;
            } else {
                this.tiltAngle = 60.0f;
            }
        } else if (this.started && this.pen.landedOnStone) {
            // Same formula as on mobile. Here cameraY comes from the landing sweep in updatePen
            // instead of tilt.
            this.swingTargetX = this.cameraY * 43.0f + 240.0f - 30.0f;
        }
        if (Gdx.input.isTouched()) {
            // newPress is true only on the first frame of a touch, so holding a finger in a corner
            // counts once.
            boolean newPress = !GameScreen.touching;
            GameScreen.touching = true;
            this.camera.unproject(GameScreen.touchPoint.a(Gdx.input.getX(), Gdx.input.getY(), 0.0f));
            // Repeated taps in the top corners skip the lesson
            if (newPress && (GameScreen.touchPoint.a > 400.0f || GameScreen.touchPoint.a < 100.0f) && GameScreen.touchPoint.b > 700.0f) {
                ++this.tapCount;
                if (this.tapCount > 10) {
                    // Skipping marks lessonCompleted and adds 1000 to the stored score before
                    // switching to MenuScreen.
                    this.prefs.putBoolean("lessonCompleted", true).flush();
                    this.prefs.putInteger("score", this.prefs.getInteger("score", 0) + 1000).flush();
                    this.game.setScreen(new MenuScreen(this.game));
                    this.markDisposed();
                }
            }
            // Only a touch inside x 80..400 and y 100..700 while the start prompt shows begins
            // play. Mobile goes into the tap swing and desktop into the drop phase.
            if (GameScreen.touchPoint.a > 80.0f && GameScreen.touchPoint.a < 400.0f && GameScreen.touchPoint.b > 100.0f && GameScreen.touchPoint.b < 700.0f && this.showingStart) {
                this.playSoundEffect(this.dropSound);
                this.showingStart = false;
                if (this.isMobile) {
                    this.showingTap = true;
                    this.tapTriggered = true;
                } else {
                    this.waitingForDrop = true;
                    this.dropPending = true;
                }
            }
        } else {
            GameScreen.touching = false;
        }
        if (Gdx.input.isKeyPressed(4)) {
            this.goNext();
        }
        // After panStop, the head slides back. slideY drops at 1200 per second to 150 while input
        // is locked. For example, a release at dropY 600 takes 0.375 s. With dropReady, slideX
        // also moves 200 toward the centre at 700 per second. At dragStartX exactly 240 it does
        // not move sideways.
        if (this.followingTouch && this.waitingForDrop) {
            if (this.dropReady) {
                if (this.dragStartX < 240.0f) {
                    if (!this.slideDone) {
                        if (this.slideX < this.dragStartX + 200.0f) {
                            this.slideX += 700.0f * delta;
                        } else {
                            this.slideX = this.dragStartX + 200.0f;
                            this.slideDone = true;
                        }
                    }
                } else if (this.dragStartX > 240.0f && !this.slideDone) {
                    if (this.slideX > this.dragStartX - 200.0f) {
                        this.slideX -= 700.0f * delta;
                    } else {
                        this.slideX = this.dragStartX - 200.0f;
                        this.slideDone = true;
                    }
                }
            }
            if (this.slideY > 150.0f) {
                this.slideY -= 1200.0f * delta;
                this.inputLocked = true;
            } else {
                this.inputLocked = false;
                this.grabbed = false;
                this.slideY = 150.0f;
                // pen.reset() followed by stretchLength 50 and reachedTop makes the first rising
                // step in updatePen hit the bounce at once. A drop therefore goes straight to the
                // bounce and stretch without the rise to 650.
                if (this.dropReady) {
                    this.slideX = this.dragStartX;
                    this.penDropped = true;
                    this.waitingForDrop = false;
                    this.started = true;
                    this.swingCount = 0;
                    this.pen.reset();
                    this.pen.stretchLength = 50.0f;
                    this.pen.reachedTop = true;
                    this.pen.reachedBottom = false;
                } else {
                    // A release below 500 just restarts the stone hint so the player can try
                    // again.
                    this.dropPending = true;
                }
            }
        }
        // Only one of the three hint animations runs in a frame, checked in the order tap, drop,
        // release.
        if (this.showingTap) {
            if (this.rising) {
                if (this.penArc > 40.0f) {
                    this.penArc -= 250.0f * delta;
                } else {
                    this.penArc = 40.0f;
                    this.rising = false;
                    this.falling = true;
                }
            } else if (this.falling) {
                if (this.penArc < 170.0f) {
                    this.penArc += 250.0f * delta;
                } else {
                    this.penArc = 170.0f;
                    this.rising = true;
                    this.falling = false;
                }
            }
        } else if (this.waitingForDrop && this.dropPending) {
            // The stone hint climbs from 10 to 500 at 300 per second, so each pass takes about 1.6
            // s. swingOffset fades the head in at 0.5 per second, so a full fade from 0 takes 2 s.
            if (this.hintY < 500.0f) {
                this.hintY += 300.0f * delta;
            } else {
                this.hintY = 10.0f;
            }
            if (this.pen.swingOffset < 1.0f) {
                this.pen.swingOffset += 0.5f * delta;
            }
            if (this.pen.swingOffset > 1.0f) {
                this.pen.swingOffset = 1.0f;
            }
        } else if (this.hintActive) {
            // The topple hint slides from 160 left of swingTargetX to 70 right of it. That is 230
            // units at 200 per second, about 1.15 s per pass.
            if (this.hintX < this.swingTargetX + 70.0f) {
                this.hintX += 200.0f * delta;
            } else {
                this.hintX = this.swingTargetX - 160.0f;
            }
            this.hintY = this.ropeBaseY - 90.0f;
            if (this.pen.swingOffset < 1.0f) {
                this.pen.swingOffset += 0.5f * delta;
            }
            if (this.pen.swingOffset > 1.0f) {
                this.pen.swingOffset = 1.0f;
            }
        }
        // Once a release drag detaches, the bar's anchor creeps toward dropX, leftward when
        // swingLeft is set and rightward otherwise, and stops once it has passed dropX.
        if (this.dragging && !this.followingTouch) {
            if (this.pen.swingLeft) {
                if (this.penTargetX > this.dropX) {
                    this.penTargetX -= 100.0f * delta;
                }
            } else if (this.penTargetX < this.dropX) {
                this.penTargetX += 100.0f * delta;
            }
        }
        if (this.ropeVisible) {
            if (!this.bobDown) {
                if (this.penBobY < 60.0f) {
                    this.penBobY += 60.0f * delta;
                } else {
                    this.bobDown = true;
                }
            } else if (this.penBobY > 37.0f) {
                this.penBobY -= 60.0f * delta;
            } else {
                this.bobDown = false;
            }
            // For example, with a target of 171 the fill overshoots to 191 in about 0.38 s, then
            // settles back in 0.2 s.
            if (this.ropeRetracting) {
                if (!this.ropeRetracted) {
                    if (this.ropeLength < this.ropeTargetLength + 20.0f) {
                        this.ropeLength += 500.0f * delta;
                    } else {
                        this.ropeRetracted = true;
                    }
                } else if (this.ropeLength > this.ropeTargetLength) {
                    this.ropeLength -= 100.0f * delta;
                } else {
                    this.ropeLength = this.ropeTargetLength;
                    this.ropeRetracted = false;
                    this.ropeRetracting = false;
                }
            }
        }
    }

    @Override
    public boolean zoom(float screenX, float screenY) {
        return true;
    }

    @Override
    public boolean tap(float screenX, float screenY, int amount, int button) {
        return false;
    }

    @Override
    public void pause() {
        super.pause();
    }

    /**
     * Drawing stops after markDisposed() sets disposed. The order is background, pen sprite and 3D model, one
     * state-dependent overlay, rope meter, then drag bar. The overlays test showingStart,
     * showingTap, showingFail, waitingForDrop, showingWin, hintActive and showingScore in that
     * order, and only the first true one is drawn.
     */
    @Override
    public void drawScene(float deltaTime) {
        if (!this.disposed) {
            com.badlogic.gdx.Gdx.gl.glClear(16640);
            this.projectionMatrix.setToOrtho2D(0.0f, 0.0f, 480.0f, 800.0f);
            // While the landing animation runs, the batch uses camera.combined so changes made by
            // updateResetCamera show. At all other times it uses a fixed 480x800 matrix.
            if (this.resetting) {
                // Only while the landing zoom runs does the background use camera.combined. The
                // pen effects and overlays below keep the fixed matrix.
                this.spriteBatch.a(this.camera.combined);
                this.camera.update();
            } else {
                this.spriteBatch.a(this.projectionMatrix);
            }
            this.spriteBatch.b();
            this.spriteBatch.h();
            this.spriteBatch.a(com.badlogic.gdx.graphics.Color.WHITE);
            // Background drawn in its own batch before the 3D pass.
            this.spriteBatch.a(this.backgroundRegion, -480.0f, 0.0f, 960.0f, 800.0f);
            this.spriteBatch.d();
            // The 3D model renders only once pen.bounced is set. Before the bounce, only the 2D
            // head from drawPenSprite shows.
            if (this.started) {
                this.drawPenSprite(this.pen);
                if (this.pen.bounced) {
                    this.renderPen(com.badlogic.gdx.Gdx.gl, deltaTime);
                }
            }
            // A second batch for the overlays, so they are drawn on top of the 3D model.
            this.spriteBatch.b();
            this.spriteBatch.h();
            this.spriteBatch.a(com.badlogic.gdx.graphics.Color.WHITE);
            if (this.showingStart) {
                this.spriteBatch.a(this.footerRegion, 0.0f, 570.0f, 480.0f, 99.0f);
                this.spriteBatch.a(this.penHeadRegion, this.swingAngle, 120.0f, 130.0f, 140.0f, 130.0f, 140.0f, 1.0f, 1.0f, this.tiltAngle, true);
                this.spriteBatch.a(this.titleRegion, 60.0f, 580.0f, 357.0f, 72.0f);
                this.spriteBatch.a(this.dividerRegion, 145.0f, 540.0f, 188.0f, 21.0f);
            } else if (this.showingTap) {
                this.spriteBatch.a(this.footerRegion, 0.0f, 570.0f, 480.0f, 99.0f);
                this.spriteBatch.a(this.penHeadRegion, this.swingAngle, 120.0f, 130.0f, 140.0f, 130.0f, 140.0f, 1.0f, 1.0f, this.tiltAngle, true);
                this.spriteBatch.a(this.subtitleRegion, 60.0f, 590.0f, 359.0f, 60.0f);
                this.spriteBatch.a(this.winPenRegion, 260.0f, 370.0f, 103.63636f, 99.090904f, 181.66666f, 190.0f, 1.0f, 1.0f, this.penArc, true);
            } else if (this.showingFail) {
                this.spriteBatch.a(this.footerRegion, 0.0f, 570.0f, 480.0f, 99.0f);
                this.spriteBatch.a(this.startRegion, 60.0f, 583.0f, 346.0f, 72.0f);
            } else if (this.waitingForDrop) {
                // Stores the batch color, whose r, g and b drawPenSprite later reuses. swingOffset
                // becomes the alpha, fading the head in.
                this.previousColor = this.spriteBatch.e();
                this.spriteBatch.a(this.previousColor.r, this.previousColor.g, this.previousColor.b, this.pen.swingOffset);
                // During the slide-back the head follows slideX and slideY, and during a drag it
                // follows dropX and dropY. Left of x 240 it is drawn from itemsTex10 with the same
                // pixel rectangle as penHeadRegion plus the flags true and false. From 240 on,
                // penHeadRegion itself is drawn.
                if (this.followingTouch) {
                    if (this.slideX < 240.0f) {
                        this.spriteBatch.a(this.itemsTex10, this.slideX - 70.0f, this.slideY - 70.0f, 130.0f, 140.0f, 5, 440, 169, 182, true, false);
                    } else {
                        this.spriteBatch.a(this.penHeadRegion, this.slideX - 70.0f, this.slideY - 70.0f, 130.0f, 140.0f);
                    }
                } else if (this.dropX < 240.0f) {
                    this.spriteBatch.a(this.itemsTex10, this.dropX - 70.0f, this.dropY - 70.0f, 140.0f, 130.0f, 5, 440, 169, 182, true, false);
                } else {
                    this.spriteBatch.a(this.penHeadRegion, this.dropX - 70.0f, this.dropY - 70.0f, 130.0f, 140.0f);
                }
                // The scrolling stone hint appears only until a pan clears dropPending.
                if (this.dropPending) {
                    this.spriteBatch.a(this.stoneRegion, 100.0f, this.hintY, 131.66666f, 213.33333f);
                }
                // The footer is hidden while the slide-back locks input. droppedLow picks
                // hintRegion over failRegion.
                if (!this.inputLocked) {
                    if (this.droppedLow) {
                        this.spriteBatch.a(this.footerRegion2, 0.0f, 590.0f, 480.0f, 59.0f);
                        this.spriteBatch.a(this.hintRegion, 105.0f, 595.0f, 262.0f, 40.0f);
                    } else {
                        this.spriteBatch.a(this.footerRegion, 0.0f, 570.0f, 480.0f, 99.0f);
                        this.spriteBatch.a(this.failRegion, 66.0f, 584.0f, 316.0f, 72.0f);
                    }
                }
            } else if (this.showingWin) {
                this.spriteBatch.a(this.footerRegion, 0.0f, 570.0f, 480.0f, 99.0f);
                this.spriteBatch.a(this.winRegion, 100.0f, 585.0f, 272.0f, 72.0f);
            } else if (this.hintActive) {
                this.previousColor = this.spriteBatch.e();
                this.spriteBatch.a(this.previousColor.r, this.previousColor.g, this.previousColor.b, this.pen.swingOffset);
                // The topple hint shows only until a successful fling clears pendingSwing. The
                // footer and score text stay up while hintActive holds.
                if (this.pendingSwing) {
                    this.spriteBatch.a(this.topplePenRegion, this.hintX, this.hintY, 172.72726f, 221.81818f);
                }
                this.spriteBatch.a(this.footerRegion, 0.0f, 570.0f, 480.0f, 99.0f);
                this.spriteBatch.a(this.scoreRegion, 50.0f, 584.0f, 380.9091f, 65.454544f);
            } else if (this.showingScore) {
                // The banner rises with fillAmount from 400 to 500.
                this.spriteBatch.a(this.bannerRegion, 140.0f, this.fillAmount, 202.3077f, 100.76923f);
            }
            // The 342-high fill sits inside the 348-high frame, so ropeLength 342 fills it
            // completely.
            if (this.ropeVisible) {
                this.spriteBatch.a(this.ropeRegion, 12.0f, 165.0f, 14.0f, 348.0f);
                this.spriteBatch.a(this.ropeFillRegion, 13.0f, 166.0f, 11.0f, this.ropeLength);
                this.spriteBatch.a(this.ropeEndRegion, 0.0f, 342.0f, 36.0f, 4.0f);
                this.spriteBatch.a(this.timerRegion, this.penBobY, 320.0f, 112.200005f, 45.100002f);
            }
            this.previousColor = this.spriteBatch.e();
            // Restores full alpha after the faded overlays, so the drag bar draws opaque.
            this.spriteBatch.a(this.previousColor.r, this.previousColor.g, this.previousColor.b, 1.0f);
            if (this.dragging && !this.followingTouch) {
                if (this.pen.swingLeft) {
                    // The bar's width is the gap between penTargetX and dropX plus 10. For
                    // example, penTargetX 300 and dropX 200 with swingLeft give a width of 110.
                    this.spriteBatch.a(this.dragBarRegion, this.penTargetX - 10.0f, this.dropY + 20.0f, this.penTargetX - this.dropX + 10.0f, 41.0f);
                } else {
                    this.spriteBatch.a(this.dragBarRegion, this.penTargetX - 10.0f, this.dropY + 20.0f, this.dropX - this.penTargetX + 10.0f, 41.0f);
                }
            }
            this.spriteBatch.d();
        }
    }

    @Override
    public boolean panStop(float screenX, float screenY, int pointer, int button) {
        if (this.waitingForDrop && this.grabbed) {
            this.followingTouch = true;
            this.slideX = this.dropX;
            this.slideY = this.dropY;
            this.dragStartX = this.slideX;
            if (this.dropY >= 500.0f) {
                this.dropReady = true;
            }
            // Clearing droppedLow brings the normal footer back once the slide-back ends.
            this.droppedLow = false;
            this.playSoundEffectVolume(this.dragFallSound, 0.3f);
        } else if (this.dragging) {
            this.followingTouch = true;
        }
        return true;
    }

	/**
	 * disposed is set first so drawScene() stops drawing before any texture is released.
	 */
	@Override
	public void markDisposed() {
		disposed = true;
		dropSound.dispose();
		bounceSound.dispose();
		toppleSound.dispose();
		slideSound.dispose();
		stretchSound.dispose();
		dragFallSound.dispose();
		applauseSound.dispose();
		spinSound.dispose();
		starSound.dispose();
		hitSound.dispose();
		itemsTex4.dispose();
		itemsTex2.dispose();
		itemsTex8.dispose();
		itemsTex5.dispose();
		itemsTex9.dispose();
		itemsTex10.dispose();
		itemsTex1.dispose();
		stoneHoldersTex.dispose();
		spriteBatch.c();
		modelBatch.dispose();
		penModel.dispose();
		penTexture.dispose();
	}

    /**
     * ModelInstance that carries the 3D pen through rise, bounce, landing, release drop and
     * topple. updatePen reads and changes the enclosing screen's fields directly, so a Pen only
     * exists together with its GameScreen.
     */
    class Pen extends com.badlogic.gdx.graphics.g3d.ModelInstance {
        /**
         * fallen and landed alternate after landing, moving the pen along the third axis forward
         * to -2 and back to -13.
         */
        public boolean fallen;
        public boolean landed;
        public boolean dropping;
        /**
         * Starts at 120 after reset. The rising stage pushes it up to 650 at fallSpeed and then
         * down to 50. The value is also drawn as a coordinate of the 2D head.
         */
        public float stretchLength;
        public boolean hit;
        public boolean reachedTop;
        public boolean reachedBottom;
        public boolean bounced;
        /**
         * Alpha of the dragged head and the hint overlays, kept within 0..1 by updateScene.
         */
        float swingOffset;
        /**
         * Phases of the desktop cameraY sweep after landing.
         */
        private boolean scaleUp;
        private boolean scaleDown;
        /**
         * Direction chosen by fling. It selects which angle test ends the release drop and which
         * way the drag bar grows.
         */
        private boolean swingLeft;
        /**
         * Marks that the release drop has risen to -0.3, after which it sinks toward -3.9.
         */
        private boolean wasLow;
        public int frameCounter;
        /**
         * Read by renderPen as a rotation every frame. It also acts as a stage timer: the landing
         * waits for it to fall below 11, the stretch sway turns at maxTimer, and the swing stage
         * counts it up to 7.
         */
        public float angleProgress;
        public float tilt;
        /**
         * swayDirSpeed is the signed rate of the stretch sway. swaySpeed is the rate at which the
         * release drop turns.
         */
        public float swayDirSpeed;
        public float swaySpeed;
        public float maxTimer;
        /**
         * 1200 during the stretch up and down. It is set to 4.5 at the bounce.
         */
        float fallSpeed;
        int stage;
        public boolean rising;
        public boolean falling;
        public boolean landedOnStone;
        public boolean swinging;
        public boolean stretching;
        float scale;
        float timeElapsed;
        /**
         * Refreshed from transform at the start of each updatePen call. The stage checks compare
         * its b and c components against fixed limits.
         */
        public i position;
        /**
         * Width and height of the model's bounding box. anchorY lowers the projected value in
         * renderPen.
         */
        public float anchorX;
        public float anchorY;
        /**
         * Reused quaternion for reading transform's rotation, so the angle tests create no new
         * objects each frame.
         */
        Quaternion hookPoint;
        /**
         * Angle from the previous frame. It catches a turn that jumps over the 180..185 window in
         * a single frame.
         */
        private float lastAngle;
        Random random;

        /**
         * reset() writes only primitive fields, so it can run before position, hookPoint and
         * random are created.
         */
        public Pen(Model model, float x, float y, float z) {
            super(model, x, y, z);
            this.scale = 0.5f;
            this.timeElapsed = 0.0f;
            this.reset();
            this.position = new i();
            // The bounding box is computed twice, once for each dimension.
            this.anchorX = model.calculateBoundingBox(new com.badlogic.gdx.math.collision.BoundingBox()).getWidth();
            this.anchorY = model.calculateBoundingBox(new com.badlogic.gdx.math.collision.BoundingBox()).getHeight();
            this.hookPoint = new Quaternion();
            this.random = new Random();
        }

        /**
         * Starts the release drop after a fling. It clears penDropped and landedOnStone so
         * updatePen takes the dropping branch. transform is rebuilt as a 15-degree turn placed at
         * (0, -3.9, the old third component). lastAngle is seeded from that pose so the crossing
         * test has a starting value, and playSpinSound silences the landing loop.
         */
        private void respawnPen() {
            this.dropping = true;
            this.stretching = false;
            GameScreen.this.penDropped = false;
            this.landedOnStone = false;
            this.angleProgress = 1.0f;
            this.transform.getTranslation(this.position);
            this.transform.setToRotation(-1.0f, 0.0f, 0.0f, 15.0f);
            this.transform.setTranslation(0.0f, -3.9f, this.position.c);
            this.lastAngle = this.transform.getRotation(this.hookPoint).getAngleAround(i.f);
            GameScreen.this.playSpinSound();
        }

        /**
         * Advances one stage per call. First comes either rising (stretch up to 650, then down to
         * 50, ending in the bounce) or falling (the model moves up to 8, then down to -3, ending
         * in the landing). Then comes the landed behaviour, or otherwise the release drop, swing
         * and topple, or the score timer once levelWon is set. After that, the stretch sway and
         * frameCounter advance.
         */
        public void updatePen(float delta) {
            this.timeElapsed += delta;
            this.transform.getTranslation(this.position);
            if (this.rising) {
                if (!this.reachedTop) {
                    // At fallSpeed 1200 the rise from 120 to 650 takes about 0.44 s, and the
                    // return to 50 about 0.5 s.
                    if (this.stretchLength < 650.0f) {
                        this.stretchLength += this.fallSpeed * delta;
                    } else {
                        this.reachedTop = true;
                        this.reachedBottom = false;
                    }
                } else if (!this.reachedBottom) {
                    if (this.stretchLength > 50.0f) {
                        this.stretchLength -= this.fallSpeed * delta;
                    } else {
                        // The bounce starts the sway, makes bounced true so the 3D model renders,
                        // and switches to falling with hitSound.
                        this.stretching = true;
                        this.falling = true;
                        this.reachedTop = false;
                        this.reachedBottom = true;
                        this.bounced = true;
                        this.rising = false;
                        this.fallSpeed = 4.5f;
                        GameScreen.this.playSoundEffect(GameScreen.this.hitSound);
                    }
                }
            } else if (this.falling) {
                if (!this.reachedTop) {
                    // Climbs at 15 per second to 8 and then descends to -3, which takes about 1.5
                    // s in total.
                    if (this.position.b < 8.0f) {
                        this.transform.translate(0.0f, 15.0f * delta, 0.0f);
                    } else {
                        this.reachedTop = true;
                    }
                } else if (this.position.b > -3.0f) {
                    this.transform.translate(0.0f, -15.0f * delta, 0.0f);
                } else {
                    // The landing starts the zoom in updateResetCamera and, when music is on,
                    // restarts spinSound as a loop.
                    this.falling = false;
                    this.landedOnStone = true;
                    GameScreen.this.resetting = true;
                    GameScreen.this.fadingOut = true;
                    if (GameScreen.this.playMusic) {
                        GameScreen.spinSound.setVolume(0.5f);
                        GameScreen.spinSound.setLooping(true);
                        GameScreen.spinSound.play();
                        GameScreen.this.introPlayed = false;
                    }
                }
            }
            if (this.landedOnStone) {
                GameScreen.this.updateResetCamera();
                if (!this.landed) {
                    if (this.position.c < -2.0f) {
                        this.transform.translate(0.0f, 0.0f, 3.0f * delta);
                    } else {
                        this.landed = true;
                        this.fallen = false;
                        // The first settle picks the message. Without penDropped it shows
                        // showingFail. With penDropped and no release hint yet, desktop shows
                        // showingFail and mobile shows showingWin.
                        if (!GameScreen.this.penDropped) {
                            GameScreen.this.showingFail = true;
                        } else if (GameScreen.this.penDropped && !GameScreen.this.hintActive) {
                            if (!GameScreen.this.isMobile) {
                                GameScreen.this.showingFail = true;
                            } else {
                                GameScreen.this.showingWin = true;
                            }
                        }
                    }
                } else if (!this.fallen) {
                    if (this.position.c > -13.0f) {
                        this.transform.translate(0.0f, 0.0f, -3.0f * delta);
                    } else {
                        this.fallen = true;
                        this.landed = false;
                    }
                }
                // On desktop, cameraY sweeps back and forth between 2.6 and -3.6 at 1.5 per second
                // for as long as the pen lies landed, about 4.1 s per leg.
                if (!GameScreen.this.isMobile) {
                    if (!this.scaleUp) {
                        if (GameScreen.this.cameraY < 2.6f) {
                            GameScreen.this.cameraY += 1.5f * delta;
                        } else {
                            GameScreen.this.cameraY = 2.6f;
                            this.scaleUp = true;
                            this.scaleDown = false;
                        }
                    } else if (!this.scaleDown) {
                        if (GameScreen.this.cameraY > -3.6f) {
                            GameScreen.this.cameraY -= 1.5f * delta;
                        } else {
                            GameScreen.this.cameraY = -3.6f;
                            this.scaleDown = true;
                            this.scaleUp = false;
                        }
                    }
                }
                // With reset's 11 and the sway at 1.4 per second up to 17.6 and back, this fires
                // about 9.4 s after the bounce.
                if (this.angleProgress < 11.0f) {
                    // Without a drop, the pen goes back to the drop phase. started is cleared so
                    // updatePen stops until the next drop.
                    if (!GameScreen.this.penDropped) {
                        GameScreen.this.started = false;
                        GameScreen.this.showingFail = false;
                        GameScreen.this.waitingForDrop = true;
                        GameScreen.this.dropPending = true;
                        this.stretching = false;
                        this.landedOnStone = false;
                        this.angleProgress = 1.0f;
                        GameScreen.this.playSpinSound();
                    } else {
                        GameScreen.this.hintActive = true;
                        GameScreen.this.dragging = true;
                        GameScreen.this.pendingSwing = true;
                        GameScreen.this.ropeVisible = true;
                        GameScreen.this.ropeLength = 0.0f;
                        if (!GameScreen.this.isMobile) {
                            GameScreen.this.showingFail = false;
                        } else {
                            GameScreen.this.showingWin = false;
                        }
                    }
                }
            } else if (this.dropping) {
                // The drop turns until the value read through transform.getRotation(hookPoint).getAngleAround(i.f) reaches 185.
                // When swingLeft is false the window is 180 to 185 instead. Reaching it switches
                // to swinging, resets angleProgress and plays the bounce sound.
                if (!this.swinging) {
                    if (this.swingLeft) {
                        // Keeps turning by swaySpeed until the angle read back reaches 185.
                        if (this.transform.getRotation(this.hookPoint).getAngleAround(i.f) < 185.0f) {
                            this.angleProgress += this.swaySpeed * delta;
                        }
                        if (this.transform.getRotation(this.hookPoint).getAngleAround(i.f) >= 185.0f) {
                            this.swinging = true;
                            this.angleProgress = 0.0f;
                            GameScreen.this.playSoundEffect(GameScreen.this.bounceSound);
                        }
                    } else {
                        // Turns the other way. The first test matches an angle inside 180..185.
                        // The second catches a frame that jumps from 185 or more down to 180 or
                        // less.
                        this.angleProgress -= this.swaySpeed * delta;
                        float angle = this.transform.getRotation(this.hookPoint).getAngleAround(i.f);
                        if ((angle > 180.0f && angle < 185.0f) || (this.lastAngle >= 185.0f && angle <= 180.0f)) {
                            this.swinging = true;
                            this.angleProgress = 0.0f;
                            GameScreen.this.playSoundEffect(GameScreen.this.bounceSound);
                        }
                        this.lastAngle = angle;
                    }
                    if (!this.wasLow) {
                        // Rises at 12 per second to -0.3, then sinks at 5 per second toward -3.9
                        // while the turn goes on.
                        if (this.position.b < -0.3f) {
                            this.transform.translate(0.0f, 12.0f * delta, 0.0f);
                        } else {
                            this.wasLow = true;
                        }
                    } else if (this.position.b > -3.9f) {
                        this.transform.translate(0.0f, -5.0f * delta, 0.0f);
                    }
                } else if (this.angleProgress < 7.0f) {
                    // Steps 0.08 per call, not per second, so reaching 7 takes about 88 frames
                    // whatever the frame rate.
                    this.angleProgress = (float)(this.angleProgress + 0.08);
                } else if (this.position.b > -3.9f) {
                    this.transform.translate(0.0f, -3.0f * delta, 0.0f);
                } else {
                    // The final pose is set absolutely, a 185-degree turn about the third axis
                    // plus 15 about the first, at -3.9. This ends the drop and triggers the score
                    // banner with the topple and applause sounds.
                    this.transform.setToRotation(0.0f, 0.0f, 1.0f, 185.0f);
                    this.transform.rotate(1.0f, 0.0f, 0.0f, 15.0f);
                    this.transform.setTranslation(0.0f, -3.9f, this.position.c);
                    this.angleProgress = 0.0f;
                    this.swinging = false;
                    this.dropping = false;
                    GameScreen.this.levelWon = true;
                    GameScreen.this.showingScore = true;
                    GameScreen.this.playSoundEffect(GameScreen.this.toppleSound);
                    GameScreen.this.playSoundEffectVolume(GameScreen.this.applauseSound, 0.2f);
                }
            } else if (GameScreen.this.levelWon) {
                if (GameScreen.this.fillAmount < 500) {
                    // Rises 600 per second, truncated to an int each frame. At a delta of 1/30 it
                    // goes up by 20 a frame, so it takes 5 frames. A step below 1/600 s adds
                    // nothing.
                    GameScreen.this.fillAmount = (int)(GameScreen.this.fillAmount + 600.0f * delta);
                } else {
                    GameScreen.this.fillAmount = 500;
                    // starSound plays once, on the first frame the banner sits at 500.
                    if (!GameScreen.this.scoreSoundPlayed) {
                        GameScreen.this.playSoundEffect(GameScreen.this.starSound);
                        GameScreen.this.scoreSoundPlayed = true;
                    }
                    // startTime is set once, when the banner first reaches 500. The TimeUtils.millis()
                    // difference is divided by 1000 and treated as seconds. The score banner hides
                    // from 2 s, and at 3 s the game exits to TutorialScreen and this screen
                    // is disposed.
                    if (GameScreen.this.startTime == 0L) {
                        GameScreen.this.startTime = TimeUtils.millis();
                    }
                    GameScreen.this.elapsedSeconds = (TimeUtils.millis() - GameScreen.this.startTime) / 1000.0f;
                    if (GameScreen.this.elapsedSeconds >= 2.0f && GameScreen.this.elapsedSeconds < 3.0f) {
                        GameScreen.this.showingScore = false;
                    } else if (GameScreen.this.elapsedSeconds >= 3.0f) {
                        GameScreen.this.gameListener.hideBannerAd();
                        GameScreen.this.game.setScreen(new TutorialScreen(GameScreen.this.game));
                        GameScreen.this.markDisposed();
                    }
                }
            }
            if (this.stretching) {
                // The sway flips its sign every frame that angleProgress is at or above maxTimer,
                // so it turns back about 17.6.
                if (this.angleProgress >= this.maxTimer) {
                    this.swayDirSpeed = -this.swayDirSpeed;
                }
                // Once penDropped is set, dropping below 11 forces the sway upward again at 1.5,
                // which keeps it oscillating around 11.
                if (GameScreen.this.penDropped && this.angleProgress < 11.0f) {
                    this.swayDirSpeed = 1.5f;
                }
                this.angleProgress += this.swayDirSpeed * delta;
            }
            // Grows by 10 per frame, independent of delta, while the pen is falling or landed.
            if (this.falling || this.landedOnStone) {
                this.frameCounter = (int)(this.frameCounter + 10.0f);
            }
        }

        /**
         * Sets every stage flag and speed back to its starting value. position, transform and the
         * anchors are left as they are. The drop completion in updateScene calls it and then
         * overrides stretchLength and reachedTop.
         */
        public void reset() {
            this.stretchLength = 120.0f;
            this.frameCounter = 0;
            this.rising = true;
            this.falling = false;
            this.reachedTop = false;
            this.reachedBottom = false;
            this.landedOnStone = false;
            this.stretching = false;
            this.fallen = false;
            this.landed = false;
            this.scaleUp = false;
            this.scaleDown = false;
            this.wasLow = false;
            this.hit = false;
            this.dropping = false;
            this.swinging = false;
            this.bounced = false;
            this.fallSpeed = 1200.0f;
            this.swayDirSpeed = 1.4f;
            this.swaySpeed = 9.0f;
            // Starts at 11, so the landing check (< 11) waits until the sway has gone up to
            // maxTimer and come back.
            this.angleProgress = 11.0f;
            this.tilt = 0.0f;
            this.maxTimer = 17.6f;
            this.stage = 0;
            // Zero alpha, so a restarted head fades in from invisible.
            this.swingOffset = 0.0f;
            this.swingLeft = false;
        }
    }
}
