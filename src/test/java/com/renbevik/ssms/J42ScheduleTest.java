package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.renbevik.ssms.schedule.TimeParser;
import com.renbevik.ssms.schedule.alarm.AlarmService;
import com.renbevik.ssms.ui.MineActivity;
import com.renbevik.ssms.ui.compose.ComposeActivity;
import com.renbevik.ssms.ui.conversation.ConversationActivity;
import com.renbevik.ssms.ui.schedule.ScheduleActivity;
import com.renbevik.ssms.ui.schedule.ScheduleAlarmActivity;
import com.renbevik.ssms.ui.schedule.ScheduleCreateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import standin.server.StandInServer;

/** J42: from the mine tab, create a reminder for tomorrow 09:30, see its alarm fire, edit it and delete it. */
@RunWith(RobolectricTestRunner.class)
public class J42ScheduleTest {
	@Test
	public void createFireEditAndDelete() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Activity mine = Ui.start(MineActivity.class, new Intent(app, MineActivity.class));
		mine.findViewById(R.id.mx_mine_schedule_tv).performClick();
		ScheduleActivity list = Ui.open(mine, ScheduleActivity.class);
		list.findViewById(R.id.mx_title_right_ib).performClick();
		ScheduleCreateActivity create = Ui.open(list, ScheduleCreateActivity.class);
		((EditText) create.findViewById(R.id.mx_schedule_create_content_et)).setText("call bob");
		create.findViewById(R.id.mx_schedule_create_time_set_bar).performClick();
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DATE));
		date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Ui.idle();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(9, 30);
		time.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Ui.idle();
		create.findViewById(R.id.mx_title_right_ib).performClick();
		assertTrue(create.isFinishing());
		Ui.back(list);
		ListView rows = (ListView) list.findViewById(R.id.mx_schedule_list_lv);
		assertEquals(1, rows.getAdapter().getCount());
		assertTrue(Screens.visibleTexts(list).contains("09:30"));

		// the alarm is set for that time; when it fires the reminder shows and the next alarm is armed
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		tomorrow.set(Calendar.HOUR_OF_DAY, 9);
		tomorrow.set(Calendar.MINUTE, 30);
		tomorrow.set(Calendar.SECOND, 0);
		assertEquals(tomorrow.getTimeInMillis() / 1000, alarm.getTriggerAtMs() / 1000);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		alarms.fireAlarm(alarm);
		Ui.idle();
		Intent shown = shadowOf(app).getNextStartedActivity();
		assertEquals(ScheduleAlarmActivity.class.getName(), shown.getComponent().getClassName());
		ScheduleAlarmActivity alert = Ui.start(ScheduleAlarmActivity.class, shown);
		assertTrue(Screens.visibleTexts(alert).contains("call bob"));
		assertEquals(AlarmService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		alert.findViewById(R.id.mx_schedule_alarm_btn).performClick();
		assertTrue(alert.isFinishing());

		Ui.tap(rows, 0);
		ScheduleCreateActivity view = Ui.open(list, ScheduleCreateActivity.class);
		view.findViewById(R.id.mx_title_right_ib).performClick();
		((EditText) view.findViewById(R.id.mx_schedule_create_content_et)).setText("call alice");
		view.findViewById(R.id.mx_title_right_ib).performClick();
		Ui.back(list);
		assertTrue(Screens.visibleTexts(list).contains("call alice"));

		Ui.longPress(rows, 0);
		Ui.clickInDialog(R.id.positiveButton);
		assertEquals(0, rows.getAdapter().getCount());
		assertNull(alarms.peekNextScheduledAlarm());

		// a message's text gives the time a reminder starts from
		Calendar parsed = Calendar.getInstance();
		parsed.setTimeInMillis(new TimeParser("明天下午3点开会").getTimeMillis());
		assertEquals(15, parsed.get(Calendar.HOUR_OF_DAY));
		assertEquals(tomorrow.get(Calendar.DATE), parsed.get(Calendar.DATE));
		// the same date words twice before the time
		parsed.setTimeInMillis(new TimeParser("明天下午说好明天下午3点开会").getTimeMillis());
		assertEquals(15, parsed.get(Calendar.HOUR_OF_DAY));
		assertEquals(tomorrow.get(Calendar.DATE), parsed.get(Calendar.DATE));
	}

	/** From a chat: a message's long-press menu opens a new reminder at the time its text names. */
	@Test
	public void fromAMessagesText() throws Exception {
		StandInServer[] server = new StandInServer[1];
		try {
			ConversationActivity chats = ChatJobs.chatTab(server);
			ListView list = (ListView) chats.findViewById(R.id.conversation_list);
			try (OnlineJobs.Peer peer = ChatJobs.peer()) {
				ChatJobs.chatFromPeer(peer, "p-1", "明天下午3点开会");
				assertTrue(ChatJobs.waitUntil(() -> Ui.shows(list, "Pei")));
			}
			Ui.tap(list, Ui.rowShowing(list, "Pei"));
			ComposeActivity chat = Ui.open(chats, ComposeActivity.class);
			ListView messages = (ListView) chat.findViewById(R.id.msg_list);
			Ui.longPress(messages, Ui.rowShowing(messages, "明天下午3点开会"));
			Ui.chooseInDialog("日程提醒");
			ScheduleCreateActivity create = Ui.open(chat, ScheduleCreateActivity.class);
			Calendar at = Calendar.getInstance();
			at.add(Calendar.DATE, 1);
			at.set(Calendar.HOUR_OF_DAY, 15);
			at.set(Calendar.MINUTE, 0);
			assertTrue(Screens.visibleTexts(create).contains(new SimpleDateFormat("yyyy年MM月dd日  HH点mm分").format(at.getTime())));
		} finally {
			if (server[0] != null) server[0].stop();
		}
	}
}
