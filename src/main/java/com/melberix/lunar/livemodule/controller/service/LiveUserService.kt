/*
 * Keeps the room's attendee list in memory and tracks the local user's coding and answering edit
 * state, syncing that state with the server. requestApiGetUserList fetches attendees and passes
 * each one to handleUser, which replaces or adds the entry, notifies the view callbacks, and
 * records the local user, teacher and assistant. When the local user is first assigned, the userMe
 * observer pushes the server-reported state through requestApiUpdateMineEditStatus. That method
 * sends an update, and only when the server reports success does it change the local copy and send
 * an IM message. All requests share mComposite, which release() clears along with the cached users
 * and state.
 */
package com.melberix.lunar.livemodule.controller.service

import com.melberix.lunar.livemodule.api.LiveService
import com.melberix.lunar.livemodule.config.formatLiveUid
import com.melberix.lunar.livemodule.config.isMe
import com.melberix.lunar.livemodule.config.isStudent
import com.melberix.lunar.livemodule.config.isTeacher
import com.melberix.lunar.livemodule.config.isTeacherAssistant
import com.melberix.lunar.livemodule.config.log
import com.melberix.lunar.livemodule.controller.ILiveUserCallback
import com.melberix.lunar.livemodule.controller.LiveManager
import com.melberix.lunar.livemodule.controller.LiveProxy
import com.melberix.lunar.livemodule.data.IMCommandHandler
import com.melberix.lunar.livemodule.data.IMEditStatusMsg
import com.melberix.lunar.livemodule.data.LiveApiParams
import com.melberix.lunar.livemodule.data.LiveApiUserUpdateParams
import com.melberix.lunar.livemodule.data.LiveEditState
import com.melberix.lunar.livemodule.data.LiveUserBean
import com.melberix.lunar.livemodule.data.LiveWhiteboardMode
import com.melberix.lunar.livemodule.view.ILiveUserViewCallback
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.prinetia.xzz.http.RetrofitManager
import io.reactivex.disposables.CompositeDisposable
import kotlin.properties.Delegates

class LiveUserService(liveProxy: LiveProxy) : BaseLiveService<ILiveUserViewCallback>(liveProxy), ILiveUserCallback {

    private var hasInitialized = false
    private var mTeacher: LiveUserBean? = null
    private var mAssistant: LiveUserBean? = null
    private val mUserList = mutableListOf<LiveUserBean>()
    /**
     * Starts at 1 and returns to 1 on release; after a successful fetch it takes the response's
     * seq, or 0 if the response has none.
     */
    var attendeeSeq = 1
        private set

    /**
     * Holds the last state the server confirmed. It is null until the first success, so the first
     * request is never skipped as a duplicate.
     */
    private var mEditState: LiveEditState? = null
    private val mComposite = CompositeDisposable()

    // On the first assignment, restore the edit state reported by the server
    var userMe: LiveUserBean? by Delegates.observable<LiveUserBean?>(null) { _, oldValue, newValue ->
        if (oldValue == null) {
            // Checks run in order, so coding wins over answering: coding=1 with answering=2 gives
            // CODING. A null newValue fails every check, reaches else, and sends nothing.
            when {
                newValue?.answering == 0 && newValue.coding == 0 -> LiveEditState.NONE
                newValue?.coding == 1 -> LiveEditState.CODING
                newValue?.answering == 1 -> LiveEditState.ANSWERING
                newValue?.coding == 2 -> LiveEditState.CODE_FINISH
                newValue?.answering == 2 -> LiveEditState.ANSWER_FINISH
                else -> null
            }?.let {
                // mEditState is still null at this point, so the duplicate check does not skip
                // this request and the server gets the state it already reported.
                requestApiUpdateMineEditStatus(it)
            }
        }
    }

    override fun init() {
        liveProxy?.setUserCallback(this)
    }

    override fun release() {
        super.release()
        hasInitialized = false
        attendeeSeq = 1
        // Disposes pending requests so that a late response cannot refill the list after release.
        mComposite.clear()
        mUserList.clear()
        // Because oldValue is non-null here, the observer does nothing, and the next non-null
        // assignment counts as a first assignment again.
        userMe = null
        mTeacher = null
        mAssistant = null
        mEditState = null
    }

    val teacher get() = mTeacher

    val assistant get() = mAssistant

    override val userList: MutableList<LiveUserBean> get() = mUserList

    fun findUserByUid(uid: String) = mUserList.find { it.uid == uid }

    fun requestApiGetUserList(callback: (() -> Unit)? = null) {
        log("requestApiGetUserList called")
        val disposable = RetrofitManager.get().create(LiveService::class.java).getAttendeeList(LiveApiParams(LiveManager.roomId))
                .compose(ThreadScheduler.compose())
                .subscribe({ response ->
                    if (response.body()?.success == true) {
                        attendeeSeq = response.body()?.data?.seq ?: 0
                        response.body()?.data?.attendee_list?.forEach { user -> handleUser(user) }
                    }
                    // This is set whenever the request completes, even if success is false. The
                    // error path leaves it false but still invokes the callback.
                    hasInitialized = true
                    callback?.invoke()
                }, { error ->
                    log("requestApiUser error!!!->" + error.message)
                    callback?.invoke()
                })
        mComposite.add(disposable)
    }

