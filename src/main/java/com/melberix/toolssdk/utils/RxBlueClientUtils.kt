/*
 * Scans for Bluetooth LE devices, connects to them and reads, writes or subscribes to their
 * characteristics through an RxAndroidBle client, reporting every result through callbacks. Scan,
 * connect, write, read and notification calls post their work to the Handler of a looper thread
 * started in init. A scan fills a cache of results by MAC address. Connect looks a device up there
 * and stores a BluetoothDeviceInfo holding a shared connection stream and the discovered
 * characteristic UUIDs; write, read and notifications need both, so a device must be scanned and
 * connected first. Subscriptions are collected so that disconnect and onDestroy can end them.
 */
package com.melberix.toolssdk.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.melberix.toolssdk.func.logevent.BleLogEventUtils
import com.melberix.toolssdk.manager.ReportManager
import com.melberix.toolssdk.model.dsbridge.BluetoothDeviceInfo
import com.melberix.toolssdk.model.dsbridge.ConnectData
import com.melberix.toolssdk.model.dsbridge.NotificationsData
import com.melberix.toolssdk.model.dsbridge.ReadData
import com.melberix.toolssdk.model.dsbridge.WriteData
import com.jakewharton.rx.ReplayingShare
import com.polidea.rxandroidble2_melberix.LogOptions
import com.polidea.rxandroidble2_melberix.RxBleClient
import com.polidea.rxandroidble2_melberix.RxBleConnection
import com.polidea.rxandroidble2_melberix.RxBleDevice
import com.polidea.rxandroidble2_melberix.RxBleDeviceServices
import com.polidea.rxandroidble2_melberix.exceptions.BleAlreadyConnectedException
import com.polidea.rxandroidble2_melberix.exceptions.BleDisconnectedException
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
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * The context is used only in init to create the RxBleClient.
 */
class RxBlueClientUtils(context: Context) {
    /**
     * Holds the latest adapter-state subscription so that a new observeStateChange call can
     * dispose the previous one and only one callback stays active.
     */
    private var bleStateDispose: Disposable? = null
    /**
     * Non-null while a scan runs: scanBleDevices checks it so it never starts a second scan,
     * isScanning reports it, and only the task posted by disposeBlueScan sets it back to null.
     */
    private var scanDisposable: Disposable? = null
    /**
     * Holds only named results, one per MAC address, because addScanResult replaces an existing
     * entry; it is cleared when each scan subscribes. Every device operation looks devices up
     * here.
     */
    private val scanResultCacheList = arrayListOf<ScanResult>()
    /**
     * Keyed by peripheralId. disconnect sets the value to null and keeps the key, so
     * disconnectAllDevices skips devices that are already disconnected.
     */
    private val bluetoothDeviceInfoHashMap = hashMapOf<String, BluetoothDeviceInfo?>()
    private var compositeDisposable: CompositeDisposable = CompositeDisposable()
    /**
     * Groups the read and notification subscriptions by characteristicId, with "" used for a null
     * id, so that one disable call disposes them all together.
     */
    private var notificationObservableMap = hashMapOf<String, CompositeDisposable>()

    /**
     * Exact string match on the MAC address; addScanResult, by contrast, compares addresses
     * ignoring case.
     */
    private fun findBluetoothDevice(deviceId: String): ScanResult? {
        val scanResult = scanResultCacheList.firstOrNull {
            it.bleDevice.macAddress == deviceId
        }
        if (scanResult == null) {
            return null
        } else
            return scanResult
    }

    /**
     * Connecting and disconnecting states both count as not connected.
     */
    fun isConnected(bleDevice: RxBleDevice): Boolean {
        return bleDevice.connectionState == RxBleConnection.RxBleConnectionState.CONNECTED
    }

    companion object {

    }

    private val thread = DiscoverThread()
    /**
     * Set in init and never reset, which is what the !! uses below depend on.
     */
    private var rxBleClient: RxBleClient? = null

