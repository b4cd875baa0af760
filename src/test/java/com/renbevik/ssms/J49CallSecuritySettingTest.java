package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.renbevik.ssms.ui.settings.SettingsSecuritySetActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J49: the call-security setting. No screen of the app starts it (it is reached only by its own intent);
 *  with no encryption card, hardware encryption is refused and the call level stays software. */
@RunWith(RobolectricTestRunner.class)
public class J49CallSecuritySettingTest {
	@After
	public void tearDown() {
		PhoneFixture.stop();
	}

	@Test
	public void hardwareNeedsACardSoftwareStays() throws Exception {
		PhoneFixture.loggedIn();
		SettingsSecuritySetActivity screen = Robolectric.buildActivity(SettingsSecuritySetActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SettingsSecuritySetActivity.class)).setup().get();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.settings_security_set_soft_encrypt_iv).getVisibility());

		screen.findViewById(R.id.settings_security_set_hardware_encrypt_ll).performClick();
		assertEquals("未检测到加密卡，无法切换到硬件加密方式", ShadowToast.getTextOfLatestToast());
		assertEquals(0, SSMSApplication.getCallSecurityLevel());

		screen.findViewById(R.id.settings_security_set_soft_encrypt_ll).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.settings_security_set_soft_encrypt_iv).getVisibility());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.settings_security_set_hardware_encrypt_iv).getVisibility());
		assertEquals(0, SSMSApplication.getCallSecurityLevel());

		((CheckBox) screen.findViewById(R.id.settings_security_set_notice_cb)).performClick();
		assertFalse(SSMSApplication.isNoticeEnabled());
	}
}
