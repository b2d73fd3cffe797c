/*
 * Draws every key of the superclass's keyboard on top of the base drawing, picking background,
 * text color and icon from each key's first code. onDraw passes the key list to the per-key
 * dispatch in drawKey. Shift, delete and done keys go through their own helpers, and every path
 * ends in one drawKey overload that paints the background and then either a tinted, centered icon
 * or a centered label. Styling comes from a Config read from resources. Assigning config redraws
 * the view, while changing isAllCaps does not redraw by itself.
 */
package com.melberix.creativecenter.customview.keyboard

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.melberix.creativecenter.R
import kotlin.ranges.coerceAtMost

/**
 * 自定义虚拟键盘键盘区域，仅实现绘制。
 * 键盘布局请参见[Keyboard].
 */
open class CustomKeyboardView(context: Context, attrs: AttributeSet?) : KeyboardView(context, attrs) {
	/**
	 * Assigned in init before any drawing, so reads through config never hit an uninitialized
	 * lateinit.
	 */
	private lateinit var configField: Config
	/**
	 * Read only when the shift key is drawn, where it chooses between the capital and lower icons.
	 */
	var isAllCaps: Boolean = false
	var config: Config
		get() = configField
		set(value) {
			configField = value
			invalidate()// 使更改生效
		}

	/**
	 * One Paint is shared by all labels, and drawKey overwrites its size, color and typeface for
	 * each key.
	 */
	private val paint: Paint by lazy { Paint() }

	init {
		init(context, attrs)
	}

	private fun init(context: Context, attrs: AttributeSet?) {
		// 使用Config默认值，未读取AttributeSet
		configField = Config(context)
		paint.textAlign = Paint.Align.CENTER
		paint.isAntiAlias = true
	}

	override fun onDraw(canvas: Canvas) {
		super.onDraw(canvas)
		val keyboard = keyboard
		drawKeyboard(canvas, keyboard?.keys)
	}

	private fun drawKeyboard(canvas: Canvas, keys: List<Keyboard.Key>?) {
		keys?.forEach { drawKey(canvas, it) }
	}

	/**
	 * @param canvas 画布
	 * @param key 要绘制的key的对象：位置信息/尺寸信息等
	 */
	private fun drawKey(canvas: Canvas, key: Keyboard.Key) {
		// Only the first code decides the style, so each key needs at least one code.
		when (key.codes[0]) {
			-1 -> {
				//转换大小写按钮: aA
				drawShiftKey(canvas, key)
			}
			-2 -> {
				//数字/符号按钮: 123#?
				drawKey(canvas, key, config.keyBackground, config.keySpecialTextColor)
			}
			-5 -> {
				//删除按钮：←
				drawDeleteKey(canvas, key)
			}
			32 -> { // 空格键
				drawKey(canvas, key, config.keyBackground, config.keyTextColor)
			}
			-4 -> {
				//键盘回车： done
				drawDoneKey(canvas, key)
			}
			in -399..-300 -> {
				drawKey(canvas, key, config.keyBackground, config.keySpecialTextColor)
			}
			else -> {
				drawKey(canvas, key, config.keyBackground, config.keyTextColor)
			}
		}

	}

	private fun drawDoneKey(canvas: Canvas, key: Keyboard.Key) {
		// Writes the configured text into the key's own label on every draw, and a null
		// keyDoneText leaves the existing label as it is.
		config.keyDoneText?.let {
			key.label = it
		}
		// Passing icon as null forces the label branch, and needDrawIcon selects the done text
		// size.
		drawKey(
				canvas = canvas,
				key = key,
				backgroundDrawable = config.keyBackground,
				textColor = config.keyDoneTextColor,
				icon = null,
				needDrawIcon = true
		)
	}

	private fun drawDeleteKey(canvas: Canvas, key: Keyboard.Key) {
		drawKey(
				canvas = canvas,
				key = key,
				backgroundDrawable = config.keyBackground,
				textColor = config.keySpecialTextColor,
				icon = config.deleteDrawable
		)
	}

	private fun drawShiftKey(canvas: Canvas, key: Keyboard.Key) {
		if (isAllCaps)
			drawKey(canvas, key, config.keyBackground, config.keySpecialTextColor, config.capitalDrawable)
		else
			drawKey(canvas, key, config.keyBackground, config.keySpecialTextColor, config.lowerDrawable)

	}

