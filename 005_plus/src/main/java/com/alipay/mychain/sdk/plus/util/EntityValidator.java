/*
 * Checks an object against its Bean Validation constraints and returns any violations found.
 */
package com.alipay.mychain.sdk.plus.util;

import java.util.Set;

import javax.validation.Validation;
import javax.validation.Validator;

public class EntityValidator {

    public Set validateParams(Object obj) {
        // A new factory is built on every call, and this throws if no validation provider is on
        // the classpath.
        Validator valiObj = Validation.buildDefaultValidatorFactory().getValidator();
        //实现对参数的校验
        Set validResult = valiObj.validate(obj);
        // An empty set means the object met every constraint.
        return validResult;
    }

}
