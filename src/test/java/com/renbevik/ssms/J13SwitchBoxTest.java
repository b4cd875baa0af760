package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.ui.figureplate.CreateFigurePlate;
import com.renbevik.ssms.ui.figureplate.SwitchFigurePlate;
import com.renbevik.ssms.ui.settings.SettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** J13: with two boxes, the settings' switch screen opens the box whose password is typed, and no box for a wrong one. */
@RunWith(RobolectricTestRunner.class)
public class J13SwitchBoxTest {
	StandInServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	@Test
	public void switchBoxes() throws Exception {
		server = OnlineJobs.startServers("13800000013", "secret13");
		OnlineJobs.firstBox("13800000013", "secret13", "111111");
		int first = PasswordManager.getCurrentPasswordId();
		CreateFigurePlate plate = Ui.start(CreateFigurePlate.class, new Intent(RuntimeEnvironment.getApplication(), CreateFigurePlate.class));
		Ui.keypad(plate, "222222");
		plate.findViewById(R.id.mx_title_right_ib).performClick();
		int second = PasswordManager.getCurrentPasswordId();
		assertFalse(first == second);

		SettingsActivity settings = Ui.start(SettingsActivity.class, null);
		settings.findViewById(R.id.mx_settings_check_box_tv).performClick();
		SwitchFigurePlate change = Ui.open(settings, SwitchFigurePlate.class);
		Ui.keypad(change, "333333");
		assertFalse(change.isFinishing());
		assertEquals(second, PasswordManager.getCurrentPasswordId());
		Ui.keypad(change, "111111");
		assertTrue(change.isFinishing());
		assertEquals(first, PasswordManager.getCurrentPasswordId());
	}
}
