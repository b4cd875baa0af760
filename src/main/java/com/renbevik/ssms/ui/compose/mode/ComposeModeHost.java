/*
 * Callbacks compose modes use to switch mode, clear recipients and read the typed receiver.
 */
package com.renbevik.ssms.ui.compose.mode;

public interface ComposeModeHost {
    void switchMode(ComposeModeType type, String address);

    void onRecipientsCleared();

    String getReceiver();
}
