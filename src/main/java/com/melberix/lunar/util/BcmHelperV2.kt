package com.melberix.lunar.util

import android.content.Context
import com.melberix.lunar.bean.ConfigVO
import org.json.JSONObject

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
}
