/*
 * Describes a guide overlay component with a fixed anchor, fit position and offsets, plus a view
 * inflated from the curriculum_guide layout.
 */
package com.melberix.lunar.view

import android.view.LayoutInflater
import android.view.View
import com.binioter.guideview.Component
import com.melberix.lunarb2c.R

class CurriculumGuideView : Component {

    override fun getAnchor(): Int {
        return 4
    }

    override fun getFitPosition(): Int {
        return 48
    }

    override fun getXOffset(): Int {
        return 0
    }

    override fun getYOffset(): Int {
        return 4
    }

    override fun getView(inflater: LayoutInflater?): View? {
        // Inflating with a null parent returns the layout's root view unattached; a null inflater
        // yields null.
        return inflater?.inflate(R.layout.curriculum_guide, null)
    }

}
