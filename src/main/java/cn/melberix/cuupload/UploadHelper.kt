package cn.melberix.cuupload

/**
 * 上传工具类 帮助对象
 */
object UploadHelper {

    /**
     * 项目名 需设置正确
     */
    var projectName: String = ""

}
