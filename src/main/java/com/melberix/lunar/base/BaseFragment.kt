/*
 * Abstract fragment base that inflates a data-binding layout from contentViewId without attaching
 * it to the container, then calls the handleInit hook before returning the root view. The view
 * model is created on first access to mViewModel and then cached. EventBus registration of the
 * fragment itself is opt-in through the register and unregister pair.
 */
package com.melberix.lunar.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import org.greenrobot.eventbus.EventBus

/**
 * 描述：Fragment基类
 */
abstract class BaseFragment<DB : ViewDataBinding, T : BaseViewModel?> : Fragment() {
    protected lateinit var mDataBinding: DB

    protected val mViewModel: T
        get() {
            if (_mViewModel == null) {
                _mViewModel = createViewModel()
            }
            // Subclasses that read mViewModel must override createViewModel, because the default
            // returns null and this !! then throws.
            return _mViewModel!!
        }
    private var _mViewModel: T? = null

    /**
     * 创建viewModel
     */
    open fun createViewModel(): T? {
        return null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mDataBinding = DataBindingUtil.inflate(inflater, contentViewId(), container, false)
        // Runs before the root is returned, so mDataBinding is set but the view is not yet
        // attached.
        handleInit()
        return mDataBinding.getRoot()
    }

    fun registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    fun unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * 获取contentViewId
     */
    abstract fun contentViewId(): Int

    /**
     * 执行创建时的初始化动作
     */
    open fun handleInit() {}
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
