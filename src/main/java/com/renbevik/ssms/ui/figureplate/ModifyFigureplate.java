/*
 * Sets a new numeric password for the current box. The confirm title button calls showFlip, which
 * requires six digits and rejects digits already used by any box; otherwise it updates the current
 * box. The change-password link flips the view to the gesture side instead. Cancel and back close
 * every screen when no box exists.
 */
package com.renbevik.ssms.ui.figureplate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.ui.animation.Flip3dHelper;
import com.renbevik.ssms.ui.gesture.GestureModifyActivity;

public class ModifyFigureplate extends BaseFigurePlateActivity implements FigurePlateControls {

	private TextView tipView;

	@Override
	public void removeFigure() {
	}

	@Override
	public void openGesture() {
		Intent intent = new Intent(this, GestureModifyActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("front", "First");
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	@Override
	public void showFlip() {
		//判断密码是否为6位
		if (this.inputPassword.length() != 6) {
			// Example: "12345" shows the length toast and keeps the input, while "123456" goes on
			// to the uniqueness check.
			SSMSApplication.showToast(this.getString(R.string.check_length));
			return;
		}
		//判断密码是否存在

		int existPasswordId = PasswordManager.findPasswordId(this.inputPassword);
		// -1 means no box uses these digits, so they can replace the current password. If the
		// update reports false, the screen stays open with the input kept.
		if (existPasswordId == -1) {
			// 更新
			if (PasswordManager.updateCurrentPassword(
					0, this.inputPassword, 0) == false) {
				return;
			}

			SSMSApplication.showToast(R.string.change_password_ok);

			finish();
		} else {
			//比较新旧密码是否相等
			if (existPasswordId == PasswordManager.getCurrentPasswordId()) {
				SSMSApplication.showToast(R.string.password_same);
			} else {
				SSMSApplication.showToast(R.string.password_exist);
			}
			clearInput();
			return;
		}

	}

	@Override
	public void cancel() {
		if (PasswordManager.getPasswordCount() == 0) {
			finishAll();
		} else {
			finish();
		}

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
	public void onBackPressed() {
		// finishAll does not return early, so the normal back handling still runs after it.
		if (PasswordManager.getPasswordCount() == 0)
			finishAll();

		super.onBackPressed();
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title = "请输入新密码";
		setContentView(R.layout.mx_figureplate);
		super.onCreate(savedInstanceState);

		// A plain NumberPad is used here, unlike the delayed pad on the check-only screens.
		keypad = new NumberPad(this);

		actions = this;

		tipView = (TextView) this.findViewById(R.id.mh_first_box_tip);
		tipView.setText("请输入密箱的新数字密码");

		setRightBtnSrc(R.drawable.mx_title_confirm_btn);
		TextView changePasswdButton = (TextView) this
				.findViewById(R.id.mx_figureplate_change_passwd_tv);
		changePasswdButton.setVisibility(View.VISIBLE);
		changePasswdButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.mx_figureplate_change_passwd_tv:
			flipAnimator = new Flip3dHelper(
					ModifyFigureplate.this, 1);
			flipAnimator.flipIn(this.rootLayout, 0.0F, -90.0F);
			break;
		}
	}

}
