// Stand-in for se.emilsjolander.stickylistheaders.StickyListHeadersAdapter (an AAR-only library):
// a list adapter whose rows are grouped under headers.
package se.emilsjolander.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter
{
	/** The header view for the group that the row at position belongs to. */
	View getHeaderView(int position, View convertView, ViewGroup parent);

	/** Rows with the same id share one header; a group's rows must be adjacent. */
	long getHeaderId(int position);
}
