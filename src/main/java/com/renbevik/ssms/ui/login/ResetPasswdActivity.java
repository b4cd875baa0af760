/*
 * Drives a two-page password reset: page one takes a phone number and SMS code, page two a new
 * password typed twice. Each action validates input and shows a progress dialog. It then either
 * starts a worker thread or, with no service server address yet, asks the session client to
 * refresh servers; message 50 then replays the pending action chosen by the static step. Workers
 * and the session client report back as what codes on one Handler whose callback is this activity.
 * Inputs, step and countdown are static, so they survive a new instance.
 */
package com.renbevik.ssms.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.dialog.DialogHelper;
import com.renbevik.ssms.ui.dialog.NonDismissProgressDialog;
import com.renbevik.ssms.servers.ServerManager;
import com.renbevik.ssms.servers.ServerUrls;
import com.renbevik.ssms.utils.PinyinUtils;
import com.renbevik.ssms.utils.StringUtils;

/**
 * 重置密码
 * 
 */
public class ResetPasswdActivity extends BaseActivity implements Handler.Callback {
  /**
   * Static so worker threads can read them; onPause keeps them for a new instance, and bindViews
   * writes them back into the fields.
   */
  static String phoneNumber = "";
  static String verifyCode = "";
  static String newPassword = "";
  private static String confirmPassword = "";

  private View verificationLayout;
  private View confirmLayout;

  private EditText phoneEdit;
  private EditText codeEdit;
  Button getCodeButton;
  /**
   * Seconds left before the get-code button turns on again, with 0 meaning no countdown;
   * ResendCodeListener sets it to 60 and each tick lowers it.
   */
  static int countdownSeconds = 0;

  /**
   * True from onStart until the user leaves by back or a reset succeeds.
   */
  public static boolean visible = false;

  /**
   * Pending action: 1 request code, 2 check code, 3 password page shown, 4 submit reset. Above 2,
   * bindViews opens on the password page; message 50 replays steps 1, 2 and 4.
   */
  private static int step = 1;

  private EditText passwordEdit1;
  private EditText passwordEdit2;
  /**
   * True while the matching password field masks its text; togglePassword1 and togglePassword2
   * flip it.
   */
  private boolean passwordHidden1 = true;
  private boolean passwordHidden2 = true;
  ImageView visibleToggle1;
  ImageView visibleToggle2;

  Handler handler;
  NonDismissProgressDialog progressDialog;

  /**
   * what code of the self-reposting countdown tick, apart from the result codes 0 to 7 that
   * handleMessage handles.
   */
  final private int countdownMessage = 8;

  /**
   * Shared push manager; handler is added in onCreate and removed in onDestroy, and handleMessage
   * reads 50 as a finished server sync and 51 as a failed one.
   */
  ServerManager sessionClient;
  // 服务器地址是否已同步
  boolean hasLoginAccount = false;

  /**
   * Returns 1 for empty input, 2 for a length outside 11 to 16 characters (a 10-character entry
   * gives 2), else 0; callers map 1 and 2 to different toasts.
   */
  private int isValidPhone(String phone) {
    if (StringUtils.isEmpty(phone)) {
      return 1;
    }

    if (phone.length() > 16 || phone.length() < 11) {
      return 2;
    }

    return 0;
  }

  /**
   * Views are looked up before the restore lines use them, and getCodeButton must be bound before
   * bindClickListeners registers it.
   */
  private void bindViews() {
    verificationLayout = findViewById(R.id.reset_passwd_verification);
    phoneEdit = (EditText) findViewById(R.id.reset_passwd_verification_number);
    phoneEdit.addTextChangedListener(new ResetPhoneTextWatcher(this));
    codeEdit = (EditText) findViewById(R.id.reset_passwd_verification_code);
    getCodeButton = (Button) findViewById(R.id.reset_passwd_verification_get_code);

    confirmLayout = findViewById(R.id.reset_passwd_confirm);
    passwordEdit1 = (EditText) findViewById(R.id.reset_passwd_confirm_passwd_1);
    passwordEdit1.addTextChangedListener(new PasswordTextWatcher(this));
    passwordEdit2 = (EditText) findViewById(R.id.reset_passwd_confirm_passwd_2);
    passwordEdit2.addTextChangedListener(new ConfirmPasswordTextWatcher(this));
    visibleToggle1 = (ImageView) findViewById(R.id.reset_passwd_confirm_visible_1);
    visibleToggle2 = (ImageView) findViewById(R.id.reset_passwd_confirm_visible_2);

    // A step of 3 or 4 means the code was already accepted, so a new instance reopens on the
    // password page.
    if (step > 2) {
      verificationLayout.setVisibility(View.GONE);
      confirmLayout.setVisibility(View.VISIBLE);
    }

    codeEdit.setText(verifyCode);
    phoneEdit.setText(phoneNumber);
    passwordEdit1.setText(newPassword);
    passwordEdit2.setText(confirmPassword);

    // 60 means the countdown was just set and no tick has run yet, so it shows the default label
    // like 0 does. With 42 left, the button reads 重发(42), stays disabled, and ticks resume from
    // 42.
    if (countdownSeconds == 60 || countdownSeconds <= 0) {
      getCodeButton.setText("获取验证码");
    } else {
      getCodeButton.setText("重发(" + countdownSeconds + ")");
      getCodeButton.setEnabled(false);
      startCountdown();
    }
  }