    private fun handleUser(user: LiveUserBean) {
        // An existing uid is replaced at the same index, which keeps the list order, and only
        // fires onUserInfoUpdate. A new student fires onUserEnter, a new teacher fires
        // onUserInfoUpdate, and any other new user is added without a notification.
        mUserList.find { it.uid == user.uid }?.let { oldUser ->
            val index = mUserList.indexOf(oldUser)
            mUserList[index] = user
            mCallbackSet.foreachI { it.onUserInfoUpdate(user) }
        } ?: run {
            mUserList.add(user)
            if (user.isStudent()) {
                mCallbackSet.foreachI { it.onUserEnter(user) }
            } else if (user.isTeacher()) {
                mCallbackSet.foreachI { it.onUserInfoUpdate(user) }
            }
        }
        // isMe is checked first, so if the local user is also the teacher, mTeacher is not set
        // from this entry.
        if (user.isMe()) {
            userMe = user
            updateMinePermission()
        } else if (user.isTeacher()) {
            mTeacher = user
        } else if (user.isTeacherAssistant()) {
            mAssistant = user
        }
    }

    private fun updateMinePermission() {
        // Only a value of 2 enables a device or drawing mode; any other value, or a null userMe,
        // disables it.
        LiveManager.streamService?.enableMic(userMe?.mic == 2)
        LiveManager.streamService?.enableCamera(userMe?.camera == 2)
        val boardMode = if (userMe?.board == 2) LiveWhiteboardMode.DRAW else LiveWhiteboardMode.NONE
        LiveManager.whiteboardService?.setAllWhiteboardMode(boardMode)
    }

    fun requestApiUpdateMineInfo(params: LiveApiUserUpdateParams, callback: (() -> Unit)?) {
        log("requestApiUpdateMineInfo called")
        val disposable = RetrofitManager.get().create(LiveService::class.java).setUserInfo(params)
                .compose(ThreadScheduler.compose())
                .subscribe({ response ->
                    if (response.body()?.success == true) {
                        // On failure nothing is invoked, so the caller's follow-up step never
                        // runs; the error is only logged.
                        callback?.invoke()
                    }
                }, { error ->
                    log("requestApiUserUpdate error!!!->" + error.message)
                })
        mComposite.add(disposable)
    }

    fun requestApiUpdateMineEditStatus(editState: LiveEditState) {
        // Only confirmed states are compared here, so two identical requests sent while the first
        // is pending both go out.
        if (editState == mEditState) {
            return
        }
        // state is true only for ANSWERING and CODING and is the value sent over IM. showState is
        // true for ANSWERING and both FINISH states.
        var state = false
        var showState = false
        val params = LiveApiUserUpdateParams(LiveManager.roomId, 1, LiveManager.userId.formatLiveUid())
        when (editState) {
            LiveEditState.NONE -> {
                state = false
                params.coding = 0
                params.answering = 0
            }
            LiveEditState.ANSWERING -> {
                state = true
                showState = true
                params.coding = 0
                params.answering = 1
            }
            LiveEditState.CODING -> {
                state = true
                params.coding = 1
                params.answering = 0
            }
            LiveEditState.ANSWER_FINISH -> {
                showState = true
                params.coding = 0
                params.answering = 2
            }
            LiveEditState.CODE_FINISH -> {
                showState = true
                params.coding = 2
                params.answering = 0
            }
        }
        // Views are told about showState right away, before the server replies and whether or not
        // the update succeeds.
        mCallbackSet.foreachI { it.onEditStateShowStatusChanged(showState) }
        requestApiUpdateMineInfo(params) {
            // The local fields and the IM broadcast change only after the server has accepted the
            // update.
            updateMineEditStatus(editState)
            IMCommandHandler.ClassEditStatusHandler.send(IMEditStatusMsg(state))
        }
    }

    private fun updateMineEditStatus(editState: LiveEditState) {
        // This second check covers the case where an earlier request already confirmed the same
        // state.
        if (editState == mEditState) {
            return
        }
        mEditState = editState
        when (editState) {
            LiveEditState.NONE -> {
                userMe?.coding = 0
                userMe?.answering = 0
            }
            LiveEditState.ANSWERING -> {
                userMe?.coding = 0
                userMe?.answering = 1
            }
            LiveEditState.CODING -> {
                userMe?.coding = 1
                userMe?.answering = 0
            }
            LiveEditState.ANSWER_FINISH -> {
                userMe?.coding = 0
                userMe?.answering = 2
            }
            LiveEditState.CODE_FINISH -> {
                userMe?.coding = 2
                userMe?.answering = 0
            }
        }
        // If userMe is null, mEditState still changes but no callback fires.
        userMe?.let { me ->
            mCallbackSet.foreachI { it.onUserInfoUpdate(me) }
        }
    }
}
