/*
 * Keeps secret keys in a tree of Node objects under a virtual root. A key stored at a node makes
 * that node a leaf. A lookup that walks past such a node derives its result by chaining
 * HMAC-SHA256 over the remaining components, so keys below a stored key are computed on demand
 * rather than stored. Tree access goes through methods synchronized on the repository, and the
 * string overloads just parse the path, turning a parse error into null or false.
 */
package com.alipay.mychain.gl.common.crypto.kdf;

import com.alipay.mychain.gl.common.crypto.Hex;

import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class KeyRepositry {
	public static final int KEY_BYTE_LEN = 32;
	public static final String MESSAGE_ENCODING = "UTF-8";
	public static final String KDF_ALG = "HmacSHA256";
	
	private final Node vroot = new Node();
	
	public synchronized byte[] getKeyFor(KeyPath paths) {
		Node node = getKeyNodeFor(paths);
		if (node == null) return null;
		return node.getKey();
	}
	
	public synchronized byte[] getFKeyFor(KeyPath paths) {
		Node node = getKeyNodeFor(paths);
		if (node == null) return null;
		return node.getFKey();
	}
	
	/**
	 * Walks from the root until it meets a keyed node, then switches to derivation: each remaining
	 * component is fed through kdf with the previous result as the HMAC key. A missing child
	 * before any key is met gives null.
	 */
	private synchronized Node getKeyNodeFor(KeyPath paths) {
		Node parent = vroot;
		boolean genKey = false;
		byte[] rtv = null;
		Node child = null;
		for (String name : paths.getPaths()) {
			if (genKey) {
				rtv = kdf(rtv, name);
				continue;
			}
			
			if (parent.hasKey()) {
				genKey = true;
				rtv = kdf(parent.getKey(), name);
				continue;
			}
			
			child = parent.getChild(name);
			if (child == null) {
				return null;
			}
			else parent = child;
		}
		
		// A path ending exactly on a node with a key or FKey returns that node; otherwise a fresh
		// node carries the derived key, or a null key if the path was empty or ended on a keyless
		// node. Example: with a key at /key1/ns12, /key1/ns12/ns121 yields kdf(that key, ns121).
		if (rtv == null && child != null && child.hasFKey()) return child;
		Node ret = new Node();
		ret.setKey(rtv);
		return ret;
	}

	public synchronized boolean setKey(KeyPath keyPaths, byte[] key) {
		if (keyPaths == null || keyPaths.getPaths().size() == 0 || !validKey(key)) {
			return false;
		}
		
		// touchNode creates missing nodes but gives null when an ancestor already holds a key;
		// setting a key on an inner node zeroes and drops its subtree.
		Node node = touchNode(keyPaths);
		if (node == null) return false;
		node.setKey(key);
		return true;
	}
	
    public synchronized boolean setFKey(KeyPath keyPaths, byte[] FKey) {
	    if (keyPaths == null || keyPaths.getPaths().size() == 0 || !validKey(FKey)) {
		    return false;
	    }

        Node node = touchNode(keyPaths);
        if (node == null) return false;
        node.setFKey(FKey);
	    return true;
	}
	
	public synchronized boolean clearNode(KeyPath keyPaths) {
		KeyPath ppath = keyPaths.forParent();
		Node pnode = null;
		String name = keyPaths.getName();
		if (ppath == null) pnode = vroot;
		else pnode = findNode(ppath);
		
		// Any found parent gives true, even if no child had that name.
		if (pnode == null) return false;
		pnode.discardChild(name);
		return true;
	}
	
	public synchronized boolean clearNodeChilds(KeyPath keyPaths) {
		Node node = findNode(keyPaths);
		if (node == null) return false;
		node.discardChilds();
		return true;
	}
	
	//
	// path name manipulation
	//
	public byte[] getKeyFor(String pathNames) {
		try {
			KeyPath paths = new KeyPath(pathNames);
			return getKeyFor(paths);
		}
		catch (IllegalArgumentException iae) {
			return null;
		}
	}
	
	public byte[] getFKeyFor(String pathNames) {
		try {
			KeyPath paths = new KeyPath(pathNames);
			return getFKeyFor(paths);
		}
		catch (IllegalArgumentException iae) {
			return null;
		}
	}
	
	public boolean setKey(String pathNames, byte[] key) {
		try {
			KeyPath paths = new KeyPath(pathNames);
			return setKey(paths, key);
		}
		catch (IllegalArgumentException iae) {
			return false;
		}
	}
	
    public boolean setFKey(String pathNames, byte[] FKey) {
		try {
			KeyPath paths = new KeyPath(pathNames);
		    return setFKey(paths, FKey);
		}
		catch (IllegalArgumentException iae) {
			return false;
		}
	}
	
	public boolean clearNode(String pathNames) {
		try {
			KeyPath paths = new KeyPath(pathNames);
			return clearNode(paths);
		}
		catch (IllegalArgumentException iae) {
			return false;
		}
	}
	
	public boolean clearNodeChilds(String pathNames) {
		try {
			KeyPath paths = new KeyPath(pathNames);
			return clearNodeChilds(paths);
		}
		catch (IllegalArgumentException iae) {
			return false;
		}
	}
	
	//
	// dump key stores
	//
	synchronized void dump () {
		Stack<Map.Entry<String, Node>> stack = new Stack<Map.Entry<String, Node>>();
		System.out.println("DUMP KEY STORE {");
		dump0(vroot, stack, System.out);
		System.out.println("}");
	}
	
	/**
	 * Depth-first walk; the stack holds the entries from the root down, so their names joined by
	 * separators form the printed path. Keyed nodes are printed and not descended into; all other
	 * nodes are descended into.
	 */
	private void dump0(Node node, Stack<Map.Entry<String, Node>> stack, PrintStream out) {
		Iterator<Map.Entry<String, Node>> iter = node.childs();
		while (iter.hasNext()) {
			Map.Entry<String, Node> entry = iter.next();
			stack.push(entry);
			if (entry.getValue().hasKey()) {
				out.print("Path:=[");
				for (int i = 0; i < stack.size();i++) {
					out.print("/");
					out.print(stack.get(i).getKey());
				}
				out.print("] Key:=[");
				out.print(Hex.encode(entry.getValue().getKey()));
				out.println("]");
			}
			else dump0(entry.getValue(), stack, out);
			stack.pop();
		}
	}
	
	//
	// low level node manipulation
	//
	private Node findNode(KeyPath paths) {
		Node parent = vroot;
		Node child = null;
		for (String name : paths.getPaths()) {
			
			// A path running through a keyed node names a derived key, which has no node.
			if (parent.hasKey()) {
				return null;
			}
			
			child = parent.getChild(name);
			if (child == null) {
				return null;
			}
			else parent = child;
		}
		
		return child;
	}
	
	private Node touchNode(KeyPath paths) {
		Node parent = vroot;
		Node child = null;
		for (String name : paths.getPaths()) {
			
			if (parent.hasKey()) {
				return null;
			}
			
			child = parent.getChild(name);
			if (child == null) {
				child = new Node();
				parent.addChild(name, child);
			}
			parent = child;
		}
		
		return child;
	}
	
	//
	// help routines
	//
	private static boolean validKey(byte[] key) {
		if (key == null || key.length != KEY_BYTE_LEN) return false;
		else return true;
	}

	/**
	 * HMAC-SHA256 yields 32 bytes, equal to KEY_BYTE_LEN, so each derived key can key the next
	 * step. Algorithm or key errors print a message to standard error and give null; an encoding
	 * error gives null silently.
	 */
	private static byte[] kdf(byte[] key, String message) {
		
		try {
			byte[] text = message.getBytes(MESSAGE_ENCODING);

			Mac mac = Mac.getInstance(KDF_ALG);
			Key skey = new SecretKeySpec(key, KDF_ALG);
			mac.init(skey);
			return mac.doFinal(text);
		}
		catch (NoSuchAlgorithmException ce) {
			System.err.println("本系统不支持KDF算法[" + KDF_ALG + "]，请检查JVM设置。");
		}
		catch (InvalidKeyException ce) {
			System.err.println("本系统不支持KDF算法[" + KDF_ALG +"]的密钥长度["+(KEY_BYTE_LEN*8)+"bits]，请检查JVM设置。");
		}
		catch (UnsupportedEncodingException ue) {
		}
		
		return null;
	}
}
