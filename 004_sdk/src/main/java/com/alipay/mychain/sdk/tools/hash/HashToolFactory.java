/*
 * Maps a HashTypeEnum to its shared singleton hash tool, falling back to SHA-256 for any other
 * value.
 */
package com.alipay.mychain.sdk.tools.hash;

public class HashToolFactory {

    public static IHashTool getHashToolByType(HashTypeEnum type){
        switch (type){
            case SHA256:
                return SHA256HashTool.getInstance();
            case SM3:
                return SM3HashTool.getInstance();
        }
        return SHA256HashTool.getInstance();
    }
}
