/*
 * Exercises the repository by hand: main stores random keys, dumps the tree after each change,
 * clears nodes, including a missing /keyx, and finally derives a key below a stored one; test
 * tries to store a null key and then looks up a path under an unknown root.
 */
package com.alipay.mychain.gl.common.crypto.kdf;

import com.alipay.mychain.gl.common.crypto.Hex;

import java.security.SecureRandom;
import java.util.Random;

public class TestKey {

	public static void main(String[] args) {
		KeyRepositry store = new KeyRepositry();
		
		KeyPath key1 = new KeyPath("/key1");
		KeyPath key2 = new KeyPath("/key2");
		
		store.setKey(key1.forName("ns11").forName("ns111"), genKey());
		store.dump();
		
		store.setKey(key1.forName("ns12"), genKey());
		store.dump();

		store.setKey(key2.forName("ns21").forName("ns211").forName("ns2111"), genKey());
		store.dump();
		
		store.clearNode("/key2/ns21/ns211");
		store.dump();
		
		store.clearNodeChilds("/key1/ns11");
		store.dump();
		
		store.clearNode("/keyx");
		store.dump();
		
		store.clearNodeChilds("/keyx");
		store.dump();
		
		// /key1/ns12 holds a key, so this returns kdf of that key with ns121.
		byte[] kf1 = store.getKeyFor("/key1/ns12/ns121");
		System.out.println("kdf key := ["+Hex.encode(kf1)+"]");
	}

	private static byte[] genKey() {
		// 32 bytes matches KEY_BYTE_LEN; setKey refuses a key of any other length.
		byte[] key = new byte[32];
		Random r = new SecureRandom(); //选作密码的随机数必须使用高质量的
		r.nextBytes(key);
		return key;
	}
	
	public void test() {
		KeyRepositry keyRepositry = new KeyRepositry();
		KeyPath key1 = new KeyPath("/CREDIT_ROOT");
		byte [] bocKey = null;
		keyRepositry.setKey(key1.forName("BOC"), bocKey);
		String userId = "Alice";
		String keyPathName = "/ABS_ROOT/BOC/BILL/"+userId;
		keyRepositry.getKeyFor(keyPathName);
	}
}
