/*
 * One row of search results: a type code the adapters read (0 contact, 1 message group, 2
 * favourite), the data object they cast by that code, and two flags for the header and the search
 * link.
 */
package com.renbevik.ssms.search;

public class SearchListItem
{
	private int type;
	private Object data;
	private boolean highlighted = false;
	/**
	 * False unless setChecked is called after construction, since the constructor does not take
	 * it.
	 */
	private boolean checked = false;

	public SearchListItem(int type, Object data, boolean highlighted)
	{
		this.type = type;
		this.data = data;
		this.highlighted = highlighted;
	}

	public int getType()
	{
		return type;
	}

	public void setChecked(boolean checked)
	{
		this.checked = checked;
	}

	public Object getData()
	{
		return data;
	}

	public boolean isHighlighted()
	{
		return highlighted;
	}

	public boolean isChecked()
	{
		return checked;
	}

}
