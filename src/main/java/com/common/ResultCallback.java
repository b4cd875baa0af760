package com.common;

/**
 * Told when a screen has handled a successful activity result.
 */
public interface ResultCallback {
    void onResult();
}
