/*
 * Describes one local file by its kind, a list of text tags and a path, and converts it to and
 * from the protocol buffer wire format with the nano runtime. The kind defaults to 1, not 0, and
 * that default is what both computeSerializedSize and writeTo leave off the wire. The tags list is
 * repeated field 2; mergeFrom appends incoming tags to any already present.
 */
package com.mimevan.api.proto.nano;

import com.google.protobuf.nano.MessageNano;

public final class KYC_LocalFile extends MessageNano {

    /**
     * Allowed values for type run from 1 to 5; there is no zero value.
     */
    public static final int kSelfie = 1;

    public static final int kPassport = 2;

    public static final int kBusiness_front = 3;

    public static final int kNational_id_front = 4;

    public static final int kNational_id_back = 5;

    private static volatile KYC_LocalFile[] _emptyArray;

    public static KYC_LocalFile[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new KYC_LocalFile[0];
                }
            }
        }
        return _emptyArray;
    }

    /**
     * One of [Selfie, Passport, Business_front, National_id_front, National_id_back]
     *
     * Type of type:
     *     int32
     */
    public int type;

    /**
     * Type of tags:
     *     string
     */
    public String[] tags;

    /**
     * Path to the local file
     *
     * Type of pathTo:
     *     string
     */
    public String pathTo;

    public KYC_LocalFile() {
        clear();
    }

    public KYC_LocalFile clear() {
        // Type defaults to kSelfie (1); a record with type 1 writes no field 1, and a reader gets
        // 1 back from clear.
        type = 1;
        tags = com.google.protobuf.nano.WireFormatNano.EMPTY_STRING_ARRAY;
        pathTo = "";
        cachedSize = -1;
        return this;
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (type != 1) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeInt32Size(1, type);
        }
        // Each non-null tag costs its length-prefixed string size plus one byte for tag 18, which
        // fits in a single varint byte. Example: tags a and bc cost (1+1)+(1+2)+2 = 7 bytes.
        if (tags != null && tags.length > 0) {
            int dataCount = 0;
            int dataSize = 0;
            for (int i = 0; i < tags.length; i++) {
                String element = tags[i];
                if (element != null) {
                    dataCount++;
                    dataSize += com.google.protobuf.nano.CodedOutputByteBufferNano
                            .computeStringSizeNoTag(element);
                }
            }
            size += dataSize;
            size += 1 * dataCount;
        }
        if (!pathTo.equals("")) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeStringSize(3, pathTo);
        }
        return size;
    }

    @Override
    public KYC_LocalFile mergeFrom(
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
                case 8: {
                    int value = input.readInt32();
                    // Values outside 1 to 5 are read and ignored, leaving type unchanged.
                    switch (value) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            this.type = value;
                            break;
                    }
                    break;
                }
                // Tag 18 is field 2 as strings. The runtime counts this tag and the tag-18 entries
                // directly after it, then returns to the current position, so the run is appended
                // after existing tags in one new array.
                case 18: {
                    int arrayLength = com.google.protobuf.nano.WireFormatNano
                            .getRepeatedFieldArrayLength(input, 18);
                    int i = this.tags == null ? 0 : this.tags.length;
                    String[] newArray = new String[i + arrayLength];
                    if (i != 0) {
                        java.lang.System.arraycopy(this.tags, 0, newArray, 0, i);
                    }
                    // Every string but the last is followed by reading its next tag, which is
                    // known to be 18; the last is read without one so the outer loop reads the
                    // following tag.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = input.readString();
                        input.readTag();
                    }
                    // Last one without readTag.
                    newArray[i] = input.readString();
                    this.tags = newArray;
                    break;
                }
                // Tag 26 is field 3, the path string.
                case 26: {
                    this.pathTo = input.readString();
                    break;
                }
            }
        }
    }

    public static KYC_LocalFile parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
        return new KYC_LocalFile() .mergeFrom(input);
    }

    public static KYC_LocalFile parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(new KYC_LocalFile(), data);
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
            throws java.io.IOException {
        if (type != 1) {
            output.writeInt32(1, this.type);
        }
        // Null tags are skipped, matching the size count, so they are lost on a round trip.
        if (tags != null && tags.length > 0) {
            for (int i = 0; i < tags.length; i++) {
                String element = tags[i];
                if (element != null) {
                    output.writeString(2, element);
                }
            }
        }
        if (!pathTo.equals("")) {
            output.writeString(3, this.pathTo);
        }
        super.writeTo(output);
    }
}
