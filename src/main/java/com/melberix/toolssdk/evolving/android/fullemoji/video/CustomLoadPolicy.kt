/*
 * Load error policy for ExoPlayer that makes DNS failures and HTTP data source errors fatal by
 * returning C.TIME_UNSET, and hands every other error to the default retry delay.
 */
package com.melberix.toolssdk.evolving.android.fullemoji.video

import com.melberix.toolssdk.utils.ExtLog
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy
import java.net.UnknownHostException

/**
 * 自定义加载重试策略
 * 针对断网环境下的特殊处理：不重试，立即报错
 */
class CustomLoadPolicy : DefaultLoadErrorHandlingPolicy() {
    
    override fun getRetryDelayMsFor(loadErrorInfo: LoadErrorHandlingPolicy.LoadErrorInfo): Long {
        val exception = loadErrorInfo.exception
        
        // 如果捕获到 UnknownHostException，说明DNS解析失败（断网）
        // 此时立刻报错，停止重试，不要浪费时间等待 TCP 连接超时
        if (exception is UnknownHostException || 
            exception.cause is UnknownHostException || 
            exception is HttpDataSource.HttpDataSourceException) { 
            
            // 断网或 HTTP 数据源异常时返回 C.TIME_UNSET (不重试)
            ExtLog.dFullEmoji("发现断网或网络异常(${exception.javaClass.simpleName})，为避免空等超时，立刻报告播放失败")
            return C.TIME_UNSET
        }

        // 其他错误按默认策略重试
        return super.getRetryDelayMsFor(loadErrorInfo)
    }

    /**
     * Applies to every data type, so errors not failed fast above get at least three retries
     * before the error surfaces.
     */
    override fun getMinimumLoadableRetryCount(dataType: Int): Int {
        // 最少重试 3 次
        return 3
    }
}
