/*
 * Gson target for error bodies containing domain. An empty error_message is replaced by the first
 * domain entry's message.
 */
package com.melberix.creativecenter.http;

import java.util.List;

public class HttpErrorBodyV2 {
    private String error_code;
    private String error_message;
    private List<HttpErrorDetail> domain;

    public String getError_code() {
        return error_code;
    }
    public String getError_message() { return error_message; }

    public List<HttpErrorDetail> getDomain() {
        return domain;
    }
}
