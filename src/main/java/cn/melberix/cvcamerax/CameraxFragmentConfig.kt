/*
 * Holds the camera screen options and can only be made through its Builder: the album, picture and
 * video show flags, the album media type, the album selection limit and the recording time.
 * CameraxFragmentManager.initCameraxFragment reads these fields and sends them on as one array.
 */
package cn.melberix.cvcamerax

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.melberix.utils.util.CuActivityUtils
import com.luck.picture.lib.config.SelectMimeType

class CameraxFragmentConfig private constructor(context: Context) {
    /**
     * Resolved once from the construction context; it is null when the lookup returns null, and
     * the manager then reports false.
     */
    val activity = CuActivityUtils.getActivityByContext(context) as AppCompatActivity?
    var isShowAlbum = false
        private set
    var isShowPicture = false
        private set
    var isShowVideo = false
        private set
    var albumType = SelectMimeType.ofAll()
    /**
     * It stays zero until set, and the builder checks no range for this value or for recordTime.
     */
    var maxSelectNum = 0
    var recordTime = 0

    /**
     * The show flags start false, and these calls can only turn them on; nothing turns one back
     * off.
     */
    fun showAlbum() {
        isShowAlbum = true
    }

    fun showPicture() {
        isShowPicture = true
    }

    fun showVideo() {
        isShowVideo = true
    }

    class Builder(context: Context) {
        private val config = CameraxFragmentConfig(context)

        /**
         * 设置相册类型
         * @param mimeType
         */
        fun setAlbumType(mimeType: Int): Builder {
            config.albumType = mimeType
            return this
        }

        fun showAlbum():Builder{
            config.showAlbum()
            return this
        }

        fun showPicture():Builder{
            config.showPicture()
            return this
        }

        fun showVideo():Builder{
            config.showVideo()
            return this
        }

        fun setRecordTime(time: Int):Builder{
            config.recordTime = time
            return this
        }

        /**
         * 最大选则个数
         * @param num
         */
        fun setMaxSelectNum(num: Int):Builder {
            config.maxSelectNum = num
            return this
        }

        fun build(): CameraxFragmentConfig {
            // Returns the same instance every time, so Builder calls made after build still change
            // the config that was returned.
            return config
        }

    }
}
