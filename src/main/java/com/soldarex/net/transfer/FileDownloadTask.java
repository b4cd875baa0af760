/*
 * Sends the request as a POST with a Content-Disposition header naming a file after the current
 * time, with an extension computed from the tag. It reports every attempt to the listener, when
 * one is set.
 */
package com.soldarex.net.transfer;

import com.soldarex.changliao.utils.Log;
import com.soldarex.net.TransferHttpClient;
import com.renbevik.ssms.utils.StringUtils;

public class FileDownloadTask extends TransferTask {

	public FileDownloadTask(TransferHttpClient aClient, Request req, TaskListener ls) {
		super(aClient, req, ls);
	}

	@Override
	public void execute() {
		boolean succ = true;
		System.out.println(request);
		setState(1); // running

		request.setPost();
		
		String extension = StringUtils.getSuffixAfterDot(tag, "txt");
		request.addHeader("Content-Disposition", "attachment; filename="
				+ System.currentTimeMillis() + "." + extension);

		if (listener != null) {
			((TaskListener) listener).onStart(this);
		}

		// Up to four sends in all, the first plus three retries, with no delay between them;
		// cancellation is checked only after a failure.
		RetryPolicy p = new RetryPolicy(3);
		for (;;) {
			Response response = client.send(request);
			int code = response.getCode();
			logMessage("code = " + code);
			Log.e("code = " + code);

			if (code >= 200 && code < 300) {
				if (listener != null) {
					listener.onSuccess(this, response);
				}
				break;
			}

			if (listener != null) {
				listener.onFailure(this, response);
			}

			if (!p.canRetry() || cancelled) {
				succ = false;
				break;
			}
		}

		if (listener != null) {
			((TaskListener) listener).onFinish(this, succ);
		}
		setState(2); // done
	}

}
