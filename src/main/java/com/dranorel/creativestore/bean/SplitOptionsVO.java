package com.dranorel.creativestore.bean;

import com.melberix.creativestore.bean.BaseJsonBean;

import java.util.Map;

/**
 * Holds an options map; only a setter exists, and it stores the caller's map reference as given.
 */
public class SplitOptionsVO extends BaseJsonBean {
    private Map<String, Object> options_dict;

    public void setOptions_dict(Map<String, Object> optionsDict) {
        options_dict = optionsDict;
    }
}
