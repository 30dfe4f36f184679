/*
 * Walks a Node tree in pre-order, running the class-level annotation handlers on object nodes and
 * collecting ApplyEnvelope fields into one cache map. It then hands the whole tree and that cache
 * to the second envelope phase. The cache is threaded through every call and reassigned from each
 * handler's return value. Phase one therefore finishes over the entire tree before phase two runs.
 */
package com.alipay.mychain.zoro.annotation.privacy;

import com.alipay.mychain.zoro.annotation.ApplyEnvelope;
import com.alipay.mychain.zoro.annotation.CommitmentRelation;
import com.alipay.mychain.zoro.annotation.ProofList;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 对象树的处理类
 * （1）遍历树，递归处理节点上的注解
 * （2）对收集到的节点统一进行信封加密
 */
public class ObjectTreeHandler {
    /**
     * 遍历整个树，将需要信封加密的节点收集起来，再批量处理
     */
    public static void processRootNode(Node rootNode) {
        /**
         * 信封加密的缓存字典，后面会统一处理
         * 数据结构为 HashMap<String, HashMap<String, byte[]>>
         * 套用ApplyEnvelope注解的节点会存入到这个字典里
         */
        HashMap<String, HashMap<String, byte[]>> envelopeEncryptionCacheMap = new HashMap<String, HashMap<String, byte[]>>(16);

        // 先处理所有的节点（先处理类的注解，在处理字段的注解）
        envelopeEncryptionCacheMap = processTreeNode(rootNode, envelopeEncryptionCacheMap);

        // 调用接口，对字段进行加密
        AnnotationHandlers.applyEnvelopePhaseTwoHandler(rootNode, envelopeEncryptionCacheMap);
    }

    /**
     * 处理树形结构中的节点信息
     */
    private static HashMap<String, HashMap<String, byte[]>> processTreeNode(Node treeNode, HashMap<String, HashMap<String, byte[]>> envelopeEncryptionCacheMap) {
        // 处理节点的注解
        // 如果既包含类的注解又包含类内成员的注解，只处理类的注解，类内成员的注解不处理
        if (null != treeNode.getClassAnnotations() && 0 != treeNode.getClassAnnotations().length) {
            // A node that carries class annotations gets only those handled. Its field
            // annotations, such as an ApplyEnvelope on the field holding the object, are skipped.
            processClassAnnotations(treeNode);
        } else if (null != treeNode.getFieldAnnotations() && 0 != treeNode.getFieldAnnotations().length) {
            envelopeEncryptionCacheMap = processFieldAnnotations(treeNode, envelopeEncryptionCacheMap);
        }

        // 递归处理树形结构的节点的注解
        if (!treeNode.isLeaf() && null != treeNode.getData()) {
            // 列表的处理特别一些
            if (treeNode.getType().equals(ZoroType.LIST)) {
                // Children are visited in list order and gathered into a new list holding the same
                // nodes, and that list then replaces the node's data.
                List<Node> listNode = new ArrayList<Node>();
                List<Node> nodeList = (List<Node>) treeNode.getData();
                for (Node node : nodeList) {
                    envelopeEncryptionCacheMap = processTreeNode(node, envelopeEncryptionCacheMap);
                    listNode.add(node);
                }
                treeNode.setData(listNode);
            } else {
                // A non-list branch holds the HashMap built for one object. Map fields are leaves,
                // so they never reach this cast.
                HashMap<String, Node> treeHashMap = (HashMap<String, Node>) treeNode.getData();
                for (String treeKey : treeHashMap.keySet()) {
                    Node tempTreeNode = treeHashMap.get(treeKey);
                    // 先根遍历
                    envelopeEncryptionCacheMap = processTreeNode(tempTreeNode, envelopeEncryptionCacheMap);
                    // Putting back a key that already exists does not change the map's structure,
                    // so it does not disturb the keySet iteration.
                    treeHashMap.put(treeKey, tempTreeNode);
                }
                treeNode.setData(treeHashMap);
            }
        }
        return envelopeEncryptionCacheMap;
    }

    /**
     * 处理类的注解
     */
    private static void processClassAnnotations(Node treeNode) {
        // 顺序处理对象上的注解，有先后次序
        // 先处理CommitmentRelation
        Annotation[] annotations = treeNode.getClassAnnotations();
        // Every CommitmentRelation annotation runs before any ProofList, whatever their declared
        // order.
        for (Annotation annotation : annotations) {
            if (annotation instanceof CommitmentRelation) {
                AnnotationHandlers.commitmentRelationHandler(treeNode, (CommitmentRelation) annotation);
            }
        }
        // 再处理ProofList
        for (Annotation annotation : annotations) {
            if (annotation instanceof ProofList) {
                AnnotationHandlers.proofListHandler(treeNode, (ProofList) annotation);
            }
        }
    }

    /**
     * 处理字段的注解
     */
    private static HashMap<String, HashMap<String, byte[]>> processFieldAnnotations(Node treeNode, HashMap<String, HashMap<String, byte[]>> envelopeEncryptionCacheMap) {
        // 目前只处理信封加密注解
        Annotation[] annotations = treeNode.getFieldAnnotations();
        for (Annotation annotation : annotations) {
            if (annotation instanceof ApplyEnvelope) {
                // Each ApplyEnvelope on the field goes to phase one, and the map it returns
                // replaces the one passed in.
                envelopeEncryptionCacheMap = AnnotationHandlers.applyEnvelopePhaseOneHandler(treeNode, (ApplyEnvelope) annotation, envelopeEncryptionCacheMap);
            }
        }
        return envelopeEncryptionCacheMap;
    }
}
