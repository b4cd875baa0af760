/*
 * Manages the signed-in account's connection lifecycle. It stores hashed credentials, connects and
 * authenticates with the server, and reacts to auth results and to server error packets. Work
 * flows from startService or connectToServer into sendRegistration, whose reply goes to a
 * ResultListener; handleLoginResult then applies the auth result. Success runs onLoginSuccess,
 * which arms a keepalive alarm, while failures tear the connection down and may schedule a restart
 * broadcast. The current ConnectionState object is swapped under this manager's lock, and each
 * swap and each outcome is announced to registered Handlers as an integer message code. Billing
 * state, user type and encrypted credentials persist in a private preferences file, while the
 * force-offline flag lives in default preferences.
 */
package com.renbevik.ssms.account;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.soldarex.changliao.phone.Account.AccountUtils;
import com.soldarex.changliao.utils.Log;
import com.soldarex.mihua.util.PortraitUtils;
import com.soldarex.statistics.LoginStatistic;
import com.soldarex.statistics.Statistic;
import com.renbevik.ssms.ImdpManager;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.SSMSBroadcastReceiver;
import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.group.GroupManager;
import com.renbevik.ssms.contacts.ContactManager;
import com.renbevik.ssms.dao.ContactDao;
import com.renbevik.ssms.imcp.CommandIdentity;
import com.renbevik.ssms.imcp.MessageProvider;
import com.renbevik.ssms.imcp.PacketListener;
import com.renbevik.ssms.imcp.ProviderExceptionListener;
import com.renbevik.ssms.h.packet.AuthMechanism;
import com.renbevik.ssms.h.packet.AuthRequestPacket;
import com.renbevik.ssms.h.packet.AuthResult;
import com.renbevik.ssms.h.packet.AuthResultPacket;
import com.renbevik.ssms.h.packet.ErrorPacket;
import com.renbevik.ssms.h.packet.ErrorReason;
import com.renbevik.ssms.h.packet.Packet;
import com.renbevik.ssms.h.packet.SetIqPacket;
import com.renbevik.ssms.h.packet.UserType;
import com.renbevik.ssms.server.EmptyTransactionListener;
import com.renbevik.ssms.ui.compose.PopDialogActivity;
import com.renbevik.ssms.ui.login.EntranceActivity;
import com.renbevik.ssms.ui.login.UpdatePasswrodActivity;
import com.renbevik.ssms.utils.EncryptUtils;
import com.renbevik.ssms.utils.HashUtils;
import com.renbevik.ssms.utils.NetworkManager;
import com.renbevik.ssms.utils.StringUtils;
import com.renbevik.ssms.utils.UpdateUtil;
import com.renbevik.ssms.utils.VersionChecker;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountManager implements PacketListener, ProviderExceptionListener {

    private static final String TAG = "AccountManager";
    /**
     * Cleared once login succeeds; while it is true, connectToServer also registers the account
     * with the push manager before initialising the connection.
     */
    public static boolean connecting = false;
    private static HandlerThread handlerThread;
    /**
     * Shared by every instance. It holds the account and the lowercase password hash written by
     * saveCredentials, and it supplies getUserId, getPassword and the values sent during
     * authentication.
     */
    private static AccountPrefs credentials = new AccountPrefs();
    /**
     * Handlers that receive each integer status code through notifyHandlers; a handler added twice
     * gets each message twice.
     */
    ArrayList handlers = new ArrayList();
    /**
     * Recreated by each connectToServer call; the outcome paths stamp its end time, success flag
     * and reason, then save it to file.
     */
    Statistic statistic;
    /**
     * Command identities from registerErrorListener; stopService unregisters each one and sets
     * this to null, so a second stopService skips the removal.
     */
    Set listeners;
    /**
     * Starts offline and is replaced only in setState and resetStateToMain, both of which
     * broadcast code 6.
     */
    ConnectionState state = new OfflineState(this);
    Context context;
    /**
     * Created lazily by getLoginTask, so every login(accessId) call posts onto the same
     * MainHandler.
     */
    private MainHandler loginTask;

    public AccountManager(Context c) {
        context = c;
    }

    /**
     * Reads only the top task; null when the list is empty, which counts as the entrance screen
     * not being on top.
     */
    private ComponentName topActivity() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List runningTaskInfos = am.getRunningTasks(1);
        return runningTaskInfos.isEmpty() ? null : ((ActivityManager.RunningTaskInfo) runningTaskInfos.get(0)).topActivity;
    }

    /**
     * Handles a modified-password error. The manager is shut down before the top-activity check,
     * so it shuts down even when the entrance screen is on top; only dialog type 2 is skipped in
     * that case.
     */
    private void showPopupType2() {
        ComponentName componentName = topActivity();
        SMMSManager.instance.shutdown();

        // This is a substring test on the component's string form, so the dialog is skipped
        // whenever the entrance activity's class name appears in it.
        if (componentName != null && componentName.toString().contains(EntranceActivity.class.getName())) {
            Log.d(TAG, "current activity is EntranceActivity");
            return;
        }

        Intent intent = new Intent(context, PopDialogActivity.class);
        // Android requires this flag when startActivity is called from a non-Activity context,
        // which this manager's context may be.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Same flow as showPopupType2, but for a password changed by an administrator; it launches
     * dialog type 9.
     */
    private void showPopupType9() {
        ComponentName componentName = topActivity();
        SMMSManager.instance.shutdown();
        if (componentName != null && componentName.toString().contains(EntranceActivity.class.getName())) {
            Log.d(TAG, "current activity is EntranceActivity");
            return;
        }
        Intent intent = new Intent(context, PopDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 9);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Handles an unsubscribe error. All stored contacts are deleted and the saved contact version
     * is cleared before shutdown, and this wipe happens even when the dialog is suppressed.
     */
    private void showPopupType8() {
        ContactDao.deleteAll();
        ContactManager.saveContactVersion("");

        ComponentName componentName = topActivity();
        SMMSManager.instance.shutdown();

        // 如果入口界面位于前端则不弹出
        if (componentName != null && componentName.toString().contains(EntranceActivity.class.getName())) {
            Log.d(TAG, "current activity is EntranceActivity");
            return;
        }

        Intent intent = new Intent(context, PopDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", 8);
        context.startActivity(intent);
    }

    /**
     * Handles a no-bill error. It drops the connection, cancels both alarms and records NO_BILL,
     * then shows dialog type 6; unlike popup types 1, 2, 8 and 9, it does not shut the manager
     * down.
     */
    private void showNoBillPopup() {
        resetConnectionState();
        saveOweState(BillingState.NO_BILL);

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List runningTaskInfos = am.getRunningTasks(1);
        ActivityManager.RunningTaskInfo runningTaskInfo = (ActivityManager.RunningTaskInfo) runningTaskInfos.get(0);
        ComponentName componentName = runningTaskInfo.topActivity;

        // 如果入口界面位于前端则不弹出
        if (componentName.toString().contains(EntranceActivity.class.toString())) {
            Log.d(TAG, "current activity is EntranceActivity");
            return;
        }

        Intent intent = new Intent(context, PopDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", 6);
        context.startActivity(intent);
    }

    /**
     * Same flow as showNoBillPopup, but it records NO_TRIAL and shows dialog type 7.
     */
    private void showNoTrialPopup() {
        resetConnectionState();
        saveOweState(BillingState.NO_TRIAL);

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List runningTaskInfos = am.getRunningTasks(1);
        ActivityManager.RunningTaskInfo runningTaskInfo = (ActivityManager.RunningTaskInfo) runningTaskInfos.get(0);
        ComponentName componentName = runningTaskInfo.topActivity;

        // 如果入口界面位于前端则不弹出
        if (componentName.toString().contains(EntranceActivity.class.toString())) {
            Log.d(TAG, "current activity is EntranceActivity");
            return;
        }

        Intent intent = new Intent(context, PopDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", 7);
        context.startActivity(intent);
    }

    /**
     * Runs after an OK auth result. The statistic is closed as a success, connecting is cleared,
     * and the switch to the online state broadcasts code 6 before code 8 announces the login.
     */
    private void onLoginSuccess() {
        if (statistic != null) {
            statistic.setEndTime(System.currentTimeMillis());
            statistic.setSuccess(true);
            statistic.setReason("none");
            statistic.saveToFile();
        }

        connecting = false;
        setState(new OnlineState(this));

        notifyHandlers(8);

        SSMSApplication.setRegistered(true);

        VersionChecker.checkAndLogout(context);

        // 若客户端升级则更新群组信息
        if (UpdateUtil.getVersionCode(context) != 0 && SSMSApplication.getCurrentVersion() != UpdateUtil.getVersionCode(context)) {
            GroupManager groupManager = new GroupManager();
            groupManager.fetchGroupList();
        }
        UpdateUtil.checkUpdate(context, null, true);
        SSMSApplication.saveCurrentVersion(UpdateUtil.getVersionCode(context));

        SMMSManager.instance.getDataCache().syncPortraitsAsync();

        // Arms the repeating keepalive alarm with request code 1, which resetConnectionState
        // cancels.
        setPingTimer();

        startSync();

        logNick();

        Message2.resendUnsent();

        // Relies on the portrait that handleLoginResult saved from the server info just before
        // calling onLoginSuccess.
        fetchMissingFile();
    }

    /**
     * The lookup runs on a new thread so the login path is not blocked; its result is only logged.
     */
    private void logNick() {
        new Thread(new NickLogTask(this)).start();
    }

    /**
     * Starts a download only when no file exists at the path built from the user id and the saved
     * portrait value, and hands that portrait value to ReportTask.
     */
    private void fetchMissingFile() {
        String portrait = SSMSApplication.getPortrait();
        String protrait_path = PortraitUtils.portraitFilePath(getUserId(), portrait);
        File file = new File(protrait_path);
        if (!file.exists()) {
            new Thread(new ReportTask(this, portrait)).start();
        }
    }

    /**
     * Starts the connection, then sends an auth request with the SHA256 mechanism. The request
     * carries the stored account in both id positions and the stored password value, which
     * saveCredentials wrote as a lowercase hash.
     */
    private void sendRegistration() {
        String userId = getSecretAccount("");
        String password = getSecretPassword("");

        ImdpManager.instance.start();

        AuthRequestPacket authRequestPacket = new AuthRequestPacket(userId, userId, password, AuthMechanism.SHA256);
        ResultListener resultListener = new ResultListener(this);
        ImdpManager.instance.sendPacketWithCallback(authRequestPacket, resultListener);
    }

    /**
     * Shared teardown. It moves to offline (broadcasting code 6), resets the connection, and
     * cancels the keepalive alarm (request code 1) and the restart alarm (request code 2) that
     * setPingTimer and setOffline schedule.
     */
    private void resetConnectionState() {
        setState(new OfflineState(this));
        ImdpManager.instance.reset();
        SMMSManager.cancelAlarm(context, SSMSBroadcastReceiver.class, 1);
        SMMSManager.cancelAlarm(context, SSMSBroadcastReceiver.class, 2);
    }

    /**
     * Status sync runs on a new thread, and one is started on every successful login.
     */
    private void startSync() {
        new StatusThread(this).start();
    }

    /**
     * Sends the code as an empty message to each handler in list order; each Handler delivers it
     * on its own looper.
     */
    void notifyHandlers(int type) {
        Iterator it = handlers.iterator();
        while (it.hasNext()) {
            ((Handler) it.next()).sendEmptyMessage(type);
        }
    }

    /**
     * Stores the enum ordinal, so reordering the BillingState constants would change how
     * already-saved values read back.
     */
    public static void saveOweState(BillingState state) {
        SharedPreferences prefs = SSMSApplication.getInstance().getSharedPreferences("com.renbevik.ssms.prefes", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("has_owe", state.ordinal());
        editor.commit();
    }

    /**
     * The swap and the code 6 broadcast both happen while this manager's lock is held.
     */
    private synchronized void setState(ConnectionState state) {
        this.state = state;
        notifyHandlers(6);
    }

    /**
     * A null result is treated as a timeout: the statistic is closed as failed, the connection is
     * torn down, code 11 is announced and push is stopped.
     */
    void handleLoginResult(AuthResultPacket result) {
        if (result == null) {
            if (statistic != null) {
                statistic.setEndTime(System.currentTimeMillis());
                statistic.setSuccess(false);
                statistic.setReason("timeout");
                statistic.saveToFile();
            }

            resetConnectionState();
            notifyHandlers(11);

            SMMSManager.instance.getPushManager().stop();
        } else {
            AuthResult authResult = result.getResult();
            if (result.getUserType() == UserType.ZJUNICOM) {
                UpdatePasswrodActivity.hasSavedPasswords = result.isNeedReset();
            } else {
                // For every user type except ZJUNICOM, all conditions must hold. For example,
                // password "123456" with a user id ending in "123456" and an enterprise type (the stored password is its hash).
                UpdatePasswrodActivity.hasSavedPasswords = result.isNeedReset() && getUserId().length() >= 6 && getPassword().equals(HashUtils.hash(getUserId().substring(getUserId().length() - 6)).toLowerCase()) && isEnterpriseType(result.getUserType());
            }
            // Only OK and FAILED are handled; any other result changes nothing beyond the reset
            // flag set above.
            switch (authResult) {
                case OK:
                    // Billing state, user type, session id and portrait are saved before
                    // onLoginSuccess, which reads the portrait back in fetchMissingFile.
                    saveOweState(BillingState.NORMAL);
                    saveUserType(result.getUserType().ordinal());
                    SSMSApplication.saveMediaKey(result.getSessionId());
                    SSMSApplication.savePortrait(result.getServerInfo());
                    onLoginSuccess();
                    break;
                case FAILED:
                    // Every FAILED reason first saves the user type and clears the bound mail;
                    // reasons not matched below stop there.
                    saveUserType(result.getUserType().ordinal());
                    // 绑定成功邮箱清空
                    SSMSApplication.saveBindedMail("");
                    switch (result.getReason()) {
                        case WRONG_PASSWORD:
                            // Credential failures (wrong password, unknown user, admin-reset
                            // password) set the offline state without cancelling alarms. They wipe
                            // the account, reset billing to normal, unregister, and announce codes
                            // 9, 26 and 27 respectively.
                            setState(new OfflineState(this));
                            clearAccount();
                            AccountManager.saveOweState(BillingState.NORMAL);
                            SSMSApplication.setRegistered(false);

                            notifyHandlers(9);
                            break;
                        case NO_TRIAL:
                            // A missing trial still counts as a successful attempt: the account
                            // stays registered, billing becomes NO_TRIAL, code 21 is announced and
                            // an update check runs.
                            if (statistic != null) {
                                statistic.setEndTime(System.currentTimeMillis());
                                statistic.setSuccess(true);
                                statistic.setReason("none");
                                statistic.saveToFile();
                            }

                            resetConnectionState();
                            AccountManager.saveOweState(BillingState.NO_TRIAL);
                            notifyHandlers(21);

                            SSMSApplication.setRegistered(true);

                            UpdateUtil.checkUpdate(context, null, true);
                            break;
                        case NO_BILL:
                            // Same as NO_TRIAL, except it saves NO_BILL and announces code 17.
                            if (statistic != null) {
                                statistic.setEndTime(System.currentTimeMillis());
                                statistic.setSuccess(true);
                                statistic.setReason("none");
                                statistic.saveToFile();
                            }

                            resetConnectionState();
                            AccountManager.saveOweState(BillingState.NO_BILL);

                            notifyHandlers(17);
                            SSMSApplication.setRegistered(true);

                            UpdateUtil.checkUpdate(context, null, true);

                            break;
                        case USER_NOT_EXISTS:
                            setState(new OfflineState(this));
                            clearAccount();
                            AccountManager.saveOweState(BillingState.NORMAL);
                            SSMSApplication.setRegistered(false);
                            notifyHandlers(26);
                            break;
                        case PASSWORD_MODIFIED_BY_ADMIN:
                            setState(new OfflineState(this));
                            clearAccount();
                            AccountManager.saveOweState(BillingState.NORMAL);
                            SSMSApplication.setRegistered(false);
                            notifyHandlers(27);
                            break;
                        case UNKNOWN:
                            // Unlike the other account-wiping branches, this one uses
                            // resetConnectionState, so alarms are cancelled and the connection is
                            // reset before code 20 is announced.
                            resetConnectionState();
                            clearAccount();
                            AccountManager.saveOweState(BillingState.NORMAL);
                            SSMSApplication.setRegistered(false);

                            notifyHandlers(20);
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * With a null argument, the stored user type ordinal is used, and OTHER is assumed when none
     * was saved; for example, a stored ENTERPRISE_USER ordinal returns true. A stored ordinal
     * outside the enum's range makes values()[uT] throw ArrayIndexOutOfBoundsException.
     */
    public static boolean isEnterpriseType(UserType userType) {
        if (userType == null) {
            int uT = AccountManager.getUserType();
            userType = UserType.values()[uT];
        }
        switch (userType) {
            case ENTERPRISE_ADMIN:
            case ENTERPRISE_USER:
                return true;
        }

        return false;
    }

    /**
     * Returns whether the commit succeeded; the stored ordinal is read back by getUserType.
     */
    private static boolean saveUserType(int userType) {
        SharedPreferences prefs = SSMSApplication.getInstance().getSharedPreferences("com.renbevik.ssms.prefes", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        return editor.putInt("user_type", userType).commit();
    }

    /**
     * Writes the plain pair to the account database first, then AES-encrypts each non-empty value
     * before storing it; empty values are stored as they are. Returns whether the commit
     * succeeded.
     */
    final boolean saveAccount(String account, String password) {
        AccountUtils.insertDb(context, account, password);
        SharedPreferences prefs = SSMSApplication.getInstance().getSharedPreferences("com.renbevik.ssms.prefes", Context.MODE_PRIVATE);
        String userId = account, uPass = password;
        if (!StringUtils.isEmpty(userId)) {
            userId = EncryptUtils.getInstance().encryptAesDefault(userId);
        }
        if (!StringUtils.isEmpty(uPass)) {
            uPass = EncryptUtils.getInstance().encryptAesDefault(uPass);
        }
        return prefs.edit().putString("user_account", userId).putString("user_password", uPass).commit();
    }

    /**
     * Does nothing while the force-offline flag is set, for example after a REPLACED error.
     * Otherwise a null, keepalive, connectivity-change or restart action lets the current state
     * decide through update(), and any other action is ignored.
     */
    final void startService(String action) {
        Log.d(TAG, "account manager startService:" + action + " current status:" + this.state);

        if (isForceOffline()) {
            Log.d(TAG, "force offline, can not register.");
            return;
        }

        if (action == null || action.equals("ssms.intent.action.KEEPALIVE") || action.equals("android.net.conn.CONNECTIVITY_CHANGE") || action.equals("ssms.intent.action.RESTART")) {
            this.state.update();
        }
    }

    /**
     * Handles a version-too-low error: it unregisters and shuts down, then shows dialog type 3
     * with the server's text passed as update_url.
     */
    private void showUpdatePopup(String text) {
        SSMSApplication.setRegistered(false);
        ComponentName componentName = topActivity();
        SMMSManager.instance.shutdown();

        if (componentName != null && componentName.toString().contains(EntranceActivity.class.getName())) {
            Log.d(TAG, "current activity is EntranceActivity");
            return;
        }

        Intent intent = new Intent(context, PopDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 3);
        bundle.putString("update_url", text);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private static String getSecretAccount(String defaultAccount) {
        return credentials.getAccount(defaultAccount);
    }

    private static String getSecretPassword(String defaultPassword) {
        return credentials.getPassword(defaultPassword);
    }

    public static boolean isCredentialsSet() {
        return credentials.encryptStoredCredentials();
    }

    /**
     * Copies the encrypted id and password from default preferences into the private file without
     * re-encrypting them. The copy runs even when the old keys are absent, and the app is marked
     * registered only when the id decrypts to a non-empty value.
     */
    public static void migrateLegacyCredentials() {
        SharedPreferences oldPrefs = PreferenceManager.getDefaultSharedPreferences(SSMSApplication.instance);
        SharedPreferences newPrefs = SSMSApplication.getInstance().getSharedPreferences("com.renbevik.ssms.prefes", Context.MODE_PRIVATE);
        String oldUserId = oldPrefs.getString("user_id", EncryptUtils.getInstance().encryptAesDefault(""));
        String oldPassword = oldPrefs.getString("password", EncryptUtils.getInstance().encryptAesDefault(""));
        if (!StringUtils.isEmpty(EncryptUtils.getInstance().decryptAesDefault(oldUserId))) {
            SSMSApplication.setRegistered(true);
        }
        newPrefs.edit().putString("user_account", oldUserId).putString("user_password", oldPassword).commit();
    }

    /**
     * Replaces the stored password with the AES-encrypted lowercase hash of its decrypted value,
     * and writes nothing when the decrypted value is empty. Each call hashes whatever is stored,
     * so calling it twice stores a hash of a hash.
     */
    public static void upgradePasswordHash() {
        SharedPreferences prefs = SSMSApplication.getInstance().getSharedPreferences("com.renbevik.ssms.prefes", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        String encryptedPass = prefs.getString("user_password", EncryptUtils.getInstance().encryptAesDefault(""));
        String password = encryptedPass;
        if (!StringUtils.isEmpty(encryptedPass)) {
            password = EncryptUtils.getInstance().decryptAesDefault(password);
        }
        if (!StringUtils.isEmpty(password)) {
            // convert to hash value
            String sha256Password = EncryptUtils.getInstance().encryptAesDefault(HashUtils.hash(password).toLowerCase());
            editor.putString("user_password", sha256Password).commit();
        }
    }

    /**
     * Returns the saved ordinal, or OTHER's ordinal if none has been saved.
     */
    public static int getUserType() {
        SharedPreferences prefs = SSMSApplication.getInstance().getSharedPreferences("com.renbevik.ssms.prefes", Context.MODE_PRIVATE);
        return prefs.getInt("user_type", UserType.OTHER.ordinal());
    }

    public static boolean isRegistered() {
        return credentials.hasCredentials();
    }

    /**
     * Returns the decrypted stored account; an empty stored value is returned without decryption.
     */
    public static String getAccountName() {
        SharedPreferences prefs = SSMSApplication.getInstance().getSharedPreferences("com.renbevik.ssms.prefes", Context.MODE_PRIVATE);
        String user_account = prefs.getString("user_account", EncryptUtils.getInstance().encryptAesDefault(""));
        if (!StringUtils.isEmpty(user_account)) {
            user_account = EncryptUtils.getInstance().decryptAesDefault(user_account);
        }
        return user_account;
    }

    /**
     * Creates one worker HandlerThread on the first call and reuses it afterwards. Because the
     * thread is started before getLooper, that call waits until the looper is prepared.
     */
    static Looper getWorkerLooper() {
        if (handlerThread == null) {
            Log.w(TAG, "Creating new handler thread");
            handlerThread = new HandlerThread("SipService.Executor");
            handlerThread.start();
        }
        return handlerThread.getLooper();
    }

    /**
     * Each call builds a new identity set and registers an "error" command identity with this
     * manager as its listener. It also adds this manager as a general listener; stopService undoes
     * both.
     */
    private void registerErrorListener() {
        // listen for error packets
        listeners = new HashSet();
        CommandIdentity identity = new CommandIdentity("error");
        ImdpManager.instance.trySendWithOptions(identity, this);
        listeners.add(identity);
        ImdpManager.instance.addListener(this);
    }

    /**
     * Handles a REPLACED error. It sets the persistent force-offline flag first, which stops
     * startService and setOffline from reconnecting, then shows dialog type 1 without shutting the
     * manager down.
     */
    private void showPopupType1() {
        setForceOffline(true);

        ComponentName componentName = topActivity();

        if (componentName != null && componentName.toString().contains(EntranceActivity.class.getName())) {
            Log.d(TAG, "current activity is EntranceActivity");
            return;
        }

        Intent intent = new Intent(context, PopDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public MainHandler getLoginTask() {
        if (loginTask == null) {
            loginTask = new MainHandler(this);
        }
        return loginTask;
    }

    public void attachActivity(Activity activity) {
        state.setActivity(activity);
    }

    public void addHandler(Handler handler) {
        this.handlers.add(handler);
    }

    /**
     * Any packet error sets offline first, which may schedule a restart. IOExceptions also stop
     * push, and the "create packet read io exception." message skips the statistic and the
     * notification. Otherwise a ConnectException gives code 16, a CertificateException cause gives
     * 28 and any other IOException gives 14. Non-IO errors only set offline.
     */
    @Override
    public void onPacketError(Packet p, Exception e) {
        Log.d(TAG, "onPacketException" + e.getMessage());
        setOffline();

        if (e instanceof IOException) {
            SMMSManager.instance.getPushManager().stop();

            if ("create packet read io exception.".equals(e.getMessage())) {
                // ignore this exception.
            } else {
                if (this.statistic != null) {
                    this.statistic.setEndTime(System.currentTimeMillis());
                    this.statistic.setSuccess(false);
                    this.statistic.setReason("ioe");
                    this.statistic.saveToFile();
                }

                if (e instanceof ConnectException) {
                    notifyHandlers(16);
                } else if (e.getCause() instanceof CertificateException) {
                    notifyHandlers(28);
                } else {
                    notifyHandlers(14);
                }
            }
        }
    }

    @Override
    public void onPacketReceived(MessageProvider provider, Packet p) {
        Log.d(TAG, "account manager receive:" + p);
        if (p instanceof ErrorPacket) {
            ErrorReason reason = ((ErrorPacket) p).getReason();
            switch (reason) {
                case MODIFIED_PASSWORD:
                    showPopupType2();
                    break;
                case UNSUBSCRIBE:
                    showPopupType8();
                    break;
                case NO_BILL:
                    showNoBillPopup();
                    break;
                case REPLACED:
                    showPopupType1();
                    break;
                case NO_TRIAL:
                    showNoTrialPopup();
                    break;
                case VERSION_TOO_LOW:
                    showUpdatePopup(((ErrorPacket) p).getText());
                    break;
                case PASSWORD_MODIFIED_BY_ADMIN:
                    showPopupType9();
                    break;
            }
        }
    }

    /**
     * Posts a LoginTask for the given access id onto the shared MainHandler.
     */
    public void login(String accessId) {
        LoginTask postTask = new LoginTask(this, accessId);
        getLoginTask().post(postTask);
    }

    /**
     * Stores the account and password for the next connect; the callers then start SSMSService.
     */
    public void login(String account, String password) {
        saveCredentials(account, password);
    }

    /**
     * The password is hashed and lowercased before it is stored, so getPassword and the auth
     * request carry the hash; the same pair is inserted into the account database.
     */
    public void saveCredentials(String account, String password) {
        String accountHash = HashUtils.hash(password).toLowerCase();
        credentials.saveAccount(account, accountHash);
        AccountUtils.insertDb(context, account, accountHash);
    }

    /**
     * Stored in default shared preferences rather than the private account file; nothing happens
     * when the context is null.
     */
    public void setForceOffline(boolean forceOffline) {
        if (this.context != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
            SharedPreferences.Editor e = prefs.edit();
            e.putBoolean("force_offline", forceOffline);
            e.commit();
        }
    }

    public void removeHandler(Handler handler) {
        this.handlers.remove(handler);
    }

    /**
     * Sends the stored current password value together with newPassword as given. A JSON error is
     * only printed, and the packet is still sent with whatever fields were set; the listener keeps
     * newPassword.
     */
    public void changePassword(String newPassword) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("password", getPassword());
            jo.put("new_password", newPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SetIqPacket pa = new SetIqPacket("change_password", AuthMechanism.SHA256, jo);
        ChangePasswordListener listener = new ChangePasswordListener(this, newPassword);
        ImdpManager.instance.sendPacketWithCallback(pa, listener);
    }

    /**
     * Returns false when there is no context.
     */
    public boolean isForceOffline() {
        if (context != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getBoolean("force_offline", false);
        }

        return false;
    }

    /**
     * Unregisters any listeners from registerErrorListener, then resets the connection and sets
     * the offline state. Unlike setOffline, it cancels no alarms and schedules no restart.
     */
    public void stopService() {
        Log.d(TAG, "stop service.");
        if (listeners != null) {
            for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
                CommandIdentity id = (CommandIdentity) iterator.next();
                ImdpManager.instance.removeListener(id);
            }
            ImdpManager.instance.removeListener(this);
            listeners.clear();
            listeners = null;
        }
        ImdpManager.instance.reset();
        setState(new OfflineState(this));
    }

    /**
     * Sends a logout request whose reply goes to an empty listener; no local state changes here.
     */
    public void logout() {
        SetIqPacket pa = new SetIqPacket("logout");
        EmptyTransactionListener listener = new EmptyTransactionListener();
        ImdpManager.instance.sendPacketWithCallback(pa, listener);
    }

    /**
     * Performs a full connect under the lock. It creates a fresh statistic, switches to
     * ConnectingState (code 6) and resets the connection, then initialises with the trust and
     * client key stores plus the push token.
     */
    public synchronized void connectToServer() {
        statistic = new LoginStatistic(context, getSecretAccount(""));

        Log.d(TAG, "connect to server.");
        resetStateToMain();
        try {
            ImdpManager.instance.reset();
            KeyStore trustStore = SSMSApplication.getInstance().getTrustStore();
            KeyStore keyStore = SSMSApplication.getInstance().getClientKeyStore();

            if (AccountManager.connecting) {
                SMMSManager.instance.getPushManager().register(getSecretAccount(""));
            }

            // Installations whose saved version is below 400 also get the stored pair written to
            // the account database.
            if (SSMSApplication.getCurrentVersion() < 400) {
                AccountUtils.insertDb(context, getSecretAccount(""), getSecretPassword(""));
            }

            ImdpManager.instance.init(trustStore, keyStore, SMMSManager.instance.getPushManager().getToken(getSecretAccount("")));

            // The error listener is registered before the auth request goes out, so error packets
            // that arrive around the reply are caught.
            registerErrorListener();
            SMMSManager.instance.getConfigStore().start2();
            SMMSManager.instance.getDataCache().markInitialized();

            sendRegistration();
        } catch (IOException e) {
            SMMSManager.instance.getPushManager().stop();

            if (this.statistic != null) {
                this.statistic.setEndTime(System.currentTimeMillis());
                this.statistic.setSuccess(false);
                this.statistic.setReason("ioe");
                this.statistic.saveToFile();
            }

            notifyHandlers(14);
            Log.d(TAG, "connectToServer NETWORK_EXCEPTION");
            setOffline();
            e.printStackTrace();
        } catch (Exception e) {
            if (this.statistic != null) {
                this.statistic.setEndTime(System.currentTimeMillis());
                this.statistic.setSuccess(false);
                this.statistic.setReason("ioe");
                this.statistic.saveToFile();
            }

            notifyHandlers(2013);
            Log.d(TAG, "connectToServer Exception");
            setOffline();
            e.printStackTrace();
        }
    }

    public ConnectionState getState() {
        return state;
    }

    public synchronized void resetStateToMain() {
        state = new ConnectingState(this);
        notifyHandlers(6);
    }

    /**
     * Online means the current state allows syncing.
     */
    public synchronized boolean isOnline() {
        return state.canSync();
    }

    public String getUserId() {
        return credentials.getDefaultAccount();
    }

    public String getPassword() {
        return credentials.getPassword("");
    }

    /**
     * Disables the current id in the account database, then overwrites the shared credentials with
     * empty values; returns the result of that save.
     */
    public boolean clearAccount() {
        AccountUtils.disableAccount(context, getUserId());
        return credentials.saveAccount("", "");
    }

    /**
     * Tears down the connection, then schedules an immediate restart broadcast (delay 0, request
     * code 2). It does so only when a context exists, the network is up, the app is registered and
     * force-offline is off, and startService accepts that restart action.
     */
    public synchronized void setOffline() {
        Log.d(TAG, "set offline.");
        resetConnectionState();
        Log.d(TAG, "has registered: " + SSMSApplication.isRegistered());
        if (this.context != null && NetworkManager.isConnected(context) && SSMSApplication.isRegistered() && !this.isForceOffline()) {
            SMMSManager.scheduleBroadcast(context, 0, SSMSBroadcastReceiver.class, 2, "ssms.intent.action.RESTART");
        }
    }

    /**
     * Schedules the keepalive broadcast with request code 1 and a period of 300, in whatever unit
     * scheduleBroadcast uses. startService turns each keepalive into a state.update() call.
     */
    public void setPingTimer() {
        int period = 300;
        Log.d(TAG, "set ping timer:" + period);
        SMMSManager.scheduleBroadcast(context, period, SSMSBroadcastReceiver.class, 1, "ssms.intent.action.KEEPALIVE");
    }
}
