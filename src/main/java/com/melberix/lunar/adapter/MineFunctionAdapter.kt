/*
 * Feeds the mine page list, where each entry is either an ItemVO function row or an AutoConfigBean
 * that becomes an introduction or market card. getItemViewType picks the row type from the entry's
 * class and type string. onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * casts the entry to the class that holder expects. Function rows share the honor red-point flag
 * and the click callback held by the adapter, and the flag is read at bind time. Clicking a
 * function row reports the item to the callback and then records in SPUtil that its red point was
 * seen.
 */
package com.melberix.lunar.adapter

import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.melberix.lunar.bean.mine.AutoConfigBean
import com.melberix.lunar.bean.mine.ItemVO
import com.melberix.lunar.bean.mine.UserPageConfig
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.util.CMaccountHelper
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.GlideUtils
import com.melberix.lunar.util.SettingConfigHelper
import com.melberix.lunar.view.FontTextView
import com.melberix.lunar.view.MineIntroductionView
import com.melberix.lunar.view.MineMarketView
import com.melberix.lunarb2c.R
import com.prinetia.xzz.utils.SPUtil

/**
 * callback receives the clicked ItemVO from function rows; introduction and market rows never call
 * it.
 */
class MineFunctionAdapter(list: List<Any>, private val callback: (Any) -> Unit) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Entries must be ItemVO or AutoConfigBean: any other class is typed as a function row and
     * then fails the ItemVO cast in onBindViewHolder.
     */
    private var datas: List<Any> = list

    /**
     * Read only by the row whose text is 学习荣誉, to decide whether its red point shows.
     */
    private var hasHonorRedPoint = false

    private var config: UserPageConfig? = null

    companion object {
        const val TYPE_HALF_MINE_FUNCTION = 0
        const val TYPE_FULL_MINE_FUNCTION = 1
        const val TYPE_INTRODUCTION = 2
        const val TYPE_MARKET = 3
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        TYPE_HALF_MINE_FUNCTION -> FunctionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_mine_half_function, parent, false))
        TYPE_FULL_MINE_FUNCTION -> FunctionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_mine_function_text, parent, false))
        TYPE_INTRODUCTION -> {
            IndroductionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.mine_introduction_item, parent, false))
        }
        TYPE_MARKET -> {
            MarketViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.mine_market_item, parent, false))
        }
        else -> FunctionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_mine_half_function, parent, false))
    }

    fun setConfig(config: UserPageConfig?) {
        this.config = config
    }

    /**
     * Only stores the flag; rows already on screen keep their old red point until they are bound
     * again.
     */
    fun setHonorRedPointStatus(hasHonorRedPoint: Boolean) {
        this.hasHonorRedPoint = hasHonorRedPoint
    }


    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is FunctionViewHolder -> holder.bind(datas[position] as ItemVO, hasHonorRedPoint, callback)
            is IndroductionViewHolder -> holder.bind(datas[position] as AutoConfigBean)
            is MarketViewHolder -> holder.bind(datas[position] as AutoConfigBean)
        }
    }

    /**
     * Non-AutoConfigBean entries become TYPE_FULL_MINE_FUNCTION. An AutoConfigBean with type
     * "MINE_GENERAL_ADVERTISING" becomes TYPE_INTRODUCTION, and every other type, "MINE_MARKET"
     * included, becomes TYPE_MARKET, so TYPE_HALF_MINE_FUNCTION is never returned here.
     */
    override fun getItemViewType(position: Int): Int {
        val data = datas[position] as? AutoConfigBean
        return data?.let {
            when (it.type) {
                "MINE_GENERAL_ADVERTISING" -> TYPE_INTRODUCTION
                "MINE_MARKET" -> TYPE_MARKET
                else -> {
                    TYPE_MARKET
                }
            }
        } ?: TYPE_FULL_MINE_FUNCTION
    }

    class FunctionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val root: ConstraintLayout? = itemView.findViewById(R.id.root)
        private val title: TextView? = itemView.findViewById(R.id.name_tv)
        private val icon: ImageView? = itemView.findViewById(com.melberix.im.R.id.icon)
        fun bind(item: ItemVO, hasHonorRedPoint: Boolean, callback: (Any) -> Unit) {
            // A row that is both first and last shows top and bottom spacing, but the when below
            // gives it only the top-rounded background because isFirst is checked first.
            val isVisibility = if (item.isFirst) View.VISIBLE else View.GONE
            itemView.findViewById<View>(R.id.empty_view)?.visibility = isVisibility
            itemView.findViewById<View>(R.id.top_space)?.visibility = isVisibility
            itemView.findViewById<FontTextView>(R.id.hint_tv)?.text = item.hints ?: ""
            itemView.findViewById<View>(R.id.bottom_space)?.visibility = if (item.isLarst) View.VISIBLE else View.GONE
            when {
                item.isFirst -> root?.setBackgroundResource(R.drawable.bg_rect_white_up_corner_16)
                item.isLarst -> root?.setBackgroundResource(R.drawable.bg_rect_white_down_corner_16)
                else -> root?.setBackgroundColor(itemView.resources.getColor(com.melberix.boxtool.R.color.white))
            }
            // Only full rows show the title text; any other type clears it so a recycled view
            // keeps no earlier name.
            if (itemViewType == TYPE_FULL_MINE_FUNCTION) {
                title?.text = item.text
            } else {
                title?.text = ""
            }
            // Network URLs load through GlideUtils, and any other iconUrl is looked up as a mipmap
            // resource name in the app package.
            if (URLUtil.isNetworkUrl(item.iconUrl)) {
                GlideUtils.load(item.iconUrl, icon, 0, 0)
            } else {
                icon?.setImageResource(itemView.resources.getIdentifier(
                        item.iconUrl,
                        "mipmap", itemView.context.packageName))
            }

            // The key is per item and per user, e.g. item id 7 and userId 42 give
            // "keyMineUserRedPoint742". The stored Boolean defaults to true, meaning the red point
            // has not been cleared by a click.
            val key = "keyMineUserRedPoint" + item.id + MelbeRixHelper.userId
            itemView.click(1000L) {
                callback.invoke(item)
                // The honor row stores the click time in seconds under its own key, and its later
                // red point comes from hasHonorRedPoint, not from key. Other rows clear their
                // one-time flag only when logged in or when the router path is /setting; otherwise
                // the tip hides now but the flag stays true and the point returns on the next
                // bind.
                when {
                    item.text == "学习荣誉" -> {
                        // 1、点击学习荣誉，红点消失
                        SPUtil.getInstance(SPUtil.NAME_COURSE).put("key_honor_red_point_last_time" + MelbeRixHelper.userId, System.currentTimeMillis() / 1000)
                        newTips?.visibility = View.GONE
                    }
                    (CMaccountHelper.isLogin() || Uri.parse(item.router).path.equals("/setting")) -> {
                        // 4、点击红点，且已登录 一次性红点消失
                        SPUtil.getInstance(SPUtil.NAME_COURSE).put(key, false)
                        newTips?.visibility = View.GONE
                    }
                }

            }

            // An /account row without a remindTag shows a red point only while logged in, with no
            // stored phone number, and with bind-phone mode on. This branch ignores key, so a
            // click hides the point only until the row is bound again.
            if (Uri.parse(item.router).path.equals("/account")
                    && item.remindTag?.isNotBlank() != true) {
                // 接口未返回红点标记时补充红点
                // 2、未登录， 不显示红点
                // 3、登录，且仍未绑定手机号 显示红点
                var isShow = CMaccountHelper.isLogin()
                        && TextUtils.isEmpty(MelbeRixHelper.phoneNumber)
                        && SettingConfigHelper.isBindPhoneMode
                newTips?.visibility = if (isShow) View.VISIBLE else View.GONE
            } else {
                when {
                    // Other rows show the red point only when remindTag is "redpoint" and the
                    // stored flag is still true.
                    item.text == "学习荣誉" -> newTips?.visibility = if (hasHonorRedPoint) View.VISIBLE else View.GONE
                    else -> {
                        //remindTag red 5、显示红点，且尚未点击过
                        newTips?.visibility = if (item.remindTag == "redpoint"
                                && SPUtil.getInstance(SPUtil.NAME_COURSE).getBoolean(key, true)) View.VISIBLE
                        else View.GONE
                    }
                }
            }
        }


        /**
         * Initialized when the holder is constructed, before any bind call, so bind and its click
         * handler can use it although it is declared below.
         */
        val newTips: ImageView? = itemView.findViewById(R.id.settingNewTag)

    }

    /**
     * Hands the whole AutoConfigBean to MineIntroductionView; if the layout has no view with that
     * id, the ?. call skips binding.
     */
    class IndroductionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: AutoConfigBean) =
            itemView.findViewById<MineIntroductionView>(R.id.mine_indroduction_view)?.setData(item)
    }

    class MarketViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: AutoConfigBean) =
            itemView.findViewById<MineMarketView>(R.id.mine_market_view)?.setData(item)
    }

}
