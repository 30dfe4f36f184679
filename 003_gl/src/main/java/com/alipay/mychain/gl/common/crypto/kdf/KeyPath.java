/*
 * Holds a key path as an ordered list of components, parsed from a slash-separated string or built
 * by appending to or trimming another path; the repository walks these components one by one down
 * its key tree.
 */
package com.alipay.mychain.gl.common.crypto.kdf;

import java.util.ArrayList;
import java.util.List;

public class KeyPath {
	public static final String PATH_SPLIT_STR = "/";
	private List<String> paths = new ArrayList<String>(1);
	
	public KeyPath(String pathName) throws IllegalArgumentException{
		paths = parse(pathName);
	}
	
	public KeyPath(List<String> paths) {
		// Keeps the given list itself rather than a copy, so later changes to that list show
		// through this path.
		this.paths = paths;
	}

	public KeyPath forName(String name)  throws IllegalArgumentException{
		if (name == null || name.length() == 0) 
			throw new IllegalArgumentException("NULL KEY PATH Component is NOT permissioned.");
		
		List<String> subPath = new ArrayList<String>(paths.size()+1);
		subPath.addAll(paths);
		subPath.add(name);
		return new KeyPath(subPath);
	}
	
	public KeyPath forParent() {
		if (paths.size() == 1) return null;
		List<String> plist = paths.subList(0, paths.size() - 1);
		return new KeyPath(plist);
	}
	
	public String getName() {
		return paths.get(paths.size()-1);
	}
	
	public List<String> getPaths() {
		return new ArrayList<String>(paths);
	}
	
	public String getEncodeNames() {
		StringBuffer buff = new StringBuffer();
		for (int i = 0; i < paths.size();i++) {
			// Each component gets a leading separator, so [key1, ns12] encodes as /key1/ns12 and
			// an empty path encodes as an empty string.
			buff.append(PATH_SPLIT_STR).append(paths.get(i));
		}
		return buff.toString();
	}
	
	private static List<String> parse(String pathNames) throws IllegalArgumentException {
		if (pathNames == null || pathNames.length() == 0)
			throw new IllegalArgumentException("NULL KEY PATHs is NOT permissioned.");
		
		String[] tokens = pathNames.split(PATH_SPLIT_STR);
		for (String token :tokens) {
			if (token == null)
				throw new IllegalArgumentException("NULL KEY PATH Component is NOT permissioned.");
		}
		
		List<String> rtv = new ArrayList<String>(tokens.length);
		for (String token:tokens) {
			// Empty tokens from leading, doubled or trailing separators are dropped, so
			// /key1//ns12 and key1/ns12 both give [key1, ns12].
			if (token.length() > 0) rtv.add(token);
		}
		
		return rtv;
	}
}
