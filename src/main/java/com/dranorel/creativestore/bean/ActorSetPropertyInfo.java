/*
 * Serializable record of one property set on an actor, with no getters. Java serialization of it
 * fails unless the runtime value is itself serializable.
 */
package com.dranorel.creativestore.bean;

import java.io.Serializable;

public class ActorSetPropertyInfo implements Serializable {
    private String property_name;
    private Object value;
    private String actor_id;

    public ActorSetPropertyInfo(String property_name, Object value, String actor_id) {
        this.property_name = property_name;
        this.value = value;
        this.actor_id = actor_id;
    }
}
