// Stand-in for the app's media and cloud servers. Media: resumable uploads (POST for an upload URL,
// PUT the file, "bytes */*" asks how much arrived and gets 308 with Range), voice slices
// (X-Control start/continue/end/cancel), downloads with Range and Content-Disposition. Cloud:
// per-type lists, uploads, text items, downloads and deletes under users/{me}/{type}.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.io.ByteBufferSeekableByteChannel;
import org.jcodec.scale.AWTUtil;

final class MediaApi {
	private static final String[] CLOUD_TYPES = { "text", "image", "audio", "video", "file", "note", "history" };
	private final StandInServer server;
	private final State st;
	private final boolean cloud;

	MediaApi(StandInServer server, boolean cloud) {
		this.server = server;
		this.st = server.state;
		this.cloud = cloud;
	}

	boolean route(Http r) throws IOException {
		if (r.method.equals("GET") && r.seg.length == 0) {
			// the app's keep-alive request
			return r.ok();
		}
		String me = server.caller(r);
		if (me == null) {
			return r.unauthorized();
		}
		return cloud ? cloud(r, me) : media(r, me);
	}

	// media: media/{uid}/[group/]upload|slice, up/{id}, slice/{id}, file/{id}

	private boolean media(Http r, String me) throws IOException {
		String first = r.seg(0), last = r.seg(r.seg.length - 1);
		if (first.equals("media") && r.method.equals("POST") && (last.equals("upload") || last.equals("slice"))) {
			State.Upload u = newUpload(r, me);
			u.to = r.form().get("to");
			u.messageId = r.form().get("id");
			r.header("Location", server.base("media") + (last.equals("upload") ? "up/" : "slice/") + u.id);
			return r.ok();
		}
		State.Upload u = st.uploads.get(r.seg(1));
		if (u == null || u.cloudType != null || r.seg.length != 2) {
			return false;
		}
		switch (first) {
			case "up":
				return r.method.equals("PUT") && put(r, u);
			case "slice":
				return r.method.equals("PUT") && slice(r, u);
			case "file":
				return r.method.equals("GET") && download(r, u);
			default:
				return false;
		}
	}

	private State.Upload newUpload(Http r, String me) {
		State.Upload u = new State.Upload();
		u.id = st.nextId("f") + StandInServer.randomHex(4);
		u.owner = me;
		String name = r.form().get("name");
		if (name == null) {
			name = r.form().get("originFile");
		}
		u.name = name == null ? u.id : name.substring(name.lastIndexOf('/') + 1);
		u.mime = r.header("X-Upload-Content-Type");
		try {
			long total = Long.parseLong(r.header("X-Upload-Content-Length"));
			u.total = total > 0 ? total : -1;
		} catch (Exception e) {
			u.total = -1;
		}
		st.uploads.put(u.id, u);
		return u;
	}

	/** A resumable PUT: the whole file, a "bytes a-b/total" part, or the status query (no body). */
	private boolean put(Http r, State.Upload u) throws IOException {
		String range = r.header("Content-Range");
		if (range == null || !range.replace(" ", "").equals("bytes*/*")) {
			long offset = 0;
			if (range != null) {
				String[] p = range.replace("bytes", "").trim().split("[-/]");
				offset = Long.parseLong(p[0].trim());
				if (p.length > 2 && !p[2].trim().equals("*")) {
					u.total = Long.parseLong(p[2].trim());
				}
			}
			if (offset > u.received) {
				return uploadState(r, u);
			}
			byte[] data = r.body();
			st.blobAt(u.id, offset, data);
			u.received = offset + data.length;
			u.complete = u.total < 0 || u.received >= u.total;
		}
		return uploadState(r, u);
	}

	private boolean uploadState(Http r, State.Upload u) throws IOException {
		if (!u.complete) {
			r.header("Range", "0-" + (u.received - 1));
			r.send(308, new byte[0], null);
			return true;
		}
		if (u.cloudType != null) {
			State.CloudItem item = items(u.owner, u.cloudType).get(u.fileId);
			if (item != null) {
				item.blob = u.id;
			}
			return r.ok("file-id", u.fileId);
		}
		r.header("Location", downloadUrl(u));
		return r.ok();
	}

	private String downloadUrl(State.Upload u) {
		return server.base("media") + "file/" + u.id + "?name=" + URLEncoder.encode(u.name, StandardCharsets.UTF_8);
	}

	/** Voice slices: start (done by the POST), continue and end carry "start-end" ranges. */
	private boolean slice(Http r, State.Upload u) throws IOException {
		String control = String.valueOf(r.header("X-Control"));
		if (control.equals("cancel")) {
			st.uploads.remove(u.id);
			st.blob(u.id, null);
			return r.ok();
		}
		byte[] data = r.body();
		if (data.length > 0) {
			String range = r.header("Content-Range");
			long offset = range == null ? u.received : Long.parseLong(range.trim().split("-")[0].trim());
			st.blobAt(u.id, offset, data);
			u.received = offset + data.length;
		}
		if (control.equals("end")) {
			u.complete = true;
			u.total = u.received;
		}
		r.header("Location", u.complete ? downloadUrl(u) : server.base("media") + "slice/" + u.id);
		return r.ok();
	}

	private boolean download(Http r, State.Upload u) throws IOException {
		byte[] data = u.complete ? st.blob(u.id) : null;
		if (data == null) {
			r.send(404, new byte[0], null);
			return true;
		}
		if ("small".equals(r.query.get("type")) || "true".equals(r.query.get("thumb"))) {
			data = thumbnail(data);
			if (data == null) {
				// neither an image nor a video JCodec reads
				r.send(404, new byte[0], null);
				return true;
			}
		}
		sendFile(r, data, u.name, u.mime);
		return true;
	}

