/*
 * Describes a resumable file upload and builds every request it needs: a form body announcing the
 * recipient, id and file path; an entity for the first full upload; and a range header plus entity
 * for resuming after part of the file has been stored. The range header and the resume entity
 * parse the same range string and must agree on the start offset. Getters convert the
 * string-valued params map into typed values such as the content type, conversation type, time and
 * security level. The upload URL depends on the conversation type.
 */
package com.soldarex.http.upload;

import com.soldarex.http.CountingFileEntity;
import com.soldarex.http.MimeUtils;
import com.soldarex.http.ProgressCallback;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.h.packet.ContentType;
import com.renbevik.ssms.servers.ServerUrls;
import com.renbevik.ssms.utils.Logger;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class ResumeUploadParams extends UploadParams
{
    private static final Logger logger2 = new Logger("ResumeUploadParams", true);
    String                      ownerId;

    public ResumeUploadParams(HashMap fileInfo, HashMap params)
    {
        super(fileInfo, params);
        ownerId = SSMSApplication.getMediaKey();
    }

    public String buildRangeHeader(String json)
    {
        String filepath = (String) fileInfo.get("file");
        // Uses the same parse as buildResumeEntity: the number after the first '-', plus one, is
        // the first byte to send. So "0-511" with a 2048-byte file gives "bytes 512-2047/2048".
        long uploadPos = Long.parseLong(json.substring(json.indexOf("-") + 1)) + 1;
        long totalSize = new File(filepath).length();
        long last = totalSize - 1;
        logger2.debug("upload range  " + "bytes " + uploadPos + "-" + last + "/" + totalSize);
        return "bytes " + uploadPos + "-" + last + "/" + totalSize;

    }

    public HttpEntity buildEntity() throws UnsupportedEncodingException
    {
        StringBuilder entitybody = new StringBuilder("");
        entitybody.append("to=");
        // The casts pass values straight to URLEncoder.encode, so "to", "id" and "file" must all
        // be present; a null value makes encode throw NullPointerException.
        entitybody.append(URLEncoder.encode((String) params.get("to"), "UTF-8"));
        entitybody.append("&");
        entitybody.append("id=");
        entitybody.append(URLEncoder.encode((String) params.get("id"), "UTF-8"));
        entitybody.append("&");
        entitybody.append("name=");
        entitybody.append(URLEncoder.encode((String) fileInfo.get("file"), "UTF-8"));

        String s = entitybody.toString();
        logger2.debug("getLocationRequest:entitybody :" + s);
        HttpEntity entity = new StringEntity(s);
        return entity;
    }

    public HttpEntity buildUploadEntity(ProgressCallback callback)
    {
        String s = (String) fileInfo.get("file");
        String mimetype = MimeUtils.getMimeType(s);
        File file = new File(s);
        CountingFileEntity entity = new CountingFileEntity(file, mimetype, callback, false);
        long totalSize = file.length();
        // A start offset of 0 sends the file from its first byte.
        entity.setRange(totalSize, 0);
        logger2.debug("getUploadEntity() ----> uploadFirst file length:" + file.length());
        return entity;
    }

    public HttpEntity buildResumeEntity(ProgressCallback callback, String json)
    {
        logger2.debug("getResumeEntity()");
        String s = (String) fileInfo.get("file");
        String mimetype = MimeUtils.getMimeType(s);
        File file = new File(s);
        CountingFileEntity entity = new CountingFileEntity(file, mimetype, callback, false);
        // If the part after '-' is not a number, NumberFormatException is thrown before any entity
        // is returned.
        long uploadPos = Long.parseLong(json.substring(json.indexOf("-") + 1)) + 1;
        entity.setRange(file.length(), uploadPos);
        return entity;

    }

    /**
     * Parses conversation_type on every call, so a missing or non-numeric value throws
     * NumberFormatException here.
     */
    public String getUrl()
    {
        // conversation type 1 selects the group upload url
        return getConversationType() == 1 ? ServerUrls.getGroupUploadUrl() : ServerUrls.getUploadUrl();
    }

    public String getOwnerId()
    {
        return ownerId;
    }

    public String getMimeType()
    {
        return MimeUtils.getMimeType((String) fileInfo.get("file"));
    }

    public String getTitle()
    {
        return (String) params.get("title");
    }

    public String getRecipient()
    {
        return (String) params.get("to");
    }

    /**
     * Matches the "type" string exactly and case-sensitively. "image", "video", "audio", "file",
     * "note" and "history" each get their own ContentType; anything else, such as "Image", becomes
     * TEXT. A missing type throws NullPointerException at s.equals.
     */
    public ContentType getMessageType()
    {
        String s = (String) params.get("type");
        return s.equals("image") ? ContentType.IMAGE : s.equals("video") ? ContentType.VIDEO : s.equals("audio") ? ContentType.AUDIO
                : s.equals("file") ? ContentType.FILE : s.equals("note") ? ContentType.NOTE : s.equals("history") ? ContentType.HISTORY : ContentType.TEXT;
    }

    public int getConversationType()
    {
        return Integer.parseInt((String) params.get("conversation_type"));
    }

    /**
     * Like getConversationType, getTime and getSecurityLevel parse on every call. They throw
     * NumberFormatException for a missing or non-numeric value, or for a number outside the int
     * range.
     */
    public int getTime()
    {
        return Integer.parseInt((String) params.get("time"));
    }

    public int getSecurityLevel()
    {
        return Integer.parseInt((String) params.get("securityLevel"));
    }

    public String getFileSize()
    {
        // The length is read from disk on each call, so it tracks changes to the file; a missing
        // file gives "0".
        String file = (String) fileInfo.get("file");
        return String.valueOf(new File(file).length());
    }
}
