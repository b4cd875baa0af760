/*
 * Full-screen pager over the list in ImageHolder.images, which must be set before this activity
 * starts; the intent supplies the start index ("current") and a type. Type 0 treats items as
 * favourites and offers forwarding and upload to the cloud. Type 1 treats them as cloud messages
 * and offers a download, and type 2 hides the right button. ImagePagerAdapter builds each page and
 * calls back here to toggle or hide the "n/total" title, while this activity's page-scroll
 * callbacks hide the title and re-fit the pages. Results of processing and uploading come back as
 * toasts through the ProcessListener and UploadCallback methods.
 */
package com.renbevik.ssms.ui.imagebrowser;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soldarex.changliao.utils.Log;
import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.chat.AttachmentInfo;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.cloud.ChatMessage;
import com.renbevik.ssms.cloud.CloudManager;
import com.renbevik.ssms.cloud.ProcessListener;
import com.renbevik.ssms.cloud.UploadCallback;
import com.renbevik.ssms.favourite.FavouriteMessage;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.favourite.FavouriteChatAdapter;
import com.renbevik.ssms.ui.pickcontact.PickContactsActivity;

import java.util.ArrayList;

public class ImagePagerActivity extends BaseActivity implements OnPageChangeListener, ProcessListener, UploadCallback {
	ViewPager pager;

	ImagePagerAdapter adapter;

	int type = 0;
	int currentIndex = 0;

	View titleLayout;

	TextView titleText;

	private CloudManager cloudManager;

	private PopupWindow favouritePopMenu;

	private PopupWindow cloudPopMenu;

	/**
	 * Builds the favourite menu once, with this activity as click listener for forward and upload,
	 * then toggles it, so a second tap while it is shown closes it. It is pinned to the right
	 * edge, inset by contact_pop_menu_padding_right, and placed vertically at the anchor's screen
	 * top plus the title height.
	 */
	private void showFavouriteMenu(View parent) {
		if (favouritePopMenu == null) {
			View view = getLayoutInflater().inflate(R.layout.mx_image_pager_favourite_popmenu, null, false);
			view.findViewById(R.id.mx_image_pager_favourite_popmenu_forward).setOnClickListener(this);
			view.findViewById(R.id.mx_image_pager_favourite_popmenu_upload).setOnClickListener(this);

			favouritePopMenu = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			favouritePopMenu.setOutsideTouchable(true);
			favouritePopMenu.setTouchable(true);
			favouritePopMenu.setBackgroundDrawable(new BitmapDrawable());
		}
		if (favouritePopMenu.isShowing()) {
			this.dismissPopMenus();
		} else {
			int location[] = new int[2];
			parent.getLocationOnScreen(location);
			favouritePopMenu.showAtLocation(parent, Gravity.RIGHT | Gravity.TOP,
					this.getResources().getDimensionPixelOffset(R.dimen.contact_pop_menu_padding_right), location[1] + this.getResources().getDimensionPixelOffset(R.dimen.mx_title_height));
		}
	}

	/**
	 * Valid only for type 0, because the current item is cast to FavouriteMessage. The item is
	 * wrapped as a one-element ChatMessage list and uploaded with its getContent2 value, and the
	 * result arrives at onSuccess(String) or onError.
	 */
	private void uploadToCloud() {
		ArrayList<ChatMessage> chatMessageArray = new ArrayList<ChatMessage>();
		FavouriteMessage msg = (FavouriteMessage) ImageHolder.images.get(this.pager.getCurrentItem());
		chatMessageArray.add(ChatMessage.fromRecord(msg));
		cloudManager.uploadFiles(chatMessageArray, msg.getContent2(), this);
	}

