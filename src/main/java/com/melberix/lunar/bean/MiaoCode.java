/*
 * Public-field record of one work: its id, preview, name, engine and client version strings, and
 * where its content lives. Code reads and writes the fields directly, with no accessors or checks.
 */
package com.melberix.lunar.bean;

import java.io.Serializable;

public class MiaoCode implements Serializable{


        /**
         * 作品id
         */
        public long work_id;

        /**
         * 作品预览
         */
        public String preview;

        /**
         * 作品名
         */
        public String name;

        /**
         * 逻辑引擎版本
         */
        public String bcm_version;

        /**
         * 客户端版本
         */
        public String app_version;

        /**
         * 作品内容
         */
        public String work_url;

}
