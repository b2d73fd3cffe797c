/*
 * Carries a list of actor ids and serializes to JSON through BaseJsonBean's toString; the list
 * stays null until set.
 */
package com.melberix.lunar.bean;

import java.io.Serializable;
import java.util.List;

public class ActorDeleteMsg extends BaseJsonBean implements Serializable {
    private List<String> actor_ids;

    public List<String> getActor_ids() {
        return actor_ids;
    }

    public void setActor_ids(List<String> actor_ids) {
        this.actor_ids = actor_ids;
    }
}
