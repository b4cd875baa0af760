package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.ui.figureplate.EnterFigurePlate;
import com.renbevik.ssms.ui.settings.SettingsActivity;
import com.renbevik.ssms.ui.settings.SettingsBoxModeActivity;
import com.soldarex.mihua.ui.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** J11: the box stays open within the chosen interval; once it locks, the home screen asks for the box password. */
@RunWith(RobolectricTestRunner.class)
public class J11UnlockBoxTest {
	StandInServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	@Test
	public void lockAndUnlock() throws Exception {
		server = OnlineJobs.startServers("13800000011", "secret11");
		OnlineJobs.firstBox("13800000011", "secret11", "135790");
		int box = PasswordManager.getCurrentPasswordId();

		// settings: the box stays open 5 minutes
		SettingsActivity settings = Ui.start(SettingsActivity.class, null);
		settings.findViewById(R.id.mx_settings_set_box_time_tv).performClick();
		SettingsBoxModeActivity interval = Ui.open(settings, SettingsBoxModeActivity.class);
		ListView times = (ListView) interval.findViewById(R.id.mx_settings_box_time_lv);
		Ui.tap(times, Ui.rowShowing(times, "5分钟"));
		Ui.leave(interval);
		OnlineJobs.reopen();
		assertTrue(SSMSApplication.isBusy());

		// every time: the home screen locks and asks
		settings = Ui.start(SettingsActivity.class, null);
		settings.findViewById(R.id.mx_settings_set_box_time_tv).performClick();
		interval = Ui.open(settings, SettingsBoxModeActivity.class);
		times = (ListView) interval.findViewById(R.id.mx_settings_box_time_lv);
		Ui.tap(times, Ui.rowShowing(times, "每次输入（推荐）"));
		Ui.leave(interval);
		HomeActivity home = OnlineJobs.reopen();
		assertFalse(SSMSApplication.isBusy());
		EnterFigurePlate enter = Ui.open(home, EnterFigurePlate.class);
		Ui.keypad(enter, "999999");
		assertFalse(enter.isFinishing());
		assertFalse(SSMSApplication.isBusy());
		Ui.keypad(enter, "135790");
		assertTrue(enter.isFinishing());
		assertTrue(SSMSApplication.isBusy());
		assertEquals(box, PasswordManager.getCurrentPasswordId());
	}
}
