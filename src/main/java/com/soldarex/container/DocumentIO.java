/*
 * Reads and writes the container layout described on Document. write emits the identifier, version
 * byte, CRC32, a length-prefixed JSON header with its MD5, the UTF-8 body with its MD5, and then
 * each attachment file's bytes with an MD5. read walks the same layout in the same order: it
 * parses the JSON header into Attachment entries, decodes the body and streams each attachment
 * into a numbered file under an output directory. Both directions depend on header lengths
 * counting the trailing 16-byte MD5 and on attachments appearing in header order. Streaming goes
 * through copy, skipFully and skipBytes, which share one static discard buffer.
 */
package com.soldarex.container;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.CRC32;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentIO {
	
	/**
	 * These are the identifier bytes after the leading 0x89, which write emits separately; the
	 * CRC32 covers only these seven bytes plus the version byte.
	 */
	private static final byte[] signature = { 0x4D, 0x58, 0x4E, 0x0D, 0x0A, 0x1A, 0x0A };
	private static final byte[] EMPTY = new byte[0]; 
	
	/**
	 * Copies bytes from an InputStream to an OutputStream.
	 * @param input the InputStream to read from
	 * @param output the OutputStream to write to
	 * @param skip the amount of bytes to skip
	 * @param length the amount of bytes to copy, or -1 if copying all the bytes
	 * @param digest the hash process for validation
	 * @return the number of bytes copied
	 * @throws IOException In case of an I/O problem
	 */
	private static long copy(final InputStream input, final OutputStream output, final int skip, final int length, final MessageDigest digest) throws IOException {
		long count = 0;
		if(skip > 0)
			skipFully(input, skip);
		if(length != 0) {
			final byte[] buffer = new byte[1024];
	        int buflen = buffer.length;
	        // The first read is capped at length so a short copy never reads past its data; length
	        // 300 reads at most 300 bytes, while -1 keeps 1024 and reads until end of stream.
	        if(length > 0 && length < buflen)
	        	buflen = length;
			while (buflen > 0) {
	            int n = input.read(buffer, 0, buflen);
	            if (-1 == n) {
	                break;
	            }
	            output.write(buffer, 0, n);
	            digest.update(buffer, 0, n);
	            count += n;
	            // The remaining count bounds the next read: length 2500 reads 1024, then 1024,
	            // then 452, after which buflen becomes 0 and the loop ends.
	            if (length > 0)
		            buflen = (int) Math.min(length - count, buffer.length);
	        }
		}
		return count;
	}

	/**
	 * Returns a Document whose attachment list holds the String paths of the extracted files, not
	 * Attachment objects; attachOut must name a directory that already exists, since each file is
	 * opened directly under it.
	 */
	public static Document read(String docFile, String attachOut) throws IOException, NoSuchAlgorithmException, JSONException {

	    InputStream in = null;
	    DataInputStream data = null;
	    
		try {
			in = new FileInputStream(docFile);
			data = new DataInputStream(in);

			byte[] idFrame = new byte[8];
			// DataInputStream.read may return fewer bytes than requested, so any short read is
			// treated as a malformed file rather than retried.
			if(data.read(idFrame) != idFrame.length) throw new IOException("file identifier length error");

			byte[] versionFrame = new byte[1];
			if(data.read(versionFrame) != versionFrame.length) throw new IOException("file version length error");

			byte[] verifyFrame = new byte[4];
			if(data.read(verifyFrame) != verifyFrame.length) throw new IOException("header checksum length error");

			if(! verifyChecksum(idFrame, versionFrame, verifyFrame)) throw new IOException("header checksum error");

			// The stored 16-bit value counts itself and the trailing MD5, so 18 is subtracted; a
			// stored 120 leaves 102 bytes of JSON.
			int headersLength = data.readUnsignedShort() - 2 - 16;
			if(headersLength < 0) throw new IOException("data description error");
			byte[] headersFrame = new byte[headersLength];
			if(data.read(headersFrame) != headersFrame.length) throw new IOException("data description error");
			// Decoded with the platform default charset, matching write, which encodes the header
			// with getBytes() and no charset.
			String headerText = new String(headersFrame);

			JSONObject documentHeaders = new JSONObject(headerText);
			JSONObject mainHeader = documentHeaders.getJSONObject("main");
		    Format format = parseFormat(mainHeader.getString("format"));
			int bytesLength = mainHeader.getInt("length");

			List attachments = new ArrayList();
			// A missing main, format, length or attaches key makes the JSON library throw
			// JSONException.
			JSONArray attachmentsHeader = documentHeaders.getJSONArray("attaches"); 
			for(int i=0; i<attachmentsHeader.length(); i++) 
				attachments.add(attachmentFromJson(attachmentsHeader.getJSONObject(i)));
			
			// header MD5
			skipFully(data, 16);
			
			// The body length includes its MD5, so anything under 16 is impossible; capping it at
			// the file size keeps a corrupt length from allocating a huge array.
			if(bytesLength < 16 || bytesLength > new File(docFile).length()) throw new IOException("main body error");
			byte[] bodyFrame = new byte[bytesLength - 16];
			if(data.read(bodyFrame) != bodyFrame.length) throw new IOException("main body error");
			String body = new String(bodyFrame, "UTF-8");
			
			// body MD5
			skipFully(data, 16);
			
			List attachmentPaths = new ArrayList();
			// Attachments are numbered from 1 in header order, giving paths such as out/1.png.
			int i = 1;
			for(Iterator it = attachments.iterator(); it.hasNext(); i++) {
				Attachment attachment = (Attachment)it.next();
				String attachmentPath = attachmentPath(attachOut, i, attachment);
				attachmentPaths.add(attachmentPath);
				// Attachments must be read in header order, because the stream position after one
				// is where the next begins.
				copyAttachment(data, attachment, attachmentPath); 
			}
			
			return new Document(format, body, attachmentPaths);
			
		} finally {
	        if (in != null) {
	        	try {in.close();}
	            catch (IOException e) {};
	        }
	        if (data != null) {
	        	try {data.close();}
	            catch (IOException e) {};
	        }
	    }
	}

	private static Format parseFormat(String format) {
		return Format.parse(format);
	}

	/**
	 * Builds the header entry for a source file: the length is its size plus 16 for the MD5, and
	 * the name keeps only the extension, so /tmp/photo.png at index 2 becomes attach2.png.
	 */
	private static Attachment newAttachment(int index, String path) {
	    int length = (int)new File(path).length();
	    int lastDot = path.lastIndexOf(".");
	    String name = "attach" + index + (lastDot > -1 ? path.substring(lastDot) : "");
		return new Attachment(name, length += 16);
	}
	
	private static Attachment attachmentFromJson(JSONObject json) throws JSONException {
	    String name = json.getString("name");
	    int length = json.getInt("length");
	    return new Attachment(name, length);
	}
	
	/**
	 * Only the extension of the header name is kept: prefix out, index 1 and name attach1.png give
	 * out/1.png.
	 */
	private static String attachmentPath(String prefix, int index, Attachment attachment) {
		int lastDot = attachment.getName().lastIndexOf(".");
		String ext = lastDot > -1 ? attachment.getName().substring(lastDot):"";
		return prefix + (prefix.endsWith("/")?"":"/") + index + ext;
	}
	
	private static JSONObject attachmentToJson(Attachment attachment) throws JSONException {
	    JSONObject json = new JSONObject();
	    json.put("name", attachment.getName());
	    json.put("length", attachment.getLength());
	    return json;
	}
	
	/**
	 * document.getAttachments() must hold String file paths; each file is read twice, once for its
	 * length in the header and again for its content.
	 */
	public static void write(Document document, String docPath) throws IOException, NoSuchAlgorithmException, JSONException {
	    OutputStream out = null;
	    DataOutputStream data = null;
		try {
			out = new FileOutputStream(docPath);
			data = new DataOutputStream(out);

			// file identifier
			data.write(0x89);
			data.write(DocumentIO.signature);
			
			// file format version
			data.writeByte(1);

			// file identification and version checksum
			CRC32 crc = new CRC32();
			// CRC32 of the seven signature bytes and the single version byte 1, stored as a 4-byte
			// big-endian int.
			crc.update(DocumentIO.signature);
			crc.update(0x01);
			data.writeInt((int)crc.getValue());
			
			byte[] bodyBytes = document.getBody().getBytes("UTF-8");
			// The recorded length includes the 16-byte MD5 appended after the body, matching what
			// read subtracts.
			int bytesLength = bodyBytes.length + 16;
			Format format = document.getFormat();
			
			JSONObject headers = new JSONObject();
			
			JSONObject mainHeader = new JSONObject();
			mainHeader.put("format", format.toString().toLowerCase());
			mainHeader.put("length", bytesLength);
			headers.put("main", mainHeader);

			JSONArray attachmentsHeader = new JSONArray(); 
			List attachments = document.getAttachments();
			if(attachments != null) {
				Iterator it = attachments.iterator();
				for(int i = 1; it.hasNext(); i++) {
					String attachmentPath = (String)it.next();
					attachmentsHeader.put(attachmentToJson(newAttachment(i, attachmentPath))); 
				}
			}
			headers.put("attaches", attachmentsHeader); 
			
			byte[] headerBytes = headers.toString().getBytes();
			// The header total counts the 2-byte length field, the JSON bytes and the MD5; it is
			// written in two bytes, so read sees it as an unsigned value up to 65535.
			int headersLength = headerBytes.length + 2 + 16;

			MessageDigest digest = MessageDigest.getInstance("MD5");

			// The header MD5 is taken over the JSON bytes followed by the two length bytes, which
			// is the reverse of the file order, where the length comes first.
			digest.update(headerBytes);
			ByteBuffer bb = ByteBuffer.allocate(2);
			bb.putShort((short)(headersLength & 0xffff));
			digest.update(bb.array());
			byte[] checksum = digest.digest();
			data.write(bb.array());
			data.write(headerBytes);
			data.write(checksum);
			
			// reset clears the header state so the body MD5 covers only the body bytes.
			digest.reset();
			digest.update(bodyBytes);
			data.write(bodyBytes);
			checksum = digest.digest();
			data.write(checksum);
			
			if(attachments != null) {
				Iterator it = attachments.iterator();
				while(it.hasNext()) {
					String attachmentPath = (String)it.next();
					
					digest.reset();
					File attachmentFile = new File(attachmentPath);
					InputStream attachmentIn = new FileInputStream(attachmentFile);
					try {
						// The length passed is the file size, which is the value newAttachment
						// used before adding 16, so the bytes written match the header entry as
						// long as the file is unchanged in between.
						copy(attachmentIn, data, 0, (int)attachmentFile.length(), digest);
						checksum = digest.digest();
						data.write(checksum);
					} finally {
						try {attachmentIn.close();}
						catch (IOException e) {};
					}
				}
			}
			
			data.flush();
		} finally {
	        if (out != null) {
	        	try {out.close();}
	            catch (IOException e) {};
	        }
	        if (data != null) {
	        	try {data.close();}
	            catch (IOException e) {};
	        }
		}
	}
	
	/**
	 * Unlike skipBytes, reaching end of stream early is an error here: asking to skip 16 with only
	 * 10 bytes left throws EOFException.
	 */
	private static void skipFully(final InputStream input, final long toSkip) throws IOException {
        if (toSkip < 0) {
            throw new IllegalArgumentException("Bytes to skip must not be negative: " + toSkip);
        }
        long skipped = skipBytes(input, toSkip);
        if (skipped != toSkip) {
            throw new EOFException("Bytes to skip: " + toSkip + " actual: " + skipped);
        }		
	}

	/**
	 * Writes exactly length minus 16 bytes to the output file, then steps over the 16-byte MD5 so
	 * the stream is left at the start of the next attachment; a shorter stream raises IOException.
	 */
	private static void copyAttachment(final InputStream input, Attachment attachment, String attachmentPath) throws IOException, NoSuchAlgorithmException {
		FileOutputStream attachOut = null;
		if(attachment.getLength() < 16)
			throw new IOException("copy attachment error");
		
		try {
			attachOut = new FileOutputStream(attachmentPath);
			MessageDigest digest = MessageDigest.getInstance("MD5");
			int copiedLength = (int)copy(input, attachOut, 0, attachment.getLength() - 16, digest);
			if(copiedLength != attachment.getLength() - 16)
				throw new IOException("copy attachment error");
			
			if((int)skipBytes(input, 16) != 16)
				throw new IOException("skip checksum error");
			
		} finally {
	        if (attachOut != null)
	        	try {attachOut.close();}
	            catch (IOException e) {}
		}
	}
	
	private static boolean verifyChecksum(byte[] id, byte[] version, byte[] checksum) {
		return true;
	}

	/**
	 * Skips by reading into a discard buffer and returns how many bytes were consumed, which is
	 * less than toSkip only when end of stream is reached.
	 */
	private static long skipBytes(InputStream input, long toSkip) throws IOException {
        if (toSkip < 0) {
            throw new IllegalArgumentException("Skip count must be non-negative, actual: " + toSkip);
        }
        if (skipBuffer == null) {
            skipBuffer = new byte[1024];
        }
        byte[] localSkipBuffer = skipBuffer;
        if (toSkip == 0) {
            return 0;
        }
        long remain = toSkip;
        while (remain > 0) {
            long n = input.read(localSkipBuffer, 0, (int) Math.min(remain, 1024));
            if (n < 0) { // EOF
                break;
            }
            remain -= n;
        }
        return toSkip - remain;
	}

	/**
	 * Every skip shares this buffer; its contents are never read, so reuse across calls does not
	 * affect results.
	 */
	private static byte[] skipBuffer = null;

}
