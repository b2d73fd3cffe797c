/*
 * Message carrying a set of names that starts null and is only read through getNames.
 */
package com.dranorel.creativestore.bean;

import com.melberix.creativestore.bean.BaseJsonBean;

import java.util.HashSet;

public class AddBroadcastMsg extends BaseJsonBean {
    private HashSet<String> names = null;

    public HashSet<String> getNames() {
        return names;
    }
}
