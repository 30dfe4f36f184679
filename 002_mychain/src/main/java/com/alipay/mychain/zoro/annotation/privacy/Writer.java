/*
 * Turns a tree of Node objects into either a fastjson JSON string or a filled instance of a given
 * class. Both public paths expect the root node's data to be a Map<String, Node> keyed by property
 * or field name. writeAsString walks that map recursively into nested JSONObject and JSONArray
 * values, and writeAsDesignatedObjectIndirectly reuses that string and hands it to fastjson for
 * binding. writeAsDesignatedObject instead creates the target with its no-argument constructor and
 * fills each non-static, non-synthetic field through reflection. It matches each field's class
 * against the node's ZoroType and recurses into list elements and nested objects, and a missing
 * key or type mismatch ends the walk with a ZoroException.
 */
package com.alipay.mychain.zoro.annotation.privacy;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.zoro.enums.ZoroErrorCodeEnum;
import com.alipay.mychain.zoro.exception.ZoroException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.reflect.FieldUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 写操作实现。
 */
public class Writer {

    private static final Logger logger = LoggerFactory.getLogger(Writer.class);

    /**
     * 输入结构树，返回其对应的JSON字符串。
     *
     * @param rootOfObjectTree 结构树根节点。
     * @return 序列化后的字符串。
     */
    public static String writeAsString(Node rootOfObjectTree) {
        JSONObject jsonObject = new JSONObject();

        // The root data is cast without a check, so data that is not a map fails with
        // ClassCastException rather than ZoroException; a null map is rejected by the helper's
        // guard.
        writeAsJSONObject((Map<String, Node>)rootOfObjectTree.getData(), jsonObject);

        return jsonObject.toJSONString();
    }

    /**
     * 辅助写操作。
     *
     * @param rootMap 根节点。
     * @param jsonObject 待写入的JSON对象。
     */
    private static void writeAsJSONObject(Map<String, Node> rootMap, JSONObject jsonObject) {
        // This guard runs on every recursive call as well as the first, so a nested map node whose
        // data is null also ends here with INVALID_PARAMETER.
        if (null == rootMap || null == jsonObject) {
            logger.error("Parameter (rootMap or jsonObject) is NULL.");
            throw new ZoroException(ZoroErrorCodeEnum.INVALID_PARAMETER, "Parameter cannot be NULL");
        }

        // traverse each item
        for (Map.Entry<String, Node> entry: rootMap.entrySet()) {
            String key = entry.getKey();
            Node value = entry.getValue();

            // if value is a leaf, then just record its key-value pair
            if (value.isLeaf()) {
                // Leaf data goes in as-is and fastjson decides how to render it; a null leaf
                // becomes a key with a null value, which fastjson's default toJSONString leaves
                // out of the output.
                jsonObject.put(key, value.getData());
            } else if (value.getType() == ZoroType.LIST) {
                // case two: the value is List<T>
                JSONArray jsonArray = new JSONArray();
                // The array is attached to the parent before it is filled; because it is held by
                // reference, the elements added afterwards still appear in the output.
                jsonObject.put(key, jsonArray);
                // A leaf element (a string, a number, a null) is written as its value; any other
                // element is a Node whose data is a Map<String, Node>.
                for (Object record: (List<Node>)value.getData()) {
                    if (((Node)record).isLeaf()) {
                        jsonArray.add(((Node)record).getData());
                        continue;
                    }
                    // A non-leaf element becomes a nested object, e.g. a list node holding the
                    // leaf "a" and a map node {x: 1} yields a JSONArray of the string "a" and a
                    // JSONObject with key x.
                    JSONObject innerJSONObject = new JSONObject();
                    jsonArray.add(innerJSONObject);

                    // record is a Map<String, Node>, recursively write it
                    writeAsJSONObject((Map<String, Node>)((Node)record).getData(), innerJSONObject);
                }
            } else if (value.getType() == ZoroType.MAP) {
                // case three: the value is Map<K, V>
                JSONObject innerJSONObject = new JSONObject();
                jsonObject.put(key, innerJSONObject);

                // Nested maps recurse under the same rules, so depth is limited only by the tree
                // and the call stack.
                writeAsJSONObject((Map<String, Node>)value.getData(), innerJSONObject);
            }
            // other cases are ignored.
        }
    }

