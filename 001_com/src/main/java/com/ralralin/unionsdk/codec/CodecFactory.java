/*
 * Declares an empty class in the codec package with no members.
 */
package com.ralralin.unionsdk.codec;

public class CodecFactory {
}
