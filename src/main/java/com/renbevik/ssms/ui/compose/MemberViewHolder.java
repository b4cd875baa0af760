/*
 * Caches the four views of a member row so recycled rows skip findViewById. adapter is the
 * MemberListAdapter that created the holder.
 */
package com.renbevik.ssms.ui.compose;

import android.widget.ImageView;
import android.widget.TextView;

import com.pkmmte.view.CircularImageView;

class MemberViewHolder
{
  TextView nameView;
  ImageView deleteView;
  ImageView editView;
  
  CircularImageView photoView;
  final MemberListAdapter adapter;
  MemberViewHolder(MemberListAdapter adapter)
  {
	  this.adapter = adapter;
  }
}
