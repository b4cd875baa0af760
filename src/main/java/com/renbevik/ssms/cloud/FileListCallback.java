package com.renbevik.ssms.cloud;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONObject;

import com.soldarex.http.DownloadCallback;

/**
 * Translates the list response into listener codes: 1204 with the parsed list, 1205 on error or a
 * non-"ok" status, and 1203 on timeout.
 */
class FileListCallback implements DownloadCallback {
	private final MediaType type;
	final FileListFetchTask fetcher;

	FileListCallback(FileListFetchTask fetcher, MediaType type) {
		this.fetcher = fetcher;
		this.type = type;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onError(int code, String message) {
		CloudManager.LOG.error("get file list failed,reason:" + message);
		fetcher.manager.notifyListeners(1205);
	}

	@Override
	public void onData(InputStream data, long length) {
		CloudManager.LOG.error("get file list success");

		try {
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(data));
			String line;
			StringBuffer buff = new StringBuffer();
			JSONArray list;
			// readLine drops line breaks, which does not change how the JSON is parsed.
			while ((line = reader.readLine()) != null) {
				buff.append(line);
			}

			// Expects an object whose "status" field is "ok" and whose "result" field is an array.
			// A missing field or wrong type throws and ends in 1205.
			JSONObject body = new JSONObject(buff.toString());
			String status = body.getString("status");
			if (status.equals("ok")) {
				list = (JSONArray) body.get("result");
				// TEXT results become CloudItem entries. Other types become ApiUrls entries.
				if (type == MediaType.TEXT){
					fetcher.manager.notifyListenersWithData(1204, fetcher.manager.parseTextList(list));
				} else {
					fetcher.manager.notifyListenersWithData(1204, fetcher.manager.parseFileList(list, type));
				}
			} else {
				fetcher.manager.notifyListeners(1205);
			}
			data.close();
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
			fetcher.manager.notifyListeners(1205);
		}
	}

	@Override
	public void onTimeout() {
		CloudManager.LOG.error("get file list timeout");
		fetcher.manager.notifyListeners(1203);
	}
}
