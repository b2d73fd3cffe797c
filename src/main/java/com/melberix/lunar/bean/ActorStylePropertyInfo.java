/*
 * Pairs a list of StyleVO styles with an actor id; the styles are fixed by the constructor with no
 * getter, while the actor id has an accessor pair.
 */
package com.melberix.lunar.bean;

import java.io.Serializable;
import java.util.List;

public class ActorStylePropertyInfo implements Serializable {
    private List<StyleVO> styles;//必填 list ""

    private String actor_id;//必填 string ""

    public ActorStylePropertyInfo(List<StyleVO> styles, String actorId) {
        this.styles = styles;
        actor_id = actorId;
    }

    public String getActor_id() {
        return actor_id;
    }

    public void setActor_id(String actor_id) {
        this.actor_id = actor_id;
    }
}