    init {

        // The field is still null during construction, so every instance creates its own client
        // and starts its worker thread.
        if (rxBleClient == null) {
            rxBleClient = RxBleClient.create(context)
            // The method is called on the class rather than on the instance, so these log settings
            // apply to the library across the whole process.
            RxBleClient.updateLogOptions(
                LogOptions.Builder()
                    .setLogLevel(4)
                    .setMacAddressLogSetting(2)
                    .setUuidsLogSetting(2)
                    .setShouldLogAttributeValues(true)
                    .build()
            )
            thread.start()
        }
    }

    fun getRxBleClient(): RxBleClient {
        return rxBleClient!!
    }

    /**
     * Errors from the state stream reach the callback as null, and the stream ends after that
     * error.
     */
    fun observeStateChange(callback: (RxBleClient.State?) -> Unit) {
        val subscribe = rxBleClient!!.observeStateChanges().subscribe({
            callback.invoke(it)
        }, {
            callback.invoke(null)
        })
        bleStateDispose?.dispose()
        bleStateDispose = subscribe
        compositeDisposable.add(subscribe)
    }

    /**
     * On the worker, this starts a scan with a 100 ms polling timer if none is running, and
     * otherwise makes one pass over the cache. The scan has no time limit and runs until
     * disposeBlueScan or an error. errorCallback receives only BleScanException errors.
     */
    @SuppressLint("MissingPermission")
    fun scanBleDevices(
        serviceIds: Array<String>?,
        callback: (ScanResult) -> Unit,
        errorCallback: ((BleScanException) -> Unit),
    ) {
        ExtLog.dBle("执行扫描")
        //第一个表示是否扫描到蓝牙设备
        //第二个表示是否在扫描到蓝牙设备列表里面找到匹配的结果
        val discoverResult = arrayOf(false, false)

        thread.discoverHandler?.post {
            if (scanDisposable == null) {
                val scanSettings = ScanSettings.Builder()
                    .setScanMode(2)
                    .setCallbackType(1)
                    .build()

                val scanFilter = ScanFilter.Builder()
                    .build()
                // Each tick posts every matching cached result again, so the callback receives the
                // same device every 100 ms until doFinally disposes the timer.
                val checkTimer = Observable.interval(100, TimeUnit.MILLISECONDS)
                    .subscribe({
                        //检查缓存中的蓝牙扫描结果(当作实时更新结果给js,直到扫描结束)
                        checkScanResult(serviceIds, discoverResult, callback)
                    }, {

                    }, {

                    }, {
                        // Registering the timer here lets onDestroy dispose it even if the scan
                        // never ends.
                        compositeDisposable.add(it)
                    })

                // Results arrive on the main thread, so addScanResult and the cache writes run
                // there rather than on the worker.
                scanDisposable = rxBleClient!!.scanBleDevices(scanSettings, scanFilter)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally {
                        // doFinally runs on both error and dispose. disposeBlueScan also drops
                        // every task still queued on the worker, including pending callback
                        // deliveries.
                        disposeBlueScan()
                        checkTimer.dispose()
                        // Logs a failure only if no name matched during the whole scan.
                        if (!discoverResult[1]) {
                            BleLogEventUtils.discoverResult(
                                false, serviceIds,
                                "是否扫描到蓝牙设备:${discoverResult[0]},没有匹配的设备"
                            )
                        }
                        ReportManager.sendCollectionReport("蓝牙,扫描结束")
                        ExtLog.dBle("扫描结束")
                    }
                    .doOnSubscribe {
                        // Clearing the cache here means devices from an earlier scan can no longer
                        // be found until they are seen again, and connect, write and read return
                        // silently for them.
                        scanResultCacheList.clear()
                        ReportManager.sendCollectionReport("蓝牙,启动扫描")
                        ExtLog.dBle("启动蓝牙扫描")
                        BleLogEventUtils.startDiscover()
                    }
                    .subscribe({ bleScanResult ->
                        //扫描到的蓝牙设备(更新过滤以指定的发现的部分)
                        if (!bleScanResult.bleDevice.name.isNullOrEmpty()) {
                            ExtLog.dBle("扫描结果：${bleScanResult.bleDevice.name}")
                        }
                        // A nameless result still sets discoverResult[0] below, although
                        // addScanResult does not cache it.
                        addScanResult(bleScanResult)
                        discoverResult[0] = true
                    }, { err ->
                        BleLogEventUtils.discoverResult(false, serviceIds, "扫描异常:${err}")
                        err.printStackTrace()
                        // Other errors, including adapter shutdown, are only logged, and neither
                        // callback runs.
                        if (err is BleScanException) {
                            errorCallback.invoke(err)
                        }
                        //发生错误（包括关闭蓝牙适配器)
                    })
            } else {
                // A scan is already running, so this is one immediate pass with this call's
                // serviceIds. The running timer keeps using the serviceIds of the call that
                // started the scan.
                ExtLog.dBle("不为空")
                checkScanResult(serviceIds, discoverResult, callback)
            }

        }
    }

