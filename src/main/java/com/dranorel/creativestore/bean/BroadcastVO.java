/*
 * Value object for one broadcast: id, name and scene strings, set once by the constructor and
 * exposed by no getters.
 */
package com.dranorel.creativestore.bean;

import com.melberix.creativestore.bean.BaseJsonBean;

public class BroadcastVO extends BaseJsonBean {
    private String name;
    private String id;
    private String scene;

    public BroadcastVO(String id, String name, String scene) {
        this.name = name;
        this.id = id;
        this.scene = scene;
    }
}
