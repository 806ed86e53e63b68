/*
 * Stand-in for the Keos cloud file server that org.caltavio.keos.cloud.client.KeosHTTP talks to.
 * A small HTTP server on 127.0.0.1 serving the /client/ pages KeosHTTP asks for, under both their
 * F... names and their TC... names (servertype 8), on a folder:
 *   <folder>/users.txt   its users: id, MD5 hex of the password, name, department ("Head/Sales"), tab separated
 *   <folder>/shares.txt  shared folders: owner, rootname, path, 1 when symbolic, share name, members (comma separated)
 *   <folder>/<user>/<rootname>/...  each user's files (rootname folder, album, ..., trash; ilink holds the links)
 * A saved link's address, /l/<code>, gives the linked file without a session. main adds the user keos
 * (password keos) when users.txt has none.
 * Start: mvn -q test-compile exec:java -Dexec.mainClass=org.caltavio.stubs.keos.KeosServerStandIn -Dexec.args="<folder> [port]"
 */
package org.caltavio.stubs.keos;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

public class KeosServerStandIn implements HttpHandler {
	static final String[] PAGES = {
		"login", "Fsweb.login.jsp", "TC.login.frm.jsp",
		"version", "Fsweb.version.jsp", "TC.web.version.jsp",
		"appversion", "app/version.htm", "app/version.htm",
		"filelist", "Fsweb.filelist.jsp", "TC.web.filelist.jsp",
		"download", "Ffile.download.jsp", "TC.file.download.jsp",
		"load", "Fboard.editor.load.jsp", "TC.board.editor.load.jsp",
		"upload", "Ffile.upload.jsp", "TC.file.upload.jsp",
		"info", "Ffile.info.jsp", "TC.file.info.jsp",
		"zip", "Ffile.zip.jsp", "TC.file.zip.jsp",
		"div", "Fuser.div.tree.frame.jsp", "TC.user.div.tree.frame.jsp",
		"links", "Filink.list.frame.jsp", "TC.ilink.list.frame.jsp",
		"newlink", "dialog/Filink_new.jsp", "dialog/TC.ilink.new.jsp",
		"save", "Ffile.save.jsp", "TC.file.save.jsp",
		"savedelete", "Ffile.save.delete.jsp", "TC.file.save.delete.jsp",
		"share", "dialog/Ffolder_share_frame.jsp", "dialog/TC.folder.share.frame.jsp",
		"symshare", "dialog/Ffolder_share_frame_sym.jsp", "dialog/TC.folder.share.frame.sym.jsp",
		"album", "Fboard.album.edit.jsp", "TC.board.album.edit.jsp" };

	public final File dir;
	public final Map<String, String[]> users = new LinkedHashMap<>();	// id -> MD5, name, department
	final List<String[]> shares = new ArrayList<>();
	final Map<String, String> sessions = new ConcurrentHashMap<>();	// ssid -> id
	final Map<String, Integer> seqs = new HashMap<>();
	final Map<String, Integer> views = new ConcurrentHashMap<>();
	public String version = "5.0", appVersion = "1.5", funcConfig = "FisUsePersionalArea.true;FisSharedMode2.false";
	public boolean globalFE = false;
	HttpServer server;
	final ExecutorService pool = Executors.newCachedThreadPool();

	public KeosServerStandIn(File dir) throws IOException {
		this.dir = dir;
		dir.mkdirs();
		for (String l : lines("users.txt")) users.put(l.split("\t")[0], Arrays.copyOfRange(l.split("\t", -1), 1, 4));
		for (String l : lines("shares.txt")) shares.add(l.split("\t", -1));
	}

	List<String> lines(String name) throws IOException {
		File f = new File(dir, name);
		return f.exists() ? Files.readAllLines(f.toPath(), UTF_8) : new ArrayList<String>();
	}

