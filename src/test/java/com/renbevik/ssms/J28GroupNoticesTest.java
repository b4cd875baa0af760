package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.renbevik.ssms.group.GroupInfo;
import com.renbevik.ssms.ui.compose.group.GroupAdDetailsActivity;
import com.renbevik.ssms.ui.compose.group.GroupAdEditActivity;
import com.renbevik.ssms.ui.compose.group.GroupAdListActivity;
import com.renbevik.ssms.ui.compose.group.GroupDetailsActivity;
import com.soldarex.mihua.ui.HomeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** J28: the group's owner writes a notice, the members are told and read it; the owner opens, edits and deletes it. */
@RunWith(RobolectricTestRunner.class)
public class J28GroupNoticesTest {
	StandInServer[] server = new StandInServer[1];

	@After
	public void tearDown() {
		if (server[0] != null) server[0].stop();
	}

	@Test
	public void writeReadEditDelete() throws Exception {
		HomeActivity home = GroupJobs.home(server);
		GroupInfo group = GroupJobs.group();
		String notices = "users/2/" + GroupJobs.B + "/groups/" + group.getGroupId() + "/group_notice";
		try (OnlineJobs.Peer b = new OnlineJobs.Peer(SMMSManager.instance.getPushManager().getToken(GroupJobs.ME), GroupJobs.B, "secret2")) {
			GroupDetailsActivity details = GroupJobs.details(home);
			details.findViewById(R.id.mx_group_details_ad_tv).performClick();
			GroupAdListActivity list = Ui.open(details, GroupAdListActivity.class);
			ListView rows = (ListView) list.findViewById(R.id.mx_group_ad_list_lv);
			assertTrue(OnlineJobs.waitUntil(() -> list.findViewById(R.id.mx_group_ad_none_layout).getVisibility() == android.view.View.VISIBLE));

			// write one: B is told through the group and reads it
			list.findViewById(R.id.mx_title_right_ib).performClick();
			GroupAdEditActivity write = Ui.open(list, GroupAdEditActivity.class);
			((EditText) write.findViewById(R.id.mx_group_ad_edit_title_et)).setText("Picnic");
			((EditText) write.findViewById(R.id.mx_group_ad_edit_content_et)).setText("Saturday at ten");
			write.findViewById(R.id.mx_title_right_ib).performClick();
			assertEquals("group_notice", b.readType("group_chat").getString("content-type"));
			assertTrue(OnlineJobs.waitUntil(write::isFinishing));
			JSONArray read = b.pim("GET", notices, null).getJSONArray("notices");
			assertEquals("Saturday at ten", read.getJSONObject(0).getString("content"));
			b.pim("PUT", notices, new JSONObject().put("id", read.getJSONObject(0).getString("id")).put("item", "Picnic")
					.put("content", "Saturday at ten").put("img", "/sdcard/picnic.jpg"));

			// back on the list it shows; open it
			Ui.back(list);
			assertTrue(OnlineJobs.waitUntil(() -> rows.getAdapter().getCount() == 1));
			Ui.tap(rows, Ui.rowShowing(rows, "Picnic"));
			GroupAdDetailsActivity open = Ui.open(list, GroupAdDetailsActivity.class);
			assertTrue(Screens.visibleTexts(open).contains("Saturday at ten"));

			// edit it, deleting its photo: the screen and B see the new text, and the photo is gone
			open.findViewById(R.id.mx_group_ad_details_edit_btn).performClick();
			android.content.Intent editIntent = Ui.started(open, GroupAdEditActivity.class);
			GroupAdEditActivity edit = Ui.start(GroupAdEditActivity.class, editIntent);
			// a picked photo that is gone fails to upload; saving again with new text tries it again and posts no path
			edit.findViewById(R.id.mx_group_ad_edit_add_photo_layout).performClick();
			shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), android.app.Activity.RESULT_OK,
					new android.content.Intent().setData(android.net.Uri.fromFile(new java.io.File("/sdcard/gone.jpg"))));
			edit.findViewById(R.id.mx_title_right_ib).performClick();
			((EditText) edit.findViewById(R.id.mx_group_ad_edit_content_et)).setText("Sunday at nine");
			ShadowToast.reset();
			edit.findViewById(R.id.mx_title_right_ib).performClick();
			assertEquals("所选文件不存在！", ShadowToast.getTextOfLatestToast());
			assertEquals("/sdcard/picnic.jpg", b.pim("GET", notices, null).getJSONArray("notices").getJSONObject(0).optString("img"));
			((EditText) edit.findViewById(R.id.mx_group_ad_edit_content_et)).setText("Sunday at ten");
			edit.findViewById(R.id.mx_group_ad_edit_delete_photo_iv).performClick();
			edit.findViewById(R.id.mx_title_right_ib).performClick();
			assertTrue(OnlineJobs.waitUntil(edit::isFinishing));
			shadowOf(open).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
			assertTrue(Screens.visibleTexts(open).contains("Sunday at ten"));
			assertEquals("Sunday at ten", b.pim("GET", notices, null).getJSONArray("notices").getJSONObject(0).getString("content"));
			assertEquals("", b.pim("GET", notices, null).getJSONArray("notices").getJSONObject(0).optString("img"));

			// delete it after confirming: gone for B and from the list
			open.findViewById(R.id.mx_title_right_ib).performClick();
			Ui.clickInDialog(R.id.positiveButton);
			assertTrue(OnlineJobs.waitUntil(open::isFinishing));
			assertEquals(0, b.pim("GET", notices, null).getJSONArray("notices").length());
			Ui.back(list);
			assertTrue(OnlineJobs.waitUntil(() -> rows.getAdapter().getCount() == 0));
		}
	}
}
