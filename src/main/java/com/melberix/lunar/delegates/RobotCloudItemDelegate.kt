/*
 * Binds each cloud robot work item in a RecyclerView row: cover image, name (highlighted when a
 * search keyword is set), update time, a download button and a slide-in remove panel. Download
 * state lives in two places: the global AppConstants flags HAS_ROBOT_DOWNLOAD and
 * DOWNLOADING_ROBOT_ID, and the item's own downloadStatus, where 1 means downloading, 2 means
 * finished and any other value shows the idle icon. convert rebuilds the row from that state, and
 * the click handler starts a download through RobotCreativeBcmHelper. The result goes back to the
 * row if the holder still shows the item, and is also posted on EventBus as DownloadRobotResult.
 * Remove clicks post ViewHolderEV and CloudDetRobotEv, then delete the work on the server.
 */
package com.melberix.lunar.delegates

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import com.melberix.lunarb2c.R
import com.melberix.lunar.bean.DownloadRobotResult
import com.melberix.lunar.bean.robot.RobotService
import com.melberix.lunar.bean.robot.bean.ResponseRobotWorkItem
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.event.CloudDetRobotEv
import com.melberix.lunar.event.ViewHolderEV
import com.melberix.lunar.util.AppConstants
import com.melberix.lunar.util.GlideUtils
import com.melberix.lunar.util.RobotHelper
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.StringUtil
import com.melberix.lunar.util.ToastUtil
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastSuccess
import com.melberix.baseui.textview.TypefaceHelper
import com.dranorel.creativecenter.utils.bcm.RobotCreativeBcmHelper
import com.dranorel.creativecenter.utils.bcm.bean.RobotCreativeCreateData
import com.dranorel.creativecenter.utils.bcm.listener.BcmDownloadCallBack
import com.prinetia.xzz.adapter.rv.RVBaseAdapter
import com.prinetia.xzz.adapter.rv.delegate.ItemViewDelegate
import com.prinetia.xzz.adapter.rv.holder.RVBaseViewHolder
import com.prinetia.xzz.http.RetrofitManager
import com.prinetia.xzz.utils.DateFormats
import com.prinetia.xzz.utils.NetworkHelper
import io.reactivex.CompletableObserver
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

