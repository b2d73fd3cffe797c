/*
 * Lists the video resolutions ExoPlayer has mapped, and pins or clears the track selector's video
 * size limits to switch quality. getAvailableQualities is the single source for the list; the
 * exact-match, closest-match and lowest-quality checks all rebuild it on every call from the
 * selector's current mapped track info. Until tracks are mapped, that list is empty and nothing
 * can be selected. Selection sets the minimum and maximum video size to the same value, and
 * clearQualitySelection resets both bounds.
 */
package cn.melberix.mediaplayer.core.player.quality

import android.content.Context
import android.util.Log

import cn.melberix.mediaplayer.core.player.AbstractPlayer
import cn.melberix.mediaplayer.core.player.VideoQuality

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector

import kotlin.math.abs

/**
 *  ExoPlayer的视频质量选择器
 */
class ExoQualitySelector(
    private val context: Context,
    private val player: ExoPlayer,
    private val trackSelector: DefaultTrackSelector
) {
    private val TAG = "ExoQualitySelector"

    /**
     * 获取当前可用的画质列表
     */
    fun getAvailableQualities(): List<VideoQuality> {
        val qualities = mutableListOf<VideoQuality>()

        // With no mapped track info yet, an empty list is returned, so callers see no qualities
        // rather than an error.
        val mappedTrackInfo = trackSelector.currentMappedTrackInfo ?: return qualities

        for (rendererIndex in 0 until mappedTrackInfo.rendererCount) {
            if (mappedTrackInfo.getRendererType(rendererIndex) == C.TRACK_TYPE_VIDEO) {
                val trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex)

                for (groupIndex in 0 until trackGroups.length) {
                    val trackGroup = trackGroups[groupIndex]

                    for (trackIndex in 0 until trackGroup.length) {
                        val format = trackGroup.getFormat(trackIndex)

                        // Formats whose width or height is unknown or zero are skipped.
                        if (format.width > 0 && format.height > 0) {
                            qualities.add(
                                VideoQuality(
                                    width = format.width,
                                    height = format.height,
                                    bitrate = format.bitrate,
                                    label = "${format.height}p"
                                )
                            )
                        }
                    }
                }
            }
        }
        // 按分辨率去重 - 比如，标清和高清一样的时候去除掉一个
        val uniqueQualities = qualities.distinctBy { it.label }
        // The list is ascending by height. findClosestQuality relies on this order to break ties
        // toward the lower resolution.
        return uniqueQualities.sortedBy { it.height }
    }

    /**
     * 选择精确的画质
     */
    fun selectVideoQuality(width: Int, height: Int, listener: AbstractPlayer.PlayerQualityChangeListener?) {
        // Because the list keeps one entry per height, an exact match on width can fail for a
        // second variant of the same height. It then falls through to the closest match.
        var selectedQuality = findQualityByResolution(width, height)

        if (selectedQuality == null) {
            Log.w(TAG, "Target quality ${width} ${height} not found, trying closest match")
            selectedQuality = findClosestQuality(width, height)
        }

        if (selectedQuality != null) {
            try {
                val trackSelectionParams = trackSelector.parameters
                val maxVideoWidth = trackSelectionParams.maxVideoWidth
                val maxVideoHeight = trackSelectionParams.maxVideoHeight
                val minVideoWidth = trackSelectionParams.minVideoWidth
                val minVideoHeight = trackSelectionParams.minVideoHeight
                // If the current limits already pin min and max to this exact size, the quality is
                // reported as already in effect and the parameters are left untouched.
                if (selectedQuality.width == minVideoWidth &&
                    selectedQuality.height == minVideoHeight &&
                    selectedQuality.width == maxVideoWidth &&
                    selectedQuality.height == maxVideoHeight
                ) {
                    listener?.isTargetQuality(true)
                } else {
                    // False is reported before the new limits are applied, so it means "not yet at
                    // target" rather than failure. If setParameters throws, the listener has
                    // already been told false.
                    listener?.isTargetQuality(false)
                    Log.d(
                        TAG,
                        "selectExactQuality: ${selectedQuality.width}height ${selectedQuality.height}"
                    )
                    // Setting min and max to the same size leaves only tracks of exactly that size
                    // eligible. buildUponParameters keeps all other existing settings.
                    val parameters = trackSelector.buildUponParameters()
                        .setMaxVideoSize(selectedQuality.width, selectedQuality.height) // 设置最大分辨率
                        .setMinVideoSize(selectedQuality.width, selectedQuality.height) // 设置最小分辨率为相同值
                        .setForceHighestSupportedBitrate(false)
                        .build()
                    trackSelector.setParameters(parameters)
                    Log.d(TAG, "Track selector parameters updated")
                }
            } catch (e: Exception) {
                Log.e(TAG, "Failed to set track selector parameters", e)
            }
        } else {
            Log.e(TAG, "No suitable quality found")
            // This branch is reached only when no qualities are available at all, because the
            // closest match returns null only for an empty list.
            listener?.isTargetQuality(false)
        }
    }

    /**
     * 根据分辨率查找精确的画质配置
     */
    private fun findQualityByResolution(width: Int, height: Int): VideoQuality? {
        return getAvailableQualities().find { quality ->
            Log.w(TAG, "find ${quality.width}  ${quality.height}")
            quality.width == width && quality.height == height
        }
    }

    /**
     * 查找最接近的画质
     */
    private fun findClosestQuality(width: Int, height: Int): VideoQuality? {
        val qualities = getAvailableQualities()
        if (qualities.isEmpty()) return null

        // 计算分辨率差异，选择最接近的
        var minDifference = Int.MAX_VALUE
        var closestQuality: VideoQuality? = null

        for (quality in qualities) {
            val widthDiff = abs(quality.width - width)
            val heightDiff = abs(quality.height - height)
            // Height differences count double. For a 1920x1080 target, 1280x720 scores
            // 640+360*2=1360 and 2560x1440 scores 640+360*2=1360. Since only a strictly smaller
            // score replaces the pick and the list is sorted by height, the tie keeps 720p.
            val totalDiff = widthDiff + heightDiff * 2 // 高度差异权重更大

            if (totalDiff < minDifference) {
                minDifference = totalDiff
                closestQuality = quality
            }
        }

        return closestQuality
    }

    /**
     * 获取当前画质
     */
    fun getCurrentQuality(): VideoQuality? {
        // The player has no video format before the first video track is selected, so this returns
        // null then.
        val format = player.videoFormat
        return if (format != null) {
            VideoQuality(
                width = format.width,
                height = format.height,
                bitrate = format.bitrate,
                label = "${format.height}p"
            )
        } else null
    }

    /**
     * 检查是否已经是最低画质
     */
    fun isLowestQuality(): Boolean {
        val currentQuality = getCurrentQuality()
        val availableQualities = getAvailableQualities()

        // An unknown current quality or a single option is reported as not lowest.
        if (currentQuality == null || availableQualities.size <= 1) {
            return false
        }
        // 查找比当前画质更低的选项
        return availableQualities.firstOrNull { quality ->
            quality.width < currentQuality.width && quality.height < currentQuality.height
        } == null
    }

    /**
     * 清除所有画质选择限制
     */
    fun clearQualitySelection() {
        // Without mapped track info, the method returns and existing limits stay in place.
        val mappedTrackInfo = trackSelector.currentMappedTrackInfo ?: return

        for (rendererIndex in 0 until mappedTrackInfo.rendererCount) {
            if (mappedTrackInfo.getRendererType(rendererIndex) == C.TRACK_TYPE_VIDEO) {
                // Each video renderer's pass builds on the parameters already set by the previous
                // pass, so the resets accumulate across renderers.
                val parameters = trackSelector.buildUponParameters()
                    .clearSelectionOverrides(rendererIndex)
                    .setRendererDisabled(rendererIndex, false)
                    .setMinVideoSize(0, 0) // 移除最小尺寸限制
                    .setMaxVideoSize(Int.MAX_VALUE, Int.MAX_VALUE) // 移除最大尺寸限制
                    .setForceHighestSupportedBitrate(false) // 取消强制最高比特率
                    .build()
                trackSelector.setParameters(parameters)
            }
        }
    }
}
