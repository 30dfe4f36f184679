/*
 * Value holder for a block given to users. equals and hashCode cover the header, the transaction
 * list and the size, and both treat a null header or a null list as equal only to another null.
 */
package com.alipay.mychain.gl.common.model.pojo;

import com.alipay.mychain.gl.common.model.entity.TransactionDO;

import java.util.List;

/**
 * A block as handed to users: its header, its transactions and its encoded size in bytes.
 */
public class Block {

    private BlockHeader header;

    private List<TransactionDO> transactions;

    private int blockSize;

    public BlockHeader getHeader() {
        return header;
    }

    public void setHeader(BlockHeader header) {
        this.header = header;
    }

    public List<TransactionDO> getTransactions() {
        return transactions;
    }

    public void setTransactions(List<TransactionDO> transactions) {
        this.transactions = transactions;
    }

    public int getBlockSize() {
        return blockSize;
    }

    public void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Block block = (Block) o;

        // The int comparison comes first; the header and the list follow, each equal when both
        // sides are null.
        if (blockSize != block.blockSize) return false;
        if (header != null ? !header.equals(block.header) : block.header != null) return false;
        // List equality depends on the order of the elements and on TransactionDO's equals.
        return transactions != null ? transactions.equals(block.transactions) : block.transactions == null;
    }

    @Override
    public int hashCode() {
        int result = header != null ? header.hashCode() : 0;
        // Each field is folded in with the multiplier 31, and a null field adds 0.
        result = 31 * result + (transactions != null ? transactions.hashCode() : 0);
        result = 31 * result + blockSize;
        return result;
    }

    @Override
    public String toString() {
        // Prints the number of transactions rather than the transactions themselves; a null list
        // and an empty list both show 0.
        return "Block{" +
                "header=" + header +
                ", transactions=" + (transactions != null ? transactions.size() : 0) +
                ", blockSize=" + blockSize +
                '}';
    }
}
