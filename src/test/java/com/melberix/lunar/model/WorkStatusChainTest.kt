package com.melberix.lunar.model

import com.melberix.lunar.bean.ComplexStatusBean
import com.melberix.lunar.model.chain.AbstractStatusHandler
import com.melberix.lunar.model.chain.BcmWorkStateHandler
import com.melberix.lunar.model.chain.ChanllengeWorkStateHandler
import com.melberix.lunar.model.chain.PhotoWorkStateHandler
import com.melberix.lunar.model.chain.VideoSignStateHandler
import com.melberix.lunarb2c.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The course card's work-status tag: the handler chain in the order the course delegates build it. */
class WorkStatusChainTest {
    private fun chain(): AbstractStatusHandler {
        val photo = PhotoWorkStateHandler()
        val bcm = BcmWorkStateHandler()
        val video = VideoSignStateHandler()
        photo.nextHandler = bcm
        bcm.nextHandler = video
        video.nextHandler = ChanllengeWorkStateHandler()
        return photo
    }

    private fun status(photo: Int? = 2, bcm: Int = 3, video: Int = 0, challenge: Int = 3, bcmClick: Boolean = false,
                       homeworkClick: Boolean = false, videoClick: Boolean = false, type: String = "0", editor: Int? = null) =
        chain().handleStatus(ComplexStatusBean(photo, bcm, video, challenge, bcmClick, homeworkClick, videoClick, type, editor))

    @Test
    fun firstStateInTheChainDecidesTheTag() {
        // a photo work under review is shown before anything else
        assertEquals(R.string.work_correcting_nemo, status(photo = 1, bcm = 2)!!.stringRes)
        assertEquals(R.string.work_no_pass, status(bcm = 2, video = 1)!!.stringRes)
        assertEquals(R.string.work_correcting, status(bcm = 0)!!.stringRes)
        assertEquals(R.string.work_correcting_nemo, status(bcm = 0, editor = 1)!!.stringRes)
        // nothing submitted anywhere: no tag
        assertNull(status())
        assertNull(status(photo = null, bcm = 7))
    }

    @Test
    fun readCommentsPassOnAndRobotCoursesShowNoReview() {
        val comment = status(bcm = 1)!!
        assertEquals(R.string.receive_work_comment, comment.stringRes)
        assertEquals(R.color.main_color_0cc9c4, comment.textColorRes)
        assertTrue(comment.isBcmWorkFinalStatus)
        // once the comment was opened, the next work's state shows
        assertEquals(R.string.video_checking, status(bcm = 1, bcmClick = true, video = 1)!!.stringRes)
        val checked = status(bcm = 1, bcmClick = true, video = 2)!!
        assertEquals(R.string.video_checked, checked.stringRes)
        assertTrue(checked.isVideoSignFinalStatus)
        assertEquals(R.string.receive_work_comment, status(video = 2, videoClick = true, challenge = 1)!!.stringRes)
        assertNull(status(video = 2, videoClick = true, challenge = 1, homeworkClick = true))
        // robot courses: no "under review" tag for work or video, unless the editor is the nemo one
        assertNull(status(bcm = 0, type = "5"))
        assertNull(status(video = 1, type = "5"))
        assertEquals(R.string.work_correcting_nemo, status(challenge = 0, type = "5", editor = 1)!!.stringRes)
    }
}
