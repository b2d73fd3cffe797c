/*
 * Bundles a file, its type, an optional listener and a cancel flag for one upload, with value
 * equality over all four.
 */
package cn.melberix.cuupload

import java.io.File

/**
 * descr:上传过程中携带的数据类
 *
 */
class UploadData(
    val file: File,
    val type: FileType,
    val listener: UploadListener? = null,
    var isCancel: Boolean = false
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UploadData) return false

        if (file != other.file) return false
        if (type != other.type) return false
        if (listener != other.listener) return false
        if (isCancel != other.isCancel) return false

        return true
    }

    /**
     * Because isCancel is mutable and part of the hash, setting it changes the result, so an
     * instance stored in a hash set or used as a map key may no longer be found; a null listener
     * adds 0.
     */
    override fun hashCode(): Int {
        var result = file.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + (listener?.hashCode() ?: 0)
        result = 31 * result + (if (isCancel) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "UploadData(file=$file, type=$type, listener=$listener, isCancel=$isCancel)"
    }


}
