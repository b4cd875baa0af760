/*
 * Chooses the AES key for the signed-in user. A 10-character random string is stored in private
 * SharedPreferences under "user_key_" plus the user id. getAESKey2 hashes it with SHA-1 and keeps
 * 16 bytes as the key. Without a user id, without a stored string, or if hashing fails, it falls
 * back to AES.getDefaultKey. ensureUserKey writes that string only when none is stored and no
 * passwords exist, so a user who already has passwords keeps the default key.
 */
package com.renbevik.ssms.utils.crypto;

import android.content.Context;
import android.content.SharedPreferences;

import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.conversation.ConversationStore;
import com.renbevik.ssms.password.PasswordEntry;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.utils.Logger;
import com.renbevik.ssms.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.spec.SecretKeySpec;

public class KeyUtils {

	private static Logger logger = new Logger("KeyUtils", false);

	/**
	 * Same derivation as AES.genKey applied to the stored string: SHA-1, then the first 16 of its
	 * 20 bytes.
	 */
	public static SecretKeySpec getAESKey2() {
		SMMSManager manager = SMMSManager.instance;
		String name = manager.getAccountStore().getUserId();
		
		if(!StringUtils.isEmpty(name)) {
			String key = loadUserKey(name);
			logger.debug("getAESKey(), key loaded");
			if(!StringUtils.isEmpty(key)) {
				try {
					byte[] ppb = key.getBytes("UTF-8");

					MessageDigest md = MessageDigest.getInstance("SHA-1");

					ppb = md.digest(ppb);

					byte[] rawKey = new byte[16];
					System.arraycopy(ppb, 0, rawKey, 0, 16);
					
					return new SecretKeySpec(rawKey, "AES");
					
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
			}
		}
		
		return AES.getDefaultKey();
	}
	
	/**
	 * Returns the commit result when a key is created, otherwise true; an existing key is never
	 * replaced.
	 */
	public static boolean ensureUserKey(String name) {
		SSMSApplication app = SSMSApplication.getInstance();
		// The preferences file name and the "user_key_" prefix must match those in loadUserKey.
		SharedPreferences sp = app.getSharedPreferences("com.renbevik.ssms.prefes", Context.MODE_PRIVATE);
		boolean ret = true;
		
		if(StringUtils.isEmpty(sp.getString("user_key_" + name, "")) && 
				PasswordManager.getPasswordCount() == 0) {
			String newKey = generateRandomKey();
			ret = sp.edit().putString("user_key_" + name, newKey).commit();
			// The empty default row and the customer-service row were written under the old key:
			// write them again under the new one.
			if (PasswordEntry.findDefaultPasswordId() > 0) PasswordEntry.updateDefaultPassword("", 0, 0);
			ConversationStore.setSummary("customer_service", "");
		}
		
		return ret;
	}
	
	/**
	 * Draws 10 characters with SecureRandom from a 62-character string; for example, index 61
	 * gives '9'.
	 */
	private static String generateRandomKey() {
		String str="abcdefghigklmnopkrstuvwxyzABCDEFGHIGKLMNOPQRSTUVWXYZ0123456789";        
		Random random=new SecureRandom();        
		StringBuffer buf=new StringBuffer(); 
		
		for(int i =0; i < 10; i++){            
			int num=random.nextInt(str.length());            
			buf.append(str.charAt(num));        
		}
		
		logger.debug("getRandomKey(), key generated");

		return buf.toString();
	}
	
	/**
	 * Returns an empty string when no key is stored, which getAESKey2 treats as absent.
	 */
	private static String loadUserKey(String name) {
		SSMSApplication app = SSMSApplication.getInstance();
		SharedPreferences sp = app.getSharedPreferences("com.renbevik.ssms.prefes", Context.MODE_PRIVATE);
		String key = sp.getString("user_key_" + name, "");
		
		return key;
	}
}
