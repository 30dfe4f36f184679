/*
 * Singleton consensus metadata that holds nothing. marshal gives a new zero-length array on each
 * call, unmarshal ignores its input, and toPojo returns a fresh plain Object.
 */
package com.alipay.mychain.gl.common.model;

public class EmptyConsensusMetaData implements ConsensusMetaData {

    private static final EmptyConsensusMetaData INSTANCE = new EmptyConsensusMetaData();

    public static EmptyConsensusMetaData getInstance() {
        return INSTANCE;
    }

    /**
     * Shared zero-length array handed out by getValue.
     */
    private final byte[] value = new byte[0];

    private EmptyConsensusMetaData() {

    }

    @Override
    public byte[] marshal() {
        return new byte[0];
    }

    @Override
    public void unmarshal(byte[] data) {

    }

    @Override
    public Object toPojo() {
        return new Object();
    }

    public byte[] getValue() {
        return value;
    }
}
