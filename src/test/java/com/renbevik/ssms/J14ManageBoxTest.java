package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.ui.figureplate.ConfirmFigureplate;
import com.renbevik.ssms.ui.figureplate.ModifyFigureplate;
import com.renbevik.ssms.ui.settings.SettingsActivity;
import com.renbevik.ssms.ui.settings.SettingsSetBoxActivity;
import com.soldarex.mihua.ui.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** J14: rename the box from the home title and the box settings; change its password after confirming the old one. */
@RunWith(RobolectricTestRunner.class)
public class J14ManageBoxTest {
	StandInServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	static void typeInDialog(String text) {
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.content_et)).setText(text);
		Ui.clickInDialog(R.id.positiveButton);
	}

	@Test
	public void renameAndChangePassword() throws Exception {
		server = OnlineJobs.startServers("13800000014", "secret14");
		HomeActivity home = OnlineJobs.firstBox("13800000014", "secret14", "111111");
		TextView title = (TextView) home.findViewById(R.id.mx_main_title_box_name_tv);
		assertEquals("未命名", title.getText().toString());
		title.performClick();
		typeInDialog("Private");
		assertEquals("Private", title.getText().toString());

		SettingsActivity settings = Ui.start(SettingsActivity.class, null);
		settings.findViewById(R.id.mx_settings_box_manager_tv).performClick();
		SettingsSetBoxActivity box = Ui.open(settings, SettingsSetBoxActivity.class);
		TextView name = (TextView) box.findViewById(R.id.mx_settings_set_box_name_tv);
		assertEquals("Private", name.getText().toString());
		box.findViewById(R.id.mx_settings_set_box_name_layout).performClick();
		typeInDialog("Work");
		assertEquals("Work", name.getText().toString());

		// change the password: the old one first (a wrong one is refused), then a new one not in use
		box.findViewById(R.id.settings_set_box_modify_btn).performClick();
		ConfirmFigureplate confirm = Ui.open(box, ConfirmFigureplate.class);
		Ui.keypad(confirm, "999999");
		assertFalse(confirm.isFinishing());
		Ui.keypad(confirm, "111111");
		ModifyFigureplate modify = Ui.open(confirm, ModifyFigureplate.class);
		Ui.keypad(modify, "111111");
		modify.findViewById(R.id.mx_title_right_ib).performClick();
		assertEquals(modify.getString(R.string.password_same), ShadowToast.getTextOfLatestToast());
		Ui.keypad(modify, "654321");
		modify.findViewById(R.id.mx_title_right_ib).performClick();
		assertEquals(modify.getString(R.string.change_password_ok), ShadowToast.getTextOfLatestToast());
		assertTrue(modify.isFinishing());
		assertEquals(-1, PasswordManager.findPasswordId("111111"));
		assertEquals(PasswordManager.getCurrentPasswordId(), PasswordManager.findPasswordId("654321"));

		// back on the home screen the box keeps its name
		Ui.back(home);
		assertEquals("Work", title.getText().toString());
	}
}
