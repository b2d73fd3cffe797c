/*
 * Bridges JavaScript calls from a DSBridge web page to a Bluetooth listener. Each exposed method
 * parses the JSON message into a request bean, passes it to the listener, and answers the page
 * through the CompletionHandler with a JSON IResult holding a result code and data. Discover,
 * connect and read hand the listener a Kotlin Function1 that completes the handler when the
 * listener invokes it. The other methods complete right after the listener returns. With no
 * listener, those other methods still report success with default data, while the three callback
 * methods never complete the handler.
 */
package com.dranorel.creativestore.jsbridge;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import wendu.dsbridge.CompletionHandler;
import com.dranorel.creativestore.jsbridge.bean.ConnectData;
import com.dranorel.creativestore.jsbridge.bean.ConnectReturnData;
import com.dranorel.creativestore.jsbridge.bean.DiscoverData;
import com.dranorel.creativestore.jsbridge.bean.IResult;
import com.dranorel.creativestore.jsbridge.bean.NotificationsData;
import com.dranorel.creativestore.jsbridge.bean.ReadData;
import com.dranorel.creativestore.jsbridge.bean.WriteData;
import com.dranorel.creativestore.jsbridge.listener.BluetoothJsListener;
import com.melberix.creativestore.utils.CreativeGsonUtil;

import kotlin.jvm.functions.Function1;

public class BluetoothJsCallNative {
    /**
     * Public static, and not read anywhere inside this class.
     */
    public static String namespace = "bluetooth";
    /**
     * These codes fill the result field of every IResult sent back; only discover can ever send
     * RESULT_FAILED.
     */
    private static int RESULT_FAILED = 1000;
    private static int RESULT_SUCCESS = 2000;

    /**
     * May be null; every method checks it before delegating, so a missing listener is skipped
     * rather than thrown on.
     */
    private BluetoothJsListener bluetoothJsListener;

    public BluetoothJsCallNative(BluetoothJsListener bluetoothJsListener) {
        this.bluetoothJsListener = bluetoothJsListener;
    }

    /**
     * @param msg   发现蓝牙设备
     * @param handler {"result": 1000或者2000, "data": "错误消息"}
     */
    @JavascriptInterface
    public void discover(Object msg, final CompletionHandler<String> handler) {
        // msg is dereferenced with toString before any null check, so a null message throws before
        // the listener is reached.
        DiscoverData data = CreativeGsonUtil.getInstance().parseJson(msg.toString(), DiscoverData.class);
        Function1<String, Object> callback = new Function1<String, Object>() {
            @Override
            public Object invoke(String msg) {
                // 没有错误消息即为成功
                int result = TextUtils.isEmpty(msg) ? RESULT_SUCCESS : RESULT_FAILED;
                // The handler is completed only when the listener calls this function, so the page
                // waits until the listener reports.
                handler.complete(CreativeGsonUtil.getInstance().toJsonStr(new IResult<>(result, msg)));
                return null;
            }
        };
        if (bluetoothJsListener != null) {
            bluetoothJsListener.discover(data, callback);
        }
    }

    /**
     * @param msg  连接蓝牙设备
     * @param handler {"result": 2000, "data": 连接结果}
     */
    @JavascriptInterface
    public void connect(Object msg, final CompletionHandler<String> handler) {
        ConnectData data = CreativeGsonUtil.getInstance().parseJson(msg.toString(), ConnectData.class);
        // The callback receives the connection result as a String array, and the reply wraps it in
        // ConnectReturnData.
        Function1<String[], Object> callback = new Function1<String[], Object>() {
            @Override
            public Object invoke(String[] list) {
                // Always reports RESULT_SUCCESS; any failure has to be expressed inside the
                // returned array.
                handler.complete(CreativeGsonUtil.getInstance().toJsonStr(
                        new IResult<>(RESULT_SUCCESS,
                                new ConnectReturnData(list))));
                return null;
            }
        };
        if (bluetoothJsListener != null) {
            bluetoothJsListener.connect(data, callback);
        }
    }

