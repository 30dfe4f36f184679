package com.alipay.mychain.sdk.tools.codec.contract.abi;

import java.util.List;

/**
 * Builds an array value from its decoded elements and the ABI name of the element type.
 */
@FunctionalInterface
public interface DynamicArrayInterface<T> {

    /**
     * elements come in output order; typeName names the element type, not the array.
     */
    T apply(List<T> elements, String typeName);
}
