/*
 * Checks RecyclerViewExposureHelper under Robolectric on a 350 px list of ten 100 px items tagged
 * item0 to item9. The helper has a 50 percent threshold and a listener that records
 * data@position:in or out, while scrolling, hiding and showing drive the reports. A second test
 * checks that ExposureUpload.extendUploadDelay accepts a key only once per delay window on the
 * system clock.
 */
package com.wp.exposure

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RecyclerViewExposureHelperTest {

    /** 10 items 100px high in a list 350px high, bound the way the home components bind them. */
    private fun list(activity: Activity): RecyclerView {
        val rv = RecyclerView(activity)
        rv.layoutManager = LinearLayoutManager(activity)
        rv.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 10
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(parent.context).apply { layoutParams = ViewGroup.LayoutParams(-1, 100) }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
                holder.itemView.setTag(R.id.exposure_data, "item$position")
        }
        activity.setContentView(FrameLayout(activity).apply { addView(rv, FrameLayout.LayoutParams(-1, 350)) })
        return rv
    }

    @Test
    fun itemsAreReportedAsTheyCrossHalfVisibleWhileScrolling() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val rv = list(activity)
        val events = ArrayList<String>()
        val helper = RecyclerViewExposureHelper(rv, 50, object : IExposureStateChangeListener<String> {
            override fun onExposureStateChange(bindExposureData: String, position: Int, inExposure: Boolean) {
                events += "$bindExposureData@$position:" + if (inExposure) "in" else "out"
            }
        }, null)
        // Binding and laying out the list once the main looper idles produces the first reports.
        rv.adapter!!.notifyDataSetChanged()
        shadowOf(Looper.getMainLooper()).idle()
        // item3 shows 50px of 100: exactly the threshold
        assertEquals(listOf("item0@0:in", "item1@1:in", "item2@2:in", "item3@3:in"), events)

        events.clear()
        rv.scrollBy(0, 60) // item0 keeps 40%, item4 shows 10%
        assertEquals(listOf("item0@0:out"), events)
        events.clear()
        rv.scrollBy(0, 50) // item4 shows 60%
        assertEquals(listOf("item4@4:in"), events)

        events.clear()
        // Hiding reports every exposed item out, which is items 1 to 4 after 110 px of scroll.
        helper.onHiddenChanged(rv, true)
        assertEquals(4, events.count { it.endsWith(":out") })
        events.clear()
        rv.scrollBy(0, 100) // no reports while hidden
        assertTrue(events.isEmpty())
        // After 210 px the viewport covers 210 to 560. Items 3 and 4 are fully shown, item2 shows
        // 90 px, item5 shows 60 px and item1 none. Sorting removes the dependence on report order.
        helper.onHiddenChanged(rv, false)
        assertEquals(listOf("item2@2:in", "item3@3:in", "item4@4:in", "item5@5:in"), events.sorted())
    }

    @Test
    fun extendContentUploadIsDroppedWhenRepeatedWithinTheDelay() {
        // The same type and id within 100 ms is refused, and another id is independent. After the
        // clock moves 100 ms the first id is accepted again.
        assertTrue(ExposureUpload.extendUploadDelay("cartoon", "7", delay = 100L))
        assertFalse(ExposureUpload.extendUploadDelay("cartoon", "7", delay = 100L))
        assertTrue(ExposureUpload.extendUploadDelay("cartoon", "8", delay = 100L))
        ShadowSystemClock.advanceBy(Duration.ofMillis(100))
        assertTrue(ExposureUpload.extendUploadDelay("cartoon", "7", delay = 100L))
    }
}
