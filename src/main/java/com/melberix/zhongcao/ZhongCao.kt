/*
 * Sets up the library and exposes its shared state. The nested Builder's bind methods store each
 * configuration on ZcHelper, and build then starts ZcRetrofitManager, ExposureCacheHelper and
 * ZcPreferences. The bind calls have to run before build, because build reads the network config
 * back from ZcHelper to get the base URL and interceptors. The companion functions create the home
 * fragment, read the current values held in RouterContent, HomeEmailContent and UserType, post new
 * values into CommonContent, and send a share report.
 */
package com.melberix.zhongcao

import android.content.Context
import com.melberix.zhongcao.bean.config.HotspotInfo
import com.melberix.zhongcao.config.ZcExposureConfig
import com.melberix.zhongcao.config.ZcFeedsClickConfig
import com.melberix.zhongcao.config.ZcHostConfig
import com.melberix.zhongcao.config.ZcImageLoadConfig
import com.melberix.zhongcao.config.ZcToastConfig
import com.melberix.zhongcao.config.ZhongCaoNetConfig
import com.melberix.zhongcao.exposure.ExposureCacheHelper
import com.melberix.zhongcao.fragment.container.ZhongCaoFragment
import com.melberix.zhongcao.helper.ZcHelper
import com.melberix.zhongcao.http.ZcRetrofitManager
import com.melberix.zhongcao.http.bean.ShareReq
import com.melberix.zhongcao.http.request.ShareAndDianzanRequest
import com.melberix.zhongcao.logic.GeneralContent.CommonContent
import com.melberix.zhongcao.logic.GeneralContent.HomeEmailContent
import com.melberix.zhongcao.logic.GeneralContent.RouterContent
import com.melberix.zhongcao.logic.GeneralContent.UserType
import com.melberix.zhongcao.util.ZcPreferences

class ZhongCao {

    /**
     * Every bind method returns the Builder through apply, so the calls can be chained and then
     * finished with build.
     */
    class Builder {

        /**
         * 入参：接口环境配置
         */
        fun bindNetConfig(config: ZhongCaoNetConfig?) = apply {
            ZcHelper.bindNetConfig(config)
        }

        /**
         * 入参：信息流中的点击，包括banner和ContentItem的点击\评论\点赞\跳转等动作
         */
        fun bindClickConfig(config: ZcFeedsClickConfig?) = apply {
            ZcHelper.bindFeedsClick(config)
        }

        /**
         * 入参：图片加载配置
         */
        fun bindImageLoadConfig(config: ZcImageLoadConfig?) = apply {
            // The image loader is assigned directly; adapters call it through a null-safe call, so
            // if no loader is bound, no images load.
            ZcHelper.imageLoad = config
        }

        /**
         * 入参：Toast配置
         */
        fun bindToastConfig(config: ZcToastConfig?) = apply {
            ZcHelper.bindToastConfig(config)
        }

        /**
         * 入参：生产环境与测试环境的动态切换
         */
        fun bindHostConfig(config: ZcHostConfig?) = apply {
            ZcHelper.hostConfig = config
        }

        fun bindExposureConfig(config: ZcExposureConfig?) = apply {
            ZcHelper.bindExposureConfig(config)
        }

        /**
         * 钟草初始化
         */
        fun build(context: Context?) {
            with(ZcHelper) {
                // Reads back the network config stored by bindNetConfig, so binding it after build
                // has no effect on the Retrofit setup.
                ZcRetrofitManager.init(getNetConfig().baseUrl(), getNetConfig().interceptors())
            }
            // Only the application context is passed on, so a short-lived Activity context is not
            // kept; a null context passes null to both helpers.
            ExposureCacheHelper.init(context?.applicationContext)
            ZcPreferences.init(context?.applicationContext)
        }

    }

    companion object {

        /**
         * 获取钟草主页的Fragment
         */
        fun getZhongCaoFragment(): ZhongCaoFragment {
            return ZhongCaoFragment()
        }

        /**
         * 获取中草url内容跳转的route
         */
        fun getMsgRoute(): String? {
            // Returns whatever value is held now, which is null until a route has been set.
            return RouterContent.messageRoute.value
        }

        /**
         * 上报分享成功
         */
        fun reportShareSuccess(userId: String?, shareTitle: String?, shareType: Int?) {
            // Builds a new request object on each call and passes the title and type as they are,
            // nulls included.
            ShareAndDianzanRequest().shareSuccess(userId, ShareReq(shareTitle, shareType))
        }

        /**
         * 更新未登录状态时点赞、评论、举报的的文案
         */
        fun updateUnLoginText(text: String?) {
            // postValue hands the text over asynchronously, so a read made straight after this
            // call may still see the old text.
            CommonContent.unLoginText.postValue(text)
        }

        /**
         * 获取当前配置的举报邮箱
         */
        fun getReportEmail(): String? {
            return HomeEmailContent.email.value
        }

        /**
         * 获取当前使用的用户类型
         */
        fun getB2cUserType() = UserType.b2cUserType

        /**
         * 获取当前用户对应的微信公众号id
         */
        fun getWxOfficial(): String? {
            return HomeEmailContent.wcOffiaccount.value
        }

        /**
         * 热点信息中心
         */
        fun updateHotspotInfo(info: HotspotInfo?) {
            // Posted the same way as the unlogged-in text, so observers receive it later rather
            // than during this call.
            CommonContent.hotspotInfo.postValue(info)
        }

    }
}
