/*
 * Shows a list of image sources as a swipeable full-screen gallery with a page counter, a close
 * button and an optional delete button. bindData, setPreviewIndex and isShowDelete can be called
 * before or after onCreate: before it, values are only stored, and onCreate applies them when it
 * builds the pager. The adapter reads the list passed to bindData by reference, so deleting an
 * image also shrinks the caller's list, and removing the last image dismisses the popup. When
 * delete is shown, a one-time guide highlights the delete button with an overlay view and an audio
 * prompt, gated by a stored boolean flag.
 */
package com.melberix.lunar.pop

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import cn.melberix.cv.imview.R
import cn.melberix.core.CuKV
import cn.melberix.cv.popup.core.BasePopupView
import cn.melberix.cv.popup.impl.FullScreenPopupView
import cn.melberix.cvcamerax.click
import cn.melberix.ui.photoview.CvPhotoView
import com.binioter.guideview.GuideBuilder
import com.melberix.lunar.coursemodule.utils.AudioPlayer
import com.melberix.lunar.databinding.LayoutPreviewImageBinding
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.load
import com.melberix.lunar.view.GUIDE_AUDIO_DELETE
import com.melberix.lunar.view.NextStepGuideView
import com.melberix.utils.util.CuActivityUtils

class FullscreenPreviewImagePopupView(context: Context) : FullScreenPopupView(context) {

    private var mBinding: LayoutPreviewImageBinding? = null
    /**
     * The adapter reads this list on every count and bind call, so swapping in a new list needs
     * the notify in bindData.
     */
    private var data: MutableList<String> = mutableListOf()
    private var previewIndex: Int = 0
    private var isShowDelete: Boolean = true
    private var audioPlayer: AudioPlayer? = null

    companion object {

    }

    @SuppressLint("NotifyDataSetChanged")
    fun bindData(data: MutableList<String>) {
        this.data = data
        // Before onCreate the binding is null, so only the field changes and the adapter reads the
        // new list when it is created.
        mBinding?.viewPager2?.adapter?.notifyDataSetChanged()
        notifyIndex()
    }

