package com.renbevik.ssms;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.renbevik.ssms.ui.compose.ComposeActivity;
import com.renbevik.ssms.ui.conversation.ConversationActivity;
import com.renbevik.ssms.ui.pickcontact.PickContactsActivity;
import com.renbevik.ssms.utils.EncryptUtils;
import com.soldarex.changliao.phone.service.SipService;
import com.soldarex.mihua.ui.HomeActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** Test helper for the chat jobs: three accounts on the stand-in, ME on the home screen's chat tab, the others on raw
 *  sockets (OnlineJobs.Peer). */
final class ChatJobs {
	static final String ME = "13800000001", PEER = "13800000002", THIRD = "13800000003";
	/** The home screen chatTab opened. */
	static HomeActivity home;

	private ChatJobs() {
	}

	/** Starts the stand-in (PEER and THIRD in ME's address book as Pei and Tian), logs ME in with a first box and
	 *  opens the home screen's chat tab. */
	static ConversationActivity chatTab(StandInServer[] server) throws Exception {
		server[0] = OnlineJobs.startServersWithContacts(new String[] { PEER, "Pei", THIRD, "Tian" },
				ME, "secret1", PEER, "secret2", THIRD, "secret3");
		bindSip();
		home = OnlineJobs.firstBox(ME, "secret1", "123456");
		// Robolectric does not host a tab's activity inside the TabActivity: the tab's own intent starts it
		return Ui.start(ConversationActivity.class, new Intent(home, ConversationActivity.class));
	}

	/** The phone service the chat screen binds to, as the system would bind it. */
	static void bindSip() {
		Application app = RuntimeEnvironment.getApplication();
		SipService sip = Robolectric.setupService(SipService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.soldarex.mixintong.phone.service.SipService").setPackage(app.getPackageName()),
				new ComponentName(app, SipService.class), sip.onBind(null));
	}

	/** PEER on the messaging socket. */
	static OnlineJobs.Peer peer() throws Exception {
		return new OnlineJobs.Peer(SMMSManager.instance.getPushManager().getToken(ME), PEER, "secret2");
	}

	/** THIRD on the messaging socket. */
	static OnlineJobs.Peer third() throws Exception {
		return new OnlineJobs.Peer(SMMSManager.instance.getPushManager().getToken(ME), THIRD, "secret3");
	}

	/** PEER sends ME a text chat, encrypted as the app encrypts it. */
	static void chatFromPeer(OnlineJobs.Peer peer, String id, String text) throws Exception {
		chat(peer, PEER, id, text);
	}

	/** An account on a peer socket sends ME a text chat, encrypted as the app encrypts it. */
	static void chat(OnlineJobs.Peer peer, String from, String id, String text) throws Exception {
		peer.send(new JSONObject().put("command", "message").put("type", "chat").put("id", id)
				.put("from", from).put("to", ME).put("content-type", "text").put("body", EncryptUtils.getInstance().encrypt(text))
				.put("timestamp", "2015-01-01T08:00:00Z").put("security", "normal").put("client", "android"));
	}

	/** Waits for cond while the main looper's clock runs on with real time (the app posts delayed refreshes). */
	static boolean waitUntil(BooleanSupplier cond) throws InterruptedException {
		for (int i = 0; i < 600; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (cond.getAsBoolean()) return true;
			Thread.sleep(50);
		}
		return false;
	}

	/** From the home screen's "+" menu item: picks the contacts shown by these names, confirms, returns the chat. */
	static ComposeActivity newChat(int menuItem, String... names) throws Exception {
		home.findViewById(R.id.mx_main_title_add_btn).performClick();
		Ui.clickInPopup(menuItem);
		PickContactsActivity picker = Ui.open(home, PickContactsActivity.class);
		ListView contacts = (ListView) picker.findViewById(R.id.pick_contact_list_fragment_lv);
		assertTrue(waitUntil(() -> contacts.getAdapter() != null && Ui.shows(contacts, names[0])));
		for (String name : names) {
			Ui.clickInRow(contacts, name, R.id.pick_contact_item_content_ll);
		}
		picker.findViewById(R.id.title_ll_right).performClick();
		return Ui.open(picker, ComposeActivity.class);
	}

	/** Types text in a chat and taps send. */
	static void send(ComposeActivity chat, String text) {
		((EditText) chat.findViewById(R.id.compose_content)).setText(text);
		chat.findViewById(R.id.compose_send_button).performClick();
	}
}
