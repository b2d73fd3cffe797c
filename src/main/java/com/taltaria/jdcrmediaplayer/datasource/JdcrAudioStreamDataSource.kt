/*
 * Exposes a JdcrAudioStreamBuffer to ExoPlayer as a data source of unknown length: open reports
 * the transfer start, read forwards to the buffer until it signals the end, and close reports the
 * transfer end. Every source made by Factory reads from the same buffer, so they share one queue
 * and one read position.
 */
package com.taltaria.jdcrmediaplayer.datasource

import android.net.Uri
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.upstream.BaseDataSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.taltaria.jdcrmediaplayer.util.JdcrPlayerLog

/**
 * 自定义音频流数据源
 */
internal class JdcrAudioStreamDataSource(
    private val buffer: JdcrAudioStreamBuffer,
    private val uri: Uri
) :
    BaseDataSource( /* isNetwork = */true) {

    class Factory(
        private val buffer: JdcrAudioStreamBuffer,
        private val uri: Uri
    ) :
        DataSource.Factory {
        override fun createDataSource(): DataSource {
            return JdcrAudioStreamDataSource(buffer, uri)
        }
    }

    // uri
    override fun getUri(): Uri? {
        return uri
    }

    // 准备数据源，长度未知
    override fun open(dataSpec: DataSpec): Long {
        // Transfer listeners are told of initializing first and then started, matching the order
        // BaseDataSource reports them.
        transferInitializing(dataSpec)
        transferStarted(dataSpec)
        // With an unset length, the player reads until RESULT_END_OF_INPUT instead of counting
        // bytes.
        return C.LENGTH_UNSET.toLong()
    }

    // 读取数据
    override fun read(
        target: ByteArray,
        offset: Int,
        length: Int
    ): Int {
        if (length == 0) {
            return 0
        }
        val read: Int = buffer.read(target, offset, length)
        // Only positive counts are passed to bytesTransferred.
        if (read <= 0) {
            return C.RESULT_END_OF_INPUT
        }
        bytesTransferred(read)
        return read
    }

    // 关闭处理
    override fun close() {
        JdcrPlayerLog.w("收到流式播放关闭")
        transferEnded()
    }
}
