package com.soldarex.http.upload2;

import android.text.TextUtils;

import com.soldarex.http.CountingFileEntity;
import com.soldarex.http.MimeUtils;
import com.soldarex.http.upload.ContentUploadParams;
import com.soldarex.http.upload.UploadParams;
import com.soldarex.statistics.CloudStatistic;
import com.soldarex.statistics.StatisticUtils;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.connection.UploadTask;
import com.renbevik.ssms.ui.compose.FileChooserActivity;
import com.renbevik.ssms.utils.FileUtils;
import com.renbevik.ssms.utils.Logger;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class CloudUploadJob extends UploadJob {

	Logger logger = new Logger("CloudUploadJob", true);

	ContentUploadParams task;

	UploadTask uploadTask;

	String uploadUrl;

	long progress = 0L;

	long uploadedBytes = 0L;

	long totalBytes = 0L;

	public static String encode(String path) {
		return MimeUtils.getMimeType(path);
	}

	private HttpUriRequest buildFileUploadRequest(String uploadUrl) {
		HttpPut httpPut = new HttpPut(uploadUrl);
		httpPut.setHeader("Authorization", SSMSApplication.getMediaKey());

		String mime = encode(task.getFile());

		File file = new File(task.getFile());
		CountingFileEntity fileEntity = new CountingFileEntity(file, mime, self, false);
		fileEntity.setRange(file.length(), 0);
		httpPut.setEntity(fileEntity);

		return httpPut;
	}

	private HttpUriRequest buildInitRequest() throws UnsupportedEncodingException {

		HashMap<String, String> headers = task.getParams();
		HttpPut initUpload = new HttpPut(task.getUrl());
		initUpload.setHeader("Authorization", SSMSApplication.getMediaKey());
		initUpload.addHeader("X-Upload-Content-Type", encode(task.getFile()));
		initUpload.addHeader("X-Upload-Content-Length", "0");
		initUpload.setHeader("Content-Type", "application/x-www-form-urlencoded");

		List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();

		for (Entry<String, String> header : headers.entrySet()) {
			parameters.add(new BasicNameValuePair(header.getKey(), header.getValue()));
		}

		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters, "UTF-8");
		initUpload.setEntity(entity);

		return initUpload;
	}

	private void deleteLocalFile() {
		String path = task.getFile();
		if (path != null) {
			if (FileUtils.isTempFile(path) || FileChooserActivity.uriCache.containsKey(path))
				FileUtils.deleteFile(path);
		}
	}

	private void startUpload() {

		try {

			StatisticUtils.addStatistic(getJobId(), new CloudStatistic(SSMSApplication.instance.getApplicationContext(), task.getId(), task.getType(), new File(task.getFile()).length()));

			HttpUriRequest initRequest = buildInitRequest();

			HttpResponse repn = client.execute(initRequest);
			int code = repn.getStatusLine().getStatusCode();

			logger.error("repn:" + repn.toString());
			logger.error("uploadFirst code:" + code);

			uploadUrl = repn.getLastHeader("Location").getValue();

			UploadTask.updateLocation(task.getId(), uploadUrl);

			logger.error("uploadFirst location url" + uploadUrl);

			if (code == 200 && !TextUtils.isEmpty(uploadUrl)) {

				HttpUriRequest httpPut = buildFileUploadRequest(uploadUrl);

				HttpResponse response = client.execute(httpPut);

				code = response.getStatusLine().getStatusCode();
				logger.error("upload first code:" + code + ",uploadUrl:" + uploadUrl);

				HttpEntity entity = response.getEntity();

				if (code == 200 && null != entity) {

					String result = EntityUtils.toString(response.getEntity());

					logger.error("upload first entity:" + result + ",uploadUrl:" + uploadUrl);

					self.onProgress(100L, 100L);
					self.onMessage(result);
					StatisticUtils.completeStatistic(task.getId(), true, "none");
				} else {
					self.onError(0, "code is" + code);
					StatisticUtils.completeStatistic(task.getId(), false, "ioe");
				}
			} else {
				self.onError(0, "get loaction failure...");
				StatisticUtils.completeStatistic(task.getId(), false, "ioe");
			}
		} catch (Exception e) {
			e.printStackTrace();
			SMMSManager.instance.getPushManager().onNetworkError();

			StatisticUtils.completeStatistic(task.getId(), false, "ioe");

			self.onError(0, e.getMessage());
		}
	}

	public CloudUploadJob(UploadParams params) {
		super(params);
		status = JobStatus.WAITING;
		task = (ContentUploadParams) params;
		uploadTask = UploadTask.findById(task.getId());
		uploadUrl = uploadTask.getOwner();
	}

	public CloudUploadJob(UploadTask uploadTask) {
		super(uploadTask.buildRequest());
		status = JobStatus.STOPED;
		this.uploadTask = uploadTask;
		this.task = (ContentUploadParams) request;
		this.uploadUrl = uploadTask.getOwner();
		this.progress = uploadTask.getProgress();
	}

	@Override
	public void onProgress(long uploadedBytes, long totalBytes) {
		long ceilTotal = (int) Math.ceil(totalBytes / 1024.0f);
		long ceilTrans = uploadedBytes / 1024;

		int process = (int) (((float) ceilTrans / ceilTotal) * 100);

		logger.error("process" + process);
		logger.error("process ceilTrans" + ceilTrans);
		logger.error("process ceilTotal" + ceilTotal);
		logger.error("process transfered" + uploadedBytes);
		logger.error("process total" + totalBytes);

		if (uploadedBytes == totalBytes)
			process = 100;

		if (process >= progress + 1) {
			progress = process;

			UploadTask.updateProgress(Long.parseLong(task.getId()), process);

			super.onProgress(uploadedBytes, totalBytes);
		}
	}

	@Override
	public void onMessage(String result) {
		logger.error("Upload onSuccess!" + result);
		HashMap<String, String> parameters = task.getParams();
		UploadTask.deleteWithFile(Long.parseLong(task.getId()), parameters.get("originFile"));

		deleteLocalFile();
		super.onProgress(100, 100);
		if (client != null)
			client.onJobFailed(this);
	}

	@Override
	void doUpload() {
		if (!isActive()) {
			logger.error("isAlive false:" + status);
		} else {
			setAlive(true);
			if (TextUtils.isEmpty(uploadUrl)) {
				startUpload();
			} else {
				resumeUpload();
			}
		}
	}

	public boolean matchesRecord(String record) {
		return uploadTask.getUpLocation().equals(record);
	}

	public long retry() {
		return progress;
	}

	public void resumeUpload() {
		try {
			StatisticUtils.startTrySeq(task.getId(), retryCount);

			HttpPut request = new HttpPut(uploadUrl);
			request.setHeader("Authorization", SSMSApplication.getMediaKey());
			request.setHeader("Content-Range", "bytes */*");

			HttpResponse response = client.execute(request);
			int code = response.getStatusLine().getStatusCode();
			logger.error("upload resume code:" + code);

			if (code == 200) {

				StatisticUtils.endTrySeq(task.getId(), true, "none");
				StatisticUtils.completeStatistic(task.getId(), true, "none");

				String result = EntityUtils.toString(response.getEntity());
				logger.error("upload resume entity:" + result);
				self.onMessage(result);

			} else if (code == 308) {

				String range = response.getLastHeader("Range").getValue();
				logger.error("uploadResume: get range code " + code + " range " + range);

				request = new HttpPut(uploadUrl);
				request.setHeader("Content-Range", task.buildRangeHeader(range));
				request.setHeader("Authorization", SSMSApplication.getMediaKey());
				HttpEntity entity = task.buildResumeEntity(self, range);
				request.setEntity(entity);

				HttpResponse response2 = client.execute(request);
				int code2 = response2.getStatusLine().getStatusCode();

				HttpEntity entity2 = response2.getEntity();
				if (code2 == 200 && entity2 != null) {

					StatisticUtils.endTrySeq(task.getId(), true, "none");
					StatisticUtils.completeStatistic(task.getId(), true, "none");

					String result = EntityUtils.toString(entity2);
					logger.error("upload resume entity:" + result);

					self.onProgress(100L, 100L);
					self.onMessage(result);
				} else {
					self.onError(0, "code is" + code2);
					StatisticUtils.endTrySeq(task.getId(), false, "ioe");
					StatisticUtils.completeStatistic(task.getId(), false, "ioe");
				}

			} else {

				HttpEntity rangeEntity = response.getEntity();
				if (rangeEntity != null)
					rangeEntity.consumeContent();

				self.onError(0, "Get uploaded range code:" + code);

				StatisticUtils.endTrySeq(task.getId(), false, "ioe");
				StatisticUtils.completeStatistic(task.getId(), false, "ioe");
			}
		} catch (Exception e) {
			SMMSManager.instance.getPushManager().onNetworkError();
			e.printStackTrace();
			self.onError(0, e.getMessage());
			StatisticUtils.endTrySeq(task.getId(), false, "ioe");
			StatisticUtils.completeStatistic(task.getId(), false, "ioe");
		}
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}

	public UploadTask deleteFile() {
		return uploadTask;
	}

	public void setUploadedBytes(long uploadedBytes) {
		this.uploadedBytes = uploadedBytes;
	}

	public void setTotalBytes(long totalBytes) {
		this.totalBytes = totalBytes;
	}

	public long getUploadedBytes() {
		return uploadedBytes;
	}

	public long getTotalBytes() {
		return totalBytes;
	}

}
