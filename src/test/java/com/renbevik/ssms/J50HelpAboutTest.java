package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.renbevik.ssms.ui.about.AboutActivity;
import com.renbevik.ssms.ui.about.HelpListActivity;
import com.renbevik.ssms.ui.about.WebViewActivity;
import com.renbevik.ssms.ui.settings.SettingsActivity;
import com.soldarex.mihua.ui.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** J50: help and FAQ from the home menu; about and the update check against versions/android. */
@RunWith(RobolectricTestRunner.class)
public class J50HelpAboutTest {
	static final String ME = "13800000001";
	StandInServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	@Test
	public void helpFaqAboutAndUpdate() throws Exception {
		server = OnlineJobs.startServers(ME, "secret1");
		HomeActivity home = OnlineJobs.firstBox(ME, "secret1", "123456");
		home.findViewById(R.id.mx_main_title_add_btn).performClick();
		android.widget.PopupWindow menu = org.robolectric.Shadows.shadowOf(home.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.mx_main_popmenu_help_tv).performClick();
		HelpListActivity help = Ui.open(home, HelpListActivity.class);
		help.findViewById(R.id.mx_help_list_problem_layout).performClick();
		WebViewActivity faq = Ui.open(help, WebViewActivity.class);
		assertTrue(Screens.visibleTexts(faq).contains("常见问题"));

		SettingsActivity settings = Ui.start(SettingsActivity.class, new Intent(home, SettingsActivity.class));
		settings.findViewById(R.id.mx_settings_about_tv).performClick();
		AboutActivity about = Ui.open(settings, AboutActivity.class);
		assertTrue(Screens.visibleTexts(about).contains("版本 1.0"));
		about.findViewById(R.id.mx_about_update_tv).performClick();
		String none = about.getString(R.string.noneed_update);
		assertTrue(OnlineJobs.waitUntil(() -> none.equals(ShadowToast.getTextOfLatestToast())));

		// the server now offers version 2: the update dialog asks to upgrade
		server.setVersions(0, 2, 2, "http://127.0.0.1/app.apk", "on");
		about.findViewById(R.id.mx_about_update_tv).performClick();
		String suggest = about.getString(R.string.suggest_update);
		assertTrue(OnlineJobs.waitUntil(() -> {
			TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
			return message != null && suggest.contentEquals(message.getText());
		}));
	}
}
