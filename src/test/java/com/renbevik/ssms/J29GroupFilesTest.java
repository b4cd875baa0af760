package com.renbevik.ssms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import com.renbevik.ssms.group.GroupInfo;
import com.renbevik.ssms.servers.ServerUrls;
import com.renbevik.ssms.ui.compose.group.GroupDetailsActivity;
import com.renbevik.ssms.ui.compose.group.share.GroupShareActivity;
import com.renbevik.ssms.ui.compose.group.share.GroupShareViewActivity;
import com.soldarex.mihua.ui.HomeActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** J29: ME opens a file B shared to the group, shares one itself (B finds it) and opens it from each of the three tabs. */
@RunWith(RobolectricTestRunner.class)
public class J29GroupFilesTest {
	StandInServer[] server = new StandInServer[1];

	@After
	public void tearDown() {
		if (server[0] != null) server[0].stop();
	}

	/** B uploads a file to the media server and shares it to the group, as its phone does. */
	static void shareFromB(OnlineJobs.Peer b, String gid, String name, byte[] data) throws Exception {
		String location = b.request("POST", ServerUrls.getMediaBaseUrl() + "media/" + GroupJobs.B + "/group/upload?uploadType=resumable",
				("to=" + gid + "&id=b-" + name + "&name=" + name).getBytes(StandardCharsets.UTF_8),
				"Content-Type", "application/x-www-form-urlencoded", "X-Upload-Content-Length", String.valueOf(data.length))
				.getHeaderField("Location");
		String fileId = b.request("PUT", location, data).getHeaderField("Location");
		b.pim("POST", "users/2/" + GroupJobs.B + "/groups/" + gid + "/group_share", new JSONObject().put("file_id", fileId)
				.put("type", "file").put("size", String.valueOf(data.length)).put("file_name", name));
	}

	/** Opens the row showing name in a tab: the view screen hands a plain copy to a viewer; returns its bytes. */
	static byte[] open(GroupShareActivity shares, ListView tab, String name) throws Exception {
		Ui.clickInRow(tab, name, R.id.mx_group_share_list_item_content_layout);
		GroupShareViewActivity view = Ui.open(shares, GroupShareViewActivity.class);
		final Intent[] viewer = new Intent[1];
		assertTrue(OnlineJobs.waitUntil(() -> (viewer[0] = shadowOf(view).getNextStartedActivity()) != null));
		assertEquals(Intent.ACTION_VIEW, viewer[0].getAction());
		return Files.readAllBytes(new File(viewer[0].getData().getPath()).toPath());
	}

	@Test
	public void shareAndOpen() throws Exception {
		HomeActivity home = GroupJobs.home(server);
		GroupInfo group = GroupJobs.group();
		try (OnlineJobs.Peer b = new OnlineJobs.Peer(SMMSManager.instance.getPushManager().getToken(GroupJobs.ME), GroupJobs.B, "secret2")) {
			byte[] plan = "the plan".getBytes(StandardCharsets.UTF_8);
			shareFromB(b, group.getGroupId(), "plan.txt", plan);
			GroupDetailsActivity details = GroupJobs.detailsFromContacts(home);
			details.findViewById(R.id.mx_group_details_file_tv).performClick();
			GroupShareActivity shares = Ui.open(details, GroupShareActivity.class);
			List<ListView> tabs = Ui.all(shares.getWindow().getDecorView(), ListView.class);
			assertEquals(3, tabs.size());
			assertTrue(OnlineJobs.waitUntil(() -> tabs.get(0).getAdapter().getCount() == 1));

			// B's file is fetched when opened
			assertArrayEquals(plan, open(shares, tabs.get(0), "plan.txt"));

			// "+" -> file: the picker hands back a file from the storage card, it is uploaded and listed; B finds it
			byte[] data = "minutes of the meeting".getBytes(StandardCharsets.UTF_8);
			File notes = new File(Environment.getExternalStorageDirectory(), "minutes.txt");
			Files.write(notes.toPath(), data);
			shares.findViewById(R.id.mx_title_right_ib).performClick();
			Ui.clickInPopup(R.id.mx_group_share_popmenu_file_tv);
			Intent pick = shadowOf(shares).getNextStartedActivity();
			assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
			shadowOf(shares).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));
			assertTrue(OnlineJobs.waitUntil(() -> tabs.get(0).getAdapter().getCount() == 2));
			JSONArray list = b.pim("GET", "users/2/" + GroupJobs.B + "/groups/" + group.getGroupId() + "/group_share", null).getJSONArray("shares");
			assertEquals("minutes.txt", list.getJSONObject(1).getString("file_name"));

			// a .jpg that does not decode as a picture is shared all the same, with no thumbnail
			File broken = new File(Environment.getExternalStorageDirectory(), "broken.jpg");
			Files.write(broken.toPath(), data);
			shares.findViewById(R.id.mx_title_right_ib).performClick();
			Ui.clickInPopup(R.id.mx_group_share_popmenu_file_tv);
			shadowOf(shares).receiveResult(shadowOf(shares).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(broken)));
			assertTrue(OnlineJobs.waitUntil(() -> tabs.get(0).getAdapter().getCount() == 3));

			// each tab shows it and opens it
			int[] tabButtons = { R.id.mx_group_share_time_rb, R.id.mx_group_share_type_rb, R.id.mx_group_share_user_rb };
			for (int i = 0; i < 3; i++) {
				shares.findViewById(tabButtons[i]).performClick();
				Ui.idle();
				assertArrayEquals(data, open(shares, tabs.get(i), "minutes.txt"));
			}
		}
	}
}