	/**
	 * Same lazy build, toggle and placement as the favourite menu, but with a single download
	 * entry.
	 */
	private void showCloudMenu(View parent) {
		if (cloudPopMenu == null) {
			View view = this.getLayoutInflater().inflate(R.layout.mx_image_pager_cloud_popmenu, null, false);
			view.findViewById(R.id.mx_image_pager_cloud_popmenu_download).setOnClickListener(this);
			cloudPopMenu = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			cloudPopMenu.setOutsideTouchable(true);
			cloudPopMenu.setTouchable(true);
			cloudPopMenu.setBackgroundDrawable(new BitmapDrawable());
		}
		if (cloudPopMenu.isShowing()) {
			this.dismissPopMenus();
		} else {
			int location[] = new int[2];
			parent.getLocationOnScreen(location);
			cloudPopMenu
					.showAtLocation(parent, Gravity.RIGHT | Gravity.TOP, this.getResources().getDimensionPixelOffset(R.dimen.contact_pop_menu_padding_right), location[1]
							+ this.getResources().getDimensionPixelOffset(R.dimen.mx_title_height));
		}
	}

	/**
	 * Null checks let this run before either menu has been built.
	 */
	private void dismissPopMenus() {
		if (favouritePopMenu != null && favouritePopMenu.isShowing()) {
			favouritePopMenu.dismiss();
		}
		if (cloudPopMenu != null && cloudPopMenu.isShowing()) {
			cloudPopMenu.dismiss();
		}
	}

	/**
	 * Recomputes the 1-based label, so page index 2 of 5 shows "3/5", then flips the title between
	 * VISIBLE and INVISIBLE; a GONE title is left unchanged. The adapter calls this on single taps
	 * and image clicks.
	 */
	public void updateIndicator() {
		currentIndex = this.pager.getCurrentItem();
		titleText.setText((currentIndex + 1) + "/" + ImageHolder.images.size());

		if (titleLayout.getVisibility() == View.VISIBLE) {
			titleLayout.setVisibility(View.INVISIBLE);
		} else if (titleLayout.getVisibility() == View.INVISIBLE) {
			titleLayout.setVisibility(View.VISIBLE);
			titleLayout.bringToFront();
		}
	}

	/**
	 * Unlike updateIndicator, this applies an explicit visibility and also resets the text size.
	 */
	public void setTitleVisibility(int visibility) {
		currentIndex = this.pager.getCurrentItem();
		titleText.setTextSize(20);// fontSize = 20sp

		titleText.setText((currentIndex + 1) + "/" + ImageHolder.images.size());

		titleLayout.setVisibility(visibility);
		titleLayout.bringToFront();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.mx_image_pager_layout);

		titleLayout = this.findViewById(R.id.mx_image_pager_title_layout);

		titleText = (TextView) this.findViewById(R.id.mx_image_pager_title_tv);

		// type selects the action set below and is passed to the adapter, which hands it to each
		// load task as its mode.
		type = this.getIntent().getIntExtra("type", 0);
		this.currentIndex = this.getIntent().getIntExtra("current", 0);

		if (type == 0) {
			setRightBtnText(R.string.favourite_forward);
		} else if (type == 2) {
			setRightBtnText("");
			setRightBtnSrc(R.drawable.transparent);
			this.setRightBtnEnable(false);
			this.setRightBtnVisibility(View.GONE);
		} else
			setRightBtnText(R.string.download_to_favourite);

		// This label uses the requested start index before the pager exists; setTitleVisibility
		// recomputes it from the pager afterwards.
		titleText.setText((currentIndex + 1) + "/" + ImageHolder.images.size());

		pager = (ViewPager) this.findViewById(R.id.image_vp);

		// The adapter gets the same list reference as ImageHolder, so the pages and the actions
		// below index one list by pager position.
		adapter = new ImagePagerAdapter(this, ImageHolder.images, type);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(this);
		pager.setCurrentItem(currentIndex);

		// The title starts hidden, and a tap on an image shows it through updateIndicator.
		this.setTitleVisibility(View.INVISIBLE);

		this.findViewById(R.id.mx_image_pager_title_left_btn).setOnClickListener(this);
		this.findViewById(R.id.mx_image_pager_title_right_btn).setOnClickListener(this);

