package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import com.renbevik.ssms.ui.contact.ContactInfoActivity;
import com.renbevik.ssms.ui.scan.ScanActivity;
import com.soldarex.mihua.ui.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.server.StandInServer;

/** J44, scanning: a code naming someone already in the address book opens their details; a picture without a
 *  code says so. */
@RunWith(RobolectricTestRunner.class)
public class J44ScanKnownContactTest {
	private StandInServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	@Test
	public void scanKnownContactAndPictureWithoutCode() throws Exception {
		server = OnlineJobs.startServersWithContacts(new String[] { "13800000002", "李四" },
				"13800000000", "secret1", "13800000002", "secret2");
		HomeActivity home = OnlineJobs.firstBox("13800000000", "secret1", "123456");
		assertTrue(OnlineJobs.waitUntil(() -> SMMSManager.instance.getDataCache().getContactList() != null
				&& SMMSManager.instance.getDataCache().getContactList().size() == 1));
		home.findViewById(R.id.mx_main_title_add_btn).performClick();
		Ui.clickInPopup(R.id.mx_main_popmenu_scan_tv);
		ScanActivity scan = Ui.open(home, ScanActivity.class);

		scan.findViewById(R.id.title_ll_right).performClick();
		shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picture(null))));
		assertEquals("未发现二维码", ShadowToast.getTextOfLatestToast());

		scan.findViewById(R.id.title_ll_right).performClick();
		shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picture("{\"flk_mixintong\":{\"nick\":\"Li\",\"number\":\"13800000002\"}}"))));
		ContactInfoActivity info = Ui.open(scan, ContactInfoActivity.class);
		assertTrue(Screens.visibleTexts(info).contains("李四"));
	}

	/** A photo of a QR code holding text (black on white), or of a blank page when text is null. */
	private static File picture(String text) throws Exception {
		Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.WHITE);
		if (text != null) {
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
			for (int y = 0; y < 300; y++) {
				for (int x = 0; x < 300; x++) {
					if (code.get(x, y)) photo.setPixel(x, y, Color.BLACK);
				}
			}
		}
		File file = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
