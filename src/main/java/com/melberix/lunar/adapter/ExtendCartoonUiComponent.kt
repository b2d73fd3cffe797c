/*
 * Renders one card: a background image, two title lines and a three-column grid of at most three
 * cartoon items. Each item sends an exposure stat when it scrolls into view. Every onBindData call
 * rebuilds the grid adapter and creates a new exposure helper, stopping the previous one first.
 * onResume and onPause forward visibility to whichever helper the latest bind created. Tapping the
 * card or the more label opens moreUrl through router, and a refresh event is posted when the
 * route asks for it.
 */
package com.melberix.lunar.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.melberix.lunar.MainApplication
import com.melberix.lunar.bean.ExtendCartoonComponent
import com.melberix.lunar.bean.ExtendCartoonItem
import com.melberix.lunar.componentbase.tools.addClickScale
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.componentbase.tools.dividerGridSpace
import com.melberix.lunar.componentbase.tools.gone
import com.melberix.lunar.componentbase.tools.vertical
import com.melberix.lunar.componentbase.uicomponent.BaseUiComponent
import com.melberix.lunar.componentbase.uicomponent.UiAdapter
import com.melberix.lunar.event.UpdateRefreshFlagEvent
import com.melberix.lunar.router
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.color
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.load
import com.melberix.lunar.view.FontTextView
import com.melberix.lunar.view.RoundStrokeImageView
import com.melberix.lunarb2c.R
import com.drakeet.multitype.MultiTypeAdapter
import com.wp.exposure.IExposureStateChangeListener
import com.wp.exposure.RecyclerViewExposureHelper
import org.greenrobot.eventbus.EventBus

