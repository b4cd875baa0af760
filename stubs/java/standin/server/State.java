// Stand-in for the app's servers: the state they answer from (accounts, contacts, groups,
// notices, shares, waiting messages, files, cloud items, settings), kept in memory and, when the
// server is given a folder, saved there as state.json plus one file per stored blob.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class State {
	static final class Account {
		String number, password, nick = "", email = "", portrait = "";
		// the user type auth answers (other, enterprise_user ...); firstLogin: still on the given password
		String type = "other";
		boolean firstLogin;
		String contactVersion = "";
		int contactSeq;
		Map<String, Contact> contacts = new LinkedHashMap<>();
		List<String> boxedKeys = new ArrayList<>();
		// cloud items by type name, then by file-id
		Map<String, Map<String, CloudItem>> cloud = new TreeMap<>();
	}

	static final class Contact {
		String number, name = "", email = "";
	}

	static final class Group {
		String id, name, admin;
		List<String> members = new ArrayList<>();
		Map<String, String> nicks = new HashMap<>();
		Map<String, Boolean> noDisturb = new HashMap<>();
		Map<String, Notice> notices = new LinkedHashMap<>();
		Map<String, Share> shares = new LinkedHashMap<>();
	}

	// notices and shares are named as on the wire, so they are sent as they are
	static final class Notice {
		String id, item, content, img = "", create_time;
	}

	static final class Share {
		String id, who_upload, file_id, type, size, file_name, create_time;
	}

	static final class CloudItem {
		String fileId, contact = "", name = "", timestamp = "", content;
		long createTime;
		String blob;
	}

	/** An upload under way or done: media messages, voice slices, cloud files. */
	static final class Upload {
		String id, owner, to, messageId, name, mime;
		// set for cloud uploads: the item's type name and file-id
		String cloudType, fileId;
		long total = -1, received;
		boolean complete;
	}

	static final class Dept {
		String name;
		List<Contact> contacts = new ArrayList<>();
	}

	Map<String, Account> accounts = new TreeMap<>();
	Map<String, Group> groups = new TreeMap<>();
	// frames waiting for an address that is not connected
	Map<String, List<JsonObject>> queues = new HashMap<>();
	Map<String, String> registerCodes = new HashMap<>();
	Map<String, String> resetCodes = new HashMap<>();
	// SMS registration: session id sent by SMS -> the number it came from
	Map<String, String> smsIds = new HashMap<>();
	List<String> smsNumbers = new ArrayList<>(List.of("106550000"));
	Map<String, Upload> uploads = new HashMap<>();
	// portrait id -> owner number
	Map<String, String> portraits = new HashMap<>();
	Map<String, String> operators = new HashMap<>();
	Map<String, Dept> enterprise = new LinkedHashMap<>();
	List<JsonObject> feedback = new ArrayList<>();
	int minVersion = 0, maxVersion = 0, stableVersion = 0;
	String downloadUrl = "", encryptSwitch = "on";
	long seq;

	transient File dir;
	transient Map<String, byte[]> blobs = new HashMap<>();
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

	static State load(File dir) throws IOException {
		State s = new State();
		if (dir != null) {
			File f = new File(dir, "state.json");
			if (f.exists()) {
				s = GSON.fromJson(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), State.class);
				s.blobs = new HashMap<>();
			}
			new File(dir, "blobs").mkdirs();
		}
		s.dir = dir;
		return s;
	}

	synchronized String nextId(String prefix) {
		return prefix + (++seq);
	}

	/** Writes state.json when the server has a folder; callers hold the lock on this object. */
	void save() {
		if (dir == null) {
			return;
		}
		try {
			File tmp = new File(dir, "state.json.tmp");
			Files.write(tmp.toPath(), GSON.toJson(this).getBytes(StandardCharsets.UTF_8));
			Files.move(tmp.toPath(), new File(dir, "state.json").toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			StandInServer.log("cannot save state: " + e);
		}
	}

	byte[] blob(String id) {
		if (dir == null) {
			return blobs.get(id);
		}
		try {
			File f = new File(dir, "blobs/" + id);
			return f.exists() ? Files.readAllBytes(f.toPath()) : null;
		} catch (IOException e) {
			return null;
		}
	}

	void blob(String id, byte[] data) {
		if (dir == null) {
			if (data == null) {
				blobs.remove(id);
			} else {
				blobs.put(id, data);
			}
			return;
		}
		try {
			File f = new File(dir, "blobs/" + id);
			if (data == null) {
				f.delete();
			} else {
				Files.write(f.toPath(), data);
			}
		} catch (IOException e) {
			StandInServer.log("cannot write blob " + id + ": " + e);
		}
	}

	/** Writes data at offset into the blob, cutting anything stored after offset. */
	void blobAt(String id, long offset, byte[] data) {
		byte[] old = blob(id);
		int keep = (int) Math.min(offset, old == null ? 0 : old.length);
		byte[] all = new byte[keep + data.length];
		if (old != null) {
			System.arraycopy(old, 0, all, 0, keep);
		}
		System.arraycopy(data, 0, all, keep, data.length);
		blob(id, all);
	}
}
