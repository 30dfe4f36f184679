/*
 * Defines two protobuf message types for a file lookup response. FileMetaData carries a key and an
 * etag as raw byte strings, plus an unsigned 64-bit size. GetFileResp holds an optional
 * FileMetaData under field number 2. Bytes come in through each class's static PARSER, whose
 * parsePartialFrom calls a private streaming constructor that reads tags until end of input; every
 * parseFrom overload and each builder's stream mergeFrom goes through that parser. Bytes go out
 * through writeTo and getSerializedSize, which skip any field still at its proto3 default. The
 * outer class's static block builds the descriptor and the accessor tables that both messages use
 * for reflection.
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
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Holds the two message types and the descriptor state they share; the private constructor keeps
 * the holder itself from being instantiated.
 */
public final class GetFileRespEntity {
    private GetFileRespEntity() {
    }

    /**
     * These messages declare no extensions, so there is nothing to register and the body is empty.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        // ExtensionRegistry is a subclass of ExtensionRegistryLite, so the cast only selects the
        // lite overload above; it does not call this method again.
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    /**
     * Read-only view shared by FileMetaData and its Builder, so code can read the three values
     * from either one without building a message first.
     */
    public interface FileMetaDataOrBuilder extends
            MessageOrBuilder {

        /**
         * An unset key reads as an empty ByteString, never null, because both the message and the
         * builder start from ByteString.EMPTY.
         */
        ByteString getFileKey();

        ByteString getFileEtag();

        /**
         * The size arrives as an unsigned 64-bit varint but is held in a signed long, so values
         * above Long.MAX_VALUE read back as negative numbers.
         */
        long getFileSize();
    }

