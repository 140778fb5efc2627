package com.mimevan.api.proto.nano;

import com.google.b.a.e;

public final class KYC_RemoteFile extends e {

    private static volatile KYC_RemoteFile[] _emptyArray;

    public static KYC_RemoteFile[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            synchronized (com.google.b.a.c.c) {
                if (_emptyArray == null) {
                    _emptyArray = new KYC_RemoteFile[0];
                }
            }
        }
        return _emptyArray;
    }

    /**
     * Null means absent; clear resets it to null rather than an empty KYC_LocalFile.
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
        // The local variable size shadows the size field, hence this.size below; renaming either
        // needs care.
        int size = super.computeSerializedSize();
        if (local != null) {
            size += com.google.b.a.b
                    .b(1, local);
        }
        if (!id.equals("")) {
            size += com.google.b.a.b
                    .b(2, id);
        }
        if (!status.equals("")) {
            size += com.google.b.a.b
                    .b(3, status);
        }
        if (!statusReason.equals("")) {
            size += com.google.b.a.b
                    .b(4, statusReason);
        }
        // The int64 field 5 is counted and written only when non-zero, so 0 cannot be told apart
        // from absent after a round trip.
        if (this.size != 0L) {
            size += com.google.b.a.b
                    .b(5, this.size);
        }
        if (!when.equals("")) {
            size += com.google.b.a.b
                    .b(6, when);
        }
        return size;
    }

    @Override
    public KYC_RemoteFile mergeFrom(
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
                case 10: {
                    // Reuses an existing local, so a repeated field 1 is read into the same
                    // object.
                    if (this.local == null) {
                        this.local = new KYC_LocalFile();
                    }
                    input.a(this.local);
                    break;
                }
                case 18: {
                    this.id = input.f();
                    break;
                }
                case 26: {
                    this.status = input.f();
                    break;
                }
                case 34: {
                    this.statusReason = input.f();
                    break;
                }
                // Tag 40 is field 5 as a varint (5 times 8 plus 0); the string fields use wire
                // type 2, for example 50 is field 6.
                case 40: {
                    this.size = input.d();
                    break;
                }
                case 50: {
                    this.when = input.f();
                    break;
                }
            }
        }
    }

    public static KYC_RemoteFile parseFrom(
            com.google.b.a.a_2 input) {
        return new KYC_RemoteFile() .mergeFrom(input);
    }

    public static KYC_RemoteFile parseFrom(byte[] data) {
        return com.google.b.a.e.mergeFrom(new KYC_RemoteFile(), data);
    }

    @Override
    public void writeTo(com.google.b.a.b output)
            throws com.google.b.a.b.a_2 {
        // Write order and conditions match computeSerializedSize; change both together.
        if (local != null) {
            output.a(1, this.local);
        }
        if (!id.equals("")) {
            output.a(2, this.id);
        }
        if (!status.equals("")) {
            output.a(3, this.status);
        }
        if (!statusReason.equals("")) {
            output.a(4, this.statusReason);
        }
        if (this.size != 0L) {
            output.a(5, this.size);
        }
        if (!when.equals("")) {
            output.a(6, this.when);
        }
        super.writeTo(output);
    }
}
