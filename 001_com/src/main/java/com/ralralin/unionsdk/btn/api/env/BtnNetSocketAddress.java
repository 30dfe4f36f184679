/*
 * Pairs one socket address with a node-type tag so callers can tell which configured endpoints are
 * MASTER and which are SLAVE; BtnNetworkOption creates one for every address it parses, and the
 * class itself only holds the two values without checking them.
 */
package com.ralralin.unionsdk.btn.api.env;

import com.ralralin.unionsdk.btn.api.enums.NetSocketAddressTypeEnum;

import java.net.InetSocketAddress;

public class BtnNetSocketAddress {
    private NetSocketAddressTypeEnum netSocketAddressTypeEnum;
    private InetSocketAddress netSocketAddress;

    /**
     * Neither argument is checked, so either may be null; the address is stored by reference.
     */
    public BtnNetSocketAddress(NetSocketAddressTypeEnum netSocketAddressTypeEnum, InetSocketAddress netSocketAddress){
        this.netSocketAddressTypeEnum = netSocketAddressTypeEnum;
        this.netSocketAddress = netSocketAddress;
    }

    public NetSocketAddressTypeEnum getNetSocketAddressTypeEnum() {
        return netSocketAddressTypeEnum;
    }

    public void setNetSocketAddressTypeEnum(NetSocketAddressTypeEnum netSocketAddressTypeEnum) {
        this.netSocketAddressTypeEnum = netSocketAddressTypeEnum;
    }

    public InetSocketAddress getNetSocketAddress() {
        return netSocketAddress;
    }

    public void setNetSocketAddress(InetSocketAddress netSocketAddress) {
        this.netSocketAddress = netSocketAddress;
    }
}
