/*
 * Wraps a list of KYC_RemoteFile messages as repeated field 1 and converts it to and from the
 * protocol buffer wire format with the nano runtime. computeSerializedSize and writeTo both walk
 * the array and skip null entries, and mergeFrom appends each run of incoming entries to the
 * existing array.
 */
package com.mimevan.api.proto.nano;

import com.google.protobuf.nano.MessageNano;

public final class KYC_LocalFiles extends MessageNano {

    private static volatile KYC_LocalFiles[] _emptyArray;

    public static KYC_LocalFiles[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new KYC_LocalFiles[0];
                }
            }
        }
        return _emptyArray;
    }

    /**
     * Never null after clear, which sets it to the shared empty array; mergeFrom also treats null
     * as empty.
     */
    public KYC_RemoteFile[] files;

    public KYC_LocalFiles() {
        clear();
    }

    public KYC_LocalFiles clear() {
        files = KYC_RemoteFile.emptyArray();
        cachedSize = -1;
        return this;
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // Each entry's size includes its tag and length prefix, as computeMessageSize adds them.
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                KYC_RemoteFile element = files[i];
                if (element != null) {
                    size += com.google.protobuf.nano.CodedOutputByteBufferNano
                            .computeMessageSize(1, element);
                }
            }
        }
        return size;
    }

    @Override
    public KYC_LocalFiles mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                default: {
                    if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                // Tag 10 is field 1, length-delimited. The runtime counts this entry and the
                // tag-10 entries right after it, then returns to the current position, so the
                // whole run lands in one array sized existing plus new.
                case 10: {
                    int arrayLength = com.google.protobuf.nano.WireFormatNano
                            .getRepeatedFieldArrayLength(input, 10);
                    int i = this.files == null ? 0 : this.files.length;
                    KYC_RemoteFile[] newArray = new KYC_RemoteFile[i + arrayLength];
                    if (i != 0) {
                        java.lang.System.arraycopy(this.files, 0, newArray, 0, i);
                    }
                    // Example: 1 existing entry and 2 incoming give 3 slots. Slot 1 is read and
                    // followed by reading the next tag 10, and slot 2 is read below without a tag
                    // so the outer loop sees what follows.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new KYC_RemoteFile();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    // Last one without readTag.
                    newArray[i] = new KYC_RemoteFile();
                    input.readMessage(newArray[i]);
                    this.files = newArray;
                    break;
                }
            }
        }
    }

    public static KYC_LocalFiles parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
        return new KYC_LocalFiles() .mergeFrom(input);
    }

    public static KYC_LocalFiles parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(new KYC_LocalFiles(), data);
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
            throws java.io.IOException {
        // Writes each non-null entry in order as a length-prefixed message under field 1.
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                KYC_RemoteFile element = files[i];
                if (element != null) {
                    output.writeMessage(1, element);
                }
            }
        }
        super.writeTo(output);
    }
}
