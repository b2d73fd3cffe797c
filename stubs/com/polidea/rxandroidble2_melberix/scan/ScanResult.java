// Stand-in (host: a BLE device): one peripheral seen by a scan.
package com.polidea.rxandroidble2_melberix.scan;

import com.polidea.rxandroidble2_melberix.RxBleDevice;

public class ScanResult {
    private final RxBleDevice bleDevice;
    private final int rssi;

    public ScanResult(RxBleDevice bleDevice, int rssi) {
        this.bleDevice = bleDevice;
        this.rssi = rssi;
    }

    public RxBleDevice getBleDevice() { return bleDevice; }

    public int getRssi() { return rssi; }
}