    /**
     * Posting delivers the callback on the worker thread after the current task, not inside the
     * loop.
     */
    private fun delayCallback(callback: (ScanResult) -> Unit, result: ScanResult?) {
        thread.discoverHandler?.post {
            ExtLog.dBle("回调的结果：${result?.bleDevice?.name}")
            callback.invoke(result!!)
        }
    }

    /**
     * 遍历蓝牙扫描结果,找到需要的符合要求的设备返回给js
     */
    private fun checkScanResult(
        serviceIds: Array<String>?,
        discoverResult: Array<Boolean>,
        callback: (ScanResult) -> Unit,
    ) {
        // The ids are matched as substrings of the device name, case-sensitively. For example,
        // with serviceIds ["AB","CD"] a device named "ABCD" matches both, so it is posted twice in
        // one pass. With null or empty serviceIds every cached result is posted.
        for (i in 0 until scanResultCacheList.size) {
            val result = scanResultCacheList[i]
            if (serviceIds.isNullOrEmpty()) {
                delayCallback(callback, result)
            } else {
                serviceIds.forEach { id ->
                    result.bleDevice?.run {

                        if (!result.bleDevice.name.isNullOrEmpty() && result.bleDevice.name.contains(
                                id
                            )
                        ) {
                            delayCallback(callback, result)
                            // This flag makes the success event log only once per scan, however
                            // many matches follow.
                            if (!discoverResult[1]) {
                                discoverResult[1] = true
                                BleLogEventUtils.discoverResult(true, serviceIds)
                            }
                        }


                    }
                }
            }
        }
    }

