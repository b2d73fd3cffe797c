/*
 * Message reporting an actor's position and a map from string keys to CenterPoint values; its
 * three fields are read-only here.
 */
package com.dranorel.creativestore.bean;

import com.melberix.creativestore.bean.BaseJsonBean;

import java.util.HashMap;

public class ActorStyleCenterChangeMsg extends BaseJsonBean {
    private String actor_id;
    private CenterPoint position;
    private HashMap<String,CenterPoint> styles_center_point;

    public String getActor_id() {
        return actor_id;
    }

    /**
     * Returns the map itself, not a copy, so changes made through it alter this message.
     */
    public HashMap<String,CenterPoint> getCenterPoint() {
        return styles_center_point;
    }

    public CenterPoint getPosition() {
        return position;
    }
}
