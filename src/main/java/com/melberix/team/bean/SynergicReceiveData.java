package com.melberix.team.bean;

/**
 * <p>
 * 协同帧数据：type 为 0 时 data 是 BcmInfoBean，1 为图片，2、3 为声音，data 是 ResourceInfo 列表
 * </p>
 */
public class SynergicReceiveData<T> {
    public int type;
    public T data;
}
