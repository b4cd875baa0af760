package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;

import com.renbevik.ssms.ui.MineActivity;
import com.renbevik.ssms.ui.contact.ContactNewActivity;
import com.renbevik.ssms.ui.mine.MineQRCodeActivity;
import com.renbevik.ssms.ui.scan.ScanActivity;
import com.renbevik.ssms.ui.settings.SettingsInformateActivity;
import com.soldarex.mihua.ui.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import standin.server.StandInServer;

/** J44: my QR card is drawn and saved as a picture; scanning that picture from the home screen offers to add
 *  the number it names as a contact, which reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class J44QrCodeTest {
	private StandInServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	@Test
	public void myCardSavedAndScannedFromAPicture() throws Exception {
		server = OnlineJobs.startServers("13800000000", "secret1");
		HomeActivity home = OnlineJobs.firstBox("13800000000", "secret1", "123456");
		MineActivity mine = Ui.start(MineActivity.class, new Intent(home, MineActivity.class));
		mine.findViewById(R.id.mx_mine_informate_layout).performClick();
		SettingsInformateActivity me = Ui.open(mine, SettingsInformateActivity.class);
		me.findViewById(R.id.mx_settings_informate_qr_code_tv).performClick();
		MineQRCodeActivity card = Ui.open(me, MineQRCodeActivity.class);
		ImageView code = (ImageView) card.findViewById(R.id.mx_mine_qrcode_iv);
		assertNotNull(((BitmapDrawable) code.getDrawable()).getBitmap());

		// Saved as a picture into the app's folder on the storage card.
		card.findViewById(R.id.mx_title_right_ib).performClick();
		Ui.clickInPopup(R.id.mx_mine_qrcode_popmenu_save_tv);
		File[] saved = new File(Environment.getExternalStorageDirectory(), "密信通").listFiles();
		assertEquals(1, saved.length);

		// The home screen's scan reads the picture chosen from the gallery.
		home.findViewById(R.id.mx_main_title_add_btn).performClick();
		Ui.clickInPopup(R.id.mx_main_popmenu_scan_tv);
		ScanActivity scan = Ui.open(home, ScanActivity.class);
		scan.findViewById(R.id.title_ll_right).performClick();
		Intent gallery = shadowOf(scan).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		shadowOf(scan).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(saved[0])));
		ContactNewActivity add = Ui.open(scan, ContactNewActivity.class);
		assertEquals("13800000000", ((EditText) add.findViewById(R.id.mx_contact_new_number_et)).getText().toString());
		((EditText) add.findViewById(R.id.mx_contact_new_name_et)).setText("Me");
		add.findViewById(R.id.mx_title_right_ib).performClick();
		assertTrue(OnlineJobs.waitUntil(add::isFinishing));
		assertEquals("Me", OnlineJobs.serverAccount("13800000000").getJSONObject("contacts").getJSONObject("13800000000")
				.getString("name"));
	}
}
