package com.renbevik.ssms.ui.about;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.utils.UpdateUtil;

/**
 * About screen: shows the version and checks the server (versions/android) for an update.
 * UpdateHandler closes the progress dialog and shows the update dialog, or a toast when none is
 * needed.
 */
public class AboutActivity extends BaseActivity {

	ProgressDialog dialog;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mx_about);
		setTitleText("关于");
		setRightBtnVisibility(View.INVISIBLE);
		handler = new UpdateHandler(this);
		TextView versionView = (TextView) findViewById(R.id.mx_about_version_tv);
		versionView.setText("版本 " + SSMSApplication.getAppVersionName());
		findViewById(R.id.mx_about_update_tv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.mx_about_update_tv:
			checkUpdate();
			break;
		}
	}

	/**
	 * The check runs on UpdateUtil's thread; message 33 comes back to UpdateHandler when done.
	 */
	private void checkUpdate() {
		dialog = ProgressDialog.show(this, null, "正在检查更新...", true, false);
		UpdateUtil.checkUpdate(this, handler, false);
	}

	@Override
	protected void onDestroy() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		finish();
	}
}
