package com.melberix.toolssdk.model.dsbridge

import com.polidea.rxandroidble2_melberix.RxBleConnection
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import java.util.UUID

/**
 * 已连接的蓝牙设备: publishSubject 发出后断开连接
 */
data class BluetoothDeviceInfo(
    val macAddress: String,
    val publishSubject: PublishSubject<Boolean>,
    val connectionObservable: Observable<RxBleConnection>?,
    var characteristics: List<UUID>?,
    var disposable: Disposable?
)
