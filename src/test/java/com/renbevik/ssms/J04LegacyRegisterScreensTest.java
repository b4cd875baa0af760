package com.renbevik.ssms;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.renbevik.ssms.ui.login.RegisterActivity;
import com.renbevik.ssms.ui.login.RegisterCheckVerificationActivity;
import com.renbevik.ssms.ui.login.RegisterFirstStepActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J04: the older registration screens (nothing in the live flow starts them) open with their forms. */
@RunWith(RobolectricTestRunner.class)
public class J04LegacyRegisterScreensTest {
	@Test
	public void legacyScreensOpen() throws Exception {
		Intent first = new Intent(RuntimeEnvironment.getApplication(), RegisterFirstStepActivity.class);
		Intent second = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("number", "13800000004").putExtra("id", "42");
		Intent check = new Intent(RuntimeEnvironment.getApplication(), RegisterCheckVerificationActivity.class)
				.putExtra("com.renbevik.ssms.ui.login.RegisterCheckVerificationActivity.number", "13800000004");
		for (Activity screen : new Activity[] { Ui.start(RegisterFirstStepActivity.class, first), Ui.start(RegisterActivity.class, second),
				Ui.start(RegisterCheckVerificationActivity.class, check) }) {
			assertTrue(screen.getClass().getSimpleName(), Screens.visibleTexts(screen).contains(screen.getString(R.string.register)));
			assertTrue(!screen.isFinishing());
		}
	}
}
