/*
 * Shows one group, found through the key_group_id extra, with its members in a grid and its
 * settings, and starts the group operations the user asks for. onCreate binds the views, registers
 * the activity's handler with a new GroupManager and calls loadGroup; onStart reloads the group
 * and restores the checkboxes and nickname; onDestroy unregisters the handler. Rename, add,
 * remove, exit and disband first check that the account is online, then show progressDialog and
 * call GroupManager; the dialog is closed through dismissProgress, which onStop also calls. Child
 * pages report back through onActivityResult under request codes 0 (added members), 1 (contact
 * pages) and pickImageRequestCode (background image).
 */
package com.renbevik.ssms.ui.compose.group;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.conversation.ConversationStore;
import com.renbevik.ssms.dao.ContactDao;
import com.renbevik.ssms.group.GroupManager;
import com.renbevik.ssms.group.GroupMember;
import com.renbevik.ssms.group.GroupInfo;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.compose.SearchMsgActivity;
import com.renbevik.ssms.ui.compose.group.share.GroupShareActivity;
import com.renbevik.ssms.ui.contact.ContactInfoActivity;
import com.renbevik.ssms.ui.contact.ContactInfoNewActivity;
import com.renbevik.ssms.ui.dialog.DialogHelper;
import com.renbevik.ssms.ui.dialog.NonDismissProgressDialog;
import com.renbevik.ssms.utils.ContactUtils2;
import com.renbevik.ssms.utils.FileUtils;
import com.renbevik.ssms.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 群组详情页面
 */
