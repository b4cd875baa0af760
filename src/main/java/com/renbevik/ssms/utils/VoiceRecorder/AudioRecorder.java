package com.renbevik.ssms.utils.VoiceRecorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.renbevik.ssms.utils.Logger;
import com.renbevik.ssms.utils.VoiceRecorder.thread.EncodeThread;
import com.renbevik.ssms.utils.VoiceRecorder.thread.RecordThread;
import com.renbevik.ssms.utils.VoiceRecorder.thread.SendThread;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

/**
 * Records raw PCM with AudioRecord and pipes it to an EncodeThread. prepare or prepareWithListener
 * must run before start, since start uses audioRecord.
 */
public class AudioRecorder extends Recorder {
	private int audioSource = MediaRecorder.AudioSource.DEFAULT;
	/**
	 * 录音的采样频率 
	 */
	private int sampleRate = 8000;
	/**
	 * 录音的声道，单声道 
	 */
	private int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	/**
	 * 量化的精度
	 */
	private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	/**
	 * 缓存的大小 
	 */
	private int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
	/**
	 * 录音对象 
	 */
	private AudioRecord audioRecord;
	
	private SendThread sendThread;
	
	private String filePath;

	private RecordThread recordThread;
	private EncodeThread encodeThread;
	private Logger logger = new Logger("AudioVoiceRecorder", true);
	
	/**
	 * 音频时长
	 */
	private long startTime;
	private long endTime;
	
	/* 
	 * 开始录音，数据经管道交给编码线程（模式0：通过AmrInputStream编码）
	 */
	@Override
	public void start() {
		// Both threads use mode 0: PCM goes out little-endian and is encoded through
		// AmrInputStream.
		recordThread = new RecordThread(audioRecord, bufferSize, 0);
		// Without a SendThread the encoder only writes the file; with one it also queues slices
		// for upload.
		if (sendThread == null) {
			encodeThread = new EncodeThread(filePath, bufferSize, 0);
		} else {
			encodeThread = new EncodeThread(filePath, bufferSize, 0, sendThread);
		}

		PipedOutputStream pipedOutput = recordThread.getPipedOutput();
		PipedInputStream pipedInput = encodeThread.getPipedInput();

		try {
			// The pipe is connected before either thread starts, so the first write has a reader.
			pipedOutput.connect(pipedInput);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// stop logs endTime minus this value as the voice duration.
		startTime = System.currentTimeMillis();
		audioRecord.startRecording();
		recordThread.start();
		encodeThread.start();
	}

	/* 
	 * 准备编码
	 */
	@Override
	public void prepare(String filePath) {
		this.filePath = filePath;
		this.sendThread = null;
		audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSize);
		// Initialization failure is only logged, not thrown.
		if (audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
			logger.debug("AudioRecord init fail");
		}
		logger.debug("minBufferSize is : " + bufferSize);
	}

	/* 
	 * 准备带监听器的编码
	 */
	@Override
	public void prepareWithListener(String filePath, SendThread sendThread) {
		// Same as prepare but keeps sendThread, so start builds an uploading EncodeThread.
		this.filePath = filePath;
		this.sendThread = sendThread;
		audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSize);
		if (audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
			logger.debug("AudioRecord init fail");
		}
		logger.debug("minBufferSize is : " + bufferSize);
	}

	/* 
	 * 停止录音
	 */
	@Override
	public void stop() {
		// The record thread is told to stop first; stopEncoding then waits until the encode thread
		// has reached finish.
		recordThread.stopRecording();
		encodeThread.stopEncoding();
		audioRecord.stop();
		endTime = System.currentTimeMillis();
		logger.debug("voice duration is : " + (endTime - startTime) + "ms");
	}

	/**
	 * 释放资源
	 */
	@Override
	public void release() {
		audioRecord.release();
	}

	/**
	 * 获取音频幅度
	 * @return 最近一个采样的绝对值
	 */
	@Override
	public int getMaxAmplitude() {
		// lastSample is written by the record thread; this is one sample's magnitude, not a peak
		// since the last call.
		return Math.abs(recordThread.lastSample);
	}
}
