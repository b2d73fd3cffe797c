/*
 * Serializable rework-history entry holding a work id, work name, preview and nickname in private
 * fields that have no accessors.
 */
package com.melberix.lunar.bean;

import java.io.Serializable;

/**
 * 作品改编记录中的一个作品。
 */
public class ReworkHistoryVO implements Serializable {
    private long work_id;
    private String work_name;
    private String preview;
    private String nickname;
}
