/*
 * Callback pair: onClick receives the BcmProgressPop instance and work UID, onClose only the UID.
 */
package com.melberix.creativecenter.vcs.listener

import com.dranorel.creativecenter.vcs.pop.BcmProgressPop
interface IBcmProgressPopListener {
    fun onClick(pop: BcmProgressPop, workUid: String)
    fun onClose(workUid: String)
}