    fun setAudioPlayer(audioPlayer: AudioPlayer) {
        this.audioPlayer = audioPlayer
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onCreate() {
        super.onCreate()
        mBinding = LayoutPreviewImageBinding.bind(popupImplView)
        mBinding?.viewPager2?.let { viewPager2 ->
            val activity = CuActivityUtils.getActivityByContext(viewPager2.context)
            // The adapter is set only when the context resolves to a FragmentActivity; otherwise
            // no adapter is attached here.
            if (activity is FragmentActivity) {
                class ViewHolder(val imageView: CvPhotoView) : RecyclerView.ViewHolder(imageView)

                viewPager2.adapter = object : RecyclerView.Adapter<ViewHolder>() {

                    override fun onViewDetachedFromWindow(holder: ViewHolder) {
                        super.onViewDetachedFromWindow(holder)
                        // Resets zoom so a page swiped away and back is not still zoomed in.
                        holder.imageView.setScale(1F)
                    }

                    override fun onCreateViewHolder(
                        parent: ViewGroup,
                        viewType: Int
                    ): ViewHolder {
                        val imageView = CvPhotoView(viewPager2.context).apply {
                            layoutParams =
                                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                            scaleType = ImageView.ScaleType.CENTER_INSIDE
                        }
                        return ViewHolder(imageView)
                    }

                    override fun getItemCount(): Int {
                        return data.size
                    }

                    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                        val media = data[position]
                        holder.imageView.load(media)
                    }

                }
            }
            viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    notifyIndex()
                }

            })
            // Applies an index stored by setPreviewIndex before the pager existed, without
            // animation.
            viewPager2.setCurrentItem(previewIndex, false)
        }
        mBinding?.ivDelete?.click {
            mBinding?.viewPager2?.let { viewPager2 ->
                try {
                    // Any exception raised in this block is caught and ignored.
                    data.removeAt(viewPager2.currentItem)
                    if (data.isEmpty()) {
                        dismiss()
                    } else {
                        // Example: with 3 images at index 0, removal leaves 2, index 0 now holds
                        // the former second image, and the counter reads "1 /2".
                        viewPager2.adapter?.notifyItemRemoved(viewPager2.currentItem)
                        notifyIndex()
                    }
                } catch (e: Exception) {
                }
            }
        }
        // Applies a value set through isShowDelete before onCreate.
        mBinding?.ivDelete?.visibility = if (isShowDelete) View.VISIBLE else View.GONE
        mBinding?.ivDismiss?.click { dismiss() }
        //展示首次删除引导页
        if (isShowDelete) {
            showGide()
        }
    }

    fun isShowDelete(isShowDelete: Boolean) {
        this.isShowDelete = isShowDelete
        mBinding?.ivDelete?.visibility = if (isShowDelete) View.VISIBLE else View.GONE
    }

    fun setPreviewIndex(previewIndex: Int) {
        // With a pager the jump is immediate; otherwise the index is kept for onCreate.
        mBinding?.viewPager2?.setCurrentItem(previewIndex, false) ?: run {
            this.previewIndex = previewIndex
        }
    }

    override fun show(): BasePopupView {
        if (isShowDelete) {
            // Before the first onCreate the binding is null, so the post in showGide does nothing
            // and the flag stays unset; the call from onCreate then shows the guide.
            showGide()
        }
        return super.show()
    }

    override fun getImplLayoutId(): Int {
        return com.melberix.lunarb2c.R.layout.layout_preview_image
    }

    @SuppressLint("SetTextI18n")
    private fun notifyIndex() {
        // Converts the 0-based page to a 1-based label, e.g. page 0 of 3 gives "1 /3"; with no
        // pager it uses 0.
        mBinding?.tvCurrentCount?.text =
            "${(mBinding?.viewPager2?.currentItem ?: 0) + 1} /${data.size}"
    }

    private fun showGide() {
        // The guide runs only while this stored flag is false.
        if (CuKV.get().getBoolean("NEW_USER_GUIDE_DELETE", false).not()) {
            var infoGuideView: NextStepGuideView? = null
            val guide1 = GuideBuilder().setTargetView(mBinding?.ivDelete)
                .setAlpha(127)
                .setAutoDismiss(true)
                .setHighTargetPadding(0)
                .setHighTargetGraphStyle(1)
                .setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
                    override fun onShown() {
                        infoGuideView?.let { view ->
                            val params = ConstraintLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                            // Places the overlay below the delete button, falling back to a fixed
                            // dimension when the binding is gone.
                            val bottom = mBinding?.ivDelete?.bottom ?: dimen(R.dimen.dp_54)
                            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                            params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                            params.topMargin = bottom
                            params.rightMargin = dimen(R.dimen.dp_95)
                            mBinding?.clRoot?.addView(view, params)
                            // 播放音频提示
                            audioPlayer?.play(GUIDE_AUDIO_DELETE)
                        }
                    }

                    override fun onDismiss() {
                        // 中断音频播放
                        audioPlayer?.pause()
                        // Removing the overlay here pairs with addView in onShown, so each display
                        // adds it once and dismissal clears it.
                        mBinding?.clRoot?.removeView(infoGuideView)
                    }
                }).createGuide()
            // Assigned after createGuide but before show, so onShown sees a non-null view.
            infoGuideView = NextStepGuideView(context).apply {
                this.setData("点击这里可以删除照片哦～", "知道了"){
                    guide1.dismiss()
                }
            }
            // 等删除按钮布局完成后再展示引导
            CuActivityUtils.getActivityByContext(context)?.let { activity ->
                mBinding?.ivDelete?.post {
                    // The flag is stored just before showing, so the guide appears once even if
                    // the user never taps the confirm button.
                    CuKV.get().putBoolean("NEW_USER_GUIDE_DELETE", true)
                    guide1.show(activity, mBinding?.clRoot)
                }
            }
        }
    }
}
