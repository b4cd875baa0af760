/*
 * When the installed version code exceeds the one the application last saved, this calls
 * ConversationStore.ensureCustomerService; it does not update the saved version itself.
 */
package com.renbevik.ssms.utils;

import android.content.Context;

import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.conversation.ConversationStore;

public class VersionChecker {
    public static void checkAndLogout(Context context) {
        int currentVersion = SSMSApplication.getCurrentVersion();
        int versionCode = UpdateUtil.getVersionCode(context);
        if (currentVersion < versionCode) {
            ConversationStore.ensureCustomerService();
        }
    }
}
