/*
 * Gives two string-encryption paths. The first is a native encode/decode pair from the "encrypt"
 * library wrapped in Base64, switched by a static flag that is saved through SSMSApplication. The
 * second is AES with either KeyUtils' key or AES's default key, carried as uppercase hex. The
 * single instance is built in the static initializer after the library load, and its constructor
 * reads the saved flag.
 */
package com.renbevik.ssms.utils;

import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.utils.crypto.AES;
import com.renbevik.ssms.utils.crypto.KeyUtils;

public class EncryptUtils {
	private static EncryptUtils instance = null;

	private static boolean encryptionEnabled = true;

	static {
		// A load failure is only printed, so the class still initializes; calling the native
		// methods afterwards throws UnsatisfiedLinkError.
		try {
			System.loadLibrary("encrypt");
		} catch (Throwable e) {
			e.printStackTrace();
		}
		instance = new EncryptUtils();
	}

	EncryptUtils() {
		encryptionEnabled = SSMSApplication.isEncryptStatus();
	}

	private native String decode(byte[] chars);

	private native byte[] encode(String string);

	final private char[] hexDigits = "0123456789ABCDEF".toCharArray();

	/**
	 * 编码转化成16进制
	 * 
	 * @param b
	 * @return String
	 */
	private String toHex(byte[] b) {
		if (b == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer(b.length * 2);
		for (int i = 0; i < b.length; ++i) {
			appendHexByte(sb, b[i]);
		}
		return sb.toString();
	}

	private void appendHexByte(StringBuffer sb, byte b) {
		// Writes the high nibble, then the low nibble; masking with 15 undoes sign extension, so
		// byte -1 gives "FF" and 10 gives "0A".
		sb.append(hexDigits[(b >> 4) & 15]).append(hexDigits[b & 15]);
	}

	/**
	 * 16进制解码
	 * 
	 * @param s
	 * @return byte[]
	 */
	private byte[] hexToBytes(String s) {
		// Reads two characters per byte, e.g. "FF" parses to 255 and byteValue makes it -1; an odd
		// trailing character is ignored and a non-hex pair throws NumberFormatException.
		int len = s.length() / 2;
		byte[] ret = new byte[len];
		for (int i = 0; i < len; ++i) {
			ret[i] = Integer.valueOf(s.substring(i * 2, i * 2 + 2), 16)
					.byteValue();
		}
		return ret;
	}

	public String encrypt(String s) {
		// With the flag off, both directions return the input unchanged.
		if (encryptionEnabled) {
			return Base64.encodeToString(encode(s), 2);
		} else {
			return s;
		}
	}

	public String decrypt(String s) {
		if (encryptionEnabled) {
			return decode(Base64.decodeString(s, 2));
		} else {
			return s;
		}
	}

	public String encryptAes(String source) {
		return toHex(AES.encrypt(source.getBytes(), KeyUtils.getAESKey2()));
	}

	public String encryptAesDefault(String source) {
		return toHex(AES.encrypt(source.getBytes(), AES.getDefaultKey()));
	}

	public String decryptAes(String dest) {
		byte[] data = AES.decrypt(hexToBytes(dest), KeyUtils.getAESKey2());
		// Platform default charset, matching getBytes() in the encrypt methods. Both sides must
		// use the same one. Data that does not decrypt gives "".
		return data == null ? "" : new String(data);
	}

	public String decryptAesDefault(String dest) {
		byte[] data = AES.decrypt(hexToBytes(dest), AES.getDefaultKey());
		return data == null ? "" : new String(data);
	}

	public void setEncryptionEnabled(String prefEncryptKey) {
		// Only the exact string "on" enables encryption; any other value disables it, a null
		// argument throws, and the result is persisted.
		if (prefEncryptKey.equals("on")) {
			encryptionEnabled = true;
		} else {
			encryptionEnabled = false;
		}

		SSMSApplication.saveEncryptStatus(encryptionEnabled);
	}

	public static EncryptUtils getInstance() {
		if (instance == null) {
			instance = new EncryptUtils();
		}
		return instance;
	}
}
