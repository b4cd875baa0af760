/*
 * Lets the user type one label and apply it to a batch of favourite messages passed in the intent.
 * onCreate reads the "favourite_list" extra, pre-fills the edit box from the first message's note,
 * and copies the known labels from Favourites. The confirm button writes the typed text as the
 * label of every message in that list, then closes. The back button closes without saving.
 */
package com.renbevik.ssms.ui.favourite;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.favourite.FavouriteMessage;
import com.renbevik.ssms.favourite.Favourites;
import com.renbevik.ssms.ui.BaseActivity;

import java.util.ArrayList;

public class FavouriteLabelActivity extends BaseActivity {
	
	private EditText labelEdit;
	private TextView titleText, labelTip;
	private ArrayList labelList = new ArrayList();
	private ArrayList labels;
	private final String separator = ",";
	private String labelText = "";
	
	private final String[] separators = { 
			",", 
			"\uff0c", 
			"\n", ";", "\uff1b" };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mx_favourite_edit_label);
		labelEdit = (EditText) findViewById(R.id.mx_favourite_edit_label_et);
		titleText = (TextView) findViewById(R.id.mx_favourite_edit_label_title_tv);
		labelTip = (TextView) findViewById(R.id.mx_favourite_edit_label_tv);
		setTitleText("编辑标签");
		setRightBtnSrc(R.drawable.mx_title_confirm_btn);
		// Null when the caller sent no "favourite_list". In that case the box stays empty and
		// confirm saves nothing.
		labels = (ArrayList) getIntent().getSerializableExtra(
				"favourite_list");
	
		
		if (labels != null) {
			// Only the first message seeds the box. With several messages selected, the others get
			// this same text on confirm.
			FavouriteMessage message = (FavouriteMessage) labels.get(0);
			labelEdit.setText(message.getNote());
		}
		labelList.addAll(Favourites.getLabels());
	}
	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		finish();
	}
	@Override
	protected void onRightBtnClick() {
		super.onRightBtnClick();
		
		// The text is passed on unchecked, so an empty box sends an empty string to setLabel for
		// each message.
		String text = labelEdit.getText().toString();
		
		if (this.labels!=null) {
			for (FavouriteMessage message : (ArrayList<FavouriteMessage>)labels) {
				Favourites.setLabel(message.getMessageId(), text);
			}
		}
		finish();
	}
}
