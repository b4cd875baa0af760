/*
 * Holds the matched messages for one number, with a kind the adapters read as 1 group, 2 fixed
 * label and portrait, otherwise contact, and an items list whose elements they cast to Message2.
 */
package com.renbevik.ssms.search;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchMessageGroup implements Serializable
{
	private String label;
	private String number;
	private int kind;
	/**
	 * The constructor and setItems replace this list by reference rather than copying it.
	 */
	private ArrayList items = new ArrayList();

	public SearchMessageGroup(String number, String label, int kind, ArrayList items)
	{
		this.number = number;
		this.label = label;
		this.kind = kind;
		this.items = items;
	}

	public String getNumber()
	{
		return number;
	}

	public void setItems(ArrayList items)
	{
		this.items = items;
	}

	public ArrayList getItems()
	{
		return items;
	}

	public int getKind()
	{
		return kind;
	}

}
