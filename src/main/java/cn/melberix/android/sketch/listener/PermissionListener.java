/*
 * Callback reporting whether a permission request succeeded or failed, with no arguments.
 */
package cn.melberix.android.sketch.listener;

public interface PermissionListener {
    void permissionSuccess();

    void permissionFail();
}
