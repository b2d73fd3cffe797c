// Stand-in (host: a BLE device). The app's RxAndroidBle fork talks to real Bluetooth hardware; this
// reports the adapter state from the platform and "sees" only the peripherals put in PERIPHERALS.
package com.polidea.rxandroidble2_melberix;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.polidea.rxandroidble2_melberix.exceptions.BleScanException;
import com.polidea.rxandroidble2_melberix.scan.ScanFilter;
import com.polidea.rxandroidble2_melberix.scan.ScanResult;
import com.polidea.rxandroidble2_melberix.scan.ScanSettings;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Observable;

public class RxBleClient {
    /** The peripherals in range; empty unless a caller (a test) adds one. */
    public static final List<RxBleDevice> PERIPHERALS = new CopyOnWriteArrayList<>();

    public enum State { BLUETOOTH_NOT_AVAILABLE, LOCATION_PERMISSION_NOT_GRANTED, BLUETOOTH_NOT_ENABLED, LOCATION_SERVICES_NOT_ENABLED, READY }

    private final Context context;

    private RxBleClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static RxBleClient create(Context context) {
        return new RxBleClient(context);
    }

    /**
     * This stub takes no action on the options, whereas RxAndroidBle applies them to its logger.
     */
    public static void updateLogOptions(LogOptions options) {
    }

    /**
     * This stub never returns LOCATION_SERVICES_NOT_ENABLED, which RxAndroidBle reports when
     * location services are off where scanning needs them.
     */
    public State getState() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter == null) return State.BLUETOOTH_NOT_AVAILABLE;
        if (!isScanRuntimePermissionGranted()) return State.LOCATION_PERMISSION_NOT_GRANTED;
        if (!adapter.isEnabled()) return State.BLUETOOTH_NOT_ENABLED;
        return State.READY;
    }

    /**
     * This stub emits the current state once and then completes, whereas RxAndroidBle keeps
     * emitting as the adapter state changes.
     */
    public Observable<State> observeStateChanges() {
        return Observable.just(getState());
    }

    /** Emits each known peripheral once; like a real scan it runs until disposed. */
    public Observable<ScanResult> scanBleDevices(ScanSettings settings, ScanFilter... filters) {
        switch (getState()) {
            case BLUETOOTH_NOT_AVAILABLE: return Observable.error(new BleScanException(BleScanException.BLUETOOTH_NOT_AVAILABLE));
            case LOCATION_PERMISSION_NOT_GRANTED: return Observable.error(new BleScanException(BleScanException.LOCATION_PERMISSION_MISSING));
            case BLUETOOTH_NOT_ENABLED: return Observable.error(new BleScanException(BleScanException.BLUETOOTH_DISABLED));
            default:
                return Observable.fromIterable(PERIPHERALS).map(d -> new ScanResult(d, d.rssi)).concatWith(Observable.never());
        }
    }

    public RxBleDevice getBleDevice(String macAddress) {
        for (RxBleDevice device : PERIPHERALS) {
            if (device.getMacAddress().equalsIgnoreCase(macAddress)) return device;
        }
        return new RxBleDevice(null, macAddress, -127);
    }

    public String[] getRecommendedScanRuntimePermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new String[]{Manifest.permission.BLUETOOTH_SCAN}
                : new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    }

    public String[] getRecommendedConnectRuntimePermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? new String[]{Manifest.permission.BLUETOOTH_CONNECT} : new String[0];
    }

    public boolean isScanRuntimePermissionGranted() {
        return granted(getRecommendedScanRuntimePermissions());
    }

    public boolean isConnectRuntimePermissionGranted() {
        return granted(getRecommendedConnectRuntimePermissions());
    }

    private boolean granted(String[] permissions) {
        for (String p : permissions) {
            if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }
}
