/*
 * Shows a full-screen popup with a text field and, unless hidden, a tab bar whose tabs switch
 * between the keyboard and a panel of type configurations. open() fills the public fields from
 * TextInputOptions and shows the popup through XPopup. onCreate then finds the views, selects
 * default configs, blurs a screenshot behind the popup and watches the keyboard height to move a
 * guideline. Tab clicks go to selectTab, which refills configList and configListSub in place; the
 * two adapters hold those same list objects, so they see the change. A ValueAnimator sends fake
 * pager scroll events to the indicator. On commit, the selected config types of every TypeConfig
 * are gathered into selectTypeArray before clickListener is called.
 */
package com.melberix.toolssdk.view.pop

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.melberix.toolssdk.R
import com.melberix.toolssdk.model.dsbridge.CompleteListEditorTypeItem
import com.melberix.toolssdk.model.dsbridge.TextConfig
import com.melberix.toolssdk.model.dsbridge.TextInputOptions
import com.melberix.toolssdk.model.dsbridge.TextInputOptionsCheckBox
import com.melberix.toolssdk.model.dsbridge.TypeConfig
import com.melberix.toolssdk.utils.CMToolsAppUtils
import com.melberix.toolssdk.utils.CMToolsScreenUtils
import com.melberix.toolssdk.utils.ToolsSDKImageUtils
import com.melberix.toolssdk.view.indicator.MagicIndicator
import com.melberix.toolssdk.view.indicator.buildins.UIUtil
import com.melberix.toolssdk.view.indicator.buildins.commonnavigator.CommonNavigator
import com.melberix.toolssdk.view.indicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import com.melberix.toolssdk.view.indicator.buildins.commonnavigator.abs.IPagerIndicator
import com.melberix.toolssdk.view.indicator.buildins.commonnavigator.abs.IPagerTitleView
import com.melberix.toolssdk.view.indicator.buildins.commonnavigator.indicators.LinePagerIndicator
import com.melberix.toolssdk.view.indicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import com.nemo.commonui.xpopup.XPopup
import com.nemo.commonui.xpopup.enums.PopupAnimation
import com.nemo.commonui.xpopup.impl.FullScreenPopupView
import com.nemo.commonui.xpopup.util.KeyboardUtils
import com.yuyh.easyadapter.recyclerview.EasyRVAdapter
import com.yuyh.easyadapter.recyclerview.EasyRVHolder

import kotlin.math.roundToInt

/**
 * Create instances only through open(), because onCreate reads typeList, hideConfigUI, hintText,
 * contentText and option, and open() sets them before show().
 */
@SuppressLint("ViewConstructor")
class CommonInputPop(context: Context) : FullScreenPopupView(context) {
    /**
     * Last nonzero keyboard height from the soft input listener; tab 0 uses it to put the
     * guideline back.
     */
    private var keyboardHeight = 0
    /**
     * The parsed colors are replaced by resource colors in init and again in onCreate.
     */
    private var normalColor = Color.parseColor("#51628C")
    private var selectColor = Color.parseColor("#717CEE")
    private var typeLayoutBgColor = Color.parseColor("#E9EFFD")
    /**
     * Read only in initContent, for notSelectAll.
     */
    private var option: TextInputOptions? = null
    /**
     * When true, the indicator and type layout are removed from view and selectTab does nothing.
     */
    var hideConfigUI = false
    /**
     * Delayed showSoftInput posted in onCreate; kept so doAfterDismiss can cancel it if the popup
     * closes within 500 ms.
     */
    var runnable: Runnable? = null
    private var inputEditText: EditText? = null
    private var typeLayout: ViewGroup? = null
    private var recyclerView: RecyclerView? = null
    private var recyclerViewSub: RecyclerView? = null
    private var blur: ImageView? = null
    private var closeImage: ImageView? = null
    private var commitTextV: TextView? = null
    private var commitProgressLoading: ProgressBar? = null
    private var errorTextV: TextView? = null
    private var configAdapter: ConfigAdapter? = null
    private var configSubAdapter: ConfigSubAdapter? = null
    /**
     * The same list object is the backing list of ConfigAdapter, so it must be cleared and
     * refilled, never reassigned.
     */
    private var configList: MutableList<TextConfig> = ArrayList()
    /**
     * Shared the same way with ConfigSubAdapter, and also read by ConfigAdapter's click handler.
     */
    private var configListSub: MutableList<TextInputOptionsCheckBox> = ArrayList()
    /**
     * Result of the last commit, replaced on each commit and read by the listener in
     * onCommitClickListener.
     */
    val selectTypeArray: MutableList<CompleteListEditorTypeItem> = ArrayList()
    var clickListener: BtnClickListener? = null
    private var guideline: Guideline? = null
    private var magicIndicator: MagicIndicator? = null
    var actorIconUrl: String? = null
    var type: TYPE = TYPE.Variable
    var isRequestMaxLength = false
    var hintText: String? = null
    /**
     * Counted in weighted units: initContent passes maxLength * 2 to lengthFilter, so 40 allows 80
     * printable ASCII chars or 40 other chars.
     */
    var maxLength = 40
    var contentText: String? = null
    /**
     * One entry per indicator tab; the TypeConfig objects are the ones from option.typeArray, so
     * selection flags set here land on those objects.
     */
    var typeList: MutableList<TypeConfig> = ArrayList()
    /**
     * Tab the indicator last settled on; it changes only when generateAnimator's animation reaches
     * its end value.
     */
    private var preCurrentIndex = 0
    /**
     * Mirrors the fake pager scroll state (0 idle, 1 dragging, 2 settling); selectTab and the
     * keyboard-hidden branch act only when it is 0.
     */
    private var currentState = 0

