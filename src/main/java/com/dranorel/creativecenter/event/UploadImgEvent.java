/*
 * Unlike the other events, it has no constructor. actorBeans stays null until setActorBeans is
 * called, and the getter returns that same list reference.
 */
package com.dranorel.creativecenter.event;

import com.dranorel.creativestore.bean.MaterialActorBean;

import java.util.List;

/**
 * 图片素材已保存到作品目录，作为新造型加入
 */
public class UploadImgEvent {
    private List<MaterialActorBean> actorBeans;

    public List<MaterialActorBean> getActorBeans() {
        return actorBeans;
    }

    public void setActorBeans(List<MaterialActorBean> actorBeans) {
        this.actorBeans = actorBeans;
    }
}
