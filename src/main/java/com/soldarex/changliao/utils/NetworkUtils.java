/*
 * Reports connectivity by asking the ConnectivityManager system service for its active network
 * info.
 */
package com.soldarex.changliao.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态util
 *
 */
public class NetworkUtils {
	
	public static boolean hasNetworkConnectivity(Context context) {
		  ConnectivityManager connectivity = (ConnectivityManager) context
		    .getSystemService(Context.CONNECTIVITY_SERVICE);
		  NetworkInfo info = connectivity.getActiveNetworkInfo();
		  // Any non-null NetworkInfo counts as connected; its connection state is not inspected.
		  return (info != null);
	}
	
}
