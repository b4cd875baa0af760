/*
 * On every edit, refilters the activity's messages, toggles the empty view, and rebinds the result
 * list with the new keyword.
 */
package com.renbevik.ssms.ui.compose;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.renbevik.ssms.utils.StringUtils;

class SearchTextWatcher implements TextWatcher
{
	final SearchMsgActivity activity;

	SearchTextWatcher(SearchMsgActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		activity.filterMessages(s.toString());

		// The empty view appears only when there are no matches and the query is empty. A
		// non-empty query with no matches hides it.
		if(activity.matchedMessages.size() == 0 && StringUtils.isEmpty(s.toString()))
		{
			activity.emptyView.setVisibility(View.VISIBLE);
		}
		else
		{
			activity.emptyView.setVisibility(View.GONE);
		}

		activity.resultAdapter.setKeyword(s.toString());
		activity.resultAdapter.notifyDataSetChanged();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}
}