	/** Sends a file as an attachment; "Range: bytes=N-" gets the rest from N (status 200, as the app expects). */
	static void sendFile(Http r, byte[] data, String name, String mime) throws IOException {
		String range = r.header("Range");
		int from = 0;
		if (range != null && range.startsWith("bytes=")) {
			try {
				from = (int) Math.min(data.length, Long.parseLong(range.substring(6, range.indexOf('-')).trim()));
				r.header("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
			} catch (Exception e) {
				from = 0;
			}
		}
		r.header("Content-Disposition", "attachment; filename=\"" + name.replace("\"", "") + "\"");
		r.send(200, Arrays.copyOfRange(data, from, data.length), mime == null ? "application/octet-stream" : mime);
	}

	/** A JPEG at most 200 pixels across (of a video: its first frame), or null when data is neither an image
	 *  ImageIO reads nor a video JCodec reads. */
	static byte[] thumbnail(byte[] data) {
		try {
			BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
			if (img == null) {
				img = AWTUtil.toBufferedImage(FrameGrab.getFrameFromChannel(
						ByteBufferSeekableByteChannel.readFromByteBuffer(ByteBuffer.wrap(data)), 0));
			}
			double k = Math.min(1.0, 200.0 / Math.max(img.getWidth(), img.getHeight()));
			int w = Math.max(1, (int) (img.getWidth() * k)), h = Math.max(1, (int) (img.getHeight() * k));
			BufferedImage small = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = small.createGraphics();
			g.drawImage(img, 0, 0, w, h, null);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(small, "jpg", out);
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}

	// cloud: users/{me}/{type}[/{ids}], up/{id}

	private Map<String, State.CloudItem> items(String account, String type) {
		return st.accounts.get(account).cloud.computeIfAbsent(type, k -> new TreeMap<>());
	}

	private boolean cloud(Http r, String me) throws IOException {
		if (r.seg(0).equals("up") && r.method.equals("PUT")) {
			State.Upload u = st.uploads.get(r.seg(1));
			return u != null && u.cloudType != null && u.owner.equals(me) && put(r, u);
		}
		String type = r.seg(2);
		if (!r.seg(0).equals("users") || !me.equals(r.seg(1)) || !Arrays.asList(CLOUD_TYPES).contains(type)) {
			return false;
		}
		Map<String, State.CloudItem> items = items(me, type);
		if (r.seg.length == 3) {
			switch (r.method) {
				case "GET":
					return r.ok("result", list(items));
				case "PUT": {
					// a file item: the answer's Location is where the file goes
					Map<String, String> f = r.form();
					State.Upload u = newUpload(r, me);
					u.cloudType = type;
					u.fileId = f.getOrDefault("file-id", u.id);
					State.CloudItem item = new State.CloudItem();
					item.fileId = u.fileId;
					item.contact = f.getOrDefault("contact", "");
					item.name = u.name;
					item.createTime = new java.util.Date().getTime();
					items.put(item.fileId, item);
					r.header("Location", server.base("cloud") + "up/" + u.id);
					// no body: the app reads only Location and sends the file on the same connection
					r.send(200, new byte[0], null);
					return true;
				}
				case "POST": {
					// a text item
					Map<String, String> f = r.form();
					State.CloudItem item = new State.CloudItem();
					item.fileId = f.getOrDefault("file-id", st.nextId("t"));
					item.contact = f.getOrDefault("contact", "");
					item.timestamp = f.getOrDefault("timestamp", StandInServer.isoNow());
					item.content = f.getOrDefault("content", "");
					item.createTime = new java.util.Date().getTime();
					items.put(item.fileId, item);
					return r.ok("file-id", item.fileId);
				}
				default:
					return false;
			}
		}
		if (r.method.equals("DELETE")) {
			for (String id : r.seg(3).split(",")) {
				State.CloudItem item = items.remove(id.trim());
				if (item != null && item.blob != null) {
					st.uploads.remove(item.blob);
					st.blob(item.blob, null);
				}
			}
			return r.ok();
		}
		State.CloudItem item = items.get(r.seg(3));
		if (!r.method.equals("GET") || item == null || (item.blob == null && item.content == null)) {
			r.send(404, new byte[0], null);
			return true;
		}
		byte[] data = item.blob != null ? st.blob(item.blob) : item.content.getBytes(StandardCharsets.UTF_8);
		if ("true".equals(r.query.get("thumbnail"))) {
			data = thumbnail(data);
			if (data == null) {
				r.send(404, new byte[0], null);
				return true;
			}
		}
		State.Upload u = item.blob == null ? null : st.uploads.get(item.blob);
		sendFile(r, data, item.name.isEmpty() ? item.fileId : item.name, u == null ? null : u.mime);
		return true;
	}

	private static JsonArray list(Map<String, State.CloudItem> items) {
		JsonArray a = new JsonArray();
		for (State.CloudItem item : items.values()) {
			if (item.blob == null && item.content == null) {
				continue;
			}
			JsonObject o = new JsonObject();
			o.addProperty("file-id", item.fileId);
			o.addProperty("contact", item.contact);
			if (item.content != null) {
				o.addProperty("timestamp", item.timestamp);
				o.addProperty("content", item.content);
			} else {
				o.addProperty("create_time", String.valueOf(item.createTime));
			}
			a.add(o);
		}
		return a;
	}
}
