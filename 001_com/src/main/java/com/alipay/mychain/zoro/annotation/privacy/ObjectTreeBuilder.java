package com.alipay.mychain.zoro.annotation.privacy;

import com.alipay.mychain.zoro.enums.ZoroErrorCodeEnum;
import com.alipay.mychain.zoro.exception.ZoroException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.reflect.FieldUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 手动将一个对象转换成树结构
 */
public class ObjectTreeBuilder {
    /**
     * 日志
     */
    private static final Logger logger = LoggerFactory.getLogger(ObjectTreeBuilder.class);

    /**
     * 对象属性名的分隔符，利用_分隔
     */
    public static final String SEPARATOR = "_";

    /**
     * 将一个对象转树
     */
    public static Node buildObjectTree(Object obj) throws ZoroException {
        // Only the root rejects null; null nested fields become nodes with null data instead.
        if (null == obj) {
            logger.error("Parameter (obj) is NULL.");
            throw new ZoroException(ZoroErrorCodeEnum.INVALID_PARAMETER, "Parameter cannot be NULL");
        }

        // 将对象中所有需要处理的元素写入HashMap中
        HashMap<String, Node> rootMap = new HashMap<String, Node>(32);
        // Top-level concrete names start with an empty prefix, e.g. "amount"; nested ones look
        // like "payer_amount" or "items_0_amount".
        ObjectTreeBuilder.buildObjectTree(obj, rootMap, "");

        // 根据rootMap构建出根节点的Node数据结构
        Class<?> clazz = obj.getClass();
        Annotation[] annotations = clazz.getAnnotations();
        // The root always has an empty name, no field annotations and is never a leaf.
        return new Node("", null, annotations, ZoroType.MAP, rootMap, false);
    }

