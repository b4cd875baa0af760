/*
 * Screen for editing the current user's nickname. onCreate fills the field from the CardRecord
 * found by the account's user id. The confirm button rejects empty input, closes when nothing
 * changed, and otherwise shows a progress dialog and runs UpdateNickRunnable on a new thread.
 */
package com.renbevik.ssms.ui.settings;

import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.dao.CardRecord;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.dialog.NonDismissProgressDialog;
import com.renbevik.ssms.utils.StringUtils;

public class UpdateNickActivity extends BaseActivity
{
	EditText nickEdit;
	String userId;
	/**
	 * Starts empty so that setText and setSelection still work when no CardRecord exists for the
	 * user id.
	 */
	private String originalNick = "";
	Handler handler = new UpdateNickHandler(this);
	NonDismissProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_update_nick);
		setRightBtnText(R.string.confirm);
		setTitleText(R.string.setting_update_nick);

		nickEdit = (EditText) findViewById(R.id.setting_update_nick_et);
		userId = SMMSManager.instance.getAccountStore().getUserId();
		CardRecord card = CardRecord.findByNumber(userId);

		if (card != null)
		{
			originalNick = card.getNick();
		}
		nickEdit.setText(originalNick);
		// Puts the cursor after the last character of the loaded nickname.
		nickEdit.setSelection(originalNick.length());
	}

	@Override
	protected void onLeftBtnClick()
	{
		super.onLeftBtnClick();
		finish();
	}

	@Override
	protected void onRightBtnClick()
	{
		super.onRightBtnClick();
		String nick = nickEdit.getText().toString();
		if (StringUtils.isEmpty(nick))
		{
			showToast("昵称不能为空");
		}
		else
		{
			if (progressDialog == null)
			{
				progressDialog = new NonDismissProgressDialog(this);
			}
			// Unchanged text finishes without starting a thread; the dialog may already exist at
			// this point but is not shown.
			if (originalNick.equals(nick))
			{
				finish();
			}
			else
			{
				progressDialog.setMessage("正在修改昵称...");
				progressDialog.show();
				Thread thread = new Thread(new UpdateNickRunnable(this, nick));
				thread.start();
			}

		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// A progress dialog still showing when the activity stops is dismissed here.
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
	}
}
