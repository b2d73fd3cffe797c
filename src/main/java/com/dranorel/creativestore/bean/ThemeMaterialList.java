package com.dranorel.creativestore.bean;

import com.melberix.creativestore.bean.BaseJsonBean;

import java.util.List;

/**
 * Holds a list of theme material package items, read through getItems.
 */
public class ThemeMaterialList extends BaseJsonBean {
    private List<ThemeMaterialListItem> items;

    public List<ThemeMaterialListItem> getItems() {
        return items;
    }
}
