/*
 * JSON message bean with public type, name and pool fields. Because pool is a set, duplicate
 * existing names collapse into one.
 */
package com.dranorel.creativestore.bean;

import com.melberix.creativestore.bean.BaseJsonBean;

import java.util.HashSet;

/**
 * 重命名变量、列表、云变量或函数（名称、参数）：当前名称与已有的名称
 */
public class RenameVariableMsg extends BaseJsonBean {
    public String type;
    public String name;
    public HashSet<String> pool;

    public void setType(String type) {
        this.type = type;
    }
}
