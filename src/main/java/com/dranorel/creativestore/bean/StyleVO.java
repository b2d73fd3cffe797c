package com.dranorel.creativestore.bean;

import com.melberix.creativestore.bean.BaseJsonBean;

import android.net.Uri;
import android.text.TextUtils;

import com.melberix.creativecenter.utils.UrlEncoderUtils;
import com.melberix.creativestore.utils.annotion.IgnoreGson;

/**
 * Describes one style of an entity: id, name, texture, URL, center point and base64 data, plus a
 * local path and a transient copy flag. getUrl and getCenter_point normalize the stored values
 * when read. copy() duplicates a style, and createStyle decides from the source string whether it
 * is a texture or a URL.
 */
public class StyleVO extends BaseJsonBean {
    private String id;
    private String name;
    private String texture;//缩略图
    private String url;
    private CenterPoint center_point;
    private String base64;
    public transient boolean isFromCopy = false;//是否是通过外部复制过来的
    @IgnoreGson
    public String path;

    public void setBase64(String base64) {
        this.base64 = base64;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTexture() {
        return texture;
    }

    public void setTexture(String texture) {
        this.texture = texture;
    }

    /**
     * When the URL contains percent-encoding, decodes it with Uri.decode and stores the result
     * back, so later reads see the decoded form.
     */
    public String getUrl() {
        if (!TextUtils.isEmpty(url) && UrlEncoderUtils.hasUrlEncoded(url)) {
            //对链接中文字符进行解码
            url = Uri.decode(url);
        }

        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Replaces a missing center point with (0, 0) and keeps it, so this never returns null.
     */
    public CenterPoint getCenter_point() {
        if (center_point == null) {
            center_point = new CenterPoint(0, 0);
        }
        return center_point;
    }

    public void setCenter_point(CenterPoint center_point) {
        this.center_point = center_point;
    }

    /**
     * Copies id, texture, path and url, and builds a new CenterPoint from this one's coordinates.
     * Name, base64 and isFromCopy are not copied, and url is taken from the raw field without
     * decoding.
     */
    public StyleVO copy() {
        StyleVO copy = new StyleVO();
        copy.setId(this.id);
        if (this.center_point != null) {
            copy.setCenter_point(new CenterPoint(center_point.getX(), center_point.getY()));
        }
        copy.setTexture(texture);
        copy.path = path;
        copy.setUrl(url);
        return copy;
    }


    /**
     * A source starting with "res" becomes the texture; any other value, including null or empty,
     * becomes the url. A null center point defaults to (0, 0).
     */
    public static StyleVO createStyle(String styleID, String styleName, String styleUrlOrTexture, CenterPoint centerPoint) {
        StyleVO copy = new StyleVO();
        copy.setId(styleID);
        copy.setName(styleName);
        copy.setCenter_point(centerPoint != null ? centerPoint : new CenterPoint(0, 0));
        if (!TextUtils.isEmpty(styleUrlOrTexture) && styleUrlOrTexture.startsWith("res")) {
            copy.setTexture(styleUrlOrTexture);
        } else {
            copy.setUrl(styleUrlOrTexture);
        }
        return copy;
    }


}
