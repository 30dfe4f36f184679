package com.alipay.mychain.zoro.annotation.privacy;

import java.util.List;
import java.util.Map;

/**
 * Java默认类型适配
 *
 */
public class ZoroType {
    /**
     * String
     */
    public static final Class<?> STRING = String.class;
    /**
     * Long (primitive)
     */
    public static final Class<?> PRIMITIVE_LONG = long.class;
    /**
     * Int (primitive)
     */
    public static final Class<?> PRIMITIVE_INT = int.class;
    /**
     * Boolean (primitive)
     */
    public static final Class<?> PRIMITIVE_BOOLEAN = boolean.class;
    /**
     * Long
     */
    public static final Class<?> LONG = Long.class;
    /**
     *  Map
     */
    public static final Class<?> MAP = Map.class;
    /**
     * List
     */
    public static final Class<?> LIST = List.class;
}
