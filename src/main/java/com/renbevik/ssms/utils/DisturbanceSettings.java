/*
 * Stores do-not-disturb settings per account in private SharedPreferences, with each key suffixed
 * by the current user ID. Times are minutes after midnight, with defaults of 1320 for the start
 * and 480 for the end, and the mode defaults to 0. isDisturbing lets a per-contact
 * PersonalizedContact category override the account's mode. Under mode 2 it tests the current
 * local time against the stored window. Every accessor needs SSMSApplication.instance and the
 * manager's account store to be set.
 */
package com.renbevik.ssms.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.soldarex.mihua.contact.PersonalizedContact;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;

import java.util.Calendar;

public class DisturbanceSettings {

    public static int getStartTime()
    {
        SharedPreferences prefs = SSMSApplication.instance.getSharedPreferences(
                "com.renbevik.ssms.prefes", Context.MODE_PRIVATE);
        // The key depends on the signed-in user, so switching accounts switches settings. A user
        // with no stored value gets 22:00.
        return prefs.getInt("disturbance_start_time_" + SMMSManager.instance.getAccountStore().getUserId(), 1320);
    }

    public static void setStartTime(int time)
    {
        SharedPreferences prefs = SSMSApplication.instance.getSharedPreferences(
                "com.renbevik.ssms.prefes", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putInt("disturbance_start_time_" + SMMSManager.instance.getAccountStore().getUserId(), time);
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        editor.commit();
    }

    public static boolean isDisturbing(String address)
    {
        // A contact category of 1 forces true and 2 forces false. Any other value, or no record,
        // falls through to the account-wide mode.
        PersonalizedContact contact = PersonalizedContact.find(SMMSManager.instance.getAccountStore().getUserId(), address);

        if (contact != null)
        {
            int notifyCategory = contact.getMessageNotifyCategory();
            if (notifyCategory == 1)
                return true;
            else if (notifyCategory == 2)
                return false;
        }

        // Mode 1 is always quiet and mode 2 uses the time window. Any other mode, including the
        // default 0, returns false.
        int startMode = getStartMode();
        if(startMode == 1)
        {
            return true;
        }
        else if (startMode == 2)
        {
            int startTime = getStartTime();
            int endTime = getEndTime();
            Calendar now = Calendar.getInstance();
            // Example: 23:05 gives 23*60+5 = 1385.
            int nowMinOfDay = now.get(Calendar.HOUR_OF_DAY) * 60
                    + now.get(Calendar.MINUTE);
            // A window whose start is after its end crosses midnight. With the defaults 1320 and
            // 480, 23:00 (1380) and 07:59 (479) are true, while exactly 22:00 and 08:00 are false.
            // One whose start is before its end holds only the times between.
            if (startTime < endTime ? nowMinOfDay > startTime && nowMinOfDay < endTime
                    : nowMinOfDay > startTime || nowMinOfDay < endTime)
                return true;
            else
                return false;
        }

        return false;
    }

    public static int getEndTime()
    {
        SharedPreferences prefs = SSMSApplication.instance.getSharedPreferences(
                "com.renbevik.ssms.prefes", Context.MODE_PRIVATE);

        // The default 480 is 08:00.
        return prefs.getInt("disturbance_end_time_" + SMMSManager.instance.getAccountStore().getUserId(), 480);
    }

    public static void setEndTime(int time)
    {
        SharedPreferences prefs = SSMSApplication.instance.getSharedPreferences(
                "com.renbevik.ssms.prefes", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putInt("disturbance_end_time_" + SMMSManager.instance.getAccountStore().getUserId(), time);
        editor.commit();
    }

    public static int getStartMode()
    {
        SharedPreferences prefs = SSMSApplication.instance.getSharedPreferences(
                "com.renbevik.ssms.prefes", Context.MODE_PRIVATE);
        // A default of 0 means that, without a stored mode, isDisturbing returns false unless a
        // contact category says otherwise.
        return prefs.getInt("disturbance_start_mode_" + SMMSManager.instance.getAccountStore().getUserId(), 0);
    }

    public static void setStartMode(int mode)
    {
        SharedPreferences prefs = SSMSApplication.instance.getSharedPreferences(
                "com.renbevik.ssms.prefes", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putInt("disturbance_start_mode_" + SMMSManager.instance.getAccountStore().getUserId(), mode);
        editor.commit();
    }
}
