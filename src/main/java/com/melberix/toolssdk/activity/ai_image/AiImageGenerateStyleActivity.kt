/*
 * Lets the user browse images produced from one source image in several styles, then returns the
 * chosen image's URL to the caller. Styles come from AIImageCanvasActivity.selectStyles into
 * dataList, which the adapter lists. Picking a style either reloads its current image or has
 * AiImageGenerateManager upload imgPath and return URLs, and Glide then loads one into ivResult. A
 * progress popup runs a one-second animator whose end can advance to the next image. A successful
 * load dismisses the popup, stores currentImageUrl and enables confirm, which returns that URL
 * under "img_path"; the exit dialog returns RESULT_CANCELED.
 */
package com.melberix.toolssdk.activity.ai_image

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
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
import com.melberix.toolssdk.databinding.ToolsdkActivityAiImageGenerateStyleBinding
import com.melberix.toolssdk.image_selector.utils.DisplayUtils
import com.melberix.toolssdk.manager.AiImageGenerateManager
import com.melberix.toolssdk.model.dsbridge.StageSize
import com.melberix.toolssdk.utils.NetWorkHelper
import com.melberix.toolssdk.utils.notchscreen.NotchScreenManager
import com.melberix.toolssdk.view.pop.AiGenerateProgressPop
import com.melberix.toolssdk.view.pop.CommonConfirmPop
import com.melberix.toolssdk.view.toast.ToastUtil
import com.nemo.commonui.xpopup.XPopup
import com.nemo.commonui.xpopup.enums.PopupAnimation

class AiImageGenerateStyleActivity : AppCompatActivity() {
    private lateinit var binding: ToolsdkActivityAiImageGenerateStyleBinding
    private lateinit var commonConfirmPop: CommonConfirmPop
    private lateinit var styleAdapter: AiImageGenerateStyleAdapter
    private var aiGenerateProgressPop: AiGenerateProgressPop? = null
    private var imgPath: String? = null
    /**
     * True only when the launcher passed isScene; together with a StageSize it turns on the canvas
     * resizing in initContentWH.
     */
    private var isScene = false
    /**
     * Set when the user cancels the progress popup so the next failure toast is skipped;
     * showErrorToast and showLoadingPop clear it.
     */
    private var isCancelClick = false
    private var stageSize: StageSize?=null
    private val dataList = mutableListOf<AiImageGenerateStyleModel>()
    private val aiImageGenerateManager= AiImageGenerateManager()
    /**
     * URL of the last image loaded into ivResult; confirm returns it, and it stays null until a
     * load succeeds.
     */
    private var currentImageUrl:String ?= null
    /**
     * Drives the progress shown in the popup; it is cancelled before each new popup and whenever
     * the popup is dismissed.
     */
    private var valueAnimator: ValueAnimator?= null

    companion object{
        fun startActivity(context: Activity, imgPath:String,
            imgPathList:ArrayList<String>, isScene:Boolean,stageSize: StageSize?){
            val intent = Intent(context, AiImageGenerateStyleActivity::class.java)
            intent.putExtra("img_path", imgPath)
            intent.putStringArrayListExtra("img_path_list", imgPathList)
            intent.putExtra("isScene",isScene)
            intent.putExtra("stage_size",stageSize)
            // The caller receives request code 1005, with either RESULT_OK plus an "img_path"
            // extra or RESULT_CANCELED.
            context.startActivityForResult(intent, 1005)
        }
    }

    private fun fullScreen() {
        // The flags are ORed into the current value, so the legacy flags hideBottomUIMenu set on
        // older versions are kept.
        window?.decorView?.let { it.systemUiVisibility = it.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN }
    }

    /**
     * 隐藏底部菜单
     */
    private fun hideBottomUIMenu() {
        val window = this.window
        val lp = window?.attributes
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window?.decorView?.let {  view-> ViewCompat.getWindowInsetsController(view) }
                ?.let { insetsController->
                    insetsController.hide(WindowInsetsCompat.Type.systemBars())
                    // Bars stay hidden and reappear only briefly when the user swipes from an
                    // edge.
                    insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                }
        } else {
            if (lp != null) {
                // Before Android R, legacy flags are set on the decor view instead of using the
                // insets controller.
                window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            }
        }

