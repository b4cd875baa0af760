/*
 * Shows the contact list with a header row, a letter index column and a search box. onCreateView
 * registers the handler with the shared ContactManager and calls setupList at once if the data is
 * already loaded. Otherwise ContactListFragmentHandler calls setupList when message 18 arrives,
 * and later updates rebuild the adapter through refreshList. The fragment binds the SIP service on
 * attach, unbinds it on detach, and receives the proxy in sipService.
 */
package com.soldarex.mihua.ui.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.soldarex.changliao.phone.api.ISipService;
import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.account.AccountManager;
import com.renbevik.ssms.contacts.ContactManager;
import com.renbevik.ssms.group.GroupManager;
import com.renbevik.ssms.h.packet.UserType;
import com.renbevik.ssms.ui.compose.group.GroupsListActivity;
import com.renbevik.ssms.ui.contact.ContactEnterpriseActivity;
import com.renbevik.ssms.ui.contact.InvateContactsActivity;

import java.util.ArrayList;

/**
 * 联系人列表
 */
public class ContactListFragment extends Fragment implements View.OnClickListener
{

	/**
	 * Set in onCreateView and read directly by the touch listeners and the search watcher in this
	 * package.
	 */
	ListView contactList;
	LinearLayout sectionContainer;
	EditText searchEdit;
	private TextView headerNameText;
	private TextView enterpriseText;
	private View enterpriseLine;
	
	private ContactManager contactManager;
	private ArrayList contacts;
	ContactAdapter adapter;
	ISipService sipService;
	/**
	 * Guards initialized: onCreateView, the handler and onDestroyView all take it before running
	 * setupList or changing the flag.
	 */
	Object lock = new Object();
	/**
	 * Makes setupList run only once per view. Later reloads go through refreshList.
	 */
	boolean initialized = false;
	/**
	 * Order matters: buildSectionIndex adds one equal-height view per entry in this order. The
	 * index touch listener turns a touch's row number back into an entry and then into a list
	 * position.
	 */
	String[] sectionLetters = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z"};
	
	private ArrayList sectionCache = new ArrayList();
	
	/**
	 * A sectionTop of 0 means not yet measured; the index touch listener fills sectionTop and
	 * sectionHeight on the first touch and reuses them afterwards.
	 */
	int sectionTop = 0;
	int sectionHeight = 0;
	int sectionOffset = 0;

	Handler handler = new ContactListFragmentHandler(this);
	private ServiceConnection serviceConnection = new ContactListFragmentServiceConnection(this);

	/**
	 * Callers hold lock. It needs the views from onCreateView and a loaded contactManager, and
	 * does nothing after its first run for the current view.
	 */
	final void setupList()
	{
		if (!initialized)
		{
			initialized = true;
			
			contacts = contactManager.getContactList();
			adapter = new ContactAdapter(getActivity(), R.layout.mx_contact_list_fragment_item, contacts, handler, sectionCache, this);
			
			View headView = getActivity().getLayoutInflater().inflate(R.layout.mx_contact_list_fragment_head, null,
					false);
			// The header is added before setAdapter, which ListView requires on older platform
			// versions.
			contactList.addHeaderView(headView);
			contactList.setAdapter(adapter);
			contactList.setFadingEdgeLength(0);
			contactList.setOnTouchListener(new HideKeyboardTouchListener(this));
			
			headerNameText = (TextView) headView.findViewById(R.id.mh_contact_head_name_tv);
			headerNameText.setOnClickListener(this);
			
			enterpriseText = (TextView)headView.findViewById(R.id.mx_contact_head_enterprise_tv);
			enterpriseLine = headView.findViewById(R.id.mx_contact_head_enterprise_line);
			
			headView.findViewById(R.id.mx_contact_list_fragment_head_invited_tv).setOnClickListener(this);

			// The watcher gets the header view so it can remove it while a search is typed and add
			// it back when the field is empty.
			searchEdit.addTextChangedListener(new SearchTextWatcher(this, headView));

			// With no groups the header shows a fixed label; with, say, 3 groups it shows 群聊(3).
			if (GroupManager.getGroups().size() == 0)
			{
				headerNameText.setText("未创立");
			}
			else
			{
				headerNameText.setText("群聊(" + GroupManager.getGroups().size() + ")");
			}
			
			// isEnterpriseType is called with a null UserType. When it returns true, the
			// enterprise entry and its line are shown and the entry is made clickable.
			if(AccountManager.isEnterpriseType((UserType) null))
			{
				enterpriseText.setVisibility(View.VISIBLE);
				enterpriseText.setOnClickListener(this);
				enterpriseLine.setVisibility(View.VISIBLE);
			}
			else
			{
				enterpriseText.setVisibility(View.GONE);
				enterpriseLine.setVisibility(View.GONE);
			}

			// Kept inside the initialized block because each call appends another 27 letter views
			// to the container.
			buildSectionIndex();
		}
	}

