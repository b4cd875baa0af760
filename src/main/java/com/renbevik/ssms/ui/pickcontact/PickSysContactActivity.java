/*
 * Lets the user pick phone contacts and import them. onCreate registers a handler with the shared
 * ContactManager, then starts LoadContactsTask on a new thread behind a progress dialog. initViews
 * wires the list, search field, buttons and the letter index bar, and runs only once. Selection
 * lives in PickSysContactAdapter's static checkedMap, keyed by address; the select-all, row-tap
 * and confirm paths all read and change it. Confirming uploads the checked contacts with
 * ModifyAction.UPDATE.
 */
package com.renbevik.ssms.ui.pickcontact;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.contacts.ContactManager;
import com.renbevik.ssms.conversation.ConversationItem;
import com.renbevik.ssms.h.packet.ModifyAction;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.dialog.NonDismissProgressDialog;
import com.renbevik.ssms.utils.Logger;

import java.util.ArrayList;
import java.util.Set;

/**
 * Description: 添加系统联系人
 * 
 */
public class PickSysContactActivity extends BaseActivity {

	/**
	 * Set on the first initViews call so later calls do nothing.
	 */
	private boolean initialized = false;
	/** 联系人管理器 */
	ContactManager contactManager;

	Logger log = new Logger("PickSysContactActivity", true);

	/** 联系人列表 */
	ListView contactList;
	/** 联系人列表适配器 */
	PickSysContactAdapter adapter;

	/** 联系人列表数据 */
	ArrayList contacts;
	/** 搜索输入 */
	EditText searchEdit;

	/** 分组导航条容器 */
	LinearLayout sectionsLayout;

	private NonDismissProgressDialog loadingDialog;

	/** 分组名称 */
	String[] sectionLetters = new String[] { "#", "A", "B", "C", "D", "E", "F",
			"G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
			"T", "U", "V", "W", "X", "Y", "Z" };

	int pendingCount = 0;

	int loadedCount = 0;

	int retryCount = 0;

	/** 处理数据，刷新界面 */
	Handler handler = new SysContactHandler(this);

	/** 全选按钮 */
	private Button selectAllButton;

	/**
	 * 加载联系人
	 */
	private void loadContacts() {
		// 显示提示信息
		showLoading();

		// 启动线程，异步加载联系人
		Thread thread = new Thread(new LoadContactsTask(PickSysContactActivity.this));
		// The loading dialog stays up until hideLoading runs, which onStop also calls.
		thread.start();
	}

	/**
	 * 显示带有消息提示的加载框
	 * @param message
	 */
	private void showLoadingWithMessage(String message) {
		// The dialog is created once and reused. A message set here persists into later
		// showLoading calls, because showLoading does not reset it.
		if (loadingDialog == null) {
			loadingDialog = new NonDismissProgressDialog(this);
		}
		loadingDialog.setMessage(message);
		loadingDialog.show();
	}

