/*
 * Counts outstanding cloud downloads and broadcasts numeric status codes to every registered
 * Handler. startFavoriteDownload adds the batch size to the counter before starting a worker
 * thread, and finished requests are reported through onRequestDone, which either counts down
 * toward 1217 or sends 1218 and clears the count.
 */
package com.renbevik.ssms.cloud;

import android.os.Handler;
import android.os.Message;

import com.renbevik.ssms.utils.Logger;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 请求存储在云端的数据
 */
public class CloudDataLoader {

	static final Logger logger = new Logger("CloudDownloadLocalManager", true);
	/**
	 * Raw list of android.os.Handler; each element is cast back in notifyHandlers, and each
	 * message is delivered on that handler's own thread.
	 */
	ArrayList handlers = new ArrayList();
	private boolean enabled = true;
	/**
	 * 请求记数器
	 */
	AtomicInteger remaining;

	/**
	 * 通知各个Handler
	 * 
	 * @param what
	 */
	void notifyHandlers(int what) {
		for (Object obj : handlers) {
			Handler handler = (Handler) obj;
			Message message = Message.obtain();
			message.what = what;
			handler.sendMessage(message);
		}
	}

	/**
	 * 当一个请求返回的时候，需要进行记数操作
	 */
	void onRequestDone(boolean canceled) {
		// Example: with remaining at 3, a canceled request lowers it to 2 and sends nothing; a
		// request that is not canceled while remaining is 3 sends 1218 and resets the count to 0.
		if (canceled || remaining.get() <= 0) {
			remaining.decrementAndGet();
			if (remaining.get() <= 0)
				notifyHandlers(1217);
		} else {
			notifyHandlers(1218);
			remaining.set(0);
		}
	}

	/**
	 * 增加处理中的项目数量
	 * 
	 * @param i
	 */
	final AtomicInteger addPending(int i) {
		// A counter at zero or below is replaced rather than added to, so pending 2 plus 3 gives 5
		// while pending 0 plus 3 gives 3; once created, the same AtomicInteger object is kept.
		if (remaining == null) {
			remaining = new AtomicInteger(i);
		} else {
			int pending = remaining.get();
			if (pending > 0)
				remaining.set(pending + i);
			else
				remaining.set(i);
		}
		return remaining;
	}

	/**
	 * 添加一个Handler来接收回调消息
	 * 
	 * @param fileLoadHandler
	 */
	public void addHandler(Handler fileLoadHandler) {
		handlers.add(fileLoadHandler);
	}

	/**
	 * 开始执行批量下载
	 * 
	 * @param mediaList
	 *            ApiUrls的数据集合
	 */
	public void startBatchDownload(ArrayList mediaList) {
		// Each call starts its own thread.
		new Thread(new BatchDownloadTask(this, mediaList)).start();
	}

	/**
	 * 下载指定的收藏
	 * 
	 * @param items
	 * @param mediaType
	 */
	public void startFavoriteDownload(ArrayList items, MediaType mediaType) {
		remaining = addPending(items.size());
		new Thread(new FavoriteDownloadRunnable(this, items, mediaType))
				.start();
	}

}