    init {
        normalColor = context.resources.getColor(R.color.toolsdk_color_t3)
        selectColor = context.resources.getColor(R.color.toolsdk_color_n4)
        typeLayoutBgColor = context.resources.getColor(R.color.toolsdk_color_b2)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.toolsdk_layout_pop_common_input
    }

    /**
     * The order matters: initList sets defaults before the lists are shown, and
     * initSelectTypeSubViewList must run before initSelectTypeViewList because ConfigAdapter gets
     * configSubAdapter at construction.
     */
    override fun onCreate() {
        super.onCreate()
        normalColor = resources.getColor(R.color.toolsdk_color_t3)
        selectColor = resources.getColor(R.color.toolsdk_color_n4)
        typeLayoutBgColor = resources.getColor(R.color.toolsdk_color_b2)
        inputEditText = findViewById(R.id.edit)
        typeLayout = findViewById(R.id.type_layout)
        magicIndicator = findViewById(R.id.magic_indicator)
        blur = findViewById(R.id.blur)
        closeImage = findViewById(R.id.exit_imageV)
        commitTextV = findViewById(R.id.commit_textV)
        commitProgressLoading = findViewById(R.id.progress_loading)
        errorTextV = findViewById(R.id.error_text)
        guideline = findViewById(R.id.type_layout_guide_line)
        // The progress bar stays hidden until commit; only commitLoading changes it.
        commitLoading(false)
        // Commit shows loading and hides the system UI again, then builds one
        // CompleteListEditorTypeItem per TypeConfig from its selected config and sub checkbox.
        commitTextV?.setOnClickListener {
            commitLoading(true)
            setFullScreen()
            val list: MutableList<CompleteListEditorTypeItem> = ArrayList()
            // An item is added once per selected config. A click in ConfigAdapter leaves one
            // selected, so a tab normally gives one entry. Because the item object itself is
            // added, a subConfigType set after the add still shows in the list.
            for (i in typeList.indices) {
                val itemBase = typeList[i]
                val item = CompleteListEditorTypeItem()
                item.type = itemBase.type
                val itemConifgs = itemBase.configArray
                if (itemConifgs != null) {
                    for (j in itemConifgs.indices) {
                        val config = itemConifgs[j]
                        if (config!!.isSelected) {
                            item.configType = config.type
                            list.add(item)
                        }
                    }
                }
                // If more than one checkbox were selected, the last one wins; ConfigSubAdapter's
                // click handler leaves at most one selected.
                val configSubArray = itemBase.subConfigCheckBoxArray
                if (configSubArray != null) {
                    for (k in configSubArray.indices) {
                        val config = configSubArray[k]
                        if (config.isSelected) {
                            item.subConfigType = config.type
                        }
                    }
                }
            }
            // Cleared first so that repeated commits replace the result instead of adding to it.
            selectTypeArray.clear()
            selectTypeArray.addAll(list)
            clickListener?.onCommitClickListener(this)
        }
        closeImage?.setOnClickListener {
            setFullScreen()
            KeyboardUtils.hideSoftInput(inputEditText)
            clickListener?.onExitClickListener(this)
        }
        initList()
        initSelectTypeSubViewList()
        initSelectTypeViewList()
        // The context is cast to Activity here and in initKeyboardListener, so open() must receive
        // an Activity context or these casts throw ClassCastException.
        ToolsSDKImageUtils.takeBlurScreenShot(context as Activity, blur)
        initKeyboardListener()
        initIndicator()
        intHidConfigUI()
        initEditText()
        initContent()
        // The keyboard opens 500 ms after creation; doAfterDismiss removes the same runnable.
        runnable = Runnable {
            showSoftInput()
        }
        inputEditText?.postDelayed(runnable, 500)
    }

