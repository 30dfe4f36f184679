/*
 * Marks a field for envelope encryption; AnnotationHandlers groups such fields by value, which
 * must name a root entry holding the public keys.
 */
package com.alipay.mychain.zoro.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @description: annotation for end-to-end encryption (envelope encryption)
 **/

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ApplyEnvelope {
    String value();
}
