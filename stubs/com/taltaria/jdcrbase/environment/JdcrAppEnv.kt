// Replacement (jdcr base library, not served): one environment (host set) of the app: release, or an internal one
// (staging, test, dev). Each carries its hosts (its new-style hosts are taken, no caller reads them); an internal one
// may carry an extension, a host prefix (e.g. "test1-") that takes the place of its own ("test-") in every host, so one
// test set serves several.
package com.taltaria.jdcrbase.environment

sealed class JdcrAppEnv(val type: Type, private val host: EnvHostData, @Suppress("UNUSED_PARAMETER") newHost: EnvHostData) {

    enum class Type { Release, Staging, Test, Dev }

    protected var hostExtension: String = ""

    fun getHost(): EnvHostData {
        val ext = hostExtension
        if (ext.isEmpty()) return host
        val own = "://" + type.name.lowercase() + "-"
        return object : EnvHostData {
            override val first = host.first.replace(own, "://$ext")
            override val third = host.third.replace(own, "://$ext")
            override val fourth = host.fourth.replace(own, "://$ext")
        }
    }

    class Release(host: EnvHostData, newHost: EnvHostData) : JdcrAppEnv(Type.Release, host, newHost)

    sealed class Internal(type: Type, host: EnvHostData, newHost: EnvHostData) : JdcrAppEnv(type, host, newHost) {
        fun setExtension(extension: String) {
            hostExtension = extension
        }

        class Staging(host: EnvHostData, newHost: EnvHostData) : Internal(Type.Staging, host, newHost)
        class Test(host: EnvHostData, newHost: EnvHostData) : Internal(Type.Test, host, newHost)
        class Dev(host: EnvHostData, newHost: EnvHostData) : Internal(Type.Dev, host, newHost)
    }

    override fun toString() = "JdcrAppEnv($type, ${getHost().first})"
}
