/*
 * Adapter for group details cells: one cell per GroupMember, showing its nick or a name looked up
 * from its number plus its portrait, followed by icon-only cells. A position below items.size() is
 * a member, position items.size() shows the add icon, and items.size()+1 shows the delete icon.
 * editMode decides whether members other than the user show a delete badge.
 */
package com.renbevik.ssms.ui.compose.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldarex.mihua.util.PortraitUtils;
import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.group.GroupMember;
import com.renbevik.ssms.utils.ContactUtils2;
import com.renbevik.ssms.utils.StringUtils;
import com.pkmmte.view.CircularImageView;

import java.util.ArrayList;

public class GroupDetailsAdapter extends ArrayAdapter
{
  LayoutInflater inflater;
  private Context context;
  private boolean editMode = false;

  private ArrayList items = null;

  private boolean showAddButtons = true;

  public GroupDetailsAdapter(ArrayList items, boolean showAddButtons, Context context)
  {
    super(context, R.layout.mx_group_details_item, R.id.group_details_item_name_tv, items);
    this.items = items;
    this.showAddButtons = showAddButtons;
    this.inflater = LayoutInflater.from(context);
    this.context=context;
  }

  /**
   * Only stores the flag; a row changes the next time getView runs for it.
   */
  public void setEditMode(boolean editMode)
  {
    this.editMode = editMode;
  }

  // Members plus an "add" cell, and a "delete" cell when showAddButtons is set
  public int getCount()
  {
    if (this.items != null)
    {
      if (this.showAddButtons) {
        // Example: 3 members give 5 cells with showAddButtons set (positions 3 and 4 are add and
        // delete) and 4 cells without it.
        return this.items.size() + 2;
      }
      return this.items.size() + 1;
    }

    return 0;
  }

  public long getItemId(int position)
  {
    // Every cell reports id 0.
    return 0L;
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    View targetView;
    GroupDetailsViewHolder viewHolder;
    // A recycled view keeps its GroupDetailsViewHolder in its tag, so findViewById runs only for
    // newly inflated cells.
    if (convertView == null)
    {
      targetView = this.inflater.inflate(R.layout.mx_group_details_item, parent, false);
      viewHolder = new GroupDetailsViewHolder(this);

      viewHolder.nameView = ((TextView)targetView.findViewById(R.id.group_details_item_name_tv));
      viewHolder.deleteButton = ((ImageView)targetView.findViewById(R.id.group_details_item_delete_iv));
      viewHolder.photoView = ((CircularImageView)targetView.findViewById(R.id.group_details_item_photo_iv));
      viewHolder.editButton = ((ImageView)targetView.findViewById(R.id.group_details_item_edit_iv));
      targetView.setTag(viewHolder);
    }
    else
    {
      targetView = convertView;
      viewHolder = (GroupDetailsViewHolder)targetView.getTag();
    }

    if (position < this.items.size())
    {
      GroupMember member = (GroupMember)this.items.get(position);
      String memberNick = member.nick;

      if (StringUtils.isEmpty(memberNick))
      {
        // A nick that StringUtils.isEmpty treats as empty falls back to ContactUtils2.getMassName
        // on the member's number.
        memberNick = ContactUtils2.getMassName(member.number);
      }
      viewHolder.nameView.setText(memberNick);
      viewHolder.nameView.setVisibility(View.VISIBLE);

      // In edit mode every member except the user gets a delete badge. INVISIBLE keeps the layout
      // space.
      if ((this.editMode) && (!member.number.equals(SMMSManager.instance.getAccountStore().getUserId())))
      {
        viewHolder.deleteButton.setVisibility(View.VISIBLE);
      } else {
        viewHolder.deleteButton.setVisibility(View.INVISIBLE);
      }
    
      CircularImageView view = viewHolder.photoView;
      // The photo view is tagged with the member's number and handed to PortraitUtils.showPortrait
      // together with a default portrait drawable.
      view.setTag(member.number);
      PortraitUtils.showPortrait(context, member.number, false, R.drawable.mx_default_portrait_112, view);

      // Each visibility is set in both branches, because a recycled cell may have last shown the
      // other kind of content.
      viewHolder.editButton.setVisibility(View.INVISIBLE);
      viewHolder.photoView.setVisibility(View.VISIBLE);
    }
    else
    {
      viewHolder.editButton.setVisibility(View.VISIBLE);

      viewHolder.photoView.setVisibility(View.INVISIBLE);
      if (position == this.items.size())
      {
        viewHolder.editButton.setImageResource(R.drawable.mx_group_details_item_add);
      }
      else if (position == this.items.size() + 1)
      {
        viewHolder.editButton
          .setImageResource(R.drawable.mx_group_details_item_delete);
      }

      viewHolder.nameView.setVisibility(View.INVISIBLE);
      viewHolder.deleteButton.setVisibility(View.INVISIBLE);
    }

    return targetView;
  }
}
