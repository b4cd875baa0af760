/*
 * Compose mode kinds; ComposeModeFactory.createMode builds a mode for all except GROUP.
 */
package com.renbevik.ssms.ui.compose.mode;

public enum ComposeModeType {
    NEW,
    OLD,
    HIDE,
    NONE,
    GROUP,
    OLD_AND_SEARCH,
    ONLINE_CUSTOMER_SERVICE
}
