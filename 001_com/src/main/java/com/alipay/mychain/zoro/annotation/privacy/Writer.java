/*
 * Turns a tree of Node objects (data, a type class and a leaf flag) into either a JSON string or
 * an instance of a given class. The JSON path walks the root's Map<String,Node> recursively,
 * writing leaves as values, LIST nodes as arrays and MAP nodes as nested objects.
 * writeAsDesignatedObjectIndirectly then lets fastjson bind that string. The direct path creates
 * the class through its no-argument constructor and fills each non-static, non-synthetic field by
 * reflection from the same-named node. It recurses into nested objects and list elements and
 * throws ZoroException on a missing key or a type mismatch. Both paths require the root node's
 * data to be a Map keyed by field name.
 */
package com.alipay.mychain.zoro.annotation.privacy;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;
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
 * 通用账户模型中间表示转目标内容
 *
 */
public class Writer {
    /**
     * 专用日志类
     */
    private static final Logger logger = LoggerFactory
            .getLogger(Writer.class);

    /**
     * 专用方法，用于将中间表示转化为Json对象的字符串形式
     * 
     * @param rootOfObjectTree 账户交易的Java对象中间表示所在根节点
     * @return Json对象的字符串形式
     * 
     */
    @SuppressWarnings("unchecked")
    public static String writeAsString(Node rootOfObjectTree){
        // The root's data is cast to Map. A root whose data is null is rejected as
        // INVALID_PARAMETER in writeAsJSONObject; a root whose data is not a Map throws
        // ClassCastException.
        JSONObject jsonObject=new JSONObject();
        writeAsJSONObject((Map<String,Node>)rootOfObjectTree.getData(),jsonObject);
        return jsonObject.toJSONString();
    }

    /**
     * 专用方法，用于将中间表示转化为Json对象
     * 
     * @param rootMap 账户交易的Java对象中间表示所在根节点
     * @param jsonObject 上述根节点对应的Json对象指针
     *
     */
    @SuppressWarnings("unchecked")
    private static void writeAsJSONObject(Map<String,Node> rootMap,JSONObject jsonObject) {
        if(null==rootMap||null==jsonObject) {
            logger.error("Parameter (rootMap or jsonObject) is NULL.");
            throw new ZoroException(ZoroErrorCodeEnum.INVALID_PARAMETER,"Parameter cannot be NULL");
        }
        // Each entry value must be a non-null Node; a null value throws NullPointerException at
        // the isLeaf call.
        for(Map.Entry<String, Node> entry:rootMap.entrySet()) {
            String key=entry.getKey();
            Node value=entry.getValue();
            // Leaves, a null list and a null object are written as-is. Non-leaf nodes that are
            // neither LIST nor MAP are silently dropped from the output.
            if(value.isLeaf() || null == value.getData()) {
                jsonObject.put(key, value.getData());
            }else if(value.getType()==ZoroType.LIST) {
                JSONArray jsonArray=new JSONArray();
                // The array is attached before it is filled; elements added in the loop appear in
                // the output because it is the same object.
                jsonObject.put(key, jsonArray);
                // A leaf element (a string, a number, a null) is written as its value; any other
                // element is a Node whose data is a Map.
                for(Object element:(List<Object>)(value.getData())) {
                    if(((Node)element).isLeaf()) {
                        jsonArray.add(((Node)element).getData());
                        continue;
                    }
                    // A non-leaf element whose data is null reaches the recursive call with a null
                    // map and fails with INVALID_PARAMETER.
                    JSONObject innerJSONObject=new JSONObject();
                    jsonArray.add(innerJSONObject);
                    writeAsJSONObject((Map<String,Node>)((Node)element).getData(),innerJSONObject);
                }
            }else if(value.getType()==ZoroType.MAP) {
                JSONObject innerJSONObject=new JSONObject();
                // Attached first, then filled by the recursive call, which writes into this same
                // object.
                jsonObject.put(key, innerJSONObject);
                writeAsJSONObject((Map<String,Node>)value.getData(),innerJSONObject);
            }
        }
    }

    /**
     * 专用方法，用于将中间表示转化为指定的Java对象，结果通过Json包管理
     * 
     * @param <T> 指定的结果对象类型
     * @param rootOfObjectTree 账户交易的Java对象中间表示所在根节点
     * @param clazz 结果对象的类型
     * @return 指定类型的结果对象
     * 
     */
    public static <T> T writeAsDesignatedObjectIndirectly(Node rootOfObjectTree,Class<T> clazz){
        //读取结果JSON字符串
        String resultInJSONStr= writeAsString(rootOfObjectTree);
        // Binding follows fastjson's own rules rather than the strict checks of
        // writeAsDesignatedObject. For example, a field with no key in the tree does not raise
        // TARGET_ATTRIBUTE_NOT_EXIST here.
        T result= JSONObject.parseObject(resultInJSONStr, clazz);
        return result;
    }

