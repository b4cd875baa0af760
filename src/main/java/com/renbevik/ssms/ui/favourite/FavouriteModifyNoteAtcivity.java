/*
 * Edits the text of one favourite note received as "key_favourite". onCreate shows the text both
 * as the title and in the edit box, and shows the stored time parsed as a long and formatted by
 * Favourites. The title-bar back button, the confirm button and the system back key all run
 * onRightBtnClick. That method saves only non-empty changed text, stamped with the current time,
 * and then finishes.
 */
package com.renbevik.ssms.ui.favourite;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.favourite.FavouriteMessage;
import com.renbevik.ssms.favourite.Favourites;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.utils.SmileyUtils;
import com.renbevik.ssms.utils.StringUtils;

public class FavouriteModifyNoteAtcivity extends BaseActivity {

	private EditText contentEdit;
	private TextView timeView;
	private String originalContent;
	private FavouriteMessage favourite;

	private void saveNote(String content) {
		String time = SmileyUtils.getCurrentTimeMillisString();
		Favourites.updateBody(favourite.getMessageId(), content, time);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs the same save check as confirm, so an edit is also kept when leaving by the system
		// back key.
		onRightBtnClick();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mx_favourite_modify_note);

		favourite = (FavouriteMessage) getIntent().getSerializableExtra(
				"key_favourite");

		originalContent = favourite.getText();

		setTitleText(originalContent);
		setRightBtnBackground(R.drawable.mx_title_confirm_btn);

		timeView = (TextView) findViewById(R.id.favourite_modify_note_time_tv);
		contentEdit = (EditText) findViewById(R.id.favourite_modify_note_content_et);

		String timeString = Favourites
				.formatTime(Long.parseLong(favourite.getTime()));

		timeView.setText(timeString);
		contentEdit.setText(originalContent);
	}

	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		onRightBtnClick();
	}

	@Override
	protected void onRightBtnClick() {
		super.onRightBtnClick();
		String newContent = contentEdit.getText().toString();

		// Clearing the box leaves the stored note unchanged instead of saving empty text.
		// Unchanged text skips the database write.
		if (!StringUtils.isEmpty(newContent)
				&& !newContent.equals(originalContent)) {
			saveNote(newContent);
		}
		finish();
	}

}
