/*
 * Gson target for error bodies containing catastrophe; only error_code is read.
 */
package com.melberix.creativecenter.http;

public class HttpErrorBodyV1 {
    private String error_code;

    public String getError_code() {
        return error_code;
    }
    public Catastrophe getCatastrophe() {
        return null;
    }

}
