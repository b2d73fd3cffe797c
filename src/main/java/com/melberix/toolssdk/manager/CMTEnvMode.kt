/*
 * Lists the environment modes: development, several test variants, staging and release.
 */
package com.melberix.toolssdk.manager

/**
 * 环境模式
 *
 */
enum class CMTEnvMode {
    DEV,
    TEST,

    TEST01,
    TEST02,
    TEST03,
    TEST04,
    TEST05,
    TEST06,
    STAGING,
    RELEASE
}
