/*
 * Verification-code screen: it shows the number passed by intent and either submits the typed code
 * on VerifyCodeThread or requests a new one on SendCodeThread. Resending is throttled by a
 * countdown driven by message 5 on RegisterCheckVerificationHandler, with arg1 carrying the
 * seconds. Number, code and countdownSeconds are static, so a recreated instance refills the code
 * and resumes the countdown. Back navigation empties the code, drops pending countdown messages
 * and resets the counter to 59.
 */
package com.renbevik.ssms.ui.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.dialog.NonDismissProgressDialog;
import com.renbevik.ssms.utils.Logger;
import com.renbevik.ssms.utils.StringUtils;

public class RegisterCheckVerificationActivity extends BaseActivity
{
	static String number = "";
	static String code = "";
	
	/**
	 * Starts at 59 and is set to 60 when a resend is requested; back navigation returns it to 59.
	 */
	static int countdownSeconds = 59;
	
	private EditText codeEdit;
	private TextView numberView;
	
	TextView resendView;
	
	NonDismissProgressDialog progressDialog;
	
	Logger logger = new Logger("RegisterCheckVerificationActivity", true);
	
	private final int zeroCode = 0;
	private final int oneCode = 1;
	private final int twoCode = 2;
	private final int threeCode = 3;
	private final int fourCode = 4;
	private final int fiveCode = 5;
	
	public static boolean inForeground = false;
	
	Handler handler = new RegisterCheckVerificationHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.mx_register_check_verification);
		
		setTitleText(R.string.register);
		setRightBtnVisibility(View.INVISIBLE);
		
		codeEdit = (EditText)findViewById(R.id.register_check_verification_code_et);
		resendView = (TextView)findViewById(R.id.register_check_verification_resend_tv);
		numberView = (TextView)findViewById(R.id.mx_register_check_verification_number_tv);

		findViewById(R.id.register_check_verification_next_btn).setOnClickListener(this);
		resendView.setOnClickListener(this);

		String numberStr = getIntent().getStringExtra("com.renbevik.ssms.ui.login.RegisterCheckVerificationActivity.number");
		if (!StringUtils.isEmpty(numberStr))
		{
			number = numberStr;
		}
		
		numberView.setText(number);
	}
	
	protected void onStart()
	{
		super.onStart();
		inForeground = true;
		
		codeEdit.setText(code);
		
		// Example: 59 on first launch shows "59" with resend disabled and starts ticking; 0 or 60
		// shows the resend label instead.
		if (countdownSeconds != 60 && countdownSeconds > 0)
		{
			resendView.setText("(\u5012\u8ba1\u65f6" + countdownSeconds + "\u79d2)");
			resendView.setEnabled(false);
			startCountdown();
		}
		else
		{
			resendView.setText("\u91cd\u65b0\u53d1\u9001\u9a8c\u8bc1\u7801");
		}
	}
	
	protected void onPause()
	{
		super.onPause();
		saveCode();
	}
	
	protected void onStop()
	{
		super.onStop();
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
	}
	
	private void startCountdown()
	{
		resendView.setEnabled(false);
		// Removing any queued tick first keeps a single countdown chain, so repeated starts do not
		// stack ticks.
		handler.removeMessages(5);
		Message msg = Message.obtain();
		msg.what = 5;
		// The current value rides in arg1 and the first tick fires one second later.
		msg.arg1 = countdownSeconds;
		
		handler.sendMessageDelayed(msg, 1000);
	}
	
	private void resendCode()
	{
		if (progressDialog == null)
	    {
	    	progressDialog = new NonDismissProgressDialog(this);
	    }
	    progressDialog.show();
	    progressDialog.setMessage("\u6b63\u5728\u83b7\u53d6\u9a8c\u8bc1\u7801...");
	    
	    // The counter is set before the send thread starts, so resend is disabled while the
	    // request is in flight.
	    countdownSeconds = 60;
	    startCountdown();
	    new SendCodeThread(this).start();
	}
	
	private void saveCode()
	{
		code = codeEdit.getText().toString();
	}
	
	final void resetInputs()
	{
		codeEdit.setText("");
		// Cancels the pending tick so the countdown stops with the screen.
		handler.removeMessages(5);
		
		countdownSeconds = 59;
	}
	
	public void onBackPressed()
	{
		super.onBackPressed();
		resetInputs();
		inForeground = false;
	}
	
	@Override
	protected void onLeftBtnClick() 
	{
		super.onLeftBtnClick();
		onBackPressed();
	}

	@Override
	public void onClick(View view)
	{
		super.onClick(view);
		switch (view.getId()) {
		case R.id.register_check_verification_next_btn:
			// Read straight from the field, so the submitted code does not depend on onPause
			// having saved it.
			code = codeEdit.getText().toString();
			
			if (progressDialog == null)
			{
				progressDialog = new NonDismissProgressDialog(this);
			}
			progressDialog.show();
			progressDialog.setMessage("\u6b63\u5728\u9a8c\u8bc1...");
			new VerifyCodeThread(this).start();
			break;
		case R.id.register_check_verification_resend_tv:
			resendCode();
			break;
		}
	}
}
