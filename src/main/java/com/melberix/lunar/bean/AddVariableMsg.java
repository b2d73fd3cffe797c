/*
 * Carries a type string and two string sets, one named entity and one named global, and renders as
 * JSON through BaseJsonBean.
 */
package com.melberix.lunar.bean;

import java.io.Serializable;
import java.util.HashSet;

public class AddVariableMsg extends BaseJsonBean implements Serializable {
    /**
     * Sets drop duplicate names, and both fields stay null until their setters run.
     */
    private HashSet<String> entity;
    private HashSet<String> global;
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public HashSet<String> getGlobal() {
        return global;
    }

    public void setGlobal(HashSet<String> global) {
        this.global = global;
    }

    public HashSet<String> getEntity() {
        return entity;
    }

    public void setEntity(HashSet<String> entity) {
        this.entity = entity;
    }
}
