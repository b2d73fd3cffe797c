/*
 * Reply of the device list call: a total, the device making the request, and a list of other
 * devices. Gson maps the camelCase fields by name.
 */
package cn.melberix.android.account.bean;

import java.util.List;

/**
 * 当前设备与其他登录设备
 */
public class BindDeviceListVO {
    private int total;
    private BindDeviceVO currentDevice;
    private List<BindDeviceVO> deviceList;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public BindDeviceVO getCurrentDevice() {
        return currentDevice;
    }

    public List<BindDeviceVO> getDeviceList() {
        return deviceList;
    }
}
