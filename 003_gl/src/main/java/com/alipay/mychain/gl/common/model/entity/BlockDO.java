/*
 * Represents a block as a header, a transaction list and consensus metadata, serialized in that
 * order. The layout is the 80-byte header, a variable-length transaction count, each transaction's
 * marshalled bytes in VarEncoding byte-array form, then the consensus metadata in the same form.
 * Every marshal overload goes through marshal(stream, txOffsets), and the stream unmarshal reads
 * the same layout back. marshal() caches its result in the volatile encoded field under
 * encodedLock. unmarshal(byte[]) stores its input there, so a decoded block re-encodes to the very
 * array it came from.
 */
package com.alipay.mychain.gl.common.model.entity;

import com.alipay.mychain.gl.common.codec.ByteSerializePojo;
import com.alipay.mychain.gl.common.codec.ByteStreamSerialize;
import com.alipay.mychain.gl.common.codec.VarEncoding;
import com.alipay.mychain.gl.common.model.ConsensusMetaData;
import com.alipay.mychain.gl.common.model.ConsensusMetaDataByteSerializer;
import com.alipay.mychain.gl.common.model.pojo.Block;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * DO for block info
 * * ---------------------------------------
 * * | BlockHeaderDO
 * * ----------------------------------------
 * * | transactions(TransactionDO)
 * * ----------------------------------------
 * * | consensus
 *
 */
public class BlockDO implements ByteSerializePojo<Block>, ByteStreamSerialize {

    /**
     * block header
     */
    private BlockHeaderDO header;

    /**
     * transactions
     */
    private List<TransactionDO> transactions;

    /**
     * consensus meta-data
     */
    private ConsensusMetaData consensusMeta;

    private final Object encodedLock = new Object();
    private transient volatile byte[] encoded;

    public BlockHeaderDO getHeader() {
        return header;
    }

    public BlockDO setHeader(BlockHeaderDO header) {
        this.header = header;
        return this;
    }

    public List<TransactionDO> getTransactions() {
        return transactions;
    }

    public BlockDO setTransactions(List<TransactionDO> transactionDOS) {
        this.transactions = transactionDOS;
        return this;
    }

    public ConsensusMetaData getConsensusMeta() {
        return consensusMeta;
    }

    public BlockDO setConsensusMeta(ConsensusMetaData consensusMeta) {
        this.consensusMeta = consensusMeta;
        return this;
    }

    /**
     * Decodes only the first 80 bytes, reading the height without parsing any transactions; null
     * or shorter input is rejected first.
     */
    public static int getHeight(byte[] data) {
        if (data == null ||  data.length < BlockHeaderDO.LENGTH) {
            throw new IllegalArgumentException("invalid block do data");
        }
        BlockHeaderDO blk = new BlockHeaderDO();
        blk.unmarshal(data);
        return blk.getHeight();
    }

    @Override
    public Block toPojo() {
        Block block = new Block();
        block.setHeader(header.toPojo());
        block.setTransactions(transactions);
        // The size comes from marshal(), so the cached encoding is reused when one exists.
        block.setBlockSize(marshal().length);
        return block;
    }

    /**
     * When txOffsets is given, slot i receives the stream position where transaction i's encoded
     * bytes begin, counting bytes already in the stream. Transactions past the array's end are not
     * recorded. header, transactions and consensusMeta must all be non-null.
     */
    public void marshal(ByteArrayOutputStream stream, Integer[] txOffsets) {
        byte[] h = header.marshal();

        stream.write(h, 0, h.length);
        VarEncoding.encodeUnsignedInt(stream, transactions.size());

        // For example, with an empty stream and a count that encodes to one byte, the first offset
        // is 81, and the second is 81 plus the first transaction's encoded length.
        int offset = stream.size();
        for (int i = 0; i < transactions.size(); i++) {
            TransactionDO tx = transactions.get(i);
            byte[] txBytes = VarEncoding.encodeByteArray(tx.marshal());
            if (txOffsets != null && txOffsets.length > i) {
                txOffsets[i] = offset;
            }
            offset += txBytes.length;
            stream.write(txBytes, 0, txBytes.length);
        }

        VarEncoding.encodeByteArray(stream, this.consensusMeta.marshal());
    }

    public byte[] marshal(Integer[] txOffsets) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        marshal(stream, txOffsets);
        return stream.toByteArray();
    }

    @Override
    public byte[] marshal() {
        // The unlocked check returns an existing encoding cheaply; the second check inside the
        // lock stops concurrent callers from encoding twice.
        if (encoded != null) {
            return encoded;
        }
        synchronized (encodedLock) {
            if (encoded != null) {
                return encoded;
            }

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            marshal(stream, null);
            encoded = stream.toByteArray();
        }
        return encoded;
    }

    @Override
    public void unmarshal(final byte[] data) {
        // The cache is replaced under the same lock that marshal uses and is set to data itself,
        // so later marshal calls return this array.
        synchronized (encodedLock) {
            ByteArrayInputStream stream = new ByteArrayInputStream(data);
            unmarshal(stream);
            encoded = data;
        }
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("header", header).append("consensusMeta", consensusMeta).toString();
    }

    /**
     * Only header, transactions and consensusMeta take part in equals and hashCode; the cache and
     * the lock do not.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BlockDO blockDO = (BlockDO) o;

        if (header != null ? !header.equals(blockDO.header) : blockDO.header != null)
            return false;
        if (transactions != null ? !transactions.equals(blockDO.transactions) : blockDO.transactions != null)
            return false;
        return consensusMeta != null ? consensusMeta.equals(blockDO.consensusMeta) : blockDO.consensusMeta == null;

    }

    @Override
    public int hashCode() {
        int result = header != null ? header.hashCode() : 0;
        result = 31 * result + (transactions != null ? transactions.hashCode() : 0);
        result = 31 * result + (consensusMeta != null ? consensusMeta.hashCode() : 0);
        return result;
    }

    @Override
    public void marshal(ByteArrayOutputStream stream) {
        marshal(stream, null);
    }

    @Override
    public void unmarshal(ByteArrayInputStream stream) {
        // Reads a fixed 80 header bytes, then the count and that many transactions, then the
        // metadata, in the order marshal writes them. Any existing transactions are replaced by a
        // new list.
        byte[] h = new byte[BlockHeaderDO.LENGTH];
        stream.read(h, 0, h.length);
        this.header = new BlockHeaderDO();
        this.header.unmarshal(h);

        this.transactions = new ArrayList<>();
        int tl = VarEncoding.decodeUnsignedInt(stream);

        for (int i = 0; i < tl; i++) {
            TransactionDO tx = TransactionDO.unmarshal(VarEncoding.decodeByteArray(stream));

            this.transactions.add(tx);
        }

        this.consensusMeta = ConsensusMetaDataByteSerializer.getInstance().unmarshal(VarEncoding.decodeByteArray(stream));
    }


}
