/*
 * Full-screen viewer that shows the given bitmap and offers save or share through a long press. A
 * tap on the root or on the image dismisses it. A long press opens SavePhotoPop, whose callback
 * code 1 runs saveFile and code 2 opens a ShareCertificateDialog built from the feed item.
 * saveFile asks for the image permissions first, then copies what the ImageView currently draws
 * (its drawing cache, not the bitmap field) and writes it as a JPEG, notifying the media scanner
 * when the write succeeds.
 */
package com.melberix.lunar.sourcespace.pop

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melberix.lunar.R
import com.melberix.lunar.data.CertificateBean
import com.melberix.lunar.dialog.pop.ShareCertificateDialog
import com.melberix.lunar.sourcespace.bean.FeedsCellItem
import com.melberix.lunar.sourcespace.view.SsVideoFeedItemView
import com.melberix.lunar.util.ActivityUtils
import com.melberix.lunar.util.RequestPermissionHelper
import com.melberix.lunar.util.buildImagePermissions
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastSuccess
import com.prinetia.xzz.utils.FileHelper
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView

/**
 * 众生百相 -> 查看大图
 */
class CheckPhotoPop(context: Context, val bitmap: Bitmap, val data: FeedsCellItem) : FullScreenPopupView(context) {
    /**
     * Permission set checked by RequestPermissionHelper each time a save is requested.
     */
    private val permissions:Array<String> = buildImagePermissions()
    private var isSaveToFile=false
    override fun initPopupContent() {
        super.initPopupContent()
        findViewById<ConstraintLayout>(R.id.root_view).setOnClickListener {
            dismiss()
        }
        findViewById<ImageView>(R.id.image_iv).setImageBitmap(bitmap)
        findViewById<ImageView>(R.id.image_iv).setOnClickListener {
            dismiss()
        }
        findViewById<ImageView>(R.id.image_iv).setOnLongClickListener {
            // The action sheet ignores outside touches and does not auto-dismiss, so it closes
            // only on back press or from SavePhotoPop's own buttons.
            XPopup.Builder(context)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(false)
                .autoDismiss(false)
                .popupAnimation(PopupAnimation.TranslateAlphaFromBottom)
                .asCustom(
                    SavePhotoPop(context) { type ->
                        when (type) {
                            // The completion lambda ignores the Boolean result, so the toasts
                            // inside saveFile are the only feedback.
                            1 -> {
                                saveFile {

                                }
                            }
                            2 -> {
                                // The share dialog is attached to the top activity. The
                                // CertificateBean takes the ceremony time, the ceremony type
                                // mapped from feedsType, the address and the share URL from the
                                // feed item; its other constructor values are fixed.
                                XPopup.Builder(ActivityUtils.get().topActivity)
                                    .dismissOnBackPressed(true)
                                    .asCustom(
                                        ShareCertificateDialog(
                                            context,
                                            CertificateBean(
                                                0,
                                                5,
                                                0,
                                                0,
                                                data.ceremonyTime!!,
                                                SsVideoFeedItemView.feedsTypeToCeremonyType(data.feedsType),
                                                data.ceremonyAddress,
                                                data.shareH5Url
                                            ), 2
                                        )
                                    ).show()
                            }
                        }
                    }
                )
                .show()
            // Returning true consumes the long press, so the image's click listener does not also
            // fire and dismiss the viewer.
            true
        }
    }

    /*保存图片*/
    private fun saveFile(function: (Boolean) -> Unit) {
        // The callback receives whether the permissions were granted; on denial only the error
        // toast is shown and function is never invoked.
        RequestPermissionHelper.checkPermission(
            ActivityUtils.get().topActivity,
            "需要读写文件权限",
            "分享图片需要文件读写权限哦",
            permissions
        ) {
            if (it) {
                // Enabling the drawing cache lets drawingCache render the ImageView's current
                // content. It is copied as an immutable ARGB_8888 bitmap so the copy can be
                // recycled on its own. If the cache is null, the lambda returns with no toast and
                // no callback.
                findViewById<ImageView>(R.id.image_iv).isDrawingCacheEnabled = true
                var bitmap = findViewById<ImageView>(R.id.image_iv).drawingCache?.copy(Bitmap.Config.ARGB_8888, false)?:return@checkPermission
                // 保存图片到相册
                val uri = FileHelper.saveImage(
                    context,
                    bitmap,
                    "nemo/" + System.currentTimeMillis() + ".jpg",
                    75
                )
                if (uri != null) {
                    // Scanning the new file makes it appear in the gallery without waiting for a
                    // rescan.
                    context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).apply {
                        data = uri
                    })
                    toastSuccess(string(com.melberix.lunarb2c.R.string.file_helper_image_save_success))
                    // The copy of the cached bitmap is recycled on both paths. On success it is recycled
                    // before the callback runs, and on failure after it.
                    if (!bitmap.isRecycled) {
                        bitmap.recycle()
                    }
                    function(true)
                } else {
                    toastError(string(com.melberix.lunarb2c.R.string.sketch_save_fail))
                    function(false)
                    if (!bitmap.isRecycled) {
                        bitmap.recycle()
                    }
                }
            }else{
                toastError("没有权限，图片保存失败")
            }
        }
    }
    /**
     * Layout must contain root_view and image_iv, which initPopupContent looks up.
     */
    override fun getImplLayoutId(): Int = com.melberix.lunarb2c.R.layout.pop_check_photo
}
