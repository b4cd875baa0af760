/*
 * Registers by SMS. It fetches the server's list of registration numbers, texts a random one, then
 * polls the server for the number tied to a fresh 10-character session id. Outcomes reach the
 * handler as 101 (network error), 102 (failed), 104 (user exists), 108 (different number) or 103;
 * after 103 it opens RegisterActivity and finishes the screen. It sleeps for up to 25 seconds, so
 * it must not run on the UI thread.
 */
package com.renbevik.ssms.ui.login;

import android.app.PendingIntent;
import android.content.Intent;
import android.telephony.SmsManager;

import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.server.AccountServerClient;

import java.util.ArrayList;
import java.util.Random;

/**
 * 发送短信注册线程
 * 
 */
class SendRegisterSmsTask implements Runnable {

	final RegisterFirstStepActivity activity;

	SendRegisterSmsTask(RegisterFirstStepActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		String result = "";
		// 0. 获取注册短信号码列表
		ArrayList<String> regNumbers = AccountServerClient.getRegisterNumberList();
		// null means the list request failed. An empty list is reported as 102 instead.
		if (regNumbers == null) {
			activity.handler.sendEmptyMessage(101);
		} else if (regNumbers.size() > 0) {
			// 从列表中随机选一个号码注册
			int random = new Random().nextInt(regNumbers.size());
			activity.logger.debug("index:" + random);
			String toNumber = regNumbers.get(random);

			SmsManager sManager = SmsManager.getDefault();
			// The PendingIntent broadcasts this action once the SMS is sent. No delivery intent is
			// requested.
			Intent intent = new Intent("smms.intent.action.MESSAGE_SENT");
			String sid = activity.generateRandomString(10);
			// For example "MX,Android,<sid>,<version>". The sid is the key the later polls look
			// up.
			String body = "MX"
					+ ","
					+ "Android"
					+ ","
					+ sid
					+ ","
					+ SSMSApplication.getAppVersionName();
			activity.logger.debug("body:" + body + ",dest number:" + toNumber);
			sManager.sendTextMessage(toNumber, null, body, PendingIntent
					.getBroadcast(activity, 0, intent,
							PendingIntent.FLAG_UPDATE_CURRENT), null);
			// 注册结果查询，睡眠5秒，查询5次
			for (int i = 0; i < 5; i++) {
				// There are five polls, each after a 5-second sleep, so the last query starts
				// about 25 seconds after sending. An interrupt only cuts that wait short.
				try {
					Thread.sleep(5000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				result = AccountServerClient.getNumber(sid);
				if (result.equals("1")) {
					activity.logger.debug("MSG_REGISTER_USER_IS_EXISTS:");
					activity.handler.sendEmptyMessage(104);
					break;
				} else if (result.equals("2")
						|| result.equals("3")) {
					// "2" and "3" mean not resolved yet. Only the fifth such answer reports 102;
					// earlier ones keep polling.
					if (i == 4) {
						// 最后一次仍然失败
						activity.logger.debug("MSG_REGISTER_FAILED:");
						activity.handler.sendEmptyMessage(102);
					}
					continue;
				} else if (result.equals("-1")) {
					// 结果查询的网络错误
					activity.logger.debug("MSG_REGISTER_NET_ERROR:");
					activity.handler.sendEmptyMessage(101);
					break;
				} else if (!activity.number.equals(result)) {
					activity.logger.debug("MSG_REGISTER_NOT_LOACT_NUMBER:");
					activity.handler.sendEmptyMessage(108);
					break;
				} else {
					// The number matches, so it and the sid go to RegisterActivity.
					activity.logger.debug("MSG_REGISTER_SUCCESS:");
					activity.handler.sendEmptyMessage(103);
					Intent intent1 = new Intent(activity, RegisterActivity.class);
					intent1.putExtra("number", result);
					intent1.putExtra("id", sid);
					activity.startActivity(intent1);
					activity.finish();
					break;
				}
			}
			activity.logger.debug("result:" + result);
		} else {
			// 获取短信号码列表失败
			activity.handler.sendEmptyMessage(102);
		}
	}

}
