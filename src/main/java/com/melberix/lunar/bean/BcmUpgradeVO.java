/*
 * Holds an overall upgrade flag and a map of WorkVO records, each giving a numeric uuid, old and
 * new file names, and a status.
 */
package com.melberix.lunar.bean;

import java.io.Serializable;
import java.util.HashMap;

public class BcmUpgradeVO implements Serializable {

    public boolean total_upgrade_status;
    public HashMap<String, WorkVO> works;

    public static class WorkVO implements Serializable {
        public int uuid;
        public String new_file_name;
        public String old_file_name;
        public int upgrade_status;
    }
}
