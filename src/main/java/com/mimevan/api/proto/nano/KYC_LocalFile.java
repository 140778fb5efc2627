package com.mimevan.api.proto.nano;

import com.google.b.a.e;

public final class KYC_LocalFile extends e {

    /**
     * Values of type; numbering starts at 1, and 1 is also the default.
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
            synchronized (com.google.b.a.c.c) {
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
        // Default type is 1 (kSelfie), not 0, so size and write skip type only when it is 1.
        type = 1;
        tags = com.google.b.a.g.f;
        pathTo = "";
        cachedSize = -1;
        return this;
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (type != 1) {
            size += com.google.b.a.b
                    .b(1, type);
        }
        if (tags != null && tags.length > 0) {
            int dataCount = 0;
            int dataSize = 0;
            for (int i = 0; i < tags.length; i++) {
                String element = tags[i];
                if (element != null) {
                    dataCount++;
                    dataSize += com.google.b.a.b
                            .b(element);
                }
            }
            size += dataSize;
            // Adds one tag byte per non-null element: field 2 length-delimited is tag 18, which
            // fits in a single byte. Null elements are skipped in size and write alike.
            size += 1 * dataCount;
        }
        if (!pathTo.equals("")) {
            size += com.google.b.a.b
                    .b(3, pathTo);
        }
        return size;
    }

    @Override
    public KYC_LocalFile mergeFrom(
            com.google.b.a.a_2 input) {
        while (true) {
            int tag = input.a();
            switch (tag) {
                case 0:
                    return this;
                default: {
                    if (!com.google.b.a.g.a(input, tag)) {
                        return this;
                    }
                    break;
                }
                case 8: {
                    int value = input.e();
                    // Only 1 to 5 are kept; any other value leaves type unchanged.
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
                // Tag 18 is field 2 length-delimited (2 times 8 plus 2).
                case 18: {
                    int arrayLength = com.google.b.a.g
                            .b(input, 18);
                    // Appends the new strings after existing tags instead of replacing them.
                    int i = this.tags == null ? 0 : this.tags.length;
                    String[] newArray = new String[i + arrayLength];
                    if (i != 0) {
                        java.lang.System.arraycopy(this.tags, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = input.f();
                        input.a();
                    }
                    // Last one without readTag.
                    newArray[i] = input.f();
                    this.tags = newArray;
                    break;
                }
                case 26: {
                    this.pathTo = input.f();
                    break;
                }
            }
        }
    }

    public static KYC_LocalFile parseFrom(
            com.google.b.a.a_2 input) {
        return new KYC_LocalFile() .mergeFrom(input);
    }

    public static KYC_LocalFile parseFrom(byte[] data) {
        return com.google.b.a.e.mergeFrom(new KYC_LocalFile(), data);
    }

    @Override
    public void writeTo(com.google.b.a.b output)
            throws com.google.b.a.b.a_2 {
        if (type != 1) {
            output.a(1, this.type);
        }
        if (tags != null && tags.length > 0) {
            for (int i = 0; i < tags.length; i++) {
                String element = tags[i];
                if (element != null) {
                    output.a(2, element);
                }
            }
        }
        if (!pathTo.equals("")) {
            output.a(3, this.pathTo);
        }
        super.writeTo(output);
    }
}
