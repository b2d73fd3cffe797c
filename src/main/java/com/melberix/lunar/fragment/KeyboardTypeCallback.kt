/*
 * Stores type as the fragment's current keyboard only when the switch reports true; false or null
 * leaves it as it was.
 */
package com.melberix.lunar.fragment

internal class KeyboardTypeCallback(
    private val fragment: PythonFragment,
    private val type: String,
) : (Boolean?) -> Unit {
    override fun invoke(result: Boolean?) {
        if (result == true) fragment.currentKeyboardType = type
    }

}
