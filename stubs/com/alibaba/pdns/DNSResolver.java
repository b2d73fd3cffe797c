// Stand-in (the Alibaba HTTPDNS SDK is not served here): the lookups fall back to the system resolver;
// the cache holds what getIPV4ByHost resolved before.
package com.alibaba.pdns;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DNSResolver {
    private static final DNSResolver INSTANCE = new DNSResolver();
    private final Map<String, String[]> cache = new ConcurrentHashMap<>();

    public static DNSResolver getInstance() {
        return INSTANCE;
    }

    /** IPv4 addresses resolved for the host before, or null; isAllowExp (expired entries allowed) changes nothing here. */
    public String[] getIpv4ByHostFromCache(String host, boolean isAllowExp) {
        return cache.get(host);
    }

    /** The host's first IPv4 address by the system resolver, or null when it has none. */
    public String getIPV4ByHost(String host) {
        try {
            for (InetAddress a : InetAddress.getAllByName(host)) {
                if (a instanceof Inet4Address) {
                    String ip = a.getHostAddress();
                    cache.put(host, new String[]{ip});
                    return ip;
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
