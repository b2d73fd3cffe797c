/*
 * Element of the unsigned-protocol list; Gson reads only id and ignores other keys.
 */
package cn.melberix.android.account.bean;

/**
 * 未签署的协议，id 用于签署
 */
public class ProtocolInfo {
    private String id;

    public String getId() {
        return id;
    }
}
