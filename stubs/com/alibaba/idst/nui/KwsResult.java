// Plain stand-in (host): Alibaba NUI speech SDK (vendor AAR only, native). Wake-word result holder.
package com.alibaba.idst.nui;

public class KwsResult {
    public String kws;
}
