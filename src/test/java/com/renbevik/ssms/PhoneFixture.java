package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.soldarex.changliao.phone.Account.AccountUtils;
import com.soldarex.changliao.phone.api.ISipService;
import com.soldarex.changliao.phone.api.SipCallSession;
import com.soldarex.changliao.phone.api.SipProfile;
import com.soldarex.changliao.phone.service.SipService;
import com.soldarex.mihua.ui.HomeActivity;
import com.soldarex.mihua.ui.contact.Dialer2Activity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.server.StandInServer;

/** Test helper for the phone jobs: a logged-in user whose SIP account the service has registered, the service
 *  bound as the app binds it, and the home screen's phone tab. */
final class PhoneFixture {
	static final String ME = "13800000000";
	private static StandInServer server;

	private PhoneFixture() {
	}

	/** Logs in from the launcher (the login stores the SIP account), opens the box and starts the SIP service. */
	static SipService loggedIn() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		server = OnlineJobs.startServers(ME, "secret1");
		OnlineJobs.logIn(ME, "secret1");
		SSMSApplication.setBusy(true);
		Robolectric.setupContentProvider(NoContacts.class, "com.android.contacts");
		SipService service = Robolectric.setupService(SipService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.soldarex.mixintong.phone.service.SipService").setPackage(app.getPackageName()),
				new ComponentName(app, SipService.class), service.onBind(null));
		idle(0);
		SipProfile account = SipProfile.getCurrentProfile(app, ME);
		assertEquals(AccountUtils.AccountState.REGISTERED, AccountUtils.getAccountState(app, account.id));
		return service;
	}

	/** Stops the stand-in servers and locks the box again (static state outlives a test). */
	static void stop() {
		SSMSApplication.setBusy(false);
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** The home screen opened on its phone tab; returns the dialer the tab shows (Robolectric does not host a
	 *  tab's activity inside the TabActivity, so it is started with the tab's own intent). */
	static Dialer2Activity phoneTab() {
		Application app = RuntimeEnvironment.getApplication();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
				new Intent(app, HomeActivity.class).putExtra("tabId", 1)).setup().get();
		assertEquals("电话", ((TextView) home.findViewById(R.id.mx_main_title_tv)).getText().toString());
		Dialer2Activity dialer = Robolectric.buildActivity(Dialer2Activity.class, new Intent(home, Dialer2Activity.class))
				.setup().get();
		idle(0);
		return dialer;
	}

	/** The calls the SIP service has now. */
	static SipCallSession[] calls(SipService service) throws Exception {
		return ISipService.Stub.asInterface(service.onBind(null)).getCalls();
	}

	/** The one call the SIP service has now. */
	static SipCallSession call(SipService service) throws Exception {
		SipCallSession[] calls = calls(service);
		assertEquals(1, calls.length);
		return calls[0];
	}

	/** Lets the main looper run for the given time (the SIP stand-in rings and answers on it). */
	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The phone's address book, empty (Robolectric has no contacts provider). */
	public static class NoContacts extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return new MatrixCursor(projection != null ? projection : new String[] { "_id", "display_name", "number" });
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
