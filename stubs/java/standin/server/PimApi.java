// Stand-in for the app's pim server: contacts (with versions and availability), groups and their
// members (pushing group events over the messaging socket), group notices and shares, portraits,
// the operator lookup, the enterprise directory and usage statistics.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class PimApi {
	private static final Gson GSON = new Gson();
	private final StandInServer server;
	private final State st;

	PimApi(StandInServer server) {
		this.server = server;
		this.st = server.state;
	}

	boolean dispatch(Http r) throws IOException {
		switch (r.seg(0)) {
			case "operators":
				return r.ok("operators", st.operators.getOrDefault(r.query.getOrDefault("mobile", ""), "other"));
			case "portrait":
				return getPortrait(r);
			case "stats": {
				if (server.caller(r) == null) {
					return r.unauthorized();
				}
				Http.Part p = r.multipart().get("file");
				String id = st.nextId("stats");
				st.blob(id, p == null ? r.body() : p.data);
				return r.ok();
			}
			case "users":
				break;
			default:
				return false;
		}
		String me = r.seg(2), area = r.seg(3);
		if (area.equals("portrait") && r.seg(4).equals("forRegister")) {
			// before registration there is no session: the verification code vouches for the number
			String code = r.query.get("code");
			if (code == null || !code.equals(st.registerCodes.get(me))) {
				return r.failed("code_error");
			}
			return storePortrait(r, me, false);
		}
		String caller = server.caller(r);
		State.Account a = st.accounts.get(me);
		if (caller == null || !caller.equals(me) || a == null) {
			return r.unauthorized();
		}
		switch (area) {
			case "portrait":
				return storePortrait(r, me, true);
			case "contacts":
				if (r.seg.length == 4) {
					return r.method.equals("GET") ? contacts(r, a) : uploadContacts(r, a);
				}
				if (r.seg(4).equals("availability")) {
					JsonArray result = new JsonArray();
					for (String n : a.contacts.keySet()) {
						if (st.accounts.containsKey(n)) {
							result.add(n);
						}
					}
					return r.ok("result", result);
				}
				if (r.seg(4).equals("enterprise")) {
					return enterprise(r);
				}
				return false;
			case "groups":
				return groups(r, me);
			default:
				return false;
		}
	}

	// contacts

	private boolean contacts(Http r, State.Account a) throws IOException {
		JsonArray list = new JsonArray();
		for (State.Contact c : a.contacts.values()) {
			State.Account who = st.accounts.get(c.number);
			// the client shows "nick" as the contact's name: the name the user gave it, else the user's own nick
			list.add(Http.obj("number", c.number, "name", c.name, "nick", !c.name.isEmpty() || who == null ? c.name : who.nick, "email", c.email,
					"portrait", who == null ? "" : who.portrait, "exists", who != null));
		}
		return r.ok("result", Http.obj("version", a.contactVersion, "contacts", list));
	}

	private boolean uploadContacts(Http r, State.Account a) throws IOException {
		JsonArray verified = new JsonArray();
		for (JsonElement e : r.json().getAsJsonArray()) {
			JsonObject o = e.getAsJsonObject();
			String number = str(o, "number");
			if (number.isEmpty()) {
				continue;
			}
			if ("delete".equals(str(o, "type"))) {
				a.contacts.remove(number);
				continue;
			}
			a.contacts.put(number, GSON.fromJson(o, State.Contact.class));
			State.Account who = st.accounts.get(number);
			verified.add(Http.obj("uid", number, "is_mixin", who != null ? "yes" : "no", "portrait", who == null ? "" : who.portrait));
		}
		a.contactVersion = String.valueOf(++a.contactSeq);
		JsonObject result = Http.obj("version", a.contactVersion);
		if ("true".equals(r.query.get("verify_user"))) {
			result.add("contacts", verified);
		}
		return r.ok("result", result);
	}

	// groups: users/N/{me}/groups[/{gid}[/members[/{n}] | /group_notice[/{id}] | /group_share[/{id}]]]
	// and users/N/{me}/groups/setting/{gid}

	private boolean groups(Http r, String me) throws IOException {
		if (r.seg.length == 4) {
			if (r.method.equals("GET")) {
				JsonArray list = new JsonArray();
				for (State.Group g : st.groups.values()) {
					if (g.members.contains(me)) {
						list.add(groupJson(g));
					}
				}
				return r.ok("groups", list);
			}
			return r.method.equals("POST") && createGroup(r, me);
		}
		boolean setting = r.seg(4).equals("setting");
		State.Group g = st.groups.get(setting ? r.seg(5) : r.seg(4));
		if (g == null || !g.members.contains(me)) {
			return r.failed("not_group_member");
		}
		if (setting) {
			JsonObject o = r.json().getAsJsonObject();
			g.nicks.put(me, str(o, "nick"));
			g.noDisturb.put(me, "true".equals(str(o, "isNoDisturb")));
			return r.ok();
		}
		String sub = r.seg(5);
		if (sub.isEmpty()) {
			switch (r.method) {
				case "GET":
					return r.ok("group", groupJson(g));
				case "PUT":
					return updateGroup(r, g, me);
				case "DELETE":
					if (!me.equals(g.admin)) {
						return r.failed("not_admin");
					}
					st.groups.remove(g.id);
					for (String m : g.members) {
						if (!m.equals(me)) {
							server.imcp.groupEvent("group_deleted", g.id, m, null);
						}
					}
					return r.ok();
				default:
					return false;
			}
		}
		switch (sub) {
			case "members":
				if (r.method.equals("POST")) {
					return addMembers(r, g, me);
				}
				if (r.method.equals("DELETE") && r.seg.length == 7) {
					String n = r.seg(6);
					if (!me.equals(g.admin) || !g.members.remove(n)) {
						return r.failed(me.equals(g.admin) ? "not_member" : "not_admin");
					}
					server.imcp.groupEvent("group_removed", g.id, n, n);
					others(g, me, "group_update", null);
					return r.ok();
				}
				return false;
			case "group_notice":
				return notices(r, g, me);
			case "group_share":
				return shares(r, g, me);
			default:
				return false;
		}
	}

	private boolean createGroup(Http r, String me) throws IOException {
		JsonObject o = r.json().getAsJsonObject();
		State.Group g = new State.Group();
		g.id = st.nextId("g");
		g.admin = me;
		g.members.add(me);
		JsonArray notMixin = new JsonArray();
		List<String> invited = join(g, o.getAsJsonArray("members"), notMixin);
		// an unnamed group keeps its empty name: each client titles it after its members
		g.name = str(o, "name");
		st.groups.put(g.id, g);
		for (String m : invited) {
			server.imcp.groupEvent("group_invited", g.id, m, null);
		}
		JsonArray members = new JsonArray();
		g.members.forEach(members::add);
		return r.ok("group_id", g.id, "members", members, "not_mixin_members", notMixin);
	}

	private boolean addMembers(Http r, State.Group g, String me) throws IOException {
		List<String> before = new ArrayList<>(g.members);
		JsonArray notMixin = new JsonArray();
		List<String> added = join(g, r.json().getAsJsonObject().getAsJsonArray("members"), notMixin);
		for (String m : added) {
			server.imcp.groupEvent("group_invited", g.id, m, null);
		}
		if (!added.isEmpty()) {
			for (String m : before) {
				if (!m.equals(me)) {
					server.imcp.groupEvent("group_join", g.id, m, String.join(";", added));
				}
			}
		}
		JsonArray a = new JsonArray();
		added.forEach(a::add);
		return r.ok("members", a, "not_mixin_members", notMixin);
	}

	/** Adds the registered numbers of list to g; the others go to notMixin. Returns those added. */
	private List<String> join(State.Group g, JsonArray list, JsonArray notMixin) {
		List<String> added = new ArrayList<>();
		for (JsonElement e : list == null ? new JsonArray() : list) {
			String n = e.getAsString();
			if (!st.accounts.containsKey(n)) {
				notMixin.add(n);
			} else if (!g.members.contains(n)) {
				g.members.add(n);
				added.add(n);
			}
		}
		return added;
	}

	private boolean updateGroup(Http r, State.Group g, String me) throws IOException {
		JsonObject o = r.json().getAsJsonObject();
		String command = str(o, "command");
		if (command.equals("quit")) {
			g.members.remove(me);
			if (g.members.isEmpty()) {
				st.groups.remove(g.id);
				return r.ok();
			}
			if (me.equals(g.admin)) {
				g.admin = g.members.get(0);
			}
			others(g, me, "group_quit", me);
			return r.ok();
		}
		if (command.equals("update") && o.has("group")) {
			String name = str(o.getAsJsonObject("group"), "name");
			if (!name.isEmpty()) {
				g.name = name;
			}
			others(g, me, "group_update", null);
			return r.ok();
		}
		return r.failed("unknown_command");
	}

	private void others(State.Group g, String me, String event, String member) {
		for (String m : g.members) {
			if (!m.equals(me)) {
				server.imcp.groupEvent(event, g.id, m, member);
			}
		}
	}

	private static JsonObject groupJson(State.Group g) {
		JsonArray members = new JsonArray();
		for (String m : g.members) {
			members.add(Http.obj("number", m, "nick", g.nicks.getOrDefault(m, "")));
		}
		return Http.obj("group_id", g.id, "name", g.name, "admin", g.admin, "members", members);
	}

	private boolean notices(Http r, State.Group g, String me) throws IOException {
		if (r.method.equals("GET")) {
			return r.ok("notices", GSON.toJsonTree(g.notices.values()));
		}
		if (r.method.equals("DELETE")) {
			return g.notices.remove(r.seg(6)) != null ? r.ok() : r.failed("not_found");
		}
		JsonObject o = r.json().getAsJsonObject();
		State.Notice n = r.method.equals("PUT") ? g.notices.get(str(o, "id")) : new State.Notice();
		if (n == null) {
			return r.failed("not_found");
		}
		if (n.id == null) {
			n.id = st.nextId("n");
			g.notices.put(n.id, n);
		}
		n.item = str(o, "item");
		n.content = str(o, "content");
		n.img = str(o, "img");
		n.create_time = StandInServer.localNow();
		// members learn of the notice as a group chat of content type group_notice
		server.imcp.groupChat(g, me, Http.obj("command", "message", "type", "group_chat", "id", st.nextId("notice"),
				"content-type", "group_notice", "body", n.item, "security", "normal", "time", 0));
		return r.ok("id", n.id);
	}

	private boolean shares(Http r, State.Group g, String me) throws IOException {
		if (r.method.equals("GET")) {
			return r.ok("shares", GSON.toJsonTree(g.shares.values()));
		}
		if (r.method.equals("DELETE")) {
			State.Share s = g.shares.get(r.seg(6));
			if (s == null || !(me.equals(s.who_upload) || me.equals(g.admin))) {
				return r.failed(s == null ? "not_found" : "not_allowed");
			}
			g.shares.remove(s.id);
			return r.ok();
		}
		State.Share s = GSON.fromJson(r.json(), State.Share.class);
		s.id = st.nextId("s");
		s.who_upload = me;
		s.create_time = StandInServer.localNow();
		g.shares.put(s.id, s);
		// members learn of the share as a group chat of content type group_share
		server.imcp.groupChat(g, me, Http.obj("command", "message", "type", "group_chat", "id", st.nextId("share"),
				"content-type", "group_share", "body", Http.obj("fileName", s.file_name, "size", s.size, "fileId", s.file_id,
						"type", s.type).toString(), "security", "normal", "time", 0));
		return r.ok("id", s.id);
	}

	// portraits

	private boolean storePortrait(Http r, String owner, boolean setOwn) throws IOException {
		Http.Part p = r.multipart().get("file");
		if (p == null || p.data.length == 0) {
			return r.failed("no_file");
		}
		String id = st.nextId("p");
		st.blob(id, p.data);
		st.portraits.put(id, owner);
		if (setOwn) {
			st.accounts.get(owner).portrait = id;
		}
		return r.ok("portrait", id);
	}

	private boolean getPortrait(Http r) throws IOException {
		if (server.caller(r) == null) {
			return r.unauthorized();
		}
		byte[] data = st.portraits.containsKey(r.seg(1)) ? st.blob(r.seg(1)) : null;
		if (data == null) {
			r.send(404, new byte[0], null);
			return true;
		}
		if ("true".equals(r.query.get("thumb"))) {
			byte[] small = MediaApi.thumbnail(data);
			data = small != null ? small : data;
		}
		MediaApi.sendFile(r, data, r.seg(1) + ".jpg", "image/jpeg");
		return true;
	}

	// enterprise directory: users/2/{me}/contacts/enterprise[/{department}]

	private boolean enterprise(Http r) throws IOException {
		if (r.seg.length == 5) {
			JsonArray list = new JsonArray();
			for (State.Dept d : st.enterprise.values()) {
				list.add(Http.obj("name", d.name, "id", d.name, "count", d.contacts.size()));
			}
			r.json(200, list);
			return true;
		}
		String name = r.seg(5);
		State.Dept d = st.enterprise.get(name);
		if (r.method.equals("GET")) {
			JsonArray list = new JsonArray();
			for (State.Contact c : d == null ? new ArrayList<State.Contact>() : d.contacts) {
				State.Account who = st.accounts.get(c.number);
				list.add(Http.obj("name", c.name, "number", c.number, "portrait", who == null ? "" : who.portrait));
			}
			r.json(200, list);
			return true;
		}
		if (d == null) {
			d = new State.Dept();
			d.name = name;
			st.enterprise.put(name, d);
		}
		for (JsonElement e : r.json().getAsJsonArray()) {
			String number = e.isJsonObject() ? str(e.getAsJsonObject(), "number") : e.getAsString();
			State.Contact found = null;
			for (State.Contact c : d.contacts) {
				if (c.number.equals(number)) {
					found = c;
				}
			}
			if (r.method.equals("DELETE")) {
				d.contacts.remove(found);
				continue;
			}
			if (r.method.equals("POST") && found != null) {
				return r.failed("contact exists");
			}
			if (found == null) {
				found = new State.Contact();
				found.number = number;
				d.contacts.add(found);
			}
			found.name = str(e.getAsJsonObject(), "name");
			found.email = str(e.getAsJsonObject(), "email");
		}
		return r.ok();
	}

	static String str(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}
}
