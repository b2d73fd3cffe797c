/*
 * Shows one study prompt at a time with a counter, previous and next arrows, and recheck, finish
 * and minimize buttons. setPromptsData selects the first item. The arrow clicks shift currentIndex
 * and call selectPrompt, which recolours the arrows, writes the counter and notifies the
 * OnPromptClickListener.
 */
package com.melberix.lunar.pythonpartner.view

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.melberix.lunar.assist.mInterface.IAssistPopInterface
import com.melberix.lunar.assist.utils.SingleAudioPlayer
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.databinding.ViewPythonPartnerPromptBinding
import com.melberix.lunar.studypartner.bean.PromptModel
import com.melberix.lunar.util.dimen

/**
 * 编程伴学提示语布局
 */
class PythonPromptLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr),
    IAssistPopInterface {

    /**
     * The binding is attached to this LinearLayout when inflated, and it is declared above init so
     * initView can use it.
     */
    private val binding =
        ViewPythonPartnerPromptBinding.inflate(LayoutInflater.from(context), this, true)

    private val radius = dimen(cn.melberix.cv.imview.R.dimen.dp_8).toFloat()

    // 当前展示的条目索引
    private var currentIndex = -1

    // 数据源
    private var promptData: List<PromptModel>? = null

    // 点击监听器
    private var listener: OnPromptClickListener? = null

    override fun onViewShow() {}

    init {
        setBackgroundColor(Color.WHITE)
        orientation = VERTICAL
        initView()
    }

    private fun initView() {
        with(binding) {
            // Each action button resets SingleAudioPlayer.player, then forwards the click to the
            // listener if one is set.
            recheck.click {
                SingleAudioPlayer.player.reset()
                // 重新检查
                listener?.onRecheckClick()
            }

            finish.click {
                SingleAudioPlayer.player.reset()
                // 关闭
                listener?.onFinishClick()
            }

            minimize.click {
                SingleAudioPlayer.player.reset()
                // 最小化
                listener?.onMinimizeClick()
            }

            // The handler decrements first and then checks. With 3 prompts at index 1, index 0 is
            // shown and previousPrompt becomes item 1. At index 0 the lookup of -1 fails, and the
            // restore below puts the index back to 0.
            binding.toPrev.click {
                promptData?.let { data ->
                    currentIndex -= 1

                    data.getOrNull(currentIndex)?.let {
                        previousPrompt = data.getOrNull(currentIndex + 1)
                        selectPrompt(it)
                        return@click
                    }
                }
                // 没有可切换的条目时恢复索引
                currentIndex += 1
            }

            // This is the mirror of the previous handler. At index 2 of 3, index 3 has no item, so
            // the index returns to 2 and nothing is redrawn.
            toNext.click {
                promptData?.let { data ->
                    currentIndex += 1

                    data.getOrNull(currentIndex)?.let {
                        previousPrompt = data.getOrNull(currentIndex - 1)
                        selectPrompt(it)
                        return@click
                    }
                }
                // 没有可切换的条目时恢复索引
                currentIndex -= 1
            }
        }
    }

        // 用于存储上一个提示语
        var previousPrompt: PromptModel? = null
            /**
             * It holds the item just moved away from, and setPromptsData leaves it unchanged.
             */
            private set

        /**
         * 设置提示语数据
         */
        fun setPromptsData(data: List<PromptModel>) {
            // An empty list is stored but selects nothing, so currentIndex and the views stay as
            // before.
            promptData = data
            // 默认选择第一个
            data.firstOrNull()?.let {
                // The index is set before selectPrompt because that method reads it for the arrows
                // and the counter.
                currentIndex = 0
                selectPrompt(it)
            }
        }

        /**
         * For index 0 of 3 items, previous is disabled and grey, next is enabled and dark, and
         * tips reads (1/3) followed by the text. With one item, both arrows are disabled.
         */
        private fun selectPrompt(model: PromptModel) {
            // 更新UI显示
            val primaryColor = resources.getColor(com.melberix.lunarb2c.R.color.color_1a1a1a)

            val disabledColor = resources.getColor(com.melberix.lunarb2c.R.color.color_d8d8d8)

            binding.toPrev.apply {
                isEnabled = currentIndex > 0
                if (isEnabled) {
                    setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN)
                } else {
                    setColorFilter(disabledColor, PorterDuff.Mode.SRC_IN)
                }
            }

            binding.toNext.apply {
                isEnabled = currentIndex < (promptData?.size ?: 0) - 1
                if (isEnabled) {
                    setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN)
                } else {
                    setColorFilter(disabledColor, PorterDuff.Mode.SRC_IN)
                }
            }

            binding.tips.text =
                "(${currentIndex + 1}/${promptData?.size ?: 0}) ${model.promptText ?: ""}"

            // The listener is called on every selection, including the first one made by
            // setPromptsData.
            listener?.onPromptSelected(model)
        }

        // 重置状态
        fun reset() {
            // After this, currentPrompt is null, but the listener and the drawn views are not
            // touched.
            currentIndex = -1
            promptData = null
            previousPrompt = null
        }

        // 获取当前提示语
        val currentPrompt: PromptModel?
            get() = promptData?.getOrNull(currentIndex)

        fun setOnPromptClickListener(listener: OnPromptClickListener) {
            this.listener = listener
        }

        override fun onViewLoactionChange(location: Int) {}
    }
