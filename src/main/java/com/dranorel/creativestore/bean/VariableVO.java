package com.dranorel.creativestore.bean;

import com.melberix.creativestore.bean.BaseJsonBean;

import java.util.ArrayList;

/**
 * Describes a variable, list or cloud variable with its value, display offset and owning entity.
 * The full constructor fills defaults by type; the empty one leaves every field at its Java
 * default.
 */
public class VariableVO extends BaseJsonBean {
    private String id;
    private String name;

    //"type":"any" 变量，"list" 列表，"cloud" 云变量
    private String type;

    private String theme;

    private String entity_name;

    private String current_entity;

    private Object value;

    private Object valueForDebug;

    private float scale;

    private Offset offset;

    private boolean visible;

    private Offset position;

    private String flyout_width;

    private long create_time;

    private boolean is_global;

    /**
     * Example: type "cloud" with isGlobal false becomes type "private", is_global true and value
     * 0, with no owning entity. Type "list" starts with an empty ArrayList, and any other type
     * leaves value null.
     */
    public VariableVO(String id, String name, String type, boolean isGlobal, String current_style_id, String styleName) {
        this.id = id;
        this.type = type;
        is_global = isGlobal;
        visible = true;
        this.name = name;
        this.scale = 1.0f;
        switch (type) {
            case "cloud":
                is_global = true;
                // No break follows, so control continues into the "any" case.
                this.type = isGlobal ? "public" : "private";
                // 云变量与普通变量一样以 0 为初始值
            case "any":
                this.value = 0;
                break;
            case "list":
                this.value = new ArrayList();
                break;
            default:
                break;
        }
        this.theme = "common";
        this.offset = new Offset(0, 0);
        // Runs after the switch, so cloud variables, already forced global, never get an owning
        // entity.
        if (!is_global) {
            this.current_entity = current_style_id;
            this.entity_name = styleName;
        }
        // Creation time in seconds since the epoch, not milliseconds.
        this.create_time = (System.currentTimeMillis() / 1000);
    }

    public VariableVO() {
    }

    public String getEntity_name() {
        return entity_name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public boolean isIs_global() {
        return is_global;
    }

    public Object getValueForDebug() {
        return valueForDebug;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
