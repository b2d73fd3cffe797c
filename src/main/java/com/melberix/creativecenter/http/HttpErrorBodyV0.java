/*
 * Gson target for error bodies that mention neither domain nor catastrophe.
 */
package com.melberix.creativecenter.http;

public class HttpErrorBodyV0 {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

}
