// Plain stand-in for a host that can't run here: the QQ open SDK's Qzone share keys.
package com.tencent.connect.share;

public class QzoneShare {
    public static final String SHARE_TO_QZONE_KEY_TYPE = "req_type";
    public static final String SHARE_TO_QZONE_IMAGE_URL = "imageUrl";
}