        //刘海区域
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (lp != null) {
                // SHORT_EDGES lets content extend into the cutout, which is why setNotchMargin
                // pushes the left-side buttons past it.
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }
        // Assigning the attributes back applies the cutout changes to the window.
        window?.attributes = lp
    }

    private fun setNotchMargin(){
        val screenManager = NotchScreenManager.getInstance()
        // The callback reads binding, so onCreate may call this only after setContentView.
        screenManager.getNotchInfo(this) { info ->
            if(info == null || !info.hasNotch||info.notchRects==null||info.notchRects.size<=0){
                return@getNotchInfo
            }
            // Only the first cutout is used, and its right edge in pixels is added to the left
            // margins. For a cutout ending at 120 px, a 16 px margin becomes 136 px.
            var screenWidth = info.notchRects[0].right.toFloat()
            //按刘海右边界右移左侧按钮
            var layoutParams = binding.ivClosePage.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.leftMargin += screenWidth.toInt()
            layoutParams = binding.bgAiImageRefresh.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.leftMargin += screenWidth.toInt()
            binding.ivClosePage.requestLayout()
            binding.bgAiImageRefresh.requestLayout()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideBottomUIMenu()
        fullScreen()
        binding = ToolsdkActivityAiImageGenerateStyleBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setNotchMargin()
        initCommonConfirmPop()
        initContentWH()
        // Must run before initData, because initData selects dataList[0], which initAdapter fills
        // from the selected styles.
        initAdapter()
        initListener()
        initData()
    }

    private fun initContentWH() {
        // The extra is type-checked, so a missing or differently typed value leaves stageSize null
        // and skips the resize.
        val stageSizeM= intent.getSerializableExtra("stage_size")
        stageSize = if(stageSizeM is StageSize) {
            stageSizeM
        }else{
            null
        }
        isScene = intent.getBooleanExtra("isScene",false)
        if(!isScene||stageSize==null){
            return
        }
        // Posted so the canvas and tool panel have been measured; before layout their widths are
        // 0.
        binding.clCanvas.post {
            val marginEnd = DisplayUtils.dip2px(this@AiImageGenerateStyleActivity, 54.0f)
            // The available width excludes 54 dp on each side and the width of the tools panel.
            val clCanvasWidth = binding.clCanvas.width - marginEnd*2 - binding.bgCanvasTools.width
            val clCanvasHeight = binding.clCanvas.height
            val heightWidthRatio = 326/522f
            val percentHeight = 0.785f
            val heightCal = clCanvasHeight*percentHeight
            // 开启约束集修改
            val constraintSet = ConstraintSet()
            constraintSet.clone(binding.clCanvas)
            // If a box 78.5% of the canvas height would be too wide at 522:326, the height percent
            // shrinks so the width fits exactly. Example: height 1000 and available width 1000
            // give 785*522/326 ≈ 1257 > 1000, so the percent becomes (1000/522)*326/1000 ≈ 0.625,
            // a box about 625 high and 1000 wide.
            if(heightCal*522/326>clCanvasWidth){
                constraintSet.constrainPercentHeight(R.id.v_edit_list_bg,(clCanvasWidth/522f)*326f/clCanvasHeight)
            }else{
                constraintSet.constrainPercentHeight(R.id.v_edit_list_bg, percentHeight)
            }
            // 动态设置宽高比
            constraintSet.setDimensionRatio(R.id.v_edit_list_bg, "522:326")
            // 重新应用约束
            constraintSet.applyTo(binding.clCanvas)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        aiImageGenerateManager.destroy()
    }

    private fun initData(){
        imgPath = intent.getStringExtra("img_path")
        val imgPathList = intent.getStringArrayListExtra("img_path_list")
        val tempList = mutableListOf<ImageStateModel>()
        // Each passed path becomes the first style's starting image list, so that style shows
        // these images without a new upload.
        imgPathList?.forEach { path->
            tempList.add(ImageStateModel(path))
        }
        // Confirm stays disabled until a result bitmap actually loads.
        disableConfirmBtn()
        //默认第一个Style的渲染结果
        if(dataList.isNotEmpty()){
            val styleModel = dataList[0]
            styleModel.select = true
            styleModel.imgList=tempList
            val imgList = styleModel.imgList
            if(!imgList.isNullOrEmpty()){
                styleModel.currentImgIndex = 0
                val imageStateModel = imgList[0]
                imageStateModel?.isShowed = true
                // On failure the index drops to -1, so a later showNextImg starts again at 0, and
                // the item-click path clamps it to 0.
                loadResultImageView(imageStateModel?.imgUrl) { isOk->
                    if(!isOk){
                        styleModel.currentImgIndex = -1
                        imageStateModel?.isShowed =false
                    }
                }
            }
        }
    }

    private fun initListener() {
        binding.ivClosePage.setOnClickListener {
            commonConfirmPop.show()
        }
        binding.bgAiConfirmCanvas.setOnClickListener {
            // Without a connection nothing is returned and the screen stays open.
            if (!NetWorkHelper.isConnect(this)) {
                ToastUtil.showTopCenterShortToast(
                    this, R.string.toolsdk_internet_error, 0)
                return@setOnClickListener
            }
            val intent = Intent()
            intent.putExtra("img_path",currentImageUrl)
            setResult(RESULT_OK,intent)
            finish()
        }
        // Only selected styles are refreshed; the selection result is ignored here.
        binding.bgAiImageRefresh.setOnClickListener {
            dataList.forEach { styleModel->
                if(styleModel.select){
                    refreshNewImage(styleModel) {
                    }
                }
            }
        }
    }

    private fun initAdapter() {
        // Null styles are skipped, and every style starts unselected with no images.
        AIImageCanvasActivity.selectStyles?.let {
            it.forEach { style ->
                if (style != null) {
                    dataList.add(AiImageGenerateStyleModel(style.style_name,style.style_url,style.style_id, false))
                }
            }
        }
        styleAdapter = AiImageGenerateStyleAdapter(this, dataList)
        styleAdapter.setHeaderView(R.layout.toolsdk_item_header_ai_img_generate_style)
        binding.rvStyle.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.rvStyle.adapter = styleAdapter
        binding.rvStyle.itemAnimator = null
        binding.rvStyle.addItemDecoration(object : RecyclerView.ItemDecoration() {
            //顶部item 顶部间距
            private val marginTop = DisplayUtils.dip2px(this@AiImageGenerateStyleActivity, 16f)
            private val dp2 = DisplayUtils.dip2px(this@AiImageGenerateStyleActivity, 2f)
            private val marginMiddle = DisplayUtils.dip2px(this@AiImageGenerateStyleActivity, 6f)
            private val marginLeftRight = DisplayUtils.dip2px(this@AiImageGenerateStyleActivity, 12f)
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val layoutParams = view.layoutParams as RecyclerView.LayoutParams
                // The first layout position gets 16 dp above and 2 dp below. Every other row gets
                // 6 dp above and below, so adjacent rows are 12 dp apart, and all rows get 12 dp
                // on both sides.
                val position = layoutParams.viewLayoutPosition
                if (position == 0) {
                    outRect.set(marginLeftRight, marginTop,  marginLeftRight, dp2)
                } else {
                    outRect.set(marginLeftRight, marginMiddle,  marginLeftRight, marginMiddle)
                }
            }
        })
        styleAdapter.setItemClickListener(object : AiImageGenerateStyleAdapter.ItemClickListener {
            override fun onItemClickListener(item: AiImageGenerateStyleModel, selectCallback: ((Boolean) -> Unit)) {
                val imgList = item.imgList
                // A style with no images triggers generation. Otherwise its current image is
                // reloaded, and an index of -1 left by a failed load is clamped to 0.
                if(imgList.isNullOrEmpty()){
                    refreshNewImage(item, selectCallback)
                }else{
                    val imgStateModel = imgList[item.currentImgIndex.coerceAtLeast(0)]
                    loadResultImageView(imgStateModel?.imgUrl, selectCallback)
                }
            }
        })
    }

    private fun refreshNewImage(item: AiImageGenerateStyleModel, selectCallback: ((Boolean) -> Unit)) {
        // Does nothing once the activity is finishing or destroyed, because the callbacks touch
        // views and popups.
        if(isInactive())  return
        // 下一张图片已经加载好直接展示下一张
        val imgList = item.imgList
        // When the next image was already shown once, it is displayed at once without the popup.
        if(!imgList.isNullOrEmpty()&&imgList[(item.currentImgIndex+1)%imgList.size]?.isShowed == true){
            showNextImg(item, selectCallback)
            return
        }
        // The finish callback fires when the animation reaches 90, about one second later, and
        // advances only if the style has images by then.
        showLoadingPop({
            val itemImgList = item.imgList
            if(!itemImgList.isNullOrEmpty()){
                showNextImg(item, selectCallback)
            }
        }){
            isCancelClick = true
        }
        // A style that already has URLs needs no upload; after the popup's delay, the finish
        // callback shows its next image.
        if(!item.imgList.isNullOrEmpty()){
            return
        }
        // Without a source path nothing is uploaded, and the popup stays open until it is
        // cancelled or dismissed.
        val imgPathM= imgPath?:return
        // The upload sends the style id and the mode id from AIImageCanvasActivity, or 0 when no
        // mode is set.
        aiImageGenerateManager.uploadImageFile(
            imgPathM, item.id, AIImageCanvasActivity.modeId?:0
        ) { urls ->
            runOnUiThread {
                // A null result means failure: the popup closes, a toast shows unless the user
                // cancelled, and the adapter is told the selection failed.
                if (urls == null) {
                    dismissLoadingPop()
                    showErrorView()
                    showErrorToast()
                    selectCallback.invoke(false)
                } else {
                    // All returned URLs are stored, then the image after currentImgIndex is shown.
                    item.imgList = mutableListOf()
                    urls.forEach { url ->
                        item.imgList?.add(ImageStateModel(url))
                    }
                    showNextImg(item, selectCallback)
                }
            }
        }
    }

    /**
     * 展示下一张图片
     */
    private fun showNextImg(item: AiImageGenerateStyleModel, selectCallback: (Boolean) -> Unit) {
        if(isInactive())  return
        val imgList = item.imgList
        if(imgList.isNullOrEmpty()) {
            return
        }
        // Example: with 3 images and currentImgIndex 2, nextIdx wraps to 0.
        val nextIdx = checkItemRound(item.currentImgIndex + 1, item)
        if(imgList.size>0){
             val imageStateModel = imgList[nextIdx]
             loadResultImageView(imageStateModel?.imgUrl){   success->
                 if(!success){
                     item.currentImgIndex -= 1
                     imageStateModel?.isShowed =false
                 }else{
                     item.currentImgIndex += 1
                     imageStateModel?.isShowed =true
                 }
                 // Because nextIdx is already in range, this leaves currentImgIndex at nextIdx
                 // whether or not the load succeeded; only isShowed records the outcome.
                 item.currentImgIndex = checkItemRound(nextIdx, item)
                 selectCallback.invoke(success)
             }
        }
    }

    /**
     * Needs a non-null, non-empty imgList: !! throws on null, and size 0 would divide by zero.
     * With 4 images, 4 becomes 0, 6 becomes 2, and any negative index becomes 3.
     */
    private fun checkItemRound(idx: Int, item: AiImageGenerateStyleModel): Int{
        if(idx>=item.imgList!!.size){
            return idx%item.imgList!!.size
        }
        if(idx<0){
            return item.imgList!!.size-1
        }
        return idx
    }


    private fun loadResultImageView(imgUrl: String?, selectCallback: (Boolean) -> Unit){
        if(isInactive())  return
        // Glide.with(this) ties the request to this activity's lifecycle. DiskCacheStrategy.ALL
        // caches both source and decoded data, so revisiting an image is cheap.
        Glide.with(this)
            .asBitmap()
            .load(imgUrl)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(object : CustomTarget<Bitmap>() {
                override fun onLoadCleared(placeholder: Drawable?) {
                }

                // A success also records the URL that confirm returns, and hideErrorView enables
                // confirm.
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    selectCallback.invoke(true)
                    dismissLoadingPop()
                    binding.ivResult.setImageBitmap(resource)
                    currentImageUrl= imgUrl
                    hideErrorView()
                }
                // A failure leaves the previous bitmap and currentImageUrl in place.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    selectCallback.invoke(false)
                    dismissLoadingPop()
                    showErrorView()
                    showErrorToast()
                }
            })
    }

    private fun showErrorView() {
    }

    private fun hideErrorView() {
        binding.ivResult.visibility= View.VISIBLE
        enableConfirmBtn()
    }

    private fun showErrorToast(){
        // A user cancel suppresses one failure toast, then the flag is reset.
        if(!isCancelClick){
            ToastUtil.showTopCenterShortToast(this, "生成失败，请重试", 0)
        }
        isCancelClick = false
    }

    private fun showLoadingPop(finishCallback:(()->Unit), cancelCallback:(()->Unit)){
        // Any earlier animator and popup are torn down first, so only one progress popup exists at
        // a time.
        valueAnimator?.cancel()
        aiGenerateProgressPop?.dismiss()
        isCancelClick = false
        aiGenerateProgressPop= AiGenerateProgressPop.generateXPop(this)
        aiGenerateProgressPop?.btnClickListener = (object : AiGenerateProgressPop.BtnClickListener{
            override fun onCancel() {
                valueAnimator?.cancel()
                // Cancelling also calls destroy on the shared manager, the same call onDestroy
                // makes.
                aiImageGenerateManager.destroy()
                cancelCallback.invoke()
            }
        })
        aiGenerateProgressPop?.show()
        // The animator starts only after the popup has been shown and this runnable leaves its
        // view queue.
        aiGenerateProgressPop?.post {
            valueAnimator= ValueAnimator.ofInt(0, 90)
            valueAnimator?.setDuration(1000)
            valueAnimator?.addUpdateListener {
                val value= it.animatedValue as? Int?:0
                // The last frame delivers the end value 90, so the finish callback runs once per
                // full run and not at all if the animator is cancelled first. Progress then holds
                // at 90 until the popup is dismissed.
                if(value==90){
                    finishCallback.invoke()
                }
                aiGenerateProgressPop?.setProgress(value)
            }
            valueAnimator?.start()
        }
    }

    private fun dismissLoadingPop(){
        valueAnimator?.cancel()
        aiGenerateProgressPop?.dismiss()
    }

    private fun initCommonConfirmPop() {
        commonConfirmPop = CommonConfirmPop(
            this,
            "是否退出？",
            "退出后，当前内容不会被保留",
            "留下",
            "退出",
        )
        val builder = XPopup.Builder(this)
            .popupAnimation(PopupAnimation.NoAnimation)
            .moveUpToKeyboard(false)
        // Applies the builder's settings (no animation, no shift for the keyboard) to the confirm
        // popup.
        builder.asCustom(commonConfirmPop)
        commonConfirmPop.listener = (object : CommonConfirmPop.ButtonClickListener{
            override fun onConfirmClick() {
                // Leaving through the dialog reports RESULT_CANCELED with no data.
                setResult(RESULT_CANCELED)
                finish()
            }

            override fun onCancelClick() {
                if(commonConfirmPop.isShow){
                    commonConfirmPop.dismiss()
                }
            }
        })
    }

    private fun disableConfirmBtn(){
        binding.bgAiConfirmCanvas.let {
            // Dimmed to 16% alpha and disabled while no result is available.
            it.alpha  = 0.16f
            it.isEnabled = false
        }
    }

    private fun enableConfirmBtn(){
        binding.bgAiConfirmCanvas.let {
            it.alpha  = 1f
            it.isEnabled = true
        }
    }
    private fun isInactive(): Boolean {
        // Guards async callbacks and Glide loads against touching a finishing or destroyed
        // activity.
        return this.isFinishing || this.isDestroyed
    }
}
