/*
 * Store update callbacks: five take an int index, one takes a set of strings, and updateUserList
 * takes nothing.
 */
package com.dranorel.creativestore.listener;

import java.util.Set;

public interface JSStoreCallBack {
    void updateToDeleteImg(Set<String> set);
    void updateScenList(int index);
    void updateUserList();
    void actorScrollTo(int index);
    void copyActor(int index);
    void deleteActor(int index);
    void sceneScrollTo(int index);
}
