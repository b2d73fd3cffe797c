/*
 * Describes a change to one named property of an actor, with the new value as a map of string keys
 * to arbitrary objects. It renders itself as JSON through BaseJsonBean.
 */
package com.melberix.lunar.bean;

import java.io.Serializable;
import java.util.Map;

public class ActorProptyChangeMsg extends BaseJsonBean implements Serializable {
    private String actor_id;
    private String property_name;
    private Map<String, Object> value;

    public ActorProptyChangeMsg(String actor_id, String property_name, Map<String, Object> value) {
        this.actor_id = actor_id;
        this.property_name = property_name;
        // The map is held by reference, so entries the caller adds or removes after construction
        // also appear in the JSON from toString.
        this.value = value;
    }

    public String getActor_id() {
        return actor_id;
    }

    public void setActor_id(String actor_id) {
        this.actor_id = actor_id;
    }

    public String getProperty_name() {
        return property_name;
    }

    public void setProperty_name(String property_name) {
        this.property_name = property_name;
    }

    public Map<String, Object> getValue() {
        return value;
    }

    public void setValue(Map<String, Object> value) {
        this.value = value;
    }
}
