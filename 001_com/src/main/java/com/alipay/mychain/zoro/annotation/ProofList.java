/*
 * Marks a class for one range proof over the named commitment fields; location names the entry
 * that receives the Base64 proof.
 */
package com.alipay.mychain.zoro.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @description: annotation for created bullet proof
 **/

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProofList {
    String[] commitment();

    String location();
}
