package com.dranorel.creativestore.bean;

import com.melberix.creativestore.bean.BaseJsonBean;

import java.util.Map;

/**
 * Holds a map from string keys to StyleVO, read through its getter and never assigned in this
 * class.
 */
public class StylesVO extends BaseJsonBean {
    private Map<String, StyleVO> styles_dict;

    public Map<String, StyleVO> getStyles_dict() {
        return styles_dict;
    }
}
