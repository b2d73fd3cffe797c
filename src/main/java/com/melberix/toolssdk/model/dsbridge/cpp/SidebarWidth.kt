package com.melberix.toolssdk.model.dsbridge.cpp

class SidebarWidth {
    val width: Float? = null
    private val minWidth: Float? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SidebarWidth) return false

        // Floats compare by their bits, as hashCode does, so NaN matches NaN while 0.0 and -0.0 differ.
        if (width?.toBits() != other.width?.toBits()) return false
        if (minWidth?.toBits() != other.minWidth?.toBits()) return false

        return true
    }

    override fun hashCode(): Int {
        var result = width?.hashCode() ?: 0
        result = 31 * result + (minWidth?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SidebarWidth(width=$width, minWidth=$minWidth)"
    }


}
