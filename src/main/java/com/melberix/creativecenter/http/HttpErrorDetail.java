/*
 * Gson element of the domain list, holding one error message.
 */
package com.melberix.creativecenter.http;

public class HttpErrorDetail {
    private String message;

    public String getMessage() {
        return message;
    }
}
