// Stand-in (device): the BLE library's scan settings: after timeoutFinish ms the scan ends.
package com.taltaria.jdcrble.config

class JdcrBleScanConfig {
    var timeoutFinish: Long = 10_000L
}
