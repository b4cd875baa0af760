/*
 * Plain holder for one contact row's views (dial icon, name, phone, portrait, header) plus that
 * row's list position and header text.
 */
package com.soldarex.mihua.ui.contact;

import android.widget.ImageView;
import android.widget.TextView;

import com.pkmmte.view.CircularImageView;

/**
 * 联系人项视图持有类
 */
public class ContactItemHolder {
	ImageView dialIcon;
	TextView nameView, phoneView;
	CircularImageView portrait;
	TextView headerView;

	int position;
	String headerText;
}
