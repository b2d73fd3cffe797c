/*
 * Base component typed to the data class T it renders, holding the root view, lifecycle owner,
 * cookie and ViewModel passed through its setters. By default it inflates layoutId. bindData casts
 * each item to T and forwards it to the onBindData overloads, and bindClick fetches the item at
 * the holder's current position from the adapter and calls onClick.
 */
package com.melberix.lunar.componentbase.uicomponent

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import com.melberix.lunar.componentbase.vmcomponent.VMComponent

open class BaseUiComponent<T : CommonUiComponent> : UiComponent, VMComponent {
    override fun setRootView(rootView: View?) {
        this.rootView = rootView
    }

    override fun getRootView(): View? = rootView

    @JvmField
    protected var rootView: View? = null

    /** 组件的布局（getContainerView），绑定数据时使用 */
    @get:JvmName("requireContainerView")
    protected val containerView: View
        get() = getContainerView()!!

    override fun setLifecycleOwner(lifecycleOwner: LifecycleOwner?) {
        this.lifecycleOwner = lifecycleOwner
    }

    private var lifecycleOwner: LifecycleOwner? = null

    override fun setCookie(cookie: Any?) {
        this.cookie = cookie
    }

    private var cookie: Any? = null

    /**
     * Subclasses read the ViewModel given to setVm through this, because the field is private. It
     * may return null.
     */
    open fun getVm(): ViewModel? = vm

    override fun setVm(vm: ViewModel?) {
        this.vm = vm
    }

    private var vm: ViewModel? = null

    /**
     * 通常使用xml，但是如果使用kotlin版本需要重写这个
     */
    @LayoutRes
    open val layoutId: Int = 0

    /**
     * The view is not attached to the container (false), so the caller adds it. layoutId defaults
     * to 0, so subclasses set layoutId or override this method, as EmptyUiComponent does.
     */
    override fun onCreateLayout(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(layoutId, container, false)
    }

    override fun selfDefineAction(rootView: View) {

    }

    @CallSuper
    override fun bindData(data: CommonUiComponent, position: Int) {
        // Callers must pass data whose class is T. The cast is unchecked because of type erasure,
        // so a mismatch only fails later, with a ClassCastException, inside the subclass.
        data?.let {
            onBindData(it as T, position)
        }
    }

    /**
     * This default drops the position and calls the one-argument overload, so overriding either
     * form is enough.
     */
    protected open fun onBindData(data: T, position: Int) {
        onBindData(data)
    }

    protected open fun onBindData(data: T) {
    }

    @CallSuper
    override fun bindClick(
        adapter: UiAdapter,
        viewHolder: UiAdapter.UiViewHolder,
        componentType: String
    ) {
        val mData: T?
        val position = viewHolder.layoutPosition
        // The position is read when the click happens, not when binding, so moved items map to
        // their current data.
        if (position == -1) return// NO_POSITION
        // The item comes from the adapter rather than from what was bound. If the lookup gives
        // null, onClick is skipped.
        mData = adapter.getItemData(position) as? T
        mData?.let {
            onClick(viewHolder, it, viewHolder.mItemView, position)
        }
    }

    protected open fun onClick(
        viewHolder: UiAdapter.UiViewHolder,
        data: T,
        view: View,
        position: Int
    ) {
    }

    /**
     * Each lifecycle override only calls the UiComponent implementation, so subclasses that
     * override these should call super to keep it.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super<UiComponent>.onCreate(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        super<UiComponent>.onStart(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super<UiComponent>.onStop(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super<UiComponent>.onPause(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super<UiComponent>.onResume(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super<UiComponent>.onDestroy(owner)
    }
}
