package com.melberix.lunar.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.melberix.lunar.MainApplication
import com.melberix.lunar.bean.ExtendTopicComponent
import com.melberix.lunar.componentbase.tools.addClickScale
import com.melberix.lunar.componentbase.uicomponent.BaseUiComponent
import com.melberix.lunar.componentbase.uicomponent.UiAdapter
import com.melberix.lunar.event.UpdateRefreshFlagEvent
import com.melberix.lunar.router
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.load
import com.melberix.lunarb2c.R
import kotlinx.android.synthetic.main.extend_function_topic.view.*
import org.greenrobot.eventbus.EventBus

class ExtendTopicUiComponent : BaseUiComponent<ExtendTopicComponent>() {

    override val layoutId: Int = R.layout.extend_function_topic
    /**
     * Evaluated once per instance from the application context. onBindData relies on it, while
     * onCreateLayout checks the inflater's context on each call.
     */
    private var isPad = ScreenUtils.isPad(MainApplication.context)

    // 效果图宽度
    private val totalWidth: Float by lazy {
        // 布局好屏幕总宽度 0.8比例
        ScreenUtils.getScreenWidth() * 0.8f
    }


    override fun onCreateLayout(inflater: LayoutInflater, parent: ViewGroup?): View {
        val rootView = super.onCreateLayout(inflater, parent)
        // On pads the horizontal margins and padding are zeroed and the vertical ones are kept. If
        // the params are not MarginLayoutParams, top and bottom fall back to 0.
        if (ScreenUtils.isPad(inflater.context)) {
            rootView?.also {
                val params = ViewGroup.MarginLayoutParams(it.layoutParams)
                params.leftMargin = 0
                params.rightMargin = 0
                params.topMargin = (it.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                params.bottomMargin = (it.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
                it.setPadding(0, it.paddingTop, 0, it.paddingBottom)
                it.layoutParams = params
            }
        }
        return rootView
    }

    override fun onBindData(data: ExtendTopicComponent, position: Int) = containerView.run {
        // The bound item is stored on the root view under exposure_data so it can be read back
        // from the view.
        this@ExtendTopicUiComponent.rootView?.setTag(R.id.exposure_data, data)
        eftBg.load(imagePath = data.resourceUrl,
                   placeholder = R.color._EAE6F9,
                   radius = eftBg.context.resources.getDimension(cn.melberix.cv.imview.R.dimen.dp_16).toInt())
        if (isPad) {
            eftBg.run {
                layoutParams.also {
                    // For example, 800 minus dp_16 (32px at 2x density) gives 768.
                    it.width = totalWidth.toInt() - com.melberix.lunar.util.dimen(cn.melberix.cv.imview.R.dimen.dp_16)
                    // Keeps a 343:240 ratio. Multiplying before dividing preserves integer
                    // precision, so 768 * 240 / 343 = 537.
                    it.height = it.width * 240 / 343
                }
            }
            // 上阴影适配布局
            efTopBg.also {
                it.layoutParams.also { p ->
                    (p as ConstraintLayout.LayoutParams).let { params ->
                        params.width = totalWidth.toInt() - com.melberix.lunar.util.dimen(cn.melberix.cv.imview.R.dimen.dp_16)
                        // Constraining both ends to eftWrap centres the top shadow horizontally.
                        params.startToStart = R.id.eftWrap
                        params.endToEnd = R.id.eftWrap
                    }

                    // Reassigning the params makes the view lay out again with the new
                    // constraints.
                    it.layoutParams = p
                }
            }
        }

        eftSecondTitle.text = data.secondTitle
        eftFirstTitle.text = data.firstTitle
    }

    override fun onClick(holder: UiAdapter.UiViewHolder, data: ExtendTopicComponent, view: View, position: Int) {
        data.router?.run {
            // A null or empty router ends the click with no navigation, event or stat.
            this.takeIf { it.isNotEmpty() } ?: kotlin.run { return }
            view.context.router(data.router) {
                // The refresh flag and stat are sent only when the router callback reports true.
                if (it) {
                    EventBus.getDefault().post(UpdateRefreshFlagEvent(true))
                    CmHelper.sendExtendBlockEvent(
                            context = view.context,
                            statId = data.statId,
                            statTitle = data.statTitle,
                            statSubTitle = data.statSubTitle,
                            statType = data.statType,
                            statOrder = data.statOrder,
                            statPicUrl = data.statPicUrl,
                            statUrl = data.statUrl,
                            statPageId = data.statPageVersion
                    )
                }
            }
        }
    }

    override fun selfDefineAction(viewHolder: View) {
        super.selfDefineAction(viewHolder)
        viewHolder.addClickScale()
    }
}
