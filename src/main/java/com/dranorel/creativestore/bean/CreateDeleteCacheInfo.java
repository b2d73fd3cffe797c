/*
 * Immutable pair of a type code and the object to delete. Readers must cast value to the class
 * that matches the type code.
 */
package com.dranorel.creativestore.bean;

/**
 * 待自动删除的对象：type 0 场景、1 角色、2 造型
 */
public class CreateDeleteCacheInfo {
    private final int type;
    private final Object value;

    public CreateDeleteCacheInfo(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }
}
