// Stand-in for the app's service server: verification codes (printed to the log, never sent),
// registration, settings, e-mail binding, nick, password reset, the version check, the password
// box, customer service and feedback.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

final class ServiceApi {
	private final StandInServer server;
	private final State st;

	ServiceApi(StandInServer server) {
		this.server = server;
		this.st = server.state;
	}

	boolean dispatch(Http r) throws IOException {
		String first = r.seg(0);
		if (r.seg.length == 1) {
			switch (first) {
				case "getVerficationCode":
					return verificationCode(r);
				case "checkVerificationCode":
					return codeMatches(st.registerCodes, r.param("phoneNumber"), r.param("code")) ? r.ok() : r.failed("code_error");
				case "codeRegister":
					return codeRegister(r);
				case "idRegister":
					return idRegister(r);
				case "getRegisterNumberList": {
					JsonArray a = new JsonArray();
					st.smsNumbers.forEach(a::add);
					return r.ok("numbers", a);
				}
				case "getNumber": {
					String number = st.smsIds.get(r.param("id"));
					return number == null ? r.failed("unknown_id") : r.ok("number", number);
				}
				case "modifyNick": {
					String phone = r.param("phoneNumber");
					State.Account a = st.accounts.get(phone);
					if (a == null || !phone.equals(server.caller(r))) {
						return r.unauthorized();
					}
					a.nick = nz(r.param("nick"));
					return r.ok();
				}
				case "sbox":
					return sbox(r);
				case "getChangePasswordCode":
					return resetCode(r);
				case "checkChangePasswordCode":
					return codeMatches(st.resetCodes, r.param("phoneNumber"), r.param("code")) ? r.ok() : r.failed("code_error");
				case "changePassword":
					return changePassword(r);
				default:
					return false;
			}
		}
		if (r.is("POST", 2) && first.equals("versions") && r.seg(1).equals("android")) {
			r.json(200, Http.obj("max_version", st.maxVersion, "min_version", st.minVersion, "stable_version", st.stableVersion,
					"download_url", st.downloadUrl, "encrypt_switch", st.encryptSwitch));
			return true;
		}
		// the rest is per account: {account}/...
		State.Account a = st.accounts.get(first);
		String caller = server.caller(r);
		if (a == null || caller == null || !caller.equals(first)) {
			return r.seg.length >= 2 ? r.unauthorized() : false;
		}
		String what = r.seg.length == 3 ? r.seg(1) + "/" + r.seg(2) : r.seg(1);
		switch (what) {
			case "setting": {
				if (r.method.equals("GET")) {
					// the path names the caller; the query names whose settings are read
					State.Account who = st.accounts.get(r.query.getOrDefault("username", first));
					if (who == null) {
						return r.failed("user_not_exists");
					}
					return r.ok("nick", who.nick, "email", who.number.equals(caller) ? who.email : "", "portrait", who.portrait);
				}
				Map<String, String> form = r.form();
				if (form.containsKey("nick")) {
					a.nick = nz(form.get("nick"));
				}
				if (form.containsKey("email")) {
					a.email = nz(form.get("email"));
				}
				return r.ok();
			}
			case "email/bind": {
				Map<String, String> form = r.form();
				if (!nz(form.get("password")).equalsIgnoreCase(a.password)) {
					return r.failed("wrong_password");
				}
				a.email = nz(form.get("email"));
				return r.ok();
			}
			case "email/get":
				if (!nz(r.form().get("password")).equalsIgnoreCase(a.password)) {
					return r.failed("wrong_password");
				}
				return a.email.isEmpty() ? r.failed("nobindemail") : r.ok("email", a.email);
			case "customerService":
				return r.ok();
			case "feedback/img": {
				Http.Part p = r.multipart().get("file");
				if (p == null) {
					return r.failed("no_file");
				}
				String id = st.nextId("fb");
				st.blob(id, p.data);
				return r.ok("file-id", id);
			}
			case "feedback": {
				JsonObject fb = r.json().getAsJsonObject();
				fb.addProperty("account", first);
				fb.addProperty("time", StandInServer.localNow());
				st.feedback.add(fb);
				StandInServer.log("feedback from " + first + ": " + fb);
				return r.ok();
			}
			default:
				return false;
		}
	}

