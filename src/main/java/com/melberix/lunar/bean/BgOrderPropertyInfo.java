/*
 * Pairs an ordered list of style ids with a scene id; the constructor's actorId argument and the
 * getActor_id and setActor_id pair all read or write scene_id.
 */
package com.melberix.lunar.bean;

import java.io.Serializable;
import java.util.List;

public class BgOrderPropertyInfo implements Serializable {
    private List<String> style_ids;//必填 list ""

    private String scene_id;//必填 string ""

    public BgOrderPropertyInfo(List<String> styles, String actorId) {
        style_ids = styles;
        scene_id = actorId;
    }

    public String getActor_id() {
        return scene_id;
    }

    public void setActor_id(String actor_id) {
        this.scene_id = actor_id;
    }
}
