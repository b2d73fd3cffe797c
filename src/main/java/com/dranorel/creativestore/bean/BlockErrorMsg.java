/*
 * Message naming an error entity and a scene id, both read through getters and never assigned
 * here.
 */
package com.dranorel.creativestore.bean;

import com.melberix.creativestore.bean.BaseJsonBean;

public class BlockErrorMsg extends BaseJsonBean {
        private String error_entity;
        private String scene_id;

    public String getError_entity() {
        return error_entity;
    }

    public String getScene_id() {
        return scene_id;
    }
}