    /**
     * Immutable once built: its private fields are written only by the parsing constructor or by
     * Builder.buildPartial, and callers change values by going through toBuilder.
     */
    public static final class FileMetaData extends
            GeneratedMessageV3 implements FileMetaDataOrBuilder {
        private static final long serialVersionUID = 0L;

        private FileMetaData(GeneratedMessageV3.Builder<?> builder) {
            // The base constructor takes the unknown fields from the builder; buildPartial copies
            // the three declared fields in afterwards.
            super(builder);
        }

        /**
         * Sets the proto3 defaults. DEFAULT_INSTANCE is built from this, and the parsing
         * constructor calls it first so any field missing from the input keeps its default.
         */
        private FileMetaData() {
            fileKey_ = ByteString.EMPTY;
            fileEtag_ = ByteString.EMPTY;
            fileSize_ = 0L;
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        /**
         * Streaming parse: it reads one tag at a time and fills the matching field until the input
         * ends. Fields it does not recognise are kept rather than dropped.
         */
        private FileMetaData(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            this();
            // A null registry is rejected before any input is consumed.
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            int mutable_bitField0_ = 0;
            // Gathers unrecognised fields so that writeTo can emit them again and a round trip
            // does not lose data.
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    // readTag returns 0 at the end of the input or of the current length limit,
                    // which ends the loop.
                    int tag = input.readTag();
                    // Each tag is (field number << 3) | wire type. Field 1 as length-delimited
                    // bytes gives 1<<3|2 = 10, field 2 gives 18, and field 3 as a varint gives
                    // 3<<3|0 = 24. Putting default before the cases does not change which branch
                    // matches.
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default:
                            // Stores the unknown field in the set. A false result ends the loop,
                            // as for an end-group tag.
                            if (!parseUnknownFieldProto3(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        case 10:

                            // If the same field appears again, this assignment overwrites the
                            // earlier value, so the last occurrence wins.
                            fileKey_ = input.readBytes();
                            break;
                        case 18:

                            fileEtag_ = input.readBytes();
                            break;
                        case 24:

                            // The raw unsigned varint is kept bit for bit in the signed long.
                            fileSize_ = input.readUInt64();
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaches this partly filled object to the exception so Builder.mergeFrom can
                // still merge the fields read before the failure.
                throw e.setUnfinishedMessage(this);
            } catch (java.io.IOException e) {
                // Any other I/O error is wrapped the same way, so callers of this constructor only
                // ever see InvalidProtocolBufferException.
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            } finally {
                // The finally block runs on success and on failure, so the partial message carried
                // by either exception also holds the unknown fields collected so far.
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        /**
         * Refers to the descriptor the outer static block fills in; FileMetaData sits at index 0
         * of the file's message types.
         */
        public static final Descriptors.Descriptor
        getDescriptor() {
            return GetFileRespEntity.internal_static_FileMetaData_descriptor;
        }

        /**
         * Binds reflective getField and setField calls to this class's accessors.
         * ensureFieldAccessorsInitialized resolves them once, and later calls reuse the result.
         */
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return GetFileRespEntity.internal_static_FileMetaData_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            GetFileRespEntity.FileMetaData.class, GetFileRespEntity.FileMetaData.Builder.class);
        }

        /**
         * Field numbers must match the tags the parser reads and writeTo emits: 1 gives tag 10, 2
         * gives 18 and 3 gives 24.
         */
        public static final int FILE_KEY_FIELD_NUMBER = 1;
        private ByteString fileKey_;

        @Override
        public ByteString getFileKey() {
            return this.fileKey_;
        }

        public static final int FILE_ETAG_FIELD_NUMBER = 2;
        private ByteString fileEtag_;

        @Override
        public ByteString getFileEtag() {
            return this.fileEtag_;
        }

        public static final int FILE_SIZE_FIELD_NUMBER = 3;
        private long fileSize_;

        @Override
        public long getFileSize() {
            return this.fileSize_;
        }

        /**
         * Cache for isInitialized: -1 means not yet checked and 1 means initialized.
         */
        private byte memoizedIsInitialized = -1;

        /**
         * No field is required, so the first call stores 1 and returns true, and later calls
         * return the cached 1.
         */
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Proto3 rules: an empty key or etag and a size of 0 are left out, so a message that holds
         * only defaults writes nothing but its unknown fields. Unknown fields are written after
         * the declared ones.
         */
        public void writeTo(CodedOutputStream output) throws java.io.IOException {
            if (!this.fileKey_.isEmpty()) {
                output.writeBytes(1, this.fileKey_);
            }
            if (!this.fileEtag_.isEmpty()) {
                output.writeBytes(2, this.fileEtag_);
            }
            if (this.fileSize_ != 0L) {
                output.writeUInt64(3, this.fileSize_);
            }
            this.unknownFields.writeTo(output);
        }

        /**
         * Worked example: a 3-byte key and a size of 300, with no etag, cost 1 tag byte + 1 length
         * byte + 3 bytes = 5, then 1 tag byte + 2 varint bytes = 3, for 8 in total plus any
         * unknown fields. The result is cached in memoizedSize, where -1 means not yet computed;
         * this is safe because the message does not change.
         */
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if (!this.fileKey_.isEmpty()) {
                size += CodedOutputStream.computeBytesSize(1, this.fileKey_);
            }
            if (!this.fileEtag_.isEmpty()) {
                size += CodedOutputStream.computeBytesSize(2, this.fileEtag_);
            }
            if (this.fileSize_ != 0L) {
                size += CodedOutputStream.computeUInt64Size(3, this.fileSize_);
            }
            size += this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
        }

        /**
         * Compares the three values and the unknown fields. Any object that is not a FileMetaData
         * is passed to the base class comparison instead.
         */
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof FileMetaData)) {
                return super.equals(obj);
            }
            FileMetaData other = (FileMetaData) obj;

