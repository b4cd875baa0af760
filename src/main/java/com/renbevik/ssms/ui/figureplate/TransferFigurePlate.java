/*
 * Transfer screen: digits show on a DelayedNumberPad while inputPassword and inputLength track
 * them. removeFigure looks the code up; a match saves that id as pending and closes, no match
 * offers CreateFigurePlate in a dialog and resets input. openGesture hands over to the gesture
 * transfer screen.
 */
package com.renbevik.ssms.ui.figureplate;

import android.content.Intent;
import android.os.Bundle;

import com.renbevik.ssms.R;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.ui.animation.Flip3dHelper;
import com.renbevik.ssms.ui.dialog.DialogHelper;
import com.renbevik.ssms.ui.gesture.GestureTransferActivity;

public class TransferFigurePlate extends BaseFigurePlateActivity implements
		FigurePlateControls {

	@Override
	public void openGesture() {
		Intent intent = new Intent(this, GestureTransferActivity.class);
		Bundle extras = new Bundle();
		extras.putString("front", "First");// 传递信息：由传递密码页面跳到手势页面
		intent.putExtras(extras);
		startActivity(intent);
		finish();
	}

	@Override
	public void removeFigure() {
		// -1 means no stored password matches the entered digits.
		int idx = PasswordManager.findPasswordId(inputPassword);
		if (-1 != idx) {
			PasswordManager.savePendingPassword(idx);
			finish();
		} else {
			DialogHelper.showCancelableDialog(getString(R.string.notice),
					getString(R.string.create_noexist_box),
					getString(R.string.confirm), new TransferListener(this),
					this);
			// Input is reset while the dialog is up, so a retry starts from an empty pad.
			clearInput();
		}
	}

	@Override
	public void cancel() {
		finish();
	}

	@Override
	public void showFlip() {
		flipAnimator = new Flip3dHelper(this, 1);
		flipAnimator.flipIn(rootLayout, 0.0f, -90.0f);
	}

	@Override
	public void clearInput() {
		keypad.clearDigits();
		inputLength = 0;
		inputPassword = "";
	}

	@Override
	public void deleteLastDigit() {
		keypad.deleteDigit();
		// Guard keeps substring off an empty string, where length() - 1 would be -1 and throw.
		if (inputLength > 0) {
			inputPassword = inputPassword.substring(0,
					inputPassword.length() - 1);
			inputLength--;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Title and layout are set before super.onCreate; the keypad is built after, since its
		// constructor looks up the layout's slot views.
		title = getString(R.string.menu_transfer);
		setContentView(R.layout.mx_figureplate);

		super.onCreate(savedInstanceState);
		keypad = new DelayedNumberPad(this, handler);
		actions = this;

		setRightBtnSrc(R.drawable.mx_title_switch_btn);
	}

}
