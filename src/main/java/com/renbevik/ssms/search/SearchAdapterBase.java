/*
 * Renders the same three kinds of search rows as SearchAdapter, type 0 contact, 1 message group, 2
 * favourite, through the same inflate-or-recycle then bind sequence. getView sets the per-type
 * holder field that the matching bind method then reads, so the two must stay in that order. The
 * differences are in the listeners: the contact and message search links do nothing, the favourite
 * link opens favourite search on SearchActivity, and message taps go to the context as a
 * BaseActivity. The keyword from setKeyword is used for highlighting at bind time and by listeners
 * at tap time.
 */
package com.renbevik.ssms.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.soldarex.mihua.util.PortraitUtils;
import com.renbevik.ssms.R;
import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.group.GroupManager;
import com.renbevik.ssms.conversation.ConversationItem;
import com.renbevik.ssms.conversation.ConversationStore;
import com.renbevik.ssms.favourite.FavouriteMessage;
import com.renbevik.ssms.ui.search2.SearchItemHolder;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.utils.ContactUtils2;

import java.util.ArrayList;

public class SearchAdapterBase extends ArrayAdapter
{
	/**
	 * The list given to ArrayAdapter; rows are read from it by position.
	 */
	private ArrayList items;
	private LayoutInflater inflater;
	/**
	 * Package-private so the Base listeners can start activities and cast it to SearchActivity.
	 */
	Context context;
	/**
	 * Set by getView for the row being bound and read right after by the matching bind method; it
	 * is not tied to any one row.
	 */
	private SearchItemHolder contactHolder;
	private SearchItemHolder messageHolder;

	private SearchItemHolder favouriteHolder;

	/**
	 * Must match SearchListItem type codes and stay below the 3 returned by getViewTypeCount.
	 */
	private final int TYPE_CONTACT = 0;
	private final int TYPE_MESSAGE = 1;

	private final int TYPE_FAVOURITE = 2;

	public SearchAdapterBase(Context context, ArrayList items)
	{
		super(context, 0, items);

		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return super.getCount();
	}

	@Override
	public int getViewTypeCount()
	{
		return 3;
	}

	/**
	 * Any type code other than 0, 1 or 2 gets the contact layout.
	 */
	@Override
	public int getItemViewType(int position)
	{
		SearchListItem item = (SearchListItem) items.get(position);
		if (item.getType() == 0)
		{
			return TYPE_CONTACT;
		}
		else if (item.getType() == 1)
		{
			return TYPE_MESSAGE;
		}
		else if (item.getType() == 2)
		{
			return TYPE_FAVOURITE;
		}

		return TYPE_CONTACT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		View view = convertView;
		SearchListItem item = (SearchListItem) items.get(position);
		int type = getItemViewType(position);

		// A missing convertView means a fresh layout is inflated, with its holder stored as the
		// tag for reuse.
		if (view == null)
		{
			switch (type)
			{
				case TYPE_CONTACT:
					view = inflater.inflate(R.layout.mx_search_item_contact, parent, false);
					contactHolder = new SearchItemHolder();
					contactHolder.findViews(view);
					view.setTag(contactHolder);
					break;
				case TYPE_MESSAGE:
					view = inflater.inflate(R.layout.mx_search_item_message, parent, false);
					messageHolder = new SearchItemHolder();
					messageHolder.findViews(view);
					view.setTag(messageHolder);
					break;
				case TYPE_FAVOURITE:
					view = inflater.inflate(R.layout.mx_search_item_favourite, parent, false);
					favouriteHolder = new SearchItemHolder();
					favouriteHolder.findViews(view);
					view.setTag(favouriteHolder);
					break;

			}
		}
		else
		{
			// A recycled view is always of the same view type, so its tag is the holder for this
			// layout.
			switch (type)
			{
				case TYPE_CONTACT:
					contactHolder = (SearchItemHolder) view.getTag();
					break;
				case TYPE_MESSAGE:
					messageHolder = (SearchItemHolder) view.getTag();
					break;

				case TYPE_FAVOURITE:
					favouriteHolder = (SearchItemHolder) view.getTag();
					break;

			}
		}

		// Each bind method sets every visibility in both branches so a reused row carries nothing
		// over from its last item.
		switch (type)
		{
			case TYPE_CONTACT:
				bindContact(item);
				break;
			case TYPE_MESSAGE:
				bindMessage(item, position);
				break;
			case TYPE_FAVOURITE:
				bindFavourite(item, position);
				break;

		}

		return view;

	}

	/**
	 * Fills a contact row: avatar by address as a non-group, name from the ConversationItem,
	 * header line and index text when highlighted.
	 */
	private void bindContact(SearchListItem item)
	{
		final ConversationItem conversationItem = (ConversationItem) item.getData();
		loadAvatar(conversationItem.getAddress(), false, contactHolder.portrait);
		contactHolder.name.setText(conversationItem.getName());

		if (item.isHighlighted())
		{
			contactHolder.line1.setVisibility(View.VISIBLE);

			contactHolder.indexText.setVisibility(View.VISIBLE);
		}
		else
		{
			contactHolder.line1.setVisibility(View.GONE);

			contactHolder.indexText.setVisibility(View.GONE);
		}

		if (item.isChecked())
		{

			contactHolder.searchText.setVisibility(View.VISIBLE);
			// The checked contact row shows a link whose listener does nothing.
			contactHolder.searchText.setOnClickListener(new EmptyClickListener(this));

		}
		else
		{
			contactHolder.searchText.setVisibility(View.GONE);
		}

		// A new listener per bind keeps the tap tied to this item's contact after recycling.
		contactHolder.contentLayout.setOnClickListener(new BaseContactInfoClickListener(this, conversationItem));

	}

