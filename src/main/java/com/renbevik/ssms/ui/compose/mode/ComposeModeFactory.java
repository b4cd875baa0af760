/*
 * Chooses and builds the ComposeMode for an address. detectModeType classifies the address by
 * emptiness and PasswordManager checks. createModeFromIntent lets a search position in the
 * launching intent override that choice, and createMode maps each type to its subclass.
 */
package com.renbevik.ssms.ui.compose.mode;

import android.app.Activity;

import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.utils.StringUtils;

public class ComposeModeFactory {

    /**
     * Returns null for GROUP, the only type without a case here.
     */
    public static ComposeMode createMode(ComposeModeType type, String address, Activity activity, int chatType, boolean secretMode, int simSlot, int subscriptionId) {
        ComposeMode mode = null;
        switch (type) {
            case HIDE:
                mode = new HiddenComposeMode(address, activity, chatType, secretMode, simSlot, subscriptionId);
                break;
            case NEW:
                mode = new NewComposeMode(address, activity, chatType, secretMode, simSlot, subscriptionId);
                break;
            case OLD:
                mode = new OldComposeMode(address, activity, chatType, secretMode, simSlot, subscriptionId);
                break;
            case NONE:
                mode = new ReceiverComposeMode(address, activity, chatType, secretMode, simSlot, subscriptionId);
                break;
            case OLD_AND_SEARCH:
                mode = new SearchComposeMode(address, activity, chatType, secretMode, simSlot, subscriptionId);
                break;
            case ONLINE_CUSTOMER_SERVICE:
                mode = new OnlineServiceComposeMode(address, activity, chatType, secretMode, simSlot, subscriptionId);
                break;
        }
        return mode;
    }

    public static ComposeMode createModeFromIntent(String address, Activity activity, int chatType, boolean secretMode, int simSlot, int subscriptionId) {
        ComposeModeType type = detectModeType(address);
        // A non-negative search position wins over the detected type, even for an empty address.
        // Example: position 3 with an address that detects as HIDE still builds a
        // SearchComposeMode.
        int pos = activity.getIntent().getIntExtra(SearchComposeMode.POSITION_KEY, -1);
        if(pos >= 0){
            type = ComposeModeType.OLD_AND_SEARCH;
        }

        ComposeMode mode = createMode(type, address, activity, chatType, secretMode, simSlot, subscriptionId);
        return mode;
    }

    /**
     * Checks run in order and the first match wins: empty gives NONE, an unused password gives
     * NEW, an available password gives OLD, and anything else gives HIDE. ReceiverComposeMode
     * calls this after its first send to pick the next mode.
     */
    public static ComposeModeType detectModeType(String address) {
        ComposeModeType type;
        if (StringUtils.isEmpty(address)) {
            type = ComposeModeType.NONE;
        } else if (PasswordManager.isUnusedPassword(address)) {
            type = ComposeModeType.NEW;
        } else if (PasswordManager.isPasswordAvailable(address)) {
            type = ComposeModeType.OLD;
        } else {
            type = ComposeModeType.HIDE;
        }
        return type;
    }
}
