package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.soldarex.changliao.phone.api.SipCallSession;
import com.soldarex.changliao.phone.api.SipCallSession.InvState;
import com.soldarex.changliao.phone.service.SipService;
import com.soldarex.mihua.ui.contact.Dialer2Activity;
import com.soldarex.mihua.ui.incall.InCallActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** J31: from the phone tab, dial a number on the pad, talk (speaker, mute, hold, encryption switch), hang up;
 *  then take an incoming call. The SIP stand-in rings after 1 s and answers after 3 s more. */
@RunWith(RobolectricTestRunner.class)
public class J31PhoneCallTest {
	@After
	public void tearDown() {
		PhoneFixture.stop();
	}

	@Test
	public void dialTalkHangUpAndAnswerAnIncomingCall() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SipService service = PhoneFixture.loggedIn();
		Dialer2Activity dialer = PhoneFixture.phoneTab();

		// An empty number is not dialled.
		dialer.findViewById(R.id.dial).performClick();
		assertNull(shadowOf(app).getNextStartedActivity());

		for (int key : new int[] { R.id.button_1, R.id.button_3, R.id.button_9, R.id.button_0, R.id.button_0,
				R.id.button_0, R.id.button_0, R.id.button_1, R.id.button_1, R.id.button_1, R.id.button_1 }) {
			dialer.findViewById(key).performClick();
		}
		assertEquals("13900001111", ((EditText) dialer.findViewById(R.id.digits)).getText().toString());
		dialer.findViewById(R.id.dial).performClick();
		InCallActivity call = Robolectric.buildActivity(InCallActivity.class, shadowOf(app).getNextStartedActivity())
				.setup().get();
		PhoneFixture.idle(0);
		assertEquals("sips:13900001111@talk.callcorp.example", PhoneFixture.call(service).getRemoteContact());
		assertEquals(InvState.CALLING, PhoneFixture.call(service).getCallState());
		assertEquals(View.VISIBLE, call.findViewById(R.id.mh_outgoing_tip).getVisibility());
		assertEquals("13900001111", ((TextView) call.findViewById(R.id.mh_incall_name)).getText().toString());

		PhoneFixture.idle(1000);
		assertEquals(InvState.EARLY, PhoneFixture.call(service).getCallState());
		PhoneFixture.idle(3000);
		assertEquals(InvState.CONFIRMED, PhoneFixture.call(service).getCallState());
		assertEquals(View.VISIBLE, call.findViewById(R.id.mh_incall_function_pad).getVisibility());
		assertEquals(View.GONE, call.findViewById(R.id.mh_outgoing_tip).getVisibility());
		assertEquals("通话使用软件加密中", ((TextView) call.findViewById(R.id.mh_incall_level_tip)).getText().toString());

		AudioManager audio = app.getSystemService(AudioManager.class);
		call.findViewById(R.id.mh_incall_speaker).performClick();
		call.findViewById(R.id.mh_incall_mute).performClick();
		assertTrue(audio.isSpeakerphoneOn());
		assertTrue(audio.isMicrophoneMute());
		call.findViewById(R.id.mh_incall_hold).performClick();
		PhoneFixture.idle(0);
		assertEquals(SipCallSession.MediaState.LOCAL_HOLD, PhoneFixture.call(service).getMediaStatus());
		call.findViewById(R.id.mh_incall_hold).performClick();
		PhoneFixture.idle(0);
		assertEquals(SipCallSession.MediaState.ACTIVE, PhoneFixture.call(service).getMediaStatus());

		// While a call is on, the dialer refuses a second one.
		((EditText) dialer.findViewById(R.id.digits)).setText("13900002222");
		dialer.findViewById(R.id.dial).performClick();
		assertEquals("呼叫失败", ShadowToast.getTextOfLatestToast());
		assertEquals(1, PhoneFixture.calls(service).length);

		// Hardware encryption needs a card; there is none, so the call stays on software encryption.
		call.findViewById(R.id.mh_incall_switch).performClick();
		assertEquals("未检测到加密卡，无法切换到硬件加密方式", ShadowToast.getTextOfLatestToast());
		assertEquals("通话使用软件加密中", ((TextView) call.findViewById(R.id.mh_incall_level_tip)).getText().toString());

		call.findViewById(R.id.mh_incall_hangup).performClick();
		PhoneFixture.idle(0);
		assertTrue(call.isFinishing());
		assertEquals(0, PhoneFixture.calls(service).length);

		// A call comes in: the screen rings, the user answers.
		service.getStack().incomingCall(0, "sips:13900002222@talk.callcorp.example");
		PhoneFixture.idle(0);
		Intent ring = shadowOf(app).getNextStartedActivity();
		assertNotNull(ring);
		InCallActivity incoming = Robolectric.buildActivity(InCallActivity.class, ring).setup().get();
		PhoneFixture.idle(0);
		assertEquals(View.VISIBLE, incoming.findViewById(R.id.mh_incoming_action_pad).getVisibility());
		assertEquals("13900002222", ((TextView) incoming.findViewById(R.id.mh_incoming_name)).getText().toString());
		incoming.findViewById(R.id.mh_incoming_accept).performClick();
		PhoneFixture.idle(0);
		assertEquals(InvState.CONFIRMED, PhoneFixture.call(service).getCallState());
		assertEquals(View.GONE, incoming.findViewById(R.id.mh_incoming_action_pad).getVisibility());
		assertEquals(View.VISIBLE, incoming.findViewById(R.id.mh_incall_hangup).getVisibility());
		incoming.findViewById(R.id.mh_incall_hangup).performClick();
		PhoneFixture.idle(0);
		assertTrue(incoming.isFinishing());
	}

	/** The app's two other dialers open and place a call (the changliao one formats the number as a phone in
	 *  China does, so it runs in that locale). */
	@Test
	@Config(qualifiers = "zh-rCN")
	public void otherDialersOpenAndDial() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SipService service = PhoneFixture.loggedIn();
		com.soldarex.changliao.phone.ui.dialer.DialerActivity changliao = Robolectric.buildActivity(
				com.soldarex.changliao.phone.ui.dialer.DialerActivity.class).setup().get();
		// the star and pound keys type their own signs
		changliao.findViewById(R.id.buttonstar).performClick();
		changliao.findViewById(R.id.buttonpound).performClick();
		assertEquals("*#", ((TextView) changliao.findViewById(R.id.dial_activity_tv_dial)).getText().toString());
		((TextView) changliao.findViewById(R.id.dial_activity_tv_dial)).setText("13900003333");
		changliao.findViewById(R.id.dialButton).performClick();
		assertNotNull(shadowOf(app).getNextStartedActivity());
		assertEquals("sips:13900003333@talk.callcorp.example", PhoneFixture.call(service).getRemoteContact());
		service.getStack().remoteHangup(PhoneFixture.call(service).getCallId());
		PhoneFixture.idle(0);

		com.soldarex.mihua.ui.contact.DialerActivity mihua = Robolectric.buildActivity(
				com.soldarex.mihua.ui.contact.DialerActivity.class).setup().get();
		PhoneFixture.idle(0);
		((EditText) mihua.findViewById(R.id.digits)).setText("13900004444");
		mihua.findViewById(R.id.dial).performClick();
		assertNotNull(shadowOf(app).getNextStartedActivity());
		assertEquals("sips:13900004444@talk.callcorp.example", PhoneFixture.call(service).getRemoteContact());
	}
}
