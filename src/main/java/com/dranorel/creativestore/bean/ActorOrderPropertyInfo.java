/*
 * Serializable pairing of an actor id with a list of style ids, set once by the constructor and
 * exposed by no getter.
 */
package com.dranorel.creativestore.bean;

import java.io.Serializable;
import java.util.List;

public class ActorOrderPropertyInfo implements Serializable {
    private List<String> style_ids;
    private String actor_id;

    public ActorOrderPropertyInfo(List<String> style_ids, String actor_id) {
        this.style_ids = style_ids;
        this.actor_id = actor_id;
    }
}
