/*
 * Gson target used when the error text contains "domain". If error_message is empty, the message
 * of the first domain entry stands in for it.
 */
package com.dranorel.creativecenter.http;

import java.util.List;

/**
 * 调用api2接口，请求失败，返回的错误数据
 * <p>
 * api2接口请求失败返回的抛出的异常对象
 */
public class HttpErrorBodyV2 {

    private String error_code;

    public String getError_code() {
        return this.error_code;
    }

    public String getError_message() {
        return this.error_message;
    }

    private String error_message;

    public List<HttpErrorDetail> getDomain() {
        return domain;
    }

    private List<HttpErrorDetail> domain;
}
