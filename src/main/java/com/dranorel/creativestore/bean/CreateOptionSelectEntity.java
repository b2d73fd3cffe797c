/*
 * Captures a selection switch as two scene and actor id pairs, the one selected before and the one
 * selected now, all set once in the constructor and never changed.
 */
package com.dranorel.creativestore.bean;

import java.io.Serializable;

public class CreateOptionSelectEntity implements Serializable {
    private String oldSceneId;
    private String oldActorId;
    private String sceneId;
    private String actorId;

    public CreateOptionSelectEntity(String oldSceneId, String oldActorId, String sceneId, String actorId) {
        this.oldSceneId = oldSceneId;
        this.oldActorId = oldActorId;
        this.sceneId = sceneId;
        this.actorId = actorId;
    }

}
