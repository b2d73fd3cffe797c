/*
 * One entry of the device list. Its id is the value removeBindDevice sends in the URL path.
 */
package cn.melberix.android.account.bean;

/**
 * 登录过的设备，lastLoginTime 为秒
 */
public class BindDeviceVO {
    private String id;
    private String deviceName;
    private String deviceModel;
    private long lastLoginTime;

    public String getId() {
        return id;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }
}
