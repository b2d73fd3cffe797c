// Plain stand-in (the Aliyun SLS log service can't be reached here): a log "sent" is kept in SENT
// (its fields with the config's topic, tags and store) and reported to the callback as done.
package com.aliyun.sls.android.producer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LogProducerClient {
    public static final List<Map<String, String>> SENT = Collections.synchronizedList(new ArrayList<>());
    private final LogProducerConfig config;
    private final LogProducerCallback callback;

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) {
        this.config = config;
        this.callback = callback;
    }

    public void addLog(Log log, int flush) {
        Map<String, String> sent = new LinkedHashMap<>(log.getContent());
        sent.put("__topic__", config.topic);
        sent.put("__logstore__", config.project + "/" + config.store);
        for (Map.Entry<String, String> tag : config.tags.entrySet()) sent.put("__tag__:" + tag.getKey(), tag.getValue());
        SENT.add(sent);
        if (callback != null) callback.onCall(0, null, "", 0, 0);
    }

    public void destroyLogProducer() {
    }
}
