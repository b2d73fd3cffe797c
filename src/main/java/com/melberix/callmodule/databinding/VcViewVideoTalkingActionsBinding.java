/*
 * Finds and holds the six views of a merge layout, so callers look them up only once. inflate
 * attaches the layout to the given parent and then binds against that parent, which becomes the
 * root. bind looks the views up one at a time and throws at the first one that is missing.
 */
package com.melberix.callmodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melberix.callmodule.R;

/**
 * Typed handles to the views of vc_view_video_talking_actions, a merge layout inflated into its
 * parent. All six child views are required.
 */
public final class VcViewVideoTalkingActionsBinding implements ViewBinding {
    public final ImageView vcIvChangeCamera;
    public final ImageView vcIvEndCall;
    public final ImageView vcIvSwitchCamera;
    public final ImageView vcIvSwitchMicrophone;
    public final TextView vcTvSwitchCamera;
    public final TextView vcTvSwitchMicrophone;
    private final View rootView;

    private VcViewVideoTalkingActionsBinding(View rootView, ImageView vcIvChangeCamera, ImageView vcIvEndCall,
                                             ImageView vcIvSwitchCamera, ImageView vcIvSwitchMicrophone,
                                             TextView vcTvSwitchCamera, TextView vcTvSwitchMicrophone) {
        this.rootView = rootView;
        this.vcIvChangeCamera = vcIvChangeCamera;
        this.vcIvEndCall = vcIvEndCall;
        this.vcIvSwitchCamera = vcIvSwitchCamera;
        this.vcIvSwitchMicrophone = vcIvSwitchMicrophone;
        this.vcTvSwitchCamera = vcTvSwitchCamera;
        this.vcTvSwitchMicrophone = vcTvSwitchMicrophone;
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }

    /**
     * The layout's root is a merge tag, so it is always inflated into parent.
     */
    public static VcViewVideoTalkingActionsBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // Null is rejected here with a NullPointerException that names "parent", instead of being
        // passed to LayoutInflater.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches to a non-null parent, so the merged children become
        // direct children of the parent.
        inflater.inflate(R.layout.vc_view_video_talking_actions, parent);
        // bind then searches the parent, so getRoot returns the parent and not a new view.
        return bind(parent);
    }

    public static VcViewVideoTalkingActionsBinding bind(View rootView) {
        // id always holds the id being looked up, so the exception at the end names the first
        // missing view. For example, if vc_iv_switch_camera is absent, the search stops there and
        // that resource name is reported.
        int id = R.id.vc_iv_change_camera;
        // findChildViewById returns null when no child of rootView has the id, which ends the
        // nested chain.
        ImageView vcIvChangeCamera = ViewBindings.findChildViewById(rootView, id);
        if (vcIvChangeCamera != null) {
            id = R.id.vc_iv_end_call;
            ImageView vcIvEndCall = ViewBindings.findChildViewById(rootView, id);
            if (vcIvEndCall != null) {
                id = R.id.vc_iv_switch_camera;
                ImageView vcIvSwitchCamera = ViewBindings.findChildViewById(rootView, id);
                if (vcIvSwitchCamera != null) {
                    id = R.id.vc_iv_switch_microphone;
                    ImageView vcIvSwitchMicrophone = ViewBindings.findChildViewById(rootView, id);
                    if (vcIvSwitchMicrophone != null) {
                        id = R.id.vc_tv_switch_camera;
                        TextView vcTvSwitchCamera = ViewBindings.findChildViewById(rootView, id);
                        if (vcTvSwitchCamera != null) {
                            id = R.id.vc_tv_switch_microphone;
                            TextView vcTvSwitchMicrophone = ViewBindings.findChildViewById(rootView, id);
                            if (vcTvSwitchMicrophone != null) {
                                return new VcViewVideoTalkingActionsBinding(rootView, vcIvChangeCamera, vcIvEndCall,
                                        vcIvSwitchCamera, vcIvSwitchMicrophone, vcTvSwitchCamera, vcTvSwitchMicrophone);
                            }
                        }
                    }
                }
            }
        }
        // This line is reached only when a lookup returned null; getResourceName turns the numeric
        // id into a readable name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
