/*
 * Selectable item pairing a display name with an int id or a string key, plus an optional left
 * icon resource int; SORT_NORMAL and SORT_REVERSE hold the strings ASC and DESC.
 */
package com.melberix.lunar.bean;

import java.io.Serializable;

public class TypeItemData implements Serializable {
    private int id;
    private String key;
    private String name;
    private int leftIconRes;

    public TypeItemData() {
    }

    /**
     * Each constructor fills only its own fields and the rest keep 0 or null, so an item built by
     * key has id 0 and one built by id has a null key.
     */
    public TypeItemData(int id, String name) {
        super();
        this.id = id;
        this.name = name;
    }

    public TypeItemData(String key, String name) {
        super();
        this.name = name;
        this.key = key;
    }

    public TypeItemData(int id, String s, int resId) {
        super();
        this.id = id;
        this.name = s;
        this.leftIconRes = resId;
    }


    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public int getLeftIconRes() {
        return leftIconRes;
    }

    public void setLeftIconRes(int leftIconRes) {
        this.leftIconRes = leftIconRes;
    }

    /**
     * Returns the name, which is null if no constructor or setter set it.
     */
    @Override
    public String toString() {
        return name;
    }

    public static String SORT_NORMAL = "ASC";
    public static String SORT_REVERSE = "DESC";

}
