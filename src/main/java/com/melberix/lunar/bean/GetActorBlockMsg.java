/*
 * Message naming one entity by id, with two string maps for the styles and variables that entity
 * needs, built on BaseJsonBean.
 */
package com.melberix.lunar.bean;

import java.io.Serializable;
import java.util.Map;

public class GetActorBlockMsg extends BaseJsonBean implements Serializable {

    private String entity_id;// 类似于角色或背景的id
    /**
     * No map is created here, so styles_track stays null until set.
     */
    private Map<String, String> styles_track; // 需要的素材资源
    /**
     * Also null until set, and filled apart from styles_track.
     */
    private Map<String, String> variables_track; // 需要的变量资源

    public String getEntity_id() {
        return entity_id;
    }

    public void setEntity_id(String entity_id) {
        this.entity_id = entity_id;
    }

    public Map<String, String> getStyles_track() {
        return styles_track;
    }

    public void setStyles_track(Map<String, String> styles_track) {
        this.styles_track = styles_track;
    }

    public Map<String, String> getVariables_track() {
        return variables_track;
    }

    public void setVariables_track(Map<String, String> variables_track) {
        this.variables_track = variables_track;
    }

}
