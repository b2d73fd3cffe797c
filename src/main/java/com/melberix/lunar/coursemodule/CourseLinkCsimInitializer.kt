/*
 * Creates a new CSInterceptorManager with no arguments each time it is invoked.
 */
package com.melberix.lunar.coursemodule

import com.melberix.lunar.coursemodule.utils.CSInterceptorManager

internal object CourseLinkCsimInitializer : Function0<CSInterceptorManager> {
    override fun invoke(): CSInterceptorManager = CSInterceptorManager()
}
