/*
 * Caches the label view of a chooser row and is stored in the row's tag.
 */
package com.renbevik.ssms.ui.compose;

import android.widget.TextView;

class FileItemHolder
{
  TextView nameView;
}
