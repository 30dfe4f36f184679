/*
 * Rewrites a tree of Node objects in place, where map nodes hold HashMap<String, Node> children,
 * to add Pedersen commitments, range proofs and envelope encryption. commitmentRelationHandler
 * turns each named long leaf into a map node of commitment, blind factor, value and two
 * to-be-encrypted copies, built by longToNote. proofListHandler reads the value and blindFactor
 * children of those map nodes, so it must run after the commitment handler on the same node.
 * Envelope encryption runs in two phases: phase one gathers each annotated leaf's bytes into a
 * cache grouped by the annotation's value. Phase two seals each group under the public keys stored
 * at that key of the root, writes ciphertexts back into matching leaves, and replaces the key
 * node's data with the encrypted envelope keys.
 */
package com.alipay.mychain.zoro.annotation.privacy;

import com.alipay.mychain.zoro.annotation.ApplyEnvelope;
import com.alipay.mychain.zoro.annotation.CommitmentRelation;
import com.alipay.mychain.zoro.annotation.ProofList;
import com.alipay.mychain.zoro.crypto.BulletProof;
import com.alipay.mychain.zoro.crypto.CryptoException;
import com.alipay.mychain.zoro.enums.ZoroErrorCodeEnum;
import com.alipay.mychain.zoro.envelop.EnvelopeEnc;
import com.alipay.mychain.zoro.exception.ZoroException;
import com.alipay.mychain.zoro.util.Base64Codec;

import java.lang.annotation.Annotation;
import java.nio.charset.StandardCharsets;
import java.security.interfaces.RSAPublicKey;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Annotation handlers in bulletProof scenario. </br>
 * Given node and annotation - update node with annotation
 *
 **/

public class AnnotationHandlers {

    private static final Logger logger = LoggerFactory.getLogger(AnnotationHandlers.class);

    /**
     * Generate pedersen commitment
     *
     * @param node       AnnotationNode
     * @param annotation @CommitmentRelation
     */
    public static void commitmentRelationHandler(Node node, CommitmentRelation annotation) {
        byte[] amountBlindFactor;
        // An empty string means the element is not given; the else branch runs when either is set
        // and then reads both the blindFactor and change entries.
        String annotationBlindFactor = annotation.blindFactor();
        String annotationChange = annotation.change();
        // case 1: neither blind factor nor change given
        if ("".equals(annotationBlindFactor) && "".equals(annotationChange)) {
            try {
                // generate new blindFactor
                amountBlindFactor = BulletProof.generateBlindFactor();
            } catch (CryptoException e) {
                logger.error("Blind Factor Genenration Error", e);
                throw new ZoroException(ZoroErrorCodeEnum.BLIND_FACTOR_GENERATION_FAILED, e.getMessage());
            }
            // update node amount
            HashMap<String, Node> tempMap = (HashMap<String, Node>) node.getData();
            Node tempNode = tempMap.get(annotation.amount());
            // generate commit structure
            tempNode = longToNote(tempNode, amountBlindFactor);
            tempMap.put(annotation.amount(), tempNode);
            node.setData(tempMap);
        } else {
            HashMap<String, Node> originalNodeHashMap = (HashMap<String, Node>) node.getData();
            Node blindFactorNode = originalNodeHashMap.get(annotation.blindFactor());
            Node amountNode = originalNodeHashMap.get(annotation.amount());
            Node changeNode = originalNodeHashMap.get(annotation.change());
            // decode the given blindFactor
            byte[] blindFactor = Base64Codec.decode((String) blindFactorNode.getData());
            try {
                // generate new blindFactor
                amountBlindFactor = BulletProof.generateBlindFactor();
            } catch (CryptoException e) {
                logger.error("Blind Factor Genenration Error", e);
                throw new ZoroException(ZoroErrorCodeEnum.BLIND_FACTOR_GENERATION_FAILED, e.getMessage());
            }
            // The given factor goes in the positive list and the fresh amount factor in the
            // negative list; the combined result becomes the change's blind factor.
            ArrayList<byte[]> posBlindFactor = new ArrayList<>();
            posBlindFactor.add(blindFactor);
            ArrayList<byte[]> negBlindFactor = new ArrayList<>();
            negBlindFactor.add(amountBlindFactor);
            // blindFactor recalculated
            byte[] changeBlindFactor;
            try {
                changeBlindFactor = BulletProof.addBlindFactors(posBlindFactor, negBlindFactor);
            } catch (CryptoException e) {
                logger.error("Blind Factor Subtraction Exception", e);
                throw new ZoroException(ZoroErrorCodeEnum.BLIND_FACTOR_SUBTRACTION_FAILED, e.getMessage());
            }
            // Both the amount and change leaves must hold long values; each becomes a commitment
            // map node and is put back under its own field name.
            amountNode = longToNote(amountNode, amountBlindFactor);
            changeNode = longToNote(changeNode, changeBlindFactor);
            originalNodeHashMap.put(annotation.amount(), amountNode);
            originalNodeHashMap.put(annotation.change(), changeNode);
            node.setData(originalNodeHashMap);
        }
    }


