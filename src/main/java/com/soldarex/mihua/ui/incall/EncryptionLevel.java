/*
 * Enumerates three encryption states; their declaration order fixes each ordinal.
 */
package com.soldarex.mihua.ui.incall;

enum EncryptionLevel {
    DISABLED, SOFTWARE, HARDWARE;
}
