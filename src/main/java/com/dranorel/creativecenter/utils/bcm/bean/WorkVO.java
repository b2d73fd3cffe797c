/*
 * Carries the fields of a work to be sent to the server, filled through setters: URL, name,
 * version, preview, block and role counts, template, root ids and cloud variables. preview_url and
 * robot_type start from defaults and keep them unless changed.
 */
package com.dranorel.creativecenter.utils.bcm.bean;

import com.melberix.creativestore.bean.CloudVariable;

import java.io.Serializable;
import java.util.List;

public class WorkVO implements Serializable {

    private String work_id;
    private String work_url;
    private String name;
    private String bcm_version;
    private String preview;
    /**
     * Starts as the shared default preview from RobotCreativeCreateData and has no setter, so it
     * always keeps that value.
     */
    private String preview_url = RobotCreativeCreateData.PREVIEW_URL;
    private int n_blocks;
    private int n_roles;
    /**
     * Defaults to 1, the same default as RobotCreativeCreateData.robot_type, until setRobot_type
     * is called.
     */
    private int robot_type = 1;
    private long template_id;
    private int template_type;
    /**
     * Set only through setRoot_ids, and stays null if that is never called.
     */
    private List<Long> root_ids;
    private List<CloudVariable> cloud_variables;

    public void setRobot_type(int robot_type) {
        this.robot_type = robot_type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWork_url() {
        return work_url;
    }

    public void setWork_url(String work_url) {
        this.work_url = work_url;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public void setN_blocks(int n_blocks) {
        this.n_blocks = n_blocks;
    }

    public void setN_roles(int n_roles) {
        this.n_roles = n_roles;
    }

    public String getBcm_version() {
        return bcm_version;
    }

    public void setBcm_version(String bcm_version) {
        this.bcm_version = bcm_version;
    }

    public String getWork_id() {
        return work_id;
    }

    public void setWork_id(String work_id) {
        this.work_id = work_id;
    }

    public void setTemplate_id(long template_id) {
        this.template_id = template_id;
    }

    public void setTemplate_type(int template_type) {
        this.template_type = template_type;
    }

    public void setRoot_ids(List<Long> root_ids) {
        this.root_ids = root_ids;
    }

    public void setCloud_variables(List<CloudVariable> cloud_variables) {
        this.cloud_variables = cloud_variables;
    }
}
