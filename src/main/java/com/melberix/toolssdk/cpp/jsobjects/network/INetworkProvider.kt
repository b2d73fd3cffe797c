package com.melberix.toolssdk.cpp.jsobjects.network

interface INetworkProvider {
    fun getWorkTypeAndEnterFrom(): Pair<String, String>?
    fun getHeaderToken(): String?

    /**
     * Whether the user's token may go to [host]: where its cookie goes, the cookie domain and its
     * subdomains, or with no domain only the loaded page's host.
     */
    fun isTokenHost(host: String?): Boolean
}
