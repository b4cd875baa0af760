/*
 * Shows the contact screen as tabs in a ViewPager backed by ContactTabsAdapter, with a RadioGroup
 * of two buttons beside it. Both the page-change listener and the checked-change listener receive
 * this activity. onCreate wires the pager first and then the radio group, checks the contact
 * button, hides the radio-group row and posts message 1 to a TopOffsetHandler. The title's right
 * button toggles a pop-up menu; both menu actions close it before starting the new-contact or
 * pick-system-contact screen.
 */
package com.soldarex.mihua.ui.contact;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renbevik.ssms.R;
import com.renbevik.ssms.ui.BaseFragmentActivity;
import com.renbevik.ssms.ui.contact.ContactNewActivity;
import com.renbevik.ssms.ui.pickcontact.PickSysContactActivity;

public class ContactActivity extends BaseFragmentActivity implements OnClickListener {
	/**
	 * Built on the first showMenu call and reused afterwards, so its listeners are attached only
	 * once.
	 */
	private PopupWindow popMenu;
	private ContactTabsAdapter pagerAdapter;
	ViewPager viewPager;
	private RadioGroup radioGroup2;
	RadioButton enterpriseRb;
	RadioButton contactRb;

	ContactListFragment tabState;
	EnterpriseContactFragment contactTabs;
	Object lock = new Object();
	boolean loaded = false;
	/**
	 * The same button opens and closes the menu: a call while it is showing only dismisses it. The
	 * menu is anchored top-right, inset from the right edge by padding_right, and its top is the
	 * button's screen y plus padding_top (button at y=100 with padding 10 gives 110).
	 */
	private void showMenu(View position) {
		if (popMenu == null) {
			View v = getLayoutInflater().inflate(R.layout.mh_contact_popmenu,
					null, false);
			v.findViewById(R.id.mh_contact_menu_new_contact)
					.setOnClickListener(this);
			v.findViewById(R.id.mh_contact_menu_sync_contact)
					.setOnClickListener(this);
			popMenu = new PopupWindow(v, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, true);
			popMenu.setOutsideTouchable(true);
			popMenu.setTouchable(true);
			// A background drawable is what lets setOutsideTouchable dismiss the popup on outside
			// touches on older Android versions.
			popMenu.setBackgroundDrawable(new BitmapDrawable());
		}

		if (popMenu.isShowing()) {
			dismissMenu();
		} else {
			int[] location = new int[2];
			position.getLocationOnScreen(location);
			popMenu.showAtLocation(position, Gravity.RIGHT | Gravity.TOP,
					getResources().getDimensionPixelOffset(
							R.dimen.contact_pop_menu_padding_right),
							location[1]
									+ getResources().getDimensionPixelOffset(
											R.dimen.contact_pop_menu_padding_top));
		}
	}

	private void dismissMenu() {
		if (popMenu != null && popMenu.isShowing()) {
			popMenu.dismiss();
		}
	}

	private void openNewContact() {
		dismissMenu();
		startActivity(new Intent(ContactActivity.this, ContactNewActivity.class));
	}

	private void openPickSysContact() {
		dismissMenu();
		startActivity(new Intent(ContactActivity.this,
				PickSysContactActivity.class));
	}

	@Override
	public void onBackPressed() {
		// Back goes through the base class's finishAll instead of the default finish of this one
		// activity.
		finishAll();
	}

	@Override
	public void onClick(View v) {
		// Ids other than the three listed fall through with no action.
		switch (v.getId()) {
		case R.id.title_ll_right:
			showMenu(v);
			break;
		case R.id.mh_contact_menu_new_contact:
			openNewContact();
			break;
		case R.id.mh_contact_menu_sync_contact:
			openPickSysContact();
			break;
		}
	}
	/**
	 * Both tab values start at 1.
	 */
	int currentTab=1;
	private final int defaultTab=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mx_contact);

      	 pagerAdapter=new ContactTabsAdapter(this, getSupportFragmentManager());
         viewPager=(ViewPager) findViewById(R.id.mh_contact_vp);
         viewPager.setAdapter(pagerAdapter);
         viewPager.setOnPageChangeListener(new ContactPageChangeListener(this));
		radioGroup2 = (RadioGroup)findViewById(R.id.mh_contact_rg_rg);
        radioGroup2.setOnCheckedChangeListener(new TabCheckedListener(this));
        contactRb= (RadioButton) findViewById(R.id.mh_contact_rg_contact_rb);
		enterpriseRb=(RadioButton) findViewById(R.id.mh_contact_rg_enterprise_rb);
		// The checked-change listener is attached before this call, so TabCheckedListener already
		// runs for this initial check.
		contactRb.setChecked(true);

		// Hiding the row hides the radio buttons, but the pager keeps its adapter and page
		// listener.
		findViewById(R.id.mh_contact_rg_ll).setVisibility(View.GONE);
		// The handler field is set when the object is built, before onCreate, so it is non-null
		// here.
		handler.sendEmptyMessage(1);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	Handler handler = new TopOffsetHandler(this);
}
