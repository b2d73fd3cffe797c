/*
 * Pairs an integer type code with a payload of any type T, both fixed at construction.
 */
package com.dranorel.creativestore.bean;

import java.io.Serializable;

public class CreateOptionInfo<T> implements Serializable {
    private int type;
    private T optionInfo;


    public CreateOptionInfo(int type, T optionInfo) {
        this.type = type;
        this.optionInfo = optionInfo;
    }
}
