/*
 * StandardVideoController that calls setEnableInNormal(true) once in its constructor and changes
 * nothing else.
 */
package cn.melberix.mediaplayer.ui;

import android.content.Context;

/**
 * 预览（上传前的本地视频/音频）用的控制器：非全屏时也响应手势
 */
public class PreviewVideoController extends StandardVideoController {
    public PreviewVideoController(Context context) {
        super(context);
        setEnableInNormal(true);
    }
}
