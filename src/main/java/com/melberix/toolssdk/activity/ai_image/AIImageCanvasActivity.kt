/*
 * Runs a full-screen drawing screen. The user picks a template, draws over its sketch with pen,
 * eraser and color tools, and sends the drawing off to have images generated. Templates are
 * fetched by type into selectModeDataList, and confirming one loads its draft and sketch bitmaps
 * into the canvas view. On submit, the canvas is saved to a PNG in the image cache, the selected
 * template's styles and id are stored in the companion, and the file is uploaded. The first
 * returned image is loaded before AiImageGenerateStyleActivity opens with all result URLs. The
 * isCancelLoadingClicked flag is what lets the user drop a pending result.
 */
package com.melberix.toolssdk.activity.ai_image

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.melberix.toolssdk.R
import com.melberix.toolssdk.databinding.ToolsdkActivityAiimageCanvasBinding
import com.melberix.toolssdk.func.logevent.StorageLogEventUtils
import com.melberix.toolssdk.image_selector.utils.DisplayUtils
import com.melberix.toolssdk.image_selector.utils.FileUtils
import com.melberix.toolssdk.manager.AiImageGenerateManager
import com.melberix.toolssdk.model.dsbridge.StageSize
import com.melberix.toolssdk.model.http.Style
import com.melberix.toolssdk.utils.CMToolsAppUtils
import com.melberix.toolssdk.utils.CMToolsThreadPoolUtil
import com.melberix.toolssdk.utils.NetWorkHelper
import com.melberix.toolssdk.utils.notchscreen.NotchScreenManager
import com.melberix.toolssdk.view.customize.AiImageEditCanvasView.DrawType
import com.melberix.toolssdk.view.toast.ToastUtil
import java.util.concurrent.CountDownLatch

class AIImageCanvasActivity : AppCompatActivity(){

    /**
     * 是否生成场景
     */
    private var isScene = false
    /**
     * Set true by the loading Cancel button and by closing the page, and reset to false at each
     * submit; the upload callback and the first-image load both check it and discard their result
     * when it is set.
     */
    private var isCancelLoadingClicked = false
    private var stageSize: StageSize? = null
    private lateinit var drawToolList: MutableList<SelectDrawToolsModel>
    private lateinit var selectDrawToolsAdapter: SelectDrawToolsAdapter
    private val aiImageGenerateManager = AiImageGenerateManager()
    private lateinit var binding: ToolsdkActivityAiimageCanvasBinding
    private val selectModeDataList = arrayListOf<ModelSelectAiImageModel>()
    private var valueAnimator: ValueAnimator? = null

    /**
     * Lets content draw behind the status and navigation bars, with a stable layout, so the canvas
     * can use the whole screen.
     */
    private fun fullScreen() {
        val decorView: View? = window?.decorView
        decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
    }

