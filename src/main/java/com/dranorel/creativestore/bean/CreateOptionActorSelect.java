/*
 * Serializable record of a selection change from oldActor to newActor. Both are set by the
 * constructor and cannot be read through this class.
 */
package com.dranorel.creativestore.bean;

import java.io.Serializable;

public class CreateOptionActorSelect implements Serializable {
    private ActorVO oldActor;

    public CreateOptionActorSelect(ActorVO oldActor, ActorVO newActor) {
        this.oldActor = oldActor;
        this.newActor = newActor;
    }

    private ActorVO newActor;
}
