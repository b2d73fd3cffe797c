/*
 * Supplies the layout and view ids that the superclass auth fragment binds to for its consent
 * screen, plus the view it shows while loading.
 */
package cn.melberix.android.account.dralatro.expand;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.melberix.android.account.R;

import com.dralatro.personalsettingauth.RBStandardAuthFragment;

public class MyRBAuthFragment extends RBStandardAuthFragment {
    @Override
    protected int getFrameLayoutContentViewResId() {
        return R.layout.auth_layout;
    }

    @Override
    protected int getAuthAgreeBtnResId() {
        return R.id.auth_btn;
    }

    @Override
    protected int getAuthAppNameTextViewResId() {
        return R.id.auth_app_name;
    }

    @Override
    protected int getAuthAppIconImageViewResId() {
        return R.id.auth_app_icon;
    }

    /**
     * Inflates a new loading view on each call with no parent, so root layout params in
     * load_layout are dropped until the caller attaches it.
     */
    @Override
    protected ViewGroup getLoadingViewGroup() {
        return (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.load_layout, null, false);
    }
}
