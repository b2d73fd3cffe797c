/*
 * Reports an actor's new style center point and new position, both as CenterPoint objects, and
 * renders itself as JSON through BaseJsonBean.
 */
package com.melberix.lunar.bean;

import java.io.Serializable;

public class ActorStyleCenterChangeMsg extends BaseJsonBean implements Serializable {
    private String actor_id;//必填 string "角色id"
    private CenterPoint center_point;//必填 object "样式的新中心点"
    private CenterPoint position;//必填 object "角色的新位置"

    public ActorStyleCenterChangeMsg( String actor_id,  CenterPoint centerPoint,  CenterPoint position){
        this.actor_id = actor_id;
        this.center_point = centerPoint;
        // Position reuses the CenterPoint type, so one class serves for both a style's center and
        // an actor's location.
        this.position = position;
    }
    public String getActor_id() {
        return actor_id;
    }

    public void setActor_id(String actor_id) {
        this.actor_id = actor_id;
    }

    /**
     * The accessor names drop the underscore, but they read and write the same center_point field
     * that the constructor sets.
     */
    public CenterPoint getCenterPoint() {
        return center_point;
    }

    public void setCenterPoint(CenterPoint centerPoint) {
        this.center_point = centerPoint;
    }

    public CenterPoint getPosition() {
        return position;
    }

    public void setPosition(CenterPoint position) {
        this.position = position;
    }
}
