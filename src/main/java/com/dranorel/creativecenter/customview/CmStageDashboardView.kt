/*
 * Drives a dashboard overlay for editing the selected stage actor's rotation, scale and X/Y
 * position, plus toggles for center-point editing, grid guides, revert and screen orientation.
 * Taps on the four value fields open a shared numeric keypad; keypad callbacks rewrite the
 * selected field's text and immediately push the parsed value to the actor through sycWeb. When a
 * field loses selection, addRevert compares its text with the text captured at open and, if it
 * differs, writes the value into currentActor and records an undoable change. Mode changes go
 * through changeModel, which sets currentModel and then has rebuildLayout set the view model's
 * visibility and enable flags.
 */
package com.dranorel.creativecenter.customview

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import androidx.databinding.ViewDataBinding

import com.dranorel.creativecenter.R
import com.dranorel.creativecenter.RobotCreativeCenterUtils
import com.dranorel.creativecenter.databinding.RobotcreativeLayoutStageDashboardBinding
import com.melberix.creativecenter.utils.CreateConfigManager
import com.dranorel.creativecenter.utils.CreativeScreenUtils
import com.dranorel.creativecenter.utils.CreativeToastUtil
import com.dranorel.creativecenter.view.LocalBcmView
import com.dranorel.creativecenter.vm.SidebarVM
import com.dranorel.creativecenter.vm.StageDashboardItemVM
import com.dranorel.creativestore.bean.ActorVO
import com.dranorel.creativestore.bean.CenterPoint
import com.melberix.lunar.bean.RoleNumBean
import com.dranorel.creativestore.presenter.RobotCreateUtils

import java.util.HashMap

/**
 * Implements the keypad listener so digit, minus and delete presses arrive here, and consumes
 * long-presses on the orientation button.
 */
