/*
 * Checks SDCCoreLib's HTTP helpers against a KeosServerStandIn on loopback. The test signs in,
 * writes a 3×2 PNG into the user's album folder on the server side, and then fetches it by session
 * URL, both as a Bitmap and as a saved file. It then fetches it again through a saved link address
 * that needs no session. Missing names are expected to give null or false, and a failed save must
 * leave no file behind.
 */
package org.caltavio.core;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import org.caltavio.keos.cloud.KeosCommon;
import org.caltavio.keos.cloud.KeosServer;
import org.caltavio.keos.cloud.client.KeosHTTP;
import org.caltavio.stubs.keos.KeosServerStandIn;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SDCCoreLib's HTTP helpers on pictures of the Keos server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SDCCoreLibHttpTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void httpHelpers() throws Exception {
		// The server serves files from the given folder, and the user's root "album" maps to
		// kim/album below it, which is where the picture is written.
		KeosServerStandIn srv = new KeosServerStandIn(tmp.newFolder("srv"));
		srv.addUser("kim", "pw1", "Kim", "Head");
		KeosServer ks = new KeosServer();
		ks.info.serverAddress = "127.0.0.1";
		// start(0) lets the system pick a free port, and the returned port is the one the client
		// must use.
		ks.info.port = srv.start(0);
		ks.info.userID = "kim";
		ks.info.userPW = "pw1";
		ks.info.rootname = "album";
		// userLogin fills ks.info.ssid, which each download call below passes as its session.
		assertTrue(KeosCommon.userLogin(ks));
		File pic = new File(srv.dir, "kim/album/pic.png");
		pic.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", pic);

		String url = SDCCoreLib.getUrl("pic.png", ks);
		Bitmap bm = SDCCoreLib.downloadBitmap(url, ks.info.ssid);
		assertEquals(3, bm.getWidth());
		assertEquals(2, bm.getHeight());
		assertNull(SDCCoreLib.downloadBitmap(SDCCoreLib.getUrl("none.png", ks), ks.info.ssid));
		File f = new File(tmp.getRoot(), "pic.png");
		assertTrue(SDCCoreLib.saveFileFromUrl(f.getPath(), url, ks.info.ssid));
		assertArrayEquals(Files.readAllBytes(pic.toPath()), Files.readAllBytes(f.toPath()));
		// A failed save is expected to delete its target, so the copy saved just before must be
		// gone afterwards.
		assertFalse(SDCCoreLib.saveFileFromUrl(f.getPath(), SDCCoreLib.getUrl("none.png", ks), ks.info.ssid));
		assertFalse(f.exists());
		// a saved link's address needs no session
		assertTrue(KeosHTTP.getNewILinkGenFromServer(ks, "pic.png"));
		// The code left in KeosHTTP.ILinkCode by the previous call is saved with empty fields.
		// KeosHTTP.ILinkUrl is then fetched without any ssid.
		assertTrue(KeosHTTP.saveILinkToServer(ks, "pic.png", "", "", "", KeosHTTP.ILinkCode, false));
		assertEquals(2, SDCCoreLib.getImageBitmap(KeosHTTP.ILinkUrl).getHeight());
		assertNotNull(SDCCoreLib.loadImageFromURL(KeosHTTP.ILinkUrl, "pic"));
		// A link address with a changed code is expected to give null.
		assertNull(SDCCoreLib.getImageBitmap(KeosHTTP.ILinkUrl + "x"));
		srv.stop();
	}
}
