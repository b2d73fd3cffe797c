/*
 * Message naming a scene id and an actor id; it has getters only, with no setters or constructor
 * to fill the fields.
 */
package com.dranorel.creativestore.bean;

import java.io.Serializable;

public class SelectEntityMsg implements Serializable {
    private String scene_id;
    private String actor_id;

    public String getScene_id() {
        return scene_id;
    }

    public String getActor_id() {
        return actor_id;
    }
}
