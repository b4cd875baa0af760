/*
 * Describes an upload of a small content record rather than a file. The request goes to a cloud
 * path built from the current account's user id and the type. The body is a form string of type,
 * contact and key read from the params map. The class reuses ResumeUploadParams for its
 * constructor and file helpers but overrides the body, the URL and the id.
 */
package com.soldarex.http.upload;

import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.cloud.ApiUrls;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class ContentUploadParams extends ResumeUploadParams
{

    public ContentUploadParams(HashMap fileInfo, HashMap params)
    {
        super(fileInfo, params);
    }

    @Override
    public HttpEntity buildEntity() throws UnsupportedEncodingException
    {
        StringBuilder entitybody = new StringBuilder("");
        entitybody.append("type=");
        // Unlike the parent's body, these values are appended without URL encoding, so they are
        // sent exactly as given; a missing key appends the text "null".
        entitybody.append((String) params.get("type"));
        entitybody.append("&");
        entitybody.append("contact=");
        entitybody.append((String) params.get("contact"));
        entitybody.append("&");
        entitybody.append("key=");
        entitybody.append((String) params.get("key"));

        String s = entitybody.toString();
        HttpEntity entity = new StringEntity(s);
        return entity;

    }

    @Override
    public String getUrl()
    {
        // Builds the base URL + "users/" + user id + "/" + type, for example "users/42/image"
        // after the base. No slash is inserted between the base and "users/".
        StringBuilder s = new StringBuilder("");
        s.append(ApiUrls.getCloudBaseUrl());
        s.append("users/");
        s.append(SMMSManager.instance.getAccountStore().getUserId());
        s.append("/");
        s.append(getType());
        return s.toString();

    }

    @Override
    public String getId()
    {
        // Reads the "file-id" key instead of the "id" key used by UploadParams.getId.
        return (String) params.get("file-id");
    }

    public String getType()
    {
        return (String) params.get("type");
    }

    public String getContent()
    {
        return (String) params.get("content");
    }

}
