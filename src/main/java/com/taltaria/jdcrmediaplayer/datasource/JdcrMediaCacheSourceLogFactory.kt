/*
 * Wraps each data source from the delegate factory in an object that forwards every call to it,
 * overriding only open and close. Open logs the uri and start position before opening, and close
 * clears the remembered uri after closing the underlying source.
 */
package com.taltaria.jdcrmediaplayer.datasource

import android.net.Uri
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.taltaria.jdcrmediaplayer.util.JdcrPlayerLog

/**
 * 缓存资源日志代理工厂
 * 用来打印日志
 */
class JdcrMediaCacheSourceLogFactory(
    private val delegate: DataSource.Factory
) : DataSource.Factory {

    override fun createDataSource(): DataSource {
        val source = delegate.createDataSource()

        return object : DataSource by source {
            private var currentUri: Uri? = null

            override fun open(dataSpec: DataSpec): Long {
                currentUri = dataSpec.uri

                val position = dataSpec.position
                JdcrPlayerLog.d("准备读取资源,uri:$currentUri, position:$position")

                return source.open(dataSpec)
            }

            override fun close() {
                source.close()
                currentUri = null
            }
        }
    }
}
