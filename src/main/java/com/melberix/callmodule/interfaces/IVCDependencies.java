/*
 * Lists what the host must supply: the student's nickname and avatar, sending call and
 * screen-share signalling as key-value maps, service instances for a given interface, and
 * business, technical and load-time reports. The module only calls these methods.
 */
package com.melberix.callmodule.interfaces;

import com.melberix.callmodule.constant.VCCallType;
import com.melberix.callmodule.entity.VCUserInfo;

import java.util.Map;

/**
 * 通话模块依赖宿主提供的能力：当前学生、IM 信令发送、接口服务与日志上报。
 */
public interface IVCDependencies {
    VCUserInfo getCurrentStudentInfo();

    void sendCallMessage(VCCallType callType, Map<String, Object> contentMap);

    void sendScreenShareMessage(Map<String, Object> contentMap);

    <T> T getApiService(Class<T> clazz);

    void reportBusinessLog(String eventName, Map<String, String> extraMap);

    void reportTechnicalLog(Map<String, String> contentMap, String tagName);

    /**
     * null may be passed for the time, signal link type and code when they are unknown.
     */
    void reportModuleLoadTime(String statModuleType, String statModuleStep, Double statModuleTime, String agoraRTC,
                              String RTCType, String vcSignalLinkType, String code, String result);
}
