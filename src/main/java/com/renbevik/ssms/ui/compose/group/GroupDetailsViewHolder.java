/*
 * Caches one cell's name, photo, edit and delete views, so GroupDetailsAdapter can rebind a
 * recycled cell without looking them up again.
 */
package com.renbevik.ssms.ui.compose.group;

import android.widget.ImageView;
import android.widget.TextView;

import com.pkmmte.view.CircularImageView;

class GroupDetailsViewHolder
{
  ImageView deleteButton;
  CircularImageView photoView;
  ImageView editButton;
  TextView nameView;
  final GroupDetailsAdapter adapter;

  GroupDetailsViewHolder(GroupDetailsAdapter adapter)
  {
    this.adapter = adapter;
  }
}
