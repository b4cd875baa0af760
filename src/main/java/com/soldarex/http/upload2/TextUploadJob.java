package com.soldarex.http.upload2;

import com.soldarex.http.upload.UploadParams;
import com.soldarex.statistics.CloudStatistic;
import com.soldarex.statistics.StatisticUtils;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.cloud.ApiUrls;
import com.renbevik.ssms.cloud.MediaType;
import com.renbevik.ssms.connection.UploadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class TextUploadJob extends CloudUploadJob {

	public TextUploadJob(UploadTask uploadTask, UploadParams params) {
		super(params);
	}

	public TextUploadJob(UploadParams params) {
		super(params);
	}

	@Override
	public void onMessage(String result) {
		super.onProgress(100, 100);
		if (client != null)
			client.onJobFailed(this);
		UploadTask.deleteWithFile(Long.parseLong(request.getId()), null);
	}

	@Override
	void doUpload() {
		if (isActive()) {
			setAlive(true);

			try {

				HttpPost httpPost = new HttpPost(ApiUrls.getTextUrl());
				httpPost.addHeader("Authorization", SSMSApplication.getMediaKey());
				StatisticUtils.addStatistic(getJobId(), new CloudStatistic(SSMSApplication.instance.getApplicationContext(), task.getId(), ApiUrls.typeNames[MediaType.TEXT.ordinal()], task.getContent().length()));

				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				HashMap<String, String> parameters = request.getParams();

				Set<Entry<String, String>> entrys = parameters.entrySet();
				for (Entry<String, String> e : entrys) {
					params.add(new BasicNameValuePair(e.getKey(), e.getValue()));
				}

				params.add(new BasicNameValuePair("key", SSMSApplication.getMediaKey()));

				httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

				HttpResponse executed = client.execute(httpPost);

				HttpEntity entity = executed.getEntity();

				StatusLine statusLine = executed.getStatusLine();
				int code = statusLine.getStatusCode();
				String reason = statusLine.getReasonPhrase();

				if (code == 200 && null != entity) {

					String result = EntityUtils.toString(entity);
					logger.error("result:" + result);
					// {"status": "ok"}
					JSONObject json = new JSONObject(result);
					String status = json.getString("status");
					if (status.equals("ok")) {

						StatisticUtils.completeStatistic(task.getId(), true, "none");
						logger.error("upload text entity:" + result);

						self.onMessage(result);

					} else {
						StatisticUtils.completeStatistic(task.getId(), false, "ioe");
						self.onError(code, "response entity is null.");
					}

				} else if (code == 408) {
					self.onStart();
					StatisticUtils.completeStatistic(task.getId(), false, "timeout");

				} else {
					self.onError(code, reason);

					StatisticUtils.completeStatistic(task.getId(), false, "ioe");
				}
			} catch (Exception e) {
				SMMSManager.instance.getPushManager().onNetworkError();
				e.printStackTrace();
				self.onError(0, e.toString());

				StatisticUtils.completeStatistic(task.getId(), false, "ioe");
			}
		}
	}
}