class RobotCloudItemDelegate(
    private val context: Context,
    private val adapter: RVBaseAdapter<ResponseRobotWorkItem>
) : ItemViewDelegate<ResponseRobotWorkItem> {

    /**
     * Set through setKeyWord. When it is empty or null, names are ellipsized in the middle.
     * Otherwise they are highlighted and ellipsized at the end.
     */
    private var keyword: String? = null
    /**
     * Width in px of the name text view, measured after layout on the first highlighted bind and
     * then reused for every row. While it is 0 or less, each highlighted bind posts a new
     * measurement.
     */
    private var nameWitdh = 0
    /**
     * Slide distance in px for the remove-panel animations, read in init from a dimen resource.
     */
    private var transX1 = 0

    /**
     * A single rotation animator shared by every row this delegate binds. Starting it on one row
     * ends the one already running on another row.
     */
    private var downloadAnim: ObjectAnimator? = null

    /**
     * Created on first use, which is the first delete confirmation.
     */
    private val mRobotService: RobotService by lazy {
        RetrofitManager.get().create(RobotService::class.java)
    }

    init {
        transX1 = dimen(cn.melberix.cv.imview.R.dimen.dp_58)
    }

    /**
     * Does not rebind anything; only rows bound after this call use the new keyword.
     */
    fun setKeyWord(keyword: String) {
        this.keyword = keyword
    }

    /**
     * Any exception here is printed and swallowed, including one from the !! on a null list or
     * holder, so a failing row can stay partly bound.
     */
    override fun convert(holder: RVBaseViewHolder?, list: MutableList<ResponseRobotWorkItem>?, position: Int) {
        try {
            val item = list!![position]

            val cover = item.preview_url
            GlideUtils.loadWorkCover(cover, holder!!.getImageView(R.id.cover_iv))

            MLog.d("StringUtil", "keyword isEmpty = ${TextUtils.isEmpty(keyword)}")

            holder.getTextView(R.id.name_tv).typeface =
                TypefaceHelper.get(context, "font/round.TTF")

            if (TextUtils.isEmpty(keyword)) {
                holder.getTextView(R.id.name_tv).ellipsize = TextUtils.TruncateAt.MIDDLE
                holder.setText(R.id.name_tv, item.name)
            } else {
                holder.getTextView(R.id.name_tv).ellipsize = TextUtils.TruncateAt.END
                // Before layout the text view's width is unknown, so the highlight is deferred
                // with post until the view has been measured.
                if (nameWitdh <= 0) {
                    holder.itemView.post {
                        nameWitdh = holder.getView<View>(R.id.name_tv).width
                        StringUtil.setHighLight(
                            holder.getTextView(R.id.name_tv),
                            item.name, keyword, "#6F60DD", 1, nameWitdh
                        )
                    }
                } else {
                    StringUtil.setHighLight(
                        holder.getTextView(R.id.name_tv),
                        item.name, keyword, "#6F60DD", 1, nameWitdh
                    )
                }
            }

            val release = item.update_time

            // A null update_time is formatted as 0.
            val releaseStr = DateFormats.formatYmdHm(release ?: 0)
            holder.setVisible(R.id.pub_tag_iv, false)
            holder.setText(R.id.time_tv, releaseStr + context.getString(R.string.update))
            holder.setVisible(R.id.remove_iv, true)

            // Rows with template_type 2 keep the space of the remove button (INVISIBLE) but never
            // show it.
            if (item.template_type == 2) {
                holder.getView<View>(R.id.remove_iv).visibility = View.INVISIBLE
            }

            // Move the remove button below the time text when both don't fit on one line
            holder.getView<View>(R.id.time_tv).post {
                // Measures the window with WRAP_CONTENT before reading its width.
                holder.getView<View>(R.id.normal_window).measure(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // A fixed sample date plus suffix is measured instead of the real text, so the
                // layout choice is the same for every row.
                val tipStr = "2018-12-22 17:00" + context.getString(R.string.release)
                val tipTvW =
                    holder.getTextView(R.id.time_tv).paint.measureText(tipStr).toInt()
                val windowW = holder.getView<View>(R.id.normal_window).width
                val layoutParams = holder.getView<View>(R.id.remove_iv).layoutParams
                        as ConstraintLayout.LayoutParams
                // For example, if the sample measures 200 px and 83 dp is 249 px, the total is
                // 449. A 400 px window then moves the button under time_tv with a 5 dp margin;
                // otherwise the button is centred vertically in normal_window. The params are
                // reassigned so the change is applied.
                if (tipTvW + ScreenUtils.dp2px(83f) > windowW) {
                    layoutParams.topToBottom = R.id.time_tv
                    layoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET
                    layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                    layoutParams.topMargin = ScreenUtils.dp2px(5f)
                    holder.getView<View>(R.id.remove_iv).layoutParams = layoutParams
                } else {
                    layoutParams.topToBottom = ConstraintLayout.LayoutParams.UNSET
                    layoutParams.topToTop = R.id.normal_window
                    layoutParams.bottomToBottom = R.id.normal_window
                    layoutParams.topMargin = 0
                    holder.getView<View>(R.id.remove_iv).layoutParams = layoutParams
                }
            }

            if (item.template_type == 2){
                holder.getView<View>(R.id.iv_lesson_work_tag).visibility = View.VISIBLE
            }else{
                holder.getView<View>(R.id.iv_lesson_work_tag).visibility = View.GONE
            }

            // Restore the downloading state of the work currently being downloaded
            if (!TextUtils.isEmpty(AppConstants.DOWNLOADING_ROBOT_ID)
                && AppConstants.DOWNLOADING_ROBOT_ID == item.work_id.toString()
                && AppConstants.HAS_ROBOT_DOWNLOAD
            ) {
                item.downloadStatus = 1
            }
            // Status 1 applies the downloading UI 500 ms later, and hides the remove button right
            // away. Status 2 shows the finished UI, and every other value, including 3 after a
            // failure, resets the icon.
            if (item.downloadStatus == 1) {
                holder.itemView.postDelayed({
                    downloadStartUI(holder)
                }, 500)
                holder.getView<View>(R.id.remove_iv).visibility = View.INVISIBLE
            } else if (item.downloadStatus == 2) {
                downloadEndUI(holder, item)
            } else {
                resetUI(holder)
            }

            // One listener serves the four ids listed after it, and switches on the clicked view's
            // id.
            holder.setOnClickListener({ view ->
                when (view.id) {
                    R.id.download_iv -> {

                        // Only one download at a time is allowed across all rows, through the
                        // global flag.
                        if (AppConstants.HAS_ROBOT_DOWNLOAD) {
                            toastError(R.string.tip_download_multiple_works)
                            return@setOnClickListener
                        }

                        if (!NetworkHelper.isConnect(context)) {
                            ToastUtil.showNetErrorToast(context)
                            return@setOnClickListener
                        }

                        // When needUpdataApp returns true, the click ends here and no download
                        // state is set. A null bcm_version is checked as "0".
                        if (RobotHelper.needUpdataApp(item.bcm_version ?: "0")) {
                            return@setOnClickListener
                        }

                        // The flag and status are set before the download starts, so a rebind
                        // during the download shows the spinner.
                        AppConstants.HAS_ROBOT_DOWNLOAD = true
                        item.downloadStatus = 1

                        downloadStartUI(holder)

                        val data = RobotCreativeCreateData()
                        data.worksName = item.name
                        data.bcm_url = item.work_url

                        // A template_type of 2 is sent as 3. A null template_type or template_id
                        // is sent as 0.
                        if (item.template_type == 2) {
                            data.template_type = 3
                        } else {
                            data.template_type = item.template_type ?: 0
                        }
                        data.template_id = item.template_id ?: 0
                        data.bcmVersion = item.bcm_version
                        data.publishPreview = item.preview_url
                        data.work_id = item.work_id.toString()

                        // Lets convert find and restore the spinner for this work on later binds.
                        AppConstants.DOWNLOADING_ROBOT_ID = data.work_id

                        RobotCreativeBcmHelper.download(
                            data,
                            null,
                            object : BcmDownloadCallBack {
                                // Clears both globals before marking the item finished. indexOf
                                // finds the item's position now, since rows may have moved. The
                                // holder is only updated if it still shows that position, because
                                // it may have been recycled for another item. The event carries
                                // the bound position when the item is no longer in the list.
                                override fun onSuccess(result: RobotCreativeCreateData?) {
                                    AppConstants.HAS_ROBOT_DOWNLOAD = false
                                    AppConstants.DOWNLOADING_ROBOT_ID = null
                                    item.downloadStatus = 2
                                    val current = list.indexOf(item)

                                    if (current >= 0 && holder.adapterPosition == current) downloadEndUI(holder, item)

                                    EventBus.getDefault().post(
                                        DownloadRobotResult(
                                            data,
                                            if (current >= 0) current else position,
                                            1,
                                            1
                                        )
                                    )
                                    toastSuccess(R.string.tip_works_download_success)
                                }

                                // Both globals are cleared on every error. Messages containing
                                // "Socket closed" or "Canceled" leave downloadStatus unchanged and
                                // post nothing. Any other message, including an empty one, sets
                                // status 3, calls downloadEndUI on the matching holder and posts a
                                // DownloadRobotResult with 2 in place of 1.
                                override fun onError(errorMsg: String?) {
                                    AppConstants.HAS_ROBOT_DOWNLOAD = false
                                    AppConstants.DOWNLOADING_ROBOT_ID = null
                                    if (errorMsg.isNullOrEmpty()
                                        || (!errorMsg.contains("Socket closed")
                                            && !errorMsg.contains("Canceled"))
                                    ) {
                                        item.downloadStatus = 3
                                        val current = list.indexOf(item)

                                        if (current >= 0 && holder.adapterPosition == current) downloadEndUI(holder, item)

                                        EventBus.getDefault().post(
                                            DownloadRobotResult(
                                                data,
                                                if (current >= 0) current else position,
                                                2,
                                                1
                                            )
                                        )
                                    }
                                }
                            })
                    }

                    // Opens the remove panel and posts this holder, tagged with this class's
                    // simple name.
                    R.id.remove_iv -> {
                        removeOpenAnim(holder)
                        EventBus.getDefault().post(
                            ViewHolderEV(
                                RobotCloudItemDelegate::class.java.simpleName,
                                holder
                            )
                        )
                    }
                    // Closes the panel and posts a null holder under the same tag.
                    R.id.remove_cancel -> {
                        removeCloseAnim(holder)
                        EventBus.getDefault().post(
                            ViewHolderEV(
                                RobotCloudItemDelegate::class.java.simpleName,
                                null
                            )
                        )
                    }
                    // Without a network the panel stays open and nothing is removed.
                    R.id.remove_confirm -> {

                        if (!NetworkHelper.isConnect(context)) {
                            ToastUtil.showNetErrorToast(context)
                            return@setOnClickListener
                        }
                        removeCloseAnim(holder)

                        // delete work
                        list.removeAt(position)
                        adapter.notifyItemRemoved(position)
                        // The click closures captured their bind-time position, so every row after
                        // the removed one is rebound with its new index. For example, removing
                        // index 1 of 5 leaves 4 items and rebinds indexes 1 to 3.
                        adapter.notifyItemRangeChanged(position, list.size - position)
                        EventBus.getDefault().post(CloudDetRobotEv())
                        // Posts a ViewHolderEV tagged with BaseCourseDelegate's simple name and a
                        // null holder.
                        EventBus.getDefault().post(ViewHolderEV(BaseCourseDelegate::class.java.simpleName, null))

                        // Both subscription and observation run on the io scheduler, so onError
                        // runs on a background thread.
                        mRobotService.deleteRobotWork(
                            item.work_id.toString()
                        ).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(
                            object : CompletableObserver {
                                override fun onSubscribe(d: Disposable) {
                                }

                                override fun onComplete() {
                                }

                                override fun onError(e: Throwable) {
                                    toastError(R.string.tip_delete_cloud_works_failure)
                                }
                            })
                    }
                    else -> {
                    }
                }
            }, R.id.download_iv, R.id.remove_iv, R.id.remove_cancel, R.id.remove_confirm)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Plays six animators together for 333 ms. The cover, tip and normal window slide left by
     * transX1 while the window fades out, and remove_choose slides in from the right while fading
     * in. The visibility changes are applied right after start, not when the animation ends.
     */
    fun removeOpenAnim(holder: RVBaseViewHolder) {
        val coverIn = ObjectAnimator.ofFloat(holder.getView(R.id.cover_iv), "translationX", 0f, -transX1.toFloat())
        val tipIn = ObjectAnimator.ofFloat(holder.getView(R.id.remove_tip_tv), "translationX", 0f, -transX1.toFloat())
        val normalIn = ObjectAnimator.ofFloat(holder.getView(R.id.normal_window), "translationX", 0f, -transX1.toFloat())
        val outNormal = ObjectAnimator.ofFloat(holder.getView(R.id.normal_window), "alpha", 1f, 0f)
        val removeIn = ObjectAnimator.ofFloat(holder.getView(R.id.remove_choose), "translationX", transX1.toFloat(), 0f)
        val inRemove = ObjectAnimator.ofFloat(holder.getView(R.id.remove_choose), "alpha", 0f, 1f)
        val animatorSet = AnimatorSet()
        animatorSet.duration = 333
        animatorSet.playTogether(coverIn, tipIn, normalIn, outNormal, removeIn, inRemove)
        animatorSet.start()
        holder.setVisible(R.id.normal_window, false)
        holder.setVisible(R.id.ids_remove, true)
    }

    /**
     * Mirrors removeOpenAnim: everything slides back, normal_window fades in and remove_choose
     * slides out and fades.
     */
    fun removeCloseAnim(holder: RVBaseViewHolder) {
        val coverIn = ObjectAnimator.ofFloat(holder.getView(R.id.cover_iv), "translationX", -transX1.toFloat(), 0f)
        val tipIn = ObjectAnimator.ofFloat(holder.getView(R.id.remove_tip_tv), "translationX", -transX1.toFloat(), 0f)
        val normalIn = ObjectAnimator.ofFloat(holder.getView(R.id.normal_window), "translationX", -transX1.toFloat(), 0f)
        val outNormal = ObjectAnimator.ofFloat(holder.getView(R.id.normal_window), "alpha", 0f, 1f)
        val removeIn = ObjectAnimator.ofFloat(holder.getView(R.id.remove_choose), "translationX", 0f, transX1.toFloat())
        val inRemove = ObjectAnimator.ofFloat(holder.getView(R.id.remove_choose), "alpha", 1f, 0f)
        val animatorSet = AnimatorSet()
        animatorSet.duration = 333
        animatorSet.playTogether(coverIn, tipIn, normalIn, outNormal, removeIn, inRemove)
        animatorSet.start()
        holder.setVisible(R.id.normal_window, true)
        holder.setVisible(R.id.ids_remove, false)
    }

    /**
     * Ends any previous spin first, so the shared field never leaves an untracked animator
     * running.
     */
    fun startDownloadAnim(holder: RVBaseViewHolder) {
        stopDownloadAnim()
        downloadAnim = ObjectAnimator.ofFloat(holder.getView(R.id.download_iv), "rotation", 0f, 360f)
        downloadAnim?.let {
            it.interpolator = LinearInterpolator()
            // A full turn takes 500 ms at constant speed and repeats until stopped.
            downloadAnim?.duration = 500
            it.repeatCount = ValueAnimator.INFINITE
            it.start()
        }
    }

    fun stopDownloadAnim() {
        // end() is called only on a running animator, and jumps it to 360°, which looks the same
        // as 0°.
        if (downloadAnim?.isRunning == true) {
            downloadAnim?.let {
                it.end()
            }
        }
    }

    /**
     * Posted to cover_iv's queue, so it runs after any layout already queued for the row.
     */
    fun downloadStartUI(holder: RVBaseViewHolder) {
        holder.getView<View>(R.id.cover_iv).post {
            holder.setImageResource(
                R.id.download_iv,
                R.drawable.cloud_item_icon_downloading
            )
            startDownloadAnim(holder)
            if (holder.getView<View>(R.id.remove_iv).visibility != View.INVISIBLE) {
                holder.getView<View>(R.id.remove_iv).visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Stops the shared spinner only if it targets this row's button, so resetting or finishing one
     * row never stops a spin on another row.
     */
    private fun stopDownloadAnimOn(holder: RVBaseViewHolder) {
        if (downloadAnim?.target == holder.getView<View>(R.id.download_iv)) stopDownloadAnim()
    }

    fun downloadEndUI(holder: RVBaseViewHolder, data: ResponseRobotWorkItem) {
        // Clears the global download flag only when no work is recorded as downloading.
        if (AppConstants.DOWNLOADING_ROBOT_ID == null) {
            AppConstants.HAS_ROBOT_DOWNLOAD = false
        }
        // Posted, like downloadStartUI, so it runs after work already queued on the row.
        holder.getView<View>(R.id.cover_iv).post {
            stopDownloadAnimOn(holder)
            holder.setImageResource(
                R.id.download_iv,
                R.drawable.cloud_item_icon_download
            )
            // Template type 2 keeps the remove button hidden after the download, as in convert.
            if (data.template_type != 2) {
                holder.setVisible(R.id.remove_iv, true)
            } else{
                holder.getView<View>(R.id.remove_iv).visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Restores the idle icon and stops this row's spinner. It does not change the remove button's
     * visibility.
     */
    fun resetUI(holder: RVBaseViewHolder){
        holder.getView<View>(R.id.cover_iv).post {
            stopDownloadAnimOn(holder)
            holder.setImageResource(
                R.id.download_iv,
                R.drawable.cloud_item_icon_download
            )
        }
    }

    override fun getItemViewLayoutId(): Int = R.layout.item_cloud

    /**
     * Always true: this delegate handles every position, so the list has one view type.
     */
    override fun isForViewType(list: List<ResponseRobotWorkItem>?, position: Int): Boolean = true
}
