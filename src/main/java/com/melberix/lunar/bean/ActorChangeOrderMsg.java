/*
 * Carries a scene id and an ordered list of actor ids, and prints itself as JSON through
 * BaseJsonBean's toString.
 */
package com.melberix.lunar.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActorChangeOrderMsg extends BaseJsonBean implements Serializable {
    private String scene_id;
    private List<String> actor_ids;
    public ActorChangeOrderMsg(String scene_id){
        this.scene_id = scene_id;
        // The list starts empty rather than null, so callers can add ids to the list from
        // getActor_ids straight after construction.
        actor_ids = new ArrayList<>();
    }

    public String getScene_id() {
        return scene_id;
    }

    public void setScene_id(String scene_id) {
        this.scene_id = scene_id;
    }

    public List<String> getActor_ids() {
        return actor_ids;
    }

    public void setActor_ids(List<String> actor_ids) {
        this.actor_ids = actor_ids;
    }
}
