package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.ui.MineActivity;
import com.renbevik.ssms.ui.settings.SettingFavouriteActivity;
import com.renbevik.ssms.ui.settings.SettingsActivity;
import com.renbevik.ssms.ui.settings.SettingsDisturbanceActivity;
import com.renbevik.ssms.ui.settings.SettingsDisturbanceTimeActivity;
import com.renbevik.ssms.ui.settings.SettingsMessageNoticeActivity;
import com.renbevik.ssms.ui.settings.widget.wheel.WheelView;
import com.renbevik.ssms.utils.DisturbanceSettings;
import com.renbevik.ssms.utils.EncryptUtils;
import com.soldarex.mihua.ui.HomeActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.server.StandInServer;

/** J46: settings from the mine tab: the notice text and vibration reach the new-message notice; do-not-disturb silences it. */
@RunWith(RobolectricTestRunner.class)
public class J46SettingsTest {
	static final String ME = "13800000001", PEER = "13800000002";
	StandInServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	static void chat(OnlineJobs.Peer peer, String id, String text) throws Exception {
		peer.send(new JSONObject().put("command", "message").put("type", "chat").put("id", id)
				.put("from", PEER).put("to", ME).put("content-type", "text").put("body", EncryptUtils.getInstance().encrypt(text))
				.put("timestamp", "2015-01-01T08:00:00Z").put("security", "normal").put("client", "android"));
		peer.readType("received");
	}

	/** Drags a wheel slowly with the finger until it shows value, lifts the finger and lets it settle. */
	static void drag(WheelView wheel, int value) {
		long down = SystemClock.uptimeMillis(), t = down;
		float y = 75;
		wheel.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		int step = value > wheel.getCurrentValue() ? -1 : 1;
		for (int i = 0; wheel.getCurrentValue() != value && i < 2000; i++) {
			y += step;
			t += 50;
			wheel.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(down, t + 50, MotionEvent.ACTION_UP, 50, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void settingsReachTheNotice() throws Exception {
		server = OnlineJobs.startServers(ME, "secret1", PEER, "secret2");
		HomeActivity home = OnlineJobs.firstBox(ME, "secret1", "123456");
		Activity mine = Ui.start(MineActivity.class, new Intent(home, MineActivity.class));
		mine.findViewById(R.id.mx_mine_settings_tv).performClick();
		SettingsActivity settings = Ui.open(mine, SettingsActivity.class);

		// the notice text of this box and no vibration
		settings.findViewById(R.id.mx_settings_message_notice_tv).performClick();
		SettingsMessageNoticeActivity notice = Ui.open(settings, SettingsMessageNoticeActivity.class);
		notice.findViewById(R.id.settings_message_notice_msg_content_ll).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.content_et)).setText("Letter");
		Ui.clickInDialog(R.id.positiveButton);
		CheckBox vibrate = (CheckBox) notice.findViewById(R.id.settings_message_notice_cb3);
		assertTrue(vibrate.isChecked());
		vibrate.performClick();

		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		try (OnlineJobs.Peer peer = new OnlineJobs.Peer(SMMSManager.instance.getPushManager().getToken(ME), PEER, "secret2")) {
			chat(peer, "m1", "hello");
			assertTrue(OnlineJobs.waitUntil(() -> !shadowOf(nm).getAllNotifications().isEmpty()));
			Notification n = shadowOf(nm).getAllNotifications().get(0);
			assertEquals("Letter", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
			assertEquals(0, n.defaults & Notification.DEFAULT_VIBRATE);
			nm.cancelAll();

			// do-not-disturb always on: the next message is stored but not notified
			settings.findViewById(R.id.mx_settings_disturbance_mode_tv).performClick();
			SettingsDisturbanceActivity disturb = Ui.open(settings, SettingsDisturbanceActivity.class);
			assertTrue(Screens.visibleTexts(disturb).contains("22:00-08:00"));
			disturb.findViewById(R.id.mx_settings_disturbance_switch_cb).performClick();
			Thread.sleep(1100);
			chat(peer, "m2", "quiet please");
			assertTrue(OnlineJobs.waitUntil(() -> Message2.loadConversation(PEER).size() == 2));
			Thread.sleep(300);
			Ui.idle();
			assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

			// the quiet hours start at 18:00, set on the time wheel
			disturb.findViewById(R.id.mx_settings_disturbance_time_layout).performClick();
			SettingsDisturbanceTimeActivity times = Ui.open(disturb, SettingsDisturbanceTimeActivity.class);
			WheelView hours = (WheelView) times.findViewById(R.id.wheel_view_hour);
			drag(hours, 18);
			// a tap leaves the hour as it is
			long tap = SystemClock.uptimeMillis();
			hours.dispatchTouchEvent(MotionEvent.obtain(tap, tap, MotionEvent.ACTION_DOWN, 50, 75, 0));
			hours.dispatchTouchEvent(MotionEvent.obtain(tap, tap + 50, MotionEvent.ACTION_UP, 50, 75, 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			assertEquals(18, hours.getCurrentValue());
			times.findViewById(R.id.mx_title_left_ib).performClick();
			Ui.closeIfFinished(times);
			Ui.back(disturb);
			assertTrue(Screens.visibleTexts(disturb).contains("18:00-08:00"));

			// quiet hours by time within one day that leave the present hour out (stored as the time screen stores them):
			// the next message is notified
			int hour = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY), from = hour < 21 ? hour + 2 : 1;
			DisturbanceSettings.setStartTime(from * 60);
			DisturbanceSettings.setEndTime(from * 60 + 60);
			disturb.findViewById(R.id.mx_settings_disturbance_switch_cb2).performClick();
			Thread.sleep(1100);
			chat(peer, "m3", "not in the quiet hours");
			assertTrue(OnlineJobs.waitUntil(() -> !shadowOf(nm).getAllNotifications().isEmpty()));
		}

		// the notice screen shows what was stored when it is opened again
		settings.findViewById(R.id.mx_settings_message_notice_tv).performClick();
		SettingsMessageNoticeActivity again = Ui.open(settings, SettingsMessageNoticeActivity.class);
		assertTrue(Screens.visibleTexts(again).contains("Letter"));
		assertTrue(!((CheckBox) again.findViewById(R.id.settings_message_notice_cb3)).isChecked());

		// the favourites setting is not built yet: its switch says so
		settings.findViewById(R.id.mx_settings_favourite_set_tv).performClick();
		SettingFavouriteActivity favourite = Ui.open(settings, SettingFavouriteActivity.class);
		favourite.findViewById(R.id.mx_setting_favourite_fun1_cb).performClick();
		assertEquals("功能开发中...", ShadowToast.getTextOfLatestToast());
	}
}