  /**
   * Routes every clickable view here to onClick, which has a case for each of these eight ids.
   */
  private void bindClickListeners() {
    findViewById(R.id.reset_passwd_verification_del).setOnClickListener(this);
    findViewById(R.id.reset_passwd_verification_next).setOnClickListener(this);
    getCodeButton.setOnClickListener(this);

    findViewById(R.id.reset_passwd_confirm_del_1).setOnClickListener(this);
    findViewById(R.id.reset_passwd_confirm_del_2).setOnClickListener(this);
    findViewById(R.id.reset_passwd_confirm_btn).setOnClickListener(this);
    visibleToggle1.setOnClickListener(this);
    visibleToggle2.setOnClickListener(this);
  }

  // 清除手机号码
  private void clearPhone() {
    phoneEdit.setText("");
    phoneEdit.requestFocus();
  }

  /**
   * Step is set to 1 before validation, so a later server sync (50) replays fetchCode. Valid input
   * opens a confirm dialog whose ResendCodeListener starts the countdown and the request.
   */
  private void onGetCodeClick() {
    step = 1;
    phoneNumber = phoneEdit.getText().toString();
    final int v = isValidPhone(phoneNumber);

    if (v == 1) {
      showToast(R.string.register_get_code_error1);
      return;
    }

    if (v == 2) {
      showToast(R.string.register_number_format_error);
      return;
    }

    String msg = "我们将发送验证码到:\n\n+86 " + phoneEdit.getText().toString() + "\n\n号码正确，并能收到短信吗？（验证30分钟内有效）";
    DialogHelper.showCancelableDialog(getString(R.string.notice), msg, getString(R.string.confirm), new ResendCodeListener(this), this);
  }

  /**
   * Runs the code request off the main thread; ResetCodeThread posts its result code to handler.
   */
  final void fetchCode() {
    new ResetCodeThread(this).start();
  }

  /**
   * Step 2 needs a valid phone and a non-empty code. It then checks the code through
   * ResetPasswdCheckThread, or first syncs servers when no service address is known.
   */
  private void onNextClick() {
    step = 2;
    phoneNumber = phoneEdit.getText().toString();
    final int v = isValidPhone(phoneNumber);

    if (v == 1) {
      showToast(R.string.register_get_code_error1);
      return;
    }

    if (v == 2) {
      showToast(R.string.register_number_format_error);
      return;
    }

    verifyCode = codeEdit.getText().toString();

    if (StringUtils.isEmpty(verifyCode)) {
      showToast("验证码不能为空");
      return;
    }

    if (progressDialog == null) {
      progressDialog = new NonDismissProgressDialog(this);
    }

    progressDialog.show();
    progressDialog.setMessage("正在验证...");

    // Without a known address, the check waits for message 50, which calls submitCode because step
    // is 2.
    if (hasLoginAccount) {
      submitCode();
      return;
    } else {
      sessionClient.refreshServers(PinyinUtils.normalizePhone(phoneNumber));
    }
  }

  private void submitCode() {
    new ResetPasswdCheckThread(this).start();
  }

  // 输入密码
  private void clearPassword1() {
    passwordEdit1.setText("");
    passwordEdit1.requestFocus();
  }

  // 确认密码
  private void clearPassword2() {
    passwordEdit2.setText("");
    passwordEdit2.requestFocus();
  }

  // 输入密码
  private void togglePassword1() {
    // Swaps between visible-password and masked input types and the matching eye icon, then puts
    // the caret after the last character.
    if (passwordHidden1) {
      passwordHidden1 = false;
      visibleToggle1.setImageResource(R.drawable.reset_passwd_visible);
      passwordEdit1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
      passwordEdit1.setSelection(passwordEdit1.getText().length());
    } else {
      passwordHidden1 = true;
      visibleToggle1.setImageResource(R.drawable.reset_passwd_invisible);
      passwordEdit1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
      passwordEdit1.setSelection(passwordEdit1.getText().length());
    }
  }

