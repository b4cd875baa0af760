package com.renbevik.ssms.chat;

/**
 * Values of a message's delete status (Message2.getDeleteStatus()).
 */
public class MessageState {
    /** Not recalled or destroyed. */
    public static final int NORMAL = 0;
}
