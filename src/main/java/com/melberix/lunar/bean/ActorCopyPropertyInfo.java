/*
 * Bundles an origin style id, a new style id and an actor id, set only through the constructor
 * since the class has no accessors.
 */
package com.melberix.lunar.bean;

import java.io.Serializable;

public class ActorCopyPropertyInfo implements Serializable {
    private String origin_style_id;//必填 string ""
    private String new_style_id;//必填 string ""

    private String actor_id;//必填 string ""

    public ActorCopyPropertyInfo(String originStyleId, String newStyleId, String actorId) {
        origin_style_id = originStyleId;
        new_style_id = newStyleId;
        actor_id = actorId;
    }
}
