/*
 * Maps type strings to factories. Registering a type again replaces the earlier factory, and
 * lookups of unregistered types return null.
 */
package com.melberix.lunar.componentbase.uicomponent

class UiRegistry {
    private val factoryMap: MutableMap<String, UiComponentFactory> = mutableMapOf()

    fun registerFactory(type: String, factory: UiComponentFactory) {
        factoryMap[type] = factory
    }

    fun unregisterFactory(type: String) {
        factoryMap.remove(type)
    }

    fun getFactory(type: String): UiComponentFactory? = factoryMap[type]
}
