/*
 * Runs an interactive snail scene on a fixed 480x800 virtual screen. updateScene advances input,
 * timers and UI state each frame, and drawScene paints the 2D layers plus, once the snail has
 * crashed down, the 3D snail model through a perspective camera. Gesture callbacks (pan, panStop,
 * fling) and polled touches set many shared boolean flags. The inner Snail reads and writes those
 * same outer fields, so its update() drives the phases from entering, rising and settling to
 * sliding, falling and the final level-up. On Android or iOS the player tilts the device to start
 * the snail; on other platforms the snail sprite must first be dragged past y 500 and released.
 * The scene ends by switching screens and calling markDisposed, after which drawScene draws
 * nothing.
 */
package com.melvetia.alikoto.screen2;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.loader.ObjLoader;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.utils.TimeUtils;
import com.melvetia.alikoto.Game;
import com.melvetia.alikoto.GameListener;
import com.melvetia.alikoto.screen.BaseScreen;
import com.melvetia.alikoto.screen.HandSelectScreen;
import com.melvetia.alikoto.screen.MainMenuScreen2;
import com.melvetia.alikoto.screen.MenuScreen;
import com.melvetia.alikoto.screen.SettingsScreen;

import java.util.Random;

public class GameScreen2 extends BaseScreen implements GestureDetector.GestureListener {
	
	/**
	 * Fixed 480x800 projection, rebuilt with setToOrtho2D at the start of every drawScene and
	 * passed for the sprite passes and in drawSnail.
	 */
	private final Matrix4 transform = new Matrix4();
	/**
	 * Receives the snail's translation in applyCamera so no vector is allocated per frame.
	 */
	final Vector3 scratch = new Vector3();
	Game game;
	GameListener controller;
    /**
     * True on both Android and iOS; it selects tilt control, the bubbles and the mobile baseY
     * offset.
     */
    private boolean isAndroid;
    private boolean waitingForTap;
    private boolean swiped;
    /**
     * True from the moment the snail settles until updateZoom has zoomed back out; while set,
     * drawScene passes the zooming camera for the background.
     */
    private boolean fadingOut;
    private boolean zoomingOut;
    private boolean zoomedIn;
    private boolean grabbed;
   	private boolean atStart;
	int exitCounter;
	public float cursorX;
	/**
	 * Centre of the dragged snail sprite in virtual units, clamped to 70..422 horizontally by pan.
	 */
	private float grabX;
	private float grabY;
	/**
	 * Position the sprite animates from after release; panStop copies the grab point into it.
	 */
	private float animX;
	private float animY;
	public float sway;
	private float swingRange;
	/**
	 * Used as a rotation angle for shellCap in the banner, bouncing between 40 and 170.
	 */
	private float bannerY;
	private float hintY;
	private float slideX;
	/**
	 * Outer progress is the y of the level-up panel, raised from 400 to 500 by Snail.update during
	 * the hit phase.
	 */
	private int progress;
	private boolean bannerDown;
	private boolean bannerUp;
    private boolean musicPaused;
    private int bounceCount;
    long winStartTime;
    private float elapsedSeconds;
    /**
     * Starting values equal the limits tested in updateScene, so on the first settled frame every
     * bubble jumps to pivotX.
     */
    private float bubbleX0;
    private float bubbleX1;
    private float bubbleX2;
    private float bubbleX3;
    private float bubbleX4;
    private float bubbleX5;
    private float bubbleX6;
    private float bubbleX7;
    /**
     * Virtual y of the settled snail, written by renderModel and read by the bubbles, the drag
     * target and the slide hint.
     */
    private float baseY;
    
	TextureRegion bubbleFrame;
    Color batchColor;

	private boolean showingIntro;
	private boolean showingBanner;
	private boolean showingDone;
	private boolean showingFail;
	private boolean tiltControl;
	private boolean bouncing;
	private boolean bounceDown;
	private boolean fellOut;
	private boolean reachedBottom;
	public boolean started;
	public boolean sliding;
	public boolean dragging;
	public boolean hooked;
	public boolean playing;
	public boolean hit;
	public boolean ropeShown;
	public boolean ropeBack;
	private boolean ropeDirection;
    private boolean ropeSwinging;
    private boolean showingLevelUp;
    private boolean sfxPlayed;
    private boolean nearBottom;
    public boolean frozen;
    
	public float tilt;
	private float ropeTarget;
	private float ropeLength;
	private float ropeSwing;
	private float pivotX;
	public float speed;
    
	private SpriteBatch spriteBatch;
	OrthographicCamera camera;
	private PerspectiveCamera viewTransform;
	
	GestureDetector inputHandler;
	
    public Snail snail;
    
	float dragTargetX;
	float dragTargetY;
	
	Vector3 dragPoint;
    /**
     * Armed by pan when the finger is near the settled snail and consumed by a horizontal fling.
     */
    boolean canLift;  
	Vector3 tiltVector;

	private float snailTopY;
	private float stateTime;
	private float dragX;
	private float dropStartX;
    public static Music spinMusic;
    Preferences prefs;   
    private boolean playMusic;
    private boolean playSound;
	/**
	 * Static, so the previous-frame touch state is shared by every instance of this screen.
	 */
	public static boolean touched; 
	public static Vector3 touchPoint;	

	public Sound dropSound,
				crashSound,
				hitSound,
				toppleSound,
				slideSound,
				stretchSound,
				dragFallSound,
				applauseSound,
				starSound;
	
	private Texture items1Texture,
		items4Texture,
		items2Texture,
		items8Texture,
		items5Texture,
		items9Texture,
		items10Texture,
		stoneHoldersTexture;
	
	private TextureRegion background,
		panelWide,
		panelTop,
		titleA,
		titleB,
		titleC,
		titleD,
		titleE,
		titleF,
		titleG,
		titleH;
	TextureRegion introPanel;
	private TextureRegion snailBody,
		snailEye,
		snailShell;
	TextureRegion walkFrame1,
		walkFrame2,
		walkFrame3,
		walkFrame4,
		walkFrame5,
		walkFrame6,
		walkFrame7,
		walkFrame8,
		walkFrame9,
		shellCap,
		handLeft,
		handRight,
		ropeTexture;
	private TextureRegion ropeLeft,
		ropeRight,
		ropeTip,
		ropeBall;
	
	private Animation walkAnimation;
	
	public Model snailModel;	
	private ModelBatch modelBatch;
	private Texture snailTexture;
	float screenWidth;
	float screenHeight;

