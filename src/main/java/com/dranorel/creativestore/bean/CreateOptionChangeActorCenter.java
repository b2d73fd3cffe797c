/*
 * Holds a before-and-after snapshot of an actor change: the old and new actor, each with a map of
 * center points keyed by string. All four values are stored by reference as passed in.
 */
package com.dranorel.creativestore.bean;

import java.io.Serializable;
import java.util.HashMap;

public class CreateOptionChangeActorCenter implements Serializable {
    private ActorVO oldActor;
    private ActorVO newActor;
    private HashMap<String, CenterPoint> oldCenterPoint;
    private HashMap<String, CenterPoint> newCenterPoint;

    public CreateOptionChangeActorCenter(ActorVO oldActor, ActorVO newActor, HashMap<String, CenterPoint> oldCenterPoint, HashMap<String, CenterPoint> newCenterPoint) {
        this.oldActor = oldActor;
        this.newActor = newActor;
        this.oldCenterPoint = oldCenterPoint;
        this.newCenterPoint = newCenterPoint;
    }
}
