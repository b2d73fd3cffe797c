/*
 * Wraps an RxAndroidBle client to scan for Bluetooth LE devices, connect to them, and read, write
 * or subscribe to their characteristics. Scan results fill a cache of named devices keyed by MAC
 * address, and connect, the data methods and readRssi all find their device in that cache first,
 * so a device must have been scanned before it can be used. Connect stores a shared connection
 * stream and the discovered characteristic UUIDs in a map, and read, write and notification calls
 * reuse that stream instead of opening a new link. Disconnect and onDestroy end the links and
 * remove devices from the cache, so a device has to be scanned again before it can reconnect.
 */
package com.dranorel.creativestore.utils

import android.text.TextUtils
import com.dranorel.creativecenter.RobotCreativeCenterUtils
import com.dranorel.creativestore.bean.BluetoothDeviceInfo
import com.dranorel.creativestore.jsbridge.bean.ConnectData
import com.dranorel.creativestore.jsbridge.bean.NotificationsData
import com.dranorel.creativestore.jsbridge.bean.ReadData
import com.dranorel.creativestore.jsbridge.bean.WriteData
import com.jakewharton.rx.ReplayingShare
import com.polidea.rxandroidble2_melberix.RxBleClient
import com.polidea.rxandroidble2_melberix.RxBleConnection
import com.polidea.rxandroidble2_melberix.RxBleDevice
import com.polidea.rxandroidble2_melberix.exceptions.BleAlreadyConnectedException
import com.polidea.rxandroidble2_melberix.exceptions.BleScanException
import com.polidea.rxandroidble2_melberix.scan.ScanFilter
import com.polidea.rxandroidble2_melberix.scan.ScanResult
import com.polidea.rxandroidble2_melberix.scan.ScanSettings
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import java.util.UUID

class RxBlueClientUtils {
    private var bleClient: RxBleClient? = null
    /**
     * Set while a scan is running and reset to null when it ends, so isScanning and scanBleDevices
     * use it to tell an active scan from none.
     */
    private var scanDisposable: Disposable? = null
    //扫描结果
    val scanResultCacheList: ArrayList<ScanResult> by lazy { arrayListOf<ScanResult>() }

    /**
     * Keyed by peripheralId. Values are nullable because disconnect writes null instead of
     * removing the key, so a key can stay present after its link has ended.
     */
    private val bluetoothDeviceInfoHashMap by lazy { HashMap<String, BluetoothDeviceInfo?>() }

    /**
     * Holds the state-change and characteristic subscriptions so that onDestroy can dispose of
     * them all at once.
     */
    private var compositeDisposable = CompositeDisposable()

    /**
     * A stream error reaches the callback as null, so null means the state can no longer be
     * observed.
     */
    fun observeStateChange(callback: (RxBleClient.State?) -> Unit) {
        getRxBleClient().observeStateChanges()
                .subscribe({ callback(it) }, { callback(null) })
                .apply {
                    compositeDisposable.add(this)
                }
    }


    /**
     * Fetches the client from the shared singleton on first use and caches it. The !! throws if
     * the singleton still returns null.
     */
    fun getRxBleClient(): RxBleClient {
        if (bleClient == null) {
            bleClient = RobotCreativeCenterUtils.getInstance().rxBleClient
        }
        return bleClient!!
    }

    /**
     * The first call starts a scan and returns no results. Later calls made while that scan runs
     * replay the cache instead, filtered by name.
     */
    fun scanBleDevices(
            ss: Array<String?>?,
            callback: (ScanResult?) -> Unit,
            errorCallback: (BleScanException) -> Unit
    ) {
        if (null == scanDisposable) {
            scanDisposable = getRxBleClient().scanBleDevices(
                    ScanSettings.Builder()
                            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                            .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                            .setShouldCheckLocationServicesState(false)
                            .build(),
                    ScanFilter.Builder()
                    .build()
            )
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally { disposeBlueScan() }
                    .subscribe({ bleScanResult ->
                        callback.invoke(null)
                        // The caller gets null only as a sign that a new result arrived. The
                        // result itself is reached through the cache, on a later call to this
                        // method.
                        addScanResult(bleScanResult)
                    }, {
                        it.printStackTrace()
                        // Any other error is only printed, and doFinally still clears
                        // scanDisposable, so the next call starts a new scan.
                        if (it is BleScanException) {
                            errorCallback.invoke(it)
                        }
                    })
        } else {
            for (index in 0 until scanResultCacheList.size) {
                val itemList = scanResultCacheList[index]
                if (ss == null) {
                    callback.invoke(itemList)
                } else {
                    // A result is reported once for each matching filter string. For example, the
                    // name "Robot-A1" with filters ["Robot", "A1"] invokes the callback twice.
                    for (str in ss) {
                        if (itemList.bleDevice != null &&
                                !TextUtils.isEmpty(itemList.bleDevice.name)) {
                            if (itemList.bleDevice.name.contains(str!!)) {
                                callback.invoke(itemList)
                            }
                        }
                    }
                }
            }
        }
    }