	/**
	 * Loads every sound, texture, region, the music and the 3D model up front and registers the
	 * GestureDetector, so all assets are owned here and released together in markDisposed.
	 * createSnail comes after the model is loaded because the Snail constructor measures the
	 * model's bounding box.
	 */
	public GameScreen2(Game game) {
		
		this.game = game;
		controller = game.callbacks;
		controller.showBannerAd();
		
        // Detect whether the app runs on a mobile platform
        if (Gdx.app.getType() == Application.ApplicationType.Android || Gdx.app.getType() == Application.ApplicationType.iOS) {
            isAndroid = true;    
        }
        
        waitingForTap = false;
		swiped = false;
		fadingOut = false;
		zoomingOut = false;
		zoomedIn = false;
		grabbed = false;
		atStart = true;
		exitCounter = 0;
		cursorX = 130;
		grabX = 100;
		grabY = 150;
		animX = 100;
		animY = 150;
		sway = 0;
		swingRange = 10;
		bannerY = 90;
		hintY = 10;
		slideX = 490;
		progress = 400;
		bannerDown = true;
		bannerUp = false;
        musicPaused = false;
        bounceCount = 0;
        winStartTime = 0;
        elapsedSeconds = 0;
        bubbleX0 = -150;
        bubbleX1 = -180;
        bubbleX2 = -210;
        bubbleX3 = -240;
        bubbleX4 = 490;
        bubbleX5 = 520;
        bubbleX6 = 550;
        bubbleX7 = 580;
        baseY = -300;
		touched = false;
		
        showingIntro = true;
		showingBanner = false;
		showingDone = false;
		tiltControl = false;
		started = false;
		bouncing = false;
		bounceDown = false;
		sliding = false;
		dragging = false;
		hooked = false;
		playing = false;
		reachedBottom = false;
		showingFail = false;
		hit = false;
		fellOut = false;
		ropeShown = false;
		ropeDirection = false;
		ropeSwinging = false;
		ropeBack = false;
		showingLevelUp = false;
		sfxPlayed = false;
		nearBottom = false;
		frozen = false;
		
		ropeSwing = 37;
		speed = 1000;
		spriteBatch = new SpriteBatch();
		// Translating by half the viewport puts the view at 0..480 by 0..800, so touch and drawing
		// coordinates share that range.
		camera = new OrthographicCamera(480, 800);
		camera.translate(240, 400);
		camera.update();
		
		// Perspective camera with a 67 degree field of view at the real screen size; applyCamera
		// re-aims it every rendered frame.
		viewTransform = new PerspectiveCamera(67, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		
		inputHandler = new GestureDetector(this);
		Gdx.input.setInputProcessor(inputHandler);
		
        // Audio preferences
        prefs = Gdx.app.getPreferences("com.melvetia.alikoto.settings.prefs");    
        // Both flags default to true when no value is stored; they are read once here, so later
        // preference changes apply only to a newly built screen.
        playMusic = prefs.getBoolean("playMusic", true);
        playSound = prefs.getBoolean("playSound", true);
        
		//Sound
        dropSound = Gdx.audio.newSound(Gdx.files.internal("data/drop.ogg"));
        crashSound = Gdx.audio.newSound(Gdx.files.internal("data/crash.ogg"));
        hitSound = Gdx.audio.newSound(Gdx.files.internal("data/h33.ogg"));
        toppleSound = Gdx.audio.newSound(Gdx.files.internal("data/topple.ogg"));
        slideSound = Gdx.audio.newSound(Gdx.files.internal("data/slide.ogg"));
        stretchSound = Gdx.audio.newSound(Gdx.files.internal("data/stretch.ogg"));
        dragFallSound = Gdx.audio.newSound(Gdx.files.internal("data/drag_fall.ogg"));
        applauseSound = Gdx.audio.newSound(Gdx.files.internal("data/applause.ogg"));
        starSound = Gdx.audio.newSound(Gdx.files.internal("data/star_sound.ogg"));
        
        //Music
		spinMusic = Gdx.audio.newMusic(Gdx.files.getFileHandle("data/"+"spin.ogg", Files.FileType.Internal));
		spinMusic.setVolume(0.5F);
		
		touchPoint = new Vector3();

		items1Texture = new Texture(Gdx.files.internal("data/items1.png"));
		items1Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);		
		items4Texture = new Texture(Gdx.files.internal("data/items4.png"));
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
		stoneHoldersTexture = new Texture(Gdx.files.internal("data/stone_holders.png"));
		stoneHoldersTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		// Regions are texel rectangles in the atlas textures; draw calls below scale them by fixed
		// divisors, for example snailBody's 245x319 drawn at 111.36x145 is 1/2.2 of its size.
		background = new TextureRegion(items8Texture, 0, 0, 960, 800);
		panelWide = new TextureRegion(items9Texture, 0, 0, 480, 99);            
		panelTop = new TextureRegion(items9Texture, 12, 622, 480, 59);
		titleA = new TextureRegion(items9Texture, 368, 278, 357, 72);
		titleB = new TextureRegion(items9Texture, 15, 379, 359, 60);
		titleC = new TextureRegion(items9Texture, 15, 458, 346, 72);
		titleD = new TextureRegion(items9Texture, 411, 458, 272, 72);
		titleE = new TextureRegion(items9Texture, 19, 535, 316, 72);
		titleF = new TextureRegion(items9Texture, 12, 697, 262, 40);
		titleG = new TextureRegion(items9Texture, 398, 360, 419, 72);           
		titleH = new TextureRegion(items9Texture, 818, 134, 188, 21);
		introPanel = new TextureRegion(items9Texture, 2, 749, 263, 131);
		snailBody = new TextureRegion(items4Texture, 208, 127, 245, 319);
		snailEye = new TextureRegion(items4Texture, 545, 157, 95, 89);
		snailShell = new TextureRegion(items5Texture, 510, 656, 175, 96);
		walkFrame1 = new TextureRegion(items10Texture, 330, 0, 104, 112);
		walkFrame2 = new TextureRegion(items10Texture, 441, 0, 107, 114);
		walkFrame3 = new TextureRegion(items10Texture, 559, 0, 116, 116);
		walkFrame4 = new TextureRegion(items10Texture, 684, 0, 121, 118);
		walkFrame5 = new TextureRegion(items10Texture, 816, 0, 129, 120);
		walkFrame6 = new TextureRegion(items10Texture, 8, 115, 135, 122);
		walkFrame7 = new TextureRegion(items10Texture, 160, 118, 136, 125);
		walkFrame8 = new TextureRegion(items10Texture, 307, 120, 134, 126);
		walkFrame9 = new TextureRegion(items10Texture, 461, 119, 133, 125);
		shellCap = new TextureRegion(stoneHoldersTexture, 792, 323, 228, 218);
		handLeft = new TextureRegion(stoneHoldersTexture, 0, 628, 158, 256);
		handRight = new TextureRegion(stoneHoldersTexture, 169, 652, 197, 244);
		ropeTexture = new TextureRegion(items1Texture, 0, 983, 233, 41);
		ropeLeft = new TextureRegion(items10Texture, 12, 658, 14, 348);
		ropeRight = new TextureRegion(items10Texture, 57, 665, 11, 342);		
		ropeTip = new TextureRegion(items10Texture, 85, 922, 36, 4);
		ropeBall = new TextureRegion(items10Texture, 77, 957, 102, 41);            
		// Nine frames at 0.2 s each, played forward then backward; drawSnail samples it at twice
		// stateTime, so each frame lasts 0.1 s of scene time.
		walkAnimation = new Animation(.2f, walkFrame1, walkFrame2, walkFrame3, walkFrame4, walkFrame5, walkFrame6, walkFrame7, walkFrame8, walkFrame9);
		walkAnimation.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
		
		ObjLoader loader = new ObjLoader();
		snailModel = loader.loadModel(Gdx.files.internal("data/lil_curved_snail.obj"));
		// Mipmaps are requested here because the MipMap minification filter on the next line needs
		// them.
		snailTexture = new Texture(Gdx.files.internal("data/snail_texture_a.png"), Pixmap.Format.RGB565, true);
		snailTexture.setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Linear);
		snailModel.materials.get(0).set(TextureAttribute.createDiffuse(snailTexture));             
		modelBatch = new ModelBatch();
		
        // Real pixel size, used in renderModel to scale projected screen y into the 800-unit
        // virtual height.
        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();
        
