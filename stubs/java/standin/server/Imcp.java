// Stand-in for the app's messaging server ("IMCP"): frames of a 4-byte big-endian length and UTF-8
// JSON over TLS (the app speaks TLS here once its key store asset zjyd_keystore.bks loads, see
// ImcpProviderConfig). It answers auth, ping, logout and change_password, routes the
// message types between accounts and group members, and keeps frames for an absent address until
// that account connects.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class Imcp {
	private final StandInServer server;
	private final State st;
	private ServerSocket listener;
	private final Map<String, Conn> online = new ConcurrentHashMap<>();
	// accounts whose frames are lost on the way (StandInServer.setUplinkLost)
	final Set<String> uplinkLost = ConcurrentHashMap.newKeySet();

	final class Conn {
		final Socket socket;
		DataOutputStream out;
		volatile String account;

		Conn(Socket socket) {
			this.socket = socket;
		}

		synchronized boolean send(JsonObject frame) {
			try {
				byte[] b = frame.toString().getBytes(StandardCharsets.UTF_8);
				out.writeInt(b.length);
				out.write(b);
				out.flush();
				return true;
			} catch (IOException e) {
				close();
				return false;
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	Imcp(StandInServer server) {
		this.server = server;
		this.st = server.state;
	}

	void start() throws IOException {
		listener = server.tls.getServerSocketFactory().createServerSocket(0, 50, InetAddress.getByName(StandInServer.HOST));
		Thread t = new Thread(() -> {
			while (!listener.isClosed()) {
				try {
					Socket s = listener.accept();
					new Thread(() -> serve(s), "imcp " + s.getPort()).start();
				} catch (IOException e) {
					// closed by stop()
				}
			}
		}, "imcp accept");
		t.setDaemon(true);
		t.start();
	}

	int port() {
		return listener.getLocalPort();
	}

	void stop() {
		try {
			listener.close();
		} catch (IOException e) {
			// nothing to do
		}
		for (Conn c : online.values()) {
			c.close();
		}
	}

	private void serve(Socket s) {
		Conn c = new Conn(s);
		try {
			c.out = new DataOutputStream(s.getOutputStream());
			DataInputStream din = new DataInputStream(s.getInputStream());
			while (true) {
				int len = din.readInt();
				byte[] b = new byte[len];
				din.readFully(b);
				JsonObject frame = JsonParser.parseString(new String(b, StandardCharsets.UTF_8)).getAsJsonObject();
				handle(c, frame);
			}
		} catch (Exception e) {
			// the client closed or sent something unreadable
		} finally {
			if (c.account != null) {
				online.remove(c.account, c);
			}
			c.close();
		}
	}

	private static String str(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private void handle(Conn c, JsonObject f) {
		String command = str(f, "command");
		if ("auth".equals(command)) {
			auth(c, f);
		} else if (c.account == null) {
			StandInServer.log("dropped " + command + " before auth");
		} else if (uplinkLost.contains(c.account)) {
			StandInServer.log("lost " + command + " from " + c.account);
		} else if ("iq".equals(command)) {
			iq(c, f);
		} else if ("message".equals(command)) {
			synchronized (st) {
				message(c.account, f);
				st.save();
			}
		}
	}

	private void auth(Conn c, JsonObject f) {
		String from = str(f, "from");
		String password = str(f, "password");
		JsonObject r = Http.obj("command", "auth", "from", from, "to", from, "timestamp", StandInServer.isoNow(), "type", "other");
		State.Account a;
		synchronized (st) {
			a = from == null ? null : st.accounts.get(from);
		}
		String reason = a == null ? "user_not_exists"
				: password == null || !password.equalsIgnoreCase(a.password) ? "wrong_password"
				: !server.isPaid(from) ? server.unpaidReason(from) : null;
		if (reason != null) {
			r.addProperty("result", "failed");
			r.addProperty("reason", reason);
			c.send(r);
			StandInServer.log("auth " + from + " failed: " + reason);
			return;
		}
		r.addProperty("result", "ok");
		r.addProperty("type", a.type);
		r.addProperty("first_login", a.firstLogin);
		r.addProperty("session_key", server.newSession(from));
		r.addProperty("portrait", a.portrait);
		c.send(r);
		StandInServer.log("auth " + from + " ok");
		synchronized (st) {
			// deliveries hold st, so none can slip in between going online and the flush
			c.account = from;
			Conn old = online.put(from, c);
			if (old != null && old != c) {
				old.account = null;
				pushError(old, "replaced");
				old.close();
			}
			List<JsonObject> waiting = st.queues.remove(from);
			if (waiting != null) {
				for (JsonObject m : waiting) {
					deliver(from, m);
				}
			}
			st.save();
		}
	}

	private void iq(Conn c, JsonObject f) {
		String name = str(f, "name");
		JsonObject r = Http.obj("command", "iq", "id", f.get("id"), "name", name, "type", "result");
		if ("logout".equals(name)) {
			r.addProperty("to", c.account);
			r.addProperty("result", "ok");
			c.send(r);
			online.remove(c.account, c);
			c.account = null;
			return;
		}
		if ("change_password".equals(name)) {
			JsonObject q = f.has("query") ? f.getAsJsonObject("query") : new JsonObject();
			String old = str(q, "password"), now = str(q, "new_password");
			boolean ok;
			synchronized (st) {
				State.Account a = st.accounts.get(c.account);
				ok = a != null && old != null && now != null && old.equalsIgnoreCase(a.password);
				if (ok) {
					a.password = now.toLowerCase();
					a.firstLogin = false;
					st.save();
				}
			}
			r.addProperty("result", ok ? "ok" : "failed");
		} else if (!"ping".equals(name)) {
			r.addProperty("type", "error");
		}
		c.send(r);
	}

	/** Sends a frame to an address, or keeps it until that account connects. Callers hold st. */
	void deliver(String to, JsonObject m) {
		Conn c = online.get(to);
		if (c == null || !c.send(m)) {
			st.queues.computeIfAbsent(to, k -> new ArrayList<>()).add(m);
		}
	}

	/** Pushes a server error (replaced, no_bill, modified_password ...) to a connected account. */
	void pushError(String account, String reason) {
		Conn c = online.get(account);
		if (c != null) {
			pushError(c, reason);
		}
	}

	private static void pushError(Conn c, String reason) {
		c.send(Http.obj("command", "error", "reason", reason));
	}

	private static JsonObject msg(String type, JsonElement id, String from, String to) {
		return msg(type, id, from, to, null);
	}

	private static JsonObject msg(String type, JsonElement id, String from, String to, String sender) {
		return Http.obj("command", "message", "type", type, "id", id, "from", from, "to", to, "sender", sender, "timestamp", StandInServer.isoNow());
	}

	/** A group event (group_invited, group_join, group_quit, ...) from a group to one member. */
	void groupEvent(String type, String groupId, String to, String member) {
		synchronized (st) {
			JsonObject m = msg(type, new JsonPrimitive(st.nextId("ev")), groupId, to);
			if (member != null) {
				m.addProperty("member", member);
			}
			deliver(to, m);
			st.save();
		}
	}

	/** A chat from a group to its members but the sender (group notices use this too). Callers hold st. */
	void groupChat(State.Group g, String sender, JsonObject template) {
		for (String member : g.members) {
			if (!member.equals(sender)) {
				JsonObject m = template.deepCopy();
				m.addProperty("from", g.id);
				m.addProperty("to", member);
				m.addProperty("sender", sender);
				m.addProperty("timestamp", StandInServer.isoNow());
				deliver(member, m);
			}
		}
	}

	private static List<String> targets(JsonElement to) {
		List<String> l = new ArrayList<>();
		if (to != null && to.isJsonArray()) {
			for (JsonElement e : to.getAsJsonArray()) {
				l.add(e.getAsString());
			}
		} else if (to != null && !to.isJsonNull()) {
			l.add(to.getAsString());
		}
		return l;
	}

	/** Routes one message frame from account me. Callers hold st. */
	private void message(String me, JsonObject f) {
		String type = str(f, "type");
		JsonElement id = f.get("id");
		String to = str(f, "to"), sender = str(f, "sender");
		State.Group g = to == null ? null : st.groups.get(to);
		switch (type == null ? "" : type) {
			case "chat":
			case "c_chat":
			case "s_chat": {
				JsonArray failed = new JsonArray();
				int sent = 0;
				for (String t : targets(f.get("to"))) {
					// customer-service chats go to whatever account answers that address
					if (type.equals("chat") && !st.accounts.containsKey(t)) {
						failed.add(t);
						continue;
					}
					deliver(t, copyChat(f, type, me, t, sender));
					sent++;
				}
				if (sent > 0) {
					deliver(me, msg("submitted", id, me, me));
				}
				if (failed.size() > 0) {
					error(me, id, failed, "user_not_exists");
				}
				break;
			}
			case "group_chat":
				if (g == null || !g.members.contains(me)) {
					error(me, id, new JsonPrimitive(String.valueOf(to)), "not_group_member");
					break;
				}
				groupChat(g, me, copyChat(f, type, to, to, null));
				deliver(me, msg("group_submitted", id, to, me));
				break;
			case "received":
				// a delivery receipt back to the peer that sent the chat
				deliver(to, msg("received", id, me, to));
				break;
			case "group_received":
				if (sender != null) {
					deliver(sender, msg("group_received", id, to, sender, me));
				}
				break;
			case "read":
			case "destroy":
				deliver(to, msg(type, id, me, to));
				deliver(me, submitted(type, id, me, to));
				break;
			case "delete": {
				List<String> peers = targets(f.get("to"));
				for (String t : peers) {
					recall(t, id);
					deliver(t, msg("delete", id, me, t));
				}
				deliver(me, submitted(type, id, me, peers.isEmpty() ? me : peers.get(0)));
				break;
			}
			case "group_read":
			case "group_destroy":
				// to the member who sent the message, from the group, naming who read or burnt it
				if (sender != null) {
					deliver(sender, msg(type, id, to, sender, me));
				}
				deliver(me, submitted(type, id, me, to));
				break;
			case "group_delete":
				if (g != null && g.members.contains(me)) {
					for (String member : g.members) {
						if (!member.equals(me)) {
							recall(member, id);
							deliver(member, msg("group_delete", id, g.id, member, me));
						}
					}
				}
				deliver(me, submitted(type, id, me, to));
				break;
			default:
				// ack, group_ack and the *_received acknowledgements end here
				break;
		}
	}

	private static JsonObject copyChat(JsonObject f, String type, String from, String to, String sender) {
		JsonObject m = msg(type, f.get("id"), from, to, sender);
		for (String k : new String[] { "content-type", "body", "security", "time" }) {
			if (f.has(k)) {
				m.add(k, f.get(k));
			}
		}
		return m;
	}

	private static JsonObject submitted(String type, JsonElement id, String from, String to) {
		return msg(type + "_submitted", id, from, to);
	}

	/** Drops a recalled message that is still waiting for its recipient. */
	private void recall(String recipient, JsonElement id) {
		List<JsonObject> q = st.queues.get(recipient);
		if (q != null) {
			q.removeIf(m -> id != null && id.equals(m.get("id")) && str(m, "type").endsWith("chat"));
		}
	}

	private void error(String me, JsonElement id, JsonElement failed, String reason) {
		JsonObject m = msg("error", id, null, me);
		m.add("from", failed);
		m.addProperty("reason", reason);
		m.addProperty("redirect", "");
		deliver(me, m);
	}
}
