/*
 * Bridge message holding a type string and an untyped payload; this class defines no setters.
 */
package com.melberix.creativestore.jsbridge.bean;

import com.melberix.creativestore.bean.BaseJsonBean;
import com.melberix.creativestore.utils.CreativeGsonUtil;

public class JsBridgeBaseBean extends BaseJsonBean {

    private String type;
    private Object payload;

    public String getType() {
        return type;
    }

    public Object getPayload() {
        return payload;
    }


    /**
     * Turns the payload back into a JSON string.
     */
    public String getPayloadStr() {
        return CreativeGsonUtil.getInstance().toJsonStr(getPayload());
    }
}
