package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.renbevik.cropimage.CropImage;
import com.renbevik.ssms.ui.MineActivity;
import com.soldarex.mihua.util.PortraitUtils;
import com.renbevik.ssms.ui.settings.SettingsInformateActivity;
import com.soldarex.mihua.ui.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import standin.server.StandInServer;

/** J45: from the mine tab, a new portrait picked from the gallery, cropped and uploaded, and a new nick. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J45ProfileTest {
	static final String ME = "13800000001";
	StandInServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	static Button button(View root, String text) {
		if (root instanceof Button && text.contentEquals(((Button) root).getText())) return (Button) root;
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				Button b = button(((ViewGroup) root).getChildAt(i), text);
				if (b != null) return b;
			}
		}
		return null;
	}

	@Test
	public void portraitAndNick() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server = OnlineJobs.startServers(ME, "secret1");
		HomeActivity home = OnlineJobs.firstBox(ME, "secret1", "123456");
		Activity mine = Ui.start(MineActivity.class, new Intent(home, MineActivity.class));
		mine.findViewById(R.id.mx_mine_informate_layout).performClick();
		SettingsInformateActivity info = Ui.open(mine, SettingsInformateActivity.class);

		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		info.findViewById(R.id.settings_informate_portrait_layout).performClick();
		Ui.chooseInDialog("从照片库中选取");
		Intent pick = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent cropIntent = shadowOf(info).getNextStartedActivity();
		CropImage crop = Ui.start(CropImage.class, cropIntent);
		button(crop.getWindow().getDecorView(), crop.getString(android.R.string.ok)).performClick();
		assertTrue(OnlineJobs.waitUntil(crop::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		shadowOf(info).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
		// uploaded: the server's portrait id is kept and its file is stored for the account
		assertTrue(OnlineJobs.waitUntil(() -> SSMSApplication.getPortrait() != null && !SSMSApplication.getPortrait().isEmpty()));
		assertTrue(new File(PortraitUtils.portraitFilePath(ME, SSMSApplication.getPortrait())).exists());

		info.findViewById(R.id.settings_informate_nick_layout).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.content_et)).setText("Ann");
		Ui.clickInDialog(R.id.positiveButton);
		assertTrue(OnlineJobs.waitUntil(() -> Screens.visibleTexts(info).contains("Ann")));
		Ui.back(mine);
		assertTrue(Screens.visibleTexts(mine).contains("Ann"));
		assertEquals("Ann", OnlineJobs.serverAccount(ME).getString("nick"));
		assertEquals(SSMSApplication.getPortrait(), OnlineJobs.serverAccount(ME).getString("portrait"));
	}
}
