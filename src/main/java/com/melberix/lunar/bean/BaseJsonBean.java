/*
 * Gives subclasses a toString that returns their fields as JSON through GsonUtil.
 */
package com.melberix.lunar.bean;

import com.melberix.lunar.util.GsonUtil;

public class BaseJsonBean {
    @Override
    public String toString() {
        return GsonUtil.getInstance().toJson(this);
    }
}
