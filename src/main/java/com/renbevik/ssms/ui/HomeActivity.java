/*
 * Main screen built on BaseFragmentActivity: a ViewPager of HomePagerAdapter pages, a bottom radio
 * group of four tabs, and a side drawer with account details and settings entries. onCreate
 * inflates the layout and attaches HomePageChangeListener and HomeCheckChangeListener to the pager
 * and the tabs. It also points every drawer entry and the home title buttons at this activity's
 * onClick. onClick toggles the drawer, forwards the right title button to the contact panel when
 * one is set, opens one settings screen per entry, or asks for logout confirmation. onResume
 * refreshes the user id, nickname and portrait in the drawer each time the screen returns.
 */
package com.renbevik.ssms.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.soldarex.mihua.util.PortraitUtils;
import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.account.AccountManager;
import com.renbevik.ssms.dao.CardRecord;
import com.renbevik.ssms.ui.about.AboutActivity;
import com.renbevik.ssms.ui.contact.ContactListFragment;
import com.renbevik.ssms.ui.dialog.DialogHelper;
import com.renbevik.ssms.ui.figureplate.SwitchFigurePlate;
import com.renbevik.ssms.ui.settings.SettingsAccountManagerActivity;
import com.renbevik.ssms.ui.settings.SettingsFeedBackActivity;
import com.renbevik.ssms.ui.settings.SettingsInvitateActivity;
import com.renbevik.ssms.ui.settings.SettingsMessageNoticeActivity;
import com.renbevik.ssms.ui.settings.SettingsSetBoxActivity;
import com.renbevik.ssms.ui.upload.UploadManagerActivity;
import com.renbevik.ssms.utils.StringUtils;

import java.io.File;

public class HomeActivity extends BaseFragmentActivity {
	private HomePagerAdapter pagerAdapter;
	ViewPager viewPager;
	TextView titleTv2;

	ImageButton titleRightIb;

	ContactListFragment contactPanel;

	private RadioGroup tabGroup;
	RadioButton msgRadioButton;
	RadioButton contactRadioButton;
	RadioButton favouriteRadioButton;
	RadioButton cloudRadioButton;

	private DrawerLayout drawer;
	private View leftLayout;
	private View normalSettingsLayout;
	private View accountSettingsLayout;

	private TextView nameTv;
	private TextView numberTv;
	private ImageView portraitIv;

	/**
	 * Account store fetched once in onCreate and read again on each onResume.
	 */
	private AccountManager account;

