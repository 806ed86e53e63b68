/*
 * Checks the library's device helpers under Robolectric: media metadata and frames set on the
 * shadow retriever, battery state from a sticky broadcast, storage sizes reported through toasts,
 * and density conversions. The second test shows the defaults returned when metadata, files or
 * mounted storage are missing.
 */
package org.caltavio.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.os.BatteryManager;
import android.os.Environment;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class DeviceTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Application app;

	@Before
	public void initCoreLib() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setExternalStorageDirectory(tmp.getRoot().toPath());
		app = RuntimeEnvironment.getApplication();
		SDCCoreLib.initCoreLib(app, (WindowManager) app.getSystemService(Context.WINDOW_SERVICE));
	}

	/**
	 * Sent sticky, so a later read of ACTION_BATTERY_CHANGED gets these plug and level values.
	 */
	private void battery(int plugged, int level) {
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_PLUGGED, plugged).putExtra(BatteryManager.EXTRA_LEVEL, level));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void deviceHelpers() {
		// the host's media: a clip with its duration and its first frame
		String clip = tmp.getRoot() + "/clip.mp4";
		ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION, "61000");
		ShadowMediaMetadataRetriever.addFrame(clip, 0, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
		assertEquals(61000, SDCCoreLib.getMediaDuration(clip));
		assertEquals(320, SDCCoreLib.getVideoFrame(clip, 0).getWidth());
		assertEquals(new Point(320, 240), SDCCoreLib.getVideoSize(clip));

		battery(BatteryManager.BATTERY_PLUGGED_USB, 57);
		assertTrue(SDCCoreLib.isPowerConnected(app));
		assertEquals(57, SDCCoreLib.getBatteryLevel(app));

		// With ShadowStatFs's 4096-byte blocks, 2000000 blocks make 8192000000 bytes, 7,812 MB
		// after dividing by 1024 twice. The 256 available blocks are exactly 1 MB, and the 10
		// external ones are 40 KB.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 2000000, 1000, 256);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 10, 10);
		SDCCoreLib.SHOW_MEMORYSIZE();
		// Five toasts are shown, and three of their texts are checked.
		assertEquals(5, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.showedToast("Total Internal MemorySize : 7,812MB"));
		assertTrue(ShadowToast.showedToast("Available Internal MemorySize : 1MB"));
		assertTrue(ShadowToast.showedToast("Available External MemorySize : 40KB"));

		// xhdpi (density 2): 100 dp-units of the 1.5-density layout take 75 here
		assertEquals(100.0 / 75, SDCCoreLib.getDisplayScale(), 1e-9);
		// The scale is 4/3, so 150 pixels are 200 dp-units, and 200 convert back to 150.
		assertEquals(200, SDCCoreLib.DPFromPixel(150));
		assertEquals(150, SDCCoreLib.PixelFromDP(200));
		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		assertEquals(wm.getDefaultDisplay().getWidth(), SDCCoreLib.screenWidth());
	}

	@Test
	public void failuresGiveDefaults() {
		String clip = tmp.getRoot() + "/size-only.mp4";
		// Only width and height are known for this clip: the size still comes back, while duration
		// and frame fall back to -1 and null.
		ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
		ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
		assertEquals(new Point(640, 360), SDCCoreLib.getVideoSize(clip));
		assertEquals(-1, SDCCoreLib.getMediaDuration(clip));
		assertNull(SDCCoreLib.getVideoFrame(clip, 0));
		// An unknown file gives a size of 0 by 0.
		assertEquals(new Point(0, 0), SDCCoreLib.getVideoSize(tmp.getRoot() + "/none.mp4"));

		battery(0, 80);
		assertFalse(SDCCoreLib.isPowerConnected(app));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		SDCCoreLib.SHOW_MEMORYSIZE();
		// With external storage unmounted, two of the five toasts are not shown.
		assertEquals(3, ShadowToast.shownToastCount());
	}
}
