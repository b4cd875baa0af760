/*
 * Carries one message's download data (address, type, body, encrypted body, attachment paths,
 * duration, sender, security level and time) in Serializable form, so it can travel to the
 * download service as an Intent extra. It picks the download job that fits its type, works out
 * where a thumbnail belongs, and writes a conversation entry. Jobs read body and localPath to
 * build their request URL, and they write duration and localPath back once the file is saved.
 */
package com.soldarex.http.download;

import com.soldarex.http.download.job.AudioTask;
import com.soldarex.http.download.job.BaseTask;
import com.soldarex.http.download.job.ImageTask;
import com.soldarex.http.download.job.ImageThumbnailTask;
import com.soldarex.http.download.job.JsonUrlTask;
import com.soldarex.http.download.job.ResumeFileJob;
import com.soldarex.http.download.job.ResumeVideoJob;
import com.soldarex.http.download.job.ResumeVideoThumbnailJob;
import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.conversation.ConversationStore;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.utils.EncryptUtils;
import com.renbevik.ssms.utils.StringUtils;

import java.io.File;
import java.io.Serializable;

public class AudioMessage implements Serializable {

    /**
     * Starts empty rather than null. It holds the message's attachment first and is replaced with
     * the saved file's path after a successful download.
     */
    private String localPath = "";
    private int readState = 0;
    private int securityLevel, time, flag;
    private String sender;
    private String title;
    private MessageType type;
    private String body, encryptedBody;
    private int status;
    private int duration;
    private String attachmentPath;
    /**
     * Holds the message id, not a network address. It is package-private, so DownloadService reads
     * it directly for statistics.
     */
    String url;

    /**
     * flag is not copied here, so it stays 0. readState takes the message direction, and body is
     * kept as given, unlike in the other constructor.
     */
    public AudioMessage(Message2 message) {
        this.title = message.getAddress();
        this.type = message.getType();
        this.encryptedBody = message.getEncryptedBody();
        this.status = message.getStatus();
        this.localPath = message.getAttachment();
        this.body = message.getBody();
        this.duration = message.getDuration();
        this.url = message.getMessageId();
        this.readState = message.getDirection();

        this.attachmentPath = message.getAttachmentPath();

        this.sender = message.getSender();
        this.securityLevel = message.getSecurityLevel();
        this.time = message.getTime();
    }

    public AudioMessage(String title, MessageType type, String body, String encryptedBody, int status, String attachment, int duration,
                        String url, int readState, String sender, int flag, int securityLevel, int time) {
        this.title = title;
        this.type = type;
        this.encryptedBody = encryptedBody;
        this.status = status;
        this.localPath = attachment;
        // With no attachment, body is taken to be AES-encrypted and is decrypted. With an
        // attachment it is kept unchanged.
        if (StringUtils.isEmpty(attachment)) {
            this.body = EncryptUtils.getInstance().decryptAes(body);
        } else {
            this.body = body;
        }
        this.duration = duration;
        this.url = url;
        this.readState = readState;
        this.sender = sender;
        this.flag = flag;
        this.securityLevel = securityLevel;
        this.time = time;
    }

    public String getUrl() {
        return url;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getTitle() {
        return this.title;
    }

    public MessageType getType() {
        return this.type;
    }

    public String getBody() {
        return this.body;
    }

    public String getEncryptedBody() {
        return this.encryptedBody;
    }

    public String getLocalPath() {
        return this.localPath;
    }

    public int getDuration() {
        return duration;
    }

    public int getReadState() {
        return this.readState;
    }

    public String getSender() {
        return this.sender;
    }

    public int getFlag() {
        return this.flag;
    }

    public int getSecurityLevel() {
        return this.securityLevel;
    }

    public int getTime() {
        return this.time;
    }

    /**
     * A readState of 0 counts as read and any other value marks the conversation unread. The
     * encrypted body, the current password id and flag go to the store.
     */
    public void saveToConversation() {
        boolean isRead;
        if (readState != 0) {
            isRead = false;
        } else {
            isRead = true;
        }
        ConversationStore.upsertConversation(this.title, this.type.toString(), this.encryptedBody, isRead, false, PasswordManager.loadCurrentPasswordId(),
                this.getFlag());
    }

    /**
     * AUDIO maps to AudioTask, IMAGE to ImageTask, VIDEO to ResumeVideoJob, and NOTE or HISTORY to
     * ResumeFileJob. Every other type falls through to JsonUrlTask.
     */
    public BaseTask createTask() {
        return type == MessageType.AUDIO ? new AudioTask(this) : type == MessageType.IMAGE ? new ImageTask(this) :
                type == MessageType.VIDEO ? new ResumeVideoJob(this) : type == MessageType.NOTE
                    || type == MessageType.HISTORY ? new ResumeFileJob(this) : new JsonUrlTask(this);
    }

    /**
     * Only IMAGE gets a job made for thumbnails. AUDIO reuses the full AudioTask, and every other
     * type gets ResumeVideoThumbnailJob.
     */
    public BaseTask createThumbnailTask() {
        return type == MessageType.AUDIO ? new AudioTask(this) : type == MessageType.IMAGE ? new ImageThumbnailTask(this)
                : new ResumeVideoThumbnailJob(this);
    }

    /**
     * Returns attachmentPath when it is non-empty and not the "copyfailue" marker. Otherwise the
     * path is built from localPath, and the result is "" when localPath is null, has no separator,
     * or the type is neither image nor video.
     */
    public String getThumbnailPath() {
        String thumbnailPath = "";
        if (StringUtils.isEmpty(this.attachmentPath) || this.attachmentPath.equals("copyfailue")) {
            if (this.localPath != null) {
                int lastBackSlash = this.localPath.lastIndexOf(File.separator);
                if (lastBackSlash != -1) {
                    if (getType() == MessageType.IMAGE) {
                        // An image keeps its file name inside the thumbnail directory, e.g.
                        // /x/a/pic.png becomes thumbnailDir/pic.png.
                        thumbnailPath = SDCardManager.thumbnailDir + File.separator + this.localPath.substring(lastBackSlash + 1);
                    } else if (getType() == MessageType.VIDEO) {
                        String fileName = SDCardManager.getFileName(this.localPath);
                        int idx = fileName.lastIndexOf(".");
                        if (idx == -1) {
                            thumbnailPath = "";
                        } else {
                            // A video's extension is replaced with .jpg, e.g. clip.mp4 becomes
                            // thumbnailDir/clip.jpg. A name with no dot yields "".
                            thumbnailPath = SDCardManager.thumbnailDir + File.separator + fileName.substring(0, idx) + ".jpg";
                        }
                    }
                }
            }
        } else {
            thumbnailPath = this.attachmentPath;
        }
        return thumbnailPath;
    }

}
