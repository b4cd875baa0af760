/*
 * Hands out one shared KeyStoreSource, a BksKeyStoreLoader created on the first call. The holder
 * caches the loader, not the loaded store, so each load() reads the asset again.
 */
package com.renbevik.ssms.security;

public class KeyStoreHolder {

    private static KeyStoreSource keyStoreSource;

    public static synchronized KeyStoreSource getInstance() {
        if (keyStoreSource == null) {
            synchronized (KeyStoreSource.class) {
                if (keyStoreSource == null) keyStoreSource = new BksKeyStoreLoader();
            }
        }
        return keyStoreSource;
    }
}
