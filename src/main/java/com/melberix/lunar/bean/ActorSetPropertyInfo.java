/*
 * Holds an actor id, a property name and a value of any type; all three are set in the constructor
 * and can be replaced through setters.
 */
package com.melberix.lunar.bean;

import java.io.Serializable;

public class ActorSetPropertyInfo implements Serializable {
    private String property_name;//必填 string ""
    /**
     * Declared as Object so one class can carry values of any type; callers reading it back
     * through getValue must cast it to the type they expect.
     */
    private Object value;//必填 any ""

    private String actor_id;//必填 string ""

    public ActorSetPropertyInfo(String property_name, Object value, String actor_id) {
        this.property_name = property_name;
        this.value = value;
        this.actor_id = actor_id;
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
        return actor_id;
    }

    public void setActor_id(String actor_id) {
        this.actor_id = actor_id;
    }
}
