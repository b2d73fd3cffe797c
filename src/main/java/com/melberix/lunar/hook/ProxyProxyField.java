/*
 * Exposes the serial returned by PrivacyProxyCall.Proxy.getSerial() as a constant, computed once
 * when the class loads.
 */
package com.melberix.lunar.hook;

import androidx.annotation.Keep;

@Keep
public class ProxyProxyField {
    final public static String proxySerial = PrivacyProxyCall.Proxy.getSerial();
}
