package cn.melberix.cv.imview.ui.base

/**
 * 先拿到返回键的 Fragment 基类：应用的 InterceptBackBaseFragment2（contentViewId、initView、initData、onBackPressed）
 */
typealias InterceptBackBaseFragment = com.melberix.lunar.fragment.InterceptBackBaseFragment2