class ExtendCartoonUiComponent :
  BaseUiComponent<ExtendCartoonComponent>() {
  private val screenWidth: Int by lazy { ScreenUtils.getScreenWidth() }
  /**
   * Card width on pads is 80% of the screen width; it is used only when isPad is true.
   */
  private val totalWidth: Float by lazy { ScreenUtils.getScreenWidth() * 0.8f }
  /**
   * Read once at construction from the application context, so onBindData sizes by this value, not
   * by the bound view's context.
   */
  private var isPad = ScreenUtils.isPad(MainApplication.context)
  /**
   * Holds only the helper made by the latest bind; onResume and onPause act on it, and it stays
   * null until the first bind.
   */
  private var recyclerViewExposureHelper: RecyclerViewExposureHelper<in ExtendCartoonItem>? = null

  override val layoutId: Int = R.layout.extend_function_component

  /**
   * On pads this drops horizontal margins and padding but keeps the vertical ones. The new params
   * copy width and height from the old ones, and top and bottom margins fall back to 0 when the
   * old params carry no margins.
   */
  override fun onCreateLayout(inflater: LayoutInflater, parent: ViewGroup?): View {
    val view = super.onCreateLayout(inflater, parent)
    if (ScreenUtils.isPad(inflater.context) && view != null) {
      val lp = ViewGroup.MarginLayoutParams(view.layoutParams)
      lp.leftMargin = 0
      lp.rightMargin = 0
      lp.topMargin = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
      lp.bottomMargin = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
      view.setPadding(0, view.paddingTop, 0, view.paddingBottom)
      view.layoutParams = lp
    }
    return view
  }

  override fun onBindData(data: ExtendCartoonComponent, position: Int) {
    rootView?.setTag(R.id.exposure_data, data)
    // With a null list the method returns here, so the title, image and grid keep whatever the
    // previous bind set.
    val extendCartoonList = data.extendCartoonList ?: return
    val efContentBg = containerView.findViewById<RoundStrokeImageView>(R.id.efContentBg)
    if (isPad) {
      // keep the background at a 343:357 aspect ratio
      val layoutParams = efContentBg.layoutParams
      val parentWidth = totalWidth.toInt() - dimen(cn.melberix.cv.imview.R.dimen.dp_16)
      layoutParams.apply {
        width = parentWidth
        // Integer math, for example a parentWidth of 784 gives 784 * 357 / 343 = 816.
        height = parentWidth * 357 / 343
      }
    }
    val efTitle = containerView.findViewById<FontTextView>(R.id.efTitle)
    efTitle.gone()
    val efMore = containerView.findViewById<FontTextView>(R.id.efMore)
    efMore.gone()
    containerView.findViewById<FontTextView>(R.id.efFirstTitle).apply {
      text = data.firstTitle
    }
    containerView.findViewById<FontTextView>(R.id.efSecondTitle).apply {
      text = data.secondTitle
    }
    containerView.findViewById<FontTextView>(R.id.efFirstTitle).apply {
      setTextColor(color(R.color._FFFFFF))
    }
    containerView.findViewById<FontTextView>(R.id.efSecondTitle).apply {
      setTextColor(color(R.color._F4F4FF))
    }
    efContentBg.load(
      data.imgUrl,
      errorImg = R.color._EAE6F9
    )
    val efBottomContent = containerView.findViewById<RecyclerView>(R.id.efBottomContent)
    efBottomContent.vertical(spanSize = 3)
    // spacing shared by the four gaps around three columns
    var itemWidth = 0f
    if (!isPad) {
      itemWidth = (screenWidth - efBottomContent.resources.getDimension(cn.melberix.cv.imview.R.dimen.dp_264) -
        efBottomContent.resources.getDimension(cn.melberix.cv.imview.R.dimen.dp_32)) / 4f
    } else {
      itemWidth =
        (screenWidth * 0.8f - efBottomContent.resources.getDimension(cn.melberix.cv.imview.R.dimen.dp_216)) / 4f
    }
    // The decoration at index 0 is replaced rather than added, so repeated binds on a recycled
    // view don't stack spacing.
    if (efBottomContent.itemDecorationCount == 0) {
      efBottomContent.dividerGridSpace(
        spanCount = 3, spacingPx = itemWidth.toInt(), includeEdge = true
      )
    } else {
      efBottomContent.removeItemDecorationAt(0)
      efBottomContent.dividerGridSpace(
        spanCount = 3, spacingPx = itemWidth.toInt(), includeEdge = true
      )
    }
    val adapter = MultiTypeAdapter()
    adapter.register(ExtendCartoonItem::class.java, ExtendCartoonItemViewBinder())
    // subList is a view over the first three entries, not a copy; longer lists are cut to three.
    adapter.items = if (extendCartoonList.size > 3) {
      extendCartoonList.subList(0, 3)
    } else {
      extendCartoonList
    }
    efBottomContent.adapter = adapter
    // The previous helper is stopped, so its scroll hook does not report again.
    recyclerViewExposureHelper?.onInvisible()
    // Only entries into exposure send a stat; leaving exposure is ignored.
    recyclerViewExposureHelper = RecyclerViewExposureHelper(
      efBottomContent,
      50,
      object : IExposureStateChangeListener<ExtendCartoonItem> {
        override fun onExposureStateChange(
          bindExposureData: ExtendCartoonItem,
          position: Int,
          inExposure: Boolean
        ) {
          if (inExposure) {
            CmHelper.sendExtendContentExpose(
              efBottomContent.context!!,
              bindExposureData.statBlockId,
              bindExposureData.statId,
              bindExposureData.statTitle,
              bindExposureData.statOrder,
              bindExposureData.statPicUrl,
              bindExposureData.statPackageId,
              bindExposureData.statPageVersion
            )
          }
        }
      },
      null
    )
    (efBottomContent.adapter as MultiTypeAdapter).notifyDataSetChanged()
  }

  override fun selfDefineAction(rootView: View) {
    rootView.addClickScale()
    rootView.findViewById<View>(R.id.efMore).apply {
      click {
        (rootView.tag as? ExtendCartoonComponent)?.apply {
          // A null or empty moreUrl leaves the click unhandled.
          if (moreUrl?.isNotEmpty() != true) return@click
          router(it.context, moreUrl) { isNeedRefreshFlag ->
            if (isNeedRefreshFlag) {
              EventBus.getDefault().post(UpdateRefreshFlagEvent(true))
            }
          }
        }
      }
    }
  }

  override fun onClick(
    holder: UiAdapter.UiViewHolder,
    data: ExtendCartoonComponent,
    view: View,
    position: Int
  ) {
    // The block stat is sent inside the router callback, so it goes out only when the route
    // reports that a refresh is needed.
    if (data.moreUrl?.isNotEmpty() == true) {
      router(view.context, data.moreUrl) { isNeedRefreshFlag ->
        if (isNeedRefreshFlag) {
          EventBus.getDefault().post(UpdateRefreshFlagEvent(true))
          CmHelper.sendExtendBlockEvent(
            view.context,
            data.statId,
            data.statTitle,
            data.statSubTitle,
            data.statType,
            data.statOrder,
            data.statPicUrl,
            data.statUrl,
            data.statPageVersion
          )
        }
      }
    }
  }

  override fun onResume(owner: LifecycleOwner) {
    recyclerViewExposureHelper?.onVisible()
  }

  override fun onPause(owner: LifecycleOwner) {
    recyclerViewExposureHelper?.onInvisible()
  }
}