class CmStageDashboardView : FrameLayout, CmKeyboardDiscView.CmListener, View.OnLongClickListener {
    private var clRoot: FrameLayout? = null
    private var ckdv: CmKeyboardDiscView? = null
    /**
     * The value field whose keypad session is open or was opened last; addRevert and every keypad
     * callback dispatch on its identity.
     */
    private var lastGuideView: TextView? = null
    val binding: RobotcreativeLayoutStageDashboardBinding
    private var arrow: ImageView? = null
    /**
     * Pixel sizes precomputed in the constructor for keypad placement: the keypad's width and the
     * right-edge gap.
     */
    private var dp210 = 0
    private var dp12 = 0
    /**
     * While a flag is true, the next digit replaces the field text rather than appending;
     * changeStatus's caller sets it on open and the first keypad press clears it.
     */
    private var resetRotateText = true
    private var resetScaleText = true
    private var resetTranXText = true
    private var resetTranyText = true
    /**
     * Field text captured when the field was opened; addRevert treats any difference from it as an
     * edit to commit.
     */
    private var lastString: String? = null
    internal var currentActor: ActorVO? = null
    private var createUtils: RobotCreateUtils? = null
    private var sideBarVm: SidebarVM? = null
    private var bcmActivity: LocalBcmView? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Inflated and attached to this view; `self` lets the layout's click bindings call the
        // public click methods below.
        val binding = DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(getContext()),
            R.layout.robotcreative_layout_stage_dashboard, this, true)
        this.binding = binding as RobotcreativeLayoutStageDashboardBinding
        this.binding.self = this@CmStageDashboardView
        this.binding.isPadMode = CreateConfigManager.getInstance().isPad
        dp12 = CreativeScreenUtils.dp2px(getContext(), 12f)
        dp210 = CreativeScreenUtils.dp2px(getContext(), 210f)
        this.binding.ivOritation.setOnLongClickListener(this)
    }

    /**
     * Also pushed into the binding so layout expressions observe its flags.
     */
    var stageDashboardItemVM: StageDashboardItemVM? = null
        set(value) {
            field = value
            binding.dashboardItemVM = value
        }

    /**
     * Reads 0 when no view model is set, and writes are then dropped.
     */
    var currentModel: Int
        get() = if (stageDashboardItemVM == null) 0 else stageDashboardItemVM!!.currentModel
        set(value) {
            stageDashboardItemVM?.currentModel = value
        }

    /**
     * Always set the mode before rebuilding, since rebuildLayout reads the mode back from the view
     * model.
     */
    fun changeModel(model: Int) {
        currentModel = model
        rebuildLayout()
    }

    /**
     * Toggles center-point mode (3) against the default (0). If the scene has no valid current
     * actor, the first actor becomes current unless the list's first entry is a background, in
     * which case the method returns after the mode change.
     */
    fun clickCenterP(view: View) {
        var model = currentModel
        changeModel(
            if (model == 3) 0 else 3)
        val currentActorId = createUtils?.getCurrentScene()?.currentActorId
        val actorVO = createUtils?.getActorById(currentActorId)
        if (TextUtils.isEmpty(currentActorId) || actorVO == null) {
            val firstActor = createUtils?.getActors()?.get(0)
            if (firstActor == null || firstActor.isBackground) return
            else{
                createUtils?.getCurrentScene()?.currentActorId = firstActor.id
            }
        }
       // can_reset is true unless the first style's center point is exactly (0, 0); a missing
       // center point also counts as resettable.
       if (actorVO!= null) {
           val styleVO = createUtils?.getStyleById(actorVO.styles[0])
           val center_point = styleVO?.center_point
           // Rebinds the property callback to this actor before can_reset is assigned, so the
           // assignment can reach onPropertyChangedCallback.
           updateListener(actorVO)
           actorVO.can_reset = (center_point == null || center_point.x != 0.0 || center_point.y != 0.0)
       }
        if (currentModel == 3) {
            RobotCreativeCenterUtils.getInstance()
                .sendEventLog("舞台编辑-全屏", "舞台全屏-中心点开",null)
            createUtils?.showActorPivotEdit()
        } else {
            RobotCreativeCenterUtils.getInstance()
                .sendEventLog("舞台编辑-全屏", "舞台全屏-中心点关",null)
            createUtils?.hideActorPivotEdit()
        }
        // Selection state is taken after the toggle, so the button shows selected only while mode
        // 3 is active.
        stageDashboardItemVM?.centerPSelected?.set(currentModel == 3)
    }

    fun clickOritation() {
        // A null status counts as 0, which selects the edit-mode log label; only negative statuses
        // select the run-mode label.
        val discoverStatus = sideBarVm?.currentStatus?.get() ?: 0
        if (discoverStatus >= 0) {
            RobotCreativeCenterUtils.getInstance().sendEventLog("舞台编辑-全屏", "舞台全屏-退出",null)
        } else {
            RobotCreativeCenterUtils.getInstance().sendEventLog("运行状态-全屏", "全屏运行-退出",null)
        }
        bcmActivity?. changeScreenOrientation()
    }

    /**
     * Toggles grid mode (2) against 0; editing is switched on only when the resulting mode is 2.
     */
    fun clickGuides(view: View) {
        val currentModel = currentModel
        changeModel(if (currentModel == 2) 0 else 2)
        createUtils?.toggleEditModel(this.currentModel == 2)
        if (this.currentModel == 0) {
            bcmActivity?.hideCutActorView()
            RobotCreativeCenterUtils.getInstance().sendEventLog("舞台编辑-全屏", "舞台全屏-网格关",null)
            // Leaving grid mode also closes the keypad, which first commits any pending field
            // edit.
            dismissPop()
        } else {
            RobotCreativeCenterUtils.getInstance().sendEventLog("舞台编辑-全屏", "舞台全屏-网格开",null)
            bcmActivity?.refreshCutActorView()
        }
        stageDashboardItemVM?.gridSelected?.set(this.currentModel == 2)
    }

    fun clickRevert(view: View) {
        // Revert acts only while the button is selected; it deselects first, then asks for the
        // center point to be reset.
        if (view.isSelected) {
            stageDashboardItemVM?.revertSelected?.set(false)
            createUtils?.resetCenter()
        }
    }

    /**
     * Switching to a different field commits the previous field's edit before the keypad moves.
     */
    private fun updatePopLocation(v: View) {
        if (lastGuideView != v) {
            lastGuideView?.isSelected = false
            addRevert()
        }
        clRoot?.visibility = View.VISIBLE
        updateArrowLocation(v)
        updateKeyboardLocation(v)
    }

    /**
     * changeStatus returns true when the tap closed the keypad, so logging and the keypad mode
     * change happen only on open.
     */
    fun clickGuideRotate(v: View) {
        if (changeStatus(v)) return
        RobotCreativeCenterUtils.getInstance().sendEventLog("舞台编辑-全屏", "舞台全屏-角度",null)
        resetRotateText = true
        ckdv?.changeRotateStatus()
    }

    fun clickGuideScale(v: View) {
        if (changeStatus(v)) return
        RobotCreativeCenterUtils.getInstance().sendEventLog("舞台编辑-全屏", "舞台全屏-角色大小",null)
        resetScaleText = true
        ckdv?.changeScaleStatus()
    }

    fun clickGuideX(v: View) {
        if (changeStatus(v)) return
        resetTranXText = true
        RobotCreativeCenterUtils.getInstance().sendEventLog("舞台编辑-全屏", "舞台全屏-x坐标",null)
        ckdv?.changeXtransetStatus()
    }

    fun clickGuideY(v: View) {
        if (changeStatus(v)) return
        RobotCreativeCenterUtils.getInstance().sendEventLog("舞台编辑-全屏", "舞台全屏-y坐标",null)
        resetTranyText = true
        ckdv?.changeYtransetStatus()
    }

    /**
     * Opens or closes the keypad for v and returns v's selection state from before the tap.
     * Dismiss or reposition runs before lastGuideView is replaced, so addRevert still sees the
     * field being left. The view must be a TextView. The tag is reset to false here, which later
     * Boolean casts of the tag rely on.
     */
    fun changeStatus(v: View): Boolean {
        val selected = v.isSelected
        if (selected) {
            dismissPop()
        } else {
            updatePopLocation(v)
        }
        lastGuideView = v as TextView
        lastString = lastGuideView!!.text.toString()
        lastGuideView!!.tag = (false)
        v.setSelected(!selected)
        return selected
    }

    /**
     * Commits any edit on the last field, then hides the keypad container.
     */
    private fun dismissPop() {
        if (lastGuideView != null) {
            lastGuideView!!.isSelected = false
            addRevert()
        }
        clRoot?.visibility = View.GONE
    }

    /**
     * 属性撤销
     */
    private fun addRevert() {
        //currentActor 为空时不处理
        if(currentActor == null){
            return
        }
        var b = false
        var type = 0
        // `b` records whether this field's text changed; `type` is the undo category passed to
        // addActorPropertyRevoke (14 rotation, 15 scale, 16 for both X and Y).
        if (lastGuideView === binding.tvRotate) {
            b = !TextUtils.equals(binding.tvRotate.text.toString(), lastString)
            if (b) {
                var rotation = RoleNumBean.parseRotationValue(binding.tvRotate.text.toString())
                // Out-of-range rotations are folded into [-180, 180]: 450 gives 90, 270 gives 270
                // and then -90, and -450 gives -90.
                if (rotation < -180 || rotation > 180) {
                    rotation = rotation % 360
                    if (rotation > 180) rotation -= 360
                    if (rotation < -180) rotation += 360
                }
                currentActor?.rotation = rotation.toDouble()
            }
            type = 14
        } else if (lastGuideView === binding.tvScale) {
            b = !TextUtils.equals(binding.tvScale.text.toString(), lastString)
            if (b) {
                var scale = RoleNumBean.parseScaleValue(binding.tvScale.text.toString())
                // A parsed scale of 0 is stored as 1, so the later divisions have a nonzero
                // divisor.
                if (scale == 0) scale = 1
                val currentActor = currentActor
                val styles: List<String>? = currentActor?.styles
                if (styles != null) {
                    val cps = HashMap<String, CenterPoint?>(styles.size)
                    for(styleId in styles){
                        val styleVO = createUtils?.getStyleById(styleId)
                        val center_point: CenterPoint? = styleVO?.center_point
                        if(center_point != null) {
                            // Rescales each style's center point by old actor scale over new
                            // scale. With x = 20, old scale 100 and new 50 this gives 40. Because
                            // sycWeb already writes the typed scale into currentActor.scale while
                            // keys are pressed, the old factor here is whatever the actor holds at
                            // commit.
                            center_point.x = center_point.x * (currentActor?.scale ?: 1.0) / scale.toDouble()
                            center_point.y = center_point.y * (currentActor?.scale ?: 1.0) / scale.toDouble()
                        }
                        cps[styleId] = center_point
                    }
                    //先更新中心点再更新角色大小
                    createUtils?.changeAllCenterPbyActor(currentActor, cps)
                    createUtils?.changeActorScale(currentActor?.id, scale.toDouble(), cps)
                }
                this.currentActor?.scale = scale.toDouble()
            }
            type = 15
        } else if (lastGuideView === binding.tvTranX) {
            b = !TextUtils.equals(binding.tvTranX.text.toString(), lastString)
            if (b) {
                // Parses the raw text as an Int. Values outside ±400 are still applied, and a
                // toast warns that the actor is off the stage.
                val x = binding.tvTranX.text.toString().toInt()
                currentActor?.x = x.toDouble()
                if (x > 400 || x < -400) {
                    CreativeToastUtil.showDefaultShortToast(context, "坐标数值过大，角色已超出舞台外")
                }
            }
            type = 16
        } else if (lastGuideView === binding.tvTranY) {
            b = !TextUtils.equals(binding.tvTranY.text.toString(), lastString)
            if (b) {
                val y = binding.tvTranY.text.toString().toInt()
                currentActor?.y = y.toDouble()
                // The Y limit is ±200, half the X limit.
                if (y > 200 || y < -200) {
                    CreativeToastUtil.showDefaultShortToast(context, "坐标数值过大，角色已超出舞台外")
                }
            }
            type = 16
        }
        if (b) {
            // Refreshing the baseline keeps a second commit of the same field from recording the
            // same change again.
            lastString = lastGuideView?.text.toString()
            // Records a copy of the actor alongside the live object.
            val actorVO = currentActor?.copy()
            createUtils?.addActorPropertyRevoke(type, actorVO, currentActor)
        }
    }

    /**
     * Aligns the keypad with the field's left edge unless it would pass the right gap. Example:
     * width 1080, dp210 630, dp12 36. A left of 500 gives 1130, which is not below 1044, so the
     * margin becomes 1080-630-36 = 414. A left of 100 stays 100.
     */
    private fun updateKeyboardLocation(v: View) {
        val left = v.left
        val width = this.width
        val layoutParams = ckdv?.layoutParams as LayoutParams?
        if (left + dp210 < width - dp12) {
            layoutParams?.leftMargin = left
        } else {
            layoutParams?.leftMargin = width - dp210 - dp12
        }
        ckdv?.layoutParams = layoutParams
    }

    private fun updateArrowLocation(v: View) {
        if (arrow != null) {
            val width = v.width
            val x = v.x
            val layoutParams = arrow!!.layoutParams as LayoutParams
            // Centers the arrow under the field. With x 300, field width 120 and arrow width 40,
            // the margin is 300+60-20 = 340; the widths are halved with integer division.
            layoutParams.leftMargin = (x + width / 2 - arrow!!.width / 2).toInt()
            arrow!!.layoutParams = layoutParams
        }
    }

    /**
     * Sets each mode's flags. Mode 1 disables the center-point button, mode 3 is the only mode
     * that shows revert and hides and deselects the grid, and mode 4 disables both grid and center
     * point. Any other value, including null, changes nothing.
     */
    private fun rebuildLayout() {
        val integer = stageDashboardItemVM?.currentModel
        when (integer) {
            0 -> {
                stageDashboardItemVM?.centerPVisible?.set(true)
                setCenterPEnableTrue()
                stageDashboardItemVM?.fullscreenVisible?.set(true)
                stageDashboardItemVM?.gridEnable?.set(true)
                stageDashboardItemVM?.gridVisible?.set(true)
                stageDashboardItemVM?.revertVisible?.set(false)
            }
            1 -> {
                stageDashboardItemVM?.centerPVisible?.set(true)
                stageDashboardItemVM?.centerPEnable?.set(false)
                stageDashboardItemVM?.fullscreenVisible?.set(true)
                stageDashboardItemVM?.gridEnable?.set(true)
                stageDashboardItemVM?.gridVisible?.set(true)
                stageDashboardItemVM?.revertVisible?.set(false)
            }
            2 -> {
                stageDashboardItemVM?.centerPVisible?.set(true)
                setCenterPEnableTrue()
                stageDashboardItemVM?.fullscreenVisible?.set(true)
                stageDashboardItemVM?.gridEnable?.set(true)
                stageDashboardItemVM?.gridVisible?.set(true)
                stageDashboardItemVM?.revertVisible?.set(false)
            }
            3 -> {
                stageDashboardItemVM?.centerPVisible?.set(true)
                stageDashboardItemVM?.centerPEnable?.set(true)
                stageDashboardItemVM?.fullscreenVisible?.set(true)
                stageDashboardItemVM?.revertVisible?.set(true)
                stageDashboardItemVM?.gridVisible?.set(false)
                stageDashboardItemVM?.gridSelected?.set(false)
            }
            4 -> {
                stageDashboardItemVM?.centerPVisible?.set(true)
                stageDashboardItemVM?.centerPEnable?.set(false)
                stageDashboardItemVM?.gridVisible?.set(true)
                stageDashboardItemVM?.gridEnable?.set(false)
                stageDashboardItemVM?.revertVisible?.set(false)
                stageDashboardItemVM?.fullscreenVisible?.set(true)
            }
        }
    }

    /**
     * Center-point editing is disabled for a background actor and enabled otherwise, including
     * when there is no actor.
     */
    private fun setCenterPEnableTrue() {
        if (currentActor != null && currentActor!!.isBackground) {
            stageDashboardItemVM?.centerPEnable?.set(false)
        } else {
            stageDashboardItemVM?.centerPEnable?.set(true)
        }
    }

    /**
     * Any property change on the observed actor re-syncs the revert button with its can_reset
     * flag, treating null as false.
     */
    var onPropertyChangedCallback: Observable.OnPropertyChangedCallback = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable, propertyId: Int) {
            stageDashboardItemVM?.revertSelected?.set(currentActor?.can_reset?:false)
        }
    }

    /**
     * Removes the callback from the previous actor first, so only the current actor drives the
     * revert button.
     */
    private fun updateListener(actor: ActorVO?) {
        currentActor?.removeOnPropertyChangedCallback(onPropertyChangedCallback)
        currentActor = actor
        currentActor?.addOnPropertyChangedCallback(onPropertyChangedCallback)
    }

    /**
     * Ignored while this view is gone. With no field selected, the keypad is just hidden.
     */
    override fun onClickNum(num: Int) {
        if (visibility == View.GONE) return
        if (lastGuideView == null) {
            dismissPop()
            return
        }
        if (lastGuideView === binding.tvRotate) {
            // A leading 0 typed into a freshly opened field clears the field's sign flag.
            if (resetRotateText && num == 0) {
                binding.tvRotate.tag = false
            }
            // The tag is cast to Boolean; changeStatus sets it to false before any key can arrive.
            binding.tvRotate.text = RoleNumBean.parseAddRotateValue(binding.tvRotate.text.toString(), num, binding.tvRotate.tag as Boolean, resetRotateText)
            resetRotateText = false
        } else if (lastGuideView === binding.tvScale) {
            if (resetScaleText && num == 0) {
                binding.tvScale.tag = false
            }
            binding.tvScale.text = RoleNumBean.parseAddScaleValue(binding.tvScale.text.toString(), num, binding.tvScale.tag as Boolean, resetScaleText)
            resetScaleText = false
        } else if (lastGuideView === binding.tvTranX) {
            if (resetTranXText && num == 0) {
                binding.tvTranX.tag = false
            }
            binding.tvTranX.text = RoleNumBean.parseAddTransetValue(binding.tvTranX.text.toString(), num, binding.tvTranX.tag as Boolean, resetTranXText)
            resetTranXText = false
        } else if (lastGuideView === binding.tvTranY) {
            if (resetTranyText && num == 0) {
                binding.tvTranY.tag = false
            }
            binding.tvTranY.text = RoleNumBean.parseAddTransetValue(binding.tvTranY.text.toString(), num, binding.tvTranY.tag as Boolean, resetTranyText)
            resetTranyText = false
        }
        // Every keypress pushes the value immediately; the undo entry is recorded only later by
        // addRevert.
        sycWeb()
    }

    /**
     * Sends the field's current text value to the actor without touching the undo history.
     */
    private fun sycWeb() {
        if (visibility == View.GONE) return
        if (lastGuideView === binding.tvRotate) {
            createUtils?.changeActorRotation(currentActor?.id, RoleNumBean.parseRotationValue(binding.tvRotate.text.toString()).toDouble())
        } else if (lastGuideView === binding.tvScale) {
            val scale = RoleNumBean.parseScaleValue(binding.tvScale.text.toString())
            val currentActor = currentActor
            val styles: List<String>? = currentActor?.styles
            if (styles != null) {
                val cps = HashMap<String, CenterPoint?>(styles.size)
                var newScale: Double
                // A typed scale of 0 becomes 0.001, which avoids division by zero and unlike
                // addRevert keeps the actor nearly invisible rather than at 1.
                newScale = if (scale == 0) {
                    0.001
                } else {
                    scale.toDouble()
                }
                for(styleId in styles){
                    val styleVO = createUtils?.getStyleById(styleId)
                    val center_point: CenterPoint? = styleVO?.center_point
                    if(center_point != null) {
                        center_point.x = center_point.x *( currentActor?.scale?: 1.0 ) / newScale
                        center_point.y = center_point.y *( currentActor?.scale?: 1.0 ) / newScale
                    }
                    cps[styleId] = center_point
                }
                createUtils?.changeActorScale(currentActor?.id, newScale, cps)
                // Updates the actor's scale to the live value, so the next rescale divides against
                // this value.
                currentActor?.scale = newScale
            }
        } else if (lastGuideView === binding.tvTranX) {
            // Both axes are sent together, so editing X also resends the Y text as it stands.
            createUtils?.changeActorPosition(currentActor?.id, binding.tvTranX.text.toString().toInt().toDouble(), binding.tvTranY.text.toString().toInt().toDouble())
        } else if (lastGuideView === binding.tvTranY) {
            createUtils?.changeActorPosition(currentActor?.id, binding.tvTranX.text.toString().toInt().toDouble(), binding.tvTranY.text.toString().toInt().toDouble())
        }
    }

    override fun onClickMinus() {
        if (visibility == View.GONE) return
        if (lastGuideView == null) {
            dismissPop()
            return
        }
        // The tag acts as a toggled flag: each minus press flips it and passes the new value to
        // parseMinusValue to rewrite the text.
        val text = lastGuideView!!.text.toString()
        val tag = lastGuideView!!.tag as Boolean
        lastGuideView!!.tag = !tag
        lastGuideView!!.text = RoleNumBean.parseMinusValue(text, !tag)
        sycWeb()
    }

    override fun onClickDel() {
        if (visibility == View.GONE) return
        if (lastGuideView == null) {
            dismissPop()
            return
        }
        if (lastGuideView === binding.tvRotate) {
            // For a freshly opened field, delete clears it to zero plus its unit suffix and clears
            // the flag, rather than removing one character.
            if (resetRotateText) {
                binding.tvRotate.setText(RoleNumBean.zero + RoleNumBean.degress)
                binding.tvRotate.tag = false
            } else {
                val s = RoleNumBean.parseDelRotateValue(binding.tvRotate.text.toString())
                // If the shortened text now starts with zero, the sign flag is cleared.
                if (!TextUtils.isEmpty(s) && s.startsWith(RoleNumBean.zero)) {
                    binding.tvRotate.tag = false
                }
                binding.tvRotate.text = s
            }
        } else if (lastGuideView === binding.tvScale) {
            if (resetScaleText) {
                binding.tvScale.text = RoleNumBean.zero + RoleNumBean.percent
                binding.tvScale.tag = false
            } else {
                // Unlike the other fields, deleting from the scale text leaves its flag unchanged.
                binding.tvScale.text = RoleNumBean.parseDelScaleValue(binding.tvScale.text.toString())
            }
        } else if (lastGuideView === binding.tvTranX) {
            if (resetTranXText) {
                binding.tvTranX.text = RoleNumBean.zero
                binding.tvTranX.tag = false
            } else {
                val s = RoleNumBean.parseDelTransetValue(binding.tvTranX.text.toString())
                if (!TextUtils.isEmpty(s) && s.startsWith(RoleNumBean.zero)) {
                    binding.tvTranX.tag = false
                }
                binding.tvTranX.text = s
            }
        } else if (lastGuideView === binding.tvTranY) {
            if (resetTranyText) {
                binding.tvTranY.text = RoleNumBean.zero
                binding.tvTranY.tag = false
            } else {
                val s = RoleNumBean.parseDelTransetValue(binding.tvTranY.text.toString())
                if (!TextUtils.isEmpty(s) && s.startsWith(RoleNumBean.zero)) {
                    binding.tvTranY.tag = false
                }
                binding.tvTranY.text = s
            }
        }
        sycWeb()
    }

    /**
     * Returns 90 when the rotation text is empty; otherwise strips the degree suffix and parses
     * the remainder.
     */
    override fun getCurrentDegress(): Int {
        val s = binding.tvRotate.text.toString()
        return if (TextUtils.isEmpty(s)) 90 else s.replace(RoleNumBean.degress.toRegex(), "").toInt()
    }

    /**
     * Returning true consumes the long-press, so no further long-click handling runs on the
     * orientation button.
     */
    override fun onLongClick(v: View): Boolean {
        return true
    }

    /**
     * Disabled fields are dimmed to 30 percent alpha and stop receiving taps; enabling restores
     * full opacity.
     */
    fun setDashViewsEnable(enable: Boolean) {
        if (enable) {
            binding.tvRotate.alpha = 1f
            binding.tvRotate.isEnabled = true
            binding.tvScale.alpha = 1f
            binding.tvScale.isEnabled = true
            binding.tvTranX.alpha = 1f
            binding.tvTranX.isEnabled = true
            binding.tvTranY.alpha = 1f
            binding.tvTranY.isEnabled = true
        } else {
            binding.tvRotate.alpha = 0.3f
            binding.tvRotate.isEnabled = false
            binding.tvScale.alpha = 0.3f
            binding.tvScale.isEnabled = false
            binding.tvTranX.alpha = 0.3f
            binding.tvTranX.isEnabled = false
            binding.tvTranY.alpha = 0.3f
            binding.tvTranY.isEnabled = false
        }
    }

}
