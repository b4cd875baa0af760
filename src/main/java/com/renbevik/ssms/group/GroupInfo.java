/*
 * Models a chat group and holds static helpers that store groups in the "smms_group" SQLite table
 * from DatabaseManager. Reads and inserts are tied to the current account: they use
 * group_belong_to set to AccountManager.getAccountName(). The update helpers and deleteGroup match
 * on the id column grouo_id alone. The four-argument constructor parses the raw members string
 * into memberList through GroupMember.parseList, so every row read back carries both forms.
 * saveGroup first queries for an existing row, then chooses between insert and update.
 */
package com.renbevik.ssms.group;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.account.AccountManager;
import com.renbevik.ssms.database.DatabaseManager;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupInfo implements Serializable {
	private String groupId;
	private String groupName;
	private String groupLord;
	private String groupMembers;
	/**
	 * Parsed GroupMember entries derived from groupMembers in the four-argument constructor. The
	 * no-argument constructor leaves it null.
	 */
	private ArrayList memberList;
	public String nickInGroup;
	public boolean memberNickSwitch;
	private String qrCode;
	public boolean msgNoticeSwitch;

	/**
	 * The userId argument is matched against grouo_id, so callers such as GroupSettingTask pass a
	 * group id. Returns the number of rows that SQLiteDatabase.update changed, which is 0 when no
	 * row has that id.
	 */
	public static int updateNickInGroup(String userId, String nick) {
		ContentValues values = new ContentValues();
		values.put("nick_in_group", nick);
		SQLiteDatabase db = DatabaseManager.getDatabase();
		return db.update("smms_group", values, "grouo_id=?", new String[] { userId });
	}

	public static int updateMsgNoticeSwitch(String userId, boolean switchOn) {
		ContentValues values = new ContentValues();
		// Stored as 1 or 0. Every reader in this class treats only 1 as true.
		values.put("msg_notice_switch", switchOn ? 1 : 0);
		SQLiteDatabase db = DatabaseManager.getDatabase();
		return db.update("smms_group", values, "grouo_id=?", new String[] { userId });
	}

	/**
	 * Writes only id, name, lord, members and owner. The qr code, both switches and nick_in_group
	 * are not set here. Returns the object's group id whatever insert returns.
	 */
	public static String insertGroup(GroupInfo conversation) {
		ContentValues cv = new ContentValues();
		cv.put("grouo_id", conversation.getGroupId());
		cv.put("group_name", conversation.getGroupName());
		cv.put("group_lord", conversation.getGroupLord());
		cv.put("group_members", conversation.getGroupMembers());
		cv.put("group_belong_to", getCurrentUserId());
		SQLiteDatabase db = DatabaseManager.getDatabase();
		db.insert("smms_group", "grouo_id", cv);
		return conversation.getGroupId();
	}

	public static void deleteGroup(String groupId) {
		SQLiteDatabase db = DatabaseManager.getDatabase();
		db.delete("smms_group", "grouo_id=?", new String[] { groupId });
	}

	public static int updateGroupName(String groupId, String groupName) {
		ContentValues values = new ContentValues();
		values.put("group_name", groupName);
		SQLiteDatabase db = DatabaseManager.getDatabase();
		return db.update("smms_group", values, "grouo_id=?", new String[] { groupId });
	}

	/**
	 * The boolean goes to member_nick_swith, the column that is read back as memberNickSwitch and
	 * by isMemberNickSwitchOn.
	 */
	public static int updateMemberNickSwitch(String userId, boolean isNoDisturb) {
		ContentValues values = new ContentValues();
		values.put("member_nick_swith", isNoDisturb ? 1 : 0);
		SQLiteDatabase db = DatabaseManager.getDatabase();
		return db.update("smms_group", values, "grouo_id=?", new String[] { userId });
	}

	public GroupInfo() {

	}

	/**
	 * Example: if a row for group "g1" already exists for the current account, only its name and
	 * members are rewritten. Otherwise a new row is inserted with the current account as owner.
	 */
	public static String saveGroup(GroupInfo group) {
		ArrayList queryGroupListById = queryGroupListById(group.getGroupId());
		if (queryGroupListById.size() > 0) {
			updateGroup(group);
		} else {
			insertGroup(group);
		}
		return group.getGroupId();
	}

	/**
	 * The argument is compared with grouo_id, so it is a group id. The result is empty when the
	 * current account has no such row.
	 */
	public static ArrayList queryGroupListById(String userId) {
		ArrayList results = new ArrayList();
		SQLiteDatabase db = DatabaseManager.getDatabase();
		Cursor cursor = db.query("smms_group", null, "group_belong_to=? AND grouo_id=?", new String[] { getCurrentUserId(), userId }, null, null, null);
		if (cursor != null) {
			// On an empty cursor, moveToFirst leaves isAfterLast true, so the loop body never
			// runs.
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				GroupInfo groupInfo = new GroupInfo(cursor.getString(cursor.getColumnIndex("grouo_id")),
						cursor.getString(cursor.getColumnIndex("group_name")),
						cursor.getString(cursor.getColumnIndex("group_lord")),
						cursor.getString(cursor.getColumnIndex("group_members")));
				groupInfo.qrCode = cursor.getString(cursor.getColumnIndex("group_qr_code"));
				// Any stored value other than 1 reads as false.
				groupInfo.msgNoticeSwitch = cursor.getInt(cursor.getColumnIndex("msg_notice_switch")) == 1 ? true : false;
				groupInfo.nickInGroup = cursor.getString(cursor.getColumnIndex("nick_in_group"));
				groupInfo.memberNickSwitch = cursor.getInt(cursor.getColumnIndex("member_nick_swith")) == 1 ? true : false;
				results.add(groupInfo);
			}
			cursor.close();
		}
		return results;
	}

	/**
	 * Only name and members change. Lord, qr code, switches and nick_in_group keep their stored
	 * values.
	 */
	public static int updateGroup(GroupInfo conversation) {
		ContentValues values = new ContentValues();
		values.put("group_name", conversation.getGroupName());
		values.put("group_members", conversation.getGroupMembers());
		SQLiteDatabase db = DatabaseManager.getDatabase();
		return db.update("smms_group", values, "grouo_id=?", new String[] { conversation.getGroupId() });
	}

	public static int updateGroupMembers(String groupId, String members) {
		ContentValues values = new ContentValues();
		values.put("group_members", members);
		SQLiteDatabase db = DatabaseManager.getDatabase();
		return db.update("smms_group", values, "grouo_id=?", new String[] { groupId });
	}

	/**
	 * Returns null when the current account has no row for the id. Only the first matching row is
	 * used.
	 */
	public static GroupInfo queryGroup(String groupId) {
		SQLiteDatabase db = DatabaseManager.getDatabase();
		GroupInfo result = null;
		Cursor cur = db.query("smms_group", null, "group_belong_to=? AND grouo_id=?", new String[] { getCurrentUserId(), groupId }, null, null, null);
		if (cur != null) {
			if (cur.moveToFirst()) {
				result = new GroupInfo(cur.getString(cur.getColumnIndex("grouo_id")),
						cur.getString(cur.getColumnIndex("group_name")),
						cur.getString(cur.getColumnIndex("group_lord")),
						cur.getString(cur.getColumnIndex("group_members"))
				);
				result.qrCode = cur.getString(cur.getColumnIndex("group_qr_code"));
				result.msgNoticeSwitch = cur.getInt(cur.getColumnIndex("msg_notice_switch")) == 1 ? true : false;
				result.nickInGroup = cur.getString(cur.getColumnIndex("nick_in_group"));
				result.memberNickSwitch = cur.getInt(cur.getColumnIndex("member_nick_swith")) == 1 ? true : false;
			}

			cur.close();
		}
		return result;
	}

	/**
	 * Returns false both when the switch is 0 and when no row matches.
	 */
	public static boolean isMsgNoticeOn(String groupId) {
		boolean ret = false;
		String selection = "grouo_id= ? AND group_belong_to=?";
		String args[] = { groupId, getCurrentUserId() };
		SQLiteDatabase db = DatabaseManager.getDatabase();
		Cursor cur = db.query("smms_group", null, selection, args, null, null, null);
		if (cur != null) {
			if (cur.moveToFirst()) {
				ret = cur.getInt(cur.getColumnIndex("msg_notice_switch")) == 1 ? true : false;
			}
			cur.close();
		}
		return ret;
	}

	public static boolean isMemberNickSwitchOn(String groupId) {
		boolean ret = false;
		String selection = "grouo_id= ? AND group_belong_to=?";
		String args[] = { groupId, getCurrentUserId() };
		SQLiteDatabase db = DatabaseManager.getDatabase();
		Cursor cur = db.query("smms_group", null, selection, args, null, null, null);
		if (cur != null) {
			if (cur.moveToFirst()) {
				ret = cur.getInt(cur.getColumnIndex("member_nick_swith")) == 1 ? true : false;
			}
			cur.close();
		}
		return ret;
	}

	/**
	 * The owner comes from the SMMSManager account store, not from getCurrentUserId. The two ids
	 * must be equal for this to remove rows that insertGroup wrote.
	 */
	public static void deleteCurrentUserGroups() {
		SQLiteDatabase db = DatabaseManager.getDatabase();
		db.delete("smms_group", "group_belong_to=?", new String[] { (SMMSManager.instance.getAccountStore().getUserId()) });
	}

	/**
	 * No ORDER BY is given. GroupManager.reloadGroups sorts the result by name afterwards.
	 */
	public static ArrayList queryAllGroups() {
		ArrayList results = new ArrayList();
		SQLiteDatabase db = DatabaseManager.getDatabase();
		Cursor cursor = db.query("smms_group", null, "group_belong_to=?", new String[] { getCurrentUserId() }, null, null, null);
		if (cursor != null) {
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				GroupInfo groupInfo = new GroupInfo(cursor.getString(cursor.getColumnIndex("grouo_id")),
						cursor.getString(cursor.getColumnIndex("group_name")),
						cursor.getString(cursor.getColumnIndex("group_lord")),
						cursor.getString(cursor.getColumnIndex("group_members")));
				groupInfo.qrCode = cursor.getString(cursor.getColumnIndex("group_qr_code"));
				groupInfo.msgNoticeSwitch = cursor.getInt(cursor.getColumnIndex("msg_notice_switch")) == 1 ? true : false;
				groupInfo.nickInGroup = cursor.getString(cursor.getColumnIndex("nick_in_group"));
				groupInfo.memberNickSwitch = cursor.getInt(cursor.getColumnIndex("member_nick_swith")) == 1 ? true : false;
				results.add(groupInfo);
			}
			cursor.close();
		}
		return results;
	}

	/**
	 * This account name is the owner key written by insertGroup and used to filter every read.
	 */
	private static String getCurrentUserId() {
		return AccountManager.getAccountName();
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getGroupLord() {
		return groupLord;
	}

	public ArrayList getMemberList() {
		return memberList;
	}

	public String getGroupMembers() {
		return groupMembers;
	}

	public GroupInfo(String groupId, String groupName, String groupLord, String groupMembers) {
		super();
		this.groupId = groupId;
		this.groupName = groupName;
		this.groupLord = groupLord;
		this.groupMembers = groupMembers;
		memberList = GroupMember.parseList(groupMembers);
	}

	/**
	 * Equality is by group id alone. Anything but a GroupInfo is unequal, and groupId must be
	 * non-null.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof GroupInfo)) {
			return false;
		}
		return groupId.equals(((GroupInfo) o).getGroupId());
	}

	/**
	 * Example: members with numbers 123 and 456 give "123;456;", with a trailing separator. An
	 * empty list gives "". memberList must be non-null, so the object must come from the
	 * four-argument constructor.
	 */
	public String getMemberNumbers() {
		String numbers = "";
		for (GroupMember member : (ArrayList<GroupMember>) memberList) {
			numbers += member.number + ";";
		}

		return numbers;
	}

}
