/*
 * Names an entity and its current style, plus a list of style ids, and prints itself as JSON
 * through BaseJsonBean's toString.
 */
package com.melberix.lunar.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActorStyleResetMsg extends BaseJsonBean implements Serializable{
    /**
     * Starts as an empty list, so the result of getStyle_ids can be appended to at once;
     * setStyle_ids replaces the list, and passing null there removes that guarantee.
     */
    private List<String> style_ids = new ArrayList<>();//必填 list ""
    private String entity_id;//必填 string ""
    private String current_style_id;//必填 string ""

    /**
     * Takes only the two ids; style ids are added afterwards through the list or its setter.
     */
    public ActorStyleResetMsg(String entity_id, String current_style_id){
        this.entity_id = entity_id;
        this.current_style_id = current_style_id;
    }
    public List<String> getStyle_ids() {
        return style_ids;
    }

    public void setStyle_ids(List<String> style_ids) {
        this.style_ids = style_ids;
    }

    public String getEntity_id() {
        return entity_id;
    }

    public void setEntity_id(String entity_id) {
        this.entity_id = entity_id;
    }

    public String getCurrent_style_id() {
        return current_style_id;
    }

    public void setCurrent_style_id(String current_style_id) {
        this.current_style_id = current_style_id;
    }
}
