/*
 * Defines an immutable protobuf message holding four fields, a node URI as raw bytes (field 1), an
 * unsigned 32-bit return code (field 2), a UTF-8 return message (field 3) and an unsigned 32-bit
 * sequence number (field 4). Instances come from the Builder (set, clear or merge fields, then
 * build) or from PARSER, which runs the private stream-reading constructor. The outer class's
 * static block builds the file descriptor, message descriptor and field accessor table that both
 * the message and its Builder use for reflection. Serialization omits fields at their default
 * value, and the serialized size and hash code are cached after the first computation.
 */
package com.ralralin.unionsdk.btn.domain.protobuf;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Holds the static descriptor state shared by NodeGroupRegResp and its Builder; the private
 * constructor keeps it from being instantiated.
 */
public final class NodeGroupRegRespEntity {
    /**
     * Message-type descriptor, assigned in the static block at the end as the first (and only)
     * message type of the file descriptor.
     */
    private static final com.google.protobuf.Descriptors.Descriptor
            nodeGroupRegRespDescriptor;
    /**
     * Reflection table that maps the names NodeUri, RetCode, RetMsg and Seq to accessor methods;
     * it is bound to concrete classes lazily through ensureFieldAccessorsInitialized.
     */
    private static final GeneratedMessageV3.FieldAccessorTable
            nodeGroupRegRespFieldAccessorTable;

    private NodeGroupRegRespEntity() {}
    /**
     * The message declares no extensions, so there is nothing to register; the ExtensionRegistry
     * overload below forwards here.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    /**
     * Read-only view shared by the message and its Builder, so code can read the four fields from
     * either without knowing which one it holds.
     */
    public interface NodeGroupRegRespOrBuilder extends MessageOrBuilder {
        ByteString getNodeUri();
        int getRetCode();
        String getRetMsg();
        ByteString getRetMsgBytes();
        int getSeq();
    }

