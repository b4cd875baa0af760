/*
 * Hosts a custom dialog layout in a title-less activity whose behaviour comes from an
 * ActionDialogBase controller built from the launch intent. Button clicks and Back are passed to
 * the controller, and the activity finishes after any button click.
 */
package com.renbevik.ssms.ui.compose;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.renbevik.ssms.R;
import com.renbevik.ssms.callback.Callback;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.compose.dialog.ActionDialogBase;
import com.renbevik.ssms.ui.pay.PayWebViewActivity;

/**
 * 弹出框Activity
 */
public class PopDialogActivity extends BaseActivity implements View.OnClickListener {

	private ActionDialogBase controller;
	private Callback taskHandle;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mh_custom_dialog);
		// get window size
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// set window size
		params.width = (int) (width * 0.875);
		getWindow().setAttributes(params);
		
		// Without extras there is nothing to build a controller from, so the activity closes at
		// once.
		if(getIntent().getExtras() != null){
			controller = ActionDialogBase.create(this);
			controller.bind(this);
		}else{
			finish();
		}
	}
	
	public void openPayPage(){
		finish();
		Intent intent = new Intent(this, PayWebViewActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (taskHandle!=null) {
			taskHandle.run();
		}
	}

	@Override
	public void onBackPressed() {
		// The controller decides whether Back may close the dialog; a false result keeps it open.
		if (controller.onBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.positiveButton) {
			controller.onConfirm();
		}else {
			controller.onCancel();
		}
		
		finish();
	}
}
