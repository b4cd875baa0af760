package com.soldarex.mihua.ui.contact;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the enterprise contact list by the search text as it changes.
 */
class EnterpriseSearchTextWatcher implements TextWatcher
{

	final EnterpriseContactFragment fragment;

	EnterpriseSearchTextWatcher(EnterpriseContactFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void afterTextChanged(Editable editable)
	{
	}

	@Override
	public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
	{
	}

	@Override
	public void onTextChanged(CharSequence charsequence, int i, int j, int k)
	{
		fragment.adapter.getFilter().filter(charsequence);
	}
}
