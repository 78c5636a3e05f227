/*
 * Runs the wallpaper engine inside Robolectric against a bitmap-backed canvas, then checks what it
 * draws and which sounds it plays. The setup puts that canvas into the engine's surface, allows
 * drawing and makes the engine visible, which starts the frame loop. Each test moves the main
 * looper's clock forward with idle, sends presses with touch, and reads the draw history back
 * through frames or draws. That history builds up over the whole test, so checks compare full
 * histories or differences between counts.
 */
package com.live.lord.krishna.wallpaper.lightening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** Listing the app's package lets the looper's clock drive the animation's System.currentTimeMillis(). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.live.lord.krishna.wallpaper.lightening")
public class LiveWallpaperServiceTest {
	private LiveWallpaperService service;
	private WallpaperService.Engine engine;
	private Canvas canvas;

	@Before
	public void startEngine() {
		// the media decoder's part
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		service = Robolectric.setupService(LiveWallpaperService.class);
		engine = service.onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		// the compositor's part: drawing allowed on a screen-size surface
		ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
		// The canvas is 480 pixels wide, so the touch helper's x of 240 is its centre; the band
		// tests pick y values within this 1000-pixel height.
		canvas = new Canvas(Bitmap.createBitmap(480, 1000, Bitmap.Config.ARGB_8888));
		// Replaces the shadow surface's canvas, so the engine draws on the canvas this test keeps.
		ReflectionHelpers.setField(Shadow.extract(engine.getSurfaceHolder().getSurface()), "canvas", canvas);
		engine.onVisibilityChanged(true);
	}

	private static void idle(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	private void touch(int y) {
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 240, y, 0));
	}

	private int draws() {
		// Counts the visualization's lines less one; tests only compare two counts, so that fixed
		// offset cancels.
		return ShadowCanvas.visualize(canvas).split("\n").length - 1;
	}

	/** The drawables drawn so far, each run of the same one named once. */
	private String frames() {
		// Repeats collapse, so drawing staticframe1, staticframe1, staticframe2 gives
		// "staticframe1 staticframe2"; last starts empty, so the first name is always added, and
		// trim drops the leading space.
		Matcher drawn = Pattern.compile("drawable/(\\w+)").matcher(ShadowCanvas.visualize(canvas));
		StringBuilder frames = new StringBuilder();
		String last = "";
		while (drawn.find()) {
			if (!drawn.group(1).equals(last)) frames.append(' ').append(last = drawn.group(1));
		}
		return frames.toString().trim();
	}

	@Test
	public void manifestRegistersWallpaperWithSoundSettingAsItsSettings() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		List<ResolveInfo> found = context.getPackageManager().queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
		assertEquals(1, found.size());
		// WallpaperInfo reads the wallpaper XML named by the service's meta-data, and the settings
		// activity comes from that XML.
		WallpaperInfo info = new WallpaperInfo(context, found.get(0));
		assertEquals(LiveWallpaperService.class.getName(), info.getServiceName());
		assertEquals(SoundSetting.class.getName(), info.getSettingsActivity());
	}

	@Test
	public void loopDrawsStaticFramesInTurnEvery100Ms() {
		// Ticks at 0, 100 and so on up to 500 ms give six frames; after staticframe5 the loop goes
		// on with staticframe2, not staticframe1.
		idle(550);
		assertEquals("staticframe1 staticframe2 staticframe3 staticframe4 staticframe5 staticframe2", frames());
	}

	@Test
	public void touchInBandPlaysThunderSequenceAndClipThenLoops() {
		int flags = ReflectionHelpers.getField(engine, "mWindowFlags");
		// Touches reach onTouchEvent only when the engine's window lacks FLAG_NOT_TOUCHABLE, a
		// flag that is cleared when touch events are enabled.
		assertEquals(0, flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		idle(150);
		touch(500);
		assertTrue(service.mpthunder.isPlaying());
		assertEquals(R.raw.thunder, shadowOf(service.mpthunder).getSourceResId());
		// 400 ms is enough for the whole touch sequence to finish and the static loop to resume.
		idle(400);
		assertTrue(frames(), frames().contains("touchframe8 touchframe9 touchframe10 touchframe11 touchframe12 touchframe13 touchframe14 touchframe15"));
		assertTrue(frames(), frames().endsWith("staticframe2"));
	}

	@Test
	public void tapPlaysOneClipThatIsReleasedWhenDone() {
		idle(150);
		touch(500);
		MediaPlayer player = service.mpthunder;
		engine.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 240, 520, 0));
		engine.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 240, 520, 0));
		assertSame(player, service.mpthunder);
		idle(1500);
		// END is the state that release() leaves a player in, so finishing the clip released it.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void touchOutsideBandStartsNothing() {
		idle(150);
		touch(150);
		touch(950);
		idle(100);
		// The 150 ms before the touches and the 100 ms after them give only static frames 1 to 3,
		// and no player was ever made.
		assertEquals("staticframe1 staticframe2 staticframe3", frames());
		assertNull(service.mpthunder);
	}

	@Test
	public void soundOffChosenWhileRunningSilencesThunder() {
		idle(150);
		Robolectric.buildActivity(SoundSetting.class).setup();
		// Item 1 is the sound-off choice, and the short idle runs whatever the click posted before
		// the touch comes.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		idle(10);
		touch(500);
		idle(400);
		assertTrue(frames(), frames().contains("touchframe15"));
		assertNull(service.mpthunder);
	}

	@Test
	public void hidingOrDestroyingSurfaceStopsLoop() {
		idle(150);
		engine.onVisibilityChanged(false);
		int drawn = draws();
		idle(500);
		assertEquals(drawn, draws());

		engine.onVisibilityChanged(true);
		idle(150);
		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		drawn = draws();
		idle(500);
		assertEquals(drawn, draws());
	}

	@Test
	public void scrollingDrawsOneExtraFrame() {
		idle(150);
		int drawn = draws();
		// Half-way scroll offsets with quarter steps redraw at once, without the looper, and only
		// once.
		engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, -240, 0);
		assertEquals(drawn + 1, draws());
	}
}
