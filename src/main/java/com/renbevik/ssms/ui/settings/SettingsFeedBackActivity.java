/*
 * Collects feedback text and hands it to a mail app. The right title button first checks that the
 * input is not empty. sendFeedback then builds a send intent with a fixed recipient, a subject
 * from resources, and a body of the text followed by device and app details. The intent is shown
 * through a chooser.
 */
package com.renbevik.ssms.ui.settings;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.EditText;

import com.renbevik.ssms.R;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.utils.StringUtils;

public class SettingsFeedBackActivity extends BaseActivity {

  private EditText feedbackInput;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.mh_settings_feedback);
    setRightBtnBackground(R.drawable.mh_title_send_btn_selector);
    setTitleText("意见反馈");

    feedbackInput = (EditText) findViewById(R.id.feedback_et);
  }

  @Override
  protected void onLeftBtnClick() {
    super.onLeftBtnClick();
    finish();
  }

  @Override
  protected void onRightBtnClick() {
    super.onRightBtnClick();

    String feedback = feedbackInput.getText().toString();

    if (StringUtils.isEmpty(feedback)) {
      showToast("内容不能为空");
    }
    else {
      // 发送邮件
      sendFeedback(feedback);
    }
  }

  private void sendFeedback(String feedback) {
    Intent mailIntent = new Intent(Intent.ACTION_SEND);
    String[] mailto = { "feedback@support.example" };
    mailIntent.putExtra(Intent.EXTRA_EMAIL, mailto);
    mailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.opinion_feedback));
    String deviceInfo = "";
    // If the package lookup throws, the assignment never completes and deviceInfo stays empty, so
    // the body is just the feedback and a trailing newline.
    try {
      deviceInfo = "手机型号：" + Build.MODEL + "，"
          + "系统版本：" + Build.VERSION.RELEASE + "，"
          + "软件版本："
          + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    mailIntent.putExtra(Intent.EXTRA_TEXT, feedback + "\n" + deviceInfo);

    mailIntent.setType("plain/text");
    // The chooser lets the user pick which app sends the message.
    startActivity(Intent.createChooser(mailIntent, "发送"));
  }
}
