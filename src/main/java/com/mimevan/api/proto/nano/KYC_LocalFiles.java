package com.mimevan.api.proto.nano;

import com.google.b.a.e;

public final class KYC_LocalFiles extends e {

    private static volatile KYC_LocalFiles[] _emptyArray;

    public static KYC_LocalFiles[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            synchronized (com.google.b.a.c.c) {
                if (_emptyArray == null) {
                    _emptyArray = new KYC_LocalFiles[0];
                }
            }
        }
        return _emptyArray;
    }

    /**
     * Elements are KYC_RemoteFile messages, written under field 1; null entries are skipped in
     * both size and write.
     */
    public KYC_RemoteFile[] files;

    public KYC_LocalFiles() {
        clear();
    }

    public KYC_LocalFiles clear() {
        // Starts from the shared empty array rather than null.
        files = KYC_RemoteFile.emptyArray();
        cachedSize = -1;
        return this;
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                KYC_RemoteFile element = files[i];
                if (element != null) {
                    size += com.google.b.a.b
                            .b(1, element);
                }
            }
        }
        return size;
    }

    @Override
    public KYC_LocalFiles mergeFrom(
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
                // Tag 10 is field 1 length-delimited. Parsed files are appended after any already
                // present, so merging twice keeps both sets.
                case 10: {
                    int arrayLength = com.google.b.a.g
                            .b(input, 10);
                    int i = this.files == null ? 0 : this.files.length;
                    // Grows by arrayLength in one step and copies the old elements first.
                    KYC_RemoteFile[] newArray = new KYC_RemoteFile[i + arrayLength];
                    if (i != 0) {
                        java.lang.System.arraycopy(this.files, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new KYC_RemoteFile();
                        input.a(newArray[i]);
                        input.a();
                    }
                    // Last one without readTag.
                    newArray[i] = new KYC_RemoteFile();
                    input.a(newArray[i]);
                    this.files = newArray;
                    break;
                }
            }
        }
    }

    public static KYC_LocalFiles parseFrom(
            com.google.b.a.a_2 input) {
        return new KYC_LocalFiles() .mergeFrom(input);
    }

    public static KYC_LocalFiles parseFrom(byte[] data) {
        return com.google.b.a.e.mergeFrom(new KYC_LocalFiles(), data);
    }

    @Override
    public void writeTo(com.google.b.a.b output)
            throws com.google.b.a.b.a_2 {
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                KYC_RemoteFile element = files[i];
                if (element != null) {
                    output.a(1, element);
                }
            }
        }
        super.writeTo(output);
    }
}
