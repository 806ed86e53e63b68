/*
 * Exercises the core library's file and path helpers after initCoreLib, with external storage
 * pointed at a temporary folder so app paths land under home/.caltavio. The tests cover path
 * building and numbering of taken names, a server's sync cache path and its round trip through
 * Intent extras, null paths, recursive deletion, listings with sorting, and form encoding.
 */
package org.caltavio.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.WindowManager;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.caltavio.keos.cloud.KeosServer;
import org.caltavio.mounter.R;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoreFilesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * The temporary root's absolute path, which the library sees as external storage.
	 */
	private String home;

	/** As MainActivity starts the library, with the device's external storage in a temporary folder. */
	@Before
	public void initCoreLib() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setExternalStorageDirectory(tmp.getRoot().toPath());
		home = tmp.getRoot().getAbsolutePath();
		Application app = RuntimeEnvironment.getApplication();
		SDCCoreLib.initCoreLib(app, (WindowManager) app.getSystemService(Context.WINDOW_SERVICE));
	}

	/**
	 * Makes the parents, then writes one byte through the library and asserts that the write
	 * succeeded.
	 */
	private static File touch(File f) throws Exception {
		f.getParentFile().mkdirs();
		assertTrue(SDCFile.writeFile(f.getPath(), "x"));
		return f;
	}

	@Test
	public void coreFilesAndPaths() throws Exception {
		assertTrue(SDCFileCore.existsDir(SDCFile.getExternalCachePath()));
		assertTrue(SDCFileCore.existsDir(SDCFile.getExternalThumbnailsCachePath()));

		String temp = SDCCoreLib.getTempFilePath("a b.txt");
		assertEquals(home + "/.caltavio/.temp/a b.txt", temp);
		assertTrue(SDCCoreLib.writeFile(null, temp, "memo"));
		assertEquals("memo", Files.readString(new File(temp).toPath()));
		// The first temp path now exists, so asking for the same name again gives a b-1.txt.
		assertEquals(home + "/.caltavio/.temp/a b-1.txt", SDCCoreLib.getTempFilePath("a b.txt"));
		assertEquals(home + "/.caltavio/.upload/u.jpg", SDCCoreLib.getUploadFilePath("u.jpg"));
		assertTrue(SDCCoreLib.makeDir(null, home + "/.caltavio/.upload/d"));
		assertTrue(SDCCoreLib.makeCachePath());

		KeosServer srv = new KeosServer();
		srv.info.serverAddress = "127.0.0.1";
		srv.info.userID = "kim";
		srv.info.rootname = "folder";
		srv.info.serverIconNumber = 3;
		srv.info.isReadOnly = true;
		// The path joins .fsweb. and the server address, then user, root name and remote path, and
		// its parent folders exist once the call returns.
		String sync = SDCCoreLib.makeSyncCacheFilePath(srv, "/docs/r.txt");
		assertEquals(home + "/.caltavio/.cache/.fsweb.127.0.0.1/kim/folder/docs/r.txt", sync);
		assertTrue(new File(sync).getParentFile().isDirectory());
		// The three-argument form puts 42 in the root name's place: kim/42/r.txt.
		assertEquals(home + "/.caltavio/.cache/.fsweb.127.0.0.1/kim/42/r.txt", SDCCoreLib.makeSyncCacheFilePath(srv, "/r.txt", "42"));

		assertEquals(temp, SDCCoreLib.getFileUrlToPath(SDCCoreLib.getUrl(temp)));
		// A string that already has a scheme comes back unchanged, space included.
		assertEquals("http://h/x y", SDCCoreLib.getUrl("http://h/x y"));
		assertEquals(temp, SDCCoreLib.getFileUrlToPath(Uri.fromFile(new File(temp))));

		Intent intent = new Intent();
		// Only what getExtras copies back is checked: user, root name, icon number and read-only
		// flag.
		SDCCoreLib.putExtras(intent, srv);
		KeosServer back = new KeosServer();
		SDCCoreLib.getExtras(intent, back);
		assertEquals("kim", back.info.userID);
		assertEquals("folder", back.info.rootname);
		assertEquals(3, back.info.serverIconNumber);
		assertTrue(back.info.isReadOnly);

		assertEquals(R.drawable.disk_mounter_ko, SDCCoreLib.getSeverIconNumberToRedID(back.info.serverIconNumber));
		// Icon number 9 maps to a different drawable than 3. Root names other than folder and
		// trash display as empty.
		assertEquals(R.drawable.disk_icon_256_on, SDCCoreLib.getSeverIconNumberToRedID(9));
		assertEquals("Folder", SDCCoreLib.getRootnameToDispName("folder"));
		assertEquals("Trash", SDCCoreLib.getRootnameToDispName("trash"));
		assertEquals("", SDCCoreLib.getRootnameToDispName("other"));

		assertEquals("image/jpeg", SDCCoreLib.getMimeType("http://h/p.jpg"));
		assertEquals("image/png", SDCFile.getMimeType(home + "/a b/Photo.PNG"));
		assertNull(SDCFile.getMimeType(home + "/README"));
		// Trimmed at both ends, with / and : turned into _, " a/b:c.txt\n " becomes a_b_c.txt.
		assertEquals("a_b_c.txt", SDCCoreLib.cnvSafetyFileName(" a/b:c.txt\n "));
	}

	@Test
	public void nullPathsAnswerFalse() {
		assertFalse(SDCFileCore.existsFile(null));
		assertFalse(SDCFileCore.existsDir(null));
		assertFalse(SDCFileCore.isExists(null));
		assertFalse(SDCFileCore.isFile(null));
		assertFalse(SDCFileCore.isDirectory(null));
		assertFalse(SDCFileCore.makeDirs(null));
		assertFalse(SDCFileCore.mkDirsPath(null));
		assertFalse(SDCFileCore.deleteFile((String) null));
		assertFalse(SDCFile.writeFile(null, ""));
	}

	@Test
	public void copyNamesAreNumbered() throws Exception {
		touch(new File(home, "d/a.txt"));
		touch(new File(home, "d/a (1).txt"));
		touch(new File(home, "d/note"));
		// a.txt and a (1).txt exist, so the next free copy number with a space separator is 2;
		// note has no extension and simply gets -1 appended.
		assertEquals(home + "/d/a (2).txt", SDCFile.getCopyFileName(home + "/d/a.txt", " "));
		assertEquals(home + "/d/note-1", SDCCoreLib.getNewFileNameAtAbsolutePath(home + "/d/note"));
		assertEquals("/", SDCFile.getPathName("/a.txt"));
		// A leading-dot name has no extension, and with several dots only the last part counts.
		assertEquals("", SDCFile.getFileExt("/d/.profile"));
		assertEquals("tar", SDCFile.getFileExt("/d/x.gz.tar"));

		ArrayList<SDCFileItem> list = SDCFile.getFileList(home + "/d", true);
		// These forms check names against the listing of d. The existing (7) is dropped and
		// numbering restarts at 1, getCopyFileName3 puts the suffix after the extension, and a
		// name not in the list comes back as is.
		assertEquals("/r/a-(1).txt", SDCCoreLib.getCopyFileName(list, "/r/a-(7).txt", "-"));
		assertEquals("/r/a.txt-(1)", SDCCoreLib.getCopyFileName3(list, "/r/a.txt", "-"));
		assertEquals("b.txt", SDCCoreLib.getCopyFileName2(list, "b.txt", "-"));
	}

	@Test
	public void folderIsDeletedWithItsContents() throws Exception {
		File top = new File(home, "top");
		touch(new File(top, "sub/deep/f.bin"));
		touch(new File(top, "g.txt"));
		File outside = touch(new File(home, "kept/k.txt"));
		// The link inside top points at kept. Deleting top removes the link but leaves kept/k.txt,
		// so the link is not followed.
		Files.createSymbolicLink(new File(top, "link").toPath(), outside.getParentFile().toPath());
		assertTrue(SDCFileCore.deleteFile(new File(top.getPath())));
		assertFalse(top.exists());
		assertTrue(outside.exists());

		touch(new File(SDCCoreLib.getCachePath(), "x/y.txt"));
		// Clearing removes the contents but keeps the cache folder itself.
		SDCCoreLib.clearCachePath();
		assertTrue(new File(SDCCoreLib.getCachePath()).isDirectory());
		assertEquals(0, new File(SDCCoreLib.getCachePath()).list().length);

		// a plain file where the folder belongs is replaced by the folder
		File ucc = new File(SDCCoreLib.getUccOrderPath());
		touch(ucc);
		assertTrue(SDCCoreLib.makeUccOrderPath());
		assertTrue(ucc.isDirectory());
	}

	@Test
	public void listingsHideDotNamesAndSortFoldersFirst() throws Exception {
		File d = new File(home, "l");
		touch(new File(d, ".hidden"));
		touch(new File(d, "b.txt"));
		touch(new File(d, "Z/in"));
		// With the flag false .hidden is left out; a missing folder gives an empty list, not null.
		assertEquals(2, SDCFile.getFileList(d.getPath(), false).size());
		assertEquals(3, SDCFile.getFileList(d.getPath(), true).size());
		assertEquals(0, SDCFile.getFileList(home + "/none", true).size());

		File[] files = { new File(d, "b.txt"), new File(d, "Z"), new File(d, ".hidden") };
		Arrays.sort(files, new SDCFileSort());
		// The folder comes first, then files by name, where the dot of .hidden sorts before b.
		assertEquals(Arrays.asList("Z", ".hidden", "b.txt"), Arrays.asList(files[0].getName(), files[1].getName(), files[2].getName()));
	}

	@Test
	public void formContentGivesTheTextBack() throws Exception {
		String text = "folder\r\n/a&b\r\nc+d 50%.txt\r\n";
		// The text holds CR LF, &, +, % and a space. After the 8-character content= prefix, URL
		// decoding must give it back exactly, so each of these must be encoded.
		String body = SDCFileCore.FStringTextToContent("content=" + text);
		assertTrue(body.startsWith("content="));
		assertEquals(text, URLDecoder.decode(body.substring(8), "UTF-8"));
	}
}
