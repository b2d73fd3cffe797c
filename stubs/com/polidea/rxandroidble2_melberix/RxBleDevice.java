// Stand-in (host: a BLE device): a peripheral held in memory, with its GATT services.
package com.polidea.rxandroidble2_melberix;

import android.bluetooth.BluetoothGattService;

import com.polidea.rxandroidble2_melberix.exceptions.BleAlreadyConnectedException;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class RxBleDevice {
    private final String name;
    private final String macAddress;
    final int rssi;
    final List<BluetoothGattService> services = new ArrayList<>();
    private RxBleConnection.RxBleConnectionState connectionState = RxBleConnection.RxBleConnectionState.DISCONNECTED;

    public RxBleDevice(String name, String macAddress, int rssi, BluetoothGattService... services) {
        this.name = name;
        this.macAddress = macAddress;
        this.rssi = rssi;
        for (BluetoothGattService s : services) this.services.add(s);
    }

    public String getName() {
        return name;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public RxBleConnection.RxBleConnectionState getConnectionState() {
        return connectionState;
    }

    /** Connects at once; the link stays up until the subscription is disposed. */
    public Observable<RxBleConnection> establishConnection(boolean autoConnect) {
        // autoConnect is ignored and the state skips CONNECTING, unlike RxAndroidBle, where true
        // waits for the device to come in range and CONNECTING comes before CONNECTED.
        return Observable.defer(() -> {
            if (connectionState == RxBleConnection.RxBleConnectionState.CONNECTED) {
                return Observable.<RxBleConnection>error(new BleAlreadyConnectedException(macAddress));
            }
            connectionState = RxBleConnection.RxBleConnectionState.CONNECTED;
            return Observable.just(new RxBleConnection(this)).concatWith(Observable.never())
                    .doFinally(() -> connectionState = RxBleConnection.RxBleConnectionState.DISCONNECTED);
        });
    }
}
