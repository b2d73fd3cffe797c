/*
 * Wraps an RxAndroidBle client to scan for, connect to and talk with BLE peripherals by MAC
 * address. A scan fills a cache of named scan results, and every later call looks its device up in
 * that cache by MAC address. connect() stores a per-device record holding a shared connection
 * stream, a trigger that ends it, and the discovered characteristic UUIDs. write, read and
 * enableNotifications reuse that stream and resolve their characteristic id against the stored
 * UUIDs. Call connect and wait for its service callback before any I/O, because until then no
 * characteristics are stored and those calls do nothing.
 */
package com.melberix.creativestore.utils

import android.bluetooth.BluetoothGattCharacteristic
import android.text.TextUtils
import com.melberix.creativecenter.CreativeCenterUtils
import com.melberix.creativestore.bean.BluetoothDeviceInfo
import com.melberix.creativestore.jsbridge.bean.ConnectData
import com.melberix.creativestore.jsbridge.bean.NotificationsData
import com.melberix.creativestore.jsbridge.bean.ReadData
import com.melberix.creativestore.jsbridge.bean.WriteData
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

    /**
     * Filled lazily by getRxBleClient from the shared CreativeCenterUtils instance.
     */
    private var rxBleClient: RxBleClient? = null
    /**
     * Non-null only while a scan subscription is held; isScanning and scanBleDevices branch on
     * this.
     */
    private var scanDisposable: Disposable? = null
    /**
     * At most one entry per MAC address (compared case-insensitively), and only for devices that
     * advertise a name.
     */
    private val scanResultCacheList = arrayListOf<ScanResult>()
    /**
     * Keyed by peripheralId, which is the MAC address. disconnect sets the value to null but keeps
     * the key, so a null value means "was connected, now released".
     */
    private val bluetoothDeviceInfoHashMap = hashMapOf<String, BluetoothDeviceInfo?>()

    /**
     * Holds state, write and I/O subscriptions so onDestroy can cancel them together; once
     * disposed, anything added later is disposed at once.
     */
    private var compositeDisposable: CompositeDisposable = CompositeDisposable()

    /**
     * The !! throws if the shared instance yields no client.
     */
    fun getRxBleClient(): RxBleClient {
        if (rxBleClient == null) {
            rxBleClient = CreativeCenterUtils.getInstance().rxBleClient
        }
        return rxBleClient!!
    }

    //监听当前适配器的状态
    fun observeStateChange(callback: (state: RxBleClient.State?) -> Unit) {
        // Each call adds another subscription; an error from the state stream is reported as a
        // null state.
        val disposable = getRxBleClient().observeStateChanges().subscribe({
            callback(it)
        }, {
            callback(null)
        })
        compositeDisposable.add(disposable)
    }

    /**
     * Has two modes. When no scan is running it starts one and ignores ss, calling back with null
     * once per advertisement. While a scan is running it replays the cached results at once,
     * keeping those whose name contains any string in ss.
     */
    fun scanBleDevices(
        ss: Array<String>?,
        callback: (result: ScanResult?) -> Unit,
        errorCallback: (scanException: BleScanException) -> Unit
    ) {

        if (scanDisposable == null) {
            val scanSettings = ScanSettings.Builder().apply {
                setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
            }
                .build()
            val scanFilter = ScanFilter.Builder().build()
            // doFinally clears scanDisposable when the scan errors or is disposed, so the next
            // call starts a fresh scan.
            scanDisposable = getRxBleClient().scanBleDevices(scanSettings, scanFilter)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    disposeBlueScan()
                }
                .subscribe({
                    addScanResult(it)
                    // Null tells the caller that the cache changed; it can call again to read the
                    // cached results.
                    callback(null)
                }, {
                    it.printStackTrace()
                    if (it is BleScanException) {
                        errorCallback(it)
                    }
                })
        } else {
            for (i in 0 until scanResultCacheList.size) {
                val result = scanResultCacheList[i]
                if (ss == null) {
                    callback(result)
                } else {
                    // A result whose name contains two of the strings is passed to callback twice,
                    // once per match.
                    for (s in ss) {
                        if (result.bleDevice != null && !TextUtils.isEmpty(result.bleDevice.name) && result.bleDevice.name.contains(
                                s
                            )
                        ) {
                            callback(result)
                        }
                    }

                }

            }
        }

    }

    /**
     * Does nothing, with no callback, when the id is not in the scan cache, so a scan must have
     * seen the device first.
     */
    fun connect(
        connectData: ConnectData,
        function1: (characteristics: Array<String>) -> Any?,
        errorCallback: (throwable: Throwable) -> Unit
    ) {
        val peripheralId = connectData.peripheralId
        val peripheralInfo = findBluetoothDevice(peripheralId)
        peripheralInfo?.bleDevice?.let { bleDevice ->
            if (isConnected(bleDevice) || bluetoothDeviceInfoHashMap[peripheralId] != null) {
                // disconnect also drops the device from the scan cache, so the result is cached
                // again for later lookups by this id.
                disconnect(bleDevice.macAddress)
                // disconnect drops the device from the scan cache, so the cached result is put
                // back for later lookups by this id.
                addScanResult(peripheralInfo)
            }
            // disconnect pushes into this subject, and takeUntil then ends the connection stream.
            val disconnectTriggerSubject = PublishSubject.create<Boolean>()
            // ReplayingShare lets write, read and notifications get the connection already open
            // instead of opening another, for as long as the discovery subscription below stays
            // alive. The false argument asks for a direct connection rather than auto-connect.
            val connectionObservable = bleDevice
                .establishConnection(false)
                .takeUntil(disconnectTriggerSubject)
                .compose(ReplayingShare.instance())
            val bluetoothDeviceInfo = BluetoothDeviceInfo(
                macAddress = bleDevice.macAddress,
                publishSubject = disconnectTriggerSubject,
                connectionObservable = connectionObservable,
                disposable = null,
                characteristics = null
            )
            // Lets the error path tell whether function1 already got the service list.
            var isCallback = false
            bluetoothDeviceInfo.disposable = connectionObservable
                .flatMapSingle { it.discoverServices() }
                .subscribe({ rxBleDeviceServices ->
                    kotlin.run {
                        val arrayList = arrayListOf<String>()
                        val characteristicList = arrayListOf<UUID>()
                        rxBleDeviceServices.bluetoothGattServices.forEach { service ->
                            arrayList.add(service.uuid.toString())
                            service.characteristics.forEach { characteristic ->
                                characteristicList.add(characteristic.uuid)
                            }
                        }
                        // Characteristic UUIDs from all services are stored, but only service
                        // UUIDs are passed to function1.
                        bluetoothDeviceInfo.characteristics = characteristicList
                        function1(arrayList.toTypedArray())
                        isCallback = true
                    }
                }, {
                    it.printStackTrace()
                    if (!isCallback) {
                        // The caller always gets one function1 call: an empty array when the
                        // connection fails before discovery finishes.
                        function1(arrayOf())
                    }
                    errorCallback(it)
                })

            // Stored right after subscribing, so disconnect can find and end a connection that is
            // still in progress.
            bluetoothDeviceInfoHashMap[peripheralId] = bluetoothDeviceInfo
        }
    }

    /**
     * Nothing happens, with no error callback, when the device is not cached or not connected, or
     * the characteristic id matches no discovered UUID (compared case-insensitively).
     */
    fun write(
        writeData: WriteData,
        callback: () -> Unit,
        errorCallback: (throwable: Throwable) -> Unit
    ) {
        val peripheralId = writeData.peripheralId
        val characteristicId = writeData.characteristicId
        val peripheralInfo = findBluetoothDevice(peripheralId.orEmpty())
        peripheralInfo?.bleDevice?.let { bleDevice ->
            if (isConnected(bleDevice)) {
                bluetoothDeviceInfoHashMap[peripheralId]?.let { bluetoothDeviceInfo ->
                    bluetoothDeviceInfo.connectionObservable?.let { connectionO ->
                        bluetoothDeviceInfo.characteristics?.let { array ->
                            array.firstOrNull {
                                it.toString().equals(
                                    characteristicId,
                                    ignoreCase = true
                                )
                            }?.let { characteristic ->
                                val comRxBleConnectionBleGattCharacteristic =
                                    connectionO.firstOrError().flatMap { rxBleConnection ->
                                        rxBleConnection.getCharacteristic(characteristic)
                                            .map { bleGattCharacteristic ->
                                                bleGattCharacteristic.apply {
                                                    // withResponse selects the default acknowledged
                                                    // write; otherwise a write with no response is used.
                                                    writeType =
                                                        if (writeData.withResponse) BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT else BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
                                                    value = HexString.hexToBytes(writeData.message)
                                                }
                                            }.flatMap {
                                                rxBleConnection.writeCharacteristic(
                                                    it,
                                                    HexString.hexToBytes(writeData.message)
                                                )
                                            }
                                    }

                                val disposable =
                                    comRxBleConnectionBleGattCharacteristic.subscribe({
                                        callback()
                                    }, {
                                        it.printStackTrace()
                                        // BleAlreadyConnectedException is only logged, not passed
                                        // to errorCallback.
                                        if (it !is BleAlreadyConnectedException) {
                                            errorCallback(it)
                                        }
                                    })
                                compositeDisposable.add(disposable)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The single read becomes an Observable so it fits bluetoothAction; function1 gets the bytes
     * once.
     */
    fun read(
        readData: ReadData,
        function1: (bytes: ByteArray) -> Any?,
        errorCallback: (throwable: Throwable) -> Unit
    ) {
        bluetoothAction(
            readData.peripheralId.orEmpty(),
            readData.characteristicId.orEmpty(),
            bleFunctionCall = { connection, characteristic ->
                connection.firstOrError()
                    .flatMap { rxBleConnection ->
                        rxBleConnection.readCharacteristic(characteristic)
                    }
                    .toObservable()
                    .doOnNext {
                        function1(it)
                    }
            }, errorCallback
        )
    }

    /**
     * The setup call emits an inner Observable of values; flatMap { it } flattens it so callback
     * gets each notification. A type other than "indication" falls back to notification. The
     * subscription lasts until disconnect ends the connection or onDestroy disposes it.
     */
    fun enableNotifications(
        notificationsData: NotificationsData,
        callback: (bytes: ByteArray) -> Unit,
        errorCallback: (throwable: Throwable) -> Unit
    ) {
        bluetoothAction(
            notificationsData.peripheralId.orEmpty(),
            notificationsData.characteristicId.orEmpty(),
            bleFunctionCall = { connection, characteristic ->
                connection.flatMap { rxConnection ->
                    when (notificationsData.type) {
                        "indication" -> rxConnection.setupIndication(characteristic)
                        "notification" -> rxConnection.setupNotification(characteristic)
                        else -> rxConnection.setupNotification(characteristic)
                    }
                }.flatMap { it }.doOnNext {
                    callback(it)
                }
            }, errorCallback
        )
    }

    /**
     * Performs the same lookup as write and hands the matched UUID to bleFunctionCall. Only a
     * cached but disconnected device reports an error. A missing cache entry, record, connection
     * or characteristic ends silently.
     */
    private fun bluetoothAction(
        peripheralId: String,
        characteristicId: String,
        bleFunctionCall: (Observable<RxBleConnection>, UUID) -> Observable<ByteArray>,
        errorCallback: (throwable: Throwable) -> Unit
    ) {
        val peripheralInfo = findBluetoothDevice(peripheralId)
        peripheralInfo?.bleDevice?.let { bleDevice ->
            if (isConnected(bleDevice)) {
                bluetoothDeviceInfoHashMap[peripheralId]?.let { bluetoothDeviceInfo ->
                    bluetoothDeviceInfo.connectionObservable?.let { connectionO ->
                        bluetoothDeviceInfo.characteristics?.let { array ->
                            array.firstOrNull {
                                it.toString().equals(
                                    characteristicId,
                                    ignoreCase = true
                                )
                            }?.let { characteristic ->
                                val disposable =
                                    bleFunctionCall(connectionO, characteristic).subscribe({

                                    }, {
                                        it.printStackTrace()
                                        if (it !is BleAlreadyConnectedException) {
                                            errorCallback(it)
                                        }
                                    })
                                compositeDisposable.add(disposable)
                            }
                        }
                    }
                }
            } else {
                errorCallback(RuntimeException("Bluetooth is disconnected!!!"))
            }
        }

    }


    /**
     * Returns the ids of the devices that had a live record. Only the value of each existing key
     * is replaced during the loop, so the map's structure does not change while it is iterated.
     */
    fun disconnectAllDevices(): List<String> {
        val macAddressList = arrayListOf<String>()
        bluetoothDeviceInfoHashMap.forEach {
            if (it.value != null) {
                disconnect(it.key)
                macAddressList.add(it.key)
            }
        }
        return macAddressList
    }

    /**
     * Does nothing for unknown ids or ids already released.
     */
    fun disconnect(peripheralId: String) {
        bluetoothDeviceInfoHashMap[peripheralId]?.let {
            it.publishSubject.onNext(true)

            // Disposing discovery drops ReplayingShare's last subscriber, which also releases the
            // shared connection.
            if (it.disposable != null && !it.disposable!!.isDisposed) {
                it.disposable?.dispose()
            }
            bluetoothDeviceInfoHashMap[peripheralId] = null
            val scanResult =
                scanResultCacheList.firstOrNull { v ->
                    v.bleDevice.macAddress.equals(
                        peripheralId,
                        ignoreCase = true
                    )
                }
            if (scanResult != null) {
                scanResultCacheList.remove(scanResult)
            }
        }
    }

    /**
     * Returns the signal strength from the last cached advertisement, not a live reading; -999
     * marks a device not in the cache.
     */
    fun readRssi(connectData: ConnectData): Int {
        val peripheralInfo = findBluetoothDevice(connectData.peripheralId)
        return peripheralInfo?.rssi ?: -999
    }


    fun isScanning(): Boolean = scanDisposable != null

    /**
     * Resets to null in every case so isScanning reports false.
     */
    fun disposeBlueScan() {
        if (scanDisposable != null && !scanDisposable!!.isDisposed) {
            scanDisposable?.dispose()
        }
        scanDisposable = null
    }

    /**
     * Stops the scan first so no new results enter the cache, then cancels all subscriptions, then
     * releases every cached device.
     */
    fun onDestroy() {
        disposeBlueScan()
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
        cancelAllScanResult()
    }

    private fun cancelAllScanResult() {
        // MACs are copied first because disconnect removes entries from scanResultCacheList, which
        // must not change while it is being iterated.
        val macList = arrayListOf<String>()
        scanResultCacheList.forEach {
            macList.add(it.bleDevice.macAddress)
        }
        macList.forEach {
            disconnect(it)
        }
    }

    /**
     * Drops devices with no name. A known MAC has its entry replaced, so the cache keeps the
     * newest RSSI, for example a later -60 result overwrites an earlier -80 one.
     */
    private fun addScanResult(result: ScanResult) {
        if (TextUtils.isEmpty(result.bleDevice.name)) return
        for (i in 0 until scanResultCacheList.size) {
            val info = scanResultCacheList[i].bleDevice
            if (info.macAddress.equals(result.bleDevice.macAddress, ignoreCase = true)) {
                scanResultCacheList[i] = result
                return
            }
        }
        scanResultCacheList.add(result)

    }


    fun isConnected(bleDevice: RxBleDevice): Boolean {
        return bleDevice.connectionState == RxBleConnection.RxBleConnectionState.CONNECTED
    }

    /**
     * Matches the MAC exactly and case-sensitively, unlike the case-insensitive checks in
     * addScanResult and disconnect.
     */
    private fun findBluetoothDevice(peripheralId: String): ScanResult? {
        scanResultCacheList.forEach {
            if (it.bleDevice.macAddress == peripheralId) {
                return it
            }
        }
        return null
    }

    companion object
}
