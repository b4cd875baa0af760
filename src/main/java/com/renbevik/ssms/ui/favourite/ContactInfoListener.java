/*
 * Opens the contact-detail screen for a shared-contact message. It copies the name, the number and
 * an optional email from the message's JSON content into intent extras.
 */
package com.renbevik.ssms.ui.favourite;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.renbevik.ssms.favourite.FavouriteMessage;

import org.json.JSONObject;

class ContactInfoListener implements OnClickListener
{

	final FavouriteChatAdapter outer;
	private final FavouriteMessage note;

	ContactInfoListener(FavouriteChatAdapter favouriteChatAdapter,
			FavouriteMessage note)
	{
		this.outer = favouriteChatAdapter;
		this.note = note;
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(outer.context,
				FavouriteContactInfoActivity.class);
		try
		{
			JSONObject json = new JSONObject(note.getContentFromJson());

			intent.putExtra("name", json.getString("name"));
			intent.putExtra("phone_number", json.getString("number"));
			// Email is optional, but name and number are required. A missing one throws, and the
			// catch only logs it, so the activity is not started.
			if (!json.isNull("email"))
				intent.putExtra("email", json.getString("email"));

			outer.context.startActivity(intent);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
