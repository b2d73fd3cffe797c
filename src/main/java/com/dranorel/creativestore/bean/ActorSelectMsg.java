/*
 * Message holding the id of a selected actor, readable only through its getter.
 */
package com.dranorel.creativestore.bean;

import com.melberix.creativestore.bean.BaseJsonBean;

public class ActorSelectMsg  extends BaseJsonBean {
    private String actor_id;

    public String getActor_id() {
        return actor_id;
    }
}
