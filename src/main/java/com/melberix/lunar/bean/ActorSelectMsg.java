/*
 * Names the selected actor by id and prints itself as JSON through BaseJsonBean's toString.
 */
package com.melberix.lunar.bean;

import java.io.Serializable;

public class ActorSelectMsg extends BaseJsonBean implements Serializable {
    private String actor_id;//必填 string "角色id"

    public String getActor_id() {
        return actor_id;
    }

    public void setActor_id(String actor_id) {
        this.actor_id = actor_id;
    }
}
