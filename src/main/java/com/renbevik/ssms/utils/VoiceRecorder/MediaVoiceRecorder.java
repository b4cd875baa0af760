package com.renbevik.ssms.utils.VoiceRecorder;

import android.annotation.SuppressLint;
import android.media.MediaRecorder;

import com.renbevik.ssms.utils.VoiceRecorder.thread.SendThread;

import java.io.IOException;

/**
 * 系统提供的MediaRecorder录制声音
 */
public class MediaVoiceRecorder extends Recorder {
    /**
     * 录音对象
     */
    private MediaRecorder recorder;

    private String filePath;

    @SuppressLint("NewApi")
	@Override
    public void start() {
        // MediaRecorder needs source, then output format, then encoder, in this order, before
        // prepare.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setAudioSamplingRate(8000);
        recorder.setOutputFile(filePath);

        // prepare must succeed before start; both failures are only printed, leaving the recorder
        // not started.
        try {
            recorder.prepare();
            recorder.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 录音准备
     *
     * @param filePath 录音文件路径
     */
    @Override
    public void prepare(String filePath) {
        // The recorder is created once and reused; stop resets it so the next start can configure
        // it again.
        this.filePath = filePath;
        if (recorder == null) {
            recorder = new MediaRecorder();
        }
    }

	/**
	 * Does nothing: neither filePath nor sendThread is stored, so prepare must still be called
	 * before start.
	 */
	@Override
	public void prepareWithListener(String filePath,
			SendThread sendThread) {
	}

    @Override
    public void stop() {
        recorder.stop();
        recorder.reset();
    }

    /**
     * 释放资源
     */
    @Override
    public void release() {
        recorder.release();
    }

    /**
     * 获取音频幅度
     * @return 声音幅度
     */
    @Override
    public int getMaxAmplitude() {
        // MediaRecorder reports the peak since the previous call.
        return recorder.getMaxAmplitude();
    }
}
