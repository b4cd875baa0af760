/*
 * Chat settings screen with one checkbox, whose changes go to ChatCheckListener, and two entries,
 * font size and clearing history, that only show a toast. The left title button closes the screen.
 */
package com.renbevik.ssms.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.renbevik.ssms.R;
import com.renbevik.ssms.ui.BaseActivity;

/**
 * @description 聊天设置
 * 
 */
public class SettingChatActivity extends BaseActivity {

	private CheckBox chatCheckBox;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.mx_setting_chat_font_size_tv:
			// 字体大小设置
			this.showToast("功能开发中...");
			break;
		case R.id.mx_setting_chat_clear_tv:
			// 清空聊天记录
			this.showToast("功能开发中...");
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mx_setting_chat);
		setTitleText("聊天");
		// INVISIBLE hides the right button but keeps its space in the title bar.
		setRightBtnVisibility(View.INVISIBLE);
		chatCheckBox = (CheckBox) findViewById(R.id.mx_setting_chat_fun1_cb);
		chatCheckBox.setOnCheckedChangeListener(new ChatCheckListener(this));
		findViewById(R.id.mx_setting_chat_font_size_tv).setOnClickListener(
				this);
		findViewById(R.id.mx_setting_chat_clear_tv).setOnClickListener(this);
	}

	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		this.finish();
	}

}
