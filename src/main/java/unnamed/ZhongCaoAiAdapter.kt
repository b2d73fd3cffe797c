package unnamed

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melberix.zhongcao.R
import com.melberix.zhongcao.bean.feeds.AiTab
import com.melberix.zhongcao.bean.feeds.AiTabResp
import com.melberix.zhongcao.helper.ZcHelper

class ZhongCaoAiAdapter(private var aiConfig: AiTabResp?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    @SuppressLint("NotifyDataSetChanged")
    fun updateData(newAiConfig: AiTabResp) {
        this.aiConfig = newAiConfig
        // Refreshes the whole list, because both the count and the position of the footer can
        // change.
        notifyDataSetChanged()
    }

    // ViewHolder for Ai Tab Item
    inner class AiTabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.iv_ai_item)
    }

    // ViewHolder for Footer
    inner class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.tv_label)
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Types 0 and 1 must match the values returned by getItemViewType.
        return when (viewType) {
            0 -> {
                // View for Ai Tab Item
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.layout_zc_ai_item, parent, false)
                AiTabViewHolder(view)
            }

            1 -> {
                // View for the last item (Footer)
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_zc_ai_footer, parent, false)
                FooterViewHolder(view)
            }

            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is AiTabViewHolder -> {
                // Bind data to Ai Tab Item
                val tab = aiConfig?.tabList?.get(position)
                // The image is only loaded when the tab has a resourceUrl.
                tab?.resourceUrl?.let { url ->
                    ZcHelper.imageLoad?.loadUrl(
                        holder.imageView,
                        url,
                        R.drawable.ic_ai_entry_default
                    )
                }

                // Open the tab's target on click when it has a router
                if (tab != null && tab.router != null) {
                    holder.imageView.setOnClickListener {
                        ZcHelper.zcFeedsClick?.clickAi(holder.imageView.context, tab)
                    }
                } else {
                    holder.imageView.setOnClickListener(null)
                }

            }

            is FooterViewHolder -> {
                // Bind data to Footer
                holder.textView.text = aiConfig?.describe ?: ""
            }
        }
    }

    override fun getItemCount(): Int {
        // A null config shows nothing, not even the footer.
        if (aiConfig == null) {
            return 0
        }

        // Tab items plus one footer
        val aiCount = (aiConfig?.tabList?.size ?: 0)
        // With 3 tabs this gives 4 items.
        return aiCount + 1
    }

    override fun getItemViewType(position: Int): Int {
        // The footer sits at index tabList.size. With 3 tabs, positions 0–2 get type 0 and
        // position 3 gets type 1. If tabList is null, it counts as empty, so position 0 gets the
        // footer type.
        return if ((aiConfig?.tabList?.size ?: 0) == position) 1 else 0
    }

}
