package com.melberix.team.bean;

/**
 * <p>
 * 协同帧：code 为帧类型，responseData 为帧数据
 * </p>
 */
public class BaseSynergicBean<T> {
    public int code;
    public SynergicReceiveData<T> responseData;
}
