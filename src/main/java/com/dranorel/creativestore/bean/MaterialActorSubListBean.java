/*
 * Second level of the material catalog: a subcategory id and name with its MaterialActorBean
 * items, exposed read-only through getters.
 */
package com.dranorel.creativestore.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MaterialActorSubListBean implements Serializable {
    private int id;
    private String name;
    private ArrayList<MaterialActorBean> items;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }


    public ArrayList<MaterialActorBean> getItems() {
        return items;
    }
}
