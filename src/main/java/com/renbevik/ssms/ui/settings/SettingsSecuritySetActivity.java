/*
 * Lets the user choose between software and hardware encryption for calls and toggle a notice
 * option. Each row click swaps which of two check icons is visible and saves level 0 or 1 through
 * SSMSApplication. onCreate shows the icon that matches the saved level.
 */
package com.renbevik.ssms.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.soldarex.mihua.util.WeiboSupportChecker;
import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.ui.BaseActivity;

public class SettingsSecuritySetActivity extends BaseActivity
{
    private ImageView softEncryptIcon;
    private ImageView hardwareEncryptIcon;
    private CheckBox noticeCheckBox;
    
    @Override
    public void onClick(View v)
    {
        super.onClick(v);

        switch (v.getId())
        {
        case R.id.settings_security_set_hardware_encrypt_ll:
            // Hardware mode is refused with a toast when WeiboSupportChecker.isWeiboSupported()
            // returns false, so both icons and the saved level stay unchanged.
            if (!WeiboSupportChecker.isWeiboSupported())
            {
                showToast("未检测到加密卡，无法切换到硬件加密方式");
            }
            else
            {
                softEncryptIcon.setVisibility(View.INVISIBLE);
                hardwareEncryptIcon.setVisibility(View.VISIBLE);
                SSMSApplication.saveCallSecurityLevel(1);
            }
            break;
        // The software row has no precondition and always saves level 0.
        case R.id.settings_security_set_soft_encrypt_ll:
            softEncryptIcon.setVisibility(View.VISIBLE);
            hardwareEncryptIcon.setVisibility(View.INVISIBLE);
            SSMSApplication.saveCallSecurityLevel(0);
            break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mh_settings_security_set);
        setTitleText(R.string.settings_security_set_title);

        findViewById(R.id.settings_security_set_hardware_encrypt_ll).setOnClickListener(this);
        findViewById(R.id.settings_security_set_soft_encrypt_ll).setOnClickListener(this);
        noticeCheckBox = (CheckBox) findViewById(R.id.settings_security_set_notice_cb);
        // The box takes the stored value before the listener is attached, so this first setChecked
        // does not reach SecuritySetCheckListener.
        noticeCheckBox.setChecked(SSMSApplication.isNoticeEnabled());
        noticeCheckBox.setOnCheckedChangeListener(new SecuritySetCheckListener(this));
        
        softEncryptIcon = (ImageView) findViewById(R.id.settings_security_set_soft_encrypt_iv);
        hardwareEncryptIcon = (ImageView) findViewById(R.id.settings_security_set_hardware_encrypt_iv);
        // 0 means software encryption, anything else hardware encryption
        if (SSMSApplication.getCallSecurityLevel() == 0)
        {
            // Only one icon is made visible here; the other keeps the visibility set in the
            // layout.
            softEncryptIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            hardwareEncryptIcon.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    protected void onLeftBtnClick()
    {
        super.onLeftBtnClick();
        finish();
    }
}
