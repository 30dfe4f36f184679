/*
 * Holds a block header together with the block's transaction count, size and consensus metadata,
 * and converts them to and from bytes. Every marshal variant writes one layout: the raw header
 * bytes, the two counts as unsigned varints, then the consensus metadata as a length-prefixed byte
 * array. unmarshal reads the fields back in the same order and takes the first 80 bytes as the
 * header. For that reason, header.marshal must produce exactly 80 bytes, or the later fields are
 * read from the wrong offsets.
 */
package com.alipay.mychain.gl.common.model.entity;

import com.alipay.mychain.gl.common.codec.ByteSerialize;
import com.alipay.mychain.gl.common.codec.ByteStreamSerialize;
import com.alipay.mychain.gl.common.codec.VarEncoding;
import com.alipay.mychain.gl.common.model.ConsensusMetaData;
import com.alipay.mychain.gl.common.model.ConsensusMetaDataByteSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class SimplifiedBlock implements ByteSerialize, ByteStreamSerialize {

    private BlockHeaderDO header;
    private int transactionCount;
    private int blockSize;
    private ConsensusMetaData consensusMeta;

    /**
     * Leaves every field null or zero until unmarshal fills them.
     */
    public SimplifiedBlock() {

    }

    public SimplifiedBlock(BlockHeaderDO header, int transactionCount, int blockSize, ConsensusMetaData consensusMeta) {
        this.header = header;
        this.transactionCount = transactionCount;
        this.blockSize = blockSize;
        this.consensusMeta = consensusMeta;
    }

    public BlockHeaderDO getHeader() {
        return header;
    }

    public ConsensusMetaData getConsensusMeta() {
        return consensusMeta;
    }

    public int getTransactionCount() {
        return transactionCount;
    }

    public int getBlockSize() {
        return blockSize;
    }

    /**
     * Reads only the leading header, so it accepts full serialized block bytes. Null input, or
     * input shorter than 80 bytes, throws IllegalArgumentException.
     */
    public static int getHeight(byte[] data) {
        // a serialized block header is 80 bytes
        if (data == null || data.length < 80) {
            throw new IllegalArgumentException("invalid block do data");
        }
        BlockHeaderDO blockHeaderDO = new BlockHeaderDO();
        blockHeaderDO.unmarshal(data);
        return blockHeaderDO.getHeight();
    }

    /**
     * header and consensusMeta must both be set, because each is marshalled directly.
     */
    public void marshal(ByteArrayOutputStream stream, Integer[] txOffsets) {
        byte[] out = header.marshal();
        stream.write(out, 0, out.length);
        VarEncoding.encodeUnsignedInt(stream, this.transactionCount);

        VarEncoding.encodeUnsignedInt(stream, this.blockSize);

        out = consensusMeta.marshal();
        // The length prefix lets unmarshal find where the metadata ends.
        VarEncoding.encodeByteArray(stream, out);
    }

    public byte[] marshal(Integer[] txOffsets) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        marshal(stream, txOffsets);
        return stream.toByteArray();
    }

    @Override
    public byte[] marshal() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        marshal(stream, null);
        return stream.toByteArray();
    }

    @Override
    public void unmarshal(byte[] data) {
        ByteArrayInputStream stream = new ByteArrayInputStream(data);
        this.unmarshal(stream);
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("SimplifiedBlock{");
        sb.append("header=").append(header);
        sb.append(", transactionCount=").append(transactionCount);
        sb.append(", blockSize=").append(blockSize);
        sb.append(", consensusMeta=").append(consensusMeta);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void marshal(ByteArrayOutputStream stream) {
        marshal(stream, null);
    }

    @Override
    public void unmarshal(ByteArrayInputStream stream) {

        // Fixed width, because the header is written without a length prefix.
        byte[] header = new byte[80];
        stream.read(header, 0, header.length);
        this.header = new BlockHeaderDO();
        this.header.unmarshal(header);
        this.transactionCount = VarEncoding.decodeUnsignedInt(stream);
        this.blockSize = VarEncoding.decodeUnsignedInt(stream);
        // The metadata bytes are decoded by the shared ConsensusMetaDataByteSerializer instance,
        // not by this class.
        this.consensusMeta = ConsensusMetaDataByteSerializer.getInstance().unmarshal(
                VarEncoding.decodeByteArray(stream));
    }
}
