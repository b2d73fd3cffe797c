/*
 * Reply of the device status call: four counters read by name from JSON. A key missing from the
 * reply leaves its counter at 0.
 */
package cn.melberix.android.account.bean;

/**
 * 设备绑定/解绑的上限与剩余次数
 */
public class BindDeviceStatusVO {
    private int maxBindNums;
    private int maxUnBindNums;
    private int surplusBindNums;
    private int surplusUnBindNums;

    public int getMaxBindNums() {
        return maxBindNums;
    }

    public int getMaxUnBindNums() {
        return maxUnBindNums;
    }

    public int getSurplusBindNums() {
        return surplusBindNums;
    }

    public int getSurplusUnBindNums() {
        return surplusUnBindNums;
    }
}
