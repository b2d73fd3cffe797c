/*
 * Keep-annotated data holder pairing a nullable day string with a nullable string list.
 */
package com.melberix.zhongcao.exposure.bean

import androidx.annotation.Keep

import java.util.ArrayList

@Keep
data class ExposureCacheData(var today: String?, var stringList: ArrayList<String>?)
