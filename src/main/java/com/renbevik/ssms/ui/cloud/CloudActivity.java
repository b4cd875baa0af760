/*
 * Hosts two favourite-list pages in a ViewPager switched by a RadioGroup of tabs, and decides what
 * a back or left-button press does from an edit mode. onCreate builds the pager, gives a
 * page-change listener and a tab-checked listener a reference to this activity, and checks the
 * favourite tab first. The mode field is written from outside through setMode, and exitEditMode
 * reads it.
 */
package com.renbevik.ssms.ui.cloud;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renbevik.ssms.R;
import com.renbevik.ssms.ui.BaseFragmentActivity;

public class CloudActivity extends BaseFragmentActivity
{
	ViewPager viewPager;
	private CloudPagerAdapter pagerAdapter;
	
	RadioButton favouriteRadio;
	RadioButton noteRadio;
	
	CloudTextFavouriteFragment favouritePage;
	CloudNoteFavouriteFragment notePage;
	
	private final int modeNormal = 0;
	private final int modeEdit = 1;
	private int mode = modeNormal;

	/**
	 * In edit mode this only tells both pages to use normal mode and leaves this.mode unchanged;
	 * in normal mode it finishes the activity.
	 */
	private void exitEditMode()
	{
		if(mode == modeEdit)
		{		
			favouritePage.setMode(modeNormal);
			notePage.setMode(modeNormal);
		}
		else
		{
			finish();
		}
	}
	
	@Override
	protected void onLeftBtnClick()
	{
		super.onLeftBtnClick();
		this.exitEditMode();
	}
	
	public void setMode(int mode)
	{
		this.mode = mode;
	}

	@Override
	public void onBackPressed()
	{
		this.onLeftBtnClick();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mx_cloud);
		setTitleText("云端保险箱");
		setRightBtnVisibility(View.INVISIBLE);
		
		pagerAdapter = new CloudPagerAdapter(this,
				getSupportFragmentManager());

		viewPager = (ViewPager) findViewById(R.id.mx_cloud_vp);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOffscreenPageLimit(2);
		viewPager.setOnPageChangeListener(new CloudPageChangeListener(this));
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.mx_cloud_rg);
		radioGroup.setOnCheckedChangeListener(new CloudTabCheckedListener(
				this));

		favouriteRadio = (RadioButton) findViewById(R.id.mx_cloud_favourite_rb);
		noteRadio = (RadioButton) findViewById(R.id.mx_cloud_note_rb);
		
		favouriteRadio.setChecked(true);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
