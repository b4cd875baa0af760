/*
 * Renders group members for MessageDetailsActivity. Rows come from the activity's sessionItems
 * list, not from the adapter's own storage. Each row shows the item's name and a portrait decoded
 * from the file path in its note.
 */
package com.renbevik.ssms.ui.compose;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.conversation.ConversationItem;
import com.pkmmte.view.CircularImageView;

class MemberListAdapter extends ArrayAdapter
{
	LayoutInflater inflater;
	final MessageDetailsActivity activity;

	public MemberListAdapter(MessageDetailsActivity activity, Context context)
	{
		// getView is overridden and inflates its own rows, so the superclass never inflates this
		// layout id.
		super(context, R.layout.mx_group_details_item);
		this.activity = activity;
		
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * The count reads sessionItems live, so the activity must call notifyDataSetChanged after it
	 * changes that list.
	 */
	public int getCount()
	{
		return this.activity.sessionItems.size();
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		MemberViewHolder holder;
		if (convertView == null)
		{
			convertView = this.inflater.inflate(R.layout.mx_group_details_item, parent, false);
			holder = new MemberViewHolder(this);
			holder.nameView = ((TextView)convertView.findViewById(R.id.group_details_item_name_tv));
			holder.deleteView = ((ImageView)convertView.findViewById(R.id.group_details_item_delete_iv));
			holder.photoView = ((CircularImageView)convertView.findViewById(R.id.group_details_item_photo_iv));
			holder.editView = ((ImageView)convertView.findViewById(R.id.group_details_item_edit_iv));
			convertView.setTag(holder);
		}
		else
		{
			holder = (MemberViewHolder)convertView.getTag();
		}

		ConversationItem item = (ConversationItem) this.activity.sessionItems.get(position);
		holder.nameView.setText(item.getName());
		// A null note, or a file that fails to decode, falls back to the default portrait. A
		// recycled row therefore never keeps the previous member's picture.
		String pathString = item.getNote();
		if(pathString != null)
		{
			Bitmap bitmap = BitmapFactory.decodeFile(pathString);
			if(bitmap == null)
			{
				holder.photoView.setImageResource(R.drawable.mx_default_portrait_112);
			}
			else
			{
				holder.photoView.setImageBitmap(bitmap);
			}
		}
		else
		{
			holder.photoView.setImageResource(R.drawable.mx_default_portrait_112);
		}
		// The edit icon is always hidden and the photo always shown. The delete icon keeps
		// whatever visibility the layout or an earlier binding gave it.
		holder.editView.setVisibility(View.INVISIBLE);
		holder.photoView.setVisibility(View.VISIBLE);
		return convertView;
	}
}
