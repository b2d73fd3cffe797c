/*
 * Uploads video, audio and image files one at a time through UploadFileUtils and reports progress
 * and the outcome to each file's UploadListener. The public methods add an UploadData entry to the
 * queue. upload() then works on the queue head, which stays in the queue until its callback polls
 * it and calls upload() again for the next entry. Results are kept per absolute path, so a
 * repeated file gets its stored result back without a new upload.
 */
package cn.melberix.cuupload

import com.melberix.utils.util.CuNetworkUtils
import java.io.File
import java.util.concurrent.LinkedBlockingQueue

class CuUpload {

    /**
     * The head of the queue is the entry being checked or uploaded. It is removed only after its
     * outcome has been reported.
     */
    private val uploadQueue: LinkedBlockingQueue<UploadData> by lazy { LinkedBlockingQueue() }
    /**
     * Maps a file's absolute path to its upload result. Image uploads store an empty string when
     * no result came back, and checkData does not treat that as a stored result.
     */
    private val uploadFiles: HashMap<String, String> by lazy { HashMap() }
    private val uploadUtils: UploadFileUtils by lazy { UploadFileUtils() }

    fun uploadVideo(file: File?, listener: UploadListener?) {
        if (file != null) {
            uploadQueue.add(UploadData(file, FileType.VIDEO, listener))
            // A size of 1 means the queue was empty before this add, so no upload is running. For
            // example, adding A starts A; adding B while A runs gives size 2, and B waits until
            // A's callback calls upload().
            if (uploadQueue.size == 1) {
                upload()
            }
        } else {
            listener?.uploadFailure()
        }
    }

    fun uploadAudio(file: File?, listener: UploadListener?) {
        if (file != null) {
            uploadQueue.add(UploadData(file, FileType.AUDIO, listener))
            if (uploadQueue.size == 1) {
                upload()
            }
        } else {
            listener?.uploadFailure()
        }
    }

    fun uploadImage(file: File?, listener: UploadListener?) {
        if (file != null) {
            uploadQueue.add(UploadData(file, FileType.IMAGE, listener))
            if (uploadQueue.size == 1) {
                upload()
            }
        } else {
            listener?.uploadFailure()
        }
    }

    /**
     * A null or empty list marks every queued entry, including the one in progress. When its
     * callback arrives, the entry in progress reports uploadCancel instead of success or failure.
     */
    fun cancelUpload(list: List<File>?) {
        uploadQueue.forEach {
            if (list.isNullOrEmpty() || list.contains(it.file)) {
                it.isCancel = true
            }
        }
    }

    /**
     * Returns true only when the head should really be uploaded. When it returns false, it has
     * already reported the outcome, removed the head and moved on to the next entry.
     */
    private fun checkData(data: UploadData): Boolean {
        if (data.isCancel) {
            data.listener?.uploadCancel()
            uploadQueue.poll()
            upload()
            return false
        }
        if (!CuNetworkUtils.isConnected()) {
            data.listener?.uploadFailure()
            uploadQueue.poll()
            upload()
            return false
        }

        val path = data.file.absolutePath
        // A non-empty stored result is replayed as progress 0, then progress 100, then success,
        // with no network upload.
        if (uploadFiles.containsKey(path) && !uploadFiles[path].isNullOrEmpty()) {
            data.listener?.uploadProgressChange(0)
            data.listener?.uploadProgressChange(100)
            data.listener?.uploadSuccess(uploadFiles[path]!!)

            uploadQueue.poll()
            upload()
            return false
        }
        return true
    }

    private fun upload() {
        // peek leaves the entry in the queue, so a later add sees a size above 1 and does not
        // start a second upload.
        val data = uploadQueue.peek()
        if (data == null || !checkData(data)) {
            return
        }

        when (data.type) {
            FileType.VIDEO -> {
                uploadUtils.setUploadListener(object : UploadFileUtils.IUploadListener {
                    override fun uploadVideoSuccess(result: String) {
                        // The head must be polled before upload() runs, because upload() peeks the
                        // head and would otherwise upload the same entry again.
                        uploadQueue.poll()
                        uploadFiles[data.file.absolutePath] = result
                        // The result is stored above even for a cancelled entry, so a later
                        // request for the same file succeeds from the map.
                        if (!data.isCancel) {
                            data.listener?.uploadSuccess(result)
                            uploadUtils.setUploadListener(null)
                        } else {
                            data.listener?.uploadCancel()
                        }
                        upload()
                    }

                    override fun uploadVideoFailure() {
                        uploadQueue.poll()
                        if (!data.isCancel) {
                            data.listener?.uploadFailure()
                            uploadUtils.setUploadListener(null)
                        } else {
                            data.listener?.uploadCancel()
                        }
                        upload()
                    }

                    override fun uploadVideoProgressChange(value: Int) {
                        data.listener?.uploadProgressChange(value)
                    }
                })
                uploadUtils.uploadVideo(data.file)
            }
            FileType.AUDIO -> {
                uploadUtils.setUploadAudioListener(object : UploadFileUtils.IUploadAudioListener {
                    override fun uploadAudioSuccess(result: String) {
                        uploadQueue.poll()
                        uploadFiles[data.file.absolutePath] = result
                        if (!data.isCancel) {
                            data.listener?.uploadSuccess(result)
                            uploadUtils.setUploadAudioListener(null)
                        } else {
                            data.listener?.uploadCancel()
                        }
                        upload()
                    }

                    override fun uploadAudioFailure() {
                        uploadQueue.poll()
                        if (!data.isCancel) {
                            data.listener?.uploadFailure()
                            uploadUtils.setUploadAudioListener(null)
                        } else {
                            data.listener?.uploadCancel()
                        }
                        upload()
                    }

                    override fun uploadAudioProgressChange(value: Int) {
                        data.listener?.uploadProgressChange(value)
                    }
                })
                uploadUtils.uploadAudio(data.file)
            }
            FileType.IMAGE -> {
                // Image uploads report only progress 0 here and 100 on completion, with no steps
                // in between.
                data.listener?.uploadProgressChange(0)
                uploadUtils.uploadImage(data.file) {
                    uploadQueue.poll()
                    uploadFiles[data.file.absolutePath] = it ?: ""
                    if (!data.isCancel) {
                        data.listener?.uploadProgressChange(100)
                        // A null or empty image result is reported as a failure even though the
                        // upload call completed.
                        if (it.isNullOrEmpty()) {
                            data.listener?.uploadFailure()
                        } else {
                            data.listener?.uploadSuccess(it)
                        }
                    } else {
                        data.listener?.uploadCancel()
                    }
                    upload()
                }
            }
        }
    }
}