  // 确认密码
  private void togglePassword2() {
    // Same toggle as togglePassword1, for the confirm field.
    if (passwordHidden2) {
      passwordHidden2 = false;
      visibleToggle2.setImageResource(R.drawable.reset_passwd_visible);
      passwordEdit2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
      passwordEdit2.setSelection(passwordEdit2.getText().length());
    } else {
      passwordHidden2 = true;
      visibleToggle2.setImageResource(R.drawable.reset_passwd_invisible);
      passwordEdit2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
      passwordEdit2.setSelection(passwordEdit2.getText().length());
    }
  }

  /**
   * Step 4 checks the phone and code from page one again. Both passwords must then be non-empty, 6
   * to 15 characters long (5 or 16 fail) and equal. Passing input goes to ResetPasswdSubmitThread,
   * at once or after a server sync.
   */
  private void onResetClick() {
    step = 4;
    phoneNumber = phoneEdit.getText().toString();
    final int v = isValidPhone(phoneNumber);

    if (v == 1) {
      showToast(R.string.register_get_code_error1);
      return;
    }

    if (v == 2) {
      showToast(R.string.register_number_format_error);
      return;
    }

    verifyCode = codeEdit.getText().toString();

    if (StringUtils.isEmpty(verifyCode)) {
      showToast("验证码不能为空");
      return;
    }

    newPassword = passwordEdit1.getText().toString();
    confirmPassword = passwordEdit2.getText().toString();

    if (StringUtils.isEmpty(newPassword) || StringUtils.isEmpty(confirmPassword)) {
      showToast(R.string.register_error3);
      return;
    }

    if (newPassword.length() > 15 || newPassword.length() < 6 || confirmPassword.length() > 15 || confirmPassword.length() < 6) {
      showToast(R.string.register_error5);
      return;
    }

    if (!newPassword.equals(confirmPassword)) {
      showToast("两次密码必须相同");
      return;
    }

    if (progressDialog == null) {
      progressDialog = new NonDismissProgressDialog(this);
    }

    progressDialog.show();
    progressDialog.setMessage("正在重置密码...");

    if (hasLoginAccount) {
      submitReset();
      return;
    } else {
      sessionClient.refreshServers(PinyinUtils.normalizePhone(phoneNumber));
    }
  }

  private void submitReset() {
    new ResetPasswdSubmitThread(this).start();
  }

  /**
   * Called from onPause so the statics hold what was typed; bindViews restores it in a new
   * instance.
   */
  private void saveInputs() {
    verifyCode = codeEdit.getText().toString();
    phoneNumber = phoneEdit.getText().toString();
    newPassword = passwordEdit1.getText().toString();
    confirmPassword = passwordEdit2.getText().toString();
  }

  /**
   * Clears every field and goes back to step 1. Zeroing countdownSeconds also stops the next
   * countdown tick and turns the button back on.
   */
  private void resetState() {
    codeEdit.setText("");
    phoneEdit.setText("");
    passwordEdit1.setText("");
    passwordEdit2.setText("");
    countdownSeconds = 0;
    step = 1;
  }

  /**
   * Posts the first tick one second later, carrying the current seconds in arg1; a count of 60
   * gives a first tick that shows 重发(59).
   */
  final void startCountdown() {
    getCodeButton.setEnabled(false);
    Message msg = Message.obtain();
    msg.what = countdownMessage;
    msg.arg1 = countdownSeconds;
    handler.sendMessageDelayed(msg, 1000);
  }

