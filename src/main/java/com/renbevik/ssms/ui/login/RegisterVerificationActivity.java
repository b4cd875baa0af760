/*
 * Phone verification screen for registration. It checks the typed number and confirms it in a
 * dialog. The code check goes to a background Member thread, or, when isRegisterStage is false,
 * the shared session client first refreshes servers. Results return as what codes to handler,
 * which is registered with the session client from onCreate to onDestroy. Phone, code and
 * countdown are static so worker threads can read them and a new instance gets them back: onPause
 * saves them and onStart restores them.
 */
package com.renbevik.ssms.ui.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.dialog.DialogHelper;
import com.renbevik.ssms.ui.dialog.NonDismissProgressDialog;
import com.renbevik.ssms.servers.ServerManager;
import com.renbevik.ssms.utils.Logger;
import com.renbevik.ssms.utils.PinyinUtils;
import com.renbevik.ssms.utils.StringUtils;

/*
 * 验证手机号码
 * 
 */
public class RegisterVerificationActivity extends BaseActivity {
  Logger logger = new Logger("RegisterVerificationActivity", true);
  /**
   * Read by RequestCodeThread and Member off the main thread.
   */
  static String phoneNumber = "";
  static String verifyCode = "";
  Handler handler = new RegisterVerificationHandler(this);
  ServerManager sessionClient;
  /**
   * Chooses the path in onNextClick: true sends the code at once, false refreshes servers first.
   */
  boolean isRegisterStage = false;
  Button nextButton;
  Button getCodeButton;
  private EditText codeEdit;
  private EditText phoneEdit;
  private TextView serviceTextView;
  /**
   * Seconds left on the get-code countdown, with 0 meaning none; onStart resumes a countdown for
   * any value from 1 to 59.
   */
  static int countdownSeconds = 0;
  public static boolean visible = false;
  /**
   * Set to 1 by a get-code tap and 2 by a next tap, before validation runs.
   */
  int step = 1;

  private final int stateIdle = 0;
  private final int stateCodeSent = 1;
  private final int stateVerifying = 2;
  private final int stateSubmitting = 3;
  private final int stateFinished = 4;
  private final int stateFailed = 5;

  NonDismissProgressDialog progressDialog;

  /**
   * Returns 1 for empty input, 2 for a length outside 11 to 16 characters (a 17-character entry
   * gives 2), else 0.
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

  /** 验证当前输入手机号是否有效 **/
  private void onGetCodeClick() {
    // Valid input only opens a confirmation dialog; ResendCodeClickListener acts on the confirm.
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
    DialogHelper.showCancelableDialog(getString(R.string.notice), msg, getString(R.string.confirm), new ResendCodeClickListener(this), this);
  }

  /**
   * 点击下一步
   */
  private void onNextClick() {
    // Needs a valid phone and a non-empty code before the progress dialog shows; the dialog is
    // created once and reused.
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

    // With isRegisterStage false, the code check waits on the server refresh reply that reaches
    // handler.
    if (isRegisterStage) {
      verifyCodeOnServer();
    } else {
      sessionClient.refreshServers(PinyinUtils.normalizePhone(phoneNumber));
    }
  }

  /**
   * 发送电话到用户信息服务器，请求验证码
   */
  final void checkPhoneOnServer() {
    new RequestCodeThread(this).start();
  }

  /**
   * 向用户信息服务器提交验证码
   */
  final void verifyCodeOnServer() {
    new Member(this).start();
  }

  /**
   * Called from onPause so the statics hold what was typed; onStart writes it back.
   */
  private void saveInputs() {
    verifyCode = codeEdit.getText().toString();
    phoneNumber = phoneEdit.getText().toString();
  }
  
  
  /**
   * Also zeroes the countdown, so a later visit starts with empty fields and the default button
   * label.
   */
  final void clearInputs() {
    codeEdit.setText("");
    phoneEdit.setText("");
    countdownSeconds = 0;
  }

  /**
   * 启动计时器
   */
  final void startCountdown() {
    // Pending ticks are removed first so a resumed countdown never runs two chains; the tick is
    // posted one second later, carrying the current seconds in arg1.
    getCodeButton.setEnabled(false);
    handler.removeMessages(5);
    Message msg = Message.obtain();
    msg.what = 5;
    msg.arg1 = countdownSeconds;
    handler.sendMessageDelayed(msg, 1000);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Back discards inputs and the countdown, then marks the screen not visible.
    clearInputs();
    visible = false;
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
    case R.id.mx_register_validation_code_btn:
      onGetCodeClick();
      break;
    case R.id.mx_register_validation_next_btn:
      onNextClick();
      break;
    case R.id.mx_register_validation_sevice_tv:
      // The terms view also opens the terms page in a browser through an ACTION_VIEW intent.
      Intent intent = new Intent();
      intent.setAction("android.intent.action.VIEW");
      Uri content_url = Uri.parse("http://users.service.example/provision.jsp");
      intent.setData(content_url);
      startActivity(intent);
      break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.mx_register_validation);
    setTitleText("填写手机号");
    setRightBtnVisibility(View.INVISIBLE);
    phoneEdit = (EditText) findViewById(R.id.mx_register_validation_number_et);
    codeEdit = (EditText) findViewById(R.id.mx_register_validation_code_et);

    getCodeButton = (Button) findViewById(R.id.mx_register_validation_code_btn);
    getCodeButton.setOnClickListener(this);
    nextButton = (Button) findViewById(R.id.mx_register_validation_next_btn);
    nextButton.setOnClickListener(this);

    // 服务协议
    serviceTextView = (TextView) findViewById(R.id.mx_register_validation_sevice_tv);
    // The terms text is built from HTML, and LinkMovementMethod makes its link clickable.
    serviceTextView.setText(Html.fromHtml("点击上面的“下一步”按钮，即表示你同意<a href=\"" + Uri.parse("http://users.service.example/provision.jsp")
        + "\">《密信软件许可及服务协议》</a>"));
    serviceTextView.setMovementMethod(LinkMovementMethod.getInstance());

    // Registers handler so session-client messages, such as server refresh results, reach this
    // screen; onDestroy removes it.
    sessionClient = SMMSManager.instance.getPushManager();
    sessionClient.addHandler(handler);

    phoneEdit.addTextChangedListener(new VerificationCodeWatcher(this));
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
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
    // Saves inputs so a new instance gets them back in onStart.
    saveInputs();
  }

  @Override
  protected void onStart() {
    super.onStart();
    visible = true;
    codeEdit.setText(verifyCode);
    phoneEdit.setText(phoneNumber);
    // A value of 0 or 60 shows the default label. Otherwise, with 45 left, the button reads
    // 重发(45), stays disabled, and the ticks restart from 45.
    if (countdownSeconds == 60 || countdownSeconds <= 0) {
      getCodeButton.setText("获取验证码");
    } else {
      getCodeButton.setText("重发(" + countdownSeconds + ")");
      getCodeButton.setEnabled(false);
      startCountdown();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Dismisses a showing progress dialog once the screen stops.
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }
}