		this.cloudManager = new CloudManager();
	}

	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		finish();
	}

	@Override
	protected void onRightBtnClick() {
		super.onRightBtnClick();

		ImageItem item = (ImageItem) ImageHolder.images.get(pager.getCurrentItem());

		// Type 0 forwards at once: a text-typed item is re-typed from its content by
		// FavouriteChatAdapter.getMessageType, then wrapped as an AttachmentInfo for
		// PickContactsActivity in mode 1.
		if (type == 0) {
			Intent intent = new Intent(this, PickContactsActivity.class);
			intent.putExtra("mode", 1);
			ArrayList<AttachmentInfo> list = new ArrayList<AttachmentInfo>();
			list.add(new AttachmentInfo(item.getContent(), item.getType() == MessageType.TEXT.ordinal() ? FavouriteChatAdapter.getMessageType(item.getContent()).ordinal()
					: item.getType()));
			intent.putExtra("forward_message", list);
			this.startActivity(intent);
		} else if (type == 1) {
			ChatMessage msg = (ChatMessage) ImageHolder.images.get(this.pager.getCurrentItem());
			msg.setCallback(this);
			msg.processAsync();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		this.setTitleVisibility(View.INVISIBLE);
		// State 0 is ViewPager's idle state, so once a swipe settles every attached page is reset
		// to fit-center and no zoom or drag carries over. Each child's tag must be the
		// ImageLoadTask set in instantiateItem, or the cast fails.
		if (state == 0) {
			//slide to normal
			for (int i = 0; i < pager.getChildCount(); i++) {
				ImageLoadTask loadTask = (ImageLoadTask) pager.getChildAt(i).getTag();
				loadTask.holder.resetToFitCenter();
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		this.setTitleVisibility(View.INVISIBLE);
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The title's right button opens the menu for the current type. Menu entries close the
		// menus first, then act on the item at the pager's current position.
		switch (v.getId()) {
		case R.id.mx_image_pager_title_left_btn:
			this.finish();
			break;
		case R.id.mx_image_pager_title_right_btn:
			if (type == 0) {
				showFavouriteMenu(v);
			} else if (type == 1) {
				this.showCloudMenu(v);
			}
			break;
		// Same forward path as type 0 in onRightBtnClick.
		case R.id.mx_image_pager_favourite_popmenu_forward:
			dismissPopMenus();
			ImageItem item = (ImageItem) ImageHolder.images.get(pager.getCurrentItem());

			ArrayList<AttachmentInfo> list = new ArrayList<AttachmentInfo>();
			list.add(new AttachmentInfo(item.getContent(), item.getType() == MessageType.TEXT.ordinal() ? FavouriteChatAdapter.getMessageType(item.getContent()).ordinal()
					: item.getType()));
			Intent intent = new Intent(this, PickContactsActivity.class);
			intent.putExtra("mode", 1);
			intent.putExtra("forward_message", list);
			this.startActivity(intent);
			break;
		case R.id.mx_image_pager_favourite_popmenu_upload:
			dismissPopMenus();
			this.uploadToCloud();
			break;
		case R.id.mx_image_pager_cloud_popmenu_download:
			dismissPopMenus();
			// Same processing as type 1 in onRightBtnClick, started from the cloud menu instead.
			ChatMessage msg = (ChatMessage) ImageHolder.images.get(this.pager.getCurrentItem());
			msg.setCallback(this);
			msg.processAsync();
			break;
		default:
			break;
		}
	}

	@Override
	public void onStart(ChatMessage chatmessage) {
	}

	/**
	 * Only a toast is shown; no page is refreshed here.
	 */
	@Override
	public void onSuccess(ChatMessage chatmessage) {
		SSMSApplication.showToast("下载成功！");
	}

	@Override
	public void onFailure(ChatMessage chatmessage) {
		SSMSApplication.showToast("下载失败！");
	}

	@Override
	public void onSuccess(String path) {
		this.showToast("上传成功！");
	}

	/**
	 * Upload failures are also logged with their code and reason.
	 */
	@Override
	public void onError(int errorcode, String reasonstr) {
		this.showToast("上传失败！");
		Log.e("imagepager upload cloud failed, code:" + errorcode + ", reason:" + reasonstr);
	}
}
