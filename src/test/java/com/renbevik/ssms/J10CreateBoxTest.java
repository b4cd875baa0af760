package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.ui.figureplate.CreateFigurePlate;
import com.soldarex.mihua.ui.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** J10: the first box, then another one from the home screen's "+" menu; a short or taken password is refused. */
@RunWith(RobolectricTestRunner.class)
public class J10CreateBoxTest {
	StandInServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	@Test
	public void createBoxes() throws Exception {
		server = OnlineJobs.startServers("13800000010", "secret10");
		HomeActivity home = OnlineJobs.firstBox("13800000010", "secret10", "111111");
		assertEquals(1, PasswordManager.getPasswordCount());
		int first = PasswordManager.getCurrentPasswordId();

		home.findViewById(R.id.mx_main_title_add_btn).performClick();
		Ui.clickInPopup(R.id.mx_main_popmenu_add_box_tv);
		CreateFigurePlate plate = Ui.open(home, CreateFigurePlate.class);
		Ui.keypad(plate, "22222");
		plate.findViewById(R.id.mx_title_right_ib).performClick();
		assertEquals(plate.getString(R.string.check_length), ShadowToast.getTextOfLatestToast());
		plate.findViewById(R.id.function3).performClick();
		Ui.keypad(plate, "111111");
		plate.findViewById(R.id.mx_title_right_ib).performClick();
		assertEquals(plate.getString(R.string.boxexist), ShadowToast.getTextOfLatestToast());
		assertFalse(plate.isFinishing());

		Ui.keypad(plate, "222222");
		plate.findViewById(R.id.mx_title_right_ib).performClick();
		Ui.started(plate, HomeActivity.class);
		assertEquals(plate.getString(R.string.create_ok), ShadowToast.getTextOfLatestToast());
		assertEquals(2, PasswordManager.getPasswordCount());
		assertEquals(PasswordManager.findPasswordId("222222"), PasswordManager.getCurrentPasswordId());
		assertFalse(first == PasswordManager.getCurrentPasswordId());
	}
}
