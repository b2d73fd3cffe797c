/*
 * Serializable record of an actor delete, storing new and old ActorVO references (the constructor
 * takes the new one first) plus an actors list and an index list. Both lists start empty, and the
 * getters return the live lists, so additions made through them change this record.
 */
package com.dranorel.creativestore.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CreateOptionActorDelete implements Serializable {
    private ActorVO newActor;
    private ActorVO oldActor;
    private List<ActorVO> actors;
    private List<Integer> indexs;

    public CreateOptionActorDelete(ActorVO newActor, ActorVO oldActor) {
        this.newActor = newActor;
        this.oldActor = oldActor;
        this.actors = new ArrayList<>();
        this.indexs = new ArrayList<>();
    }

    public List<ActorVO> getActors() {
        return actors;
    }

    public List<Integer> getIndexs() {
        return indexs;
    }
}
