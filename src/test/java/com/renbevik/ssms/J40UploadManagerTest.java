package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.renbevik.ssms.cloud.CloudItem;
import com.renbevik.ssms.cloud.MediaType;
import com.renbevik.ssms.connection.UploadTask;
import com.renbevik.ssms.ui.MineActivity;
import com.renbevik.ssms.ui.cloud.CloudActivity;
import com.renbevik.ssms.ui.upload.UploadManagerActivity;
import com.soldarex.http.upload2.CloudUploadJob;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.server.StandInServer;

/** J40: uploads left over from an interrupted run show in the upload manager; one is resumed and reaches the cloud, one is removed. */
@RunWith(RobolectricTestRunner.class)
public class J40UploadManagerTest {
	static final String ME = "13800000001";
	StandInServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	@Test
	public void resumeAndRemoveQueuedUploads() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server = OnlineJobs.startServers(ME, "secret1");
		OnlineJobs.logIn(ME, "secret1");
		// Two text uploads the app queued before it was stopped (as CloudManager.sendText stores them); the app
		// starts again, and its new upload manager loads them.
		UploadTask.createTask("13800000002", MediaType.TEXT.ordinal(), "call the bank", "");
		UploadTask.createTask("13800000002", MediaType.TEXT.ordinal(), "pay the rent", "");
		ReflectionHelpers.setField(SMMSManager.instance, "httpClient", null);

		UploadManagerActivity manager = Ui.start(UploadManagerActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UploadManagerActivity.class));
		ListView list = (ListView) manager.findViewById(R.id.upload_manager_lv);
		assertEquals(2, list.getAdapter().getCount());

		// A tap pauses a waiting upload, the next tap resumes it: it runs and leaves the list.
		CloudUploadJob job = (CloudUploadJob) list.getAdapter().getItem(0);
		Ui.tap(list, 0);
		assertFalse(job.isActive());
		Ui.tap(list, 0);
		assertTrue(OnlineJobs.waitUntil(() -> list.getAdapter().getCount() == 1));
		assertTrue(OnlineJobs.waitUntil(() -> UploadTask.listAll().size() == 1));

		// Remove the other.
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.upload_item_delete).performClick();
		Ui.clickInDialog(R.id.positiveButton);
		assertTrue(OnlineJobs.waitUntil(() -> list.getAdapter().getCount() == 0));
		assertTrue(OnlineJobs.waitUntil(() -> UploadTask.listAll().size() == 0));

		// The cloud has the resumed one only.
		MineActivity mine = Ui.start(MineActivity.class, new Intent(RuntimeEnvironment.getApplication(), MineActivity.class));
		mine.findViewById(R.id.mx_mine_cloud_tv).performClick();
		CloudActivity cloud = Ui.open(mine, CloudActivity.class);
		ListView cloudList = (ListView) cloud.findViewById(R.id.mx_cloud_lv);
		assertTrue(OnlineJobs.waitUntil(() -> cloudList.getAdapter().getCount() == 1));
		assertEquals("pay the rent", ((CloudItem) cloudList.getAdapter().getItem(0)).getContent());
	}
}
