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

public final class ClientReqChainNodesEntity {
    private ClientReqChainNodesEntity() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    public interface ClientReqChainNodesOrBuilder extends MessageOrBuilder {
        ByteString getChainUri();

        int getMaxNodes();
    }

    public static final class ClientReqChainNodes extends GeneratedMessageV3 implements ClientReqChainNodesOrBuilder {
        private static final long serialVersionUID = 0L;
        public static final int CHAIN_URI_FIELD_NUMBER = 1;
        private ByteString chainUri_;
        public static final int MAX_NODES_FIELD_NUMBER = 2;
        private int maxNodes_;

        private ClientReqChainNodes(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private ClientReqChainNodes() {
            this.chainUri_ = ByteString.EMPTY;
            this.maxNodes_ = 0;
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private ClientReqChainNodes(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            } else {
                int mutable_bitField0_ = 0;
                UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

                try {
                    boolean done = false;

                    while (!done) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 10:
                                this.chainUri_ = input.readBytes();
                                break;
                            case 16:
                                this.maxNodes_ = input.readUInt32();
                                break;
                            default:
                                if (!this.parseUnknownFieldProto3(input, unknownFields, extensionRegistry, tag)) {
                                    done = true;
                                }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw e.setUnfinishedMessage(this);
                } catch (IOException e) {
                    throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
                } finally {
                    this.unknownFields = unknownFields.build();
                    this.makeExtensionsImmutable();
                }

            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return internal_static_ClientReqChainNodes_descriptor;
        }

        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return ClientReqChainNodesEntity.internal_static_ClientReqChainNodes_fieldAccessorTable.ensureFieldAccessorsInitialized(ClientReqChainNodes.class, ClientReqChainNodes.Builder.class);
        }

        public ByteString getChainUri() {
            return this.chainUri_;
        }

        public int getMaxNodes() {
            return this.maxNodes_;
        }

        private byte memoizedIsInitialized = -1;

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            if (!this.chainUri_.isEmpty()) {
                output.writeBytes(1, this.chainUri_);
            }

            if (this.maxNodes_ != 0) {
                output.writeUInt32(2, this.maxNodes_);
            }

            this.unknownFields.writeTo(output);
        }

        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if (!this.chainUri_.isEmpty()) {
                    size += CodedOutputStream.computeBytesSize(1, this.chainUri_);
                }

                if (this.maxNodes_ != 0) {
                    size += CodedOutputStream.computeUInt32Size(2, this.maxNodes_);
                }

