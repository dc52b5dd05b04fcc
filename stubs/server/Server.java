// Stand-in for the app's backend (replacement server): the HTTP core. It listens on 127.0.0.1 at the port of the
// system property mandala.port (default 18080, the port of res/values app_host and app_host2), routes the path
// /<action> to the handler of that action, reads GET queries, form posts and multipart uploads, keeps uploaded files
// in a folder (system property mandala.files, default a new temp folder) and serves them back under /files/; the QR
// code images of members and circles under /qr/.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

/** The replacement server: one instance holds its own state; start it with start(port), end it with stop(). */
public final class Server {

	static final Logger LOG = Logger.getLogger("server");

	/**
	 * Image folders by type, as MiscUtils.buildImageUrl names them: /image/head/uid, /image/circle/cid,
	 * /image/circle_thumb/cid (the banner, else the head), /image/card/uid (the card logo).
	 */
	static final String[] IMAGE_DIRS = { "", "head", "circle", "circle_thumb", "card" };

	/** Answers one action with the JSON object the app reads. */
	interface Handler {
		Map<String, Object> handle(Req r) throws Exception;
	}

	final State state = new State();
	final Map<String, Handler> routes = new HashMap<String, Handler>();
	final File folder;
	final String host;
	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final AtomicLong fileSeq = new AtomicLong();

	private Server(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		host = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		String dir = System.getProperty("mandala.files");
		folder = dir != null && !dir.isEmpty() ? new File(dir) : Files.createTempDirectory("mandala-files").toFile();
		folder.mkdirs();
		new Account(this);
		new Circles(this);
		new People(this);
		http.createContext("/", this::serve);
		http.setExecutor(pool);
		http.start();
		LOG.info("server on " + host + ", files in " + folder);
	}

