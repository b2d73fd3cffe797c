/*
 * Reuses layout_add_project as the robot creation entry in a list of RobotCreativeCreateData. It
 * matches only RobotCreativeCreateDataV2 items flagged isAddProject. Each bind sets its own
 * background and label text, and a click opens robot creation through RobotHelper with an empty
 * string argument.
 */
package com.melberix.lunar.delegates

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.melberix.lunar.bean.robot.bean.RobotCreativeCreateDataV2
import com.melberix.lunar.util.RobotHelper
import com.melberix.lunarb2c.R
import com.dranorel.creativecenter.utils.bcm.bean.RobotCreativeCreateData
import com.prinetia.xzz.adapter.rv.delegate.ItemViewDelegate
import com.prinetia.xzz.adapter.rv.holder.RVBaseViewHolder

/**
 *@breif 机器人编程-新建作品
 *
 */
class CreateRobotDelegate : ItemViewDelegate<RobotCreativeCreateData> {

    override fun isForViewType(t: List<RobotCreativeCreateData>?, position: Int): Boolean {
        return t?.let {
            when {
                it.size < position -> false
                // A null list, plain RobotCreativeCreateData items, and V2 items with isAddProject
                // false all return false and go to other delegates.
                it[position] is RobotCreativeCreateDataV2 -> (it[position] as RobotCreativeCreateDataV2).isAddProject
                else -> false
            }
        } ?: false
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.layout_add_project
    }

    override fun convert(holder: RVBaseViewHolder?, t: List<RobotCreativeCreateData>?, position: Int) {
        holder?.getView<View>(R.id.fl_add_new_work)?.let {
            (it as FrameLayout).apply {
                setBackgroundResource(R.drawable.bg_41bb8f_corner_14)
            }
        }
        holder?.getView<View>(R.id.add_new_work)?.let {
            (it as TextView).setText(R.string.mine_add_create_robot_product)
        }
        // The listener is set again on every bind, so a recycled row keeps opening creation.
        holder?.itemView?.setOnClickListener {
            RobotHelper.goCreateRobotAct(it.context, "")
        }
    }
}
