/*
 * Gson target for error text matching neither keyword; CommonSubcriber reads its code and msg.
 */
package com.dranorel.creativecenter.http;

/**
 * 调用api0接口，请求失败，返回的错误数据中直接映射为HttpErrorBodyV0对象
 * <p>
 * 即api0接口请求失败返回的抛出的异常对象
 */
public class HttpErrorBodyV0 {

    public String getCode() {
        return this.code;
    }

    public String getMsg() {
        return this.msg;
    }

    private String code;

    private String msg;

}
