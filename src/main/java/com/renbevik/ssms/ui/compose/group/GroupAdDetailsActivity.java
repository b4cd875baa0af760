/*
 * Shows one group notice and lets the group owner edit or delete it. onCreate reads the notice and
 * the group from the intent extras, hides the delete and edit controls for anyone but the group
 * owner, and fills the views through refreshViews. Editing starts GroupAdEditActivity with request
 * code 0, and its result replaces groupAd and redraws the screen. Deletion goes through a
 * confirmation dialog whose listener is GroupAdDetailsDialogListener, and handler stays registered
 * with groupService for the activity's lifetime.
 */
package com.renbevik.ssms.ui.compose.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.group.GroupManager;
import com.renbevik.ssms.group.GroupInfo;
import com.renbevik.ssms.group.StringBean;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.dialog.DialogHelper;
import com.renbevik.ssms.utils.FileUtils;
import com.renbevik.ssms.utils.StringUtils;

public class GroupAdDetailsActivity extends BaseActivity {

	private final int flag = 0;
	private Handler handler = new GroupAdDetailsHandler(this);
	StringBean groupAd;
	GroupInfo group;
	GroupManager groupService;
	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	private TextView titleView, timeView, contentView;
	private ImageView contentImage;

	/**
	 * StringBean fields are reused: name is the title, url the time text, extra the body and
	 * remark the image location, matching how GroupAdListActivity.loadAds fills them from item,
	 * create_time, content and img. An empty remark hides the image view entirely, so a notice
	 * without a picture leaves no blank space.
	 */
	private void refreshViews() {
		titleView.setText(groupAd.name);
		timeView.setText(groupAd.url);
		contentView.setText(groupAd.extra);
		if (!StringUtils.isEmpty(groupAd.remark)) {
			contentImage.setVisibility(View.VISIBLE);
			String url = groupAd.remark;
			imageLoader.displayImage(FileUtils.toImageUri(url), contentImage,
					displayOptions, new GroupAdDetailsImageCallback(this));
		} else {
			contentImage.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled edit returns here and keeps the notice already on screen.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 0:
			if (data != null) {
				groupAd = (StringBean) data.getSerializableExtra("key_group_ad");
				refreshViews();
			}
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.mx_group_ad_details_edit_btn:
			Intent intent = new Intent(this, GroupAdEditActivity.class);
			// key_is_edit set to true makes the edit screen prefill from key_group_ad and sync the
			// changed notice instead of creating a new one.
			intent.putExtra("group", group);
			intent.putExtra("key_group_ad", groupAd);
			intent.putExtra("key_is_edit", true);
			startActivityForResult(intent, 0);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mx_group_ad_details);
		setTitleText("公告详情");
		setRightBtnSrc(R.drawable.mx_title_delete_btn);
		titleView = (TextView) findViewById(R.id.mx_group_ad_details_title_tv);
		timeView = (TextView) findViewById(R.id.mx_group_ad_details_time_tv);
		contentImage = (ImageView) findViewById(R.id.mx_group_ad_details_content_iv);
		contentView = (TextView) findViewById(R.id.mx_group_ad_details_content_tv);
		contentImage.setOnClickListener(this);
		findViewById(R.id.mx_group_ad_details_edit_btn).setOnClickListener(this);
		groupAd = (StringBean) getIntent().getSerializableExtra("key_group_ad");
		group = (GroupInfo) getIntent().getSerializableExtra("group");
		// Only the group owner keeps these controls; the right button becomes INVISIBLE and so
		// keeps its space in the title bar, while the edit button and its divider are removed from
		// the layout with GONE.
		if (!group.getGroupLord().equals(SMMSManager.instance.getAccountStore().getUserId())) {
			setRightBtnVisibility(View.INVISIBLE);
			findViewById(R.id.mx_group_ad_details_edit_btn).setVisibility(View.GONE);
			findViewById(R.id.mx_group_ad_details_edit_divider).setVisibility(View.GONE);
		}
		// The share image appears while the picture loads and when its URI is empty, and loaded
		// images are cached in memory.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.mx_group_share_type_image)
				.showImageForEmptyUri(R.drawable.mx_group_share_type_image).cacheInMemory(true).build();
		// Must run after the views are found and displayOptions is built, because refreshViews
		// uses both.
		refreshViews();
		groupService = new GroupManager();
		groupService.addHandler(handler);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		groupService.removeHandler(handler);
	}

	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		finish();
	}

	@Override
	protected void onRightBtnClick() {
		super.onRightBtnClick();
		DialogHelper.showCancelableDialog("删除", "确认删除公告？", "确定",
				new GroupAdDetailsDialogListener(this), this);
	}

}
