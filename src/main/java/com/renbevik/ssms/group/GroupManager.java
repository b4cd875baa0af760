/*
 * Central access point for groups. It holds a static in-memory cache of GroupInfo, a static list
 * of Android Handlers, and a lazily created single-thread executor on which each network operation
 * runs as a task. The action methods only queue a task object built with this manager. Tasks
 * report back through notifyHandlers or dispatchMessage, which post to every registered handler
 * while holding the handler list's lock. Because the executor has one thread, queued tasks run one
 * at a time in the order they were submitted. getGroups and reloadGroups fill the cache from the
 * database, and GroupListFetchTask replaces it after a successful download.
 */
package com.renbevik.ssms.group;

import android.os.Handler;
import android.os.Message;

import com.renbevik.ssms.ui.compose.group.PortraitLoader;
import com.renbevik.ssms.utils.ContactUtils2;
import com.renbevik.ssms.utils.Logger;
import com.renbevik.ssms.utils.StringUtils;
import com.soldarex.mihua.util.PortraitUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;

public class GroupManager {
	/**
	 * Read by the static helpers on callers' threads and rewritten by GroupListFetchTask on the
	 * executor thread.
	 */
	static ArrayList groups = new ArrayList();

	/**
	 * Created by the first action method that needs it. Being static, it gives all manager
	 * instances one shared queue.
	 */
	private static ExecutorService executor;

	/**
	 * Static, so handlers registered through any instance receive every notification. Every access
	 * here synchronizes on this list.
	 */
	private static ArrayList handlers = new ArrayList();

	Logger logger = new Logger("SMMSGroupData", true);

	/**
	 * Matches by suffix, not equality. Example: with cached ids "g1001" and "g2001", the number
	 * "001" returns whichever comes first in cache order. Returns null when nothing matches.
	 */
	public static GroupInfo findGroup(String number) {
		GroupInfo inf = null;
		for (Iterator iterator = getGroups().iterator(); iterator.hasNext();) {
			GroupInfo iInf = (GroupInfo) iterator.next();
			if (iInf.getGroupId().endsWith(number)) {
				inf = iInf;
				break;
			}
		}
		return inf;
	}

	/**
	 * Reads the database directly rather than the cache. Example: an unnamed group whose members
	 * are nick "Ann" and a number without a nick yields "Ann、<contact name>(2人)". When no row
	 * exists, the id comes back unchanged.
	 */
	public static String getGroupTitleWithCount(String id) {
		GroupInfo group = GroupInfo.queryGroup(id);
		if (group != null) {
			String title = group.getGroupName();
			if (StringUtils.isEmpty(title)) {
				for (GroupMember member : (ArrayList<GroupMember>) group.getMemberList()) {
					if (!StringUtils.isEmpty(member.nick)) {
						title += member.nick + "、";
					} else {
						title += ContactUtils2.getContactName(member.number) + "、";
					}
				}

				// Removes the separator left after the last member name.
				if (title.length() > 0 && (title.lastIndexOf("、") == title.length() - 1)) {
					title = title.substring(0, title.lastIndexOf("、"));
				}
			}
			title += ("(" + group.getMemberList().size() + "人)");
			id = title;
		}
		return id;
	}

	/**
	 * An empty cache triggers a database reload on every call, including when the table has no
	 * groups.
	 */
	public static ArrayList getGroups() {
		if (groups.size() < 1) {
			reloadGroups();
		}
		return groups;
	}

	/**
	 * Each handler receives an empty message that carries only the code, for example 85, 86 or 87
	 * from the list fetch.
	 */
	void notifyHandlers(int what) {
		synchronized (handlers) {
			for (Handler handler : (ArrayList<Handler>) handlers) {
				handler.sendEmptyMessage(what);
			}
		}
	}

	/**
	 * Each handler gets its own copy, because one Message instance can be queued only once.
	 */
	void dispatchMessage(Message msg) {
		synchronized (handlers) {
			for (Handler handler : (ArrayList<Handler>) handlers) {
				Message message = new Message();
				message.copyFrom(msg);
				handler.sendMessage(message);
			}
		}
	}

	/**
	 * Looks up the cache by exact id and falls back to the id itself. Example: an unnamed group
	 * with 3 members gives "群聊(3人)".
	 */
	public static String getGroupTitle(String groupId) {
		String title = groupId;
		for (GroupInfo info : (ArrayList<GroupInfo>) getGroups()) {
			if (info.getGroupId().equals(groupId)) {
				if (StringUtils.isEmpty(info.getGroupName())) {
					title = "群聊(" + info.getMemberList().size() + "人)";
				} else {
					title = info.getGroupName() + "(" + info.getMemberList().size() + "人)";
				}

				break;
			}
		}

		return title;
	}

