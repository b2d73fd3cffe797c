/*
 * Describes a sidebar button by its icon, id and optional title, with value equality, hashing and
 * text over all three.
 */
package com.melberix.toolssdk.model.dsbridge.cpp

class SidebarButton(
    private val icon: String,
    private val id: String,
    private val title: String?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SidebarButton) return false

        if (icon != other.icon) return false
        if (id != other.id) return false
        if (title != other.title) return false

        return true
    }

    override fun hashCode(): Int {
        // icon and id are non-null types and hash directly, so only title can add 0 for null.
        var result = icon.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SidebarButton(icon=$icon, id=$id, title=$title)"
    }


}