    /**
     * <p>define node group reg response</p>
     *
     * Protobuf type {@code NodeGroupRegResp}
     */
    public static final class NodeGroupRegResp extends
            GeneratedMessageV3 implements NodeGroupRegRespOrBuilder {
        private static final long serialVersionUID = 0L;
        // Use NodeGroupRegResp.newBuilder() to construct.
        private NodeGroupRegResp(GeneratedMessageV3.Builder<?> builder) {
            // Used only by buildPartial, which copies the builder's field values onto the new
            // instance right after this call.
            super(builder);
        }

        /**
         * Sets the object-typed fields to their empty defaults; the int fields already default to
         * 0. This constructor backs DEFAULT_INSTANCE, newInstance and the parsing constructor.
         */
        private NodeGroupRegResp() {
            nodeUri_ = ByteString.EMPTY;
            retMsg_ = "";
        }

        @Override
        @SuppressWarnings({"unused"})
        protected Object newInstance(
                UnusedPrivateParameter unused) {
            // Hook the protobuf runtime uses to create a blank instance reflectively.
            return new NodeGroupRegResp();
        }

        @Override
        public final UnknownFieldSet
        getUnknownFields() {
            return unknownFields;
        }
        /**
         * Parses the wire format field by field. Each tag is (field number << 3) | wire type, so
         * 10 is field 1 length-delimited, 16 is field 2 varint, 26 is field 3 length-delimited (3
         * << 3 | 2 = 26) and 32 is field 4 varint. A field that appears more than once keeps its
         * last value.
         */
        private NodeGroupRegResp(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            this();
            // A null registry is rejected before any input is read.
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            // Collects fields with unrecognised tags so they survive a parse-then-serialize round
            // trip.
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    // readTag returns 0 at the end of the input, which ends the loop through case
                    // 0.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10: {

                            nodeUri_ = input.readBytes();
                            break;
                        }
                        case 16: {

                            // The unsigned value lands in a signed int, so values above 2147483647
                            // read back as negative; for example 4294967295 becomes -1.
                            retCode_ = input.readUInt32();
                            break;
                        }
                        case 26: {
                            // Throws InvalidProtocolBufferException when the bytes are not valid
                            // UTF-8, so a parsed message always holds field 3 as a decoded String.
                            String s = input.readStringRequireUtf8();

                            retMsg_ = s;
                            break;
                        }
                        case 32: {

                            seq_ = input.readUInt32();
                            break;
                        }
                        default: {
                            // Stores the field in the unknown set; a false result (such as an
                            // end-group tag) stops the loop without error.
                            if (!parseUnknownField(
                                    input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaches the partly filled message so callers such as Builder.mergeFrom can
                // still recover the fields read before the failure.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                // Any other I/O error is wrapped so the constructor throws only
                // InvalidProtocolBufferException, also carrying the partial message.
                throw new InvalidProtocolBufferException(
                        e).setUnfinishedMessage(this);
            } finally {
                // Runs on success and on failure alike, so even an unfinished message attached to
                // an exception has a valid unknown-field set.
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }
        public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
            return NodeGroupRegRespEntity.nodeGroupRegRespDescriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            // The first call binds the shared accessor table to this class and its Builder; later
            // calls return the already bound table.
            return NodeGroupRegRespEntity.nodeGroupRegRespFieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            NodeGroupRegResp.class, Builder.class);
        }

        /**
         * Field numbers are exposed as constants and also mixed into hashCode.
         */
        public static final int NODE_URI_FIELD_NUMBER = 1;
        private ByteString nodeUri_;
        /**
         * <pre>
         * node uri
         * </pre>
         *
         * <code>bytes node_uri = 1;</code>
         * @return The nodeUri.
         */
        @Override
        public ByteString getNodeUri() {
            return nodeUri_;
        }

        public static final int RET_CODE_FIELD_NUMBER = 2;
        private int retCode_;
        /**
         * <pre>
         * return code
         * </pre>
         *
         * <code>uint32 ret_code = 2;</code>
         * @return The retCode.
         */
        @Override
        public int getRetCode() {
            return retCode_;
        }

        public static final int RET_MSG_FIELD_NUMBER = 3;
        /**
         * Holds either a String or a ByteString; each getter converts on demand and caches the
         * converted form back here. The field is volatile so a cached replacement written by one
         * thread is published whole to readers on other threads.
         */
        private volatile Object retMsg_;
        /**
         * <pre>
         * return message
         * </pre>
         *
         * <code>string ret_msg = 3;</code>
         * @return The retMsg.
         */
        @Override
        public String getRetMsg() {
            // Returns the cached String directly, otherwise decodes the ByteString once as UTF-8
            // and replaces the field with the String so later calls skip the decode.
            Object ref = retMsg_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                retMsg_ = s;
                return s;
            }
        }
        /**
         * <pre>
         * return message
         * </pre>
         *
         * <code>string ret_msg = 3;</code>
         * @return The bytes for retMsg.
         */
        @Override
        public ByteString
        getRetMsgBytes() {
            // Mirror of getRetMsg: encodes a String to UTF-8 once and caches the ByteString, which
            // writeTo and getSerializedSize then reuse.
            Object ref = retMsg_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                retMsg_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public static final int SEQ_FIELD_NUMBER = 4;
        private int seq_;
        /**
         * <pre>
         * sequence number
         * </pre>
         *
         * <code>uint32 seq = 4;</code>
         * @return The seq.
         */
        @Override
        public int getSeq() {
            return seq_;
        }

        /**
         * Cached validation result: -1 means not yet computed, 0 false, 1 true. The message has no
         * required fields, so the first check always stores 1.
         */
        private byte memoizedIsInitialized = -1;
        @Override
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            // Fields are written in field-number order, and any field at its default (empty bytes,
            // 0 or empty string) is skipped, so an all-default message serializes to zero bytes
            // apart from unknown fields.
            if (!nodeUri_.isEmpty()) {
                output.writeBytes(1, nodeUri_);
            }
            if (retCode_ != 0) {
                output.writeUInt32(2, retCode_);
            }
            // The emptiness test goes through getRetMsgBytes, which also caches the encoded bytes
            // in retMsg_ for the writeString call that follows.
            if (!getRetMsgBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 3, retMsg_);
            }
            if (seq_ != 0) {
                output.writeUInt32(4, seq_);
            }
            // Unknown fields kept from parsing are appended after the known fields.
            unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            // memoizedSize starts at -1; since the message is immutable, the first computed size
            // can be reused on every later call.
            int size = memoizedSize;
            if (size != -1) return size;