		createSnail();
			
	}

	/**
	 * Draws the 2D part of the snail: the body sprite while it drops in, then, after the crash
	 * sets descending, the shell and eight eye sprites that spread outward via leftEdge, armRight
	 * and bottomY, plus bubble frames on mobile once settled. Nothing is drawn while the snail is
	 * falling.
	 */
	private void drawSnail(Snail snail) {
		
		spriteBatch.a(transform);
		spriteBatch.b();
		spriteBatch.h();
		
		if (!snail.falling) {
			if (!snail.descending) {
				// Origin is half the 245x319 region, width and height are those halves in swapped
				// order, rotated a fixed 130 degrees clockwise, at y = snail.height which
				// Snail.update moves between 50 and 650.
				spriteBatch.draw(snailBody, cursorX, snail.height, 122.5f, 159.5f, 159.5f, 122.5f, 1, 1, 130, true);
			}
			else {
				// Shell size is the 175x96 region divided by 1.4 in swapped order; it rotates by
				// -spin, which Snail.update lowers by 4 each frame.
				spriteBatch.draw(snailShell, cursorX, snail.bottomY, 87, 48, 68.57143f, 125f, 1, 1, -snail.spin, false);
				// Eyes are half the 95x89 region; the middle eye of each column (capY + 40) uses
				// +twist, so it turns opposite to its neighbours.
				spriteBatch.draw(snailEye, 100, snail.bottomY, 47, 44, 47.5f, 44.5f, 1, 1, -snail.twist, false);
				spriteBatch.draw(snailEye, 400, snail.bottomY, 47, 44, 47.5f, 44.5f, 1, 1, -snail.twist, false);
				spriteBatch.draw(snailEye, snail.leftEdge, snail.capY, 47, 44, 47.5f, 44.5f, 1, 1, -snail.twist, false);
				spriteBatch.draw(snailEye, snail.leftEdge, snail.capY+40, 47, 44, 47.5f, 44.5f, 1, 1, snail.twist, false);
				spriteBatch.draw(snailEye, snail.leftEdge, snail.capY+90, 47, 44, 47.5f, 44.5f, 1, 1, -snail.twist, false);
				spriteBatch.draw(snailEye, snail.armRight, snail.capY, 47, 44, 47.5f, 44.5f, 1, 1, -snail.twist, false);
				spriteBatch.draw(snailEye, snail.armRight, snail.capY+40, 47, 44, 47.5f, 44.5f, 1, 1, snail.twist, false);
				spriteBatch.draw(snailEye, snail.armRight, snail.capY+90, 47, 44, 47.5f, 44.5f, 1, 1, -snail.twist, false);
	            
	            // bubbles
				if (snail.settled && isAndroid) {
					// Inner pair at 65% alpha, drawn at 1/1.1 of the frame size at pivotX and 42
					// units to its left.
					spriteBatch.setColor(batchColor.r, batchColor.g, batchColor.b, .65f); 
		            bubbleFrame = walkAnimation.getKeyFrame(stateTime * 2, true);
		            spriteBatch.draw(bubbleFrame, pivotX, baseY, bubbleFrame.d() / 1.1f, bubbleFrame.e() / 1.1f);
		            spriteBatch.draw(bubbleFrame, pivotX - 42, baseY, bubbleFrame.d() / 1.1f, bubbleFrame.e() / 1.1f);                    
		            // outer
		            spriteBatch.setColor(batchColor.r, batchColor.g, batchColor.b, .35f);  
		            // Eight outer bubbles share one frame at 35% alpha; on each side they step 5
		            // units higher, from baseY + 20 to baseY + 35.
		            spriteBatch.draw(bubbleFrame, bubbleX0, baseY + 20, bubbleFrame.d(), bubbleFrame.e());
		            spriteBatch.draw(bubbleFrame, bubbleX1, baseY + 25, bubbleFrame.d(), bubbleFrame.e());
		            spriteBatch.draw(bubbleFrame, bubbleX2, baseY + 30, bubbleFrame.d(), bubbleFrame.e());
		            spriteBatch.draw(bubbleFrame, bubbleX3, baseY + 35, bubbleFrame.d(), bubbleFrame.e());
		            spriteBatch.draw(bubbleFrame, bubbleX4, baseY + 20, bubbleFrame.d(), bubbleFrame.e());
		            spriteBatch.draw(bubbleFrame, bubbleX5, baseY + 25, bubbleFrame.d(), bubbleFrame.e());
		            spriteBatch.draw(bubbleFrame, bubbleX6, baseY + 30, bubbleFrame.d(), bubbleFrame.e());
		            spriteBatch.draw(bubbleFrame, bubbleX7, baseY + 35, bubbleFrame.d(), bubbleFrame.e());
		        }	            
	        }
		}
		spriteBatch.d();
	}
			
    /**
     * Draws the 3D snail with depth testing and face culling on only for this pass, turned off
     * again before the 2D overlay. Once settled, it converts the model's projected screen position
     * into baseY.
     */
    private void renderModel(GL20 gl, float delta) {
        
	    gl.glEnable(2929);
		gl.glEnable(2884);

        // applyCamera runs before begin so the batch renders with the camera aimed at the snail's
        // current x.
        applyCamera (snail);            
        modelBatch.begin(viewTransform);

        // These translate and rotate calls change the instance's own transform, so each frame's
        // offset and angle add onto those of earlier frames rather than replacing them.
        snail.transform.translate(sway, 0, 0);
    
        // During the bounce the yaw step per frame is the current progress in degrees (11 up to
        // 17.6), with an extra 1.2 degree tilt about X while progress is under 10.
        if (snail.bouncing) {
            snail.transform.rotate(0, 1, 0, snail.progress);
            if (snail.progress < 10) {
                snail.transform.rotate(1, 0, 0, 1.2f);
            }
        }
        
        // While falling, the roll about Z grows with pushX until landing; after landing the model
        // turns by progress degrees about Y plus 1 degree about X each frame.
        if (snail.falling) {
            if (snail.landed) {
                snail.transform.rotate(0, 1, 0, snail.progress);
            	snail.transform.rotate(1, 0, 0, 1);
            }
            else {
            	snail.transform.rotate(0, 0, 1, snail.pushX);
            }
        }
    
        // Rendering
        modelBatch.render(snail);     
	    modelBatch.end();
		
		Gdx.gl.glDisable(2884); // GL_CULL_FACE
	    Gdx.gl.glDisable(2929); // GL_DEPTH_TEST

	    if (snail.settled) {
	        // Projected y is in real pixels from the bottom; subtracting verticalPos * 32 lowers
	        // it, and 800/screenHeight maps it to virtual units. Example: projected 1000,
	        // verticalPos 2, screenHeight 1600 gives (1000 - 64) * 0.5 = 468, then 368 on mobile.
	        snailTopY = viewTransform.project(snail.position).y - snail.verticalPos * 32;
	        baseY = snailTopY * (800f / screenHeight);
	        // yoffset
	        if (isAndroid) {
	        	baseY -= 100;
	        }
	        else {
	        	baseY -= 50;
	        }	        
	    }
	}
	
	/**
	 * Places the Snail at (0, -9.5, -6.5) and tilts it 35 degrees about the negative X axis plus a
	 * half degree about Z; Snail.update later moves it along y and z from this start.
	 */
	private void createSnail () {
		snail = new Snail(snailModel, 0, -9.5f, -6.5f);
		snail.transform.rotate(0, 0, -1, -.5f);
		snail.transform.rotate(-1, 0, 0, 35);
	}
	
    /**
     * Copies the snail's translation into scratch and passes only scratch.x, with the fixed 6, 2,
     * 0 and -4, to the camera's position and direction vectors. update() then recomputes the
     * camera matrices that modelBatch and project() in renderModel rely on.
     */
    private void applyCamera(Snail snail) {

        snail.transform.getTranslation(scratch);
        viewTransform.position.a(scratch.x, 6.0f, 2.0f);
        viewTransform.direction.a(scratch.x, 0, -4.0f).c(viewTransform.position).c();

        viewTransform.update();
            
	}
	
	/**
	 * Mobile start sequence. Tilt moves cursorX down to 0, which begins a bounce round (speed
	 * 2000, bounceCount + 1), then up to 152. After the first two rounds bouncing is cleared
	 * again. On the third arrival at 152 bounceCount is 3, so the final block ends tilt control,
	 * resets the banner and sets started. Movement scales with tilt, so tilting the other way
	 * moves the cursor back.
	 */
	private void updateBounce(float delta) {
		
        if (!bouncing) {
	        if (cursorX > 0) {
	        	cursorX += tilt * speed * delta;
	        	}
	        else {
	        	bouncing = true;
				bounceDown = false;
				speed = 2000;
				bounceCount++;
	        }
		}
		else if (!bounceDown) {
	        if (cursorX < 152) {
	        	cursorX += tilt * speed * delta;
	        	}
	        else {
				bounceDown = true;
				if (bounceCount < 3) {
					bouncing = false;
				}
	        }
		}
		// Reached only on the third arrival at 152; the banner fields return to their starting
		// cycle from 130.
		if (bouncing && bounceDown) {
			showingBanner = false;
	        bannerDown = true;
	        bannerUp = false;
	        bannerY = 130;
	        tiltControl = false;
	        bouncing = false;
	        bounceDown = false;
	        bounceCount = 0;
	        
	        started = true;
		}
	}	

    /**
     * GestureDetector passes the release velocities here. They are unprojected through the
     * orthographic camera into tiltVector, which computeSwing reads. Only while dragging does it
     * start the rope animation and possibly release the snail.
     */
    @Override
	public boolean fling(float x, float y, int button) {

        tiltVector = new Vector3(x, y, 0);
        camera.unproject(tiltVector);

        if (dragging) {
            ropeSwinging = true;
            ropeTarget = computeSwing();
            playSound(slideSound);

            	// horizontal swipe releases the snail when the rope was grabbed
            	if (Math.abs(x) > Math.abs(y)) {
            		// Positive x sets leftMove, so Snail.update pushes the roll until the angle
            		// reaches 185. Negative x clears it and uses the 180 to 185 landing window
            		// instead.
            		if (x > 0) {
            			if (canLift) {
        					snail.leftMove = true;
        	            	swiped = false;
        	        		sliding = false;
        	        		// Clearing dragging and canLift ends the drag line in drawScene and
        	        		// needs a new grab before another release.
        	        		dragging = false;
        	        		canLift = false;
        					snail.startFall();
            			}
            		}
            		else if (x < 0) {
            			if (canLift) {
            				snail.leftMove = false;
        	            	swiped = false;
        	        		sliding = false;
        	        		dragging = false;
        	        		canLift = false;
        					snail.startFall();
            			}
            		}
            	}
        	
        }

        return true;

    }        
    
	@Override
	public boolean touchDown(float x, float y, int pointer, int button) {
		return false;
	}
    
	@Override
	public boolean longPress(float x, float y) {
		return false;
	}
	
    /**
     * Ignored while frozen, that is while a released sprite drops back. In the playing phase the
     * first pan must land in a box around the sprite before it follows the finger. In the dragging
     * phase it arms canLift when the finger is near the settled snail at (pivotX, baseY).
     */
    @Override
    public boolean pan(float screenX, float screenY, float mouseX, float mouseY) {
    	
    	boolean handled = false;
    	if (!frozen) {               

            dragPoint = new Vector3(screenX, screenY, 0);
            camera.unproject(dragPoint);
            
            // dragX is captured only at the start of a gesture (panStop sets atStart again) and
            // becomes the fixed end of the drag line.
            if (atStart) dragX = dragPoint.x;
            
            waitingForTap = false;

            if (playing) {
            	if (!grabbed) {
					// With the starting grab point 100,150 the box spans x 0..210 and y 50..260.
					if (dragPoint.x >= grabX - 100 && dragPoint.x <= grabX + 110 && dragPoint.y >= grabY - 100 && dragPoint.y <= grabY + 110) {
	                    grabbed = true;
	            		atStart = false;
	                    grabX = dragPoint.x;
	                    grabY = dragPoint.y;
	            		// The clamp keeps the sprite, drawn from grabX - 70 with width 111.36,
	            		// within x 0..463.
	            		if ( grabX < 70 ) grabX = 70;
	            		if ( grabX > 422 ) grabX = 422; 
	                    if (snail.alpha < 1) snail.alpha = 1;
					}
            	}
            	else {
                	// Actions on grab
            		atStart = false;
                    grabX = dragPoint.x;
                    grabY = dragPoint.y; 

            		if ( grabX < 70 ) grabX = 70;
            		if ( grabX > 422 ) grabX = 422; 
            		
                    if (snail.alpha < 1) snail.alpha = 1;

            		// Past y 500 the top banner switches to the smaller titleF panel; panStop uses
            		// the same threshold to decide the drop succeeded.
            		if (grabY >= 500) nearBottom = true;
            		
                    // Plays when the truncated y is a multiple of 20, for example 340.7 plays and
                    // 341.2 does not; pan events can skip values, so not every 20 units sounds.
                    if (( (int)grabY % 20) == 0) {
                    	playSound(stretchSound);
                    }
            	}
            }
            else if (dragging) {
            	// Actions on grab
        		atStart = false;
                grabX = dragPoint.x;
                grabY = dragPoint.y;		                
                
                dragTargetX = pivotX;
                dragTargetY = baseY;
                
            	// Target box is 100 units either side of pivotX and 20 to 100 above baseY; once
            	// set, canLift stays true until fling consumes it.
            	if (grabX >= dragTargetX - 100 && grabX <= dragTargetX + 100 && grabY >= dragTargetY + 20 && grabY <= dragTargetY + 100) {
            		canLift = true;
            	}
            }
            
            handled = true;
    	}
    	
        return handled;
	}

    @Override
	public boolean zoom(float x, float y) {
		return true;
	}
    
    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1,
            Vector2 pointer2) {
        return false;
    }
	
    @Override
    public boolean tap(float x, float y, int pointer, int button) {
        return false;
    }
    
    /**
     * In the playing phase, copies the grab point into the animation start so updateScene can drop
     * the sprite back to y 150. It marks reachedBottom for a release at y 500 or more. In the
     * dragging phase it only restores atStart so the next pan captures a new dragX.
     */
    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        if (playing && grabbed) {
            atStart = true;
            animX = grabX;
            animY = grabY;
            dropStartX = animX;
            if (grabY >= 500) {
                reachedBottom = true;
            }
            nearBottom = false;
            playSoundVolume(dragFallSound, 0.3f);
        }
        else if (dragging) {
            atStart = true;
        }
        return true;
    }
    
	@Override
	public void pause(){
		super.pause();
	}
	
	/**
	 * Per-frame logic in this order: snail update, mobile tilt, cursor and bubbles, polled touches
	 * for the exit corners and the intro, the key check, the released-sprite drop, banner and hint
	 * animations, the drag line end and the rope swing.
	 */
	@Override
	public void updateScene(float delta) {
		
		// Caps the step at 1/30 s; a 0.1 s hitch counts as 0.0333 s, so height moving at 1200 per
		// second advances 40 instead of 120.
		delta = Math.min(delta, 1f / 30f);
		
		if (started) {
			snail.update(delta);
		}
		
		if (isAndroid) { 
	        // cursor X-axis movement from the accelerometer tilt
	        tilt = -Gdx.input.getAccelerometerX();
	        
	        if (tiltControl) {
	        	updateBounce(delta);
	        }
	        else {
	        	// Without tilt control the cursor drifts 100 units per second per unit of tilt, a
	        	// tenth of updateBounce's starting speed.
	        	cursorX += tilt * 100 * delta; // sensitivity
	        }

	        // Applied after either branch, so updateBounce's 0 and 152 targets stay inside
	        // -85..292.
	        if (cursorX < -85) cursorX = -85;
	        if (cursorX > 292) cursorX = 292;
	        
	        if (started) {
		        // sway moves the 3D snail in renderModel and, times 43, the 2D pivot; at the 2.8
		        // limit pivotX is 240 + 120.4 - 30 = 330.4.
		        sway += tilt * 3.5f * delta; // sensitivity
		        if (sway < -2.8f) sway = -2.8f;
		        if (sway > 2.8f) sway = 2.8f;
	            
	            if (snail.settled) {  
	            	stateTime += delta;                  	            	
	            	pivotX = ((240 + sway*43) - 30);
	                // Left-hand bubbles travel left at 150 per second and restart at pivotX once
	                // past their limit of -150 to -240.
	                if (bubbleX0 > -150) {
	                	bubbleX0 -= 150 * delta; // sensitivity
	                }
	                else { 
	                	bubbleX0 = pivotX;
	                }
	                if (bubbleX1 > -180) {
	                	bubbleX1 -= 150 * delta; // sensitivity
	                }
	                else { 
	                	bubbleX1 = pivotX;
	                }
	                if (bubbleX2 > -210) {
	                	bubbleX2 -= 150 * delta; // sensitivity
	                }
	                else { 
	                	bubbleX2 = pivotX;
	                }
	                if (bubbleX3 > -240) {
	                	bubbleX3 -= 150 * delta; // sensitivity
	                }
	                else { 
	                	bubbleX3 = pivotX;
	                }                                    
	                // Right-hand bubbles mirror the left ones, moving right until 490 to 580.
	                if (bubbleX4 < 490) {
	                	bubbleX4 += 150 * delta; // sensitivity
	                }
	                else { 
	                	bubbleX4 = pivotX;
	                }
	                if (bubbleX5 < 520) {
	                	bubbleX5 += 150 * delta; // sensitivity
	                }
	                else { 
	                	bubbleX5 = pivotX;
	                }
	                if (bubbleX6 < 550) {
	                	bubbleX6 += 150 * delta; // sensitivity
	                }
	                else { 
	                	bubbleX6 = pivotX;
	                }
	                if (bubbleX7 < 580) {
	                	bubbleX7 += 150 * delta; // sensitivity
	                }
	                else { 
	                	bubbleX7 = pivotX;
	                }
	            }
	        }
	        
			// swingRange is the rotation of the intro and banner snail sprite; negative tilt
			// raises it toward 60 at 100 per second, any other tilt lowers it back to 10.
			if (tilt < 0) {
				if (swingRange < 60) swingRange += 100 * delta; // swing height
				else swingRange = 60;
			}
			else {
				if (swingRange > 10) swingRange -= 100 * delta;
				else swingRange = 10;
			}

	        
		} else if (started && snail.settled) {
			pivotX = ((240 + sway*43) - 30);
		}
        
		// touched holds the previous frame's state, so newPress is true only on the first frame of
		// a press.
		if (Gdx.input.isTouched()) {
            boolean newPress = !touched;
            touched = true;
            camera.unproject(touchPoint.a(Gdx.input.getX(), Gdx.input.getY(), 0));
            
            // exit button        
            if (newPress && (touchPoint.x > 400 || touchPoint.x < 100)) {
            	if (touchPoint.y > 700) {
            		exitCounter++;
                	if (exitCounter > 10) {
                    	// Leaving this way records lessonCompleted and adds 1000 to the stored
                    	// score, which defaults to 0.
                    	prefs.putBoolean("lessonCompleted", true).flush();
                    	prefs.putInteger("score", prefs.getInteger("score", 0) + 1000).flush();
                		game.setScreen(new MenuScreen(game));
                		// The rest of update() still runs this frame after markDisposed(); draw() checks
                		// disposed.
                		markDisposed();
                	}
            	}
            }
            
            // click tap        
            if (touchPoint.x > 80 && touchPoint.x < 400) {
            	if (touchPoint.y > 100 && touchPoint.y < 700) {            
					if (showingIntro) {
						playSound(dropSound);
	   	                showingIntro = false;
	   	                // Mobile continues with the banner and tilt-driven updateBounce; other
	   	                // platforms go straight to the drag phase with the hint hand.
	   	                if (isAndroid) {
	   	                    showingBanner = true;
	   	                    tiltControl = true;
	   	    				}
	   	                else {
	   	                	playing = true;
	   	                    waitingForTap = true;
	   	    				}
					}
            	}
        	}   
        }
        else {
            touched = false;
        }
		
		// Key code 4 leaves through goNext, which picks the next screen from stored flags.
		if (Gdx.input.isKeyPressed(4)) {
	                goNext();
		}

		// Release drop: after a successful release the sprite slides 200 units toward the centre
		// at 700 per second while it falls to y 150 at 1200 per second, with pan frozen. Example:
		// released at x 150 it ends at x 350; a release at exactly 240 gets no sideways slide.
		if (atStart) {
			if (playing) {
				if (reachedBottom) {
					if (dropStartX < 240) {
						if (!fellOut) {
							if (animX < dropStartX + 200) {
								animX += 700 * delta;
	        				} else {
		        				animX = dropStartX + 200;
		        				fellOut = true;
		        				}                       				
	    					}
					}
					else if (dropStartX > 240) {
						if (!fellOut) {
							if (animX > dropStartX - 200) {
								animX -= 700 * delta;
							}
							else {
								animX = dropStartX - 200;
								fellOut = true;
							}
						}
					}
				}
				if (animY > 150) {
					animY -= 1200 * delta;
					frozen = true;
				}
				else {
					frozen = false;
					grabbed = false;
					animY = 150; 
					// Only a release past y 500 hooks the snail. The drag phase ends and the snail
					// restarts with height 50, atPeak set and descending clear, so its next update
					// takes the crash branch at once. Any other release brings the hint back.
					if (reachedBottom) {
	  		  			animX = dropStartX;
	  		  			hooked = true;
	   					playing = false;
	   					started = true;
	   		            bounceCount = 0;
	   		            
	   		            // drop snail
	   		            snail.reset();
	   					snail.height = 50;
	   					snail.atPeak = true;
	   					snail.descending = false;
	                }
					else {
						waitingForTap = true;
					}
				}
			}
		}
		
		// bannerY bounces between 40 and 170 at 250 per second; drawScene uses it as the rotation
		// of shellCap.
		if (showingBanner) {			
            if (bannerDown) {
				if (bannerY > 40) {
					bannerY -= 250 * delta;
				}
				else { 
					bannerY = 40;
					bannerDown = false;
					bannerUp = true;
					}
            }
    		else if (bannerUp) {
                if (bannerY < 170) {
					bannerY += 250 * delta;
				}
				else {
					bannerY = 170;
					bannerDown = true;
					bannerUp = false;
					}
            }
		}
		else {
			// Hint hand rises at 300 per second and wraps from 500 back to 10. The sprite fades in
			// at 0.5 per second, so from alpha 0 it is opaque after 2 s.
			if ( playing == true && waitingForTap == true ) {
				if (hintY < 500) {
					hintY += 300 * delta;
				}
				else { 
					hintY = 10;
					}
				
	            // Drop controls
	            if (snail.alpha < 1) {
	            	snail.alpha += .5f * delta;
	            }
	    		if (snail.alpha > 1) snail.alpha = 1;  							                  		
			}
			else if ( sliding ) {
				// Slide hint sweeps from pivotX - 160 to pivotX + 70 and restarts; its y stays 90
				// below baseY.
				if (slideX < pivotX + 70) {
					slideX += 200 * delta;
				}
				else {
					slideX = pivotX - 160; 
					}
				
				hintY = baseY - 90;                        			
                // Slide controls
                if (snail.alpha < 1) {
                	snail.alpha += .5f * delta;
                }
        		if (snail.alpha > 1) snail.alpha = 1;                           		
        	}
		}
		
		// Moves the drag line's fixed end dragX toward grabX at 100 per second, in the direction
		// given by leftMove.
		if (dragging) {
			if (!atStart) {
				if (snail.leftMove) {
					if (dragX > grabX) {
						dragX -= 100 * delta;
				   	}
					}
				else {
					if (dragX < grabX) {
						dragX += 100 * delta;
				   		}
					}				
			}
		}
		
		// ropeSwing is the ball's x, oscillating between 37 and 60 at 60 per second while the rope
		// is shown.
		if (ropeShown) {
			if (!ropeDirection) {
				if (ropeSwing < 60) {
					ropeSwing += 60 * delta;
				}
				else {
					ropeDirection = true;
					}
				}
				else {
					if (ropeSwing > 37) {
						ropeSwing -= 60 * delta;
					}
					else {
						ropeDirection = false;
						}
					}
			
			// After a fling the right rope segment shoots to 20 past ropeTarget at 500 per second,
			// then settles back at 100 per second.
			if (ropeSwinging) {
				if (!ropeBack) {
					if (ropeLength < ropeTarget + 20) {
						ropeLength += 500 * delta;
						}
					else {
						ropeBack = true;
						}
					}
					else if (ropeLength > ropeTarget) {
						ropeLength -= 100 * delta;
					}
					else {
						ropeLength = ropeTarget; // readjust to avoid shifting
						ropeBack = false;
						ropeSwinging = false;
						}
				}
			}
		
	}

	/**
	 * Draws in layers: background, the snail's 2D sprites and 3D model, then one overlay chosen by
	 * the first true flag among intro, banner, done, playing, fail, sliding and level-up, then the
	 * rope and the drag line. It returns at once after markDisposed because the batches and
	 * textures are released.
	 */
	@Override
	public void drawScene(float delta) {

		if (disposed) {
			return;
		}

        GL20 gl = Gdx.gl;
        gl.glClear(16640);
        
        // Rebuilt every frame as a fixed 480x800 projection, independent of the zooming camera.
        transform.setToOrtho2D(0, 0, 480, 800);
        
		// While fadingOut, camera.combined from the zooming camera is passed instead of the fixed
		// transform.
		if (fadingOut) {
			spriteBatch.a(camera.combined);
			camera.update(); // update 
			}
		else {
			spriteBatch.a(transform);
			}
		
        spriteBatch.b();
        spriteBatch.h();
        spriteBatch.setColor(Color.WHITE);
		// The 960-wide background starts at x -480, so it covers -480..480 of the virtual space.
		spriteBatch.draw(background, -480, 0, 960, 800);		
		spriteBatch.d();
           
		if (started) {
			drawSnail(snail);
			// The model appears only after the crash sets finished, and it is drawn before the
			// overlay pass so the overlay lies on top.
			if (snail.finished) renderModel(gl, delta);
		}
		
		spriteBatch.b();
        spriteBatch.h();
        spriteBatch.setColor(Color.WHITE);

        if (showingIntro) {
			spriteBatch.draw(panelWide, 0, 570, 480, 99); 
	        // Sprite size is the 245x319 region divided by 1.8 in swapped order, rotated by
	        // swingRange.
	        spriteBatch.draw(snailBody, cursorX, 120, 122.5f, 159.5f, 177.22223f, 136.11111f, 1, 1, swingRange, true);
		    spriteBatch.draw(titleA, 60, 580, 357, 72);
		    spriteBatch.draw(titleH, 145, 540, 188, 21);
        }
        else if (showingBanner) {
        	spriteBatch.draw(panelWide, 0, 570, 480, 99); 
	        spriteBatch.draw(snailBody, cursorX, 120, 122.5f, 159.5f, 177.22223f, 136.11111f, 1, 1, swingRange, true);
		    spriteBatch.draw(titleB, 60, 590, 359, 60);
		    // shellCap origin is 1/2.2 and size 1/1.2 of its 228x218 region, turned by bannerY
		    // degrees.
		    spriteBatch.draw(shellCap, 260, 370, 103.63636f, 99.090904f, 181.66666f, 190f, 1, 1, bannerY, true);
 		}
 		else if (showingDone) {
        	spriteBatch.draw(panelWide, 0, 570, 480, 99); 
 		    spriteBatch.draw(titleC, 60, 583, 346, 72);
 		}
 		else if (playing) {
            // The colour passed keeps batchColor's r, g and b and takes snail.alpha, so the sprite
            // fades in as updateScene raises it.
            batchColor = spriteBatch.e();
            
            // Fade in / out animation
            spriteBatch.setColor(batchColor.r, batchColor.g, batchColor.b, snail.alpha);
            
            if (atStart) {
                // Left of centre, the same 245x319 source rectangle as snailBody is drawn with
                // flipX at 1/2.2 size; right of centre the unflipped region is used.
                if (animX < 240) spriteBatch.draw(items4Texture, animX - 70, animY - 70, 111.36363f, 145f, 208, 127, 245, 319, true, false);
                else {
		        	spriteBatch.draw(snailBody, animX - 70, animY - 70, 111.36363f, 145f);
                	}
            }
            else {
	            if (grabX < 240) spriteBatch.draw(items4Texture, grabX - 70, grabY - 70, 111.36363f, 145f, 208, 127, 245, 319, true, false);
	            else {
		        	spriteBatch.draw(snailBody, grabX - 70, grabY - 70, 111.36363f, 145f);
	            	}
            }
            if ( waitingForTap == true ) {
                spriteBatch.draw(handLeft, 100, hintY, 131.66666f, 213.33333f);
         	}
         	// Banner text is hidden while frozen, during the drop after a release.
         	if (!frozen) {
	            if (nearBottom) {
		        	spriteBatch.draw(panelTop, 0, 590, 480, 59); 
	                spriteBatch.draw(titleF, 105, 595, 262, 40);
	            }
	            else {
		        	spriteBatch.draw(panelWide, 0, 570, 480, 99);
	                spriteBatch.draw(titleE, 66, 584, 316, 72);
	            }
            }
 		}
 		else if (showingFail) {
        	spriteBatch.draw(panelWide, 0, 570, 480, 99); 
		    spriteBatch.draw(titleD, 100, 585, 272, 72);
		}
		else if (sliding) {
			batchColor = spriteBatch.e();

			// Fade in / out animation
			spriteBatch.setColor(batchColor.r, batchColor.g, batchColor.b, snail.alpha);
			
	        // swiped is set with sliding in Snail.update and cleared by a releasing fling, so the
	        // hand hint stops once the snail is released.
	        if (swiped) {
	            spriteBatch.draw(handRight, slideX, hintY, 179.09091f, 221.81818f);
	            }
	        
        	spriteBatch.draw(panelWide, 0, 570, 480, 99); 
	        spriteBatch.draw(titleG, 50, 584, 380.9091f, 65.454544f);
	        }			
		else if (showingLevelUp) {
	        // Panel size is the 263x131 region divided by 1.3, rising with the outer progress from
	        // 400 to 500.
	        spriteBatch.draw(introPanel, 140, progress, 202.3077f, 100.76923f);
 		}
		
        if (ropeShown) {
            spriteBatch.draw(ropeLeft, 12, 165, 14, 348);
            // ropeLength, animated after a fling, is the height of the right segment.
            spriteBatch.draw(ropeRight, 13, 166, 11, ropeLength);		                		                 		
            spriteBatch.draw(ropeTip, 0, 342, 36, 4);		                		                 		
            spriteBatch.draw(ropeBall, ropeSwing, 320, 112.200005f, 45.100002f);		                        			    	
           }
        
        // Reset fading to opaque
		batchColor = spriteBatch.e();
		spriteBatch.setColor(batchColor.r, batchColor.g, batchColor.b, 1);	
		
		if ( dragging ) {
			if (!atStart) {

				// Width is the distance between dragX and grabX plus 10, with the operand order
				// chosen by leftMove.
				if (snail.leftMove) spriteBatch.draw(ropeTexture, dragX - 10, grabY + 20, (dragX - grabX) + 10, 41);
				else spriteBatch.draw(ropeTexture, dragX - 10, grabY + 20, grabX - dragX + 10, 41);
			}
	    }
        
        spriteBatch.d();
	}


	/**
	 * Sets disposed first so drawScene stops using the resources, then releases every sound, the
	 * music, all textures, both batches and the model. Each caller in this class switches screens
	 * before calling it.
	 */
	@Override
	public void markDisposed() {
		disposed = true;
		dropSound.dispose();
	    crashSound.dispose();
	    hitSound.dispose();
	    toppleSound.dispose();
	    slideSound.dispose();
	    stretchSound.dispose();
	    dragFallSound.dispose();
	    applauseSound.dispose();
        spinMusic.dispose();
	    starSound.dispose();
		items4Texture.dispose();
		items2Texture.dispose();
		items8Texture.dispose();
		items5Texture.dispose();
		items9Texture.dispose();
		items10Texture.dispose();
	    items1Texture.dispose();
	    stoneHoldersTexture.dispose();
	    spriteBatch.c();
	    modelBatch.dispose();
	    snailModel.dispose();
	    snailTexture.dispose();
	}

    /**
     * Stops the spin music, plays the drop sound, then picks the next screen. A set isFromSettings
     * or isFromGameMode flag is cleared and flushed before an interstitial ad and the matching
     * screen; with neither set it opens HandSelectScreen. The screen is disposed in every case.
     */
    private void goNext() {
    	startSpinMusic();
    	playSound(dropSound);
        
        if (prefs.getBoolean("isFromSettings")) {
        	prefs.putBoolean("isFromSettings", false).flush();
            controller.showInterstitialAd();
    		game.setScreen(new SettingsScreen(game));
            } else if (prefs.getBoolean("isFromGameMode")) {
            	prefs.putBoolean("isFromGameMode", false).flush();
            	controller.showInterstitialAd();
    				game.setScreen(new MainMenuScreen2(game));
                }
                else {
                    game.setScreen(new HandSelectScreen(game));                        
                    }
        markDisposed();
    }

    private void startSpinMusic() {
    	
            playSpinMusic();
    }
    
	/**
	 * Silences and stops spinMusic and sets musicPaused, only when music is enabled and not
	 * already paused, so repeated calls do nothing; the music is started again only in
	 * Snail.update when the snail settles.
	 */
	private void playSpinMusic() {
		
        if (playMusic && !musicPaused) {
            spinMusic.setVolume(0);
            spinMusic.stop();
            musicPaused = true;
        	}	
	}
	
	/**
	 * Runs once per Snail.update while settled, so steps are per frame: zoom falls by 0.004 to
	 * 0.15, then rises back to 1, about 213 frames each way. After that fadingOut ends and a fresh
	 * camera replaces the zoomed one.
	 */
	private void updateZoom() {
		
		if (fadingOut) {
			if (zoomingOut) {
				if (camera.zoom > .15f) {
					camera.zoom -= .004f;
				}
				else {
					camera.zoom = .15f;
					zoomingOut = false;
					zoomedIn = true;
				}
			}
			else if (zoomedIn) {
				if (camera.zoom < 1) {
					camera.zoom += .004f;
				}
				if (camera.zoom >= 1) {
					camera.zoom = 1;
					fadingOut = false;
					zoomedIn = false;
					camera = new OrthographicCamera(480, 800);
					camera.translate(240, 400);
					camera.update();
					}
			}
		}
		
	}

	/**
	 * Maps the fling value to a rope length from 0 to 342, proportional up to a magnitude of 2300,
	 * and restarts ropeLength at 0 so the rope grows from nothing. Example: tiltVector.x of -1150
	 * gives 1150 * 342 / 2300 = 171; anything beyond 2300 gives 342.
	 */
	private float computeSwing() {

		ropeLength = 0;
		
		float unary = -2300;
		
		if (tiltVector.x < 0) {
			unary *= -1;
		} 
			
		if (Math.abs(tiltVector.x) > Math.abs(unary)) unary = 342;
		else unary = (Math.abs(tiltVector.x) * 342) / Math.abs(unary);
		
		float maxRopeSwing = 342f;
		if (unary > maxRopeSwing) unary = maxRopeSwing; 
		
	    return unary;
	}
    
    @Override
    public void show() {    
    	
        super.show();
        if (inputHandler != null) {
            // re-register the gesture detector as input processor
            Gdx.input.setInputProcessor(inputHandler);
        }
    }
    
    /**
     * Effects play at full volume only when the playSound preference was true at construction.
     */
    public void playSound(Sound sound) {
        if (playSound) sound.play(1);
    }
    
    public void playSoundVolume(Sound sound, float volume) {
        if (playSound) sound.play(volume);
    }

	/**
	 * 3D snail model plus the state machine for the whole scene. As an inner class it reads and
	 * sets the screen's flags (hooked, sliding, fadingOut, showingDone and others) directly. Its
	 * own progress field is the bounce and fall angle, separate from the screen's progress, which
	 * it reaches as GameScreen2.this.progress.
	 */
	class Snail extends ModelInstance {

		public boolean entering;
		public boolean rising;
		public boolean settled;
		public boolean landed;
		public boolean bouncing;
		public boolean hanging;
		public boolean returning;
		public boolean falling;
		/**
		 * y of the 2D body sprite while entering, between 50 and 650.
		 */
		public float height;
		public boolean hoisted;
		public boolean atPeak;
		public boolean descending;
		public boolean finished;

		/**
		 * Opacity of the 2D drag and slide sprites; reset to 0 and raised by updateScene.
		 */
		float alpha;

		private boolean leftSwing;
		private boolean rightSwing;
		private boolean leftMove;
		private boolean stretched;
		
		/**
		 * These are ints, so each 250 * delta step is truncated when added: at delta 1/60 leftEdge
		 * goes from 280 to 284, while armRight goes from 280 to 275.
		 */
		public int leftEdge;
		public int armRight;
		public int capY;
		public int bottomY;
		public int twist;
		public float spin;

		/**
		 * Bounce yaw in degrees per frame, moving between 11 and limit; after a landing it counts
		 * from 1 up to 7.
		 */
		public float progress;
		public float pushX;
		public float speedStep;
		public float maxSpeed;
		public float limit; 	// upper limit for progress while bouncing
		float rate;
		int mode;
		
		float phaseTimer = .5f;
		float timer = 0;		// seconds elapsed
		
		/**
		 * Copy of the transform's translation, refreshed at the start of each update.
		 */
		public Vector3 position;
		public float horizontalPos;
		/**
		 * Model bounding-box height, scaled by 32 in renderModel to offset baseY.
		 */
		public float verticalPos;
		Quaternion pivot;
		private float lastAngle;

		Random random;

		public Snail (Model model, float x, float y, float z) {
			super(model, x, y, z);
			reset();
			position = new Vector3();
			// Two bounding boxes are computed to read the model's width and height.
			horizontalPos = model.calculateBoundingBox(new BoundingBox()).getWidth();
			verticalPos = model.calculateBoundingBox(new BoundingBox()).getHeight();
			pivot = new Quaternion();
			random = new Random();	
		}
		
		/** Restores the initial animation state. */
		public void reset () {

			// From height 120 at rate 1200 the body reaches 650 in about 0.44 s. The transform is
			// left as it is, so the 3D pose carries over.
			height = 120;
			leftEdge = 280;
			armRight = 280;
			capY = 300;
			bottomY = 230;
			twist = 0;
			spin = 90;
			entering = true;
			rising = false;
			atPeak = false;
			descending = false;
			settled = false;
			bouncing = false;
			hanging = false;
			returning = false;
			leftSwing = false;
			rightSwing = false;
			stretched = false;
			hoisted = false;
			falling = false;
			landed = false;
			finished = false;
			rate = 1200f;
			speedStep = 1.4f;
			maxSpeed = 9f;
			progress = 11;
			pushX = 0;
			limit = 17.6f;
			mode = 0;
			alpha = 0;
			leftMove = false;
		}
		
		/**
		 * Clears the screen's hooked flag and settled so the settled block stops. It resets the
		 * transform to a 15 degree tilt at y -3.9, keeping the current z, and records the starting
		 * angle for the landing test. It also stops the spin music through playSpinMusic.
		 */
		private void startFall() {
			falling = true;
			bouncing = false;
			hooked = false;
			settled = false;
			progress=1;
			transform.getTranslation(position);
			transform.setToRotation(-1, 0, 0, 15);
			transform.setTranslation(0, -3.9f, position.z);
			lastAngle = transform.getRotation(pivot).getAngleAround(Vector3.f);
	        playSpinMusic();
		}

		/**
		 * entering and rising are chained; settled, falling and hit are exclusive in that order.
		 * The bounce progress and eye spread run after them on the same frame.
		 */
		public void update (float deltaTime) {

			timer += deltaTime;
			transform.getTranslation(position);
			
			if (entering) {
				
				// Body sprite rises at 1200 per second to 650 and drops back to 50. Reaching 50 is
				// the crash that starts the 3D phase, with rate cut to 4.5.
				if (!atPeak) {
					if (height < 650) {
						height += rate * deltaTime;
					}
					else {
						atPeak = true;
						descending = false;
					}
				}
				else if (!descending) {
					if (height > 50) {
						height -= rate * deltaTime;
					}
					else {
						bouncing = true;
						rising = true;
						atPeak = false;
						descending = true;
						finished = true;
						entering = false;
						rate = 4.5f;
						playSound(crashSound);
					}
				}
			}
			else if (rising) {
				
				// Model climbs at 15 units per second to y 8, then sinks to -3. There it settles,
				// the zoom starts and spin music plays if enabled.
				if (!atPeak) {
					if (position.y < 8) {
						transform.translate(0, 15 * deltaTime, 0);
					}
					else {
						atPeak = true;
					}
				}
				else if (position.y > -3) {
					transform.translate(0, -15 * deltaTime, 0);
				}
				else {
					rising = false;
					settled = true;
					fadingOut = true;
					zoomingOut = true;
	            
	            	if (playMusic) {                  
	                    spinMusic.setVolume(0.5f);
	   	                spinMusic.setLooping(true);
	                    spinMusic.play();
	                    musicPaused = false;
	            	}
				}
			}
				
			// While settled the model shuttles in z between -2 and -13 at 3 per second; each
			// arrival at -2 shows the done or fail panel according to hooked and platform.
			if (settled) {

				updateZoom();
				
				if (!returning) {
					if (position.z < -2) {
						transform.translate(0, 0, 3 * deltaTime);
					}
					else {
						returning = true;
						hanging = false;
						if (!hooked) {
							showingDone = true;				
						} else if (hooked && !sliding) {
							if (!isAndroid) {
								showingDone = true;
							}
							else {
								showingFail = true;
							}
						}
					}
				}
				else if (!hanging) {
					if (position.z > -13) {
						transform.translate(0, 0, -3 * deltaTime);
					}
					else {
						hanging = true;
						returning = false;
					}
				}
				
				// swing
				if (!isAndroid) {
					// Without tilt, sway is swung here between 2.6 and -3.6 at 1.5 per second.
					if (!leftSwing) {
						if (sway < 2.6f) {
							sway += deltaTime * 1.5f;
						}
						else {
							sway = 2.6f;
							leftSwing = true;
							rightSwing = false;
						}
					}
					else if (!rightSwing) {
						if (sway > -3.6f) {
							sway -= deltaTime * 1.5f;
						}
						else {
							sway = -3.6f;
							rightSwing = true;
							leftSwing = false;
						}
					}
				}
	            
				// progress drops below 11 only after the bounce has reached limit and reversed:
				// from 11 at 1.4 per second that is about 4.7 s up and 4.7 s back. Unhooked, the
				// scene returns to the drag phase with snail updates stopped; hooked, it enters
				// the rope and slide phase.
				if (progress < 11) {

					if (!hooked) {
						started = false;
						showingDone = false;
						playing = true;
						waitingForTap = true;
					    bouncing = false;
					    settled = false;
						progress = 1;
	                    playSpinMusic();
					}
					else {
						sliding = true;
						dragging = true;
						swiped = true;
						ropeShown = true;
						ropeLength = 0;
						if (!isAndroid) {
							showingDone = false;
						}
						else {
							showingFail = false;
						}
					}
				}
			}
			else if (falling) {
				// Before landing, pushX builds the roll used in renderModel at 9 per second; the
				// landing test reads the rotation's angle from getAngleAround.
				if (!landed) {
					if (leftMove) {
						if (transform.getRotation(pivot).getAngleAround(Vector3.f) < 185) {
							pushX += maxSpeed * deltaTime;
						}
						if (transform.getRotation(pivot).getAngleAround(Vector3.f) >= 185) {
							landed = true;
							pushX = 0;
							playSound(hitSound);
						}
					}
					else {
						pushX -= maxSpeed * deltaTime;
						// Without leftMove, landing is accepted while the reading is between
						// 180 and 185, or once it has passed below that window since the last frame.
						float angle = transform.getRotation(pivot).getAngleAround(Vector3.f);
						if ((angle > 180 && angle < 185) || (lastAngle >= 185 && angle <= 180)) {
							landed = true;
							pushX = 0;
							playSound(hitSound);
						}
						lastAngle = angle;
					}
					
					// Vertical motion: up at 7 per second to y -0.1, then down at 3.5 per second
					// to -3.9.
					if (!stretched) {
						if (position.y < -.1f) {
							transform.translate(0, 7 * deltaTime, 0);
						}
						else {
							stretched = true;
						}
					}
					else if (position.y > -3.9f) {
						transform.translate(0, -3.5f * deltaTime, 0);
					}
				}
				else {
					// After landing, progress rises 0.08 per frame rather than per second, so from
					// 1 to 7 takes 75 frames; then the model sinks to -3.9 at 3 per second.
					if (progress < 7) {
						progress += .08;
					}
					else if (position.y > -3.9f) {
						transform.translate(0, -3.0f * deltaTime, 0);
					}
					else {
						// The final pose is set outright, so the rotations accumulated frame by
						// frame in renderModel are discarded.
						transform.setToRotation(0, 0, 1, 185);
						transform.rotate(1, 0, 0, 15);
						transform.setTranslation(0, -3.9f, position.z);
						progress = 0;
						landed = false;
						falling = false;
						hit = true;
						showingLevelUp = true;
						playSound(toppleSound);
						playSoundVolume(applauseSound, .2f);
					}
				}
			}
			else if (hit) {
				// The screen's progress (panel y) climbs at 600 per second to 500. Then the star
				// sound plays once, the panel hides between 2 and 3 s after reaching 500, and at 3
				// s the screen switches to PlayScreen.
				if (GameScreen2.this.progress < 500) {
					GameScreen2.this.progress += 600 * deltaTime;
				}
				else {
					GameScreen2.this.progress = 500;
					if (!sfxPlayed) {
						playSound(starSound);
						sfxPlayed = true;
					}

			        // Wait 2 seconds before hiding the level up screen
			        if (winStartTime == 0) {
			            winStartTime = TimeUtils.millis();
			        }
			        
			        elapsedSeconds = (TimeUtils.millis() - winStartTime) / 1000f;
			        if (elapsedSeconds >= 2f && elapsedSeconds < 3f) {
			            showingLevelUp = false;
			        }

			        else if (elapsedSeconds >= 3f) {
			            // Leave the screen after 3 seconds
						controller.hideBannerAd();
						game.setScreen(new PlayScreen(game));
						GameScreen2.this.markDisposed();
			        }
			        
				}
			}
			
			// progress moves at speedStep per second and reverses at limit; once hooked, dropping
			// below 11 forces speedStep to 1.5 so it climbs again.
			if (bouncing) {
				if (progress >= limit) {
					speedStep = -speedStep;
				}
				if (hooked && progress < 11) {
					speedStep = 1.5f;
				}
				progress += speedStep * deltaTime;
			}
			
			// twist gains 10 and spin loses 4 degrees each frame regardless of delta, while the
			// eye positions move by time.
			if (rising || settled) {
				if (leftEdge < 600) {
					leftEdge += 250 * deltaTime;
				}
				if (armRight > -200) {
					armRight -= 250 * deltaTime;
				}
				if (bottomY < 900) {
					bottomY += 250 * deltaTime;
				}
				twist += 10;
				spin += -4;
			}
			
		}

	}
    
}
