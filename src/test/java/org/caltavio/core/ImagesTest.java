/*
 * Checks the library's image code on real encoded files: ImageIO writes blank pictures,
 * ExifInterface adds an orientation, and results are read back by size and format. Registering
 * MediaStoreHost under the media authority lets SDCThumbnail insert, look up and delete gallery
 * and thumbnail rows in memory.
 */
package org.caltavio.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Environment;
import android.view.WindowManager;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.caltavio.utils.BitmapUtils;
import org.caltavio.utils.Size;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ImagesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void initCoreLib() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setExternalStorageDirectory(tmp.getRoot().toPath());
		Robolectric.setupContentProvider(MediaStoreHost.class, "media");
		Application app = RuntimeEnvironment.getApplication();
		SDCCoreLib.initCoreLib(app, (WindowManager) app.getSystemService(Context.WINDOW_SERVICE));
	}

	/** A camera-like picture: w x h pixels, with the given EXIF orientation when not 0. */
	private File picture(String name, String format, int w, int h, int orientation) throws Exception {
		File f = tmp.newFile(name);
		assertTrue(ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), format, f));
		// With 0 no orientation tag is written at all.
		if (orientation != 0) {
			ExifInterface exif = new ExifInterface(f.getPath());
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + orientation);
			exif.saveAttributes();
		}
		return f;
	}

	@Test
	public void loadBitmapFitsAndTurnsUpright() throws Exception {
		File photo = picture("p.jpg", "jpg", 400, 200, ExifInterface.ORIENTATION_ROTATE_90);
		// 400x200 turned by 90 degrees is 200x400 upright; fitting the 400 side into 100 gives
		// 50x100.
		Bitmap bm = SDCCoreLib.loadBitmap(photo.getPath(), 100);
		assertEquals(50, bm.getWidth());
		assertEquals(100, bm.getHeight());
	}

	@Test
	public void thumbnailRowsFollowTheGallery() throws Exception {
		File photo = picture("g.jpg", "jpg", 400, 300, 0);
		SDCThumbnail thumb = new SDCThumbnail(96);
		thumb.addImageGallery(photo.getPath());
		int id = thumb.getFileMediaId(photo.getPath());
		assertTrue(id > 0);
		assertEquals(photo.getPath(), thumb.getMediaDataPathByMediaId(id));

		// The 400x300 picture is decoded at a quarter, so it comes out 100 pixels wide.
		Bitmap small = thumb.decodeFile(photo.getPath());
		assertEquals(4, thumb.thumbScale);
		assertEquals(100, small.getWidth());
		thumb.addImageGalleryThumbnail(small, "" + id);
		String thumbPath = thumb.getThumbnailDataPathByMediaId(id);
		// The thumbnail is stored as <id>.cache in the thumbnails cache folder, and its path is
		// given in canonical form.
		assertEquals(new File(SDCFile.getExternalThumbnailsCachePath(), id + ".cache").getCanonicalPath(), thumbPath);
		assertTrue(thumb.getThumbnailIdByMediaId(id) > 0);
		// While the original exists the sweep finds nothing and answers false.
		assertFalse(thumb.removeGarbageImageGalleryThumbnails());

		// the original is gone: the sweep drops its thumbnail file and both rows
		assertTrue(photo.delete());
		assertTrue(thumb.removeGarbageImageGalleryThumbnails());
		assertFalse(new File(thumbPath).exists());
		assertEquals(-1, thumb.getThumbnailIdByMediaId(id));
		assertNull(thumb.getMediaDataPathByMediaId(id));
	}

	@Test
	public void exifTurnsAndJpegRewrite() throws Exception {
		File photo = picture("r.jpg", "jpg", 40, 20, ExifInterface.ORIENTATION_NORMAL);
		SDCImage image = new SDCImage();
		// Each exifRotation moves the stored orientation on by 90 degrees, from normal to 90, then
		// to 180.
		assertEquals(0, image.necessaryRotation(photo.getPath()));
		assertTrue(image.exifRotation(photo.getPath()));
		assertEquals(90, image.necessaryRotation(photo.getPath()));
		assertTrue(image.exifRotation(photo.getPath()));
		assertEquals(180, image.necessaryRotation(photo.getPath()));

		File png = picture("s.png", "png", 400, 300, 0);
		// The PNG is rewritten in place as JPEG, with 400x300 becoming 100x75 and the aspect kept;
		// the reader's format name confirms the new format.
		assertTrue(BitmapUtils.makeTojpg(png.getPath(), 100));
		Size size = BitmapUtils.getBitmapSize(png.getPath());
		assertEquals(100, size.width);
		assertEquals(75, size.height);
		assertEquals("JPEG", ImageIO.getImageReaders(ImageIO.createImageInputStream(png)).next().getFormatName().toUpperCase());
	}

	@Test
	public void pixelTurnsAndScales() throws Exception {
		SDCImage image = new SDCImage();
		File photo = picture("t.jpg", "jpg", 40, 20, 0);
		// Rotating by 90 rewrites the file's pixels, not just a tag, so the decoded size swaps to
		// 20x40.
		assertTrue(image.rotate(photo.getPath(), 90));
		Size size = BitmapUtils.getBitmapSize(photo.getPath());
		assertEquals(20, size.width);
		assertEquals(40, size.height);
		// scaling 1 of a decoded (immutable) bitmap keeps it usable
		Bitmap same = image.resize(BitmapFactory.decodeFile(photo.getPath()), 1.0f);
		assertFalse(same.isRecycled());
		assertEquals(20, same.getWidth());
	}
}
