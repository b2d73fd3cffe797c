/*
 * Companion factories create the fragment with an arguments Bundle, using the same keys that
 * CTAIKidsWebBaseFragment reads in getParams.
 */
package com.melberix.toolssdk.fragment.aikids

import android.os.Bundle

class CTAIKidsWebFragment : CTAIKidsWebBizFragment() {

    companion object {
        val BUNDLE_KEY_TOKEN = "token"
        val BUNDLE_KEY_COURSE_URL = "courseUrl"
        val BUNDLE_KEY_TEST_URL = "testUrl"

        /**
         * Leaves the test URL unset, so loading uses the course URL.
         */
        fun getInstance(token: String?, courseUrl: String?): CTAIKidsWebFragment {
            val fragment = CTAIKidsWebFragment()
            val bundle = Bundle()
            bundle.putString(BUNDLE_KEY_TOKEN, token)
            // 创建作品地址
            bundle.putString(BUNDLE_KEY_COURSE_URL, courseUrl)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * 使用测试地址创建页面
         */
        fun getTestInstance(token: String?, testUrl: String?): CTAIKidsWebFragment {
            // Sets no course URL, so loadCreatePage loads testUrl with the token whenever testUrl
            // is non-empty.
            val fragment = CTAIKidsWebFragment()
            val bundle = Bundle()
            bundle.putString(BUNDLE_KEY_TOKEN, token)
            bundle.putString(BUNDLE_KEY_TEST_URL, testUrl)
            fragment.arguments = bundle
            return fragment
        }
    }

}
