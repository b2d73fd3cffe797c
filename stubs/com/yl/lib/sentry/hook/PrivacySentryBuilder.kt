// Stand-in (host): PrivacySentry hooks the privacy-sensitive system calls through a Gradle bytecode
// transform, which this build can't run; this keeps the configuration the app gives it.
package com.yl.lib.sentry.hook

class PrivacySentryBuilder {
    var resultFileName: String? = null
        private set
    var visitorModel = false
        private set
    var debug = false
        private set
    var fileResult = false
        private set

    fun configResultFileName(name: String) = apply { resultFileName = name }
    fun configVisitorModel(visitorModel: Boolean) = apply { this.visitorModel = visitorModel }
    fun syncDebug(debug: Boolean) = apply { this.debug = debug }
    fun enableFileResult(enable: Boolean) = apply { fileResult = enable }
}
