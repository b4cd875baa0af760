/*
 * Upload states. Rows store the ordinal, so the order of the constants matters.
 */
package com.renbevik.ssms.connection;

public enum UploadStatus
{
	UPLOAD_FAILURE,
	UPLOADING;
}
