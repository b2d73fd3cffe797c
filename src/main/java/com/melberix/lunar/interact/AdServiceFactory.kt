/*
 * Returns an AdService that the shared RetrofitManager creates anew on each call.
 */
package com.melberix.lunar.interact

import com.melberix.lunar.retro2.AdService
import com.prinetia.xzz.http.RetrofitManager

internal object AdServiceFactory : () -> AdService {
    override fun invoke(): AdService {
        return RetrofitManager.get().create(AdService::class.java)
    }

}
