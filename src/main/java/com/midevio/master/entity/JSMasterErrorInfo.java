/*
 * Pairs an error code with a message. JSMasterBaseSDK uses -100000 for no answer, -100103 for a
 * refused login and -100204 for a refused order.
 */
package com.midevio.master.entity;

/**
 * An SDK error: a code and a message for the player.
 */
public class JSMasterErrorInfo {
    private int errorCode;
    private String errorMsg;

    public JSMasterErrorInfo(int code, String msg) {
        this.errorCode = code;
        this.errorMsg = msg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