    fun connect(
            connectData: ConnectData,
            callback: (Array<String>) -> Any,
            errorCallback: (Throwable) -> Unit
    ) {
        // The lookup compares MAC strings exactly and is case-sensitive. An uncached device
        // returns here with neither callback invoked.
        val itemList = findBluetoothDevice(connectData.peripheralId) ?: return
        val device = itemList.bleDevice
        if (device != null) {
            // Any existing link is ended first. This also drops the device from the cache, so
            // itemList is put back to keep the new connection reachable at teardown.
            if (isConnected(device) || bluetoothDeviceInfoHashMap[connectData.peripheralId] != null) {
                disconnect(device.macAddress)
                addScanResult(itemList)
            }
            val disconnectTrigger = PublishSubject.create<Boolean>()
            // takeUntil ends the link when disconnect emits on the trigger. ReplayingShare replays
            // the last connection to later subscribers, so the data methods share this one link.
            val connectionObservable = device
                    .establishConnection(false)
                    .takeUntil(disconnectTrigger)
                    .compose(ReplayingShare.instance())

            val bluetoothDeviceInfo = BluetoothDeviceInfo(
                    device.macAddress, disconnectTrigger, connectionObservable, null, null)
            // Keeps the callback at one call: an error after a successful discovery reaches only
            // errorCallback, while an earlier error also sends an empty service list.
            var isCallback = false
            bluetoothDeviceInfo.disposable = connectionObservable.flatMapSingle { obj: RxBleConnection -> obj.discoverServices() }
                    .subscribe({
                        val serviceList = arrayListOf<String>()
                        val characteristicsList = arrayListOf<UUID>()
                        // Service UUIDs go to the caller as strings. Every characteristic of every
                        // service is kept as a UUID so bluetoothAction can check requested ids
                        // against it.
                        it.bluetoothGattServices.forEach {
                            serviceList.add(it.uuid.toString())
                            (0 until it.characteristics.size).forEach { index ->
                                val itCharacteristic = it.characteristics[index]
                                characteristicsList.add(itCharacteristic.uuid)
                            }
                        }
                        bluetoothDeviceInfo.characteristics = characteristicsList
                        callback.invoke(serviceList.toTypedArray())
                        isCallback = true
                    }, {
                        it.printStackTrace()
                        if (!isCallback) callback.invoke(arrayOf())
                        errorCallback.invoke(it)
                    })

            // Stored after the subscription starts, and replaces any earlier entry for the same
            // id.
            bluetoothDeviceInfoHashMap[connectData.peripheralId] = bluetoothDeviceInfo
        }
    }

    fun write(
            writeData: WriteData,
            errorCallback: (Throwable) -> Unit
    ) {
        // firstOrError takes the current connection once, so each call performs a single write.
        bluetoothAction(writeData.peripheralId.orEmpty(), writeData.characteristicId.orEmpty(),
                action = { observable: Observable<RxBleConnection>, uuId: UUID ->
                    observable.firstOrError()
                            .flatMap { it.writeCharacteristic(uuId, HexString.hexToBytes(writeData.message)) }
                            .toObservable()
                },
                errorCallback = errorCallback)
    }

    fun read(
            readData: ReadData,
            callback: (ByteArray) -> Any,
            errorCallback: (Throwable) -> Unit
    ) {
        bluetoothAction(readData.peripheralId.orEmpty(), readData.characteristicId.orEmpty(),
                action = { observable: Observable<RxBleConnection>, uuId: UUID ->
                    observable.firstOrError()
                            .flatMap { it.readCharacteristic(uuId) }
                            .toObservable()
                            .doOnNext {
                                callback.invoke(it)
                            }
                },
                errorCallback = errorCallback)
    }

    fun enableNotifications(
            notificationsData: NotificationsData,
            callback: (ByteArray) -> Unit,
            errorCallback: (Throwable) -> Unit
    ) {
        bluetoothAction(notificationsData.peripheralId.orEmpty(), notificationsData.characteristicId.orEmpty(),
                action = { observable: Observable<RxBleConnection>, uuId: UUID ->
                    observable.flatMap { it.setupNotification(uuId) }
                            .flatMap { bytes: Observable<ByteArray> -> bytes }
                            .doOnNext {
                                callback.invoke(it)
                            }
                },
                errorCallback = errorCallback)
    }