                size += this.unknownFields.getSerializedSize();
                this.memoizedSize = size;
                return size;
            }
        }

        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            } else if (!(obj instanceof ClientReqChainNodes)) {
                return super.equals(obj);
            } else {
                ClientReqChainNodes other = (ClientReqChainNodes) obj;
                boolean result = true;
                result = result && this.getChainUri().equals(other.getChainUri());
                result = result && this.getMaxNodes() == other.getMaxNodes();
                result = result && this.unknownFields.equals(other.unknownFields);
                return result;
            }
        }

        public int hashCode() {
            if (this.memoizedHashCode != 0) {
                return this.memoizedHashCode;
            } else {
                int hash = 41;
                hash = 19 * hash + getDescriptor().hashCode();
                hash = 37 * hash + 1;
                hash = 53 * hash + this.getChainUri().hashCode();
                hash = 37 * hash + 2;
                hash = 53 * hash + this.getMaxNodes();
                hash = 29 * hash + this.unknownFields.hashCode();
                this.memoizedHashCode = hash;
                return hash;
            }
        }

        public static ClientReqChainNodes parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ClientReqChainNodes parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ClientReqChainNodes parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ClientReqChainNodes parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ClientReqChainNodes parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ClientReqChainNodes parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ClientReqChainNodes parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static ClientReqChainNodes parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static ClientReqChainNodes parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static ClientReqChainNodes parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static ClientReqChainNodes parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static ClientReqChainNodes parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public ClientReqChainNodes.Builder newBuilderForType() {
            return newBuilder();
        }

        public static ClientReqChainNodes.Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static ClientReqChainNodes.Builder newBuilder(ClientReqChainNodes prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public ClientReqChainNodes.Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new ClientReqChainNodes.Builder() : (new ClientReqChainNodes.Builder()).mergeFrom(this);
        }

        protected ClientReqChainNodes.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            ClientReqChainNodes.Builder builder = new ClientReqChainNodes.Builder(parent);
            return builder;
        }

        public static final class Builder extends GeneratedMessageV3.Builder<ClientReqChainNodes.Builder> implements ClientReqChainNodesEntity.ClientReqChainNodesOrBuilder {
            public static final Descriptors.Descriptor getDescriptor() {
                return ClientReqChainNodesEntity.internal_static_ClientReqChainNodes_descriptor;
            }

            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return ClientReqChainNodesEntity.internal_static_ClientReqChainNodes_fieldAccessorTable.ensureFieldAccessorsInitialized(ClientReqChainNodes.class, ClientReqChainNodes.Builder.class);
            }

            private Builder() {
                this.chainUri_ = ByteString.EMPTY;
                this.maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                this.chainUri_ = ByteString.EMPTY;
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (ClientReqChainNodes.alwaysUseFieldBuilders) {
                }

            }

            public ClientReqChainNodes.Builder clear() {
                super.clear();
                this.chainUri_ = ByteString.EMPTY;
                this.maxNodes_ = 0;
                return this;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return ClientReqChainNodesEntity.internal_static_ClientReqChainNodes_descriptor;
            }

            public ClientReqChainNodes getDefaultInstanceForType() {
                return ClientReqChainNodes.getDefaultInstance();
            }

            public ClientReqChainNodes build() {
                ClientReqChainNodes result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public ClientReqChainNodes buildPartial() {
                ClientReqChainNodes result = new ClientReqChainNodes(this);
                result.chainUri_ = this.chainUri_;
                result.maxNodes_ = this.maxNodes_;
                this.onBuilt();
                return result;
            }

            public ClientReqChainNodes.Builder clone() {
                return (ClientReqChainNodes.Builder) super.clone();
            }

            public ClientReqChainNodes.Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return (ClientReqChainNodes.Builder) super.setField(field, value);
            }

            public ClientReqChainNodes.Builder clearField(Descriptors.FieldDescriptor field) {
                return (ClientReqChainNodes.Builder) super.clearField(field);
            }

            public ClientReqChainNodes.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return (ClientReqChainNodes.Builder) super.clearOneof(oneof);
            }

            public ClientReqChainNodes.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return (ClientReqChainNodes.Builder) super.setRepeatedField(field, index, value);
            }

            public ClientReqChainNodes.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return (ClientReqChainNodes.Builder) super.addRepeatedField(field, value);
            }

            public ClientReqChainNodes.Builder mergeFrom(Message other) {
                if (other instanceof ClientReqChainNodes) {
                    return this.mergeFrom((ClientReqChainNodes) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public ClientReqChainNodes.Builder mergeFrom(ClientReqChainNodes other) {
                if (other == ClientReqChainNodes.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.getChainUri() != ByteString.EMPTY) {
                        this.setChainUri(other.getChainUri());
                    }

                    if (other.getMaxNodes() != 0) {
                        this.setMaxNodes(other.getMaxNodes());
                    }

                    this.mergeUnknownFields(other.unknownFields);
                    this.onChanged();
                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            public ClientReqChainNodes.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                ClientReqChainNodes parsedMessage = null;

                try {
                    parsedMessage = (ClientReqChainNodes) ClientReqChainNodes.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (ClientReqChainNodes) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            private ByteString chainUri_;

            public ByteString getChainUri() {
                return this.chainUri_;
            }

            public ClientReqChainNodes.Builder setChainUri(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.chainUri_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public ClientReqChainNodes.Builder clearChainUri() {
                this.chainUri_ = ClientReqChainNodes.getDefaultInstance().getChainUri();
                this.onChanged();
                return this;
            }

            private int maxNodes_;

            public int getMaxNodes() {
                return this.maxNodes_;
            }

            public ClientReqChainNodes.Builder setMaxNodes(int value) {
                this.maxNodes_ = value;
                this.onChanged();
                return this;
            }

            public ClientReqChainNodes.Builder clearMaxNodes() {
                this.maxNodes_ = 0;
                this.onChanged();
                return this;
            }

            public final ClientReqChainNodes.Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return (ClientReqChainNodes.Builder) super.setUnknownFieldsProto3(unknownFields);
            }

            public final ClientReqChainNodes.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return (ClientReqChainNodes.Builder) super.mergeUnknownFields(unknownFields);
            }
        }

        private static final ClientReqChainNodes DEFAULT_INSTANCE = new ClientReqChainNodes();

        public static ClientReqChainNodes getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static final Parser<ClientReqChainNodes> PARSER = new AbstractParser<ClientReqChainNodes>() {
            public ClientReqChainNodes parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new ClientReqChainNodes(input, extensionRegistry);
            }
        };

        public static Parser<ClientReqChainNodes> parser() {
            return PARSER;
        }

        public Parser<ClientReqChainNodes> getParserForType() {
            return PARSER;
        }

        public ClientReqChainNodes getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }
    }

    private static final Descriptors.Descriptor internal_static_ClientReqChainNodes_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_ClientReqChainNodes_fieldAccessorTable;
    private static Descriptors.FileDescriptor descriptor;

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    static {
        String[] descriptorData = new String[]{"\n\u0019ClientReqChainNodes.proto\";\n\u0013ClientReqChainNodes\u0012\u0011\n\tchain_uri\u0018\u0001 \u0001(\f\u0012\u0011\n\tmax_nodes\u0018\u0002 \u0001(\rBB\n%com.alipay.mychain.btn.sdk.java.protoB\u0019ClientReqChainNodesEntityb\u0006proto3"};
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                descriptor = root;
                return null;
            }
        };
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0], assigner);
        // The message descriptors are only available once the file descriptor has been built above.
        internal_static_ClientReqChainNodes_descriptor = getDescriptor().getMessageTypes().get(0);
        internal_static_ClientReqChainNodes_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_ClientReqChainNodes_descriptor, new String[]{"ChainUri", "MaxNodes"});
    }
}
