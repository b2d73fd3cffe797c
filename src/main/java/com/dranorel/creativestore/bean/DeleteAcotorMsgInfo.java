/*
 * Message naming a scene and the actor ids to remove from it. The id list starts out as an empty
 * list, not null.
 */
package com.dranorel.creativestore.bean;

import com.melberix.creativestore.bean.BaseJsonBean;

import java.util.ArrayList;
import java.util.List;

public class DeleteAcotorMsgInfo extends BaseJsonBean {
    private List<String> actor_ids = new ArrayList<>();
    private String scene_id;

    public List<String> getActor_ids() {
        return actor_ids;
    }
}
