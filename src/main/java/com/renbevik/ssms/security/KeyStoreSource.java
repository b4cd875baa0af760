/*
 * Abstracts where a trust store comes from; load returns an Object that callers cast, and
 * BksKeyStoreLoader returns a KeyStore or null.
 */
package com.renbevik.ssms.security;

public interface KeyStoreSource {
    public Object load();
}
