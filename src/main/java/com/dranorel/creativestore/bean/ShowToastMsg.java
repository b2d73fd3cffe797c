/*
 * Holds the text of a toast message; the class has a getter but no setter.
 */
package com.dranorel.creativestore.bean;

import com.melberix.creativestore.bean.BaseJsonBean;

public class ShowToastMsg extends BaseJsonBean {
    private String text;

    public String getText() {
        return text;
    }
}