    /**
     * Hides the system bars. On R and later this goes through the insets controller, and the bars
     * come back briefly on swipe. On older versions it sets flags on the window attributes. On P
     * and later the window may also lay out into short-edge display cutouts. The attributes are
     * written back at the end so the cutout and flag changes take effect.
     */
    private fun hideBottomUIMenu() {
        val layoutParams = window?.attributes
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window?.decorView?.let {
                ViewCompat.getWindowInsetsController(it)
            }?.let {
                it.hide(WindowInsetsCompat.Type.systemBars())
                it.systemBarsBehavior =
                    WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            layoutParams?.systemUiVisibility =
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            layoutParams?.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        window?.attributes = layoutParams
    }

    /**
     * Shifts the left-side controls clear of the first reported notch rectangle, using its right
     * edge as the offset. tvCancel and rvSelectMode have their left margin replaced, while
     * ivClosePage and ivOpenSelectImageMode have it added to their existing margin. If there is no
     * notch or no rectangle, the layout is left untouched.
     */
    private fun setNotchMargin() {
        NotchScreenManager.getInstance().getNotchInfo(this) {
            if (it != null && it.hasNotch && it.notchRects != null && it.notchRects.size > 0) {
                val leftMargin = it.notchRects[0].right.toInt()
                val tvCancelLayoutParams =
                    binding.tvCancel.layoutParams as ViewGroup.MarginLayoutParams
                tvCancelLayoutParams.leftMargin = leftMargin
                val rvSelectModeLayoutParams =
                    binding.rvSelectMode.layoutParams as ViewGroup.MarginLayoutParams
                rvSelectModeLayoutParams.leftMargin = leftMargin
                val ivClosePageLayoutParams =
                    binding.ivClosePage.layoutParams as ViewGroup.MarginLayoutParams
                ivClosePageLayoutParams.leftMargin += leftMargin
                val ivOpenSelectImageModeLayoutParams =
                    binding.ivOpenSelectImageMode.layoutParams as ViewGroup.MarginLayoutParams
                ivOpenSelectImageModeLayoutParams.leftMargin += leftMargin
                //已经设置过margin，需要重新请求布局应用更改
                binding.tvCancel.requestLayout()
                binding.rvSelectMode.requestLayout()
                binding.ivClosePage.requestLayout()
                binding.ivOpenSelectImageMode.requestLayout()
            }
        }
    }

    /**
     * The order matters. The binding must exist before setNotchMargin, the intent data must be
     * read before the canvas and template setup use isScene and stageSize, and initCanvasView must
     * create drawToolList and its adapter before initDrawToolsSelectStatus touches them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        hideBottomUIMenu()
        fullScreen()

        binding = ToolsdkActivityAiimageCanvasBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setNotchMargin()
        initIntentData()
        initCanvasView()
        initSelectModeView()
        initDrawToolsSelectStatus()
    }

    private fun initIntentData() {
        stageSize = intent.getSerializableExtra("stage_size") as? StageSize
        isScene = intent.getBooleanExtra("isScene", false)
    }

    override fun onDestroy() {
        super.onDestroy()
        aiImageGenerateManager.destroy()
    }

    /**
     * Only a RESULT_OK for request 1005 passes img_path back to the caller. Any other result,
     * including a different request code, finishes this screen as cancelled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            requestCode == 1005 && resultCode == RESULT_OK -> {
                val imgPath = data?.getStringExtra("img_path")
                val resultIntent = Intent()
                resultIntent.putExtra("img_path", imgPath)
                setResult(RESULT_OK, resultIntent)
                finish()
            }
            else -> {
                setResult(RESULT_CANCELED)
                finish()
            }
        }
    }

    /**
     * 初始化画板
     */
    private fun initCanvasView() {
        //根据背景获取画布范围框与背景图片的相对位置
        //设置画布范围框长宽高，给底部留空间放加载中等界面
        //获取背景图片比例
        //背景图片基础示例 522 * 326

        //比例要算上左右边距
        if (isScene && stageSize != null) {
            // Deferred with post so clCanvas has its measured size. It tries the 0.785 height
            // share first and falls back to fitting the width. Example with allWidth 2000,
            // allHeight 1000, padding 150 and a tools width of 200: maxRealWidth is 1500 and
            // maxRealHeight is 785, and 785*522/326 ≈ 1257 fits, so the height percent stays
            // 0.785. With allWidth 1600, maxRealWidth is 1100, so the percent becomes
            // 1100/522*326/1000 ≈ 0.687.
            binding.clCanvas.post {
                val backgroundPadding = DisplayUtils.dip2px(this, 54f)
                val allWidth = binding.clCanvas.width
                val allHeight = binding.clCanvas.height
                //总宽度 - 背景左右边距 * 2 = 实际剩余宽度  剩余宽度 - 工具栏宽度 = 作画范围可用剩余宽度
                val maxRealWidth = (allWidth - backgroundPadding * 2) - binding.bgCanvasTools.width
                val maxRealHeight = allHeight * 0.785f
                val realWidth = 522
                val realHeight = 326
                val constraintSet = ConstraintSet()
                constraintSet.clone(binding.clCanvas)
                //最大可用高度优先尝试，可用宽度由宽高比例获取，放不下则使用可用宽度，使用可用宽度后再由宽高比例获取高度
                if ((maxRealHeight * realWidth / realHeight) <= maxRealWidth) {
                    constraintSet.constrainPercentHeight(
                        R.id.v_edit_list_bg,
                        0.785f
                    )
                } else {
                    val useRealHeight =
                        maxRealWidth / realWidth.toFloat() * realHeight.toFloat() / allHeight.toFloat()
                    constraintSet.constrainPercentHeight(
                        R.id.v_edit_list_bg,
                        useRealHeight
                    )
                }
                // The 522:326 ratio is applied in both branches, so the background's width follows
                // from whichever height percent was chosen.
                constraintSet.setDimensionRatio(
                    R.id.v_edit_list_bg,
                    "${realWidth}:${realHeight}"
                )
                constraintSet.applyTo(binding.clCanvas)
            }
        }

        binding.ivOpenSelectImageMode.setOnClickListener {
            binding.clSelectImageMode.visibility = View.VISIBLE
        }

        binding.ivClosePage.setOnClickListener {
            isCancelLoadingClicked = true
            finish()
        }

        binding.rvDrawTools.layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // The first two entries carry drawables and no color. The last six carry a parsed color
        // and no drawable. initDrawToolsSelectStatus relies on indexes 0 and 2.
        drawToolList = mutableListOf(
            SelectDrawToolsModel(
                1,
                null,
                R.drawable.toolsdk_icon_pencil,
                true
            ),
            SelectDrawToolsModel(
                1,
                null,
                R.drawable.toolsdk_icon_eraser,
                false
            ),
            SelectDrawToolsModel(
                2,
                Color.parseColor("#FC5247"),
                null,
                true
            ),
            SelectDrawToolsModel(
                2,
                Color.parseColor("#F3A948"),
                null,
                false
            ),
            SelectDrawToolsModel(
                2,
                Color.parseColor("#F8CE51"),
                null,
                false
            ),
            SelectDrawToolsModel(
                2,
                Color.parseColor("#50AB64"),
                null,
                false
            ),
            SelectDrawToolsModel(
                2,
                Color.parseColor("#429AF8"),
                null,
                false
            ),
            SelectDrawToolsModel(
                2,
                Color.parseColor("#8C53F6"),
                null,
                false
            ),
        )
        selectDrawToolsAdapter = SelectDrawToolsAdapter(this, drawToolList)
        selectDrawToolsAdapter.itemSelectListener = (object :
            SelectDrawToolsAdapter.ItemSelectListener {
            // A tool type of 0 selects the pen, and any other value selects the eraser.
            override fun onDrawToolSelected(position: Int, drawToolsType: Int) {
                val newDrawType: DrawType = when (drawToolsType) {
                    0 -> {
                        DrawType.PEN
                    }
                    else -> {
                        DrawType.ERASER
                    }
                }
                binding.aiImageEditCanvasView.setCurrentDrawType(newDrawType)
            }

            override fun onColorSelected(drawColor: Int) {
                binding.aiImageEditCanvasView.setCurrentColor(drawColor)
            }
        })
        binding.rvDrawTools.adapter = selectDrawToolsAdapter
        // The first item gets 36dp above it and 12dp below. The second item gets 12dp on both
        // sides. The last item gets 36dp below it. Any other position falls through the when and
        // adds no offset of its own.
        binding.rvDrawTools.addItemDecoration(object : RecyclerView.ItemDecoration() {
            private val marginTopBottom = DisplayUtils.dip2px(this@AIImageCanvasActivity, 36f)
            private val marginMiddle = DisplayUtils.dip2px(this@AIImageCanvasActivity, 12f)
            override fun getItemOffsets(
                outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
            ) {
                val layoutParams = view.layoutParams as RecyclerView.LayoutParams
                val position = layoutParams.viewLayoutPosition
                when {
                    position == 0 -> {
                        outRect.set(0, marginTopBottom, 0, marginMiddle)
                    }
                    position == 1 -> {
                        outRect.set(0, marginMiddle, 0, marginMiddle)
                    }
                    position == drawToolList.size - 1 -> {
                        outRect.set(0, 0, 0, marginTopBottom)
                    }
                }
            }
        })
        binding.rvDrawTools.itemAnimator = null
        binding.bgAiImageClearCanvas.setOnClickListener {
            binding.aiImageEditCanvasView.clearDraw()
        }

        // Offline taps only show a toast and never start the loading state.
        binding.tvConfirmCanvas.setOnClickListener {
            if (!NetWorkHelper.isConnect(this)) {
                ToastUtil.showTopCenterShortToast(this, R.string.toolsdk_internet_error, 0)
                return@setOnClickListener
            }
            //确认生成
            generateAiImage()
        }
    }

    /**
     * Shows the loading overlay and a percentage that animates from 0 to 90 over one second, then
     * stays at 90 until a result arrives. It renders and saves the canvas on the thread pool. Back
     * on the UI thread it reads the selected template and uploads the file. The upload result is
     * handled on the UI thread again, and either the failure path or a load of the first URL ends
     * the loading state.
     */
    @SuppressLint("SetTextI18n")
    private fun generateAiImage() {
        Glide.with(this).load(R.drawable.toolsdk_progress_loading_gif).into(binding.ivProgress)
        changeLoadingView(true)

        // Hiding the loading view here does not stop the upload. It only makes the later callbacks
        // return early because the flag is set.
        binding.tvLoadingCancel.setOnClickListener {
            isCancelLoadingClicked = true
            //取消任务组，取消生成
            changeLoadingView(false)
        }

        //loading 画面
        //如果达到90% 则停止进度条进行，仍然显示加载画面直到结果返回
        valueAnimator = ValueAnimator.ofInt(0, 90)
        valueAnimator?.duration = 1000L
        valueAnimator?.addUpdateListener {
            val computePercent = it.animatedValue as? Int ?: 0
            binding.tvProgress.text = "$computePercent%"
        }
        valueAnimator?.start()
        // Reset after the animator starts so that a Cancel left over from an earlier submit does
        // not suppress this run's result.
        this.isCancelLoadingClicked = false
        //生成随机文件名
        CMToolsThreadPoolUtil.post {
            //开始合并线稿图和画笔
            val bitmap = binding.aiImageEditCanvasView.generateNewBitmap()
            // A random .png name in the image cache directory keeps each submission's file apart.
            val imagePath = FileUtils.getImageCacheDir(this) + FileUtils.getRandomImageName(".png")
            FileUtils.saveImage(bitmap, imagePath)
            runOnUiThread {
                // Runs over the whole list, so if more than one model were marked selected, the
                // last one wins. If none is selected, the companion fields keep their previous
                // values.
                for (model in selectModeDataList) {
                    if (model.select) {
                        selectStyles = model.styles
                        modeId = model.templateId
                    }
                }
                // Only the first style is sent, and a missing list or empty style list becomes id
                // 0. A missing template id also becomes 0.
                val styleId = selectStyles?.getOrNull(0)?.let {
                    it.style_id
                } ?: 0
                val templateId = modeId ?: 0
                aiImageGenerateManager.uploadImageFile(
                    imagePath, styleId, templateId
                ) {
                    runOnUiThread {
                        if (isCancelLoadingClicked) {
                            return@runOnUiThread
                        }
                        valueAnimator?.cancel()
                        // A null or empty URL list counts as a failure. It shows a toast, restores
                        // the controls and logs the failure with isScene.
                        if (it == null || it.isEmpty()) {
                            //没结果，toast提示生成失败，同时退出loading画面
                            ToastUtil.showTopCenterShortToast(this, "生成失败，请重试", 0)
                            changeLoadingView(false)
                            StorageLogEventUtils.aiMatch(false, isScene, "返回结果为失败")
                            return@runOnUiThread
                        }
                        //下载第一张图片进行展示
                        Glide.with(this)
                            .asBitmap()
                            .load(it[0])
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(object : CustomTarget<Bitmap>() {
                                // Cancel is checked again because the user may have pressed it
                                // while the first image was still downloading. Only after this
                                // check does the style screen open with the saved drawing path and
                                // every result URL.
                                override fun onResourceReady(
                                    resource: Bitmap, transition: Transition<in Bitmap>?
                                ) {
                                    if (isCancelLoadingClicked) {
                                        return
                                    }
                                    changeLoadingView(false)
                                    val list = arrayListOf<String>()
                                    it.forEach { url ->
                                        list.add(url)
                                    }
                                    AiImageGenerateStyleActivity.startActivity(
                                        this@AIImageCanvasActivity,
                                        imagePath,
                                        list,
                                        isScene,
                                        stageSize
                                    )
                                    StorageLogEventUtils.aiMatch(true, isScene)
                                }

                                override fun onLoadCleared(placeholder: Drawable?) {

                                }

                                // A failed download of the first image only restores the controls.
                                // The style screen is not opened and no toast is shown.
                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                    changeLoadingView(false)
                                }
                            })

                    }
                }
            }
        }
    }

