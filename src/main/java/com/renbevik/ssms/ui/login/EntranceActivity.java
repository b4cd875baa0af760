/*
 * Entry screen that loads contacts and then routes the user to the right first screen. onCreate
 * shows a placeholder layout, clears the quit and offline flags, starts background services for
 * registered users and registers its handler with the contact cache. onResume sets the busy flag
 * and, once contacts are loaded and non-empty, sends message 100 to that handler: at once for sms
 * links or address extras, after one second otherwise. routeToStartPage chooses the target from
 * other screens' static flags, registration state, intent content and the stored password count.
 */
package com.renbevik.ssms.ui.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.soldarex.changliao.phone.service.SipService;
import com.soldarex.mihua.ui.HomeActivity;
import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.SSMSService;
import com.renbevik.ssms.account.AccountManager;
import com.renbevik.ssms.contacts.ContactManager;
import com.renbevik.ssms.conversation.ConversationStore;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.schedule.Schedule;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.about.HelpActivity;
import com.renbevik.ssms.ui.figureplate.CreateFigurePlate;
import com.renbevik.ssms.utils.Logger;
import com.renbevik.ssms.utils.PinyinUtils;
import com.renbevik.ssms.utils.SmileyUtils;
import com.renbevik.ssms.utils.StringUtils;

public class EntranceActivity extends BaseActivity implements View.OnClickListener {
    Logger logger = new Logger("EntranceActivity", true);
    Handler handler = new EntranceHandler(this);
    ContactManager syncManager;
    AccountManager userConfig;

    /**
     * The checks run in a fixed order. An in-progress reset or registration screen wins, then a
     * password update for a known user, then the unregistered case, which shows login and register
     * buttons here instead of leaving.
     */
    public void routeToStartPage() {
        if (ResetPasswdActivity.visible) {
            startActivity(new Intent(this, ResetPasswdActivity.class));
        } else if (RegisterVerificationActivity.visible) {
            startActivity(new Intent(this, RegisterVerificationActivity.class));
        } else if (RegisterByVerificationActivity.inForeground) {
            startActivity(new Intent(this, RegisterByVerificationActivity.class));
        } else if (UpdatePasswrodActivity.hasSavedPasswords && !StringUtils.isEmpty(userConfig.getUserId())) {
            startActivity(new Intent(this, UpdatePasswrodActivity.class));
        } else if (!SSMSApplication.isRegistered()) {
            SmileyUtils.isNetworkReady(this);
            setContentView(R.layout.mx_entrance);
            findViewById(R.id.entrance_login).setOnClickListener(this);
            findViewById(R.id.entrance_register).setOnClickListener(this);
        } else {
            // Reuses the incoming intent with only its target class changed, so its data and
            // extras reach HomeActivity.
            String urlString = Uri.decode(getIntent().getDataString());
            if (urlString != null && urlString.contains("sms")) {
                Intent intent2 = getIntent();
                intent2.setClass(this, HomeActivity.class);
                startActivity(intent2);
            } else if (hasAddressExtra()) {
                // With no stored password, an address or upload-failed launch goes to
                // CreateFigurePlate instead of home.
                if (PasswordManager.getPasswordCount() == 0) {
                    startActivity(new Intent(this, CreateFigurePlate.class));
                } else {
                    Intent intent2 = getIntent();
                    intent2.setClass(this, HomeActivity.class);
                    startActivity(intent2);
                }
            } else if (hasUploadFailedExtra()) {
                if (PasswordManager.getPasswordCount() == 0) {
                    startActivity(new Intent(this, CreateFigurePlate.class));
                } else {
                    Intent intent2 = getIntent();
                    intent2.setClass(this, HomeActivity.class);
                    startActivity(intent2);
                }
            } else {
                // A plain launch goes home when a password exists and to the help screen when none
                // does.
                if (PasswordManager.getPasswordCount() != 0) {
                    startActivity(new Intent(this, HomeActivity.class));
                } else {
                    startActivity(new Intent(this, HelpActivity.class));
                }
            }
        }
    }

    public boolean hasAddressExtra() {
        // False when the intent has no extras bundle or no address string in it.
        return getIntent().getExtras() != null && getIntent().getExtras().getString("address") != null;
    }

    public boolean hasUploadFailedExtra() {
        return getIntent().getExtras() != null && getIntent().getExtras().getBoolean("upload_failed", false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.entrance_login:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.entrance_register:
                startActivity(new Intent(this, RegisterVerificationActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mx_buffer);
        // The returned list is discarded; the call is made only for its side effect.
        ConversationStore.listConversations("just for database migration.");

        SSMSApplication.saveQuit(false);
        userConfig = SMMSManager.instance.getAccountStore();
        userConfig.setForceOffline(false);

        if (SSMSApplication.isRegistered()) {
            startService(new Intent(EntranceActivity.this, SSMSService.class));
            startService(new Intent(EntranceActivity.this, SipService.class));
        }

        syncManager = SMMSManager.instance.getDataCache();
        // Registered here and removed in onDestroy; this handler receives the message sent from
        // onResume.
        syncManager.addHandler(handler);

        PinyinUtils.warmUp();

        Schedule.notifyNext(this);
    }

    @Override
    protected void onDestroy() {
        syncManager.removeHandler(handler);
        // Drops a still-pending delayed message 100 so it cannot arrive after the activity is
        // gone.
        handler.removeMessages(100);
        logger.error("onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        logger.error("NewIntent");
        // Replacing the intent lets getIntent in onResume and routeToStartPage see the new launch
        // data; the system calls onResume after this.
        setContentView(R.layout.mx_buffer);
        this.setIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        logger.error("onResume");

        // Within the interval the app is marked busy; once the interval has elapsed the busy flag
        // clears and the current password id is reloaded from storage.
        if (SSMSApplication.isEnterBoxIntervalElapsed(System.currentTimeMillis())) {
            SSMSApplication.setBusy(false);
            PasswordManager.setCurrentPasswordId(PasswordManager.loadCurrentPasswordId());
        } else {
            SSMSApplication.setBusy(true);
        }

        if (syncManager.isLoaded()) {
            // An empty contact list triggers a reload instead of routing, as does a cache that is
            // not loaded yet.
            if (syncManager.getContactList().size() == 0) {
                syncManager.reloadLocalContactsAsync();
            } else {
                String urlString = Uri.decode(getIntent().getDataString());
                if ((urlString != null && urlString.contains("sms")) || (hasAddressExtra())) {
                    handler.sendEmptyMessage(100);
                } else {
                    handler.sendEmptyMessageDelayed(100, 1000);
                }
            }
        } else {
            syncManager.reloadLocalContactsAsync();
        }
    }
}
