/*
 * Runs KeosHTTP's client calls against a KeosServerStandIn on loopback, after signing in user kim
 * with root "folder" before each test. Setup hands KeosHTTP the port and the KeosServer through
 * static calls, and stop puts them back to port 80 and null for the next test. The tests cover
 * sign-in and server info, signing in again after a stale session, listing, transfers with
 * progress, pause and stop, and file operations. They also check the shape of a file-list answer,
 * and links and shares. Server-side files are seeded and checked directly through sf, which maps a
 * path below kim/folder in the server's folder.
 */
package org.caltavio.keos.cloud.client;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import android.content.Intent;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.zip.ZipFile;
import javax.imageio.ImageIO;
import org.caltavio.core.SDCBase64;
import org.caltavio.core.SDCCoreLib;
import org.caltavio.core.SDCFileItem;
import org.caltavio.keos.cloud.KeosCommon;
import org.caltavio.keos.cloud.KeosServer;
import org.caltavio.keos.cloud.KeosTranMeter;
import org.caltavio.stubs.keos.KeosServerStandIn;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** KeosHTTP against the Keos server stand-in on loopback, signed in as a caller does. */
@RunWith(RobolectricTestRunner.class)
public class KeosHTTPTest {
	static final String HOST = "127.0.0.1";
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	KeosServerStandIn srv;
	KeosServer ks = new KeosServer();
	int port;

	@Before
	public void signIn() throws Exception {
		srv = new KeosServerStandIn(tmp.newFolder("srv"));
		srv.addUser("kim", "pw1", "Kim Min", "Head/Sales");
		port = srv.start(0);
		ks.info.serverAddress = HOST;
		ks.info.port = port;
		ks.info.userID = "kim";
		ks.info.userPW = "pw1";
		ks.info.rootname = "folder";
		// The registered KeosServer is what lets calls sign in again on their own, as
		// signsInAgainAfterPleaseLogin shows.
		KeosHTTP.setKeosCommonEnv(port, false);
		KeosHTTP.setKeosServer(ks);
		assertTrue(KeosCommon.userLogin(ks));
	}

	@After
	public void stop() {
		srv.stop();
		KeosHTTP.setKeosServer(null);
		KeosHTTP.setKeosCommonEnv(80, false);
	}

	/**
	 * Gives the file the server holds for a path relative to the user's root, so tests can seed
	 * and check content without going through HTTP.
	 */
	File sf(String p) {
		return new File(srv.dir, "kim/folder/" + p);
	}

