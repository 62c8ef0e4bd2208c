/*
 * Runs the fishing scene as a GLSurfaceView that is also its own renderer. Each onDrawFrame calls
 * RenderFishing, which advances a timestep and steps jigging, reeling, strike chance, fish AI,
 * catch and cast flight. It then draws the video background, the lure or caught fish, particles,
 * line, rod and HUD in a fixed 1280x720 orthographic space. Much of the state is static or lives
 * on the activity class Run: accelerometer, tackle and score data, sound engine and game mode. UI
 * changes go through runOnUiThread because renderer callbacks run on the GL thread. MyRendererInit
 * must run before the surface exists; onSurfaceCreated then loads textures, and onSurfaceChanged
 * reopens the location movie from the expansion zip and binds it to an external OES texture.
 */
package com.SelteRa.iFishing3;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.GLES11Ext;
import android.opengl.GLSurfaceView;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;

import com.SelteRa.iFishing3.Common.FishState;
import com.SelteRa.iFishing3.Common.FishType;
import com.SelteRa.iFishing3.Common.Sounds;
import com.SelteRa.iFishing3.Common.Textures;
import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Formatter;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class MyRenderer extends GLSurfaceView implements GLSurfaceView.Renderer,
		SurfaceTexture.OnFrameAvailableListener, MediaPlayer.OnPreparedListener {

	/**
	 * Indexed by Textures enum ordinals. MyRendererInit sizes it to kNumTextures and puts an empty
	 * Texture2D in every slot, so the load calls only fill GL data into existing objects.
	 */
	static Texture2D[] _textures; // array of textures
	/**
	 * Set in onSurfaceCreated and used by every draw and load helper here, including the static
	 * LoadDiskTexture, so none of them may run before a surface exists.
	 */
	static GL11 Mygl;
	public static Context context;
	/**
	 * Nanosecond timestamp of the previous frame. It is zero after init, so the first frame's
	 * dTime is huge and gets clamped to 3 seconds in RenderFishing.
	 */
	static long _lastTime;
	public Run MyActivity;

	static int DeviceRotation;
	static long MemAvail;
	static int ScreenWidth;
	static int ScreenHeight;

	public static final StringBuilder mBuilder = new StringBuilder();
	public static final Formatter mFormatter = new Formatter(mBuilder);

	/**
	 * Countdown in seconds that throttles reel-sound pitch updates in ReelInput: after each update
	 * it is set to 0.03, and RenderFishing subtracts dTime from it each frame.
	 */
	static float AdjustedReel = 0.0f;
	/**
	 * Each rod or fish piece is split into 10 bend segments, so the matrix and point arrays hold
	 * pieces * 10 rows, for example 7 * 10 = 70 for the rod.
	 */
	static int kNumRodPieces = 7;
	static int kNumFishPieces = 8;

	/**
	 * Tension on a 0..100 scale. DoFishAI loses the fish below 0 and breaks the line above 100
	 * unless Run.KidsMode is set, and RenderLineTension clamps it to that range before drawing.
	 */
	static float LineTension;

	GLFont GameFont;
	ParticleSystem Particles;

	/**
	 * 3D flight position of the lure during a cast. Logic_Line projects it into FishPosition,
	 * which afterwards tracks the lure or hooked fish in 1280x720 screen units.
	 */
	float[] LurePosition;
	/**
	 * Screen point of the rod tip (segment 60) from ComputeRodPosition; the line is drawn from
	 * here.
	 */
	float[] RodPosition;
	/**
	 * Screen point of rod segment 20. Reeling pulls the lure's x toward it, and SideRotation bends
	 * the rod by the fish's offset from it.
	 */
	float[] RodPosition2;
	float[] FishPosition;
	/**
	 * Seconds left before PlayFishSize comments on a landed fish. Logic_CatchFish sets it to 2.
	 */
	float FishSizeCountDown;
	/**
	 * Wiggle amplitude in degrees for the dangling fish. It grows with kicks and sideways rod
	 * motion, decays by 0.95 per frame and is capped at 30.
	 */
	float ShakeAmount;
	float[] Velocity;
	/**
	 * 4 * (RodUpAngle + 1); with RodUpAngle clamped to -0.8..1 this ranges from 0.8 to 8.
	 */
	float JigDepth;

	/**
	 * Seconds to the next kick, reset to a random whole 1..5 when it goes negative. While it is
	 * below 1 the wiggle phase and ShakeAmount grow faster.
	 */
	float KickTime;
	float SinCurve = 0.0f;
	/**
	 * Depth on a 0..20 scale. LastLureDepth holds the value at the start of the frame, so
	 * Logic_Strike can tell a sinking lure from a rising one.
	 */
	float LureDepth;
	float LastJigDepth;
	float LastLureDepth;

	/**
	 * Degrees of sideways rod tilt, -75 times the smoothed accelerometer x.
	 */
	float RodSideAngle;
	/**
	 * Smoothed accelerometer z plus 0.2, clamped to -0.8..1. RenderPole and ComputeRodPosition
	 * multiply it by 73 to get degrees about the x axis.
	 */
	float RodUpAngle;
	float FishXVelocity;
	float FishScale;
	float FishJumpTime;
	float FishJumpHeight;
	/**
	 * Either -1 or 1. It sets the jump drift direction and also serves as the x scale that mirrors
	 * the fish sprite.
	 */
	static float FishJumpDirection;
	int FishJumpAnim;
	int FishJumpAnimFrame;
	int FishJumpLineOffset;
	/**
	 * Last position where the lure trail emitted a particle; Logic_LineTrail only emits again
	 * after the integer position changes.
	 */
	static float LastParticleX;
	static float LastParticleY;
	float LastRodSideAngle;
	float FishOrigIdleTime;

	/**
	 * Running time in seconds, used as the phase of the rod sway sine in Logic_Line.
	 */
	float r = 0.0f;
	float LureScale;
	float CastDistance;

	float PullRotation;
	float SideRotation;
	float ReelSlidePosition;
	/**
	 * Seconds the "fish on" banner stays up after the hook is set; DoFishAI sets it to 2.
	 */
	static float HookSetTime;

	float FishWeight;
	float PrevFishWeight;
	float FishSize;
	String FishWeightString;
	String LureDepthString;
	float FishIdleTime;
	int ShowingTapCount;
	int ShowLuck;

	/**
	 * True from the strike until the fish is lost or landed. HookSet turns true only once the
	 * player lifts the rod during the nibble.
	 */
	boolean FishOn;
	static boolean HookSet;
	public boolean ShowingCatch;
	boolean Reeling;
	boolean LureInWater;
	static FishState FishAction;
	static FishType FishSpecies;
	boolean Casting;
	boolean SpoolOpen;
	float RodHeightWhenStruck;
	/**
	 * Fixed at -0.5 by Cast; it sets the launch's vertical and forward velocity.
	 */
	float CastingAngle;
	/**
	 * Caches of values last shown on the HUD. Strings are rebuilt only when a value differs, and
	 * OnEnterFishing seeds them with 9999 so the first frame formats everything.
	 */
	float PrevLineOut;
	float TimeInWater;
	int FishRunTime;
	float FishSpeed;
	/**
	 * Last strike-chance numerator out of 32000 computed by Logic_Strike. It is 0 outside the
	 * strike zone and 100 when no check ran.
	 */
	float CatchProbability;
	boolean TackleBoxOpen;
	float FishEnergy;

	/**
	 * Per-segment left and right edge points (x, y, z, w) after transforming by rod_modelview.
	 * Consecutive rows form the skewed quads of the rod strip.
	 */
	float[][] rod_p1;
	float[][] rod_p2;
	float[][] rod_modelview;
	float[][] fish_p1;
	float[][] fish_p2;
	float[][] fish_modelview;

	static float _ViewportHalfWidth, _ViewportHalfHeight;
	/**
	 * Software matrix stack. Matrices are read back with getMatrix and multiplied on the CPU, so
	 * the GL modelview is left alone.
	 */
	static MatrixStack mModelView;
	
	String TotalWeightString;
	String LineOutString;
	String TimeLeftString;
	int PrevTimeLeft;
	float PrevLureDepth;
	float PrevTotalWeight;
	Vibrator vibrator;

	/**
	 * Shared quad vertex buffer; RenderLine overwrites its first 8 floats with the line endpoints
	 * each frame.
	 */
	private FloatBuffer vertexBuffer; // buffer holding the vertices
	private float vertices[] = { -1.0f, -1.0f, 0.0f, // V1 - bottom left
			1.0f, -1.0f, 0.0f, // V2 - bottom right
			-1.0f, 1.0f, 0.0f, // V3 - top left
			1.0f, 1.0f, 0.0f // V4 - top right
	};

	private FloatBuffer textureBuffer; // buffer holding the texture coordinates
	private float texture[] = {
	// Mapping coordinates for the vertices
	0.0f, 0.0f,
			1.0f, 0.0f,
			0.0f, 1.0f,
			1.0f, 1.0f
	};

	/**
	 * Per-vertex colors. RenderLine overwrites them with LineColorArray, so they end up white at
	 * alpha 0.625.
	 */
	private FloatBuffer colorBuffer; // buffer holding the vertex colors
	private float color[] = { 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f,
			1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f };

	/**
	 * Only the first 6 floats are used, as two xyz points (rod tip, then lure or fish), since
	 * glVertexPointer reads 3 floats per vertex.
	 */
	static float[] LineVertices = new float[8];
	static float[] LineColorArray = { 1.0f, 1.0f, 1.0f, 0.625f, 1.0f, 1.0f,
			1.0f, 0.625f, 1.0f, 1.0f, 1.0f, 0.625f, 1.0f, 1.0f, 1.0f, 0.625f };

	/**
	 * Scratch homogeneous points (x, 0, 0, 1) multiplied by segment matrices in the render and rod
	 * routines; they are reused every call.
	 */
	static float[] rowVectorIn2;
	static float[] rowVectorIn3;

	/**
	 * mMediaPlayer handles the movie on Jelly Bean and later; this platform MediaPlayer handles it
	 * on older releases.
	 */
	public MediaPlayer mOldMediaPlayer = null;
	public static MyMediaPlayer mMediaPlayer;
	/**
	 * Receives decoded video frames into the external texture mTextureID. It is recreated with
	 * every onSurfaceChanged.
	 */
	static SurfaceTexture mSurfaceTexture;
	Surface mDecoderSurface;
	static int mTextureID;
	/**
	 * Count of frames reported by onFrameAvailable. It is reset together with updateSurfaceCompare
	 * whenever the movie or surface changes, under the same monitor the callback uses.
	 */
	static int updateSurface = 0;
	static int updateSurfaceCompare = 0;

	// Lure depth change per second while reeling / while idle, indexed by lure
	float[] LureInfo_fReeling = { -1f, -1f, -1f, -1f, -1f, -1f, -1f, -1f, -1f,
			-1f, -1f, -1f, -1f, -1f, -1f, -1f, -1f, -1f, -1f, -1f, -1f, -1f,
			1f, 1f, 1f, 1f, -1f, 1f, -1f, -1f, -1f, -1f, 0f, 0f, 0f, 1f, 0f };
	/**
	 * Idle sinking per second, scaled by 1.5 in Logic_Reeling. Logic_Strike also reads it: a lure
	 * whose entry is exactly 1 gets no strikes while shallower than 7.
	 */
	float[] LureInfo_fNotReeling = { 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f,
			1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, -1f, -1f, 0f, -1f,
			1f, -1f, 1f, 1f, 1f, 1f, -1f, -1f, -1f, -1f, 0f };
	/**
	 * Per-lure depth cap, applied only while no fish is on. 999 leaves only the general 20 cap
	 * from Logic_LureDepth.
	 */
	int[] LureInfo_MaxDepth = { 999, 999, 999, 999, 999, 999, 999, 999, 999,
			999, 999, 999, 999, 999, 999, 999, 999, 999, 999, 999, 999, 999,
			20, 6, 999, 7, 20, 7, 999, 999, 999, 999, 999, 999, 999, 1, 0 };

	// Bit flags for LureAttraction
	final int LARGEMOUTHBASS = 1;
	final int SMALLMOUTHBASS = 2;
	final int WALLEYE = 4;
	final int MUSKY = 8;
	final int PIKE = 16;

	/**
	 * Indexed by CurrentLure; each entry ORs the flags above. For example, 7 = 1|2|4 draws
	 * largemouth, smallmouth and walleye, and 28 = 4|8|16 draws walleye, musky and pike.
	 * Logic_FishStrike checks it only against the live-well target species.
	 */
	int[] LureAttraction = { 7, 7, 7, 7, 4, 4, 2, 2, 6, 6, 1, 1, 4, 1, 3, 28,
			25, 25, 25, 25, 25, 7, 7, 27, 27, 3, 7, 27, 16, 16, 16, 16, 24, 24,
			24, 24 };

	/**
	 * Paths inside the APK expansion zip. Locations use indexes 0..16, which is why tournaments
	 * pick index % 17; index 17 is the motoring movie.
	 */
	String[] MovieNames = { "iFishing3Media/location1.mp4",
			"iFishing3Media/location2.mp4", "iFishing3Media/location3.mp4",
			"iFishing3Media/location4.mp4", "iFishing3Media/location5.mp4",
			"iFishing3Media/location6.mp4", "iFishing3Media/location7.mp4",
			"iFishing3Media/location8.mp4", "iFishing3Media/location9.mp4",
			"iFishing3Media/location10.mp4", "iFishing3Media/location11.mp4",
			"iFishing3Media/location12.mp4", "iFishing3Media/location13.mp4",
			"iFishing3Media/location14.mp4", "iFishing3Media/location15.mp4",
			"iFishing3Media/location16.mp4", "iFishing3Media/location17.mp4",
			"iFishing3Media/motoring.mp4" };

	/**
	 * Looked up by FishType ordinal, so the order must match the enum, as must the fish textures
	 * and the name sounds that are offset from the black crappie entries.
	 */
	String[] FishName = { "Black Crappie", "Bluegill", "Perch",
			"Largemouth Bass", "Muskellunge", "Pike", "Smallmouth Bass",
			"Walleye", "Carp", "Catfish", "Rock Bass", "Sheephead" };

	float[] LineTensionFactor = { 2.0f, 1.6f, 1.4f, 1.2f, 1.0f, 0.8f, 0.6f,
			0.4f, 0.25f };

	/**
	 * Needs Mygl, so it may only run on the GL thread after onSurfaceCreated; it enables 2D
	 * texturing before the upload.
	 */
	public void LoadTexture(int TexNum, int ResID) {
		Mygl.glEnable(GL10.GL_TEXTURE_2D);
		_textures[TexNum].loadGLTexture(Mygl, this.context, ResID); // Load the texture
	}

	public static void LoadDiskTexture(int TexNum, String filename) {
		_textures[TexNum].loadDiskTexture(Mygl, context, filename); // Load the texture
	}

	/**
	 * Frees only the GL texture name; the Texture2D object stays in its slot for a later reload.
	 */
	public void DeleteTexture(int TexNum) {
		Mygl.glDeleteTextures(1, _textures[TexNum]._name, 0);
		Mygl.glFlush();
	}

	/**
	 * Runs on every new GL context from onSurfaceCreated, because textures from an earlier context
	 * are gone. It also reallocates the per-frame work arrays and the matrix stack.
	 */
	public void LoadTextures() {
		RodPosition = new float[3];
		FishPosition = new float[3];
		RodPosition2 = new float[3];
		LurePosition = new float[3];
		Velocity = new float[3];

		rowVectorIn2 = new float[4];
		rowVectorIn3 = new float[4];

		// 80 matrices for the fish strip, one per bend segment.
		fish_modelview = new float[kNumFishPieces * 10][16];

		fish_p1 = new float[kNumFishPieces * 10][4];
		fish_p2 = new float[kNumFishPieces * 10][4];
		rod_modelview = new float[kNumRodPieces * 10][16];

		rod_p1 = new float[kNumRodPieces * 10][4];
		rod_p2 = new float[kNumRodPieces * 10][4];

		mModelView = new MatrixStack();

		LoadTexture(Textures.kTexture_Title.ordinal(), R.drawable.mainbackground);
		LoadTexture(Textures.kTexture_FishOn.ordinal(), R.drawable.fishon);
		LoadTexture(Textures.kTexture_Strike.ordinal(), R.drawable.strike);
		LoadTexture(Textures.kTexture_RodBlack.ordinal(), R.drawable.rodblack);
		LoadTexture(Textures.kTexture_RodBlue.ordinal(), R.drawable.rodblue);
		LoadTexture(Textures.kTexture_RodGreen.ordinal(), R.drawable.rodgreen);
		LoadTexture(Textures.kTexture_RodYellow.ordinal(), R.drawable.rodyellow);
		LoadTexture(Textures.kTexture_RodPurple.ordinal(), R.drawable.rodpurple);
		LoadTexture(Textures.kTexture_RodRed.ordinal(), R.drawable.rodred);
		LoadTexture(Textures.kTexture_RodBrown.ordinal(), R.drawable.rodbrown);
		LoadTexture(Textures.kTexture_RodOrange.ordinal(), R.drawable.rodorange);
		LoadTexture(Textures.kTexture_RodPink.ordinal(), R.drawable.rodpink);
		LoadTexture(Textures.kTexture_RodCyan.ordinal(), R.drawable.rodcyan);

		LoadTexture(Textures.kTexture_Fish_BlackCrappie.ordinal(), R.drawable.black_crappie);
		LoadTexture(Textures.kTexture_Fish_Bluegill.ordinal(), R.drawable.bluegill);
		LoadTexture(Textures.kTexture_Fish_Carp.ordinal(), R.drawable.carp);
		LoadTexture(Textures.kTexture_Fish_Catfish.ordinal(), R.drawable.catfish);
		LoadTexture(Textures.kTexture_Fish_Sheephead.ordinal(), R.drawable.sheephead);
		LoadTexture(Textures.kTexture_Fish_Rockbass.ordinal(), R.drawable.rockbass);
		LoadTexture(Textures.kTexture_Fish_LargemouthBass.ordinal(), R.drawable.largemouth_bass);
		LoadTexture(Textures.kTexture_Fish_Muskellunge.ordinal(), R.drawable.muskellunge);
		LoadTexture(Textures.kTexture_Fish_Pike.ordinal(), R.drawable.pike);
		LoadTexture(Textures.kTexture_Fish_SmallmouthBass.ordinal(), R.drawable.smallmouth_bass);
		LoadTexture(Textures.kTexture_Fish_Walleye.ordinal(), R.drawable.walleye);
		LoadTexture(Textures.kTexture_Fish_Perch.ordinal(), R.drawable.yellow_perch);

		LoadTexture(Textures.kTexture_LineOut.ordinal(), R.drawable.lineout);
		LoadTexture(Textures.kTexture_TotalWeight.ordinal(), R.drawable.totalweight);
		LoadTexture(Textures.kTexture_LineDepth.ordinal(), R.drawable.linedepth);
		LoadTexture(Textures.kTexture_Ranking.ordinal(), R.drawable.ranking);

		LoadTexture(Textures.kTexture_Lure1.ordinal(), R.drawable.lure1);
		LoadTexture(Textures.kTexture_Lure2.ordinal(), R.drawable.lure2);
		LoadTexture(Textures.kTexture_Lure3.ordinal(), R.drawable.lure3);
		LoadTexture(Textures.kTexture_Lure4.ordinal(), R.drawable.lure4);
		LoadTexture(Textures.kTexture_Lure5.ordinal(), R.drawable.lure5);
		LoadTexture(Textures.kTexture_Lure6.ordinal(), R.drawable.lure6);
		LoadTexture(Textures.kTexture_Lure7.ordinal(), R.drawable.lure7);
		LoadTexture(Textures.kTexture_Lure8.ordinal(), R.drawable.lure8);
		LoadTexture(Textures.kTexture_Lure9.ordinal(), R.drawable.lure9);
		LoadTexture(Textures.kTexture_Lure10.ordinal(), R.drawable.lure10);
		LoadTexture(Textures.kTexture_Lure11.ordinal(), R.drawable.lure11);
		LoadTexture(Textures.kTexture_Lure12.ordinal(), R.drawable.lure12);
		LoadTexture(Textures.kTexture_Lure13.ordinal(), R.drawable.lure13);
		LoadTexture(Textures.kTexture_Lure14.ordinal(), R.drawable.lure14);
		LoadTexture(Textures.kTexture_Lure15.ordinal(), R.drawable.lure15);
		LoadTexture(Textures.kTexture_Lure16.ordinal(), R.drawable.lure16);
		LoadTexture(Textures.kTexture_Lure17.ordinal(), R.drawable.lure17);
		LoadTexture(Textures.kTexture_Lure18.ordinal(), R.drawable.lure18);
		LoadTexture(Textures.kTexture_Lure19.ordinal(), R.drawable.lure19);
		LoadTexture(Textures.kTexture_Lure20.ordinal(), R.drawable.lure20);
		LoadTexture(Textures.kTexture_Lure21.ordinal(), R.drawable.lure21);
		LoadTexture(Textures.kTexture_Lure22.ordinal(), R.drawable.lure22);
		LoadTexture(Textures.kTexture_Lure23.ordinal(), R.drawable.lure23);
		LoadTexture(Textures.kTexture_Lure24.ordinal(), R.drawable.lure24);
		LoadTexture(Textures.kTexture_Lure25.ordinal(), R.drawable.lure25);
		LoadTexture(Textures.kTexture_Lure26.ordinal(), R.drawable.lure26);
		LoadTexture(Textures.kTexture_Lure27.ordinal(), R.drawable.lure27);
		LoadTexture(Textures.kTexture_Lure28.ordinal(), R.drawable.lure28);
		LoadTexture(Textures.kTexture_Lure29.ordinal(), R.drawable.lure29);
		LoadTexture(Textures.kTexture_Lure30.ordinal(), R.drawable.lure30);
		LoadTexture(Textures.kTexture_Lure31.ordinal(), R.drawable.lure31);
		LoadTexture(Textures.kTexture_Lure32.ordinal(), R.drawable.lure32);
		LoadTexture(Textures.kTexture_Lure33.ordinal(), R.drawable.lure33);
		LoadTexture(Textures.kTexture_Lure34.ordinal(), R.drawable.lure34);
		LoadTexture(Textures.kTexture_Lure35.ordinal(), R.drawable.lure35);
		LoadTexture(Textures.kTexture_Lure36.ordinal(), R.drawable.lure36);

		LoadTexture(Textures.kTexture_Splash.ordinal(), R.drawable.splash);
		LoadTexture(Textures.kFont_Regular.ordinal(), R.drawable.regularfont);
		LoadTexture(Textures.kTexture_TensionBar.ordinal(), R.drawable.tensionbar);
		LoadTexture(Textures.kTexture_TensionMeter.ordinal(), R.drawable.tensionmeter);
		LoadTexture(Textures.kTexture_LineTension.ordinal(), R.drawable.linetension);

		// The font texture is a 16x16 grid of 32-pixel glyph tiles, so each tile spans 1/16 of the
		// texture in u and v.
		GameFont = new GLFont();
		GameFont.Texture = Textures.kFont_Regular.ordinal();
		Texture2D t = _textures[GameFont.Texture];
		t.tilewidth = 32;
		t.tileheight = 32;
		t.tilescale = 1.0f;
		t.tileW = 1.0f / 16.0f;
		t.tileH = 1.0f / 16.0f;
		t.numTilesX = 16;
		t.numTilesY = 16;
	}

	/**
	 * Used when the view is inflated from layout; MyRendererInit must still be called before the
	 * surface is created.
	 */
	public MyRenderer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void MyRenderer() {
	}

	/**
	 * Sets the static context, creates empty texture slots and the particle system, configures
	 * EGL, and starts rendering by registering itself as renderer. It also fills the shared
	 * vertex, texcoord and color buffers and grabs the vibrator service.
	 */
	public void MyRendererInit(Context context) {
		this.context = context;
		_lastTime = 0;
		_textures = new Texture2D[Textures.kNumTextures.ordinal()];

		for (int i = 0; i < _textures.length; i++)
			_textures[i] = new Texture2D();

		Particles = new ParticleSystem();

		// RGBA 8888 with a 16-bit depth buffer and no stencil. GLSurfaceView requires the config
		// chooser to be set before setRenderer, hence this order.
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		getHolder().setFormat(PixelFormat.RGBA_8888);
		this.setKeepScreenOn(true);
		this.setRenderer(this);
		this.requestFocus();
		this.setFocusableInTouchMode(true);

		// GL pointer calls need direct, native-order buffers; each float takes 4 bytes.
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		vertexBuffer = byteBuffer.asFloatBuffer();
		vertexBuffer.put(vertices);
		vertexBuffer.position(0);

		byteBuffer = ByteBuffer.allocateDirect(texture.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		textureBuffer = byteBuffer.asFloatBuffer();
		textureBuffer.put(texture);
		textureBuffer.position(0);

		// Set up the standard color buffer
		byteBuffer = ByteBuffer.allocateDirect(color.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		colorBuffer = byteBuffer.asFloatBuffer();
		colorBuffer.put(color);
		colorBuffer.position(0);

		// Uses the activity's static context, which must already be set when this runs.
		vibrator = (Vibrator) Run.context
				.getSystemService(Context.VIBRATOR_SERVICE);
	}

	/**
	 * Resets the HUD caches to 9999, a value the real numbers don't reach in practice, so every
	 * HUD string is reformatted on the next frame.
	 */
	void OnEnterFishing() {
		PrevTimeLeft = 9999;
		PrevLineOut = 9999;
		PrevLureDepth = 9999;
		PrevTotalWeight = 9999;
		PrevFishWeight = 9999;
	}

	/**
	 * Sets the initial GL state with additive blending (SRC_ALPHA, ONE); the draw routines switch
	 * to alpha blending as they need.
	 */
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glShadeModel(GL10.GL_SMOOTH); // Enable smooth shading
		gl.glClearColor(0.0f, 0.0f, 0.0f, 0.5f);
		gl.glClearDepthf(1.0f);
		gl.glEnable(GL10.GL_BLEND);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);

		Mygl = (GL11) gl;
		// A new GL context: the movie texture of the old one went with it
		mTextureID = 0;
		LoadTextures();
		OnEnterFishing();
	}

	/**
	 * Clears, restores blend and depth state, and hands the whole frame to RenderFishing.
	 */
	public void onDrawFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glEnable(GL10.GL_BLEND);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		RenderFishing();
	}

	/**
	 * Acts only while Run.PlayMotoring is set. It clears that flag, replaces the motoring movie
	 * with a looping location movie on the existing decoder surface, then brings back the game
	 * controls and ambient sounds.
	 */
	public void OnEndOfVideo() {
		if (Run.PlayMotoring) {
			Run.PlayMotoring = false;

			try {
				mMediaPlayer.closeMovie();
				mMediaPlayer = null;
				mMediaPlayer = new MyMediaPlayer();
				mMediaPlayer.looping = true;
				// Picks the location movie from the tournament number. For example, tournament 20
				// gives 20 % 17 = 3, which is location4.mp4.
				int r = Run.MyShip.CurrentTournament % 17;
				ZipResourceFile expansionFile;
				expansionFile = APKExpansionSupport.getAPKExpansionZipFile(
						context, 2, 1);
				AssetFileDescriptor afd = expansionFile
						.getAssetFileDescriptor(MovieNames[r]);

				mMediaPlayer.setSource(afd, this);
				afd.close();
				mMediaPlayer.setSurface(mDecoderSurface);
				
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
				MyActivity.StopMotoringSounds();
			} catch (Exception e) {
				// No location movie: the lake goes on without one, and the motor stops
				mMediaPlayer = null;
				MyActivity.StopMotoringSounds();
			}

			// Posted in either case, so the controls come back even when the location movie could
			// not be opened.
			MyActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Run.ShowingGameControls = true;
					MyActivity.ShowInGameControls();
					MyActivity.PlayAmbientSounds();
				}
			});
		}
	}

	/**
	 * Maps every screen size to a fixed 1280x720 virtual space. It then closes the old movie,
	 * opens the one for the current location or motoring, and rebuilds the external video texture
	 * and SurfaceTexture for the new surface. A height of 0 is stored as 1.
	 */
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		if (height == 0) {
			height = 1;
		}

		ScreenWidth = width;
		ScreenHeight = height;

		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Origin bottom-left with y up, so HUD elements are placed at 720 minus their offset from
		// the top.
		gl.glOrthof(0.0f, 1280.0f, 0.0f, 720.0f, -1000.0f, 1000.0f);
		_ViewportHalfWidth = 1280 * 0.5f;
		_ViewportHalfHeight = 720 * 0.5f;

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		// The old movie is closed on every surface change and reopened below for the new surface.
		if (mMediaPlayer != null) {
			mMediaPlayer.closeMovie();
			mMediaPlayer = null;
		}

		int r = Run.CurrentLocation;

		// Motoring uses movie 17 and hides the controls; on Jelly Bean and later its player does
		// not loop, so OnEndOfVideo can switch to the location movie when it ends.
		if (Run.PlayMotoring) {
			r = 17;
			Run.ShowingGameControls = false;
			MyActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MyActivity.HideInGameControls();
				}
			});
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
			MyActivity.PlayMotoringSounds();
		} else {
			MyActivity.PlayAmbientSounds();
			MyActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MyActivity.HideInGameControls();
				}
			});
		}

		// Jelly Bean and later use MyMediaPlayer; older releases fall to the platform MediaPlayer
		// branch with its own completion logic.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			mMediaPlayer = new MyMediaPlayer();
			if (Run.PlayMotoring)
				mMediaPlayer.looping = false;
			else
				mMediaPlayer.looping = true;

			try {
				ZipResourceFile expansionFile;
				expansionFile = APKExpansionSupport.getAPKExpansionZipFile(
						context, 2, 1);

				AssetFileDescriptor afd = expansionFile
						.getAssetFileDescriptor(MovieNames[r]);

				mMediaPlayer.setSource(afd, this);
				afd.close();
			} catch (Exception e) {
				// A movie that can't be opened is not played: there is no background video
				mMediaPlayer = null;
			}
		} else {
			// A leftover old-style player is stopped and released first, so the null check that
			// follows always passes.
			if (mOldMediaPlayer != null) {
				mOldMediaPlayer.stop();
				mOldMediaPlayer.release();
				mOldMediaPlayer = null;
			}

			if (mOldMediaPlayer == null) {
				try {

					r = Run.CurrentLocation;

					if (Run.PlayMotoring) {
						r = 17;
						Run.ShowingGameControls = false;
						MyActivity.HideInGameControls();
					} else {
						MyActivity.PlayAmbientSounds();
						MyActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								MyActivity.HideInGameControls();
							}
						});
					}

					ZipResourceFile expansionFile;
					expansionFile = APKExpansionSupport.getAPKExpansionZipFile(
							context, 2, 1);

					AssetFileDescriptor afd = expansionFile
							.getAssetFileDescriptor(MovieNames[r]);

					mOldMediaPlayer = new MediaPlayer();

					mOldMediaPlayer.setDataSource(afd.getFileDescriptor(),
							afd.getStartOffset(), afd.getDeclaredLength());
					afd.close();

					// The movie plays at half the music volume.
					mOldMediaPlayer.setVolume(Run.MusicVolume * 0.5f,
							Run.MusicVolume * 0.5f);
					// The old-style player does not loop. When it completes after motoring, it
					// reloads the location movie, prepares it synchronously and restores controls
					// and ambient sound; otherwise it restarts the same movie.
					mOldMediaPlayer
							.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer mp) {
									if (mp.equals(mOldMediaPlayer)) {
										if (Run.PlayMotoring) {
											Run.PlayMotoring = false;

											try {
												mOldMediaPlayer.stop();
												mOldMediaPlayer.reset();
												int r = Run.CurrentLocation;
												ZipResourceFile expansionFile = APKExpansionSupport
														.getAPKExpansionZipFile(
																context, 2, 1);
												AssetFileDescriptor afd = expansionFile
														.getAssetFileDescriptor(MovieNames[r]);

												mOldMediaPlayer.setDataSource(
														afd.getFileDescriptor(),
														afd.getStartOffset(),
														afd.getDeclaredLength());
												afd.close();
												try {
													mOldMediaPlayer.prepare();
												} catch (IOException t) {

												}
												// The frame counters are reset because a different
												// movie now feeds the texture.
												updateSurface = 0;
												updateSurfaceCompare = 0;

												Run.ShowingGameControls = true;
												MyActivity
														.ShowInGameControls();
												MyActivity.PlayAmbientSounds();
											} catch (Exception t) {
												
											}
										} else {
											mOldMediaPlayer.start();
										}
									}
								}
							});
				} catch (Exception e) {
					// A movie that can't be opened is not played: there is no background video
					if (mOldMediaPlayer != null) {
						mOldMediaPlayer.release();
						mOldMediaPlayer = null;
					}
				}
			}
		}

		// The previous surface's video texture, SurfaceTexture and decoder surface go first: the
		// movie that drew into them is closed above.
		if (mSurfaceTexture != null)
			mSurfaceTexture.release();
		if (mDecoderSurface != null)
			mDecoderSurface.release();
		// On the first call mTextureID is 0, which glDeleteTextures ignores.
		gl.glDeleteTextures(1, new int[] { mTextureID }, 0);

		int[] tex = new int[1];

		// Video frames use an external OES texture, which only supports clamp-to-edge wrapping;
		// linear filtering is set for both directions.
		gl.glGenTextures(1, tex, 0);
		gl.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, tex[0]);

		gl.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_MAG_FILTER,
				GL10.GL_LINEAR);
		gl.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_MIN_FILTER,
				GL10.GL_LINEAR);
		gl.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_WRAP_S,
				GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_WRAP_T,
				GL10.GL_CLAMP_TO_EDGE);

		mTextureID = tex[0];

		synchronized (this) {
		}

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			mSurfaceTexture = new SurfaceTexture(mTextureID);
			// The decoder buffer size matches the 1280x720 virtual screen.
			mSurfaceTexture.setDefaultBufferSize(1280, 720);
			mDecoderSurface = new Surface(mSurfaceTexture);
			if (mMediaPlayer != null)
				mMediaPlayer.setSurface(mDecoderSurface);
		} else {
			mSurfaceTexture = new SurfaceTexture(mTextureID);
			mSurfaceTexture.setOnFrameAvailableListener(this);
			if (mOldMediaPlayer != null) {
				Surface s = new Surface(mSurfaceTexture);
				mOldMediaPlayer.setSurface(s);
				s.release();
				// With the surface attached, the synchronous prepare lets playback start through
				// onPrepared.
				mOldMediaPlayer.setOnPreparedListener(this);
				try {
					mOldMediaPlayer.prepare();
				} catch (IOException t) {

				}
			}
			// Locked because onFrameAvailable is a synchronized method that increments the same
			// counter from another thread.
			synchronized (this) {
				updateSurface = 0;
				updateSurfaceCompare = 0;
			}
		}

		// A screenshot value of 2 marks a frame after sharing a catch, so the catch buttons come
		// back instead of the normal fishing controls.
		if (!Run.PlayMotoring) {
			if (Run.screenshot == 2) {
				Log.e("ifishing3", "reset after screen");
				MyActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MyActivity.ShowCatchButtons();
					}
				});
			} else {
				MyActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MyActivity.ShowInGameControls();
					}
				});
			}
		}
	}

	/**
	 * Starts the old-style player. Looping is switched off so the completion listener decides
	 * whether to restart or switch movies.
	 */
	public void onPrepared(MediaPlayer mp) {
		if (mp.equals(mOldMediaPlayer)) {
			mOldMediaPlayer.start();
			mOldMediaPlayer.setLooping(false);
		}
	}

	/**
	 * Counts frames the decoder has produced; synchronized because the SurfaceTexture may report
	 * frames off the GL thread.
	 */
	public synchronized void onFrameAvailable(SurfaceTexture surface) {
		updateSurface++;
	}

	static final float kAwayTensionSpeed = 0.5f;
	/**
	 * Tension falls this much per second while not reeling in the calm fish states; for example,
	 * slack from the strike value of 50 takes 2.5 s to drop below 0 and lose the fish.
	 */
	static final float kReleaseTensionSpeed = 20.0f;

	/**
	 * The sound index is the black crappie sound plus the species ordinal, so the name sounds must
	 * follow FishType order.
	 */
	void PlayFishName() {
		int s = Sounds.kSound_BlackCrappie.ordinal() + FishSpecies.ordinal();

		Run.SoundEngine.playSound(s);
	}

	/**
	 * With no target species, in GameMode 0, or when the fish is the live-well target, comments
	 * grade by weight. Over 20 picks one of three "huge" lines, over 10 one of two "great" lines,
	 * over 5 "nice", and otherwise one of three "let it go" lines. For any other species, over 8
	 * gets "nice but not" and less gets the first "let it go". For example, a 12 lb target fish
	 * plays GreatFish1 or GreatFish2.
	 */
	void PlayFishSize() {
		if ((FishSpecies == Run.MyShip.LiveWellFishType)
				|| (Run.GameMode == 0)
				|| (Run.MyShip.LiveWellFishType == FishType.kNumFish)) {
			if (FishWeight > 20f) {
				int s = Sounds.kSound_ItsHuge1.ordinal() + Run.RANDOM.nextInt(3);
				Run.SoundEngine.playSound(s);
			} else {
				if (FishWeight > 10f) {
					int s = Sounds.kSound_GreatFish1.ordinal()
							+ Run.RANDOM.nextInt(2);
					Run.SoundEngine.playSound(s);
				} else {
					if (FishWeight > 5f) {
						Run.SoundEngine
								.playSound(Sounds.kSound_NiceFish.ordinal());
					} else {
						int s = Sounds.kSound_LetItGo1.ordinal()
								+ Run.RANDOM.nextInt(3);
						Run.SoundEngine.playSound(s);
					}
				}
			}
		} else {
			if (FishWeight > 8f) {
				Run.SoundEngine.playSound(Sounds.kSound_NiceButNot.ordinal());
			} else {
				Run.SoundEngine.playSound(Sounds.kSound_LetItGo1.ordinal());
			}
		}
	}

	/**
	 * Ends the catch screen and adds the fish to the total weight; tournament mode (GameMode 1)
	 * re-sorts the standings right away.
	 */
	void Logic_Keep() {
		ShowingCatch = false;
		FishOn = false;
		HookSet = false;
		LureInWater = false;
		Run.SoundEngine.playSound(Sounds.kSound_LiveWell.ordinal());
		Run.MyShip.TotalWeight += FishWeight;
		if (Run.GameMode == 1) {
			Run.SortScores();
		}
		MyActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MyActivity.ShowCastAndTackleButtons();
			}
		});
	}

	/**
	 * Ends the catch screen like Logic_Keep but adds no weight.
	 */
	void Logic_Release() {
		ShowingCatch = false;
		FishOn = false;
		HookSet = false;
		LureInWater = false;
		Run.SoundEngine.playSound(Sounds.kSound_ReleaseFish.ordinal());
		MyActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MyActivity.ShowCastAndTackleButtons();
			}
		});
	}

	/**
	 * Only raises the flag; RenderFishing sees screenshot 1 on the next frame and calls
	 * SharePicture.
	 */
	void Logic_Brag() {
		Run.screenshot = 1;
	}

	/**
	 * Builds a chain of 80 matrices, each step 6.4 units down from the last and turned a further
	 * Warp * i / 80 * 0.1 degrees, so the angles add up and the sprite curves. The points (-w, 0)
	 * and (+w, 0), with w a quarter of the texture width, are pushed through each matrix. Each
	 * neighbouring pair of rows becomes a skewed quad. ScaleX of -1 mirrors the fish.
	 */
	void RenderDeformedFish(float Warp, int texturenum, float PullRotation, float posx,
							float posy, float Scale, float ScaleX) {

		Mygl.glEnable(GL10.GL_BLEND);
		Mygl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		mModelView.glLoadIdentity();
		mModelView.glTranslatef(posx, posy, 0);
		mModelView.glScalef(Scale, Scale, 1);
		mModelView.glScalef(ScaleX, 1, 1);
		mModelView.glRotatef(PullRotation, 0, 0, 1);
		mModelView.glTranslatef(0, 6, 0);

		int uu;
		float Sr;
		float Pr;

		for (int i = 0; i < kNumFishPieces * 10; i++) {
			Sr = Warp * i / (kNumFishPieces * 10);
			Sr *= 0.10000f;
			Pr = 0.00f * i / (kNumFishPieces * 10);
			Pr *= 0.10000f;

			mModelView.glRotatef(Sr, 0, 0, 1);
			mModelView.glRotatef(Pr, 1, 0, 0);
			mModelView.glTranslatef(0 + Sr * 5 * 0.2f, -6.4f, 0 + Pr * -5
					* 0.1f);
			mModelView.getMatrix(fish_modelview[i], 0);
		}

		// Integer division: a 256-pixel-wide texture gives w = 64, so the strip is 128 units wide
		// before scaling.
		float w = (_textures[texturenum]._width / 4);

		rowVectorIn2[0] = -w;
		rowVectorIn2[1] = 0;
		rowVectorIn2[2] = 0;
		rowVectorIn2[3] = 1;

		rowVectorIn3[0] = +w;
		rowVectorIn3[1] = 0;
		rowVectorIn3[2] = 0;
		rowVectorIn3[3] = 1;

		float dot;
		// Computes M times v for a column-major matrix, where element (row i, column j) sits at
		// index j * 4 + i.
		for (int u = 0; u < kNumFishPieces * 10; u++) {
			for (int i = 0; i < 4; i++) {
				dot = 0;
				for (int j = 0; j < 4; j++)
					dot += rowVectorIn2[j] * fish_modelview[u][(j * 4) + i]
							* 1;

				fish_p1[u][i] = dot;
			}

			for (int i = 0; i < 4; i++) {
				dot = 0;
				for (int j = 0; j < 4; j++)
					dot += rowVectorIn3[j] * fish_modelview[u][(j * 4) + i]
							* 1;
				fish_p2[u][i] = dot;
			}
		}

		float t1;
		float t2;

		// Only the first 70 of the 80 segments are drawn. Texture v runs 0..1 along them; for
		// example, segment 35 spans t = 0.5 to 36/70, about 0.514.
		for (uu = 0; uu < (kNumFishPieces - 1) * 10; uu++) {
			t1 = (float) uu / (float) ((kNumFishPieces - 1) * 10);
			t2 = (float) (uu + 1) / (float) ((kNumFishPieces - 1) * 10);

			_textures[texturenum].drawInSkew(fish_p1[uu][0], fish_p1[uu][1],
					fish_p2[uu][0], fish_p2[uu][1], fish_p1[uu + 1][0],
					fish_p1[uu + 1][1], fish_p2[uu + 1][0],
					fish_p2[uu + 1][1], t1, t2);
		}
	}

	/**
	 * Draws one two-point line strip from the rod tip to the lure or fish, raised by the current
	 * jump height. Texturing is off during the draw, so only the vertex colors show, and it is
	 * turned back on afterwards.
	 */
	void RenderLine() {
		LineVertices[0] = RodPosition[0];
		LineVertices[1] = RodPosition[1];
		LineVertices[2] = RodPosition[2];
		LineVertices[3] = FishPosition[0];
		LineVertices[4] = FishPosition[1] + FishJumpHeight;
		LineVertices[5] = FishPosition[2];

		vertexBuffer.put(LineVertices);
		vertexBuffer.position(0);

		colorBuffer.put(LineColorArray);
		colorBuffer.position(0);
		
		Mygl.glDisable(GL10.GL_TEXTURE_2D);

		Mygl.glEnable(GL10.GL_BLEND); // Enable the blend
		Mygl.glEnableClientState(GL10.GL_VERTEX_ARRAY); // Enable vertex buffer
		Mygl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY); // Enable texture buffer
		Mygl.glEnableClientState(GL10.GL_COLOR_ARRAY); // Enable color buffer
		Mygl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		Mygl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer); // Define texture coordinates
		Mygl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer); // define the color buffer

		Mygl.glDrawArrays(GL10.GL_LINE_STRIP, 0, 2); // Draw the line from rod tip to lure

		Mygl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		Mygl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		Mygl.glDisableClientState(GL10.GL_COLOR_ARRAY);

		Mygl.glEnable(GL10.GL_TEXTURE_2D);

	}

	/**
	 * Uses the same bend chain as ComputeRodPosition: the rod is based at (640, -110) below the
	 * screen, each of its 70 segments narrows by 3% and bends by SideRotation and PullRotation.
	 * The edge points at x = ±15 form a strip drawn with the texture for Run.MyShip.CurrentRod, so
	 * the rod textures must be consecutive after RodBlack in Textures.
	 */
	void RenderPole() {
		Mygl.glEnable(GL10.GL_BLEND);
		Mygl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mModelView.glLoadIdentity();
		mModelView.glTranslatef(1280 / 2, -110, 0);

		mModelView.glRotatef(RodSideAngle, 0, 0, 1);
		mModelView.glRotatef(RodUpAngle * 73, 1, 0, 0);

		mModelView.glScalef(4, 2.4f, 1);

		int s;
		int uu;
		int u;
		float Sr;
		float Pr;

		for (int i = 0; i < kNumRodPieces * 10; i++) {
			Sr = SideRotation * i / (kNumRodPieces * 10);
			Sr *= 0.10000f;
			Pr = PullRotation * i / (kNumRodPieces * 10);
			Pr *= 0.10000f;

			mModelView.glScalef(0.970f, 1, 1);
			mModelView.glRotatef(Sr, 0, 0, 1);
			mModelView.glRotatef(Pr, 1, 0, 0);
			mModelView.glTranslatef(0 + Sr * 5 * 0.2f, 5.0750003f, 0 + Pr * -5
					* 0.1f);
			mModelView.getMatrix(rod_modelview[i], 0);
		}

		rowVectorIn2[0] = -15f;
		rowVectorIn2[1] = 0;
		rowVectorIn2[2] = 0;
		rowVectorIn2[3] = 1;

		rowVectorIn3[0] = +15f;
		rowVectorIn3[1] = 0;
		rowVectorIn3[2] = 0;
		rowVectorIn3[3] = 1;

		float tot;
		for (u = 0; u < kNumRodPieces * 10; u++) {
			for (s = 0; s < 4; s++) {
				tot = 0;
				for (uu = 0; uu < 4; uu++)
					tot += rowVectorIn2[uu] * rod_modelview[u][(uu * 4) + s]
							* 1;

				rod_p1[u][s] = tot;
			}

			for (s = 0; s < 4; s++) {
				tot = 0;
				for (uu = 0; uu < 4; uu++)
					tot += rowVectorIn3[uu] * rod_modelview[u][(uu * 4) + s]
							* 1;
				rod_p2[u][s] = tot;
			}
		}

		float t1;
		float t2;

		for (u = 0; u < (kNumRodPieces - 1) * 10; u++) {
			// Texture coordinates are 10 times t; for example, u = 0 gives about 0.571 and u = 59
			// gives 63/70 * 10 = 9.0.
			t1 = (float) (u + 4) / (float) (kNumRodPieces * 10);
			t2 = (float) (u + 5) / (float) (kNumRodPieces * 10);

			_textures[Textures.kTexture_RodBlack.ordinal() + Run.MyShip.CurrentRod]
					.drawInSkew(rod_p1[u][0], rod_p1[u][1], rod_p2[u][0],
							rod_p2[u][1], rod_p1[u + 1][0], rod_p1[u + 1][1],
							rod_p2[u + 1][0], rod_p2[u + 1][1], 10 * t1,
							10 * t2);
		}
	}

	/**
	 * Ignored while a catch is shown or the lure is already in the water. Initial velocity: x is
	 * 20 times the smoothed tilt, y is -((1 - 0.5) * 20) = -10 and z is 10. Logic_Line adds 20 per
	 * second to y, so y returns to 0 and the lure lands after about 1 s at depth z of about 10.
	 */
	public void Cast() {
		if ((ShowingCatch == false) && (LureInWater == false)) {
			Casting = true;
			CastDistance = 1f;
			FishPosition[1] = -1;
			LurePosition[0] = 0;
			LurePosition[1] = 0;
			LurePosition[2] = 0;

			CastingAngle = -0.5f;

			Velocity[0] = Run._GameAccelerometer[0] * 20f;
			Velocity[1] = -((1 - -(CastingAngle)) * 20);
			Velocity[2] = -(CastingAngle * 20f);

			Run.SoundEngine.playSound(Sounds.kSound_Cast.ordinal());
		}
	}

	/**
	 * Repeats RenderPole's matrix chain without drawing and transforms each segment's origin.
	 * Segment 60 gives the tip and segment 20 the inner point. Logic_Strike and Logic_Line run
	 * earlier in RenderFishing, so they see the previous frame's rod points.
	 */
	void ComputeRodPosition() {
		int s;
		int u;
		int uu;
		float Sr;
		float Pr;
		mModelView.glLoadIdentity();
		mModelView.glTranslatef(1280 / 2, -110, 0);

		mModelView.glRotatef(RodSideAngle, 0, 0, 1);
		mModelView.glRotatef(RodUpAngle * 73, 1, 0, 0);

		mModelView.glScalef(4f, 2.4f, 1);

		for (int i = 0; i < kNumRodPieces * 10; i++) {
			Sr = SideRotation * i / (kNumRodPieces * 10);
			Sr *= 0.10000f;
			Pr = PullRotation * i / (kNumRodPieces * 10);
			Pr *= 0.10000f;

			mModelView.glScalef(0.970f, 1, 1);
			mModelView.glRotatef(Sr, 0, 0, 1);
			mModelView.glRotatef(Pr, 1, 0, 0);
			mModelView.glTranslatef(0 + Sr * 5 * 0.2f, 5.0750003f, 0 + Pr * -5
					* 0.1f);
			mModelView.getMatrix(rod_modelview[i], 0);
		}

		rowVectorIn2[0] = 0;
		rowVectorIn2[1] = 0;
		rowVectorIn2[2] = 0;
		rowVectorIn2[3] = 1;

		float tot;
		for (u = 0; u < kNumRodPieces * 10; u++) {
			for (s = 0; s < 4; s++) {
				tot = 0;
				for (uu = 0; uu < 4; uu++)
					tot += rowVectorIn2[uu] * rod_modelview[u][(uu * 4) + s]
							* 1;

				rod_p1[u][s] = tot;
			}
		}

		RodPosition[0] = rod_p1[(kNumRodPieces - 1) * 10][0];
		RodPosition[1] = rod_p1[(kNumRodPieces - 1) * 10][1];
		RodPosition[2] = rod_p1[(kNumRodPieces - 1) * 10][2];

		RodPosition2[0] = rod_p1[20][0];
		RodPosition2[1] = rod_p1[20][1];
		RodPosition2[2] = rod_p1[20][2];
	}

	/**
	 * A rising rod lifts the lure by half of the JigDepth increase and changes tension by -5 per
	 * unit. For example, RodUpAngle going from 0 to 0.5 moves JigDepth from 4 to 6, LureDepth by
	 * -1 and LineTension by -10.
	 */
	void Logic_Jig() {
		JigDepth = 4f * (RodUpAngle + 1f);
		if (JigDepth > LastJigDepth)
			LureDepth -= (JigDepth - LastJigDepth) * 0.5f;

		LineTension += (JigDepth - LastJigDepth) * -5f;

		LastJigDepth = JigDepth;
	}

	/**
	 * While reeling, the lure moves down the screen toward the angler at ReelSpeed * 50 units per
	 * second. Its x closes 0.9% of the gap to RodPosition2 per frame, 0.5% with a fish on, and its
	 * depth follows the lure's reeling rate. When not reeling it sinks or rises at 1.5 times the
	 * idle rate, and ReelSpeed is zeroed.
	 */
	void Logic_Reeling(float dTime) {
		if (Reeling) {
			FishPosition[1] -= 1f * Run.ReelSpeed * dTime * 50f;

			float dx = RodPosition2[0] - FishPosition[0];

			if (!FishOn)
				FishPosition[0] += dx * 0.009f;
			else
				FishPosition[0] += dx * 0.005f;

			LureDepth += LureInfo_fReeling[Run.MyShip.CurrentLure] * dTime;
		} else {
			LureDepth += LureInfo_fNotReeling[Run.MyShip.CurrentLure] * dTime
					* 1.5f;
			Run.ReelSpeed = 0;
		}
	}

	/**
	 * Leaves a small splash trail behind the lure, at most one particle per frame and only when
	 * the integer position changed. There is no trail while the lure is out of the water or the
	 * fish is jumping.
	 */
	void Logic_LineTrail() {
		int vx;
		int vy;
		int posx;
		int posy;
		float scale = 0.2f;

		if ((LureInWater == false) || (FishAction == FishState.kFishState_Jumping))
			return;

		for (int i = 0; i < 1; i++) {
			vx = 0;
			vy = 0;

			posx = (int) FishPosition[0];
			posy = (int) (FishPosition[1]);

			if ((posx != LastParticleX) || (posy != LastParticleY))
				{
				Particle p = Particles.CreateParticle(
						Textures.kTexture_Splash.ordinal(), posx, posy,
						vx, vy);
				p.Life = 100.0f;
				p.Scale = scale;
				p.Rotation = 0;
				p.Alpha = 255.0f;
				p.Rotation = 0.0f;

				LastParticleX = posx;
				LastParticleY = posy;
				}
		}
	}

	/**
	 * The per-lure cap applies only without a fish, so a diving fish can drag the lure deeper; the
	 * 0..20 range always applies. For example, the last lure has a cap of 0 and stays at the
	 * surface until a fish is on.
	 */
	void Logic_LureDepth() {
		if ((LureDepth > LureInfo_MaxDepth[Run.MyShip.CurrentLure]) && (!FishOn)) {
			LureDepth = LureInfo_MaxDepth[Run.MyShip.CurrentLure];
		}

		if (LureDepth > 20f)
			LureDepth = 20f;

		if (LureDepth < 0f)
			LureDepth = 0f;
	}

	/**
	 * Fires when the lure passes the bottom edge (y < 0) while in the water: the retrieve ends,
	 * reel and drag sounds stop, and the cast buttons return. With a fish on, it updates the
	 * record for five species in RecordFish[0..4] and reports the weight in thousandths of a pound
	 * (4.567 lb becomes 4567). It then shows the catch and schedules the size comment 2 s later.
	 */
	void Logic_CatchFish() {
		if ((FishPosition[1] < 0) && (LureInWater == true)) {
			LureInWater = false;

			MyActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MyActivity.ShowCastAndTackleButtons();
				}
			});
			if (Reeling == true)
				if (Run.ReelingStream != -1)
					Run.SoundEngine.stop(Run.ReelingStream);
			Run.StopDrag();
			Reeling = false;
			Run.ReelingStream = -1;

			if (FishOn) {
				switch (FishSpecies) {
					case kFish_Muskellunge:
						if (Run.MyShip.RecordFish[0] < FishWeight)
							Run.MyShip.RecordFish[0] = FishWeight;
						MyActivity.ReportScore((long) (FishWeight * 1000), "Musky");

						break;

					case kFish_Pike:
						if (Run.MyShip.RecordFish[1] < FishWeight)
							Run.MyShip.RecordFish[1] = FishWeight;
						MyActivity.ReportScore((long) (FishWeight * 1000), "Pike");

						break;

					case kFish_Walleye:
						if (Run.MyShip.RecordFish[2] < FishWeight)
							Run.MyShip.RecordFish[2] = FishWeight;
						MyActivity.ReportScore((long) (FishWeight * 1000), "Walleye");

						break;

					case kFish_LargemouthBass:
						if (Run.MyShip.RecordFish[3] < FishWeight)
							Run.MyShip.RecordFish[3] = FishWeight;
						MyActivity.ReportScore((long) (FishWeight * 1000), "LargemouthBass");

						break;

					case kFish_SmallmouthBass:
						if (Run.MyShip.RecordFish[4] < FishWeight)
							Run.MyShip.RecordFish[4] = FishWeight;
						MyActivity.ReportScore((long) (FishWeight * 1000), "SmallmouthBass");

						break;

					default:
						break;
				}

				ShowingCatch = true;
				HookSet = false;

				PlayFishName();
				FishSizeCountDown = 2f;
				MyActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MyActivity.ShowCatchButtons();
					}
				});
			}
		}
	}

	/**
	 * Duration is in milliseconds; nothing happens when vibration is turned off in Run.
	 */
	void MakeVibration(int movetime) {
		if (Run.VibrateEnabled == true)
			vibrator.vibrate(movetime);
	}

	/**
	 * Closes an open spool and starts the nibble. In GameMode 1 or 3, a lure that attracts the
	 * live-well target gives that species half the time; otherwise the species is uniform over all
	 * kNumFish types. The weight is MinWeight + (MaxWeight - MinWeight) * FishSize plus a random
	 * 0..1 lb. For example, a 1..5 lb species with FishSize 0.5 and extra 0.3 weighs 3.3 lb.
	 */
	void Logic_FishStrike() {
		if (SpoolOpen) {
			Run.SoundEngine.playSound(Sounds.kSound_CloseSpool.ordinal());
			SpoolOpen = false;
		}

		FishOn = true;
		HookSet = false;
		FishIdleTime = 1.5f;
		FishSpeed = 20f * 4f;
		FishRunTime = 10;
		boolean AttractTarget = false;

		if (((LARGEMOUTHBASS & LureAttraction[Run.MyShip.CurrentLure]) > 0)
				&& (Run.MyShip.LiveWellFishType == FishType.kFish_LargemouthBass))
			AttractTarget = true;

		if (((SMALLMOUTHBASS & LureAttraction[Run.MyShip.CurrentLure]) > 0)
				&& (Run.MyShip.LiveWellFishType == FishType.kFish_SmallmouthBass))
			AttractTarget = true;

		if (((WALLEYE & LureAttraction[Run.MyShip.CurrentLure]) > 0)
				&& (Run.MyShip.LiveWellFishType == FishType.kFish_Walleye))
			AttractTarget = true;

		if (((PIKE & LureAttraction[Run.MyShip.CurrentLure]) > 0)
				&& (Run.MyShip.LiveWellFishType == FishType.kFish_Pike))
			AttractTarget = true;

		if (((MUSKY & LureAttraction[Run.MyShip.CurrentLure]) > 0)
				&& (Run.MyShip.LiveWellFishType == FishType.kFish_Muskellunge))
			AttractTarget = true;

		if ((Run.GameMode == 1)
				|| (Run.GameMode == 3)) {
			if ((Run.RANDOM.nextInt(100) < 50) || (!AttractTarget))
				FishSpecies = FishType.values()[Run.RANDOM
						.nextInt(FishType.kNumFish.ordinal())];
			else
				FishSpecies = Run.MyShip.LiveWellFishType;
		} else {
			FishSpecies = FishType.values()[Run.RANDOM
					.nextInt(FishType.kNumFish.ordinal())];
		}

		if (FishSpecies == FishType.kNumFish)
			FishSpecies = FishType.values()[Run.RANDOM
					.nextInt(FishType.kNumFish.ordinal())];

		FishInfo Fish = Run.FishDatabase[FishSpecies.ordinal()];

		FishSize = Run.RANDOM.nextFloat() * Run.LureFishSize[Run.MyShip.CurrentLure];

		float ExtraWeight = Run.RANDOM.nextFloat();

		FishWeight = Fish.MinWeight + (Fish.MaxWeight - Fish.MinWeight)
				* FishSize;
		FishWeight += ExtraWeight;

		FishScale = 0.3f + FishSize * Fish.ScaleFactor;

		// Energy is 100 * weight / 70, and DoFishAI drains it by one per second, so a 3.5 lb fish
		// has 5 s of fight before it can tire out.
		float energyfactor = FishWeight / 70f;

		FishEnergy = 100 * energyfactor;

		FishAction = FishState.kFishState_Nibbling;

		// The lowest rod height seen during the nibble becomes the reference the player must lift
		// above to set the hook.
		RodHeightWhenStruck = RodPosition[1];

		MakeVibration(250);
		
		LineTension = 50;
	}

	/**
	 * When Weeds is true, Logic_Strike blocks strikes. SetHookToggle alternates between the two
	 * missed-hook sounds.
	 */
	boolean Weeds = false;
	boolean SetHookToggle = false;

	/**
	 * Strikes only happen in the zone x 5..1280, y 50..195. For pike or musky targets, slow
	 * reeling (under 0.5) quarters the chance; for other targets, fast reeling does. A sinking
	 * lure doubles it, and a shallow sinking lure removes it. Each frame draws 0..31999 against
	 * 100 * strikefactor; for example, a factor of 2 gives 200/32000 = 0.625% per frame. The lure
	 * must have been in the water over 2 s and the tackle box must be closed.
	 */
	void Logic_Strike() {
		float strikefactor;
		float prob = 100f;

		strikefactor = 1f;

		if ((FishOn == false) && (LureInWater == true)) {
			if ((FishPosition[0] > 5) && (FishPosition[0] < 1280)
					&& (FishPosition[1] < 195) && (FishPosition[1] > 50)) {

				if ((Run.MyShip.LiveWellFishType == FishType.kFish_Pike)
						|| (Run.MyShip.LiveWellFishType == FishType.kFish_Muskellunge)) {
					if (Run.ReelSpeed < 0.5f) {
						strikefactor *= 0.25f;
					}
				} else {
					if (Run.ReelSpeed > 0.5f) {
						strikefactor *= 0.25f;
					}
				}

				if (LureDepth > LastLureDepth) {
					strikefactor *= 2.0f;
				}

				if ((LureDepth < 7.0f)
						&& (LureInfo_fNotReeling[Run.MyShip.CurrentLure] == 1.0f)) {
					strikefactor = 0.0f;
				}

				if (Weeds == false) {
					int lucky = Run.RANDOM.nextInt(32000);
					if ((lucky < (prob * strikefactor)) && (TimeInWater > 2.0))
						if (TackleBoxOpen == false)
							Logic_FishStrike();
				} else
					prob = 0.0f;
			} else
				prob = 0.0f;
		}

		CatchProbability = prob * strikefactor;
	}

	/**
	 * Counts time in the water and parks the lure 100 units below the rod tip while it is out. It
	 * flies a cast until it lands, then sets the rod's sway, bend and tilt from fish state and
	 * accelerometer.
	 */
	void Logic_Line(float dTime) {
		if (LureInWater == true) {
			TimeInWater += dTime;
		}

		if (LureInWater == false) {
			FishPosition[0] = RodPosition[0];
			FishPosition[1] = RodPosition[1] - 100;
		}

		if (Casting) {
			LurePosition[0] += Velocity[0] * dTime;
			LurePosition[1] += Velocity[1] * dTime;
			LurePosition[2] += Velocity[2] * dTime;

			Velocity[1] += 20f * dTime;

			// With CastDistance 1 the threshold is 12 - 12 = 0, so the lure lands as soon as y
			// comes back above 0.
			if (LurePosition[1] > 12f - (CastDistance * 12f)) {
				Casting = false;
				LureInWater = true;
				SpoolOpen = true;
				TimeInWater = 0f;
				LureDepth = 0;

				int soundpick = Sounds.kSound_LureSplash1.ordinal();
				Run.SoundEngine.playSound(soundpick);

				// Perspective divide by z. For example, x = 2 at z = 10 lands at 2/10 * 1280 + 640
				// = 896, and y near 0 gives a screen y near 200.
				FishPosition[0] = ((LurePosition[0] / LurePosition[2]) * 1280)
						+ (1280 / 2);
				FishPosition[1] = ((-LurePosition[1] / LurePosition[2]) * 240)
						+ 200;
				FishPosition[2] = -500;

				int vx;
				int vy;
				int posx;
				int posy;

				for (int i = 0; i < 5; i++) {
					vx = Run.RANDOM.nextInt(40) - 20;
					vy = 0;

					posx = (int) FishPosition[0];
					posy = (int) FishPosition[1];

					Particle p = Particles.CreateParticle(
							Textures.kTexture_Splash.ordinal(), posx, posy,
							vx, vy);
					p.Life = 100.0f;
					// Splash size also shrinks with distance: z = 10 gives 0.4.
					p.Scale = (4.0f / LurePosition[2]);
					p.Rotation = 0;
					p.Alpha = 255.0f;
					p.Rotation = 0.0f;
				}
			}

			FishPosition[0] = ((LurePosition[0] / LurePosition[2]) * 1280)
					+ (1280 / 2);
			FishPosition[1] = ((-LurePosition[1] / LurePosition[2]) * 240)
					+ 200;
			FishPosition[2] = -500;

			// The flying lure shrinks as 1/z; once it is not in flight the scale goes back to 1.
			LureScale = (1 * (1f / LurePosition[2]));
		} else
			LureScale = 1;

		r += dTime;

		if (LureInWater == true) {
			// A fast ±2 shake with a fish on, none while the lure sits in the water, and a slow ±2
			// sway while it is out.
			if (FishOn)
				PullRotation = ((float) ((Math.sin(r * 8f)) * 2f));
			else
				PullRotation = 0f;
		} else
			PullRotation = ((float) ((Math.sin(r * 3f)) * 2f));

		if (LureInWater == true) {
			if (FishOn) {
				// Bends the rod toward the fish. For example, a fish 150 units right of
				// RodPosition2 gives -30; the value is clamped to ±40.
				SideRotation = (RodPosition2[0] - FishPosition[0]) / 5f;

				if (SideRotation < -40f)
					SideRotation = -40f;

				if (SideRotation > 40f)
					SideRotation = 40f;
			} else
				SideRotation = 0f;
		} else
			SideRotation = 0f;

		RodUpAngle = Run._GameAccelerometer[2] + 0.20f;

		if (RodUpAngle < -.80)
			RodUpAngle = -.80f;

		if (RodUpAngle > 1.00)
			RodUpAngle = 1.00f;

		RodSideAngle = -Run._GameAccelerometer[0] * 75f;

	}

	/**
	 * Only clears the fish flags, stops drag and restores the cast buttons; callers clear
	 * LureInWater themselves.
	 */
	void LoseFish() {
		Run.StopDrag();

		FishOn = false;
		HookSet = false;

		MyActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MyActivity.ShowCastAndTackleButtons();
			}
		});
	}

	/**
	 * Ignored once a tournament clock is under 1 s. Starts the looped reel sound when the reel
	 * turns with the lure in the water. Pitch is 0.65 + ReelSpeed, for example 1.15 at speed 0.5,
	 * and updates at most every 0.03 s through AdjustedReel.
	 */
	void ReelInput() {
		if ((Run.GameMode == 1)
				&& (Run.MyShip.Stat_TimeLeft < 1))
			return;

		if (Reeling == false) {
			if (Run.ReelSpeed > 0)
				if (LureInWater) {
					Run.ReelingStream = Run.SoundEngine.playLoopedSound(Sounds.kSound_Reeling.ordinal());
					Reeling = true;
					if (SpoolOpen) {
						Run.SoundEngine.playSound(Sounds.kSound_CloseSpool.ordinal());
						SpoolOpen = false;
					}
				}
		}

		if (Run.ReelingStream != -1) {
			if (Reeling == true) {
				if (AdjustedReel <= 0) {
					Run.SoundEngine.setPitch(Run.ReelingStream, 1f
							+ (Run.ReelSpeed * 1f) - 0.35f);
					AdjustedReel = 0.03f;
				}
			}
		}
	}

	/**
	 * Stops the reel sound and reeling state once ReelSpeed drops to 0.
	 */
	void ReelInput2() {
		if ((Reeling == true) && (Run.ReelSpeed == 0)) {
			if (Run.ReelingStream != -1)
				Run.SoundEngine.stop(Run.ReelingStream);

			Run.ReelingStream = -1;
			Reeling = false;
		}
	}

	/**
	 * Steps the fish state machine by ticks seconds (RenderFishing passes dTime) and then checks
	 * the tension limits. The nibbling case returns early, so no tension check happens before the
	 * hook is set. Fighting states move the fish at FishSpeed 80 units per second and add tension
	 * only while reeling; calm states drain tension while not reeling. When a state's idle time
	 * runs out, a new one is drawn at random.
	 */
	void DoFishAI(float ticks) {
		boolean NewAction;

		FishEnergy -= ticks;

		NewAction = false;

		switch (FishAction) {
		case kFishState_Nibbling:
			FishIdleTime -= ticks;

			// Tracks the lowest rod point during the nibble, so the hook sets only after the rod
			// rises 60 units above that low point.
			if (RodPosition[1] < RodHeightWhenStruck) {
				RodHeightWhenStruck = RodPosition[1];
			}

			// The nibble timed out: the fish is off and one of two alternating reminder sounds
			// plays.
			if (FishIdleTime < 0) {
				FishOn = false;

				SetHookToggle = !SetHookToggle;

				if (SetHookToggle)
					Run.SoundEngine.playSound(Sounds.kSound_NeedToSet.ordinal());
				else
					Run.SoundEngine.playSound(Sounds.kSound_SetTheHook.ordinal());
			} else {
				float AdjustedRodHeight = RodHeightWhenStruck + 60f;

				if (RodPosition[1] > AdjustedRodHeight) {
					FishAction = FishState.kFishState_Diving;
					FishIdleTime = 0.5f;
					HookSet = true;

					int soundnum = Sounds.kSound_TheresAFish.ordinal()
							+ Run.RANDOM.nextInt(2);

					if (soundnum == Sounds.kSound_TheresAFish.ordinal())
						Run.SoundEngine
								.playSound(Sounds.kSound_TheresAFish.ordinal());
					else
						Run.SoundEngine.playSound(Sounds.kSound_GotOne
								.ordinal());

					HookSetTime = 2.0f;
				}
			}

			Run.StopDrag();
			return;

		case kFishState_TiredOut:
			if (!Reeling) {
				LineTension -= (kReleaseTensionSpeed * ticks);
			}

			Run.StopDrag();
			break;

		case kFishState_FightingLeft:
			FishPosition[0] -= (FishSpeed) * ticks;
			FishPosition[1] += ((FishSpeed * ticks) / 5) * 0.5f;
			FishIdleTime -= ticks;

			if (FishIdleTime < 0) {
				NewAction = true;
			}

			if (Reeling)
				LineTension += (((FishSpeed * ticks) / 5f) * LineTensionFactor[Run.MyShip.CurrentLine]);

			Run.PlayDrag();
			break;

		case kFishState_FightingRight:
			// Moves right at 80 units per second and away at 16 per second. Reeling adds half as
			// much tension as a left run.
			FishPosition[0] += (FishSpeed * ticks);
			FishPosition[1] += ((FishSpeed * ticks) / 5);
			FishIdleTime -= ticks;

			if (FishIdleTime < 0) {
				NewAction = true;
			}

			if (Reeling)
				LineTension += (((FishSpeed * ticks) / 5f) * 0.5f * LineTensionFactor[Run.MyShip.CurrentLine]);

			Run.PlayDrag();
			break;

		case kFishState_FightingAway:
			// Moves away at 20 units per second; reeling adds 10 tension per second regardless of
			// line.
			FishPosition[1] += (FishSpeed * ticks) / 4f;
			FishIdleTime -= ticks;

			if (FishIdleTime < 0) {
				NewAction = true;
			}

			if (Reeling)
				LineTension += (((FishSpeed * ticks) / 4f) * 0.5f);

			Run.PlayDrag();
			break;

		case kFishState_Diving:
			// A diving fish pulls the lure down one depth unit per second, past the per-lure cap.
			LureDepth += 1.0f * ticks;
			FishIdleTime -= ticks;

			if (FishIdleTime < 0) {
				NewAction = true;
			}

			if (!Reeling) {
				LineTension -= (kReleaseTensionSpeed * ticks);
			}

			Run.StopDrag();
			break;

		case kFishState_Jumping:
			// Drifts 40 units per second in the jump direction. The arc peak is JumpHeight * 8000
			// / (y + 40), so fish near the bottom of the screen jump higher. For example, y = 160
			// gives 40 times JumpHeight before the (1 + FishSize) factor.
			FishPosition[0] += (FishSpeed * ticks) / 2.0 * FishJumpDirection;

			FishInfo Fish = Run.FishDatabase[FishSpecies.ordinal()];
			float jumpheight = Fish.JumpHeight * (1f / (FishPosition[1] + 40)) * 8000;

			FishJumpHeight = (float) Math.sin(FishJumpTime) * jumpheight * (1f + FishSize);

			FishJumpTime += (ticks * 2.0f);

			// FishJumpTime grows 2 per second, so the arc of sin over 0..π lasts about 1.57 s
			// before the landing splash.
			if (FishJumpTime > 3.14152f) {
				FishIdleTime = -1;
				int s = Run.RANDOM.nextInt(3);

				Run.SoundEngine.playSoundVolume(Sounds.kSound_FishJump2.ordinal() + s, FishSize);

				// Make splash
				int vx;
				// A 40-particle landing splash spread ±40 units around the fish, sized 64 / (y +
				// 40), for example 0.32 at y = 160.
				int vy;
				int posx;
				int posy;

				float scale = (float) (64.0 / (FishPosition[1] + 40));

				for (int i = 0; i < 40; i++) {
					vx = Run.RANDOM.nextInt(120) - 60;
					vy = Run.RANDOM.nextInt(80) + 40;

					posx = (int) FishPosition[0]
							+ (Run.RANDOM.nextInt(80) - 40);
					posy = (int) (FishPosition[1]);

					Particle p = Particles.CreateParticle(
							Textures.kTexture_Splash.ordinal(), posx, posy,
							vx, vy);
					p.Life = 100.0f;
					p.Scale = scale;
					p.Rotation = 0;
					p.Alpha = 255.0f;
					p.Rotation = 0.0f;
					p.GravityY = -50;
				}
			}

			if (FishIdleTime < 0) {
				NewAction = true;
			}

			if (!Reeling) {
				LineTension -= (kReleaseTensionSpeed * ticks);
			}

			Run.StopDrag();
			break;

		case kFishState_Confused:
			// Stops the drag sound directly and clears the drag flags before the usual StopDrag
			// call.
			if (Run.DragStream != -1)
				Run.SoundEngine.stop(Run.DragStream);
			Run.DragStream = -1;
			Run.PlayingDrag = false;
			FishIdleTime -= ticks;

			if (FishIdleTime < 0) {
				NewAction = true;
			}

			if (!Reeling) {
				LineTension -= (kReleaseTensionSpeed * ticks);
			}

			Run.StopDrag();
			break;

		default:
			break;
		}

		if (NewAction) {
			// FishRunTime / 2 is 5, so each new action lasts a whole 0..4 seconds. A 0 ends it on
			// the next frame.
			FishIdleTime = Run.RANDOM.nextInt(FishRunTime / 2);
			FishOrigIdleTime = FishIdleTime;

			Run.StopDrag();

			// An exhausted fish stays in TiredOut for good, since that state never asks for a new
			// action.
			if (FishEnergy < 0) {
				FishAction = FishState.kFishState_TiredOut;
			} else {
				int action = Run.RANDOM.nextInt(6);

				// Only some species jump; the rest fight away instead
				if ((action == 4)
						&& ((FishSpecies == FishType.kFish_Perch)
								|| (FishSpecies == FishType.kFish_Walleye)
								|| (FishSpecies == FishType.kFish_BlackCrappie)
								|| (FishSpecies == FishType.kFish_Bluegill)
								|| (FishSpecies == FishType.kFish_Carp)
								|| (FishSpecies == FishType.kFish_Catfish)
								|| (FishSpecies == FishType.kFish_Rockbass) || (FishSpecies == FishType.kFish_Sheephead)))
					action = 3;

				// action is 0..5. Species that can't jump turn a 4 into 3, so for them a run away
				// has twice the chance of the other choices.
				switch (action) {
				case 0:
					FishAction = FishState.kFishState_FightingLeft;
					MakeVibration(500);
					break;

				case 1:
					FishAction = FishState.kFishState_FightingRight;
					MakeVibration(500);
					break;

				case 2:
					FishAction = FishState.kFishState_Diving;
					break;

				case 3:
					FishAction = FishState.kFishState_FightingAway;
					MakeVibration(500);
					break;

				case 4:
					FishAction = FishState.kFishState_Jumping;
					FishJumpHeight = 0f;

					if (Run.RANDOM.nextInt(100) < 50)
						FishJumpDirection = -1;
					else
						FishJumpDirection = 1;

					FishJumpTime = 0f;
					Run.SoundEngine.playSound(Sounds.kSound_FishJump1.ordinal());

					// Make splash
					int vx;
					// A 30-particle splash as the jump starts, spread ±30 units and sized 128 / (y
					// + 40).
					int vy;
					int posx;
					int posy;

					float scale = 128f / (FishPosition[1] + 40f);

					for (int i = 0; i < 30; i++) {
						vx = Run.RANDOM.nextInt(120) - 60;
						vy = Run.RANDOM.nextInt(60) + 30;

						posx = (int) FishPosition[0] + (Run.RANDOM
								.nextInt(60) - 30);
						posy = (int) (FishPosition[1]);

						Particle p = Particles.CreateParticle(
								Textures.kTexture_Splash.ordinal(), posx,
								posy, vx, vy);
						p.Life = 100.0f;
						p.Scale = scale;
						p.Rotation = 0;
						p.Alpha = 255.0f;
						p.Rotation = 0.0f;
						p.GravityY = -50;
					}

					break;

				case 5:
					FishAction = FishState.kFishState_Confused;
					// A confused fish waits half the drawn time, but at least 0.5 s.
					FishIdleTime /= 2.0f;

					if (FishIdleTime < 0.5) {
						FishIdleTime = 0.5f;
					}

					Run.StopDrag();

					break;
				}
			}
		}

		// Outside kids mode, slack below 0 frees the fish. Above 100 the line breaks: the lure is
		// lost from stock, the selection falls back to lure 0 when the stock hits 0, lure 0 is
		// kept at one or more, and the game is saved.
		if (!Run.KidsMode) {
			if (LineTension < 0f) {
				int s = Sounds.kSound_GotAway1.ordinal() + Run.RANDOM.nextInt(3);
				Run.SoundEngine.playSound(s);
				LineTension = 0f;
				LureInWater = false;
				LoseFish();
			} else if (LineTension > 100) {
				int s = Sounds.kSound_BrokeLine.ordinal()
						+ Run.RANDOM.nextInt(2);
				Run.SoundEngine.playSound(s);
				LineTension = 0f;
				LureInWater = false;
				Run.MyShip.LuresPurchased[Run.MyShip.CurrentLure]--;

				if (Run.MyShip.LuresPurchased[Run.MyShip.CurrentLure] == 0)
					Run.MyShip.CurrentLure = 0;

				if (Run.MyShip.LuresPurchased[0] == 0)
					Run.MyShip.LuresPurchased[0] = 1;

				Run.MySaveGame.writeGame();

				LoseFish();
			}
		}
	}

	/**
	 * A jumping fish is drawn deformed with a scissor from y + 10 upward, so only what is above
	 * the water line shows. Its scale is FishScale * 32 / (y + 40). Its tilt is -FishJumpTime/2
	 * radians in degrees, -45 at the arc's peak. Particles are updated and drawn here, clipped to
	 * the area above the lure, and the line is drawn last.
	 */
	void Logic_FishRendering(float dTime) {
		// *** Set up fish render scissoring ***

		if (LureInWater && FishOn && FishAction == FishState.kFishState_Jumping) {
			Mygl.glEnable(GL10.GL_BLEND);

			float scale = 1.0f
					* (1f / (FishPosition[1] + 40f)) * FishScale * 32f;

			float PullRotation = ((float) ((Math.sin(SinCurve)) * 30f));

			float rDelta = -FishJumpTime / 2f;
			float rotation = (float) Math.toDegrees(rDelta);

			Mygl.glEnable(GL10.GL_SCISSOR_TEST);
			Mygl.glScissor(0, (int) (FishPosition[1] + 10), 1280, 720);
			RenderDeformedFish(PullRotation, Textures.kTexture_Fish_BlackCrappie.ordinal() + FishSpecies.ordinal(), rotation, FishPosition[0],
					FishPosition[1] + FishJumpHeight, scale, FishJumpDirection);
			
			Particles.Update(dTime);
			Particles.Draw();

			Mygl.glScissor(0, 0, 1280, 720);
			Mygl.glDisable(GL10.GL_SCISSOR_TEST);
		} else {
			Mygl.glScissor(0, (int) (FishPosition[1]), 1280, 720);
			Mygl.glEnable(GL10.GL_SCISSOR_TEST);
			Particles.Update(dTime);
			Particles.Draw();
			Mygl.glScissor(0, 0, 1280, 720);
			Mygl.glDisable(GL10.GL_SCISSOR_TEST);
		}

		Mygl.glDisable(GL10.GL_SCISSOR_TEST);
		RenderLine();
	}

	/**
	 * Clamps tension to 0..100 and, only after the hook is set, draws the label, bar and meter.
	 */
	void RenderLineTension() {
		if (LineTension < 0)
			LineTension = 0;

		if (LineTension > 100f)
			LineTension = 100f;

		if (FishOn && LureInWater && HookSet) {
			_textures[Textures.kTexture_LineTension.ordinal()].drawAtPoint(55, 720 - 395);

			// Bar fades from green to red as tension rises
			float t = LineTension / 100f;
			// The bar grows to 268 * t. For example, tension 75 gives height 201 and color (191,
			// 63, 0).
			_textures[Textures.kTexture_TensionBar.ordinal()].drawInRectColor(47, 720 - 695, 40, (int) (268 * t),
					(int) (255f * t), (int) (255f * (1f - t)), 0, 255);

			_textures[Textures.kTexture_TensionMeter.ordinal()].drawAtPointColor(67, 720 - 561, 255, 255, 255, 255, 2f);
		}
	}

	/**
	 * Closes whichever player this Android release uses and clears the reference.
	 */
	public void StopMovie() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
		{
			if (mMediaPlayer != null)
			{
				mMediaPlayer.closeMovie();
				mMediaPlayer = null;
			}
			}
		else {
			if (mOldMediaPlayer != null) {
				if (mOldMediaPlayer.isPlaying())
					mOldMediaPlayer.stop();
				mOldMediaPlayer.release();
				mOldMediaPlayer = null;
			}
		}
	}

	/**
	 * Minutes wrap at 60. For example, 125.7 s left shows 02:05; the string is rebuilt only when
	 * the whole-second value changes.
	 */
	public void RenderTimeLeft() {
		int Minutes = (int) ((Run.MyShip.Stat_TimeLeft / 60) % 60);
		int Seconds = (int) Run.MyShip.Stat_TimeLeft % 60;

		int t = Minutes * 60 + Seconds;

		if (t != PrevTimeLeft) {
			TimeLeftString = String.format("%02d:%02d",
					Minutes, Seconds);
			PrevTimeLeft = t;
		}

		GameFont.DrawString(560, 720 - 90, TimeLeftString, 1.5f, 28f);
	}

	/**
	 * Runs the whole frame. It waits until at least 10 ms have passed since the last frame,
	 * smooths the accelerometer and decodes a video frame. dTime is clamped to 3 s, or set to 0
	 * while paused, so logic still runs but nothing moves. It then ticks timers, steps game logic
	 * and draws.
	 */
	void RenderFishing() {
		long time = System.nanoTime();
		float dTime = ((time - _lastTime) / 1000000000.0f);
		// Busy-waits so the frame rate stays at or below about 100 per second.
		while (dTime < 0.01) {
			time = System.nanoTime();
			dTime = ((time - _lastTime) / 1000000000.0f);
		}

		// A low-pass filter keeping 80% of the old value. For example, a jump from 0 to 1 reads
		// 0.2, then 0.36, then 0.488.
		Run._GameAccelerometer[0] = (Run._GameAccelerometer[0] * 0.8f)
				+ (Run._accelerometer[0] * 0.2f);
		Run._GameAccelerometer[1] = (Run._GameAccelerometer[1] * 0.8f)
				+ (Run._accelerometer[1] * 0.2f);
		Run._GameAccelerometer[2] = (Run._GameAccelerometer[2] * 0.8f)
				+ (Run._accelerometer[2] * 0.2f);

		if (mMediaPlayer != null) {
			mMediaPlayer.decodeFrame();
		}

		_lastTime = time;

		if (dTime > 3f)
			dTime = 3f;

		if (Run.Paused)
			dTime = 0f;

		if (AdjustedReel > 0)
			AdjustedReel -= dTime;

		if (Run.AdjustedReelMove > 0)
			Run.AdjustedReelMove -= dTime;

		// In tournament mode the clock runs down and stops at 0; the end check happens further
		// down.
		if (Run.GameMode == 1) {
			Run.UpdateAnglers(dTime);
			Run.MyShip.Stat_TimeLeft -= dTime;

			if (Run.MyShip.Stat_TimeLeft < 0)
				Run.MyShip.Stat_TimeLeft = 0;
		}

		// Plays the size comment once, on the frame the countdown crosses 0.
		if (FishSizeCountDown > 0) {
			FishSizeCountDown -= dTime;
			if (FishSizeCountDown <= 0)
				PlayFishSize();
		}

		// Saved before any depth logic so Logic_Strike can compare this frame's change.
		LastLureDepth = LureDepth;

		FishJumpHeight = 0;
		FishJumpLineOffset = 0;

		// While the catch is shown, fish, reel, trail, depth and catch logic are frozen, but
		// strike and line logic below still run.
		if (!ShowingCatch) {
			Logic_Jig();

			if (FishOn) {
				DoFishAI(dTime);

				// Keeps a hooked fish on screen horizontally and no farther than y = 200.
				if (FishPosition[0] < 0)
					FishPosition[0] = 0;

				if (FishPosition[0] > 1280)
					FishPosition[0] = 1280;

				if (FishPosition[1] > 200)
					FishPosition[1] = 200;
			}

			Logic_Reeling(dTime);
			Logic_LineTrail();
			Logic_LureDepth();
			Logic_CatchFish();
		}

		Logic_Strike();
		Logic_Line(dTime);

		// *** Render Video ***
		Mygl.glDisable(GL10.GL_BLEND);
		// The video is drawn opaque first as the background for everything else.
		_textures[Textures.kTexture_Title.ordinal()].drawInRectVideo(0, 0,
				1280, 720);

		if (Run.ShowingGameControls) {
			Mygl.glEnable(GL10.GL_BLEND);
			Mygl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

			// Out of the water, the lure hangs at the rod end, or the landed fish dangles with a
			// wiggle that kicks at random and follows sideways rod motion.
			if (!LureInWater)
			{
				if (!ShowingCatch) {
					_textures[Textures.kTexture_Lure1.ordinal() + Run.MyShip.CurrentLure]

							.drawSheet(FishPosition[0], FishPosition[1] + 10, 0, LureScale);
				} else {
					KickTime -= dTime;

					if (KickTime < 0) {
						KickTime = Run.RANDOM.nextInt(5) + 1;
					}

					if (KickTime < 1) {
						SinCurve += 16f * dTime;
						ShakeAmount += 20f * dTime;
					}

					ShakeAmount += RodSideAngle - LastRodSideAngle;
					LastRodSideAngle = RodSideAngle;

					ShakeAmount *= 0.95f;

					if (ShakeAmount > 30f)
						ShakeAmount = 30f;

					float PullRotation = ((float) ((Math.sin(SinCurve)) * ShakeAmount));

					RenderDeformedFish(PullRotation, Textures.kTexture_Fish_BlackCrappie.ordinal()
							+ FishSpecies.ordinal(), 0f, FishPosition[0],
							FishPosition[1] + 10, 2f * FishScale, 1f);
				}
			}

			// The rod points must be computed before Logic_FishRendering draws the line from the
			// tip; the pole is drawn after, so it covers the line.
			ReelInput2();
			ComputeRodPosition();
			Logic_FishRendering(dTime);
			RenderPole();

			SinCurve += 10f * dTime;

			if (!ShowingCatch) {
				_textures[Textures.kTexture_LineOut.ordinal()].drawAtPoint(88, 720 - 20);

				// Depth is shown only until the hook is set.
				if (HookSet == false)
					_textures[Textures.kTexture_LineDepth.ordinal()].drawAtPoint(360, 720 - 20);

				_textures[Textures.kTexture_TotalWeight.ordinal()].drawAtPoint(1200, 720 - 20);

				if (Run.GameMode == 1) {
					_textures[Textures.kTexture_Ranking.ordinal()].drawAtPoint(920, 720 - 20);
					// CurrentRank is 0-based; the HUD shows it from 1.
					String sRank = "#" + (Run.CurrentRank + 1);
					GameFont.DrawString(898, 720 - 70, sRank, 1.5f, 28f);
				}

				if (Run.GameMode == 1)
					RenderTimeLeft();

				RenderLineTension();

				float lo;

				// Line out is the hypotenuse of y / 4 and the lure depth plus 6, with depth capped
				// to y / 4. For example, y = 160 and depth 9 give sqrt(1600 + 81) + 6, about 47.
				if (LureInWater) {
					float lout = FishPosition[1] / 4f;

					if (lout < LureDepth)
						LureDepth = lout;

					float dist = (float) (Math.sqrt((lout * lout)
							+ (LureDepth * LureDepth)));

					lo = dist + 6f;
				} else
					lo = 0;

				if (lo != PrevLineOut) {
					LineOutString = String.format("%3.0f", lo);
					PrevLineOut = lo;
				}
				GameFont.DrawString(60, 720 - 70, LineOutString, 1.5f, 28f);

				if (!FishOn && LureInWater) {
					if (PrevLureDepth != LureDepth) {
						PrevLureDepth = LureDepth;
						LureDepthString = String.format("%3.0f", LureDepth);
					}

					GameFont.DrawString(290, 720 - 70, LureDepthString, 1.5f, 28f);
				}

				if (PrevTotalWeight != Run.MyShip.TotalWeight) {
					PrevTotalWeight = Run.MyShip.TotalWeight;
					TotalWeightString = String.format("%6.2f",
							Run.MyShip.TotalWeight);
				}

				GameFont.DrawString(1060, 720 - 70, TotalWeightString, 1.5f, 26f);

				// Banners are drawn with ONE, ONE_MINUS_SRC_ALPHA blending from here on.
				Mygl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

				// "Strike" shows during the nibble; "fish on" shows for HookSetTime seconds after
				// the hook is set.
				if (FishOn) {
					if (HookSet) {
						if (HookSetTime > 0) {
							_textures[Textures.kTexture_FishOn.ordinal()].drawAtPointColor(1280 / 2, 720 / 2, 255, 255, 255, 255, 2f);

							HookSetTime -= dTime;
						}
					}
					else {
						_textures[Textures.kTexture_Strike.ordinal()].drawAtPointColor(1280 / 2, 720 / 2, 255, 255, 255, 255, 2f);
					}
				}
			} else {
				if (PrevFishWeight != FishWeight) {
					PrevFishWeight = FishWeight;
					FishWeightString = String.format("%.02f lbs", FishWeight);
				}

				// Centers on x = 640 assuming about 32 units per character. For example, "3.30
				// lbs" has 8 characters and starts at 640 - 128.08, about 511.
				int len = FishWeightString.length();
				GameFont.DrawString((int) ((640 - ((len * 32.02) / 2.0f))),
						720 - 100, FishWeightString, 1.5f, 28f);

				String s2 = FishName[FishSpecies.ordinal()];

				len = s2.length();
				float x = 640 - ((len * 32) / 2.0f);
				GameFont.DrawString((int)x, 720 - 170, s2, 1.5f, 28f);
			}

			// Advanced here on every frame that shows controls, in addition to the catch-view
			// update above.
			KickTime -= dTime;

			if (KickTime < 0) {
				KickTime = Run.RANDOM.nextInt(5) + 1;
			}

			if (KickTime < 1) {
				SinCurve += 16f * dTime;
				ShakeAmount += 20f * dTime;
			}

			ShakeAmount += RodSideAngle - LastRodSideAngle;
			LastRodSideAngle = RodSideAngle;

			ShakeAmount *= 0.95f;

			if (ShakeAmount > 30f)
				ShakeAmount = 30f;

			// Runs when a tournament clock reaches zero and Run.TournamentEnded is not set. The
			// clock is reset to 1, results are simulated, sound, movie, reel and drag are stopped,
			// and fishing ends on the UI thread; the early return skips the share checks for this
			// frame.
			if ((Run.GameMode == 1)
					&& (Run.MyShip.Stat_TimeLeft < 1) && (!Run.TournamentEnded)) {
				Run.MyShip.Stat_TimeLeft = 1;

				Run.SimulateTournament();

				MyActivity.StopAmbientSounds();

				StopMovie();

				if (Run.ReelingStream != -1)
					Run.SoundEngine.stop(Run.ReelingStream);

				Run.StopDrag();
				Reeling = false;
				Run.ReelingStream = -1;

				MyActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MyActivity.EndFishing();
					}
				});
				return;
			}

			// SharePicture is called on every frame while screenshot stays 1.
			if (Run.screenshot == 1) {
				String text = String.format("I caught a %6.2f lb %s in iFishing 3! #ifishing http://www.fishinggames.example", FishWeight, FishName[FishSpecies.ordinal()]);

				MyActivity.SharePicture(text);
			}

			// Counts frames from 2 up to 30, then back to 0, reposting the catch buttons on each
			// of those frames while the cast button is visible.
			if (Run.screenshot >= 2) {
				if (Run.CastButtonVisible) {
					MyActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							MyActivity.ShowCatchButtons();
						}
					});
				}
				Run.screenshot++;

				if (Run.screenshot > 30)
					Run.screenshot = 0;
			}
		}
	}
}
