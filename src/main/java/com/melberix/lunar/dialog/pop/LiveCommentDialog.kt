/*
 * Shows a bottom popup where a learner rates a course lesson with one to five stars, picks preset
 * labels and, in portrait live mode, adds a short text, then submits the rating to the server. On
 * creation it first asks the server for an existing comment, and only then builds the views
 * through initView. If that comment has a non-zero id, the popup shows it read-only. Otherwise
 * star taps drive setStarLight, which fills the label grid through showLabel and getLabels and
 * gates the submit button through updateSubmitBtn. A pending comment request is cancelled when the
 * view detaches and is issued again when it reattaches.
 */
package com.melberix.lunar.dialog.pop

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melberix.lunar.R
import com.melberix.lunar.adapter.LiveCommentAdapter
import com.melberix.lunar.bean.CommentBean
import com.melberix.lunar.bean.CommentDetailBean
import com.melberix.lunar.bean.LabelBean
import com.melberix.lunar.bean.course.LiveDetail
import com.melberix.lunar.goWeb
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.toastError
import com.melberix.lunar.view.FontEditText
import com.melberix.lunar.view.FontTextView
import com.prinetia.xzz.http.RetrofitManager
import com.prinetia.xzz.utils.SPUtil
import com.lxj.xpopup.core.BottomPopupView

