/*
 * Lets the user pick phone numbers to add to a group and returns them to the caller. List taps,
 * the selection callbacks and the delete key all change one shared selectedMembers list, and each
 * change goes through updateConfirmButton, so the confirm button is enabled and shows a count only
 * while something is selected. The search box mirrors the selection as numbers each followed by
 * the separator flk_c_s;, and onKey deletes such an entry as a whole. Numbers passed in the
 * members extra count as already in the group and cannot be toggled by list taps. Confirming
 * returns the sorted numbers joined by ; in the members result extra, and onStop clears all
 * selection state.
 */
package com.renbevik.ssms.ui.compose.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renbevik.ssms.R;
import com.renbevik.ssms.account.AccountManager;
import com.renbevik.ssms.conversation.ConversationItem;
import com.renbevik.ssms.h.packet.UserType;
import com.renbevik.ssms.ui.BaseFragmentActivity;
import com.renbevik.ssms.ui.pickcontact.ContactSelectionListener;
import com.renbevik.ssms.ui.pickcontact.widget.ContactSearchEditText;
import com.renbevik.ssms.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 群成员选择页
 * <p/>
 * 点选列表项后，搜索编辑框内增加号码 单个字的禁止删除，每个号码后带flk_c_s;，需要删除时，整体删除含flk_c_s;的内容。
 * 隐藏boolean值，用于控制 确定按钮是否可以响应点击，当号码选择个数为0时，不可以 响应，否则响应
 */
public class GroupAddMembersActivity extends BaseFragmentActivity implements View.OnKeyListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, ContactSelectionListener {
    /**
     * Logger that onKey uses to trace whole-entry deletions.
     */
    private Logger debugLog = new Logger("okButton.setClickable(true);", true);
    /**
     * pickMode stays at baseMode (1) for ordinary accounts and becomes baseMode + 1 (2) in
     * onCreate for enterprise accounts, which also get the source radio group.
     */
    private final int baseMode = 1;
    int pickMode = baseMode;

    ViewPager addMembersPager;
    private GroupAddMembersPagerAdapter pagerAdapter;

    private ContactSearchEditText searchEditText;
    private RadioGroup pickSourceGroup;
    RadioButton contactRadio;
    RadioButton enterpriseRadio;

    private ContactListAdapter contactAdapter; // 联系人
    private Handler handler;
    /**
     * Numbers currently chosen, in the order they were chosen; add does not check for duplicates,
     * and remove drops only the first equal entry.
     */
    ArrayList<String> selectedMembers = new ArrayList<String>();

    /**
     * Numbers already in the group, read from the members extra in onCreate; when the extra is
     * absent this stays null and no number counts as existing.
     */
    String[] existingMembers;

    AddMembersFragment pickerAdapter;
    EnterpriseMembersFragment sourceAdapter;

    public GroupAddMembersActivity() {
        super();
        // The handler holds this activity; onCreate posts message 1 to it with a 500 ms delay.
        this.handler = new GroupAddMembersHandler(this);
    }

    /**
     * Three selected numbers give the confirm text followed by "(3)" on an enabled button; with
     * none selected the button is disabled and shows the bare confirm text.
     */
    final void updateConfirmButton() {
        int size = selectedMembers.size();
        if (size > 0) {
            setRightBtnEnable(true);
            setRightBtnText(getString(R.string.confirm) + "(" + size + ")");
        } else {
            setRightBtnEnable(false);
            setRightBtnText(getString(R.string.confirm));
        }
    }

    /**
     * Linear scan with String.equals, so a number matches only when written exactly as in the
     * extra.
     */
    private boolean isExistingMember(String number) {
        boolean exist = false;
        if (null != existingMembers) {
            for (String member : existingMembers) {
                if (member.equals(number)) {
                    return true;
                }
            }
        }
        return exist;
    }

    /**
     * addMember and removeMember keep the button label in step with the list, as onSelected and
     * onDeselected do for the selection callbacks.
     */
    private void addMember(String member) {
        selectedMembers.add(member);
        updateConfirmButton();
    }

    private void removeMember(String member) {
        selectedMembers.remove(member);
        updateConfirmButton();
    }

    @Override
    protected void onLeftBtnClick() {
        super.onLeftBtnClick();
        GroupAddMembersActivity.this.finish();
    }

    @Override
    protected void onRightBtnClick() {
        super.onRightBtnClick();

        // Proceeds once at least one number is selected.
        if ((selectedMembers == null || selectedMembers.size() >= 1)) {
            // Sorting makes the result independent of pick order: picking 139 then 138 gives
            // "138;139;", whose trailing separator the caller's split(";") drops.
            Collections.sort(selectedMembers);

            String members = "";
            for (String number : selectedMembers) {
                members += number + ";";
            }

            Intent intent = new Intent();
            intent.putExtra("members", members);
            setResult(RESULT_OK, intent);

            finish();
        }
    }

    @Override
    public void onSelected(String number) {
        selectedMembers.add(number);
        updateConfirmButton();
    }

    @Override
    public void onDeselected(String number) {
        selectedMembers.remove(number);
        updateConfirmButton();
    }

