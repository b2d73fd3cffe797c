/*
 * Serializable triple of a property name, a value of any type and a scene id, shaped like the
 * sample in the field comment.
 */
package com.melberix.lunar.bean;

import java.io.Serializable;

public class ScreenPropertyInfo implements Serializable {

    /**
     * property_name : screen_output
     * value : "the log"
     * scene_id : 1
     */

    private String property_name;
    private Object value;
    private String scene_id;


    /**
     * The constructor's actor_id and the get/setActor_id accessors all read and write the field
     * scene_id; there is no separate actor field.
     */
    public ScreenPropertyInfo(String property_name, Object value, String actor_id) {
        this.property_name = property_name;
        this.value = value;
        this.scene_id = actor_id;
    }

    public String getProperty_name() {
        return property_name;
    }

    public void setProperty_name(String property_name) {
        this.property_name = property_name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String getActor_id() {
        return scene_id;
    }

    public void setActor_id(String actor_id) {
        this.scene_id = actor_id;
    }
}
