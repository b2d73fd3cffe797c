/*
 * Inflates the phone layout and holds typed references to its root LinearLayout, three buttons,
 * one edit field and one text view. Both inflate overloads create the view tree and pass it to
 * bind. bind looks up each child by ID and throws if any is absent, so a constructed binding never
 * holds a null view.
 */
package com.melberix.callscreen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melberix.callscreen.R;

public final class FragmentPhoneLayoutBinding implements ViewBinding {
    public final Button btn1;
    public final Button btn2;
    public final Button btn3;

    public final EditText et1;

    public final TextView tv1;
    private final LinearLayout rootView;

    private FragmentPhoneLayoutBinding(LinearLayout rootView, Button btn1, Button btn2, Button btn3, EditText et1, TextView tv1) {
        this.rootView = rootView;
        this.btn1 = btn1;
        this.btn2 = btn2;
        this.btn3 = btn3;
        this.et1 = et1;
        this.tv1 = tv1;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * With a null parent, the inflated root gets no layout params from a container and is not
     * attached anywhere.
     */
    public static FragmentPhoneLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, (ViewGroup) null, false);
    }

    public static FragmentPhoneLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated detached and then attached by hand. When attachToParent is
        // true, parent must be non-null or addView throws.
        View root = inflater.inflate(R.layout.fragment_phone_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Views are checked in a fixed order, and id is updated before each lookup so the exception
     * below names the first missing one. For example, with btn_1 present and btn_2 absent, the
     * message names btn_2. The root must be a LinearLayout for the cast to succeed.
     */
    public static FragmentPhoneLayoutBinding bind(View rootView) {
        int id = R.id.btn_1;
        Button btn1 = (Button) ViewBindings.findChildViewById(rootView, id);
        if (btn1 != null) {
            id = R.id.btn_2;
            Button btn2 = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btn2 != null) {
                id = R.id.btn_3;
                Button btn3 = (Button) ViewBindings.findChildViewById(rootView, id);
                if (btn3 != null) {
                    id = R.id.et1;
                    EditText et1 = (EditText) ViewBindings.findChildViewById(rootView, id);
                    if (et1 != null) {
                        id = R.id.tv_1;
                        TextView tv1 = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (tv1 != null) {
                            return new FragmentPhoneLayoutBinding((LinearLayout) rootView, btn1, btn2, btn3, et1, tv1);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
