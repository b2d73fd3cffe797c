/*
 * Callbacks through which CameraxFragmentManager hands back errors, captured or picked media, and
 * permission requests.
 */
package cn.melberix.cvcamerax

import java.util.ArrayList

interface CameraxFragmentListener {

    fun errorResult(message: String?)

    fun sourceResult(data: ArrayList<SourceData>, shouldAddEffect: Boolean)

    fun permissionsInterceptor(type: Int, callback: (result: Int) -> Unit)

}
