/*
 * Binds one saved-work row of a RecyclerView list to a CreateData item and sends taps on its
 * buttons to a CreateCallBack. The adapter asks isForViewType which rows this delegate handles,
 * getItemViewLayoutId for the layout, then convert on each bind. convert first resets the
 * containers to a default state, then applies upload, template, download and rename rules in a
 * fixed order, so later blocks override earlier ones. Every listed view shares one click listener,
 * which closes any pending delete state before calling the matching callback method.
 */
package com.melberix.lunar.delegates;

import android.text.TextUtils;
import android.view.View;

import com.melberix.lunar.MainApplication;
import com.melberix.lunar.bean.CreateData;
import com.melberix.lunar.util.CommonUtil;
import com.melberix.lunar.util.GlideUtils;
import com.melberix.lunar.util.ScreenUtils;
import com.melberix.lunar.util.StringUtil;
import com.melberix.lunar.util.ToastUtil;
import com.melberix.lunarb2c.R;
import com.prinetia.xzz.adapter.rv.delegate.ItemViewDelegate;
import com.prinetia.xzz.adapter.rv.holder.RVBaseViewHolder;
import com.prinetia.xzz.utils.SPUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class CreateItemDelegate implements ItemViewDelegate<CreateData> {

    /**
     * Search text to highlight in the work name; when it is empty, convert shows the plain name
     * with middle ellipsis instead.
     */
    private String keyword;
    /**
     * When false, convert hides the edit-name icon and the click handler ignores rename taps.
     */
    private boolean renameable = true;
    /**
     * Receives every row action; when it is null, clicks are only tracked and nothing else runs.
     */
    private CreateCallBack mCreateCallBack;

    public CreateItemDelegate(CreateCallBack createCallBack) {
        mCreateCallBack = createCallBack;
    }

    @Override
    public int getItemViewLayoutId() {
        // Tablet-sized screens get the landscape row layout and all others get the standard one.
        if (ScreenUtils.isPad(MainApplication.context)) {
            return R.layout.item_create_landscape;
        }
        return R.layout.item_create;
    }

    @Override
    public void onCreateHolder(RVBaseViewHolder holder) {

    }

    @Override
    public boolean isForViewType(List<CreateData> list, int position) {
        // A null list claims the row. Otherwise rows with isAddProject set are left to another
        // delegate, so this one handles every other work item.
        if (list == null) return true;
        return !list.get(position).isAddProject;
    }

    @Override
    public void convert(final RVBaseViewHolder holder, List<CreateData> datas, final int position) {
        // Any exception while binding is printed and swallowed, which can leave the row partly
        // bound instead of crashing the list.
        try {

            final CreateData data = datas.get(position);

            // The normal and the remove-state name views get the same text, so either container
            // shows the current name.
            if (TextUtils.isEmpty(keyword)) {
                holder.getTextView(R.id.works_name_tv).setEllipsize(TextUtils.TruncateAt.MIDDLE);
                holder.setText(R.id.works_name_tv, data.worksName);
                holder.getTextView(R.id.works_name_tv_remove).setEllipsize(TextUtils.TruncateAt.MIDDLE);
                holder.setText(R.id.works_name_tv_remove, data.worksName);
            } else {
                holder.getTextView(R.id.works_name_tv).setEllipsize(TextUtils.TruncateAt.END);
                holder.getTextView(R.id.works_name_tv_remove).setEllipsize(TextUtils.TruncateAt.END);
                // With a search keyword the end is truncated instead, and the keyword is colored
                // inside the name, laid out within a width of 150dp converted to pixels.
                StringUtil.setHighLight(holder.getTextView(R.id.works_name_tv), data.worksName, keyword,
                        "#6F60DD", 1, ScreenUtils.dp2px(holder.itemView.getContext(), 150.0F));
                StringUtil.setHighLight(holder.getTextView(R.id.works_name_tv_remove), data.worksName, keyword, "#6F60DD",
                        1, ScreenUtils.dp2px(holder.itemView.getContext(), 150.0F));
            }

            // Role and block counts appear as labelled text, and CommonUtil maps each count to a
            // progress value for its bar.
            holder.setText(R.id.role_num_tv, "角色数:" + data.roles)
                    .setText(R.id.block_num_tv, "积木数:" + data.blocks)
                    .setProgress(R.id.role_num_bar, CommonUtil.convertRole(data.roles))
                    .setProgress(R.id.block_num_bar, CommonUtil.convertBlock(data.blocks));

            String coverPath = data.coverPath;

            // Only a path ending in .cover loads an image; any other path, including null, shows
            // the error drawable.
            if (coverPath != null && coverPath.endsWith(".cover")) {
                try {
                    // The encoded cover string is cached on the item, so rebinding the same row
                    // does not read the file again while the cache is non-empty.
                    if (TextUtils.isEmpty(data.coverStringTemp)) {
                        data.coverStringTemp = CommonUtil.encodeBase64File(false, data.coverPath);
                    }

                    GlideUtils.loadConerCenterRoundLeft(data.coverStringTemp, holder.getImageView(R.id.works_cover_iv), ScreenUtils.dp2px(4.0F));
                } catch (Exception e) {
                    // A failed read or load falls back to the same error drawable as a missing
                    // cover.
                    GlideUtils.load(R.drawable.ic_download_default_error, holder.getImageView(R.id.works_cover_iv));
                }
            } else {
                GlideUtils.load(R.drawable.ic_download_default_error, holder.getImageView(R.id.works_cover_iv));
            }

            // Rows are reused, so each bind first resets to the normal container with the remove
            // container and both cloud containers hidden, and the blocks below turn parts back on.
            holder.setVisible(R.id.base_container, true).setVisible(R.id.normal_container, true)
                    .setVisible(R.id.remove_container, false).setVisible(R.id.cloud_download_container, false)
                    .setVisible(R.id.cloud_upload_container, false);

            holder.setVisible(R.id.modified_time_tv, true)
                    .setVisible(R.id.copy_iv, true)
                    .setVisible(R.id.share_iv, true);

            // Only the first 16 characters are kept. A null value shows empty text, and a shorter
            // value is shown whole.
            holder.setText(R.id.modified_time_tv, data.modifiedTime == null ? ""
                    : data.modifiedTime.substring(0, Math.min(16, data.modifiedTime.length())));

            // Hidden by default. Only the template block below can show it, and the user-state
            // check at the end can hide it again.
            holder.setVisible(R.id.commit_lesson_iv, false);

            // uploadStatus 3 shows the animated upload container and 2 hides the upload icon. Any
            // other value shows the icon, using the update image when publishStatus is 2.
            if(data.uploadStatus == 3){
                holder.setVisible(R.id.cloud_upload_container, true);
                GlideUtils.loadGif(R.drawable.gif_upload, holder.getImageView(R.id.cloud_upload));
            }else if(data.uploadStatus == 2){
                holder.setVisible(R.id.cloud_upload_container, false);
                holder.setVisible(R.id.cloud_up_iv, false);
            }else{
                holder.setVisible(R.id.cloud_upload_container, false);
                holder.setVisible(R.id.cloud_up_iv, true);
                if (data.publishStatus == 2) {//更新
                    holder.setImageResource(R.id.cloud_up_iv, R.drawable.ic_update_bcm);
                } else {//上传
                    holder.setImageResource(R.id.cloud_up_iv, R.drawable.mine_work_upload);
                }
            }

            // For template_type 2 the upload icon is hidden even if the upload block showed it,
            // and the commit button appears only when reviewState is 3.
            if(data.template_type == 2){//课程
                holder.setVisible(R.id.cloud_up_iv, false);
                if (data.reviewState == 3) {
                    holder.setVisible(R.id.commit_lesson_iv, true);
                } else {
                    holder.setVisible(R.id.commit_lesson_iv, false);
                }
            }

            // This runs after the upload block, so downloadStatus 1 and 3 show the download
            // container and hide the upload container; 1 uses the animated image and 3 a static
            // icon. Status 2 hides the container, and any other value leaves it as reset above.
            if(data.downloadStatus == 1){
                GlideUtils.loadGif(R.drawable.gif_loading, holder.getImageView(R.id.downloading));
                holder.setVisible(R.id.cloud_download_container, true);
                holder.setVisible(R.id.cloud_upload_container, false);
            }else if(data.downloadStatus == 2){
                holder.setVisible(R.id.cloud_download_container, false);
            }else if(data.downloadStatus == 3){
                holder.setImageResource(R.id.downloading, R.drawable.mine_item_icon_cloud_download);
                holder.setVisible(R.id.cloud_download_container, true);
                holder.setVisible(R.id.cloud_upload_container, false);
            }

            // INVISIBLE rather than GONE keeps the icon's space in the layout.
            if(!renameable) {
                holder.getView(R.id.iv_edit_name).setVisibility(View.INVISIBLE);
            } else {
                holder.getView(R.id.iv_edit_name).setVisibility(View.VISIBLE);
            }

            // Because this comes after the renameable check, template_type 2 rows always hide the
            // edit icon and the remove button and show the lesson tag.
            if(data.template_type == 2){//课程
                holder.setVisible(R.id.mould_tag_iv, true);
                holder.getView(R.id.iv_edit_name).setVisibility(View.INVISIBLE);
                holder.setImageResource(R.id.mould_tag_iv, R.drawable.ic_tag_lesson_work);
                holder.setVisible(R.id.remove_iv, false);
            }else {
                holder.setVisible(R.id.mould_tag_iv, false);
                holder.setVisible(R.id.remove_iv, true);
            }

            //提交作品按钮仅在用户状态为2时显示
            if(holder.getVisible(R.id.commit_lesson_iv)){
                // A missing stored value reads as 1, which hides the button.
                holder.setVisible(R.id.commit_lesson_iv, SPUtil.getInstance(SPUtil.NAME_COURSE).getInt("b2c_user_state", 1) == 2);
            }

            // One listener serves all the ids listed after it. The two cloud containers have no
            // case in the switch, so a tap on them only dismisses the delete state and is tracked.
            holder.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (mCreateCallBack == null) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }

                    // Taps other than those that open the work first ask the callback to close any
                    // row left in delete state.
                    if(v.getId() != R.id.enterClickArea && v.getId() != R.id.works_cover_iv) {
                        mCreateCallBack.onDismissDeleteHolder(holder, data, position);//首先让正在删除状态消失
                    }

                    switch (v.getId()) {
                        case R.id.works_name_tv:
                        case R.id.iv_edit_name:
                            // This early return still reports the click to analytics, as every
                            // exit path of this method does.
                            if(!renameable) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                return;
                            }
                            // Rename needs a non-template item, a publishStatus other than 2 and
                            // the remove container hidden. Otherwise the tap does nothing beyond
                            // the dismiss above.
                            if (!data.isMould && data.publishStatus != 2 && !holder.getVisible(R.id.remove_container)) {
                                //要在模板和发布态和删除态不显示
                                mCreateCallBack.onRename(holder, data, position);
                            }
                            break;
                        case R.id.remove_iv://正常态删除按钮
                            mCreateCallBack.onDelete(holder, data);
                            break;
                        case R.id.remove_confirm://删除态确认删除
                            mCreateCallBack.onConfirmDelete(holder, data, position);
                            break;
                        case R.id.remove_cancel://删除态取消删除
                            mCreateCallBack.onCancelDelete(holder, data);
                            break;
                        case R.id.cloud_up_iv:
                            mCreateCallBack.onUpload(holder, data, position);
                            break;
                        case R.id.copy_iv:
                            mCreateCallBack.onCopy(holder, data, position);
                            break;
                        case R.id.share_iv://分享
                            mCreateCallBack.onShare(holder, data, position);
                            break;
                        case R.id.downloading://继续下载
                            mCreateCallBack.onContinueDownload(holder, data, position);
                            break;
                        case R.id.cancel_download://取消下载
                            mCreateCallBack.onCancelDownload(holder, data, position);
                            break;
                        case R.id.enterClickArea:
                        case R.id.works_cover_iv:
                            mCreateCallBack.onEnter(holder, data, position);
                            break;
                        case R.id.commit_lesson_iv:
                            // When the item does not allow committing, a toast is shown and the
                            // callback is not called.
                            if (!data.isCanCommitWork) {
                                ToastUtil.toast(R.string.can_not_commit_work);
                            } else {
                                mCreateCallBack.onCommitWork(holder, data, position);
                            }
                            break;
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }, R.id.works_name_tv, R.id.iv_edit_name, R.id.cloud_up_iv, R.id.copy_iv,
                    R.id.remove_iv, R.id.remove_cancel, R.id.remove_confirm, R.id.share_iv,
                    R.id.downloading, R.id.cancel_download, R.id.works_cover_iv, R.id.commit_lesson_iv,
                    R.id.enterClickArea, R.id.cloud_upload_container, R.id.cloud_download_container);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Each method matches one tapped view in the click switch. onDismissDeleteHolder runs before
     * the others, except for the open-work taps.
     */
    public interface CreateCallBack {
        void onDelete(RVBaseViewHolder holder, CreateData data);

        void onConfirmDelete(RVBaseViewHolder holder, CreateData data, int position);

        void onCancelDelete(RVBaseViewHolder holder, CreateData data);

        void onRename(RVBaseViewHolder holder, CreateData data, int position);

        void onEnter(RVBaseViewHolder holder, CreateData data, int position);

        void onDismissDeleteHolder(RVBaseViewHolder holder, CreateData data, int position);

        void onUpload(RVBaseViewHolder holder, CreateData data, int position);

        void onCopy(RVBaseViewHolder holder, CreateData data, int position);

        void onShare(RVBaseViewHolder holder, CreateData data, int position);

        void onCancelDownload(RVBaseViewHolder holder, CreateData data, int position);

        void onContinueDownload(RVBaseViewHolder holder, CreateData data, int position);

        void onCommitWork(RVBaseViewHolder holder, CreateData data, int position);
    }
}
