/*
 * Defines the per-note record, which holds a tick span, drawing rect, type, visibility and
 * animation state. It also has a factory that builds a note from a drawable resource and colors.
 * The factory fills only noteType, and every other field keeps its default.
 */
package com.melberix.midi.view.midiview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.RectF
import androidx.annotation.DrawableRes
import java.lang.ref.SoftReference

data class NoteModel(
    //滚动时纵向线右边到最左边的滚动百分比
    private val rightPercentAtPlayLine: Float = 1f,
    var tickStart: Int = -1,
    var tickEnd: Int = -1,
    private val strength: Int = 0,
    var rect: RectF? = null,
    var noteType: NoteType? = null,
    var inVisible: Boolean = false,//检测下是否显示过
    var preSheetIndex: Int = -1,
    val isShadow: Boolean = false,
    var snowAnimPNGCurrentIndex: Int = -2,
) {
    /**
     * A note counts as empty exactly when it is a shadow; no other field is checked.
     */
    fun isEmpty() = isShadow

    /**
     * Declared in the body, so it is left out of equals, hashCode, toString and copy; the GC may
     * clear the bitmap under memory pressure.
     */
    var cacheBitmap: SoftReference<Bitmap>? = null

    /**
     * Takes the same parameters minus rightPercentAtPlayLine, which is fixed at 1f, the primary
     * default.
     */
    constructor(
        tickStart: Int = -1,
        tickEnd: Int = -1,
        strength: Int = 0,
        rect: RectF? = null,
        noteType: NoteType? = null,
        inVisible: Boolean = false,
        preSheetIndex: Int = -1,
        isShadow: Boolean = false,
        snowAnimPNGCurrentIndex: Int = -2,
    ) : this(1f, tickStart, tickEnd, strength, rect, noteType, inVisible, preSheetIndex, isShadow, snowAnimPNGCurrentIndex)
}

/**
 * 构造NoteModel
 * @param context Context
 * @param resId Int
 * @param noteCode Int
 * @param rectColor Int
 * @param activatingRectColor Int
 * @param backgroundColor Int
 * @return NoteModel
 */
fun initNoteModel(
    context: Context?,
    @DrawableRes resId: Int,
    @NoteCode noteCode: Int,
    rectColor: Int,
    activatingRectColor: Int,
    backgroundColor: Int
) = if (context == null) {
    // Without a context no resource can be decoded: bitmap is null, noteCode becomes -2 and both
    // rect colors keep their 0x00000000 defaults.
    NoteModel(
        noteType = NoteType(
            bitmap = null,
            noteCode = -2,
            backgroundColor = backgroundColor
        )
    )
} else {
    // Decodes the drawable anew on every call, so each note gets its own bitmap.
    NoteModel(
        noteType = NoteType(
            bitmap = BitmapFactory.decodeResource(context.resources, resId),
            noteCode = noteCode,
            rectColor = rectColor,
            activatingRectColor = activatingRectColor,
            backgroundColor = backgroundColor
        )
    )
}