	/**
	 * Default back handling runs first; finishAll then hands over to ActivityStack.finishAll for
	 * the activities registered in onCreate.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finishAll();
	}

	/**
	 * Does not call super, so only the home title ids below are handled, not the base title ids.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mx_home_title_left_ib:
			// Works as a toggle: it opens from the start edge when leftLayout is closed and
			// otherwise closes it.
			if (!drawer.isDrawerOpen(leftLayout)) {
				drawer.openDrawer(Gravity.START);
			} else {
				drawer.closeDrawer(Gravity.START);
			}
			break;
		case R.id.mx_home_title_right_ib:
			// Nothing happens while contactPanel is null.
			if (contactPanel != null) {
				contactPanel.showPopupMenu(v);
			}
			break;
		case R.id.mx_settings_set_box_tv:
			// These launches go through the overridden startActivity. In-app targets keep
			// delCurrentActivity true, so this activity leaves pendingItems on its onStop.
			startActivity(new Intent(this, SettingsSetBoxActivity.class));
			break;
		case R.id.mx_settings_check_box_tv:
			startActivity(new Intent(this, SwitchFigurePlate.class));
			break;
		case R.id.mx_settings_upload_manager_tv:
			startActivity(new Intent(this, UploadManagerActivity.class));
			break;
		case R.id.mx_settings_message_notice_tv:
			startActivity(new Intent(this, SettingsMessageNoticeActivity.class));
			break;
		case R.id.mx_settings_invitate_tv:
			startActivity(new Intent(this, SettingsInvitateActivity.class));
			break;
		case R.id.mx_settings_feedback_tv:
			startActivity(new Intent(this, SettingsFeedBackActivity.class));
			break;
		case R.id.mx_settings_about_tv:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case R.id.mx_settings_account_manager_tv:
			startActivity(new Intent(this, SettingsAccountManagerActivity.class));
			break;
		case R.id.mx_settings_logout_tv:
			// Logout waits for the dialog's confirm action, which goes to a LogoutClickListener
			// holding this activity.
			DialogHelper.showCancelableDialog(this.getString(R.string.logout),
					this.getString(R.string.notice_logout),
					this.getString(R.string.confirm), new LogoutClickListener(this),
					this);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before any lookup, because the base override binds the title widgets and every
		// findViewById below needs the inflated layout.
		setContentView(R.layout.mx_home);
		pagerAdapter = new HomePagerAdapter(this, getSupportFragmentManager());
		
		titleRightIb = (ImageButton) this.findViewById(R.id.mx_home_title_right_ib);

		viewPager = (ViewPager) findViewById(R.id.mx_home_vp);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new HomePageChangeListener(this));
		// Up to four pages on each side of the current one stay alive instead of being recreated
		// when swiped away.
		viewPager.setOffscreenPageLimit(4);
		tabGroup = (RadioGroup) findViewById(R.id.mx_home_rg_rg);
		tabGroup.setOnCheckedChangeListener(new HomeCheckChangeListener(this));
		msgRadioButton = (RadioButton) findViewById(R.id.mx_home_msg_rb);
		contactRadioButton = (RadioButton) findViewById(R.id.mx_home_contact_rb);
		favouriteRadioButton = (RadioButton) findViewById(R.id.mx_home_favourite_rb);
		cloudRadioButton = (RadioButton) findViewById(R.id.mx_home_cloud_rb);
		// Runs after the tab listener is attached, so this initial check already reaches
		// HomeCheckChangeListener.
		msgRadioButton.setChecked(true);

		normalSettingsLayout = findViewById(R.id.mx_settings_normal_ll);
		accountSettingsLayout = findViewById(R.id.mx_settings_account_ll);
		findViewById(R.id.mx_settings_set_box_tv).setOnClickListener(this);
		findViewById(R.id.mx_settings_check_box_tv).setOnClickListener(this);
		findViewById(R.id.mx_settings_upload_manager_tv)
				.setOnClickListener(this);
		findViewById(R.id.mx_settings_message_notice_tv).setOnClickListener(
				this);
		findViewById(R.id.mx_settings_invitate_tv).setOnClickListener(this);
		findViewById(R.id.mx_settings_feedback_tv).setOnClickListener(this);
		findViewById(R.id.mx_settings_about_tv).setOnClickListener(this);
		findViewById(R.id.mx_settings_account_manager_tv).setOnClickListener(
				this);
		findViewById(R.id.mx_settings_logout_tv).setOnClickListener(this);

		titleTv2 = (TextView) findViewById(R.id.mx_home_title_tv);
		findViewById(R.id.mx_home_title_left_ib).setOnClickListener(this);

		drawer = (DrawerLayout) findViewById(R.id.mx_home_dl);
		leftLayout = findViewById(R.id.mx_home_left_ll);
		nameTv = (TextView) findViewById(R.id.mx_home_name_tv);
		numberTv = (TextView) findViewById(R.id.mx_home_number_tv);
		portraitIv = (ImageView) findViewById(R.id.mx_home_portrait_iv);

		account = SMMSManager.instance.getAccountStore();
		
		titleRightIb.setOnClickListener(this);
	}

	/**
	 * Runs on each return, so changes made in the settings screens show up. The nickname is set
	 * only when a CardRecord exists for the user id. The portrait is set only when the stored
	 * portrait value is non-empty and the resolved file exists; otherwise the previous views stay
	 * as they were.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Refresh account
		numberTv.setText(account.getUserId());
		CardRecord card = CardRecord.findByNumber(account.getUserId());
		if (card != null)
			nameTv.setText(card.getNick());
		String path = SSMSApplication.getPortrait();
		if (!StringUtils.isEmpty(path)) {
			path = PortraitUtils.portraitFilePath(
					SMMSManager.instance.getAccountStore().getUserId(), path);
			if (new File(path).exists()) {
				portraitIv.setImageURI(Uri.fromFile(new File(path)));
			}
		}
	}
}