    /**
     * With true, the listed controls are dimmed to 0.2 alpha and disabled, and the loading group
     * is shown. With false, the group is hidden, aiImageGenerateManager.destroy() is called, the
     * controls go back to full alpha and are enabled, and the progress animator is cancelled and
     * dropped. This means every path that ends loading also calls destroy on the manager.
     */
    fun changeLoadingView(isLoading: Boolean) {
        val disableViewList = arrayListOf<View>()
        disableViewList.add(binding.ivOpenSelectImageMode)
        disableViewList.add(binding.ivBgOpenSelectImageMode)
        disableViewList.add(binding.rvDrawTools)
        disableViewList.add(binding.bgCanvasTools)
        disableViewList.add(binding.bgAiImageClearCanvas)
        disableViewList.add(binding.ivAiImageClearCanvas)
        disableViewList.add(binding.tvAiImageClearCanvas)
        disableViewList.add(binding.tvConfirmCanvas)
        if (isLoading) {
            disableViewList.forEach {
                //设置透明度为0.2， setEnabled为false
                it.alpha = 0.2f
                it.isEnabled = false
            }
            binding.groupLoading.visibility = View.VISIBLE
        } else {
            binding.groupLoading.visibility = View.GONE
            aiImageGenerateManager.destroy()
            disableViewList.forEach {
                //设置透明度为1.0， setEnabled为true
                it.alpha = 1.0f
                it.isEnabled = true
            }
            valueAnimator?.cancel()
            valueAnimator = null
        }
    }