    /**
     * 间接方式，将结构树转换为指定对象。
     *
     * @param rootOfObjectTree 结构树根节点。
     * @param clazz 指定的类对象。
     * @param <T> 泛型
     * @return 采用JSON转换而成的对象。
     */
    public static <T> T writeAsDesignatedObjectIndirectly(Node rootOfObjectTree, Class<T> clazz) {
        // 1. 转化为JSON字符串
        String resultInJSONStr = writeAsString(rootOfObjectTree);
        // 2. 委托fastjson进行反序列化操作。
        T result = JSONObject.parseObject(resultInJSONStr, clazz);

        // Binding here follows fastjson's own mapping rules, so keys the class lacks are skipped
        // and absent keys leave defaults, whereas the direct writeAsDesignatedObject throws on a
        // missing key.
        return result;
    }

    /**
     * 直接方式，将结构树转换为指定对象。
     *
     * @param rootOfObjectTree 结构树根节点。
     * @param clazz 指定的类对象。
     * @param <T> 泛型
     * @return 结构树对应的对象。
     *
     */
    public static <T> T writeAsDesignatedObject(Node rootOfObjectTree, Class<T> clazz) {
        T result = null;

        // Class.newInstance needs an accessible no-argument constructor; any failure, including an
        // exception thrown by that constructor, is reported as REFLECT_OPERATION_EXCEPTION.
        try {
            // 利用反射创建对象
            result = (T)clazz.newInstance();
        } catch (Exception ex) {
            logger.error("Failed to create object by reflection: {}", ex);
            throw new ZoroException(ZoroErrorCodeEnum.REFLECT_OPERATION_EXCEPTION,
                    "Failed to create object by reflection");
        }

        // 实现赋值操作
        writeAsDesignatedObject((Map<String, Node>)rootOfObjectTree.getData(), result, clazz);

        // All fields have been filled by this point; any exception from the helper propagates
        // instead, and no object is returned.
        return result;
    }

