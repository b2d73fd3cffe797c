package com.melberix.toolssdk.cpp.jsobjects.network

interface INetworkProvider {
    fun getWorkTypeAndEnterFrom(): Pair<String, String>?
    fun getHeaderToken(): String?
}
