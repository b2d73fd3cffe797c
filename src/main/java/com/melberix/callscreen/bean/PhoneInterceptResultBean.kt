/*
 * Holds an intercept result, an integer status plus a list of marks, compared by value.
 */
package com.melberix.callscreen.bean

class PhoneInterceptResultBean {
    var status = 0
    /**
     * Must be assigned before equals, hashCode or toString run, since each reads it and an unset
     * lateinit throws.
     */
    lateinit var mark: List<Any>

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PhoneInterceptResultBean) return false

        if (status != other.status) return false
        if (mark != other.mark) return false

        return true
    }

    override fun hashCode(): Int {
        var result = status
        // Example: status 2 with mark hash 5 gives 31 * 2 + 5 = 67.
        result = 31 * result + mark.hashCode()
        return result
    }

    override fun toString(): String {
        return "PhoneInterceptResultBean(status=$status, mark=$mark)"
    }
}
