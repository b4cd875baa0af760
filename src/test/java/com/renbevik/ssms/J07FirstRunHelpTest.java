package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.renbevik.ssms.ui.about.HelpActivity;
import com.renbevik.ssms.ui.figureplate.CreateFigurePlate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** J07: after the first login the help pages are shown; the last page's button leads to creating the first box. */
@RunWith(RobolectricTestRunner.class)
public class J07FirstRunHelpTest {
	StandInServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	@Test
	public void helpPagesLeadToTheFirstBox() throws Exception {
		server = OnlineJobs.startServers("13800000007", "secret7");
		HelpActivity help = Ui.start(HelpActivity.class, OnlineJobs.logIn("13800000007", "secret7"));
		// turning the phone leaves the help pages as they are: the system turns no screen held in portrait (Robolectric
		// would recreate it, and the pages' fragments can't be made again)
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, help.getPackageManager().getActivityInfo(help.getComponentName(), 0).screenOrientation);
		ViewPager pages = (ViewPager) help.findViewById(R.id.mx_help_layout_vp);
		assertEquals(3, pages.getAdapter().getCount());
		pages.setCurrentItem(1);
		Ui.idle();
		assertTrue(help.findViewById(R.id.help_page2_ib).isSelected());
		pages.setCurrentItem(2);
		Ui.idle();
		assertTrue(help.findViewById(R.id.help_page3_ib).isSelected());

		help.findViewById(R.id.mx_help_3_start_btn).performClick();
		CreateFigurePlate plate = Ui.open(help, CreateFigurePlate.class);
		assertTrue(help.isFinishing());
		assertEquals("请设置默认箱的数字密码", ((TextView) plate.findViewById(R.id.mh_first_box_tip)).getText().toString());
	}
}
