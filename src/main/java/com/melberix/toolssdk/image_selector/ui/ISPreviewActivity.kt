/*
 * Shows a preview screen for the images whose paths are in Constant.imageList. It lets the user
 * select or deselect each one, cut out the background with a remote AI task or a manual editor,
 * and step back and forth through the results. A worker thread copies each source path into a
 * PreviewImage. These go into imageList, the same list the adapter draws, and the large view
 * ivContent shows the image at the adapter's selectIndex. Each cutout result replaces that
 * imageList entry in place and is appended to undoImageList, where currentUndoIndex marks the
 * version shown. Confirm writes the selected paths back to Constant.imageList and returns
 * RESULT_OK. Back writes the selected source paths back instead. initView must run before
 * initData, because initData's UI-thread block uses previewAdapter.
 */
package com.melberix.toolssdk.image_selector.ui

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.melberix.toolssdk.R
import com.melberix.toolssdk.databinding.ToolsdkActivityIsPreviewBinding
import com.melberix.toolssdk.image_selector.adapter.ImagePreviewAdapter
import com.melberix.toolssdk.image_selector.bean.PreviewImage
import com.melberix.toolssdk.image_selector.common.Constant
import com.melberix.toolssdk.image_selector.utils.FileUtils
import com.melberix.toolssdk.image_selector.widget.GenerateBitmapCallback
import com.melberix.toolssdk.manager.AiCutOutImageManager
import com.melberix.toolssdk.utils.CMToolsThreadPoolUtil
import com.melberix.toolssdk.utils.NetWorkHelper
import com.melberix.toolssdk.utils.ToolsSDKImageUtils
import com.melberix.toolssdk.utils.notchscreen.NotchScreenManager
import com.melberix.toolssdk.utils.setOnClickListenerWithoutShake
import com.melberix.toolssdk.view.pop.CommonConfirmPop
import com.melberix.toolssdk.view.toast.ToastUtil
import com.nemo.commonui.xpopup.XPopup
import com.nemo.commonui.xpopup.core.BasePopupView
import com.nemo.commonui.xpopup.enums.PopupAnimation
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import java.io.File
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ISPreviewActivity : AppCompatActivity() {
    /**
     * This instance is passed to ImagePreviewAdapter, so each insert or remove here must be
     * followed by a notify call on previewAdapter. It is only changed on the main thread.
     */
    private val imageList: MutableList<PreviewImage> = ArrayList()
    private var previewAdapter: ImagePreviewAdapter? = null

    private lateinit var binding: ToolsdkActivityIsPreviewBinding

    //undoList是最新的点击抠图前的图片列表，随着前进后退变化
    private var undoImageList: MutableList<PreviewImage> = ArrayList()
    /**
     * This stays -1 until the first resetUndoImageList sets it to 0. After that it is an index
     * into undoImageList, from 0 to size - 1.
     */
    private var currentUndoIndex = -1//当前撤回的图片索引 初始情况
    /**
     * This is non-null only while the loading spinner turns. stopLoadingAnima sets it back to
     * null.
     */
    private var loadingObjectAnimator: ObjectAnimator? = null

    private val aiCutOutImageManager = AiCutOutImageManager()
    /**
     * This popup is built once in initView and reused by onBackPressed, which shows it only when
     * hasCutoutImage is true.
     */
    private var basePopupView: BasePopupView? = null
    /**
     * This is a snapshot of imageList taken right after the first load. hasCutoutImage compares
     * against it to tell whether any entry was replaced by a cutout.
     */
    private val preImageList = ArrayList<PreviewImage>()
    /**
     * This holds the id of the AI task in flight, and null means none. onMattingSuccess acts only
     * while it is non-null, so clearing it on cancel drops late results.
     */
    private var currentTaskId: String? = null
    /**
     * Cancel sets this to true and a new AI cutout click sets it back to false. While it is true
     * and no id is tracked, onProcessMatting rejects any id that arrives.
     */
    private var stopMattingIfInProgressing = false//在抠图进行 是否取消抠图

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The window flags are set before setContentView so that the first layout already uses the
        // full-screen insets.
        hideBottomUIMenu()
        fullScreen()
        binding = DataBindingUtil.setContentView(this, R.layout.toolsdk_activity_is_preview)
        initView()
        initData()
    }

    /**
     * These flags ask the system to lay the content out behind the status and navigation bars
     * while keeping insets stable as the bars appear or hide.
     */
    private fun fullScreen() {
        val decorView: View = window.decorView
        val option = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        decorView.systemUiVisibility = option
    }

    /**
     * On API R and above, the insets controller hides the system bars and a swipe shows them for a
     * moment. Older versions put the hide and sticky-immersive flags into the window attributes
     * instead. On API P and above, content may also extend into short-edge display cutouts. The
     * attributes object is assigned back at the end so that the changes take effect.
     */
    private fun hideBottomUIMenu() {
        val attributes = window.attributes
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowInsetsController =
                ViewCompat.getWindowInsetsController(window.decorView)
            windowInsetsController?.hide(WindowInsetsCompat.Type.systemBars())
            windowInsetsController?.systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        } else {
            attributes.systemUiVisibility = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        window.attributes = attributes
    }

    private fun initData() {
        aiCutOutImageManager.mattingCallback = (object : AiCutOutImageManager.MattingCallback {
            override fun onProcessMatting(taskId: String) {
                if (stopMattingIfInProgressing && currentTaskId == null) {//如果抠图停止 将获取的task id 取消掉
                    onMattingFailed()
                    return
                }
                // The id is stored and one progress check is posted one second later.
                // runOnUiThread keeps the view call on the main thread whichever thread calls
                // back.
                currentTaskId = taskId
                runOnUiThread { binding.root.postDelayed(checkMattingProgressRunnable, 1000) }
            }

            override fun onMattingSuccess(resultUrl: String) {
                // A cancel or an earlier result has already cleared currentTaskId, so only a
                // success for a task still being tracked gets processed.
                if (currentTaskId != null) {
                    currentTaskId = null
                    // Inside the Glide listener, `this` refers to the listener, so the matting
                    // callback is captured here to reach mattingResult and onMattingFailed.
                    val mattingCallback = this
                    // downloadOnly().preload() fetches the result URL into a local file without
                    // drawing it. The listener receives that file or the failure.
                    Glide.with(this@ISPreviewActivity).downloadOnly().load(resultUrl)
                        .listener(object : RequestListener<File?> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<File?>?,
                                isFirstResource: Boolean
                            ): Boolean {
                                mattingCallback.onMattingFailed()
                                // Returning false leaves Glide's own handling of the result in
                                // place.
                                return false
                            }

                            override fun onResourceReady(
                                resource: File?, model: Any?,
                                target: Target<File?>?, dataSource: DataSource?,
                                isFirstResource: Boolean
                            ): Boolean {
                                val luban = resource?.absolutePath
                                val savePath = FileUtils.copyImgFromSrcPath(
                                    this@ISPreviewActivity,
                                    1024,
                                    luban,
                                    true,
                                    true
                                )
                                // A null copy path counts as a failed cutout, so the user gets the
                                // failure toast and the loading overlay closes.
                                if (savePath != null) {
                                    mattingCallback.mattingResult(savePath)
                                } else {
                                    mattingCallback.onMattingFailed()
                                }
                                return false
                            }
                        }).preload()
                }
            }

            override fun onMattingFailed() {
                ToastUtil.showTopCenterShortToast(
                    this@ISPreviewActivity,
                    "抠图失败，请重试或选择手动抠图",
                    0
                )
                // Clearing the id makes any later success callback for the same task do nothing.
                currentTaskId = null
                runOnUiThread { stopLoadingAnima() }
            }

            // This is not part of the MattingCallback interface and is only reached from the Glide
            // listener above. It switches to the UI thread because addUndoPreviewImage changes
            // views and the adapter's list.
            fun mattingResult(path: String) {
                runOnUiThread {
                    addUndoPreviewImage(path)
                    stopLoadingAnima()
                }
            }
        })
        // The button stays disabled until the images are loaded and notifyConfirmText finds at
        // least one selected entry.
        binding.btnConfirm.isEnabled = false
        // The files are copied off the main thread. The results are collected in a temporary list
        // and appended on the UI thread, so imageList only changes on the main thread.
        CMToolsThreadPoolUtil.post {
            val tempImageList: MutableList<PreviewImage?> =
                ArrayList()
            for (srcPath in Constant.imageList) {
                val savePath = FileUtils.copyImgFromSrcPath(
                    this@ISPreviewActivity,
                    1024,
                    srcPath,
                    false,
                    true
                )
                // Each entry starts selected and keeps its original path as srcPath, so
                // updateConstantImageList can return the originals after cutouts replace path.
                val previewImage = PreviewImage(savePath, true, srcPath)
                tempImageList.add(previewImage)
            }
            runOnUiThread {
                for (image in tempImageList) {
                    imageList.add(image!!)
                }
                // The list is shown in reverse order. For example, Constant [a, b, c] becomes
                // imageList [c', b', a'], and updateConstantImageList reverses it again on the way
                // back.
                imageList.reverse()
                preImageList.clear()
                preImageList.addAll(imageList)
                notifyConfirmText()
                // This needs at least one image, because imageList[0] throws on an empty list.
                // Index 0 matches the selectIndex that initView set.
                loadContentImage(imageList[0].path)
                // The undo history begins with the image first displayed, so the first cutout can
                // be undone back to it.
                resetUndoImageList()
                previewAdapter!!.notifyDataSetChanged()
            }
        }
    }

    private fun initView() {
        binding.ivContent.canDraw = false
        previewAdapter =
            ImagePreviewAdapter(this@ISPreviewActivity, imageList)
        previewAdapter!!.selectIndex = 0
        previewAdapter!!.setOnItemClickListener(object : ImagePreviewAdapter.OnItemClickListener {
            // Picking another item resets the undo history, so undo and redo only ever cover the
            // cutouts of the image currently shown.
            override fun onItemClick(position: Int, image: PreviewImage) {
                loadContentImage(image.path)
                showSelectIcon(image)
                notifyConfirmText()
                resetUndoImageList()
            }
        })
        binding.rvImageList.adapter = previewAdapter
        val layoutManager = LinearLayoutManager(this@ISPreviewActivity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        binding.rvImageList.layoutManager = layoutManager
        binding.ivBack.setOnClickListener { view ->
            onBackPressed()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        // This toggles the selection of whichever entry the adapter marks as selected, not an
        // entry taken from the click position.
        binding.clickBgIvSelect.setOnClickListener { view ->
            selectImage(imageList[previewAdapter!!.selectIndex])
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        // The confirm listener is attached only after 500 ms, so taps in the first half second do
        // nothing.
        binding.btnConfirm.postDelayed({
            binding.btnConfirm.setOnClickListenerWithoutShake {
                if (!NetWorkHelper.isConnect(this@ISPreviewActivity)) {
                    ToastUtil.showTopCenterShortToast(
                        this@ISPreviewActivity,
                        R.string.toolsdk_internet_error,
                        0
                    )
                    return@setOnClickListenerWithoutShake
                }
                // Confirm returns each selected entry's current path, which may be a cutout, in
                // imageList order. The back path returns srcPath values in reversed order instead.
                Constant.imageList.clear()
                for (image in imageList) {
                    if (image.selected) {
                        Constant.imageList.add(image.path)
                    }
                }
                setResult(Activity.RESULT_OK)
                finish()
            }
        }, 500)
        binding.clickBgAiCutout.setOnClickListener { view ->
            if (!NetWorkHelper.isConnect(this@ISPreviewActivity)) {
                ToastUtil.showTopCenterShortToast(
                    this@ISPreviewActivity,
                    R.string.toolsdk_internet_error,
                    0
                )
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return@setOnClickListener
            }
            // Both flags are reset so that the task id from this new request is accepted in
            // onProcessMatting.
            stopMattingIfInProgressing = false
            currentTaskId = null
            val currentImagePath = getCurrentImagePath()
            val srcPath = currentImagePath?.srcPath
            if (srcPath != null) {
                var url: String = srcPath
                // The cutout is requested from the entry's original srcPath, not from a cutout
                // already shown. The bitmap is decoded on the main thread, and scaling and saving
                // run on the IO dispatcher.
                var preBitmap = BitmapFactory.decodeFile(url)
                lifecycleScope.launch(Dispatchers.IO) {
                    // For a 3000 x 2000 image, the ratio is 2000 / 3000 - 0.1, about 0.567. The
                    // scaled bitmap is saved under a timestamped name in cacheDir/media_cache with
                    // the original extension, and that file is uploaded. Below 2000 the original
                    // path is uploaded unchanged.
                    val ratio = getRatio(preBitmap)
                    if (ratio != null) {
                        preBitmap = ToolsSDKImageUtils.scaleBitmap(preBitmap, ratio)
                        val imgType = FileUtils.getFileExtension(url)
                        url =
                            cacheDir.path + "/media_cache/" + System.currentTimeMillis() + "." + imgType
                        FileUtils.saveImage(preBitmap, url)
                    }
                    // The upload call is switched back to the main thread.
                    withContext(Dispatchers.Main) {
                        aiCutOutImageManager.uploadAndMattingImageFile(url)
                    }
                }
            }
            showLoadingAnima()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        binding.clickManualCutout.setOnClickListener { view ->
            val currentPath = getCurrentImagePath()?.path
            if (!currentPath.isNullOrEmpty()) {
                // The manual editor receives the currently shown path, which may already be a
                // cutout. Its result comes back through cutoutImageForResult and becomes a new
                // undo step.
                cutoutImageForResult.launch(ISImageCutOutActivity.getIntent(this@ISPreviewActivity, currentPath))
                overridePendingTransition(
                    R.anim.toolsdk_from_bottom,
                    R.anim.toolsdk_material_exit_empty
                )
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        // Undo moves the cursor back one entry and swaps that version into imageList at the
        // selected index, keeping the current selected flag. For example, with history [orig,
        // cut1, cut2] at index 2, one undo shows cut1 at index 1.
        binding.ivUndo.setOnClickListener { view ->
            if (currentUndoIndex > 0 && undoImageList.size > currentUndoIndex) {
                currentUndoIndex -= 1
                val tempImage = undoImageList[currentUndoIndex]
                val current = getCurrentSelectIndex()
                val image = imageList.removeAt(current)
                tempImage.selected = image.selected
                imageList.add(current, tempImage)
                previewAdapter!!.notifyItemChanged(current)
                loadContentImage(tempImage.path)
                notifyConfirmText()
            }
            // The buttons are refreshed even when the guard let nothing move.
            notifyUndoReverseUI()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        binding.ivReverse.setOnClickListener { view ->
            if (currentUndoIndex >= 0 && undoImageList.size - 1 > currentUndoIndex) {
                currentUndoIndex += 1
                val tempImage = undoImageList[currentUndoIndex]
                val current = getCurrentSelectIndex()
                val image = imageList.removeAt(current)
                tempImage.selected = image.selected
                imageList.add(current, tempImage)
                previewAdapter!!.notifyItemChanged(current)
                loadContentImage(tempImage.path)
                notifyConfirmText()
            }
            notifyUndoReverseUI()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        val commonConfirmPop =
            CommonConfirmPop(
                this,
                "内容未保存，确认返回？",
                "返回后，已抠图的内容将删除\n确认是否返回？",
                "留下来",
                "确定"
            )
        // The popup has no animation and does not move up for the keyboard.
        basePopupView = XPopup.Builder(this)
            .popupAnimation(PopupAnimation.NoAnimation)
            .moveUpToKeyboard(false)
            .asCustom(commonConfirmPop)
        commonConfirmPop.listener = (object : CommonConfirmPop.ButtonClickListener {
            // Leaving from the popup discards the cutouts and returns the selected original source
            // paths with RESULT_CANCELED.
            override fun onConfirmClick() {
                updateConstantImageList()
                setResult(RESULT_CANCELED)
                finish()
            }

            override fun onCancelClick() {
                if (commonConfirmPop.isShow) {
                    commonConfirmPop.dismiss()
                }
            }
        })
        binding.loadingLayout.setOnClickListener { view ->
            SensorsDataAutoTrackHelper.trackViewOnClick(
                view
            )
        } //防点击穿透
        initNotchScreen()
    }

    /**
     * This returns null when the longer side is under 2000 pixels. Otherwise it returns 2000
     * divided by that side, minus 0.1. For example, a 4000-pixel side gives 0.4, and a side of
     * exactly 2000 gives 0.9.
     */
    private fun getRatio(bitmap: Bitmap): Float? {
        var ratio: Float? = null
        val maxSide = max(bitmap.width, bitmap.height).toFloat()
        if (maxSide >= 2000) {
            ratio = (2000 / maxSide) - 0.1f
        }
        return ratio
    }

    /**
     * Each onProcessMatting call posts this once. If the task was cancelled or finished in the
     * meantime, currentTaskId is null and the runnable does nothing.
     */
    private val checkMattingProgressRunnable = Runnable {
        if (currentTaskId != null) {
            aiCutOutImageManager.checkTaskProcess(
                currentTaskId!!
            )
        }
    }

    /**
     * The back button's left margin becomes 11dp plus the right edge of the first notch rectangle
     * in pixels, or just 11dp when no notch is reported. This keeps the button clear of a notch on
     * the left.
     */
    private fun initNotchScreen() {
        NotchScreenManager.getInstance().getNotchInfo(
            this
        ) { notchInfo ->
            val marginTop = if (notchInfo != null && notchInfo.hasNotch && notchInfo.notchRects != null && notchInfo.notchRects.size > 0) {
                notchInfo.notchRects[0].right.toFloat()
            } else 0f
            val marginLayoutParams =
                binding.ivBack.layoutParams as ViewGroup.MarginLayoutParams
            marginLayoutParams.leftMargin =
                (ToolsSDKImageUtils.dp2px(this@ISPreviewActivity, 11f) + marginTop).toInt()
            binding.ivBack.requestLayout()
        }
    }

    /**
     * Any earlier spinner is cancelled first so that two animators never drive the same view. The
     * new one turns 0 to 360 degrees every 500 ms, linearly, for almost Int.MAX_VALUE repeats.
     */
    private fun showLoadingAnima() {
        if (loadingObjectAnimator != null) {
            loadingObjectAnimator!!.cancel()
        }
        loadingObjectAnimator = ObjectAnimator.ofFloat(binding.ivLoadingAnim, "rotation", 0f, 360f)
        loadingObjectAnimator!!.repeatMode = ValueAnimator.RESTART
        loadingObjectAnimator!!.repeatCount = Int.MAX_VALUE - 1
        loadingObjectAnimator!!.duration = 500
        loadingObjectAnimator!!.interpolator = LinearInterpolator()
        loadingObjectAnimator!!.start()
        binding.loadingLayout.visibility = View.VISIBLE
        // Cancel stops the remote task if its id is known, hides the overlay, and sets the stop
        // flag. An id that arrives later is then rejected in onProcessMatting.
        binding.tvCancel.setOnClickListener { view ->
            if (currentTaskId != null) {
                aiCutOutImageManager.stopMatting(
                    currentTaskId!!
                )
            }
            stopLoadingAnima()
            currentTaskId = null
            stopMattingIfInProgressing = true
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    /**
     * Hiding the overlay and clearing the animator together means the next showLoadingAnima starts
     * from a clean state.
     */
    private fun stopLoadingAnima() {
        binding.loadingLayout.visibility = View.GONE
        if (loadingObjectAnimator != null) {
            loadingObjectAnimator!!.cancel()
            loadingObjectAnimator = null
        }
    }

    /**
     * The launcher is registered as a field initializer, so registration happens before the
     * activity starts, as the Activity Result API requires. Only a RESULT_OK carrying a "data"
     * string adds a step.
     */
    private val cutoutImageForResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.getStringExtra("data")?.let { path -> addUndoPreviewImage(path) }
        }
    }

    /**
     * The history is cut down to one entry, the image currently at selectIndex, with the cursor at
     * 0. This needs imageList to be non-empty and selectIndex to be in range.
     */
    private fun resetUndoImageList() {
        undoImageList.clear()
        undoImageList.add(imageList[getCurrentSelectIndex()]) //undo列表初始从无剪裁素材开始
        currentUndoIndex = 0
        checkUndoVisible()
    }

    /**
     * With one entry or fewer there is nothing to step to, so both buttons are hidden.
     */
    private fun checkUndoVisible() {
        if (undoImageList.size <= 1) {
            binding.ivUndo.visibility = View.GONE
            binding.ivReverse.visibility = View.GONE
        } else {
            binding.ivUndo.visibility = View.VISIBLE
            binding.ivReverse.visibility = View.VISIBLE
        }
    }

    /**
     * Redo is disabled on the last entry and undo on the first. For example, with size 3 and index
     * 1, both buttons are enabled.
     */
    private fun notifyUndoReverseUI() {
        checkUndoVisible()
        if (undoImageList.size - 1 <= currentUndoIndex) {
            binding.ivReverse.setImageResource(R.drawable.toolsdk_corner_up_right_disable)
            binding.ivReverse.isEnabled = false
        } else {
            binding.ivReverse.setImageResource(R.drawable.toolsdk_ic_corner_up_right_enable)
            binding.ivReverse.isEnabled = true
        }
        if (currentUndoIndex <= 0) {
            binding.ivUndo.setImageResource(R.drawable.toolsdk_corner_up_left_disable)
            binding.ivUndo.isEnabled = false
        } else {
            binding.ivUndo.setImageResource(R.drawable.toolsdk_corner_up_left_enable)
            binding.ivUndo.isEnabled = true
        }
    }

    private fun addUndoPreviewImage(path: String?) {
        if (!TextUtils.isEmpty(path)) {
            val current = getCurrentSelectIndex()
            val tempImage = imageList[current]
            // This drops every redo entry after the cursor. For example, with [orig, cut1, cut2]
            // at index 0, a new cut3 gives [orig, cut3] with index 1. The field now holds a
            // subList view, and adding to that view writes into its backing list.
            undoImageList = undoImageList.subList(0, currentUndoIndex + 1)
            // The new version keeps the source path of the entry it replaces, so the original can
            // still be returned when going back.
            val currentImage = PreviewImage(path, true, tempImage.srcPath)
            undoImageList.add(currentImage)
            currentUndoIndex += 1
            tempImage.selected = true
            // The old entry is removed and the new one inserted at the same index, so the list
            // size never changes. hasCutoutImage relies on that.
            imageList.remove(tempImage)
            imageList.add(current, currentImage)
            notifyUndoReverseUI()
            previewAdapter!!.notifyItemChanged(current)
            loadContentImage(path)
            showSelectIcon(currentImage)
            notifyConfirmText()
        }
    }

    /**
     * This returns the entry at the adapter's selectIndex. It returns null when the index is past
     * the end or when any exception is thrown, such as a null adapter.
     */
    private fun getCurrentImagePath(): PreviewImage? {
        return try {
            val position = previewAdapter!!.selectIndex
            if (position < imageList.size) imageList[position] else null
        } catch (e: Exception) {
            null
        }
    }

    private fun getCurrentSelectIndex(): Int {
        return previewAdapter!!.selectIndex
    }

    /**
     * With no selection, the button shows the plain label in a dimmed color and is disabled. With
     * n selected, it shows the label followed by (n) and is enabled. Only the non-zero branch
     * changes the cutout controls, setting them to enabled and fully opaque.
     */
    private fun notifyConfirmText() {
        val count = getSelectImageCount()
        if (count == 0) {
            binding.btnConfirm.text = getString(R.string.toolsdk_add)
            binding.btnConfirm.setTextColor(Color.parseColor("#33FFFFFF"))
            binding.btnConfirm.isEnabled = false
        } else {
            binding.btnConfirm.text = getString(R.string.toolsdk_add) + "(" + count + ")"
            binding.btnConfirm.setTextColor(Color.parseColor("#FFFFFFFF"))
            binding.btnConfirm.isEnabled = true
            binding.clickBgAiCutout.isEnabled = true
            binding.clickManualCutout.isEnabled = true
            binding.ivAiCutout.alpha = 1f
            binding.ivManualCutout.alpha = 1f
            binding.tvAiCutout.alpha = 1f
            binding.tvManualCutout.alpha = 1f
        }
    }

    private fun getSelectImageCount(): Int {
        var count = 0
        for (image in imageList) {
            if (image.selected) {
                count++
            }
        }
        return count
    }

    private fun selectImage(path: PreviewImage) {
        // Toggling changes the shared PreviewImage object, so the adapter row found by indexOf
        // shows the same state after notifyItemChanged.
        path.selected = !path.selected
        showSelectIcon(path)
        previewAdapter!!.notifyItemChanged(imageList.indexOf(path))
        notifyConfirmText()
    }

    private fun showSelectIcon(path: PreviewImage?) {
        // A null argument throws here, because of the non-null assertion.
        if (path!!.selected) {
            binding.ivSelect.setImageResource(R.drawable.toolsdk_ic_checked)
        } else {
            binding.ivSelect.setImageResource(R.drawable.toolsdk_check_cancel)
        }
    }

    private fun loadContentImage(content: String?) {
        // Loads are skipped while the activity is finishing or destroyed, because Glide.with on
        // such an activity can fail.
        if (isDestroyed || isFinishing) return
        if (content == null) return
        Glide.with(this).asBitmap().load(content)
            .into(object : CustomTarget<Bitmap?>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap?>?
                ) {
                    binding.ivContent.initBitmap(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
        // The view calls this when it asks for a fresh bitmap. The same content is loaded again, a
        // toast shows, and a copy scaled by 0.4 is built off the main thread and handed back on
        // the UI thread.
        binding.ivContent.generateBitmapCallback = (object : GenerateBitmapCallback{
            override fun onGenerateBitmap() {
                Glide.with(this@ISPreviewActivity).asBitmap().load(content)
                    .into(object : CustomTarget<Bitmap?>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap?>?
                        ) {
                            ToastUtil.showTopCenterShortToast(this@ISPreviewActivity, "内存不足", 0)
                            CMToolsThreadPoolUtil.post {
                                val tempBitmap = ToolsSDKImageUtils.scaleBitmap(resource, 0.4f)
                                runOnUiThread { binding.ivContent.initBitmap(tempBitmap) }
                            }
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {}
                    })
            }
        })
    }

    override fun onDestroy() {
        // A pending progress check is removed so that it cannot call the manager after the
        // activity is gone.
        binding.root.removeCallbacks(checkMattingProgressRunnable)
        if (loadingObjectAnimator != null && loadingObjectAnimator!!.isRunning) {
            loadingObjectAnimator!!.cancel()
        }
        super.onDestroy()
    }

    /**
     * Selected entries give their srcPath, skipping null or empty ones, and the list is reversed
     * back to the original order. For example, [c', b', a'] with b' deselected gives [c, a], then
     * [a, c].
     */
    private fun updateConstantImageList() {
        val resultList = ArrayList<String>()
        for (image in imageList) {
            if (image.selected) {
                val srcPath = image.srcPath
                if (!srcPath.isNullOrEmpty()) {
                    resultList.add(srcPath)
                }
            }
        }
        Constant.imageList.clear()
        Constant.imageList.addAll(resultList)
        Constant.imageList.reverse()
    }

    override fun onBackPressed() {
        // When cutouts exist, the popup asks before leaving. Otherwise the source paths are
        // written back and the default back handling finishes the activity.
        if (hasCutoutImage()) {
            basePopupView?.apply {
                if (!isShow) {
                    show()
                }
            }
        } else {
            updateConstantImageList()
            super.onBackPressed()
        }
    }

    private fun hasCutoutImage(): Boolean {
        // Cutouts replace entries in place, so the size stays the same while a replaced entry is
        // missing from the snapshot. The check uses PreviewImage equality through containsAll.
        return !preImageList.containsAll(imageList) && preImageList.size == imageList.size
    }

    /**
     * Every exit path, including confirm, the popup, and back, ends here, so each one gets the
     * slide-right exit animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.toolsdk_exit_right)
    }

    companion object {
        /**
         * The caller receives RESULT_OK after confirm, or RESULT_CANCELED from the popup, with the
         * selected paths left in Constant.imageList rather than in the result intent.
         */
        fun startActivity(context: Activity, requestCode: Int) {
            context.startActivityForResult(
                Intent(
                    context,
                    ISPreviewActivity::class.java
                ), requestCode
            )
            context.overridePendingTransition(
                R.anim.toolsdk_from_right, R.anim.toolsdk_material_exit_empty
            )
        }
    }
}
