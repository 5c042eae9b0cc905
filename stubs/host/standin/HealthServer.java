/*
 * Stand-in for the app's health server (a stand-in, not the real service). One small in-memory HTTP
 * server on this machine: the JSON commands at "api" (HealthCommands), the two disease lists, the
 * news pages and the images. Reference content nothing in the app posts (ads, news, wiki, doctor
 * advice, disease lists, version, advice texts) is read from data.json beside this file at start.
 *
 * Run alone: java -cp <gson.jar>:<classes> standin.HealthServer [port]   (default 8090; the data
 * file is read from stubs/host/standin/data.json relative to the working directory, or from the
 * path in the system property "hbunicom.data").
 * Tests: HealthServer.ensureStarted() starts one server per JVM and sets "hbunicom.server".
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class HealthServer {

	/** The setting util.Constant reads the server root from. */
	static final String PROPERTY = "hbunicom.server";
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	final HttpServer http;
	final JsonObject data;
	final HealthCommands commands;
	/** Generated images by path, so each name always gets the same bytes. */
	final Map<String, byte[]> images = new HashMap<>();

	HealthServer(int port) throws IOException {
		String file = System.getProperty("hbunicom.data", "stubs/host/standin/data.json");
		data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8))
				.getAsJsonObject();
		commands = new HealthCommands(data);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		// No executor: every exchange runs on the server's one dispatcher thread, one at a time,
		// so the in-memory state needs no locks.
		http.createContext("/", this::handle);
		http.start();
	}

	String root() {
		return "http://localhost:" + http.getAddress().getPort() + "/";
	}

	public static void main(String[] args) throws IOException {
		HealthServer server = new HealthServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("health server stand-in: " + server.root());
	}

	/**
	 * Starts one server per JVM on a free port, sets the "hbunicom.server" property to its root and
	 * returns it. Does nothing but return the property when it is already set (Robolectric may load
	 * this class once per sandbox).
	 */
	public static synchronized String ensureStarted() {
		String root = System.getProperty(PROPERTY);
		if (root != null) {
			return root;
		}
		HealthServer[] started = new HealthServer[1];
		RuntimeException[] failed = new RuntimeException[1];
		// Started from a daemon thread: the server's own threads inherit that, so they never keep
		// the JVM alive after the tests.
		Thread starter = new Thread(() -> {
			try {
				started[0] = new HealthServer(0);
			} catch (IOException e) {
				failed[0] = new IllegalStateException("health server stand-in did not start", e);
			}
		});
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		if (failed[0] != null) {
			throw failed[0];
		}
		root = started[0].root();
		System.setProperty(PROPERTY, root);
		return root;
	}

	void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String host = ex.getRequestHeaders().getFirst("Host");
			String root = host != null ? "http://" + host + "/" : root();
			byte[] body = ex.getRequestBody().readAllBytes();
			if (path.equals("/api")) {
				// UTF-8 bytes labelled ISO-8859-1: the app reads them as ISO-8859-1 and re-decodes.
				send(ex, 200, "application/json; charset=ISO-8859-1", GSON.toJson(commands.run(body(body), root)));
			} else if (path.equals("/disease/bodyselect") || path.equals("/disease/database")) {
				// Parsed without re-decoding by the app, so labelled as what it is.
				send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(diseases(path, body(body))));
			} else if (path.equals("/news/index.html")) {
				send(ex, 200, "text/html; charset=UTF-8", newsList(root));
			} else if (path.matches("/news/[^/]+\\.html") && article(path) != null) {
				send(ex, 200, "text/html; charset=UTF-8", articlePage(article(path)));
			} else if (path.startsWith("/images/head/") && commands.avatar(path) == null) {
				send(ex, 404, "text/plain; charset=UTF-8", "no head picture uploaded: " + path);
			} else if (path.startsWith("/images/") || path.startsWith("/wiki/")) {
				byte[] img = commands.avatar(path);
				if (img == null) {
					img = image(path);
				}
				ex.getResponseHeaders().set("Content-Type", img[0] == (byte) 0x89 ? "image/png" : "image/jpeg");
				ex.sendResponseHeaders(200, img.length);
				ex.getResponseBody().write(img);
			} else {
				send(ex, 404, "text/plain; charset=UTF-8", "not found: " + path);
			}
		} catch (RuntimeException | IOException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	static JsonObject body(byte[] body) {
		try {
			JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
			return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
		} catch (RuntimeException e) {
			return new JsonObject();
		}
	}

	static void send(HttpExchange ex, int status, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		ex.getResponseBody().write(bytes);
	}

	/**
	 * {"obj":[DiseaseData...]}: by sex/slide/place for the body map (an entry's "body" lists
	 * "side/part"; its "sex" is "" for both), by catename/itemname for the database (its "dept"
	 * lists "category/sub-department"). basicdata and knowledge go out as JSON text.
	 */
	JsonObject diseases(String path, JsonObject q) {
		boolean body = path.endsWith("bodyselect");
		String key = body ? HealthCommands.s(q, "slide") + "/" + HealthCommands.s(q, "place")
				: HealthCommands.s(q, "catename") + "/" + HealthCommands.s(q, "itemname");
		JsonArray list = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("diseases")) {
			JsonObject d = e.getAsJsonObject();
			String sex = d.get("sex").getAsString();
			if (!d.getAsJsonArray(body ? "body" : "dept").contains(new JsonPrimitive(key))
					|| body && !sex.isEmpty() && !sex.equals(HealthCommands.s(q, "sex"))) {
				continue;
			}
			JsonObject o = new JsonObject();
			o.addProperty("sex", sex);
			o.addProperty("desp", d.get("desp").getAsString());
			o.addProperty("position", d.get("position").getAsString());
			o.addProperty("attrname", d.get("attrname").getAsString());
			o.addProperty("basicdata", GSON.toJson(d.get("basicdata")));
			o.addProperty("tip", d.get("tip").getAsString());
			o.addProperty("knowledge", GSON.toJson(d.get("knowledge")));
			list.add(o);
		}
		JsonObject out = new JsonObject();
		out.add("obj", list);
		return out;
	}

	/** The list page with the markers the app's news parser looks for; links are absolute. */
	String newsList(String root) {
		StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>健康资讯</title></head><body>\n"
				+ "<div class=\"index_news_c1a\"><span>最新知识</span></div>\n<ul>\n");
		for (JsonElement e : data.getAsJsonArray("news")) {
			JsonObject n = e.getAsJsonObject();
			String title = n.get("title").getAsString();
			b.append("<li><a href=\"").append(root).append("news/").append(n.get("id").getAsString())
					.append(".html\" title=\"").append(title).append("\">").append(title).append("</a></li>\n");
		}
		return b.append("</ul>\n<div class=\"jk_tj_c1a\"><span>推荐知识</span></div>\n</body></html>\n").toString();
	}

	JsonObject article(String path) {
		String id = path.substring("/news/".length(), path.length() - ".html".length());
		for (JsonElement e : data.getAsJsonArray("news")) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/**
	 * An article: the text runs from the first paragraph after the one style block following the
	 * source line up to the "center2.js" marker, which sits in its own tag; the page ends with the
	 * share-button comment the parser cuts at.
	 */
	static String articlePage(JsonObject n) {
		StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
				.append(n.get("title").getAsString()).append("</title></head><body>\n<h1>")
				.append(n.get("title").getAsString()).append("</h1>\n")
				.append("<div><small>来源:</small>互联网</div><style>p{line-height:1.6}</style>\n");
		for (JsonElement p : n.getAsJsonArray("paragraphs")) {
			b.append("<p>").append(p.getAsString()).append("</p>\n");
		}
		return b.append("<i hidden>center2.js</i>\n<!-- Baidu Button BEGIN -->\n<div></div>\n</body></html>\n").toString();
	}

	/** A small solid PNG, one colour per path (ads wide, everything else square). */
	byte[] image(String path) throws IOException {
		byte[] png = images.get(path);
		if (png == null) {
			boolean ad = path.startsWith("/images/ad");
			BufferedImage img = new BufferedImage(ad ? 480 : 120, ad ? 200 : 120, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.HSBtoRGB((path.hashCode() & 0xffff) / 65536f, 0.55f, 0.85f);
			for (int y = 0; y < img.getHeight(); y++) {
				for (int x = 0; x < img.getWidth(); x++) {
					img.setRGB(x, y, rgb);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			png = out.toByteArray();
			images.put(path, png);
		}
		return png;
	}
}
