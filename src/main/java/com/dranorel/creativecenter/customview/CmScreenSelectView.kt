/*
 * Wraps an inflated data-binding layout in a FrameLayout so callers can reach its screen list, its
 * layout and its delete icon, bind a ScreenSelectVM, and mark the screen icon selected. setEnable
 * switches the whole control on or off: it first passes the flag to the list's adapter when that
 * adapter is a CreateSceneAdapter. It then dims the screen, delete and add icons to 0.3 alpha, or
 * restores them to full alpha, and sets their enabled state to match.
 */
package com.dranorel.creativecenter.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.dranorel.creativecenter.R
import com.dranorel.creativecenter.adpater.CreateSceneAdapter
import com.dranorel.creativecenter.databinding.RobotcreativeLayoutScreenselectBinding
import com.dranorel.creativecenter.vm.ScreenSelectVM

class CmScreenSelectView(context: Context,attrs: AttributeSet?) :FrameLayout(context,attrs) {
    /**
     * Inflated with attachToParent set to true, so the layout's views become children of this view
     * during construction, and every getter below reads from this binding.
     */
    var binding:RobotcreativeLayoutScreenselectBinding = DataBindingUtil.inflate<RobotcreativeLayoutScreenselectBinding>(
        LayoutInflater.from(getContext()), R.layout.robotcreative_layout_screenselect, this, true)
    val rvScreens: RecyclerView
        get() = binding.rvScreens
    fun setScreenSelectVm(
        selectVM: ScreenSelectVM
    ) {
        binding.vm = selectVM
    }

    fun setScreenSelect(selected:Boolean){
        binding.ivScreen.isSelected = selected
    }

    val flScreenLayout: ConstraintLayout
        get() = binding.flScreenLayout

    val ivDelScreen: ImageView
        get() =  binding.ivDelScreen
    fun setEnable(enable: Boolean){
        // The type check skips a missing or different adapter instead of failing on the cast.
        if (binding.rvScreens.adapter is CreateSceneAdapter){
            val adapter = binding.rvScreens.adapter as CreateSceneAdapter
            adapter.setEnable(enable)
        }
        if (enable){
            binding.ivScreen.alpha = 1f
            binding.ivDelScreen.alpha = 1f
            binding.ivAddScreen.alpha = 1f
            binding.ivScreen.isEnabled = true
            binding.ivDelScreen.isEnabled = true
            binding.ivAddScreen.isEnabled = true
        }else{
            binding.ivScreen.alpha = 0.3f
            binding.ivDelScreen.alpha = 0.3f
            binding.ivAddScreen.alpha = 0.3f
            binding.ivScreen.isEnabled = false
            binding.ivDelScreen.isEnabled = false
            binding.ivAddScreen.isEnabled = false
        }
    }
}
