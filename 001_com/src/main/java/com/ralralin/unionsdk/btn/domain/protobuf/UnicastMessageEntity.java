/*
 * Defines the UnicastMessage protocol buffer message with five fields: two byte-string node URIs,
 * an unsigned raw data type, and optional raw data bytes and private key version whose presence is
 * tracked separately. Bytes come in through the static parseFrom overloads, which hand a
 * CodedInputStream to PARSER, whose parsePartialFrom runs the private parsing constructor tag by
 * tag. Bytes go out through writeTo and getSerializedSize, which skip default-valued plain fields
 * and write the optional ones only when their presence bit is set. Messages have no setters, so
 * changes go through Builder, whose buildPartial copies values and presence bits into a new
 * message. The static block at the end sets the descriptor and accessor table that getDescriptor
 * and reflective field access read.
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
 * Holder for the message type and its file-level descriptor; the private constructor keeps it from
 * being instantiated.
 */
public final class UnicastMessageEntity {
  private UnicastMessageEntity() {}
  /**
   * Has an empty body, so calling it adds nothing to the registry.
   */
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }

  /**
   * Casts the full registry to its lite supertype and delegates, so both registry kinds go through
   * one method.
   */
  public static void registerAllExtensions(
      ExtensionRegistry registry) {
    registerAllExtensions(
        (ExtensionRegistryLite) registry);
  }
  /**
   * Read-only view shared by UnicastMessage and its Builder, so code that only reads fields can
   * accept either one.
   */
  public interface UnicastMessageOrBuilder extends
      // @@protoc_insertion_point(interface_extends:UnicastMessage)
      MessageOrBuilder {

    /**
     * <code>bytes node_uri_from = 1;</code>
     */
    ByteString getNodeUriFrom();

    /**
     * <code>bytes node_uri_to = 2;</code>
     */
    ByteString getNodeUriTo();

    /**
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
   * Protobuf type {@code UnicastMessage}
   */
  public  static final class UnicastMessage extends
      GeneratedMessageV3 implements
      // @@protoc_insertion_point(message_implements:UnicastMessage)
      UnicastMessageOrBuilder {
  private static final long serialVersionUID = 0L;
    // Use UnicastMessage.newBuilder() to construct.
    private UnicastMessage(GeneratedMessageV3.Builder<?> builder) {
      super(builder);
    }
    /**
     * Sets the byte fields to ByteString.EMPTY so getters never return null; the int fields and
     * presence bits stay 0. Used for DEFAULT_INSTANCE, newInstance, and as the first step of
     * parsing.
     */
    private UnicastMessage() {
      nodeUriFrom_ = ByteString.EMPTY;
      nodeUriTo_ = ByteString.EMPTY;
      rawData_ = ByteString.EMPTY;
    }

    /**
     * Called reflectively by the protobuf runtime when it needs a fresh empty instance.
     */
    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
        UnusedPrivateParameter unused) {
      return new UnicastMessage();
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
      return this.unknownFields;
    }
    /**
     * Parsing constructor: reads tags until end of input and fills fields directly, since a
     * message has no setters of its own.
     */
    private UnicastMessage(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // Runs the no-arg constructor first, so fields missing from the input keep their empty or
      // zero defaults.
      this();
      if (extensionRegistry == null) {
        // A null registry is rejected up front instead of failing later inside parseUnknownField.
        throw new NullPointerException();
      }
      int mutable_bitField0_ = 0;
      UnknownFieldSet.Builder unknownFields =
          UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        // A later occurrence of the same tag overwrites the earlier value, so the last value on
        // the wire wins for every field.
        while (!done) {
          // readTag returns 0 at the end of input, which is what ends the loop in the normal case.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            // Each tag is field number shifted left by 3 OR wire type: 10 = (1 << 3) | 2, field 1
            // as length-delimited bytes.
            case 10: {

              nodeUriFrom_ = input.readBytes();
              break;
            }
            // 18 = (2 << 3) | 2, field 2 as length-delimited bytes.
            case 18: {

              nodeUriTo_ = input.readBytes();
              break;
            }
            // 24 = (3 << 3) | 0, field 3 as a varint read as uint32.
            case 24: {

              rawDataType_ = input.readUInt32();
              break;
            }
            // 34 = (4 << 3) | 2. The presence bit is set before the read, so hasRawData becomes
            // true even when the stored bytes are empty.
            case 34: {
              bitField0_ |= 0x00000001;
              rawData_ = input.readBytes();
              break;
            }
            // 40 = (5 << 3) | 0; bit 0x2 marks private_key_ver present, so a value of 0 read from
            // the wire still counts as set.
            case 40: {
              bitField0_ |= 0x00000002;
              privateKeyVer_ = input.readUInt32();
              break;
            }
            // Any other tag is kept in unknownFields so writeTo can emit it again.
            // parseUnknownField returns false on an end-group tag, which also stops the loop.
            default: {
              if (!parseUnknownField(
                  input, unknownFields, extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // Attaches the partly filled message so callers such as Builder.mergeFrom can recover
        // fields read before the error.
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        // Wraps plain IO failures in the same exception type, again carrying the partial message.
        throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
      } finally {
        // Runs in finally so that even a partial message has a non-null unknownFields before it is
        // handed out through the exception.
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }
    public static final Descriptors.Descriptor
        getDescriptor() {
      return UnicastMessageEntity.internal_static_UnicastMessage_descriptor;
    }

    @Override
    protected GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
      return UnicastMessageEntity.internal_static_UnicastMessage_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              UnicastMessage.class, UnicastMessage.Builder.class);
    }

    /**
     * Presence bits: 0x1 means raw_data was set, 0x2 means private_key_ver was set. Fields 1 to 3
     * have no bit, so for them "set" only means "not empty or zero".
     */
    private int bitField0_;
    public static final int NODE_URI_FROM_FIELD_NUMBER = 1;
    private ByteString nodeUriFrom_;
    /**
     * <code>bytes node_uri_from = 1;</code>
     */
    public ByteString getNodeUriFrom() {
      return nodeUriFrom_;
    }

    public static final int NODE_URI_TO_FIELD_NUMBER = 2;
    private ByteString nodeUriTo_;
    /**
     * <code>bytes node_uri_to = 2;</code>
     */
    public ByteString getNodeUriTo() {
      return nodeUriTo_;
    }

    public static final int RAW_DATA_TYPE_FIELD_NUMBER = 3;
    private int rawDataType_;
    /**
     * <code>uint32 raw_data_type = 3;</code>
     */
    public int getRawDataType() {
      return rawDataType_;
    }

    public static final int RAW_DATA_FIELD_NUMBER = 4;
    private ByteString rawData_;
    /**
     * <code>optional bytes raw_data = 4;</code>
     */
    public boolean hasRawData() {
      // Answers from the presence bit, not from rawData_, so an explicitly set empty value still
      // reports true.
      return ((bitField0_ & 0x00000001) != 0);
    }
    /**
     * <code>optional bytes raw_data = 4;</code>
     */
    public ByteString getRawData() {
      return rawData_;
    }

    public static final int PRIVATE_KEY_VER_FIELD_NUMBER = 5;
    private int privateKeyVer_;
    /**
     * <code>optional uint32 private_key_ver = 5;</code>
     */
    public boolean hasPrivateKeyVer() {
      return ((bitField0_ & 0x00000002) != 0);
    }
    /**
     * <code>optional uint32 private_key_ver = 5;</code>
     */
    public int getPrivateKeyVer() {
      return privateKeyVer_;
    }

    /**
     * Cache for isInitialized: -1 not yet computed, 1 true, 0 false. No field here is required, so
     * the check always ends by storing 1.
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
      // Plain fields are omitted when empty or zero, so on the wire a field set to its default
      // cannot be told apart from one never set.
      if (!nodeUriFrom_.isEmpty()) {
        output.writeBytes(1, nodeUriFrom_);
      }
      if (!nodeUriTo_.isEmpty()) {
        output.writeBytes(2, nodeUriTo_);
      }
      if (rawDataType_ != 0) {
        output.writeUInt32(3, rawDataType_);
      }
      // Optional fields are written whenever their bit is set, even when the value is empty bytes
      // or 0.
      if (((bitField0_ & 0x00000001) != 0)) {
        output.writeBytes(4, rawData_);
      }
      if (((bitField0_ & 0x00000002) != 0)) {
        output.writeUInt32(5, privateKeyVer_);
      }
      // Unknown fields go last, after the known fields in field-number order, so data this class
      // does not recognise survives a parse and reserialize.
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      // memoizedSize is -1 until first computed; the message cannot change afterwards, so the
      // cached size stays valid.
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      // Each condition here must mirror the matching one in writeTo, or the size would disagree
      // with the bytes actually written. Example: a 3-byte nodeUriFrom costs 1 tag byte, 1 length
      // byte and 3 data bytes, so it adds 5.
      if (!nodeUriFrom_.isEmpty()) {
        size += CodedOutputStream
          .computeBytesSize(1, nodeUriFrom_);
      }
      if (!nodeUriTo_.isEmpty()) {
        size += CodedOutputStream
          .computeBytesSize(2, nodeUriTo_);
      }
      if (rawDataType_ != 0) {
        size += CodedOutputStream
          .computeUInt32Size(3, rawDataType_);
      }
      if (((bitField0_ & 0x00000001) != 0)) {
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
      // A non-UnicastMessage argument falls back to the base class comparison instead of returning
      // false directly.
      if (!(obj instanceof UnicastMessage)) {
        return super.equals(obj);
      }
      UnicastMessage other = (UnicastMessage) obj;

      if (!getNodeUriFrom()
          .equals(other.getNodeUriFrom())) return false;
      if (!getNodeUriTo()
          .equals(other.getNodeUriTo())) return false;
      if (getRawDataType()
          != other.getRawDataType()) return false;
      // Presence is compared before value, so a message with raw_data set to empty bytes is not
      // equal to one where it was never set.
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
      // Unknown fields take part in equality, so two messages with identical known fields can
      // still differ.
      if (!unknownFields.equals(other.unknownFields)) return false;
      return true;
    }

    @Override
    public int hashCode() {
      // 0 means the hash has not been computed yet; if the real hash happens to be 0, it is
      // recomputed on every call, which still returns the same result.
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      int hash = 41;
      // Mixing in the descriptor and each field number keeps equal values stored in different
      // fields from producing the same hash.
      hash = (19 * hash) + getDescriptor().hashCode();
      hash = (37 * hash) + NODE_URI_FROM_FIELD_NUMBER;
      hash = (53 * hash) + getNodeUriFrom().hashCode();
      hash = (37 * hash) + NODE_URI_TO_FIELD_NUMBER;
      hash = (53 * hash) + getNodeUriTo().hashCode();
      hash = (37 * hash) + RAW_DATA_TYPE_FIELD_NUMBER;
      hash = (53 * hash) + getRawDataType();
      // Optional fields only contribute when present, matching equals so equal messages hash
      // alike.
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

    /**
     * Every parseFrom overload delegates to PARSER; the ByteString, ByteBuffer and byte[] forms
     * report bad input as InvalidProtocolBufferException.
     */
    public static UnicastMessage parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static UnicastMessage parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static UnicastMessage parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static UnicastMessage parseFrom(
        ByteBuffer data, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static UnicastMessage parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static UnicastMessage parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * Stream forms go through parseWithIOException, which lets underlying read errors surface as
     * IOException rather than wrapped.
     */
    public static UnicastMessage parseFrom(InputStream input)
        throws IOException {
      return GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static UnicastMessage parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix first and parses only that many bytes, so several messages can
     * be read one after another from one stream.
     */
    public static UnicastMessage parseDelimitedFrom(InputStream input)
        throws IOException {
      return GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input);
    }
    public static UnicastMessage parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static UnicastMessage parseFrom(
        CodedInputStream input)
        throws IOException {
      return GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static UnicastMessage parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
      // The default instance's toBuilder yields a fresh, empty Builder.
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(UnicastMessage prototype) {
      // Starts empty and merges the prototype, so only fields it has set (non-default or with
      // presence bits) are copied.
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
      // Skips the merge for the default instance because it has nothing to copy.
      return this == DEFAULT_INSTANCE
          ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      // A builder with a parent reports changes to that parent through onChanged.
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code UnicastMessage}
     */
    public static final class Builder extends
        GeneratedMessageV3.Builder<Builder> implements
        // @@protoc_insertion_point(builder_implements:UnicastMessage)
        UnicastMessageOrBuilder {
      public static final Descriptors.Descriptor
          getDescriptor() {
        return UnicastMessageEntity.internal_static_UnicastMessage_descriptor;
      }

      @Override
      protected GeneratedMessageV3.FieldAccessorTable
          internalGetFieldAccessorTable() {
        return UnicastMessageEntity.internal_static_UnicastMessage_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                UnicastMessage.class, UnicastMessage.Builder.class);
      }

      // Construct using UnicastMessage.newBuilder()
      private Builder() {
        maybeForceBuilderInitialization();
      }

      private Builder(
          BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        // The branch body is empty, so this call has no effect here.
        if (UnicastMessage.alwaysUseFieldBuilders) {
        }
      }
      @Override
      public Builder clear() {
        // Resets every field to its default and clears both presence bits, matching what a newly
        // created Builder holds.
        super.clear();
        nodeUriFrom_ = ByteString.EMPTY;

        nodeUriTo_ = ByteString.EMPTY;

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
        return UnicastMessageEntity.internal_static_UnicastMessage_descriptor;
      }

      @Override
      public UnicastMessage getDefaultInstanceForType() {
        return UnicastMessage.getDefaultInstance();
      }

      @Override
      public UnicastMessage build() {
        UnicastMessage result = buildPartial();
        // Builder.isInitialized always returns true, so build never throws here and behaves like
        // buildPartial.
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      @Override
      public UnicastMessage buildPartial() {
        // The message gets its own copy of each field reference, so later builder changes do not
        // affect it.
        UnicastMessage result = new UnicastMessage(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        result.nodeUriFrom_ = nodeUriFrom_;
        result.nodeUriTo_ = nodeUriTo_;
        result.rawDataType_ = rawDataType_;
        // The builder's presence bits are rebuilt into to_bitField0_ one by one, with the same bit
        // positions as the message.
        if (((from_bitField0_ & 0x00000001) != 0)) {
          to_bitField0_ |= 0x00000001;
        }
        // rawData_ is copied even when its bit is clear; hasRawData on the result still answers
        // from the bit.
        result.rawData_ = rawData_;
        // privateKeyVer_ is copied only when its bit is set, otherwise the result keeps 0.
        if (((from_bitField0_ & 0x00000002) != 0)) {
          result.privateKeyVer_ = privateKeyVer_;
          to_bitField0_ |= 0x00000002;
        }
        result.bitField0_ = to_bitField0_;
        // Marks the builder as built so the runtime knows the result has been handed out.
        onBuilt();
        return result;
      }

      @Override
      public Builder clone() {
        return super.clone();
      }
      @Override
      public Builder setField(
          Descriptors.FieldDescriptor field,
          Object value) {
        return super.setField(field, value);
      }
      @Override
      public Builder clearField(
          Descriptors.FieldDescriptor field) {
        return super.clearField(field);
      }
      @Override
      public Builder clearOneof(
          Descriptors.OneofDescriptor oneof) {
        return super.clearOneof(oneof);
      }
      @Override
      public Builder setRepeatedField(
          Descriptors.FieldDescriptor field,
          int index, Object value) {
        return super.setRepeatedField(field, index, value);
      }
      @Override
      public Builder addRepeatedField(
          Descriptors.FieldDescriptor field,
          Object value) {
        return super.addRepeatedField(field, value);
      }
      @Override
      public Builder mergeFrom(Message other) {
        // Same-type messages use the field-by-field merge below; any other message goes through
        // the base class's reflective merge.
        if (other instanceof UnicastMessage) {
          return mergeFrom((UnicastMessage)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public Builder mergeFrom(UnicastMessage other) {
        // Merging the default instance is a no-op, since it has no set fields and no unknown
        // fields.
        if (other == UnicastMessage.getDefaultInstance()) return this;
        // Byte fields are copied only when the other value is not the shared ByteString.EMPTY
        // instance. A non-empty value replaces this builder's value instead of concatenating with
        // it.
        if (other.getNodeUriFrom() != ByteString.EMPTY) {
          setNodeUriFrom(other.getNodeUriFrom());
        }
        if (other.getNodeUriTo() != ByteString.EMPTY) {
          setNodeUriTo(other.getNodeUriTo());
        }
        // A zero rawDataType in other leaves this builder's value alone. Example: this has 7 and
        // other has 0, so the merge keeps 7.
        if (other.getRawDataType() != 0) {
          setRawDataType(other.getRawDataType());
        }
        // Optional fields are copied by presence, so an explicitly set empty rawData or a zero
        // privateKeyVer still overwrites.
        if (other.hasRawData()) {
          setRawData(other.getRawData());
        }
        if (other.hasPrivateKeyVer()) {
          setPrivateKeyVer(other.getPrivateKeyVer());
        }
        // Unknown fields are combined rather than replaced, and onChanged then notifies any parent
        // builder.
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
        UnicastMessage parsedMessage = null;
        try {
          // parsePartialFrom skips the initialization check, so the result can be merged even
          // though it was not built through build().
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          // On a parse error the partly read message is kept, and unwrapIOException rethrows the
          // underlying IOException if one caused the failure.
          parsedMessage = (UnicastMessage) e.getUnfinishedMessage();
          throw e.unwrapIOException();
        } finally {
          // In finally, fields read before an error are still merged into this builder before the
          // exception propagates.
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      /**
       * Same bit layout as the message: 0x1 for raw_data, 0x2 for private_key_ver.
       */
      private int bitField0_;

      private ByteString nodeUriFrom_ = ByteString.EMPTY;
      /**
       * <code>bytes node_uri_from = 1;</code>
       */
      public ByteString getNodeUriFrom() {
        return nodeUriFrom_;
      }
      /**
       * <code>bytes node_uri_from = 1;</code>
       */
      public Builder setNodeUriFrom(ByteString value) {
        // Null is rejected; an empty ByteString is accepted but is then left out of the serialized
        // output.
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
        
        // Resets to the default instance's value, which is ByteString.EMPTY.
        nodeUriFrom_ = getDefaultInstance().getNodeUriFrom();
        onChanged();
        return this;
      }

      private ByteString nodeUriTo_ = ByteString.EMPTY;
      /**
       * <code>bytes node_uri_to = 2;</code>
       */
      public ByteString getNodeUriTo() {
        return nodeUriTo_;
      }
      /**
       * <code>bytes node_uri_to = 2;</code>
       */
      public Builder setNodeUriTo(ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  
        nodeUriTo_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>bytes node_uri_to = 2;</code>
       */
      public Builder clearNodeUriTo() {
        
        // Same reset as clearNodeUriFrom: back to the empty value held by the default instance.
        nodeUriTo_ = getDefaultInstance().getNodeUriTo();
        onChanged();
        return this;
      }

      private int rawDataType_ ;
      /**
       * <code>uint32 raw_data_type = 3;</code>
       */
      public int getRawDataType() {
        return rawDataType_;
      }
      /**
       * <code>uint32 raw_data_type = 3;</code>
       */
      public Builder setRawDataType(int value) {
        
        // Any int is accepted; on the wire it is a uint32, so values above Integer.MAX_VALUE
        // appear here as negative ints.
        rawDataType_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>uint32 raw_data_type = 3;</code>
       */
      public Builder clearRawDataType() {
        
        // Zero is the value that writeTo leaves out, so this makes the field disappear from the
        // output.
        rawDataType_ = 0;
        onChanged();
        return this;
      }

      private ByteString rawData_ = ByteString.EMPTY;
      /**
       * <code>optional bytes raw_data = 4;</code>
       */
      public boolean hasRawData() {
        return ((bitField0_ & 0x00000001) != 0);
      }
      /**
       * <code>optional bytes raw_data = 4;</code>
       */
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
  // Setting the bit makes hasRawData true and makes writeTo emit the field even when value is
  // empty.
  bitField0_ |= 0x00000001;
        rawData_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional bytes raw_data = 4;</code>
       */
      public Builder clearRawData() {
        // Clearing the bit as well as the value is what makes hasRawData false and drops the field
        // from output.
        bitField0_ = (bitField0_ & ~0x00000001);
        rawData_ = getDefaultInstance().getRawData();
        onChanged();
        return this;
      }

      private int privateKeyVer_ ;
      /**
       * <code>optional uint32 private_key_ver = 5;</code>
       */
      public boolean hasPrivateKeyVer() {
        return ((bitField0_ & 0x00000002) != 0);
      }
      /**
       * <code>optional uint32 private_key_ver = 5;</code>
       */
      public int getPrivateKeyVer() {
        return privateKeyVer_;
      }
      /**
       * <code>optional uint32 private_key_ver = 5;</code>
       */
      public Builder setPrivateKeyVer(int value) {
        // The bit is set for any value, so even 0 is serialized and counts as present.
        bitField0_ |= 0x00000002;
        privateKeyVer_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional uint32 private_key_ver = 5;</code>
       */
      public Builder clearPrivateKeyVer() {
        // Clears presence and value together, so buildPartial will leave the result's
        // privateKeyVer at 0.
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


      // @@protoc_insertion_point(builder_scope:UnicastMessage)
    }

    // @@protoc_insertion_point(class_scope:UnicastMessage)
    private static final UnicastMessage DEFAULT_INSTANCE;
    static {
      // Built with the no-arg constructor: empty bytes, zero ints, no presence bits. newBuilder
      // and the getDefaultInstance calls in the clear methods rely on it.
      DEFAULT_INSTANCE = new UnicastMessage();
    }

    public static UnicastMessage getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Each parse builds a new message through the parsing constructor; parse errors carry the
     * partial message as shown there.
     */
    private static final Parser<UnicastMessage>
        PARSER = new AbstractParser<UnicastMessage>() {
      @Override
      public UnicastMessage parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new UnicastMessage(input, extensionRegistry);
      }
    };

    public static Parser<UnicastMessage> parser() {
      return PARSER;
    }

    @Override
    public Parser<UnicastMessage> getParserForType() {
      return PARSER;
    }

    @Override
    public UnicastMessage getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

  }

  /**
   * Set once by the static initializer below and read by getDescriptor and
   * internalGetFieldAccessorTable in both message and builder.
   */
  private static final Descriptors.Descriptor
    internal_static_UnicastMessage_descriptor;
  private static final
    GeneratedMessageV3.FieldAccessorTable
      internal_static_UnicastMessage_fieldAccessorTable;

  public static Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  private static  Descriptors.FileDescriptor
      descriptor;
  static {
    // The escaped bytes are the serialized file descriptor handed to
    // internalBuildGeneratedFileFrom; the field numbers and wire types above must agree with it.
    String[] descriptorData = {
      "\n\024UnicastMessage.proto\"\251\001\n\016UnicastMessag" +
      "e\022\025\n\rnode_uri_from\030\001 \001(\014\022\023\n\013node_uri_to" +
      "\030\002 \001(\014\022\025\n\rraw_data_type\030\003 \001(\r\022\025\n\010raw_da" +
      "ta\030\004 \001(\014H\000\210\001\001\022\034\n\017private_key_ver\030\005 \001(\rH" +
      "\001\210\001\001B\013\n\t_raw_dataB\022\n\020_private_key_verB=\n%" +
      "com.alipay.mychain.btn.sdk.java.protoB\024U" +
      "nicastMessageEntityb\006proto3"
    };
    // The empty array means this descriptor is built without reference to any other file
    // descriptor.
    descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
        });
    // get(0) takes the first message type in the file, which is the one the message and builder
    // descriptors return.
    internal_static_UnicastMessage_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // Maps camel-case field names to getters and setters by reflection, used by the
    // descriptor-based setField, clearField and mergeFrom paths.
    internal_static_UnicastMessage_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_UnicastMessage_descriptor,
        new String[] { "NodeUriFrom", "NodeUriTo", "RawDataType", "RawData", "PrivateKeyVer", "RawData", "PrivateKeyVer", });
  }


    // @@protoc_insertion_point(outer_class_scope)
}
