/*
 * Declares how a work is loaded from a url, and how the loaded work's type is queried afterwards
 * through the isWork checks.
 */
package com.melberix.toolssdk.cpp.manager.interfaces

/**
 * @Desc 通用使用有参url加载work
 */
interface ICppToolsManagerLoadWork {

    ///////////////////////////////////////////////////////////////////////////
    // 内部load相关
    ///////////////////////////////////////////////////////////////////////////

    fun loadWorkByWorkUrl(url: String, toolFirstBizId: String? = null)

    /**
     * 加载url
     */
    fun loadUrl(url: String? = null, name: String? = null, value: String? = null)

    /**
     * A call giving exactly url, name and value binds to the three-parameter overload above, since
     * that one needs no defaults; this overload is reached by passing exactMatching.
     */
    fun loadUrl(
        url: String? = null,
        name: String? = null,
        value: String? = null,
        exactMatching: String? = null
    )


    /**
     * 加载工程后判断，判断是否为AIKids能力
     */
    fun isWorkAIKids(): Boolean

    /**
     * 工程后验证是否为cpp工程
     */
    fun isWorkTypeCpp(): Boolean

    /**
     * 工程后验证是否为kn工程
     */
    fun isWorkTypeKn(): Boolean

    /**
     * 工程后验证是否为python工程
     */
    fun isWorkTypePython(): Boolean

}
