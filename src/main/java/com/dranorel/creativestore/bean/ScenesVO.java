package com.dranorel.creativestore.bean;

import com.melberix.creativestore.bean.BaseJsonBean;

import java.util.Map;
import java.util.Vector;

/**
 * Holds the scene set of a work: the current scene, an ordering vector and a map from string keys
 * to SceneVO. Only current_scene has a setter; the other two are never assigned in this class and
 * stay null unless filled by other means.
 */
public class ScenesVO extends BaseJsonBean {
    private String current_scene;
    private Vector<String> scenes_order;
    private Map<String, SceneVO> scenes_dict;

    public String getCurrent_scene() {
        return current_scene;
    }

    public void setCurrent_scene(String current_scene) {
        this.current_scene = current_scene;
    }

    public Vector<String> getScenes_order() {
        return scenes_order;
    }

    public Map<String, SceneVO> getScenes_dict() {
        return scenes_dict;
    }
}
