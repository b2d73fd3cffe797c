/*
 * Records a scene selection change: the previous and new positions plus the actor id tied to the
 * previous choice, all set once in the constructor.
 */
package com.dranorel.creativestore.bean;

import java.io.Serializable;

public class CreateOptionSceneChoose implements Serializable {
    private int lastPosition;
    private int newPosition;
    private String lastActorId;

    public CreateOptionSceneChoose(int lastPosition, int newPosition, String lastActorId) {
        this.lastPosition = lastPosition;
        this.newPosition = newPosition;
        this.lastActorId = lastActorId;
    }

}
