/*
 * Marks a class for Pedersen commitment; amount names the long field to commit, and blindFactor
 * and change, when both set, split a given blind factor.
 */
package com.alipay.mychain.zoro.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @description: annotation for creating commitment
 **/

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CommitmentRelation {

    String blindFactor() default "";

    String amount();

    String change() default "";

}
