/*
 * Public-field record of one work stored in the cloud: its id, preview, url, name, bcm version,
 * update and publish times, template numbers and a download status.
 */
package com.melberix.lunar.bean;

public class CloudData extends BaseData {
    public long work_id;
    public String preview;
    public String work_url;
    public String name;
    public String bcm_version;
    public String update_time;
    public long publish_time;
    public int template_id;
    public int template_type;
    public int downloadStatus;

}
