/*
 * Message holding the id of the current actor and a map of ActorVO entries keyed by string. The
 * map is exposed directly, and only current_actor has a setter.
 */
package com.dranorel.creativestore.bean;

import com.melberix.creativestore.bean.BaseJsonBean;

import java.util.Map;

public class ActorsVO extends BaseJsonBean {
    private String current_actor;
    private Map<String,ActorVO> actors_dict;

    public String getCurrent_actor() {
        return current_actor;
    }

    public void setCurrent_actor(String current_actor) {
        this.current_actor = current_actor;
    }

    public Map<String, ActorVO> getActors_dict() {
        return actors_dict;
    }
}
