/*
 * A concrete ArrayList of WorksItem that can be used as one named type; each override only
 * forwards to ArrayList.
 */
package com.melberix.lunar.bean

import java.util.ArrayList

class WorksResponse : ArrayList<WorksItem>(){
    override fun contains(element: WorksItem): Boolean {
        return super.contains(element)
    }

    override val size: Int
        get() = super.size

    override fun indexOf(element: WorksItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: WorksItem): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: WorksItem): Boolean {
        return super.remove(element)
    }

    /**
     * Removes by position and throws if the index is out of range, whereas remove by element
     * returns false instead.
     */
    override fun removeAt(index: Int): WorksItem {
        return super.removeAt(index)
    }


}