    @Override
    public void onContactSelected(ConversationItem item) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mx_add_members);

        setRightBtnText(R.string.confirm);
        setTitleText("选取联系人");
        // Enterprise accounts get the contact/enterprise source switch and pickMode 2; other
        // accounts see only the contact source.
        if (AccountManager.isEnterpriseType((UserType) null)) {
            pickMode = baseMode + 1;
            findViewById(R.id.pick_contact_rg_ll).setVisibility(View.VISIBLE);
        } else {
            pickMode = baseMode;
            findViewById(R.id.pick_contact_rg_ll).setVisibility(View.GONE);
        }

        pagerAdapter = new GroupAddMembersPagerAdapter(this, getSupportFragmentManager());
        addMembersPager = (ViewPager) findViewById(R.id.add_members_vp);
        addMembersPager.setAdapter(pagerAdapter);
        addMembersPager.setOnPageChangeListener(new GroupAddMembersPageListener(this));
        pickSourceGroup = (RadioGroup) findViewById(R.id.pick_contact_rg_rg);
        // The checked-change listener is attached before contactRadio is checked, so it also sees
        // that first check.
        pickSourceGroup.setOnCheckedChangeListener(new GroupAddMembersCheckedListener(this));
        contactRadio = (RadioButton) findViewById(R.id.pick_contact_rg_contact_rb);
        enterpriseRadio = (RadioButton) findViewById(R.id.pick_contact_rg_enterprise_rb);
        // 联系人情况下，默认选中“从联系人中选择”
        contactRadio.setChecked(true);

        handler.sendEmptyMessageDelayed(1, 500);

        Intent intent = getIntent();
        // onItemClick consults these numbers, so they must be read before any list tap can reach
        // it.
        existingMembers = intent.getStringArrayExtra("members");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Tapping a number not already in the group toggles it: a selected number is removed and
		// the box is rebuilt from the remaining list; otherwise it is appended after the last
		// complete entry.
		ConversationItem item = (ConversationItem) contactAdapter.getItem(position);
		String itemString = "";
		final String itemAddress = item.getAddress();
		if (!isExistingMember(itemAddress)) {
			if (selectedMembers.contains(itemAddress)) {
				this.removeMember(itemAddress);
				for (String member : selectedMembers) {
					itemString = itemString + member + "flk_c_s;";
				}
			} else {
				String currentString = searchEditText.getText().toString();
				// 找到最后一个号码的结尾
				int index = currentString.lastIndexOf("flk_c_s;");
				// 保留之前的联系人
				if (index > 1) {
					// With text "111flk_c_s;22" and 333 tapped, the last separator is at 3, so
					// "111flk_c_s;" is kept, the typed 22 is dropped, and the box becomes
					// "111flk_c_s;333flk_c_s;". A separator found at index 0 or 1 keeps nothing.
					itemString = currentString.substring(0, index + "flk_c_s;".length());
				}
				// 添加进去当前选中联系人
				itemString = itemString + itemAddress + "flk_c_s;";

				this.addMember(itemAddress);
			}

			// The cursor goes to the end so further typing or deleting starts after the last
			// entry.
			searchEditText.setText(itemString);
			searchEditText.setSelection(itemString.length());
		}

	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_DEL) {
			// 只响应ACTION_DOWN，如果ACTION_DOWN和ACTION_UP都响应的话会导致删多个
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				String str = searchEditText.getText().toString();

				// Whole-entry deletion applies only while something is selected; otherwise the key
				// is left to the EditText.
				if (selectedMembers.size() > 0) {
					// 输入框内容是否以分割字符串结尾
					if (str.endsWith("flk_c_s;")) {
						debugLog.debug("del contact");
						// String.split drops the trailing empty piece: "111flk_c_s;222flk_c_s;"
						// gives {"111","222"}, so 222 is deselected and the box becomes
						// "111flk_c_s;".
						String[] contacts = str.split("flk_c_s;");

						// 将多个号码中最后一个号码从群成员列表里移除
						this.removeMember(contacts[contacts.length - 1]);
						// 组装余下号码
						String newStr = "";
						for (int i = 0; i < contacts.length - 1; i++) {
							newStr += contacts[i] + "flk_c_s;";
						}
						// 整体删除从上个号码到最后一个号码之间的部分
						searchEditText.setText(newStr);
						searchEditText.setSelection(newStr.length());

						// Returning true consumes the key, so the EditText does not also delete a
						// character.
						ret = true;
					} else if (str.substring(0, searchEditText.getSelectionStart()).endsWith(
							"flk_c_s;")) {
						// When the cursor sits right after a separator inside the text, the key is
						// consumed and nothing is deleted, so no entry is erased in part.
						debugLog.debug("del contact:do nothing");
						/* 防止在号码中间删除时出现bug */
						ret = true;
					}
				}
			}
		}
		return ret;
	}

    @Override
    protected void onStop() {
        // Leaving the screen clears the box, the list, the button label and the enterprise
        // fragment's selection, so a return starts empty.
        super.onStop();
        if (null != searchEditText) {
            searchEditText.setText("");
        }
        selectedMembers.clear();
        updateConfirmButton();
        if (null != sourceAdapter) {
            sourceAdapter.resetSelection();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 隐藏系统输入法
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        // Returning false lets the touched view still handle the touch after the keyboard is
        // hidden.
        return false;
    }
}
