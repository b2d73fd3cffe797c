/*
 * Supplies the layout and the account, password and button ids that the superclass login fragment
 * binds to, plus the view it shows while loading.
 */
package cn.melberix.android.account.dralatro.expand;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.melberix.android.account.R;

import com.dralatro.personalsettingauth.RBStandardLoginFragment;

public class MyRBLoginFragment extends RBStandardLoginFragment {
    @Override
    protected int getFrameLayoutContentViewResId() {
        return R.layout.login_layout;
    }

    @Override
    protected int getLoginAccountEditResId() {
        return R.id.login_account_edit_view;
    }

    @Override
    protected int getLoginPasswordEditResId() {
        return R.id.login_pw_edit_view;
    }

    @Override
    protected int getLoginLoginBtnResId() {
        return R.id.login_btn;
    }

    /**
     * Uses the same loading layout as the auth fragment, inflated fresh on each call without a
     * parent; the caller must attach it before it can be shown.
     */
    @Override
    protected ViewGroup getLoadingViewGroup() {
        return (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.load_layout, null, false);
    }
}
