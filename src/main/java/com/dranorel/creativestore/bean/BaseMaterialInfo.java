/*
 * Serializable holder of one material URL string, exposed read-only with no setter or constructor.
 */
package com.dranorel.creativestore.bean;

import java.io.Serializable;

public class BaseMaterialInfo implements Serializable {
    private String base_material_url;

    public String getBase_material_url() {
        return base_material_url;
    }
}
