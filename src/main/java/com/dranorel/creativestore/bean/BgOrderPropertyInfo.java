/*
 * Serializable pairing of a scene id with a list of style ids, fixed by the constructor and with
 * no getters.
 */
package com.dranorel.creativestore.bean;

import java.io.Serializable;
import java.util.List;

public class BgOrderPropertyInfo implements Serializable {
    private List<String> style_ids;
    private String scene_id;


    public BgOrderPropertyInfo(List<String> style_ids, String scene_id) {
        this.style_ids = style_ids;
        this.scene_id = scene_id;
    }

}
