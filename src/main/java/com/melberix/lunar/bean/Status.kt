/*
 * Three states for a load or refresh: success, error, loading.
 */
package com.melberix.lunar.bean

//自定义一个枚举类，用来表示刷新状态
enum class Status {
    SUCCESS,
    ERROR,
    LOADING
}
