/*
 * Emoji entry that pairs a drawable resource id with its text name, mapping a gif file name to a
 * built-in gif resource when only the text is known.
 */
package com.melberix.lunar.bean;

import com.melberix.lunarb2c.R;

import java.io.Serializable;

public class ExpressionItem implements Serializable {
    private int resourceId;
    private String expString;
    /**
     * Takes the resource id as given, with no lookup against the text.
     */
    public ExpressionItem(int resourceId, String expString) {
        this.resourceId = resourceId;
        this.expString = expString;
    }

    /**
     * Derives the id from the text through getExpressionId, so "火箭.gif" yields
     * gif_expression_rocket.
     */
    public ExpressionItem(String content) {
        resourceId = getExpressionId(content);
        this.expString = content;
    }

    public int getResourceId() {
        return resourceId;
    }

    /**
     * Changing the id here does not touch expString, so the two can stop matching.
     */
    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public String getExpString() {
        return expString;
    }

    public void setExpString(String expString) {
        this.expString = expString;
    }

    // 根据表情文件名取对应的 gif 资源，未知名称时使用 666
    private int getExpressionId(String content){
        // Default set first so any unmatched name keeps it: "晕.gif" becomes gif_expression_faint,
        // "foo.gif" stays gif_expression_666.
        int resId = R.drawable.gif_expression_666;
        // A switch on a String calls hashCode, so a null content throws NullPointerException;
        // matches are exact and case-sensitive, so "3q.gif" falls to the default.
        switch (content){
            case "晕.gif":
                resId = R.drawable.gif_expression_faint;
                break;
            case "火箭.gif":
                resId = R.drawable.gif_expression_rocket;
                break;
            case "吉他.gif":
                resId = R.drawable.gif_expression_guitar;
                break;
            case "棒.gif":
                resId = R.drawable.gif_expression_great;
                break;
            case "疑问.gif":
                resId = R.drawable.gif_expression_doubt;
                break;
            case "打滚.gif":
                resId = R.drawable.gif_expression_roll;
                break;
            case "抱大腿.gif":
                resId = R.drawable.gif_expression_relyon;
                break;
            case "求攻略.gif":
                resId = R.drawable.gif_expression_help;
                break;
            case "加油.gif":
                resId = R.drawable.gif_expression_cheer;
                break;
            case "好玩.gif":
                resId = R.drawable.gif_expression_funny;
                break;
            case "打call.gif":
                resId = R.drawable.gif_expression_call;
                break;
            case "3Q.gif":
                resId = R.drawable.gif_expression_thanks;
                break;
            case "手机.gif":
                resId = R.drawable.gif_expression_phone;
                break;
            case "好厉害.gif":
                resId = R.drawable.gif_expression_excellent;
                break;
        }
        return resId;
    }
}
