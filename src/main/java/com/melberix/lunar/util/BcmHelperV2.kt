package com.melberix.lunar.util

import android.content.Context
import cn.melberix.android.account.util.PlatformConfig
import com.melberix.lunar.bean.ConfigVO
import org.json.JSONObject
import java.io.File

object BcmHelperV2 {
    /** 随包的环境配置：各环境的 env 与接口地址，"default" 为未切换过时的环境 */
    private const val ENV_CONFIG_FILE = "env_config.json"
    private const val SP_NAME = "env_config"
    private const val KEY_ENV = "env"

    private fun envConfig(context: Context): JSONObject =
        JSONObject(context.assets.open(ENV_CONFIG_FILE).bufferedReader().use { it.readText() })

    /**
     * 当前环境的配置：切换过的环境（[setConfigVO]）优先，否则取配置文件的默认环境
     */
    @JvmStatic
    fun getConfigVO(context: Context): ConfigVO {
        val config = envConfig(context)
        val saved = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(KEY_ENV, null)
        val env = if (saved != null && config.has(saved)) saved else config.getString("default")
        return GsonUtil.getInstance().fromJson(config.getJSONObject(env).toString(), ConfigVO::class.java)
    }

    /**
     * 切换环境：配置文件里有 [env] 时同步保存（切换后进程随即重启）并返回 true，否则不变并返回 false
     */
    @JvmStatic
    fun setConfigVO(context: Context, env: String?): Boolean {
        if (env == null || env == "default" || !envConfig(context).has(env)) return false
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(KEY_ENV, env).commit()
    }

    /** 当前用户的作品目录与素材目录，由 [initPath] 设定 */
    @JvmStatic
    var userWorksPath = ""
        private set

    @JvmStatic
    var userImagePath = ""
        private set

    /**
     * 按用户设定作品与素材目录：files/nemo_users_db/<用户id>/user_works、user_material，没有用户（id 0）时为 unlogin；
     * 登录、登出和进入首页时调用
     */
    @JvmStatic
    @JvmOverloads
    fun initPath(context: Context? = null, userId: Long = PlatformConfig.getUserInfo()?.id ?: 0L) {
        val ctx = context ?: PlatformConfig.getContext() ?: return
        val userDir = File(ctx.filesDir, "nemo_users_db/" + if (userId > 0) userId.toString() else "unlogin")
        userWorksPath = File(userDir, "user_works").apply { mkdirs() }.path
        userImagePath = File(userDir, "user_material").apply { mkdirs() }.path
    }
}
