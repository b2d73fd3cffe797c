/*
 * Builds the code-lab fragment and stores its inputs in a Bundle. It uses the same keys that
 * CodeLabWebBaseFragment reads back in getParams, so each key here must match what that method
 * reads.
 */
package com.melberix.toolssdk.fragment.codelab

import android.os.Bundle

/**
 * 负责加载界面的功能
 */
class CodeLabWebFragment: CodeLabWebBizFragment() {

    companion object {
        val BUNDLE_KEY_TOKEN = "token"
        val BUNDLE_KEY_FILE_URL = "fileUrl"
        val BUNDLE_KEY_TEST_URL = "testUrl"  //测试用的完整url
        val BUNDLE_KEY_PROJECT_CODE = "projectCode"
        val BUNDLE_KEY_PROJECT_ID = "projectId"

        /**
         * 获取到instance
         */
        fun getInstance(token: String?, fileUrl:String?,
                                  projectCode: String?, projectId: String?
        ): CodeLabWebFragment {
            // Leaves testUrl unset, so only the project fields or fileUrl can drive loading.
            return CodeLabWebFragment().apply {
                arguments = Bundle().apply {
                    putString(BUNDLE_KEY_TOKEN, token)
                    putString(BUNDLE_KEY_FILE_URL, fileUrl)
                    putString(BUNDLE_KEY_PROJECT_CODE, projectCode)
                    putString(BUNDLE_KEY_PROJECT_ID, projectId)
                }
            }
        }

        /**
         * 仅供测试使用的url
         */
        fun getTestInstance(token: String?, testFullUrl: String?): CodeLabWebFragment {
            // Sets only the token and the test URL. With no project fields and no fileUrl,
            // loadCreatePage takes the test URL branch.
            return CodeLabWebFragment().apply {
                arguments = Bundle().apply {
                    putString(BUNDLE_KEY_TOKEN, token)
                    putString(BUNDLE_KEY_TEST_URL, testFullUrl)
                }
            }
        }
    }
}
