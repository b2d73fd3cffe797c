/*
 * Shows school types as rows of up to six grade cells and lets the user pick one grade across all
 * rows. setData builds a GradeAdapter whose isCheckMap holds the check state, keyed by grade
 * number as a string. A cell tap updates that map, writes the companion's selectedGrade and
 * selectedGradeDesc, posts to isGradeSelected, then rebinds every row. Because that state lives in
 * the companion object, every GradeSelectView instance reads and writes the same values. Callers
 * register a listener through isItemSelected, and the view removes it on detach and observes it
 * again on attach.
 */
package com.melberix.lunar.pop

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melberix.lunar.bean.mine.GradeSelectBean
import com.melberix.lunar.util.color
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.drawable
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R

class GradeSelectView(context: Context, set: AttributeSet?) : RecyclerView(context, set) {

    /**
     * Shared by every instance and kept after a view is gone; selectedGrade stays -1 until the
     * first cell tap.
     */
    companion object {
        var selectedGrade: Int = -1
        var selectedGradeDesc: String = ""
        val isGradeSelected = MutableLiveData(false)
    }

    private var data: GradeSelectBean? = null
    private var isFullScreen = false
    /**
     * Kept so the same observer can be removed on detach and observed again on attach.
     */
    private var selectedObserver: Observer<Boolean>? = null

    /**
     * Must be called before setSelectedGrade or any tap, since it creates the adapter that holds
     * the check state; calling it again replaces the adapter and clears every check, while the
     * companion values stay as they were.
     */
    fun setData(data: GradeSelectBean, isFullScreen: Boolean) {
        this.data = data
        this.isFullScreen = isFullScreen
        this.adapter = GradeAdapter(data, isFullScreen, ScreenUtils.isPad(context))
        this.layoutManager = LinearLayoutManager(context, VERTICAL, false)
    }

    fun getSelectedGrade(): Int {
        return selectedGrade
    }

    fun getSelectedGradeDesc(): String {
        return selectedGradeDesc
    }

    /**
     * Marks the grade checked in the current adapter and rebinds, but leaves other checked
     * entries, the companion selectedGrade and isGradeSelected unchanged; with no adapter set,
     * nothing happens.
     */
    fun setSelectedGrade(grade: Int) {
        (adapter as GradeAdapter?)?.apply {
            isCheckMap[grade.toString()] = true
            notifyDataSetChanged()
        }
    }

