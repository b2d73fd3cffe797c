/*
 * Serializable record of an actor rename: the ActorVO plus its previous and new names, fixed by
 * the constructor and exposed by no getters.
 */
package com.dranorel.creativestore.bean;

import java.io.Serializable;

public class CreateOptionActorRename implements Serializable {
    private ActorVO actorVO;
    private String preName;
    private String newName;

    public CreateOptionActorRename(ActorVO actorVO, String preName, String newName) {
        this.actorVO = actorVO;
        this.preName = preName;
        this.newName = newName;
    }
}