class LiveCommentDialogKt(
    context: Context,
    val packgeId: Long,
    val termId: Long,
    val courseId: Long,
    val linkId: Long,
    private val isLive: Boolean,
    val liveDetail: LiveDetail?=null
) : BottomPopupView(context) {
    /**
     * Filled from the server response in getCommentDetail, and null when the request failed or
     * returned an unsuccessful response.
     */
    var commentDetail: CommentDetailBean?=null
    /**
     * True only when a comment with a non-zero id was loaded; this switches the popup into
     * read-only display mode.
     */
    var isShowCommented = false
    /**
     * Stays 0 until a star is tapped or a loaded comment sets it, and is sent unchanged by submit
     * and reportSubmitEvent.
     */
    private var score = 0
    private val stars = ArrayList<ImageView>()

    /**
     * Used for live lessons; fiveLandScapeLabel and its partner are used otherwise, whatever the
     * orientation.
     */
    private val fiveStarlabel: Array<String> by lazy {
        arrayOf("课程内容丰富", "班主任讲解生动有趣", "知识点详细", "起到了复习作用")
    }
    private val fourStarlabel: Array<String> by lazy {
        arrayOf("课程内容不够丰富", "班主任讲解不够清晰", "知识点没讲到", "时间长度不合理")
    }
    /**
     * Indexed by score - 1, so its five entries map to scores 1 to 5; for example, a score of 3
     * shows the third entry.
     */
    private val evaluate: Array<String> by lazy {
        arrayOf("这节课太让我失望了", "很差，很多需要改善的地方", "感觉一般，以下几点需要改善", "整体不错，仍有待改善的地方", "非常喜欢这节课")
    }

    private val fiveLandScapeLabel: Array<String> by lazy {
        arrayOf(
            "课程内容丰富有趣",
            "学到很多知识点",
            "课程难度适中"
        )
    }
    private val fourLandScapeLabel: Array<String> by lazy {
        arrayOf(
            "内容不够丰富好玩",
            "学不到什么知识",
            "课程太难"
        )
    }

    /**
     * Shared buffer rebuilt by every getLabels call and handed to the adapter by showLabel.
     */
    private val labelList = arrayListOf<LabelBean>()
    /**
     * Holds the dispose action only while the comment request is still pending; both callbacks
     * clear it.
     */
    private var cancelDetail: (() -> Unit)? = null
    /**
     * Set when a pending request was cancelled on detach, so onAttachedToWindow knows to request
     * again.
     */
    private var detailStopped = false

    override fun getImplLayoutId(): Int {
        // isVertical must be set here, before mLayoutManager is first read, because that lazy
        // value picks its column count from it.
        isVertical = resources.configuration.orientation == ORIENTATION_PORTRAIT
        return if (isVertical) com.melberix.lunarb2c.R.layout.live_comment_dialog else com.melberix.lunarb2c.R.layout.live_comment_dialog_landscape
    }

    override fun onCreate() {
        super.onCreate()
        // initView runs from this request's callbacks, whether the response succeeds, is not
        // successful or fails with a network error.
        getCommentDetail()
        // Refreshes the counter after every edit, for example "7/15" after seven characters.
        findViewById<FontEditText>(R.id.editText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            @SuppressLint("SetTextI18n")
            override fun afterTextChanged(s: Editable?) {
                findViewById<FontTextView>(R.id.word_count).text =
                    "${findViewById<FontEditText>(R.id.editText).text?.length}/15"
            }
        })
    }


    fun initView() {
        findViewById<ImageView>(R.id.close).setOnClickListener {
            dismiss()
        }
        // A non-null detail with id 0 counts as "not commented", so the user can still rate.
        isShowCommented = commentDetail != null && commentDetail?.id!=0L
        stars.add(findViewById(R.id.star1))
        stars.add(findViewById(R.id.star2))
        stars.add(findViewById(R.id.star3))
        stars.add(findViewById(R.id.star4))
        stars.add(findViewById(R.id.star5))
        if (isShowCommented) {
            // A missing score falls back to one star; a score of 0 leaves every star grey and
            // skips the evaluation text.
            setStarLight(commentDetail?.score?: 1)
            // Runs after setStarLight on purpose, so its visibility choices for the text box and
            // submit button override the ones setStarLight made.
            showCommentedView()
        } else {
            findViewById<ImageView>(R.id.star1).setOnClickListener {
                setStarLight(1)
            }
            findViewById<ImageView>(R.id.star2).setOnClickListener {
                setStarLight(2)
            }
            findViewById<ImageView>(R.id.star3).setOnClickListener {
                setStarLight(3)
            }
            findViewById<ImageView>(R.id.star4).setOnClickListener {
                setStarLight(4)
            }
            findViewById<ImageView>(R.id.star5).setOnClickListener {
                setStarLight(5)
            }

            // In rating mode these stay hidden until the first star tap, which makes setStarLight
            // show them.
            findViewById<FontTextView>(R.id.tvEvaluate).visibility = View.GONE
            findViewById<FontTextView>(R.id.submit).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.editText_layout).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvComment).visibility = View.GONE
        }
        findViewById<RecyclerView>(R.id.rvComment).apply {
            layoutManager = mLayoutManager
            adapter = mAdapter
        }

        findViewById<FontTextView>(R.id.submit).setOnClickListener {
            reportSubmitEvent()
            submit(
                score,
                mAdapter.getTags(),
                findViewById<FontEditText>(R.id.editText).text.toString()
            )
        }

        findViewById<LinearLayout>(R.id.go_feedback).setOnClickListener {
            // The cached URL is read on every click; an empty value means it has not been fetched
            // yet, so getFeedbackUrl fetches it, opens it and caches it.
            feedbackUrl = SPUtil.getInstance(SPUtil.NAME_COURSE).getString(FEEDBACK_URL, "")
            if ("" == feedbackUrl) {
                getFeedbackUrl()
            } else {
                goWeb(context, feedbackUrl, false, false)
                dismiss()
            }
            // Sent on every click, whether the URL was cached or still has to be fetched.
            reportFeedbackEvent()
        }
    }

    private fun getLabels(labels: Array<String>): ArrayList<LabelBean> {
        // Every label starts unselected; in read-only mode, only labels whose text equals a saved
        // tag are marked.
        labelList.clear()
        for (i in labels.indices) {
            labelList.add(LabelBean(labels[i], false))
        }
        if (isShowCommented) {
            val tags = commentDetail!!.tags
            if (tags == null || tags.isEmpty()) {
                // Hides the grid that showLabel has just made visible, because there is nothing to
                // show.
                findViewById<RecyclerView>(R.id.rvComment).visibility = GONE
                return labelList
            }
            // Mark the labels the user already picked in the submitted comment
            for (label in labelList) {
                for (tag in tags) {
                    if (label.label == tag) {
                        label.enable = true
                    }
                }
            }
        }
        return labelList
    }

    private fun setStarLight(starScore: Int) {
        score = starScore
        showLabel(starScore)
        // For example, a score of 3 lights stars 0 to 2 and greys stars 3 and 4.
        for (i in 0 until starScore) {
            stars[i].setImageResource(com.melberix.lunarb2c.R.mipmap.star_light)
        }
        for (i in starScore until 5) {
            stars[i].setImageResource(com.melberix.lunarb2c.R.mipmap.star_grey)
        }
        if (score > 0) {
            findViewById<FontTextView>(R.id.tvEvaluate).visibility = View.VISIBLE
            findViewById<FontTextView>(R.id.tvEvaluate).text = evaluate[score - 1]
        }
        // In read-only mode the submit button and grid visibility are left to showCommentedView.
        if (!isShowCommented) {
            findViewById<FontTextView>(R.id.tvEvaluate).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvComment).visibility = View.VISIBLE

            updateSubmitBtn()
        }
        // The text box is kept only for portrait live lessons; every other case hides it.
        if (isVertical && isLive)
            findViewById<RelativeLayout>(R.id.editText_layout).visibility = View.VISIBLE
        else
            findViewById<RelativeLayout>(R.id.editText_layout).visibility = View.GONE

    }

    private fun showLabel(starScore: Int) {
        findViewById<RecyclerView>(R.id.rvComment).visibility = View.VISIBLE
        // The positive labels are used for a five-star score; otherwise the negative ones.
        // isLive picks which pair of arrays.
        if (starScore == 5) {
            if (isLive) {
                getLabels(fiveStarlabel)
            } else {
                getLabels(fiveLandScapeLabel)
            }
        } else {
            if (isLive) {
                getLabels(fourStarlabel)
            } else {
                getLabels(fourLandScapeLabel)
            }
        }
        mAdapter.setData(labelList)
        if (isShowCommented) {
            // Locks the saved labels so they cannot be toggled while the comment is displayed.
            mAdapter.setClickEnable(false)
        }
    }

    /**
     * Also passed as the adapter callback, so it re-runs whenever a label is toggled.
     */
    internal fun updateSubmitBtn() {
        findViewById<FontTextView>(R.id.submit).visibility = View.VISIBLE
        // A five-star rating may be submitted without labels; any lower score needs at least one
        // selected label.
        if (score != 5 && mAdapter.getTags().isEmpty()) {
            findViewById<FontTextView>(R.id.submit).isClickable = false
            findViewById<FontTextView>(R.id.submit).isEnabled = false
        } else {
            findViewById<FontTextView>(R.id.submit).isClickable = true
            findViewById<FontTextView>(R.id.submit).isEnabled = true
        }
    }

    fun showCommentedView() {
        findViewById<FontTextView>(R.id.tvTitle).text = "你的评价"
        if (commentDetail != null) {
            findViewById<LinearLayout>(R.id.go_feedback).visibility = View.GONE
            findViewById<FontTextView>(R.id.tvEvaluate).visibility = View.VISIBLE
            // In live mode the text box area is kept, but the input and counter are hidden so only
            // the saved text in tv_comments appears.
            if (commentDetail!!.comment.isNotEmpty()) {
                if (isLive) {
                    findViewById<RelativeLayout>(R.id.editText_layout).visibility =
                        View.VISIBLE
                    findViewById<FontEditText>(R.id.editText).visibility = View.GONE
                    findViewById<FontTextView>(R.id.word_count).visibility = View.GONE
                }
                findViewById<FontTextView>(R.id.tv_comments).visibility = View.VISIBLE
                findViewById<FontTextView>(R.id.tv_comments).text =
                    commentDetail!!.comment
            } else {
                findViewById<RelativeLayout>(R.id.editText_layout).visibility = View.GONE
            }
            findViewById<FontTextView>(R.id.submit).visibility = View.GONE
        }
    }

    @SuppressLint("CheckResult")
    fun getCommentDetail() {
        val request = RetrofitManager.get().create(CommonService::class.java)
            .obtainComments(termId, courseId, linkId)
            .compose(ThreadScheduler.compose())
            .subscribe({
                cancelDetail = null
                if (it.isSuccessful) {
                    commentDetail = it.body()
                }
                // Both callbacks call initView, so the popup builds its views even without a
                // loaded comment.
                initView()
            },{
                cancelDetail = null
                toastError("网络异常")
                initView()
            })
        // If the subscription has already finished when subscribe returns, there is nothing to
        // cancel and cancelDetail stays null.
        if (!request.isDisposed) cancelDetail = { request.dispose() }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (detailStopped) {
            detailStopped = false
            // Re-issues the request that was cancelled on detach; its callback calls initView
            // again.
            getCommentDetail()
        }
    }

    override fun onDetachedFromWindow() {
        // Only a still-pending request is disposed and flagged, so reattaching after a finished
        // load does not fetch again.
        cancelDetail?.let {
            it()
            cancelDetail = null
            detailStopped = true
        }
        super.onDetachedFromWindow()
    }

    @SuppressLint("CheckResult")
    fun getFeedbackUrl() {
        RetrofitManager.get().create(CommonService::class.java)
            .obtainFeedbackUrl()
            .compose(ThreadScheduler.compose())
            .subscribe({
                // An unsuccessful response does nothing; a null body stores and opens an empty
                // URL.
                if (it.isSuccessful) {
                    feedbackUrl = it.body()?.url ?: ""
                    SPUtil.getInstance(SPUtil.NAME_COURSE).put(FEEDBACK_URL, feedbackUrl)
                    goWeb(context, feedbackUrl, false, false)
                    dismiss()
                }
            },{
                toastError(it.message)
            })
    }

    @SuppressLint("CheckResult")
    private fun submit(score: Int, list: List<String>, s: String) {
        // The server receives 2 for live lessons and 1 otherwise, with no live id (0) when
        // liveDetail is absent.
        val type = if (isLive) 2 else 1
        val bean = CommentBean(
            termId.toInt(),
            courseId.toInt(),
            linkId,
            liveDetail?.id?.toInt() ?: 0,
            type,
            score,
            list,
            s
        )
        RetrofitManager.get().create(CommonService::class.java)
            .submitComments(bean)
            .compose(ThreadScheduler.compose())
            .subscribe({
                // On success every rating control is hidden and only the success group stays
                // visible; an unsuccessful response leaves the form unchanged.
                if (it.isSuccessful) {
                    findViewById<FontTextView>(R.id.tvTitle).text = "感谢评价"
                    findViewById<LinearLayout>(R.id.ll_star).visibility = GONE
                    findViewById<LinearLayout>(R.id.go_feedback).visibility = View.GONE
                    findViewById<FontTextView>(R.id.tvEvaluate).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.rvComment).visibility = View.GONE
                    findViewById<FontTextView>(R.id.submit).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.editText_layout).visibility = View.GONE
                    findViewById<Group>(R.id.group_success).visibility = View.VISIBLE
                }
            },{
                toastError("提交失败，请检查网络")
            })
    }

    private fun reportSubmitEvent() {
        // Sent before the request is made, so the event is recorded even if submitting fails; time
        // is in whole seconds.
        val params: HashMap<String, String> = HashMap()
        params["overall_evaluation"] = score.toString()
        params["time"] = (System.currentTimeMillis() / 1000).toString()
        CmHelper.sendLiveEvent(context, "evaluate_submit", params)
    }

    private fun reportFeedbackEvent() {
        val params: HashMap<String, String> = HashMap()
        CmHelper.sendLiveEvent(context, "feedback_click", params)
    }

    private val mLayoutManager: GridLayoutManager by lazy {
        // Two label columns in portrait and three in landscape.
        if (isVertical) GridLayoutManager(
            context,
            2
        ) else GridLayoutManager(context, 3)
    }

    private val mAdapter: LiveCommentAdapter by lazy {
        // Created on first use in initView or showLabel, with updateSubmitBtn as the callback when
        // a label changes.
        LiveCommentAdapter { updateSubmitBtn() }
    }

    var isVertical = true
    var feedbackUrl = ""

    companion object {
        /**
         * Key of the cached feedback URL in the NAME_COURSE preferences.
         */
        private const val FEEDBACK_URL = "feedback_url"
    }
}