	/**
	 * 显示加载框
	 */
	private void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new NonDismissProgressDialog(this);
		}
		loadingDialog.show();
	}

	/**
	 * 隐藏加载框
	 */
	final void hideLoading() {
		// Does nothing if the dialog was never created or is already hidden.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * 初始化
	 */
	final void initViews() {
		if (!initialized) {
			initialized = true;

			// 确定按钮
			findViewById(R.id.pick_sys_contact_ok_btn).setOnClickListener(this);

			// 全选按钮
			selectAllButton = (Button) findViewById(R.id.mx_pick_sys_contact_select_btn);
			selectAllButton.setOnClickListener(this);

			// 查找输入框
			searchEdit = (EditText) findViewById(R.id.pick_sys_contact_search_et);
			searchEdit.addTextChangedListener(new SysContactSearchWatcher(this));

			// 联系人列表
			contactList = (ListView) findViewById(R.id.contacts);

			// 加载联系人
			adapter = new PickSysContactAdapter(this,
					R.layout.mx_pick_sys_contact_item, contacts, getLayoutInflater().inflate(R.layout.mx_pick_sys_contact_item, null), handler, this);
			// The adapter receives the contacts list reference that exists when initViews runs.
			contactList.setAdapter(adapter);

			contactList.setFadingEdgeLength(0); // remove ListView Bottom
												// Shadow
			contactList.setOnTouchListener(new HideInputOnTouchListener(PickSysContactActivity.this));

			// 多选
			contactList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

			// Inside the guard, so the index bar is filled only once and letters are not added
			// twice.
			initSectionBar();
		}
	}

	/**
	 * 初始化分组条
	 */
	private void initSectionBar() {
		// 右侧分组导航层
		sectionsLayout = (LinearLayout) findViewById(R.id.pick_sys_sections_ll);
		// 使用循环填充分组导航条
		for (String section : sectionLetters) {
			// Each of the 27 letters gets MATCH_PARENT (-1) sizes and weight 1.0, so the bar's
			// space is split evenly. Each letter gets its own IndexBarTouchListener bound to this
			// activity.
			TextView letter = new TextView(this);
			letter.setText(section);
			letter.setBackgroundColor(Color.TRANSPARENT);
			letter.setTextSize(12.0f);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					-1, -1, 1.0f);
			letter.setLayoutParams(param);
			letter.setGravity(Gravity.CENTER_HORIZONTAL
					| Gravity.CENTER_VERTICAL);
			letter.setOnTouchListener(new IndexBarTouchListener(
					PickSysContactActivity.this));
			sectionsLayout.addView(letter);
		}
	}

	/**
	 * 处理全选、确定按钮及联系人列表项的点击
	 * 
	 * @param view
	 *            被点击的部件
	 */
	@Override
	public void onClick(View view) {
		super.onClick(view);

		// keySet is a live view of the static checkedMap, so it reflects the puts and removes made
		// below. Being static, the map is shared by every instance.
		Set<String> checkedAddress = PickSysContactAdapter.checkedMap.keySet();

		switch (view.getId()) {
		case R.id.mx_pick_sys_contact_select_btn: // 全选
			// Compares counts. If the number checked differs from the number of contacts, each
			// missing address is added; otherwise the map is cleared. For example, 3 of 5 checked
			// adds 2 entries, and 5 of 5 clears them all.
			if (checkedAddress.size() != contacts.size()) {
				if (selectAllButton != null) {
					selectAllButton.setText("不选");
				}
				for (Object o : contacts) {
					ConversationItem item = (ConversationItem) o;
					if (!checkedAddress.contains(item.getAddress())) {
						PickSysContactAdapter.checkedMap.put(item.getAddress(), true);
					}
				}
			} else {
				if (selectAllButton != null) {
					selectAllButton.setText("全选");
				}
				PickSysContactAdapter.checkedMap.clear();
			}
			adapter.notifyDataSetChanged();
			
			break;

		// Same path as the right title button: collects the checked contacts in list order and
		// uploads them, leaving the dialog showing.
		case R.id.pick_sys_contact_ok_btn: // 确定
			showLoadingWithMessage("正在导入联系人...");

			ArrayList<ConversationItem> selectedContacts = new ArrayList<ConversationItem>();
			for (Object o : contacts) {
				ConversationItem item = (ConversationItem) o;
				if (checkedAddress.contains(item.getAddress())) {
					selectedContacts.add(item);
				}
			}
			
			contactManager.uploadContacts(selectedContacts, ModifyAction.UPDATE);
			break;

		// A row tap arrives with the row's ConversationItem as the view's tag. Its address is
		// toggled in checkedMap, and the button label follows whether every contact is now
		// checked.
		case R.id.pick_sys_contact_item_content_ll:

			ConversationItem itemSelected = (ConversationItem) view.getTag();

			if (!checkedAddress.contains(itemSelected.getAddress())) {
				PickSysContactAdapter.checkedMap.put(itemSelected.getAddress(), true);
			} else {
				PickSysContactAdapter.checkedMap.remove(itemSelected.getAddress());
			}

			if (PickSysContactAdapter.checkedMap.size() == contacts.size()) {
				if (selectAllButton != null) {
					selectAllButton.setText("不选");
				}
			} else {
				if (selectAllButton != null) {
					selectAllButton.setText("全选");
				}
			}

			adapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

	/**
	 * 创建联系人列表界面
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mx_pick_sys_contact);
		setTitleText(R.string.pick_sys_contact_title);
		setRightBtnSrc(R.drawable.mx_title_confirm_btn);

		// 联系人管理器
		contactManager = SMMSManager.instance.getDataCache();
		// 添加处理器
		contactManager.addHandler(handler);
		// 加载联系人
		loadContacts();
	}

	@Override
	protected void onDestroy() {
		// Pairs with addHandler in onCreate.
		super.onDestroy();
		// remove handler
		contactManager.removeHandler(handler);
	}

	/**
	 * 左按钮事件
	 */
	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		// 结束界面
		finish();
	}

	/**
	 * 右按钮事件
	 */
	@Override
	protected void onRightBtnClick() {
		// Duplicates the confirm button: uploads every contact whose address is checked, in list
		// order.
		super.onRightBtnClick();
		Set<String> checkedAddress = PickSysContactAdapter.checkedMap.keySet();
		showLoadingWithMessage("正在导入联系人...");

		ArrayList<ConversationItem> selectedContacts = new ArrayList<ConversationItem>();
		for (Object o : contacts) {
			ConversationItem item = (ConversationItem) o;
			if (checkedAddress.contains(item.getAddress())) {
				selectedContacts.add(item);
			}
		}

		contactManager.uploadContacts(selectedContacts, ModifyAction.UPDATE);
	}

	/**
	 * 停止，隐藏加载框
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// Hides the dialog on stop so it is not left showing.
		hideLoading();
	}

}
