/*
 * Pairs an optional nested KYC_LocalFile with an id, status text, reason text, a 64-bit size and a
 * when string, and converts it to and from the protocol buffer wire format with the nano runtime.
 * Fields at their defaults (null, empty string, 0) are omitted by both computeSerializedSize and
 * writeTo, which must keep matching conditions. mergeFrom reads tags until the input ends and
 * merges into an existing nested message.
 */
package com.mimevan.api.proto.nano;

import com.google.protobuf.nano.MessageNano;

public final class KYC_RemoteFile extends MessageNano {

    private static volatile KYC_RemoteFile[] _emptyArray;

    public static KYC_RemoteFile[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new KYC_RemoteFile[0];
                }
            }
        }
        return _emptyArray;
    }

    /**
     * Field 1; null means absent and nothing is written.
     */
    public KYC_LocalFile local;

    /**
     * Type of id:
     *     string
     */
    public String id;

    /**
     * Type of status:
     *     string
     */
    public String status;

    /**
     * Type of statusReason:
     *     string
     */
    public String statusReason;

    /**
     * File size
     *
     * Type of size:
     *     int64
     */
    public long size;

    /**
     * Type of when:
     *     string
     */
    public String when;

    public KYC_RemoteFile() {
        clear();
    }

    /**
     * Resets fields to defaults and sets cachedSize to -1 so the size is recomputed on the next
     * query.
     */
    public KYC_RemoteFile clear() {
        local = null;
        id = "";
        status = "";
        statusReason = "";
        size = 0L;
        when = "";
        cachedSize = -1;
        return this;
    }

    @Override
    protected int computeSerializedSize() {
        // The local variable size shadows the field of the same name, so the field must be read as
        // this.size below; a bare size there would test the running total.
        int size = super.computeSerializedSize();
        if (local != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeMessageSize(1, local);
        }
        if (!id.equals("")) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeStringSize(2, id);
        }
        if (!status.equals("")) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeStringSize(3, status);
        }
        if (!statusReason.equals("")) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeStringSize(4, statusReason);
        }
        // A zero file size is the default and is omitted, so zero and absent read back the same.
        if (this.size != 0L) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeInt64Size(5, this.size);
        }
        if (!when.equals("")) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeStringSize(6, when);
        }
        return size;
    }

    /**
     * Each tag is field number times eight plus wire type: 10 is field 1 as a message, 18, 26, 34
     * and 50 are strings, and 40 is field 5 as a varint.
     */
    @Override
    public KYC_RemoteFile mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                default: {
                    // Unknown tags are skipped; parsing stops early only on a tag the runtime
                    // cannot skip, such as a group end.
                    if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                case 10: {
                    // An existing nested KYC_LocalFile is merged into, so a repeated field 1
                    // updates it field by field; its tags list grows by appending.
                    if (this.local == null) {
                        this.local = new KYC_LocalFile();
                    }
                    input.readMessage(this.local);
                    break;
                }
                case 18: {
                    this.id = input.readString();
                    break;
                }
                case 26: {
                    this.status = input.readString();
                    break;
                }
                case 34: {
                    this.statusReason = input.readString();
                    break;
                }
                case 40: {
                    this.size = input.readInt64();
                    break;
                }
                case 50: {
                    this.when = input.readString();
                    break;
                }
            }
        }
    }

    public static KYC_RemoteFile parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
        return new KYC_RemoteFile() .mergeFrom(input);
    }

    /**
     * Throws InvalidProtocolBufferNanoException on bytes that are not a valid message.
     */
    public static KYC_RemoteFile parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(new KYC_RemoteFile(), data);
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
            throws java.io.IOException {
        if (local != null) {
            output.writeMessage(1, this.local);
        }
        if (!id.equals("")) {
            output.writeString(2, this.id);
        }
        if (!status.equals("")) {
            output.writeString(3, this.status);
        }
        if (!statusReason.equals("")) {
            output.writeString(4, this.statusReason);
        }
        if (this.size != 0L) {
            output.writeInt64(5, this.size);
        }
        if (!when.equals("")) {
            output.writeString(6, this.when);
        }
        super.writeTo(output);
    }
}
