/*
 * Offers five ways to invite others, each sending the same invitation string resource. SMS opens
 * the messaging app with the text prefilled. Two buttons use ShareAppUtils and show a toast saying
 * the app is missing when it returns false. One delegates to a share helper built in onCreate, and
 * email opens a chooser of mail apps.
 */
package com.renbevik.ssms.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.soldarex.mihua.util.ShareAppUtils;
import com.soldarex.mihua.util.weibo.WeiboShareHelper;
import com.renbevik.ssms.R;
import com.renbevik.ssms.ui.BaseActivity;

public class SettingsInvitateActivity extends BaseActivity {

    private WeiboShareHelper shareHelper;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Does nothing beyond the base class; no request is started from this screen for a result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.settings_invitate_sms_tv:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.putExtra("sms_body", getString(R.string.invite_by_social));
                // The vnd.android-dir/mms-sms type with ACTION_VIEW opens the default messaging
                // app, and sms_body fills its text field.
                intent.setType("vnd.android-dir/mms-sms");
                startActivity(intent);
                break;
            case R.id.settings_invitate_weichat_tv:
                if (!ShareAppUtils.shareToWeChat(SettingsInvitateActivity.this, getString(R.string.invite_by_social))) {
                    showToast("您未安装微信");
                }
                break;
            case R.id.settings_invitate_weifriend_tv:
                if (!ShareAppUtils.shareToWeChatTimeline(SettingsInvitateActivity.this, getString(R.string.invite_by_social))) {
                    showToast("您未安装微信");
                }
                break;
            case R.id.settings_invitate_weibo_tv:
                // shareHelper is created at the end of onCreate, after the listeners are set, so
                // it exists before any click can arrive.
                shareHelper.shareInvite();
                break;
            case R.id.settings_invitate_mail_tv:
                Intent email = new Intent(Intent.ACTION_SEND);
                email.putExtra(Intent.EXTRA_SUBJECT, "一款国家密码管理局权威认证的加密安全通信应用-密信");
                email.putExtra(Intent.EXTRA_TEXT, getString(R.string.invite_by_social));
                // The message/rfc822 type limits the chooser to apps that handle email.
                email.setType("message/rfc822");
                startActivity(Intent.createChooser(email, "发送"));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mx_settings_invitate);
        setTitleText("邀请");
        setRightBtnVisibility(View.INVISIBLE);

        findViewById(R.id.settings_invitate_sms_tv).setOnClickListener(this);
        findViewById(R.id.settings_invitate_weichat_tv).setOnClickListener(this);
        findViewById(R.id.settings_invitate_mail_tv).setOnClickListener(this);
        findViewById(R.id.settings_invitate_weibo_tv).setOnClickListener(this);
        findViewById(R.id.settings_invitate_weifriend_tv).setOnClickListener(this);

        shareHelper = new WeiboShareHelper(this);
    }

    @Override
    protected void onLeftBtnClick() {
        super.onLeftBtnClick();
        onBackPressed();
    }
}
