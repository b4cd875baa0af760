package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.renbevik.ssms.ui.settings.SettingManagerPcActivity;
import com.renbevik.ssms.ui.settings.SettingsActivity;
import com.soldarex.mihua.ui.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** J48: settings, manage the PC client: the erase and lock commands go out on the messaging line. */
@RunWith(RobolectricTestRunner.class)
public class J48ManagePcTest {
	static final String ME = "13800000001";
	StandInServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	@Test
	public void eraseAndLockThePc() throws Exception {
		server = OnlineJobs.startServers(ME, "secret1");
		HomeActivity home = OnlineJobs.firstBox(ME, "secret1", "123456");
		SettingsActivity settings = Ui.start(SettingsActivity.class, new Intent(home, SettingsActivity.class));
		settings.findViewById(R.id.mx_settings_manager_pc_tv).performClick();
		SettingManagerPcActivity pc = Ui.open(settings, SettingManagerPcActivity.class);
		pc.findViewById(R.id.mx_setting_manager_pc_fun1_tv).performClick();
		assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		pc.findViewById(R.id.mx_setting_manager_pc_fun2_tv).performClick();
		assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());
		Thread.sleep(500);
		assertTrue(SMMSManager.instance.getAccountStore().isOnline());
	}
}
