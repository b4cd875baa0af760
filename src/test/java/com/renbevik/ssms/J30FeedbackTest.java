package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;

import com.renbevik.ssms.ui.about.HelpListActivity;
import com.renbevik.ssms.ui.compose.customer_sevice.FeedbackActivity;
import com.soldarex.mihua.ui.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.server.StandInServer;

/** J30: feedback with a picture, from the home menu's help list, sent to the service server. */
@RunWith(RobolectricTestRunner.class)
public class J30FeedbackTest {
	static final String ME = "13800000001";
	StandInServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	@Test
	public void feedbackWithAPicture() throws Exception {
		server = OnlineJobs.startServers(ME, "secret1");
		HomeActivity home = OnlineJobs.firstBox(ME, "secret1", "123456");
		home.findViewById(R.id.mx_main_title_add_btn).performClick();
		shadowOf(home.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.mx_main_popmenu_help_tv).performClick();
		HelpListActivity help = Ui.open(home, HelpListActivity.class);
		help.findViewById(R.id.mx_help_list_feedback_layout).performClick();
		FeedbackActivity feedback = Ui.open(help, FeedbackActivity.class);

		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "screen.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		GridView images = (GridView) feedback.findViewById(R.id.mx_feedback_img_gv);
		images.performItemClick(null, 0, 0);
		Intent pick = shadowOf(feedback).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertEquals(2, images.getAdapter().getCount());

		((EditText) feedback.findViewById(R.id.mx_feedback_content_et)).setText("the search is slow");
		assertTrue(feedback.findViewById(R.id.mx_feedback_confirm_btn).isEnabled());
		feedback.findViewById(R.id.mx_feedback_confirm_btn).performClick();
		assertTrue(OnlineJobs.waitUntil(feedback::isFinishing));
		assertEquals("意见反馈成功", ShadowToast.getTextOfLatestToast());
	}
}
