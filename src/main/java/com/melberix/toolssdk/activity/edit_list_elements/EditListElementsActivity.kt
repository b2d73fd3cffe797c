/*
 * Hosts a full-screen editor for a list of strings, with one EditText row per entry in a
 * RecyclerView and a count field that trims or pads the list. Callers launch it through the
 * companion helper, which passes the strings, title and type as extras. initData fills the mutable
 * `data` list, and ItemEditAdapter renders that same list; the click handlers change it and then
 * notify the adapter. The soft-keyboard height drives the margins, the title and add-row
 * visibility, and the floating add/delete icons placed beside the focused row. The adapter's
 * currentFocusPosition, with -1 meaning none, is the shared record of which row is being edited.
 */
package com.melberix.toolssdk.activity.edit_list_elements

import android.app.Activity
import android.content.Intent
import android.graphics.Outline
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melberix.toolssdk.R
import com.melberix.toolssdk.activity.edit_list_elements.adapter.EditItem
import com.melberix.toolssdk.activity.edit_list_elements.adapter.ItemEditAdapter
import com.melberix.toolssdk.databinding.ToolsdkActivityEditListElementsBinding
import com.melberix.toolssdk.image_selector.utils.DisplayUtils
import com.melberix.toolssdk.utils.CMToolsAppUtils
import com.melberix.toolssdk.utils.ToolsSDKImageUtils
import com.melberix.toolssdk.view.indicator.buildins.UIUtil
import com.melberix.toolssdk.view.toast.ToastUtil
import com.nemo.commonui.xpopup.util.KeyboardUtils

class EditListElementsActivity : AppCompatActivity() {

    companion object {
        /**
         * Opens the editor for a result with request code 1004 and a bottom slide-in animation. A
         * null or empty array adds no "data" extra, so the editor starts with an empty list.
         */
        fun startActivity(context: Activity, data: Array<String>?, name: String?, type: String?) {
            val intent = Intent(context, EditListElementsActivity::class.java)
            if (!data.isNullOrEmpty()) {
                intent.putExtra("data", data)
            }
            intent.putExtra("name", name)
            intent.putExtra("type", type)
            context.startActivityForResult(intent, 1004)
            context.overridePendingTransition(
                R.anim.toolsdk_from_bottom,
                R.anim.toolsdk_material_exit_empty
            )
        }
    }

    /**
     * Set in onCreate before any other init step reads views, so no method may run before
     * setContentView.
     */
    private lateinit var binding: ToolsdkActivityEditListElementsBinding


    /**
     * Shared by reference with ItemEditAdapter, so the list must be changed in place rather than
     * reassigned. Every change here must be followed by an adapter notify call.
     */
    private var data = mutableListOf<EditItem>()
    /**
     * Last height reported by the soft-input listener. A value above 0 means the keyboard is open,
     * and many methods branch on that.
     */
    private var keyboardHeight: Int = 0
    private var itemEditAdapter: ItemEditAdapter? = null
    private var linearLayoutManager: LinearLayoutManager? = null

    /**
     * Fallback count used when the count field cannot be parsed. It is captured as data.size when
     * that field gains focus, and it is updated after each applied count.
     */
    private var preEtNumber: Int = 0

    /**
     * Set to true just before a programmatic scrollBy so the scroll listener keeps the add/delete
     * icons visible. It is reset to false when scrolling goes idle.
     */
    private var stillShowAddBtn: Boolean = false

    /**
     * Pixel sizes of the dp values in their names. They stay 0 until initDp runs, so initDp must
     * precede initPadUI and every margin calculation.
     */
    private var dp8 = 0
    private var dp11 = 0
    private var dp12 = 0
    private var dp16 = 0
    private var dp18 = 0
    private var dp20 = 0
    private var dp23 = 0
    private var dp25 = 0
    private var dp28 = 0
    private var dp35 = 0
    private var dp36 = 0
    private var dp49 = 0
    private var dp64 = 0
    private var dp84 = 0
    private var dp86 = 0

    /**
     * Upper bound on the row count, enforced by checkMaxSize and by the count field.
     */
    private val MAX_SIZE = 1000

