package com.renbevik.ssms.utils.VoiceRecorder.thread;

import android.os.Handler;

import com.soldarex.http.upload2.UploadManager;
import com.soldarex.http.audioupload.AudioUploader;
import com.soldarex.http.audioupload.UploadCallback;
import com.soldarex.http.upload.LocationUploadParams;
import com.soldarex.statistics.StatisticUtils;
import com.renbevik.ssms.ImdpManager;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.chat.SendTiming;
import com.renbevik.ssms.cloud.ApiUrls;
import com.renbevik.ssms.conversation.ConversationStore;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.h.packet.Packet;
import com.renbevik.ssms.h.packet.PacketFactory;
import com.renbevik.ssms.utils.EncryptUtils;
import com.renbevik.ssms.utils.Logger;
import com.renbevik.ssms.utils.TimeUtils;
import com.renbevik.ssms.utils.VoiceRecorder.AudioSlice;
import com.renbevik.ssms.utils.VoiceRecorder.SliceStatus;

import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;

/**
 * Uploads queued AudioSlices one at a time in order; the upload callbacks allow the next send by
 * clearing currentSlice.
 */
public class SendThread extends Thread implements UploadCallback {

	Logger logger = new Logger("SendThread", true);
	BlockingQueue sliceQueue;
	private String filePath;
	private String messageId;
	private String recipients;
	private int recipientsType;
	private int securityLevel;
	private int securityTime;
	/**
	 * Static, so every instance shares it: the constructor sets it false and run exits once it
	 * becomes true.
	 */
	public static boolean sendingStopped = true;
	private boolean stopped = false;
	// Set by cancelSend, so a chunk's late success sends no packet for the deleted message.
	private volatile boolean cancelled = false;
	UploadManager statusReporter;
	private AudioUploader uploader;
	private AudioSlice currentSlice;
	private Handler handler = new SendHandler(this);
	private int retryCount = 0;

	/**
	 * After stopSending, five failures end the upload and report status 4.
	 */
	private final int maxRetries = 5;

	public SendThread(String filePath, String recipients, String messageId,
			boolean isPrivate) {
		this.filePath = filePath;
		this.recipients = recipients;
		sendingStopped = false;
		// 判断当前是隐藏或者密聊会话
		recipientsType = ConversationStore
				.getHiddenByAddress(recipients);
		// isPrivate overrides the stored conversation type with 1.
		if(isPrivate){
			recipientsType = 1;
		}
		SendTiming sendTiming = ConversationStore
				.getSecurityByAddress(recipients);
		securityLevel = sendTiming.getLevel();
		securityTime = sendTiming.getTime();
		statusReporter = SMMSManager.instance.getHttpClient();
		this.messageId = messageId;

		JSONArray to_mobiles = new JSONArray();
		// Several ';'-separated recipients become a JSON array for the upload's to field, e.g.
		// "a;b" gives ["a","b"]. Only the local copy changes; this.recipients keeps the ';' form.
		String en_codes[] = recipients.split(";");
		if (en_codes != null && en_codes.length > 1) {
			String mobileNos[] = recipients.split(";");
			for (String mobileNo : mobileNos) {
				to_mobiles.put(mobileNo);
			}
			recipients = to_mobiles.toString();
		}

		this.sliceQueue = new LinkedBlockingQueue();

		HashMap<String, String> filePaths = new HashMap<String, String>();
		filePaths.put("file", filePath);
		HashMap<String, String> fileParams = new HashMap<String, String>();
		fileParams.put("to", recipients);
		fileParams.put("id", messageId);
		fileParams.put("key", SSMSApplication.getMediaKey());
		fileParams.put("type", ApiUrls.getCategoryName(MessageType.AUDIO));
		// isGroup is true only when recipientsType is 1.
		fileParams.put("isGroup", Boolean.toString(recipientsType == 1 ? true
				: false));

		LocationUploadParams params = new LocationUploadParams(filePaths, fileParams);

		this.uploader = new AudioUploader(params, this);
	}

	/**
	 * 存储录音消息和会话，并通知界面更新
	 * @return 空字符串
	 */
	private String saveRecording() {
		String timestamp = TimeUtils.getCurrentTime();
		Message2.sendMessage(recipients, MessageType.AUDIO, "",
				filePath, 2, timestamp, 0, true, securityLevel,
				securityTime, messageId);

		ConversationStore.upsertConversation(recipients,
				MessageType.AUDIO.toString(), timestamp, true, false,
				PasswordManager.getCurrentPasswordId(),recipientsType);
		handler.sendEmptyMessage(1);

		return "";
	}

	/**
	 * 停止发送
	 */
	public void stopSending() {
		stopped = true;
	}

	/**
	 * 文件上传监听器接口方法，用于上传分片失败
	 */
	@Override
	public void onError(int errorCode, String errorString) {
		// Clearing currentSlice lets run resend the same slice, which stays at the head of the
		// queue.
		currentSlice = null;
		logger.debug("onFailure errorCode:" + errorCode + ",reason:"
				+ errorString);
		// Failures before stopSending are retried without limit; only those after it count toward
		// maxRetries.
		if (stopped) {
			retryCount++;
		}
		if (stopped && retryCount >= maxRetries) {
			StatisticUtils.completeStatistic(messageId, false, "ioe");
			sendingStopped = true;
			// Clearing the queue and setting sendingStopped ends run.
			sliceQueue.clear();
			statusReporter.notifyUploadStatus(messageId, 4);
		}
	}

