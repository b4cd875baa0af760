/*
 * Switches the current box. removeFigure looks up the six typed digits and, on a match, makes that
 * box current and closes; otherwise it reports a wrong try to gestureGuard and clears the input.
 * The switch title button flips to the gesture side, and openGesture opens the gesture switch
 * screen in this screen's place.
 */
package com.renbevik.ssms.ui.figureplate;

import android.content.Intent;
import android.os.Bundle;

import com.renbevik.ssms.R;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.ui.animation.Flip3dHelper;
import com.renbevik.ssms.ui.gesture.GestureSwitchActivity;

public class SwitchFigurePlate extends BaseFigurePlateActivity implements FigurePlateControls {

	@Override
	public void removeFigure() {
		//判断密码是否存在
		int passwordId = PasswordManager.findPasswordId(this.inputPassword);
		// -1 from findPasswordId means no box has these digits.
		if (-1 != passwordId) {
			//激活密箱
			PasswordManager.setCurrentPasswordId(passwordId);
			
			finish();
		} else {
			gestureGuard.onWrongPassword(true);
			clearInput();
		}
	}

	@Override
	public void openGesture() {
		Intent intent = new Intent(this, GestureSwitchActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("front", "First");
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	@Override
	public void showFlip() {
		flipAnimator = new Flip3dHelper(this, 1);
		flipAnimator.flipIn(this.rootLayout, 0.0F, -90.0F);
	}

	@Override
	public void cancel() {
		finish();
	}

	@Override
	public void clearInput() {
		keypad.clearDigits();
		this.inputLength = 0;
		this.inputPassword = "";
	}

	@Override
	public void deleteLastDigit() {
		keypad.deleteDigit();

		if (inputLength <= 0)
			return;

		this.inputPassword = this.inputPassword
				.substring(0, this.inputPassword.length() - 1);
		inputLength--;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title = getString(R.string.switch_box);
		setContentView(R.layout.mx_figureplate);
		super.onCreate(savedInstanceState);
		
		// The delayed pad gets the same handler that appendDigit posts its check message to.
		keypad = new DelayedNumberPad(this, handler);
		actions = this;

		setRightBtnSrc(R.drawable.mx_title_switch_btn);
	}

}
