// Stand-in (host: a BLE device): reads and writes go to the characteristic values held in memory;
// a write is also delivered to the notifications set up on that characteristic.
package com.polidea.rxandroidble2_melberix;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.subjects.PublishSubject;

public class RxBleConnection {
    public enum RxBleConnectionState { CONNECTING, CONNECTED, DISCONNECTED, DISCONNECTING }

    /**
     * Notification subjects here are keyed only by UUID and shared by every connection and device,
     * unlike RxAndroidBle, whose notifications belong to one connection.
     */
    private static final Map<UUID, PublishSubject<byte[]>> NOTIFY = new ConcurrentHashMap<>();
    private final RxBleDevice device;

    RxBleConnection(RxBleDevice device) {
        this.device = device;
    }

    public Single<RxBleDeviceServices> discoverServices() {
        return Single.just(new RxBleDeviceServices(device.services));
    }

    public Single<byte[]> readCharacteristic(UUID uuid) {
        return characteristic(uuid).map(c -> c.getValue() == null ? new byte[0] : c.getValue());
    }

    public Single<byte[]> writeCharacteristic(UUID uuid, byte[] data) {
        return characteristic(uuid).map(c -> {
            c.setValue(data);
            subject(uuid).onNext(data);
            return data;
        });
    }

    public Single<BluetoothGattCharacteristic> getCharacteristic(UUID uuid) {
        return characteristic(uuid);
    }

    public Single<byte[]> writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] data) {
        return writeCharacteristic(characteristic.getUuid(), data);
    }

    public Observable<Observable<byte[]>> setupNotification(UUID uuid) {
        return characteristic(uuid).map(c -> (Observable<byte[]>) subject(uuid)).toObservable().concatWith(Observable.never());
    }

    public Observable<Observable<byte[]>> setupIndication(UUID uuid) {
        return setupNotification(uuid);
    }

    public Single<Integer> readRssi() {
        // This stub gives the fixed rssi the device was created with, not a live reading from the
        // peripheral.
        return Single.just(device.rssi);
    }

    private PublishSubject<byte[]> subject(UUID uuid) {
        PublishSubject<byte[]> s = NOTIFY.get(uuid);
        if (s == null) {
            s = PublishSubject.create();
            NOTIFY.put(uuid, s);
        }
        return s;
    }

    private Single<BluetoothGattCharacteristic> characteristic(UUID uuid) {
        for (BluetoothGattService service : device.services) {
            BluetoothGattCharacteristic c = service.getCharacteristic(uuid);
            if (c != null) return Single.just(c);
        }
        // RxAndroidBle fails here with BleCharacteristicNotFoundException, not
        // IllegalArgumentException.
        return Single.error(new IllegalArgumentException("No characteristic " + uuid));
    }
}
