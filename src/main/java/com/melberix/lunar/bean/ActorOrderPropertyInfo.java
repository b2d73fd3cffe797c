/*
 * Pairs an ordered list of style ids with an actor id; the list is set only in the constructor and
 * has no getter.
 */
package com.melberix.lunar.bean;

import java.io.Serializable;
import java.util.List;

public class ActorOrderPropertyInfo implements Serializable {
    private List<String> style_ids;//必填 list ""

    private String actor_id;//必填 string ""

    public ActorOrderPropertyInfo(List<String> styles, String actorId) {
        // Stores the caller's list reference, so later changes to that list show here.
        style_ids = styles;
        actor_id = actorId;
    }

    public String getActor_id() {
        return actor_id;
    }

    public void setActor_id( String actor_id) {
        this.actor_id = actor_id;
    }
}
