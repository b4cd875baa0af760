// Stand-in for se.emilsjolander.stickylistheaders.StickyListHeadersListView (an AAR-only library):
// a ListView that shows a header above the first row of each group and keeps the current group's
// header pinned at the top while scrolling.
package se.emilsjolander.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

public class StickyListHeadersListView extends ListView
{
	private StickyListHeadersAdapter stickyAdapter;

	/** Header drawn at the top; reused as the convert view for the next pinned header. */
	private View pinnedHeader;

	public StickyListHeadersListView(Context context)
	{
		super(context);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public void setAdapter(StickyListHeadersAdapter adapter)
	{
		stickyAdapter = adapter;
		pinnedHeader = null;
		super.setAdapter(adapter == null ? null : new SectionAdapter(adapter));
	}

	/** True when the row at position starts a new group. */
	boolean startsGroup(int position)
	{
		return position == 0
				|| stickyAdapter.getHeaderId(position) != stickyAdapter.getHeaderId(position - 1);
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		if (stickyAdapter == null || first < 0 || first >= stickyAdapter.getCount()
				|| getChildCount() == 0)
		{
			return;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		pinnedHeader = stickyAdapter.getHeaderView(first, pinnedHeader, this);
		if (pinnedHeader.getLayoutParams() == null)
		{
			pinnedHeader.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
		}
		pinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int headerHeight = pinnedHeader.getMeasuredHeight();
		pinnedHeader.layout(0, 0, width, headerHeight);

		// The next group's row pushes the pinned header up as it reaches it.
		int offset = 0;
		long firstId = stickyAdapter.getHeaderId(first);
		for (int i = 1; i < getChildCount(); i++)
		{
			int position = first + i;
			if (position >= stickyAdapter.getCount())
			{
				break;
			}
			if (stickyAdapter.getHeaderId(position) != firstId)
			{
				int top = getChildAt(i).getTop() - getPaddingTop();
				if (top < headerHeight)
				{
					offset = top - headerHeight;
				}
				break;
			}
		}

		int saveCount = canvas.save();
		canvas.clipRect(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getHeight()
				- getPaddingBottom());
		canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
		pinnedHeader.draw(canvas);
		canvas.restoreToCount(saveCount);
	}

	/**
	 * Wraps the sticky adapter: each row is the item view with the group header above it when the
	 * row starts a group. Positions, ids and view types are those of the wrapped adapter.
	 */
	private final class SectionAdapter extends BaseAdapter
	{
		private final StickyListHeadersAdapter delegate;

		SectionAdapter(StickyListHeadersAdapter delegate)
		{
			this.delegate = delegate;
			delegate.registerDataSetObserver(new DataSetObserver()
			{
				@Override
				public void onChanged()
				{
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated()
				{
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount()
		{
			return delegate.getCount();
		}

		@Override
		public Object getItem(int position)
		{
			return delegate.getItem(position);
		}

		@Override
		public long getItemId(int position)
		{
			return delegate.getItemId(position);
		}

		@Override
		public boolean hasStableIds()
		{
			return delegate.hasStableIds();
		}

		@Override
		public int getViewTypeCount()
		{
			return delegate.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position)
		{
			return delegate.getItemViewType(position);
		}

		@Override
		public boolean areAllItemsEnabled()
		{
			return delegate.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position)
		{
			return delegate.isEnabled(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			SectionRow row = convertView instanceof SectionRow ? (SectionRow) convertView
					: new SectionRow(getContext());
			View item = delegate.getView(position, row.item, StickyListHeadersListView.this);
			row.setItem(item);
			if (startsGroup(position))
			{
				row.setHeader(delegate.getHeaderView(position, row.header,
						StickyListHeadersListView.this));
			}
			else
			{
				row.setHeader(null);
			}
			return row;
		}
	}

	/** One list row: an optional header view above the item view. */
	private static final class SectionRow extends LinearLayout
	{
		private final FrameLayout headerSlot;
		private final FrameLayout itemSlot;
		View header;
		View item;

		SectionRow(Context context)
		{
			super(context);
			setOrientation(VERTICAL);
			headerSlot = new FrameLayout(context);
			itemSlot = new FrameLayout(context);
			addView(headerSlot, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			addView(itemSlot, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
		}

		void setItem(View view)
		{
			item = place(itemSlot, item, view);
		}

		void setHeader(View view)
		{
			if (view == null)
			{
				headerSlot.setVisibility(GONE);
				return;
			}
			header = place(headerSlot, header, view);
			headerSlot.setVisibility(VISIBLE);
		}

		private static View place(FrameLayout slot, View current, View view)
		{
			if (current != view)
			{
				slot.removeAllViews();
				if (view.getParent() instanceof ViewGroup)
				{
					((ViewGroup) view.getParent()).removeView(view);
				}
				// Keeps a height the view's own layout gave it.
				ViewGroup.LayoutParams own = view.getLayoutParams();
				int height = own != null && own.height >= 0 ? own.height : LayoutParams.WRAP_CONTENT;
				slot.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
			}
			return view;
		}
	}
}
