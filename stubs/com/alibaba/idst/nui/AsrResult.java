// Plain stand-in (host): Alibaba NUI speech SDK (vendor AAR only, native). Recognition result holder.
package com.alibaba.idst.nui;

public class AsrResult {
    public String allResponse;
}
