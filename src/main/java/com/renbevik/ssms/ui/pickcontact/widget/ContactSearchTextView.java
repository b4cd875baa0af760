/*
 * A TextView that stores its Context and an empty items list but adds no other behaviour; no code
 * here reads either field.
 */
package com.renbevik.ssms.ui.pickcontact.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ContactSearchTextView extends TextView
{
	private Context context;
	
	private List items = new ArrayList();
	

	public ContactSearchTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
	}

}