	/**
	 * 文件上传监听器接口方法，用于更新上传进度
	 */
	@Override
	public void onProgress(long current, long total) {
	}

	/**
	 * 把AudioSlice加入队列
	 * 
	 * @param slice
	 */
	public void enqueueSlice(AudioSlice slice) {
		// Called from the encode thread while this thread reads the queue; LinkedBlockingQueue
		// allows that concurrent access.
		sliceQueue.add(slice);
		logger.debug("audio size" + sliceQueue.size() + ",last?"
				+ slice.getState().ordinal() + ",length:" + slice.getLength()
				+ ",stop:" + stopped + ",start:" + slice.getStartOffset());
	}

	/**
	 * 文件上传监听器接口方法，用于分片上传成功
	 */
	@Override
	public void onMessage(String content) {
		StatisticUtils.endTrySeq(messageId, true, "none");
		// currentSlice is the slice just sent, since run sends nothing else until it is cleared.
		currentSlice.setEndTime(System.currentTimeMillis());
		currentSlice.logDetails();
		logger.debug("onSuccess result:" + content + ",send aduio status:"
				+ currentSlice.getState());

		if (currentSlice.getState() == SliceStatus.END
				|| currentSlice.getState() == SliceStatus.CANCEL) {
			sendingStopped = true;
		}
		// A slice leaves the queue only after a successful upload.
		sliceQueue.remove(currentSlice);
		currentSlice = null;
		logger.debug("size:" + sliceQueue.size());
		logger.debug("stop?:" + stopped);
		// Runs once the queue is empty and the encoder has finished, unless the upload was
		// cancelled: reports status 3 and sends the chat packet carrying the encrypted upload URL.
		if (sliceQueue.size() < 1 && stopped && !cancelled) {
			StatisticUtils.completeStatistic(messageId, true, "none");
			statusReporter.notifyUploadStatus(messageId, 3);

			String audioPath = EncryptUtils.getInstance().encrypt(
					uploader.getLastUploadUrl());
			JSONArray to_mobiles = new JSONArray();
			String en_codes[] = recipients.split(";");
			Packet out = null;
			// Same ';' split as the constructor: several recipients use the array packet.
			if (en_codes != null && en_codes.length > 1) {
				String mobileNos[] = recipients.split(";");
				for (String mobileNo : mobileNos) {
					to_mobiles.put(mobileNo);
				}
				out = PacketFactory.createChatToArray(messageId, to_mobiles,
						MessageType.AUDIO.toCategory(), audioPath, recipientsType, securityLevel,
						securityTime);
			} else {
				out = PacketFactory.createChat(messageId, recipients,
						MessageType.AUDIO.toCategory(), audioPath, recipientsType, securityLevel,
						securityTime);
			}
			ImdpManager.instance.sendPacket(out);
		}
	}

	/**
	 * 发送队首的分片
	 */
	public void sendNextSlice() {
		logger.debug("send");
		logger.debug("element");
		// element peeks without removing, so a failed slice is retried from the head.
		currentSlice = (AudioSlice) sliceQueue.element();
		logger.debug("send sendingAudio start:" + currentSlice.getStartOffset());

		// END finishes the upload, CANCEL aborts it, any other slice is uploaded as a chunk.
		if (currentSlice.getState() == SliceStatus.END) {
			logger.debug("send last");
			uploader.uploadLastChunk(currentSlice);
		} else if (currentSlice.getState() == SliceStatus.CANCEL) {
			logger.debug("send cancel");
			uploader.cancelUpload();
		} else {
			logger.debug("send contunie");
			uploader.upload(currentSlice);
		}
	}

	/**
	 * 重发前的等待处理
	 */
	public void waitBeforeRetry() {
		try {
			// Backoff is (2^n - 1) s plus up to 1 s random, e.g. n = 3 waits 7 to 8 s; no wait
			// while retryCount is 0.
			if (retryCount != 0) {
				double _retryCount = Double.valueOf(retryCount);
				double _random = Math.random() * 1000;
				double _time = (Math.pow(2, _retryCount) - 1) * 1000 + _random;
				logger.debug("test_time,time:" + _time);
				Thread.sleep((long) _time);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消发送，清空队列
	 */
	public void cancelSend() {
		logger.debug("cancel");
		cancelled = true;
		// Pending slices are dropped and only a CANCEL slice (no data, offsets 0..-1) remains, so
		// run sends the cancel next.
		sliceQueue.clear();
		enqueueSlice(new AudioSlice(null, 0, 0, -1, SliceStatus.CANCEL));
		stopped = true;
		Message2.deleteByIdAndReturnBody(messageId);
		handler.sendEmptyMessage(1);
	}

	@Override
	public void run() {
		super.run();
		saveRecording();

		// Loops until sendingStopped; a slice is sent only when none is in flight.
		while (!sendingStopped) {

			if (sliceQueue.size() > 0 && currentSlice == null) {
				waitBeforeRetry();
				sendNextSlice();
			}

		}
		logger.debug("end run");
		logger.debug("end run speechBlockingQueue.size():" + sliceQueue.size());
		logger.debug("end run recordStop" + stopped);
		if (currentSlice == null) {
			logger.debug("end run sendingAudio is null:");
		}
	}
}
