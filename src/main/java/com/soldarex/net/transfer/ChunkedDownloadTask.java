/*
 * Downloads a resource on the calling thread as consecutive ranged GETs of chunkSize bytes,
 * passing each chunk to the listener as its own Response. A known size stops it at the last byte;
 * an unknown size stops it at the first short chunk. One RetryPolicy, shared by every chunk,
 * governs retries of non-2xx codes.
 */
package com.soldarex.net.transfer;

import com.soldarex.net.TransferHttpClient;

public class ChunkedDownloadTask extends TransferTask {
	private long maxBytes;
	private Thread worker;

	public ChunkedDownloadTask(TransferHttpClient aClient, Request req,
			TaskListener ls, long max) {
		super(aClient, req, ls);
		// A max of zero or less means the size is unknown.
		maxBytes = max > 0 ? max : Long.MAX_VALUE;
	}

	@Override
	public void execute() {
		System.out.println(request);
		long start = System.currentTimeMillis();
		request.setRange(true);
		request.setGet();

		if (request.getMaxLength() < chunkSize) {
			request.setMaxLength(chunkSize);
		}

		setState(1); // running
		worker = Thread.currentThread();
		long index = -1;// 当前下载索引
		long end = maxBytes - 1;// 总长度
		((TaskListener) listener).onStart(this);

		// Retry budget for the whole download: maxBytes 120000 gives 120000 / 51200 = 2, an
		// unknown size gives 3, and RetryPolicy clamps to 1..15.
		int attempts = maxBytes == Long.MAX_VALUE ? 3
				: (int) (maxBytes / chunkSize);
		RetryPolicy retryPolicy = new RetryPolicy(attempts);
		if (!cancelled) {
			for (;;) {
				long nextIndex = index + 1;
				request.setRangeStart(nextIndex);
				// Inclusive range: index -1 requests 0-51199, clamped to end on the last chunk.
				long realEnd = index + chunkSize;

				if (realEnd > end) {
					realEnd = end;
				}
				request.setRangeEnd(realEnd);

				Response response = client.send(request);

				int code = response.getCode();
				while (code >= 300 && retryPolicy.canRetry()) {
					// retry
					logMessage("code=" + code + ",data not available "
							+ retryPolicy.attempts + " ,url:"
							+ request.getUrl());

					try {
						Thread.sleep(retryPolicy.getDelay());
					} catch (InterruptedException e) {
						if (cancelled) {
							worker.interrupt();
							break;
						}
					}

					response = client.send(request);
					code = response.getCode();
				}

				response.setTotalLength(maxBytes);
				logMessage("code=" + code + "," + nextIndex + "-" + realEnd
						+ " ,url:" + request.getUrl());
				if (code >= 200 && code < 300) {
					byte[] body = response.getBody();
					if (body != null) {
						index += body.length;
						response.setStartIndex(nextIndex);
						response.setEndIndex(index);

						if (maxBytes == Long.MAX_VALUE) {
							if (body.length == 0 || body.length < chunkSize) {
								end = index;
							}
						}
					} else {
						listener.onFailure(this, response);
						break;
					}
					listener.onSuccess(this, response);
				} else {
					// A 404, or a failure with no budget left, ends the download; otherwise the
					// failure is reported and the same range is requested again.
					if (!retryPolicy.canRetry()) {
						break;
					}
					if (code == 404) {
						break;
					}

					listener.onFailure(this, response);
				}

				if (index >= end || cancelled) {
					break;
				}
			}
		}
		logMessage("success ? index = " + index + ",end = " + end + ",cost "
				+ (System.currentTimeMillis() - start));
		((TaskListener) listener).onFinish(this, end >= 0 && index == end);
		setState(2); // done
	}

}
