/*
 * Tangram cell for one video work. parseWith fills a VideoWorkItem with Gson, and bindView shows
 * it, wires up the play-comment button and reports exposure. Clicks on the play_comment layout
 * become an Rx stream. Its subscriber calls the click-support listener's playComment with the
 * view's comment URL and, when SourceSpaceActivity holds current course data, logs a teacher-voice
 * click statistic. The subscription is given to the click support, and exposure is traced with
 * VIDEO_WORK_ITEM_EXPOSURE as its type.
 */
package com.melberix.lunar.sourcespace.cell

import android.widget.LinearLayout
import com.melberix.lunar.R
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.sourcespace.SourceSpaceActivity
import com.melberix.lunar.sourcespace.bean.VideoWorkItem
import com.melberix.lunar.sourcespace.support.SsContentClickSupport
import com.melberix.lunar.sourcespace.support.SsContentExposureSupport
import com.melberix.lunar.sourcespace.view.SsVideoWorkItemView
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.tmall.wireless.tangram.MVHelper
import com.tmall.wireless.tangram.structure.BaseCell
import com.tmall.wireless.tangram.support.ExposureSupport
import com.tmall.wireless.tangram.support.SimpleClickSupport
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.json.JSONException
import org.json.JSONObject

class SsVideoWorkItemCell : BaseCell<SsVideoWorkItemView>() {
    var videoWorkItem: VideoWorkItem? = null

    override fun parseWith(data: JSONObject, resolver: MVHelper) {
        try {
            videoWorkItem = Gson().fromJson(data.toString(), VideoWorkItem::class.java)
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        }
    }

    override fun bindView(view: SsVideoWorkItemView) {
        super.bindView(view)
        view.UpdateViewData(videoWorkItem)
        // This cast needs the registered SimpleClickSupport to be an SsContentClickSupport. A
        // missing or differently typed service throws here, outside any try.
        @Suppress("UNCHECKED_CAST")
        val clickSupport = serviceManager?.getService(SimpleClickSupport::class.java) as SsContentClickSupport

        // The consumer runs on the main thread, because the last observeOn decides where it
        // executes.
        val disposable = click(view.findViewById<LinearLayout>(R.id.play_comment))
                .observeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        Consumer<Any?> {
                            clickSupport
                                    .listener.playComment(view.getCommentUrl(), view)
                            val currentSsData = SourceSpaceActivity.currentSsData
                            if (currentSsData != null) {

                                // If videoWorkItem is null, the text "null" is sent as the work
                                // id, because toString is called on a nullable value.
                                CmHelper.clickPlayTeacherVoice(view.context, videoWorkItem?.workId.toString(),
                                        currentSsData.ssCourseId.toString(), currentSsData.ssPackageId.toString(),
                                        currentSsData.ssTermId.toString(), currentSsData.ssClassId.toString())
                            }
                        }
                )
        // The click support keeps each subscription so it can dispose of it later; every bind adds
        // one more.
        clickSupport.addDisposable(disposable)
        try {
            // Exposure runs in its own try, so a missing or differently typed exposure service
            // does not stop the bind.
            @Suppress("UNCHECKED_CAST") val exposureSupport = serviceManager?.getService(ExposureSupport::class.java) as SsContentExposureSupport
            exposureSupport.onTrace(view, this, VIDEO_WORK_ITEM_EXPOSURE)
        } catch (e: Throwable) {
            // exposure tracking failures are ignored
        }

    }

    companion object {
        /**
         * Type code passed to onTrace to mark exposure events from this cell.
         */
        const val VIDEO_WORK_ITEM_EXPOSURE = 1
    }

}
