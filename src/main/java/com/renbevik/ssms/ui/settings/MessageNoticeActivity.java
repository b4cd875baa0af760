/*
 * Edits the notification text for new messages, which is stored per password id. onCreate loads
 * the text for the current password id into the field. The right button saves non-empty text under
 * that same id and closes the screen. The left button closes without saving.
 */
package com.renbevik.ssms.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.chat.MessageSettings;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.utils.StringUtils;

/**
 * @description 设置消息通知文本
 */
public class MessageNoticeActivity extends BaseActivity {

	TextView counterView;
	EditText contentEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_notice);
		setTitleText("新消息提醒");
		setRightBtnSrc(R.drawable.mx_title_confirm_btn);
		setRightBtnVisibility(View.VISIBLE);
		counterView = (TextView) findViewById(R.id.message_notice_counter_tv);
		contentEdit = (EditText) findViewById(R.id.message_notice_et);
		// The text-change listener is attached before setText, so it also sees the loaded text,
		// not only the user's edits.
		contentEdit.addTextChangedListener(new EntranceHandler(this));
		contentEdit.setText(MessageSettings.getNotificationText(PasswordManager
				.getCurrentPasswordId()));
		// Puts the cursor after the loaded text.
		contentEdit.setSelection(contentEdit.getText().length());
	}

	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		this.finish();
	}

	@Override
	protected void onRightBtnClick() {
		super.onRightBtnClick();
		String text = contentEdit.getText().toString();
		// Empty text is refused with a toast, and the screen stays open.
		if (StringUtils.isEmpty(text)) {
			showToast("消息通知不能为空");
		} else {
			MessageSettings.setMessageNotice(
					PasswordManager.getCurrentPasswordId(), text);
			showToast("保存成功");
			finish();
		}
	}

}
