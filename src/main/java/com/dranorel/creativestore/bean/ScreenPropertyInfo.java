/*
 * Carries one named property value for a scene; the constructor sets all three fields, and the
 * class offers no getters.
 */
package com.dranorel.creativestore.bean;

import java.io.Serializable;

public class ScreenPropertyInfo implements Serializable {
    private String scene_id;
    private String property_name;
    private Object value;

    public ScreenPropertyInfo(String property_name, Object value, String scene_id) {
        this.property_name = property_name;
        this.value = value;
        this.scene_id = scene_id;
    }
}
