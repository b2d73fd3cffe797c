/*
 * Message describing variables to add: a type string, two string sets named global and entity, and
 * a CloudInfo, all read-only. Both sets start null and nothing here fills them, so callers must
 * handle null.
 */
package com.dranorel.creativestore.bean;

import com.melberix.creativestore.bean.BaseJsonBean;
import com.melberix.creativestore.bean.CloudInfo;

import java.util.HashSet;

public class AddVariableMsg extends BaseJsonBean {
    private String type;
    private HashSet<String> global = null;

    private HashSet<String> entity =null;

    private CloudInfo cloud_info;


    public String getType() {
        return type;
    }

    public HashSet<String> getGlobal() {
        return global;
    }

    public HashSet<String> getEntity() {
        return entity;
    }

    public CloudInfo getCloud_info() {
        return cloud_info;
    }

    public AddVariableMsg() {
    }
}
