package com.melberix.lunar.bean.control

import android.view.animation.Animation
import com.melberix.lunar.bean.NoProguard

/**
 * 是否显示
 */
data class VisibilityChangedBean(var isVisible: Boolean, var anim: Animation?) : NoProguard
