/*
 * Keeps static state for one voice recording and one audio playback at a time. startRecord
 * releases any previous recorder, creates recorder type 1 and starts it together with a
 * VoiceVolumeThread. stopRecord stops and releases it and returns the stored path. playAudio hands
 * the work to AudioPlayTask on a thread named "audioPlayer". That task stops the current playback,
 * reuses the shared player, stores the callback and starts PlayProgressTask. callback is written
 * and read by several threads.
 */
package com.renbevik.ssms.utils;

import android.media.MediaPlayer;
import android.os.Handler;

import com.renbevik.ssms.ui.VoiceVolumeThread;
import com.renbevik.ssms.utils.VoiceRecorder.Recorder;
import com.renbevik.ssms.utils.VoiceRecorder.RecorderFactory;
import com.renbevik.ssms.utils.VoiceRecorder.thread.SendThread;

public class MediaUtils {

    static final Logger LOG = new Logger("MediaUtils", true);

    private static String path;

    private static Recorder recorder;

    private static VoiceVolumeThread recordTask;

    private static Handler handler;

    static int duration = 0;

    public static String stopRecord() {
        if(recorder != null) {
            recorder.stop();
            recorder.release();
            recorder = null;
        }

        if(recordTask != null) {
            recordTask.running = true;
        }

        // Returns the path from the last startRecord even when no recorder was active. It is null
        // if recording never started.
        return path;
    }


    public static String startRecord(String path, SendThread sendThread, Handler handler){
        MediaUtils.path = path;
        MediaUtils.handler = handler;
        // The old recorder is released without being stopped.
        if(recorder != null) {
            recorder.release();
            recorder = null;
        }
        recorder = RecorderFactory.createRecorder(1);
        recordTask = new VoiceVolumeThread(MediaUtils.handler, recorder);
        // Unlike the other overload, this one prepares with the SendThread as a listener.
        recorder.prepareWithListener(path, sendThread);
        recorder.start();
        recordTask.start();
        return path;
    }


    public static String startRecord(String path, Handler handler){
        MediaUtils.path = path;
        MediaUtils.handler = handler;
        if(recorder != null) {
            recorder.release();
            recorder = null;
        }
        recorder = RecorderFactory.createRecorder(1);
        recordTask = new VoiceVolumeThread(MediaUtils.handler, recorder);
        recorder.prepare(path);
        recorder.start();
        recordTask.start();
        return path;
    }

    /**
     * Created lazily by AudioPlayTask and reused across plays.
     */
    static MediaPlayer player;
    /**
     * Each path that calls onFinished also sets this to null, so a stored callback is finished at
     * most once by those paths.
     */
    public static PlayCallback callback;

    static MediaPlayer.OnCompletionListener completionListener = new PlayerCompletionListener();

    public static void playAudio(String path,
                                 PlayCallback callback){
        // Returns at once. Preparation, playback and errors are all handled on the background
        // thread.
        new Thread(new AudioPlayTask(path, callback), "audioPlayer").start();
    }

    public static void startProgressTracking() {
        new Thread(new PlayProgressTask()).start();
    }

    public static void stopPlayback() {
        if (player == null) {
            Logger.info("media player is null, return.");
            return;
        }

        try {
            // Stop and then reset return the player to idle, so setDataSource can be called again.
            // The interrupted callback gets onFinished before a new one is stored.
            player.stop();
            player.reset();

            if (callback != null) {
                callback.onFinished();
                callback = null;
            }
        } catch (IllegalStateException e) {
            // Calling stop in the idle or error state throws here, and the old callback is then
            // not finished.
            Logger.info("media player state is wrong:"  + e.getMessage());
        }
    }


}
