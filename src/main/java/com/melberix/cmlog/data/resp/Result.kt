package com.melberix.cmlog.data.resp

/**
 * 接口返回的外层结构，code 为 100 表示成功
 */
class Result<T>(val code: Int, val data: T?)
