/*
 * Read-only view of one contact, parsed from a JSON string in the "contact" extra with name,
 * number and email keys. The email row is made visible only when the parsed email is non-empty.
 */
package com.renbevik.ssms.ui.pickcontact;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactViewActivity extends BaseActivity{
	private TextView nameView,numberView,emailView;
	private LinearLayout emailLayout;
	private String email,name,number;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_view);
		setTitleText(R.string.contact_view_title);
		setRightBtnText(R.string.save);    
		emailLayout = (LinearLayout)findViewById(R.id.contact_view_email_ll);
		nameView = (TextView)findViewById(R.id.contact_view_name_tv);
		numberView = (TextView)findViewById(R.id.contact_view_number_tv);
		emailView = (TextView)findViewById(R.id.contact_view_email_tv);
		
		String data = getIntent().getStringExtra("contact");
		try {
			JSONObject object = new JSONObject(data); 
		
			name = object.getString("name");
			number = object.getString("number");
			// getString throws on a missing key, so every field after the first missing one stays
			// null, and the catch still lets the screen open.
			email = object.getString("email");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		nameView.setText(name);
		numberView.setText(number);
		if(!StringUtils.isEmpty(email)){ 
			emailLayout.setVisibility(View.VISIBLE);
			emailView.setText(email);
		}
		
	}

	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		finish();
	}

	@Override
	protected void onRightBtnClick() {
		// The save button is shown, but here it only runs the base handler.
		super.onRightBtnClick();
	}
}
