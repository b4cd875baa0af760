/*
 * Keeps a ring row's title view and check box together as the row's tag.
 */
package com.renbevik.ssms.ui.settings;

import android.widget.CheckBox;
import android.widget.TextView;

public class RingsViewHolder {
  public TextView title;
  public CheckBox checkBox;
}
