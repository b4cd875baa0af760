/*
 * List adapter that shows each string of a fixed array as one bubble row, with smileys replaced.
 * The ArrayAdapter base is given no items, so getCount and getView work from the texts array and a
 * position indexes texts directly.
 */
package com.renbevik.ssms.ui.upload;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.utils.SmileyUtils;

class TextComposeAdapter extends ArrayAdapter
{
	
	final UploadTextComposeActivity activity;

	private String[] texts;

	public TextComposeAdapter(UploadTextComposeActivity _activity, Context context, int layoutId,
			String[] texts) {
		super(context, layoutId);
		
		this.activity = _activity;
		this.texts = texts;
	}

	private CharSequence buildBubbleText(String item) {
		SpannableStringBuilder text = new SpannableStringBuilder();
		// A null or empty string produces an empty builder, so the row shows no text and
		// replaceSmileys is not called.
		if (!TextUtils.isEmpty(item)) {
			text.append(SmileyUtils.replaceSmileys(getContext(), item));
		}
		return text;
	}

	@Override
	public int getCount() {

		// A null array shows as an empty list.
		return this.texts == null ? 0 : this.texts.length;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		LinearLayout root = null;
		// A new row is a LinearLayout with the item layout inflated into it, attached to it as its
		// child. A recycled view is cast back to LinearLayout, so only rows built here should come
		// back as converView.
		if (converView == null) {
			root = new LinearLayout(getContext());
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.cloud_text_compose_item, root, true);
		} else {
			root = (LinearLayout) converView;
		}

		TextView content = (TextView) root
				.findViewById(R.id.cloud_bubble_content);
		content.setText(buildBubbleText(texts[position]));

		return root;
	}

}
