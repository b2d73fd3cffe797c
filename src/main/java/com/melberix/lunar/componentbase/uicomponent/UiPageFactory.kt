/*
 * Keeps one global registry of item factories keyed by type string, falling back to the "UNKNOWN"
 * entry and then to an empty factory.
 */
package com.melberix.lunar.componentbase.uicomponent

import com.melberix.lunar.componentbase.vmcomponent.VMComponent

/**
 * 该对象可以根据数据类型获取页面组件
 */
object UiPageFactory {
    private val registry: UiRegistry by lazy { UiRegistry() }
    private val emptyFactory: EmptyUiComponentFactory by lazy { EmptyUiComponentFactory() }
    fun getFactory(componentType: String): UiComponentFactory = registry.getFactory(componentType)
        ?: registry.getFactory("UNKNOWN") ?: emptyFactory

    fun register(
        componentType: String,
        providerVM: (() -> VMComponent?)? = null,
        providerUI: () -> UiComponent
    ) {
        // Each createComponent call runs providerUI again, so every holder gets its own component.
        // A missing or null-returning providerVM yields the empty factory's VM component.
        registry.registerFactory(componentType, object : UiComponentFactory {
            override fun createComponent(): UiComponent {

                return providerUI()
            }

            override fun createVMComponent(): VMComponent {
                return providerVM?.invoke() ?: emptyFactory.createVMComponent()
            }
        })
    }

    fun remove(componentType: String) {
        registry.unregisterFactory(componentType)
    }
}
