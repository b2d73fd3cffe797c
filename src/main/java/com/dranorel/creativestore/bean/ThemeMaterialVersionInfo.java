package com.dranorel.creativestore.bean;

import java.io.Serializable;

/**
 * Holds a material version number, read through getMaterial_version.
 */
public class ThemeMaterialVersionInfo implements Serializable {
    private int material_version;

    public int getMaterial_version() {
        return material_version;
    }
}
