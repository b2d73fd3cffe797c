/*
 * Callback a host implements to handle actions on actor items, such as lock, delete, rename, copy,
 * show or hide, style and more. It also covers adding or deleting a scene and adding an actor from
 * a clicked view.
 */
package com.dranorel.creativecenter.callback;

import android.view.View;

import com.dranorel.creativestore.bean.ActorVO;

public interface ObserverAction {
    boolean isPad(); // true 是pad
    void clickLock(ActorVO actor);
    void clickDel(ActorVO actor);
    void clickRename(ActorVO actor);
    void clickCopy(ActorVO actor);
    void clickDisplay(ActorVO actor, boolean display);
    void clickActorStyle(ActorVO actor);
    void clickMore(ActorVO actor);
    void clickDeleteScene();
    void clickAddScene();
    /**
     * 添加角色
     * @param actor 被点击的视图
     */
    void clickAddActor(View actor);
}