	void append(String name, String... cols) throws IOException {
		Files.write(new File(dir, name).toPath(), (String.join("\t", cols) + "\n").getBytes(UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}

	public void addUser(String id, String pw, String name, String div) throws Exception {
		users.put(id, new String[] { md5(pw), name, div });
		append("users.txt", id, md5(pw), name, div);
	}

	public void addShare(String owner, String root, String path, boolean sym, String name, String members) throws IOException {
		String[] s = { owner, root, norm(path), sym ? "1" : "0", name, members };
		shares.add(s);
		append("shares.txt", s);
	}

	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/client/", this);
		server.createContext("/l/", this::open);
		server.setExecutor(pool);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		pool.shutdown();
	}

	public void handle(HttpExchange x) throws IOException {
		String page = x.getRequestURI().getPath().substring(8), key = null, rs;
		for (int i = 0; i < PAGES.length; i += 3) if (page.equals(PAGES[i + 1]) || page.equals(PAGES[i + 2])) key = PAGES[i];
		byte[] body = x.getRequestBody().readAllBytes();
		String ct = x.getRequestHeaders().getFirst("Content-type"), c = x.getRequestHeaders().getFirst("Cookie");
		Map<String, String> q = params(x.getRequestURI().getRawQuery(), false);
		if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) q.putAll(params(new String(body, UTF_8), true));
		String user = c != null && c.startsWith("JSESSIONID=") ? sessions.get(c.substring(11)) : null;
		if (key == null) { reply(x, 404, "NOT FOUND"); return; }
		if (user == null && !key.contains("version") && !key.equals("login")) { reply(x, 200, "PLEASE LOGIN."); return; }
		try {
			switch (key) {
			case "login": {
				String id = b(q, "id");
				String[] u = users.get(id);
				if (u == null || !u[0].equalsIgnoreCase(b(q, "pw"))) { rs = "false"; break; }
				String ssid = UUID.randomUUID().toString().replace("-", "");
				sessions.put(ssid, id);
				rs = "true\r\n" + ssid + "\r\n" + b64(u[1]) + "\r\n" + b64(u[2]);
				break;
			}
			case "version": rs = "gfe".equals(q.get("mode")) ? "" + globalFE : "sitefunctionconfig".equals(q.get("mode")) ? funcConfig : version; break;
			case "appversion": rs = appVersion; break;
			case "filelist": rs = fileList(user, q); break;
			case "download": send(x, file(user, b(q, "rootname"), b(q, "folderpath") + "/" + b(q, "filename"))); return;
			case "load": send(x, file(user, b(q, "crn"), b(q, "filename"))); return;
			case "upload": {
				File d = file(user, b(q, "rootname"), b(q, "folderpath"));
				String name = b(q, "filename");
				File t = new File(d, name);
				if ("true".equals(b(q, "isdir"))) { rs = (t.mkdirs() || t.isDirectory()) + "/" + name; break; }
				if (t.exists() && !"true".equals(b(q, "overwrite"))) {
					if (!"true".equals(b(q, "autorename"))) { rs = "false/" + name; break; }
					t = unique(d, name);
				}
				d.mkdirs();
				Files.write(t.toPath(), ct != null && ct.startsWith("multipart/") ? part(body, ct) : body);
				t.setLastModified((Long.parseLong(b(q, "hift")) << 32) | Long.parseLong(b(q, "loft")));
				rs = "true/" + t.getName();
				break;
			}
			case "info": {
				String root = b(q, "rootname"), p = norm(b(q, "filepath"));
				File f = file(user, root, p);
				rs = f.exists() ? entry(f, user, root, p) : "false";
				break;
			}
			case "zip": {
				String root = q.get("rootname"), p = norm(b(q, "workpath")), enc = b(q, "zipenc");
				File d = file(user, root, p), z = new File(d, b(q, "zipname"));
				try (ZipOutputStream zo = new ZipOutputStream(new FileOutputStream(z), Charset.forName(enc.isEmpty() ? "UTF-8" : enc))) {
					for (String n : b(q, "zipfiles").split("[\r\n\t/]+")) if (!n.isEmpty()) zip(zo, new File(d, n), n);
				}
				rs = "true/" + entry(z, user, root, p + "/" + z.getName());
				break;
			}
			case "div": {
				TreeSet<String> ds = new TreeSet<>();
				for (String[] u : users.values()) { String p = ""; for (String s : u[2].split("/")) ds.add(p = p.isEmpty() ? s : p + "/" + s); }
				rs = "";
				for (String d : ds) rs += (d.split("/").length - 1) + "\t" + d + "\t" + d.substring(d.lastIndexOf('/') + 1) + "\n";
				break;
			}
			case "newlink": {
				File f = file(user, b(q, "rootname"), b(q, "folderpath") + "/" + b(q, "filename"));
				if (!f.exists()) { rs = "false"; break; }
				String code;
				do code = Integer.toString(new Random().nextInt(Integer.MAX_VALUE), 36); while (linkUsed(code));
				rs = "http://" + x.getRequestHeaders().getFirst("Host") + "/l/" + code + "\n" + code;
				break;
			}
			case "save": {
				File f = file(user, b(q, "rootname"), b(q, "filepath") + "/" + b(q, "filename"));
				f.getParentFile().mkdirs();
				Files.write(f.toPath(), q.get("content").getBytes(UTF_8));
				rs = "/true/" + b(q, "rootname") + "/" + f.getName();
				break;
			}
			case "savedelete": {	// one saved file, or all starting with a name that ends in "."
				File d = file(user, b(q, "rootname"), b(q, "filepath"));
				String n = b(q, "filename");
				boolean ok = new File(d, n).delete() || n.endsWith(".");
				if (n.endsWith(".")) for (File f : list(d)) if (f.getName().startsWith(n)) f.delete();
				rs = "" + ok;
				break;
			}
			case "links": {	// code, icode, rootname, kind, path, expire, password set, memo, views, removed, expired
				rs = "";
				for (File f : list(new File(dir, user + "/ilink"))) {
					if (f.getName().startsWith(".")) continue;
					String[] l = link(f);
					File t = file(user, l[0], l[1] + "/" + l[2]);
					rs += String.join("\t", f.getName(), f.getName(), l[0], t.isDirectory() ? "D" : "F", norm(l[1] + "/" + l[2]), l[3], "" + !l[4].isEmpty(), l[5],
							"" + views.getOrDefault(f.getName(), 0), "" + !t.exists(), "" + expired(l[3])) + "\n";
				}
				break;
			}
			case "share": case "symshare": {
				String[] s = share(user, q.get("rootname"), norm(b(q, "folderpath")), key.equals("symshare"));
				if (q.containsKey("infomode")) { rs = s == null ? "" : s[4]; break; }
				rs = "";
				if (s != null) for (String m : s[5].split(",")) rs += m + "\t" + (users.containsKey(m) ? users.get(m)[1] : m) + "\n";
				break;
			}
			case "album": {	// cmd: degrees to turn the picture clockwise (90, 180, 270)
				File f = file(user, b(q, "crn"), b(q, "filename"));
				BufferedImage im = ImageIO.read(f);
				if (im == null) { rs = "false"; break; }
				int n = Integer.parseInt(q.get("cmd").trim()) / 90, w = im.getWidth(), h = im.getHeight();
				BufferedImage r = new BufferedImage(n % 2 == 0 ? w : h, n % 2 == 0 ? h : w, im.getType() == 0 ? BufferedImage.TYPE_INT_ARGB : im.getType());
				AffineTransform t = new AffineTransform();
				t.translate(r.getWidth() / 2.0, r.getHeight() / 2.0);
				t.quadrantRotate(n);
				t.translate(-w / 2.0, -h / 2.0);
				r.createGraphics().drawImage(im, t, null);
				rs = "" + ImageIO.write(r, f.getName().substring(f.getName().lastIndexOf('.') + 1), f);
				break;
			}
			default: rs = "";
			}
		} catch (Exception e) {
			reply(x, 500, e.toString());
			return;
		}
		reply(x, 200, rs);
	}