    /**
     * On the worker, this connects to a cached device and then discovers its services, passing
     * their UUID strings to function1. If the device is not cached or is already connected, it
     * returns with no callback and leaves any existing map entry in place.
     */
    fun connect(
        connectData: ConnectData,
        function1: (Array<String>) -> Any?,
        errorCallback: (Throwable) -> Unit,
    ) {
        thread.discoverHandler?.post {
            val deviceId = connectData.peripheralId
            val scanResult = findBluetoothDevice(connectData.peripheralId)
            if (scanResult == null) {
                return@post
            } else {
                val rxBleDevice = scanResult.bleDevice
                if (rxBleDevice != null) {

                    ReportManager.sendCollectionReport("蓝牙,发起连接:${rxBleDevice.name}")

                    if (isConnected(rxBleDevice)) {
                        ReportManager.sendCollectionReport("蓝牙,判定为已连接:${rxBleDevice.name}")
                        return@post
                    }
                    //主动断开蓝牙的ConnectionObservable
                    val publishSubject = PublishSubject.create<Boolean>()

                    //连接成功时的Observable(蓝牙连接的核心流)
                    val connectionObservable = rxBleDevice.establishConnection(false)
                        .takeUntil(publishSubject)
                        .compose(ReplayingShare.instance())
                    val macAddress = rxBleDevice.macAddress
                    //更新缓存的已连接列表
                    val bluetoothDeviceInfo = BluetoothDeviceInfo(
                        macAddress,
                        publishSubject,
                        connectionObservable,
                        null,
                        null
                    )
                    // Set only after services are discovered; the 10-second timer below
                    // disconnects the device if it is still false by then and, as a timeout
                    // error does, gives function1 an empty service list.
                    var isCalledFunction1 = false
                    // The timer runs even after a successful connection; there the flag is already
                    // true, so it does nothing.
                    Observable.just(1)
                        .delay(10, TimeUnit.SECONDS)
                        .subscribe({
                            if (!isCalledFunction1) {
                                // disconnect ends the connection stream and sets this device's map
                                // entry to null.
                                this.disconnect(deviceId)
                                function1.invoke(arrayOf())
                                BleLogEventUtils.connect(false, "连接超时")
                            }
                        }, {

                        }, {

                        }, {
                            compositeDisposable.add(it)
                        })
                    // Subscribing here opens the connection. ReplayingShare lets write, read and
                    // notifications share it and get the latest RxBleConnection at once, and
                    // takeUntil(publishSubject) completes the stream when disconnect emits.
                    val subscribe = connectionObservable
                        .flatMapSingle {
                            //发现service
                            it.discoverServices()
                        }
                        .subscribe({ rxBleDeviceServices: RxBleDeviceServices ->
                            // 返回当前可用的设备
                            //更新bluetoothDeviceInfo的characteristics

                            val services = mutableListOf<String>()
                            val characteristics = mutableListOf<UUID>()
                            // Characteristics are flattened across services, so a UUID that
                            // appears under two services is listed twice, and lookups take the
                            // first match.
                            rxBleDeviceServices.bluetoothGattServices.forEach { service ->
                                services.add(service.uuid.toString())
                                service.characteristics.forEach { characteristic ->
                                    characteristics.add(characteristic.uuid)
                                }
                            }
                            // Stored before function1 runs, so a write or notification issued from
                            // inside the callback can already find its characteristic.
                            bluetoothDeviceInfo.characteristics = characteristics
                            function1.invoke(services.toTypedArray())
                            Log.d("流程-蓝牙", "连接成功")
                            BleLogEventUtils.connect(true, null,rxBleDevice.name)
                            isCalledFunction1 = true

                        }, { err ->
                            Log.d("流程-蓝牙", "连接报错:${err}")
                            err.printStackTrace()
                            // A timeout gives function1 an empty list only before a success, and
                            // errorCallback is not called.
                            if (err is TimeoutException) {
                                if (!isCalledFunction1) {
                                    function1.invoke(arrayOf())
                                }
                                return@subscribe
                            }
                            // disconnectState stays 0 for every error except
                            // BleDisconnectedException, so any other connection error skips
                            // function1 below and reaches errorCallback only.
                            var disconnectState = 0
                            var isDisconnected = false
                            // Example: a BleDisconnectedException with state 8 before success
                            // reaches errorCallback once and then gives function1 an empty list.
                            // With state 133 or 62 it reaches errorCallback only.
                            if (err is BleDisconnectedException) {
                                //蓝牙断电导致中断
                                disconnectState = err.state
                                // isDisconnected stops errorCallback from being called a second
                                // time below.
                                errorCallback.invoke(err)
                                BleLogEventUtils.disconnect("断电或者信号消失")
                                isDisconnected = true
                            }
                            if (!isCalledFunction1 && disconnectState != 0 && disconnectState != 133 && disconnectState != 62) {
                                function1.invoke(arrayOf())
                            }
                            if (!isDisconnected) {
                                errorCallback.invoke(err)
                            }

                        })
                    // Kept so that disconnect can dispose the service-discovery subscription.
                    bluetoothDeviceInfo.disposable = subscribe
                    bluetoothDeviceInfoHashMap[deviceId] = bluetoothDeviceInfo
                }
            }

        }

    }

