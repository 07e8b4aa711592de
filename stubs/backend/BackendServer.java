/*
 * Stand-in for the app's server (not the real backend): a small HTTP server on loopback that answers every path the
 * app calls at R.string.ip, on an in-memory store seeded from seed.json beside this file. Requests are POSTs with
 * form (or multipart) params; replies are JSON, mostly the envelope {success, message, object}.
 * Run alone: java -cp <classes> backend.BackendServer [port]
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BackendServer {

	public static final int DEFAULT_PORT = 18089;
	public static final Gson GSON = new GsonBuilder().serializeNulls().create();
	/** The time format of every stored time. */
	public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/** One request: its path, its params (query string, form body or multipart text parts) and uploaded files. */
	public static class Req {
		public final String path;
		public final Map<String, String> params = new HashMap<>();
		public final Map<String, byte[]> files = new HashMap<>();
		public final Map<String, String> fileNames = new HashMap<>();

		Req(String path) {
			this.path = path;
		}

		public String param(String name) {
			return params.get(name);
		}

		public String param(String name, String dflt) {
			String v = params.get(name);
			return v == null || v.isEmpty() ? dflt : v;
		}

		public int intParam(String name, int dflt) {
			try {
				return Integer.parseInt(params.get(name).trim());
			} catch (RuntimeException e) {
				return dflt;
			}
		}
	}

	public interface Handler {
		/** Returns what is sent back: a JsonElement or any object for Gson, or a String sent as it is. */
		Object handle(Req req) throws Exception;
	}

	private static BackendServer running;

	public final Store store = new Store();
	private final Map<String, Handler> routes = new ConcurrentHashMap<>();
	private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
	private HttpServer http;
	private final int port;

	private BackendServer(int port) {
		this.port = port;
		new HomeEndpoints().register(this);
		new UserEndpoints().register(this);
		new MallNewsEndpoints().register(this);
		new VenueCoachEndpoints().register(this);
		new SportFriendCircleEndpoints().register(this);
		new ClubFriendEndpoints().register(this);
		new ClubEndpoints().register(this);
	}

	/**
	 * Starts the server once for this process (port from -Dbackend.port, else 18089) and returns it. Each Robolectric
	 * sandbox loads its own copy of this class; the copy started last takes the port over from the one listening
	 * (kept in the system properties, which all sandboxes share).
	 */
	public static synchronized BackendServer start() {
		if (running == null) {
			running = new BackendServer(Integer.getInteger("backend.port", DEFAULT_PORT));
			running.reset();
		}
		Object listening = System.getProperties().get("backend.listening");
		if (running.http == null || listening != running.http) {
			if (listening instanceof HttpServer) {
				((HttpServer) listening).stop(0);
			}
			try {
				running.http = HttpServer.create(new InetSocketAddress("127.0.0.1", running.port), 50);
			} catch (IOException e) {
				throw new IllegalStateException("cannot listen on port " + running.port, e);
			}
			running.http.createContext("/", running::serve);
			running.http.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
			running.http.start();
			System.getProperties().put("backend.listening", running.http);
		}
		return running;
	}

	/** Forgets every change and loads the seed records again. */
	public synchronized void reset() {
		uploads.clear();
		store.load(seedFile());
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port;
	}

	private static File seedFile() {
		String p = System.getProperty("backend.seed");
		if (p != null) {
			return new File(p);
		}
		File f = new File("stubs/backend/seed.json");
		return f.exists() ? f : new File(System.getProperty("user.dir"), "stubs/backend/seed.json");
	}

	public void route(String path, Handler h) {
		routes.put(path, h);
	}

	/** Keeps an uploaded file; it is then served at the returned path. */
	public String keepUpload(String name, byte[] data) {
		String path = "/upload/" + store.nextId() + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
		uploads.put(path, data);
		return path;
	}

	public static JsonObject ok(Object object) {
		return envelope(true, "操作成功", object);
	}

	public static JsonObject ok(String message, Object object) {
		return envelope(true, message, object);
	}

	public static JsonObject fail(String message) {
		return envelope(false, message, null);
	}

	/** A path kept on this server (seed pictures, uploads) made into a full URL; other values as they are. */
	public String abs(String path) {
		return path.startsWith("/") ? baseUrl() + path : path;
	}

	/** A copy of the row with its picPath made a full URL. */
	public JsonObject withPic(JsonObject row) {
		JsonObject c = row.deepCopy();
		c.addProperty("picPath", abs(Store.str(row, "picPath")));
		return c;
	}

	public static String now() {
		return LocalDateTime.now().format(TIME);
	}

	/** How long ago a TIME string was, as the app shows it ("刚刚", "5分钟前", "3小时前", "2天前"). */
	public static String ago(String time) {
		try {
			long m = Duration.between(LocalDateTime.parse(time, TIME), LocalDateTime.now()).toMinutes();
			return m < 1 ? "刚刚" : m < 60 ? m + "分钟前" : m < 1440 ? m / 60 + "小时前" : m / 1440 + "天前";
		} catch (RuntimeException e) {
			return time;
		}
	}

	/** A small HTML page for the app's WebViews (body is HTML). */
	public static String html(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>"
				+ body + "</body></html>";
	}

	public static String esc(String t) {
		return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public static JsonObject envelope(boolean success, String message, Object object) {
		JsonObject o = new JsonObject();
		o.addProperty("success", success);
		o.addProperty("message", message);
		o.add("object", object instanceof JsonElement ? (JsonElement) object : GSON.toJsonTree(object));
		return o;
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] out;
		int status = 200;
		String type = "application/json;charset=UTF-8";
		try {
			Handler h = routes.get(path);
			if (h != null) {
				Req req = new Req(path);
				parseForm(ex.getRequestURI().getRawQuery(), req);
				parseBody(ex, req);
				Object r = h.handle(req);
				if (r instanceof String) {
					out = ((String) r).getBytes(StandardCharsets.UTF_8);
					type = ((String) r).startsWith("<") ? "text/html;charset=UTF-8" : "text/plain;charset=UTF-8";
				} else {
					out = GSON.toJson(r).getBytes(StandardCharsets.UTF_8);
				}
			} else if (uploads.containsKey(path)) {
				out = uploads.get(path);
				type = "application/octet-stream";
			} else if (new File("stubs/backend/files" + path).isFile() && !path.contains("..")) {
				out = Files.readAllBytes(new File("stubs/backend/files" + path).toPath());
				type = "application/octet-stream";
			} else {
				status = 404;
				out = ("no such path: " + path).getBytes(StandardCharsets.UTF_8);
				type = "text/plain";
			}
		} catch (Exception e) {
			status = 500;
			out = fail(String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static void parseForm(String raw, Req req) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			int i = pair.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
			String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
			req.params.put(k, v);
		}
	}

	private static void parseBody(HttpExchange ex, Req req) throws IOException {
		byte[] body = readAll(ex.getRequestBody());
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.startsWith("multipart/form-data")) {
			parseMultipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""), req);
		} else {
			parseForm(new String(body, StandardCharsets.UTF_8), req);
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Req req) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd < 0) {
				continue;
			}
			String head = part.substring(0, headEnd);
			String content = part.substring(headEnd + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			String name = attr(head, "name");
			if (name == null) {
				continue;
			}
			String fileName = attr(head, "filename");
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (fileName != null) {
				req.files.put(name, bytes);
				req.fileNames.put(name, fileName);
			} else {
				req.params.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	private static String attr(String head, String name) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		in.transferTo(b);
		return b.toByteArray();
	}

	public static void main(String[] args) throws Exception {
		if (args.length > 0) {
			System.setProperty("backend.port", args[0]);
		}
		System.out.println("backend listening at " + start().baseUrl());
		Thread.currentThread().join();
	}
}