    /**
     * Generate bulletProof according to value and blind factor
     *
     * @param node  AnnotationNode
     * @param annotation @ProofList
     */
    public static void proofListHandler(Node node, ProofList annotation) {
        ArrayList<byte[]> blindList = new ArrayList<>();
        // valueArray and blindList are filled in the same order, so entry i of each belongs to the
        // i-th name in commitment().
        long[] valueArray = new long[annotation.commitment().length];
        HashMap<String, Node> originalHashMap = (HashMap<String, Node>) node.getData();
        for (int i = 0; i < annotation.commitment().length; i++) {
            // Each named entry must already be a map node built by longToNote, since its value and
            // blindFactor children are read here; a raw long leaf fails the map cast.
            Node tempNode = originalHashMap.get(annotation.commitment()[i]);
            HashMap<String, Node> insiderMap = (HashMap<String, Node>) tempNode.getData();
            long valueData = (long) insiderMap.get("value").getData();
            String blindFactorData = (String) insiderMap.get("blindFactor").getData();
            // blindFactor base64 decode
            blindList.add(Base64Codec.decode(blindFactorData));
            valueArray[i] = valueData;
        }
        byte[] proof;
        try {
            // One proof covers all listed values together, e.g. commitment {"amount", "change"}
            // passes two blind factors and two values in that order.
            proof = BulletProof.generateProof(blindList, valueArray);
        } catch (CryptoException e) {
            logger.error("Generate RangeProof Failed", e);
            throw new ZoroException(ZoroErrorCodeEnum.PROOF_GENERATION_FAILED, e.getMessage());
        }
        String proofString = Base64Codec.encode(proof);
        // The proof leaf is named after the node, e.g. a node named tx gives tx_proof, and it
        // replaces whatever entry location already names.
        String prefixName = node.getConcreteName() + '_';
        Node proofNode = new Node(prefixName + "proof", null, null, String.class, proofString, true);
        originalHashMap.put(annotation.location(), proofNode);
        node.setData(originalHashMap);
    }

    /**
     * Collect leaf node message into the envelope cache
     *
     * @param node      AnnotationNode
     * @param annotation @ApplyEnvelope
     */
    public static HashMap<String, HashMap<String, byte[]>> applyEnvelopePhaseOneHandler(Node node,
                                                                                        ApplyEnvelope annotation, HashMap<String, HashMap<String, byte[]>> cacheHashMap) {
        byte[] element;
        // Null data is rejected first; Strings are UTF-8 encoded as they are, Long and Integer
        // become decimal text, e.g. 42L gives the bytes of "42", and any other type is rejected.
        if (node.getData() == null) {
            logger.error("Message To Be Encrypted Is Null");
            throw new ZoroException(ZoroErrorCodeEnum.NULL_ENVELOPE_MESSAGE_CONTENT, "Message To Be Encrypted Is Null");
        } else if (node.getData().getClass().equals(ZoroType.STRING)) {
            element = ((String) node.getData()).getBytes(StandardCharsets.UTF_8);

        } else if (node.getData().getClass().equals(Long.class)) {
            element = (node.getData() + "").getBytes(StandardCharsets.UTF_8);
        } else if (node.getData().getClass().equals(Integer.class)) {
            element = (node.getData() + "").getBytes(StandardCharsets.UTF_8);
        } else {
            throw new ZoroException(ZoroErrorCodeEnum.INCORRECT_ENVELOPE_MESSAGE_TYPE,
                    "Wrong Message Type To Be Encrypted");
        }
        // Update message cache
        if (cacheHashMap.containsKey(annotation.value())) {
            HashMap<String, byte[]> tempMap = cacheHashMap.get(annotation.value());
            tempMap.put(node.getConcreteName(), element);
            cacheHashMap.put(annotation.value(), tempMap);
        } else {
            HashMap<String, byte[]> newMap = new HashMap<>(16);
            newMap.put(node.getConcreteName(), element);
            cacheHashMap.put(annotation.value(), newMap);
        }

        // The cache passed in is changed in place and also returned.
        return cacheHashMap;
    }

