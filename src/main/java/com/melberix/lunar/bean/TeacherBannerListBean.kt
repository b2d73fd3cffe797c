/*
 * Gives teacher banner items a concrete list type, and both remove overrides just delegate to
 * ArrayList's own behavior.
 */
package com.melberix.lunar.bean

import java.util.ArrayList

class TeacherBannerListBean : ArrayList<TeacherBannerItemBean>(){
    override fun remove(element: TeacherBannerItemBean): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): TeacherBannerItemBean {
        return super.removeAt(index)
    }

}