    /**
     * 捕获对象、变量、变量属性、泛型、支持递归
     */
    private static void buildObjectTree(Object obj, Map<String, Node> rootMap, String concreteName) {
        if (null == obj || null == rootMap) {
            logger.error("Parameter (obj or rootMap) is NULL.");
            throw new ZoroException(ZoroErrorCodeEnum.INVALID_PARAMETER, "Parameter cannot be NULL");
        }

        // 捕获对象类
        Class<?> clazz = obj.getClass();
        // 获取对象类中全部的属性 (those of its superclasses too)
        Field[] fields = FieldUtils.getAllFields(clazz);

        // 遍历属性
        for (Field f : fields) {
            // Synthetic fields such as an inner class's outer reference would otherwise be walked
            // as ordinary objects.
            if (f.isSynthetic()) {
                continue; // 过滤掉lambda定义等自动生成的变量
            }
            if (Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            // 获取属性的名字以及信息
            f.setAccessible(true); // 设置可以访问私有属性
            Class<?> fieldType = f.getType();
            // 获取属性的值
            Object value = null;
            try {
                value = f.get(obj);
            } catch (IllegalAccessException ex) {
                logger.error("Illegal access exception: {}", ex);
                throw new ZoroException(ZoroErrorCodeEnum.REFLECT_OPERATION_EXCEPTION, ex.getMessage());
            }
            // 获取属性上全部的注解
            Annotation[] fieldAnnotations = f.getAnnotations();

            // Matching is exact, so subclasses or other List/Map implementations do not count as
            // these types: a JDK one (ArrayList, HashMap) is kept whole as a leaf below, others
            // are walked as objects.
            if (fieldType == ZoroType.STRING) { // 字符串类型
                Node leaf = new Node(concreteName + f.getName(), fieldAnnotations, null, ZoroType.STRING, value, true);
                rootMap.put(f.getName(), leaf);
            } else if (fieldType == ZoroType.LIST) { // 支持List类型
                // 用户可能使用了List，但是并没有对其进行初始化，value的值为Null
                if (null == value) {
                    // A null list becomes a non-leaf LIST node with null data, which later walkers
                    // skip.
                    Node branch = new Node(concreteName + f.getName(), fieldAnnotations, null, ZoroType.LIST, null, false);
                    rootMap.put(f.getName(), branch);
                } else {
                    List<Node> branchList = new ArrayList<Node>();
                    // 对property中的每个元素都进行遍历
                    String attrName = concreteName + f.getName();
                    // Each element's prefix embeds its index, e.g. "items_0_", which keeps its
                    // concrete names unique.
                    for (int i = 0; i < ((List)value).size(); i++) {
                        Object elementOfList = ((List) value).get(i);
                        // A null, a string or another simple element is kept whole as a leaf.
                        if (isLeafValue(elementOfList)) {
                            branchList.add(new Node(attrName + SEPARATOR + i, null, null, null == elementOfList ? Object.class : elementOfList.getClass(), elementOfList, true));
                            continue;
                        }
                        HashMap<String, Node> branchElementMap = new HashMap<String, Node>(32);
                        // 递归处理每一个元素
                        ObjectTreeBuilder.buildObjectTree(elementOfList, branchElementMap, attrName + SEPARATOR + i + SEPARATOR);
                        // 封装成Node
                        Class<?> cl = elementOfList.getClass();
                        Annotation[] classAnnotations = cl.getAnnotations();
                        // Element nodes carry the element class's annotations, so class-level
                        // handlers run once per element.
                        Node branchNode = new Node(attrName + SEPARATOR + i + SEPARATOR, null, classAnnotations, ZoroType.MAP, branchElementMap, false);
                        // property对应的branchNode
                        branchList.add(branchNode);
                    }
                    Node branch = new Node(attrName, fieldAnnotations, null, ZoroType.LIST, branchList, false);
                    rootMap.put(f.getName(), branch);
                }
            } else if (fieldType == ZoroType.PRIMITIVE_LONG) { // 基本类型long
                Node leaf = new Node(concreteName + f.getName(), fieldAnnotations, null, ZoroType.PRIMITIVE_LONG, value, true);
                rootMap.put(f.getName(), leaf);
            } else if (fieldType == ZoroType.PRIMITIVE_INT) { // 基本类型int
                Node leaf = new Node(concreteName + f.getName(), fieldAnnotations, null, ZoroType.PRIMITIVE_INT, value, true);
                rootMap.put(f.getName(), leaf);
            } else if (fieldType == ZoroType.PRIMITIVE_BOOLEAN) { // 基本类型boolean
                Node leaf = new Node(concreteName + f.getName(), fieldAnnotations, null, ZoroType.PRIMITIVE_BOOLEAN, value, true);
                rootMap.put(f.getName(), leaf);
            } else if (fieldType == ZoroType.LONG) { // Long类型
                Node leaf = new Node(concreteName + f.getName(), fieldAnnotations, null, ZoroType.LONG, value, true);
                rootMap.put(f.getName(), leaf);
            } else if (fieldType == ZoroType.MAP) { // 默认情况下，字典作为Leaf
                Node leaf = new Node(concreteName + f.getName(), fieldAnnotations, null, ZoroType.MAP, value, true);
                rootMap.put(f.getName(), leaf);
            } else { // 其他类型的属性，不是null的，继续递归捕获
                if (null == value) {
                    // A null object field is a non-leaf MAP node with null data, which later
                    // walkers skip.
                    Node branch = new Node(concreteName + f.getName(), fieldAnnotations, null, ZoroType.MAP, null, false);
                    rootMap.put(f.getName(), branch);
                } else if (isLeafValue(value)) {
                    // An enum or a JDK value (Integer, BigDecimal, ...) is a leaf of the field's
                    // type; its private fields are not walked.
                    Node leaf = new Node(concreteName + f.getName(), fieldAnnotations, null, fieldType, value, true);
                    rootMap.put(f.getName(), leaf);
                } else {
                    // 捕获类型的注解
                    Class<?> cl = value.getClass();
                    Annotation[] classAnnotations = cl.getAnnotations();
                    // 递归捕获
                    HashMap<String, Node> branchElementMap = new HashMap<String, Node>(32);
                    // Nested fields get a prefix like "payer_", so concrete names stay unique
                    // across objects.
                    ObjectTreeBuilder.buildObjectTree(value, branchElementMap, concreteName + f.getName() + SEPARATOR);
                    // 将递归捕获的变量包装成一个Node
                    Node branch = new Node(concreteName + f.getName() + SEPARATOR, fieldAnnotations, classAnnotations, ZoroType.MAP, branchElementMap, false);
                    rootMap.put(f.getName(), branch);
                }

            }
        }
    }

    /**
     * A null, an enum or a value of a JDK class is kept whole rather than walked field by field.
     */
    private static boolean isLeafValue(Object value) {
        return null == value || value instanceof Enum || null == value.getClass().getClassLoader();
    }
}
