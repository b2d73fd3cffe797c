package com.melberix.lunar.bean

import com.melberix.lunar.componentbase.uicomponent.CommonUiComponent

/**
 * 首页 Python 课程组件。
 */
data class HomePythonComponent(
    val type: String = ComponentType.HOME_PYTHON,
    var title: String? = null,
    var titleTips: String? = null,
    var homePythonList: List<Python>? = null
) : CommonUiComponent(type)
