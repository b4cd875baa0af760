package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.renbevik.ssms.ui.figureplate.CreateFigurePlate;
import com.renbevik.ssms.ui.figureplate.RetrieveActivity;
import com.renbevik.ssms.ui.settings.ConfirmUserActivity;
import com.renbevik.ssms.ui.settings.SettingsBindMailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** J16: a box marked for retrieval has its password sent to the server for mailing, once a mail address is bound.
 *  Nothing in the app starts the retrieve screen, so the test opens it itself. */
@RunWith(RobolectricTestRunner.class)
public class J16BackUpBoxPasswordsTest {
	static final String NUMBER = "13800000016";
	StandInServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	@Test
	public void backUpAfterBindingAMail() throws Exception {
		server = OnlineJobs.startServers(NUMBER, "secret16");
		OnlineJobs.logIn(NUMBER, "secret16");
		CreateFigurePlate plate = Ui.start(CreateFigurePlate.class, new Intent(RuntimeEnvironment.getApplication(), CreateFigurePlate.class));
		plate.findViewById(R.id.retrieveCheckBox).performClick();
		Ui.clickInDialog(R.id.positiveButton);
		assertTrue(((CheckBox) plate.findViewById(R.id.retrieveCheckBox)).isChecked());
		Ui.keypad(plate, "161616");
		plate.findViewById(R.id.mx_title_right_ib).performClick();

		RetrieveActivity retrieve = Ui.start(RetrieveActivity.class, new Intent(RuntimeEnvironment.getApplication(), RetrieveActivity.class));
		retrieve.findViewById(R.id.retrieve).performClick();
		// no mail bound yet: the app offers to bind one, after the login password
		assertTrue(OnlineJobs.waitUntil(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && !(d instanceof ProgressDialog);
		}));
		Ui.clickInDialog(R.id.positiveButton);
		ConfirmUserActivity confirm = Ui.open(retrieve, ConfirmUserActivity.class);
		EditText password = (EditText) confirm.findViewById(R.id.confirm_user_passwd_et);
		password.setText("wrong16");
		confirm.findViewById(R.id.title_ll_right).performClick();
		assertEquals(confirm.getString(R.string.confirm_user_error), ShadowToast.getTextOfLatestToast());
		password.setText("secret16");
		confirm.findViewById(R.id.title_ll_right).performClick();
		SettingsBindMailActivity bind = Ui.open(confirm, SettingsBindMailActivity.class);
		((EditText) bind.findViewById(R.id.bind_mail_et)).setText("me@example.com");
		bind.findViewById(R.id.mx_title_right_ib).performClick();
		assertTrue(OnlineJobs.waitUntil(bind::isFinishing));
		assertEquals("me@example.com", OnlineJobs.serverAccount(NUMBER).getString("email"));

		retrieve.findViewById(R.id.retrieve).performClick();
		String done = retrieve.getString(R.string.retrieve_success);
		assertTrue(OnlineJobs.waitUntil(() -> done.equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("161616", OnlineJobs.serverAccount(NUMBER).getJSONArray("boxedKeys").getString(0));
	}
}
