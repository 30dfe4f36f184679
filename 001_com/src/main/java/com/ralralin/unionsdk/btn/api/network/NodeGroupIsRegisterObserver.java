/*
 * Holds two flags, whether a node group must register and whether it already has, which
 * BtnTcpConnection.connect reads to decide on re-registration.
 */
package com.ralralin.unionsdk.btn.api.network;

import java.util.concurrent.atomic.AtomicBoolean;

public class NodeGroupIsRegisterObserver {
    private AtomicBoolean  nodeGroupIsNecessaryRegisterStatus = new AtomicBoolean(false);
    private AtomicBoolean  nodeGroupIsAlreadyRegister = new AtomicBoolean(false);


    /**
     * Returns the live flag, so callers can change it in place.
     */
    public AtomicBoolean getNodeGroupIsNecessaryRegisterStatus() {
        return nodeGroupIsNecessaryRegisterStatus;
    }

    public void setNodeGroupIsNecessaryRegisterStatus(AtomicBoolean nodeGroupIsNecessaryRegisterStatus) {
        this.nodeGroupIsNecessaryRegisterStatus = nodeGroupIsNecessaryRegisterStatus;
    }

    public AtomicBoolean getNodeGroupIsAlreadyRegister() {
        return nodeGroupIsAlreadyRegister;
    }

    public void setNodeGroupIsAlreadyRegister(AtomicBoolean nodeGroupIsAlreadyRegister) {
        this.nodeGroupIsAlreadyRegister = nodeGroupIsAlreadyRegister;
    }

    /**
     * True when registration is required but not yet done. isRegistered is true when both flags
     * hold, and both methods return false when registration is not required.
     */
    public boolean necessaryRegister() {
        return nodeGroupIsNecessaryRegisterStatus.get() && !nodeGroupIsAlreadyRegister.get();
    }

    public boolean isRegistered() {
        return nodeGroupIsNecessaryRegisterStatus.get() && nodeGroupIsAlreadyRegister.get();
    }
}
