/*
 * Message holding annotation text and a confirm flag, both set by the constructor; only the text
 * has a getter.
 */
package com.dranorel.creativestore.bean;

import com.melberix.creativestore.bean.BaseJsonBean;

public class AnnotateBlockMsg extends BaseJsonBean {
    private String text;
    private boolean confirm ;

    public AnnotateBlockMsg(String text, boolean confirm) {
        this.text = text;
        this.confirm = confirm;
    }

    public String getText() {
        return text;
    }
}
