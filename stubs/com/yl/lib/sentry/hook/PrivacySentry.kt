// Stand-in (host): PrivacySentry hooks the privacy-sensitive system calls through a Gradle bytecode
// transform, which this build can't run; init keeps the application and the configuration.
package com.yl.lib.sentry.hook

import android.app.Application

class PrivacySentry {
    object Privacy {
        var application: Application? = null
            private set
        var builder: PrivacySentryBuilder? = null
            private set

        fun init(application: Application, builder: PrivacySentryBuilder) {
            this.application = application
            this.builder = builder
        }
    }
}
