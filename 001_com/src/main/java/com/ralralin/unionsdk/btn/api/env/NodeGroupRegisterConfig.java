/*
 * Carries what is needed to register a chain node group: a node type, the node's URL, a signature
 * and a public key. Each constructor sets a different subset. Fields a constructor skips stay
 * null, except nodeType, which keeps its 0x05 default unless it is passed in. The byte arrays are
 * stored and returned as given, without copying.
 */
package com.ralralin.unionsdk.btn.api.env;

/**
 * 将自己的链节点注册到BTN network
 * 需要 链节点 的公钥和签名
 */
public class NodeGroupRegisterConfig {

    // 注册 链节点 的节点类型
    private Long nodeType = 0x05L;

    // 链节点的全节点URL  如 tls://xxx
    private String nodePreUrl;

    // 链节点 的数字签名
    private byte[] signedStr;

    // 链节点 的公钥
    private byte[] publicKey;

    public NodeGroupRegisterConfig() {
    }

    public NodeGroupRegisterConfig(String nodePreUrl) {
        this.nodePreUrl = nodePreUrl;
    }

    /**
     * Sets only the type and key; nodePreUrl and signedStr stay null.
     */
    public NodeGroupRegisterConfig(Long nodeType, byte[] publicKey) {
        this.nodeType = nodeType;
        this.publicKey = publicKey;
    }

    /**
     * Leaves nodeType at its 0x05 default.
     */
    public NodeGroupRegisterConfig(String nodePreUrl, byte[] signedStr, byte[] publicKey) {
        this.nodePreUrl = nodePreUrl;
        this.signedStr = signedStr;
        this.publicKey = publicKey;
    }

    public NodeGroupRegisterConfig(Long nodeType, String nodePreUrl, byte[] signedStr, byte[] publicKey) {
        this.nodeType = nodeType;
        this.nodePreUrl = nodePreUrl;
        this.signedStr = signedStr;
        this.publicKey = publicKey;
    }

    public Long getNodeType() {
        return nodeType;
    }

    public void setNodeType(Long nodeType) {
        this.nodeType = nodeType;
    }

    public String getNodePreUrl() {
        return nodePreUrl;
    }

    public void setNodePreUrl(String nodePreUrl) {
        this.nodePreUrl = nodePreUrl;
    }

    /**
     * Returns the stored array itself, so a caller's changes to it show through in this object.
     */
    public byte[] getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(byte[] publicKey) {
        this.publicKey = publicKey;
    }

    public byte[] getSignedStr() {
        return signedStr;
    }

    public void setSignedStr(byte[] signedStr) {
        this.signedStr = signedStr;
    }
}
