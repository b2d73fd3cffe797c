package com.melberix.lunar.bean.control

import com.melberix.lunar.bean.NoProguard

/**
 * 记录当前播放位置
 */
data class ProgressBean(var duration: Int, var position: Int) : NoProguard
