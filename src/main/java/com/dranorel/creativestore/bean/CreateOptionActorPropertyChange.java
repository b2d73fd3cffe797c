/*
 * Serializable record of an actor property change, holding the old and new ActorVO plus old and
 * new maps from string keys to CenterPoint. The two-argument constructor leaves both maps null,
 * while the four-argument one stores all four references as passed, without copying. The class has
 * no getters.
 */
package com.dranorel.creativestore.bean;

import java.io.Serializable;
import java.util.HashMap;

public class CreateOptionActorPropertyChange implements Serializable {
    private ActorVO oldActorV0;
    private ActorVO newActorV0;
    private HashMap<String, CenterPoint> oldCenter;
    private HashMap<String, CenterPoint> newCenter;

    public CreateOptionActorPropertyChange(ActorVO oldActorV0, ActorVO newActorV0) {
        this.oldActorV0 = oldActorV0;
        this.newActorV0 = newActorV0;
    }

    public CreateOptionActorPropertyChange(ActorVO oldActorV0, ActorVO newActorV0, HashMap<String, CenterPoint> oldCenter, HashMap<String, CenterPoint> newCenter) {
        this.oldActorV0 = oldActorV0;
        this.newActorV0 = newActorV0;
        this.oldCenter = oldCenter;
        this.newCenter = newCenter;
    }
}
