// Stand-in (device): the BLE library's settings object; the stand-in helper needs none of them.
package com.taltaria.jdcrble.config

class JdcrBleConfig
