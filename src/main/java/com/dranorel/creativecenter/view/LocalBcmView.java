/*
 * Declares what a screen showing a local work exposes: its activity and work id, guide and upload
 * callbacks, orientation changes, and actor-view refresh or hiding.
 */
package com.dranorel.creativecenter.view;

import android.app.Activity;
import android.view.View;

public interface LocalBcmView {
    Activity getActivity();
    String getWorkId();

    void afterDoGuideAction(String action);

    void clickBottomUpload(View view);
    boolean needHideWhenLock();
    void changeScreenOrientation();

    /**
     * 刷新编程执行的画布上角色
     */
    void refreshCutActorView();
    void hideCutActorView();

    /**
     * 隐藏积木列表里的Actor
     */
    void hideBlockActor();
}
