/*
 * Carries a list of actor sub-list beans. The constructor stores the list reference without
 * copying it, so later changes to that list show through the event.
 */
package com.dranorel.creativecenter.event;

import com.dranorel.creativestore.bean.MaterialActorSubListBean;

import java.util.List;

/**
 * 新下载主题的角色素材
 */
public class ThemeActorMaterialUpdateEvent {
    public List<MaterialActorSubListBean> materialActorSubListBeans;

    public ThemeActorMaterialUpdateEvent(List<MaterialActorSubListBean> materialActorSubListBeans) {
        this.materialActorSubListBeans = materialActorSubListBeans;
    }
}
