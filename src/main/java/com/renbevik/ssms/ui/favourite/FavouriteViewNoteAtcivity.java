/*
 * Shows one favourited note read-only. The FavouriteMessage arrives as a serializable extra, and
 * its content from JSON fills both the title and a disabled text field, while the record's title
 * string goes into the time field.
 */
package com.renbevik.ssms.ui.favourite;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.favourite.FavouriteMessage;
import com.renbevik.ssms.ui.BaseActivity;

public class FavouriteViewNoteAtcivity extends BaseActivity {
	private FavouriteMessage favourite;
	private TextView timeText;
	private EditText contentEdit;
	private String content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mh_favourite_view_note);
		
		favourite = (FavouriteMessage) getIntent().getSerializableExtra("key_favourite");
		
		content = favourite.getContentFromJson();
		setTitleText(content);
		
		timeText = (TextView)findViewById(R.id.favourite_view_note_time_tv);
		contentEdit = (EditText)findViewById(R.id.favourite_view_note_content_et);
		
		timeText.setText(favourite.getTitle());
		contentEdit.setText(content);
		// Making the field unfocusable and disabled keeps the note from being edited or raising a
		// keyboard.
		contentEdit.setFocusable(false);
		contentEdit.setEnabled(false);
	}
	
	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		// The left title button behaves like the system back key.
		onBackPressed();
	}
	
}