    /**
     * Envelope Encrypt
     *
     * @param rootNode     AnnotationNode
     * @param cacheHashMap Metadata cache
     */
    public static void applyEnvelopePhaseTwoHandler(Node rootNode, HashMap<String, HashMap<String, byte[]>> cacheHashMap) {
        // Each cache key must name an entry of the root's map whose data maps names to RSA public
        // keys; every group is sealed under all keys of its own key node.
        for (String key : cacheHashMap.keySet()) {
            // Envelope values
            HashMap<String, byte[]> tempMsgMap = cacheHashMap.get(key);
            HashMap<String, Node> nodeHashMap = (HashMap<String, Node>) rootNode.getData();
            if (!nodeHashMap.containsKey(key)) {
                logger.error("Cannot Find Field Key In Class");
                throw new ZoroException(ZoroErrorCodeEnum.ANNOTATION_MAPPER_ATTRIBUTE_NOT_EXIST, "Cannot Find Field Key In Class");
            }
            // On entry this node holds RSAPublicKey values; once the group is done, its data
            // becomes the same names mapped to Base64 encrypted envelope keys.
            HashMap<String, RSAPublicKey> keyHashMap = (HashMap<String, RSAPublicKey>) nodeHashMap.get(key).getData();

            Vector<RSAPublicKey> rsaPublicKeys = new Vector<>();
            // Public key are listed
            for (String keyToPubKey : keyHashMap.keySet()) {
                rsaPublicKeys.add(keyHashMap.get(keyToPubKey));
            }
            // Messages are gathered in the map's iteration order, and ciphertexts are paired back
            // to names by walking the same unchanged map again, so ciphertext i goes to the i-th
            // name.
            Vector<byte[]> msgVector = new Vector<>();
            for (String keyToMsg : cacheHashMap.get(key).keySet()) {
                msgVector.add(tempMsgMap.get(keyToMsg));
            }

            // Envelope Encrypt
            AbstractMap.SimpleEntry<Vector<byte[]>, Map<RSAPublicKey, byte[]>> cipherPair;
            try {
                cipherPair = EnvelopeEnc.encrypt(msgVector, rsaPublicKeys);
            } catch (CryptoException e) {
                logger.error("Envelope Encryption Error", e);
                throw new ZoroException(ZoroErrorCodeEnum.ENVELOPE_ENCRYPT_FAILED, e.getMessage());
            }
            // envelope assignment
            HashMap<String, String> tempFieldStringMap = new HashMap<>(16);
            // The size check guards that positional pairing: two messages must give back exactly
            // two ciphertexts, or names and ciphertexts would not line up.
            if (tempMsgMap.keySet().size() == cipherPair.getKey().size()) {
                Iterator<byte[]> iterCipher = cipherPair.getKey().iterator();
                for (String fieldAssignKey : tempMsgMap.keySet()) {
                    tempFieldStringMap.put(fieldAssignKey, Base64Codec.encode(iterCipher.next()));
                }
            } else {
                logger.error("Envelope Encryption Error: message list and cipher list length not equal");
                throw new ZoroException(ZoroErrorCodeEnum.UNKNOWN_CRYPTO_EXCEPTION,
                        "message list and cipher list length not equal");
            }

            // keyMap assignment
            HashMap<String, String> tempKeyStringMap = new HashMap<>(16);
            // The envelope map is keyed by public key object, so each name's encrypted key is
            // found through that name's own public key.
            if (cipherPair.getValue().keySet().size() == keyHashMap.keySet().size()) {
                for (String keyAssignKey : keyHashMap.keySet()) {
                    tempKeyStringMap.put(keyAssignKey,
                            Base64Codec.encode(cipherPair.getValue().get(keyHashMap.get(keyAssignKey))));
                }
            } else {
                logger.error("Envelope Encryption Error: envelope and keyMap length not equal");
                throw new ZoroException(ZoroErrorCodeEnum.UNKNOWN_CRYPTO_EXCEPTION,
                        "envelope and keyMap length not equal");
            }

            // store encrypted envelope keys as base64 strings to nodeHashMap
            Node tempNode = nodeHashMap.get(key);
            tempNode.setData(tempKeyStringMap);
            nodeHashMap.put(key, tempNode);

            // write ciphertexts into the tree
            writePlaintextsToTree(nodeHashMap, tempFieldStringMap);
            rootNode.setData(nodeHashMap);
        }
    }

