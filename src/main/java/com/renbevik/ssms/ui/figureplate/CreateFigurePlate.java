/*
 * Creates a new box from six typed digits, with an optional retrieve flag from a checkbox. Digits
 * come in through the base class, and the confirm title button calls showFlip, which stores the
 * password. For a transfer or favourite request read from the intent extras, it then finishes.
 * Otherwise it makes the new box current, closes settings and conversation screens and opens
 * HomeActivity. Cancel and back close every screen when no box exists yet.
 */
package com.renbevik.ssms.ui.figureplate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.soldarex.mihua.ui.HomeActivity;
import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.favourite.Favourites;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.ui.ActivityStack;
import com.renbevik.ssms.ui.animation.Flip3dHelper;
import com.renbevik.ssms.ui.dialog.DialogHelper;
import com.renbevik.ssms.ui.dialog.NonDismissProgressDialog;
import com.renbevik.ssms.ui.gesture.GestureCreateActivity;

import java.util.ArrayList;

public class CreateFigurePlate extends BaseFigurePlateActivity implements FigurePlateControls {

	private TextView tipView;
	CheckBox retrieveCheckBox;

	@Override
	public void removeFigure() { }

	@Override
	public void openGesture() {
		Intent intent = new Intent(this, GestureCreateActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("front", "First");
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	@Override
	public void showFlip() {
		//判断密码长度
		if (this.inputPassword.length() != 6) {
			// Confirmation is refused until exactly six digits are in. For example, "1234" shows
			// the length toast and keeps the input.
			SSMSApplication.showToast(this.getString(R.string.check_length));
			return;
		}
		//判断是否密箱存在
		int retrieve = 0;
		// The checkbox becomes the second argument to addPassword: 1 when checked, 0 otherwise.
		if (retrieveCheckBox.isChecked()) {
			retrieve = 1;
		}
		int newPasswordId = PasswordManager.addPassword(this.inputPassword, retrieve, 0);
		// addPassword returns -1 when a box with these digits already exists, and the input is
		// cleared so another can be typed.
		if (-1 == newPasswordId) {
			clearInput();
			SSMSApplication.showToast(this.getString(R.string.boxexist));
			return;
		}

		SSMSApplication.setBusy(true);

		//判断不为空
		if (this.getIntent().getExtras() != null) {

			// A transfer request saves the new id as pending instead of making it current. It then
			// runs the same close-and-go-home steps as the default path.
			if (this.getIntent().getExtras().getBoolean("transfer")) {
				//转发标识
				PasswordManager.savePendingPassword(newPasswordId);

				for (Activity a : (ArrayList<Activity>) ActivityStack.getActivities()) {
					if (a.getLocalClassName().contains("SettingsActivity")) {
						a.finish();
					}
					if (a.getLocalClassName().contains("ConversationActivity")) {
						a.finish();
					}
				}

				SSMSApplication.showToast(R.string.create_ok);

				Intent intent = new Intent(this, HomeActivity.class);
				startActivity(intent);

				finish();
				return;

			} else if (this.getIntent().getExtras().getBoolean("favourite")) {
				//收藏标识
				long[] ids = this.getIntent().getLongArrayExtra("selected");
				// A favourite request hides the selected items under the new box and only
				// finishes; this path never sets the current box.
				Favourites.setHiddenByIds(ids, newPasswordId);

				finish();
				return;
			}
		}

		PasswordManager.setCurrentPasswordId(newPasswordId);

		// Screens are matched by class-name substring, so any activity whose name contains
		// SettingsActivity or ConversationActivity is closed.
		for (Activity a : (ArrayList<Activity>) ActivityStack.getActivities()) {
			if (a.getLocalClassName().contains("SettingsActivity")) {
				a.finish();
			}
			if (a.getLocalClassName().contains("ConversationActivity")) {
				a.finish();
			}
		}

		SSMSApplication.showToast(R.string.create_ok);

		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);

		finish();
	}

	@Override
	public void cancel() {
		// With no box stored yet, finishAll is used instead of closing only this screen.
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
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title = getString(R.string.create_box);
		setContentView(R.layout.mx_figureplate);
		super.onCreate(savedInstanceState);

		keypad = new NumberPad(this);

		actions = this;

		retrieveCheckBox = (CheckBox) findViewById(R.id.retrieveCheckBox);
		retrieveCheckBox.setOnClickListener(this);

		tipView = (TextView) this.findViewById(R.id.mh_first_box_tip);
		// The tip is made visible only for the first box; otherwise only its text changes and its
		// visibility stays as the layout sets it.
		if (PasswordManager.getPasswordCount() == 0) {
			tipView.setVisibility(View.VISIBLE);
			tipView.setText("请设置默认箱的数字密码");
		} else {
			tipView.setText("请输入新密箱的数字密码");
		}

		setRightBtnSrc(R.drawable.mx_title_confirm_btn);
		TextView changePasswdButton = (TextView) this
				.findViewById(R.id.mx_figureplate_change_passwd_tv);
		changePasswdButton.setVisibility(View.VISIBLE);
		changePasswdButton.setOnClickListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (null != dialog
				&& dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.mx_figureplate_change_passwd_tv:
			flipAnimator = new Flip3dHelper(CreateFigurePlate.this, 1);
			flipAnimator.flipIn(this.rootLayout, 0.0F, -90.0F);
			break;

		case R.id.retrieveCheckBox:
			if (retrieveCheckBox.isChecked()) {
				// Only checking the box raises the warning dialog; unchecking it passes silently.
				DialogHelper.showMessageDialogWithKey(
						this.getString(R.string.warn),
						this.getString(R.string.warn_check_select),
						this.getString(R.string.confirm),
						new CheckOnListener(this),
						this.getString(R.string.cancel),
						new CheckOffListener(this),
						new KeyCancelListener(this), this);
			}
			break;
		}
	}

	NonDismissProgressDialog dialog;

	@Override
	public void onBackPressed() {
		// finishAll does not return early here, so super.onBackPressed still runs afterwards.
		if (PasswordManager.getPasswordCount() == 0)
			finishAll();

		super.onBackPressed();
	}

}
