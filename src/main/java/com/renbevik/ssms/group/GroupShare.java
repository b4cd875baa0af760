/*
 * Describes one shared file in a group, with string fields matching the server's share JSON, plus
 * a selected flag and a remark that default to false and empty. It maps the type string to a
 * MessageType and to a display label.
 */
package com.renbevik.ssms.group;

import com.renbevik.ssms.chat.MessageType;

import java.io.Serializable;

/**
 * 群共享 JavaBean
 */
public class GroupShare implements Serializable {
    public String id, uploader, fileId, type, size, fileName, createTime;
    public boolean selected = false;
    public String remark = "";

    /**
     * "image" maps to IMAGE, "video" to VIDEO, and any other string to FILE; a null type throws.
     */
    public static MessageType parseType(String type) {
        MessageType messageType = MessageType.FILE;
        if (type.equals("image")) {
            messageType = MessageType.IMAGE;
        } else if (type.equals("video")) {
            messageType = MessageType.VIDEO;
        }
        return messageType;
    }

    /**
     * Uses the same mapping as parseType on this share's type and returns the enum's ordinal.
     */
    public int getTypeOrdinal() {
        MessageType messageType = MessageType.FILE;
        if (type.equals("image")) {
            messageType = MessageType.IMAGE;
        } else if (type.equals("video")) {
            messageType = MessageType.VIDEO;
        }
        return messageType.ordinal();
    }

    /**
     * Uses the same three-way split, and anything that is not video or image is labelled as a
     * file.
     */
    public String getTypeLabel() {
        String typeText = "文件";
        if (type.equals("video")) {
            typeText = "视频";
        } else if (type.equals("image")) {
            typeText = "图片";
        }
        return typeText;
    }

}
