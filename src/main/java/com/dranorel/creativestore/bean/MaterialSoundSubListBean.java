/*
 * Sound counterpart of the subcategory list: an id, a name and MaterialSoundBean items. It has
 * getters only, so the list returned is the stored one and may be null.
 */
package com.dranorel.creativestore.bean;

import com.melberix.creativestore.bean.MaterialSoundBean;

import java.io.Serializable;
import java.util.ArrayList;

public class MaterialSoundSubListBean implements Serializable {
    private int id;
    private String name;
    private ArrayList<MaterialSoundBean> items;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<MaterialSoundBean> getItems() {
        return items;
    }
}
