/*
 * Holds the MonitorService, which is created from the given BtnClient at construction.
 */
package com.ralralin.unionsdk.btn.api.service;

import com.ralralin.unionsdk.btn.api.BtnClient;

/**
 * @ClassName ServiceManager.java
 */
public class ServiceManager {

    private MonitorService monitorService;

    public ServiceManager(BtnClient btnClient) {
        monitorService = new MonitorService(btnClient);
    }

    public MonitorService getMonitorService() {
        return monitorService;
    }

    /**
     * Replaces the instance made in the constructor, so later calls to getMonitorService return
     * the new one.
     */
    public void setMonitorService(MonitorService monitorService) {
        this.monitorService = monitorService;
    }
}
