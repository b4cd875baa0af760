/*
 * First registration step: it takes a phone number and requires the agreement checkbox and a ready
 * SIM. It then shows a progress dialog and asks the push manager's ServerManager to refresh
 * servers for the normalized number. RegisterFirstStepHandler is added to that manager in onCreate
 * and removed in onDestroy. Package-visible hooks carry the flow further: checkAccount runs
 * NumberOperatorQueryTask on a new thread. handleOperator either opens the messaging app with
 * smsBody addressed to smsNumber and finishes, or runs SendRegisterSmsTask.
 */
package com.renbevik.ssms.ui.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.servers.ServerManager;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.dialog.NonDismissProgressDialog;
import com.renbevik.ssms.utils.Logger;
import com.renbevik.ssms.utils.PinyinUtils;
import com.renbevik.ssms.utils.StringUtils;

import java.util.Random;

/**
 * @Description: 注册第一步界面
 *
 */
public class RegisterFirstStepActivity extends BaseActivity {
	private EditText numberEdit;
	// 是否同意
	private CheckBox agreeCheckBox;
	private final String smsNumber = "106550000";
	private final String smsBody = "ktmx";

	NonDismissProgressDialog progressDialog;
	
	String number;
	
	final Logger logger = new Logger("RegisterFirstStepActivity", true);
	
	ServerManager verificationService;
	Handler handler = new RegisterFirstStepHandler(this);
	
	/**
	 * Each character is picked from a 36-entry table of digits and lowercase letters at index
	 * |nextInt()| % 36; for example, 4 yields four such characters. A length of 0 or below returns
	 * "".
	 */
	String generateRandomString(int length)
	{
		String randomStr = "";
		if (length > 0)
		{
			char[] chs = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
					'q', 'w', 'e', 'r', 't', 'y', 'u', 'i', 'o', 'p', 'a', 's',
					'd', 'f', 'g', 'h', 'j', 'k', 'l', 'z', 'x', 'c', 'v', 'b',
					'n', 'm' };

			StringBuffer sb = new StringBuffer();
			Random rd = new Random();
			for (int i = 0; i < length; i++) 
			{
				sb.append(chs[Math.abs(rd.nextInt()) % chs.length]);
			}

			randomStr = sb.toString();
		}
		
		return randomStr;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_first_step);
		setTitleText(R.string.register);
		setRightBtnVisibility(View.GONE);
		
		findViewById(R.id.register_first_step_ok_btn).setOnClickListener(this);
		findViewById(R.id.register_first_step_service_tv).setOnClickListener(this);
		
		agreeCheckBox = (CheckBox)findViewById(R.id.register_first_step_service_cb);
		
		numberEdit = (EditText)findViewById(R.id.register_first_step_number_et);
		
		verificationService = SMMSManager.instance.getPushManager();
		verificationService.addHandler(handler);
	}
	
	@Override
	protected void onStop() 
	{
		super.onStop();
		if (progressDialog != null && progressDialog.isShowing()) 
		{
			progressDialog.dismiss();
		}
	}
	
	protected void onDestroy()
	{
		super.onDestroy();
		verificationService.removeHandler(handler);
	}
	
	//发送手机短信信息
	void handleOperator(OperatorType operatorType)
	{
		switch (operatorType)
		{
		case ZJUNICOM:
			// ZJUNICOM hands the message to the SMS app via an smsto Uri with the body in the
			// sms_body extra, then closes this screen.
			Uri uri = Uri.parse("smsto:" + smsNumber);
			Intent unicomIntent = new Intent(Intent.ACTION_VIEW,uri);
			unicomIntent.putExtra("sms_body", smsBody);
			startActivity(unicomIntent);
			finish();
			break;

		default:
			// Any other operator type sends the registration SMS from a background task and leaves
			// this screen open.
			sendVerificationSms();
			break;
		}
	}

	private void submitNumber()
	{
		// Checks run in order (number, agreement, SIM), and each failure shows a toast before the
		// progress dialog appears.
		if (StringUtils.isEmpty(number))
		{
			showToast(R.string.tel_input_null);
			return;
		}
		
		if (!agreeCheckBox.isChecked()) 
		{
			showToast(R.string.register_error1);
			return;
		}
		
		TelephonyManager telMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		
		if(telMgr.getSimState() != TelephonyManager.SIM_STATE_READY)
		{
			showToast(R.string.register_error7);
			return ;
		}
		
		if (progressDialog == null)
		{
			progressDialog = new NonDismissProgressDialog(this);
		}
		progressDialog.show();
		progressDialog.setMessage("\u6b63\u5728\u9a8c\u8bc1...");
		
		// The number is normalized before the server refresh; the raw text stays in number.
		String normalizedNumber = PinyinUtils.normalizePhone(number);
        verificationService.refreshServers(normalizedNumber);
	}
	
	final void checkAccount()
	{
		Thread thread = new Thread(new NumberOperatorQueryTask(this));
		thread.start();
	}
	
	private void sendVerificationSms()
	{
		Thread smsThread = new Thread(new SendRegisterSmsTask(this));
		smsThread.start();
	}
	
	@Override
	public void onClick(View view)
	{
		super.onClick(view);

		Intent intent;
		
		switch (view.getId()) {
		case R.id.register_first_step_ok_btn:
			number = numberEdit.getText().toString();
			submitNumber();
			break;
		case R.id.register_first_step_service_tv:
			// Opens the service terms in an external viewer through ACTION_VIEW.
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://users.example/provision.jsp"));
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		// Both the back key and the left title button end in finish.
		onLeftBtnClick();
	}

	@Override
	protected void onLeftBtnClick()
	{
		super.onLeftBtnClick();
		finish();
	}
}
