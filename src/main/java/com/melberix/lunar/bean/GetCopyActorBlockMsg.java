/*
 * Message carrying an original and a new actor id plus a styles map; unlike CopyVariableMsg it has
 * only the default constructor, so ids are set through setters.
 */
package com.melberix.lunar.bean;

import java.io.Serializable;
import java.util.Map;

public class GetCopyActorBlockMsg extends BaseJsonBean implements Serializable {

    private String original_actor_id;
    private String new_actor_id;
    /**
     * Null until setStyles_track is called; the setter stores the given map without copying it.
     */
    private Map<String, String> styles_track;

    public String getOriginal_actor_id() {
        return original_actor_id;
    }

    public void setOriginal_actor_id(String original_actor_id) {
        this.original_actor_id = original_actor_id;
    }

    public String getNew_actor_id() {
        return new_actor_id;
    }

    public void setNew_actor_id(String new_actor_id) {
        this.new_actor_id = new_actor_id;
    }

    public Map<String, String> getStyles_track() {
        return styles_track;
    }

    public void setStyles_track(Map<String, String> styles_track) {
        this.styles_track = styles_track;
    }
}
