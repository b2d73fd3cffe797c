/*
 * Top level of a material catalog: a category id and name holding subcategory lists, each of which
 * holds MaterialActorBean items.
 */
package com.dranorel.creativestore.bean;

import java.io.Serializable;
import java.util.List;

public class MaterialActorListBean implements Serializable {
    private int id;
    private String name;
    private List<MaterialActorSubListBean> items;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<MaterialActorSubListBean> getItems() {
        return items;
    }
}
