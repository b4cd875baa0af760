/*
 * Builds request URLs from the current servers of a shared ServerManager, passing an empty uid so
 * that the account store's user id is used.
 */
package com.renbevik.ssms.servers;

import com.renbevik.ssms.SMMSManager;

public class ServerUrls {
	/**
	 * Fetched once when the class loads, so SMMSManager.instance must already exist by then.
	 */
	private static ServerManager manager = SMMSManager.instance.getPushManager();
	public static String getMediaBaseUrl(){
		return manager.getMediaServer("");
	}
	
	public static String getUploadUrl(){
		return getMediaBaseUrl() + "media/" + SMMSManager.instance.getAccountStore().getUserId() + "/upload?uploadType=resumable";
	}
	
	public static String getSliceUrl(){
		return getMediaBaseUrl() + "media/" + SMMSManager.instance.getAccountStore().getUserId() + "/slice";
	}

	public static  String getGroupUploadUrl(){
		return getMediaBaseUrl() + "media/" + SMMSManager.instance.getAccountStore().getUserId() + "/group/upload?uploadType=resumable";
	}
	
	public static String getGroupSliceUrl(){
		return getMediaBaseUrl() + "media/" + SMMSManager.instance.getAccountStore().getUserId()+ "/group/slice";
	}
	
	public static String getCloudServerUrl(){
		return manager.getCloudServer("");
	}
	
	public static  String getPimServerUrl(){
		return manager.getPimServer("");
	}
	
	public static String getServiceServerUrl(){
		return manager.getServiceServer("");
	}
	
	public static String getPhoneServerUrl(){
		return manager.getPhoneServer("");
	}
	
	/**
	 * Returns a fixed host that is not taken from the fetched server lists.
	 */
	public static String getTalkHost(){
		return "talk.callcorp.example";
	}
	
	public static String getTalkHostSecondary(){
		return "talk.callcorp.example";
	}
	
	public static String getPstnHost(){
		return "pstn.callcorp.example";
	}
}
