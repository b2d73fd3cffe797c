/*
 * Message that sets an entity's style list and current style id; the constructor fixes all three
 * fields, and styles keeps the caller's list reference.
 */
package com.dranorel.creativestore.bean;

import com.melberix.creativestore.bean.BaseJsonBean;

import java.util.List;

public class SetEntityStylesMsg extends BaseJsonBean {
    String entity_id;
    String current_style_id;
    List<StyleVO> styles;

    public SetEntityStylesMsg(String entity_id, String current_style_id, List<StyleVO> styles) {
        this.entity_id = entity_id;
        this.current_style_id = current_style_id;
        this.styles = styles;
    }
}
