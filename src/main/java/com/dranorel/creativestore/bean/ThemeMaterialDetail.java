package com.dranorel.creativestore.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Describes one material within a theme package, with its id, name, type and resource URLs.
 */
public class ThemeMaterialDetail implements Serializable {
    private long id;

    public String getMaterial_name() {
        return material_name;
    }

    private String material_name;

    private int material_type;

    private List<String> resources_url_list;

    public List<String> getResources_url_list() {
        return resources_url_list;
    }

    /**
     * True only with two or more resource URLs; a null list or a single URL gives false.
     */
    public boolean canAnim(){
        return resources_url_list != null && resources_url_list.size() > 1;
    }
}
