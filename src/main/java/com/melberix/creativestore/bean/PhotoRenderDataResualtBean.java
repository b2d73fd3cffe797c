/*
 * Two public fields, a result code and a message, with no methods.
 */
package com.melberix.creativestore.bean;

/**
 * 拍照编程渲染结果：code 为 0 时成功
 */
public class PhotoRenderDataResualtBean {
    public int code;
    public String message;
}
