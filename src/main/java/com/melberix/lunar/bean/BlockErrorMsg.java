/*
 * Names the entity in error and its scene id, both null until set, and prints itself as JSON
 * through BaseJsonBean's toString.
 */
package com.melberix.lunar.bean;

import java.io.Serializable;

public class BlockErrorMsg extends BaseJsonBean implements Serializable {

    private String error_entity;
    private String scene_id;

    public String getError_entity() {
        return error_entity;
    }

    public void setError_entity(String error_entity) {
        this.error_entity = error_entity;
    }

    public String getScene_id() {
        return scene_id;
    }

    public void setScene_id(String scene_id) {
        this.scene_id = scene_id;
    }
}
