/*
 * Shows a success toast saying the image was saved to the album.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.util.toastSuccess

/**
 * 分支3-保存成功
 *
 */
private inline fun CSAiFragment.`分支3-保存成功`() {
    toastSuccess("图片已保存到相册")
}