	/**
	 * Creates parent folders, writes the text as UTF-8 and returns the same file so calls can
	 * chain.
	 */
	File put(File f, String text) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(UTF_8));
		return f;
	}

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), UTF_8);
	}

	@Test
	public void signInAndServerInfo() throws Exception {
		assertEquals("Kim Min", ks.info.userName);
		assertEquals("Head/Sales", ks.info.userDiv);
		// A wrong password gives null. The right one answers the session followed by the user's
		// name and division on their own lines.
		assertNull(KeosHTTP.getSSID(HOST, "kim", "wrong", 0, port, false));
		assertTrue(KeosHTTP.getSSID(HOST, "kim", "pw1", 8, port, false).endsWith("\nKim Min\nHead/Sales"));
		assertEquals(srv.version, KeosHTTP.getServerVersion(HOST, 8, port, false));
		assertFalse(KeosHTTP.getIsGlobalFE(HOST, 0, port, false));
		srv.globalFE = true;
		assertTrue(KeosHTTP.getIsGlobalFE(HOST, 0, port, false));
		// The config is name.value pairs separated by semicolons. isUsePersionalArea and
		// isShareMode2 read ks.info.funcconfig, so it must be fetched into ks first.
		srv.funcConfig = "FisUsePersionalArea.false;FisSharedMode2.true";
		ks.info.funcconfig = KeosHTTP.getServerFunctionConfig(HOST, 0, port, false);
		assertFalse(KeosHTTP.isUsePersionalArea(ks));
		assertTrue(KeosHTTP.isShareMode2(ks));
		// With the server at app version 1.5, chkServerAppVersion gives false for 1.4 and true for
		// 1.5.
		assertEquals(1.5, KeosHTTP.getServerAppVersion(HOST, port, false), 0);
		assertFalse(KeosHTTP.chkServerAppVersion(HOST, 1.4, port, false));
		assertTrue(KeosHTTP.chkServerAppVersion(HOST, 1.5, port, false));
		// handed to another screen with its session
		Intent in = new Intent();
		SDCCoreLib.putExtras(in, ks);
		KeosServer k2 = new KeosServer();
		SDCCoreLib.getExtras(in, k2);
		k2.info.port = port;	// port and ssl are not among the extras
		put(sf("a.txt"), "a");
		// The copied session alone, with only the port added, must be enough to list the root.
		assertEquals("a.txt", KeosHTTP.getFileList(k2, "/", false).get(0)._fileName);
	}

	@Test
	public void signsInAgainAfterPleaseLogin() throws Exception {
		// The server answers a stale ssid with PLEASE LOGIN. With ks registered, getFileList signs
		// in again, stores a new ssid and retries.
		ks.info.ssid = "stale";
		assertNotNull(KeosHTTP.getFileList(ks, "/", false));
		assertNotEquals("stale", ks.info.ssid);
		ks.info.ssid = "stale";
		// uploadFile answers "true/" plus the stored name.
		assertEquals("true/u.txt", KeosHTTP.uploadFile(ks, "u.txt", put(tmp.newFile(), "u").getPath(), false, true));
		assertEquals("u", read(sf("u.txt")));
		// a multipart upload sent again after signing in carries its file once
		ks.info.ssid = "stale";
		ProgressMultiPartEntity mp = new ProgressMultiPartEntity(null);
		assertEquals("true/m.txt", KeosHTTP.uploadFile(ks, "m.txt", put(tmp.newFile("m.txt"), "m").getPath(), false, true, mp));
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		mp.writeTo(sent);
		// The limit -1 keeps trailing empty pieces, so the piece count minus one is exactly the
		// number of filename="m.txt" headers. A result of 1 means the retry did not add the part
		// twice.
		assertEquals(1, sent.toString("UTF-8").split("filename=\"m.txt\"", -1).length - 1);
		// only the common server is signed in again
		KeosHTTP.setKeosServer(null);
		ks.info.ssid = "stale";
		// With no common server the stale session is not renewed. getFileList gives null, and the
		// raw call returns the server's text as it is.
		assertNull(KeosHTTP.getFileList(ks, "/", false));
		assertEquals("PLEASE LOGIN.", KeosHTTP.sendGetFileListEx(ks, "list", "", "", "", "&mode=1"));
	}

	@Test
	public void browse() throws Exception {
		// The modified time set here must come back unchanged as _fileTime.
		put(sf("docs/a.txt"), "hello").setLastModified(1500000000000L);
		put(sf("docs/.hidden"), "x");
		sf("docs/sub").mkdirs();
		srv.addShare("kim", "folder", "docs/sub", false, "Team", "kim");
		// Without hidden files the listing holds sub and a.txt, folder first, and .hidden is left
		// out. The shared folder carries opt ":S:".
		ArrayList<SDCFileItem> l = KeosHTTP.getFileList(ks, "/docs", false);
		assertEquals(2, l.size());
		assertEquals("sub", l.get(0)._fileName);
		assertTrue(l.get(0).isDir());
		assertEquals(":S:", l.get(0).getObject("opt"));
		assertEquals("a.txt", l.get(1)._fileName);
		assertEquals(5, l.get(1)._fileSize);
		assertEquals(1500000000000L, l.get(1)._fileTime);
		// With hidden files asked for, .hidden counts too and the listing has 3 entries. The extra
		// "text" argument narrows it to 1.
		assertEquals(3, KeosHTTP.getFileList(ks, "docs", true).size());
		assertEquals(1, KeosHTTP.getFileList(ks, "docs", true, "text").size());
		// getFileListSubs2 gives the same three entries with absolute paths, and here sub comes
		// last.
		l = KeosHTTP.getFileListSubs2(ks, "/docs");
		assertEquals(3, l.size());
		assertEquals("/docs/sub", l.get(2)._AbsolutePath);
		assertTrue(l.get(2).isDir());
		// The info line begins with the name, L and the size, and the time between TL and LT.
		assertTrue(KeosHTTP.sendGetFileInfo(ks, "docs/a.txt").startsWith("a.txt:L5:::TL1500000000000LT:"));
		ks.info.serverType = 8;
		assertEquals(2, KeosHTTP.getFileList(ks, "docs", false).size());
	}

	@Test
	public void transfer() throws Exception {
		File src = put(new File(tmp.getRoot(), "up.bin"), "0123456789");
		src.setLastModified(1400000000000L);
		// The server-side copy must keep the source's modified time as well as its bytes.
		assertEquals("true/up.bin", KeosHTTP.uploadFile(ks, "docs/up.bin", src.getPath(), false, false));
		assertEquals("0123456789", read(sf("docs/up.bin")));
		assertEquals(1400000000000L, sf("docs/up.bin").lastModified());
		// Uploading onto an existing name with the last flag false is refused with "false/". With
		// it true the server stores a numbered copy, "up (1).bin".
		assertEquals("false/up.bin", KeosHTTP.uploadFile(ks, "docs/up.bin", src.getPath(), false, false));
		assertEquals("true/up (1).bin", KeosHTTP.uploadFile(ks, "docs/up.bin", src.getPath(), false, true));
		final long[] sent = { 0, 0 };
		put(src, "abcdef");
		// With the fourth argument true the existing file is replaced. The listener's last count
		// is the bytes sent, 6 for "abcdef".
		assertEquals("true/up.bin", KeosHTTP.uploadFile(ks, "docs/up.bin", src.getPath(), true, false, n -> sent[0] = n));
		assertEquals("abcdef", read(sf("docs/up.bin")));
		assertEquals(6, sent[0]);
		// The multipart entity's listener must end at its full getContentLength.
		ProgressMultiPartEntity mp = new ProgressMultiPartEntity(n -> sent[1] = n);
		assertEquals("true/mp.bin", KeosHTTP.uploadFile(ks, "docs/mp.bin", src.getPath(), false, false, mp));
		assertEquals("abcdef", read(sf("docs/mp.bin")));
		assertEquals(mp.getContentLength(), sent[1]);
		// down into the sync cache, a second copy renamed
		String cache = SDCCoreLib.makeSyncCacheFilePath(ks, "docs/up.bin");
		assertTrue(KeosHTTP.downloadFile(ks, "docs/up.bin", cache, false, false));
		assertEquals("abcdef", read(new File(cache)));
		// A second download to the same cache path with the last flag false fails and leaves the
		// cached file as it was. With true it writes "up (1).bin" beside it.
		assertFalse(KeosHTTP.downloadFile(ks, "docs/up (1).bin", cache, false, false));
		assertEquals("abcdef", read(new File(cache)));
		assertTrue(KeosHTTP.downloadFile(ks, "docs/up (1).bin", cache, false, true));
		assertEquals("0123456789", read(new File(cache.replace("up.bin", "up (1).bin"))));
		// the download page, without the common server
		KeosHTTP.setKeosServer(null);
		assertTrue(KeosHTTP.downloadFile(KeosHTTP.getServerDownloadUrl(ks, "docs/mp.bin"), ks.info.ssid, cache));
		assertEquals("abcdef", read(new File(cache)));
		// A failed download removes its target file.
		assertFalse(KeosHTTP.downloadFile(KeosHTTP.getServerDownloadUrl(ks, "docs/none"), ks.info.ssid, cache));
		assertFalse(new File(cache).exists());
	}

	@Test
	public void partialDownloadWritesOnlyItsRange() throws Exception {
		put(sf("r.bin"), "0123456789");
		File dst = put(tmp.newFile(), "..........");
		KeosTranMeter ktm = new KeosTranMeter();
		// Start 3 and length 4 write bytes 3 to 6 into the same offsets of the existing file and
		// leave the dots around them, giving "...3456...". tranSize counts only those 4 bytes.
		assertTrue(KeosHTTP.downloadFile(KeosHTTP.getServerDownloadUrl(ks, "r.bin"), ks.info.ssid, dst.getPath(), 3, 4, ktm));
		assertEquals("...3456...", read(dst));
		assertEquals(4, ktm.tranSize);
	}

	@Test
	public void pauseAndStop() throws Exception {
		// 4 << 20 is 4 MiB of zeros, large enough that the download is still running when the
		// pause is checked.
		final byte[] big = new byte[4 << 20];
		Files.write(put(sf("big.bin"), "").toPath(), big);
		final String url = KeosHTTP.getServerDownloadUrl(ks, "big.bin");
		final File dst = new File(tmp.getRoot(), "big.bin");
		final KeosTranMeter ktm = new KeosTranMeter();
		final boolean[] r = { false };
		// doPause is set before the thread starts, so after 500 ms the thread must still be alive
		// with nothing counted.
		ktm.doPause = true;
		Thread t = new Thread(() -> r[0] = KeosHTTP.downloadFile(url, ks.info.ssid, dst.getPath(), 0, big.length, ktm));
		t.start();
		t.join(500);
		assertTrue(t.isAlive());
		assertEquals(0, ktm.tranSize);
		// Clearing doPause lets the download run to its end, and the 20 s join bounds the wait.
		ktm.doPause = false;
		t.join(20000);
		assertTrue(r[0]);
		assertEquals(big.length, ktm.tranSize);
		assertEquals(big.length, dst.length());
		// stopped: false, nothing counted, a whole download's file removed
		KeosTranMeter stop = new KeosTranMeter();
		stop.doStop = true;
		// Start and length -1 ask for the whole file.
		assertFalse(KeosHTTP.downloadFile(url, ks.info.ssid, dst.getPath(), -1, -1, stop));
		assertEquals(0, stop.tranSize);
		assertFalse(dst.exists());
	}

	@Test
	public void fileOperations() throws Exception {
		put(sf("docs/a.txt"), "hello");
		put(sf("docs/b.txt"), "bye");
		put(sf("docs/sub/c.txt"), "c");
		sf("other").mkdirs();
		assertTrue(SDCCoreLib.makeDir(ks, "docs/new"));
		assertTrue(sf("docs/new").isDirectory());
		// makeDir on a folder that already exists gives false.
		assertFalse(SDCCoreLib.makeDir(ks, "docs/new"));
		assertTrue(SDCCoreLib.writeFile(ks, "docs/new/m.txt", "memo"));
		assertEquals("memo", read(sf("docs/new/m.txt")));
		assertTrue(KeosHTTP.renameFile(ks, "docs/new/m.txt", "n.txt"));
		// The second rename fails because m.txt is already gone.
		assertFalse(KeosHTTP.renameFile(ks, "docs/new/m.txt", "x.txt"));
		// A copy answers "OK/", the name, "/" and the info line. Copying again without the
		// overwrite flag gives "FAIL/a.txt/false", and with it the copy succeeds.
		assertTrue(KeosHTTP.pasteCopyFile(ks, "docs/a.txt", "docs/new", false).startsWith("OK/a.txt/a.txt:L5:"));
		assertEquals("FAIL/a.txt/false", KeosHTTP.pasteCopyFile(ks, "docs/a.txt", "docs/new", false));
		assertTrue(KeosHTTP.pasteCopyFile(ks, "docs/a.txt", "docs/new", true).startsWith("OK/"));
		// Moving a folder carries its contents, so a.txt and n.txt are found under other/new and
		// docs/new is gone.
		assertTrue(KeosHTTP.pasteMoveFile(ks, "docs/new", "other", false).startsWith("OK/new/new:D:"));
		assertEquals("hello", read(sf("other/new/a.txt")));
		assertTrue(sf("other/new/n.txt").exists());
		assertFalse(sf("docs/new").exists());
		// trashFile moves the file into kim/trash, beside the root folder.
		assertTrue(KeosHTTP.trashFile(ks, "docs/b.txt"));
		assertEquals("bye", read(new File(srv.dir, "kim/trash/b.txt")));
		// deleteFile returns the raw answer: root, command and result joined by [/].
		assertEquals("folder[/]delete[/]OK/new/true", KeosHTTP.deleteFile(ks, "other/new"));
		assertFalse(sf("other/new").exists());
		// The last argument lists a.txt and the folder sub, separated by a newline. The resulting
		// z.zip must hold 3 entries, sub/c.txt among them with its content.
		assertTrue(KeosHTTP.sendGetZipFile(ks, "docs", "z.zip", "UTF-8", "a.txt\nsub").startsWith("true/z.zip:L"));
		try (ZipFile z = new ZipFile(sf("docs/z.zip"))) {
			assertEquals(3, z.size());
			assertEquals("c", new String(z.getInputStream(z.getEntry("sub/c.txt")).readAllBytes(), UTF_8));
		}
	}

	@Test
	public void fileListAnswerMustNameItsRootAndCommand() throws Exception {
		// The body is a one-element array so the handler lambda can read the reply that each loop
		// round sets.
		final String[] body = { "" };
		HttpServer fake = HttpServer.create(new InetSocketAddress(HOST, 0), 0);
		fake.createContext("/", x -> {
			byte[] b = body[0].getBytes(UTF_8);
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		fake.start();
		// Each case pairs a raw answer with the expected result. Spaces around the parts are
		// trimmed, and a wrong root, a wrong command, an extra [/] or a missing result each give
		// null.
		String[][] cases = { { " folder [/] list [/] OK/a ", "OK/a" }, { "album[/]list[/]OK/a", null }, { "folder[/]mkdir[/]OK/a", null },
				{ "folder[/]list[/]OK[/]a", null }, { "folder[/]list", null } };
		for (String[] c : cases) {
			body[0] = c[0];
			assertEquals(c[0], c[1], KeosHTTP.sendGetFileListEx2(HOST, "s", "folder", "", "list", "", "", "", "", 0, fake.getAddress().getPort(), false));
		}
		fake.stop(0);
	}

	@Test
	public void sharing() throws Exception {
		put(sf("docs/a.txt"), "hello");
		srv.addUser("lee", "pw2", "Lee", "Head/Dev");
		// No link can be made for a missing file. A made link leaves its code in
		// KeosHTTP.ILinkCode and its URL, ending in /l/ and the code, in ILinkUrl.
		assertFalse(KeosHTTP.getNewILinkGenFromServer(ks, "docs/none.txt"));
		assertTrue(KeosHTTP.getNewILinkGenFromServer(ks, "docs/a.txt"));
		String code = KeosHTTP.ILinkCode;
		assertTrue(KeosHTTP.ILinkUrl.endsWith("/l/" + code));
		// The code is saved first with an end date and a memo, then again with the last flag true.
		assertTrue(KeosHTTP.saveILinkToServer(ks, "docs/a.txt", "2999-12-31", "", "memo", code, false));
		assertTrue(KeosHTTP.saveILinkToServer(ks, "docs/a.txt", "", "", "", code, true));
		// Each listed link is one tab-separated line of 11 fields. The code is field 0, the path
		// field 4 and the Base64 memo field 7.
		String[] l = KeosHTTP.sendGetLinkList(ks).split("\t");
		assertEquals(11, l.length);	// one link: the test link is not listed
		assertEquals(code, l[0]);
		assertEquals("docs/a.txt", l[4]);
		assertEquals("memo", SDCBase64.FDecode64Utf8(l[7]));
		assertEquals("false", l[9]);
		// deleteAllTestILinkFiles removes the .fsweb.test. file that the test link kept under
		// kim/ilink.
		assertTrue(KeosHTTP.deleteAllTestILinkFiles(ks));
		assertFalse(new File(srv.dir, "kim/ilink/.fsweb.test." + code).exists());
		// Deleting the same code twice gives false the second time, and the list is then empty.
		assertTrue(KeosHTTP.deleteILinkFromServer(ks, code));
		assertFalse(KeosHTTP.deleteILinkFromServer(ks, code));
		assertEquals("", KeosHTTP.sendGetLinkList(ks));
		// The first share names lee and the division Head/Sales. The second, made with true, is
		// read through the Sym calls and names lee only. Each info line gives an id and a name,
		// separated by a tab.
		srv.addShare("kim", "folder", "docs", false, "Team", "lee,Head/Sales");
		srv.addShare("kim", "folder", "docs", true, "Mirror", "lee");
		assertEquals("Team", KeosHTTP.sendGetShareName(ks, "/docs"));
		assertEquals("lee\tLee\nHead/Sales\tHead/Sales", KeosHTTP.sendGetShareInfoList(ks, "docs"));
		assertEquals("Mirror", KeosHTTP.sendGetSymShareName(ks, "docs"));
		assertEquals("lee\tLee", KeosHTTP.sendGetSymShareInfoList(ks, "docs"));
		assertEquals("", KeosHTTP.sendGetShareName(ks, "other"));
		// Each division line gives the level, the full path and the last part: Head at level 0 and
		// its children at level 1.
		assertEquals("0\tHead\tHead\n1\tHead/Dev\tDev\n1\tHead/Sales\tSales", KeosHTTP.sendGetDivList(ks));
		File p = new File(srv.dir, "kim/album/p.png");
		p.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(2, 1, BufferedImage.TYPE_INT_RGB), "png", p);
		// The root switches to album, where p.png lives. The "90" edit turns the 2×1 image, so its
		// height becomes 2.
		ks.info.rootname = "album";
		assertEquals("true", KeosHTTP.sendGetAlbumEdit(ks, "p.png", "90"));
		assertEquals(2, ImageIO.read(p).getHeight());
	}
}
