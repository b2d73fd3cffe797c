/*
 * Gives every subclass a toString that serializes the whole object through the shared
 * CreativeGsonUtil instance.
 */
package com.melberix.creativestore.bean;

import com.melberix.creativestore.utils.CreativeGsonUtil;

/**
 * toString 为对象的 json，作品文件与 js 消息都这样写出
 */
public class BaseJsonBean {
    @Override
    public String toString() {
        return CreativeGsonUtil.getInstance().toJsonStr(this);
    }
}
