/*
 * Message listing actors to add, their StyleVO entries and integer indexes, plus a scene id that
 * has no accessor. The lists start empty, but setIndexes may replace indexes with any list,
 * including null.
 */
package com.dranorel.creativestore.bean;

import com.melberix.creativestore.bean.BaseJsonBean;

import java.util.ArrayList;
import java.util.List;

public class AddAcotorMsgInfo extends BaseJsonBean {
    private List<ActorVO> actors = new ArrayList<>();
    private List<StyleVO> styles = new ArrayList<>();
    private List<Integer> indexes = new ArrayList<>() ;
    private String scene_id;

    public List<ActorVO> getActorVOS() {
        return actors;
    }

    public List<StyleVO> getStyles() {
        return styles;
    }

    public List<Integer> getIndexes() {
        return indexes;
    }

    public void setIndexes(List<Integer> indexes) {
        this.indexes = indexes;
    }
}
