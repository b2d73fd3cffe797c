/*
 * JSON bean whose three public fields are all set by one constructor. block_visible is a plain
 * string, so values outside the three listed ones are not rejected here.
 */
package com.dranorel.creativestore.bean;

import com.melberix.creativestore.bean.BaseJsonBean;

/**
 * 舞台配置：锁定时是否隐藏、积木的显示方式（hidden、translucent、visible）、右键菜单能否设置积木显隐
 */
public class TheateConfigInfo extends BaseJsonBean {
    public boolean enable_hide;
    public String block_visible;
    public boolean hasBlockVisSet;

    public TheateConfigInfo(boolean enable_hide, String block_visible, boolean hasBlockVisSet) {
        this.enable_hide = enable_hide;
        this.block_visible = block_visible;
        this.hasBlockVisSet = hasBlockVisSet;
    }
}
