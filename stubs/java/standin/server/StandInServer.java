// Stand-in for the app's servers (lookup, messaging socket, service, pim, media, cloud), all on
// 127.0.0.1 with ports chosen free at start. The lookup is plain HTTP, as the app fetches it with
// a plain client; the others use TLS with the stand-in's own certificate (stubs/server/standin.p12),
// which the app trusts through its asset zjyd_keystore.bks.
package standin.server;

import com.google.gson.JsonArray;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {
	static final String HOST = "127.0.0.1";
	private static final String KEYSTORE_PASSWORD = "standin";
	private static final SecureRandom RANDOM = new SecureRandom();

	final State state;
	final SSLContext tls;
	final Imcp imcp;
	// session key (the app's "media key") -> account, and the reverse
	private final Map<String, String> sessions = new HashMap<>();
	private final Map<String, String> keyOf = new HashMap<>();
	// billing: accounts marked paid by test code; kept in memory only, never saved
	private final Set<String> paid = Collections.synchronizedSet(new HashSet<>());
	// accounts whose free trial test code marked as over: refused with no_trial instead of no_bill
	private final Set<String> trialEnded = Collections.synchronizedSet(new HashSet<>());
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private HttpServer lookup;
	private HttpsServer service, pim, media, cloud;
	private int phonePort;

	private StandInServer(File dataDir) throws Exception {
		state = State.load(dataDir);
		tls = loadTls();
		imcp = new Imcp(this);
	}

	/** Starts every role on free ports of 127.0.0.1; dataDir (may be null) keeps the state. */
	public static StandInServer start(File dataDir) throws IOException {
		try {
			if (dataDir != null) {
				dataDir.mkdirs();
			}
			StandInServer s = new StandInServer(dataDir);
			s.imcp.start();
			s.lookup = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), 0), 0);
			s.lookup.createContext("/", Http.handler("lookup", null, s::lookup));
			s.service = s.https("service", new ServiceApi(s)::dispatch);
			s.pim = s.https("pim", new PimApi(s)::dispatch);
			s.media = s.https("media", new MediaApi(s, false)::route);
			s.cloud = s.https("cloud", new MediaApi(s, true)::route);
			s.lookup.setExecutor(s.pool);
			s.lookup.start();
			// no SIP stand-in: the phone role gets a port that was free at start
			try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName(HOST))) {
				s.phonePort = free.getLocalPort();
			}
			log("lookup " + s.lookupUrl() + ", messaging " + HOST + ":" + s.imcp.port() + ", service " + s.base("service")
					+ ", pim " + s.base("pim") + ", media " + s.base("media") + ", cloud " + s.base("cloud"));
			return s;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	private HttpsServer https(String name, Http.Routes routes) throws IOException {
		HttpsServer h = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(HOST), 0), 0);
		h.setHttpsConfigurator(new HttpsConfigurator(tls));
		h.createContext("/", Http.handler(name, state, routes));
		h.setExecutor(pool);
		h.start();
		return h;
	}

	/**
	 * The stand-in's key pair from stubs/server/standin.p12 (or the class path, or -Dstandin.keystore).
	 * TLS comes from the first provider that offers it (Conscrypt under Robolectric, else the JDK).
	 */
	private static SSLContext loadTls() throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12", "SUN");
		String override = System.getProperty("standin.keystore");
		InputStream in = StandInServer.class.getResourceAsStream("/standin/server/standin.p12");
		if (override != null || in == null) {
			in = new FileInputStream(override != null ? override : "stubs/server/standin.p12");
		}
		try (InputStream k = in) {
			ks.load(k, KEYSTORE_PASSWORD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, KEYSTORE_PASSWORD.toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	public String lookupUrl() {
		return "http://" + HOST + ":" + lookup.getAddress().getPort() + "/lb";
	}

	String base(String role) {
		HttpsServer h = role.equals("service") ? service : role.equals("pim") ? pim : role.equals("media") ? media : cloud;
		return "https://" + HOST + ":" + h.getAddress().getPort() + "/";
	}

	public void stop() {
		imcp.stop();
		for (HttpServer h : new HttpServer[] { lookup, service, pim, media, cloud }) {
			if (h != null) {
				h.stop(0);
			}
		}
		pool.shutdownNow();
		log("stopped");
	}

	/** Billing for tests only: every account is unpaid (auth answers no_bill) until code marks it paid. */
	public void setPaid(String account, boolean isPaid) {
		if (isPaid) {
			paid.add(account);
		} else if (paid.remove(account)) {
			imcp.pushError(account, "no_bill");
		}
	}

	boolean isPaid(String account) {
		return paid.contains(account);
	}

	/** Trial for tests only: the account's free trial is over, so it is no longer let in (auth answers no_trial) and, if
	 *  connected, is told so, until code marks it paid. */
	public void setTrialEnded(String account) {
		trialEnded.add(account);
		paid.remove(account);
		imcp.pushError(account, "no_trial");
	}

	/** Why an account that is not let in is refused: its trial is over, or it has not paid. */
	String unpaidReason(String account) {
		return trialEnded.contains(account) ? "no_trial" : "no_bill";
	}

	/** For tests: while set, what the account sends on the messaging socket is lost on the way (a dead uplink). */
	public void setUplinkLost(String account, boolean lost) {
		if (lost) {
			imcp.uplinkLost.add(account);
		} else {
			imcp.uplinkLost.remove(account);
		}
	}

	/** An account's user type (as auth answers it) and whether it still has its first, given password. */
	public void setUserType(String account, String type, boolean firstLogin) {
		synchronized (state) {
			State.Account a = state.accounts.get(account);
			a.type = type;
			a.firstLogin = firstLogin;
			state.save();
		}
	}

	/** Puts a person into a department of the enterprise directory (the department is made when new). */
	public void addEnterpriseContact(String department, String number, String name) {
		synchronized (state) {
			State.Dept d = state.enterprise.computeIfAbsent(department, k -> new State.Dept());
			d.name = department;
			State.Contact c = new State.Contact();
			c.number = number;
			c.name = name;
			d.contacts.add(c);
			state.save();
		}
	}

	/** The people of a department as the stand-in keeps them: number -> name. */
	public java.util.Map<String, String> enterpriseContacts(String department) {
		java.util.Map<String, String> found = new java.util.LinkedHashMap<String, String>();
		synchronized (state) {
			State.Dept d = state.enterprise.get(department);
			for (State.Contact c : d == null ? new java.util.ArrayList<State.Contact>() : d.contacts) {
				found.put(c.number, c.name);
			}
		}
		return found;
	}

	/** The last registration code issued for phone (also printed to the log), or null. */
	public String verificationCode(String phone) {
		synchronized (state) {
			return state.registerCodes.get(phone);
		}
	}

	/** The last password-reset code issued for phone (also printed to the log), or null. */
	public String resetCode(String phone) {
		synchronized (state) {
			return state.resetCodes.get(phone);
		}
	}

	/** What versions/android answers (defaults: 0, 0, 0, "", "on"). */
	public void setVersions(int min, int max, int stable, String downloadUrl, String encryptSwitch) {
		synchronized (state) {
			state.minVersion = min;
			state.maxVersion = max;
			state.stableVersion = stable;
			state.downloadUrl = downloadUrl;
			state.encryptSwitch = encryptSwitch;
			state.save();
		}
	}

	/** The SMS gateway: an SMS "MX,Android,<sid>,<version>" from a phone ties sid to that number. */
	public void receiveSms(String fromNumber, String text) {
		String[] f = text.split(",");
		if (f.length >= 3 && f[0].equals("MX")) {
			synchronized (state) {
				state.smsIds.put(f[2], fromNumber);
				state.save();
			}
			log("SMS from " + fromNumber + " registers session " + f[2]);
		}
	}

	/** GET /lb?uid=..: every role on this machine. */
	private boolean lookup(Http r) throws IOException {
		if (!r.method.equals("GET") || !r.seg(0).equals("lb")) {
			return false;
		}
		String uid = r.query.get("uid");
		if (uid == null || uid.isEmpty()) {
			return r.failed("no_uid");
		}
		// the key "phonseServers" is spelt as the app reads it
		r.json(200, Http.obj("uid", uid, "accessServers", hostPort(imcp.port()), "multimediaServers", hostPort(media.getAddress().getPort()),
				"cloudServers", hostPort(cloud.getAddress().getPort()), "pimServers", hostPort(pim.getAddress().getPort()),
				"serviceServers", hostPort(service.getAddress().getPort()), "phonseServers", hostPort(phonePort)));
		return true;
	}

	private static JsonArray hostPort(int port) {
		JsonArray a = new JsonArray();
		a.add(Http.obj("host", HOST, "port", port));
		return a;
	}

	// sessions

	String newSession(String account) {
		String key = randomHex(16);
		synchronized (sessions) {
			String old = keyOf.put(account, key);
			if (old != null) {
				sessions.remove(old);
			}
			sessions.put(key, account);
		}
		return key;
	}

	/** The account behind a request's Authorization header or key parameter, or null. */
	String caller(Http r) {
		String key = r.header("Authorization");
		if (key == null || key.isEmpty()) {
			key = r.param("key");
		}
		if (key == null) {
			return null;
		}
		synchronized (sessions) {
			return sessions.get(key.trim());
		}
	}

	// shared helpers

	static String randomHex(int bytes) {
		byte[] b = new byte[bytes];
		RANDOM.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x));
		}
		return sb.toString();
	}

	static String newCode() {
		return String.format("%06d", RANDOM.nextInt(1000000));
	}

	/** The time format the app parses from the messaging socket: yyyy-MM-ddTHH:mm:ssZ in UTC. */
	static String isoNow() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date());
	}

	static String localNow() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static void log(String s) {
		System.out.println("[standin] " + s);
	}

	/** Runs in the foreground until killed, printing the lookup URL. Argument: optional data folder. */
	public static void main(String[] args) throws Exception {
		StandInServer s = start(args.length > 0 ? new File(args[0]) : null);
		Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
		System.out.println("lookup_url=" + s.lookupUrl());
		Thread.currentThread().join();
	}
}
