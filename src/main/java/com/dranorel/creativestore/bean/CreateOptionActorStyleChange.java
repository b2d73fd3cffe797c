/*
 * Serializable record of an actor style change, holding old and new ActorVO references fixed by
 * the constructor and exposed by no getters.
 */
package com.dranorel.creativestore.bean;

import java.io.Serializable;

public class CreateOptionActorStyleChange implements Serializable {
    private ActorVO oldActorV0;
    private ActorVO newActorV0;

    public CreateOptionActorStyleChange(ActorVO oldActorV0, ActorVO newActorV0) {
        this.oldActorV0 = oldActorV0;
        this.newActorV0 = newActorV0;
    }
}
