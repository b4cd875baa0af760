/*
 * AES helpers. A default key is derived by SHA-1 from three fixed strings, cut to 16 bytes and
 * cached. encrypt and decrypt stream a byte array through a javax.crypto Cipher one block at a
 * time via processStream. The file variants pass the encoded key to functions in the native "aes"
 * library loaded when the class initialises. encrypt and decrypt return null on most failures. A
 * failure in the final block reaches them as IllegalStateException; decrypt catches it, but
 * encrypt lets it propagate.
 */
package com.renbevik.ssms.utils.crypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.SecretKeySpec;

public class AES {
	static {
		System.loadLibrary("aes");
	}

	/**
	 * Filled on the first successful getDefaultKey call; if that call fails it stays null and the
	 * next call tries again.
	 */
	private static SecretKeySpec cachedKey = null;

	public static SecretKeySpec getDefaultKey() {
		if (cachedKey != null) {
			return cachedKey;
		}

		try {
			byte[] rawKey = genKey("SALT_PLACEHOLDER","ACCOUNT_PLACEHOLDER","PASSWORD_PLACEHOLDER");
			
			cachedKey = new SecretKeySpec(rawKey, "AES");
			
			return cachedKey;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Concatenates the three arguments in order, UTF-8 encodes them and hashes with SHA-1. Of the
	 * 20-byte digest the first 16 bytes are kept, giving a 128-bit AES key.
	 */
	private static byte[] genKey(String password,String login,String phone)throws UnsupportedEncodingException,NoSuchAlgorithmException{
		StringBuilder sb = new StringBuilder();
		sb.append(password);
		sb.append(login);
		sb.append(phone);
		byte[] ppb = sb.toString().getBytes("UTF-8");
		
		MessageDigest md = MessageDigest.getInstance("SHA-1");
		
		ppb = md.digest(ppb);
		
		byte[] rawKey = new byte[16];
		System.arraycopy(ppb, 0, rawKey, 0, 16);
		return rawKey;
	}
	
	public static byte[] encrypt(byte[] content, SecretKeySpec skeySpec) {
		try {
			Cipher cipher = null;
			// Only the algorithm is named, so mode and padding are the provider's defaults; data
			// must be decrypted with the same defaults.
			cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			int blockSize = cipher.getBlockSize();
			int outputSize = cipher.getOutputSize(blockSize);

			ByteArrayInputStream is = new ByteArrayInputStream(content);
			ByteArrayOutputStream os = new ByteArrayOutputStream();

			processStream(is, os, cipher);
			
			is.close();
			os.close();
			
			return os.toByteArray();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	public static byte[] decrypt(byte[] content, SecretKeySpec skeySpec) {
		try {
			Cipher cipher = null;
			cipher = Cipher.getInstance("AES");

			cipher.init(Cipher.DECRYPT_MODE, skeySpec);

			int blockSize = cipher.getBlockSize();
			int outputSize = cipher.getOutputSize(blockSize);

			ByteArrayInputStream is = new ByteArrayInputStream(content);
			ByteArrayOutputStream os = new ByteArrayOutputStream();

			processStream(is, os, cipher);
			
			is.close();
			os.close();
			
			return os.toByteArray();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Full blocks go through update; the loop stops at the first read shorter than a block. For
	 * example, with 37 bytes and 16-byte blocks, two updates run, the third read returns 5 and
	 * doFinal takes those 5 bytes. With exactly 32 bytes, or empty input, the last read returns -1
	 * and doFinal() takes nothing. An IOException or ShortBufferException in the loop returns
	 * early, so the caller gets only the output written so far.
	 */
	private static void processStream(InputStream is, OutputStream os,
			Cipher cipher) {
		int blockSize = cipher.getBlockSize();
		int outputSize = cipher.getOutputSize(blockSize);
		byte[] inputBytes = new byte[blockSize];
		// A decrypting cipher may hold back the previous block and wants room for it on the next update.
		byte[] outputBytes = new byte[outputSize + blockSize];

		int inputLength = 0;
		boolean more = true;
		while (more) {
			try {
				inputLength = is.read(inputBytes);
				if (inputLength == blockSize) {
					int outputLength = cipher.update(inputBytes, 0, blockSize,
							outputBytes);
					os.write(outputBytes, 0, outputLength);
				} else {
					more = false;
				}
			} catch (IOException e) {
				e.printStackTrace();
				return;
			} catch (ShortBufferException e) {
				e.printStackTrace();
				return;
			}
		}

		try {
			byte[] result;
			if (inputLength >= 0) {
				result = cipher.doFinal(inputBytes, 0, inputLength);
			} else {
				result = cipher.doFinal();
			}
			os.write(result);
		} catch (IOException e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		} catch (BadPaddingException e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Both native functions take the raw key bytes and a length argument and return an int status
	 * that is passed through unchanged.
	 */
	private static native int encryptFile(String inputPath,
			String outputPath, byte[] keyBytes, int keyLength);

	private static native int decryptFile(String inputPath,
			String outputPath, byte[] keyBytes, int keyLength);

	/**
	 * Passes the encoded key and the constant 128.
	 */
	public static int encryptFileWithKey(String input, String output,
			SecretKeySpec key) {
		return encryptFile(input, output, key.getEncoded(), 128);
	}

	public static int decryptFileWithKey(String input, String output,
			SecretKeySpec key) {
		return decryptFile(input, output, key.getEncoded(), 128);
	}

}