    /**
     * On the worker, this writes the message to a characteristic of a connected device and calls
     * callback when the write completes. It returns silently if the device, its stored info, its
     * connection stream or the characteristic is missing.
     */
    fun write(
        writeData: WriteData,
        callback: () -> Unit,
        errorCallback: (Throwable) -> Unit,
    ) {
        thread.discoverHandler?.post {
            val deviceId = writeData.peripheralId
            val characteristicId = writeData.characteristicId
            val scanResult = findBluetoothDevice(deviceId)
            if (scanResult == null) {
                return@post
            } else {
                val rxBleDevice = scanResult.bleDevice
                // Not connected reports a RuntimeException, as read and notifications do.
                if (isConnected(rxBleDevice)) {
                    val findBleDevice =
                        bluetoothDeviceInfoHashMap[deviceId] ?: return@post
                    val connectionObservable = findBleDevice.connectionObservable
                    if (connectionObservable == null) {
                        return@post
                    }
                    // Case-insensitive, so an upper-case id matches the lower-case form that
                    // UUID.toString gives.
                    val uuid = findBleDevice.characteristics?.firstOrNull {
                        //忽略大小写
                        it.toString().equals(characteristicId, true)
                    } ?: return@post

                    // firstOrError takes the current connection and then unsubscribes. The
                    // connection stays open because connect's own subscription still holds the
                    // shared stream.
                    val disposable = connectionObservable
                        .firstOrError()
                        .flatMap {
                            it.getCharacteristic(uuid)
                                .map {
                                    // The write type and value are set on the characteristic
                                    // object, and the decoded bytes are also passed to
                                    // writeCharacteristic.
                                    it.writeType =
                                        if (writeData.withResponse) 2 else 1
                                    it.value =
                                        HexString.hexToBytes(writeData.message)
                                    return@map it
                                }
                                .flatMap { bleCharacteristic ->
                                    it.writeCharacteristic(
                                        bleCharacteristic,
                                        HexString.hexToBytes(writeData.message)
                                    )
                                }
                        }
                        .subscribe({
                            callback()
                        }, {
                            it.printStackTrace()
                            //连接断开或者错误(callback直接返回)
                            if (it is BleAlreadyConnectedException) {
                                return@subscribe
                            } else {
                                errorCallback(it)
                            }
                        })
                    // Kept so that onDestroy can dispose a write that is still pending.
                    compositeDisposable.add(disposable)
                } else errorCallback(RuntimeException("Bluetooth is disconnected!!!"))
            }

        }

    }

    /**
     * Reads the characteristic once; readCharacteristic yields a single value, which function1
     * receives.
     */
    @SuppressLint("CheckResult")
    fun read(
        readData: ReadData,
        function1: (ByteArray) -> Any?,
        errorCallback: ((Throwable) -> Unit),
    ) {
        thread.discoverHandler?.post {
            // enable is true, so the read subscription is stored under characteristicId in the
            // same map as notifications, beside any entries there.
            bluetoothAction(
                readData.peripheralId,
                readData.characteristicId, true, { connectionObservable, uuid ->
                    val readCharacteristicObservable = connectionObservable
                        .firstOrError()
                        .flatMap {
                            //读取指定特征值
                            it.readCharacteristic(uuid)
                        }
                        .toObservable()
                    // doOnNext only wraps the stream; the read starts when bluetoothAction
                    // subscribes to it. The completed subscription stays grouped under the
                    // characteristic until it is disabled.
                    readCharacteristicObservable.doOnNext { bytearray ->
                        function1.invoke(bytearray)
                    }
                },
                errorCallback
            )

        }
    }