    /**
     * Selects the first config of each tab with a non-empty configArray and resets that tab's
     * checkboxes with initDefaultValue; other configs keep their flags. Both lists start empty, so
     * the recyclers show nothing until selectTab fills them.
     */
    private fun initList() {
        configList.clear()
        for (i in typeList) {
            val array = i.configArray
            if (array != null && array.isNotEmpty()) {
                val config = array[0]
                config?.isSelected = true
                val arraySub = i.subConfigCheckBoxArray
                arraySub?.let {
                    for (subItem in arraySub) {
                        subItem.initDefaultValue()
                    }
                }
            }
        }
        configListSub.clear()
    }

    /**
     * Uses a safe cast, so a non-Activity context passes null to hideSystemUI.
     */
    private fun setFullScreen() {
        CMToolsAppUtils.hideSystemUI(context as? Activity)
    }

    private fun showSoftInput() {
        KeyboardUtils.showSoftInput(inputEditText)
    }

    /**
     * The hint is set at once; the text, selection and filter are posted so they run after the
     * field is attached.
     */
    private fun initContent() {
        if (!TextUtils.isEmpty(hintText)) {
            inputEditText?.hint = hintText
        }
        inputEditText?.post {
            if (!TextUtils.isEmpty(contentText)) {
                notifyEditTextLayout(contentText!!)
                inputEditText?.apply {
                    setText(contentText)
                    // If notSelectAll is true, the cursor goes to the end; otherwise the whole
                    // text is selected, so the first keystroke replaces it.
                    if (option?.notSelectAll == true) {
                        setSelection(contentText?.length ?: 0)
                    } else {
                        setSelection(0, contentText?.length ?: 0)
                    }
                }
            }
            // The filter is set after setText, and InputFilters act only on later edits, so longer
            // prefilled text is kept as it is.
            if (isRequestMaxLength) {
                inputEditText?.apply {
                    filters = lengthFilter(maxLength * 2)
                }
            }
        }
    }

    /**
     * Estimates how many lines the text fills: the usable width is the screen width minus 248dp.
     * For example, 30 chars with an estimate of 20 chars per line gives 1.5.
     */
    private fun measureLineWithContentText(text: String): Float {
        val pointMaxWidth = UIUtil.getScreenWidth(context) - dp2px(248f)
        val size = getLineMaxNumber(text, inputEditText?.textSize ?: 0.0f, pointMaxWidth.roundToInt())
        return ((text.length)/size)
    }

    /**
     * Both recyclers start hidden because tab 0 shows the keyboard instead of the config lists.
     */
    private fun initSelectTypeViewList() {
        recyclerView = findViewById(R.id.recyclerView)
        recyclerView?.apply {
            layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }
        configAdapter = ConfigAdapter(context, configList, configSubAdapter, configListSub)
        recyclerView?.adapter = configAdapter
        dismissTypelayoutChildViews()
    }

    private fun initSelectTypeSubViewList() {
        recyclerViewSub = findViewById(R.id.recyclerView_sub)
        recyclerViewSub?.apply {
            layoutManager =
                LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        }
        configSubAdapter = ConfigSubAdapter(context, configListSub)
        recyclerViewSub?.adapter = configSubAdapter
    }

    /**
     * With hideConfigUI, the type layout's children are removed, not just hidden.
     */
    private fun intHidConfigUI() {
        if (hideConfigUI) {
            magicIndicator?.visibility = View.GONE
            typeLayout?.visibility = View.GONE
            typeLayout?.removeAllViews()
        } else {
            typeLayout?.visibility = View.VISIBLE
            typeLayout?.setBackgroundColor(typeLayoutBgColor)
        }
    }

