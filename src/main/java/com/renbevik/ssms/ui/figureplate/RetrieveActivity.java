/*
 * Screen offering to retrieve the box password. The retrieve button shows a progress dialog and
 * starts RetrieveThread with this activity, while cancel and the left title button just close.
 * showNoBindDialog offers a bind action through ConfirmUserListener, and handler is a
 * RetrieveHandler bound to this activity.
 */
package com.renbevik.ssms.ui.figureplate;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.renbevik.ssms.R;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.dialog.DialogHelper;

public class RetrieveActivity extends BaseActivity implements
		View.OnClickListener {

	Button cancelButton;
	Button retrieveButton;
	ProgressDialog progressDialog;
	
	int[] messageIds = new int[]{R.string.connection_failure, R.string.retrieve_success, R.string.no_bind, R.string.no_upload_password};

	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.retrieve);
		setTitleText(R.string.retrieve);
		setRightBtnVisibility(View.GONE);

		cancelButton = (Button) this.findViewById(R.id.cancel);
		cancelButton.setOnClickListener(this);

		retrieveButton = (Button) findViewById(R.id.retrieve);
		retrieveButton.setOnClickListener(this);

		// One progress dialog is built here and reused for every retrieve tap.
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(R.string.sending);
	}
	
	Handler handler = new RetrieveHandler(this);

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
		case R.id.retrieve:
			progressDialog.show();
			// Each tap starts its own RetrieveThread, which holds a reference to this activity.
			new RetrieveThread(this).start();
			break;
		}
	}
	
	public void showNoBindDialog() {
		DialogHelper.showCancelableDialog(
				getString(R.string.no_bind),
				getString(R.string.go_to_bind),
				getString(R.string.bind),
				new ConfirmUserListener(this),
				this);
	}

}
