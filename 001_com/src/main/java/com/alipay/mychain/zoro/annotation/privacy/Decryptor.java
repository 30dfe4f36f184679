/*
 * Decrypts envelope-encrypted values. Two overloads take Base64 ciphertexts and one Base64
 * envelope directly. The tree overload finds the fields of a Node tree that carry ApplyEnvelope,
 * pairs them with this party's envelope, decrypts them and writes the plaintexts back in place.
 * The tree path fills three shared maps, removes envelope keys with no entry for selfId, decrypts
 * into a copy, and sets leaves by concrete name. Each failure inside EnvelopeEnc.decrypt is logged
 * and rethrown as a ZoroException with ENVELOPE_DECRYPT_FAILED.
 */
package com.alipay.mychain.zoro.annotation.privacy;

import com.alipay.mychain.zoro.annotation.ApplyEnvelope;
import com.alipay.mychain.zoro.enums.ZoroErrorCodeEnum;
import com.alipay.mychain.zoro.envelop.EnvelopeEnc;
import com.alipay.mychain.zoro.exception.ZoroException;
import com.alipay.mychain.zoro.util.Base64Codec;

import java.lang.annotation.Annotation;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 封装解密逻辑
 */
public class Decryptor {
    /**
     * 日志
     */
    private static final Logger logger = LoggerFactory.getLogger(Decryptor.class);

    /**
     * 解密单个密文
     */
    public static String decrypt(String ciphtetext, String envelop, byte[] keyName, byte[] password) {
        Vector<byte[]> ciphertextVec = new Vector<byte[]>();
        // EnvelopeEnc.decrypt works on batches, so the single ciphertext goes in as a one-element
        // vector. Base64 decoding runs before the try, so a decoding error is not wrapped by the
        // catch below.
        ciphertextVec.add(Base64Codec.decode(ciphtetext));

        Vector<byte[]> plaintextVec = null;
        try {
            plaintextVec = EnvelopeEnc.decrypt(keyName, password, Base64Codec.decode(envelop), ciphertextVec);
        } catch (Exception ex) {
            logger.error("Failed to decrypt: {}", ex);
            throw new ZoroException(ZoroErrorCodeEnum.ENVELOPE_DECRYPT_FAILED, ex.getMessage());
        }

        // Only the first plaintext is read, matching the one ciphertext sent, and it is decoded as
        // UTF-8.
        return new String(plaintextVec.get(0), StandardCharsets.UTF_8);
    }

    /**
     * 一次性解密一个list中的全部密文
     */
    public static List<String> decrypt(List<String> ciphertextList, String envelop, byte[] keyName, byte[] password) {
        Vector<byte[]> ciphertextVec = new Vector<byte[]>();
        for (String ciphertext : ciphertextList) {
            // All ciphertexts share the one envelope and are decoded in list order, so a single
            // call decrypts the whole batch.
            ciphertextVec.add(Base64Codec.decode(ciphertext));
        }

        Vector<byte[]> plaintextVec = null;
        try {
            plaintextVec = EnvelopeEnc.decrypt(keyName, password, Base64Codec.decode(envelop), ciphertextVec);
        } catch (Exception ex) {
            logger.error("Failed to decrypt: {}", ex);
            throw new ZoroException(ZoroErrorCodeEnum.ENVELOPE_DECRYPT_FAILED, ex.getMessage());
        }

        List<String> plaintextList = new ArrayList<String>();
        // Plaintexts are copied in the order EnvelopeEnc returns them, so callers pair them with
        // the inputs by index.
        for (byte[] plaintext : plaintextVec) {
            plaintextList.add(new String(plaintext, StandardCharsets.UTF_8));
        }

        return plaintextList;
    }

