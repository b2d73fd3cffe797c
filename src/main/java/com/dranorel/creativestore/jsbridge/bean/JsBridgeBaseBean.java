/*
 * Bean with a type string and an untyped payload; getPayloadStr turns the payload back into a JSON
 * string through CreativeGsonUtil.
 */
package com.dranorel.creativestore.jsbridge.bean;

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

    public String getPayloadStr(){
        return CreativeGsonUtil.getInstance().toJsonStr(getPayload());
    }
}
