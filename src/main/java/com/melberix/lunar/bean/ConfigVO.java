/*
 * Configuration holder naming an environment and two ApiVO blocks, api and api_tiger, and able to
 * tell whether the environment is the release one.
 */
package com.melberix.lunar.bean;

import java.io.Serializable;

public class ConfigVO implements Serializable {
    private String env;
    private ApiVO api;
    private ApiVO api_tiger;

    public ApiVO getApi_tiger() {
        return api_tiger;
    }

    public void setApi_tiger(ApiVO api_tiger) {
        this.api_tiger = api_tiger;
    }

    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public ApiVO getApi() {
        return api;
    }

    public void setApi(ApiVO api) {
        this.api = api;
    }

    /**
     * True only for an env exactly equal to "release"; a null env or another spelling such as
     * "Release" gives false, and because the literal calls equals, a null env never throws.
     */
    public boolean isRelease() {
        if ("release".equals(env)) {
            return true;
        }
        return false;
    }
}
