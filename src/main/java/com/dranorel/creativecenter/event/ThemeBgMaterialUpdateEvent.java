/*
 * Same shape as the actor update event: one public list field that holds the list given to the
 * constructor by reference, not a copy.
 */
package com.dranorel.creativecenter.event;

import com.dranorel.creativestore.bean.MaterialActorSubListBean;

import java.util.List;

/**
 * 新下载主题的背景素材
 */
public class ThemeBgMaterialUpdateEvent {
    public List<MaterialActorSubListBean> materialActorSubListBeans;

    public ThemeBgMaterialUpdateEvent(List<MaterialActorSubListBean> materialActorSubListBeans) {
        this.materialActorSubListBeans = materialActorSubListBeans;
    }
}
