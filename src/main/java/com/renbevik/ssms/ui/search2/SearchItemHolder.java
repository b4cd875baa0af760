/*
 * Holds references to the child views of one search result row, found once by findViews.
 */
package com.renbevik.ssms.ui.search2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevik.ssms.R;

public class SearchItemHolder {
	public ImageView portrait;
	public TextView name;
	public View line1;
	public View line2;
	public View indexText;
	public View searchText;
	public View contentLayout;
	public View indexTypeDivider;
	public TextView contentText;
	
	/**
	 * Looks up each field by id inside convertView; a field is null if the row's layout lacks that
	 * id, and every field stays null until this method runs. Only portrait, name and contentText
	 * are cast to their widget types.
	 */
	public void findViews(View convertView){
		portrait = (ImageView)convertView.findViewById(R.id.mx_search_item_portrait_iv);
		name = (TextView)convertView.findViewById(R.id.mx_search_item_name_tv);
		line1 = convertView.findViewById(R.id.mx_search_item_line_1);
		line2 = convertView.findViewById(R.id.mx_search_item_line_2);
		indexText = convertView.findViewById(R.id.mx_search_item_index_tv);
		searchText = convertView.findViewById(R.id.mx_search_item_search_tv);
		contentLayout = convertView.findViewById(R.id.mx_search_item_content_layout);
		indexTypeDivider = convertView.findViewById(R.id.mx_search_index_type_divider);
		contentText = (TextView)convertView.findViewById(R.id.mx_search_item_content_tv);
	}
}