  /**
   * Runs on the main thread for every what code posted to handler; most branches first dismiss the
   * progress dialog so the result replaces the waiting state.
   */
  @Override
  public boolean handleMessage(Message msg) {
    switch (msg.what) {
    case 0:
      if (progressDialog != null && progressDialog.isShowing()) {
        progressDialog.dismiss();
      }
      showToast("获取验证码成功");
      break;
    case 1:
    case 2:
    case 3:
      if (progressDialog != null && progressDialog.isShowing()) {
        progressDialog.dismiss();
      }
      showToast("获取验证码失败");
      break;
    case 4:
      if (progressDialog != null && progressDialog.isShowing()) {
        progressDialog.dismiss();
      }
      // Code accepted: records step 3 and swaps to the password page inside the same activity.
      step = 3;
      verificationLayout.setVisibility(View.GONE);
      confirmLayout.setVisibility(View.VISIBLE);
      break;
    case 5:
      if (progressDialog != null && progressDialog.isShowing()) {
        progressDialog.dismiss();
      }
      showToast("验证码错误");
      break;
    case 6:
      if (progressDialog != null && progressDialog.isShowing()) {
        progressDialog.dismiss();
      }
      // Reset succeeded. resetState clears fields, count and step; the static phoneNumber then
      // goes to LoginActivity as the account extra, and this screen finishes.
      visible = false;
      resetState();
      showToast("重置密码成功");
      Intent intent = new Intent(this, LoginActivity.class);
      intent.putExtra("account", ResetPasswdActivity.phoneNumber);
      startActivity(intent);
      finish();
      break;
    case 7:
      if (progressDialog != null && progressDialog.isShowing()) {
        progressDialog.dismiss();
      }
      showToast("重置密码错误");
      break;
    case countdownMessage:
      // Each tick lowers arg1 and stops when it hits 0 or when countdownSeconds was zeroed
      // elsewhere. Otherwise it stores the count and reposts a copy, since the delivered message
      // is recycled after handling; arg1 3 becomes 2 and shows 重发(2).
      msg.arg1--;

      if ((msg.arg1 == 0) || (countdownSeconds == 0)) {
        countdownSeconds = 0;
        getCodeButton.setText("重发验证码");
        getCodeButton.setEnabled(true);
        return true;
      }

      countdownSeconds = msg.arg1;
      getCodeButton.setText("重发(" + Integer.toString(msg.arg1) + ")");
      Message now = Message.obtain(msg);
      handler.sendMessageDelayed(now, 1000);
      break;
    case 50:
      // Sync done: marks addresses known and replays the waiting action for the current step; step
      // 3 replays nothing.
      hasLoginAccount = true;
      if (step == 1) {
        fetchCode();
      } else if (step == 2) {
        submitCode();
      } else if (step == 4) {
        submitReset();
      }
      break;
    case 51:
      // Sync failed: only the dialog is cleared and a toast shown, so the user must tap again.
      if (progressDialog != null && progressDialog.isShowing()) {
        progressDialog.dismiss();
      }
      SSMSApplication.showToast(R.string.SYNC_SERVERS_FAILED);
      break;
    default:
      // Any other code is reported as a network error.
      if (progressDialog != null && progressDialog.isShowing()) {
        progressDialog.dismiss();
      }
      SSMSApplication.showToast(R.string.register_net_error);
      break;
    }

    // Returning false also lets Handler.handleMessage run, which does nothing for a plain Handler
    // built with a callback.
    return false;
  }

  @Override
  public void onBackPressed() {
    // Leaving by back drops inputs, countdown and step, so the next visit starts fresh.
    super.onBackPressed();
    resetState();
    visible = false;
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
    case R.id.reset_passwd_confirm_del_1:
      clearPassword1();
      break;
    case R.id.reset_passwd_confirm_visible_1:
      togglePassword1();
      break;
    case R.id.reset_passwd_confirm_del_2:
      clearPassword2();
      break;
    case R.id.reset_passwd_confirm_visible_2:
      togglePassword2();
      break;
    case R.id.reset_passwd_verification_del:
      clearPhone();
      break;
    case R.id.reset_passwd_verification_get_code:
      onGetCodeClick();
      break;
    case R.id.reset_passwd_verification_next:
      onNextClick();
      break;
    case R.id.reset_passwd_confirm_btn:
      onResetClick();
      break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.reset_passwd);
    setTitleText("重设登录密码");
    // handler must exist before bindViews, which may resume the countdown on it. hasLoginAccount
    // starts true when a service server URL is already stored, so actions skip the refresh.
    handler = new Handler(this);
    hasLoginAccount = !StringUtils.isEmpty(ServerUrls.getServiceServerUrl());
    sessionClient = SMMSManager.instance.getPushManager();
    sessionClient.addHandler(handler);
    bindViews();
    bindClickListeners();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Stops the tick chain so no countdown message reaches a destroyed activity, then unregisters
    // from the session client.
    handler.removeMessages(countdownMessage);
    sessionClient.removeHandler(handler);
  }

  @Override
  protected void onLeftBtnClick() {
    super.onLeftBtnClick();
    onBackPressed();
  }

  @Override
  protected void onPause() {
    super.onPause();
    saveInputs();
  }

  @Override
  protected void onStart() {
    super.onStart();
    visible = true;
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Dismisses a showing progress dialog once the activity stops.
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }
}
