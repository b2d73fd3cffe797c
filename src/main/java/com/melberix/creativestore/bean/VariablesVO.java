/*
 * Wraps a string-keyed map of VariableVO behind a getter only; the field starts null.
 */
package com.melberix.creativestore.bean;

import com.dranorel.creativestore.bean.VariableVO;

import java.util.Map;

/**
 * 作品的变量：变量 id 到变量
 */
public class VariablesVO extends BaseJsonBean {
    private Map<String, VariableVO> variable_dict;

    public Map<String, VariableVO> getVariable_dict() {
        return variable_dict;
    }
}
