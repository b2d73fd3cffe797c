/*
 * Binds the theme-list item layout to one isPad flag, switching the preview image and download
 * button between pad and phone sizes. setIsPad stores the value and sets dirty bit 0x1, and
 * invalidateAll sets bit 0x2; both request a rebind. executeBindings then takes and clears the
 * bits under the lock and, if either bit is set, reads five resources chosen by isPad and passes
 * them to DBExtendFunc helpers. mDirtyFlags starts with every bit set, but the constructor's
 * invalidateAll replaces it with 0x2, so the first pass applies all values.
 */
package com.dranorel.creativecenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranorel.creativecenter.BR;

public class RobotcreativeLayoutItemThemeListBindingImpl extends RobotcreativeLayoutItemThemeListBinding  {

    /**
     * No included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps view ids to slots in the bindings array: tv_count lands in slot 3 and tv_theme_name
        // in slot 4, matching the casts in the private constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.dranorel.creativecenter.R.id.tv_count, 3);
        sViewsWithIds.put(com.dranorel.creativecenter.R.id.tv_theme_name, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public RobotcreativeLayoutItemThemeListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the size of the bindings array, slots 0 to 4, which the private constructor
        // unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private RobotcreativeLayoutItemThemeListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0 means no observable fields are tracked, which is why onFieldChange
        // always returns false. Slot 1 is the download button and slot 2 the preview image.
        super(bindingComponent, root, 0
            , (com.dranorel.creativecenter.customview.CreativeRoundStrokeImageView2) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (com.dranorel.creativecenter.customview.CreativeDownLoadThemeButton) bindings[1]
            , (android.widget.TextView) bindings[4]
            );
        // Slots 0 to 2 have their tags cleared once mapped; slots 3 and 4, found by id, are left
        // as they are.
        this.ivThemeMarterialPreview.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvThemeMarterialDownload.setTag(null);
        // Stores this binding on the root view so it can be retrieved from that view later.
        setRootTag(root);
        // Comes last, after every view field is set, so the first rebind pass can reach all views
        // and apply every pad or phone value.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags rather than ORing them. 0x2 alone is enough because
                // executeBindings tests 0x3, which covers both this bit and the isPad bit.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a pass is pending. executeBindings zeroes the flags, so this reads
            // false after each pass until the next setter or invalidate.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only BR.isPad is handled; any other id returns false so the caller can tell the variable
        // does not belong to this layout. A value that is not a Boolean throws ClassCastException
        // at the cast.
        boolean variableSet = true;
        if (BR.isPad == variableId) {
            setIsPad((Boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setIsPad(@Nullable Boolean IsPad) {
        // The field is written before the flag bit is set, so a pass that sees bit 0x1 reads the
        // new value.
        this.mIsPad = IsPad;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners are notified before the rebind is scheduled; the views themselves change only
        // in the next executeBindings.
        notifyPropertyChanged(BR.isPad);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (local field count 0), so no change notice needs
        // handling.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags in one locked step. A setter that runs during this pass
            // sets a fresh bit and gets its own later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local so the whole pass uses one value even if setIsPad runs meanwhile.
        java.lang.Boolean isPad = mIsPad;
        java.lang.String ivThemeMarterialPreviewCreativeStrThemeListItemRatioViewsIvThemeMarterialPreviewResourcesWithPlatformKeyIsPadCreativeStrThemeListItemRatioPadIvThemeMarterialPreviewResourcesIsPadIvThemeMarterialPreviewResourcesStringCreativeStrThemeListItemRatio = null;
        float tvThemeMarterialDownloadCreativeDimen40dpViewsTvThemeMarterialDownloadResourcesWithPlatformKeyIsPadCreativeDimen40dpTvThemeMarterialDownloadResourcesDimensionCreativeDimen32dp = 0f;
        float ivThemeMarterialPreviewCreativeDimen24dpViewsIvThemeMarterialPreviewResourcesWithPlatformKeyIsPadCreativeDimen24dpIvThemeMarterialPreviewResourcesIsPadIvThemeMarterialPreviewResourcesDimensionCreativeDimen16dp = 0f;
        float ivThemeMarterialPreviewCreativeDimen12dpViewsIvThemeMarterialPreviewResourcesWithPlatformKeyIsPadCreativeDimen12dpIvThemeMarterialPreviewResourcesIsPadIvThemeMarterialPreviewResourcesDimensionCreativeDimen8dp = 0f;
        float tvThemeMarterialDownloadCreativeDimen88dpViewsTvThemeMarterialDownloadResourcesWithPlatformKeyIsPadCreativeDimen88dpTvThemeMarterialDownloadResourcesDimensionCreativeDimen76dp = 0f;

        // 0x3 is bit 0x1 (isPad changed) or 0x2 (invalidateAll). With neither bit set, no
        // resources are read and no view is touched.
        if ((dirtyFlags & 0x3L) != 0) {

                // read isPad
                boolean isPadJavaLangBooleanFalse = false;
                // safeUnbox turns a null Boolean into false, so an unset isPad gets the phone
                // values.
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

                        ivThemeMarterialPreviewCreativeStrThemeListItemRatioViewsIvThemeMarterialPreviewResourcesWithPlatformKeyIsPadCreativeStrThemeListItemRatioPadIvThemeMarterialPreviewResourcesIsPadIvThemeMarterialPreviewResourcesStringCreativeStrThemeListItemRatio = (isPadJavaLangBooleanFalse) ? (ivThemeMarterialPreview.getResources().getString(com.dranorel.creativecenter.R.string.creative_str_theme_list_item_ratio_pad)) : (java.lang.String) (ivThemeMarterialPreview.getResources().getString(com.dranorel.creativecenter.R.string.creative_str_theme_list_item_ratio));
                        // read isPad ? @dimen/creative_dimen_40dp : @dimen/creative_dimen_32dp

                        tvThemeMarterialDownloadCreativeDimen40dpViewsTvThemeMarterialDownloadResourcesWithPlatformKeyIsPadCreativeDimen40dpTvThemeMarterialDownloadResourcesDimensionCreativeDimen32dp = (isPadJavaLangBooleanFalse) ? (tvThemeMarterialDownload.getResources().getDimension(com.dranorel.creativecenter.R.dimen.creative_dimen_40dp)) : (float) (tvThemeMarterialDownload.getResources().getDimension(com.dranorel.creativecenter.R.dimen.creative_dimen_32dp));
                        // read isPad ? @dimen/creative_dimen_24dp : @dimen/creative_dimen_16dp

                        ivThemeMarterialPreviewCreativeDimen24dpViewsIvThemeMarterialPreviewResourcesWithPlatformKeyIsPadCreativeDimen24dpIvThemeMarterialPreviewResourcesIsPadIvThemeMarterialPreviewResourcesDimensionCreativeDimen16dp = (isPadJavaLangBooleanFalse) ? (ivThemeMarterialPreview.getResources().getDimension(com.dranorel.creativecenter.R.dimen.creative_dimen_24dp)) : (float) (ivThemeMarterialPreview.getResources().getDimension(com.dranorel.creativecenter.R.dimen.creative_dimen_16dp));
                        // read isPad ? @dimen/creative_dimen_12dp : @dimen/creative_dimen_8dp

                        ivThemeMarterialPreviewCreativeDimen12dpViewsIvThemeMarterialPreviewResourcesWithPlatformKeyIsPadCreativeDimen12dpIvThemeMarterialPreviewResourcesIsPadIvThemeMarterialPreviewResourcesDimensionCreativeDimen8dp = (isPadJavaLangBooleanFalse) ? (ivThemeMarterialPreview.getResources().getDimension(com.dranorel.creativecenter.R.dimen.creative_dimen_12dp)) : (float) (ivThemeMarterialPreview.getResources().getDimension(com.dranorel.creativecenter.R.dimen.creative_dimen_8dp));
                        // read isPad ? @dimen/creative_dimen_88dp : @dimen/creative_dimen_76dp

                        tvThemeMarterialDownloadCreativeDimen88dpViewsTvThemeMarterialDownloadResourcesWithPlatformKeyIsPadCreativeDimen88dpTvThemeMarterialDownloadResourcesDimensionCreativeDimen76dp = (isPadJavaLangBooleanFalse) ? (tvThemeMarterialDownload.getResources().getDimension(com.dranorel.creativecenter.R.dimen.creative_dimen_88dp)) : (float) (tvThemeMarterialDownload.getResources().getDimension(com.dranorel.creativecenter.R.dimen.creative_dimen_76dp));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Worked case: isPad true gives ratio string creative_str_theme_list_item_ratio_pad,
            // preview bottom margin 24dp, corner radius 12dp, button height 40dp and width 88dp.
            // False or null gives the plain ratio string, 16dp, 8dp, 32dp and 76dp. getDimension
            // returns pixels, so these values are already scaled for screen density.
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setConstraintDimensionRatio(this.ivThemeMarterialPreview, ivThemeMarterialPreviewCreativeStrThemeListItemRatioViewsIvThemeMarterialPreviewResourcesWithPlatformKeyIsPadCreativeStrThemeListItemRatioPadIvThemeMarterialPreviewResourcesIsPadIvThemeMarterialPreviewResourcesStringCreativeStrThemeListItemRatio);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutMarginBottom(this.ivThemeMarterialPreview, ivThemeMarterialPreviewCreativeDimen24dpViewsIvThemeMarterialPreviewResourcesWithPlatformKeyIsPadCreativeDimen24dpIvThemeMarterialPreviewResourcesIsPadIvThemeMarterialPreviewResourcesDimensionCreativeDimen16dp);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setRoundImageCornerRadius(this.ivThemeMarterialPreview, ivThemeMarterialPreviewCreativeDimen12dpViewsIvThemeMarterialPreviewResourcesWithPlatformKeyIsPadCreativeDimen12dpIvThemeMarterialPreviewResourcesIsPadIvThemeMarterialPreviewResourcesDimensionCreativeDimen8dp);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutHeight(this.tvThemeMarterialDownload, tvThemeMarterialDownloadCreativeDimen40dpViewsTvThemeMarterialDownloadResourcesWithPlatformKeyIsPadCreativeDimen40dpTvThemeMarterialDownloadResourcesDimensionCreativeDimen32dp);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutWitdh(this.tvThemeMarterialDownload, tvThemeMarterialDownloadCreativeDimen88dpViewsTvThemeMarterialDownloadResourcesWithPlatformKeyIsPadCreativeDimen88dpTvThemeMarterialDownloadResourcesDimensionCreativeDimen76dp);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
