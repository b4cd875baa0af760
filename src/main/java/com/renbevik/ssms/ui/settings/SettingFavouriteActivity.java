package com.renbevik.ssms.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.renbevik.ssms.R;
import com.renbevik.ssms.ui.BaseActivity;

/**
 * @description 收藏设置
 * 
 */
public class SettingFavouriteActivity extends BaseActivity {

	/**
	 * The only switch shows a placeholder toast through FavouriteCheckListener.
	 */
	private CheckBox favouriteCheckBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mx_setting_favourite);
		setTitleText("收藏");
		setRightBtnVisibility(View.INVISIBLE);
		favouriteCheckBox = (CheckBox) findViewById(R.id.mx_setting_favourite_fun1_cb);
		favouriteCheckBox.setOnCheckedChangeListener(new FavouriteCheckListener(
				this));
	}

	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		this.finish();
	}

}