public class GroupDetailsActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Group id from key_group_id; every lookup and GroupManager call uses it.
     */
    private String groupId;
    private Handler handler;
    GroupInfo groupInfo;
    GroupManager groupManager;

    private GridView membersGrid;
    private String memberNames;
    private GroupDetailsAdapter membersAdapter;
    /**
     * True when the current user id equals the group lord; it picks the texts in loadGroup,
     * whether rename is offered, and whether exitOrDisband deletes or leaves.
     */
    private boolean isOwner = false;
    /**
     * While true, tapping a member cell removes that member instead of opening their contact page.
     */
    private boolean removeMode = false;

    TextView nickView;
    private TextView lordView;
    private TextView nameView;
    private Button exitButton;
    private CheckBox topCheckBox;
    private CheckBox disturbCheckBox;
    private CheckBox nickVisibleCheckBox;

    NonDismissProgressDialog progressDialog;

    /**
     * Request code for the background image picker; 0 is used for adding members and 1 for contact
     * pages.
     */
    private int pickImageRequestCode = 2;
    /**
     * Copy of the group's member list taken by loadGroup; grid positions index into it.
     */
    private ArrayList<GroupMember> members = new ArrayList<GroupMember>();
    private boolean isTop = false;

    public GroupDetailsActivity() {
        super();
        this.handler = new GroupDetailsHandler(this);
    }

    /**
     * Finishes with a toast if the group no longer exists; otherwise it leaves remove mode,
     * recopies the members, works out ownership and builds a new adapter, so each call redisplays
     * the group from scratch.
     */
    final void loadGroup() {
        groupInfo = GroupManager.findGroup(groupId);
        if (groupInfo == null) {
            showToast("群组信息不存在");
            finish();
        } else {
            removeMode = false;
            members.clear();
            members.addAll(groupInfo.getMemberList());
            isOwner = groupInfo.getGroupLord().equals(SMMSManager.instance.getAccountStore().getUserId());
            membersAdapter = new GroupDetailsAdapter(members, isOwner, this);
            membersAdapter.notifyDataSetChanged();
            membersGrid.setAdapter(membersAdapter);

            String groupName = groupInfo.getGroupName();
            // An unnamed group with 4 members is titled "群聊(4人)".
            setTitleText((StringUtils.isEmpty(groupName) ? "群聊" : groupName) + "(" + members.size() + "人)");
            // Non-owners see the lord's name and an exit label on the button; owners see the group
            // name, or "未命名" when it is empty.
            if (!isOwner) {
                lordView.setText(R.string.group_details_lord);
                nameView.setText(ContactUtils2.getMassName(groupInfo.getGroupLord()));
                exitButton.setText(R.string.group_details_exit);
            } else {
                if (StringUtils.isEmpty(groupName)) {
                    nameView.setText("未命名");
                } else {
                    nameView.setText(groupName);
                }
            }

            // The current user's own nickname among the members, looked up by user id.
            this.memberNames = GroupMember.findNick(SMMSManager.instance.getAccountStore().getUserId(), members);
        }
    }

    /**
     * Redraws the grid after setEditMode changes the cells.
     */
    private void refreshMembers(final int stage) {
        membersAdapter.notifyDataSetChanged();
    }

    /**
     * An empty name gets a toast and an unchanged name is ignored, both before any online check;
     * offline nothing is sent.
     */
    void renameGroup(String name) {
        if (StringUtils.isEmpty(name)) {
            showToast(R.string.create_group_name_error);
            return;
        }

        if (groupInfo.getGroupName().equals(name)) {
            return;
        }

        if (!SMMSManager.instance.getAccountStore().isOnline()) {
            showToast("无法修改");
            return;
        } else {
            progressDialog.setMessage("正在修改名称...");
            progressDialog.show();
        }

        groupManager.renameGroup(groupId, name);
    }

    /**
     * Keeps the flag for onStart and also stores it with the conversation.
     */
    private void setTop(boolean isTop) {
        this.isTop = isTop;
        ConversationStore.setTopConversation(groupId, isTop, 1);
    }

    private void addMembers(String[] members) {
        if (!SMMSManager.instance.getAccountStore().isOnline()) {
            showToast("无法添加");
            return;
        } else {
            progressDialog.setMessage("正在添加成员...");
            progressDialog.show();
        }

        // The manager gets the new numbers together with the current member list and the
        // getGroupMembers value.
        groupManager.createGroupWithMembers(groupId, members, groupInfo.getMemberList(), groupInfo.getGroupMembers());
    }

    /**
     * Closes the dialog only if it exists and is showing.
     */
    final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void removeMember(String member) {
        if (!SMMSManager.instance.getAccountStore().isOnline()) {
            showToast("无法删除");
            return;
        } else {
            progressDialog.setMessage("正在移除该成员...");
            progressDialog.show();
        }

        groupManager.removeMember(groupInfo.getGroupId(), groupInfo.getGroupMembers(), member);
    }

    /**
     * Updates the in-memory flag and the stored value, then sends it with the current group
     * nickname through setDisturbOrNick.
     */
    private void setDisturbance(boolean isDisturbance) {
        groupInfo.msgNoticeSwitch = isDisturbance;
        GroupInfo.updateMsgNoticeSwitch(groupInfo.getGroupId(), isDisturbance);
        groupManager.setDisturbOrNick(groupInfo.getGroupId(), groupInfo.nickInGroup, groupInfo.msgNoticeSwitch,
                groupInfo.getGroupMembers());
    }

    /**
     * Only the owner gets the rename dialog; for anyone else the tap does nothing.
     */
    private void showRenameDialog() {
        if (isOwner) {
            DialogHelper.showEditDialog("修改群聊名称", "名称", "确定",
                            new InputConfirmListener(this), "取消", new DismissDialogListener(this),
                this);
        }
    }

    /**
     * Changes only the in-memory and stored flag; nothing goes through groupManager.
     */
    private void setNickVisible(boolean isNickVisible) {
        groupInfo.memberNickSwitch = isNickVisible;
        GroupInfo.updateMemberNickSwitch(groupInfo.getGroupId(), isNickVisible);
    }

    private void showDeleteConfirm() {
        DialogHelper.showCancelableDialog(getString(R.string.remove), ""
                        + getString(R.string.delete_smms), getString(R.string.confirm),
                new ExitGroupClickListener(this), this);
    }

    /**
     * Owners disband the group with deleteGroup and other members leave with leaveGroup; offline
     * both stop at a toast.
     */
    private void exitOrDisband() {
        if (!SMMSManager.instance.getAccountStore().isOnline()) {
            showToast("无法退出");
            return;
        } else if (isOwner) {
            progressDialog.setMessage("正在删除群组...");
            progressDialog.show();
            groupManager.deleteGroup(groupId);
        } else {
            progressDialog.setMessage("正在退出群组...");
            progressDialog.show();
            groupManager.leaveGroup(groupId);
        }
    }

    private void showNotSupported() {
        showToast("功能开发中。。，");
    }

    private void openAdList() {
        Intent intent = new Intent(this, GroupAdListActivity.class);
        intent.putExtra("group", groupInfo);
        startActivity(intent);
    }

    private void openShareFiles() {
        Intent intent = new Intent(this, GroupShareActivity.class);
        intent.putExtra("group", groupInfo);
        startActivity(intent);
    }

    private void showNickDialog() {
        DialogHelper.showEditDialog(
                        "我在本群的昵称",
                        "昵称",
                        "确定",
                        new GroupNameInputListener(this), "取消", new CancelDialogListener(this),
                this);
    }

    /**
     * The picked image comes back in onActivityResult under pickImageRequestCode.
     */
    private void pickBackground() {
        Intent intent;
        intent = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, pickImageRequestCode);
    }

    /**
     * Opens message search limited to this group's id.
     */
    private void searchMessages() {
        Intent intent = new Intent(this, SearchMsgActivity.class);
        intent.putExtra("address", groupInfo.getGroupId());
        intent.putExtra("conversation_type", 1);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Request 0 is the add-members page: "138;139;" splits into {"138","139"}, which go to
        // addMembers.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            String members = resultData.getStringExtra("members");
            String memberArray[] = members.split(";");
            this.addMembers(memberArray);
        } else if (resultCode == RESULT_FIRST_USER) {
            if (membersAdapter != null) {
                membersAdapter.notifyDataSetChanged();
            }
        } else {
            if (resultCode == RESULT_OK && requestCode == pickImageRequestCode) {
                if (resultData == null) {
                    return;
                }

                Uri uri = resultData.getData();
                String fileName = FileUtils.getImagePath(this, uri);
                // An empty path and the value "type_not_support" each end the pick with their own
                // toast.
                if (StringUtils.isEmpty(fileName)) {
                    showToast(getString(R.string.type_pick_photo_failed));
                    return;
                } else if (fileName.equals("type_not_support")) {
                    showToast(getString(R.string.type_not_support));
                    return;
                }

                // The image is copied into the temp directory under a generated name, and only the
                // copy's path is saved as the group background.
                String fileName2 = SDCardManager.tempDir + File.separator + FileUtils.createFileName();
                if (SDCardManager.copyFile(fileName, fileName2)) {
                    ConversationStore.setBackground(groupId, fileName2);
                    showToast("背景设置成功");
                } else {
                    showToast("背景设置失败");
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each checkbox maps to one setting; other ids are ignored.
        switch (buttonView.getId()) {
            case R.id.mx_group_details_top_cb:
                setTop(isChecked);
                break;
            case R.id.mx_group_details_disturbance_cb:
                setDisturbance(isChecked);
                break;
            case R.id.mx_group_details_nick_visible_cb:
                setNickVisible(isChecked);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each clickable view registered in onCreate maps to one action; the QR code entry only
        // shows a not-yet-available toast.
        switch (v.getId()) {
            case R.id.group_details_function1_ll:
                showRenameDialog();
                break;
            case R.id.mx_group_details_qr_code_tv:
                showNotSupported();
                break;
            case R.id.mx_group_details_ad_tv:
                openAdList();
                break;
            case R.id.mx_group_details_file_tv:
                openShareFiles();
                break;
            case R.id.mx_group_details_nick_layout:
                showNickDialog();
                break;
            case R.id.mx_group_details_set_bg_tv:
                pickBackground();
                break;
            case R.id.mx_group_details_search_tv:
                searchMessages();
                break;
            case R.id.group_details_function5_tv:
                showDeleteConfirm();
                break;
            case R.id.group_details_function6_btn:
                exitOrDisband();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mx_group_details);
        setRightBtnVisibility(View.INVISIBLE);

        groupManager = new GroupManager();
        // The handler is registered before any operation can start, and onDestroy removes it.
        groupManager.addHandler(handler);

        Intent intent = getIntent();
        groupId = intent.getStringExtra("key_group_id");

        progressDialog = new NonDismissProgressDialog(this);

        membersGrid = (GridView) this.findViewById(R.id.group_details_gv);
        membersGrid.setOnItemClickListener(this);

        lordView = (TextView) this.findViewById(R.id.group_details_view1_tv);
        nameView = (TextView) this.findViewById(R.id.group_details_function1_tv);

        findViewById(R.id.group_details_function1_ll).setOnClickListener(this);
        findViewById(R.id.group_details_function5_tv).setOnClickListener(this);
        findViewById(R.id.mx_group_details_qr_code_tv).setOnClickListener(this);
        findViewById(R.id.mx_group_details_ad_tv).setOnClickListener(this);
        findViewById(R.id.mx_group_details_file_tv).setOnClickListener(this);

        topCheckBox = (CheckBox) this.findViewById(R.id.mx_group_details_top_cb);
        topCheckBox.setOnCheckedChangeListener(this);
        disturbCheckBox = (CheckBox) this.findViewById(R.id.mx_group_details_disturbance_cb);
        disturbCheckBox.setOnCheckedChangeListener(this);

        findViewById(R.id.mx_group_details_nick_layout).setOnClickListener(this);
        nickVisibleCheckBox = (CheckBox) this.findViewById(R.id.mx_group_details_nick_visible_cb);
        nickVisibleCheckBox.setOnCheckedChangeListener(this);
        findViewById(R.id.mx_group_details_set_bg_tv).setOnClickListener(this);
        findViewById(R.id.mx_group_details_search_tv).setOnClickListener(this);

        exitButton = (Button) this.findViewById(R.id.group_details_function6_btn);
        exitButton.setOnClickListener(this);

        nickView = (TextView) this.findViewById(R.id.mx_group_details_nick_tv);

        // The top state comes from the conversation store, not from the group record.
        isTop = ConversationStore.isTopByAddress(groupId);

        // Called last, because loadGroup writes to the grid and text views bound above.
        loadGroup();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        groupManager.removeHandler(handler);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The grid holds the members, then an add cell, then a remove-toggle cell: with 5 members,
        // positions 0 to 4 are members, 5 opens the add page and 6 toggles remove mode.
        if (position < members.size()) {
            GroupMember groupMember = members.get(position);
            // Tapping the member equal to the current user id does nothing, in either mode.
            if (groupMember.equals(SMMSManager.instance.getAccountStore().getUserId())) {
                // 是自己
                return;
            }
            if (removeMode) {
                this.removeMember(groupMember.number);
            } else {
                // Non-contacts open ContactInfoNewActivity with a nickname, falling back to
                // getMassName when the member has none; saved contacts open ContactInfoActivity.
                // Both use request code 1.
                boolean isContact = ContactDao.exists(groupMember.number);
                if (!isContact) {
                    String nick = groupMember.nick;
                    if (StringUtils.isEmpty(nick)) {
                        nick = ContactUtils2.getMassName(groupMember.number);
                    }

                    Intent intent = new Intent(this, ContactInfoNewActivity.class);
                    intent.putExtra("key_nick", nick);
                    intent.putExtra("key_number", groupMember.number);
                    intent.putExtra("key_portrait_id", ContactDao.getPortraitLocalPath(ContactUtils2.getPhoneName(groupMember.number)));
                    startActivityForResult(intent, 1);
                } else {
                    Intent intent = new Intent(this, ContactInfoActivity.class);
                    intent.putExtra("key_is_contact_data", false);
                    intent.putExtra("key_number", groupMember.number);
                    startActivityForResult(intent, 1);
                }
            }
        } else if (position == members.size()) {
            // 添加群成员
            Intent intent = new Intent(this, GroupAddMembersActivity.class);
            // The current numbers go along so the add page ignores taps on people already in the
            // group.
            intent.putExtra("members", this.groupInfo.getMemberNumbers().split(";"));
            startActivityForResult(intent, 0);
        } else if (position == members.size() + 1) {
            // 移除群成员
            if (removeMode) {
                removeMode = false;
                membersAdapter.setEditMode(false);
                refreshMembers(View.INVISIBLE);
            } else {
                removeMode = true;
                membersAdapter.setEditMode(true);
                refreshMembers(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onLeftBtnClick() {
        super.onLeftBtnClick();
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads the group on every start and finishes without a message if it no longer exists.
        groupInfo = GroupManager.findGroup(groupId);
        if (groupInfo == null) {
            finish();
            return;
        }
        String groupName = groupInfo.getGroupName();
        // onStart runs after onCreate, so this replaces the title loadGroup set; this form has no
        // "人" after the count.
        setTitleText((StringUtils.isEmpty(groupName) ? "群聊" : groupName) + "(" + members.size() + ")");

        // The change listeners are already attached, so each setChecked that changes a box's state
        // runs onCheckedChanged; restoring the disturbance flag this way also calls
        // setDisturbance.
        disturbCheckBox.setChecked(groupInfo.msgNoticeSwitch);
        nickVisibleCheckBox.setChecked(groupInfo.memberNickSwitch);
        nickView.setText(GroupMember.findNick(SMMSManager.instance.getAccountStore().getUserId(), members));
        topCheckBox.setChecked(isTop);
    }

    @Override
    protected void onStop() {
        super.onStop();
        dismissProgress();
    }
}
