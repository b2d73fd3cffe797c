/*
 * One entry of the domain list; only its message is read.
 */
package com.dranorel.creativecenter.http;

/**
 * api2接口请求失败返回的抛出的异常对象中的错误详情
 */
public class HttpErrorDetail {

    private String message;

    public String getMessage() {
        return this.message;
    }
}
