/*
 * Holds the data for uploading a file to either the group or the single upload URL, chosen by the
 * "isGroup" flag, and builds the request pieces for a transfer that may be resumed.
 * buildUploadEntity sends the whole file from offset 0. buildRangeHeader and buildResumeEntity
 * both take a range string and continue from the byte after its end, so both must be given the
 * same string. buildLocationEntity builds the form body naming the recipient, the id and the file.
 * The owner id is read once, at construction, from the application's media key.
 */
package com.soldarex.http.upload;

import com.soldarex.http.CountingFileEntity;
import com.soldarex.http.MimeUtils;
import com.soldarex.http.ProgressCallback;
import com.soldarex.timer.Logger;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.servers.ServerUrls;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class GroupUploadParams extends UploadParams
{
    private static final Logger logger3 = new Logger("GroupUploadParams", true);
    String                      ownerId;

    public GroupUploadParams(HashMap fileInfo, HashMap params)
    {
        super(fileInfo, params);
        ownerId = SSMSApplication.getMediaKey();
    }

    public String getOwnerId()
    {
        return ownerId;
    }

    public String buildRangeHeader(String json)
    {
        String filepath = (String) fileInfo.get("file");
        // Treats the number after the first '-' as the last byte already stored and resumes at the
        // next one. For "0-1023" and a 4096-byte file the header is "bytes 1024-4095/4096". The
        // text after '-' must be a plain number or parseLong throws NumberFormatException; with no
        // '-' at all, the whole string is parsed.
        long uploadPos = Long.parseLong(json.substring(json.indexOf("-") + 1)) + 1;
        // The length is read at this call, so the header reflects the file as it is now. A missing
        // file has length 0, which gives a last byte of -1.
        long totalSize = new File(filepath).length();
        long last = totalSize - 1;
        logger3.debug("upload range  " + "bytes " + uploadPos + "-" + last + "/" + totalSize);
        return "bytes " + uploadPos + "-" + last + "/" + totalSize;

    }

    public HttpEntity buildUploadEntity(ProgressCallback callback)
    {
        String s = (String) fileInfo.get("file");
        String mimetype = MimeUtils.getMimeType(s);
        File file = new File(s);
        CountingFileEntity entity = new CountingFileEntity(file, mimetype, callback, false);
        long totalSize = file.length();
        // setRange takes the total size first and the start offset second; a start of 0 sends the
        // entire file.
        entity.setRange(totalSize, 0);
        logger3.debug("getUploadEntity() ----> uploadFirst file length:" + file.length());
        return entity;
    }

    public HttpEntity buildResumeEntity(ProgressCallback callback, String json)
    {
        logger3.debug("getResumeEntity()");
        String s = (String) fileInfo.get("file");
        String mimetype = MimeUtils.getMimeType(s);
        File file = new File(s);
        CountingFileEntity entity = new CountingFileEntity(file, mimetype, callback, false);
        // Computes the same start offset as buildRangeHeader, so the body begins at the byte the
        // header announces.
        long uploadPos = Long.parseLong(json.substring(json.indexOf("-") + 1)) + 1;
        entity.setRange(file.length(), uploadPos);
        return entity;

    }

    public String getMimeType()
    {
        return MimeUtils.getMimeType((String) fileInfo.get("file"));
    }

    /**
     * Same body as ResumeUploadParams.buildEntity: URL-encoded values, and "null" for a missing key.
     */
    public HttpEntity buildLocationEntity() throws UnsupportedEncodingException
    {
        StringBuilder entitybody = new StringBuilder("");
        entitybody.append("to=");
        entitybody.append(URLEncoder.encode(String.valueOf(params.get("to")), "UTF-8"));
        entitybody.append("&");
        entitybody.append("id=");
        entitybody.append(URLEncoder.encode(String.valueOf(params.get("id")), "UTF-8"));
        entitybody.append("&");
        entitybody.append("name=");
        entitybody.append(URLEncoder.encode(String.valueOf(fileInfo.get("file")), "UTF-8"));

        String s = entitybody.toString();
        logger3.debug("getLocationRequest:entitybody :" + s);
        return new StringEntity(s);
    }

    public String getUrl()
    {
        // Reads the flag on every call. Any "isGroup" value other than "true" (in any letter
        // case), including a missing one, selects the single upload URL.
        return isGroup() ? ServerUrls.getGroupUploadUrl() : ServerUrls.getUploadUrl();
    }

    public String getType()
    {
        return (String) params.get("type");
    }

    public boolean isGroup()
    {
        return Boolean.parseBoolean((String) params.get("isGroup"));
    }

    public String getFileSize()
    {
        // Returns the file's current length as decimal text, or "0" for a missing file.
        String file = (String) fileInfo.get("file");
        return String.valueOf(new File(file).length());
    }
}