            size = 0;
            if (!nodeUri_.isEmpty()) {
                // Counts the tag, the length varint and the payload; a 5-byte node URI costs 1 + 1
                // + 5 = 7 bytes.
                size += CodedOutputStream
                        .computeBytesSize(1, nodeUri_);
            }
            if (retCode_ != 0) {
                // Counts a 1-byte tag plus the varint; for example a return code of 300 needs a
                // 2-byte varint for a total of 3, while a negative int (an unsigned value above
                // 2147483647) needs 5 varint bytes.
                size += CodedOutputStream
                        .computeUInt32Size(2, retCode_);
            }
            if (!getRetMsgBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(3, retMsg_);
            }
            if (seq_ != 0) {
                size += CodedOutputStream
                        .computeUInt32Size(4, seq_);
            }
            size += unknownFields.getSerializedSize();
            memoizedSize = size;
            return size;
        }

        @Override
        public boolean equals(final Object obj) {
            // Identity short-cut; any other type of object falls back to the superclass
            // comparison.
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof NodeGroupRegResp)) {
                return super.equals(obj);
            }
            NodeGroupRegResp other = (NodeGroupRegResp) obj;

            if (!getNodeUri()
                    .equals(other.getNodeUri())) return false;
            if (getRetCode()
                    != other.getRetCode()) return false;
            // The message is compared in its decoded String form, so two instances whose retMsg_
            // is cached in different representations still compare equal.
            if (!getRetMsg()
                    .equals(other.getRetMsg())) return false;
            if (getSeq()
                    != other.getSeq()) return false;
            if (!unknownFields.equals(other.unknownFields)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            // A stored 0 means the hash has not been computed, so a hash that really is 0 is
            // recomputed on each call but the result is still correct.
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            // Mixes in the descriptor, then each field number followed by its value, then the
            // unknown fields, so the same value in different fields gives a different hash.
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            hash = (37 * hash) + NODE_URI_FIELD_NUMBER;
            hash = (53 * hash) + getNodeUri().hashCode();
            hash = (37 * hash) + RET_CODE_FIELD_NUMBER;
            hash = (53 * hash) + getRetCode();
            hash = (37 * hash) + RET_MSG_FIELD_NUMBER;
            hash = (53 * hash) + getRetMsg().hashCode();
            hash = (37 * hash) + SEQ_FIELD_NUMBER;
            hash = (53 * hash) + getSeq();
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        /**
         * Every parseFrom and parseDelimitedFrom overload delegates to PARSER; the in-memory forms
         * throw InvalidProtocolBufferException, while the stream forms go through
         * GeneratedMessageV3 helpers that let a plain IOException from the stream pass through.
         */
        public static NodeGroupRegResp parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }
        public static NodeGroupRegResp parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }
        public static NodeGroupRegResp parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }
        public static NodeGroupRegResp parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }
        public static NodeGroupRegResp parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }
        public static NodeGroupRegResp parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }
        public static NodeGroupRegResp parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }
        public static NodeGroupRegResp parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }
        /**
         * Reads a varint length prefix and then exactly that many bytes, so several messages can
         * be read one after another from one stream.
         */
        public static NodeGroupRegResp parseDelimitedFrom(InputStream input)
                throws IOException {
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input);
        }
        public static NodeGroupRegResp parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }
        public static NodeGroupRegResp parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }
        public static NodeGroupRegResp parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        @Override
        public NodeGroupRegResp.Builder newBuilderForType() { return newBuilder(); }
        /**
         * Starts from the default instance, which toBuilder turns into a fresh empty builder.
         */
        public static NodeGroupRegResp.Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }
        public static NodeGroupRegResp.Builder newBuilder(NodeGroupRegResp prototype) {
            // The prototype's non-default fields are merged onto an empty builder, giving a
            // builder that starts as a copy of prototype.
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }
        @Override
        public NodeGroupRegResp.Builder toBuilder() {
            // The default instance has nothing to merge, so it skips the merge and just creates an
            // empty builder.
            return this == DEFAULT_INSTANCE
                    ? new NodeGroupRegResp.Builder() : new NodeGroupRegResp.Builder().mergeFrom(this);
        }

        @Override
        protected NodeGroupRegResp.Builder newBuilderForType(
                BuilderParent parent) {
            // Builder attached to a parent builder, which it notifies through onChanged when its
            // fields change.
            NodeGroupRegResp.Builder builder = new NodeGroupRegResp.Builder(parent);
            return builder;
        }
        /**
         * <p>define node group reg response</p>
         *
         * Protobuf type {@code NodeGroupRegResp}
         */
        public static final class Builder extends
                GeneratedMessageV3.Builder<NodeGroupRegResp.Builder> implements
                NodeGroupRegRespOrBuilder {
            public static final com.google.protobuf.Descriptors.Descriptor
            getDescriptor() {
                return NodeGroupRegRespEntity.nodeGroupRegRespDescriptor;
            }

            @Override
            protected FieldAccessorTable
            internalGetFieldAccessorTable() {
                return NodeGroupRegRespEntity.nodeGroupRegRespFieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                NodeGroupRegResp.class, NodeGroupRegResp.Builder.class);
            }

            private Builder() {
                // The message has no message-typed fields, so there are no nested field builders
                // to create, even when alwaysUseFieldBuilders is set.
                maybeForceBuilderInitialization();
            }

            private Builder(
                    BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }
            private void maybeForceBuilderInitialization() {
                if (NodeGroupRegResp.alwaysUseFieldBuilders) {
                }
            }
            @Override
            public NodeGroupRegResp.Builder clear() {
                super.clear();
                nodeUri_ = ByteString.EMPTY;

                retCode_ = 0;

                retMsg_ = "";

                seq_ = 0;

                return this;
            }

            @Override
            public com.google.protobuf.Descriptors.Descriptor
            getDescriptorForType() {
                return NodeGroupRegRespEntity.nodeGroupRegRespDescriptor;
            }

            @Override
            public NodeGroupRegResp getDefaultInstanceForType() {
                return NodeGroupRegResp.getDefaultInstance();
            }

            @Override
            public NodeGroupRegResp build() {
                // Because isInitialized always ends up true for this message, build never throws
                // here and gives the same result as buildPartial.
                NodeGroupRegResp result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public NodeGroupRegResp buildPartial() {
                // Copies the builder's current values onto a new immutable message; retMsg_ is
                // copied in whichever form it is cached, and the builder remains usable
                // afterwards.
                NodeGroupRegResp result = new NodeGroupRegResp(this);
                result.nodeUri_ = nodeUri_;
                result.retCode_ = retCode_;
                result.retMsg_ = retMsg_;
                result.seq_ = seq_;
                onBuilt();
                return result;
            }

            @Override
            public NodeGroupRegResp.Builder clone() {
                return super.clone();
            }
            @Override
            public NodeGroupRegResp.Builder setField(
                    com.google.protobuf.Descriptors.FieldDescriptor field,
                    Object value) {
                return super.setField(field, value);
            }
            @Override
            public NodeGroupRegResp.Builder clearField(
                    com.google.protobuf.Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }
            @Override
            public NodeGroupRegResp.Builder clearOneof(
                    com.google.protobuf.Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }
            @Override
            public NodeGroupRegResp.Builder setRepeatedField(
                    com.google.protobuf.Descriptors.FieldDescriptor field,
                    int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }
            @Override
            public NodeGroupRegResp.Builder addRepeatedField(
                    com.google.protobuf.Descriptors.FieldDescriptor field,
                    Object value) {
                return super.addRepeatedField(field, value);
            }
            @Override
            public NodeGroupRegResp.Builder mergeFrom(Message other) {
                if (other instanceof NodeGroupRegResp) {
                    return mergeFrom((NodeGroupRegResp)other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * Overwrites only the fields where other is non-default: a builder holding retCode 5
             * keeps 5 when merging a message with retCode 0, and becomes 7 when merging one with
             * retCode 7. Unknown fields are merged in as well.
             */
            public NodeGroupRegResp.Builder mergeFrom(NodeGroupRegResp other) {
                if (other == NodeGroupRegResp.getDefaultInstance()) {
                    return this;
                }
                if (other.getNodeUri() != ByteString.EMPTY) {
                    setNodeUri(other.getNodeUri());
                }
                if (other.getRetCode() != 0) {
                    setRetCode(other.getRetCode());
                }
                if (!other.getRetMsg().isEmpty()) {
                    // Copies the raw cached object rather than the decoded String, so no extra
                    // encode or decode is done.
                    retMsg_ = other.retMsg_;
                    onChanged();
                }
                if (other.getSeq() != 0) {
                    setSeq(other.getSeq());
                }
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public NodeGroupRegResp.Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                // Parses from the stream and merges the result into this builder; if parsing
                // fails, the fields read before the error are still merged in the finally block
                // before the underlying IOException is rethrown.
                NodeGroupRegResp parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (NodeGroupRegResp) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * Builder-side copies of the four fields, starting at the same defaults as the
             * message.
             */
            private ByteString nodeUri_ = ByteString.EMPTY;
            /**
             * <pre>
             * node uri
             * </pre>
             *
             * <code>bytes node_uri = 1;</code>
             * @return The nodeUri.
             */
            @Override
            public ByteString getNodeUri() {
                return nodeUri_;
            }
            /**
             * <pre>
             * node uri
             * </pre>
             *
             * <code>bytes node_uri = 1;</code>
             * @param value The nodeUri to set.
             * @return This builder for chaining.
             */
            public NodeGroupRegResp.Builder setNodeUri(ByteString value) {
                // Null is rejected; use clearNodeUri to go back to the empty default.
                if (value == null) {
                    throw new NullPointerException();
                }

                nodeUri_ = value;
                onChanged();
                return this;
            }
            /**
             * <pre>
             * node uri
             * </pre>
             *
             * <code>bytes node_uri = 1;</code>
             * @return This builder for chaining.
             */
            public NodeGroupRegResp.Builder clearNodeUri() {

                // Restores the default instance's value, which is ByteString.EMPTY.
                nodeUri_ = getDefaultInstance().getNodeUri();
                onChanged();
                return this;
            }

            private int retCode_ ;
            /**
             * <pre>
             * return code
             * </pre>
             *
             * <code>uint32 ret_code = 2;</code>
             * @return The retCode.
             */
            @Override
            public int getRetCode() {
                return retCode_;
            }
            /**
             * <pre>
             * return code
             * </pre>
             *
             * <code>uint32 ret_code = 2;</code>
             * @param value The retCode to set.
             * @return This builder for chaining.
             */
            public NodeGroupRegResp.Builder setRetCode(int value) {

                // Any int is accepted with no range check; negative values stand for unsigned
                // values above 2147483647 and serialize as 5-byte varints.
                retCode_ = value;
                onChanged();
                return this;
            }
            /**
             * <pre>
             * return code
             * </pre>
             *
             * <code>uint32 ret_code = 2;</code>
             * @return This builder for chaining.
             */
            public NodeGroupRegResp.Builder clearRetCode() {

                retCode_ = 0;
                onChanged();
                return this;
            }

            /**
             * Like the message field, this holds either a String or a ByteString, and the getters
             * below convert and cache between the two.
             */
            private Object retMsg_ = "";
            /**
             * <pre>
             * return message
             * </pre>
             *
             * <code>string ret_msg = 3;</code>
             * @return The retMsg.
             */
            @Override
            public String getRetMsg() {
                // Decodes and caches a ByteString set through setRetMsgBytes or merged from a
                // message, otherwise returns the stored String.
                Object ref = retMsg_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    retMsg_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }
            /**
             * <pre>
             * return message
             * </pre>
             *
             * <code>string ret_msg = 3;</code>
             * @return The bytes for retMsg.
             */
            @Override
            public ByteString
            getRetMsgBytes() {
                Object ref = retMsg_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    retMsg_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }
            /**
             * <pre>
             * return message
             * </pre>
             *
             * <code>string ret_msg = 3;</code>
             * @param value The retMsg to set.
             * @return This builder for chaining.
             */
            public NodeGroupRegResp.Builder setRetMsg(
                    String value) {
                // Null is rejected; clearRetMsg restores the empty string instead.
                if (value == null) {
                    throw new NullPointerException();
                }

                retMsg_ = value;
                onChanged();
                return this;
            }
            /**
             * <pre>
             * return message
             * </pre>
             *
             * <code>string ret_msg = 3;</code>
             * @return This builder for chaining.
             */
            public NodeGroupRegResp.Builder clearRetMsg() {

                retMsg_ = getDefaultInstance().getRetMsg();
                onChanged();
                return this;
            }
            /**
             * <pre>
             * return message
             * </pre>
             *
             * <code>string ret_msg = 3;</code>
             * @param value The bytes for retMsg to set.
             * @return This builder for chaining.
             */
            public NodeGroupRegResp.Builder setRetMsgBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                // Throws IllegalArgumentException for bytes that are not valid UTF-8, so field 3
                // always holds text that decodes cleanly.
                checkByteStringIsUtf8(value);

                retMsg_ = value;
                onChanged();
                return this;
            }

            private int seq_ ;
            /**
             * <pre>
             * sequence number
             * </pre>
             *
             * <code>uint32 seq = 4;</code>
             * @return The seq.
             */
            @Override
            public int getSeq() {
                return seq_;
            }
            /**
             * <pre>
             * sequence number
             * </pre>
             *
             * <code>uint32 seq = 4;</code>
             * @param value The seq to set.
             * @return This builder for chaining.
             */
            public NodeGroupRegResp.Builder setSeq(int value) {

                // Like setRetCode, any int is stored and treated as unsigned on the wire.
                seq_ = value;
                onChanged();
                return this;
            }
            /**
             * <pre>
             * sequence number
             * </pre>
             *
             * <code>uint32 seq = 4;</code>
             * @return This builder for chaining.
             */
            public NodeGroupRegResp.Builder clearSeq() {

                seq_ = 0;
                onChanged();
                return this;
            }
            /**
             * Overridden only to narrow the return type to this Builder for call chaining.
             */
            @Override
            public final NodeGroupRegResp.Builder setUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            @Override
            public final NodeGroupRegResp.Builder mergeUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

        }

        /**
         * Shared all-default instance; newBuilder starts from it, toBuilder and mergeFrom test for
         * it by identity, and getDefaultInstance hands it out.
         */
        private static final NodeGroupRegResp DEFAULT_INSTANCE;
        static {
            DEFAULT_INSTANCE = new NodeGroupRegResp();
        }

        public static NodeGroupRegResp getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Single stateless parser; parsePartialFrom runs the stream constructor, and
         * AbstractParser supplies the byte-array, ByteString, ByteBuffer and stream variants on
         * top of it.
         */
        private static final Parser<NodeGroupRegResp>
                PARSER = new AbstractParser<NodeGroupRegResp>() {
            @Override
            public NodeGroupRegResp parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new NodeGroupRegResp(input, extensionRegistry);
            }
        };

        public static Parser<NodeGroupRegResp> parser() {
            return PARSER;
        }

        @Override
        public Parser<NodeGroupRegResp> getParserForType() {
            return PARSER;
        }

        @Override
        public NodeGroupRegResp getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

    }

    /**
     * File-level descriptor, set once in the static block below before any reflection-based access
     * needs it.
     */
    private static  com.google.protobuf.Descriptors.FileDescriptor
            descriptor;
    static {
        // Serialized description of the proto file declaring this one message and its four fields;
        // its field order must match the accessor-name array passed to the FieldAccessorTable
        // below.
        String[] descriptorData = {
                "\n"
                        + "\026NodeGroupRegResp.proto\"T\n"
                        + "\020NodeGroupRegResp\022\020\n"
                        + "\010node_uri\030\001 \001(\014\022\020\n"
                        + "\010ret_code\030\002 \001(\r\022\017\n"
                        + "\007ret_msg\030\003 \001(\t\022\013\n"
                        + "\003seq\030\004 \001(\rB?\n"
                        + "%com.alipay.mychain.btn.sdk.java.protoB\026NodeGroupRegRespEntityb\006proto3"
        };
        // The file imports no other proto files, so the dependency array is empty.
        descriptor =  Descriptors.FileDescriptor
                .internalBuildGeneratedFileFrom(descriptorData,
                        new  Descriptors.FileDescriptor[] {
                        });
        // The file declares a single message type, so index 0 is this message's descriptor.
        nodeGroupRegRespDescriptor =
                getDescriptor().getMessageTypes().get(0);
        // Names are listed in the same order as the descriptor's fields, and reflection resolves
        // each one to its getX and setX methods on the message and Builder.
        nodeGroupRegRespFieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(nodeGroupRegRespDescriptor,
                new String[]{ "NodeUri", "RetCode", "RetMsg", "Seq", });
    }

    /**
     * Gives access to the file descriptor built in the static block, and the message's
     * getDescriptor reads its message type from it.
     */
    public static  com.google.protobuf.Descriptors.FileDescriptor
    getDescriptor() {
        return descriptor;
    }
}
