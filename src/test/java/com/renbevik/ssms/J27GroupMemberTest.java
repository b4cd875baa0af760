package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.renbevik.ssms.group.GroupManager;
import com.renbevik.ssms.ui.compose.group.GroupAdDetailsActivity;
import com.renbevik.ssms.ui.compose.group.GroupAdListActivity;
import com.renbevik.ssms.ui.compose.group.GroupDetailsActivity;
import com.soldarex.mihua.ui.HomeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** J27/J28 from a member's side: the pushed group events keep ME's copy of B's group; ME reads B's notice. */
@RunWith(RobolectricTestRunner.class)
public class J27GroupMemberTest {
	static final String ME = GroupJobs.ME, B = GroupJobs.B, C = GroupJobs.C;
	StandInServer[] server = new StandInServer[1];

	@After
	public void tearDown() {
		if (server[0] != null) server[0].stop();
	}

	/** B makes a group with ME and C: ME is told and keeps it untitled, follows B's rename, reads B's notice, then quits. */
	@Test
	public void memberSide() throws Exception {
		HomeActivity home = GroupJobs.home(server);
		try (OnlineJobs.Peer b = new OnlineJobs.Peer(SMMSManager.instance.getPushManager().getToken(ME), B, "secret2")) {
			String groups = "users/2/" + B + "/groups";
			String gid = b.pim("POST", groups, new JSONObject().put("members", new JSONArray().put(ME).put(C))).getString("group_id");
			assertTrue(OnlineJobs.waitUntil(() -> GroupManager.findGroup(gid) != null));
			assertEquals("群聊(3人)", GroupManager.getGroupTitle(gid));
			GroupDetailsActivity details = GroupJobs.details(home, "Bob邀请您加入群聊");
			assertTrue(Screens.visibleTexts(details).contains("Bob"));

			assertEquals("ok", b.pim("PUT", groups + "/" + gid, new JSONObject().put("command", "update")
					.put("group", new JSONObject().put("name", "Trip"))).getString("status"));
			assertTrue(OnlineJobs.waitUntil(() -> "Trip".equals(GroupManager.findGroup(gid).getGroupName())));

			// B posts a notice: the chat says so, and ME reads it but may not write one
			b.pim("POST", groups + "/" + gid + "/group_notice", new JSONObject().put("item", "Tickets").put("content", "bring them"));
			assertTrue(OnlineJobs.waitUntil(() -> J27GroupsTest.said(gid, "群公告有更新")));
			details.findViewById(R.id.mx_group_details_ad_tv).performClick();
			GroupAdListActivity notices = Ui.open(details, GroupAdListActivity.class);
			assertEquals(View.INVISIBLE, notices.findViewById(R.id.mx_title_right_ib).getVisibility());
			ListView rows = (ListView) notices.findViewById(R.id.mx_group_ad_list_lv);
			assertTrue(OnlineJobs.waitUntil(() -> rows.getAdapter().getCount() == 1));
			Ui.tap(rows, 0);
			GroupAdDetailsActivity notice = Ui.open(notices, GroupAdDetailsActivity.class);
			assertTrue(Screens.visibleTexts(notice).contains("bring them"));
			assertEquals(View.GONE, notice.findViewById(R.id.mx_group_ad_details_edit_btn).getVisibility());

			details.findViewById(R.id.group_details_function6_btn).performClick();
			assertEquals(ME, b.readType("group_quit").getString("member"));
			assertTrue(OnlineJobs.waitUntil(details::isFinishing));
			assertEquals(null, GroupManager.findGroup(gid));
		}
	}
}
