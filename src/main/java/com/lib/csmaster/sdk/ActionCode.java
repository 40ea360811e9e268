/*
 * Tells a ChannelResultCallback which of the five channel operations produced the result it
 * receives.
 */
package com.lib.csmaster.sdk;

/**
 * The channel operation a ChannelResultCallback result belongs to.
 */
public enum ActionCode {
    INIT,
    LOGIN,
    LOGOUT,
    PURCHASE,
    EXIT
}
