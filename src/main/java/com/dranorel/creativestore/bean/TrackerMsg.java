package com.dranorel.creativestore.bean;

import com.melberix.creativestore.bean.BaseJsonBean;

import java.util.Map;

/**
 * Carries a tracking event: an action, a name and a parameter map, all read-only here.
 */
public class TrackerMsg extends BaseJsonBean {
    private String action;
    private String name;
    private Map<String, Object> params;

    public String getName() {
        return name;
    }

    public String getAction() {
        return action;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
