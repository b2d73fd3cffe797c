/*
 * Record of one image upload request: request and log ids, time taken, HTTP status, server
 * address, detail text, and flags for valid JSON, success, network failure and server failure.
 */
package com.melberix.lunar.bean;

import java.io.Serializable;

public class ImageCheckInfo implements Serializable {
    /**
     * Accessors come before the fields they use, and each only reads or writes its own field.
     */
    public void setXlog(String xlog) {
        this.xlog = xlog;
    }

    public String getXlog() {
        return xlog;
    }

    public void setXvia(String xvia) {
        this.xvia = xvia;
    }

    public String getXvia() {
        return xvia;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public String getReqId() {
        return reqId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getInfo() {
        return info;
    }

    public void setJson(boolean json) {
        this.json = json;
    }

    /**
     * Boolean getters use the get prefix, not is, so a tool that looks for isJson finds nothing.
     */
    public boolean getJson() {
        return json;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    /**
     * The ok, networkBroken and serverError flags are set apart, so nothing here stops ok and a
     * failure flag from both being true.
     */
    public boolean getOk() {
        return ok;
    }

    public void setNetworkBroken(boolean networkBroken) {
        this.networkBroken = networkBroken;
    }

    public boolean getNetworkBroken() {
        return networkBroken;
    }

    public void setServerError(boolean serverError) {
        this.serverError = serverError;
    }

    public boolean getServerError() {
        return serverError;
    }

    private String reqId;// 本次请求唯一 ID ，女娲系统的 HTTP Request-Id
    private String xlog;// 日志记录唯一 ID ，教育服务器
    private String xvia;// 日志记录唯一 ID ，教育服务器
    /**
     * Int milliseconds, so a duration up to 2147483647 ms fits.
     */
    private int duration;// 本次请求耗时（单位：毫秒）
    private int statusCode;// HTTP 状态码
    private String address;// 当前请求上传的服务器 IP 地址
    private String info;// 该 host 请求细节描述
    private boolean json;// 回应体是否为合法的 json
    private boolean ok;// 上传是否成功
    private boolean networkBroken;// 网络问题导致上传失败
    private boolean serverError;// 是否为服务器端导致上传失败
}
