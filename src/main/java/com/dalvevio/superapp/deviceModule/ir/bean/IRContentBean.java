/*
 * Wraps a single key string, set in the constructor and never changed afterwards, since no setter
 * exists.
 */
package com.dalvevio.superapp.deviceModule.ir.bean;

/**
 * Content of a fan or TV IR action: the chosen key, which the config-signal screens read back as
 * the "key" of a FanBean or TVBean.
 */
public class IRContentBean {
    private String key;

    public IRContentBean(String key) {
        this.key = key;
    }

    public String getKey() {
        return this.key;
    }
}
