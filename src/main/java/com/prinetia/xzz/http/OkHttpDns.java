/*
 * One shared Dns whose lookup passes every hostname to OkHttp's Dns.SYSTEM, so results and
 * UnknownHostException are the same as with no custom resolver.
 */
package com.prinetia.xzz.http;

import androidx.annotation.NonNull;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

/**
 * 开启 httpDns 时各客户端共用的 Dns。HTTPDNS 服务在这里不可用，解析交给系统 DNS
 */
public class OkHttpDns implements Dns {
    private static final OkHttpDns INSTANCE = new OkHttpDns();

    public static OkHttpDns getInstance() {
        return INSTANCE;
    }

    @NonNull
    @Override
    public List<InetAddress> lookup(@NonNull String hostname) throws UnknownHostException {
        return Dns.SYSTEM.lookup(hostname);
    }
}
