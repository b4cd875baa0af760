/*
 * Shows the text passed in key_content as a list with one row per line, titled with the contact
 * name looked up for key_address.
 */
package com.renbevik.ssms.ui.upload;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.utils.ContactUtils2;

public class UploadTextComposeActivity extends BaseActivity 
{

	ListView listView;

	TextComposeAdapter adapter;

	String[] texts;

	String address;

	private String[] splitLines(String content) 
	{
		// String.split drops trailing empty strings, so "a\nb\n\n" gives two rows. The content
		// must be non-null, since split is called on it.
		return content.split("\n");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mh_cloud_text_compose);
		setRightBtnVisibility(View.GONE);
		String contentString = getIntent().getStringExtra("key_content");
		address = getIntent().getStringExtra("key_address");
		this.texts = splitLines(contentString);
		setTitleText(ContactUtils2.getContactName(address));
		this.listView = (ListView) findViewById(R.id.cloud_msg_list);
		adapter = new TextComposeAdapter(this, this,
				R.layout.cloud_text_compose_item, texts);
		this.listView.setAdapter(adapter);
	}

	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		finish();
	}

}