	private void buildSectionIndex()
	{
		for (final String sectionLetter : sectionLetters)
		{
			TextView textview = new TextView(getActivity());
			textview.setText(sectionLetter);
			textview.setBackgroundColor(Color.TRANSPARENT);
			textview.setTextSize(12.0f);
			// Weight 1 gives every letter the same share of the container height, which the touch
			// listener assumes when it divides by one letter's height.
			textview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
			textview.setGravity(Gravity.CENTER);
			textview.setOnTouchListener(new ContactListFragmentIndexTouchListener(this));
			sectionContainer.addView(textview);
		}
	}

	/**
	 * Relies on headerNameText from setupList. It builds a new adapter over a fresh getContactList
	 * result instead of updating the old adapter.
	 */
	public void refreshList()
	{
		if (GroupManager.getGroups().size() == 0)
		{
			headerNameText.setText("未创立");
		}
		else
		{
			headerNameText.setText("群聊(" + GroupManager.getGroups().size() + ")");
		}
		
		contacts = contactManager.getContactList();
		adapter = new ContactAdapter(getActivity(), R.layout.mh_dialer_contact_list_item, contacts, handler, sectionCache, this);
		contactList.setAdapter(adapter);
	}

	/**
	 * Only has an effect before the first index touch, since sectionTop is computed once.
	 */
	public void setSectionOffset(int i)
	{
		sectionOffset = i;
	}

	public void clearSearch()
	{
		// searchEdit exists only after onCreateView. Setting empty text runs SearchTextWatcher,
		// which restores the header and passes the empty text to the filter.
		if (searchEdit != null)
		{
			searchEdit.setText("");
		}
		
	}

	/**
	 * 当Fragment与Activity发生关联时调用。
	 */
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		
		try
		{
			// Binds through the application context and unbinds the same way in onDetach. The
			// intent is limited to this app's package, and failures are only logged.
			activity.getApplicationContext().bindService(new Intent("com.soldarex.mixintong.phone.service.SipService").setPackage(activity.getPackageName()), serviceConnection,
					Context.BIND_AUTO_CREATE);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * 处理各种事件的监听；
	 */
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.contact_list_fragment_close_iv:// 搜索结果删除按钮
			{
				searchEdit.setText("");
			}
			break;
			case R.id.mh_contact_head_name_tv:// 群聊
			{
				startActivity(new Intent(getActivity(), GroupsListActivity.class));
			}
			break;
			case R.id.mx_contact_head_enterprise_tv:
			{
				startActivity(new Intent(getActivity(), ContactEnterpriseActivity.class));
			}
			break;
			case R.id.mx_contact_list_fragment_head_invited_tv:// 邀请通讯录好友激活
			{
				startActivity(new Intent(getActivity(), InvateContactsActivity.class));
			}
			break;
		}
		
	}

	/**
	 * 布局文件被创建时调用； 返回的view代表fragment的UI
	 */
	@Override
	public View onCreateView(LayoutInflater layoutinflater, @Nullable ViewGroup viewgroup, @Nullable Bundle bundle)
	{
		View view = layoutinflater.inflate(R.layout.mx_contact_list_fragment, viewgroup, false);
		contactList = (ListView) view.findViewById(R.id.mh_dialer_contact_list_category_mihua);
		sectionContainer = (LinearLayout) view.findViewById(R.id.sections);
		searchEdit = (EditText) view.findViewById(R.id.contact_list_fragment_search_et);
		
		view.findViewById(R.id.contact_list_fragment_close_iv).setOnClickListener(this);
		
		contactManager = SMMSManager.instance.getDataCache();
		// The handler is removed again in onDestroyView, so its messages stop once the view is
		// gone.
		contactManager.addHandler(handler);
		// If the data is not loaded yet, setupList waits for message 18 in
		// ContactListFragmentHandler.
		if (contactManager.isLoaded())
		{
			synchronized (lock)
			{
				setupList();
			}
		}

		return view;
	}

	/**
	 * 在fragment被移除时调用
	 */
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		contactManager.removeHandler(handler);
		synchronized (lock)
		{
			// Lets setupList run again for the views of the next onCreateView.
			initialized = false;
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();

		try {
			getActivity().getApplicationContext().unbindService(serviceConnection);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * 将fragment从被暂停状态还原到激活状态
	 */
	@Override
	public void onResume()
	{
		super.onResume();
	}

}