    /**
     * @param msg  断开连接蓝牙设备
     * @param handler {"result": 2000}
     */
    @JavascriptInterface
    public void disconnect(Object msg, final CompletionHandler<String> handler) {
        ConnectData data = CreativeGsonUtil.getInstance().parseJson(msg.toString(), ConnectData.class);
        if (bluetoothJsListener != null) {
            bluetoothJsListener.disconnect(data);
        }
        // Completes right after the listener returns, so success here only means the request was
        // handed over, not that the device disconnected.
        handler.complete(CreativeGsonUtil.getInstance().toJsonStr(new IResult<>(RESULT_SUCCESS, null)));
    }

    /**
     * @param msg  写入蓝牙设备数据
     * @param handler {"result": 2000}
     */
    @JavascriptInterface
    public void write(Object msg, final CompletionHandler<String> handler) {
        WriteData data = CreativeGsonUtil.getInstance().parseJson(msg.toString(), WriteData.class);
        if (bluetoothJsListener != null) {
            bluetoothJsListener.write(data );
        }
        // As with disconnect, success is sent whether or not a write actually happened.
        handler.complete(CreativeGsonUtil.getInstance().toJsonStr(new IResult<>(RESULT_SUCCESS, null)));
    }
    /**
     * @param msg  读取蓝牙设备数据
     * @param handler {"result": 2000, "data": 读取结果}
     */
    @JavascriptInterface
    public void read(Object msg, final CompletionHandler<String> handler) {
        ReadData data = CreativeGsonUtil.getInstance().parseJson(msg.toString(), ReadData.class);
        Function1<String, Object> callback = new Function1<String, Object>() {
            @Override
            public Object invoke(String list) {
                // The string the listener passes back is sent unchanged as the data field.
                handler.complete(CreativeGsonUtil.getInstance().toJsonStr(new IResult<String>(RESULT_SUCCESS, list)));
                return null;
            }
        };
        if (bluetoothJsListener != null) {
            bluetoothJsListener.read(data, callback);
        }
    }

    /**
     * @param msg  监听蓝牙设备通知
     * @param handler {"result": 2000}
     */
    @JavascriptInterface
    public void enableNotifications(Object msg, final CompletionHandler<String> handler) {
        NotificationsData data = CreativeGsonUtil.getInstance().parseJson(msg.toString(), NotificationsData.class);
        if (bluetoothJsListener != null) {
            bluetoothJsListener.enableNotifications(data );
        }
        // Reports success without knowing whether notifications were enabled.
        handler.complete(CreativeGsonUtil.getInstance().toJsonStr(new IResult<>(RESULT_SUCCESS, null )));
    }

    /**
     * @param msg  读信号值
     * @param handler {"result": 2000, "data": rssi}  rssi为蓝牙设备返回的信号强度，无监听时为0
     */
    @JavascriptInterface
    public void readRssi(Object msg, final CompletionHandler<String> handler) {
        ConnectData data = CreativeGsonUtil.getInstance().parseJson(msg.toString(), ConnectData.class);
        // Stays 0 when no listener is set, so the page cannot tell a missing listener from a real
        // reading of 0.
        int  signal = 0;
        if (bluetoothJsListener != null) {
            // Unlike read, this is a synchronous call whose return value is sent back directly.
            signal = bluetoothJsListener.readRssi(data );
        }
        handler.complete(CreativeGsonUtil.getInstance().toJsonStr(new IResult<>(RESULT_SUCCESS, signal )));
    }



    /**
     * @param msg  停止发现蓝牙设备
     * @param handler {"result": 2000}
     */
    @JavascriptInterface
    public void stopDiscover(Object msg, final CompletionHandler<String> handler) {
        // msg is ignored here, so stopping discovery takes no parameters from the page.
        if (bluetoothJsListener != null) {
            bluetoothJsListener.stopDiscover( );
        }
        handler.complete(CreativeGsonUtil.getInstance().toJsonStr(new IResult<>(RESULT_SUCCESS, null)));
    }
    /**
     * @param msg  获取蓝牙权限状态
     * @param handler {"result": 2000, "data": 权限状态}  无监听时为5
     */
    @JavascriptInterface
    public void getPermissionState(Object msg, final CompletionHandler<String> handler) {
        // Sent as the permission state when no listener is set; otherwise the listener's value
        // replaces it.
        int mState = 5;
        if (bluetoothJsListener != null) {
            mState = bluetoothJsListener.getPermissionState( );
        }
        handler.complete(CreativeGsonUtil.getInstance().toJsonStr(new IResult<>(RESULT_SUCCESS, mState)));
    }
}
