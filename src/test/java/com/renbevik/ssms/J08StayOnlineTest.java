package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;

import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.imcp.transport.Connection;
import com.renbevik.ssms.utils.EncryptUtils;

import java.lang.reflect.Field;
import java.net.Socket;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import standin.server.StandInServer;

/** J08: online in the background: a chat arrives, the keep-alive ping is answered, a dropped line reconnects. */
@RunWith(RobolectricTestRunner.class)
public class J08StayOnlineTest {
	static final String ME = "13800000001", PEER = "13800000002";
	StandInServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	static int pingTimersSet() {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AccountManager")) {
			if (item.msg.startsWith("set ping timer")) n++;
		}
		return n;
	}

	@Test
	public void stayOnline() throws Exception {
		server = OnlineJobs.startServers(ME, "secret1", PEER, "secret2");
		OnlineJobs.logIn(ME, "secret1");
		assertTrue(SMMSManager.instance.getAccountStore().isOnline());
		String socketAddress = SMMSManager.instance.getPushManager().getToken(ME);

		try (OnlineJobs.Peer peer = new OnlineJobs.Peer(socketAddress, PEER, "secret2")) {
			// a chat from the peer arrives, is stored, acknowledged and notified
			String body = EncryptUtils.getInstance().encrypt("hello there");
			peer.send(new JSONObject().put("command", "message").put("type", "chat").put("id", "msg-1")
					.put("from", PEER).put("to", ME).put("content-type", "text").put("body", body)
					.put("timestamp", "2015-01-01T08:00:00Z").put("security", "normal").put("client", "android"));
			JSONObject receipt = peer.readType("received");
			assertEquals("msg-1", receipt.getString("id"));
			assertTrue(OnlineJobs.waitUntil(() -> Message2.loadConversation(PEER).size() == 1));
			Message2 m = Message2.loadConversation(PEER).get(0);
			assertEquals("msg-1", m.getMessageId());
			NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
			assertTrue(OnlineJobs.waitUntil(() -> !shadowOf(nm).getAllNotifications().isEmpty()));
		}

		// the keep-alive alarm fires: a ping goes out, its answer arms the next one
		AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		assertTrue(alarm != null);
		int before = pingTimersSet();
		alarm.operation.send();
		assertTrue(OnlineJobs.waitUntil(() -> {
			OnlineJobs.runStartedServices(null);
			return pingTimersSet() > before;
		}));
		assertTrue(SMMSManager.instance.getAccountStore().isOnline());

		// the line drops: the app goes offline, restarts its service and logs in again
		Object provider = ImdpManager.instance.provider;
		Field connectionField = provider.getClass().getDeclaredField("connection");
		connectionField.setAccessible(true);
		Connection connection = (Connection) connectionField.get(provider);
		Field socketField = Connection.class.getDeclaredField("socket");
		socketField.setAccessible(true);
		((Socket) socketField.get(connection)).close();
		assertTrue(OnlineJobs.waitUntil(() -> {
			OnlineJobs.runStartedServices(null);
			return SMMSManager.instance.getAccountStore().isOnline() && ImdpManager.instance.provider != provider;
		}));
	}
}