    /**
     * 专用方法，用于将中间表示转化为指定的Java对象
     * 
     * @param <T> 指定的结果对象类型
     * @param rootOfObjectTree 账户交易的Java对象中间表示所在根节点
     * @param clazz 结果对象的类型
     * @return 指定类型的结果对象
     * 
     */
    @SuppressWarnings("unchecked")
    public static <T> T writeAsDesignatedObject(Node rootOfObjectTree,Class<T> clazz) {
        //创建和设定结果Java对象
        T result = null;
        try {
            // The target class needs an accessible no-argument constructor. Any creation failure
            // is logged and rethrown as REFLECT_OPERATION_EXCEPTION.
            result = clazz.newInstance();
        } catch (Exception ex) {
            logger.error("Failed to create object by reflection: {}", ex);
            throw new ZoroException(ZoroErrorCodeEnum.REFLECT_OPERATION_EXCEPTION,
                    "Failed to create object by reflection");
        }
        // The root's data must be the field-name map; its nodes are matched to the new object's
        // fields below.
        writeAsDesignatedObject((Map<String,Node>)rootOfObjectTree.getData(),result,clazz);
        return result;
    }

    /**
     * @param rootMap 账户交易的Java对象中间表示所在根节点
     * @param obj 指定的结果对象指针
     * @param clazz 结果对象的类型
     */
    @SuppressWarnings("unchecked")
    private static void writeAsDesignatedObject(Map<String,Node> rootMap,Object obj,Class<?> clazz) {
        // Reached with a null map when a nested object or list element node carries no data.
        if(null==rootMap||null==obj||clazz==null) {
            logger.error("Parameter is NULL.");
            throw new ZoroException(ZoroErrorCodeEnum.INVALID_PARAMETER,"Parameter cannot be NULL");
        }
        //获取结果类对象的所有字段信息 (those of its superclasses too)
        Field[] fields=FieldUtils.getAllFields(clazz);
        // Each remaining field, including inherited ones, must have a same-named key, or
        // TARGET_ATTRIBUTE_NOT_EXIST is thrown; map keys with no field are ignored. Fields are set
        // one by one, so an object may already be partly filled when an exception is thrown.
        for(Field f:fields) {
            // Static and synthetic fields, such as an inner class's outer reference, have no
            // counterpart in the tree and would otherwise hit the not-exist error.
            if(f.isSynthetic() || Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            //设置字段可见性
            f.setAccessible(true);
            //获取字段名
            String fieldName = f.getName();
            //获取字段类型
            Class<?> fieldType = f.getType();
            //检查当前字段是否在中间表示关联的Java类中
            if (rootMap.containsKey(fieldName)) {
                Node node = rootMap.get(fieldName);
                // A null list or object stays null.
                if (!node.isLeaf() && null == node.getData()) {
                    continue;
                }
                // A sealed number opens as its decimal text; a long, Long or int field takes it
                // back as the number, as the JSON-bound form does.
                if (node.getType() == ZoroType.STRING && (fieldType == ZoroType.PRIMITIVE_LONG || fieldType == ZoroType.LONG || fieldType == ZoroType.PRIMITIVE_INT)) {
                    // Changes the node itself, so the tree keeps the converted type and number
                    // after this call. Example: a STRING node "250" for a long field becomes type
                    // long.class with data 250 and then passes the PRIMITIVE_LONG branch.
                    node.setType(fieldType);
                    node.setData(TypeUtils.cast(node.getData(), fieldType, ParserConfig.getGlobalInstance()));
                }
                // Dispatch compares the exact declared class, so a field typed ArrayList or
                // Integer falls into the leaf branch below.
                if (fieldType == ZoroType.STRING) {
                    // A String field accepts only a node typed exactly String.class.
                    if (node.getType() != fieldType) {
                        throw new ZoroException(ZoroErrorCodeEnum.TARGET_ATTRIBUTE_TYPE_NOT_MATCHED, "Target attribute type not matched.");
                    }
                    try {
                        f.set(obj, node.getData());
                    } catch (IllegalAccessException ex) {
                        logger.error("Illegal access exception: {}", ex);
                        throw new ZoroException(ZoroErrorCodeEnum.REFLECT_OPERATION_EXCEPTION, ex.toString());
                    }
                } else if (fieldType == ZoroType.LIST) {
                    if (node.getType() != fieldType) {
                        throw new ZoroException(ZoroErrorCodeEnum.TARGET_ATTRIBUTE_TYPE_NOT_MATCHED, "Target attribute type not matched.");
                    }
                    List<Object> tempList = null;
                    // This test always holds because ArrayList implements List, so the field
                    // always receives a new ArrayList.
                    if (List.class.isAssignableFrom(ArrayList.class)) {
                        tempList = new ArrayList<Object>();
                    } else if (List.class.isAssignableFrom(LinkedList.class)){
                        tempList = new LinkedList<Object>();
                    }
                    try {
                        // The list is attached before it is filled; elements added below show in
                        // the field because it is the same list.
                        f.set(obj, tempList);
                    } catch (IllegalAccessException ex) {
                        logger.error("Illegal access exception: {}", ex);
                        throw new ZoroException(ZoroErrorCodeEnum.REFLECT_OPERATION_EXCEPTION, ex.toString());
                    }
                    Type type = f.getGenericType();
                    // The field must be declared with a type argument; a raw List field throws
                    // ClassCastException at this cast.
                    Type[] argumentsType = ((ParameterizedType)type).getActualTypeArguments();
                    for(Object elementOfList:(List<Object>)(node.getData())) {
                        // Leaf elements are added as their data, with no check against the
                        // declared element type.
                        if (((Node)elementOfList).isLeaf()) {
                            tempList.add(((Node)elementOfList).getData());
                            continue;
                        }
                        Object targetObj = null;
                        try {
                            // For non-leaf elements, the declared element type must be a concrete
                            // class with an accessible no-argument constructor, such as
                            // List<Item>. A wildcard argument fails the cast to Class.
                            targetObj = Class.forName(((Class<?>)argumentsType[0]).getName()).newInstance();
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
                        // The new element is added to the list before its fields are filled from
                        // the element's map.
                        writeAsDesignatedObject((Map<String,Node>)(((Node)elementOfList).getData()),targetObj,targetObj.getClass());
                    }
                } else if (fieldType == ZoroType.PRIMITIVE_LONG || fieldType == ZoroType.PRIMITIVE_INT) {
                    // The node type must equal the field's primitive class exactly; a node typed
                    // Long.class does not match a long field. A STRING node has already been
                    // converted above.
                    if (node.getType() != fieldType) {
                        throw new ZoroException(ZoroErrorCodeEnum.TARGET_ATTRIBUTE_TYPE_NOT_MATCHED, "Target attribute type not matched.");
                    }
                    try {
                        // Unboxing a null node value here throws IllegalArgumentException.
                        f.set(obj, node.getData());
                    } catch (IllegalAccessException ex) {
                        logger.error("Illegal access exception: {}", ex);
                        throw new ZoroException(ZoroErrorCodeEnum.REFLECT_OPERATION_EXCEPTION, ex.toString());
                    }
                } else if (fieldType == ZoroType.LONG) {
                    // A Long field requires a node typed exactly Long.class; a node typed
                    // long.class is rejected.
                    if (node.getType() != fieldType) {
                        throw new ZoroException(ZoroErrorCodeEnum.TARGET_ATTRIBUTE_TYPE_NOT_MATCHED, "Target attribute type not matched.");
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
                        throw new ZoroException(ZoroErrorCodeEnum.TARGET_ATTRIBUTE_TYPE_NOT_MATCHED, "Target attribute type not matched.");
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
                        // The node's recorded class must equal the declared field class exactly; a
                        // subclass value is rejected.
                        throw new ZoroException(ZoroErrorCodeEnum.TARGET_ATTRIBUTE_TYPE_NOT_MATCHED, "Target attribute type not matched.");
                    }
                    try {
                        f.set(obj, node.getData());
                    } catch (IllegalAccessException ex) {
                        logger.error("Illegal access exception: {}", ex);
                        throw new ZoroException(ZoroErrorCodeEnum.REFLECT_OPERATION_EXCEPTION, ex.toString());
                    }
                } else {
                    Object tempObj;
                    try {
                        // The field is set to a fresh instance before the node's type is checked.
                        // If the node is not a MAP, the object keeps that empty instance when the
                        // mismatch is thrown.
                        tempObj = fieldType.newInstance();
                        f.set(obj, tempObj);
                        if (node.getType() == ZoroType.MAP) {
                            // Recurses with the instance's runtime class, which here equals the
                            // declared field type.
                            writeAsDesignatedObject((Map<String,Node>)node.getData(),tempObj,tempObj.getClass());
                        } else {
                            throw new ZoroException(ZoroErrorCodeEnum.TARGET_ATTRIBUTE_TYPE_NOT_MATCHED, "Target attribute type not matched.");
                        }
                    } catch (InstantiationException ex) {
                        logger.error("Instantiation exception: {}", ex);
                        throw new ZoroException(ZoroErrorCodeEnum.REFLECT_OPERATION_EXCEPTION, ex.toString());
                    } catch (IllegalAccessException ex) {
                        logger.error("Illegal access exception: {}", ex);
                        throw new ZoroException(ZoroErrorCodeEnum.REFLECT_OPERATION_EXCEPTION, ex.toString());
                    }
                }
            } else {
                // Thrown for the first field with no same-named key in the map; fields visited
                // earlier stay set.
                throw new ZoroException(ZoroErrorCodeEnum.TARGET_ATTRIBUTE_NOT_EXIST, "Target attribute not exist.");
            }
        }
    }
}
