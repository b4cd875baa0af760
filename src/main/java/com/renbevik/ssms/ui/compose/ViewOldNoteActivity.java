/*
 * Displays a saved note from the key_message extra, putting its getEncryptedBody value in the time
 * view and its body in the content view, with the right title button hidden.
 */
package com.renbevik.ssms.ui.compose;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.ui.BaseActivity;

public class ViewOldNoteActivity extends BaseActivity {
	private TextView contentText;
	private Message2 message;
	private TextView timeText;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mx_compose_note_old_view);
		setRightBtnVisibility(View.INVISIBLE);
		setTitleText("记事本");
		this.message = ((Message2) getIntent().getSerializableExtra(
				"key_message"));
		this.timeText = ((TextView) findViewById(R.id.mx_compose_note_old_view_time_tv));
		this.contentText = ((TextView) findViewById(R.id.mx_compose_note_old_view_content_tv));
		this.timeText.setText(message.getEncryptedBody());
		this.contentText.setText(message.getBody());
	}

	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		finish();
	}
}