    /**
     * 递归遍历整个树，收集密文，并对密文进行解密，解密后重新插入到树中
     */
    public static void decrypt(Node rootOfObjectTree, String selfId, byte[] keyName, byte[] password) {
        // 收集密文
        Map<String, String> attrToValue = new HashMap<String, String>(32); // 密文字典
        // Each key is an envelope key: the envelope field's concrete name when that field sits
        // beside the encrypted field, else the raw ApplyEnvelope value. Each key maps to the
        // concrete names of the fields it encrypts.
        Map<String, List<String>> envelopPkToAttrList = new HashMap<String, List<String>>(32); // 密钥（包）字典
        // Maps the same envelope keys to this party's Base64 envelope, which is the entry under
        // selfId in the envelope field's map.
        Map<String, String> envelopToEnvelop = new HashMap<String, String>(32); // 信封字典
        // Example: root fields amount with @ApplyEnvelope("env") and env holding {selfId: e} give
        // attrToValue {amount: c}, envelopPkToAttrList {env: [amount]} and envelopToEnvelop {env:
        // e}. Inside a nested object field named order, the names become order_amount and
        // order_env.
        collectCiphertextsFromTree((Map) rootOfObjectTree.getData(), attrToValue, envelopPkToAttrList, envelopToEnvelop, selfId);
        // 检查所有密文是否都可见，若不可见，则将密文删除，后续不再解密
        checkAttrVisibility(attrToValue, envelopPkToAttrList, envelopToEnvelop);
        // 解密字段
        Map<String, String> result = dectypt(keyName, password, attrToValue, envelopPkToAttrList, envelopToEnvelop);
        // 将明文插入树中
        writePlaintextsToTree((Map) rootOfObjectTree.getData(), result);
    }

