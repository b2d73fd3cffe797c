package cn.melberix.cuupload

/**
 * Chooses which UploadFileUtils call and listener CuUpload uses for an item.
 */
enum class FileType {
    IMAGE,//图片
    AUDIO,//音频
    VIDEO//视频
}
