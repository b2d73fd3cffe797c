/*
 * Builds a new ArrayList holding, in their original order, only the elements for which the
 * predicate returns true.
 */
package com.callera.cutils.extend

inline fun <T> List<T>.filter(predicate: (T) -> Boolean): List<T> {
    return ArrayList<T>().apply {
        this@filter.forEach { element ->
            if (predicate.invoke(element)) {
                add(element)
            }
        }
    }
}