    /**
     * 检查密文是否可见，去掉不可见的密文
     */
    private static void checkAttrVisibility(Map<String, String> attrToValue, Map<String, List<String>> envelopPkToAttrList, Map<String, String> envelopToEnvelop) {
        Iterator<Map.Entry<String, List<String>>> it = envelopPkToAttrList.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, List<String>> entry = it.next();
            // A key with no envelope for selfId cannot be opened by this party, so its fields are
            // dropped from attrToValue. They are then missing from the result and keep their
            // ciphertext in the tree.
            if (!envelopToEnvelop.containsKey(entry.getKey())) {
                for (String attr : entry.getValue()) {
                    attrToValue.remove(attr);
                }
                // Removing through the iterator avoids the ConcurrentModificationException that
                // removing from the map directly during iteration would raise.
                it.remove(); // 安全的做法
            }
        }
    }

    /**
     * 遍历树，收集密文和密钥，最后收集信封
     */
    private static void collectCiphertextsFromTree(Map<String, Node> root, Map<String, String> attrToValue, Map<String, List<String>> envelopPkToAttrList, Map<String, String> envelopToEnvelop, String selfId) {
        // Children are collected before this level's envelope search runs, so when the outermost
        // call ends the whole tree has been searched for every key gathered.
        for (Node value : root.values()) {
            // 收集密文和密钥
            if (value.isLeaf()) {
                Annotation[] annotations = value.getFieldAnnotations();
                if (null == annotations || 0 == annotations.length) {
                    continue;
                }
                String applyEnvelopeValue = null;
                for (Annotation a : annotations) {
                    // 密文和密钥都收集
                    if (a instanceof ApplyEnvelope) {
                        applyEnvelopeValue = ((ApplyEnvelope) a).value();
                        // An envelope field in the same map is keyed by its own concrete name.
                        if (root.containsKey(applyEnvelopeValue)) {
                            // The key switches from the annotation value to the envelope node's
                            // concrete name, which keeps same-named envelope fields in different
                            // objects apart. The envelope node's data is read as a map from party
                            // id to envelope.
                            Node envelopNode = root.get(applyEnvelopeValue);
                            applyEnvelopeValue = envelopNode.getConcreteName();
                            Map<String, String> envelopMap = (Map<String, String>) envelopNode.getData();
                            // With no selfId entry nothing is recorded here, and
                            // checkAttrVisibility later drops these fields.
                            if (envelopMap.containsKey(selfId)) {
                                envelopToEnvelop.put(applyEnvelopeValue, envelopMap.get(selfId));
                            }
                        }
                        // 收集密文
                        if (!attrToValue.containsKey(value.getConcreteName())) {
                            if (null == value.getData()) {
                                logger.error("The value of decrypted attr should not be NULL.");
                                throw new ZoroException(ZoroErrorCodeEnum.INVALID_PARAMETER, "The value of decrypted attr should not be NULL");
                            }
                            attrToValue.put(value.getConcreteName(), (String) value.getData());
                        }
                        // 收集密钥
                        if (!envelopPkToAttrList.containsKey(applyEnvelopeValue)) {
                            List<String> attrList = new ArrayList<String>();
                            envelopPkToAttrList.put(applyEnvelopeValue, attrList);
                        }
                        // The field is appended under its envelope key, so one envelope batches
                        // every field that names it.
                        envelopPkToAttrList.get(applyEnvelopeValue).add(value.getConcreteName());
                        // Only the first ApplyEnvelope annotation on a field is used.
                        break;
                    }
                }
                continue;
            }
            // A null list or object holds nothing to collect.
            if (null == value.getData()) {
                continue;
            }
            // 递归遍历
            if (value.getType() == List.class) {
                // Leaf elements such as strings or nulls are not searched; only object elements
                // are walked as maps.
                for (Object elementOfList : (List) value.getData()) {
                    if (((Node) elementOfList).isLeaf()) {
                        continue;
                    }
                    collectCiphertextsFromTree((Map) ((Node) elementOfList).getData(), attrToValue, envelopPkToAttrList, envelopToEnvelop, selfId);
                }
            } else if (value.getType() == Map.class) {
                collectCiphertextsFromTree((Map) value.getData(), attrToValue, envelopPkToAttrList, envelopToEnvelop, selfId);
            }
        }
        // 收集信封
        collectEnvelopFromTree(root, envelopPkToAttrList, envelopToEnvelop, selfId);
    }

    /**
     * 遍历树，收集密钥字典中各密钥对应的本方信封
     */
    private static void collectEnvelopFromTree(Map<String, Node> root, Map<String, List<String>> envelopPkToAttrList, Map<String, String> envelopToEnvelop, String selfId) {
        // 收集信封
        for (String key : envelopPkToAttrList.keySet()) {
            // A key not yet resolved, such as a raw annotation value, is matched against field
            // names at this level and, through recursion, at every level below. The first envelope
            // found is kept and is not overwritten.
            if (root.containsKey(key) && !envelopToEnvelop.containsKey(key)) {
                Map<String, String> envelopMap = (Map<String, String>) (root.get(key)).getData();
                if (envelopMap.containsKey(selfId)) {
                    envelopToEnvelop.put(key, envelopMap.get(selfId));
                }
            }
        }
        // 递归遍历
        for (Node value : root.values()) {
            // Leaves are not descended into, and that includes Map fields such as the envelope
            // fields themselves; only object and list branches are walked.
            if (!value.isLeaf() && null != value.getData()) {
                if (value.getType() == Map.class) {
                    collectEnvelopFromTree((Map) value.getData(), envelopPkToAttrList, envelopToEnvelop, selfId);
                } else if (value.getType() == List.class) {
                    for (Object elementOfList : (List) value.getData()) {
                        if (((Node) elementOfList).isLeaf()) {
                            continue;
                        }
                        collectEnvelopFromTree((Map) ((Node) elementOfList).getData(), envelopPkToAttrList, envelopToEnvelop, selfId);
                    }
                }
            }
        }
    }

    /**
     * 用密钥字典中的密钥对密文字段进行解密
     */
    private static Map<String, String> dectypt(byte[] keyName, byte[] password, Map<String, String> attrToValue, Map<String, List<String>> envelopPkToAttrList, Map<String, String> envelopToEnvelop) {
        // Starting from a copy means an attribute not overwritten below still holds its
        // ciphertext.
        Map<String, String> result = new HashMap<String, String>(attrToValue); // 完全拷贝，不需要解密的就直接集成
        for (Map.Entry<String, List<String>> entry : envelopPkToAttrList.entrySet()) {
            String envelopKey = entry.getKey();
            List<String> attrLIst = entry.getValue();

            // 获取需要解密的密文
            HashMap<String, String> ciphertextsMap = new HashMap<String, String>(32);
            for (String attr : attrLIst) {
                ciphertextsMap.put(attr, attrToValue.get(attr));
            }

            // 对一个密钥字段进行解密
            if (!envelopToEnvelop.containsKey(envelopKey)) {
                logger.error("The envelop is not correct.");
                throw new ZoroException(ZoroErrorCodeEnum.ANNOTATION_ASSIGNED_VALUE_NOT_CORRECT, "The envelop is not correct.");
            }
            String envelop = envelopToEnvelop.get(envelopKey);
            // One batch call is made per envelope key, so fields sharing an envelope are decrypted
            // together.
            Map<String, String> plaintextMap = decrypt(keyName, password, envelop, ciphertextsMap);

            // 将解密结果整合到结果字段中
            for (Map.Entry<String, String> attrToPlaintext : plaintextMap.entrySet()) {
                result.put(attrToPlaintext.getKey(), attrToPlaintext.getValue());
            }
        }
        return result;
    }

    /**
     * 将明文插入到待处理树中
     */
    private static void writePlaintextsToTree(Map<String, Node> root, Map<String, String> attrToValue) {
        // 递归遍历
        for (Node value : root.values()) {
            // 设置叶子节点
            if (value.isLeaf()) {
                // Only leaves whose concrete name is in the result are overwritten. All other
                // leaves, pruned fields included, keep their current data.
                if (attrToValue.containsKey(value.getConcreteName())) {
                    value.setData(attrToValue.get(value.getConcreteName()));
                }
                continue;
            }
            // 递归遍历非叶子节点
            if (null == value.getData()) {
                continue;
            }
            if (value.getType() == List.class) {
                for (Object o : (List) value.getData()) {
                    if (((Node) o).isLeaf()) {
                        continue;
                    }
                    writePlaintextsToTree((Map) ((Node) o).getData(), attrToValue);
                }
            } else if (value.getType() == Map.class) {
                writePlaintextsToTree((Map) value.getData(), attrToValue);
            }
        }
    }

    /**
     * 对单个密钥字段进行解密
     */
    private static Map<String, String> decrypt(byte[] keyName, byte[] password, String envelopeKeyEncMsg, HashMap<String, String> ciphertextsMap) {
        // 初始化
        Vector<byte[]> ciphertextsVec = new Vector<byte[]>(); // 加密字段输入参数
        for (String key : ciphertextsMap.keySet()) {
            ciphertextsVec.add(Base64Codec.decode(ciphertextsMap.get(key)));
        }

        // 解密
        Vector<byte[]> plaintexts; // 解密结果
        try {
            plaintexts = EnvelopeEnc.decrypt(keyName, password, Base64Codec.decode(envelopeKeyEncMsg), ciphertextsVec);
        } catch (Exception ex) {
            logger.error("Failed to decrypt: {}", ex);
            throw new ZoroException(ZoroErrorCodeEnum.ENVELOPE_DECRYPT_FAILED, ex.getMessage());
        }

        // 解码结果
        int index = 0;
        Map<String, String> plaintextMap = new HashMap<String, String>(32);
        // The unchanged key set is iterated again in the same order as before, so the index pairs
        // each key with its own ciphertext's plaintext. This relies on EnvelopeEnc returning one
        // plaintext per input, in input order.
        for (String key : ciphertextsMap.keySet()) {
            plaintextMap.put(key, new String(plaintexts.get(index), StandardCharsets.UTF_8));
            index += 1;
        }

        return plaintextMap;
    }
}