    /**
     * 辅助写操作。
     *
     * @param rootMap 根节点
     * @param obj 待初始化的实例。
     * @param clazz 对应的类对象。
     */
    private static void writeAsDesignatedObject(Map<String, Node> rootMap, Object obj, Class<?> clazz) {

        // Checked on every recursion, so a nested or list-element node whose data is null fails
        // here.
        if (null == rootMap || null == obj || clazz == null) {
            logger.error("Parameter is NULL.");
            throw new ZoroException(ZoroErrorCodeEnum.INVALID_PARAMETER, "Parameter cannot be NULL");
        }

        // The fields of this class and of its superclasses are filled.
        Field[] fields = FieldUtils.getAllFields(clazz);

        // 遍历对应类及其父类声明的成员
        for (Field f: fields) {
            // 过滤掉静态成员变量及编译器或工具生成的合成成员变量
            if (f.isSynthetic() || Modifier.isStatic(f.getModifiers())) {
                // Static fields belong to the class rather than the instance, and synthetic fields
                // such as an inner class's reference to its outer instance have no key in the
                // tree.
                continue;
            }

            // 将受保护的成员变量设置为可访问
            f.setAccessible(true);

            // 成员变量名称
            String fieldName = f.getName();
            // 成员变量类型
            Class<?> fieldType = f.getType();

            // 判断字段名称是否存在于结构树中，若存在，继续后续操作。
            if (!rootMap.containsKey(fieldName)) {
                // Each remaining field must have a key; a class with a field named id that the map
                // lacks fails the whole conversion rather than keeping the field's default.
                throw new ZoroException(ZoroErrorCodeEnum.TARGET_ATTRIBUTE_NOT_EXIST,
                        "Target attribute not exist.");
            }

            Node node = rootMap.get(fieldName);

            // 若成员变量是可被支持的类型则直接赋值，无需嵌套调用。
            if (fieldType == ZoroType.STRING) {
                // Types are compared by identity, so a subclass, or a boxed type against its
                // primitive, counts as a mismatch.
                if (node.getType() != fieldType) {
                    throw  new ZoroException(ZoroErrorCodeEnum.TARGET_ATTRIBUTE_TYPE_NOT_MATCHED,
                            "Target attribute type not matched.");
                }

                try {
                    f.set(obj, node.getData());
                } catch (IllegalAccessException ex) {
                    logger.error("Illegal access exception: {}", ex);
                    throw new ZoroException(ZoroErrorCodeEnum.REFLECT_OPERATION_EXCEPTION, ex.toString());
                }
            } else if (fieldType == ZoroType.LIST) {
                // 第一步： 使用new XXXList()方式创建对应的类对象，并尝试实例化
                if (node.getType() != fieldType) {
                    throw  new ZoroException(ZoroErrorCodeEnum.TARGET_ATTRIBUTE_TYPE_NOT_MATCHED,
                            "Target attribute type not matched.");
                }

                List<Object> tempList = null;

                if (List.class.isAssignableFrom(ArrayList.class)) {
                    tempList = new ArrayList<Object>();
                } else if (List.class.isAssignableFrom(LinkedList.class)) {
                    tempList = new LinkedList<Object>();
                }

                try {
                    // The empty list is stored on the field first and then filled in place, so the
                    // field sees every element added below.
                    f.set(obj, tempList);
                } catch (IllegalAccessException ex) {
                    logger.error("Illegal access exception: {}", ex);
                    throw new ZoroException(ZoroErrorCodeEnum.REFLECT_OPERATION_EXCEPTION, ex.toString());
                }

                // 第二步：识别List泛型，并初始化对应的成员变量。
                Type type = f.getGenericType();
                // Requires the field to be declared with a type argument such as List<Foo>; a raw
                // List field is not a ParameterizedType and the cast throws ClassCastException.
                // Only the first argument is read.
                Type[] argumentsType = ((ParameterizedType)type).getActualTypeArguments();

                for (Object elementOfList: (List<Node>)node.getData()) {
                    if (((Node)elementOfList).isLeaf()) {
                        // Leaf elements are added as their raw data, without a check against the
                        // declared element type.
                        tempList.add(((Node)elementOfList).getData());
                        continue;
                    }
                    // NOTE: 采用下列的方式，创建对应的类的实例
                    Object targetObj = null;
                    try {
                        // Loads the element class by name and calls its no-argument constructor;
                        // the cast to Class makes a wildcard or nested generic argument such as
                        // List<List<Foo>> fail with ClassCastException.
                        targetObj = Class.forName(((Class)argumentsType[0]).getName()).newInstance();
                    } catch (ClassNotFoundException ex) {
                        logger.error("Class not found exception: {}", ex);
                        throw new ZoroException(ZoroErrorCodeEnum.REFLECT_OPERATION_EXCEPTION, ex.toString());
                    } catch (IllegalAccessException ex) {
                        logger.error("Illegal access exception: {}", ex);
                        throw new ZoroException(ZoroErrorCodeEnum.REFLECT_OPERATION_EXCEPTION, ex.toString());
                    } catch (InstantiationException ex) {
                        logger.error("Instantiation exception: {}", ex);
                        throw new ZoroException(ZoroErrorCodeEnum.REFLECT_OPERATION_EXCEPTION, ex.toString());
                    }
                    tempList.add(targetObj);

                    // 递归调用上述方法，直至到达叶子节点
                    writeAsDesignatedObject((Map<String, Node>)((Node)elementOfList).getData(),
                            targetObj, targetObj.getClass());
                }

            } else if (fieldType == ZoroType.PRIMITIVE_LONG) {
                if (node.getType() != fieldType) {
                    throw  new ZoroException(ZoroErrorCodeEnum.TARGET_ATTRIBUTE_TYPE_NOT_MATCHED,
                            "Target attribute type not matched.");
                }

                try {
                    // The node's data is unboxed as Long, so null data or data of another numeric
                    // class throws instead of being converted, and that exception is not caught
                    // here.
                    f.setLong(obj, (Long)node.getData());
                } catch (IllegalAccessException ex) {
                    logger.error("Illegal access exception: {}", ex);
                    throw new ZoroException(ZoroErrorCodeEnum.REFLECT_OPERATION_EXCEPTION, ex.toString());
                }
            } else if (fieldType == ZoroType.LONG) {
                if (node.getType() != fieldType) {
                    throw  new ZoroException(ZoroErrorCodeEnum.TARGET_ATTRIBUTE_TYPE_NOT_MATCHED,
                            "Target attribute type not matched.");
                }

                try {
                    f.set(obj, node.getData());
                } catch (IllegalAccessException ex) {
                    logger.error("Illegal access exception: {}", ex);
                    throw new ZoroException(ZoroErrorCodeEnum.REFLECT_OPERATION_EXCEPTION, ex.toString());
                }
            } else if (fieldType == ZoroType.MAP) {
                // A map field takes a map leaf's data (the map itself) by reference.
                if (node.getType() != fieldType || !node.isLeaf()) {
                    // A non-leaf MAP node holds a Map<String, Node> describing a nested structure,
                    // which cannot be assigned to a plain map field, so only a leaf is accepted.
                    throw  new ZoroException(ZoroErrorCodeEnum.TARGET_ATTRIBUTE_TYPE_NOT_MATCHED,
                            "Target attribute type not matched.");
                }

                try {
                    f.set(obj, node.getData());
                } catch (IllegalAccessException ex) {
                    logger.error("Illegal access exception: {}", ex);
                    throw new ZoroException(ZoroErrorCodeEnum.REFLECT_OPERATION_EXCEPTION, ex.toString());
                }
            } else if (node.isLeaf()) {
                // A boolean, an enum or another JDK value is a leaf of its field's type and is
                // set whole.
                if (node.getType() != fieldType) {
                    throw  new ZoroException(ZoroErrorCodeEnum.TARGET_ATTRIBUTE_TYPE_NOT_MATCHED,
                            "Target attribute type not matched.");
                }

                try {
                    f.set(obj, node.getData());
                } catch (IllegalAccessException ex) {
                    logger.error("Illegal access exception: {}", ex);
                    throw new ZoroException(ZoroErrorCodeEnum.REFLECT_OPERATION_EXCEPTION, ex.toString());
                }
            } else {
                // 初始化该成员变量的实例
                try {
                    // Any other field whose node is not a leaf is treated as a nested object. Its
                    // class needs a no-argument constructor, and its node must be a MAP whose keys
                    // name that class's fields, e.g. an address field filled from {city: ...}.
                    Object tempObj = fieldType.newInstance();

                    // 设置对应成员变量内容
                    f.set(obj, tempObj);

                    // This check runs after the new instance has already been set on the field; a
                    // mismatch still aborts the whole conversion.
                    if (node.getType() != ZoroType.MAP) {
                        throw  new ZoroException(ZoroErrorCodeEnum.TARGET_ATTRIBUTE_TYPE_NOT_MATCHED,
                                "Target attribute type not matched.");
                    }

                    // Recursion uses the runtime class of the new instance, which equals fieldType
                    // here because the instance was created from it.
                    writeAsDesignatedObject((Map<String, Node>)node.getData(), tempObj, tempObj.getClass());
                } catch (InstantiationException ex) {
                    logger.error("Instantiation exception: {}", ex);
                    throw new ZoroException(ZoroErrorCodeEnum.REFLECT_OPERATION_EXCEPTION, ex.toString());
                } catch (IllegalAccessException ex) {
                    logger.error("Illegal access exception: {}", ex);
                    throw new ZoroException(ZoroErrorCodeEnum.REFLECT_OPERATION_EXCEPTION, ex.toString());
                }
            }
        } // end of for(field)
    }
}
