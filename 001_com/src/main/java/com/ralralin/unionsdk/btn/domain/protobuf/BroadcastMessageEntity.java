/*
 * Defines BroadcastMessage, a proto3 protobuf message with five fields: node_uri_from bytes (1),
 * bc_to_node_type uint64 (2), raw_data_type uint32 (3), and two optional fields, raw_data bytes
 * (4) and private_key_ver uint32 (5). Incoming bytes go through PARSER into the private streaming
 * constructor, which fills the fields and keeps tags it does not recognize. writeTo and
 * getSerializedSize turn the message back into bytes. A message is changed only through the nested
 * Builder, whose buildPartial copies its fields into a new message. Presence of each optional
 * field is held in its own bitField0_ bit, which decides what is written, compared and hashed. A
 * static initializer builds the file descriptor and the field accessor table that reflective calls
 * depend on.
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
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Holder class only: the private constructor blocks instances, so callers use just the nested
 * types and the static descriptor members.
 */
public final class BroadcastMessageEntity {
  private BroadcastMessageEntity() {}
  /**
   * No extensions are declared, so registering into a lite registry adds nothing.
   */
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }

  public static void registerAllExtensions(
      ExtensionRegistry registry) {
    // A full registry is also a lite registry, so this call passes it on to the empty overload.
    registerAllExtensions(
        (ExtensionRegistryLite) registry);
  }
  /**
   * Read-only view shared by the message and its Builder, so code can read fields from either one
   * without building first.
   */
  public interface BroadcastMessageOrBuilder extends
      // @@protoc_insertion_point(interface_extends:BroadcastMessage)
      MessageOrBuilder {

    /**
     * <code>bytes node_uri_from = 1;</code>
     */
    ByteString getNodeUriFrom();

    /**
     * <code>uint64 bc_to_node_type = 2;</code>
     */
    long getBcToNodeType();

    /**
     * <pre>
     * raw_data_type是复杂消息结构中的data字段对应的数据类型枚举值
     * </pre>
     *
     * <code>uint32 raw_data_type = 3;</code>
     */
    int getRawDataType();

    /**
     * <code>optional bytes raw_data = 4;</code>
     */
    boolean hasRawData();
    /**
     * <code>optional bytes raw_data = 4;</code>
     */
    ByteString getRawData();

    /**
     * <code>optional uint32 private_key_ver = 5;</code>
     */
    boolean hasPrivateKeyVer();
    /**
     * <code>optional uint32 private_key_ver = 5;</code>
     */
    int getPrivateKeyVer();
  }
  /**
   * Protobuf type {@code BroadcastMessage}
   */
  public  static final class BroadcastMessage extends
      GeneratedMessageV3 implements
      // @@protoc_insertion_point(message_implements:BroadcastMessage)
      BroadcastMessageOrBuilder {
  private static final long serialVersionUID = 0L;
    // Use BroadcastMessage.newBuilder() to construct.
    private BroadcastMessage(GeneratedMessageV3.Builder<?> builder) {
      // Used by buildPartial; the builder assigns the field values after this call, not here.
      super(builder);
    }
    private BroadcastMessage() {
      // Byte fields start as the shared empty ByteString rather than null, so getters and writeTo
      // never see null; numeric fields keep Java's zero default.
      nodeUriFrom_ = ByteString.EMPTY;
      rawData_ = ByteString.EMPTY;
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
        UnusedPrivateParameter unused) {
      // Gives the runtime a fresh empty message with the same defaults as the no-argument
      // constructor.
      return new BroadcastMessage();
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
      return this.unknownFields;
    }
    private BroadcastMessage(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // Defaults are set first, so any field missing from the input keeps its proto3 default
      // value.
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
          // Each tag is the field number shifted left by three bits plus the wire type. So 10 is
          // field 1 length-delimited (1<<3|2), 16 is field 2 varint (2<<3|0), 24 is field 3
          // varint, 34 is field 4 length-delimited and 40 is field 5 varint. 0 means the input has
          // ended.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            case 10: {

              // If field 1 appears more than once, each read overwrites the last, so the final one
              // wins; the other single-value cases behave the same way.
              nodeUriFrom_ = input.readBytes();
              break;
            }
            case 16: {

              bcToNodeType_ = input.readUInt64();
              break;
            }
            case 24: {

              rawDataType_ = input.readUInt32();
              break;
            }
            case 34: {
              // Bit 0x1 records that raw_data was present, even when its bytes are empty, so
              // hasRawData reports it and writeTo emits it again.
              bitField0_ |= 0x00000001;
              rawData_ = input.readBytes();
              break;
            }
            case 40: {
              // Bit 0x2 marks private_key_ver as present, so an explicit 0 can be told apart from
              // a missing value.
              bitField0_ |= 0x00000002;
              privateKeyVer_ = input.readUInt32();
              break;
            }
            default: {
              // Unrecognized tags are kept in unknownFields, so they survive a parse followed by a
              // re-serialize; a false return, as for an end-group tag, stops the loop.
              if (!parseUnknownField(
                  input, unknownFields, extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // The partly filled message is attached to the exception, so Builder.mergeFrom can still
        // recover the fields read so far.
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        // A plain I/O failure is wrapped, so this constructor only ever throws
        // InvalidProtocolBufferException.
        throw new InvalidProtocolBufferException(
            e).setUnfinishedMessage(this);
      } finally {
        // Runs on both success and failure, so even an unfinished message gets its unknown fields
        // set.
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }
    public static final Descriptors.Descriptor
        getDescriptor() {
      // Reading the outer class's static field triggers the outer static initializer, so the
      // descriptor exists before this returns.
      return BroadcastMessageEntity.internal_static_BroadcastMessage_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      // The first call binds the camel-case names in the table to the accessors of this class and
      // its Builder; later calls reuse that binding.
      return BroadcastMessageEntity.internal_static_BroadcastMessage_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              BroadcastMessage.class, Builder.class);
    }

    /**
     * Presence bits: 0x1 for raw_data and 0x2 for private_key_ver. Fields 1 to 3 have no bit and
     * count as set only when they differ from their default.
     */
    private int bitField0_;
    public static final int NODE_URI_FROM_FIELD_NUMBER = 1;
    private ByteString nodeUriFrom_;
    /**
     * <code>bytes node_uri_from = 1;</code>
     */
    @Override
    public ByteString getNodeUriFrom() {
      return nodeUriFrom_;
    }

    public static final int BC_TO_NODE_TYPE_FIELD_NUMBER = 2;
    private long bcToNodeType_;
    /**
     * <code>uint64 bc_to_node_type = 2;</code>
     */
    @Override
    public long getBcToNodeType() {
      return bcToNodeType_;
    }

    public static final int RAW_DATA_TYPE_FIELD_NUMBER = 3;
    private int rawDataType_;
    /**
     * <pre>
     * raw_data_type是复杂消息结构中的data字段对应的数据类型枚举值
     * </pre>
     *
     * <code>uint32 raw_data_type = 3;</code>
     */
    @Override
    public int getRawDataType() {
      return rawDataType_;
    }

    public static final int RAW_DATA_FIELD_NUMBER = 4;
    private ByteString rawData_;
    /**
     * <code>optional bytes raw_data = 4;</code>
     */
    @Override
    public boolean hasRawData() {
      return ((bitField0_ & 0x00000001) != 0);
    }
    /**
     * <code>optional bytes raw_data = 4;</code>
     */
    @Override
    public ByteString getRawData() {
      return rawData_;
    }

    public static final int PRIVATE_KEY_VER_FIELD_NUMBER = 5;
    private int privateKeyVer_;
    /**
     * <code>optional uint32 private_key_ver = 5;</code>
     */
    @Override
    public boolean hasPrivateKeyVer() {
      return ((bitField0_ & 0x00000002) != 0);
    }
    /**
     * <code>optional uint32 private_key_ver = 5;</code>
     */
    @Override
    public int getPrivateKeyVer() {
      return privateKeyVer_;
    }

    /**
     * -1 means not yet checked, 1 means true and 0 means false.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      // No field is required, so the check always passes and is cached as 1.
      memoizedIsInitialized = 1;
      return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      // Fields 1 to 3 are written only when they differ from their defaults (empty bytes or 0), in
      // field-number order.
      if (!nodeUriFrom_.isEmpty()) {
        output.writeBytes(1, nodeUriFrom_);
      }
      if (bcToNodeType_ != 0L) {
        output.writeUInt64(2, bcToNodeType_);
      }
      if (rawDataType_ != 0) {
        output.writeUInt32(3, rawDataType_);
      }
      // The optional fields follow their presence bits instead, so a present raw_data of zero
      // length is still written.
      if (((bitField0_ & 0x00000001) != 0)) {
        output.writeBytes(4, rawData_);
      }
      if (((bitField0_ & 0x00000002) != 0)) {
        output.writeUInt32(5, privateKeyVer_);
      }
      // Unknown fields kept from parsing are appended after the known ones.
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      // memoizedSize caches the result, with -1 meaning not yet computed; caching holds because
      // the message offers no setters.
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      if (!nodeUriFrom_.isEmpty()) {
        size += CodedOutputStream
          .computeBytesSize(1, nodeUriFrom_);
      }
      if (bcToNodeType_ != 0L) {
        // For example, a bcToNodeType of 300 costs one tag byte plus a two-byte varint, adding 3.
        size += CodedOutputStream
          .computeUInt64Size(2, bcToNodeType_);
      }
      if (rawDataType_ != 0) {
        size += CodedOutputStream
          .computeUInt32Size(3, rawDataType_);
      }
      if (((bitField0_ & 0x00000001) != 0)) {
        // computeBytesSize counts the tag, the length prefix and the payload, so 5 bytes of
        // raw_data add 1 + 1 + 5 = 7.
        size += CodedOutputStream
          .computeBytesSize(4, rawData_);
      }
      if (((bitField0_ & 0x00000002) != 0)) {
        size += CodedOutputStream
          .computeUInt32Size(5, privateKeyVer_);
      }
      size += unknownFields.getSerializedSize();
      memoizedSize = size;
      return size;
    }

    @Override
    public boolean equals(final Object obj) {
      if (obj == this) {
       return true;
      }
      if (!(obj instanceof BroadcastMessage)) {
        // Objects of any other type fall back to the base class's comparison.
        return super.equals(obj);
      }
      BroadcastMessage other = (BroadcastMessage) obj;

      if (!getNodeUriFrom()
          .equals(other.getNodeUriFrom())) return false;
      if (getBcToNodeType()
          != other.getBcToNodeType()) return false;
      if (getRawDataType()
          != other.getRawDataType()) return false;
      // Presence must match before values are compared, so an absent field and a present field
      // holding the default are not equal.
      if (hasRawData() != other.hasRawData()) return false;
      if (hasRawData()) {
        if (!getRawData()
            .equals(other.getRawData())) return false;
      }
      if (hasPrivateKeyVer() != other.hasPrivateKeyVer()) return false;
      if (hasPrivateKeyVer()) {
        if (getPrivateKeyVer()
            != other.getPrivateKeyVer()) return false;
      }
      // Unknown fields take part in equality as well.
      if (!unknownFields.equals(other.unknownFields)) return false;
      return true;
    }

    @Override
    public int hashCode() {
      // 0 marks a hash that has not been computed; once computed, the stored value is reused.
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      int hash = 41;
      // Mixes in the descriptor, then each field number and value using different multipliers.
      // Optional fields add to the hash only when present, which matches equals.
      hash = (19 * hash) + getDescriptor().hashCode();
      hash = (37 * hash) + NODE_URI_FROM_FIELD_NUMBER;
      hash = (53 * hash) + getNodeUriFrom().hashCode();
      hash = (37 * hash) + BC_TO_NODE_TYPE_FIELD_NUMBER;
      hash = (53 * hash) + Internal.hashLong(
          getBcToNodeType());
      hash = (37 * hash) + RAW_DATA_TYPE_FIELD_NUMBER;
      hash = (53 * hash) + getRawDataType();
      if (hasRawData()) {
        hash = (37 * hash) + RAW_DATA_FIELD_NUMBER;
        hash = (53 * hash) + getRawData().hashCode();
      }
      if (hasPrivateKeyVer()) {
        hash = (37 * hash) + PRIVATE_KEY_VER_FIELD_NUMBER;
        hash = (53 * hash) + getPrivateKeyVer();
      }
      hash = (29 * hash) + unknownFields.hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    public static BroadcastMessage parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      // Each parseFrom overload passes its input to PARSER, which runs the streaming constructor.
      // The InputStream and CodedInputStream forms go through parseWithIOException, so plain I/O
      // errors reach the caller as IOException.
      return PARSER.parseFrom(data);
    }
    public static BroadcastMessage parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static BroadcastMessage parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static BroadcastMessage parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static BroadcastMessage parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static BroadcastMessage parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static BroadcastMessage parseFrom(InputStream input)
        throws IOException {
      return GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static BroadcastMessage parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }
    public static BroadcastMessage parseDelimitedFrom(InputStream input)
        throws IOException {
      // The delimited form first reads a varint length prefix and then parses exactly that many
      // bytes, so several messages can follow each other in one stream.
      return GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input);
    }
    public static BroadcastMessage parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static BroadcastMessage parseFrom(
        CodedInputStream input)
        throws IOException {
      return GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static BroadcastMessage parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
      // Builders start from the default instance, so every field begins at its default value.
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(BroadcastMessage prototype) {
      // Copies from prototype through mergeFrom, which applies its rules for non-default values
      // and presence bits.
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
      // The default instance has nothing to copy, so it gets a bare Builder and the merge is
      // skipped.
      return this == DEFAULT_INSTANCE
          ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      // The parent builder passed in here is told about changes through onChanged.
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code BroadcastMessage}
     */
    public static final class Builder extends
        GeneratedMessageV3.Builder<Builder> implements
        // @@protoc_insertion_point(builder_implements:BroadcastMessage)
        BroadcastMessageOrBuilder {
      /**
       * The Builder holds its own copy of every field plus the presence bits; build and
       * buildPartial create a new message from them.
       */
      public static final Descriptors.Descriptor
          getDescriptor() {
        return BroadcastMessageEntity.internal_static_BroadcastMessage_descriptor;
      }

      @Override
      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return BroadcastMessageEntity.internal_static_BroadcastMessage_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                BroadcastMessage.class, Builder.class);
      }

      // Construct using BroadcastMessage.newBuilder()
      private Builder() {
        maybeForceBuilderInitialization();
      }

      private Builder(
          BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        // The body is empty because the message has no nested message fields that need field
        // builders.
        if (BroadcastMessage
                .alwaysUseFieldBuilders) {
        }
      }
      @Override
      public Builder clear() {
        // Resets every field to its default and clears both presence bits, leaving the builder
        // like a new one.
        super.clear();
        nodeUriFrom_ = ByteString.EMPTY;

        bcToNodeType_ = 0L;

        rawDataType_ = 0;

        rawData_ = ByteString.EMPTY;
        bitField0_ = (bitField0_ & ~0x00000001);
        privateKeyVer_ = 0;
        bitField0_ = (bitField0_ & ~0x00000002);
        return this;
      }

      @Override
      public Descriptors.Descriptor
          getDescriptorForType() {
        return BroadcastMessageEntity.internal_static_BroadcastMessage_descriptor;
      }

      @Override
      public BroadcastMessage getDefaultInstanceForType() {
        return BroadcastMessage.getDefaultInstance();
      }

      @Override
      public BroadcastMessage build() {
        BroadcastMessage result = buildPartial();
        // Cannot throw here, because isInitialized always returns true.
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      @Override
      public BroadcastMessage buildPartial() {
        // Values are shared by reference; ByteString is immutable, so the builder and the new
        // message can hold the same instance.
        BroadcastMessage result = new BroadcastMessage(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        result.nodeUriFrom_ = nodeUriFrom_;
        result.bcToNodeType_ = bcToNodeType_;
        result.rawDataType_ = rawDataType_;
        // Only the bits that are set carry over. rawData_ is copied either way, but privateKeyVer_
        // is copied only when present, so an absent value stays 0 in the result.
        if (((from_bitField0_ & 0x00000001) != 0)) {
          to_bitField0_ |= 0x00000001;
        }
        result.rawData_ = rawData_;
        if (((from_bitField0_ & 0x00000002) != 0)) {
          result.privateKeyVer_ = privateKeyVer_;
          to_bitField0_ |= 0x00000002;
        }
        result.bitField0_ = to_bitField0_;
        onBuilt();
        return result;
      }

      @Override
      public Builder clone() {
        return (Builder) super.clone();
      }
      @Override
      public Builder setField(
          Descriptors.FieldDescriptor field,
          Object value) {
        // This cast and the ones in the nearby overrides only narrow the base class's return type,
        // so calls can be chained on this Builder.
        return (Builder) super.setField(field, value);
      }
      @Override
      public Builder clearField(
          Descriptors.FieldDescriptor field) {
        return (Builder) super.clearField(field);
      }
      @Override
      public Builder clearOneof(
          Descriptors.OneofDescriptor oneof) {
        return (Builder) super.clearOneof(oneof);
      }
      @Override
      public Builder setRepeatedField(
          Descriptors.FieldDescriptor field,
          int index, Object value) {
        return (Builder) super.setRepeatedField(field, index, value);
      }
      @Override
      public Builder addRepeatedField(
          Descriptors.FieldDescriptor field,
          Object value) {
        return (Builder) super.addRepeatedField(field, value);
      }
      @Override
      public Builder mergeFrom(Message other) {
        // A message of this exact type takes the typed path; any other message goes through the
        // base class's reflective merge.
        if (other instanceof BroadcastMessage) {
          return mergeFrom((BroadcastMessage)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public Builder mergeFrom(BroadcastMessage other) {
        // Merging the default instance changes nothing, so the method returns at once.
        if (other == BroadcastMessage.getDefaultInstance()) return this;
        // Fields 1 to 3 overwrite this builder only when other holds a non-default value, so a
        // default in other never erases a value already set here.
        if (other.getNodeUriFrom() != ByteString.EMPTY) {
          setNodeUriFrom(other.getNodeUriFrom());
        }
        if (other.getBcToNodeType() != 0L) {
          setBcToNodeType(other.getBcToNodeType());
        }
        if (other.getRawDataType() != 0) {
          setRawDataType(other.getRawDataType());
        }
        // Optional fields are copied whenever they are present, even when they hold the default,
        // and the setters turn on the presence bits.
        if (other.hasRawData()) {
          setRawData(other.getRawData());
        }
        if (other.hasPrivateKeyVer()) {
          setPrivateKeyVer(other.getPrivateKeyVer());
        }
        // The unknown fields of both messages are merged together, not replaced.
        this.mergeUnknownFields(other.unknownFields);
        onChanged();
        return this;
      }

      @Override
      public final boolean isInitialized() {
        return true;
      }

      @Override
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        BroadcastMessage parsedMessage = null;
        try {
          // Parses into a separate message and then merges it. On failure, the finally block still
          // merges the partial message taken from the exception, and the error is rethrown as its
          // underlying IOException when it has one.
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (BroadcastMessage) e.getUnfinishedMessage();
          throw e.unwrapIOException();
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      /**
       * Same bit layout as the message: 0x1 for raw_data and 0x2 for private_key_ver.
       */
      private int bitField0_;

      private ByteString nodeUriFrom_ = ByteString.EMPTY;
      /**
       * <code>bytes node_uri_from = 1;</code>
       */
      @Override
      public ByteString getNodeUriFrom() {
        return nodeUriFrom_;
      }
      /**
       * <code>bytes node_uri_from = 1;</code>
       */
      public Builder setNodeUriFrom(ByteString value) {
        // Null is rejected; use clearNodeUriFrom to reset the field.
        if (value == null) {
    throw new NullPointerException();
  }

        nodeUriFrom_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>bytes node_uri_from = 1;</code>
       */
      public Builder clearNodeUriFrom() {
        
        // Restores the empty default taken from the default instance.
        nodeUriFrom_ = getDefaultInstance().getNodeUriFrom();
        onChanged();
        return this;
      }

      private long bcToNodeType_ ;
      /**
       * <code>uint64 bc_to_node_type = 2;</code>
       */
      @Override
      public long getBcToNodeType() {
        return bcToNodeType_;
      }
      /**
       * <code>uint64 bc_to_node_type = 2;</code>
       */
      public Builder setBcToNodeType(long value) {
        
        // There is no presence bit, so setting 0 has the same effect as clearing, and the built
        // message will not write the field.
        bcToNodeType_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>uint64 bc_to_node_type = 2;</code>
       */
      public Builder clearBcToNodeType() {
        
        bcToNodeType_ = 0L;
        onChanged();
        return this;
      }

      private int rawDataType_ ;
      /**
       * <pre>
       * raw_data_type是复杂消息结构中的data字段对应的数据类型枚举值
       * </pre>
       *
       * <code>uint32 raw_data_type = 3;</code>
       */
      @Override
      public int getRawDataType() {
        return rawDataType_;
      }
      /**
       * <pre>
       * raw_data_type是复杂消息结构中的data字段对应的数据类型枚举值
       * </pre>
       *
       * <code>uint32 raw_data_type = 3;</code>
       */
      public Builder setRawDataType(int value) {
        
        // Any int is accepted; because the field is uint32, a negative value stands for a number
        // above 2^31 - 1.
        rawDataType_ = value;
        onChanged();
        return this;
      }
      /**
       * <pre>
       * raw_data_type是复杂消息结构中的data字段对应的数据类型枚举值
       * </pre>
       *
       * <code>uint32 raw_data_type = 3;</code>
       */
      public Builder clearRawDataType() {
        
        rawDataType_ = 0;
        onChanged();
        return this;
      }

      private ByteString rawData_ = ByteString.EMPTY;
      /**
       * <code>optional bytes raw_data = 4;</code>
       */
      @Override
      public boolean hasRawData() {
        return ((bitField0_ & 0x00000001) != 0);
      }
      /**
       * <code>optional bytes raw_data = 4;</code>
       */
      @Override
      public ByteString getRawData() {
        return rawData_;
      }
      /**
       * <code>optional bytes raw_data = 4;</code>
       */
      public Builder setRawData(ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  // The presence bit is set before the value is stored, so even an empty ByteString counts as
  // present.
  bitField0_ |= 0x00000001;
        rawData_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional bytes raw_data = 4;</code>
       */
      public Builder clearRawData() {
        // Clears the bit and restores the empty default, so hasRawData becomes false and a built
        // message leaves field 4 out.
        bitField0_ = (bitField0_ & ~0x00000001);
        rawData_ = getDefaultInstance().getRawData();
        onChanged();
        return this;
      }

      private int privateKeyVer_ ;
      /**
       * <code>optional uint32 private_key_ver = 5;</code>
       */
      @Override
      public boolean hasPrivateKeyVer() {
        return ((bitField0_ & 0x00000002) != 0);
      }
      /**
       * <code>optional uint32 private_key_ver = 5;</code>
       */
      @Override
      public int getPrivateKeyVer() {
        return privateKeyVer_;
      }
      /**
       * <code>optional uint32 private_key_ver = 5;</code>
       */
      public Builder setPrivateKeyVer(int value) {
        // Marks the field present even for 0, unlike setRawDataType.
        bitField0_ |= 0x00000002;
        privateKeyVer_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional uint32 private_key_ver = 5;</code>
       */
      public Builder clearPrivateKeyVer() {
        // Clears presence and the value together, so the next buildPartial leaves privateKeyVer_
        // at 0.
        bitField0_ = (bitField0_ & ~0x00000002);
        privateKeyVer_ = 0;
        onChanged();
        return this;
      }
      @Override
      public final Builder setUnknownFields(
          final UnknownFieldSet unknownFields) {
        return super.setUnknownFields(unknownFields);
      }

      @Override
      public final Builder mergeUnknownFields(
          final UnknownFieldSet unknownFields) {
        return super.mergeUnknownFields(unknownFields);
      }


      // @@protoc_insertion_point(builder_scope:BroadcastMessage)
    }

    // @@protoc_insertion_point(class_scope:BroadcastMessage)
    private static final BroadcastMessage DEFAULT_INSTANCE;
    static {
      // One empty message built when the class loads. It is the starting point for new builders
      // and the identity checked first in mergeFrom.
      DEFAULT_INSTANCE = new BroadcastMessage();
    }

    public static BroadcastMessage getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static final Parser<BroadcastMessage>
        PARSER = new AbstractParser<BroadcastMessage>() {
      @Override
      public BroadcastMessage parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new BroadcastMessage(input, extensionRegistry);
      }
    };

    public static Parser<BroadcastMessage> parser() {
      return PARSER;
    }

    @Override
    public Parser<BroadcastMessage> getParserForType() {
      return PARSER;
    }

    @Override
    public BroadcastMessage getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

  }

  /**
   * Set once by the static initializer below and read by getDescriptor and the builder.
   */
  private static final Descriptors.Descriptor
    internal_static_BroadcastMessage_descriptor;
  private static final
    GeneratedMessageV3.FieldAccessorTable internal_static_BroadcastMessage_fieldAccessorTable;

  public static Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  private  static Descriptors.FileDescriptor
      descriptor;
  static {
    // The serialized descriptor of the message's .proto definition, split across string literals;
    // the protobuf runtime reads it, and no code in this file does.
    String[] descriptorData = {
      "\n\026BroadcastMessage.proto\"\257\001\n\020Broadcast" +
      "Message\022\025\n\rnode_uri_from\030\001 \001(\014\022\027\n\017bc_to" +
      "_node_type\030\002 \001(\004\022\025\n\rraw_data_type\030\003 \001(\r" +
      "\022\025\n\010raw_data\030\004 \001(\014H\000\210\001\001\022\034\n\017private_key_v" +
      "er\030\005 \001(\rH\001\210\001\001B\013\n\t_raw_dataB\022\n\020_private" +
      "_key_verB?\n%com.alipay.mychain.btn.sdk.j" +
      "ava.protoB\026BroadcastMessageEntityb\006proto3"
    };
    // Builds the file descriptor with an empty list of dependencies on other descriptor files.
    descriptor = Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
        });
    // Takes the first message type in the file as BroadcastMessage's descriptor; the accessors
    // above rely on it being at index 0.
    internal_static_BroadcastMessage_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // The first five names follow fields 1 to 5 and give the getter and setter stems; the binding
    // to real methods happens later, in internalGetFieldAccessorTable.
    internal_static_BroadcastMessage_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_BroadcastMessage_descriptor,
        new String[] { "NodeUriFrom", "BcToNodeType", "RawDataType", "RawData", "PrivateKeyVer", "RawData", "PrivateKeyVer", });
  }
}
