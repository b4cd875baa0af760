package com.renbevik.ssms.model;

/**
 * One row of the file browser: a file (type 0) or a directory (type 1) with its size and
 * modification time.
 */
public class FileEntry {
	private String name;
	private String path;
	private int type;
	private long modifiedTime;
	private long size;
	private String parentPath;

	public FileEntry(String name, String path, int type, long modifiedTime,
			long size, String parentPath) {
		this.name = name;
		this.path = path;
		this.type = type;
		this.modifiedTime = modifiedTime;
		this.size = size;
		this.parentPath = parentPath;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public int getType() {
		return type;
	}

	public long getModifiedTime() {
		return modifiedTime;
	}

	public long getSize() {
		return size;
	}

	public String getParentPath() {
		return parentPath;
	}
}