    /**
     * Write envelope ciphertexts into the matching leaf nodes
     *
     * @param root            dfs query node
     * @param attrToEnvelope  cipher results after envelope encryption
     */
    private static void writePlaintextsToTree(Map<String, Node> root, Map<String, String> attrToEnvelope) {
        // Depth-first walk: leaves are matched by concrete name, Map nodes recurse into their
        // child map, and List nodes recurse into each non-leaf element. Putting to an existing key
        // only replaces its value, which a HashMap does not treat as a change of structure, so
        // this keySet loop does not hit ConcurrentModificationException.
        for (String key : root.keySet()) {
            if (root.get(key).isLeaf()) {
                // E.g. a leaf named amount_encryptedValue whose name is in the map gets its Base64
                // ciphertext in place of the decimal text.
                if (attrToEnvelope.containsKey(root.get(key).getConcreteName())) {
                    Node tempNode = root.get(key);
                    tempNode.setData(attrToEnvelope.get(root.get(key).getConcreteName()));
                    // A sealed number leaf now holds its ciphertext text, so it is a String leaf.
                    tempNode.setType(ZoroType.STRING);
                    root.put(key, tempNode);
                }
                continue;
            }
            // Nodes that are neither Map nor List and not leaves are skipped, as are a null list
            // or object.
            if (null == root.get(key).getData()) {
                continue;
            }
            if (root.get(key).getType() == Map.class) {
                Node tempNode = root.get(key);
                HashMap<String, Node> tempHash = (HashMap<String, Node>) root.get(key).getData();
                writePlaintextsToTree(tempHash, attrToEnvelope);
                tempNode.setData(tempHash);
                root.put(key, tempNode);
            } else if (root.get(key).getType() == List.class) {
                Node tempRootNode = root.get(key);
                // A new list is built in the same order, with leaf elements kept unchanged, and
                // set back onto the list node.
                ArrayList<Node> tempNodeList = new ArrayList<>();
                ArrayList<Node> nodeList = (ArrayList<Node>) root.get(key).getData();
                // A leaf element holds no field to seal; any other element holds a map of child nodes.
                for (Node node : nodeList) {
                    if (node.isLeaf()) {
                        tempNodeList.add(node);
                        continue;
                    }
                    HashMap<String, Node> tempHash = (HashMap<String, Node>) node.getData();
                    writePlaintextsToTree(tempHash, attrToEnvelope);
                    node.setData(tempHash);
                    tempNodeList.add(node);
                }
                tempRootNode.setData(tempNodeList);
                root.put(key, tempRootNode);
            }
        }
    }


    /**
     * Generate pedersen commiment
     *
     * @param blindFactor blind factor of the commitment
     */
    private static Node longToNote(Node node, byte[] blindFactor) {
        // The node's data must be a long; it is committed here and also copied into the value and
        // encryptedValue children.
        byte[] pedersenCommitment = null;
        try {
            pedersenCommitment = BulletProof.generateCommit(blindFactor, (long) node.getData());
        } catch (CryptoException ex) {
            logger.error("Failed to generate pedersen commitment: {}", ex);
            throw new ZoroException(ZoroErrorCodeEnum.COMMITMENT_GENERATION_FAILED, ex.getMessage());
        }

        // Base64 encoding
        String base64PedersenCommitment = Base64Codec.encode(pedersenCommitment);
        String base64BlindFactor = Base64Codec.encode(blindFactor);

        // Annotation binding
        Annotation envelop = null;
        Annotation[] annotations = node.getFieldAnnotations();
        for (Annotation elementOfArray : annotations) {
            if (elementOfArray instanceof ApplyEnvelope) {
                envelop = elementOfArray;
                break;
            }
        }

        // E.g. a field named amount becomes a node named amount_ with children
        // amount_pedersenCommitment, amount_encryptedBlindFactor, amount_encryptedValue,
        // amount_blindFactor and amount_value, stored under the short keys below.
        String prefixName = node.getConcreteName() + '_';
        Node pedersenCommitmentNode = new Node(prefixName + "pedersenCommitment", null, null, String.class, base64PedersenCommitment, true);
        Node encryptedBlindFactorNode = new Node(prefixName + "encryptedBlindFactor", new Annotation[]{envelop}, null, String.class, base64BlindFactor, true);
        // encryptedValue starts as the decimal text of the value, e.g. 100 gives "100", and only
        // holds ciphertext after phase two writes over it.
        Node encryptedValueNode = new Node(prefixName + "encryptedValue", new Annotation[]{envelop}, null, String.class, String.valueOf((long) node.getData()), true);
        Node blindFactorNode = new Node(prefixName + "blindFactor", null, null, String.class, base64BlindFactor, true);
        // value keeps the long itself, which proofListHandler reads back with a long cast.
        Node valueNode = new Node(prefixName + "value", null, null, long.class, node.getData(), true);
        // Multiple value structure
        Map<String, Node> noteMap = new HashMap<>(16);
        noteMap.put("pedersenCommitment", pedersenCommitmentNode);
        noteMap.put("encryptedBlindFactor", encryptedBlindFactorNode);
        noteMap.put("encryptedValue", encryptedValueNode);
        noteMap.put("value", valueNode);
        noteMap.put("blindFactor", blindFactorNode);
        // update original node
        node.setConcreteName(prefixName);
        node.setFieldAnnotations(null);
        node.setType(ZoroType.MAP);
        node.setData(noteMap);
        node.setLeaf(false);
        return node;
    }
}
