/*
 * Defines a protocol buffer message that carries a file key, a chunk number and the chunk's
 * content, together with its builder, parser and descriptor setup. Incoming bytes go through the
 * shared PARSER into a private constructor that reads wire tags and stores each known field; tags
 * it does not know are kept as unknown fields. writeTo and getSerializedSize emit only fields that
 * differ from their proto3 defaults, followed by any unknown fields. A mutable Builder collects
 * values, and buildPartial copies them into a new immutable message. The outer class's static
 * block builds the file descriptor and field accessor table that the reflection methods of both
 * message and builder read.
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

public final class GetFileChunkRespEntity {
    /**
     * There are no extensions to register, so this overload does nothing; the ExtensionRegistry
     * overload below only forwards here.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {}

    public static void registerAllExtensions(ExtensionRegistry registry) {registerAllExtensions((ExtensionRegistryLite) registry);}

    /**
     * Binds the reflective field names to the message and builder accessors; it is assigned once
     * in the static block at the end of the outer class.
     */
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_GetFileChunkResp_fieldAccessorTable;

    public static Descriptors.FileDescriptor getDescriptor() {return descriptor;}

    /**
     * Set by the descriptor assigner in the static block, before getDescriptor() is first used to
     * look up the message type.
     */
    private static Descriptors.FileDescriptor descriptor;

    /**
     * Read-side view shared by the immutable message and its Builder, so callers can read the
     * three fields from either one.
     */
    public interface GetFileChunkRespOrBuilder extends MessageOrBuilder {
        ByteString getFileKey();

        int getChunkNum();

        ByteString getChunkContent();
    }

    /**
     * Protobuf type {@code GetFileChunkResp}
     */
    public static final class GetFileChunkResp extends GeneratedMessageV3 implements GetFileChunkRespOrBuilder {
        private static final long serialVersionUID = 0L;

        // Use GetFileChunkResp.newBuilder() to construct.
        private GetFileChunkResp(GeneratedMessageV3.Builder<?> builder) {
            // Fields are not copied here; buildPartial assigns them on the new instance right
            // after this constructor returns.
            super(builder);
        }

        /**
         * Proto3 defaults: empty bytes and zero. The default instance and the parsing constructor
         * both start from these values.
         */
        private GetFileChunkResp() {
            fileKey_ = ByteString.EMPTY;
            chunkNum_ = 0;
            chunkContent_ = ByteString.EMPTY;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            // Holds the fields the parsing constructor did not recognise; writeTo writes them back
            // out, so re-serializing keeps data this class does not know about.
            return this.unknownFields;
        }

        /**
         * Parsing constructor used by PARSER: it reads tag and value pairs until the input ends. A
         * field that appears more than once keeps its last value, because each case overwrites the
         * field.
         */
        private GetFileChunkResp(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            // A null registry is rejected before any input is read.
            if (extensionRegistry == null) {throw new NullPointerException();}
            int mutable_bitField0_ = 0;
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    // A tag packs the field number and wire type as (field << 3) | type; readTag
                    // returns 0 at the end of input.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default: {
                            // Any field not handled below is stored in unknownFields; the call
                            // returns false on an end-group tag, which also stops the loop.
                            if (!parseUnknownFieldProto3(
                                    input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        // 18 = (2 << 3) | 2: field 2, file_key, length-delimited bytes.
                        case 18: {
                            fileKey_ = input.readBytes();
                            break;
                        }
                        // 24 = (3 << 3) | 0: field 3, chunk_num, a varint. The unsigned 32-bit
                        // value is kept in a Java int, so values above 2147483647 read back as
                        // negative.
                        case 24: {
                            chunkNum_ = input.readUInt32();
                            break;
                        }
                        // 34 = (4 << 3) | 2: field 4, chunk_content, length-delimited bytes.
                        case 34: {
                            chunkContent_ = input.readBytes();
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaches the partly filled message to the exception, so callers such as
                // Builder.mergeFrom can keep the fields read before the failure.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                // Other I/O errors are wrapped as InvalidProtocolBufferException so the
                // constructor has a single checked exception type, still carrying the partial
                // message.
                throw new InvalidProtocolBufferException(
                        e).setUnfinishedMessage(this);
            } finally {
                // Runs on success and on failure alike, so a partial message also has its unknown
                // fields set.
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        /**
         * Returns the message descriptor that the outer static block took from the file
         * descriptor; reflection-based APIs use it.
         */
        public static final Descriptors.Descriptor
        getDescriptor() {
            return GetFileChunkRespEntity.internal_static_GetFileChunkResp_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            // ensureFieldAccessorsInitialized binds the reflective accessors lazily, on first use,
            // against the message and Builder classes.
            return GetFileChunkRespEntity.internal_static_GetFileChunkResp_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            GetFileChunkRespEntity.GetFileChunkResp.class, GetFileChunkRespEntity.GetFileChunkResp.Builder.class);
        }

        /**
         * Field numbers match the wire tags decoded in the parsing constructor and are mixed into
         * hashCode.
         */
        public static final int FILE_KEY_FIELD_NUMBER = 2;
        private ByteString fileKey_;

        /**
         * <pre>
         *File Key
         * </pre>
         *
         * <code>bytes file_key = 2;</code>
         */
        public ByteString getFileKey() {
            return fileKey_;
        }

        public static final int CHUNK_NUM_FIELD_NUMBER = 3;
        /**
         * Holds an unsigned 32-bit value in a signed int; serialization writes it as uint32, so
         * the bit pattern survives a round trip.
         */
        private int chunkNum_;

        /**
         * <pre>
         *Chunk编号
         * </pre>
         *
         * <code>uint32 chunk_num = 3;</code>
         */
        public int getChunkNum() {
            return chunkNum_;
        }

        public static final int CHUNK_CONTENT_FIELD_NUMBER = 4;
        private ByteString chunkContent_;

        /**
         * <pre>
         *Chunk内容
         * </pre>
         *
         * <code>bytes chunk_content = 4;</code>
         */
        public ByteString getChunkContent() {
            return chunkContent_;
        }

        /**
         * Cache for isInitialized: -1 means not yet computed, 1 means initialized.
         */
        private byte memoizedIsInitialized = -1;

        @Override
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) {return true;}
            if (isInitialized == 0) {return false;}

            // The message has no required fields, so the first call caches 1 and every call
            // returns true.
            memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            // Proto3 omits default values: an empty file key produces no bytes at all, and a
            // reader falls back to ByteString.EMPTY.
            if (!fileKey_.isEmpty()) {
                output.writeBytes(2, fileKey_);
            }
            // A chunk number of 0 is not written, so on the wire it looks the same as an absent
            // field.
            if (chunkNum_ != 0) {
                output.writeUInt32(3, chunkNum_);
            }
            if (!chunkContent_.isEmpty()) {
                output.writeBytes(4, chunkContent_);
            }
            // Unknown fields go last, after the known fields in field-number order.
            unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            // memoizedSize is -1 until computed. This is sound because the message is immutable
            // once built.
            int size = memoizedSize;
            if (size != -1) {return size;}

            size = 0;
            // Each bytes field costs tag + length varint + data. A 5-byte key is 1 + 1 + 5 = 7
            // bytes.
            if (!fileKey_.isEmpty()) {
                size += CodedOutputStream
                        .computeBytesSize(2, fileKey_);
            }
            // For example, chunk number 300 costs a 1-byte tag plus a 2-byte varint, which is 3
            // bytes.
            if (chunkNum_ != 0) {
                size += CodedOutputStream
                        .computeUInt32Size(3, chunkNum_);
            }
            if (!chunkContent_.isEmpty()) {
                size += CodedOutputStream
                        .computeBytesSize(4, chunkContent_);
            }
            // Must match what writeTo emits, including unknown fields, because callers size
            // buffers from this value.
            size += unknownFields.getSerializedSize();
            memoizedSize = size;
            return size;
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            // A non-GetFileChunkResp is handed to the base class's equality, which compares
            // through descriptors and field values.
            if (!(obj instanceof GetFileChunkRespEntity.GetFileChunkResp)) {
                return super.equals(obj);
            }
            GetFileChunkRespEntity.GetFileChunkResp other = (GetFileChunkRespEntity.GetFileChunkResp) obj;

            // Two messages are equal only if all three fields and their unknown fields match. A
            // field absent on the wire equals one explicitly set to its default.
            boolean result = true;
            result = result && getFileKey()
                    .equals(other.getFileKey());
            result = result && (getChunkNum()
                    == other.getChunkNum());
            result = result && getChunkContent()
                    .equals(other.getChunkContent());
            result = result && unknownFields.equals(other.unknownFields);
            return result;
        }

        @Override
        public int hashCode() {
            // 0 marks the hash as not yet computed. A hash that happens to be 0 is recomputed on
            // each call, with the same result.
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            // Mixes in the descriptor, each field number and each value, using distinct
            // multipliers, so the same bytes under a different field give a different hash.
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            hash = (37 * hash) + FILE_KEY_FIELD_NUMBER;
            hash = (53 * hash) + getFileKey().hashCode();
            hash = (37 * hash) + CHUNK_NUM_FIELD_NUMBER;
            hash = (53 * hash) + getChunkNum();
            hash = (37 * hash) + CHUNK_CONTENT_FIELD_NUMBER;
            hash = (53 * hash) + getChunkContent().hashCode();
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        /**
         * Every parseFrom overload delegates to PARSER. That runs the parsing constructor and,
         * through the parser's standard checks, rejects uninitialized results; for this message
         * isInitialized is always true.
         */
        public static GetFileChunkRespEntity.GetFileChunkResp parseFrom(
                java.nio.ByteBuffer data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static GetFileChunkRespEntity.GetFileChunkResp parseFrom(
                java.nio.ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static GetFileChunkRespEntity.GetFileChunkResp parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static GetFileChunkRespEntity.GetFileChunkResp parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static GetFileChunkRespEntity.GetFileChunkResp parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static GetFileChunkRespEntity.GetFileChunkResp parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        /**
         * The InputStream and CodedInputStream forms go through parseWithIOException, so stream
         * failures reach the caller as IOException rather than wrapped.
         */
        public static GetFileChunkRespEntity.GetFileChunkResp parseFrom(java.io.InputStream input)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static GetFileChunkRespEntity.GetFileChunkResp parseFrom(
                java.io.InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix first and parses only that many bytes, so several messages
         * can be read in turn from one stream.
         */
        public static GetFileChunkRespEntity.GetFileChunkResp parseDelimitedFrom(java.io.InputStream input)
                throws IOException {
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input);
        }

        public static GetFileChunkRespEntity.GetFileChunkResp parseDelimitedFrom(
                java.io.InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static GetFileChunkRespEntity.GetFileChunkResp parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static GetFileChunkRespEntity.GetFileChunkResp parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        @Override
        public GetFileChunkRespEntity.GetFileChunkResp.Builder newBuilderForType() {return newBuilder();}

        /**
         * The default instance's toBuilder takes the branch that returns a fresh, empty Builder.
         */
        public static GetFileChunkRespEntity.GetFileChunkResp.Builder newBuilder() {return DEFAULT_INSTANCE.toBuilder();}

        public static GetFileChunkRespEntity.GetFileChunkResp.Builder newBuilder(GetFileChunkRespEntity.GetFileChunkResp prototype) {return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);}

        /**
         * A non-default message is copied into a new Builder through mergeFrom, so changes to the
         * builder never touch this immutable instance.
         */
        @Override
        public GetFileChunkRespEntity.GetFileChunkResp.Builder toBuilder() {return this == DEFAULT_INSTANCE ? new GetFileChunkRespEntity.GetFileChunkResp.Builder() : new GetFileChunkRespEntity.GetFileChunkResp.Builder().mergeFrom(this);}

        @Override
        protected GetFileChunkRespEntity.GetFileChunkResp.Builder newBuilderForType(BuilderParent parent) {
            // Builders created with a parent report changes through onChanged, so an enclosing
            // builder can see the edit.
            GetFileChunkRespEntity.GetFileChunkResp.Builder builder = new GetFileChunkRespEntity.GetFileChunkResp.Builder(parent);
            return builder;
        }

        /**
         * Protobuf type {@code GetFileChunkResp}
         */
        public static final class Builder extends GeneratedMessageV3.Builder<GetFileChunkRespEntity.GetFileChunkResp.Builder> implements GetFileChunkRespEntity.GetFileChunkRespOrBuilder {
            /**
             * Same descriptor as the message's, available without an instance.
             */
            public static final Descriptors.Descriptor getDescriptor() {return GetFileChunkRespEntity.internal_static_GetFileChunkResp_descriptor;}

            @Override
            protected FieldAccessorTable internalGetFieldAccessorTable() {
                return GetFileChunkRespEntity.internal_static_GetFileChunkResp_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                GetFileChunkRespEntity.GetFileChunkResp.class, GetFileChunkRespEntity.GetFileChunkResp.Builder.class);
            }

            // Construct using GetFileChunkResp.newBuilder()
            private Builder() {
                // The message has no nested message fields, so the always-use-field-builders flag
                // has nothing to set up here.
                maybeForceBuilderInitialization();
            }

            private Builder(BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                }
            }

            @Override
            public GetFileChunkRespEntity.GetFileChunkResp.Builder clear() {
                // super.clear() resets base builder state such as unknown fields; the three fields
                // are then reset to their proto3 defaults.
                super.clear();
                fileKey_ = ByteString.EMPTY;

                chunkNum_ = 0;

                chunkContent_ = ByteString.EMPTY;

                return this;
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {return GetFileChunkRespEntity.internal_static_GetFileChunkResp_descriptor;}

            @Override
            public GetFileChunkRespEntity.GetFileChunkResp getDefaultInstanceForType() {return GetFileChunkRespEntity.GetFileChunkResp.getDefaultInstance();}

            @Override
            public GetFileChunkRespEntity.GetFileChunkResp build() {
                // isInitialized always returns true for this type, so this check never throws
                // here; build behaves like buildPartial.
                GetFileChunkRespEntity.GetFileChunkResp result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public GetFileChunkRespEntity.GetFileChunkResp buildPartial() {
                // ByteString values are immutable, so the message and the builder can share them
                // after building.
                GetFileChunkRespEntity.GetFileChunkResp result = new GetFileChunkRespEntity.GetFileChunkResp(this);
                result.fileKey_ = fileKey_;
                result.chunkNum_ = chunkNum_;
                result.chunkContent_ = chunkContent_;
                // onBuilt tells the base builder that a message was produced from it.
                onBuilt();
                return result;
            }

            @Override
            public GetFileChunkRespEntity.GetFileChunkResp.Builder clone() {
                return (GetFileChunkRespEntity.GetFileChunkResp.Builder) super.clone();
            }

            @Override
            public GetFileChunkRespEntity.GetFileChunkResp.Builder setField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return (GetFileChunkRespEntity.GetFileChunkResp.Builder) super.setField(field, value);
            }

            @Override
            public GetFileChunkRespEntity.GetFileChunkResp.Builder clearField(
                    Descriptors.FieldDescriptor field) {
                return (GetFileChunkRespEntity.GetFileChunkResp.Builder) super.clearField(field);
            }

            @Override
            public GetFileChunkRespEntity.GetFileChunkResp.Builder clearOneof(
                    Descriptors.OneofDescriptor oneof) {
                return (GetFileChunkRespEntity.GetFileChunkResp.Builder) super.clearOneof(oneof);
            }

            @Override
            public GetFileChunkRespEntity.GetFileChunkResp.Builder setRepeatedField(
                    Descriptors.FieldDescriptor field,
                    int index, Object value) {
                return (GetFileChunkRespEntity.GetFileChunkResp.Builder) super.setRepeatedField(field, index, value);
            }

            @Override
            public GetFileChunkRespEntity.GetFileChunkResp.Builder addRepeatedField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return (GetFileChunkRespEntity.GetFileChunkResp.Builder) super.addRepeatedField(field, value);
            }

            @Override
            public GetFileChunkRespEntity.GetFileChunkResp.Builder mergeFrom(Message other) {
                // A message of this exact type takes the typed path below; any other Message is
                // merged field by field through reflection in the base class.
                if (other instanceof GetFileChunkRespEntity.GetFileChunkResp) {
                    return mergeFrom((GetFileChunkRespEntity.GetFileChunkResp) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * Merges only fields whose values differ from their defaults. For example, with
             * builder chunkNum 5, merging a message whose chunkNum is 0 leaves 5, while a message
             * with chunkNum 7 sets 7.
             */
            public GetFileChunkRespEntity.GetFileChunkResp.Builder mergeFrom(GetFileChunkRespEntity.GetFileChunkResp other) {
                // Merging the default instance would change nothing, so it returns at once.
                if (other == GetFileChunkRespEntity.GetFileChunkResp.getDefaultInstance()) {return this;}
                // The check compares against the ByteString.EMPTY instance, so only other values
                // replace the builder's file key.
                if (other.getFileKey() != ByteString.EMPTY) {
                    setFileKey(other.getFileKey());
                }
                if (other.getChunkNum() != 0) {
                    setChunkNum(other.getChunkNum());
                }
                if (other.getChunkContent() != ByteString.EMPTY) {
                    setChunkContent(other.getChunkContent());
                }
                // The other message's unknown fields are added to this builder's, so data this
                // class does not recognise is not lost when merging.
                this.mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {

                // No required fields exist, so the builder always reports itself as initialized.
                return true;
            }

            @Override
            public GetFileChunkRespEntity.GetFileChunkResp.Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                // Parses into a temporary message and then merges it, so fields already set on
                // this builder survive unless the input overrides them.
                GetFileChunkRespEntity.GetFileChunkResp parsedMessage = null;
                try {
                    parsedMessage = GetFileChunkRespEntity.GetFileChunkResp.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    // On a parse error the partial message is recovered, and the finally block
                    // merges it before the underlying IOException is rethrown.
                    parsedMessage = (GetFileChunkRespEntity.GetFileChunkResp) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    // parsedMessage stays null only if neither a result nor an unfinished message
                    // was obtained; nothing is merged in that case.
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            private ByteString fileKey_ = ByteString.EMPTY;

            /**
             * <pre>
             *File Key
             * </pre>
             *
             * <code>bytes file_key = 2;</code>
             */
            public ByteString getFileKey() {
                return fileKey_;
            }

            /**
             * <pre>
             *File Key
             * </pre>
             *
             * <code>bytes file_key = 2;</code>
             */
            public GetFileChunkRespEntity.GetFileChunkResp.Builder setFileKey(ByteString value) {
                // Null is rejected; use clearFileKey() or ByteString.EMPTY to reset the field.
                if (value == null) {
                    throw new NullPointerException();
                }

                fileKey_ = value;
                // onChanged notifies any parent builder and marks this builder as modified.
                onChanged();
                return this;
            }

            /**
             * <pre>
             *File Key
             * </pre>
             *
             * <code>bytes file_key = 2;</code>
             */
            public GetFileChunkRespEntity.GetFileChunkResp.Builder clearFileKey() {

                // Resets the field to the default instance's value, which is ByteString.EMPTY, so
                // the field is not serialized.
                fileKey_ = getDefaultInstance().getFileKey();
                onChanged();
                return this;
            }

            private int chunkNum_;

            /**
             * <pre>
             *Chunk编号
             * </pre>
             *
             * <code>uint32 chunk_num = 3;</code>
             */
            public int getChunkNum() {
                return chunkNum_;
            }

            /**
             * <pre>
             *Chunk编号
             * </pre>
             *
             * <code>uint32 chunk_num = 3;</code>
             */
            public GetFileChunkRespEntity.GetFileChunkResp.Builder setChunkNum(int value) {

                // Any int is accepted. Negative values are written as unsigned 32-bit numbers, so
                // -1 goes out as 4294967295.
                chunkNum_ = value;
                onChanged();
                return this;
            }

            /**
             * <pre>
             *Chunk编号
             * </pre>
             *
             * <code>uint32 chunk_num = 3;</code>
             */
            public GetFileChunkRespEntity.GetFileChunkResp.Builder clearChunkNum() {

                chunkNum_ = 0;
                onChanged();
                return this;
            }

            private ByteString chunkContent_ = ByteString.EMPTY;

            /**
             * <pre>
             *Chunk内容
             * </pre>
             *
             * <code>bytes chunk_content = 4;</code>
             */
            public ByteString getChunkContent() {
                return chunkContent_;
            }

            /**
             * <pre>
             *Chunk内容
             * </pre>
             *
             * <code>bytes chunk_content = 4;</code>
             */
            public GetFileChunkRespEntity.GetFileChunkResp.Builder setChunkContent(ByteString value) {
                // Null is rejected, in the same way as setFileKey.
                if (value == null) {
                    throw new NullPointerException();
                }

                chunkContent_ = value;
                onChanged();
                return this;
            }

            /**
             * <pre>
             *Chunk内容
             * </pre>
             *
             * <code>bytes chunk_content = 4;</code>
             */
            public GetFileChunkRespEntity.GetFileChunkResp.Builder clearChunkContent() {

                // Resets to the default instance's empty content, so writeTo skips the field.
                chunkContent_ = getDefaultInstance().getChunkContent();
                onChanged();
                return this;
            }

            @Override
            public final GetFileChunkRespEntity.GetFileChunkResp.Builder setUnknownFields(
                    UnknownFieldSet unknownFields) {
                // Delegates to setUnknownFieldsProto3, which handles unknown fields using proto3
                // rules.
                return (GetFileChunkRespEntity.GetFileChunkResp.Builder) super.setUnknownFieldsProto3(unknownFields);
            }

            @Override
            public final GetFileChunkRespEntity.GetFileChunkResp.Builder mergeUnknownFields(
                    UnknownFieldSet unknownFields) {
                return (GetFileChunkRespEntity.GetFileChunkResp.Builder) super.mergeUnknownFields(unknownFields);
            }


            // @@protoc_insertion_point(builder_scope:GetFileChunkResp)
        }

        // @@protoc_insertion_point(class_scope:GetFileChunkResp)
        private static final GetFileChunkRespEntity.GetFileChunkResp DEFAULT_INSTANCE;

        static {
            // Built with the no-argument constructor, so every field holds its default. Builders
            // and merges compare against this instance.
            DEFAULT_INSTANCE = new GetFileChunkRespEntity.GetFileChunkResp();
        }

        public static GetFileChunkRespEntity.GetFileChunkResp getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * The only parser for this message: its parsePartialFrom builds a message through the
         * parsing constructor, and the static parse methods and builders use it.
         */
        private static final Parser<GetFileChunkRespEntity.GetFileChunkResp>
                PARSER = new AbstractParser<GetFileChunkRespEntity.GetFileChunkResp>() {
            @Override
            public GetFileChunkRespEntity.GetFileChunkResp parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                // Errors come out of the constructor with the partial message already attached.
                return new GetFileChunkRespEntity.GetFileChunkResp(input, extensionRegistry);
            }
        };

        /**
         * Lets callers get the shared parser without an instance.
         */
        public static Parser<GetFileChunkRespEntity.GetFileChunkResp> parser() {
            return PARSER;
        }

        @Override
        public Parser<GetFileChunkRespEntity.GetFileChunkResp> getParserForType() {
            return PARSER;
        }

        @Override
        public GetFileChunkRespEntity.GetFileChunkResp getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

    }

    private static final Descriptors.Descriptor internal_static_GetFileChunkResp_descriptor;
    /**
     * Serialized form of the file descriptor, which the static block below passes to the
     * descriptor builder; it must stay consistent with the field numbers and types used by the
     * parsing and writing code.
     */
    private static final String[] internal_static_GetFileChunkResp_descriptorData = {"\n\026GetFileChunkResp.proto\"N\n\020GetFileChunkRe"
            + "sp\022\020\n\010file_key\030\002 \001(\014\022\021\n\tchunk_num\030\003 \001(\r\022"
            + "\025\n\rchunk_content\030\004 \001(\014BC\n)com.ralralin.un"
            + "ionsdk.btn.domain.protobufB\026GetFileChunk"
            + "RespEntityb\006proto3",};

    static {
        // The assigner is called once the file descriptor is built and stores it in descriptor;
        // returning null registers no extensions.
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            @Override
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                descriptor = root;
                return null;
            }
        };
        // Builds the file descriptor from the serialized data with no dependency files, triggering
        // the assigner above.
        com.google.protobuf.Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(internal_static_GetFileChunkResp_descriptorData, new com.google.protobuf.Descriptors.FileDescriptor[]{}, assigner);
        // Needs descriptor to be set by the assigner already, which is why this line comes after
        // the build call.
        internal_static_GetFileChunkResp_descriptor = GetFileChunkRespEntity.getDescriptor().getMessageTypes().get((0));
        // Names are given in field order and map to the getFileKey, getChunkNum and
        // getChunkContent accessors used for reflection.
        internal_static_GetFileChunkResp_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
                internal_static_GetFileChunkResp_descriptor,
                new String[]{"FileKey", "ChunkNum", "ChunkContent",});
    }

    /**
     * Private constructor: the outer class only groups the message type and its static descriptor
     * state and is never instantiated.
     */
    private GetFileChunkRespEntity() {}
}
