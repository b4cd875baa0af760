/*
 * Downloads an audio message with a GET on the task url, sending the media key as Authorization
 * after a backoff delay. A 200 body is stored through SDCardManager and its play length is
 * measured. The message's duration and local path are then updated and saved to the conversation
 * and message stores. A non-200 status or a failed save becomes an exception, which
 * ClientSetupTask reports as failure and which leads to a retry.
 */
package com.soldarex.http.download.job;

import android.media.MediaPlayer;
import android.net.Uri;

import com.soldarex.http.download.AudioMessage;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.conversation.ConversationStore;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.utils.FileUtils;
import com.renbevik.ssms.utils.Logger;
import com.renbevik.ssms.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

public class AudioTask extends BaseTask{
    private static final Logger logger = new Logger("Audio", true);

    public AudioTask(AudioMessage audioinfo) {
        super(audioinfo);
    }

    @Override
    public void execute(HttpClient client) {
        HttpUriRequest request = new HttpGet(url);
        request.addHeader("Authorization", SSMSApplication.getMediaKey());
        logger.debug("execute() ----> url:" + url);

        InputStream inputStream = null;
        boolean sucess = false;
        // Waits 2^retryCount milliseconds before each attempt: 1 ms on the first attempt and 32 ms
        // on the fifth retry.
        backoff();
        try {
            HttpResponse response = client.execute(request);

            StatusLine status = response.getStatusLine();
            int code = status.getStatusCode();
            if (code == 200) {
                HttpEntity entity = response.getEntity();
                inputStream = entity.getContent();
                sucess = saveAudio(inputStream);
                if(!sucess){
                    throw new Exception();
                }
            }else{
                throw new Exception();
            }

        } catch (Exception e) {
            // Rethrows the caught exception unchanged and unwrapped, even though execute declares
            // no checked exceptions.
            throw sneakyThrow(e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Returns false, without touching any store, when the directories cannot be ensured or
     * saveStream yields no file name.
     */
    public boolean saveAudio(InputStream inputStream) {
        if (!SDCardManager.ensureDirectories()) {
            return false;
        } else {
            SSMSApplication app = SSMSApplication.instance;
            // audioPath is a working location. It is read for the duration and then deleted, and
            // the name that saveStream returned becomes localPath.
            String audioPath = SDCardManager.copyImageTo(info.getType(), info.getBody());
            String filename = SDCardManager.saveStream(app, audioPath, info.getType(), inputStream);
            if (StringUtils.isEmpty(filename)) {
                return false;
            } else {
                // MediaPlayer.create returns null when it cannot open the file, in which case
                // playTime stays 0.
                int playTime = 0;
                MediaPlayer mp = MediaPlayer.create(app, Uri.parse(audioPath));
                if (mp != null) {
                    playTime = mp.getDuration();
                    mp.release();
                }
                BigDecimal bigDecimalPlayTime = new BigDecimal(playTime);
                // Converts milliseconds to rounded seconds: 2499 gives 2.499 and rounds to 2,
                // while 2500 gives 2.5 and rounds to 3.
                final int duration = Math.round(bigDecimalPlayTime.movePointLeft(3).floatValue());
                // Clamps to at least 1 second, so an unreadable or very short clip still shows 1.
                info.setDuration(duration < 1 ? 1 : duration);
                info.setLocalPath(filename);
                FileUtils.deleteFile(audioPath);
                ConversationStore.saveDownloadConversation(info);
                Message2.saveDownloadedMessage(info);

                return true;
            }
        }
    }

    // 不声明受检异常地抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // The cast to T is erased, so any Throwable leaves here unchecked. The RuntimeException
        // return type lets callers write "throw sneakyThrow(e)".
        throw (T) t;
    }

}
