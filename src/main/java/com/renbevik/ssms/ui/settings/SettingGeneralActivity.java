/*
 * General settings screen with two checkboxes, each handled by its own listener class that
 * receives this activity. A third entry only shows a toast. The right title button is hidden, and
 * the left one closes the screen.
 */
package com.renbevik.ssms.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.renbevik.ssms.R;
import com.renbevik.ssms.ui.BaseActivity;

/**
 * @description 通用设置
 * 
 */
public class SettingGeneralActivity extends BaseActivity {

	private CheckBox firstCheckBox;
	private CheckBox secondCheckBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mx_setting_general);
		setTitleText("通用");
		setRightBtnVisibility(View.INVISIBLE);
		firstCheckBox = (CheckBox) findViewById(R.id.mx_setting_general_fun1_cb);
		firstCheckBox.setOnCheckedChangeListener(new GeneralCheckListenerOne(
				this));
		secondCheckBox = (CheckBox) findViewById(R.id.mx_setting_general_fun2_cb);
		secondCheckBox.setOnCheckedChangeListener(new GeneralCheckListenerTwo(
				this));
		// Only this entry needs onClick; the checkbox toggles are handled by their listeners.
		findViewById(R.id.mx_setting_general_fun3_tv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.mx_setting_general_fun3_tv:
			this.showToast("功能开发中...");
			break;
		}
	}

	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		this.finish();
	}

}
