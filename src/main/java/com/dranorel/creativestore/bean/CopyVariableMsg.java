/*
 * Message naming a source actor id and a new actor id, both fixed by the constructor and exposed
 * by no getters.
 */
package com.dranorel.creativestore.bean;

import com.melberix.creativestore.bean.BaseJsonBean;

public class CopyVariableMsg extends BaseJsonBean {
    private String original_actor_id;
    private String new_actor_id;

    public CopyVariableMsg(String original_actor_id, String new_actor_id) {
        this.original_actor_id = original_actor_id;
        this.new_actor_id = new_actor_id;
    }
}