    // 发现 GATT 服务后即可与 characteristic 进行交互
    fun enableNotifications(
        notificationsData: NotificationsData,
        callback: (ByteArray) -> Unit,
        errorCallback: ((Throwable) -> Unit),
    ) {
        thread.discoverHandler?.post {
            val deviceId = notificationsData.peripheralId
            val characteristicId = notificationsData.characteristicId
            // Unlike read, this flatMaps over the whole connection stream, so it lasts until
            // disconnect completes that stream. throttleFirst passes the first value and drops the
            // rest of each window: with a throttle of 100 and values at 0, 50 and 120 ms, the
            // callback gets those at 0 and 120.
            val generalObservable = { connectionObservable: Observable<RxBleConnection>, uuid: UUID ->
                val setupNotificationObservable = connectionObservable
                    .flatMap {
                        // Any type other than "indication", including an unknown one, sets up a
                        // notification.
                        when (notificationsData.type) {
                            "notification" -> {
                                it.setupNotification(uuid)
                            }

                            "indication" -> {
                                it.setupIndication(uuid)
                            }

                            else -> {
                                it.setupNotification(uuid)
                            }
                        }
                    }
                    .flatMap {
                        // 将 Observable<Observable<ByteArray>> 展平为 Observable<ByteArray>
                        it
                    }
                    .throttleFirst(notificationsData.throttle, TimeUnit.MILLISECONDS)

                setupNotificationObservable.doOnNext { bytearray ->
                    callback.invoke(bytearray)
                }

            }
            // A null enable counts as true. With false, bluetoothAction subscribes once, disposes
            // that at once, and then ends every earlier subscription for this characteristic.
            bluetoothAction(
                deviceId,
                characteristicId,
                notificationsData.enable ?: true,
                generalObservable, errorCallback
            )

        }
    }

    /**
     * Called by the scan's doFinally as well as by callers. removeCallbacksAndMessages first drops
     * every task queued on the worker, including pending connect, write, read and callback posts,
     * and only then posts the stop.
     */
    @SuppressLint("MissingPermission")
    fun disposeBlueScan() {
        thread.discoverHandler?.removeCallbacksAndMessages(null)
        thread.discoverHandler?.post {
            // Disposing runs the scan's doFinally, which calls this method again and posts one
            // more task; that task finds scanDisposable already null.
            if (scanDisposable != null && !scanDisposable!!.isDisposed) {
                scanDisposable?.dispose()
            }
            scanDisposable = null
        }
    }

    /**
     * 主动断开所有已连接的蓝牙设备，返回已执行断开流程的deviceId
     */
    fun disconnectAllDevices(): List<String> {
        // Runs on the caller's thread, not the worker. disconnect only replaces the value of an
        // existing key, which is not a structural change, so iterating the map while it runs is
        // allowed.
        val result = mutableListOf<String>()
        for (deviceData in bluetoothDeviceInfoHashMap) {
            val bluetoothDeviceInfo = deviceData.value
            if (bluetoothDeviceInfo != null) {
                disconnect(deviceData.key)
                result.add(deviceData.key)
            }
        }
        return result
    }

    /**
     * 主动断开指定deviceId的蓝牙设备
     */
    fun disconnect(deviceId: String) {
        // An unknown or already disconnected id does nothing.
        val bluetoothDeviceInfo = bluetoothDeviceInfoHashMap[deviceId]
        //主动断开蓝牙连接
        bluetoothDeviceInfo?.run {
            // Emitting completes the shared connection stream through takeUntil, which ends the
            // notifications built on it and releases the connection.
            publishSubject.onNext(true)
            if (disposable != null && !disposable!!.isDisposed) {
                disposable?.dispose()
            }
            // The key is kept with a null value, which connect overwrites on the next connection.
            bluetoothDeviceInfoHashMap[deviceId] = null
        }

    }

