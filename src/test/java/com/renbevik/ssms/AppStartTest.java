package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.renbevik.ssms.ui.login.EntranceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/** J01: the app starts from its launcher as a phone starts it, and shows the entrance screen. The start
 *  command of the README runs this test: it prints the screen's texts and writes target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
	@Test
	public void launcherOpensTheEntranceScreen() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		assertTrue(context instanceof SSMSApplication);

		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertNotNull(launch);
		assertEquals(EntranceActivity.class.getName(), launch.getComponent().getClassName());

		ActivityController<EntranceActivity> controller = Robolectric.buildActivity(EntranceActivity.class, launch).setup();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		Activity activity = controller.get();
		assertTrue(!activity.isFinishing());

		// Not registered: the entrance screen offers log in and register.
		assertNotNull(activity.findViewById(R.id.entrance_login));
		assertNotNull(activity.findViewById(R.id.entrance_register));

		List<String> texts = Screens.visibleTexts(activity);
		File png = Screens.savePng(activity, "start");
		System.out.println("First screen shows: " + texts);
		System.out.println("Screenshot: " + png.getAbsolutePath());
		assertTrue(png.length() > 0);
		assertTrue(texts.contains("登录") && texts.contains("注册"));
	}
}
