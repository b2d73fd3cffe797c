/*
 * Combines success and failure callbacks in one interface, with the same signatures as the two
 * separate listeners.
 */
package cn.melberix.android.account.listener;

public interface ResponseListener<T> {
    void onSuccess(T t);

    void onFailure(String code, String msg);
}
