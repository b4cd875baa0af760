/*
 * Per-row holder, kept as the row view's tag, that lets runnables find a row by itemKey and reach
 * its views.
 */
package com.renbevik.ssms.ui.upload;

import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

public class UploadItemViewHolder 
{
	public String itemKey;
	public TextView sizeView;
	public ProgressBar progressBar;
	public ImageButton actionButton;
	public TextView titleView;
}