    /**
     * Both callers run this on the worker. It returns silently when the device, its info, its
     * connection stream or the characteristic is missing, and it reports a RuntimeException only
     * when the device is not connected.
     */
    private fun bluetoothAction(
        deviceId: String,
            characteristicId: String?,
        enable: Boolean,
          function:(Observable<RxBleConnection>,UUID)-> Observable<ByteArray>,
          errorCallback: (Throwable) -> Unit) {
        val scanResult = this.findBluetoothDevice(deviceId) ?: return
        val bleDevice = scanResult.bleDevice

        if (this.isConnected(bleDevice)) {
            val findBleDevice = bluetoothDeviceInfoHashMap[deviceId] ?: return

            //connectionObservable可能还没设置
            var connectionObservable = findBleDevice.connectionObservable
                ?: return
            val uuid = findBleDevice.characteristics?.firstOrNull {
                //忽略大小写
                it.toString().equals(characteristicId, ignoreCase = true)
            } ?: return

            // The caller builds the stream; the subscription below is what starts it.
            val observable = function(connectionObservable,uuid)

            val nsubscribe = observable
                    .subscribe({ }, {
                        it.printStackTrace()
                        if (it is BleAlreadyConnectedException) {
                            return@subscribe
                        } else {
                            errorCallback(it)
                        }
                    })
            // Disabling still subscribes once and disposes that subscription at once, then
            // disposes and removes the stored ones.
            if (enable) {
                // Kept in both places: the composite lets onDestroy end it, and the
                // per-characteristic group lets a disable call end it.
                compositeDisposable.add(nsubscribe)
                // Added beside any earlier subscription under the same key, so disabling ends
                // them all.
                notificationObservableMap.getOrPut(characteristicId ?: "") { CompositeDisposable() }
                        .add(nsubscribe)
            } else {
                // 取消本次订阅以及该特征值之前的订阅
                nsubscribe.dispose()
                // Example: two enable calls on characteristic X followed by a disable of X. The
                // disable's own subscription is disposed at once, and the group holding the first
                // two is disposed and removed.
                notificationObservableMap.remove(characteristicId ?: "")?.dispose()
            }

        } else {
            errorCallback.invoke(RuntimeException("Bluetooth is disconnected!!!"))
        }
    }

    /**
     * Returns the RSSI of the last cached scan result, which addScanResult refreshes during a
     * scan; it is not a live reading. The -999 means the device is not cached.
     */
    fun readRssi(connectData: ConnectData): Int {
        val scanResult = findBluetoothDevice(connectData.peripheralId)
        if (scanResult == null) {
            return -999
        } else {
            return scanResult.rssi
        }

    }

    fun isScanning(): Boolean {
        return scanDisposable != null
    }


    /**
     * Once compositeDisposable is disposed, RxJava disposes at once anything added to it later, so
     * subscriptions made after onDestroy end immediately. Clearing notificationObservableMap does
     * not dispose its entries, but each one was also added to the composite that is disposed next.
     */
    fun onDestroy() {
        disposeBlueScan()
        notificationObservableMap.clear()
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
        cancelAllScanResult()
        disconnectAllDevices()
        thread.discoverHandler?.removeCallbacksAndMessages(null)

    }

    /**
     * disconnect ignores any cached address that has no map entry, so this only acts on devices
     * connected through connect.
     */
    private fun cancelAllScanResult() {
        scanResultCacheList.map {
            it.bleDevice.macAddress
        }.forEach {
            disconnect(it)
        }
    }

    /**
     * Keeps at most one entry per MAC address, compared ignoring case. A newer result replaces the
     * old one in its position, so its RSSI and data stay current. Results with a null or empty
     * name are dropped.
     */
    fun addScanResult(result: ScanResult) {
        if (TextUtils.isEmpty(result.bleDevice.name)) {
            return
        }
        for (index in 0 until scanResultCacheList.size) {
            if (scanResultCacheList[index].bleDevice.macAddress.equals(
                    result.bleDevice.macAddress,
                    ignoreCase = true
                )
            ) {
                scanResultCacheList[index] = result
                return
            }
        }
        scanResultCacheList.add(result)
    }

    /**
     * Runs a Looper so that the posted tasks execute one at a time, in posting order, on this
     * thread.
     */
    class DiscoverThread : Thread() {
        var discoverHandler: Handler? = null
            private set

        /**
         * discoverHandler stays null until the looper is prepared here, and Looper.loop then
         * blocks this thread to process the posts.
         */
        override fun run() {
            super.run()
            Looper.prepare()
            Looper.myLooper()?.let {
                discoverHandler = Handler(it)
            }
            Looper.loop()
        }
    }
}
