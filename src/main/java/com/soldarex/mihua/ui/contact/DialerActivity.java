/*
 * Hosts a two-page ViewPager filled by DialerPagerAdapter, with a radio group as tabs kept in step
 * with it: checking a button sets the page, and selecting a page checks the matching button. A
 * menu overlay with new-contact and sync-contact entries is shown and hidden by toggleMenu, and it
 * starts hidden. onCreate must create the adapter before initViews hands it to the pager.
 */
package com.soldarex.mihua.ui.contact;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.soldarex.changliao.utils.Log;
import com.renbevik.ssms.R;
import com.renbevik.ssms.ui.contact.ContactNewActivity;
import com.renbevik.ssms.ui.pickcontact.PickSysContactActivity;

public class DialerActivity extends FragmentActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    DialerPagerAdapter pagerAdapter;
    private ViewPager pager;
    private ImageButton searchButton, moreButton;
    private Button newContactButton, syncContactButton;
    private RadioGroup tabRadioGroup;

    private RelativeLayout menuLayout;

    /**
     * Starts true, so the toggleMenu at the end of initViews flips it to false and hides the menu.
     */
    private boolean menuVisible = true;

    private void toggleMenu() {
        menuVisible = !menuVisible;
        if (menuVisible) {
            menuLayout.setVisibility(View.VISIBLE);
        } else {
            menuLayout.setVisibility(View.GONE);
        }
    }

    private void setPage(int index) {
        pager.setCurrentItem(index);
    }

    private void onSearch() {
    }

    /**
     * Hides the menu first, so it is closed when the user comes back.
     */
    private void openNewContactFromMenu() {
        toggleMenu();

        Intent intent = new Intent(this, ContactNewActivity.class);
        startActivity(intent);
    }

    private void openSyncContactFromMenu() {
        toggleMenu();

        Intent intent = new Intent(this, PickSysContactActivity.class);
        startActivity(intent);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Log.d("DialerActivity", "onCheckedChanged: " + checkedId);
        // Page 0 is the dialer and page 1 the contacts; other ids are ignored.
        switch (checkedId) {
            case R.id.dialer_contact_radio_dialer:
                setPage(0);
                break;
            case R.id.dialer_contact_radio_contact:
                setPage(1);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mh_dialer_contact_search:
                onSearch();
                break;
            case R.id.mh_dialer_contact_more:
            // A tap on the menu layout itself closes it, just as the more button toggles it.
            case R.id.mh_dialer_contact_menu:
                toggleMenu();
                break;
            case R.id.mh_dialer_contact_menu_new_contact:
                openNewContactFromMenu();
                break;
            case R.id.mh_dialer_contact_menu_sync_contact:
                openSyncContactFromMenu();
                break;
        }
    }

    private void initViews() {
        pager = (ViewPager)findViewById(R.id.dialer_contact_pager);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        tabRadioGroup = (RadioGroup)findViewById(R.id.dialer_contact_radio_group);
        tabRadioGroup.setOnCheckedChangeListener(this);
        // Checking here fires onCheckedChanged, which sets page 0.
        tabRadioGroup.check(R.id.dialer_contact_radio_dialer);

        searchButton = (ImageButton)findViewById(R.id.mh_dialer_contact_search);
        searchButton.setOnClickListener(this);
        // Starts hidden, and nothing in this class shows it again.
        searchButton.setVisibility(View.GONE);

        moreButton = (ImageButton)findViewById(R.id.mh_dialer_contact_more);
        moreButton.setOnClickListener(this);
        // Hidden on page 0; onPageSelected shows it on any other page.
        moreButton.setVisibility(View.GONE);

        menuLayout = (RelativeLayout)findViewById(R.id.mh_dialer_contact_menu);
        menuLayout.setOnClickListener(this);

        newContactButton = (Button)findViewById(R.id.mh_dialer_contact_menu_new_contact);
        newContactButton.setOnClickListener(this);
        syncContactButton = (Button)findViewById(R.id.mh_dialer_contact_menu_sync_contact);
        syncContactButton.setOnClickListener(this);

        toggleMenu();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mh_dialer);

        pagerAdapter = new DialerPagerAdapter(getSupportFragmentManager());

        initViews();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        Log.d("DialerActivity", "onPageSelected: " + position);
        // Checking the radio button here fires onCheckedChanged, which asks for the page already
        // selected. Neither setter acts on an unchanged state, so the two listeners stop there.
        if (position == 0) {
            moreButton.setVisibility(View.GONE);
            tabRadioGroup.check(R.id.dialer_contact_radio_dialer);
        } else {
            moreButton.setVisibility(View.VISIBLE);
            tabRadioGroup.check(R.id.dialer_contact_radio_contact);
        }
    }

}