    /**
     * 初始化模式选择界面
     */
    private fun initSelectModeView() {
        // Tablets and phones get different background artwork, and the list height share below is
        // chosen the same way.
        if (CMToolsAppUtils.isPad(this)) {
            binding.ivBackground.setImageResource(R.drawable.toolsdk_bg_select_mode_pad)
        } else {
            binding.ivBackground.setImageResource(R.drawable.toolsdk_bg_select_mode_phone)
        }
        binding.rvSelectMode.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        val adapter = SelectAiImageModeAdapter(this, selectModeDataList)
        // Scene mode requests template type 2, and every other mode requests type 1.
        val localGenerateType = if (isScene) {
            2
        } else {
            1
        }
        //对接接口
        aiImageGenerateManager.getAiPaintingTemplates(localGenerateType) {
            // Each callback appends to selectModeDataList and never clears it. Entries are added
            // on the UI thread.
            runOnUiThread {
            it?.forEach { temp ->
                selectModeDataList.add(
                    ModelSelectAiImageModel(
                        temp?.template_name,
                        false,
                        temp?.template_cover_url,
                        temp?.tempalte_dynamic_cover_url,
                        temp?.sketch_icon_url,
                        temp?.draft_url,
                        temp?.sketch_url,
                        temp?.styles,
                        temp?.template_id
                    )
                )
            }
                // Posted so clSelectImageMode has its size. Each item is 182:256 of the list
                // height, and the list shrinks to its content when the content is narrower than
                // the container. Example on a phone with a container height of 1000: rvHeight is
                // 618 and rvItemWidth is 439. With 3 items, edgeSpace 48 and baseSpace 18, the
                // total is 1317+96+72=1485. If the container is 2000 wide, the list width is set
                // to 1485 plus 10dp.
                binding.rvSelectMode.post {
                    //计算拉伸，selectImageMode.width 是基础可用区域
                    val edgeSpace = DisplayUtils.dip2px(this, 16f)
                    val baseSpace = DisplayUtils.dip2px(this, 6f)
                    val availableSpace = binding.clSelectImageMode.width
                    val percent = if (CMToolsAppUtils.isPad(this)) {
                        0.378f
                    } else {
                        0.618f
                    }
                    val rvHeight = binding.clSelectImageMode.height * percent
                    val rvItemWidth = (rvHeight * 182 / 256f).toInt()
                    val totalWidth =
                        rvItemWidth * selectModeDataList.size +
                                edgeSpace * 2 + baseSpace * 2 * (selectModeDataList.size - 1)
                    if (totalWidth < availableSpace) {
                        binding.rvSelectMode.layoutParams.width =
                            totalWidth + DisplayUtils.dip2px(this, 10f)
                        binding.rvSelectMode.requestLayout()
                    }

                    //设置适配器宽度
                    adapter.itemWidth = rvItemWidth
                    // Every item is cleared and the adapter is disabled first. After 100ms the
                    // first item is selected and the adapter is re-enabled, so at most one
                    // template starts out selected.
                    if (selectModeDataList.isNotEmpty()) {
                        for (c in selectModeDataList) {
                            c.select = false
                        }
                    }
                    adapter.isEnable = false
                    adapter.notifyDataSetChanged()
                    //100ms延时重新选择
                    binding.rvSelectMode.postDelayed({
                        if (selectModeDataList.isNotEmpty()) {
                            for (c in selectModeDataList) {
                                c.select = false
                            }
                        }
                        if (selectModeDataList.isNotEmpty()) {
                            selectModeDataList[0].select = true
                            adapter.notifyItemChanged(0)
                        }
                        adapter.isEnable = true
                    }, 100L)
                }
            }
        }
        // The adapter is attached right after the request is issued. It shares selectModeDataList
        // with the callback above, which appends to that list later.
        binding.rvSelectMode.adapter = adapter
        // The first item gets 16dp on its left, the last item gets 16dp on its right, and inner
        // edges get 6dp. With a single item, the position-0 branch wins, so its right offset is
        // 6dp rather than 16dp.
        binding.rvSelectMode.addItemDecoration(object : RecyclerView.ItemDecoration() {
            private val dp16 = DisplayUtils.dip2px(this@AIImageCanvasActivity, 16f)
            private val dp6 = DisplayUtils.dip2px(this@AIImageCanvasActivity, 6f)
            override fun getItemOffsets(
                outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
            ) {
                val layoutParams = view.layoutParams as RecyclerView.LayoutParams
                val position = layoutParams.viewLayoutPosition
                when {
                    position == 0 -> {
                        outRect.set(dp16, 0, dp6, 0)
                    }
                    position == selectModeDataList.size - 1 -> {
                        outRect.set(dp6, 0, dp16, 0)
                    }
                    else -> {
                        outRect.set(dp6, 0, dp6, 0)
                    }
                }
            }
        })
        binding.rvSelectMode.itemAnimator = null

        binding.tvCancel.setOnClickListener {
            //关闭界面
            finish()
        }

        // Applies only the first selected model. If no model is selected, the tap does nothing.
        binding.tvConfirmMode.setOnClickListener { it ->
            for (model in selectModeDataList) {
                if (model.select) {
                    confirmModeItem(model)
                    break
                }
            }
        }
    }

