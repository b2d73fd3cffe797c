/*
 * Binds merged Python entries into homework cards in a list and sends every user action on a card
 * to a Callback. convert fills the shared fields first, then wires buttons one of two ways: rows
 * with local data get upload, copy, rename, open and delete actions on their PythonDB record, and
 * cloud-only rows get the same actions on their Item. At most one row at a time shows the delete
 * confirmation, and delChooseIndex records which one. Entering or leaving delete mode asks the
 * adapter to rebind the affected rows, so every visibility choice below is recomputed from that
 * index.
 */
package com.melberix.lunar.delegates

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import com.melberix.lunar.bean.Item
import com.melberix.lunar.download.resourcedb.PythonDB
import com.melberix.lunar.viewmodel.MergedPythonItem
import com.melberix.lunarb2c.R
import com.melberix.utils.util.CuStringUtils
import com.prinetia.xzz.adapter.rv.RVListAdapter
import com.prinetia.xzz.adapter.rv.delegate.ItemViewDelegate
import com.prinetia.xzz.adapter.rv.holder.RVBaseViewHolder
import com.prinetia.xzz.utils.DateFormats

class PythonItemDelegate(private val callback: Callback?, private val adapter: RVListAdapter<Any>?) :
    ItemViewDelegate<Any> {
    /**
     * Holds the row currently showing the delete confirmation, with -1 meaning none.
     */
    private var delChooseIndex = -1
    override fun isForViewType(list: List<Any>?, i: Int): Boolean {
        if (list == null) {
            return false
        }
        // Claims only rows whose element is a MergedPythonItem, and a null list claims nothing.
        return list[i] is MergedPythonItem
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.python_homework_card
    }

    override fun getItemView(context: Context?): View? {
        return null
    }

    override fun convert(rvBaseViewHolder: RVBaseViewHolder?, list: List<Any>?, i: Int) {
        val item = list?.get(i)
        // If the list is null or the element is another type, the row is left unbound.
        val mergedItem = item as? MergedPythonItem ?: return

        setupBasicInfo(rvBaseViewHolder, mergedItem, i)

        if (mergedItem.isLocal) {
            setupLocalItemActions(rvBaseViewHolder, mergedItem, i)
        } else {
            setupCloudOnlyItemActions(rvBaseViewHolder, mergedItem, i)
        }
    }

    private fun setupBasicInfo(holder: RVBaseViewHolder?, item: MergedPythonItem, position: Int) {
        holder?.apply {
            getTextView(R.id.tv_title)?.text = item.title
            getTextView(cn.melberix.cv.imview.R.id.tv_time)?.text =
                DateFormats.formatYmdHmsS(item.lastModified).substring(0, 16)

            val isWork = item.isWork
            getView<View>(R.id.homework_tap)?.visibility = if (isWork) View.VISIBLE else View.GONE

            // In delete mode the time is hidden and group_del is shown; in any other state the
            // reverse holds.
            val isNotInDeleteMode = delChooseIndex != position

            getView<View>(cn.melberix.cv.imview.R.id.tv_time)?.visibility =
                if (isNotInDeleteMode) View.VISIBLE else View.GONE

            getView<TextView>(R.id.delete_text)?.text = CuStringUtils.getString(
                if (item.isCloud) R.string.python_remove_upload else R.string.python_remove_unupload
            )

            getView<Group>(R.id.group_del)?.visibility = if (isNotInDeleteMode) View.GONE else View.VISIBLE
        }
    }

    private fun setupLocalItemActions(holder: RVBaseViewHolder?, mergedItem: MergedPythonItem, position: Int) {
        val localData = mergedItem.localData ?: return
        val isNotInDeleteMode = delChooseIndex != position
        val isWork = mergedItem.isWork

        holder?.apply {
            // Only the exact value 1 counts as pending upload, and any other value hides the
            // upload icon.
            val needUpload = localData.needUpload == 1
            getView<View>(R.id.cloud_up_iv)?.apply {
                visibility = if (isNotInDeleteMode && needUpload) View.VISIBLE else View.GONE
                setOnClickListener { handleUpload(localData, position) }
            }

            getView<View>(R.id.copy_iv)?.apply {
                visibility = if (isNotInDeleteMode) View.VISIBLE else View.GONE
                setOnClickListener { callback?.copy(localData, position) }
            }

            getView<View>(R.id.iv_edit_name)?.apply {
                visibility = if (isNotInDeleteMode && !isWork) View.VISIBLE else View.GONE
                setOnClickListener { callback?.rename(localData, position) }
            }

            getView<View>(R.id.cloud_iv)?.apply {
                visibility = if (isNotInDeleteMode && !isWork) View.VISIBLE else View.GONE
                // Reads the holder's position at click time instead of the bound position, so the
                // index matches the row as it stands when tapped.
                setOnClickListener { switchToDeleteMode(holder.adapterPosition) }
            }

            itemView.setOnClickListener {
                // Clears delete mode before opening the item, but does not ask the adapter to
                // rebind any row.
                delChooseIndex = -1
                callback?.enter(localData, position)
            }

            getView<View>(R.id.remove_cancel)?.setOnClickListener { cancelDelete(position) }

            getView<View>(R.id.remove_confirm)?.setOnClickListener {
                // The record is handed to the callback before the index is cleared, and no rebind
                // is requested here.
                callback?.del(localData, position)
                delChooseIndex = -1
            }
        }
    }

    private fun setupCloudOnlyItemActions(holder: RVBaseViewHolder?, mergedItem: MergedPythonItem, position: Int) {
        val cloudData = mergedItem.cloudData ?: return
        val isNotInDeleteMode = delChooseIndex != position
        val isWork = mergedItem.isWork

        holder?.apply {
            // Cloud-only rows have no local record to upload, so this icon is always hidden for
            // them.
            getView<View>(R.id.cloud_up_iv)?.visibility = View.GONE

            itemView.setOnClickListener {
                callback?.openCloud(cloudData, position)
            }

            getView<View>(R.id.copy_iv)?.apply {
                visibility = if (isNotInDeleteMode) View.VISIBLE else View.GONE
                setOnClickListener { callback?.copyCloud(cloudData, position) }
            }

            getView<View>(R.id.iv_edit_name)?.apply {
                visibility = if (isNotInDeleteMode && !isWork) View.VISIBLE else View.GONE
                setOnClickListener { callback?.renameCloud(cloudData, position) }
            }

            getView<View>(R.id.cloud_iv)?.apply {
                visibility = if (isNotInDeleteMode && !isWork) View.VISIBLE else View.GONE
                setOnClickListener { switchToDeleteMode(holder.adapterPosition) }
            }

            itemView.setOnClickListener {
                delChooseIndex = -1
                callback?.openCloud(cloudData, position)
            }

            getView<View>(R.id.remove_cancel)?.setOnClickListener { cancelDelete(position) }

            getView<View>(R.id.remove_confirm)?.setOnClickListener {
                // Works like the local confirm button, but passes the cloud Item to delCloud.
                callback?.delCloud(cloudData, position)
                delChooseIndex = -1
            }
        }
    }

    private fun handleUpload(item: PythonDB, position: Int) {
        // Passes a result handler that ignores both the success flag and the id, so nothing here
        // reacts to the upload's outcome.
        callback?.upload(item, position) { _, _ -> }
    }

    private fun switchToDeleteMode(position: Int) {
        // The old index is saved before it is overwritten, so the previously chosen row can be
        // rebound and lose its delete group. For example, with row 2 chosen, tapping row 5 rebinds
        // 2 and then 5.
        val lastIndex = delChooseIndex
        delChooseIndex = position

        if (lastIndex != -1) {
            adapter?.notifyItemChanged(lastIndex)
        }
        adapter?.notifyItemChanged(delChooseIndex)
    }

    private fun cancelDelete(position: Int) {
        delChooseIndex = -1
        // Only the given row is rebound, which is enough because it was the single row in delete
        // mode.
        adapter?.notifyItemChanged(position)
    }

    /**
     * Actions on local records receive PythonDB, and actions on cloud-only records receive Item;
     * position is the bound adapter index.
     */
    interface Callback {
        fun enter(item: PythonDB, position: Int)
        fun openCloud(item: Item, position: Int)
        fun copy(item: PythonDB, position: Int)
        fun copyCloud(item: Item, position: Int)
        fun upload(item: PythonDB, position: Int, callback: (success: Boolean, id: Long) -> Unit)
        fun rename(item: PythonDB, position: Int)
        fun renameCloud(item: Item, position: Int)
        fun del(item: PythonDB, position: Int)
        fun delCloud(item: Item, position: Int)
    }
}
