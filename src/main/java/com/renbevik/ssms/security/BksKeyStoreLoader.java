/*
 * Loads a BKS trust store from the app's bundled asset and returns it as the KeyStoreSource
 * result, or null if any step fails.
 */
package com.renbevik.ssms.security;

import com.renbevik.ssms.SSMSApplication;

import java.io.InputStream;
import java.security.KeyStore;

public class BksKeyStoreLoader implements KeyStoreSource {

    @Override
    public Object load() {
        KeyStore truststore = null;
        try {
            truststore = KeyStore.getInstance("BKS");
            // try-with-resources closes the asset stream even when load throws.
            try (InputStream in = SSMSApplication.getInstance().getAssets().open("zjyd_keystore.bks")) {
                truststore.load(in, "".toCharArray());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a missing asset or an unavailable BKS type, gives null, so
            // callers have to handle a null result.
            truststore = null;
        }

        return truststore;
    }
}
