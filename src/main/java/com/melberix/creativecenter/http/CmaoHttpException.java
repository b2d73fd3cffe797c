/*
 * Checked exception that keeps the server error code beside the message passed to Exception.
 */
package com.melberix.creativecenter.http;

/**
 * 接口返回的错误码与错误信息
 */
public class CmaoHttpException extends Exception {
    private final String code;

    public CmaoHttpException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