    /**
     * The callback is registered only when the view's context is an AppCompatActivity and follows
     * that activity's lifecycle while the view is attached. Each call replaces this view's observer.
     */
    fun isItemSelected(selected: (Boolean) -> Unit) {
        if (context is AppCompatActivity) {
            // Removing the previous observer first keeps a single callback per view when this is
            // called repeatedly.
            selectedObserver?.let { isGradeSelected.removeObserver(it) }
            val observer = Observer<Boolean> { selected(it) }
            selectedObserver = observer
            // LiveData hands the latest value to an observer once it becomes active, so the
            // callback may run right away with the last posted state.
            isGradeSelected.observe((context as AppCompatActivity), observer)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val observer = selectedObserver
        // Observes again with the observer removed on detach; LiveData ignores a repeat
        // registration of the same observer with the same owner, so the first attach after
        // isItemSelected does not add a second one.
        if (observer != null && context is AppCompatActivity) {
            isGradeSelected.observe((context as AppCompatActivity), observer)
        }
    }

    override fun onDetachedFromWindow() {
        // Since isGradeSelected is shared, removing the observer here stops a detached view from
        // reacting to taps made in other instances.
        selectedObserver?.let { isGradeSelected.removeObserver(it) }
        super.onDetachedFromWindow()
    }

    fun nothingSelected() {
        // Posts false to the observers without touching isCheckMap or selectedGrade; it uses
        // setValue, so it must run on the main thread.
        isGradeSelected.value = false
    }


    class GradeAdapter(private val data: GradeSelectBean, private val isFullScreen: Boolean, private val isPad: Boolean) : Adapter<GradeAdapter.GradeHolder>() {

        /**
         * Check state for every grade in every row; one map spanning all rows is what lets a tap
         * in one row clear a check in another.
         */
        val isCheckMap = HashMap<String, Boolean>()

        init {
            data.items.forEach { item ->
                item.grades.forEach {
                    isCheckMap[it.grade.toString()] = false
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GradeHolder {
            return GradeHolder(
                    LayoutInflater.from(parent.context)
                            .inflate(if (isPad) R.layout.grade_selector_item_pad else R.layout.grade_selector_item, parent, false),
                    isFullScreen)
        }

        override fun onBindViewHolder(holder: GradeHolder, position: Int) {
            // Sizes 0 to 3 hide the second group of three slots, and larger sizes show the first
            // three and choose among slots 4 to 6.
            when (data.items[position].grades.size) {
                // 小于等于三个年级展示
                in 0..3 -> {
                    // Pad rows keep the space of hidden cells with INVISIBLE, while phone rows use
                    // GONE so those cells take no layout space.
                    if (isPad) {
                        holder.tvGrade4.visibility = View.INVISIBLE
                        holder.tvGrade5.visibility = View.INVISIBLE
                        holder.tvGrade6.visibility = View.INVISIBLE
                    } else {
                        holder.tvGrade4.visibility = View.GONE
                        holder.tvGrade5.visibility = View.GONE
                        holder.tvGrade6.visibility = View.GONE
                    }
                    // Cells past the count become INVISIBLE so the visible ones keep their
                    // positions; a size of 0 matches no branch and leaves slots 1 to 3 as the
                    // recycled holder had them.
                    when (data.items[position].grades.size) {
                        1 -> {
                            holder.tvGrade1.visibility = View.VISIBLE
                            holder.tvGrade2.visibility = View.INVISIBLE
                            holder.tvGrade3.visibility = View.INVISIBLE
                        }
                        2 -> {
                            holder.tvGrade1.visibility = View.VISIBLE
                            holder.tvGrade2.visibility = View.VISIBLE
                            holder.tvGrade3.visibility = View.INVISIBLE

                        }
                        3 -> {
                            holder.tvGrade1.visibility = View.VISIBLE
                            holder.tvGrade2.visibility = View.VISIBLE
                            holder.tvGrade3.visibility = View.VISIBLE
                        }
                    }
                    // 大于三个年级展示
                }
                else -> {
                    holder.tvGrade1.visibility = View.VISIBLE
                    holder.tvGrade2.visibility = View.VISIBLE
                    holder.tvGrade3.visibility = View.VISIBLE
                    when (data.items[position].grades.size) {
                        4 -> {
                            holder.tvGrade4.visibility = View.VISIBLE
                            holder.tvGrade5.visibility = View.INVISIBLE
                            holder.tvGrade6.visibility = View.INVISIBLE
                        }
                        5 -> {
                            holder.tvGrade4.visibility = View.VISIBLE
                            holder.tvGrade5.visibility = View.VISIBLE
                            holder.tvGrade6.visibility = View.INVISIBLE
                        }
                        6 -> {
                            holder.tvGrade4.visibility = View.VISIBLE
                            holder.tvGrade5.visibility = View.VISIBLE
                            holder.tvGrade6.visibility = View.VISIBLE
                        }
                    }
                }

            }
            holder.tvSchoolType.text = data.items[position].schoolType
            // The grade at list position index is written to container child index, so the
            // container's children must be grade cells in that order.
            data.items[position].grades.forEachIndexed { index, grade ->
                holder.gradeContainer.getChildAt(index).apply {
                    (this as FontTextView).text = grade.desc
                    // Example: with "3" mapped to true, grade 3's cell gets color_eb4534 and the
                    // selected layer, and every other cell is reset to color_636363 and
                    // grade_item_bg, which also clears styling left on recycled holders.
                    if (isCheckMap[grade.grade.toString()] == true) {
                        setTextColor(color(R.color.color_eb4534))
                        if (isPad) {
                            setBackgroundResource(R.drawable.grade_selected_layer_pad)
                        } else {
                            setBackgroundResource(R.drawable.grade_selected_layer)
                        }
                    } else {
                        setTextColor(color(R.color.color_636363))
                        background = drawable(R.drawable.grade_item_bg)
                    }
                    // Because forEachIndexed is inline, this return leaves the whole
                    // onBindViewHolder, so a seventh grade gets its text and colors but no click
                    // listener, and no later grade is bound.
                    if (index > 5) return
                    setOnClickListener {
                        // The grade and the cell's text are stored on every tap, including one
                        // that unchecks, so after a deselect selectedGrade still holds the last
                        // tapped grade while isGradeSelected is false.
                        selectedGrade = grade.grade
                        selectedGradeDesc = (it as FontTextView).text.toString()
                        // Example: with grade 2 checked, tapping grade 5 sets every key false,
                        // then "5" true, and posts true; tapping grade 5 again sets it false and
                        // posts false, leaving nothing checked.
                        if (isCheckMap[grade.grade.toString()] == true) {
                            isGradeSelected.value = false
                            isCheckMap[grade.grade.toString()] = false
                        } else {
                            isCheckMap.forEach { (k, _) ->
                                isCheckMap[k] = false
                            }
                            isCheckMap[grade.grade.toString()] = true
                            isGradeSelected.value = true
                        }
                        // Rebinds every row because the check being cleared may sit in a different
                        // school type row.
                        notifyDataSetChanged()
                    }
                }
            }
        }

        override fun getItemCount(): Int {
            return data.items.size
        }

        /**
         * Declared inner so it can read the adapter's isPad; isFullScreen is passed in because the
         * sizes depend on both.
         */
        inner class GradeHolder(itemView: View, isFullScreen: Boolean) : RecyclerView.ViewHolder(itemView) {
            val tvSchoolType: FontTextView = itemView.findViewById(R.id.tv_school_type)
            val gradeContainer: ConstraintLayout = itemView.findViewById(R.id.grade_container)
            val tvGrade1: FontTextView = itemView.findViewById(R.id.grade_1)
            val tvGrade2: FontTextView = itemView.findViewById(R.id.grade_2)
            val tvGrade3: FontTextView = itemView.findViewById(R.id.grade_3)
            val tvGrade4: FontTextView = itemView.findViewById(R.id.grade_4)
            val tvGrade5: FontTextView = itemView.findViewById(R.id.grade_5)
            val tvGrade6: FontTextView = itemView.findViewById(R.id.grade_6)

            init {
                gradeContainer.run {
                    for (i in 0 until childCount) {
                        // Sizes are applied once per holder when it is created, not on bind, so
                        // they follow the isFullScreen value the adapter was built with.
                        getChildAt(i).layoutParams.apply {
                            if (isPad) {
                                // Pad cells are 52 dp tall in full screen and 42 dp otherwise, and
                                // child 0 gets a 16 dp or 8 dp top margin.
                                height = ScreenUtils.dp2px(if (isFullScreen) 52f else 42f)
                                if (i == 0) (this as MarginLayoutParams).topMargin = ScreenUtils.dp2px(if (isFullScreen) 16f else 8f)
                            } else {
                                height = dimen(if (isFullScreen) cn.melberix.cv.imview.R.dimen.dp_48 else cn.melberix.cv.imview.R.dimen.dp_40)
                                when (i) {
                                    // On phones child 0 gets a dp_16 top margin in full screen and
                                    // dp_8 otherwise, while child 3 gets the reverse: dp_8 in full
                                    // screen and dp_16 otherwise.
                                    0 -> (this as MarginLayoutParams).topMargin = if (isFullScreen) dimen(cn.melberix.cv.imview.R.dimen.dp_16) else dimen(cn.melberix.cv.imview.R.dimen.dp_8)
                                    3 -> (this as MarginLayoutParams).topMargin = if (isFullScreen) dimen(cn.melberix.cv.imview.R.dimen.dp_8) else dimen(cn.melberix.cv.imview.R.dimen.dp_16)
                                }
                            }
                        }
                    }
                }
            }
        }


    }

}
