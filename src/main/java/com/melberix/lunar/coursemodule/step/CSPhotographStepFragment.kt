/*
 * Displays one course step's image: preload loads the current step's material URL into the
 * inflated view and signals success, while the first front display reports the step unlocked, once
 * per loaded step.
 */
package com.melberix.lunar.coursemodule.step

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.melberix.lunar.bean.course.NormalDetailStep
import com.melberix.lunar.coursemodule.BaseCourseStepFragment
import com.melberix.lunar.util.load
import com.melberix.lunarb2c.R

class CSPhotographStepFragment: BaseCourseStepFragment() {

    private var img: ImageView? = null
    /**
     * Keeps the unlock report to once per loaded step; reload clears it.
     */
    private var isReportComplete = false


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return  inflater.inflate(R.layout.cs_fragment_photograph, container, false).also {
            img = it.findViewById(R.id.fl_content)
        }
    }

    override fun onStepResourcePreload() {
        super.onStepResourcePreload()
        val materialUrl = getCurrentStepData()?.imageDetail?.materialUrl
        // If the view is not yet inflated, img is null and nothing loads, yet success is still
        // signalled.
        img?.load(materialUrl)
        loadResourceSuccess()
    }

    override fun onStepShowInFront() {
        super.onStepShowInFront()
        if (!isReportComplete){
            reportStepUnlock(this)
            isReportComplete = true
        }
    }

    override fun reload(step: NormalDetailStep?) {
        super.reload(step)
        // Cleared before preloading so the reloaded step reports its unlock again on its next
        // front display.
        isReportComplete = false
        onStepResourcePreload()
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }



}
