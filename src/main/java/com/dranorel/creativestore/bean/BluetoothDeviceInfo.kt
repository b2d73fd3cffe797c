package com.dranorel.creativestore.bean

import com.polidea.rxandroidble2_melberix.RxBleConnection
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import java.util.UUID

/**
 * 蓝牙 Info
 */
data class BluetoothDeviceInfo(
    private val macAddress: String,
    val publishSubject: PublishSubject<Boolean>,
    val connectionObservable: Observable<RxBleConnection>,
    var disposable: Disposable?,
    var characteristics: List<UUID>?
)