    /**
     * Runs a characteristic operation on an existing link. A missing cache entry, map entry,
     * connection stream or matching characteristic returns silently. Only a disconnected device
     * reaches errorCallback.
     */
    private fun bluetoothAction(
            peripheralId: String,
            characteristicId: String,
            action: (Observable<RxBleConnection>, UUID) -> Observable<ByteArray>,
            errorCallback: (Throwable) -> Unit
    ) {
        val itemList = findBluetoothDevice(peripheralId) ?: return
        if (isConnected(itemList.bleDevice)) {
            val bluetoothDeviceInfo = bluetoothDeviceInfoHashMap[peripheralId] ?: return
            val connectionObservable = bluetoothDeviceInfo.connectionObservable ?: return
            // Matches the requested id against the discovered UUIDs, ignoring case, so an id in
            // upper case still finds its characteristic.
            val uuId = bluetoothDeviceInfo.characteristics?.firstOrNull {
                it.toString().equals(characteristicId,true)
            } ?: return
            action(connectionObservable, uuId).subscribe({}, {
                it.printStackTrace()
                // BleAlreadyConnectedException is only printed. All other errors go to the caller.
                if (it !is BleAlreadyConnectedException) {
                    errorCallback.invoke(it)
                }
            }).let {
                compositeDisposable.add(it)
            }
        } else {
            errorCallback.invoke(RuntimeException("Bluetooth is disconnected!!!"))
        }
    }

    /**
     * Emitting on the trigger completes the shared connection stream through takeUntil, which ends
     * the link for every operation using it.
     */
    fun disconnect(peripheralId: String) {
        val bluetoothDeviceInfo = bluetoothDeviceInfoHashMap[peripheralId] ?: return
        bluetoothDeviceInfo.publishSubject.onNext(true)
        if (bluetoothDeviceInfo.disposable?.isDisposed == false) {
            bluetoothDeviceInfo.disposable?.dispose()
        }
        bluetoothDeviceInfoHashMap[peripheralId] = null

        // This match ignores case, unlike findBluetoothDevice, and it removes the device from the
        // cache, so connect can find it again only after a new scan.
        scanResultCacheList.firstOrNull {
            it.bleDevice.macAddress.equals(peripheralId, true)
        }?.let {
            scanResultCacheList.remove(it)
        }
    }

    fun readRssi(connectData: ConnectData): Int {
        // -999 means the device is not cached. Otherwise the value is the RSSI from its latest
        // scan result, not a live reading.
        val itemList = findBluetoothDevice(connectData.peripheralId) ?: return -999
        return itemList.rssi
    }

    fun isScanning(): Boolean {
        return scanDisposable != null
    }

    /**
     * Clearing the field after disposing lets the next scanBleDevices call start a new scan.
     */
    fun disposeBlueScan() {
        if (scanDisposable != null && !scanDisposable!!.isDisposed) {
            scanDisposable?.dispose()
        }
        scanDisposable = null
    }

    /**
     * Stops the scan, disposes the shared subscriptions, then disconnects every cached device.
     */
    fun onDestroy() {
        disposeBlueScan()
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
        cancelAllScanResult()
    }

    private fun cancelAllScanResult() {
        // The addresses are copied first because disconnect removes entries from
        // scanResultCacheList. Iterating the list directly while it shrinks would skip or break.
        val addressArrayList = arrayListOf<String>()
        scanResultCacheList.forEach {
            addressArrayList.add(it.bleDevice.macAddress)
        }
        addressArrayList.forEach {
            disconnect(it)
        }
    }

    /**
     * Results without a name are dropped. A result whose MAC matches a cached one, ignoring case,
     * replaces it in place, so each device appears once and keeps its latest RSSI.
     */
    private fun addScanResult(resultList: ScanResult) {
        if (TextUtils.isEmpty(resultList.bleDevice.name)) {
            return
        }
        for (index in 0 until scanResultCacheList.size) {
            val itemList = scanResultCacheList[index]
            if (itemList.bleDevice.macAddress.equals(resultList.bleDevice.macAddress, true)) {
                scanResultCacheList[index] = resultList
                return
            }
        }
        scanResultCacheList.add(resultList)
    }

    fun isConnected(bleDevice: RxBleDevice): Boolean {
        return bleDevice.connectionState == RxBleConnection.RxBleConnectionState.CONNECTED
    }

    /**
     * Linear scan over the cache with an exact, case-sensitive MAC comparison. Returns the first
     * match, or null if there is none.
     */
    private fun findBluetoothDevice(peripheralId: String): ScanResult? {
        for (index in 0 until scanResultCacheList.size) {
            val itemList = scanResultCacheList[index]
            if (itemList.bleDevice.macAddress == peripheralId) {
                return itemList
            }
        }
        return null
    }


    companion object {

    }

}
