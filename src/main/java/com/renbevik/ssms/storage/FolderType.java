package com.renbevik.ssms.storage;

/**
 * Categories for sdcard files.
 */
public enum FolderType {
	/**
	 * PHOTO maps to the video directory in SDCardManager.createFile.
	 */
	PHOTO, FILE, IMAGE, DOWNLOAD, VOICE, THUMBNAIL
}
