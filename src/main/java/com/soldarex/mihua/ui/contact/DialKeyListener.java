/*
 * Callback from the dial pad carrying the key code and the tone to play.
 */
package com.soldarex.mihua.ui.contact;

public  interface DialKeyListener {
    void onDialKey(int keyCode, int tone);
}