	// a link's address (/l/<code>, ?pw=<MD5> when it has a password) gives the linked file to anyone
	void open(HttpExchange x) throws IOException {
		String code = x.getRequestURI().getPath().substring(3);
		for (String u : users.keySet()) {
			File f = new File(dir, u + "/ilink/" + code);
			if (code.contains("/") || !f.isFile()) continue;
			String[] l = link(f);
			if (expired(l[3]) || !l[4].isEmpty() && !("pw=" + l[4]).equals(x.getRequestURI().getRawQuery())) break;
			views.merge(code, 1, Integer::sum);
			send(x, file(u, l[0], l[1] + "/" + l[2]));
			return;
		}
		reply(x, 404, "NOT FOUND");
	}

	// a saved link: rootname, path, name, expire, password MD5, memo
	static String[] link(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), UTF_8).split("\r\n", -1);
	}

	// expire: milliseconds or yyyy-MM-dd; empty or 0 never expires
	static boolean expired(String e) {
		if (e.matches("\\d+")) return Long.parseLong(e) > 0 && Long.parseLong(e) < System.currentTimeMillis();
		return !e.isEmpty() && e.compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) < 0;
	}

	// answer: rootname[/]cmd[/]result; a list is "OK" (or "FAIL") and an entry for each file, "/" separated;
	// a change is "OK" or "FAIL", the name worked on and its outcome, "/" separated
	String fileList(String user, Map<String, String> q) throws IOException {
		String root = q.get("rootname"), cmd = q.get("cmd"), p = norm(b(q, "path")), name = b(q, "defname");
		File f = file(user, root, p), t = null;
		String rs = null;
		file(user, root, "").mkdirs();	// a user's root folders are there from the start
		switch (cmd) {
		case "list":
			rs = f.isDirectory() ? "OK" : "FAIL";
			for (File c : list(f)) rs += "/" + entry(c, user, root, p + "/" + c.getName());
			return root + "[/]" + cmd + "[/]" + rs;
		case "listsubs2":
			rs = f.isDirectory() ? "/" : "FAIL";
			for (File c : list(f)) rs += "\n" + (c.isDirectory() ? ":D::" : ":F::") + c.getName() + "\t" + (c.isDirectory() ? 0 : c.length()) + "\t" + c.lastModified();
			return root + "[/]" + cmd + "[/]" + rs;
		case "mkdir":
			t = new File(f, name);
			if (t.mkdir()) rs = entry(t, user, root, p + "/" + name);
			break;
		case "mkfile":	// defext: the text the new file starts with
			t = new File(f, name);
			if (f.isDirectory() && t.createNewFile()) { Files.write(t.toPath(), b(q, "defext").getBytes(UTF_8)); rs = entry(t, user, root, p + "/" + name); }
			break;
		case "rename":
			t = new File(f.getParentFile(), name);
			if (f.exists() && !t.exists() && f.renameTo(t)) rs = name;
			break;
		case "delete":
			if (f.exists() && delete(f)) rs = "true";
			break;
		case "trash":
			t = unique(new File(dir, user + "/trash"), f.getName());
			t.getParentFile().mkdirs();
			if (f.exists() && f.renameTo(t)) rs = "true";
			break;
		case "copypaste": case "cutpaste":	// defname: the folder to paste into
			String tp = norm(name) + "/" + f.getName();
			t = file(user, root, tp);
			if (!f.exists() || !t.getParentFile().isDirectory() || t.exists() && !"true".equals(b(q, "overwrite"))) break;
			if (t.exists()) delete(t);
			if (cmd.equals("copypaste") ? copy(f, t) : f.renameTo(t)) rs = entry(t, user, root, tp);
			break;
		}
		return root + "[/]" + cmd + "[/]" + (rs == null ? "FAIL/" + f.getName() + "/false" : "OK/" + f.getName() + "/" + rs);
	}

	// file: name:L<size>:::TL<time>LT::SEQ<n>QES:  folder: name:D:<:S: or :SYM: when shared>:TL<time>LT:
	String entry(File f, String user, String root, String p) {
		if (!f.isDirectory()) return f.getName() + ":L" + f.length() + ":::TL" + f.lastModified() + "LT::SEQ" + seq(f) + "QES:";
		String[] s = share(user, root, norm(p), false), y = share(user, root, norm(p), true);
		return f.getName() + ":D:" + (s != null ? ":S:" : "") + (y != null ? ":SYM:" : "") + ":TL" + f.lastModified() + "LT:";
	}

	synchronized int seq(File f) {
		return seqs.computeIfAbsent(f.getAbsolutePath(), k -> seqs.size() + 1);
	}

	String[] share(String user, String root, String p, boolean sym) {
		for (String[] s : shares) if (s[0].equals(user) && s[1].equals(root) && s[2].equals(p) && s[3].equals(sym ? "1" : "0")) return s;
		return null;
	}

	boolean linkUsed(String code) {
		for (String u : users.keySet()) if (new File(dir, u + "/ilink/" + code).exists() || new File(dir, u + "/ilink/.fsweb.test." + code).exists()) return true;
		return false;
	}

	File file(String user, String root, String p) throws IOException {
		String s = user + "/" + root + "/" + norm(p);
		if (Arrays.asList(s.split("/")).contains("..")) throw new IOException("bad path " + s);
		return new File(dir, s);
	}

	static String norm(String p) {
		p = p == null ? "" : p.replace('\\', '/').replaceAll("/+", "/");
		return p.replaceAll("^/|/$", "");
	}

	static File[] list(File d) {
		File[] fs = d.listFiles();
		if (fs == null) return new File[0];
		Arrays.sort(fs);
		return fs;
	}

	static File unique(File d, String name) {
		int dot = name.lastIndexOf('.');
		String base = dot > 0 ? name.substring(0, dot) : name, ext = dot > 0 ? name.substring(dot) : "";
		File t = new File(d, name);
		for (int i = 1; t.exists(); i++) t = new File(d, base + " (" + i + ")" + ext);
		return t;
	}

	static boolean delete(File f) {
		for (File c : list(f)) delete(c);
		return f.delete();
	}

	static boolean copy(File s, File t) throws IOException {
		if (!s.isDirectory()) Files.copy(s.toPath(), t.toPath(), StandardCopyOption.COPY_ATTRIBUTES);
		else if (t.mkdir()) for (File c : list(s)) copy(c, new File(t, c.getName()));
		return true;
	}

	static void zip(ZipOutputStream zo, File f, String n) throws IOException {
		zo.putNextEntry(new ZipEntry(f.isDirectory() ? n + "/" : n));
		if (!f.isDirectory()) Files.copy(f.toPath(), zo);
		zo.closeEntry();
		for (File c : f.isDirectory() ? list(f) : new File[0]) zip(zo, c, n + "/" + c.getName());
	}

	// the first part's content of a multipart/form-data body
	static byte[] part(byte[] b, String ct) {
		String s = new String(b, ISO_8859_1), bd = "--" + ct.substring(ct.indexOf("boundary=") + 9).split(";")[0];
		int a = s.indexOf("\r\n\r\n", s.indexOf(bd)) + 4;
		return Arrays.copyOfRange(b, a, s.indexOf("\r\n" + bd, a));
	}

	static void send(HttpExchange x, File f) throws IOException {
		if (!f.isFile()) { reply(x, 404, "NOT FOUND"); return; }
		long len = f.length(), a = 0, e = len - 1;
		int code = 200;
		String r = x.getRequestHeaders().getFirst("Range");
		if (r != null && r.startsWith("bytes=")) {
			String[] ab = r.substring(6).split("-", -1);
			a = Long.parseLong(ab[0]);
			if (!ab[1].isEmpty()) e = Math.min(e, Long.parseLong(ab[1]));
			code = 206;
			x.getResponseHeaders().set("Content-Range", "bytes " + a + "-" + e + "/" + len);
		}
		long n = Math.max(0, e - a + 1);
		x.getResponseHeaders().set("Content-Type", "application/octet-stream");
		x.sendResponseHeaders(code, n == 0 ? -1 : n);
		try (RandomAccessFile in = new RandomAccessFile(f, "r"); OutputStream out = x.getResponseBody()) {
			in.seek(a);
			byte[] buf = new byte[8192];
			for (int l; n > 0 && (l = in.read(buf, 0, (int) Math.min(buf.length, n))) > 0; n -= l) out.write(buf, 0, l);
		} catch (IOException ex) {
			// the client stopped reading
		}
		x.close();
	}

	static void reply(HttpExchange x, int code, String s) throws IOException {
		byte[] b = s.getBytes(UTF_8);
		x.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		x.getResponseBody().write(b);
		x.close();
	}

	// raw query values (Base64 ones keep their '+'), form bodies URL-decoded
	static Map<String, String> params(String s, boolean decode) throws IOException {
		Map<String, String> m = new HashMap<>();
		if (s != null) for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) m.put(kv.substring(0, i), decode ? URLDecoder.decode(kv.substring(i + 1), "UTF-8") : kv.substring(i + 1));
		}
		return m;
	}

	static String b(Map<String, String> q, String k) {
		String v = q.get(k);
		return v == null ? null : new String(Base64.getMimeDecoder().decode(v.replace(' ', '+')), UTF_8);
	}

	static String b64(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(UTF_8));
	}

	static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte c : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))) sb.append(String.format("%02x", c & 0xff));
		return sb.toString();
	}

	public static void main(String[] a) throws Exception {
		KeosServerStandIn s = new KeosServerStandIn(new File(a[0]));
		if (s.users.isEmpty()) s.addUser("keos", "keos", "Keos User", "Head Office/Sales");
		int port = s.start(a.length > 1 ? Integer.parseInt(a[1]) : 8090);
		System.out.println("Keos server stand-in on http://127.0.0.1:" + port + "/client/ serving " + s.dir.getAbsolutePath() + ", users " + s.users.keySet());
		Thread.sleep(Long.MAX_VALUE);
	}
}
