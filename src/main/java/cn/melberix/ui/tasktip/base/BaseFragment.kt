/*
 * Ties a view binding to the fragment's view lifecycle. onCreateView builds the binding through
 * initViewBinding and stores it, onViewCreated then calls initView, and onDestroyView clears it.
 * Subclasses must null-check binding, since it is null before onCreateView and after
 * onDestroyView.
 */
package cn.melberix.ui.tasktip.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

/**
 * ViewBinding 的 Fragment 基类，视图销毁后 binding 置空
 */
abstract class BaseFragment<B : ViewBinding> : Fragment() {
    protected var binding: B? = null

    abstract fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?): B

    abstract fun initView(savedInstanceState: Bundle?)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return initViewBinding(inflater, container).also { binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
