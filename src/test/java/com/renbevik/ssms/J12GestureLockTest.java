package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.ui.figureplate.CreateFigurePlate;
import com.renbevik.ssms.ui.figureplate.EnterFigurePlate;
import com.renbevik.ssms.ui.gesture.GestureCreateActivity;
import com.renbevik.ssms.ui.gesture.GestureEnterActivity;
import com.soldarex.mihua.ui.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.server.StandInServer;

/** J12: the first box gets a gesture instead of digits; the locked home screen opens with that gesture, not another. */
@RunWith(RobolectricTestRunner.class)
public class J12GestureLockTest {
	StandInServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	@Test
	public void createAndUnlockWithAGesture() throws Exception {
		server = OnlineJobs.startServers("13800000012", "secret12");
		OnlineJobs.logIn("13800000012", "secret12");
		CreateFigurePlate plate = Ui.start(CreateFigurePlate.class, new Intent(RuntimeEnvironment.getApplication(), CreateFigurePlate.class));
		plate.findViewById(R.id.mx_figureplate_change_passwd_tv).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		GestureCreateActivity create = Ui.open(plate, GestureCreateActivity.class);
		TextView tip = (TextView) create.findViewById(R.id.mx_gesture_tip_tv);
		Ui.draw(create, "123");
		assertEquals("最少链接4个点, 请重新输入", tip.getText().toString());
		Ui.draw(create, "14789");
		Ui.draw(create, "14789");
		Ui.open(create, HomeActivity.class);
		assertEquals(PasswordManager.findPasswordId("14789"), PasswordManager.getCurrentPasswordId());

		// locked: the number plate flips over to the gesture pad
		HomeActivity home = OnlineJobs.reopen();
		EnterFigurePlate enter = Ui.open(home, EnterFigurePlate.class);
		enter.findViewById(R.id.mx_figureplate_enter_switch_btn).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		GestureEnterActivity gesture = Ui.open(enter, GestureEnterActivity.class);
		Ui.draw(gesture, "12369");
		assertFalse(gesture.isFinishing());
		assertFalse(SSMSApplication.isBusy());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Ui.draw(gesture, "14789");
		assertTrue(gesture.isFinishing());
		assertTrue(SSMSApplication.isBusy());
		assertEquals(PasswordManager.gestureMode, PasswordManager.getPasswordMode());

		// from now on the lock asks for the gesture straight away
		Ui.open(OnlineJobs.reopen(), GestureEnterActivity.class);
	}
}
