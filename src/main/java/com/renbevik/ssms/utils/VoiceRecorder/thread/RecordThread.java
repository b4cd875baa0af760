package com.renbevik.ssms.utils.VoiceRecorder.thread;

import android.media.AudioRecord;

import com.renbevik.ssms.utils.Logger;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PipedOutputStream;

public class RecordThread extends Thread {

	private Logger logger = new Logger("RecordThread", true);
	private AudioRecord audioRecord;
	private volatile boolean stopRequested = false;
	private PipedOutputStream pipedOutput;
	private int recordMode;
	private int bufferSize;
	private DataOutputStream dataOutput;
	private short[] buffer;
	/**
	 * Written only by this thread and read from other threads.
	 */
	public short lastSample = 0;

	public RecordThread(AudioRecord audioRecord, int bufferSize,
			int encodeMode) {
		this.audioRecord = audioRecord;
		this.bufferSize = bufferSize;
		this.pipedOutput = new PipedOutputStream();
		this.recordMode = encodeMode;
		this.dataOutput = new DataOutputStream(pipedOutput);
		// bufferSize is in bytes; 16-bit PCM gives bufferSize / 2 samples, e.g. 640 bytes hold 320
		// shorts.
		this.buffer = new short[bufferSize / 2];
	}

	/**
	 * Closing the output lets the connected pipe reader see end of stream.
	 */
	private void closeStreams() {
		try {
			if (recordMode == 1) {
				dataOutput.close();
			} else {
				this.dataOutput.close();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取录音数据流
	 * @return 管道式数据流
	 */
	public PipedOutputStream getPipedOutput() {
		return pipedOutput;
	}

	/**
	 * 停止录制
	 */
	public void stopRecording() {
		// Takes effect after the current read and its writes finish.
		stopRequested = true;
	}

	@Override
	public void run() {
		super.run();

		if (recordMode == 0) {
			// 模式0：以小端字节序写出，并记录最近的采样
			while (!stopRequested) {
				int bufferReadResult = audioRecord.read(buffer, 0,
						bufferSize / 2);
				// A negative read result is an error code; the loop then writes nothing.
				for (int i = 0; i < bufferReadResult; i++) {
					try {
						lastSample = buffer[i];
						// DataOutputStream writes the high byte first; reversing first puts the
						// low byte first.
						dataOutput.writeShort(Short.reverseBytes(buffer[i]));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else if (recordMode == 1) {
			while (!stopRequested) {
				int bufferReadResult = audioRecord.read(buffer, 0,
						bufferSize / 2);
				logger.debug("audio read length is : " + bufferReadResult);
				for (int i = 0; i < bufferReadResult; i++) {
					try {
						// Mode 1 keeps DataOutputStream's byte order, matching readShort on the
						// encoder side.
						dataOutput.writeShort(buffer[i]);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		closeStreams();
	}
}
