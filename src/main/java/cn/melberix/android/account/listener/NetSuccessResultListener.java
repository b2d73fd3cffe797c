package cn.melberix.android.account.listener;

/**
 * 请求成功回调，body 为空（204）时收到 null
 */
public interface NetSuccessResultListener<T> {
    void onSuccess(T t);
}
