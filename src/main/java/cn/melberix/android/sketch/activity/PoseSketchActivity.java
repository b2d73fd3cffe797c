/*
 * Reuses the SketchActivity screen. After the parent sets up its layout, it hides the edit and
 * center panels and shows the title with the inherited roleName.
 */
package cn.melberix.android.sketch.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.SketchActivity;

public class PoseSketchActivity extends SketchActivity {
    TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.rl_edit).setVisibility(View.GONE);
        findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_center).setVisibility(View.GONE);
        tvTitle=findViewById(R.id.tv_title);
        tvTitle.setText(roleName);
    }
}
