/*
 * Reply of getProtocolList, with public fields Gson fills by name. Here id is an int, unlike
 * ProtocolInfo's string id.
 */
package cn.melberix.android.account.bean;

import java.util.List;

/**
 * 应用的协议列表
 */
public class ProtocolsListResult {
    public List<ProtocolsItemInfo> protocolList;

    public static class ProtocolsItemInfo {
        public int id;
        public String protocolCode;
        public String protocolName;
        public String protocolAddress;
    }
}
