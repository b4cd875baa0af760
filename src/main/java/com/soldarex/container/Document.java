package com.soldarex.container;

import java.util.List;

/**
 * A container file format
 * 
 * <p> The file contains one main body with optional attachments.
 * <ol>
 * <li>Identifier (8bytes): <code>0x89, 'M', 'X', 'N', 0x0D, 0x0A, 0x1A, 0x0A</code>
 * <li>Version number (1byte)
 * <li>CRC32 of identifier signature and version (4bytes)
 * <li>Header chunk (2bytes total length + JSON text + 16bytes MD5). ex: {"main":{"format":"json", "length":1234}, "attaches":[{"name":"attach1.png","length":123456},...]}
 * <li>Main body (UTF-8 bytes + 16bytes MD5)
 * <li>Attachments in the order of their header entries (raw bytes + 16bytes MD5)
 * </ol>
 * <p> Lengths in the header include the trailing 16bytes MD5.
 */

public class Document {
	private Format format;
	private String body;
	private List attachments;
	
	/**
	   * Constructor without arguments
	   */
	public Document() {}

	public Document(Format format, String body,	List attachments) {
		this.format = format;
		this.body = body;
		this.attachments = attachments;
	}

	public Format getFormat() {
		return format;
	}
	
	public String getBody() {
		return body;
	}
	
	public List getAttachments() {
		return attachments;
	}

}
