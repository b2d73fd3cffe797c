/*
 * Public-field serializable record of one variable, built from a VariableVO through the static
 * create method.
 */
package com.melberix.creativestore.bean;

import com.dranorel.creativestore.bean.VariableVO;

import java.io.Serializable;

/**
 * 作品的云变量（type 为 public 或 private），随作品信息上传
 */
public class CloudVariable implements Serializable {
    public String id;
    public String name;
    public String type;
    public Object value;
    /**
     * 值的类型，如 "number"
     */
    public String param_type;

    /**
     * Copies id, name, type and value from the VariableVO, but leaves param_type unset, so it is
     * null until a caller assigns it.
     */
    public static CloudVariable create(VariableVO variableVO) {
        CloudVariable cloudVariable = new CloudVariable();
        cloudVariable.id = variableVO.getId();
        cloudVariable.name = variableVO.getName();
        cloudVariable.type = variableVO.getType();
        cloudVariable.value = variableVO.getValue();
        return cloudVariable;
    }
}
