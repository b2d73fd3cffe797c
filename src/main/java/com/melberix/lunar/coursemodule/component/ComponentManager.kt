/*
 * Keeps course components grouped by layer and moves them through their lifecycle inside one root
 * FrameLayout. Components are first registered with addComponent. attachComponent then walks every
 * CourseLayers value in declaration order, so views of later layers are added later and drawn
 * above earlier ones. Each component is bound to the anchor, initialised, added hidden, installed,
 * and then started with onRun after its first global layout. Removal takes a view off the root and
 * calls onUninstall, either for one component or for all of them while the map is emptied.
 */
package com.melberix.lunar.coursemodule.component

import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.melberix.lunar.coursemodule.ICourseLink
import com.melberix.lunar.coursemodule.data.CourseLayers
import com.melberix.lunar.coursemodule.utils.log

class ComponentManager(private val rootView: FrameLayout) {

    /**
     * The lists keep insertion order and accept duplicates, so a component added twice is attached
     * twice.
     */
    private val components by lazy { HashMap<CourseLayers, MutableList<ICourseComponent>>() }

    fun addComponent(component: ICourseComponent) {
        components[component.mLayer]?.apply {
            add(component)
        } ?: kotlin.run {
            val collection = arrayListOf<ICourseComponent>()
            collection.add(component)
            components[component.mLayer] = collection
        }
    }

    /*支持多层次分层*/
    fun attachComponent(courseLinkAnchor: ICourseLink) {
        CourseLayers.values().forEach {
            attachView(courseLinkAnchor, components[it])
        }
    }

    private fun attachView(courseLinkAnchor: ICourseLink, value: List<ICourseComponent>?) {
        value?.let {
            it.forEach { component ->
                /*将当前组件和点阵关联*/
                component.courseLinkAnchor = courseLinkAnchor
                /*组件初始化*/
                component.onInit()
                val view = component.view
                rootView.addView(view)
                // The view stays hidden until the component changes its own visibility;
                // CSWaterMarkView, for example, shows itself in onInstall.
                view.visibility = View.GONE
                /*将组建行为方法透传至点阵层调度*/
                component.onInstall()
                view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // The listener unregisters itself first, so onRun runs only once even
                        // though global layout fires on every later layout pass.
                        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        log("Component onGlobalLayout")
                        component.onRun()
                    }
                })
            }
        }
    }

    fun removeAllComponent() {
        /*释放所有的组建*/
        val components = components.entries.iterator()
        // Removing through the iterators empties each list and then the map during the walk,
        // without a ConcurrentModificationException.
        while (components.hasNext()) {
            val component = components.next().value.iterator()
            while (component.hasNext()) {
                removeComponent(component.next())
                component.remove()
            }
            components.remove()
        }
    }

    /*删除组建实例*/
    fun removeComponentFromCollection(component: ICourseComponent) {
        if (components.containsKey(component.mLayer)) {
            components[component.mLayer]?.remove(component)
            removeComponent(component)
        }
    }

    private fun removeComponent(component: ICourseComponent) {
        /*将组件释放掉*/
        rootView.removeView(component.view)
        /*释放组件资源*/
        component.onUninstall()
    }
}
