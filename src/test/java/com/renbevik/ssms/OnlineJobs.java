package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.renbevik.ssms.ui.login.EntranceActivity;
import com.renbevik.ssms.ui.login.LoginActivity;
import com.renbevik.ssms.utils.HashUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.function.BooleanSupplier;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import standin.server.StandInServer;

/** Test helper for the start/login/online/logout jobs: the stand-in servers, a user's login, waiting. */
final class OnlineJobs {
	private OnlineJobs() {
	}

	/** Starts the stand-in with the given accounts (number, password, ...), all paid, and points the app at it. */
	static StandInServer startServers(String... accounts) throws IOException {
		return startServersWithContacts(new String[0], accounts);
	}

	/** As startServers; the first account's address book on the server holds contacts (number, nick, ...): the other
	 *  accounts among them go by that nick, and the address book names each so. */
	static StandInServer startServersWithContacts(String[] contacts, String... accounts) throws IOException {
		// a phone with its storage card in
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = Files.createTempDirectory("standin").toFile();
		stateDir = dir;
		StringBuilder json = new StringBuilder("{\"accounts\":{");
		for (int i = 0; i < accounts.length; i += 2) {
			if (i > 0) json.append(',');
			json.append('"').append(accounts[i]).append("\":{\"number\":\"").append(accounts[i])
					.append("\",\"password\":\"").append(HashUtils.hash(accounts[i + 1])).append('"');
			for (int c = 0; c < contacts.length; c += 2) {
				if (i == 0) {
					json.append(c == 0 ? ",\"contactVersion\":\"1\",\"contacts\":{" : ",").append('"').append(contacts[c])
							.append("\":{\"number\":\"").append(contacts[c]).append("\",\"name\":\"").append(contacts[c + 1])
							.append(c + 2 < contacts.length ? "\"}" : "\"}}");
				} else if (contacts[c].equals(accounts[i])) {
					json.append(",\"nick\":\"").append(contacts[c + 1]).append('"');
				}
			}
			json.append('}');
		}
		json.append("}}");
		Files.write(new File(dir, "state.json").toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
		StandInServer server = StandInServer.start(dir);
		for (int i = 0; i < accounts.length; i += 2) {
			server.setPaid(accounts[i], true);
		}
		RuntimeEnvironment.getApplication().getSharedPreferences("com.renbevik.ssms.prefes", 0).edit()
				.putString("lookup_url", server.lookupUrl()).commit();
		return server;
	}

	private static File stateDir;

	/** The account as the last started stand-in keeps it (its saved state). */
	static JSONObject serverAccount(String number) throws Exception {
		String saved = new String(Files.readAllBytes(new File(stateDir, "state.json").toPath()), StandardCharsets.UTF_8);
		return new JSONObject(saved).getJSONObject("accounts").getJSONObject(number);
	}

	static boolean waitUntil(BooleanSupplier cond) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) return true;
			Thread.sleep(50);
		}
		return false;
	}

	private static org.robolectric.android.controller.ServiceController<SSMSService> service;
	private static int startId;

	/** Starts SSMSService for each start the activity or the app asked for, as the system would: one instance, created once. */
	static void runStartedServices(Activity a) {
		for (Intent s = a == null ? null : shadowOf(a).getNextStartedService(); s != null; s = shadowOf(a).getNextStartedService()) {
			startService(s);
		}
		for (Intent s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); s != null;
				s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
			startService(s);
		}
	}

	private static org.robolectric.android.controller.ServiceController<com.soldarex.http.download.DownloadService> downloads;

	private static void startService(Intent s) {
		if (s.getComponent() != null && s.getComponent().getClassName().equals(com.soldarex.http.download.DownloadService.class.getName())) {
			// the media downloads the app asks for (received pictures, voice, videos)
			if (downloads == null || downloads.get().getApplication() != RuntimeEnvironment.getApplication()) {
				downloads = Robolectric.buildService(com.soldarex.http.download.DownloadService.class, s).create();
			}
			downloads.withIntent(s).startCommand(0, ++startId);
			return;
		}
		if (s.getComponent() == null || !s.getComponent().getClassName().equals(SSMSService.class.getName())) {
			return;
		}
		if (service == null || service.get().getApplication() != RuntimeEnvironment.getApplication()) {
			service = Robolectric.buildService(SSMSService.class, s).create();
		}
		service.withIntent(s).startCommand(0, ++startId);
	}

	/** From the launcher: entrance screen, login screen, number and password, until the next screen opens. */
	static Intent logIn(String number, String password) throws Exception {
		return logIn(loginScreen(), number, password);
	}

	/** From the launcher (not registered): the entrance screen's login button opens the login screen. */
	static LoginActivity loginScreen() throws Exception {
		EntranceActivity entrance = Robolectric.buildActivity(EntranceActivity.class).setup().get();
		assertTrue(waitUntil(() -> entrance.findViewById(R.id.entrance_login) != null));
		entrance.findViewById(R.id.entrance_login).performClick();
		Intent next = shadowOf(entrance).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		return Ui.start(LoginActivity.class, next);
	}

	/** On the login screen: number and password, until the next screen opens. */
	static Intent logIn(LoginActivity login, String number, String password) throws Exception {
		((EditText) login.findViewById(R.id.login_number_et)).setText(number);
		((EditText) login.findViewById(R.id.login_passwd_et)).setText(password);
		// only what this login starts counts
		shadowOf(login).clearNextStartedActivities();
		login.findViewById(R.id.login_confirm_btn).performClick();
		final Intent[] started = new Intent[1];
		assertTrue(waitUntil(() -> {
			runStartedServices(login);
			started[0] = shadowOf(login).getNextStartedActivity();
			return started[0] != null;
		}));
		Ui.closeIfFinished(login);
		return started[0];
	}

	/** A new user's first run: logs in, sets the first box's password on the box screen, opens the home screen it leads to. */
	static com.soldarex.mihua.ui.HomeActivity firstBox(String number, String password, String box) throws Exception {
		assertEquals(com.renbevik.ssms.ui.about.HelpActivity.class.getName(), logIn(number, password).getComponent().getClassName());
		com.renbevik.ssms.ui.figureplate.CreateFigurePlate plate = Ui.start(com.renbevik.ssms.ui.figureplate.CreateFigurePlate.class,
				new Intent(RuntimeEnvironment.getApplication(), com.renbevik.ssms.ui.figureplate.CreateFigurePlate.class));
		Ui.keypad(plate, box);
		plate.findViewById(R.id.mx_title_right_ib).performClick();
		return Ui.open(plate, com.soldarex.mihua.ui.HomeActivity.class);
	}

	/** The app opened again from the launcher by a user with a box: the home screen the entrance leads to. */
	static com.soldarex.mihua.ui.HomeActivity reopen() throws Exception {
		// a relaunch: the earlier entrance screens are gone with their task
		Ui.closeAll(EntranceActivity.class);
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		EntranceActivity entrance = Ui.start(EntranceActivity.class, null);
		assertTrue(waitUntil(() -> shadowOf(entrance).peekNextStartedActivity() != null));
		return Ui.open(entrance, com.soldarex.mihua.ui.HomeActivity.class);
	}

	/** The system reports the home screen on top (the app shows no server notice over its entrance screen). */
	static void homeOnTop() {
		android.app.ActivityManager.RunningTaskInfo top = new android.app.ActivityManager.RunningTaskInfo();
		top.topActivity = new android.content.ComponentName(RuntimeEnvironment.getApplication(), com.soldarex.mihua.ui.HomeActivity.class);
		shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.ACTIVITY_SERVICE))
				.setTasks(java.util.Collections.singletonList(top));
	}

	/** Waits for the notice the app pops up (PopDialogActivity) and returns its intent. */
	static Intent popup() throws InterruptedException {
		final Intent[] popup = new Intent[1];
		assertTrue(waitUntil(() -> {
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (i != null && com.renbevik.ssms.ui.compose.PopDialogActivity.class.getName().equals(i.getComponent().getClassName())) popup[0] = i;
			return popup[0] != null;
		}));
		return popup[0];
	}

	/** Another user's client on the messaging socket, speaking the frames the app speaks. */
	static final class Peer implements AutoCloseable {
		final Socket socket;
		final DataInputStream in;
		final DataOutputStream out;

		Peer(String hostPort, String number, String password) throws Exception {
			String[] hp = hostPort.split(":");
			// the stand-in's socket speaks TLS with its own certificate
			KeyStore ks = KeyStore.getInstance("PKCS12", "SUN");
			try (FileInputStream f = new FileInputStream(System.getProperty("standin.keystore", "stubs/server/standin.p12"))) {
				ks.load(f, "standin".toCharArray());
			}
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(ks);
			tls = SSLContext.getInstance("TLS");
			tls.init(null, tmf.getTrustManagers(), null);
			socket = tls.getSocketFactory().createSocket(hp[0], Integer.parseInt(hp[1]));
			socket.setSoTimeout(15000);
			in = new DataInputStream(socket.getInputStream());
			out = new DataOutputStream(socket.getOutputStream());
			send(new JSONObject().put("command", "auth").put("from", number).put("to", number)
					.put("password", HashUtils.hash(password)).put("mechanism", "sha256"));
			JSONObject r = read();
			assertEquals("ok", r.getString("result"));
			sessionKey = r.getString("session_key");
		}

		final SSLContext tls;
		final String sessionKey;

		/** This user's request to the pim server (path after its base, body may be null), with the session of its login. */
		JSONObject pim(String method, String path, JSONObject body) throws Exception {
			javax.net.ssl.HttpsURLConnection c = request(method, com.renbevik.ssms.servers.ServerUrls.getPimServerUrl() + path,
					body == null ? null : body.toString().getBytes(StandardCharsets.UTF_8));
			return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		}

		/** This user's HTTPS request to one of the stand-in's servers, with the session of its login and headers (name, value, ...). */
		javax.net.ssl.HttpsURLConnection request(String method, String url, byte[] body, String... headers) throws Exception {
			javax.net.ssl.HttpsURLConnection c = (javax.net.ssl.HttpsURLConnection) new java.net.URL(url).openConnection();
			c.setSSLSocketFactory(tls.getSocketFactory());
			c.setHostnameVerifier((host, session) -> true);
			c.setRequestMethod(method);
			c.setRequestProperty("Authorization", sessionKey);
			for (int i = 0; i < headers.length; i += 2) {
				c.setRequestProperty(headers[i], headers[i + 1]);
			}
			if (body != null) {
				c.setDoOutput(true);
				c.getOutputStream().write(body);
			}
			c.getResponseCode();
			return c;
		}

		void send(JSONObject frame) throws IOException {
			byte[] b = frame.toString().getBytes(StandardCharsets.UTF_8);
			synchronized (out) {
				out.writeInt(b.length);
				out.write(b);
				out.flush();
			}
		}

		JSONObject read() throws Exception {
			int n = in.readInt();
			byte[] b = new byte[n];
			in.readFully(b);
			return new JSONObject(new String(b, StandardCharsets.UTF_8));
		}

		/** Reads frames until one has the given message type. */
		JSONObject readType(String type) throws Exception {
			for (;;) {
				JSONObject f = read();
				if (type.equals(f.optString("type"))) return f;
			}
		}

		@Override
		public void close() throws IOException {
			socket.close();
		}
	}
}
