/*
 * Two kinds of local offline web package.
 */
package com.melberix.toolssdk.manager

/**
 * 本地离线包的类型
 */
enum class WebLocalType {
    ROKI,
    INTL_ROKI
}
