/*
 * Moves selected favourites into another box. The ids come from the selected extra, and
 * removeFigure hides them under the box matching the six typed digits, then closes. Unknown digits
 * show a notice with FavouriteTransferListener on confirm and clear the input. The gesture variant
 * receives the same ids.
 */
package com.renbevik.ssms.ui.figureplate;

import android.content.Intent;
import android.os.Bundle;

import com.renbevik.ssms.R;
import com.renbevik.ssms.favourite.Favourites;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.ui.animation.Flip3dHelper;
import com.renbevik.ssms.ui.dialog.DialogHelper;
import com.renbevik.ssms.ui.gesture.GestureTransferFavouriteActivity;

public class TransferFavouriteFigurePlate extends BaseFigurePlateActivity implements FigurePlateControls {

	long[] selectedIds;

	@Override
	public void removeFigure() {
		//判断密码是否存在
		int passwordId = PasswordManager.findPasswordId(this.inputPassword);
		if (-1 != passwordId) {
			// 转移选择项至文件夹
			Favourites.setHiddenByIds(selectedIds, passwordId);
			this.finish();
		} else {
			// Unlike the switch and enter screens, a miss here is not reported to gestureGuard.
			DialogHelper.showCancelableDialog(this.getString(R.string.notice),
					this.getString(R.string.create_noexist_box),
					this.getString(R.string.confirm), new FavouriteTransferListener(this), this);
			clearInput();
		}
	}

	@Override
	public void openGesture() {
		Intent intent = new Intent(this, GestureTransferFavouriteActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("front", "First");
		intent.putExtras(bundle);
		// The ids are forwarded so the gesture screen can move the same selection.
		intent.putExtra("selected", this.selectedIds);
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
		// Read before super.onCreate so the ids are ready before any input arrives; a missing
		// extra leaves this null.
		selectedIds = this.getIntent().getLongArrayExtra("selected");

		title = getString(R.string.move_to_another_favourite);
		setContentView(R.layout.mx_figureplate);
		super.onCreate(savedInstanceState);
		keypad = new DelayedNumberPad(this, handler);
		actions = this;

		setRightBtnSrc(R.drawable.mx_title_switch_btn);
	}
}
