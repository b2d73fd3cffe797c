/*
 * JSON bean holding a map from variable id to variable. The map starts empty, and the setter
 * replaces it outright instead of merging entries.
 */
package com.dranorel.creativestore.bean;

import com.melberix.creativestore.bean.BaseJsonBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 作品的变量表：变量 id 到变量
 */
public class VariablesVO extends BaseJsonBean {
    private Map<String, VariableVO> variable_dict = new HashMap<>();

    public Map<String, VariableVO> getVariable_dict() {
        return variable_dict;
    }

    public void setVariable_dict(Map<String, VariableVO> variable_dict) {
        this.variable_dict = variable_dict;
    }
}
