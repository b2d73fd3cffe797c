package com.dranorel.creativestore.bean;

import com.dranorel.creativestore.utils.CreativeGsonUtil;

/**
 * toString 为对象的 json：作品文件与发给网页的消息都这样写出
 */
public class BaseJsonBean {
    @Override
    public String toString() {
        return CreativeGsonUtil.getInstance().toJsonStr(this);
    }
}