	private boolean verificationCode(Http r) throws IOException {
		String phone = r.query.get("phoneNumber");
		if (phone == null || phone.isEmpty()) {
			return r.failed("no_number");
		}
		if (st.accounts.containsKey(phone)) {
			return r.failed("euserexists");
		}
		String code = StandInServer.newCode();
		st.registerCodes.put(phone, code);
		StandInServer.log("verification code for " + phone + ": " + code);
		return r.ok();
	}

	private boolean codeRegister(Http r) throws IOException {
		Map<String, String> f = r.form();
		String phone = f.get("phoneNumber");
		if (phone == null || phone.isEmpty() || f.get("password") == null) {
			return r.failed("bad_request");
		}
		if (st.accounts.containsKey(phone)) {
			return r.failed("euserexists");
		}
		if (!codeMatches(st.registerCodes, phone, f.get("code"))) {
			return r.failed("code_error");
		}
		st.registerCodes.remove(phone);
		State.Account a = newAccount(phone, f.get("password"), f.get("email"));
		a.nick = nz(f.get("nick"));
		String portrait = f.get("portrait");
		if (portrait != null && phone.equals(st.portraits.get(portrait))) {
			a.portrait = portrait;
		}
		return r.ok();
	}

	private boolean idRegister(Http r) throws IOException {
		// this call answers in "status" alone: ok, euserexists, eiderror or failed
		Map<String, String> f = r.form();
		String phone = f.get("phoneNum"), status = "ok";
		if (phone == null || f.get("password") == null) {
			status = "failed";
		} else if (st.accounts.containsKey(phone)) {
			status = "euserexists";
		} else if (!phone.equals(st.smsIds.get(f.get("id")))) {
			status = "eiderror";
		} else {
			st.smsIds.remove(f.get("id"));
			// this client sends the password as typed; its login sends the hex SHA-256 of it
			newAccount(phone, sha256(f.get("password")), f.get("email"));
		}
		r.json(200, Http.obj("status", status));
		return true;
	}

	private static String sha256(String text) {
		try {
			return String.format("%064x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private State.Account newAccount(String phone, String password, String email) {
		State.Account a = new State.Account();
		a.number = phone;
		a.password = password.toLowerCase();
		a.email = nz(email);
		st.accounts.put(phone, a);
		StandInServer.log("registered " + phone);
		return a;
	}

	/** The password box: the exact bodies {"status":"ok"} or {"status":"nobindemail"}. */
	private boolean sbox(Http r) throws IOException {
		Map<String, String> f = r.form();
		State.Account a = st.accounts.get(nz(f.get("username")));
		if (a == null) {
			return r.failed("user_not_exists");
		}
		if (a.email.isEmpty()) {
			r.send(200, "{\"status\":\"nobindemail\"}".getBytes(), "application/json");
			return true;
		}
		a.boxedKeys.clear();
		for (String k : nz(f.get("keysSerial")).split("-")) {
			if (!k.isEmpty()) {
				a.boxedKeys.add(k);
			}
		}
		StandInServer.log("password box of " + a.number + " (" + a.boxedKeys.size() + " keys) would be mailed to " + a.email);
		r.send(200, "{\"status\":\"ok\"}".getBytes(), "application/json");
		return true;
	}

	private boolean resetCode(Http r) throws IOException {
		String phone = r.query.get("phoneNumber");
		if (phone == null || !st.accounts.containsKey(phone)) {
			return r.failed("user_not_exists");
		}
		String code = StandInServer.newCode();
		st.resetCodes.put(phone, code);
		StandInServer.log("password reset code for " + phone + ": " + code);
		return r.ok();
	}

	private boolean changePassword(Http r) throws IOException {
		Map<String, String> f = r.form();
		String phone = f.get("phoneNumber");
		State.Account a = phone == null ? null : st.accounts.get(phone);
		if (a == null || f.get("password") == null) {
			return r.failed("user_not_exists");
		}
		if (!codeMatches(st.resetCodes, phone, f.get("code"))) {
			return r.failed("code_error");
		}
		st.resetCodes.remove(phone);
		a.password = f.get("password").toLowerCase();
		server.imcp.pushError(phone, "modified_password");
		return r.ok();
	}

	private static boolean codeMatches(Map<String, String> codes, String phone, String code) {
		return phone != null && code != null && code.equals(codes.get(phone));
	}

	static String nz(String s) {
		return s == null ? "" : s;
	}
}
