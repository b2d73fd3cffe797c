/*
 * Base fragment that applies a platform theme, inflates the subclass's view binding, then runs
 * initView and initListener once the view exists. Data loading waits for the first onResume and
 * goes through lazyInitData. Subclasses supply the binding, the view setup and the first load.
 * Login changes and page refreshes are optional hooks that do nothing by default. mBinding is set
 * only from onCreateView until onDestroyView, so callers reach it with safe calls.
 */
package com.melberix.zhongcao.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

import com.melberix.zhongcao.R
import com.melberix.zhongcao.exposure.OnVisibleExposure
import com.melberix.zhongcao.helper.Platform
import com.melberix.zhongcao.helper.ZcHelper

abstract class BaseZhongCaoFragment<T : ViewBinding> : Fragment(), OnVisibleExposure {
    /**
     * Never reset, so a view recreated on the same fragment instance does not call lazyInitData
     * again.
     */
    private var hasInitData = false

    protected var mBinding: T? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The theme is set on the activity before the binding is inflated; any other platform
        // keeps the activity's current theme.
        if (ZcHelper.platform === Platform.MelbeRix) {
            activity?.setTheme(R.style.MelbeRixUI_MelbeRix)
        } else if (ZcHelper.platform === Platform.LunarB2c) {
            activity?.setTheme(R.style.MelbeRixUI_LunarB2c)
        }
        mBinding = initViewBinding(inflater)
        return mBinding?.root ?: super.onCreateView(inflater, container, savedInstanceState)
    }

    abstract fun initViewBinding(inflater: LayoutInflater): T

    abstract fun initView(view: View)

    open fun initListener() = Unit

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initListener()
    }

    /**
     * 懒加载方法，防止每次从后台进入前台都去刷新数据
     * 当子类重写 onResume 时，一定要调用 super.onResume,否则不会走 lazyInitData 方法
     */
    override fun onResume() {
        super.onResume()
        if (!hasInitData) {
            lazyInitData()
            hasInitData = true
        }
    }

    /** 第一次 onResume 时，调用 lazyInitData 方法 */
    abstract fun lazyInitData()

    open fun hostLoginStatusChanged() = Unit

    /**
     * 刷新当前 tab UI 和数据
     */
    open fun refreshCurrentPage() = Unit

    override fun onDestroyView() {
        super.onDestroyView()
        // The view tree is detached here; the binding is recreated in onCreateView.
        mBinding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        mBinding = null
    }

}
