/*
 * Shows a success toast saying the image was saved to the gallery.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.util.toastSuccess

/**
 * toast 保存图片成功
 */
fun showSaveImageSuccessToast() {
    toastSuccess("图片已保存到相册")
}
