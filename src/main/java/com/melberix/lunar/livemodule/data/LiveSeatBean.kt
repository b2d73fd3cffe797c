/*
 * A seat whose equals and hashCode use only seatId. The mutable user can change without moving the
 * seat within hash sets or maps, and two seats with the same id are equal whatever user they hold.
 */
package com.melberix.lunar.livemodule.data

import com.melberix.lunar.bean.NoProguard

data class LiveSeatBean(val seatId: Int, var user: LiveUserBean? = null) : NoProguard {

    override fun hashCode(): Int {
        var result = 17
        result = 31 * result + seatId
        return result
    }

    override fun equals(other: Any?): Boolean {

        if (this === other) {
            return true
        }

        if (other == null || other::class.java != LiveSeatBean::class.java) {
            return false
        }

        return seatId == (other as LiveSeatBean).seatId
    }
}
