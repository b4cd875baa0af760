/*
 * Offers to send the message content, followed by the sms_message string and a link in full-width
 * parentheses, as a plain SMS to each username. The constructor reads content, usernames and
 * message id from the extras and checks whether the message had several addresses, which decides
 * the prompt text. Confirm splits the text into SMS parts, builds one sent-broadcast intent per
 * part and sends all parts to every username.
 */
package com.renbevik.ssms.ui.compose.dialog;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.utils.ContactUtils2;

import java.util.ArrayList;

public class SendUrlDialog extends ActionDialogBase {

	String url = "http://short.example/mixin";
	ArrayList usernames;
	String id, content;
	boolean hasMultipleUsers = false;

	public SendUrlDialog(Bundle bundle) {
		content = bundle.getString("content");
		usernames = bundle.getStringArrayList("username");
		id = bundle.getString("id");
		Message2 message = Message2.findById(id);
		if (message != null) {
			hasMultipleUsers = ContactUtils2
					.countAddresses(message.getAddress()) > 1;
		}
	}

	@Override
	public void onConfirm() {
		SmsManager smsManager = SmsManager.getDefault();
		Intent sent = new Intent("smms.intent.action.MESSAGE_SENT");
		sent.putExtra("message_id", id);

		String msg = content
				+ SSMSApplication.getInstance().getString(R.string.sms_message)
				+ "（" + url + "）";
		ArrayList<PendingIntent> piList = new ArrayList<PendingIntent>();
		ArrayList<PendingIntent> deliList = new ArrayList<PendingIntent>();
		// An empty part list ends the method before anything is sent.
		ArrayList<String> msgList = smsManager.divideMessage(msg);
		if (msgList.size() == 0) {
			return;
		}
		for (int j = 0; j < msgList.size(); j++) {
			// only the last part's sent broadcast uses request code 1
			int resultCode = 0;
			if (j == msgList.size() - 1) {
				resultCode = 1;
			}
			// Every part uses the same intent carrying message_id, and FLAG_UPDATE_CURRENT makes
			// equal request codes return the same PendingIntent. For three parts the list holds
			// two code-0 entries and then one code-1 entry; a single part gets code 1.
			PendingIntent pi = PendingIntent
					.getBroadcast(SSMSApplication.getInstance(), resultCode,
							sent, PendingIntent.FLAG_UPDATE_CURRENT);
			piList.add(pi);
		}
		// Delivery intents are null, so only sent results are broadcast.
		for (String username : (ArrayList<String>) usernames) {
			smsManager.sendMultipartTextMessage(username, null, msgList, piList,
					null);
		}
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onDismiss() {
		this.onCancel();
	}

	@Override
	void initContent() {
		this.titleResId = R.string.notice;
		// Example: with four usernames the send_url_mass string is formatted with 4.
		if (hasMultipleUsers) {
			this.messageText = SSMSApplication.getInstance().getString(
					R.string.send_url_mass, usernames.size());
		} else {
			this.messageResId = R.string.send_url;
		}
		this.confirmResId = R.string.send;
	}
}
