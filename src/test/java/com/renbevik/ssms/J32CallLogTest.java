package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.soldarex.changliao.phone.api.SipCallSession.InvState;
import com.soldarex.changliao.phone.api.SipManager;
import com.soldarex.changliao.phone.service.SipService;
import com.soldarex.changliao.phone.ui.calllog.CallLogActivity;
import com.soldarex.changliao.phone.ui.calllog.CallLogInfoActivity;
import com.soldarex.mihua.ui.contact.ContactInfoActivity;
import com.soldarex.mihua.ui.contact.Dialer2Activity;
import com.soldarex.mihua.ui.incall.InCallActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** J32: the phone tab's call log shows each ended call; a tap calls back, a long press deletes; a missed call's
 *  notice opens the call log, which clears it, and its details call back; a contact's details clear its calls. */
@RunWith(RobolectricTestRunner.class)
public class J32CallLogTest {
	@After
	public void tearDown() {
		PhoneFixture.stop();
	}

	@Test
	public void callLogShowsCallsCallsBackAndDeletes() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SipService service = PhoneFixture.loggedIn();
		Dialer2Activity dialer = PhoneFixture.phoneTab();
		ListView log = (ListView) dialer.findViewById(R.id.mh_call_log_list_all2);
		assertEquals(0, log.getAdapter().getCount());

		((EditText) dialer.findViewById(R.id.digits)).setText("13900001111");
		dialer.findViewById(R.id.dial).performClick();
		InCallActivity call = Robolectric.buildActivity(InCallActivity.class, shadowOf(app).getNextStartedActivity())
				.setup().get();
		PhoneFixture.idle(4000);
		call.findViewById(R.id.mh_incall_hangup).performClick();
		PhoneFixture.idle(0);
		assertEquals(1, log.getAdapter().getCount());
		assertEquals(0, Ui.rowShowing(log, "13900001111"));
		assertEquals(0, Ui.rowShowing(log, "呼出"));

		// A tap on the row calls the number back.
		Ui.tap(log, 0);
		Intent again = shadowOf(app).getNextStartedActivity();
		assertNotNull(again);
		assertEquals("sips:13900001111@talk.callcorp.example", PhoneFixture.call(service).getRemoteContact());
		InCallActivity call2 = Robolectric.buildActivity(InCallActivity.class, again).setup().get();
		call2.findViewById(R.id.mh_incall_hangup).performClick();
		PhoneFixture.idle(0);
		assertEquals(2, log.getAdapter().getCount());

		// A long press offers to delete the row.
		ListView editable = (ListView) dialer.findViewById(R.id.mh_call_log_list);
		Ui.longPress(editable, 0);
		Ui.chooseInDialog("删除通话记录");
		assertEquals(1, log.getAdapter().getCount());

		// A call nobody answers is a missed call: its notice opens the call log, which clears the notice.
		int ringing = service.getStack().incomingCall(0, "sips:13900002222@talk.callcorp.example");
		PhoneFixture.idle(0);
		shadowOf(app).getNextStartedActivity();
		service.getStack().remoteHangup(ringing);
		PhoneFixture.idle(0);
		NotificationManager notices = app.getSystemService(NotificationManager.class);
		assertEquals(1, shadowOf(notices).size());
		Notification missed = shadowOf(notices).getAllNotifications().get(0);
		Intent open = shadowOf(missed.contentIntent).getSavedIntent();
		CallLogActivity calls = Ui.start(CallLogActivity.class, open);
		assertEquals(0, shadowOf(notices).size());
		ListView missedList = (ListView) calls.findViewById(R.id.calllog_misslistview);
		assertEquals(1, missedList.getAdapter().getCount());
		assertEquals(2, ((ListView) calls.findViewById(R.id.calllog_alllistview)).getAdapter().getCount());

		// A finger held on a row offers to delete it and opens nothing else.
		ListView all = (ListView) calls.findViewById(R.id.calllog_alllistview);
		View row = all.getChildAt(Ui.rowShowing(all, "13900002222") - all.getFirstVisiblePosition());
		long t = SystemClock.uptimeMillis();
		all.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, row.getTop() + 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		all.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, row.getTop() + 10, 0));
		Ui.idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(calls).getNextStartedActivity());
		ShadowDialog.getLatestDialog().dismiss();

		// Its details name the call and call the number back.
		Ui.tap(missedList, 0);
		CallLogInfoActivity info = Ui.open(calls, CallLogInfoActivity.class);
		assertEquals("未接来电", text(info, R.id.calllog_info_tv_type));
		assertEquals("13900002222", text(info, R.id.contact_info_tv_name));
		assertEquals("密信电话", text(info, R.id.calllog_info_tv_changliao));
		info.findViewById(R.id.contact_info_call_changliao).performClick();
		PhoneFixture.idle(0);
		assertEquals(InvState.CALLING, PhoneFixture.call(service).getCallState());
		assertEquals("sip:13900002222@talk.callcorp.example", PhoneFixture.call(service).getRemoteContact());
		service.getStack().remoteHangup(PhoneFixture.call(service).getCallId());
		PhoneFixture.idle(0);

		// A contact's details clear that contact's calls only: 10086's, not 13910086000's.
		for (String number : new String[] { "10086", "13910086000" }) {
			((EditText) dialer.findViewById(R.id.digits)).setText(number);
			dialer.findViewById(R.id.dial).performClick();
			shadowOf(app).getNextStartedActivity();
			service.getStack().remoteHangup(PhoneFixture.call(service).getCallId());
			PhoneFixture.idle(0);
		}
		ContactInfoActivity contact = Ui.start(ContactInfoActivity.class, new Intent(app, ContactInfoActivity.class)
				.putExtra("name", "10086").putExtra("phone_number", "10086").putExtra("is_mihua_subscriber", true));
		contact.findViewById(R.id.mh_contact_info_more).performClick();
		Ui.clickInPopup(R.id.mh_contact_info_clear_call_log);
		Ui.clickInDialog(R.id.positiveButton);
		try (Cursor left = app.getContentResolver().query(SipManager.CALLLOG_URI, new String[] { CallLog.Calls.NUMBER },
				CallLog.Calls.NUMBER + " like ?", new String[] { "%10086%" }, null)) {
			assertEquals(1, left.getCount());
			left.moveToFirst();
			assertEquals("sips:13910086000@talk.callcorp.example", left.getString(0));
		}
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
