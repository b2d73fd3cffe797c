/*
 * Routes an in-app URI by its template_type query parameter. Types 3 and 4 open MainActivityV2
 * after posting MainActivityTabChangeEvent.obtain(0, 0), and type 9 does the same with obtain(1,
 * 0). Type 7 only shows an error toast. Any other value, including a missing or non-numeric one,
 * does nothing.
 */
package com.melberix.lunar.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melberix.lunar.MainActivityV2;
import com.melberix.lunar.event.MainActivityTabChangeEvent;

import org.greenrobot.eventbus.EventBus;

public class LocalJumpHelper {

    /**
     * A null uri does nothing. isOutJump adds FLAG_ACTIVITY_NEW_TASK, which Android needs when
     * context is not an Activity.
     */
    public static void jump(Uri uri, Context context, boolean isOutJump, boolean isSendFireBase) {
        if (uri != null) {
            int template_type;
            try {
                // parseInt throws on a null or non-numeric value, and the catch maps that to
                // -9999, which matches no case.
                template_type =Integer.parseInt(uri.getQueryParameter("template_type"));
            }catch (Exception e){
                template_type =-9999;
            }
            Intent intent = null;
            switch (template_type) {
                case 7: {
                    RxToastKt.toastError("课程详情页暂不支持");
                }
                break;
                case 9: {
                    intent = new Intent(context, MainActivityV2.class);
                    // The event is posted before the activity starts, so it reaches only
                    // subscribers registered at this moment.
                    EventBus.getDefault().post(MainActivityTabChangeEvent.obtain(1, 0));

                }
                break;
                case 3:
                case 4: {
                    intent = new Intent(context, MainActivityV2.class);
                    EventBus.getDefault().post(MainActivityTabChangeEvent.obtain(0, 0));
                }
                break;

            }
            // Type 7 and unmatched types leave intent null and return here.
            if (intent == null) {
                return;
            }

            if (isOutJump) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
