/*
 * Receives the target address of a parsed message from MessageParser.deliver.
 */
package com.renbevik.ssms.chat;

interface ParseCallback {
    void accept(String sender);
}