            boolean result = true;
            result = (result) && (getFileKey()
                    .equals(other.getFileKey()));
            result = (result) && (getFileEtag()
                    .equals(other.getFileEtag()));
            result = (result) && (getFileSize()
                    == other.getFileSize());
            result = (result) && (this.unknownFields.equals(other.unknownFields));
            return result;
        }

        /**
         * Mixes the descriptor, each field number with its value, and the unknown fields, which
         * are the same parts that equals compares. The result is cached in memoizedHashCode, where
         * 0 means not yet computed, so a hash that happens to be 0 is recomputed on every call.
         */
        public int hashCode() {
            if (this.memoizedHashCode != 0) {
                return this.memoizedHashCode;
            }
            int hash = 41;
            hash = 19 * hash + getDescriptor().hashCode();
            hash = 37 * hash + 1;
            hash = 53 * hash + getFileKey().hashCode();
            hash = 37 * hash + 2;
            hash = 53 * hash + getFileEtag().hashCode();
            hash = 37 * hash + 3;
            hash = 53 * hash + Internal.hashLong(
                    getFileSize());
            hash = 29 * hash + this.unknownFields.hashCode();
            this.memoizedHashCode = hash;
            return hash;
        }

        /**
         * Each parseFrom reads the whole input as a single message through PARSER. The in-memory
         * variants throw InvalidProtocolBufferException on bad data.
         */
        public static FileMetaData parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return (FileMetaData) PARSER.parseFrom(data);
        }

        public static FileMetaData parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return (FileMetaData) PARSER.parseFrom(data, extensionRegistry);
        }

        public static FileMetaData parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return (FileMetaData) PARSER.parseFrom(data);
        }

        public static FileMetaData parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return (FileMetaData) PARSER.parseFrom(data, extensionRegistry);
        }

        public static FileMetaData parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (FileMetaData) PARSER.parseFrom(data);
        }

        public static FileMetaData parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return (FileMetaData) PARSER.parseFrom(data, extensionRegistry);
        }

        /**
         * The stream variants use parseWithIOException, so an I/O failure from the stream reaches
         * the caller as an IOException instead of a protocol error.
         */
        public static FileMetaData parseFrom(InputStream input) throws java.io.IOException {
            return (FileMetaData) GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static FileMetaData parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return (FileMetaData) GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        /**
         * Delimited parsing first reads a varint length and then that many bytes, which lets
         * several messages sit one after another on a single stream.
         */
        public static FileMetaData parseDelimitedFrom(InputStream input) throws java.io.IOException {
            return (FileMetaData) GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static FileMetaData parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return (FileMetaData) GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static FileMetaData parseFrom(CodedInputStream input) throws java.io.IOException {
            return (FileMetaData) GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static FileMetaData parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return (FileMetaData) GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * The default instance's toBuilder returns a fresh, empty Builder, so this is the same as
         * starting from scratch.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(FileMetaData prototype) {
            // Starts empty and merges the prototype in, so the new builder holds a copy of its
            // values.
            return ((Builder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
        }

        public Builder toBuilder() {
            // The default instance has nothing to copy, so it skips the merge.
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        /**
         * Used when this message is nested inside another builder; the parent is passed on so that
         * edits made here can notify that parent.
         */
        protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        /**
         * Mutable counterpart of FileMetaData. Each setter returns this so calls can be chained,
         * and the builder's own fields are copied into a new message by buildPartial.
         */
        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements GetFileRespEntity.FileMetaDataOrBuilder {
            public static final Descriptors.Descriptor getDescriptor() {
                return GetFileRespEntity.internal_static_FileMetaData_descriptor;
            }

            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return GetFileRespEntity.internal_static_FileMetaData_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                GetFileRespEntity.FileMetaData.class, GetFileRespEntity.FileMetaData.Builder.class);
            }

            private Builder() {
                // The method it calls has no effect on the fields of this builder.
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3.alwaysUseFieldBuilders) ;
            }

            /**
             * Resets the base class state, including unknown fields, and then puts each of the
             * three fields back to its proto3 default.
             */
            public Builder clear() {
                super.clear();
                this.fileKey_ = ByteString.EMPTY;

                this.fileEtag_ = ByteString.EMPTY;

                this.fileSize_ = 0L;

                return this;
            }

            public Descriptors.Descriptor
            getDescriptorForType() {
                return GetFileRespEntity.internal_static_FileMetaData_descriptor;
            }

            public FileMetaData getDefaultInstanceForType() {
                return FileMetaData.getDefaultInstance();
            }

            /**
             * With no required fields the initialization check passes, so build returns the same
             * thing buildPartial would.
             */
            public FileMetaData build() {
                FileMetaData result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            public FileMetaData buildPartial() {
                // ByteString is immutable, and the setters replace the reference rather than
                // editing it. Sharing the values with the new message therefore cannot leak later
                // builder changes into it.
                FileMetaData result = new FileMetaData(this);
                result.fileKey_ = this.fileKey_;
                result.fileEtag_ = this.fileEtag_;
                result.fileSize_ = this.fileSize_;
                // onBuilt lets the base class track whether the builder has changed since the last
                // build.
                onBuilt();
                return result;
            }

            public Builder clone() {
                // This and the overrides below only narrow the return type to Builder so that
                // chained calls keep the concrete type.
                return (Builder) super.clone();
            }

            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return (Builder) super.setField(field, value);
            }

            public Builder clearField(Descriptors.FieldDescriptor field) {
                return (Builder) super.clearField(field);
            }

            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return (Builder) super.clearOneof(oneof);
            }

            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return (Builder) super.setRepeatedField(field, index, value);
            }

            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return (Builder) super.addRepeatedField(field, value);
            }

            public Builder mergeFrom(Message other) {
                // A FileMetaData takes the typed merge below; any other message goes through the
                // base class's reflective merge.
                if (other instanceof FileMetaData) {
                    return mergeFrom((FileMetaData) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(FileMetaData other) {
                // Merging the shared default instance changes nothing, so it returns at once.
                if (other == FileMetaData.getDefaultInstance())
                    return this;
                // Values set in other replace this builder's values rather than combining with
                // them; bytes are not appended.
                if (other.getFileKey() != ByteString.EMPTY) {
                    setFileKey(other.getFileKey());
                }
                if (other.getFileEtag() != ByteString.EMPTY) {
                    setFileEtag(other.getFileEtag());
                }
                // For example, if the builder holds a size of 10, merging an other with size 0
                // keeps 10, while an other with size 5 sets it to 5.
                if (other.getFileSize() != 0L) {
                    setFileSize(other.getFileSize());
                }
                // Unknown fields from both sides are combined by the base class.
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            public final boolean isInitialized() {
                // The builder has no required fields to check.
                return true;
            }

            /**
             * Parses a message from the stream and merges it into this builder.
             */
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                FileMetaData parsedMessage = null;
                try {
                    // parsePartialFrom skips the initialization check, which does not matter here
                    // because no field is required.
                    parsedMessage = (FileMetaData) GetFileRespEntity.FileMetaData.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    // The parsing constructor attached whatever it had read, so that partial
                    // message is taken from the exception.
                    parsedMessage = (FileMetaData) e.getUnfinishedMessage();
                    // The exception is rethrown, unwrapped to the underlying IOException when one
                    // caused it, but the finally block below still merges the partial message
                    // first.
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * Builder state starts at the same defaults as a new message.
             */
            private ByteString fileKey_ = ByteString.EMPTY;

            @Override
            public ByteString getFileKey() {
                return this.fileKey_;
            }

            public Builder setFileKey(ByteString value) {
                // Null is rejected; to reset the key, call clearFileKey.
                if (value == null) {
                    throw new NullPointerException();
                }

                this.fileKey_ = value;
                onChanged();
                return this;
            }

            public Builder clearFileKey() {

                // Resets to the default instance's key, which is the empty ByteString.
                this.fileKey_ = getDefaultInstance().getFileKey();
                onChanged();
                return this;
            }

            private ByteString fileEtag_ = ByteString.EMPTY;

            @Override
            public ByteString getFileEtag() {
                return this.fileEtag_;
            }

            /**
             * Same null rule as the key setter.
             */
            public Builder setFileEtag(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                this.fileEtag_ = value;
                onChanged();
                return this;
            }

            public Builder clearFileEtag() {

                // Resets to the default instance's etag, which is the empty ByteString.
                this.fileEtag_ = getDefaultInstance().getFileEtag();
                onChanged();
                return this;
            }

            private long fileSize_;

            @Override
            public long getFileSize() {
                return this.fileSize_;
            }

            /**
             * Any long is accepted. A negative value is written as its unsigned 64-bit bit pattern
             * and reads back as the same long.
             */
            public Builder setFileSize(long value) {

                this.fileSize_ = value;
                onChanged();
                return this;
            }

            public Builder clearFileSize() {

                this.fileSize_ = 0L;
                onChanged();
                return this;
            }

            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                // The proto3 variant replaces the unknown fields this builder holds.
                return super.setUnknownFieldsProto3(unknownFields);
            }

            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }
        }

        /**
         * Shared all-defaults instance, returned by getDefaultInstance and used as a marker in
         * toBuilder and mergeFrom.
         */
        private static final FileMetaData DEFAULT_INSTANCE = new FileMetaData();

        public static FileMetaData getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Every parse path for this type ends here: each call builds a new message through the
         * streaming constructor.
         */
        private static final Parser<FileMetaData> PARSER = new AbstractParser<FileMetaData>() {
            public GetFileRespEntity.FileMetaData parsePartialFrom(CodedInputStream input,
                                                                   ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new GetFileRespEntity.FileMetaData(input, extensionRegistry);
            }
        };

        public static Parser<FileMetaData> parser() {
            return PARSER;
        }

        public Parser<FileMetaData> getParserForType() {
            return PARSER;
        }

        public FileMetaData getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }
    }

    /**
     * Read-only view of GetFileResp and its Builder. The view can report whether the nested
     * metadata is present, not just read its value.
     */
    public interface GetFileRespOrBuilder extends
            MessageOrBuilder {

        /**
         * Unlike the scalar fields of FileMetaData, this message-typed field tracks presence, so
         * an empty but present FileMetaData is different from an absent one.
         */
        boolean hasFileMetaData();

        GetFileRespEntity.FileMetaData getFileMetaData();

        GetFileRespEntity.FileMetaDataOrBuilder getFileMetaDataOrBuilder();
    }

    /**
     * Response wrapper whose only declared content is an optional FileMetaData at field number 2.
     */
    public static final class GetFileResp extends
            GeneratedMessageV3 implements GetFileRespOrBuilder {
        private static final long serialVersionUID = 0L;

        private GetFileResp(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        /**
         * Leaves fileMetaData_ null, which means the metadata is absent.
         */
        private GetFileResp() {
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        /**
         * Streaming parse with the same loop, error handling and unknown-field handling as
         * FileMetaData's constructor, with one known tag.
         */
        private GetFileResp(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            int mutable_bitField0_ = 0;
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default:
                            if (!parseUnknownFieldProto3(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        // Tag 18 is field 2 with the length-delimited wire type: 2<<3|2.
                        case 18:
                            GetFileRespEntity.FileMetaData.Builder subBuilder = null;
                            // If field 2 appears more than once, the earlier value is turned into
                            // a builder so the later one can be merged into it instead of
                            // replacing it.
                            if (this.fileMetaData_ != null) {
                                subBuilder = this.fileMetaData_.toBuilder();
                            }
                            // readMessage reads a length prefix and parses exactly that many bytes
                            // with FileMetaData's parser.
                            this.fileMetaData_ = (GetFileRespEntity.FileMetaData) input.readMessage(GetFileRespEntity.FileMetaData.parser(), extensionRegistry);
                            if (subBuilder != null) {
                                // Example: if the first occurrence has key K and size 10 and the
                                // second has only size 20, the result has key K and size 20.
                                subBuilder.mergeFrom(this.fileMetaData_);
                                this.fileMetaData_ = subBuilder.buildPartial();
                            }
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (java.io.IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor
        getDescriptor() {
            return GetFileRespEntity.internal_static_GetFileResp_descriptor;
        }

        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return GetFileRespEntity.internal_static_GetFileResp_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            GetFileRespEntity.GetFileResp.class, GetFileRespEntity.GetFileResp.Builder.class);
        }

        /**
         * The field number is 2; this message declares no field 1.
         */
        public static final int FILE_META_DATA_FIELD_NUMBER = 2;
        private FileMetaData fileMetaData_;

        @Override
        public boolean hasFileMetaData() {
            // Presence depends only on whether a value was parsed or built in, not on what that
            // value contains.
            return this.fileMetaData_ != null;
        }

        @Override
        public FileMetaData getFileMetaData() {
            // Never returns null: when the field is absent it returns the shared default instance.
            return this.fileMetaData_ == null ? FileMetaData.getDefaultInstance() : this.fileMetaData_;
        }

        @Override
        public FileMetaDataOrBuilder getFileMetaDataOrBuilder() {
            // The immutable message itself serves as the read-only view.
            return getFileMetaData();
        }

        private byte memoizedIsInitialized = -1;

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output) throws java.io.IOException {
            // Written only when present. A present but empty FileMetaData still costs 2 bytes: one
            // tag byte and a length of 0.
            if (this.fileMetaData_ != null) {
                output.writeMessage(2, getFileMetaData());
            }
            this.unknownFields.writeTo(output);
        }

        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if (this.fileMetaData_ != null) {
                // Counts the tag, the length prefix and the nested message's own size, so it stays
                // in step with what writeTo emits.
                size += CodedOutputStream.computeMessageSize(2, getFileMetaData());
            }
            size += this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
        }

        /**
         * The presence flags must match first; the contents are compared only when both sides have
         * the metadata.
         */
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof GetFileResp)) {
                return super.equals(obj);
            }
            GetFileResp other = (GetFileResp) obj;

            boolean result = true;
            result = (result) && (hasFileMetaData() == other.hasFileMetaData());
            if (hasFileMetaData()) {
                result = (result) && (getFileMetaData()
                        .equals(other.getFileMetaData()));
            }
            result = (result) && (this.unknownFields.equals(other.unknownFields));
            return result;
        }

        /**
         * The field number and the nested hash are mixed in only when the metadata is present,
         * which matches the way equals treats an absent field.
         */
        public int hashCode() {
            if (this.memoizedHashCode != 0) {
                return this.memoizedHashCode;
            }
            int hash = 41;
            hash = 19 * hash + getDescriptor().hashCode();
            if (hasFileMetaData()) {
                hash = 37 * hash + 2;
                hash = 53 * hash + getFileMetaData().hashCode();
            }
            hash = 29 * hash + this.unknownFields.hashCode();
            this.memoizedHashCode = hash;
            return hash;
        }

        /**
         * Parsing entry points that behave like FileMetaData's: in-memory inputs throw protocol
         * errors, and streams pass on an IOException.
         */
        public static GetFileResp parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return (GetFileResp) PARSER.parseFrom(data);
        }

        public static GetFileResp parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return (GetFileResp) PARSER.parseFrom(data, extensionRegistry);
        }

        public static GetFileResp parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return (GetFileResp) PARSER.parseFrom(data);
        }

        public static GetFileResp parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return (GetFileResp) PARSER.parseFrom(data, extensionRegistry);
        }

        public static GetFileResp parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (GetFileResp) PARSER.parseFrom(data);
        }

        public static GetFileResp parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return (GetFileResp) PARSER.parseFrom(data, extensionRegistry);
        }

        public static GetFileResp parseFrom(InputStream input) throws java.io.IOException {
            return (GetFileResp) GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static GetFileResp parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return (GetFileResp) GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix before the message body.
         */
        public static GetFileResp parseDelimitedFrom(InputStream input) throws java.io.IOException {
            return (GetFileResp) GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static GetFileResp parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return (GetFileResp) GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static GetFileResp parseFrom(CodedInputStream input) throws java.io.IOException {
            return (GetFileResp) GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static GetFileResp parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return (GetFileResp) GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(GetFileResp prototype) {
            return ((Builder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
        }

        public Builder toBuilder() {
            // The default instance has nothing to copy, so it gets a plain new Builder.
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            // Parent-aware builder, used when this message is nested inside another builder.
            Builder builder = new Builder(parent);
            return builder;
        }

        /**
         * Holds the nested metadata in one of two places: the plain fileMetaData_ reference, or
         * fileMetaDataBuilder_ once a nested builder has been requested. At most one of them holds
         * the value at any time.
         */
        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements GetFileRespEntity.GetFileRespOrBuilder {
            public static final Descriptors.Descriptor getDescriptor() {
                return GetFileRespEntity.internal_static_GetFileResp_descriptor;
            }

            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return GetFileRespEntity.internal_static_GetFileResp_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                GetFileRespEntity.GetFileResp.class, GetFileRespEntity.GetFileResp.Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3.alwaysUseFieldBuilders) ;
            }

            public Builder clear() {
                // Resets the base class state and drops both places that can hold the nested
                // value, leaving the metadata absent.
                super.clear();
                if (this.fileMetaDataBuilder_ == null) {
                    this.fileMetaData_ = null;
                } else {
                    this.fileMetaData_ = null;
                    this.fileMetaDataBuilder_ = null;
                }
                return this;
            }

            public Descriptors.Descriptor
            getDescriptorForType() {
                return GetFileRespEntity.internal_static_GetFileResp_descriptor;
            }

            public GetFileResp getDefaultInstanceForType() {
                return GetFileResp.getDefaultInstance();
            }

            public GetFileResp build() {
                // No field is required, so the check passes and build returns the buildPartial
                // result.
                GetFileResp result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            public GetFileResp buildPartial() {
                GetFileResp result = new GetFileResp(this);
                // Reads from whichever holder is active. When a field builder exists, its build()
                // produces the nested message, picking up any edits made through
                // getFileMetaDataBuilder.
                if (this.fileMetaDataBuilder_ == null) {
                    result.fileMetaData_ = this.fileMetaData_;
                } else {
                    result.fileMetaData_ = (GetFileRespEntity.FileMetaData) this.fileMetaDataBuilder_.build();
                }
                onBuilt();
                return result;
            }

            public Builder clone() {
                return (Builder) super.clone();
            }

            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return (Builder) super.setField(field, value);
            }

            public Builder clearField(Descriptors.FieldDescriptor field) {
                return (Builder) super.clearField(field);
            }

            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return (Builder) super.clearOneof(oneof);
            }

            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return (Builder) super.setRepeatedField(field, index, value);
            }

            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return (Builder) super.addRepeatedField(field, value);
            }

            public Builder mergeFrom(Message other) {
                // Typed merge for a GetFileResp; any other message uses the base class's
                // reflective merge.
                if (other instanceof GetFileResp) {
                    return mergeFrom((GetFileResp) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(GetFileResp other) {
                // Merging the default instance changes nothing.
                if (other == GetFileResp.getDefaultInstance())
                    return this;
                if (other.hasFileMetaData()) {
                    // The nested metadata is merged field by field rather than replaced; see
                    // mergeFileMetaData.
                    mergeFileMetaData(other.getFileMetaData());
                }
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                // Same recovery pattern as FileMetaData.Builder: a partial message from a failed
                // parse is still merged before the exception leaves.
                GetFileResp parsedMessage = null;
                try {
                    parsedMessage = (GetFileResp) GetFileResp.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (GetFileResp) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * Holds the plain value while no field builder exists. getFileMetaDataFieldBuilder
             * sets it to null when it hands ownership to the builder.
             */
            private GetFileRespEntity.FileMetaData fileMetaData_ = null;
            private SingleFieldBuilderV3<GetFileRespEntity.FileMetaData, GetFileRespEntity.FileMetaData.Builder, GetFileRespEntity.FileMetaDataOrBuilder> fileMetaDataBuilder_;

            public boolean hasFileMetaData() {
                // Checks both holders, because after the switch to a field builder fileMetaData_
                // is null even though a value is present.
                return (this.fileMetaDataBuilder_ != null) || (this.fileMetaData_ != null);
            }

            public FileMetaData getFileMetaData() {
                if (this.fileMetaDataBuilder_ == null) {
                    // When nothing has been set, the shared default instance is returned instead
                    // of null.
                    return this.fileMetaData_ == null ? FileMetaData.getDefaultInstance() : this.fileMetaData_;
                }
                return (FileMetaData) this.fileMetaDataBuilder_.getMessage();
            }

            /**
             * Replaces the whole nested value. On the plain path, null is rejected before anything
             * changes.
             */
            public Builder setFileMetaData(FileMetaData value) {
                if (this.fileMetaDataBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    this.fileMetaData_ = value;
                    onChanged();
                } else {
                    this.fileMetaDataBuilder_.setMessage(value);
                }
                return this;
            }

            /**
             * The given builder is built straight away, so later edits to builderForValue do not
             * show up here.
             */
            public Builder setFileMetaData(FileMetaData.Builder builderForValue) {
                if (this.fileMetaDataBuilder_ == null) {
                    this.fileMetaData_ = ((GetFileRespEntity.FileMetaData.Builder) builderForValue).build();
                    onChanged();
                } else {
                    this.fileMetaDataBuilder_.setMessage(((GetFileRespEntity.FileMetaData.Builder) builderForValue).build());
                }
                return this;
            }

            /**
             * Merges into what is already present. Example: existing key K with size 10, merged
             * with a value holding size 20, gives key K with size 20. When nothing is present yet,
             * the value is stored as it is.
             */
            public Builder mergeFileMetaData(FileMetaData value) {
                if (this.fileMetaDataBuilder_ == null) {
                    if (this.fileMetaData_ != null) {
                        // Copies the current value into a fresh builder, merges the new value in
                        // and stores the result, because the stored message itself cannot be
                        // changed.
                        this.fileMetaData_ =
                                FileMetaData.newBuilder(this.fileMetaData_).mergeFrom(value).buildPartial();
                    } else {
                        this.fileMetaData_ = value;
                    }
                    onChanged();
                } else {
                    this.fileMetaDataBuilder_.mergeFrom(value);
                }
                return this;
            }

            /**
             * Leaves the metadata absent by dropping whichever holder was active.
             */
            public Builder clearFileMetaData() {
                if (this.fileMetaDataBuilder_ == null) {
                    this.fileMetaData_ = null;
                    onChanged();
                } else {
                    this.fileMetaData_ = null;
                    this.fileMetaDataBuilder_ = null;
                }
                return this;
            }

            /**
             * Switches this builder to field-builder mode. Edits made through the returned builder
             * are picked up by the next buildPartial of this builder.
             */
            public FileMetaData.Builder getFileMetaDataBuilder() {
                onChanged();
                return (FileMetaData.Builder) getFileMetaDataFieldBuilder().getBuilder();
            }

            public FileMetaDataOrBuilder getFileMetaDataOrBuilder() {
                // In builder mode the view reflects the live nested builder, so reads see edits
                // that have not yet been built.
                if (this.fileMetaDataBuilder_ != null) {
                    return (FileMetaDataOrBuilder) this.fileMetaDataBuilder_.getMessageOrBuilder();
                }
                return this.fileMetaData_ == null ? FileMetaData.getDefaultInstance() : this.fileMetaData_;
            }

            /**
             * Creates the field builder lazily on first use. It is seeded with the current value,
             * or the default, and is given this builder as its parent so that nested edits can
             * mark this builder changed.
             */
            private SingleFieldBuilderV3<FileMetaData, FileMetaData.Builder, FileMetaDataOrBuilder> getFileMetaDataFieldBuilder() {
                if (this.fileMetaDataBuilder_ == null) {
                    this.fileMetaDataBuilder_ = new SingleFieldBuilderV3(
                            getFileMetaData(),
                            getParentForChildren(),
                            isClean());
                    // Clearing the plain reference keeps the single-holder rule, so that value is
                    // not read again alongside the builder.
                    this.fileMetaData_ = null;
                }
                return this.fileMetaDataBuilder_;
            }

            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                // The proto3 variant replaces the unknown fields this builder holds.
                return super.setUnknownFieldsProto3(unknownFields);
            }

            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }
        }

        /**
         * Shared instance with no metadata present, used by getDefaultInstance and as a marker in
         * toBuilder and mergeFrom.
         */
        private static final GetFileResp DEFAULT_INSTANCE = new GetFileResp();

        public static GetFileResp getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Every parse path for GetFileResp creates a new message through the streaming
         * constructor.
         */
        private static final Parser<GetFileResp> PARSER = new AbstractParser<GetFileResp>() {
            public GetFileRespEntity.GetFileResp parsePartialFrom(CodedInputStream input,
                                                                  ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new GetFileRespEntity.GetFileResp(input, extensionRegistry);
            }
        };

        public static Parser<GetFileResp> parser() {
            return PARSER;
        }

        public Parser<GetFileResp> getParserForType() {
            return PARSER;
        }

        public GetFileResp getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }
    }

    /**
     * Filled in once by the static block below. The two messages' descriptor and
     * internalGetFieldAccessorTable methods read them from here.
     */
    private static final Descriptors.Descriptor internal_static_FileMetaData_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_FileMetaData_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_GetFileResp_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_GetFileResp_fieldAccessorTable;

    /**
     * Returns the file-level descriptor, which the assigner below sets while the static block
     * runs.
     */
    public static Descriptors.FileDescriptor
    getDescriptor() {
        return descriptor;
    }

    /**
     * Not final because the assigner callback sets it from inside internalBuildGeneratedFileFrom,
     * not through a direct assignment.
     */
    private static Descriptors.FileDescriptor descriptor;

    static {
        // The serialized descriptor for both message types, split into string pieces. It is passed
        // as it is and must stay in line with the field numbers and wire types the parsers use.
        String[] descriptorData = {"\n\021GetFileResp.proto\"F\n\fFileMetaData\022\020\n\bf" +
                "ile_key\030\001 \001(\f\022\021\n\tfile_etag\030\002 \001(\f\022\021\n\tfil" +
                "e_size\030\003 \001(\004\"4\n\013GetFileResp\022%\n\016file_met" +
                "a_data\030\002 \001(\0132\r.FileMetaDataB>\n)com.antc" +
                "hain.unionsdk.btn.domain.protobufB\021GetFi" +
                "leRespEntityb\006proto3"};
        // The library passes the built descriptor to this callback; returning null means no
        // extension registry is needed.
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                GetFileRespEntity.descriptor = root;
                return null;
            }
        };
        // The empty array means this descriptor depends on no other descriptor files.
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
                new Descriptors.FileDescriptor[0], assigner);
        // Index 0 must be FileMetaData and index 1 GetFileResp, matching the order of the message
        // types inside the descriptor.
        internal_static_FileMetaData_descriptor =
                (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(0);
        // Each name is matched against the accessors in camel case, so FileKey locates getFileKey
        // and setFileKey. The names must follow the order of the descriptor's fields.
        internal_static_FileMetaData_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_FileMetaData_descriptor, new String[]{"FileKey", "FileEtag", "FileSize"});
        internal_static_GetFileResp_descriptor =
                (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(1);
        // GetFileResp's table has one entry, which maps to getFileMetaData, hasFileMetaData and
        // the matching builder methods.
        internal_static_GetFileResp_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_GetFileResp_descriptor, new String[]{"FileMetaData"});
    }
}
