/*
 * Personal page built on BaseActivity. onCreate inflates the layout and routes its entry views to
 * onClick, which opens the matching screen. onStart refreshes the nickname, user id and portrait
 * from the account store each time the page becomes visible.
 */
package com.renbevik.ssms.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldarex.mihua.util.PortraitUtils;
import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.dao.CardRecord;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.ui.cloud.CloudActivity;
import com.renbevik.ssms.ui.favourite.FavouriteActivity;
import com.renbevik.ssms.ui.mine.notebook.NoteBookListActivity;
import com.renbevik.ssms.ui.schedule.ScheduleActivity;
import com.renbevik.ssms.ui.settings.SettingsActivity;
import com.renbevik.ssms.ui.settings.SettingsInformateActivity;
import com.renbevik.ssms.ui.settings.SettingsInvitateActivity;
import com.renbevik.ssms.utils.StringUtils;

import java.io.File;

public class MineActivity extends BaseActivity {

	private ImageView portraitIv;
	private TextView numberTv;
	private TextView nickTv;

	/**
	 * Replaces the default back handling entirely with finishAll.
	 */
	@Override
	public void onBackPressed() {
		finishAll();
	}

	@Override
	public void onClick(View v) {
		// Called first so the base title buttons still reach onLeftBtnClick and onRightBtnClick.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.mx_mine_informate_layout:
			startActivity(new Intent(this, SettingsInformateActivity.class));
			break;
		case R.id.mx_mine_note_book_tv:
			startActivity(new Intent(this, NoteBookListActivity.class));
			break;
		case R.id.mx_mine_schedule_tv:
			startActivity(new Intent(this, ScheduleActivity.class));
			break;
		case R.id.mx_mine_favourite_tv:
			Intent intent2 = new Intent(this, FavouriteActivity.class);
			// The favourite screen gets the current password id under the extra key BoxNO.
			intent2.putExtra("BoxNO", PasswordManager.getCurrentPasswordId());
			startActivity(intent2);
			break;
		case R.id.mx_mine_cloud_tv:
			startActivity(new Intent(this, CloudActivity.class));
			break;
		case R.id.mx_mine_invitate_tv:
			startActivity(new Intent(this, SettingsInvitateActivity.class));
			break;
		case R.id.mx_mine_settings_tv:
			startActivity(new Intent(this, SettingsActivity.class));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Inflated through the base override, which also binds the title widgets; the findViewById
		// calls below depend on it.
		setContentView(R.layout.mx_mine);
		findViewById(R.id.mx_mine_note_book_tv).setOnClickListener(this);
		findViewById(R.id.mx_mine_schedule_tv).setOnClickListener(this);
		findViewById(R.id.mx_mine_favourite_tv).setOnClickListener(this);
		findViewById(R.id.mx_mine_cloud_tv).setOnClickListener(this);
		findViewById(R.id.mx_mine_invitate_tv).setOnClickListener(this);
		findViewById(R.id.mx_mine_settings_tv).setOnClickListener(this);
		findViewById(R.id.mx_mine_informate_layout).setOnClickListener(this);

		portraitIv = (ImageView) findViewById(R.id.mx_mine_portrait_iv);
		nickTv = (TextView) findViewById(R.id.mx_mine_nick_tv);
		numberTv = (TextView) findViewById(R.id.mx_mine_number_tv);
	}

	/**
	 * Refreshing in onStart rather than onCreate shows data edited on other screens again whenever
	 * this page comes back into view.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		CardRecord card = CardRecord.findByNumber(SMMSManager.instance.getAccountStore()
				.getUserId());
		// The nickname keeps its previous text when no CardRecord matches the user id.
		if (card != null) {
			nickTv.setText(card.getNick());
		}
		// The user id is shown after a fixed label prefix.
		numberTv.setText("密信号："
				+ SMMSManager.instance.getAccountStore().getUserId());
		
		String path = SSMSApplication.getPortrait();
		// The portrait is shown only if a portrait value is stored and the file it resolves to
		// exists.
		if(!StringUtils.isEmpty(path))
		{
			path = PortraitUtils.portraitFilePath(SMMSManager.instance.getAccountStore()
					.getUserId(), path);
			if (new File(path).exists()) {
				portraitIv
						.setImageURI(Uri.fromFile(new File(path)));
			}
		}
	}
}
