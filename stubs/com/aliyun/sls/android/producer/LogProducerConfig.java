// Plain stand-in (the Aliyun SLS log service can't be reached here): keeps the topic and tags that
// each sent log carries; the packet, buffer and persistence settings have nothing to tune here.
package com.aliyun.sls.android.producer;

import android.content.Context;
import java.util.LinkedHashMap;
import java.util.Map;

public class LogProducerConfig {
    final String project, store;
    String topic;
    final Map<String, String> tags = new LinkedHashMap<>();

    public LogProducerConfig(Context context, String endpoint, String project, String store, String accessKeyId, String accessKeySecret) {
        this.project = project;
        this.store = store;
    }

    public LogProducerConfig(Context context, String endpoint, String project, String store, String accessKeyId, String accessKeySecret, String securityToken) {
        this(context, endpoint, project, store, accessKeyId, accessKeySecret);
    }

    public void setTopic(String topic) { this.topic = topic; }
    public void addTag(String key, String value) { tags.put(key, value); }
    public void setPacketLogBytes(int v) {}
    public void setPacketLogCount(int v) {}
    public void setPacketTimeout(int v) {}
    public void setMaxBufferLimit(int v) {}
    public void setSendThreadCount(int v) {}
    public void setPersistentFilePath(String path) {}
    public void setPersistent(int v) {}
    public void setPersistentForceFlush(int v) {}
    public void setPersistentMaxFileCount(int v) {}
    public void setPersistentMaxFileSize(int v) {}
    public void setPersistentMaxLogCount(int v) {}
}
