/*
 * Shows CommonUiComponent items in a RecyclerView, where each item's commonType string picks a
 * factory from UiPageFactory. getItemViewType turns that string into an int view type and records
 * the reverse in typeMap. onCreateViewHolder then reads typeMap to build the component, its layout
 * and a VM component. The cookie and ViewModel are handed over only when a holder is created.
 */
package com.melberix.lunar.componentbase.uicomponent

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView
import com.melberix.lunar.componentbase.base.CmCookieComponent
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.componentbase.vmcomponent.VMComponent

class UiAdapter constructor(
    private val lifecycleOwner: LifecycleOwner,
    private var cookie: Any? = null,
    private var vm: ViewModel? = null,
) :
    RecyclerView.Adapter<UiAdapter.UiViewHolder>(), CmCookieComponent, VMComponent {
    /**
     * Only holders created after this call get the new cookie; existing components keep the one
     * they were built with.
     */
    override fun setCookie(cookie: Any?) {
        this.cookie = cookie
    }

    override fun setVm(vm: ViewModel?) {
        this.vm = vm
    }

    private var layoutInflater: LayoutInflater? = null
    private val dataList = mutableListOf<CommonUiComponent>()
    /**
     * Reverse lookup from int view type back to the commonType string, filled by getItemViewType
     * and read by onCreateViewHolder.
     */
    private val typeMap by lazy { mutableMapOf<Int, String>() }
    private val viewTypeMapper: (String) -> Int = getHashCodeMapper()

    class UiViewHolder constructor(
        val component: UiComponent,
        val mItemView: View,
        private val vmComponent: VMComponent
    ) : RecyclerView.ViewHolder(mItemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UiViewHolder {
        // A view type with no recorded string falls back to "UNKNOWN", which UiPageFactory
        // resolves further.
        val type = typeMap[viewType] ?: "UNKNOWN"
        val factory = UiPageFactory.getFactory(type)
        val component = factory.createComponent().apply {
            setLifecycleOwner(this@UiAdapter.lifecycleOwner)
            setCookie(this@UiAdapter.cookie)
        }

        // Built from the first parent's context, then reused for every later holder.
        val inflater = layoutInflater ?: LayoutInflater.from(parent.context).also {
            layoutInflater = it
        }

        val view = component.onCreateLayout(inflater, parent)
            ?: throw IllegalStateException("Component layout may not be null")
        component.setRootView(view)
        component.selfDefineAction(view)

        val vmComponent = factory.createVMComponent().apply {
            setVm(this@UiAdapter.vm)
        }

        val holder = UiViewHolder(component, view, vmComponent)
        holder.mItemView.click {
            component.bindClick(this, holder, type)
        }
        return holder
    }

    override fun onBindViewHolder(holder: UiViewHolder, position: Int) {

        val commonUiComponent = dataList[position]
        holder.mItemView.tag = commonUiComponent
        holder.component.bindData(commonUiComponent, position)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun getItemViewType(position: Int): Int {
        val type = dataList[position].commonType
        val viewType = viewTypeMapper(type)
        // Recording the pair here is what lets onCreateViewHolder recover the string, since
        // RecyclerView asks for the view type before creating a holder for it.
        typeMap[viewType] = type
        return viewType
    }

    fun setNewData(list: List<CommonUiComponent>) {
        // Copies the elements, so later changes to the caller's list don't reach the adapter.
        dataList.clear()
        dataList.addAll(list)
        notifyDataSetChanged()
    }

    fun getDataSize() = dataList.size

    fun getItemData(position: Int): CommonUiComponent? {

        // Positions outside 0 until size, such as -1 or size, give null instead of throwing.
        return if (position >= 0 && position < dataList.size) {
            dataList[position]
        } else {
            null
        }
    }


}
