/*
 * Vertical layout hosting a ListView of option strings; a tap passes the row position to a
 * DialogInterface.OnClickListener and then dismisses whichever owner was supplied. The two
 * constructors differ only in that owner: a plain Dialog, or a ListContentDialog holder whose
 * getDialog() result is passed to the listener. The adapter reads the items array straight from
 * this view.
 */
package com.renbevik.ssms.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renbevik.ssms.R;

public class OptionListView extends LinearLayout implements AdapterView.OnItemClickListener
{
	private ListView listView;
	/**
	 * Package-private so OptionListAdapter can read the labels, indexed by row position.
	 */
	String[] items;
	private Dialog dialog;
	private ListContentDialog holder;
	private int[] values;

	private DialogInterface.OnClickListener clickListener;

	public OptionListView(Context context, String[] values, int[] ids,
			DialogInterface.OnClickListener listener, Dialog dialog)
	{
		super(context);

		this.clickListener = listener;
		this.items = values;
		this.dialog = dialog;
		this.values = ids;

		setOrientation(LinearLayout.VERTICAL);

		LayoutInflater inflater = LayoutInflater.from(context);
		listView = (ListView) inflater.inflate(R.layout.mx_custom_dialog_listview, null);
		listView.setAdapter(new OptionListAdapter(this));

		listView.setOnItemClickListener(this);

		addView(listView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	public OptionListView(Context context, String[] values, int[] ids,
			DialogInterface.OnClickListener listener, ListContentDialog holder)
	{
		super(context);

		this.clickListener = listener;
		this.holder = holder;
		this.items = values;
		this.values = ids;

		setOrientation(LinearLayout.VERTICAL);

		LayoutInflater inflater = LayoutInflater.from(context);
		listView = (ListView) inflater.inflate(R.layout.mx_custom_dialog_listview, null);
		listView.setAdapter(new OptionListAdapter(this));

		listView.setOnItemClickListener(this);

		addView(listView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// With no listener, a tap does nothing, not even dismiss.
		if (clickListener != null)
		{
			// The listener runs before dismissal, so it still receives a live dialog; each
			// constructor sets only one of holder or dialog, so only one branch fires.
			if (holder != null)
			{
				clickListener.onClick(holder.getDialog(), position);
				holder.dismiss();
			}

			if (dialog != null)
			{
				clickListener.onClick(dialog, position);
				dialog.dismiss();
			}
		}
	}
}
