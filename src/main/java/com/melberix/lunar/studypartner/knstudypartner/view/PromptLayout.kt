/*
 * A view that steps through a list of prompts one at a time. setPromptsData stores the list and
 * shows the first entry, and the previous and next buttons move currentIndex. For each shown
 * prompt, selectPrompt redraws the view, plays its voice and reports it to the listener. The
 * recheck, finish and minimize buttons reset the shared audio player before notifying the
 * listener.
 */
package com.melberix.lunar.studypartner.knstudypartner.view

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.melberix.lunar.assist.mInterface.IAssistPopInterface
import com.melberix.lunar.assist.utils.SingleAudioPlayer
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.componentbase.tools.gone
import com.melberix.lunar.componentbase.tools.visible
import com.melberix.lunar.databinding.ViewStudyPartnerPromptBinding
import com.melberix.lunar.studypartner.bean.PromptModel
import com.melberix.lunar.util.BitmapUtils
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.load

class PromptLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr),
    IAssistPopInterface {

    private val binding = ViewStudyPartnerPromptBinding.inflate(LayoutInflater.from(context), this, true)
    private var promptData: List<PromptModel>? = null
    /**
     * The prompt shown just before the last previous or next step; setPromptsData leaves it
     * unchanged, and only a step or reset changes it.
     */
    var previousPrompt: PromptModel? = null
        private set
    private var listener: OnPromptClickListener? = null
    private val radius = dimen(cn.melberix.cv.imview.R.dimen.dp_8).toFloat()
    private var currentIndex = -1 // 当前索引

    init {
        initView()
    }

    private fun initView() {
        binding.recheck.click {
            SingleAudioPlayer.player.reset()
            listener?.onRecheckClick()
        }
        binding.finish.click {
            SingleAudioPlayer.player.reset()
            listener?.onFinishClick()
        }

        binding.minimize.click {
            SingleAudioPlayer.player.reset()
            listener?.onMinimizeClick()
        }

        binding.playAuido.click {
            getCurrentPrompt()?.let { playVoice(it.voicePath.orEmpty()) }
        }
        binding.toPrev.click {
            // The index is moved first and then looked up, and it is put back if nothing is there:
            // at index 0, getOrNull(-1) is null and the run block returns it to 0.
            promptData?.getOrNull(--currentIndex)?.let {
                previousPrompt = promptData?.getOrNull(currentIndex + 1)
                selectPrompt(it)
            } ?: run {
                currentIndex++
            }
        }

        binding.toNext.click {
            // Mirror of the previous button: with three prompts at index 2, getOrNull(3) is null
            // and the index goes back to 2.
            promptData?.getOrNull(++currentIndex)?.let {
                previousPrompt = promptData?.getOrNull(currentIndex - 1)
                selectPrompt(it)
            } ?: run {
                currentIndex--
            }
        }
        binding.blockTypeView.click {
            // Taps are ignored while no prompt is selected; the bitmap passed on is null when the
            // image view holds no BitmapDrawable.
            if (getCurrentPrompt() == null) return@click
            listener?.onImageClick((binding.blockTypeView.drawable as? BitmapDrawable)?.bitmap)
        }
        binding.popBottomBgIv.setRound(0f, 0f, radius, radius)
    }

    fun setPromptsData(data: List<PromptModel>) {
        promptData = data
        data.firstOrNull()?.let {
            currentIndex = 0
            selectPrompt(it)
        }
    }

    private fun selectPrompt(prompt: PromptModel) {
        // Arrows show only where a neighbour exists: with three prompts, index 0 hides previous
        // and index 2 hides next.
        binding.toPrev.isVisible = currentIndex > 0
        binding.toNext.isVisible = currentIndex < (promptData?.size?.minus(1) ?: -1)
        binding.nameTx.text = prompt.entityName.orEmpty()
        if (prompt.entityAvatarUrl != null) {
            binding.avatarIv.load(prompt.entityAvatarUrl)
        } else {
            binding.avatarIv.setImageBitmap(null)
        }
        // For example, the second of three prompts reads "(2/3)" followed by its text.
        binding.tips.text = "(${currentIndex + 1}/${promptData?.size ?: 0})${prompt.promptText ?: ""}"
        // base64转换为bitmap *知识类别*
        BitmapUtils.base64ToBitmap(prompt.blockTypeIconB64)?.let {
            binding.blockCategory.setImageBitmap(it)
        } ?: run {
            binding.blockCategory.setImageBitmap(null)
        }
        // *程序块*图片，base64转换为bitmap关键词对应代码图片
        BitmapUtils.base64ToBitmap(prompt.blockImageB64)?.let {
            // The block image is set and shown in a posted runnable, while a missing image is
            // cleared and hidden right away.
            post {
                with(binding.blockTypeView) {
                    visible()
                    setImageBitmap(it)
                }
            }
        } ?: run {
            binding.blockTypeView.setImageBitmap(null)
            binding.blockTypeView.gone()
        }
        playVoice(prompt.voicePath.orEmpty())
        listener?.onPromptSelected(prompt)
    }

    /**
     * Clears only the selection state; the views, listener and audio are left as they are.
     */
    fun reset(){
        currentIndex = -1
        promptData = null
        previousPrompt = null
    }

    fun getCurrentPrompt(): PromptModel? {
        return promptData?.getOrNull(currentIndex)
    }

    /**
     * 播放回应语音
     */
    private fun playVoice(url: String) {
        SingleAudioPlayer.player.reset()
        SingleAudioPlayer.player.startPlay(url)
    }

    fun setOnPromptClickListener(listener: OnPromptClickListener) {
        this.listener = listener
    }

    override fun onViewShow() {
    }

    override fun onViewLoactionChange(reverseType: Int) {
    }

    /**
     * Takes the stage's width and caps the height at the stage's height. The layout params must be
     * ConstraintLayout.LayoutParams or the cast throws, and assigning them back makes the new size
     * apply.
     */
    fun onReceiveStageRect(rect: Rect) {
        (this.layoutParams as LayoutParams).apply {
            width = rect.width()
            matchConstraintMaxHeight = rect.height()
            constrainedHeight = true
            this@PromptLayout.maxHeight = rect.height()
            this@PromptLayout.layoutParams = this
        }
    }
}
