/*
 * Message carrying a list of actor ids, read through its getter; nothing here assigns it.
 */
package com.dranorel.creativestore.bean;

import com.melberix.creativestore.bean.BaseJsonBean;

import java.util.List;

public class ActorDeleteMsg extends BaseJsonBean {
    private List<String> actor_ids;

    public List<String> getActor_ids() {
        return actor_ids;
    }
}
