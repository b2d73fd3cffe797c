/*
 * Message describing one property change on an actor: the actor id, the property name and a map of
 * values, all set by the constructor and read through getters.
 */
package com.dranorel.creativestore.bean;

import com.melberix.creativestore.bean.BaseJsonBean;

import java.util.Map;

public class ActorProptyChangeMsg extends BaseJsonBean {
    private String actor_id;
    private String property_name;
    private Map<String,Object> value;

    public String getActor_id() {
        return actor_id;
    }

    public Map<String, Object> getValue() {
        return value;
    }

    public String getProperty_name() {
        return property_name;
    }

    /**
     * The map is stored as passed, so later changes made by the caller show through getValue.
     */
    public ActorProptyChangeMsg(String actor_id,String property_name,Map<String,Object> value) {
        this.property_name = property_name;
        this.value = value;
        this.actor_id = actor_id;
    }
}