	/**
	 * Kind 1 uses the group avatar and titled member count, kind 2 a fixed portrait and fixed
	 * label, any other kind the contact avatar and looked-up name.
	 */
	private void bindMessage(SearchListItem item, int position)
	{
		final SearchMessageGroup smg = (SearchMessageGroup) item.getData();
		if (smg.getKind() == 2)
		{
			messageHolder.portrait.setImageResource(R.drawable.mx_default_cs_portrait_96);
		}
		else
		{
			loadAvatar(smg.getNumber(), smg.getKind() == 1, messageHolder.portrait);
		}
		String address = smg.getNumber();
		String name = smg.getKind() == 1 ? GroupManager.getGroupTitleWithCount(address) : (smg.getKind() == 2 ? "\u5bc6\u4fe1\u5c0f\u79d8\u4e66" : ContactUtils2
				.getContactName(smg.getNumber()));
		messageHolder.name.setText(name);

		if (item.isHighlighted())
		{
			messageHolder.line1.setVisibility(View.VISIBLE);

			messageHolder.indexText.setVisibility(View.VISIBLE);

			// no group divider on the first row
			if (position != 0)
			{
				messageHolder.indexTypeDivider.setVisibility(View.VISIBLE);
			}
			else
			{
				messageHolder.indexTypeDivider.setVisibility(View.GONE);
			}
		}
		else
		{
			messageHolder.line1.setVisibility(View.GONE);

			messageHolder.indexText.setVisibility(View.GONE);

			messageHolder.indexTypeDivider.setVisibility(View.GONE);
		}

		if (item.isChecked())
		{

			messageHolder.searchText.setVisibility(View.VISIBLE);
			// The checked message row's link is shown but does nothing when tapped.
			messageHolder.searchText.setOnClickListener(new BaseEmptyClickListener(this));
		}
		else
		{
			messageHolder.searchText.setVisibility(View.GONE);
		}
		messageHolder.contentLayout.setTag(smg);
		// Taps go to the context cast to BaseActivity, which must be one, with the group stored on
		// the view's tag as the only row data passed along.
		messageHolder.contentLayout.setOnClickListener((BaseActivity) context);

		// A single match shows its body with the keyword coloured; otherwise, including 0, the
		// count is followed by a fixed suffix, such as "4" plus the suffix.
		if (smg.getItems().size() == 1)
		{
			messageHolder.contentText.setText(SearchHighlighter.highlightMatch(((Message2) smg.getItems().get(0)).getBody(), keyword));
		}
		else
		{
			messageHolder.contentText.setText(smg.getItems().size() + "\u6761\u76f8\u5173\u7684\u804a\u5929\u8bb0\u5f55");
		}

	}

	/**
	 * Sets the address as the image's tag, then asks PortraitUtils to load the portrait with the
	 * default resource and group flag.
	 */
	private void loadAvatar(String address, boolean isGroup, final ImageView view)
	{

		view.setTag(address);
		PortraitUtils.showPortrait(context, address, isGroup, R.drawable.mx_default_portrait_96, view);

	}

	/**
	 * The getContent2 value is looked up in ConversationStore; a result of 1 draws the row as a
	 * group with its titled count, anything else as a contact.
	 */
	private void bindFavourite(SearchListItem item, int position)
	{
		FavouriteMessage psm = (FavouriteMessage) item.getData();

		boolean isGroupFav = ConversationStore.getHiddenByAddress(psm.getContent2()) == 1 ? true : false;

		loadAvatar(psm.getContent2(), isGroupFav, favouriteHolder.portrait);
		String name;
		String address = psm.getContent2();
		if (isGroupFav)
		{
			name = GroupManager.getGroupTitleWithCount(address);
		}
		else
		{
			name = ContactUtils2.getContactName(psm.getContent2());
		}

		favouriteHolder.name.setText(name);

		if (item.isHighlighted())
		{
			favouriteHolder.line1.setVisibility(View.VISIBLE);

			favouriteHolder.indexText.setVisibility(View.VISIBLE);

			// no group divider on the first row
			if (position != 0)
			{
				favouriteHolder.indexTypeDivider.setVisibility(View.VISIBLE);
			}
			else
			{
				favouriteHolder.indexTypeDivider.setVisibility(View.GONE);
			}
		}
		else
		{
			favouriteHolder.line1.setVisibility(View.GONE);

			favouriteHolder.indexText.setVisibility(View.GONE);

			favouriteHolder.indexTypeDivider.setVisibility(View.GONE);
		}

		if (item.isChecked())
		{
			favouriteHolder.searchText.setVisibility(View.VISIBLE);
			// This link does act: it opens favourite search on the context, which must be a
			// SearchActivity.
			favouriteHolder.searchText.setOnClickListener(new BaseSearchMessageClickListener(this));
		}
		else
		{
			favouriteHolder.searchText.setVisibility(View.GONE);
		}
		favouriteHolder.contentLayout.setOnClickListener(new BaseFavouriteTextClickListener(this, psm));
		// Colours the first place the summary contains the keyword.
		favouriteHolder.contentText.setText(SearchHighlighter.highlightMatch(psm.buildSummary(), keyword));

	}

	String keyword = "";

	/**
	 * Stores the keyword without refreshing the list, so shown rows keep their highlight until
	 * rebound.
	 */
	public void setKeyword(String keyword)
	{
		this.keyword = keyword;
	}

}
