/*
 * One entry in the repository's key tree: it holds either a stored key, which makes it a leaf, or
 * a lazily created map of named children, plus an optional FKey. Removing keys recurses through
 * the children and overwrites each stored key's bytes with zeros before dropping it.
 */
package com.alipay.mychain.gl.common.crypto.kdf;

import com.alipay.mychain.gl.common.crypto.EncryptTool;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Node: Stored secret keys for place-holder or leaf node in keys hierarchy
 */
public class Node {
	private byte[] sharedKey;
	private byte [] FKey;
	private Map<String, Node> childsMap;
	
	Node(){
	}
	
	/**
	 * Discarding children keeps the rule that a keyed node has none; the children's keys are
	 * zeroed too.
	 */
	void setKey(byte[] key) {
		this.sharedKey = key;
		discardChilds();
	}
	
	boolean hasKey() {
		return sharedKey != null;
	}
	
	byte[] getKey() {
		return sharedKey;
	}
	
	Iterator<Map.Entry<String, Node>> childs() {
		if (childsMap == null) 
			return (new HashMap<String, Node>(0)).entrySet().iterator();
		else return childsMap.entrySet().iterator();
	}
	
    Node getChild(String childName) {
    	if (childsMap == null) return null;
    	else return childsMap.get(childName);
	}

    boolean addChild(String childName, Node child) {
    	if (hasKey()) return false;
    	// Refuses a name already present, so an existing subtree is never replaced.
    	if (childsMap != null && childsMap.containsKey(childName)) return false;
    	if (childsMap == null) childsMap = new HashMap<String, Node>(1);
    	childsMap.put(childName, child);
    	return true;
	}
	
    void discardKeys() {
    	if (hasKey()) {
    		for (int i = 0; i < sharedKey.length; i++) sharedKey[i] = 0;
    		sharedKey = null;
    	}
    	discardChilds();
	}
	
    boolean discardChild(String childName) {
    	if (childsMap!= null && childsMap.containsKey(childName)) {
    		Node child = getChild(childName);
    		child.discardKeys();
    		childsMap.remove(childName);
    		return true;
    	}
    	else return false;
	}
	
    void discardChilds() {
    	if (childsMap == null) return;
    	for (Node child : childsMap.values()) {
    		child.discardKeys();
    	}
    	childsMap.clear();
		childsMap = null;
	}
    
    /**
     * A stored key takes precedence: its FKey is recomputed by EncryptTool.sha256 on each call,
     * and the separately set FKey is returned only when no key is stored.
     */
    public byte [] getFKey() {
        if(sharedKey != null) {
            return EncryptTool.sha256(sharedKey);
        } else if(FKey != null) {
                return FKey;
        } else {
            return null;
        }
    }
    
    public void setFKey(byte [] FKey) {
        this.FKey = FKey;
	}

    boolean hasFKey () {
        return (sharedKey != null || FKey != null);
    }
}