	/**
	 * When no icon is passed, the key's own icon is used, so any key that has an icon is drawn as
	 * that icon instead of its label.
	 */
	private fun drawKey(canvas: Canvas,
	                   key: Keyboard.Key,
	                   backgroundDrawable: Drawable?,
	                   textColor: Int,
	                   icon: Drawable? = key.icon,
	                   needDrawIcon: Boolean = false) {
		val keyLeft = key.x + paddingLeft
		val keyRight = key.x + paddingLeft + key.width
		val keyTop = key.y + paddingTop
		val keyBottom = key.y + paddingTop + key.height
		backgroundDrawable?.let {
			// A key whose first code is 0 keeps whatever drawable state was left by the previous
			// key.
			if (key.codes[0] != 0) {
				it.state = key.currentDrawableState
			}
			it.setBounds(keyLeft, keyTop, keyRight, keyBottom)
			it.draw(canvas)
		}

		if (icon != null) {
			// 对原drawable进行wrap后再着色
			val wrapDrawable = DrawableCompat.wrap(icon)
			config.keyIconColor?.let {
				// A color of 0 counts as no tint, just like null.
				if (it == 0) null else it
			}?.let {
				wrapDrawable.setTint(it)
			}
			// The wrapped drawable is stored back on the key, so later draws start from it.
			key.icon = wrapDrawable
			val w = config.drawableWidth.toFloat()
			val h = config.drawableHeight.toFloat()
			val keyW = key.width.toFloat()
			val keyH = key.height.toFloat()
			val wRatio = w / keyW
			val hRatio = h / keyH
			if (wRatio <= hRatio) {
				hRatio.coerceAtMost(0.5f)
			} else {
				wRatio.coerceAtMost(0.5f)
			}
			// 求出键上的剩余空间，使图标居中
			val kw = keyW - w
			val kh = keyH - h
			val left = key.x + paddingLeft + kw / 2
			val top = key.y + paddingTop + kh / 2

			key.icon.setBounds(
					left.toInt(),
					top.toInt(),
					(left + w).toInt(),
					(top + h).toInt()
			)
			key.icon.draw(canvas)
		} else {
			val label: CharSequence? = key.label
			if (label != null) {
				if (needDrawIcon)
					paint.textSize = config.keyDoneTextSize.toFloat()
				else
					if (label.length > 1 && key.codes.size < 2) {
						paint.textSize = config.labelTextSize.toFloat()
					} else {
						paint.textSize = config.keyTextSize.toFloat()
					}
				// 文字水平居中，基线按文字大小和descent下移以大致垂直居中
				paint.color = textColor
				paint.typeface = Typeface.DEFAULT
				// The baseline sits (textSize - descent) / 2 below the key's center, so a size of
				// 40 with a descent of 10 puts it 15 px below the center.
				canvas.drawText(label.toString(),
						keyLeft + key.width / 2.0f,
						keyTop + key.height / 2.0f + (paint.textSize - paint.descent()) / 2.0f,
						paint
				)
			}
		}
	}

	/**
	 * 如果需要自定义，遵循向后兼容的原则，修改成员及get/set应该添加`open`,方便子类使用
	 */
	open class Config(context: Context) {
		val deleteDrawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.creative_icn_leyboard_backspace)
		val lowerDrawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.creative_icn_keyboard_lower)
		val capitalDrawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.creative_icn_keyboard_upper)
		/**
		 * The default is null, so icons keep their own colors.
		 */
		val keyIconColor: Int? = null// 非空且非0时设置tint进行着色
		val drawableWidth: Int = context.resources.getDimensionPixelSize(R.dimen.creative_keyboard_drawable_width)
		/**
		 * Icons are square unless this value is overridden.
		 */
		val drawableHeight: Int = drawableWidth // 默认相同大小
		val labelTextSize: Int = context.resources.getDimensionPixelSize(R.dimen.creative_keyboard_label_text_size)
		val keyTextSize: Int = context.resources.getDimensionPixelSize(R.dimen.creative_keyboard_text_size)
		val keyTextColor: Int = ContextCompat.getColor(context, R.color.creative_keyboard_key_text_color)
		val keySpecialTextColor: Int = ContextCompat.getColor(context, R.color.creative_keyboard_key_special_text_color)
		val keyDoneTextColor: Int = ContextCompat.getColor(context, R.color.creative_keyboard_key_done_text_color)
		val keyBackground : Drawable? = ContextCompat.getDrawable(context, R.drawable.creative_keyboard_key_bg)
		val keyDoneTextSize: Int = context.resources.getDimensionPixelSize(R.dimen.creative_keyboard_done_text_size)
		/**
		 * Overwrites the done key's label every time that key is drawn.
		 */
		val keyDoneText: CharSequence? = "Enter"
	}

	companion object
}