    //根据选中参数换底色线稿图
    private fun confirmModeItem(model: ModelSelectAiImageModel) {
        //更换底色图和线稿图
        CMToolsThreadPoolUtil.post {
            var draftBitmap: Bitmap? = null
            var sketchBitmap: Bitmap? = null
            var countDownLatch = CountDownLatch(2)
            Glide.with(this)
                .asBitmap()
                .load(model.draftUrl)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap, transition: Transition<in Bitmap>?
                    ) {
                        draftBitmap = resource
                        countDownLatch.countDown()
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        countDownLatch.countDown()
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {

                    }
                })
            Glide.with(this)
                .asBitmap()
                .load(model.sketchUrl)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap, transition: Transition<in Bitmap>?
                    ) {
                        sketchBitmap = resource
                        countDownLatch.countDown()
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        countDownLatch.countDown()
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {

                    }
                })
            countDownLatch.await()
            if (sketchBitmap != null && draftBitmap != null) {

                runOnUiThread {
                    binding.aiImageEditCanvasView.setBitmap(
                        sketchBitmap!!,
                        draftBitmap!!
                    )
                    binding.clSelectImageMode.visibility = View.GONE
                }
            }
        }

    }

    /**
     * Clears all selections, then marks the pencil at index 0 and the first color at index 2. The
     * canvas is set to the pen with that same color, so the toolbar and the canvas start in
     * agreement.
     */
    private fun initDrawToolsSelectStatus() {
        for (model in drawToolList) {
            model.select = false
        }
        drawToolList[0].select = true
        drawToolList[2].select = true
        selectDrawToolsAdapter.notifyDataSetChanged()
        binding.aiImageEditCanvasView.setCurrentDrawType(DrawType.PEN)
        binding.aiImageEditCanvasView.setCurrentColor(drawToolList[2].color)
    }

    companion object {
        /**
         * Written only in generateAiImage, from the selected template at submit time. It can be
         * read from outside this class, and it keeps its value after this activity is gone.
         */
        var selectStyles: List<Style>? = null
            private set
        var modeId: Int? = null
            private set

        /**
         * A null activity starts nothing. The launch uses request code 1005, the same code this
         * class's onActivityResult checks for.
         */
        fun startActivity(activity: Activity?, isScene: Boolean, stageSize: StageSize?) {
            activity?.let {
                val intent = Intent(activity, AIImageCanvasActivity::class.java)
                intent.putExtra("isScene", isScene)
                intent.putExtra("stage_size", stageSize)
                activity.startActivityForResult(intent, 1005)
            }

        }
    }

}
