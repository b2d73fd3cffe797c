/*
 * Callbacks keyed by bcmUid: one for close, one for click, which also receives the BcmProgressPop.
 */
package com.dranorel.creativecenter.vcs.listener

import com.dranorel.creativecenter.vcs.pop.BcmProgressPop

/**
 * @PackAge: com.dranorel.creativecenter.vcs.listener
 *
 */
interface IBcmProgressPopListener {
    fun onClose(bcmUid: String)
    fun onClick(pop: BcmProgressPop, bcmUid: String)
}
