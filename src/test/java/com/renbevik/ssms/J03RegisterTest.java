package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.Button;
import android.widget.EditText;

import com.renbevik.cropimage.CropImage;
import com.renbevik.ssms.ui.about.HelpActivity;
import com.renbevik.ssms.ui.login.EntranceActivity;
import com.renbevik.ssms.ui.login.RegisterByVerificationActivity;
import com.renbevik.ssms.ui.login.RegisterVerificationActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.server.StandInServer;

/** J03: a new user registers from the launcher with the SMS code, a password, a nick and a cropped portrait, then is logged in. */
@RunWith(RobolectricTestRunner.class)
public class J03RegisterTest {
	static final String NUMBER = "13900000003";
	StandInServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	@Test
	public void registerWithCodeAndPortrait() throws Exception {
		server = OnlineJobs.startServers();
		EntranceActivity entrance = Ui.start(EntranceActivity.class, null);
		assertTrue(OnlineJobs.waitUntil(() -> entrance.findViewById(R.id.entrance_register) != null));
		entrance.findViewById(R.id.entrance_register).performClick();
		RegisterVerificationActivity verify = Ui.open(entrance, RegisterVerificationActivity.class);

		// ask for a code: confirm the number, the stand-in "sends" it
		((EditText) verify.findViewById(R.id.mx_register_validation_number_et)).setText(NUMBER);
		verify.findViewById(R.id.mx_register_validation_code_btn).performClick();
		Ui.clickInDialog(R.id.positiveButton);
		assertTrue(OnlineJobs.waitUntil(() -> server.verificationCode(NUMBER) != null));

		// a wrong code is refused
		EditText code = (EditText) verify.findViewById(R.id.mx_register_validation_code_et);
		code.setText("000000".equals(server.verificationCode(NUMBER)) ? "111111" : "000000");
		verify.findViewById(R.id.mx_register_validation_next_btn).performClick();
		assertTrue(OnlineJobs.waitUntil(() -> verify.getString(R.string.verification_error).equals(ShadowToast.getTextOfLatestToast())));

		code.setText(server.verificationCode(NUMBER));
		verify.findViewById(R.id.mx_register_validation_next_btn).performClick();
		assertTrue(OnlineJobs.waitUntil(() -> shadowOf(verify).peekNextStartedActivity() != null));
		RegisterByVerificationActivity register = Ui.open(verify, RegisterByVerificationActivity.class);

		// the portrait: from the gallery, cropped to a square
		File picture = new File(Environment.getExternalStorageDirectory(), "me.png");
		Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		register.findViewById(R.id.register_portrait_iv).performClick();
		Ui.chooseInDialog("从照片库中选取");
		ShadowActivity.IntentForResult pick = shadowOf(register).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(register).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		ShadowActivity.IntentForResult crop = shadowOf(register).getNextStartedActivityForResult();
		CropImage cropper = Ui.start(CropImage.class, crop.intent);
		Button save = Ui.buttonShowing(cropper, cropper.getString(android.R.string.ok));
		save.performClick();
		assertTrue(OnlineJobs.waitUntil(cropper::isFinishing));
		Intent cropped = shadowOf(cropper).getResultIntent();
		Bitmap square = android.graphics.BitmapFactory.decodeFile(cropped.getAction());
		assertEquals(160, square.getWidth());
		assertEquals(160, square.getHeight());
		shadowOf(register).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), cropped);
		shadowOf(register).clearNextStartedActivities();

		((EditText) register.findViewById(R.id.register_passwd_et)).setText("newpass1");
		((EditText) register.findViewById(R.id.register_nick_et)).setText("Newbie");
		server.setPaid(NUMBER, true);
		register.findViewById(R.id.mx_title_right_ib).performClick();
		final Intent[] next = new Intent[1];
		assertTrue(OnlineJobs.waitUntil(() -> {
			OnlineJobs.runStartedServices(register);
			return (next[0] = shadowOf(register).getNextStartedActivity()) != null;
		}));
		assertEquals(HelpActivity.class.getName(), next[0].getComponent().getClassName());
		assertTrue(OnlineJobs.waitUntil(() -> SMMSManager.instance.getAccountStore().isOnline()));
		assertEquals(NUMBER, SMMSManager.instance.getAccountStore().getUserId());
		JSONObject account = OnlineJobs.serverAccount(NUMBER);
		assertEquals("Newbie", account.getString("nick"));
		assertTrue(account.getString("portrait").length() > 0);
	}
}