	JSONArray toJsonArray(String[] array) {
		JSONArray jsonArray = new JSONArray();
		for (String string : array) {
			jsonArray.put(string);
		}
		return jsonArray;
	}

	public void addHandler(Handler handler) {
		synchronized (handlers) {
			GroupManager.handlers.add(handler);
		}
	}

	public void addMembers(String groupId, String[] numbers) {
		if (executor == null) {
			executor = Executors.newSingleThreadExecutor();
		}
		executor.execute(new CreateGroupTask(this, groupId, numbers));
	}

	/**
	 * The portrait caches are cleared together with the group cache. Rows are then sorted by the
	 * pinyin of their names through GroupNameComparator.
	 */
	public static void reloadGroups() {
		groups.clear();
		PortraitLoader.clearCache();
		PortraitUtils.clearCache();

		ArrayList groups2 = GroupInfo.queryAllGroups();
		Collections.sort(groups2, new GroupNameComparator());
		groups.addAll(groups2);
	}

	public void createGroup(String[] members) {
		if (executor == null) {
			executor = Executors.newSingleThreadExecutor();
		}
		executor.execute(new CreateUnnamedGroupTask(this, members));

	}

	/**
	 * Queues an AddMembersTask. addMembers, above, queues a CreateGroupTask instead.
	 */
	public void createGroupWithMembers(String groupId, String[] newMembers, ArrayList oldMembers, final String oldGroupMembers) {
		if (executor == null) {
			executor = Executors.newSingleThreadExecutor();
		}
		executor.execute(new AddMembersTask(this, groupId, newMembers, oldGroupMembers, oldMembers));

	}

	public void deleteGroup(String groupId) {
		if (executor == null) {
			executor = Executors.newSingleThreadExecutor();
		}
		executor.execute(new DeleteGroupTask(this, groupId));

	}

	public void fetchGroupInfo(String groupId, StringListener callback) {
		if (executor == null) {
			executor = Executors.newSingleThreadExecutor();
		}
		executor.execute(new GetGroupListTask(this, groupId, callback));
	}

	public void fetchGroupList() {
		if (executor == null) {
			executor = Executors.newSingleThreadExecutor();
		}
		executor.execute(new GroupListFetchTask(this));
	}

	public void leaveGroup(String groupId) {
		if (executor == null) {
			executor = Executors.newSingleThreadExecutor();
		}
		executor.execute(new ExitGroupTask(this, groupId));
	}

	public void removeHandler(Handler handler) {
		synchronized (handlers) {
			GroupManager.handlers.remove(handler);
		}

	}

	public void deleteGroupAd(String groupId, String string) {
		if (executor == null) {
			executor = Executors.newSingleThreadExecutor();
		}
		executor.execute(new DeleteGroupAdTask(this, groupId, string));

	}

	public void renameGroup(String groupId, String name) {
		if (executor == null) {
			executor = Executors.newSingleThreadExecutor();
		}
		executor.execute(new UpdateGroupNameTask(this, groupId, name));

	}

	/**
	 * Same as fetchGroupInfo with no callback.
	 */
	public void refreshGroupInfo(String groupId) {
		fetchGroupInfo(groupId, null);
	}

	public void syncGroupData(String groupId, StringBean adManager) {
		if (executor == null) {
			executor = Executors.newSingleThreadExecutor();
		}
		executor.execute(new UpdateGroupAdTask(this, groupId, adManager));
	}

	public void updateGroupDetail(String groupId, String adName, String adNumber, String groupIconUrl) {
		if (executor == null) {
			executor = Executors.newSingleThreadExecutor();
		}
		executor.execute(new AddGroupAdTask(this, groupId, adName, adNumber, groupIconUrl));
	}

	/**
	 * oldGroupMembers must be the JSON array text of the group's members. GroupSettingTask parses
	 * it after the server accepts the change.
	 */
	public void setDisturbOrNick(String groupId, String nick, boolean isNoDisturb, String oldGroupMembers) {
		if (executor == null) {
			executor = Executors.newSingleThreadExecutor();
		}
		executor.execute(new GroupSettingTask(this, groupId, nick, isNoDisturb, oldGroupMembers));

	}

	/**
	 * DeleteMembersTask receives updatedMemebers before oldGroupMembers, the reverse of this
	 * method's parameter order.
	 */
	public void removeMember(String groupId, final String oldGroupMembers, final String updatedMemebers) {
		if (executor == null) {
			executor = Executors.newSingleThreadExecutor();
		}
		executor.execute(new DeleteMembersTask(this, groupId, updatedMemebers, oldGroupMembers));

	}

	/**
	 * Queues a GetGroupAdListTask for the group.
	 */
	public void fetchGroupMembers(String groupId) {
		if (executor == null) {
			executor = Executors.newSingleThreadExecutor();
		}
		executor.execute(new GetGroupAdListTask(this, groupId));
	}
}
