package com.melberix.team.bean;

/**
 * <p>
 * 协同作品的 bcm 地址
 * </p>
 */
public class BcmInfoBean {
    public String url;
}
