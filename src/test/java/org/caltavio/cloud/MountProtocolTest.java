/*
 * Drives the phone's mount service over its TCP port with DesktopClient, in Windows mode or Mac
 * mode, against a temporary shared folder, and checks both the replies and the files on disk.
 * Before each test the app is launched with that folder as storage and mounted. connect records
 * the client so the teardown can unmount it, wait for the service to drop its mount, and stop it
 * before the next test mounts again. Windows replies report success as result 1 with error 0, Mac
 * replies as result 0, and failures carry negative codes that differ by mode.
 */
package org.caltavio.cloud;

import static org.caltavio.stubs.desktop.DesktopClient.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.caltavio.mounter.AppHost;
import org.caltavio.mounter.MainActivity;
import org.caltavio.mounter.R;
import org.caltavio.stubs.desktop.DesktopClient;
import org.caltavio.stubs.desktop.DesktopClient.Entry;
import org.caltavio.stubs.desktop.DesktopClient.Reply;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The desktop client's protocol, through Mount on the Mount tab and the stand-in client. */
@RunWith(RobolectricTestRunner.class)
public class MountProtocolTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Client paths such as "/Docs/a.bin" name files under this folder, which is why the checks
	 * resolve them with new File(root, ...).
	 */
	private File root;
	private MainActivity main;
	private MountService service;
	private DesktopClient client;

	@Before
	public void mount() throws Exception {
		root = tmp.newFolder("sdcard");
		main = AppHost.launch(root).get();
		service = AppHost.mount(main);
	}

	@After
	public void unmount() throws Exception {
		// client stays null when a test never calls connect, as in the raw-socket test, and then
		// no unmount is sent.
		if (client != null) {
			client.unmount();
			// the command thread ends on the closed port before the next test's service starts
			for (int i = 0; i < 50 && service.isMounted; i++)
				AppHost.idle(20);
			// The wait above gives up after 50 polls of 20 ms, about one second; this extra pause
			// runs either way before the service is stopped.
			AppHost.idle(200);
		}
		// Runs with or without a client, so every test's service is stopped.
		service.stopMount2();
	}

	/**
	 * Storing the client in the field, not just returning it, is what lets the teardown unmount
	 * it; the port is the one the mounted service listens on.
	 */
	private DesktopClient connect(boolean windows) throws Exception {
		return client = new DesktopClient("127.0.0.1", service.listeningPort, windows);
	}

	private File file(String path, String text) throws Exception {
		File f = new File(root, path);
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), text);
		return f;
	}

	private static String text(File f) throws Exception {
		return Files.readString(f.toPath());
	}

	private static void assertReply(int result, int error, Reply r) {
		assertEquals("result", result, r.result);
		assertEquals("error", error, r.error);
	}

	@Test
	public void windowsClientWorksOnTheSharedFolder() throws Exception {
		DesktopClient c = connect(true);
		assertEquals("A1.0/65536/" + service.listeningPort2 + "/127.0.0.1/B4X", c.version);
		assertTrue(MountService.isPCWindows);
		byte[] bytes = new byte[150000]; // three blocks
		// The content is random but seeded with 1, so any byte lost or moved in the three-block
		// transfer breaks the array compares.
		new Random(1).nextBytes(bytes);
		File local = tmp.newFile("local.bin");
		Files.write(local.toPath(), bytes);

		assertReply(1, 0, c.mkdir("/Docs"));
		assertEquals(bytes.length, c.write(local, "/Docs/a.bin"));
		assertTrue(service.isMounted);
		File a = new File(root, "Docs/a.bin");
		assertArrayEquals(bytes, Files.readAllBytes(a.toPath()));
		List<Entry> list = c.list("/Docs");
		assertEquals(1, list.size());
		assertEquals("a.bin", list.get(0).name);
		assertFalse(list.get(0).dir);
		assertEquals(bytes.length, list.get(0).size);
		// Listing times are in seconds, so the file's millisecond lastModified is divided by 1000.
		assertEquals(a.lastModified() / 1000, list.get(0).time);
		// The information text is slash-separated and carries that same seconds value and the
		// size, 150000.
		assertEquals("0/" + a.lastModified() / 1000 + "/0/150000", c.call(GetFileInformation, 0, "/Docs/a.bin", null).text());
		File back = tmp.newFile("back.bin");
		assertEquals(bytes.length, c.read("/Docs/a.bin", back));
		assertArrayEquals(bytes, Files.readAllBytes(back.toPath()));

		// setTime takes seconds: 1000000000 s shows up as 1000000000000 ms in lastModified.
		assertReply(1, 0, c.setTime("/Docs/a.bin", 1000000000L));
		assertEquals(1000000000000L, a.lastModified());
		assertReply(1, 0, c.truncate("/Docs/a.bin", 5));
		assertArrayEquals(Arrays.copyOf(bytes, 5), Files.readAllBytes(a.toPath()));
		// An allocation size of 100 is accepted without growing the file: b.bin is still 5 bytes
		// after the move below.
		assertReply(1, 0, c.call(SetAllocationSize, 0, "/Docs/a.bin/100", null));
		assertReply(1, 0, c.move("/Docs/a.bin", "/b.bin", false));
		assertEquals(5, new File(root, "b.bin").length());
		assertReply(1, 0, c.delete("/b.bin"));
		// The folder can be deleted because its only file has been moved out.
		assertReply(1, 0, c.delete("/Docs"));
		assertFalse(new File(root, "b.bin").exists());
		assertFalse(new File(root, "Docs").exists());
	}

	@Test
	public void macClientWorksOnTheSharedFolder() throws Exception {
		DesktopClient c = connect(false);
		// Connecting in Mac mode sets MountService.isPCApple, and the successful calls below
		// answer result 0.
		assertTrue(MountService.isPCApple);
		File local = tmp.newFile("local.txt");
		Files.writeString(local.toPath(), "hello phone");

		assertReply(0, 0, c.mkdir("/Docs"));
		assertEquals(11, c.write(local, "/Docs/a.txt"));
		assertEquals("hello phone", text(new File(root, "Docs/a.txt")));
		// createFileAtPath makes an empty file, so the listing below has two entries.
		assertReply(0, 0, c.call(createFileAtPath, 0, "/Docs/empty", null));
		List<Entry> list = c.list("/Docs");
		assertEquals(2, list.size());
		File back = tmp.newFile("back.txt");
		assertEquals(11, c.read("/Docs/a.txt", back));
		assertEquals("hello phone", text(back));
		assertReply(0, 0, c.move("/Docs/a.txt", "/b.txt", false));
		assertEquals("hello phone", text(new File(root, "b.txt")));
		// freeSpace answers two numbers: the first matches the shared folder's total space, the
		// second is only required to be positive.
		long[] space = c.freeSpace("/");
		assertEquals(root.getTotalSpace(), space[0]);
		assertTrue(space[1] > 0);
		assertReply(0, 0, c.delete("/b.txt"));
		assertReply(0, 0, c.delete("/Docs"));
		assertFalse(new File(root, "b.txt").exists());
		assertFalse(new File(root, "Docs").exists());
	}

	@Test
	public void changesInListedFoldersReachTheClientAndUnmountIsSent() throws Exception {
		DesktopClient c = connect(true);
		new File(root, "Listed").mkdir();
		new File(root, "Other").mkdir();
		// Listing /Listed is what subscribes the client: the earlier write in Other produces no
		// event, so the first event seen is for the new file in Listed.
		c.list("/Listed");
		file("Other/x.txt", "x");
		file("Listed/new.txt", "x");
		Reply e = c.nextEvent(5000);
		assertEquals(FileChanged, e.cmd);
		assertEquals("/Listed/new.txt", e.text());

		// Clicking Mount on the first tab unmounts. The loop keeps the latest event until it is
		// didUnmount or 100 polls of 50 ms, about five seconds, have passed.
		main.getTabHost().setCurrentTab(0);
		main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.mountButton).performClick();
		for (int i = 0; i < 100 && e.cmd != didUnmount; i++) {
			AppHost.idle(50);
			Reply next = c.nextEvent(0);
			if (next != null)
				e = next;
		}
		assertEquals(didUnmount, e.cmd);
	}

	@Test
	public void createFileModes() throws Exception {
		DesktopClient c = connect(true);
		File f = file("f.txt", "data");
		new File(root, "dir").mkdir();
		// CreateNew: an existing file is refused, a missing one made
		assertReply(0, -183, c.call(CreateFile, CREATE_NEW, "/f.txt", null));
		// Any positive result counts as success here; its exact value is not checked.
		assertTrue(c.call(CreateFile, CREATE_NEW, "/n1.txt", null).result > 0);
		assertTrue(new File(root, "n1.txt").isFile());
		// Create: an existing file is emptied, a missing one made
		assertTrue(c.call(CreateFile, CREATE, "/f.txt", null).result > 0);
		assertEquals("", text(f));
		assertTrue(c.call(CreateFile, CREATE, "/n2.txt", null).result > 0);
		assertTrue(new File(root, "n2.txt").isFile());
		// Truncate: an existing file is emptied, a missing one refused
		file("f.txt", "data");
		assertTrue(c.call(CreateFile, TRUNCATE, "/f.txt", null).result > 0);
		assertEquals("", text(f));
		assertReply(-1, -5, c.call(CreateFile, TRUNCATE, "/n3.txt", null));
		// Open and Append keep an existing file and refuse a missing one; OpenOrCreate makes it
		file("f.txt", "data");
		assertTrue(c.call(CreateFile, OPEN, "/f.txt", null).result > 0);
		assertTrue(c.call(CreateFile, APPEND, "/f.txt", null).result > 0);
		assertEquals("data", text(f));
		assertReply(0, -2, c.call(CreateFile, OPEN, "/n3.txt", null));
		assertReply(0, -2, c.call(CreateFile, APPEND, "/n3.txt", null));
		assertFalse(new File(root, "n3.txt").exists());
		assertTrue(c.call(CreateFile, OPEN_OR_CREATE, "/n3.txt", null).result > 0);
		assertTrue(new File(root, "n3.txt").isFile());
		// a folder opens as a folder: no handle, no error
		assertReply(0, 0, c.call(CreateFile, OPEN, "/dir", null));
	}

	@Test
	public void macOpenFlags() throws Exception {
		File f = file("f.txt", "data");
		DesktopClient c = connect(false);
		// Opening answers 0 on success and -1 on failure; the flags travel as the path's last
		// segment, built by open below.
		assertEquals(0, open(c, "/f.txt", O_RDONLY));
		// Upper-case F.TXT still finds f.txt, since Mac-mode lookup ignores case.
		assertEquals(0, open(c, "/F.TXT", O_WRONLY));
		assertEquals(0, open(c, "/f.txt", O_WRONLY | O_APPEND));
		assertEquals(-1, open(c, "/missing", O_RDONLY));
		assertFalse(new File(root, "missing").exists());
		// O_CREAT makes a missing file; with O_EXCL an existing one is refused
		assertEquals(0, open(c, "/n.txt", O_WRONLY | O_CREAT));
		assertTrue(new File(root, "n.txt").isFile());
		assertEquals(-1, open(c, "/f.txt", O_WRONLY | O_CREAT | O_EXCL));
		assertEquals("data", text(f));
		// O_TRUNC empties it
		assertEquals(0, open(c, "/f.txt", O_WRONLY | O_CREAT | O_TRUNC));
		assertEquals("", text(f));
		// release answers the handle of a known path
		assertEquals(7, c.call(releaseFileAtPath, 0, "/f.txt/7", null).result);
		assertEquals(-1, c.call(releaseFileAtPath, 0, "/missing/7", null).result);
	}

	/**
	 * Adds the flags as one more slash-separated segment, the path-then-numbers form the other
	 * calls use for their numeric arguments.
	 */
	private static int open(DesktopClient c, String path, int flags) throws Exception {
		return c.call(openFileAtPath, 0, path + "/" + flags, null).result;
	}

	@Test
	public void aHeaderSplitOverTwoPacketsIsReadWhole() throws Exception {
		try (Socket s = new Socket("127.0.0.1", service.listeningPort)) {
			s.setSoTimeout(5000);
			// One hand-built request of 20 bytes: a 16-byte little-endian header of two shorts and
			// three ints, the second int being the payload length 4, then the payload W1.0.
			ByteBuffer b = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
			b.putShort((short) 0).putShort(versionInfo).putInt(0).putInt(4).putInt(0).put("W1.0".getBytes());
			OutputStream o = s.getOutputStream();
			// Only 6 bytes go out first, cutting the header inside its first int; the 300 ms pause
			// lets them arrive as a separate read before the other 14.
			o.write(b.array(), 0, 6);
			o.flush();
			Thread.sleep(300);
			o.write(b.array(), 6, 14);
			o.flush();
			DataInputStream in = new DataInputStream(s.getInputStream());
			byte[] h = new byte[16];
			in.readFully(h);
			// The reply header has the same 16-byte layout, so the int at offset 8 (2 + 2 + 4) is
			// the length of the version text that follows.
			byte[] version = new byte[ByteBuffer.wrap(h).order(ByteOrder.LITTLE_ENDIAN).getInt(8)];
			in.readFully(version);
			assertTrue(new String(version).startsWith("A1.0/65536/"));
		}
	}

	@Test
	public void readsPastTheEnd() throws Exception {
		file("f.txt", "0123456789");
		DesktopClient c = connect(true);
		// From offset 4 the 10-byte file yields its last six bytes, 456789. At offset 10, exactly
		// the end, and at 50 the reply is error -2 with no data.
		Reply r = c.call(ReadFile, 0, "/f.txt/1/100/4", null);
		assertReply(1, 0, r);
		assertEquals("456789", r.text());
		assertReply(0, -2, c.call(ReadFile, 0, "/f.txt/1/100/10", null));
		r = c.call(ReadFile, 0, "/f.txt/1/100/50", null);
		assertReply(0, -2, r);
		assertEquals(0, r.data.length);
	}

	@Test
	public void moveFileReplace() throws Exception {
		File a = file("a.txt", "a");
		File b = file("b.txt", "b");
		new File(root, "dir").mkdir();
		DesktopClient c = connect(true);
		// Without the replace flag an existing target is refused and keeps its content; with it,
		// a.txt overwrites b.txt and its own name is gone.
		assertReply(0, -183, c.move("/a.txt", "/b.txt", false));
		assertEquals("b", text(b));
		assertReply(1, 0, c.move("/a.txt", "/b.txt", true));
		assertEquals("a", text(b));
		assertFalse(a.exists());
		// a folder is never replaced
		assertReply(0, -183, c.move("/b.txt", "/dir", true));
		assertTrue(b.exists());
	}

	@Test
	public void windowsErrorsOnMissingPathsAndBadInput() throws Exception {
		File f = file("f.txt", "12345");
		new File(root, "d").mkdir();
		// outside.txt sits in the temporary folder one level above the shared root, so
		// "/../outside.txt" would reach it if ".." were followed.
		File outside = new File(root.getParentFile(), "outside.txt");
		Files.writeString(outside.toPath(), "outside");
		DesktopClient c = connect(true);
		assertReply(0, -3, c.call(OpenDirectory, 0, "/missing", null));
		// A file opened as a directory fails the same way as a missing path.
		assertReply(0, -3, c.call(OpenDirectory, 0, "/f.txt", null));
		assertReply(0, -1, c.call(FindFiles, 0, "/missing", null));
		assertReply(0, -2, c.call(GetFileInformation, 0, "/missing", null));
		assertReply(0, -2, c.call(ReadFile, 0, "/missing/1/10/0", null));
		assertReply(0, -183, c.call(CreateDirectory, 0, "/d", null));
		assertReply(0, -2, c.move("/missing", "/x", false));
		assertReply(0, -2, c.setTime("/missing", 1));
		assertReply(0, -2, c.call(DeleteFile, 0, "/missing", null));
		// The wrong kind of item, DeleteFile on a folder or DeleteDirectory on a file, gives -1
		// rather than the missing-path -2.
		assertReply(0, -1, c.call(DeleteFile, 0, "/d", null));
		assertReply(0, -2, c.call(DeleteDirectory, 0, "/missing", null));
		assertReply(0, -1, c.call(DeleteDirectory, 0, "/f.txt", null));
		assertReply(0, -2, c.truncate("/missing", 0));
		assertReply(0, -2, c.call(SetAllocationSize, 0, "/missing/0", null));
		// ".." never reaches outside the shared folder
		assertReply(0, -2, c.call(GetFileInformation, 0, "/d/../../outside.txt", null));
		assertReply(-1, -5, c.call(CreateFile, CREATE, "/../outside.txt", null));
		assertReply(-1, -1, c.move("/f.txt", "/../moved.txt", true));
		// The refused calls left the outside file untouched and f.txt in place.
		assertEquals("outside", text(outside));
		assertTrue(f.exists());
	}

	@Test
	public void macLookupToleratesCaseAndNfdAndRefusesParentReferences() throws Exception {
		file("Docs/readme.txt", "0123456789");
		// The name is stored decomposed: plain e followed by U+0301, the combining acute accent.
		file("Docs/Cafe\u0301.txt", "nfd");
		File outside = new File(root.getParentFile(), "outside.txt");
		Files.writeString(outside.toPath(), "outside");
		DesktopClient c = connect(false);
		File back = tmp.newFile("back.txt");
		// any component's case, and an NFC name for an NFD one
		assertEquals(10, c.read("/DOCS/README.TXT", back));
		// Asked for with the precomposed U+00E9, the read still finds the decomposed file and
		// returns its 3 bytes, nfd.
		assertEquals(3, c.read("/Docs/Caf\u00e9.txt", back));
		assertEquals("nfd", text(back));
		// past the end the read is short, then empty with error -1
		Reply r = c.call(readFileAtPath, 0, "/Docs/readme.txt/0/100/4", null);
		assertEquals("456789", r.text());
		r = c.call(readFileAtPath, 0, "/Docs/readme.txt/0/100/10", null);
		assertEquals(-1, r.error);
		assertEquals(0, r.data.length);
		// missing paths
		assertNull(c.list("/missing"));
		assertEquals(-1, c.call(openFileAtPath, 0, "/missing/" + O_RDONLY, null).result);
		assertEquals(-1, c.move("/missing", "/x", false).result);
		// Removing a missing item answers 0, unlike the -1 given below for paths with "..".
		assertEquals(0, c.call(removeItemAtPath, 0, "/missing", null).result);
		// ".." refused
		assertNull(c.list("/.."));
		assertEquals(-1, c.call(openFileAtPath, 0, "/../outside.txt/" + O_RDONLY, null).result);
		assertEquals(-1, c.call(createFileAtPath, 0, "/../new.txt", null).result);
		assertEquals(-1, c.call(createDirectoryAtPath, 0, "/../newdir", null).result);
		assertEquals(-1, c.call(removeItemAtPath, 0, "/../outside.txt", null).result);
		assertEquals(-1, c.move("/Docs/readme.txt", "/../moved.txt", false).result);
		assertEquals("outside", text(outside));
		// None of the refused creates or moves left anything beside the shared root.
		for (String made : new String[] { "new.txt", "newdir", "moved.txt" })
			assertFalse(new File(root.getParentFile(), made).exists());
	}
}
