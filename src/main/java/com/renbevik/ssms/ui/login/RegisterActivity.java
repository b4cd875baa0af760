/*
 * Second registration step: it shows the phone number passed in by intent, validates a password
 * and an optional mail address, and starts a RegisterThread while a progress dialog is shown.
 * Results come back through a RegisterHandler, which is added to the account manager in onCreate
 * and removed in onDestroy. Form values live in static fields so they outlive a single instance:
 * onPause copies the views into them and onStart copies them back. Before the fields are shown,
 * onStart checks the application's register-login-failed flag, loads the stored credentials and
 * offers a login dialog.
 */
package com.renbevik.ssms.ui.login;

import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.account.AccountManager;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.dialog.DialogHelper;
import com.renbevik.ssms.ui.dialog.NonDismissProgressDialog;
import com.renbevik.ssms.utils.Logger;
import com.renbevik.ssms.utils.StringUtils;

public class RegisterActivity extends BaseActivity
{
	/**
	 * Static, so every instance shares them; intent extras overwrite number and userId only when
	 * the extra is non-empty.
	 */
	static String number = "";
	static String userId = "";
	static String password = "";
	static String mail = "";
	
	TextView numberView;
	EditText passwordEdit;
	EditText mailEdit;

	NonDismissProgressDialog progressDialog;
	
	AccountManager accountManager;
	
	Logger logger = new Logger("RegisterActivity", true);
	
	private final int noneCode = -1;
	private final int zeroCode = 0;
	private final int oneCode = 1;
	private final int twoCode = 2;
	private final int threeCode = 3;
	
	public static boolean inForeground = false;
	
	Handler handler = new RegisterHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.register_second_step);
		
		setTitleText(R.string.register);
		setRightBtnText(R.string.confirm);
		
		String numberStr = getIntent().getStringExtra("number");
		// Example: extra "13800000000" replaces number; a missing or empty extra keeps whatever
		// number the previous instance left.
		number = StringUtils.isEmpty(numberStr) ? number : numberStr;
		
		String idStr = getIntent().getStringExtra("id");
		userId = StringUtils.isEmpty(idStr) ? userId : idStr;
		
		numberView = (TextView)findViewById(R.id.register_second_step_number_tv);
		passwordEdit = (EditText)findViewById(R.id.register_second_step_passwd_et);
		mailEdit = (EditText)findViewById(R.id.register_second_step_mail_et);
		
		accountManager = SMMSManager.instance.getAccountStore();
		accountManager.addHandler(handler);
		
		
	}
	
	protected void onStart()
	{
		super.onStart();
		// Runs before the views are filled, so credentials that showLoginFailedDialog copies into
		// number and password are what the fields below display.
		showLoginFailedDialog();
		numberView.setText(number);
		passwordEdit.requestFocusFromTouch();
		inForeground = true;
		
		if (inForeground)
		{
			numberView.setText(number);
			passwordEdit.setText(password);
			mailEdit.setText(mail);
		}
	}
	
	protected void onPause()
	{
		super.onPause();
		// Persists view text into the static fields; number is read back from the TextView, so
		// clearing that view clears the saved number on the next pause.
		saveInputs();
	}
	
	protected void onStop()
	{
		super.onStop();
		// The progress dialog shown by the confirm button is closed here once the screen is no
		// longer visible.
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
	}
	
	protected void onDestroy()
	{
		super.onDestroy();
		accountManager.removeHandler(handler);
	}
	
	private void startRegister()
	{
		new RegisterThread(this).start();
	}
	
	private void saveInputs()
	{
		number = numberView.getText().toString();
		password = passwordEdit.getText().toString();
		mail = mailEdit.getText().toString();
	}
	
	final void clearInputs()
	{
		userId = "";
		numberView.setText("");
		passwordEdit.setText("");
		mailEdit.setText("");
	}
	
	/**
	 * Only acts when the application flag is set; the account manager's user id and password
	 * overwrite the static number and password before the dialog appears.
	 */
	final void showLoginFailedDialog()
	{
		if (SSMSApplication.isRegisterLoginFailed())
		{
			number = accountManager.getUserId();
			password = accountManager.getPassword();
			
			logger.info("number register and login failed:" + number);
			DialogHelper.showMessageDialog("\u63d0\u9192", "\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5", "\u767b\u5f55", new RegisterLoginClickListener(this), new RegisterBlockKeyListener(this), this);
		}
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// super.onBackPressed finishes the activity, but onPause runs afterwards, so the views
		// emptied here are saved as empty strings into the static fields.
		clearInputs();
		inForeground = false;
	}
	
	@Override
	protected void onLeftBtnClick() 
	{
		super.onLeftBtnClick();
		onBackPressed();
	}

	@Override
	protected void onRightBtnClick()
	{
		super.onRightBtnClick();
		
		password = passwordEdit.getText().toString();
		
		if (StringUtils.isEmpty(password))
		{
			showToast(R.string.register_passwd_hint);
			return;
		}
		
		// Accepted lengths are 6 to 15 inclusive: 5 characters is rejected, 15 passes, 16 is
		// rejected.
		if (password.length() > 15 || password.length() < 6)
		{
			showToast(R.string.register_error5);
			return;
		}
		
		mail = mailEdit.getText().toString();
		
		// Mail is optional: "" or "   " skips validation because spaces are stripped only for the
		// emptiness test, while format is checked on the unstripped text.
		if (!StringUtils.isEmpty(mail.replaceAll(" ", "")) && !StringUtils.isValidEmail(mail))
		{
			showToast(R.string.bind_mail_error2);
			return;
		}
		
	    // Created lazily once and reused on later confirms.
	    if (progressDialog == null)
	    {
	    	progressDialog = new NonDismissProgressDialog(this);
	    }
	    progressDialog.show();
	    progressDialog.setMessage("\u6b63\u5728\u4fdd\u5b58\u8bbe\u7f6e...");
	    
	    startRegister();
	}
}
