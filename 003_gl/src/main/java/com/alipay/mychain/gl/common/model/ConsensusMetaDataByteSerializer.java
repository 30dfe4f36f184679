/*
 * Converts consensus metadata to and from bytes through one shared instance, and supports only the
 * empty kind. EmptyConsensusMetaData becomes a zero-length array, and a zero-length array becomes
 * the shared empty instance, so a round trip returns the same singleton.
 */
package com.alipay.mychain.gl.common.model;

import com.alipay.mychain.gl.common.codec.ByteSerializer;

import org.apache.commons.lang3.exception.ContextedRuntimeException;

public class ConsensusMetaDataByteSerializer implements ByteSerializer<ConsensusMetaData> {

    public static final ConsensusMetaDataByteSerializer INSTANCE = new ConsensusMetaDataByteSerializer();

    private ConsensusMetaDataByteSerializer() {

    }

    public static ConsensusMetaDataByteSerializer getInstance() {
        return INSTANCE;
    }

    @Override
    public byte[] marshal(ConsensusMetaData object) {
        if (object instanceof EmptyConsensusMetaData) {
            return new byte[0];
        }
        // Any other implementation, and null, fails here with the object attached as context.
        throw new ContextedRuntimeException("unknow ConsensusMetaData").addContextValue("ConsensusMetaData", object);
    }

    @Override
    public ConsensusMetaData unmarshal(byte[] data) {
        // A null array throws NullPointerException here; any non-empty array is rejected below.
        if (data.length == 0) {
            return EmptyConsensusMetaData.getInstance();
        }
        throw new ContextedRuntimeException("unknow ConsensusMetaData data").addContextValue("data", data);
    }
}
