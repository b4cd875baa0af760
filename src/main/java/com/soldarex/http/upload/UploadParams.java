/*
 * Base holder for an upload request, keeping two raw maps: fileInfo, whose "file" entry is the
 * local path, and params for the request values. Subclasses read both maps directly and add their
 * own URL and body building.
 */
package com.soldarex.http.upload;

import com.renbevik.ssms.utils.Logger;

import java.util.HashMap;

public class UploadParams
{
    final static Logger logger = new Logger("UploadParams", true);
    HashMap             fileInfo;
    HashMap             params;

    public UploadParams(HashMap fileInfo, HashMap params)
    {
        this.fileInfo = fileInfo;
        this.params = params;
    }

    public String getId()
    {
        return (String) params.get("id");
    }

    public String getFile()
    {
        return (String) fileInfo.get("file");
    }

    public String getFileName()
    {
        return (String) params.get("fileName");
    }

    /**
     * Returns the map held by this object rather than a copy, so changes made by the caller are
     * seen by every later getter.
     */
    public HashMap getParams()
    {
        return params;
    }
}
