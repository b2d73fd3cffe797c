/*
 * Shows a home-page section made of a title, a subtitle and a vertical RecyclerView of Python
 * course cards bound by HomePythonItemViewBinder. On each bind it stores the section data for
 * exposure, sets the texts, reuses or creates the list adapter, replaces its items and refreshes
 * the whole list. On the first bind it also attaches an exposure helper to the list.
 */
package com.melberix.lunar.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

import com.melberix.lunar.bean.HomePythonComponent
import com.melberix.lunar.bean.Python
import com.melberix.lunar.componentbase.tools.vertical
import com.melberix.lunar.componentbase.uicomponent.BaseUiComponent
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R
import com.drakeet.multitype.MultiTypeAdapter
import com.wp.exposure.IExposureStateChangeListener
import com.wp.exposure.RecyclerViewExposureHelper

class HomePythonUiComponent:BaseUiComponent<HomePythonComponent>(){
    private var isPad = false
    private var recyclerViewExposureHelper: RecyclerViewExposureHelper<Python>? = null

    override val layoutId: Int = R.layout.home_python_component

    override fun onCreateLayout(inflater: LayoutInflater, parent: ViewGroup?): View {
        // isPad is read from the inflater's context before the base class inflates the layout.
        isPad = ScreenUtils.isPad(inflater.context)
        return super.onCreateLayout(inflater, parent)
    }

    override fun onBindData(data: HomePythonComponent, index: Int) {
        rootView?.setTag(R.id.exposure_data, data)
        // A null list returns here after the exposure tag is set, leaving the texts and items from
        // any earlier bind in place.
        val pythonDataList = data.homePythonList?: return
        this.containerView.findViewById<FontTextView>(R.id.homePythonTitle).text = data.title
        this.containerView.findViewById<FontTextView>(R.id.homePythonTitleTips).text = data.titleTips

        val pythonList = this.containerView.findViewById<RecyclerView>(R.id.homePythonContent)
        // Change animations are turned off so that cards refreshed by the full notify below are
        // not cross-faded; the cast assumes the list still uses a DefaultItemAnimator.
        pythonList.vertical()
        (pythonList.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false

        // An existing MultiTypeAdapter is kept across binds; otherwise a new one is created, given
        // the Python binder and attached to the list.
        val multiTypeAdapter = pythonList.adapter as? MultiTypeAdapter ?: MultiTypeAdapter().also {
            it.register(Python::class.java, HomePythonItemViewBinder())
            pythonList.adapter = it
        }
        multiTypeAdapter.items = pythonDataList
        multiTypeAdapter.notifyDataSetChanged()

        // The adapter and the exposure helper are created on the first bind and reused afterwards.
        if (recyclerViewExposureHelper == null) recyclerViewExposureHelper = RecyclerViewExposureHelper(
            pythonList, 50, object : IExposureStateChangeListener<Python> {
                override fun onExposureStateChange(
                    bindExposureData: Python,
                    position: Int,
                    isExposed: Boolean
                ) {
                }
            }, null
        )
    }

}
