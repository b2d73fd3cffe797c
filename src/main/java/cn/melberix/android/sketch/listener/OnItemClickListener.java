/*
 * Callback for a click on an item, giving the view and its position.
 */
package cn.melberix.android.sketch.listener;

import android.view.View;

public interface OnItemClickListener {
    void onClick(View view, int position);
}