	/** Starts a server with empty state; port 0 takes a free port (see port()). */
	public static Server start(int port) throws IOException {
		return new Server(port);
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public static void main(String[] args) throws IOException {
		start(Integer.getInteger("mandala.port", 18080));
	}

	/** One request: its parameters (the last value of each name, and all values) and its uploaded files. */
	static final class Req {
		final String action;
		final Map<String, String> p = new LinkedHashMap<String, String>();
		final Map<String, List<String>> all = new HashMap<String, List<String>>();
		final Map<String, List<Upload>> files = new LinkedHashMap<String, List<Upload>>();

		Req(String action) {
			this.action = action;
		}

		void put(String k, String v) {
			p.put(k, v);
			all.computeIfAbsent(k, x -> new ArrayList<String>()).add(v);
		}

		String s(String k) {
			String v = p.get(k);
			return v == null || v.equals("null") ? "" : v;
		}

		/** The first non-empty of the given names. */
		String any(String... keys) {
			for (String k : keys)
				if (!s(k).isEmpty())
					return s(k);
			return "";
		}

		boolean has(String k) {
			return !s(k).isEmpty();
		}

		long l(String k) {
			try {
				return (long) Double.parseDouble(s(k).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		/** Files sent under the name, or the name with "[]". */
		List<Upload> files(String k) {
			List<Upload> l = new ArrayList<Upload>();
			if (files.containsKey(k))
				l.addAll(files.get(k));
			if (files.containsKey(k + "[]"))
				l.addAll(files.get(k + "[]"));
			return l;
		}

		Upload file(String... keys) {
			for (String k : keys)
				if (!files(k).isEmpty())
					return files(k).get(0);
			return null;
		}
	}

	/** An uploaded file, kept in the folder under name and served at url. */
	static final class Upload {
		String field, filename, name, url;
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
			if (path.startsWith("/files/")) {
				// "?avthumb/mp3" (voice) asks for the file as it is; "?vframe/..." asks for a video's frame, which
				// is the thumbnail sent with the video, if any
				String name = new File(path.substring(7)).getName();
				String query = ex.getRequestURI().getRawQuery();
				if (query != null && query.startsWith("vframe")) {
					synchronized (state) {
						name = state.thumbs.get(name);
					}
				}
				sendFile(ex, name == null ? null : new File(folder, name));
			} else if (path.startsWith("/image/")) {
				String[] parts = path.substring(7).split("/", 2);
				int type = java.util.Arrays.asList(IMAGE_DIRS).indexOf(parts[0]);
				String name = null;
				synchronized (state) {
					if (type > 0 && parts.length == 2)
						name = state.images.get(type + "/" + parts[1]);
					if (name == null && type == 3)
						name = state.images.get("2/" + parts[1]);
				}
				sendFile(ex, name == null ? null : new File(folder, name));
			} else if (path.startsWith("/qr/")) {
				byte[] png;
				synchronized (state) {
					png = qrImage(path.substring(4).replaceFirst("\\.jpg$", ""));
				}
				if (png == null)
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				else
					send(ex, 200, "image/png", png);
			} else if (path.startsWith("/share/")) {
				String html;
				synchronized (state) {
					html = sharePage(path.substring(7).split("/"));
				}
				send(ex, html == null ? 404 : 200, "text/html; charset=UTF-8",
						(html == null ? "not found" : html).getBytes(StandardCharsets.UTF_8));
			} else {
				String action = path.substring(1);
				Handler h = routes.get(action);
				if (h == null) {
					send(ex, 404, "text/plain", ("no action " + action).getBytes(StandardCharsets.UTF_8));
					return;
				}
				Req r = read(ex, action);
				Map<String, Object> out;
				synchronized (state) {
					out = h.handle(r);
				}
				LOG.fine(action + " " + r.p + " -> " + out);
				send(ex, 200, "application/json; charset=UTF-8", Json.write(out).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			LOG.log(Level.WARNING, "request failed: " + ex.getRequestURI(), e);
			send(ex, 500, "application/json; charset=UTF-8",
					Json.write(Area.fail(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(body);
		}
	}

	private static void sendFile(HttpExchange ex, File f) throws IOException {
		if (f == null || !f.isFile()) {
			send(ex, 404, "text/plain", "no file".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = Files.probeContentType(f.toPath());
		send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
	}

	private Req read(HttpExchange ex, String action) throws IOException {
		Req r = new Req(action);
		String query = ex.getRequestURI().getRawQuery();
		if (query != null)
			form(r, query);
		if (!"POST".equalsIgnoreCase(ex.getRequestMethod()))
			return r;
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/")) {
			String boundary = null;
			for (String part : type.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("boundary="))
					boundary = part.substring(9).replace("\"", "");
			}
			if (boundary != null)
				multipart(r, body, boundary);
		} else {
			form(r, new String(body, StandardCharsets.UTF_8));
		}
		return r;
	}

	private static void form(Req r, String text) throws IOException {
		for (String pair : text.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			r.put(k, v);
		}
	}

	/** Splits a multipart body into text parameters and files, each file written to the folder. */
	private void multipart(Req r, byte[] body, String boundary) throws IOException {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break;
			start += 2;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0)
				break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int end = indexOf(body, next, headEnd + 4);
			if (end < 0)
				end = body.length;
			String name = headerValue(head, "name");
			String filename = headerValue(head, "filename");
			if (filename == null) {
				r.put(name, new String(body, headEnd + 4, end - headEnd - 4, StandardCharsets.UTF_8));
			} else {
				Upload u = new Upload();
				u.field = name;
				u.filename = filename;
				u.name = fileSeq.incrementAndGet() + "-" + filename.replaceAll("[^A-Za-z0-9._-]", "_");
				try (FileOutputStream o = new FileOutputStream(new File(folder, u.name))) {
					o.write(body, headEnd + 4, end - headEnd - 4);
				}
				u.url = host + "files/" + u.name;
				r.files.computeIfAbsent(name, x -> new ArrayList<Upload>()).add(u);
			}
			pos = end + 2;
		}
	}

	private static String headerValue(String head, String key) {
		for (String line : head.split("\r\n")) {
			if (!line.toLowerCase().startsWith("content-disposition"))
				continue;
			for (String part : line.split(";")) {
				part = part.trim();
				if (part.startsWith(key + "=")) {
					String v = part.substring(key.length() + 1);
					return v.startsWith("\"") && v.endsWith("\"") && v.length() > 1 ? v.substring(1, v.length() - 1) : v;
				}
			}
		}
		return null;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int k = from; k <= a.length - b.length; k++) {
			for (int j = 0; j < b.length; j++)
				if (a[k + j] != b[j])
					continue outer;
			return k;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			o.write(buf, 0, n);
		return o.toByteArray();
	}

	/**
	 * The QR code image of a member (user/uid) or a circle (circle/number): a PNG of the code of its own address, whose
	 * last part is the account or circle number that the scanner searches for.
	 */
	private byte[] qrImage(String what) throws Exception {
		String[] parts = what.split("/");
		if (parts.length != 2 || !(parts[0].equals("user") && state.user(parts[1]) != null
				|| parts[0].equals("circle") && state.circle(parts[1]) != null))
			return null;
		com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter().encode(host + "qr/" + what,
				com.google.zxing.BarcodeFormat.QR_CODE, 300, 300);
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(m.getWidth(), m.getHeight(),
				java.awt.image.BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < m.getHeight(); y++)
			for (int x = 0; x < m.getWidth(); x++)
				img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xffffff);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "png", o);
		return o.toByteArray();
	}

	/** The page a shared link opens: a post, a circle or a member, as plain HTML. */
	private String sharePage(String[] parts) {
		if (parts.length < 2)
			return null;
		String title, body;
		if (parts[0].equals("topic")) {
			State.Post p = state.post(parts[1]);
			if (p == null)
				return null;
			title = state.nick(p.uid);
			body = esc(p.text);
			Object pics = p.media.get("pic");
			if (pics instanceof List)
				for (Object pic : (List<?>) pics)
					body += "<br><img src=\"" + esc(String.valueOf(pic)) + "\">";
		} else if (parts[0].equals("circle")) {
			State.Circle c = state.circle(parts[1]);
			if (c == null)
				return null;
			title = c.name;
			body = esc(c.displayId + " " + c.description) + "<br>" + c.count() + " members";
		} else if (parts[0].equals("user")) {
			State.User u = state.user(parts[1]);
			if (u == null)
				return null;
			title = state.nick(u.uid);
			body = esc(u.uid + " " + u.sign);
		} else {
			return null;
		}
		return "<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>" + esc(title)
				+ "</h1><p>" + body + "</p></body></html>";
	}

	private static String esc(String t) {
		return t == null ? "" : t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Base of the handler groups: routing and the answer helpers. */
	abstract static class Area {
		final Server sv;
		final State st;

		Area(Server sv) {
			this.sv = sv;
			this.st = sv.state;
		}

		final void on(String action, Handler h) {
			sv.routes.put(action, h);
		}

		/** Success as both kinds of caller read it: error_code 0, result "1". */
		static Map<String, Object> ok(Object... kv) {
			Map<String, Object> m = map("error_code", 0, "result", "1");
			for (int k = 0; k + 1 < kv.length; k += 2)
				m.put(String.valueOf(kv[k]), kv[k + 1]);
			return m;
		}

		static Map<String, Object> fail(int code, String error) {
			return map("error_code", code, "result", String.valueOf(code), "error", error);
		}

		/** Failure for both kinds of caller: error_code 10003 and result "0". */
		static Map<String, Object> no(String error) {
			return map("error_code", 10003, "result", "0", "error", error);
		}

		static Map<String, Object> map(Object... kv) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			for (int k = 0; k + 1 < kv.length; k += 2)
				m.put(String.valueOf(kv[k]), kv[k + 1]);
			return m;
		}

		/** URL of the uploaded image of a user (1), circle head (2), circle banner (3) or card logo (4). */
		final String img(int type, String key) {
			return sv.host + "image/" + IMAGE_DIRS[type] + "/" + key;
		}

		final String shareUrl(String kind, String id) {
			return sv.host + "share/" + kind + "/" + id;
		}

		/** Keeps an uploaded file as the image of type/key. */
		final void setImage(int type, String key, Upload u) {
			st.images.put(type + "/" + key, u.name);
		}

		/** Makes an SMS check code for the phone and writes it to the log, as the SMS gateway would send it. */
		final String sendCode(String tel) {
			String code = String.valueOf(100000 + st.random.nextInt(900000));
			st.codes.put(tel, code);
			LOG.info("SMS to " + tel + ": check code " + code);
			return code;
		}
	}
}
