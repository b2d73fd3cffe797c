/*
 * Pairs an exposed item with its position; equality and hash use only data, so one item at two
 * positions counts once in sets.
 */
package com.wp.exposure.model

import androidx.annotation.Keep

/**
 * 表示一个进入了曝光区域的数据。
 * @param data 其他数据
 * @param position 该数据的位置
 */
@Keep
data class InExposureData<T>(val data: T, val position: Int) {

    override fun equals(other: Any?): Boolean {
        return other is InExposureData<*> && this.data == other.data
    }

    override fun hashCode(): Int {
        return data.hashCode()
    }
}
