/*
 * Gson target used when the error text contains "catastrophe"; CommonSubcriber takes only
 * error_code from it.
 */
package com.dranorel.creativecenter.http;

/**
 * 调用api1接口，请求失败，返回的错误数据
 * <p>
 * api1接口请求失败返回的抛出的异常对象
 */
public class HttpErrorBodyV1 {

    public String getError_code() {
        return error_code;
    }


    private String error_code;

    public Catastrophe getCatastrophe() {
        return null;
    }
}
