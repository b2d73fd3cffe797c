/*
 * A share platform that takes the content and a result callback, plus the host's activity results
 * and destroy.
 */
package cn.melberix.android.share.interfaces;

import android.content.Intent;

/**
 * 一个分享平台
 */
public interface Ishare {
    void onShare(IshareInfo iShareInfo, IshareResult iShareResult);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();
}
