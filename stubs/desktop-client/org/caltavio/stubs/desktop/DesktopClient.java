/*
 * Stand-in for the desktop program (on a Windows PC or a Mac) that mounts the phone's shared folder
 * as a drive. It speaks the protocol MountService serves: on the command port each message is a
 * 16-byte little-endian header (sig, cmd, result, len, error) and len bytes; the versionInfo answer
 * "A<version>/<block>/<port2>/<ip>/B<n>X" names the event port, where FileChanged and didUnmount
 * arrive. Run: DesktopClient <host> <port> windows|mac, then one command a line on standard input.
 */
package org.caltavio.stubs.desktop;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DesktopClient implements Closeable {
	// command numbers (MountService.SDFS_CMD)
	public static final short contentsOfDirectoryAtPath = 1, openFileAtPath = 5, releaseFileAtPath = 6,
			readFileAtPath = 7, didMount = 8, didUnmount = 9, moveItemAtPath = 10, removeDirectoryAtPath = 11,
			removeItemAtPath = 12, createDirectoryAtPath = 13, createFileAtPath = 14, writeFileAtPath = 15,
			attributesOfFileSystemForPath = 17, versionInfo = 18, OpenDirectory = 19, CreateFile = 20,
			CloseFile = 21, FindFiles = 22, GetFileInformation = 23, ReadFile = 24, CreateDirectory = 25,
			WriteFile = 26, MoveFile = 27, SetFileTime = 28, DeleteFile = 29, DeleteDirectory = 30,
			SetEndOfFile = 31, SetAllocationSize = 32, FileChanged = 33;
	// CreateFile modes (sent in the header's result) and the open flags of openFileAtPath
	public static final int CREATE_NEW = 1, CREATE = 2, OPEN = 3, OPEN_OR_CREATE = 4, TRUNCATE = 5, APPEND = 6;
	public static final int O_RDONLY = 0, O_WRONLY = 1, O_APPEND = 8, O_CREAT = 512, O_TRUNC = 1024, O_EXCL = 2048;
	static final int TIMEOUT = 10000; // a command the phone leaves unanswered fails after this

	/** An answer or an event: the header's fields and the bytes after it. */
	public static class Reply {
		public final int cmd, result, error;
		public final byte[] data;

		Reply(int cmd, int result, int error, byte[] data) {
			this.cmd = cmd;
			this.result = result;
			this.error = error;
			this.data = data;
		}

		public String text() {
			return new String(data, UTF_8);
		}

		@Override
		public String toString() {
			return "result " + result + " error " + error + (data.length > 0 ? " " + text() : "");
		}
	}

	/** One item of a folder listing: name/isDir/seconds/0/size. */
	public static class Entry {
		public final String name;
		public final boolean dir;
		public final long time, size;

		Entry(String[] f, int i) {
			name = f[i];
			dir = f[i + 1].equals("1");
			time = Long.parseLong(f[i + 2]);
			size = Long.parseLong(f[i + 4]);
		}

		@Override
		public String toString() {
			return (dir ? "d " : "- ") + size + "\t" + time + "\t" + name;
		}
	}

	public final boolean windows;
	public final String version;
	public final int blockSize;
	public final BlockingQueue<Reply> events = new LinkedBlockingQueue<>();
	private final Socket socket, socket2;
	private final DataInputStream in;
	private final OutputStream out;

	/** Connects the command port, asks versionInfo, connects the event port it names and sends didMount. */
	public DesktopClient(String host, int port, boolean windows) throws IOException {
		this.windows = windows;
		socket = new Socket(host, port);
		socket.setSoTimeout(TIMEOUT);
		in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
		out = socket.getOutputStream();
		version = call(versionInfo, 0, (windows ? "W" : "I") + "1.0", null).text();
		String[] v = version.split("/");
		blockSize = Integer.parseInt(v[1]);
		socket2 = new Socket(host, Integer.parseInt(v[2]));
		Thread t = new Thread(this::readEvents, "desktop-client events");
		t.setDaemon(true);
		t.start();
		send(didMount, 0, null, null);
	}

	/** Sends one command (arg is its path text, extra the bytes WriteFile sends after it) and reads the answer. */
	public synchronized Reply call(short cmd, int result, String arg, byte[] extra) throws IOException {
		send(cmd, result, arg, extra);
		return read(in);
	}

	private synchronized void send(short cmd, int result, String arg, byte[] extra) throws IOException {
		byte[] d = arg == null ? new byte[0] : arg.getBytes(UTF_8);
		ByteBuffer b = ByteBuffer.allocate(16 + d.length).order(ByteOrder.LITTLE_ENDIAN);
		b.putShort((short) 0).putShort(cmd).putInt(result).putInt(d.length).putInt(0).put(d);
		out.write(b.array());
		if (extra != null)
			out.write(extra);
		out.flush();
	}

	private static Reply read(DataInputStream in) throws IOException {
		byte[] h = new byte[16];
		in.readFully(h);
		ByteBuffer b = ByteBuffer.wrap(h).order(ByteOrder.LITTLE_ENDIAN);
		b.getShort();
		short cmd = b.getShort();
		int result = b.getInt(), len = b.getInt(), error = b.getInt();
		byte[] data = new byte[len];
		in.readFully(data);
		return new Reply(cmd, result, error, data);
	}

	private void readEvents() {
		try {
			DataInputStream in2 = new DataInputStream(new BufferedInputStream(socket2.getInputStream()));
			for (;;)
				events.add(read(in2));
		} catch (IOException e) {
			// the event port closed
		}
	}

	/** The next event of the event port, or null after ms. */
	public Reply nextEvent(long ms) throws InterruptedException {
		return events.poll(ms, TimeUnit.MILLISECONDS);
	}

	/** Windows: OpenDirectory, then FindFiles; Mac: contentsOfDirectoryAtPath. Null when refused. */
	public List<Entry> list(String path) throws IOException {
		Reply r = call(windows ? OpenDirectory : contentsOfDirectoryAtPath, 0, path, null);
		if (windows && r.result == 1)
			r = call(FindFiles, 0, path, null);
		if (r.result != 1)
			return null;
		List<Entry> list = new ArrayList<>();
		String[] f = r.text().split("/");
		for (int i = 0; i + 4 < f.length; i += 5)
			list.add(new Entry(f, i));
		return list;
	}

	/** Opens for reading (OPEN / O_RDONLY) or writing (CREATE / O_WRONLY|O_CREAT|O_TRUNC): the handle, or -1. */
	private int open(String path, boolean write) throws IOException {
		if (windows) {
			Reply r = call(CreateFile, write ? CREATE : OPEN, path, null);
			return r.result > 0 ? r.result : -1;
		}
		Reply r = call(openFileAtPath, 0, path + "/" + (write ? O_WRONLY | O_CREAT | O_TRUNC : O_RDONLY), null);
		return r.result == 0 ? 0 : -1;
	}

	private void close(String path, int fd) throws IOException {
		if (windows)
			call(CloseFile, fd, path, null);
		else
			call(releaseFileAtPath, 0, path + "/" + fd, null);
	}

	/** Copies a file of the phone to a local file, block by block: the byte count, or -1 when refused. */
	public long read(String path, File local) throws IOException {
		int fd = open(path, false);
		if (fd < 0)
			return -1;
		long offset = 0;
		try (OutputStream o = new FileOutputStream(local)) {
			for (;;) {
				Reply r = call(windows ? ReadFile : readFileAtPath, 0, path + "/" + fd + "/" + blockSize + "/" + offset, null);
				if (windows ? r.result != 1 : r.error != 0)
					break;
				o.write(r.data);
				offset += r.data.length;
				if (r.data.length < blockSize)
					break;
			}
		}
		close(path, fd);
		return offset;
	}

	/** Copies a local file to the phone, block by block: the byte count, or -1 when refused. */
	public long write(File local, String path) throws IOException {
		int fd = open(path, true);
		if (fd < 0)
			return -1;
		long offset = 0;
		try (InputStream i = new FileInputStream(local)) {
			byte[] b = new byte[blockSize];
			for (int n; (n = i.readNBytes(b, 0, b.length)) > 0; offset += n) {
				Reply r = call(windows ? WriteFile : writeFileAtPath, 0, path + "/" + fd + "/" + n + "/" + offset, Arrays.copyOf(b, n));
				if (r.result != n) {
					offset = -1;
					break;
				}
			}
		}
		close(path, fd);
		return offset;
	}

	public Reply mkdir(String path) throws IOException {
		return call(windows ? CreateDirectory : createDirectoryAtPath, 0, path, null);
	}

	/** Deletes a file, else a folder: DeleteFile then DeleteDirectory; removeItemAtPath then removeDirectoryAtPath. */
	public Reply delete(String path) throws IOException {
		Reply r = call(windows ? DeleteFile : removeItemAtPath, 0, path, null);
		if (r.result != (windows ? 1 : 0))
			r = call(windows ? DeleteDirectory : removeDirectoryAtPath, 0, path, null);
		return r;
	}

	/** MoveFile (with its replace flag) or moveItemAtPath. */
	public Reply move(String from, String to, boolean replace) throws IOException {
		if (windows)
			return call(MoveFile, 0, from + "\r" + to + "\r" + (replace ? "1" : "0"), null);
		return call(moveItemAtPath, 0, from + "\r" + to, null);
	}

	/** SetFileTime (the Mac set has none): creation and modification time in seconds. */
	public Reply setTime(String path, long seconds) throws IOException {
		return call(SetFileTime, 0, path + "\r" + seconds + "\r" + seconds, null);
	}

	/** SetEndOfFile (the Mac set has none). */
	public Reply truncate(String path, long length) throws IOException {
		return call(SetEndOfFile, 0, path + "/" + length, null);
	}

	/** attributesOfFileSystemForPath: {total, free} bytes, or null when refused. */
	public long[] freeSpace(String path) throws IOException {
		Reply r = call(attributesOfFileSystemForPath, 0, path, null);
		if (r.result != 1)
			return null;
		String[] f = r.text().split("/");
		return new long[] { Long.parseLong(f[1]), Long.parseLong(f[3]) };
	}

	/** Tells the phone didUnmount and closes both ports. */
	public synchronized void unmount() throws IOException {
		if (!socket.isClosed())
			send(didUnmount, 0, null, null);
		close();
	}

	@Override
	public void close() throws IOException {
		socket.close();
		socket2.close();
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 3) {
			System.err.println("usage: DesktopClient <host> <port> windows|mac");
			System.exit(2);
		}
		DesktopClient c = new DesktopClient(args[0], Integer.parseInt(args[1]), args[2].startsWith("w"));
		System.out.println("mounted: " + c.version);
		Thread printer = new Thread(() -> {
			try {
				for (;;) {
					Reply e = c.events.take();
					if (e.cmd == FileChanged)
						for (String p : e.text().split("\n"))
							System.out.println("changed: " + p);
					else if (e.cmd == didUnmount) {
						System.out.println("the phone unmounted");
						c.unmount();
						System.exit(0);
					}
				}
			} catch (Exception ex) {
				System.out.println(ex);
			}
		});
		printer.setDaemon(true);
		printer.start();
		System.out.println("commands: list P | read P LOCAL | write LOCAL P | mkdir P | delete P | move P P2 [replace]"
				+ " | settime P SECONDS | truncate P LENGTH | free [P] | unmount   (\"quote\" paths with spaces)");
		BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in, UTF_8));
		Pattern word = Pattern.compile("\"([^\"]*)\"|(\\S+)");
		for (String line; (line = stdin.readLine()) != null;) {
			List<String> a = new ArrayList<>();
			for (Matcher m = word.matcher(line); m.find();)
				a.add(m.group(1) != null ? m.group(1) : m.group(2));
			if (a.isEmpty())
				continue;
			try {
				switch (a.get(0)) {
				case "list":
					List<Entry> list = c.list(a.get(1));
					if (list == null)
						System.out.println("refused");
					else
						for (Entry e : list)
							System.out.println(e);
					break;
				case "read":
					System.out.println(c.read(a.get(1), new File(a.get(2))) + " bytes");
					break;
				case "write":
					System.out.println(c.write(new File(a.get(1)), a.get(2)) + " bytes");
					break;
				case "mkdir":
					System.out.println(c.mkdir(a.get(1)));
					break;
				case "delete":
					System.out.println(c.delete(a.get(1)));
					break;
				case "move":
					System.out.println(c.move(a.get(1), a.get(2), a.size() > 3 && a.get(3).equals("replace")));
					break;
				case "settime":
					System.out.println(c.setTime(a.get(1), Long.parseLong(a.get(2))));
					break;
				case "truncate":
					System.out.println(c.truncate(a.get(1), Long.parseLong(a.get(2))));
					break;
				case "free":
					long[] s = c.freeSpace(a.size() > 1 ? a.get(1) : "/");
					System.out.println(s == null ? "refused" : "total " + s[0] + " free " + s[1]);
					break;
				case "unmount":
					c.unmount();
					System.exit(0);
				default:
					System.out.println("unknown command");
				}
			} catch (IndexOutOfBoundsException | NumberFormatException ex) {
				System.out.println("missing or bad argument");
			} catch (IOException ex) {
				System.out.println("no answer: " + ex);
			}
		}
		c.unmount();
		System.exit(0);
	}
}
