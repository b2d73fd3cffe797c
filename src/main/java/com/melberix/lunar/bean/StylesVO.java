/*
 * Serializable holder mapping string keys to StyleVO entries; the map is null until set, and the
 * getter returns it itself.
 */
package com.melberix.lunar.bean;

import java.io.Serializable;
import java.util.Map;

public class StylesVO extends BaseJsonBean implements Serializable {

    private Map<String,StyleVO> styles_dict;

    public Map<String, StyleVO> getStyles_dict() {
        return styles_dict;
    }

    public void setStyles_dict(Map<String, StyleVO> styles_dict) {
        this.styles_dict = styles_dict;
    }


}
