/*
 * Carries the data for a slice request about a file upload. It picks the group or single slice URL
 * from the "isGroup" flag and builds a URL-encoded form body naming the recipient, the id and the
 * file path. The MIME type comes from the file name, and the owner id is taken from the
 * application's media key at construction.
 */
package com.soldarex.http.upload;

import com.soldarex.http.MimeUtils;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.servers.ServerUrls;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class LocationUploadParams extends UploadParams
{
    String ownerId;

    public LocationUploadParams(HashMap fileInfo, HashMap params)
    {
        super(fileInfo, params);
        ownerId = SSMSApplication.getMediaKey();
    }

    public String getOwnerId()
    {
        return ownerId;
    }

    public String getMimeType()
    {
        return MimeUtils.getMimeType((String) fileInfo.get("file"));
    }

    public String getUrl()
    {
        return isGroup() ? ServerUrls.getGroupSliceUrl() : ServerUrls.getSliceUrl();
    }

    public boolean isGroup()
    {
        return Boolean.parseBoolean((String) params.get("isGroup"));
    }

    /**
     * Builds "to=...&id=...&name=..." with each value URL-encoded as UTF-8; a recipient "a b" is
     * sent as "to=a+b". String.valueOf turns a missing entry into the text "null" first, so encode
     * never receives null. The name field carries the full file path from fileInfo.
     */
    public HttpEntity buildEntity() throws UnsupportedEncodingException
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
        // logger is the static logger inherited from UploadParams.
        logger.debug("getLocationRequest:entitybody :" + s);
        HttpEntity entity = new StringEntity(s);
        return entity;
    }
}
