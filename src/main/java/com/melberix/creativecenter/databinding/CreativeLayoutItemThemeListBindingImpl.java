/*
 * Binds a theme-list row whose preview image and download button change size and shape with a
 * single isPad flag. The constructor unpacks five mapped views, clears their binding tags and
 * marks everything dirty. setIsPad records the value and raises bit 0x1, invalidateAll raises bit
 * 0x2, and both request a rebind. executeBindings takes and clears the flags under the lock, picks
 * pad or default string and dimension resources, and hands them to DBExtendFunc helpers that apply
 * ratio, margin, corner radius, height and width. The flags are read and written only while
 * synchronized on this binding.
 */
package com.melberix.creativecenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melberix.creativecenter.BR;

public class CreativeLayoutItemThemeListBindingImpl extends CreativeLayoutItemThemeListBinding  {

    /**
     * This row has no included layouts, so mapBindings receives null here.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the ids of views that are referenced but carry no expression to their slots: tv_count
     * goes to slot 3 and tv_theme_name to slot 4. Slots 0 to 2 hold the root, the download button
     * and the preview, which carry bindings and are found another way.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.melberix.creativecenter.R.id.tv_count, 3);
        sViewsWithIds.put(com.melberix.creativecenter.R.id.tv_theme_name, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * mapBindings walks the root and fills a five-slot array (0 root, 1 download button, 2 preview
     * image, 3 count text, 4 name text), which the private constructor then unpacks.
     */
    public CreativeLayoutItemThemeListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private CreativeLayoutItemThemeListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means this binding watches no observable objects. The casts
        // pass each slot to the abstract binding in the order of its parameter list, not in slot
        // order.
        super(bindingComponent, root, 0
            , (com.melberix.creativecenter.customview.CreativeRoundStrokeImageView2) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (com.melberix.creativecenter.customview.CreativeDownLoadThemeButton) bindings[1]
            , (android.widget.TextView) bindings[4]
            );
        // Each bound view has the tag used during mapping cleared, now that a reference to it is
        // held.
        this.ivThemeMarterialPreview.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvThemeMarterialDownload.setTag(null);
        // Stores this binding on the root view so it can be found from the view later.
        setRootTag(root);
        // Runs last: it sets the all-dirty bit and schedules the first executeBindings. Every view
        // therefore gets its pad or default values even if setIsPad is never called.
        invalidateAll();
    }

    /**
     * Replaces any pending bits with 0x2, the bit meaning that everything is stale.
     * executeBindings treats this bit the same as an isPad change, because both fall under the 0x3
     * mask.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * Returns true while any dirty bit is set, that is, between a setter or invalidateAll and the
     * next executeBindings.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Generic callers dispatch here by BR id. Only isPad is known, so any other id returns false
     * and leaves state untouched. A value that is not a Boolean fails at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.isPad == variableId) {
            setIsPad((Boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * The value is stored before bit 0x1 is raised, so the next executeBindings reads the new
     * value. A null value is accepted and is later treated as false.
     */
    @Override
    public void setIsPad(@Nullable Boolean IsPad) {
        this.mIsPad = IsPad;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isPad);
        super.requestRebind();
    }

    /**
     * Always returns false, because this binding registers no observable fields.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * The flags are copied and cleared under the lock, so a setter that runs meanwhile sets fresh
     * bits that trigger another pass instead of being lost. With bit 0x1 or 0x2 set, isPad chooses
     * between paired resources. For example, true gives the pad ratio string plus a 40dp height
     * and 88dp width for the button, and false gives the default ratio plus 32dp and 76dp.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isPad = mIsPad;
        java.lang.String ivThemeMarterialPreviewCreativeStrThemeListItemRatioViewsIvThemeMarterialPreviewResourcesWithPlatformKeyIsPadCreativeStrThemeListItemRatioPadIvThemeMarterialPreviewResourcesIsPadIvThemeMarterialPreviewResourcesStringCreativeStrThemeListItemRatio = null;
        float tvThemeMarterialDownloadCreativeDimen40dpViewsTvThemeMarterialDownloadResourcesWithPlatformKeyIsPadCreativeDimen40dpTvThemeMarterialDownloadResourcesDimensionCreativeDimen32dp = 0f;
        float ivThemeMarterialPreviewCreativeDimen24dpViewsIvThemeMarterialPreviewResourcesWithPlatformKeyIsPadCreativeDimen24dpIvThemeMarterialPreviewResourcesIsPadIvThemeMarterialPreviewResourcesDimensionCreativeDimen16dp = 0f;
        float ivThemeMarterialPreviewCreativeDimen12dpViewsIvThemeMarterialPreviewResourcesWithPlatformKeyIsPadCreativeDimen12dpIvThemeMarterialPreviewResourcesIsPadIvThemeMarterialPreviewResourcesDimensionCreativeDimen8dp = 0f;
        float tvThemeMarterialDownloadCreativeDimen88dpViewsTvThemeMarterialDownloadResourcesWithPlatformKeyIsPadCreativeDimen88dpTvThemeMarterialDownloadResourcesDimensionCreativeDimen76dp = 0f;

        if ((dirtyFlags & 0x3L) != 0) {

                // read isPad
                boolean isPadJavaLangBooleanFalse = false;
                // safeUnbox turns a null isPad into false, so an unset flag selects the non-pad
                // resources.
                isPadJavaLangBooleanFalse = androidx.databinding.ViewDataBinding.safeUnbox(isPad);
                if((dirtyFlags & 0x3L) != 0) {
                    if(isPadJavaLangBooleanFalse) {
                            dirtyFlags |= 0x8L;
                            dirtyFlags |= 0x20L;
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                            dirtyFlags |= 0x10L;
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x400L;
                    }
                }
                        // read isPad ? @string/creative_str_theme_list_item_ratio_pad : @string/creative_str_theme_list_item_ratio

                        ivThemeMarterialPreviewCreativeStrThemeListItemRatioViewsIvThemeMarterialPreviewResourcesWithPlatformKeyIsPadCreativeStrThemeListItemRatioPadIvThemeMarterialPreviewResourcesIsPadIvThemeMarterialPreviewResourcesStringCreativeStrThemeListItemRatio = (isPadJavaLangBooleanFalse) ? (ivThemeMarterialPreview.getResources().getString(com.melberix.creativecenter.R.string.creative_str_theme_list_item_ratio_pad)) : (java.lang.String) (ivThemeMarterialPreview.getResources().getString(com.melberix.creativecenter.R.string.creative_str_theme_list_item_ratio));
                        // read isPad ? @dimen/creative_dimen_40dp : @dimen/creative_dimen_32dp

                        tvThemeMarterialDownloadCreativeDimen40dpViewsTvThemeMarterialDownloadResourcesWithPlatformKeyIsPadCreativeDimen40dpTvThemeMarterialDownloadResourcesDimensionCreativeDimen32dp = (isPadJavaLangBooleanFalse) ? (tvThemeMarterialDownload.getResources().getDimension(com.melberix.creativecenter.R.dimen.creative_dimen_40dp)) : (float) (tvThemeMarterialDownload.getResources().getDimension(com.melberix.creativecenter.R.dimen.creative_dimen_32dp));
                        // read isPad ? @dimen/creative_dimen_24dp : @dimen/creative_dimen_16dp

                        ivThemeMarterialPreviewCreativeDimen24dpViewsIvThemeMarterialPreviewResourcesWithPlatformKeyIsPadCreativeDimen24dpIvThemeMarterialPreviewResourcesIsPadIvThemeMarterialPreviewResourcesDimensionCreativeDimen16dp = (isPadJavaLangBooleanFalse) ? (ivThemeMarterialPreview.getResources().getDimension(com.melberix.creativecenter.R.dimen.creative_dimen_24dp)) : (float) (ivThemeMarterialPreview.getResources().getDimension(com.melberix.creativecenter.R.dimen.creative_dimen_16dp));
                        // read isPad ? @dimen/creative_dimen_12dp : @dimen/creative_dimen_8dp

                        ivThemeMarterialPreviewCreativeDimen12dpViewsIvThemeMarterialPreviewResourcesWithPlatformKeyIsPadCreativeDimen12dpIvThemeMarterialPreviewResourcesIsPadIvThemeMarterialPreviewResourcesDimensionCreativeDimen8dp = (isPadJavaLangBooleanFalse) ? (ivThemeMarterialPreview.getResources().getDimension(com.melberix.creativecenter.R.dimen.creative_dimen_12dp)) : (float) (ivThemeMarterialPreview.getResources().getDimension(com.melberix.creativecenter.R.dimen.creative_dimen_8dp));
                        // read isPad ? @dimen/creative_dimen_88dp : @dimen/creative_dimen_76dp

                        tvThemeMarterialDownloadCreativeDimen88dpViewsTvThemeMarterialDownloadResourcesWithPlatformKeyIsPadCreativeDimen88dpTvThemeMarterialDownloadResourcesDimensionCreativeDimen76dp = (isPadJavaLangBooleanFalse) ? (tvThemeMarterialDownload.getResources().getDimension(com.melberix.creativecenter.R.dimen.creative_dimen_88dp)) : (float) (tvThemeMarterialDownload.getResources().getDimension(com.melberix.creativecenter.R.dimen.creative_dimen_76dp));
        }
        // Each resource is read from the view it is applied to. The preview gets a ratio, a bottom
        // margin (24dp on pad, 16dp otherwise) and a corner radius (12dp or 8dp). The button gets
        // a height and a width. Nothing is applied when neither bit 0x1 nor bit 0x2 was set.
        if ((dirtyFlags & 0x3L) != 0) {

            com.melberix.creativecenter.dbfunc.DBExtendFunc.setConstraintDimensionRatio(this.ivThemeMarterialPreview, ivThemeMarterialPreviewCreativeStrThemeListItemRatioViewsIvThemeMarterialPreviewResourcesWithPlatformKeyIsPadCreativeStrThemeListItemRatioPadIvThemeMarterialPreviewResourcesIsPadIvThemeMarterialPreviewResourcesStringCreativeStrThemeListItemRatio);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutMarginBottom(this.ivThemeMarterialPreview, ivThemeMarterialPreviewCreativeDimen24dpViewsIvThemeMarterialPreviewResourcesWithPlatformKeyIsPadCreativeDimen24dpIvThemeMarterialPreviewResourcesIsPadIvThemeMarterialPreviewResourcesDimensionCreativeDimen16dp);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setRoundImageCornerRadius(this.ivThemeMarterialPreview, ivThemeMarterialPreviewCreativeDimen12dpViewsIvThemeMarterialPreviewResourcesWithPlatformKeyIsPadCreativeDimen12dpIvThemeMarterialPreviewResourcesIsPadIvThemeMarterialPreviewResourcesDimensionCreativeDimen8dp);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutHeight(this.tvThemeMarterialDownload, tvThemeMarterialDownloadCreativeDimen40dpViewsTvThemeMarterialDownloadResourcesWithPlatformKeyIsPadCreativeDimen40dpTvThemeMarterialDownloadResourcesDimensionCreativeDimen32dp);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutWitdh(this.tvThemeMarterialDownload, tvThemeMarterialDownloadCreativeDimen88dpViewsTvThemeMarterialDownloadResourcesWithPlatformKeyIsPadCreativeDimen88dpTvThemeMarterialDownloadResourcesDimensionCreativeDimen76dp);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
