/*
 * Imports cloud text items into favourites on a background thread. Each item's content is split
 * into lines of the form sender:text, and one favourite text is inserted per line under the item's
 * id. When every item is done, what 0 is posted to the activity's handler.
 */
package com.renbevik.ssms.ui.cloud;

import android.os.Message;

import com.renbevik.ssms.favourite.Favourites;
import com.renbevik.ssms.cloud.CloudItem;
import com.renbevik.ssms.utils.SmileyUtils;

import java.util.ArrayList;

class CloudTextImportRunnable implements Runnable
{
	final CloudTextActivity activity;

	private final ArrayList items;

	CloudTextImportRunnable(CloudTextActivity activity, ArrayList items)
	{
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void run()
	{
		for (CloudItem item : (ArrayList<CloudItem>) items)
		{
			// One timestamp is taken per item and shared by all of its lines.
			String time = SmileyUtils.getCurrentTimeMillisString();
			String[] lines = item.getContent().split("\n");
			for (String line : lines)
			{
				// Lines without a colon are skipped. Only the first colon splits a line, so
				// "x:a:b" gives the content "a:b".
				int ind = line.indexOf(":");
				if (ind >= 0)
				{
					String from = line.substring(0, ind);
					int sender;
					// A sender part that ends in the given marker character is stored as sender 3;
					// any other sender part is stored as 0.
					if (from.endsWith("我"))
					{
						sender = 3;
					}
					else
					{
						sender = 0;
					}
					String content = line.substring(line.indexOf(":") + 1);
					Favourites.insertText(item.getId(), content, time, sender);
				}
			}
		}
		Message.obtain(activity.handler, 0).sendToTarget();
	}
}
