// Replacement (working) of com.ethanhua:skeleton 1.1.2, which no registry serves: only what the app calls.
package com.ethanhua.skeleton;

public interface SkeletonScreen {
    void show();

    void hide();
}