    /**
     * A height of 0 collapses the guideline only when tab 0 is idle; another tab hides the
     * keyboard on purpose, and its panel height is kept. A nonzero height is stored, becomes the
     * guideline end and sends the popup back to tab 0; selectTab returns early if tab 0 is already
     * current.
     */
    private fun initKeyboardListener() {
        KeyboardUtils.registerSoftInputChangedListener(
            context as Activity,
            this
        ) { height ->
            if (height == 0) {
                if (preCurrentIndex == 0 && currentState == 0) {
                    guideline?.setGuidelineEnd(0)
                }
            } else {
                keyboardHeight = height
                guideline?.setGuidelineEnd(height)
                inputEditText?.requestFocus()
                inputEditText?.requestFocusFromTouch()
                selectTab(0)
            }
            // Runs after every keyboard change, shown or hidden.
            setFullScreen()
        }
    }

    private fun initEditText() {
        inputEditText?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        inputEditText?.isSingleLine = false
        inputEditText?.isFocusableInTouchMode = true
        inputEditText?.isFocusable = true
        inputEditText?.requestFocus()
        inputEditText?.requestFocusFromTouch()
        inputEditText?.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        inputEditText?.gravity = Gravity.START
        // Large and xlarge screens get bigger text and a 16dp bottom margin under the error text.
        if (isPad(context)) {
            inputEditText?.textSize = 32f
            errorTextV?.textSize = 16f
            (errorTextV?.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin =
                dp2px(16f).toInt()
        }
        // beforeTextChanged hides an error shown by setErrorText on the next edit.
        // afterTextChanged keeps contentText equal to the field, so listeners can read the current
        // text from the pop.
        inputEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                if (errorTextV != null && errorTextV?.visibility == View.VISIBLE) {
                    errorTextV?.visibility = View.GONE
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                notifyEditTextLayout(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {
                contentText = s?.toString()
            }
        })
    }

    /**
     * Empty text skips measurement; non-empty text is measured through measureLineWithContentText.
     */
    private fun notifyEditTextLayout(text: String?) {
        if (text.isNullOrEmpty()) {
            inputEditText?.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
            inputEditText?.gravity = Gravity.START
        } else {
            val width = measureLineWithContentText(text)
            if (width > 1f) {
                inputEditText?.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
                inputEditText?.gravity = Gravity.START
            } else {
                inputEditText?.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
                inputEditText?.gravity = Gravity.START
            }
        }
    }

    private fun initIndicator() {
        val commonNavigator = CommonNavigator(context)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            // One tab per TypeConfig, titled and iconed from that entry.
            override fun getCount(): Int {
                return typeList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView? {
                val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
                colorTransitionPagerTitleView.normalColor = normalColor
                colorTransitionPagerTitleView.selectedColor = selectColor
                colorTransitionPagerTitleView.text = typeList[index].title
                colorTransitionPagerTitleView.textSize = if (isPad(context)) 18f else 16f
                colorTransitionPagerTitleView.iconRightPadding = if (isPad(context)) dp2px(10f).toInt() else dp2px(6f).toInt()
                val rect = if (isPad(context)) Rect(0, 0, dp2px(24f).toInt(), dp2px(24f).toInt()) else Rect(
                    0,
                    0,
                    dp2px(20f).toInt(),
                    dp2px(20f).toInt()
                )
                colorTransitionPagerTitleView.iconRect = rect

                colorTransitionPagerTitleView.selectedIcon = typeList[index].highlightIcon
                colorTransitionPagerTitleView.normalIcon = typeList[index].icon
                val layoutParams = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                layoutParams.leftMargin = dp2px(30f).toInt()
                layoutParams.rightMargin = dp2px(30f).toInt()
                colorTransitionPagerTitleView.layoutParams = layoutParams
                // Tab 0 restores the keyboard height (0 if the keyboard never showed). Other tabs
                // reserve at least 60% of the screen: on a 2000 px screen the floor is 1200, so a
                // 900 px keyboard gives 1200 and a 1300 px one gives 1300.
                colorTransitionPagerTitleView.setOnClickListener { v ->
                    if (index == 0) {
                        guideline?.setGuidelineEnd(keyboardHeight)
                    } else {
                        val keyboardMaxHeight = (CMToolsScreenUtils.getScreenHeight(context) * 0.6).toInt()
                        if (keyboardHeight <= keyboardMaxHeight) {
                            guideline?.setGuidelineEnd(keyboardMaxHeight)
                        } else {
                            guideline?.setGuidelineEnd(keyboardHeight)
                        }
                    }
                    selectTab(index)
                }
                return colorTransitionPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(1.6f)
                indicator.lineHeight = UIUtil.dip2px(context, 3.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 1.5).toFloat()
                indicator.setColors(selectColor)
                // dp2px returns px, so the line width follows screen density.
                indicator.lineWidth = if (isPad(context)) dp2px(80f) else dp2px(70f)
                return indicator
            }
        }
        magicIndicator?.navigator = commonNavigator
    }

    /**
     * Does nothing while an animation runs, when index is the settled tab, or when config UI is
     * hidden. Because preCurrentIndex changes only when the 200 ms animation ends, a second click
     * during it is dropped by the currentState check.
     */
    private fun selectTab(index: Int) {
        if (currentState == 0 && preCurrentIndex != index && !hideConfigUI) {
            generateAnimator(index)
            configList.clear()
            // A null configArray or subConfigCheckBoxArray leaves the list empty, not stale.
            configList.addAll(typeList[index].configArray ?: ArrayList<TextConfig>())
            configAdapter?.notifyDataSetChanged()
            configListSub.clear()
            val configArraySub = typeList[index].subConfigCheckBoxArray ?: ArrayList()
            configListSub.addAll(configArraySub)
            configSubAdapter?.notifyDataSetChanged()
            if (index == 0) {
                inputEditText?.requestFocus()
                showSoftInput()
                dismissTypelayoutChildViews()
            } else {
                KeyboardUtils.hideSoftInput(inputEditText)
                showTypeLayoutChildViews()
            }
        }
    }

    private fun dismissTypelayoutChildViews() {
        recyclerView?.visibility = View.GONE
        recyclerViewSub?.visibility = View.GONE
    }

    private fun showTypeLayoutChildViews() {
        recyclerView?.visibility = View.VISIBLE
        recyclerViewSub?.visibility = View.VISIBLE
    }

    /**
     * Undoes what onCreate registered: the keyboard listener, the blur bitmap and the pending
     * showSoftInput. It also resets hasCallOpened, so the keyboard hide 1500 ms later is skipped
     * only if open() is called again within that time.
     */
    override fun doAfterDismiss() {
        val decorView = (context as Activity).window.decorView
        KeyboardUtils.removeLayoutChangeListener(decorView, this)
        ToolsSDKImageUtils.recycleImageBitmap(blur)
        KeyboardUtils.hideSoftInput(inputEditText)
        inputEditText?.removeCallbacks(runnable)
        decorView.postDelayed({
            if (!hasCallOpened) {
                KeyboardUtils.hideSoftInput(decorView)
            }
        }, 1500)
        hasCallOpened = false
        super.doAfterDismiss()
    }

    /**
     * 模拟ViewPager的滚动状态(0空闲, 1拖动, 2自动滑动), 让指示器从当前位置动画移动到index
     */
    private fun generateAnimator(index: Int) {
        if (preCurrentIndex == index) {
            return
        }
        // Moving right animates offset 0→1 from preCurrentIndex; moving left animates 1→0 at the
        // target index. For example, going from tab 2 to 0 calls onPageScrolled(0, 1→0).
        // isScrollToRight gives the same answer on every frame, because preCurrentIndex is updated
        // only at the end.
        val animator = if (isScrollToRight(index, this)) {
            ValueAnimator.ofFloat(0f, 1f)
        } else {
            ValueAnimator.ofFloat(1f, 0f)
        }
        // State 2 is sent once at the start, then each frame reports state 1 before its scroll
        // offset.
        magicIndicator?.onPageScrollStateChanged(2)
        currentState = 2
        animator.addUpdateListener {
            val value = it.animatedValue as Float
            magicIndicator?.onPageScrollStateChanged(1)
            currentState = 1
            if (isScrollToRight(index, this@CommonInputPop)) {
                magicIndicator?.onPageScrolled(preCurrentIndex, value, 0)
            } else {
                magicIndicator?.onPageScrolled(index, value, 0)
            }
            // The last frame of a ValueAnimator carries its exact end value, so this runs once and
            // leaves the indicator idle on the new tab.
            if ((value == 1f && isScrollToRight(index, this@CommonInputPop))
                || (value == 0f && !isScrollToRight(index, this@CommonInputPop))
            ) {
                magicIndicator?.onPageScrollStateChanged(0)
                currentState = 0
                magicIndicator?.onPageSelected(index)
                preCurrentIndex = index
            }
        }
        animator.duration = 200
        animator.start()
    }

    /**
     * The companion's fields are shared by all instances, so debounce and keyboard-hide state
     * carry over from one popup to the next.
     */
    companion object {
        private var hasCallOpened = false
        private var lastMills = 0L
        fun setHasCallOpened(hasCallOpened: Boolean) {
            this.hasCallOpened = hasCallOpened
        }

        /**
         * Calls within 500 ms of the last accepted call return without showing anything: calls at
         * 1000, 1300 and 1600 ms show, drop, then show. lastMills moves only on accepted calls.
         * hasCallOpened is set even for dropped calls.
         */
        fun open(
            context: Context,
            option: TextInputOptions?,
            hideConfigUI: Boolean,
            clickListener: BtnClickListener
        ) {
            setHasCallOpened(true)
            val current = System.currentTimeMillis()
            if (lastMills == 0L || current - lastMills >= 500) {
                lastMills = current
            } else {
                return
            }
            val pop = CommonInputPop(context)
            pop.clickListener = clickListener
            pop.option = option
            pop.hintText = option?.hintText
            pop.contentText = option?.contentText
            pop.hideConfigUI = hideConfigUI
            pop.actorIconUrl = option?.actorIconUrl
            pop.typeList.clear()
            option?.typeArray?.let {
                pop.typeList.addAll(it)
            }
            // Only the string "list" selects ListElements; null or any other value gives Variable.
            pop.type = if (option?.type == "list") TYPE.ListElements else TYPE.Variable
            // Zero, negative or missing maxTextLength adds no filter; maxLength then keeps its
            // default but is not used.
            val maxTextLength = option?.maxTextLength ?: 0
            if (maxTextLength > 0) {
                pop.isRequestMaxLength = true
                pop.maxLength = maxTextLength
            }
            // XPopup does not move the popup up for the keyboard; the guideline in
            // initKeyboardListener reserves that space.
            XPopup.Builder(context)
                .autoOpenSoftInput(true)
                .dismissOnTouchOutside(false)
                .popupAnimation(PopupAnimation.TranslateAlphaFromBottom)
                .moveUpToKeyboard(false)
                .asCustom(pop)
                .show()
        }

        private fun isScrollToRight(newIndex: Int, pop: CommonInputPop): Boolean {
            return newIndex > pop.preCurrentIndex
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        KeyboardUtils.hideSoftInput(inputEditText)
    }

    fun getErrorText(): String? {
        return errorText
    }

    private var errorText : String? = null

    /**
     * Shows the message and selects all the text, so the next keystroke replaces it and hides the
     * message again through beforeTextChanged.
     */
    fun setErrorText(errorText: String?) {
        this.errorText = errorText
        errorTextV?.text = errorText
        errorTextV?.visibility = View.VISIBLE
        if (inputEditText?.text != null && inputEditText?.text!!.isNotEmpty()){
            inputEditText?.apply {
                this.setSelection(0, text?.length ?: 0)
            }
        }
    }

    /**
     * Nothing else hides the progress bar after commit, so it stays visible until the listener
     * calls commitLoading(false).
     */
    fun commitLoading(isV: Boolean) {
        commitProgressLoading?.visibility = if (isV) View.VISIBLE else View.GONE
    }

    /**
     * Single-choice list of configs. adapterList and adapterSubList are the popup's configList and
     * configListSub, so clicks change the lists that selectTab refills.
     */
    class ConfigAdapter(
        context: Context,
        private val adapterList: List<TextConfig>,
        private val subAdapter: ConfigSubAdapter?,
        private val adapterSubList: List<TextInputOptionsCheckBox>
    ) :
        EasyRVAdapter<TextConfig?>(context, adapterList, R.layout.toolsdk_item_common_input_type) {
        private val context: Context

        init {
            this.context = context
        }

        /**
         * textV is only set and made visible when text is non-empty.
         */
        override fun onBindData(viewHolder: EasyRVHolder?, i: Int, config: TextConfig?) {
            if (!TextUtils.isEmpty(config?.text)) {
                viewHolder?.setText(R.id.textV, config?.text)
                viewHolder?.setVisible(R.id.textV, true)
            }
            // If the holder has no imageV, the selection state and click handler are not bound
            // either.
            val imageV = viewHolder?.getView<View>(R.id.imageV)
            if (imageV == null) {
                return
            }
            val requestOptions = Glide.with(context)
                .load(config?.imageUrl)
                .placeholder(R.drawable.toolsdk_icn_variable_character)
                .error(R.drawable.toolsdk_icn_variable_character)
            requestOptions.into(imageV as ImageView)
            val layout = viewHolder?.getView<View>(R.id.layout)
            layout?.isSelected = config != null && config.isSelected
            // A click clears every config and then selects this one. All sub checkboxes are
            // cleared; they are enabled only when the chosen config isGlobalVariable. Both
            // adapters are then refreshed.
            layout?.setOnClickListener { v ->
                for (aConfig in adapterList) {
                    aConfig.isSelected = false
                }
                config?.run {
                    isSelected = true
                }
                if (config != null && config.isGlobalVariable) {
                    for (subConfig in adapterSubList) {
                        subConfig.isSelected = false
                        subConfig.isEnable = true
                    }
                } else {
                    for (subConfig in adapterSubList) {
                        subConfig.isSelected = false
                        subConfig.isEnable = false
                    }
                }
                if (subAdapter != null) {
                    subAdapter.notifyDataSetChanged()
                }
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Enforces maxLength as a weighted length from getCharacterNum. For example, with maxLength
     * 10, dest "abcdefgh" (weight 8) and source "中文" (weight 4), keepLength is 2, nearChar is '中'
     * and the result is "中".
     */
    private fun lengthFilter(maxLength: Int): Array<InputFilter?> {
        val filter = arrayOfNulls<InputFilter>(1)
        filter[0] = object : InputFilter.LengthFilter(maxLength) {
            override fun filter(
                source: CharSequence,
                start: Int,
                end: Int,
                dest: Spanned,
                dstart: Int,
                dend: Int
            ): CharSequence? {
                val dropped = getCharacterNum(dest.toString())
                val keep = getCharacterNum(source.toString())
                var trunaredStr1 = ""

                var dropEmoji = 0

                // When typing over a selection, the replaced span's weight is given back first.
                if (dend > dstart) {

                    trunaredStr1 = dest.toString().substring(dstart, dend)
                    dropEmoji = getCharacterNum(trunaredStr1)
                }
                var keepLength = maxLength - (dropped - dropEmoji)
                // Returns "" to reject the input, null to accept the source unchanged, or a
                // truncated prefix of it.
                return if (keepLength <= 0) {
                    ""
                } else if (keepLength >= keep) {
                    null
                } else {
                    val subString = source.toString()
                    val nearChar = getCharByByteNum(subString, keepLength)

                    // 此处nearChar值可能为代理对的high部分, 使用isHighSurrogate作判断, 需要去掉high部分所占的长度.
                    if (Character.isHighSurrogate(nearChar)) {
                        keepLength -= getCharacterNum(nearChar.toString())
                        if (keepLength == start) {
                            return ""
                        }
                    }
                    // Keeps the longest prefix of source whose weight does not exceed keepLength,
                    // without a trailing unpaired high surrogate.
                    val kept = getStringLessThanByteNum(subString, keepLength)
                    if (kept.isNotEmpty() && Character.isHighSurrogate(kept.last())) kept.dropLast(1) else kept
                }
            }
        }
        return filter
    }

    /**
     * Returns the first char at which the prefix weight reaches keepLength. The filter calls it
     * only when keepLength is below the source's total weight, so the loop always breaks before
     * index reaches the array size.
     */
    fun getCharByByteNum(subString: String, keepLength: Int): Char {
        val chart = subString.toCharArray()
        var index = 0
        while (index < chart.size) {
            if (getCharacterNum(subString.substring(0, index + 1)) < keepLength) {
                index++
            } else {
                break
            }
        }
        return chart[index]
    }

    /**
     * 截取字符串str中指定字符 chineseCharNum之前的字符串
     *
     * @param editStr         输入的字符串
     * @param maxLengthOfEdit 允许的最大长度
     * @return 返回截取后的字符串
     */
    fun getStringLessThanByteNum(
        editStr: String,
        maxLengthOfEdit: Int
    ): String {
        // A negative limit returns the string unchanged.
        if (maxLengthOfEdit <= -1) {
            return editStr
        }
        val sb = StringBuilder(maxLengthOfEdit)
        // Recomputes the weight of each growing prefix. ("a中b", 3) gives prefix weights 1, 3 and
        // 4, so it returns "a中".
        for ((index, aChar) in editStr.toCharArray().withIndex()) {
            if (getCharacterNum(editStr.substring(0, index + 1)) > maxLengthOfEdit) {
                break
            } else {
                sb.append(aChar)
            }
        }
        return sb.toString()
    }

    /**
     * 获取字符长度, 非ASCII可见字符(包括代理对的每个char)计为2个
     */
    fun getCharacterNum(editStr: String?): Int {
        // "ab中" weighs 3 + 1 = 4. A newline also weighs 2, because it is outside the range counted
        // as single.
        return if (TextUtils.isEmpty(editStr)) 0 else editStr!!.length + getDoubleByteNum(editStr)
    }

    /**
     * 判断字符串中包含的双字节的数量, 代理对计为2个
     */
    private fun getDoubleByteNum(value: String): Int {
        var doubleByteNum = 0
        for (aChar in value.toCharArray()) {
            // Only chars from space up to, but not including, 0x7F count as single.
            if (!(' ' <= aChar && aChar < '\u007F')) {
                ++doubleByteNum
            }
        }
        return doubleByteNum
    }

    /**
     * True for SCREENLAYOUT_SIZE_LARGE and XLARGE.
     */
    private fun isPad(context: Context): Boolean {
        return (context.resources.configuration.screenLayout and
                Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    /**
     * The added 0.5 makes a later toInt() round to nearest: at density 3, 1.5dp gives 4.5 + 0.5 =
     * 5.
     */
    private fun dp2px(dpValue: Float): Float {
        return dpValue * context.resources.displayMetrics.density + 0.5f
    }

    /**
     * Optional single choice: tapping the selected checkbox clears it, and tapping another clears
     * all the rest.
     */
    class ConfigSubAdapter(
        context: Context,
        private val adapterList: List<TextInputOptionsCheckBox>
    ) : EasyRVAdapter<TextInputOptionsCheckBox>(
        context,
        adapterList,
        R.layout.toolsdk_item_common_input_type_sub
    ) {
        private val context: Context

        init {
            this.context = context
        }

        override fun onBindData(viewHolder: EasyRVHolder?, i: Int, item: TextInputOptionsCheckBox) {
            val desc = viewHolder?.getView<TextView>(R.id.desc)
            val text = item.text
            if (!TextUtils.isEmpty(text) && desc != null) {
                desc.text = item.text
            }
            val stateView = viewHolder?.getView<View>(R.id.state)
            // A null enable counts as enabled. A disabled view does not fire its click from touch,
            // so only enabled checkboxes toggle.
            stateView?.isEnabled = !item.amountLimited() && item.isEnable && item.enable != false
            stateView?.isSelected = item.isSelected
            stateView?.setOnClickListener { view ->
                for ((j, config) in adapterList.withIndex()) {
                    config.run {
                        if (j == i) {
                            isSelected = !isSelected
                        } else {
                            isSelected = false
                        }
                    }
                }
                notifyDataSetChanged()
            }
            val limitDesc = viewHolder?.getView<TextView>(R.id.limit_desc)
            limitDesc?.text = item.getAmountTips()
            // An amount-limited item gets the same colors whether enabled or not; enable state
            // changes colors only for unlimited items.
            if (item.isEnable && item.enable != false) {
                if (item.amountLimited()) {
                    limitDesc?.setTextColor(context.resources.getColor(R.color.toolsdk_color_n0_5))
                    desc?.setTextColor(context.resources.getColor(R.color.toolsdk_color_t1))
                } else {
                    limitDesc?.setTextColor(context.resources.getColor(R.color.toolsdk_color_t1))
                    desc?.setTextColor(context.resources.getColor(R.color.toolsdk_color_t2))
                }
            } else {
                if (item.amountLimited()) {
                    limitDesc?.setTextColor(context.resources.getColor(R.color.toolsdk_color_n0_5))
                    desc?.setTextColor(context.resources.getColor(R.color.toolsdk_color_t1))
                } else {
                    limitDesc?.setTextColor(context.resources.getColor(R.color.toolsdk_color_t0_5))
                    desc?.setTextColor(context.resources.getColor(R.color.toolsdk_color_t1))
                }
            }
        }
    }

    /**
     * Average char width comes from the whole text: 300 px over 10 chars is 30 px, so a 600 px
     * width gives an estimate of 20 chars per line.
     */
    private fun getLineMaxNumber(text: String?, textSize: Float, maxWidth: Int): Float {
        if (text == null || text.isEmpty()){
            return 0f
        }
        val paint = Paint()
        paint.textSize = textSize
        val measureText = paint.measureText(text)
        val averageWidth = measureText/text.length
        return maxWidth/averageWidth
    }

    enum class TYPE {
        Variable, ListElements
    }

    /**
     * onCommitClickListener runs with loading shown and selectTypeArray filled;
     * onExitClickListener runs after the keyboard is hidden.
     */
    interface BtnClickListener {
        fun onCommitClickListener(pop: CommonInputPop)
        fun onExitClickListener(pop: CommonInputPop)
    }
}
