/*
 * Serializable record of an actor add, keeping the old and new ActorVO references plus an actors
 * list and an index list. Both lists start empty and have no setters, so they can only be filled
 * through the lists the getters return.
 */
package com.dranorel.creativestore.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CreateOptionActorAdd implements Serializable {
    private ActorVO oldActor;
    private ActorVO newActor;
    private List<ActorVO> actors;
    private List<Integer> indexs;

    public CreateOptionActorAdd(ActorVO oldActor, ActorVO newActor) {
        this.oldActor = oldActor;
        this.newActor = newActor;
        actors = new ArrayList<>();
        indexs = new ArrayList<>();
    }

    public List<ActorVO> getActors() {
        return actors;
    }

    public List<Integer> getIndexs() {
        return indexs;
    }
}
