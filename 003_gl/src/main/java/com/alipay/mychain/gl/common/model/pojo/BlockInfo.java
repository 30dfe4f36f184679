/*
 * Pairs a block hash string with its Block, with chainable setters and value equality over both
 * fields.
 */
package com.alipay.mychain.gl.common.model.pojo;

public class BlockInfo {

  private String blockHash;

  private Block block;


  public String getBlockHash() {
    return blockHash;
  }

  public BlockInfo setBlockHash(String blockHash) {
    this.blockHash = blockHash;
    return this;
  }

  public Block getBlock() {
    return block;
  }

  public BlockInfo setBlock(Block block) {
    this.block = block;
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    BlockInfo blockInfo = (BlockInfo) o;

    // Two null hashes count as equal, while a null on only one side makes the objects unequal; the
    // block comparison below follows the same rule.
    if (blockHash != null ? !blockHash.equals(blockInfo.blockHash) : blockInfo.blockHash != null)
      return false;
    return block != null ? block.equals(blockInfo.block) : blockInfo.block == null;
  }

  @Override
  public int hashCode() {
    // Combines both fields with the usual 31 multiplier and uses 0 for null, so objects that are
    // equal under equals get the same hash.
    int result = blockHash != null ? blockHash.hashCode() : 0;
    result = 31 * result + (block != null ? block.hashCode() : 0);
    return result;
  }
}