    /**
     * The order matters: initRecyclerView must run before initNumbersEditText, because the focus
     * and key listeners are attached through the nullable itemEditAdapter and would otherwise be
     * skipped without error.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fullScreen()
        hideBottomUIMenu()
        binding = ToolsdkActivityEditListElementsBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        initDp()
        initClickListener()
        initPadUI()
        initData()
        initRecyclerView()
        initKeyboardListener()
        notifyRecyclerViewVisible()
        initNumbersEditText()

        // Blocks focus from reaching the rows right after the first layout and clears any current
        // focus, so no row's EditText takes focus as the screen opens. Rows can take focus again
        // after 500 ms.
        binding.recyclerView.post {
            binding.recyclerView.descendantFocusability =
                ViewGroup.FOCUS_BLOCK_DESCENDANTS
            currentFocus?.clearFocus()
            binding.recyclerView.postDelayed({
                binding.recyclerView.descendantFocusability =
                    ViewGroup.FOCUS_AFTER_DESCENDANTS
            }, 500)
        }
    }

    fun fullScreen() {
        val decorView = window?.decorView
        decorView?.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_FULLSCREEN
                        // Set the content to appear under the system bars so that the
                        // content doesn't resize when the system bars hide and show.
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        )
    }

    /**
     * On API 30 and above, hides the system bars through the insets controller and lets a swipe
     * show them briefly. Older versions set the hide-navigation and sticky-immersive flags on the
     * window attributes instead. On API 28 and above, content is also allowed into the short-edge
     * display cutout.
     */
    fun hideBottomUIMenu() {
        val layoutParams: WindowManager.LayoutParams? = window?.getAttributes()
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { // for new api versions.
            val controller: WindowInsetsControllerCompat? = window?.decorView?.let {
                ViewCompat.getWindowInsetsController(
                    it
                )
            }
            controller?.hide(WindowInsetsCompat.Type.systemBars())
            controller?.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        } else {
            layoutParams?.systemUiVisibility =
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            layoutParams?.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        window?.setAttributes(layoutParams)
    }

    /**
     * Pairs the bottom exit animation with the slide-in used by startActivity.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.toolsdk_exit_bottom)
    }

    private fun initDp() {
        dp8 = DisplayUtils.dip2px(this, 8f)
        dp11 = DisplayUtils.dip2px(this, 11f)
        dp12 = DisplayUtils.dip2px(this, 12f)
        dp16 = DisplayUtils.dip2px(this, 16f)
        dp18 = DisplayUtils.dip2px(this, 18f)
        dp20 = DisplayUtils.dip2px(this, 20f)
        dp23 = DisplayUtils.dip2px(this, 23f)
        dp25 = DisplayUtils.dip2px(this, 25f)
        dp28 = DisplayUtils.dip2px(this, 28f)
        dp35 = DisplayUtils.dip2px(this, 35f)
        dp36 = DisplayUtils.dip2px(this, 36f)
        dp49 = DisplayUtils.dip2px(this, 49f)
        dp64 = DisplayUtils.dip2px(this, 64f)
        dp84 = DisplayUtils.dip2px(this, 84f)
        dp86 = DisplayUtils.dip2px(this, 86f)
    }

    /**
     * Tablet layout: fixed top and bottom margins, plus a horizontal inset of 520/1080 of the
     * screen width per side pair. For example, a 2160 px wide screen gives 520*2160/1080/2 = 520
     * px on each side. The phone branch uses 400/896, so an 896 px width gives 200 px per side.
     */
    private fun initPadUI() {
        if (isPad()) {
            var params = binding.ivClose.layoutParams as ViewGroup.MarginLayoutParams
            // 距离屏幕顶部18
            params.topMargin = dp18

            params = binding.vEditListBg.layoutParams as ViewGroup.MarginLayoutParams
            // 左右边距按 520/1080 屏宽计算
            val horizontalMargin = (520 * UIUtil.getScreenWidth(this) / 1080f / 2).toInt()
            params.leftMargin = horizontalMargin
            params.rightMargin = params.leftMargin

            params.topMargin = dp84
            // 距离底部35
            params.bottomMargin = dp35

            params = binding.layoutNumbersEdit.layoutParams as ViewGroup.MarginLayoutParams
            // 距离底部36
            params.bottomMargin = dp36

            params = binding.layoutAddNewElement.layoutParams as ViewGroup.MarginLayoutParams
            // 上下边距16
            params.topMargin = dp16
            params.bottomMargin = params.topMargin

        } else {
            var params = binding.vEditListBg.layoutParams as ViewGroup.MarginLayoutParams
            // 左右边距按 400/896 屏宽计算
            val horizontalMargin = (400 * UIUtil.getScreenWidth(this) / 896f / 2).toInt()
            params.leftMargin = horizontalMargin
            params.rightMargin = params.leftMargin
        }

        binding.constraintLayout.requestLayout()
    }

    private fun isPad(): Boolean {
        return CMToolsAppUtils.isPad(this)
    }

    /**
     * Close returns RESULT_CANCELED with no data. Confirm returns every row's editStr in list
     * order as the "data" string array with RESULT_OK.
     */
    private fun initClickListener() {
        binding.apply {
            ivClose.setOnClickListener {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
            tvConfirm.setOnClickListener {
                val i = Intent()
                i.putExtra("data", data.map {
                    it.editStr
                }.toTypedArray())
                setResult(Activity.RESULT_OK, i)
                finish()
            }
            // Appends an empty row at the end. Scrolling is posted so it runs after the adapter
            // has laid out the new row. If the new last row is 100 or more positions past the last
            // fully visible one, the list jumps there; otherwise it smooth-scrolls.
            layoutAddNewElement.setOnClickListener {
                if (checkMaxSize())
                    return@setOnClickListener
                data.add(EditItem(""))
                updateNumbersEditTextContent()
                notifyRecyclerViewVisible()
                binding.recyclerView.adapter?.notifyDataSetChanged()

                // 滚动到底部
                binding.recyclerView.post {
                    val lastPosition = data.size - 1
                    val lastVisibleItemPosition =
                        linearLayoutManager?.findLastCompletelyVisibleItemPosition() ?: 0
                    if (lastPosition - lastVisibleItemPosition >= 100) {
                        binding.recyclerView.scrollToPosition(lastPosition)
                    } else {
                        binding.recyclerView.smoothScrollToPosition(lastPosition)
                    }
                }
            }
            constraintLayout.setOnClickListener {
                KeyboardUtils.hideSoftInput(it)
            }

            // Inserts an empty row right after the focused row and moves the focus index onto it.
            // With 3 rows and focus 1, the new row lands at index 2, focus becomes 2, and rows
            // from index 1 for a count of 4-1-1 = 2 are rebound. Nothing happens when no row is
            // focused. Focus is requested on the new row's EditText after layout.
            ivIconAdd.setOnClickListener {
                if (checkMaxSize())
                    return@setOnClickListener
                val focusPosition = itemEditAdapter?.currentFocusPosition ?: -1
                if (focusPosition >= 0) {
                    data.add(focusPosition + 1, EditItem(""))
                    itemEditAdapter?.currentFocusPosition = focusPosition + 1
                    itemEditAdapter?.notifyItemRangeChanged(
                        focusPosition,
                        data.size - 1 - focusPosition
                    )
                    updateNumbersEditTextContent()

                    binding.recyclerView.post {
                        binding.recyclerView.findViewHolderForAdapterPosition(focusPosition + 1)?.itemView?.findViewById<EditText>(
                            R.id.et_input
                        )
                            ?.requestFocus()
                    }
                }

            }

            // Removes the focused row. It does this by moving the row to the end, rebinding the
            // rows from the focus index to the one before last, and then dropping the last
            // element. For [a,b,c] with focus 1, the list becomes [a,c,b] and then [a,c], and
            // focus stays 1. With focus 2, the list ends as [a,b] and focus is clamped to 1. A
            // single-row list is cleared outright.
            ivIconDelete.setOnClickListener OnClickListener@{
                var focusPosition = itemEditAdapter?.currentFocusPosition ?: -1
                if (focusPosition < 0)
                    return@OnClickListener
                val item = data.removeAt(focusPosition)
                data.add(item)
                if (data.size == 1) {
                    data.clear()
                }

                // The list is now empty: reset focus, close the keyboard, and run the same layout
                // updates as a keyboard change, so the add row reattaches to the background top.
                if (data.isNullOrEmpty()) {
                    focusPosition = -1
                    itemEditAdapter?.currentFocusPosition = -1
                    itemEditAdapter?.notifyDataSetChanged()

                    clearFocus()
                    KeyboardUtils.hideSoftInput(binding.root)

                    notifyNumberEditChange()
                    notifyRecyclerViewChange()

                    notifyRecyclerViewVisible()
                    updateNumbersEditTextContent()
                } else {
                    itemEditAdapter?.notifyItemRangeChanged(
                        focusPosition,
                        data.size - focusPosition - 1
                    )
                    data.removeLastOrNull()
                    if (focusPosition >= data.size) {
                        focusPosition = data.size - 1
                    }

                    updateNumbersEditTextContent()
                    // Posted so the focus request and removal notifications run after the earlier
                    // range rebind has been laid out. notifyItemRemoved(data.size) reports the old
                    // last slot as gone.
                    binding.recyclerView.post {
                        binding.recyclerView.findViewHolderForAdapterPosition(focusPosition)?.itemView?.findViewById<EditText>(
                            R.id.et_input
                        )
                            ?.requestFocus()
                        itemEditAdapter?.currentFocusPosition = focusPosition
                        itemEditAdapter?.notifyItemRemoved(data.size)
                        itemEditAdapter?.notifyItemChanged(data.size - 1)
                    }
                }
            }
        }
    }

    /**
     * Returns true, and shows the limit toast, once the list already holds MAX_SIZE rows. Callers
     * must then skip adding.
     */
    private fun checkMaxSize(): Boolean {
        if (data.size >= MAX_SIZE) {
            ToastUtil.showTopCenterShortToast(
                this,
                "列表初始项数上限为1000，无法继续添加",
                0,
            )
            return true
        }
        return false
    }

    /**
     * Builds one EditItem per incoming string, in order. A missing "data" extra leaves the list
     * empty. The title icon is shown only for the "actorList" type.
     */
    private fun initData() {
        val notebookData = intent.getStringArrayExtra("data")
        data.clear()
        notebookData?.forEach {
            data.add(EditItem(it))
        }

        val name = intent.getStringExtra("name")
        val type = intent.getStringExtra("type")
        if (type == "actorList") {
            // 角色列表
            binding.ivTitleIcon.setVisibility(View.VISIBLE)
        }
        binding.tvTitle.text = name
    }

    /**
     * Resets the focus index, rebinds the previously focused row so it redraws unfocused, and
     * parks focus on the close button so neither the count field nor any row keeps it.
     */
    private fun clearFocus() {
        val focusPosition = itemEditAdapter?.currentFocusPosition ?: -1
        itemEditAdapter?.currentFocusPosition = -1
        if (focusPosition >= 0)
            itemEditAdapter?.notifyItemChanged(focusPosition)
        binding.etNumbers.clearFocus()
        binding.ivClose.requestFocus()
    }

    private fun initNumbersEditText() {
        // Hides the floating icons while the list scrolls, unless the scroll was started by
        // notifyToScrollRecyclerViewWhenFocusEdit. Once idle, they are shown again if the focused
        // row is visible.
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 空闲状态
                    stillShowAddBtn = false
                    notifyAddDeleteBtn()
                } else {
                    if (!stillShowAddBtn) {
                        hideAddDeleteBtn()
                    }
                }
            }
        })

        // When a row gains focus, its position is recorded. If the keyboard is already open, the
        // row is centred and the icons are shown. The previously focused row is then rebound. On
        // focus loss, the index is cleared only if it still points at this row, so a newer row's
        // index is not wiped.
        itemEditAdapter?.setItemFocusListener(object : ItemEditAdapter.ItemFocusListener {
            override fun onItemFocusListener(
                itemView: View,
                editText: EditText,
                position: Int,
                hasFocus: Boolean
            ) {
                if (hasFocus) {
                    val preFocus = itemEditAdapter?.currentFocusPosition
                    itemEditAdapter?.currentFocusPosition = position
                    if (keyboardHeight > 0) {
                        notifyToScrollRecyclerViewWhenFocusEdit()
                        showAddDeleteBtn()
                    }
                    if (preFocus != null)
                        itemEditAdapter?.notifyItemChanged(preFocus)
                } else {
                    if (itemEditAdapter?.currentFocusPosition == position) {
                        itemEditAdapter?.currentFocusPosition = -1
                    }
                }
            }
        })
        // Enter on a row clicks the root layout, which hides the keyboard, and the event is
        // consumed so no newline is inserted.
        itemEditAdapter?.setItemKeyEventListener(object : ItemEditAdapter.ItemKeyEventListener {
            override fun onItemKeyEventListener(view: View?, keyCode: Int, event: KeyEvent?): Boolean {
                // Enter
                if (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                    binding.constraintLayout.performClick()
                    return true
                }
                return false
            }
        })


        updateNumbersEditTextContent()

        // 焦点控制
        binding.etNumbers.onFocusChangeListener = View.OnFocusChangeListener { _, pHasFocus ->
            if (pHasFocus) {
                preEtNumber = data.size
                hideAddDeleteBtn()
                binding.vMaskBg.setClickable(true)
                binding.vMaskBg.setOnClickListener {
                    KeyboardUtils.hideSoftInput(binding.root)
                    clearFocus()
                }
                binding.vMaskBg.setVisibility(View.VISIBLE)
                binding.recyclerView.descendantFocusability =
                    ViewGroup.FOCUS_BLOCK_DESCENDANTS
                binding.etNumbers.postDelayed({
                    binding.etNumbers.selectAll()
                }, 300)
            } else {
                binding.vMaskBg.setClickable(false)
                binding.vMaskBg.setOnClickListener(null)
                binding.vMaskBg.setVisibility(View.GONE)
                binding.recyclerView.descendantFocusability =
                    ViewGroup.FOCUS_AFTER_DESCENDANTS

                updateListContentByNumbersEditText()
            }
        }
        // Done closes the keyboard and applies the count. The following focus loss applies it
        // again, which gives the same list because the first run writes the final count back into
        // the field. Returning false leaves the IME's default handling in place.
        binding.etNumbers.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                KeyboardUtils.hideSoftInput(binding.root)
                clearFocus()
                updateListContentByNumbersEditText()
            }
            false
        }
    }

    /**
     * 聚焦编辑的时候，滚动 RecyclerView
     * 当列表获取焦点的时候，让 edit item 上下居中
     */
    private fun notifyToScrollRecyclerViewWhenFocusEdit() {
        // Without an open keyboard, no centring is done.
        if (keyboardHeight <= 0) {
            return
        }
        val focusPosition = itemEditAdapter?.currentFocusPosition ?: return
        binding.recyclerView.post {
            val viewHolder =
                binding.recyclerView.findViewHolderForAdapterPosition(focusPosition)
                    ?: return@post
            if (null == viewHolder.itemView)
                return@post
            val itemRect = Rect()
            viewHolder.itemView.getGlobalVisibleRect(itemRect)
            // recyclerViewY is the list's vertical centre in parent coordinates. itemBottomY,
            // computed as bottom minus height, is really the row's top inside the list, and
            // itemTopY shifts it into parent coordinates. For example, with a list spanning
            // 100..900 and a row top of 600 inside it, itemTopY is 700 and dy is 700-500 = 200.
            // The first and last rows instead use fixed offsets of -25 dp and +28 dp.
            val recyclerViewY = (binding.recyclerView.bottom + binding.recyclerView.top) / 2
            val itemBottomY = viewHolder.itemView.bottom - viewHolder.itemView.height
            val itemTopY = itemBottomY + binding.recyclerView.top
            val dy = itemTopY - recyclerViewY
            var realDy = dy
            if (focusPosition == data.size - 1) {
                // 滚动到 edit text 底部
                realDy = dp28
            } else if (focusPosition == 0) {
                // 滚动到 edit text 顶部
                realDy = -dp25
            }
            stillShowAddBtn = true
            binding.recyclerView.scrollBy(0, realDy)

            // Posted again so the row's position after scrollBy is measured. The delete icon's top
            // margin follows the row, is pinned near the list bottom, or uses the list centre,
            // depending on which directions the list can still scroll. Its left edge sits 8 dp
            // right of the row's visible right edge. itemTopY here is the value measured before
            // the scroll.
            binding.recyclerView.post {
                val itemRect1 = Rect()
                viewHolder.itemView.getGlobalVisibleRect(itemRect1)
                val layoutParams = binding.ivIconDelete.layoutParams
                        as ViewGroup.MarginLayoutParams
                if (itemEditAdapter?.currentFocusPosition == 0) {
                    // 第1个元素
                    layoutParams.topMargin =
                        if (isPad()) itemTopY - dp20 else dp8
                } else if (itemEditAdapter?.currentFocusPosition == data.size - 1) {
                    // 最后1个元素
                    if (!binding.recyclerView.canScrollVertically(-1)) {
                        layoutParams.topMargin =
                            itemTopY - dp20
                    } else {
                        layoutParams.topMargin =
                            binding.recyclerView.bottom - dp84 - dp8
                    }
                } else {
                    // 中间的元素
                    if (binding.recyclerView.canScrollVertically(-1)) {
                        if (binding.recyclerView.canScrollVertically(1)) {
                            // 向上向下都可滚动，上下居中
                            layoutParams.topMargin = recyclerViewY - dp20
                        } else {
                            // 已滚动到底部，跟随 item
                            layoutParams.topMargin =
                                itemTopY - dp20
                        }
                    } else {
                        layoutParams.topMargin =
                            itemTopY - dp20
                    }
                }
                layoutParams.leftMargin = itemRect1.right + dp8
                binding.ivIconAdd.requestLayout()
                binding.ivIconDelete.requestLayout()
            }
        }
    }

    /**
     * 滚动停止后，焦点 item 处于可见区域时显示增减删除按钮
     */
    private fun notifyAddDeleteBtn() {
        // A focused row that is not attached yet returns with the icons still hidden. Requesting
        // focus on its EditText also brings the keyboard context back to that row.
        val firstVisibleItemPosition =
            linearLayoutManager?.findFirstVisibleItemPosition() ?: 0
        val lastVisibleItemPosition = linearLayoutManager?.findLastVisibleItemPosition() ?: 0
        val focusPosition = itemEditAdapter?.currentFocusPosition ?: -1
        if (focusPosition >= 0) {
            // 有item处于编辑状态
            val viewHolder =
                binding.recyclerView.findViewHolderForAdapterPosition(focusPosition) ?: return
            if (null == viewHolder.itemView) return
            if (firstVisibleItemPosition <= focusPosition && focusPosition <= lastVisibleItemPosition) {
                // 在可见区域，显示增减删除按钮
                viewHolder.itemView.findViewById<EditText>(R.id.et_input)?.requestFocus()
                showAddDeleteBtn()
            }
        }
    }

    private fun hideAddDeleteBtn() {
        binding.ivIconAdd.setVisibility(View.GONE)
        binding.ivIconDelete.setVisibility(View.GONE)
    }

    private fun showAddDeleteBtn() {
        binding.ivIconAdd.setVisibility(View.VISIBLE)
        binding.ivIconDelete.setVisibility(View.VISIBLE)
    }

    /**
     * Applies the typed count. Text that does not parse falls back to preEtNumber, and values
     * above MAX_SIZE are capped with a toast. For example, 5 rows with "3" drops the last 2, "8"
     * appends 3 empty rows, and "1500" pads to 1000. The field is then rewritten with the count
     * actually used.
     */
    private fun updateListContentByNumbersEditText() {
        val num: Int = try {
            binding.etNumbers.text.trim().toString().toInt()
        } catch (e: Exception) {
            e.printStackTrace()
            preEtNumber
        }
        preEtNumber = num
        val finalItemEditCount = let {
            if (num > MAX_SIZE) {
                ToastUtil.showTopCenterShortToast(
                    this,
                    "列表初始项数上限为1000，无法继续添加",
                    0
                )
                MAX_SIZE
            } else {
                num
            }
        }
        if (finalItemEditCount < data.size) {
            val difference = data.size - finalItemEditCount
            for (i in 0 until difference) {
                data.removeLastOrNull()
            }
            itemEditAdapter?.notifyDataSetChanged()
            if (data.isEmpty())
                notifyRecyclerViewVisible()
        } else if (finalItemEditCount > data.size) {
            val difference = finalItemEditCount - data.size
            for (i in 0 until difference) {
                data.add(EditItem(""))
            }
            itemEditAdapter?.notifyDataSetChanged()
            notifyRecyclerViewVisible()
        }
        binding.etNumbers.setText("$finalItemEditCount")
    }

    private fun updateNumbersEditTextContent() {
        binding.etNumbers.setText("${data.size}")
    }

    /**
     * With no rows, the add-element row is attached to the top of the list background; otherwise
     * it sits below the RecyclerView. This must be called after every change between empty and
     * non-empty.
     */
    private fun notifyRecyclerViewVisible() {
        val set = ConstraintSet()
        set.clone(binding.constraintLayout)
        if (data.size == 0) {
            set.connect(R.id.layout_add_new_element, ConstraintSet.TOP, R.id.v_edit_list_bg, ConstraintSet.TOP)
        } else {
            set.connect(R.id.layout_add_new_element, ConstraintSet.TOP, R.id.recyclerView, ConstraintSet.BOTTOM)
        }
        set.applyTo(binding.constraintLayout)
    }

    /**
     * Removes the layout listener that KeyboardUtils registered on the decor view in
     * initKeyboardListener.
     */
    override fun onDestroy() {
        KeyboardUtils.removeLayoutChangeListener(window.decorView, binding.root)
        super.onDestroy()
    }

    /**
     * Repeated reports of the same height are ignored. Each real change updates the count-field
     * margin, the list background and rows, and the centring. System UI is then hidden again. The
     * icons are shown only with an open keyboard while the count field is not focused.
     */
    private fun initKeyboardListener() {
        KeyboardUtils.registerSoftInputChangedListener(this, binding.root) { height ->
            if (keyboardHeight == height)
                return@registerSoftInputChangedListener

            keyboardHeight = height
            notifyNumberEditChange()
            notifyRecyclerViewChange()
            notifyToScrollRecyclerViewWhenFocusEdit()
            CMToolsAppUtils.hideSystemUI(this)

            if (keyboardHeight > 0 && !binding.etNumbers.hasFocus()) {
                showAddDeleteBtn()
            } else {
                hideAddDeleteBtn()
            }
        }
    }

    /**
     * Stores the cursor position of the first and last rows' EditTexts in a view tag before those
     * rows are rebound below. The rebind happens in both keyboard states, so both rows pick up the
     * new keyboard flag. After 200 ms, a focused row with no attached holder loses focus. Closing
     * the keyboard also ends row editing.
     */
    private fun notifyRecyclerViewChange() {
        saveItemEditextSelection(0)
        saveItemEditextSelection(data.size - 1)
        notifyEditBgUIChange()
        if (keyboardHeight > 0) {
            // 软键盘是打开的
            if (!isPad()) {
                binding.tvTitle.visibility = View.GONE
            }
            binding.layoutAddNewElement.isVisible = false
            itemEditAdapter?.setKeyboardShowed(true)
            if (data.isNotEmpty()) {
                itemEditAdapter?.notifyItemChanged(data.size - 1)
                itemEditAdapter?.notifyItemChanged(0)
            }
        } else {
            binding.tvTitle.visibility = View.VISIBLE
            binding.layoutAddNewElement.isVisible = true
            itemEditAdapter?.setKeyboardShowed(false)
            if (data.isNotEmpty()) {
                itemEditAdapter?.notifyItemChanged(data.size - 1)
                itemEditAdapter?.notifyItemChanged(0)
            }
        }
        if (data.isNotEmpty()) {
            binding.recyclerView.postDelayed({
                val focusPosition = itemEditAdapter?.currentFocusPosition ?: -1
                if (focusPosition != -1) {
                    // 有item被选中
                    val viewHolder =
                        binding.recyclerView.findViewHolderForAdapterPosition(focusPosition)
                    if (viewHolder == null) {
                        clearFocus()
                        return@postDelayed
                    }
                    val itemView = viewHolder.itemView

                    if (keyboardHeight > 0) {
                        showAddDeleteBtn()
                    } else {
                        itemView.findViewById<EditText>(R.id.et_input)?.clearFocus()
                        clearFocus()
                    }
                }
            }, 200)
        }
    }

    /**
     * Does nothing when the row at this position is not attached or has no et_input.
     */
    private fun saveItemEditextSelection(position: Int) {
        val viewholder = binding.recyclerView.findViewHolderForAdapterPosition(position)
            ?.itemView?.findViewById<EditText>(R.id.et_input)
        viewholder?.setTag(R.id.toolsdk_edittext_selection, viewholder.selectionStart)
    }

    /**
     * With the keyboard open, the background's bottom margin equals the keyboard height, so the
     * list ends above it; phones also drop the top margin. With it closed, the fixed dp margins
     * are restored.
     */
    private fun notifyEditBgUIChange() {
        val params = binding.vEditListBg.layoutParams as ViewGroup.MarginLayoutParams
        if (keyboardHeight > 0) {
            if (isPad()) {
                params.bottomMargin = keyboardHeight
            } else {
                params.topMargin = 0
                params.bottomMargin = keyboardHeight
            }
        } else {
            if (isPad()) {
                params.bottomMargin = dp35
            } else {
                params.topMargin = dp49
                params.bottomMargin = dp11
            }
        }
        binding.vEditListBg.requestLayout()
    }

    /**
     * Keeps the count field just above the keyboard, with a smaller gap while it is focused.
     * Closing the keyboard clears its focus, which fires its focus listener and applies the typed
     * count.
     */
    private fun notifyNumberEditChange() {
        val bottomMargin = if (binding.etNumbers.hasFocus()) {
            dp8
        } else {
            dp12
        }
        val params = binding.layoutNumbersEdit.layoutParams as ViewGroup.MarginLayoutParams
        params.bottomMargin = keyboardHeight + bottomMargin
        binding.layoutNumbersEdit.requestLayout()

        if (keyboardHeight <= 0) {
            binding.etNumbers.clearFocus()
        }
    }

    /**
     * The list is clipped to a rounded outline whose corner radius is 44 dp. Setting itemAnimator
     * to null turns off item change animations.
     */
    private fun initRecyclerView() {
        binding.recyclerView.visibility = View.VISIBLE
        itemEditAdapter = ItemEditAdapter(this, data)
        binding.recyclerView.adapter = itemEditAdapter
        linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.recyclerView.layoutManager = linearLayoutManager

        val corner = ToolsSDKImageUtils.dp2px(this, 44f)
        binding.recyclerView.clipToOutline = true
        // 设置 recyclerView 的绘制区域，上下左右四个角为 corner 进行裁切
        binding.recyclerView.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, corner)
            }
        }
        binding.recyclerView.itemAnimator = null
    }

    /**
     * Runs for every key event: if the focused row has scrolled out of the visible range, it is
     * brought back with a smooth scroll, and the icons are re-evaluated 300 ms later. The event is
     * always passed on to the default dispatch.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val firstVisibleItemPosition =
            linearLayoutManager?.findFirstVisibleItemPosition() ?: 0
        val lastVisibleItemPosition = linearLayoutManager?.findLastVisibleItemPosition() ?: 0
        val focusPosition = itemEditAdapter?.currentFocusPosition ?: -1
        if (focusPosition != -1) {
            if (focusPosition < firstVisibleItemPosition || focusPosition > lastVisibleItemPosition) {
                // 让指定位置的item滚动到可见区域
                binding.recyclerView.smoothScrollToPosition(focusPosition)
                binding.recyclerView.postDelayed({ notifyAddDeleteBtn() }, 300)
            }
        }
        return super.dispatchKeyEvent(event)
    }

}
