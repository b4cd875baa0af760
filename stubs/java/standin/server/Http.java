// Stand-in for the app's servers: one HTTP request as the stand-in's handlers see it (path
// segments, query, form, JSON and multipart bodies) and the ways they answer it.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Http {
	/** Routes one request; returns false when no route matched (answered 404). */
	interface Routes {
		boolean route(Http r) throws Exception;
	}

	/** Answers each request under the lock of st, saving st after it (st may be null). */
	static HttpHandler handler(String name, State st, Routes routes) {
		return ex -> {
			Http r = new Http(ex);
			try {
				// the body is read before taking the lock, so a slow upload holds up nobody else
				r.body();
				boolean done;
				if (st == null) {
					done = routes.route(r);
				} else {
					synchronized (st) {
						done = routes.route(r);
						st.save();
					}
				}
				if (!done && !r.answered) {
					r.json(404, obj("status", "failed", "reason", "not_found"));
				}
			} catch (Exception e) {
				StandInServer.log(name + " " + r.method + " " + r.path + " failed: " + e);
				if (!r.answered) {
					r.json(500, obj("status", "failed", "reason", "server_internal_error"));
				}
			} finally {
				ex.close();
			}
		};
	}

	final HttpExchange ex;
	final String method, path;
	final String[] seg;
	final Map<String, String> query;
	private byte[] body;
	boolean answered;

	Http(HttpExchange ex) {
		this.ex = ex;
		this.method = ex.getRequestMethod().toUpperCase();
		String raw = ex.getRequestURI().getRawPath();
		this.path = raw;
		List<String> parts = new ArrayList<>();
		for (String p : raw.split("/")) {
			if (!p.isEmpty()) {
				parts.add(decode(p, false));
			}
		}
		this.seg = parts.toArray(new String[0]);
		// the app puts values into its URLs unescaped, so a "+" in the query stays a "+"
		this.query = parseForm(ex.getRequestURI().getRawQuery(), false);
	}

	static String decode(String s, boolean form) {
		try {
			return URLDecoder.decode(form ? s : s.replace("+", "%2B"), "UTF-8");
		} catch (Exception e) {
			// the media upload form is sent unescaped, so a bad escape is kept as it is
			return s;
		}
	}

	static Map<String, String> parseForm(String s, boolean plusIsSpace) {
		Map<String, String> m = new HashMap<>();
		if (s == null || s.isEmpty()) {
			return m;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				m.put(decode(kv.substring(0, i), plusIsSpace), decode(kv.substring(i + 1), plusIsSpace));
			} else if (!kv.isEmpty()) {
				m.put(decode(kv, plusIsSpace), "");
			}
		}
		return m;
	}

	boolean is(String m, int segments) {
		return method.equals(m) && seg.length == segments;
	}

	String seg(int i) {
		return i < seg.length ? seg[i] : "";
	}

	String header(String name) {
		return ex.getRequestHeaders().getFirst(name);
	}

	/** Reads the body; a body cut short by the client keeps what arrived (uploads resume from it). */
	byte[] body() {
		if (body == null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (InputStream in = ex.getRequestBody()) {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
			} catch (IOException e) {
				StandInServer.log("body cut short after " + out.size() + " bytes: " + e);
			}
			body = out.toByteArray();
		}
		return body;
	}

	String text() {
		return new String(body(), StandardCharsets.UTF_8);
	}

	Map<String, String> form() {
		return parseForm(text(), true);
	}

	JsonElement json() {
		return JsonParser.parseString(text());
	}

	/** A form value from the body, else from the query. */
	String param(String name) {
		String v = form().get(name);
		return v != null ? v : query.get(name);
	}

	static final class Part {
		String name, fileName;
		byte[] data;
	}

	/** The parts of a multipart/form-data body, by field name. */
	Map<String, Part> multipart() {
		Map<String, Part> parts = new HashMap<>();
		String type = header("Content-Type");
		int b = type == null ? -1 : type.indexOf("boundary=");
		if (b < 0) {
			return parts;
		}
		String boundary = type.substring(b + 9).split(";")[0].replace("\"", "").trim();
		// ISO-8859-1 maps bytes to chars one to one, so the file bytes come back unchanged
		for (String chunk : new String(body(), StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
			int h = chunk.indexOf("\r\n\r\n");
			if (h < 0 || !chunk.endsWith("\r\n")) {
				continue;
			}
			String head = new String(chunk.substring(0, h).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			Part p = new Part();
			p.name = attr(head, "name");
			p.fileName = attr(head, "filename");
			p.data = chunk.substring(h + 4, chunk.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			if (p.name != null) {
				parts.put(p.name, p);
			}
		}
		return parts;
	}

	private static String attr(String head, String name) {
		Matcher m = Pattern.compile("[ ;]" + name + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	void header(String name, String value) {
		ex.getResponseHeaders().add(name, value);
	}

	void send(int code, byte[] data, String type) throws IOException {
		answered = true;
		if (type != null) {
			ex.getResponseHeaders().set("Content-Type", type);
		}
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		if (data.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(data);
			}
		}
	}

	void json(int code, JsonElement e) throws IOException {
		send(code, e.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
	}

	/** A JSON object from key/value pairs: strings, numbers, booleans or JSON values; nulls are left out. */
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			String k = (String) kv[i];
			Object v = kv[i + 1];
			if (v == null) {
				continue;
			} else if (v instanceof JsonElement) {
				o.add(k, (JsonElement) v);
			} else if (v instanceof Number) {
				o.addProperty(k, (Number) v);
			} else if (v instanceof Boolean) {
				o.addProperty(k, (Boolean) v);
			} else {
				o.addProperty(k, String.valueOf(v));
			}
		}
		return o;
	}

	/** {"status":"ok"} plus the given key/value pairs. */
	boolean ok(Object... kv) throws IOException {
		JsonObject o = obj("status", "ok");
		obj(kv).entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
		json(200, o);
		return true;
	}

	boolean failed(String reason) throws IOException {
		json(200, obj("status", "failed", "reason", reason));
		return true;
	}

	boolean unauthorized() throws IOException {
		json(401, obj("status", "failed", "reason", "unauthorized"));
		return true;
	}
}
