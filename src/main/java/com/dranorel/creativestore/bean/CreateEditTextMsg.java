/*
 * Message with a text string and a type string, each readable through a getter, with no setters.
 */
package com.dranorel.creativestore.bean;

import com.melberix.creativestore.bean.BaseJsonBean;

public class CreateEditTextMsg extends BaseJsonBean {
    private String text;
    private String type;

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }
}
