/*
 * Shows a horizontal strip of eight seats for a live session and keeps each seat's avatar, online
 * mask and edit-status icon in step with user events. On attach it registers with
 * LiveManager.userService as a callback and fills mSeatList with the current user in seat 0 and
 * seven empty seats. On detach it unregisters and clears the list. The enter, update and
 * edit-state callbacks change mSeatList in place and notify the adapter, which reads the list on
 * every bind. The callbacks shown here only fill or refresh seats; none of them empties one.
 */
package com.melberix.lunar.livemodule.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melberix.lunar.coursemodule.utils.dp2px
import com.melberix.lunar.livemodule.config.formatLiveUid
import com.melberix.lunar.livemodule.config.isStudent
import com.melberix.lunar.livemodule.controller.LiveManager
import com.melberix.lunar.livemodule.data.LiveSeatBean
import com.melberix.lunar.livemodule.data.LiveUserBean
import com.melberix.lunar.util.GlideUtils
import com.melberix.lunarb2c.R

/**
 * The two-argument constructor lets the view be declared in an XML layout, which is also what
 * triggers onFinishInflate.
 */
class LiveSeatView(
    context: Context,
    attrs: AttributeSet?
) :
    FrameLayout(context, attrs), ILiveUserViewCallback {
    //点击事件
    var clickListener: ((Int) -> Unit)? = null
        set(value) {
            // The listener is forwarded to the adapter, which calls it with the tapped seat's
            // adapter position, the same index as in mSeatList.
            field = value
            mAdapter.itemClick = value
        }
    private lateinit var rvLive: RecyclerView

    private var shouldShowEditState: Boolean = false
        set(value) {
            // A full rebind is needed because this flag decides whether other users' edit icons
            // are visible on every seat.
            field = value
            mAdapter.notifyDataSetChanged()
        }
    private val mAdapter: Adapter by lazy { Adapter() }

    //各个位置是否有人
    private val mSeatList: MutableList<LiveSeatBean> = mutableListOf()
    override fun onFinishInflate() {
        super.onFinishInflate()
        // rvLive is assigned only here, so the view must be inflated from XML before the adapter
        // or seat logic runs.
        rvLive =
            View.inflate(context,R.layout.live_user_seat_view,this).findViewById(R.id.rv_live_user_view)
        rvLive.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(
            context,
            androidx.recyclerview.widget.RecyclerView.HORIZONTAL, false
        )
        // Each seat gets 3dp on both sides, giving 6dp between neighbours and 3dp at the strip's
        // ends.
        rvLive.addItemDecoration(object : androidx.recyclerview.widget.RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: androidx.recyclerview.widget.RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                outRect.left = dp2px(context, 3f)
                outRect.right = dp2px(context, 3f)
            }
        })
        rvLive.adapter = mAdapter
        setBackgroundResource(R.drawable.live_bg_stream_radius)
    }

    override fun onUserEnter(user: LiveUserBean) {
        // Users are matched by uid, so a user who is already seated has the seat's data replaced
        // instead of getting a second seat.
        val existUser = mSeatList.firstOrNull { seat -> seat.user?.uid == user.uid }
        // 列表中没有
        if (existUser == null) {
            // A new user takes the lowest empty seat; with seat 0 held by the current user, the
            // first newcomer lands in seat 1. If all eight seats are taken, the user is not shown.
            val firstEmptySeat = mSeatList.firstOrNull { seat -> seat.user == null }
            if (firstEmptySeat != null) {
                val index = mSeatList.indexOf(firstEmptySeat)
                firstEmptySeat.user = user
                mAdapter.notifyItemChanged(index)
            }
        }
        // 列表中有此用户
        else {
            val index = mSeatList.indexOf(existUser)
            existUser.user = user
            mAdapter.notifyItemChanged(index)
        }
    }

    override fun onUserInfoUpdate(user: LiveUserBean) {
        // Only students are refreshed, and updateUserInfo ignores users who have no seat.
        if (user.isStudent()) {
            updateUserInfo(user)
        }
    }

    override fun onEditStateShowStatusChanged(isShow: Boolean) {
        super.onEditStateShowStatusChanged(isShow)
        shouldShowEditState = isShow
    }

    private fun updateUserInfo(user: LiveUserBean) {
        val item = mSeatList.firstOrNull { item -> item.user?.uid == user.uid }
        if(item != null){
            val index = mSeatList.indexOf(item)
            item.user = user
            mAdapter.notifyItemChanged(index)
        }
    }

    private fun createMyself(): LiveUserBean {
        // Missing user info yields an empty name and avatar, which the adapter renders with the
        // default avatar.
        val id = LiveManager.userId.formatLiveUid()
        val userInfoVO = LiveManager.userInfo
        val fullName = userInfoVO?.fullname ?: ""
        val avatar = userInfoVO?.avatar_url ?: ""
        return LiveUserBean().apply {
            uid = id
            nick_name = fullName
            avatarUrl = avatar
        }
    }
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        LiveManager.userService?.addCallback(this)
        // Seat 0 is always the current user. That user is also added to the service's user list
        // unless an entry with the same uid is already there, which avoids duplicates.
        for (index in 0 until 8) {
            if (index == 0) {
                val user = createMyself()
                val userList = LiveManager.userService?.userList
                if (userList != null && userList.none { it.uid == user.uid }) {
                    userList.add(user)
                }
                mSeatList.add(LiveSeatBean(index, user))
            } else {
                mSeatList.add(LiveSeatBean(index, null))
            }
        }
        mAdapter.notifyDataSetChanged()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        LiveManager.userService?.removeCallback(this)
        // Clearing here is what keeps a later attach from appending eight more seats to the old
        // ones.
        mSeatList.clear()
    }

    private inner class Adapter : androidx.recyclerview.widget.RecyclerView.Adapter<ViewHolder>() {
        var itemClick: ((Int) -> Unit)? = null
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                View.inflate(
                    parent.context,
                    R.layout.live_user_seat_item_view,
                    null
                )
            )
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.itemView.setOnClickListener {
                // The position is captured at bind time; every change goes through a notify call,
                // which rebinds the seat and refreshes the captured position.
                itemClick?.invoke(position)
            }
            val seat = mSeatList[position]
            if (seat.user != null) {
                seat.user?.apply {
                    // A null or empty URL falls back to the default avatar, the same image used
                    // for an empty seat.
                    if (!avatarUrl.isNullOrEmpty()) {
                        GlideUtils.loadcircleCrop(
                            avatarUrl,
                            holder.ivAvatar,
                            R.drawable.live_ic_avatar_default
                        )
                    } else {
                        holder.ivAvatar.setImageResource(R.drawable.live_ic_avatar_default)
                    }
                }
            }else{
                holder.ivAvatar.setImageResource(R.drawable.live_ic_avatar_default)
            }
            // Following the comments below, 1 means online, 2 or 4 offline, 3 reconnecting, and
            // anything else not joined. An empty seat has a null state and lands in the last
            // branch. The mask is hidden only for online users.
            when (seat.user?.online_state) {
                //在线
                1 -> {
                    holder.tvOnlineStatus.visibility = View.GONE
                    holder.bgMask.visibility = View.GONE
                    val coding = seat.user?.coding
                    val answering = seat.user?.answering
                    // The icon is considered only when some flag is non-null and the two are not
                    // both 0. For example, coding null with answering 0 passes, because null != 0.
                    if (coding != null || answering != null) {
                        if (coding != 0 || answering != 0) {
                            bindEditStatus(seat, holder.ivStatus)
                        } else {
                            holder.ivStatus.visibility = View.GONE
                        }
                    } else {
                        holder.ivStatus.visibility = View.GONE
                    }
                }
                // 离线
                2, 4 -> {
                    holder.tvOnlineStatus.visibility = View.VISIBLE
                    holder.bgMask.visibility = View.VISIBLE
                    holder.ivStatus.visibility = View.GONE
                }
                // 重连
                3 -> {
                    holder.tvOnlineStatus.visibility = View.GONE
                    holder.bgMask.visibility = View.VISIBLE
                    holder.ivStatus.visibility = View.GONE
                }
                // 未加入
                else -> {
                    holder.tvOnlineStatus.visibility = View.GONE
                    holder.bgMask.visibility = View.VISIBLE
                    holder.ivStatus.visibility = View.GONE
                }
            }
        }

        private fun bindEditStatus(seat: LiveSeatBean, view: ImageView) {
            // The user's own seat always shows its status, while other seats show it only while
            // shouldShowEditState is true.
            val isSelf = seat.user?.uid == LiveManager.userId.formatLiveUid()
            if (isSelf || shouldShowEditState) {
                view.visibility = View.VISIBLE
                val coding = seat.user?.coding
                val answering = seat.user?.answering
                // A value of 1 wins over 2, so coding 2 with answering 1 shows the answering icon.
                if (coding == 1 || answering == 1) {
                    view.setImageResource(R.drawable.live_ic_answering)
                } else if (coding == 2 || answering == 2) {
                    view.setImageResource(R.drawable.live_ic_answer_right)
                }
            } else {
                view.visibility = View.GONE
            }
        }

        override fun getItemCount(): Int {
            return mSeatList.size
        }

    }

    private class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The views are looked up once per holder, so binding only sets their content and
         * visibility.
         */
        val ivAvatar: ImageView = itemView.findViewById(R.id.iv_live_item_avatar)
        val tvOnlineStatus: TextView = itemView.findViewById(R.id.tv_live_item_online_status)
        val ivStatus: ImageView = itemView.findViewById(R.id.iv_live_item_status)
        val bgMask: View = itemView.findViewById(R.id.bg_live_item_mask)
    }
}
