/*
 * Request body for an image content check; uri and params are filled through setters, and no
 * getters are declared.
 */
package com.melberix.lunar.bean;

import java.util.List;

/**
 * 图片内容审核请求：图片地址与审核项（如 PULP）。
 */
public class ImageCheckRequest {
    private String uri;
    private List<String> params;

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setParams(List<String> params) {
        this.params = params;
    }
}
