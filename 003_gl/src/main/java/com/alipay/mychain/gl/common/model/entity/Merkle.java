/*
 * Computes a binary hash-tree root over a list of Hashable leaves with one 32-byte MessageDigest,
 * and is itself Hashable, so a tree can serve as a leaf of another tree. getHash combines
 * neighbouring hashes level by level through branchNodeHash, which reuses the shared digest.
 */
package com.alipay.mychain.gl.common.model.entity;

import com.alipay.mychain.gl.common.model.Hash;
import com.alipay.mychain.gl.common.model.Hashable;

import java.security.MessageDigest;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

public class Merkle implements Hashable {

    private MessageDigest digest;

    private List<? extends Hashable> leaves;

    public List<? extends Hashable> getLeaves() {
        return leaves;
    }

    public void setLeaves(List<Hashable> leaves) {
        this.leaves = leaves;
    }

    public Merkle(MessageDigest digest, List<? extends Hashable> leaves) {
        if (digest.getDigestLength() != 32) {
            throw new IllegalArgumentException("digest length must be 32");
        }
        this.digest = digest;
        this.leaves = leaves;
    }

    @Override
    public Hash getHash() {

        // An empty or null list gives 32 zero bytes, and a single leaf gives that leaf's own hash
        // without hashing it again.
        if (leaves == null || leaves.size() == 0) {
            return new Hash(new byte[32]);
        }
        if (leaves.size() == 1) {
            return leaves.get(0).getHash().copy();
        }
        // Capacity equals the leaf count; each round polls before it adds, so the queue never
        // grows past its starting size.
        Queue<byte[]> queue = new ArrayBlockingQueue<>(leaves.size());
        for (Hashable leaf : leaves) {
            queue.add(leaf.getHash().copy().getBytes());
        }

        // With leaves A, B, C, round one makes H(A||B), then pairs C with a copy of itself into
        // H(C||C); round two gives the root H(H(A||B)||H(C||C)).
        do {
            int leavesSize = queue.size();
            int branchSize = leavesSize / 2;
            for (int i = 0; i < branchSize; i++) {
                byte[] left = queue.poll();
                byte[] right = queue.poll();
                byte[] branch = branchNodeHash(left, right);
                queue.add(branch);
            }
            // an odd node is paired with a copy of itself
            if(leavesSize % 2 != 0) {
                byte[] left = queue.poll();
                byte[] right = new byte[left.length];
                System.arraycopy(left, 0, right, 0, right.length);
                byte[] branch = branchNodeHash(left, right);
                queue.add(branch);
            }
        } while (queue.size() > 1);
        return new Hash(queue.poll());
    }

    private byte[] branchNodeHash(byte[] left, byte[] right) {
        // The reset clears anything left in the shared digest, so each branch hash covers only
        // left then right.
        digest.reset();
        digest.update(left);
        digest.update(right);
        return digest.digest();
    }
}
