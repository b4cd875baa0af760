package com.renbevik.ssms.utils;

import android.util.Log;

class WarmUpTask implements Runnable {
	
	@Override
	public void run() {
		Log.d("PhoneUtils", "start warming up...");
		// One conversion runs in the background so the first real lookup is not the first use of
		// the shared PinyinHelper.
		PinyinUtils.getPinyinInitial("伸展运动");
		Log.d("PhoneUtils", "warm up done.");
	}

}
