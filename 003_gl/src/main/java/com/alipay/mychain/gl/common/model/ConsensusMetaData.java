package com.alipay.mychain.gl.common.model;

import com.alipay.mychain.gl.common.codec.ByteSerialize;

/**
 * Consensus part meta data
 */
public interface ConsensusMetaData extends ByteSerialize {
    /**
     * Implementations must also round-trip through ConsensusMetaDataByteSerializer, which knows
     * only the empty kind.
     */
    Object toPojo();
}
