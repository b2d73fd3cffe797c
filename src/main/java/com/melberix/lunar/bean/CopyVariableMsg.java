/*
 * Message that pairs an original actor id with a new actor id, built through BaseJsonBean so it
 * can be written out as JSON.
 */
package com.melberix.lunar.bean;

import java.io.Serializable;

public class CopyVariableMsg extends BaseJsonBean implements Serializable{

    /**
     * original_actor_id : sdasdalkjhdalksdhs
     * new_actor_id : ldskldajseljdl123
     */

    private String original_actor_id;
    private String new_actor_id;

    /**
     * The only constructor, so every instance starts with both ids given by the caller; the
     * setters can still replace either id afterwards, and nothing here checks that they differ or
     * are non-null.
     */
    public CopyVariableMsg(String original_actor_id, String new_actor_id) {
        this.original_actor_id = original_actor_id;
        this.new_actor_id = new_actor_id;
    }
    public String getOriginal_actor_id() {
        return original_actor_id;
    }

    public void setOriginal_actor_id(String original_actor_id) {
        this.original_actor_id = original_actor_id;
    }

    public String getNew_actor_id() {
        return new_actor_id;
    }

    public void setNew_actor_id(String new_actor_id) {
        this.new_actor_id = new_actor_id;
    }
}
