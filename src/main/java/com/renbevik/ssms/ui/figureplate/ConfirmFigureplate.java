/*
 * Asks for the current box password before a change. removeFigure checks the six typed digits with
 * PasswordManager.checkPassword and, on a match, opens ModifyFigureplate and closes. On a mismatch
 * it reports a wrong try to gestureGuard and clears the input. The right title button is hidden,
 * and its showFlip action does nothing.
 */
package com.renbevik.ssms.ui.figureplate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.password.PasswordManager;

public class ConfirmFigureplate extends BaseFigurePlateActivity implements FigurePlateControls {

	@Override
	public void removeFigure() {
		//判断密码是否相同
		if (!PasswordManager.checkPassword(this.inputPassword)) {
			gestureGuard.onWrongPassword(true);
			clearInput();
			return;
		}

		//跳转至相应的功能
		Intent intent = new Intent(ConfirmFigureplate.this, ModifyFigureplate.class);
		startActivity(intent);

		finish();
	}

	@Override
	public void showFlip() { }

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

		// The keypad display is told to delete first; this guard only keeps substring off an empty
		// string.
		if (inputLength <= 0)
			return;

		this.inputPassword = this.inputPassword
				.substring(0, this.inputPassword.length() - 1);
		inputLength--;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title = "请输入当前密箱密码";
		setContentView(R.layout.mx_figureplate);
		super.onCreate(savedInstanceState);
		keypad = new DelayedNumberPad(this, handler);

		actions = this;

		setRightBtnVisibility(View.INVISIBLE);

		((TextView) this.findViewById(R.id.mh_first_box_tip)).setText("请输入当前密箱密码");
	}

}
