/*
 * Serializable record of an actor's visibility change, holding the ActorVO and the visible flag
 * set by the constructor.
 */
package com.dranorel.creativestore.bean;

import java.io.Serializable;

public class CreateOptionActorShow implements Serializable {
    private boolean isVisible;
    private ActorVO actorVO;

    public CreateOptionActorShow(ActorVO actorVO,boolean isVisible) {
        this.actorVO = actorVO;
        this.isVisible = isVisible;
    }
}
