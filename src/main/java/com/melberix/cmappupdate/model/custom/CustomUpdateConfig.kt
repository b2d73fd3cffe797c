/*
 * Bundles the flags that steer update checking, downloading and installing with the data of the
 * offered package.
 */
package com.melberix.cmappupdate.model.custom

data class CustomUpdateConfig(
    val needCheckVersion: Boolean? = false,//是否需要版本校验 默认false（需要校验安装包是否需要更新）
    val needCheckMd5: Boolean? = false,//是否需要MD5校验 默认false（需要校验文件MD5）
    val immediatelyInstallApp: Boolean? = false, //是否立即安装 默认false（有更新后先提示，不会立即显示安装对话框）
    val immediatelyDownloadFile: Boolean? = false,//是否立即下载文件 默认false（有更新后先提示，不会立即进入下载弹窗）
    val updateData: CustomUpdateData?=null
) {

    /**
     * Each field is nullable with an empty or zero default, so readers must handle both null and
     * the default.
     */
    data class CustomUpdateData(
        val appName:String? = "", // app名称
        val pkgUrl:String? = "", // Android更新包下载地址
        val pkgSize:Long? = 0,// android更新包下载文件大小
        val updateDesc:String? = "", // 更新（产品）说明
        val newVersion:String? = "",// 更新包版本名称，示例：1.0.1
        val versionCode:Int? = 0,// 更新包版本code，示例：2
        val md5:String? = "",// 更新包md5
        val forceUpdate:Boolean? = false // 是否强制更新，true-是强制更新，false-非强制更新
    )

}
