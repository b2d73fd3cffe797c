/*
 * Mutable holder for image beans; actorBeans stays null until setActorBeans is called, and the
 * getter returns the stored list itself.
 */
package com.melberix.creativecenter.event;

import com.dranorel.creativestore.bean.MaterialActorBean;

import java.util.List;

/**
 * 上传的本地图片素材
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
