/*
 * A chat message as it moves between local records, the cloud JSON format and the image browser.
 * Static factories build it from a favourites record or a stored chat message, and parseList and
 * toJson convert it to and from JSON whose type field uses the names from typeName. startDownload2
 * fetches the media named by body, and MessageDownloadCallback fills localPath and notifies
 * listener. processAsync then runs MessageProcessTask, which converts that local file into a
 * favourites entry and reports through callback. So listener serves the download step, callback
 * the processing step, and processing expects localPath to be set first.
 */
package com.renbevik.ssms.cloud;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.soldarex.changliao.utils.Log;
import com.soldarex.http.DownloadHandle;
import com.soldarex.http.HttpsDownloader;
import com.soldarex.statistics.CloudStatistic;
import com.soldarex.statistics.StatisticUtils;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.favourite.FavouriteMessage;
import com.renbevik.ssms.ui.imagebrowser.ImageItem;

import java.io.Serializable;
import java.security.KeyStore;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessage implements ImageItem, Serializable {

    public String from;
    public String to;
    public String timestamp;
    public String body;
    public int type;
    public String sender;
    public String localPath;
    MessageListener listener;
    public boolean hasDownloaded = false;
    public boolean isGroup = false;

    /**
     * Handle of the running download, kept so cancelDownload can stop it; it stays null until
     * startDownload2 gets a handle.
     */
    private DownloadHandle request;
    ProcessListener callback;

    /**
     * When isNew is true the own account becomes from and the record's number becomes to,
     * otherwise the reverse; text records keep their text as body, all others their file path.
     */
    public static ChatMessage fromRecord(FavouriteMessage favouriteMessage) {
        ChatMessage chatMessage = new ChatMessage();
        boolean incoming = favouriteMessage.isNew();
        String ownNumber = SMMSManager.instance.getAccountStore().getUserId();
        String favouriteNumber = favouriteMessage.getContent2();
        chatMessage.from = incoming ? ownNumber : favouriteNumber;
        chatMessage.to = incoming ? favouriteNumber : ownNumber;
        chatMessage.timestamp = favouriteMessage.getTitle();
        chatMessage.body = favouriteMessage.getType() == MessageType.TEXT.ordinal() ? favouriteMessage.getText()
                : favouriteMessage.getFilePath();
        chatMessage.type = favouriteMessage.getType();
        chatMessage.sender = favouriteMessage.getAttachmentName();
        // Direction 1 marks a group record; any other value gives a one-to-one message.
        chatMessage.isGroup = favouriteMessage.getDirection() == 1;
        return chatMessage;
    }

    public static ChatMessage fromEntity(Message2 message2, boolean isGroup) {
        ChatMessage chatMessage = new ChatMessage();
        boolean incoming = message2.isIncoming();
        String ownNumber = SMMSManager.instance.getAccountStore().getUserId();
        String userNumber = message2.getAddress();
        chatMessage.from = incoming ? ownNumber : userNumber;
        chatMessage.to = incoming ? userNumber : ownNumber;
        // getEncryptedBody returns the message's stored timestamp.
        chatMessage.timestamp = message2.getEncryptedBody();
        // Media messages carry the attachment reference as body, which startDownload2 later turns
        // into a download URL.
        chatMessage.body = message2.isMediaType() ? message2.getAttachment() : message2.getBody();
        chatMessage.type = message2.getType().ordinal();
        chatMessage.sender = message2.getSender();
        chatMessage.isGroup = isGroup;
        return chatMessage;
    }

    /**
     * Keys that are missing or JSON null leave the field at its default, for example type stays 0.
     * On a JSONException the messages parsed so far are returned, so a malformed array yields a
     * partial or empty list rather than an error.
     */
    public static ArrayList parseList(String jsonString) {
        ArrayList list = new ArrayList();
        try {
            JSONArray array = new JSONArray(jsonString);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                ChatMessage message = new ChatMessage();
                if (!object.isNull("sender")) {
                    message.sender = object.getString("sender");
                }
                if (!object.isNull("to")) {
                    message.to = object.getString("to");
                }
                if (!object.isNull("timestamp")) {
                    message.timestamp = object.getString("timestamp");
                }
                if (!object.isNull("body")) {
                    message.body = object.getString("body");
                }
                if (!object.isNull("from")) {
                    message.from = object.getString("from");
                }
                if (!object.isNull("type")) {
                    message.type = message.typeFromName(object.getString("type"));
                }
                if (!object.isNull("is_group")) {
                    message.isGroup = object.getBoolean("is_group");
                }
                list.add(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The comparison is exact and case-sensitive, so "Image", "text" or any unknown name becomes
     * TEXT.
     */
    public int typeFromName(final String name) {
        if (name.equals("image")) {
            return MessageType.IMAGE.ordinal();
        }
        if (name.equals("video")) {
            return MessageType.VIDEO.ordinal();
        }
        if (name.equals("audio")) {
            return MessageType.AUDIO.ordinal();
        }
        return MessageType.TEXT.ordinal();
    }

    /**
     * Inverse of typeFromName for the three media types; any other ordinal is sent as "text", so
     * JSON round-trips keep the type.
     */
    public String typeName() {
        if (type == MessageType.IMAGE.ordinal()) {
            return "image";
        }
        if (type == MessageType.VIDEO.ordinal()) {
            return "video";
        }
        if (type == MessageType.AUDIO.ordinal()) {
            return "audio";
        }
        return "text";
    }

    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    public void setCallback(ProcessListener callback) {
        this.callback = callback;
    }

    /**
     * Writes the same keys parseList reads; org.json drops a key whose value is null, and
     * parseList then treats it as missing.
     */
    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("from", this.from);
            o.put("to", this.to);
            o.put("timestamp", this.timestamp);
            o.put("type", this.typeName());
            o.put("body", this.body);
            o.put("sender", this.sender);
            o.put("is_group", this.isGroup);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * 下载
     */
    public void startDownload2() {
        // Any failure before the request starts, such as building the URL, is only printed; the
        // listener is not told.
        try {
            KeyStore store = SSMSApplication.getInstance().getTrustStore();
            String url = ApiUrls.getUserPathUrl(body, typeName());
            // The statistic is opened under body here, and MessageDownloadCallback closes it under
            // the same key.
            StatisticUtils.addStatistic(body,
                    new CloudStatistic(SSMSApplication.instance.getApplicationContext(), body, type));
            Log.e("startDownload() ----> download url:" + url);
            request = HttpsDownloader.startHttpsDownload(store, url, SSMSApplication.getMediaKey(),
                    new MessageDownloadCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消下载
     */
    public void cancelDownload() {
        if (this.request != null) {
            this.request.cancel();
        }
    }

    /**
     * Each call starts a new thread; MessageProcessTask reads localPath and calls callback, so
     * both must be set before this.
     */
    public void processAsync() {
        Thread t = new Thread(new MessageProcessTask(this));
        t.start();
    }

    @Override
    public Bitmap getBitmap() {
        if (this.localPath != null) {
            return BitmapFactory.decodeFile(this.localPath);
        }
        return null;
    }

    @Override
    public String getContent() {
        return this.localPath;
    }

    @Override
    public int getType() {
        return this.type;
    }

    @Override
    public void load() {
        // For the image browser, loading only cancels a download still in progress.
        cancelDownload();
    }
}
